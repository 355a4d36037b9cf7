/*
 * Shows a report in a WebView. The activity reads a comma-separated column label list and an
 * optional selector list from its launch extras or saved state, fills a colour spinner from the
 * selector list, and may start loading the employee list and the report data. The employee list
 * loads on a background thread that posts numbered messages through mMessenger to gMessageHandler,
 * which does all view work on the main thread. Message 2 turns the gHeaderValues and gValues lists
 * into an HTML table and loads it Base64-encoded. Other codes fill spinners, show a dialog, render
 * the chart or call customeLoader.
 */
package com.lordalix.hlife.main;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svDataGet;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utils.svHTMLChart;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class svReportComboFixed extends svDataViewerCombo
{
	/**
	 * Comma-separated display labels, one per header column; when the string is longer than five
	 * characters they replace the header names, and a label of one character or less hides that
	 * column.
	 */
	protected String gColumnValues;
	/**
	 * Comma-separated entries for the spin_colors spinner; never null after onCreate, because a
	 * missing value becomes the empty string.
	 */
	protected String gSelectorValues;
	svReportComboFixed gUpdateActivity;
	protected svHTMLTable mStockViewTable;
	protected svHTMLChart mHTMLChart;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The handler is created first because the Messenger on the next line wraps whatever
		// handler gMessageHandler holds at that moment.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		gUpdateActivity = this;
		mStockViewTable = new svHTMLTable(gUpdateActivity, R.id.layout_stock_table,gUSECSSStyle);
		mHTMLChart = new svHTMLChart();
		
		// On first launch the values come from the intent extras; after a recreation they come
		// from the bundle written by onSaveInstanceState, and both paths use the same keys.
		if (savedInstanceState == null)
		{
			Bundle extras = getIntent().getExtras();
			gColumnValues = extras.getString("Columnvalues");
			gSelectorValues = extras.getString("SelectorValues");
			if (gSelectorValues == null)
				gSelectorValues = "";
		} else
		{
			gColumnValues = savedInstanceState
					.getString("Columnvalues");
			gSelectorValues = savedInstanceState
					.getString("SelectorValues");
			if (gSelectorValues == null)
				gSelectorValues = "";
		}
		
		SharedPreferences Settings;
		String user_name;
		String user_level;
		String outletcode;
		Settings = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);
		if (Settings != null)
		{
			user_level = Settings.getString("type", null);
			user_name = Settings.getString("name", user_level);
			outletcode = Settings.getString("outletcode", "error");
		}
		// A string of length 0 or 1 leaves the spinner without an adapter; for example "Red,Blue"
		// gives two entries.
		if (gSelectorValues.length() > 1)
		{
			String[] arrayColors;
			arrayColors = gSelectorValues.split(",");
			Spinner spin_color = (Spinner) findViewById(R.id.spin_colors);
			ArrayAdapter adapter_state = new ArrayAdapter(this,
					android.R.layout.simple_spinner_dropdown_item, arrayColors);
			spin_color.setAdapter(adapter_state);
		}

		Button btn = (Button) findViewById(R.id.btn_stock_update);
		btn.setText("Get Data");

		Spinner spin_employeelist = (Spinner) findViewById(R.id.spin_employeelist);
		if (bShowEmpList)
			startEmpListLoading();
		if (gAutoLoad)
			startLoading();

	}

	protected void startEmpListLoading()
	{
		// Runs off the main thread, so it reports only through messages, which gMessageHandler
		// handles on the main thread.
		new Thread(new Runnable() {
			public void run() {
				sendhandlerMessage(1, "Extracting data...");
				SharedPreferences Settings = getSharedPreferences(
						"com.lordalix.hlife.app", MODE_PRIVATE);
				String Empcode = null;
				if (Settings != null)
				{
					Empcode = Settings.getString("code", "error");
				}
				String mCodeCondition="";
				// Extends the query condition with the stored code, e.g. code 42 yields " or
				// code=42"; with no stored code the text becomes " or code=error".
				if(bShowMyInEmpList==true)
					mCodeCondition= " or code="+Empcode;

				int res = svDataGet.getActiveEmployees(gUpdateActivity,
						mMessenger, gEmpHeaderValues, gEmpValues,"",mCodeCondition);

				// A result of 1 counts as success and leads to building the employee spinner from
				// gEmpValues; any other result only posts a status text.
				if (1 == res)
				{
					sendhandlerMessage(eEMPListLoader, "Loading Employee List..");
				} else
					sendhandlerMessage(1, "Unable to get data.");
			}
		}).start();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		savedInstanceState.putString("Columnvalues", gColumnValues);
		savedInstanceState.putString("SelectorValues", gSelectorValues);
		super.onSaveInstanceState(savedInstanceState);
	}

	@SuppressLint("HandlerLeak")
	private void createMessageHandler()
	{

		// Built on the thread running onCreate, so messages posted from worker threads are handled
		// on the main thread, where views may be touched; arg1 selects the action and the data
		// bundle carries text under "message".
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				String ResultMessageString;
				Bundle reply = msg.getData();

				switch (msg.arg1)
				{
				case 1:
					ResultMessageString = reply.getString("message");
					sendStatusMessage(ResultMessageString);
					break;
				case 2:

					String[] strcolumns;
					strcolumns = gColumnValues.split(",");
					mStockViewTable.reset();

					// Unequal sizes mean several records, each gHeaderValues.size() cells long and
					// stored one after another; equal sizes mean a single record shown as
					// label/value rows.
					if (gHeaderValues.size() != gValues.size())
					{
						int ii;
						int jj;
						// Integer division drops a partial record, e.g. 3 headers and 10 values
						// give 3 rows and the tenth value is not shown.
						int numrows = gValues.size()
								/ gHeaderValues.size();
						mStockViewTable.createRow();
						for (jj = 0; jj < gHeaderValues.size(); jj++)
						{
							// Custom labels apply only when gColumnValues is longer than five
							// characters, and then strcolumns needs an entry for every header
							// index.
							if (gColumnValues.length() > 5)
							{
								if (strcolumns[jj].length() > 1)
									mStockViewTable.addHView(
											strcolumns[jj], Color.BLACK);
							} else
								mStockViewTable.addHView(
										gHeaderValues.get(jj), Color.BLACK);
						}
						mStockViewTable.addRow();
						ii = 0;
						for (int kk = 0; kk < numrows; kk++)
						{
							mStockViewTable.createRow();
							for (jj = 0; jj < gHeaderValues.size(); jj++)
							{
								if (gColumnValues.length() > 5)
								{
									if (strcolumns[jj].length() > 1)
									{
										// Cells holding a googleusercontent.com address are
										// rendered as images; all other cells are rendered as
										// black text.
										if(gValues.get(ii+jj)!=null && gValues.get(ii+jj).contains("googleusercontent.com"))
										{
											
											String sURL=gValues.get(ii+jj);
											mStockViewTable.addImage(sURL);						
										}
										else
											mStockViewTable.addView(gValues.get(ii+ jj),Color.BLACK);
									}
								} else
									mStockViewTable.addView(gValues.get(ii + jj),
											Color.BLACK);
							}
							// Moves to the first cell of the next record, e.g. with 4 headers the
							// offsets are 0, 4, 8.
							ii = ii + gHeaderValues.size();
							mStockViewTable.addRow();

						}
					} else
					{
						for (int ii = 0; ii < gHeaderValues.size(); ii++)
						{
							mStockViewTable.createRow();
							if (gColumnValues.length() > 5)
							{
								// A label of one character or less skips the whole field, value
								// included.
								if (strcolumns[ii].length() > 1)
									mStockViewTable.addView(strcolumns[ii], Color.BLACK);
								else
									continue;
									
							} else
								mStockViewTable.addView(gHeaderValues.get(ii), Color.BLACK);
							mStockViewTable.addView(gValues.get(ii), Color.BLACK);
							mStockViewTable.addRow();
						}
					}
					mStockViewTable.closetable();
					String encodedHtml;
					// The table is wrapped in html and body tags, and the table CSS goes into a
					// head section only when gUSECSSStyle is set.
					if(gUSECSSStyle)
						encodedHtml = Base64.encodeToString(("<html><head>"+svUtils.getCSSForTable()+"</head><body>"+mStockViewTable.getData()+"</Body></HTML>")
							.getBytes(), Base64.DEFAULT);
					else
						encodedHtml = Base64.encodeToString(("<html><body>"+mStockViewTable.getData()+"</Body></HTML>")
								.getBytes(), Base64.DEFAULT);
					WebView webView = (WebView) findViewById(R.id.webViewData);
					// Passing Base64 text with the "base64" encoding lets loadData take the markup
					// without percent-escaping; getBytes uses Android's default UTF-8, which
					// matches the declared charset.
					webView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");

					sendhandlerMessage(1, "Ready....");
					break;
				
				case eCustomLoader:

					customeLoader();
					break;
				case eDialogBoxMessage:
					String errMessage=reply.getString("message");
					svUtils.dialogBoxNormal(gUpdateActivity, errMessage);
					break;
				case eLoadSpinCustom:

					Spinner spin_customlist = (Spinner) findViewById(R.id.spin_custom);
					ArrayList<String> myList1 = new ArrayList<String>();
					// Copies the values into a new list, so the adapter does not share
					// gSpinComboValues.
					myList1.addAll(gSpinComboValues);
					ArrayAdapter adapter_state1 = new ArrayAdapter(
							gUpdateActivity,
							android.R.layout.simple_spinner_dropdown_item,
							myList1);
					spin_customlist.setAdapter(adapter_state1);
					spin_customlist.setSelection(0);
					break;

				case eEMPListLoader:

					Spinner spin_emplist = (Spinner) findViewById(R.id.spin_employeelist);
					String [] values;
					// Each employee record spans gEmpHeaderValues.size() cells, and each spinner
					// entry joins three of them with commas: fields 2, 3 and 14 for FLEXI,
					// otherwise fields 0, 10 and 12; with 15 headers, the second record's FLEXI
					// entry reads cells 17, 18 and 29.
					int numrow = gEmpValues.size() / gEmpHeaderValues.size();
					values = new String[numrow];
					int iIndex=0;
					String MSG = reply.getString("message");
					if (MSG.compareToIgnoreCase("FLEXI") == 0)
					{
						for (int ii = 0; ii < values.length; ii++)
						{
							values[ii] = gEmpValues.get(iIndex+2) + ","
									+ gEmpValues.get(iIndex+3) + ","
									+ gEmpValues.get(iIndex+14);
							iIndex=iIndex+gEmpHeaderValues.size();
						}
					} else
					{
						for (int ii = 0; ii < values.length; ii++)
						{
							values[ii] = gEmpValues.get(iIndex) + ","
									+ gEmpValues.get(iIndex+10) + ","
									+ gEmpValues.get(iIndex+12);
							iIndex=iIndex+gEmpHeaderValues.size();
						}
					}
					final ArrayList<String> myList = new ArrayList<String>();
					myList.addAll(Arrays.asList(values));
					ArrayAdapter adapter = new ArrayAdapter(gUpdateActivity,
							android.R.layout.simple_spinner_dropdown_item,
							myList);
					spin_emplist.setAdapter(adapter);
					break;
				case eMsgCHARTTYPE:
					String encodedHtml1 =Base64.encodeToString((mHTMLChart.getData()).getBytes(),Base64.DEFAULT);
					WebView webView2 = (WebView) findViewById(R.id.webViewData);
					webView2.getSettings().supportZoom();
					// Once enabled on this WebView, JavaScript stays enabled for later table pages
					// loaded into it.
					webView2.getSettings().setJavaScriptEnabled(true);
					webView2.loadData(encodedHtml1, "text/html; charset=utf-8", "base64");
					
					sendhandlerMessage(1, "Ready....");
					break;
				case eLoadSpinColors:
					Spinner spin_drawmethod = (Spinner) findViewById(R.id.spin_colors);
					ArrayList<String> myList2= new ArrayList<String>();
					myList2.addAll(gSpinComboValues);
					ArrayAdapter adapter_state2 = new ArrayAdapter(
							gUpdateActivity,
							android.R.layout.simple_spinner_dropdown_item,
							myList2);
					spin_drawmethod.setAdapter(adapter_state2);
					spin_drawmethod.setSelection(0);
					break;
				}

			}
		};

	}

	private void callbackFunction()
	{

	}


	
	/**
	 * Empty hook called on eCustomLoader; a subclass can override it.
	 */
	protected void customeLoader()
	{

	}

	

}

/*
 * Checks the outlets a user visited on a chosen day of the current month against the visits
 * planned for that day, and shows the result as a coloured HTML table in a WebView. A button tap
 * leads to loadStockData, which makes two server queries into flat row-major lists: the planned
 * members go into gHeaderValues/gValues and the visit records go into
 * gOutletHeaderValues/gOutletValues. It then posts code 2, and the Handler matches visits to plan
 * members by code and renders each row. Visits that match a plan member get one row colour and
 * visits that don't match get another; plan members with no visit are listed afterwards as
 * Pending.
 */
package com.lordalix.hlife.outlets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svDataViewerCombo;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svPJPCheck extends svDataViewerCombo {

	svPJPCheck gUpdateActivity;
	protected svHTMLTable mStockViewTable;
	String gColumnValues;
	/**
	 * Filled by the second query: column names here, and values row after row in gOutletValues, so
	 * one record spans gOutletHeaderValues.size() entries.
	 */
	protected List<String> gOutletHeaderValues = new ArrayList<String>();
	protected List<String> gOutletValues = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity = this;
		mStockViewTable = new svHTMLTable(gUpdateActivity, R.id.layout_stock_table);
		SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
		if ( settings!=null ) {
			settings.getString("name",settings.getString("type",null));
		   
		}
		// On first launch the value comes from the intent extras, and after recreation from the
		// state saved in onSaveInstanceState.
		if (savedInstanceState == null) {
			 Bundle extras = getIntent().getExtras(); 
			 gColumnValues = extras.getString("Columnvalues");
		} else {
			gColumnValues = savedInstanceState.getString("Columnvalues");
		}
		
		mStockViewTable.createRow();
		mStockViewTable.addView("Name", Color.BLACK);
		mStockViewTable.addView("Status", Color.BLACK);
		mStockViewTable.addRow();
		
		
		
		//========Get Date
		int prevdate = svUtilities.getDay();
		Spinner spinner = (Spinner) findViewById(R.id.spin_colors);
		ArrayAdapter<String> adapter =
		new ArrayAdapter<String>(svPJPCheck.this, android.R.layout.simple_spinner_dropdown_item,getResources().getStringArray(R.array.arraydays));
		 spinner.setAdapter(adapter);
		 // The spinner index is the day of the month minus one, so day 15 selects entry 14; this
		 // assumes arraydays lists days starting at 1.
		 spinner.setSelection(prevdate-1);
		Button btnget = (Button)findViewById(R.id.btn_stock_update);
		btnget.setText("Get Data");
	}

	@Override
	protected void loadStockData() {
		try {
			// The lists are cleared first so a repeated tap does not add new rows after the old
			// ones.
			gHeaderValues.clear();
			gValues.clear();
			sendhandlerMessage(1, "Reading Data...");
			Spinner spinner = (Spinner) findViewById(R.id.spin_colors);
			String str_day = spinner.getSelectedItem().toString();
			svUtilities.getDay();
			String str_Month = svUtilities.getMonth();
			int cYear = svUtilities.getYear();
			// Only the day comes from the spinner; month and year are always the current ones from
			// svUtilities.
			String date = svUtilities.getFormattedDate(Integer.parseInt(str_day), Integer.parseInt(str_Month), cYear);
			String  filename = "";
			SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
			String tiin = null;
			if ( settings!=null ) {
				settings.getString("name","error");
				tiin   = settings.getString("code","error");
				settings.getString("type","error");
			} 
			String  mquery = "";
			// For journey books the day number is used as a column name: day 7 gives gQuery
			// followed by 7="Visit", and results are cached under jcp<year>_<month>_7_<code>.
			// Other books filter on the formatted date and the user's code, with no cache file.
			if ( gBookname.startsWith("journey")) {
				mquery = gQuery + Integer.parseInt(str_day)+"=\"Visit\"";
				filename = "jcp"+cYear+"_"+str_Month+"_"+Integer.parseInt(str_day)+"_"+tiin;
			} else {
				mquery = gQuery + date + " AND uin="+tiin;
			}
			int ret = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, mquery, gHeaderValues, gValues,filename, false,"");
			
			// A return value other than 1 is treated as failure, and nothing is rendered.
			if ( ret != 1 ) {
				sendhandlerMessage(1, "Unable to get data.");
				return;
			} 
			gOutletValues.clear();
			gOutletHeaderValues.clear();
			mquery = "uin="+tiin+" and date="+date;
			// Visit records come from a per-month book named storelocation_<month>_<year>,
			// filtered to the same user code and date.
			ret = svMobileServer.getDatafromServer(mMessenger, "storelocation_"+str_Month+"_"+cYear, "data", mquery, gOutletHeaderValues, gOutletValues,"", false,"");
			if ( ret != 1 ) {
				sendhandlerMessage(1, "Unable to get data.");
				return;
			} 

			sendhandlerMessage(1, "Data Extracted..Adding to UI...");
		
			sendhandlerMessage(1, "Initializing Input Form.");
			// Table building happens in the Handler's case 2 so the WebView is touched only on the
			// UI thread.
			sendhandlerMessage(2, "update");
		} catch (Exception ee) {
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("Columnvalues", gColumnValues);
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			// Create handleMessage function
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("deprecation")
				Bundle b = msg.getData();
				switch (msg.arg1) {
				
				case 2:
					mStockViewTable.reset();

					SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
					if ( settings!=null ) {
						settings.getString("name","error");
						settings.getString("code","error");
						settings.getString("type","error");
					} 
					// Calculate the number of members.....
					List<Boolean> visited = new ArrayList<Boolean>();
					// Example: 6 header columns and 18 values give 3 plan members, each starting
					// visited = false.
					int nmembers = gValues.size()/gHeaderValues.size();
					for ( int i=0;i<nmembers;i++)
						visited.add(false);
					String oname = "";
					for (int i = 0; i < gOutletValues.size()/gOutletHeaderValues.size(); i++) {
						boolean bFound = false;
						// Mark the first member whose code matches this outlet as visited
						for ( int j=0;j<nmembers;j++) {
							int koffseth = j*gHeaderValues.size();
							// Column 4 holds the code in both data sets; a visit whose code begins
							// with a plan member's code counts as a match. With 8 outlet columns,
							// record i=1 reads its code at index 12.
							if( gOutletValues.get(4+i*gOutletHeaderValues.size()).startsWith(gValues.get(4+koffseth))){
								visited.set(j, true);
								bFound = true;
								break;
							}
						}
						
						if ( oname.compareToIgnoreCase(gOutletValues.get(3+i*gOutletHeaderValues.size())) != 0 ) {
							// The row colour records whether this visit matched a plan member:
							// matched rows say As per PJP and unmatched rows say Not In PJP.
							if ( bFound )
								mStockViewTable.createRow("#CCFF66");
							else
								mStockViewTable.createRow("#FFFF99");
							oname = gOutletValues.get(4+i*gOutletHeaderValues.size())+"-"+gOutletValues.get(3+i*gOutletHeaderValues.size());
							mStockViewTable.addView(oname+" ", Color.BLACK);
							if ( bFound )
								mStockViewTable.addView("As per PJP ", Color.BLACK);
							else
								mStockViewTable.addView("Not In PJP ", Color.BLACK);
							mStockViewTable.addRow();
						}
					}
					
					//List all members not visited as pending
					for ( int j=0;j<nmembers;j++) {
						// Any member still false had no matching visit; its code (column 4) and
						// name (column 5) are shown as Pending.
						if (Boolean.valueOf(visited.get(j)).booleanValue() == false) {
							mStockViewTable.createRow("#FF8080");
							oname = gValues.get(4+j*gHeaderValues.size())+"-"+ gValues.get(5+j*gHeaderValues.size());
							mStockViewTable.addView(oname, Color.BLACK);
							mStockViewTable.addView("Pending ", Color.BLACK);
							mStockViewTable.addRow();
						}
					}
					mStockViewTable.closetable();
					String html = "<html><body>"+
							mStockViewTable.getData()
							+ "</Body></HTML>";
					System.out.println("html "+html);
					// The page is passed as base64 so characters such as # and % in the HTML are
					// not read as URL syntax by loadData.
					String base64 = Base64.encodeToString(html.getBytes(), Base64.DEFAULT);
				    WebView wv = (WebView) findViewById(R.id.webViewData);
				    wv.loadData(base64, "text/html; charset=utf-8", "base64");
				    
					sendhandlerMessage(1, "Ready....");
					break;
				case 1:
					sendStatusMessage(b.getString("message"));
					break;
				case 0:
				default:
					break;
				}
			}
		};
	}

	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		int id = view.getId();
		if (id == R.id.btn_stock_update) {

			// The cached file alloutlets.bin is deleted before the inherited loading starts again.
			svUtilities.removeCacheFile("alloutlets.bin");
			super.startLoading();
		}

	}
}

/*
 * Activity that lays out column labels and values as rows of an svTable, driven by messages to a
 * handler it creates. onCreate reads the column list, update columns, selector and an optional
 * "Fixed" flag from the intent or saved state, picks the layout, then creates the handler and a
 * Messenger around it. It shows the selector and the stored outlet code and starts a worker
 * thread. That worker posts code 2, which draws an empty input row per column, and code 1, a
 * status text. Codes 4 and 5 render the header and value lists that
 * loadStockData(String,String,String) hands to svMobileServer.
 */
package com.lordalix.hlife.template;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svUpdateTemplate extends com.lordalix.hlife.main.svUITemplateBlank {

	protected svTable mStockViewTable;

	/**
	 * Comma-separated column labels, used by code 2 for the input rows and by code 4 to relabel
	 * fetched columns.
	 */
	protected String gColumnValues;
	protected String gUpdateColumnValues;
	protected String gSelector;
	/**
	 * Code 4 reads gModellist in chunks of gHeaderlist.size(), one chunk per row.
	 */
	protected List<String> gHeaderlist = new ArrayList<String>();
	protected List<String> gModellist = new ArrayList<String>();
	
	/**
	 * True when a "Fixed" key was present; it selects the fixed table layout.
	 */
	boolean gFixed;
	/**
	 * Comma-separated options for code 5; it is not assigned in this class, so it must be set
	 * before code 5 is sent.
	 */
	protected String gCombovalues;
	svUpdateTemplate gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Only "code" is kept, and it falls back to "error" when the key is missing, which is then
		// what the outlet field shows.
		SharedPreferences lSettings = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		String lOutletCode = null;
		if (lSettings != null) {
			lSettings.getString("type", "error");
			lOutletCode = lSettings.getString("code", "error");
		}

		if (savedInstanceState != null) {
			gModellist.clear();
			gHeaderlist.clear();
		}
		// A first launch needs extras on the intent; a recreated activity reads the same keys from
		// the saved state.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			gColumnValues = extras.getString("Columnvalues");
			gUpdateColumnValues = extras.getString("UpdateColumns");
			gSelector = extras.getString("Selector");

			// Only the key's presence is checked, so any value selects the fixed layout.
			if (extras.containsKey("Fixed"))
				gFixed = true;

		} else {
			gColumnValues = savedInstanceState.getString("Columnvalues");
			gUpdateColumnValues = savedInstanceState.getString("UpdateColumns");
			gSelector = savedInstanceState.getString("Selector");
			
			if (savedInstanceState.containsKey("Fixed"))
				gFixed = true;

		}

		// Either layout must contain layout_stock_table, TextView01, txt_outlet_code and
		// txtMessageStatus, since the code below and the status handler look them up.
		if (gFixed == true) {
			setContentView(R.layout.sv_layout_table_fixed);
		} else
			setContentView(R.layout.sv_layout_stock_update);

		// The handler must exist before the Messenger wraps it and before the worker starts
		// posting to gMessageHandler.
		createMessageHandler();
		this.mMessenger = new Messenger(gMessageHandler);

		gUpdateActivity = this;

		mStockViewTable = new svTable(gUpdateActivity, 100,
				R.id.layout_stock_table);

		TextView lText = (TextView) findViewById(R.id.TextView01);
		lText.setText(gSelector);

		EditText lOutletEditText = (EditText) findViewById(R.id.txt_outlet_code);
		lOutletEditText.setText("" + lOutletCode);

		svUtils.setSlectorBox(gUpdateActivity, lOutletEditText, gSelector);

		// Started last so the views and handler are ready when its messages arrive.
		startPhotLoading();

	}

	/**
	 * Builds the query filter from pSelectTerm and the outlet typed in txt_outlet_code. An empty
	 * term fetches with no filter, an outlet starting with a digit is appended bare, and any other
	 * outlet is wrapped in double quotes. For example, term code= with outlet A12 gives
	 * code="A12", and with outlet 123 gives code=123. A status other than 1 or any exception posts
	 * an error text as code 1.
	 */
	protected void loadStockData(String pTableName, String pColumnNames,
			String pSelectTerm) {
		try {

			// Cleared first so a reload replaces the earlier result instead of adding to it.
			gHeaderlist.clear();
			gModellist.clear();

             

			EditText lOutledCode = (EditText) findViewById(R.id.txt_outlet_code);
			String lOutlet = lOutledCode.getText().toString();

		
			int lStatusCode = 0;

			if (pSelectTerm.length() < 1) {
				lStatusCode = svMobileServer.getDatafromServer(this.mMessenger,
						pTableName, pColumnNames, "", gHeaderlist, gModellist,
						"", false,"");
				

				if (lStatusCode != 1) {
					sendhandlerMessage(1,
							"Unable to get data.");
					return;
				}

				
			}

			else if (Character.isDigit(lOutlet.charAt(0)) == true) {
				lStatusCode = svMobileServer.getDatafromServer(this.mMessenger,
						pTableName, pColumnNames, pSelectTerm + lOutlet,
						gHeaderlist, gModellist, "", false,"");
				

				if (lStatusCode != 1) {
					sendhandlerMessage(1,
							"Unable to get data.");
					return;
				}
			} else {
				lStatusCode = svMobileServer.getDatafromServer(this.mMessenger,
						pTableName, pColumnNames, pSelectTerm + "\"" + lOutlet
								+ "\"", gHeaderlist, gModellist, "", false,"");
				

				if (lStatusCode != 1) {
					sendhandlerMessage(1,
							"Unable to get data.");
					return;
				}

			}

		} catch (Exception ex) {

			sendhandlerMessage(1,
					"Unable to load data.Poor connectivity.");
			return;
		}
	}

	/**
	 * Runs loadStockData() on its own thread so onCreate returns at once.
	 */
	private void startPhotLoading() {
		new Thread(new Runnable() {
			public void run() {
				loadStockData();
			}
		}).start();

	}

	/**
	 * Code 2 is posted before code 1, so the handler draws the input rows and then shows the
	 * prompt, in queue order.
	 */
	protected void loadStockData() {
		try {

			sendhandlerMessage(2,
					"");
			sendhandlerMessage(1,
					"Please enter details and press update.");

		}catch (Exception ex) {
			sendhandlerMessage(1,
					"Unable to load data.Poor connectivity.");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		savedInstanceState.putString("Columnvalues", gColumnValues);
		savedInstanceState.putString("UpdateColumns", gUpdateColumnValues);
		savedInstanceState.putString("Selector", gSelector);
		
		// The key's presence marks the fixed layout on restore, so store it only when fixed
		if (gFixed == true)
			savedInstanceState.putBoolean("Fixed", true);
		
		super.onSaveInstanceState(savedInstanceState);

	}

	private void createMessageHandler() {

		// A Handler made with no arguments binds to the looper of the thread that creates it, here
		// the main thread in onCreate, so every case runs on the UI thread and may touch views.
		gMessageHandler = new Handler() {

			@Override
			public void handleMessage(Message pMsg) {

				Bundle bundle = pMsg.getData();


				// Code 1 shows the bundle text, 2 draws empty input rows, 4 shows fetched data, 5
				// builds an entry form, and any other code is ignored.
				switch (pMsg.arg1) {

				case 4:

					// With equal counts each header becomes one label and value row. If
					// gColumnValues is longer than five characters, its comma-separated labels
					// replace the server headers by position.
					final String[] lStringsChange = gColumnValues.split(",");
					if (gHeaderlist.size() == gModellist.size()) {
						// Display only Header list and model list
						for (int i = 0; i < gHeaderlist.size(); i++) {
							mStockViewTable.createRow();

							if (gColumnValues.length() > 5)
								mStockViewTable.addView(lStringsChange[i],
										Color.BLACK);
							else
								mStockViewTable.addView(gHeaderlist.get(i),
										Color.BLACK);

							mStockViewTable.addView(gModellist.get(i),
									Color.BLACK);
							mStockViewTable.addRow();

						}
					} else {
						// For multiple entires

						int lNoTimes = gModellist.size() / gHeaderlist.size();
						mStockViewTable.createRow();

						for (int j = 0; j < gHeaderlist.size(); j++) {
							
							
							if (gColumnValues.length() > 5)
								mStockViewTable.addView(lStringsChange[j],
										Color.BLACK);
							else
								mStockViewTable.addView(gHeaderlist.get(j),
										Color.BLACK);

						}

						mStockViewTable.addRow();

						int lPos = 0;
						for (int i = 0; i < lNoTimes; i++) {
							mStockViewTable.createRow();

							for (int j = 0; j < gHeaderlist.size(); j++) {
								mStockViewTable.addView(
										gModellist.get(lPos + j), Color.BLACK);
							}
							// Moves one row width ahead so the next row reads the next slice of
							// gModellist.
							lPos = lPos + gHeaderlist.size();

							mStockViewTable.addRow();

						}

					}
					
					sendhandlerMessage(1,"Ready....");
					
					break;
					
				case 5:
					
					int lRowsize = gModellist.size()/gHeaderlist.size();
					
					List<String> lSelectionOption = new ArrayList<String>();
					final String lCombovalues[] = gCombovalues.split(",");	
					int lComboExists = 0;
					
					// A combo string longer than one character adds a Name/Status header row and
					// gives each header a drop-down of those options; otherwise each header gets
					// an empty edit field.
					if(gCombovalues.length() >1){
						lComboExists = 1;
						
						lSelectionOption.addAll(Arrays.asList(lCombovalues));
						
						mStockViewTable.createRow();
						mStockViewTable.addView("Name",
								Color.BLACK);	
						mStockViewTable.addView("Status",
								Color.BLACK);
						mStockViewTable.addRow();
					}
					
					

						for (int i = 0; i < gHeaderlist.size(); i++) {
							mStockViewTable.createRow();
							mStockViewTable.addView(gHeaderlist.get(i),
									Color.BLACK);	
							
							if(lComboExists ==1 ){
								mStockViewTable.addComboBox(lCombovalues, Color.WHITE);
							}else{
								mStockViewTable.addEditView("",Color.WHITE);
							}
							
							
							mStockViewTable.addRow();
						}
						
						

					
					break;

				case 2:

					final String[] lStrings = gColumnValues.split(",");

					// With fewer than two labels nothing is drawn. For example, "Qty" returns
					// early, while "Qty,Price" draws two rows, each a grey label beside a white
					// edit field.
					if (lStrings.length < 2)
						return;

					for (int i = 0; i < lStrings.length; i++) {

						mStockViewTable.createRow();
						mStockViewTable.addView(lStrings[i],
								Color.LTGRAY);
						mStockViewTable.addEditView("", Color.WHITE);

						mStockViewTable.addRow();

					}

					break;

				
				case 1:

					// Shows the text stored under "message" in the status field.
					sendStatusMessage(bundle.getString("message"));
				}

			}

		};

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.mMessenger = null;
	}

}

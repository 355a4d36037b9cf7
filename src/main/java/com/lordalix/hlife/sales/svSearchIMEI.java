/*
 * Looks up rows for one IMEI and shows them as a table. onCreate reads the comma-separated column
 * captions from the launching intent or from saved state, and prefills the input box with the
 * stored "outletcode" preference. loadStockData then sends "imei=<box text>" to the server, which
 * fills the inherited header and value lists. It posts arg1 1 messages for status text and an arg1
 * 2 message to build the table. The handler turns the flat value list into rows as wide as the
 * header count.
 */
package com.lordalix.hlife.sales;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svDataViewerCustom;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;

public class svSearchIMEI extends svDataViewerCustom {
	

	/**
	 * Comma-separated captions for the header row, saved in the instance state so they survive the
	 * activity being recreated.
	 */
	String gColumnValues;
	svSearchIMEI gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Intialising 
		// Handler,Activity,Messenger Object ad Table layout
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity = this;
		mStockViewTable=new svTable(this,100,R.id.layout_stock_table);		
		
		// Get Arguments...
		if (savedInstanceState==null){
		Bundle extras = getIntent().getExtras();		
		gColumnValues=extras.getString("Columnvalues");
		}else{
		gColumnValues=savedInstanceState.getString("Columnvalues");
		}
		
		SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",
				MODE_PRIVATE);

		String outletcode = null;
		if (settings != null)
			outletcode = settings.getString("outletcode", "error");
		EditText txt = (EditText) findViewById(R.id.txt_outlet_code);
		txt.setText(outletcode);

	}
	
	// Callback to save activity state.
		public void onSaveInstanceState(Bundle savedInstanceState) {
			savedInstanceState.putString("Columnvalues", gColumnValues);
			super.onSaveInstanceState(savedInstanceState);
		}

	protected void loadStockData() {
		try {
			// Both lists are emptied so the handler sees only this query's headers and values.
			gHeaderValues.clear();
			gValues.clear();
			EditText outletcodetext=(EditText)findViewById(R.id.txt_outlet_code);
			String imei=outletcodetext.getText().toString();			
            // The workbook is per month, e.g. salesnonmtd_<month>_<year> from the utility date
            // values, and every lookup reads its "data" sheet.
            gBookname="salesnonmtd"+ "_"+svUtilities.getMonth()+"_"+svUtilities.getYear();
            gSheetName="data";                        
			
			int status = 0;
			status = svMobileServer.getDatafromServer(mMessenger,
			gBookname,    // workbook name
			gSheetName,  // sheet name
			"imei="+imei,  // Query
			gHeaderValues, // Output valus header names
			gValues, // Output values
			"", // Cache file path for offline mode.
			false, // Offline or server
			"" // Switch to .. server IP 
			);

			// Only a status of 1 counts as success; anything else ends here without asking the
			// handler to build the table.
			if (status != 1) {
				sendhandlerMessage(1, "Unable to get data.");
				return;
			}
			sendhandlerMessage(1, "Data Extracted..Adding to UI...");
			
			sendhandlerMessage(1, "Initializing Input Form.");
			sendhandlerMessage(2, "update");
			
		} catch (Exception e) {
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}

	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				switch (msg.arg1) {
				case 1:
					sendStatusMessage(b.getString("message"));
					break;
				case 2:	
					// One caption per column; columns past the last caption get none.
					String[] col=gColumnValues.split(",");
					mStockViewTable.createRow();
					for (int i = 0; i < gHeaderValues.size() && i < col.length; i++) {
						mStockViewTable.addView(col[i], Color.BLACK);
					}			
					mStockViewTable.addRow();
					
					//  Feeding data row wise..
					int nrows=gValues.size()/gHeaderValues.size();
					int offset=0;
					for (int r=0;r<nrows;r++)
					{
						mStockViewTable.createRow();
						// Only the first five fields of each row are shown, whatever the header
						// count.
						mStockViewTable.addView(gValues.get(0+offset), Color.BLACK);
						mStockViewTable.addView(gValues.get(1+offset), Color.BLACK);
						mStockViewTable.addView(gValues.get(2+offset), Color.BLACK);
						mStockViewTable.addView(gValues.get(3+offset), Color.BLACK);
						mStockViewTable.addView(gValues.get(4+offset), Color.BLACK);
						
						
						mStockViewTable.addRow();
						offset+=gHeaderValues.size();
					}
					
					// Queues one more status message through this same handler once the rows are
					// in place.
					sendhandlerMessage(1,"Ready....");
									
					
					
					
				default:
				}

			}
		};

	}
}

/*
 * Shows resigned-staff entries waiting at the current user's approval stage and lets the user
 * skip, approve or reject one with remarks. onCreate builds the table and hides the stock-screen
 * controls, then a background thread fetches rows, filtered by the role saved in shared
 * preferences, into gHeaderValues and gValues. Worker threads never touch the table themselves;
 * they post arg1 codes to gMessageHandler, where 1 shows a status text and 2 draws the record at
 * gStart. Button clicks go through onStockMainClick, which debounces taps and uses gUpdating so
 * only one update thread runs at a time.
 */
package com.lordalix.hlife.hr.obsolute;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.template.svUITemplate;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svProcessResigned extends svUITemplate {

	protected List<String> gHeaderValues = new ArrayList<String>();

	/**
	 * Flat list of field values from the server; each record takes 16 consecutive slots, in the
	 * order of the header string in the handler.
	 */
	protected List<String> gValues = new ArrayList<String>();
	
	/**
	 * Set on the UI thread when an action button is accepted and cleared by the update thread on
	 * every exit path, so overlapping updates are refused.
	 */
	boolean gUpdating;
	/**
	 * Offset into gValues of the next record to draw; the handler advances it by 16 per draw.
	 */
	int gStart;
	List<String> gModellist=new ArrayList();
	svProcessResigned gUpdateActivity;
	svTable mStockViewTable;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_stock_process);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdating=false;
		if (savedInstanceState != null) {
			gModellist.clear();
		}
		gUpdateActivity=this;
		mStockViewTable=new svTable(this, 100,R.id.layout_stock_table);
		
		
		((TableLayout)findViewById(R.id.layout_process_buttons)).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.btn_stock_update)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.TextView01)).setVisibility(View.GONE);
		((EditText)findViewById(R.id.txt_outlet_code)).setVisibility(View.GONE);
		
		
		// The fetch runs on its own thread so onCreate returns without waiting for the server.
		startPhotLoading();
	}
	
	private void startPhotLoading() {
		Thread t = new Thread(new Runnable() {
			public void run() {

				loadStockData();

			}

		});

		t.start();
	}

	private void loadStockData() {
		try {
			String internaltype=null,code=null,sssname=null;

			SharedPreferences mSharedPreference = getSharedPreferences(
					"com.lordalix.hlife.app", Context.MODE_PRIVATE);
			
			if(mSharedPreference!=null){
				code=mSharedPreference.getString("code", "error");
				internaltype=mSharedPreference.getString("internaltype",
						"error");
				sssname = mSharedPreference.getString("name", "error");
			}
			
			
			String tablename = "resignedentry";
			
			// Each role only sees entries waiting at its own approval stage
			String condition="";
			// An internaltype matching none of these roles, including the "error" default, leaves
			// the condition empty.
			if(internaltype.compareToIgnoreCase("TL")==0)
				condition=internaltype.toLowerCase()+"="+code+" and status=\"ISA Approved\"";
			else if(internaltype.compareToIgnoreCase("FFH")==0)
				condition=internaltype.toLowerCase()+"=\""+sssname+"\" and status=\"TL Approved\"";
			else if(internaltype.compareToIgnoreCase("HO")==0  ||internaltype.compareToIgnoreCase("Coordinator")==0 )
				condition= "status=\"FFH Approved\"";
			
			
			
			
			String where=condition;
			
			int svStatus = svMobileServer.getDatafromServer(mMessenger, tablename,
					"data", where, gHeaderValues, gValues, "", false,"");

			// Status 1 is success, 2 means no rows, 0 means no connection; anything else gets the
			// generic message.
			if (svStatus != 1) {

				if (svStatus == 2)
					sendhandlerMessage(1, "No Data Found.");

				else if (svStatus == 0)
					sendhandlerMessage(1, "Could Not Connect.");
				else
					sendhandlerMessage(1, "Unable to Fetch Data.");
				return;
			}
			
			// Reset so the first draw starts at record zero; message 2 is posted before the status
			// text so the table fills first.
			gStart = 0;
			
			sendhandlerMessage(2, "");
			sendhandlerMessage(1, "Data Extracted.");
		} catch (Exception ex) {
			sendhandlerMessage(1, "Unable to load data.."+ex.getMessage());

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) { 
				Bundle retData = msg.getData();
				switch (msg.arg1) {
				case 1:

					svProcessResigned.this.sendStatusMessage(retData.getString("message"));
					break;

				case 2:
					String internaltype = null, code = null;

					SharedPreferences mSharedPreference = getSharedPreferences(
							"com.lordalix.hlife.app",
							Context.MODE_PRIVATE);
					if (mSharedPreference != null) {
						code = mSharedPreference.getString("code", "error");
						internaltype = mSharedPreference.getString(
								"internaltype", "error");
					}

					String header = "Code,UIN,Name,Outlet,TL,TL Name,RSM,Date,DOL,Reason,Notice,Type,Status,History,Remarks,MDTime";

					String[] headerArr = header.split(",");

					int STARTINDEX = gStart;

					mStockViewTable.clear();
					for (int i = 0; i < headerArr.length - 1; i++) {
						mStockViewTable.createRow();
						mStockViewTable.addView(headerArr[i],Color.BLACK );
						mStockViewTable.addView(gValues.get(STARTINDEX),Color.BLACK );
						mStockViewTable.addRow();
						STARTINDEX++;
						gStart++;
					}
					gStart++;
					

					break;

				}
			}
		};
	}

	View.OnClickListener getOnClickCLose(final Button pButton) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		};
	}

	View.OnClickListener getOnClickNext(final Button pButton) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reposting code 2 draws the next 16-slot record from gStart.
				svProcessResigned.this.sendhandlerMessage(2, "");
			}
		};
	}

	public void onStockMainClick(View view){
		super.onAttachedToWindow();
		int id = view.getId();
		long currentTime = SystemClock.elapsedRealtime();
		// Taps less than 2000 ms after the last accepted one are dropped; a tap at 6500 after one
		// at 5000 is ignored.
		if (currentTime - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		
		if(gUpdating)return ;
		gUpdating=true;
		
		switch (id){
		case R.id.btn_request_skip:
			startDataupdate("Skip");
			break;
		case R.id.btn_request_accept:
			startDataupdate("Approved");
			break;
		case R.id.btn_request_reject:
			startDataupdate("Rejected");
			break;
		case R.id.btn_stock_update:
			// This button starts no work, so the flag is released straight away.
			gUpdating=false;
			break;
		}
		
	}
	
	private void startDataupdate(final String pStatus) {
		Thread t = new Thread(new Runnable() {
			public void run() {

				try {

					String remarks=((TextView)findViewById(R.id.txt_Remarks)).getText().toString();
					// Remarks shorter than two characters stop the update and release the flag so
					// the user can try again.
					if(remarks.length()<2){
						sendhandlerMessage(1, "Enter Remarks.");
						gUpdating=false;
						return;
					}
					
					
					String internaltype=null,code=null,sssname=null;
					int sssid=0;

					
					SharedPreferences mSharedPreference = getSharedPreferences(
							"com.lordalix.hlife.app", Context.MODE_PRIVATE);
					if(mSharedPreference!=null){
						code=mSharedPreference.getString("code", "error");
						sssname=mSharedPreference.getString("name", "error");
						internaltype=mSharedPreference.getString("internaltype", "error");
						sssid = mSharedPreference.getInt("sssid", -1);
					}
					
					// Code and History come from slots 0 and 13, the first record in gValues,
					// whatever gStart is.
					code=gValues.get(0);			
					String history=gValues.get(13);
					
					

					List<String> colvalues = new ArrayList<String>();

					List<String> outResult = new ArrayList<String>();

					List<String> headerValues = new ArrayList<String>();

					headerValues.add("code");
					headerValues.add("status");
					headerValues.add("history");
					headerValues.add("modifiedtime");
					

					int day=svUtilities.getDay();
					String month=svUtilities.getMonth();
					int year=svUtilities.getYear();
					
					
					
					
					colvalues.add(code);
					
					// Produces values such as "TL Approved", which is the status the FFH filter in
					// loadStockData selects, so each approval passes the entry to the next role.
					colvalues.add(internaltype + " " + pStatus);
					// Appends a line of the form day/month/year:remarks:status to the existing
					// history.
					colvalues.add(history + "\n" +
							day + "/"+month+"/" + year + ":"
							+ remarks+":"+pStatus);
						
					
					
					// colvalues must stay in the same order as headerValues; this fills
					// modifiedtime.
					colvalues.add("0");
										
					String table = "resignedentry";

					String condition = "code="+code;

					int result = svMobileServer.updateInsertDataOnServer(mMessenger,
							table, "data", condition, headerValues, colvalues,
							outResult);

					// The update is counted as done only when the server call returns 1.
					if (result == 1) {					
						sendhandlerMessage(1, "Resigned Processed");
					} else {
						sendhandlerMessage(1, "Unable to update data.");
					}

					
					gUpdating=false;
				} catch (Exception ex) {
					sendhandlerMessage(1, "Unable to update data."+ex.getMessage());
					gUpdating=false;

				}

			}

		});

		t.start();
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Cleared on destroy; worker threads still running pass this field to the server calls and
	    // sendhandlerMessage.
	    mMessenger=null;
	}
}

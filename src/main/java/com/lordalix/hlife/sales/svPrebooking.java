/*
 * Collects a prebooking entry (customer name, mobile, email, feedback and demonstrated model) and
 * sends it to the server. onCreate builds five label and edit rows in an svTable. The update click
 * starts a worker that reads the edit views by fixed ids and stops at the first value shorter than
 * two characters. Otherwise it appends outlet code, code, date and a "0" modified time, and passes
 * the nine values with nine column names to svMobileServer.addToServer. Every status, failure or
 * success goes to the status line through handler message 1.
 */
package com.lordalix.hlife.sales;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.template.svUITemplate;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svPrebooking extends svUITemplate {

	svPrebooking gUpdateActivity;
	List<String> gModellist = new ArrayList<String>();
	svTable mStockViewTable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sv_layout_stock_update);				
		createMessageHandler();
		// The messenger wraps this screen's handler so worker threads and the server call can post
		// status text back to the UI thread.
		mMessenger = new Messenger(gMessageHandler);
		
		if (savedInstanceState != null) {
			gModellist.clear();			
		}
		gUpdateActivity = this;
		mStockViewTable = new svTable(gUpdateActivity, 100,
				R.id.layout_stock_table);
		
		// Each createRow, addView, addEditView, addRow group makes one row with a white label and
		// an empty editable cell.
		mStockViewTable.createRow();
		mStockViewTable.addView("Customer Name", Color.WHITE);
		mStockViewTable.addEditView("", Color.BLACK);
		mStockViewTable.addRow();
		
		mStockViewTable.createRow();
		mStockViewTable.addView("Customer Mobile", Color.WHITE);
		mStockViewTable.addEditView("", Color.BLACK);
		mStockViewTable.addRow();
		
		mStockViewTable.createRow();
		mStockViewTable.addView("Email", Color.WHITE);
		mStockViewTable.addEditView("", Color.BLACK);
		mStockViewTable.addRow();
		
		mStockViewTable.createRow();
		mStockViewTable.addView("Feedback", Color.WHITE);
		mStockViewTable.addEditView("", Color.BLACK);
		mStockViewTable.addRow();
		
		mStockViewTable.createRow();
		mStockViewTable.addView("Model Demonstrated", Color.WHITE);
		mStockViewTable.addEditView("", Color.BLACK);
		mStockViewTable.addRow();
		
		startPhotLoading();
		
	}	
	
	private void startPhotLoading() {

		Thread thread = new Thread(new Runnable() {
			public void run() {

				loadStockData();
			}
		});

		thread.start();
	}
	
	/**
	 * Only posts the opening prompt; nothing is loaded from the server here.
	 */
	private void loadStockData() {

		try {

			
			sendhandlerMessage( 1,
					"Please enter details and press update.");
			
		} catch (Exception e) {
			sendhandlerMessage( 1,
					"Unable to load data.Poor connectivity.");
															
		}
	}	
	
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);
	}
	
	private void createMessageHandler(){
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				String lTempMessage;
				Bundle lBundle;				
				
				lBundle = msg.getData();
			
				
				// Only message 1 is handled, showing its text on the status line; other codes are
				// ignored.
				switch (msg.arg1) {
				case 1:
					lTempMessage = lBundle.getString("message");
					sendStatusMessage(lTempMessage);
					break;
	
				default:
					break;
				}
			}
		};
	}
	public void onStockMainClick(View lView ) {

		super.onAttachedToWindow();
		
		switch (lView.getId()) {
		case R.id.btn_stock_update:						
			startDataupdate();	
			break;
		
		
		default:
			break;
		}
	}

	private void startDataupdate() 
	{			
		
		new Thread(new Runnable() {
			public void run() {
				try {
					
					List<String> lData = new ArrayList<String>();
					
					
					//Extract of data
					sendhandlerMessage(1, "Extracting data....");					
					
					// A view that is missing or not an EditText throws here, and the catch below
					// reports "Unable to update data."
					String lName = ((EditText)findViewById(102)).getText().toString();
					lData.add(lName);
					// A length below 2 counts as missing, so a one-character entry such as "A" is
					// rejected; the value is already in lData, but the list is dropped when the
					// worker returns.
					if(lName.length()<2 )
					{
						sendhandlerMessage(1, "Enter Name.");										 
						return;
					}
					
					String lMobile = ((EditText)findViewById(105)).getText().toString();
					lData.add(lMobile);
					if(lMobile.length()<2 )
					{
						sendhandlerMessage(1, "Enter Number.");										 
						return;
					}
					
					String lEmail = ((EditText)findViewById(108)).getText().toString();
					lData.add(lEmail);
					if(lEmail.length()<2 )
					{
						sendhandlerMessage(1, "Enter Email.");										 
						return;
					}
					String lFeebback = ((EditText)findViewById(111)).getText().toString();
					lData.add(lFeebback);
					if(lFeebback.length()<2 )
					{
						sendhandlerMessage(1, "Enter Customer Feedback.");										 
						return;
					}
					
					String lModelDemonstrated = ((EditText)findViewById(114)).getText().toString();
					lData.add(lModelDemonstrated);
					if(lModelDemonstrated.length()<2 )
					{
						sendhandlerMessage(1, "Enter Model.");										 
						return;
					}
					
					// Missing preference entries are sent as the text "error".
					lData.add(getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE).getString("outletcode", "error"));
					lData.add(getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE).getString("code", "error"));
					lData.add(svUtilities.getCompleteDate());
					lData.add("0");
					
					// Names and values match by position: the five form fields, then outletcode,
					// uin from "code", date, and modifiedtime as "0".
					int lResult = svMobileServer.addToServer(mMessenger, "prebooking", "data", "", Arrays.asList("custname",
							"custmobile", "email", "feedback", "modeldemonstrated", "outletcode", "uin", "date", "modifiedtime"), lData);
					// Any result other than 1 counts as a failed insert.
					if (lResult != 1) {
						sendhandlerMessage(1, "Unable to update data.");
						return;
					}
					sendhandlerMessage(1, "Data Updated on server");
					
				} catch (Exception e) {
					sendhandlerMessage(1, "Unable to update data.");

				}
			}
		}).start();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger=null;
	}

}

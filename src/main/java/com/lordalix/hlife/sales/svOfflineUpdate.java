/*
 * Shows how many sales records are waiting offline and lets the user resend them. onCreate reads
 * the count "mtofflinecount" into a read-only box and disables Update when it is zero. The Update
 * click starts a worker that replays each stored record from "mtofflinedata" to the URL in
 * "sheetsaleurl". It writes back only the records that failed, with their count, and sends handler
 * message 2 so the box shows the new count.
 */
package com.lordalix.hlife.sales;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the stored offline record count as read-only text; Update sends the kept records.
 */
public class svOfflineUpdate extends svUITemplateBlank {

	svOfflineUpdate gUpdateActivity;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	svTable mStockViewTable;
	private static final int FILE_SELECT_CODE = 0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sv_layout_table_fixed);				
		createMessageHandler();
		// The messenger wraps this screen's handler; it is given to svGoogleTokenServer and used
		// by sendhandlerMessage so that worker threads can post to the UI thread.
		mMessenger = new Messenger(gMessageHandler);
		
		if (savedInstanceState != null) {
			gModellist.clear();			
			gHeaderlist.clear();
		}
		gUpdateActivity = this;
		mStockViewTable = new svTable(gUpdateActivity, 100,
				R.id.layout_stock_table);
		
		SharedPreferences lSharedPreferences;
		int lCount = 0;		
		
		lSharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		
		if(lSharedPreferences!=null){			
			lSharedPreferences.getString("type", "error");
			lSharedPreferences.getString("code", "error");
			// With no stored count the default of 0 applies, which also disables the Update button
			// below.
			lCount = lSharedPreferences.getInt("mtofflinecount", 0);
		}
			

		((TextView)findViewById(R.id.TextView01)).setText("Offline Data Count  ");
		
		EditText lEditText = (EditText) findViewById(R.id.txt_outlet_code);
		lEditText.setText(""+lCount);
		// The box only displays the count; handler case 2 replaces its text after an upload.
		lEditText.setFocusable(false);
		if(lCount==0)
			((Button) findViewById(R.id.btn_stock_update)).setEnabled(false);
				
		startPhotLoading();
		
	}	
	
	/**
	 * The worker only posts the opening prompt as message 1.
	 */
	private void startPhotLoading() {

		Thread thread = new Thread(new Runnable() {
			public void run() {

				loadStockData();
			}
		});

		thread.start();
	}
	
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
			
				
				// arg1 selects the action: 1 shows the text on the status line, 2 writes it into
				// the count box.
				switch (msg.arg1) {
				case 1:
					lTempMessage = lBundle.getString("message");
					sendStatusMessage(lTempMessage);
					break;
				case 2:
					lTempMessage = lBundle.getString("message");
					((EditText) findViewById(R.id.txt_outlet_code)).setText(lTempMessage);					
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
			Button lb = (Button) findViewById(R.id.btn_stock_update);
			lb.setEnabled(false);
			startDataupdate();	
			lb.setEnabled(true);
			break;
		
		
		default:
			break;
		}
	}

	private void startDataupdate() 
	{			
		new Thread(new Runnable() {
			public void run() {
				// Each kept record ("keys###values", cells joined by "kkk", the sheet name last) goes to the
				// sales sheet as svCaptureIMEI sends it; the records that fail are kept and counted.
				SharedPreferences lSharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				svGoogleTokenServer lServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
				String lKept = "";
				int lCount = 0;
				// Records are separated by "####"; an empty store splits into one empty string,
				// which is skipped, so nothing is sent.
				for (String lRecord : lSharedPreferences.getString("mtofflinedata", "").split("####")) {
					if (lRecord.isEmpty()) continue;
					// The limit of -1 keeps trailing empty cells. For "akkkbkkkS###1kkk2kkkS" the
					// keys are [a, b, S] and the values are [1, 2, S], and subList drops the last
					// cell so [a, b] and [1, 2] are sent.
					String[] lKeys = lRecord.split("###")[0].split("kkk", -1), lValues = lRecord.split("###")[1].split("kkk", -1);
					if (lServer.insertDataInServer(lSharedPreferences.getString("sheetsaleurl", ""), "", Arrays.asList(lKeys).subList(0, lKeys.length - 1),
							Arrays.asList(lValues).subList(0, lValues.length - 1)) != 1)
						lKept += (lCount++ > 0 ? "####" : "") + lRecord;
				}
				// Both keys are written together with commit, which finishes before the new count
				// is posted, so the stored data and the count agree.
				lSharedPreferences.edit().putString("mtofflinedata", lKept).putInt("mtofflinecount", lCount).commit();
				sendhandlerMessage(2, "" + lCount);
			}
		}).start();
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The messenger is dropped when the screen is destroyed.
		mMessenger=null;
	}

}

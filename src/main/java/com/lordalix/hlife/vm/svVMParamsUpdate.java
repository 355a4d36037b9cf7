/*
 * Sends one parameter group for an outlet to the server. A click on the update button starts a
 * worker thread. It reads one EditText per name in the inherited gUpdateColumnValues, passes
 * names, values and the outlet code to svMobileServer.saveVMParams, and reports the result as a
 * status message.
 */
package com.lordalix.hlife.vm;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.template.svUpdateTemplate;

import java.util.ArrayList;
import java.util.List;

public class svVMParamsUpdate extends svUpdateTemplate{

	svVMParamsUpdate gUpdateActivity;
	svTable mStockViewTable; 
	String gColumnValues;
	//Status Lists

	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();

	public void onCreate(Bundle bundle) {        

		super.onCreate(bundle);    	 


	}

	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);  

	}


	// Menu Selection
	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int id = v.getId();

		// Unlike the other screens here, clicks are not debounced, so each press starts its own
		// upload thread.
		switch (id) {

		case R.id.btn_stock_update:

			startDataupdate();

			break;
		default:
			break;
		}

	}


	/** 
	 * Thread for uploading the entered parameters
	 */
	private void startDataupdate() {

		new Thread(new Runnable() {
			public void run() {

				try{
					
					String[] lColumns = gUpdateColumnValues.split(",");
					// Input fields start at id 102 and are spaced 3 apart; three columns read ids
					// 102, 105 and 108, pairing each name with its value by index.
					int mStart = 100+2;
					List<String> mlist = new ArrayList<String>();
					List<String> mlistvalues = new ArrayList<String>();
					
					// one input field every third view id
					for(int i =0;i<lColumns.length;i++) {
						
						EditText ed = (EditText)findViewById(mStart);
						String value = ed.getText().toString();
						mlist.add(lColumns[i]);
						mlistvalues.add(value);
						mStart = mStart + 3; 
					}
					
					sendhandlerMessage(1,"Extracting data....");
					
					String lOutletCode= ((EditText)findViewById(R.id.txt_outlet_code)).getText().toString();
					
					// Only a return of 1 counts as success.
					int ret = svMobileServer.saveVMParams(svVMParamsUpdate.this, mMessenger, lOutletCode , mlist, mlistvalues);
					
					if(ret == 1)
					{
						sendhandlerMessage(1,"Data Updated on server");

					}
					else
					{
						sendhandlerMessage(1,"Unable to Update on server");
					}



				}
				catch (Exception e) {

					sendhandlerMessage(1,"Unable to update data.");
				} 
			}
		}).start();
	}



	


}

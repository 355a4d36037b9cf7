/*
 * Uploads one outlet photo picked on the inherited svPhotograph screen. After a 2000 ms debounce,
 * the update button starts a worker thread. The thread checks the inherited gGlobalFilePath, calls
 * svUtilities.decodeFile on it, and sends it with the outlet code and gColumnNumber to
 * svMobileServer.setGSBOnServer. Id 113 opens the file chooser instead.
 */
package com.lordalix.hlife.vm;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.template.svPhotograph;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;

public class svVMPhoto extends svPhotograph{

	svVMPhoto gUpdateActivity;

	public void onCreate(Bundle bundle) {        

		super.onCreate(bundle);    	 


		gUpdateActivity = svVMPhoto.this;

	}


	/** 
	 * Thread for photo upload
	 */
	private void startDataupdate() {

		new Thread(new Runnable() {
			public void run() {

				try{

					// Code 4 is sent first, and code 5 is sent exactly once on every exit: the
					// short-path branch sends it before returning, and all other paths, exceptions
					// included, reach the final send.
					sendhandlerMessage(4,"");

					new ArrayList<String>();

					sendhandlerMessage(1,"Extracting data....");

					
					String lfp = gGlobalFilePath; 

					
					// A path shorter than 4 characters stops the upload.
					if(lfp.length() < 4)
					{
						sendhandlerMessage(1,"Enter Path.");
						sendhandlerMessage(5,"");
						return;
					}
					String pictCode = ((EditText)findViewById(R.id.txt_outlet_code)).getText().toString();

					svUtilities.decodeFile(lfp,3);

					int ret = svMobileServer.setGSBOnServer(gUpdateActivity, mMessenger, pictCode, lfp, gColumnNumber);

					// Only a return of 1 produces a message; other values end with no status text,
					// just code 5.
					if(ret == 1)
					{
						sendhandlerMessage(1,"Outlet Pic Added");
					}



				}
				catch (Exception e) {

					sendhandlerMessage(1,"Unable to update data.");
				} 
				sendhandlerMessage(5,"");
			}
		}).start();


	}


	// Menu Selection
	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int id = v.getId();

		long currentTime = SystemClock.elapsedRealtime();	 
		// Clicks less than 2000 ms after the last accepted one are ignored.
		if ((currentTime - mLastClickTime) < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();		

		switch (id) {

		case R.id.btn_stock_update:

			startDataupdate();

			break;
		case 113:
		{
			showFileChooser();
		}
		break;
		default:
			break;
		}

	}
}

/*
 * Activity base like the blank template, adding a last-click time, a dialog request code and a
 * text setter that can be called from any thread. sendhandlerMessage posts arg1 and a "message"
 * string to this class's own static gMessageHandler, which subclasses must assign first.
 * setTextinUILopper goes through runOnUiThread and ignores failures such as a missing or
 * non-TextView id.
 */
package com.lordalix.hlife.template;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;

public class svUITemplate extends Activity {
	

	
	static protected Handler gMessageHandler;
	protected Messenger mMessenger;
	
	protected long mLastClickTime=0;
	
	protected final int eDialogBoxMessage = 9999;
	


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}


	void sendMessage(final String pURL, final String pParam) {
		new Thread(new Runnable() {
			public void run() {
				
			}
		}).start();

	}


	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);

	}

	
	public void sendhandlerMessage(int pArg1,String pMessage) {
		final Message lMessage = new Message();	
		
		Bundle bundle = new Bundle();
		bundle.putString("message", pMessage);
		lMessage.setData(bundle);
		lMessage.arg1 = pArg1;		
		gMessageHandler.sendMessage(lMessage);	
	}
	


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

   
	/**
	 * Needs txtMessageStatus to be an EditText and must run on the UI thread.
	 */
	public void sendStatusMessage(String pMessage) {
		EditText lTxt = (EditText) findViewById(R.id.txtMessageStatus);
		lTxt.setText(pMessage);
	}
	
	public void setTextinUILopper(final int pID,final String pStatusMessage){			
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					TextView e = (TextView) findViewById(pID);
					e.setText(pStatusMessage);
				}catch(Exception ex){

				}
			}
		});
	}


}

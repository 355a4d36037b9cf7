/*
 * Minimal activity base with its own static gMessageHandler, which a subclass must assign before
 * sendhandlerMessage posts to it, and a Messenger that onDestroy clears. Status text goes into the
 * txt_main_status TextView, so that call belongs on the UI thread.
 */
package com.lordalix.hlife.template;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.TextView;

import com.lordalix.hlife.R;

public class svUIBlankTemplate extends Activity {
	

	
	static protected Handler gMessageHandler;
	protected Messenger mMessenger;

	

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

   
	
	public void sendStatusMessage(String pMessage) {

		TextView lTxt = (TextView) findViewById(R.id.txt_main_status);
		lTxt.setText(pMessage);
	}

	/**
	 * Empty hook that subclasses override to end a session.
	 */
	public void forceLogout(){
		
	}

}

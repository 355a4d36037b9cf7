/*
 * Base activity that gives subclasses a shared set of message codes and helpers for updating views
 * from any thread. Worker code reports through sendhandlerMessage, which puts a code in arg1 and
 * text under the "message" key and posts it to the static gMessageHandler, so a subclass must
 * assign that handler before the first call. The view helpers instead wrap each change in a
 * Runnable passed to runOnUiThread and swallow any exception, such as an id that is missing or of
 * the wrong view type. The standard dialog and the image status call hand off to the overridable
 * hooks finshedJob and callbackImageStatus.
 */
package com.lordalix.hlife.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;

public class svUITemplateBlank extends svActionBarMenuActivity {
	
	/**
	 * These values are distinct from one another and from the 9994 to 9999 request and dialog
	 * codes below, so a subclass handler can switch on any of them without overlap.
	 */
	protected final int eMsgCHARTTYPE = 20;
	protected final int eLoadSpinColors = 21;
	protected final int eLoadEmployeeData = 22;
	protected final int eCustomLoader = 23;
	protected final int eLoadSpinCustom = 24;
	protected final int eEMPListLoader = 25;
	protected final int eSingleNewFormat = 26;
	protected final int eFirstLoader = 27;
	protected final int eSecondLoader = 28;
	protected final int eThirdLoader = 29;
	protected final int eFourthLoader = 30;
	protected final int eMainLoader = 31;
	protected final int eStartSecondLoading = 32;
	protected final int eEMPSelected = 33;
	protected final int eEnableControl = 34;
	protected final int eDisableControl = 35;
	protected final int eCallBackFunc1 = 36;
	protected boolean mbValidating;
	protected long mLastClickTime = 0;
	
	protected final int eRESULTCROP = 9997;
	protected final int eSCANCODE = 9998;
	protected final int eDialogBoxMessage = 9999;

	protected final int eDialogBoxMessageMain = 9995;
	protected final int ePOSTSales = 9996;
	protected final int eDialogBoxMessageMainSales = 9994;
	
	/**
	 * Static, so one handler is shared by every instance of every subclass and the most recent
	 * assignment wins; it is a separate field from the same-named ones in the template package
	 * classes.
	 */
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

	
	/**
	 * Called from worker threads: the handler later reads the code from arg1 and the text via
	 * getString("message"), for example code 1 with "Ready...." ends up in sendStatusMessage in
	 * svUpdateTemplate.
	 */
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

		// Only the Messenger is dropped here; gMessageHandler is static and keeps its value.
		mMessenger = null;


	}

   
	
	/**
	 * Touches the view directly, so it must run on the UI thread, and the layout needs
	 * txtMessageStatus to be an EditText or the cast fails.
	 */
	public void sendStatusMessage(String pMessage) {

		EditText lTxt = (EditText) findViewById(R.id.txtMessageStatus);
		lTxt.setText(pMessage);
	}
	
	
	
	
	/**
	 * Only pressing OK runs finshedJob; closing the dialog any other way skips the hook.
	 */
	public void dialogBoxCallStandard(Context pContext,String pMessage) {
		AlertDialog.Builder lBuilder = new AlertDialog.Builder(pContext);
		lBuilder.setMessage(pMessage);
		lBuilder.setPositiveButton("Ok",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						finshedJob();

					}

				});

		lBuilder.create().show();

	}
	

	
	/**
	 * Forwards to callbackImageStatus, which does nothing unless a subclass overrides it.
	 */
	public void imageStatus(final double pFileSize,final String pImageName){
		callbackImageStatus(pFileSize, pImageName);		
	}
	
	protected void callbackImageStatus(final double pFileSize,final String pImageName){
		
	}

	protected void finshedJob() {

		

	}
	
	/**
	 * MULTIPLY scales each colour channel of the drawable by pColor, so white areas take the tint
	 * and transparent areas stay clear; the result goes on the right side of the field. A bad id,
	 * wrong view type or missing resource throws inside the Runnable and is ignored.
	 */
	protected void setLabelIcon(final int pID,final int pResID,final int pColor){			
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					TextInputEditText e = (TextInputEditText) findViewById(pID);
					Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), pResID);
					drawable.setColorFilter(pColor, PorterDuff.Mode.MULTIPLY);
					 ((TextInputEditText ) findViewById(pID)).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				}catch(Exception ex){

				}
			}
		});
	}
	
	/**
	 * Same tinting as setLabelIcon, placed on the right of a CheckBox.
	 */
	protected void setCheckBoxIcon(final int pID,final int pResID,final int pColor){			
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					CheckBox e = (CheckBox) findViewById(pID);
					Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), pResID);
					drawable.setColorFilter(pColor, PorterDuff.Mode.MULTIPLY);
					 ((CheckBox ) findViewById(pID)).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				}catch(Exception ex){

				}
			}
		});
	}
	
	/**
	 * Adds a space and a check mark to the current text, e.g. "Loading" becomes "Loading ✓", and
	 * each further call adds another mark.
	 */
	protected void appendTextinUILopper(final int pID,final String pStatusMessage){			
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					TextView e = (TextView) findViewById(pID);
					e.setText(e.getText().toString()+" \u2713");
				}catch(Exception ex){

				}
			}
		});
	}
	
	protected void setTextinUILopper(final int pID,final String pStatusMessage){			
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
	
	/**
	 * pVisible takes the View constants such as View.VISIBLE or View.GONE.
	 */
	protected void setVisibilityinUILopper(final int pID,final int pVisible){			
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					View lView = findViewById(pID);
					lView.setVisibility(pVisible);
				}catch(Exception ex){

				}
			}
		});
	}
	
	protected void setEnableInUILopper(final int pID,final boolean pEnabled){			
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					View lView = findViewById(pID);
					lView.setEnabled(pEnabled);
				}catch(Exception ex){

				}
			}
		});
	}



}

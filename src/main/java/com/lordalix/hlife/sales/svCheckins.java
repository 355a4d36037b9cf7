/*
 * Sets up a check-in input screen on top of svTemplatizedInputThemed, adding name, mobile and type
 * rows and relabelling the shared update button as Upload. A press of that button is accepted at
 * most once per 2000 ms and runs the inherited autoCheck. If autoCheck returns a message, it is
 * shown in a dialog through the handler. Otherwise the chosen type is saved to shared preferences
 * under "vsapcode" before showNext. mMessenger, gMessageHandler, mLastClickTime and
 * eDialogBoxMessage are not declared here and come from the superclass.
 */
package com.lordalix.hlife.sales;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svCheckins extends svTemplatizedInputThemed {
	
	private static final int FILE_SELECT_CODE = 0;
	svCheckins gUpdateActivity;
	boolean gIsAdding;
	final int eSENDOTP = 3000; 
	String mOfficererNo=null;
	
	List<String> gHeaderlist=new ArrayList<String>();
	List<String> gModellist=new ArrayList<String>();
	public svCheckins(){
		super();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		gUpdateActivity=this;
		
		SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
		if (null != prefs) {
			prefs.getString("type", "error");
			prefs.getString("code", "error");
		}
		
		this.findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);
		((TextView) this.findViewById(R.id.txtHeader)).setText("Checkins Info");

		((TextView) this.findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) this.findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button) this.findViewById(R.id.btn_stock_update)).setText("Upload");
		((Button) this.findViewById(R.id.btn_back)).setVisibility(View.INVISIBLE);
		
		// Rows are added with the kinds "EditH", "EditNH" and "ListR"; autofill pairs the "ListR"
		// row with the view id 101.
		addInputRow("EditH","Customer Name",svActionBarMenuActivity.svFieldType.NAME);
		addInputRow("EditNH","Mobile",svActionBarMenuActivity.svFieldType.MOBILE);
		addInputRow("ListR","Type",R.array.genderfamilytype, "Type");
	}
	
	private void startDataupdate() {
		SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
		SharedPreferences.Editor lEditor=prefs.edit();
		String validateCheck = autoCheck();
		// A non-empty result from autoCheck is the error text; it is shown in a dialog and nothing
		// is saved.
		if (validateCheck.length() > 0) {
			sendhandlerMessage(eDialogBoxMessage, validateCheck);
			return;
		}
		
		// Stores the text of the checked button in the radio group with id 101 and commits it
		// synchronously.
		lEditor.putString("vsapcode",((RadioButton)findViewById(((RadioGroup)findViewById(101)).getCheckedRadioButtonId())).getText().toString());
		lEditor.commit();
		
		showNext();
		
	}
	
	
	private void autofill() {
		
		SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
		
		// Restores the saved "vsapcode" choice into the same group with id 101, reading it from
		// the given preferences.
		updateInputRow("ListR", 101, "vsapcode", prefs);
	}

	protected void showNext() {
		
	}


	protected void showBack() {
		finish();
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}



	private void createMessageHandler() {
		// Only code 1 (status text) and eDialogBoxMessage are handled; any other code is ignored.
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				int status;
				Bundle myBundle = msg.getData();
				status = msg.arg1;
				switch (status) {
				case 1:
					sendStatusMessage(myBundle.getString("message"));
					break;
				case eDialogBoxMessage:					
					svUtils.dialogBoxNormal(gUpdateActivity,myBundle.getString("message"));

					break;
				}
			}
		};
	}

	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int scode = v.getId();

		// Clicks within 2000 ms of the last accepted one are ignored, for both buttons.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (scode) {
		case R.id.btn_stock_update:
			startDataupdate();
			break;
		case R.id.btn_back:
			showBack();
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger=null;
	}

}

/*
 * Collects three ratings on an audit screen, each a spinner filled from R.array.selectupto6, and
 * saves them to the app's shared preferences before opening the next audit screen. onCreate builds
 * the rows, then autofill restores earlier choices from the same preference keys, so a revisited
 * screen shows its previous answers. Next runs autoCheck, and only when that returns an empty
 * string are the three selections written and svCriticalAspects started. Back goes to
 * svPlanPlacement, and both paths finish this activity. Validation text travels as a handler
 * message and is shown as a dialog.
 */
package com.lordalix.hlife.visits.kamaudit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svCorporateAlliance extends svTemplatizedInputThemed {

	private final static int FILE_SELECT_CODE = 0;
	final int eSENDOTP = 3000;
	String mOfficererNo = null;
	svCorporateAlliance gUpdateActivity;
	
	boolean gIsAdding = false;
	
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		gUpdateActivity = this;

		SharedPreferences lPrefs = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);
		if (lPrefs != null) {
			String lUserType = lPrefs.getString("type", "error");
			String lusercode = lPrefs.getString("code", "error");
		}
		
		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Corporate Alliance");
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		
		((Button) findViewById(R.id.btn_stock_update)).setText("Next");
		// Rows are added in a fixed order, and startDataupdate and autofill reach the spinners by
		// the fixed ids 101, 103 and 105. Inserting, removing or reordering a row here changes
		// which spinner each preference key reads and writes.
		addInputRow("ComboR","Beverages / CCD",R.array.selectupto6,"Beverages / CCD");
		addInputRow("ComboR","EMI Finance",R.array.selectupto6,"EMI Finance");
		addInputRow("ComboR","Pay TM Mall",R.array.selectupto6,"Pay TM Mall");
		
		// Must run after the rows exist, because updateInputRow finds each spinner by its id.
		autofill();
	}
	
	
	private void startDataupdate()
	{
		SharedPreferences lPrefs = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);
		SharedPreferences.Editor lEditor = lPrefs.edit();
		
		// An empty result means every row passed. Any other text is the message to show, and
		// nothing is saved.
		String lValidate=autoCheck();
		if (lValidate.length()>0)
		{
			sendhandlerMessage(eDialogBoxMessage, lValidate);
			return;
		}
		
		lEditor.putString("valliancebeverages", ((Spinner) findViewById(101))
				.getSelectedItem().toString());
		lEditor.putString("vallianceemi", ((Spinner) findViewById(103))
				.getSelectedItem().toString());
		lEditor.putString("valliancepaytm", ((Spinner) findViewById(105))
				.getSelectedItem().toString());
		// commit writes synchronously, so the screen started by showNext can read these values at
		// once.
		lEditor.commit();
		showNext();
	}
	
	private void autofill() {
		SharedPreferences lPrefs = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);
	
		updateInputRow("ComboR",101, "valliancebeverages",lPrefs);
		updateInputRow("ComboR",103, "vallianceemi",lPrefs);
		updateInputRow("ComboR",105, "valliancepaytm",lPrefs);
		
	}
	
	
	
	
	protected void showNext() {
		Intent i = new Intent(this, svCriticalAspects.class);
		startActivity(i);
		finish();
	} 
	
	protected void showBack() {
		Intent i = new Intent(this, svPlanPlacement.class);
		startActivity(i);
		finish();
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}


	/**
	 * Messages whose arg1 is 1 become a status message, and eDialogBoxMessage becomes a dialog
	 * built from the bundle's "message" string. Any other code is ignored.
	 */
	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();

				int code = msg.arg1;
				switch (code) {
				case 1:
					sendStatusMessage(b.getString("message"));
					break;
				case eDialogBoxMessage:
					svUtils.dialogBoxNormal(gUpdateActivity,b.getString("message"));
					break;
				}

			}
		};
	}

	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int id = v.getId();
		// A click within 2000 ms of the last accepted click is dropped, so a double tap cannot
		// save twice or open two activities. mLastClickTime is updated only for accepted clicks.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		switch (id) {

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
		mMessenger = null;
	}
}

/*
 * Collects an enquiry (lead) through seven input rows: mobile, name, email, age, occupation and
 * two yes/no or type pickers. Pressing Upload runs autoCheck and, if it passes, saves the entries
 * into the shared preferences store. showNext then reads them back on a worker thread together
 * with the signed-in user's code, name, outlet and sssid, builds parallel header and value lists,
 * and posts them through svGoogleTokenServer. Progress and results come back as messages to a
 * Handler built on the UI thread, keyed by arg1. startDataupdate must commit the preferences
 * before showNext reads them.
 */
package com.lordalix.hlife.salesui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Enquiry form screen; gUpdateActivity holds this activity so the anonymous Runnable and Handler
 * can pass it where a Context is needed.
 */
public class svEnquiry extends svTemplatizedInputThemed {
	private static final int FILE_SELECT_CODE = 0;
	boolean gIsAdding;
	svEnquiry gUpdateActivity;

	final int eSENDOTP = 3000;
	String mOfficererNo = null;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before the Messenger below wraps it, because the server object
		// reports back through that Messenger.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		gUpdateActivity = this;
		SharedPreferences getprefs = getSharedPreferences(
				"com.lordalix.hlife.app", Context.MODE_PRIVATE);
		if (getprefs != null) {
			getprefs.getString("type", "error");
			getprefs.getString("code", "error");
		}
		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Enquiry Info");
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code))
				.setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
		((Button) findViewById(R.id.btn_back)).setVisibility(View.INVISIBLE);
		
		// The row order fixes the ids read in startDataupdate: the five text rows come first (101
		// to 109), then the two pickers (111 and 113).
		addInputRow("EditNH", "Lead Mobile", svActionBarMenuActivity.svFieldType.MOBILE);		
		addInputRow("EditH", "Lead Name", svActionBarMenuActivity.svFieldType.NAME);
		addInputRow("EditH", "Lead Email", svActionBarMenuActivity.svFieldType.EMAIL);		
		
		addInputRow("EditNH", "AGE", svActionBarMenuActivity.svFieldType.NONEMPTY);		
		
		addInputRow("EditH", "Occupationb", svActionBarMenuActivity.svFieldType.NAME);		
		
		addInputRow("ComboR", "Test Ride Taken?", R.array.yesno, "Test Ride Taken?");
		addInputRow("ComboR", "Type of Lead", R.array.leadtype, "Type of Lead");		

	}


	private void startDataupdate() {
		SharedPreferences getprefs = getSharedPreferences(
				"com.lordalix.hlife.app", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = getprefs.edit();
		
		
		// autoCheck returns a non-empty text when a row fails its field-type rule. That text is
		// shown as a dialog and nothing is saved or sent.
		String checkResult = autoCheck();
		if (checkResult.length() > 0) {
			sendhandlerMessage(eDialogBoxMessage, checkResult);
			return;
		}
		
		// input rows added in onCreate hold the ids 101, 103, 105, ...
		editor.putString("scustomermoble", ((EditText) findViewById(101)).getText().toString());
		
		editor.putString("scustomername", ((EditText) findViewById(103)).getText().toString());
		editor.putString("scustomeremail", ((EditText) findViewById(105)).getText().toString());
		editor.putString("scustomerage", ((EditText) findViewById(107)).getText().toString());
		editor.putString("scustomeroccupation", ((EditText) findViewById(109)).getText().toString());
		
		// Pickers store the selected item's text, for example a chosen yes/no entry, not its
		// position.
		editor.putString("sridetaken", ((Spinner) findViewById(111)).getSelectedItem().toString());
		editor.putString("stypeoflead", ((Spinner) findViewById(113)).getSelectedItem().toString());
		
		// commit writes synchronously, so the values are in place before showNext's thread reads
		// them back.
		editor.commit();
		
		
		showNext();
	}

	private void autofill() {

	}

	/**
	 * Shows an indeterminate progress dialog, then does the network upload on a new thread so the
	 * UI thread is not blocked. Every outcome reaches the user through sendhandlerMessage.
	 */
	protected void showNext() {
		final ProgressDialog dialog = new ProgressDialog(gUpdateActivity);
		dialog.setIndeterminate(true);
		dialog.setMessage("Updating....");
		dialog.show();
		Thread trd = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Any missing key falls back to "error", or to -1 for sssid, so the upload
					// still goes ahead with those placeholder values.
					SharedPreferences getprefs = getSharedPreferences(
							"com.lordalix.hlife.app", Context.MODE_PRIVATE);
					String uin = null, outletname = null, outletcode = null, name = "";
					int sssid = -1;
					if (getprefs != null) {
						uin = getprefs.getString("code", "error");
						outletname = getprefs.getString("outletname", "error");
						outletcode = getprefs.getString("outletcode", "error");
						sssid = getprefs.getInt("sssid", -1);
						name = getprefs.getString("name", "error");
					}
					

					List<String> listvalue = new ArrayList<String>();
					List<String> listheaders = new ArrayList<String>();
					
					// Builds the id from the user code and the current date-time. For a code "123"
					// and a date-time text d, the id is "A123" + d + "A".
					String enquiryid = "A" + uin
							+ svUtilities.getCompleteDateTime() + "A";
					
					// Headers and values are matched by index. Every add to one list must be
					// mirrored in the other, whichever list is appended first.
					listvalue.add(enquiryid);
					listheaders.add("sotyid");
					listheaders.add("uin");
					listvalue.add(uin);
					listheaders.add("name");
					listvalue.add(name);
					listheaders.add("tl");
					listvalue.add("" + sssid);
					listheaders.add("outletcode");
					listvalue.add(outletcode);
					listheaders.add("outletname");
					listvalue.add(outletname);

					// add date and time
					listheaders.add("date");
					listvalue.add(svUtilities.getCompleteDateHypeIndia());

					listheaders.add("time");
					listvalue.add(svUtilities.getFormattedTime());
					
					
					// arg1 1 is shown by the handler as a status line rather than a dialog.
					sendhandlerMessage(1, "Extracting data....");
					
					// These keys were written by startDataupdate just before this thread started.
					listvalue.add(getprefs.getString("scustomermoble", "error"));
					listheaders.add("customernumber");
					listvalue.add(getprefs.getString("scustomername", "error"));
					listheaders.add("customername");
					listvalue.add(getprefs.getString("scustomeremail", "error"));					
					listheaders.add("customeremail");			
					listvalue.add(getprefs.getString("scustomerage", "error"));
					listheaders.add("age");
					listvalue.add(getprefs.getString("scustomeroccupation", "error"));
					listheaders.add("occupation");
					listvalue.add(getprefs.getString("sridetaken", "error"));
					listheaders.add("ridetaken");
					listvalue.add(getprefs.getString("stypeoflead", "error"));
					listheaders.add("typeoflead");
					// modifiedtime is always sent as "0" for a new enquiry.
					listvalue.add("0");
					listheaders.add("modifiedtime");				
					
				
					svGoogleTokenServer server = new svGoogleTokenServer(
							gUpdateActivity, mMessenger);
					// A return value of 1 is treated as success; any other value leads to the
					// retry message.
					int ret = server.insertDataInServer(
							svServerPaths.APP_ENQUIRY_URL, "", listheaders, listvalue);
					if (ret == 1) {
						
						// Success clears the stored data and reports the enquiry id through
						// ePOSTSales, which the handler shows with dialogBoxCallStandard.
						svUtils.clearAllData(gUpdateActivity);
						sendhandlerMessage(ePOSTSales, "Enquiry Placed ID = " + enquiryid);
						
						
					} else {
						sendhandlerMessage(eDialogBoxMessage,
								"Unable to add Data.Please Try Again.");
					}
					gIsAdding = false;
					dialog.dismiss();

				} catch (Exception e) {
					// Any exception during the upload ends here, with its message appended to the
					// dialog text.
					sendhandlerMessage(eDialogBoxMessage,
							"Unable to update data." + e.getMessage());
					dialog.dismiss();
				}
			}
		});
		trd.start();

	}

	@Override
	protected void finshedJob() {

		finish();

	}

	protected void showBack() {
		finish();

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler() {
		// This Handler is created in onCreate on the UI thread, so messages sent from the worker
		// thread are handled on the UI thread.
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				switch (msg.arg1) {
				case 1:
					sendStatusMessage(b.getString("message"));

					break;

				case ePOSTSales:
					dialogBoxCallStandard(gUpdateActivity,
							b.getString("message"));
					break;

				case eDialogBoxMessage:
					svUtils.dialogBoxNormal(gUpdateActivity,
							b.getString("message"));
					break;
				}
			}

		};
	}

	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int id = v.getId();
		// Prevent Double Click
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		switch (id) {
		case R.id.btn_back:
			showBack();
			break;
		case R.id.btn_stock_update:
			startDataupdate();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the Messenger after destroy stops this activity's handler from being reached
		// through that reference.
		mMessenger = null;
	}
}

/*
 * Collects a walk-in customer's mobile number, name and type, then uploads one check-in row built
 * from those inputs and from values already saved in the shared preferences file. onCreate builds
 * three input rows and wires a Handler-backed Messenger. The Upload button goes through
 * onStockMainClick to startDataupdate, which validates the inputs, saves them to preferences and
 * calls showNext. showNext reads those keys back on a worker thread and reports only through
 * sendhandlerMessage, so the handler must exist before any click.
 */
package com.lordalix.hlife.salesui;

import android.app.ProgressDialog;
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
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svCheckins extends svTemplatizedInputThemed {


	private static final int FILE_SELECT_CODE = 0;

	final int eSENDOTP = 3000;


	String mOfficererNo = null;

	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();



	@Override
	protected void finshedJob() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// The handler must be built before the Messenger wraps it, and both must exist before any
		// worker thread or server helper posts messages.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		gIsAdding = false;
		gUpdateActivity = this;

		// Both reads discard their results, so they have no effect on this screen.
		SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		if (preferences != null) {
			preferences.getString("type", "error");
			preferences.getString("code", "error");
		}


		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtHeader)).setText("Checkins Info");

		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
		((Button) findViewById(R.id.btn_back)).setVisibility(View.INVISIBLE);

		// Row order matters: startDataupdate reads these rows back by the fixed ids 101, 103 and
		// 105, which follow the order they are added here.
		addInputRow("EditNH", "Mobile",svActionBarMenuActivity.svFieldType.MOBILE);
		addInputRow("EditH", "Customer Name",svActionBarMenuActivity.svFieldType.NAMEONLY);
		addInputRow("ComboR", "Type",R.array.genderfamilytype,"Type");
	}

	/**
	 * Holds this activity so the anonymous thread and handler can pass it as a Context; gIsAdding
	 * is reset to false after a completed upload attempt but is not read in this class.
	 */
	svCheckins gUpdateActivity;
	boolean gIsAdding;


	private void startDataupdate()
	{
		SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app",
				MODE_PRIVATE);
		SharedPreferences.Editor preferenceseditor = preferences.edit();

		// autoCheck returns an empty string when every row passes; any other text is shown in a
		// dialog and nothing is saved.
		String validateMessage = autoCheck();

		if (validateMessage.length() > 0)
		{
			sendhandlerMessage(eDialogBoxMessage, validateMessage);
			return;
		}

		preferenceseditor.putString("scustomermoble",((EditText) findViewById(101)).getText().toString());
		preferenceseditor.putString("scustomername",((EditText) findViewById(103)).getText().toString());
		preferenceseditor.putString("scustomertype",
				((Spinner) findViewById(105)).getSelectedItem().toString());
		// commit writes synchronously, so the worker thread in showNext, which rereads these keys,
		// sees the new values.
		preferenceseditor.commit();

		showNext();
	}



	/**
	 * Builds and uploads the row on a background thread so the network call stays off the UI
	 * thread; the progress dialog is dismissed on the success, failure and exception paths.
	 */
	protected void showNext() {

		final ProgressDialog progress = new ProgressDialog(gUpdateActivity);
		progress.setIndeterminate(true);
		progress.setMessage("Updating....");
		progress.show();

		new Thread(new Runnable() {
			public void run() {
				try {

					SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

					String code = null;
					String outletname = null;
					String outletcode = null;
					int sssid = -1;
					String name = "";
					if (preferences != null)
					{
						code = preferences.getString("code", "error");
						outletname = preferences.getString("outletname", "error");
						outletcode = preferences.getString("outletcode", "error");
						sssid = preferences.getInt("sssid",-1);
						name = preferences.getString("name", "error");
					}

					// The two lists are matched by index, so every header needs exactly one value;
					// for "time" and "customertype" the value is added before its header, which
					// still keeps each pair at the same index.
					List<String> tRowList = new ArrayList<String>();

					List<String> tHeaderList = new ArrayList<String>();

					String walkinid;

					// Example: with code "X1" and a date-time string D the id becomes "AX1" + D +
					// "A", tying the id to the user code and the moment of upload.
					walkinid = "A" + code + svUtilities.getCompleteDateTime() + "A";

					tRowList.add(walkinid);
					tHeaderList.add("walkinid");

					tRowList.add(svUtilities.getCompleteDateHypeIndia());
					tHeaderList.add("date");

					tRowList.add(preferences.getString("scustomername", "error"));
					tHeaderList.add("customername");

					tRowList.add(preferences.getString("scustomermoble", "error"));
					tHeaderList.add("customernumber");

					tHeaderList.add("time");
					tRowList.add(svUtilities.getFormattedTime());

					// The handler routes arg1 value 1 to sendStatusMessage, updating the status
					// text while the row is assembled.
					sendhandlerMessage(1, "Extracting data....");
					// These location and hierarchy columns are sent empty from this screen.
					tHeaderList.add("Region");
					tRowList.add("");

					tHeaderList.add("State");
					tRowList.add("");

					tHeaderList.add("City");
					tRowList.add("");

					tHeaderList.add("RSM");
					tRowList.add("");

					tHeaderList.add("ASM");
					tRowList.add("");

					tHeaderList.add("Supervisior");
					tRowList.add("");

					tHeaderList.add("name");
					tRowList.add(name);

					tHeaderList.add("outletcode");
					tRowList.add(outletcode);

					tHeaderList.add("outletname");
					tRowList.add(outletname);

					tHeaderList.add("Dealer Mobile");
					tRowList.add("");

					tHeaderList.add("Dealer Address");
					tRowList.add("");

					tHeaderList.add("uin");
					tRowList.add(code);

					tHeaderList.add("tl");
					tRowList.add("" + sssid);

					tRowList.add(preferences.getString("scustomertype", "error"));

					tHeaderList.add("customertype");


					// modifiedtime is always sent as the string "0".
					tRowList.add("0");
					tHeaderList.add("modifiedtime");


					svGoogleTokenServer googleTokenService2 = new svGoogleTokenServer(
							gUpdateActivity, mMessenger);


					// addToServer returns 1 on success; any other value is treated as failure and
					// the saved inputs are kept for another try.
					int resultalone = googleTokenService2
							.addToServer(
									"https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_KEY/1/private/full",
									"", tHeaderList, tRowList);

					if (resultalone == 1) {

						// Stored data is cleared only after a successful upload; the ePOSTSales
						// message then shows the new walk-in id through dialogBoxCallStandard.
						svUtils.clearAllData(gUpdateActivity);
						sendhandlerMessage(ePOSTSales, "Walkin Uploaded ID = " + walkinid);

					} else {
						sendhandlerMessage(eDialogBoxMessage, "Unable to add Data.Please Try Again.");
					}

					gIsAdding = false;
					progress.dismiss();
				} catch (Exception e) {
					// The exception's message is appended to the dialog text; gIsAdding is left
					// unchanged on this path.
					sendhandlerMessage(eDialogBoxMessage, "Unable to update data."
							+ e.getMessage());
					progress.dismiss();
				}
			}
		}).start();


	}


	protected void showBack() {
		finish();
	}


	private void autofill(){
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		super.onSaveInstanceState(savedInstanceState);
	}



	/**
	 * The Handler is created in onCreate on the main thread, so dialogs and status updates
	 * requested by the worker thread are shown there; messages are routed by arg1 and unknown
	 * codes are dropped.
	 */
	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				switch (msg.arg1) {
					case 1:
						sendStatusMessage(bundle.getString("message"));
						break;
					case eDialogBoxMessage:
						svUtils.dialogBoxNormal(gUpdateActivity,
								bundle.getString("message"));
						break;
					case ePOSTSales:
						dialogBoxCallStandard(gUpdateActivity, bundle.getString("message"));
						break;
					default:
						break;
				}
			}
		};
	}

	public void onStockMainClick(View v) {
		super.onAttachedToWindow();

		int id = v.getId();

		// A second click within 2000 ms of the last accepted one is ignored, so a quick double tap
		// does not start a second upload.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) return;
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
		// Drops the messenger reference once the screen is destroyed.
		mMessenger = null;
	}
}

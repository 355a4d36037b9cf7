/*
 * Collects a customer's details, saves them to the shared preferences file and, after server
 * checks on the mobile number, opens the order screen for the sale type stored under "ssalestype".
 * onCreate builds the input rows and refills them from earlier saved values. The Next button
 * passes through onStockMainClick to startDataupdate, which validates and saves, then
 * loadStockDataNew checks the number on a worker thread. When the checks pass, the worker posts
 * message 2 and the handler calls showNext on the main thread; failures end in a dialog.
 */
package com.lordalix.hlife.salesui;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.lordalix.hlife.menus.svSalesMenu;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svCustomerInfo  extends svTemplatizedInputThemed {




	private static final int FILE_SELECT_CODE = 0;

	final int eSENDOTP = 3000;


	String mOfficererNo = null;

	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		gIsAdding = false;
		gUpdateActivity = this;

		SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

		if (preferences != null) {
			preferences.getString("type", "error");
			preferences.getString("code", "error");
		}


		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtHeader)).setText("Customer Info");

		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Next");


		// Rows are added in a fixed order; startDataupdate and autofill address them by ids 101 to
		// 119 in steps of two, so inserting or reordering a row here moves the ids they expect.
		addInputRow("ComboR", "Payment Type",R.array.financetype,"Payment Type",svActionBarMenuActivity.svFieldType.COMBOFORCE);
		addInputRow("EditNH", "Mobile",svActionBarMenuActivity.svFieldType.MOBILE);
		addInputRow("EditH", "Customer Name",svActionBarMenuActivity.svFieldType.NAME);
		addInputRow("EditNH", "Customer Age",svActionBarMenuActivity.svFieldType.NONEMPTY);

		addInputRow("ComboR", "Gender",R.array.gendertype,"Gender");
		addInputRow("ComboR", "Income Group",R.array.incomegroup,"Income Group");
		// The sale type is read from preferences; its "error" default matches no branch, so the
		// cycle-user age row is then required.
		String sSalesType = preferences.getString("ssalestype", "error");
		if (sSalesType.compareToIgnoreCase("Accessories") == 0)
		{
			// Keep the row so field ids stay aligned, but hide it for accessories
			findViewById(addInputRow("EditNH", "Age of Cycle user",svActionBarMenuActivity.svFieldType.ANY)).setVisibility(View.GONE);
		}
		else
		{
			addInputRow("EditNH", "Age of Cycle user",svActionBarMenuActivity.svFieldType.NONEMPTY);
		}
		addInputRow("EditH", "Email Id",svActionBarMenuActivity.svFieldType.ANY);
		addInputRow("DateF", "Anniversary Date","Anniversary Date");
		addInputRow("DateF",  "Birthday","Birthday");

		autofill();
	}

	svCustomerInfo gUpdateActivity;
	boolean gIsAdding;



	private void startDataupdate() {
		SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		SharedPreferences.Editor preferenceseditor = preferences.edit();

		String validateMessage = autoCheck();

		if (validateMessage.length() > 0)
		{
			sendhandlerMessage(eDialogBoxMessage, validateMessage);
			return;
		}

		// Each key mirrors one row; the date rows are TextViews, so their displayed text is what
		// gets saved.
		preferenceseditor.putString("scustomerfinance",((Spinner) findViewById(101)).getSelectedItem().toString());
		preferenceseditor.putString("scustomermoble",((EditText) findViewById(103)).getText().toString());
		preferenceseditor.putString("scustomername",((EditText) findViewById(105)).getText().toString());
		preferenceseditor.putString("scustomerage",((EditText) findViewById(107)).getText().toString());
		preferenceseditor.putString("scustomergender",((Spinner) findViewById(109)).getSelectedItem().toString());
		preferenceseditor.putString("sincomegroup",((Spinner) findViewById(111)).getSelectedItem().toString());
		preferenceseditor.putString("scustomeruserage",((EditText) findViewById(113)).getText().toString());
		preferenceseditor.putString("scustomeremail",((EditText) findViewById(115)).getText().toString());
		preferenceseditor.putString("scustomeranniversary",((TextView) findViewById(117)).getText().toString());
		preferenceseditor.putString("scustomerbirthday",((TextView) findViewById(119)).getText().toString());


		// commit is synchronous, so the worker thread in loadStockDataNew reads the number just
		// stored.
		preferenceseditor.commit();

		loadStockDataNew();
	}

	/**
	 * Refills rows from values a previous save left in preferences, so returning to this screen
	 * keeps what was entered; the payment type row at 101 is not refilled.
	 */
	private void autofill(){

		SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);


		updateInputRow("EditH",103,"scustomermoble",preferences);
		updateInputRow("EditH",105,"scustomername",preferences);
		updateInputRow("EditH",107,"scustomerage",preferences);
		updateInputRow("ComboR",109,"scustomergender",preferences);
		updateInputRow("ComboR",111,"sincomegroup",preferences);
		updateInputRow("EditH",113,"scustomeruserage",preferences);
		updateInputRow("EditH",115,"scustomeremail",preferences);
		updateInputRow("ViewD",117,"scustomeranniversary",preferences);
		updateInputRow("ViewD",119,"scustomerbirthday",preferences);


	}

	/**
	 * Two server checks run in order on a worker thread: first a count of past entries for the
	 * mobile number, then a lookup of a walk-in for that number on today's date; the flow reaches
	 * showNext only when both allow it.
	 */
	private void loadStockDataNew()
	{

		final ProgressDialog progress = new ProgressDialog(gUpdateActivity);
		progress.setIndeterminate(true);
		progress.setMessage("Initializing...");
		progress.show();

		new Thread(new Runnable() {
			public void run() {
				try {



					SharedPreferences preferences = getSharedPreferences(
							"com.lordalix.hlife.app",
							MODE_PRIVATE);

					String sSalesType = preferences.getString("ssalestype", "error");
					if (preferences != null) {
						preferences.getString("code", "error");
						preferences.getString("type", "error");
					}

					// Accessories sales skip both lookups and go straight to showNext.
					if (sSalesType.compareToIgnoreCase("Accessories") == 0)
					{
						showNext();
						return;
					}

					List<String> tHeaderList = new ArrayList<String>();
					List<String> tList = new ArrayList<String>();

					String numberValue = preferences.getString("scustomermoble", "error");
					svGoogleTokenServer googleTokenService = new svGoogleTokenServer(gUpdateActivity, mMessenger);
					String tQuery = "customernumber=" + numberValue;
					// getDatafromServer fills the header and value lists; a result of 1 means data
					// came back.
					int tResult = googleTokenService.getDatafromServer(svServerPaths.APP_CUSTOMER_NUMBER_URL, tQuery, tHeaderList, tList, "", false);
					if (tResult == 1) {
						progress.dismiss();
						// Refuse numbers that already have three or more entries
						int numberCount = svUtils.toINT(tList.get(1).toString());
						// The count is read from the second returned value; for example "3" gives
						// numberCount 3 and the entry is refused, while "2" moves on to the
						// walk-in check.
						if (numberCount >= 3)
						{
							sendhandlerMessage(eDialogBoxMessage, "Already " +numberCount + " entries for  " + numberValue + ".\n" + "Cannot allow more entries with this number.");
							return;
						}
					}
					// Example: the query is "customernumber=N AND date=D", where D is today's date
					// in the getCompleteDateHypeIndia format, the same format svCheckins writes in
					// its date column.
					tQuery = "customernumber=" + numberValue + " AND date=" + svUtilities.getCompleteDateHypeIndia();
					tResult = googleTokenService.getDatafromServer("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_KEY/1/private/full", tQuery, tHeaderList, tList, "", false);
					// A result other than 1 means no walk-in row matched, so the customer must
					// first be checked in on the walk-in screen.
					if (tResult != 1) {
						progress.dismiss();
						sendhandlerMessage(eDialogBoxMessage, "Walkin Data not found for " + numberValue + ".\n" + "Please enter Walk-In First");
						return;
					}
					// Code 2 is the success signal: the handler calls showNext on the main thread,
					// and the message text is not shown.
					sendhandlerMessage(2, "Unable to get data.");
					progress.dismiss();
				} catch (Exception e) {
					progress.dismiss();
					sendhandlerMessage(eDialogBoxMessage, "Unable to get data."
							+ e.getMessage());
				}
			}
		}).start();

	}


	/**
	 * Picks the order screen by sale type, compared ignoring case; any other value, including the
	 * "error" default, leaves this screen open and starts nothing.
	 */
	protected void showNext() {


		SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

		String sSalesType = preferences.getString("ssalestype", "error");
		if (sSalesType.compareToIgnoreCase("Hero") == 0)
		{
			startActivity(new Intent(this, svOrders.class));
			finish();
		}
		else if (sSalesType.compareToIgnoreCase("NonHero") == 0)
		{
			startActivity(new Intent(this, svOrdersNonHero.class));
			finish();
		}
		else if (sSalesType.compareToIgnoreCase("Accessories") == 0)
		{
			startActivity(new Intent(this, svOrdersAccessories.class));
			finish();
		}
		else if (sSalesType.compareToIgnoreCase("Lectro") == 0)
		{
			startActivity(new Intent(this, svOrdersLectro.class));
			finish();
		}
	}


	protected void showBack() {
		// Back returns to the sales menu and closes this screen.
		startActivity(new Intent(this, svSalesMenu.class));
		finish();
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		super.onSaveInstanceState(savedInstanceState);
	}



	private void createMessageHandler() {
		// Routes by arg1 on the main thread: 2 continues to the order screen, 1 updates the status
		// text and eDialogBoxMessage shows a dialog.
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				switch (msg.arg1) {
					case 2:
						showNext();
						break;
					case 1:
						sendStatusMessage(bundle.getString("message"));
						break;
					case eDialogBoxMessage:
						svUtils.dialogBoxNormal(gUpdateActivity,
								bundle.getString("message"));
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

		// Clicks within 2000 ms of the last accepted one are ignored, so one quick double tap does
		// not start two server checks.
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
		mMessenger = null;
	}
}

/*
 * Records a sale of a product marked "Non Hero Product". The form has company, segment, speed and
 * size pickers, quantity, MRP, selling price, model and colour fields, and an invoice date.
 * Pressing Upload runs autoCheck and stores the chosen company under "vnonherobrand". showNext
 * then reads the form views directly on a worker thread and applies length and price checks. It
 * merges the form values with customer keys from the shared preferences and the user's code, name,
 * outlet and sssid into parallel header and value lists, then posts them with insertDataInServerV4
 * to a spreadsheet feed worksheet. Results return through a UI-thread Handler keyed by arg1, and
 * Back opens svCustomerInfo.
 */
package com.lordalix.hlife.salesui;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svOrdersNonHero extends svTemplatizedInputThemed {

	private static final int FILE_SELECT_CODE = 0;
	boolean gIsAdding;
	svOrdersNonHero gUpdateActivity;

	final int eSENDOTP = 3000;
	final int eStartForm = 3001;
	List<String> gHeaderValues = new ArrayList<String>();
	List<String> gValues = new ArrayList<String>();
	String mOfficererNo = null;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	boolean glCreated;
	/**
	 * View id returned by addInputRow for the invoice date row; showNext reads the chosen date
	 * from it.
	 */
	private int gInvoiceDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		glCreated = false;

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
		((TextView) findViewById(R.id.txtHeader)).setText("Orders");
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code))
				.setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
		((Button) findViewById(R.id.btn_back)).setVisibility(View.VISIBLE);
		int id;
		// Row order fixes the ids read in showNext: the four pickers get 101 to 107, quantity 109,
		// MRP 111, selling price 113, model 115 and colour 117.
		addInputRow("ComboR", "Company", R.array.companies, "Company",
				svActionBarMenuActivity.svFieldType.COMBOFORCE);
		addInputRow("ComboR", "Segment", R.array.segment, "Segment",
				svActionBarMenuActivity.svFieldType.COMBOFORCE);

		addInputRow("ComboR", "Speed", R.array.otherspeed, "Speed");
		addInputRow("ComboR", "Size", R.array.othersize, "Size");

		// addInputRow returns the new view's id, which is used here to prefill the quantity with
		// "1".
		id = addInputRow("EditR", "Quantity", svActionBarMenuActivity.svFieldType.NONEMPTY);
		((EditText) findViewById(id)).setText("1");

		addInputRow("EditNH", "MRP", svActionBarMenuActivity.svFieldType.NONEMPTY);
		addInputRow("EditNH", "Selling Price", svActionBarMenuActivity.svFieldType.NONEMPTY);

		addInputRow("EditH", "Model", svActionBarMenuActivity.svFieldType.NONEMPTY);
		addInputRow("EditH", "Color", svActionBarMenuActivity.svFieldType.NONEMPTY);
		gInvoiceDate = addInputRow("DateF", "Select Invoice Date",
				"Select Invoice Date");

		// "vnonherobrand" is reset to "" each time the screen is created, so a company from an
		// earlier order is not carried over.
		SharedPreferences.Editor editor = getprefs.edit();

		editor.putString("vnonherobrand", "");
		editor.commit();

	}

	private void startDataupdate() {
		SharedPreferences getprefs = getSharedPreferences(
				"com.lordalix.hlife.app", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = getprefs.edit();
		getprefs.getString("vnonherobrand", "error");

		// A non-empty autoCheck result is shown as a dialog, and neither the preference nor the
		// upload happens.
		String checkResult = autoCheck();
		if (checkResult.length() > 0) {
			sendhandlerMessage(eDialogBoxMessage, checkResult);
			return;
		}
		// Stores the text of the selected company.
		editor.putString("vnonherobrand", ((Spinner) findViewById(101))
				.getSelectedItem().toString());

		editor.commit();

		showNext();
	}

	private void autofill() {
		getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
	}

	/**
	 * Shows a progress dialog and runs the checks and upload on a new thread. Each check that
	 * fails sends a dialog message, clears gIsAdding, dismisses the progress dialog and returns
	 * before anything is posted.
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

					// The order id is the user code and the current date-time framed by "A". For a
					// code "123" and a date-time text d, it is "A123" + d + "A".
					String orderid = "A" + uin + svUtilities.getCompleteDateTime()
							+ "A";
					// Headers and values are matched purely by index, so every add to one list
					// must be mirrored in the other.
					listvalue.add(orderid);
					listheaders.add("orderid");
					listheaders.add("date");
					// The leading apostrophe is sent as part of the value; in spreadsheets this
					// usually keeps the cell as literal text rather than a parsed date.
					listvalue.add("'" + svUtilities.getCompleteDateHypeIndia());

					// Zone, State, City, RSM, ASM and KAM columns are always sent empty from this
					// screen.
					listheaders.add("Zone");
					listvalue.add("");

					listheaders.add("State");
					listvalue.add("");

					listheaders.add("City");
					listvalue.add("");

					listheaders.add("RSM");
					listvalue.add("");

					listheaders.add("ASM");
					listvalue.add("");

					listheaders.add("KAM");
					listvalue.add("");

					listheaders.add("name");
					listvalue.add(name);

					listheaders.add("outletname");
					listvalue.add(outletname);

					listheaders.add("outletcode");
					listvalue.add(outletcode);

					// Customer keys are read from the shared preferences. Any key that is absent
					// is sent as "error".
					listvalue.add(getprefs.getString("scustomername", "error"));
					listheaders.add("customername");

					listvalue.add(getprefs
							.getString("scustomermoble", "error"));
					listheaders.add("customernumber");

					// input rows added in onCreate hold the ids 101, 103, 105, ...
					String brand = ((Spinner) findViewById(101))
							.getSelectedItem().toString();
					String segment = ((Spinner) findViewById(103))
							.getSelectedItem().toString();
					String speed = ((Spinner) findViewById(105))
							.getSelectedItem().toString();
					String size = ((Spinner) findViewById(107))
							.getSelectedItem().toString();
					String quanity = ((EditText) findViewById(109)).getText()
							.toString();

					// Quantity must be non-empty; its value is not checked as a number.
					if (quanity.length() < 1) {
						sendhandlerMessage(eDialogBoxMessage, "Enter Quantity.");
						gIsAdding = false;
						dialog.dismiss();
						return;
					}
					String mrp = ((EditText) findViewById(111)).getText()
							.toString();

					// MRP and selling price need at least three characters: "999" passes, "99" is
					// rejected.
					if (mrp.length() < 3) {
						sendhandlerMessage(eDialogBoxMessage, "Enter MRP.");
						gIsAdding = false;
						dialog.dismiss();
						return;
					}
					String soldprice = ((EditText) findViewById(113)).getText()
							.toString();

					if (soldprice.length() < 3) {
						sendhandlerMessage(eDialogBoxMessage, "Enter Selling Price.");
						gIsAdding = false;
						dialog.dismiss();
						return;
					}
					String model = ((EditText) findViewById(115)).getText()
							.toString();

					// Model and colour need at least two characters.
					if (model.length() < 2) {
						sendhandlerMessage(eDialogBoxMessage, "Enter Model");
						gIsAdding = false;
						dialog.dismiss();
						return;
					}
					String color = ((EditText) findViewById(117)).getText()
							.toString();
					if (color.length() < 2) {
						sendhandlerMessage(eDialogBoxMessage, "Enter Color");
						gIsAdding = false;
						dialog.dismiss();
						return;
					}
					// Float.valueOf throws on text such as "12a". The catch below then shows
					// "Unable to update data." with the exception's message.
					float mrpnum = Float.valueOf(mrp);
					float soldPricenum = Float.valueOf(soldprice);
					
					// The selling price must lie between half the MRP and the MRP, both ends
					// included. With an MRP of 1000, 499 is rejected, 500 and 1000 pass, and 1001
					// fails the next check.
					if (soldPricenum < 0.5 * mrpnum) {
						sendhandlerMessage(eDialogBoxMessage, "Sold Price should be more than 50% of MRP");
						gIsAdding = false;
						dialog.dismiss();
						return;
					}
					
					if (soldPricenum > mrpnum) {
						sendhandlerMessage(eDialogBoxMessage, "Sold Price cannot be greater than MRP");
						gIsAdding = false;
						dialog.dismiss();
						return;
					}
					

					String invoicedate = ((TextView) findViewById(gInvoiceDate))
							.getText().toString();
					// An invoice date shorter than two characters, for example an empty text,
					// counts as not selected.
					if (invoicedate.length() < 2) {
						sendhandlerMessage(eDialogBoxMessage, "Select Invoice Date");
						gIsAdding = false;
						dialog.dismiss();
						return;
					}

					// The model text is sent under the "product" header.
					listvalue.add(model);
					listheaders.add("product");

					listheaders.add("time");
					listvalue.add(svUtilities.getFormattedTime());

					listvalue.add(getprefs
							.getString("scustomeremail", "error"));
					listheaders.add("email");

					listvalue.add(getprefs.getString("scustomerfinance",
							"error"));
					listheaders.add("paymenttype");

					listvalue.add("Non Hero Product");
					listheaders.add("soldfrom");

					listvalue.add(getprefs.getString("scustomerage", "error"));
					listheaders.add("age");

					listvalue
							.add(getprefs.getString("scustomergender", "error"));
					listheaders.add("gender");

					listvalue.add(getprefs.getString("sincomegroup", "error"));
					listheaders.add("incomegroup");

					listvalue
							.add(getprefs.getString("scustomeruserage", "error"));
					listheaders.add("buyingforage");

					listvalue.add(getprefs.getString("scustomeranniversary",
							"error"));
					listheaders.add("anniversary");

					listvalue.add(getprefs
							.getString("scustomerbirthday", "error"));
					listheaders.add("birthday");

					listvalue.add(brand);
					listheaders.add("brand");

					listvalue.add(segment);
					listheaders.add("segment");

					listvalue.add(size);
					listheaders.add("size");

					listvalue.add(speed);
					listheaders.add("speed");

					listvalue.add(color);
					listheaders.add("colour");

					listvalue.add(mrp);
					listheaders.add("mrp");

					// The bdp, materialcode, framenumber and materialcodedesp columns are sent
					// empty for these products.
					listvalue.add("");
					listheaders.add("bdp");

					listvalue.add("");
					listheaders.add("materialcode");
					listvalue.add("");
					listheaders.add("framenumber");

					listvalue.add(soldprice);
					listheaders.add("sellingprice");

					listvalue.add("");
					listheaders.add("materialcodedesp");

					listheaders.add("uin");
					listvalue.add(uin);

					listvalue.add(quanity);
					listheaders.add("quantity");

					listheaders.add("tl");
					listvalue.add("" + sssid);

					listheaders.add("remarks");
					listvalue.add("");

					listvalue.add(invoicedate);
					listheaders.add("invoicedate");

					// otp, zerosalesreason and zerosalesremarks are sent empty, so this record
					// always has those columns.
					listvalue.add("");
					listheaders.add("otp");
					
					listvalue.add("");
					listheaders.add("zerosalesreason");
					listvalue.add("");
					listheaders.add("zerosalesremarks");

					svGoogleTokenServer server = new svGoogleTokenServer(
							gUpdateActivity, mMessenger);
					// Posts to the spreadsheet feed under the worksheet name "Worksheet". A return
					// of 1 is treated as success; anything else shows the retry message.
					int ret = server
							.insertDataInServerV4(
									"https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full",
									"", listheaders, listvalue, "Worksheet");
					if (ret == 1) {
						// On success, stored data is cleared and the order id is shown through
						// ePOSTSales.
						svUtils.clearAllData(gUpdateActivity);
						sendhandlerMessage(ePOSTSales, "Sale Placed ID = " + orderid);
						gIsAdding = false;
						dialog.dismiss();
					} else {
						sendhandlerMessage(eDialogBoxMessage,
								"Unable to add Data.Please Try Again.");
						gIsAdding = false;
						dialog.dismiss();
					}
				} catch (Exception e) {
					// Exceptions, including number parsing failures, end here with the exception's
					// message added.
					sendhandlerMessage(eDialogBoxMessage,
							"Unable to update data." + e.getMessage());
					dialog.dismiss();
				}
			}
		});
		trd.start();

	}

	/**
	 * Back returns to svCustomerInfo and closes this screen rather than simply finishing.
	 */
	protected void showBack() {
		Intent i = new Intent(this, svCustomerInfo.class);
		startActivity(i);
		finish();

	}

	/**
	 * Trims the frame number and removes all spaces, then accepts only 8 to 13 characters. For
	 * example, "AB 123 4567" becomes "AB1234567", which has 9 characters and returns true.
	 */
	private boolean checkFrameNumber(String frameno) {

		String frame = frameno.trim().replaceAll(" ", "");
		if (frame.length() < 8 || frame.length() > 13) {
			return false;
		}
		return true;

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler() {
		// Built on the UI thread in onCreate. arg1 picks the display: 1 shows a status line,
		// ePOSTSales a standard dialog and eDialogBoxMessage a normal dialog, with the text taken
		// from the "message" entry.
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
	protected void finshedJob() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the Messenger so this destroyed activity's handler is no longer reached through
		// it.
		mMessenger = null;
	}
}

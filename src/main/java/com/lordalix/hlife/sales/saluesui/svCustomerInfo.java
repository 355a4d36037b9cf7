/*
 * Takes a customer's details after the order screen and uploads them with the pending sale as one
 * row of the sales sheet. onCreate builds the form, and each input row is bound to the "scustomer"
 * preference key that CUSTOMER later reads. Upload runs onStockMainClick, then addSales, where
 * validation and a pending-sale check happen on the UI thread. A worker thread then joins the
 * user's preferences, the "vasales" keys and the customer keys into parallel header and value
 * lists. The worker reports back only through sendhandlerMessage, and the handler built in
 * createMessageHandler shows status lines or dialogs.
 */
package com.lordalix.hlife.sales.saluesui;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer step of the sales/saluesui order screens (svOrders, svOrdersBack, svOrdersEdit,
 * svOrdersOld, svOrdersHitachi), for users who are not DSO/PHO. The order screen leaves the sale
 * under the "vasales" keys and the invoice URL under "invoiceimage"; this screen takes the
 * customer's details (the "scustomer" keys the order screens clear) and stores the sale with them,
 * as their addSales does. An extra "rowno" (from svOrdersEdit) updates that sheet row instead.
 */
public class svCustomerInfo extends svTemplatizedInputThemed {

	/** The "vasales" keys of the sale, each stored under the column of the same name. */
	static final String[] SALE = {"date", "vertical", "product", "compressor", "tonnage", "star", "series", "type", "modeltype",
			"modelcode", "oraclecode", "quantity", "serialno", "sellingprice", "amount", "invoiceno", "mrp"};
	/** The customer's fields: preference key and column. */
	static final String[][] CUSTOMER = {{"scustomername", "customername"}, {"scustomermoble", "customernumber"},
			{"scustomerage", "age"}, {"scustomergender", "gender"}, {"scustomeremail", "email"},
			{"scustomerfinance", "paymenttype"}, {"scustomeranniversary", "anniversary"}, {"scustomerbirthday", "birthday"}};

	/**
	 * Holds this activity so the worker thread and handler can pass it as the Context for dialogs
	 * and the token server.
	 */
	svCustomerInfo gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the Messenger is built, because the Messenger wraps gMessageHandler and
		// would otherwise wrap null.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity = this;

		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Customer Info");
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Upload");

		// checkAllDataAndAdd saves each field under its "scustomer" key.
		gDataMapping.clear();
		// The second argument of each mapper must match a first entry in CUSTOMER, or that column
		// is uploaded empty.
		gDataMapping.add(new svFieldMapper(addInputRow("ComboR", "Payment Type", R.array.financetype, "Payment Type", svActionBarMenuActivity.svFieldType.COMBOFORCE), "scustomerfinance", "Combo"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditNH", "Mobile", svActionBarMenuActivity.svFieldType.MOBILE), "scustomermoble", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditH", "Customer Name", svActionBarMenuActivity.svFieldType.NAME), "scustomername", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditNH", "Customer Age", svActionBarMenuActivity.svFieldType.NONEMPTY), "scustomerage", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("ComboR", "Gender", R.array.gendertype, "Gender"), "scustomergender", "Combo"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditH", "Email Id", svActionBarMenuActivity.svFieldType.ANY), "scustomeremail", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("DateF", "Anniversary Date", "Anniversary Date"), "scustomeranniversary", "Date"));
		gDataMapping.add(new svFieldMapper(addInputRow("DateF", "Birthday", "Birthday"), "scustomerbirthday", "Date"));
	}

	/** Stores the sale with the customer on a worker thread: one new row, or the edited row. */
	protected void addSales() {
		// A non-zero result stops the upload before any dialog or thread starts.
		if (checkAllDataAndAdd("customer") != 0)
			return;
		// The order screens' Back opens this screen too: without a sale left by their Next there is nothing to store.
		if (getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE).getString("vasalesquantity", "").length() == 0) {
			sendhandlerMessage(eDialogBoxMessage, "No sale to store. Enter the sale first.");
			return;
		}
		// Shown on the UI thread and dismissed by the worker at its end, whatever the outcome.
		final ProgressDialog lLoadingDialog = new ProgressDialog(gUpdateActivity);
		lLoadingDialog.setIndeterminate(true);
		lLoadingDialog.setMessage("Updating....");
		lLoadingDialog.show();
		// Read once on the UI thread; only a value above 1 later chooses an update, and anything
		// else inserts a new row.
		final int lRow = svUtils.toINT(getIntent().getStringExtra("rowno"));
		new Thread(new Runnable() {
			public void run() {
				try {
					SharedPreferences lSetting = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					List<String> lheaderList = new ArrayList<String>();
					List<String> lDataList = new ArrayList<String>();
					// Built as "A" + user code + date-time + "A", the same shape svServiceRequest
					// uses for its uniquecode.
					String lOrderId = "A" + lSetting.getString("code", "error") + svUtilities.getCompleteDateTime() + "A";
					// As the order screens' addSales: "name" holds the user's name, "tl" the sssid.
					String[] lUser = {"orderid", lOrderId, "uin", lSetting.getString("code", "error"), "name", lSetting.getString("name", "error"),
							"tl", "" + lSetting.getInt("sssid", -1), "outletcode", lSetting.getString("outletcode", "error"),
							"outletname", lSetting.getString("outletname", "error"), "time", svUtilities.getFormattedTime(),
							"tlid", "", "apmid", "", "access", "na", "accepted", "YES", "scanned", "NO", "zerosalesreason", "",
							"zerosalesremarks", "", "deleted", "0", "approved", "0", "invoiceimage", lSetting.getString("invoiceimage", "error"),
							"rowno", "=Row()", "modifiedtime", "0"};
					// lUser alternates column and value, so stepping by two keeps each header at
					// the same index as its value.
					for (int i = 0; i < lUser.length; i += 2) {
						lheaderList.add(lUser[i]);
						lDataList.add(lUser[i + 1]);
					}
					// Sale columns follow the user columns in both lists, so index i of
					// lheaderList always names index i of lDataList.
					for (String lKey : SALE) {
						lheaderList.add(lKey);
						lDataList.add(lSetting.getString("vasales" + lKey, ""));
					}
					for (String[] lField : CUSTOMER) {
						lheaderList.add(lField[1]);
						lDataList.add(lSetting.getString(lField[0], ""));
					}
					// arg1 1 only updates the status line through the handler.
					sendhandlerMessage(1, "Extracting data....");
					String lPath = "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full";
					svGoogleTokenServer lTokenServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
					// A sale row holds its sheet row (=Row(), the header is row 1); the update takes it less one, as the Day report's Delete.
					int lReadcode = lRow > 1 ? lTokenServer.updateDataOnServerv4(lPath, lRow - 1, lheaderList, lDataList, null, "data")
							: lTokenServer.insertDataInServer(lPath, "", lheaderList, lDataList);
					// 1 means the server stored the row. Clearing "vasalesquantity" makes a later
					// Upload stop at the pending-sale check, so the same sale is not stored twice.
					if (lReadcode == 1) {
						lSetting.edit().putString("vasalesquantity", "").commit();
						sendhandlerMessage(ePOSTSales, "Sale Placed ID = " + lOrderId);
					}
					else
						sendhandlerMessage(eDialogBoxMessage, "Unable to add Data.Please Try Again.");
				} catch (Exception e) {
					// The exception text is appended so the dialog shows the cause.
					sendhandlerMessage(eDialogBoxMessage, "Unable to update data." + e.getMessage());
				}
				// Reached after success, failure and exception alike, so the progress dialog never
				// stays up.
				lLoadingDialog.dismiss();
			}
		}).start();
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				// arg1 picks the display: 1 goes to the status line, ePOSTSales to
				// dialogBoxCallStandard, and eDialogBoxMessage to a plain dialog.
				switch (msg.arg1) {
					case 1:
						sendStatusMessage(bundle.getString("message"));
						break;
					case ePOSTSales:
						dialogBoxCallStandard(gUpdateActivity, bundle.getString("message"));
						break;
					case eDialogBoxMessage:
						svUtils.dialogBoxNormal(gUpdateActivity, bundle.getString("message"));
						break;
					default:
						break;
				}
			}
		};
	}

	@Override
	protected void finshedJob() {
		finish();
	}

	public void onStockMainClick(View v) {
		// A click less than 2000 ms after the last accepted one is ignored.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) return;
		mLastClickTime = SystemClock.elapsedRealtime();
		// Back closes the screen without storing anything, while Upload stores the sale.
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_stock_update:
				addSales();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so the screen's Messenger is not used after the activity is gone.
		mMessenger = null;
	}
}

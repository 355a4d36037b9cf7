/*
 * Captures a device IMEI, either by scanning it with an external barcode scanner app or by reading
 * what the user typed, and then opens svMarkStoreFinal. On the scan path, the barcode button
 * starts the scanner with request code 0. onActivityResult then shows the scanned text through
 * handler code 2 and passes it to startProcessing. The update button calls startProcessing with an
 * empty string, so the typed field is used instead. startProcessing checks the stored login code
 * and the IMEI length on a worker thread, saves the IMEI under "scannedimei" and calls
 * DealerFinal. Status text reaches the screen only through the handler.
 */
package com.lordalix.hlife.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.svDealerOrders.svMarkStoreFinal;
import com.lordalix.hlife.utils.svSharedPref;

import java.util.ArrayList;
import java.util.List;

public class svScanIMEI extends Activity {

	/**
	 * Static, so each new instance's onCreate replaces the handler that sendhandlerMessage uses.
	 */
	private static Handler gMessageHandler;
	Messenger mMessenger;
	List<String> gStringValues = new ArrayList<String>();
	List<String> gHeaderValues = new ArrayList<String>();
	boolean bValidating;
	svScanIMEI gCaptureIMEIActivity;
	protected svHTMLTable mStockViewTable;
	boolean gEditMode;
	protected long mLastClickTime = 0;
	String lLastIME;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_capture_stock);
		createMessageHandler();
		lLastIME = "";
		mMessenger = new Messenger(gMessageHandler);
		bValidating = false;
		gCaptureIMEIActivity = this;
		gEditMode = false;
		mStockViewTable = new svHTMLTable(gCaptureIMEIActivity, R.id.layout_stock_table);
		svSharedPref pref=new svSharedPref(this);
		String strHeading=pref.getType();
		SharedPreferences sharedpreferences;
		sharedpreferences=getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		String lString;
		 // Shows "na" when no outlet code has been stored.
		 lString=sharedpreferences.getString("dooutletcode","na");
		EditText lElement=(EditText)findViewById(R.id.edit_mark_outlet);
		lElement.setText(lString);

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("EditMode", gEditMode);
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler() {
		// Create the Handler object (on the main thread by default)
		gMessageHandler = new Handler() {
			// Define how to handle any incoming messages here
			@Override
			public void handleMessage(Message message) {
				// When an incoming message is received:
				// extract the desired text from the message bundle
				// and display it on screen.
				Bundle bundle = message.getData();
				switch (message.arg1) {
				case 1:
					sendStatusMessage(bundle.getString("message"));
					break;

				case 2:
					EditText showIMEI = (EditText) findViewById(R.id.txt_imei);
					showIMEI.setText(bundle.getString("message"));
					break;
				case 3:
					TextView tv = (TextView) findViewById(R.id.txt_visit_remarks);
					tv.setText(bundle.getString("message"));
					break;
				}
			}
		};
	}

	public void onAllocateIMEIMainClick(View view) {
		super.onAttachedToWindow();
		int id = view.getId();
		// Clicks less than 3 seconds after the last accepted one are ignored.
		if ((android.os.SystemClock.elapsedRealtime() - mLastClickTime < 3000)) {
			return;
		}
		mLastClickTime = android.os.SystemClock.elapsedRealtime();

		if (id == R.id.btn_barcode_imei) {
			if (bValidating == true)
				return;
			try {

				// If no installed app handles this action, startActivityForResult throws. The
				// catch then shows the error text and opens the scanner's store page.
				Intent intent = new Intent("com.google.zxing.client.android.SCAN");
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
				startActivityForResult(intent, 0);

			} catch (Exception e) {
				e.printStackTrace();
				sendhandlerMessage(1, e.getMessage());

				Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=com.google.zxing.client.android");
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				startActivity(marketIntent);

			}

		} else if (id == R.id.btn_sendimei) {
			return;
		} else if (id == R.id.btn_update) {
			if (bValidating == true)
				return;
			// An empty argument makes startProcessing read the IMEI from the text field.
			startProcessing("");
		}
	}

	protected void startManualProcessing() {

		Thread thread = new Thread(new Runnable() {
			public void run() {

				sendhandlerMessage(1, "Validating...");
				EditText txt = (EditText) findViewById(R.id.txt_imei);
				String lIME = txt.getText().toString();
				startProcessing(lIME);
			}
		});
		thread.start();

	}

	protected void startProcessing(final String ppIMEI) {

		Thread thread = new Thread(new Runnable() {
			public void run() {

				try {
					sendhandlerMessage(1, "Validating...");
					SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
					String lCode = (sharedpreferences != null) ? sharedpreferences.getString("code", "error") : null;
					// A missing login code reads as "error" and stops processing. Code 3 writes
					// the notice into the remarks view.
					if (lCode.compareToIgnoreCase("error") == 0) {
						sendhandlerMessage(3, "Please logout and login again.Your system needs some updated values.");
						bValidating = false;
						return;
					}
					String lIMEI = ppIMEI;
					// An empty argument means the user typed the IMEI, so it is read from the
					// field.
					if (lIMEI.length() < 1) {
						EditText txt = (EditText) findViewById(R.id.txt_imei);
						lIMEI = txt.getText().toString();
					}

					// Only the length is checked. A 14-character entry stops here with the message
					// and nothing is saved.
					if (lIMEI.length() != 15) {
						sendhandlerMessage(1, "IMEI should be 15 digits");
						return;
					}
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putString("scannedimei", lIMEI);
					// commit writes synchronously, so the value is stored before DealerFinal
					// starts the next activity.
					editor.commit();
					DealerFinal();

				} catch (Exception e) {
					sendhandlerMessage(1, "Error :" + e.getMessage());
				}
			}

		});
		thread.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 0 is the one used by the scan button; code 1 is also accepted.
		if (requestCode == 0 || requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				lLastIME = contents;
				sendhandlerMessage(2, lLastIME);

				startProcessing(lLastIME);
			}
		}
	}

	public void DealerFinal() {
		Intent intent = new Intent(this, svMarkStoreFinal.class);
		intent.putExtra("Book", "outletmaster");
		intent.putExtra("Sheet", "data");
		// Produces the query string "tl=".
		intent.putExtra("Query", "TL".toLowerCase() + "=");
		intent.putExtra("Columnvalues", "");
		intent.putExtra("Selector", "Name ");
		intent.putExtra("Title", "Outlet List");
		startActivity(intent);
	}



	void sendMessage(String pUid, String pChatMessage) {
		Thread thread = new Thread(new Runnable() {
			public void run() {

			}
		});

		thread.start();
	}

	/**
	 * Wraps the text under "message" and the action code in arg1, then posts both to the
	 * main-thread handler.
	 */
	public void sendhandlerMessage(int pArg1, String pMsg) {
		Message message = new Message();
		Bundle b = new Bundle();
		b.putString("message", pMsg);
		message.setData(b);
		message.arg1 = pArg1;
		gMessageHandler.sendMessage(message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

	public void sendStatusMessage(String pMessage) {
		EditText textBox = (EditText) findViewById(R.id.txtMessageStatus);
		textBox.setText(pMessage);
	}
}

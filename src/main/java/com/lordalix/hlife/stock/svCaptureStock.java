/*
 * Captures a stock entry for one device IMEI and uploads it to a Google spreadsheet feed. The IMEI
 * comes from a barcode scanner or the IMEI field, and the distributor, micro-distributor and
 * outlet come from saved preferences. Processing runs on worker threads, which report progress by
 * posting messages to one handler that updates the on-screen fields. If the upload still fails
 * after the retries, the entry is appended to an offline queue in shared preferences for a later
 * upload.
 */
package com.lordalix.hlife.stock;

import android.app.Activity;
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
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svSharedPref;

import java.util.ArrayList;
import java.util.List;

public class svCaptureStock extends Activity {

	// handler message kinds (msg.arg1)
	private static final int mMessageStatus = 1;
	private static final int mMessageIMEI = 2;
	private static final int mMessageVisitRemarks = 3;

	svCaptureStock gCaptureIMEIActivity;

	List<String> gStringValues;
	List<String> gHeaderValues;

	String lLastIME;

	boolean gEditMode;

	protected svHTMLTable mStockViewTable;

	Messenger mMessenger;

	/**
	 * Static and replaced on each onCreate, so messages from any instance go to the handler of the
	 * latest created activity.
	 */
	private static Handler gMessageHandler;

	/**
	 * Set while an upload thread runs, so the scan and update buttons ignore clicks until it
	 * finishes; volatile because the worker thread clears it.
	 */
	volatile boolean bValidating;

	public svCaptureStock() {
		super();
		gStringValues = new ArrayList<String>();
		gHeaderValues = new ArrayList<String>();
	}

	/**
	 * Time of the last accepted click, from SystemClock.elapsedRealtime(), used to drop clicks
	 * that come within 3000 ms of it.
	 */
	protected long mLastClickTime = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_capture_stock);
		// Must run before the Messenger is built, because the Messenger wraps gMessageHandler.
		createMessageHandler();

		lLastIME = "";

		mMessenger = new Messenger(gMessageHandler);

		bValidating = false;
		gCaptureIMEIActivity = this;
		gEditMode = false;

		mStockViewTable = new svHTMLTable(gCaptureIMEIActivity,
				R.id.layout_stock_table);

		if (savedInstanceState != null) {
			gEditMode = savedInstanceState.getBoolean("EditMode");
		}

		svSharedPref pref = new svSharedPref(this);
		String type = pref.getType();

		SharedPreferences sp2 = getSharedPreferences("com.lordalix.hlife.app",
				MODE_PRIVATE);

		String lMarkDistributor = sp2.getString("dodistributor", "na");
		String lMarkMDistributor = sp2.getString("domicrodistributor", "na");
		String lMarkOutlet = sp2.getString("dooutletcode", "na");
		String lMarkOutletName = sp2.getString("dooutletname", "na");

		int lDeptartment = sp2.getInt("department", 0);

		// Department 2 forces edit mode and fills only the outlet field; any other department
		// fills all three fields, using "na" for missing keys.
		if (lDeptartment == 2) {

			sendhandlerMessage(4, "");
			gEditMode = true;

			String lMarkOutlet3 = null;
			if (sp2 != null) {
				lMarkOutlet3 = sp2.getString("dooutletcode", "error");
			}

			((EditText) findViewById(R.id.edit_mark_outlet))
					.setText(lMarkOutlet3);

		} else {
			((EditText) findViewById(R.id.edit_mark_distributor))
					.setText(lMarkDistributor);
			((EditText) findViewById(R.id.edit_mark_mdistributor))
					.setText(lMarkMDistributor);
			((EditText) findViewById(R.id.edit_mark_outlet))
					.setText(lMarkOutlet);
		}
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {

		savedInstanceState.putBoolean("EditMode", gEditMode);
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler() {
		// The handler is created in onCreate, so it runs on the main thread; workers call
		// sendhandlerMessage instead of touching views directly.
		gMessageHandler = new Handler() {

			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				switch (msg.arg1) {

				case mMessageStatus:

					sendStatusMessage(bundle.getString("message"));
					break;
				case mMessageIMEI:
					EditText lEIMEI = (EditText) findViewById(R.id.txt_imei);
					lEIMEI.setText(bundle.getString("message"));
					break;

				case mMessageVisitRemarks:
					TextView lETR = (TextView) findViewById(R.id.txt_visit_remarks);
					lETR.setText(bundle.getString("message"));
					break;
				}
			}
		};

	}

	public void onAllocateIMEIMainClick(View v) {
		super.onAttachedToWindow();
		int lId = v.getId();

		// Throttle: a click 1200 ms after the last accepted one is dropped, and the drop happens
		// before the button id is checked, so it applies to every button.
		if ((SystemClock.elapsedRealtime() - this.mLastClickTime) < 3000) {
			return;
		}
		this.mLastClickTime = SystemClock.elapsedRealtime();

		if (lId == R.id.btn_barcode_imei) {

			if (bValidating) {
				return;
			}

			// Starts the external scanner with request code 0; the scanned text comes back in
			// onActivityResult.
			try {
				Intent intent = new Intent("com.google.zxing.client.android.SCAN");
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
				startActivityForResult(intent, 0);
			} catch (Exception e) {
				// If the scan intent cannot be started, shows the error text and opens the
				// scanner's store page instead.
				e.printStackTrace();
				Uri marketUri = Uri
						.parse("https://play.google.com/store/apps/details?id=com.google.zxing.client.android");
				Intent marketIntent = new Intent(
						Intent.ACTION_VIEW, marketUri);
				sendhandlerMessage(mMessageStatus,
						e.getMessage());
				startActivity(marketIntent);

			}

		} else if (lId == R.id.btn_sendimei) {
			return;

		} else if (lId == R.id.btn_update) {
			if (bValidating) {
				return;
			}
			startProcessing("");
		}

	}

	/**
	 * Reads the IMEI field and hands it to startProcessing, which starts a second thread of its
	 * own.
	 */
	protected void startManualProcessing() {
		new Thread(new Runnable() {
			public void run() {
				sendhandlerMessage(mMessageStatus,
						"Validating...");
				EditText lE = (EditText) findViewById(R.id.txt_imei);
				String ltxt = lE.getText().toString();
				startProcessing(ltxt);
			}
		}).start();
	}

	/**
	 * Validates the IMEI, code and outlet, then builds parallel key and value lists of twelve
	 * entries each. It tries the insert and falls back to the offline queue if every attempt
	 * fails. The finally block clears bValidating on every exit, including the early returns.
	 */
	protected void startProcessing(final String ppIMEI) {
		bValidating = true;
		new Thread(new Runnable() {
			public void run() {

				try {
					int lSuccess = 0;

					sendhandlerMessage(mMessageStatus,
							"Validating...");

					SharedPreferences sp = getSharedPreferences("com.lordalix.hlife.app",
							MODE_PRIVATE);

					String lCode = null;
					if (sp != null) {
						lCode = sp.getString("code", "error");
					}
					// A missing "code" preference reads as "error", and then nothing is uploaded.
					if (lCode.compareToIgnoreCase("error") == 0) {

						sendhandlerMessage(mMessageVisitRemarks,
								"Please logout and login again.Your system needs some updated values.");
						bValidating = false;
						return;
					}

					// A non-empty argument, such as a scanned IMEI, takes priority over the text
					// in the IMEI field.
					String lIMEI = "";
					if (ppIMEI.length() >= 1) {
						lIMEI = ppIMEI;
					} else {
						EditText lETIMEI = (EditText) findViewById(R.id.txt_imei);
						lIMEI = lETIMEI.getText().toString();
					}
					// Only the length is checked, so any 15-character text passes.
					if (lIMEI.length() != 15) {
						sendhandlerMessage(mMessageStatus,
								"IMEI should be 15 digits");
						return;
					}

					EditText lEdistributor = (EditText) findViewById(R.id.edit_mark_distributor);
					String lDistributor = lEdistributor.getText().toString();

					lEdistributor = (EditText) findViewById(R.id.edit_mark_mdistributor);
					String lMDistributor = lEdistributor.getText().toString();

					lEdistributor = (EditText) findViewById(R.id.edit_mark_outlet);
					String lOutlet = lEdistributor.getText().toString();
					if (lOutlet.length() < 1) {
						sendhandlerMessage(mMessageStatus,
								"Outlet Code is mandatory.");
						return;
					}

					// lKey and lValue must stay index-aligned, because the server call and the
					// offline format pair them by position.
					List<String> lKey = new ArrayList<String>();
					List<String> lValue = new ArrayList<String>();

					lKey.add("uin");
					lValue.add(lCode);

					lKey.add("date");
					lValue.add(svUtilities.getCompleteDate());

					lKey.add("time");
					lValue.add(svUtilities.getFormattedTime());

					lKey.add("distributor");
					lValue.add(lDistributor);

					lKey.add("microdistributor");
					lValue.add(lMDistributor);

					lKey.add("outlet");
					lValue.add(lOutlet);

					lKey.add("remarks");
					lValue.add("na");

					lKey.add("imei");
					lValue.add(lIMEI);

					lKey.add("response");
					lValue.add("AUTO ACCEPT NO API");

					lKey.add("accepted");
					lValue.add("YES");

					lKey.add("scanned");
					lValue.add("YES");

					lKey.add("modifiedtime");
					lValue.add("0");

					String lURLstock = "https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full";

					svGoogleTokenServer lServer = new svGoogleTokenServer(
							gCaptureIMEIActivity, mMessenger);

					sendhandlerMessage(mMessageStatus,
							"Adding on server...");
					lSuccess = lServer.insertDataInServer(lURLstock, "", lKey,
							lValue);

					// One initial attempt plus up to three retries: if every call fails,
					// lIteration goes 0, 1, 2, 3, giving four insert calls in all.
					int lIteration = 0;
					int mMaxTries = 3;

					while (lSuccess != 1 && lIteration < mMaxTries) {

						lSuccess = lServer.insertDataInServer(lURLstock, "",
								lKey, lValue);
						lIteration++;
					}

					if (lSuccess == 1) {
						sendhandlerMessage(mMessageStatus,
								"Added on server...");

					} else {
						// keep the entry offline for a later upload
						lValue.add("https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full");
						// Appends the feed URL as a value under an empty key, so the queued entry
						// records its destination.
						lKey.add("");

						SharedPreferences sp1 = gCaptureIMEIActivity
								.getSharedPreferences("com.lordalix.hlife.app",
										MODE_PRIVATE);

						String lOffline = "";
						String lKeys = "";
						String lValues = "";
						int lOfflineCount = 0;
						if (sp1 != null) {
							lOfflineCount = sp1.getInt("OfflineCountStock", 0);
							lOffline = sp1.getString("OfflineDataStock", "");
						}

						// Joins keys and values separately with "kkk". With keys uin,date and
						// values A,B this gives "uinkkkdate" and "AkkkB".
						lValues = lValue.get(0);
						lKeys = lKey.get(0);
						for (int li = 1; li < lValue.size(); li++) {
							lValues = lValues + "kkk"
									+ lValue.get(li);
							lKeys = lKeys + "kkk" + lKey.get(li);
						}

						// entries are separated by "####", keys and values by "###"
						String lData;
						// When the queue already holds entries, the new one is joined to them with
						// "####". An entry is stored as "keys###values", so the first entry has no
						// leading separator.
						if (lOfflineCount > 0) {
							lData = lOffline + "####" + lKeys + "###" + lValues;
						} else {
							lData = lKeys + "###" + lValues;
						}

						// The count is the number of queued entries and decides whether the next
						// entry needs the "####" prefix.
						lOfflineCount++;

						SharedPreferences.Editor editor = sp1.edit();
						editor.putString("OfflineDataStock", lData);
						editor.putInt("OfflineCountStock", lOfflineCount);
						// commit() writes synchronously, which is acceptable here because the code
						// runs on the worker thread.
						editor.commit();

						sendhandlerMessage(mMessageStatus,
								"Marked Offline.");

					}

				} catch (Exception ex) {
					sendhandlerMessage(mMessageStatus,
							"Error :" + ex.getMessage());

				} finally {
					bValidating = false;
				}
			}
		}).start();
	}

	/**
	 * Accepts request codes 0 and 1 with RESULT_OK. It shows the scanned text in the IMEI field
	 * through the handler, then processes that text directly rather than re-reading the field.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (requestCode == 0 || requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

				// Handle successful scan
				lLastIME = contents;
				sendhandlerMessage(mMessageIMEI,
						lLastIME);

				startProcessing(lLastIME);

			}
		}

	}

	void sendMessage(final String ppIMEI, final String ppMessage) {
		new Thread(new Runnable() {
			public void run() {
			}
		}).start();

	}

	/**
	 * Wraps the text in a Bundle under "message" and sets arg1 to the kind. A kind with no
	 * matching case is ignored by the handler.
	 */
	public void sendhandlerMessage(int ppArg, String ppMessage) {
		Message msg1 = new Message();
		Bundle objBundle = new Bundle();
		objBundle.putString("message", ppMessage);
		msg1.setData(objBundle);
		msg1.arg1 = ppArg;

		gMessageHandler.sendMessage(msg1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

	/**
	 * Called on the handler's thread, so it can update the status view directly.
	 */
	public void sendStatusMessage(String ppStr) {
		EditText lE = (EditText) findViewById(R.id.txtMessageStatus);
		lE.setText(ppStr);
	}
}

/*
 * Looks up the signed-in user's PJP link in a server spreadsheet feed, opens it with an
 * ACTION_VIEW intent and then closes the screen. onCreate sets up the layout, the handler and the
 * messenger, and starts a worker thread that calls loadStockData. That method queries rows
 * filtered by the user code stored in preferences and, on success, passes the second returned
 * value to openPJPLink. Status text from the worker reaches the screen through gMessageHandler as
 * type 1.
 */
package com.lordalix.hlife.pjp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.svDealerOrders.svDealerOrder;

import java.util.ArrayList;
import java.util.List;

public class svOpenPJP extends svUITemplateBlank {
	svOpenPJP gUpdateActivity;
	private static final int FILE_SELECT_CODE = 0;
	svHTMLTable mStockViewTable;

	/**
	 * Parallel lists filled by getDatafromServer: column names and the values that go with them.
	 */
	List<String> gHeaderValues = new ArrayList<String>();
	List<String> gValues = new ArrayList<String>();
	// ==========================================================//
	// Base Function
	// ==========================================================//

	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sv_layout_webview_combo);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		// On a recreated activity the lists are emptied; loadStockData also empties them before
		// each fetch.
		if (savedInstanceState != null) {
			gHeaderValues.clear();
			gValues.clear();
		}
		gUpdateActivity = svOpenPJP.this;

		mStockViewTable = new svHTMLTable(gUpdateActivity, 100);
		((TableRow)this.findViewById(R.id.tableRowFirstRow)).setVisibility(View.GONE);
		((Button) this.findViewById(R.id.btn_stock_update)).setText("Next");
		// The network call runs off the UI thread; only messages posted to the handler change the
		// status text.
		startPhotLoading();
	}

	protected void loadStockData() {
		try {
			gHeaderValues.clear();
			gValues.clear();
			
			sendhandlerMessage(1, "Reading Data...");

			SharedPreferences prefs = getSharedPreferences(
					"com.lordalix.hlife.app", MODE_PRIVATE);
			String lUserCode = null;

			if (prefs != null) {
				lUserCode = prefs.getString("code", "error");
			}

			svGoogleTokenServer mSpreadsheetToken = new svGoogleTokenServer(
					gUpdateActivity, mMessenger);
			// Filters rows with "uin=" plus the user code, which is "error" when no code is
			// stored. The result codes are read as 1 data found, 2 no data, 0 no connection, and
			// any other value a fetch failure.
			int lResult = mSpreadsheetToken
					.getDatafromServer(
							"https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/2/private/full",
							"uin=" + lUserCode, gHeaderValues, gValues, "",
							false);
			if (lResult == 1) {
				// The second value of the row holds the PJP link
				openPJPLink(gValues.get(1));

				sendhandlerMessage(1, "PJP Link extracted.");
			} else if (lResult == 2) {
				sendhandlerMessage(1, "No Data Found.");
			} else if (lResult == 0) {
				sendhandlerMessage(1, "Could Not Connect.");
			} else {
				sendhandlerMessage(1, "Unable to Fetch Data.");
			}

		} catch (Exception e) {

			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	}

	/**
	 * Hands the URL to whatever app handles ACTION_VIEW, then finishes so this screen is not left
	 * on the back stack.
	 */
	void openPJPLink(String lurl) {
		Intent webIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(lurl));
		startActivity(webIntent);
		finish();
	}

	
	private void startPhotLoading() {
		new Thread(new Runnable() {
			public void run() {
				loadStockData();
			}
		}).start();
	}

	// ==========================================================//
	// UIHandlers
	// ==========================================================//

	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(savedInstanceState);
	}

private void createMessageHandler() {
		// Only type 1 (status text) is handled here; any other type is ignored.
		gMessageHandler = new Handler() {
			public void handleMessage(final Message msg) {
				final Bundle bundle = msg.getData();
				final int actiontype = msg.arg1;

				switch (actiontype) {
				case 1: {
					sendStatusMessage(bundle.getString("message"));
					break;
				}
				default:
					break;
				}
			}
		};
	}

	void showDealerOrder() {

		startActivity(new Intent(gUpdateActivity, svDealerOrder.class));
		finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

}

/*
 * Shows a server-provided web page in a WebView and fills the page's focused field with text read
 * by an external barcode scanner. Loading starts on a background thread, which only posts code 2
 * to the activity's Handler; the Handler then configures the WebView and loads the page, so all
 * WebView work stays on the UI thread. Tapping the update button starts a scan; onActivityResult
 * forwards the scanned text as code 3, and the Handler injects it into the page with a javascript:
 * URL. Code 1 messages show status text.
 */
package com.lordalix.hlife.outlets;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.svDealerOrders.svDealerOrder;

import java.util.ArrayList;
import java.util.List;

public class svOpenSAP extends svUITemplateBlank {
	/**
	 * Self-reference used as the Context inside the anonymous Handler and for the table helper.
	 */
	svOpenSAP gUpdateActivity;
	svHTMLTable mStockViewTable;
	List<String> gHeaderValues = new ArrayList<String>();
	List<String> gValues = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sv_layout_webview_single);
		createMessageHandler();
		// The Messenger wraps gMessageHandler so background code can post coded messages back to
		// the thread that ran onCreate.
		mMessenger = new Messenger(gMessageHandler);
		if (savedInstanceState != null) {
			gHeaderValues.clear();
			gValues.clear();
		}
		gUpdateActivity = this;
		mStockViewTable = new svHTMLTable(gUpdateActivity, 100);
		// The page itself is not loaded here; the background thread asks the Handler to do it
		// through code 2.
		startPhotLoading();

	}

	protected void loadStockData() {
		try {
			// Code 2 is picked up by the Handler's case 2, which sets up and loads the WebView on
			// the UI thread.
			sendhandlerMessage(2, "");
		} catch (Exception ee) {
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	}

	private void startPhotLoading() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				loadStockData();
			}
		});
		thread.start();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler() {
		// Handler() with no arguments binds to the looper of the thread that calls
		// createMessageHandler, which is the UI thread because onCreate calls it.
		gMessageHandler = new Handler() {
			// Create handleMessage function
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("deprecation") Bundle b = msg.getData();
				switch (msg.arg1) {
				case 2:
					WebView wv = (WebView)findViewById(R.id.webViewData);
					// JavaScript stays enabled because case 3 later writes into the page through a
					// javascript: URL.
					wv.getSettings().setJavaScriptEnabled(true);
					wv.getSettings().setBuiltInZoomControls(true);
					// Overview mode together with a wide viewport lets the page start out fitted
					// to the screen width, and zoom lets the user enlarge it.
					wv.getSettings().setLoadWithOverviewMode(true);
					wv.getSettings().setUseWideViewPort(true);
					wv.getSettings().setSupportZoom(true);
					wv.getSettings().setSupportMultipleWindows(false);
					wv.loadUrl(svServerPaths.getSAPPage(gUpdateActivity));
					
					
					break;
				case 3:
					// Escape the scanned text so it stays a JavaScript string literal
					String scanned = b.getString("message");
					if (scanned != null)
						scanned = scanned.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
					// After escaping, a scan of A'B becomes A\'B inside the quotes, so the value
					// attribute of the page's active element is set to A'B.
					String jsUrl = "javascript:document.activeElement.setAttribute('value','"+ scanned + "');";
					WebView wv2 = (WebView)findViewById(R.id.webViewData);
					wv2.getSettings().setJavaScriptEnabled(true); 					
					wv2.requestFocus(View.FOCUS_DOWN);
					wv2.loadUrl(jsUrl);												
					break;
				case 1:
						sendStatusMessage(b.getString("message"));
					break;
				case 0:
				default:
					break;
				}
			}
		};
	}

	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		int id = view.getId();
		// Taps are debounced by 2000 ms: with the last accepted tap at 5000 ms, a tap at 6500 ms
		// is dropped and one at 7100 ms is accepted.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if (id == R.id.btn_stock_update) {			
			try{
				Intent intentScan = new Intent("com.google.zxing.client.android.SCAN");
                intentScan.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
                // Request code 0 equals FILE_SELECT_CODE, so the scan result reaches the first
                // case of onActivityResult.
                startActivityForResult(intentScan, 0);
			}catch(Exception ee){
				// If no installed app handles the scan intent, startActivityForResult throws; the
				// error is shown as status and the scanner's store listing opens instead.
				ee.printStackTrace();
				sendhandlerMessage(1,ee.getMessage());
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.zxing.client.android"));
				startActivity(browserIntent);
			}
		}
	}

	private static final int FILE_SELECT_CODE = 0;

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {

		case FILE_SELECT_CODE:
		case 1:
			// Cancelled scans are ignored, and only request codes 0 and 1 are handled.
			if (resultCode == RESULT_OK) {
				// Get the text read by the barcode scanner
				String s = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				// The raw scan text goes to case 3 of the Handler, which escapes it and writes it
				// into the page.
				sendhandlerMessage(3, s);
			}
			break;
		}
	}

	void showDealerOrder(String s) {

	}

	void showDealerOrder() {
		Intent in = new Intent(this, svDealerOrder.class);
		startActivity(in);
		// finish() removes this screen, so Back from the dealer order screen does not return here.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

}

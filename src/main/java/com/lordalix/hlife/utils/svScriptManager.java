/*
 * Fetches an HR document link from the server's callback script on a worker thread and opens it in
 * a viewer. onCreate reads the settings from the saved state or the intent, resolves the operation
 * and fetches once on first creation. runScript builds the query from stored credentials and sends
 * the result to the handler. Handler message 2 carries the link and starts an ACTION_VIEW intent,
 * message 1 updates the status line, and eDialogBoxMessage also shows a dialog.
 */
package com.lordalix.hlife.utils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svServerPaths;

import java.util.Locale;

/**
 * Fetches an HR document (salary slip, ESIC card, appointment or offer letter) through the
 * server's callback script and opens the link it returns. The operation comes from the extra
 * "Operation" or, when started without one, from the preference "scriptcommand". The document is
 * fetched at once; the button fetches it again.
 * The script is called as SERVERCALLBACK_API?user=&password=&type=&operation=&letterid= and
 * answers "SUCCESSIR" plus one separator character plus the document's URL.
 */
public class svScriptManager extends svUITemplateBlank {

	/**
	 * These fields come from the extras, or from the saved state after recreation, and are written
	 * back in onSaveInstanceState.
	 */
	String gOperation;
	String gTitle;
	String gSelector;
	String gBook;
	String gSheet;
	String gQuery;
	boolean gFixed;
	boolean gShowButton;
	svScriptManager gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_webview_combo);
		gUpdateActivity = this;
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		// Saved state is preferred over the intent. An empty Bundle is used when there is neither,
		// so the defaults below apply.
		Bundle lExtras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
		if (lExtras == null)
			lExtras = new Bundle();
		gOperation = lExtras.getString("Operation");
		gTitle = lExtras.getString("Title", "");
		gSelector = lExtras.getString("Selector", "Month ");
		gBook = lExtras.getString("Book", "");
		gSheet = lExtras.getString("Sheet", "");
		gQuery = lExtras.getString("Query", "");
		gFixed = lExtras.getBoolean("Fixed", false);
		gShowButton = lExtras.getBoolean("ShowButton", true);

		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		// Falls back to the "scriptcommand" preference. The value is then trimmed and upper-cased,
		// so " salary " becomes "SALARY".
		if (gOperation == null || gOperation.trim().length() == 0)
			gOperation = lPrefs.getString("scriptcommand", "");
		gOperation = gOperation.trim().toUpperCase(Locale.US);
		if (gTitle.length() > 0)
			setTitle(gTitle);

		((TextView) findViewById(R.id.txtSelector)).setText(gSelector);
		findViewById(R.id.tableRowFirstRow).setVisibility(View.GONE);
		Button lButton = (Button) findViewById(R.id.btn_stock_update);
		lButton.setText("Get Document");
		if (!gShowButton)
			lButton.setVisibility(View.GONE);
		// Only a fresh start fetches; a recreated screen waits for the button.
		if (savedInstanceState == null)
			runScript("");
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("Operation", gOperation);
		savedInstanceState.putString("Title", gTitle);
		savedInstanceState.putString("Selector", gSelector);
		savedInstanceState.putString("Book", gBook);
		savedInstanceState.putString("Sheet", gSheet);
		savedInstanceState.putString("Query", gQuery);
		savedInstanceState.putBoolean("Fixed", gFixed);
		savedInstanceState.putBoolean("ShowButton", gShowButton);
		super.onSaveInstanceState(savedInstanceState);
	}

	public void onStockMainClick(View v) {
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();
		if (v.getId() == R.id.btn_stock_update) {
			runScript("");
		}
	}

	/**
	 * Calls the script for gOperation (pLetterID names one document, "" the user's own) and opens
	 * the URL it answers with.
	 */
	protected void runScript(final String pLetterID) {
		// Dismissed by the worker after either outcome.
		final ProgressDialog lProgress = new ProgressDialog(gUpdateActivity);
		lProgress.setIndeterminate(true);
		lProgress.setMessage("Connecting to Server..");
		lProgress.show();

		new Thread(new Runnable() {
			public void run() {
				try {
					SharedPreferences lPrefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					// user, password and letterid are Uri-encoded, while type and operation are
					// appended as they stand.
					String lUrl = svServerPaths.SERVERCALLBACK_API + "?user=" + Uri.encode(lPrefs.getString("code", "-1"));
					lUrl += "&password=" + Uri.encode(lPrefs.getString("lastpassword", ""));
					lUrl += "&type=" + lPrefs.getString("funding", "");
					lUrl += "&operation=" + gOperation;
					lUrl += "&letterid=" + Uri.encode(pLetterID);

					sendhandlerMessage(1, "Getting document...");
					String lReply = svHTTPConn.readAuth(svServerPaths.serverURL(gUpdateActivity, lUrl), "YOUR_API_AUTH_KEY");
					// A null reply or one without "SUCCESSIR" is reported as a failure.
					if (lReply == null || !lReply.contains("SUCCESSIR")) {
						sendhandlerMessage(eDialogBoxMessage, "Unable to download");
					} else {
						// The offset 10 skips "SUCCESSIR" (nine characters) and the separator
						// after it. For example, "SUCCESSIR|abc" yields "abc".
						String lLink = lReply.substring(lReply.indexOf("SUCCESSIR") + 10).trim();
						// Message 2 makes the handler open the link on the UI thread.
						sendhandlerMessage(2, lLink);
					}
				} catch (Exception e) {
					sendhandlerMessage(eDialogBoxMessage, "Unable to download");
				}
				lProgress.dismiss();
			}
		}).start();
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String lText = msg.getData().getString("message");
				switch (msg.arg1) {
					case 1:
						sendStatusMessage(lText);
						break;
					case 2:
						sendStatusMessage("Opening " + lText);
						// Starting the viewer happens on the UI thread, because the worker only
						// posts the link.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(lText)));
						break;
					case eDialogBoxMessage:
						sendStatusMessage(lText);
						dialogBoxCallStandard(gUpdateActivity, lText);
						break;
				}
			}
		};
	}
}

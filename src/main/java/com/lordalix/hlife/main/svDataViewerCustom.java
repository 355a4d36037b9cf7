/*
 * Fetches sheet rows filtered by a code typed into an edit box. onCreate reads the book, sheet,
 * query, title, selector label and two flags from the intent or the saved bundle, picks a layout
 * and prefills the box with the stored user code. The update button starts a background load, and
 * an AtomicBoolean lets only one load run at a time. loadStockData fills gHeaderValues and gValues
 * through svMobileServer with no cache file. It then reports progress as type 1 messages and
 * success as a type 2 update message.
 */
package com.lordalix.hlife.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class svDataViewerCustom extends
		svUITemplateBlank {

	protected String gBookname;
	protected String gSheetName;
	protected String gQuery;
	protected List<String> gHeaderValues = new ArrayList<String>();
	protected List<String> gValues = new ArrayList<String>();

	svDataViewerCustom gUpdateActivity;

	boolean gFixed;
	boolean gNoSelector;

	protected svTable mStockViewTable;

	/**
	 * True while a loader thread runs; set by startLoading and cleared when that thread ends.
	 */
	private final AtomicBoolean gLoading = new AtomicBoolean(false);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These are defaults, replaced only when the matching key is present.
		gFixed = false;
		gNoSelector = false;

		String title;
		String lookupValues;

		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			gBookname = extras.getString("Book");
			gSheetName = extras.getString("Sheet");
			gQuery = extras.getString("Query");

			title = extras.getString("Title");
			lookupValues = extras.getString("Selector");

			if (extras.containsKey("Fixed"))
				gFixed = extras.getBoolean("Fixed");
			if (extras.containsKey("NoSelector"))
				gNoSelector = extras.getBoolean("NoSelector");
		} else {
			gBookname = savedInstanceState.getString("Book");
			gSheetName = savedInstanceState.getString("Sheet");
			gQuery = savedInstanceState.getString("Query");
			title = savedInstanceState.getString("Title");
			lookupValues = savedInstanceState.getString("Selector");

			if (savedInstanceState.containsKey("Fixed"))
				gFixed = savedInstanceState.getBoolean("Fixed");
			if (savedInstanceState.containsKey("NoSelector"))
				gNoSelector = savedInstanceState.getBoolean("NoSelector");
		}

		if (gFixed) {
			setContentView(R.layout.sv_layout_table_fixed);
		} else
			setContentView(R.layout.sv_layout_stock_update);

		try {
			this.setTitle(title);
		} catch (Exception e) {
		}

		String usertype = null;
		String usercode = null;

		SharedPreferences sharedPreferences = getSharedPreferences(
				"com.lordalix.hlife.app", Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			usertype = sharedPreferences.getString("type", null);
			usercode = sharedPreferences.getString("code", "error");
		}

		// The edit box starts with the stored user code, or with error when the preferences hold
		// no code.
		EditText txtCode = (EditText) findViewById(R.id.txt_outlet_code);

		txtCode.setText(usercode);
		Button btnView = (Button) findViewById(R.id.btn_stock_update);
		btnView.setText("Get Data");

		TextView txtLookup = (TextView) findViewById(R.id.TextView01);

		txtLookup.setText(lookupValues);

		// SBA users may not edit the code
		if ("SBA".equalsIgnoreCase(usertype)) {
			txtCode.setFocusable(false);

		} else {
			txtCode.setFocusable(true);

		}

		// With NoSelector the code box and its label are hidden, but loads still read whatever
		// text the box holds.
		if (gNoSelector) {
			txtCode.setVisibility(View.GONE);
			txtLookup.setVisibility(View.GONE);
		}
	}

	protected void startLoading() {
		// new Thread to load the data, unless one is still running
		if (!gLoading.compareAndSet(false, true)) {
			return;
		}
		Thread thread = new Thread(new Runnable() {
			public void run() {

				try {
					loadStockData();
				} finally {
					// Cleared in finally so an exception from the load cannot leave the flag set
					// and block later loads.
					gLoading.set(false);
				}

			}
		});

		thread.start();
	}

	protected void loadStockData() {
		try {
			gHeaderValues.clear();
			gValues.clear();

			EditText txtCode = (EditText) findViewById(R.id.txt_outlet_code);

			// The filter value is the edit box text, read on the worker thread.
			String selectedItem = txtCode.getText().toString();

			// An empty query fetches the whole sheet and ignores the box.
			if (gQuery.length() < 1) {
				if (svMobileServer.getDatafromServer(mMessenger, gBookname,
						gSheetName, "", gHeaderValues, gValues, "", false,"") == 1) {
					sendhandlerMessage(1, "Data Extracted..Adding to UI...");
				} else {
					sendhandlerMessage(1, "Unable to get data.");
					return;
				}
			} else {
				// Text starting with a digit is appended bare and other text in double quotes,
				// e.g. query code= with 123 gives code=123, and with ABC gives code="ABC"; empty
				// text makes charAt throw, which the catch below reports as poor connectivity.
				if (Character.isDigit(selectedItem.charAt(0))) {
					if (svMobileServer.getDatafromServer(mMessenger, gBookname,
							gSheetName, gQuery + selectedItem, gHeaderValues,
							gValues, "", false,"") == 1) {
						sendhandlerMessage(1, "Data Extracted..Adding to UI...");
					} else {
						sendhandlerMessage(1, "Unable to get data.");
						return;
					}
				} else {
					if (svMobileServer.getDatafromServer(mMessenger, gBookname,
							gSheetName, gQuery + "\"" + selectedItem + "\"",
							gHeaderValues, gValues, "", false,"") == 1) {
						sendhandlerMessage(1, "Data Extracted..Adding to UI...");
					} else {
						sendhandlerMessage(1, "Unable to get data.");
						return;
					}
				}
			}

			// Both progress notes use message type 1; type 2 then signals that the lists are
			// filled.
			sendhandlerMessage(1, "Initializing Input Form.");

			sendhandlerMessage(2, "update");

		} catch (Exception e) {
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		String lookupValues;

		EditText txtCode = (EditText) findViewById(R.id.txt_outlet_code);

		// The saved Selector is the typed code, so after recreation the label shows that code
		// rather than the original selector text.
		lookupValues = txtCode.getText().toString();

		String title = (String) this.getTitle();

		savedInstanceState.putString("Book", gBookname);
		savedInstanceState.putString("Sheet", gSheetName);
		savedInstanceState.putString("Query", gQuery);
		savedInstanceState.putString("Title", title);
		savedInstanceState.putString("Selector", lookupValues);
		savedInstanceState.putBoolean("Fixed", gFixed);
		savedInstanceState.putBoolean("NoSelector", gNoSelector);

		super.onSaveInstanceState(savedInstanceState);
	}

	public void onStockMainClick(View v) {
		super.onAttachedToWindow();

		int id = v.getId();

		// mis-clicking prevention, using threshold of 2 seconds
		if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000) {
			return;
		}

		// Refreshed for any click past the threshold; the AtomicBoolean in startLoading separately
		// blocks overlapping loads.
		mLastClickTime = SystemClock.elapsedRealtime();
		if (id == R.id.btn_stock_update) {

			startLoading();
		}
	}

	@Override
	protected void onDestroy() {

		// Only delegates, since this activity keeps no dialog to dismiss.
		super.onDestroy();
	}

}

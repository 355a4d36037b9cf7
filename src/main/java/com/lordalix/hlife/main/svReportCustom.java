/*
 * Shows a custom report in an svTable. The activity restores its comma-separated column labels
 * from the launch extras or saved state, and prefills the outlet field from shared preferences
 * according to the title in TextView01. Messages arrive through mMessenger at a handler built on
 * the main thread. On message 2 the handler lays out gHeaderValues and gValues either as
 * label/value rows or as a header row plus one row per record.
 */
package com.lordalix.hlife.main;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svTable;

public class svReportCustom extends svDataViewerCustom {

	/**
	 * Comma-separated labels, used in place of header names only when the string is longer than
	 * five characters.
	 */
	String gColumnValues;
	svReportCustom gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler must exist before the Messenger on the next line wraps it.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		gUpdateActivity = this;

		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			gColumnValues = extras.getString("Columnvalues");
		} else {
			gColumnValues = savedInstanceState
					.getString("Columnvalues");
		}

		mStockViewTable = new svTable(gUpdateActivity,100,
				R.id.layout_stock_table);
		String user_name = null;
		String user_level = null;
		String outletcode = null;

		SharedPreferences Settings = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);
		if (Settings != null) {
			user_level = Settings.getString("type", null);
			user_name = Settings.getString("name", user_level);
			outletcode = Settings.getString("outletcode", "error");
		}
		EditText txt_outlet = (EditText) findViewById(R.id.txt_outlet_code);
		// Levels are compared ignoring case, and the title branches below set focusability again,
		// e.g. an SBA user on a TL title ends up with a focusable field because SBA is not SSS.
		if (user_level.compareToIgnoreCase("SBA") == 0)
			txt_outlet.setFocusable(false);
		else
			txt_outlet.setFocusable(true);

		TextView txt_mEdit = (TextView) findViewById(R.id.TextView01);
		String name = (String) txt_mEdit.getText();
		// The title prefix picks what to prefill: OUTLET uses the stored outlet code, while TL and
		// RSM use the stored user name, which falls back to the level when no name is saved.
		if (name.toUpperCase().startsWith(
				"OUTLET")) {
			txt_outlet.setText(outletcode);

		} else if (name.toUpperCase().startsWith("TL")) {
			if (user_level.compareToIgnoreCase("SSS") == 0)
				txt_outlet.setFocusable(false);
			else
				txt_outlet.setFocusable(true);
			txt_outlet.setText(user_name);

		} else if (name.toUpperCase().startsWith("RSM")) {
			if (user_level.compareToIgnoreCase("APM") == 0)
				txt_outlet.setFocusable(false);
			else
				txt_outlet.setFocusable(true);
			txt_outlet.setText(user_name);
		}

		Button btn = (Button) findViewById(R.id.btn_stock_update);
		btn.setText("Update");


	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		savedInstanceState.putString("Columnvalues", gColumnValues);
		super.onSaveInstanceState(savedInstanceState);
	}



	@SuppressLint("HandlerLeak")
	private void createMessageHandler() {

		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String ResultMessageString;
				Bundle reply = msg.getData();

				switch (msg.arg1) {
				case 1:
					ResultMessageString = reply.getString("message");
					sendStatusMessage(ResultMessageString);
					break;
				case 2:
					String[] strcolumns;
					strcolumns = gColumnValues.split(",");
					// Equal sizes mean one record: each row pairs a label with its value, and this
					// branch hides no column.
					if (gHeaderValues.size() == gValues.size()) {
						for (int ii = 0; ii < gHeaderValues.size(); ii++) {
							mStockViewTable.createRow();
							if (gColumnValues.length() > 5) {
								mStockViewTable.addView(
										strcolumns[ii], Color.BLACK);
							} else
								mStockViewTable.addView(
										gHeaderValues.get(ii),
										 Color.BLACK);
							mStockViewTable.addView(gValues.get(ii),
									 Color.BLACK);
							mStockViewTable.addRow();
						}
					} else {
						int ii;
						int jj;
						// Several records of gHeaderValues.size() cells each, with integer
						// division ignoring a trailing partial record; a label of one character or
						// less hides its column in both the header row and the data rows.
						int numrows = gValues.size() / gHeaderValues.size();
						mStockViewTable.createRow();
						for (jj = 0; jj < gHeaderValues.size(); jj++) {
							if (gColumnValues.length() > 5) {
								if (strcolumns[jj].length() > 1)
										mStockViewTable.addView(strcolumns[jj],Color.BLACK);
							}
							else
								mStockViewTable.addView(
										gHeaderValues.get(jj), Color.BLACK);
						}
						mStockViewTable.addRow();
						ii = 0;
						for (int kk = 0; kk < numrows; kk++) {
							mStockViewTable.createRow();
							for (jj = 0; jj < gHeaderValues.size(); jj++) {
								if (gColumnValues.length() > 5) {
									if (strcolumns[jj].length() > 1)
											mStockViewTable.addView(gValues.get(ii + jj),Color.BLACK);
								} else
									mStockViewTable.addView(gValues.get(ii+ jj),Color.BLACK);
							}
							// Advances to the first cell of the next record.
							ii = ii + gHeaderValues.size();
							mStockViewTable.addRow();
						}
					}

					sendhandlerMessage(1, "Ready....");

					break;
				
				}

			}
		};

	}


}

/*
 * Shows one user's dealer universe visits for a chosen date as an HTML table in a WebView.
 * startLoading fetches rows on a background thread into the shared lists gHeaderValues and
 * gValues, and on success posts message code 23 with the text "update". customeLoader turns the
 * filled lists into markup: the rows come back as one flat list with header-count entries per row,
 * and each row is laid out cell by cell, with a nested model table for one column and a map
 * location for another. Failures are reported as dialog messages rather than thrown.
 */
package com.lordalix.hlife.dealeruniverse;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svUniverseVisits extends svReportCombo {

	svUniverseVisits gUpdateActivity;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gUpdateActivity = this;

		// Main table rendered into the layout_stock_table container; customeLoader resets and
		// refills it on each load.
		mStockViewTable = new svHTMLTable(this, R.id.layout_stock_table, true);

	}

	@Override
	protected void startLoading() {
		// The dialog is dismissed from the worker thread on both the success path and the
		// exception path.
		final ProgressDialog dialog = new ProgressDialog(gUpdateActivity);
		dialog.setIndeterminate(true);
		dialog.setMessage("Connecting to Server..");
		dialog.show();

		Thread downThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					// Clearing first keeps a reload from appending to earlier results.
					gHeaderValues.clear();
					gValues.clear();

					// The user id is the text before the first comma of the selected item; a null
					// selection throws and ends in the poor connectivity message.
					String userid = gSelectedItem.split(",")[0];

					String transmitdate = svUtilities.getFormattedDate(gCalDay,
							gCalMonth, gCalYear);
					getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

					String query = "date=" + transmitdate + " AND uin="
							+ userid;

					// Each month has its own book, dealer_universe_<month>_<year>, so a date is
					// looked up in the book for its own month and year.
					gBookname = "dealer_universe" + "_" + gCalMonth + "_"
							+ gCalYear;
					gSheetName = "data";

					int status = svMobileServer.getDatafromServer(mMessenger,
							gBookname, gSheetName, query, gHeaderValues,
							gValues, "", false, "");

					// Status 1 means data arrived, 0 means no connection, 2 means no rows; any
					// other value gives a generic failure message.
					if (status == 0) {
						sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
					} else if (status == 2) {
						sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
					} else if (status == 1) {
						sendhandlerMessage(23, "update");
					}

					else
						sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");

					dialog.dismiss();

				} catch (Exception e) {
					dialog.dismiss();
					sendhandlerMessage(eDialogBoxMessage,
							"Unable to load data.Poor connectivity.");
				}
			}
		});

		downThread.start();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void customeLoader() {
		// Index in the flat gValues list where the current row's values start.
		int currentoffset = 0;

		mStockViewTable.reset();

		mStockViewTable.createRow();
		mStockViewTable.addHView("UIN", Color.BLACK);
		mStockViewTable.addHView("Date", Color.BLACK);
		mStockViewTable.addHView("Time", Color.BLACK);
		mStockViewTable.addHView("KRO", Color.BLACK);
		mStockViewTable.addHView("New/Existing", Color.BLACK);
		mStockViewTable.addHView("Distributor", Color.BLACK);
		mStockViewTable.addHView("Linked", Color.BLACK);
		mStockViewTable.addHView("Dealer Code", Color.BLACK);
		mStockViewTable.addHView("Dealer Name", Color.BLACK);
		mStockViewTable.addHView("Owner Name", Color.BLACK);
		mStockViewTable.addHView("Mobile", Color.BLACK);
		mStockViewTable.addHView("Manual Address", Color.BLACK);
		mStockViewTable.addHView("Potential", Color.BLACK);
		mStockViewTable.addHView("ASP SP", Color.BLACK);
		mStockViewTable.addHView("ASP FP", Color.BLACK);
		mStockViewTable.addHView("Dealer Photo", Color.BLACK);
		mStockViewTable.addHView("Intex ASP SP", Color.BLACK);
		mStockViewTable.addHView("Intex ASP FP", Color.BLACK);
		mStockViewTable.addHView("IMEI", Color.BLACK);
		mStockViewTable.addHView("Location", Color.BLACK);
		
		
		mStockViewTable.addRow();

		// With no headers there is no row width, so the method returns before anything is loaded
		// into the WebView.
		if (gHeaderValues.size() == 0)
			return;

		// Integer division drops a trailing partial row; e.g. 20 headers and 65 values give 3 rows
		// starting at offsets 0, 20 and 40.
		int maxrows = gValues.size() / gHeaderValues.size();
		for (int i = 0; i < maxrows; i++) {
			mStockViewTable.createRow();

			// Only columns 2 to 18 of each row are shown, 17 cells per row.
			for (int j = 2; j <= 18; j++) {
				
				// Column 10 becomes a nested Model/Price/Quantity table. When it is empty, a blank
				// cell is added for it.
				if (j == 10) {
					String datavalue;
					datavalue = gValues.get(currentoffset + j);
					if (datavalue != null && datavalue.length() > 0 ) {
						// Model details are stored as lines of "--" separated groups of four
						svHTMLTable stockViewTable = new svHTMLTable(
								gUpdateActivity, R.id.layout_stock_table, true);
						stockViewTable.reset();
						stockViewTable.createRow();
						stockViewTable.addView("Model", Color.BLACK);
						stockViewTable.addView("Price", Color.BLACK);
						stockViewTable.addView("Quantity", Color.BLACK);
						stockViewTable.addRow();
						
						String values[] = gValues.get(currentoffset + j).split(
							"\n");
						for (int k = 0; k < values.length; k++) {
							// Lines shorter than five characters are skipped before splitting;
							// e.g. a lone "x--1" line adds no row.
							if( values[k].length() < 5)
								continue;
							String modeldet[] = values[k].split("--");
							// Fields are read in groups of four, an incomplete last group is
							// skipped, and the first field of a group is not shown.
							// "x--M1--500--2" gives Model M1, Price 500, Quantity 2.
							for (int l = 0; l + 3 < modeldet.length; l = l + 4) {
								stockViewTable.addView(TextUtils.htmlEncode(modeldet[l + 1]), Color.BLACK);
								stockViewTable.addView(TextUtils.htmlEncode(modeldet[l + 2]), Color.BLACK);
								stockViewTable.addView(TextUtils.htmlEncode(modeldet[l + 3]), Color.BLACK);
								stockViewTable.addRow();
							}
						}
						stockViewTable.closetable();

						// The nested markup is added without HTML encoding so that it renders as a
						// table.
						datavalue = stockViewTable.getData();

						
						mStockViewTable.addView(datavalue, Color.BLACK);
					} else {
						mStockViewTable.addView(" ", Color.BLACK);
					}
				} else if (j == 15) {

					// A null value throws on split, and the catch below turns that into a blank
					// cell as well.
					String location = gValues.get(currentoffset + j);

					// Column 15 must hold at least three comma-separated numbers: latitude,
					// longitude and accuracy. Fewer parts or non-numeric text show a blank cell.
					Double latitude;
					Double longitude;
					try {
						String gpscord[] = location.split(",");

						latitude = Double.parseDouble(gpscord[0]);
						longitude = Double.parseDouble(gpscord[1]);
						Double accuracy = Double.parseDouble(gpscord[2]);
					} catch (RuntimeException e) {
						mStockViewTable.addView(" ", Color.BLACK);
						// continue skips addLocation, so exactly one cell is added for this
						// column.
						continue;
					}

					mStockViewTable.addLocation(latitude, longitude,
							Color.BLACK);
					
				} else {
					// String.valueOf turns a null value into the text null; encoding stops cell
					// text from being read as markup.
					mStockViewTable.addView(TextUtils.htmlEncode(String
							.valueOf(gValues.get(currentoffset + j)))
							+ " ", Color.BLACK);
				}

			}

			// Advance by the full header count, not by the 17 shown columns, to reach the next
			// row.
			currentoffset = currentoffset + gHeaderValues.size();

			mStockViewTable.addRow();
		}// all rows

		mStockViewTable.closetable();

		// The CSS from svUtils goes into the head so the table styles apply.
		String header = "<html><head>" + svUtils.getCSSForTable()
				+ "</head><body>";
		String footer = "</Body></HTML>";
		String summarytable = header + mStockViewTable.getData() + footer;

		// getBytes uses the platform charset, which is UTF-8 on Android and matches the charset
		// passed to loadData; Base64 lets loadData take characters such as # and % without
		// escaping.
		String webData = Base64.encodeToString(summarytable.getBytes(),
				Base64.DEFAULT);

		WebView webView = (WebView) this.findViewById(R.id.webViewData);
		webView.loadData(webData, "text/html; charset=utf-8", "base64");

	}

}

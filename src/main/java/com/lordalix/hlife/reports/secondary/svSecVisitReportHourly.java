/*
 * Shows a drill-down visit report in a WebView, one screen per level. startLoading fetches rows on
 * a background thread, passing the inherited gHeaderValues and gValues lists to the server call,
 * and then posts eCustomLoader. customeLoader reads those lists as a flat row-major grid and
 * renders an HTML table. At levels 2 to 6 each row is clickable through the JavaScript bridge
 * named "ok", and processClick opens this same activity one level deeper, filtered by the tapped
 * row's id. Level 7 renders per-visit detail, and its clicks are ignored.
 */
package com.lordalix.hlife.reports.secondary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svSecVisitReportHourly extends svReportCombo {
	svSecVisitReportHourly gSalesUpdateActivity;
	/**
	 * Report depth. Levels 2 to 6 get a summary table whose first header is a role name; level 7
	 * gets the visit list. The level also picks the data source and the click behaviour.
	 */
	int gLevelValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gSalesUpdateActivity = this;
		mStockViewTable = new svHTMLTable(gSalesUpdateActivity,
				R.id.layout_stock_table, true);

		if (savedInstanceState == null) {
			// On first creation the level comes from the launching intent, so getExtras() must not
			// be null. A missing "Level" key yields 0.
			gLevelValue = this.getIntent().getExtras().getInt("Level");
		} else {
			gLevelValue = savedInstanceState.getInt("Level");
		}
		// Runs on every creation, including recreation, so the table is rebuilt from a fresh
		// fetch.
		startLoading();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeps the level across recreation; onCreate reads it back from the same key.
		outState.putInt("Level", gLevelValue);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void startLoading() {
		ProgressDialog progressDialog = new ProgressDialog(gSalesUpdateActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Connecting to Server..");
		progressDialog.show();
		// Network calls run off the UI thread. Results reach the UI only through
		// sendhandlerMessage, and every exit path dismisses the dialog.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int result = 0;
				// The level doubles as the worksheet index in the feed URL. For example, level 4
				// reads worksheet 4 of book gBookname. Only levels other than 7 use this URL.
				String mainURL = "https://spreadsheets.google.com/feeds/list/"
						+ gBookname + "/" + gLevelValue + "/private/full";
				// Level 7 reads a monthly sheet named storelocation_<month>_<year> and narrows
				// gQuery to today's formatted date.
				if (gLevelValue == 7) {
					String DATE = "";
					int mDay = svUtilities.getDay();
					String mMonth = svUtilities.getMonth();
					int mYear = svUtilities.getYear();
					DATE = svUtilities.getFormattedDate(mDay,
							Integer.parseInt(mMonth), mYear);
					String mSheetName = "storelocation" + "_" + mMonth + "_" + mYear;
					String query = gQuery;
					query = query + " AND date=" + DATE;

					result = svMobileServer.getDatafromServer(mMessenger, mSheetName,
							"data", query, gHeaderValues, gValues, "",
							new Boolean(false), "");
					// Any result other than 1 ends the fetch with one generic message. No render
					// is requested.
					if (result != 1) {
						progressDialog.dismiss();
						sendhandlerMessage(eDialogBoxMessage, "Unable to get data.");
						return;
					}
				} else {
					svGoogleTokenServer mServer = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
					result = mServer.getDatafromServer(mainURL, gQuery,
							gHeaderValues, gValues, "", new Boolean(false));
					if (result != 1) {
						// Result codes: 1 means success, 2 means no matching rows, and 0 means no
						// connection. Any other value gets a generic failure message.
						if (result == 2) {
							sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
						} else if (result == 0) {
							sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
						} else {
							sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
						}
						progressDialog.dismiss();
						return;
					}
				}
				// Reached only when result is 1, so rendering is requested only after a successful
				// fetch.
				sendhandlerMessage(eCustomLoader, "update");

				progressDialog.dismiss();
			}
		});
		thread.start();
	}

	@Override
	protected void customeLoader() {
		// Rebuilds the whole table from gHeaderValues and gValues. Each record takes
		// gHeaderValues.size() consecutive entries in gValues.
		mStockViewTable.reset();
		mStockViewTable.createRow();
		String mData = "";
		if (gLevelValue == 7) {
			mStockViewTable.addHView("Time", Color.BLACK);
			mStockViewTable.addHView("Outlet", Color.BLACK);
			mStockViewTable.addHView("Outlet Code", Color.BLACK);
			mStockViewTable.addHView("Distributor", Color.BLACK);
			mStockViewTable.addHView("Microdistributor", Color.BLACK);
			mStockViewTable.addHView("Outlet Target", Color.BLACK);
			mStockViewTable.addHView("Counter Vol", Color.BLACK);
			mStockViewTable.addHView("Counter Value", Color.BLACK);
			mStockViewTable.addHView("      Order       ", Color.BLACK);
			mStockViewTable.addHView("Total", Color.BLACK);
			mStockViewTable.addHView("Remarks", Color.BLACK);
			mStockViewTable.addHView("Dealer Remarks", Color.BLACK);
			mStockViewTable.addHView("Address", Color.BLACK);
			mStockViewTable.addHView("Location", Color.BLACK);
			mStockViewTable.addHView("IMEI", Color.BLACK);
			mStockViewTable.addHView("Stock", Color.BLACK);
			mStockViewTable.addHView("Total Stock", Color.BLACK);

			mStockViewTable.addRow();

			int searchSize = 0;
			int mWidth = gHeaderValues.size();
			// Integer division gives the record count; for example, 34 values with 17 headers give
			// 2 rows, and a partial tail is dropped. An empty header list makes this divide by
			// zero.
			searchSize = gValues.size() / mWidth;
			int readPos = 0;
			for (int mLoop = 0; mLoop < searchSize; mLoop++) {
				mStockViewTable.createRow();
				// Columns 2 through 18 give 17 cells, one per header above. Columns 0 and 1 are
				// not shown at this level.
				for (int mLoop_1 = 2; mLoop_1 <= 18; mLoop_1++) {
					// Column 10 holds order lines and becomes a nested Model/Price/Quantity table.
					// It adds a cell only when the value is non-empty.
					if (mLoop_1 == 10) {
						mData = gValues.get(readPos + mLoop_1);
						if (mData != null && mData.length() > 0) {
							svHTMLTable priceTable = new svHTMLTable(
									gSalesUpdateActivity,
									R.id.layout_stock_table, true);
							priceTable.reset();
							priceTable.createRow();
							priceTable.addView("Model", Color.BLACK);
							priceTable.addView("Price", Color.BLACK);
							priceTable.addView("Quantity", Color.BLACK);
							priceTable.addRow();
							mData = gValues.get(readPos + mLoop_1);
							String[] columns = mData.split("\n");
							for (int lCol_1 = 0; lCol_1 < columns.length; lCol_1++) {
								String[] rows = columns[lCol_1].split("--");
								// Each line splits on "--" into groups of four, and the first
								// piece of each group is skipped. For example, "x--A1--100--2"
								// gives Model A1, Price 100, Quantity 2. The piece count must be a
								// multiple of four, or indexing past the end throws.
								for (int lRows = 0; lRows < rows.length; lRows += 4) {
									priceTable.addView(htmlText(rows[lRows + 1]),
											Color.BLACK);
									priceTable.addView(htmlText(rows[lRows + 2]),
											Color.BLACK);
									priceTable.addView(htmlText(rows[lRows + 3]),
											Color.BLACK);
									priceTable.addRow();
								}
							}
							priceTable.closetable();
							mStockViewTable.addView(priceTable.getData(),
									Color.BLACK);
						}
					} else if (mLoop_1 == 15) {
						// Column 15 holds "latitude,longitude,accuracy", for example
						// "12.5,77.6,20". Fewer than three parts, or a non-numeric part, throws.
						// Only latitude and longitude reach the cell.
						String value = gValues.get(readPos + mLoop_1);
						String[] tmpValue = value.split(",");
						Double latitude = Double.parseDouble(tmpValue[0]);
						Double longitude = Double.parseDouble(tmpValue[1]);
						Double accuracy = Double.parseDouble(tmpValue[2]);
						mStockViewTable.addLocation(latitude, longitude,
								Color.BLACK);
					} else {
						mStockViewTable.addView(htmlText(gValues.get(readPos + mLoop_1)
								+ " "), Color.BLACK);
					}
				}
				// Steps to the next record's first entry in the flat list.
				readPos = readPos + gHeaderValues.size();
				mStockViewTable.addRow();
			}
		} else {
			// The first header names the role listed at this level. Rows then carry column 1 under
			// it and columns 2 to 6 under Today through Reportess.
			if (gLevelValue == 2) {
				mStockViewTable.addHView("ZSM", Color.BLACK);
			} else if (gLevelValue == 3) {
				mStockViewTable.addHView("RSM", Color.BLACK);
			} else if (gLevelValue == 4) {
				mStockViewTable.addHView("ASM", Color.BLACK);
			} else if (gLevelValue == 5) {
				mStockViewTable.addHView("TSM", Color.BLACK);
			} else if (gLevelValue == 6) {
				mStockViewTable.addHView("TSM", Color.BLACK);
			}
			mStockViewTable.addHView("Today", Color.BLACK);
			mStockViewTable.addHView("MTD", Color.BLACK);
			mStockViewTable.addHView("Dealers", Color.BLACK);
			mStockViewTable.addHView("Days", Color.BLACK);
			mStockViewTable.addHView("Reportess", Color.BLACK);

			mStockViewTable.addRow();

			int searchSize = 0;
			int mWidth = gHeaderValues.size();
			searchSize = gValues.size() / mWidth;
			mStockViewTable.addRow();
			int readPos = 0;
			// Slot k holds the sum of column k+1, so slots 1 to 5 hold columns 2 to 6, and slots 0
			// and 6 stay zero.
			int[] mTotal = { 0, 0, 0, 0, 0, 0, 0 };
			for (int mLoop = 0; mLoop < searchSize; mLoop++) {
				// Column 0 is the row's id. Tapping the row calls the "ok" bridge with that id,
				// which is escaped so it cannot end the quoted JavaScript string or the HTML
				// attribute.
				mStockViewTable.createInterfaceRow("onclick=ok.performClick('"
						+ jsStringContent(gValues.get(readPos + (0))) + "')");

				mStockViewTable.addLView(htmlText(gValues.get(readPos + 1)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(readPos + 2)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(readPos + 3)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(readPos + 4)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(readPos + 5)), Color.BLACK);

				mStockViewTable.addView(htmlText(gValues.get(readPos + 6)), Color.BLACK);
				for (int mLoop_1 = 2; mLoop_1 < 7; mLoop_1++) {
					String value = gValues.get(readPos + mLoop_1);
					mTotal[mLoop_1 - 1] += svUtils.toINT(value);
				}
				readPos = readPos + gHeaderValues.size();
				mStockViewTable.addRow();
			}
			mStockViewTable.createRow();
			mStockViewTable.addView("Total", Color.BLACK);
			// Prints slots 1 to 5 under Today through Reportess. For example, Today values 3 and 5
			// give a total of 8.
			for (int mLoop = 1; mLoop < 6; mLoop++) {
				mStockViewTable.addView("" + mTotal[mLoop], Color.BLACK);
			}
			mStockViewTable.addRow();

			
		}
		mStockViewTable.closetable();

		String html = "<html><head>" + svUtils.getCSSForTable()
				+ "</head><body>" + mStockViewTable.getData()
				+ "</Body></HTML>";
		// Base64 for loadData keeps characters such as '#' or '%' in the
		// data from being read as URL syntax.
		String encodedHtml = Base64.encodeToString(html.getBytes(), Base64.DEFAULT);
		WebView myWebView = (WebView) this.findViewById(R.id.webViewData);
		// The onclick handlers need JavaScript enabled. The "ok" object forwards each call to
		// processClick for drill-down.
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void performClick(String strng) {
				processClick(strng);
			}
		}, "ok");
		myWebView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
	}

	/**
	 * Returns null for null input. Otherwise it escapes HTML special characters, so "A&B" becomes
	 * "A&amp;B".
	 */
	private static String htmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	private static String jsStringContent(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z')
					|| (c >= 'a' && c <= 'z')) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int p = hex.length(); p < 4; p++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	@Override
	protected void processClick(String userId) {
		// Level 7 is the deepest level, so clicks there open nothing.
		if (gLevelValue == 7) {
			return;
		}
		SharedPreferences mPrefs = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);
		String dashBoardPath = null;
		if (mPrefs != null) {
			dashBoardPath = mPrefs.getString("sheetinurl", "");
		}
		Intent visitReport = new Intent(this, svSecVisitReportHourly.class);
		if (gLevelValue == 7) {
			visitReport.putExtra(
					"Book",
					dashBoardPath.replace(
							"https://spreadsheets.google.com/feeds/list/", "")
							.replace("/2/private/full", ""));
		} else {

			visitReport.putExtra("Book",
					"YOUR_SPREADSHEET_ID");
		}
		// Opens this same activity one level down. For example, tapping id R12 at level 3 opens
		// level 4 with Query "rsmid=R12".
		visitReport.putExtra("Level", gLevelValue + 1);
		if (gLevelValue == 2) {
			visitReport.putExtra("Query", "zsmid=" + userId);
		} else if (gLevelValue == 3) {
			visitReport.putExtra("Query", "rsmid=" + userId);
		} else if (gLevelValue == 4) {
			visitReport.putExtra("Query", "asmpid=" + userId);
		} else if (gLevelValue == 5) {
			visitReport.putExtra("Query", "tsmid=" + userId);
		} else if (gLevelValue == 6) {
			visitReport.putExtra("Query", "uin=" + userId);
		} else if (gLevelValue == 7) {
			visitReport.putExtra("Query", "uin=" + userId);
		}
		visitReport.putExtra("ShowButton", false);
		visitReport.putExtra("CustomLoader", true);
		visitReport.putExtra("Columnvalues", "");
		visitReport.putExtra("Selector", "");
		visitReport.putExtra("Fixed", true);
		visitReport.putExtra("NoSelector", true);
		visitReport.putExtra("Title", "Visit Summary");
		startActivity(visitReport);
	}

}

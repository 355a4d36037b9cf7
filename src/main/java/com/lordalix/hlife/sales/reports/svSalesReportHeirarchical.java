/*
 * Shows a drill-down sales report for one hierarchy level. startLoading fetches rows on a
 * background thread into the inherited gHeaderValues and gValues lists, and customeLoader renders
 * them as an HTML table in a WebView. gValues is a flat list with gHeaderValues.size() cells per
 * row. Level 15 shows a fixed outlet-visit layout. Other levels show a summary with a totals row,
 * and clicking a row reopens this activity one level deeper, filtered by that row's first cell.
 */
package com.lordalix.hlife.sales.reports;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class svSalesReportHeirarchical extends svReportCombo {
	/**
	 * Self reference used where an Activity context is needed inside the anonymous classes below.
	 */
	svSalesReportHeirarchical gSalesUpdateActivity;
	/**
	 * Hierarchy level that selects the data source, column layout and drill-down filter; read from
	 * the launching intent on first creation and from saved state afterwards.
	 */
	int gLevelValue;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;
		// Built before loading starts, so customeLoader always has a table to reset and fill.
		mStockViewTable = new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table, true);
		if( savedInstanceState == null )
			gLevelValue = getIntent().getExtras().getInt("Level");
		else
			gLevelValue = savedInstanceState.getInt("Level");

		// Loading runs on every creation, including recreation, so data is fetched again rather
		// than restored.
		startLoading();
	}

	@Override
	public void onSaveInstanceState(Bundle v) {
		v.putInt("Level", gLevelValue );
		super.onSaveInstanceState(v);
	}

	@Override
	protected void startLoading() {
		// Created on the UI thread and dismissed from the worker thread on every exit path,
		// success or failure.
		final ProgressDialog progressDialog = new ProgressDialog(gSalesUpdateActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Connecting to Server..");
		progressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String lurl;
				int lOK;
				int level = gLevelValue;

				// Level 20 reads today's store-location table from the mobile server, naming it by
				// month and year and narrowing gQuery to today's date.
				if(gLevelValue == 20) {
					int day = svUtilities.getDay();
					String month = svUtilities.getMonth();
					int year = svUtilities.getYear();
					String name = "storelocation_"+month+"_"+year;
					String date = svUtilities.getFormattedDate(day,Integer.parseInt(month),year);
					String query = gQuery + " AND date="+date;
					// Result 1 means rows were written into gHeaderValues and gValues; any other
					// value shows an error and stops.
					lOK = svMobileServer.getDatafromServer(mMessenger, name ,"data",query,gHeaderValues, gValues, "",false ,"");
					if(lOK != 1) {
						progressDialog.dismiss();
						sendhandlerMessage(eDialogBoxMessage, "Unable to get data.");
						return;
					}
					// Message 23 carries the "update" notice to the inherited handler; this worker
					// thread touches no views itself.
					sendhandlerMessage(23, "update");
					progressDialog.dismiss();
				} else {
						// Other levels read the Google spreadsheet feed, using the level number as
						// the worksheet index; for example, level 8 fetches worksheet 8 of
						// gBookname.
						lurl="https://spreadsheets.google.com/feeds/list/"+gBookname+"/"+level+"/private/full";
						svGoogleTokenServer mGoogleKeyServer = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);

						lOK = mGoogleKeyServer.getDatafromServer(lurl,gQuery,gHeaderValues,gValues,"",false);
						// Result codes: 2 means no rows, 0 means no connection, and any other
						// value apart from 1 is a generic failure.
						if(lOK != 1) {
							if(lOK == 2)
								sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
							else if(lOK == 0)
								sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
							else
								sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");

							progressDialog.dismiss();
							return;
						}
						sendhandlerMessage(23, "update");
						progressDialog.dismiss();
				}
			}
		}).start();
	}

	@Override
	protected void customeLoader() {

		// Reset first, so a second load does not append to the previous table.
		mStockViewTable.reset();
		mStockViewTable.createRow();

		if(gLevelValue == 15) {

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
			int loop=0;
			// Row count from the flat list: 60 values with 20 headers give 3 rows at offsets 0, 20
			// and 40, and integer division drops a partial trailing row.
			int size=gValues.size()/gHeaderValues.size();

			for(int i = 0; i < size ; i++,loop+=gHeaderValues.size() ) {
				mStockViewTable.createRow();
				// Columns 2 to 18 inclusive give the 17 cells matching the 17 headers above;
				// column 15 is the location.
				for(int j=2;j<=18;j++){
					if(j==15) {
						// location column holds "latitude,longitude,accuracy"
						String[] loc = gValues.get(loop+j).split(",");

						// Fewer than three comma-separated parts, or a non-numeric part, throws
						// here and stops the table from being built.
						Double latitude = Double.parseDouble(loc[0]);
						Double longitude = Double.parseDouble(loc[1]);
						Double.parseDouble(loc[2]);

						mStockViewTable.addLocation(latitude, longitude, Color.BLACK);
					} else{
						// Cells are HTML-escaped because they are concatenated straight into the
						// page markup.
						mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(loop+j)) + " ", Color.BLACK);
					}
				}
				mStockViewTable.addRow();
			}
		} else {

			// Only the first header depends on the level; levels 6 and 10 both label it UIN.
			if(gLevelValue == 7) {
				mStockViewTable.addHView("RH", Color.BLACK);
			} else  if(gLevelValue == 8) {
				mStockViewTable.addHView("BH", Color.BLACK);
			} else  if(gLevelValue == 9) {
				mStockViewTable.addHView("MO", Color.BLACK);
			} else  if(gLevelValue == 10) {
				mStockViewTable.addHView("UIN", Color.BLACK);
			} else  if(gLevelValue == 6) {
				mStockViewTable.addHView("UIN", Color.BLACK);
			}
			mStockViewTable.addHView("Reportess", Color.BLACK);
			mStockViewTable.addHView("Tgt AC", Color.BLACK);
			mStockViewTable.addHView("MTD AC", Color.BLACK);
			mStockViewTable.addHView("Tgt REF", Color.BLACK);
			mStockViewTable.addHView("MTD  Ref", Color.BLACK);
			mStockViewTable.addHView("MTD Air P", Color.BLACK);

			mStockViewTable.addRow();
			int gCurrIndex=0;
			int size=gValues.size()/gHeaderValues.size();
			mStockViewTable.addRow();

			// Only slots 1 to 6 are used, one per column summed below.
			int total[] = {0,0,0,0,0,0,0,0,0};

			String evalue="";
			for (int i = 0; i < size ; i++,gCurrIndex+=gHeaderValues.size() ){
				// The row's offset in gValues is embedded in the click handler, so processClick
				// receives the start of the clicked row; with 7 headers, the third row sends "14".
				mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + gCurrIndex + "')");
				evalue = TextUtils.htmlEncode(gValues.get(gCurrIndex+0));
				mStockViewTable.addLView(evalue, Color.BLACK);
				evalue = TextUtils.htmlEncode(gValues.get(gCurrIndex+1));
				mStockViewTable.addLView(evalue, Color.BLACK);

				evalue = TextUtils.htmlEncode(gValues.get(gCurrIndex+2));
				mStockViewTable.addView(evalue, Color.BLACK);
				evalue = TextUtils.htmlEncode(gValues.get(gCurrIndex+3));
				mStockViewTable.addView(evalue, Color.BLACK);
				evalue = TextUtils.htmlEncode(gValues.get(gCurrIndex+4));
				mStockViewTable.addView(evalue, Color.BLACK);
				evalue = TextUtils.htmlEncode(gValues.get(gCurrIndex+5));
				mStockViewTable.addView(evalue, Color.BLACK);
				evalue = TextUtils.htmlEncode(gValues.get(gCurrIndex+6));
				mStockViewTable.addView(evalue, Color.BLACK);

				for (int j = 1; j < 7; j++) {
					// svUtils.toINT turns each cell into a number, so values 5 and 7 in column 3
					// across two rows total 12.
					total[j]+=svUtils.toINT(gValues.get(gCurrIndex+j));
				}
				mStockViewTable.addRow();
			}
			// final total
			mStockViewTable.createRow();
			// The label fills the first column, so the six totals line up under columns 1 to 6.
			mStockViewTable.addView("Total", Color.BLACK);
			for (int j = 1; j < 7; j++) {
				mStockViewTable.addView(total[j] + "", Color.BLACK);
			}
			mStockViewTable.addRow();
		}
		mStockViewTable.closetable();

		String rawHtml = "<html>" +
				"<head>" +
				svUtils.getCSSForTable()+
				"</head>" +
				"<body>"+mStockViewTable.getData()+"</Body></HTML>";
		// Base64 encoding lets loadData take the page without its '#', '%' or '?' characters being
		// misread.
		String base64 = Base64.encodeToString(rawHtml.getBytes(),Base64.DEFAULT);

		WebView myWebView = (WebView) findViewById(R.id.webViewData);
		myWebView.getSettings().setJavaScriptEnabled(true);
		// Exposed to the page as "ok", matching the onclick code each row carries; the WebView
		// calls performClick on its own thread, not the UI thread.
		myWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void performClick(String s) {
				processClick(s);
			}
		}, "ok");
		myWebView.loadData(base64,"text/html; charset=utf-8", "base64");

	}

	@Override
	protected void processClick(String index) {
		// Rows at level 11 do not drill down.
		if(gLevelValue == 11)
			return;

		getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

		// index is already the offset of the clicked row in gValues
		final int in = svUtils.toINT(index);
		int key =  0;

		// With key 0, this reads the clicked row's first cell, the value used to filter the next
		// level.
		String rh = gValues.get(key + in);
		Intent i;
		i = new Intent(this, svSalesReportHeirarchical.class);
		i.putExtra("Book", "YOUR_SPREADSHEET_ID");
		// The child opens one level deeper; clicking a row at level 7 opens level 8, filtered by
		// rh.
		i.putExtra("Level", gLevelValue+1);
		if(gLevelValue == 7) {
			// Names are quoted in the query, while uin at levels 6 and 10 is passed unquoted.
			i.putExtra("Query", "rh=\"" + rh + "\"");
		} else  if(gLevelValue == 8) {
			i.putExtra("Query", "bh=\"" + rh + "\"");
		} else  if(gLevelValue == 9) {
			i.putExtra("Query", "mo=\"" + rh + "\"");
		} else  if(gLevelValue == 10) {
			i.putExtra("Query", "uin=" + rh);
		} else  if(gLevelValue == 6) {
			i.putExtra("Query", "uin=" + rh);
		}

		// The remaining extras set up the inherited report screen for a custom-loaded, fixed
		// table.
		i.putExtra("ShowButton", false);
		i.putExtra("CustomLoader", true);
		i.putExtra("Columnvalues", "" );
		i.putExtra("Selector", "" );
		i.putExtra("Fixed", true );
		i.putExtra("NoSelector", true);
		i.putExtra("Title", "Sales Summary");
		startActivity(i);
	}
}

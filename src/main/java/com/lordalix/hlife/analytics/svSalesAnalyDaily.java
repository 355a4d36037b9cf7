/*
 * Shows one month of daily records for one UIN as an HTML table. callbackBeforeLoad sets the
 * workbook, sheet and query that the base report class uses to fill gValues. customeLoader then
 * turns gValues into a UIN row, a header row and one row per day of gCalMonth/gCalYear, showing a
 * photo thumbnail, a time or a map location depending on the sheet name.
 */
package com.lordalix.hlife.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.Calendar;

public class svSalesAnalyDaily extends svReportCombo {

	/**
	 * Self reference passed as the Context when building the table and when loading its HTML.
	 */
	svSalesAnalyDaily gSalesUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gSalesUpdateActivity = this;
		mStockViewTable = new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table, true);
	}

	@Override
	protected boolean callbackBeforeLoad() {
		SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		String outletCode = sharedPref.getString("outletcode", "error");
		String type = sharedPref.getString("internaltype", "error");

		// The workbook is named per month, e.g. month 3 gives gBookAppend followed by "3_" and the
		// year.
		gBookname = gBookAppend + gCalMonth + "_" + gCalYear;
		gSheetName = "Worksheet";
		gCacheFile = "";
		gQuery = "date=\"" + svUtilities.getFormattedDateDayFront(gCalDay, gCalMonth, gCalYear) + "\"";
		if (type.compareToIgnoreCase("DEALER") == 0) {
			gQuery += " AND dealercode=\"" + outletCode + "\"";
		} else {
			// Non-dealer users replace the whole date query with the first comma field of the
			// selected item, e.g. "1234,Name" gives uin=1234.
			gQuery = "uin=" + gSelectedItem.split(",")[0];
		}
		return true;
	}



	@Override
	protected void customeLoader() {

		String[] rec;

		mStockViewTable.reset();
		mStockViewTable.createRow();
		mStockViewTable.addView("UIN", Color.BLACK);
		// Row 0 of gValues holds the UIN; this method never reads row 1, and day d comes from row
		// d + 1.
		mStockViewTable.addView(gValues.get(0), Color.BLACK);
		mStockViewTable.addRow();

		mStockViewTable.createRow();
		mStockViewTable.addHView("Day<br>Status", Color.BLACK);
		if (gSheetName.contains("links")) {
			mStockViewTable.addHView("Photo", Color.BLACK);		
		} else if (gSheetName.contains("time")) {
			mStockViewTable.addHView("Time", Color.BLACK);			
		} else if (gSheetName.contains("location")) {
			mStockViewTable.addHView("Location", Color.BLACK);			
		}
		mStockViewTable.addRow();
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, gCalYear);
		cal.set(Calendar.MONTH, gCalMonth - 1);
		// Month length uses gCalYear with gCalMonth - 1, since Calendar months start at 0, so
		// February gets 28 or 29 days by the year being viewed.
		int lastday = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		try {
			for (int i = 1; i <= lastday; i++) {
				rec = gValues.get(i + 1).toString().split(",");
				mStockViewTable.createRow();
				if (gSheetName.contains("links")) {
					mStockViewTable.addView(i + "<br>Photo sent", Color.BLACK);
					String imgLink = rec[0];
					// Links of the form ...?id=ABC are rewritten to a thumbnail URL for id ABC;
					// other links are used as they are.
					if (imgLink.contains("?id=")) {
						imgLink = imgLink.split("\\?id=")[1];
						imgLink = "https://drive.google.com/thumbnail?authuser=0&sz=w240&id=" + imgLink;
					}
					mStockViewTable.addImage(imgLink);	
				} else if (gSheetName.contains("time")) {
					mStockViewTable.addView("" + i, Color.BLACK);
					mStockViewTable.addView(gValues.get(i + 1), Color.BLACK);				 
				} else if (gSheetName.contains("location")) {
					// The first two comma fields are read as latitude and longitude; a non-numeric
					// value throws and ends the loop.
					Double mLatitude = Double.parseDouble(rec[0]);
					Double mLongitude = Double.parseDouble(rec[1]);
					mStockViewTable.addView(i + "<br>" + gValues.get(i + 1), Color.BLACK);				 
					mStockViewTable.addLocation(mLatitude, mLongitude, Color.BLACK);
				}
				mStockViewTable.addRow();
			}
		} catch (Exception ex) {
			// Any failure stops the remaining days and is shown as a status message, but the table
			// is still closed and loaded below.
			sendhandlerMessage(1, ex.getMessage());
		}

		mStockViewTable.closetable();

		loadDataHTMLWithInterfaceCSS(gSalesUpdateActivity, true);

	}
}

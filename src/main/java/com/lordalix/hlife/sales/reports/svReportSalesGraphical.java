/*
 * Picks a page of the pan-India sales sheet URL from the stored user type and loads it through
 * svDataLoader with a query and a date-stamped cache name. When the loader reports its first
 * completed load, it draws a plain table. The table has a header row from mHeaders, followed by
 * mValues split into rows of that width.
 */
package com.lordalix.hlife.sales.reports;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.template.svContext;
import com.lordalix.hlife.template.svDataLoader;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utilities.svUtilities;

/**
 * Loads one page of the pan-India sales sheet, chosen by the user's type, and lists its rows.
 */
public class svReportSalesGraphical extends svContext {
	
	svReportSalesGraphical gSalesUpdateActivity;
	svDataLoader mDataLoader;
	int mLevel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_main_analytics);
		gSalesUpdateActivity = this;
		mDataLoader = new svDataLoader(this);
		loadData();
		mLevel = 0;
	}
	
	void loadData() {
		// A fresh loader replaces the one made in onCreate.
		mDataLoader = new svDataLoader(gSalesUpdateActivity);
		String url = svServerPaths.APP_SALESREPORTDHEET_PANINDIA;
		int nsheet = 0;
		String query;
		SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		String mycode = pref.getString("code","0");
		String mytype = pref.getString("type","0");
		
		// The default query filters by the user's code; only HO replaces it.
		query = "uin="+mycode;
		
		// The first types are matched exactly, ignoring case. HPC, DSO and RSO are case-sensitive
		// substrings. An unmatched type keeps page 0. For example, "BH" selects page 3.
		if ( mytype.compareToIgnoreCase("HO") == 0 ) {
			nsheet = 2;
			mLevel = 2;
			query = "ho=100";
		} else if ( mytype.compareToIgnoreCase("RH") == 0 ) {
			nsheet = 2;
		} else if ( mytype.compareToIgnoreCase("BH") == 0 ) {
			nsheet = 3;
		} else if ( mytype.compareToIgnoreCase("RRMO") == 0 ) {
			nsheet = 4;
		} else if ( mytype.compareToIgnoreCase("MO") == 0 ) {
			nsheet = 5;
		} else if ( mytype.compareToIgnoreCase("EXTRA") == 0 ) {
			nsheet = 6;
		} else if ( mytype.compareToIgnoreCase("Extra2") == 0 ) {
			nsheet = 7;
		} 
		else if ( mytype.contains("HPC") || mytype.contains("DSO") || mytype.contains("RSO") ) {
			nsheet = 8;
		}
		
		// For example, BH turns ".../1/private/full" into ".../3/private/full". A URL without that
		// text stays unchanged.
		url = url.replace("1/private/full", nsheet+"/private/full");
		String cachename = "saledataallg"+mytype+mycode+svUtilities.getCompleteDate();
		// The cache name joins type, code and today's date, and that file is deleted before
		// loading starts.
		svFileSystem.deleteFile(cachename);
		
		mDataLoader.loadData(url, query,cachename);
	}
	
	@Override
	protected void loadFinished(int iLoadCount) {
		// Only the first completed load draws the table.
		if ( iLoadCount == 1 ) {
			customeLoader();
		} 
	}
	
	protected void processClick(String data) {
		Toast.makeText(gSalesUpdateActivity, data, Toast.LENGTH_SHORT).show();
	}
	
	protected void menu_save() {
		
	}
	
	protected void customeLoader() {
		
		// A header row of the sheet's columns, then one row per loaded record (row after row in mValues).
		svTable lTable = new svTable(gSalesUpdateActivity, 100, R.id.layout_stock_table);
		int lColumns = mDataLoader.mHeaders.size();
		lTable.createRow();
		for (int lIndex = 0; lIndex < lColumns; lIndex++)
			lTable.addView(mDataLoader.mHeaders.get(lIndex), Color.BLACK);
		lTable.addRow();
		// mValues is flat, so lRow moves one row width at a time. For example, 4 headers and 12
		// values give rows starting at 0, 4 and 8.
		for (int lRow = 0; lRow < mDataLoader.mValues.size(); lRow += lColumns) {
			lTable.createRow();
			for (int lIndex = 0; lIndex < lColumns; lIndex++)
				lTable.addView(mDataLoader.mValues.get(lRow + lIndex), Color.BLACK);
			lTable.addRow();
		}
	}
	
}

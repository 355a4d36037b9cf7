/*
 * Shows a sales report for one level of a management hierarchy: it fetches the level's data on a
 * background thread and renders it as an HTML table in a web view. onCreate takes the level from
 * the launching intent or from saved state and calls startLoading. startLoading's worker thread
 * passes gHeaderValues and gValues to a server call, either the mobile server's dated
 * store-location table (level 20) or the spreadsheet worksheet numbered by the level, and then
 * posts message 23. customeLoader reads gValues as one flat row-major list whose row width is
 * gHeaderValues.size(), building a visit table at level 20 and seven target and mix sections
 * otherwise. Each section row carries its start offset in an onclick call, and processClick turns
 * that offset into a filter query and opens this activity again one level deeper.
 */
package com.lordalix.hlife.sales.reports;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svSalesReportHeirarchy extends svReportCombo{

	/**
	 * Hierarchy level of this screen: 20 selects the store-location visit report, and any other
	 * value is both the worksheet number in the spreadsheet URL and, minus 7, the index of the
	 * manager label; processClick hands level+1 to the next screen.
	 */
	int gLevelValue;
	/**
	 * Reference to this activity, used as the context by the background Runnable and the table,
	 * where a bare this would not refer to the activity.
	 */
	svSalesReportHeirarchy gSalesUpdateActivity;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gSalesUpdateActivity = this;
		// The table must exist before startLoading, because customeLoader resets and fills it once
		// the data arrives.
		mStockViewTable= new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table,true);
		// A fresh launch reads Level from the intent extras, while a recreated activity reads the
		// value stored by onSaveInstanceState, so the drill-down depth survives recreation.
		if(savedInstanceState==null){
			Bundle extras = getIntent().getExtras();
			gLevelValue = extras.getInt("Level");
		}else{
			gLevelValue = savedInstanceState.getInt("Level");
		}
		// Loading runs on every create, including recreation, so the data is fetched again rather
		// than restored.
		startLoading();
	}


	@Override public void onSaveInstanceState(Bundle savedInstanceState) {
		// Stored under the same key that onCreate reads back.
		savedInstanceState.putInt("Level", gLevelValue);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void startLoading(){
		// The dialog stays up until the worker thread dismisses it on one of its exit paths,
		// success or failure.
		final ProgressDialog mPdiag = new ProgressDialog(gSalesUpdateActivity);
		mPdiag.setIndeterminate(true);
		mPdiag.setMessage("Connecting to Server..");
		mPdiag.show();

		// starting a new thread to fetch
		// Data from Spreadsheet
		new Thread(new Runnable(){
			public void run() {
				// passing book number and
				// worksheet number of
				// selected Book and Sheet
				String mSpreadUrl = "";
				Boolean mIssuccess=false;
				int level = gLevelValue;
				// Level 20 reads from a per-month table on the mobile server named
				// storelocation_<month>_<year>, and the caller's gQuery is narrowed by AND
				// date=<formatted date> to today's rows.
				if(gLevelValue==20){
					int day = svUtilities.getDay();
					String month = svUtilities.getMonth();
					int year = svUtilities.getYear();
					String tableName="storelocation_"+month+"_"+year;
					// getMonth returns a String that is parsed here, so it must be numeric or
					// parseInt throws on the worker thread.
					String date = svUtilities.getFormattedDate(day, Integer.parseInt(month), year);
					String where = gQuery + " AND date="+date;
					int response = svMobileServer.getDatafromServer(mMessenger, tableName, "data", where, gHeaderValues, gValues, "", mIssuccess, "");
					// Any response other than 1 counts as a failure and gets one generic message.
					if(response!=1){
						mPdiag.dismiss();
						sendhandlerMessage(eDialogBoxMessage, "Unable to get data.");
						return;
					}
					// Success is signalled through the handler with code 23, the same code the
					// spreadsheet path sends.
					sendhandlerMessage(23, "update");
					mPdiag.dismiss();
				}else{
					// Other levels read the private list feed of the spreadsheet named by
					// gBookname, and the level number picks the worksheet; level 7 reads worksheet
					// 7.
					mSpreadUrl = "https://spreadsheets.google.com/feeds/list/"+gBookname+"/"+level+"/private/full";
					svGoogleTokenServer server;
					server = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
					int response = server.getDatafromServer(mSpreadUrl,gQuery, gHeaderValues, gValues, "", mIssuccess);
					// Result codes map to messages: 2 means no data, 0 means no connection, and
					// any other value besides 1 is a generic fetch failure.
					if(response != 1){
						if(response == 2)
							sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
						else if(response == 0)
							sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
						else
							sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
						mPdiag.dismiss();
						return;
					}

					// sending handler message as
					// work success
					sendhandlerMessage(23, "update");
					// dismissing progress dialog
					mPdiag.dismiss();
				}
			}
		}).start();
	}

	@Override
	protected void customeLoader() {
		// Reset first so that a reload does not append to the previous table.
		mStockViewTable.reset();
		if(gLevelValue==20){
			mStockViewTable.createRow();
			mStockViewTable.addHView("Time", Color.BLACK);
			mStockViewTable.addHView("Outlet",Color.BLACK);
			mStockViewTable.addHView("Outlet Code",Color.BLACK);
			mStockViewTable.addHView("Distributor",Color.BLACK);
			mStockViewTable.addHView("Microdistributor",Color.BLACK);
			mStockViewTable.addHView("Outlet Target",Color.BLACK);
			mStockViewTable.addHView("Counter Vol",Color.BLACK);
			mStockViewTable.addHView("Counter Value",Color.BLACK);
			mStockViewTable.addHView("      Order       ",Color.BLACK);
			mStockViewTable.addHView("Total",Color.BLACK);
			mStockViewTable.addHView("Remarks",Color.BLACK);
			mStockViewTable.addHView("Dealer Remarks",Color.BLACK);
			mStockViewTable.addHView("Address",Color.BLACK);
			mStockViewTable.addHView("Location",Color.BLACK);
			mStockViewTable.addHView("IMEI",Color.BLACK);
			mStockViewTable.addHView("Stock",Color.BLACK);
			mStockViewTable.addHView("Total Stock",Color.BLACK);
			mStockViewTable.addRow();

			// Row count is the flat list size divided by the column count: 38 values with 19
			// headers give 2 rows, a trailing partial row is dropped, and an empty header list
			// throws ArithmeticException.
			int mNoOfRows = gValues.size()/gHeaderValues.size();
			int mOffset = 0;

			for (int i = 0; i < mNoOfRows; i++) {
				String[] mIMEIloc;
				mStockViewTable.createRow();
				// Columns 2 through 18 are shown, seventeen cells for the seventeen headers, so
				// each row needs at least 19 values; columns 0 and 1 are not displayed.
				for (int j = 2; j <= 18 ; j++) {
					// Column 15 falls under the Location header (15 - 2 gives header 13, counting
					// from 0) and holds comma-separated numbers. The first two become latitude and
					// longitude, and the third is parsed and discarded, so it too must be numeric.
					// A cell with fewer than three parts throws ArrayIndexOutOfBoundsException.
					if(j==15){
						mIMEIloc = gValues.get(mOffset+j).split(",");
						Double lat = Double.parseDouble(mIMEIloc[0]);
						Double lng = Double.parseDouble(mIMEIloc[1]);
						Double.parseDouble(mIMEIloc[2]);
						mStockViewTable.addLocation(lat, lng,Color.BLACK);
						
					}else{
						String order = gValues.get(mOffset+j);
						// Text cells are HTML-escaped and get a trailing space.
						mStockViewTable.addView(htmlText(order)+" ",Color.BLACK);
					}
										
				}
				// Move to the start of the next row in the flat list.
				mOffset  = mOffset + gHeaderValues.size();
				// Closing row
				mStockViewTable.addRow();
			}
		}
		else{
			mStockViewTable.createRow();
			mStockViewTable.addView("<H3>Tgt vs Ach</H3>", Color.BLACK, 7);
			mStockViewTable.addRow();

			// Labels for the first header column by level, where indices 3 to 5 share UIN.
			String[] mangers = {"RH","BH","MO","UIN","UIN","UIN"};

			// Only levels 7 to 12 map to an entry here (7 gives "RH", 12 gives "UIN"); any other
			// level below 20 throws ArrayIndexOutOfBoundsException.
			String mManager = mangers[gLevelValue-7];

			String[] mTargetHeader = {mManager,"Reportees","Tgt AC","MTD AC","Tgt REF","MTD  Ref","MTD Air P"};


			// At level 11 the second column is headed Name instead of Reportees.
			if(gLevelValue==11)
				mTargetHeader[1] = "Name";

			mStockViewTable.createRow();
			for(int i=0;i<7;i++){
				mStockViewTable.addHView(mTargetHeader[i], Color.BLACK);
			}
			mStockViewTable.addRow();

			// Same row arithmetic as at level 20, but each row must hold at least 42 values, since
			// the last section reads column 41.
			int mNoOfRows = gValues.size()/gHeaderValues.size();
			int mOffset = 0;

			// Nine slots, but only indices 1 to 6 are filled and printed, one for each displayed
			// column after the first.
			int[] mTotal = {0,0,0,0,0,0,0,0,0};
			for (int i = 0; i < mNoOfRows; i++) {
				// The onclick passes this row's start offset in gValues, and processClick reads
				// column 0 at that offset; with 42 columns, the second row sends '42'.
				mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+mOffset+"')");
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+0)), Color.BLACK);
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+1)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+2)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+3)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+4)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+5)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+6)), Color.BLACK);
				// Totals add up columns 1 to 6 of every row through svUtils.toINT, including the
				// Reportees column.
				for(int j=1;j<7;j++){
					mTotal[j] = mTotal[j] + svUtils.toINT(gValues.get(mOffset+j));
				}
				mOffset  = mOffset + gHeaderValues.size();
				// Closing row
				mStockViewTable.addRow();
			}

			mStockViewTable.createRow();
			// The total row puts a label under the first column and then the six sums.
			mStockViewTable.addView("Total", Color.BLACK);
			for(int i=1;i<7;i++){
				mStockViewTable.addView(mTotal[i]+"", Color.BLACK);
			}
			mStockViewTable.addRow();
			
			// An empty H4 cell, passed the same 7 as the section titles, separates this section
			// from the next.
			mStockViewTable.createRow();
			mStockViewTable.addView("<H4></H4>", Color.BLACK, 7);
			mStockViewTable.createRow();
			mStockViewTable.createRow();
			mStockViewTable.addHView("<H3>Type</H3>", Color.BLACK, 7);
			mStockViewTable.addRow();

			// Each later section repeats column 0 as its first cell and then shows the next block
			// of six values; this one reads columns 7 to 12, and j+6 sums the same columns.
			mTargetHeader = new String[]{mManager,"Reportees","SAC","WAC","Casette","Fixed","Inverter"};


			if(gLevelValue==6)
				mTargetHeader[1] = "Name";

			mStockViewTable.createRow();
			for(int i=0;i<7;i++){
				mStockViewTable.addHView(mTargetHeader[i], Color.BLACK);
			}
			mStockViewTable.addRow();

			mNoOfRows = gValues.size()/gHeaderValues.size();
			mOffset = 0;

			mTotal = new int[]{0,0,0,0,0,0,0,0,0};
			for (int i = 0; i < mNoOfRows; i++) {
				mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+mOffset+"')");
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+0)), Color.BLACK);
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+7)), Color.BLACK);
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+8)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+9)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+10)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+11)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+12)), Color.BLACK);
				for(int j=1;j<7;j++){
					mTotal[j] = mTotal[j] + svUtils.toINT(gValues.get(mOffset+j+6));
				}
				mOffset  = mOffset + gHeaderValues.size();
				// Closing row
				mStockViewTable.addRow();
			}
			mStockViewTable.addRow();
			mStockViewTable.createRow();
			mStockViewTable.addView("Total", Color.BLACK);
			for(int i=1;i<7;i++){
				mStockViewTable.addView(mTotal[i]+"", Color.BLACK);
			}
			mStockViewTable.addRow();
			
			mStockViewTable.createRow();
			mStockViewTable.addView("<H4></H4>", Color.BLACK, 7);
			mStockViewTable.createRow();
			mStockViewTable.createRow();
			mStockViewTable.addHView("<H3>SAC Tonnage</H3>", Color.BLACK, 7);
			mStockViewTable.addRow();

			// SAC Tonnage reads columns 13 to 18, and its totals use j+12.
			mTargetHeader = new String[]{mManager,"Reportees","1 Ton","1.2 T","1.5T ","1.8 T","2 T"};


			if(gLevelValue==6)
				mTargetHeader[1] = "Name";

			mStockViewTable.createRow();
			for(int i=0;i<7;i++){
				mStockViewTable.addHView(mTargetHeader[i], Color.BLACK);
			}
			mStockViewTable.addRow();

			mNoOfRows = gValues.size()/gHeaderValues.size();
			mOffset = 0;

			mTotal = new int[]{0,0,0,0,0,0,0,0,0};
			for (int i = 0; i < mNoOfRows; i++) {
				mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+mOffset+"')");
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+0)), Color.BLACK);
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+13)), Color.BLACK);
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+14)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+15)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+16)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+17)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+18)), Color.BLACK);
				for(int j=1;j<7;j++){
					mTotal[j] = mTotal[j] + svUtils.toINT(gValues.get(mOffset+j+12));
				}
				mOffset  = mOffset + gHeaderValues.size();
				// Closing row
				mStockViewTable.addRow();
			}
			mStockViewTable.addRow();
			mStockViewTable.createRow();
			mStockViewTable.addView("Total", Color.BLACK);
			for(int i=1;i<7;i++){
				mStockViewTable.addView(mTotal[i]+"", Color.BLACK);
			}
			mStockViewTable.addRow();
			
			mStockViewTable.createRow();
			mStockViewTable.addView("<H4></H4>", Color.BLACK, 7);
			mStockViewTable.createRow();
			mStockViewTable.createRow();
			mStockViewTable.addHView("<H3>WAC Tonnage</H3>", Color.BLACK, 7);
			mStockViewTable.addRow();

			// WAC Tonnage reads columns 19 to 24, and its totals use j+18.
			mTargetHeader = new String[]{mManager,"Reportees","1 Ton","1.1 T","1.2 T ","1.5 T","2 T"};


			if(gLevelValue==6)
				mTargetHeader[1] = "Name";

			mStockViewTable.createRow();
			for(int i=0;i<7;i++){
				mStockViewTable.addHView(mTargetHeader[i], Color.BLACK);
			}
			mStockViewTable.addRow();

			mNoOfRows = gValues.size()/gHeaderValues.size();
			mOffset = 0;

			mTotal = new int[]{0,0,0,0,0,0,0,0,0};
			for (int i = 0; i < mNoOfRows; i++) {
				mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+mOffset+"')");
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+0)), Color.BLACK);
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+19)), Color.BLACK);
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+20)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+21)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+22)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+23)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+24)), Color.BLACK);
				for(int j=1;j<7;j++){
					mTotal[j] = mTotal[j] + svUtils.toINT(gValues.get(mOffset+j+18));
				}
				mOffset  = mOffset + gHeaderValues.size();
				// Closing row
				mStockViewTable.addRow();
			}
			mStockViewTable.addRow();
			mStockViewTable.createRow();
			mStockViewTable.addView("Total", Color.BLACK);
			for(int i=1;i<7;i++){
				mStockViewTable.addView(mTotal[i]+"", Color.BLACK);
			}
			mStockViewTable.addRow();
			
			mStockViewTable.createRow();
			mStockViewTable.addView("<H4></H4>", Color.BLACK, 7);
			mStockViewTable.createRow();
			mStockViewTable.createRow();
			mStockViewTable.addHView("<H3>Price Range</H3>", Color.BLACK, 7);
			mStockViewTable.addRow();

			// Price Range reads columns 25 to 30, and its totals use j+24.
			mTargetHeader = new String[]{mManager,"Reportees","0-30k","30k-50k","50k-70k","70k-1L","Above 1L"};


			if(gLevelValue==6)
				mTargetHeader[1] = "Name";

			mStockViewTable.createRow();
			for(int i=0;i<7;i++){
				mStockViewTable.addHView(mTargetHeader[i], Color.BLACK);
			}
			mStockViewTable.addRow();

			mNoOfRows = gValues.size()/gHeaderValues.size();
			mOffset = 0;

			mTotal = new int[]{0,0,0,0,0,0,0,0,0};
			for (int i = 0; i < mNoOfRows; i++) {
				mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+mOffset+"')");
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+0)), Color.BLACK);
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+25)), Color.BLACK);
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+26)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+27)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+28)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+29)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+30)), Color.BLACK);
				for(int j=1;j<7;j++){
					mTotal[j] = mTotal[j] + svUtils.toINT(gValues.get(mOffset+j+24));
				}
				mOffset  = mOffset + gHeaderValues.size();
				// Closing row
				mStockViewTable.addRow();
			}
			mStockViewTable.addRow();
			mStockViewTable.createRow();
			mStockViewTable.addView("Total", Color.BLACK);
			for(int i=1;i<7;i++){
				mStockViewTable.addView(mTotal[i]+"", Color.BLACK);
			}
			mStockViewTable.addRow();
			
			mStockViewTable.createRow();
			mStockViewTable.addView("<H4></H4>", Color.BLACK, 7);
			mStockViewTable.createRow();
			mStockViewTable.createRow();
			mStockViewTable.addHView("<H3>Cassette / WAC Series</H3>", Color.BLACK, 7);
			mStockViewTable.addRow();

			// This section has only five data columns, 31 to 35, so the last header is empty and
			// each row ends with an empty cell.
			mTargetHeader = new String[]{mManager,"Reportees","CASSETTE","KAZE","REIDAN","SUMMER",""};


			if(gLevelValue==6)
				mTargetHeader[1] = "Name";

			mStockViewTable.createRow();
			for(int i=0;i<7;i++){
				mStockViewTable.addHView(mTargetHeader[i], Color.BLACK);
			}
			mStockViewTable.addRow();

			mNoOfRows = gValues.size()/gHeaderValues.size();
			mOffset = 0;

			mTotal = new int[]{0,0,0,0,0,0,0,0,0};
			for (int i = 0; i < mNoOfRows; i++) {
				mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+mOffset+"')");
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+0)), Color.BLACK);
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+31)), Color.BLACK);
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+32)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+33)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+34)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+35)), Color.BLACK);
				mStockViewTable.addView("", Color.BLACK);
				// Only five sums are taken, for columns 31 to 35, so mTotal[6] stays 0 and the
				// total row shows 0 under the empty header.
				for(int j=1;j<6;j++){
					mTotal[j] = mTotal[j] + svUtils.toINT(gValues.get(mOffset+j+30));
				}
				mOffset  = mOffset + gHeaderValues.size();
				// Closing row
				mStockViewTable.addRow();
			}
			mStockViewTable.addRow();
			mStockViewTable.createRow();
			mStockViewTable.addView("Total", Color.BLACK);
			for(int i=1;i<7;i++){
				mStockViewTable.addView(mTotal[i]+"", Color.BLACK);
			}
			mStockViewTable.addRow();
			
			mStockViewTable.createRow();
			mStockViewTable.addView("<H4></H4>", Color.BLACK, 7);
			mStockViewTable.createRow();
			mStockViewTable.createRow();
			mStockViewTable.addHView("<H3>SAC Series</H3>", Color.BLACK, 7);
			mStockViewTable.addRow();

			// SAC Series reads columns 36 to 41, the highest indices any section reads, and its
			// totals use j+35.
			mTargetHeader = new String[]{mManager,"Reportees","KASHIKOI","MERAI","RIDAA","ZUNOH","TOUSHI"};


			if(gLevelValue==6)
				mTargetHeader[1] = "Name";

			mStockViewTable.createRow();
			for(int i=0;i<7;i++){
				mStockViewTable.addHView(mTargetHeader[i], Color.BLACK);
			}
			mStockViewTable.addRow();

			mNoOfRows = gValues.size()/gHeaderValues.size();
			mOffset = 0;

			mTotal = new int[]{0,0,0,0,0,0,0,0,0};
			for (int i = 0; i < mNoOfRows; i++) {
				mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+mOffset+"')");
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+0)), Color.BLACK);
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+36)), Color.BLACK);
				mStockViewTable.addLView(htmlText(gValues.get(mOffset+37)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+38)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+39)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+40)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(mOffset+41)), Color.BLACK);
				for(int j=1;j<7;j++){
					mTotal[j] = mTotal[j] + svUtils.toINT(gValues.get(mOffset+j+35));
				}
				mOffset  = mOffset + gHeaderValues.size();
				// Closing row
				mStockViewTable.addRow();
			}
			mStockViewTable.addRow();
			mStockViewTable.createRow();
			mStockViewTable.addView("Total", Color.BLACK);
			for(int i=1;i<7;i++){
				mStockViewTable.addView(mTotal[i]+"", Color.BLACK);
			}
			mStockViewTable.addRow();
			
			mStockViewTable.createRow();
			mStockViewTable.addView("<H4></H4>", Color.BLACK, 7);
			mStockViewTable.createRow();
			mStockViewTable.createRow();
			mStockViewTable.addView("<H4></H4>", Color.BLACK, 7);
			mStockViewTable.createRow();
		}

		// Close the table before its HTML is handed to the web view.
		mStockViewTable.closetable();

		// load it into webview
		loadDataHTMLWithInterface(gSalesUpdateActivity);
	}

	@Override
	protected void processClick(String buttonclick) {
		// No query is built for level 12, so clicks at that level open nothing.
		if(gLevelValue==12)
			return ;
		String outputstring = "";
		getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		// buttonclick is the row offset from the onclick string, so gValues.get(index) is column 0
		// of the clicked row. For example, clicking the second row at level 8 with 42 columns
		// gives index 42 and opens level 9 with the query bh="<that value>".
		int index = svUtils.toINT(buttonclick);

		int id = 0;
		outputstring = gValues.get(id+index);

		// Relaunch this same activity one level deeper, filtered by the clicked value.
		Intent mIntent = new Intent(this,svSalesReportHeirarchy.class);
		mIntent.putExtra("Book","YOUR_SPREADSHEET_ID");
		mIntent.putExtra("Level", gLevelValue+1);
		// Levels 7 to 9 quote the value as text. Levels 10 and 11 send uin unquoted.
		if(gLevelValue==7){
			mIntent.putExtra("Query", "rh=\""+outputstring+"\"");
		}else if(gLevelValue==8){
			mIntent.putExtra("Query", "bh=\""+outputstring+"\"");
		}else if(gLevelValue==9){
			mIntent.putExtra("Query", "mo=\""+outputstring+"\"");
		}else if(gLevelValue==10){
			mIntent.putExtra("Query", "uin="+outputstring);
		}else if(gLevelValue==11){
			mIntent.putExtra("Query", "uin="+outputstring);
		}

		// The remaining extras are the same for every drill-down.
		mIntent.putExtra("ShowButton", false);
		mIntent.putExtra("CustomLoader", true);
		mIntent.putExtra("Columnvalues", "");
		mIntent.putExtra("Selector", "");
		mIntent.putExtra("Fixed", true);
		mIntent.putExtra("NoSelector", true);
		mIntent.putExtra("Title", "Sales Summary");

		startActivity(mIntent);

	}

	/**
	 * Escapes HTML-special characters so that cell text cannot alter the table markup; null passes
	 * through unchanged.
	 */
	private static String htmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

}

/*
 * Shows a drill-down sales report as an HTML table with bar charts. onCreate reads the level,
 * startLoading fetches rows on a background thread, and customeLoader lays out gHeaderValues and
 * gValues. Level 8 fetches a monthly store-location sheet filtered to today's date and lists
 * visits with a map location cell. Other levels fetch the worksheet numbered by the level and show
 * target, breakup, tonnage, price and series sections. Clicking a series row reopens this activity
 * one level deeper, filtered by that row's first column, and level 7 ends the drill-down.
 */
package com.lordalix.hlife.sales.reports;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svSalesReportGeographical extends svReportCombo {

	/**
	 * Report depth: 8 selects the store-location layout and any other value the geographical
	 * layout; it is saved in onSaveInstanceState so recreation keeps it.
	 */
	int gLevelValue;
	/**
	 * Self reference, used as the Context inside the anonymous Runnable where a bare this would
	 * mean the Runnable.
	 */
	svSalesReportGeographical gSalesUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gSalesUpdateActivity = this;
		// Built before startLoading so the table exists by the time customeLoader fills it.
		mStockViewTable = new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table, true);

		// On a fresh start the launching Intent must carry extras, or getExtras gives null; a
		// missing "Level" key reads as 0.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			gLevelValue = extras.getInt("Level");
		} else {
			gLevelValue = savedInstanceState.getInt("Level");
		}

		startLoading();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stored so that after recreation onCreate takes the level from savedInstanceState instead
		// of the Intent.
		outState.putInt("Level", gLevelValue);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void startLoading() {
		final ProgressDialog progressDialog = new ProgressDialog(gSalesUpdateActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Connecting to Server..");
		progressDialog.show();
		// The fetch runs off the UI thread; each exit path dismisses the dialog so it never stays
		// open.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				int level = gLevelValue;


				if(gLevelValue == 8){
					int day = svUtilities.getDay();
					String month = svUtilities.getMonth();
					int year = svUtilities.getYear();

					// One sheet per month: month m and year y give "storelocation_m_y".
					String sheetName = "storelocation_" + month + "_" + year;
					// The month string is parsed as an int here, so getMonth must return digits
					// only.
					String date = svUtilities.getFormattedDate(day,Integer.parseInt(month),year);

					// Narrows the inherited query to today's rows by appending a date condition.
					String query = gQuery + " AND date=" + date;

					// Only a return value of 1 counts as success; any other value reports failure
					// and leaves the thread.
					if(svMobileServer.getDatafromServer(mMessenger, sheetName, "data", query, gHeaderValues, gValues,"",false,"") != 1){
						progressDialog.dismiss();
						sendhandlerMessage(eDialogBoxMessage, "Unable to get data.");
						return;
					}
					// Message code 23 with "update" is the success signal, matching the other
					// branch.
					sendhandlerMessage(23, "update");
					progressDialog.dismiss();
				}
				else{

					// The level is the worksheet segment of the feed URL, so level 3 reads
					// worksheet 3 of book gBookname.
					String gUrl = "https://spreadsheets.google.com/feeds/list/" + gBookname + "/" + level + "/private/full";

					svGoogleTokenServer tokenTask = new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);
					// Status 1 is success, 2 no data, 0 no connection, and any other value a
					// generic fetch failure.
					int status = tokenTask.getDatafromServer(gUrl, gQuery,gHeaderValues, gValues,"",false);		
					if (status == 1) {
						sendhandlerMessage(23, "update");
						progressDialog.dismiss();
						return;
					} else if (status == 2)
						sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
					else if (status == 0)
						sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
					else
						sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");

					progressDialog.dismiss();
				}
			}
		});
		thread.start();
	}

	@Override
	protected void customeLoader() {

		// Cleared first so a reload replaces the previous table instead of appending to it.
		mStockViewTable.reset();
		if(gLevelValue == 8){
			mStockViewTable.createRow();
			mStockViewTable.addHView("Time",Color.BLACK);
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
			// gValues is a flat row-major list with gHeaderValues.size() cells per row; integer
			// division drops a trailing partial row, and gHeaderValues must not be empty.
			int nRows = gValues.size()/gHeaderValues.size();
			int cnt = 0;
			for (int i = 0; i<nRows;i++){
				mStockViewTable.createRow();
				// Columns 2 to 18 give 17 cells, one under each of the 17 headers above; column 15
				// is the Location cell.
				for (int column = 2; column <= 18; column++){
					if(column == 15){
						// The cell must hold at least three comma-separated numbers (latitude,
						// longitude, accuracy); only latitude and longitude go to addLocation.
						String latitudelongitude[] = gValues.get(column+cnt).split(",");
						Double latitude = Double.parseDouble(latitudelongitude[0]);
						Double longitude = Double.parseDouble(latitudelongitude[1]);
						Double accuracy = Double.parseDouble(latitudelongitude[2]);

						mStockViewTable.addLocation(latitude, longitude, Color.BLACK);
					}
					else
						mStockViewTable.addView(gValues.get(column + cnt)+" ",  Color.BLACK);
				}
				// Steps to the next row's start; with 20 headers the second row starts at 20, so
				// its location is read at index 35.
				cnt += gHeaderValues.size();
				mStockViewTable.addRow();

			}

		}
		else{ 
			int nRows = gValues.size()/gHeaderValues.size();

			String header[] ={"Zone","State","Branch","City","UIN"};
			// Levels 2..6 map onto this array: level 2 gives "Zone" and level 6 and deeper give "UIN".
			String levelH = header[Math.min(gLevelValue, 6)-2];

			// Each section pairs a header array with the source columns it shows, in the same
			// order; column 0 is the row's name column in every section.
			String tgvsach[] = {levelH,"Reportees","Tgt AC","MTD AC","Tgt REF","MTD  Ref","MTD Air P"};
			if(gLevelValue == 6)
				tgvsach[1] = "Name";
			int thcolumns[] = {0,1,2,3,4,5,6};
			createRowDataAuto(0, thcolumns,nRows,gHeaderValues.size(),tgvsach,"Tgt vs Ach");
			createBarChart(2,3, tgvsach,"Tgt Vs Ach - AC",R.id.graphbar);
			createBarChart(4,5, tgvsach,"Tgt Vs Ach - Ref",R.id.graphbar1);

			String bremovh[] = {levelH,"Reportees","SAC","WAC"};
			int bcolumns[] = {0,7,8,9};
			createRowDataAuto(0,bcolumns,nRows,gHeaderValues.size(), bremovh,"AC Sales Breakup");
			createBarChart(2,3, bremovh,"AC Sales Breakup",R.id.graphbar2);

			String compr[] = {levelH,"Reportees","Fixed","Inverter"};
			createRowDataAuto(0,new int[]{0,7,11,12},nRows,gHeaderValues.size(), compr,"Compressor");
			createBarChart(2,3, compr,"Compressor",R.id.graphbar3);

			String sactou[]= {levelH,"Reportees","1 Ton","1.2 T","1.5T ","1.8 T","2 T"};
			int sactoucolum[] = {0,13,14,15,16,17,18};
			createRowDataAuto(0,sactoucolum,nRows,gHeaderValues.size(), sactou,"SAC Tonnage");
			createBarChart(2,6, sactou,"SAC Tonnage",R.id.graphbar4);


			String wactou[]= {levelH,"Reportees","1 Ton","1.1 T","1.2 T ","1.5 T","2 T"};
			int wactoucolum[] = {0,19,20,21,22,23,24};
			createRowDataAuto(0,wactoucolum,nRows,gHeaderValues.size(), wactou,"WAC Tonnage");
			createBarChart(2,6, wactou,"WAC Tonnage",R.id.graphbar5);


			String pricerange[]= {levelH,"Reportees","0-30k","30k-50k","50k-70k","70k-1L","Above 1L"};
			int pricecol[] = {0,25,26,27,28,29,30};
			createRowDataAuto(0,pricecol,nRows,gHeaderValues.size(), pricerange,"Price Range");

			//Cassette / WAC SERIES 
			mStockViewTable.createRow();
			mStockViewTable.addHView("<H3>Cassette / WAC Series</H3>",Color.BLACK,7);		
			mStockViewTable.addRow();

			String hedaderrow[]={levelH, "Reportees", "CASSETTE", "KAZE", "REIDAN", "SUMMER",""};
			if(gLevelValue == 6)
				hedaderrow[1] = "Name";
			// Summary in html
			mStockViewTable.createRow();
			// Seven header cells, the last blank, line up with the seven cells each data row adds
			// below.
			for (int k=0;k<hedaderrow.length;k++){
				mStockViewTable.addHView(hedaderrow[k],Color.BLACK);
			}
			mStockViewTable.addRow();
			nRows = gValues.size()/gHeaderValues.size();
			int cnt = 0;
			int total[] = {0,0,0,0,0,0,0,0,0};
			for (int i = 0; i<nRows;i++){
				// The onclick passes cnt, the row's start offset in gValues; with 42 headers the
				// third row passes '84'.
				mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+ cnt +"')");
				mStockViewTable.addLView(gValues.get(0+cnt),  Color.BLACK);
				mStockViewTable.addLView(gValues.get(31+cnt),  Color.BLACK);
				mStockViewTable.addLView(gValues.get(32+cnt),  Color.BLACK);


				mStockViewTable.addView(gValues.get(33+cnt),  Color.BLACK);
				mStockViewTable.addView(gValues.get(34+cnt),  Color.BLACK);
				mStockViewTable.addView(gValues.get(35+cnt),  Color.BLACK);
				mStockViewTable.addView(""+"",  Color.BLACK);


				// total[k] sums column 30+k for k from 1 to 5, that is columns 31 to 35, which are
				// the Reportees and series cells shown in this row; svUtils.toINT converts each
				// cell before adding.
				for (int subcol=1; subcol < 6; subcol++){
					total[subcol] += svUtils.toINT(gValues.get(cnt+subcol+30));
				}

				cnt += gHeaderValues.size();

				mStockViewTable.addRow();

			}
			mStockViewTable.addRow();
			mStockViewTable.createRow();
			mStockViewTable.addView("Total",  Color.BLACK);
			// Prints total[1] to total[6] after the "Total" label to fill seven cells; total[6] is
			// never added to, so it shows 0 under the blank header.
			for (int i=1; i<7;i++){
				mStockViewTable.addView(total[i]+"",  Color.BLACK);
			}
			mStockViewTable.addRow();



			mStockViewTable.createRow();
			mStockViewTable.addView("<H4></H4>", Color.BLACK,7);		
			mStockViewTable.createRow();



			//SAC SERIES 

			mStockViewTable.createRow();
			mStockViewTable.addHView("<H3>SAC Series</H3>",Color.BLACK,7);		
			mStockViewTable.addRow();

			String saccol[]={levelH, "Reportees", "KASHIKOI", "MERAI", "RIDAA", "ZUNOH", "TOUSHI"};
			if(gLevelValue == 6)
				saccol[1] = "Name";
			// Summary in html
			mStockViewTable.createRow();
			for (int k=0;k<saccol.length;k++){
				mStockViewTable.addHView(saccol[k],Color.BLACK);
			}
			mStockViewTable.addRow();

			nRows = gValues.size()/gHeaderValues.size();

			cnt = 0;
			int sacTotal[] = {0,0,0,0,0,0,0,0,0};
			for (int i = 0; i<nRows;i++){
				// Same clickable row as the section above, carrying the row's start offset.
				mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+ cnt +"')");
				mStockViewTable.addLView(gValues.get(0+cnt),  Color.BLACK);
				mStockViewTable.addLView(gValues.get(36+cnt),  Color.BLACK);
				mStockViewTable.addLView(gValues.get(37+cnt),  Color.BLACK);

				mStockViewTable.addView(gValues.get(38+cnt),  Color.BLACK);
				mStockViewTable.addView(gValues.get(39+cnt),  Color.BLACK);

				mStockViewTable.addView(gValues.get(40+cnt),  Color.BLACK);
				mStockViewTable.addView(gValues.get(41+cnt),  Color.BLACK);

				// sacTotal[k] sums column 35+k for k from 1 to 6, that is columns 36 to 41, which
				// are the six cells after the name in this row.
				for (int subcol=1; subcol < 7; subcol++){
					sacTotal[subcol] += svUtils.toINT(gValues.get((cnt+subcol + 35)));
				}

				cnt += gHeaderValues.size();

				mStockViewTable.addRow();

			}
			mStockViewTable.addRow();
			mStockViewTable.createRow();
			mStockViewTable.addView("Total",  Color.BLACK);

			for (int i=1; i<7;i++){
				mStockViewTable.addView(sacTotal[i]+"",  Color.BLACK);
			}
			mStockViewTable.addRow();




			mStockViewTable.createRow();
			mStockViewTable.addView("<H4></H4>", Color.BLACK,7);		
			mStockViewTable.createRow();



			mStockViewTable.createRow();
			mStockViewTable.addView("<H4></H4>", Color.BLACK,7);		
			mStockViewTable.createRow();


		}

		mStockViewTable.closetable();	
		// The finished HTML goes into webViewData with the click interface that the onclick
		// handlers call.
		loadDataHTMLWithInterface(gSalesUpdateActivity, R.id.webViewData);	
	}


	@Override
	protected void processClick(String row) {

		// Level 7 is the deepest drill-down, so clicks there open nothing.
		if(gLevelValue == 7)
			return;
		getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		// row is read as an offset into gValues, the same row-start offset customeLoader writes
		// into each onclick, so this reads that row's column 0.
		String selectedValue = gValues.get(svUtils.toINT(row)+0);

		Intent intent = new Intent(this, svSalesReportGeographical.class);
		intent.putExtra("Book", "YOUR_SPREADSHEET_ID");
		// The child activity opens one level deeper and so reads the next worksheet in
		// startLoading.
		intent.putExtra("Level", gLevelValue+1);
		// The filter column follows the current level: 2 zone, 3 state, 4 branch, 5 city, with
		// quoted values, and 6 an unquoted uin.
		if(gLevelValue == 2)
			intent.putExtra("Query", "zone=\"" + selectedValue + "\"");
		else if(gLevelValue == 3)
			intent.putExtra("Query", "state=\"" + selectedValue + "\"");
		else if(gLevelValue == 4)
			intent.putExtra("Query", "branch=\"" + selectedValue + "\"");
		else if(gLevelValue == 5)
			intent.putExtra("Query", "city=\"" + selectedValue + "\"");
		else if(gLevelValue == 6)
			intent.putExtra("Query", "uin="+selectedValue);
		else if(gLevelValue == 7)
			intent.putExtra("Query", "uin="+selectedValue);

		intent.putExtra("ShowButton", false);
		intent.putExtra("CustomLoader", true);

		intent.putExtra("Columnvalues","");
		intent.putExtra("Selector","");

		intent.putExtra("Fixed", true);
		intent.putExtra("NoSelector", true);
		intent.putExtra("Title", "Sales Summary");
		startActivity(intent);

	}

}

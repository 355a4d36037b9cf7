/*
 * Shows one person's day-by-day attendance for the chosen month as a colour-coded HTML table in a
 * WebView. startLoading, on a worker thread, takes the code from the first comma-separated field
 * of gSelectedItem, points the book at the year and the sheet at the month, and calls
 * loadStockData. customeLoader then reads one comma-separated row per day from gValues and shows
 * in and out status, times, final status and working hours.
 */
package com.lordalix.hlife.attendance.monthly;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.Calendar;

public class svMonthwiseAttendance extends svReportCombo {

	svMonthwiseAttendance gSalesUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		gSalesUpdateActivity = this;
		mStockViewTable = new svHTMLTable(gSalesUpdateActivity,
				R.id.layout_stock_table, true);
		
		if(!gDayShow){
			Spinner spinner=(Spinner) findViewById(R.id.spin_days);
			spinner.setVisibility(View.GONE);
			
		}
		// INVISIBLE rather than GONE keeps the button row's space in the layout.
		View custome_buttons=findViewById(R.id.tableRowButtom);
		custome_buttons.setVisibility(View.INVISIBLE);
		
	}

	protected void startLoading() {

		final ProgressDialog progress = new ProgressDialog(
				gSalesUpdateActivity);
		progress.setIndeterminate(true);
		progress.setMessage("Connecting to Server..");
		progress.show();
		new Thread(new Runnable() {
			public void run() {

				// The stored code is used only as the fallback selection when nothing is selected;
				// the query below uses the selected code.
				String code = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE)
						.getString("code", "error");

				if (gSelectedItem == null) {
					gSelectedItem = code;
					sendhandlerMessage(eDialogBoxMessage, "No Data....");
					progress.dismiss();
					return;
				}

				String[] splititems = gSelectedItem.split(",");
				String selectedCode = splititems[0];

				try {
					
					gBookname = "attendance_both_"+gCalYear;
					gSheetName = ""+gCalMonth;
					gCacheFile = "";
					gQuery = "code="+selectedCode;
					// Set before loadStockData so this load runs with the fast-server flag off.
					gbUSEFastServer=false;

				} catch (Exception e) {
					sendhandlerMessage(eDialogBoxMessage, "Invalid date....");
					progress.dismiss();
					return;
				}

				loadStockData();

				progress.dismiss();
			}
		}).start();

	}

	@Override
	protected void customeLoader() {
			
		mStockViewTable.reset();
		mStockViewTable.createRow();
		
		//Header Creation..
		mStockViewTable.addView("Day", Color.BLACK);
		mStockViewTable.addView("In\n Status", Color.BLACK);
		mStockViewTable.addView("In\n Time", Color.BLACK);
		mStockViewTable.addView("Out Status", Color.BLACK);
		mStockViewTable.addView("Out Time", Color.BLACK);
		mStockViewTable.addView("Final\n Status", Color.BLACK);
		mStockViewTable.addView("Working\n Hours", Color.BLACK);
		
		mStockViewTable.addRow();
		
		// gCalMonth is 1-based and Calendar months are 0-based, so March (3) becomes 2.
		int gCalMonthTRACKER=gCalMonth-1;
		
		Calendar excelDate = Calendar.getInstance();
		// The year comes from gCalYear, the year being viewed.
		excelDate.set(Calendar.DAY_OF_MONTH, 1);
		excelDate.set(Calendar.YEAR, gCalYear);
		excelDate.set(Calendar.MONTH, gCalMonthTRACKER);
		// Setting day 1 first keeps a current day past the target month's end from rolling the
		// month forward, so the maximum is taken for the intended month.
		int endDay = excelDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		int c_day=1;
		// For a 30-day month the loop reads indexes 2 to 31, so gValues must hold at least endDay
		// + 2 entries.
		while( c_day <= endDay){
			
			// the row for day N is stored at index N+1
			String row=gValues.get(++c_day);
			
			String[] rowval=row.toString().split(",");
			
			// A blank or non-numeric first field is shown with the -1 colour.
			int status=-1;
			try {
				status=Integer.parseInt(rowval[0]);
			} catch (NumberFormatException e) {
			}
			
			// Row background follows the first field: white when unparsed, one tint for codes 10
			// and 18, another for 17 and 20, and blue for any other code.
			if( status == -1){
				mStockViewTable.createRow("#FFFFFF");	
			}else if( status == 10 || status== 18  ){
				mStockViewTable.createRow("#F0FFF0");	
			}else if( status == 17 || status== 20){
				mStockViewTable.createRow("#FFF5EE");
			}
			else{
				mStockViewTable.createRow("#0080ff");	
			}
				

			try {

				// A full row has at least six fields: in status, in time, out status, out time,
				// final status and working hours; svUtils.getAttendanceString turns status codes
				// into text.
				if( rowval.length > 5 ){
					
					int InS=status;
					int OutS=Integer.parseInt(rowval[2]);
					
					// c_day was already advanced by the read above, so c_day-1 is the day number.
					mStockViewTable.addView(""+(c_day-1)  , Color.BLACK);
					
					mStockViewTable.addView(svUtils.getAttendanceString(InS) , Color.BLACK);
					mStockViewTable.addView(rowval[1], Color.BLACK);
					
					mStockViewTable.addView(svUtils.getAttendanceString(OutS) , Color.BLACK);
					mStockViewTable.addView(rowval[3], Color.BLACK);
					
					mStockViewTable.addView(svUtils.getAttendanceString(Integer.parseInt(rowval[4])) , Color.BLACK);
					
					mStockViewTable.addView(rowval[5], Color.BLACK);
										
															
					mStockViewTable.addRow();
				}
				else{
					
					// A shorter row shows only the day and in status, followed by three empty
					// cells.
					int InS=status;

					mStockViewTable.addView(""+(c_day-1)  , Color.BLACK);
					mStockViewTable.addView(svUtils.getAttendanceString(InS) , Color.BLACK);
					
					mStockViewTable.addView("", Color.BLACK);
					mStockViewTable.addView("", Color.BLACK);
					mStockViewTable.addView("", Color.BLACK);										
					mStockViewTable.addRow();
				}
				
			} catch (Exception e) {
				// A parse failure in one day's fields is reported, and the loop goes on to the
				// next day because c_day was already advanced.
				sendhandlerMessage(1, e.getMessage());
			}

		}

		mStockViewTable.closetable();

		String HeaderTable = "<html><head>" + svUtils.getCSSForTable()+  "</head><body>";
		String EndTable = "</Body></HTML>";
		String dataString = HeaderTable + mStockViewTable.getData() + EndTable;

		WebView wv = (WebView) findViewById(R.id.webViewData);
		// Base64 keeps # and % in the styled HTML from being read as URL syntax by loadData.
		String base64EncodedData = Base64.encodeToString(dataString.getBytes(),
				Base64.DEFAULT);
		wv.loadData(base64EncodedData, "text/html; charset=utf-8", "base64");
		sendhandlerMessage(1, "Ready....");
	}
	
	
}

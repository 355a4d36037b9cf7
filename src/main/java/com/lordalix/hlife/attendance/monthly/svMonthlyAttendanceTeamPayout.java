/*
 * Shows a team's monthly attendance payout sheet as an HTML table in a WebView and can export it
 * as CSV. startLoading runs on a worker thread: it reads the stored code, sets the book, sheet and
 * query globals, then calls loadStockData. customeLoader rebuilds the header and rows from the
 * shared gHeaderValues and gValues lists, reading the flat values in records one header wide, and
 * menu_save writes those same lists out. The day columns run from the 26th of the previous month
 * to the 25th of the selected month.
 */
package com.lordalix.hlife.attendance.monthly;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.Calendar;

public class svMonthlyAttendanceTeamPayout extends svReportCombo {

	svMonthlyAttendanceTeamPayout gSalesUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		gSalesUpdateActivity = this;
		// Created once here; customeLoader resets and refills it on every load.
		mStockViewTable = new svHTMLTable(gSalesUpdateActivity,
				R.id.layout_stock_table, true);
		
		// The day spinner is hidden when days are not selectable, as this report is chosen only by
		// month and year.
		if(!gDayShow){
			Spinner spinner=(Spinner) findViewById(R.id.spin_days);
			spinner.setVisibility(View.GONE);
			
		}
		
	}

	protected void startLoading() {

		// The dialog is dismissed on every exit path of the worker thread, including the early
		// returns.
		final ProgressDialog progress = new ProgressDialog(
				gSalesUpdateActivity);
		progress.setIndeterminate(true);
		progress.setMessage("Connecting to Server..");
		progress.show();
		new Thread(new Runnable() {
			public void run() {

				SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

				String code = null;
				if (pref != null) {
					code = pref.getString("code", "error");
				}

				// With nothing selected, the stored code becomes the selection and this load stops
				// with "No Data", so a later call goes on with that code.
				if (gSelectedItem == null) {
					gSelectedItem = code;
					sendhandlerMessage(eDialogBoxMessage, "No Data....");
					progress.dismiss();
					return;
				}

				String[] splititems = gSelectedItem.split(",");
				String selectedCode = splititems[0];

				try {
					
					// These globals must be set before loadStockData runs; the query is keyed on
					// the stored preference code as tl.
					gBookname = "attendance_payout_ALL_"+gCalMonth+"_"+gCalYear;
					gSheetName = "Attendance";
					gCacheFile = "";
					gQuery = "tl="+code;
					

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

		int ROWCOUNT=0;
		
		//1st check if data is availbale....
		if(gHeaderValues.size()==0) return;
		
		// update the display....
		mStockViewTable.reset();
		mStockViewTable.createRow();
		
		Calendar excelDate = Calendar.getInstance();
		excelDate.set(Calendar.YEAR, gCalYear);
		excelDate.set(Calendar.MONTH, gCalMonth-1);
		int endDay = excelDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		// The day is set to 1 before the month so that a current day past the target month's
		// length cannot roll the date forward. gCalMonth is 1-based, so gCalMonth-2 is the
		// previous month; for January this gives -1, which the lenient Calendar rolls back to
		// December of the year before.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, gCalYear);
		cal.set(Calendar.MONTH, gCalMonth -2);
		int prevMonthEndDay = cal.getActualMaximum (Calendar.DAY_OF_MONTH);
		

		try {

			String[] info="Code,Name,DOJ,DOL,Status,Weekoff".split(",");

			int col=0;
			
			mStockViewTable.createRow();
			for(int ii=0;ii< info.length;ii++){
				mStockViewTable.addView(info[ii], Color.BLACK);			
				// set overwrites the header at each position instead of appending, so the number
				// of headers already loaded stays the record width used below.
				gHeaderValues.set(col++, info[ii]);			
			}

			// prev Month
			for( int ii = 26; ii <= prevMonthEndDay; ii++){
				mStockViewTable.addView(""+ii, Color.BLACK);			
				gHeaderValues.set(col++, ""+ii);			
			}
			
			//currmonth days.
			for( int ii = 1; ii <= 25; ii++){
				mStockViewTable.addView(""+ii, Color.BLACK);			
				gHeaderValues.set(col++, ""+ii);			
			}
			
			// The 28 summary columns follow the day columns; for a 30-day previous month the
			// header totals 6 + 5 (26th to 30th) + 25 + 28 = 64 columns.
			info="P+ NB+MP,W+MW,PM,C,A+MA,CL,H,WA,PW,Comp Off Accepted,Comp Off Available for Leave,Leaves Taken,Leave Carried,Leave Earned,LWP,Balance Leave,Manual Attendance,Man Days,Payable Days,TL,ASM(T),City,State,Mobile,Type,Funding,Tier Salary,AgencyID".split(",");
			for(int ii=0;ii< info.length;ii++){
				mStockViewTable.addView(info[ii], Color.BLACK);	
				gHeaderValues.set(col++, info[ii]);			
			}
			
			
			mStockViewTable.addRow();

			// This is the row count: each record spans gHeaderValues.size() values, and
			// integer division drops a trailing partial record.
			ROWCOUNT=gValues.size()/gHeaderValues.size();

			int data_pointer=0;

			// data_pointer walks gValues in step, taking 6 values, then the previous-month days,
			// then 25, then 28 per row.
			for(int ii=0;ii< ROWCOUNT;ii++){
					
					mStockViewTable.createRow();
					// fixed columns: Code, Name, DOJ, DOL, Status, Weekoff
					for(int jj=0;jj< 6;jj++){
						mStockViewTable.addView(gValues.get(data_pointer++), Color.BLACK);						
					}
					
					
					// prev Month
					for( int c_day = 26; c_day <= prevMonthEndDay; c_day++){
						mStockViewTable.addView(gValues.get(data_pointer++), Color.BLACK);			
					}
					
					// curr month days
					for( int c_day = 1; c_day <= 25; c_day++){
						mStockViewTable.addView(gValues.get(data_pointer++), Color.BLACK);			
					}
					
					// info is split again only for its 28-entry count in the loop below; its text
					// is not shown here.
					info="P+ NB+MP,W+MW,PM,C,A+MA,CL,H,WA,PW,Comp Off Accepted,Comp Off Available for Leave,Leaves Taken,Leave Carried,Leave Earned,LWP,Balance Leave,Manual Attendance,Man Days,Payable Days,TL,ASM(T),City,State,Mobile,Type,Funding,Tier Salary,AgencyID".split(",");
					for(int jj=0;jj< info.length;jj++){
						mStockViewTable.addView(gValues.get(data_pointer++), Color.BLACK);						
					}

					mStockViewTable.addRow();
			}
			
			
		} catch (Exception e) {
			// Any error, such as an index past the loaded values, stops the row building; the
			// table is still closed and shown with the rows built so far.
			sendhandlerMessage(1, e.getMessage());
		}

		mStockViewTable.closetable();

		String HeaderTable = "<html><head>" + svUtils.getCSSForTable()+  "</head><body>";
		String EndTable = "</Body></HTML>";
		String dataString = HeaderTable + mStockViewTable.getData() + EndTable;

		WebView wv = (WebView) findViewById(R.id.webViewData);
		// Passing base64 to loadData keeps characters such as # and % in the HTML from being read
		// as URL syntax; getBytes uses the platform default charset, which on Android is UTF-8,
		// matching the declared charset.
		String base64EncodedData = Base64.encodeToString(dataString.getBytes(),
				Base64.DEFAULT);
		wv.loadData(base64EncodedData, "text/html; charset=utf-8", "base64");
		sendhandlerMessage(1, "Ready....");
	
	
	}
	
	
	protected void menu_save(){
		
		// export the data to a csv file...
		
		if( gHeaderValues.size() == 0 ) return;
		
		// The row count is computed as in customeLoader, so the file holds the same records.
		int ROWCOUNT=gValues.size()/gHeaderValues.size();
		String data="";		
		int data_pointer=0;
		
		String headers = gHeaderValues.get(0);
		for(int jj=1;jj< gHeaderValues.size();jj++){
			headers= headers+","+gHeaderValues.get(jj);
		}
		data=headers+"\n";
				
		for(int ii=0;ii< ROWCOUNT;ii++){
				
			    // The first value of a record has no leading comma; each of its other values is
			    // prefixed with one.
			    data+=gValues.get(data_pointer++);
				
				for(int jj=1;jj< gHeaderValues.size();jj++){
					data+=","+gValues.get(data_pointer++);
				}
								data+="\n";
		}
		

		// The file name uses the same month and year globals that named the loaded book.
		svFileSystem.saveFile("payout_"+gCalMonth+"_"+gCalYear+".csv", data);		
		sendhandlerMessage(eDialogBoxMessage, "Saved in iStar Folder payout_"+gCalMonth+"_"+gCalYear+".csv");
	}
	
}

/*
 * Draws a per-person bar chart of outlet visits for one month. onCreate preselects yesterday's
 * month and hides the day and year spinners. startLoading runs on a worker thread: it takes the
 * month as the sheet name, filters the query by the user's role, and calls the inherited
 * loadStockData. prepareData then sums each record's daily counts up to the last day that applies,
 * producing chart data rows.
 */
package com.lordalix.hlife.outlets;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportsComboDate;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.Calendar;

public class svMyVisitsAlbum extends svReportsComboDate {

	
	svMyVisitsAlbum gSalesUpdateActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		gSalesUpdateActivity=this;
		mStockViewTable=new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table);
		
		Spinner spinner = (Spinner) findViewById(R.id.spin_colors);
		
		Calendar cal = Calendar.getInstance();
		// Yesterday's date is used, so on the first of a month the previous month is preselected.
		cal.add(Calendar.DATE, -1);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray((R.array.arraymonthnames)));
		spinner.setAdapter(adapter);
		spinner.setSelection(month - 1);
		
		findViewById(R.id.spin_days).setVisibility(View.GONE);
		findViewById(R.id.spin_year).setVisibility(View.GONE);
		
	}

	@Override
	protected void startLoading() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				Spinner spin = (Spinner) findViewById(R.id.spin_days);
				String snetValue = spin.getSelectedItem().toString();
				spin = (Spinner) findViewById(R.id.spin_colors);
				// Spinner positions start at zero, so March (position 2) becomes sheet "3".
				int selindex = spin.getSelectedItemPosition() + 1;
				spin = (Spinner) findViewById(R.id.spin_year);
				snetValue = spin.getSelectedItem().toString();

				SharedPreferences prefs = getSharedPreferences(
						"com.lordalix.hlife.app", MODE_PRIVATE);


				String name = null;
				String type = null;

				String code = "error";
				String outletcode = "error";
				if (prefs != null) {
					code = prefs.getString("code", "error");
					type = prefs.getString("type", "error");
					name = prefs.getString("name", "error");
					outletcode = prefs.getString("outletcode", "error");

				}

				try {
					gBookname="storelocation_main";
					gSheetName = "" + selindex;

					// HO sees every row, APM filters on rsm equal to the quoted user name, and
					// others filter on name.
					if(type.compareToIgnoreCase("HO")==0)
						gQuery="";
					else if(type.compareToIgnoreCase("APM")==0)
						gQuery= "rsm" + "=\"" + name + "\"";
					else 
						gQuery= "name" + "=\"" + name + "\"";
					
					gCacheFile = "";

				} catch (Exception e) {
					sendhandlerMessage(1, "Invalid date....");
					return;
				}
				loadStockData();

			}
		}).start();

	}
	
	
	@Override
	protected void prepareData() {

		mHTMLChart.setTitle("Store Visit Report");
		mHTMLChart.setXTitle("Visit Count");
		mHTMLChart.setYTitle("TL");
		
		String[] stockarray = gColumnValues.split(",");
		
		Spinner spin = (Spinner) findViewById(R.id.spin_days);
		String snetValue = spin.getSelectedItem().toString();
		spin = (Spinner) findViewById(R.id.spin_colors);
		int tmonth=spin.getSelectedItemPosition()+1;
		spin = (Spinner) findViewById(R.id.spin_year);
		snetValue = spin.getSelectedItem().toString();
		int tyear=Integer.parseInt(spin.getSelectedItem().toString());
		int day = svUtilities.getDay();
		int month = Integer.parseInt(svUtilities.getMonth());
		int year = svUtilities.getYear();
		
		
		// The day is set to 1 before the month, so moving to a shorter month cannot roll over,
		// e.g. from the 31st into February.
		Calendar calendar = Calendar.getInstance();
	    // passing month-1 because 0-->jan, 1-->feb... 11-->dec
	    calendar.set(Calendar.DAY_OF_MONTH, 1);
	    calendar.set(Calendar.YEAR, svUtilities.getYear());
	    calendar.set(Calendar.MONTH,tmonth - 1);
	    
		
		int colsize=gValues.size()/gHeaderValues.size();
		String strJson="";
		// Header row: a label column, then three numbers, each followed by an annotation column
		// that shows the same number as text.
		strJson+="['MRSS','Visited',{ role: 'annotation' } ,'As Per PJP',{ role: 'annotation' } ,'Total In PJP',{ role: 'annotation' } ],";
		
		int tmpday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The current month is summed up to today; any other month uses its full length, e.g. 30
		// for April.
		if (month != tmonth || year != tyear) {
			day = tmpday;
		}
		
		
		int startindex=0;
		for(int i=0;i<colsize;i++) {
			
			strJson+="[";
			
			strJson+=("'" + gValues.get(startindex + 1) + "'") + ",";

			int tVisitCount = 0;
			int tPJPCount = 0;
			int tTotalPJPCount = 0;
			
			for(int indx=1;indx<=day;indx++) {
				// Day d is in field d+1 of the record, with field 1 as the label. Parts 0, 2 and 3
				// of "a,b,c,d" are summed as visited, as per PJP, and total in PJP; part 1 is not
				// used.
				String strvisitnos=gValues.get(startindex + indx + 1);
				String[] stval=strvisitnos.split(","); 	
				tVisitCount+=Integer.parseInt(stval[0]);
				tPJPCount+=Integer.parseInt(stval[2]);
				tTotalPJPCount+=Integer.parseInt(stval[3]);
				
			}
			
			strJson+= tVisitCount + ",'" + tVisitCount + "',"  + tPJPCount + ",'" + tPJPCount + "'," + 
			  tTotalPJPCount + ",'" + tTotalPJPCount + "']";
			
			
			// Rows are separated by commas, with none after the last one before the closing
			// bracket.
			if(i != colsize-1)
				strJson+=",";
        	startindex+=gHeaderValues.size();

	    }
		
		strJson+="]";
		
		// The height grows 80 pixels per person above a 300 pixel base; 5 rows gives 700.
		mHTMLChart.setHeight((colsize * 80) + 300);

		mHTMLChart.setData(strJson);

	}	

	
	
}

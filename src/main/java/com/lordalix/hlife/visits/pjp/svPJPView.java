/*
 * Renders a month's plan report. Each loaded row becomes a table line with the UIN, the days of
 * the month not marked "N" and the dealer's two columns. The base report class calls
 * callbackBeforeLoad to set the book name and the query from the selected user, then calls
 * customeLoader to draw the loaded values.
 */
package com.lordalix.hlife.visits.pjp;

import android.graphics.Color;
import android.os.Bundle;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.Calendar;

public class svPJPView extends svReportCombo{
	
	svPJPView gSalesUpdateActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gSalesUpdateActivity = this;

		mStockViewTable =	new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table,true);
	}


	@Override
	protected boolean callbackBeforeLoad()
	{
		// The selected combo item is comma-separated, and its first field is the user id.
		String ssvalues[] = gSelectedItem.split(",");
		String userid = ssvalues[0];

		// The book name is the append prefix followed by month "_" year, so each month reads its
		// own book.
		gBookname = gBookAppend+ gCalMonth + "_" + gCalYear;
		gCacheFile = "";
		gQuery="uin="+userid;
		return true;
	}


	@Override
	protected void customeLoader() {
		mStockViewTable.reset();

		if (gHeaderValues.size() == 0) {
			
			return;

		}
		
		try
		{
			// The day is set to 1 before the month is changed, so a current day such as the 31st
			// cannot roll the date into the next month.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.YEAR, svUtilities.getYear());
			calendar.set(Calendar.MONTH, gCalMonth - 1);

			// This gives 28 to 31 days, which bounds the day columns read for each row.
			int days = calendar.getActualMaximum(calendar.DAY_OF_MONTH);
		
			mStockViewTable.createRow();
			mStockViewTable.addHView("UIN",Color.BLACK);
			mStockViewTable.addHView("Date<br>Time",Color.BLACK);
			mStockViewTable.addHView("Dealer",Color.BLACK);
			mStockViewTable.addRow();
			
			int totalrows = gValues.size() / gHeaderValues.size();
	
			int index =0;
			
			for (int i = 0; i < totalrows; i++) {
	
				// Day columns start after column 7; collect every day not marked "N"
				String str = "";
				for (int j = 1; j <= days; j++) {
					// Day j sits at column 7+j, so day 1 is column 8 and day 31 is column 38. Days
					// 2 and 5 give the text ",2,5", with a leading comma.
					String temp = gValues.get(index + 7 + j);
					if (temp.compareToIgnoreCase("N")!=0) {
						str = str + "," + j;
					}
				}

				mStockViewTable.createRow();
				mStockViewTable.addView(gValues.get(index+6), Color.BLACK);
				mStockViewTable.addView(str, Color.BLACK);
				// Columns 4 and 5 are shown on two lines under the Dealer header.
				mStockViewTable.addView(gValues.get(index+4) + "<br>" + gValues.get(index+5), Color.BLACK);
	    		mStockViewTable.addRow();
	    		index = index + gHeaderValues.size();
	    	}
		}
		catch(Exception ee)
		{
			// On a failure the message is reported through handler code 1, and the rows built so
			// far are still closed and loaded.
			sendhandlerMessage(1,ee.getMessage());
		}

		mStockViewTable.closetable();
		loadDataHTMLWithInterfaceCSS(gSalesUpdateActivity,true);

		
	}
	
	
	
}

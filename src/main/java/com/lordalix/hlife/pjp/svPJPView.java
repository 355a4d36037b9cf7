package com.lordalix.hlife.pjp;

import android.graphics.Color;
import android.os.Bundle;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.Calendar;

//own class for PJP  gives the allocation of pjp for outles
public class svPJPView extends svReportCombo{
	svPJPView gSalesUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		gSalesUpdateActivity =this;
		mStockViewTable = new svHTMLTable(this,R.id.layout_stock_table,true);

	}

	@Override
	protected boolean callbackBeforeLoad(){
		// The book is gBookAppend plus month and year, e.g. month 3 gives the suffix "3_" then the
		// year. The query filters by the user id before the first comma, with no cache file.
		String userid = gSelectedItem.split(",")[0];
		//book of the selected month
		gBookname = gBookAppend + gCalMonth +"_" +gCalYear;
		gCacheFile = "";
		gQuery = "uin="+userid;
		return true;

	}

	@Override
	protected void customeLoader(){
		int lValueindex;
		String lUin = "";
		String lDate ="";

		mStockViewTable.reset();
		// This also guards the division by header count below.
		if (gHeaderValues.size() == 0){
			return;
		}

		try{
			Calendar dt = Calendar.getInstance();
			dt.set(Calendar.DAY_OF_MONTH, 1);
			dt.set(Calendar.YEAR, svUtilities.getYear());
			// Calendar months are zero-based, hence the minus one. The year comes from
			// svUtilities.getYear, not gCalYear.
			dt.set(Calendar.MONTH,gCalMonth-1);

			//find out the number of dates //using this we will create values
			int lActualMaxDays = dt.getActualMaximum(Calendar.DAY_OF_MONTH);

			mStockViewTable.createRow();
			mStockViewTable.addHView("UIN", Color.BLACK);
			mStockViewTable.addHView("Date<br>Time", Color.BLACK);
			mStockViewTable.addHView("Dealer", Color.BLACK);
			mStockViewTable.addRow();


			int lSize = gValues.size()/gHeaderValues.size();
			lValueindex = 0;

			int i;

			for (i=0 ;i<lSize;i++){
				lDate =""; //no date

				for (int lDayIndex=1;lDayIndex<=lActualMaxDays;lDayIndex++){

					//all the headers arre in same order ,we will start from NC and march into the date 

					String lDate1 = gValues.get(lValueindex+7+lDayIndex);//skip the dealer and non call columns
					if(lDate1.compareToIgnoreCase("N") != 0){
						//we get  all the date visited
						lDate +=","+lDayIndex;



					}

				}

				mStockViewTable.createRow();
				String dealercompanycode =gValues.get(lValueindex+6);
				mStockViewTable.addView(dealercompanycode, Color.BLACK);
				mStockViewTable.addView(lDate, Color.BLACK);

				lUin =gValues.get(lValueindex+4);
				lDate = gValues.get(lValueindex+5);
				mStockViewTable.addView(lUin+"<br>"+lDate, Color.BLACK);
				mStockViewTable.addRow();

				lValueindex += gHeaderValues.size();
			}

		}catch(Exception e){
			// A failure stops adding rows, but the table is still closed and loaded with the rows
			// built so far.
			sendhandlerMessage(1, e.getMessage());
		}

		mStockViewTable.closetable();

		loadDataHTMLWithInterfaceCSS(gSalesUpdateActivity, true);
	}


}

/*
 * Report activity that builds a sheet query from stored preferences, the selected combo item and
 * the chosen date. It then renders the loaded rows as an HTML table with per-type quantity totals.
 * callbackBeforeLoad prepares gQuery before loading. customeLoader turns the loaded gHeaderValues
 * and gValues into mStockViewTable and shows the result with the JavaScript interface. menu_save
 * exports the data as CSV.
 */
package com.lordalix.hlife.sales.reports;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.svContainer.svGrid2DThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svDaySaleReportBack extends svReportCombo {
	
	svDaySaleReportBack gSalesUpdateActivity;
	svGrid2DThemed mGridLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gSalesUpdateActivity = this;
		
		// The table must exist before customeLoader runs, because that method resets and fills it.
		mStockViewTable = new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table,true);
	    
	}
	@Override
	protected boolean callbackBeforeLoad() {
		gBookname = svUtils.extractID(svServerPaths.APP_SALES_DATA_VIEW,"1");
		SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		String dooutletcode = pref.getString("outletcode","error");
		String type = pref.getString("internaltype","error");
		String tlcode = pref.getString("code","error");
		
		// Precedence is DEALER first (a quoted outlet code), then the first comma-separated part
		// of the selected item as uin, then KAM by team code. For example, the selection
		// "1043,Store A" gives "uin=1043". Other types with no selection leave gQuery untouched.
		if  ( type.compareToIgnoreCase("DEALER") == 0 ) {
			gQuery = "dooutletcode="+"\""+dooutletcode+"\"";
		} else	if ( gSelectedItem != null ) {
			gQuery = "uin="+gSelectedItem.split(",")[0];
		} else if ( type.compareToIgnoreCase("KAM") == 0 ) {
			gQuery = "tl="+tlcode;
		}
		
		String datestr = svUtilities.formatCompleteDateHypen(gCalDay,gCalMonth,gCalYear);
		// With gDayShow set, the query is narrowed to the date built from the calendar fields.
		if ( gDayShow ) {
			gQuery = gQuery + " AND "+"date="+datestr;
		}
		
		gCacheFile = "";
		gSheetName = "1";
		
		return true;
	}
	@Override
	protected void customeLoader() {
		mStockViewTable.reset();
		
		int offset,i;
	    // With no headers, the method returns before the table is closed or loaded.
	    if ( gHeaderValues.size() ==  0 )
	    	return ;
	    
	    // Slots 0 to 2 sum the quantities for SAC, WAC and REF. Slot 3 counts records with zero
	    // quantity.
	    float totals[] = { 0,0,0,0 };
	    
	    int nmodels;
	    try
	    {	
	    	mStockViewTable.createRow();
			 mStockViewTable.addHView("UIN",Color.BLACK);
			 mStockViewTable.addHView("Product<br>Series",Color.BLACK);
			 mStockViewTable.addHView("Quantity<br>Amount<br>Date",Color.BLACK);
			 mStockViewTable.addHView("Ton<br>Star<br>Model Number",Color.BLACK);
			 mStockViewTable.addHView("",Color.BLACK);
			mStockViewTable.addRow();
	    	
	    	int j = gValues.size() / gHeaderValues.size();
	    	for ( offset = i = 0 ; i < j ; i++,offset+=gHeaderValues.size()) {
	    		
				 nmodels = svUtils.toINT(gValues.get(offset+30));
				 int qint = svUtils.toINT(gValues.get(offset+17));
				 String type = gValues.get(offset+9);
				 
				 // Zero-quantity records are only counted; they get no table row.
				 if ( qint == 0 ) {
					 totals[3]+=1;continue;
				 }
				 
				 // The type is field 9, compared ignoring case. Other types still get a row but
				 // are not totalled. For example, SAC 2, SAC 3, WAC 1 and one zero row give totals
				 // 5, 1, 0 and 1.
				 if ( type.compareToIgnoreCase("SAC")== 0 ) {
					 totals[0]+=qint;
				 } else if ( type.compareToIgnoreCase("WAC") == 0 ) {
					 totals[1]+=qint;
				 } else if ( type.compareToIgnoreCase("REF") == 0 ) {
					 totals[2]+=qint;
				 }
				 
				 mStockViewTable.createRow();
				 mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(offset+1))+"<br>"+TextUtils.htmlEncode(gValues.get(offset+2)),Color.BLACK);
				 mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(offset+9))+"<br>"+TextUtils.htmlEncode(gValues.get(offset+13)),Color.BLACK);
				 mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(offset+17))+"<br>"+TextUtils.htmlEncode(gValues.get(offset+20))+"<br>"+TextUtils.htmlEncode(gValues.get(offset+6)),Color.BLACK);
				 mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(offset+11))+"<br>"+TextUtils.htmlEncode(gValues.get(offset+12))+"<br>"+TextUtils.htmlEncode(gValues.get(offset+15)),Color.BLACK);
				 // Delete sends the record number i, not its offset into gValues.
				 mStockViewTable.addInterfaceLView("<h4>Delete</h4>","callCustom1",""+i);
				 mStockViewTable.addRow();
	    	}
	    	
	    	mStockViewTable.createRow();
			 mStockViewTable.addView("<h4>SAC Vol</h4>",Color.BLACK);
			 // Totals are floats, so they print as "5.0".
			 mStockViewTable.addView("<h4>"+totals[0]+"<h4>",Color.BLACK);
			 mStockViewTable.addView("<h4>WAC Vol</h4>",Color.BLACK);
			 mStockViewTable.addView("<h4>"+totals[1]+"</h4>",Color.BLACK);
			mStockViewTable.addRow();
			
			mStockViewTable.createRow();
			 mStockViewTable.addView("<h4>Ref Vol</h4>",Color.BLACK);
			 mStockViewTable.addView("<h4>"+totals[2]+"<h4>",Color.BLACK);
			 mStockViewTable.addView("<h4>Zero Sales</h4>",Color.BLACK);
			 mStockViewTable.addView("<h4>"+totals[3]+"</h4>",Color.BLACK);
			mStockViewTable.addRow();
	    	
	    	
	 	} catch (Exception exception) {
	 		// Errors go out as message code 1, and the partial table is still closed and loaded
	 		// below.
	 		sendhandlerMessage(1, exception.getMessage());
	 	}
	    mStockViewTable.closetable();
	    loadDataHTMLWithInterfaceCSS(gSalesUpdateActivity, true);
		
	}
	@Override
	protected void processClick(String data) {
		Toast.makeText(gSalesUpdateActivity, data, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void menu_save() {
		csvsave("SalesReport");
	}
	
}

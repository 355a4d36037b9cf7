/*
 * Lists the signed-in employee's document records as an HTML table with date, type, status and a
 * link to each document's image. callbackBeforeLoad sets the book, sheet and uin query that the
 * base report loads with. customeLoader then turns the flat header and value lists into table
 * rows.
 */
package com.lordalix.hlife.hr.documents;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utils.svUtils;

public class svViewDocuments extends svReportCombo{

	svViewDocuments gSalesUpdateActivity;


	@Override
	public void onCreate(Bundle savedinstanceState)
	{
		super.onCreate(savedinstanceState);
		gSalesUpdateActivity =this;
		
		// The table must exist before startLoading, because customeLoader writes into it.
		mStockViewTable = new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table,true);

		gShowSave=false;
		startLoading();

	}

	@Override
	protected boolean callbackBeforeLoad() {
		gBookname 	= svUtils.extractID(svServerPaths.APP_HRDOCUMENT_DATA, "1");
		SharedPreferences preference = getSharedPreferences("com.lordalix.hlife.app",Activity.MODE_PRIVATE) ;
		preference.getString("outletcode", "error");
		preference.getString("internaltype", "error");

		String code =   preference.getString("code", "error");

		// Limits the load to records whose uin equals the stored employee code.
		gQuery = "uin="+code;
		gCacheFile = "";
		gSheetName="1";
		return true;
	}

	@Override
	protected void customeLoader() {
		mStockViewTable.reset();
		if(gHeaderValues.size()==0) return; 
		try{

			mStockViewTable.createRow();
			
			mStockViewTable.addHView("Date", Color.BLACK);
			mStockViewTable.addHView("Doc Type", Color.BLACK);
			mStockViewTable.addHView("Status", Color.BLACK);
			mStockViewTable.addHView("View", Color.BLACK);

			mStockViewTable.addRow();

			// gValues is one flat list, record after record, each gHeaderValues.size() long; for
			// example, 27 values under 9 headers give 3 records.
			int record_count=gValues.size()/gHeaderValues.size();

			int j=0;
			for(int i=0;i<record_count;i++)
			{
				mStockViewTable.createRow();
				// Offsets 2, 3, 7 and 4 from the record start fill date, type, status and the
				// link; for the second record of 9 columns these are 11, 12, 16 and 13. An index
				// past the list sends the exception message as opcode 1, and the table is still
				// closed below.
				mStockViewTable.addView(gValues.get(j+2),Color.BLACK);
				mStockViewTable.addView(gValues.get(j+3),Color.BLACK);
				mStockViewTable.addView(gValues.get(j+7),Color.BLACK);
				mStockViewTable.addImageLink("View", gValues.get(j+4));
				j=j+gHeaderValues.size();
				mStockViewTable.addRow();
			}
		}catch (Exception e){
			sendhandlerMessage(1,e.getMessage());
		}

		mStockViewTable.closetable();
		loadDataHTMLWithInterfaceCSS(gSalesUpdateActivity,true);

	}

	@Override
	protected void menu_save() {
		// Saves the loaded table as CSV under the name SalesReport.
		csvsave("SalesReport");	
	}
}

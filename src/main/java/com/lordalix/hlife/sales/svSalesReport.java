/*
 * Shows a sales report screen built on svReportCombo. onCreate creates the HTML table, hides the
 * day picker when days are not shown and hides the bottom row. startLoading runs on a worker
 * thread behind a progress dialog: it needs a selected item, sets the book name and cache file,
 * then calls loadStockData. customeLoader turns the loaded header and value lists into a two-row
 * RSM and KAM summary, places it inside the main table and loads the HTML.
 */
package com.lordalix.hlife.sales;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.svActivity.svHTMLTable;

import java.util.HashMap;
import java.util.Map;

public class svSalesReport extends svReportCombo {

	svSalesReport gSalesUpdateActivity;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);		
		gSalesUpdateActivity = this;
		
		
		mStockViewTable = new svHTMLTable(gSalesUpdateActivity,
				R.id.layout_stock_table , true);
		
		
		if(gDayShow==false ){
			Spinner lSpinner = (Spinner)findViewById(R.id.spin_days);
			// The day picker takes no space when days are not shown.
			lSpinner.setVisibility(View.GONE);
		}		
		
		View lView = findViewById(R.id.tableRowButtom);
		// The bottom row keeps its space but is hidden.
		lView.setVisibility(View.INVISIBLE);		
		
	}
			
	@Override
	protected void startLoading() {

		final ProgressDialog lProgressDialog;
		
		lProgressDialog = new ProgressDialog(gSalesUpdateActivity);
		lProgressDialog.setIndeterminate(true);
		lProgressDialog.setMessage("Connecting to Server..");
		lProgressDialog.show();
		
		Thread thread = new Thread(new Runnable() {
			public void run() {

				String lName;
				String []lNameArray;
				
				// With nothing selected the dialog is dismissed and no load starts.
				if(gSelectedItem == null ) {
					lProgressDialog.dismiss();
					return;
				}
				
				lNameArray = gSelectedItem.split(",");
				
				lName = lNameArray[0];
				
				// A failure while building the book name reports "Invalid date...." and stops
				// before loading.
				try{
					
					if(gDayShow == true)
						gBookname = gBookAppend + gCalDay + "_" + gCalMonth + "_" + gCalYear;
					else	
						gBookname = gBookAppend + gCalMonth + "_" + gCalYear;
					gBookname = "modelwisesalesreport";
					gCacheFile = "";
															
				}catch(Exception lEx){
					sendhandlerMessage(1,"Invalid date....");
					lProgressDialog.dismiss();
					return;
				}
				loadStockData();
				lProgressDialog.dismiss();
				
			}
		});

		thread.start();
	}	
	
	@Override
	protected void customeLoader(){
					
		String lKey , lValue;
		Map<String,String> lMap = new HashMap<String,String>();
		svHTMLTable lCreditSummaryTable;
		
		// Without header values there is nothing to map, so the table is left as it was.
		if(gHeaderValues.size()==0)
			return;
		
		// Headers and values pair by index, for example headers [rsmname, kamname] with values [A,
		// B] give rsmname to A and kamname to B; a repeated header keeps the later value.
		for(int lIndex = 0; lIndex<gValues.size(); lIndex++){
			lKey = gHeaderValues.get(lIndex);
			lValue = gValues.get(lIndex);
			
			lMap.put(lKey, lValue);
		}
		
		lCreditSummaryTable = new svHTMLTable(gSalesUpdateActivity, 100, "Mapping", "TZMapping");
		
		//Row 1
		lCreditSummaryTable.createRow();
		lCreditSummaryTable.addView("RSM",Color.BLACK);
		// A key absent from the loaded headers gives null from the map.
		lCreditSummaryTable.addView(lMap.get("rsmname"),Color.BLACK);
		lCreditSummaryTable.addRow();
		
		//Row 2
		lCreditSummaryTable.createRow();
		lCreditSummaryTable.addView("KAM",Color.BLACK);
		lCreditSummaryTable.addView(lMap.get("kamname"),Color.BLACK);
		lCreditSummaryTable.addRow();
		
		lCreditSummaryTable.closetable();
		
		
		
		// The main table is reset first so that reloading replaces the summary instead of adding
		// to it.
		mStockViewTable.reset();
		mStockViewTable.addTableAsRow(lCreditSummaryTable.getData() ,2);
		mStockViewTable.closetable();
		
		loadDataHTMLWithInterface(gSalesUpdateActivity);
		
	}	
	
}

/*
 * Shows visit counts (Valid, Marked, As Per PJP, Total PJP) read from storelocation_main in a
 * WebView table. The "type" preference sets gAccessType, which decides what the spinner holds. SSS
 * users pick a month and get one row per day of it. Other users pick a day and get one row per
 * record. loadStockData uses gAccessType and the spinner position to choose the sheet and filter,
 * then posts a render message. The handler reads the same spinner position again to pick which
 * cells to show.
 */
package com.lordalix.hlife.outlets;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svDataViewerCombo;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.Calendar;

public class svMonthlyVisits extends svDataViewerCombo {
	String gColumnValues;
	String gAccessType;
	svMonthlyVisits gUpdateActivity;
	protected svHTMLTable mStockViewTable;
	@Override
	public void onCreate(Bundle savedInstanceState){	

		super.onCreate(savedInstanceState);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity =this;
		mStockViewTable = new svHTMLTable(gUpdateActivity,R.id.layout_stock_table);
		String loggedinas = null;
		SharedPreferences  loginPreferences = this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		if(loginPreferences != null){
			loggedinas = loginPreferences.getString("type", null);
			loginPreferences.getString("name",loggedinas );
			gAccessType = loggedinas;
		}
		if (savedInstanceState == null)
			gColumnValues = this.getIntent().getExtras().getString("Columnvalues");
		else
			gColumnValues = savedInstanceState.getString("Columnvalues");
		int month,day;
		month = Integer.parseInt(svUtilities.getMonth());
		day = svUtilities.getDay();	
		Spinner s = (Spinner) findViewById(R.id.spin_colors);
		// Spinner positions are zero-based, so the current day or month is shifted down by one.
		// For example, day 15 selects position 14.
		if((gAccessType.compareToIgnoreCase("SSS")!=0)){		
			ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item,getResources().getStringArray(R.array.arraydays));
			s.setAdapter(adapter);
			s.setSelection(day-1);
		}else{
			ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item,getResources().getStringArray(R.array.arraymonthnames));
			s.setAdapter(adapter);
			s.setSelection(month -1);
		}
		Button b=(Button)findViewById(R.id.btn_stock_update);
		b.setText("Get Visit Data");
	}
	@Override 
	protected void loadStockData(){
		try {
		gHeaderValues.clear();
		gValues.clear();
		String appName,appCode,appType,sheetName;
		sendhandlerMessage(1, "Reading Data...");
		int status;
		SharedPreferences  loginPreferences = this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		appName = appCode  = appType = null;
		if(loginPreferences != null){
			appCode = loginPreferences.getString("code", "error");
			appName = loginPreferences.getString("name", "error");		
			loginPreferences.getString("outletcode", "error");		
			loginPreferences.getString("employeeid", "error");		

		}
		Spinner s = (Spinner) findViewById(R.id.spin_colors);
		int position = s.getSelectedItemPosition();
		svUtilities.getDay();
		// The current month is the default sheet. HO users keep it with an empty query.
		sheetName = svUtilities.getMonth();
		svUtilities.getYear();
		String query="";
		// APM users filter on kam matching their name. Every other non-HO user filters on code,
		// and the sheet becomes the spinner position plus one. The + is evaluated as int addition
		// first, so position 2 gives sheet "3": the chosen month for SSS, the chosen day
		// otherwise.
		if(gAccessType.compareToIgnoreCase("HO")!=0){
			if(gAccessType.compareToIgnoreCase("APM")==0)
				query+="kam=\""+appName+"\"";
			else{
				query+="code="+appCode;
				sheetName=position+1+"";
			}
		}

		status = svMobileServer.getDatafromServer(mMessenger,"storelocation_main", sheetName, query,gHeaderValues,gValues,"",false,"");
		if(status != 1){//handle error
			sendhandlerMessage(1, "Unable to get data.");
			return ;
		}
		sendhandlerMessage(1, "Data Extracted..Adding to UI...");
		sendhandlerMessage(1, "Initializing Input Form.");				
		sendhandlerMessage(2, "update");	
		}catch(Exception  x){
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	}
	@Override
	public void onSaveInstanceState(Bundle savedState) {
		savedState.putString("Columnvalues", gColumnValues);		
		super.onSaveInstanceState(savedState);
	}
	private void createMessageHandler(){
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				int messageType = msg.arg1;
				switch(messageType){
				
				case 2:
					mStockViewTable.reset();
					mStockViewTable.createRow();
					Spinner s = (Spinner) findViewById(R.id.spin_colors);
					int position = s.getSelectedItemPosition();
					// The calendar is only used to size the SSS month. Non-SSS users keep the
					// current month, and ldate is ignored on that path.
					Calendar cal = Calendar.getInstance();  
					cal.set(Calendar.YEAR,svUtilities.getYear());
					if(gAccessType.compareToIgnoreCase("SSS")!=0){
						mStockViewTable.addHView("Name",Color.BLACK);
					}else{
						mStockViewTable.addHView("Day",Color.BLACK);
						// Setting the day to 1 before the month stops a rollover. Without it, on
						// the 31st, choosing a 30-day month would spill into the next month.
						// getActualMaximum then returns that month's length, for example 29 for
						// February in a leap year.
						cal.set(Calendar.DAY_OF_MONTH, 1);
						cal.set(Calendar.MONTH, position);
					}
					mStockViewTable.addHView("Valid",Color.BLACK);
					mStockViewTable.addHView("Marked",Color.BLACK);
					mStockViewTable.addHView("As Per PJP",Color.BLACK);
					mStockViewTable.addHView("Total PJP",Color.BLACK);
					mStockViewTable.addRow();
					int totalCount = gValues.size()/gHeaderValues.size();
					int  fdate = 1,ldate = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
					if(gAccessType.compareToIgnoreCase("SSS")!=0){
						int rowCount = 0;					
						for(int i=0;i< totalCount;i++){
							// Each row keeps its per-day cells from offset 2, so the chosen
							// position p is read at rowCount+p+2. The cell is a comma-separated
							// group of four counts that fill the four remaining columns.
							String arrValues[] = gValues.get(rowCount+position+2).split(",");
							// A row with a Valid count of 0 is coloured red and one above 6 green;
							// counts 1 to 6 use the default row colour.
							if( Integer.parseInt(arrValues[0]) == 0 )
								mStockViewTable.createRow("#FF0000");
							else if( Integer.parseInt(arrValues[0]) > 6 )
								mStockViewTable.createRow("#00FF00");
							else
								mStockViewTable.createRow();
							mStockViewTable.addView(gValues.get(rowCount+1),Color.BLACK);
							mStockViewTable.addView(arrValues[0],Color.BLACK);
							mStockViewTable.addView(arrValues[1],Color.BLACK);
							mStockViewTable.addView(arrValues[2],Color.BLACK);
							mStockViewTable.addView(arrValues[3],Color.BLACK);
							rowCount+=gHeaderValues.size();
							mStockViewTable.addRow();	
						}
					}else{
						// Only the first data row is read: day d takes index d+1, so day 1 reads 2
						// and day 31 reads 32. The loop length comes from ldate, not totalCount.
						int rowCount = 1;
						for(int i=fdate;i<=ldate;i++){
							mStockViewTable.createRow();
							mStockViewTable.addView(i+"  " ,Color.BLACK);
							// the value for a day sits one column after its day number
							String arrValues[] = gValues.get(rowCount+1).split(",");
							mStockViewTable.addView(arrValues[0],Color.BLACK);
							mStockViewTable.addView(arrValues[1],Color.BLACK);
							mStockViewTable.addView(arrValues[2],Color.BLACK);
							mStockViewTable.addView(arrValues[3],Color.BLACK);
							rowCount++;
							mStockViewTable.addRow();	

					}
	
					}
					mStockViewTable.closetable();

					String mystring="<html><body>"+ mStockViewTable.getData()+ "</Body></HTML>";
					System.out.println("html "+ mystring);
					String mystring1 = Base64.encodeToString(mystring.getBytes(),Base64.DEFAULT);
					WebView webview = (WebView) findViewById(R.id.webViewData);
					webview.loadData(mystring1, "text/html; charset=utf-8", "base64");
					sendhandlerMessage(1, "Ready....");
					break;
				case 1:
					String statusMessage1 = bundle.getString("message");
					sendStatusMessage(statusMessage1);
					break;

				}
			}
		};	
	}
	@Override
	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		if(v.getId()==R.id.btn_stock_update){
			// The cache file is deleted before startLoading reruns the load through the base
			// class.
			svUtilities.removeCacheFile("alloutlets.bin");
			super.startLoading();
		}
	}
}

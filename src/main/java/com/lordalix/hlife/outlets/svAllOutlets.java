/*
 * Fetches the active outlets for the logged-in account and shows them as an HTML table in a
 * WebView. onCreate builds the Handler and Messenger, restores the column values and starts
 * loading through the base class. loadStockData fills the shared gHeaderValues and gValues lists
 * from the server. It then posts status messages (type 1) and a render message (type 2). The
 * handler turns the flat value list into table rows. The Update button deletes this account's
 * cache file so the next load goes back to the server.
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
import android.widget.Button;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svDataViewerCombo;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;

public class svAllOutlets extends svDataViewerCombo {
	String gColumnValues;
	svAllOutlets gUpdateActivity;
	protected svHTMLTable mStockViewTable;
	@Override
	public void onCreate(Bundle savedInstanceState){	

		super.onCreate(savedInstanceState);
		String appName;
		createMessageHandler();
		// The Messenger wraps the handler just created, so createMessageHandler must run before
		// this line; it is passed to getDatafromServer.
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity =this;
		mStockViewTable = new svHTMLTable(this,R.id.layout_stock_table);
		SharedPreferences  loginPreferences = this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		if(loginPreferences != null){
			appName = loginPreferences.getString("name", loginPreferences.getString("type", null));
		}
		// A fresh start takes Columnvalues from the intent extras; a recreated activity takes the
		// copy that onSaveInstanceState stored.
		if (savedInstanceState == null)
			gColumnValues = this.getIntent().getExtras().getString("Columnvalues");
		else
			gColumnValues = savedInstanceState.getString("Columnvalues");
		Button b=(Button)findViewById(R.id.btn_stock_update);
		b.setText("Update");
		startLoading();
	}
	@Override 
	protected void loadStockData(){
		try {
		gHeaderValues.clear();
		gValues.clear();
		String appName,appCode,appType;
		sendhandlerMessage(1, "Reading Data...");
		int status;
		SharedPreferences  loginPreferences = this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		appName = appCode  = appType = null;
		if(loginPreferences != null){
			appName = loginPreferences.getString("name", "error");		
			appCode = loginPreferences.getString("code", "error");
			appType = loginPreferences.getString("internaltype", "error");		
		}
		// RT accounts query outletmaster filtered on rtuin; other accounts use the base class
		// book, sheet and query with appCode appended. Both branches filter on active="yes". The
		// cache name includes appCode, so each account gets its own file.
		if(appType.compareToIgnoreCase("RT") == 0){
			status = svMobileServer.getDatafromServer(mMessenger,"outletmaster", "data", "rtuin="+ appCode+ " AND active=\"yes\"",gHeaderValues,gValues,"allactiveoutlets"+appCode+".bin",false,"");
			// Any status other than 1 ends the load here, so no render message is posted and the
			// old table stays.
			if(status != 1){//handle error
				sendhandlerMessage(1, "Unable to get data.");
				return ;
			}
		}else{
			status = svMobileServer.getDatafromServer(mMessenger,gBookname, gSheetName, gQuery+ appCode + " AND active=\"yes\"",gHeaderValues,gValues,"allactiveoutlets"+appCode+".bin",false,"");
				if(status != 1){//handle error
					sendhandlerMessage(1, "Unable to get data.");
					return ;
				}	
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

					mStockViewTable.addHView("OutletCode",Color.BLACK);
					mStockViewTable.addHView("OutletName",Color.BLACK);
					mStockViewTable.addHView("Number",Color.BLACK);
					mStockViewTable.addHView("Latitude",Color.BLACK);
					mStockViewTable.addHView("Longitude",Color.BLACK);
					mStockViewTable.addRow();
					// gValues is row-major, with gHeaderValues.size() cells per row. For example,
					// 36 values under 12 headers give 3 rows. Integer division drops any partial
					// trailing row.
					int totalCount = gValues.size()/gHeaderValues.size();
					int rowCount = 0;
					for(int i=0;i< totalCount;i++){
						mStockViewTable.createRow();
						mStockViewTable.addView(gValues.get(rowCount),Color.BLACK);
						mStockViewTable.addView(gValues.get(rowCount+1),Color.BLACK);
						// The five headers take cells 0, 1, 5, 8 and 9 of each row, so every row
						// needs at least 10 columns. With 12 columns, row 2 starts at 24 and reads
						// 24, 25, 29, 32 and 33.
						mStockViewTable.addView(gValues.get(rowCount+5),Color.BLACK);
						mStockViewTable.addView(gValues.get(rowCount+8),Color.BLACK);
						mStockViewTable.addView(gValues.get(rowCount+9),Color.BLACK);
						rowCount+=gHeaderValues.size();
						mStockViewTable.addRow();	
					}
					mStockViewTable.closetable();

					String mystring="<html><body>"+ mStockViewTable.getData()+ "</Body></HTML>";
					System.out.println("html "+ mystring);
					// The page is Base64-encoded and loaded with the "base64" encoding, so
					// characters such as # or % in the markup are not read as URL syntax by
					// loadData.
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
			String appName,appCode,appType;
			SharedPreferences  loginPreferences = this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
			appName = appCode  = appType = null;
			if(loginPreferences != null){
				appName = loginPreferences.getString("name", "error");		
				appCode = loginPreferences.getString("code", "error");
				appType = loginPreferences.getString("internaltype", "error");		
			}
			// The file name must match the cache name built in loadStockData, or the reload would
			// still read the old copy.
			svUtilities.removeCacheFile("allactiveoutlets"+appCode+".bin");
			super.startLoading();
		}
	}
}

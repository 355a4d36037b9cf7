/*
 * Shows the signed-in user's outlet visits for one day, either as an HTML table or as a static map
 * with numbered markers. onCreate restores the single-map flag and column values from intent
 * extras or saved state, and reads the access type from shared preferences. loadStockData builds a
 * query from the book name and the user's type. It fills the shared gHeaderValues and gValues
 * lists, where each record spans gHeaderValues.size() consecutive entries. It then posts code 2
 * (table) or 3 (map) to the handler, which renders the HTML into the WebView.
 */
package com.lordalix.hlife.outlets;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svMyVisits extends svReportCombo {

	
	/**
	 * Chooses the rendering: true posts handler code 3 (map with visit list), false posts code 2
	 * (full table).
	 */
	boolean mbSingleMap;
	svMyVisits gUpdateActivity;

	/**
	 * Carried across recreation through onSaveInstanceState and read back in onCreate under the
	 * key "Columnvalues".
	 */
	String gColumnValues;
	protected svHTMLTable mStockViewTable;
	/**
	 * The "type" preference; a value of SSS hides the Branch column in journey tables.
	 */
	String gAccessType;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// The handler must exist before the Messenger wraps it; the Messenger is handed to the
		// server call so its messages reach this handler.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		
		
		gUpdateActivity=this;
		mStockViewTable=new svHTMLTable(gUpdateActivity,R.id.layout_stock_table);
		
		SharedPreferences prefs = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);
		
		mbSingleMap = false;
		
		String type = null;
		if (prefs != null) {
			type = prefs.getString("type", type);
			String name = prefs.getString("name", type);
			gAccessType=type;
		}
		
		// A null bundle means a fresh launch, so values come from the intent extras; otherwise
		// they come from what onSaveInstanceState stored under the same keys.
		if(savedInstanceState == null) {
    		Bundle extras = getIntent().getExtras();
    		gColumnValues=extras.getString("Columnvalues");
    		mbSingleMap=extras.getBoolean("SingleMap");
    	} else {
    		gColumnValues = savedInstanceState.getString("Columnvalues");
    		mbSingleMap=savedInstanceState.getBoolean("SingleMap");
    	}	
		
			findViewById(R.id.tableRowButtom).setVisibility(View.INVISIBLE);
		
	}

	
	@Override
	protected void loadStockData() {
		try {
			// Cleared first so a reload does not append to the previous result's records.
			gHeaderValues.clear();
			gValues.clear();
			
			sendhandlerMessage(1, "Reading Data...");
			
			String strDay="" + gCalDay;
			
			SharedPreferences prefs = getSharedPreferences(
					"com.lordalix.hlife.app", MODE_PRIVATE);


			String name = "";
			String type="";

			
			
			String code = prefs.getString("code", "error");
			// With nothing selected, the user's own code is used; only the first comma-separated
			// field is the code, e.g. "123,Name" gives "123".
			if(gSelectedItem==null) {
				gSelectedItem=code;
			}
			String[] tIndexVals=gSelectedItem.split(",");
			String selectedCode=tIndexVals[0];
			
			
			int day= gCalDay;
			int month=gCalMonth;
			int year=gCalYear;
			String strDate=svUtilities.getFormattedDate(gCalDay, gCalMonth, gCalYear);
			
			if (prefs != null) {
				type = prefs.getString("type", "error");
				name = prefs.getString("name", "error");
			}
			
			
			String query;
			// Journey books query by day number, e.g. day 7 gives gQuery+"7<>N". Other books query
			// by date: HO users see all, APM users filter on access, and everyone else filters on
			// uin.
			if(gBookname.startsWith("journey")) {
				query=gQuery+Integer.parseInt(strDay)+ "<>N";
				day=Integer.parseInt(strDay);
			} else {
			
				if(type.compareToIgnoreCase("HO")==0) {
					query=gQuery+strDate;
				}
				else if(type.compareToIgnoreCase("APM")==0) {
					query=gQuery+strDate + " AND access=" + selectedCode;
				}
				else 
				{
					query=gQuery+strDate + " AND uin=" + selectedCode;
				}
	
			
			}
			
			int result=0;
			
			
			// A result of 1 means the lists were filled; any other value stops here with a dialog.
			result = svMobileServer.getDatafromServer(
					mMessenger, gBookname,
					gSheetName, query,
					gHeaderValues, gValues, "",
					false, "");   
			
			
			if(result != 1) {
				sendhandlerMessage(eDialogBoxMessage, "Unable to get data.");
				return;
			}
			
			sendhandlerMessage(eDialogBoxMessage, "Data Extracted..Adding to UI...");
			
			if(mbSingleMap == true)
				sendhandlerMessage(3, "update");
			else
				sendhandlerMessage(2, "update");
				
			
		} catch (Exception e) {
			// Any exception, including a parse or network failure, ends the load with a status
			// message instead of a render.
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
			return;
		}
		
	}

	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keys match the ones onCreate reads back.
		outState.putBoolean("SingleMap", mbSingleMap);
		outState.putString("Columnvalues", gColumnValues);
		
	  super.onSaveInstanceState(outState);
	}

	
	
	private void createMessageHandler() {
		// arg1 selects the action: 1 shows a status line, 2 builds the table, 3 builds the map, 25
		// calls loadEmplist, and eDialogBoxMessage shows a dialog.
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				int code = msg.arg1;
				String message = "";

				switch (code) {
				case 1:
					message = b.getString("message");
					sendStatusMessage(message);
					break;
				
				case 2:
					
					mStockViewTable.reset();
					
					mStockViewTable.createRow();
					
					if(gBookname.startsWith("journey")) {
						
						// Header and data cells use the same SSS test, so the column counts stay
						// aligned.
						if(gAccessType.compareToIgnoreCase("SSS")!=0) {
							mStockViewTable.addHView("Branch",Color.BLACK);
						}
						
						mStockViewTable.addHView("Code",Color.BLACK);
						mStockViewTable.addHView("Outlet",Color.BLACK);
						
					} else {
					
						mStockViewTable.addHView("Time",Color.BLACK);
						mStockViewTable.addHView("Outlet",Color.BLACK);
						mStockViewTable.addHView("Outlet Code",Color.BLACK);
						mStockViewTable.addHView("Product Knowledge",Color.BLACK);
						mStockViewTable.addHView("Demo Skills",Color.BLACK);
						mStockViewTable.addHView("Hygiene",Color.BLACK);
						mStockViewTable.addHView("Tgt Vs Ach",Color.BLACK);
						mStockViewTable.addHView("Retailer Promooter",Color.BLACK);
						mStockViewTable.addHView("Retailer Brand",Color.BLACK);
						mStockViewTable.addHView("Dealer Remarks",Color.BLACK);
						mStockViewTable.addHView("Address",Color.BLACK);
						mStockViewTable.addHView("Location",Color.BLACK);
						mStockViewTable.addHView("IMEI",Color.BLACK);
					
					}
					
					mStockViewTable.addRow();
					
					
					
					// Counts records, not columns: 30 values with 15 headers gives 2 rows. This
					// needs at least one header.
					int colsize=gValues.size()/gHeaderValues.size();
					int startindex=0;
					for(int i=0;i<colsize;i++) {
						
						mStockViewTable.createRow();
						
						if(gBookname.startsWith("journey")) {
							
							if(gAccessType.compareToIgnoreCase("SSS")!=0) {
								// Journey rows show record fields 3, 4 and 5 (Branch, Code,
								// Outlet).
								mStockViewTable.addView(TextUtils.htmlEncode(String.valueOf(gValues.get(startindex+3))) + " ",Color.BLACK);
							}
							mStockViewTable.addView(TextUtils.htmlEncode(String.valueOf(gValues.get(startindex+4))) + " ",Color.BLACK);
							mStockViewTable.addView(TextUtils.htmlEncode(String.valueOf(gValues.get(startindex+5))) + "  ",Color.BLACK);
							
							
						} else {
							
							// Fields 2 to 14 fill the 13 header columns in order. Field 13 is a
							// "lat,lon,time" string that goes to addLocation instead of becoming
							// text.
							for(int k=2;k<=14;k++) {
								if(k==13) {
									String[] loc=gValues.get(startindex+k).split(",");
									Double lat=Double.parseDouble(loc[0]);
									Double lon=Double.parseDouble(loc[1]);
									Integer hhmmss=svUtils.toINT(loc[2]);
									mStockViewTable.addLocation(lat, lon, hhmmss);
								} else {
									mStockViewTable.addView(TextUtils.htmlEncode(String.valueOf(gValues.get(startindex + k))) + " ",Color.BLACK);
								}
							}
						}
						
						// Skips to the first field of the next record.
						startindex+=gHeaderValues.size();
						mStockViewTable.addRow();
				    }
					
					mStockViewTable.closetable();
					
					String tData = "<html><body>" + mStockViewTable.getData() + 
			                            "</Body></HTML>";
					// Base64 keeps characters such as '#' and '%' in the HTML from being misread
					// by WebView.loadData.
					String encodedText = Base64.encodeToString(tData.getBytes(), Base64.DEFAULT);
					
					WebView tWebView = ((WebView) findViewById(R.id.webViewData));
					tWebView.loadData(encodedText, "text/html; charset=utf-8",
							"base64");


					break;
					
				case 25:
					
					loadEmplist();
					
					break;
					
				case 3:
					mStockViewTable.reset();
					
					
					int visitCount=gValues.size()/gHeaderValues.size();
					
					
					String strMapURL="";
					String strTable="<table border=1 bgcolor=#F80000 style=\"color:white\" cellpadding=5>";
					int markerCount=0;
					
					int rowindex=0;
					for(int i=0;i<visitCount;i++) {
						
						// In the map view, field 4 holds "lat,lon", field 3 is the label and field
						// 2 is seconds, which is shown as HH:MM.
						String strlatlon=gValues.get(rowindex+4);
						String[] tloc=strlatlon.split(",");
						Double dlat=Double.parseDouble(tloc[0]);
						Double dlong=Double.parseDouble(tloc[1]);
						markerCount++;
						
						// Each visit adds one marker, with %7C as the encoded '|' separator, e.g.
						// "&markers=color:red%7Clabel:1%7C12.9,77.6". The label matches the number
						// in the list below the map.
						strMapURL+="&markers=color:red%7Clabel:" + markerCount + "%7C" + Double.parseDouble(tloc[0]) + "," + Double.parseDouble(tloc[1]);
						
						strTable+="<tr style=\"background-color:F80000\"><td>" +
						    markerCount + "---" + TextUtils.htmlEncode(String.valueOf(gValues.get(rowindex+3))) + "---" + svUtilities.ConvertSecondToHHMMString(Integer.parseInt(gValues.get(rowindex+2))) + 
						    "</td></tr>";
						
						rowindex+=gHeaderValues.size();
						
					}
					
					
					// The marker parameters go after the fixed zoom, size and format parameters.
					strMapURL="http://maps.google.com/maps/api/staticmap?&zoom=13&size=320x240&format=jpg" + strMapURL + "&sensor=false" + 
					                    "&key=YOUR_MAPS_API_KEY";
					
					strTable+="</table>";
					
					String mData = "<html><body>" + "Total Visits Marked " + visitCount +
							                "<img src=" + strMapURL + "></img>" + strTable + 
			                            "</Body></HTML>";
					String mencodedText = Base64.encodeToString(mData.getBytes(), Base64.DEFAULT);
					
					WebView mWebView = ((WebView) findViewById(R.id.webViewData));
					mWebView.loadData(mencodedText, "text/html; charset=utf-8",
							"base64");

					
					break;
				
				
				case eDialogBoxMessage:
					// If showing the dialog fails, the exception is ignored so the handler keeps
					// running.
					try {
						message = b.getString("message");
						svUtils.dialogBoxNormal(gUpdateActivity, message);
					} catch (Exception e) {
						
					}
					
					break;
					
				}
			}
		};
	}
	
	
	@Override
	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		
		switch (v.getId()) {
		case R.id.btn_stock_update:
			// Deletes the cached outlet file so startLoading fetches fresh data.
			svUtilities.removeCacheFile("alloutlets.bin");
			super.startLoading();
			break;
		}
	}
	
	
}

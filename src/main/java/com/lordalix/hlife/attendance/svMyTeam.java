/*
 * Shows a team list as an HTML table in a WebView and lets the user act on each member.
 * startLoading fetches rows on a background thread into the inherited gHeaderValues and gValues
 * lists, then posts a handler message. customeLoaderSearch turns those flat lists into table rows,
 * filtered by the search text. Taps in the page call back through a JavaScript object: a name
 * opens another instance of this screen one level deeper, while the three icons set gSelectMode
 * and gSelectedItem and ask for input. onInputBoxOk then runs the matching server call on its own
 * thread, and every outcome reaches the user as a dialog message.
 */
package com.lordalix.hlife.attendance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;
import com.lordalix.hlife.utils.svimageData;

import java.util.ArrayList;
import java.util.List;

public class svMyTeam extends svReportCombo{

	/**
	 * Self-reference, used as the Context inside the anonymous Runnable and JavaScript classes,
	 * where this would mean the inner object.
	 */
	svMyTeam gSalesUpdateActivity;

	/**
	 * Drill-down depth; processClick starts the next screen with this value plus one.
	 */
	int gLevelValue;
	String mAllPaths; 
	// 1 = unlock, 2 = reset password, 3 = send message
	int gSelectMode;
	boolean gOnlyViewNoActions;
	/**
	 * Reset to false whenever a background action throws.
	 */
	boolean gUpdating;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		gUpdating = false;
		gSalesUpdateActivity=this;
		
		// Table builder that accumulates the HTML later read back with getData in
		// customeLoaderSearch.
		mStockViewTable = new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table, true);
		
		gOnlyViewNoActions = false;
		// A fresh start reads Level and the view-only flag from the launching intent and clears
		// the path and pending action; a recreated activity restores all four values saved in
		// onSaveInstanceState.
		if(savedInstanceState==null){
			Bundle receivedVal = getIntent().getExtras();
			gLevelValue=receivedVal.getInt("Level");
			mAllPaths = "";
			gSelectMode = 0; 
			if (receivedVal != null){
				if(receivedVal.containsKey("OnlyViewNoActions"))
						gOnlyViewNoActions= receivedVal.getBoolean("OnlyViewNoActions");
				}			

		} else{
			gLevelValue= savedInstanceState.getInt("Level");
			mAllPaths = savedInstanceState.getString("AllPaths");
			gSelectMode = savedInstanceState.getInt("SelectMode");
			if (savedInstanceState != null){
				if(savedInstanceState.containsKey("OnlyViewNoActions"))
						gOnlyViewNoActions= savedInstanceState.getBoolean("OnlyViewNoActions");
			}						
		}
		
		// Loading runs on every create, including after rotation, so the list is always fetched
		// again.
		startLoading();
		
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	
		// Keys must match the ones read in onCreate, or a recreated screen loses its level, path
		// and pending action.
		savedInstanceState.putInt("Level", gLevelValue);
		savedInstanceState.putString("AllPaths", mAllPaths);		
		savedInstanceState.putInt("SelectMode", gSelectMode);
		savedInstanceState.putBoolean("OnlyViewNoActions", gOnlyViewNoActions);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void startLoading(){

		// The dialog is dismissed from the worker thread on every return path of run, success or
		// failure.
		final ProgressDialog dialog = new ProgressDialog(gSalesUpdateActivity);
		dialog.setIndeterminate(true);
		dialog.setMessage("Connecting to Server..");
		dialog.show();			

		final Thread loaderThread = new Thread(new Runnable(){
					
			@Override
			public void run() {
				// Fills the inherited gHeaderValues and gValues from the query; the status decides
				// what happens next.
				int status = new svGoogleTokenServer(gSalesUpdateActivity,mMessenger).getDatafromServer(gBookname, gQuery, gHeaderValues, gValues,"", false);
								
				// Status 2 means no rows, 0 means no connection, and any other value other than 1
				// is a general failure; each shows its own message and skips the table update.
				if(status != 1){
					if(status==2){
						sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
					}else if(status==0){
						sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
					}else{
						sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
					}
					dialog.dismiss();
					return;
				}
				
				// On success posts message code 23 with "update" to the handler, which runs on the
				// UI thread rather than this worker.
				sendhandlerMessage(23, "update");
				dialog.dismiss();
				
			}});
		loaderThread.start();
	}
	
	@Override
	protected void customeLoader(){
		customeLoaderSearch("");
	}
	protected void customeLoaderSearch(String pFilter){
			
		
		int header_size,row_size,value_size, intValue;

		// Clear Table
		mStockViewTable.reset();
		// Header Row
		mStockViewTable.createRow();
		mStockViewTable.addHView("UIN<br>Name<br>Type",Color.BLACK);
		mStockViewTable.addHView("Dealer<br>Mobile",Color.BLACK);
		mStockViewTable.addHView("Unlock",Color.BLACK);
		mStockViewTable.addHView("Reset<br>Password",Color.BLACK);
		mStockViewTable.addHView("Send<br>Message",Color.BLACK);
		// Row
		mStockViewTable.addRow();
		
		
		
		// gValues is one flat list holding header_size cells per record; with no headers nothing
		// can be split, so only the header row is built.
		header_size = gHeaderValues.size();
		if(header_size == 0) return;
		String filter_text;
		value_size = gValues.size();				
		// Integer division drops a trailing partial record: 25 values with 12 headers give 2 rows
		// and the last value is ignored.
		row_size=value_size/header_size;


		mStockViewTable.addRow();
		intValue=0;
		// intValue is the offset of the current record's first cell, so with 12 headers the rows
		// start at 0, 12, 24. Each record needs cells up to offset 11 for the indexes read below.
		for(int i=0;i< row_size; i++){
			
			// Search text is matched against cells 0, 1, 7 and 8 joined with "---", so a query
			// cannot accidentally span two cells.
			filter_text = gValues.get(intValue + 0) + "---" + gValues.get(intValue + 1) + "---" + gValues.get(intValue + 7) + "---" + gValues.get(intValue +8) ;
			// Case-insensitive substring match; an empty filter shows every row. For example, "ab"
			// matches a record whose cell 0 is "AB12".
			if(pFilter.length()==0 || filter_text.toUpperCase().contains(pFilter.toUpperCase())){
			// Row
			mStockViewTable.createRow();
			// Cell 0 is the member's id; it is passed as the argument for the name link and for
			// all three action icons.
			mStockViewTable.addInterfaceLView(htmlText(gValues.get(intValue + 0)) + "<br>" + htmlText(gValues.get(intValue + 1))+ "<br>" + htmlText(gValues.get(intValue + 3)),"performClick",gValues.get(intValue + 0));
			mStockViewTable.addView(htmlText(gValues.get(intValue + 7)) + "<br>" + htmlText(gValues.get(intValue + 8)) + "<br>" + htmlText(gValues.get(intValue + 11)),Color.BLACK);
			mStockViewTable.addImageDataCommand(svimageData.getUnlock() ,"performUnlock",gValues.get(intValue + 0));
			mStockViewTable.addImageDataCommand(svimageData.getPasswordReset(),"performReset",gValues.get(intValue + 0));
			mStockViewTable.addImageDataCommand(svimageData.getMessage(),"performMessage",gValues.get(intValue + 0));
			// Row
			mStockViewTable.addRow();			
			}
				
			// The offset advances even for rows hidden by the filter, keeping later records
			// aligned.
			intValue=intValue+header_size;
		}
		// Close Table
		mStockViewTable.closetable();
		  
		// The viewport meta and table CSS wrap the generated rows into a complete page.
		String finalString = "<html><head>" +
		"<meta name=\"viewport\" content=\"width=device-width\" />" +
		svUtils.getCSSForTable() +
		"</head><body>" + 
		mStockViewTable.getData()+
		"</Body></HTML>";
		// Base64 with the matching encoding argument to loadData lets characters such as '#' or
		// '%' in cell values pass through without being read as URL syntax.
		String html = Base64.encodeToString(finalString.getBytes(),
		    Base64.DEFAULT);
		  
		final WebView wb = (WebView)findViewById(R.id.webViewData);	
		
		wb.getSettings().setJavaScriptEnabled(true);
		// The page calls these methods through the name "ok"; each receives the id bound to the
		// clicked cell.
		wb.addJavascriptInterface(new Object(){
			   @JavascriptInterface
			   public void performClick(String string){
				   processClick(string);
			   }
			   @JavascriptInterface
			   public void performUnlock(String string){
				   unLockAccount(string);
			   }
			   @JavascriptInterface
			   public void performReset(String string){
				   restPassword(string);
			   }
			   @JavascriptInterface
			   public void performMessage(String string){
				   sendTextMessage(string);
			   }			   			   
			}, "ok");				  
		wb.getSettings().setJavaScriptEnabled(true);
		wb.getSettings().setBuiltInZoomControls(true);
		wb.getSettings().setLoadWithOverviewMode(true);
		wb.getSettings().setUseWideViewPort(true);
		wb.getSettings().setSupportZoom(true);
		// The whole page is rebuilt and reloaded on every call, including each change of the
		// search text.
		wb.loadData(html, "text/html; charset=utf-8", "base64");		
	}

	@Override
	protected void processClick(String pActionParameter){		

		String urlString,code,internaltype;
		final SharedPreferences prefs;
		
		code="error";
		internaltype="error";
		prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		if(prefs!=null){
			code=prefs.getString("code", "error");
			internaltype=prefs.getString("internaltype", "error");
		}

		
		// The parallel-login URL becomes the Book for the child screen.
		urlString = svServerPaths.getParallelLoginURL(gSalesUpdateActivity);
		
		
		// Opens another svMyTeam, so tapping a name shows that member's own team.
		Intent intt=new Intent(this,svMyTeam.class);
		intt.putExtra("Book", urlString);
		intt.putExtra("Sheet", "ASM");
		// Depth grows by one per tap, so a chain of drill-downs gives levels 1, 2, 3 and so on
		// from the first screen's value.
		intt.putExtra("Level", gLevelValue+1);	
		// The clicked id selects the child screen's rows through the sssid query.
		intt.putExtra("Query", "sssid=" + pActionParameter);
		intt.putExtra("ShowButton", false);
		intt.putExtra("CustomLoader", true);
		intt.putExtra("Columnvalues", "");
		intt.putExtra("Selector", "");		
		intt.putExtra("Fixed", true);
		intt.putExtra("HideCalender", true);
		intt.putExtra("HideProfile", true);
		intt.putExtra("HideGetData", true);
		intt.putExtra("NoSelector", true);
		intt.putExtra("Title", "My Team");
		
		startActivity(intt);
	}
	
	protected void unLockAccount(String pActionParameter){
		// Mode and target id are stored before the input box opens, because onInputBoxOk receives
		// only the typed text.
		gSelectMode = 1;
		gSelectedItem = pActionParameter;
		showInputBox(gSalesUpdateActivity,"Unlock Remarks");
	}
	
	protected void restPassword(String pActionParameter){
		gSelectMode = 2;
		gSelectedItem = pActionParameter;
		showInputBox(gSalesUpdateActivity,"New Password");
	}
	protected void sendTextMessage(String pActionParameter){
		gSelectMode = 3;
		gSelectedItem = pActionParameter;
		showInputBox(gSalesUpdateActivity,"Message to Send");
	}

	/**
	 * Dispatches on the mode set by the last icon tap; mode 0 or any unknown value does nothing.
	 */
	protected void onInputBoxOk(String pRemarks, String pUnused){
				
		if(gSelectMode == 1){
			unlockAccount(pRemarks);
		}else if(gSelectMode == 2){
			resetPassword(pRemarks);
		}else if(gSelectMode == 3){
			sendTextMsg(pRemarks);
		}
		
	}

	@Override
	protected void onInputBoxCancelled(){
		
	}

	private void sendTextMsg(final String pRemarks){
	
		final ProgressDialog dialog = new ProgressDialog(gSalesUpdateActivity);
		dialog.setIndeterminate(true);
		dialog.setMessage("Connecting to Server..");
		dialog.show();
		
		
		final Thread loaderThread = new Thread(new Runnable(){
					
			@Override
			public void run() {
				try{					
					SharedPreferences prefs;
					String name;
					
					prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					name = null;
					if(prefs!=null){
						name=prefs.getString("name", "error");
					}
									
					String code = gSelectedItem;
					// The sender's name from preferences is appended after a blank line; newlines
					// then become <br>, so "Hi" from "Sam" is sent as "Hi<br><br>Sam".
					String finalText = pRemarks + "\n\n" + name;
					finalText = finalText.replace("\n", "<br>");

					int result;
					svGoogleTokenServer tokenServer= new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);		
					// Sends the text to the selected id; "" + code turns a null id into the text
					// "null".
					result = svMobileServer.saveNewMessage(mMessenger, finalText, "" + code, name,gSalesUpdateActivity);
					if(result != 1){						
						dialog.dismiss();
						sendhandlerMessage(eDialogBoxMessage, "Unable to Send Message.");
					}else{
						dialog.dismiss();
						sendhandlerMessage(eDialogBoxMessage, "Message Sent.");						
					}
				}catch (Exception e) {
					dialog.dismiss();
					sendhandlerMessage(eDialogBoxMessage, "Unable to update data." + e.getMessage());
					gUpdating = false;
				}
			}
		});
		loaderThread.start();		
	}
	private void unlockAccount(final String pRemarks){
	
		final ProgressDialog dialog = new ProgressDialog(gSalesUpdateActivity);
		dialog.setIndeterminate(true);
		dialog.setMessage("Connecting to Server..");
		dialog.show();
		
		
		final Thread loaderThread = new Thread(new Runnable(){
					
			@Override
			public void run() {
				try{					
					SharedPreferences prefs;
					String code;
					
					prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					code = null;
					if(prefs!=null){
						code=prefs.getString("code", "error");
					}
									
					List<String> list = new ArrayList<String>();
					List<String> outValues = new ArrayList<String>();
					List<String> fileds;

					fileds = new ArrayList<String>();					
					String id = gSelectedItem;
					String thevalue = pRemarks;

					// The only update is spalert set to "Normal" on the row whose code equals the
					// selected id.
					list.add("Normal");
					fileds.add("spalert");
					String item = "code=" + id;
					int result;
					svGoogleTokenServer tokenServer= new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);		
					// Result 1 is success and 0 a failed connection; here 4, not 2, is the no-data
					// status.
					result = tokenServer.updateDataOnServer(svServerPaths.getMobileLoginURL(gSalesUpdateActivity), item, fileds, list, outValues);
					if(result != 1){
						// On failure no log row is written.
						if(result==4){
							sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
						}else if(result==0){
							sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
						}else{
							sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
						}
					}else{
						// Log the unlock
						list = new ArrayList<String>();
						fileds = new ArrayList<String>();
						
						// The log row pairs each field name with the value added right after it,
						// so both lists must stay in the same order and length.
						fileds.add("uin");
						list.add(id);
						fileds.add("roid");
						list.add("" + code);
						fileds.add("date");						
						list.add(svUtilities.getDate());	
						fileds.add("time");						
						list.add(svUtilities.getFormattedTime());
						fileds.add("imei");
						list.add(svUtils.getIMEIofDevice(gSalesUpdateActivity));
						fileds.add("remarks");
						list.add(thevalue);
						fileds.add("modifiedtime");
						list.add("0");
						result = tokenServer.insertDataInServer("https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full", "", fileds, list);
						// By now the unlock itself has already succeeded, so this message reports
						// only the failed log write.
						if(result != 1){
							sendhandlerMessage(eDialogBoxMessage, "Unable to Log Data.unlocking Done");
						}else{
							sendhandlerMessage(eDialogBoxMessage, "Data Updated.Logging on server.");							
						}
					}
					dialog.dismiss();
				}catch (Exception e) {
					sendhandlerMessage(eDialogBoxMessage, "Unable to update data." + e.getMessage());
					dialog.dismiss();
					// The dialog is dismissed here too, so an exception never leaves it showing.
					gUpdating = false;
				}
			}
		});
		loaderThread.start();		
	}
	

	private void resetPassword(final String pRemarks){
		
		final ProgressDialog dialog = new ProgressDialog(gSalesUpdateActivity);
		dialog.setIndeterminate(true);
		dialog.setMessage("Connecting to Server..");
		dialog.show();
		
		final Thread loaderThread = new Thread(new Runnable(){
					
			@Override
			public void run() {
				try{										
					List<String> list = new ArrayList<String>();
					List<String> outValues = new ArrayList<String>();
					List<String> fileds;
					fileds = new ArrayList<String>();					
					String id = gSelectedItem;					
					String thevalue = pRemarks;

					// The length check comes first, which guarantees charAt(0) below has a
					// character to read.
					if(thevalue.length()<4) {
						dialog.dismiss();
						sendhandlerMessage(eDialogBoxMessage, "Password should have atleast 4 characters.");
						return;						
					}
					
					// Two fixed values are refused regardless of case, so "TEST1234" fails like
					// "test1234".
					if(thevalue.compareToIgnoreCase("company1234")==0 || thevalue.compareToIgnoreCase("test1234")==0) {
						dialog.dismiss();
						sendhandlerMessage(eDialogBoxMessage, "Choose Different password." + thevalue + " Cannot be Password");
						return;						
					}

					// Example: "1abc" passes the length check but is stopped here.
					if(Character.isDigit(thevalue.charAt(0))) {
						dialog.dismiss();
						sendhandlerMessage(eDialogBoxMessage, "Password cannot start with number");
						return;						
					}
					
					list.add(thevalue);
					fileds.add("password");
					
					
					svGoogleTokenServer tokenServer= new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);		

					String item = "code=" + id;
					// Writes only the password field on the row whose code equals the selected id.
					int result = tokenServer.updateDataOnServer(svServerPaths.getMobileLoginPassword(gSalesUpdateActivity), item, fileds, list, outValues);
					if(result != 1){
						sendhandlerMessage(eDialogBoxMessage, "Unable to update password.");						
					}else{						
						sendhandlerMessage(eDialogBoxMessage, "Password reset");
					}					
					dialog.dismiss();					
				}catch (Exception e) {
					sendhandlerMessage(eDialogBoxMessage, "Unable to update data." + e.getMessage());
					dialog.dismiss();
					gUpdating = false;
				}
			}
		});
		loaderThread.start();
	}
	
	private static String htmlText(String pValue){
		// Escapes markup so a value such as "<b>" shows as text; a null cell shows the word null
		// instead of failing.
		return pValue == null ? "null" : TextUtils.htmlEncode(pValue);
	}

	@Override
	protected void menu_searchQueryChange(String newText){
		
		// Each change of the search text rebuilds the table from the data already loaded, without
		// contacting the server.
		customeLoaderSearch(newText);		
	}
}

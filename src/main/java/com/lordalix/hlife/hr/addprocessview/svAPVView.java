/*
 * Shows lead records from a server spreadsheet in an HTML table inside a WebView, and lets the
 * user approve or reject one record. The level taken from the intent decides the layout. Level 1
 * lists records, and tapping a row opens this same activity again at level 2 for that code. Level
 * 2 shows one record as label and value pairs. A background thread fills gValues and gHeaderValues
 * through svGoogleTokenServer. The Accept and Reject menus set gSelectMode, and that flag decides
 * which status startDataupdate writes back with the typed remarks.
 */
package com.lordalix.hlife.hr.addprocessview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.template.svWebViewPage;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svAPVView extends svReportCombo {
	
	/**
	 * Screen depth: 1 lists records, 2 shows one record, and at 3 a tapped row does nothing.
	 */
	int gLevelValue;
    /**
     * Passed to the web view page as "AllPaths"; it starts empty and is otherwise only restored
     * from saved state.
     */
    String mAllPaths;
    /**
     * Reset to false on every exit path of startDataupdate.
     */
    boolean gUpdating;
	/**
	 * Self reference, so the anonymous Runnables and the input boxes can use this activity as
	 * their Context.
	 */
	svAPVView gSalesUpdateActivity;
	/**
	 * True after Accept and false after Reject; onInputBoxOk reads it to choose the status it
	 * writes.
	 */
	boolean gSelectMode;
	/**
	 * When true, child screens are opened without the ShowAccept and ShowReject extras.
	 */
	boolean gOnlyViewNoActions;
	
    /**
     * Takes the level, path list, select mode and view-only flag from the launching intent on
     * first start, or from saved state after recreation, then starts the server fetch.
     */
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	gUpdating=false;
    	gSalesUpdateActivity = this;
    	mStockViewTable = new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table,true);
    	
    	gOnlyViewNoActions = false;
    	
    	if (savedInstanceState == null) { // in case it is being started for first time
    		Bundle extras = getIntent().getExtras();
    		gLevelValue = extras.getInt("Level");
    		mAllPaths = "";
    		gSelectMode = false;
    		
    		 
            if(extras != null && extras.containsKey("OnlyViewNoActions"))
            	gOnlyViewNoActions = extras.getBoolean("OnlyViewNoActions");    		
    	}
    	else {	
	    	gLevelValue = savedInstanceState.getInt("Level");
	    	mAllPaths = savedInstanceState.getString("AllPaths");
	    	gSelectMode = savedInstanceState.getBoolean("SelectMode");
	    	 
            if(savedInstanceState != null && savedInstanceState.containsKey("OnlyViewNoActions"))
            	gOnlyViewNoActions = savedInstanceState.getBoolean("OnlyViewNoActions");
    	}
    	
    	
    	// Runs on every creation, including after rotation, so the data is always fetched again
    	// rather than restored.
    	startLoading();
    }
    
	/**
	 * Saves under the same keys that onCreate reads in its restore branch, so the level and the
	 * Accept or Reject choice survive recreation.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    savedInstanceState.putInt("Level", gLevelValue);
	    savedInstanceState.putString("AllPaths", mAllPaths);
	    savedInstanceState.putBoolean("SelectMode", gSelectMode);
	    savedInstanceState.putBoolean("OnlyViewNoActions", gOnlyViewNoActions);
	    
	    super.onSaveInstanceState(savedInstanceState);
	}
	
    /**
     * Fetches the rows for gBookname and gQuery on a worker thread while an indeterminate progress
     * dialog is showing. The outcome is reported only through handler messages.
     */
    protected void startLoading()
    {
  		final ProgressDialog dlg = new ProgressDialog(gSalesUpdateActivity);
		dlg.setIndeterminate(true);
		dlg.setMessage("Connecting to Server..");
		dlg.show();
		Thread t = new Thread(new Runnable() {
		@Override
		public void run()
    	    	{
					
                	String pBooksName = gBookname;
                	svGoogleTokenServer gss =new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
                	// The return code is mapped like this: 1 means data arrived, 2 means no rows,
                	// 0 means no connection, and any other value is a general fetch failure.
                	int returnedValue = gss.getDatafromServer(pBooksName,gQuery,gHeaderValues,gValues,"",false);
                	// On success, message 23 with "update" is posted instead of a dialog box
                	// message.
                	if(returnedValue==1) {
                		sendhandlerMessage(23,"update");
                		dlg.dismiss();
                		return;
                	}
                	else 
                	{
                		String gMessage;
                		if(returnedValue==2) {
                			gMessage = "No Data Found.";
                            sendhandlerMessage(eDialogBoxMessage, gMessage);
                		}
                		else if(returnedValue==0) {
                			gMessage = "Could Not Connect.";
                            sendhandlerMessage(eDialogBoxMessage, gMessage);
                		}
                		else {
                			gMessage = "Unable to Fetch Data.";
                            sendhandlerMessage(eDialogBoxMessage, gMessage);
                		}
                	}
                	
                	dlg.dismiss();
                    
                }
            });

             t.start();    	
  }
	
	/**
	 * Rebuilds the table for the current level, wraps it in a full HTML page with the shared table
	 * CSS, and loads it into the WebView with a JavaScript bridge named "ok".
	 */
	protected void customeLoader()
	{
		/*
		 * Code
		 * Name
		 * Mobile
		 * Status
		 * */
		
		mStockViewTable.reset();
		if(gLevelValue==1)
		{
			mStockViewTable.createRow();
			mStockViewTable.addHView("Code",Color.BLACK);
			mStockViewTable.addHView("Name",Color.BLACK);
			mStockViewTable.addHView("Mobile",Color.BLACK);
			mStockViewTable.addHView("Status",Color.BLACK);
			mStockViewTable.addRow();
			
			// gValues is a flat list of cells, each record taking gHeaderValues.size() cells. For
			// example, 30 cells with 15 headers give 2 rows, read from positions 0 and 15.
			int length =gValues.size()/gHeaderValues.size();
			int pos=0;
			int row=0;
			mStockViewTable.addRow();
			while (row<length)
			{
				// Each row's click handler passes the record's code cell back to Java through the
				// "ok" bridge. The code is escaped so it stays inside the single-quoted script
				// string.
				mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+ jsStringContent(gValues.get(pos+0))+"')");
				mStockViewTable.addView(htmlText(gValues.get(pos+0)),Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(pos+1)),Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(pos+2)),Color.BLACK);
				// Only cells 0, 1, 2 and 11 of each record are shown, under the four headings
				// above.
				mStockViewTable.addView(htmlText(gValues.get(pos+11)),Color.BLACK);
				pos+=gHeaderValues.size();
				row++;
				mStockViewTable.addRow();
			}
			
			mStockViewTable.closetable();
		}
		else if(gLevelValue==2)
		{
			
			mStockViewTable.createRow();
			
			// The loop stops one short of the end, so the last label, MDTime, is never shown.
			// Cells are read in order from position 0, which assumes the query returned a single
			// record.
			String[] columns = "Code,Name,Location,Mobile,Experience,Current Brand,Added By,Added by Name,Added On,Salary,Target Store,Current ROID,Remarks,Status,MDTime".split(",");
			mStockViewTable.clear();
			
			int gValuesPos =0;
			for (int i = 0; i < columns.length-1; i++) {
				mStockViewTable.createRow();
				mStockViewTable.addView(columns[i],Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(gValuesPos++)),Color.BLACK);
				mStockViewTable.addRow();
			}
			
			mStockViewTable.closetable();		
		}
		
		
		
		String webviewhtmlhead = "<html><head>";
		webviewhtmlhead += "    <meta name=\"viewport\" content=\"width=device-width\" />";
		webviewhtmlhead += svUtils.getCSSForTable();
		webviewhtmlhead += "</head><body>";
		String webviewhtmlfoot = "</Body></HTML>";

		String webviewhtml = webviewhtmlhead + mStockViewTable.getData() + webviewhtmlfoot;
		// The page is Base64 encoded and loaded with the "base64" encoding flag, so characters
		// such as '#' or '%' in the data are not read as URL syntax.
		String encodedHTML = Base64.encodeToString(webviewhtml.getBytes(), Base64.DEFAULT);
		WebView w = (WebView) findViewById(R.id.webViewData);
			
		w.getSettings().setJavaScriptEnabled(true);
	    Object myJSInterface = new Object() {
	            @JavascriptInterface
	            public void performClick(String pValue) {
	            	processClick(pValue);
	            }
	            public void performImage(String pValue) {
	            	showLargeImageNext(pValue);
	            }            
	    };
        // The name "ok" must match the ok.performClick calls in the row handlers built above.
        w.addJavascriptInterface(myJSInterface, "ok");
        
        	w.getSettings().setJavaScriptEnabled(true);
			w.getSettings().setBuiltInZoomControls(true);
			w.getSettings().setLoadWithOverviewMode(true);
			w.getSettings().setUseWideViewPort(true);
			w.getSettings().setSupportZoom(true);
        
        w.loadData(encodedHTML, "text/html; charset=utf-8", "base64");
		
	}
	
	
	/**
	 * HTML-escapes a cell's text for the table. For example, "<b>" becomes "&lt;b&gt;". A null
	 * cell stays null.
	 */
	private static String htmlText(Object pValue)
	{
		return pValue == null ? null : TextUtils.htmlEncode(pValue.toString());
	}

	private static String jsStringContent(Object pValue)
	{
		String s = String.valueOf(pValue);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
				sb.append(c);
			else
				sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	/**
	 * Handles a tapped row according to the current level. Level 3 ignores the tap, level 2 opens
	 * the value as a page path, and any other level opens the next level of this screen.
	 */
	protected void processClick(String pValue)
	{
		if(gLevelValue==3) {
			return;
		}
		else if(gLevelValue==2) {
			showLargeImageNext(pValue);
		}
		else {
			 SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
			 String roid=null;
	            if (prefs != null) {
	           	 roid = prefs.getString("code", "error");
	           	 roid = prefs.getString("internaltype", "error");
	            }
	            
			
			// Opens this activity one level deeper, queried by the tapped code. For example,
			// tapping code C7 at level 1 starts level 2 with Query "code=C7".
			Intent in = new Intent(this, svAPVView.class);
			in.putExtra("Book", gBookname);
			in.putExtra("Sheet", "ASM");
			in.putExtra("Level", gLevelValue+1);
			in.putExtra("Query", "code="+pValue);
			in.putExtra("ShowButton", false);
			in.putExtra("CustomLoader", true);
			in.putExtra("Columnvalues", "");
			in.putExtra("Selector", "");
			in.putExtra("Fixed", true);
			in.putExtra("HideCalender", true);
			in.putExtra("HideProfile", true);
			in.putExtra("HideGetData", true);
			in.putExtra("NoSelector", true);
			// The Accept and Reject extras are added only for screens that allow actions, and
			// view-only screens open children without them.
			if(gOnlyViewNoActions==false) {
				in.putExtra("ShowAccept", true);
				in.putExtra("ShowReject", true);
			}
			in.putExtra("Title", "");
			startActivity(in);
		}
		
    	
		
	}
	
	/**
	 * Asks the platform to open the URL in any app that handles the image MIME type.
	 */
	private void showLargeImage(String imageurl) {
		
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.parse(imageurl), "image/*");
		startActivity(intent);
	}
	/**
	 * Opens the in-app web page for the given path, and passes the full path list along with it.
	 */
	private void showLargeImageNext(String imageurl) {
		
		Intent ionext = new Intent(this, svWebViewPage.class);
		ionext.putExtra("Path", imageurl);
		ionext.putExtra("AllPaths", mAllPaths);
		startActivity(ionext);
	}
	
	/**
	 * The flag is set before the dialog opens, so onInputBoxOk later writes "Rejected".
	 */
	protected void mnuReject()
	{
		gSelectMode = false;
		showInputBox(gSalesUpdateActivity, "Rejection Remarks");
		
	}
	
	/**
	 * The flag is set before the salary input box opens, so onInputBoxOk later writes "Approved".
	 */
	protected void mnuAccept()
	{
		gSelectMode = true;
		showInputBoxSalary(gSalesUpdateActivity, "Approval Remarks");
	}	
	

	/**
	 * On a worker thread, writes the new status, an appended history line and modifiedtime "0" to
	 * the row whose code matches cell 0. Every outcome is reported through a dialog box message.
	 */
	private void startDataupdate(final String pStatus, final String pRemarks)
	{
		final ProgressDialog dlg = new ProgressDialog(gSalesUpdateActivity);
		dlg.setIndeterminate(true);
		dlg.setMessage("Connecting to Server..");
		dlg.show();
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					String gConfirmmsg="";
					
			        String sHistory = "";
			        String sRemarks = "";
			        sRemarks=pRemarks;
			        
					// Remarks shorter than two characters, such as "x", are turned away before any
					// server call.
					if(sRemarks.length()<2)
					{
						sendhandlerMessage(eDialogBoxMessage,"Enter Remarks.");
						dlg.dismiss();
						gUpdating=false;
						return;
					}
					
					
					
					SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
					String code=null;
					String internaltype=null;
					String name=null;
					int sssid=-1;

				    if(prefs != null) { 
					    code = prefs.getString("code","error");
					    name = prefs.getString("name", "error");
					    internaltype=prefs.getString("internaltype","error");
					    sssid=prefs.getInt("sssid",-1);
				    }


			        // The record code is taken from cell 0 (the code this screen was opened with) and
			        // the existing history text from cell 10, so the record needs at least 11 cells.
			        String pCode=gValues.get(0);
			        sHistory = gValues.get(10);

                    // colnames and values are parallel lists, so entry i of values goes into the
                    // column named at entry i of colnames.
                    List<String> values = new ArrayList<String>();
                    ArrayList<String> fileList = new ArrayList<String>();
			        List<String> colnames = new ArrayList<String>();
			        colnames.add("code");
			        colnames.add("status");
			        colnames.add("history");
			        colnames.add("modifiedtime");

			        int day=svUtilities.getDay();
					String month=svUtilities.getMonth();
					int year=svUtilities.getYear();

			        values.add(pCode);
                    // The status combines the user's type and the decision. For example, type TSM
                    // with "Approved" gives "TSM Approved".
                    values.add(internaltype + " " + pStatus);
                    // Appends one line to the existing history in the form
                    // day/month/year:remarks:status by name, with the stored user name.
                    values.add(sHistory+"\n"+day+"/"+month+"/"+year+":"+sRemarks+":"+pStatus+" by "+name);
                    values.add("0");
	        
			        svGoogleTokenServer gss2 =new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
			        String GoogleSpreadSheetId=gBookname;
			        String GSquery = "code="+pCode;
			        // The update targets rows matching "code=" plus the record code. A result of 1
			        // counts as success, and anything else is reported as a failure.
			        int nResult = gss2.updateInsertDataOnServer(GoogleSpreadSheetId, GSquery, colnames, values, fileList);
			        if(nResult==1) {
                        gConfirmmsg="Request Processed";
                        sendhandlerMessage(eDialogBoxMessage,gConfirmmsg);
                        
				        
			        }
		        	else {			             
		        		sendhandlerMessage(eDialogBoxMessage,"Unable to update data.");
		        		
			        }
					dlg.dismiss();			        
					gUpdating=false;
				} catch (Exception e) {
					sendhandlerMessage(eDialogBoxMessage,"Unable to update data."+e.getMessage());
					dlg.dismiss();
					gUpdating=false;
				}
			}
		});

		t.start();

	}

	/**
	 * Maps the confirmed input box text to a status using the flag set by the menu action that
	 * opened the box.
	 */
	@Override
	protected void onInputBoxOk(String pText,String pName) {
		
		if(gSelectMode==false){
			startDataupdate("Rejected",pText);
		}
		else
		{
			startDataupdate("Approved",pText);
		}

	}

	/**
	 * Cancelling starts no update and leaves gSelectMode as it was.
	 */
	@Override
	protected void onInputBoxCancelled() {
			
	}
	
	
	
}

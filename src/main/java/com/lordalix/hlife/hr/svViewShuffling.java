/*
 * Shows outlet shuffling records from a server sheet as an HTML table in a WebView and lets the
 * user approve or reject one. Level 1 lists every record, and tapping a row opens another instance
 * at level 2 with a uniquecode= query built from that row's shuffling code. Level 2 shows the
 * record's fields as label/value rows and asks for Accept/Reject buttons unless the screen is
 * view-only. A worker thread fetches into the inherited gHeaderValues and gValues lists and posts
 * message 23 on success. Accept or Reject sets gSelectMode and opens a remarks box, and
 * onInputBoxOk writes the chosen status and an appended history line back to the server.
 */
package com.lordalix.hlife.hr;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.template.svWebViewPage;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svViewShuffling extends svReportCombo {
	/**
	 * Drill-down depth from the "Level" extra: 1 is the summary list, 2 the detail screen, and
	 * taps do nothing at 3.
	 */
	int gLevelValue;
	/**
	 * Set by mnuAccept (true) or mnuReject (false) and kept in the saved state, so the status
	 * chosen before the remarks box is still known after recreation.
	 */
	boolean gSelectMode;
	String mAllPaths;
	svViewShuffling gSalesUpdateActivity;
	boolean gUpdating;
	/**
	 * When true, the level-2 intent gets no ShowAccept/ShowReject extras.
	 */
	boolean gOnlyViewNoActions;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gUpdating=false;
		gSalesUpdateActivity = this;
		mStockViewTable = new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table, true);
		gOnlyViewNoActions=false;
		
		if (savedInstanceState == null) {

			Bundle extras = getIntent().getExtras();
			gLevelValue = extras.getInt("Level");
			mAllPaths="";
			gSelectMode=false;
			if (extras!=null && extras.containsKey("OnlyViewNoActions"))
				gOnlyViewNoActions=extras.getBoolean("OnlyViewNoActions");

		} else {
			gLevelValue = savedInstanceState.getInt("Level");
			mAllPaths=savedInstanceState.getString("AllPaths");
			gSelectMode=savedInstanceState.getBoolean("SelectMode");
			if (savedInstanceState!=null && savedInstanceState.containsKey("OnlyViewNoActions"))
				gOnlyViewNoActions=savedInstanceState.getBoolean("OnlyViewNoActions");

		}
		
			// Each create, recreation included, starts a fresh fetch.
			startLoading();

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("Level", gLevelValue);
		savedInstanceState.putString("AllPaths", mAllPaths);
		savedInstanceState.putBoolean("SelectMode", gSelectMode);
		savedInstanceState.putBoolean("OnlyViewNoActions", gOnlyViewNoActions);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void startLoading() {

		final ProgressDialog progDailog = new ProgressDialog(
				gSalesUpdateActivity);
		progDailog.setIndeterminate(true);
		progDailog.setMessage("Connecting to Server..");
		progDailog.show();


		new Thread(new Runnable() {
			public void run() {
		
				svGoogleTokenServer sgs = new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);
				// 1 is success, 2 means no data, 0 means no connection, and any other value is
				// reported as a fetch failure.
				int result = sgs.getDatafromServer(gBookname,gQuery, gHeaderValues, gValues, "",false);
				if (result == 1) {

					sendhandlerMessage(
							23,
							"update");
	
				}
				else {
					if (result ==2) {
						sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
					} else if (result == 0)
						sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
					else
						sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
					progDailog.dismiss();
					return;
				}
				progDailog.dismiss();
			}
		}).start();

	}

	@Override
	protected void customeLoader() {
		mStockViewTable.reset();

		if (gLevelValue==1) { //summary list
			mStockViewTable.createRow();
			mStockViewTable.addHView("UIN", Color.BLACK);
			mStockViewTable.addHView("OldCamerraActivity Outlet\\New Outlet", Color.BLACK);
			mStockViewTable.addHView("Status", Color.BLACK);
			mStockViewTable.addRow();
	
			// gValues holds gHeaderValues.size() cells per record, so 39 values under 13 headers
			// give 3 rows starting at pos 0, 13 and 26. Each record needs at least 12 cells
			// because pos+11 is read.
			int loops = gValues.size()/gHeaderValues.size();
			mStockViewTable.addRow();
				
			int pos=0;
			for (int i=0;i<loops;i++) {
				
				// The tap argument is column 11, the shuffling code in the level-2 label list, not
				// column 1 shown under "UIN". jsString keeps it inside the quoted JS string.
				mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + jsString(gValues.get(pos+11)) +"')");
				mStockViewTable.addView(htmlText(gValues.get(pos+1)), Color.BLACK);
				// Columns 2, 3 and 4 are the previous outlet, new outlet code and new outlet name,
				// giving "prev<br>code-name".
				mStockViewTable.addView(htmlText(gValues.get(pos+2))+"<br>"+htmlText(gValues.get(pos+3))+"-"+htmlText(gValues.get(pos+4)), Color.BLACK);
				// Column 9 is the Status field.
				mStockViewTable.addView(htmlText(gValues.get(pos+9)), Color.BLACK);
				pos+=gHeaderValues.size();
				mStockViewTable.addRow();
			}	
			
			mStockViewTable.closetable();

		} else if (gLevelValue == 2) {
			mStockViewTable.createRow();
			// 13 labels for indices 0 to 12 of the first record. The loop builds 12 rows and
			// leaves out MDTime.
			String headers="Entry Date,Code,Previous Outlet,New Outlet Code,New Outlet Name,Effective Date,Reason,TL,RSM,Status,History,Shuffling Code,MDTime";
			String ghead[] = headers.split(",");
			
			mStockViewTable.clear();
			
			int pos=0;
			for (int i=0; i<(ghead.length-1); i++) {
				mStockViewTable.createRow();
				mStockViewTable.addView(ghead[i], Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(pos)), Color.BLACK);
				mStockViewTable.addRow();
				pos++;
			}
			mStockViewTable.closetable();
		}

		//Build the page and load it into the WebView
		String summary = "<html><head>";
		summary+= "    <meta name=\"viewport\" content=\"width=device-width\" />";
		summary+=svUtils.getCSSForTable();
		summary+= "</head><body>" + mStockViewTable.getData() + "</Body></HTML>";
		
		// Base64 keeps # or % in cell text from being read as URL syntax by loadData.
		String base64 =Base64.encodeToString(summary.getBytes(), Base64.DEFAULT);
		WebView wv = (WebView) findViewById(R.id.webViewData);
		wv.getSettings().setJavaScriptEnabled(true);
		// Row onclick handlers call ok.performClick. Only that method carries
		// @JavascriptInterface, the annotation that makes a method callable from page script.
		wv.addJavascriptInterface(new Object()
	     {
	         @JavascriptInterface
	         public void performClick(String value)
	         {
	        	 processClick(value);
	         }
	         public void performImage(String value)
	         {
	        	showLargeImageNext(value);
	         }
	     }, "ok");
	    wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setBuiltInZoomControls(true); 
		wv.getSettings().setLoadWithOverviewMode(true);    
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setSupportZoom(true);
		wv.loadData(base64, "text/html; charset=utf-8", "base64");
		
	}

	
	@Override
	protected void processClick(String pdata) { //will now have to open the viewshuffling activity with updated search values
		if (gLevelValue==3) {
			return;
		}
		// On the detail screen a tap opens svWebViewPage with the tapped value and mAllPaths
		// instead of drilling deeper.
		if (gLevelValue==2) {
			showLargeImageNext(pdata);
			return;

		}
		//step 1: increase level
		//step 2: pass query as unique code
		
		SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", Activity.MODE_PRIVATE);
		String code=null;
		String leveltype=null;
		if (preferences!=null) {
			code = preferences.getString("code", "error");
			leveltype = preferences.getString("internaltype", "error");
		}

		String mSheet="ASM";
		String mBookName=svServerPaths.getShufflingURL(gSalesUpdateActivity);
		Intent intent = new Intent(this,svViewShuffling.class);
		intent.putExtra("Book",mBookName);
		intent.putExtra("Sheet",mSheet);
		
		intent.putExtra("Level",gLevelValue+1);
		// pdata is the unescaped shuffling code, so code "S7" makes the child load
		// "uniquecode=S7".
		String query = "uniquecode=" + pdata;
		
		intent.putExtra("Query",query); 
		intent.putExtra("ShowButton",false);
		intent.putExtra("CustomLoader",true);
		intent.putExtra("Columnvalues","");
		intent.putExtra("Selector", "");
		intent.putExtra("Fixed", true);
		intent.putExtra("HideCalender",true);
		intent.putExtra("HideProfile",true);
		intent.putExtra("HideGetData",true);
		intent.putExtra("NoSelector",true);
		// The view-only flag is not forwarded, so the child only learns whether to show the
		// buttons.
		if (gOnlyViewNoActions==false) {
			intent.putExtra("ShowAccept", true);
			intent.putExtra("ShowReject", true);
		}
		intent.putExtra("Title","Shuffling");

		startActivity(intent);
		
	}


	private void showLargeImage(String pPath) {
		Intent in1 = new Intent();
		in1.setAction(android.content.Intent.ACTION_VIEW);
		in1.addCategory(Intent.CATEGORY_DEFAULT);
		in1.setDataAndType(Uri.parse(pPath), "image/*");
		startActivity(in1);
	}

	
	private void showLargeImageNext(String pPath) {

		Intent intent = new Intent(this, svWebViewPage.class);
		intent.putExtra("Path", pPath);
		intent.putExtra("AllPaths", mAllPaths);
		startActivity(intent);
	}


	@Override
	protected void mnuReject() {
		gSelectMode=false;
		showInputBox(gSalesUpdateActivity,"Rejection Remarks");
	}


	@Override
	protected void mnuAccept() {
		gSelectMode=true;
		showInputBox(gSalesUpdateActivity,"Approval Remarks");
	}
	
	/**
	 * Works on the first loaded record, which at level 2 is the one selected by uniquecode.
	 * Progress and result reach the UI through the dialog and sendhandlerMessage.
	 */
	private void startDataupdate(String pStatus,String pRemarks) {
		final ProgressDialog progDailog = new ProgressDialog(
				gSalesUpdateActivity);
		progDailog.setIndeterminate(true);
		progDailog.setMessage("Connecting to Server..");
		progDailog.show();

		new Thread(new Runnable() {
			public void run() {
				String message;
				try {
					// Remarks under 2 characters stop the update with an "Enter Remarks." prompt.
					if (pRemarks.length()<2) {//no remarks
						message="Enter Remarks.";
						sendhandlerMessage(eDialogBoxMessage,message);
						progDailog.dismiss();
						gUpdating=false;
						return;
					}
					SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", Activity.MODE_PRIVATE);
					String  pname = null;
					String  type = null;
					if (preferences!=null) {
						String  gid = preferences.getString("code", "error");
						pname = preferences.getString("name", "error");
						type = preferences.getString("internaltype", "error");
						int  sssid = preferences.getInt("sssid", -1);
					}
					// Index 11 is Shuffling Code and index 10 is History in the level-2 label
					// order.
					String shuffcode=gValues.get(11);
					String history=gValues.get(10);
						 
					List<String> mHeaderValue = new ArrayList<String>();
					List<String> mValue = new ArrayList<String>();
					List<String> extra=new ArrayList<>();
					mHeaderValue.add("uniquecode");
					mHeaderValue.add("status");
					mHeaderValue.add("history");
					mHeaderValue.add("modifiedtime");
					
					int cur_date = svUtilities.getDay();
					String cur_month = svUtilities.getMonth();
					int cur_year = svUtilities.getYear();
					
					mValue.add(shuffcode);
					// Status is the internaltype preference plus the decision, such as "RSM
					// Rejected".
					mValue.add(type+" "+pStatus);
					// Appends a line to the old history; with day D, month M, year Y, remarks "ok"
					// and name N it adds "\nD/M/Y:ok:Approved by N".
					mValue.add(history+"\n"+cur_date+"/"+cur_month+"/"+cur_year+":"+pRemarks+":"+pStatus+" by "+pname);
					mValue.add("0");
					
					//get the path, get the history, add status.
					svGoogleTokenServer sgs = new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);
					String query="uniquecode="+shuffcode;
					String url=svServerPaths.getShufflingURL(gSalesUpdateActivity);
					// Targets the shuffling URL row matched by uniquecode=<code>; mHeaderValue and
					// mValue pair up index for index.
					int result = sgs.updateInsertDataOnServer(url,query,mHeaderValue,mValue,extra);
					if (result == 1) {
						message="Shuffling Processed";
						sendhandlerMessage(eDialogBoxMessage,message);
	
					}
					else {
						message="Unable to update data.";
						sendhandlerMessage(eDialogBoxMessage,message);
					}
					progDailog.dismiss();
					gUpdating=false;
				} catch (Exception e) {
					// Any exception ends with its message appended to the error text, and the
					// progress dialog is dismissed.
					message="Unable to update data."+e.getMessage();
					sendhandlerMessage(eDialogBoxMessage,message);
					progDailog.dismiss();
					gUpdating=false;
				}
			}

		}).start();

	}

	/**
	 * Called with the entered remarks; the second argument is ignored.
	 */
	protected void onInputBoxOk(String pRemarks, String pUnused) {
		if (gSelectMode==false) {
			String strStatus="Rejected";
			startDataupdate(strStatus,pRemarks);
		} else {
			String strStatus="Approved";
			startDataupdate(strStatus,pRemarks);
		}
	}

	@Override
	protected void onInputBoxCancelled() {

	}

	/**
	 * null becomes the text "null", and HTML special characters are encoded so cell text cannot
	 * add markup.
	 */
	private static String htmlText(String value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	private static String jsString(String value) {
		StringBuilder sb = new StringBuilder();
		for (char c : String.valueOf(value).toCharArray()) {
			if (c < 128 && Character.isLetterOrDigit(c))
				sb.append(c);
			else
				sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}
	

}

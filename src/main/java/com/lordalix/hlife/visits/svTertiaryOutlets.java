/*
 * Lists outlets returned by svGoogleTokenServer as a searchable HTML table. When a row is tapped,
 * it records that outlet in shared preferences and opens svCaptureGPSData for a dealer visit.
 * onCreate restores its flags and starts loading at once; the worker fills gHeaderValues and
 * gValues, and customeLoaderSearch renders them. Whenever menu_searchQueryChange fires, the table
 * is filtered by the search text without fetching again. Each clickable row calls back through a
 * JavaScript bridge named "ok" into processClick, which closes this screen.
 */
package com.lordalix.hlife.visits;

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
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.svLocation.svCaptureGPSData;
import com.lordalix.hlife.utils.svUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class svTertiaryOutlets extends svReportCombo {  
	
	/**
	 * Refers to this activity so the anonymous Runnable can use it as the Context for the dialog
	 * and the token server.
	 */
	svTertiaryOutlets 	gSalesUpdateActivity;
	String mAllPaths;
	/**
	 * In this class mAllPaths, gSelectMode and gLevelValue are only carried through extras and
	 * saved state.
	 */
	boolean gSelectMode,gUpdating;
	/**
	 * When gNoClick is set, rows are drawn without the click handler; gOnlyViewNoActions is read
	 * and saved alongside it.
	 */
	boolean gOnlyViewNoActions, gNoClick;
	int gLevelValue;

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		gUpdating = false;
		gSalesUpdateActivity = this;
		mStockViewTable = new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table, true);
		gOnlyViewNoActions = false;
		
		Bundle extras = null;

		
		// A fresh start reads Level and the view flags from the intent extras; gNoClick is taken
		// only from extras that also carry OnlyViewNoActions, and otherwise stays false.
		if(savedInstanceState == null)
		{
			extras = getIntent().getExtras();
			gLevelValue = extras != null ? extras.getInt("Level") : 0;
			mAllPaths = "";
			gSelectMode = false;
			if(extras!=null && extras.containsKey("OnlyViewNoActions")){
				gOnlyViewNoActions = extras.getBoolean("OnlyViewNoActions");
				gNoClick = extras.getBoolean("NoClick");
			}
		}
		else
		{
			// After recreation the values come from the bundle written by onSaveInstanceState,
			// which always stores OnlyViewNoActions, so both flags are restored too.
			gLevelValue = savedInstanceState.getInt("Level");
			mAllPaths = savedInstanceState.getString("AllPaths");
			gSelectMode = savedInstanceState.getBoolean("SelectMode");
			if(savedInstanceState!=null && savedInstanceState.containsKey("OnlyViewNoActions")){
				gOnlyViewNoActions = savedInstanceState.getBoolean("OnlyViewNoActions");
				gNoClick = savedInstanceState.getBoolean("NoClick");
			}
		} 
		
		// Loading starts as soon as the screen is created, with no user action needed.
		startLoading();
		
	} 
 
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("Level", gLevelValue);
		savedInstanceState.putString("AllPaths", mAllPaths);
		savedInstanceState.putBoolean("SelectMode", gSelectMode);
		savedInstanceState.putBoolean("OnlyViewNoActions", gOnlyViewNoActions);
		savedInstanceState.putBoolean("NoClick", gNoClick);

		super.onSaveInstanceState(savedInstanceState);
    }
	
	
	protected void startLoading() {
   		
   		
 		final ProgressDialog ringProgressDialog = new ProgressDialog(gSalesUpdateActivity);
 		ringProgressDialog.setIndeterminate(true);
		ringProgressDialog.setMessage("Connecting to Server..");
		ringProgressDialog.show();
   
 		new Thread ( new Runnable() {
			@Override
			public void run() {
		    	String bookname = gBookname;

				svGoogleTokenServer sGoogleToken  = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
				// gBookname serves as the data source, with gQuery as the filter and gCacheFile
				// passed along. A return of 1 renders, 2 reports no data, 0 reports no connection,
				// and other values report a fetch failure.
				int val = sGoogleToken.getDatafromServer(bookname, gQuery, gHeaderValues, gValues,gCacheFile,false);

		    	if(val == 1)
		    	{
		    		sendhandlerMessage(23,"update");
		    	}
		    	else
		    	if(val == 2)
		    	{
		    		sendhandlerMessage(eDialogBoxMessage,"No Data Found.");
		    		ringProgressDialog.dismiss();
		    		return;						   
		    	}
		    	else
			    	if(val == 0)
			    	{
			    		sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.");
			    		ringProgressDialog.dismiss();
			    		return;
			    	}
			    	else
			    	{
			    		sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
			    		ringProgressDialog.dismiss();
			    		return;
			    	}

				ringProgressDialog.dismiss();
			}
				 
		}).start();
		
	}

	
	protected void customeLoader() {
		// The unfiltered view is a search with empty text, which matches every row.
		customeLoaderSearch("");
	}
	
	protected void customeLoaderSearch(String search) {
		
		mStockViewTable.reset();
		mStockViewTable.createRow();
		
		mStockViewTable.addHView("Outlet Code", Color.BLACK);
		mStockViewTable.addHView("Outlet Name", Color.BLACK);
		mStockViewTable.addHView("Type", Color.BLACK);
		mStockViewTable.addHView("City", Color.BLACK);
			 
		
		
		mStockViewTable.addRow();		
		// Without headers the rows cannot be counted, so the table stops after the header row and
		// the WebView is not reloaded.
		if(gHeaderValues.size() ==0)
			return;
		
		int totalrows =  gValues.size()/gHeaderValues.size();
		
		mStockViewTable.addRow();
		int v = 0;
		for(int j=0;j<totalrows;j++,v+=gHeaderValues.size())
		{
			try {

					String tmpSerchString = "";
					// Code and name are URL-encoded so that apostrophes, spaces and similar
					// characters cannot break out of the single-quoted argument in the onclick
					// attribute. A space becomes "+", which URLDecoder in processClick turns back
					// into a space.
					tmpSerchString = URLEncoder.encode(gValues.get(v+0) + "---"+gValues.get(v+1),"UTF-8");
					String outletcode = gValues.get(v+0);
					String outletname = gValues.get(v+1);
					String type = gValues.get(v+2);
					String city = gValues.get(v+3);

					String sfull = outletcode+"---"+outletname+"---"+type+"---"+city;
					// Matching is a case-insensitive substring test on code, name, type and city
					// joined by "---"; for example, a search for "delhi" keeps a row whose city is
					// "Delhi".
					if(search.length()==0 || sfull.toUpperCase().contains(search.toUpperCase()))
					{
						if(gNoClick)
		    				mStockViewTable.createRow();
		    			else
		    				mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+tmpSerchString+"')");
						
						
						// Cell text is HTML-escaped so markup characters in outlet data show
						// literally.
						mStockViewTable.addView(TextUtils.htmlEncode(outletcode), Color.BLACK);
						mStockViewTable.addView(TextUtils.htmlEncode(outletname), Color.BLACK);
						mStockViewTable.addView(TextUtils.htmlEncode(type), Color.BLACK);
						mStockViewTable.addView(TextUtils.htmlEncode(city), Color.BLACK);

						mStockViewTable.addRow();	
					}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		mStockViewTable.closetable();
 		String html = "<html><head>    <meta name=\"viewport\" content=\"width=device-width\" />"+svUtils.getCSSForTable()+"</head><body>";
		html+=mStockViewTable.getData();
		html += "</Body></HTML>";

		String vals = Base64.encodeToString(html.getBytes(), Base64.DEFAULT);            
		WebView view = (WebView)findViewById(R.id.webViewData);
		// A local class that exposes only performClick to page script.
		class MyJavaScriptInterface
	    {
	        @JavascriptInterface
	            public void performClick(String strtext)
	        {
	        	processClick(strtext);
	        }
	    }        
		        
		// The bridge and JavaScript support are set before loadData so the onclick handlers in the
		// page can reach processClick.
		view.addJavascriptInterface(new MyJavaScriptInterface(), "ok");
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setBuiltInZoomControls(true);
		view.getSettings().setLoadWithOverviewMode(true);
	 	view.getSettings().setUseWideViewPort(true); 
			view.getSettings().setSupportZoom(true);
		view.loadData(vals, "text/html; charset=utf-8", "base64");	
 	}
	
	/**
	 * Reverses the encoding from customeLoaderSearch by decoding and splitting on "---" into code
	 * and name; the fallback path only turns "+" back into spaces.
	 */
	protected void processClick(String strtext) {
		
		String[] split;
		try {
			split = URLDecoder.decode(strtext, "UTF-8").split("---");
		} catch (UnsupportedEncodingException e) {
			split = strtext.replace("+", " ").split("---");
		}
		
		SharedPreferences sh = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		SharedPreferences.Editor myEdit = sh.edit();						
		myEdit.putString("dooutletcode", split[0]);
		myEdit.putString("dooutletname", split[1]);
		myEdit.putString("frompjp", "NONPJP");
		// commit writes synchronously, so the outlet values are stored before the next activity is
		// started.
		myEdit.commit();

		// Opens the GPS capture screen in its dealer-visit mode and finishes this list, so Back
		// does not return to it.
		Intent i = new Intent(this, svCaptureGPSData.class);
		i.putExtra("TargetView", "DEALERVISIT");
		startActivity(i);
		finish();
		finish();
		
	}

	@Override
	protected void menu_searchQueryChange(String searchText) {
		
		// Re-renders from the lists already loaded, using the new filter; no server call is made.
		customeLoaderSearch(searchText);
		
	}
}

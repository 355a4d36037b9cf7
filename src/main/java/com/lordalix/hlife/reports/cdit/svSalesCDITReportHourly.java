/*
 * Shows a sales table for one level of a drill-down hierarchy and opens the next level when a row
 * is tapped. onCreate fixes the level, then startLoading fetches that level's worksheet on a
 * background thread into the inherited gHeaderValues and gValues lists and reports the outcome
 * through sendhandlerMessage. customeLoader turns those flat lists into an HTML table with a
 * totals row and loads it into a WebView whose JavaScript bridge, named "ok", sends row taps to
 * processClick. processClick starts a new instance of this activity one level deeper, filtered by
 * the tapped row's key.
 */
package com.lordalix.hlife.reports.cdit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utils.svUtils;

public class svSalesCDITReportHourly extends svReportCombo
{
	
    /**
     * Depth in the hierarchy; it picks the worksheet index in the feed URL, the first column's
     * heading and the filter column used when drilling down.
     */
    int gLevelValue;
	 
    /**
     * Holds this activity so the anonymous Runnable and the ProgressDialog can use it as their
     * Context.
     */
    svSalesCDITReportHourly gSalesUpdateActivity;
     
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	
    	
    	super.onCreate(savedInstanceState);
    	
    	gSalesUpdateActivity = this;
    	
    	mStockViewTable = new svHTMLTable(this,R.id.layout_stock_table,true);

    	
        // A new launch reads the level from the intent extras, and a recreated activity reads the
        // copy saved in onSaveInstanceState, so the same depth survives rotation.
        if(savedInstanceState == null)
        {
        	Bundle extras = getIntent().getExtras();
        	gLevelValue = extras.getInt("Level");
        }
        else
        {
        	gLevelValue = savedInstanceState.getInt("Level");
        }
        
        startLoading();
    	
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
    	savedInstanceState.putInt("Level", gLevelValue);
    	super.onSaveInstanceState(savedInstanceState);
    }
    
    @Override
    protected void startLoading()
    {
        final ProgressDialog gProgressDialog = new ProgressDialog(gSalesUpdateActivity);
        gProgressDialog.setIndeterminate(true);
        gProgressDialog.setMessage("Connecting to Server..");
        gProgressDialog.show();
        
        Thread syncTh = new Thread(new Runnable()
        {
			@Override
			public void run()
			{
				
				// The worksheet index in the URL equals the level, so level 3 reads worksheet 3 of
				// the fixed book.
				String urlString = "https://spreadsheets.google.com/feeds/list/" + svUtils.SALESCDITREPORTDHEETURL + "/" + gLevelValue + "/private/full";
		    	svGoogleTokenServer gTokenSvr = new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);
		    	// Fills gHeaderValues and gValues with the rows matching gQuery, and the returned
		    	// code selects the message below.
		    	int dataFetchState = gTokenSvr.getDatafromServer(urlString,gQuery,gHeaderValues,gValues,"",Boolean.valueOf(false));
		    	
		    	// 1 = data fetched, 2 = no data, 0 = connection failed
		    	if (dataFetchState != 1)
		    	{
					if (dataFetchState == 2)
					{
						sendhandlerMessage(eDialogBoxMessage,"No Data Found.");
					}
					else if (dataFetchState == 0)
					{
						sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.");
					}
					else
					{
						sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
					}
					// The dialog is dismissed on every path, before returning on failure.
					gProgressDialog.dismiss();
					return;
		    	}
		    	else
		    	{
		    		sendhandlerMessage(eCustomLoader,"update");
					gProgressDialog.dismiss();
		    	}
		    	
		    	
			}
        });
        syncTh.start();

         
    }
    
    @Override
    protected void customeLoader()
	{
    	
		mStockViewTable.reset();
		mStockViewTable.createRow();
    	
    	if(gLevelValue == 2)
    	{
    		mStockViewTable.addHView("Zone",Color.BLACK);
    	}
    	else if(gLevelValue == 3)
    	{
    		mStockViewTable.addHView("State",Color.BLACK);
    	}
    	else if(gLevelValue == 4)
    	{
    		mStockViewTable.addHView("Branch",Color.BLACK);
    	}
    	else
    	{
    		mStockViewTable.addHView("ISA",Color.BLACK);
    	}
    	
    	mStockViewTable.addHView("FTD \nVol",Color.BLACK);
    	mStockViewTable.addHView("FTD \nVal",Color.BLACK);
    	mStockViewTable.addHView("MTD \nVol",Color.BLACK);
    	mStockViewTable.addHView("MTD \nVal",Color.BLACK);
    	mStockViewTable.addHView("Target",Color.BLACK);
    	mStockViewTable.addHView("Count",Color.BLACK);
    	
		mStockViewTable.addRow();
		
		// Without headers no row width is known, so it stops here and the WebView is never loaded.
		if(gHeaderValues.size() == 0)
		{
			return;
		}

		// Values arrive as one flat list of gHeaderValues.size() per row, so 8 headers and 24
		// values give 3 rows read at offsets 0, 8 and 16; a trailing partial row is dropped by the
		// integer division.
		int totalRows = gValues.size()/gHeaderValues.size();
		
		mStockViewTable.addRow();
		
		int gTotalPGTCount 		= 0;
		int gTotalPGTAmount		= 0;
		int gTotalSKUAmount 	= 0;
		int gTotalPGTFTDAmount 	= 0;
		int gTotalSKUFTDAmount 	= 0;
		int gTotalPTCount		= 0;

		int offset = 0;
		for(int i=0;i<totalRows;i++)
		{
			// Column 0 is not displayed; it becomes the argument of the row's onclick call into
			// the "ok" bridge, escaped so it stays inside the single-quoted JavaScript string.
			mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+jsStringContent(gValues.get(offset+0))+"')");
			
			mStockViewTable.addLView(gValues.get(offset+1),Color.BLACK);
			mStockViewTable.addLView(gValues.get(offset+2),Color.BLACK);
			mStockViewTable.addView(gValues.get(offset+3),Color.BLACK);
			mStockViewTable.addView(gValues.get(offset+4),Color.BLACK);
			mStockViewTable.addView(gValues.get(offset+5),Color.BLACK);
			mStockViewTable.addView(gValues.get(offset+6),Color.BLACK);
			mStockViewTable.addView(gValues.get(offset+7),Color.BLACK);

			
			
			// Sums cover columns 2 to 7, the same cells shown after the label, so the totals row
			// lines up under them.
			gTotalPGTCount		+= svUtils.toINT(gValues.get(offset+2));
			gTotalPGTAmount		+= svUtils.toINT(gValues.get(offset+3));
			gTotalSKUAmount 	+= svUtils.toINT(gValues.get(offset+4));
			gTotalPGTFTDAmount 	+= svUtils.toINT(gValues.get(offset+5));
			gTotalSKUFTDAmount 	+= svUtils.toINT(gValues.get(offset+6));
			gTotalPTCount		+= svUtils.toINT(gValues.get(offset+7));
			
			
			offset += gHeaderValues.size();
			
			mStockViewTable.addRow();
				
		}
		
		mStockViewTable.createRow();
		
		mStockViewTable.addView("Total",Color.BLACK);
		mStockViewTable.addView(""+gTotalPGTCount,Color.BLACK);
		mStockViewTable.addView(""+gTotalPGTAmount,Color.BLACK);
		mStockViewTable.addView(""+gTotalSKUAmount,Color.BLACK);
		mStockViewTable.addView(""+gTotalPGTFTDAmount,Color.BLACK);
		mStockViewTable.addView(""+gTotalSKUFTDAmount,Color.BLACK);
		mStockViewTable.addView(""+gTotalPTCount,Color.BLACK);
		
		mStockViewTable.closetable();
		
		
		String summary = "<html><head>"+svUtils.getCSSForTable()+"</head><body>"+mStockViewTable.getData()+"</Body></HTML>";
		// Base64 lets loadData take the page without escaping characters such as '#' or '%'.
		String base64 = Base64.encodeToString(summary.getBytes(), Base64.DEFAULT);
		 
		WebView contentWebView = (WebView) findViewById(R.id.webViewData);
		 
		contentWebView.getSettings().setJavaScriptEnabled(true);
		// The bridge name "ok" must match the ok.performClick call written into each row.
		contentWebView.addJavascriptInterface(new Object() 
		{
		     @JavascriptInterface  
		     public void performClick(String query) 
		     {
		    	 processClick(query);
		     }
		}, "ok");

		contentWebView.loadData(base64, "text/html; charset=utf-8", "base64");
		 
		
	}
    
    
    private static String jsStringContent(String value)
    {
    	String text = String.valueOf(value);
    	StringBuilder out = new StringBuilder(text.length());
    	for(int i=0;i<text.length();i++)
    	{
    		char c = text.charAt(i);
    		if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
    		{
    			out.append(c);
    		}
    		else
    		{
    			out.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
    		}
    	}
    	return out.toString();
    }
    
    @Override
    @SuppressWarnings("deprecation")
	protected void processClick(String query)
	{

		// Level 8 is the deepest, so taps there open nothing.
		if(gLevelValue == 8)
		{
			return;
		}
		
		SharedPreferences svPrefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

	    if(svPrefs != null)
	    {
			svPrefs.getString("code","error");
			svPrefs.getString("internaltype","error");
	    }  
	    
		Intent startScreen = new Intent(this, svSalesCDITReportHourly.class);
		
		startScreen.putExtra("Book","salestodaymesssages");
		startScreen.putExtra("Sheet","ASM");
		startScreen.putExtra("Level",gLevelValue+1);
		
		// Levels 2 to 5 each map to a filter column for the child's fetch, while levels 6 and 7
		// set no Query extra.
		if(gLevelValue == 2)
		{
			startScreen.putExtra("Query","zone="+query);
		}
		else if(gLevelValue == 3)
		{
			startScreen.putExtra("Query","state="+query);
		}
		else if(gLevelValue == 4)
		{
			startScreen.putExtra("Query","branch="+query);
		}
		else if(gLevelValue == 5)
		{
			startScreen.putExtra("Query","tlid="+query);
		}
		
		startScreen.putExtra("ShowButton", false);
		startScreen.putExtra("CustomLoader", true);
		startScreen.putExtra("Columnvalues","");
		startScreen.putExtra("Selector","");
		startScreen.putExtra("Fixed",true);
		startScreen.putExtra("NoSelector",true);
		startScreen.putExtra("HideCalender",true);
		startScreen.putExtra("HideProfile",true);
		startScreen.putExtra("HideGetData",true);
		startScreen.putExtra("Title","Sales Summary");
		
		startActivity(startScreen);
				
	}
	
}

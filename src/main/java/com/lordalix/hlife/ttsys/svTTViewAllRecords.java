/*
 * Shows spreadsheet-backed records as a tappable HTML table in a WebView, with one level per
 * activity instance. startLoading fetches rows on a background thread into the inherited
 * gHeaderValues and gValues lists. customeLoaderSearch then lays them out through mStockViewTable,
 * encodes the page and loads it. Taps in the page call back into Java through the "ok" JavaScript
 * object. At level 1, processClick starts a new instance of this activity at the next level; at
 * level 2, the image path goes to svWebViewPage along with every path collected while rendering.
 * gLevelValue and mAllPaths survive recreation through the saved instance state.
 */
package com.lordalix.hlife.ttsys;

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
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.template.svWebViewPage;
import com.lordalix.hlife.utils.svUtils;

import java.util.List;

/* Stages
 * 1- List of Names with Link
 * 2- List of Records
 * 3- Image */

public class svTTViewAllRecords extends svReportCombo
{
    /**
     * Current depth in the stages above, read from the Level extra; it decides both the table
     * layout and what a tap does.
     */
    int gLevelValue;
    /**
     * Every level-2 image path, with "#####" written before each one; e.g. paths p1 and p2 give
     * "#####p1#####p2". It stays empty at level 1.
     */
    String mAllPaths;

    /**
     * Holds this activity so the anonymous Runnable and the table helper can use it as a Context.
     */
    svTTViewAllRecords gSalesUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity=this;
        mStockViewTable=new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table,true);
        if (savedInstanceState == null)
        {
            // First launch: the starting intent must carry a Level int, and mAllPaths starts empty
            // until a level-2 table is drawn.
            Bundle extras=getIntent().getExtras();
            gLevelValue=extras.getInt("Level");
            mAllPaths="";
        }
        else
        {
            // Recreated activity: restore the level and the collected paths that
            // onSaveInstanceState wrote.
            gLevelValue=savedInstanceState.getInt("Level");
            mAllPaths=savedInstanceState.getString("AllPaths");
        }
        startLoading();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outstate)
    {
    	outstate.putInt("Level", gLevelValue);
    	outstate.putString("AllPaths", mAllPaths);
    	super.onSaveInstanceState(outstate);
    }    
    
    @Override
    protected void startLoading()
    {
        // The indeterminate dialog is dismissed by the worker thread in both the success and the
        // failure branch.
        final ProgressDialog progress= new ProgressDialog(gSalesUpdateActivity);
        progress.setIndeterminate(true);
        progress.setMessage("Connecting to Server..");
        progress.show(); 

        // The network fetch runs off the UI thread, and its outcome comes back only through
        // sendhandlerMessage.
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
    	    	String Book=gBookname;
    	    	svGoogleTokenServer gt=new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);
    	    	String cachefile="";
    	    	Boolean force=false;
                // The return code picks the outcome. 1 is treated as success and posts message 23
                // with "update". 2, 0 and any other value each post a dialog message with their
                // own text.
                int returni=gt.getDatafromServer(Book, gQuery, gHeaderValues,gValues,cachefile,force);
                if(returni==1)
                {
                    sendhandlerMessage(23,"update");
                    progress.dismiss();
                }
                else
                {
                    if(returni==2)
                        sendhandlerMessage(eDialogBoxMessage,"No Data Found.");
                    else if(returni==0)
                        sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.");
                    else
                        sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
                    progress.dismiss();
                }

            }
        });
        t.start();			    	
    }    

    @Override
    protected void customeLoader()
    {
		// An empty query matches every row, so this draws the full, unfiltered table.
		customeLoaderSearch("");
    }
     
    protected void customeLoaderSearch(String query)
    { 	
    	// Each call rebuilds the whole table from gValues, so a search only changes which rows are
    	// added.
    	mStockViewTable.reset();    	
    	if(gLevelValue==1)
		{
			String name;
			mStockViewTable.createRow();
			mStockViewTable.addHView("Names",Color.BLACK);
			mStockViewTable.addRow();
			// gValues holds all cells row by row, so the row count is cells divided by columns,
			// and k steps one row width per pass. E.g. 12 cells under 3 headers give 4 rows
			// starting at k = 0, 3, 6 and 9; integer division drops a trailing partial row.
			int rows=gValues.size()/gHeaderValues.size();
			mStockViewTable.addRow();
			int k=0;
			for(int j=0;j<rows;j++)
			{
				name=gValues.get(k+0);
				// Case-insensitive substring match on column 0; e.g. query "ab" keeps "CAB" but
				// not "ACB".
				if(query.length()==0 || name.toUpperCase().contains(query.toUpperCase()))
				{
					// Column 1 is the id handed to processClick on a tap, and jsString keeps it
					// inside the quoted JavaScript argument.
					mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+jsString(gValues.get(k+1))+"')");
					mStockViewTable.addView(htmlText(gValues.get(k+0)),Color.BLACK);
					mStockViewTable.addRow();
				}
				// k advances for filtered-out rows too, so the next row still starts at the right
				// cell.
				k=k+gHeaderValues.size();
			}
			mStockViewTable.closetable();			
		}    		
		else if(gLevelValue==2)
		{
			mStockViewTable.createRow();
			mStockViewTable.addHView("Date",Color.BLACK);
			mStockViewTable.addHView("Particulars",Color.BLACK);
			mStockViewTable.addHView("Folio No",Color.BLACK);
			mStockViewTable.addHView("Debit",Color.BLACK);
			mStockViewTable.addHView("Credit",Color.BLACK);
			mStockViewTable.addHView("Balance",Color.BLACK);
			mStockViewTable.addRow();
			// Same flat row layout as level 1, but the query is not used here, so searching does
			// not filter this level.
			int rows=gValues.size()/gHeaderValues.size();
		    // Cleared before the loop so that paths from an earlier render are not repeated.
		    mAllPaths="";
	    	mStockViewTable.addRow();
	    	int k=0;
	    	for(int i=0;i<rows;i++)
	    	{
				// Column 7 holds the image path, which is both collected for svWebViewPage and
				// bound to this row's tap. Columns 1 to 6 fill the visible cells, and column 0 is
				// not shown.
				mAllPaths=mAllPaths+"#####"+gValues.get(k+7);
				mStockViewTable.createInterfaceRow("onclick=ok.performImage('"+jsString(gValues.get(k+7))+"')");
				mStockViewTable.addView(htmlText(gValues.get(k+1)),Color.BLACK);
	           	mStockViewTable.addView(htmlText(gValues.get(k+2)),Color.BLACK);
	           	mStockViewTable.addView(htmlText(gValues.get(k+3)),Color.BLACK);
	           	mStockViewTable.addView(htmlText(gValues.get(k+4)),Color.BLACK);
	           	mStockViewTable.addView(htmlText(gValues.get(k+5)),Color.BLACK);
	           	mStockViewTable.addView(htmlText(gValues.get(k+6)),Color.BLACK);	           	
	           	k=k+gHeaderValues.size();
	           	mStockViewTable.addRow();
	    	}
	    	mStockViewTable.closetable();
		}
    	
		//HTML to Base64
		String html="<html><head>    <meta name=\"viewport\" content=\"width=device-width\" />";
		html=html+svUtils.getCSSForTable();
		html=html+"</head><body>"+mStockViewTable.getData()+"</Body></HTML>";
		// Base64 is used so that characters such as '#' or '%' in the page are not read as URL
		// syntax by WebView.loadData.
		byte[] data=html.getBytes();
		String encoded=Base64.encodeToString(data, Base64.DEFAULT);
		WebView w=(WebView)findViewById(R.id.webViewData);
		// JavaScript must be on for the onclick handlers in the rows to reach the "ok" object.
		w.getSettings().setJavaScriptEnabled(true);		
		// Only methods annotated with @JavascriptInterface are reachable from page script on
		// current Android versions. The name "ok" matches the onclick strings built above.
		w.addJavascriptInterface(new Object() 
		{
			@JavascriptInterface
			public void performClick(String strid)
			{
				processClick(strid);
			}
			@JavascriptInterface
			public void performImage(String path)
			{
				showLargeImageNext(path);
			}
		}, "ok");
		w.getSettings().setJavaScriptEnabled(true);
		w.getSettings().setBuiltInZoomControls(true);
		w.getSettings().setLoadWithOverviewMode(true);
		w.getSettings().setUseWideViewPort(true);
		w.getSettings().setSupportZoom(true);
		w.loadData(encoded,"text/html; charset=utf-8","base64");    	    	
    }
    
    @Override
    protected void processClick(String strout)
    {
		if(gLevelValue==3)		//Nothing to open at the last level
			return;		
		else if(gLevelValue==2)	//Show the Image
		{
			showLargeImageNext(strout);
		}
		else
		{
			SharedPreferences sh = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
			String code="error", type="error";
			if(sh!=null)
			{
				code = sh.getString("code", "error");
				type = sh.getString("internaltype", "error");
			}
			// The clicked id becomes part of a list-feed URL, passed as the Book extra to a fresh
			// instance of this activity.
			String opsheeturl="https://spreadsheets.google.com/feeds/list/"+strout+"/1/private/full";
			Intent myIntent = new Intent(this, svTTViewAllRecords.class);
			myIntent.putExtra("Book", opsheeturl);
			myIntent.putExtra("Sheet", "ASM");	
			// Level goes up by one, so a tap at level 1 opens the records table of level 2.
			myIntent.putExtra("Level", gLevelValue+1);
			myIntent.putExtra("Query","");
			myIntent.putExtra("ShowButton", false);
			myIntent.putExtra("CustomLoader", true);		
			myIntent.putExtra("Columnvalues", "");
			myIntent.putExtra("Selector", "");
			myIntent.putExtra("Fixed", true); 
			myIntent.putExtra("NoSelector", true);			
			myIntent.putExtra("Title", "Account Details");
	    	startActivity(myIntent);
		}
    	
    	    	
    }
    
    private static String htmlText(String value)
    {
    	// HTML-escapes cell text so that characters like < and & show as text; null passes through
    	// unchanged.
    	return value==null ? null : TextUtils.htmlEncode(value);
    }
    
    private static String jsString(String value)
    {
    	String s=String.valueOf(value);
    	StringBuilder sb=new StringBuilder(s.length());
    	for(int i=0;i<s.length();i++)
    	{
    		char c=s.charAt(i);
    		if((c>='a' && c<='z') || (c>='A' && c<='Z') || (c>='0' && c<='9'))
    			sb.append(c);
    		else
    			sb.append(String.format("\\u%04x",(int)c));
    	}
    	return sb.toString();
    }
    
    private void showLargeImage (String strPath)
    {
    	Intent intent = new Intent();
    	intent.setAction(Intent.ACTION_VIEW);
    	intent.addCategory(Intent.CATEGORY_DEFAULT);
    	intent.setDataAndType(Uri.parse(strPath), "image/*");
    	startActivity(intent); 
    }
    
    private void showLargeImageNext(String strPath)
    {
    	// svWebViewPage gets the tapped path plus all level-2 paths; mAllPaths is empty if no
    	// level-2 table has been drawn in this instance.
    	Intent myIntent = new Intent(this, svWebViewPage.class);
    	myIntent.putExtra("Path", strPath);
    	myIntent.putExtra("AllPaths",mAllPaths);    	
    	startActivity(myIntent);	    
    }
    
	@Override
	protected void menu_searchQueryChange(String inquery)
	{
		// Re-renders from the already fetched data without another server call; only level 1
		// applies the filter.
		customeLoaderSearch(inquery);		
	}
    
}

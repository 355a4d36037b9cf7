/*
 * Drill-down sales summary that loads one level of a hierarchy, renders it as an HTML table in a
 * WebView and opens the next level when a row is tapped. onCreate reads the level from the intent
 * or from saved state and starts a worker thread. A successful fetch fills the flat lists
 * gHeaderValues and gValues and sends eCustomLoader, and customeLoader turns those lists into the
 * table. Level 7 reads a dated store-location sheet through svMobileServer; every other level
 * reads the worksheet whose index equals the level through svGoogleTokenServer. A tapped row comes
 * back through the JavaScript bridge "ok" as a row index, which is mapped to that row's first
 * value and passed to processClick.
 */
package com.lordalix.hlife.reports;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class svSalesReportHourly extends svReportCombo {
	/**
	 * The activity itself, used as the Context for the table, the progress dialog and the server
	 * client.
	 */
	svSalesReportHourly     gSalesUpdateActivity;
	
	/**
	 * Hierarchy depth of this screen. It picks the worksheet, the table layout and the next query,
	 * and it is kept across recreation.
	 */
	int      gLevelValue;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gSalesUpdateActivity = this;
		mStockViewTable = new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table,true);
        if (savedInstanceState == null) {
        	Bundle extras = getIntent().getExtras();
        	gLevelValue = extras.getInt("Level");
        } else {
        	gLevelValue = savedInstanceState.getInt("Level");
        }
		// Loading starts as soon as the screen is created, with no user action.
		startLoading();
	}
	
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	savedInstanceState.putInt("Level", gLevelValue);
        super.onSaveInstanceState(savedInstanceState);
    }    
    
    @Override
	protected void startLoading() {
		// The dialog is shown on the UI thread and dismissed from the worker after every returned
		// status.
		final ProgressDialog  pd = new ProgressDialog(gSalesUpdateActivity);
		pd.setIndeterminate(true);
		pd.setMessage("Connecting to Server..");
		pd.show();
	        
        Thread   lThread = new Thread(new Runnable() {
        	@Override
        	public void run() { 
        		// The worksheet index is the level itself, so level 3 reads worksheet 3 of
        		// gBookname.
        		int    status=1,sheetid=gLevelValue;
        		if( gLevelValue  == 7 ) {
        			// Level 7 reads the current month's sheet, named storelocation_<month>_<year>,
        			// and narrows the base query to today's date.
        			int  dd = svUtilities.getDay();
        			String mm = svUtilities.getMonth();
        			int yy = svUtilities.getYear();
        			String gSheetName = "storelocation"+"_"+mm+"_"+yy;
        			String gDate   = svUtilities.getFormattedDate(dd, Integer.parseInt(mm), yy);
        			String gSheetQuery = gQuery + " AND date=" + gDate;
	        		int  gReloadType = 1;
	        		// The reload flag passed here is false, because gReloadType is 1, not 2.
	        		status = svMobileServer.getDatafromServer(mMessenger,gSheetName,"data",gSheetQuery,gHeaderValues,gValues,"",gReloadType==2,"");
	        		// At level 7, any status other than 1 is reported as a single generic failure.
	        		if( status  == 1 ) {
	        			sendhandlerMessage(eCustomLoader,"update");
	        			pd.dismiss();
	        		}else {
	        			pd.dismiss();
                        sendhandlerMessage(eDialogBoxMessage,"Unable to get data.");
						return;
	        		}

        		}else {
        			String      gUrl   = "https://spreadsheets.google.com/feeds/list/"+gBookname+"/"+sheetid+"/private/full";

    				svGoogleTokenServer  server = new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);
    				status = server.getDatafromServer(gUrl, gQuery,gHeaderValues,gValues,"",false);
    				if( status  == 1 ) {
    					sendhandlerMessage(eCustomLoader,"update");
    					pd.dismiss();
    				}else {
    					// Status 2 means no rows and status 0 means no connection. Any other value
    					// other than 1 gets the generic message.
    					if( status  == 2)
    						sendhandlerMessage(eDialogBoxMessage,"No Data Found.");
    					else if( status  == 0 )
    						sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.");
    					else 
    						sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
    					pd.dismiss();
    					return;
    				}
        		}
        	}
        });
        lThread.start();
	}

    @Override
    protected void  customeLoader() {
    	// The table is rebuilt from scratch each time, starting with the header row.
    	mStockViewTable.reset();
    	mStockViewTable.createRow();
        // Level 5 lists single entries. Its 17 headers line up with columns 2 through 18 of each
        // row, so the two must change together.
        if( gLevelValue == 5) {
 	     	  mStockViewTable.addHView("Time", Color.BLACK);
 	          mStockViewTable.addHView("Outlet", Color.BLACK);
 	          mStockViewTable.addHView("Outlet Code", Color.BLACK);
 	          mStockViewTable.addHView("Distributor", Color.BLACK);
 	          mStockViewTable.addHView("Microdistributor", Color.BLACK);
 	          mStockViewTable.addHView("Outlet Target", Color.BLACK);
 	          mStockViewTable.addHView("Counter Vol", Color.BLACK);
 	          mStockViewTable.addHView("Counter Value", Color.BLACK);
 	          mStockViewTable.addHView("      Order       ", Color.BLACK);
 	          mStockViewTable.addHView("Total", Color.BLACK);
 	          mStockViewTable.addHView("Remarks", Color.BLACK);
 	          mStockViewTable.addHView("Dealer Remarks", Color.BLACK);
 	          mStockViewTable.addHView("Address", Color.BLACK);
 	          mStockViewTable.addHView("Location", Color.BLACK);
 	          mStockViewTable.addHView("IMEI", Color.BLACK);
 	          mStockViewTable.addHView("Stock", Color.BLACK);
 	          
 	          mStockViewTable.addHView("Total Stock", Color.BLACK);
 	          mStockViewTable.addRow();

   	     	  int  indx = 0;
   	  	      // gValues holds all rows back to back, each gHeaderValues.size() entries long, so 18
   	  	      // values under 6 headers make 3 rows.
   	  	      int  elements = (gValues.size()/gHeaderValues.size());
  	  	  	  for(int i=0;i<elements;i++) {
  	  	  		 mStockViewTable.createRow();
  	  	  		 for(int j=2;j <= 18;j++) {
	  	  			 // column 15 holds the location as "lat,lon,accuracy"
	  	  			 if( j == 15 ) {
	  	  				 // The location cell needs at least three comma-separated numbers, or
	  	  				 // parsing throws. Only latitude and longitude reach addLocation.
	  	  				 String[]   values = gValues.get(indx+j).split(",");
	  	  				 Double    lat = Double.parseDouble(values[0]);
	  	  				 Double    lon = Double.parseDouble(values[1]);
	  	  				 Double    acc = Double.parseDouble(values[2]);
	  	  				 mStockViewTable.addLocation(lat,lon,Color.BLACK);
	  	  			 }else {
	  		  	  			 mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(indx+j))+" ",Color.BLACK);
	  	  			 }
	  	  		 }
	   	  		 // Moves indx to the first value of the next row.
	   	  		 indx += gHeaderValues.size();
	        	  mStockViewTable.addRow();

	  	  	  }
        }else {
      	    // Only the first header depends on the level. Level 2 matches none of the else-if
      	    // chain that follows, so it gets RRMO alone.
      	    if( gLevelValue  == 2 ) {
     	  	    mStockViewTable.addHView("RRMO", Color.BLACK);
      	    }if( gLevelValue  == 3 ) {
     	  	    mStockViewTable.addHView("MO", Color.BLACK);
      	    }else if( gLevelValue  == 4 ){
     	  	    mStockViewTable.addHView("HPC", Color.BLACK);
     	  	} else if( gLevelValue  == 5 ){
     	  	    mStockViewTable.addHView("TSM", Color.BLACK);
     	  	} else if( gLevelValue  == 6 ){
     	  	    mStockViewTable.addHView("TSM", Color.BLACK);
     	  	} else if( gLevelValue  == 7 ){
     	  	    mStockViewTable.addHView("Name", Color.BLACK);
     	  	} 
     	  	
     	  	mStockViewTable.addHView("FTD Vol", Color.BLACK);
     	  	mStockViewTable.addHView("FTD Val", Color.BLACK);
     	  	mStockViewTable.addHView("MTD Vol", Color.BLACK);
     	  	mStockViewTable.addHView("MTD Val", Color.BLACK);
        	mStockViewTable.addRow();
        	
    	  	

   	  	  int  elements = (gValues.size()/gHeaderValues.size());
     	  mStockViewTable.addRow();
  	  	  int  indx = 0;
  	  	  // total[k-1] collects columns 2 to 5 into slots 1 to 4 (FTD Vol, FTD Val, MTD Vol, MTD
  	  	  // Val). The other slots stay zero.
  	  	  int[]  total={0,0,0,0,0,0,0,0,0};
  	  	  for(int i=0;i<elements;i++) {
   	  		  // Each row's onclick passes its zero-based index, so the third row calls
   	  		  // ok.performClick('2').
   	  		  mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+i+"')");
   	  		  // Column 1 is shown as the label. Column 0 is not displayed, but it is the value a
   	  		  // click passes on.
   	  		  mStockViewTable.addLView(TextUtils.htmlEncode(gValues.get(indx+1)),Color.BLACK);
   	  		  mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(indx+2)),Color.BLACK);
   	  		  mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(indx+3)),Color.BLACK);
   	  		  
   	  		  mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(indx+4)),Color.BLACK);
   	  		  mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(indx+5)),Color.BLACK);

   	  		  // Cells are converted with svUtils.toINT before summing, so two rows with 3 and 4 in
   	  		  // column 2 give 7.
   	  		  for( int    k=2;k < 6 ;k++ )
   	  			total[(k-1)] += (svUtils.toINT(gValues.get(indx+k)));
   	  		  indx += gHeaderValues.size();
  	          mStockViewTable.addRow();
   	  		
  	  	  }
          // The closing row prints slots 1 to 4 under the four figure columns.
          mStockViewTable.createRow();
  	  	  mStockViewTable.addView("Total",Color.BLACK);
  	  	  for(int i=1;i<5;i++)
  				 mStockViewTable.addView(""+total[i],Color.BLACK);
          mStockViewTable.addRow();
           
         }   	  	  

    	mStockViewTable.closetable();
        // The page is wrapped with the table CSS and Base64-encoded to match the "base64" encoding
        // given to loadData.
        String   header="<html><head>"+ svUtils.getCSSForTable() +"</head><body>";
    	String      gdata=header+mStockViewTable.getData()+"</Body></HTML>";
    	String      gBase64Data = Base64.encodeToString(gdata.getBytes(), Base64.DEFAULT );
        WebView   webView   = (WebView) findViewById(R.id.webViewData);
        // JavaScript must be on for the onclick handlers to reach the bridge registered as "ok".
        webView.getSettings().setJavaScriptEnabled(true);

        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick(String strtext) {
            	String   value = rowValue(strtext);
            	if( value != null )
            		processClick(value);
            };
        }, "ok");
        webView.loadData(gBase64Data,"text/html; charset=utf-8","base64");
    	
	}

    /**
     * Turns a row index sent by the page into that row's first value: row 2 with 6 headers reads
     * index 12. Non-numbers, negative rows and rows past the end give null. The long product keeps
     * a large index from wrapping.
     */
    private String rowValue(String row) {
        try {
            int    rowIndex = Integer.parseInt(row);
            long   indx = (long) rowIndex * gHeaderValues.size();
            if( rowIndex >= 0 && indx < gValues.size() )
                return gValues.get((int) indx);
        }catch(NumberFormatException e) {
        }
        return null;
    }

    @Override
	protected void processClick(String strtext) {
	   	 // Clicks at level 4 open nothing.
	   	 if( gLevelValue == 4) {
	  	     return ;
 	     }
	   	 getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
      	 Intent   lIntent = new Intent(this, svSalesReportHourly.class);
      	 // The next screen gets the book ID taken from the sales report sheet URL and a level one
      	 // deeper. Its query filters on the field that belongs to the current level, so level 3
      	 // with value V gives moid=V.
      	 lIntent.putExtra("Book", svUtils.extractID(svServerPaths.APP_SALESREPORTDHEETURL,"1"));
         lIntent.putExtra("Level",gLevelValue+1);
	   	 if( gLevelValue == 2) {
	         lIntent.putExtra("Query","rrmoid=" + strtext);
	   	 }else if( gLevelValue == 3) {
	         lIntent.putExtra("Query","moid=" + strtext);
	   	 }else if( gLevelValue == 4) {
	         lIntent.putExtra("Query","uin=" + strtext);
	   	 }else if( gLevelValue == 5) {
	         lIntent.putExtra("Query","tsmid=" + strtext);
	   	 }else if( gLevelValue == 6) {
	         lIntent.putExtra("Query","uin=" + strtext);
	   	 }else if( gLevelValue == 7) {
	         lIntent.putExtra("Query","uin=" + strtext);
	   	 }
         lIntent.putExtra("ShowButton",false);
         lIntent.putExtra("CustomLoader",true);
         lIntent.putExtra("Columnvalues","");
         lIntent.putExtra("Selector","");
         lIntent.putExtra("Fixed", true);
         lIntent.putExtra("NoSelector", true);
         lIntent.putExtra("Title", "Sales Summary");
         startActivity(lIntent);
			
	}	

}

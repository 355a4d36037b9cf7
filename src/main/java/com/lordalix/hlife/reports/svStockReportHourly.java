/*
 * Drill-down summary of IMEI uploads that fetches the worksheet whose index is the hierarchy
 * level, renders it as an HTML table in a WebView and opens the next level when a row is tapped.
 * The level comes from the intent or from saved state, and onCreate starts loading on a worker
 * thread. A successful fetch sends eCustomLoader, and customeLoader builds the table from the flat
 * lists gHeaderValues and gValues. Taps reach processClick through the JavaScript bridge "ok",
 * which turns a row index into that row's first value. Level 6 ends the chain.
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
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utils.svUtils;

public class svStockReportHourly extends svReportCombo {
	/**
	 * The activity itself, used as the Context for the table, the dialog and the server client.
	 */
	svStockReportHourly     gSalesUpdateActivity;
	
	/**
	 * Hierarchy depth of this screen. It selects the worksheet, the layout and the next query, and
	 * it survives recreation.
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
		startLoading();
	}
	
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	savedInstanceState.putInt("Level", gLevelValue);
        super.onSaveInstanceState(savedInstanceState);
    }    
    
    @Override
	protected void startLoading() {
		// The dialog is shown on the UI thread and dismissed by the worker whatever status comes
		// back.
		final ProgressDialog  pd = new ProgressDialog(gSalesUpdateActivity);
		pd.setIndeterminate(true);
		pd.setMessage("Connecting to Server..");
		pd.show();
	        
        Thread   lThread = new Thread(new Runnable() {
        	@Override
        	public void run() { 
        		// The worksheet index equals the level, so level 5 reads worksheet 5 of gBookname.
        		int    sheetid=gLevelValue;
        		String      gUrl   = "https://spreadsheets.google.com/feeds/list/"+gBookname+"/"+sheetid+"/private/full";

				svGoogleTokenServer  server = new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);
				int  status = server.getDatafromServer(gUrl, gQuery,gHeaderValues,gValues,"",false);
				if( status  == 1 ) {
					sendhandlerMessage(eCustomLoader,"update");
					pd.dismiss();
				}else {
					// Status 2 means no rows and status 0 means no connection. Any other value
					// other than 1 gets a generic message.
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
        });
        lThread.start();
	}

    @Override
    protected void  customeLoader() {
    	mStockViewTable.reset();
    	mStockViewTable.createRow();
        // Levels 5 and 6 use the short layout: one name column headed TL or ISA, then two upload
        // counts.
        if( gLevelValue >= 5) {
      	    if( gLevelValue  == 5 ) {
     	  	    mStockViewTable.addHView("TL", Color.BLACK);
      	    }if( gLevelValue  == 6 ) {
     	  	    mStockViewTable.addHView("ISA", Color.BLACK);
      	    }
     	  	
        	mStockViewTable.addHView("IMEI uploaded Today", Color.BLACK);        	
        	mStockViewTable.addHView("Total IMEI Uploaded", Color.BLACK);
        	mStockViewTable.addRow();
        	
    	  	

   	  	  // Rows are stored back to back in gValues, gHeaderValues.size() entries each, so 12
   	  	  // values under 4 headers make 3 rows.
   	  	  int  elements = (gValues.size()/gHeaderValues.size());
     	  mStockViewTable.addRow();
  	  	  int  indx = 0;
  	  	  // Slots 1 and 2 collect columns 2 and 3, the two count columns. The other slots stay
  	  	  // zero.
  	  	  int[]  total={0,0,0,0,0,0,0,0,0};
  	  	  for(int i=0;i<elements;i++) {
   	  		  // The zero-based row index goes into the onclick, and rowValue maps it back to the
   	  		  // row.
   	  		  mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+i+"')");
 	  		  	  // Columns 1 to 3 are shown. Column 0 is kept only as the value a click passes
 	  		  	  // on.
 	  		  	  for(int j=1;j<4;j++) {
 	  	  			 mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(indx+j)),Color.BLACK);
  	  		  	  }
   	  		  for( int    k=2;k < 4 ;k++ )
   	  			total[(k-1)] += (svUtils.toINT(gValues.get(indx+k)));
   	  		  indx += gHeaderValues.size();
  	          mStockViewTable.addRow();
   	  		
  	  	  }
          mStockViewTable.createRow();
  	  	  mStockViewTable.addView("Total",Color.BLACK);
  	  	  // The Total row prints slots 1 and 2 under the two count columns.
  	  	  for(int i=1;i<3;i++)
  				 mStockViewTable.addView(""+total[i],Color.BLACK);
          mStockViewTable.addRow();
           
         }
        else {
      	    // Level 2 matches none of the else-if chain below, so it gets the ZSM header alone.
      	    if( gLevelValue  == 2 ) {
     	  	    mStockViewTable.addHView("ZSM", Color.BLACK);
      	    }if( gLevelValue  == 3 ) {
     	  	    mStockViewTable.addHView("ASM(T)", Color.BLACK);
      	    }else if( gLevelValue  == 4 ){
     	  	    mStockViewTable.addHView("TL", Color.BLACK);
     	  	} else if( gLevelValue  == 5 ){
     	  	    mStockViewTable.addHView("ISA", Color.BLACK);
     	  	} 
     	  	
        	mStockViewTable.addHView("Total Emp", Color.BLACK);        	
        	mStockViewTable.addHView("ISA Not Uploaded", Color.BLACK);        	
        	mStockViewTable.addHView("ISA Uploaded Today", Color.BLACK);
        	mStockViewTable.addHView("IMEI uploaded Today", Color.BLACK);        	
        	mStockViewTable.addHView("Total IMEI Uploaded", Color.BLACK);
        	mStockViewTable.addRow();
        	
    	  	

   	  	  int  elements = (gValues.size()/gHeaderValues.size());
     	  mStockViewTable.addRow();
  	  	  int  indx = 0;
  	  	  int[]  total={0,0,0,0,0,0,0,0,0};
  	  	  for(int i=0;i<elements;i++) {
   	  		  mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+i+"')");
   	  		  // Column 1 is the label, and columns 2 to 6 fill the five count columns.
   	  		  mStockViewTable.addLView(TextUtils.htmlEncode(gValues.get(indx+1)),Color.BLACK);
   	  		  mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(indx+2)),Color.BLACK);
   	  		  mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(indx+3)),Color.BLACK);
   	  		  mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(indx+4)),Color.BLACK);
   	  		  mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(indx+5)),Color.BLACK);
   	  		  mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(indx+6)),Color.BLACK);
   	  		  // total[k-1] sums columns 2 to 6 through svUtils.toINT into slots 1 to 5. Two rows
   	  		  // with 4 and 6 in column 2 print 10 under Total Emp.
   	  		  for( int    k=2;k < 7 ;k++ )
   	  			total[(k-1)] += (svUtils.toINT(gValues.get(indx+k)));
   	  		  indx += gHeaderValues.size();
  	          mStockViewTable.addRow();
   	  		
  	  	  }
          mStockViewTable.createRow();
  	  	  mStockViewTable.addView("Total",Color.BLACK);
  	  	  for(int i=1;i<6;i++)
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
        // JavaScript must be on for the row onclick handlers to reach the bridge named "ok".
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
     * Maps a row index from the page to that row's first value: row 3 with 5 headers reads index
     * 15. A non-number, a negative row or a row past the end gives null.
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
	   	 // Level 6 is the deepest level, so its rows open nothing.
	   	 if( gLevelValue == 6) {
	  	     return ;
 	     }
	   	 getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
      	 Intent   lIntent = new Intent(this, svStockReportHourly.class);
      	 lIntent.putExtra("Book", "YOUR_SPREADSHEET_ID");
         // The next screen is one level deeper and filters by the field of the current level, so
         // level 4 with value V gives tlid=V.
         lIntent.putExtra("Level",gLevelValue+1);
	   	 if( gLevelValue == 2) {
	         lIntent.putExtra("Query","zsmid=" + strtext);
	   	 }else if( gLevelValue == 3) {
	         lIntent.putExtra("Query","asmid=" + strtext);
	   	 }else if( gLevelValue == 4) {
	         lIntent.putExtra("Query","tlid=" + strtext);
	   	 }else if( gLevelValue == 5) {
	         lIntent.putExtra("Query","uin=" + strtext);
	   	 }
         lIntent.putExtra("ShowButton",false);
         lIntent.putExtra("CustomLoader",true);
         lIntent.putExtra("Columnvalues","");
         lIntent.putExtra("Selector","");
         lIntent.putExtra("Fixed", true);
         lIntent.putExtra("NoSelector", true);
         // Unlike the sales drill-down, this screen also asks to hide the calendar, profile and
         // get-data controls.
         lIntent.putExtra("HideCalender", true);
         lIntent.putExtra("HideProfile", true);
         lIntent.putExtra("HideGetData", true);
         lIntent.putExtra("Title", "Attendance Summary");
         startActivity(lIntent);
			
	}	

}

/*
 * Fetches one id's visit records for the chosen date through svGoogleTokenServer on a worker
 * thread and shows them as an HTML table with location and image cells. startLoading refills the
 * inherited gHeaderValues and gValues lists, and customeLoader reads them as fixed-width rows and
 * loads the resulting page into the WebView. An empty result is reported as "No Data Found." with
 * no retry.
 */
package com.lordalix.hlife.visits;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svMyVisitsVM extends svReportCombo {  
	
	/**
	 * Lets the anonymous Runnable pass this activity as the Context for the dialog and the token
	 * server.
	 */
	svMyVisitsVM gUpdateActivity;
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		gUpdateActivity = this;
		mStockViewTable = new svHTMLTable(this, R.id.layout_stock_table, true);
	} 
 
	protected void startLoading() {
   		
   		
 		// Shown before the worker starts; every branch of the worker, including the catch,
 		// dismisses it.
 		final ProgressDialog ringProgressDialog = new ProgressDialog(gUpdateActivity);
 		ringProgressDialog.setIndeterminate(true);
		ringProgressDialog.setMessage("Connecting to Server..");
		ringProgressDialog.show();
   
 		new Thread ( new Runnable() {
			@Override
			public void run() {
				try {


					
			    	gHeaderValues.clear();
			    	gValues.clear();
			    	
			    	String[] splitb = gSelectedItem.split(",");
			    	String uniqueId = splitb[0]; 
			    	String onDate = svUtilities.getFormattedDate(gCalDay, gCalMonth, gCalYear );
			    	

			    	SharedPreferences sh = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
			    	String code = null, type = null, name = null;
			    	if(sh!=null)
			    	{
			    		code = sh.getString("code","error");    			
			    		type = sh.getString("type","error");    			
			    		name = sh.getString("name","error");  
			    	}
			    	
		    		// The query always filters by both the id from the selected item and the
		    		// formatted date, whatever user type is stored.
		    		String cQuery = "uin=" + uniqueId + " AND date=" + onDate;

			    	final String infoURL = svUtils.VMSTORELOCATIONSHEETURL;
					svGoogleTokenServer sGoogleToken  = new svGoogleTokenServer(gUpdateActivity, mMessenger);
			    	// A return of 1 renders, 2 reports no data, 0 reports no connection, and any
			    	// other value reports a fetch failure; every code except 1 returns right after
			    	// dismissing the dialog.
			    	int val = sGoogleToken.getDatafromServer(infoURL, cQuery, gHeaderValues, gValues,"",false);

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
				} catch (Exception e) {
			 		ringProgressDialog.dismiss();
			    	sendhandlerMessage(eDialogBoxMessage,"Unable to load data." + "Poor connectivity.");				}
			}
				 
		}).start();
		
	}

	
	
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
    }
	
	
	protected void customeLoader() {
		
		mStockViewTable.reset();
		mStockViewTable.createRow();
		
		
		mStockViewTable.addHView("Time", Color.BLACK);
		mStockViewTable.addHView("Outlet", Color.BLACK);
		mStockViewTable.addHView("Outlet Code", Color.BLACK);
		mStockViewTable.addHView("Category", Color.BLACK);
		mStockViewTable.addHView("Sub Category", Color.BLACK);

		mStockViewTable.addHView("Location", Color.BLACK);
		mStockViewTable.addHView("Image", Color.BLACK);
		
		 
		 
		
		
		
		mStockViewTable.addRow();		
		// Without headers the rows cannot be counted, so nothing beyond the header row is built
		// and the WebView is not reloaded.
		if(gHeaderValues.size() ==0)
			return;
		int totalrows =  gValues.size()/gHeaderValues.size();
		
	 	int v = 0;
	 		// Records start every gHeaderValues.size() values; with 10 headers they start at 0,
	 		// 10, 20 and so on.
	 		for(int j=0;j<totalrows;j++,v+=gHeaderValues.size())
		{
        	mStockViewTable.createRow();
			
				
			
				// Record column 5 goes under Outlet and column 4 under Outlet Code, so the display
				// order differs from the record order.
				mStockViewTable.addView(gValues.get(v+3), Color.BLACK);
				mStockViewTable.addView(gValues.get(v+5), Color.BLACK);
				mStockViewTable.addView(gValues.get(v+4), Color.BLACK);
				mStockViewTable.addView(gValues.get(v+6), Color.BLACK);
				mStockViewTable.addView(gValues.get(v+7), Color.BLACK);
				 

 					// The location is drawn only when column 8, the image link, is non-empty.
 					// Column 9 must then hold latitude, longitude and accuracy separated by
 					// commas, otherwise parsing throws.
 					if(!gValues.get(v+8).equals(""))
 					{
 						String s = gValues.get(v+9);
 						String[] split1 =  s.split(",");
 						Double latitude = Double.parseDouble(split1[0]);
 						Double longitude = Double.parseDouble(split1[1]);
 						Double accuracy = Double.parseDouble(split1[2]);
 						mStockViewTable.addLocation(latitude,longitude,Color.BLACK);
 					}
 					else
 						mStockViewTable.addView("", Color.BLACK);
 					String url = gValues.get(v+8);
 					
 					// Links containing "google" become images. A link with "?id=" is rewritten to
 					// a Drive thumbnail 128 pixels wide built from the text after "id=", so
 					// "…/open?id=AbC" shows the thumbnail for AbC. Any other link leaves the Image
 					// cell blank.
 					if(url.contains("google"))
 					{
     					if(url.contains("?id="))
     					{
	     					String[] uu = url.split("id=");
	     					String id = uu[1];
	     					url="https://drive.google.com/thumbnail?authuser=0&sz=w128&id="+id;
     					}
	     				mStockViewTable.addImage(url);
 					}
 					else
 						mStockViewTable.addView("", Color.BLACK);
			
			
			mStockViewTable.addRow();			
		}
		mStockViewTable.closetable();
		
		String html = "<html><head>"+svUtils.getCSSForTable()+"</head><body>";
		html+=mStockViewTable.getData();
		html += "</Body></HTML>";

			// Base64 keeps # and % in cell text or links from being read as URL syntax by
			// loadData.
			String vals = Base64.encodeToString(html.getBytes(), Base64.DEFAULT);            
		WebView view = (WebView)findViewById(R.id.webViewData);
		view.loadData(vals, "text/html; charset=utf-8", "base64");	
	}
}

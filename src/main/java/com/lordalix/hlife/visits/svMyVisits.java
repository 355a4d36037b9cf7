/*
 * Fetches one day's visit records for the selected item from the server on a worker thread and
 * shows them as an HTML table in a WebView. startLoading clears and refills the inherited
 * gHeaderValues and gValues lists. It picks either a journey-plan query or a dated visit query,
 * based on gBookname and the stored user type, and reports the result through sendhandlerMessage.
 * customeLoader later reads those same lists as rows of gHeaderValues.size() cells each and writes
 * them into mStockViewTable, nesting a stock sub-table and a map location where the columns call
 * for them. The finished page is Base64-encoded before the WebView loads it.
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
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svMyVisits extends svReportCombo {  
	
	/**
	 * Holds this activity so the anonymous Runnable and the nested table builder can use it as
	 * their Context.
	 */
	svMyVisits gUpdateActivity;
	/**
	 * The shared table builder is created once here; customeLoader calls reset on it before every
	 * render, so it is reused across reloads.
	 */
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		gUpdateActivity = this;
		mStockViewTable = new svHTMLTable(gUpdateActivity, R.id.layout_stock_table, true);

	} 
 
	protected void startLoading() {
   		
   		
 		// The dialog is created and shown on the calling thread, and every exit path of the
 		// worker, including the catch, dismisses it.
 		final ProgressDialog ringProgressDialog = new ProgressDialog(gUpdateActivity);
 		ringProgressDialog.setIndeterminate(true);
		ringProgressDialog.setMessage("Connecting to Server..");
		ringProgressDialog.show();
   
 		new Thread ( new Runnable() {
			@Override
			public void run() {
				try {
					String cQuery;
					
			    	// Both lists are cleared before the fetch so rows from an earlier date or item
			    	// are not appended to the new result.
			    	gHeaderValues.clear();
			    	gValues.clear();
			    	
			    	// Only the text before the first comma of the selected entry is used as the
			    	// id; an entry with no comma yields the whole string.
			    	String[] splitb = gSelectedItem.split(",");
			    	String uniqueId = splitb[0]; 
			    	String onDate = svUtilities.getFormattedDate(gCalDay, gCalMonth, gCalYear );
			    	
			    	String customCode = "";
			    	// A missing key reads back as "error", which is not "HO", so such a user gets
			    	// the query restricted by uin below.
			    	SharedPreferences sh = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
			    	String code = null, type = null, name = null;
			    	if(sh!=null)
			    	{
			    		code = sh.getString("code","error");    			
			    		type = sh.getString("type","error");    			
			    		name = sh.getString("name","error");  
			    	}
			    	
		    		// A journey book matches rows whose tsm column equals the id and whose day
		    		// column holds "Visit"; for day 5 and id 42 the query is tsm=42 AND
		    		// d5="Visit". customCode joins "jcp", year, month, day and id with no
		    		// separators and goes to the server call, while other books pass an empty
		    		// customCode. For other books, HO users query by date alone across all ids,
		    		// and everyone else also filters by uin.
		    		if(gBookname.startsWith("journey"))
		    		{
		    			cQuery = "tsm=" + uniqueId + " AND d" + gCalDay + "=\"Visit\"";
		    			customCode = "jcp" +gCalYear + gCalMonth + gCalDay + uniqueId; 			
		    		}
		    		else
		    		if(type.compareToIgnoreCase("HO")==0)
		    			cQuery = "date=" + onDate;
		    		else
		    			cQuery = "date=" + onDate + " AND uin="+uniqueId ;
		    		// The return code decides the path: 1 renders, 2 goes to the retry or update
		    		// below, 0 reports no connection, and any other value reports a fetch failure.
		    		int val = svMobileServer.getDatafromServer(mMessenger, gBookname,  gSheetName, cQuery, gHeaderValues, gValues, customCode, false,"");
			    	if(val == 1)
			    	{
			    		sendhandlerMessage(23,"update");
			    	}
			    	else
			    	if(val == 2)
			    	{
			    		
			    	 	// For store-location books, an empty first result triggers one retry
			    	 	// against "storelocation_current" with the same sheet, query, lists and
			    	 	// customCode. This branch dismisses the dialog and returns on its own, so
			    	 	// the dismiss at the end of the try is skipped.
			    	 	if(gBookname.contains("storelocation"))
			    	 	{
			    	 		val = svMobileServer.getDatafromServer(mMessenger, "storelocation_current",  gSheetName, cQuery, gHeaderValues, gValues, customCode, false,"");
			    	 		if(val == 1)
			    	 	    	sendhandlerMessage(23,"update");
			    	 		else
					    	if(val == 2)
					    		sendhandlerMessage(eDialogBoxMessage,"No Data Found.");
					    	else
					    	if(val == 0)
					    		sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.");
					    	else
					    		sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
			    	 		
				    		ringProgressDialog.dismiss();
				    		return;
			    	 	} 
			    	 	// Other books send the update even when the first call returned code 2.
			    	 	sendhandlerMessage(23,"update");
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
			 		// Any exception thrown inside the worker ends here, with the dialog dismissed
			 		// and a connectivity message shown.
			 		ringProgressDialog.dismiss();
			    	sendhandlerMessage(eDialogBoxMessage,"Unable to load data." + "Poor connectivity.");				}
			}
				 
		}).start();
		
	}

	
	 		
	
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
    }
	
	
	/**
	 * Builds the table from the lists filled by startLoading: a header row whose columns depend on
	 * gBookname, then one row per record.
	 */
	protected void customeLoader() {
		
		mStockViewTable.reset();
		mStockViewTable.createRow();
		if(gBookname.startsWith("journey"))
		{
			
			mStockViewTable.addHView("Branch", Color.BLACK);
			mStockViewTable.addHView("Code", Color.BLACK);
			mStockViewTable.addHView("Outlet", Color.BLACK);
			
		}
		else
		{
			
			mStockViewTable.addHView("Time", Color.BLACK);
			mStockViewTable.addHView("Outlet", Color.BLACK);
			mStockViewTable.addHView("Outlet Code", Color.BLACK);
			mStockViewTable.addHView("Distributor", Color.BLACK);
			mStockViewTable.addHView("Microdistributor", Color.BLACK);
			mStockViewTable.addHView("Outlet Target", Color.BLACK);
			
			mStockViewTable.addHView("Counter Vol", Color.BLACK);
			mStockViewTable.addHView("Counter Value", Color.BLACK);
			mStockViewTable.addHView("Order", Color.BLACK);
			mStockViewTable.addHView("Total", Color.BLACK);
			mStockViewTable.addHView("Remarks", Color.BLACK);
			mStockViewTable.addHView("Dealer Remarks", Color.BLACK);

			mStockViewTable.addHView("Address", Color.BLACK);

			mStockViewTable.addHView("Location", Color.BLACK);
	
			
			mStockViewTable.addHView("IMEI", Color.BLACK);			
			mStockViewTable.addHView("Stock", Color.BLACK);
			mStockViewTable.addHView("Total Stock", Color.BLACK);			
			 
		}
		
		
		
		mStockViewTable.addRow();		
		// With no headers the row count cannot be computed, because it would divide by zero, so
		// only the header row is built and the WebView is not reloaded.
		if(gHeaderValues.size() ==0)
			return;
		// gValues is a flat row-major list; with 20 headers and 60 values there are 3 rows,
		// starting at v = 0, 20 and 40, and integer division drops any trailing partial row.
		int totalrows =  gValues.size()/gHeaderValues.size();
		
	 	int v = 0;
	 		for(int j=0;j<totalrows;j++,v+=gHeaderValues.size())
		{
        	mStockViewTable.createRow();
			
				
			// Journey rows show record columns 3, 4 and 5 under Branch, Code and Outlet.
			if(gBookname.startsWith("journey"))
			{
				mStockViewTable.addView(""+gValues.get(v+3)+" ", Color.BLACK);
				mStockViewTable.addView(""+gValues.get(v+4)+" ", Color.BLACK);
				mStockViewTable.addView(""+gValues.get(v+5)+"  ", Color.BLACK);				
			}														
			else
			for(int i=2;i<=18;i++)
				{
					// Other rows show record columns 2 through 18, which are seventeen cells
					// lining up with the seventeen headers above; column 10 falls under Order and
					// becomes a nested stock table, and column 15 falls under Location.
					if(i==10)
					{
						if(gValues.get(v+i)!=null && gValues.get(v+i).length()>0)
						{

					    	// A separate table builder holds the nested stock list, and its
					    	// finished HTML becomes a single cell of the outer row.
					    	svHTMLTable stockViewTable1 = new  svHTMLTable(gUpdateActivity, R.id.layout_stock_table, true); 
					    	stockViewTable1.reset();
					    	
					    	stockViewTable1.createRow();
							stockViewTable1.addView("Model", Color.BLACK);
							stockViewTable1.addView("Price", Color.BLACK);
							stockViewTable1.addView("Quantity", Color.BLACK);
							stockViewTable1.addRow();
							
							String stockInfo = "";
							stockInfo = gValues.get(v+i);
							String[] split =  stockInfo.split("\n");
							
							for(int k = 0; k < split.length; k ++)
							{								
								String item = "";
								item = split[k];
								// Lines shorter than five characters, such as blank trailing
								// lines, are skipped.
								if(item.length()<5)
									continue;
								// fields come in groups of four separated by "--"; the last three are model, price and quantity
								String[] split2 =  item.split("--");
								// Each group yields one sub-row; for "x--M1--250--3" the row reads
								// M1, 250, 3, and the first field of the group is not shown.
								for(int j1 = 0; j1 < split2.length; j1+=4)
								{
									
									stockViewTable1.addView(split2[j1+1], Color.BLACK);
									stockViewTable1.addView(split2[j1+2], Color.BLACK);
									stockViewTable1.addView(split2[j1+3], Color.BLACK);

									
									stockViewTable1.addRow();
									

								}
							}
							
							stockViewTable1.closetable();
							mStockViewTable.addView(stockViewTable1.getData(), Color.BLACK);
						}
						else
							mStockViewTable.addView(" ", Color.BLACK);
					
					}
					else
					if(i == 15)
					{
						String s = gValues.get(v+i);
						// Column 15 holds "latitude,longitude" with an optional third part; a null
						// value or fewer than two parts gives a blank cell, and continue moves on
						// to the next column.
						String[] split1 =  s == null ? new String[0] : s.split(",");
						if(split1.length < 2)
						{
							mStockViewTable.addView(" ", Color.BLACK);
							continue;
						}
						Double latitude = Double.parseDouble(split1[0]);
						Double longitude = Double.parseDouble(split1[1]);
						Double accuracy = split1.length > 2 ? Double.parseDouble(split1[2]) : 0.0;
						mStockViewTable.addLocation(latitude,longitude,Color.BLACK);
					}
					else
					mStockViewTable.addView(gValues.get(v+i)+" ", Color.BLACK);

				}
			
			
			mStockViewTable.addRow();			
		}
		mStockViewTable.closetable();
		
		// Wraps the table in a complete page with the shared table CSS in the head.
		String html = "<html><head>"+svUtils.getCSSForTable()+"</head><body>";
		html+=mStockViewTable.getData();
		html += "</Body></HTML>";

			// Base64 lets loadData accept characters such as # and % from cell text that would
			// otherwise be read as URL syntax; getBytes uses the platform default charset, which
			// is UTF-8 on Android and matches the declared charset.
			String vals = Base64.encodeToString(html.getBytes(), Base64.DEFAULT);            
		WebView view = (WebView)findViewById(R.id.webViewData);
		view.loadData(vals, "text/html; charset=utf-8", "base64");	
	}	
}

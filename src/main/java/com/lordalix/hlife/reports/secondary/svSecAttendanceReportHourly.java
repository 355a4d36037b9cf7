/*
 * Shows attendance as a drill-down: levels 2 to 5 list per-manager counts of not-marked and marked
 * staff, while levels 6 and 100 show one person's mark-in record. onCreate fixes the level and
 * calls startLoading, which fetches the matching worksheet of the inherited gBookname on a
 * background thread into gHeaderValues and gValues. customeLoader renders either layout as HTML
 * into a WebView whose "ok" bridge exposes performClick, performView and performAlbum. These route
 * to processClick for the next level, to processClickView for a direct jump to the level-100
 * detail, and to processClickAlbum for the day's photo album in svAttendanceAlbum.
 */
package com.lordalix.hlife.reports.secondary;

import android.annotation.SuppressLint;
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
import com.lordalix.hlife.attendance.svAttendanceAlbum;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svSecAttendanceReportHourly extends svReportCombo
{
	
    /**
     * Depth in the hierarchy; 6 and 100 both select the single-record detail layout, and the value
     * also picks the header label and the drill-down filter.
     */
    int gLevelValue;
	 
    svSecAttendanceReportHourly gSalesUpdateActivity;
     
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
    	
    	
    	super.onCreate(savedInstanceState);
    	
    	gSalesUpdateActivity = this;
    	
    	mStockViewTable = new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table,true);

    	
        // Taken from the intent on first launch and from the saved bundle after recreation.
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
				
				// Copied so the detail levels can be redirected to worksheet 2 without changing
				// gLevelValue, which customeLoader still checks for 6 or 100.
				int levelValue = gLevelValue;
				
				// Detail views read their data from sheet 2
				if(gLevelValue == 6 || gLevelValue == 100)
				{
					levelValue = 2;
				}
				
				String urlString = "https://spreadsheets.google.com/feeds/list/" + gBookname + "/" + levelValue + "/private/full";
		    	svGoogleTokenServer gTokenSvr = new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);
		    	// Results go into the inherited header and value lists, and code 1 means rows were
		    	// fetched.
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
    	
    	// In the detail layout each field of the first record gets one label/value row, read by
    	// fixed position in gValues, so the sheet's column order must match indices 0 to 13.
    	if(gLevelValue == 6 || gLevelValue == 100)
    	{

			mStockViewTable.createRow();
			// 0 - uin
			mStockViewTable.addView("UIN",Color.BLACK);
			mStockViewTable.addView(gValues.get(0),Color.BLACK);
			mStockViewTable.addRow();

			mStockViewTable.createRow();
			mStockViewTable.addView("RO Code",Color.BLACK);
	    	mStockViewTable.addView(gValues.get(1),Color.BLACK);
			mStockViewTable.addRow();

			mStockViewTable.createRow();
			mStockViewTable.addView("Mark In Photo",Color.BLACK);

			// Only values containing "google" are shown as an image; a link holding "?id=" is
			// rewritten to a Drive thumbnail URL carrying the text after the first "id=", so
			// ...open?id=abc ends in &id=abc.
			String inphoto = gValues.get(2);
			if(inphoto.contains("google"))
			{
				if(inphoto.contains("?id="))
				{
					inphoto = "https://drive.google.com/thumbnail?authuser=0&sz=w128&id=" + inphoto.split("id=")[1];
				}
				mStockViewTable.addImage(inphoto);
			}
			else
			{
				mStockViewTable.addView("",Color.BLACK);
			}
			mStockViewTable.addRow();

			mStockViewTable.createRow();
			mStockViewTable.addView("Mark In Status",Color.BLACK);

			// Status cells hold numbers that svUtils.getAttendanceString turns into display text.
			mStockViewTable.addView(svUtils.getAttendanceString(svUtils.toINT(gValues.get(3))),Color.BLACK);
			mStockViewTable.addRow();

			mStockViewTable.createRow();
			mStockViewTable.addView("RO Mark In Status",Color.BLACK);
			mStockViewTable.addView(svUtils.getAttendanceString(svUtils.toINT(gValues.get(4))),Color.BLACK);
			mStockViewTable.addRow();

			mStockViewTable.createRow();
			String intime = gValues.get(5);
			mStockViewTable.addView("Mark In Time",Color.BLACK);
			if(intime.contains("."))
			{
				mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(intime)),Color.BLACK);
			}
			else
			{
				mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(intime)),Color.BLACK);
			}
			mStockViewTable.addRow();

			mStockViewTable.createRow();
			String aptime = gValues.get(6);
			mStockViewTable.addView("RO Mark In Approved Time",Color.BLACK);
			if(aptime.contains("."))
			{
				mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(aptime)),Color.BLACK);
			}
			else
			{
				mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(aptime)),Color.BLACK);
			}
			mStockViewTable.addRow();

			mStockViewTable.createRow();
			mStockViewTable.addView("Mark In Message",Color.BLACK);
			// Free-text messages are HTML-encoded before insertion so markup characters in them
			// show as text.
			mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(7)),Color.BLACK);
			mStockViewTable.addRow();

			mStockViewTable.createRow();
			mStockViewTable.addView("TL Mark In Message",Color.BLACK);
			mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(8)),Color.BLACK);
			mStockViewTable.addRow();


			mStockViewTable.createRow();
			mStockViewTable.addView("Admin Mark In Message",Color.BLACK);
			mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(9)),Color.BLACK);
			mStockViewTable.addRow();
			
			mStockViewTable.createRow();
			mStockViewTable.addView("Name",Color.BLACK);
			mStockViewTable.addView(gValues.get(10),Color.BLACK);
			mStockViewTable.addRow();

			mStockViewTable.createRow();
			mStockViewTable.addView("HOID",Color.BLACK);
			mStockViewTable.addView(gValues.get(11),Color.BLACK);
			mStockViewTable.addRow();

			mStockViewTable.createRow();
			mStockViewTable.addView("Outlet",Color.BLACK);
			mStockViewTable.addView(gValues.get(12),Color.BLACK);
			mStockViewTable.addRow();

			// lat,lon,distance[,address parts...]
			String[] location = gValues.get(13).split(",");


			// Fewer than three comma-separated parts throw ArrayIndexOutOfBoundsException and a
			// non-numeric part throws NumberFormatException; any parts after the third are
			// rejoined as the address, since it may itself contain commas, so 12.9,77.6,40,MG
			// Road,City gives the address MG Road,City.
			Double lat  = Double.parseDouble(location[0]);
			Double lon  = Double.parseDouble(location[1]);
			Double.parseDouble(location[2]);
			String address = null;
			if(location.length > 3)
			{
				address = location[3];
				for(int i=4;i<location.length;i++)
				{
					address += "," + location[i];
				}

				mStockViewTable.createRow();
				mStockViewTable.addView("Address",Color.BLACK);
				// Encoding runs before newlines become <br>, so the inserted tags are not escaped.
				address = TextUtils.htmlEncode(address).replace("\n","<br>");
				mStockViewTable.addView(address,Color.BLACK);
				mStockViewTable.addRow();
			}

			mStockViewTable.createRow();
			mStockViewTable.addView("Mark in Location",Color.BLACK);
			mStockViewTable.addLocation(lat,lon,Color.BLACK);
			mStockViewTable.addRow();
		}
    	else
    	{
			// In the summary layout the first heading names the manager tier listed at this level.
			if(gLevelValue == 2)
			{
				mStockViewTable.addHView("ZSM",Color.BLACK);
			}
			else if(gLevelValue == 3)
			{
				mStockViewTable.addHView("RSM",Color.BLACK);
			}
			else if(gLevelValue == 4)
			{
				mStockViewTable.addHView("ASM",Color.BLACK);
			}
			else if(gLevelValue == 5)
			{
				mStockViewTable.addHView("TSM",Color.BLACK);
			}
			
			mStockViewTable.addHView("Not\n Marked",Color.BLACK);
			mStockViewTable.addHView("Marked",Color.BLACK);

			mStockViewTable.addHView("View",Color.BLACK);
			mStockViewTable.addHView("Team\n Album",Color.BLACK);

			mStockViewTable.addRow();

			// The flat list is split into rows of gHeaderValues.size() values, so with 5 headers
			// and 15 values rows start at offsets 0, 5 and 10.
			int totalRows = gValues.size()/gHeaderValues.size();

			mStockViewTable.addRow();

			int gNotMarked 		= 0;
			int gMarked 		= 0;

			int offset = 0;
			for(int i=0;i<totalRows;i++)
			{
				mStockViewTable.createRow();

				// Column 1 is the visible label and column 0 is the key passed to the named bridge
				// method; the View and Album links pass the same key.
				mStockViewTable.addInterfaceLView(gValues.get(offset+1),"performClick",gValues.get(offset+0));

				mStockViewTable.addView(gValues.get(offset+2),Color.BLACK);
				mStockViewTable.addView(gValues.get(offset+3),Color.BLACK);

				mStockViewTable.addInterfaceLView("View","performView",gValues.get(offset+0));
				mStockViewTable.addInterfaceLView("Album","performAlbum",gValues.get(offset+0));

				// Only columns 2 and 3 are totalled, so the totals row has three cells.
				gNotMarked			+= svUtils.toINT(gValues.get(offset+2));
				gMarked 			+= svUtils.toINT(gValues.get(offset+3));

				offset += gHeaderValues.size();

				mStockViewTable.addRow();

			}

			mStockViewTable.createRow();

			mStockViewTable.addView("Total",Color.BLACK);
			mStockViewTable.addView(""+gNotMarked,Color.BLACK);
			mStockViewTable.addView(""+gMarked,Color.BLACK);

			mStockViewTable.addRow();
		}
		mStockViewTable.closetable();

		
		
		String summary = "<html><head>"+svUtils.getCSSForTable()+"</head><body>"+mStockViewTable.getData()+"</Body></HTML>";
		String base64 = Base64.encodeToString(summary.getBytes(), Base64.DEFAULT);
		 
		WebView contentWebView = (WebView) findViewById(R.id.webViewData);
		 
		contentWebView.getSettings().setJavaScriptEnabled(true);
		// The method names here are the strings passed to addInterfaceLView above, and the
		// interface is registered as "ok".
		contentWebView.addJavascriptInterface(new Object() 
		{
		     @JavascriptInterface  
		     public void performClick(String query) 
		     {
		    	 processClick(query);
		     }

			@JavascriptInterface
			public void performView(String query)
			{
				processClickView(query);
			}

			@JavascriptInterface
			public void performAlbum(String query)
			{

				processClickAlbum(query);
			}
		}, "ok");

		contentWebView.loadData(base64, "text/html; charset=utf-8", "base64");
		 
		
	}
    
    @Override
    @SuppressWarnings("deprecation")
	protected void processClick(String query)
	{
		
		// Level 6 is the detail view, so a tap there opens nothing.
		if(gLevelValue == 6)
		{
			return;
		}
		
		SharedPreferences svPrefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

		String sheetinURL = null;

	    if(svPrefs != null)
	    {
			sheetinURL 	= svPrefs.getString("sheetinurl","");
	    	
	    }  
	    
		Intent startScreen = new Intent(this, svSecAttendanceReportHourly.class);

		// Moving from level 5 to 6 switches to the book stored under sheetinurl; stripping the
		// feed prefix and the /2/private/full suffix leaves the book id, which startLoading
		// rebuilds with worksheet 2.
		if(gLevelValue == 5)
		{
			startScreen.putExtra("Book",sheetinURL.replace("https://spreadsheets.google.com/feeds/list/","").replace("/2/private/full",""));
		}
		else
		{
			startScreen.putExtra("Book","1UbOzdtGnkWflw1Gvs-1mwgdnICFPUWmxahtlGasW-Qk");
		}
		startScreen.putExtra("Level",gLevelValue+1);
		
		// Each level filters the child fetch on its own key column, so tapping key X at level 3
		// sends rsmid=X with Level 4.
		if(gLevelValue == 2)
		{
			startScreen.putExtra("Query","zsmid="+query);
		}
		else if(gLevelValue == 3)
		{
			startScreen.putExtra("Query","rsmid="+query);
		}
		else if(gLevelValue == 4)
		{
			startScreen.putExtra("Query","asmpid="+query); // Column Name of REportSheet
		}
		else if(gLevelValue == 5)
		{
			startScreen.putExtra("Query","code="+query);
		}
		else if(gLevelValue == 6)
		{
			startScreen.putExtra("Query","code="+query);
		}

		startScreen.putExtra("ShowButton", false);
		startScreen.putExtra("CustomLoader", true);
		startScreen.putExtra("Columnvalues","");
		startScreen.putExtra("Selector","");
		startScreen.putExtra("Fixed",true);
		startScreen.putExtra("NoSelector",true);
		startScreen.putExtra("Title","Attendance Summary");
		
		startActivity(startScreen);
				
	}

	/**
	 * Opens today's album: the book name joins svUtils.getAttendanceBookName(day), the month, an
	 * underscore and the year, the worksheet is the day number, and rows are filtered by sssid
	 * equal to the tapped key.
	 */
	protected void processClickAlbum(String query)
	{

		int day = svUtilities.getDay();
		String month = svUtilities.getMonth();
		int year = svUtilities.getYear();


		getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

		String bookinstance = svUtils.getAttendanceBookName(day) + month + "_" + year;
		String sheetinstance = "" + day;

		Intent bookScreen = new Intent(this, svAttendanceAlbum.class);
		bookScreen.putExtra("Book", bookinstance);
		bookScreen.putExtra("Sheet", sheetinstance);
		bookScreen.putExtra("OnlyQuery", true);
		bookScreen.putExtra("SecondSelector", false);
		bookScreen.putExtra("CustomLoader", true);
		bookScreen.putExtra("Columnvalues", "");
		bookScreen.putExtra("Selector", "");
		bookScreen.putExtra("Fixed", true);
		bookScreen.putExtra("ShowButton", false);
		bookScreen.putExtra("NoSelector", true);
		bookScreen.putExtra("Query", "sssid=" + query);
		bookScreen.putExtra("Title", "My Attendance");

		bookScreen.putExtra("Fixed", true);

		startActivity(bookScreen);

	}

	/**
	 * Jumps straight to the detail view with Level 100 whatever the current depth, and
	 * startLoading reads that from worksheet 2 of the sheetinurl book.
	 */
	protected void processClickView(String query)
	{


		SharedPreferences svPrefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

		String sheetinURL = null;

		if(svPrefs != null)
		{
			sheetinURL 	= svPrefs.getString("sheetinurl","");

		}

		Intent startScreen = new Intent(this, svSecAttendanceReportHourly.class);


		// With no stored sheetinurl, the empty default leaves Book empty.
		startScreen.putExtra("Book",sheetinURL.replace("https://spreadsheets.google.com/feeds/list/","").replace("/2/private/full",""));
		startScreen.putExtra("Level",100);
		startScreen.putExtra("Query","code="+query);



		startScreen.putExtra("ShowButton", false);
		startScreen.putExtra("CustomLoader", true);
		startScreen.putExtra("Columnvalues","");
		startScreen.putExtra("Selector","");
		startScreen.putExtra("Fixed",true);
		startScreen.putExtra("NoSelector",true);
		startScreen.putExtra("Title","Attendance Summary");

		startActivity(startScreen);



	}

	
}

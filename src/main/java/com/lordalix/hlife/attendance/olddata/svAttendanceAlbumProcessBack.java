/*
 * Lists attendance records with a photo, details, an address, and Reject and Approve links, and
 * lets the user reject a record with remarks or open its hourly summary. customeLoader rebuilds
 * the table from gValues, a flat list of gHeaderValues.size() cells per record, and skips records
 * whose first cell is "DONE". Each link and each clickable row passes the record's index.
 * processCustom1, onInputBoxOk and processClick turn that index back into an offset as index times
 * header count. A reject goes from processCustom2, which keeps the index in gSelectedCode and asks
 * for remarks, to onInputBoxOk. That method updates the server on a background thread and, on
 * success, marks the record DONE and reloads the table.
 */
package com.lordalix.hlife.attendance.olddata;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.reports.svAttendanceReportHourly;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svAttendanceAlbumProcessBack extends svReportCombo
{
	
	svAttendanceAlbumProcessBack gUpdateActivity;
	/**
	 * Record index kept between processCustom2 and onInputBoxOk, because the input-box callback
	 * receives only the typed text and the title.
	 */
	String gSelectedCode;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		gUpdateActivity = this;
		
		startLoading();		
					
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle icicle) {
	    // gColumnValues is inherited and saved under "Columnvalues" so it survives recreation.
	    icicle.putString("Columnvalues", gColumnValues);	
	    super.onSaveInstanceState(icicle);
	}
	
	
	@Override
	protected void customeLoader()
	{

		
		// The table is cleared first because this method is called again after each rejection;
		// otherwise old rows would stay and the new rows would be added after them.
		mStockViewTable.reset();
		
		// With no headers the record count would divide by zero.
		if(gHeaderValues.size()==0)return;
		
		mStockViewTable.createRow();
		
		mStockViewTable.addHView("Photo",Color.BLACK);
		mStockViewTable.addHView("Details",Color.BLACK);

		mStockViewTable.addRow();			
		
		int col=0;
		int mCount=gValues.size()/gHeaderValues.size();
		for(int nLoopCount=0;nLoopCount< mCount;nLoopCount++)			
		{
			
			// A DONE record is skipped, but col still advances and nLoopCount keeps counting.
			// Indexes therefore stay true positions: if record 1 is DONE, record 2 still carries
			// index 2 and its offset is 2 times the header count.
			if(gValues.get(col+0).compareToIgnoreCase("DONE")==0)
			{
				col+=gHeaderValues.size();
				continue;
			}
			
			// The whole row carries an onclick that passes the record index as a string.
			mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+nLoopCount+"')");
			
			// photo
			String photo=gValues.get(col+2);
			// A Drive link with "?id=" becomes a 128-pixel-wide thumbnail of the same id.
			if(photo.contains("google") && photo.contains("?id="))
			{
				String[] temp=photo.split("\\?id=");
				photo="https://drive.google.com/thumbnail?authuser=0&sz=w128&id="+temp[1];
			}
			mStockViewTable.addImage(TextUtils.htmlEncode(photo));
			
			// details
			String root="Name : "+TextUtils.htmlEncode(gValues.get(col+10))+"<br>";	
			// Offsets used here: 3 status, 5 time, 10 name, 12 store, 13 address.
			root=root+"\nStatus : "+svUtils.getAttendanceString(svUtils.toINT(gValues.get(col+3)))+"<br>";
			
			String temps=gValues.get(col+5);
			// A decimal time is cut to whole seconds before formatting, so "90.9" becomes 90.
			if(temps.contains("."))
			{
				double tt=Double.parseDouble(temps);
				root=root+"\nTime : "+svUtilities.ConvertSecondToHHMMString((int)tt)+"<br>";
			}
			else
			{
				root=root+"\nTime : "+svUtilities.ConvertSecondToHHMMString(svUtils.toINT(gValues.get(col+5)))+"<br>";
			}		
			root=root+"\nStore : "+TextUtils.htmlEncode(gValues.get(col+12));

			mStockViewTable.addView(root,Color.BLACK,2);	
			mStockViewTable.addRow();
			
			mStockViewTable.createRow();
			root="Address : "+TextUtils.htmlEncode(gValues.get(col+13));
			mStockViewTable.addView(root,Color.BLACK,2);	
			mStockViewTable.addRow();			
			
			
			mStockViewTable.createRow();		
			// Both links carry the same record index as their argument, so the handlers can locate
			// the record in gValues.
			mStockViewTable.addInterfaceLView("<H2>Reject</H2>","callCustom2",""+nLoopCount);	
			mStockViewTable.addInterfaceLView("<H2>Approve</H2>","callCustom1",""+nLoopCount);	
			mStockViewTable.addRow();	
			
			
			col+=gHeaderValues.size();
		}

		mStockViewTable.closetable();


		
		// Renders the built table, with the interface CSS, into this activity.
		loadDataHTMLWithInterfaceCSS(gUpdateActivity,true);		
	}
	

	/**
	 * Runs on a background thread. It parses the index, reads the record's code from offset 0 and
	 * its status from the last cell, and builds the tag and value lists. Any exception dismisses
	 * the dialog and posts a connectivity message.
	 */
	@Override
	protected void processCustom1(String code)
	{
		// approve
		
		final ProgressDialog dlg = new ProgressDialog(gUpdateActivity);
		dlg.setIndeterminate(true);
		dlg.setMessage("Approving..");
		dlg.show();
			

		
		
		Thread thread = new Thread(new Runnable(){
		    @Override
		    public void run() 
		    {  
		    	
		    	try
		    	{
		    		
		    		// A non-numeric index throws NumberFormatException, which the catch below
		    		// handles.
		    		int nRow=Integer.parseInt(code);
		    		
			    	int col=nRow*gHeaderValues.size();	    								    		
		    		
		    		String rowcode=gValues.get(col+0);
		    		
		    		// The status is taken from the record's last cell: with 15 headers, record 2
		    		// starts at 30 and its status is at 44.
		    		String status=gValues.get(col+gHeaderValues.size()-1);	
		    		int newStatus=svUtils.toINT(status);
		    		
		    		List<String> listRawData= new ArrayList<String>();
		    		List<String> listRawData1= new ArrayList<String>();
		    		List<String> listTag= new ArrayList<String>();		   			
		    		listRawData.add("15");listTag.add("statussss");
		    		listRawData.add(svUtilities.getTime());listTag.add("timesss");
		    		
		    		
		    		svGoogleTokenServer server=new svGoogleTokenServer(gUpdateActivity,mMessenger);
		    	}
		    	catch(Exception e)
		    	{
		    		dlg.dismiss();	
		    		
		    		sendhandlerMessage(eDialogBoxMessage,"Unable to load data.Poor connectivity.");
		    	}
		    	
		    }
		    
		  });
		  thread.start();				
		 	
		
	}	
	
	
	@Override
	protected void processCustom2(String code)
	{


		gSelectedCode=code;
		// The actual rejection happens in onInputBoxOk once the user confirms the remarks.
		showInputBox(gUpdateActivity,"Rejection Remarks") ;
		

		
	}	
	
	
	/**
	 * Rejects the record saved in gSelectedCode, using the typed remarks. The server call runs on
	 * a background thread behind an indeterminate dialog.
	 */
	@Override	
	protected void onInputBoxOk(String result, String title)
	{
		// reject
		
		final ProgressDialog dlg = new ProgressDialog(gUpdateActivity);
		dlg.setIndeterminate(true);
		dlg.setMessage("Rejecting..");
		dlg.show();
			

		
		
		Thread thread = new Thread(new Runnable(){
		    @Override
		    public void run() 
		    {  
		    	
		    	try
		    	{
		    		int nRow=Integer.parseInt(gSelectedCode);
		    		
			    	int col=nRow*gHeaderValues.size();	    								    		
		    		
		    		String rowcode=gValues.get(col+0);

		    		

		    		List<String> listRawData= new ArrayList<String>();
		    		List<String> listRawData1= new ArrayList<String>();
		    		List<String> listTag= new ArrayList<String>();		   		
		    		
		    		// listTag and listRawData are paired by position, so each tag must be added
		    		// together with its value: status "17", statussss "15", timesss the current
		    		// time, messagesss the remarks.
		    		listRawData.add("17");listTag.add("status");
		    		
		    		listRawData.add("15");listTag.add("statussss");
		    		listRawData.add(svUtilities.getTime());listTag.add("timesss");
		    		
		    		
		    		listRawData.add(result);listTag.add("messagesss");
		    		    		
		    		
		    		
		    		svGoogleTokenServer server=new svGoogleTokenServer(gUpdateActivity,mMessenger);
		        	
		    		// Feed URL built from the book and sheet names; pdata below picks the sheet
		    		// row whose code matches the record's first cell.
		    		String booksheet="https://spreadsheets.google.com/feeds/list/"+gBookname+"/"+gSheetName+"/private/full";
		    		
		    		
		    		String pdata="code="+rowcode;

		    		int flag=server.updateDataOnServer(booksheet, pdata, listTag, listRawData,listRawData1);	
		    		
		    		// On a return of 1 the record's first cell is set to "DONE", so the reload
		    		// below drops it from the list.
		    		if(flag==1)
		    		{
		    			gValues.set(col+0, "DONE");
		    			
		    			dlg.dismiss();
			    		
			    		customeLoader();		    			
		    		}		    	

		    		else
		    		{
		    			dlg.dismiss();	
		    			
		    			sendhandlerMessage(1, "Unable to Approve Attendance.");	
		    		}
		    	}
		    	catch(Exception e)
		    	{
		    		dlg.dismiss();	
		    		
		    		sendhandlerMessage(eDialogBoxMessage,"Unable to load data.Poor connectivity.");
		    	}
		    	
		    }
		    
		  });
		  thread.start();	
		
	}
		
			
	/**
	 * Opens svAttendanceReportHourly for the clicked record, filtered to that record's code and
	 * shown with a fixed layout, no selector and no button.
	 */
	@Override	
	protected void processClick(String selection)
	{
		
    	getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

    	 
 		String booksheet="https://spreadsheets.google.com/feeds/list/"+gBookname+"/"+gSheetName+"/private/full";

		int nRow=Integer.parseInt(selection);
		
		int col=nRow*gHeaderValues.size();		
		

		Intent perIntent = new Intent(this,svAttendanceReportHourly.class);
		// The Book extra strips the feed prefix and the "/2/private/full" suffix. This leaves only
		// the book name, and only when gSheetName is "2": ".../list/BOOK/2/private/full" becomes
		// "BOOK".
		perIntent.putExtra("Book",booksheet.replace("https://spreadsheets.google.com/feeds/list/", "").replace("/2/private/full", ""));
		perIntent.putExtra("Level",100);		
		perIntent.putExtra("Query","code="+gValues.get(col+0));	
		perIntent.putExtra("ShowButton",false);	

		perIntent.putExtra("CustomLoader",true);	
		perIntent.putExtra("Columnvalues","");
		perIntent.putExtra("Selector","");
		perIntent.putExtra("Fixed",true);	 
		perIntent.putExtra("NoSelector",true);
		perIntent.putExtra("Title","Attendance Summary");


			 
		startActivity(perIntent);	
		
		
	}
	
}

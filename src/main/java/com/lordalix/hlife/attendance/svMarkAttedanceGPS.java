/*
 * Lets a user mark attendance after checking GPS, location accuracy and mock-location settings.
 * The extra MarkType decides the mode: "MarkOut" (compared case-insensitively) means mark-out, and
 * any other value means mark-in. Background threads read preferences and call the server helpers,
 * and they report back mostly through sendhandlerMessage, which posts a numeric code and a text to
 * a handler created in onCreate. That handler updates views and builds the attendance form.
 * loadStockData decides whether the form is built at all. startDataupdate validates the form,
 * uploads stock or sales rows for promoters, and then either records the attendance directly or,
 * for codes above 9, takes a photo whose path is passed on to OldCamerraActivity.
 */
package com.lordalix.hlife.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svLocationSearchOutletActivity;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svInputTableThemed;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Form screen whose views live partly in the layout and partly in an svInputTableThemed table
 * filled by handler code 2; GPS helpers such as refreshGPS, getGPSLocation and getNWGPSEnabled
 * come from the superclass.
 */
public class svMarkAttedanceGPS extends svLocationSearchOutletActivity
{

	/**
	 * Static, so it is shared by every instance; each onCreate replaces it, and sendhandlerMessage
	 * from any instance then reaches the newest handler.
	 */
	private static Handler gMessageHandler ;
	List<String> glStringValues = new ArrayList<String>();
	List<String> glHeaderValues = new ArrayList<String>();
	/**
	 * Filled by the server query in loadStockData; the code treats the values of all rows as one
	 * flat list, so values divided by headers gives the row count.
	 */
	List<String> gStringValues = new ArrayList<String>();
	List<String> gHeaderValues = new ArrayList<String>();
	
	/**
	 * Reference to this activity, used as the Context inside anonymous Runnables and the Handler,
	 * where "this" would mean the inner object.
	 */
	svMarkAttedanceGPS mMarkActivity  ;
	svInputTableThemed mStockViewTable;
	/**
	 * Wraps gMessageHandler and is handed to the server helper calls along with the activity.
	 */
	Messenger mMessenger ;
	/**
	 * Coordinates restored from the intent or saved state, overwritten by getGPSLocation in
	 * startDataupdate, and written back in onSaveInstanceState.
	 */
	svGPSData gGPSData ;
	String gMarktype ;
	/**
	 * Numeric attendance code chosen in startDataupdate, for example 10 for "Present"; it is saved
	 * across recreation and forwarded to OldCamerraActivity.
	 */
	int mAttendanceCode ;
	/**
	 * Text of the form's message field, captured in startDataupdate and forwarded with the photo.
	 */
	private String gMessage;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_mark_attedance_gps);
        // The handler must exist before the Messenger wraps it and before the sendhandlerMessage
        // calls below, which would otherwise dereference a null handler.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        
        mMarkActivity = this;
        gGPSData = new svGPSData();
        gMessage = "";
        // Writes straight to the status view, which is possible here because the layout was set
        // two lines earlier and this runs on the UI thread.
        sendStatusMessage("Initializing GPS...");
        gLocationValues.clear();
        // With GPS off, the accept button is disabled through code 7, and neither the GPS refresh
        // timer nor the spinner listener is set up.
        if (getGPSEnabled() == false)
        {
	    	 svUtils.dialogBox(mMarkActivity,"Please switch on your GPS." +
	    	 		"Then Go back to Main Menu and try again.",2);
	    	 sendhandlerMessage(7,"ShowGPSAlert");
	    	 sendStatusMessage("Please switch on your GPS n Try Again");
        } 
        else 
        {
        
        	displayGPSParams();
    		refreshGPS();
    		// Network-assisted location off only raises a dialog through code 17; setup continues,
    		// while startDataupdate refuses to proceed in the same state.
    		if (getNWGPSEnabled() == false)
    		{
    			sendhandlerMessage(17,"Your Location settings are not set to highest accuracy." +
    					"Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location " +
    					"and change your settings.");
    		}
    		 
    		// The listener only disables the accept button when the spinner reports that nothing
    		// is selected.
    		svCustomItemSelector s = new svCustomItemSelector();
    		Spinner spin_assets_assetname = (Spinner)findViewById(R.id.spin_asset_assetname);
    		spin_assets_assetname.setOnItemSelectedListener(s);
    		
    		// Schedules a second GPS refresh about two seconds later, after Wi-Fi has been
    		// switched on.
    		startTimerGPS();
    		sendStatusMessage("");
		}
        // A null bundle means a fresh launch, so values come from the starting intent; otherwise
        // they come from what onSaveInstanceState stored.
        if (savedInstanceState == null)
		{
	    	Bundle holdingData = getIntent().getExtras();
	    	// MarkType is read from the extras here and is later compared in loadStockData,
	    	// startDataupdate and the form builder.
	    	gMarktype = holdingData.getString("MarkType"); 
	    	mAttendanceCode = 0;
	    	// If any coordinate is missing or unparsable, all three are reset to 0. For example,
	    	// if Latitude and Longitude parse but Accuracy is absent, parseDouble(null) throws and
	    	// the catch zeroes the two values already set.
	    	try
	    	{
	    		gGPSData.setLatitude(Double.parseDouble(holdingData.getString("Latitude")));
		        gGPSData.setLongitude(Double.parseDouble(holdingData.getString("Longitude")));
		        gGPSData.setAccuracy(Double.parseDouble(holdingData.getString("Accuracy")));
	    	}
	    	catch(Exception exception)
	    	{
	    		gGPSData.setLatitude(0);
		        gGPSData.setLongitude((0));
		        gGPSData.setAccuracy(0);
	    		
	    	}	
	    }
	    else
	    { 
	    	gMarktype = savedInstanceState.getString("MarkType");
	    	// getInt falls back to 0 when the key is absent; MarkMessage falls back to null.
	    	mAttendanceCode = savedInstanceState.getInt("AttendanceCode");
	    	gMessage = savedInstanceState.getString("MarkMessage");
	    	try
	        {
	    		gGPSData.setLatitude(Double.parseDouble(savedInstanceState.getString("Latitude")));
		        gGPSData.setLongitude(Double.parseDouble(savedInstanceState.getString("Longitude")));
		        gGPSData.setAccuracy(Double.parseDouble(savedInstanceState.getString("Accuracy")));
		            	
	        }
	    	catch(Exception exception)
	        {
	    		gGPSData.setLatitude(0);
		        gGPSData.setLongitude(0);
		        gGPSData.setAccuracy(0);
	        	
	        }	
	    }
        // Base id 100 for the generated table views; the ids read in startDataupdate (101, 103,
        // 113 and upwards) depend on this base and on the row order built in the handler's case 2.
        mStockViewTable = new svInputTableThemed(mMarkActivity,100,R.id.layout_stock_table);
		// Must follow the gMarktype assignment above, because the thread it starts reads gMarktype
		// at once.
		loadStockData();
    }
	/**
	 * Shows a spinner dialog and, on a worker thread, decides whether the attendance form is
	 * opened: mark-out and non-KAM users get it immediately, while KAM users get it only when the
	 * server query returns 2.
	 */
	private void loadStockData()
	{
		final ProgressDialog ringProgressDialog = new ProgressDialog(mMarkActivity);
		ringProgressDialog.setIndeterminate(true);
		ringProgressDialog.setMessage("Initializing...");
		ringProgressDialog.show();
		final Thread t = new Thread(new Runnable() 
	    {
			// Filled from the app preferences; "error" is the fallback when a key is missing.
			String uin = null,type = null ;
			
	    	public void run() 
	    	{
	    	try
	        {
		    	SharedPreferences mySharedPrefs =  getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				if (mySharedPrefs != null)
				{
					uin = mySharedPrefs.getString("code","error");
					type  = mySharedPrefs.getString("type", "error");
				}
	        	// Mark-out, or any user type other than KAM (case-insensitive), skips the server
	        	// check: code 2 builds the form, code 1 shows the prompt and code 6 enables the
	        	// accept button.
	        	if (gMarktype.compareToIgnoreCase("MarkOut") == 0 || type.compareToIgnoreCase("KAM")!= 0 )
				{
					ringProgressDialog.dismiss();
					sendhandlerMessage(2,"");
					sendhandlerMessage(1, "Please enter " +
							"details and press update.");
					sendhandlerMessage(6,"");
					ringProgressDialog.dismiss();
					return ;
				}
	            String statusQuery = "";
	            String url = null ;
	            
				sendhandlerMessage(1, "Connecting to Server...");
	    		if (mySharedPrefs != null)
				{
	    			// The query URL comes from the sheetinurl preference and defaults to an empty
	    			// string.
	    			url= mySharedPrefs.getString("sheetinurl", "");
				}
				// Combined with the user code, this gives a filter such as "sssid=<uin> and
				// status=30".
				statusQuery =  " and status=30";
	    		// The result code decides the branch below: 1 means pending records, 2 unlocks
	    		// attendance, 0 means no connection, and anything else asks the user to retry.
	    		int i = new svGoogleTokenServer(mMarkActivity, mMessenger).getDatafromServer(url,
						"sssid="+uin+ statusQuery,
						gHeaderValues, gStringValues,"",false);
				
				if (i == 1 )
				{
					ringProgressDialog.dismiss();
					// Rows are counted as values divided by headers; for example, 20 values over 5
					// headers shows "Pending 4". With no headers, the division throws and the
					// catch below reports "Unable to get data."
					sendhandlerMessage(1, "Pending " + gStringValues.size()/gHeaderValues.size());
					// Code 3 only resets the spinner selection; the form is not built and the
					// accept button is not enabled on this path.
					sendhandlerMessage(3,"");
					
				}
				else
				{
					ringProgressDialog.dismiss();
					// Only this result opens the form for KAM users: code 6 enables the button,
					// and code 2 builds the table rows.
					if (i == 2)
					{
						sendhandlerMessage(6,"");
						sendhandlerMessage(1, "Unlocked for Attendance.. ");
						sendhandlerMessage(2,"");
					}
					else if (i == 0)
					{
						sendhandlerMessage(1, "Could Not Connect.Go back and try again.");
					}
					else
					{
						sendhandlerMessage(1, "Go back and try again.");
					}
				}
	          
	        }
	        catch(Exception exception)
	        {
        		// Any failure in the thread, including a missing preference value, ends here with
        		// a status message; the progress dialog is not dismissed on this path.
        		sendhandlerMessage(1, "Unable to get data.");
	        }
	        }
	    });
	    t.start();
	}
	
    
    /**
     * Worker thread that switches Wi-Fi on if it is off, waits two seconds and then asks the UI
     * thread (code 15) to refresh GPS.
     */
    void startTimerGPS()
    {
    	final Thread t = new Thread(new Runnable() 
        {
        	public void run() 
        	{
        		
        		WifiManager wifiManager = (WifiManager)mMarkActivity.getSystemService(Context.WIFI_SERVICE);
        		if (wifiManager.isWifiEnabled() == false)
        		{
        			wifiManager.setWifiEnabled(true);
         		}
        		try 
        		{
        			// The refresh message is still posted even if the sleep is interrupted.
        			Thread.sleep(2000);
        		} 
        		catch (InterruptedException e) 
        		{
        			e.printStackTrace();
        		}
        		sendhandlerMessage(15,"Refresh.");
        	}
        });
        t.start();

    }
	/**
	 * Runs the full submit on a worker thread: environment checks, a location read, validation of
	 * the form fields, optional stock or sales uploads, and then either the camera step or a
	 * direct attendance call. Each failed check returns early after posting a message, so later
	 * steps never run.
	 */
	private void startDataupdate()
	{
		 final Thread t = new Thread(new Runnable() 
	     {
			  
        	public void run() 
        	{
        	try
            {
        		// Mock locations block the submit with a code 17 dialog before any location is
        		// read.
        		if (svUtils.isMockSettingsON(mMarkActivity))
        		{
        			sendhandlerMessage(17,"Please switch off MOCK settings from Settings -> Developer Option." +
        					"This can be used for marking Fake GPS Locations and hence is not supported.");
        			return;
        		}
        		if (getNWGPSEnabled() == false)
        		{
        			sendhandlerMessage(17,"Your Location settings are not set to highest accuracy." +
        					"Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location" +
        					" and change your settings.");
        			return ;
        		}
            	// A throwaway read first; an accuracy of exactly 0 is taken as no fix, and the
            	// user is asked to refresh.
            	svGPSData tempgpsData = new svGPSData();
        		getGPSLocation(tempgpsData);
        		if (tempgpsData.getAccuracy() == 0)
        		{
        			sendhandlerMessage(1,"Accuracy is zero.Refresh GPS and try again.");
        			return;
        		}
        		// The second read is the one kept in gGPSData, which is then stored in preferences
        		// and in the saved instance state.
        		getGPSLocation(gGPSData);
        		TextView txt_mark_address = (TextView)findViewById(R.id.txt_mark_address);
				String address = txt_mark_address.getText().toString();
				// The latest latitude, longitude, accuracy and displayed address are persisted as
				// strings under fixed keys.
				SharedPreferences p = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
	            if (p != null)
	            {
	            	SharedPreferences.Editor e = p.edit();
	            	e.putString("Latitude", gGPSData.getLatitude() + "");
	            	e.putString("Longitude", gGPSData.getLongitude() + "");
	            	e.putString("Accuracy", gGPSData.getAccuracy() + "");
	            	e.putString("Address", address);
	                e.commit();
	            }
	            String type = null , uin = null,weekoff = "",funding = "",outletname = "",sheetstockurl ="", name = null ,employeeid = null ;
	    		int sssid = 0, leaves = 0,compoff = 0, allowwithoutphoto = 0 ;
	            if (p != null)
	            {
	            	type  = p.getString("type", "error");
	            	uin  = p.getString("code", "error");
	            	name  = p.getString("name", "error");
	            	employeeid  = p.getString("employeeid", "error");
	            	sheetstockurl  = p.getString("sheetstockurl", "error");
	            	
	            	// A missing key yields -1, which counts as "not allowed", the same as 0.
	            	allowwithoutphoto = p.getInt("allowwithoutphoto", -1);
	            	weekoff  = p.getString("weekoff", "");
	            	funding  = p.getString("funding", "error");
	            	leaves = p.getInt("leaves", 0);
	            	compoff = p.getInt("compoff", 0);
	            	outletname= p.getString("outletname", "error");
	            	sssid = p.getInt("sssid", -1);
	            }
	            // "error" is the fallback for a missing code, so a user without a stored code is
	            // stopped here.
	            if (uin.compareToIgnoreCase("error")==0)
				{
	    			sendhandlerMessage(199,"Please logout and login again.Your system needs some updated values.");
	    			 return;
				}
	            // the attendance table's views carry ids assigned from 100 upwards
	            Spinner spin_asset_assetname = (Spinner)findViewById(101);
	            String itemselected = spin_asset_assetname.getSelectedItem().toString();
	            // The spinner position is used both for the photo check below and as the fallback
	            // code when no label matches.
	            int attendance = spin_asset_assetname.getSelectedItemPosition();
	            if (allowwithoutphoto != 1)
	            {
	            	// Position 1 is "Present Without Photo" in both the full and the mark-out
	            	// lists built in case 2.
	            	if (attendance == 1)
	            	{
	            		sendhandlerMessage(1,"Without Photo Disabled.");
		            	return;
	            	}

	            }
	            // Labels map to server codes: Present 10, Present Without Photo 11, Casual Leave
	            // 5, Comp-Off 21, Half Day 3, Weekly Off 2, Training 13, Holiday 1, Market Close
	            // 4, Team Meeting 12. An unmatched label keeps its spinner position as the code.
	            if (itemselected.compareToIgnoreCase("Present")==0)
	        	{
	            	attendance = 10;
				}
	        else if (itemselected.compareToIgnoreCase("Present Without Photo")==0)
	        {
	        	attendance = 11;
			}
	        else if (itemselected.compareToIgnoreCase("Casual Leave")==0)
	        	{
	        		attendance = 5;
	        	}
	        else if (itemselected.compareToIgnoreCase("Comp-Off")==0)
    	        	{
    	        		attendance = 21;
    	        	}
	        else if (itemselected.compareToIgnoreCase("Half Day")==0)
    	        	{
    	        		attendance = 3;
    	        	}
	        else if (itemselected.compareToIgnoreCase("Weekly Off")==0)
    	        	{
    	        		attendance = 2;
    	        	}
	        else if (itemselected.compareToIgnoreCase("Training")==0)
	        	{
	        		attendance = 13;
	        	}
	        else if (itemselected.compareToIgnoreCase("Holiday")==0)
	    	{
	    		attendance = 1;
	    	}
	        else if (itemselected.compareToIgnoreCase("Market Close")==0)
	    	{
	    		attendance = 4;
	    	}
	        else if (itemselected.compareToIgnoreCase("Team Meeting")==0)
	    	{
	    		attendance = 12;
	    	}
	            mAttendanceCode = attendance ;
	            // Id 103 is the message edit view, which case 2 adds in the second row.
	            TextView edit_attendance_comments= (TextView)findViewById(103);
	            String comments = edit_attendance_comments.getText().toString();
	            gMessage = comments;
	            // Only "Present" (code 10) may be submitted with an empty message; "Present
	            // Without Photo" still needs one.
	            if (comments.length() < 1 && attendance != 10)
	            {
	            	sendhandlerMessage(1,"Please enter details in message."); 
	            	return;
	            }
	            // Stock entry applies only to mark-in with Present or Present Without Photo by a
	            // promoter. This check uses the type preference, whereas the form in case 2
	            // decides on internaltype.
	            if ((mAttendanceCode == 10 || mAttendanceCode == 11)
	            		&& gMarktype.compareToIgnoreCase("MarkOut") != 0 &&
	            		type.toUpperCase().contains("PROMOTER"))
	            {
	            	
	            	
		            sendhandlerMessage(1, "Updating Stock.");
	            	// HeaderValues and ColumnValues are parallel lists: each header's value sits
	            	// at the same index.
	            	List<String> ColumnValues = new ArrayList<String>()  ;
		            List<String> HeaderValues = new ArrayList<String>()  ;
		            ArrayList<String> extradata = new ArrayList<String>()  ;
		            HeaderValues.add("uin");
		            ColumnValues.add(uin);
		            HeaderValues.add("date");
		            ColumnValues.add(svUtilities.getCompleteDate());
		            // The seven stock fields are read from ids 113 to 125 in steps of two, in the
		            // order case 2 adds them: total, hero, octane, lectro, sprint pro, kids,
		            // ladies.
		            EditText stock_fidgt_total_store = (EditText)findViewById(113);
		            String ttext= stock_fidgt_total_store.getText().toString();
		            // Any empty stock field aborts the whole submit before anything is sent, with
		            // the same "Enter Stock" dialog.
		            if (ttext.length() < 1)
		            {
		            	sendhandlerMessage(eDialogBoxMessage,"Enter Stock");
		            	return ;
		            }
		            
		            HeaderValues.add("total");
		            ColumnValues.add(ttext);
		            stock_fidgt_total_store = (EditText)findViewById(115);
		            ttext= stock_fidgt_total_store.getText().toString();
		            if (ttext.length() < 1)
		            {
		            	sendhandlerMessage(eDialogBoxMessage,"Enter Stock");
		            	return ;
		            }
		            HeaderValues.add("hero");
		            ColumnValues.add(ttext);
		            stock_fidgt_total_store = (EditText)findViewById(117);
		            ttext= stock_fidgt_total_store.getText().toString();
		            if (ttext.length() < 1)
		            {
		            	sendhandlerMessage(eDialogBoxMessage,"Enter Stock");
		            	return ;
		            }
		            HeaderValues.add("octane");
		            ColumnValues.add(ttext);
		            stock_fidgt_total_store = (EditText)findViewById(119);
		            ttext= stock_fidgt_total_store.getText().toString();
		            if (ttext.length() < 1)
		            {
		            	sendhandlerMessage(eDialogBoxMessage,"Enter Stock");
		            	return ;
		            }
		            HeaderValues.add("lectro");
		            ColumnValues.add(ttext);
		            stock_fidgt_total_store = (EditText)findViewById(121);
		            ttext= stock_fidgt_total_store.getText().toString();
		            if (ttext.length() < 1)
		            {
		            	sendhandlerMessage(eDialogBoxMessage,"Enter Stock");
		            	return ;
		            }
		            HeaderValues.add("sprintpro");
		            ColumnValues.add(ttext);
		            stock_fidgt_total_store = (EditText)findViewById(123);
		            ttext= stock_fidgt_total_store.getText().toString();
		            if (ttext.length() < 1)
		            {
		            	sendhandlerMessage(eDialogBoxMessage,"Enter Stock");
		            	return ;
		            }
		            HeaderValues.add("kids");
		            ColumnValues.add(ttext);
		            stock_fidgt_total_store = (EditText)findViewById(125);
		            ttext= stock_fidgt_total_store.getText().toString();
		            if (ttext.length() < 1)
		            {
		            	sendhandlerMessage(eDialogBoxMessage,"Enter Stock");
		            	return ;
		            }
		            HeaderValues.add("ladies");
		            ColumnValues.add(ttext);
		            
		            HeaderValues.add("modifiedtime");
		            // modifiedtime is always sent as the string "0".
		            ColumnValues.add("0");
		            		            
		            // Upserts the stock row keyed by "uin=<uin>"; any result other than 1 stops
		            // the submit before attendance is recorded.
		            int result = new svGoogleTokenServer(mMarkActivity, mMessenger).updateInsertDataOnServer(svServerPaths.APP_STOCKATTENDANCE,
							"uin="+uin, HeaderValues, ColumnValues,extradata);
		            if (result != 1)
		        	{
		            	sendhandlerMessage(eDialogBoxMessage,"Unable to update stock on server.Try Again.");
		            	return ;
		        	}
		            else
		            {
		            	sendhandlerMessage(1, "Stock Updated On server.");
		            }
	            }
	            // For a promoter marking out, the end-of-day sales choice must be sent before
	            // attendance is recorded.
	            if (gMarktype.compareToIgnoreCase("MarkOut") == 0 &&
	            		type.toUpperCase().contains("PROMOTER"))
	            {
	            	// In the mark-out form, id 113 is read as the sales combo box with the options
	            	// "Please Select", "Zero Sales" and "Non-Zero Sales".
	            	spin_asset_assetname = (Spinner)findViewById(113);
		            itemselected = spin_asset_assetname.getSelectedItem().toString();
		            if (itemselected.compareToIgnoreCase("Please Select")==0)
		            {
		            	sendhandlerMessage(eDialogBoxMessage,"Enter Sales.");
		            	return ;
		            }
		            sendhandlerMessage(1, "Updating Markout Data");
	            	List<String> ColumnValues = new ArrayList<String>()  ;
		            List<String> HeaderValues = new ArrayList<String>()  ;
		            ArrayList<String> extradata = new ArrayList<String>()  ;
		            HeaderValues.add("uin");
		            ColumnValues.add(uin);
		            HeaderValues.add("date");
		            ColumnValues.add(svUtilities.getCompleteDate());
		            HeaderValues.add("sales");
		            ColumnValues.add(itemselected);
		            HeaderValues.add("modifiedtime");
		            ColumnValues.add("0");
		            
		            // Inserts a new row into the mark-out sheet with no key filter; a result other
		            // than 1 stops the submit.
		            int result = new svGoogleTokenServer(mMarkActivity, mMessenger).insertDataInServer(svServerPaths.MarkOutDataSheet,
							"", HeaderValues, ColumnValues);
		            if (result != 1)
		        	{
		            	sendhandlerMessage(1, "Unable to update markout data on server.Try Again.");
		            	return ;
		        	}
		            else
		            {
		            	sendhandlerMessage(1, "Markout Data Updated On server.");
		            }
	            }
				// Codes above 9 (Present 10, Present Without Photo 11, Team Meeting 12, Training
				// 13, Comp-Off 21) need a photo first; the remaining codes 1 to 5 are recorded
				// directly below.
				if (attendance > 9)
				{
					
					startCameraIntent(attendance);

				}
				else
				{
					int response = 0;
			    	
					String selecteduser = "";
			    	// Records the attendance with an empty selected user, the user code passed
			    	// twice, the mark type and "All".
			    	response = svMobileServer.setAttendancebyUser(mMessenger ,selecteduser,attendance,gMessage,mMarkActivity,null
				    		,uin,uin,gMarktype,"All");
			    	if (response == 1)
					{
						
						// The approver id is the stored sssid, which is -1 when the key is
						// missing.
						String approverid = sssid + "";
						// For example, Half Day with the message "Sick" sends "Present(" plus the
						// string for code 3 plus ").Sick .Please approve".
						String messagetext = "Present(" +  svUtils.getAttendanceString(attendance) +")." +gMessage+" .Please approve";
						int response1 = svMobileServer.saveNewMessage(mMessenger,messagetext, 
								approverid, name,mMarkActivity);
						// Attendance is already recorded at this point, so a failed approval
						// message only changes the status text.
						if (response1 ==  1)
				        {
				        	sendhandlerMessage(1,"Record logged.Thank you.");
				        }
						else
						{
							sendhandlerMessage(1,"Attendance Marked .Unable to send message");
						}
						
					}
			    	else
			    	{
			    		sendhandlerMessage(eDialogBoxMessage,
				    			"Unable to send information.Try Again..");
			    	}
		    	    
				}

            }
            catch(Exception exception)
            {
            	// Any exception in the worker thread, including a view id that resolves to
            	// nothing, ends with a generic dialog.
            	sendhandlerMessage(eDialogBoxMessage,"Unable to update data."); 
            }
        }
     });

     t.start();
	}
    
    /**
     * Asks the camera app to write a full-size photo into the app directory; onActivityResult
     * rebuilds the same path, so both must use the same naming.
     */
    public void startCameraIntent(int attendance)
	{
		
	        
		        	File dir = svFileSystem.createDirectoy(svFileSystem.gGLOBALDIRECTORYNAME);
		        	if (dir == null)
		        	{
		        		sendhandlerMessage(1,"Error getting Directory.Memory Card Problem.");
	            		return;
		        	}
		            Uri capturedImageURI = null;
		            try{
			            String dirpath = dir.getPath();
		            	// The file name is the current date as yyyyMMdd plus ".jpg", so every
		            	// capture on the same day targets the same file.
		            	DateFormat df = new SimpleDateFormat("yyyyMMdd",Locale.US);
			            Date date = new Date();
			            String filename = df.format(date);
			            

			            capturedImageURI = Uri.fromFile(new File(dirpath+File.separator+
			            		filename+".jpg"));
			        
		            }
		            catch (Exception exception)
		            {
		            	sendhandlerMessage(1,"Memory card path not accessible." + exception.getMessage());
	            		return;
		            }
		           
		            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		            i.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageURI);
		            // Request code 3 is the value onActivityResult matches to recognise this
		            // capture.
		            startActivityForResult(i,3);
		     
	}
    /**
     * Handles the camera result: it rebuilds the photo path from today's date, compresses the
     * file, and passes it with the mark type, message and code to OldCamerraActivity. A cancelled
     * or failed capture is ignored.
     */
    @Override
    protected void onActivityResult(int rquestCode, int resultCode, Intent data)
	{    		
		if (rquestCode == 3 && resultCode == RESULT_OK)
		{
			
			sendhandlerMessage(1,"Extracting Path.");
	        File dir = null;
	        dir = svFileSystem.createDirectoy(svFileSystem.gGLOBALDIRECTORYNAME);
			if (dir == null)
			{
				sendhandlerMessage(1,"Error getting Directory.Memory Card Problem.");
	    		return;
			}
			String filename ;
			try
			{
				String dirpath = dir.getPath();
				DateFormat df = new SimpleDateFormat("yyyyMMdd",Locale.US);
		        Date date = new Date();
		        String datestring = df.format(date);
		        // Must match the name chosen in startCameraIntent: directory path, separator,
		        // yyyyMMdd date, ".jpg".
		        filename = dirpath + File.separator + datestring +".jpg" ;
			}
			catch(Exception exception)
			{
				sendhandlerMessage(1,"Memory card path not accessible." + exception.getMessage());
    			return ;
			}
		    sendhandlerMessage(1,"Compressing File.");
    		// A return of 0 from decodeFile with factor 2 is treated as a failed decode, and the
    		// user is told to lower the camera resolution.
    		if (0L == svUtilities.decodeFile(filename, 2))
    		{
    			sendhandlerMessage(1,"Big Image.Change Camera resolution manually to 640X480");
	    		return ;
    		}
    		else
    		{
    			sendhandlerMessage(1,"File Compressed.Processing...");
				// Hands the photo path, mark type, message and attendance code to the next screen,
				// which continues the submission.
				Intent in = new Intent(this , OldCamerraActivity.class);

		    	in.putExtra("CameraPath", filename);
		    	in.putExtra("MarkType", gMarktype);
		    	in.putExtra("MarkMessage", gMessage);
		    	in.putExtra("AttendanceCode", mAttendanceCode);
		    	startActivity(in);
    		}
		}
    }
    /**
     * Click handler shared by the refresh and accept buttons, dispatched on the view id.
     */
    public void OnMarkStoreOptions(View v)
    {
    	super.onAttachedToWindow();
    	int id = v.getId();
    	switch(id)
		{
		case R.id.btn_present_processrequest :
				refreshGPS();
    			break;
    	case R.id.btn_processleaves_accept:
			
        	// With GPS off, an SMS is sent through svUtilities, and the submit still starts;
        	// startDataupdate then runs its own checks.
        	if (getGPSEnabled() == false)
		    {
		    	 svUtilities.sendSMS(mMarkActivity,"Head office" ,
		    			 "Please switch on your GPS.");
		    }	
    		startDataupdate();
    		break;
        	 
		}
    }
    
    
    /**
     * Replaces the page with empty HTML for error code 2; other codes leave the view unchanged.
     */
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        if (errorCode == 2) {
                hideErrorPage(view);
        }
        return;
    }
    
    private void hideErrorPage(WebView view) {
        view.loadData("<html></html>", "text/html", null);
    }

    /**
     * Stores what onCreate reads back. Coordinates are kept as strings and parsed again, for
     * example 12.5 becomes "12.5".
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) 
    {
    	savedInstanceState.putString("MarkType", gMarktype);
    	savedInstanceState.putString("MarkMessage", gMessage);
    	savedInstanceState.putString("Latitude",gGPSData.getLatitude() + "");
    	savedInstanceState.putString("Longitude",gGPSData.getLongitude() + "");
    	savedInstanceState.putString("Accuracy",gGPSData.getAccuracy() + "");
    	savedInstanceState.putInt("AttendanceCode",mAttendanceCode );
    	super.onSaveInstanceState(savedInstanceState);
    }
    /**
     * Creates the handler that turns numeric codes from any thread into UI work; the text travels
     * in the bundle under "message".
     */
    private void createMessageHandler()
	{
		 // The no-argument Handler constructor binds to the looper of the calling thread; since
		 // onCreate calls this, handleMessage runs on the UI thread.
		 gMessageHandler = new Handler() {
	        	
	        	@Override
	            public void handleMessage(Message msg) {
	        		
	                Bundle bundle = msg.getData();
	                int messageCode = msg.arg1 ;
	                switch(messageCode)
	                {
	                // 15 refreshes GPS, 3 resets the spinner, 1 sets the status text, 6 and 7
	                // enable and disable the accept button, and 4 and 5 label the option buttons.
	                case 15:
	                	refreshGPS();
	                	break;
	                case 3:
	                	Spinner spin_keyvalue_5_spin = (Spinner)findViewById(R.id.spin_asset_assetname);
    					spin_keyvalue_5_spin.setSelection(0);
	                	break;
	                case 1:
    					sendStatusMessage(bundle.getString("message"));
    					break;
	                case 6:
	                	Button btn_processleaves_accept = (Button)findViewById(R.id.btn_processleaves_accept);
	                	btn_processleaves_accept.setEnabled(true);
		                break;
	                case 7:
	                	Button btn = (Button)findViewById(R.id.btn_processleaves_accept);
	    				btn.setEnabled(false);
		                break;
	                case 4:
	                	Button l_button = (Button)findViewById(R.id.btn_question_option2);
                		l_button.setText(bundle.getString("message"));
                		l_button.setEnabled(true);
	                	break;
	                case 5:
	                	Button m_button = (Button)findViewById(R.id.btn_question_option3);
                		m_button.setText(bundle.getString("message"));
                		m_button.setEnabled(true);
                		break;
	                case 8:
	                case 9000:
	                	// Both lists start empty, so codes 8 and 9000 leave the attendance spinner
	                	// with an empty adapter.
	                	List<String>glLeaveDetailstoShow = new ArrayList<String>();
	        			List<String>glLeaveNamestoShow = new ArrayList<String>();
	        			try
	        			{
	        				Spinner spin_asset_assetname= (Spinner)findViewById(R.id.spin_asset_assetname);

	        				List<String> newmap = new ArrayList<String>();
	    					newmap.addAll(glLeaveNamestoShow);
	        				ArrayAdapter<String> id_Adapter = new ArrayAdapter<String>(mMarkActivity,
	    							R.layout.sv_layout_attendance_report_listview_row, newmap);
	    					spin_asset_assetname.setAdapter(id_Adapter);
	        				
	        			}
	        			catch(Exception exception)
	        			{
	        				System.out.println("on query submit: ");
	        			}
	                	break;
	                // Builds the attendance form once per message, adding a row for each item:
	                // attendance choice, message, date, name with code, store, and then either
	                // stock fields or the sales tracker.
	                case 2:
	    				{  
	    					WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	    					if (wifi.isWifiEnabled() == false)
	    					{
	    						wifi.setWifiEnabled(true);
	    					}
	    					SharedPreferences mySharedPrefs =  getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
	    					String code = null , name = null , internaltype = null, weekoff = "", outletname = null;
	    					int leaves = 0, compoff = 0 ;
	    			        if (mySharedPrefs != null)
	    			        {
	    			        	code = mySharedPrefs.getString("code","error");
	    						name = mySharedPrefs.getString("name","error");
	    						internaltype = mySharedPrefs.getString("internaltype","error");
	    						weekoff = mySharedPrefs.getString("weekoff", "");
	    						leaves = mySharedPrefs.getInt("leaves",0);
	    						compoff = mySharedPrefs.getInt("compoff",0);
	    						outletname = mySharedPrefs.getString("outletname","error");
	    						
	    			        }
	    	    			int day = svUtilities.getDay();
	    	    			String month = svUtilities.getMonth();
	    	    			int year = svUtilities.getYear();
	    					
	    					String[] list;
	    					list= new String[]{"Present", "Present Without Photo", "Casual Leave", "Comp-Off",
	    							"Half Day", "Weekly Off", "Training", "Holiday", "Market Close", "Team Meeting"};
	    					
	    					// Mark-out offers only Present, Present Without Photo and Half Day,
	    					// which keeps position 1 as the without-photo entry.
	    					if (gMarktype.compareToIgnoreCase("MarkOut") == 0)
	    					{
							   list= new String[]{"Present", "Present Without Photo", "Half Day"};
						    }
						     // Each item is wrapped in createRow and addRow, and the order of the
						     // add calls fixes the view ids that startDataupdate reads back.
						     mStockViewTable.createRow();
						     int id = mStockViewTable.addComboBox(list, "Select Attendance",-1);	
						     mStockViewTable.addRow();
						     
						    mStockViewTable.createRow();
						    id = mStockViewTable.addEditViewH("", "Message");	
						    mStockViewTable.addRow();  
	    					 
						    mStockViewTable.createRow();
						    id = mStockViewTable.addView("Date  : " + day + "/" + month+ "/" + year, Color.BLACK);	
						    mStockViewTable.addRow();
						    
						    
						    mStockViewTable.createRow();
						    id = mStockViewTable.addView("Name  : " + name +"(" + code + ")", Color.BLACK);	
						    mStockViewTable.addRow();
						    
						    mStockViewTable.createRow();
						    id = mStockViewTable.addView("Store : " + outletname, Color.BLACK);	
						    mStockViewTable.addRow();
						    
						    // Stock fields appear only for mark-in when internaltype contains
						    // PROMOTER in any letter case.
						    if (gMarktype.compareToIgnoreCase("MarkOut") != 0 
						    		&&  internaltype.toUpperCase().contains("PROMOTER"))
							{
						    	mStockViewTable.createRow();
						    	id = mStockViewTable.addView("Stock Entry", Color.BLACK);	
							    mStockViewTable.addRow();  
							    
							    
							    mStockViewTable.createRow();
							    id = mStockViewTable.addEditViewN("Total Floor Stock of Store (Including Competition)", Color.BLACK);	
							    mStockViewTable.addRow();
							    
							    mStockViewTable.createRow();
							    id = mStockViewTable.addEditViewN("Total Hero Stock", Color.BLACK);	
							    mStockViewTable.addRow();
							    
							    mStockViewTable.createRow();
							    id = mStockViewTable.addEditViewN("Octane Stock", Color.BLACK);	
							    mStockViewTable.addRow();
							    
							    mStockViewTable.createRow();
							    id = mStockViewTable.addEditViewN("Lectro Stock", Color.BLACK);	
							    mStockViewTable.addRow();
							    
							    mStockViewTable.createRow();
							    id = mStockViewTable.addEditViewN("Sprint Pro Stock", Color.BLACK);	
							    mStockViewTable.addRow();
							    
							    mStockViewTable.createRow();
							    id = mStockViewTable.addEditViewN("kids Stock", Color.BLACK);	
							    mStockViewTable.addRow();	
							    
							    mStockViewTable.createRow();
							    id = mStockViewTable.addEditViewN("Ladies Stock", Color.BLACK);	
							    mStockViewTable.addRow();	
								
							}
						    // The sales tracker appears only for mark-out by a promoter and is
						    // read back in startDataupdate.
						    if (gMarktype.compareToIgnoreCase("MarkOut") == 0 &&
				            		internaltype.toUpperCase().contains("PROMOTER"))
		            		{
			            		mStockViewTable.createRow();
								id = mStockViewTable.addView("End of Day Sales Tracker", Color.BLACK);	
								mStockViewTable.addRow();
								list= new String[]{"Please Select", "Zero Sales", "Non-Zero Sales"};
								mStockViewTable.createRow();
								id = mStockViewTable.addComboBox(list, "Sales", Color.BLACK);	
								mStockViewTable.addRow();	
							}
	    			   String version = "1.0";	
	    			   try {
	    				    PackageInfo pInfo = mMarkActivity.getPackageManager().getPackageInfo(mMarkActivity.getPackageName(), 0);
	    				    version = pInfo.versionName;
	    				  } 
	    			   catch (PackageManager.NameNotFoundException e)
	    			   {
	    				    e.printStackTrace();
	    				  }
	    				}
	                	break;
	                // Shows ON or OFF for network location, GPS, Wi-Fi and Google Play services,
	                // then continues into the dialog of case 17.
	                case 16:
	                	TextView txt_mark_nw = (TextView)findViewById(R.id.txt_mark_nw);
	                	if (getNWGPSEnabled())
        	    		{
	                		txt_mark_nw.setText("NW GPS ON");
        	    		}
                		else
                		{
                			txt_mark_nw.setText("NW GPS OFF");
                		}
	                	TextView txt_mark_gps = (TextView)findViewById(R.id.txt_mark_gps);
	                	if (getOnlyGPSEnabled())
        	    		{
	                		txt_mark_gps.setText("GPS ON");
        	    		}
                		else
                		{
                			txt_mark_gps.setText("GPS OFF");
                		}
	                	 txt_mark_gps = (TextView)findViewById(R.id.txt_mark_gps);
		                	if (getOnlyGPSEnabled())
	        	    		{
		                		txt_mark_gps.setText("GPS ON");
	        	    		}
	                		else
	                		{
	                			txt_mark_gps.setText("GPS OFF");
	                		}
            		   
	                	WifiManager wifiManager = (WifiManager)mMarkActivity.getSystemService(Context.WIFI_SERVICE);
	                	TextView txt_wifi = (TextView)findViewById(R.id.txt_mark_wifi);
                		if (wifiManager.isWifiEnabled())
                		{
                			txt_wifi.setText("Wi-FI ON");
                		}
                		else
                		{
                			txt_wifi.setText("Wi-FI OFF");
                		}
                		TextView txt_googleplay = (TextView)findViewById(R.id.txt_mark_googleplay);
                		if (isGooglePlayServicesAvailable())
                		{
                			txt_googleplay.setText("GP ON");
                		}
                		else
                		{
                			txt_googleplay.setText("GP OFF");
                		}
                		// falls through: the message dialog is shown as well
	                case 17:
	                	svUtils.dialogBox(mMarkActivity, bundle.getString("message"),3);
	                	break;
	                // Plain dialog used by the worker threads for validation and upload failures.
	                case eDialogBoxMessage:
	                	svUtils.dialogBoxNormal(mMarkActivity, bundle.getString("message"));
	                	break;
	                	
	                default:
	                	   
	                }
	                
	            }
	        };
	        
	}
	void sendMessage(String  aType, String aValue)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
			}
		}).start();
	}
    /**
     * Can be called from any thread: it packs the code into arg1 and the text under "message" and
     * queues it on gMessageHandler, which must already have been created by onCreate.
     */
    public void sendhandlerMessage(int messagecode ,String message)
    {
    	Message msg = new Message();
    	Bundle data = new Bundle();
        data.putString("message", message);
        msg.setData(data);
        msg.arg1 = messagecode;
    	gMessageHandler.sendMessage(msg);

    }
      @Override
        protected void onDestroy() 
        {
        
          super.onDestroy();
          // Dropping the Messenger reference after destruction; worker threads still running keep
          // calling sendhandlerMessage, which uses the static handler.
          mMessenger = null;
        }
      /**
       * Touches a view directly, so it must run on the UI thread; worker threads reach it through
       * code 1.
       */
      public void sendStatusMessage(String message)
  	{
  		EditText status = (EditText) findViewById(R.id.txt_attendance_report_status);  
  		status.setText(message);
  	}
      /**
       * Spinner listener attached in onCreate; choosing an item does nothing, and only the
       * nothing-selected callback disables the accept button.
       */
      public class svCustomItemSelector  implements Spinner.OnItemSelectedListener
	     {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			Button btn = (Button)findViewById(R.id.btn_processleaves_accept);
			btn.setEnabled(false);
		}

	     }

}

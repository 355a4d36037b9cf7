/*
 * Blocks the attendance flow until a geofence check passes. onCreate shows the stored GPS fix and
 * starts loadStockData on a worker thread. That thread reads the saved location, outlet code, type
 * and attendance code from the shared preferences file, and for HPC users with attendance code 10
 * it compares the fix with the outlet's tagged point from the GEOFENCING sheet. Results go back as
 * keyed messages to the static handler built on the main thread. Its case 6 calls showNext, which
 * opens the pre-survey or the camera screen and closes this one; createMessageHandler must
 * therefore run before any message is sent.
 */
package com.lordalix.hlife.attendance.olddata;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gdata.data.spreadsheet.ListFeed;
import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.geotagged.svAttendancePreSurvey;
import com.lordalix.hlife.attendance.geotagged.svStartCamera;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svInputTableThemed;
import com.lordalix.hlife.template.svUITemplate;
import com.lordalix.hlife.utilities.svGPSUtilities;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class svGeoTaggingCheckBack extends svUITemplate{
	
	List<String> glStringValues = new ArrayList<String>();
	List<String> glHeaderValues = new ArrayList<String>();

	List<String> gStringValues = new ArrayList<String>();
	List<String> gHeaderValues = new ArrayList<String>();
	
	
	/**
	 * Wraps the handler so that server calls can post progress back to this screen; it is set to
	 * null in onDestroy.
	 */
	Messenger mMessenger = null;
	/**
	 * Static, so each new instance's onCreate replaces it, and sendhandlerMessage from any
	 * instance posts to the handler built last.
	 */
	private static Handler gMessageHandler;
	
	svGeoTaggingCheckBack  mMarkActivity;
	svInputTableThemed 	 mStockViewTable;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_mark_attedance_gps);
		createMessageHandler();
		mMessenger =new Messenger(gMessageHandler);
		mMarkActivity =this;
		
		mStockViewTable = new svInputTableThemed(mMarkActivity, 100,  R.id.layout_stock_table);
		setGPSData();
		loadStockData();
	}
	
	
	/**
	 * Fills the address and coordinate labels from the preferences. Missing keys show as "0.0" and
	 * "0", and accuracy goes through svUtils.toINT so it is shown as an integer.
	 */
	void setGPSData()
	{
		
		SharedPreferences prefs 	= getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

		
		
		String address 	 =  prefs.getString("vacompleteaddress", "");
		String latitude  = prefs.getString("valatitude","0.0");
		String longitude = prefs.getString("valongitude", "0.0");
		String accuracy = prefs.getString("vaaccuracy", "0");
		accuracy = prefs.getString("vaaccuracy", "0");
		
		prefs.getString("outletname","");
		String OutletCode  = prefs.getString("outletcode","");
		
		int Accuracy = svUtils.toINT(accuracy);
		
		((TextView)findViewById(R.id.txt_mark_address)).setText(address);
		((TextView)findViewById(R.id.txt_mark_store_accuracy)).setText("Lat :"+latitude+"\nLon:"+longitude +"\nAcc:"+Accuracy +"\nOutlet:"+OutletCode);
		
		
	}
	
	
	/**
	 * Decides whether the user may continue. Unlock ends in message 6, which moves to the next
	 * screen; a block ends in message 7, which disables the accept button. The spinner dialog
	 * stays up until one of these paths dismisses it.
	 */
	private void loadStockData()
	{
		
		final ProgressDialog progressBar = new ProgressDialog(mMarkActivity);
		progressBar.setIndeterminate(true);
		progressBar.setMessage("Initializing...");
		progressBar.show();
				
			
		
		// The geofence lookup is a network call, so it runs off the main thread, and all UI work
		// is routed through sendhandlerMessage.
		new Thread(new Runnable() 
		{		
			public void run() 
			{
			    try 
			    {
			    	double distance 		= 0.0;
		    		String latitude 		= "";
		    		
		    		
		    		String longitude 		= "";
		    		
		    		String type = "";
		    		String OutletCode = ""; 
		    		int attendanceCode =0;
		    		
		    		
		    		SharedPreferences prefs =getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		    		if(prefs !=null)
		    		{
		    			latitude 	= prefs.getString("valatitude","0.0");
		    			longitude	= prefs.getString("valongitude", "0.0");
		    			prefs.getString("vaaccuracy", "0");
		    			prefs.getString("code", "error");
		    			type  		= prefs.getString("type", "error");
		    			prefs.getString("outletname", "error");
		    			OutletCode  = prefs.getString("outletcode", "error");
		    		}
		    		
		    		// Read outside the null check. It is -1 when nothing is stored, which fails
		    		// the ==10 test below and falls through to the unlock branch.
		    		attendanceCode = prefs.getInt("vattendancecode", -1);
		    		
		    		//Check Location 
		    		if(type.toUpperCase().contains("HPC") && attendanceCode==10) 
		    		{
		    			// Only HPC types (matched in upper case, so "hpc" also qualifies) with
		    			// attendance code 10 get the distance check.
		    			svGoogleTokenServer mMobileServer =new svGoogleTokenServer(mMarkActivity,mMessenger);
		    			// Selects the sheet rows whose column A equals the stored outlet code;
		    			// "error" is used when no code was saved.
		    			String query="Select * where A='"+OutletCode+"'";
		    			ListFeed feed 	= mMobileServer.getQueryData(svServerPaths.GEOFENCING,query, false);
		    			
		    			// A null feed means the query failed. The method returns without
		    			// unlocking, and the user has to go back and retry.
		    			if(feed==null)
		    			{
		    				progressBar.dismiss();
		    				sendhandlerMessage(1,"Could Not Connect.Go back and try again.");
		    				return ;
		    			}
		    			
		    			ArrayList<String> lHeaders 	= new ArrayList<String>();
		    			List<String> lValues 		= new ArrayList<String>();
		    		
		    			svUtils.convertListFeed(feed, lHeaders, lValues);
		    			
		    			//Check if record is not found , unlock from the server side
		    			if(feed.getEntries().size()==0)
		    			{
		    				// No row for this outlet means no geofence applies, so the user is
		    				// unlocked immediately.
		    				progressBar.dismiss();
		    				sendhandlerMessage(6, "");
		    				sendhandlerMessage(1,"Unlocked for Attendance.");
		    				return;
		    			}
		    			
		    			
		    			//Check if record is  found and Adimn Unlocked
		    			if(lValues.get(7).compareToIgnoreCase("NO")==0)
		    			{
		    				// A value of NO (any case) at index 7 of the converted values skips
		    				// the distance test entirely.
		    				sendhandlerMessage(6, "");
		    				sendhandlerMessage(1,"Unlocked for Attendance.");
		    			}
		    			else
		    			{
		    				distance = svGPSUtilities.distanceBetweenTwoGPSPoints(svUtils.toDouble(lValues.get(1)), svUtils.toDouble(lValues.get(2)), svUtils.toDouble(latitude), svUtils.toDouble(longitude));
		    			
		    				
		    				if((int)distance>500)
		    				{
		    					// The distance is truncated before the comparison, so 500.9
		    					// becomes 500 and passes, while 501.2 becomes 501 and blocks.
		    					// Message 7 then disables the accept button so the user cannot go
		    					// on.
		    					progressBar.dismiss();
		    					sendhandlerMessage(eDialogBoxMessage,"You are  " +(int)distance+ " m away from the tagged store.Pls contact your Manager  to resolve your tagging.");
			    				sendhandlerMessage(7,"");
			    				return ;
		    					
		    				}
		    				else
		    				{
		    					sendhandlerMessage(6, "");
			    				sendhandlerMessage(1,"Unlocked for Attendance.");
		    				}
		    		    	
		    			}
		    		}
		    		else 
		    		{
		    			
		    			// Users who are not HPC, or whose attendance code is not 10, are unlocked
		    			// without any location check.
		    			sendhandlerMessage(6, "");
						sendhandlerMessage(1,"Unlocked for Attendance.");
		    		}
		    		
				
			    	progressBar.dismiss(); 
				} catch (Exception e)
				{
			    	// Any exception in the check shows its message in the status field instead of
			    	// unlocking.
			    	sendhandlerMessage(1,"Unable to get data." +e.getMessage());
				}
		    }
		  }).start();
	}
	
	/**
	 * Picks the next screen, then calls finish so that pressing back does not return to this
	 * check.
	 */
	private void showNext()
	{
				SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				String type = prefs.getString("type", "error");
				String gMarkType = prefs.getString("MarkType", "error");
				
				int todayDay = svUtilities.getDayofWeek();
				// HPC users marking in on a Monday or Friday go to the pre-survey in UPDATE mode.
				// Everyone else goes straight to the camera.
				if (type.toUpperCase().contains("HPC") && gMarkType.compareToIgnoreCase("MarkIn")==0 &&(todayDay==Calendar.MONDAY ||  todayDay==Calendar.FRIDAY))
				{
					
					
					Intent surveyIntent= new Intent(svGeoTaggingCheckBack.this, svAttendancePreSurvey.class);
					surveyIntent.putExtra("BookName","https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full");
					surveyIntent.putExtra("Mode","UPDATE");
					startActivity(surveyIntent);
						
				}
				else 
				{
					Intent cammeraIntent = new Intent(this,svStartCamera.class);
					startActivity(cammeraIntent);
				}
				finish();
	}
	/**
	 * Click handler for the screen's buttons; only the accept button has an effect here, and it
	 * advances to showNext.
	 */
	public void OnMarkStoreOptions(View v) 
	{
		super.onAttachedToWindow();
		if (v.getId()==R.id.btn_processleaves_accept ) 
		{
			showNext();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
	    super.onSaveInstanceState(savedInstanceState);
	    
	}
	
    /**
     * Built during onCreate on the main thread, so handleMessage runs there. arg1 picks the action
     * and the bundle's "message" key carries the text.
     */
    private void createMessageHandler() { 
        gMessageHandler = new Handler() { 
          public void handleMessage(Message msg) 
          {
        	Bundle bundle =msg.getData();
    		switch(msg.arg1)
    		{
    			// status text
    			case 1:
    			{
    				sendStatusMessage(bundle.getString("message"));
    				break;
    			}
    			
    			// plain dialog
    			case eDialogBoxMessage:
    			{
    				svUtils.dialogBoxNormal(mMarkActivity, bundle.getString("message"));
    				break ;
    			}
    			
    			case 17:
    			{
    				// Shows a dialog with the extra argument 3, as opposed to the plain dialog
    				// used for eDialogBoxMessage.
    				svUtils.dialogBox(mMarkActivity, bundle.getString("message"),3);
    				break;
    			}
    			// move on to the next screen
    			case 6:
    			{
    				showNext();
    				break;
    			}
    			
    			case 7:
    			{
    				((Button)findViewById(R.id.btn_processleaves_accept)).setEnabled(false);
    				break;
    			}

    		}
    	}
    };	
  }
    

	

	
	/**
	 * Packs the text under "message" and the action key in arg1, then queues the message on the
	 * static handler. Safe to call from worker threads as long as createMessageHandler has run.
	 */
	public void sendhandlerMessage(int messagekey, String messageString)
	{
		Message msg1=new Message();
		Bundle bundle1 =new Bundle();
		bundle1.putString("message", messageString);
		msg1.setData(bundle1);
		msg1.arg1=messagekey;
		gMessageHandler.sendMessage(msg1);

	}
	
	@Override
	protected void onDestroy() 
	{
	    super.onDestroy();
	    mMessenger =null;
	}
	
	@Override
    public void onBackPressed()
    {
    	// Back closes the screen directly and does not go through showNext.
    	finish();
    }


	/**
	 * Writes into the attendance report status field; handler case 1 routes here.
	 */
	@Override
	public void sendStatusMessage(String message) {
		((EditText)findViewById(R.id.txt_attendance_report_status)).setText(message);
		
	}

}

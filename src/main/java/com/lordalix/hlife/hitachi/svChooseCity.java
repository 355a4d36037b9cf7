/*
 * Holds a city-selection screen until a recent GPS fix is shown, then lets the user open a dealer
 * list filtered by the city saved in preferences. onCreate checks the location settings, builds
 * the GPS, city, address, map-button and web-view rows, and autorunCode then starts location
 * updates and a GPS refresh. Each change to the GPS-time field goes through textChangeCallback,
 * which posts message 4 to the handler when the time is under two minutes old. That message
 * enables the dealer button and shows the map button. The dealer button's click path goes through
 * onStockMainClick, startDataupdate and loadStockData.
 */
package com.lordalix.hlife.hitachi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.geotagged.svAttendancePreSurvey;
import com.lordalix.hlife.pjp.svDealerChoose;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svLocation.svCaptureGPSData;
import com.lordalix.hlife.template.svTemplatizedInputThemedGPS;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class svChooseCity extends svTemplatizedInputThemedGPS{


	private int mAttendanceCode,mCity, gAttendanceRemarks;
	svChooseCity gUpdateActivity;
	private int gLoadValue, gAttendanceType,gButtonMap;
	List<String> gHeaderlist=new ArrayList<String>();
	
	List<String> gModellist=new ArrayList<String>();
	/**
	 * True while a dealer launch is in progress, so repeated clicks return early; loadStockData
	 * resets it whether the launch succeeds or fails.
	 */
	boolean gIsAdding;
	private int gWorkingFrom;
	
	@Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        createMessageHandler();
        // The messenger wraps gMessageHandler, so createMessageHandler must run first or the
        // messenger would hold null.
        mMessenger=new Messenger(gMessageHandler);
       
    	gIsAdding=false;
    	
        SharedPreferences prefs=getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
        prefs.getString("MarkType", "error");

        prefs.getInt("ContinousPresent", -1);
        
        bSmallSizePhoto=true;
        gUpdateActivity=this;
        
        // Returning here leaves the screen without input rows, and autorunCode never runs, so no
        // location updates start.
        if(!getGPSEnabled())
        		{
        			svUtils.dialogBox(this, "Please Switch on your GPS.", 2);
        			return;	
        		}
        if(!getNWGPSEnabled())
		{
				svUtils.dialogBox(this, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.", 2);
			
			return;
		}

    	TableRow rtc=((TableRow)findViewById(R.id.tablerowcontrols));
    	rtc.setVisibility(View.VISIBLE);
    	((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
    	((TextView)findViewById(R.id.txtHeader)).setText("City Selection");
    	((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
    	((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
    	
    	
    	((Button)findViewById(R.id.btn_stock_update)).setText("Choose Dealer");
    	((Button)findViewById(R.id.btn_stock_update)).setEnabled(false);
    	   	
    	
    	// A two-field row returns the id of its second field (Accuracy), so the GPS time field is
    	// that id minus one.
    	mResAccuracy=addInputRow("EditREditR","GPS Time##Accuracy",-1,"",svActionBarMenuActivity.svFieldType.ANY, 6);
    	mResGPSTime=mResAccuracy-1;
    	// Without this registration, textChangeCallback never fires and the dealer button stays
    	// disabled.
    	registerTextChange(mResGPSTime);
    	
    	
		mCity = addInputRow("EditR", "City", -1, "",svActionBarMenuActivity.svFieldType.ANY, 6);
    	mResIDAddress=addInputRow("EditH", "Address",-1,"",svActionBarMenuActivity.svFieldType.ANY, 6);
    	gButtonMap=addInputRow("ButtonC", "View Address On Map",-1,"Change Password",svActionBarMenuActivity.svFieldType.ANY, 6);
		// Stays hidden until handler message 4 confirms a fresh fix, because the map link uses the
		// stored coordinates.
		findViewById(gButtonMap).setVisibility(View.INVISIBLE);
    	mResIDMAP=addInputRow("WebView", "Remarks",-1,"",svActionBarMenuActivity.svFieldType.ANY, 6);
    	
    	prefs.edit();

    	
    	bAllowGallery=false;
    	autorunCode();
     
	  
    }


	@Override
	protected void buttonClickedCallback(int viewId) 
	{
		if(viewId==gButtonMap)
		{
			SharedPreferences prefs=getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
			// Latitude and longitude come from preferences; if either was never stored, the
			// "error" default goes into the query.
			String url="http://maps.google.co.in/?q="+prefs.getString("latitude", "error")+","+prefs.getString("longitude", "error");
			Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		}


	}

	public void autorunCode() {

		// Both delays count from this call, so location updates start after about 1 s and the
		// refresh follows about 2 s later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override public void run() {
				startLocationUpdates();

			}
		}, 1000);

		Handler handler1 = new Handler();
		handler1.postDelayed(new Runnable() {
			@Override public void run() {
				refreshGPS();

			}
		}, 3000);

	}
	
   
    
    
	@Override
	protected void startDataupdate() {
		
		loadStockData();
	
	}

	


	private void loadStockData()
    {

    	
    	// The dialog is shown and dismissed within the same call on the UI thread, around the
    	// activity launch.
    	final ProgressDialog mpdlg=new ProgressDialog(gUpdateActivity);
		mpdlg.setIndeterminate(true);
		mpdlg.setMessage("Initializing...");
		mpdlg.show();
 
    	
    	
    	SharedPreferences prefs=gUpdateActivity.getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
    	String city=prefs.getString("city", "error");
    	
    	try
    	{
    		Intent i=new Intent(gUpdateActivity,svDealerChoose.class);
        	i.putExtra("Book", svServerPaths.getTertiaryOutlets(gUpdateActivity));
        	// Filters the outlet book to rows whose column K equals the stored city, e.g. city
        	// Pune gives Select * where K='Pune'.
        	i.putExtra("Query", "Select * where K='"+city+"'");
        	gUpdateActivity.startActivity(i);
        	gIsAdding=false;
        	
    	}
    	catch(Exception e)
    	{
    		sendhandlerMessage(eDialogBoxMessage, getString(R.string.unabletoupdatedata)+e.getMessage());
			gIsAdding=false;
    	}
    	mpdlg.dismiss();
    	

    }
	
	
	@Override
	protected void showNext() 
	{
		
		SharedPreferences prefs=getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
    	String mark=prefs.getString("MarkType", "error");
		
		// Passes the stored mark type on as TargetView, then finish removes this screen from the
		// back stack.
		Intent i=new Intent(this,svCaptureGPSData.class);
    	i.putExtra("TargetView", mark);
    	startActivity(i);
        finish();
	
	}

	@Override
	protected void showBack() {
		finish();
		
	}


	@Override
		public void onSaveInstanceState(Bundle toSave) {
			super.onSaveInstanceState(toSave);
		
		}

		





	private void createMessageHandler()
	{
		// Dispatches on msg.arg1, not msg.what; the text for dialogs and status comes from the
		// "message" entry of the bundle.
		gMessageHandler=new Handler()
    	{
    		@Override
    		public void handleMessage(Message msg)
    		{
    			Bundle b=msg.getData();

    			switch(msg.arg1)
    			{

    				case 5: svUtils.dialogBox(gUpdateActivity, b.getString("message"),2);
    				break;
    				
    				// Sent by textChangeCallback once the GPS time is within two minutes of the
    				// current time.
    				case 4: ((Button)findViewById(R.id.btn_stock_update)).setEnabled(true);
    						findViewById(gButtonMap).setVisibility(View.VISIBLE);
    				break;
    				
    				case 3:
    						((Button)findViewById(R.id.btn_stock_update)).setEnabled(false);
    						break;

						case 1:
							sendStatusMessage(b.getString("message"));
							break;
						case eDialogBoxMessage:svUtils.dialogBoxNormal(gUpdateActivity, b.getString("message"));break;

						case eDialogBoxMessageMain:svUtils.dialogBox(gUpdateActivity, b.getString("message"),2);break;


    			}
    		}
    	};
			
	}

	@Override
	public void onStockMainClick(View v) 
	{
		super.onAttachedToWindow();
		int id=v.getId();
		// Ignore clicks arriving within 4 seconds of the previous one
		if(SystemClock.elapsedRealtime()-mLastClickTime<4000)
			return;
		// The timestamp is updated only for accepted clicks: with clicks at 0 s, 3 s and 5 s, the
		// 3 s click is dropped and the 5 s click passes, since 5 - 0 >= 4.
		mLastClickTime=SystemClock.elapsedRealtime();
		if(id==R.id.btn_stock_update)
		{
				// A second guard on top of the time window, cleared again by loadStockData.
				if(gIsAdding)
					return;
					
				gIsAdding=true;
				startDataupdate();
		}
		else if(id==R.id.btn_back)
		{
			showBack();
		}
		
		
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
        // Cleared so nothing routes messages through this activity after it is destroyed.
        mMessenger=null;
	}

	@Override
	protected void textChangeCallback(int viewId) 
	{
		Date gCur=new Date();

		EditText ed=(EditText)findViewById(viewId);
		String gEdDated= ed.getText().toString();
		Date gDated = null;
		try {
			// Parsing uses the default locale for month abbreviations. With a parsed time 90 s
			// before now, 90000 < 120000, so message 4 is sent. A time later than now gives a
			// negative difference and also passes. A parse failure is only logged and leaves the
			// button state unchanged.
			gDated = new SimpleDateFormat("dd-MMM-yy HH:mm:ss").parse(gEdDated);
			if(gCur.getTime()-gDated.getTime()<120000){
				sendhandlerMessage(4, "Allow Attendance");
			}

		}catch (ParseException e){
			e.printStackTrace();
		}
	}
	

	public void showStock()
    {
    	
    	SharedPreferences prefs=getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
    	String type=prefs.getString("type", "error");
    	String mark=prefs.getString("MarkType", "error");

    	int gDay=svUtilities.getDayofWeek();
    	SharedPreferences.Editor editor=prefs.edit();

		// The pre-survey opens only when all three conditions hold: type contains HPC, mark type
		// is MarkIn, and the day is Monday or Friday.
		if(type.toUpperCase().contains("HPC") && (mark.compareToIgnoreCase("MarkIn")==0) && (gDay==Calendar.MONDAY || gDay==Calendar.FRIDAY))

		{

			Intent i=new Intent(this,svAttendancePreSurvey.class);
			i.putExtra("BookName", "https://spreadsheets.google.com/feeds/list/1F-RMhk5FprvYoaPy6qxu2za0btPXaaFpWCZKuv1pjZc/1/private/full");

			i.putExtra("Mode", "UPDATE");
			startActivity(i);
			finish();
			
		}
		else
		{
			sendhandlerMessage(eDialogBoxMessageMain, "Attendance Completed.");

			// The key carries the current date, so a separate completion flag is stored for each
			// day.
			editor.putString("attcompleted"+svUtilities.getCompleteDate(), "yes");
			editor.commit();
		}
    }
	
		
	void checkSalesData()
	{
	}
	
	
}

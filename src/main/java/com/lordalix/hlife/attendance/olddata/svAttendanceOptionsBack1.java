/*
 * Runs an attendance-marking form: onCreate builds a choice list and a remarks field, then a
 * background check of yesterday's sales or the team's pending attendance decides whether Next is
 * enabled. On Next, the choice is saved and mapped to a numeric code in SharedPreferences
 * "com.lordalix.hlife.app", then checked against remarks and recent leave. Codes above 9 go
 * through showNext's streak and hours checks and then open svCaptureGPSData. Other codes trigger
 * two parallel sheet lookups and then two parallel server updates, each pair joined through bit
 * flags in gLoadValue. Background threads reach the UI only through the Handler, which routes on
 * msg.arg1.
 */
package com.lordalix.hlife.attendance.olddata;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gdata.data.spreadsheet.ListFeed;
import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svLocation.svCaptureGPSData;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class svAttendanceOptionsBack1 extends svTemplatizedInputThemed{

	boolean gIsAdding;
	/**
	 * Bit flags joined by the paired worker threads. updateAttendanceData sets 8 and 32 on success
	 * and 4 or 16 on failure; processFinalAttendance sets 2 and 4 on success and 1 or 8 on
	 * failure. Each method resets it to 0 first, so the same bits mean different things in each
	 * phase.
	 */
	private int gLoadValue;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	/**
	 * Holds the activity itself so the anonymous Runnables and the Handler can pass it as a
	 * Context or dialog owner.
	 */
	svAttendanceOptionsBack1 gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		// The Handler must exist before the Messenger wraps it. Because it is built here on the UI
		// thread, handleMessage runs there, and the workers can touch views through it.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
			
		gIsAdding = false;
		gUpdateActivity =this;
		
		((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtHeader)).setText("Attendance");

		((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);		
		((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
				
		((Button)findViewById(R.id.btn_stock_update)).setText("Next");	
		
		((Button)findViewById(R.id.btn_stock_update)).setEnabled(false);
		
		// The chosen label is later matched, ignoring case, against fixed strings in
		// loadStockData. Any label not listed there maps to code -1.
		addInputRow("ListR", "Attendance Options", R.array.attendanceoptions, "Attendance Optionss",svActionBarMenuActivity.svFieldType.COMBOFORCE);

		addInputRow("EditH","Remarks", svActionBarMenuActivity.svFieldType.ANY);	
		
		// Next stays disabled until this check sends message 4.
		checkSalesAndAttenDance();
		
	}
	
	/**
	 * Runs off the UI thread and reports only through sendhandlerMessage: 4 enables Next, 3
	 * disables it, eDialogBoxMessage shows a dialog, and 1 shows a status line. Any exception ends
	 * the check with Next still disabled.
	 */
	void checkSalesAndAttenDance()
	{
	    final ProgressDialog dia = new ProgressDialog(gUpdateActivity);
	    dia.setIndeterminate(true);
	    dia.setMessage("Checking last Day Sales");
	    dia.show();
	    
	    new Thread(new Runnable() {public void run() 
		{
			try
			{
			//find Attendance of last day
			int yesterDay=svUtilities.getDay()-1;		
			SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);	
			// Each day of the month has its own key whose value is a comma list, with the day's
			// attendance code in the first field. A missing key yields "error", which is still
			// passed through svUtils.toINT.
			String aBOTHAttendance = prefs.getString("vattbothdata"+yesterDay,"error");
			String []attendance=aBOTHAttendance.split(",");
			String aType = prefs.getString("type", "error");
			String markType = prefs.getString("MarkType", "error");
			String aCode = prefs.getString("code", "error");
			
			int aYesterdayAttendance=svUtils.toINT(attendance[0]);
			//attendance codes for which yesterday's sales must have been entered
			if( (  ((aYesterdayAttendance==10) || (aYesterdayAttendance==11)) || (aYesterdayAttendance==12) || (aYesterdayAttendance==13) || (aYesterdayAttendance==15) || (aYesterdayAttendance==21))
					&& (aType.toUpperCase().contains("HPC")) &&
					((yesterDay+1)>1))												//not First Day of Month		  
			{
			  // The sales check applies only when yesterday was a working code, the user type
			  // contains HPC, and today is not the 1st, since yesterDay+1 is today's day.
			  sendhandlerMessage(3, "Check The Sales");
				//Check Yesterday Sales
			  Calendar calendar = 			Calendar.getInstance();
			  // Calendar finds yesterday's calendar date for the query; MONTH is zero-based, hence
			  // the +1. Run on 5 June, this gives D=4 and E=6.
			  calendar.add(Calendar.DATE,-1);
			  int yesterDay1=calendar.get(Calendar.DATE);
			  int yesterMonth1=calendar.get(Calendar.MONTH)+1;
			  svUtilities.formatCompleteDateHypen(yesterDay1, yesterMonth1, calendar.get(Calendar.YEAR));
	    	  // Column A holds the user code, D the day and E the month of the sales row.
	    	  String aQuery = "Select * where A="+aCode+" AND D="+yesterDay1+" AND E="+yesterMonth1;
	    	  
	    	  ArrayList<String> headerlist = new ArrayList<String>();
	    	  ArrayList<String> valuelist = new ArrayList<String>();
	    	  svGoogleTokenServer  aServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
	          
	    	  ListFeed listFeed=aServer.getQueryData(svServerPaths.APP_SALES_DATA_CHECKVIEW, aQuery);
	    	  
	    	  dia.dismiss();
	    	  // Any non-null feed counts as sales present; the rows themselves are not inspected.
	    	  if(listFeed!=null)
	    	  {
	    		  sendhandlerMessage(4, "Allow Attendance");
	    	  }
	    	  else
	    	  {
	    		  sendhandlerMessage(eDialogBoxMessage,"No Sales found for yesterday.\nAdd Sales or 'Zero Sales' and try attendance again.");
	    	  }
			}
			else
			{
				// The team check runs only when marking in and only for user type MO. Every other
				// case is allowed at once.
				if(markType.compareToIgnoreCase("MarkOut")!=0)
				{
					if(aType.toUpperCase().compareToIgnoreCase("MO")==0)
					{
						//check whether the team members' attendance is still pending
							String aURL=null;
							if(prefs!=null)						
							{
								 aURL = prefs.getString("sheetinurl", "");						 
							}	
				    		List<String> headerlist = new ArrayList<String>();
				    		List<String> valuelist = new ArrayList<String>();
				    		//get all members whose attendance is pending....
				    		String sq="Select * where B="+aCode+" AND D=30";
				    		svGoogleTokenServer  aServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
				    		// Return values, as handled below: 1 means pending rows came back and
				    		// blocks, 2 allows, 0 is a connection failure, and anything else asks
				    		// to retry.
				    		int returnvalue = aServer.getDatafromServerQ(aURL, sq, headerlist, valuelist);
				    		dia.dismiss();
				    		if(returnvalue==1)
				    		{
				    			// The pending count divides the values by the header count. For
				    			// example, 12 values under 4 headers reports 3.
				    			sendhandlerMessage(eDialogBoxMessage,"Complete your team attendance before marking attendance.Pending Team Attendance = "+(valuelist.size()/headerlist.size()));
				    		}
				    		else if(returnvalue==2)
				    		{
				    			dia.dismiss();
				    			sendhandlerMessage(4, "Allow Attendance");
				    		}
				    		else if(returnvalue==0)
				    		{
				    			dia.dismiss();
				    			sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.Go back and try again.");
				    		}
				    		else
				    		{
				    			dia.dismiss();
				    			sendhandlerMessage(eDialogBoxMessage, "Go back and try again.");
				    		}
					}		    		
					else
					{
					dia.dismiss();
					sendhandlerMessage(4, "Allow Attendance");
					}
				}
				else
				{
				dia.dismiss();
				sendhandlerMessage(4, "Allow Attendance");
				}
			}
		}
		catch(Exception eee)
		{
			dia.dismiss();
			// Routed to sendStatusMessage rather than a dialog.
			sendhandlerMessage(1,"Unable to check Sales data."+eee.getMessage());
		}
		}}).start();  
	}
	
	/**
	 * Triggered by Next. autoCheck runs first, and any non-empty message it returns stops the flow
	 * in a dialog.
	 */
	private void startDataupdate()
	{
		SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		String aCheck=autoCheck();
		if(aCheck.length()>0)
		{
			sendhandlerMessage(eDialogBoxMessage,aCheck);
			return;
		}
		prefsEditor.putString("vattendancetype",((RadioButton)findViewById(((RadioGroup)findViewById(101)).getCheckedRadioButtonId())).getText().toString());
		prefsEditor.putString("vattendanceremarks",((EditText)findViewById(103)).getText().toString());
		// commit writes synchronously, so loadStockData, which rereads these keys from prefs, sees
		// the new values.
		prefsEditor.commit();
		loadStockData();
	}
	
	private void autofill(){
		 SharedPreferences globalprefs = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);

	}

	private int mAttendanceCode;
	/**
	 * Turns the saved label into a numeric code, validates it, and then either hands over to
	 * showNext for codes above 9 or sends message 6 to start updateAttendanceData.
	 */
	private void loadStockData()
	{
		try
		{
		 SharedPreferences globalprefs = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
		 String aCode = "error";
		 String aCurrentName="error";
		 if(globalprefs!=null)
		 {
			 aCode = globalprefs.getString("code", "error");
			 globalprefs.getString("outletname", "error");
			 globalprefs.getString("outletcode", "error");
			 globalprefs.getInt("sssid", -1);
			 aCurrentName = globalprefs.getString("name", "error");
		 }	 
		 
		 String aAttendanceType=globalprefs.getString("vattendancetype", "error");
		 String aRemarks=globalprefs.getString("vattendanceremarks", "error");
		 Editor editor = globalprefs.edit();
		 int aAttendCode=-1;

		 // Unlisted labels keep -1. For example, "Sick Leave" becomes 7 and "Present On Own
		 // Will[Not Taking off]" becomes 23.
		 if(aAttendanceType.compareToIgnoreCase("Present")==0)
	    	aAttendCode=10;
	    else if(aAttendanceType.compareToIgnoreCase("Present Without Photo")==0)
	    	aAttendCode=11;
	    else if(aAttendanceType.compareToIgnoreCase("Casual Leave")==0)
	    	    aAttendCode=5;
	     else if(aAttendanceType.compareToIgnoreCase("Priviledge Leave")==0)
		    	aAttendCode=6;
		    else if(aAttendanceType.compareToIgnoreCase("Sick Leave")==0)
		    	aAttendCode=7;
	     else if(aAttendanceType.compareToIgnoreCase("Comp-Off")==0)
		    	aAttendCode=21;
		    else if(aAttendanceType.compareToIgnoreCase("Half Day")==0)
		    	aAttendCode=3;
		    else if(aAttendanceType.compareToIgnoreCase("Weekly Off")==0)
		    	aAttendCode=2;
		    else if(aAttendanceType.compareToIgnoreCase("Training")==0)
		    	aAttendCode=13;
		    else if(aAttendanceType.compareToIgnoreCase("Holiday")==0)
		    	aAttendCode=1;
		    else if(aAttendanceType.compareToIgnoreCase("Market/Outlet Close")==0)
		    	aAttendCode=4;
		    else if(aAttendanceType.compareToIgnoreCase("Team Meeting")==0)
		    	aAttendCode=12;
		    else if(aAttendanceType.compareToIgnoreCase("Present On Own Will[Not Taking off]")==0)
		    	aAttendCode=23;
		    
		 mAttendanceCode=aAttendCode;
		 // Stored in prefs because showNext and the worker threads read "vattendancecode" from
		 // there, not from the field.
		 editor.putInt("vattendancecode", aAttendCode);
		 editor.commit();
		 // Only Present (10) may be sent without remarks; for example, Present Without Photo (11)
		 // with empty remarks is stopped here.
		 if(aRemarks.length()<1 && (aAttendCode!=10) )
		 {
			sendhandlerMessage(eDialogBoxMessage,"Please enter details in message.");
				return;
		 }
		 
		 // Codes 10 and above skip the leave check and the server-update path; showNext continues
		 // with GPS capture instead.
		 if(aAttendCode>9)
		 {
			 showNext();
			 return;
		 }
		 
		 //count leave days among the last two days
	if(globalprefs.getInt("vattendancecode", -1)<10)
	{
			 // Code -1, from an unlisted label, also passes the <10 test, so it gets this leave
			 // check too.
			 int nLeaveCount=0;
			 int aDay=svUtilities.getDay();
			 // Reads the keys for day aDay-2 and aDay-1, the two days before today. On day 5 that
			 // is keys 3 and 4. Days before the 1st give keys 0 or below, which fall back to "0".
			 for(int i=aDay-3;i<aDay-1;i++)
			 {
				 String aBOTHAttendance = globalprefs.getString("vattbothdata"+(i+1),"0");
				 String []attendance=aBOTHAttendance.split(",");
				 int anAttendance=svUtils.toINT(attendance[0]);
				 // Codes 21, 17, 2, 4, 29 and 30 are listed only to do nothing, the same as any
				 // unlisted code; only 5, 6 and 7 count.
				 switch(anAttendance)
				 {
				 	case 21:
				 	case 17:
				 	case 2:
				 	case 4:
				 	case 29:
				 	case 30:
					 break;
				 	case 5:
				 	case 6:
				 	case 7:
				 		nLeaveCount++;
						 break;
				 }
			 }
			 // Both of those days must be leave codes 5, 6 or 7 to block.
			 if(nLeaveCount>=2)
			 {
					sendhandlerMessage(eDialogBoxMessage,"You have already marked leave on last two days.You cannot mark more leaves online. Send mail for approval.");
					return;
			 }
	}
		 globalprefs.getString("MarkType", "error");			
		 // Message 6 makes the Handler call updateAttendanceData on the UI thread.
		 sendhandlerMessage(6, "");

			 
		} catch (Exception eee) {
			sendhandlerMessage(eDialogBoxMessage,	"Unable to update data."+ eee.getMessage());
		}
	}
	
    /**
     * Starts two lookups in parallel, one on the in/out sheet and one on the monthly sheet. Each
     * saves this user's row index under a key ending in today's complete date. Only when both
     * succeed does checkLoading send message 5 to go on to processFinalAttendance.
     */
    void updateAttendanceData()
    {
	    final ProgressDialog dia = new ProgressDialog(gUpdateActivity);
	    dia.setIndeterminate(true);
	    dia.setMessage("Initializing...");
	    dia.show();
	    
	    // Cleared before either thread starts, so leftover bits from an earlier run cannot satisfy
	    // checkLoading.
	    gLoadValue=0;
	    
	    //Look up this user's row on the in/out attendance sheet
	    new Thread(new Runnable() {public void run() 
		{		    			    		 
			SharedPreferences globalprefs = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);			
			String markType = globalprefs.getString("MarkType", "error");
			String aCode = globalprefs.getString("code", "error");
			String aURL = globalprefs.getString("sheetinurl", "");
			// Marking out reads the out sheet; every other MarkType value, including "error", uses
			// the in sheet.
			if(markType.compareToIgnoreCase("MarkOut")==0)
			{
				aURL = globalprefs.getString("sheetouturl", "");
			}
			
    		svGoogleTokenServer  aServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
    		ListFeed listfeed=aServer.getQueryData(aURL, "Select * where A="+aCode);
    		 if(listfeed==null)
    		 {
    			 dia.dismiss();
    			 sendhandlerMessage(eDialogBoxMessage, "No Data for this ID on Attendance Server");
    			 gLoadValue|=4;
    			 return;
    		 }
    		 List<String> headerlist = new ArrayList<String>();
    		 List<String> valuelist = new ArrayList<String>();
    		 svUtils.convertListFeed(listfeed, headerlist, valuelist);
    		 // Index 3 is column D of the first returned row. Anything other than "30" means this
    		 // side is already marked.
    		 if(valuelist.get(3).compareToIgnoreCase("30")!=0)//D
    		 {
    			 dia.dismiss();
    			 sendhandlerMessage(eDialogBoxMessage, "Attendance Already Marked");
    			 gLoadValue|=4;
    			 return;
    		 }
    		 
    		 // The last value of the first row is read as its row number and saved one lower; for
    		 // example, 42 is stored as 41.
    		 int aRowIndex=svUtils.toINT(valuelist.get(headerlist.size()-1));
    		 Editor editor = globalprefs.edit();
    		 editor.putInt("AttendanceRow"+svUtilities.getCompleteDate(), (aRowIndex-1));
    		 editor.commit();

    		 editor=null;
    		 dia.dismiss();  
    		 
    		 
    		 // Both threads lock the activity before setting their bit and testing, so whichever
    		 // finishes second sees both bits and fires the next step once.
    		 synchronized(svAttendanceOptionsBack1.this)
    		 {
    		 gLoadValue|=8;
    		 checkLoading(dia);
    		 }
		}}
    ).start();	    	
    		
			    // A second dialog is used for the second thread; the first thread dismisses dia
			    // and this one dismisses diaWS.
			    ProgressDialog diaWS = new ProgressDialog(gUpdateActivity);
			    diaWS.setIndeterminate(true);
			    diaWS.setMessage("Initializing...");
			    diaWS.show();
			    
			    //Look up this user's row on the monthly attendance sheet
			    new Thread(new Runnable() {public void run() 
				{		    			
		   			int aDay =svUtilities.getDay();
		    		
					SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
										
					String markType = prefs.getString("MarkType", "error");
					String aRemarks = prefs.getString("vattendanceremarks", "error");
					int aAttendCode = prefs.getInt("vattendancecode", -1);					
			        // The monthly sheet URL comes from "attendanceboth" with "1/private/full"
			        // replaced by the current month; for month 6 it becomes "6/private/full".
			        String aWSURL = prefs.getString("attendanceboth","0").replace("1/private/full",svUtilities.getMonth()+"/private/full");
					String aCode = prefs.getString("code", "error");
					String aSq="Select * where A="+aCode;

		    		svGoogleTokenServer  aServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
		    		ListFeed listfeed=aServer.getQueryData(aWSURL, aSq);

		   			 if(listfeed==null)
		   			 {
		   				try {diaWS.dismiss();}catch(Exception eeee){}
		    			 sendhandlerMessage(eDialogBoxMessage, "No Data for this ID on Attendance Server");
		    			 gLoadValue|=16;
		    			 return;
		   			 }
		    		 List<String> headerlist = new ArrayList<String>();
		    		 List<String> valuelist = new ArrayList<String>();
		    		 svUtils.convertListFeed(listfeed, headerlist, valuelist);
		    		 //check if current handler available
		    		 String []attendance=valuelist.get(aDay+1).split(",");
		    		 // Field 0 holds the mark-in entry and field 2 the mark-out entry.
		    		 int aIndexForI=0;
		    		 if(markType.compareToIgnoreCase("MarkOut")==0)
		    		{
		    		 aIndexForI=2;
		    		}
		    		 // Only a six-field cell is tested for "30"; a cell of any other shape is
		    		 // treated as not yet marked.
		    		 if(attendance.length==6)
		    		 {
		    			 if(attendance[aIndexForI].compareToIgnoreCase("30")!=0)
		    			 {
		    				 //Already an Attendance ID Available...Duplicate..
		    				 try {diaWS.dismiss();}catch(Exception eeee){}
			    			 sendhandlerMessage(eDialogBoxMessage, "Attendance Already Marked");
			    			 gLoadValue|=16;
			    			 return;
		    			 }
		    		}
		    		 int aRowIndex=svUtils.toINT(valuelist.get(headerlist.size()-1));
		    		 Editor editor = prefs.edit();
		    		 editor.putInt("AttendanceMain"+svUtilities.getCompleteDate(), (aRowIndex-1));
		    		 editor.commit();
		    		 editor=null;    
		    		 synchronized(svAttendanceOptionsBack1.this)
		    		 {
		    		 gLoadValue|=32;
		    		 checkLoading(dia);
		    		 }
		    		 diaWS.dismiss();
				}}
		    ).start();  
    		 
    		 
    		 
    }
    
    /**
     * Fires only when both success bits, 8 and 32, are set. The failure bits 4 and 16 never match,
     * so one failed lookup stops the chain. The text sent with message 5 is not read by the
     * Handler.
     */
    private void checkLoading(ProgressDialog diaLog)
    {
    	if((gLoadValue&8)==8 && (gLoadValue&32)==32)
    	{
    		sendhandlerMessage(5,"Attendance Already Marked");
    	}
    }
    
    /**
     * Sends the chosen code and remarks to the server twice in parallel, once with final argument
     * "0" and once with "MAIN", and reports completion only when both return 1.
     */
    void processFinalAttendance()
    {
    	final ProgressDialog dia = new ProgressDialog(gUpdateActivity);
	    dia.setIndeterminate(true);
	    dia.setMessage("Initializing...");
	    dia.show();
	    
	    gLoadValue=0;
	    	new Thread(new Runnable() {public void run() 
			{		    			    		 
				SharedPreferences globalprefs = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);			
				String markType = globalprefs.getString("MarkType", "error");
				String aCode = globalprefs.getString("code", "error");
	
				String remarks= globalprefs.getString("vattendanceremarks", "error");
				int attendancecode= globalprefs.getInt("vattendancecode", -1);
				
				//Update Attendance Record in Server
				int result=	svMobileServer.setAttendancebyUser(mMessenger, "", attendancecode, "Attendance Marked : "+remarks, gUpdateActivity,null, aCode, aCode, markType, "0");

				// 1 is the only result treated as success; the failing thread dismisses the shared
				// dialog and shows its own message.
				if(result==1)
				{
					synchronized(svAttendanceOptionsBack1.this)
					{
					gLoadValue|=2;
					checkFinalLoading(dia);
					}
				}
				else
				{
					try {dia.dismiss();}catch(Exception eeee){}
					sendhandlerMessage(eDialogBoxMessage, "Unable to mark Attendance.");
					gLoadValue|=1;
				}			
			}}
	    	).start();

	    	new Thread(new Runnable() {public void run() 
			{		    			    		 
				String month = svUtilities.getMonth();
				svUtilities.getDay();
				
				SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
										
				String markType = prefs.getString("MarkType", "error");
				String aRemarks = prefs.getString("vattendanceremarks", "error");
				int aAttendCode = prefs.getInt("vattendancecode", -1);					
				
				prefs.getString("attendanceboth","0").replace("1/private/full",month+"/private/full");
		
				
				String aCode = prefs.getString("code", "error");

				// Same call as the first thread, but with a "Photograph Sent" remark prefix and
				// "MAIN" as the last argument.
				int result=	svMobileServer.setAttendancebyUser(mMessenger, "", aAttendCode, "Photograph Sent : "+aRemarks, gUpdateActivity,null, aCode, aCode, markType, "MAIN");

				if(result==1)
				{
					synchronized(svAttendanceOptionsBack1.this)
					{
					gLoadValue|=4;
					checkFinalLoading(dia);
					}
				}
				else
				{
					try {dia.dismiss();}catch(Exception eeee){}
					sendhandlerMessage(eDialogBoxMessage, "Unable to mark Attendance.");
					gLoadValue|=8;
				}			
			}}
	    	).start();

    }
    /**
     * Needs both success bits, 2 and 4. If either call fails, no completion dialog appears, even
     * if the other call succeeds.
     */
    void checkFinalLoading(ProgressDialog diaLog)
    {
    	if((gLoadValue&2)==2 && (gLoadValue&4)==4)
    	{
    		try {diaLog.dismiss();}catch(Exception eeee){}
    		sendhandlerMessage(eDialogBoxMessage,"Attendance Completed");
    	}
    }
    

	/**
	 * Runs the final checks for present-type codes: a six-day work streak, the two-day leave limit
	 * for codes below 10, and, for HPC mark-out, a minimum-hours rule. Passing all of them opens
	 * svCaptureGPSData and closes this screen.
	 */
	protected void showNext(){
		SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
		String markType = prefs.getString("MarkType", "error");			
		String aType = prefs.getString("type", "error");					
		int aAttendCode = prefs.getInt("vattendancecode", -1);					

		// Only 10 to 19 are streak-checked, so Comp-Off (21) and Present On Own Will (23) bypass
		// it.
		if(aAttendCode>9 && aAttendCode<20)
		 {
			//Count working days among the last six days
			 int nWorkCount=0;
			 int aDay=svUtilities.getDay();
			 // The loop reads keys aDay-5 through aDay, which includes today. On day 10 that is
			 // keys 5 to 10; keys below 1 fall back to "0".
			 for(int i=aDay-6;i<aDay;i++)
			 {
				 String aBOTHAttendance = prefs.getString("vattbothdata"+(i+1),"0");
				 String []attendance=aBOTHAttendance.split(",");
				 int anAttendance=svUtils.toINT(attendance[0]);
				 switch(anAttendance)
				 {
				 	case 2:
					 case 4:
					 case 5:
					 case 6:
					 case 7:
					 case 17:
					 case 30:
						 break; 
				 	case 3:
				 	case 10:
				 	case 11:
				 	case 12:
				 	case 13:
				 	case 21:
				 	case 29:
				 		nWorkCount++;
						 break;
				 }
			 }
			 // Blocks only when all six days hold work codes; one leave, off or unlisted day
			 // breaks the streak.
			 if(nWorkCount==6)
			 {
				 // runOnUiThread runs the dialog at once when already on the UI thread and posts
				 // it otherwise.
				 runOnUiThread(new Runnable() {public void run() {
					 svUtils.dialogBoxNormal(gUpdateActivity, "You have marked yourself present for the past six days.Please take leave or use the option 'Present on own will' and mark again (present on will=not taking off)");
				 }});
					return;
			 }
		 }
		 
		 //count leave days among the last two days
		 if(prefs.getInt("vattendancecode", -1)<10)
		 {
				 // This window reads keys aDay-1 and aDay, meaning yesterday and today. When
				 // entered from loadStockData the code is above 9, so this block does not run on
				 // that path.
				 int nLeaveCount=0;
				 int aDay=svUtilities.getDay();
				 for(int i=aDay-2;i<aDay;i++)
				 {
					 String aBOTHAttendance = prefs.getString("vattbothdata"+(i+1),"0");
					 String []attendance=aBOTHAttendance.split(",");
					 int anAttendance=svUtils.toINT(attendance[0]);
					 switch(anAttendance)
					 {
					 	case 21:
					 	case 2:
					 	case 17:
					 	case 4:
					 	case 29:
					 	case 30:
						 break;
					 	case 5:
					 	case 6:
					 	case 7:
					 		nLeaveCount++;
							 break;
					 }
				 }
				 if(nLeaveCount>=2)
				 {
						runOnUiThread(new Runnable() {public void run() {
							
							 svUtils.dialogBoxNormal(gUpdateActivity, "You have already marked leave on last two days You cannot mark more leaves online. Send mail for approval");
						}});
						return;
				 }
		 } 
		 
		//Special check for HPC Mark Out before 8 hours reached
		 if(markType.compareToIgnoreCase("MarkOut")==0)			
		 {
			 // The hours rule applies only to user types HPC and Super-Ref-HPC when marking out.
			 if(aType.toUpperCase().compareToIgnoreCase("HPC")==0 || aType.toUpperCase().compareToIgnoreCase("Super-Ref-HPC")==0)
			 {
				 int aDay=svUtilities.getDay();
	        	String aBOTHdata = prefs.getString("vattbothdata"+aDay,"0");
	        	String []attData=aBOTHdata.split(",");
	        	// Today's record must carry a second comma field in H:M form holding the mark-in
	        	// time.
	        	String aMarkIntime = attData[1];
	        	String aTimeIN[]=aMarkIntime.split(":");
	        	// Traced: in at 9:30 gives 9*3600+30 = 32430, and 15:45 now gives 54045.
	        	// (54045-32430)/3600 truncates to 6, which is between 0 and 8, so the warning
	        	// shows.
	        	int aInSecs=(Integer.parseInt(aTimeIN[0])*60*60)+(Integer.parseInt(aTimeIN[1]));
	        	String aCurTime=svUtilities.getFormattedTime() ;
	        	String aTimeOut[]=aCurTime.split(":");
	        	int aOutSecs=(Integer.parseInt(aTimeOut[0])*60*60)+(Integer.parseInt(aTimeOut[1]));
	        	int aTimeSpent=(aOutSecs-aInSecs)/3600;
	        	// A result of 0 or below is not blocked.
	        	if(aTimeSpent<8 && aTimeSpent>0)
	        	{
	        		runOnUiThread(new Runnable() {public void run() {
						
						 svUtils.dialogBoxNormal(gUpdateActivity, "You have worked less than 8 hours today.You will be marked Half Day if you mark out now.You need to select half day or mark after eigth hours.");
					}});
					return;
	        	}
				 
			 }
		 }

		
		// The mark type travels as "TargetView"; finish() removes this screen from the back stack.
		Intent myIntent = new Intent(this,svCaptureGPSData.class);
		myIntent.putExtra("TargetView", markType);
    	startActivity(myIntent);
    	finish();
		return;
	}

	protected void showBack(){
		finish();		
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Routes on msg.arg1, with any text read from the "message" key of the data bundle; codes not
	 * listed are ignored.
	 */
	private void createMessageHandler()
	{
		gMessageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Bundle data1 = msg.getData();
				switch(msg.arg1){
			    case eDialogBoxMessage:
			    	svUtils.dialogBoxNormal(gUpdateActivity, data1.getString("message"));
			    	break;
			    case 6:
			    	updateAttendanceData();
			    	break;
			    case 5:
			    	processFinalAttendance();
			    	break;
			    case 4:
					((Button)findViewById(R.id.btn_stock_update)).setEnabled(true);
				break;
			    case 3:
					((Button)findViewById(R.id.btn_stock_update)).setEnabled(false);
				break;
			    case 1:
			    	sendStatusMessage(data1.getString("message"));
			    	break;
		}
		}
		};
	}

	/**
	 * Clicks within 2000 ms of the last accepted one are dropped, which keeps a double tap from
	 * starting the flow twice.
	 */
	public void onStockMainClick(View v) {
		 super.onAttachedToWindow();
		 if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
             return;
         mLastClickTime = SystemClock.elapsedRealtime();
	        switch (v.getId()) {

            case R.id.btn_back:              
            	showBack();                
            	break;            
  		case R.id.btn_stock_update:
             startDataupdate();
          
            break;
	        }
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cleared on destroy; worker threads still running afterwards read this field when they
		// build their servers.
		mMessenger=null;
	}


	void checkSalesData() {
		
	}



}

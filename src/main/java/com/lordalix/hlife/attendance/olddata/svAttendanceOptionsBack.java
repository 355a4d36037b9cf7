/*
 * Lets the user mark attendance from a list of options plus remarks. The Capture GPS button starts
 * disabled and is enabled only after a background check of stored data posts handler message 4.
 * Pressing the button validates the form and stores the option and remarks in shared preferences.
 * loadStockData then reads them back on a background thread, maps the option to a numeric code,
 * insists on remarks unless the code is 10, and submits through
 * svMobileServer.setAttendancebyUser. The handler acts on arg1: 1 shows status text, 3 and 4
 * disable and enable the button, and eDialogBoxMessage shows a dialog.
 */
package com.lordalix.hlife.attendance.olddata;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svLocation.svCaptureGPSData;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svAttendanceOptionsBack extends svTemplatizedInputThemed 
{
	

	List<String> gHeaderlist= new ArrayList<String>();	
	List<String> gModellist= new ArrayList<String>();	
	
	boolean gIsAdding;
	
	svAttendanceOptionsBack gUpdateActivity;
	
	 

	/**
	 * Code from the last submission, also stored as "vattendancecode".
	 */
	private int mAttendanceCode;


	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The Messenger wraps the handler present when it is built, so the handler is created
		// first.
		createMessageHandler();
		mMessenger=new Messenger(gMessageHandler);		
		
		gIsAdding=false;
		gUpdateActivity=this;		
		
		
		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Attendance");	
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);	
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);	
		

      
        ((Button) findViewById(R.id.btn_stock_update)).setText("Capture GPS");

        ((Button) findViewById(R.id.btn_stock_update)).setEnabled(false);

        
		// The option list is a forced combo filled from attendanceoptionsmarkout; the remarks
		// field accepts any text.
		addInputRow("ListR","Attendance Options", R.array.attendanceoptionsmarkout,"Attendance Optionss", svActionBarMenuActivity.svFieldType.COMBOFORCE);			
		addInputRow("EditH","Remarks",svActionBarMenuActivity.svFieldType.ANY);	
		

		// This check is the only path in this class that enables the Capture GPS button.
		checkSalesAndAttenDance();
		

		
		
	}
	
	
	/**
	 * On a background thread, reads the value stored for the previous day under "vattbothdata"
	 * plus that day number (day 15 reads "vattbothdata14"). It then posts message 4 to enable the
	 * button. If anything throws, it posts the error text as status and the button stays disabled.
	 */
	void checkSalesAndAttenDance()
	{
		
		
		
		final ProgressDialog dlg = new ProgressDialog(gUpdateActivity);
		dlg.setIndeterminate(true);
		dlg.setMessage("Checking last Day Sales");
		dlg.show();
			

		
		Thread thread = new Thread(new Runnable(){
		    @Override
		    public void run() 
		    {
		    	
		    	
		    	try
		    	{

		    		int date=svUtilities.getDay();
		    		date=date-1;
		    		

		    		SharedPreferences pref=getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		    		
		    		// A missing key gives "error", which still splits into one element, so
		    		// values[0] exists.
		    		String temp=pref.getString("vattbothdata"+date, "error");

		    		String[] values=temp.split(",");
		    		
		    		String UserType= pref.getString("type","error");
		    		String MarkType= pref.getString("MarkType","error");
		    		String Code= pref.getString("code","error");
		    		String AttendanceCode=values[0];
		    		svUtils.toINT(AttendanceCode);
		    		
		    		dlg.dismiss();
		    		sendhandlerMessage(4, "Allow Attendance");

				
				}
				catch(Exception e)
				{
	    			dlg.dismiss();
					sendhandlerMessage(1, "Unable to check Sales data."+e.getMessage());
					
				}		    		
		    	
		    }
		    
		  });
		  thread.start();		
		
		
	}	

	
	
	/**
	 * Stops with a dialog if autoCheck returns a non-empty message. Otherwise it reads the checked
	 * option through radio group id 101 and the remarks through view id 103, stores both, and
	 * starts the submission.
	 */
	private void startDataupdate()
	{
    	SharedPreferences pref=getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
    	
    	SharedPreferences.Editor editor = pref.edit();	
    	
    	String res=autoCheck();
    	if(res.length()>0)
    	{
    		sendhandlerMessage(eDialogBoxMessage,res);	
			return;
    		
    	}
    	
    	RadioGroup  rgp=(RadioGroup)findViewById(101);
    	int what=rgp.getCheckedRadioButtonId();	
		String status = ((RadioButton)findViewById(what)).getText().toString();

    	editor.putString("vattendancetype", status);
		EditText mEditText=(EditText) findViewById(103);	
    	editor.putString("vattendanceremarks", mEditText.getText().toString());
    	// The values are written before loadStockData starts, since that thread reads them back
    	// under the same keys.
    	editor.commit();
    	
    	
    	loadStockData();
    		
		
	}
	
	
	private void autofill() 
	{
    	SharedPreferences pref=getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
    	
		
	}	
	
	
	/**
	 * Submits the stored attendance on a background thread behind an indeterminate dialog; each
	 * outcome dismisses the dialog and reports through a dialog message.
	 */
	private void loadStockData() 
	{
        
		
		final ProgressDialog dlg = new ProgressDialog(gUpdateActivity);
		dlg.setIndeterminate(true);
		dlg.setMessage("Initializing...");
		dlg.show();
		
		
		Thread thread = new Thread(new Runnable(){
		    @Override
		    public void run() 
		    {
		    	
		    	
		    	try
		    	{
		    	 	SharedPreferences pref=null;
		    	 	
		    	 	String code=null;

		    		 pref=getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		    		
					if(pref!=null)
					{		    		

						code=pref.getString("code", "error");

					}			    		
					
					// Missing keys yield "error", which matches no option below and so gives code
					// -1.
					String vattendancetype= pref.getString("vattendancetype", "error");
					String vattendanceremarks= pref.getString("vattendanceremarks", "error");
						
				

		
		    		
					SharedPreferences.Editor editor = pref.edit();	
					
			    	int ncode;
			    	// Matching ignores case, so "present" also gives 10. Any text not listed,
			    	// including the "error" default, gives -1.
			    	if(vattendancetype.compareToIgnoreCase("Present")==0)
			    	{
			    		ncode=10;	
			    	}	
			    	
			    	else if(vattendancetype.compareToIgnoreCase("Present Without Photo")==0)
			    	{
			    		ncode=11;	
			    	}	
			    	
			    	else if(vattendancetype.compareToIgnoreCase("Casual Leave")==0)
			    	{
			    		ncode=5;	
			    	}	
			    	
			    	else if(vattendancetype.compareToIgnoreCase("Comp-Off")==0)
			    	{
			    		ncode=21;	
			    	}
			    	
			    	else if(vattendancetype.compareToIgnoreCase("Half Day")==0)
			    	{
			    		ncode=3;	
			    	}
			    	
			    	else if(vattendancetype.compareToIgnoreCase("Weekly Off")==0)
			    	{
			    		ncode=2;	
			    	}
			    	
			    	else if(vattendancetype.compareToIgnoreCase("Training")==0)
			    	{
			    		ncode=13;	
			    	}
			    	
			    	else if(vattendancetype.compareToIgnoreCase("Holiday")==0)
			    	{
			    		ncode=1;	
			    	}
			    	
			    	else if(vattendancetype.compareToIgnoreCase("Market Close")==0)
			    	{
			    		ncode=4;	
			    	}
					
			    	else if(vattendancetype.compareToIgnoreCase("Team Meeting")==0)
			    	{
			    		ncode=12;	
			    	}

			    	else if(vattendancetype.compareToIgnoreCase("Work From Home")==0)
			    	{
			    		ncode=25;	
			    	}	
			    	
			    	else if(vattendancetype.compareToIgnoreCase("Sick with Covid")==0)
			    	{
			    		ncode=26;	
			    	}

					
			    	else
			    	{
			    		ncode=-1;	
			    	}		

			    	mAttendanceCode=ncode;
			    	editor.putInt("vattendancecode",mAttendanceCode);
					
			    	editor.commit();
			    	
			    	
			    	// Remarks are required for every code but 10. For example, "Half Day" (3) with
			    	// empty remarks stops here and nothing is sent.
			    	if(vattendanceremarks.length()<1 && mAttendanceCode!=10)
			    	{
			    		dlg.dismiss();	
						
						sendhandlerMessage(eDialogBoxMessage,"Please enter details in message.");
						return;    		
			    	}
			    	
			    	String MarkType= pref.getString("MarkType","error");
			    	
					// A return of 1 is treated as success; the user code is passed twice, together
					// with the stored MarkType and "All".
					if(svMobileServer.setAttendancebyUser(mMessenger, "",mAttendanceCode, vattendanceremarks,gUpdateActivity,null, code,code,MarkType,"All")==1)
					{	
			    		dlg.dismiss();	
						
						sendhandlerMessage(eDialogBoxMessage,"Record logged.Thank you.");
						
						gIsAdding=false;
						


					}						
					
					else
					{
			    		dlg.dismiss();	
						
						sendhandlerMessage(eDialogBoxMessage,"Attendance Not Marked.");
						gIsAdding=false;

						
						
					}
					
		    	
		    		
				}
				catch(Exception e)
				{	
					// Any exception, including a server failure, shows its message appended to the
					// update error.
					sendhandlerMessage(eDialogBoxMessage,"Unable to update data."+e.getMessage());
		    		dlg.dismiss();	

				}
		    	
		    }
		    
		  });
		  thread.start();

		
		
	}			

	
	

	 
	
    /**
     * Opens svCaptureGPSData with the stored MarkType as TargetView and finishes this screen, so
     * going back does not return here.
     */
    protected void	showNext()
    {

    	SharedPreferences pref=getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
    	String MarkType= pref.getString("MarkType","error");
	
  		Intent perIntent = new Intent(this, svCaptureGPSData.class);
  		perIntent.putExtra("TargetView",MarkType);
		startActivity(perIntent);				
		  
        finish();
		  
    }	
    
    


	protected void	showBack()
	{

        finish();
	}    
	
 	
	
	/**
	 * Nothing beyond the superclass state is saved.
	 */
	@Override
	public void onSaveInstanceState(Bundle icicle) {
	    super.onSaveInstanceState(icicle);
	}
	

	
	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) 
			{
				Bundle b = msg.getData();
				
				switch (msg.arg1) 
				{
				case 1:				
					sendStatusMessage(b.getString("message"));
					break;
					
				case 3:				
					((Button) findViewById(R.id.btn_stock_update)).setEnabled(false);
					break;		
					
				case 4:				
					((Button) findViewById(R.id.btn_stock_update)).setEnabled(true);
					break;						
					
				case eDialogBoxMessage:
					svUtils.dialogBoxNormal(gUpdateActivity,b.getString("message"));
					
					break;
				}
			}


		};
	}	

	
	/**
	 * Clicks less than 2000 ms after the last accepted one are ignored. With an accepted click at
	 * 10000 ms, a click at 11500 is dropped and one at 12000 is accepted. mLastClickTime changes
	 * only on accepted clicks.
	 */
	public void onStockMainClick(View v) 
	{
		super.onAttachedToWindow();	
		int id = v.getId();
		
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
        {
            return;
        }    		
        
        mLastClickTime = SystemClock.elapsedRealtime();		
        	
        
        
        switch (id)
        {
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
        // Clears the messenger field when the screen is destroyed.
        mMessenger=null;
 
	}	

	void checkSalesData()
	{
	}

}

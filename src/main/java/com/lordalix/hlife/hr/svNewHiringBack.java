/*
 * Builds a new-hire entry form as a table of labelled text fields and drop-downs, then validates
 * it and sends it to the server as one record. onCreate lays the rows out in a fixed order and
 * takes the outlet code from the launching intent or the saved state. A click on the update button
 * starts a worker thread that reads each control back by numeric id, checks it and fills two
 * parallel key and value lists. The worker posts messages instead of touching views, and the
 * handler built in onCreate shows them on the UI thread. The gIsAdding flag keeps a second
 * submission from starting while one is running.
 */
package com.lordalix.hlife.hr;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.template.svUITemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class svNewHiringBack extends svUITemplate {
	

	List<String>         	gModellist;
	/**
	 * Set true when a submission thread starts and reset to false on every exit of that thread, so
	 * repeated taps cannot send the same hire twice.
	 */
	boolean                 gIsAdding;
	
	/**
	 * Reference to this activity, used from anonymous classes for the handler's dialog and for the
	 * table-building calls.
	 */
	svNewHiringBack 		gUpdateActivity;	
	/**
	 * Form table created with 100 as its starting id, which the submission thread relies on when
	 * it looks up controls by number.
	 */
	svTable  				mStockViewTable;
	String                  gOutlet;
	
	
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_table_fixed);
		gModellist=new ArrayList<String>();
		
		// The handler must exist before the Messenger that wraps it; it is created here on the UI
		// thread, so its messages are handled there.
		createMessageHandler();
		mMessenger=new Messenger(gMessageHandler);
		gIsAdding=false;
		
		
		Bundle extras;   
		// A fresh start reads the outlet from the intent; after recreation it comes from the
		// bundle written in onSaveInstanceState.
		if(savedInstanceState==null){
			   extras = getIntent().getExtras();	       
		}
		else{	       
			   extras=savedInstanceState;	       
		}
		
		
		if(extras.containsKey("outlet"))
			gOutlet=extras.getString("outlet");
		
		// The stored employee code feeds the temp code row below and falls back to "99999" when
		// none is stored.
		SharedPreferences pref=getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		String uin = null,uname=null,outletname = null;
		if(pref!=null)
		{
			uin = pref.getString("code", "99999");
			uname=pref.getString("name", "error");
			outletname=pref.getString("outletname", "error");

		}
		
		
		gUpdateActivity=this;
		
		mStockViewTable=new svTable(gUpdateActivity,100,R.id.layout_stock_table);
		
		
		TextView txtHeader=(TextView) findViewById(R.id.TextView01);
		
		


		// Rows are added in the exact order the submission thread reads them by id; the ids it
		// uses go up by three per row, so moving, adding or removing a row here shifts the id of
		// every later control.
		mStockViewTable.createRow();
		mStockViewTable.addView("Temp Code",Color.BLACK);
		// Temp code is "A", the employee code, the current date-time and a closing "A"; for code
		// 123 it starts "A123" and ends with "A". It is shown read-only and later sent as uin.
		mStockViewTable.addView("A"+uin+svUtilities.getCompleteDateTime()+"A",Color.BLACK);
		mStockViewTable.addRow();
		
		{		
			String OptionValues[] =new String[5];
			OptionValues[0]="Trainee ISA";
			OptionValues[1]="Junior ISA";
			OptionValues[2]="ISA";
			OptionValues[3]="TL";
			OptionValues[4]="FFH";
			
			
			gUpdateActivity.mStockViewTable.createRow();
			gUpdateActivity.mStockViewTable.addView("Type  ",Color.BLACK);
			gUpdateActivity.mStockViewTable.addComboBox(OptionValues, Color.BLACK);
			gUpdateActivity.mStockViewTable.addRow();
		}
		
		
		mStockViewTable.createRow();
		mStockViewTable.addView("Name",Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();
		
		{		
			String OptionValues[] =new String[2];
			OptionValues[0]="Male";
			OptionValues[1]="Female";
			
			
			gUpdateActivity.mStockViewTable.createRow();
			gUpdateActivity.mStockViewTable.addView("Gender  ",Color.BLACK);
			gUpdateActivity.mStockViewTable.addComboBox(OptionValues, Color.BLACK);
			gUpdateActivity.mStockViewTable.addRow();
		}
		
		{		
			String OptionValues[] =new String[3];
			OptionValues[0]="Married";
			OptionValues[1]="Un-Married";
			OptionValues[2]="Divorced";
			
			
			gUpdateActivity.mStockViewTable.createRow();
			gUpdateActivity.mStockViewTable.addView("Marital Status  ",Color.BLACK);
			gUpdateActivity.mStockViewTable.addComboBox(OptionValues, Color.BLACK);
			gUpdateActivity.mStockViewTable.addRow();
		}
		
		
		mStockViewTable.createRow();
		mStockViewTable.addView("Mobile",Color.BLACK);
		mStockViewTable.addEditViewN("",Color.BLACK);
		mStockViewTable.addRow();

		mStockViewTable.createRow();
		mStockViewTable.addView("Email",Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();
		
	
		
		mStockViewTable.createRow();
		mStockViewTable.addView("DOB (DD-MMM-YYYY))",Color.BLACK);
		
		mStockViewTable.addEditView("",Color.BLACK);
		
		mStockViewTable.addRow();
		
		mStockViewTable.createRow();
		mStockViewTable.addView("DOJ (DD-MMM-YYYY))",Color.BLACK);
		
		mStockViewTable.addEditView("",Color.BLACK);
		
		mStockViewTable.addRow();
		
		// The outlet is shown as plain text, not an editable field; the submission sends gOutlet
		// itself rather than reading this row back.
		mStockViewTable.createRow();
		mStockViewTable.addView("Outlet Code",Color.BLACK);
		mStockViewTable.addView(gOutlet,Color.BLACK);
		mStockViewTable.addRow();
		

		mStockViewTable.createRow();
		mStockViewTable.addView("Fathers Name",Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();
		
		{		
			String OptionValues[] =new String[6];
			OptionValues[0]="S";
			OptionValues[1]="M";
			OptionValues[2]="L";
			OptionValues[3]="XL";
			OptionValues[4]="XXL";
			OptionValues[5]="XXXL";
			
			
			gUpdateActivity.mStockViewTable.createRow();
			gUpdateActivity.mStockViewTable.addView("TShirt Size",Color.BLACK);
			gUpdateActivity.mStockViewTable.addComboBox(OptionValues, Color.BLACK);
			gUpdateActivity.mStockViewTable.addRow();
		}


		mStockViewTable.createRow();
		mStockViewTable.addView("Experience",Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();
		


		mStockViewTable.createRow();
		mStockViewTable.addView("Address",Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();


		mStockViewTable.createRow();
		mStockViewTable.addView("PAN CARD No",Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();

		mStockViewTable.createRow();
		mStockViewTable.addView("Bank Account No",Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();

		mStockViewTable.createRow();
		mStockViewTable.addView("Bank Name",Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();

		mStockViewTable.createRow();
		mStockViewTable.addView("IFSC Code",Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();

		mStockViewTable.createRow();
		mStockViewTable.addView("Salary",Color.BLACK);
		mStockViewTable.addEditViewN("",Color.BLACK);
		mStockViewTable.addRow();

		{		
			String OptionValues[] =new String[7];
			OptionValues[0]="Sunday";
			OptionValues[1]="Monday";
			OptionValues[2]="Tuesday";
			OptionValues[3]="Wednesday";
			OptionValues[4]="Thursday";
			OptionValues[5]="Friday";
			OptionValues[6]="Saturday";
			
			
			gUpdateActivity.mStockViewTable.createRow();
			gUpdateActivity.mStockViewTable.addView("WeekOff  ",Color.BLACK);
			gUpdateActivity.mStockViewTable.addComboBox(OptionValues, Color.BLACK);
			gUpdateActivity.mStockViewTable.addRow();
		}

		
		
		
	
		// The layout's own header and outlet-code box are hidden, since this form shows the outlet
		// in a row of its own.
		txtHeader.setVisibility(View.GONE);
		EditText ed=(EditText)findViewById(R.id.txt_outlet_code);
		ed.setVisibility(View.GONE);
		// Runs on a worker thread and only posts the opening prompt to the status line.
		startPhotLoading();
	}
	
	private void startPhotLoading()
	{
		Thread t=new Thread(new Runnable(){
			public void run(){
				loadStockData();
			}
		});
		t.start();
	}
	private void loadStockData()
	{
		try
		{
			sendhandlerMessage(1,"Please enter details and press update.");
			return;
			
		}
		catch(Exception e2){sendhandlerMessage(1,"Unable to load data.Poor connectivity.");}
	}
	
	/**
	 * Saves the outlet so onCreate can read it back from the bundle when the activity is
	 * recreated.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		savedInstanceState.putString("outlet", gOutlet);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	
	
	private void createMessageHandler()
	{
		 // arg1 picks the action: 1 shows the "message" text as status, 2 shows it in a dialog, 3
		 // hides the update button. Because the handler runs on the UI thread, view changes
		 // requested by worker threads happen there.
		 gMessageHandler=new Handler(){
			public void handleMessage(Message msg){
				  Bundle b=msg.getData();
				  int val=msg.arg1;
				  switch(val)
				  {
				  case 1:
					  String sb=b.getString("message");
					  sendStatusMessage(sb);
					  break;
				  case 2:
					  String m=b.getString("message");
					  svUtils.dialogBoxNormal(gUpdateActivity, m);
					  break;
				  case 3:
					  Button btn = (Button)findViewById(R.id.btn_stock_update);
					  btn.setVisibility(View.GONE);
					  break;
				  }

			}
		 };
	}
	
	
	
	
	public void onStockMainClick(View v)
	{
		 super.onAttachedToWindow();
		  int val=v.getId();
		  
    		// Any click within 4000 ms of the last accepted one is dropped. For taps at 1000, 3500
    		// and 5200 ms of elapsed time, 3500 is dropped (2500 apart) and 5200 goes through
    		// (4200 apart). The time is recorded before the button check, so an accepted click on
    		// any view restarts the window.
    		long currentTime=SystemClock.elapsedRealtime();
			if (currentTime-mLastClickTime<4000)
			    return;
			mLastClickTime = SystemClock.elapsedRealtime();
    		
		  switch(val)
		  {
		  case R.id.btn_stock_update:
			  // A submission can run longer than the 4-second window, so the flag also blocks a
			  // new thread while one is still working.
			  if(gIsAdding)
			  {
				  return;
			  }
			  gIsAdding = true;
			  startDataupdate();
			  break;
				  
		  }
	}
	
	
	
	/**
	 * Reads, validates and sends on a new thread so the UI thread is not held while the server
	 * call runs. Each failed check posts a status message, clears gIsAdding and returns before
	 * anything is sent.
	 */
	private void startDataupdate()
	{
		Thread t=new Thread(new Runnable(){
			public void run(){
				try
				{
					// Identity and role come from stored preferences; internaltype decides which
					// approval fields are added at the end.
					SharedPreferences pref=getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
					String uin = null,uname = null,apm = null,internaltype = null,outletcode = null;
					if(pref!=null)
					{
						uin = pref.getString("code", "error");
						uname=pref.getString("name", "error");	
						apm=pref.getString("apm", "error");	
						internaltype=pref.getString("internaltype", "error");	
						outletcode=pref.getString("outletcode", "error");	

					}
					
					 // keys and values are parallel: the value at each index belongs to the key at
					 // the same index, so each field adds one entry to both.
					 List<String> values=new ArrayList<String>();
					 List<String> keys=new ArrayList<String>();
					 String value=null;
					 String type=null;
					 List<String> files=new ArrayList<String>();
					 
					sendhandlerMessage(1, "Extracting data....");

					// the ids below are the ones svTable gave the rows built in onCreate, counted from 100
					{
						TextView ed=(TextView)findViewById(102);
						value=ed.getText().toString();
						values.add(value);
						keys.add("uin");
					}
					
					
					{
						
						// The chosen type is kept in type for the salary limit check further down.
						Spinner selectedMode = (Spinner)findViewById(105);
						value = selectedMode.getSelectedItem().toString();
						type = value;
						values.add(value);
						keys.add("type");

					}
					
					{
						EditText ed=(EditText)findViewById(108);
						value=ed.getText().toString();
						values.add(value);
						keys.add("name");
						// Names shorter than five characters are rejected, e.g. "abcd" fails and
						// "abcde" passes.
						if(value.length()<5)
						{
							sendhandlerMessage(1, "Enter Name.");
							gIsAdding=false;
							return;
						}

					}
					
					{
						
						Spinner selectedMode = (Spinner)findViewById(111);
						value = selectedMode.getSelectedItem().toString();
						values.add(value);
						keys.add("gender");

					}
					
					{
						
						Spinner selectedMode = (Spinner)findViewById(114);
						value = selectedMode.getSelectedItem().toString();
						values.add(value);
						keys.add("maritalstatus");

					}
					
					{
						EditText ed=(EditText)findViewById(117);
						value=ed.getText().toString();
						values.add(value);
						keys.add("mobile");
						// Only the length is checked: fewer than ten characters fails.
						if(value.length()<10)
						{
							sendhandlerMessage(1, "Enter mobile.");
							gIsAdding=false;
							return;

						}

					
					}
					
					{
						EditText ed=(EditText)findViewById(120);
						value=ed.getText().toString();
						values.add(value);
						keys.add("email");
						// The only email check is that an "@" is present.
						if(value.contains("@")==false)
						{
							sendhandlerMessage(1, "Enter email.");
							gIsAdding = false;

							return;
						}

					}
					
					{
						EditText ed=(EditText)findViewById(123);
						value=ed.getText().toString();
						// Both dates are sent as the typed text with a "#" in front, while the
						// checks below parse the plain text.
						values.add("#"+value);
						keys.add("dob");

						{
							   // The text must parse as dd-MMM-yyyy, and any parse failure lands
							   // in the catch and shows the format hint. limit is now minus 18
							   // years, so a birth date after it means under 18: someone born 17
							   // years ago is rejected and someone born 20 years ago passes.
							   SimpleDateFormat  sdf = new SimpleDateFormat ( "dd-MMM-yyyy" );
							   Date datel = null;
					 
							   try
							   {
							            datel = sdf.parse ( value );
							            
							            Calendar cal = Calendar.getInstance();
							            cal.setTime(datel);
							            Calendar limit = Calendar.getInstance();
							            limit.add(Calendar.YEAR, -18);
							            if (cal.after(limit))
							            {
							            	sendhandlerMessage(1, "Cannot Hire Anyone Below 18.");
											gIsAdding=false;
											return;
							            }
							   }
							   catch(Exception e)
							   {
								   sendhandlerMessage(1, "Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.");
								   gIsAdding=false;
								   return;
							   }
						}
					}
					
					{
						EditText ed=(EditText)findViewById(126);
						value=ed.getText().toString();
						values.add("#"+value);
						keys.add("doj");

						{
							   SimpleDateFormat  sdf = new SimpleDateFormat ( "dd-MMM-yyyy" );
							   Date datel = null;
					 
							   try
							   {
							            // Parsed dates fall at midnight, and the difference is cut
							            // down to whole days. A joining date of today is under a
							            // day old, gives 0 and passes; yesterday gives at least 1
							            // and is rejected; a future date gives a negative count
							            // and passes.
							            datel = sdf.parse ( value );
							            
							            Date  today = new Date();
							            long diff = today.getTime() - datel.getTime();
							            long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
							            if(diffDays > 0)
							            {
							            	sendhandlerMessage(1, "DOJ cannot be old Date.");
											gIsAdding=false;
											return;
							            }
							   }
							   catch(Exception e)
							   {
								   sendhandlerMessage(1, "Format for DOJ is dd-MMM-yyyy.eg 04-JAN-1982.");
								   gIsAdding=false;
								   return;
							   }
						}					
					
					
					}
					
				
					{
						// The outlet goes out from gOutlet, since its row has no editable control,
						// and the father's name row is read next.
						values.add(gOutlet);
						keys.add("outletcode");
						EditText ed=(EditText)findViewById(132);
						value=ed.getText().toString();
						values.add(value);
						keys.add("father");
						if(value.length()<3)
						{
							sendhandlerMessage(1, "Enter Father's Name.");
							gIsAdding=false;
							return;

						}

					
					}
					{
						
						Spinner selectedMode = (Spinner)findViewById(135);
						value = selectedMode.getSelectedItem().toString();
						if(value.length() < 1)
						{
								sendhandlerMessage(1, "Enter TShirt Size.");
								gIsAdding=false;
								return;
							
						}
						values.add(value);
						keys.add("tshirtsize");

					}
					
					
					
					{
						EditText ed=(EditText)findViewById(138);
						value=ed.getText().toString();
						values.add(value);
						if(value.length() < 1)
						{
								sendhandlerMessage(1, "Enter Experience.");
								gIsAdding=false;
								return;
							
						}
						keys.add("experience");

					}
					
					
					{
						EditText ed=(EditText)findViewById(141);
						value=ed.getText().toString();
						values.add(value);
						keys.add("address");
						if(value.length() < 10)
						{
								sendhandlerMessage(1, "Enter Address.");
								gIsAdding=false;
								return;
							
						}
						

					}
					
					
					{
						EditText ed=(EditText)findViewById(144);
						value=ed.getText().toString();
						values.add(value);
						keys.add("pancard");						

					}
					
					{
						EditText ed=(EditText)findViewById(147);
						value=ed.getText().toString();
						values.add(value);
						keys.add("accountnumber");
					}
					
					{
						EditText ed=(EditText)findViewById(150);
						value=ed.getText().toString();
						values.add(value);
						keys.add("bankname");
					}
					
					{
						EditText ed=(EditText)findViewById(153);
						value=ed.getText().toString();
						values.add(value);
						keys.add("ifsc");
					}
					
					{
						EditText ed=(EditText)findViewById(156);
						value=ed.getText().toString();
						values.add(value);
						keys.add("tiersalary");
						
						// Fewer than four characters fails, e.g. "999". Trainee ISA and Junior ISA
						// are also capped at 7500, so "8000" with either type is rejected while
						// "7500" passes.
						if(value.length() < 4)
						{
								sendhandlerMessage(1, "Enter Salary.");
								gIsAdding=false;
								return;
							
						}
						
						if( (type.compareToIgnoreCase("Trainee ISA")==0 || type.compareToIgnoreCase("Junior ISA")==0) && svUtils.toINT(value) > 7500)
						{
							
							sendhandlerMessage(1, "Max Salary of Trainee/Junior is 7500.");
							gIsAdding=false;
							return;
						}
					}
					
					
					{
						
						Spinner selectedMode = (Spinner)findViewById(159);
						value = selectedMode.getSelectedItem().toString();
						values.add(value);
						keys.add("weekoff");						

					}
					
					
					
					
				    // Only HO, ZSM, RSM, FFH and TL, in any letter case, may add a hire, and each
				    // sets its own pending status. All but HO also add the user's name under their
				    // role key, and TL sends its code and the stored apm as ffh. Any other role
				    // stops with "Not Authorized" before anything is sent.
				    if(internaltype.compareToIgnoreCase("HO")==0  )
				    {
				    	 values.add("HO PENDING");
				 		 keys.add("addstatus");
				    }
				    else if(internaltype.compareToIgnoreCase("ZSM")==0  )
				    {
				    	values.add(uname);
				    	keys.add("zsm");
				    	
				    	 values.add("ZSM PENDING");
				 		 keys.add("addstatus");
				    	
				    }
				    else if(internaltype.compareToIgnoreCase("RSM")==0  )
				    {
				    	
				    	values.add(uname);
				    	keys.add("rsm");
				    	
				    	 values.add("RSM PENDING");
				 		 keys.add("addstatus");
				    	
				    }
				    else if(internaltype.compareToIgnoreCase("FFH")==0  )
				    {
				    	values.add(uname);
				    	keys.add("ffh");
				    	
				    	values.add("FFH PENDING");
				    	keys.add("addstatus");
				    }
				    else if(internaltype.compareToIgnoreCase("TL")==0  )
				    {
				    	values.add(uname);
				    	keys.add("tlname");
				    	values.add(uin);
				    	keys.add("tlcode");
				    	
				    	values.add("TL PENDING");
				    	keys.add("addstatus");
				    	
				    	values.add(apm);
				    	keys.add("ffh");
				    	
				    }
				    else
				    {
				    	sendhandlerMessage(1, "Not Authorized.");
						gIsAdding=false;
						return;
				    	
				    }
				    
				    // Records who added the hire and on which day, built from the current day,
				    // month and year.
				    String history = "added on "+svUtilities.getDay()+"/"+svUtilities.getMonth()+"/"+svUtilities.getYear() + " by " + uname;
				    values.add(history);
				    keys.add("history");
				    
				    values.add("0");
				    keys.add("modifiedtime");

							     
					// A result of 1 means the record was accepted; any other value posts a failure
					// and returns.
					int result=svMobileServer.addToServer(mMessenger, "newemployee", "data", "", keys, values);
					if(result==1)
					{
						// The form is not cleared after success, so the dialog tells the user to
						// leave the screen before adding another hire.
						sendhandlerMessage(2, "New Joinee Added.Please press back before adding new.");
						sendhandlerMessage(1, "New Joinee Added");
						gIsAdding=false;
					}
					else
					{
						sendhandlerMessage(1, "Unable to update data.");
						gIsAdding=false;
						return;
					}
					sendhandlerMessage(1, "Data Updated on server");
					gIsAdding=false;

						
					
				}
			    catch (Exception e2){
					sendhandlerMessage(1, "Unable to update data.");
					gIsAdding=false;
				    return;
			    }				
		    }
			
		});
		t.start();
	}
	
	  protected void onDestroy() {
		    super.onDestroy();
		    mMessenger=null;
	  }
}

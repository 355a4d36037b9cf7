/*
 * Lets a TL, FFH or HO user review grievance records that are waiting at their step, then close or
 * forward them. On creation it reuses the stock-process layout, relabels the accept and reject
 * buttons as Close and Forward, hides the controls it does not use, and starts a background query
 * on the current year's grievance table. The fetched values land in gValues, and the worker posts
 * messages to gMessageHandler, which either shows status text or draws one ten-value record as
 * label/value rows. A button press is debounced and guarded by gUpdating, then starts a second
 * worker that appends the remarks to the record's history and writes the new status back.
 */
package com.lordalix.hlife.hr;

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
import android.widget.TableLayout;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.template.svUITemplate;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svProcessGrievance extends svUITemplate {


	/**
	 * The handler clears this table and fills it with one row per field, a white label beside a
	 * black value.
	 */
	svTable mStockViewTable;

	svProcessGrievance gUpdateActivity;

	protected List<String> gHeaderValues = new ArrayList<String>();
	/**
	 * gValues is one flat list in which records sit back to back, ten values each, in the order of
	 * the header names used in the handler.
	 */
	protected List<String> gValues = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	/**
	 * gStart is the index in gValues of the first field of the next record to draw; it is set to 0
	 * after a successful load and moved forward by ten for each record drawn.
	 */
	int gStart;

	/**
	 * gUpdating is set in onStockMainClick before an update worker starts and cleared on every
	 * exit path of that worker, so only one update runs at a time.
	 */
	boolean gUpdating;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate( savedInstanceState);
		setContentView(R.layout.sv_layout_stock_process);
		// The handler must exist before the Messenger wraps it, and both must be ready before the
		// load thread starts posting messages at the end of this method.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdating=false;
		
		if (savedInstanceState != null) 
		{
			gModellist.clear();
		}

		gUpdateActivity =this;
		mStockViewTable = new svTable(gUpdateActivity,100,R.id.layout_stock_table);
		
		
		TableLayout l= (TableLayout) findViewById(R.id.layout_process_buttons);		
		l.setVisibility(View.VISIBLE);
		
		// The stock-update button is hidden, so the accept and reject buttons, relabelled Close
		// and Forward, are the ones that drive processing.
		Button b= (Button) findViewById(R.id.btn_stock_update);		
		b.setVisibility(View.GONE);		
		
		b= (Button) findViewById(R.id.btn_request_accept);		
		b.setText("Close");
		
		b= (Button) findViewById(R.id.btn_request_reject);		
		b.setText("Forward");
		
		TextView t= (TextView) findViewById(R.id.TextView01);
		t.setVisibility(View.GONE);
		
		EditText e= (EditText) findViewById(R.id.txt_outlet_code);
		e.setVisibility(View.GONE);
		
		
		startPhotLoading();

	}


	private void startPhotLoading() {
		// Runs the server query off the UI thread, and its results come back only through handler
		// messages.
		Thread t=new Thread(new Runnable()
		{

			@Override
			public void run() {
				loadStockData();
			}
		});
		t.start();

	}

	
	private void loadStockData() {
		try
		{
			SharedPreferences userDetails=this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
			String tablename="grievance"+"_"+svUtilities.getYear();
			String whereClause="";
			String code= null,name=null,internalType=null;
			if(userDetails!=null) 
			{
				code=userDetails.getString("code", "error");
				name=userDetails.getString("name", "error");
				internalType=userDetails.getString("internaltype", "error");

			}

			// Each role sees the rows passed on by the step before it: TL gets rows with its code
			// and status "ISA Forwarded", FFH gets rows with its name and "TL Forwarded", and HO
			// gets every row with "FFH Forwarded". Any other type, including the "error" default,
			// leaves the where clause empty.
			if(internalType.compareToIgnoreCase("TL")==0)
			{
				whereClause+=internalType.toLowerCase()+"="+code+" and status=\"ISA Forwarded\"";		

			}
			else if(internalType.compareToIgnoreCase("FFH")==0)
			{
				whereClause+=internalType.toLowerCase()+"=\""+name+"\" and status=\"TL Forwarded\"";		

			}
			else if(internalType.compareToIgnoreCase("HO")==0)
			{
				whereClause+="status=\"FFH Forwarded\"";		
			}

			// Return code 1 means rows were fetched into the two lists. Code 2 means no rows
			// matched and code 0 means no connection, and each gets its own status message below.
			int retcode=svMobileServer.getDatafromServer(mMessenger,tablename,"data", whereClause,gHeaderValues, gValues,"",false,"");
			if(retcode !=1)
			{
				if(retcode ==2)
				{
					sendhandlerMessage(1,"No Data Found.");
				}
				else if(retcode ==0)
				{
					sendhandlerMessage(1,"Could Not Connect.");
				}
				else
				{
					sendhandlerMessage(1,"Unable to Fetch Data.");

				}

				return;
			}
			// Resetting before message 2 makes the handler draw the first record, values 0 through
			// 8.
			gStart=0;
			sendhandlerMessage(2,"");
			sendhandlerMessage(1,"Data Extracted.");
		}
		catch(Exception e)
		{
			// Any exception from the preferences, the query building or the fetch ends here with
			// one generic message.
			sendhandlerMessage(1,"Unable to load data."+"Poor connectivity.");

		}
	}




	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{

		super.onSaveInstanceState( savedInstanceState);
	}


	// Shows status messages (1) and renders the next record into the table (2).

	private void createMessageHandler() 
	{
		gMessageHandler= new Handler() { 
			@Override
			public void handleMessage(Message message) 
			{	
				Bundle data=message.getData();

				int mWhat=message.arg1;
				switch(mWhat)
				{
				case 1:
					String st1=data.getString("message");
					sendStatusMessage(st1);
					break;
				case 2:
					SharedPreferences userDetails=getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					String usercode="error",internaltype="error";
					if(userDetails!=null)
					{
						usercode=userDetails.getString("code", "error");
						internaltype=userDetails.getString("internaltype", "error");

					}

					// Of these ten names, MDTIme is never drawn, because the loop stops at
					// headerlen-1. Each record therefore shows nine rows but still takes ten slots
					// in gValues.
					String headers= "UIN, TL, FFH, Type,Message, Date, Status, Actions, FeedbackID, MDTIme";
					String header[]=headers.split(",");
					int headerlen=header.length;
					int i=0;
					int k=0;
					k=gStart;
					mStockViewTable.clear();


					// With gStart=0, i runs 0..8 and k runs 0..8, so gStart is 9 when the loop
					// ends. The increment after the loop makes it 10, which skips the MDTIme value
					// so the next message 2 starts at the following record. The split labels keep
					// their leading spaces, for example " TL".
					for(k=gStart;i<headerlen-1;i++)
					{
						mStockViewTable.createRow();
						mStockViewTable.addView(header[i],Color.WHITE);
						mStockViewTable.addView(gValues.get(k),Color.BLACK);
						mStockViewTable.addRow();
						k++;
						gStart=k;			
					}
					gStart++;

					break;
				default:
					break;

				}       
			}
		};

	}

	View.OnClickListener getOnClickCLose(final Button b1) {

		return new View.OnClickListener() {
			public void onClick(View v) 
			{
			}
		};

	}

	View.OnClickListener getOnClickNext(final Button b1) {

		// Each press posts message 2, so the handler draws the record at gStart and moves gStart
		// on by ten.
		return new View.OnClickListener() {
			public void onClick(View v) 
			{
				sendhandlerMessage(2,"");
			}
		};

	}


	public void onStockMainClick(View view)
	{
		super.onAttachedToWindow();
	
		int id=view.getId();

		// Presses within 2000 ms of the last accepted press are dropped, and mLastClickTime only
		// moves for presses that pass this check.
		if ((SystemClock.elapsedRealtime() - mLastClickTime) < Long.valueOf(2000)) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		// Blocks a second update while a worker is still running. The stock-update case below
		// clears the flag itself because it starts no worker that would clear it.
		if(gUpdating== true) return;
		else gUpdating = true;


		switch(id)
		{
		case R.id.btn_request_accept:
			startDataupdate("Closed");
			break;
		case R.id.btn_request_reject:
			startDataupdate("Forwarded");
			break;
		case R.id.btn_stock_update:
			gUpdating = false;
			break;
		default:
			break;
		}





	}


	/**
	 * Runs on a new thread, and every return and the catch clear gUpdating so the buttons respond
	 * again.
	 */
	private void startDataupdate(final String pStatus) {
		Thread t=new Thread(new Runnable()
		{

			@Override
			public void run() {
				try
				{
					TextView t= (TextView) findViewById(R.id.txt_Remarks);
					String remarks=t.getText().toString();
					// Remarks shorter than two characters stop the update before any server call,
					// and the flag is cleared so the user can retry.
					if(remarks.length()<2)
					{
						sendhandlerMessage(1,"Enter Remarks.");
						gUpdating = false;
					
						return;

					}
					SharedPreferences userDetails=getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					String usercode="error",internaltype=null,username=null;
					int sssid=-1;
					if(userDetails!=null)
					{
						usercode=userDetails.getString("code", "error");
						username=userDetails.getString("name", "error");
						internaltype=userDetails.getString("internaltype", "error");
						sssid=userDetails.getInt("sssid", -1);
					}


					// Indices 8 and 7 line up with the FeedbackID and Actions headers of the
					// record that starts at index 0. FeedbackID becomes the where-clause key, and
					// the value at 7 is treated as the existing history text.
					String fid=gValues.get(8);
					String history=gValues.get(7);

					List<String> newvalues = new ArrayList<String>();
					List<String> resultValues = new ArrayList<String>();
					// These column names pair by position with newvalues, so both lists must be
					// built in the same order.
					List<String> Columns = new ArrayList<String>();
					Columns.add("uniquecode");
					Columns.add("status");
					Columns.add("history");
					Columns.add("modifiedtime");
					int day=svUtilities.getDay();
					String monthStr=svUtilities.getMonth();
					int year=svUtilities.getYear();

					newvalues.add(fid);
					// The role prefix lets a forwarded row match the next role's query: TL plus
					// "Forwarded" gives "TL Forwarded", which the FFH filter selects. Any close
					// becomes plain "Closed", which none of the load filters select.
					String status=internaltype+" "+pStatus;
					if(status.contains("Closed"))status="Closed";
	
					newvalues.add(status);					
					// Keeps the earlier entries and appends one line in the form
					// day/month/year:remarks:action by username.
					newvalues.add(history+"\n"+day+"/"+monthStr+"/"+year+":"+remarks+":"+pStatus+" by "+username);
					newvalues.add("0");

					String tablename="grievance"+"_"+svUtilities.getYear();
					// fid is inserted without quotes, as uniquecode=<value>.
					String whereclause="uniquecode="+fid;
					int retcode= svMobileServer.updateDataOnServer(mMessenger, tablename, "data", whereclause,Columns, newvalues, resultValues,"");

					if(retcode==1)
					{
						sendhandlerMessage(1,"Feedback Processed");
					}
					else 
					{
						sendhandlerMessage(1,"Unable to update data.");
					}					
					gUpdating = false;

				}
				catch(Exception e)
				{
					sendhandlerMessage(1,"Unable to update data."+e.getMessage());
					gUpdating= false;
					

				}
			}
		});
		t.start();

	}



	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		mMessenger=null;
	}




	
}

/*
 * Builds a request form for point-of-sale display items and submits it as one row to a spreadsheet
 * feed. onCreate hides the employee-id field, creates a main-thread Handler and starts a worker
 * thread that posts message 2, so the handler builds five three-choice spinner rows and a remarks
 * box in svTable. Pressing the update button, at most once per two seconds, starts another worker
 * that reads preferences and the widgets, checks the remarks and inserts the row with retries.
 * Workers post type 1 messages for status text instead of touching views, and bValidating stops a
 * second submit from starting while one is still running.
 */
package com.lordalix.hlife.vm;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svAddVMRequest extends svUITemplateBlank
{

	private static final int FILE_SELECT_CODE = 0;
	private static final String VM_REQUEST_SHEET_URL = "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full";
	/**
	 * Table that holds the form rows; it is filled only from handler case 2, on the main thread.
	 */
	svTable mStockViewTable;
	svAddVMRequest gUpdateActivity;
	List<String> gHeaderlist;
	List<String> gModellist;
	/**
	 * Set by a submit worker and cleared on every exit path of that worker after it is set, so a
	 * second tap that gets past the click guard returns at once.
	 */
	boolean bValidating;

	public svAddVMRequest()
	{
		gHeaderlist = new ArrayList<String>();
		gModellist = new ArrayList<String>();
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_table_fixed);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		// On recreation the lists are emptied; onSaveInstanceState stores no fields of this class,
		// so nothing is restored into them.
		if (savedInstanceState != null)
		{
			gModellist.clear();
			gHeaderlist.clear();
		}
		gUpdateActivity = svAddVMRequest.this;
		mStockViewTable = new svTable(this, 100,
				R.id.layout_stock_table);
		
		// uin falls back to "error" when the key is absent; either way it is written into the
		// hidden, read-only outlet code field.
		SharedPreferences prefs 		 = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		String uin = null, type = null;;
		bValidating = false;
		if (prefs != null)
		{
			type = prefs.getString("type", "error");
			uin = prefs.getString("code", "error");
		}
		
		TextView tv=(TextView)findViewById(R.id.TextView01);
		tv.setText("Emp Id  ");
		tv.setVisibility(View.GONE);
		EditText txt = (EditText) findViewById(R.id.txt_outlet_code);
		txt.setText(""+uin);
		txt.setVisibility(View.GONE);
		txt.setFocusable(false);
		
		startPhotLoading();
	}

	private void startPhotLoading()
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{			
				loadStockData();
			}
		});
		thread.start();
	}

	private void loadStockData()
	{
		try
		{
			// The handler builds the table when it receives type 2, so this worker only posts
			// messages and never touches a view itself.
			sendhandlerMessage(2, "");
			sendhandlerMessage(1, "Please enter details and press update.");

		} catch (Exception e)
		{
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	}

	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}


	private void createMessageHandler()
	{
		gMessageHandler = new Handler()
		{
			// arg1 selects the action and the bundle's "message" string carries any text; this
			// runs on the main thread because the Handler was created in onCreate there.
			public void handleMessage(Message msg)
			{
			
				Bundle dataBundle = msg.getData();
				int itype = msg.arg1;
				
				switch (itype)
				{
					case 1:
						sendStatusMessage(dataBundle.getString("message"));
						break;
					
					case 2:
						// The same three choices back each of the five combo rows, and each row is
						// given an initial-selection argument of -1.
						String[] items= new String[3];
					    items[0]="No Requirement";
						items[1]="Required New";
						items[2]="To Be Replaced";

						
					
						mStockViewTable.createRow();
						mStockViewTable.addView("Shop in Shop", Color.BLACK);
					    mStockViewTable.addComboBox(items, -1);//Spinner
					    mStockViewTable.addRow();

						mStockViewTable.createRow();
						mStockViewTable.addView("Flange", Color.BLACK);
						mStockViewTable.addComboBox(items, -1);//Spinner
					    mStockViewTable.addRow();

						mStockViewTable.createRow();
						mStockViewTable.addView("Signage", Color.BLACK);
					    mStockViewTable.addComboBox(items, -1);//spinner
					    mStockViewTable.addRow();
					    
					    mStockViewTable.createRow();
						mStockViewTable.addView("Brochure", Color.BLACK);
					    mStockViewTable.addComboBox(items, -1);//spinner
					    mStockViewTable.addRow();
					    
					    mStockViewTable.createRow();
						mStockViewTable.addView("Any Other POS ", Color.BLACK);
					    mStockViewTable.addComboBox(items, -1);//spinner
					    mStockViewTable.addRow();
					    
					    mStockViewTable.createRow();
						// Remarks is the only free-text row; submit rejects it when it is shorter
						// than two characters.
						mStockViewTable.addView("Remarks ", Color.BLACK);
					    mStockViewTable.addEditView("", Color.BLACK);//edit box
					    mStockViewTable.addRow();
					    

						break;
				
					case 3:
                        TextView tv=(TextView)findViewById(114);                     
                        tv.setText(dataBundle.getString("message"));
                        break;
                        
				}
			}
		};
	}

	public void onStockMainClick(View v)
	{
		super.onAttachedToWindow();
		int iview = v.getId();
		long nowTime = SystemClock.elapsedRealtime();
		// Debounce: with a last click at 10000 ms, a tap at 11500 is below 12000 and is ignored,
		// while a tap at 12100 passes and becomes the new mark.
		long guardTime = mLastClickTime + 2000L;
		if (nowTime < guardTime)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();
        if (iview == R.id.btn_stock_update)
        {
                sendhandlerMessage(1, "Validating data..");
                startDataupdate();
        } 
	}


	private void startDataupdate()
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{

						SharedPreferences prefs 		 = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
						String uin=null,outletname=null,outletcode=null;
						int sssid =-1;
						// Checked and set on the worker thread; together with the two-second click
						// guard it limits overlapping submits.
						if (bValidating == true)
							return;
						bValidating = true;
						if (prefs != null)
						{
							uin = prefs.getString("code", "error");
							
							outletname = prefs.getString("outletname", "error");
							outletcode = prefs.getString("outletcode", "error");
							
							sssid = prefs.getInt("sssid", -1);
							
							
						}
						// columnnames and columnvalues are parallel: entry i of one names entry i of
						// the other. Every add must be paired and kept in the same order.
						List<String> columnnames= new ArrayList<String>();
						List<String> columnvalues = new ArrayList<String>();
						
						// The unique code wraps the uin and the full timestamp between "A"
						// markers, so it changes with every submit by the same user.
						columnvalues.add("A"+uin+svUtilities.getCompleteDateTime()+"A");
						columnnames.add("uniquecode");
						
						columnnames.add("uin");
						columnvalues.add(uin);
						
						columnnames.add("tl");
						columnvalues.add(sssid+"");
						
						columnnames.add("outletcode");
						columnvalues.add(outletcode);
						columnnames.add("outletname");
						columnvalues.add(outletname);
						
						columnnames.add("date");
						columnvalues.add(svUtilities.getFormattedDate());
						
						columnnames.add("time");
						columnvalues.add(svUtilities.getFormattedTime());
						//Spinner
						Spinner spinner =(Spinner) findViewById(102);
						String selected_item =spinner.getSelectedItem().toString();//Get spinner value
						columnnames.add("sis");
						columnvalues.add(selected_item);

						Spinner spinner1 =(Spinner) findViewById(105);
						String selected_item1 =spinner1.getSelectedItem().toString();//Get spinner value
						columnnames.add("flange");
						columnvalues.add(selected_item1);

						Spinner spinner2 =(Spinner) findViewById(108);
						String selected_item2 =spinner2.getSelectedItem().toString();//Get spinner value
						columnnames.add("signage");
						columnvalues.add(selected_item2);

						Spinner spinner3 =(Spinner) findViewById(111);
						String selected_item3 =spinner3.getSelectedItem().toString();//Get spinner value
						columnnames.add("brochure");
						columnvalues.add(selected_item3);

						Spinner spinner4 =(Spinner) findViewById(114);
						String selected_item4 =spinner4.getSelectedItem().toString();//Get spinner value
						columnnames.add("anyotherpos");
						columnvalues.add(selected_item4);
						
						//Remarks
						EditText remark = (EditText) findViewById(117);
						String remarks = remark.getText().toString();
						columnnames.add("remarks");
						columnvalues.add(remarks);
						
						// Remarks are checked only after all values are gathered: "ok" (length 2)
						// passes and "x" fails. The flag is cleared before returning so the user
						// can submit again.
						if (remarks.length() < 2)
						{
							sendhandlerMessage(1, "Add Remarks.Put 'None' is no remarks");
							bValidating = false;
							return;
						}  
						
						columnnames.add("status");
						columnvalues.add("Requested");
						
						columnnames.add("closure");
						columnvalues.add("NO");
						
						columnnames.add("modifiedtime");
						columnvalues.add("0");
						
						//Insert in server, retrying up to 3 times
						
						svGoogleTokenServer gSyncServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
						
						// A status of 1 means success. The first call is followed by up to three
						// more, so if every attempt fails insertDataInServer runs four times and
						// itry ends at 3.
						int istatus = gSyncServer.insertDataInServer(VM_REQUEST_SHEET_URL,"", columnnames,columnvalues);
						int itry = 0;
						while (istatus != 1 && itry < 3)
						{
							istatus = gSyncServer.insertDataInServer(VM_REQUEST_SHEET_URL,"", columnnames,columnvalues);
							itry++;
						}
						if (istatus != 1)
						{
							sendhandlerMessage(1, "Unable to add data..");
						} else
						{
														
							sendhandlerMessage(1, "Data Updated.Thanks.");
						}
	
					bValidating = false;
				} catch (Exception e)
				{
					sendhandlerMessage(1, "Unable to update data.");
					bValidating = false;
				}
			}
		});
		thread.start();
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// The messenger handed to svGoogleTokenServer is dropped here, while the handler itself
		// stays assigned.
		mMessenger = null;
	}
}

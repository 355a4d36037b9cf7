/*
 * Shows a seven-row form for a new customer. The update button writes the customer as one row to a
 * spreadsheet feed through svGoogleTokenServer, uploads a copy of a bundled workbook named after
 * the customer, and then records that workbook's link as a row in a second feed. onCreate creates
 * the handler and messenger before a background thread posts action codes: 1 shows status text and
 * 2 builds the form rows. Each update runs on a new thread and reports back only through
 * sendhandlerMessage, so the view changes happen in the handler. Shared preferences supply the
 * user's code and type.
 */
package com.lordalix.hlife.ttsys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utilities.svUtilities;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class svCreateNew extends svUITemplateBlank
{
	List<String> 	gHeaderlist  = new ArrayList<String>();
	List<String> gModellist   = new ArrayList<String>();
	svTable				mStockViewTable;
	/**
	 * Holds this activity so the anonymous Runnable and Handler code can hand it to svTable and
	 * svGoogleTokenServer.
	 */
	svCreateNew				gUpdateActivity ;


	private static final int FILE_SELECT_CODE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_table_fixed);

		// The handler must exist before the Messenger wraps it, and both must be ready before
		// startPhotLoading's thread posts its first message.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		if (savedInstanceState != null)
		{
			gModellist.clear();
			gHeaderlist.clear();
		}

		gUpdateActivity = this;
		mStockViewTable = new svTable(gUpdateActivity,100,R.id.layout_stock_table);

		String type = null;
		String code = null;
		// Missing keys read as "error", so code and type are never null once the preferences
		// object is returned.
		SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		if (prefs != null)
		{
			type 	= prefs.getString("type", "error");
			code    = prefs.getString("code", "error");
		}
		TextView ctxt = ((TextView) findViewById(R.id.TextView01));
		ctxt.setText("Emp Id  ");
		ctxt.setVisibility(View.GONE);

		EditText tv = (EditText) findViewById(R.id.txt_outlet_code);
		tv.setText(""+ code);
		tv.setVisibility(View.GONE);

		// Only an SBA type makes the hidden code field non-focusable; the comparison ignores case,
		// so "sba" matches as well.
		if(type.compareToIgnoreCase("SBA") == 0)
			tv.setFocusable(false);
		else
			tv.setFocusable(true);

		startPhotLoading();
	}

	private void startPhotLoading()
	{
		Thread mytherad = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				loadStockData();
			}
		});
		mytherad.start();
	}
	/**
	 * Nothing is fetched here. It posts action 2 to build the empty form, then action 1 with the
	 * prompt, and the handler runs them in that order.
	 */
	private void loadStockData()
	{
		try
		{
			sendhandlerMessage(2, "");
			sendhandlerMessage(1, "Please enter details and press update.");
		}
		catch (Exception e)
		{
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	}

	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
	}
    
  
	private void createMessageHandler()
	{
		gMessageHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				Bundle returnbundle = msg.getData();

				int action = msg.arg1;
				// arg1 holds the action code passed to sendhandlerMessage, and the bundle's
				// "message" string holds the text.
				switch (action)
				{
				case 1:
					String message = returnbundle.getString("message");
					sendStatusMessage(message);
					break;
				// Each row is a label plus an empty edit field. startDataupdate reads these fields
				// back by fixed ids from 102 to 120 in steps of 3, so adding, removing or
				// reordering rows here changes which field each id reads.
				case 2:
					mStockViewTable.createRow();
					mStockViewTable.addView("Name : ", 0xff000000);
					mStockViewTable.addEditView("", 0xff000000);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("Mobile Number : ", 0xff000000);
					mStockViewTable.addEditView("", 0xff000000);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("Address : ", 0xff000000);
					mStockViewTable.addEditView("", 0xff000000);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("City : ", 0xff000000);
					mStockViewTable.addEditView("", 0xff000000);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("State : ", 0xff000000);
					mStockViewTable.addEditView("", 0xff000000);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("Type : ", 0xff000000);
					mStockViewTable.addEditView("", 0xff000000);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("Code : ", 0xff000000);
					mStockViewTable.addEditView("", 0xff000000);
					mStockViewTable.addRow();
					break;

				case 3:
					// View 114 is the same id that startDataupdate reads as the state value.
					TextView tv = (TextView) findViewById(114);
					tv.setText(returnbundle.getString("message"));
					break;
				}
			}
		};
	}
	
    public void onStockMainClick(View v)
    {
		super.onAttachedToWindow();
    	int id = v.getId();
    	
		// Clicks within 5000 ms of the last accepted click are dropped, and a dropped click does
		// not reset the timer. Example: accepted at 10000, then clicks at 13000 (gap 3000,
		// ignored) and 15500 (gap 5500, accepted).
		long elapsedTime = SystemClock.elapsedRealtime() - mLastClickTime;
		if(elapsedTime < 5000)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();

		 if(id == R.id.btn_stock_update)
			 startDataupdate();
    }

	private void startDataupdate()
	{
		Thread mytherad = new Thread(new Runnable()
		{
			@Override
			public void run() {
				try
				{
					// The stored code fills the uin column; it is "error" when no code was saved.
					String code = null;
					SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
					if (prefs != null)
					{
						code = prefs.getString("code", "error");
					}
					List<String> passedvalue = new ArrayList<String>();
					passedvalue.add(code);
					sendhandlerMessage(1, "Extracting data....");
					String name = ((EditText) findViewById(102)).getText().toString();
					passedvalue.add(name);
					// A name shorter than two characters stops here, before anything is sent.
					if(name.length() < 2)
					{
						sendhandlerMessage(1, "Enter Name.");
						return;
					}

					// Values are matched to headers by position. Each entry must line up with the
					// header at the same index below (uin, name, balance, mobile, address, city,
					// state, type, code, date, modifiedtime), with eleven entries in each list.
					passedvalue.add("0");
					passedvalue.add(((EditText) findViewById(105)).getText().toString());
					passedvalue.add(((EditText) findViewById(108)).getText().toString());
					passedvalue.add(((EditText) findViewById(111)).getText().toString());
					passedvalue.add(((EditText) findViewById(114)).getText().toString());
					passedvalue.add(((EditText) findViewById(117)).getText().toString());
					passedvalue.add(((EditText) findViewById(120)).getText().toString());


					// Builds an integer in yyyyMMdd form. For month 3 the month string becomes the
					// year followed by "03", and for day 5 the string passed to parseInt then ends
					// in "0305".
					int day = svUtilities.getDay();
					String month = svUtilities.getMonth();
					String year = "" + svUtilities.getYear();
					if (Integer.parseInt(month) < 10)
						month = year + "0" + month;
					else
						month = year + month;
					if (day < 10)
						day = Integer.parseInt(month + "0" + day);
					else
						day = Integer.parseInt(month + day);
					passedvalue.add("" + day);
					passedvalue.add("0");

					List<String> headervalue = new ArrayList<String>();
					headervalue.add("uin");
					headervalue.add("name");
					headervalue.add("balance");
					headervalue.add("mobile");
					headervalue.add("address");
					headervalue.add("city");
					headervalue.add("state");
					headervalue.add("type");
					headervalue.add("code");
					headervalue.add("date");
					headervalue.add("modifiedtime");

					com.lordalix.hlife.servers.svGoogleTokenServer mysvGoogleTokenServer = null;
					mysvGoogleTokenServer = new com.lordalix.hlife.servers.svGoogleTokenServer(gUpdateActivity, mMessenger);
					mysvGoogleTokenServer.setBBServer();

					String url = "https://spreadsheets.google.com/feeds/list/YOUR_CUSTOMERS_SHEET_ID/1/private/full";
					// Only a return of 1 goes on to the workbook and link steps; any other value
					// reports "Unable to update".
					int results = mysvGoogleTokenServer.addToServer(url, "", headervalue, passedvalue);
					if (results == 1) 
					{
						// The bundled workbook is copied to a file named after the customer and
						// uploaded under that name, and the returned url becomes the customer's
						// link.
						InputStream is =getAssets().open("ttsys_sample.xlsx");
						sendhandlerMessage(1, "Creating Files..");
	    
						File excelTempFile = svFileSystem.createFileFromInputStream(is, "" + name + ".xlsx");
						url =  mysvGoogleTokenServer.addDocumentOnServer(name, excelTempFile.getPath(), "application/vnd.ms-excel", true,false);
						// A null url stops the update before the link row is written.
						if(url == null) {
	                	sendhandlerMessage(1, "Unable to update");
	                	return;
						}
						excelTempFile.delete();

						// The lists are reused for a name/url/modifiedtime row in the accounts
						// feed. svInsertEntry reads this feed's first two cells per row as the
						// account name and its url.
						headervalue.clear();
						passedvalue.clear();
						headervalue.add("name");
						headervalue.add("url");
						headervalue.add("modifiedtime");
						passedvalue.add(name);
						passedvalue.add(url);
						passedvalue.add("0");

						url = "https://spreadsheets.google.com/feeds/list/YOUR_ACCOUNTS_SHEET_ID/1/private/full";
						results = mysvGoogleTokenServer.addToServer(url, "", headervalue, passedvalue);
						if (results == 1)
							sendhandlerMessage(1, "Data Updated on server");
						else
							sendhandlerMessage(1, "Unable to add Link");
					}
					else
						sendhandlerMessage(1, "Unable to update");
				}
				catch (Exception e)
				{
					// Any exception above, such as an asset read error or a missing view, produces
					// only this one status message.
					sendhandlerMessage(1, "Unable to update data.");
				}
			}
		});
		mytherad.start();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the messenger reference after the base teardown.
		mMessenger = null;
	}

}

/*
 * Raises a service request by uploading one row to the service request sheet. onCreate lays out a
 * two-row table with a product box and a remarks box. The update button reads both boxes on the UI
 * thread and hands them to a worker thread, which validates them, adds the user's stored details
 * and inserts the row. Progress and results come back only as status-line messages through the
 * handler. The bValidating flag, shared between the UI and worker threads, stops a second upload
 * from starting while one is running.
 */
package com.lordalix.hlife.service;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for raising a service request (Requests menu, "Service"). Written like
 * vm.svAddVMRequest: a fixed form of a product row and a remarks row, then one row of values
 * inserted into the service request sheet from a worker thread.
 */
public class svServiceRequest extends svUITemplateBlank
{
	/**
	 * The sheet's list-feed URL, built on svServerPaths.GOOGLE_HOST.
	 */
	private static final String SERVICE_REQUEST_SHEET_URL = svServerPaths.GOOGLE_HOST + "/feeds/list/hlife_servicerequest/1/private/full";
	svTable mStockViewTable;
	svServiceRequest gUpdateActivity;
	/**
	 * Set true while a worker is validating or uploading, and reset to false on every exit path of
	 * that worker.
	 */
	boolean bValidating;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_table_fixed);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity = svServiceRequest.this;
		mStockViewTable = new svTable(this, 100, R.id.layout_stock_table);

		SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		// Stays null when no preferences object is returned, and the hidden box then shows the
		// text "null".
		String uin = null;
		bValidating = false;
		if (prefs != null)
		{
			uin = prefs.getString("code", "error");
		}

		TextView tv = (TextView) findViewById(R.id.TextView01);
		tv.setText("Emp Id  ");
		tv.setVisibility(View.GONE);
		EditText txt = (EditText) findViewById(R.id.txt_outlet_code);
		txt.setText("" + uin);
		txt.setVisibility(View.GONE);
		// The hidden code box is made non-focusable so it cannot be edited.
		txt.setFocusable(false);

		// Rows: product edit box id 102, remarks edit box id 105.
		mStockViewTable.createRow();
		mStockViewTable.addView("Product", Color.BLACK);
		mStockViewTable.addEditView("", Color.BLACK);
		mStockViewTable.addRow();

		mStockViewTable.createRow();
		mStockViewTable.addView("Remarks ", Color.BLACK);
		mStockViewTable.addEditView("", Color.BLACK);
		mStockViewTable.addRow();

		sendStatusMessage("Please enter details and press update.");
	}

	private void createMessageHandler()
	{
		gMessageHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if (msg.arg1 == 1)
					sendStatusMessage(msg.getData().getString("message"));
			}
		};
	}

	public void onStockMainClick(View v)
	{
		super.onAttachedToWindow();
		long nowTime = SystemClock.elapsedRealtime();
		// A tap less than 2000 ms after the last accepted one is dropped.
		if (nowTime < mLastClickTime + 2000L)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();
		if (v.getId() == R.id.btn_stock_update)
		{
			sendhandlerMessage(1, "Validating data..");
			startDataupdate();
		}
	}

	private void startDataupdate()
	{
		// Both boxes are read here on the UI thread and captured as finals, because the worker
		// thread must not touch the views.
		final String product = ((EditText) findViewById(102)).getText().toString();
		final String remarks = ((EditText) findViewById(105)).getText().toString();
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// A tap that arrives while an earlier upload is still running returns at once.
					if (bValidating == true)
						return;
					bValidating = true;
					SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					String uin = null, outletname = null, outletcode = null;
					int sssid = -1;
					if (prefs != null)
					{
						uin = prefs.getString("code", "error");
						outletname = prefs.getString("outletname", "error");
						outletcode = prefs.getString("outletcode", "error");
						sssid = prefs.getInt("sssid", -1);
					}
					// Product needs at least one character and remarks at least two, so "ok"
					// passes but "x" asks for remarks.
					if (product.length() < 1)
					{
						sendhandlerMessage(1, "Enter Product.");
						bValidating = false;
						return;
					}
					if (remarks.length() < 2)
					{
						sendhandlerMessage(1, "Add Remarks.Put 'None' is no remarks");
						bValidating = false;
						return;
					}
					// Names and values are added in pairs, so position i in columnnames always
					// labels position i in columnvalues.
					List<String> columnnames = new ArrayList<String>();
					List<String> columnvalues = new ArrayList<String>();
					columnnames.add("uniquecode");
					columnvalues.add("A" + uin + svUtilities.getCompleteDateTime() + "A");
					columnnames.add("uin");
					columnvalues.add(uin);
					columnnames.add("tl");
					columnvalues.add(sssid + "");
					columnnames.add("outletcode");
					columnvalues.add(outletcode);
					columnnames.add("outletname");
					columnvalues.add(outletname);
					columnnames.add("date");
					columnvalues.add(svUtilities.getFormattedDate());
					columnnames.add("time");
					columnvalues.add(svUtilities.getFormattedTime());
					columnnames.add("product");
					columnvalues.add(product);
					columnnames.add("remarks");
					columnvalues.add(remarks);
					columnnames.add("status");
					columnvalues.add("Requested");
					columnnames.add("closure");
					columnvalues.add("NO");
					columnnames.add("modifiedtime");
					columnvalues.add("0");

					svGoogleTokenServer gSyncServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
					// Returns 1 when the row was stored; any other value is reported as a failure.
					int istatus = gSyncServer.insertDataInServer(SERVICE_REQUEST_SHEET_URL, "", columnnames, columnvalues);
					if (istatus != 1)
						sendhandlerMessage(1, "Unable to add data..");
					else
						sendhandlerMessage(1, "Data Updated.Thanks.");
					// Reset here so the next tap can start a new upload.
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
		mMessenger = null;
	}
}

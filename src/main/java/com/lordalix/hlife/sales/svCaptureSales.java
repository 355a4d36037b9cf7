/*
 * Captures a phone sale from an IMEI (typed or scanned) and a model, and uploads it as one row. A
 * click starts a worker thread that validates the fields, disables the send button and starts a
 * second thread. That second thread calls svGoogleTokenServer with a URL and values from shared
 * preferences, then posts the result text and re-enables the button. Worker threads reach the
 * views only through a static Handler, whose arg1 picks the action. The handler must exist,
 * created in onCreate, before sendhandlerMessage is called.
 */
package com.lordalix.hlife.sales;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.Arrays;

public class svCaptureSales extends Activity
{

	/**
	 * Created on the main thread in onCreate, so worker threads can post view updates here instead
	 * of touching views directly.
	 */
	private static Handler gMessageHandler;
	/**
	 * Handed to svGoogleTokenServer so it can message this activity's handler; cleared in
	 * onDestroy.
	 */
	Messenger mMessenger;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_capture_sales);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler()
	{
		// Create an anonymous implementation of Handler
		gMessageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Bundle b = msg.getData();
				// Type 1 shows the bundle's "message" text in the status field, 2 enables and 3
				// disables the send button; any other value does nothing.
				switch (msg.arg1)
				{
					case 1: // status message
					{
						sendStatusMessage(b.getString("message"));
						break;
					}
					case 2: // Enable
					{
						Button btnSales = (Button) findViewById(R.id.btn_sendsales);
						btnSales.setEnabled(true);
						break;
					}
					case 3: // disable
					{
						Button btnSales = (Button) findViewById(R.id.btn_sendsales);
						btnSales.setEnabled(false);
						break;
					}

				}

			}

		};
	}

	public void onSalesMainClick(View view)
	{
		super.onAttachedToWindow();
		int viewId = view.getId();
		// The scan and send buttons share this handler and are told apart by view id.
		switch (viewId)
		{
			case R.id.btn_barcode_scan:
			{
				try
				{
					Intent intent = new Intent("com.google.zxing.client.android.SCAN");
					intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
					// Request code 0 is matched in onActivityResult; if no installed app handles
					// the scan action, the thrown exception is caught below and shown as a toast.
					startActivityForResult(intent, 0);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "ERROR:" + e, Toast.LENGTH_LONG).show();
				}
				break;
			}
			case R.id.btn_sendsales:
			{
				addSales();
				break;
			}
		}
	}

	private void addSales()
	{
		Thread salesThread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{

				String message = "";

				EditText txtModel = (EditText) findViewById(R.id.txt_model);
				String model = txtModel.getText().toString().trim();

				EditText txtIMEI = (EditText) findViewById(R.id.txt_imei);
				String imei = txtIMEI.getText().toString().trim();

				// Length is checked after trimming: 15 or 16 characters pass, while 14 or 17 stop
				// with a status message before any upload.
				if (imei.length() != 15 && imei.length() != 16)
				{
					message = "Check IMEI number";
					sendhandlerMessage(1, message);
					return;
				}

				if (model.length() < 2)
				{
					message = "Enter Model";
					sendhandlerMessage(1, message);
					return;
				}

				sendhandlerMessage(1, "Adding sales to server...");
				SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				// The button stays disabled until sendMessage posts type 2 after the insert,
				// whether or not it succeeded, so a sale cannot be sent twice while one is in
				// flight.
				sendhandlerMessage(3, "");
				sendMessage(settings.getString("sheetsaleurl", ""), settings.getString("code", "error"));
			}

		});

		salesThread.start();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{

		if (requestCode == 0)
		{
			if (resultCode == RESULT_OK)
			{
				String contents = intent.getStringExtra("SCAN_RESULT");
				// Handle successful scan
				EditText txtIMEI = (EditText) findViewById(R.id.txt_imei);
				txtIMEI.setText(contents);
			}
		}

	}

	void sendMessage(String strURL, String code)
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// the sale goes to the sales sheet with the columns of svCaptureIMEI's IMEI sale that apply
				SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				// Names and values pair by position. Dashes are stripped from the date, a missing
				// sssid becomes "-1", and modifiedtime is always "0".
				int insertReturn = new svGoogleTokenServer(svCaptureSales.this, mMessenger).insertDataInServer(strURL, "",
						Arrays.asList("uin", "hoid", "outlet", "date", "time", "imei", "productcode", "tlid", "ffhid", "modifiedtime"),
						Arrays.asList(code, settings.getString("employeeid", "error"), settings.getString("outletcode", "error"),
								svUtilities.getCompleteDateHypen().replace("-", ""), svUtilities.getFormattedTime(),
								((EditText) findViewById(R.id.txt_imei)).getText().toString().trim(),
								((EditText) findViewById(R.id.txt_model)).getText().toString().trim(),
								"" + settings.getInt("sssid", -1), settings.getString("apm", "error"), "0"));
				// Only a return of 1 counts as success; any other value reports failure.
				sendhandlerMessage(1, insertReturn == 1 ? "Data Updated.Thanks." : "Unable to add sales.");
				sendhandlerMessage(2, "");
			}

		}).start();
	}

	public void sendhandlerMessage(int type, String message)
	{
		Message msg = new Message();

		Bundle b = new Bundle();
		b.putString("message", message);
		msg.setData(b);
		msg.arg1 = type;
		// Posting from any thread is allowed because the handler runs on the thread that created
		// it.
		gMessageHandler.sendMessage(msg);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mMessenger = null;
	}

	public void sendStatusMessage(String message)
	{
		// Runs only on the UI thread, reached through the handler's type 1 case.
		EditText txtstatus = (EditText) findViewById(R.id.txtMessageStatus);
		txtstatus.setText(message);
	}

}

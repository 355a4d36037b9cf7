/*
 * Shows the signed-in employee's code read-only and lets them pick a passport-style photo that is
 * uploaded as an HR document record. onCreate reads the employee code from the app's private
 * preferences and adds a select button and an image row. A throttled click on the update button
 * calls startDataupdate, which runs validation and the upload on a worker thread. The worker
 * reports each outcome as a message that gMessageHandler turns into status text or a dialog on the
 * UI thread.
 */
package com.lordalix.hlife.hr.documents;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svIDCard extends svTemplatizedInputThemed
{

	private static final int FILE_SELECT_CODE = 0;


	/**
	 * Holds this activity so the handler and the worker's anonymous Runnable can use it as the
	 * Context, where `this` would mean the inner object.
	 */
	svIDCard gUpdateActivity;


	List<String> gHeaderlist = new ArrayList<>();
	List<String> gModellist = new ArrayList<>();
	/**
	 * True while an upload is running; every exit of the worker (both failed checks, the normal
	 * end and the catch) sets it back to false so the button works again.
	 */
	boolean gIsAdding;


	@Override
	public void onCreate(final Bundle p_savedInstanceState)
	{
		super.onCreate(p_savedInstanceState);
		// The handler must exist before the Messenger wraps it; that Messenger is later handed to
		// svGoogleTokenServer so its replies reach this handler.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		gIsAdding = false;

		if (p_savedInstanceState != null)
		{
			gModellist.clear();
			gHeaderlist.clear();
		}

		gUpdateActivity = this;


		String type = null, code = null;
		

		SharedPreferences sharepreferences = getSharedPreferences("com.lordalix.hlife.app", Activity.MODE_PRIVATE);
		if (sharepreferences != null)
		{
			type = sharepreferences.getString("type", "error");
			code = sharepreferences.getString("code", "error");
		}


		final Button b = (Button) findViewById(R.id.btn_back);
		b.setVisibility(View.GONE);



		TextView st = (TextView) findViewById(R.id.TextView01);
		st.setText("Emp Id  ");

	
		EditText et = (EditText) findViewById(R.id.txt_outlet_code);
		// Appending "" turns a null code into the text "null" instead of throwing.
		et.setText(code + "");
		et.setFocusable(false);


		int btnIdId= addInputRow("Button", "Select Your Photo");
		int btnImageId=addInputRow("ButtonI", "");
		
		Button buttonSelect = (Button) findViewById(btnIdId);
		// The key "PASSPORTPHOTO" is the same preference key the worker later reads the image path
		// from.
		buttonSelect.setOnClickListener(getOnClickDoSomethingA(btnIdId, "PASSPORTPHOTO",btnImageId,gUpdateActivity));
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}


	private void createMessageHandler()
	{
		gMessageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Bundle reply = msg.getData();
				int status = msg.arg1;
				switch (status)
				{
					case 1:
					{
						sendStatusMessage(reply.getString("message"));
						break;
					}
					case eDialogBoxMessage:
					{
						svUtils.dialogBoxNormal(gUpdateActivity, reply.getString("message"));
						break;
					}
					case eDialogBoxMessageMain:
					{
						svUtils.dialogBox(gUpdateActivity, reply.getString("message"), 2);
						break;
					}

				}
			}
		};
	}
	

	public void onStockMainClick(View v)
	{
		super.onAttachedToWindow();

		int id = v.getId();

		// Drops clicks closer than 2000 ms to the last accepted one, e.g. clicks at 10000 and
		// 11500 ms: the second gives 1500 < 2000 and is ignored; mLastClickTime only moves on
		// accepted clicks.
		if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (id)
		{

			case R.id.btn_stock_update:
			{
				// A second request while one is running is ignored.
				if (gIsAdding)
					return;
				gIsAdding = true;
				startDataupdate();
				break;
			}
		}
	}

	
	private void startDataupdate()
	{
		final ProgressDialog d1 = new ProgressDialog(gUpdateActivity);
		d1.setIndeterminate(true);
		d1.setMessage("Updating....");
		d1.show();

		new Thread(new Runnable()
		{

			@Override
			public void run()
			{

				try
				{

					List<String> nameList = new ArrayList<>();


					sendhandlerMessage(1, "Extracting data....");


					/* Getting input values and validating */
	
						if (!svUtils.isImageInButton((ImageButton) findViewById(103)))
						{
							// Reached when the image button holds no picture; the dialog is closed
							// and the flag reset before returning.
							sendhandlerMessage(eDialogBoxMessage, "Please select photo");


							gIsAdding = false;
							d1.dismiss();
							return;
						}


						SharedPreferences sharepreferences = getSharedPreferences("com.lordalix.hlife.app", Activity.MODE_PRIVATE);
						String imagePath = sharepreferences.getString("PASSPORTPHOTO", "error");

						// A missing key yields "error" (5 characters) and passes; only stored
						// paths shorter than 4 characters, such as "abc", are rejected.
						if (imagePath.length() < 4)
						{
							sendhandlerMessage(eDialogBoxMessage, "Enter Path.");
							gIsAdding = false;
							d1.dismiss();
							return;
						}


						List<String> dataList = new ArrayList<>();
						List<String> fieldList = new ArrayList<String>();
						List<String> data = new ArrayList<String>();
						List<String> photolist = new ArrayList<String>();
						List<String> fieldnameList = new ArrayList<String>();



						String code = sharepreferences.getString("code", "error");
						String type = sharepreferences.getString("type", "error");


						// Document number is "D" + employee code + the current date-time string +
						// "A".
						String docno="D"+code+svUtilities.getCompleteDateTime()+"A";

						// fieldList and dataList are parallel: entry i of fieldList names entry i
						// of dataList, so pairs must be added together.
						fieldList.add("docnumber");
						dataList.add(docno);


						fieldList.add("uin");
						dataList.add(code + "");

						fieldList.add("dateadded");
						dataList.add(svUtilities.getCompleteDate());

						fieldList.add("modifiedtime");
						dataList.add("0");

						fieldList.add("addedby");
						dataList.add(code + "");

						fieldList.add("status");
						dataList.add("Pending");

						fieldList.add("doctype");
						dataList.add("PASSPORT");


						// fieldnameList and photolist are paired the same way, one upload field
						// per image path.
						fieldnameList.add("url");
						photolist.add(imagePath);


						svGoogleTokenServer googleServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
						// The record name is "PASSPORT" followed by the employee code.
						int result = googleServer.setPhotoOnServer(svServerPaths.APP_HRDOCUMENT_DATA, "", photolist, fieldnameList, -1, "PASSPORT"+code, fieldList, dataList, false);

						// 1 = uploaded, 3 = file too large
						if(result==1)
						{
							sendhandlerMessage(eDialogBoxMessage, "Document Added");
						}
						else if(result==3)
						{
							sendhandlerMessage(eDialogBoxMessage, "Document Selected is very large.Select Smaller Image.");
						}
						else
						{
							// Any result other than 1 or 3 is shown as a failure.
							sendhandlerMessage(eDialogBoxMessage, "Unable to Add Data.Please Try Again.");
						}





						gIsAdding = false;
						d1.dismiss();

				}

				catch (Exception e)
				{
					// Any exception in the worker ends here, still resetting the flag and closing
					// the dialog.
					sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
					gIsAdding = false;
					d1.dismiss();
				}
			}
		}).start();
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A worker started after this point would hand a null messenger to svGoogleTokenServer.
		mMessenger = null;
	}

}

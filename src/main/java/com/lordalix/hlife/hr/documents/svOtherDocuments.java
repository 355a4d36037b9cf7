/*
 * Lets the signed-in employee choose a document type from a list, pick an image of that document
 * and upload it as an HR document record. onCreate reads the employee code from the app's private
 * preferences, shows it read-only, and adds a type combo, a select button and an image row. A
 * click on the update button, throttled to one per 2000 ms and guarded by gIsAdding, calls
 * startDataupdate. Its worker thread validates the image, maps the spinner position to a
 * document-type code, builds parallel field/value lists and calls setPhotoOnServer. Outcomes come
 * back as messages that gMessageHandler shows as status text or dialogs on the UI thread.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svOtherDocuments extends svTemplatizedInputThemed
{

	private static final int FILE_SELECT_CODE = 0;


	/**
	 * Holds this activity so the handler and the worker's anonymous Runnable can pass it as the
	 * Context.
	 */
	svOtherDocuments gUpdateActivity;


	List<String> gHeaderlist = new ArrayList<>();
	List<String> gModellist = new ArrayList<>();
	/**
	 * True while an upload runs; each exit of the worker resets it so another request can start.
	 */
	boolean gIsAdding;


	@Override
	public void onCreate(final Bundle p_savedInstanceState)
	{
		super.onCreate(p_savedInstanceState);
		// Set before the input rows and the select listener are created.
		gImageContext =this;
		createMessageHandler();
		// The Messenger wraps the handler just built and is passed to svGoogleTokenServer for
		// replies.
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



		TextView st = (TextView) findViewById(R.id.TextView01);
		st.setText("Emp Id  ");


		EditText et = (EditText) findViewById(R.id.txt_outlet_code);
		// A null code is shown as the text "null" because of the appended "".
		et.setText(code + "");
		et.setFocusable(false);

		// The position chosen in this list indexes docpostfix, so R.array.documenttypes must keep
		// the same order and entry count as that array.
		addInputRow("ComboR", "Select Document", R.array.documenttypes);


		int btnIdId= addInputRow("Button", "Select Document Image");
		int btnImageId=addInputRow("ButtonI", "");

		Button buttonSelect = (Button) findViewById(btnIdId);

		// The key "OTHERDOCUMENT" is the preference key the worker later reads the image path
		// from.
		buttonSelect.setOnClickListener(getOnClickDoSomethingA(btnIdId, "OTHERDOCUMENT",btnImageId,gUpdateActivity));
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

		// Clicks less than 2000 ms after the last accepted one are ignored; e.g. 10000 then 11200
		// ms gives 1200 and returns early.
		if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (id)
		{

			case R.id.btn_stock_update:
			{
				// Ignores a second request while one is in progress.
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
					Spinner s1 = (Spinner) findViewById(101);
					// The label and the position are both read; only the position drives the
					// document code below.
					String spinnerdata = s1.getSelectedItem().toString();
					int spinneriddata = s1.getSelectedItemPosition();

					nameList.add(spinnerdata);

					if (!svUtils.isImageInButton((ImageButton) findViewById(105)))
					{
						// No image chosen yet: close the dialog, reset the flag and stop.
						sendhandlerMessage(eDialogBoxMessage, "Please select photo of Document");

						gIsAdding = false;
						d1.dismiss();
						return;
					}


					SharedPreferences sharepreferences = getSharedPreferences("com.lordalix.hlife.app", Activity.MODE_PRIVATE);
					String imagePath = sharepreferences.getString("OTHERDOCUMENT", "error");

					// The default "error" is 5 characters long and passes; only stored paths
					// shorter than 4 characters are rejected.
					if (imagePath.length() < 4)
					{
						sendhandlerMessage(eDialogBoxMessage, "Enter Path.");
						gIsAdding = false;
						d1.dismiss();
						return;
					}

					EditText  uin=(EditText)findViewById(R.id.txt_outlet_code);
					String uincode=uin.getText().toString();


					// document type codes, in the order of the spinner entries
					String[] docpostfix={"CERT10","CERT12","GRADUATE","GRADUATEPOST","CERTBIRTH","SALLARYSLIP","OFFERLETTER","VOTERCARD",
					                     "DEMORECEIVING","FULLANDFINAL","NODUES","RESIGNATION"};

					// Position 2, for example, gives "GRADUATE", so the record name becomes
					// "GRADUATE" followed by the employee code; a position past the 12 codes
					// throws and lands in the catch.
					String docpref=docpostfix[spinneriddata];


					List<String> dataList = new ArrayList<>();
					List<String> fieldList = new ArrayList<String>();
					List<String> data = new ArrayList<String>();
					List<String> photolist = new ArrayList<String>();
					List<String> fieldnameList = new ArrayList<String>();



					String code = sharepreferences.getString("code", "error");
					String type = sharepreferences.getString("type", "error");


					// Document number is "D" + employee code + current date-time string + "A".
					String docno="D"+code+svUtilities.getCompleteDateTime()+"A";

					// Each fieldList entry names the dataList entry at the same index.
					fieldList.add("docnumber");
					dataList.add(docno);


					fieldList.add("uin");
					dataList.add(code + "");

					fieldList.add("dateadded");
					dataList.add(svUtilities.getCompleteDate());

					fieldList.add("addedby");
					dataList.add(code + "");

					fieldList.add("status");
					dataList.add("Pending");

					fieldList.add("modifiedtime");
					dataList.add("0");

					fieldList.add("doctype");
					// Stores the same type code used as the record-name prefix.
					dataList.add(docpostfix[spinneriddata]);


					fieldnameList.add("url");
					photolist.add(imagePath);



					svGoogleTokenServer googleServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
					int result = googleServer.setPhotoOnServer(svServerPaths.APP_HRDOCUMENT_DATA, "", photolist, fieldnameList, -1,docpref + code, fieldList, dataList, false);

					// 1 = uploaded, 3 = file too large
					if(result==1)
					{
						// Success uses the eDialogBoxMessageMain case (svUtils.dialogBox with 2),
						// while every other outcome uses dialogBoxNormal.
						sendhandlerMessage(eDialogBoxMessageMain, "Document Added");
					}
					else if(result==3)
					{
						sendhandlerMessage(eDialogBoxMessage, "Document Selected is very large.Select Smaller Image.");
					}
					else
					{
						// Any result other than 1 or 3 is reported as a failure.
						sendhandlerMessage(eDialogBoxMessage, "Unable to Add Data.Please Try Again.");
					}


					gIsAdding = false;
					d1.dismiss();

				}

				catch (Exception e)
				{
					// Any exception, including a bad spinner index, resets the flag and closes the
					// dialog.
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
		// A worker started after destruction would pass a null messenger to the server object.
		mMessenger = null;
	}

}

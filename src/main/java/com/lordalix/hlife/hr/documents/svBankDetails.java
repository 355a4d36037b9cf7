/*
 * Collects bank account details and a scanned cheque image, checks them and uploads them as a
 * BANKDETAILS HR document. onCreate fills the read-only employee id from shared preferences and
 * builds the rows; the upload button goes through onStockMainClick to startDataupdate, which works
 * on a background thread. That thread reads each row by numeric view id and stops at the first
 * failed check with a dialog. Otherwise it posts the fields as paired parameter and value lists
 * together with the image file. Results and errors reach the UI as messages to the handler from
 * createMessageHandler.
 */
package com.lordalix.hlife.hr.documents;

import android.app.ProgressDialog;
import android.content.Context;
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

public class svBankDetails extends svTemplatizedInputThemed
{


	/**
	 * Set when an upload starts and cleared on each exit path of the worker thread, so a second
	 * upload cannot start while one runs.
	 */
	boolean gIsAdding = false;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	svBankDetails gUpdateActivity;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		gImageContext = this;

		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		if(savedInstanceState != null)
		{
			//Activity is being recreated, start with empty lists
			gModellist.clear();		
			gHeaderlist.clear();
		}

		gUpdateActivity = this;

		SharedPreferences gsharedPrefs = getSharedPreferences("com.lordalix.hlife.app",
				Context.MODE_PRIVATE);
		String gType = null,gCode=null;
		if (gsharedPrefs != null)
		{
			gType = gsharedPrefs.getString("type", "error");
			gCode =gsharedPrefs.getString("code", "error");
		}


		TextView txtCode = (TextView) findViewById(R.id.TextView01);
		txtCode.setText("Emp Id  ");

		EditText txtEmpCode = (EditText) findViewById(R.id.txt_outlet_code);
		txtEmpCode.setText(""+gCode);
		// Not focusable, so the employee id filled from preferences stays as it was set.
		txtEmpCode.setFocusable(false);
		addInputRow("EditH", "Name In Bank");
		addInputRow("EditH", "Account Number");
		// The 11 passed with this row matches the exact IFSC length that startDataupdate checks.
		addInputRow("EditHL", "11 Character IFSC Code.5th character 0.",11);
		// Spinner row filled from the bank names array; startDataupdate reads its selected item at
		// id 107.
		addInputRow("ComboR", "Select Bank Name", R.array.arraybanknames);

		int lnewButton =addInputRow("Button", "Select Scanned Cheque");
		int lImageButton = addInputRow("ButtonI", "");
		
		Button ListButton = (Button)findViewById(lnewButton);
		// "BANKDETAILS" is also the preference key from which startDataupdate reads the chosen
		// image path.
		ListButton.setOnClickListener(getOnClickDoSomethingA(lnewButton,"BANKDETAILS",lImageButton,gUpdateActivity));

		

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
				Bundle messageBundle = msg.getData();
				String message = messageBundle.getString("message");
				// eDialogBoxMessageMain, sent only on success, opens svUtils.dialogBox with 2;
				// eDialogBoxMessage opens a plain dialog; other arg1 values do nothing.
				switch (msg.arg1)
				{

				case 1:
					sendStatusMessage(message);
					break;
				case eDialogBoxMessageMain:
					svUtils.dialogBox(gUpdateActivity, message,2);
					break;
				case eDialogBoxMessage: 
					// Normal dialog box
					svUtils.dialogBoxNormal(gUpdateActivity, message);
					break;
				}
			}
		};
	}


	public void onStockMainClick(View target)
	{
		super.onAttachedToWindow();
		int id = target.getId();
		//We just make sure that the same button is not pressed within 2 seconds else bad
		//stuff can happen
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
		{
			return;
		}
		// The stamp is updated only for accepted presses, so the 2-second window counts from the
		// last accepted one.
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (id)
		{

		case R.id.btn_stock_update:
			if (gIsAdding == true)
			{
				return;
			}
			gIsAdding = true;
			startDataupdate();
			break;
		}

	}


	private void startDataupdate()
	{
		final ProgressDialog progress = new ProgressDialog(gUpdateActivity);
		progress.setIndeterminate(true);
		progress.setMessage("Updating....");
		progress.show();

		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					String lText ;
					String message;
					// Rows are read in order: Name at 101, Account Number at 103, IFSC at 105 and
					// the bank spinner at 107.
					int lEditId = 101;
					EditText txtStockEntry;
					Spinner lb ;
					List<String> lRowlist = new ArrayList<String>();

					sendhandlerMessage(1, "Extracting data....");

					ImageButton imageShow;


					txtStockEntry = (EditText) findViewById(lEditId);
					lText = txtStockEntry.getText().toString();
					lRowlist.add(lText);
					//Check minimum length 
					if (lText.length() < 2)
					{
						//Error for length
						message = String.format("Enter Name.");
						sendhandlerMessage(eDialogBoxMessage, message);
						gIsAdding = false;
						progress.dismiss();
						return;
					}
					lEditId = lEditId +2;
					txtStockEntry = (EditText) findViewById(lEditId);
					lText = txtStockEntry.getText().toString();
					lRowlist.add(lText);

					//Check minimum length 
					if (lText.length() < 2)
					{
						//Error for length
						message = String.format("Enter Acc No.");
						sendhandlerMessage(eDialogBoxMessage, message);
						gIsAdding = false;
						progress.dismiss();
						return;
					}

					lEditId = lEditId +2;
					txtStockEntry = (EditText) findViewById(lEditId);
					lText = txtStockEntry.getText().toString();
					lRowlist.add(lText);


					// The length check comes first, so the substring below always has a fifth
					// character.
					if (lText.length() != 11)
					{
						//Error for length
						message = String.format("Enter IFSC Code (Length =11).");
						sendhandlerMessage(eDialogBoxMessage, message);
						gIsAdding = false;
						progress.dismiss();
						return;
					}

					// substring(4, 5) is the fifth character: "ABCD0123456" passes and
					// "ABCD1123456" is rejected.
					if( lText.substring(4, 5).compareToIgnoreCase("0")!= 0)
					{
						//Fifth character must be zero
						message = String.format("Fifth character in IFSC Code is zer0.");
						sendhandlerMessage(eDialogBoxMessage, message);
						gIsAdding = false;
						progress.dismiss();
						return;

					}

					lEditId = lEditId +2;

					lb = (Spinner) findViewById(lEditId);

					lText = lb.getSelectedItem().toString();

					lRowlist.add(lText);

					//Skip the select button row to reach the image button
					lEditId = lEditId +4;




					// From the spinner at 107, skipping 4 lands on 111, the cheque image button,
					// which must hold an image.
					imageShow = (ImageButton) findViewById(lEditId);
					if (svUtils.isImageInButton(imageShow) == false)
					{
						message = String.format("Please select photo of Scanned Cheque");
						sendhandlerMessage(eDialogBoxMessage, message);
						gIsAdding = false;
						progress.dismiss();
						return;							

					}


					SharedPreferences gsharedPrefs = getSharedPreferences("com.lordalix.hlife.app",
							Context.MODE_PRIVATE);

					// Path stored under the BANKDETAILS key; fewer than 4 characters counts as no
					// image chosen.
					String lImageUrl = gsharedPrefs.getString("BANKDETAILS", "error");
					if (lImageUrl.length() < 4)
					{
						message = String.format("Enter Path.");
						sendhandlerMessage(eDialogBoxMessage, message);
						gIsAdding = false;
						progress.dismiss();
						return;
					}

					lEditId = R.id.txt_outlet_code;  

					txtStockEntry = (EditText) findViewById(lEditId);
					lText = txtStockEntry.getText().toString();

					String lmessage ="Acc No : " +  lRowlist.get(1);

					lmessage =lmessage +",IFSC : " +  lRowlist.get(2);

					lmessage =lmessage +",Bank : " +  lRowlist.get(3);


					List<String> valueList = new ArrayList<String>();
					List<String> paramList = new ArrayList<String>();			
					List<String> fileList = new ArrayList<String>();
					List<String> fileNameList = new ArrayList<String>();

					//Details of the entry
					SharedPreferences sharedPrefs = getSharedPreferences("com.lordalix.hlife.app",
							Context.MODE_PRIVATE);
					String  lCode = sharedPrefs.getString("code", "error");
					String gType = sharedPrefs.getString("type", "error");

					// The document number joins "D", the employee code, the current date-time from
					// svUtilities and "A", so the same employee gets a new number as the time
					// changes.
					String lNewCode = "D"+lCode + svUtilities.getCompleteDateTime() +"A";


					//Message building

					paramList.add("docnumber");
					// paramList and valueList are paired by index, so each add to one is followed
					// by the matching add to the other.
					valueList.add(lNewCode);

					paramList.add("uin");
					valueList.add(lCode);

					paramList.add("dateadded");
					valueList.add(svUtilities.getCompleteDate());

					paramList.add("modifiedtime");
					valueList.add("0");


					paramList.add("doctype");
					valueList.add("BANKDETAILS");


					paramList.add("accname");
					valueList.add(lRowlist.get(0));

					paramList.add("accnumber");
					valueList.add(lRowlist.get(1));

					paramList.add("ifsc");
					valueList.add(lRowlist.get(2));

					paramList.add("bankname");
					valueList.add(lRowlist.get(3));

					paramList.add("addedby");
					valueList.add(lCode);

					paramList.add("status");
					// Every new record starts with status Pending.
					valueList.add("Pending");


					// fileNameList is still empty, so the image path goes in at index 0 and pairs
					// with the field name "url" added next.
					fileList.add(fileNameList.size(),lImageUrl);
					fileNameList.add("url");
					svGoogleTokenServer server = new svGoogleTokenServer(gUpdateActivity,mMessenger);
					// Result 1 is success and 3 an oversized image; any other value is shown as a
					// failure.
					int lResults = server.setPhotoOnServer(svServerPaths.APP_HRDOCUMENT_DATA, "", fileList, fileNameList, -1, "BANKDETAILS"+lCode, 
							paramList, valueList, false);

					if(lResults == 1)
					{


						sendhandlerMessage(eDialogBoxMessageMain,"Document Added");

					}	else if (lResults == 3)
					{

						sendhandlerMessage(eDialogBoxMessage, "Document Selected is very large.Select Smaller Image.");
					}
					else
					{
						sendhandlerMessage(eDialogBoxMessage, "Unable to Add Data.Please Try Again.");
					}
					gIsAdding = false;
					progress.dismiss();

				}
				catch (Exception e)
				{
					// Any exception while reading fields or uploading lands here, and clearing the
					// flag and dialog lets the form be submitted again.
					gIsAdding = false;
					sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
					progress.dismiss();
				}

			}		}
				);
		thread.start();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		mMessenger = null;

	}

}

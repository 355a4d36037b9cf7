/*
 * Collects an address through a form of generated input rows, checks each field, and uploads the
 * fields with a chosen proof image to the HR document store. onCreate reads the employee code from
 * shared preferences, takes the document title from the launching intent or the saved state, and
 * builds the rows. The upload button reaches onStockMainClick, which starts startDataupdate. That
 * method runs on a new thread, reads the rows by numeric view id, and reports progress and errors
 * through sendhandlerMessage to the handler built in createMessageHandler. The gIsAdding flag
 * blocks a second upload until the thread finishes.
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
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svAddress extends svTemplatizedInputThemed
{


	/**
	 * Set when an upload starts and cleared on each exit path of the worker thread, so repeated
	 * presses cannot start uploads in parallel.
	 */
	boolean gIsAdding = false;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	svAddress gUpdateActivity;
	/**
	 * Document title shown in the header and button label and used to build the upload names; it
	 * is kept across recreation under the "Title" key.
	 */
	private String gTitle;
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
			// The stored employee code fills the code field below, and that field becomes the uin
			// sent with the upload.
			gCode =gsharedPrefs.getString("code", "error");
		}



		if (savedInstanceState == null) 
		{
			//Get Title for file upload
			Bundle extras = getIntent().getExtras();  


			// Without a Title extra gTitle stays null, and string concatenation then shows it as
			// "null" in the header and button label.
			if (extras.containsKey("Title")){

				gTitle = extras.getString("Title");
			}



		}
		else
		{
			//Get Title from the saved state
			if (savedInstanceState.containsKey("Title")){

				gTitle = savedInstanceState.getString("Title");
			}	


		}
		TextView ImageHeader = (TextView) findViewById(R.id.txtHeader);
		ImageHeader.setVisibility(View.VISIBLE);
		ImageHeader.setText("Upload "+gTitle);
		Button btnStockUpdate = (Button) findViewById(R.id.btn_stock_update);
		btnStockUpdate.setText("Upload");
		Button btnB = (Button) findViewById(R.id.btn_back);
		btnB.setVisibility(View.GONE);

		EditText txtEmpCode = (EditText) findViewById(R.id.txt_outlet_code);
		txtEmpCode.setText(""+gCode);

		// startDataupdate reads these rows back by view ids that start at 101 and step by 2, so
		// adding, removing or reordering rows here must be matched there.
		addInputRow("EditH", "Name",svActionBarMenuActivity.svFieldType.NONEMPTY);
		addInputRow("EditH", "House No");
		addInputRow("EditH", "Street");
		addInputRow("EditH", "Locality");
		addInputRow("EditH", "City",svActionBarMenuActivity.svFieldType.NONEMPTY);
		addInputRow("EditH", "District",svActionBarMenuActivity.svFieldType.NONEMPTY);
		addInputRow("EditH", "State");
		addInputRow("EditH", "Pin Code",svActionBarMenuActivity.svFieldType.NONEMPTY);
		// The listener gets both ids and the tag "ADDRESSPROOF"; startDataupdate later requires an
		// image in the button that sits in the image button's row.
		int lnewButton =addInputRow("Button", "Select "+gTitle+" Proof");
		int lImageButton = addInputRow("ButtonI", "");
		Button ListButton = (Button)findViewById(lnewButton);
		ListButton.setOnClickListener(getOnClickDoSomething(lnewButton,"ADDRESSPROOF",lImageButton));

		

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{

		outState.putString("Title", gTitle);
	 //Save the title so it survives recreation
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
				// arg1 selects the action: 1 shows a status line, eDialogBoxMessage opens a plain
				// dialog, and any other value does nothing here.
				switch (msg.arg1)
				{

				case 1:
					sendStatusMessage(message);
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
		// The stamp is updated only when a press is accepted, so the 2-second window counts from
		// the last accepted press.
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (id)
		{

		case R.id.btn_stock_update:
			// A press while an upload is running is dropped; only the worker thread clears the
			// flag.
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
		
		// The dialog is shown before the thread starts and is dismissed on every exit path of the
		// thread, including the exception handler.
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
					// Id of the Name row; each later field is two ids further on.
					int lEditId = 101;
					EditText txtStockEntry;
					List<String> lRowlist = new ArrayList<String>();

					sendhandlerMessage(1, "Extracting data....");

					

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

					// This third row is Street; House No at 103 is stored without any check.
					lEditId = lEditId +2;
					txtStockEntry = (EditText) findViewById(lEditId);
					lText = txtStockEntry.getText().toString();
					lRowlist.add(lText);
					//Check minimum length 
					if (lText.length() < 3)
					{
						message = String.format("Enter Street");
						sendhandlerMessage(eDialogBoxMessage, message);
						gIsAdding = false;
						progress.dismiss();
						return;
					}

					lEditId = lEditId +2;
					txtStockEntry = (EditText) findViewById(lEditId);
					lText = txtStockEntry.getText().toString();
					lRowlist.add(lText);

					lEditId = lEditId +2;
					txtStockEntry = (EditText) findViewById(lEditId);
					lText = txtStockEntry.getText().toString();
					lRowlist.add(lText);
					//Check minimum length 
					if (lText.length() < 3)
					{
						message = String.format("Enter City");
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
					if (lText.length() < 3)
					{
						message = String.format("Enter District");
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
					if (lText.length() < 3)
					{
						message = String.format("Enter State");
						sendhandlerMessage(eDialogBoxMessage, message);
						gIsAdding = false;
						progress.dismiss();
						return;
					}

					// Pin Code sits at 115 (101 plus seven steps of 2) and must be exactly 6
					// characters; shorter or longer input is rejected.
					lEditId = lEditId +2;
					txtStockEntry = (EditText) findViewById(lEditId);
					lText = txtStockEntry.getText().toString();
					lRowlist.add(lText);
					//Check minimum length 
					if (lText.length() != 6)
					{
						message = String.format("Enter Pincode");
						sendhandlerMessage(eDialogBoxMessage, message);
						gIsAdding = false;
						progress.dismiss();
						return;
					}
					//Skip the select button row to reach the image button
					lEditId = lEditId +4;








					ImageButton imageShow;


					// From the Pin Code at 115, skipping 4 lands on 119, the image button row, so
					// a proof must be chosen before the upload goes ahead.
					imageShow = (ImageButton) findViewById(lEditId);
					if (svUtils.isImageInButton(imageShow) == false)
					{
						message = String.format("Please select Proof of address");
						sendhandlerMessage(eDialogBoxMessage, message);
						gIsAdding = false;
						progress.dismiss();
						return;							

					}


					// Path of the chosen image; a path shorter than 4 characters is treated as no
					// selection.
					String lImageUrl = getCameraPath(gUpdateActivity);
					if (lImageUrl.length() < 4)
					{
						message = String.format("Enter Path.");
						sendhandlerMessage(eDialogBoxMessage, message);
						gIsAdding = false;
						progress.dismiss();
						return;
					}

					// The employee code becomes lRowlist entry 8, after the eight address fields
					// at 0 to 7.
					lEditId = R.id.txt_outlet_code;  

					txtStockEntry = (EditText) findViewById(lEditId);
					lText = txtStockEntry.getText().toString();
					lRowlist.add(lText);

					//Details of the entry
					String lmessage ="Name : " + lRowlist.get(0);

					lmessage =lmessage +",House : " +  lRowlist.get(1);

					lmessage =lmessage +",Street : " +  lRowlist.get(2);

					lmessage =lmessage +",Locality : " +  lRowlist.get(3);

					lmessage =lmessage +",City : " +  lRowlist.get(4);

					lmessage =lmessage +",District : " +  lRowlist.get(5);

					lmessage =lmessage +",State : " +  lRowlist.get(6);

					lmessage =lmessage +",Pincode : " +  lRowlist.get(7);		 


					//Query and names for the upload



					String query = "uin="+lRowlist.get(8) + " AND type=\"ADDRESS\"";
					// With title "Address" and code "E7", lName is "Address_E7a" and lDetails
					// "Address_E7_Address"; the query filters on that uin and the ADDRESS type.
					String lName = gTitle+"_"+ lRowlist.get(8) +"a";
					String lDetails = gTitle+"_" + lRowlist.get(8) +"_" + gTitle;

					// Result 1 means the upload succeeded and 3 that the image was too large; any
					// other value is reported as a failure.
					int lResults = svMobileServer.setPhotoOnServer(gUpdateActivity, svServerPaths.APP_HRDOCUMENT_DATA,
							null, query, lName,mMessenger, gTitle,lDetails, lRowlist.get(8), lImageUrl, lmessage,2048);
					if(lResults == 1)
					{
						SharedPreferences gsharedPrefs = getSharedPreferences("com.lordalix.hlife.app",
								Context.MODE_PRIVATE);
						String lCode = null,lCommand = null;
						if (gsharedPrefs != null)
						{
							// In this block lCode holds the stored "code", which is sent as code=
							// below.
							lCommand =gsharedPrefs.getString("command", "error");
							lCode = gsharedPrefs.getString("code", "error");

						}



						// The alert is reset on the server only when the stored command equals
						// this title, ignoring case; a failure there ends with an error even
						// though the document was already stored.
						if(lCommand.compareToIgnoreCase( gTitle)==0)
						{
							//Time to update
							List<String> valueList = new ArrayList<String>();
							List<String> paramList = new ArrayList<String>();			
							List<String> responseList = new ArrayList<String>();
							// paramList holds keys and valueList their values, paired by index, so
							// this sends spalert=Normal.
							valueList.add("Normal");
							paramList.add("spalert");
							//Make the server call
							svGoogleTokenServer lServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);

							lResults = lServer.updateDataOnServer( svServerPaths.getMobileLoginURLSPAlert(gUpdateActivity), "code=" + lCode,
									paramList, valueList, responseList);

							//Did we get through
							if (lResults != 1)
							{							

								sendhandlerMessage(eDialogBoxMessage,"Unable to Complete.");
								gIsAdding = false;
								progress.dismiss();
								return;
							}

							//Update the command local share preferences
							SharedPreferences.Editor prefsEditor = gsharedPrefs.edit();
							prefsEditor.putString("command", "Normal");
							prefsEditor.commit();
							sendhandlerMessage(100,"Details Collection Done.Login again to continue.");
						}

						sendhandlerMessage(eDialogBoxMessage,"Document Added");

					}else if (lResults == 3)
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
					// Any exception while reading fields or uploading lands here, and resetting
					// the flag and dialog lets the form be submitted again.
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

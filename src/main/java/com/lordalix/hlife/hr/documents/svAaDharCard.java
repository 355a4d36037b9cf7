/*
 * Builds an Android form for an employee's Aadhar card (name, number, father's name, date of birth
 * and a card photo) and uploads it as an HR document. onCreate lays out the rows and fills the
 * read-only employee id from shared preferences. onStockMainClick filters repeat taps and starts
 * startDataupdate, whose worker thread validates each field, builds parallel field-name and value
 * lists and calls svGoogleTokenServer. The worker reports back through sendhandlerMessage to the
 * Handler built in createMessageHandler, which shows status text and dialogs. gIsAdding is shared
 * by the click path and the worker, and the worker clears it on every exit.
 */
package com.lordalix.hlife.hr.documents;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Android activity for the Aadhar card entry screen, built on the shared input-form template.
 */
public class svAaDharCard extends svTemplatizedInputThemed{
	private static final int FILE_SELECT_CODE = 0; 
	/**
	 * True while an upload is running, so a second tap on the update button is ignored until the
	 * worker finishes or fails.
	 */
	boolean gIsAdding;
	List<String> gHeaderlist = new ArrayList<String>();
	svAaDharCard gUpdateActivity;
	List<String> gModellist = new ArrayList<String>();

	
	@Override
	public void  onCreate(Bundle paramBundle){
		super.onCreate(paramBundle);		
		gImageContext = this;
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding  = false;

		if (paramBundle != null){
			gModellist.clear();			
			gHeaderlist.clear();
		}

		gUpdateActivity = this;
		// Both the employee code and the photo path are read from this preference file; a missing
		// key yields the default "error".
		SharedPreferences prefs = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		String comuserEmpcode = null;
		String usertye;
		if (prefs != null){
			usertye= prefs.getString("type", "error");
			comuserEmpcode = prefs.getString("code", "error");
		}
	    TextView t1 =  (TextView) this.findViewById(R.id.TextView01);t1.setText("Emp Id  ");
	    final EditText txt_empCode = (EditText) findViewById(R.id.txt_outlet_code);
	    // If prefs were null the code stays null and the field shows the text "null", since string
	    // concatenation turns null into that word.
	    txt_empCode.setText(""+comuserEmpcode);
	    txt_empCode.setFocusable(false);

	    addInputRow("EditH","Name");
	    addInputRow("EditH","Aadhar Number");
	    addInputRow("EditH","Father's Name");
	    addInputRow("DateF","Select Date of Birth");
	    // The button row's id and the image row's id are both passed to the click listener; the
	    // key "AADHARCARD" is the same preference key the worker later reads as the photo path.
	    int id = addInputRow("Button","Select Photo of Aadhar Card");
	    int idi = addInputRow("ButtonI","");
	    ((Button) this.findViewById(id)).setOnClickListener(getOnClickDoSomethingA(id,"AADHARCARD",idi,gUpdateActivity));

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
				Bundle b = msg.getData();
				// arg1 picks the action: 1 updates the status text, and the two dialog kinds
				// differ only in which svUtils dialog shows the message.
				switch (msg.arg1)
				{
				case 1:
					sendStatusMessage(b.getString("message"));
					break;
				case eDialogBoxMessageMain:
					svUtils.dialogBox(gUpdateActivity, b.getString("message"),2);
					break;
				case eDialogBoxMessage:
					svUtils.dialogBoxNormal(gUpdateActivity, b.getString("message"));
					break;

				}
			}
		};

	}
	public void onStockMainClick(View v)
	{
		super.onAttachedToWindow();
		final int id = v.getId();
		// Preventing multiple clicks, using threshold of 2 seconds
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		if (id == R.id.btn_stock_update){
			if (gIsAdding)
				return;
			// Set before the worker starts so a tap that arrives while the upload is running
			// returns early.
			gIsAdding  = true;
			startDataupdate(); 
		}                                                                                                       

	}
	private void startDataupdate() 
	{
		final ProgressDialog pd = new ProgressDialog(gUpdateActivity);
		pd.setIndeterminate(true);
		pd.setMessage("Updating....");
		pd.show();
		Thread updateThread = new Thread(new Runnable()
		{
			public void run()
			{
				try 
				{
					String name,aadharNo,fatherName,dob;
					List<String> sData = new ArrayList<String>(); 

					// The worker reads the form views by fixed ids; each failed check shows a
					// dialog, dismisses the progress dialog, clears gIsAdding and returns, so only
					// the first problem is reported.
					sendhandlerMessage(1,"Extracting data....");
					EditText txt_name  = (EditText) findViewById(101);name = txt_name.getText().toString();
					sData.add(name);
					if (name.length() < 2){
						sendhandlerMessage(eDialogBoxMessage,"Enter Name.");
						gIsAdding = false;
						pd.dismiss();
						return;
					}

					EditText txt_aadharNo  = (EditText) findViewById(103);aadharNo = txt_aadharNo.getText().toString();
					sData.add(aadharNo);
					// Only a minimum length of 12 is checked; longer or non-digit input passes.
					if (aadharNo.length() < 12){			
						sendhandlerMessage(eDialogBoxMessage,"Enter Aadhar No.");
						gIsAdding = false;
						pd.dismiss();
						return;
					}

					EditText txt_fatherName  = (EditText) findViewById(105);fatherName = txt_fatherName.getText().toString();
					sData.add(fatherName);
					if (fatherName.length() < 2){
						sendhandlerMessage(eDialogBoxMessage,"Enter Pather's Name");
						gIsAdding = false;
						pd.dismiss();
						return;  
					}			

					TextView txt_dob  = (TextView) findViewById(107);dob = txt_dob.getText().toString();
					sData.add(dob);
					// The date row still holding its prompt text means no date was picked.
					if (dob.compareToIgnoreCase("Select Date of Birth") == 0){
						sendhandlerMessage(eDialogBoxMessage,"Select DOB.");
						pd.dismiss();			
						gIsAdding = false;
						return;  
					}
					// dd-MMM-yyyy gives 11 characters, e.g. "04-JAN-1982" is 2+1+3+1+4.
					if (dob.length() != 11){
						sendhandlerMessage(eDialogBoxMessage,"Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.");
						pd.dismiss();		
						gIsAdding = false;
						return;
					}
					SimpleDateFormat sdf=new SimpleDateFormat("dd-MMM-yyyy");
					try{
						// Parsing only checks the text is a valid date; the upload sends the
						// original string from sData, not the parsed value.
						Date myDate = sdf.parse(dob);
						String Temp = myDate.toString();
					}catch (Exception e){
						sendhandlerMessage(eDialogBoxMessage,"Format for Date is dd-MMM-yyyy.eg 04-JAN-1982.");
						pd.dismiss();		
						gIsAdding = false;
						return;
					}

					ImageButton itemImgBitmap1 = ((ImageButton) findViewById(111));
					if (svUtils.isImageInButton(itemImgBitmap1)== false){
						sendhandlerMessage(eDialogBoxMessage,"Please select photo of Aadhar Card");
						gIsAdding = false;
						pd.dismiss();
						return;  
					}
					SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
					String photoPath = prefs.getString("AADHARCARD", "error");
					// A path shorter than 4 characters, including the 5-letter default "error"
					// only if shortened, is rejected; "error" itself passes this check.
					if (photoPath.length() < 4){
						sendhandlerMessage(eDialogBoxMessage,"Enter Path.");
						gIsAdding = false;
						pd.dismiss();
						return;
					}

					List<String> data = new ArrayList<String>(); 
					List<String> fieldsName = new ArrayList<String>();
					List<Bitmap> fieldBitmaps = new ArrayList<Bitmap>();

					List<String> finputPaths = new ArrayList<String>();
					List<String> fieldsNames = new ArrayList<String>();

					String comuserEmpcode = prefs.getString("code", "error");
					String usertye = prefs.getString("type", "error");
					// Document number is "D", the employee code, the current date-time and "A";
					// for code E12 it starts "DE12" and ends "A".
					String docnumber = "D"+comuserEmpcode+svUtilities.getCompleteDateTime()+"A";
					// fieldsName and data are parallel lists, so each name must be added with its
					// value at the same index.
					fieldsName.add("docnumber");data.add(docnumber);
					fieldsName.add("uin");data.add(comuserEmpcode);
					fieldsName.add("dateadded");data.add(svUtilities.getCompleteDate());
					fieldsName.add("modifiedtime");data.add("0");
					fieldsName.add("doctype");data.add("AADHAR");		
					fieldsName.add("aadharname");data.add(sData.get(0));
					fieldsName.add("aadhar");data.add(sData.get(1));
					fieldsName.add("fathernameaadhar");data.add(sData.get(2));
					fieldsName.add("aadhardob");data.add(sData.get(3));
					fieldsName.add("addedby");data.add(comuserEmpcode);
					fieldsName.add("status");data.add("Pending");
					
					fieldsNames.add("url");finputPaths.add(photoPath);

					svGoogleTokenServer server = new svGoogleTokenServer(gUpdateActivity,mMessenger);
					// Result 1 means added, 3 means the image was too large, and anything else is
					// reported as a failure.
					int UploadResult = server.setPhotoOnServer(svServerPaths.APP_HRDOCUMENT_DATA,"",finputPaths,fieldsNames,-1,"AADHAR"+comuserEmpcode,fieldsName,data,false);

					if (UploadResult == 1){
						sendhandlerMessage(eDialogBoxMessageMain,"Document Added");
					}
					else if (UploadResult == 3){
						sendhandlerMessage(eDialogBoxMessage,"Document Selected is very large.Select Smaller Image.");
					}
					else {
						sendhandlerMessage(eDialogBoxMessage,"Unable to Add Data.Please Try Again.");

					}
					gIsAdding = false;
					pd.dismiss();
				} catch (Exception e) {
					sendhandlerMessage(eDialogBoxMessage,"Unable to update data.");
					gIsAdding = false;
					pd.dismiss();		

				}
			}
		}
				);
		updateThread.start();



	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the messenger drops the activity's reply channel once it is destroyed.
		mMessenger = null;

	}

}

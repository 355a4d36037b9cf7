/*
 * Builds a resignation entry form on the shared templated input screen and uploads it as one
 * record. onCreate adds each input row and records in gDataMapping which view id feeds which
 * server field. The select button opens the employee list, and the chosen employee fills the UIN,
 * name, outlet and type fields. The upload button validates with autoCheck, then showNext reads
 * every mapped view on a worker thread and posts the record. Results travel through
 * sendhandlerMessage to the Handler built in createMessageHandler, and gIsAdding blocks a second
 * upload until a failure resets it.
 */
package com.lordalix.hlife.hr.hrms;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.finance.claims.svPictureClaim;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class svResignation extends svTemplatizedInputThemed {
	
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	/**
	 * Holds this activity so the anonymous Runnable and Handler can pass it as a Context.
	 */
	svResignation gUpdateActivity ;
	/**
	 * Both hold view ids returned by addInputRow.
	 */
	private int gButtonSelectEMp, gRemarks;

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    // The Handler must exist before the Messenger wraps it; showNext passes that Messenger to
	    // the upload server object.
	    createMessageHandler();
	    mMessenger = new Messenger(gMessageHandler);
	    gIsAdding = false;
		gUpdateActivity = this;
		
	    String tempType, tempCode ;
	    
		SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		if (prefs != null) {
			tempType = prefs.getString("type", "error");  tempCode = prefs.getString("code", "error");
		}
		TextView t = ((TextView) findViewById(R.id.txtHeader)); t.setVisibility(View.VISIBLE); t.setText("Resignation");
		TextView t1 = ((TextView) findViewById(R.id.TextView01)); t1.setVisibility(View.INVISIBLE);
		TextView t2 = ((TextView) findViewById(R.id.txt_outlet_code)); t2.setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
		 ((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);
		// Cleared first so the mappings hold only the rows added below, which showNext later walks
		// in order.
		gDataMapping.clear();
		 addInputRow("Details","Travel Details",-1,"",svFieldType.ANY,4,svFieldSize.MEDIUM);
		 
		 gButtonSelectEMp = addInputRow("ButtonC","Select Employee",-1,"Change Password", svFieldType.ANY, 2);
		 
		 // The mappings use tCode-1 as the id of the first field in this row (UIN) and tCode as
		 // the id of the second (Name).
		 int tCode = addInputRow("EditREditR","UIN##Name",-1,"", svFieldType.NONEMPTY, 2);
		 gDataMapping.add(new svFieldMapper(tCode-1,"empuin","Edit"));
		 gDataMapping.add(new svFieldMapper(tCode,"name","Edit"));
		 
		 tCode = addInputRow("EditREditR","Outlet##Type",-1,"", svFieldType.NONEMPTY, 2);
		 gDataMapping.add(new svFieldMapper(tCode-1,"outlet","Edit"));
		 gDataMapping.add(new svFieldMapper(tCode,"type","Edit"));
		 
		// The chosen text itself is uploaded, since showNext reads getSelectedItem().toString()
		// for Combo mappings.
		int tType = addComboOptions(new String[]{"Resigned", "Terminated", "Absconding", "Project Closure", "Not Joined"}, "Type",2);
		gDataMapping.add(new svFieldMapper(tType,"resignationtype","Combo"));
		 
		tType = addComboOptions(new String[]{"Family Business", "Medical Reason", "Going Abroad", "Higher Studies", "Better Salary", "Personal Issues at Work", "Family Issue", "Work Pressure", "Government Job"}, "Type",2);
		gDataMapping.add(new svFieldMapper(tType,"reason","Combo"));

		tCode = addInputRow("DateF","Last Working Date",-1,"", svFieldType.NONEMPTY, 2);
		// Mapped as Time, so showNext reads the text of a TextView for this field.
		gDataMapping.add(new svFieldMapper(tCode,"lastday","Time"));

		tType = addInputRow("ComboR","",R.array.yesnona,"Notice Period Served", svFieldType.ANY, 2);
		gDataMapping.add(new svFieldMapper(tType,"travelmode","Combo"));


		gRemarks = addInputRow("EditH","Remarks",-1,"", svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svFieldMapper(gRemarks,"remarks","Edit"));
		
		// Starts loading the employee list that menu_getemployeelist later shows.
		startEmpListLoading(this, true);
	}



	@Override
	protected void employeeLoadingCompleted() {
	}

	@Override
	protected void buttonClickedCallback(int pId)
	{
		// pId is ignored, so any button routed here opens the employee list.
		menu_getemployeelist();
	}

	@Override
	protected void employeeSelected(String pCode, String pName, String pOutlet, String pLStatus, String pType)
	{
		// Posts the field updates to the UI thread, because views may only be changed there.
		runOnUiThread(new Runnable() {
			public void run() {

				// findMap looks up the view id stored in gDataMapping for the given field name.
				int dMapid = svUtils.findMap(gDataMapping, "empuin");
				((EditText)findViewById(dMapid)).setText(pCode);

				dMapid = svUtils.findMap(gDataMapping, "Name");
				((EditText)findViewById(dMapid)).setText(pName);

				dMapid = svUtils.findMap(gDataMapping, "outlet");
				((EditText)findViewById(dMapid)).setText(pOutlet);

				dMapid = svUtils.findMap(gDataMapping, "type");
				((EditText)findViewById(dMapid)).setText(pType);

			}
		});
	}

	@Override
	protected void textChangeCallback(int pId)
	{
		// The handler below has no case for 3, so this message reaches default and is dropped.
		sendhandlerMessage(3, "Total");
	}

	private void startDataupdate() {
		// autoCheck returns an empty string when every mapped field passes its check.
		String tErrorMessage = autoCheck(gDataMapping);
		if(tErrorMessage.length() > 0) {
			gIsAdding = false;
			sendhandlerMessage(eDialogBoxMessage, tErrorMessage);
			return;
		}
		
		// While an upload is running gIsAdding stays true, so repeated taps return here without
		// starting another thread.
		if(gIsAdding == true) {
			return;
		}
		
		gIsAdding = true;
		showNext();
	}
	
	protected void showNext() 
	{   
		// Shown on the calling thread and dismissed from the worker thread once the upload ends.
		final ProgressDialog ringProgressDialog = new ProgressDialog(gUpdateActivity);
		ringProgressDialog.setIndeterminate(true);
		ringProgressDialog.setMessage("Updating....");
		ringProgressDialog.show();

		  // The upload runs on a separate thread while the progress dialog is shown.
		  Thread thread = new Thread(
		    new Runnable(){ 
		     @Override
		     public void run(){
		  	   
		       try {
					SharedPreferences tSharedData = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					
					String tUin = null, tName = null, tType = null;
					if(tSharedData != null) {
						// Outside offline mode tUin is the stored code; in offline mode it stays
						// null and is concatenated and sent that way.
						if(tSharedData.getString("offlinemode", "").compareToIgnoreCase("yes") != 0) {
							tUin = tSharedData.getString("code","error");
						}
						tName = tSharedData.getString("name", "error");
						tType = tSharedData.getString("type", "error");
						
						String tLatt = tSharedData.getString("valatitude", "0.0");
						String tLong = tSharedData.getString("valongitude", "0.0");
						String tAccu = tSharedData.getString("vaaccuracy", "0");
						String tAddr = tSharedData.getString("vacompleteaddress", "0");
						String tJobP = tSharedData.getString("frompjp", "0");
					}

					// tRecordData and tRecordHeaders are parallel lists: each value must be added
					// at the same index as its header.
					List<String> tRecordData = new ArrayList<String>();
					
					List<String> tRecordHeaders = new ArrayList<String>();
					List<String> tImageHeaders = new ArrayList<String>();
					List<String> tImageData = new ArrayList<String>();
					// The claim code wraps uin plus the current date-time in A characters; for uin
					// 1234 and date-time text X it is A1234XA.
					tRecordData.add("A" + (tUin + svUtilities.getCompleteDateTime()) + "A");
					tRecordHeaders.add("claimcode");
					tRecordData.add(svUtilities.getCompleteDate());
					tRecordHeaders.add("claimdate");
					tRecordData.add(svUtilities.getFormattedTime());
					tRecordHeaders.add("claimtime");
					tRecordData.add(tUin);
					tRecordHeaders.add("uin");
					tRecordData.add(tType);
					tRecordHeaders.add("type");
					tRecordData.add(tName);
					tRecordHeaders.add("name");
					tRecordData.add("OutStation");
					tRecordHeaders.add("claimtype");
					tRecordData.add("Submitted");
					tRecordHeaders.add("status");
					// Adds one value per mapping in mapping order; the field type decides which
					// view class the id is cast to.
					for(int i=0; i<gDataMapping.size();i++) {
						int dId = gDataMapping.get(i).mId;
						String dFieldName = gDataMapping.get(i).mFieldName;
						String dFieldType = gDataMapping.get(i).mFieldType;
						
						String dDataValue = "";
						
						
						// EDIT, COMBO and LIST are matched as case-insensitive prefixes, while
						// Date and Time below are case-sensitive.
						if(dFieldType.toUpperCase().startsWith("EDIT")) {
							dDataValue = ((EditText)findViewById(dId)).getText().toString();
						} else if(dFieldType.toUpperCase().startsWith("COMBO")) {
							dDataValue = ((Spinner)findViewById(dId)).getSelectedItem().toString();
						} else if(dFieldType.toUpperCase().startsWith("LIST")) {
							// Reads the text of the checked radio button in the group.
							int selectedId = ((RadioGroup)findViewById(dId)).getCheckedRadioButtonId();
							dDataValue = ((RadioButton)findViewById(selectedId)).getText().toString();
						} else if(dFieldType.compareToIgnoreCase("Other")==0) {
							
						} else if(dFieldType.compareToIgnoreCase("IMAGE")==0) {
							ImageButton dImageButton = ((ImageButton)findViewById(dId));
							// The image value comes from shared preferences under the field name,
							// while the record itself still gets an empty string for this field.
							tImageData.add(tSharedData.getString(dFieldName, "error"));
							tImageHeaders.add(dFieldName.toLowerCase(Locale.ROOT));
						} else if(dFieldType.startsWith("Date")) {
							dDataValue = ((TextView)findViewById(dId)).getText().toString();
						} else if(dFieldType.startsWith("Time")) {
							dDataValue = ((TextView)findViewById(dId)).getText().toString();
						}
						// Every mapping adds a value, empty if no branch matched, so both lists
						// stay the same length.
						tRecordData.add(dDataValue);
						tRecordHeaders.add(dFieldName);
					}
					
					svGoogleTokenServer tGAuthServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
					// A return value of 1 is treated as success, and anything else as failure.
					if(tGAuthServer.setPhotoOnServer(svServerPaths.APP_CLAIM_NEW_URL, "", tImageData, tImageHeaders, -1, "ClaomDoc", tRecordHeaders, tRecordData, false) == 1) {
						ringProgressDialog.dismiss();
						// gIsAdding stays true after success, so the same form cannot be uploaded
						// again.
						sendhandlerMessage(eDialogBoxMessageMain, "Data Uploaded on Server");
					} else {
						sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
						gIsAdding = false;
						ringProgressDialog.dismiss();
					}
					return;

				} catch (Exception e) {
					// Reset so the user can retry after an exception.
					gIsAdding = false;
					sendhandlerMessage(eDialogBoxMessage, "Unable to update data." + e.getMessage());
					ringProgressDialog.dismiss();
					return;
				}
		     }
		    });

		  thread.start();
	}

	/**
	 * Stores the claim code, opens svPictureClaim and closes this screen.
	 */
	protected void showImageUploader(String tClaimCode) {
		
		SharedPreferences tSharedData = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		SharedPreferences.Editor tSharedEditor = tSharedData.edit(); 
		tSharedEditor.putString("claimcode", tClaimCode); 
		// commit writes synchronously, so the code is stored before the next activity starts.
		tSharedEditor.commit();
		Intent tIntent = new Intent(this, svPictureClaim.class);
		this.startActivity(tIntent);
		this.finish();
	}

	protected void showBack() {
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
	}
	
	
	private void autofill() {
	}
	
	private void createMessageHandler()
	{
		// The no-argument Handler binds to the Looper of the thread running onCreate, so
		// handleMessage runs on the UI thread and can show dialogs.
		gMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		
		// The message kind comes from arg1, and the text from the bundle's message key.
		int tId = msg.arg1;
		
		switch (tId)
		{
		case 1:
			sendStatusMessage(b.getString("message"));
			break;
		case eDialogBoxMessageMain:
			// Passes 2 to dialogBox for the success message, while failures use dialogBoxNormal
			// below.
			svUtils.dialogBox(gUpdateActivity, b.getString("message"), 2);
			break;
		case eDialogBoxMessage:
			svUtils.dialogBoxNormal(gUpdateActivity, b.getString("message"));
			break;

		default:
			break;

		}
		}
	};
	}
	
	public void onStockMainClick(View v)
	{
		super.onAttachedToWindow();
		int id = v.getId();

		  // Clicks within 2000 ms of the last accepted click are ignored; if one was accepted at
		  // 10000, a click at 11500 is dropped and one at 12100 is handled.
		  if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
		        return;
		  }
		  // Updated only for accepted clicks, so dropped clicks do not extend the wait.
		  mLastClickTime = SystemClock.elapsedRealtime();
			
		switch(id) {
		case R.id.btn_back:
			showBack();
			break;
		case R.id.btn_stock_update:
			startDataupdate();
			break;
		}
	}

	
	@Override 
	protected void onDestroy() {
	super.onDestroy();
	// Cleared once the activity is destroyed, so the Messenger no longer refers to this activity's
	// Handler.
	mMessenger = null;
	}
}

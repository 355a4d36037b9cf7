/*
 * Builds an attendance regularization form and submits it to the server on a background thread.
 * The form has a date combo, a type spinner, in and out time fields, a reason combo and a selfie
 * image button; each field's view id is paired with a server key through svFieldMapper entries in
 * gDataMapping. Picking a type posts an arg1=2 message whose handler case shows or hides the time
 * fields. On submit, the thread validates the fields and the image and rejects a duplicate open
 * request for the same date and type. It allows a new request only while the employee has fewer
 * than 4 non-rejected requests.
 */
package com.lordalix.hlife.attendance;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svReportsInputImageTemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svRegularize extends svReportsInputImageTemplate {
	private final static int FILE_SELECT_CODE = 0;
	/**
	 * Set when a submit starts and cleared on each exit path of the upload thread; while it is
	 * true, further submit clicks return without doing anything.
	 */
	boolean gIsAdding;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	svRegularize gUpdateActivity;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createMessageHandler();
		// Wraps the UI-thread handler so svGoogleTokenServer, which receives mMessenger, can post
		// progress messages back to this activity.
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		if (savedInstanceState!=null) {
			gModellist.clear();
			gHeaderlist.clear();	
		}
		gUpdateActivity = this;
		

		String employeeId = null;
		// The stored employee code fills the read-only Emp Id field; when the key is missing the
		// field shows "error".
		SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
		if (settings != null) {
			settings.getString("type", "error");
			employeeId = settings.getString("code", "error");
		}
		((TextView) findViewById(R.id.TextView01)).setText("Emp Id  ");
		EditText temp = ((EditText) findViewById(R.id.txt_outlet_code));
		temp.setText(""+employeeId);
		temp.setFocusable(false);
		((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtHeader)).setText("Regularize");
		((TableRow)findViewById(R.id.tablerowcontrols)).setVisibility(View.VISIBLE);


		// Each add call returns the id of the view it created, and the svFieldMapper pairs that id
		// with the server key and field kind. autoCheck, addMappingDataToList, getFieldID and
		// findValueText later look fields up through these pairs.
		int lDate = addComboOptions(svUtils.getDatesArray(5),"Date for Regularization",2);
		gDataMapping.add(new svFieldMapper(lDate, "indate", "Combo"));

		int lType = addInputRow("ComboR","Regularization Type", R.array.regularizetype,"Regularization Type",svFieldType.COMBOFORCE,2);
		gDataMapping.add(new svFieldMapper(lType, "regularizetype", "Combo"));

		int lIn = addInputRow("TimeF","In Time",-1,"",svFieldType.NONEMPTYDATETIME,2);
		gDataMapping.add(new svFieldMapper(lIn, "intime", "Time"));

		int lOut = addInputRow("TimeF","Out Time",-1,"",svFieldType.NONEMPTYDATETIME,2);
		gDataMapping.add(new svFieldMapper(lOut, "outtime", "Time"));

		int lReason = addInputRow("ComboR","",R.array.regularizereason,"Reason",svFieldType.ANY,2);
		gDataMapping.add(new svFieldMapper(lReason, "reason", "Combo"));

		// The label goes into gLabelDataMapping, while the image button is mapped in gDataMapping
		// under the same "image" key with kind "Internal".
		int lImageLabel = addInputRow("Label", "Selfie Pic",-1,"", svFieldType.ANY, 4);
		gLabelDataMapping.add(new svFieldMapper(lImageLabel, "image", "Label"));
		int lImage = addInputRow("ButtonIW", "image", -1,"Selfie Pic", svFieldType.IMAGEBUTTON, 2,gUpdateActivity);
		gDataMapping.add(new svFieldMapper(lImage, "image", "Internal"));
		// These two blank rows get no mapper entry, so nothing typed into them is submitted.
		addInputRow("EditR","",-1,"",svFieldType.ANY,2);
		addInputRow("EditR","",-1,"",svFieldType.ANY,2);


		bAllowGallery = false;
		// The stored "image" preference is emptied with a synchronous commit each time the form is
		// created.
		SharedPreferences.Editor editorcommit = settings.edit();
		editorcommit.putString("image","");
		editorcommit.commit();
		((Spinner)findViewById(lType)).setOnItemSelectedListener(new svCustomRadioSelector());
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler()
	{
		gMessageHandler = new Handler() {

			public void handleMessage(Message msg) {
				Bundle b;
				b = msg.getData();
				// Runs on the UI thread, so the upload thread changes views only by sending these
				// messages.
				switch (msg.arg1) {
				case 1:
					sendStatusMessage(b.getString("message"));
					break;
				case 2:
					// lInTime holds the in-time field id, lOutTime the out-time field id and
					// lType the type spinner id.
					int lInTime = getFieldID(gDataMapping,"intime");
					int lOutTime = getFieldID(gDataMapping,"outtime");
					int lType = getFieldID(gDataMapping,"regularizetype");
					// The selected label is compared case-insensitively with three fixed texts;
					// any other text leaves the current visibility unchanged.
					String temp = ((Spinner) findViewById(lType)).getSelectedItem().toString();
					// the companion view of each time field has the field's id + 10000
					if (temp.compareToIgnoreCase("Mark In and Mark Out")==0 )
					{
						((EditText) findViewById(lInTime)).setVisibility(View.VISIBLE);
						((EditText) findViewById(lOutTime)).setVisibility(View.VISIBLE);
						findViewById(lOutTime+10000).setVisibility(View.VISIBLE);
						findViewById(lInTime+10000).setVisibility(View.VISIBLE);
					} else if (temp.compareToIgnoreCase("Only Mark In")==0) { 
						((EditText) findViewById(lInTime)).setVisibility(View.VISIBLE);
						((EditText) findViewById(lOutTime)).setVisibility(View.GONE);
						findViewById(lOutTime+10000).setVisibility(View.GONE);
						findViewById(lInTime+10000).setVisibility(View.VISIBLE);
					} else if (temp.compareToIgnoreCase("Only Mark Out")==0) {
						((EditText) findViewById(lInTime)).setVisibility(View.GONE);
						((EditText) findViewById(lOutTime)).setVisibility(View.VISIBLE);
						findViewById(lOutTime+10000).setVisibility(View.VISIBLE);
						findViewById(lInTime+10000).setVisibility(View.GONE);
					}
					
					break;
					
				case eDialogBoxMessage:
					svUtils.dialogBoxNormal(gUpdateActivity,b.getString("message"));
					break;
				}
			}
		};
	}
	

	@Override
	public void onStockMainClick(View v) {
		
		super.onAttachedToWindow();
		int id = v.getId();
		// Debounce: a click at 5000 ms after a previous one at 3500 ms gives 1500 < 2000 and is
		// dropped; only the clicks that pass update mLastClickTime.
		if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000L)
		{
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		switch (id) {
		case R.id.btn_stock_update:
			// Prevents a second upload thread while one is still running.
			if (gIsAdding) {
				return;
			}
			gIsAdding=true;
			startDataupdate();
			break;
		}
	}


	@Override
	protected void startDataupdate()
	{
		final ProgressDialog lProgressDialog;
		lProgressDialog = new ProgressDialog(gUpdateActivity);
		lProgressDialog.setIndeterminate(true);
		lProgressDialog.setMessage("Updating....");
		lProgressDialog.show();        
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() 
			{
				List<String> lParams = new ArrayList<String>();
				List<String> lValues = new ArrayList<String>();
				// checkImages gets one image key, "image", with the label "Selfie Pic".
				String[] lImageNames = new String[1];
				String[] lImageTypes = new String[1];
				lImageNames[0]="image";
				lImageTypes[0]="Selfie Pic";
				try {
					SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
					String name = null;
					String employeeId = null;
					String roleId= null;
					String outletcode = null;
					String internalType = null;
					if (settings != null) {
						employeeId = settings.getString("code", "error");
						name=settings.getString("name", "error");
						roleId= ""+settings.getInt("sssid", 0);
						internalType=settings.getString("internaltype", "error");
						outletcode=settings.getString("outletcode", "error");
					}
					
					
					// autoCheck returns a non-empty message when a field is invalid. Each early
					// return must clear gIsAdding and dismiss the dialog itself, or later submits
					// stay blocked.
					String lValuesTemp=autoCheck(gDataMapping);
					if(lValuesTemp.length()>0)
					{
						gIsAdding = false;
						lProgressDialog.dismiss();
						sendhandlerMessage(eDialogBoxMessage, lValuesTemp);
						return;
					}

					lValuesTemp = checkImages(lImageNames,lImageTypes);
					if (lValuesTemp.length()!=0) 
					{
						gIsAdding=false;
						lProgressDialog.dismiss();
						sendhandlerMessage(eDialogBoxMessage, lValuesTemp);
						return; 
					}
	                

					// The params and values lists are parallel: the value at index i belongs to
					// the param at index i. The generated id is added before "code", and "uin" is
					// then paired with the employee id, so the pairs stay aligned.
					addMappingDataToList(lValues,lParams,settings,gDataMapping);
					
					// The id is the employee code plus the current date-time from svUtilities,
					// wrapped in "A" on both sides.
					lValues.add("A"+employeeId+svUtilities.getCompleteDateTime()+"A");
					lParams.add("code");
					lParams.add("uin");
					lValues.add(employeeId);
					lParams.add("name");
					lValues.add(name);
					lParams.add("date");
					lValues.add(svUtilities.getCompleteDate());
					lParams.add("rowno");
					// The text "=row()" is sent as the row number value.
					lValues.add("=row()");
					lParams.add("status");
					lValues.add("Pending");
					lParams.add("roid");
					lValues.add(roleId);
					
					String Date = svUtils.findValueText(gUpdateActivity,gDataMapping,"indate");
					String Type = svUtils.findValueText(gUpdateActivity,gDataMapping,"regularizetype");
					// Looks for a request with the same date (column G), type (F) and employee (B)
					// whose status (P) is not Rejected. Any match stops the submit, and the first
					// returned item is shown in the message.
					List<String> temp = svMobileServer.checkExistingData(gUpdateActivity, svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL, "Select * where G='"+Date+"' AND F='"+Type+"' AND B="+employeeId+" AND P<>'Rejected'", "data");
					if (temp==null || temp.size()<=0)
					{
						int lItemCount=0;
						// Counts the employee's non-rejected requests; a count of 3 allows the
						// upload, and 4 or more gives "Max 4 Regularization Allowed".
						temp = svMobileServer.checkExistingData(gUpdateActivity, svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL, "Select Count(A) where  B="+employeeId+" AND P<>'Rejected'", "data");
						if (temp.size()>0)
						{
							lItemCount = svUtils.toINT(temp.get(0));
						}
						
						if (lItemCount<4)
						{
							svGoogleTokenServer lMobileServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);  
							// addToServer returns 1 on success. The arg1=2 message that follows
							// only re-runs the time-field visibility case, which does not read its
							// text.
							if (lMobileServer.addToServer(svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL, "", lParams, lValues)==1) 
							{
								sendhandlerMessage(2, "New Data Added.Please press back before adding new.");
								lProgressDialog.dismiss(); 
								gIsAdding = false;
								sendhandlerMessage(eDialogBoxMessage, "Data Updated on server");
								gIsAdding = false;
							} else {
								sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
								gIsAdding = false;
								lProgressDialog.dismiss();
							}
						} else {
							gIsAdding = false;
							lProgressDialog.dismiss();
							sendhandlerMessage(eDialogBoxMessage, "Max 4 Regularization Allowed");
							return;
							
						}
						
					} else {
						gIsAdding = false;
						lProgressDialog.dismiss();
						sendhandlerMessage(eDialogBoxMessage, "Existing Regularization Exists "+temp.get(0));
						return;
					}

				} catch (Exception e) {
					sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
					gIsAdding = false;
					lProgressDialog.dismiss();
				}
			}
		});
		thread.start();
	}
	
	
	

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so no messenger outlives the activity.
		mMessenger = null;
	}
	
	
	/**
	 * Back closes the form directly.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Each spinner selection posts arg1=2 so the handler updates which time fields are shown.
	 */
	public class svCustomRadioSelector implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) 
		{
			sendhandlerMessage(2, "");
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	}
	

	
}

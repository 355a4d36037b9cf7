/*
 * Builds a simpler regularization form with a remarks row, a tap-to-pick date view, a tap-to-pick
 * time view and a type combo, then uploads it on a background thread. The submit click is
 * debounced and guarded like the main form. The thread builds parallel param and value lists and
 * reads the form views by fixed ids. It checks the remarks length, the date format and that a time
 * was picked. The request is then sent to the same regularize URL with status "Pending" and
 * history "New Added", and no duplicate or count check is made.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class svRegularizeBack extends svTemplatizedInputThemed {
	private final static int FILE_SELECT_CODE = 0;
	boolean gIsAdding;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	svRegularizeBack gUpdateActivity;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		if (savedInstanceState!=null) {
			gModellist.clear();
			gHeaderlist.clear();	
		}
		gUpdateActivity = this;
		

		String employeeId = null;
		SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
		if (settings != null) {
			settings.getString("type", "error");
			employeeId = settings.getString("code", "error");
		}

		((TextView) findViewById(R.id.TextView01)).setText("Emp Id  ");
		EditText temp = ((EditText) findViewById(R.id.txt_outlet_code));
		temp.setText(""+employeeId);
		temp.setFocusable(false);

		
		addInputRow("EditH","Reason");

		int lSelectADate = addInputRow("ViewD","Select Date","Select Date");
		TextView lSelectADateView = (TextView) findViewById(lSelectADate);
		// The date and time views get click listeners from the template's getOnClickDate and
		// getOnClickTime; the picked value replaces the view's text.
		lSelectADateView.setOnClickListener(getOnClickDate(lSelectADate));

		
		int lFromTime = addInputRow("ViewD","Select Time","Select Time");
		TextView lFromTimeView = (TextView) findViewById(lFromTime);
		lFromTimeView.setOnClickListener(getOnClickTime(lFromTime));

		
		addInputRow("ComboR","Type", R.array.attendancetype,"Type");
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler()
	{
		gMessageHandler = new Handler() {

			// Handles only status (1) and dialog messages; the arg1=2 message sent after a
			// successful upload has no case here.
			public void handleMessage(Message msg) {
				Bundle b;
				b = msg.getData();
				switch (msg.arg1) {
				case 1:
					sendStatusMessage(b.getString("message"));
					break;
				case eDialogBoxMessage:
					svUtils.dialogBoxNormal(gUpdateActivity,b.getString("message"));
					break;
				}
			}
		};
	}
	
	

	public void onStockMainClick(View v) {
		
		super.onAttachedToWindow();
		int id = v.getId();
		// Drops a click that comes less than 2000 ms after the last accepted one.
		if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000L)
		{
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		switch (id) {
		case R.id.btn_stock_update:
			if (gIsAdding) {
				return;
			}
			gIsAdding=true;
			startDataupdate();
			break;
		}
	}


	private void startDataupdate()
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
					
					// As in the main form, the generated id value is added before "code" and "uin"
					// is paired with the employee id, which keeps the param and value lists
					// aligned.
					lValues.add("A"+employeeId+svUtilities.getCompleteDateTime()+"A");
					lParams.add("code");
					lParams.add("uin");
					lValues.add(employeeId);
					lParams.add("name");
					lValues.add(name);
					lParams.add("date");
					lValues.add(svUtilities.getCompleteDate());
					lParams.add("modifiedtime");
					// "modifiedtime" is always sent as "0".
					lValues.add("0");
					lParams.add("roid");
					lValues.add(roleId);
					
					
					sendhandlerMessage(1, "Extracting data....");
							
					// Views are read by the fixed ids 101, 103, 105 and 107, not by the ids
					// returned from addInputRow, so these numbers must match the rows in the order
					// they were added.
					String lRemarks  =((EditText)findViewById(101)).getText().toString();
					lValues.add(lRemarks);
					lParams.add("remarks");
					// Remarks shorter than 3 characters, such as "ok", stop the submit.
					if (lRemarks.length()<3) 
					{ 
						sendhandlerMessage(eDialogBoxMessage, "Enter Proper Remarks.");
						gIsAdding=false; 
						lProgressDialog.dismiss(); 
						return; 
					}


					String New  =((TextView)findViewById(103)).getText().toString();
					// Date and time values are sent with a leading "#".
					lValues.add("#"+New);
					lParams.add("newdate");
					SimpleDateFormat sdf ;
					sdf = new SimpleDateFormat ("dd-MMM-yyyy"); 
					try {
						// The text must parse as dd-MMM-yyyy; the untouched placeholder "Select
						// Date" fails and gives the "Select Date." dialog.
						sdf.parse(New);
					} catch (Exception e) {
						sendhandlerMessage(eDialogBoxMessage, "Select Date.");
						gIsAdding=false; 
						lProgressDialog.dismiss(); 
						return;
					}


					New  =((TextView)findViewById(105)).getText().toString();
					lValues.add("#"+New);
					lParams.add("newtime");
					// A time view still showing its "Select Time" placeholder contains "Time" and
					// is rejected.
					if (New.contains("Time")) 
					{
						sendhandlerMessage(eDialogBoxMessage, "Enter Proper Time.");
						gIsAdding=false; 
						lProgressDialog.dismiss(); 
						return; 
					}
					
					New  =((Spinner)findViewById(107)).getSelectedItem().toString();
					lValues.add(New);
					lParams.add("type");
					
					lValues.add("Pending");
					lParams.add("status");
					
					lValues.add("New Added");
					lParams.add("history");
					
					// An addToServer result of 1 means success; any other result shows the failure
					// dialog.
					svGoogleTokenServer lMobileServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);  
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
				} catch (Exception e) {
					// Any exception ends with the failure dialog and releases the guard and the
					// progress dialog.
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
		mMessenger = null;
	}
	
	
	
}

/*
 * Collects one UAN value (or na) typed by the employee and adds it to the server as a document
 * record under the stored employee code. onCreate shows the code read-only and adds the single
 * input row. The upload button goes through onStockMainClick, which debounces clicks and checks
 * gIsAdding before startDataupdate runs the server calls on a worker thread. When the stored
 * command is LOCKUAN, a successful add is followed by a second update that sets spalert to Normal,
 * stores command Normal and asks the user to log in again.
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
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svUAN extends svTemplatizedInputThemed {
	private static final int  FILE_SELECT_CODE = 0;
	svUAN gUpdateActivity;
	
	boolean	gIsAdding;
	List<String> 		gHeaderlist = new ArrayList<String>();
	List<String>		gModellist = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedinstanceState) {
		super.onCreate(savedinstanceState);
		gImageContext = this;
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		gIsAdding=false;
		if(savedinstanceState!=null)
		{
			gModellist.clear();
			gHeaderlist.clear();
		}
		gUpdateActivity =this;
		
		SharedPreferences preference = getSharedPreferences("com.lordalix.hlife.app",Activity.MODE_PRIVATE) ;
		String empcode 		= null;

		if(preference!=null)
		{
			// Only the employee code is kept; the type value is read and discarded.
			preference.getString("type", "error");
			empcode =  preference.getString("code", "error");
		}
		
		TextView txtview = (TextView)findViewById(R.id.TextView01);
		txtview.setText("Emp Id  ");
		
		
		txtview = (EditText)findViewById(R.id.txt_outlet_code);
		txtview.setText(""+ empcode);
		// Shows the employee code but does not let the user edit it.
		txtview.setFocusable(false);
	
		Button btn = (Button)findViewById(R.id.btn_back);
		btn.setVisibility(View.GONE);
		
		// This single row is read back by id 101 in startDataupdate.
		addInputRow("EditH", "UAN Number(put na is not available)");
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedinstanceState)
	{
		super.onSaveInstanceState(savedinstanceState);
	}

	private void createMessageHandler() {

		gMessageHandler = new Handler(){
			public void handleMessage(Message message){
				Bundle reply   = message.getData();
				int     opcode = message.arg1;

				switch(opcode){
				case 1:
					sendStatusMessage(reply.getString("message"));
					break;
				
				case eDialogBoxMessage:
					svUtils.dialogBoxNormal(gUpdateActivity,reply.getString("message"));
					break;
				
				}
			}
		};
	}

	public void onStockMainClick(View v){
		super.onAttachedToWindow();

		int id      = v.getId();

		// Clicks closer than 2000 ms to the last accepted one are ignored; for example, a click
		// 1500 ms after it returns without resetting mLastClickTime.
		if(SystemClock.elapsedRealtime() - mLastClickTime < 2000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if(id == R.id.btn_stock_update)
		{
			if(gIsAdding) return;
			
			gIsAdding =true;
			startDataupdate();
			return;
		}
	}

	/**
	 * Validates the UAN row on a worker thread, adds the record with addToServer, and on success
	 * may also run the LOCKUAN step. Every return path clears gIsAdding and dismisses the progress
	 * dialog.
	 */
	private  void  startDataupdate(){
		final ProgressDialog pb     = new ProgressDialog(gUpdateActivity);
		pb.setIndeterminate(true);
		pb.setMessage("Updating....");
		pb.show();

		new Thread(new Runnable(){
			public void run(){
			try
			{
			String uan;
			
			sendhandlerMessage(1,"Extracting data....");
			EditText txtUan = (EditText)findViewById(101);
			uan = txtUan.getText().toString();
			
			// Any entry of two or more characters passes, so na and NA both count as a value.
			if(uan.length()<2 )
				{
				sendhandlerMessage(eDialogBoxMessage,"Enter Number or NA.");
				gIsAdding=false;
				pb.dismiss();
				return;
				}

			SharedPreferences sE = null;
			String empcode 	= null;
			sE =  gUpdateActivity.getSharedPreferences("com.lordalix.hlife.app", Activity.MODE_PRIVATE);
			if(sE!=null )
			{
				empcode = sE.getString("code", "error");
			}
			// gFields and gValues are parallel lists matched by position: the third field,
			// remarks, gets UAN : followed by the number, and url is fixed to NA.
			List<String> gFields = new ArrayList<String>();
			List<String> gValues = new ArrayList<String>();
			
			
			gFields.add("uin");
			gFields.add("dateadded");
			gFields.add("remarks");
			gFields.add("type");
			gFields.add("url");
			gFields.add("addedby");
			gFields.add("approvedby");
			gFields.add("status");
			gFields.add("modifiedtime");
			
			
			gValues.add(empcode);
			gValues.add(svUtilities.getCompleteDate());
			gValues.add("UAN : "+uan);
			gValues.add("UAN");
			gValues.add("NA");
			gValues.add(empcode);
			gValues.add(svUtilities.getCompleteDateTime()+empcode);
			gValues.add("na");
			gValues.add("0");
			
			svGoogleTokenServer server = new svGoogleTokenServer(gUpdateActivity, mMessenger);
			// A return of 1 means added and 3 means too large; anything else is shown as a
			// failure.
			int stat = server.addToServer(svServerPaths.APP_HRDOCUMENT_DATA, "", gFields, gValues);
			if(stat ==1)
			{
				
				SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",Activity.MODE_PRIVATE);
				String command= null;
				String code= empcode;
				if(prefs!=null)
				{
					command = prefs.getString("command", "error");
					code =  prefs.getString("code", "error");
				}
				// The command defaults to error when it is absent, which does not match LOCKUAN,
				// so the extra step runs only when the stored command asks for it.
				if(command.compareToIgnoreCase("LOCKUAN")==0)
				{
					List<String> v = new ArrayList<String>();
					 ArrayList<String> h = new ArrayList<String>();
					 List<String> f = new ArrayList<String>();
				
					 v.add("Normal");
					 f.add("spalert");
						server = new svGoogleTokenServer(gUpdateActivity, mMessenger);
					// Sends spalert=Normal for the record selected by code=<employee code>.
					int  resourcecode = server.updateDataOnServer(svServerPaths.getMobileLoginURLSPAlert(gUpdateActivity), "code"+"="+code, 
					f,v,h);
					
					if(resourcecode==1)
					{
						SharedPreferences.Editor  editor = prefs.edit();
					
			        	// Storing Normal locally means a later upload will skip this step.
			        	editor.putString("command", "Normal");
			        	editor.commit();
			        	// Posts opcode 100 with the login message; execution then falls through to
			        	// the Document Added dialog below.
			        	sendhandlerMessage(100,"UAN Details Collection Done.Login again to continue.");
					}
					else
					{
						sendhandlerMessage(eDialogBoxMessage,"Unable to Complete.");
						gIsAdding=false;
						pb.dismiss();
						return;
					}
				}
				sendhandlerMessage(eDialogBoxMessage,"Document Added");
			}
			else if(stat==3)
			{
				sendhandlerMessage(eDialogBoxMessage,"Document Selected is very large.Select Smaller Image.");
			}
			else
			{
				sendhandlerMessage(eDialogBoxMessage,"Unable to Add Data.Please Try Again.");
			}
			
			gIsAdding=false;
			pb.dismiss();
			}
			catch (Exception e)
			{
				gIsAdding=false;
				sendhandlerMessage(eDialogBoxMessage,"Unable to update data.");
				pb.dismiss();
			}
			
			}
			}).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the Messenger created in onCreate.
		mMessenger=null;
	}
	

}

/*
 * Records an employee's ESIC number as a document entry with no image. onCreate shows the stored
 * employee code read-only and adds one input row. A press on the update button starts a worker
 * thread that checks the entered number, builds nine column and value pairs, and adds them to the
 * HR document store. After a successful add, a stored LOCKUAN command is cleared first on the
 * server and then locally, and results reach the UI through the message handler as dialogs or
 * status lines.
 */
package com.lordalix.hlife.hr.documents;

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

public class svESIC extends svTemplatizedInputThemed
{
	private final static int FILE_SELECT_CODE = 0;
	boolean gIsAdding;
	svESIC gUpdateActivity;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    gImageContext = this;
		createMessageHandler();

		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		if (savedInstanceState != null)
		{
			gModellist.clear();
			gHeaderlist.clear();
		}
		
        gUpdateActivity = this;
		SharedPreferences gSharedPreferences = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);

		String uin = null;
		if (gSharedPreferences != null)
		{
			gSharedPreferences.getString("type", "error");
			uin = gSharedPreferences.getString("code", "error");
		}
		((TextView) findViewById(R.id.TextView01)).setText("Emp Id  ");
		EditText ed = (EditText) findViewById(R.id.txt_outlet_code);
		ed.setText("" + uin);
		// The code is shown but cannot take focus, so it is not edited here; the worker reads the
		// code again from preferences rather than from this view.
		ed.setFocusable(false);
		
		((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);
		
		addInputRow("EditH","ESIC Number(put na is not available)");
		
		}

	@Override
	public void onSaveInstanceState(Bundle savedState)
	{
		super.onSaveInstanceState(savedState);
	}


	private void createMessageHandler()
	{
		gMessageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Only codes 1 (status line) and eDialogBoxMessage (dialog) are handled; any other
				// arg1 is ignored.
				switch (msg.arg1)
				{
					case 1:
						Bundle bundle = msg.getData();
						String messageString = bundle.getString("message");
						sendStatusMessage(messageString);
						break;
					case eDialogBoxMessage:
						bundle = msg.getData();
						messageString = bundle.getString("message");
						svUtils.dialogBoxNormal(gUpdateActivity, messageString);
						break;

				}
			}
		};
	}

	public void onStockMainClick(View av)
	{
		super.onAttachedToWindow();
		int btnid = av.getId();
		// Presses within 2000 ms of the last accepted one are dropped, and gIsAdding then blocks a
		// new worker while one is still running.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
		{
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if (btnid == R.id.btn_stock_update )
		{
			if (gIsAdding )
				return;
			gIsAdding = true;
			startDataupdate();
		}
	
	}

	private void startDataupdate()
	{
		final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Updating....");
		progressDialog.show();
		new Thread(new Runnable()
		{

			public void run()
			{
				try
				{				
					sendhandlerMessage(1, "Extracting data....");
					EditText ed = (EditText) findViewById(101);
					String temp=ed.getText().toString();
					// Any value of at least two characters passes, so "na" or "NA" is accepted in
					// place of a number.
					if (temp.length() < 2)  //ESIC Number Check
					{
						
						sendhandlerMessage(eDialogBoxMessage, "Enter Number or NA.");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}
					
					SharedPreferences gSharedPreferences = gUpdateActivity.getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
					String uin = null;
					if (gSharedPreferences != null)
					{
						uin = gSharedPreferences.getString("code", "error");
					}
					// lhead and lvalues are parallel, with each value belonging to the column at
					// the same index, so additions to both lists must keep the same order.
					List<String> lhead = new ArrayList<String>();
					List<String> lvalues = new ArrayList<String>();
					lhead.add("uin");
					lhead.add("dateadded");
					lhead.add("remarks");
					lhead.add("type");
					lhead.add("url");
					lhead.add("addedby");
					lhead.add("approvedby");
					lhead.add("status");
					lhead.add("modifiedtime");
					
					lvalues.add(uin);
					String checkIndate =  svUtilities.getCompleteDate();
					lvalues.add(checkIndate);
					// The remark is stored as, for example, "ESIC : 1234567890".
					temp = "ESIC" + " : " + temp;
					lvalues.add(temp);
					lvalues.add("ESIC");
					lvalues.add("NA");
					lvalues.add(uin);
					// modifiedtime is the full date-time string with the employee code appended.
					checkIndate = svUtilities.getCompleteDateTime() + uin;
					lvalues.add(checkIndate);
					lvalues.add("na");
					lvalues.add("0");
					svGoogleTokenServer serverOp = new svGoogleTokenServer(gUpdateActivity,mMessenger);

					// The result picks the message: 1 means added, 3 means too large, and anything
					// else is failure.
					int addStatus = serverOp.addToServer(svServerPaths.APP_HRDOCUMENT_DATA, "", lhead, lvalues);
					if (addStatus == 1)
					{			
						
							SharedPreferences gSharedPreferences1 = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);

							String uCommand = null;
							if (gSharedPreferences1 != null)
							{
								uCommand = gSharedPreferences1.getString("command", "error");
								uin = gSharedPreferences1.getString("code","error");
							}
							// The server update and then the local command reset run only when the
							// stored command is LOCKUAN; a failed server update returns early
							// without the "Document Added" dialog.
							if (uCommand.compareToIgnoreCase("LOCKUAN") == 0)
							{
								List<String> values = new ArrayList<String>();
								ArrayList<String> extra = new ArrayList<String>();
								List<String> fields = new ArrayList<String>();
								String args = "code=" + uin;
								values.add("Normal");
								fields.add("spalert");
							
								
								  serverOp = new svGoogleTokenServer(gUpdateActivity, mMessenger);
								String mloginURL = svServerPaths.getMobileLoginURLSPAlert(gUpdateActivity);
								int ropstaus = serverOp.updateDataOnServer(mloginURL,args,fields,values,extra);
								if (ropstaus != 1)
								{
									sendhandlerMessage(eDialogBoxMessage,"Unable to Complete.");
									gIsAdding = false;
									progressDialog.dismiss();
									return;
								} else
								{
									SharedPreferences.Editor editor = gSharedPreferences1.edit();
									editor.putString("command","Normal");
									editor.commit();
									sendhandlerMessage(100,"UAN Details Collection Done.Login again to continue.");
								
								}
							}
							
							// Shown after each successful add, after the LOCKUAN step if it ran.
							sendhandlerMessage(eDialogBoxMessage, "Document Added");
						
					}
					else if (addStatus == 3)
					{
						sendhandlerMessage(eDialogBoxMessage, "Document Selected is very large.Select Smaller Image.");
					}
					else
					{
						
						sendhandlerMessage(eDialogBoxMessage, "Unable to Add Data.Please Try Again.");
					}
				
					gIsAdding = false;
					progressDialog.dismiss();

				} catch (Exception e)
				{
					sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
					gIsAdding = false;
					progressDialog.dismiss();
				}

			}
			
		}).start();
		
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mMessenger = null;
	}

		
}

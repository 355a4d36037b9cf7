/*
 * A form for uploading a daily VM photo together with a type and remarks. onCreate adds the
 * template rows and wires the select-photograph button. The overridden startDataupdate runs the
 * upload on a worker thread. It gathers stored login and outlet values plus the form fields into
 * parallel name and value lists, checks that a photo has been chosen, and sends everything through
 * setPhotoOnServer. After a successful upload, when the stored command is LOCKVM, it also sets the
 * server's spalert column to Normal and saves "Normal" locally. Each outcome is reported to the
 * handler as a dialog message.
 */
package com.lordalix.hlife.vm;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Messenger;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svPictureUpload;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svVMPictureDaily extends svPictureUpload
{
	private static final int FILE_SELECT_CODE = 0;	
	svVMPictureDaily gUpdateActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		createMessageHandler();
	 	mMessenger = new Messenger(gMessageHandler) ;
	 	
	 	gIsAdding = false;
	 	gUpdateActivity = this;
	 	SharedPreferences prefsGet = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);  
	 	String lType = "";
	 	String lCode = "";
	   if(prefsGet != null)
	   {
	   			lType = prefsGet.getString("type","error");
	   			lCode = prefsGet.getString("code", "error");
	   }
	   // Rows are added in a fixed order, and the upload step later reads their views by fixed
	   // ids. Adding, removing or reordering rows here changes which views those ids point to.
	   int lPos = addInputRow("ComboR","Type",R.array.vmupload);		
	   addInputRow("EditH","Remarks");		    					    
	   int lBtn = addInputRow("Button","Select Photograph");
	   int lImage = addInputRow("ButtonI","");
	   Button lSelectFile = (Button) findViewById(lBtn);	
	   // The tag "VMPictureUpload" given here is the same tag passed to getFilePathAppended during
	   // the upload, so the two must stay equal.
	   lSelectFile.setOnClickListener(getOnClickDoSomething(lBtn,"VMPictureUpload",lImage));
	}	
	
	@Override
	protected void startDataupdate()
	{
		// The dialog is created on the UI thread before the worker starts. Every return path
		// inside the worker dismisses it.
		final ProgressDialog myProgressDialog = new ProgressDialog(gUpdateActivity);
		myProgressDialog.setIndeterminate(true);
		myProgressDialog.setMessage("Updating....");
		myProgressDialog.show();
		
    	Thread ServerThread = new Thread(new Runnable() 
		{
			public void run() 
			{	
				try
				{
					SharedPreferences prefsGet = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);  
					
					String lTL = null;
					String lOutletName = null;
					String lOutletCode = null;
					int lSSSID = -1;
					
					if(prefsGet != null)
					{
						// If a key is missing, "error" or -1 is used, and that value is sent as
						// is.
						lTL = prefsGet.getString("code","error");
						lOutletName = prefsGet.getString("outletname","error");
						lOutletCode = prefsGet.getString("outletcode","error");
						lSSSID = prefsGet.getInt("sssid", -1);
					}
					
					// Values go into lS and field names into lSName. Both lists are handed
					// together to setPhotoOnServer.
					List<String> lS = new ArrayList<String>();
					List<String> lSName = new ArrayList<String>();
					
					// The unique code wraps the stored code and the full date-time in "A" markers.
					// For a code T7 this gives "AT7", then the date-time, then "A".
					lS.add("A" + lTL + svUtilities.getCompleteDateTime()+"A");
					lSName.add("vmuniquecode");
					lSName.add("uin");
					
					lS.add(lTL);
					lSName.add("tl");
					
					// The integer sssid is sent as text, so a missing key is sent as "-1".
					lS.add("" + lSSSID);
					lSName.add("outletcode");
					
					lS.add(lOutletCode);
					lSName.add("outletname");
					
					lS.add(lOutletName);
					
					lS.add(svUtilities.getFormattedDate());
					lSName.add("date");
					
					lS.add(svUtilities.getFormattedTime());
					lSName.add("time");
					
					sendhandlerMessage(1,"Extracting data....");
					
					lS.add(((Spinner)findViewById(101)).getSelectedItem().toString());
					lSName.add("vmtype");
					
					String lString  = ((EditText)findViewById(103)).getText().toString();
					lS.add(lString);
					lSName.add("remarks");
					
					lS.add(lString);
					lSName.add("modifiedtime");
					
					
					// The photo check happens after the fields are read. When no image is chosen,
					// gIsAdding is cleared so the form can be submitted again.
					if(svUtils.isImageInButton((ImageButton)findViewById(107))==false)
					{
						sendhandlerMessage(eDialogBoxMessage,"Please select photo");
						gIsAdding = false;
						myProgressDialog.dismiss();
						return;
					}
					
					String lPath = svUtils.getFilePathAppended("VMPictureUpload");
					
					// A path shorter than 4 characters is rejected before any network call.
					if(lPath.length() < 4)
					{
						sendhandlerMessage(eDialogBoxMessage,"Enter Path.");
						gIsAdding = false;
						myProgressDialog.dismiss();
						return;
					}
					
					java.util.List<String> lFileSelect = new java.util.ArrayList<String>();
					java.util.List<String> lKey = new java.util.ArrayList<String>();
								
					lFileSelect.add(lPath);
					lKey.add("image");
					
					svGoogleTokenServer lDBJson = new svGoogleTokenServer(gUpdateActivity,mMessenger);
					// Status 1 is success, 3 means the image was too large, and any other value is
					// a general failure.
					int lStatus = lDBJson.setPhotoOnServer(svServerPaths.VMUPLOADURL, "",lFileSelect,lKey, 1536, "VMUpload", lSName, lS);
					if(lStatus == 1)
					{
						String lCommand = null;
						if(prefsGet != null)
						{
							lCommand = prefsGet.getString("command","error");
							lTL = prefsGet.getString("code","error");
						}
						// LOCKVM adds a second call that must succeed before "Document Added" is
						// sent. If that call fails, the method returns early with "Unable to
						// Complete." and the local command is left unchanged.
						if(lCommand.compareToIgnoreCase("LOCKVM") == 0)
						{
							List<String> lVal = new ArrayList<String>();
							List<String> lRow = new ArrayList<String>();
							List<String> lColumns = new ArrayList<String>();
							
							lVal.add("Normal");
							lColumns.add("spalert");
							
							svGoogleTokenServer lDBJson1 = new svGoogleTokenServer(gUpdateActivity,mMessenger);
							// The query code=<stored code> selects the server row, and its spalert
							// column is set to Normal. lRow is passed empty.
							int lStatus1 = lDBJson1.updateDataOnServer(svServerPaths.getMobileLoginURLSPAlert(gUpdateActivity), "code="+lTL
									,lColumns,lVal,lRow);
							if(lStatus1 == 1)
							{
								SharedPreferences.Editor prefsEditor = prefsGet.edit();
								prefsEditor.putString("command","Normal");
								prefsEditor.commit();
								// Saving "Normal" locally stops the LOCKVM branch from running
								// again on later uploads. This message uses code 100 rather than
								// eDialogBoxMessage.
								sendhandlerMessage(100,"VM Details Collection Done.Login again to continue.");
							}
							else
							{
								sendhandlerMessage(eDialogBoxMessage,"Unable to Complete.");
								gIsAdding = false;
								myProgressDialog.dismiss();
								return;
							}
						}
						sendhandlerMessage(eDialogBoxMessage,"Document Added");
					}
					else
					{
						if(lStatus == 3)
						{
							sendhandlerMessage(eDialogBoxMessage,"Document Selected is very large.Select Smaller Image.");
						}
						else
						{
							sendhandlerMessage(eDialogBoxMessage,"Unable to Add Data.Please Try Again.");
						}
					}
					gIsAdding = false;
					myProgressDialog.dismiss();
				}
				catch(Exception e)
				{
					sendhandlerMessage(eDialogBoxMessage,"Unable to update data.");
					myProgressDialog.dismiss();
				}
			}
		});
	
		ServerThread.start();
	}
}

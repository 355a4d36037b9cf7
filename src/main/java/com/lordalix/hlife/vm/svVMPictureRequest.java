/*
 * A form for a VM request: a type, remarks, a required quantity and a photo, uploaded to the
 * request URL. onCreate adds the template rows and ties the select-photograph button to the
 * "VMRequest" file tag. The overridden startDataupdate runs on a worker thread. It gathers stored
 * login and outlet values plus the form fields into parallel name and value lists, checks
 * quantity, the photo and the file path, then calls setPhotoOnServer. The result is reported to
 * the handler as a dialog message.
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

public class svVMPictureRequest extends svPictureUpload
{
	private static final int FILE_SELECT_CODE = 0;	
	svVMPictureRequest gUpdateActivity;
	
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
	   int lPos = addInputRow("ComboR","Type",R.array.vmupload);		
	   addInputRow("EditH","Remarks");
	   // The extra Quantity row shifts the ids of the rows after it, which is why the image check
	   // here uses a different id than the daily upload form.
	   addInputRow("EditNH","Quantity");
	   int lBtn = addInputRow("Button","Select Photograph");
	   int lImage = addInputRow("ButtonI","");
	   Button lSelectFile = (Button) findViewById(lBtn);	
	   // The tag "VMRequest" must match the tag given to getFilePathAppended in startDataupdate.
	   lSelectFile.setOnClickListener(getOnClickDoSomething(lBtn,"VMRequest",lImage));   
	}
	
	@Override
	protected void startDataupdate()
	{
		// Every exit path of the worker thread below dismisses this dialog.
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
						lTL = prefsGet.getString("code","error");
						lOutletName = prefsGet.getString("outletname","error");
						lOutletCode = prefsGet.getString("outletcode","error");
						lSSSID = prefsGet.getInt("sssid", -1);
					}
					
					List<String> lS = new ArrayList<String>();
					List<String> lSName = new ArrayList<String>();
					
					// The unique code is the stored code plus the full date-time, wrapped in "A"
					// markers.
					lS.add("A" + lTL + svUtilities.getCompleteDateTime()+"A");
					lSName.add("vmuniquecode");
					lSName.add("uin");
					
					lS.add(lTL);
					lSName.add("tl");
					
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
					
					// The quantity is added to the list before it is validated. On an empty value
					// the lists are discarded by the early return, so nothing partial is sent.
					String lQuantity  = ((EditText)findViewById(105)).getText().toString();
					lS.add(lQuantity);
					lSName.add("quantity");
					
					// Only emptiness is checked. Any non-empty text, including non-numeric text,
					// passes.
					if(lQuantity.length() < 1)
					{
						sendhandlerMessage(eDialogBoxMessage,"Enter Quantity.");
						gIsAdding = false;
						myProgressDialog.dismiss();
						return;
					}
					
					String lString  = ((EditText)findViewById(103)).getText().toString();
					lS.add(lString);
					lSName.add("remarks");
					
					lS.add(lString);
					lSName.add("modifiedtime");					
					
					// When no image has been picked, gIsAdding is cleared so another submit is
					// allowed.
					if(svUtils.isImageInButton((ImageButton)findViewById(109))==false)
					{
						sendhandlerMessage(eDialogBoxMessage,"Please select photo");
						gIsAdding = false;
						myProgressDialog.dismiss();
						return;
					}
					
					String lPath = svUtils.getFilePathAppended("VMRequest");
					
					// Paths shorter than 4 characters stop the upload before any network call.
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
					// Status 1 means the document was added, 3 means the image was too large, and
					// anything else is a general failure. Unlike the daily upload, there is no
					// follow-up command step.
					int lStatus = lDBJson.setPhotoOnServer(svServerPaths.VMREQUESTURL, "",lFileSelect,lKey, 1536, "VMRequest", lSName, lS);
					if(lStatus == 1)
					{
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
					// On every non-exception outcome the flag and dialog are reset after the
					// result message has been posted.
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

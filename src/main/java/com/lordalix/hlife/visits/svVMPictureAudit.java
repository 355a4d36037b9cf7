/*
 * Uploads one audit photograph at a time for a visit. The user picks a photo category in a
 * spinner, takes a photo through the inherited picture flow and submits it. startDataupdate runs
 * on a background thread behind a progress dialog: it checks that a photo is present, uploads the
 * file, then writes the returned URL into the visit's audit record under the field chosen by the
 * spinner position. On success the local file is deleted and the preview cleared, so the next
 * category can be captured. Each exit path resets gIsAdding and dismisses the dialog.
 */
package com.lordalix.hlife.visits;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Messenger;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svPictureUpload;
import com.lordalix.hlife.userdata.svMediaData;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svVMPictureAudit extends svPictureUpload {
	private final static int FILE_SELECT_CODE = 0;
	
	svVMPictureAudit gUpdateActivity;
	boolean[] gNameListStatus={	false,false,false,false,false,false,false,false};
/**
 * Indexed by the spinner's selected position, so its order must follow the entries of
 * R.array.vmaudittab. A position past the end throws and ends in the generic failure message.
 */
String[] gNameListID={"facadepic","bikeframepic","krosspic","tvpic","pricetagspic","npdpics","posmpic","bikesfloorpic","accessorieswallpic"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		createMessageHandler();
		mMessenger=new Messenger(gMessageHandler);
		gIsAdding = false;	
		gUpdateActivity = this;
	
		bAllowGallery=false;
		SharedPreferences lPrefs = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);
		if (lPrefs != null) {
			String lUserType = lPrefs.getString("type", "error");
			String lusercode = lPrefs.getString("code", "error");
		}
	
			addInputRow("ComboR","Type",R.array.vmaudittab);
		// The button is bound to the image row and to the key VMPictureUpload. startDataupdate
		// passes the same key to svUtils.getFilePathAppended to find the captured file.
		int prowRef=addInputRow("Button", "Select Photograph");
		int prowRefImage=addInputRow("ButtonI", "");
		((Button) findViewById(prowRef)).setOnClickListener(this.getOnClickDoSomething(prowRef, "VMPictureUpload",prowRefImage));
		

	checkitems();

	}

	@Override
	protected void startDataupdate()
	{
		final ProgressDialog progress = new ProgressDialog(
				gUpdateActivity);
		progress.setIndeterminate(true);
		progress.setMessage("Updating....");
		progress.show();

		new Thread(new Runnable() {
			public void run() {

				try {

					
					SharedPreferences lPrefs = getSharedPreferences(
							"com.lordalix.hlife.app", MODE_PRIVATE);
				 

					String strT = ((Spinner) findViewById(101)).getSelectedItem()
							.toString();
				 
					// The spinner (id 101) gives only its position, which picks the audit field
					// name from gNameListID.
					int iType = ((Spinner) findViewById(101)).getSelectedItemPosition();
					
					ImageButton lImageButton = (ImageButton) findViewById(105);
					// The preview button (id 105) is checked for an image before anything is
					// uploaded.
					if (svUtils.isImageInButton(lImageButton) == false) {
						sendhandlerMessage(eDialogBoxMessage,"Please select photo");
						gIsAdding = false;
						progress.dismiss();
						return;
					}
					String strLocation = svUtils.getFilePathAppended("VMPictureUpload");

					// A path shorter than four characters is treated as no file and stops the
					// upload.
					if (strLocation.length() < 4) {
						sendhandlerMessage(eDialogBoxMessage,"Enter Path.");
						gIsAdding = false;
						progress.dismiss();
						return;
					}
					
					String strUsername = lPrefs.getString("code", "error");

					svGoogleTokenServer lServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);

					// The audit update selects the record by this visit code. When the preference
					// is missing it is "error", and that is still sent.
					String strVisitCode= lPrefs.getString("kamauditcode", "error");
					svMediaData lMediaData = lServer.saveMediaOnServer(strLocation,strUsername, strUsername, "image/jpeg",false);
					// A null result means the upload failed, so the audit record is not touched.
					if (lMediaData == null) {
						progress.dismiss();
						gIsAdding=false;
						sendhandlerMessage(eDialogBoxMessage,"Unable to send photo.Please Try Again.");
						return;
					}
					
					//now update the audit
					String strData="visitcode="+strVisitCode;
					List<String> strUpdateVal=new ArrayList<String>();
					List<String> strUpdateId=new ArrayList<String>();
					ArrayList<String> strStatus=new ArrayList<String>();
					// The update sends one id/value pair, the category's field name and the
					// uploaded file's URL. strStatus is passed empty.
					strUpdateVal.add(lMediaData.mURL);
					strUpdateId.add(gNameListID[iType]);
					
					svGoogleTokenServer lServerUpdate = new svGoogleTokenServer(gUpdateActivity,mMessenger);
					int iReturn = lServerUpdate.updateDataOnServerv4(svServerPaths.APP_VISITREPORTKAM_AUDIT_URL, strData, strUpdateId,strUpdateVal , strStatus, "data");

					// 1 is success, and 3 means the image was rejected as too large. Any other
					// value is reported as a failure, and the local file and preview are kept.
					if (iReturn == 1) {
						sendhandlerMessage(eDialogBoxMessage,"Image Added");
				
					
						svFileSystem.deleteFile(strLocation);
						
						//Clear Image
						
						runOnUiThread(new Runnable() {
							public void run() {					
							 	((ImageButton) findViewById(105)).setImageBitmap(null);

							}
						});
						 
						
					} else if (iReturn == 3) {
						sendhandlerMessage(eDialogBoxMessage,"Image Selected is very large.Select Smaller Image.");
					
					} else {
						sendhandlerMessage(eDialogBoxMessage,"Unable to Add Data.Please Try Again.");
			
					}

					gIsAdding = false;
					progress.dismiss();
				} catch (Exception e) {
					gIsAdding = false;
					sendhandlerMessage(eDialogBoxMessage,"Unable to update data.");
					progress.dismiss();
				}
			}
		}).start();
	}
	
	
	
	
	private void checkitems()
	{
		
	}	
	
}

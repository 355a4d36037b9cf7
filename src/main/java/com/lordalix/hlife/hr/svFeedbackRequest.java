/*
 * Builds a dealer feedback form (a Type combo, a Remarks box, a photo picker and its preview) and,
 * when the update runs, submits it with an optional photo to the feedback server URL. onCreate
 * sets up the message handler and the Messenger that the background upload reports through, then
 * adds the input rows. startDataupdate overrides the base class hook: it shows a progress dialog,
 * then does the network work on a new thread. The gIsAdding flag is cleared and the dialog
 * dismissed on every way out of that thread.
 */
package com.lordalix.hlife.hr;

import android.app.ProgressDialog;
import android.content.Context;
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

public class svFeedbackRequest extends svPictureUpload {
	private static final int FILE_SELECT_CODE = 0;
	svFeedbackRequest gUpdateActivity=null;
	
	@Override
    public void onCreate(Bundle inputData) {
        super.onCreate(inputData);
        createMessageHandler();
        // The Messenger wraps the handler created just above, so createMessageHandler must run
        // first; the server call later reports progress through it.
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding=false;
        // Keeps a reference to the activity for use as a Context inside the anonymous Runnable,
        // where this would mean the Runnable.
        gUpdateActivity=this;
				
		SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
		
		if(sharedpreferences!=null){
			sharedpreferences.getString("type", "error");
			sharedpreferences.getString("code", "error");
		}
		
		addInputRow("ComboR", "Type",R.array.delaerissue);
		addInputRow("EditH", "Remarks");
		
		// addInputRow returns the id of the view it adds, which is how the photo button is found
		// here; the preview's id is handed to the click handler along with it.
		int photoid=addInputRow("Button", "Select Photograph");
		
		int previmageid=addInputRow("ButtonI", "");
		Button photobutton1 = (Button) findViewById(photoid);
		photobutton1.setOnClickListener(getOnClickDoSomething(photoid,"VMRequest",previmageid)); 

    }
    
    @Override
    protected void startDataupdate(){
				// The dialog is built and shown on the calling thread before the worker starts,
				// and each exit path in the worker dismisses it.
				final ProgressDialog progress=new ProgressDialog(gUpdateActivity);
				progress.setIndeterminate(true);
				progress.setMessage("Updating....");				
				progress.show();

		new Thread(new Runnable() {				
			@SuppressWarnings("deprecation")
			public void run() {
				try{
					SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
					String code=null;
					String outletname=null;
					String outletcode=null;
					int sssid=-1;
					
					if(sharedpreferences!=null){
						code=sharedpreferences.getString("code", "error");
						outletname=sharedpreferences.getString("outletname", "error");
						outletcode=sharedpreferences.getString("outletcode", "error");
						sssid=sharedpreferences.getInt("sssid", -1);
					}
					
					// The two lists are parallel: each value is added together with its field
					// name, so entry i of valuelist belongs to field i of fieldlist; keep the adds
					// paired when changing them.
					List<String> valuelist = new ArrayList<String>();
					List<String> fieldlist = new ArrayList<String>();
					
					// feedbackid wraps the user code and the current date-time in A markers, so
					// two submissions by the same user differ only by their timestamp.
					valuelist.add("A"+code+svUtilities.getCompleteDateTime()+"A");
					fieldlist.add("feedbackid");
					
					valuelist.add(code);
					fieldlist.add("uin");
					
					// sssid is sent as text; -1 is sent if the preference is absent.
					valuelist.add(""+sssid);
					fieldlist.add("tl");
					
					
					valuelist.add(outletcode);
					fieldlist.add("outletcode");
					
					valuelist.add(outletname);
					fieldlist.add("outletname");						
					
					valuelist.add("Pending");
					fieldlist.add("status");
					
					valuelist.add(svUtilities.getFormattedDate());
					fieldlist.add("date");
					
					valuelist.add(svUtilities.getFormattedTime());
					fieldlist.add("time");
				
					sendhandlerMessage(1,"Extracting data....");

					// The form views are found by the fixed ids 101, 103 and 107, not by the ids
					// returned in onCreate, so these must match the ids that addInputRow assigns
					// to those rows.
					final Spinner spinner1 = (Spinner) findViewById(101);
					String issue = spinner1.getSelectedItem().toString();
					valuelist.add(issue);
					fieldlist.add("issue");	
					
					EditText txtRemarks=(EditText) findViewById(103);
					String remarks=txtRemarks.getText().toString();
					
					valuelist.add(remarks);
					fieldlist.add("remarks");

					valuelist.add(svUtilities.getCompleteDateTime());
					fieldlist.add("modifiedtime");						

					List<String> fileWithLocationList = new ArrayList<String>();
					List<String> filetypeList = new ArrayList<String>();
					String filePathFull;
					// A photo is attached only when the preview button holds an image; otherwise
					// both file lists stay empty and the form is sent without a file.
					if(svUtils.isImageInButton((ImageButton) findViewById(107))){
						filePathFull = svUtils.getFilePathAppended("VMRequest");
						// A path shorter than four characters counts as no path: the worker
						// reports it, clears gIsAdding, dismisses the dialog and returns without
						// contacting the server.
						if(filePathFull.length()<4){
							 sendhandlerMessage(eDialogBoxMessage,"Enter Path.");
							 gIsAdding=false;
							 progress.dismiss();
							 return;
						}
						fileWithLocationList.add(filePathFull);
						filetypeList.add("image");
					}				
					

					svGoogleTokenServer server = new svGoogleTokenServer(gUpdateActivity,mMessenger);
					int updatecode = server.setPhotoOnServer(svServerPaths.APP_FEEDBACK_DEALER_URL, "", fileWithLocationList,filetypeList,1536,"VMRequest",fieldlist,valuelist);

					// A result of 1 means the upload succeeded; any other code is reported as a
					// failure, and an exception anywhere in the worker gives the generic update
					// error.
					if(updatecode == 1) {	
						sendhandlerMessage(eDialogBoxMessage,"Feedback Added");
					}else{
						sendhandlerMessage(eDialogBoxMessage,"Unable to Add Data.Please Try Again.");
					}
					gIsAdding=false;
					progress.dismiss();
				}
				catch (Exception e) {
					sendhandlerMessage(eDialogBoxMessage,"Unable to update data.");
					gIsAdding=false;
					progress.dismiss();
				}
			}

		}).start();

	}
    
    
}

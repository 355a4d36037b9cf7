/*
 * Builds a picture-entry form with a Type choice, remarks and a photograph, then uploads the photo
 * with user and outlet details read from shared preferences. onCreate adds the input rows and
 * wires the select button. startDataupdate does the upload on a worker thread behind a progress
 * dialog and reports each outcome to the UI through sendhandlerMessage. After a successful upload,
 * a stored LOCKVM command triggers a second server call, and the stored command is then set to
 * Normal.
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

public class svVMPictureUpload extends svPictureUpload {

	/**
	 * Holds this activity so the anonymous Runnable and the dialog can use it as their Context.
	 */
	svVMPictureUpload gUpdateActivity;

	private static final int FILE_SELECT_CODE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler must exist before the next line wraps it in a Messenger, and the server
		// objects report back through that Messenger.
		createMessageHandler();

		mMessenger = new Messenger(gMessageHandler);

		gIsAdding = false;

		gUpdateActivity = this;

		SharedPreferences settings = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);

		if (settings != null) {

			String ltype = settings.getString("type", "error");
			String lcode = settings.getString("code", "error");
		}

		// Rows are added in this order, but startDataupdate reads its inputs back by fixed view
		// ids rather than by the ids these calls return.
		addInputRow("ComboR", "Type",R.array.vmupload);

		addInputRow("EditH", "Remarks");

		int buttonid = addInputRow("Button", "Select Photograph");

		int buttonIconid = addInputRow("ButtonI",
				 "");

		// Both row ids go to the listener with the VMPictureUpload key, the same key
		// startDataupdate later gives svUtils.getFilePathAppended to find the chosen file.
		Button lSelectFile = (Button) findViewById(buttonid);
		lSelectFile.setOnClickListener(getOnClickDoSomething(buttonid,
				"VMPictureUpload", buttonIconid));

	}

	@Override
	protected void startDataupdate() {
		// The dialog is created on the UI thread, and every exit path of the worker below
		// dismisses it, including the catch.
		final ProgressDialog pd = new ProgressDialog(gUpdateActivity);
		pd.setIndeterminate(true);
		pd.setMessage("Updating....");
		pd.show();

		final Thread updateThread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					String loutletname = null;
					String lcode = null;
					String loutletcode =null;
					int lsssid=-1;

					SharedPreferences settings = getSharedPreferences(
							"com.lordalix.hlife.app", MODE_PRIVATE);

					if (settings != null) {

						lcode = settings.getString("code", "error");
						loutletname = settings.getString("outletname", "error");
						loutletcode = settings.getString("outletcode", "error");
						lsssid = settings.getInt("sssid", -1);
					}

					// lheaders and lvalues are parallel lists, so each header must sit at the same
					// index as its value; each pair is added together even when the value is added
					// first.
					List<String> lvalues = new ArrayList<String>();
					List<String> lheaders = new ArrayList<String>();

					// The unique code is the user code and the current date-time wrapped in A
					// characters, so code 42 gives A42 followed by the date-time and a closing A.
					lvalues.add("A" + lcode + svUtilities.getCompleteDateTime() + "A");
					lheaders.add("vmuniquecode");

					lheaders.add("uin");
					lvalues.add( lcode );


					lheaders.add("tl");
					// When the preference or the settings object is missing, lsssid stays -1 and
					// is sent as the text -1.
					lvalues.add(lsssid + "");

					lheaders.add("outletcode");
					lvalues.add( loutletcode);


					lheaders.add("outletname");
					lvalues.add( loutletname);

					lheaders.add("date");
					lvalues.add(svUtilities.getFormattedDate());

					lheaders.add("time");
					lvalues.add(svUtilities.getFormattedTime());

					sendhandlerMessage(1, "Extracting data....");

					Spinner lTypeSpin = (Spinner) findViewById(101);
					lvalues.add( lTypeSpin.getSelectedItem().toString());
					lheaders.add("vmtype");

					EditText lremarks = (EditText) findViewById(103);
					lvalues.add(lremarks.getText().toString());
					lheaders.add("remarks");

					lvalues.add(lremarks.getText().toString());
					lheaders.add("modifiedtime");

					String lfilepath = "";

					ImageButton lImageButton = (ImageButton) findViewById(107);

					// An image button with no image means no photo was picked, so the flag is
					// cleared to let another attempt start.
					if (!svUtils.isImageInButton(lImageButton)) {

						sendhandlerMessage(eDialogBoxMessage, "Please select photo");
						gIsAdding = false;
						pd.dismiss();
						return;

					}

					lfilepath = svUtils.getFilePathAppended("VMPictureUpload");

					// Paths shorter than four characters are rejected before any network call.
					if (lfilepath.length() < 4) {
						sendhandlerMessage(eDialogBoxMessage, "Enter Path.");
						gIsAdding = false;
						pd.dismiss();
						return;
					}

					List<String> lfilepaths = new ArrayList<String>();
					List<String> lfileElements = new ArrayList<String>();
					lfilepaths.add(lfilepath);
					lfileElements.add("image");

					svGoogleTokenServer lServer = new svGoogleTokenServer(
							gUpdateActivity, mMessenger);

					// Status 1 means the photo was stored and 3 means the file was too large; any
					// other value is shown as a failure.
					int lstatuscode = lServer.setPhotoOnServer(
							svServerPaths.VMUPLOADURL, "", lfilepaths,
							lfileElements, 1536, "VMUpload", lheaders, lvalues);

					if (lstatuscode == 1) {

						String lcommand = null;
						// The command and code are read again after the upload rather than reused
						// from before it.
						if (settings != null) {
							lcommand = settings.getString("command", "error");
							lcode = settings.getString("code", "error");
						}

						// Only a LOCKVM command triggers the alert update, and a failure there
						// returns before the stored command changes and before Document Added is
						// shown.
						if (lcommand.compareToIgnoreCase("LOCKVM") == 0) {

							List<String> lspalertValues = new ArrayList<String>();
							List<String> lspalertElements = new ArrayList<String>();
							List<String> lspalertHeaders = new ArrayList<String>();

							lspalertValues.add("Normal");
							lspalertHeaders.add("spalert");

							lServer = new svGoogleTokenServer(
									gUpdateActivity, mMessenger);

							lstatuscode = lServer.updateDataOnServer(
									svServerPaths
											.getMobileLoginURLSPAlert(gUpdateActivity),
									"code=" + lcode, lspalertHeaders,
									lspalertValues, lspalertElements);

							if (lstatuscode != 1) {
								sendhandlerMessage(eDialogBoxMessage, "Unable to Complete.");
								gIsAdding = false;
								pd.dismiss();
								return;
							}

							SharedPreferences.Editor lsettingsEditor = settings
									.edit();

							// Storing Normal means later uploads skip the alert update until the
							// command is LOCKVM again.
							lsettingsEditor.putString("command", "Normal");

							lsettingsEditor.commit();

							sendhandlerMessage(
									100,
									"VM Details Collection Done.Login again to continue.");

						}


						sendhandlerMessage(eDialogBoxMessage, "Document Added");

					} else if (lstatuscode == 3) {

						sendhandlerMessage(eDialogBoxMessage,
								"Document Selected is very large.Select Smaller Image.");

					} else {
						sendhandlerMessage(eDialogBoxMessage,
								"Unable to Add Data.Please Try Again.");
					}

					gIsAdding = false;

					pd.dismiss();
				} catch (Exception e) {
					sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
					pd.dismiss();
				}
			}
		});
		updateThread.start();
	}

}

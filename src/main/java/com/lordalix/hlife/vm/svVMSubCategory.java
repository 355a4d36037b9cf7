/*
 * Lets the user pick a subcategory and then take a photo for it. On start, a worker thread fetches
 * a table from a server URL chosen by the category position stored in preferences, and the handler
 * fills a list with the first column of each row. Next stores the picked row's value under
 * VMSUBCATEGORY and opens the camera. The returned photo is compressed and its path is handed to
 * svCameraActivityVM. Worker threads reach the UI only through handler messages keyed by arg1.
 */
package com.lordalix.hlife.vm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svTemplatizedInput2Column;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class svVMSubCategory extends svTemplatizedInput2Column {

	svVMSubCategory gUpdateActivity;

	/**
	 * These are the parallel fetch results: gHeaderValues holds column names and gStringValues
	 * holds every cell row by row, so row r, column c is at index r times the header count plus c.
	 */
	List<String> gStringValues = new ArrayList<String>();
	List<String> gHeaderValues = new ArrayList<String>();
	String gOutlet;
	String gOutletName;
	/**
	 * This is the position of the row clicked in the list, and -1 means none has been clicked yet.
	 */
	int gPos;
	int gPos2;

	boolean gIsAdding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		createMessageHandler();

		mMessenger = new Messenger(gMessageHandler);

		gIsAdding = false;

		bAllowGallery = false;

		gUpdateActivity = this;

		SharedPreferences settings = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);

		// The positions are set to -1 only on a fresh start.
		if (savedInstanceState == null) {
			gPos = -1;
			gPos2 = -1;
		}

		gHeaderValues.clear();
		gStringValues.clear();

		if (settings != null) {

			String ltype = settings.getString("type", "error");
			String lcode = settings.getString("code", "error");
		}

		TextView lTextView = (TextView) findViewById(R.id.TextView01);
		lTextView.setVisibility(View.GONE);

		EditText lEditext = (EditText) findViewById(R.id.txt_outlet_code);
		lEditext.setVisibility(View.GONE);

		Button lbutton = (Button) findViewById(R.id.btn_stock_update);

		lbutton.setText("Next");

		// Next stays disabled until handler case 4 has built the list.
		lbutton.setEnabled(false);

		startPhotLoading();

	}

	private void startPhotLoading() {
		final ProgressDialog pd = new ProgressDialog(gUpdateActivity);
		pd.setIndeterminate(true);
		pd.setMessage("Connecting to Server..");
		pd.show();

		// loadStockData catches its own exceptions, so the dialog is dismissed once it returns,
		// whatever the fetch outcome.
		final Thread updateThread = new Thread(new Runnable() {

			@Override
			public void run() {

				loadStockData();
				pd.dismiss();
			}
		});
		updateThread.start();

	}

	private void loadStockData() {

		try {
			SharedPreferences settings = getSharedPreferences(
					"com.lordalix.hlife.app", MODE_PRIVATE);

			int lVMID = -1;

			String lcode = "";
			String lmaincategory = "";
			if (settings != null) {
				lcode = settings.getString("code", "error");
				lVMID = settings.getInt("VMCATPOS", -1);
				lmaincategory = settings.getString("VMMAINCATEGORY", "error");
			}

			svGoogleTokenServer lServer = new svGoogleTokenServer(
					gUpdateActivity, mMessenger);

			String lURL = svServerPaths.getVMCodes(gUpdateActivity);

			// The URL segment is the stored category position plus two, so VMCATPOS 0 turns
			// 1/private/full into 2/private/full; with no stored position (-1) it stays 1.
			lURL = lURL.replace("1/private/full", (lVMID + 2)
					+ "/private/full");

			sendhandlerMessage(1, "Fetching data.. ");

			// This call fills gHeaderValues and gStringValues. Status 1 is success, 2 means no
			// data and 0 means no connection.
			int lstatuscode = lServer.getDatafromServer(lURL, "",
					gHeaderValues, gStringValues, "", false);

			if (lstatuscode != 1) {
				// Code 3 makes the handler hide Next, code 5 has no case and falls to default, and
				// code 4 builds the list.
				if (lstatuscode == 2) {

					sendhandlerMessage(1, "No Data Found.");
					sendhandlerMessage(3, "");

				}

				else if (lstatuscode == 0) {
					sendhandlerMessage(1, "Could Not Connect.");
					sendhandlerMessage(5, "");

				} else {
					sendhandlerMessage(1, "Unable to Fetch Data.");
					sendhandlerMessage(5, "");

				}
			} else {

				sendhandlerMessage(1, "Data Received ");

				sendhandlerMessage(4, "Please enter details and press update.");

			}

		} catch (Exception e) {
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/** Create a handler for the RequestThread **/
	private void createMessageHandler() {
		// The handler is created in onCreate, so it runs on the UI thread and may touch views.
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				Bundle lbundle = msg.getData();

				switch (msg.arg1) {

				case 1:

					sendStatusMessage(lbundle.getString("message"));
					break;

				case 2:

					svUtils.dialogBoxNormal(gUpdateActivity,
							lbundle.getString("message"));

					break;

				case 3:

					// Case 3 has no break, so after hiding the button it goes on to run case 4's
					// steps.
					Button lb = (Button) findViewById(R.id.btn_stock_update);
					lb.setVisibility(View.GONE);

				case 4:

					// The list takes the first column of each row: with 3 headers and 12 values,
					// lrows is 4 and the values come from indexes 0, 3, 6 and 9.
					int lrows = gStringValues.size()
							/ gHeaderValues.size();
					String[] values = new String[lrows];

					int lpos = 0;
					for (int i = 0; i < lrows; i++) {
						values[i] = gStringValues.get(lpos);
						lpos += gHeaderValues.size();
					}

					addInputRowList("ComboR", "Type", values, "Type");

					ListView lList = (ListView) gUpdateActivity
							.findViewById(102);

					// A click only records the position, and nothing is stored until Next is
					// pressed.
					lList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View arg1, int position, long id) {

							gPos = position;
						}
					});

					Button lButton = (Button) findViewById(R.id.btn_stock_update);
					lButton.setEnabled(true);

					break;

				case eDialogBoxMessage:
					svUtils.dialogBoxNormal(gUpdateActivity,
							lbundle.getString("message"));
					break;

				default:
					break;
				}

			}

		};
	}

	public void onStockMainClick(View pView) {

		super.onAttachedToWindow();

		int viewID = pView.getId();

		// A four-second window, twice the menu's, keeps repeated presses from starting the camera
		// again.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 4000L) {
			return;
		}

		mLastClickTime = SystemClock.elapsedRealtime();

		if (viewID == R.id.btn_stock_update)
		{

			if (gIsAdding) {
				return;
			}

			// startDataupdate runs to completion on this thread, so the flag is set only for the
			// length of that call.
			gIsAdding = true;
			startDataupdate();

			gIsAdding = false;

		}

	}

	private void startDataupdate() {
		try {
			SharedPreferences settings = getSharedPreferences(
					"com.lordalix.hlife.app", MODE_PRIVATE);

			String lcode = "";

			if (settings != null) {
				lcode = settings.getString("code", "error");
			}

			// This reads the first column of the chosen row, so 3 headers and gPos 2 give index 6.
			// Any exception here is caught silently and the camera is not started.
			int lindex = gPos * gHeaderValues.size();
			String lsubCat = gStringValues.get(lindex);

			SharedPreferences.Editor lsettingsEditor = settings.edit();

			// The chosen subcategory is committed to preferences before the camera opens.
			lsettingsEditor.putString("VMSUBCATEGORY", lsubCat);

			lsettingsEditor.commit();
			startCameraIntent(0);

		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

	/***
	 * Starts the camera to capture a photo into a date-named file in the
	 * application directory.
	 */
	public void startCameraIntent(int pGalleryButtonIndex) {

		// The photo goes to the application directory as yyyyMMdd.jpg, so photos taken on the same
		// day share one file name.
		File lFile = svFileSystem
				.createDirectoy(svFileSystem.gGLOBALDIRECTORYNAME);

		if (lFile == null) {
			sendhandlerMessage(1,
					"Error getting Directory.Memory Card Problem.");
			return;
		}

		Uri lImagePath;
		try {

			String lStringDirectoryPath = lFile.getPath();

			SimpleDateFormat lDateFormat = new SimpleDateFormat("yyyyMMdd",
					Locale.US);
			Date lDate = new Date();
			String lCurrentDate = lDateFormat.format(lDate);

			String lFileName = lStringDirectoryPath + File.separator
					+ lCurrentDate + ".jpg";

			File lFileCamera = new File(lFileName);

			lImagePath = Uri.fromFile(lFileCamera);

		} catch (Exception e) {
			sendhandlerMessage(1, "Memory card path not accessible."
					+ e.getMessage());
			return;
		}

		Intent lCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		lCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, lImagePath);

		// Request code 3 is what onActivityResult checks to recognize this capture.
		startActivityForResult(lCameraIntent, 3);

	}

	/** Handle the result of the camera capture *******/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Canceled captures and other request codes are ignored.
		if (requestCode == 3 && resultCode == RESULT_OK) {

			sendhandlerMessage(1, "Extracting Path.");

			File lFile = svFileSystem
					.createDirectoy(svFileSystem.gGLOBALDIRECTORYNAME);

			if (lFile == null) {
				sendhandlerMessage(1,
						"Error getting Directory.Memory Card Problem.");
				return;
			}

			String lStringDirectoryPath = "";
			try {

				lStringDirectoryPath = lFile.getPath();

				SimpleDateFormat lDateFormat = new SimpleDateFormat(
						"yyyyMMdd", Locale.US);
				Date lDate = new Date();
				String lCurrentDate = lDateFormat.format(lDate);

				// This rebuilds the same directory and yyyyMMdd name as startCameraIntent instead
				// of receiving the path, so the two must be kept in step.
				lStringDirectoryPath = lStringDirectoryPath
						+ File.separator + lCurrentDate + ".jpg";

			} catch (Exception e) {
				sendhandlerMessage(1, "Memory card path not accessible."
						+ e.getMessage());
				return;
			}

			sendhandlerMessage(1, "Compressing File.");

			long lSize = svUtilities.decodeFile(lStringDirectoryPath, 2);

			// A zero size from decodeFile is treated as an image too large to process, and the
			// user is told to lower the camera resolution.
			if (0L == lSize) {
				sendhandlerMessage(1,
						"Big Image.Change Camera resolution manually to 640X480");
				return;
			}

			sendhandlerMessage(1, "File Compressed.Processing...");

			Intent lIntent = new Intent(this, svCameraActivityVM.class);
			
			// The compressed file's path is passed to the next screen under the CameraPath key.
			lIntent.putExtra("CameraPath", lStringDirectoryPath);
			startActivity(lIntent);

		}

	}

}

/*
 * Lets a user attach a photo to a training record: the user picks a type, enters remarks and a
 * training ID, chooses a file and uploads it. UI changes go through gMessageHandler, which acts on
 * the msg.arg1 codes 1 (status text), 2 (build the form), 3 (show the chosen file path), 4
 * (disable the update button) and 5 (enable it). onCreate starts a thread that posts code 2 and
 * then code 1, so the form is built on the UI thread. The Photo button opens the system file
 * chooser, and its result is turned into a file path and shown in view 111. The update button
 * starts a thread that reads the form, checks it and sends it through
 * svMobileServer.setPhotoOnServer.
 */
package com.lordalix.hlife.trainings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class svTrainingOptions extends svUITemplateBlank {
	/**
	 * This request code lets onActivityResult recognise the result of the file chooser.
	 */
	private static final int FILE_SELECT_CODE = 0;

	/**
	 * These display labels for the type spinner line up by index with gStatusCodes, so position 3
	 * shows "Role Play" and sends "roleplay"; both arrays must keep the same length and order.
	 */
	String[] gStatusypes;
	String[] gStatusCodes;


	svTable mStockViewTable;
	svTrainingOptions gUpdateActivity;

	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.sv_layout_table_fixed);

		/* Create handler */
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		if(savedInstanceState != null)
		{
			gModellist.clear();
			gHeaderlist.clear();
		}



		gUpdateActivity = this;
		mStockViewTable = new svTable(gUpdateActivity, 100,R.id.layout_stock_table);

		SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
		if (settings != null) {
			String mUserType;
			String mOutletCode;
			mUserType = settings.getString("type", "error");
			mOutletCode = settings.getString("outletcode", "error");

		}
		gStatusypes = new String[7];
		gStatusypes[0] = "Training";
		gStatusypes[1] = "Lunch";
		gStatusypes[2] = "Invoice";
		gStatusypes[3] = "Role Play";
		gStatusypes[4] = "Venue";
		gStatusypes[5] = "Attendance";
		gStatusypes[6] = "Other";

		gStatusCodes = new String[7];
		gStatusCodes[0] = "training";
		gStatusCodes[1] = "lunch";
		gStatusCodes[2] = "invoice";
		gStatusCodes[3] = "roleplay";
		gStatusCodes[4] = "venue";
		gStatusCodes[5] = "attendance";
		gStatusCodes[6] = "other";

		TextView mEditTxtView = (TextView) findViewById(R.id.TextView01);
		mEditTxtView.setText("Training ID ");

		EditText mtxtEntryLabel = ((EditText) findViewById(R.id.txt_outlet_code));
		mtxtEntryLabel.setFocusable(true);

		startPhotLoading();

	}

	/**
	 * The thread only posts handler messages, so the widgets themselves are created inside handler
	 * case 2.
	 */
	private void startPhotLoading() {

		Thread mDataThread = new Thread(new Runnable() {
			public void run() {
				loadStockData();
			}
		});
		mDataThread.start();
	}

	private void loadStockData() {

		try {
			gModellist.clear();
			gHeaderlist.clear();

			// Code 2, which builds the form, is posted before the prompt, and the handler
			// processes them in that order.
			sendhandlerMessage(2, "");

			sendhandlerMessage(1, "Please enter details and press update.");

		} catch (Exception e) {
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");

			return;
		}

	}

	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);

	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();

				switch (msg.arg1) {
				case 1:
					sendStatusMessage(data.getString("message"));
					break;
				case 2:
					// Adds four rows: a type spinner filled from gStatusypes, a remarks edit
					// field, a hint row, and a Photo button beside an empty text cell. The handler
					// and startDataupdate later look these widgets up by the fixed numeric ids
					// 102, 105, 110 and 111.
					mStockViewTable.createRow();
					mStockViewTable.addView("Type : ", Color.WHITE);

					mStockViewTable.addComboBox(gStatusypes, Color.WHITE);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("Remarks ", Color.WHITE);
					mStockViewTable.addEditView("",Color.BLACK);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("Press Photo to select", Color.WHITE,2);
					mStockViewTable.addRow();
					mStockViewTable.createRow();
					mStockViewTable.addButton("Photo ",Color.WHITE);
					mStockViewTable.addView("", Color.BLACK);
					mStockViewTable.addRow();
					// The Photo button is looked up by id 110 after its row is added, and its
					// listener opens the file chooser.
					Button mBtnRequest = ((Button) (findViewById(110)));
					mBtnRequest.setOnClickListener(getOnClickDoSomething(mBtnRequest));

					break;

				case 3:
					// Writes the chosen file path into text view 111, which startDataupdate later
					// reads as the image to upload.
					TextView mTxtView = ((TextView) (findViewById(111)));
					mTxtView.setText(data.getString("message"));
					break;
				case 4:
					Button mButton = ((Button) (findViewById(R.id.btn_stock_update)));
					mButton.setEnabled(false);
					break;
				case 5:
					mButton = ((Button) (findViewById(R.id.btn_stock_update)));
					mButton.setEnabled(true);
					break;
				}

			}
		};
	}

	View.OnClickListener getOnClickDoSomething(final Button button) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				showFileChooser();
			}
		};
	}

	/**
	 * Clicks that come within 2000 ms of the last accepted click are ignored. For example, a click
	 * 1500 ms after the previous one returns early without updating mLastClickTime, so the wait is
	 * measured from the last accepted click.
	 */
	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		int id = view.getId();
		long mCurrentClickTime=SystemClock.elapsedRealtime();
		long mElapsedTime=mCurrentClickTime-mLastClickTime;
		if(mElapsedTime < 2000)
		{

			return;
		}
		mLastClickTime=SystemClock.elapsedRealtime();
		switch (id) {

		case 113:
			showFileChooser();
			break;

		case R.id.btn_stock_update:

			sendhandlerMessage(4, "");
			startDataupdate();
			sendhandlerMessage(5, "");
			break;
		}
	}

	private void startDataupdate() {

		Thread mUpdate = new Thread(new Runnable() {
			public void run() {
				try {

					// The selected spinner position indexes gStatusCodes, and the label text is
					// only checked for length.
					Spinner mSpinnerLevel1 = (Spinner) findViewById(102);
					int mSel1 = mSpinnerLevel1.getSelectedItemPosition();
					String mColumnValue1 = mSpinnerLevel1.getSelectedItem()
							.toString();


					List<String> mTextValues = new ArrayList<String>();

					sendhandlerMessage(1, "Extracting data....");



					mTextValues.add(mColumnValue1);

					// The checks run in this order: the type label must have at least 2
					// characters, the photo path at least 4 and the remarks at least 3; the first
					// check that fails posts its message and stops the upload.
					if (mColumnValue1.length() < 2) {
						sendhandlerMessage(1, "Enter Name.");
						return;
					}
					TextView mPhoto = (TextView) findViewById(111);
					String mImage = mPhoto.getText().toString();
					if (mImage.length() < 4) {
						sendhandlerMessage(1, "Enter Photo.");
						return;
					}
					EditText mEdit = (EditText)findViewById(R.id.txt_outlet_code);
					String mTrainingID = mEdit.getText().toString();
					SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);

					String mUserCode = null;
					if (settings != null) {

						mUserCode = settings.getString("code", "error");

					}

					TextView mTextRemark = (TextView)findViewById(105);
					String mRemarks = mTextRemark.getText().toString();
					if (mRemarks.length() < 3) {
						sendhandlerMessage(1, "Enter Remarks.");
						return;
					}

					// The user code must parse as an integer, and its last digit chooses the
					// server label; for example, code 1234 with the type "venue" gives
					// "trnvenue_a4a". A code that is not a number, such as the default "error",
					// throws, and the catch then reports "Unable to update data."
					int a = Integer.parseInt(mUserCode);
					int b = a % 10;
					String mServerLabel = "trn"+gStatusCodes[mSel1]+"_a" + b+"a";

					String mCurrentDate = svUtilities.getCompleteDateTime();
					// The photo name joins the type code, the current date and time, the training
					// ID and the word "training".
					String mPhotoName = gStatusCodes[mSel1]+mCurrentDate+mTrainingID+"training";

					int rv = svMobileServer.setPhotoOnServer(gUpdateActivity,"trainingpictures", "data", "",mServerLabel,mMessenger, gStatusCodes[mSel1],mPhotoName,mTrainingID,mImage,mRemarks,1024*2);
					// Return code 1 means the photo was added and 3 means the image was too large;
					// any other value is reported as a failure.
					if (rv == 1) {
						sendhandlerMessage(1, "Photo Added");
					}else if(rv == 3)
					{
						sendhandlerMessage(1, "Photo Selected is very large.Select Smaller Image.");
					}
					else {
						sendhandlerMessage(1, "Unable to Add Data.Please Try Again.");
					}

				} catch (Exception e) {
					sendhandlerMessage(1, "Unable to update data.");
					return;
				}

			}
		});

		mUpdate.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

	private void showFileChooser() {
		// The chooser accepts any MIME type but only openable content; if no app can handle it, an
		// ActivityNotFoundException is caught and a toast is shown.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			startActivityForResult(Intent.createChooser(intent,"Select a File to Upload"), FILE_SELECT_CODE);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "Please install a File Manager.",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		switch (requestCode) {
		case FILE_SELECT_CODE:
			// A cancelled pick is ignored, and the resolved path is passed to handler case 3 even
			// when it is null.
			if (resultCode == RESULT_OK) {
				// Get the Uri of the selected file
				Uri uri = data.getData();
				// Get the path
				String path = null;
				try {
					path = getPath(gUpdateActivity, uri);
					sendhandlerMessage(3, path);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A content URI is queried for its "_data" column and the first row is returned, while a file
	 * URI gives its path directly. Any other scheme, an empty cursor or an exception during the
	 * query gives null.
	 */
	public static String getPath(Context context, Uri uri) throws URISyntaxException {
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { "_data" };
			Cursor cursor = null;

			try {
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
				// Eat it
			}
		} 
		else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}


		return null;
	}

}

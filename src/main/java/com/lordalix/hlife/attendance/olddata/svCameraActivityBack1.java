/*
 * Submits attendance in steps after a photo has been taken: upload the photo, mark attendance on
 * the server, tick the ESS step, then send an automated message. mCurrentState holds the next step
 * to run. Each step runs on its own thread and, on success, advances the state and posts handler
 * messages that tick a checkbox and start the next step on the handler's thread (7 starts
 * attendance, 11 starts ESS, 8 starts the message). A failure posts 6 to re-enable Retry, which
 * resumes from mCurrentState. The state, photo path and uploaded URL survive recreation through
 * the saved-instance bundle.
 */
package com.lordalix.hlife.attendance.olddata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.userdata.svMediaData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.io.File;

public class svCameraActivityBack1 extends svUITemplateBlank
{
	/*
	 * 0=camera
	 * 1=attendance
	 * 2=ess
	 * 3=message
	 * 4=completed
	 */
	int mCurrentState;

	/**
	 * Created fresh in onCreate and passed to setAttendancebyUser.
	 */
	svGPSData gGPSData;
	svCameraActivityBack1 gCameraActivy;
	/**
	 * Local photo path taken from the "CameraPath" extra; the file is deleted after a successful
	 * upload.
	 */
	String mPath;
	/**
	 * Server URL of the uploaded photo. It stays empty until step 0 succeeds, and the attendance
	 * and message steps both send it.
	 */
	String mURLPath;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_cameraactivity);

		gGPSData = new svGPSData();
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gCameraActivy = this;
		if (savedInstanceState == null)
		{
			mPath = getIntent().getExtras().getString("CameraPath");
			mCurrentState = 0;
			mURLPath = "";
		} else
		{
			// On recreation the stored state is kept. Only state 0 restarts the upload
			// automatically; later steps resume through Retry.
			mPath = savedInstanceState.getString("CameraPath");
			mCurrentState = savedInstanceState.getInt("CurrentState");
			mURLPath = savedInstanceState.getString("URLPath");
		}

		SharedPreferences prefs = gCameraActivy.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		final String complete_address = prefs.getString("vacompleteaddress", "");
		final String latitude = prefs.getString("valatitude", "0.0");
		final String longitude = prefs.getString("valongitude", "0.0");
		final String accuracy = prefs.getString("vaaccuracy", "0");
		final String mAgentCode = prefs.getString("code", "error");
		final String mUserName = prefs.getString("name", "error");
		// With no stored agent code, message 199 shows a dialog and onCreate returns before
		// filling the fields, so no upload starts.
		if (mAgentCode.compareToIgnoreCase("error") == 0)
		{
			sendhandlerMessage(199, "Please logout and login again.Your system needs some updated values.");
			return;
		}

		final String mMarkType = prefs.getString("MarkType", "error");
		final int _day = svUtilities.getDay();
		final String _month = svUtilities.getMonth();
		final int _year = svUtilities.getYear();

		((EditText) findViewById(R.id.txtDateCamera)).setText(_day + "/" + _month + "/" + _year);
		((EditText) findViewById(R.id.txttimeCamera)).setText(svUtilities.getFormattedTime());
		((EditText) findViewById(R.id.txt_inout)).setText(mMarkType);
		((EditText) findViewById(R.id.txtCameraName)).setText(mUserName);
		((EditText) findViewById(R.id.txtCameraUIN)).setText(mAgentCode);
		((EditText) findViewById(R.id.txt_gps_lat)).setText(latitude);
		((EditText) findViewById(R.id.txt_gps_lon)).setText(longitude);
		((EditText) findViewById(R.id.txt_gps_accuracy)).setText("" + svUtils.toINT(accuracy));

		((EditText) findViewById(R.id.txtCameraAddress)).setText(complete_address.replaceAll("\n", ","));

		// onCreate already runs on the UI thread, so runOnUiThread executes this block
		// immediately.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				WebView mweb = (WebView) findViewById(R.id.webViewData);
				mweb.setVisibility(View.VISIBLE);
				mweb.getSettings().setLoadWithOverviewMode(true);
				mweb.getSettings().setUseWideViewPort(true);
				mweb.getSettings().setSupportZoom(true);
				mweb.getSettings().setBuiltInZoomControls(true);
				mweb.getSettings().setAllowFileAccessFromFileURLs(false);
				mweb.getSettings().setAllowUniversalAccessFromFileURLs(false);
				mweb.getSettings().setAllowFileAccess(true);
				mweb.getSettings().setAllowContentAccess(true);
				File _file = new File(mPath);
				// The photo is shown only while the file exists. After a successful upload it has
				// been deleted, so a recreated screen shows no photo.
				if (_file.exists())
				{
					// The path is HTML-encoded because it is placed inside the img src attribute.
					mweb.loadDataWithBaseURL("file:///android_asset/", "<style>img{display: inline; height: auto; max-width: 100%;}</style><HTML><body><img  src=\"" + TextUtils.htmlEncode(_file.getAbsolutePath()) + "\"/></body></HTML>", "text/html", "utf-8", null);
				}
				WebView mMaps = (WebView) findViewById(R.id.webViewLocation);
				mMaps.setVisibility(View.VISIBLE);
				mMaps.getSettings().setLoadWithOverviewMode(true);
				mMaps.getSettings().setUseWideViewPort(true);
				mMaps.getSettings().setSupportZoom(true);
				mMaps.getSettings().setBuiltInZoomControls(true);
				mMaps.getSettings().setAllowFileAccessFromFileURLs(true);
				mMaps.getSettings().setAllowUniversalAccessFromFileURLs(true);
				mMaps.getSettings().setAllowFileAccess(true);
				mMaps.getSettings().setAllowContentAccess(true);
				// Static map centred on the stored coordinates, zoom 14, 400x400, with a red
				// marker labelled C. "%7C" is the URL-encoded '|' separator.
				String _url = "http://maps.googleapis.com/maps/api/staticmap?key=" + gCameraActivy.getResources().getString(R.string.google_maps_key) + "&center="
						+ latitude + "," + longitude;
				_url += "&zoom=" + 14 + "&" + "size=" + 400 + "x" + 400;
				_url += "&markers=color:red" + "%7C" + "label:C" + "%7C" + latitude + "," + longitude;
				_url += "&sensor=false";
				mMaps.loadUrl(_url);
			}
		});

		if (mCurrentState == 0)
			processCamera();
	}

	/**
	 * Step 0. Uploads the photo as image/jpeg using the agent code for both the second and third
	 * arguments, and stores the returned URL for the later steps.
	 */
	void processCamera()
	{
		Thread ttr = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				SharedPreferences prefs = gCameraActivy.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
				String mAgentCode = null;
				if (prefs != null)
					mAgentCode = prefs.getString("code", "error");

				// Retry is disabled while the thread runs, so only one step thread is started from
				// the button at a time.
				sendhandlerMessage(5, "Disable");
				sendhandlerMessage(1, "Sending Photograph.Kindly wait...");
				svGoogleTokenServer ts = new svGoogleTokenServer(gCameraActivy, mMessenger);
				svMediaData _mediaViewer = ts.saveMediaOnServer(mPath, mAgentCode, mAgentCode, "image/jpeg", false);
				// A null result is treated as a failure: the server's last error is shown and
				// state stays 0, so Retry uploads again.
				if (_mediaViewer == null)
				{
					svUtils.dialogBoxNormal(gCameraActivy, ts.getLastError());
					sendhandlerMessage(1, "Unable to send photo.Please Try Again.");
					sendhandlerMessage(6, "Enable");
				} else
				{
					mURLPath = _mediaViewer.mURL;
					sendhandlerMessage(1, "Photograph Sent.Saving on Server...");
					try
					{
						File _photo = new File(mPath);
						// The local photo is deleted once the server returns media data with a
						// non-empty URL. A failed delete is ignored.
						if (mURLPath.length() > 0)
							_photo.delete();
					} catch (Exception e)
					{
						;
					}
					// An empty URL also counts as a failure, even though media data was returned.
					if (mURLPath.length() < 1)
					{
						sendhandlerMessage(1, "Unable to send photo.Please Try Again.");
						sendhandlerMessage(6, "Enable");
					} else
					{
						// The state is advanced before message 7 is posted, so any Retry from here
						// on starts with attendance rather than a new upload.
						mCurrentState = 1;
						sendhandlerMessage(2, "Camera");
						sendhandlerMessage(7, "");
					}
				}
			}
		});
		ttr.start();
	}

	/**
	 * Step 1. Sends the photo URL, the stored status code, the remarks prefixed with "Photograph
	 * Sent : ", the GPS data and the mark type. Only a return value of 1 counts as success; any
	 * other value leaves the state at 1 for Retry.
	 */
	void processAttendance()
	{
		Thread ttr = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				sendhandlerMessage(5, "Disable");
				final SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
				final String mMarkType = prefs.getString("MarkType", "error");
				final String mRemarks = prefs.getString("vattendanceremarks", "error");
				final int mStatus = prefs.getInt("vattendancecode", -1);

				String mAgentCode = null;
				if (prefs != null)
					mAgentCode = prefs.getString("code", "error");

				int mSuccess = svMobileServer.setAttendancebyUser(mMessenger, mURLPath, mStatus, "Photograph Sent : " + mRemarks,
						gCameraActivy, gGPSData, mAgentCode, mAgentCode, mMarkType, "0");
				if (mSuccess == 1)
				{
					mCurrentState = 2;
					sendhandlerMessage(3, "Attendance");
					sendhandlerMessage(11, "");
				} else
				{
					sendhandlerMessage(1, "Unable to mark Attendance.");
					sendhandlerMessage(6, "Enable");
				}
			}
		});
		ttr.start();
	}

	/**
	 * Step 2 does no network work. It ticks the ESS box (10), posts 8 to start the message step
	 * and sets the state to 3.
	 */
	void sendESS()
	{
		Thread ttr = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				sendhandlerMessage(5, "Disable");
				try
				{
					sendhandlerMessage(10, "Attendance");

					sendhandlerMessage(8, "");
					mCurrentState = 3;
				} catch (Exception e)
				{
					sendhandlerMessage(1, e.getMessage());
					sendhandlerMessage(6, "Enable");
				}
			}
		});
		ttr.start();
	}

	/**
	 * Step 3. Builds a "---"-separated text message from preferences and saves it through the
	 * mobile server.
	 */
	void sendMessagetoSSS()
	{
		Thread ttr = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				sendhandlerMessage(5, "Disable");
				try
				{
					SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

					String latitude = "0.0";
					String longitude = "0.0";
					String accuracy = "0";
					String address = "NA";
					String mAgentCode = null;
					String mUserName = null;
					int mSSS = 0;
					String mOutletName = null;

					if (prefs != null)
					{
						// The location here is read from the keys Latitude, Longitude, Accuracy
						// and Address, not from the va-prefixed keys shown on screen in onCreate.
						latitude = prefs.getString("Latitude", "0.0");
						longitude = prefs.getString("Longitude", "0.0");
						accuracy = prefs.getString("Accuracy", "0");
						address = prefs.getString("Address", "NA");
						mAgentCode = prefs.getString("code", "error");
						mUserName = prefs.getString("name", "error");
						mSSS = prefs.getInt("sssid", -1);
						mOutletName = prefs.getString("outletname", "error");
					}

					final String mMarkType = prefs.getString("MarkType", "error");
					final String mRemarks = prefs.getString("vattendanceremarks", "error");
					final int mAttendanceCode = prefs.getInt("vattendancecode", -1);

					// The location fields are joined with commas, for example "12.5,77.6,20,NA". A
					// comma inside the address cannot be told apart from the separators.
					String LOCATION = latitude + "," + longitude + "," + accuracy + "," + address;

					// Field order: prefix, user name, agent code, a literal 0, attendance code,
					// time, remarks, location, photo URL, SSS id, mark type.
					String smsData = "AUTOMATED$$PROCESS---ATTENDANCE";
					smsData = smsData + "---" + mUserName;
					smsData = smsData + "---" + mAgentCode;
					smsData = smsData + "---" + 0;
					smsData = smsData + "---" + mAttendanceCode;
					smsData = smsData + "---" + svUtilities.getTime();
					smsData = smsData + "---" + mRemarks;
					smsData = smsData + "---" + LOCATION;
					smsData = smsData + "---" + mURLPath;
					smsData = smsData + "---" + mSSS;
					smsData = smsData + "---" + mMarkType;

					int retCode = svMobileServer.saveNewMessage(mMessenger, smsData, mSSS + "", mUserName, gCameraActivy);
					// Every outcome ends the flow the same way, including a failure code or an
					// exception: state 4, the message box ticked and Retry hidden (9).
					if (retCode == 1)
					{
						sendhandlerMessage(1, "Attendance Completed.");
						mCurrentState = 4;
						sendhandlerMessage(4, "Message");
						sendhandlerMessage(9, "");
					} else
					{
						sendhandlerMessage(1, "Attendance Completed.");
						mCurrentState = 4;
						sendhandlerMessage(4, "Message");
						sendhandlerMessage(9, "");
					}
				} catch (Exception e)
				{
					sendhandlerMessage(1, "Attendance Completed.");
					mCurrentState = 4;
					sendhandlerMessage(4, "Message");
					sendhandlerMessage(9, "");
				}
			}
		});
		ttr.start();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// These keys match the ones onCreate reads back on recreation.
		savedInstanceState.putString("CameraPath", mPath);
		savedInstanceState.putString("URLPath", mURLPath);
		savedInstanceState.putInt("CurrentState", mCurrentState);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Message Handler class that supports buttons in the View.
	 */
	@SuppressLint("HandlerLeak")
	private void createMessageHandler()
	{
		// arg1 codes: 1 shows status text; 2, 3, 10 and 4 tick the photo, attendance, ESS and
		// message boxes; 5 and 6 disable and enable Retry; 9 hides it; 7, 11 and 8 start the next
		// step; 199 shows a blocking dialog. Background threads post these codes, so every view
		// change happens on the handler's thread.
		gMessageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Bundle reply = msg.getData();
				switch (msg.arg1)
				{
					case 1:
						sendStatusMessage(reply.getString("message"));
						break;
					case 2:
						CheckBox mTempB = (CheckBox) findViewById(R.id.chk_camera_sending_photograph);
						mTempB.setChecked(true);
						break;
					case 3:
						mTempB = (CheckBox) findViewById(R.id.chk_camera_attendance);
						mTempB.setChecked(true);
						break;
					case 4:
						mTempB = (CheckBox) findViewById(R.id.chk_camera_message);
						mTempB.setChecked(true);
						break;
					case 5:
						Button _temp = (Button) findViewById(R.id.btn_camera_retry);
						_temp.setEnabled(false);
						break;
					case 6:
						_temp = (Button) findViewById(R.id.btn_camera_retry);
						_temp.setEnabled(true);
						break;
					case 7:
						processAttendance();
						break;
					case 8:
						sendMessagetoSSS();
						break;
					case 9:
						_temp = (Button) findViewById(R.id.btn_camera_retry);
						_temp.setVisibility(View.GONE);
						break;
					case 10:
						mTempB = (CheckBox) findViewById(R.id.chk_camera_ess);
						mTempB.setChecked(true);
						break;
					case 11:
						sendESS();
						break;
					case 199:
						svUtils.dialogBox(gCameraActivy, reply.getString("message"), 1);
						break;
				}
			}
		};
	}

	public void onRetryClick(View view)
	{
		super.onAttachedToWindow();
		switch (view.getId())
		{
			case R.id.btn_camera_retry:
				// Resumes at the step recorded in mCurrentState. In state 4 nothing runs, and by
				// then Retry has been hidden.
				if (mCurrentState == 0)
					processCamera();
				else if (mCurrentState == 1)
					processAttendance();
				else if (mCurrentState == 2)
					sendESS();
				else if (mCurrentState == 3)
					sendMessagetoSSS();
				break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mMessenger = null;
	}

	@Override
	public void sendStatusMessage(String text)
	{
		// Status text goes into the txtMessageStatus field of this layout.
		EditText mEditText = (EditText) findViewById(R.id.txtMessageStatus);
		mEditText.setText(text);
	}
}

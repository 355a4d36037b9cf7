/*
 * Shows a captured attendance photo beside the user's stored date, name, code and GPS details,
 * then runs the attendance steps on background threads. onCreate fills the form from shared
 * preferences and starts processCamera. Its three threads upload the photo and look up the user's
 * row in two spreadsheets. When all three succeed, the handler starts processAttendance, whose two
 * threads post the attendance. Threads record progress as bits in gLoadValue under a lock on the
 * activity, and they change the UI only by sending codes to the message handler; mCurrentState,
 * saved across recreation, picks the next stage to run.
 */
package com.lordalix.hlife.attendance.olddata;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gdata.data.spreadsheet.ListFeed;
import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.userdata.svMediaData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class svCameraActivityChecker extends svUITemplateBlank {
	/**
	 * Holds this activity so the anonymous runnables can use it as a context and as the lock that
	 * guards every gLoadValue update.
	 */
	svCameraActivityChecker gCameraActivy;
	/**
	 * Bit mask of thread results, reset to zero at the start of each stage; each stage gives the
	 * bits its own meaning, listed at the checks that read them.
	 */
	private int gLoadValue;
	/**
	 * Server URL of the uploaded photo, empty until an upload returns one; it is sent with the
	 * attendance posts and the summary message.
	 */
	String mURLPath;
	String mPath;
	svGPSData gGPSData;
	/**
	 * Stage marker: 0 before upload, 1 after a successful upload, 2 after both attendance posts
	 * succeed, 4 after the summary message step.
	 */
	int mCurrentState;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_cameraactivity);
		gGPSData = new svGPSData();
		
		createMessageHandler();
		// The messenger wraps the handler, so the server helper objects can report back to the
		// same UI-thread dispatcher used by the worker threads.
		mMessenger = new Messenger(gMessageHandler);
		gCameraActivy = this;
		// A fresh start takes the photo path from the launching intent; a recreated activity
		// restores path, stage and URL from the values written in onSaveInstanceState.
		if (savedInstanceState == null) {
			mPath=getIntent().getExtras().getString("CameraPath");
			mCurrentState=0;
			mURLPath="";

		} else {

			mPath=savedInstanceState.getString("CameraPath");
			mCurrentState=savedInstanceState.getInt("CurrentState");
			mURLPath=savedInstanceState.getString("URLPath");
		}

		SharedPreferences theprefs = gCameraActivy.getSharedPreferences("com.lordalix.hlife.app",
				MODE_PRIVATE);
		String completeaddress = theprefs.getString("vacompleteaddress", "");
		String latitude = theprefs.getString("valatitude", "0.0");
		String longitude = theprefs.getString("valongitude", "0.0");

		String accuracy = theprefs.getString("vaaccuracy", "0");

		String myuin = theprefs.getString("code", "error");
		String name = theprefs.getString("name", "error");

		// Rejects a code that is missing, the "error" default, shorter than three characters or
		// not starting with a digit; for example "7A1" passes but "A71" fails, and the form is
		// then left unfilled.
		if (myuin == null || myuin.compareToIgnoreCase("error") == 0
				|| myuin.length() < 3 || !Character.isDigit(myuin.charAt(0))) {
			sendhandlerMessage(eDialogBoxMessage, "Please logout and login again.Your system needs some updated values.");
			return;
		}
		String markin = theprefs.getString("MarkType", "error");

		// all data has been collected
		int day = svUtilities.getDay();
		String month = svUtilities.getMonth();
		int year = svUtilities.getYear();

		((EditText) findViewById(R.id.txtDateCamera)).setText(day + "/"
				+ month + "/" + year);
		((EditText) findViewById(R.id.txttimeCamera)).setText(svUtilities
				.getFormattedTime());
		((EditText) findViewById(R.id.txt_inout)).setText(markin);
		((EditText) findViewById(R.id.txtCameraName)).setText(name);
		((EditText) findViewById(R.id.txtCameraUIN)).setText(myuin);
		((EditText) findViewById(R.id.txt_gps_lat)).setText(latitude);
		((EditText) findViewById(R.id.txt_gps_lon)).setText(longitude);
		((EditText) findViewById(R.id.txt_gps_accuracy)).setText(""
				+ svUtils.toINT(accuracy));

		((EditText) findViewById(R.id.txtCameraAddress)).setText(completeaddress
				.replaceAll("\n", ","));

		// Called from onCreate, which already runs on the UI thread, so the runnable executes at
		// once rather than being queued.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				WebView wv = (WebView) findViewById(R.id.webViewData);
				wv.setVisibility(View.VISIBLE);
				wv.getSettings().setLoadWithOverviewMode(true);
				wv.getSettings().setUseWideViewPort(true);
				wv.getSettings().setSupportZoom(true);
				wv.getSettings().setBuiltInZoomControls(true);
				wv.getSettings().setAllowFileAccessFromFileURLs(true);
				wv.getSettings().setAllowUniversalAccessFromFileURLs(true);
				wv.getSettings().setAllowFileAccess(true);
				wv.getSettings().setAllowContentAccess(true);

				// After a successful upload the local file is deleted, so on recreation in stage 1
				// this check fails and the photo view stays empty.
				File imgFile = new File(mPath);
				if (imgFile.exists()) {

					// The max-width rule scales the image down to the view width while keeping its
					// aspect ratio.
					wv.loadDataWithBaseURL(
							"file:///android_asset/",
							"<style>img{display: inline; height: auto; max-width: 100%;}</style>"
									+ "<HTML><body>" + "<img  src=\""
									+ imgFile.getAbsolutePath() + "\"/>"
									+ "</body></HTML>", "text/html", "utf-8",
							null);

				}

				wv = (WebView) findViewById(R.id.webViewLocation);
				wv.setVisibility(View.VISIBLE);
				wv.getSettings().setLoadWithOverviewMode(true);
				wv.getSettings().setUseWideViewPort(true);
				wv.getSettings().setSupportZoom(true);
				wv.getSettings().setBuiltInZoomControls(true);
				wv.getSettings().setAllowFileAccessFromFileURLs(true);
				wv.getSettings().setAllowUniversalAccessFromFileURLs(true);
				wv.getSettings().setAllowFileAccess(true);
				wv.getSettings().setAllowContentAccess(true);

				// Builds a static map request centred on the stored coordinates at zoom 14, 400 by
				// 400 pixels, with a red marker labelled C at the same point; %7C is the
				// URL-encoded "|" separator.
				String theurllocation = "http://maps.googleapis.com/maps/api/staticmap?"
						+ "key="
						+ gCameraActivy
								.getResources()
								.getString(R.string.google_maps_key)
						+ "&center="
						+ latitude
						+ ","
						+ longitude;

				theurllocation = theurllocation + "&zoom=14&size=400x400";
				theurllocation = theurllocation
						+ "&markers=color:red%7Clabel:C%7C" + latitude + ","
						+ longitude + "&sensor=false";
				wv.loadUrl(theurllocation);

			}
		});

		// Only stage 0 starts the upload automatically, so recreating the activity after the photo
		// was sent does not send it again.
		if (mCurrentState == 0)
			processCamera();

	}

	/**
	 * Starts three independent threads: photo upload (bits 1 fail, 2 ok), check of the in/out
	 * sheet (4 fail or already marked, 8 ok), and check of the monthly sheet (0x10 fail or already
	 * marked, 0x20 ok).
	 */
	void processCamera() {
		gLoadValue = 0;
		new Thread(new Runnable() 
		{
			public void run() {
				SharedPreferences prefs = null;
				prefs = gCameraActivy.getSharedPreferences("com.lordalix.hlife.app",
						MODE_PRIVATE);
				String myuin=null;
				if (prefs != null) {
					myuin = prefs.getString("code", "error");
				}
				sendhandlerMessage(5, "Disable");
				sendhandlerMessage(1, "Sending Photograph.Kindly wait...");

				svGoogleTokenServer mygserver = new svGoogleTokenServer(
						gCameraActivy, mMessenger);

				// The user code is passed twice; a null result means the upload failed and the
				// helper's last error is shown.
				svMediaData smd = mygserver.saveMediaOnServer(mPath, myuin, myuin,
						"image/jpeg", false);
				if (smd == null) {
					svUtils.dialogBoxNormal(gCameraActivy,
							mygserver.getLastError());
					sendhandlerMessage(1,
							"Unable to send photo.Please Try Again.");
					sendhandlerMessage(6, "Enable");
					synchronized (gCameraActivy) { gLoadValue=gLoadValue | 1; }
				} else {
					mURLPath = smd.mURL;
					sendhandlerMessage(1, "Photograph Sent.Saving on Server...");
					try {
						File tempfile = new File(mPath);
						// The local photo is deleted only when the server returns a non-empty URL.
						if (mURLPath.length() > 0) tempfile.delete();
					} catch (Exception e) {
					}
					// An upload that returns an empty URL counts as a failure, and the local photo
					// is kept for a retry.
					if (mURLPath.length() < 1) {
						sendhandlerMessage(1,
								"Unable to send photo.Please Try Again.");
						sendhandlerMessage(6, "Enable");
						synchronized (gCameraActivy) { gLoadValue=gLoadValue | 1; }
					} else {
						mCurrentState=1;
						sendhandlerMessage(2, "Camera");
						// The bit is set and tested under the same lock, so only the last of the
						// three successful threads finds all required bits set.
						synchronized (gCameraActivy) {
							gLoadValue=gLoadValue | 2;
							checkLoading();
						}
					}
				}
			}
		}).start();

		new Thread(new Runnable() {
			public void run() {
				sendhandlerMessage(5, "Disable");
				SharedPreferences theprefs = getSharedPreferences(
						"com.lordalix.hlife.app", MODE_PRIVATE);
				String markin = theprefs.getString("MarkType", "error");
				String myuin = theprefs.getString("code", "error");
				String sheetin="";
				String sheeturl="";
				sheetin = theprefs.getString("sheetinurl", "");
				// MarkOut reads the out-sheet URL; any other mark type, including the "error"
				// default, uses the in-sheet URL.
				if (markin.compareToIgnoreCase("MarkOut")==0)
					sheeturl=theprefs.getString("sheetouturl", "");
				else
					sheeturl=sheetin;

				svGoogleTokenServer mygserver = new svGoogleTokenServer(
						gCameraActivy, mMessenger);
				String whereclause = "Select * where A=" + myuin;
				ListFeed lf = mygserver.getQueryData(sheeturl, whereclause);
				if (lf == null) {
					sendhandlerMessage(6, "Enable");
					sendhandlerMessage(eDialogBoxMessage,
							"Error Getting Data,Try Again");
					synchronized (gCameraActivy) { gLoadValue=gLoadValue | 4; }
				} else {
					List<String> columnNames = new ArrayList<String>();
					List<String> columnValues = new ArrayList<String>();
					svUtils.convertListFeed(lf, columnNames, columnValues);

					// The fourth column of the user's row must hold exactly "30" for the flow to
					// continue; any other value is reported as already marked.
					String rowdata = columnValues.get(3);
					if (rowdata.compareToIgnoreCase("30") != 0) {
						sendhandlerMessage(eDialogBoxMessage,
								"Attendance Already Marked");
						synchronized (gCameraActivy) { gLoadValue=gLoadValue | 4; }
					} else
					{
						// The last column is parsed as a row number and stored minus one under a
						// key suffixed with today's date; for example "12" is stored as 11.
						int arowno=svUtils.toINT(columnValues.get(columnNames.size()-1));
						SharedPreferences.Editor mprefs=theprefs.edit();						
				    	mprefs.putInt("AttendanceRow"+svUtilities.getCompleteDate(),arowno-1);
				    	mprefs.commit();
				    	synchronized (gCameraActivy) {
				    		gLoadValue=gLoadValue | 8;
				    		checkLoading();
				    	}
					}
				}
			}
		}).start();

		new Thread(new Runnable() {
			public void run() {
				sendhandlerMessage(5, "Disable");
				String month = svUtilities.getMonth();
				int day = svUtilities.getDay();
				SharedPreferences theprefs = getSharedPreferences(
						"com.lordalix.hlife.app", MODE_PRIVATE);
				String markin = theprefs.getString("MarkType", "error");
				String remarksmobile = theprefs.getString("vattendanceremarks",
						"error");
				int attendcode = theprefs.getInt("vattendancecode", -1);
				String sheeturl = theprefs.getString("attendanceboth", "0");
				// Swaps the "1" segment of the sheet URL for the current month, so each month is
				// read from its own sheet.
				sheeturl = sheeturl.replace("1/private/full", month
						+ "/private/full");

				String myuin = theprefs.getString("code", "error");

				svGoogleTokenServer mygserver = new svGoogleTokenServer(
						gCameraActivy, mMessenger);
				String whereclause = "Select * where A=" + myuin;
				ListFeed lf = mygserver.getQueryData(sheeturl, whereclause);
				if (lf == null) {
					sendhandlerMessage(6, "Enable");
					sendhandlerMessage(eDialogBoxMessage,
							"Error Getting Data,Try Again");
					synchronized (gCameraActivy) { gLoadValue=gLoadValue | 0x10; }
				} else {
					List<String> columnNames = new ArrayList<String>();
					List<String> columnValues = new ArrayList<String>();
					svUtils.convertListFeed(lf, columnNames, columnValues);

					// Day columns are offset by one, so day 5 is read from index 6.
					day = day + 1;
					String rowdata = columnValues.get(day);
					String[] tempcolumns = rowdata.split(",");

					// Only a six-part comma-separated cell is checked: part 0 holds the in mark
					// and part 2 the out mark, and each must be "30" to proceed. A cell with any
					// other number of parts skips the check and continues.
					if (tempcolumns.length == 6) {
						int markindex = 0;
						if (markin.compareToIgnoreCase("MarkOut") == 0) {
							markindex = 2;
						}
						String existingattendmark = tempcolumns[markindex];
						if (existingattendmark.compareToIgnoreCase("30") != 0) {
							sendhandlerMessage(eDialogBoxMessage,
									"Attendance Already Marked");
							synchronized (gCameraActivy) { gLoadValue=gLoadValue | 0x10; }
							return;
						}
					}
					
					int arowno=svUtils.toINT(columnValues.get(columnNames.size()-1));
					SharedPreferences.Editor mprefs=theprefs.edit();						
			    	mprefs.putInt("AttendanceMain"+svUtilities.getCompleteDate(),arowno-1);
			    	mprefs.commit();
			    	synchronized (gCameraActivy) {
			    		gLoadValue=gLoadValue | 0x20;
			    		checkLoading();
			    	}

				}

			}
		}).start();
	}

	/**
	 * Needs the upload, in/out sheet and monthly sheet successes (2, 8 and 0x20); code 3 ticks the
	 * attendance box and code 7 makes the handler start processAttendance on the UI thread.
	 */
	private void checkLoading() {
		if ((gLoadValue & 2) == 2 && (gLoadValue & 8) == 8 && (gLoadValue & 0x20) == 0x20)
		{
			sendhandlerMessage(3,"Camera");
			sendhandlerMessage(7,"Camera");
		}
	}
	/**
	 * Posts attendance twice in parallel, once with the final argument "0" and once with "MAIN";
	 * bits 2 and 1 track the first post, bits 4 and 8 the second.
	 */
	void processAttendance()
	{
		gLoadValue=0;
		new Thread(new Runnable() 
		{
			public void run() {
				sendhandlerMessage(5, "Disable");
				SharedPreferences theprefs = getSharedPreferences(
						"com.lordalix.hlife.app", MODE_PRIVATE);
				String markin = theprefs.getString("MarkType", "error");

				String myuin = theprefs.getString("code", "error");
				String remarksmobile=theprefs.getString("vattendanceremarks", "error");
				int attendcode=theprefs.getInt("vattendancecode", -1);				
				// A return value of 1 means success; any other value leaves mCurrentState at 1, so
				// retry repeats both posts.
				if (svMobileServer.setAttendancebyUser(mMessenger, mURLPath,attendcode, 
					"Photograph Sent : "+remarksmobile,  
					gCameraActivy, gGPSData, myuin, myuin, markin,"0")==1)
				{
					synchronized (gCameraActivy) {
						gLoadValue=gLoadValue | 2;
						sendhandlerMessage(4, "Attendance");
						checkFinalLoading();
					}
				}
				else
				{
					sendhandlerMessage(1,
							"Unable to mark Attendance.");
					sendhandlerMessage(6, "Enable");
					synchronized (gCameraActivy) { gLoadValue=gLoadValue | 1; }
				}

			}
		}).start();
		
		
		new Thread(new Runnable() {
			public void run() {
				sendhandlerMessage(5, "Disable");
				String month = svUtilities.getMonth();
				int day = svUtilities.getDay();
				SharedPreferences theprefs = getSharedPreferences(
						"com.lordalix.hlife.app", MODE_PRIVATE);
				String markin = theprefs.getString("MarkType", "error");
				String remarksmobile = theprefs.getString("vattendanceremarks",
						"error");
				String sheeturl = theprefs.getString("attendanceboth", "0");
				sheeturl = sheeturl.replace("1/private/full", month
						+ "/private/full");
				int attendcode = theprefs.getInt("vattendancecode", -1);
				String myuin = theprefs.getString("code", "error");
				
				if (svMobileServer.setAttendancebyUser(mMessenger, mURLPath,attendcode, 
									"Photograph Sent : "+remarksmobile,  
									gCameraActivy, gGPSData, myuin, myuin, markin,"MAIN")==1)
				{
					synchronized (gCameraActivy) {
						gLoadValue=gLoadValue | 4;
						sendhandlerMessage(10, "Attendance");
						checkFinalLoading();
					}
				}
				else
				{
					sendhandlerMessage(1,
							"Unable to mark Attendance.");
					sendhandlerMessage(6, "Enable");
					synchronized (gCameraActivy) { gLoadValue=gLoadValue | 8; }
				}

				
			}
		}).start();
	}
	
	/**
	 * Runs under the lock from each successful post; once both bits 2 and 4 are set, the stage
	 * moves to 2, which the retry button no longer acts on.
	 */
	void checkFinalLoading()
	{
		if ((gLoadValue & 2) == 2 && (gLoadValue & 4) == 4)
		{
			mCurrentState=2;
			
		
			sendhandlerMessage(1,"Attendance Completed");
			sendhandlerMessage(eDialogBoxMessage,"Attendance Completed");
		}
		
	}
	/**
	 * Builds one "---"-separated text in this order: AUTOMATED$$PROCESS, ATTENDANCE, name, code,
	 * 0, attendance code, time, remarks, "lat,lon,accuracy,address", photo URL, sssid, mark type.
	 */
	void sendMessagetoSSS()
	{
		new Thread(new Runnable() {
			public void run() {
				sendhandlerMessage(5, "Disable");
				try {
					SharedPreferences theprefs = getSharedPreferences(
							"com.lordalix.hlife.app", MODE_PRIVATE);
					String latitude;
					String longitude;
					String accuracy;
					String completeaddress;
					String myuin = null;
					String name = null;
					int sssid;
					// Reads the location from the "Latitude", "Longitude", "Accuracy" and
					// "Address" keys, which are different keys from the "va"-prefixed ones shown
					// in onCreate.
					if (theprefs != null) {
						latitude = theprefs.getString("Latitude", "0.0");
						longitude = theprefs.getString("Longitude", "0.0");
						accuracy = theprefs.getString("Accuracy", "0");
						completeaddress = theprefs.getString("Address", "NA");
						myuin = theprefs.getString("code", "error");
						name = theprefs.getString("name", "error");
						sssid = theprefs.getInt("sssid", -1);
						theprefs.getString("outletname", "error");
					} else {
						latitude = "0.0";
						longitude = "0.0";
						accuracy = "0";
						completeaddress = "NA";
						sssid=0;
					}			
					
					String markin = theprefs.getString("MarkType", "error");
					String remarksmobile = theprefs.getString("vattendanceremarks",
							"error");
					int attendcode = theprefs.getInt("vattendancecode", -1);

					String nmessagetype="AUTOMATED$$PROCESS";
					String msg=nmessagetype+"---ATTENDANCE";
					msg=msg+"---"+name;
					msg=msg+"---"+myuin;
					msg=msg+"---0";
					msg=msg+"---"+attendcode;
					
					msg=msg+"---"+svUtilities.getTime();
					
					msg=msg+"---"+remarksmobile;
					String gpsdata = latitude+","+longitude+","+accuracy+","+completeaddress;
					msg=msg+"---"+gpsdata;
					
					msg=msg+"---"+mURLPath;
					msg=msg+"---"+sssid;
					msg=msg+"---"+markin;
					
					// Success, failure and an exception all report completion, set stage 4 and
					// hide the retry button with code 9.
					if (svMobileServer.saveNewMessage(mMessenger,
							msg,
							""+sssid, name, gCameraActivy) == 1) {
						sendhandlerMessage(1,
								"Attendance Completed.");
						mCurrentState=4;
						sendhandlerMessage(4, "Message");
						sendhandlerMessage(9, "");
					} else {
						sendhandlerMessage(1,
								"Attendance Completed.");
						mCurrentState=4;
						sendhandlerMessage(4, "Message");
						sendhandlerMessage(9, "");
					}

					
					
				} catch (Exception ex) {
					sendhandlerMessage(1,
							"Attendance Completed.");
					mCurrentState=4;
					sendhandlerMessage(4, "Message");
					sendhandlerMessage(9, "");
				}
			}
		}).start();
		
		
	}
	@Override
	public void sendStatusMessage(String message) {
		EditText et = (EditText) findViewById(R.id.txtMessageStatus);
		et.setText(message);

	}
	/**
	 * Saves exactly the three values onCreate restores when savedInstanceState is not null.
	 */
	public void onSaveInstanceState(Bundle outState) {
		  outState.putString("CameraPath", mPath);
		  outState.putString("URLPath", mURLPath);
		  outState.putInt("CurrentState", mCurrentState);
		  super.onSaveInstanceState(outState);
	}
	
	private void createMessageHandler() {
		// Created in onCreate, so messages are handled on the UI thread; the worker threads change
		// no views themselves and send one of these arg1 codes instead.
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {

				Bundle bundle = msg.getData();
				switch (msg.arg1) {
				// Code 199 and eDialogBoxMessage both show the bundle's "message" text in a
				// dialog.
				case 199:
				case eDialogBoxMessage:					
					svUtils.dialogBox(gCameraActivy,
							bundle.getString("message"), 2);
					break;
				case 2:
					CheckBox chk = (CheckBox) findViewById(R.id.chk_camera_sending_photograph);
					chk.setChecked(true);
					break;
				case 4:
					chk = (CheckBox) findViewById(R.id.chk_camera_message);
					chk.setChecked(true);
					break;
				case 10:
					chk = (CheckBox) findViewById(R.id.chk_camera_ess);
					chk.setChecked(true);
					break;
				case 1:
					sendStatusMessage(bundle.getString("message"));
					break;
				case 3:
					chk = (CheckBox) findViewById(R.id.chk_camera_attendance);
					chk.setChecked(true);
					break;
				case 5:
					((Button) findViewById(R.id.btn_camera_retry))
					.setEnabled(false);
					break;
				case 6:
					((Button) findViewById(R.id.btn_camera_retry))
							.setEnabled(true);
					break;
				// Code 7 links the stages: processAttendance starts here after checkLoading sees
				// all three processCamera successes.
				case 7:
					processAttendance();
					break;
				case 8:
					sendMessagetoSSS();
					break;
				case 9:
					((Button) findViewById(R.id.btn_camera_retry))
							.setVisibility(android.view.View.GONE);
					break;

				}
			}
		};
	}
	/**
	 * Resumes at the current stage: 0 repeats the upload and sheet checks, 1 repeats both
	 * attendance posts, 3 resends the summary message; stages 2 and 4 do nothing.
	 */
	public void onRetryClick(View view) 
	{
		super.onAttachedToWindow();
		if (view.getId() == R.id.btn_camera_retry) 
		{
			if (mCurrentState==0)
				{
				//send camera
				processCamera();
				}
			else
				if (mCurrentState==1)
				{
					//attendance
					processAttendance();
				}
				else
					if (mCurrentState==3)
					{
						//send message
						sendMessagetoSSS();
					}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the messenger created in onCreate when the activity is destroyed.
		mMessenger = null;
		return;
	}
}

/*
 * Finishes an attendance mark from a captured photo as a chain of four steps, each run on a
 * background thread: upload the photo, mark attendance on the mobile server, the ESS step, and an
 * automated message. mCurrentState records the last finished step. Each worker posts numbered
 * messages to gMessageHandler, which on the UI thread updates checkboxes, the retry button and the
 * status box, and starts the next step through codes 7, 11 and 8. State, photo path, upload URL
 * and intent values are saved with the instance, so a recreated activity skips finished steps and
 * retry resumes from the step that failed.
 */
package com.lordalix.hlife.attendance;

import android.content.Context;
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
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.userdata.svMediaData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.io.File;

public class OldCamerraActivity extends svUITemplateBlank {

	String mPath;
	/**
	 * 0 = nothing done, 1 = photo uploaded, 2 = attendance marked, 3 = ESS step done, 4 = message
	 * sent; onCreate and onRetryClick use it to pick the next step.
	 */
	int mCurrentState;
	/**
	 * Server URL of the uploaded photo; empty until the upload succeeds, then sent with the
	 * attendance mark and the message.
	 */
	String mURLPath;
	OldCamerraActivity gCameraActivy;
	String gMarktype;
	int mAttendanceCode;
	private String gTarget;
	svGPSData gGPSData;
	String gMarkMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_cameraactivity);

		gGPSData = new svGPSData();
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gCameraActivy = this;
		Bundle bundle;
		// A fresh launch starts at state 0 with an empty URL; a recreated activity restores state
		// and URL so finished steps are not repeated.
		if (savedInstanceState == null) {
			bundle = getIntent().getExtras();
			mPath = bundle.getString("CameraPath");
			gMarktype = bundle.getString("MarkType");
			gMarkMessage = bundle.getString("MarkMessage");
			gTarget = bundle.getString("DayTarget");
			mCurrentState = 0;
			mURLPath = "";
			mAttendanceCode = bundle.getInt("AttendanceCode");
		} else {
			mPath = savedInstanceState.getString("CameraPath");
			mAttendanceCode = savedInstanceState.getInt("AttendanceCode");
			mCurrentState = savedInstanceState.getInt("CurrentState");
			mURLPath = savedInstanceState.getString("URLPath");
			gMarktype = savedInstanceState.getString("MarkType");
			gTarget = savedInstanceState.getString("DayTarget");
			gMarkMessage = savedInstanceState.getString("MarkMessage");
		}

		String mLatitude = "0.0";
		String mLongitude = "0.0";
		String mAccuracy = "0";
		String mAddress = "NA";
		String code = null;
		String name = null;

		SharedPreferences sharedPref = gCameraActivy.getSharedPreferences("com.lordalix.hlife.app",
				Context.MODE_PRIVATE);
		if (sharedPref != null) {
			mLatitude = sharedPref.getString("Latitude", "0.0");
			mLongitude = sharedPref.getString("Longitude", "0.0");
			mAccuracy = sharedPref.getString("Accuracy", "0");
			mAddress = sharedPref.getString("Address", "NA");
			code = sharedPref.getString("code", "error");
			name = sharedPref.getString("name", "error");
		}

		// The "error" default means login values are missing; returning here leaves the views
		// unfilled and starts no upload.
		if (code.compareToIgnoreCase("error") == 0) {
			sendhandlerMessage(199, "Please logout and login again.Your system needs some updated values.");
			return;
		}

		// Empty rather than null, so the text view and the later message field show nothing
		// instead of the text "null".
		if (gMarktype == null) {
			gMarktype = "";
		}
		int due_day = svUtilities.getDay();
		String due_month = svUtilities.getMonth();
		int due_year = svUtilities.getYear();

		TextView txt_date = (TextView) findViewById(R.id.txtDateCamera);
		txt_date.setText(svUtilities.getFormattedTime() + " " + due_day + "/" + due_month + "/" + due_year);

		TextView txt_time = (TextView) findViewById(R.id.txttimeCamera);
		txt_time.setText(gMarktype);

		TextView txt_address = (TextView) findViewById(R.id.txtCameraAddress);
		txt_address.setText(mAddress);

		TextView txt_name = (TextView) findViewById(R.id.txtCameraName);
		txt_name.setText(name);

		TextView txt_uinname = (TextView) findViewById(R.id.txtCameraUIN);
		txt_uinname.setText(code);

		// Let fire the connection for the user
		if (mCurrentState == 0)
			processCamera();
	}

	/**
	 * Shows the photo, then uploads it from a worker thread; success stores the URL, moves to
	 * state 1 and posts code 7 to start processAttendance, while failure re-enables retry and
	 * leaves state 0.
	 */
	void processCamera() {
		// Let this be processed in a background thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Views may only be touched on the UI thread, so the preview is posted there while
				// this worker thread goes on with the upload.
				runOnUiThread(new Runnable() {
					public void run() {
						WebView webView = (WebView) findViewById(R.id.webViewData);
						webView.setVisibility(View.VISIBLE);
						webView.getSettings().setLoadWithOverviewMode(true);
						webView.getSettings().setUseWideViewPort(true);
						webView.getSettings().setSupportZoom(true);
						webView.getSettings().setBuiltInZoomControls(true);
						File imgFile = new File(mPath);
						if (imgFile.exists()) {
							// The preview is an img tag pointing at the absolute file path, scaled
							// to the view width; a missing file shows no preview, but the upload
							// is still tried.
							String data = "<style>img{display: inline; height: auto; max-width: 100%;}</style>" + "<HTML><body><img  src=\"" + imgFile.getAbsolutePath() + "\"/></body></HTML>";
							webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
						}
					}
				});

				String code = null;
				SharedPreferences sharedPref = gCameraActivy.getSharedPreferences("com.lordalix.hlife.app",
						Context.MODE_PRIVATE);
				if (sharedPref != null) {
					code = sharedPref.getString("code", "error");
				}
				// Code 5 disables retry while the step runs; each failure path below posts 6 to
				// enable it again.
				sendhandlerMessage(5, "Disable");
				sendhandlerMessage(1, "Sending Photograph.Kindly wait...");
				svGoogleTokenServer googleServer = new svGoogleTokenServer(gCameraActivy, mMessenger);
				
				// The stored user code is passed for both string arguments after the path; a null
				// result is treated as a failed upload.
				svMediaData mediaData = googleServer.saveMediaOnServer(mPath, code, code, "image/jpeg", false);

				if (mediaData == null) {
					sendhandlerMessage(1, "Unable to send photo.Please Try Again.");
					sendhandlerMessage(6, "Enable");
				} else {
					mURLPath = mediaData.mURL;
					sendhandlerMessage(1, "Photograph Sent.Saving on Server...");
					// The local photo is deleted once the server returns media data with a
					// non-empty URL. The result of the delete is ignored.
					try {
						File fdelete = new File(mPath);
						@SuppressWarnings("unused")
						boolean status = mURLPath.length() > 0 && fdelete.delete();
					} catch (Exception e) {
					}
					// An empty URL also counts as failure; the photo was not deleted in that case,
					// so a retry can upload the same file again.
					if (mURLPath.length() < 1) {
						sendhandlerMessage(1, "Unable to send photo.Please Try Again.");
						sendhandlerMessage(6, "Enable");
						return;
					}
					// State is set before code 7 so that a retry after a failed attendance mark
					// starts at processAttendance, not at the upload.
					mCurrentState = 1;
					sendhandlerMessage(2, "Camera");
					sendhandlerMessage(7, "");
				}
				return;
			}
		});
		thread.start();

	}

	/**
	 * Marks attendance with the uploaded photo URL; result 1 moves to state 2, ticks the
	 * attendance box and posts code 11 to start sendESS, while any other result re-enables retry
	 * at state 1.
	 */
	void processAttendance() {
		// Lets process in a Background thread
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				sendhandlerMessage(5, "Disable");
				String code = null;
				SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
				if (sharedPref != null) {
					code = sharedPref.getString("code", "error");
				}
				// gGPSData is the instance created in onCreate; the user code is passed twice, as
				// with the upload.
				int result = svMobileServer.setAttendancebyUser(mMessenger, mURLPath, mAttendanceCode, "Photograph Sent : " + gMarkMessage,
						gCameraActivy, gGPSData, code, code, gMarktype, gTarget);
				if (result == 1) {
					mCurrentState = 2;
					sendhandlerMessage(3, "Attendance");
					sendhandlerMessage(11, "");
				} else {
					sendhandlerMessage(1, "Unable to mark Attendance.");
					sendhandlerMessage(6, "Enable");
				}
			}
		});
		thread.start();
	}

	/**
	 * Ticks the ESS box, posts code 8 to start sendMessagetoSSS and moves to state 3; an exception
	 * reports its message and re-enables retry at state 2.
	 */
	void sendESS() {
		// Lets make this as another Thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				sendhandlerMessage(5, "Disable");
				try {
					boolean useOffline = false;
					String offlineData = "NA";
					SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
					if (sharedPref != null) {
						String funding = sharedPref.getString("funding", "error");
						sharedPref.getString("code", "error");
						useOffline = sharedPref.getBoolean("UseOffline", false);
						offlineData = sharedPref.getString("OfflineData", "");
					}

					if (useOffline) {
						String offlineValues[] = offlineData.split("---");
						String dateAttendance = offlineValues[0];
						if (dateAttendance.length() < 8) {
							dateAttendance = "0" + dateAttendance;
						}
						dateAttendance = svUtilities.getCompleteDateHypen();
					}
					sendhandlerMessage(1, "Marking on ESS..");
					sendhandlerMessage(10, "Attendance");
					sendhandlerMessage(8, "");
					mCurrentState = 3;

				} catch (Exception ex) {
					sendhandlerMessage(1, ex.getMessage());
					sendhandlerMessage(6, "Enable");
				}

			}
		});
		thread.start();
	}

	/**
	 * Builds a "---"-separated automated message and passes it to saveNewMessage with sssid as a
	 * string; whatever the call returns, or if it throws, the step reports completion, moves to
	 * state 4 and hides retry with code 9.
	 */
	void sendMessagetoSSS() {
		// Lets not block the UI thread...
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				sendhandlerMessage(5, "Disable");
				try {
					String mLatitude = "0.0";
					String mLongitude = "0.0";
					String mAccuracy = "0";
					String mAddress = "NA";
					String code = null;
					String uinname = null;
					int sssid = 0;
					String outletname = null;
					SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
					if (sharedPref != null) {
						mLatitude = sharedPref.getString("Latitude", "0.0");
						mLongitude = sharedPref.getString("Longitude", "0.0");
						mAccuracy = sharedPref.getString("Accuracy", "0");
						mAddress = sharedPref.getString("Address", "NA");
						code = sharedPref.getString("code", "error");
						uinname = sharedPref.getString("name", "error");
						// sssid is -1 when not stored; it is both a field of the message and the
						// id passed with it.
						sssid = sharedPref.getInt("sssid", -1);
						outletname = sharedPref.getString("outletname", "error");
					}
					String mLocation = mLatitude + "," + mLongitude + "," + mAccuracy + "," + mAddress;
					// Field order after the prefix: name, code, day target, attendance code, time,
					// mark message, location, photo URL, sssid, mark type; the location part
					// itself holds four comma-separated values.
					String mMessage = "AUTOMATED$$PROCESS---ATTENDANCE---" + uinname;
					mMessage = mMessage + "---" + code;
					mMessage = mMessage + "---" + gTarget;
					mMessage = mMessage + "---" + mAttendanceCode;
					mMessage = mMessage + "---" + svUtilities.getTime();
					mMessage = mMessage + "---" + gMarkMessage;
					mMessage = mMessage + "---" + mLocation;
					mMessage = mMessage + "---" + mURLPath;
					mMessage = mMessage + "---" + sssid;
					mMessage = mMessage + "---" + gMarktype;

					int result = svMobileServer.saveNewMessage(mMessenger, mMessage, sssid + "", uinname, gCameraActivy);
					if (result == 1) {
						sendhandlerMessage(1, "Attendance Completed.");
						mCurrentState = 4;
						sendhandlerMessage(4, "Message");
						sendhandlerMessage(9, "");
					} else {
						sendhandlerMessage(1, "Attendance Completed.");
						mCurrentState = 4;
						sendhandlerMessage(4, "Message");
						sendhandlerMessage(9, "");
					}
				} catch (Exception ex) {
					sendhandlerMessage(1, "Attendance Completed.");
					mCurrentState = 4;
					sendhandlerMessage(4, "Message");
					sendhandlerMessage(9, "");
				}
			}
		});
		thread.start();

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		savedInstanceState.putString("CameraPath", mPath);
		savedInstanceState.putString("URLPath", mURLPath);
		// With state saved, a recreated activity calls processCamera again only when the upload
		// had not finished.
		savedInstanceState.putInt("CurrentState", mCurrentState);
		savedInstanceState.putString("MarkType", gMarktype);
		savedInstanceState.putString("MarkMessage", gMarkMessage);
		savedInstanceState.putString("DayTarget", gTarget);
		savedInstanceState.putInt("AttendanceCode", mAttendanceCode);
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler() {
		// Send messages back to UI Activity
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				// arg1 picks the action: 199 dialog, 1 status text, 2/3/4/10 tick the photo,
				// attendance, message and ESS boxes, 5/6 disable/enable retry, 9 hide retry, and
				// 7/11/8 start the next step.
				switch (msg.arg1) {
				case 199:
					svUtils.dialogBox(gCameraActivy, b.getString("message"), 1);
					break;
				case 1:
					sendStatusMessage(b.getString("message"));
					break;
				case 2:
					CheckBox chk1 = (CheckBox) findViewById(R.id.chk_camera_sending_photograph);
					chk1.setChecked(true);
					break;

				case 3:
					CheckBox chk2 = (CheckBox) findViewById(R.id.chk_camera_attendance);
					chk2.setChecked(true);
					break;

				case 4:
					CheckBox chk3 = (CheckBox) findViewById(R.id.chk_camera_message);
					chk3.setChecked(true);
					break;
				case 5:
					Button btn = (Button) findViewById(R.id.btn_camera_retry);
					btn.setEnabled(false);
					break;
				case 6:
					Button btn2 = (Button) findViewById(R.id.btn_camera_retry);
					btn2.setEnabled(true);
					break;
				case 7:
					// Each step is started from the UI thread but runs in its own new thread, so
					// these cases return at once.
					processAttendance();
					break;
				case 8:
					sendMessagetoSSS();
					break;
				case 9:
					Button btn4 = (Button) findViewById(R.id.btn_camera_retry);
					btn4.setVisibility(View.GONE);
					break;
				case 10:
					CheckBox chk5 = (CheckBox) findViewById(R.id.chk_camera_ess);
					chk5.setChecked(true);
					break;
				case 11:
					sendESS();
					break;
				}
			}
		};
	}

	/**
	 * Retries the step after the last finished one; state 4 has no step, and by then code 9 has
	 * hidden the button.
	 */
	public void onRetryClick(View v) {
		super.onAttachedToWindow();
		if (v.getId() == R.id.btn_camera_retry) {
			if (mCurrentState == 0)
				processCamera();
			else if (mCurrentState == 1)
				processAttendance();
			else if (mCurrentState == 2)
				sendESS();
			else if (mCurrentState == 3)
				sendMessagetoSSS();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

	@Override
	public void sendStatusMessage(String status) {
		EditText text_status = (EditText) findViewById(R.id.txtMessageStatus);
		text_status.setText(status);
	}

}

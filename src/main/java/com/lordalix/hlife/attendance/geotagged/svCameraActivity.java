/*
 * Shows a captured photo next to a static map of the stored coordinates. It uploads the photo on
 * one background thread, and a second thread joins that thread before it records attendance a
 * second time. Both threads share mCurrentState, mURLPath and gLoadValue. They reach the views
 * only by posting numbered codes, which the handler from createMessageHandler turns into status
 * text, checkbox ticks, retry-button changes and dialogs. The photo path, upload URL and state are
 * saved across recreation, and onCreate starts the upload only on a fresh launch.
 */
package com.lordalix.hlife.attendance.geotagged;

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

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.userdata.svMediaData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.io.File;

/**
 * Shows the captured photo and its map location, uploads the photo, then submits attendance twice
 * (mark "0", then "MAIN" once the upload thread has ended). Worker threads report progress only
 * through sendhandlerMessage codes, which the handler applies to the views.
 */
public class svCameraActivity extends svUITemplateBlank 
{
	/**
	 * Local path of the photo to display and upload, taken from the intent's "CameraPath" extra or
	 * from the saved state.
	 */
	String					mPath;
	// 0: photo not sent, 1: photo sent, 2: attendance marked, 3: message pending, 4: message sent
	int						mCurrentState;
	/**
	 * Self-reference used by the anonymous runnables and the handler as the Context, and as the
	 * lock around the gLoadValue updates that end in checkFinalLoading.
	 */
	svCameraActivity		gCameraActivy;
	/**
	 * Passed to both setAttendancebyUser calls.
	 */
	svGPSData				gGPSData;
	// Bits 8 and 4 are set by the two attendance submissions; both set means completed
	private int				gLoadValue;
	
	/**
	 * Server URL of the uploaded photo. It stays empty until an upload succeeds, then goes into
	 * both attendance calls and the SSS message.
	 */
	String					mURLPath;
	
	
	
	@Override
	public void onCreate (Bundle _state)
	{
		super.onCreate(_state);
		setContentView(R.layout.sv_layout_cameraactivity);
		gGPSData = new svGPSData();
		// The handler must exist before the Messenger wraps it and before any sendhandlerMessage
		// call, such as the code 199 path below.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		
		gCameraActivy = this; 
		
		// A fresh launch starts at state 0 with no URL. Recreation restores all three values, so a
		// finished upload is not repeated.
		if(_state == null)  
		{ 
			mPath = getIntent().getExtras().getString("CameraPath");
			mCurrentState = 0;
			mURLPath = "";
		} 
		else  
		{ 
			mPath = _state.getString("CameraPath");
			mCurrentState = _state.getInt("CurrentState");
			mURLPath = _state.getString("URLPath");
		} 
		



		// Placeholders only; the svUtilities calls below overwrite all three before they are
		// shown.
		int 		nday = 1;
		String		nmonth = "";
		int			nyear = 2016;
	    // The location values shown here come from the "va"-prefixed keys, not the keys that
	    // sendMessagetoSSS reads.
	    SharedPreferences userDetailsPref = gCameraActivy.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
	    String 		address = userDetailsPref.getString("vacompleteaddress","");
	    String 		latitude = userDetailsPref.getString("valatitude","0.0");
	    String		longitude = userDetailsPref.getString("valongitude","0.0");
	    String 		accuracy = userDetailsPref.getString("vaaccuracy","0");
	    String 		code = userDetailsPref.getString("code", "error");
	    String 		name = userDetailsPref.getString("name", "error");



		// Rejects a missing code, the "error" default, a code shorter than three characters, or
		// one not starting with a digit. For example "A12" stops here with a code 199 dialog and
		// "123" passes. On rejection no fields are filled and nothing is uploaded.
		if (code == null || code.compareToIgnoreCase("error") == 0 || code.length()<3 || Character.isDigit(code.charAt(0)) == false)
		{
			sendhandlerMessage(199,"Please logout and login again.Your system needs some updated values.");
			return; 
		}
   		String 		markType = userDetailsPref.getString("MarkType", "error");

	    nday = svUtilities.getDay();
	    nmonth = svUtilities.getMonth();
	    nyear = svUtilities.getYear();
	    
	    ((EditText)findViewById(R.id.txtDateCamera)).setText(nday+"/"+nmonth+"/"+nyear);
	    ((EditText)findViewById(R.id.txttimeCamera)).setText(svUtilities.getFormattedTime());
	    ((EditText)findViewById(R.id.txt_inout)).setText(markType);
	    ((EditText)findViewById(R.id.txtCameraName)).setText(name);
	    ((EditText)findViewById(R.id.txtCameraUIN)).setText(code);
	    ((EditText)findViewById(R.id.txt_gps_lat)).setText(latitude);
	    ((EditText)findViewById(R.id.txt_gps_lon)).setText(longitude);
	    ((EditText)findViewById(R.id.txt_gps_accuracy)).setText(""+svUtils.toINT(accuracy));
	    ((EditText)findViewById(R.id.txtCameraAddress)).setText(address.replaceAll("\n",","));
	    
	    // onCreate already runs on the UI thread, so this block runs straight away.
	    runOnUiThread(new Runnable() 
		{ 
			@Override 
			public void run() 
			{
				WebView wvPhoto;
				wvPhoto = (WebView)findViewById(R.id.webViewData); 
				wvPhoto.setVisibility(View.VISIBLE);
				wvPhoto.getSettings().setLoadWithOverviewMode(true); 
				wvPhoto.getSettings().setUseWideViewPort(true);
				wvPhoto.getSettings().setSupportZoom(true);
				wvPhoto.getSettings().setBuiltInZoomControls(true);
				wvPhoto.getSettings().setAllowFileAccessFromFileURLs(true);
				wvPhoto.getSettings().setAllowUniversalAccessFromFileURLs(true);
				wvPhoto.getSettings().setAllowFileAccess(true);
				wvPhoto.getSettings().setAllowContentAccess(true);
				File fileObject = new File(mPath); 
				// The photo view is filled only if the file still exists. A successful upload
				// deletes it, so after recreation this view stays blank.
				if (fileObject.exists()) 
				{ 
					// Wraps the absolute file path in an img tag and caps the width at 100% of the
					// view.
					wvPhoto.loadDataWithBaseURL("file:///android_asset/", "<style>img{display: inline; height: auto; max-width: 100%;}</style><HTML><body><img  src=\"" + fileObject.getAbsolutePath() + "\"/></body></HTML>", "text/html", "utf-8",null); 
				}
				
				
				wvPhoto = (WebView)findViewById(R.id.webViewLocation); 
				wvPhoto.setVisibility(View.VISIBLE);
				wvPhoto.getSettings().setLoadWithOverviewMode(true); 
				wvPhoto.getSettings().setUseWideViewPort(true);
				wvPhoto.getSettings().setSupportZoom(true);
				wvPhoto.getSettings().setBuiltInZoomControls(true);
				wvPhoto.getSettings().setAllowFileAccessFromFileURLs(true);
				wvPhoto.getSettings().setAllowUniversalAccessFromFileURLs(true);
				wvPhoto.getSettings().setAllowFileAccess(true);
				wvPhoto.getSettings().setAllowContentAccess(true);
				String facMarker, newUrl;
				// Builds a static-map URL centred on the stored coordinates at zoom 14 and 400x400
				// pixels, with a red marker labelled C (%7C is an encoded pipe). For latitude 12.9
				// and longitude 77.6 the URL gets center=12.9,77.6.
				facMarker = "https://maps.googleapis.com/maps/api/staticmap?key="+ gCameraActivy.getResources().getString(R.string.google_maps_key); 
				facMarker += "&center="+latitude+","+longitude; 
				facMarker += "&zoom=14&size=400x400";
			    newUrl = facMarker + "&markers=color:red%7Clabel:C%7C"+latitude+","+longitude+ "&sensor=false"; 
			    wvPhoto.loadUrl(newUrl);
			} 
		});
		
		// Only a fresh launch starts the upload. After recreation, work continues only through the
		// retry button.
		if (_state == null)
		{
			processCamera();
		}
	}
	
	/**
	 * Clears gLoadValue, then starts the upload thread and the attendance thread together. The
	 * first thread's success sets bit 8 and the second thread's success sets bit 4, and
	 * checkFinalLoading reports completion once both are set.
	 */
	void processCamera()
	{
		gLoadValue = 0;
		Thread sBGthread = new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				SharedPreferences userdetails = null; 
				
				
				userdetails = gCameraActivy.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				// The same code is passed as both user identifiers to the server calls.
				String code = userdetails != null ? userdetails.getString("code", "error"):null; 
				
				
				// Code 5 disables retry while work runs; each failure path below re-enables it
				// with code 6.
				sendhandlerMessage(5,"Disable");
				sendhandlerMessage(1,"Sending Photograph.Kindly wait...");
				
				svGoogleTokenServer		serverObj = new svGoogleTokenServer(gCameraActivy, mMessenger);
				svMediaData mediaFileData;
				
				// A null result means the upload failed, and the server's last error text is shown
				// in a dialog.
				mediaFileData = serverObj.saveMediaOnServer(mPath, code, code, "image/jpeg", false); 
				if (mediaFileData == null)   
				{ 
					sendhandlerMessage(eDialogBoxMessage, serverObj.getLastError());
					sendhandlerMessage(1,"Unable to send photo.Please Try Again.");
					sendhandlerMessage(6,"Enable");
					gLoadValue |= 1;
					
					return;
				} 
				
				mURLPath = mediaFileData.mURL;
				sendhandlerMessage(1,"Photograph Sent..");
				// The local file is deleted only after the server returned media data with a
				// non-empty URL. A failed delete is ignored.
				try
		        {
			        File fileval = new File(mPath);
			        if (mURLPath.length() > 0) fileval.delete();
		        }
		        catch (Exception excp)
		        {
		        	
		        }
				
				// A returned but empty URL also counts as failure. In that case the local file was
				// kept, because the delete above needs a non-empty URL.
				if (mURLPath.length() < 1)
				{
					
					sendhandlerMessage(1,"Unable to send photo.Please Try Again.");
					sendhandlerMessage(6,"Enable");
					gLoadValue |= 1;
					return;
				}
					
				// At state 1 a retry calls processAttendance instead of uploading again.
				mCurrentState = 1;
				sendhandlerMessage(2,"Camera");
				
				String 		markType = userdetails != null ? userdetails.getString("MarkType", "error"):null;
				String 		strremarks = userdetails != null ? userdetails.getString("vattendanceremarks", "error"):null;
				int 		attendanceidval = userdetails != null ? userdetails.getInt("vattendancecode", -1) : -1;  
				
				String fstrCallbackval = null; 
				
				fstrCallbackval = "Photograph Sent : "+strremarks;
				
				// First attendance call, with mark "0". Only a result of 1 counts as success.
				int result = svMobileServer.setAttendancebyUser(mMessenger, mURLPath, attendanceidval, fstrCallbackval, gCameraActivy, gGPSData, code, code, markType, "0");
				if (result != 1)
				{
					sendhandlerMessage(1,"Unable to mark Attendance.Retry.");
					sendhandlerMessage(6,"Enable");
					gLoadValue |= 4;
					return;
				}
				mCurrentState = 2;
				// Both threads lock the activity here, so setting a bit and checking for
				// completion cannot interleave. Whichever thread finishes second sees both bits
				// and reports completion.
				synchronized (gCameraActivy)
				{
					gLoadValue |= 8;
					sendhandlerMessage(3,"Camera");
					sendhandlerMessage(4,"Attendance");
					checkFinalLoading();
				}
				return;
			}
		});
		
		// Waits for the upload thread, then submits the same user data with mark type "MAIN" and the
		// photo's URL. After a failed upload (state still 0) it sends nothing.
		Thread sBGthreadAttendance = new Thread(new Runnable()  
		{
			@Override
			public void run() 
			{
				sendhandlerMessage(5,"Disable");
				// Joining makes mURLPath and mCurrentState final before they are read. An
				// interrupt abandons the second call.
				try { sBGthread.join(); } catch (InterruptedException excp) { return; }
				if (mCurrentState == 0) return;
				String month = svUtilities.getMonth();
				int day = svUtilities.getDay();
				SharedPreferences userdetails = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				String 		markType = userdetails.getString("MarkType", "error");
				String 		strremarks = userdetails.getString("vattendanceremarks", "error");
				int 		attendanceidval = userdetails.getInt("vattendancecode", -1);
				String 		attendanceboth = userdetails.getString("attendanceboth", "0");
				attendanceboth = attendanceboth.replace("1/private/full", month+"/private/full");
				
				String code = userdetails != null ? userdetails.getString("code", "error"):null; 
				
				String fstrCallbackval = null; 
				fstrCallbackval = "Photograph Sent : "+strremarks;  
	
				
				// Same arguments as the first call, except the mark is "MAIN".
				int result = svMobileServer.setAttendancebyUser(mMessenger, mURLPath, attendanceidval, fstrCallbackval, gCameraActivy, gGPSData, code, code, markType, "MAIN"); 
				if (result != 1)
				{
					sendhandlerMessage(1,"Unable to mark Attendance.Retry");
					sendhandlerMessage(6,"Enable");
					gLoadValue |= 8;
					return;
				}
				if (mCurrentState != 0)
				{
					mCurrentState = 2;
				}
				synchronized (gCameraActivy)
				{
					gLoadValue |= 4;
					sendhandlerMessage(3,"Camera");
					// Code 10 ticks the ess checkbox; the first thread's code 4 ticks the message
					// checkbox.
					sendhandlerMessage(10,"Attendance");
					checkFinalLoading();
				}
			}
		});
		sBGthread.start();
		sBGthreadAttendance.start();
	}
	
	/**
	 * Only clears gLoadValue. It is reached through handler code 7 or a retry at state 1.
	 */
	void processAttendance()
	{
		gLoadValue = 0;
	}
	
	void checkFinalLoading()
	{
		// Both bits must be present: 8|4 = 12 passes, while 8 alone or 4 alone does not.
		if ((gLoadValue&8) == 8 && (gLoadValue&4)==4)
		{
			sendhandlerMessage(1,"Attendance Completed");
			sendhandlerMessage(eDialogBoxMessage,"Attendance Completed");
		}
	}
	
	
	/**
	 * Builds a "---"-separated attendance message and sends it through saveNewMessage. On success,
	 * failure or an exception it shows "Attendance Completed.", sets state 4, ticks the message
	 * checkbox and hides the retry button (code 9). It is reached through handler code 8 or a
	 * retry at state 3.
	 */
	void sendMessagetoSSS()
	{
	    Thread sBGthread = new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				sendhandlerMessage(5,"Disable");
				
				try
				{
					
					String 		latval = "0.0";
					String 		longval = "0.0";
				    String 		address = "NA";
					String 		accuracy = "0";
					String 		code = null;
					String 		name = null;
					String 		outletname = null;
					int 		sssid = 0;
					
				
					SharedPreferences userDetailsPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					if (userDetailsPref != null)
					{
					    // These location keys differ from the "va"-prefixed ones shown in
					    // onCreate.
					    latval = userDetailsPref.getString("Latitude","0.0");
					    longval = userDetailsPref.getString("Longitude","0.0");
					    address = userDetailsPref.getString("Address","NA");
					    accuracy = userDetailsPref.getString("Accuracy","0");
					    code = userDetailsPref.getString("code", "error");
					    name = userDetailsPref.getString("name", "error");
					    sssid = userDetailsPref.getInt("sssid", -1);
					    outletname = userDetailsPref.getString("outletname", "error");
					    
					}
			   		String 		in_out = userDetailsPref.getString("MarkType", "error");


					String 		strremarks = userDetailsPref.getString("vattendanceremarks", "error");
					int 		attendanceidval = userDetailsPref.getInt("vattendancecode", -1);

					 
					// For example, latitude 12.9, longitude 77.6, accuracy 15 and address NA give
					// "12.9,77.6,15,NA".
					String strLocation = latval+","+longval+","+accuracy+","+address;
					    
					// After the "AUTOMATED$$PROCESS" prefix the fields run in this order: type,
					// name, code, "0", attendance id, time, remarks, location, photo URL, sssid,
					// mark type.
					String 		strmessage = "AUTOMATED"+"$$"+"PROCESS"+"---"+"ATTENDANCE"+"---"+name+"---"+code+"---"+"0"+"---"+ attendanceidval+"---"+svUtilities.getTime()+"---"+strremarks+"---"+strLocation+"---"+ mURLPath+"---"+sssid + "---" + in_out; 
					
					
					// The sssid is sent as a string recipient id, and is -1 when the preference is
					// missing.
					int result = svMobileServer.saveNewMessage(mMessenger,strmessage, ""+sssid, name, gCameraActivy);
					if (result != 1)
					{
						sendhandlerMessage(1,"Attendance Completed.");
						mCurrentState = 4;
						sendhandlerMessage(4,"Message");
						sendhandlerMessage(9,"");
					}
					else
					{
						sendhandlerMessage(1,"Attendance Completed.");
						mCurrentState = 4;
						sendhandlerMessage(4,"Message");
						sendhandlerMessage(9,"");
					}
				}	
			    catch (Exception exp)
			    {
					sendhandlerMessage(1,"Attendance Completed.");
					mCurrentState = 4;
					sendhandlerMessage(4,"Message");
					sendhandlerMessage(9,"");
			    }
				return;
			}
		});
	    
	    sBGthread.start();
	}
	
    @Override
    public void onSaveInstanceState(Bundle _oldInstenceState) 
    {
        // These three keys must match the ones onCreate restores.
        _oldInstenceState.putString("CameraPath", mPath);
        _oldInstenceState.putString("URLPath", mURLPath);
        _oldInstenceState.putInt("CurrentState", mCurrentState);
        super.onSaveInstanceState(_oldInstenceState);
     }
	private void createMessageHandler()
	{
		gMessageHandler = new Handler()
		{
	        @Override
	        public void handleMessage(Message msg) 
	        {
	        	Bundle tempBundle = msg.getData();
	        	// The code arrives in arg1 and any text under the "message" key of the data
	        	// bundle.
	        	switch(msg.arg1)
	        	{
	        		case 1:
	        			sendStatusMessage(tempBundle.getString("message"));
						break;
					// Codes 199 and eDialogBoxMessage both show the text in a dialog of type 2.
					case 199:	
						svUtils.dialogBox(gCameraActivy, tempBundle.getString("message"), 2);
						break;
					case 2:	
						((CheckBox)findViewById(R.id.chk_camera_sending_photograph)).setChecked(true);
						break;
					case 3:	
						((CheckBox)findViewById(R.id.chk_camera_attendance)).setChecked(true);
						break;
					case 4:	
						((CheckBox)findViewById(R.id.chk_camera_message)).setChecked(true);
						break;
					case 5:
						((Button)findViewById(R.id.btn_camera_retry)).setEnabled(false);
						break;
					case 6:
						((Button)findViewById(R.id.btn_camera_retry)).setEnabled(true);
						break;
					case 7:
						processAttendance();
						break;
					case 8:
						sendMessagetoSSS();
						break;
					case 9:
						((Button)findViewById(R.id.btn_camera_retry)).setVisibility(View.GONE);
						break;
					case 10:	
						((CheckBox)findViewById(R.id.chk_camera_ess)).setChecked(true);
						break;
					case eDialogBoxMessage:
						svUtils.dialogBox(gCameraActivy, tempBundle.getString("message"), 2);
						break;
	        	}
	        }
		};
	}
	
	/**
	 * Acts on mCurrentState: 0 reruns the upload and both attendance calls, 1 runs
	 * processAttendance and 3 runs sendMessagetoSSS. At states 2 and 4 a click does nothing.
	 */
	public void onRetryClick (View _view)
	{   
		super.onAttachedToWindow(); 
		if (_view.getId() == R.id.btn_camera_retry)
		{
			if (mCurrentState == 0)
			{
				processCamera();
			}
			else if (mCurrentState == 1)
			{
				processAttendance();
			}
			else if (mCurrentState == 3)
			{
				sendMessagetoSSS();
			}
		}
		return;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mMessenger = null;
	}
	

	/**
	 * Writes the text into the status field; the handler calls it on the UI thread for code 1.
	 */
	@Override 
	public void sendStatusMessage(String _message) 
	{
		EditText 	tempEditTExtObject = (EditText)findViewById(R.id.txtMessageStatus);
		tempEditTExtObject.setText(_message);
	}
}

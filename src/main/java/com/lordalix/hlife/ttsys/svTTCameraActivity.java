/*
 * Runs a photo-then-record flow for one entry. onCreate fills header views from intent extras or
 * saved state plus stored preferences, then starts processCamera on a fresh start. Each network
 * step runs on its own thread and reports through sendhandlerMessage; the handler built in
 * createMessageHandler applies those codes on the main thread and can start the next step.
 * mCurrentState records how far the flow got, and onRetryClick uses it to pick which step to run
 * again. onSaveInstanceState stores the same keys that onCreate restores.
 */
package com.lordalix.hlife.ttsys;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.userdata.svMediaData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class svTTCameraActivity extends svUITemplateBlank {
    /**
     * Progress marker: 0 before upload, 1 after the photo URL is known, 4 after the record or
     * message step finishes.
     */
    int mCurrentState;
    /**
     * Local path of the captured image, read from the "CameraPath" extra.
     */
    String mPath;
    /**
     * Server URL of the uploaded image; stays "" until an upload returns media data, and is later
     * written into both the spreadsheet row and the message.
     */
    String mURLPath;
    /**
     * Reference to this activity, used as the Context inside the anonymous Runnables and the
     * Handler.
     */
    svTTCameraActivity gCameraActivy;
    int mAttendanceCode;
    String gMarktype;
    String gMarkMessage;

    svGPSData gGPSData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_insertentry);
        gGPSData = new svGPSData();
        // The handler must exist before the Messenger that wraps it, since workers and server
        // helpers post through mMessenger.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gCameraActivy = this;
        // A null bundle means a fresh launch, so values come from the intent; otherwise they come
        // from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            mPath = extras.getString("CameraPath");
            gMarktype = extras.getString("MarkType");
            gMarkMessage = extras.getString("MarkMessage");
            mCurrentState = 0;
            mURLPath = "";
            mAttendanceCode = extras.getInt("AttendanceCode");
        } else {
            mPath = savedInstanceState.getString("CameraPath");
            mAttendanceCode = savedInstanceState.getInt("AttendanceCode");
            mCurrentState = savedInstanceState.getInt("CurrentState");
            mURLPath = savedInstanceState.getString("URLPath");
            gMarktype = savedInstanceState.getString("MarkType");
            gMarkMessage = savedInstanceState.getString("MarkMessage");
        }


        SharedPreferences sharedPreferences = gCameraActivy.getSharedPreferences("com.lordalix.hlife.app", Activity.MODE_PRIVATE);
        String strCode = null;
        String strName = null;
        String strAddress = "NA";
        if (sharedPreferences != null) {
            String strLatitude = sharedPreferences.getString("Latitude", "0.0");
            String strLongitude = sharedPreferences.getString("Longitude", "0.0");
            String strAccuracy = sharedPreferences.getString("Accuracy", "0");
            strAddress = sharedPreferences.getString("Address", "NA");
            strCode = sharedPreferences.getString("code", "error");
            strName = sharedPreferences.getString("name", "error");
        }
        // Guards the later string concatenation in sendMessagetoSSS, where a null would be
        // appended as the text "null".
        if (gMarktype == null)
            gMarktype = "";
        int day = svUtilities.getDay();
        String month = svUtilities.getMonth();
        int year = svUtilities.getYear();


        TextView txtDate = (TextView) findViewById(R.id.txtDateCamera);
        // Shown as day/month/year, so day 5 gives text starting "5/" followed by whatever getMonth
        // returns.
        txtDate.setText(day + "/" + month + "/" + year);
        TextView txtTime = (TextView) findViewById(R.id.txttimeCamera);
        txtTime.setText(svUtilities.getFormattedTime());

        TextView txtAddress = (TextView) findViewById(R.id.txtCameraAddress);
        txtAddress.setText(strAddress);
        TextView txtName = (TextView) findViewById(R.id.txtCameraName);
        txtName.setText(strName);
        TextView txtUIN = (TextView) findViewById(R.id.txtCameraUIN);
        txtUIN.setText(strCode);
        // Only a fresh launch starts the upload, so a restore does not send the photo again; a
        // restored activity resumes through the retry button instead.
        if (savedInstanceState == null)
            processCamera();
    }

    void processCamera() {
        final Thread thread = new Thread(new Runnable() {
            public void run() {
                // View work is posted to the main thread, and the worker carries on with the
                // upload without waiting for the preview to load.
                gCameraActivy.runOnUiThread(new Runnable() {
                    public void run() {
                        WebView wvCam = (WebView) findViewById(R.id.webViewData);
                        wvCam.setVisibility(View.VISIBLE);
                        wvCam.getSettings().setLoadWithOverviewMode(true);
                        wvCam.getSettings().setUseWideViewPort(true);
                        wvCam.getSettings().setSupportZoom(true);
                        wvCam.getSettings().setBuiltInZoomControls(true);
                        File imgFile = new File(mPath);
                        if (imgFile.exists()) {

                            String imagePath = imgFile.getAbsolutePath();
                            // Builds a page whose img points at the file's absolute path, with
                            // max-width 100% so a wide photo is scaled down to the WebView's
                            // width.
                            String summary = "<style>img{display: inline; height: auto; max-width: 100%;}</style><HTML><body><img  src=\"" + imagePath + "\"/></body></HTML>";
                            wvCam.loadDataWithBaseURL("file:///android_asset/", summary, "text/html", "utf-8", null);
                        }


                    }
                });
                SharedPreferences sharedPreferences = gCameraActivy.getSharedPreferences("com.lordalix.hlife.app", Activity.MODE_PRIVATE);
                String strCode = null;
                if (sharedPreferences != null) {
                    strCode = sharedPreferences.getString("code", "error");
                }

                // Disables retry while the upload runs; every failure path below re-enables it
                // with code 6.
                sendhandlerMessage(5, "Disable");
                sendhandlerMessage(1, "Sending Photograph.Kindly wait...");
                svGoogleTokenServer googleServer = new svGoogleTokenServer(gCameraActivy, mMessenger);
                svMediaData mediaData = googleServer.saveMediaOnServer(mPath, strCode, strCode, "image/jpeg", false);
                // A null result means the upload failed, and the local file is kept so a retry can
                // send it again.
                if (mediaData == null) {
                    sendhandlerMessage(1, "Unable to send photo.Please Try Again.");
                    sendhandlerMessage(6, "Enable");
                } else {
                    // The local file is deleted once media data comes back with a non-empty URL.
                    mURLPath = mediaData.mURL;
                    sendhandlerMessage(1, "Photograph Sent.Saving on Server...");
                    try {
                        File fileToDelete = new File(mPath);
                        if (mURLPath.length() > 0)
                            fileToDelete.delete();
                    } catch (Exception e) {
                    }
                    // An empty URL is treated as failure even when media data came back; here the
                    // file was not deleted, so retry can reuse it.
                    if (mURLPath.length() < 1) {

                        sendhandlerMessage(1, "Unable to send photo.Please Try Again.");
                        sendhandlerMessage(6, "Enable");
                    } else {
                        // State moves to 1 before code 7 is sent, so a retry after a failed record
                        // step skips the upload.
                        mCurrentState = 1;
                        sendhandlerMessage(2, "Camera");
                        // Code 7 makes the handler call processAttendance on the main thread,
                        // which then starts its own worker thread.
                        sendhandlerMessage(7, "");
                    }
                }


            }
        });
        thread.start();
    }

    void processAttendance() {
        final Thread thread = new Thread(new Runnable() {
            public void run() {
                sendhandlerMessage(5, "Disable");
                SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Activity.MODE_PRIVATE);
                String mobCode = "";
                if (sharedPreferences != null) {
                    mobCode = sharedPreferences.getString("code", "error");
                }

                // Parallel lists: the header at index i names the column for the value at index i,
                // so each add pair must stay together and in order.
                List<String> strHeader = new ArrayList<String>();
                List<String> strData = new ArrayList<String>();

                strHeader.add("Sl No");
                // The "Sl No" column receives the full date-time string rather than a counter.
                strData.add(svUtilities.getCompleteDateTimeString());

                strHeader.add("particulars");
                strData.add(sharedPreferences.getString("CAParticulars", ""));

                strHeader.add("Folio No");
                strData.add(sharedPreferences.getString("CAFolio", ""));

                strHeader.add("remarks");
                strData.add(sharedPreferences.getString("CARemarks", ""));

                // The entry type is uppercased and used as the column name for the amount, so a
                // stored "dr" puts CAAmount under a "DR" column.
                String strTypeDrOrCr = sharedPreferences.getString("CAType", "").toUpperCase();
                strHeader.add(strTypeDrOrCr);

                strData.add(sharedPreferences.getString("CAAmount", ""));

                strHeader.add("image 1");
                strData.add(mURLPath);
                strHeader.add("date");
                strData.add(sharedPreferences.getString("CADate", ""));

                svGoogleTokenServer googleServer = new svGoogleTokenServer(gCameraActivy, mMessenger);
                // The feed path is built from the stored CurAccountURL placed between the list
                // prefix and "/1/private/full".
                String strUrl1 = "https://spreadsheets.google.com/feeds/list/";
                strUrl1 += sharedPreferences.getString("CurAccountURL", "");
                strUrl1 += "/1/private/full";
                googleServer.setBBServer();
                int retVal = (googleServer.addToServer(strUrl1, "", strHeader, strData));
                // Only a return value of 1 counts as success; any other value re-enables retry and
                // leaves mCurrentState at 1.
                if (retVal == 1) {
                    mCurrentState = 4;
                    sendhandlerMessage(3, "Completed");
                    // Code 9 hides the retry button once the flow has finished.
                    sendhandlerMessage(9, "");

                } else {
                    sendhandlerMessage(1, "Unable to Complete .");
                    sendhandlerMessage(6, "Enable");
                }

            }
        });
        thread.start();
    }

    void sendMessagetoSSS() {


        final Thread thread = new Thread(new Runnable() {
            public void run() {
                sendhandlerMessage(5, "Disable");
                String strName = null;
                String strCode = null;
                String strOutletName = null;


                String strLatitude = "0.0";
                String strLongitude = "0.0";
                String strAccuracy = "0";
                String strAddress = "NA";
                String strGPS = "";
                int sssID = 0;

                SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Activity.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    strLatitude = sharedPreferences.getString("Latitude", "0.0");
                    strLongitude = sharedPreferences.getString("Longitude", "0.0");
                    strAccuracy = sharedPreferences.getString("Accuracy", "0");
                    strAddress = sharedPreferences.getString("Address", "NA");
                    strCode = sharedPreferences.getString("code", "error");

                    strName = sharedPreferences.getString("name", "error");
                    // A missing "sssid" gives -1, which then appears in both the message text and
                    // the recipient argument.
                    sssID = sharedPreferences.getInt("sssid", -1);
                    strOutletName = sharedPreferences.getString("outletname", "error");
                }


                // Joins the stored location fields with commas, e.g. latitude "12.9", longitude
                // "77.5", accuracy "10" and address "NA" give "12.9,77.5,10,NA".
                strGPS = strLatitude + "," + strLongitude + "," + strAccuracy + "," + strAddress;
                // Builds a "---"-separated record with the prefix
                // "AUTOMATED$$PROCESS---ATTENDANCE", followed in order by name, code, outlet,
                // attendance code, time, mark message, GPS text, image URL, sssID and mark type;
                // the receiver depends on this order.
                String strMessage = "AUTOMATED$$";
                strMessage += "PROCESS";
                strMessage += "---";
                strMessage += "ATTENDANCE";

                strMessage += "---";
                strMessage += strName;

                strMessage += "---";
                strMessage += strCode;

                strMessage += "---";
                strMessage += strOutletName;

                strMessage += "---";
                strMessage += mAttendanceCode;

                strMessage += "---";
                strMessage += svUtilities.getTime();

                strMessage += "---";
                strMessage += gMarkMessage;

                strMessage += "---";
                strMessage += strGPS;

                strMessage += "---";
                strMessage += mURLPath;

                strMessage += "---";
                strMessage += sssID;

                strMessage += "---";
                strMessage += gMarktype;

                // The recipient id is passed as text, so sssID -1 becomes "-1".
                int retVal = svMobileServer.saveNewMessage(mMessenger, strMessage, sssID + "", strName, gCameraActivy);
                // Both branches report completion, set state 4, tick the message box and hide
                // retry, so a failed send looks the same as a successful one on screen.
                if (retVal == 1) {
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
            }
        });
        thread.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each key written here matches a key read in the restore branch of onCreate.
        outState.putString("CameraPath", mPath);
        outState.putString("URLPath", mURLPath);

        outState.putInt("CurrentState", mCurrentState);
        outState.putString("MarkType", gMarktype);
        outState.putString("MarkMessage", gMarkMessage);
        outState.putInt("AttendanceCode", mAttendanceCode);
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("HandlerLeak")
    private void createMessageHandler() {
        // arg1 selects a UI update or the next processing step
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                String strMsg;
                Bundle pBData = msg.getData();
                // Codes 1 and 199 read the "message" string from the bundle; 2, 3, 4 and 10 tick
                // progress boxes; 5 and 6 disable and enable retry; 9 hides retry; 7 and 8 start
                // the next network step. Any other code is ignored.
                switch (msg.arg1) {
                    case 1:
                        strMsg = pBData.getString("message");
                        sendStatusMessage(strMsg);

                        break;
                    case 2:
                        CheckBox checkSending = (CheckBox) findViewById(R.id.chk_camera_sending_photograph);
                        checkSending.setChecked(true);
                        break;

                    case 3:
                        CheckBox checkAttendance = (CheckBox) findViewById(R.id.chk_camera_attendance);
                        checkAttendance.setChecked(true);
                        break;
                    case 4:
                        CheckBox checkMessage = (CheckBox) findViewById(R.id.chk_camera_message);
                        checkMessage.setChecked(true);
                        break;
                    case 5:
                        Button btnRetry = (Button) findViewById(R.id.btn_camera_retry);
                        btnRetry.setEnabled(false);
                        break;
                    case 6:
                        Button btnRetry1 = (Button) findViewById(R.id.btn_camera_retry);
                        btnRetry1.setEnabled(true);
                        break;

                    case 7:
                        // processAttendance returns at once after starting its thread, so the
                        // handler is not blocked during the request.
                        processAttendance();
                        break;
                    case 8:
                        sendMessagetoSSS();
                        break;
                    case 9:
                        Button btnRetry2 = (Button) findViewById(R.id.btn_camera_retry);
                        btnRetry2.setVisibility(View.GONE);
                        break;
                    case 10:
                        CheckBox checkess = (CheckBox) findViewById(R.id.chk_camera_ess);
                        checkess.setChecked(true);
                        break;
                    case 199:
                        strMsg = pBData.getString("message");
                        // Shows the text in a dialog built by svUtils instead of the status field.
                        svUtils.dialogBox(gCameraActivy, strMsg, 1);
                        break;

                }
            }
        };
    }


    public void onRetryClick(View view) {
        super.onAttachedToWindow();
        // Retry runs the step that matches the current state: 0 re-uploads the photo, 1 re-sends
        // the spreadsheet row, 3 re-sends the message; any other state does nothing.
        switch (view.getId()) {
            case R.id.btn_camera_retry:
                if (mCurrentState == 0)
                    processCamera();
                else if (mCurrentState == 1)
                    processAttendance();
                else if (mCurrentState == 3)
                    sendMessagetoSSS();
                break;

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the Messenger field once the activity is destroyed.
        mMessenger = null;
    }

    @Override
    public void sendStatusMessage(String strMsg) {
        // Overwrites the status field with the latest text, so only the last status stays on
        // screen; handler code 1 routes here.
        EditText editText = (EditText) findViewById(R.id.txtMessageStatus);
        editText.setText(strMsg);
    }

}

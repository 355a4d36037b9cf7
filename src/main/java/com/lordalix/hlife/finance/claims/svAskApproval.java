/*
 * Builds a travel request form with these rows: destination, start and end dates, a read-only day
 * count, purpose and remarks. The employee code comes from shared preferences, and each row is
 * recorded in gDataMapping under a server field name. Editing either date posts message type 2 to
 * the handler, which recounts the days. Tapping the update button starts a background thread,
 * guarded by a two-second throttle and by gIsAdding. That thread validates the form, builds
 * parallel name and value lists from fixed metadata plus every mapped field, and sends them to the
 * server. Outcomes come back as handler messages shown in dialog boxes.
 */
package com.lordalix.hlife.finance.claims;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class svAskApproval extends svTemplatizedInputThemed {

    svAskApproval gUpdateActivity;
    /**
     * True while a submission is running. It is set before the upload thread starts and cleared on
     * every exit path of that thread, so taps during an upload are ignored.
     */
    boolean gIsAdding;
    private static final int FILE_SELECT_CODE = 0;
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    private int gCasualLeave;
    private int gEarnedLeave;
    private int gSickLeave;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler must exist before the Messenger wraps it, because mMessenger is later handed
        // to the server object so its messages reach this handler.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        if (savedInstanceState != null) {
            gModellist.clear();
            gHeaderlist.clear();
        }
        gUpdateActivity = this;

        SharedPreferences prefs = getSharedPreferences(
                "com.lordalix.hlife.app", Context.MODE_PRIVATE);
        // Stays null when prefs is null, in which case the code field below shows the text "null".
        String userCode = null;
        if (prefs != null) {
            String reqtype = prefs.getString("type", "error");
            userCode = prefs.getString("code", "error");
        }

        TextView mLabel = (TextView) findViewById(R.id.TextView01);
        mLabel.setText("Emp Id  ");
        EditText mCode = (EditText) findViewById(R.id.txt_outlet_code);
        mCode.setText(""+userCode);
        // The employee code is display-only; the user cannot focus or edit it.
        mCode.setFocusable(false);

        TextView title = (TextView) findViewById(R.id.txtHeader);
        title.setVisibility(View.VISIBLE);
        title.setText("Apply For Outstaion Travel");

        // addInputRow returns the view id of the new input. The mapper pairs that id with the
        // server field name and a type string, which startDataupdate uses to decide how to read
        // the value.
        int id = addInputRow("EditH", "Destination", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id, "destination", "Edit"));

        // For this two-field row the code treats the returned id as the end date field and id-1 as
        // the start date field.
        id = addInputRow("DateFDateF", "Start Date##End Date", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id-1, "startdate", "Date"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id, "enddate", "Date"));
        // Both dates are registered so a change to either one triggers textChangeCallback and a
        // recount of days.
        registerTextChange(id-1);
        registerTextChange(id);

        id = addInputRow("EditNH", "Days", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id, "days", "Edit"));
        View mFeild = findViewById(id);
        // Days is derived from the dates, so it is disabled for input but still mapped as Edit so
        // its text is submitted.
        mFeild.setEnabled(false);

        id = addInputRow("EditH", "Purpose Of Visit", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id, "purpose", "Edit"));

        // The only row marked ANY instead of NONEMPTY.
        id = addInputRow("EditH", "Remarks", -1, "", svActionBarMenuActivity.svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id, "remarks", "Edit"));
    }

    @Override
    protected void textChangeCallback(int id) {
        // Does not recount directly; it posts type 2 so the recount runs in the handler's case 2.
        sendhandlerMessage(2, "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void createMessageHandler() {
        // A Handler built without a Looper binds to the creating thread's Looper. Since onCreate
        // runs on the main thread, messages posted from the upload thread are handled on the UI
        // thread.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                // The message kind travels in arg1, and any text under the "message" key of the
                // data bundle.
                int msgType = msg.arg1;
                switch (msgType) {
                    case 1:
                        sendStatusMessage(b.getString("message"));
                        break;
                    case 2:
                        // Recompute the number of days from the start and end dates
                        int sDate = getFieldID(gDataMapping, "startdate");
                        int eDate = getFieldID(gDataMapping, "enddate");
                        int dayID = getFieldID(gDataMapping, "days");
                        EditText mF = (EditText) findViewById(sDate);
                        String mSD = mF.getText().toString();
                        mF = (EditText) findViewById(eDate);
                        String mED = mF.getText().toString();

                        // If either date is empty, the day count is cleared instead of computed.
                        if (mSD.length() == 0 || mED.length() == 0) {
                            mF = (EditText) findViewById(dayID);
                            mF.setText("");
                        } else {
                            SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                            Date fromDate;
                            Date toDate;
                            try {
                                fromDate = formatter.parse(mSD);
                                toDate = formatter.parse(mED);
                                long duration = toDate.getTime() - fromDate.getTime();
                                // Counts both ends inclusively. For example, a start on the 1st
                                // and an end on the 3rd of a month gives 2 days of milliseconds,
                                // plus 1, so 3. Rounding absorbs a one-hour clock shift (23 hours
                                // becomes 0.96, which rounds to 1). An end date one day before the
                                // start gives -1 + 1 = 0.
                                int gDuration = (int) Math.round(duration / (1000.0 * 60 * 60 * 24)) + 1;
                                mF = (EditText) findViewById(dayID);
                                mF.setText(gDuration+"");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case eDialogBoxMessageMain:
                        svUtils.dialogBox(gUpdateActivity, b.getString("message"), 2);
                        break;
                    case eDialogBoxMessage:
                        svUtils.dialogBoxNormal(gUpdateActivity,
                                b.getString("message"));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void onStockMainClick(View target) {
        super.onAttachedToWindow();
        int id = target.getId();
        // Taps within 2000 ms of the last accepted tap are dropped. mLastClickTime is updated only
        // when a tap is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (id == R.id.btn_stock_update) {
            // A second accepted tap while an upload is running is ignored.
            if (gIsAdding)
                return;
            gIsAdding = true;
            startDataupdate();
        }
    }

    private void startDataupdate() {

        final ProgressDialog Asyncdialog = new ProgressDialog(gUpdateActivity);
        Asyncdialog.setIndeterminate(true);
        Asyncdialog.setMessage("Updating....");
        Asyncdialog.show();

        Thread updateThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    // Preferences are read again on the worker thread. Missing string keys become
                    // "error", and a missing sssid becomes "0".
                    SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    String uin = null;
                    String name = null;
                    String mType = null;
                    String sssid = null;
                    String mOutletCode = null;


                    if (prefs != null) {
                        uin = prefs.getString("code", "error");
                        name = prefs.getString("name", "error");
                        sssid = prefs.getInt("sssid", 0) + "";
                        mType = prefs.getString("internaltype", "error");
                        mOutletCode = prefs.getString("outletcode", "error");
                    }

                    //Handle all validations.
                    String mCheckMessage = autoCheck(gDataMapping);
                    // A non-empty message from autoCheck means validation failed. The flag is
                    // reset and the dialog dismissed so the user can correct the form and tap
                    // again.
                    if (mCheckMessage.length() > 0) {
                        gIsAdding = false;
                        Asyncdialog.dismiss();
                        sendhandlerMessage(eDialogBoxMessage, mCheckMessage);
                        return;
                    }

                    List<String> values = new ArrayList<String>();
                    List<String> names = new ArrayList<String>();

                    // The first value is a generated key made of "A", the user code, the current
                    // date-time and "A". Its name "code" is appended next; names and values are
                    // only ever appended in step, so index i of names always pairs with index i of
                    // values.
                    values.add("A" + uin + svUtilities.getCompleteDateTime()
                            + "A");
                    names.add("code");
                    names.add("uin");
                    values.add(uin);
                    names.add("name");
                    values.add(name);
                    names.add("type");
                    values.add(mType);
                    names.add("date");
                    String dt = svUtilities.getCompleteDate();
                    values.add(dt);
                    names.add("roid");
                    values.add(sssid);

                    names.add("status");
                    values.add("Applied");
                    names.add("history");
                    values.add("Applied" + " On " + svUtilities.getCompleteDateHypen());

                    names.add("modifiedtime");
                    // Every new request is sent with modifiedtime "0" and status "Applied".
                    values.add("0");
                    int mId;
                    String mFieldName = "";
                    String mFieldType = "";
                    String mValue = "";
                    // Appends one name/value pair per mapping, in the order the rows were added in
                    // onCreate.
                    for (int i = 0; i < gDataMapping.size(); i++) {
                        mId = gDataMapping.get(i).mId;
                        mFieldName = gDataMapping.get(i).mFieldName;
                        mFieldType = gDataMapping.get(i).mFieldType;

                        mValue = "";
                        // "Edit" mappings match here after upper-casing. "Date" mappings reach the
                        // case-sensitive startsWith("Date") branch. Any type matching no branch is
                        // sent as an empty string.
                        if (mFieldType.toUpperCase().startsWith("EDIT")) {
                            EditText mField = (EditText) findViewById(mId);
                            mValue = mField.getText().toString();
                        } else if (mFieldType.toUpperCase().startsWith("COMBO")) {
                            Spinner mF = (Spinner) findViewById(mId);
                            mValue = mF.getSelectedItem().toString();
                        } else if (mFieldType.toUpperCase().startsWith("LIST")) {
                            RadioGroup mF = (RadioGroup) findViewById(mId);
                            int radioButtonID = mF.getCheckedRadioButtonId();
                            RadioButton radioButton = (RadioButton) findViewById(radioButtonID);
                            mValue = radioButton.getText().toString();
                        } else if (mFieldType.compareToIgnoreCase("Other") == 0 || mFieldType.compareToIgnoreCase("IMAGE") == 0) {
                            //Other fields need to be processed separately.
                            mValue = "";
                        } else if (mFieldType.startsWith("Date")) {
                            TextView tv = (TextView) findViewById(mId);
                            mValue = "" + tv.getText().toString();
                        } else if (mFieldType.startsWith("Time")) {
                            TextView tv = (TextView) findViewById(mId);
                            mValue = "" + tv.getText().toString();
                        }

                        values.add(mValue);
                        names.add(mFieldName);
                    }

                    svGoogleTokenServer sStockServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    // Only a response of 1 counts as success; any other value takes the failure
                    // branch.
                    int response = sStockServer.addToServer(svServerPaths.APP_APPLYTRAVEL_NURL, "", names, values);

                    if (response == 1) {
                        sendhandlerMessage(eDialogBoxMessageMain, "Request" + " "
                                + " Added.");
                    } else {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                        gIsAdding = false;
                        Asyncdialog.dismiss();
                        return;
                    }
                } catch (Exception e) {
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                    gIsAdding = false;
                    Asyncdialog.dismiss();
                    return;
                }
                // Reached only on success, after the "Request Added." message has been posted.
                gIsAdding = false;
                Asyncdialog.dismiss();
            }
        });

        updateThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy(); // Always call the superclass
        // Dropped on destroy so the Messenger no longer refers to this activity's handler.
        mMessenger = null;
    }


}

/*
 * Guides a user through picking a daily attendance option and remarks, checks the choice against
 * the per-day history kept in shared preferences, and then either moves on to GPS capture or
 * submits the attendance to the server. On creation the Next button stays disabled while a
 * background thread checks yesterday's sales or pending team attendance; only a handler message
 * with arg1 4 enables it. Pressing Next saves the choice, maps its text to a numeric code and
 * applies the history rules. Codes above 9 go to showNext; lower codes post message 5, whose
 * handler runs processFinalAttendance with two parallel server calls joined through a bitmask.
 */
package com.lordalix.hlife.attendance.geotagged;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gdata.data.spreadsheet.ListFeed;
import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svLocation.svCaptureGPSData;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class svAttendanceOptionsBack extends svTemplatizedInputThemed {
    List<String> gHeaderlist = new ArrayList<>();
    List<String> gModellist = new ArrayList<>();
    boolean gIsAdding;
    svAttendanceOptionsBack gUpdateActivity;
    /**
     * Code for the chosen option as mapped in loadStockData, -1 when the text matches no known
     * label; it is also saved under "vattendancecode", and later steps read that stored value
     * rather than this field.
     */
    private int mAttendanceCode;
    /**
     * Bitmask written by the two submission threads in processFinalAttendance: 2 and 4 mark
     * success of the first and second call, 1 and 8 their failure; checkFinalLoading completes
     * only when both 2 and 4 are set.
     */
    private int gLoadValue;

    public void onCreate(Bundle savedInstanceState) {
        /** Called when the activity is first created. */
        super.onCreate(savedInstanceState);
        // The handler must exist before the Messenger wraps it, because the Messenger is handed to
        // the server helpers that report back through it.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        // Inner runnables and the handler use this reference as dialog owner, and the submission
        // threads use it as their shared lock.
        gUpdateActivity = this;

        ((TextView) this.findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.txtHeader)).setText("Attendance");
        ((TextView) this.findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView) this.findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);

        ((Button) this.findViewById(R.id.btn_stock_update)).setText("Next");
        ((Button) this.findViewById(R.id.btn_stock_update)).setEnabled(false);


        // startDataupdate later looks up the option group by id 101 and the remarks field by id
        // 103.
        addInputRow("ListR","Attendance Options" , R.array.attendanceoptions,"Attendance Optionss", svActionBarMenuActivity.svFieldType.COMBOFORCE);
        addInputRow("EditH","Remarks" ,  svActionBarMenuActivity.svFieldType.ANY);

        // Only warns about the current run of working days; nothing is blocked here.
        checkAttendanceDays();
        checkSalesAndAttenDance();
    }

    /**
     * Runs autoCheck first, and any non-empty message stops the flow and is shown; otherwise it
     * stores the selected option text and the remarks, commits them, and hands off to
     * loadStockData, which reads both back from preferences.
     */
    private void startDataupdate() {
        SharedPreferences mSharedPreferences = getSharedPreferences(
                "com.lordalix.hlife.app", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = mSharedPreferences.edit();
        String lvErrorMess = autoCheck();
        if (lvErrorMess.length() > 0) {
            sendhandlerMessage(eDialogBoxMessage, lvErrorMess);
        } else {

            RadioGroup loptionsgroup = (RadioGroup) findViewById(101);
            int lcheckedid = loptionsgroup.getCheckedRadioButtonId();

            RadioButton loptionbutton = (RadioButton) findViewById(lcheckedid);

            // The visible label of the checked radio button is what loadStockData maps to a code,
            // so the labels must match the strings compared there.
            prefEditor.putString("vattendancetype", loptionbutton.getText().toString());

            EditText leditReg = (EditText) findViewById(103);
            prefEditor.putString("vattendanceremarks", leditReg.getText()
                    .toString());
            // commit writes synchronously, so loadStockData, called next, sees the values just
            // saved.
            prefEditor.commit();
            loadStockData();

        }

    }

    private void autofill() {
        SharedPreferences mSharedPreferences = getSharedPreferences(
                "com.lordalix.hlife.app", MODE_PRIVATE);
    }

    /**
     * Turns the stored option text into an attendance code, saves it, and decides what happens
     * next: remarks are required for every code except 10; codes above 9 continue to showNext;
     * codes below 10, including -1 for unknown text, are checked against recent history and then
     * submitted by posting message 5.
     */
    private void loadStockData() {
        try {
            SharedPreferences mSharedPreferences = getSharedPreferences(
                    "com.lordalix.hlife.app", MODE_PRIVATE);
            String ltype = mSharedPreferences.getString("vattendancetype",
                    "error");
            String lmessage = mSharedPreferences.getString("vattendanceremarks",
                    "error");
            SharedPreferences.Editor prefEditor = mSharedPreferences.edit();


            // A zero from compareToIgnoreCase means an exact match apart from letter case, so the
            // label must equal one of these strings.
            if (ltype.compareToIgnoreCase("Present") == 0)
                mAttendanceCode = 10;
            else if (ltype.compareToIgnoreCase("Present Without Photo") == 0)
                mAttendanceCode = 11;
            else if (ltype.compareToIgnoreCase("Casual Leave") == 0)
                mAttendanceCode = 5;
            else if (ltype.compareToIgnoreCase("Priviledge Leave") == 0)
                mAttendanceCode = 6;
            else if (ltype.compareToIgnoreCase("Sick Leave") == 0)
                mAttendanceCode = 7;
            else if (ltype.compareToIgnoreCase("Comp-Off") == 0)
                mAttendanceCode = 21;
            else if (ltype.compareToIgnoreCase("Half Day") == 0)
                mAttendanceCode = 3;
            else if (ltype.compareToIgnoreCase("Weekly Off") == 0)
                mAttendanceCode = 2;
            else if (ltype.compareToIgnoreCase("Training") == 0)
                mAttendanceCode = 13;
            else if (ltype.compareToIgnoreCase("Holiday") == 0)
                mAttendanceCode = 1;
            else if (ltype.compareToIgnoreCase("Market/Outlet Close") == 0)
                mAttendanceCode = 4;
            else if (ltype.compareToIgnoreCase("Team Meeting") == 0)
                mAttendanceCode = 12;
            else if (ltype.compareToIgnoreCase("Present On Own Will[Not Taking off]") == 0)
                mAttendanceCode = 23;
            else mAttendanceCode = -1;

            prefEditor.putInt("vattendancecode", mAttendanceCode);


            prefEditor.commit();
            // Remarks default to "error" when none were ever saved, so this prompt fires on an
            // empty string saved by startDataupdate. Example: Present (10) with empty remarks
            // continues; Sick Leave (7) with empty remarks stops here.
            if (lmessage.length() < 1 && mAttendanceCode != 10) {
                sendhandlerMessage(eDialogBoxMessage, "Please enter details in message.");
                return;

            } else if (mAttendanceCode > 9) {
                showNext();
                return;
            } else {
                // Reads back the value committed above, which equals mAttendanceCode.
                int m_mai_attendance = mSharedPreferences.getInt("vattendancecode", -1);
                if (m_mai_attendance < 10) {
                    // Stays 0 for every code except weekly off, so the back-to-back test below
                    // applies only to code 2.
                    int lfirstDay = 0;
                    if (m_mai_attendance == 2) {
                        // lday - 1 equals yesterday's day number, so on day 15 this reads key
                        // vattbothdata14. If that entry already holds code 2, another weekly off
                        // is refused.
                        int lday = svUtilities.getDay();
                        String lstringtemp = mSharedPreferences.getString("vattbothdata" + (lday - 1), "0");
                        // History entries hold comma-separated fields with the attendance code
                        // first; a missing key yields "0".
                        lfirstDay = svUtils.toINT(lstringtemp.split(",")[0]);
                    }
                    if (lfirstDay == 2) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                svUtils.dialogBoxNormal(gUpdateActivity, "You have taken a week off yesterday." +
                                        "You cannot take two weekoffs back to back");
                            }
                        });
                        return;
                    }
                    // On day 10 the loop below reads keys vattbothdata7, 8 and 9. laccum counts
                    // the trailing run of leave codes 5, 6 and 7 and resets on anything else, so
                    // it ends at 2 or more exactly when entries 8 and 9 are both leave; a leave on
                    // 9 alone gives 1.
                    int laccum = 0;
                    //For Leaves
                    int curday = svUtilities.getDay();

                    int loopltd = curday;
                    int StartDate = curday - 3;

                    for (int lloopcontrol = StartDate; lloopcontrol < loopltd; lloopcontrol++) {
                        String lstring = mSharedPreferences.getString("vattbothdata" + (lloopcontrol + 1 - 1), "0");
                        int lint1 = svUtils.toINT(lstring.split(",")[0]);
                        switch (lint1) {
                            //        Holiday 1 Weekly Off 2 HalfDay 3 Present 10 Present W/O 11
                            case 5:
                            case 6:
                            case 7:
                                laccum++;
                                break;
                            default:
                                laccum = 0;
                                break;
                        }

                    }
                    if (laccum >= 2) {
                        sendhandlerMessage(eDialogBoxMessage, "You have already marked leave on last two days." +
                                "You cannot mark more leaves online. Send mail for approval.");
                        return;
                    }
                }
                String lstringinfo = mSharedPreferences.getString("MarkType",
                        "error");

                // Arg1 5 makes the handler call processFinalAttendance on the thread the handler
                // runs on.
                sendhandlerMessage(5, "");
            }
        } catch (Exception e) {
            // Any exception in the mapping or the history checks ends here and is shown as a
            // dialog with its message.
            String lmessage = "Unable to update data." + e.getMessage();
            sendhandlerMessage(eDialogBoxMessage, lmessage);
        }
    }

    /**
     * Submits the attendance with two concurrent threads that share one progress dialog; both read
     * the code, remarks, mark type and member code from preferences rather than from fields. The
     * first sends the remarks prefixed "Attendance Marked : " with a last argument of "0", and the
     * second sends "Photograph Sent : " with "MAIN".
     */
    void processFinalAttendance() {
        final ProgressDialog lprogressDialog = new ProgressDialog(gUpdateActivity);
        lprogressDialog.setIndeterminate(true);
        lprogressDialog.setMessage("Initializing...");
        lprogressDialog.show();
        // Reset so that bits left from an earlier submission cannot complete this one early.
        gLoadValue = 0;
        Thread lthread = new Thread(new Runnable() {
            public void run() {
                SharedPreferences mSharedPreferences;
                String lstringinfo;
                String lmessage;
                int lCheck;
                mSharedPreferences = getSharedPreferences(
                        "com.lordalix.hlife.app", MODE_PRIVATE);
                lstringinfo = mSharedPreferences.getString("MarkType", "error");
                String lmemberid = mSharedPreferences.getString("code", "error");
                lmessage = mSharedPreferences.getString("vattendanceremarks",
                        "error");
                int mAttendanceCode = mSharedPreferences.getInt("vattendancecode", -1);

                lCheck = svMobileServer.setAttendancebyUser(
                        mMessenger,
                        ""
                        , mAttendanceCode
                        , "Attendance Marked : " + lmessage
                        , gUpdateActivity, null, lmemberid,
                        lmemberid,
                        lstringinfo, "0"
                );
                if ( lCheck == 1) {

                    // Setting a bit and testing both bits happen under the activity's lock, so
                    // when both calls succeed, only the thread that finishes second sees 2 and 4
                    // together and reports completion.
                    synchronized (gUpdateActivity) {
                        gLoadValue |= 2;
                        checkFinalLoading(lprogressDialog);
                    }
                } else {
                    try {
                        // Dismissing here closes the dialog for both threads; an exception from
                        // dismiss is ignored.
                        lprogressDialog.dismiss();
                    } catch ( Exception e ) {
                    }
                    sendhandlerMessage(eDialogBoxMessage, "Unable to mark Attendance.");
                    gLoadValue |= 1;

                }

            }


        });

        lthread.start();

        lthread = new Thread(new Runnable() {
            public void run() {
                SharedPreferences mSharedPreferences;
                String lstringinfo;
                String lmessage;
                int lCheck;
                String lAlphaMonth = svUtilities.getMonth();
                int lday = svUtilities.getDay();
                mSharedPreferences = getSharedPreferences(
                        "com.lordalix.hlife.app", MODE_PRIVATE);
                lstringinfo = mSharedPreferences.getString("MarkType", "error");
                lmessage = mSharedPreferences.getString("vattendanceremarks",
                        "error");
                int mAttendanceCode = mSharedPreferences.getInt("vattendancecode", -1);
                String lsheeturl = mSharedPreferences.getString("attendanceboth",
                        "0");
                lsheeturl = lsheeturl.replace("1/private/full", lAlphaMonth + "/private/full");
                String lmemberid = mSharedPreferences.getString("code", "error");
                String lhpccode = lmemberid;
                lCheck = svMobileServer.setAttendancebyUser(
                        mMessenger
                        ,""
                        , mAttendanceCode
                        , "Photograph Sent : " + lmessage
                        , gUpdateActivity, null, lmemberid,
                        lhpccode,
                        lstringinfo, "MAIN"
                );
                if (lCheck == 1) {
                    synchronized (gUpdateActivity) {
                        gLoadValue |= 4;
                        checkFinalLoading(lprogressDialog);
                    }
                } else {
                    try {
                        lprogressDialog.dismiss();
                    } catch ( Exception e ) {
                    }
                    sendhandlerMessage(eDialogBoxMessage, "Unable to mark Attendance.");
                    gLoadValue |= 8;

                }

            }


        });

        lthread.start();
    }

    /**
     * Runs under the activity's lock. A value of 2 alone returns without action, while 6 (2 and 4)
     * dismisses the dialog and reports completion.
     */
    void checkFinalLoading(ProgressDialog aprogressDialog) {
        if ((gLoadValue & (2)) == 2 && (gLoadValue & (4)) == 4) {
            try {
                aprogressDialog.dismiss();
            } catch ( Exception e ) {
            }
            sendhandlerMessage(eDialogBoxMessage, "Attendance Completed");

        }

    }
    /**
     * Runs the last checks before GPS capture, and each one can stop with a dialog. Nine working
     * days in a row block another present code from 10 to 19; a run of leave in the two checked
     * entries blocks a code below 10; an HPC or Super-Ref-HPC mark-out under 8 hours is refused.
     * Otherwise it opens svCaptureGPSData with the mark type as "TargetView" and finishes this
     * activity.
     */
    protected void showNext() {
        SharedPreferences mSharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String lstringinfo = mSharedPreferences.getString("MarkType", "error");
        String lType = mSharedPreferences.getString("type", "error");
        int m_mai_attendance = mSharedPreferences.getInt("vattendancecode", -1);
        int curday = svUtilities.getDay();
        // Only codes 10 to 19 count as present here; 21 and 23 skip the nine-day rule.
        if ( m_mai_attendance > 9 && m_mai_attendance < 20 ) {
            int lnoofdays = calculateWorkingDays();
            // calculateWorkingDays reads at most nine entries, so 9 is the highest value it can
            // return.
            if ( lnoofdays == 9 ) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        svUtils.dialogBoxNormal(gUpdateActivity, "You have marked yourself present for the past nine days." +
                                 "Please take weekly off.");
                    }
                });
                return;
            }
        }
        // On day 10 the loop below reads keys vattbothdata9 and 10, one step later than the window
        // in loadStockData; the trailing run of leave codes reaches 2 only if both entries are
        // leave.
        if ( m_mai_attendance < 10 ) {
            int laccum = 0;
            //For Leaves
            int loopltd = curday ;
            int StartDate = curday - 2;

            for ( int lloopcontrol = StartDate ; lloopcontrol < loopltd ; lloopcontrol++ ) {
                String lstring = mSharedPreferences.getString("vattbothdata" + (lloopcontrol + 1 )  , "0");
                int lint1 = svUtils.toINT(lstring.split(",")[0]);
                switch(lint1){
                    //        Holiday 1 Weekly Off 2 HalfDay 3 Present 10 Present W/O 11
                    case 5:case 6:case 7:
                        laccum++;
                        break;
                    default:
                        laccum=0;
                        break;
                }

            }
            if ( laccum >= 2 ) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        svUtils.dialogBoxNormal(gUpdateActivity, "You have already marked leave on last two days " +
                                "You cannot mark more leaves online. Send mail for approval");
                    }
                });
                return;
            }
        }

        if ( lstringinfo.compareToIgnoreCase("MarkOut") == 0 &&
                ( lType.toUpperCase().compareToIgnoreCase("HPC") == 0  ||
                lType.toUpperCase().compareToIgnoreCase("Super-Ref-HPC") == 0 ) ) {

            // Today's entry holds the code first and the mark-in time as "H:M" text in its second
            // field.
            String lstringtemp = mSharedPreferences.getString("vattbothdata" + (curday), "0");
            String ltimein = lstringtemp.split(",")[1];
            String itimein[] = ltimein.split(":");
            int imintime = (Integer.parseInt(itimein[0])*3600+Integer.parseInt(itimein[1]));
            String ltimems = svUtilities.getFormattedTime();
            String itimeout[] = ltimems.split(":");
            // Trace: mark-in "09:30" gives 9*3600+30 = 32430; now "15:45" gives 54045;
            // (54045-32430)/3600 = 6 after integer division, which lies from 1 to 7 and blocks the
            // mark-out. A result of 0 or below, or of 8 and above, lets it through.
            int lhours = (Integer.parseInt(itimeout[0])*3600+Integer.parseInt(itimeout[1])-imintime)/3600;

            if ( lhours < 8  && lhours > 0) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        svUtils.dialogBoxNormal(gUpdateActivity,
                                "You have worked less than 8 hours today." +
                                        "You will be marked Half Day if you mark out now." +
                                        "You need to select half day or mark after eigth hours.");
                    }
                });
                return;
            }
        }
        Intent lintent = new Intent(this, svCaptureGPSData.class);

        lintent.putExtra("TargetView", lstringinfo);
        startActivity(lintent);
        // Finishing removes this screen, so returning from GPS capture does not land back on the
        // option form.
        finish();

    }


    /**
     * Returns the length of the run of working codes (3, 10, 11, 12, 13, 21, 29) that ends at
     * yesterday's entry; any other code resets the count. Keys from today-9 to today-1 are read,
     * but keys below 2 are skipped. On day 15 it reads vattbothdata6 to 14; on day 4 only 2 and 3.
     * Missing entries default to "0".
     */
    int calculateWorkingDays() {
        SharedPreferences mSharedPreferences = getSharedPreferences(
                "com.lordalix.hlife.app", MODE_PRIVATE);

        int laccum = 0;
        // Consecutive working days before today
        int curday = svUtilities.getDay();


        int lloopltd = curday;


        int StartDate = curday - 10;
        for( int lloopcontrol = StartDate;lloopcontrol < lloopltd - 1 ;lloopcontrol++ ) {
            if ( lloopcontrol >= 1 ) {
                String lstring = mSharedPreferences.getString("vattbothdata" + (lloopcontrol + 1)  , "0");
                int lint1 = svUtils.toINT(lstring.split(",")[0]);
                switch(lint1){
                    case 3:
                    case 21:
                    case 29:
                    case 10:case 11:
                    case 12:case 13:
                        laccum++;
                        break;
                    default:
                        laccum=0;
                        break;
                }

            }
        }
        return laccum;
    }


    /*
     * When user has selected the Back button
     */
    protected void showBack() {
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Created in onCreate on the UI thread, so its cases run there; background threads show
     * dialogs and toggle Next only by sending it messages.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {

                Bundle lBundle = msg.getData();
                String lstring;

                switch (msg.arg1) {
                    // Starts the server submission that loadStockData requests once all its checks
                    // pass.
                    case 5:
                        processFinalAttendance();
                        break;
                    case eDialogBoxMessage:
                        lstring = msg.getData().getString("message");
                        svUtils.dialogBoxNormal(gUpdateActivity, lstring);
                        break;
                    // The exception path of checkSalesAndAttenDance reports through this status
                    // message rather than through a dialog.
                    case 1:

                        sendStatusMessage(lBundle.getString("message"));
                        break;
                    // 3 disables Next while the HPC sales check runs; 4 enables it once a check
                    // passes.
                    case 3:
                        ((Button) findViewById(R.id.btn_stock_update))
                                .setEnabled(false);
                        break;
                    case 4:
                        ((Button) findViewById(R.id.btn_stock_update))
                                .setEnabled(true);
                        break;
                }

            }
        };
    }

    public void onStockMainClick(View v) {

        super.onAttachedToWindow();
        int id = v.getId();
        // ignore repeated clicks within two seconds
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        // Updated only for accepted clicks, so the two-second window counts from the last click
        // that went through and startDataupdate cannot run twice on a double tap.
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (id) {

            case R.id.btn_stock_update:

                startDataupdate();

                break;


            case R.id.btn_back:
                showBack();
                break;
        }

    }

    /**
     * Maps the working-day run to a warning: 6 or 7, then 8, then 9 and above; 5 or fewer shows
     * nothing. These are warnings only, and showNext enforces the limit at 9.
     */
    void checkAttendanceDays() {
        int lnoofdays = calculateWorkingDays();
        if ( lnoofdays == 8 ) {
            sendhandlerMessage(eDialogBoxMessage, "You have already worked for 8 days continously." +
                    "Please take week off max by tnrw.");
            return;
        } else if ( lnoofdays >= 9 ) {
            sendhandlerMessage(eDialogBoxMessage, "You have already worked for " + lnoofdays + " days continously." +
                    "Please take week off today.");
            return;
        } else if ( lnoofdays > 5 && lnoofdays < 8 ) {
            sendhandlerMessage(eDialogBoxMessage, "You have already worked for " + lnoofdays + " days continously." +
                    "Please take week off before the 10th day.");
        }


    }

    void checkSalesData() {

    }
    /**
     * Decides, off the UI thread, whether Next may be enabled, based on yesterday's entry. For
     * working codes 10, 11, 12, 13, 15 and 21 and an HPC user type, yesterday's sales must exist;
     * otherwise an MO user who is not marking out must have no pending team attendance. Each
     * outcome dismisses the dialog and either enables Next or leaves it disabled with a message.
     */
    void checkSalesAndAttenDance() {


        final ProgressDialog lprogressDialog = new ProgressDialog(
                gUpdateActivity);
        lprogressDialog.setIndeterminate(true);
        lprogressDialog.setMessage("Checking last Day Sales");
        lprogressDialog.show();
        Thread lthread = new Thread(new Runnable() {
            public void run() {
                try {

                    // On day 1 this is 0, so the key vattbothdata0 is read; the HPC check below is
                    // skipped that day by its (lyesterday + 1) > 1 test.
                    int lyesterday = svUtilities.getDay() - 1;
                    String lMarkType = "";
                    String ltype;
                    String lcode;
                    SharedPreferences mSharedPreferences = getSharedPreferences("com.lordalix.hlife.app",
                            MODE_PRIVATE);
                    String lstring = mSharedPreferences.getString("vattbothdata" + (lyesterday), "error");
                    String lstrarr[] = lstring.split(",");
                    ltype = mSharedPreferences.getString("type", "error");
                    lMarkType = mSharedPreferences.getString("MarkType", "error");
                    lcode = mSharedPreferences.getString("code", "error");
                    int lyestdayattendance = svUtils.toINT(lstrarr[0]);
                    switch (lyestdayattendance) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 15:
                        case 21:
                            // contains matches any type with "HPC" in it, such as "Super-Ref-HPC".
                            // When this test fails, control falls through to default, since this
                            // case group has no break.
                            if (ltype.toUpperCase().contains("HPC") && (lyesterday + 1) > 1) {
                                sendhandlerMessage(3, "Check The Sales");
                                Calendar cal = Calendar.getInstance();
                                cal.add(Calendar.DATE, -1);
                                int ldaybefore = cal.get(Calendar.DAY_OF_MONTH);
                                // Calendar.MONTH is zero-based, hence the +1; on 15 March the
                                // query below uses D=14 and E=3.
                                int lMonth = cal.get(Calendar.MONTH) + 1;
                                int lYear = cal.get(Calendar.YEAR);
                                String lbeforeyestDate = svUtilities.formatCompleteDateHypen(ldaybefore, lMonth, lYear);

                                String lquery = "Select * where A=" + lcode + " AND D="
                                        + ldaybefore + " AND E=" + lMonth;
                                svGoogleTokenServer gsvGTS = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                                ListFeed lfeed = null;
                                lfeed = gsvGTS.getQueryData(svServerPaths.APP_SALES_DATA_CHECKVIEW, lquery, false,
                                        "actual");
                                lprogressDialog.dismiss();
                                // Any non-null feed enables Next; whether the feed holds rows is
                                // not checked.
                                if (lfeed != null) {
                                    sendhandlerMessage(4, "Allow Attendance");
                                } else {
                                    sendhandlerMessage(eDialogBoxMessage,
                                            "No Sales found for yesterday.\n" +
                                                    "Add Sales or 'Zero Sales' and try attendance again.");
                                }
                                return;
                            }
                        default:
                            // Applies only to users whose type is "MO", ignoring case, when the
                            // mark type is anything other than MarkOut; every other user goes
                            // straight to enabling Next.
                            if (lMarkType.compareToIgnoreCase("MarkOut") != 0
                                    && ltype.toUpperCase().compareToIgnoreCase("MO") == 0) {

                                String lurl = null;
                                if (mSharedPreferences != null)
                                    lurl = mSharedPreferences.getString("sheetinurl", "");
                                List lheaders = new ArrayList<>();
                                List lmodels = new ArrayList<>();
                                String lquery = "Select * where B=" + lcode + " AND D=30";

                                svGoogleTokenServer gsvGTS = new svGoogleTokenServer(
                                        gUpdateActivity, mMessenger);
                                int lreturn = gsvGTS.getDatafromServerQ(lurl, lquery, lheaders,
                                        lmodels
                                        , "" + svUtilities.getDay());
                                // The branches treat 1 as pending rows found, 2 as nothing
                                // pending, 0 as a connection failure and any other value as a
                                // general failure.
                                if (lreturn == 1) {
                                    lprogressDialog.dismiss();
                                    // The pending count divides the model values by the header
                                    // count; 12 values over 3 headers reports 4.
                                    sendhandlerMessage(eDialogBoxMessage, "Complete your team attendance before marking attendance." +
                                            "Pending Team Attendance = " + lmodels.size() / lheaders.size());
                                    return;
                                } else if (lreturn == 2) {
                                    // nothing pending, attendance is allowed below
                                } else if (lreturn == 0) {
                                    lprogressDialog.dismiss();
                                    sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.Go back and try again.");
                                    return;
                                } else {
                                    lprogressDialog.dismiss();
                                    sendhandlerMessage(eDialogBoxMessage, "Go back and try again.");
                                    return;
                                }
                            }
                            lprogressDialog.dismiss();
                            sendhandlerMessage(4, "Allow Attendance");

                    }


                } catch (Exception e) {
                    // Exceptions are sent with arg1 1 as a status message rather than a dialog,
                    // and Next stays disabled.
                    lprogressDialog.dismiss();
                    String lMessage = "Unable to check Sales data."
                            + e.getMessage();
                    sendhandlerMessage(1, lMessage);



                }
            }
        });
        lthread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

}

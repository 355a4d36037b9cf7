/*
 * A leave-application form. onCreate adds input rows and records each row's view id, column name
 * and type in gDataMapping. That list drives validation, lookup of fields by name, and the columns
 * finally submitted. On open, a background thread fetches the employee's balance row and fills the
 * casual and sick fields. Edits to either date post handler message 2, which recomputes the day
 * count on the main thread. The submit button is debounced and guarded by gIsAdding. It runs
 * startDataupdate on a worker thread that validates the form, asks the server for overlapping
 * leaves, builds parallel header and value lists, and posts them with addToServer. Worker threads
 * reach the UI through sendhandlerMessage or runOnUiThread.
 */
package com.lordalix.hlife.attendance.leave;

import android.app.ProgressDialog;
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
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class svApplyLeave extends svTemplatizedInputThemed {

    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    /**
     * True while a submission is in flight; every return and the catch in startDataupdate set it
     * back to false, so the button works again after any outcome.
     */
    boolean gIsAdding;

    /**
     * View ids returned by addInputRow; showLeaves writes the fetched balances into the casual and
     * sick rows through them.
     */
    private int gCasualLeave;
    private int gSickLeave;
    private int gEarnedLeave;


    /**
     * Self reference used as the Context inside the anonymous Runnables and the handler.
     */
    svApplyLeave gUpdateActivity;

   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         // The handler must exist before the Messenger that wraps it; that Messenger is handed to
         // the server objects.
         createMessageHandler();
         mMessenger = new Messenger(gMessageHandler);
         gIsAdding = false;

         if (savedInstanceState != null) {

            gModellist.clear();
            gHeaderlist.clear();
        }



        gUpdateActivity = this;



        SharedPreferences aShared = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

        String aType = null;
        String aCode = null;

        if (aShared != null ) {
            aType = aShared.getString("type", "error");
            aCode = aShared.getString("code", "error");

        }



        TextView  aText = (TextView) findViewById(R.id.TextView01);
        aText.setText("Emp Id  ");

        EditText aOutletCode = (EditText) findViewById(R.id.txt_outlet_code);
        // The employee code is shown read-only; it is also what the balance query and the overlap
        // query filter on.
        aOutletCode.setText("" + aCode);
        aOutletCode.setFocusable(false);

        TextView  aHeader = (TextView) findViewById(R.id.txtHeader);
        aHeader.setVisibility(View.VISIBLE);
        aHeader.setText("Apply Leave");

        //Custom Field

        gCasualLeave = addInputRow("EditR", "Casual Leave", -1 ,"", svActionBarMenuActivity.svFieldType.NONEMPTY,2);
        gSickLeave = addInputRow("EditR", "Sick Leave", -1 ,"", svActionBarMenuActivity.svFieldType.NONEMPTY,2);

        // The names given here become column headers in the submission loop at the end of
        // startDataupdate, so renaming one changes what the server receives.
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gCasualLeave,"casual","edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gSickLeave,"ssick","edit"));


        // The "##" label makes two date fields in one row. The id returned is taken as the end
        // date, and the id one lower as the start date.
        int aEndDateID = addInputRow("DateFDateF","Start Date##End Date",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(aEndDateID - 1,"startdate","Date"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(aEndDateID,"enddate","Date"));

        // Both dates are registered, so changing either one runs textChangeCallback and recomputes
        // Days.
        registerTextChange(aEndDateID - 1);
        registerTextChange(aEndDateID);

        int aReqFieldID;
        aReqFieldID  = addInputRow("EditNH","Days",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(aReqFieldID,"days","Edit"));
        // Days is computed only, so it is disabled for typing; it stays in the mapping and is
        // therefore validated and submitted.
        findViewById(aReqFieldID).setEnabled(false);


        // Choices come from R.array.leavetype; field type ANY exempts it from the non-empty check.
        aReqFieldID = addInputRow("ComboR", "", R.array.leavetype, "Reason", svActionBarMenuActivity.svFieldType.ANY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(aReqFieldID,"leavetype","Combo"));


        aReqFieldID = addInputRow("EditH", "Remarks", -1 ,"", svActionBarMenuActivity.svFieldType.NONEMPTY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(aReqFieldID,"remarks","Edit"));



        showLeaves();



    }


    /**
     * Fetches rows where column A equals the employee code. Return 1 fills the balances from value
     * indices 2 and 3 (the third and fourth columns); 2 posts type 4; 0 shows "Could Not Connect";
     * any other value shows a generic retry message. Any exception dismisses the progress dialog
     * and posts the error as status text.
     */
    void showLeaves() {

        final ProgressDialog progress = new ProgressDialog(gUpdateActivity );
        progress.setIndeterminate(true);
        progress.setMessage("Checking leave Balance");
        progress.show();



        (new Thread(new Runnable() {

            public void run() {

                try {

                    svUtilities.getDay();
                    SharedPreferences aShared = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    List<String> aValueList = new ArrayList<String>();
                    ArrayList<String> aHeaderList = new ArrayList<String>();
                    String aCode = aShared.getString("code","error");
                    svGoogleTokenServer aServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    int aReturn = aServer.getDatafromServerQ(svServerPaths.APP_LEAVE_DATA, "Select * where A="+aCode, aHeaderList,aValueList,"data");
                    if ( 1 != aReturn ) {
                        progress.dismiss();
                        if ( 2 == aReturn ) {
                            sendhandlerMessage(4 ,"Allow Attendance");
                            return;
                        }
                        if ( 0 == aReturn )
                            sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.Go back and try again.");
                        else
                            sendhandlerMessage(eDialogBoxMessage, "Go back and try again.");
                        return;

                    }

                    progress.dismiss();

                    // Views may only be changed on the main thread, so each balance is set through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        public void run() {

                            EditText aEditLeave = (EditText) findViewById(gCasualLeave);
                            aEditLeave.setText( aValueList.get(2));

                        }
                    });

                    runOnUiThread(new Runnable() {
                        public void run() {

                            EditText aEditLeave = (EditText) findViewById(gSickLeave);
                            aEditLeave.setText(aValueList.get(3));

                        }
                    });


                    sendhandlerMessage(3 ,"Allow Attendance");


                } catch (Exception e) {
                    progress.dismiss();
                    sendhandlerMessage(1,"Unable to check Sales data." + e.getMessage());
                }

            }
        })).start();

    }

    /**
     * Posting message 2 instead of computing here keeps the day calculation in one place on the
     * main thread, whichever date field changed.
     */
    @Override
    protected void textChangeCallback(int aId) {
        sendhandlerMessage(2,"");

    }




    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
    }


    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                String aString = "DUMMY";
                Bundle aBundle = msg.getData();

                switch (msg.arg1) {

                    case 1:
                        aString = aBundle.getString("message");
                        sendStatusMessage(aString);
                        break;
                    // Days counts both ends. Dividing by 86400000.0 and rounding absorbs 23- or
                    // 25-hour gaps across clock changes: two dates two calendar days apart give a
                    // gap of 2, plus 1, so 3. An end date before the start gives 0 or less, which
                    // the submit rejects. Either date empty clears the field.
                    case 2:
                        int aStartDate = getFieldID(gDataMapping,"startdate");
                        int aEndate = getFieldID(gDataMapping,"enddate");
                        int aDay = getFieldID(gDataMapping,"days");
                        EditText aStartDateText,aEndateText,aDayText;
                        aStartDateText = (EditText) findViewById(aStartDate);
                        aEndateText = (EditText) findViewById(aEndate);
                        aDayText = (EditText) findViewById(aDay);
                        String aStartString = aStartDateText.getText().toString();
                        String aEndateString = aEndateText.getText().toString();
                        if ( aStartString.length() ==0 || aEndateString.length() == 0) {
                            aDayText.setText("");
                            break;
                        }

                        // The pattern needs day-month-year with an abbreviated month name, parsed
                        // in the device's default locale. A parse failure leaves Days as it was.
                        DateFormat aSourceFormat = new SimpleDateFormat("dd-MMM-yyyy");
                        Date aStartDate1;
                        Date aEndDate1;

                        try {
                            aStartDate1 = aSourceFormat.parse(aStartString);
                            aEndDate1 = aSourceFormat.parse(aEndateString);
                            int aNoofDays = (int) Math.round((aEndDate1.getTime() - aStartDate1.getTime())/86400000.0) + 1 ;
                            aDayText.setText("" + aNoofDays);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;

                    // Success messages use this dialog variant; plain errors use the one below.
                    case eDialogBoxMessageMain:
                        aString = aBundle.getString("message");
                        svUtils.dialogBox(gUpdateActivity,aString, 2);
                        break;
                    case eDialogBoxMessage:
                        aString = aBundle.getString("message");
                        svUtils.dialogBoxNormal(gUpdateActivity,aString);
                        break;



                }

            }
        };
    }



    /**
     * Any click within 2000 ms of the previous one is dropped, whatever view it came from. After
     * that, a submit is ignored while gIsAdding shows one already running.
     */
    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        int viewId = view.getId();


        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (viewId == R.id.btn_stock_update) {
            if (gIsAdding ) {
                return;
            }
            gIsAdding = true;
            startDataupdate();
            return;
        }



    }


    /**
     * Runs on a worker thread. Steps, in order: field validation, days at least 1, server overlap
     * check, then the insert. Each failure posts a dialog, clears gIsAdding and dismisses the
     * progress dialog before returning.
     */
    private void startDataupdate() {

        final ProgressDialog progress = new ProgressDialog(gUpdateActivity);
        progress.setIndeterminate(true);
        progress.setMessage("Updating....");
        progress.show();

        (new Thread(new Runnable() {

            public void run() {

                try {

                    SharedPreferences aShared = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

                    String aUsername = null;
                    String aCode = null;
                    String aSSSId = null;
                    String aType = null;
                    String aOutletcode = null;
                    List<String> aValues = new ArrayList<>();
                    List<String> aHeaders = new ArrayList<>();

                    if (aShared != null) {
                        aCode = aShared.getString("code", "error");
                        aUsername = aShared.getString("name", "error");
                        // The numeric id is stored as text, and 0 is used when it is missing.
                        aSSSId = "" + aShared.getInt("sssid", 0);
                        aType = aShared.getString("internaltype", "error");
                        aOutletcode = aShared.getString("outletcode", "error");
                    }

                    // autoCheck returns an empty string when every mapped field passes; any other
                    // text is shown as the error.
                    String aValidationError = autoCheck(gDataMapping);

                    if (aValidationError.length() > 0) {
                        gIsAdding = false;
                        progress.dismiss();
                        sendhandlerMessage(eDialogBoxMessage, aValidationError);
                        return;
                    }



                    int aStartField = getFieldID(gDataMapping, "startdate");
                    int aEndField = getFieldID(gDataMapping, "enddate");
                    int aDaysField = getFieldID(gDataMapping, "days");

                    String aStartString = ( (EditText) findViewById(aStartField)).getText().toString();
                    String aEndString = ( (EditText) findViewById(aEndField)).getText().toString();
                    String aDaysString = ( (EditText) findViewById(aDaysField)).getText().toString();

                    // Rejects a zero or negative count, such as when the end date comes before the
                    // start.
                    int aNoofDays = svUtils.toINT(aDaysString);
                    if ( aNoofDays < 1) {
                        sendhandlerMessage(eDialogBoxMessage,"Days should be > 0.");
                        gIsAdding = false;
                        progress.dismiss();
                        return;


                    }



                    String aLeaveType = svUtils.findValueText(gUpdateActivity,gDataMapping,"leavetype");

                    /**
                     * Checking for Existing Leaves
                     */

                    DateFormat aSourceFormat = new SimpleDateFormat("dd-MMM-yyyy");
                    Date aStartDate;
                    Date aEndDate;

                    try {
                        aStartDate = aSourceFormat.parse(aStartString);
                        aEndDate = aSourceFormat.parse(aEndString);

                        aHeaders.add("startdayno");
                        // Integer division turns epoch milliseconds into whole day numbers. Start
                        // and end use the same conversion, so they compare consistently with the S
                        // and T columns queried below.
                        Long aStartDayNo = aStartDate.getTime() /86400000 ;
                        aValues.add("" + aStartDayNo.intValue());
                        aHeaders.add("enddayno");
                        Long aEndDayNo = aEndDate.getTime()/86400000 ;
                        aValues.add("" + aEndDayNo.intValue());
                        // Any row whose S is at or before the new end, whose T is at or after
                        // the new start (a leave on any of these days), and whose B matches this
                        // code blocks the request.
                        List<String> aListError = svMobileServer.checkExistingData(gUpdateActivity,
                                svServerPaths.APP_REGULARIZE_APPLYLEAVE_NURL,
                                "Select * where S<=" + aEndDayNo + " AND T>="
                                        + aStartDayNo + " AND B=" + aCode, "data");
                        // A null or empty result means no overlap. Otherwise the first conflicting
                        // row is quoted in the message and nothing is submitted.
                        if ( null != aListError && aListError.size() > 0) {
                            gIsAdding = false;
                            progress.dismiss();
                            sendhandlerMessage(eDialogBoxMessage, "Existing Leave Exists " + aListError.get(0));
                            return;
                        }
                    } catch (ParseException e) {
                        // A date that fails to parse skips the overlap check and both day-number
                        // columns, and submission continues.
                        e.printStackTrace();
                    }

                    // Headers and values are parallel lists, so index i of each must describe the
                    // same column. Here the value is added before its header, which still keeps
                    // them aligned. The code value wraps the employee code and the current
                    // date-time in "A" markers, so each submission gets its own value.
                    aValues.add("A" + aCode + svUtilities.getCompleteDateTime() + "A");
                    aHeaders.add("code");

                    aHeaders.add("uin");
                    aValues.add(aCode);

                    aHeaders.add("name");
                    aValues.add(aUsername);

                    aHeaders.add("type");
                    aValues.add(aType);

                    aHeaders.add("date");
                    aValues.add(svUtilities.getCompleteDate());

                    aHeaders.add("roid");
                    aValues.add(aSSSId);

                    aHeaders.add("status");
                    aValues.add("Applied");

                    aHeaders.add("history");
                    aValues.add("Applied On " + svUtilities.getCompleteDateHypen());



                    aHeaders.add("modifiedtime");
                    aValues.add("0");

                    aHeaders.add("rowno");
                    aValues.add("=Row()");


                    aHeaders.add("roid");
                    aValues.add(aSSSId);


                    aHeaders.add("roidemail");
                    aValues.add(aShared.getString("roemail", "error"));

                    aHeaders.add("hoid");
                    aValues.add(aShared.getString("employeeid", "error"));

                    aHeaders.add("designation");
                    aValues.add(aShared.getString("type", "error"));





                    /**
                     * APPPEND REMAINING TABLE COLUMN
                     */

                    for(int i = 0 ; i < gDataMapping.size() ; i++) {
                        // Each mapped field is appended with its field name as the header. The
                        // value is read by type: Edit, Combo and List prefixes match with case
                        // ignored, while Date and Time match case-sensitively. Other and IMAGE
                        // send empty text, and a type matching none of these also sends "".
                        int aId;
                        String aFieldName;
                        String aFieldType;
                        String aValue = "";
                        aId = gDataMapping.get(i).mId;
                        aFieldName = gDataMapping.get(i).mFieldName;
                        aFieldType = gDataMapping.get(i).mFieldType;

                        if (aFieldType.toUpperCase().startsWith("EDIT")) {
                            aValue = ((EditText) findViewById(aId)).getText().toString();
                        } else if (aFieldType.toUpperCase().startsWith("COMBO")) {
                            aValue = ((Spinner) findViewById(aId)).getSelectedItem().toString();
                        } else if (aFieldType.toUpperCase().startsWith("LIST")) {
                            RadioGroup aRadioGroupItem = (RadioGroup) findViewById(aId);
                            int aSelectedRadioButtonID = aRadioGroupItem.getCheckedRadioButtonId();
                            aValue = ((RadioButton) findViewById(aSelectedRadioButtonID)).getText().toString();
                        } else if (aFieldType.compareToIgnoreCase("Other") == 0 ||
                                aFieldType.compareToIgnoreCase("IMAGE") == 0) {
                            aValue = "";
                        } else if (aFieldType.startsWith("Date")) {
                            aValue = ((TextView) findViewById(aId)).getText().toString();
                        } else if (aFieldType.startsWith("Time")) {
                            aValue = ((TextView) findViewById(aId)).getText().toString();
                        }

                        aValues.add(aValue);
                        aHeaders.add(aFieldName);
                    }



                    svGoogleTokenServer aServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    int aReturn = aServer.addToServer(svServerPaths.APP_REGULARIZE_APPLYLEAVE_NURL,
                            "",aHeaders,aValues );

                    // Only a return of 1 counts as stored; any other value keeps the form as it is
                    // so the user can retry.
                    if (aReturn != 1) {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    sendhandlerMessage(eDialogBoxMessageMain, "Leave Added.");
                    progress.dismiss();
                    gIsAdding = false;


                } catch (Exception e) {
                    // Any unexpected exception clears the in-flight flag so the button is usable
                    // again.
                    gIsAdding = false;
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                    progress.dismiss();
                }

            }
        })).start();

    }



    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Dropping the Messenger does not stop a worker thread that has already started.
        mMessenger = null;

    }


}

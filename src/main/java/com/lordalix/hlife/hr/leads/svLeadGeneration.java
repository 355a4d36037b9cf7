/*
 * Collects a job lead from eight input rows and submits it to a server endpoint, tagged with the
 * employee code saved in the app's shared preferences. onCreate shows that code in a read-only
 * field and builds the rows. The submit button is guarded by a two-second debounce and the
 * gIsAdding flag, and it runs startDataupdate. That method reads and validates the rows on a
 * worker thread, builds parallel header and value lists, and posts them with svGoogleTokenServer.
 * Status text and dialogs from the worker reach the screen through gMessageHandler, and every exit
 * from the worker clears gIsAdding so the button works again.
 */
package com.lordalix.hlife.hr.leads;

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
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svLeadGeneration extends svTemplatizedInputThemed {

    private static final int FILE_SELECT_CODE = 0;
    /**
     * True while a submission is in progress; set in onStockMainClick before the worker starts and
     * reset on each return path of the worker, including the catch.
     */
    boolean gIsAdding;
    List<String> gHeaderlist = new ArrayList<>();
    List<String> gModellist = new ArrayList<>();
    /**
     * Holds this activity so the anonymous Handler and Runnable can pass it as a Context for
     * dialogs and for the server client.
     */
    svLeadGeneration gUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler must exist before the Messenger wraps it, so this order matters; the
        // Messenger is later handed to svGoogleTokenServer.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        if (savedInstanceState != null) {
            gModellist.clear();
            gHeaderlist.clear();
        }

        gUpdateActivity = this;
        // If no code was saved, the field below shows the fallback "error"; it would show "null"
        // only if sharedPref were null, because lCode starts as null and is concatenated onto an
        // empty string.
        SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String lCode = null;
        if (sharedPref != null) {
            String lType = sharedPref.getString("type", "error");
            lCode = sharedPref.getString("code", "error");

        }

        TextView textView01 = (TextView) findViewById(R.id.TextView01);
        textView01.setText("Emp Id  ");

        EditText text = (EditText) findViewById(R.id.txt_outlet_code);
        text.setText("" + lCode);
        // Not focusable, so the employee code can be seen but not edited; the uin sent to the
        // server is read from preferences again, not from this field.
        text.setFocusable(false);

        // The worker reads fields by fixed view ids 101 to 115 in steps of two and labels them, in
        // order, as name, mobile, experience, current brand, location, salary, target store and
        // remarks, so these rows must keep this order and line up with those ids.
        addInputRow("EditH", "Name");
        addInputRow("EditNH", "Mobile Number.", 10);
        addInputRow("EditNH", "Experience", 10);
        addInputRow("EditH", "Current Brand");
        addInputRow("EditH", "Location");
        addInputRow("EditNH", "Current In-Hand", 10);
        addInputRow("EditH", "Target Store");
        addInputRow("EditH", "Remarks");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * The Handler binds to the looper of the thread that creates it; built from onCreate it runs
     * on the main thread, which is how the worker in startDataupdate gets text and dialogs onto
     * the screen.
     */
    private void createMessageHandler() {

        // Create the Handler object (on the main thread by default)
        // Create handler to display status messages and error dialogs.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Get the alert message off the message's bundle
                Bundle bundle = msg.getData();
                // arg1 selects the action: 1 shows a status line, eDialogBoxMessage shows a
                // dialog, and any other value, such as the 2 sent after a successful upload, is
                // ignored here unless it equals eDialogBoxMessage.
                int msgtype = msg.arg1;

                if (msgtype == 1) {
                    sendStatusMessage(bundle.getString("message"));
                } else if (msgtype == eDialogBoxMessage) {
                    svUtils.dialogBoxNormal(gUpdateActivity, bundle.getString("message"));
                }
            }
        };
    }


    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();

        // Debounce: with a previous click at 5000 ms since boot, a click at 6500 ms is ignored
        // (1500 < 2000) while one at 7100 ms is accepted. Any view routed here updates
        // mLastClickTime, not only the submit button.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (id == R.id.btn_stock_update) {
            // A second tap during an upload is dropped, so only one worker runs at a time.
            if (gIsAdding)
                return;

            gIsAdding = true;
            startDataupdate();
        }

    }


    private void startDataupdate() {
        // The dialog is created and shown on the UI thread before the worker starts; each return
        // path of the worker dismisses it.
        final ProgressDialog ringProgressDialog = new ProgressDialog(svLeadGeneration.this.gUpdateActivity);
        ringProgressDialog.setIndeterminate(true);

        ringProgressDialog.setMessage("Updating....");
        ringProgressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    String lCode = null;
                    String lAPM = null, lOutletCode = null, lInternalType = null;
                    String lName = null;


                    if (sharedPref != null) {
                        lCode = sharedPref.getString("code", "error");
                        lName = sharedPref.getString("name", "error");
                        lAPM = sharedPref.getString("apm", "error");
                        lInternalType = sharedPref.getString("internaltype", "error");
                        lOutletCode = sharedPref.getString("outletcode", "error");
                    }

                    List<String> lValuelist = new ArrayList<String>();
                    List<String> lHeaderlist = new ArrayList<String>();
                    String lDate = svUtilities.getCompleteDate();

                    // Lead code is "A" + employee code + complete date-time + "A"; for code E12 it
                    // is "AE12", then the date-time, then a closing "A".
                    String lLeadCode = "A" + lCode + svUtilities.getCompleteDateTime() + "A";
                    // Values and headers are appended in lockstep so index i of each list
                    // describes one column; value 0 (the lead code) pairs with "code" and value 1
                    // (the employee code) with "uin", even though the adds are interleaved in a
                    // different order.
                    lValuelist.add(lLeadCode);
                    lHeaderlist.add("code");
                    lHeaderlist.add("uin");
                    lValuelist.add(lCode);

                    lHeaderlist.add("name");
                    lValuelist.add(lName);

                    lHeaderlist.add("date");
                    lValuelist.add(lDate);

                    lHeaderlist.add("modifiedtime");
                    lValuelist.add("0");

                    lHeaderlist.add("currentro");
                    lValuelist.add("0");

                    sendhandlerMessage(1, "Extracting data....");

                    // Each field's value is appended before its check, but on a failed check the
                    // worker returns before sending, so the partial lists are discarded.
                    EditText edittext = (EditText) svLeadGeneration.this.findViewById(100 + 1);
                    String lData = edittext.getText().toString();
                    lValuelist.add(lData);
                    lHeaderlist.add("nameoflead");
                    // Name needs at least two characters, mobile exactly ten, and experience,
                    // brand, location, salary and remarks at least one; target store is not
                    // checked and may be empty.
                    if (lData.length() < 2) {
                        sendhandlerMessage(eDialogBoxMessage, "Enter Name.");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }

                    edittext = (EditText) svLeadGeneration.this.findViewById(100 + 3);
                    lData = edittext.getText().toString();
                    lValuelist.add(lData);
                    lHeaderlist.add("mobile");
                    if (lData.length() != 10) {
                        sendhandlerMessage(eDialogBoxMessage, "Enter Mobile No.");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }

                    edittext = (EditText) svLeadGeneration.this.findViewById(100 + 5);
                    lData = edittext.getText().toString();
                    lValuelist.add(lData);
                    lHeaderlist.add("experience");
                    if (lData.length() < 1) {
                        sendhandlerMessage(eDialogBoxMessage, "Enter Experience");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }


                    edittext = (EditText) svLeadGeneration.this.findViewById(100 + 7);
                    lData = edittext.getText().toString();
                    lValuelist.add(lData);
                    lHeaderlist.add("currentbrand");
                    if (lData.length() < 1) {
                        sendhandlerMessage(eDialogBoxMessage, "Current Brand");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }

                    edittext = (EditText) svLeadGeneration.this.findViewById(100 + 9);
                    lData = edittext.getText().toString();
                    lValuelist.add(lData);
                    lHeaderlist.add("location");
                    if (lData.length() < 1) {
                        sendhandlerMessage(eDialogBoxMessage, "Enter Location");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }

                    edittext = (EditText) svLeadGeneration.this.findViewById(100 + 11);
                    lData = edittext.getText().toString();
                    lValuelist.add(lData);
                    lHeaderlist.add("salary");
                    if (lData.length() < 1) {
                        sendhandlerMessage(eDialogBoxMessage, "Enter Salary");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }

                    edittext = (EditText) svLeadGeneration.this.findViewById(100 + 13);
                    lData = edittext.getText().toString();
                    lValuelist.add(lData);
                    lHeaderlist.add("targetstore");

                    edittext = (EditText) svLeadGeneration.this.findViewById(100 + 15);
                    lData = edittext.getText().toString();
                    lValuelist.add(lData);
                    lHeaderlist.add("remarks");
                    if (lData.length() < 1) {
                        sendhandlerMessage(eDialogBoxMessage, "Remarks");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }

                    // Status becomes "<internaltype> Approved": "HO" in any letter case yields "HO
                    // Approved", and a missing preference yields "error Approved". If sharedPref
                    // were null, lInternalType stays null, this call throws, and the catch handles
                    // it.
                    if (lInternalType.compareToIgnoreCase("HO") == 0) {
                        lValuelist.add("HO Approved");
                        lHeaderlist.add("status");
                    } else {
                        lValuelist.add(lInternalType + " Approved");
                        lHeaderlist.add("status");
                    }

                    svGoogleTokenServer addpattern = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    // Only a return of 1 counts as success; any other value shows the failure
                    // dialog and re-enables submission.
                    int lstatus = addpattern.addToServer(svServerPaths.APP_LEADGENERATIONURL, "", lHeaderlist, lValuelist);


                    if (lstatus != 1) {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }

                    // On success the worker sends a type-2 message, dismisses the dialog and then
                    // shows the confirmation dialog; the form is not cleared, so the user is told
                    // to go back before entering another lead.
                    sendhandlerMessage(2, "New Lead Added.Please press back before adding new.");
                    ringProgressDialog.dismiss();
                    gIsAdding = false;
                    sendhandlerMessage(eDialogBoxMessage, "Data Updated on server");
                    gIsAdding = false;

                } catch (Exception e) {
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                    gIsAdding = false;
                    ringProgressDialog.dismiss();
                }
            }
        }).start();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after destruction; anything that still reads mMessenger afterwards sees null.
        mMessenger = null;
    }

}

/*
 * Shows an ESIC family-details form in a table and, after a tap on the update button, checks the
 * entries and sends them to the server under the user code saved in shared preferences. onCreate
 * reads that code, then a short worker thread asks the main-thread handler to build the form rows
 * through svTable, and the inputs are later read back by numeric view id. onStockMainClick
 * throttles taps and calls startDataupdate, whose thread validates fields in form order and stops
 * at the first bad one with a status message. Otherwise it fills parallel column and value lists
 * for svMobileServer. When the saved command is ESICDATA, a second server update and a local
 * preference change follow a successful send.
 */
package com.lordalix.hlife.hr;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * gMessageHandler, mMessenger, mLastClickTime, sendhandlerMessage and sendStatusMessage are not
 * declared here and come from svUITemplateBlank or its ancestors. The worker threads report status
 * through sendhandlerMessage rather than setting status views themselves.
 */
public class svESICDataEntry extends svUITemplateBlank {

    private static final int FILE_SELECT_CODE = 0;
    /**
     * Set in onStockMainClick around the hand-off to startDataupdate; the worker thread also
     * clears it on several of its exit paths.
     */
    boolean bValidating;

    /**
     * Builds the form inside R.id.layout_stock_table and is given 100 as its starting id; the
     * inputs are later fetched by ids counted from there (102, 105, 108 and so on).
     */
    svTable mStockViewTable;

    /**
     * Holds this activity so it can be passed as the context to svTable.
     */
    svESICDataEntry gUpdateActivity;
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the findViewById lookups below.
        setContentView(R.layout.sv_layout_table_fixed);
        createMessageHandler();
        // createMessageHandler runs first because the Messenger wraps gMessageHandler; this
        // Messenger is what the server calls in startDataupdate receive.
        mMessenger = new Messenger(gMessageHandler);

        if (savedInstanceState != null) {
            gModellist.clear();
            gHeaderlist.clear();
        }

        gUpdateActivity = this;
        bValidating = false;

        mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
        // This method and the update thread read the same private preferences file. A missing key
        // yields the string "error", which the update path treats as not logged in.
        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String lcode = null;
        String ltype = null;

        if (settings != null) {
            ltype = settings.getString("type", "error");
            lcode = settings.getString("code", "error");
        }
        TextView tv1 = (TextView) findViewById(R.id.TextView01);
        tv1.setText("Emp Id  ");
        // The employee-id label and field are hidden, but the field still receives the saved code,
        // or the text "null" if the code was never read.
        tv1.setVisibility(View.GONE);
        EditText tv = (EditText) findViewById(R.id.txt_outlet_code);
        tv.setText("" + lcode);
        tv.setVisibility(View.GONE);
        // The comparison ignores case. A missing type reads as "error", which is not SBA, so the
        // field stays focusable.
        if (ltype.compareToIgnoreCase("SBA") == 0) {
            tv.setFocusable(false);
        } else {
            tv.setFocusable(true);
        }
        // Loading starts last, after the handler and table exist, because the loading thread posts
        // messages that use both.
        startPhotLoading();
    }

    /**
     * Runs loadStockData on a new thread; that thread touches no views itself and only posts
     * messages.
     */
    private void startPhotLoading() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                loadStockData();
            }
        });
        t.start();
    }

    /**
     * Posts code 2 (build the form) before code 1 (show the prompt). The catch runs only if
     * posting itself throws.
     */
    private void loadStockData() {
        try {
            sendhandlerMessage(2, "");
            sendhandlerMessage(1, "Please enter details and press update.");
        } catch (Exception e) {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * A Handler made with the no-argument constructor is bound to the looper of the thread that
     * creates it. onCreate calls this on the main thread, so every case below may change views.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b;
                b = msg.getData();
                {
                    // arg1 selects the action: 1 shows the bundle's message as status, 2 builds
                    // the whole form, and 3 puts the message text into the view with id 114. Other
                    // codes do nothing here.
                    switch (msg.arg1) {
                        case 1: {
                            sendStatusMessage(b.getString("message"));
                            break;
                        }
                        case 2: {
                            // Each row is createRow, a label, one input, then addRow. The update
                            // thread reads each input by id, stepping three per row from 102 in
                            // exactly this row order: row k is at 102 + 3k, so Father's Name, row
                            // 3, is 111. Inserting, removing or reordering a row here shifts every
                            // id used there.
                            mStockViewTable.createRow();
                            mStockViewTable.addView("Your DOB(DD-MMM-YYYY): ", Color.BLACK);
                            mStockViewTable.addEditView("", Color.BLACK);
                            mStockViewTable.addRow();

                            // Spinner choices are sent to the server as their displayed text, so
                            // changing these strings changes the stored values.
                            String[] item = {"Male", "Female"};
                            mStockViewTable.createRow();
                            mStockViewTable.addView("Gender : ", Color.BLACK);
                            mStockViewTable.addComboBox(item, Color.BLACK);
                            mStockViewTable.addRow();

                            // The update thread compares the selection with "Married", ignoring
                            // case, to decide whether spouse fields are required, so that entry's
                            // spelling matters.
                            String[] item1 = {"Married", "Un-Married", "Divorced", "Separated"};
                            mStockViewTable.createRow();
                            mStockViewTable.addView("Marital Status : ", Color.BLACK);
                            mStockViewTable.addComboBox(item1, Color.BLACK);
                            mStockViewTable.addRow();

                            mStockViewTable.createRow();
                            mStockViewTable.addView("Father's Name : ", Color.BLACK);
                            mStockViewTable.addEditView("", Color.BLACK);
                            mStockViewTable.addRow();

                            mStockViewTable.createRow();
                            mStockViewTable.addView("Father's DOB(DD-MMM-YYYY)", Color.BLACK);
                            mStockViewTable.addEditView("", Color.BLACK);
                            mStockViewTable.addRow();
                            String[] item2 = {"Yes", "No"};
                            mStockViewTable.createRow();
                            mStockViewTable.addView("Father Alive ", Color.BLACK);
                            mStockViewTable.addComboBox(item2, Color.BLACK);
                            mStockViewTable.addRow();


                            mStockViewTable.createRow();
                            mStockViewTable.addView("Mother's Name : ", Color.BLACK);
                            mStockViewTable.addEditView("", Color.BLACK);
                            mStockViewTable.addRow();


                            mStockViewTable.createRow();
                            mStockViewTable.addView("Mother's DOB(DD-MMM-YYYY)", Color.BLACK);
                            mStockViewTable.addEditView("", Color.BLACK);
                            mStockViewTable.addRow();

                            mStockViewTable.createRow();
                            mStockViewTable.addView("Permanent Address with Pincode: ", Color.BLACK);
                            mStockViewTable.addEditView("", Color.BLACK);
                            mStockViewTable.addRow();
                            mStockViewTable.createRow();
                            mStockViewTable.addView("Current Address with Pincode ", Color.BLACK);
                            mStockViewTable.addEditView("", Color.BLACK);
                            mStockViewTable.addRow();
                            mStockViewTable.createRow();
                            mStockViewTable.addView("OldCamerraActivity ESIC Number : ", Color.BLACK);
                            mStockViewTable.addEditView("", Color.BLACK);
                            mStockViewTable.addRow();

                            // These choices are parsed with Integer.parseInt later, so they must
                            // stay numeric. Any count of 3 or more needs only the three child rows
                            // below.
                            String[] item3 = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
                            mStockViewTable.createRow();
                            mStockViewTable.addView("Number Of Children : ", Color.BLACK);
                            mStockViewTable.addComboBox(item3, Color.BLACK);
                            mStockViewTable.addRow();


                            mStockViewTable.createRow();
                            mStockViewTable.addView("Child 1 Name : ", Color.BLACK);
                            mStockViewTable.addEditView("", Color.BLACK);
                            mStockViewTable.addRow();
                            mStockViewTable.createRow();
                            mStockViewTable.addView("Child 1 DOB : ", Color.BLACK);
                            mStockViewTable.addEditView("", Color.BLACK);
                            mStockViewTable.addRow();

                            mStockViewTable.createRow();
                            mStockViewTable.addView("Child 2 Name : ", Color.BLACK);
                            mStockViewTable.addEditView("", Color.BLACK);
                            mStockViewTable.addRow();
                            mStockViewTable.createRow();
                            mStockViewTable.addView("Child 2 DOB : ", Color.BLACK);
                            mStockViewTable.addEditView("", Color.BLACK);
                            mStockViewTable.addRow();

                            mStockViewTable.createRow();
                            mStockViewTable.addView("Child 3 Name : ", Color.BLACK);
                            mStockViewTable.addEditView("", Color.BLACK);
                            mStockViewTable.addRow();
                            mStockViewTable.createRow();
                            mStockViewTable.addView("Child 3 DOB : ", Color.BLACK);
                            mStockViewTable.addEditView("", Color.BLACK);
                            mStockViewTable.addRow();

                            // Spouse rows come last (ids 156 and 159) and are read only when
                            // Married is selected.
                            mStockViewTable.createRow();
                            mStockViewTable.addView("Spouse's Name : ", Color.BLACK);
                            mStockViewTable.addEditView("", Color.BLACK);
                            mStockViewTable.addRow();

                            mStockViewTable.createRow();
                            mStockViewTable.addView("Spouse's DOB(DD-MMM-YYYY)", Color.BLACK);
                            mStockViewTable.addEditView("", Color.BLACK);
                            mStockViewTable.addRow();

                            break;
                        }
                        // In the row order above, 114 is the Father's DOB input.
                        case 3: {
                            ((TextView) findViewById(114)).setText(b.getString("message"));
                            break;
                        }
                    }
                }
            }

        };
    }

    /**
     * Taps closer than 3000 ms to the last accepted tap are dropped, and only
     * R.id.btn_stock_update starts an update.
     */
    public void onStockMainClick(View b) {
        super.onAttachedToWindow();
        int id = b.getId();
        // Example: a tap accepted at 10000 ms is followed by one at 11500 ms. The gap is 1500,
        // which is below 3000, so the method returns without moving mLastClickTime, and a tap at
        // 13100 ms is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (id == R.id.btn_stock_update) {
            if (bValidating == true) {
                return;
            }
            bValidating = true;
            startDataupdate();
            bValidating = false;
        }
    }

    /**
     * Starts a worker thread that reads the form and checks each field in row order. It returns at
     * the first failure after posting a status message, so each tap shows at most one error. cols
     * and vals grow in step and are sent only once every check has passed; for the ESICDATA
     * command, the setup record is then changed as well.
     */
    private void startDataupdate() {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    // Each column name pairs with the value at the same index. Every path that
                    // reaches the server call adds exactly one value per column, including the
                    // blocks that add all names first and all "na" values after.
                    List<String> cols = new ArrayList<String>();
                    List<String> vals = new ArrayList<String>();
                    String lcode = null;
                    if (settings != null) {
                        lcode = settings.getString("code", "error");
                    }

                    // A missing code reads as "error", meaning no saved login, so nothing is sent.
                    if (lcode.compareToIgnoreCase("error") == 0) {
                        sendhandlerMessage(1, "Logout & Login.");
                        bValidating = false;
                        return;
                    }

                    // The user code goes in first as uin and also forms the uin= condition passed
                    // to the server call.
                    cols.add("uin");
                    vals.add(lcode);

                    sendhandlerMessage(1, "Extracting data....");
                    // Field views are looked up by the ids svTable assigned when building the form.
                    EditText et;
                    // 102 is the first row's input, the user's DOB.
                    et = (EditText) findViewById(102);
                    String stmp = et.getText().toString();
                    // dd-MMM-yyyy text is 11 characters long; for example, 04-JAN-1982 is
                    // 2+1+3+1+4. The length test rejects shorter forms such as 4-JAN-1982 before
                    // parsing.
                    if (stmp.length() != 11) {
                        sendhandlerMessage(1, "Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.");

                        bValidating = false;
                        return;
                    }
                    SimpleDateFormat df;
                    // SimpleDateFormat is built with an English locale, so the month
                    // abbreviation must be English, as in the example.
                    df = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                    try {
                        // The parse serves only as a check that throws on bad text. The parsed
                        // Date is discarded, and the original text is what gets sent.
                        df.parse(stmp);
                    } catch (Exception e) {
                        sendhandlerMessage(1, "Format for Date is dd-MMM-yyyy.eg 04-JAN-1982.");

                        bValidating = false;
                        return;
                    }
                    cols.add("dob");
                    // Date values go out with a leading '#', for example #04-JAN-1982; other
                    // fields are sent as typed.
                    vals.add("#" + stmp);

                    Spinner sp = (Spinner) findViewById(105);
                    String spSelectedValue = sp.getSelectedItem().toString();
                    cols.add("gender");
                    vals.add(spSelectedValue);

                    Spinner sp1 = (Spinner) findViewById(108);
                    spSelectedValue = sp1.getSelectedItem().toString();
                    // Kept for the spouse step at the end, because spSelectedValue is reused by
                    // the children spinner.
                    String maritalStatus = spSelectedValue;
                    cols.add("maritalstatus");
                    vals.add(spSelectedValue);
                    // Each text value is added before its check. A failed check returns before any
                    // server call, so the partly filled lists are simply dropped.
                    et = (EditText) findViewById(111);
                    stmp = et.getText().toString();
                    cols.add("fathername");
                    vals.add(stmp);
                    // Names need at least two characters, so a one-letter or empty name stops
                    // here.
                    if (stmp.length() < 2) {
                        sendhandlerMessage(1, "Enter Father's Name.");
                        return;
                    }
                    // 114 is the Father's DOB input.
                    et = (EditText) findViewById(114);
                    stmp = et.getText().toString();
                    if (stmp.length() != 11) {
                        sendhandlerMessage(1, "Format for Father's DOB is dd-MMM-yyyy.eg 04-JAN-1982.");

                        bValidating = false;
                        return;
                    }

                    df = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                    try {
                        df.parse(stmp);
                    } catch (Exception e) {
                        sendhandlerMessage(1, "Format for  Father's DOB is dd-MMM-yyyy.eg 04-JAN-1982.");

                        bValidating = false;
                        return;
                    }

                    cols.add("fatherdob");
                    vals.add("#" + stmp);

                    // 117 is the Father Alive spinner; its Yes or No text is stored as is.
                    sp = (Spinner) findViewById(117);
                    spSelectedValue = sp.getSelectedItem().toString();
                    cols.add("fatheralive");
                    vals.add(spSelectedValue);

                    et = (EditText) findViewById(120);
                    stmp = et.getText().toString();
                    cols.add("mothername");
                    vals.add(stmp);
                    if (stmp.length() < 2) {
                        sendhandlerMessage(1, "Enter Mother's Name.");
                        return;
                    }
                    et = (EditText) findViewById(123);
                    stmp = et.getText().toString();
                    if (stmp.length() != 11) {
                        sendhandlerMessage(1, "Format for Mother's DOB is dd-MMM-yyyy.eg 04-JAN-1982.");

                        bValidating = false;
                        return;
                    }
                    df = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

                    try {
                        df.parse(stmp);
                    } catch (Exception e) {
                        sendhandlerMessage(1, "Format for Mother's DOB is dd-MMM-yyyy.eg 04-JAN-1982.");

                        bValidating = false;
                        return;
                    }

                    cols.add("motherdob");
                    vals.add("#" + stmp);
                    et = (EditText) findViewById(126);
                    stmp = et.getText().toString();
                    cols.add("permaddress");
                    vals.add(stmp);
                    // Addresses need at least ten characters; for example, a six-digit pincode on
                    // its own is refused.
                    if (stmp.length() < 10) {
                        sendhandlerMessage(1, "Enter Permanent Address.");
                        return;
                    }
                    et = (EditText) findViewById(129);
                    stmp = et.getText().toString();
                    cols.add("curaddress");
                    vals.add(stmp);
                    if (stmp.length() < 10) {
                        sendhandlerMessage(1, "Enter Current Address.");
                        return;
                    }
                    et = (EditText) findViewById(132);
                    stmp = et.getText().toString();
                    cols.add("oldesic");
                    vals.add(stmp);
                    // At least two characters are needed, so the suggested 'na' passes but an
                    // empty field does not.
                    if (stmp.length() < 2) {
                        sendhandlerMessage(1, "Enter old ESIC.Put 'na' if not there.");
                        return;
                    }


                    sp = (Spinner) findViewById(135);
                    spSelectedValue = sp.getSelectedItem().toString();
                    // The spinner offers only the digits 0 to 10, so this parse cannot fail on its
                    // text. The count is sent as the same string.
                    int iChildren = Integer.parseInt(spSelectedValue);
                    cols.add("children");
                    vals.add(spSelectedValue);
                    // With no children, all six child columns are added first and then six "na"
                    // values. The pairing is still correct because the values are identical.
                    if (iChildren == 0) {
                        cols.add("child1name");
                        cols.add("child1dob");

                        cols.add("child2name");
                        cols.add("child2dob");
                        cols.add("child3name");
                        cols.add("child3dob");

                        vals.add("na");
                        vals.add("na");

                        vals.add("na");
                        vals.add("na");
                        vals.add("na");
                        vals.add("na");

                    } else {
                        {
                            et = (EditText) findViewById(138);
                            stmp = et.getText().toString();
                            cols.add("child1name");

                            vals.add(stmp);
                            if (stmp.length() < 2) {
                                sendhandlerMessage(1, "Enter Child1's Name.");
                                return;
                            }
                            et = (EditText) findViewById(141);
                            stmp = et.getText().toString();
                            if (stmp.length() != 11) {
                                sendhandlerMessage(1, "Format for Children DOB is dd-MMM-yyyy.eg 04-JAN-1982.");

                                bValidating = false;
                                return;
                            }

                            df = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                            try {
                                df.parse(stmp);
                            } catch (Exception e) {
                                sendhandlerMessage(1, "Format for Children DOB is dd-MMM-yyyy.eg 04-JAN-1982.");

                                bValidating = false;
                                return;
                            }

                            cols.add("child1dob");
                            vals.add("#" + stmp);
                        }
                        // With exactly one child, the four remaining child columns get "na".
                        if (iChildren == 1) {
                            cols.add("child2name");
                            cols.add("child2dob");
                            cols.add("child3name");
                            cols.add("child3dob");

                            vals.add("na");
                            vals.add("na");
                            vals.add("na");
                            vals.add("na");
                        } else {
                            et = (EditText) findViewById(144);
                            stmp = et.getText().toString();
                            cols.add("child2name");
                            vals.add(stmp);
                            if (stmp.length() < 2) {
                                sendhandlerMessage(1, "Enter Child2's Name.");
                                return;
                            }
                            et = (EditText) findViewById(147);
                            stmp = et.getText().toString();
                            if (stmp.length() != 11) {
                                sendhandlerMessage(1, "Format for Children DOB is dd-MMM-yyyy.eg 04-JAN-1982.");

                                bValidating = false;
                                return;
                            }
                            df = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

                            try {
                                df.parse(stmp);
                            } catch (Exception e) {
                                sendhandlerMessage(1, "Format for Children DOB is dd-MMM-yyyy.eg 04-JAN-1982.");

                                bValidating = false;
                                return;
                            }

                            cols.add("child2dob");
                            vals.add("#" + stmp);
                            // Two children fill child 3 with "na". Counts from 3 to 10 require
                            // child 3 and stop there, so for 5 children only three are recorded.
                            if (iChildren == 2) {
                                cols.add("child3name");
                                cols.add("child3dob");

                                vals.add("na");
                                vals.add("na");
                            } else {
                                et = (EditText) findViewById(150);
                                stmp = et.getText().toString();
                                cols.add("child3name");
                                vals.add(stmp);
                                if (stmp.length() < 2) {
                                    sendhandlerMessage(1, "Enter Child3's Name.");
                                    return;
                                }
                                et = (EditText) findViewById(153);
                                stmp = et.getText().toString();
                                if (stmp.length() != 11) {
                                    sendhandlerMessage(1, "Format for Children DOB is dd-MMM-yyyy.eg 04-JAN-1982.");

                                    bValidating = false;
                                    return;
                                }
                                df = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

                                try {
                                    df.parse(stmp);
                                } catch (Exception e) {
                                    sendhandlerMessage(1, "Format for Children DOB is dd-MMM-yyyy.eg 04-JAN-1982.");

                                    bValidating = false;
                                    return;
                                }

                                cols.add("child3dob");
                                vals.add("#" + stmp);
                            }
                        }
                    }
                    // Only Married needs spouse details (ids 156 and 159); Un-Married, Divorced
                    // and Separated send "na" for both spouse columns.
                    if (maritalStatus.compareToIgnoreCase("Married") == 0) {
                        et = (EditText) findViewById(156);
                        stmp = et.getText().toString();
                        cols.add("spouse");
                        vals.add(stmp);
                        if (stmp.length() < 2) {
                            sendhandlerMessage(1, "Enter Spouse's Name.");
                            return;
                        }
                        et = (EditText) findViewById(159);
                        stmp = et.getText().toString();
                        if (stmp.length() != 11) {
                            sendhandlerMessage(1, "Format for Spouse DOB is dd-MMM-yyyy.eg 04-JAN-1982.");

                            bValidating = false;
                            return;
                        }
                        df = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

                        try {
                            df.parse(stmp);
                        } catch (Exception e) {
                            sendhandlerMessage(1, "Format for Spouse DOB is dd-MMM-yyyy.eg 04-JAN-1982.");

                            bValidating = false;
                            return;
                        }

                        cols.add("spousedob");
                        vals.add("#" + stmp);
                    } else {
                        cols.add("spouse");
                        vals.add("na");
                        cols.add("spousedob");

                        vals.add("na");
                    }
                    // entrydate comes from svUtilities.getCompleteDate and modifiedtime is sent as
                    // "0"; these are the last two pairs.
                    cols.add("entrydate");
                    vals.add(svUtilities.getCompleteDate());
                    cols.add("modifiedtime");
                    vals.add("0");
                    List<String> result = new ArrayList<String>();

                    int iretval;
                    // Sends table esicentrydata with the uin= condition and the paired lists; only
                    // a return of 1 counts as success.
                    iretval = svMobileServer.updateInsertDataOnServer(mMessenger,
                            "esicentrydata", "data", "uin=" + lcode, cols, vals, result);
                    if (iretval != 1) {
                        sendhandlerMessage(1, "Unable to update.");
                        bValidating = false;
                        return;
                    }

                    // A missing command reads as "error", which skips the follow-up step.
                    String command = null;
                    if (settings != null) {
                        command = settings.getString("command", "error");
                    }
                    // When the saved command is ESICDATA (ignoring case), the setup record for
                    // this code gets spalert set to Normal. The local command is set to Normal
                    // only after that succeeds, so a failure leaves the saved command as ESICDATA
                    // for another try.
                    if (command.compareToIgnoreCase("ESICDATA") == 0) {

                        List<String> results = new ArrayList<String>();
                        List<String> updatecols = new ArrayList<String>();
                        List<String> updatevals = new ArrayList<String>();
                        updatevals.add("Normal");

                        updatecols.add("spalert");
                        iretval = svMobileServer.updateDataOnServer(mMessenger,
                                "setup", "imei", "code=" + lcode, updatecols,
                                updatevals, results, "");
                        if (iretval != 1) {
                            sendhandlerMessage(1, "Unable to Complete.");
                            bValidating = false;
                            return;
                        } else {
                            SharedPreferences.Editor editor1 = settings.edit();
                            editor1.putString("command", "Normal");
                            // commit writes the preference synchronously on this worker thread,
                            // before the code 100 message is posted.
                            editor1.commit();
                            sendhandlerMessage(100, "ESIC Collection Done.Login again to continue.");
                        }
                    }

                    // Reached both after the follow-up step and when the command is something
                    // else, so "Updated on server." is posted in either case.
                    bValidating = false;
                    sendhandlerMessage(1, "Updated on server.");
                } catch (Exception e) {
                    sendhandlerMessage(1, "Unable to update data." + e.getMessage());
                }
            }
        });
        t.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Messenger reference is cleared after the base class has run its own destroy
        // handling.
        mMessenger = null;
    }

}

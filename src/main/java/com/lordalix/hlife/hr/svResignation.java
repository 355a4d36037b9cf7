/*
 * Screen for recording an employee's exit (resigned, terminated and similar) and sending it to the
 * server. onCreate builds a static Handler that works by the message's arg1: case 2 builds the
 * entry form, cases 3 to 6 show or hide the two reason-list rows, and case 1 shows a status text.
 * Taps in the reason lists store the choice in static strings. The Submit button starts a
 * background thread that checks the form, fills parallel name and value lists and calls
 * svMobileServer.updateInsertDataOnServer. The handler, the list taps and the type selector all
 * reach the live screen through the static gUpdateActivity.
 */
package com.lordalix.hlife.hr;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.template.svEmployeeListTemplate;
import com.lordalix.hlife.utilities.svUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class svResignation extends svEmployeeListTemplate {

    /**
     * Static so the static handler and the static svCustomItemSelector can reach the current
     * screen; each onCreate overwrites it with the newest instance.
     */
    static svResignation gUpdateActivity = null;
    /**
     * Reasons picked in the two lists, kept as static strings across form rebuilds; an empty
     * string means none picked, and both are cleared only after a successful submit.
     */
    static String gResigned = "";
    static String gTerminated = "";
    DatePickerDialog gDatePickerDialog;
    /**
     * Screen mode taken from the "type" extra; it is passed to the base list loader and restored
     * from saved state on recreation.
     */
    String gMarktype;

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The handler must exist before the Messenger that wraps it; that Messenger is later
        // handed to the server call in startDataupdate.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        Button lButton;
        gUpdateActivity = this;

        // A null icicle means a fresh start, so the mode comes from the launching intent; after
        // recreation it comes from the value saved in onSaveInstanceState.
        if (icicle == null) {
            Bundle lExtras = getIntent().getExtras();
            gMarktype = lExtras.getString("type");
        } else {
            gMarktype = icicle.getString("type");
        }

        lButton = (Button) findViewById(R.id.btn_stock_update);
        lButton.setText("Submit");

        startEmployeeListLoading(gMarktype, "");
    }

    /**
     * Saves gMarktype so a recreated screen can restore it without the intent extras.
     */
    public void onSaveInstanceState(Bundle icicle) {
        icicle.putString("type", gMarktype);
        super.onSaveInstanceState(icicle);
    }

    /**
     * Assigns the shared gMessageHandler, so every message is handled against whichever instance
     * gUpdateActivity points to at that moment.
     */
    static void createMessageHandler() {
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                final int lfunctionNumber = msg.arg1;

                switch (lfunctionNumber) {
                    //case-1 show a status message
                    case 1:
                        gUpdateActivity.sendStatusMessage(data.getString("message"));
                        break;

                    case 2:
                        // Reads the user's internal type; when the key is missing the default
                        // "error" applies, which leaves the full type list.
                        SharedPreferences lPrefs = gUpdateActivity.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                        String linternaltype ;
                        if (lPrefs!=null)
                        {
                            linternaltype = lPrefs.getString("internaltype", "error");
                        }
                        else
                        {
                            linternaltype = null;
                        }

                        String[] ltypes = {"Resigned", "Terminated", "Absconding", "Project Closure", "Not Joined"};


                        // A "TSM" user gets a one-item type list, so only "Resigned" can be picked
                        // and the selector only ever reports position 0.
                        if (linternaltype.compareToIgnoreCase("TSM") == 0)
                        {
                            ltypes = new String[1];
                            ltypes[0] = "Resigned";
                        }

                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("Type  ", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addComboBox(ltypes, Color.BLACK);
                        gUpdateActivity.mStockViewTable.addRow();

                        final String[] lTypes = {"Family Business", "Medical Reason", "Going Abroad", "Higher Studies", "Better Salary", "Personal Issues at Work", "Family Issue", "Work Pressure", "Government Job"};

                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("Reason  ", Color.BLACK);
                        // The reason list's position indexes straight into lTypes in the click
                        // listener below, so this array and the one used there must stay the same.
                        gUpdateActivity.mStockViewTable.addListBox(lTypes, Color.BLACK,1);
                        gUpdateActivity.mStockViewTable.addRow();

                        final String[] lTAbsconTypes = {"Poor Performance", "Disciplinary Issue", "Selling Competition", "Dual Employmente", "Mis-Behavior"};

                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("Reason  ", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addListBox(lTAbsconTypes, Color.BLACK,1);
                        gUpdateActivity.mStockViewTable.addRow();


                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("Remarks : ", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addEditView("", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addRow();


                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("Last Date : ", Color.BLACK);
                        // addView returns the id of the text view it creates; that id is used to
                        // attach the date picker, and showDateChooser writes the picked date back
                        // into this view.
                        int lSelectDate = gUpdateActivity.mStockViewTable.addView("Select Date", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addRow();

                        TextView ltv = (TextView) gUpdateActivity.findViewById(lSelectDate);
                        View.OnClickListener lonclickdate = gUpdateActivity.getOnClickDate(lSelectDate);
                        ltv.setOnClickListener(lonclickdate);

                        String[] noticetype = {"Yes", "No"};
                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("Notice Period Served  ", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addComboBox(noticetype, Color.BLACK);
                        gUpdateActivity.mStockViewTable.addRow();

                        // The fixed ids 102 to 117 are looked up here and in startDataupdate as
                        // the type spinner (102), the two reason rows (103, 106), their lists
                        // (105, 108), the remarks field (111), the date text (114) and the notice
                        // spinner (117). They only work while mStockViewTable numbers views in
                        // this creation order, so adding or reordering rows above breaks every
                        // lookup.
                        TableRow ltr = (TableRow) gUpdateActivity.findViewById(103);
                        // Starts with the first reason row shown and the second hidden, which
                        // matches position 0 of the type spinner.
                        ltr.setVisibility(View.VISIBLE);
                        ltr = (TableRow) gUpdateActivity.findViewById(106);
                        ltr.setVisibility(View.GONE);

                        Spinner lspin = (Spinner) gUpdateActivity.findViewById(102);
                        lspin.setOnItemSelectedListener(new svCustomItemSelector());

                        ListView llv = (ListView) gUpdateActivity.findViewById(105);
                        llv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                // Example: tapping the second item, position 1, sets gResigned to
                                // "Medical Reason".
                                gResigned = lTypes[position];
                            }
                        });

                        llv = (ListView) gUpdateActivity.findViewById(108);
                        llv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                gTerminated = lTAbsconTypes[position];
                            }
                        });
                        break;

                    // Hides both reason rows, the same as case 6.
                    case 3:
                        ltr = (TableRow) gUpdateActivity.findViewById(103);
                        ltr.setVisibility(View.GONE);
                        ltr = (TableRow) gUpdateActivity.findViewById(106);
                        ltr.setVisibility(View.GONE);
                        break;

                    // Cases 4, 5 and 6 are sent by svCustomItemSelector for spinner positions 0, 1
                    // and any later position, so exactly one reason row or neither is visible.
                    case 4:
                        ltr = (TableRow) gUpdateActivity.findViewById(103);
                        ltr.setVisibility(View.VISIBLE);
                        ltr = (TableRow) gUpdateActivity.findViewById(106);
                        ltr.setVisibility(View.GONE);
                        break;

                    case 5:
                        ltr = (TableRow) gUpdateActivity.findViewById(103);
                        ltr.setVisibility(View.GONE);
                        ltr = (TableRow) gUpdateActivity.findViewById(106);
                        ltr.setVisibility(View.VISIBLE);
                        break;

                    case 6:
                        ltr = (TableRow) gUpdateActivity.findViewById(103);
                        ltr.setVisibility(View.GONE);
                        ltr = (TableRow) gUpdateActivity.findViewById(106);
                        ltr.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }

    /**
     * Wraps the target view id in a listener so each date field opens a picker that writes back to
     * that same view.
     */
    protected View.OnClickListener getOnClickDate(final int pTargetView) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                showDateChooser(pTargetView);
            }
        };
    }

    private void showDateChooser(final int pTargetView) {
        // The picker opens on today's date; Calendar.MONTH is zero-based, the same as the month
        // DatePickerDialog takes and returns, so no adjustment is needed.
        final Calendar mycal = Calendar.getInstance();
        int year = mycal.get(Calendar.YEAR);
        int month = mycal.get(Calendar.MONTH);
        int day = mycal.get(Calendar.DAY_OF_MONTH);

        gDatePickerDialog = new DatePickerDialog(gUpdateActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar newCalendar = GregorianCalendar.getInstance();
                String lMonth;
                newCalendar.set(Calendar.DAY_OF_MONTH, day);
                newCalendar.set(Calendar.MONTH, month);
                newCalendar.set(Calendar.YEAR, year);
                // Formats as two-digit day, three-letter month and four-digit year, 11 characters
                // in all, which is the exact length and pattern startDataupdate checks before it
                // parses.
                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                lMonth = dateFormatter.format(newCalendar.getTime());

                TextView ltv = (TextView) findViewById(pTargetView);
                ltv.setText(lMonth);

            }
        }, year, month, day);
        gDatePickerDialog.show();
    }


    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int i = v.getId();
        long lcurrenttime = SystemClock.elapsedRealtime();

        // Ignores any click within 2000 ms of the last accepted one. Example: last accepted at
        // 4000 ms, a click at 5000 ms gives 1000 < 2000 and returns. mLastClickTime is not updated
        // on an ignored click, so the window counts from the last accepted click.
        if ((lcurrenttime - mLastClickTime) < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (i == R.id.btn_stock_update) {
            startDataupdate();
        }
    }

    /**
     * Runs off the UI thread because the server call blocks. Each exit reports through
     * sendhandlerMessage with code 1, the status-message case, and any exception, such as a
     * missing view or a selection with too few parts, ends in "Unable to update data.".
     */
    private void startDataupdate() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    int lssid = -1;
                    String[] lempdetails;
                    String lempcode, lempname, lapm, ltype, lstatus, llogdate, linternaltype, lreason, datefor, lremarks;
                    // get data from shared preferences
                    SharedPreferences lPrefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    if (lPrefs!=null)
                    {
                        lempcode = lPrefs.getString("code", "error");
                        lempname = lPrefs.getString("name", "error");
                        lapm = lPrefs.getString("apm", "error");
                        linternaltype= lPrefs.getString("internaltype", "error");
                        // The TSM branch below sends this int in place of the user's own code; -1
                        // is the default when the key is unset.
                        lssid = lPrefs.getInt("sssid",-1);
                    }
                    else
                    {
                        lempcode = null;
                        lempname = null;
                        lapm = null;
                        linternaltype = null;
                    }
                    List<String> llabel = new ArrayList<String>();
                    List<String> lvalue = new ArrayList<String>();
                    List<String> lname = new ArrayList<String>();

                    String lselectedItem;
                    String lcode;

                    Spinner lspin = (Spinner) findViewById(R.id.spin_employeelist);
                    lselectedItem = lspin.getSelectedItem().toString();
                    // The selected employee entry is split on commas: part 0 is the code and parts
                    // 1 and 2 are sent as the name and outlet, so an entry with fewer than three
                    // parts throws and lands in the outer catch.
                    lempdetails = lselectedItem.split(",");
                    lcode = lempdetails[0];

                    lspin = (Spinner) gUpdateActivity.findViewById(102);
                    ltype = lspin.getSelectedItem().toString();
                    // A reason is required only for Resigned and Terminated; every other type is
                    // sent with an empty reason.
                    if (ltype.compareToIgnoreCase("Resigned")==0) {
                        if (gResigned.length() < 1)
                        {
                            sendhandlerMessage(1, "Please select reason.");
                            return;
                        }
                        lreason = gResigned;
                    } else if (ltype.compareToIgnoreCase("Terminated")==0){
                        if (gTerminated.length() < 1)
                        {
                            sendhandlerMessage(1, "Please select reason.");
                            return;
                        }
                        lreason = gTerminated;
                    }
                    else
                    {
                        lreason="";
                    }

                    EditText lcs = (EditText) findViewById(111);
                    lremarks = lcs.getText().toString();
                    // Remarks need at least 10 characters.
                    if (lremarks.length() < 10)
                    {
                        sendhandlerMessage(1, "Remarks very short.");
                        return;
                    }

                    TextView ltv = (TextView) findViewById(114);
                    datefor = ltv.getText().toString();
                    // The untouched placeholder "Select Date" is also 11 characters, so it passes
                    // this length check and is rejected by the parse below with the "Select Date."
                    // message.
                    if (datefor.length() != 11)
                    {
                        sendhandlerMessage(1, "Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.");
                        return;
                    }

                    try {
                        // Same pattern and locale as the picker's formatter, so a picked
                        // date always parses. Example: "04-Jan-1982" is 11 characters.
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                        formatter.parse(datefor);
                    } catch (Exception e) {
                        sendhandlerMessage(1, "Select Date.");
                        return;
                    }

                    lspin = (Spinner) gUpdateActivity.findViewById(117);
                    // The Yes/No answer from the notice spinner; it is sent under the "notice"
                    // name, not "status".
                    lstatus = lspin.getSelectedItem().toString();

                    llogdate = svUtilities.getCompleteDateTime();

                    // Names pair with lvalue by position, 16 of each, so any addition or
                    // reordering must be made in both lists.
                    lname.add("code");
                    lname.add("uin");
                    lname.add("name");
                    lname.add("outlet");
                    lname.add("tl");
                    lname.add("tlname");
                    lname.add("ffh");
                    lname.add("date");
                    lname.add("dol");
                    lname.add("reason");
                    lname.add("notice");
                    lname.add("type");
                    lname.add("status");
                    lname.add("history");
                    lname.add("remarks");
                    lname.add("modifiedtime");

                    // The log timestamp fills "code" and is also the key in lcondition, so each
                    // submit targets a record keyed by its own submit time.
                    lvalue.add(llogdate);
                    lvalue.add(lcode);
                    lvalue.add(lempdetails[1]);
                    lvalue.add(lempdetails[2]);
                    // For TSM users the team-lead fields carry the stored sssid and "na"; for
                    // anyone else they carry the user's own code and name.
                    if (linternaltype.compareToIgnoreCase("TSM") == 0)
                    {
                        lvalue.add(lssid+"");
                        lvalue.add("na");
                        lvalue.add(lapm);
                    }
                    else
                    {
                        lvalue.add(lempcode+"");
                        lvalue.add(lempname+"");
                        lvalue.add(lapm);
                    }

                    lvalue.add(svUtilities.getCompleteDate());
                    // The leaving date gets a "#" prefix, for example "#" followed by the
                    // 11-character picked date.
                    lvalue.add("#"+datefor);
                    lvalue.add(lreason);
                    lvalue.add(lstatus);
                    lvalue.add(ltype);
                    // The "status" field is the user's internal type followed by " Approved".
                    lvalue.add(linternaltype + " Approved");
                    lvalue.add("added on " + svUtilities.getDay() + "/" + svUtilities.getMonth() + "/" + svUtilities.getYear());
                    lvalue.add(lremarks);
                    lvalue.add("0");

                    String lcondition = "code="+llogdate;
                    String ltitle = "resignedentry";
                    String ldbname = "data";
                    int lresult = svMobileServer.updateInsertDataOnServer(mMessenger, ltitle, ldbname, lcondition, lname, lvalue, llabel);

                    // A result of 1 counts as success; only then are both stored reasons cleared,
                    // so after a failure the earlier choices stay for a retry.
                    if ((lresult == 1)) {
                            gResigned = "";
                            gTerminated = "";
                            sendhandlerMessage(1, "Resigned Added");
                            return;
                    } else {
                            sendhandlerMessage(1, "Unable to update data.");
                            return;
                    }
                } catch (Exception e) {
                    sendhandlerMessage(1, "Unable to update data.");
                    return;
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears this screen's Messenger.
        mMessenger = null;
    }

    /**
     * Static so it holds no hidden reference to an activity; it reaches the screen through
     * gUpdateActivity and only posts messages, leaving the view changes to the handler.
     */
    public static class svCustomItemSelector implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int pos,long parentid) {

            if (pos == 0)
            {
                gUpdateActivity.sendhandlerMessage(4, "");
            }
            else if (pos == 1)
            {
                gUpdateActivity.sendhandlerMessage(5, "");
            }
            else
            {
                gUpdateActivity.sendhandlerMessage(6, "");
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {}
    }
}

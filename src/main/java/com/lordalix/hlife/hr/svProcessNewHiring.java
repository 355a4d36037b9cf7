/*
 * Fetches new-hire records awaiting the signed-in user's approval stage, shows one record as
 * label/value rows, and lets the user approve or reject it with remarks. onCreate sets up the
 * layout and handler, then loadStockData runs on a worker thread, fills gHeaderValues and gValues
 * from the server and posts handler messages. Handler code 2 renders the record at gStart on the
 * UI thread, and code 1 shows status text. The accept and reject buttons run startDataupdate on
 * another worker thread, which writes the new status and history for the record's uin. gUpdating
 * keeps a second update from starting while one runs.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.template.svUITemplate;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svProcessNewHiring extends svUITemplate {
    svProcessNewHiring gUpdateActivity;
    /**
     * Both lists are filled by getDatafromServer. gValues is read purely by position, both in the
     * render handler and in startDataupdate.
     */
    protected List<String> gHeaderValues = new ArrayList<String>();
    protected List<String> gValues = new ArrayList<String>();
    svTable mStockViewTable;
    List<String> gModellist = new ArrayList<String>();
    /**
     * Index in gValues where the next record to render begins. It is reset to 0 after each
     * successful load and advanced by the render handler.
     */
    int gStart;
    /**
     * True from an accept or reject tap until its worker thread finishes or fails; taps made while
     * it is true are ignored.
     */
    boolean gUpdating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_stock_process);
        // The handler must exist before the Messenger wraps it, because the Messenger is what the
        // worker threads pass to the server calls.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gUpdating = false;
        if (savedInstanceState != null) {
            gModellist.clear();
        }
        gUpdateActivity = this;
        mStockViewTable = new svTable(this, 100, R.id.layout_stock_table);

        // Shows the accept/reject button row and hides the update button, the outlet-code label
        // and the outlet-code field.
        TableLayout lTableLayout = (TableLayout) findViewById(R.id.layout_process_buttons);
        lTableLayout.setVisibility(View.VISIBLE);

        Button lUpdateButton = (Button) findViewById(R.id.btn_stock_update);
        lUpdateButton.setVisibility(View.GONE);
        TextView lTextView001 = (TextView) findViewById(R.id.TextView01);
        lTextView001.setVisibility(View.GONE);
        EditText lEditTest = (EditText) findViewById(R.id.txt_outlet_code);
        lEditTest.setVisibility(View.GONE);
        // Loading runs off the UI thread, so the network call does not block it; results come back
        // only through handler messages.
        startPhotLoading();
    }

    private void startPhotLoading() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadStockData();
            }
        }).start();
    }

    private void loadStockData() {
        try {
            String lName = null;
            String lCode = null;
            String lType = null;
            // Reads the user's code, name and role; a missing key gives "error", which matches no
            // role and leaves the filter empty.
            SharedPreferences lSharedPref = getSharedPreferences(
                    "com.lordalix.hlife.app", MODE_PRIVATE);
            if (lSharedPref != null) {
                lCode = lSharedPref.getString("code", "error");
                lName = lSharedPref.getString("name", "error");
                lType = lSharedPref.getString("internaltype", "error");
            }
            // Each role sees the records at the stage before its own. TSM gets tsmcode=<code> with
            // addstatus "ISA Approved". ZSM, ASM and RSM match their own column by name with "TSM
            // Approved". HO and Coordinator get every "RSM Approved" record, and any other role
            // keeps the empty filter.
            String lWhere = "";
            if (lType.compareToIgnoreCase("TSM") == 0) {
                lWhere = lType.toLowerCase() + "code=" + lCode
                        + " and addstatus=\"" + "ISA Approved" + "\"";
            } else if (lType.compareToIgnoreCase("ZSM") == 0) {
                lWhere = lType.toLowerCase() + "=\"" + lName
                        + "\" and addstatus=\"" + "TSM Approved" + "\"";
            } else if (lType.compareToIgnoreCase("ASM") == 0) {
                lWhere = lType.toLowerCase() + "=\"" + lName
                        + "\" and addstatus=\"" + "TSM Approved" + "\"";
            } else if (lType.compareToIgnoreCase("RSM") == 0) {
                lWhere = lType.toLowerCase() + "=\"" + lName
                        + "\" and addstatus=\"" + "TSM Approved" + "\"";
            } else if (lType.compareToIgnoreCase("HO") == 0
                    || lType.compareToIgnoreCase("Coordinator") == 0) {
                lWhere = "addstatus=\"" + "RSM Approved" + "\"";
            }
            // Result 1 means rows came back into the two lists, 2 means none matched and 0 means
            // no connection; any other value is a fetch failure.
            int lValue = svMobileServer.getDatafromServer(mMessenger,
                    "newemployee", "data", lWhere, gHeaderValues, gValues, "",
                    false, "");
            if (lValue == 1) {
                // The cursor is reset before the handler is asked to render, so every new load
                // starts at the first record.
                gStart = 0;
                sendhandlerMessage(2, "");
                sendhandlerMessage(1, "Data Extracted.");
            } else {
                if (lValue == 2) {
                    sendhandlerMessage(1, "No Data to Process.");
                } else if (lValue == 0) {
                    sendhandlerMessage(1, "Could Not Connect.");
                } else {
                    sendhandlerMessage(1, "Unable to Fetch Data.");
                }
            }
        } catch (Exception ex) {
            // Any failure in the load, including a null role when preferences are unavailable, is
            // reported as poor connectivity.
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle pBundle) {
        super.onSaveInstanceState(pBundle);
    }


    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle lMessageBuffer = msg.getData();
                String lWhat = lMessageBuffer.getString("message");
                // msg.arg1 selects the action: 1 shows the "message" string as status, and 2
                // rebuilds the table for the record at gStart.
                switch (msg.arg1) {
                    case 1:
                        sendStatusMessage(lWhat);
                        break;
                    case 2:
                        SharedPreferences lSharedPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                        String lCode = "";
                        String lType = "";
                        if (lSharedPref != null) {
                            lCode = lSharedPref.getString("code", "error");
                            lType = lSharedPref.getString("internaltype", "error");
                        }
                        // Holds 56 labels, indices 0 to 55, in the record's value order; 52 is
                        // History and 53 to 55 are the attachment columns. Splitting only on
                        // commas keeps any leading spaces in a label.
                        String gLabels = "Temp Code, Type, Zone, State,  Branch, Tier, RAG, Funding, WeekOff, RSM Name, Name, Band,Outlet Code, HO ID, Outlet Name, Outlet Type, Marital Status, Mobile, Email, TL, Gender, TL Code, Education, Experience, Date of Birth, DOJ (dd-MM-YYYY), Tshirt Size, ASM,ZSM, Children,   Mother, Spouse, Pan Card No, Status, Father DOB, FFH, Father's Name, Address, ESI, PF Number, Salary Transfer, Bank Name, Acoount Number, IFSC, DOL, Cancelled Check, Version, IMEI1, IMEI2, Tier Salary, Md Time,Status,History,Approval Mail,Salary Slip,Scanned Cheque";
                        String[] gLabelList = gLabels.split(",");
                        // Label i pairs with value gStart + i. The table is cleared first, so only
                        // one record is on screen at a time.
                        int lCurrentvalue = gStart;
                        mStockViewTable.clear();
                        for (int i = 0; i < gLabelList.length; i++) {
                            // A null value skips the row entirely; an empty string still gets a
                            // row, with an empty value cell.
                            if (gValues.get(lCurrentvalue) != null) {
                                mStockViewTable.createRow();
                                if (gValues.get(lCurrentvalue) != null && gValues.get(lCurrentvalue).length() > 0) {
                                    if (i == 53 || i == 54 || i == 55) { // attachment columns shown as images
                                        mStockViewTable.addView(gLabelList[i],
                                                Color.BLACK);
                                        // Non-empty values in columns 53 to 55 go to
                                        // addWebViewImage instead of being shown as text.
                                        mStockViewTable.addWebViewImage(gLabelList[i],
                                                gValues.get(lCurrentvalue), 2);
                                    } else {
                                        mStockViewTable.addView(gLabelList[i],
                                                Color.BLACK);
                                        mStockViewTable.addView(
                                                gValues.get(lCurrentvalue),
                                                Color.BLACK);
                                    }
                                } else {
                                    mStockViewTable.addView(gLabelList[i],
                                            Color.BLACK);
                                    mStockViewTable.addView(gValues.get(lCurrentvalue),
                                            Color.BLACK);
                                }
                                mStockViewTable.addRow();
                            }
                            lCurrentvalue++;
                            gStart++;
                        }
                        // The loop has already raised gStart by 56, one per label. This extra step
                        // puts the next record 57 values after this one, so starts run 0, then 57.
                        gStart++;
                        break;
                    default:
                        break;
                }
            }
        };
    }

    View.OnClickListener getOnClickCLose(final Button pButton) {
        return new View.OnClickListener() {
            public void onClick(View v) {

            }
        };
    }

    View.OnClickListener getOnClickNext(final Button pButton) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                // Renders the record at the current gStart, which the previous render left
                // pointing past the one shown.
                sendhandlerMessage(2, "");
            }
        };
    }

    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        int lId = view.getId();
        // Drops taps within 2000 ms of the last accepted tap, and also drops taps while an update
        // is running.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (gUpdating == true) {
            return;
        }
        // Set before the switch: accept and reject hand it to startDataupdate, which clears it
        // when done, while the update button clears it at once.
        gUpdating = true;
        switch (lId)
        {
            case R.id.btn_request_accept:
                // Accept passes "Approved" and reject passes "Rejected"; startDataupdate prefixes
                // the decision with the role.
                startDataupdate("Approved");
                break;
            case R.id.btn_request_reject:
                startDataupdate("Rejected");
                break;
            case R.id.btn_stock_update:
                gUpdating = false;
                break;
        }
    }

    private void startDataupdate(final String pStatus) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TextView lRemarks = (TextView) findViewById(R.id.txt_Remarks);
                    String lRemarksString = lRemarks.getText().toString();
                    // Remarks shorter than 2 characters stop the update, and clearing gUpdating
                    // re-enables the buttons.
                    if (lRemarksString.length() < 2) {
                        sendhandlerMessage(1, "Enter Remarks.");
                        gUpdating = false;
                        return;
                    }
                    SharedPreferences lSharedPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    String lCode = null;
                    String lName = null;
                    String lType = null;
                    int lSssid;
                    if (lSharedPref != null) {
                        lCode = lSharedPref.getString("code", "error");
                        lName = lSharedPref.getString("name", "error");
                        lType = lSharedPref.getString("internaltype","error");
                        lSssid = lSharedPref.getInt("sssid", -1);
                    }
                    // The uin comes from position 0 of gValues and the existing history from
                    // position 52, the History column.
                    String lUin = gValues.get(0);
                    String lHistory = gValues.get(52);
                    List<String> lUpdatedata = new ArrayList<String>();
                    ArrayList<String> lInsertKeys = new ArrayList<String>();
                    // The field list and the value list are parallel: each field name pairs with
                    // the value at the same index.
                    List<String> lFieldList = new ArrayList<String>();
                    lFieldList.add("uin");
                    lFieldList.add("addstatus");
                    lFieldList.add("history");
                    lFieldList.add("modifiedtime");
                    int lDay = svUtilities.getDay();
                    String lMonth = svUtilities.getMonth();
                    int lYear = svUtilities.getYear();
                    lUpdatedata.add(lUin);
                    // For example, a TSM accepting writes "TSM Approved", the status the ZSM, ASM
                    // and RSM filters select. An RSM accepting writes "RSM Approved", which HO and
                    // Coordinator select.
                    lUpdatedata.add(lType + " " + pStatus);
                    // Appends one line to the history in the form
                    // "<history>\n<day>/<month>/<year>:<remarks>:<decision> by <name>".
                    lUpdatedata.add(lHistory + "\n" + lDay + "/" + lMonth + "/" + lYear + ":" + lRemarksString + ":" + pStatus + " by " + lName);
                    lUpdatedata.add("0");
                    // Restricts the update to the row whose uin matches.
                    String lWhere = "uin=\"" + lUin + "\"";
                    int lStatus = svMobileServer.updateDataOnServer(
                            mMessenger, "newemployee", "data", lWhere,
                            lFieldList, lUpdatedata, lInsertKeys, "");
                    if (lStatus == 1) {
                        sendhandlerMessage(1, "Record Processed");
                    } else {
                        sendhandlerMessage(1, "Unable to update data.");
                    }
                    // Cleared on every path after the server call, so the buttons work again
                    // whether the update succeeded, failed or threw.
                    gUpdating = false;
                } catch (Exception ex) {
                    sendhandlerMessage(1, "Unable to update data." + ex.getMessage());
                    gUpdating = false;
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the Messenger that the worker threads pass to the server calls.
        mMessenger = null;
    }
}

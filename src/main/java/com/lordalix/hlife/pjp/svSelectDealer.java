/*
 * Lists the user's plan rows for the day as radio choices in an HTML view and starts a dealer
 * visit from the chosen row. onCreate builds a query from the stored user type and code and asks
 * the base template to load rows. firstLoadCompleted and searchTextChanged both redraw the view
 * through showPending. Rows arrive flattened in gFirstValues, with gFirstHeaderValues.size()
 * values per row, so column c of row r sits at r*columns + c. A radio pick stores the row number
 * in gIndex. Start copies that row's outlet code, outlet name and frompjp into preferences and
 * opens GPS capture. Exception instead requires remarks and opens a non-PJP outlet list.
 */
package com.lordalix.hlife.pjp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLBSTable;
import com.lordalix.hlife.svLocation.svCaptureGPSData;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svSelectDealer extends svReportsInputTemplate {
    /**
     * Lets the Runnable in updateAttendance reach this activity as a Context.
     */
    svSelectDealer mCurrentActivity;
    /**
     * Row number of the picked radio entry; showPending resets it to -1 on every redraw, so a
     * choice must be made again after each search.
     */
    private int gIndex;
    private int gProcessed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        gSilentMode = true;
        gProcessed = 0;
        TextView t1 = (TextView) findViewById(R.id.txtHeader);
        t1.setVisibility(View.GONE);

        SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife" + ".app", Context.MODE_PRIVATE);
        String id = sharedpreferences.getString("code", "error");
        String type = sharedpreferences.getString("type", "error");
        // For example, type "TL" and code "5" give (tlid="5" or tlid=5).
        gFirstQuery = "(" + type.toLowerCase() + "id=\"" + id + "\" or " + type.toLowerCase() + "id=" + id + ")";
        gFirstComboUrl = "https://spreadsheets.google.com/feeds/list" +
                "/YOUR_SPREADSHEET_ID" +
                "/1/private/full";
        gCacheFileName = "";
        startFirstLoading();
    }

    @Override
    protected void firstLoadCompleted() {
        showPending("");
    }

    @Override
    protected void searchTextChanged(String pSearchFor) {
        showPending(pSearchFor);
    }

    @Override
    protected void processInsideRadio(String pLoaderTag, String pContext, String pData) {
        // pContext carries the picked row number as text.
        gIndex = svUtils.toINT(pContext);
    }

    @Override
    protected void processInsideCustom1(String pLoaderTag) {
        sendhandlerMessage(27, "");
        // Button tags have the form "Action:N", where N is the suffix built in showPending; a tag
        // without a colon is ignored.
        String parts[] = pLoaderTag.split(":");
        if (parts.length < 2) return;
        int index = gIndex;
        String remarks = getEditBoxValue("Remarks" + ":" + parts[1]);
        // The Exception button needs a reason; with one, the user picks any of their outlets.
        if (parts[0].compareToIgnoreCase("Exception") == 0) {
            if (remarks == null || remarks.length() == 0) sendhandlerMessage(eDialogBoxMessage, "Remarks Missing");
            else
                startActivity(com.lordalix.hlife.visits.pjp.svSelectNonPJP.outletList(this));
            return;
        }
        // Start needs a picked row; -1 means nothing has been picked since the last redraw.
        if (gIndex == -1) {
            sendhandlerMessage(eDialogBoxMessage, "Select Dealer");
            return;
        }
        if (parts[0].compareToIgnoreCase("Start") == 0) {
            // Turns the row number into a flat offset. For example, row 2 with 10 columns gives
            // 20, so code, name and frompjp come from positions 23, 24 and 20.
            index *= gFirstHeaderValues.size();
            SharedPreferences pref = getSharedPreferences("com.lordalix.hlife" + ".app", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // svPJPVisitMenu.addDataToServer reads these three keys when it builds its upload.
            editor.putString("dooutletcode", gFirstValues.get(3 + index));
            editor.putString("dooutletname", gFirstValues.get(4 + index));
            editor.putString("frompjp", gFirstValues.get(0 + index));
            editor.commit();
            Intent iout = new Intent(svSelectDealer.this, svCaptureGPSData.class);
            iout.putExtra("TargetView", "DEALERVISIT");
            startActivity(iout);
            finish();
            return;
        }
    }

    /**
     * Sends remarks and an approval status for one attendance entry, keyed by validateid. The id
     * is read at offset 15 from gIndex. On success it counts the entry in gProcessed and marks
     * gFirstValues at gIndex as "DONE".
     */
    private void updateAttendance(final int pIndex, final String pApprove, final String pRemarks) {
        final ProgressDialog progress = new ProgressDialog(mCurrentActivity);
        progress.setIndeterminate(true);
        progress.setMessage("Approving..");
        progress.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    int index = gIndex;
                    String attendanceid = gFirstValues.get(15 + index);
                    List<String> listData = new ArrayList<String>();
                    ArrayList<String> messages = new ArrayList<String>();
                    List<String> headerData = new ArrayList<String>();
                    svUtilities.getDay();
                    svUtilities.getMonth();
                    listData.add(pRemarks);
                    headerData.add("roremarks");
                    listData.add(pApprove);
                    headerData.add("rostatus");
                    int val;
                    svGoogleTokenServer dbServer = new svGoogleTokenServer(mCurrentActivity, mMessenger);
                    String filter = "validateid=" + attendanceid;
                    val = dbServer.updateDataOnServer(svServerPaths.ATTENDANCE_VALIDATE, filter, headerData, listData, messages);
                    if (val == 1) {
                        gProcessed++;
                        index += 0;
                        gFirstValues.set(index, "DONE");
                        progress.dismiss();
                        sendhandlerMessage(27, "");
                    } else {
                        progress.dismiss();
                        sendhandlerMessage(1, "Unable to Process Attendance.");
                    }
                } catch (Exception e) {
                    progress.dismiss();
                    sendhandlerMessage(eDialogBoxMessage, "Unable to load data.Poor connectivity.");
                }
            }
        }).start();
    }

    protected void showPending(String pSearchFor) {
        mHTMLBSTables.reset();
        if (gFirstHeaderValues.size() == 0) {
            finish();
            return;
        }
        // Integer division gives the number of whole rows; an empty header list has already closed
        // the screen above.
        int size = gFirstValues.size() / gFirstHeaderValues.size();
        svHTMLBSTable table = mHTMLBSTables.addNewBLock("LeadsTable");
        try {
            String values[] = new String[size];
            int index = 0;
            for (int loopCounter = 0; loopCounter < size; loopCounter++, index +=
                    gFirstHeaderValues.size()) {
                // Column 7 is matched against the search text ignoring case; rows that do not
                // match leave a null label in values.
                String value = gFirstValues.get(index + 7);
                if (pSearchFor.length() == 0 || value.toUpperCase().contains(pSearchFor.toUpperCase()))
                    values[loopCounter] = gFirstValues.get(3 + index) + "-" +
                            gFirstValues.get(4 + index);
            }
            table.addContainer();
            table.createCard("border border-warning");
            table.openCardSection("card-header bg-warning font-weight-bold");
            table.addSpan("PJP For the Day", "float-left");
            table.closeCardSection();
            table.openCardSection("card-body");
            // After the loop, index equals gFirstValues.size(), so every control shares that
            // suffix. For example, 4 rows of 10 columns give tags like "Start:40" and
            // "Remarks:40".
            table.addRadioList("", " bg-success ", "float-left", "callRadio", "RadioAction" + ":" + index, "fa fa-tasks", values);
            table.closeCardSection();
            table.addButtonInterface("Start PJP Visit", "btn btn-success", "float-left", "callCustom1", "Start" + ":" + index, "fa fa-check");
            table.addParageaph();
            table.addParageaph();
            table.openCardSection("card-footer");
            table.addTextBox("Reason For Non PJP Visit", 3, "", "callEdit", "Remarks" + ":" + index);
            table.addButtonInterface("Exception(Non PJP)", "btn btn-danger", "float-left", "callCustom1", "Exception" + ":" + index, "fa fa-ban");
            table.closeCardSection();
            table.closeCard();
            table.closeContainer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String html = table.getHTML();
        gIndex = -1;
        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, html);
    }
}

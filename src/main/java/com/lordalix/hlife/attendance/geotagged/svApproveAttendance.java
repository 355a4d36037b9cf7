/*
 * Shows a supervisor their geotagged attendance entries still marked "RO Pending", one at a time,
 * and sends each approve or reject decision to the server. onCreate builds the query from a stored
 * code and starts the inherited loading. Loaded rows arrive as one flat list, gFirstValues, with
 * gFirstHeaderValues.size() entries per row. showPending renders the first unprocessed row that
 * matches the search as an HTML card whose Approve and Reject buttons carry that row's offset.
 * processInsideCustom1 receives those actions, and updateAttendance writes remarks and status on a
 * background thread, then marks the row so later renders skip it.
 */
package com.lordalix.hlife.attendance.geotagged;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLBSTable;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svApproveAttendance  extends svReportsInputTemplate {

    /**
     * Start offset of the row being acted on in gFirstValues, not a row number; set by
     * processInsideCustom1 and read by the worker thread in updateAttendance.
     */
    private int gIndex;
    /**
     * Count of rows successfully updated since onCreate; showPending leaves the screen once it
     * equals the number of loaded rows.
     */
    private int gProcessed;
    /**
     * Kept as the Context for dialogs, intents and server calls, including from the worker thread.
     */
    svApproveAttendance mCurrentActivity;

    @Override
    public void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity=this;
        gSilentMode=true;
        gProcessed=0;
        TextView lHeader=(TextView)findViewById(R.id.txtHeader);
        lHeader.setVisibility(View.GONE);
        SharedPreferences prefs = mCurrentActivity.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        // If no code was saved, the literal "error" goes into the query, and the server is asked
        // for that id.
        String code = prefs.getString("code", "error");
        // Selects only rows for this code whose status is still "RO Pending", with the status
        // quoted inside the query string.
        gFirstQuery="roid="+code+" and rostatus=\"RO Pending\"";
        gFirstComboUrl= svServerPaths.ATTENDANCE_VALIDATE;
        gCacheFileName="";
        startFirstLoading();
    }


    @Override
    protected void firstLoadCompleted() {
        // The first render uses an empty search, so no row is filtered out by text.
        showPending("");
    }



    @Override
    protected void searchTextChanged(String pKeyword) {
        showPending(pKeyword);
    }

    protected  void showPending(String pSearch)
    {
        // Clears earlier blocks so each call rebuilds the page from scratch rather than appending
        // to the previous card.
        mHTMLBSTables.reset();
        // With no columns there is nothing to show; the early return also prevents the division by
        // zero below.
        if(gFirstHeaderValues.size()==0)
        {
            Intent intent=new Intent(mCurrentActivity, svMainTabbedActivty.class);
            startActivity(intent);
            finish();
            return;
        }
        // Rows are fixed-width slices of the flat list: for example, 78 values with 26 columns
        // gives 3 records.
        int lNoOfRecords=gFirstValues.size()/gFirstHeaderValues.size();
        if(lNoOfRecords==gProcessed)
        {
            Intent intent=new Intent(mCurrentActivity, svMainTabbedActivty.class);
            startActivity(intent);
            finish();
            return;
        }

        svHTMLBSTable lHTMLBSTable=mHTMLBSTables.addNewBLock("LeadsTable");
        int lIndex=0;
        int lOffset=0;
        int lNoOfFields=gFirstHeaderValues.size();
        int lVal=0;
        try {
            // Show only the first pending entry that matches the search text
            for (lOffset = 0; lIndex < lNoOfRecords; lIndex++, lOffset += lNoOfFields) {
                // The offset advances by the column count, so the third row starts at 2*26=52. The
                // check ignores case, so it also matches the "DONE" written by updateAttendance.
                if (gFirstValues.get(lOffset + 0).compareToIgnoreCase("Done") == 0) {
                    continue;
                }

                {

                    String lTimeStamp = gFirstValues.get(lOffset + 7);
                    // The search text is matched against the raw column 7 value, not against the
                    // formatted date shown in the header.
                    if (pSearch.length() != 0)
                        if (lTimeStamp.toUpperCase().contains(pSearch.toUpperCase()) == false)
                            continue;
                    {
                        lHTMLBSTable.addContainer();
                        lHTMLBSTable.createCard("border border-warning");
                        lHTMLBSTable.openCardSection("card-header bg-warning font-weight-bold");
                        String lDate = svUtilities.getDateFromLongDate(gFirstValues.get(lOffset + 7));
                        lHTMLBSTable
                                .addSpan("" + TextUtils.htmlEncode(gFirstValues.get(lOffset + 2)) + " : " + TextUtils.htmlEncode(lDate) + "</b>", "float-left");
                        lHTMLBSTable.closeCardSection();

                        lHTMLBSTable.openCardSection("card-body");
                        // The thumbnail comes from column 24 and the location from column 25; a
                        // row with fewer columns throws here and is handled by the catch below.
                        lHTMLBSTable.addImageThumbNail(gFirstValues.get(lOffset + 24), "w-50", "float-left");
                        lHTMLBSTable.addLocation(gFirstValues.get(lOffset + 25), "w-50", "float-right");
                        String lRemarks = gFirstValues.get(lOffset + 9);
                        lRemarks=lRemarks.replace("NoDemo :","");

                        svHTMLTable lHTMLTable = new svHTMLTable(true, "table table-striped table-bordered");
                        lHTMLTable.createRowWhite();
                        lHTMLTable.addViewB("Time");
                        lHTMLTable.addView(TextUtils.htmlEncode(gFirstValues.get(lOffset + 23)));
                        lHTMLTable.addRow();
                        lHTMLTable.createRowWhite();
                        lHTMLTable.addViewB("Status");
                        lHTMLTable.addView(TextUtils.htmlEncode(gFirstValues.get(lOffset + 11)));
                        lHTMLTable.addRow();
                        lHTMLTable.createRowWhite();
                        lHTMLTable.addViewB("Remarks");
                        lHTMLTable.addView(TextUtils.htmlEncode(lRemarks));
                        lHTMLTable.addRow();

                        String lLocationString = gFirstValues.get(lOffset + 25);
                        String[] lTokens = lLocationString.split(",");
                        String lAddress = "";
                        if(lTokens.length>3){
                            // Address is everything after the third comma-separated token
                            lVal=lLocationString.indexOf(lTokens[2]);
                            lVal=lVal+lTokens[2].length();
                            lVal=lVal+1;
                            // For example, "1.2,3.4,x,Main St,City" splits into 5 tokens, and "x"
                            // is found at 8. That gives 8+1+1=10, so the address is "Main St,City"
                            // with its commas kept.
                            lAddress = lLocationString.substring(lVal, lLocationString.length());
                            lHTMLTable.createRowWhite();
                            lHTMLTable.addViewB("Address");
                            lHTMLTable.addView(TextUtils.htmlEncode(lAddress));
                            lHTMLTable.addRow();
                        }

                        lHTMLTable.closetable();
                        lHTMLBSTable.addHTML(lHTMLTable.getData());
                        // The box id embeds the row offset so processInsideCustom1 can read this
                        // row's remarks back with the same "Remarks:" + offset key.
                        lHTMLBSTable.addTextBox("Remarks", 3, "", "callEdit", "Remarks:" + lOffset);

                        lHTMLBSTable.closeCardSection();

                        lHTMLBSTable.openCardSection("card-footer");
                        // Both buttons send "Action:offset" strings to callCustom1, which
                        // processInsideCustom1 splits on the colon.
                        lHTMLBSTable.addButtonInterface("Approve", "btn btn-success", "float-left", "callCustom1", "Approve:" + lOffset,"fa fa-check");
                        lHTMLBSTable.addButtonInterface("Reject", "btn btn-danger", "float-right", "callCustom1", "Reject:" + lOffset,"fa fa-ban");

                        lHTMLBSTable.closeCardSection();
                        lHTMLBSTable.closeCard();
                        lHTMLBSTable.closeContainer();
                        // Stops after the first matching row, so only one entry is on screen at a
                        // time.
                        break;


                    }

                }
            }

        } catch (Exception e) {
            // Any exception is only printed, and the page still loads with whatever blocks were
            // added before it.
            e.printStackTrace();
        }

         // Added on every render, outside the card. The dummy 0 gives the action string the two
         // parts processInsideCustom1 requires.
         lHTMLBSTable.addButtonInterface("Logout", "btn btn-warning", "float-right", "callCustom1", "Logout:" + 0, "fa fa-ban");
        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true,lHTMLBSTable.getHTML());
    }


    @Override
    protected void processInsideCustom1(String pActionName)
    {
        sendhandlerMessage(27, "");
        String[] lNamesStringArray = pActionName.split(":");
        // Actions without a colon-separated offset are ignored.
        if(lNamesStringArray.length<2) return;
        gIndex=svUtils.toINT(lNamesStringArray[1]);
        String lRemarks=getEditBoxValue("Remarks:"+gIndex);


        if(lNamesStringArray[0].compareToIgnoreCase("Logout")==0){
            svUtils.logoutFromSystem(mCurrentActivity);
            svUtils.loadLogin(mCurrentActivity,"Logout");
            finish();
        }else if (lNamesStringArray[0].compareToIgnoreCase("Approve") == 0) {
            // Any non-empty remarks are sent as typed; otherwise "Approved" is used as the remark.
            if (lRemarks != null && lRemarks.length() > 0)
                updateAttendance(gIndex, "Approved", lRemarks);
            else
                updateAttendance(gIndex, "Approved", "Approved");
            return;
        } else  if (lNamesStringArray[0].compareToIgnoreCase("Reject") == 0) {
            // Rejecting needs remarks that are not blank after trimming; the dialog names the row
            // by its formatted column 7 date.
            if(lRemarks==null || lRemarks.trim().length()==0)
            {
                sendhandlerMessage(eDialogBoxMessage,"Remarks Missing for "+svUtilities.getDateFromLongDate(gFirstValues.get(gIndex+7)));
                return;
            }
        }
        // Only a Reject with remarks gets here, because Approve returns and Logout does not match.
        if (lNamesStringArray[0].compareToIgnoreCase("Reject") == 0) {

            updateAttendance(gIndex, "Reject", lRemarks);
        }
    }

    private void updateAttendance(final int pIndex, final String pOption, final String pRemarks) {
        final ProgressDialog progressDialog;
        progressDialog  = new ProgressDialog(mCurrentActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Approving..");
        progressDialog.show();


        // The server update runs off the UI thread, and results are reported through handler
        // messages.
        final Thread mythread=new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The row offset is read from the gIndex field, which processInsideCustom1
                    // sets just before calling this method.
                    int lIndex=gIndex;
                    // Column 15 holds the id that the update query uses to pick the server row.
                    String lValidateID = gFirstValues.get(lIndex+15);

                    int lUpdateResult = 0;
                    List<String> lValues = new ArrayList<String>();
                    ArrayList<String> lResults = new ArrayList<String>();
                    List<String> lFields=new ArrayList<String>();
                    svUtilities.getDay();
                    svUtilities.getMonth();

                    // Fields and values are parallel lists paired by position: roremarks takes the
                    // remarks and rostatus takes the option.
                    lValues.add(pRemarks);
                    lFields.add("roremarks");
                    lValues.add(pOption);
                    lFields.add("rostatus");

                    svGoogleTokenServer lgt = new svGoogleTokenServer(mCurrentActivity,mMessenger);
                    String lQuery="validateid="+lValidateID;
                    lUpdateResult = lgt.updateDataOnServer(svServerPaths.ATTENDANCE_VALIDATE, lQuery, lFields, lValues, lResults);
                    // Only a result of 1 counts as success; any other value shows the failure
                    // message and leaves the row pending.
                    if (lUpdateResult == 1) {

                        gProcessed++;
                        // Marks column 0 so showPending's case-insensitive "Done" check skips this
                        // row, and raises gProcessed toward the exit condition.
                        gFirstValues.set(lIndex+0,"DONE");
                        progressDialog.dismiss();
                        sendhandlerMessage(27, "");
                        return;
                    } else {
                        progressDialog.dismiss();
                        sendhandlerMessage(1, "Unable to Process Attendance.");
                        return;
                    }
                } catch (Exception e) {
                    // Exceptions, such as network failures during the update, close the dialog and
                    // report poor connectivity; the row stays unmarked.
                    progressDialog.dismiss();
                    sendhandlerMessage(eDialogBoxMessage, "Unable to load data.Poor connectivity.");
                }

            }
        });
        mythread.start();
    }
}

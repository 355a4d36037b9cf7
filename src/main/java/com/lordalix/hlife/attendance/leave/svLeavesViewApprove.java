/*
 * Shows leave applications from a sheet as cards and, in approve mode, lets the user approve or
 * reject each one with remarks. onCreate reads shared preferences, builds the row query and starts
 * the template's first load. When loading completes, showLeads renders the flat value list as
 * HTML, filtered by the search box. Button presses arrive in processInsideCustom1 as
 * "Action:index". That method stores gIndex and gRemarks and calls updateAttendance, whose
 * background thread writes status, history, action date and remarks to the sheet row, marks the
 * row "DONE" locally and re-renders on the main thread.
 */
package com.lordalix.hlife.attendance.leave;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLBSTable;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svLeavesViewApprove extends svReportsInputTemplate {

    svLeavesViewApprove mCurrentActivity;
    private int gProcessed;
    private int gIndex;
    private String gRemarks;
    private String gCurrentMode;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        gProcessed=0;
        ((TextView) findViewById(R.id.txtHeader)).setVisibility(View.GONE);
        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",
                Context.MODE_PRIVATE);
        String usercode = prefs.getString("code", "error");
        String markType=prefs.getString("MarkType","error");
        String atturl=prefs.getString("sheetinurl","");
        String rrstatus=prefs.getString("rrstatus","");
        if(markType.compareToIgnoreCase("MarkOut")==0)
        {
            atturl=prefs.getString("sheetouturl","");
        }
        gCurrentMode=prefs.getString("CurrentMode","");
        String mode = prefs.getString("type", "error");
        // HO users see every row whose column K is 'Applied', and other users only rows whose
        // column F equals their code; in "view" status the 'Applied' filter is dropped.
        if (mode.compareToIgnoreCase("HO") == 0) {
            gFirstQuery = "Select * where K='Applied'";

            if(rrstatus.compareToIgnoreCase("view")==0) {
                gFirstQuery = "Select * ";
            }
        } else {
            gFirstQuery = "Select * where F="+usercode+" and K='Applied'";
            if(rrstatus.compareToIgnoreCase("view")==0) {
                gFirstQuery = "Select * where F="+usercode;
            }
        }

        gFirstComboUrl=svServerPaths.APP_REGULARIZE_APPLYLEAVE_NURL;
        gCacheFileName="";
        addSearchBox();
        startFirstLoadingQ();
    }

    @Override
    protected void firstLoadCompleted() {
        showLeads("");
    }

    @Override
    protected void searchTextChanged(String searchstr) {
        showLeads(searchstr);
    }

    protected void showLeads(String searchStr) {
        String rrstatus=getSharedPreferences("com.lordalix.hlife.app",
             Context.MODE_PRIVATE).getString("rrstatus","");

        mHTMLBSTables.reset();
        if(gFirstHeaderValues.size()==0){
            sendhandlerMessage(eDialogBoxMessage,"No Data Found");
            return;
        }

        // Integer division gives the row count, e.g. 90 values under 18 headers give 5 rows; with
        // gProcessed at zero as set in onCreate, a result with headers but no rows sends the user
        // to login and closes the screen.
        int rows=gFirstValues.size()/gFirstHeaderValues.size();
        if(rows==gProcessed){
            svUtils.loadLogin(mCurrentActivity,"Completed. Login Again");
            finish();
            return;
        }

        svHTMLBSTable mBSTable = mHTMLBSTables.addNewBLock("LeadsTable");

        gCurrentMode.compareToIgnoreCase("Album");

        // gFirstValues is a flat list; each row spans gFirstHeaderValues.size() entries
        int index=0;

        for (int i = 0; i < rows; i++) {
            try {
                // Rows whose first cell was set to "DONE" after a successful update are skipped
                // here, since the comparison ignores case.
                if (gFirstValues.get(index).compareToIgnoreCase("Done") == 0) {
                    index+=gFirstHeaderValues.size();
                    continue;
                }

                String str="";

                // Field offsets are relative to the row start, so with 18 headers the third row
                // starts at 36: code at 36, name at 38, remarks at 44, status at 46 and type at
                // 49.
                String code=gFirstValues.get(index);
                String empname = gFirstValues.get(index+2);
                String remarks = gFirstValues.get(index+8);
                String status=gFirstValues.get(index+10);
                String type=gFirstValues.get(index+13); //type

                {
                    String matchstr = code + " " + empname + " " + remarks + " " + status+ " " + type;
                    // The search is a case-insensitive substring test over code, name, remarks,
                    // status and type joined by spaces, so "sick" matches a type of "Sick Leave";
                    // an empty search keeps every row.
                    if (searchStr.length()!=0 && (matchstr.toUpperCase().contains(searchStr.toUpperCase()) == false)) {
                        index+=gFirstHeaderValues.size();
                        continue;
                    }
                }

                mBSTable.addContainer();
                mBSTable.createCard("border border-warning");

                mBSTable.openCardSection("card-header bg-warning font-weight-bold");
                str=TextUtils.htmlEncode(gFirstValues.get(index+2))+"("+TextUtils.htmlEncode(gFirstValues.get(index+0))+")</b>";
                mBSTable.addSpan( str,"float-left");

                mBSTable.closeCardSection();
                mBSTable.openCardSection("card-body");

                svHTMLTable cardTable=new svHTMLTable(true,"table table-striped table-bordered");
                // Reading offset 17 requires at least 18 columns per row; a shorter row throws,
                // and the catch below stops the loop.
                cardTable.createAndAddRowData("UIN",TextUtils.htmlEncode(gFirstValues.get(index+1)),"HOID",TextUtils.htmlEncode(gFirstValues.get(index+17)));
                cardTable.createAndAddRowData("Type",TextUtils.htmlEncode(gFirstValues.get(index+13)),"Days",TextUtils.htmlEncode(gFirstValues.get(index+9)));
                cardTable.createAndAddRowData("Start Date",TextUtils.htmlEncode(gFirstValues.get(index+6)),3);
                cardTable.createAndAddRowData("End Date",TextUtils.htmlEncode(gFirstValues.get(index+7)),3);
                cardTable.createAndAddRowData("Remarks",TextUtils.htmlEncode(gFirstValues.get(index+8)),3);
                cardTable.createAndAddRowData("Status",TextUtils.htmlEncode(gFirstValues.get(index+10)),3);
                cardTable.closetable();
                mBSTable.addHTML(cardTable.getData());

                if(rrstatus.compareToIgnoreCase("approve")==0) {
                    // The box id "Remarks:<index>" is the key processInsideCustom1 uses to read
                    // the typed remarks back for the same row.
                    mBSTable.addTextBox("Remarks", 3, "", "callEdit", "Remarks:" + index);
                }
                mBSTable.closeCardSection();

                if(rrstatus.compareToIgnoreCase("approve")==0) {
                    mBSTable.openCardSection("card-footer");
                    // Each button passes "Action:<index>", which processInsideCustom1 splits on
                    // ':' into the action name and the row's start offset.
                    mBSTable.addButtonInterface("Approve", "btn btn-success", "float-left", "callCustom1", "Approve:" + index, "fa fa-check");
                    mBSTable.addButtonInterface("Reject", "btn btn-danger", "float-right", "callCustom1", "Reject:" + index, "fa fa-ban");
                    mBSTable.closeCardSection();
                }
                mBSTable.closeCard();

                mBSTable.closeContainer();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }

            index+=gFirstHeaderValues.size();
        }

        // The index in "GoBack:0" only satisfies the two-part check in processInsideCustom1.
        mBSTable.addButtonInterface("Back","btn btn-warning","float-right", "callCustom1","GoBack:0","fa fa-ban");

        loadDataHTMLWithInterfaceCSS(mCurrentActivity,true,mBSTable.getHTML());
    }

    @Override
    protected void processInsideCustom1(String inputStr) {
        String[] mValues = inputStr.split(":");
        // Strings without a ':' separator are ignored.
        if (mValues.length < 2) {
            return;
        }

        int index = svUtils.toINT(mValues[1]);
        gIndex = index;

        // Remarks are read before the action is known, so even GoBack looks up the box
        // "Remarks:0".
        gRemarks = getEditBoxValue("Remarks:" + index);

        if(mValues[0].compareToIgnoreCase("GoBack")==0){
            finish();
            return;
        }

        // Rejection needs non-blank remarks, while approval goes ahead with empty or missing
        // remarks.
        if(mValues[0].compareToIgnoreCase("Reject")==0){
            if(gRemarks==null || gRemarks.trim().length()==0){
                sendhandlerMessage(eDialogBoxMessage, "Remarks Missing for Rejection" + " Attendance for " + gFirstValues.get(index+10));
                return;
            }
        }

        if(mValues[0].compareToIgnoreCase("Reject")==0) {
            updateAttendance(index,"Rejected Level 1",gRemarks);
        }

        if(mValues[0].compareToIgnoreCase("Approve")==0) {
            updateAttendance(index,"Approved Level 1",gRemarks);
        }

        return;
    }

    /**
     * The worker thread reads the fields gIndex and gRemarks instead of the index and remarks
     * arguments, so processInsideCustom1 must set both before calling.
     */
    private void updateAttendance(int index,String pStatus,String remarks) {
        final ProgressDialog progressDialog = new ProgressDialog(mCurrentActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Approving..");
        progressDialog.show();

        Thread updateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String t = gFirstValues.get(gIndex+0);
                    // The row number comes from the column whose header is "rowno", found by name
                    // rather than by a fixed offset.
                    int i=svUtils.getHeaderIndex("rowno", gFirstHeaderValues);
                    // sheet row numbers are 1-based
                    int rno=svUtils.toINT(gFirstValues.get(gIndex+i));
                    // A stored rowno of 5 is sent as 4.
                    rno-=1;

                    // keys and mValues are parallel lists: the value at each position updates the
                    // column named at the same position in keys.
                    List<String> mValues=new ArrayList<>();
                    List<String> keyvalues=new ArrayList<>();
                    List<String> keys=new ArrayList<>();

                    mValues.add(pStatus);
                    keys.add("status");

                    // History appends the new status on a new line after the existing text at
                    // offset 14.
                    mValues.add(gFirstValues.get(gIndex+14)+"\n"+pStatus+" Level 1");
                    keys.add("history");

                    String mdatenow= svUtilities.getFormattedDate();
                    mValues.add(mdatenow);
                    keys.add("actiondate");

                    mValues.add(gRemarks);
                    keys.add("approvalremarks");

                    SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",
                            Context.MODE_PRIVATE);
                    svGoogleTokenServer mGToken=new svGoogleTokenServer(mCurrentActivity,mMessenger);
                    // Only a return value of 1 is treated as success; any other value or any
                    // exception shows the same error dialog.
                    int updatestatus = mGToken.updateDataOnServerv4(svServerPaths.APP_REGULARIZE_APPLYLEAVE_NURL, rno, keys, mValues, null,"data");
                    if (updatestatus == 1) {
                        // Marking the row's first cell makes the next showLeads skip this
                        // application.
                        gFirstValues.set(gIndex,"DONE");
                        progressDialog.dismiss();
                        // The card list is rebuilt through a Handler on the main looper because
                        // Android views may only be changed on the UI thread.
                        Handler handler = new Handler(mCurrentActivity.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                firstLoadCompleted();
                            }
                        });
                    } else {
                        progressDialog.dismiss();
                        sendhandlerMessage(eDialogBoxMessage, "Error: Unable to approve");
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    sendhandlerMessage(eDialogBoxMessage, "Error: Unable to approve");
                }
            }
        });
        updateThread.start();
    }
}

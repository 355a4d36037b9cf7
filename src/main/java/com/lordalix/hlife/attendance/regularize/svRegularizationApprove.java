/*
 * Shows the signed-in user's pending attendance regularization requests as HTML cards and lets the
 * user approve or reject each one. After the template's first load fills gFirstValues, showPending
 * walks it as fixed-width records and builds a card per request, adding a remarks box and
 * Approve/Reject buttons to pending ones. A button press reaches processInsideCustom1, which
 * stores the record offset and remarks in fields and opens a yes/no dialog. yesPressed then writes
 * status, history, time and remarks to the server row on a background thread and redraws the list
 * on the main thread.
 */
package com.lordalix.hlife.attendance.regularize;

import android.app.ProgressDialog;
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

public class svRegularizationApprove extends svReportsInputTemplate
{
    /**
     * Kept as the Context for dialogs and the server client, and so the anonymous Runnables in
     * yesPressed can reach the activity.
     */
    svRegularizationApprove mCurrentActivity;

    /**
     * Start offset of the chosen record in gFirstValues, not a row count. processInsideCustom1
     * sets it from the button id and yesPressed reads it later, so it must not change between the
     * two; showPending resets it to -1.
     */
    private  int gIndex;
    private boolean gEnableEdit;
    /**
     * Remarks typed for the chosen record, captured in processInsideCustom1 before the
     * confirmation dialog so yesPressed can send them.
     */
    private String gRemarks;
    private int gProcessed;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        gSilentMode=true;
        gProcessed=0;

        // Both values fall back to "error" when nothing is stored under "code" or "type".
        SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String string_userid = pref.getString("code", "error");
        String string_usertype=pref.getString("type","error");

        TextView txtViewHeader=(TextView) findViewById(R.id.txtHeader);
        txtViewHeader.setVisibility(View.GONE);

        gEnableEdit=true;
        gFirstQuery ="uin="+string_userid;
        // This second assignment replaces the first, so the query selects rows whose column E is
        // the user's code and whose column P is 'Pending'.
        gFirstQuery ="Select * where E="+string_userid+" AND P='Pending'";

        gFirstComboUrl = svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL;
        // An empty cache file name is passed so the template gets no file name to cache the loaded
        // data under.
        gCacheFileName="";

        addSearchBox("View Regularization",4);

        startFirstLoadingQ();
    }



    protected void firstLoadCompleted()
    {
        // An empty string is passed, so the whole list is rebuilt; this is also how the list is
        // redrawn after a successful update.
        showPending("");
    }

    protected void searchTextChanged(String pText) {
        String pName=  pText.toUpperCase();
        // The uppercased text is handed on, but the row filter in showPending compares against
        // gSearchString.
        showPending(pName);
    }

    protected void showPending(String pSearchString) {
        int i;


        final ProgressDialog pd = new ProgressDialog(mCurrentActivity);
        pd.setIndeterminate(true);
        pd.setMessage("Loading..");
        pd.show();


        //start creating the HTML Bs Table
        mHTMLBSTables.reset();

        // With no header row there is no record width, and the division below would throw, so the
        // dialog is closed and nothing is rendered.
        if (gFirstHeaderValues.size() == 0) { pd.dismiss(); return; }

        svHTMLBSTable mBSHTMlTable = mHTMLBSTables.addNewBLock("LeadsTable");

        try {

            // gFirstValues is one flat list of records, each gFirstHeaderValues.size() values
            // wide. With 18 headers and 40 values this gives 2 records, and the 4 leftover values
            // are ignored by integer division; fInc1Header then steps 0, 18.
            int numentries = gFirstValues.size() / gFirstHeaderValues.size();

            int fInc1Header = 0;
            for (i = 0; i < numentries; i++, fInc1Header += gFirstHeaderValues.size()) {


                // Records whose first column reads "Done" in any case are skipped. yesPressed
                // writes "DONE" there after a successful update, which hides the handled request
                // on redraw.
                if (gFirstValues.get(fInc1Header+ 0).compareToIgnoreCase("Done")==0) continue;

                // Columns 1, 2, 3, 5, 13, 15 and 16 are joined (a space only after column 1) and
                // matched case-insensitively as a substring. For example, a search of "late" keeps
                // a record whose reason is "Late arrival".
                if (gSearchString.length() > 0 && !(gFirstValues.get(fInc1Header+ 1) + " " +
                        gFirstValues.get(fInc1Header+ 2) +
                        gFirstValues.get(fInc1Header+ 3) +
                        gFirstValues.get(fInc1Header+ 5) +
                        gFirstValues.get(fInc1Header+ 13) +
                        gFirstValues.get(fInc1Header+ 15) +
                        gFirstValues.get(fInc1Header+ 16))
                        .toUpperCase().contains(gSearchString.toUpperCase()))
                    continue;

                mBSHTMlTable.createCard("border border-warning");
                mBSHTMlTable.openCardSection("card-header bg-warning font-weight-bold");

                mBSHTMlTable.addSpan("Regularization for " + escapeHtml(gFirstValues.get(fInc1Header+ 2)) + " on " + escapeHtml(gFirstValues.get(fInc1Header+ 6)), "float-left");
                mBSHTMlTable.closeCardSection();
                mBSHTMlTable.openCardSection("card-body");

                String workingYesNo = gFirstValues.get(fInc1Header+ 4);

                svHTMLTable mHTMLTable = new svHTMLTable(true,"table table-striped table-bordered");

                mHTMLTable.createAndAddRowData("Type", escapeHtml(gFirstValues.get(fInc1Header+5)), 3);
                // The type decides which times are shown: "Only Mark In" shows column 7, "Only
                // Mark Out" shows column 9, the combined type shows both, and any other type shows
                // neither.
                if (gFirstValues.get(fInc1Header+5).compareToIgnoreCase("Only Mark In")==0)
                {
                    mHTMLTable.createAndAddRowData("In Time", escapeHtml(gFirstValues.get(fInc1Header+7)), 3);
                }
                else if (gFirstValues.get(fInc1Header+5).compareToIgnoreCase("Only Mark Out")==0)
                {
                    mHTMLTable.createAndAddRowData("Out Time", escapeHtml(gFirstValues.get(fInc1Header+9)), 3);
                }
                else if (gFirstValues.get(fInc1Header+5).compareToIgnoreCase("Mark In and Mark Out")==0)
                {
                    mHTMLTable.createAndAddRowData("In Time", escapeHtml(gFirstValues.get(fInc1Header+7)), 3);
                    mHTMLTable.createAndAddRowData("Out Time", escapeHtml(gFirstValues.get(fInc1Header+9)), 3);
                }
                mHTMLTable.createAndAddRowData("Reason", escapeHtml(gFirstValues.get(fInc1Header+13)), 3);
                mHTMLTable.createAndAddRowData("Remarks", escapeHtml(gFirstValues.get(fInc1Header+14)), 3);
                mHTMLTable.createAndAddRowData("Status", escapeHtml(gFirstValues.get(fInc1Header+15)), 3);

                mHTMLTable.closetable();
                mBSHTMlTable.addHTML(mHTMLTable.getData());

                // When column 4 equals column 1, ignoring case, editing is turned off for this
                // record, so no remarks box or buttons are added.
                if (gFirstValues.get(fInc1Header+4).compareToIgnoreCase(gFirstValues.get(fInc1Header+1))==0)
                    gEnableEdit =  false;
                else
                    gEnableEdit = true;

                // Only records with status "Pending" in column 15 get a remarks box and
                // Approve/Reject buttons.
                if (gEnableEdit==true&&gFirstValues.get(fInc1Header+15).compareToIgnoreCase("Pending")==0)
                {
                    // Each id ends with the record's start offset, so a press tells
                    // processInsideCustom1 which record to act on, and the remarks box for that
                    // record can be found under the same suffix.
                    mBSHTMlTable.addTextBox("Remarks", 3, "", "callEdit", "Remarks:" + fInc1Header);
                    mBSHTMlTable.addButtonInterface("Approve", "btn btn-success", "float-left", "callCustom1", "Approve:" + fInc1Header, "fa fa-check");
                    mBSHTMlTable.addButtonInterface("Reject", "btn btn-danger", "float-right", "callCustom1", "Reject:" + fInc1Header, "fa fa-ban");
                }


                mBSHTMlTable.addHTML("<br><br><br><br>");
                mBSHTMlTable.closeCard();
                mBSHTMlTable.closeContainer();


            }//end of each row
            pd.dismiss();
        }
        catch (Exception E)
        { pd.dismiss(); E.printStackTrace();}

        String htmlcode = mBSHTMlTable.getHTML();

        gIndex=-1;
        loadDataHTMLWithInterfaceCSS(mCurrentActivity,true,  htmlcode);
    }


    /**
     * p1 looks like "Approve:36"; input without a colon part is ignored.
     */
    protected void processInsideCustom1(String p1) {

        String[] pieces = p1.split(":");
        if (pieces.length<2) return;



        gIndex = svUtils.toINT(pieces[1]);


        // Remarks are read before the action is checked, so they are ready for yesPressed even
        // after a dialog.
        gRemarks=getEditBoxValue("Remarks:"+gIndex);

        if (pieces[0].compareToIgnoreCase("GoBack") == 0)
        {   finish();return;        }


        if (pieces[0].compareToIgnoreCase("Reject") == 0) {

            // Rejection needs non-blank remarks; approval does not. Column 10 of the record names
            // the request in the message.
            if (gRemarks==null||gRemarks.trim().length()==0)
            { sendhandlerMessage(eDialogBoxMessage,"Remarks Missing for Rejection Attendance for "+gFirstValues.get(gIndex+10)); return;}

        }

        if (pieces[0].compareToIgnoreCase("Reject") == 0) {
            // The text passed here is written to the server as the new status if the user
            // confirms.
            processSales(gIndex,"Rejected Level 1");

        }
        if (pieces[0].compareToIgnoreCase("Approve") == 0) {

            processSales(gIndex,"Approved Level 1");

        }
    }

    protected void processInsideCustom2(String p1) {

    }

    /**
     * Escapes the HTML special characters so sheet values show as text in the cards; null passes
     * through unchanged.
     */
    private static String escapeHtml(String pValue)
    {
        return pValue == null ? null : TextUtils.htmlEncode(pValue);
    }

    private void processSales(int pIndex,String pName )
    {
        // pName goes into the question and is passed to the dialog, along with the status text
        // such as "Approved Level 1".
        dialogBoxYesNo(mCurrentActivity,"Are you Sure you want to "+pName+" this ?",pName);

    }

    protected void yesPressed(final String pName)
    {

        final ProgressDialog pd = new ProgressDialog(mCurrentActivity);
        pd.setIndeterminate(true);
        pd.setMessage("Approving..");
        pd.show();
        // The server call runs off the main thread; the dialog is dismissed on every path.
        Thread t = new Thread(new Runnable() {
            public void run() {

                try {

                    int gStartPos=gIndex+0;

                    String LeadID=gFirstValues.get(gStartPos);

                    // The record's "rowno" value is one-based, so 1 is subtracted; a rowno of "12"
                    // targets row 11.
                    int rownoIndex = svUtils.getHeaderIndex("rowno", gFirstHeaderValues);
                    int row_id_int = svUtils.toINT(gFirstValues.get(rownoIndex + gStartPos))-1;

                    // The two lists run in parallel: each column name in headerWhat is written
                    // with the value at the same index in headerValue.
                    List<String> headerValue = new ArrayList<String>();
                    List<String> headerWhat = new ArrayList<String>();

                    headerValue.add(pName);
                    headerWhat.add("status");


                    // Column 17 holds the earlier history; the new action is appended on a new
                    // line.
                    headerValue.add(gFirstValues.get(gStartPos+17) + "\n" +pName+" Level 1");
                    headerWhat.add("history");

                    headerValue.add(svUtilities.getFormattedDate());
                    headerWhat.add("rotime");

                    headerValue.add(gRemarks);
                    headerWhat.add("approvalremarks");

                    getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    int status = new svGoogleTokenServer(mCurrentActivity, mMessenger).updateDataOnServerv4(svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL, row_id_int, headerWhat, headerValue, null, "data");


                    // A status of 1 means the update succeeded.
                    if (status == 1) {
                        gFirstValues.set(gStartPos, "DONE");
                        pd.dismiss();
                        // The redraw touches the views, so it is posted to the main looper instead
                        // of running on this worker thread.
                        new Handler(mCurrentActivity.getMainLooper()).post(new Runnable() {
                                                                               @Override
                                                                               public void run() {
                                                                                   firstLoadCompleted();
                                                                               }
                                                                           }
                        );
                    } else {
                        pd.dismiss();
                        sendhandlerMessage(1, "Unable to process Attendance.");
                    }

                    pd.dismiss();
                }
                catch (Exception e)
                {
                    pd.dismiss();
                    sendhandlerMessage(eDialogBoxMessage, "Error: Unable to approve");

                }


            }
        });
        t .start();

    }
}

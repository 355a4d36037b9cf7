/*
 * Lists attendance regularization requests tied to the signed-in user as read-only HTML cards.
 * onCreate picks a query from the stored user code and type, and after the template's first load
 * showPending turns the flat gFirstValues list into one card per record, filtered by the search
 * text. Approve/Reject ids routed through processInsideCustom1 open a yes/no dialog, and
 * yesPressed then writes an "Approved" or "Rejected" status to the server on a background thread.
 * The record offset chosen by processInsideCustom1 is carried in gIndex to yesPressed.
 */
package com.lordalix.hlife.attendance.regularize;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLBSTable;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svRegularizationView extends svReportsInputTemplate
{
    svRegularizationView mCurrentActivity;

    /**
     * Start offset of the chosen record in gFirstValues, set from a button id and read by
     * yesPressed; showPending resets it to -1.
     */
    private  int gIndex;
    private boolean gEnableEdit;
    private int gProcessed;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        gSilentMode=true;
        gProcessed=0;

        SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String string_userid = pref.getString("code", "error");
        String string_usertype=pref.getString("type","error");

        TextView txtViewHeader=(TextView) findViewById(R.id.txtHeader);
        txtViewHeader.setVisibility(View.GONE);

        // Set only when the type contains "RRMO"; otherwise it keeps the field default of false.
        if (string_usertype.contains("RRMO")) gEnableEdit=true;


        gFirstQuery ="uin="+string_userid;
        // The second assignment wins: rows whose column B or column E equals the user's code.
        gFirstQuery ="Select * where B="+string_userid+" OR E="+string_userid;

        // An exact "RRMO" type, ignoring case, selects by column AG instead.
        if (string_usertype.compareToIgnoreCase("RRMO")==0)
            gFirstQuery ="Select * where AG="+string_userid;


        gFirstComboUrl = svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL;
        gCacheFileName="";

        addSearchBox("View Regularization",4);

        startFirstLoadingQ();
    }



    protected void firstLoadCompleted()
    {
            // An empty string rebuilds the whole list.
            showPending("");
    }

    protected void searchTextChanged(String pText) {
        String pName=  pText.toUpperCase();
        // The uppercased text is handed on, but the filter in showPending compares against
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

        // No header means no record width, so rendering stops here rather than divide by zero.
        if (gFirstHeaderValues.size() == 0) { pd.dismiss(); return; }

        svHTMLBSTable mBSHTMlTable = mHTMLBSTables.addNewBLock("LeadsTable");

        try {

            // Records are gFirstHeaderValues.size() values wide; 30 headers and 90 values give 3
            // records starting at offsets 0, 30 and 60.
            int numentries = gFirstValues.size() / gFirstHeaderValues.size();

            int fInc1Header = 0;
            for (i = 0; i < numentries; i++, fInc1Header += gFirstHeaderValues.size()) {



                // The same columns as the search text, joined and uppercased, must contain the
                // search string; all records are listed, with no status filter.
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
                // Which times are shown depends on the type in column 5; unknown types show only
                // the common rows below.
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


    protected void processInsideCustom1(String p1) {

        // Ids have the form "Action:offset"; anything without a colon part is ignored.
        String[] pieces = p1.split(":");
        if (pieces.length<2) return;



        gIndex = svUtils.toINT(pieces[1]);



        if (pieces[0].compareToIgnoreCase("GoBack") == 0)
        {   finish();return;        }



        if (pieces[0].compareToIgnoreCase("Reject") == 0) {
            // The short verb is passed on, and yesPressed maps it to the stored status.
            processSales(gIndex,"Reject");

        }
        if (pieces[0].compareToIgnoreCase("Approve") == 0) {

            processSales(gIndex,"Approve");

        }
    }

    protected void processInsideCustom2(String p1) {

    }

    /**
     * Null stays null; any other value gets its HTML special characters escaped before going into
     * the page.
     */
    private static String escapeHtml(String pValue)
    {
        return pValue == null ? null : TextUtils.htmlEncode(pValue);
    }

    private void processSales(int pIndex,String pName )
    {
        // pName appears in the question and is passed to the dialog.
        dialogBoxYesNo(mCurrentActivity,"Are you Sure you want to "+pName+" this ?",pName);

    }

    protected void yesPressed(final String pName)
    {

        final ProgressDialog pd = new ProgressDialog(mCurrentActivity);
        pd.setIndeterminate(true);
        pd.setMessage("Approving..");
        pd.show();
        // The update runs on a worker thread, and each path dismisses the progress dialog.
        Thread t = new Thread(new Runnable() {
            public void run() {

                try {

                    int gStartPos=gIndex+0;

                    String LeadID=gFirstValues.get(gStartPos);

                    // the last column of each record holds the sheet row number
                    int row_id_int = svUtils.toINT(gFirstValues.get(gFirstHeaderValues.size() + gStartPos - 1))-1;

                    List<String> headerValue = new ArrayList<String>();
                    List<String> headerWhat = new ArrayList<String>();

                    // "Approve" in any case stores "Approved"; any other name stores "Rejected".
                    if (pName.compareToIgnoreCase("Approve")==0)
                    headerValue.add("Approved");
                    else
                    headerValue.add("Rejected");

                    headerWhat.add("status");



                    getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    int status = new svGoogleTokenServer(mCurrentActivity, mMessenger).updateDataOnServerv4(svServerPaths.APP_AUDIT_NEW_URL, row_id_int, headerWhat, headerValue, null, "data");


                    // Status 1 means the server accepted the update; the value is then also
                    // written into the cached record at offset 30 from its start.
                    if (status == 1) {
                        sendhandlerMessage(eDialogBoxMessage,"Processed");
                        gFirstValues.set(gStartPos+30,pName);
                        pd.dismiss();
                        sendhandlerMessage(27,"Processed");
                    } else {
                        pd.dismiss();
                        sendhandlerMessage(eDialogBoxMessage, "Unable to Process.");
                    }
                }
                catch (Exception e)
                {
                    pd.dismiss();
                    sendhandlerMessage(eDialogBoxMessage, "Error: Unable to Process");
                }


            }
        });
        t .start();

    }
}

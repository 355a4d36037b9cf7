/*
 * Builds a screen of attendance cards that can be searched, and lets the user approve or reject
 * each record with remarks. onCreate builds the query and feed URL from stored settings and starts
 * the first load. firstLoadCompleted and searchTextChanged both redraw the list through showLeads.
 * The Approve, Reject and Back buttons send an "Action:index" string to processInsideCustom1. For
 * approve and reject, it calls updateAttendance, which writes to the server on a worker thread.
 * The loaded rows are kept in the flat list gFirstValues, one row after another with
 * gFirstHeaderValues.size() cells each, and the card indices point into that list.
 */
package com.lordalix.hlife.attendance;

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
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class svAttendanceAlbumProcess extends svReportsInputTemplate {

    /**
     * Holds this activity so the worker thread's Runnable and the helper calls can use it as their
     * context.
     */
    svAttendanceAlbumProcess mCurrentActivity ;

    private String gCurrentMode ;

    /**
     * gIndex is the flat start index parsed from the last button action; gProcessed is compared
     * with the row count in showLeads.
     */
    private int gIndex,gProcessed;

   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity=this;

        gProcessed=0;

        TextView rHeaderView =  findViewById(R.id.txtHeader);
        rHeaderView.setVisibility(View.GONE);


        SharedPreferences rSettings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String rCode = rSettings.getString("code", "error");
        String rMarkType = rSettings.getString("MarkType", "error");
        String rAlbumMode = rSettings.getString("AlbumMode", "error");

        String rSheetOutUrl ="";
        String rSheetUrl= rSettings.getString("sheetinurl", "");

        if (rMarkType.compareToIgnoreCase("MarkOut") == 0) {
            rSheetOutUrl= rSettings.getString("sheetouturl", "");
        }

        gCurrentMode = rSettings.getString("CurrentMode", "");

        // Default query lists the submitted records that have the stored code in column B.
        gFirstQuery = "Select * where B=" + rCode + " and S='Submitted'";

        gFirstComboUrl=svServerPaths.APP_ATTENDANCE_NEW_URL;

        // View mode lists today's records for this code instead. It reads from one of four copies
        // of today's sheet rather than the main attendance URL.
        if (rAlbumMode.compareToIgnoreCase("View") == 0) {
            gFirstQuery = "Select * where A=" + rCode + " and D="+ svUtilities.getDay();
            // spread the load over the copies of today's sheet
            Random rand = new Random();
            // nextInt(4) returns 0 to 3, so each of the four copy URLs is picked with equal
            // chance.
            int a = rand.nextInt(4);

            switch (a)
            {
                case 0: gFirstComboUrl=svServerPaths.APP_ATTENDANCE_COPY_TODAY1_URL;
                    break;
                case 1: gFirstComboUrl=svServerPaths.APP_ATTENDANCE_COPY_TODAY2_URL;
                    break;
                case 2: gFirstComboUrl=svServerPaths.APP_ATTENDANCE_COPY_TODAY3_URL;
                    break;
                case 3: gFirstComboUrl=svServerPaths.APP_ATTENDANCE_COPY_TODAY4_URL;
                    break;

                default:
                    gFirstComboUrl=svServerPaths.APP_ATTENDANCE_COPY_TODAY4_URL;
            }

        }

        // Runs after the mode choice, so the '1/private/full' to '2/private/full' path swap
        // applies to both the main URL and the copy URLs.
        gFirstComboUrl=gFirstComboUrl.replace("1/private/full","2/private/full");


        gCacheFileName="";


        addSearchBox();
        startFirstLoadingQ();
    }


    @Override
    protected void firstLoadCompleted() {

        showLeads("");

    }

    @Override
    protected void searchTextChanged( String pSearchString) {


        showLeads(pSearchString);

    }




    /**
     * Rebuilds the whole card page on each call, so a new search or a finished update always
     * starts from an empty block.
     */
    protected void showLeads(String pSearchString) {

        mHTMLBSTables.reset();

        // With no header columns, rows cannot be counted, so the user only gets a dialog.
        if (gFirstHeaderValues.size() == 0)
        {
            sendhandlerMessage(eDialogBoxMessage,"No Data Found");
            return;
        }

        // Integer division gives complete rows only. For example, 37 cells with 18 headers gives 2
        // rows, and the trailing cell is ignored.
        int numrows = gFirstValues.size() / gFirstHeaderValues.size();

        // gProcessed is 0 after onCreate, so an empty result (numrows 0) sends the user back to
        // login and closes this screen.
        if (numrows == gProcessed) {

            svUtils.loadLogin(mCurrentActivity,"Completed. Login Again");
            finish();
            return ;
        }


        int rStart = 0;

        int j = 0;
        int tempindex;

        SharedPreferences rSettings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String rAlbumMode = rSettings.getString("AlbumMode", "error");

        boolean editmode=true;

        svHTMLBSTable rHTMLBSTable =  mHTMLBSTables.addNewBLock("LeadsTable");

        // In Album mode, cards get neither the remarks box nor the approve/reject footer.
        if (gCurrentMode.compareToIgnoreCase("Album") == 0)
        {
            editmode =false;
        }

        int headerSize = gFirstHeaderValues.size();

        tempindex = 0;

        for (int k = 0; k < numrows; k++) {
            try {

                j = 0;

                // Rows marked "DONE" by a successful update are skipped, because the comparison
                // ignores case.
                if (gFirstValues.get(tempindex + 0).compareToIgnoreCase("Done") == 0 )
                {
                    tempindex = tempindex + headerSize;
                    continue;
                }


                // Search text is matched case-insensitively against column 0, the name shown in
                // the card header (column 2), and the status (column 7).
                String searchString=gFirstValues.get(tempindex + 0)+" "+gFirstValues.get(tempindex + 2)+" "+gFirstValues.get(tempindex + 7);

                if (pSearchString.length() != 0 )
                {
                    if (!searchString.toUpperCase().contains(pSearchString.toUpperCase()))
                    {
                        tempindex = tempindex + headerSize;
                        continue;
                    }
                }

                // j is always 0 here, so rStart is the flat index of the row's first cell. For
                // example, with 18 columns, the second row gets 18, which is the index the buttons
                // and remarks box carry.
                rStart = tempindex + j;


                rHTMLBSTable.addContainer();
                rHTMLBSTable.createCard("border border-warning");
                rHTMLBSTable.openCardSection("card-header bg-warning font-weight-bold");
                rHTMLBSTable.addSpan(TextUtils.htmlEncode(gFirstValues.get(tempindex + 2)) +"(" + TextUtils.htmlEncode(gFirstValues.get(tempindex + 0))+ ") : </b>", "float-left");
                rHTMLBSTable.closeCardSection();
                rHTMLBSTable.openCardSection("card-body");


                // The card body shows the image from column 9 and the location from column 13 side
                // by side.
                rHTMLBSTable.addImageThumbNail(gFirstValues.get(tempindex+9),"w-50","float-left");
                rHTMLBSTable.addLocation(gFirstValues.get(tempindex+13),"w-50","float-right");

                String rRemarks="";
                // Removes every "NoDemo :" text from the stored remarks before showing them.
                rRemarks=gFirstValues.get(tempindex+10).replace("NoDemo :","");
                svHTMLTable rRemarkTable= new svHTMLTable(true, "table table-striped table-bordered");

                rRemarkTable.createRowWhite();
                String rFMSparam = gFirstValues.get(tempindex + 5);
                rRemarkTable.addViewB("Time");
                rRemarkTable.addView(TextUtils.htmlEncode(gFirstValues.get(tempindex + 6)));
                rRemarkTable.addRow();

                rRemarkTable.createRowWhite();
                rRemarkTable.addViewB("Status");
                rRemarkTable.addView(TextUtils.htmlEncode(gFirstValues.get(tempindex + 7)));
                rRemarkTable.addRow();

                rRemarkTable.createRowWhite();
                rRemarkTable.addViewB("Remarks");
                rRemarkTable.addView(TextUtils.htmlEncode(rRemarks));
                rRemarkTable.addRow();

                String[] rLocationParam = gFirstValues.get(tempindex + 13).split(",");
                String rAddress =   gFirstValues.get(tempindex + 11);

                rRemarkTable.createRowWhite();
                rRemarkTable.addViewB("Address");
                rRemarkTable.addView(TextUtils.htmlEncode(rAddress));
                rRemarkTable.addRow();

                rRemarkTable.closetable();
                rHTMLBSTable.addHTML(rRemarkTable.getData());

                if (editmode)
                {

                    // The box id "Remarks:" + rStart is what processInsideCustom1 reads back with
                    // getEditBoxValue for the same row.
                    rHTMLBSTable.addTextBox("Remarks",3,"","callEdit", "Remarks:" + rStart);
                }

                rHTMLBSTable.closeCardSection();

                // Approve and Reject buttons appear only when editing is allowed and the stored
                // AlbumMode is "Edit".
                if (editmode==true &&rAlbumMode.compareToIgnoreCase("Edit") == 0)
                {
                    rHTMLBSTable.openCardSection("card-footer");

                    rHTMLBSTable.addButtonInterface("Approve", "btn btn-success", "float-left", "callCustom1", "Approve:" + rStart,"fa fa-check");
                    rHTMLBSTable.addButtonInterface("Reject", "btn btn-danger", "float-right", "callCustom1", "Reject:" + rStart,"fa fa-ban");
                    rHTMLBSTable.closeCardSection();
                }

                rHTMLBSTable.closeCard();


                rHTMLBSTable.closeContainer();

                tempindex = tempindex + headerSize;

            } catch (Exception rex) {

                // A failing row, such as one with fewer than 14 cells, stops the loop. Cards
                // already built and the Back button are still shown.
                rex.printStackTrace();
                break;
            }

        }

        // The Back button is added after the loop, so it appears even when every row was filtered
        // out.
        rHTMLBSTable.addButtonInterface("Back", "btn btn-warning", "float-right", "callCustom1", "GoBack:0","fa fa-ban");


        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true,rHTMLBSTable.getHTML());

    }



    @Override
    protected void processInsideCustom1(String pString)
    {

        // The button argument has the form "Action:flatIndex". Anything without a colon is
        // ignored.
        String[] rParams= pString.split(":");

        if ( rParams.length < 2)
        {
            return ;
        }

        gIndex=svUtils.toINT(rParams[1]);


        // Remarks are read before the action is checked, so GoBack (index 0) also performs this
        // lookup.
        String rRemarks = getEditBoxValue("Remarks:" + gIndex);


        if (rParams[0].compareToIgnoreCase("GoBack") == 0)
        {

            finish();
            return;
        }



        if (rParams[0].compareToIgnoreCase("Reject") == 0)
        {
            // A rejection needs non-blank remarks. The dialog names the record using the value in
            // column 10 of that row.
            if (rRemarks==null||rRemarks.trim().length()==0)
            {
                sendhandlerMessage(eDialogBoxMessage,"Remarks Missing for Rejection Attendance for " + gFirstValues.get(gIndex + 10));
                return;
            }
        }


        if (rParams[0].compareToIgnoreCase("Reject") == 0)
        {
            // Status code 17 becomes "Rejected" in updateAttendance. Any other code, such as the
            // 15 sent by Approve, becomes "Approved".
            updateAttendance(gIndex, 17,rRemarks);
        }

        if (rParams[0].compareToIgnoreCase("Approve") == 0 )
        {
            updateAttendance(gIndex, 15,rRemarks);

        }


    }


    /**
     * Shows a progress dialog, then sends the status, a timestamp and the remarks on a background
     * thread. On success, it marks the row done locally and redraws.
     */
    private void updateAttendance(final int pIndex, final int pSSSStatus,final String pRemarks) {

        final ProgressDialog progressDoalog;
        progressDoalog = new ProgressDialog(mCurrentActivity);
        progressDoalog.setIndeterminate(true);
        progressDoalog.setMessage("Approving..");
        progressDoalog.show();

        Thread rThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {


                    svGoogleTokenServer rGTS;

                    int rWriteResult;

                    String rSheetOutUrl ="";

                    int rRowNo;

                    // fails for a non-numeric record id
                    Integer.parseInt(gFirstValues.get(pIndex + 0));
                    // the last column holds the row number on the sheet
                    rRowNo = svUtils.toINT(gFirstValues.get(pIndex + gFirstHeaderValues.size() - 1)) ;

                    // The value passed to the server is one less than the row number stored in the
                    // last column. For example, a stored 12 is sent as 11.
                    rRowNo = rRowNo - 1;

                    // Parallel lists: each column name in rCellParams pairs with the value at the
                    // same position in rCellValues.
                    List<String> rCellValues = new ArrayList<>();
                    List<String> rCellParams = new ArrayList<>();


                    if (pSSSStatus == 17) {
                        rCellValues.add("Rejected");
                        rCellParams.add("status");

                    } else {
                        rCellValues.add("Approved");
                        rCellParams.add("status");

                    }


                        String rTimeStamp = svUtilities.getFormattedTime();

                        rCellValues.add(rTimeStamp);

                        rCellParams.add("rotime");
                        rCellValues.add(pRemarks);
                        rCellParams.add("romessage");


                    SharedPreferences rSettings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    String rMarkType = rSettings.getString("MarkType", "error");


                    String rSheetUrl2;



                    rSheetUrl2 = rSettings.getString("sheetinurl", "");

                    if (rMarkType.compareToIgnoreCase("MarkOut") == 0) {
                        rSheetOutUrl = rSettings.getString("sheetouturl", "");
                    }


                    rGTS=new svGoogleTokenServer(mCurrentActivity,mMessenger);


                   // Writes to the main attendance URL even when the rows were read from a today
                   // copy in View mode.
                   rWriteResult=rGTS.updateDataOnServerv4(svServerPaths.APP_ATTENDANCE_NEW_URL, rRowNo, rCellParams, rCellValues, null, "data");


                    // A result of 1 is treated as success. Any other value only shows a message
                    // and leaves the row listed.
                    if (rWriteResult == 1) {

                        // Setting the first cell to "DONE" makes showLeads skip this row when
                        // firstLoadCompleted redraws the page.
                        gFirstValues.set(pIndex + 0, "DONE");

                        progressDoalog.dismiss();

                        firstLoadCompleted();
                    } else {

                        progressDoalog.dismiss();

                        sendhandlerMessage(1, "Unable to process Attendance.");
                    }
                }
                catch (Exception rx)
                {
                    progressDoalog.dismiss();

                    sendhandlerMessage(eDialogBoxMessage, "Error: Unable to approve");
                }

            }
        });

        rThread.start();



        return;


    }



}

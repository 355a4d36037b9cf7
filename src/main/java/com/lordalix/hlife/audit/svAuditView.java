/*
 * Loads audit rows from the audit view URL with a sheet-style query that keeps only the user's
 * rows: column D matches the user code, or column AG when the user type is exactly RRMO. Each row
 * is rendered as a Bootstrap card with a table and four photo thumbnails inside an HTML view, and
 * a search box filters the cards. gFirstValues is a flat list in which each row takes
 * gFirstHeaderValues.size() consecutive entries, and column offsets are counted from the row's
 * start. For editing users, Approve and Reject buttons send "Action:offset" back to
 * processInsideCustom1. That method stores the offset in gIndex and asks for confirmation.
 * yesPressed then writes the new status to the audit URL on a worker thread.
 */
package com.lordalix.hlife.audit;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class  svAuditView extends svReportsInputTemplate {

    svAuditView mCurrentActivity;

    /**
     * True when the user type contains "RRMO" (a case-sensitive check), and only then are Approve
     * and Reject buttons rendered.
     */
    private boolean gEnableEdit;
    private int gProcessed;
    /**
     * Start offset in gFirstValues of the row whose button was pressed. processInsideCustom1 sets
     * it and yesPressed reads it, and every render resets it to -1.
     */
    private int gIndex;

    ///////////// Lifecycle functions ///////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mCurrentActivity=this;
        gSilentMode=true;
        gProcessed=0;

        SharedPreferences myPrefs;
        myPrefs = this.getSharedPreferences(
                "com.lordalix.hlife.app", MODE_PRIVATE);
        String lUserCode = myPrefs.getString("code", "error");
        String lType = myPrefs.getString("type", "error");


        TextView txtHeader=(TextView)findViewById(R.id.txtHeader);
        txtHeader.setVisibility(View.GONE);

        // Editing uses contains, but the query switch below uses an exact case-insensitive
        // compare. A type such as "RRMO2" can therefore approve while still being filtered on
        // column D.
        if(lType.contains("RRMO")){gEnableEdit=true;} // enable approve/reject of audits
        gFirstQuery="uin="+lUserCode;
        // For example, user code 57 gives "Select * where D=57".
        gFirstQuery="Select * where D="+lUserCode;
        if(lType.compareToIgnoreCase("RRMO")==0){
           gFirstQuery="Select * where AG="+lUserCode;
        }
        gFirstComboUrl= svServerPaths.APP_AUDIT_VIEW_URL;
        gCacheFileName="";
        addSearchBox("View Audits");

       // Starts the remote load. The firstLoadCompleted override below then renders every row with
       // an empty search.
       startFirstLoadingQ();


    }

    @Override
    protected void firstLoadCompleted() {

        showPending("");

    }

    @Override
    protected void searchTextChanged(String lText) {
        // The search text is uppercased, and the filter in showPending compares against the
        // uppercased row text using gSearchString rather than this parameter.
        showPending(lText.toUpperCase());
    }




    /////////// VIEW SCHEME UI ///////////////
    protected void showPending(String lSearchParam)
    {
        ///// Show Loading
        final ProgressDialog lProgressDialog = new ProgressDialog(mCurrentActivity);
        lProgressDialog.setIndeterminate(true);
        lProgressDialog.setMessage("Loading..");
        lProgressDialog.show();
        mHTMLBSTables.reset();
        // With no header there are no columns. Returning here also avoids a division by zero
        // below, but the HTML view is then left as it was.
        if(gFirstHeaderValues.size()==0){lProgressDialog.dismiss();return;} // no data present
        svHTMLBSTable lHTMLTableCards=mHTMLBSTables.addNewBLock("LeadsTable");
        try {
            // Integer division gives the number of complete rows, for example 96 values with 32
            // headers make 3 rows. A trailing partial row is ignored.
            int lNumber = this.gFirstValues.size() / gFirstHeaderValues.size();
            int lLineIndex = 0;

            for (int i = 0; i < lNumber; i++) {
                if (gSearchString.length() > 0) {
                    // Concatenates columns 31, 1, 3, 5, 6, 21 and 30, with a space only after the
                    // first, so a match may span two adjacent columns. Rows need at least 32
                    // columns, otherwise the get throws and the catch below ends the loop.
                    String lSearch = gFirstValues.get(lLineIndex + 31) + " " + gFirstValues.get(lLineIndex + 1) +
                                     gFirstValues.get(lLineIndex + 3) + gFirstValues.get(lLineIndex + 5) +
                                     gFirstValues.get(lLineIndex + 6) + gFirstValues.get(lLineIndex + 21) +
                                     gFirstValues.get(lLineIndex + 30);
                    lSearch = lSearch.toUpperCase();
                    if (!lSearch.contains(gSearchString)) { //did not match the search
                        // The offset must be advanced before continue, because the increment at
                        // the loop bottom is skipped.
                        lLineIndex = lLineIndex + gFirstHeaderValues.size();
                        continue; /// skip to next one
                    }
                }

                lHTMLTableCards.createCard("border border-warning");
                lHTMLTableCards.openCardSection("card-header bg-warning font-weight-bold");
                lHTMLTableCards.addSpan("Audit for "+this.gFirstValues.get(lLineIndex + 31)+" on "+this.gFirstValues.get(lLineIndex + 1),"float-left");
                lHTMLTableCards.closeCardSection();
                lHTMLTableCards.openCardSection("card-body");


                ////// CREATE THE TABLE //////////////
                String lLeadNumber=this.gFirstValues.get(lLineIndex + 4);
                svHTMLTable lTable=new svHTMLTable(true,"table table-striped table-bordered");
                lTable.createAndAddRowData("Distributor",this.gFirstValues.get(lLineIndex + 5),3);
                lTable.createAndAddRowData("Sub Dealer",this.gFirstValues.get(lLineIndex + 6),3);
                lTable.createAndAddRowData("City",this.gFirstValues.get(lLineIndex + 21),3);
                lTable.createAndAddRowData("Address",this.gFirstValues.get(lLineIndex + 25),3);
                // The four-argument form puts two label/value pairs side by side in one row.
                lTable.createAndAddRowData(" Existing Inverter",this.gFirstValues.get(lLineIndex + 10),"Existing Fixed",this.gFirstValues.get(lLineIndex + 11));
                lTable.createAndAddRowData("New SAC Inverter",this.gFirstValues.get(lLineIndex + 12),"New SAC Fixed",this.gFirstValues.get(lLineIndex + 13));
                lTable.createAndAddRowData("New WAC Inverter",this.gFirstValues.get(lLineIndex + 14),"New WAC Fixed",this.gFirstValues.get(lLineIndex + 15));
                lTable.createAndAddRowData("Points",this.gFirstValues.get(lLineIndex + 16),"Status",this.gFirstValues.get(lLineIndex + 30));
                lTable.createRowWhite();
                lTable.addViewB("Dealer Board");
                // Columns 26 to 29 hold the four photo references, each shown as a 256-pixel
                // thumbnail.
                lTable.addImageThumbnailS(this.gFirstValues.get(lLineIndex +26),256,3);
                lTable.addRow();
                lTable.createRowWhite();
                lTable.addViewB("Showroom");
                lTable.addImageThumbnailS(this.gFirstValues.get(lLineIndex +27),256,3);
                lTable.addRow();
                lTable.createRowWhite();
                lTable.addViewB("Placement");
                lTable.addImageThumbnailS(this.gFirstValues.get(lLineIndex +28),256,3);
                lTable.addRow();
                lTable.createRowWhite();
                lTable.addViewB("Certificate");
                lTable.addImageThumbnailS(this.gFirstValues.get(lLineIndex +29),256,3);
                lTable.addRow();
                lTable.closetable();
                lHTMLTableCards.addHTML(lTable.getData());
                /// If editing is enabled and the audit is submitted, show the approve and reject buttons.
                if(gEnableEdit) {
                    // Buttons appear only for rows whose status column 30 reads "Submitted",
                    // ignoring case.
                    if (this.gFirstValues.get(lLineIndex + 30).compareToIgnoreCase("Submitted")==0) {//Submitted
                        // The payload carries the row offset, for example the third row with 32
                        // columns gives "Approve:64", and it comes back through callCustom1 to
                        // processInsideCustom1.
                        lHTMLTableCards.addButtonInterface("Approve", "btn btn-success", "float-left", "callCustom1", "Approve:" + lLineIndex, "fa fa-check");
                        lHTMLTableCards.addButtonInterface("Reject", "btn btn-danger", "float-right", "callCustom1", "Reject:" + lLineIndex, "fa fa-ban");
                    }
                }



                lHTMLTableCards.addHTML("<br><br><br><br>");
                lHTMLTableCards.closeCard();
                lHTMLTableCards.closeContainer();

                // Increment
                lLineIndex = lLineIndex + gFirstHeaderValues.size();

            }


            //// Hide Loading
            lProgressDialog.dismiss();

        }catch (Exception e){
            // On an exception the stack trace is printed and whatever cards were already built are
            // still loaded below.
            e.printStackTrace();
        }

        //Add remaining html..
        String lHTML=lHTMLTableCards.getHTML();
        // No row is selected until a button payload sets gIndex again.
        gIndex=-1;
        loadDataHTMLWithInterfaceCSS(mCurrentActivity,true,lHTML);

    }

    @Override
    protected void  processInsideCustom1(String pString) {
        // Payloads are "Action:number", and anything with fewer than two parts is ignored. The
        // number is parsed before the action is checked, so a "GoBack" payload also needs a second
        // part.
        String[] lSubStrings=pString.split(":");
        if(lSubStrings.length<2){return;}

        gIndex= svUtils.toINT(lSubStrings[1]);
        if(lSubStrings[0].compareToIgnoreCase("GoBack")==0){
            finish();
            return;
        }
        if(lSubStrings[0].compareToIgnoreCase("Reject")==0){
            processSales(gIndex,"Reject");
        }
        if(lSubStrings[0].compareToIgnoreCase("Approve")==0){
            processSales(gIndex,"Approve");
        }


    }


    private void processSales(int pLineIndex,String pName) {
        // The action name is passed along so that yesPressed can tell Approve from Reject. The row
        // itself travels in gIndex, not in this call.
        dialogBoxYesNo(mCurrentActivity,"Are you Sure you want to "+pName+" this ?",pName);
    }


    /**
     * Runs after the user confirms. It reads the row at gIndex and sends a single status change.
     */
    @Override
    protected void yesPressed(final String pName) {
        //assumed data is ready to process;
        final ProgressDialog lProgressDialog = new ProgressDialog(mCurrentActivity);
        lProgressDialog.setIndeterminate(true);
        lProgressDialog.setMessage("Approving..");
        lProgressDialog.show();

        // Updates the audit status on the server
        final Thread serverThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    int lLineIndex=gIndex;
                    String lAuditID=gFirstValues.get(lLineIndex+0); //ID taken from Sheet
                    // The last column of the row holds a row number, and one is subtracted before
                    // it is used as the server row id. For example, for a 32-column row at offset
                    // 64, index 95 holding "5" gives 4.
                    int lRowId=svUtils.toINT(gFirstValues.get(lLineIndex+gFirstHeaderValues.size()-1));
                    lRowId=lRowId-1;

                    List<String> lNewValues = new ArrayList<>();
                    List<String> lFieldsIds = new ArrayList<>();
                    /// Create Data Array
                    if(pName.compareToIgnoreCase("Approve")==0){
                        lNewValues.add("Approved");
                    }
                    else {
                        lNewValues.add("Rejected");
                    }
                   // One field id paired with one value, so only the status column changes on the
                   // server.
                   lFieldsIds.add("status");


                    SharedPreferences myPrefs;
                    myPrefs = getSharedPreferences(
                            "com.lordalix.hlife.app", MODE_PRIVATE);
                    // Unlike the sub dealer insert, this call passes mMessenger to the token
                    // helper.
                    svGoogleTokenServer lToken=new svGoogleTokenServer(mCurrentActivity,mMessenger);
                    int iResponse = lToken.updateDataOnServerv4(svServerPaths.APP_AUDIT_NEW_URL,lRowId,lFieldsIds,lNewValues,null,"data");

                    if (iResponse == 1) {
                        sendhandlerMessage(eDialogBoxMessage,"Processed");
                        // The local copy's status becomes "Approve" or "Reject", not "Submitted",
                        // so the next render no longer shows buttons for that row. Handler message
                        // 27 is then posted.
                        gFirstValues.set(lLineIndex+30,pName);
                        lProgressDialog.dismiss();
                        sendhandlerMessage(27,"Processed");

                    }
                    else {
                        //Show Error
                        lProgressDialog.dismiss();
                        sendhandlerMessage(eDialogBoxMessage,"Unable to Process.");
                    }
                } catch (Exception e) {
                    //Show Error
                    lProgressDialog.dismiss();
                    sendhandlerMessage(eDialogBoxMessage,"Error: Unable to Process");
                }

            }

        });

        serverThread.start();


    }

    @Override
    protected void processInsideCustom2(String pString) {
        // The second custom callback is deliberately ignored on this screen.
        return;
    }


}

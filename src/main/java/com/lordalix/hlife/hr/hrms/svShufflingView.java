/*
 * Shows the shuffling rows loaded from the shuffling URL as HTML cards and lets the user approve
 * or reject an entry. onCreate builds a query from the signed-in user's type and code and starts
 * loading. Once loading ends, and on each search change, showPending rebuilds the cards from
 * gFirstValues, a flat list read in rows of gFirstHeaderValues.size() cells. Page actions come
 * back to processInsideCustom1 as "Action:index" text, are confirmed with a yes/no dialog, and
 * yesPressed sends the new status from a worker thread using the stored gIndex.
 */
package com.lordalix.hlife.hr.hrms;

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

public class svShufflingView extends svReportsInputTemplate{

    svShufflingView mCurrentActivity;
    private boolean gEnableEdit;
    /**
     * Set by processInsideCustom1 and read by yesPressed; reset to -1 each time the page is
     * rebuilt.
     */
    private int gIndex;
    private int gProcessed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity=this;
        gSilentMode=true;
        gProcessed=0;
        SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String ltempCode=pref.getString("code", "error");
        String ltempType=pref.getString("type", "error");
        ((TextView)findViewById(R.id.txtHeader)).setVisibility(View.GONE);

        // Editing uses a case-sensitive contains, while the query switch below needs the whole
        // type to equal RRMO ignoring case; a type "RRMO2" enables editing but keeps the column B
        // filter.
        if(ltempType.contains("RRMO")) gEnableEdit=true;
         gFirstQuery="uin="+ltempCode;

        // Users see rows whose column B equals their code; RRMO users instead see rows whose
        // column AG equals it. The code is joined into the query without quotes.
        gFirstQuery="Select * where B="+ltempCode;
        if(ltempType.compareToIgnoreCase("RRMO")==0)
        {
            gFirstQuery="Select * where AG="+ltempCode;
        }

        gFirstComboUrl= svServerPaths.getShufflingURL(this);
        gCacheFileName="";
        addSearchBox("View Shuffling",4);
        startFirstLoadingQ();

    }


    @Override
    protected void firstLoadCompleted() {

        showPending("");

    }

    @Override
    protected void searchTextChanged(String pSearch) {
        showPending(pSearch.toUpperCase());

    }
    protected void showPending(String pSearch) {
        final ProgressDialog gProgress = new ProgressDialog(this.mCurrentActivity);
        gProgress.setIndeterminate(true);
        gProgress.setMessage("Loading..");
        gProgress.show();
        String lHTML;
        mHTMLBSTables.reset();
        // With no headers nothing was loaded, so the method returns before rendering any HTML.
        if (gFirstHeaderValues.size() == 0) {
            gProgress.dismiss();
            return;
        }
        svHTMLBSTable lTable = mHTMLBSTables.addNewBLock("LeadsTable");
        try {
            // Rows are counted as total cells over header count: 60 cells with 20 headers gives 3
            // rows. lRow is one past each row's first cell, so with 20 headers the second row has
            // lRow 21 and its name at cell 22.
            int lRows = gFirstValues.size() / gFirstHeaderValues.size();
            int lStartCell = 0, lRow = 0;
            for (int lPos = 0; lPos < lRows; lPos++) {
                lRow = lStartCell + 1;
                // The search text is matched against several cells of the row joined and
                // upper-cased; skipped rows still advance lStartCell so later rows stay aligned.
                if (gSearchString.length() > 0) {
                    String lDetails= gFirstValues.get(lRow)
                            +" "+gFirstValues.get(lRow + 1) + gFirstValues.get(lRow + 2) + gFirstValues.get(lRow + 4) +gFirstValues.get(lRow + 12)+gFirstValues.get(lRow + 14)+gFirstValues.get(lRow + 15);
                    if (!lDetails.toUpperCase().contains(gSearchString)) {
                        lStartCell += gFirstHeaderValues.size();
                        continue;
                    }
                }
                lTable.createCard("border border-warning");
                lTable.openCardSection("card-header bg-warning font-weight-bold");
                lTable.addSpan(    "Shuffling for "+ htmlText(gFirstValues.get(lRow + 1))+" on "+htmlText(gFirstValues.get(lRow + 5)) , "float-left");
                lTable.closeCardSection();

                lTable.openCardSection("card-body");
                String lDate=gFirstValues.get(lRow + 3);


                svHTMLTable lTable2=new svHTMLTable(true,"table table-striped table-bordered");
                lTable2.createAndAddRowData("Type",htmlText(gFirstValues.get(lRow + 4)),3);
                // The Type cell decides which time rows appear, ignoring case; other types show no
                // time rows.
                if(gFirstValues.get(lRow + 4).compareToIgnoreCase("Only Mark In")==0)
                {
                    lTable2.createAndAddRowData("In Time",htmlText(gFirstValues.get(lRow + 6)),3);
                }
                else if(gFirstValues.get(lRow + 4).compareToIgnoreCase("Only Mark Out")==0)
                {
                    lTable2.createAndAddRowData("Out Time",htmlText(gFirstValues.get(lRow + 8)),3);
                }
                else if(gFirstValues.get(lRow + 4).compareToIgnoreCase("Mark In and Mark Out")==0)
                {
                    lTable2.createAndAddRowData("In Time",htmlText(gFirstValues.get(lRow + 6)),3);
                    lTable2.createAndAddRowData("Out Time",htmlText(gFirstValues.get(lRow + 8)),3);
                }
                lTable2.createAndAddRowData("Reason",htmlText(gFirstValues.get(lRow + 12)),3);
                lTable2.createAndAddRowData("Remarks",htmlText(gFirstValues.get(lRow + 13)),3);
                lTable2.createAndAddRowData("Status",htmlText(gFirstValues.get(lRow + 14)),3);

                lTable2.closetable();
                lTable.addHTML(lTable2.getData());
                lTable.addHTML("<br><br><br><br>");

                lTable.closeCard();
                lTable.closeContainer();
                lStartCell = lStartCell + gFirstHeaderValues.size();
            }
            gProgress.dismiss();
        }
        catch (Exception lE) {
            lE.printStackTrace();
        }

        lHTML = lTable.getHTML();
        gIndex = -1;
        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, lHTML);


    }
    private static String htmlText(String pValue) {
        // Escapes HTML special characters; null is passed through unchanged.
        return pValue == null ? null : TextUtils.htmlEncode(pValue);
    }

    @Override
    protected void processInsideCustom1(String pValue) {
        // For "Approve:42" this gives gIndex 42 and asks to approve; text without a colon is
        // ignored. gIndex is stored even for GoBack.
        String[] lCode=pValue.split(":");
        if(lCode.length<2) return;
        gIndex=svUtils.toINT(lCode[1]);
        if(lCode[0].compareToIgnoreCase("GoBack")==0)
        {
            finish();
            return ;
        }

        if(lCode[0].compareToIgnoreCase("Reject")==0)
        {
            processSales(gIndex,"Reject");
        }

        if(lCode[0].compareToIgnoreCase("Approve")==0)
        {
            processSales(gIndex,"Approve");
        }

    }

    private void processSales(int pIndex, String pAction)
    {
        // pIndex is not used; the confirmation relies on gIndex already set, and pAction is the
        // name handed to yesPressed.
        dialogBoxYesNo(mCurrentActivity,"Are you Sure you want to "+pAction+" this ?",pAction);

    }

    @Override
    protected void processInsideCustom2(String pValue) {

    }

    @Override
    protected void yesPressed(String pName)
    {
        final ProgressDialog gProgress = new ProgressDialog(this.mCurrentActivity);
        gProgress.setIndeterminate(true);
        gProgress.setMessage("Approving..");
        gProgress.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {

                    String uin=gFirstValues.get(gIndex+0);
                    // The row's last cell holds a number that is turned into a zero-based cell:
                    // with gIndex 40 and 20 headers it reads cell 59, and a value of 7 gives 6.
                    int startcell=svUtils.toINT(gFirstValues.get( (gIndex + gFirstHeaderValues.size()-1) ))-1;


                    List<String> gModellist = new ArrayList();
                    List<String> gHeaderlist = new ArrayList();

                    // Only "Approve" yields Approved; any other name is sent as Rejected.
                    if(pName.compareToIgnoreCase("Approve")==0)      gModellist.add("Approved");
                    else      gModellist.add("Rejected");
                    gHeaderlist.add( "status");
                    SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    svGoogleTokenServer lGooglePush = new svGoogleTokenServer (mCurrentActivity, mMessenger);
                    int lResult = lGooglePush.updateDataOnServerv4(svServerPaths.APP_AUDIT_NEW_URL,startcell,gHeaderlist, gModellist, null,"data");
                    if(lResult==1)
                    {
                        sendhandlerMessage(eDialogBoxMessage,"Processed");
                        gFirstValues.set(gIndex+30,pName);
                       gProgress.dismiss();
                        sendhandlerMessage(27,"Processed");

                    }
                    else      {
                       gProgress.dismiss();
                        sendhandlerMessage(eDialogBoxMessage,"Unable to Process.");

                    }

                } catch (Exception lE) {
                    gProgress.dismiss();
                    sendhandlerMessage(eDialogBoxMessage, "Error: Unable to Process");
                }
           }
        }).start();

    }
}

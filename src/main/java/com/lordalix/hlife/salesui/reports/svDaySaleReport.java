/*
 * Shows pending digital-log entries for the signed-in person, grouped into one card per value of
 * column 4. onCreate hides the header, sets a query matching column D to the stored person code
 * and starts the first load. Both firstLoadCompleted and searchTextChanged redraw through
 * showPending. showPending builds one small table per row and tags each Pending link with
 * "Pending:" plus that row's flat offset. processInsideCustom2 parses that form and opens
 * svDigitalLogbookSingle for the row. gIndex carries the offset of the row last acted on between
 * these handlers.
 */
package com.lordalix.hlife.salesui.reports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.sales.logbook.svDigitalLogbookSingle;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLBSTable;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utils.svUtils;

public class svDaySaleReport extends svReportsInputTemplate
{
    private int gProcessed;
    svDaySaleReport mCurrentActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;

        // Set before loading starts.
        gSilentMode = true;
        gProcessed = 1;

        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setVisibility(View.GONE);


        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String personCode = prefs.getString("code", "error");


        gFirstQuery = "tlid="+personCode;

        // Selects rows whose column D equals the stored person code; the code is inserted as is.
        gFirstQuery = "Select * where D="+personCode;


        gFirstComboUrl = svServerPaths.DIGITAL_LOG_URL;
        gCacheFileName = "";
        // Called last, once the query, the URL and the cache name are all set.
        startFirstLoadingQ();
    }

    @Override
    protected void  firstLoadCompleted()
    {
        showPending("");
    }

    @Override
    protected  void    searchTextChanged(String pText)
    {
        showPending(pText);
    }

    /**
     * Flat offset of the first value of the row last acted on. It is set to -1 after every redraw.
     */
    private int gIndex=0;

    protected void showPending (String pText)
    {
        // Drops blocks from the previous render so that a redraw replaces them.
        mHTMLBSTables.reset();
        int mColCount = gFirstHeaderValues.size();
        svHTMLBSTable hTree = mHTMLBSTables.addNewBLock("LeadsTable");



        try {
            // Whole rows only. If there are no headers, this division throws; the exception is
            // caught below and an empty block is still loaded.
            int lSize = gFirstValues.size() / gFirstHeaderValues.size();

            String printingHeader = "None";
            int itr  = 0;
            int base = 0;
            // Becomes true once the container has been opened with the first card. Each later
            // change of group closes the previous card instead.
            boolean cardOpen = false;
            for (itr = 0; itr < lSize; itr++) {
                // Column 6 is the pending count. Rows with 0 are skipped, but the offset still
                // advances so the next row stays aligned.
                int lengthDetails = svUtils.toINT(gFirstValues.get(base + 6));

                if (lengthDetails == 0)
                {
                    base += gFirstHeaderValues.size();
                    continue;
                }

                String for_header = gFirstValues.get(base+4);
                // Groups are compared case-insensitively with the previous group. A group that
                // comes back after another one starts a new card, so only rows already sorted by
                // column 4 form one card per group.
                if (for_header.compareToIgnoreCase( printingHeader ) != 0 ){
                    if (cardOpen) {
                        hTree.closeCard();
                    }
                    else
                    {
                        hTree.addContainer();
                        cardOpen = true;
                    }
                    hTree.createCard("border border-warning");

                    // Card Header
                    hTree.openCardSection("card-header bg-warning font-weight-bold");
                    hTree.addSpan("Pendency for " + TextUtils.htmlEncode(for_header) , "float-left");
                    hTree.closeCardSection();
                    // Card Body
                    hTree.openCardSection("card-body");

                    printingHeader = for_header;
                }

                svHTMLTable lItm = new svHTMLTable(true,"table table-striped table-bordered");

                lItm.createRowWhite();
                lItm.addViewB("Name");
                // The name cell shows column 2, then column 1.
                lItm.addView(TextUtils.htmlEncode(gFirstValues.get(base+ 2))+"-"+TextUtils.htmlEncode(gFirstValues.get(base+1)));
                lItm.addRow();

                if (lengthDetails > 0) {
                    lItm.createRowWhite();
                    // The argument carries the row's offset. For example, the third row of a
                    // 10-column sheet gives "Pending:20".
                    lItm.addInterfaceLView("Pending", "callCustom2", "Pending:" + base);
                    lItm.addView("Re " + TextUtils.htmlEncode(gFirstValues.get(base + 0)) + "  -  " + TextUtils.htmlEncode(gFirstValues.get(base+ 6)) + " pc(s)");
                    lItm.addRow();
                }
                // Columns 7 and 8 are the approved and rejected counts. The row appears when
                // either one is positive.
                int approved_lengthDetails = svUtils.toINT(gFirstValues.get(base +7));
                int rejected_lengthDetails = svUtils.toINT(gFirstValues.get(base +8));

                if (approved_lengthDetails >0 || rejected_lengthDetails > 0) {
                    lItm.createRowWhite();
                    lItm.addViewB("Processed");
                    lItm.addView("Approved - " + TextUtils.htmlEncode(gFirstValues.get(base + 7))  + "  :- Rejected - " + TextUtils.htmlEncode(gFirstValues.get(base+8)) + " pc(s)");
                    lItm.addRow();
                }

                // Add the information collected
                lItm.closetable();
                // The row's table is placed in the current card body, followed by spacing.
                hTree.addHTML(lItm.getData());

                hTree.addHTML("<br><br><br><br>");

                base += gFirstHeaderValues.size();
            }
            hTree.closeCard();
            hTree.closeContainer();

        } catch (Exception e) {
            // Errors are only printed, and whatever HTML was built so far is still shown.
            e.printStackTrace();
        }



        String finalData = hTree.getHTML();

        // No row is selected after a redraw.
        gIndex=-1;

        loadDataHTMLWithInterfaceCSS (mCurrentActivity,true,finalData);

    }

    @Override
    protected void processInsideCustom1(String arg) {
        // Arguments have the form "Action:offset", and anything with fewer than two parts is
        // ignored.
        String args[] = arg.split(":");

        if (args.length < 2)
            return;

        // The offset is stored before the action is checked, even for GoBack.
        gIndex = svUtils.toINT(args[1]);

        // The remarks box is looked up by the name "Remarks:" plus the row offset.
        String remarks = getEditBoxValue("Remarks:"+gIndex);

        if(args[0].compareToIgnoreCase("GoBack") == 0)
        {
            finish();
            return;
        }
        else if(args[0].compareToIgnoreCase("Reject") == 0 && (remarks == null  || remarks.trim().length()  == 0) )
        {
            // A Reject with a blank remark shows a dialog naming the value at offset plus 10, and
            // nothing else happens.
            sendhandlerMessage(eDialogBoxMessage,"Remarks Missing for Rejection Attendance for " + gFirstValues.get(gIndex+10) );
            return;
        }
    }

    @Override
    protected void processInsideCustom2(String arg) {
        // ViewDetail datas send parameter

        String args[] = arg.split(":");

        if (args.length < 2)
            return;

        // For example, "Pending:20" sends the values at 21 (column 1, the UIN) and 24 (column 4,
        // the date) as extras.
        gIndex = svUtils.toINT(args[1]);

        String gTargetUIN = gFirstValues.get(gIndex+1);

        Intent intent = new Intent(mCurrentActivity, svDigitalLogbookSingle.class) ;
        intent.putExtra("targetuin", gTargetUIN );
        intent.putExtra("targetdate", gFirstValues.get(gIndex+4));
        mCurrentActivity.startActivity(intent);
        return;
    }

    @Override
    protected void    processInsideRadio(String arg,String args1,String args2)
    {
        // Radio and click events only record the row offset in gIndex.
        gIndex = svUtils.toINT(args1);
    }

    @Override
     protected void    processInsideClick(String args1)
    {
        gIndex = svUtils.toINT(args1);
    }
}

/*
 * Lists the logbook rows for the code stored in the app's private preferences. Only rows with a
 * nonzero pending count are shown, grouped into one Bootstrap card per value of column 4 and
 * rendered as HTML through the template base class. onCreate sets the query and URL and starts the
 * load, and both firstLoadCompleted and searchTextChanged rebuild the page through showPending.
 * The Approve, Reject and Pending links all lead to processInsideCustom2. It opens
 * svDigitalLogbookSingle for that row and sets the shared "logbookopearation" preference to
 * "underprogress". onResume reloads the list once that preference reads "edited".
 */
package com.lordalix.hlife.sales.logbook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLBSTable;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utils.svUtils;

public class svDigitalLogbook extends svReportsInputTemplate {
    svDigitalLogbook mCurrentActivity;
    /**
     * Offset in gFirstValues of the first value of the last clicked row, or -1 right after each
     * render.
     */
    private int gIndex;
    private int gProcessed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        gSilentMode = true;
        gProcessed = 0;

        TextView header = (TextView) findViewById(R.id.txtHeader);
        header.setVisibility(View.GONE);

        SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        // Falls back to "error" when no code is stored, and that text then goes into the query as
        // is.
        String code = sharedPref.getString("code", "error");

        gFirstQuery = "tlid=" + code;
        // The query kept selects rows whose column D equals the stored code, appended without
        // quoting.
        gFirstQuery = "Select * where D=" + code;

        gFirstComboUrl = svServerPaths.DIGITAL_LOG_URL;
        gCacheFileName = "";
        startFirstLoadingQ();
    }

    @Override
    protected void firstLoadCompleted() {
        showPending("");
    }

    @Override
    protected void searchTextChanged(String text) {
        showPending(text);
    }

    protected void showPending(String pSearchText) {
        mHTMLBSTables.reset();

        svHTMLBSTable lAllCards = mHTMLBSTables.addNewBLock("LeadsTable");
        try {
            // gFirstValues is one flat list holding gFirstHeaderValues.size() entries per row, so
            // 90 values under 9 headers give 10 rows. With no headers this division throws, the
            // catch logs it, and the partly built markup is still loaded.
            int lCount = gFirstValues.size() / gFirstHeaderValues.size();
            // i is the offset of the current row's first value, and every path through the loop
            // advances it by exactly one row width.
            int i = 0;
            String lCurrCounter = "None";
            String lLastCounter = "None";
            boolean lCardOpen = false;
            for (int j = 0; j < lCount; j++) {
                // Column 6 is the pending count, and rows where it parses to 0 are skipped
                // entirely.
                int lPC = svUtils.toINT(gFirstValues.get(i + 6));
                if(lPC == 0) {
                    i = i + gFirstHeaderValues.size();
                    continue;
                }
                lCurrCounter = gFirstValues.get(i + 4);
                // Start a new card whenever the grouping value changes
                if (lCurrCounter.compareToIgnoreCase(lLastCounter) != 0) {
                    // The first card shown opens the container. Any later one closes the previous
                    // group's card first.
                    if (lCardOpen)
                        lAllCards.closeCard();
                    else {
                        lAllCards.addContainer();
                        lCardOpen = true;
                    }
                    lAllCards.createCard("border border-warning");
                    lLastCounter = lCurrCounter;
                    lAllCards.openCardSection("card-header bg-warning font-weight-bold");
                    lAllCards.addSpan("Pendency for "+ TextUtils.htmlEncode(lCurrCounter), "float-left");
                    lAllCards.closeCardSection();
                    lAllCards.openCardSection("card-body");
                }

                svHTMLTable table = new svHTMLTable(true, "table table-striped table-bordered");

                table.createRowWhite();
                table.addViewB("Name");
                table.addView(TextUtils.htmlEncode(gFirstValues.get(i + 2)) + "-" + TextUtils.htmlEncode(gFirstValues.get(i + 1)));
                table.addRow();
                // A negative count still gets a card, just without the Pending line.
                if(lPC > 0) {
                    table.createRowWhite();
                    // The label carries the row offset, so the third row of a 9-column result
                    // sends "Pending:18", which processInsideCustom2 uses to read that row back.
                    table.addInterfaceLView("Pending", "callCustom2", "Pending:" + i);
                    table.addView("Re " + TextUtils.htmlEncode(gFirstValues.get(i + 0)) + "  -  " + TextUtils.htmlEncode(gFirstValues.get(i + 6)) + " pc(s)");
                    table.addRow();
                }

                int lAD = svUtils.toINT(gFirstValues.get(i + 7));
                int lRJ = svUtils.toINT(gFirstValues.get(i + 8));
                // The processed line appears only when column 7 (approved) or column 8 (rejected)
                // is positive.
                if(lAD > 0 || lRJ > 0) {
                    table.createRowWhite();
                    table.addViewB("Processed");
                    table.addView("Approved - " + TextUtils.htmlEncode(gFirstValues.get(i + 7)) + "  :- Rejected - " + TextUtils.htmlEncode(gFirstValues.get(i + 8)) + " pc(s)");
                    table.addRow();
                }

                table.closetable();
                lAllCards.addHTML(table.getData());

                // Both buttons report to processInsideCustom1 with the row offset, e.g.
                // "Approve:9" for the second row of 9 columns.
                lAllCards.addButtonInterface("Approve", "btn btn-success", "float-left", "callCustom1", "Approve:" + i, "fa fa-check");
                lAllCards.addButtonInterface("Reject", "btn btn-danger", "float-right", "callCustom1", "Reject:" + i, "fa fa-ban");

                lAllCards.addHTML("<br><br><br><br>");
                i = i + gFirstHeaderValues.size();
            }
            // Closes the last group's card and the container that was opened with the first card.
            lAllCards.closeCard();
            lAllCards.closeContainer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String html = lAllCards.getHTML();
        gIndex = -1;
        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, html);
    }

    @Override
    protected void processInsideCustom1(String pLabel) {
        // Labels have the form "Action:offset", and anything without a colon is ignored.
        String[] items = pLabel.split(":");
        if (items.length < 2)
            return;
        gIndex = svUtils.toINT(items[1]);
        if (items[0].compareToIgnoreCase("GoBack") == 0) {
            finish();
            return;
        }
        // Either action only opens the single view, where the approve or reject is actually made.
        if (items[0].compareToIgnoreCase("Reject") == 0)
            processInsideCustom2(pLabel);

        if (items[0].compareToIgnoreCase("Approve") == 0)
            processInsideCustom2(pLabel);
    }

    @Override
    protected void processInsideCustom2(String pLabel) {

        String[] items = pLabel.split(":");
        if (items.length < 2)
            return;
        gIndex = svUtils.toINT(items[1]);
        // Column 1 of the clicked row becomes the single view's "targetuin", and column 4 becomes
        // its "targetdate".
        String code = gFirstValues.get(gIndex + 1);
        Intent i = new Intent(mCurrentActivity, svDigitalLogbookSingle.class);
        i.putExtra("targetuin", code);
        i.putExtra("targetdate", gFirstValues.get(gIndex + 4));
        SharedPreferences sharedPref = mCurrentActivity.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Any value other than "edited" keeps onResume from reloading, so this clears a flag left
        // by an earlier edit before the single view can set it again.
        editor.putString("logbookopearation", "underprogress");
        editor.commit();
        mCurrentActivity.startActivity(i);
    }

    @Override
    protected void processInsideRadio(String name, String selected, String desc) {
        gIndex = svUtils.toINT(selected);
    }

    @Override
    protected void processInsideClick(String pLabel) {
        gIndex = svUtils.toINT(pLabel);
    }

    //Android life cycle call
    @Override
    public void onResume() {
        super.onResume();
        // Reload when an entry was processed in the single view
        SharedPreferences sharedPref = mCurrentActivity.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        // Defaults to empty, so nothing reloads on a resume before any entry was opened.
        String progr = sharedPref.getString("logbookopearation", "");
        if(progr.compareToIgnoreCase("edited") == 0) {
            startFirstLoadingQ();
        }
    }
}

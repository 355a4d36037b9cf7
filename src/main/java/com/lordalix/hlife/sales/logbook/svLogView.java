/*
 * Lists logbook rows for the stored code in one table where each row is clickable and reports that
 * row's column 0 value. onCreate sets the query to "tlid=" plus the code and starts the load.
 * firstLoadCompleted and searchTextChanged rebuild the page through showPending, which ignores the
 * search text. processInsideCustom1 only checks that a selection was made through
 * processInsideRadio, and prompts for one otherwise.
 */
package com.lordalix.hlife.sales.logbook;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import java.util.Locale;

public class svLogView extends svReportsInputTemplate {
    svLogView mCurrentActivity;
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
        // Falls back to "error" when no code is stored.
        String code = sharedPref.getString("code", "error");

        gFirstQuery = "tlid=" + code;

        gFirstComboUrl = svServerPaths.DIGITAL_LOG_URL;
        gCacheFileName = "";
        startFirstLoading();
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
        lAllCards.addContainer();
        lAllCards.createCard("border border-warning");
        lAllCards.openCardSection("card-header bg-warning font-weight-bold");
                lAllCards.addSpan("Digital Log Book", "float-left");
                lAllCards.closeCardSection();
                lAllCards.openCardSection("card-body");

        // Values form a flat list with one entry per header per row, so the quotient is the row
        // count. With no headers it throws into the catch.
        int lCount = gFirstValues.size()/gFirstHeaderValues.size();
            String[] lCurrCounter = new String[lCount];
            svHTMLTable table = new svHTMLTable(mCurrentActivity, R.id.layout_stock_table, true);

                table.createRow();
                table.addHView("Name",  Color.BLACK);
                table.addHView("Qty",  Color.BLACK);
                table.addHView("Amount",  Color.BLACK);
                table.addHView("", Color.BLACK);
                table.addRow();
                int i = 0;
                for (int j = 0; j < lCount; j++) {
                    // The row's onclick passes column 0 to the page's "ok" object. jsString
                    // escapes the value so it cannot end the quoted argument or the attribute.
                    table.createInterfaceRow("onclick=ok.performClick('"+ jsString(gFirstValues.get(i + 0)) + "')");
                    // Columns 4, 1 and 2 fill Name, Qty and Amount, and the last cell is fixed
                    // text.
                    table.addView(TextUtils.htmlEncode(gFirstValues.get(i + 4)), Color.BLACK);
                    table.addView(TextUtils.htmlEncode(gFirstValues.get(i + 1)), Color.BLACK);
                    table.addView(TextUtils.htmlEncode(gFirstValues.get(i + 2)), Color.BLACK);
                    table.addView("Approve", Color.BLACK);

                    table.addRow();

                i = i + gFirstHeaderValues.size();
            }

            lAllCards.addHTML(table.getData());


            lAllCards.closeCardSection();
            lAllCards.closeCard();
            lAllCards.closeContainer();
        } catch (Exception e) {e.printStackTrace();}

        String html = lAllCards.getHTML();
        // Reset on each render, so processInsideCustom1 keeps asking for a selection until
        // processInsideRadio sets one.
        gIndex = -1;
        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, html);
    }

    @Override
    protected void processInsideCustom1(String pLabel) {
        sendhandlerMessage(27, "");
        String[] label = pLabel.split(":");
        // Labels without a colon are ignored before the selection check.
        if (label.length < 2)
            return;
        // A value of -1 means no radio choice has been made since the last render.
        if(gIndex == -1) {
            sendhandlerMessage(eDialogBoxMessage, "Select Dealer");
            return;
        }
    }

    @Override
    protected void processInsideRadio(String name, String selected, String desc) {
        gIndex = svUtils.toINT(selected);
    }

    private static String jsString(String pValue) {
        StringBuilder lOut = new StringBuilder();
        for (int k = 0; k < pValue.length(); k++) {
            char c = pValue.charAt(k);
            // The c < 128 test is needed because isLetterOrDigit also accepts non-ASCII letters,
            // which would otherwise pass through unescaped.
            if (c < 128 && Character.isLetterOrDigit(c))
                lOut.append(c);
            else
                lOut.append(String.format(Locale.US, "\\u%04x", (int) c));
        }
        return lOut.toString();
    }
}

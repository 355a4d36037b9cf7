/*
 * Shows every logbook row for one target code as a single read-only table, without filtering or
 * actions. The code comes from the intent's "targetuin" extra or from saved state, and falls back
 * to the stored code. The query selects rows whose column B equals that code. firstLoadCompleted
 * and searchTextChanged both rebuild the page through showPending, which ignores the search text.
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

public class svDigitalLogbookSingleBack extends svReportsInputTemplate {
    svDigitalLogbookSingleBack mCurrentActivity;
    private int gIndex;
    private int gProcessed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        gSilentMode = true;
        gProcessed = 0;

        SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String code = sharedPref.getString("code", "error");

        TextView header = (TextView) findViewById(R.id.txtHeader);
        header.setVisibility(View.GONE);


        // A fresh start reads the intent extra and a recreated activity reads its saved state.
        // Either way the stored code stays when the key is missing.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("targetuin"))
                    code = extras.getString("targetuin");
            }
        } else {
            if (savedInstanceState.containsKey("targetuin"))
                code = savedInstanceState.getString("targetuin");
        }

        gFirstQuery = "uin=" + code;
        // The query kept matches column B against the code, appended as is.
        gFirstQuery = "Select * where B=" + code;

        gFirstComboUrl = svServerPaths.DIGITAL_LOG_URL_SINGLE;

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
            lAllCards.addContainer();
            lAllCards.createCard("border border-warning");
            lAllCards.openCardSection("card-header bg-warning font-weight-bold");
            lAllCards.addSpan("Digital Log Book", "float-left");
            // The heading takes columns 4 and 5 of the first row. With no rows this throws, and
            // the catch skips the table.
            lAllCards.addSpan(TextUtils.htmlEncode(gFirstValues.get(4)) + "-" + TextUtils.htmlEncode(gFirstValues.get(5)), "float-left");
            lAllCards.closeCardSection();
            lAllCards.openCardSection("card-body");

            // Row count of the flat value list, e.g. 45 values under 15 headers give 3 rows. With
            // no headers the division throws into the catch.
            int lCount = gFirstValues.size() / gFirstHeaderValues.size();
            String[] lCurrCounter = new String[lCount];
                // Created with its header row before the loop, so every row lands in one table
                // that is appended to the card once afterwards.
                svHTMLTable table = new svHTMLTable(mCurrentActivity, R.id.layout_stock_table, true);

                table.createRow();
                table.addHView("Product", Color.BLACK);
                table.addHView("Qty<br>Amount", Color.BLACK);
                table.addHView("Model", Color.BLACK);
                table.addHView("Code", Color.BLACK);
                table.addRow();
            int i = 0;
            // Each row shows column 11 as product, columns 7 and 8 stacked as quantity and amount,
            // then columns 13 and 14. i advances one row width per pass.
            for (int j = 0; j < lCount; j++) {

                table.createRow();
                table.addView(TextUtils.htmlEncode(gFirstValues.get(i + 11)), Color.BLACK);
                table.addView(TextUtils.htmlEncode(gFirstValues.get(i + 7)) + "<br>" + TextUtils.htmlEncode(gFirstValues.get(i + 8)), Color.BLACK);
                table.addView(TextUtils.htmlEncode(gFirstValues.get(i + 13)), Color.BLACK);
                table.addView(TextUtils.htmlEncode(gFirstValues.get(i + 14)), Color.BLACK);
                table.addRow();
                i = i + gFirstHeaderValues.size();
            }

                lAllCards.addHTML(table.getData());

            // Closes the card body opened above before the card and container are closed.
            lAllCards.closeCardSection();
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
        svUtils.toINT(pLabel);
    }

    @Override
    protected void processInsideCustom2(String pLabel) {
        svUtils.toINT(pLabel);
    }

    @Override
    protected void processInsideRadio(String name, String selected, String desc) {
        gIndex = svUtils.toINT(selected);
    }

    @Override
    protected void processInsideClick(String pLabel) {
        gIndex = svUtils.toINT(pLabel);
    }
}

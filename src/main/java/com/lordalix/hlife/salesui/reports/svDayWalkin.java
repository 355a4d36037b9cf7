/*
 * Lists walk-in records for the user's scope in a four-column HTML table, with no totals.
 * callbackBeforeLoad chooses the sheet and builds the same dealer, selected-person or KAM query
 * with an optional day filter. customeLoader reads gValues as consecutive rows of
 * gHeaderValues.size() entries. menu_save exports the data as CSV under the name Walkins.
 */
package com.lordalix.hlife.salesui.reports;

import static android.graphics.Color.BLACK;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svDayWalkin extends svReportCombo {

    svDayWalkin gSalesUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;
        mStockViewTable = new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table,true);

    }

    @Override
    protected boolean callbackBeforeLoad ()
    {
        gBookname = svUtils.extractID("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_KEY/1/private/full", "1");

        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String code = prefs.getString("outletcode", "error");
        String lInternalType = prefs.getString("internaltype", "error");

         /* Prepare query */
        String personCode = prefs.getString("code", "error");
        // DEALER comes first, then a selected person, then KAM. Other types with no selection
        // leave gQuery unchanged.
        if (lInternalType.compareToIgnoreCase("DEALER") == 0) {
            gQuery = "outletcode=\"" + code+"\""  ;
        } else if (gSelectedItem != null) // Query for single person
        {
            // The UIN is the first comma-separated field of the selection.
            String[] items = gSelectedItem.split(",");
            gQuery = "uin=" + items[0];
        } else if (lInternalType.compareToIgnoreCase("KAM") == 0)
        {
            gQuery = "tl="+ personCode;
        }

        String date = svUtilities.formatCompleteDateHypen(gCalDay,gCalMonth,gCalYear);

        if (gDayShow) // Query for selected day
        {
            // Adds the formatted day with AND when a single day is shown.
            gQuery += " AND date=" + date;
        }


        gCacheFile="";
        gSheetName = "1";
        return true;
    }

    @Override
    protected void  customeLoader ()
    {

        mStockViewTable.reset();

        // With no headers there is no row width to divide by, so nothing is loaded.
        if (gHeaderValues.size() == 0) {
            return;
        }
        try {

            mStockViewTable.createRow();
            mStockViewTable.addHView("UIN/Name",BLACK);
            mStockViewTable.addHView("Name/Gender",BLACK);
            mStockViewTable.addHView(  "Number",BLACK);
            mStockViewTable.addHView("Date",BLACK);
            mStockViewTable.addRow();

            // Integer division gives whole rows only. For example, 45 values with 20 headers give
            // 2 rows.
            int size = gValues.size() / gHeaderValues.size();
            int startOffset = 0;
            for (int itr = 0;itr<size;itr++)
            {
                mStockViewTable.createRow();
                // The cells show columns 16 and 11, then 2 and 18, then 3, then 1, each
                // HTML-encoded.
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get (startOffset + 16)) +"<br>" + TextUtils.htmlEncode(gValues.get (startOffset + 11)), BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get (startOffset + 2)) +"<br>" + TextUtils.htmlEncode(gValues.get (startOffset + 18)) , BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(startOffset + 3)), BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get (startOffset + 1)), BLACK);
                mStockViewTable.addRow();

                // Moves to the next row's first value.
                startOffset += gHeaderValues.size();
            }


        } catch (Exception e) {
            // Unlike the sales reports, errors here are shown through the dialog message code.
            sendhandlerMessage(eDialogBoxMessage, e.getMessage());
        }

        // The table is closed and loaded even after an error, showing the rows added before it.
        mStockViewTable.closetable();
        loadDataHTMLWithInterfaceCSS(gSalesUpdateActivity,true);



    }

    @Override
    protected void menu_save() {
        csvsave("Walkins");
    }
}

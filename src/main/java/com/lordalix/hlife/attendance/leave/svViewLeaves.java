/*
 * Lists the signed-in user's leave applications in a four-column HTML table. callbackBeforeLoad
 * sets the workbook id taken from the leave sheet URL, sheet "1" and a query filtering uin to the
 * stored user code, then returns true. customeLoader builds the table from the loaded header and
 * value lists, and menu_save exports the data as a CSV file named SalesReport.
 */
package com.lordalix.hlife.attendance.leave;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utils.svUtils;

public class svViewLeaves  extends svReportCombo {

    svViewLeaves gSalesUpdateActivity;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;
        mStockViewTable = new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table, true);

        gShowSave = false;

        startLoading();

    }

    @Override
    protected boolean callbackBeforeLoad() {
        String mURL = svServerPaths.APP_REGULARIZE_APPLYLEAVE_NURL;
        // The id is pulled from the shared leave-application URL, so this screen and the approval
        // screen read the same sheet.
        gBookname = svUtils.extractID(mURL, "1");

        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",
                Context.MODE_PRIVATE);

        String outletcode = prefs.getString("outletcode", "error");
        String mode = prefs.getString("internaltype", "error");
        String ucode = prefs.getString("code", "error");
        // Filtering on uin limits the table to rows filed under the user's stored code; if no code
        // is stored, the query compares against "error".
        gQuery = "uin=" + ucode;
        gCacheFile = "";
        gSheetName = "1";
        return true;
    }

    @Override
    protected void customeLoader() {
        mStockViewTable.reset();
        // With no headers nothing is rendered and the table is neither closed nor loaded into the
        // view.
        if (gHeaderValues.size() == 0) {
            return;
        }

        try {
            mStockViewTable.createRow();
            mStockViewTable.addHView("Applied<br>Date", Color.BLACK);
            mStockViewTable.addHView("Dates", Color.BLACK);
            mStockViewTable.addHView("Remarks", Color.BLACK);
            mStockViewTable.addHView("Status", Color.BLACK);
            mStockViewTable.addRow();

            // gValues is a flat list; each row spans gHeaderValues.size() entries
            int totalrows = gValues.size() / gHeaderValues.size();
            int y = 0;


            for (int i = 0; i < totalrows; i++) {
                mStockViewTable.createRow();

                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(y + 4)), Color.BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(y + 6))+"<br>to<br>"+TextUtils.htmlEncode(gValues.get(y + 7)),
                        Color.BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(y + 8)), Color.BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(y + 10)), Color.BLACK);

                mStockViewTable.addRow();
                y = y + gHeaderValues.size();

            }

        } catch (Exception e) {
            // An exception shows its message, but the table is still closed and displayed with the
            // rows built so far.
            sendhandlerMessage(1, e.getMessage());
        }

        mStockViewTable.closetable();
        loadDataHTMLWithInterfaceCSS(gSalesUpdateActivity,true);
    }

    @Override
    protected void menu_save() {
        String fname="SalesReport";
        csvsave(fname);

    }
}

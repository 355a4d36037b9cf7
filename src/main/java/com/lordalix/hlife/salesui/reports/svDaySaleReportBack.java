/*
 * Lists sales rows from a sheet in a four-column HTML table. Rows with a nonzero frame number are
 * counted by product type and by price, and the rest are counted as zero sales. callbackBeforeLoad
 * builds the query from preferences, the selected person and the calendar day. customeLoader walks
 * the flat value list one row width at a time and adds two summary rows at the end. menu_save
 * exports the data as CSV under the name SalesReport.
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

public class svDaySaleReportBack extends svReportCombo {

    svDaySaleReportBack gSalesUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;
        mStockViewTable = new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table,true);
        // Set false here, while the other reports built on svReportCombo leave it unchanged.
        gShowSave= false;
    }

    @Override
    protected boolean callbackBeforeLoad ()
    {
        // The book id is taken from a fixed feed address instead of a server path constant.
        gBookname = svUtils.extractID("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full", "1");

        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String code = prefs.getString("outletcode", "error");
        String lInternalType = prefs.getString("internaltype", "error");

         /* Prepare query */
        String personCode = prefs.getString("code", "error");
        if (lInternalType.compareToIgnoreCase("DEALER") == 0) {
            // For dealers this report filters on the dooutletcode column.
            gQuery = "dooutletcode=\"" + code+"\""  ;
        } else if (gSelectedItem != null) // Query for single person
        {
            // Only the first comma-separated field of the selection, the UIN, is used.
            String[] items = gSelectedItem.split(",");
            gQuery = "uin=" + items[0];
        } else if (lInternalType.compareToIgnoreCase("KAM") == 0)
        {
            gQuery = "tl="+ personCode;
        }

        String date = svUtilities.formatCompleteDateHypen(gCalDay,gCalMonth,gCalYear);

        if (gDayShow) // Query for selected day
        {
            // The day condition is appended with AND to the chosen filter.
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

        if (gHeaderValues.size() == 0) {
            return;
        }
        try {

            mStockViewTable.createRow();
            mStockViewTable.addHView("UIN",BLACK);
            mStockViewTable.addHView("Segment/Model",BLACK);
            mStockViewTable.addHView(  "Selling Price/Date",BLACK);
            mStockViewTable.addHView("Frame Number/Brand",BLACK);
            mStockViewTable.addRow();

            // Integer division gives whole rows only, so a partial final row is ignored.
            int size = gValues.size() / gHeaderValues.size();
            // The slots count rows matching the literal in column 17, rows priced 6000 or more,
            // other nonzero-frame rows, and rows whose frame number is 0, in that order.
            float[] totalSales = {0,0,0,0};
            int startOffset = 0;
            for (int itr = 0;itr<size;itr++)
            {
                String lStrVal = gValues.get (startOffset + 30);

                int lPrice = svUtils.toINT(lStrVal);
                String frameno = gValues.get(startOffset + 36);
                int frameNo = svUtils.toINT(frameno );
                // A frame number that parses to 0 counts only as a zero sale and adds no cells.
                // For example, price 6500 with frame 1234 increments slot 1, but price 6500 with
                // frame 0 increments only slot 3.
                if (  frameNo != 0
                   )
                {
                    if (lPrice >= 6000) totalSales[1] = totalSales[1] + 1;
                    // The product type match ignores case.
                    if (gValues.get(startOffset + 17).compareToIgnoreCase("Hero Product") == 0 )
                        totalSales[0] = totalSales[0] +1;
                    else
                        totalSales[2] = totalSales[2] +1;
                    mStockViewTable.createRow();
                    mStockViewTable.addView(TextUtils.htmlEncode(gValues.get (startOffset + 35)) +"<br>" + TextUtils.htmlEncode(gValues.get (startOffset + 8)), BLACK);
                    mStockViewTable.addView(TextUtils.htmlEncode(gValues.get (startOffset + 24)) +"<br>" + TextUtils.htmlEncode(gValues.get (startOffset + 13)) , BLACK);
                    mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(startOffset + 33)) + "<br>" + TextUtils.htmlEncode(gValues.get(startOffset + 1)), BLACK);
                    mStockViewTable.addView(TextUtils.htmlEncode(gValues.get (startOffset + 32)) +"<br>" + TextUtils.htmlEncode(gValues.get (startOffset + 25)) , BLACK);
                }
                else
                {
                    totalSales[3] = totalSales[3] + 1;
                }


                mStockViewTable.addRow();
                startOffset += gHeaderValues.size();
            }
            // Two summary rows each pair two labels with their counts. The counts are floats, so
            // they print like 4.0.
            mStockViewTable.createRow();
            mStockViewTable.addView("<h4>Hero Vol</h4>",BLACK);
            mStockViewTable.addView("<h4>"+totalSales[0]+"<h4>",BLACK);
            mStockViewTable.addView("<h4>BDP 6k+</h4>",BLACK);
            mStockViewTable.addView("<h4>"+totalSales[1]+"</h4>",BLACK);
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            mStockViewTable.addView("<h4>Non Hero Vol</h4>",BLACK);
            mStockViewTable.addView("<h4>"+totalSales[2]+"<h4>",BLACK);
            mStockViewTable.addView("<h4>Zero Sales</h4>",BLACK);
            mStockViewTable.addView("<h4>"+totalSales[3]+"</h4>",BLACK);
            mStockViewTable.addRow();


        } catch (Exception e) {
            // Failures are reported through message 1, and the table built so far is still closed
            // and shown.
            sendhandlerMessage(1, e.getMessage());
        }

        mStockViewTable.closetable();
        loadDataHTMLWithInterfaceCSS(gSalesUpdateActivity,true);



    }

    @Override
    protected void menu_save() {
        csvsave("SalesReport");
    }
}

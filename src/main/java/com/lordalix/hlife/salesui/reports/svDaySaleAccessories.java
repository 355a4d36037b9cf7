/*
 * Lists accessory sales for the signed-in user's scope as a four-column HTML table, with a volume
 * total at the bottom. callbackBeforeLoad picks the sheet and builds a query from stored
 * preferences, the selected person and the calendar day. customeLoader reads the loaded values as
 * one flat list, taking gHeaderValues.size() entries per row, and fills mStockViewTable before
 * loading it into the view. menu_save exports the data as CSV under the name SalesReport.
 */
package com.lordalix.hlife.salesui.reports;

import static android.graphics.Color.BLACK;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svDaySaleAccessories extends svReportCombo {

    /**
     * Holds the activity itself, passed as the context to the table and to the HTML loader.
     */
    svDaySaleAccessories gSalesUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;
        // Created here so that customeLoader can reset and refill the same table on every load.
        mStockViewTable = new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table,true);

    }

    @Override
    protected boolean callbackBeforeLoad ()
    {
        gBookname = svUtils.extractID(svServerPaths.APP_SALE_ACC_PUNCH_URL, "1");

        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String code = prefs.getString("outletcode", "error");
        String lInternalType = prefs.getString("internaltype", "error");

         /* Prepare query */
        String personCode = prefs.getString("code", "error");
        // DEALER takes priority over a selected person, and KAM applies only when nothing is
        // selected. For example, a KAM with gSelectedItem "123,Name" gets "uin=123". Any other
        // type with no selection leaves gQuery unchanged.
        if (lInternalType.compareToIgnoreCase("DEALER") == 0) {
            gQuery = "outletcode=\"" + code+"\""  ;
        } else if (gSelectedItem != null) // Query for single person
        {
            // The selected item is comma separated, and only its first field, the UIN, is used.
            String[] items = gSelectedItem.split(",");
            gQuery = "uin=" + items[0];
        } else if (lInternalType.compareToIgnoreCase("KAM") == 0)
        {
            gQuery = "tl="+ personCode;
        }

        String date = svUtilities.formatCompleteDateHypen(gCalDay,gCalMonth,gCalYear);

        if (gDayShow) // Query for selected day
        {
            // The day condition is joined with AND onto whichever filter was chosen above.
            gQuery += " AND date=" + date;
        }


        gCacheFile="";
        gSheetName = "1";
        return true;
    }

    @Override
    protected void  customeLoader ()
    {

        // Clears rows from an earlier load so that a reload does not stack tables.
        mStockViewTable.reset();

        // Without headers there is no row width, and the division below would be by zero. The view is not
        // reloaded in this case.
        if (gHeaderValues.size() == 0) {
            return;
        }
        try {

            mStockViewTable.createRow();
            mStockViewTable.addHView("UIN",BLACK);
            mStockViewTable.addHView("Product/Model",BLACK);
            mStockViewTable.addHView(  "Selling Price/Date",BLACK);
            mStockViewTable.addHView("Category/Color",BLACK);
            mStockViewTable.addRow();

            // Integer division gives the number of whole rows, so a trailing partial row is
            // dropped. For example, 80 values with 36 headers give 2 rows, and the last 8 values
            // are ignored.
            int size = gValues.size() / gHeaderValues.size();
            float[] totalSales = {0,0};
            int startOffset = 0;
            for (int itr = 0;itr<size;itr++)
            {
                String lStrVal = gValues.get (startOffset + 30);

                int lPrice = svUtils.toINT(lStrVal);
                // totalSales[0] counts every row, and totalSales[1] counts rows whose column 30
                // parses to 6000 or more.
                totalSales[0] = totalSales[0] +1;
                if (lPrice >= 6000) totalSales[1] = totalSales[1] + 1;

                mStockViewTable.createRow();
                // Each cell joins two columns with a line break, and each value is HTML-encoded so
                // that sheet text cannot add markup.
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get (startOffset + 35)) +"<br>" + TextUtils.htmlEncode(gValues.get (startOffset + 8)), BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get (startOffset + 25)) +"<br>" + TextUtils.htmlEncode(gValues.get (startOffset + 26)) , BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(startOffset + 33)) + "<br>" + TextUtils.htmlEncode(gValues.get(startOffset + 1)), BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get (startOffset + 24)) +"<br>" + TextUtils.htmlEncode(gValues.get (startOffset + 27)) , BLACK);

                mStockViewTable.addRow();
                // Steps to the start of the next row in the flat list.
                startOffset += gHeaderValues.size();
            }
            mStockViewTable.createRow();
            mStockViewTable.addView("<h4>Volume</h4>",BLACK);
            // The counter is a float, so 3 rows print as 3.0.
            mStockViewTable.addView("<h4>"+totalSales[0]+"<h4>",BLACK);
            mStockViewTable.addView("",BLACK);
            mStockViewTable.addView("",BLACK);
            mStockViewTable.addRow();


        } catch (Exception e) {
            // Any failure, such as a row narrower than 36 columns, is reported through message 1.
            // The table is still closed and shown with the rows added so far.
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

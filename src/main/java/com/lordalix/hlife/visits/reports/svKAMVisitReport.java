/*
 * Lists records from the book named by APP_VISITREPORTKAM_URL as a four-column HTML table,
 * filtered to one dealer outlet or one user. callbackBeforeLoad picks the book, query and sheet.
 * customeLoader then walks the flat gValues list row by row, and each cell joins two encoded
 * fields with a line break.
 */
package com.lordalix.hlife.visits.reports;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utils.svUtils;

public class svKAMVisitReport extends svReportCombo{
    svKAMVisitReport gSalesUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;
        mStockViewTable= new svHTMLTable(this,R.id.layout_stock_table,true);

    }

    @Override
    protected boolean callbackBeforeLoad() {

        gBookname = svUtils.extractID(svServerPaths.APP_VISITREPORTKAM_URL,"1");
        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String dealercode = settings.getString("outletcode", "error");
        String type = settings.getString("internaltype", "error");
        String code = settings.getString("code", "error");

        // A dealer filters on its quoted outlet code. Anyone else filters on the part of
        // gSelectedItem before the first comma, falling back to their own code, so "U7,Name" gives
        // uin=U7.
        if (type.compareToIgnoreCase("DEALER")==0) {
            gQuery = "dooutletcode=\"" + dealercode+"\"";
        }
        else{
            if (gSelectedItem==null)
                gSelectedItem=code;
            String parts[]=gSelectedItem.split(",");
            gQuery="uin="+parts[0];
        }
        gCacheFile="";

        gSheetName = "1";
        return true;

    }

    @Override
    protected void customeLoader() {

        mStockViewTable.reset();
        // With no headers loaded, the table stays reset and nothing is shown.
        if (gHeaderValues.size()==0){
            return;
        }

        try {
            mStockViewTable.createRow();
            mStockViewTable.addHView("UIN", Color.BLACK);
            mStockViewTable.addHView("Date<br>Time", Color.BLACK);
            mStockViewTable.addHView("Dealer", Color.BLACK);
            mStockViewTable.addHView("Address", Color.BLACK);
            mStockViewTable.addRow();


            // Row count is values divided by headers; 48 values with 12 headers give 4 rows.
            int nvalues = gValues.size() / gHeaderValues.size();
            int index = 0;
            for (int j = 0; j < nvalues; j++) {
                mStockViewTable.createRow();

                String uin=htmlText(gValues.get(index+3))+"<br>"+htmlText(gValues.get(index+6));
                String dateTime=htmlText(gValues.get(index+1))+"<br>"+htmlText(gValues.get(index+2));
                String dealer=htmlText(gValues.get(index+7))+"<br>"+htmlText(gValues.get(index+8));
                // The address cell uses columns 9 and 11 and skips 10, so each row needs at least
                // 12 columns.
                String address=htmlText(gValues.get(index+9))+"<br>"+htmlText(gValues.get(index+11));

                mStockViewTable.addView(uin, Color.BLACK);
                mStockViewTable.addView(dateTime, Color.BLACK);
                mStockViewTable.addView(dealer, Color.BLACK);

                mStockViewTable.addView(address, Color.BLACK);
                mStockViewTable.addRow();
                index += gHeaderValues.size();
            }
        } catch (Exception ex) {
            sendhandlerMessage(1, ex.getMessage());
        }
        mStockViewTable.closetable();

        loadDataHTMLWithInterfaceCSS(gSalesUpdateActivity, true);
    }

    /**
     * null becomes "null", and htmlEncode escapes characters such as < and & so values cannot
     * alter the table markup.
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

}

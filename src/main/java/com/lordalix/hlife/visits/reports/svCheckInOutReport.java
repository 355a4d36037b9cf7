/*
 * Lists records from the book named by APP_KAMCHECKINPUT_URL, filtered to one dealer outlet or one
 * user. callbackBeforeLoad sets the book, sheet and query. customeLoader then turns the flat
 * gValues list into a four-column HTML table, joining several fields in each cell with line
 * breaks. Every value passes through htmlText before it enters the markup.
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

public class svCheckInOutReport extends svReportCombo{
    svCheckInOutReport gSalesUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;
        mStockViewTable= new svHTMLTable(this,R.id.layout_stock_table,true);

    }

    @Override
    protected boolean callbackBeforeLoad() {

        gBookname = svUtils.extractID(svServerPaths.APP_KAMCHECKINPUT_URL,"1");
        gCacheFile="";
        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String dealercode = settings.getString("outletcode", "error");
        String type = settings.getString("internaltype", "error");
        String code = settings.getString("code", "error");

        // A dealer account filters on its own outlet code in quotes, such as dooutletcode="D12".
        // Any other account filters on gSelectedItem, which defaults to its own code; only the
        // text before the first comma is used, so "U7,Name" gives uin=U7.
        if (type.compareToIgnoreCase("DEALER")==0) {
            gQuery = "dooutletcode=\"" + dealercode+"\"";
        }
        else{
            if (gSelectedItem==null)
                gSelectedItem=code;
            String parts[]=gSelectedItem.split(",");
            gQuery="uin="+parts[0];
        }
        gSheetName = "1";
        return true;

    }

    @Override
    protected void customeLoader() {

        mStockViewTable.reset();
        // With nothing loaded, the table is left reset and the page is not reloaded.
        if (gHeaderValues.size()==0){
            return;
        }

        try {
            mStockViewTable.createRow();
            mStockViewTable.addHView("UIN", Color.BLACK);
            mStockViewTable.addHView("Date<br>Time", Color.BLACK);
            mStockViewTable.addHView("Dealer", Color.BLACK);
            mStockViewTable.addHView("Details", Color.BLACK);
            mStockViewTable.addRow();


            // Row j starts at j times the header count in the flat list.
            int nvalues = gValues.size() / gHeaderValues.size();
            int index = 0;
            for (int j = 0; j < nvalues; j++) {
                mStockViewTable.createRow();

                String uin=htmlText(gValues.get(index+4))+"<br>"+htmlText(gValues.get(index+7));
                String dateTime=htmlText(gValues.get(index+1))+"<br>"+htmlText(gValues.get(index+2));
                String dealer=htmlText(gValues.get(index+8))+"<br>"+htmlText(gValues.get(index+9));
                // The details cell reads column 12, so each row needs at least 13 columns.
                String details=htmlText(gValues.get(index+3))+"<br>"+htmlText(gValues.get(index+5))+"<br>"+htmlText(gValues.get(index+10))+"<br>"+htmlText(gValues.get(index+12));

                mStockViewTable.addView(uin, Color.BLACK);
                mStockViewTable.addView(dateTime, Color.BLACK);
                mStockViewTable.addView(dealer, Color.BLACK);

                mStockViewTable.addView(details, Color.BLACK);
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
     * String.valueOf turns null into "null", and htmlEncode escapes characters such as < and & so
     * data cannot break the <br> markup.
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

}

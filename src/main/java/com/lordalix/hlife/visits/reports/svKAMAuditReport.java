/*
 * Lists records from the book named by APP_VISITREPORTKAM_AUDIT_URL, filtered to one dealer outlet
 * or one user. Each row shows user, date, dealer and address fields plus a link built from one
 * column. callbackBeforeLoad sets the book, sheet and query, and customeLoader builds the table
 * from the flat gValues list. A tap on a link reaches processClick, which hands the URL to the
 * system.
 */
package com.lordalix.hlife.visits.reports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utils.svUtils;

public class svKAMAuditReport extends svReportCombo {
    svKAMAuditReport gSalesUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;
        mStockViewTable= new svHTMLTable(this,R.id.layout_stock_table,true);

    }

    @Override
    protected boolean callbackBeforeLoad() {

        gBookname = svUtils.extractID(svServerPaths.APP_KAMVISIT_NURL,"1");
        gCacheFile="";
        // This value is the book ID in effect; it replaces the one set two lines above.
        gBookname = svUtils.extractID(svServerPaths.APP_VISITREPORTKAM_AUDIT_URL,"1");
        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String dealercode = settings.getString("outletcode", "error");
        String type = settings.getString("internaltype", "error");
        String code = settings.getString("code", "error");

        // A dealer filters on its quoted outlet code. Anyone else filters on the part of
        // gSelectedItem before the first comma, defaulting to their own code, so "U7,Name" gives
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
            mStockViewTable.addHView("Dealer<br>Address", Color.BLACK);
            mStockViewTable.addHView("Address", Color.BLACK);
            mStockViewTable.addRow();


            // Row j starts at j times the header count; 130 values with 65 headers give 2 rows.
            int nvalues = gValues.size() / gHeaderValues.size();
            int index = 0;
            for (int j = 0; j < nvalues; j++) {
                mStockViewTable.createRow();

                String uin=htmlText(gValues.get(index+3))+"<br>"+htmlText(gValues.get(index+6));
                String dateTime=htmlText(gValues.get(index+1))+"<br>"+htmlText(gValues.get(index+2));
                // Columns 8 and 9 are joined with no separator, so "Shop" and "Road" show as
                // "ShopRoad".
                String dealer=htmlText(gValues.get(index+7))+"<br>"+htmlText(gValues.get(index+8))+htmlText(gValues.get(index+9))+"<br>"+htmlText(gValues.get(index+11));
                mStockViewTable.addView(uin, Color.BLACK);
                mStockViewTable.addView(dateTime, Color.BLACK);
                mStockViewTable.addView(dealer, Color.BLACK);
                // The link comes from column 64, so any row shorter than 65 columns throws, and
                // the loop stops there.
                String value=gValues.get(index+64);
                // The link's query suffix is changed from drivesdk to sharing before it is added.
                value=value.replace("/view?usp=drivesdk","/view?usp=sharing") ;
                mStockViewTable.addImageLink("Report",value);

                mStockViewTable.addRow();
                index += gHeaderValues.size();
            }
        } catch (Exception ex) {
            sendhandlerMessage(1, ex.getMessage());
        }
        mStockViewTable.closetable();

        loadDataHTMLWithInterfaceCSS(gSalesUpdateActivity, true);
    }

    @Override
    protected void processClick(String Url) {
        // ACTION_VIEW lets the system pick an app for the URL; if no app can handle it,
        // startActivity throws ActivityNotFoundException.
        Intent browserIntent= new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
        startActivity(browserIntent);
        Intent intent = new Intent();
    }

    /**
     * null becomes "null", and characters such as < and & are escaped so data cannot break the
     * markup.
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

}

/*
 * Shows a drill-down hourly sales report in a WebView, with one hierarchy level per activity
 * instance. The level comes from the launching intent or from saved state, and startLoading
 * fetches rows on a background thread. Levels 2 to 6 read a Google spreadsheet feed whose
 * worksheet number equals the level, and level 7 reads today's store-location data from the mobile
 * server. customeLoader renders the filled gHeaderValues and gValues as an HTML table: a clickable
 * summary with totals, or at level 7 a per-visit listing. Tapping a summary row reaches
 * processClick through the JavaScript bridge, which opens the next level filtered by that row's
 * id.
 */
package com.lordalix.hlife.reports.secondary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.Locale;

public class svSecSalesReportHourly  extends svReportCombo {

    svSecSalesReportHourly gSalesUpdateActivity;
    /**
     * Hierarchy depth of this screen; 2 to 6 are summary levels and 7 is the per-visit level with
     * no further drill-down.
     */
    int gLevelValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;
        mStockViewTable = new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table,true);

        // The level is read from the intent on first launch and from the saved bundle after
        // recreation, so a rotated screen reloads the same level.
        if (null == savedInstanceState) {
            Bundle extras = getIntent().getExtras();
            gLevelValue = extras.getInt("Level");
        } else {
            gLevelValue = savedInstanceState.getInt("Level");
        }
        startLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putInt("Level",gLevelValue);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void startLoading() {

        //Display Loading Dialog
        final ProgressDialog progress = new ProgressDialog(gSalesUpdateActivity);
        progress.setIndeterminate(true);
        progress.setMessage("Connecting to Server..");
        progress.show();

        //From Server,Download data and display
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Level 7 reads the current month's database, named storelocation_ plus month and
                // year, and narrows the inherited query to today's date. For example, a query
                // uin=7 becomes uin=7 AND date= followed by today's formatted date. The month
                // string must parse as an integer.
                if (gLevelValue == 7) {
                    int day = svUtilities.getDay();
                    String month = svUtilities.getMonth();
                    int year = svUtilities.getYear();
                    String DATABASE = "storelocation_" + month + "_" + year;
                    String today = svUtilities.getFormattedDate(day, Integer.parseInt(month), year);
                    String query = gQuery + " AND date=" + today;
                    // Any status other than 1 is reported as one generic error here, unlike the
                    // sheet path below, which tells codes 0 and 2 apart.
                    int status = svMobileServer.getDatafromServer(mMessenger, DATABASE, "data", query, gHeaderValues, gValues, "", false, "");
                    if (status == 1) {
                        sendhandlerMessage(eCustomLoader, "update");
                    } else {
                        progress.dismiss();
                        sendhandlerMessage(eDialogBoxMessage, "Unable to get data.");
                        return;
                    }
                } else {
                    // Summary levels use the worksheet numbered like the level, so level 3 reads
                    // sheet 3 of gBookname.
                    String URL = "https://spreadsheets.google.com/feeds/list/" +
                            gBookname + "/" + gLevelValue + "/private/full";

                    svGoogleTokenServer server = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
                    int status = server.getDatafromServer(URL, gQuery, gHeaderValues, gValues, "", false);
                    if (status == 1) {
                        sendhandlerMessage(eCustomLoader, "update");
                    } else {
                        if (status == 2) {
                            sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
                        } else if (status == 0) {
                            sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
                        } else {
                            sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");

                        }
                        progress.dismiss();
                        return;
                    }
                }
                // Reached only after success; both failure paths dismiss the dialog before
                // returning.
                progress.dismiss();
            }
        }).start();
    }

    @Override
    protected void customeLoader() {

        // The table is cleared first so each load produces a fresh page.
        mStockViewTable.reset();
        mStockViewTable.createRow();

        // Level 7 has 17 header cells matching columns 2 to 18 of each row, so the k loop emits
        // exactly one cell per header.
        if(gLevelValue == 7) {
            mStockViewTable.addHView("Time",Color.BLACK);
            mStockViewTable.addHView("Outlet",Color.BLACK);
            mStockViewTable.addHView("Outlet Code",Color.BLACK);
            mStockViewTable.addHView("Distributor",Color.BLACK);
            mStockViewTable.addHView("Microdistributor",Color.BLACK);
            mStockViewTable.addHView("Outlet Target",Color.BLACK);
            mStockViewTable.addHView("Counter Vol", Color.BLACK);
            mStockViewTable.addHView("Counter Value",Color.BLACK);
            mStockViewTable.addHView("      Order       ",Color.BLACK);
            mStockViewTable.addHView("Total", Color.BLACK);

            mStockViewTable.addHView("Remarks",Color.BLACK);
            mStockViewTable.addHView("Dealer Remarks",Color.BLACK);
            mStockViewTable.addHView("Address",Color.BLACK);
            mStockViewTable.addHView("Location", Color.BLACK);

            mStockViewTable.addHView("IMEI",Color.BLACK);
            mStockViewTable.addHView("Stock", Color.BLACK);
            mStockViewTable.addHView("Total Stock", Color.BLACK);

            mStockViewTable.addRow();
            // Rows sit end to end in gValues, each gHeaderValues.size() wide; for example 34
            // values with 17 headers give 2 rows, and j jumps 17 per row.
            int TotalReports = gValues.size()/gHeaderValues.size();
            int j=0;
            for (int i=0;i<TotalReports;i++) {

                String[] arr;
                mStockViewTable.createRow();
                for (int k=2;k<=18;k++) {

                    // Column 15 holds latitude, longitude and altitude separated by commas and is
                    // shown as a location cell; fewer than three numeric parts throws while
                    // parsing.
                    if(k == 15){
                        String LatLong = gValues.get (j + k);
                        arr = LatLong.split(",");
                        Double lat,lon,alt;
                        lat = Double.parseDouble(arr[0]);
                        lon = Double.parseDouble(arr[1]);
                        alt = Double.parseDouble(arr[2]);

                        mStockViewTable.addLocation(lat,lon,Color.BLACK);
                    }
                    else mStockViewTable.addView(gValues.get(j+k) + " ", Color.BLACK);
                }

                j += gHeaderValues.size();
                mStockViewTable.addRow();
            }
        }
        else {

        // Summary levels label the first column by role, and levels 5 and 6 both show TSM,
        // followed by seven numeric headers.
        if(gLevelValue == 2) mStockViewTable.addHView("ZSM", Color.BLACK);
        else if(gLevelValue == 3) mStockViewTable.addHView("RSM", Color.BLACK);
        else if(gLevelValue == 4) mStockViewTable.addHView("ASM", Color.BLACK);
        else if(gLevelValue == 5) mStockViewTable.addHView("TSM", Color.BLACK);
        else if(gLevelValue == 6) mStockViewTable.addHView("TSM", Color.BLACK);
        mStockViewTable.addHView("FTD Vol",Color.BLACK);
        mStockViewTable.addHView("FTD Val",Color.BLACK);
        mStockViewTable.addHView("MTD Vol",Color.BLACK);
        mStockViewTable.addHView("MTD Val", Color.BLACK);
        mStockViewTable.addHView("Dealers",Color.BLACK);
        mStockViewTable.addHView("Days",Color.BLACK);
        mStockViewTable.addHView("Reportess", Color.BLACK);
        mStockViewTable.addRow();

        int TotalReports = gValues.size()/gHeaderValues.size();
        int j=0;
        mStockViewTable.addRow();
        // Columns 2 to 8 of each row are summed into total[1] to total[7], and index 0 is unused.
        // For example, FTD Vol values 3 and 5 give total[1] = 8 under the FTD Vol heading.
        int [] total= {0,0,0,0,0,0,0,0,0};

        for (int i=0;i<TotalReports;i++) {

            // Each row carries its first column, escaped by jsStringContent, as the id handed to
            // processClick when tapped.
            mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+jsStringContent(gValues.get(j+0))+"')");
            mStockViewTable.addLView(gValues.get(j + 1), Color.BLACK);
            mStockViewTable.addView(gValues.get(j + 2), Color.BLACK);
            mStockViewTable.addView(gValues.get(j + 3), Color.BLACK);
            mStockViewTable.addView(gValues.get(j+4), Color.BLACK);
            mStockViewTable.addView(gValues.get(j+5), Color.BLACK);
            mStockViewTable.addView(gValues.get(j+6), Color.BLACK);
            mStockViewTable.addView(gValues.get(j+7), Color.BLACK);
            mStockViewTable.addView(gValues.get(j+8), Color.BLACK);
            for (int k=2;k<9;k++) total[k-1] += svUtils.toINT(gValues.get(j+k));
            j += gHeaderValues.size();

            mStockViewTable.addRow();
        }
        mStockViewTable.createRow();
        mStockViewTable.addView("Total",Color.BLACK);
        // Prints total[1] to total[7], one under each of the seven numeric headers.
        for (int k=1;k<8;k++) mStockViewTable.addView(total[k]+"",Color.BLACK);
        mStockViewTable.addRow();
        }

        mStockViewTable.closetable();
        String css =svUtils.getCSSForTable();
        final String base64 = Base64.encodeToString(("<html><head>" + css + "</head><body>"
                + mStockViewTable.getData() + "</Body></HTML>").getBytes(), Base64.DEFAULT);

        WebView webView = (WebView)findViewById(R.id.webViewData);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is registered as ok so the rows' onclick code can call performClick, which
        // forwards the id to processClick.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick(String data) {
                processClick(data);

            }
        }, "ok");

        webView.loadData(base64, "text/html; charset=utf-8", "base64");

    }

    @Override
    protected void processClick(String data) {

        // Level 7 is the last level, so clicks on its rows do nothing.
        if (gLevelValue == 7) return;

        getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        Intent intent;
        intent = new Intent(this, svSecSalesReportHourly.class);
        // Every drill-down uses the same fixed book; startLoading picks the next level's worksheet
        // by its level number.
        intent.putExtra("Book","1y1VVGht1BGW12APX3Vx-YZHKNBbuUYbN3Bw_uq3CJS0");
        // For example, a click at level 4 on id 9 starts level 5 with query asmpid=9. From level 6
        // the query is uin= plus the id, which level 7 then limits to today's date.
        intent.putExtra("Level",gLevelValue+1);
        if (gLevelValue == 2)
            intent.putExtra("Query", "zsmid=" + data);
        else if(gLevelValue == 3)
            intent.putExtra("Query","rsmid=" + data);
        else if(gLevelValue == 4)
            intent.putExtra("Query","asmpid="+data);
        else if(gLevelValue == 5)
            intent.putExtra("Query","tsmid="+data);
        else if(gLevelValue == 6)
            intent.putExtra("Query","uin="+data);
        else if(gLevelValue == 7)
            intent.putExtra("Query","uin="+data);

        intent.putExtra("ShowButton",false);
        intent.putExtra("CustomLoader",true);
        intent.putExtra("Columnvalues","");
        intent.putExtra("Selector","");
        intent.putExtra("Fixed",true);
        intent.putExtra("NoSelector",true);
        intent.putExtra("Title","Sales Summary");
        startActivity(intent);
    }

    private static String jsStringContent(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) sb.append(c);
            else sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
        }
        return sb.toString();
    }

}

/*
 * Shows a dealer-universe summary as an HTML table in a WebView and lets the user drill down by
 * tapping rows. onCreate fixes gLevelValue and calls startLoading, which fills gHeaderValues and
 * gValues on a worker thread. Levels 2 to 6 read worksheet gLevelValue of gBookname, and level 7
 * reads today's rows of the monthly universe database. On success eCustomLoader is posted and
 * customeLoader builds the page. A tapped row passes its escaped id through the "ok" bridge to
 * processClick, which opens the next level filtered by that id.
 */
package com.lordalix.hlife.reports.secondary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * Drill-down report of dealer-universe mapping. Levels 2 to 6 list one row per manager with
 * totals, and tapping a row opens this same screen one level deeper. Level 7 lists today's
 * dealer-universe records and ends the chain.
 */
public class svSecUniverseReportHourly extends svReportCombo {

    /**
     * The same object as this, set in onCreate; it serves as the Context for the dialog and the
     * server client.
     */
    svSecUniverseReportHourly gSalesUpdateActivity;
    /**
     * Depth from 2 to 7. A missing Level extra reads as 0 through getInt's default.
     */
    int gLevelValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;
        mStockViewTable = new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table,true);

        if (null == savedInstanceState) {
            Bundle extras = getIntent().getExtras();
            gLevelValue = extras.getInt("Level");
        } else {
            // Recreation reuses the level that onSaveInstanceState stored.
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
        // The worker dismisses this dialog on success and on each failure path.
        progress.setIndeterminate(true);
        progress.setMessage("Connecting to Server..");
        progress.show();

        //From Server,Download data and display
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Both branches fill gHeaderValues and gValues from a call that returns a status
                // code, run here off the main thread.
                if (gLevelValue == 7) {
                    // Level 7 reads today's rows of the month's universe book, e.g. dealer_universe_5_<year>.
                    int day = svUtilities.getDay();
                    String month = svUtilities.getMonth();
                    int year = svUtilities.getYear();
                    String DATABASE = "dealer_universe_" + month + "_" + year;
                    String today = svUtilities.getFormattedDate(day, Integer.parseInt(month), year);
                    // E.g. an incoming query "uin=U7" becomes "uin=U7 AND date=" plus today's
                    // formatted date.
                    String query = gQuery + " AND date=" + today;
                    int status = svMobileServer.getDatafromServer(mMessenger, DATABASE, "data", query, gHeaderValues, gValues, "", false, "");
                    // Any status other than 1 at level 7 gives one generic message.
                    if (status == 1) {
                        sendhandlerMessage(eCustomLoader, "update");
                    } else {
                        progress.dismiss();
                        sendhandlerMessage(eDialogBoxMessage, "Unable to get data.");
                        return;
                    }
                } else {
                    // The worksheet number equals the level.
                    String URL = "https://spreadsheets.google.com/feeds/list/" +
                            gBookname + "/" + gLevelValue + "/private/full";

                    svGoogleTokenServer server = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
                    int status = server.getDatafromServer(URL, gQuery, gHeaderValues, gValues, "", false);
                    if (status == 1) {
                        sendhandlerMessage(eCustomLoader, "update");
                    } else {
                        // Status 2 means no rows and 0 means no connection; anything else counts
                        // as a generic failure.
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
                progress.dismiss();
            }
        }).start();
    }

    @Override
    protected void customeLoader() {

        mStockViewTable.reset();
        mStockViewTable.createRow();

        if(gLevelValue == 7) {
            // The universe book's own column names head the table; columns 0 and 1 are not shown.
            for (int k=2;k<gHeaderValues.size();k++)
                mStockViewTable.addHView(TextUtils.htmlEncode(gHeaderValues.get(k)),Color.BLACK);

            mStockViewTable.addRow();
            // Record i starts at i times the header count in the flat gValues list; a trailing
            // partial record is dropped, and an empty header list makes the division throw.
            int TotalReports = gValues.size()/gHeaderValues.size();
            int j=0;
            for (int i=0;i<TotalReports;i++) {

                mStockViewTable.createRow();
                for (int k=2;k<gHeaderValues.size();k++)
                    mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(j+k)) + " ", Color.BLACK);

                j += gHeaderValues.size();
                mStockViewTable.addRow();
            }
        }
        else {

        // Levels 2 to 6 show a name column and five counts, so each record needs at least 7
        // fields.
        if(gLevelValue == 2) mStockViewTable.addHView("ZSM", Color.BLACK);
        else if(gLevelValue == 3) mStockViewTable.addHView("RSM", Color.BLACK);
        else if(gLevelValue == 4) mStockViewTable.addHView("ASM", Color.BLACK);
        else if(gLevelValue == 5) mStockViewTable.addHView("TSM", Color.BLACK);
        else if(gLevelValue == 6) mStockViewTable.addHView("TSM", Color.BLACK);
        mStockViewTable.addHView("Today",Color.BLACK);
        mStockViewTable.addHView("MTD",Color.BLACK);
        mStockViewTable.addHView("Dealers",Color.BLACK);
        mStockViewTable.addHView("Days",Color.BLACK);
        mStockViewTable.addHView("Reportess", Color.BLACK);
        mStockViewTable.addRow();

        int TotalReports = gValues.size()/gHeaderValues.size();
        int j=0;
        mStockViewTable.addRow();
        // Slot k sums field k+1; e.g. MTD values 10 and 15 in two records make total[2] equal 25.
        int [] total= {0,0,0,0,0,0,0};

        for (int i=0;i<TotalReports;i++) {

            // Column 0 is the row's id, sent back through the "ok" bridge when the row is tapped.
            mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+jsStringContent(gValues.get(j+0))+"')");
            mStockViewTable.addLView(TextUtils.htmlEncode(gValues.get(j + 1)), Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(j + 2)), Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(j + 3)), Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(j+4)), Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(j+5)), Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(j+6)), Color.BLACK);
            // Columns 2 to 6 add into total[1..5].
            for (int k=2;k<7;k++) total[k-1] += svUtils.toINT(gValues.get(j+k));
            j += gHeaderValues.size();

            mStockViewTable.addRow();
        }
        // The totals row is plain, with no onclick, so it cannot be tapped through to a deeper
        // level.
        mStockViewTable.createRow();
        mStockViewTable.addView("Total",Color.BLACK);
        for (int k=1;k<6;k++) mStockViewTable.addView(total[k]+"",Color.BLACK);
        mStockViewTable.addRow();
        }

        mStockViewTable.closetable();
        String css =svUtils.getCSSForTable();
        // getBytes uses the platform charset, UTF-8 on Android, which matches the charset given to
        // loadData.
        final String base64 = Base64.encodeToString(("<html><head>" + css + "</head><body>"
                + mStockViewTable.getData() + "</Body></HTML>").getBytes(), Base64.DEFAULT);

        WebView webView = (WebView)findViewById(R.id.webViewData);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge name "ok" must match the onclick strings built above; the id arrives already
        // decoded from its escapes.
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

        // Level 7 is the deepest screen, so clicks there open nothing.
        if (gLevelValue == 7) return;

        Intent intent;
        intent = new Intent(this, svSecUniverseReportHourly.class);
        intent.putExtra("Book",gBookname);
        // The filter column follows the current level, e.g. at level 3 a tap on "R12" opens level
        // 4 with "rsmid=R12".
        intent.putExtra("Level",gLevelValue+1);
        // A tap at level 6 filters level 7 by uin, and startLoading adds today's date to that.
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

        // Apart from Book, Level, Query and Title, every level passes the same fixed extras.
        intent.putExtra("ShowButton",false);
        intent.putExtra("CustomLoader",true);
        intent.putExtra("Columnvalues","");
        intent.putExtra("Selector","");
        intent.putExtra("Fixed",true);
        intent.putExtra("NoSelector",true);
        intent.putExtra("Title","Universe Summary");
        startActivity(intent);
    }

    /**
     * Escapes every char except ASCII letters and digits as a six-character JavaScript escape of
     * its code, so the id cannot end the single-quoted onclick argument. E.g. "T 5" keeps T and 5
     * and escapes the space as code 0020.
     */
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

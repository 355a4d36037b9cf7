/*
 * Shows a drill-down attendance report from a Google Sheets list feed, one activity per "Level"
 * extra. startLoading reads the sheet numbered by the level (level 6 reads sheet 2) on a worker
 * thread into gHeaderValues and gValues, then posts eCustomLoader. customeLoader renders levels 2
 * to 5 as a summary table with one clickable row per record plus a totals row, and level 6 as a
 * single record laid out as label and value pairs. It builds the HTML itself and registers the
 * "ok" JavaScript object, so a tapped row's offset comes back through performClick to
 * processClick, which opens the next level with a query keyed on that row.
 */
package com.lordalix.hlife.reports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svDeploymentReportHourly extends svReportCombo {
    svDeploymentReportHourly gSalesUpdateActivity;
    /**
     * Level shown: 2 to 5 are summary tiers and 6 is the one-record detail; onSaveInstanceState
     * keeps it across recreation.
     */
    int gLevelValue;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;
        // Built before startLoading, so it exists when the rendered data arrives.
        mStockViewTable = new svHTMLTable(this, R.id.layout_stock_table);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            gLevelValue = extras.getInt("Level");
        } else {
            gLevelValue = savedInstanceState.getInt("Level");
        }
        startLoading();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("Level", gLevelValue);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void startLoading() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The level picks the sheet number in the feed URL; level 6 reads sheet 2,
                // narrowed by the code= query its parent passes.
                int sheetid = gLevelValue;
                if(gLevelValue == 6){
                    sheetid = 2;
                }
                String url = "https://spreadsheets.google.com/feeds/list/" + gBookname + "/" + sheetid + "/private/full";
                svGoogleTokenServer server = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
                int status = server.getDatafromServer(url, gQuery, gHeaderValues, gValues,"",false);
                // 1 is success, 2 means no rows, 0 no connection, and anything else a fetch error;
                // each failure returns before any render is requested.
                if(status != 1){
                    if (status == 2) {
                        sendhandlerMessage(1, "No Data Found.");
                    } else if (status == 0) {
                        sendhandlerMessage(1, "Could Not Connect.");
                    } else {
                        sendhandlerMessage(1, "Unable to Fetch Data.");
                    }
                    return;
                }
                // These code 1 messages carry status text; the render itself is requested last
                // with eCustomLoader.
                sendhandlerMessage(1, "Data Extracted..Adding to UI...");
                sendhandlerMessage(1, "Initializing Input Form.");
                sendhandlerMessage(eCustomLoader, "update");
            }
        }).start();
    }

    @Override
    protected void customeLoader() {
        mStockViewTable.reset();
        // Nine is the row width at levels 2 and 3 (cells 0 to 8); levels 4 and 5 drop the TL
        // column, so the totals below use one fewer.
        int colsize = 9;
        int linesize = 0;
        mStockViewTable.createRow();
        // Level 6 shows one record, so cells are read by fixed index 0 to 13 rather than by row
        // offset, and each becomes a label and value row.
        if(gLevelValue == 6){
            mStockViewTable.createRow();
            mStockViewTable.addView("Code", Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(0)), Color.BLACK);
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            mStockViewTable.addView("TL Code", Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(1)), Color.BLACK);
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            mStockViewTable.addView("Mark In Photo", Color.BLACK);
            String photourl = gValues.get(2);
            // Only a value containing "google" is treated as a photo link and drawn as an image;
            // anything else gets an empty cell so the row keeps two cells.
            if(photourl.contains("google")) {
                mStockViewTable.addImage(TextUtils.htmlEncode(photourl));
            }else{
                mStockViewTable.addView("", Color.BLACK);
            }
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            mStockViewTable.addView("Mark In Status", Color.BLACK);
            // Status cells hold numbers that getAttendanceString turns into text.
            mStockViewTable.addView(svUtils.getAttendanceString(svUtils.toINT(gValues.get(3))), Color.BLACK);
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            mStockViewTable.addView("TL Mark In Status", Color.BLACK);
            mStockViewTable.addView(svUtils.getAttendanceString(svUtils.toINT(gValues.get(4))), Color.BLACK);
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            String value = gValues.get(5);
            mStockViewTable.addView("Mark In Time", Color.BLACK);
            // The cell is taken as a count of seconds and shown as hours and minutes.
            if(value.contains(".")){
                mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(value)), Color.BLACK);
            }else{
                mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(value)), Color.BLACK);
            }
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            value = gValues.get(6);
            mStockViewTable.addView("TL Mark In Approved Time", Color.BLACK);
            if(value.contains(".")){
                mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(value)), Color.BLACK);
            }else{
                mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(value)), Color.BLACK);
            }
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            mStockViewTable.addView("Mark In Message", Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(7)), Color.BLACK);
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            mStockViewTable.addView("TL Mark In Message", Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(8)), Color.BLACK);
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            mStockViewTable.addView("Admin Mark In Message", Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(9)), Color.BLACK);
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            mStockViewTable.addView("Name", Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(10)), Color.BLACK);
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            mStockViewTable.addView("HOID", Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(11)), Color.BLACK);
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            mStockViewTable.addView("Outlet", Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(12)), Color.BLACK);
            mStockViewTable.addRow();
            // "lat,lng,accuracy[,address parts...]"
            String lspos[] = gValues.get(13).split(",");
            Double lat = Double.parseDouble(lspos[0]);
            Double lng = Double.parseDouble(lspos[1]);
            Double acc = Double.parseDouble(lspos[2]);
            // Splitting on commas also split the address, so parts 3 onward are rejoined with
            // commas; e.g. "12.9,77.6,15,Main St,Block 4" gives the address "Main St,Block 4", and
            // with only three parts no address row is added.
            if(lspos.length > 3) {
                String address = lspos[3];
                for (int m = 4; m < lspos.length; m++) {
                    address = address + "," + lspos[m];
                }
                mStockViewTable.createRow();
                // Escaping comes first and the line breaks become <br> afterwards, so the inserted
                // tags survive the escaping.
                address = TextUtils.htmlEncode(address).replace("\n", "<br>");
                mStockViewTable.addView("Address", Color.BLACK);
                mStockViewTable.addView(address, Color.BLACK);
                mStockViewTable.addRow();
            }
            mStockViewTable.createRow();
            mStockViewTable.addView("Mark in Location", Color.BLACK);
            mStockViewTable.addLocation(lat,lng,Color.BLACK);
            mStockViewTable.addRow();
        }
        else {
            // The first column's title names the tier listed at this level.
            if (gLevelValue == 2) {
                mStockViewTable.addHView("ZSM", Color.BLACK);
            } else if (gLevelValue == 3) {
                mStockViewTable.addHView("ASM(T)", Color.BLACK);
            } else if (gLevelValue == 4) {
                mStockViewTable.addHView("TL", Color.BLACK);
            } else if (gLevelValue == 5) {
                mStockViewTable.addHView("ISD", Color.BLACK);
            }
            mStockViewTable.addHView("Outlets", Color.BLACK);
            mStockViewTable.addHView("Emp's", Color.BLACK);
            mStockViewTable.addHView("Sr ISA", Color.BLACK);
            mStockViewTable.addHView("ISA", Color.BLACK);
            mStockViewTable.addHView("Jr ISA", Color.BLACK);
            mStockViewTable.addHView("Tr ISA", Color.BLACK);
            // The TL column exists only at levels 2 and 3.
            if (gLevelValue < 4) {
                mStockViewTable.addHView("TL", Color.BLACK);
            }
            mStockViewTable.addRow();
            linesize = gValues.size() / gHeaderValues.size();
            mStockViewTable.addRow();
            // Slot k-1 collects cell k, so slot 0 stays unused and at most slots 1 to 7 receive
            // sums.
            int[] total = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            int totcolsize = colsize;
            // At levels 4 and 5 the width drops to 8, so the TL cell at offset 8 is not summed.
            if (gLevelValue >= 4) {
                totcolsize = colsize - 1;
            }
            int lp = 0;
            for (int i = 0; i < linesize; i++) {
                // Each row passes its start offset lp to the page's "ok" object; performClick
                // reads gValues at that offset, which is cell 0 of the row, a value the table does
                // not show.
                String clickData = "onclick=ok.performClick(\'" + lp + "\')";
                mStockViewTable.createInterfaceRow(clickData);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(lp + 1)), Color.BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(lp + 2)), Color.BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(lp + 3)), Color.BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(lp + 4)), Color.BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(lp + 5)), Color.BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(lp + 6)), Color.BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(lp + 7)), Color.BLACK);
                if (gLevelValue < 4) {
                    // Cells 1 to 7 are shown, plus cell 8 at levels 2 and 3; cell 0 serves only as
                    // the click key.
                    mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(lp + 8)), Color.BLACK);
                }
                for (int k = 2; k < totcolsize; k++) {
                    // Cells are summed as integers; e.g. Outlets cells "3" and "5" in two rows
                    // leave total[1] at 8.
                    total[k - 1] += svUtils.toINT(gValues.get(lp + k));
                }
                lp += gHeaderValues.size();
                mStockViewTable.addRow();
            }
            mStockViewTable.createRow();
            mStockViewTable.addView("Total", Color.BLACK);
            // Prints slots 1 to 7 at levels 2 and 3 and slots 1 to 6 otherwise, one under each
            // numeric column after the "Total" label.
            for (int i = 1; i < totcolsize - 1; i++) {
                mStockViewTable.addView(total[i] + "", Color.BLACK);
            }
            mStockViewTable.addRow();
        }
        mStockViewTable.closetable();
        String data = "<html><body>" + mStockViewTable.getData() + "</Body></HTML>";
        // loadData with base64 encoding keeps characters such as # or % in the cell text from
        // being read as URL syntax.
        String base64 = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
        WebView wv = (WebView) findViewById(R.id.webViewData);
        // JavaScript must be enabled for the rows' onclick handlers to reach the "ok" interface.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick(String linedata) {
                int pos = svUtils.toINT(linedata);
                // The offset comes from page script, so it is range-checked before gValues is
                // indexed.
                if (pos >= 0 && pos < gValues.size()) {
                    processClick(gValues.get(pos));
                }
            }
        }, "ok");
        wv.loadData(base64, "text/html; charset=utf-8", "base64");
        sendhandlerMessage(1,"Ready....");
    }
    @Override
    protected void processClick(String data) {
        // Rows at level 4 open nothing; rows at level 5 open the level 6 detail.
        if(gLevelValue == 4){
            return;
        }
        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String sheetinurl= null;
        if (prefs != null)
            sheetinurl = prefs.getString("sheetinurl","");
        Intent lIntent = new Intent(this, svDeploymentReportHourly.class);
        if(gLevelValue == 5){
            String bkname = sheetinurl.replace("https://spreadsheets.google.com/feeds/list/","");
            bkname = bkname.replace("/2/private/full","");
            lIntent.putExtra("Book", "YOUR_SPREADSHEET_ID");
        }else {
            lIntent.putExtra("Book", "YOUR_SPREADSHEET_ID");
        }
        // The child shows the next tier, filtered by the id of the tapped row; e.g. at level 2 a
        // row whose cell 0 is "Z7" opens level 3 with query zsmid=Z7, and level 5 opens level 6
        // with code=<value>.
        lIntent.putExtra("Level", gLevelValue + 1);
        if (gLevelValue == 2) {
            lIntent.putExtra("Query", "zsmid="+data);
        } else if (gLevelValue == 3) {
            lIntent.putExtra("Query", "asmid="+data);
        } else if (gLevelValue == 4) {
            lIntent.putExtra("Query", "tlid="+data);
        } else if (gLevelValue == 5) {
            lIntent.putExtra("Query", "code="+data);
        }
        // The child renders through its own custom loader as a fixed layout with no selector.
        lIntent.putExtra("CustomLoader", true);
        lIntent.putExtra("Columnvalues", "");
        lIntent.putExtra("Selector", "");
        lIntent.putExtra("Fixed", true);
        lIntent.putExtra("NoSelector", true);
        lIntent.putExtra("Title", "Attendance Summary");
        startActivity(lIntent);
    }
}

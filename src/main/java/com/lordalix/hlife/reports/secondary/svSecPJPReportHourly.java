/*
 * Shows a drill-down PJP attendance report in a WebView, with one hierarchy level per activity
 * instance. onCreate takes the level from the launching intent, or from saved state on recreation,
 * and calls startLoading. startLoading fetches rows from a Google spreadsheet feed on a background
 * thread into gHeaderValues and gValues, then asks the handler for the custom loader.
 * customeLoader turns those lists into an HTML table: at level 6 a vertical detail card of one
 * record, otherwise a clickable summary with a totals row. Tapping a summary row reaches
 * processClick through the JavaScript bridge, which starts another instance of this activity one
 * level deeper, filtered by the tapped row's id.
 */
package com.lordalix.hlife.reports.secondary;

import android.app.ProgressDialog;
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

import java.util.Locale;

public class svSecPJPReportHourly extends svReportCombo {

    /**
     * Self reference used where an Activity context is needed inside the anonymous Runnable and by
     * the table and server helpers.
     */
    svSecPJPReportHourly gSalesUpdateActivity;
    /**
     * Hierarchy depth of this screen; it selects the worksheet, the table layout and the query key
     * for the next level. Values 2 to 5 are summary levels and 6 is the detail level.
     */
    int gLevelValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;
        mStockViewTable = new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table,true);

        // On first launch the level comes from the intent extras; after recreation it comes from
        // the bundle written by onSaveInstanceState, so the same level is reloaded.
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
        // Stores the level so onCreate can restore it when the activity is recreated.
        outState.putInt("Level", gLevelValue);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void startLoading() {

        //Display Loading Dialog
        final ProgressDialog progress = new ProgressDialog(gSalesUpdateActivity);
        progress.setIndeterminate(true);
        progress.setMessage("Connecting to Server..");
        progress.show();

        //From Google Server,Download data and display
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The worksheet index matches the level, except that level 6 reads the same sheet
                // as level 2; for example level 4 fetches sheet 4 and level 6 fetches sheet 2.
                int Sheet = gLevelValue;
                if (gLevelValue == 6) Sheet = 2;

                String URL = "https://spreadsheets.google.com/feeds/list/" +
                        gBookname + "/" + Sheet + "/private/full";

                // The server fills gHeaderValues and gValues in place, using gQuery as the row
                // filter. Its return code picks the outcome: 1 means rows arrived and the custom
                // loader is requested, 2 no rows, 0 no connection, and any other value a fetch
                // failure.
                svGoogleTokenServer server = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
                int status = server.getDatafromServer(URL, gQuery, gHeaderValues, gValues, "", false);
                if (status == 1) {
                    sendhandlerMessage(eCustomLoader, "update");
                }
                else {
                    if (status == 2) {
                        sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
                    } else if (status == 0) {
                        sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
                    } else {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");

                    }
                    // The dialog is dismissed on this failure path and on the success path below,
                    // so it does not stay open after the thread ends.
                    progress.dismiss();
                    return;
                }
                progress.dismiss();
            }
        }).start();
    }

    @Override
    protected void customeLoader() {

        // The table is rebuilt from scratch on each load, so repeated loads do not append to
        // earlier output.
        mStockViewTable.reset();
        mStockViewTable.createRow();

        // Level 6 lays out the first record of gValues as label and value rows, reading fixed
        // positions 0 to 13, so the sheet's column order must match these indexes.
        if (gLevelValue == 6) {
            String imageURL;
            mStockViewTable.createRow();
            mStockViewTable.addView("UIN", Color.BLACK);
            mStockViewTable.addView(gValues.get(0), Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("RO Code", Color.BLACK);
            mStockViewTable.addView(gValues.get(1), Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("Mark In Photo", Color.BLACK);
            imageURL = gValues.get(2);


            // Only Google-hosted links are shown as images, and a Drive link carrying an id
            // parameter is rewritten to a small thumbnail URL. For example, a link ending in
            // open?id=XYZ becomes the thumbnail URL ending in id=XYZ, keeping the text after the
            // first id= occurrence. Any other value leaves the cell empty.
            if (imageURL.contains("google")) {
                if (imageURL.contains("?id=")) {
                    imageURL = "https://drive.google.com/thumbnail?authuser=0&sz=w128&id=" + imageURL.split("id=")[1];
                }
                mStockViewTable.addImage(imageURL);
            }
            else mStockViewTable.addView("", Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("Mark In Status", Color.BLACK);
            // The stored status codes are parsed as integers and mapped to display text by
            // svUtils.getAttendanceString.
            mStockViewTable.addView(svUtils.getAttendanceString(svUtils.toINT(gValues.get(3))), Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("RO Mark In Status", Color.BLACK);
            mStockViewTable.addView(svUtils.getAttendanceString(svUtils.toINT(gValues.get(4))), Color.BLACK);
            mStockViewTable.addRow();

            String TimeS;
            mStockViewTable.createRow();

            // The time columns hold seconds and are shown as hours and minutes through
            // ConvertSecondToHHMMString.
            TimeS = gValues.get(5);
            mStockViewTable.addView("Mark In Time", Color.BLACK);
            if (TimeS.contains(".")) {
                mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(TimeS)), Color.BLACK);
            }
            else mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(TimeS)), Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();

            TimeS = gValues.get(6);
            mStockViewTable.addView("RO Mark In Approved Time", Color.BLACK);
            if (TimeS.contains(".")) {
                mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(TimeS)), Color.BLACK);
            }
            else mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(TimeS)), Color.BLACK);
            mStockViewTable.addRow();


            mStockViewTable.createRow();
            mStockViewTable.addView("Mark In Message", Color.BLACK);
            // Free-text messages are HTML-escaped before going into the table, because the table
            // is rendered as HTML.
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
            mStockViewTable.addView(gValues.get(10), Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("HOID", Color.BLACK);
            mStockViewTable.addView(gValues.get(11), Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("Outlet", Color.BLACK);
            mStockViewTable.addView(gValues.get(12), Color.BLACK);
            mStockViewTable.addRow();



            // Column 13 holds latitude, longitude and altitude separated by commas, optionally
            // followed by an address; fewer than three parts, or a non-numeric one, throws while
            // parsing.
            String LatLong = gValues.get(13);
            String[] arr = LatLong.split(",");
            Double lat, lon, alt;
            lat = Double.parseDouble(arr[0]);
            lon = Double.parseDouble(arr[1]);
            alt = Double.parseDouble(arr[2]);
            // The address may itself contain commas, so every part from index 3 on is joined back
            // with commas; for example 12.9,77.5,900,Main St,City gives the address Main St,City.
            // Newlines become <br> after escaping so they show as line breaks in the HTML.
            if (arr.length > 3) {
                //Address
                String address = arr[3];
                for (int i = 4; i < arr.length; i++) address += "," + arr[i];
                mStockViewTable.createRow();
                mStockViewTable.addView("Address", Color.BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(address).replace("\n", "<br>"), Color.BLACK);
                mStockViewTable.addRow();
            }
            mStockViewTable.createRow();

            mStockViewTable.addView("Mark in Location", Color.BLACK);
            mStockViewTable.addLocation(lat, lon, Color.BLACK);
            mStockViewTable.addRow();

        } else {

            // Summary levels start with a header naming the hierarchy role for the level, followed
            // by the two count columns.
            if (gLevelValue == 2) mStockViewTable.addHView("ZSM", Color.BLACK);
            else if (gLevelValue == 3) mStockViewTable.addHView("RSM", Color.BLACK);
            else if (gLevelValue == 4) mStockViewTable.addHView("ASM", Color.BLACK);
            else if (gLevelValue == 5) mStockViewTable.addHView("TSM", Color.BLACK);
            mStockViewTable.addHView("Not Marked", Color.BLACK);
            mStockViewTable.addHView("Marked", Color.BLACK);
            mStockViewTable.addRow();

            // gValues is a flat list of rows laid end to end, each as wide as gHeaderValues, so
            // integer division gives the row count. For example, 15 values with 5 headers give 3
            // rows, and j advances by that width to the start of each next row.
            int TotalReports = gValues.size() / gHeaderValues.size();
            int j = 0;

            mStockViewTable.addRow();
            int[] total = {0, 0, 0, 0};

            for (int i = 0; i < TotalReports; i++) {

                // Each row is clickable. Its first column is the id passed back to processClick,
                // escaped by jsStringContent so it stays inside the single-quoted JavaScript
                // string.
                mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + jsStringContent(gValues.get(j + 0)) + "')");
                mStockViewTable.addLView(gValues.get (j + 1), Color.BLACK);
                mStockViewTable.addView(gValues.get (j + 1), Color.BLACK);
                mStockViewTable.addView(gValues.get (j + 2), Color.BLACK);
                mStockViewTable.addView(gValues.get (j + 3), Color.BLACK);
                mStockViewTable.addView(gValues.get (j + 4), Color.BLACK);
                // Columns 2 to 4 are summed into total[1] to total[3], and total[0] is left unused
                // so the index lines up with the printed totals. For example, two rows with 3 and
                // 5 in column 2 give total[1] = 8.
                for (int k = 2; k < 5; k++)
                    total[k - 1] += svUtils.toINT(gValues.get(j + k));
                j += gHeaderValues.size();
                mStockViewTable.addRow();
            }
            mStockViewTable.createRow();
            mStockViewTable.addView("Total", Color.BLACK);
            // The totals row prints total[1] to total[3] after the Total label.
            for (int k = 1; k < 4; k++) mStockViewTable.addView(total[k] + "", Color.BLACK);
            mStockViewTable.addRow();
        }

        mStockViewTable.closetable();
        String css = svUtils.getCSSForTable();
        // The finished table is wrapped in an HTML page with the shared table CSS and
        // Base64-encoded, matching the base64 encoding named in loadData below.
        final String base64 = Base64.encodeToString(("<html><head>" + css + "</head><body>"
                + mStockViewTable.getData() + "</Body></HTML>").getBytes(), Base64.DEFAULT);

        WebView webView = (WebView) findViewById(R.id.webViewData);
        // JavaScript is enabled so the onclick handlers on the rows can reach the bridge object
        // registered under the name ok; its performClick forwards the row id to processClick.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick(String data) {
                processClick(data);
            }
        }, "ok");
        webView.loadData(base64, "text/html; charset=utf-8", "base64");
        // Posts a status message with code 1 once the page has been handed to the WebView.
        sendhandlerMessage(1, "Ready....");
    }

    @Override
    protected void processClick(String data) {

        // The detail level has no deeper level, so clicks there are ignored.
        if (gLevelValue == 6) return;
        SharedPreferences sp;

        // The stored sheetinurl is only used when moving from level 5 to 6. The feed prefix and
        // the /2/private/full suffix are stripped from it to leave the book id, so level 6 reads
        // sheet 2 of that book. Other levels pass a fixed book id.
        sp = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String sheetinurl = null;
        if (sp != null) {
            sheetinurl = sp.getString("sheetinurl", "");
        }
        Intent intent;
        intent = new Intent(this, svSecPJPReportHourly.class);
        if (gLevelValue == 5) {
            intent.putExtra("Book", sheetinurl.replace("https://spreadsheets.google.com/feeds/list/", "")
                    .replace("/2/private/full", ""));
        } else intent.putExtra("Book", "1DjqQT8rrU-KV6M8Z8bAnkLqyeU69R-8WRoJNM8xYa6s");

        // The next screen is this same activity one level deeper, filtered by the clicked id under
        // the key for the current level. For example, a click at level 3 on id 42 starts level 4
        // with the query asmid=42.
        intent.putExtra("Level", gLevelValue + 1);
        if (gLevelValue == 2)
            intent.putExtra("Query", "zsmid=" + data);
        else if (gLevelValue == 3)
            intent.putExtra("Query", "asmid=" + data);
        else if (gLevelValue == 4)
            intent.putExtra("Query", "tlid=" + data);
        else if (gLevelValue == 5)
            intent.putExtra("Query", "code=" + data);

        // The remaining extras set up the next screen as a fixed report with no selector or
        // button, titled PJP Summary.
        intent.putExtra("ShowButton", false);
        intent.putExtra("CustomLoader", true);
        intent.putExtra("Columnvalues", "");
        intent.putExtra("Selector", "");
        intent.putExtra("Fixed", true);
        intent.putExtra("NoSelector", true);
        intent.putExtra("Title", "PJP Summary");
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

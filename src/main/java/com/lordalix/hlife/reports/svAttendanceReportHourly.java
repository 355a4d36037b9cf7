/*
 * Fetches attendance rows from a Google spreadsheet list feed on a background thread and renders
 * them as an HTML table, either as one person's mark-in details or as a per-group summary with
 * status counts, totals and a bar chart. The data is held in the inherited gHeaderValues and
 * gValues. gValues is a flat row-major list, so row r starts at index r times
 * gHeaderValues.size(). The fetch in startLoading fills these lists, and the rendering and every
 * click handler read them by fixed column offsets. Clicking a row reopens this activity one level
 * deeper with a filter query, and clicking a count cell opens svAttendanceAlbumReport filtered by
 * status.
 */
package com.lordalix.hlife.reports;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.svAttendanceAlbumReport;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.svGraph.svBarChart;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each screen shows one level, chosen by gLevelValue. Levels 2 to 6 form a drill-down chain, level
 * 7 is reached by clicking a name at level 6, and level 100 is reached through the View column.
 */
public class svAttendanceReportHourly extends svReportCombo {

    /**
     * Holds this activity so the anonymous Runnable and the progress dialog can use it as their
     * Context.
     */
    svAttendanceReportHourly gSalesUpdateActivity;

    /**
     * Decides the sheet number in the feed URL, which table layout is built, and which filter
     * query a click produces.
     */
    int gLevelValue;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;
        // The table must exist before loading starts, because customeLoader writes into it after
        // the fetch.
        mStockViewTable = new svHTMLTable(this, R.id.layout_stock_table, true);
        if (savedInstanceState == null) {
            // On first launch the level comes from the launching intent; Bundle.getInt returns 0
            // when "Level" is absent.
            final Bundle extras = getIntent().getExtras();
            gLevelValue = extras.getInt("Level");
        } else {
            // After recreation the level comes from the state saved in onSaveInstanceState, so a
            // rotation keeps the same report.
            gLevelValue = savedInstanceState.getInt("Level");
        }
        // Runs on every create, including recreation, so the data is fetched again each time.
        startLoading();
    }

    @Override
    public void onSaveInstanceState(final Bundle icicle) {
        // Saved so onCreate can restore the level without the original intent extras.
        icicle.putInt("Level", gLevelValue);
        super.onSaveInstanceState(icicle);
    }

    @Override
    protected void startLoading() {
        // The dialog is shown on the UI thread before the worker starts, and each branch of the
        // worker dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(gSalesUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Connecting to Server..");
        progressDialog.show();
        final Thread loadingThread = new Thread(new Runnable() {
            public void run() {
                // The sheet number equals the level, except for the two mobile-info levels, which
                // both read sheet 2. For example, level 4 reads sheet 4, and level 100 reads sheet
                // 2.
                int sheet = gLevelValue;
                if (gLevelValue == svAttendanceReportHourly.LEVELHOURLYATTENDANCE_MOBILEINFO || gLevelValue == svAttendanceReportHourly.LEVELHOURLYATTENDANCE_MOBILEINFO_VIEW) {
                    sheet = 2;
                }
                final String url = "https://spreadsheets.google.com/feeds/list/" + gBookname + "/" + sheet + "/private/full";
                final svGoogleTokenServer tokenServer = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
                // Fills gHeaderValues and gValues for the gQuery filter. Result 1 means data, 2
                // means no data and 0 means no connection; any other value is reported as a fetch
                // failure.
                final int result = tokenServer.getDatafromServer(url, gQuery, gHeaderValues, gValues, "", false);
                if (result == 1) {
                    // Returns early after dismissing, so the shared dismiss below is reached only
                    // on the error paths.
                    sendhandlerMessage(eCustomLoader, "update");
                    progressDialog.dismiss();
                    return;
                } else if (result == 2) {
                    sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
                } else if (result == 0) {
                    sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
                } else
                    sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
                progressDialog.dismiss();
            }
        });
        // The network call runs off the UI thread; results go back to the screen through
        // sendhandlerMessage.
        loadingThread.start();
    }

    @Override
    protected void customeLoader() {
        // Clears any earlier table so a reload does not append to old content.
        mStockViewTable.reset();
        mStockViewTable.createRow();
        // In summary rows, column 2 holds the display name for the first cell.
        int stringViewOffset = 2;
        // Detail layout: reads columns 0 to 13 of the first row by fixed index, so the query is
        // expected to match a single record.
        if (gLevelValue == LEVELHOURLYATTENDANCE_MOBILEINFO_VIEW || gLevelValue == LEVELHOURLYATTENDANCE_MOBILEINFO) {

            mStockViewTable.createRow();
            mStockViewTable.addView("UIN", Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(0)), Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("RO Code", Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(1)), Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("Mark In Photo", Color.BLACK);
            // A link containing "google" and "?id=" is rebuilt as a Drive thumbnail URL (sz=w128)
            // from the text after the first "id=". Other Google links are used as they are, and
            // values without "google" produce an empty cell.
            String url = gValues.get(2);
            if (url.contains("google")) {
                String urlNew = url;
                if (url.contains("?id=")) {
                    urlNew = "https://drive.google.com/thumbnail?authuser=0&sz=w128&id=" + url.split("id=")[1];
                }
                mStockViewTable.addImage(urlNew);
            } else {
                mStockViewTable.addView("", Color.BLACK);
            }

            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("Mark In Status", Color.BLACK);
            // Converts the numeric status code to text with svUtils.getAttendanceString.
            mStockViewTable.addView(svUtils.getAttendanceString(svUtils.toINT(gValues.get(3))), Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("RO Mark In Status", Color.BLACK);
            mStockViewTable.addView(svUtils.getAttendanceString(svUtils.toINT(gValues.get(4))), Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            String timein = gValues.get(5);
            mStockViewTable.addView("Mark In Time", Color.BLACK);
            // Both branches make the same call, so values with or without a decimal point are
            // passed through svUtils.toINT before formatting as hours and minutes.
            if (timein.contains(".")) {
                mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(timein)), Color.BLACK);
            } else
                mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(timein)), Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            String timeout = gValues.get(6);
            mStockViewTable.addView("RO Mark In Approved Time", Color.BLACK);
            if (timeout.contains(".")) {
                mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(timeout)), Color.BLACK);
            } else
                mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(timeout)), Color.BLACK);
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


            // The location column is "lat,long,accuracy" optionally followed by an address. Fewer
            // than three parts, or a non-numeric part, makes indexing or parseDouble throw.
            String[] coord = gValues.get(13).split(",");
            Double lat = Double.parseDouble(coord[0]);
            Double longi = Double.parseDouble(coord[1]);
            Double acc = Double.parseDouble(coord[2]);
            if (coord.length > 3) {
                // the address itself may contain commas, so join the remaining parts back
                String address = coord[3];
                // Example: "12.9,77.6,15,Main St,City" splits into five parts, and the loop
                // rebuilds the address "Main St,City".
                for (int i = 4; i < coord.length; i++) {
                    address = address + "," + coord[i];
                }

                mStockViewTable.createRow();
                mStockViewTable.addView("Address", Color.BLACK);
                // Encoded first, then newlines become <br>, so multi-line addresses keep their
                // breaks in the HTML.
                address = TextUtils.htmlEncode(address).replace("\n", "<br>");
                mStockViewTable.addView(address, Color.BLACK);
                mStockViewTable.addRow();

            }


            mStockViewTable.createRow();
            mStockViewTable.addView("Mark in Location", Color.BLACK);
            // The location cell is built from latitude and longitude only.
            mStockViewTable.addLocation(lat, longi, Color.BLACK);
            mStockViewTable.addRow();
        } else {
            // Summary layout: the first header depends on the level. A level outside 2 to 6 gets
            // no first header, so the headers shift left by one column.
            if (gLevelValue == LEVELHOURLYATTENDANCE_BRANCH)
                mStockViewTable.addHView("Level", Color.BLACK);
            else if (gLevelValue == LEVELHOURLYATTENDANCE_ZONAL)
                mStockViewTable.addHView("Zone", Color.BLACK);
            else if (gLevelValue == LEVELHOURLYATTENDANCE_REGION)
                mStockViewTable.addHView("Branch", Color.BLACK);
            else if (gLevelValue == LEVELHOURLYATTENDANCE_MO)
                mStockViewTable.addHView("MO", Color.BLACK);
            else if (gLevelValue == LEVELHOURLYATTENDANCE_ROIN)
                mStockViewTable.addHView("Name", Color.BLACK);


            mStockViewTable.addHView("Type", Color.BLACK);
            mStockViewTable.addHView("Total", Color.BLACK);
            mStockViewTable.addHView("NM", Color.BLACK);
            mStockViewTable.addHView("P", Color.BLACK);
            mStockViewTable.addHView("PWP", Color.BLACK);
            mStockViewTable.addHView("WO", Color.BLACK);
            mStockViewTable.addHView("L", Color.BLACK);
            mStockViewTable.addHView("OC", Color.BLACK);
            // The extra View header appears only at level 6, matching the callCustom1 link added
            // to each row below.
            if (gLevelValue == LEVELHOURLYATTENDANCE_ROIN)
                mStockViewTable.addHView("View", Color.BLACK);


            mStockViewTable.addRow();
            // Integer division drops any partial trailing row; for example, 35 values with 10
            // headers give 3 rows.
            int rows = gValues.size() / gHeaderValues.size();
            mStockViewTable.addRow();
            // Indices 0 to 6 accumulate the Total, NM, P, PWP, WO, L and OC columns across all
            // rows.
            int[] total = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            // Start index of the current row in gValues, advanced by one header width per row.
            int offsetExt = 0;
            for (int row = 0; row < rows; row++) {
                mStockViewTable.createRow();
                // The name is a drill-down link (performClick with the row index) only when the
                // Total column is above 1; otherwise it is plain encoded text.
                if (svUtils.toINT(gValues.get(offsetExt + 3)) > 1) {
                    mStockViewTable.addInterfaceLView(gValues.get(offsetExt + stringViewOffset), "performClick", row + "");
                } else
                    mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(offsetExt + stringViewOffset)), Color.BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(offsetExt + 1)), Color.BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(offsetExt + 3)), Color.BLACK);
                // Each count links to callCustom3 with the payload "row##code", which
                // processCustom3 splits. The L column uses the code CL.
                mStockViewTable.addInterfaceLView(gValues.get(offsetExt + 4), "callCustom3", row + "##NM");
                mStockViewTable.addInterfaceLView(gValues.get(offsetExt + 5), "callCustom3", row + "##P");
                mStockViewTable.addInterfaceLView(gValues.get(offsetExt + 6), "callCustom3", row + "##PWP");
                mStockViewTable.addInterfaceLView(gValues.get(offsetExt + 7), "callCustom3", row + "##WO");
                mStockViewTable.addInterfaceLView(gValues.get(offsetExt + 8), "callCustom3", row + "##CL");
                mStockViewTable.addInterfaceLView(gValues.get(offsetExt + 9), "callCustom3", row + "##OC");
                if (gLevelValue == LEVELHOURLYATTENDANCE_ROIN)
                    mStockViewTable.addInterfaceLView("View", "callCustom1", row + "");

                // columns 3..9 hold Total, NM, P, PWP, WO, L and OC
                for (int col = 3; col < 10; col++) {
                    // Adds columns 3 to 9 of this row into total[0] to total[6].
                    int value = svUtils.toINT(gValues.get(offsetExt + col));
                    total[col - 3] = total[col - 3] + value;
                }
                offsetExt = offsetExt + gHeaderValues.size();
                mStockViewTable.addRow();
            }


            // The totals row starts with an empty cell and the word "Total", so the seven sums
            // line up under the Total to OC headers.
            mStockViewTable.createRow();
            mStockViewTable.addView("", Color.BLACK);
            mStockViewTable.addView("Total", Color.BLACK);
            for (int col = 0; col < 7; col++) {
                mStockViewTable.addView(total[col] + "", Color.BLACK);
            }
            mStockViewTable.addRow();

            // chart shows the per-status totals, without the overall total
            int[] remaining = {0, 0, 0, 0, 0, 0};
            for (int col = 0; col < remaining.length; col++)
                remaining[col] = total[col + 1];
            svBarChart barchart = findViewById(R.id.graphbar);
            barchart.setVisibility(View.VISIBLE);
            ArrayList<String> labels = new ArrayList<String>();
            labels.add("NM");
            labels.add("Present");
            labels.add("PWP");
            labels.add("WO");
            labels.add("Leave");
            labels.add("OC");
            barchart.initializeData(remaining, labels, "Attendance", "Attendance");
        }
        // The table is closed before the HTML is loaded, so the page receives the complete markup.
        mStockViewTable.closetable();
        loadDataHTMLWithInterfaceCSS(gSalesUpdateActivity, true);
    }

    /**
     * Levels 2 to 6 are consecutive because processClick opens the next screen at gLevelValue + 1.
     */
    final static int LEVELHOURLYATTENDANCE_ROIN = 6;
    final static int LEVELHOURLYATTENDANCE_MO = 5;
    final static int LEVELHOURLYATTENDANCE_REGION = 4;
    final static int LEVELHOURLYATTENDANCE_ZONAL = 3;
    final static int LEVELHOURLYATTENDANCE_BRANCH = 2;
    final static int LEVELHOURLYATTENDANCE_MOBILEINFO = 7;
    final static int LEVELHOURLYATTENDANCE_MOBILEINFO_VIEW = 100;

    @Override
    protected void processClick(String row) {
        // Level 7 is the last step of the chain, so clicks there do nothing.
        if (gLevelValue == LEVELHOURLYATTENDANCE_MOBILEINFO) return;
        // At level 6 the stored sheetinurl supplies the book id once the feed prefix and the
        // "/2/private/full" suffix are removed.
        final SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String sheetinurl = null;
        if (preferences != null)
            sheetinurl = preferences.getString("sheetinurl", "");
        // The row argument is the row index given in the performClick payload.
        int rowint = Integer.parseInt(row);
        int offset = gHeaderValues.size() * rowint;
        String TypeId = gValues.get(offset + 1);
        // Column 0 holds the group id and column 1 the type, and both go into the child query.
        String[] values = {gValues.get(offset + 0), gValues.get(offset + 1)};
        Intent intent = new Intent(svAttendanceReportHourly.this, svAttendanceReportHourly.class);
        if (gLevelValue == LEVELHOURLYATTENDANCE_ROIN)
            intent.putExtra("Book", sheetinurl.replace("https://spreadsheets.google.com/feeds/list/", "").replace("/2/private/full", ""));
        else
            intent.putExtra("Book", svUtils.extractID(svServerPaths.APP_ATTENDAMCEREPORTDHEETID, "1"));
        // A MarkType of MarkOut (any case) replaces the Book chosen above with the mark-out sheet;
        // any other value keeps it.
        String markInOrOut = preferences.getString("MarkType", "error");
        if (markInOrOut.compareToIgnoreCase("MarkOut") == 0)
            intent.putExtra("Book", svUtils.extractID(svServerPaths.APP_ATTENDAMCEREPORTDHEETID_MARKOUT, "1"));

        // The child screen shows the next level of the chain.
        intent.putExtra("Level", gLevelValue + 1);
        String query = null;
        // At level 2 a group id of "100" filters on houin and every other id filters on rhuin;
        // compareToIgnoreCase returning 0 means equal text.
        if (gLevelValue == LEVELHOURLYATTENDANCE_BRANCH) {
            if (values[0].compareToIgnoreCase("100") == 0)
                query = "houin=" + values[0] + "  AND type=" + values[1];
            else
                query = "rhuin=" + values[0] + " AND type=" + values[1];
        } else if (gLevelValue == LEVELHOURLYATTENDANCE_ZONAL) {
            query = "zone=" + values[0] + " AND type=" + values[1];
        } else if (gLevelValue == LEVELHOURLYATTENDANCE_REGION) {
            query = "branch=" + values[0] + " AND type=" + values[1];
        } else if (gLevelValue == LEVELHOURLYATTENDANCE_MO) {
            query = "mouin=" + values[0] + "  AND type=" + values[1];
        } else if (gLevelValue == LEVELHOURLYATTENDANCE_ROIN) {
            query = "code=" + values[0];
        }
        // No query is built for levels outside 2 to 6, and then no Query extra is sent.
        if (query != null)
            intent.putExtra("Query", query);
        // Same fixed display extras as processClickView, so both child screens are set up alike.
        intent.putExtra("ShowButton", false);
        intent.putExtra("CustomLoader", true);
        intent.putExtra("Columnvalues", "");
        intent.putExtra("Selector", "");
        intent.putExtra("Fixed", true);
        intent.putExtra("NoSelector", true);
        intent.putExtra("Title", "Attendance Summary");
        startActivity(intent);
    }

    @Override
    protected void processCustom2(String row) {
        // Album view for the clicked row.
        processClickAlbum(row);
    }

    @Override
    protected void processCustom1(String row) {
        // Handles the View links that exist only at level 6.
        processClickView(row);
    }


    protected void processClickAlbum(String row) {
        int rowint = Integer.parseInt(row);
        int offset = gHeaderValues.size() * rowint;
        String TypeId = gValues.get(offset + 1);
        // Integer.parseInt throws NumberFormatException if the Total column is not a plain
        // integer.
        int total = Integer.parseInt(gValues.get(offset + 3));
        // Rows with a Total above 50 are refused, and only a dialog message is shown.
        if (total > 50) {
            sendhandlerMessage(eDialogBoxMessage, "Select less than 50 for album view.");
            return;
        }
        final String[] values = {gValues.get(offset + 0), gValues.get(offset + 1)};
        String query = "";
        if (gLevelValue == LEVELHOURLYATTENDANCE_BRANCH) {
            // Here level 2 always filters on houin, unlike processClick, which switches to rhuin
            // for ids other than "100".
            query = "houin=" + values[0] + "  AND type=" + values[1];
        } else if (gLevelValue == LEVELHOURLYATTENDANCE_ZONAL) {
            query = "zone=" + values[0] + " AND type=" + values[1];
        } else if (gLevelValue == LEVELHOURLYATTENDANCE_REGION) {
            query = "branch=" + values[0] + " AND type=" + values[1];
        } else if (gLevelValue == LEVELHOURLYATTENDANCE_MO) {
            query = "mouin=" + values[0] + " AND type=" + values[1];
        } else if (gLevelValue == LEVELHOURLYATTENDANCE_ROIN) {
            query = "code=" + values[0];
        }
        callALbumView(query);
    }

    /**
     * Opens this activity at level 100 for the person in column 0 of the clicked row, using the
     * sheet stored in sheetinurl.
     */
    protected void processClickView(final String row) {
        final SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String sheetinurl = null;
        if (preferences != null)
            sheetinurl = preferences.getString("sheetinurl", "");
        int rowint = Integer.parseInt(row);
        int offset = gHeaderValues.size() * rowint;
        Intent intent = new Intent(svAttendanceReportHourly.this, svAttendanceReportHourly.class);
        intent.putExtra("Book", sheetinurl.replace("https://spreadsheets.google.com/feeds/list/", "").replace("/2/private/full", ""));
        intent.putExtra("Level", LEVELHOURLYATTENDANCE_MOBILEINFO_VIEW);
        intent.putExtra("Query", "code=" + gValues.get(offset + 0));
        intent.putExtra("ShowButton", false);
        intent.putExtra("CustomLoader", true);
        intent.putExtra("Columnvalues", "");
        intent.putExtra("Selector", "");
        intent.putExtra("Fixed", true);
        intent.putExtra("NoSelector", true);
        intent.putExtra("Title", "Attendance Summary");
        startActivity(intent);
    }

    @Override
    protected void processCustom3(String row) {
        // Example payload "3##PWP": row 3 gives the group filter, and PWP adds "statusin=18".
        String[] values1 = row.split("##");
        int rowint = Integer.parseInt(values1[0]);
        int offset = gHeaderValues.size() * rowint;
        String TypeId = gValues.get(offset + 1);
        int total = Integer.parseInt(gValues.get(offset + 3));
        final String[] values = {gValues.get(offset + 0), gValues.get(offset + 1)};
        String query = "";
        if (gLevelValue == LEVELHOURLYATTENDANCE_BRANCH)
            query = "houin=" + values[0] + " AND type=" + values[1];
        else if (gLevelValue == LEVELHOURLYATTENDANCE_ZONAL)
            query = "zone=" + values[0] + " AND type=" + values[1];
        else if (gLevelValue == LEVELHOURLYATTENDANCE_REGION)
            query = "branch=" + values[0] + " AND type=" + values[1];
        else if (gLevelValue == LEVELHOURLYATTENDANCE_MO)
            query = "mouin=" + values[0] + " AND type=" + values[1];
        else if (gLevelValue == LEVELHOURLYATTENDANCE_ROIN)
            query = "code=" + values[0];
        if (values1[1].compareToIgnoreCase("PWP") == 0) {
            query = query + " AND statusin=18";
        } else if (values1[1].compareToIgnoreCase("NM") == 0) {
            query = query + " AND statusin=30";
        } else if (values1[1].compareToIgnoreCase("OC") == 0) {
            query = query + " AND statusin=4";
        } else if (values1[1].compareToIgnoreCase("WO") == 0) {
            query = query + " AND statusin=2";
        } else if (values1[1].compareToIgnoreCase("P") == 0) {
            query = query + " AND statusin=10";
        } else if (values1[1].compareToIgnoreCase("CL") == 0) {
            // CL matches any of three status values. A code not listed here leaves the query
            // without a status filter.
            query = query + " AND (statusin=5 OR statusin=6 or statusin=7)";
        }
        callALbumView(query);
    }

    /**
     * Only a MarkType of MarkIn (any case) uses the mark-in sheet. Any other value, including the
     * "error" default when the preference is missing, uses the mark-out sheet. The album opens on
     * sheet "1" with the given query.
     */
    private void callALbumView(String query) {

        String book = null;
        final SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String markInOrOut = preferences.getString("MarkType", "error");
        if (markInOrOut.compareToIgnoreCase("MarkIn") == 0)
            book = svUtils.extractID(svServerPaths.APP_ATTENDAMCEREPORTDHEETID, "1");
        else
            book = svUtils.extractID(svServerPaths.APP_ATTENDAMCEREPORTDHEETID_MARKOUT, "1");
        Intent intent = new Intent(svAttendanceReportHourly.this, svAttendanceAlbumReport.class);
        String sheet = "1";
        intent.putExtra("Book", book);
        intent.putExtra("Sheet", sheet);
        intent.putExtra("OnlyQuery", true);
        intent.putExtra("USEFastServer", true);
        intent.putExtra("SecondSelector", false);
        intent.putExtra("CustomLoader", true);
        intent.putExtra("Columnvalues", "");
        intent.putExtra("Selector", "");
        intent.putExtra("Fixed", true);
        intent.putExtra("ShowButton", false);
        intent.putExtra("NoSelector", true);
        intent.putExtra("Query", query);
        intent.putExtra("Title", "My Attendance");
        intent.putExtra("Fixed", true);
        startActivity(intent);
    }


}

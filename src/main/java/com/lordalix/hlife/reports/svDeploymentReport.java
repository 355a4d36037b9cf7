/*
 * Shows a drill-down deployment report as an HTML table in a WebView, one activity per hierarchy
 * level passed in the "Level" extra. onCreate restores the level and calls startLoading, which
 * fetches rows on a worker thread into the shared gHeaderValues and gValues lists and then posts
 * eCustomLoader so customeLoader can render them. Level 8 reads a dated store-location table from
 * the mobile server, and the other levels query a sheet using gQuery and gSheetName. A row tap
 * ends in processClick, which starts this same activity one level deeper with a query keyed on the
 * tapped value.
 */
package com.lordalix.hlife.reports;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svDeploymentReport extends svReportCombo {
    /**
     * Holds this activity for the anonymous Runnable and for the helpers that take a context.
     */
    svDeploymentReport gSalesUpdateActivity;
    /**
     * Hierarchy level shown here: 2 to 5 pick a header in customeLoader, and 8 switches to the
     * per-outlet visit table; onSaveInstanceState keeps it across recreation.
     */
    int gLevelValue;
    private String gTgtSheet;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;
        // Created before startLoading, so the table exists when the fetched rows are rendered.
        mStockViewTable = new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table, true);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // A first launch needs extras on the intent; a missing "Level" key reads as 0.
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
        // Shown before the worker starts; each exit path of the worker below dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(gSalesUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Connecting to Server..");
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Level 8 reads today's visits from a monthly table named after the current month
                // and year, and adds a date filter to gQuery; Integer.parseInt needs the month
                // string to be numeric.
                if(gLevelValue == 8){
                    int date = svUtilities.getDay();
                    String month = svUtilities.getMonth();
                    int year = svUtilities.getYear();
                    String tableName = "storelocation_"+month+"_"+year;
                    String idate = svUtilities.getFormattedDate(date, Integer.parseInt(month), year);
                    String query = gQuery+" AND date="+idate;
                    int status = svMobileServer.getDatafromServer(mMessenger,tableName,"data",query,gHeaderValues,gValues,"",false,"");
                    // Any status other than 1 counts as failure here; unlike the sheet branch, the
                    // codes are not told apart.
                    if(status != 1){
                        progressDialog.dismiss();
                        sendhandlerMessage(eDialogBoxMessage, "Unable to get data.");
                        return;
                    }
                }
                else {
                    svGoogleTokenServer server = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
                    String url = svServerPaths.DEPLOYMENTURL;
                    // Status 1 lets the report render; 2 means no rows, 0 a connection failure,
                    // and anything else a fetch error.
                    int status = server.getDatafromServerQ(url, gQuery, gHeaderValues, gValues, gSheetName);
                    if (status != 1) {
                        if (status == 2) {
                            sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
                        } else if (status == 0) {
                            sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
                        } else {
                            sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
                        }
                        progressDialog.dismiss();
                        return;
                    }
                }
                // Posting eCustomLoader hands rendering back through the handler instead of
                // touching the table from this worker thread.
                sendhandlerMessage(eCustomLoader, "update");
                progressDialog.dismiss();
            }
        }).start();
    }

    @Override
    protected void customeLoader() {
        // reset() runs first so each render starts the table afresh.
        mStockViewTable.reset();
        int linesize = 0;
        if(gLevelValue == 8){
            mStockViewTable.createRow();
            mStockViewTable.addHView("Time", Color.BLACK);
            mStockViewTable.addHView("Outlet", Color.BLACK);
            mStockViewTable.addHView("Outlet Code", Color.BLACK);
            mStockViewTable.addHView("Distributor", Color.BLACK);
            mStockViewTable.addHView("Microdistributor", Color.BLACK);
            mStockViewTable.addHView("Outlet Target", Color.BLACK);
            mStockViewTable.addHView("Counter Vol", Color.BLACK);
            mStockViewTable.addHView("Counter Value", Color.BLACK);
            mStockViewTable.addHView("      Order       ", Color.BLACK);
            mStockViewTable.addHView("Total", Color.BLACK);
            mStockViewTable.addHView("Remarks", Color.BLACK);
            mStockViewTable.addHView("Dealer Remarks", Color.BLACK);
            mStockViewTable.addHView("Address", Color.BLACK);
            mStockViewTable.addHView("Location", Color.BLACK);
            mStockViewTable.addHView("IMEI",Color.BLACK);
            mStockViewTable.addHView("Stock", Color.BLACK);
            mStockViewTable.addHView("Total Stock", Color.BLACK);
            mStockViewTable.addRow();
            // gValues is a flat row-major list with gHeaderValues.size() cells per row; e.g. 40
            // values under 20 headers give 2 rows, starting at offsets 0 and 20.
            linesize = gValues.size()/gHeaderValues.size();
            int lp = 0;
            for(int i = 0; i < linesize; i++){
                mStockViewTable.createRow();
                // Cells 2 through 18 of each row, 17 in all, line up one to one with the 17
                // headers above; cells 0 and 1 are not shown.
                for(int k = 2; k <= 18; k++){
                    // Cell 15 falls under the "Location" header and is drawn as a map location
                    // rather than text; parseDouble throws if it lacks three numeric parts.
                    if(k == 15){
                        // location column: "lat,lng,accuracy"
                        String lspos[] = gValues.get(lp+k).split(",");
                        Double lat = Double.parseDouble(lspos[0]);
                        Double lng = Double.parseDouble(lspos[1]);
                        Double acc = Double.parseDouble(lspos[2]);
                        mStockViewTable.addLocation(lat,lng,Color.BLACK);
                    }
                    else {
                        // Text cells are HTML-escaped because the table is assembled as markup.
                        mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(lp + k)) + " ", Color.BLACK);
                    }
                }
                lp+=gHeaderValues.size();
                mStockViewTable.addRow();
            }
        }
        else {
            String[] levels = new String[]{"RH", "BH", "MO", "Name"};
            // Levels 2 to 5 map to indexes 0 to 3, so level 3 titles the first column "BH"; this
            // lookup is valid only for those four levels.
            String headername = levels[gLevelValue - 2];
            linesize = gValues.size() / gHeaderValues.size();
            String[] headervalues = new String[]{headername, "Reportees", "HPC", "Super-HPC","Seasonal", "DSO", "MO"};
            // Data columns 1 to 7 of each row feed the seven headers; level 5 swaps in six
            // person-detail columns instead.
            int[] valuepos = new int[]{1, 2, 3, 4, 5, 6, 7};
            if (gLevelValue == 5) {
                headervalues = new String[]{"Name", "Designation", "Zone", "State", "City", "MOName"};
                valuepos = new int[]{1, 2, 3, 4, 5, 6};
            }
            createRowDataAuto(0, valuepos, linesize, gHeaderValues.size(), headervalues, "Deployment");
            if(gLevelValue != 5){
                // Level 5 shows detail text rather than the summary columns, so only levels 2 to 4
                // draw a bar chart.
                createBarChart(2,6,headervalues,"Deployment",R.id.graphbar);
            }
        }
        mStockViewTable.closetable();
        // The markup is complete only after closetable(), so it is loaded into the WebView last.
        loadDataHTMLWithInterface(gSalesUpdateActivity, R.id.webViewData);
    }
    @Override
    protected void processClick(String data) {
        // Level 5 (names) is the last level: the levels past it have no header in customeLoader.
        if(gLevelValue >= 5){
            return;
        }
        getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        // The tapped data is parsed as an index into the flat gValues list, and the cell at that
        // index becomes the key of the child's query; e.g. at level 2 a cell "R1" opens level 3 on
        // sheet "BH" with Select * where I='R1'.
        int pos = svUtils.toINT(data);
        pos+=0;
        String linedata = gValues.get(pos);
        Intent lIntent = new Intent(this, svDeploymentReport.class);
        lIntent.putExtra("Book", svServerPaths.DEPLOYMENTURL);
        // The child opens one level deeper, on the sheet titled by its header (levels in
        // customeLoader), with a select-where query (getDatafromServerQ): column I of each level's
        // sheet holds the code of the level above.
        lIntent.putExtra("Level", gLevelValue + 1);
        if (gLevelValue == 2) {
            lIntent.putExtra("Query", "Select * where I='"+linedata+"'");
            lIntent.putExtra("Sheet", "BH");
        } else if (gLevelValue == 3) {
            lIntent.putExtra("Query", "Select * where I='"+linedata+"'");
            lIntent.putExtra("Sheet", "MO");
        } else if (gLevelValue == 4) {
            lIntent.putExtra("Query", "Select * where I='"+linedata+"'");
            lIntent.putExtra("Sheet", "Name");
        } else if (gLevelValue == 5) {
            lIntent.putExtra("Query", "city="+"\""+linedata+"\"");
        } else if (gLevelValue == 6) {
            lIntent.putExtra("Query", "uin="+"\""+linedata+"\"");
        } else if (gLevelValue == 7) {
            lIntent.putExtra("Query", "uin="+"\""+linedata+"\"");
        }
        // The child renders through its own custom loader as a fixed report with no selector and
        // no button.
        lIntent.putExtra("ShowButton", false);
        lIntent.putExtra("CustomLoader", true);
        lIntent.putExtra("Columnvalues", "");
        lIntent.putExtra("Selector", "");
        lIntent.putExtra("Fixed", true);
        lIntent.putExtra("NoSelector", true);
        lIntent.putExtra("Title", "Sales Summary");
        startActivity(lIntent);
    }
}

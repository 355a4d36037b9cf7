/*
 * Shows one employee's attendance record for a chosen date, and lets the user pick which employee
 * to show. loadEmpData fills the employee combo on a worker thread. startLoading then turns the
 * selected entry and the calendar fields into a book name, sheet name and query, and calls
 * loadStockData. customeLoader renders the fetched gValues as an HTML table in the WebView.
 * gMarktype, carried through the intent or the saved state, chooses between the mark-in and
 * mark-out books.
 */
package com.lordalix.hlife.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TableRow;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportsComboDate;
import com.lordalix.hlife.servers.svDataGet;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svAttendanceView extends svReportsComboDate {
    /**
     * Filled by loadEmpData with the column names and a flat, row-major list of values, so column
     * c of record r is at index r * header count + c.
     */
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gValueslist = new ArrayList<String>();
    /**
     * Holds this activity so the inner Runnables can pass it where a Context or activity is
     * expected.
     */
    svAttendanceView gSalesUpdateActivity;
    int gButtonID;

    /**
     * Holds "MarkOut" (in any case) to read the mark-out book; any other value, including the
     * empty default, reads the mark-in book.
     */
    String gMarktype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gButtonID = -1;
        gSalesUpdateActivity=this;

        // A fresh start takes MarkType from the intent extras, and a re-creation takes it from the
        // saved state; a missing key gives "" in both cases.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.containsKey("MarkType")) {
                gMarktype = extras.getString("MarkType");
            } else {
                gMarktype = "";
            }
        } else {
            if(savedInstanceState.containsKey("MarkType")) {
                gMarktype = savedInstanceState.getString("MarkType");
            }else{
                gMarktype = "";
            }
        }

        // This view only displays data, so the bottom row and the first row of the base layout are
        // hidden.
        View v = findViewById(R.id.tableRowButtom);
        v.setVisibility(View.INVISIBLE);

        TableRow r = findViewById(R.id.tableRowFirstRow);
        r.setVisibility(View.GONE);
    }

    /**
     * Stores gMarktype so that onCreate finds it again after re-creation.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("MarkType", gMarktype);
        super.onSaveInstanceState(savedInstanceState);
    }


    protected void loadEmpData() {
        new Thread(new Runnable() {
            public void run() {

                sendhandlerMessage(1, "Extracting data...");

                // The stored user code defaults to "error" when it is absent; it is appended to
                // the query as an extra "or" condition.
                SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                String lCode = null;
                if (pref != null) {
                    lCode = pref.getString("code", "error");
                }

                String lQuery = "";
                lQuery = lQuery + " or code=" + lCode;

                int res = svDataGet.getActiveEmployees(gSalesUpdateActivity, mMessenger, gHeaderlist, gValueslist, "", lQuery);
                if (res != 1) {
                    sendhandlerMessage(1, "Unable to get data.");
                    return;
                }

                // Each record takes one header-count slice of gValueslist, so 39 values with 13
                // headers give 3 records.
                int lRecordCount = gValueslist.size() / gHeaderlist.size();
                String lRowarr[] = new String[lRecordCount];

                //update combo....and no need to keep gvalues.
                gSpinComboValues.clear();
                int l = 0;  //for update table row
                int r;

                for (r = 0; r < lRecordCount; r++) {
                    // A combo entry is "column0,column10,column12", for example "42,Name,Outlet";
                    // startLoading later takes the text before the first comma as the employee
                    // code.
                    String lItem = gValueslist.get(l)+","+gValueslist.get(l+10)+","+gValueslist.get(l+12);//10-name
                    gSpinComboValues.add(lItem);
                    l = l + gHeaderlist.size();
                }

                // Signals on the messenger that gSpinComboValues has been rebuilt.
                sendhandlerMessage(24, "Extracting data...");

            }
        }).start();
    }

    protected void startLoading() {

        // The dialog stays up until loadStockData returns or the setup below fails; it is
        // dismissed on both paths.
        final ProgressDialog progressDialog = new ProgressDialog(gSalesUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");

        progressDialog.show();

        new Thread(new Runnable() {
            public void run() {
                try {

                    SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    String lCode = null;
                    String lType;
                    String lName;
                    if (pref != null) {
                        lCode = pref.getString("code", "error");
                        lType = pref.getString("type", "error");
                        lName = pref.getString("name", "error");
                    }

                    // With no employee chosen, the logged-in user's own code is used, so the first
                    // load shows the user's own record.
                    if(gSelectedItem==null){
                        gSelectedItem=lCode;
                    }
                    String[] lColumnValues = gSelectedItem.split(",");
                    String lEmpCode=lColumnValues[0];
                    // Only the leading code field of the combo entry goes into the query.
                    gQuery = "code=" + lEmpCode;

                    // The book name is a day-dependent prefix followed by the month, "_" and the
                    // year; the sheet is the day alone, so day 7 reads sheet "7".
                    gBookname = svUtils.getAttendanceBookName(gCalDay) + gCalMonth + "_" + gCalYear;

                    if(gMarktype.compareToIgnoreCase("MarkOut")==0){
                        gBookname = svUtils.getAttendanceOutBookName(gCalDay) + gCalMonth + "_" + gCalYear;
                    }

                    gSheetName = "" + gCalDay;
                    // An empty cache file name is passed on to loadStockData for this load.
                    gCacheFile = "";

                } catch (Exception ex) {
                    progressDialog.dismiss();
                    sendhandlerMessage(eDialogBoxMessage, "Error");
                    return;
                }

                // Runs on this worker thread after the fields above are set, because loadStockData
                // reads gQuery, gBookname and gSheetName.
                loadStockData();
                progressDialog.dismiss();
            }
        }).start();
    }


    /**
     * Builds the HTML table from gValues indexes 0 to 13 in a fixed column order and loads it into
     * the WebView, so it has to run on the main thread.
     */
    protected void customeLoader() {

        String[] lColumnValues = gColumnValues.split(",");

        int lDay = gCalDay;
        int lMonth = gCalMonth;
        int lYear = gCalYear;

        // Get our shared preferences
        SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String lFunding = "";
        if (pref != null) {
            lFunding = pref.getString("funding", "error");
        }

        mStockViewTable.clear();

        // The funding preference is upper-cased before the check. When it matches, an extra first
        // row holds a button whose onclick calls the "ok" JavaScript interface added below.
        if(lFunding.toUpperCase().contains("INTEX")) {
            mStockViewTable.createRow();
            mStockViewTable.addView("ESS Marking", Color.BLACK);
            mStockViewTable.addButton("Re-Mark Attendance on ESS.","onclick=ok.markOnESS()");
            mStockViewTable.addRow();
        }

        mStockViewTable.createRow();
        mStockViewTable.addView("Code", Color.BLACK);
        mStockViewTable.addView(htmlText(gValues.get(0)), Color.BLACK);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addView("TL Code", Color.BLACK);
        mStockViewTable.addView(htmlText(gValues.get(1)), Color.BLACK);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addView("Mark In Photo", Color.BLACK);

        // Only URLs containing "google" are shown as images. A "?id=" link is rewritten to a Drive
        // thumbnail URL that keeps the id after "?id=", and any other URL gets an empty cell.
        String lImageURL=gValues.get(2);
        if(lImageURL.contains("google")){
            if(lImageURL.contains("?id=")){
                String[] x = lImageURL.split("\\?id=");
                String id = x[1];
                lImageURL = "https://drive.google.com/thumbnail?authuser=0&sz=w128&id=" + id;
            }
            mStockViewTable.addImage(lImageURL);
        }else{
            mStockViewTable.addView("", Color.BLACK);
        }

        mStockViewTable.addRow();



        mStockViewTable.createRow();
        mStockViewTable.addView("Mark In Status", Color.BLACK);
        // The stored status is parsed to an int and turned into display text by
        // svUtils.getAttendanceString.
        mStockViewTable.addView(svUtils.getAttendanceString(svUtils.toINT(gValues.get(3))), Color.BLACK);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addView("TL Mark In Status", Color.BLACK);
        mStockViewTable.addView(svUtils.getAttendanceString(svUtils.toINT(gValues.get(4))), Color.BLACK);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        String lTime=gValues.get(5);
        mStockViewTable.addView("Mark In Time", Color.BLACK);
        // Times are stored as seconds and can arrive as decimals; "34200.0" is parsed as a double
        // and truncated to 34200 before it is formatted as hours and minutes.
        if(lTime.contains(".")){
            mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString((int) Double.parseDouble(lTime)), Color.BLACK);
        }else{
            mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(lTime)), Color.BLACK);
        }
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        String lApprovedTime = gValues.get(6);
        mStockViewTable.addView("TL Mark In Approved Time", Color.BLACK);
        if(lApprovedTime.contains(".")){
            mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString((int) Double.parseDouble(lApprovedTime)), Color.BLACK);
        }else{
            mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(lApprovedTime)), Color.BLACK);
        }

        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addView("Mark In Message", Color.BLACK);
        mStockViewTable.addView(htmlText(gValues.get(7)), Color.BLACK);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addView("TL Mark In Message", Color.BLACK);
        mStockViewTable.addView(htmlText(gValues.get(8)), Color.BLACK);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addView("Admin Mark In Message", Color.BLACK);
        mStockViewTable.addView(htmlText(gValues.get(9)), Color.BLACK);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addView("Name", Color.BLACK);
        mStockViewTable.addView(htmlText(gValues.get(10)), Color.BLACK);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addView("HOID", Color.BLACK);
        mStockViewTable.addView(htmlText(gValues.get(11)), Color.BLACK);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addView("Outlet", Color.BLACK);
        mStockViewTable.addView(htmlText(gValues.get(12)), Color.BLACK);
        mStockViewTable.addRow();

        // The location field is "latitude,longitude,accuracy[,address...]"; at least three parts
        // are needed before anything is shown.
        String[] lLocationValue=gValues.get(13).split(",");
        if (lLocationValue.length > 2) {

        Double lLatitude = Double.parseDouble(lLocationValue[0]);
        Double lLongitude = Double.parseDouble(lLocationValue[1]);
        Double lAcuuracy = Double.parseDouble(lLocationValue[2]);
        String lAddress="";
        if(lLocationValue.length>3) {

            // The address can contain commas, so every part from index 3 on is joined back with
            // commas.
            lAddress=lLocationValue[3];
            for(int i=4;i<lLocationValue.length;i++){
                lAddress=lAddress+","+lLocationValue[i];
            }

            mStockViewTable.createRow();
            mStockViewTable.addView("Address", Color.BLACK);
            // Newlines become <br> after HTML encoding, so the tags added here are not escaped.
            mStockViewTable.addView(htmlText(lAddress).replace("\n","<br>"), Color.BLACK);
            mStockViewTable.addRow();
        }

        mStockViewTable.createRow();
        mStockViewTable.addView("Mark in Location", Color.BLACK);
        mStockViewTable.addLocation(lLatitude,lLongitude, Color.BLACK);

        mStockViewTable.addRow();
        }

        mStockViewTable.closetable();

            String lHTMLData = "<html><body>" + mStockViewTable.getData() + "</Body></HTML>";
        // The page is Base64-encoded so that characters such as '#' or '%' in the data are not
        // read as URL syntax by loadData.
        String encodedHtml = Base64.encodeToString(lHTMLData.getBytes(), Base64.DEFAULT);
        WebView view = ((WebView) findViewById(R.id.webViewData));
        // JavaScript and the "ok" interface are both needed for the ESS button's onclick to reach
        // markOnESS.
        view.getSettings().setJavaScriptEnabled(true);
        view.addJavascriptInterface(new Object()
        {
            @JavascriptInterface
            public void markOnESS() {}
        }, "ok");
        view.loadData(encodedHtml, "text/html; charset=utf-8", "base64");

        sendhandlerMessage(1, "Ready....");
    }

    /**
     * Escapes HTML special characters in field values and passes null through unchanged.
     */
    private static String htmlText(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

}

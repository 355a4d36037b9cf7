/*
 * Shows an hourly visit report that drills from summary levels 2 to 5 down to one visit record at
 * level 6. onCreate fixes gLevelValue and calls startLoading, whose worker thread fills the
 * inherited gHeaderValues and gValues from the spreadsheet book in gBookname. On success an
 * eCustomLoader message leads to customeLoader. That method renders either a summary table with
 * totals or, at level 6, a label/value view of a single record. Summary row taps reach
 * processClick through the "ok" JavaScript interface, which relaunches this activity one level
 * deeper, passing the book, the level and a Query on the tapped row's id.
 */
package com.lordalix.hlife.reports;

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

public class svVisitReportHourly extends svReportCombo{

    /**
     * Holds this activity so the anonymous Runnable can pass it as the Context for the dialog and
     * the token server.
     */
    svVisitReportHourly gSalesUpdateActivity;

    /**
     * Report depth: it selects the worksheet, the layout in customeLoader and the Query key in
     * processClick, and is saved in onSaveInstanceState.
     */
    int gLevelValue;

    @Override
    public void onCreate(Bundle inSavedInstanceState) {
        super.onCreate(inSavedInstanceState);
        gSalesUpdateActivity = this;
        mStockViewTable = new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table, true);
        // The level comes from the "Level" extra on first launch and from the saved bundle after
        // recreation, so a rotation reloads the same level.
        if (inSavedInstanceState == null) {
            Bundle theExtras = this.getIntent().getExtras();

            gLevelValue = theExtras.getInt("Level");
        } else {
            gLevelValue  = inSavedInstanceState.getInt("Level");
        }

        startLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        outState.putInt("Level", gLevelValue);
        super.onSaveInstanceState(outState);
    }

    private static String jsString(String inValue) {
        StringBuilder theBuilder = new StringBuilder();
        for (int i = 0; i < inValue.length(); i++) {
            char c = inValue.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                theBuilder.append(c);
            } else {
                theBuilder.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return theBuilder.toString();
    }


    @Override
    protected void startLoading() {
        // prepare for a progress bar dialog
        final ProgressDialog progressBar = new ProgressDialog(gSalesUpdateActivity);
        progressBar.setIndeterminate(true);
        progressBar.setMessage("Connecting to Server..");
        progressBar.show();

        // The blocking fetch runs off the UI thread; the outcome is reported only through
        // sendhandlerMessage.
        final Thread background = new Thread(new Runnable() {// Create new thread

            public void run() {


                Boolean isUpdatePhoto = false;


                // the detail level (6) reads from sheet 2 of its book
                int theSendingLevel;
                // Level 6 reads worksheet 2 of its book; every other level uses its own number, so
                // level 4 reads worksheet 4.
                if(gLevelValue==6) {

                    theSendingLevel=2;
                }else
                    theSendingLevel=gLevelValue;

                String theUrl = "https://spreadsheets.google.com/feeds/list/"+ gBookname + "/" + theSendingLevel+ "/private/full";
                svGoogleTokenServer theGoogleTokenServer = new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);
                // Fills gHeaderValues and gValues in place, filtered by gQuery.
                int result = theGoogleTokenServer.getDatafromServer(theUrl,gQuery,gHeaderValues,gValues,"",isUpdatePhoto);
                // 1 = success, 2 = no data, 0 = connection failure
                if(result==1){
                    sendhandlerMessage(eCustomLoader,"update");
                }else if(result==2){
                    sendhandlerMessage(eDialogBoxMessage,"No Data Found.");
                }else if(result==0){
                    sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.");
                }else {
                    sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
                }

                progressBar.dismiss(); // Dismiss the progressbar after completion
            }
        });
        background.start();// Start Thread
    }


    @Override
    protected void customeLoader() {
        mStockViewTable.reset();
        mStockViewTable.createRow();


        // Level 6 reads fields by position from the first record of gValues, indices 0 to 13, so
        // that worksheet's column order must stay fixed.
        if(gLevelValue == 6) {

            mStockViewTable.createRow();
            mStockViewTable.addView("Code", Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(0)) , Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("TL Code", Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(1)) , Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("Mark In Photo", Color.BLACK);
            String thePhotoUrl = gValues.get(2);
            // The photo is embedded as an image only when its URL contains "google"; otherwise the
            // cell stays empty.
            if(thePhotoUrl.contains("google")){
                mStockViewTable.addImage(TextUtils.htmlEncode(thePhotoUrl));
            }else{
                mStockViewTable.addView("", Color.BLACK);
            }
            mStockViewTable.addRow();


            mStockViewTable.createRow();
            mStockViewTable.addView("Mark In Status", Color.BLACK);
            // Status columns hold integer codes that svUtils.getAttendanceString turns into
            // display text.
            mStockViewTable.addView(svUtils.getAttendanceString(svUtils.toINT(gValues.get(3))) , Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("TL Mark In Status", Color.BLACK);
            mStockViewTable.addView(svUtils.getAttendanceString(svUtils.toINT(gValues.get(4))) , Color.BLACK);
            mStockViewTable.addRow();


            mStockViewTable.createRow();
            // Times are stored as seconds and shown as HH:MM via
            // svUtilities.ConvertSecondToHHMMString.
            String theSeconds = gValues.get(5);
            mStockViewTable.addView("Mark In Time", Color.BLACK);
            if(theSeconds.contains(".")){
                mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(theSeconds)) , Color.BLACK);
            }else{
                mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(theSeconds)) , Color.BLACK);
            }
            mStockViewTable.addRow();


            mStockViewTable.createRow();
           theSeconds = gValues.get(6);
            mStockViewTable.addView("TL Mark In Approved Time", Color.BLACK);
            if(theSeconds.contains(".")){
                mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(theSeconds)) , Color.BLACK);
            }else{
                mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(theSeconds)) , Color.BLACK);
            }
            mStockViewTable.addRow();



            mStockViewTable.createRow();
            mStockViewTable.addView("Mark In Message", Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(7)) , Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("TL Mark In Message", Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(8)) , Color.BLACK);
            mStockViewTable.addRow();


            mStockViewTable.createRow();
            mStockViewTable.addView("Admin Mark In Message", Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(9)) , Color.BLACK);
            mStockViewTable.addRow();



            mStockViewTable.createRow();
            mStockViewTable.addView("Name", Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(10)) , Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("HOID", Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(11)) , Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("Outlet", Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(12)) , Color.BLACK);
            mStockViewTable.addRow();



            // location field: lat,lng,accuracy followed by the address
            String theAddress = gValues.get(13);
            // Splitting on every comma also splits the address, so tokens from index 3 on are
            // rejoined with commas: "12.97,77.59,20,MG Road,City" gives latitude 12.97, longitude
            // 77.59 and address "MG Road,City".
            String[] theTokens = theAddress.split(",");
            int theStartAddressToken = 3;

            // Tokens 0 to 2 must exist and be numeric, or parsing throws.
            Double Lat = Double.parseDouble(theTokens[0]);
            Double  Lng = Double.parseDouble(theTokens[1]);
            Double.parseDouble(theTokens[2]);


            // The Address row appears only when text follows the three numbers.
            if(theTokens.length>theStartAddressToken) {
                theAddress = theTokens[theStartAddressToken++];
                for (; theStartAddressToken < theTokens.length; theStartAddressToken++) {
                    theAddress += "," + theTokens[theStartAddressToken];
                }
                mStockViewTable.createRow();
                mStockViewTable.addView("Address", Color.BLACK);
                // HTML encoding runs before the newline replacement, so the inserted <br> tags are
                // not escaped.
                mStockViewTable.addView(TextUtils.htmlEncode(theAddress).replace("\n","<br>") , Color.BLACK);
                mStockViewTable.addRow();
            }

            mStockViewTable.createRow();
            mStockViewTable.addView("Mark in Location", Color.BLACK);
            // The location row is added whether or not an address was present.
            mStockViewTable.addLocation(Lat,Lng, Color.BLACK);
            mStockViewTable.addRow();


        }else {

            // Summary levels label their first column by level; any other level gets no label
            // cell, leaving the header one cell short.
            if (gLevelValue == 2) {
                mStockViewTable.addHView("ZSM", Color.BLACK);
            } else if (gLevelValue == 3) {
                mStockViewTable.addHView("ASM(T)", Color.BLACK);
            } else if (gLevelValue == 4) {
                mStockViewTable.addHView("TL", Color.BLACK);
            }else if (gLevelValue == 5) {
                mStockViewTable.addHView("ISD", Color.BLACK);
            }

            mStockViewTable.addHView("Today", Color.BLACK);
            mStockViewTable.addHView("MTD Visits", Color.BLACK);
            mStockViewTable.addHView("Target Visits", Color.BLACK);

            mStockViewTable.addRow();

            // gValues is a flat list of rows, each gHeaderValues.size() wide; 15 values over 5
            // headers gives 3 rows.
            int theRowCount = gValues.size() / gHeaderValues.size();
            mStockViewTable.addRow();
            int[] theTotalValues = {0, 0, 0, 0};
            int theRowStart = 0;
            for (int theRowIndex = 0; theRowIndex < theRowCount; theRowIndex++) {

                // Column 0 is the row's id, passed to processClick on a tap and not displayed.
                String theOnClickString = "onclick=ok.performClick('" + jsString(gValues.get(theRowStart + 0)) + "')";
                mStockViewTable.createInterfaceRow(theOnClickString);

                int theCellIndex = 1;

                mStockViewTable.addLView(TextUtils.htmlEncode(gValues.get(theRowStart + theCellIndex)), Color.BLACK);
                theCellIndex++;


                // Columns 2 to 4 (Today, MTD Visits, Target Visits) are summed into
                // theTotalValues[1] to [3]; a row "T7","Team A","2","14","20" adds 2, 14 and 20.
                for (; theCellIndex < 5; theCellIndex++) {
                    mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(theRowStart + theCellIndex)), Color.BLACK);
                    theTotalValues[theCellIndex - 1] += svUtils.toINT(gValues.get(theRowStart + theCellIndex));

                }

                theRowStart += gHeaderValues.size();

                mStockViewTable.addRow();
            }

            mStockViewTable.createRow();
            mStockViewTable.addView("Total", Color.BLACK);

            // Writes the three sums under their columns.
            for (int theCellIndex = 1; theCellIndex < 4; theCellIndex++) {
                mStockViewTable.addView("" + theTotalValues[theCellIndex], Color.BLACK);
            }

            mStockViewTable.addRow();
        }
        mStockViewTable.closetable();

        String initialText = "<html><head>"+ svUtils.getCSSForTable()+"</head><body>" + mStockViewTable.getData() + "</Body></HTML>";
        // Base64 spares loadData from URL-escaping characters such as '#' and '%' in the page.
        String base64 = Base64.encodeToString(initialText.getBytes(), Base64.DEFAULT);

        WebView viewToBeLoaded = (WebView)this.findViewById(R.id.webViewData);

        viewToBeLoaded.getSettings().setJavaScriptEnabled(true);
        // "ok" must match the ok.performClick calls in each summary row; JavaScript is enabled so
        // those handlers run. Interface methods are called on a WebView thread, not the UI thread.
        viewToBeLoaded.addJavascriptInterface(new Object()
        {

            @JavascriptInterface
            public void performClick(String update_string)
            {

                processClick(update_string);
            }
        }, "ok");

        viewToBeLoaded.loadData(base64, "text/html; charset=utf-8", "base64");
    }



    @Override
    protected void processClick(String inViewTag) {
        // Level 6 shows one record, so taps open nothing.
        if(gLevelValue== 6){

            return;
        }


        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app" , android.content.Context.MODE_PRIVATE);
        String theBookname = "";
        if(prefs !=null) {
            // Holds a full feed URL; the result is empty when the preference is absent.
            theBookname= prefs.getString("sheetinurl", "");


        }

        Intent theIntent = new Intent(this, svVisitReportHourly.class);

        // Level 5 opens the detail level, whose book comes from the stored URL with the feed
        // prefix and "/2/private/full" suffix removed, so ".../feeds/list/XYZ/2/private/full"
        // becomes "XYZ". startLoading at level 6 then puts worksheet 2 back into the URL. Other
        // levels use one fixed book id.
        if(gLevelValue == 5) {

            theIntent.putExtra("Book",theBookname.replace("https://spreadsheets.google.com/feeds/list/","").replace("/2/private/full",""));
        }else
            theIntent.putExtra("Book","1DjqQT8rrU-KV6M8Z8bAnkLqyeU69R-8WRoJNM8xYa6s");
        theIntent.putExtra("Level",gLevelValue+1);
        // The Query key follows the current level; tapping "T7" at level 4 opens level 5 with
        // "tlid=T7", and level 5 sends "code=" so the detail view is filtered to that code.
        if(gLevelValue == 2) {

            theIntent.putExtra("Query","zsmid="+inViewTag);

        }else if(gLevelValue == 3) {

            theIntent.putExtra("Query","asmid="+inViewTag);

        }else if(gLevelValue == 4) {

            theIntent.putExtra("Query","tlid="+inViewTag);

        }else if(gLevelValue == 5) {

            theIntent.putExtra("Query","code="+inViewTag);

        }


        theIntent.putExtra("ShowButton", false);
        theIntent.putExtra("CustomLoader", true);
        theIntent.putExtra("Columnvalues","");
        theIntent.putExtra("Selector","");
        theIntent.putExtra("Fixed", true);
        theIntent.putExtra("NoSelector", true);
        theIntent.putExtra("HideCalender", true);
        theIntent.putExtra("HideProfile", true);
        theIntent.putExtra("HideGetData", true);
        theIntent.putExtra("Title", "Visit Summary");
        startActivity(theIntent);

    }

}

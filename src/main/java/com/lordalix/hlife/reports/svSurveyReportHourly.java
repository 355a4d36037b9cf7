/*
 * Shows one level of an hourly survey report as a tappable HTML table, where each row opens the
 * next level down. onCreate fixes gLevelValue and calls startLoading. Its worker thread fills the
 * inherited gHeaderValues and gValues from a spreadsheet list feed, using the level as the
 * worksheet number, then posts an eCustomLoader message on success. customeLoader renders those
 * values into mStockViewTable and a WebView. A row tap reaches processClick through the "ok"
 * JavaScript interface, which relaunches this activity one level deeper with a Query on the tapped
 * row's id.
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
import com.lordalix.hlife.utils.svUtils;

import java.util.Locale;

public class svSurveyReportHourly  extends svReportCombo{
    /**
     * Holds this activity so the anonymous Runnable can pass it as the Context for the dialog and
     * the token server.
     */
    svSurveyReportHourly gSalesUpdateActivity;

    /**
     * Report depth: it picks the worksheet to fetch, the first header label and the Query key used
     * when drilling down, and is saved in onSaveInstanceState so it survives recreation.
     */
    int gLevelValue;

    @Override
    public void onCreate(Bundle inSavedInstanceState) {
        super.onCreate(inSavedInstanceState);
        gSalesUpdateActivity = this;
        mStockViewTable = new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table, true);
        // On first launch the level comes from the Intent's "Level" extra; after recreation it
        // comes from the saved bundle, so a rotation reloads the same level.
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

        // The feed request blocks, so it runs off the UI thread; results return only through
        // sendhandlerMessage.
        final Thread background = new Thread(new Runnable() {// Create new thread

            public void run() {
                Boolean isUpdatePhoto = false;

                String theUrl = "https://spreadsheets.google.com/feeds/list/"+ svUtils.SURVEYREPORTDHEETURL + "/" + gLevelValue + "/private/full";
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
                }else{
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
        if(gLevelValue == 2) {
            mStockViewTable.addHView("ZSM", Color.BLACK);
        }else if(gLevelValue == 3) {
            mStockViewTable.addHView("RSM", Color.BLACK);
        }else if(gLevelValue == 4) {
            mStockViewTable.addHView("ASM", Color.BLACK);
        }else if(gLevelValue == 5) {
            mStockViewTable.addHView("TL/TSM", Color.BLACK);
        }else
            mStockViewTable.addHView("ISA", Color.BLACK);

        mStockViewTable.addHView("Done", Color.BLACK);
        mStockViewTable.addHView("Not Done", Color.BLACK);

        mStockViewTable.addRow();

        // With no headers there is no row width; returning avoids dividing by zero below, and the
        // WebView is left unloaded.
        if (gHeaderValues.size()==0)
            return;
        // gValues is a flat list of rows, each gHeaderValues.size() wide; integer division drops a
        // trailing partial row, so 10 values over 4 headers gives 2 rows.
        int theRowCount=gValues.size()/gHeaderValues.size();
        mStockViewTable.addRow();
        long[] theTotalValues={0,0,0,0,0,0,0,0,0};
        int theRowStart=0;
        for(int theRowIndex=0;theRowIndex<theRowCount;theRowIndex++) {

            // Column 0 is the row's id: it is not displayed, only passed to processClick on a tap.
            String theOnClickString="onclick=ok.performClick('"+jsString(gValues.get(theRowStart+0))+"')";
            mStockViewTable.createInterfaceRow(theOnClickString);

            int theCellIndex=1;

            mStockViewTable.addLView(TextUtils.htmlEncode(gValues.get(theRowStart+theCellIndex)) , Color.BLACK);
            theCellIndex++;

            // Columns 2 and 3 are shown and summed into theTotalValues[1] and [2]; a row
            // "Z1","North","5","3" adds 5 and 3.
            for(;theCellIndex<4;theCellIndex++){
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(theRowStart+theCellIndex)) , Color.BLACK);
                theTotalValues[theCellIndex-1]+=svUtils.toINT(gValues.get(theRowStart+theCellIndex));

            }

            theRowStart+=gHeaderValues.size();

            mStockViewTable.addRow();
        }

        mStockViewTable.createRow();
        mStockViewTable.addView("Total" , Color.BLACK);

        for(int theCellIndex=1;theCellIndex<3;theCellIndex++){
            mStockViewTable.addView( "" + theTotalValues[theCellIndex]  , Color.BLACK);
        }

        mStockViewTable.closetable();

        String initialText = "<html><head>"+ svUtils.getCSSForTable()+"</head><body>" + mStockViewTable.getData() + "</Body></HTML>";
        // Base64 spares loadData from URL-escaping characters such as '#' and '%' in the page.
        String base64 = Base64.encodeToString(initialText.getBytes(), Base64.DEFAULT);

        WebView viewToBeLoaded = (WebView)this.findViewById(R.id.webViewData);

        viewToBeLoaded.getSettings().setJavaScriptEnabled(true);
        // The name "ok" must match the ok.performClick calls written into each row.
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
        // At level 7 a tap opens nothing.
        if(gLevelValue== 7){

            return;
        }


        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app" , android.content.Context.MODE_PRIVATE);
        if(prefs !=null) {
            prefs.getString("code", "error");
            prefs.getString("internaltype","error");

        }

        // Relaunches this activity at the next level; tapping "R12" at level 3 opens level 4 with
        // Query "rsmid=R12", while levels outside 2 to 6 add no Query.
        Intent theIntent = new Intent(this, svSurveyReportHourly.class);
        theIntent.putExtra("Book","salestodaymesssages");
        theIntent.putExtra("Sheet","ASM");
        theIntent.putExtra("Level",gLevelValue+1);
        if(gLevelValue == 2) {

            theIntent.putExtra("Query","zsmid="+inViewTag);

        }else if(gLevelValue == 3) {

            theIntent.putExtra("Query","rsmid="+inViewTag);

        }else if(gLevelValue == 4) {

            theIntent.putExtra("Query","asmid="+inViewTag);

        }else if(gLevelValue == 5) {

            theIntent.putExtra("Query","tsmid="+inViewTag);

        }else if(gLevelValue == 6) {

            theIntent.putExtra("Query","uin="+inViewTag);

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
        theIntent.putExtra("Title", "Sales Summary");
        startActivity(theIntent);

    }
}

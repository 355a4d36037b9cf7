/*
 * Shows one of two tables of spreadsheet rows, picked by a "Level" number, and lets a level-2 row
 * open a deeper screen. onCreate reads the level and calls startLoading. startLoading fetches rows
 * on a worker thread into the inherited gHeaderValues and gValues lists, then posts status
 * messages. customeLoader turns the flat gValues list into HTML rows, gHeaderValues.size() entries
 * per row, and loads the result into a WebView. Clicks in the page come back through a JavaScript
 * bridge into processClick, which opens svTrainingProducts with the level raised by one.
 */
package com.lordalix.hlife.menus.cdit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.trainings.svTrainingProducts;

public class svTrainingProductsCDIT extends svReportCombo {

    /**
     * Holds this activity so the anonymous Runnable below can pass it to the server object.
     */
    svTrainingProductsCDIT gSalesUpdateActivity;
    /**
     * 1 or 2; it picks the table layout in customeLoader and the click behaviour in processClick.
     */
    int gLevelValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity=this;
        mStockViewTable = new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table);

        // A fresh start takes the level from the launching Intent's extras; a recreated activity
        // takes it from the bundle saved in onSaveInstanceState.
        if(savedInstanceState==null){
            Bundle extras = getIntent().getExtras();
            gLevelValue = extras.getInt("Level");
        }
        else {
            gLevelValue = savedInstanceState.getInt("Level");
        }
        startLoading();
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("Level",gLevelValue);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The fetch runs off the main thread and reports only through sendhandlerMessage, so no view
     * is touched from here.
     */
    @Override
    protected void startLoading() {
        Thread loadThread = new Thread(new Runnable() {

            public void run() {
                String strBookName = gBookname;

                svGoogleTokenServer googleServer=new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);
                int res=googleServer.getDatafromServer(strBookName,gQuery,gHeaderValues,gValues,"",false);
                // Result codes handled here: 1 means data was found, 2 means no data, 0 means no
                // connection, and any other value is a fetch failure.
                if(res==1) {
                    sendhandlerMessage(1,"Data Extracted..Adding to UI...");
                    sendhandlerMessage(1,"Initializing Input Form.");
                    // Only the success path queues eCustomLoader, so the table is built only when
                    // gValues has been filled.
                    sendhandlerMessage(eCustomLoader,"update");
                }
                else if(res==2){
                    sendhandlerMessage(1,"No Data Found.");
                }else if(res==0)
                {
                    sendhandlerMessage(1,"Could Not Connect.");
                }
                else
                {
                    sendhandlerMessage(1,"Unable to Fetch Data.");
                }

            }

        });

        loadThread.start();


    }

    @Override
    protected void customeLoader() {
        // Clears earlier content so a rebuild does not append to the old table.
        mStockViewTable.reset();
        if(gLevelValue==1) {
            mStockViewTable.createRow();
            mStockViewTable.addHView("Product PPT",Color.BLACK);
            mStockViewTable.addHView("IMAGE",Color.BLACK);
            mStockViewTable.addHView("INTEX WEB LINK",Color.BLACK);
            mStockViewTable.addRow();
            // Integer division drops any incomplete trailing record; for example, 17 values with 8
            // headers gives 2 rows.
            int gRows=(gValues.size()/gHeaderValues.size());
            mStockViewTable.addRow();
            int index=0;
            for(int i=0;i<gRows;i++)
            {
                mStockViewTable.createRow();
                // Level 1 never reads offset 0 of a record; offsets 1 to 4 supply link text, link
                // target, image and web link.
                mStockViewTable.addImageLink("" + gValues.get(index+0+1),gValues.get(index+0+2));
                mStockViewTable.addImage(gValues.get(index+0+3));
                mStockViewTable.addImageLink("Web Link",gValues.get(index+0+4));
                // Moves to the next record's start; with 5 headers, row 0 reads indices 1–4 and
                // row 1 reads indices 6–9.
                index=index+gHeaderValues.size();
                mStockViewTable.addRow();
            }
            mStockViewTable.closetable();
        }else if(gLevelValue==2)
        {
            mStockViewTable.createRow();
            mStockViewTable.addHView("Sl No",Color.BLACK);
            mStockViewTable.addHView("Date",Color.BLACK);
            mStockViewTable.addHView("Particulars",Color.BLACK);
            mStockViewTable.addHView("Folio No",Color.BLACK);
            mStockViewTable.addHView("Debit",Color.BLACK);
            mStockViewTable.addHView("Credit",Color.BLACK);
            mStockViewTable.addHView("Balance",Color.BLACK);
            mStockViewTable.addHView("Image",Color.BLACK);
            mStockViewTable.addRow();
            int gRows=(gValues.size()/gHeaderValues.size());
            mStockViewTable.addRow();
            int index=0;
            for(int i=0;i<gRows;i++)
            {
                mStockViewTable.createRow();
                // Level 2 reads offsets 0 to 7, so each record needs at least 8 values or get
                // throws.
                mStockViewTable.addView(gValues.get(index+0+0),Color.BLACK);
                mStockViewTable.addView(gValues.get(index+0+1),Color.BLACK);
                mStockViewTable.addView(gValues.get(index+0+2),Color.BLACK);
                mStockViewTable.addView(gValues.get(index+0+3),Color.BLACK);
                mStockViewTable.addView(gValues.get(index+0+4),Color.BLACK);
                mStockViewTable.addView(gValues.get(index+0+5),Color.BLACK);
                mStockViewTable.addView(gValues.get(index+0+6),Color.BLACK);
                mStockViewTable.addImageLink("Image",gValues.get(index+0+7));

                index=index+gHeaderValues.size();
                mStockViewTable.addRow();
            }
            mStockViewTable.closetable();
        }



        String html = new StringBuilder()
                .append("<html><body>")
                .append(mStockViewTable.getData())
                .append("</Body></HTML>").toString();


        // Base64 keeps characters such as '#' and '%' in the HTML from being misread by loadData.
        String	encoded = Base64.encodeToString(html.getBytes(), Base64.DEFAULT);
        WebView   mWebView = (WebView)findViewById(R.id.webViewData);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page script calls ok.performClick(value) to reach processClick. Android runs such bridge
        // methods on a WebView thread, not the UI thread.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick(String strMsg) {

                processClick(strMsg);
            }

        }, "ok");
        mWebView.loadData(encoded, "text/html; charset=utf-8", "base64");

        sendhandlerMessage(1,"Ready....");
    }



    @Override
    protected void processClick(String value)
    {

        // Level-1 clicks do nothing.
        if(gLevelValue==1)
        {
            return;
        }
        String bookCode="" ;


        SharedPreferences userPrefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        if(userPrefs!=null)
        {
            userPrefs.getString("code", "error");
            userPrefs.getString("internaltype", "error");
        }

        // The clicked value is used as the spreadsheet key in a Google Sheets list-feed URL.
        bookCode="https://spreadsheets.google.com/feeds/list/" + value + "/1/private/full";
        Intent i = new Intent(this,svTrainingProducts.class);
        i.putExtra("Book",bookCode);
        i.putExtra("Sheet","ASM");
        // The next screen receives a level one higher than this one.
        i.putExtra("Level",gLevelValue+1);
        i.putExtra("Query","");
        i.putExtra("CustomLoader",true);
        i.putExtra("Columnvalues","");
        i.putExtra("Selector","");
        i.putExtra("Fixed",true);
        i.putExtra("NoSelector",true);
        i.putExtra("Title","Account Details");
        startActivity(i);

    }
    private void showLargeImage(String imageURL) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.parse(imageURL), "image/*");
        startActivity(intent);
    }



}

/*
 * Shows the current user's claims as an HTML table in a WebView, fetched with the query "uin="
 * plus the user code from preferences. callbackBeforeLoad fills in the book id, query and sheet
 * name before the inherited loader runs. customeLoader then reads the flat gValues list, where
 * each record occupies gHeaderValues.size() consecutive entries, and builds one table row per
 * record. Each row's onclick calls a JavaScript bridge named "ok" with the record's starting
 * offset, and processClick opens a detail dialog for that record on the UI thread.
 */
package com.lordalix.hlife.finance.claims;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.svContainer.svDisplayTable;
import com.lordalix.hlife.utils.svUtils;

// Displays the user's claims in a table. Gets data from the server (gQuery)

public class svClaimView extends svReportCombo {
    svClaimView gSalesUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;
        mStockViewTable = new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table, true);
        // When gDayShow is false the day selector is removed from the layout.
        if (gDayShow == false) {
            Spinner mStockDay = (Spinner) findViewById(R.id.spin_days);
            mStockDay.setVisibility(View.GONE);
        }

        View mView = findViewById(R.id.tableRowButtom);
        // INVISIBLE hides the bottom button row but keeps its space, unlike GONE.
        mView.setVisibility(View.INVISIBLE);

        startLoading();
    }

    @Override
    protected boolean callbackBeforeLoad() {
        gBookname = svUtils.extractID(svServerPaths.APP_CLAIM_NEW_URL, "1");

        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String userCode = "";
        if (prefs != null) {
            userCode = prefs.getString("code", "error");
        }

        // The user code is "error" when the key is missing and empty when prefs is null, giving
        // the query "uin=".
        gQuery ="uin=" + userCode;
        gCacheFile = "";
        gSheetName = "1";
        return true;
    }

    //Callback - Data is loaded.
    @Override
    protected void customeLoader() {
        mStockViewTable.reset();
        mStockViewTable.createRow(); //Header
        // With no headers, only an empty header row exists and the WebView is not reloaded.
        // Returning here also avoids dividing by zero below.
        if (gHeaderValues.size() == 0)
            return;

        mStockViewTable.addHView("Date", Color.BLACK);
        mStockViewTable.addHView("Amount", Color.BLACK);
        mStockViewTable.addHView("Status", Color.BLACK);

        mStockViewTable.addRow();
        //Number of rows
        int totalvalues = gValues.size() / gHeaderValues.size();
        mStockViewTable.addRow();

        int rowID = 0;
        for (int item = 0; item < totalvalues; item++) {
            // Passes rowID, the record's starting offset in gValues, not its row number.
            mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + rowID + "')");
            // Columns 12, 14, 25, 26 and 27 are offsets within a record. With 30 headers, the
            // second record's status is gValues.get(30 + 27) = index 57. Values are HTML-encoded
            // before being placed in the table.
            mStockViewTable.addLView(TextUtils.htmlEncode(String.valueOf(gValues.get(12+rowID))) + "<br>to<br>" + TextUtils.htmlEncode(String.valueOf(gValues.get(14+rowID))), Color.BLACK);
            mStockViewTable.addView("Claimed : " + TextUtils.htmlEncode(String.valueOf(gValues.get(25+rowID))) + "<br>Passed :" + TextUtils.htmlEncode(String.valueOf(gValues.get(26+rowID))), Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(String.valueOf(gValues.get(27+rowID))), Color.BLACK);
            rowID += gHeaderValues.size();
            mStockViewTable.addRow();
        }
        mStockViewTable.closetable();

        String summary = "<html><head>" + svUtils.getCSSForTable() + "</head><body>";
        summary = summary + mStockViewTable.getData();
        summary = summary + "</Body></HTML>";
        byte[] data = summary.getBytes();
        // Base64 content plus the "base64" argument to loadData keeps characters such as # and %
        // from being read as URL escapes.
        String encoded = Base64.encodeToString(data, Base64.DEFAULT);
        WebView myWebView = (WebView) findViewById(R.id.webViewData);
        myWebView.getSettings().setJavaScriptEnabled(true);
        // Bind the object..
        myWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick(String code) {
                processClick(code);
            }
        }, "ok");
        myWebView.loadData(encoded, "text/html; charset=utf-8", "base64");
    }

    //Opens the details of the clicked row.
    @Override
    protected void processClick(final String pCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The offset string from the row's onclick is parsed back to an int and passed to
                // the detail table.
                svDisplayTable mStock = new svDisplayTable(gSalesUpdateActivity, gHeaderValues, gValues, "", Integer.parseInt(pCode));
                mStock.setTitle("Visit Details");
                mStock.initializeData();
                mStock.show();
            }
        });
    }
}

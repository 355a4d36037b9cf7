/*
 * Shows a drill-down report in a WebView. Level 1 lists products with name, code and two prices;
 * level 2 lists ledger entries with six columns and an image path. startLoading fetches the sheet
 * in the background into gHeaderValues and gValues and sends code 23 on success.
 * customeLoaderSearch renders those values as an HTML table in which each row calls a JavaScript
 * bridge named "ok". Search text changes re-render the table. processClick opens another instance
 * of this activity one level deeper, or opens the image viewer at level 2. The Level extra and
 * mAllPaths survive recreation through the saved state bundle.
 */
package com.lordalix.hlife.ttsys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.template.svWebViewPage;
import com.lordalix.hlife.utils.svUtils;

public class svTTViewAllProducts extends svReportCombo {
    /**
     * Holds the image paths of every level-2 row, each preceded by "#####". For example, rows with
     * paths "a" and "b" give "#####a#####b". It is passed to the image viewer along with the
     * clicked path.
     */
    String mAllPaths;


    int gLevelValue;
    svTTViewAllProducts gSalesUpdateActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gSalesUpdateActivity = this;
	mStockViewTable=new svHTMLTable(this,R.id.layout_stock_table,true);

        // On a fresh start the level comes from the launching Intent. After recreation, both the
        // level and the path list come from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            gLevelValue = getIntent().getExtras().getInt("Level");
            mAllPaths="";
        } else {
            gLevelValue = savedInstanceState.getInt("Level");
            mAllPaths=savedInstanceState.getString("AllPaths");
        }

        startLoading();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate, or a restored activity loses its level
        // and path list.
        outState.putInt("Level", gLevelValue);
        outState.putString("AllPaths", mAllPaths);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void startLoading() {
        final ProgressDialog pd = new ProgressDialog(gSalesUpdateActivity);
        pd.setIndeterminate(true);
        pd.setMessage("Connecting to Server..");
        pd.show();

        Thread loadThread = new Thread() {
            public void run() {
                String bookName = gBookname;
                int status = 0;
                svGoogleTokenServer mGoogleToken = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
                String query = gQuery;
                // The product list (level 1) is cached under one fixed name; a ledger (level 2) keeps its own.
                if (gLevelValue == 1)
                    gCacheFile="prouctsAll762017";
                // Status 1 means success, 2 means no data, 0 means no connection, and any other
                // value is reported as a general failure.
                status = mGoogleToken.getDatafromServer(bookName, query, gHeaderValues, gValues,gCacheFile, false);

                if (status == 1) {
                    sendhandlerMessage(23, "update");
                } else {
                    if (status == 2)
                        sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
                    else if (status == 0)
                        sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
                    else
                        sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
                }
                // The dialog is dismissed whatever status comes back.
                pd.dismiss();
            }
        };
        loadThread.start();
    }

    @Override
    protected void customeLoader() {
        customeLoaderSearch("");
    }

    protected void customeLoaderSearch(String query) {

        // The table is cleared first, so each search builds the whole table again rather than
        // adding rows to the old one.
        mStockViewTable.reset();

        int i = 0;
        int pos = 0;
        int length = 0;
        if(gLevelValue==1) {
            mStockViewTable.createRow();
            mStockViewTable.addHView("Names", Color.BLACK);
            mStockViewTable.addHView("Code", Color.BLACK);
            mStockViewTable.addHView("RP", Color.BLACK);
            mStockViewTable.addHView("WP", Color.BLACK);

            mStockViewTable.addRow();
            // Values are stored row by row, so row i starts at i times the header count. The loop
            // advances pos by that count.
            length = gValues.size() / gHeaderValues.size();
            mStockViewTable.addRow();
            pos = 0;
            for (i = 0; i < length; i++) {
                // The first four columns are joined so that one case-insensitive test matches the
                // query in any of them. An empty query keeps every row.
                String val=gValues.get(pos + 0) + "---" + gValues.get(pos + 1) + "---" + gValues.get(pos + 2) + "---" + 		gValues.get(pos + 3);
                if(query.length()==0 || val.toUpperCase().contains(query.toUpperCase())) {
                    // Clicking a row calls ok.performClick with the code column. jsString escapes
                    // that value so it stays inside the quoted argument.
                    mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+jsString(gValues.get(pos + 1)) +"')");
                    // Cell text is HTML-encoded, so markup characters in sheet data show as text.
                    mStockViewTable.addView(htmlText(gValues.get(pos + 0)), Color.BLACK);
                    mStockViewTable.addView(htmlText(gValues.get(pos + 1)), Color.BLACK);
                    mStockViewTable.addView(htmlText(gValues.get(pos + 2)), Color.BLACK);
                    mStockViewTable.addView(htmlText(gValues.get(pos + 3)), Color.BLACK);
                    mStockViewTable.addRow();
                }

                pos = pos + gHeaderValues.size();
            }
            //Last row
            mStockViewTable.closetable();
        }
        else  if(gLevelValue==2) {


            mStockViewTable.createRow();
            mStockViewTable.addHView("Date", Color.BLACK);
            mStockViewTable.addHView("Particulars", Color.BLACK);
            mStockViewTable.addHView("Folio No", Color.BLACK);
            mStockViewTable.addHView("Debit", Color.BLACK);
            mStockViewTable.addHView("Credit", Color.BLACK);
            mStockViewTable.addHView("Balance", Color.BLACK);

            mStockViewTable.addRow();
            length = gValues.size() / gHeaderValues.size();
            mAllPaths="";
            mStockViewTable.addRow();
            pos = 0;
            // The level-2 branch ignores the search query and shows every row. It also rebuilds
            // mAllPaths from column 7 on each render. Columns 1 to 6 are displayed and column 0 is
            // not.
            for (i = 0; i < length; i++) {
                mAllPaths=mAllPaths+"#####"+gValues.get(pos + 7);
                mStockViewTable.createInterfaceRow("onclick=ok.performImage('"+jsString(gValues.get(pos + 7)) +"')");
                mStockViewTable.addView(htmlText(gValues.get(pos + 1)), Color.BLACK);
                mStockViewTable.addView(htmlText(gValues.get(pos + 2)), Color.BLACK);
                mStockViewTable.addView(htmlText(gValues.get(pos + 3)), Color.BLACK);
                mStockViewTable.addView(htmlText(gValues.get(pos + 4)), Color.BLACK);
                mStockViewTable.addView(htmlText(gValues.get(pos + 5)), Color.BLACK);
                mStockViewTable.addView(htmlText(gValues.get(pos + 6)), Color.BLACK);

                pos = pos + gHeaderValues.size();
                mStockViewTable.addRow();
            }
            //Last row
            mStockViewTable.closetable();
        }


        String mText = "<html><head>    <meta name=\"viewport\" content=\"width=device-width\" />";
        mText = mText + svUtils.getCSSForTable() + "</head><body>" ;
        mText = mText + mStockViewTable.getData();
        mText = mText + "</Body></HTML>";
        // The page is base64-encoded for loadData, which avoids WebView treating characters such
        // as '#' and '%' in raw data. getBytes uses the platform default charset, which is UTF-8
        // on Android, matching the declared type.
        String encoded = Base64.encodeToString(mText.getBytes(), Base64.DEFAULT);

        WebView webView = (WebView) this.findViewById(R.id.webViewData);
        webView.getSettings().setJavaScriptEnabled(true);

        // Only methods marked @JavascriptInterface can be called from the page. performImage opens
        // the image viewer for the clicked row's path.
        Object js = new Object() {
            @JavascriptInterface
            public void performImage(String path) {
                showLargeImageNext(path);
            }

            @android.webkit.JavascriptInterface
            public void performClick(String path) {

            }
        };

        // The bridge is registered as "ok" to match the onclick handlers, and before loadData,
        // because the page only sees interfaces added before it loads.
        webView.addJavascriptInterface(js, "ok");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);

        webView.loadData(encoded, "text/html; charset=utf-8","base64");

    }

    @Override
    protected void processClick(String bookname) {

        // Level 3 ignores clicks, and level 2 treats the argument as an image path. Only other
        // levels open a deeper report.
        if(gLevelValue==3)
            return;

        if(gLevelValue==2) {
            showLargeImageNext(bookname);
            return;
        }

        SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        if (preferences != null) {
            preferences.getString("code", "error");
            preferences.getString("internaltype", "error");
        }

        // The clicked key is wrapped in a spreadsheet feed address, which the next activity
        // receives as its Book extra.
        bookname = "https://spreadsheets.google.com/feeds/list/" + bookname + "/1/private/full";
        Intent newActivity;

        newActivity = new Intent(this, svTTViewAllProducts.class);
        newActivity.putExtra("Book", bookname);
        newActivity.putExtra("Sheet", "ASM");
        // The next activity opens one level down. For example, a click at level 1 opens level 2,
        // which renders the ledger layout.
        newActivity.putExtra("Level", gLevelValue+1);
        newActivity.putExtra("Query", "");
        newActivity.putExtra("ShowButton", false);
        newActivity.putExtra("CustomLoader", true);
        newActivity.putExtra("Columnvalues",  "");
        newActivity.putExtra("Selector",  "");
        newActivity.putExtra("Fixed", true);
        newActivity.putExtra("NoSelector", true);
        newActivity.putExtra("Title", "Account Details");
        startActivity(newActivity);


    }

    private static String htmlText(String value) {
        // A null value passes through as null rather than being encoded.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    private static String jsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int p = hex.length(); p < 4; p++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    private void showLargeImage(String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri = Uri.parse(path);
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }
    /**
     * The viewer receives the clicked path together with the joined list of all paths from the
     * last level-2 render.
     */
    private void showLargeImageNext(String path) {
        Intent newActivity;
        newActivity = new Intent(this, svWebViewPage.class);
        newActivity.putExtra("Path", path);
        newActivity.putExtra("AllPaths", mAllPaths);

        startActivity(newActivity);
    }

    @Override
    protected void menu_searchQueryChange(String newText) {
        customeLoaderSearch(newText);
    }
}

/*
 * Shows a list of header/value pairs as a two-column HTML table in a dialog's WebView, with a
 * search box that filters rows as the user types. The constructor keeps the header list, the flat
 * value list and a start offset, and initializeData, which needs the dialog's layout to exist,
 * wires the search box and does the first render. Each render rebuilds the table, turns it into a
 * base64 HTML page and loads it. A row tap comes back through a JavaScript bridge named "ok" to
 * the activity's setSelection, and then the dialog closes.
 */
package com.lordalix.hlife.svContainer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svDisplayTable extends Dialog implements
        android.view.View.OnClickListener {

    public Dialog d;
    public Button yes, no;
    public svActionBarMenuActivity mBaseActivity;
    protected svHTMLTable mStockViewTable;
    List<String> gSelectEmpHeaders;
    List<String> gSelectEmpValues;
    String mTypeFilters;
    /**
     * Position in the flat value list of the first value shown; header y pairs with the value at
     * mIndexStart + y.
     */
    int mIndexStart;


    public svDisplayTable(svActionBarMenuActivity a, List<String> pSelectEmpHeaders , List<String> pSelectEmpValues , String pTypeFilters, int pStartIndex) {
        super(a);
        mStockViewTable = new svHTMLTable(a,R.id.layout_stock_table,true);
        gSelectEmpHeaders = pSelectEmpHeaders;
        gSelectEmpValues = pSelectEmpValues;
        mTypeFilters = pTypeFilters;
        mIndexStart = pStartIndex;
        this.mBaseActivity = a;
    }

    /**
     * Posts the work to the main looper so the view lookups and the listener setup run on the UI
     * thread; after this, every keystroke in the search box re-renders the whole table.
     */
    public void initializeData(){
        Handler handler = new Handler(mBaseActivity.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                EditText myFilter;
                myFilter = (EditText) findViewById(R.id.txtSearchBox);

                myFilter.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {}
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // It will automatically reload the data when
                        //  text field is changed.
                        reloadDEmployeeAll();
                    }
                });
                reloadDEmployeeAll();
            }
        });
    }

    /**
     * Rebuilds the table from scratch on each call, one row per header, taking values from the
     * slice that starts at mIndexStart. For example, with mIndexStart 10 and 3 headers, values 10,
     * 11 and 12 are shown, so the value list must hold at least mIndexStart plus the header count
     * entries or get throws.
     */
    protected void reloadDEmployeeAll(){

        mStockViewTable.reset();

        List<String> gSelEmpValues = gSelectEmpValues;
        List<String> gSelEmpHeaders = gSelectEmpHeaders;
        int lLHColor = Color.BLACK;
        // An empty row of two blank cells always comes before the data rows.
        mStockViewTable.createRow();// Fixing for 2 columns only.
        mStockViewTable.addView("", lLHColor);
        mStockViewTable.addView("", lLHColor);
        mStockViewTable.addRow();

        EditText myFilter = (EditText)findViewById(R.id.txtSearchBox);
        String lSearch = myFilter.getText().toString();
        int lRawSize = gSelEmpValues.size();
        int lColSize = gSelEmpHeaders.size();
        int lRows = 0;
        lRows = lRawSize/lColSize;
        int lLinkStart=mIndexStart;
        mTypeFilters.split(",");
        List<String> lTypeFilter = new ArrayList<>();

        for (int y = 0 ; y < gSelEmpHeaders.size(); y++) {
            int lindex  = lLinkStart + y;
            String lvalue = gSelEmpValues.get(lindex);

            // With search text present, a row is dropped when its value is null or does not
            // contain the text, both compared in lower case; header text is not searched. An empty
            // box shows every row.
            if (lSearch.length() > 0 ) {
                if(lvalue == null || !lvalue.toLowerCase().contains(lSearch.toLowerCase()))
                    continue;
            }
            // The onclick calls the bridge registered as "ok" with the absolute value index, e.g.
            // '12' for the third row when mIndexStart is 10.
            mStockViewTable.createInterfaceRow("onclick=ok.performClick(\'"+(mIndexStart+y)+"\')");

            mStockViewTable.addView(TextUtils.htmlEncode(svUtils.capitalize(gSelEmpHeaders.get(y),"")),lLHColor);
            if(gSelectEmpValues.get(lindex)  != null) {
                // Values with this link prefix are shown as a "Click To View" link instead of as
                // text; all text is HTML-encoded before it goes into the page.
                if(gSelectEmpValues.get(lindex).startsWith("https://docs.google.com"))
                    mStockViewTable.addImageLink("Click To View",TextUtils.htmlEncode(gSelectEmpValues.get(lindex)));
                else
                    mStockViewTable.addView(TextUtils.htmlEncode(gSelectEmpValues.get(lindex)), lLHColor);
            }else{
                mStockViewTable.addView("", lLHColor);
            }

            mStockViewTable.addRow();
        }
        mStockViewTable.closetable();
        loadDataHTMLWithInterfaceCSS(mBaseActivity,true);
    }


    protected void loadDataHTMLWithInterfaceCSS(Context ctx, boolean fInterface){
        String userData = "<html><head>    <meta name=\"viewport\" content=\"width=device-width\" />";
        if (fInterface)
            userData += svUtils.getStyleForTable() + svUtils.getCSSForTable() +"</head><body>";
        else
            userData += "</head><body>";
        userData +=  mStockViewTable.getData() + "</Body></HTML>";

        // Sending the page as base64 means loadData needs no URL escaping of the HTML; getBytes
        // uses the platform charset, UTF-8 on Android, which matches the declared charset.
        String encodedHTML = Base64.encodeToString(userData.getBytes(),
                Base64.DEFAULT);
        WebView webview = (WebView)findViewById(R.id.webViewData);
        webview.getSettings().setJavaScriptEnabled(true);
        // Methods marked @JavascriptInterface can be called from page script; performClick passes
        // the clicked index string to the activity and then dismisses this dialog.
        final class MyJSInterface
        {
            @JavascriptInterface
            public void performClick(String str)
            {
                mBaseActivity.setSelection(str);
                closeDialog();
            }
            @JavascriptInterface
            public void callCustom1(String str){

            }
        }
        // The name "ok" must match the object name used in each row's onclick string.
        webview.addJavascriptInterface(new MyJSInterface(), "ok");
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setSupportZoom(true);
        webview.loadData(encodedHTML,
                "text/html; charset=utf-8", "base64");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because a window feature cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sv_layout_webview_table);
    }

    public void closeDialog(){
        this.dismiss();
    }

    /**
     * Any click routed to this listener just dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        v.getId();
        dismiss();
    }
}

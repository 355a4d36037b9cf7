/*
 * Shows a searchable table of employees in a dialog and passes the tapped employee's first column
 * back to the owning activity. Records arrive as one flat value list, cut into rows the length of
 * the header list. reloadDEmployeeAll filters them by the search box text and by a comma-separated
 * list of type values, builds rows in an svHTMLTable, and loadDataHTMLWithInterfaceCSS renders the
 * table in a WebView. Clicks come back through the "ok" JavaScript bridge, which calls
 * setSelection on the activity and closes the dialog. initializeData must run after onCreate has
 * set the layout, since it looks up the search box.
 */
package com.lordalix.hlife.svActivity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom Activity dialog interacts with parent activity and pulls the selected employee
 * back to the parent activity which it triggers using the parent activity mBaseActivity
 */
public class svSelectEmployeeDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Receives the selection via setSelection when a row is tapped.
     */
    public svActionBarMenuActivity mBaseActivity;
    protected svHTMLTable mStockViewTable;
    public Dialog d;
    public Button yes, no;

    /**
     * Used only for its size, which gives the number of values per record.
     */
    List<String> gSelectEmpHeaders;
    /**
     * Flat list of all records back to back; each record must hold at least eight values because
     * positions 0 to 4 and 7 are read.
     */
    List<String> gSelectEmpValues;
    /**
     * Comma-separated type values matched against position 4; an empty string turns the type
     * filter off.
     */
    String mTypeFilters;

    /**
     * Keeps the lists by reference, so changes the caller makes to them show up on the next
     * reload.
     */
    public svSelectEmployeeDialog(svActionBarMenuActivity pBaseActivity, List<String> pHeaders, List<String> pValues, String typeFilter) {
        super(pBaseActivity);

        mStockViewTable = new svHTMLTable(pBaseActivity, R.id.layout_stock_table, true);

        gSelectEmpHeaders = pHeaders;
        gSelectEmpValues = pValues;
        mTypeFilters = typeFilter;

        mBaseActivity = pBaseActivity;
    }

    /**
     * Posts to the main looper so the view work runs on the UI thread and after the current
     * message, by which time onCreate has set the layout. Every text change rebuilds the whole
     * table, and the final call draws the first, unfiltered-by-search view.
     */
    protected void initializeData() {
        Handler mainHandler = new Handler(mBaseActivity.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                EditText txtSearchBox = (EditText) findViewById(R.id.txtSearchBox);
                txtSearchBox.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        reloadDEmployeeAll();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                reloadDEmployeeAll();
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Rebuilds the employee table, applying the search text and the type filters
     */
    protected void reloadDEmployeeAll() {
        // The table is cleared first so each reload starts from scratch instead of appending to
        // the last render.
        mStockViewTable.reset();

        List<String> lEmpValues = gSelectEmpValues;
        List<String> lEmpHeaders = gSelectEmpHeaders;

        boolean lUseCSS = true;

        mStockViewTable.createRow();
        mStockViewTable.addView("UIN", Color.BLACK);
        mStockViewTable.addView("Name", Color.BLACK);
        mStockViewTable.addView("Dealer", Color.BLACK);
        mStockViewTable.addRow();

        String txtSearch = ((EditText) findViewById(R.id.txtSearchBox)).getText().toString();
        // Integer division counts whole records; for example 10 headers and 30 values give 3
        // records, read at start positions 0, 10 and 20.
        int _maxObjects = lEmpValues.size() / lEmpHeaders.size();

        String[] lTemplateFilters = mTypeFilters.split(",");
        List<String> lLevels = new ArrayList<String>();

        int startPosition = 0;
        for (int i = 0; i < _maxObjects; i++) {
            String _r0 = lEmpValues.get(startPosition + 0);
            String _r1 = lEmpValues.get(startPosition + 1);
            String _r2 = lEmpValues.get(startPosition + 2);
            String _r3 = lEmpValues.get(startPosition + 3);
            String _r4 = lEmpValues.get(startPosition + 4);
            String _r7 = lEmpValues.get(startPosition + 7);
            String _rTemp = _r0 + "," + _r1 + "," + _r2 + "," + _r3 + "," + _r4 + "," + _r7;
            // Search is a case-insensitive substring match over positions 0 to 4 and 7 joined with
            // commas, so "smi" matches a name "Smith" and a search with a comma can span two
            // columns. Skipped records must still advance startPosition.
            if (txtSearch.length() > 0 && (!_rTemp.toLowerCase().contains(txtSearch.toLowerCase()))) {
                startPosition += lEmpHeaders.size();
                continue;
            }

            // Any one of the type filters has to match the type column
            boolean lFoundTemplateFilter = mTypeFilters.length() == 0;
            if (mTypeFilters.length() > 0) {
                for (int j = 0; j < lTemplateFilters.length; j++) {
                    if (lTemplateFilters[j].toUpperCase().compareToIgnoreCase(lEmpValues.get(startPosition + 4)) == 0) {
                        lFoundTemplateFilter = true;
                        break;
                    }
                }
            }
            if (lFoundTemplateFilter == false) {
                startPosition += lEmpHeaders.size();
                continue;
            }
            // The row's click handler calls the bridge with the record's first value, which
            // performClick passes on to setSelection.
            mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + lEmpValues.get(startPosition + 0) +
                    "')");
            mStockViewTable.addView(lEmpValues.get(startPosition + 0), Color.BLACK);//UIN
            mStockViewTable.addView(lEmpValues.get(startPosition + 1) + "<br>" + lEmpValues.get(startPosition + 7), Color.BLACK);//Name
            mStockViewTable.addView(lEmpValues.get(startPosition + 2) + "<br>" + lEmpValues.get(startPosition + 3), Color.BLACK);//Dealer
            lLevels.add(lEmpValues.get(startPosition + 7));
            mStockViewTable.addRow();
            startPosition += lEmpHeaders.size();
        }
        //We finsihed our loop and we are good to go to render the screen
        mStockViewTable.closetable();

        //Now load the data into UI Table
        loadDataHTMLWithInterfaceCSS(mBaseActivity, lUseCSS);
    }

    /**
     * This function loads the HTML data in to the UI by interpreting the CSS for the given layout which uses the base activity context
     *
     * @param pContext
     * @param pUseCSS
     */
    protected void loadDataHTMLWithInterfaceCSS(Context pContext, boolean pUseCSS) {
        // Inside the anonymous bridge object, this refers to that object, so the dialog is
        // captured here for closeDialog.
        final svSelectEmployeeDialog _currentobj = this;

        String html = "";

        // With CSS on, the style and CSS strings from svUtils go into the head; otherwise only the
        // viewport tag does.
        if (pUseCSS) {
            html = "<html><head>"
                    + "    <meta name=\"viewport\" content=\"width=device-width\" />"
                    + svUtils.getStyleForTable() + svUtils.getCSSForTable()
                    + "</head><body>" + mStockViewTable.getData()
                    + "</Body></HTML>";
        } else {
            html = "<html><head>"
                    + "    <meta name=\"viewport\" content=\"width=device-width\" />"
                    + "</head><body>" + mStockViewTable.getData()
                    + "</Body></HTML>";
        }

        // Base64 encoding matches the "base64" encoding given to loadData below.
        String encoded = android.util.Base64.encodeToString(html.getBytes(), Base64.DEFAULT);
        final String encoded_f = encoded;

        WebView webView = (WebView) findViewById(R.id.webViewData);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Object() {
                                           @JavascriptInterface
                                           public void callCustom1(String strOnClick) {
                                               //No Action
                                           }

                                           @JavascriptInterface
                                           public void performClick(String strOnClick) {
                                               mBaseActivity.setSelection(strOnClick);
                                               _currentobj.closeDialog();
                                           }
                                       }, "ok"
        );
        webView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport with overview mode fits the whole table width on screen at first, and zoom
        // lets the user enlarge it.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.loadData(encoded_f, "text/html; charset=utf-8", "base64");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sv_layout_webview_table);
    }

    public void closeDialog() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

}

/*
 * Activity that loads report data through the inherited combo viewer and shows it as HTML tables
 * or charts in a WebView. Background threads post codes through sendhandlerMessage, and
 * gMessageHandler matches them on msg.arg1 to update views on the main thread. Table rendering
 * reads the shared lists gHeaderValues and gValues, with gColumnValues optionally replacing or
 * hiding captions. onCreate must build the handler before wrapping it in mMessenger, because
 * loaders get that Messenger. Subclasses override the empty process and customeLoader hooks, which
 * table rows reach through the JavaScript bridge "ok" or the eCustomLoader message.
 */
package com.lordalix.hlife.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.github.mikephil.charting.utils.ColorTemplate;
import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svDataGet;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.svActivity.svInputTableThemed;
import com.lordalix.hlife.svGraph.svBarChart;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utils.svHTMLChart;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;

public class svReportCombo extends svDataViewerCombo{

    /**
     * Comma-separated entries for the spin_colors spinner; onCreate sets it to empty rather than
     * null, so length() calls are always safe after it runs.
     */
    protected String gSelectorValues;
    /**
     * Comma-separated display captions; when longer than 5 characters they replace the fetched
     * headers, and a caption of one character or less hides that column.
     */
    protected String gColumnValues;
    /**
     * Holds this activity so anonymous handlers, runnables and threads can pass it as a Context.
     */
    svReportCombo gUpdateActivity;
    protected svHTMLTable mStockViewTable;
    protected svHTMLChart mHTMLChart;
    protected svInputTableThemed mCustomTable;
    /**
     * Per-column sums for one group of rows, reset by each createRowDataAuto call and read by
     * createBarChart; index 0 stays 0 because column 0 is a label, and rowCells longer than 14
     * entries would overrun it.
     */
    protected int[] gTotals = {0,0,0,0,0,0,0,0,0,0,0,0,0,0};

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        // The handler must exist before the Messenger that wraps it, otherwise mMessenger would
        // hold null.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gSelectorValues = "";
        gUpdateActivity = this;
        mStockViewTable = new svHTMLTable(gUpdateActivity , R.id.layout_stock_table,gUSECSSStyle);
        mHTMLChart = new svHTMLChart();
        // A fresh launch reads the intent extras; a recreated activity reads the bundle written by
        // onSaveInstanceState under the same keys.
        if (pSavedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                gColumnValues = extras.getString("Columnvalues");
                gSelectorValues = extras.getString("SelectorValues");
                if(gSelectorValues == null)
                    gSelectorValues = "";
            } 
        } else {
            gColumnValues = pSavedInstanceState.getString("Columnvalues");
            gSelectorValues = pSavedInstanceState.getString("SelectorValues");
            if(gSelectorValues == null)
                gSelectorValues = "";
        }


        SharedPreferences preferences = this.getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
        if(preferences != null){
            String team = preferences.getString("type", null);
            team = preferences.getString("name", team);
            String outletcode = preferences.getString("outletcode", "error");
        }


        // At least two characters are needed to fill the spinner; for example "Red,Blue" yields
        // two entries.
        if(gSelectorValues.length() > 1){
            String[] templist = gSelectorValues.split(",");
            Spinner spinnerCustom = (Spinner)findViewById(R.id.spin_colors);
            ArrayAdapter<String> spinCustomAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, templist);
            spinnerCustom.setAdapter(spinCustomAdapter);
        }

        ((Button)findViewById(R.id.btn_stock_update)).setText("Get Data");
        Spinner spinnerEmpList = (Spinner)findViewById(R.id.spin_employeelist);
        if(bShowEmpList)
            startEmpListLoading();
        if(gAutoLoad){
            startLoading();
        }
    }

    /**
     * Shows a progress dialog, then queries active employees on a worker thread into
     * gEmpHeaderValues and gEmpValues; on success it posts eEMPListLoader so loadEmplist runs on
     * the handler thread, and on a result other than 1 it posts a status message and stops.
     */
    protected void startEmpListLoading(){
        final ProgressDialog progDialog = new ProgressDialog(gUpdateActivity);
        progDialog.setIndeterminate(true);
        progDialog.setMessage("Connecting to Server..");
        progDialog.show();
        new Thread(new Runnable() {
            public void run() {
                sendhandlerMessage(1,"Extracting data...");

                SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
                String code = preferences.getString("code", "error");
                String empType = preferences.getString("type", "error");
                String outletCode = preferences.getString("outletcode", "error");

                // Extra OR clause passed to the employee query; with bShowMyInEmpList it adds the
                // user's own uin, for example " OR uin=42", and a DEALER user gets the outlet code
                // match instead.
                String codeCondition = "";
                if(bShowMyInEmpList)
                    codeCondition = " OR uin=" + code;
                if(bShowMyInEmpList){
                    codeCondition =" OR uin=" + code;
                    if(empType.compareToIgnoreCase("DEALER") == 0){
                        codeCondition =" OR outletcode=\"" + outletCode + "\"";
                    }

                }
                int iResult = svDataGet.getActiveEmployees(gUpdateActivity,mMessenger,gEmpHeaderValues,gEmpValues,"",codeCondition);

                if( iResult != 1) {
                    sendhandlerMessage(1,"Unable to get data.");
                    progDialog.dismiss();
                    return;
                }

                // The dialog is dismissed before the list message is posted, on both the failure
                // and success paths.
                progDialog.dismiss();
                sendhandlerMessage(eEMPListLoader,"Loading Employee List..");
            }
        }).start();
    }

    @Override
    public void onSaveInstanceState(Bundle pBundle) {
        pBundle.putString("Columnvalues", gColumnValues);
        pBundle.putString("SelectorValues", gSelectorValues);
        super.onSaveInstanceState(pBundle);
    }




    /**
     * Builds the main-thread handler; msg.arg1 selects the action and any text comes from the
     * bundle key "message".
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Bundle data = msg.getData();
                Spinner spinnerCustom;
                switch(msg.arg1)
                {
                    // status text
                    case 1:
                        String statusMessage = data.getString("message");
                        sendStatusMessage(statusMessage);
                        break;

                    // report data received: build the table
                    case 2: {
                        String[] columnNames = gColumnValues.split(",");
                        mStockViewTable.reset();
                        // Equal sizes mean a single record, shown vertically with one caption and
                        // value per row.
                        if(gHeaderValues.size() == gValues.size()){
                            // a single record: one caption/value pair per row
                            for(int i = 0;i < gHeaderValues.size();i++){
                                mStockViewTable.createRow();
                                if(gColumnValues.length() > 5){
                                    // Columns without a usable custom caption are skipped, keeping
                                    // hidden fields out of the table.
                                    if(i >= columnNames.length || columnNames[i].length() <= 1)
                                        continue;
                                    mStockViewTable.addView(columnNames[i], Color.BLACK);
                                } else {
                                    // Capitalises only the first letter of the header, for example
                                    // "stock" becomes "Stock".
                                    String caption = gHeaderValues.get(i).substring(0,1).toUpperCase()
                                            + gHeaderValues.get(i).substring(1);
                                    mStockViewTable.addView(encodeHtml(caption), Color.BLACK);
                                }
                                String value = gValues.get(i);
                                // Values holding a docs.google.com link are rendered as a link
                                // rather than plain text.
                                if(value != null && value.contains("docs.google.com"))
                                    mStockViewTable.addImageLink("Click To View", encodeHtml(value));
                                else
                                    mStockViewTable.addView(encodeHtml(value), Color.BLACK);
                                mStockViewTable.addRow();
                            }
                        } else {
                            // Values are row-major with one value per header, so 3 headers and 9
                            // values give 3 rows, row j starting at index 3j; integer division
                            // drops a trailing partial row.
                            int numRows = gValues.size()/gHeaderValues.size();
                            //header
                            mStockViewTable.createRow();
                            for(int i = 0;i < gHeaderValues.size();i++){
                                if(gColumnValues.length() > 5){
                                    if(i < columnNames.length && columnNames[i].length() > 1)
                                        mStockViewTable.addHView(columnNames[i], Color.BLACK);
                                } else {
                                    String caption = gHeaderValues.get(i).substring(0,1).toUpperCase()
                                            + gHeaderValues.get(i).substring(1);
                                    mStockViewTable.addHView(encodeHtml(caption), Color.BLACK);
                                }
                            }
                            mStockViewTable.addRow();
                            int index = 0;
                            for(int j = 0;j < numRows;j++){
                                mStockViewTable.createRow();
                                for(int i = 0;i < gHeaderValues.size();i++){
                                    // Uses the same skip rule as the header row so each cell stays
                                    // under its caption.
                                    if(gColumnValues.length() > 5
                                            && (i >= columnNames.length || columnNames[i].length() <= 1))
                                        continue;
                                    String value = gValues.get(index + i);
                                    if(value != null && value.contains("docs.google.com"))
                                        mStockViewTable.addImage(encodeHtml(value));
                                    else
                                        mStockViewTable.addView(encodeHtml(value), Color.BLACK);
                                }
                                index += gHeaderValues.size();
                                mStockViewTable.addRow();
                            }
                        }
                        mStockViewTable.closetable();
                        String tableHTML;
                        if(gUSECSSStyle)
                            tableHTML = "<html><head>"
                                    + svUtils.getCSSForTable()
                                    + "</head><body>"
                                    + mStockViewTable.getData()
                                    + "</Body></HTML>";
                        else
                            tableHTML = "<html><body>"
                                    + mStockViewTable.getData()
                                    + "</Body></HTML>";
                        // Base64 keeps characters such as '#' and '%' in the HTML from being read
                        // as URL syntax by loadData.
                        String tableBase64 = Base64.encodeToString(tableHTML.getBytes(), Base64.DEFAULT);
                        ((WebView)findViewById(R.id.webViewData)).loadData(tableBase64, "text/html; charset=utf-8", "base64");
                        sendhandlerMessage(1,"Ready....");
                        break;
                    }

                    // Shows the chart page from mHTMLChart, with JavaScript enabled so its script
                    // can draw.
                    case eMsgCHARTTYPE:
                        String base64 = Base64.encodeToString(mHTMLChart.getData().getBytes(), Base64.DEFAULT);
                        WebView wvw = (WebView)findViewById(R.id.webViewData);
                        wvw.getSettings().supportZoom();
                        wvw.getSettings().setJavaScriptEnabled(true);
                        wvw.loadData(base64, "text/html; charset=utf-8", "base64");
                        sendhandlerMessage(1,"Ready....");
                        break;

                    case eLoadSpinColors:
                        spinnerCustom = (Spinner)findViewById(R.id.spin_colors);
                        ArrayList<String> templist = new ArrayList<String>();
                        // Copies gSpinComboValues into a new list so the adapter does not hold the
                        // shared list itself.
                        templist.addAll(gSpinComboValues);
                        ArrayAdapter<String> spinCustomAdapter = new ArrayAdapter<String>(gUpdateActivity,
                                android.R.layout.simple_spinner_dropdown_item, templist);
                        spinnerCustom.setAdapter(spinCustomAdapter);
                        spinnerCustom.setSelection(0);
                        break;

                    case eCustomLoader:
                        // Dispatches to the overridable hook, so subclasses decide what a custom
                        // load does.
                        customeLoader();
                        break;

                    case eLoadSpinCustom:
                        Spinner spinnerCombo = (Spinner)findViewById(R.id.spin_custom);
                        ArrayList<String> combolist = new ArrayList<String>();
                        combolist.addAll(gSpinComboValues);
                        ArrayAdapter<String> spinComboAdapter = new ArrayAdapter<String>(gUpdateActivity,
                                android.R.layout.simple_spinner_dropdown_item, combolist);
                        spinnerCombo.setAdapter(spinComboAdapter);
                        spinnerCombo.setSelection(0);
                        break;

                    case eEMPListLoader:
                        loadEmplist();
                        break;

                    // alert dialog
                    case eDialogBoxMessage:
                        String errorMessage = data.getString("message");
                        // Exceptions from the dialog are swallowed so a failed dialog cannot crash
                        // the handler.
                        try {
                            svUtils.dialogBoxNormal(gUpdateActivity,errorMessage);
                        }catch(Exception pEx){}
                        break;
                }
            }
        };
    }

    /**
     * Writes headers then rows as comma-joined lines, for example headers [a,b] with values
     * [1,2,3,4] give "a,b\n1,2\n3,4\n", saves it as pFileName.csv and posts a dialog naming the
     * file.
     */
    protected void csvsave(String pFileName) {
        String content = "";
        // Returning on no headers also avoids the division by zero in the row count below.
        if(gHeaderValues.size() == 0 )
            return;
        int numRows = gValues.size()/gHeaderValues.size();
        int index = 0;
        content = gHeaderValues.get(index++);
        for(index = 1;index < gHeaderValues.size();index++){
            content += "," + gHeaderValues.get(index);
        }
        content +="\n";
        index = 0;
        for(int j = 0;j < numRows;j++){
            content += gValues.get(index++);
            for(int i = 1;i < gHeaderValues.size();i++){
                content += "," + gValues.get(index++);
            }
            content +="\n";
        }
        svFileSystem.saveFile(pFileName + ".csv", content);
        sendhandlerMessage(eDialogBoxMessage,"Saved as " +  pFileName+ ".csv");
    }

    private void callbackFunction(){

    }

    /**
     * Escapes HTML special characters before text goes into table markup; null passes through
     * unchanged.
     */
    private static String encodeHtml(String pText){
        return pText == null ? null : TextUtils.htmlEncode(pText);
    }

    /**
     * Empty hook that subclasses override to react to a row click; arg1 is the value the row's
     * onclick passes, such as a gValues index.
     */
    protected void processClick(String arg1){

    }

    /**
     * Empty hook reached from the page's callCustom1 bridge call.
     */
    protected void processCustom1(String arg1){

    }

    protected void processCustom2(String arg1){

    }

    protected void processCustom3(String arg1){

    }

    /**
     * Bridge clicks pass through here so a subclass can intercept them before processClick.
     */
    protected void processInsideClick(String arg1){
        processClick(arg1);
    }

    protected void processInsideCustom1(String arg1){
        processCustom1(arg1);
    }

    /**
     * The overloads all end in the three-argument version, defaulting to CSS on and the
     * webViewData view.
     */
    protected void loadDataHTMLWithInterface(final Context pContext){
        loadDataHTMLWithInterfaceCSS(pContext,true);
    }

    protected void loadDataHTMLWithInterface(final Context pContext,int pResID){
        loadDataHTMLWithInterfaceCSS(pContext,true,pResID);
    }

    protected void loadDataHTMLWithInterfaceCSS(final Context pContext,final boolean pUCSS) {
        loadDataHTMLWithInterfaceCSS(pContext,pUCSS,R.id.webViewData);
    }

    /**
     * Renders mStockViewTable into the given WebView, posting to the main looper so the view is
     * touched only on the UI thread even when called from a worker thread.
     */
    protected void loadDataHTMLWithInterfaceCSS(final Context pContext,final boolean pUCSS,final int pResID) {
        Handler mainHandler = new Handler(pContext.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                String HTML = "";
                if(pUCSS)
                    HTML  = "<html><head>"
                            + "    <meta name=\"viewport\" content=\"width=device-width\" />"
                            + svUtils.getStyleForTable()
                            + svUtils.getCSSForTable()
                            + "</head><body>"
                            + mStockViewTable.getData()
                            + "</Body></HTML>";
                else
                    HTML  = "<html><head>"
                            + "    <meta name=\"viewport\" content=\"width=device-width\" />"
                            + "</head><body>"
                            + mStockViewTable.getData()
                            + "</Body></HTML>";
                String base64 = Base64.encodeToString(HTML.getBytes(), Base64.DEFAULT);
                WebView wvw = (WebView)findViewById(pResID);
                wvw.getSettings().setJavaScriptEnabled(true);
                // Registers the bridge under the name "ok", which matches the onclick text built
                // in createRowDataAuto, so ok.performClick('n') reaches processInsideClick;
                // callCustom2 and callCustom3 go straight to their hooks.
                wvw.addJavascriptInterface(new Object(){
                    @JavascriptInterface
                    public void performClick(String arg1){
                        processInsideClick(arg1);
                    }
                    @JavascriptInterface
                    public void callCustom1(String arg1) {
                        processInsideCustom1(arg1);
                    }
                    @JavascriptInterface
                    public void callCustom2(String arg1) {
                        processCustom2(arg1);
                    }
                    @JavascriptInterface
                    public void callCustom3(String arg1) {
                        processCustom3(arg1);
                    }
                }, "ok");
                wvw.getSettings().setJavaScriptEnabled(true);

                wvw.getSettings().setBuiltInZoomControls(true);
                wvw.getSettings().setAllowFileAccessFromFileURLs(true);
                wvw.getSettings().setAllowUniversalAccessFromFileURLs(true);
                wvw.getSettings().setAllowFileAccess(true);
                wvw.getSettings().setAllowContentAccess(true);
                wvw.getSettings().setLoadWithOverviewMode(true);
                wvw.getSettings().setUseWideViewPort(true);
                wvw.getSettings().setSupportZoom(true);
                wvw.loadData(base64, "text/html; charset=utf-8", "base64");
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Appends one titled group: a title row spanning 8 cells, a header from templist, pNumRow data
     * rows, a total row and a spacer row. Row j reads gValues at pIndex plus each rowCells offset,
     * then pIndex advances by pSetpNum; with pIndex 0, rowCells {0,2,3} and pSetpNum 5, two rows
     * read 0,2,3 then 5,7,8 and the method returns 10, so groups can be chained.
     */
    protected int createRowDataAuto(int pIndex,int rowCells[],
                                 int pNumRow, int pSetpNum,
                                 String[] templist,String pofficeName) {
        for(int i =0;i < gTotals.length;i++){
            gTotals[i] = 0;
        }
        mStockViewTable.createRow();
        mStockViewTable.addView("<H3>"+encodeHtml(pofficeName)+"</H3>", Color.BLACK,8 );
        mStockViewTable.addRow();
        //header
        mStockViewTable.createRow();
        for(int i = 0;i < templist.length;i++) {
            mStockViewTable.addHView(templist[i], Color.BLACK);
        }
        mStockViewTable.addRow();
        for(int j = 0;j < pNumRow;j++){
            // Each row's click passes that row's starting index in gValues to the bridge.
            mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+pIndex+"')");
            for(int i = 0;i < rowCells.length;i++){
                String tmpVal = gValues.get(rowCells[i]+pIndex);
                mStockViewTable.addView(encodeHtml(tmpVal), Color.BLACK );
            }
            // Column 0 is treated as a label and left out of the totals; svUtils.toINT converts
            // the other cells.
            for(int k = 1;k < rowCells.length;k++){
                gTotals[k] += svUtils.toINT(gValues.get(rowCells[k]+pIndex));
            }
            pIndex+=pSetpNum;
            mStockViewTable.addRow();
        }
        //total
        mStockViewTable.createRow();
        mStockViewTable.addView("Total", Color.BLACK );
        for(int k = 1;k < rowCells.length;k++){
            mStockViewTable.addView("" + gTotals[k], Color.BLACK  );
        }
        mStockViewTable.addRow();
        //end
        mStockViewTable.createRow();
        mStockViewTable.addView("<H4></H4>", Color.BLACK,rowCells.length );
        mStockViewTable.addRow();
        return pIndex;
    }

    /**
     * Same row walk and totals as createRowDataAuto, but into mCustomTable, with no title, spacer,
     * HTML escaping or click handler; mCustomTable is not assigned in this class, so it must be
     * set before this is called.
     */
    protected int createRowDataAutoCustom(int pIndex,int rowCells[],
                                 int pNumRow, int pSetpNum,
                                 String[] templist) {
        for(int i =0;i < gTotals.length;i++){
            gTotals[i] = 0;
        }
        mCustomTable.createRow();
        for(int i = 0;i < templist.length;i++) {
            mCustomTable.addView(templist[i], Color.BLACK );
        }
        mCustomTable.addRow();
        for(int j = 0;j < pNumRow;j++){
            mCustomTable.createRow();
            for(int i = 0;i < rowCells.length;i++){
                String tmpVal = gValues.get(rowCells[i]+pIndex);
                mCustomTable.addView(tmpVal, Color.BLACK );
            }
            for(int k = 1;k < rowCells.length;k++){
                gTotals[k] += svUtils.toINT(gValues.get(rowCells[k]+pIndex));
            }
            pIndex+=pSetpNum;
            mCustomTable.addRow();
        }
        //total
        mCustomTable.createRow();
        mCustomTable.addView("Total", Color.BLACK );
        for(int k = 1;k < rowCells.length;k++){
            mCustomTable.addView("" + gTotals[k], Color.BLACK  );
        }
        mCustomTable.addRow();

        return pIndex;
    }

    /**
     * Plots gTotals from pS to pE inclusive with the matching pLabels entries, so it needs a prior
     * createRowData call; for example pS 1 and pE 3 give three bars.
     */
    protected void createBarChart(int pS,int pE,String[] pLabels,String pCaption,int pResID){
        svBarChart mBarChartView =  (svBarChart) findViewById(pResID);
        mBarChartView.setVisibility(View.VISIBLE);
        int[] points = new int[pE - pS + 1];
        int ss = 0;

        for(int dd = pS;dd <= pE;dd++,ss++){
            points[ss] = gTotals[dd];
        }
        ArrayList<String> xarray = new ArrayList<String>();
        for(int dd = pS;dd <= pE;dd++){
            xarray.add(pLabels[dd]);
        }
        mBarChartView.initializeData(  points, xarray,pCaption ,pCaption, ColorTemplate.JOYFUL_COLORS );
    }

    /**
     * Empty hook run when an eCustomLoader message arrives; subclasses fill it in.
     */
    protected void customeLoader(){


    }

}

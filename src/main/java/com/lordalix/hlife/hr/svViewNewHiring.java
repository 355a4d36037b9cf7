/*
 * Shows new-hiring records in a WebView at three levels and records approval, rejection or salary
 * changes. At level 1 a background fetch fills gHeaderValues and gValues, and customeLoader
 * renders one clickable summary row per record. Clicking a row calls back through the JavaScript
 * bridge "ok" into processClick, which opens the same activity at the next level with a
 * "uin=<code>" query. Level 2 lists every field of the first fetched record, showing the last
 * three as images. Its accept, reject and edit menu items set gSelectMode and open an input box,
 * and onInputBoxOk then picks the update that writes status, history and, for edits, salary back
 * to the hiring sheet on a worker thread.
 */
package com.lordalix.hlife.hr;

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
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.template.svWebViewPage;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class svViewNewHiring extends svReportCombo {
    /**
     * Points at this instance so the worker threads and the JavaScript bridge can reach the
     * activity.
     */
    svViewNewHiring gSalesUpdateActivity;
    /**
     * Reset to false on every exit path of both update threads.
     */
    boolean gUpdating;
    /**
     * Level 1 shows the summary list, level 2 shows one record's detail, and level 3 ignores row
     * clicks.
     */
    int gLevelValue;
    /**
     * Records which input box is open: 1 is rejection, 2 is approval and 3 is the salary edit.
     * onInputBoxOk reads it to decide which update to run.
     */
    int gSelectMode;
    String mAllPaths;
    /**
     * When true, the next level is opened without the accept, reject and edit actions.
     */
    boolean gOnlyViewNoActions;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        gUpdating =false;
        gSalesUpdateActivity = this;
        mStockViewTable = new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table,true);
        gOnlyViewNoActions =false;
        // On a fresh start, Level and OnlyViewNoActions come from the intent, AllPaths is reset to
        // empty and the select mode to 1. After recreation, all four values come back from the
        // saved bundle.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            gLevelValue = extras.getInt("Level");
            mAllPaths="";
            gSelectMode =1;
            if(extras != null) {
                if (extras.containsKey("OnlyViewNoActions")) {
                    gOnlyViewNoActions = extras.getBoolean("OnlyViewNoActions");
                }
            }

        } else {
            gLevelValue = savedInstanceState.getInt("Level");
            mAllPaths =savedInstanceState.getString("AllPaths");
            gSelectMode =savedInstanceState.getInt("SelectMode");

            if(savedInstanceState != null) {
                if (savedInstanceState.containsKey("OnlyViewNoActions")) {
                    gOnlyViewNoActions = savedInstanceState.getBoolean("OnlyViewNoActions");
                }
            }
        }
        startLoading();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("Level", gLevelValue);
        outState.putString("AllPaths", mAllPaths);
        outState.putInt("SelectMode", gSelectMode);
        outState.putBoolean("OnlyViewNoActions", gOnlyViewNoActions);
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void startLoading()
    {
        // The dialog stays up until the worker thread dismisses it on every branch.
        final ProgressDialog progressDoalog = new ProgressDialog(gSalesUpdateActivity);
        progressDoalog.setIndeterminate(true);
        progressDoalog.setMessage("Connecting to Server..");
        progressDoalog.show();
        Thread lThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String lBookname = gBookname ;
                svGoogleTokenServer lToken =new svGoogleTokenServer(svViewNewHiring.this.gSalesUpdateActivity,mMessenger);
                // Fetches the rows of gBookname that match gQuery into gHeaderValues and gValues.
                // A return of 1 is success, 2 means no data, 0 means no connection, and anything
                // else is a fetch failure.
                int lRet = lToken.getDatafromServer(lBookname, gQuery, gHeaderValues, gValues, "",false);
                if(lRet == 1 ){
                }else if(lRet == 2){
                    sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
                    progressDoalog.dismiss();
                    return ;
                }else if(lRet == 0 ){
                    sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
                    progressDoalog.dismiss();
                    return ;
                }else {
                    sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
                    progressDoalog.dismiss();
                    return ;
                }
                // On success, the thread posts message code 23 rather than a dialog, which hands
                // rendering back to the UI thread.
                sendhandlerMessage(23,"update");
                progressDoalog.dismiss();
            }
        });
        lThread.start();

    }

    @Override
    protected void customeLoader()
    {
        // Each call rebuilds the table from scratch, so repeated loads do not append to the
        // previous HTML.
        mStockViewTable.reset();
        if (gLevelValue ==1) {
            mStockViewTable.createRow();
            mStockViewTable.addHView("Name/Type", Color.BLACK);
            mStockViewTable.addHView("New Outlet", Color.BLACK);
            mStockViewTable.addHView("TL/FFH", Color.BLACK);
            mStockViewTable.addHView("Status", Color.BLACK);


            mStockViewTable.addRow();
            // gValues is flat, so each record takes gHeaderValues.size() entries and integer
            // division gives the number of records. For example, 112 values under 56 headers give
            // 2 rows, and a trailing partial record is dropped.
            int lRows =gValues.size()/gHeaderValues.size();
            mStockViewTable.addRow();
            int lCount=0;
            for(int i=0;i<lRows;i++)
            {
                // The row's onclick passes column 0 of the record, escaped as a JavaScript string,
                // to performClick on the bridge registered below as "ok".
                mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+escapeJsString(gValues.get(lCount+0))+"')");
                // The offsets within a record match the level-2 labels: 10 and 1 are Name and
                // Type, 12 and 14 are Outlet Code and Outlet Name, 19 and 35 are TL and FFH, and
                // 51 is Status. Each cell is HTML-escaped before it is inserted.
                mStockViewTable.addView(""+ escapeHtml(gValues.get(lCount+10)) +"<br>"+ escapeHtml(gValues.get(lCount+1)),Color.BLACK);
                mStockViewTable.addView(""+ escapeHtml(gValues.get(lCount+12)) +"<br>"+ escapeHtml(gValues.get(lCount+14)),Color.BLACK);
                mStockViewTable.addView(""+ escapeHtml(gValues.get(lCount+19)) +"<br>"+ escapeHtml(gValues.get(lCount+35)),Color.BLACK);
                mStockViewTable.addView(escapeHtml(gValues.get(lCount+51)),Color.BLACK);
                // Moves to the start of the next record. With 56 columns, row 2 starts at index
                // 112, so its name is read from index 122.
                lCount+=gHeaderValues.size();
                mStockViewTable.addRow();
            }
            mStockViewTable.closetable();
        }else if(gLevelValue ==2)
        {
            mStockViewTable.createRow();
            // Splitting this string on commas gives 56 labels in the same order as the record's
            // columns. Index 52 is History, which the update methods read, and indices 53 to 55
            // are the three image columns.
            String[] lHeader = "Temp Code, Type, Zone, State,  Branch, Tier, RAG, Funding, WeekOff, RSM Name, Name, Band,Outlet Code, HO ID, Outlet Name, Outlet Type, Marital Status, Mobile, Email, TL, Gender, TL Code, Education, Experience, Date of Birth, DOJ (dd-MM-YYYY), Tshirt Size, ASM,ZSM, Children,   Mother, Spouse, Pan Card No, Status, Father DOB, FFH, Father's Name, Address, ESI, PF Number, Salary Transfer, Bank Name, Acoount Number, IFSC, DOL, Cancelled Check, Version, IMEI1, IMEI2, Tier Salary, Md Time,Status,History,Approval Mail,Salary Slip,Scanned Cheque".split(",");
            // lCount equals i here, so only the first record in gValues is shown. It must hold at
            // least as many values as there are labels.
            mStockViewTable.clear();int lCount=0;
            String lImagePath = "",lPath="";
            for(int i=0;i<lHeader.length;i++){
                mStockViewTable.createRow();
                mStockViewTable.addView(""+lHeader[i],Color.BLACK);
                // Indices 53, 54 and 55 (Approval Mail, Salary Slip and Scanned Cheque) are shown
                // as images rather than text.
                if(i>52)
                {
                    lPath = gValues.get(lCount);
                    lImagePath = lPath;
                    if (lPath != null){
                        // Drive links are shown through their thumbnail URL
                        if (lPath.contains("?id=")) {
                            // The part after the first "?id=" becomes the file id. For
                            // "...open?id=ABC" that part is "ABC".
                            lImagePath = lPath.split("\\?id=")[1];
                            lImagePath = "https://drive.google.com/thumbnail?authuser=0&sz=w128&id=" + lImagePath;

                        }
                    }
                    // The cell shows the thumbnail, but the image command is given the original
                    // stored path, so a tap opens the full link.
                    mStockViewTable.addImageDataCommand(lImagePath, "performImage",gValues.get(lCount));
                }else
                {
                    mStockViewTable.addView(escapeHtml(gValues.get(lCount)),Color.BLACK);
                }

                mStockViewTable.addRow();
                lCount+=1;
            }
            mStockViewTable.closetable();

        }
        String lBase64String = mStockViewTable.getData();
        lBase64String ="<html><head>    <meta name=\"viewport\" content=\"width=device-width\" />"
                + svUtils.getCSSForTable()
                + "</head><body>"+lBase64String+ "</Body></HTML>"	;
        // The page is base64-encoded and loaded with the "base64" encoding argument, so characters
        // such as '#' or '%' in the HTML cannot break loadData.
        lBase64String = android.util.Base64.encodeToString(lBase64String.getBytes(),Base64.DEFAULT);
        WebView mWebView =(WebView)findViewById(R.id.webViewData);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Both methods of this bridge object are exposed to page script under the name "ok", which
        // the row onclick and image commands call into.
        mWebView.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void performClick(String dataFromHtml)
            {
                gSalesUpdateActivity.processClick(dataFromHtml);
            }
            @JavascriptInterface
            public void performImage(String dataFromHtml)
            {
                gSalesUpdateActivity.showLargeImage(dataFromHtml);
            }
        }, "ok");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.loadData(lBase64String, "text/html; charset=utf-8", "base64");
    }
    /**
     * Level 3 does nothing. Level 2 treats the clicked value as an image path and opens it in
     * svWebViewPage. Level 1 opens a new instance of this activity one level deeper, filtered to
     * the clicked record.
     */
    @Override
    protected  void processClick(String pCode)
    {
        if (gLevelValue==3) {


            return;
        }
        if (gLevelValue==2) {
            showLargeImageNext(pCode);
            return;
        }
        SharedPreferences prefs = getSharedPreferences(
                "com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String uin = null,internaltype=null;

        if (prefs != null) {
            uin = prefs.getString("code", "error");
            internaltype = prefs.getString("internaltype", "error");
        }

        String lBookname = svServerPaths.getNewHiringID(gSalesUpdateActivity);
        Intent intent = new Intent(this, svViewNewHiring.class);
        intent.putExtra("Book", lBookname );
        intent.putExtra("Sheet", "ASM" );
        intent.putExtra("Level", gLevelValue+1);
        // The clicked temp code becomes the query of the next level, for example "uin=T123".
        String lQuery="uin="+pCode;
        intent.putExtra("Query", lQuery);
        intent.putExtra("ShowButton" , false);
        intent.putExtra("CustomLoader" , true);
        intent.putExtra("Columnvalues", "");
        intent.putExtra("Selector", "");
        intent.putExtra("Fixed", true);
        intent.putExtra("HideCalender", true);
        intent.putExtra("HideProfile", true);
        intent.putExtra("HideGetData", true);
        intent.putExtra("NoSelector", true);
        // Accept and reject are offered unless this screen was opened view-only. The salary edit
        // is offered only when the stored internal type is AGM, ignoring case.
        if (!gOnlyViewNoActions) {
            intent.putExtra("ShowAccept", true);
            intent.putExtra("ShowReject", true);
            if (internaltype.compareToIgnoreCase("AGM")==0) {
                intent.putExtra("ShowEdit", true);
            }
        }
        intent.putExtra("Title", "Hiring");
        startActivity(intent);
    }
    private static String escapeHtml(String pText)
    {
        return pText == null ? null : TextUtils.htmlEncode(pText);
    }
    private static String escapeJsString(String pText)
    {
        if (pText == null) {
            return null;
        }
        StringBuilder lBuilder = new StringBuilder();
        for (int i = 0; i < pText.length(); i++) {
            char lChar = pText.charAt(i);
            if ((lChar >= 'a' && lChar <= 'z') || (lChar >= 'A' && lChar <= 'Z') || (lChar >= '0' && lChar <= '9')) {
                lBuilder.append(lChar);
            } else {
                lBuilder.append(String.format(Locale.ROOT, "\\u%04x", (int) lChar));
            }
        }
        return lBuilder.toString();
    }
    private void showLargeImage(String pPath)
    {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.parse(pPath), "image/*");
        startActivity(intent);
    }
    private void showLargeImageNext(String pPath)
    {
        Intent intent = new Intent(this, svWebViewPage.class);
        intent.putExtra("Path", pPath);
        intent.putExtra("AllPaths", mAllPaths);
        startActivity(intent);
    }

    /**
     * Each menu handler sets gSelectMode before showing its input box, so that onInputBoxOk can
     * route the typed text to the right update.
     */
    @Override
    protected  void mnuReject()
    {
        gSelectMode =1;
        showInputBox(gSalesUpdateActivity, "Rejection Remarks");

    }
    @Override
    protected  void mnuAccept()
    {
        gSelectMode =2;
        showInputBox(gSalesUpdateActivity, "Approval Remarks");

    }
    @Override
    protected  void mnu_edit()
    {
        gSelectMode =3;
        showInputBox(gSalesUpdateActivity, "New Salary");

    }
    /**
     * Runs on a worker thread and writes four columns for the record whose uin is column 0 of
     * gValues. This relies on gValues holding the single record loaded at level 2.
     */
    private void startDataupdate(final String pStatus, final  String pRemarks)
    {
        final ProgressDialog progressDoalog = new ProgressDialog(gSalesUpdateActivity);
        progressDoalog.setIndeterminate(true);
        progressDoalog.setMessage("Connecting to Server..");
        progressDoalog.show();
        Thread lThread =new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    String lRemarks=pRemarks;
                    // Remarks shorter than two characters stop the update before any server call
                    // is made.
                    if (lRemarks.length()<2)
                    {
                        sendhandlerMessage(eDialogBoxMessage, "Enter Remarks.");
                        progressDoalog.dismiss();
                        gUpdating =false;
                        return;
                    }


                    SharedPreferences prefs = getSharedPreferences(
                            "com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    String uin = null, name = null,internaltype=null;

                    if (prefs != null) {
                        uin = prefs.getString("code", "error");
                        name = prefs.getString("name", "error");
                        internaltype = prefs.getString("internaltype", "error");
                        int sssid = prefs.getInt("sssid", -1);
                    }


                    final String lUIN =gValues.get(0);
                    String lHistory =gValues.get(52);
                    List<String> lVals=new ArrayList<String>();
                    ArrayList<String> lResponse =new ArrayList<String>();
                    List<String> lHeader=new ArrayList<String>();

                    lHeader.add("uin");
                    lHeader.add("addstatus");
                    lHeader.add("history");
                    lHeader.add("modifiedtime");

                    int lDay =svUtilities.getDay();
                    String lMonth =svUtilities.getMonth();
                    int lYear =svUtilities.getYear();


                    lVals.add(lUIN);
                    // The status column combines the user's internal type with the action, for
                    // example "AGM Rejected".
                    lVals.add(internaltype+" "+pStatus);
                    // A new line is appended to the existing History column rather than replacing
                    // it. For remarks "ok" and status Approved, the added line reads
                    // day/month/year:ok:Approved by <name>, using the stored user name.
                    String lNewHistory="\n"+lDay+"/"+lMonth+"/"+lYear+":"+lRemarks+":"+pStatus+" by "+name;
                    lHistory+=lNewHistory;
                    lVals.add(lHistory);
                    lVals.add("0");
                    // The uin value is wrapped in double quotes inside the filter, for example
                    // uin="T123".
                    String lParams="uin=\""+lUIN+"\"";

                    svGoogleTokenServer lToken =new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);
                    // lHeader and lVals are parallel lists sent together with the filter. Only a
                    // return of 1 counts as success.
                    int lRet =lToken.updateInsertDataOnServer(svServerPaths.getNewHiringID(gSalesUpdateActivity), lParams, lHeader, lVals, lResponse);
                    if(lRet == 1 ){

                    }else {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                        progressDoalog.dismiss();
                        gUpdating =false;
                        return ;
                    }
                    sendhandlerMessage(eDialogBoxMessage, "New Hiring Processed");
                    progressDoalog.dismiss();
                    gUpdating =false;
                }catch(Exception e)
                {

                    String lerror=e.getMessage();
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data."+lerror);
                    progressDoalog.dismiss();
                    gUpdating =false;
                }

            }
        });
        lThread.start();
    }
    /**
     * Routes the typed text by gSelectMode: mode 1 rejects with it as remarks, mode 2 approves,
     * and mode 3 treats it as the new salary.
     */
    protected void onInputBoxOk(String pInput, String pUnused)
    {
        if (gSelectMode == 1){
            startDataupdate("Rejected",pInput);
        }else if (gSelectMode == 2){
            startDataupdate("Approved",pInput);
        }else if (gSelectMode == 3){
            startSingleupdate("Approved",pInput);
        }
    }
    @Override
    protected  void onInputBoxCancelled()
    {

    }
    /**
     * Same flow as startDataupdate, but it also writes the typed value to the tiersalary column,
     * and the history line records a salary change.
     */
    private void startSingleupdate(final String pStatus, final  String pRemarks)
    {
        final ProgressDialog progressDoalog = new ProgressDialog(gSalesUpdateActivity);
        progressDoalog.setIndeterminate(true);
        progressDoalog.setMessage("Connecting to Server..");
        progressDoalog.show();
        Thread lThread =new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    String lRemarks=pRemarks;
                    // Only the first character is checked. "25000" passes and "x1" is rejected.
                    // Empty input makes charAt throw, and the catch block then reports "Unable to
                    // update data." followed by the exception message.
                    char lChar=lRemarks.charAt(0);
                    if (!Character.isDigit(lChar))
                    {
                        sendhandlerMessage(eDialogBoxMessage, "Only Numeric");
                        progressDoalog.dismiss();
                        gUpdating =false;
                        return;
                    }


                    SharedPreferences prefs = getSharedPreferences(
                            "com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    String uin = null, name = null,internaltype=null;

                    if (prefs != null) {
                        uin = prefs.getString("code", "error");
                        name = prefs.getString("name", "error");
                        internaltype = prefs.getString("internaltype", "error");
                        int sssid = prefs.getInt("sssid", -1);
                    }


                    final String lUIN =gValues.get(0);
                    String lHistory =gValues.get(52);
                    List<String> lVals=new ArrayList<String>();
                    ArrayList<String> lResponse =new ArrayList<String>();
                    List<String> lHeader=new ArrayList<String>();

                    lHeader.add("uin");
                    lHeader.add("addstatus");
                    lHeader.add("history");
                    lHeader.add("modifiedtime");
                    // A fifth column is added here, so the value list must also get a fifth entry,
                    // the salary, in the same position.
                    lHeader.add("tiersalary");

                    int lDay =svUtilities.getDay();
                    String lMonth =svUtilities.getMonth();
                    int lYear =svUtilities.getYear();


                    lVals.add(lUIN);
                    lVals.add(internaltype+" "+pStatus);
                    String lNewHistory="\n"+lDay+"/"+lMonth+"/"+lYear+":"+lRemarks+" Salary Changed:"+pStatus+" by "+name;
                    lHistory+=lNewHistory;
                    lVals.add(lHistory);
                    lVals.add("0");
                    lVals.add(lRemarks);
                    String lParams="uin=\""+lUIN+"\"";

                    svGoogleTokenServer lToken =new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);
                    int lRet =lToken.updateInsertDataOnServer(svServerPaths.getNewHiringID(gSalesUpdateActivity), lParams, lHeader, lVals, lResponse);
                    if(lRet == 1 ){

                    }else {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                        progressDoalog.dismiss();
                        gUpdating =false;
                        return ;
                    }
                    sendhandlerMessage(eDialogBoxMessage, "New Hiring Processed");
                    progressDoalog.dismiss();
                    gUpdating =false;
                }catch(Exception e)
                {

                    String lerror=e.getMessage();
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data."+lerror);
                    progressDoalog.dismiss();
                    gUpdating =false;
                }

            }
        });
        lThread.start();
    }
}

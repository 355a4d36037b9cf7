/*
 * Shows attendance records fetched from the server in a WebView table and lets a reviewer drill
 * into one and approve or reject it. At level 1 each record is one table row. Tapping a row calls
 * back through the JavaScript bridge named ok, which opens this same activity one level deeper
 * with a query on the record code. At level 2 the first eleven fields of the record are shown as
 * label and value rows. There the accept and reject menu actions ask for remarks, then post the
 * new status and an extended history on a background thread. Level, select mode and the view-only
 * flag survive recreation through the saved state bundle.
 */
package com.lordalix.hlife.attendance;

import android.app.ProgressDialog;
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
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.template.svWebViewPage;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class svAPVViewAttendance extends svReportCombo {
    /**
     * Passed on to the image viewer as AllPaths; it starts empty on a fresh launch and is
     * otherwise restored from saved state.
     */
    String mAllPaths;
    /**
     * Drill-down depth read from the Level extra: 1 is the list and 2 the single record.
     * processClick opens the next activity at this value plus one, and at 3 clicks are ignored.
     */
    int gLevelValue;
    /**
     * Set by the accept and reject menu actions so onInputBoxOk knows whether to post Approved or
     * Rejected.
     */
    boolean gSelectMode;
    /**
     * When true, the next level is launched without the ShowAccept and ShowReject extras.
     */
    boolean gOnlyViewNoActions;
    /**
     * Cleared whenever a status update finishes, throws or is refused for short remarks.
     */
    boolean gUpdating;
    svAPVViewAttendance gSalesUpdateActivity;

    // ------------------------------------------------------------------
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        gUpdating = false;
        gSalesUpdateActivity = this;
        // Built before startLoading so customeLoader always has a table to reset and fill.
        mStockViewTable = (new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table, true));
        gOnlyViewNoActions = false;

        // A null icicle means a fresh launch, so settings come from the intent extras; otherwise
        // they come from what onSaveInstanceState stored.
        if (icicle == null) {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();

            {
                gLevelValue = bundle.getInt("Level");
                mAllPaths = "";
                gSelectMode = false;
                if (bundle != null && bundle.containsKey("OnlyViewNoActions"))
                    gOnlyViewNoActions = bundle.getBoolean("OnlyViewNoActions");
            }
        } else {
            gLevelValue = icicle.getInt("Level");
            mAllPaths = icicle.getString("AllPaths");
            gSelectMode = icicle.getBoolean("SelectMode");
            if (icicle != null && icicle.containsKey("OnlyViewNoActions"))
                gOnlyViewNoActions = icicle.getBoolean("OnlyViewNoActions");
        }

        // Loading runs on every creation, including after recreation, so the data is fetched again
        // rather than restored.
        startLoading();
    }

    // ------------------------------------------------------------------
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys must match the ones onCreate reads back.
        savedInstanceState.putInt("Level", gLevelValue);
        savedInstanceState.putString("AllPaths", mAllPaths);
        savedInstanceState.putBoolean("SelectMode", gSelectMode);
        savedInstanceState.putBoolean("OnlyViewNoActions", gOnlyViewNoActions);
        super.onSaveInstanceState(savedInstanceState);
    }

    // ------------------------------------------------------------------
    @Override
    protected void startLoading() {

        final ProgressDialog dialog = new ProgressDialog(gSalesUpdateActivity);
        dialog.setIndeterminate(true);
        dialog.setMessage("Connecting to Server..");
        dialog.show();

        // The server call runs off the UI thread and reports results only through
        // sendhandlerMessage; the dialog is dismissed here after any outcome.
        final Thread onlineThread = new Thread(new Runnable() {
            public void run() {
                String SheetPath = gBookname;

                svGoogleTokenServer mSvServer = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
                // The returned status picks the message: 1 sends message 23 with update, while 2,
                // 0 and any other value each show their own dialog text.
                int status = mSvServer.getDatafromServer(SheetPath, gQuery, gHeaderValues, gValues, "", false);
                if (status == 1) {
                    sendhandlerMessage(23, "update");
                } else if (status == 2) {
                    sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
                } else if (status == 0) {
                    sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
                } else {
                    sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
                }

                dialog.dismiss();
            }
        });
        onlineThread.start();
    }
    // ------------------------------------------------------------------

    @Override
    protected void customeLoader() {
        // Reset first so a repeated load rebuilds the table instead of appending to the old one.
        mStockViewTable.reset();

        if (gLevelValue == 1) {

            mStockViewTable.createRow();
            mStockViewTable.addHView("Code\\Name", Color.BLACK);
            mStockViewTable.addHView("Date Time", Color.BLACK);
            mStockViewTable.addHView("Type", Color.BLACK);
            mStockViewTable.addHView("Status", Color.BLACK);
            mStockViewTable.addRow();

            // gValues is flat, with datastep cells per record. With 13 headers and 39 values this
            // gives 3 rows at offsets 0, 13 and 26, and integer division drops any trailing
            // partial record. Each record must hold at least 11 cells, because cell 10 is read.
            int datastep = gHeaderValues.size();
            int valueCount = gValues.size();
            int rows = valueCount / datastep;
            int offset = 0;
            mStockViewTable.addRow();
            for (int i = 0; i < rows; i++, offset += datastep) {
                // Cell 0 is the record code, handed to performClick; escaping keeps any quote or
                // backslash in it from ending the JavaScript string inside the onclick attribute.
                mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + escapeJsStringContent(gValues.get(0 + offset)) + "')");
                // Columns join cells 1 and 2, then cells 5 and 6, each pair split by a newline;
                // cell 10 goes under Type and cell 8 under Status.
                mStockViewTable.addView(gValues.get(1 + offset) + "\n" + gValues.get(2 + offset), Color.BLACK);
                mStockViewTable.addView(gValues.get(5 + offset) + "\n" + gValues.get(6 + offset), Color.BLACK);
                mStockViewTable.addView(gValues.get(10 + offset), Color.BLACK);
                mStockViewTable.addView(gValues.get(8 + offset), Color.BLACK);

                mStockViewTable.addRow();
            }
            mStockViewTable.closetable();
        } else if (gLevelValue == 2) {

            mStockViewTable.createRow();
            // The labels line up with the first cells of the record. The loop stops one short, so
            // only cells 0 to 10 are shown and MDTime gets no row.
            String items = "Code,UIN,Name,Date,ROID,New Date,New Time,Remarks,Status,History,Type,MDTime";
            String[] itemsarray = items.split(",");
            mStockViewTable.clear();

            // p always equals i, so only the first record in gValues is displayed.
            int p = 0;
            for (int i = 0; i < itemsarray.length - 1; i++) {
                mStockViewTable.createRow();
                mStockViewTable.addView(itemsarray[i], Color.BLACK);
                mStockViewTable.addView(gValues.get(p), Color.BLACK);
                mStockViewTable.addRow();
                p++;
            }
            mStockViewTable.closetable();
        }

        // The table is wrapped in a page with a device-width viewport and the shared table CSS.
        String head = "</head><body>";
        String hmtl = "<html><head>    <meta name=\"viewport\" content=\"width=device-width\" />";
        hmtl += svUtils.getCSSForTable();
        String endwap = "</Body></HTML>";

        String hmtl2 = hmtl + head;
        hmtl2 += mStockViewTable.getData();
        hmtl2 += endwap;
        // Base64 keeps loadData from misreading characters such as # or % in the markup.
        String encoded = Base64.encodeToString(hmtl2.getBytes(), Base64.DEFAULT);

        WebView myWebView = (WebView) findViewById(R.id.webViewData);
        // Bridge object exposed to page scripts as ok. From API 17 on, only methods marked
        // @JavascriptInterface can be called from JavaScript, which lets the row onclick reach
        // performClick.
        class MyJavaScriptInterface {

            @JavascriptInterface
            public void performClick(String strl) {
                processClick(strl);
            }

            public void performImage(String strl) {
                showLargeImageNext(strl);
            }

        }
        // JavaScript must be enabled for the row onclick handlers to reach the bridge.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.addJavascriptInterface(new MyJavaScriptInterface(), "ok");
        myWebView.getSettings().setJavaScriptEnabled(true);

        // Zoom and a wide viewport let a wide table be shown at overview scale and then pinched
        // in.
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.getSettings().setSupportZoom(true);


        myWebView.loadData(encoded, "text/html; charset=utf-8", "base64");
    }

    // ------------------------------------------------------------------
    private static String escapeJsStringContent(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------
    @Override
    protected void processClick(String code) {
        // Level 3 ignores clicks. Level 2 opens the page viewer with the clicked value. Any other
        // level opens the next level filtered to the clicked code.
        if (gLevelValue == 3) {
            return;
        } else if (gLevelValue == 2) {
            showLargeImageNext(code);
        } else {
            SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

            if (pref != null) {
                pref.getString("code", "error");
                pref.getString("internaltype", "error");
            }
            // The child gets the same book, sheet ASM, this level plus one and a query on the
            // code, with calendar, profile, data and selector controls hidden.
            Intent newactivity = new Intent(this, svAPVViewAttendance.class);
            newactivity.putExtra("Book", gBookname);
            newactivity.putExtra("Sheet", "ASM");
            newactivity.putExtra("Level", gLevelValue + 1);
            newactivity.putExtra("Query", "code=" + code);
            newactivity.putExtra("ShowButton", false);
            newactivity.putExtra("CustomLoader", true);
            newactivity.putExtra("Columnvalues", "");
            newactivity.putExtra("Selector", "");
            newactivity.putExtra("Fixed", true);
            newactivity.putExtra("HideCalender", true);
            newactivity.putExtra("HideProfile", true);
            newactivity.putExtra("HideGetData", true);
            newactivity.putExtra("NoSelector", true);
            // Accept and reject are offered only when this screen is not view-only. The flag
            // itself is not forwarded, so the child starts with it false.
            if (gOnlyViewNoActions == false) {
                newactivity.putExtra("ShowAccept", true);
                newactivity.putExtra("ShowReject", true);
            }

            newactivity.putExtra("Title", "");
            startActivity(newactivity);
        }
    }

    // ------------------------------------------------------------------
    private void showLargeImage(String path) {
        // Asks the system for any app that can show the path as an image.
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.parse(path), "image/*");
        startActivity(intent);
    }

    private void showLargeImageNext(String path) {
        // Opens the in-app web page viewer with the clicked path together with mAllPaths.
        Intent newactivity = new Intent(this, svWebViewPage.class);
        newactivity.putExtra("Path", path);
        newactivity.putExtra("AllPaths", mAllPaths);
        startActivity(newactivity);
    }

    // ------------------------------------------------------------------
    @Override
    protected void mnuReject() {
        // Clearing the flag before the remarks box opens routes its OK to a Rejected update.
        gSelectMode = false;
        showInputBox(gSalesUpdateActivity, "Rejection Remarks");
    }

    // ------------------------------------------------------------------
    @Override
    protected void mnuAccept() {
        // Setting the flag routes the remarks box's OK to an Approved update.
        gSelectMode = true;
        showInputBox(gSalesUpdateActivity, "Approval Remarks");
    }

    // ------------------------------------------------------------------
    private void startDataupdate(final String status, final String pRemarks) {

        // Posts the decision keyed on code=rcode, with four columns: the code, type plus decision
        // as status, the history with a new line appended, and modifiedtime set to 0.
        final ProgressDialog dialog = new ProgressDialog(gSalesUpdateActivity);
        dialog.setIndeterminate(true);
        dialog.setMessage("Connecting to Server..");
        dialog.show();

        final Thread onlineThread = new Thread(new Runnable() {
            public void run() {

                try {
                    String userRemarks = pRemarks;
                    // Remarks shorter than two characters are refused before any network call, and
                    // empty remarks end here too.
                    if (userRemarks.length() < 2) {
                        sendhandlerMessage(eDialogBoxMessage, "Enter Remarks.");
                        dialog.dismiss();
                        gUpdating = false;
                        return;
                    }

                    String rcode, rname = null, type = null;
                    SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

                    if (pref != null) {
                        pref.getString("code", "error");
                        rname = pref.getString("name", "error");
                        type = pref.getString("internaltype", "error");
                        pref.getString("roid", "na");
                    }
                    // Cell 0 is the record code and cell 9 its history, matching the Code and
                    // History labels of the level 2 view.
                    rcode = gValues.get(0);

                    status.compareToIgnoreCase("Approved");

                    String history = gValues.get(9);

                    List<String> values = new ArrayList<String>();
                    ArrayList<String> resultOutput = new ArrayList<String>();
                    List<String> columnNames = new ArrayList<String>();

                    columnNames.add("code");
                    columnNames.add("status");
                    columnNames.add("history");
                    columnNames.add("modifiedtime");

                    // The appended history line reads day/month/year:remarks:status by name,
                    // placed after a newline.
                    int day = svUtilities.getDay();
                    String month = svUtilities.getMonth();
                    int year = svUtilities.getYear();

                    values.add(rcode);
                    // Status is the reviewer's internal type, a space, then the decision; a type T
                    // gives T Approved.
                    values.add(type + " " + status);
                    values.add(history + "\n" + day + "/" + month + "/" + year + ":" + userRemarks + ":" + status + " by " + rname);
                    values.add("0");
                    svGoogleTokenServer mSvServer = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
                    String query = "code=" + rcode;
                    // Only a return value of 1 counts as success, and every other value shows the
                    // failure message.
                    int retVal = mSvServer.updateInsertDataOnServer(svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL, query, columnNames, values, resultOutput);

                    if (retVal == 1) {
                        sendhandlerMessage(eDialogBoxMessage, "Request Processed");
                    } else {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                    }

                    dialog.dismiss();
                    gUpdating = false;
                } catch (Exception e) {
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data." + e.getMessage());
                    dialog.dismiss();
                    gUpdating = false;
                }
            }
        });
        onlineThread.start();
    }

    // ------------------------------------------------------------------
    @Override
    protected void onInputBoxOk(String Comment, String CustomString) {
        // gSelectMode was set by whichever menu item opened the box.
        if (!gSelectMode) {
            startDataupdate("Rejected", Comment);
        } else {
            startDataupdate("Approved", Comment);
        }
    }

    /**
     * Cancelling sends no update and changes no state.
     */
    @Override
    protected void onInputBoxCancelled() {
    }
}

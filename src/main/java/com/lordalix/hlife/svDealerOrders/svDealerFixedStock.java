/*
 * Shows a stock entry form with one quantity field per model and uploads the filled form as one
 * row keyed by outlet code. onCreate builds the table header and starts a worker thread that
 * fetches the model list from the server. That thread hands results back through the message
 * handler, which draws the input rows on the handler's thread. gModellist is filled by the worker
 * and read by the handler after code 2 arrives. The update button later reads the rows back by
 * view id and sends them to the server from another worker thread.
 */
package com.lordalix.hlife.svDealerOrders;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svDealerFixedStock extends svUITemplateBlank {
    String gFilename, gSheetName;
    int gPosition;
    List<String> gModellist = new ArrayList<String>(), gHeaderlist = new ArrayList<String>();
    svDealerFixedStock gUpdateActivity;
    svTable mStockViewTable;
    boolean gUpdating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_stock_update);
        // The handler must exist before the Messenger, which wraps gMessageHandler and would
        // otherwise get null.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gUpdateActivity = this;
        gUpdating = false;
        // The header row below occupies the first ids; data rows added later by the handler follow
        // it.
        mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
        mStockViewTable.createRow();
        mStockViewTable.addView("Model", -1);
        mStockViewTable.addView("Quantity", -1);
        mStockViewTable.addRow();

        String userType = null;
        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String outletcode = null;
        if (prefs != null) {
            prefs.getString("code", "error");
            userType = prefs.getString("type", "error");
            outletcode = prefs.getString("outletcode", "error");
        }
        EditText outletCodeC = (EditText) findViewById(R.id.txt_outlet_code);
        // SBA users get their stored outlet code filled in and locked; other users type it.
        if (userType.compareToIgnoreCase("SBA") == 0) {
            outletCodeC.setText(outletcode);
            outletCodeC.setFocusable(false);
        } else {
            outletCodeC.setFocusable(true);
        }

        startPhotLoading();
    }
    private void startPhotLoading() {

        new Thread(new Runnable() {
            public void run() {
                loadStockData();
            }
        }).start();
    }
    /**
     * Runs on the worker thread, so UI changes go through handler messages. Both lists are cleared
     * first so a reload does not append to old entries.
     */
    private void loadStockData(){
        try {
            gModellist.clear();
            gHeaderlist.clear();
            int rc = svMobileServer.getDatafromServer(mMessenger, "stockmodels", "models", "", gHeaderlist, gModellist, "stockmodels.bin",false,"");
            // Any return code other than 1 stops here, and no input rows are built.
            if (rc !=1) {
                sendhandlerMessage(1, "Unable to get bank list.");
                return;
            }
            // Total and Remarks are appended after the server models, so each gets its own input
            // row and later its own column header.
            gModellist.add("Total");
            gModellist.add("Remarks");
            sendhandlerMessage(1, "Initializing Input Form.");
            sendhandlerMessage(2, "update");
            sendhandlerMessage(1, "Please enter the stock and press update.");

        } catch (Exception e) {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }
    @Override
    public void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);
    }

    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String value;
                Bundle bundle = msg.getData();
                // Code 1 shows a status text; code 2 adds one row per gModellist entry with an
                // editable field preset to "0".
                switch (msg.arg1) {
                    case 1:
                        value = bundle.getString("message");
                        sendStatusMessage(value);
                        break;
                    case 2:
                        for (int pi = 0; pi < gModellist.size(); pi++) {
                            mStockViewTable.createRow();
                            mStockViewTable.addView(gModellist.get(pi), -1);
                            mStockViewTable.addEditView("0", Color.BLACK);
                            mStockViewTable.addRow();
                        }
                        break;
                }
            }
        };
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        // Clicks within 2000 ms of the last accepted one are ignored, e.g. clicks at 5000 ms and
        // 6500 ms run only the first.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (id == R.id.btn_stock_update) {
            if (gUpdating) return;
            gUpdating = true;
            startDataupdate();
            gUpdating = false;
        }

    }
    private void startDataupdate() {

        new Thread(new Runnable() {
            public void run() {
                String apm, code, outletcode;
                List<String> rowHeaderList=null;
                List<String> rowDataList=null;
                ArrayList<String> idList = null;
                int tl;
                try {
                    // Missing preferences leave the defaults "error" for text values and -1 for
                    // sssid.
                    SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
                    final EditText outletCodeC = (EditText)findViewById(R.id.txt_outlet_code);
                    outletcode = outletCodeC.getText().toString();
                    tl = -1;
                    code = null;
                    apm = null;
                    if (prefs != null) {
                        apm = prefs.getString("apm", "error");
                        code = prefs.getString("code", "error");
                        tl = prefs.getInt("sssid",-1);
                    }


                    // Five fixed columns come first, with values in the same order, before the
                    // per-model columns.
                    rowHeaderList = new ArrayList<String>();
                    rowDataList = new ArrayList<String>();
                    idList = new ArrayList<String>();
                    rowHeaderList.add("uin");
                    rowHeaderList.add("outletcode");
                    rowHeaderList.add("tl");
                    rowHeaderList.add("ffh");
                    rowHeaderList.add("entrytime");
                    rowDataList.add(""+code);
                    rowDataList.add(""+outletcode);
                    rowDataList.add(""+tl);
                    rowDataList.add(""+apm);
                    rowDataList.add(svUtilities.getCompleteDate());

                    sendhandlerMessage(1, "Extracting quantity....");
                    // Data rows start after the header row; each row spans three view ids
                    for (int j = 0; j  < (mStockViewTable.getGlobalID()-100-4); j=j+3) {
                        // The first pass reads ids 104 and 105, the next 107 and 108, and so on,
                        // stopping once j reaches getGlobalID() minus 104.
                        TextView modelView = (TextView) findViewById(j+100+4);
                        String modelStr = modelView.getText().toString();
                        EditText qtyView = (EditText) findViewById(j + 101+4);
                        String qtyStr = qtyView.getText().toString();
                        // The Remarks text is sent unchanged instead of being parsed as a number.
                        if (modelStr.equals("Remarks")) {
                            rowDataList.add(qtyStr);
                            continue;
                        }
                        // Empty fields count as 0, non-integers become "0" in the catch, and "007"
                        // is sent as "7".
                        if (qtyStr.length() < 1) {
                            qtyStr = "0";
                        }
                        try {
                            rowDataList.add(""+Integer.parseInt(qtyStr));
                        }catch(Exception e){
                            rowDataList.add("0");
                        }
                    }
                    // Column names are the model names lowercased with dots and spaces removed,
                    // e.g. "Model No. 5" becomes "modelno5". They pair with the values above only
                    // because the table rows were created in gModellist order.
                    for (int j = 0; j < gModellist.size(); j++) {
                        rowHeaderList.add(gModellist.get(j).toLowerCase().replace(".","").replace(" ",""));
                    }

                    // Backslashes are escaped before quotes, so the backslash added for a quote is
                    // not doubled; a"b becomes outletcode="a\"b".
                    String uniqueIDString = "outletcode=\"" + outletcode.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
                    char fc = outletcode.charAt(0);
                    // Numeric outlet codes are matched without quotes
                    if (Character.isDigit(fc) && outletcode.matches("\\d+")) {
                        uniqueIDString = "outletcode=" + outletcode;
                    }
                    // Only a return code of 1 counts as success.
                    int iRc = svMobileServer.updateInsertDataOnServer(mMessenger,"stockdata_current","data", uniqueIDString,rowHeaderList,rowDataList,idList);
                    if (iRc != 1) {
                        sendhandlerMessage(1, "Unable to update.");
                        return;
                    }
                    sendhandlerMessage(1, "Data Updated on server");
                } catch (Exception e) {
                    sendhandlerMessage(1, "Error." + e.getMessage());
                }
            }
        }).start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }
}

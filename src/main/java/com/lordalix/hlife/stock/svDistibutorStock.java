/*
 * Shows a distributor picker and loads a stock page for the chosen distributor into a web view.
 * onCreate gives the distributor spinner an empty adapter and starts a background thread. That
 * thread reads the user's name, code and type from shared preferences, fetches distributor rows
 * through svGoogleTokenServer and posts each formatted row to the main-thread handler, which
 * appends it to the spinner. The next-step button builds a URL from the selected entry and sends
 * it to the same handler, which loads it into the web view. Worker threads never touch views
 * directly: every UI change goes through sendhandlerMessage with an arg1 code that selects a case
 * in the handler.
 */
package com.lordalix.hlife.stock;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.svLocation.svLocationActivity;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class svDistibutorStock extends svLocationActivity {

    /**
     * Static, so each onCreate replaces it, and sendhandlerMessage posts through whichever handler
     * was created last.
     */
    private static Handler gMessageHandler;
    Messenger mMessenger;
    /**
     * Flat list of cells in row order; the row count is its size divided by the number of columns
     * in gHeaderValues.
     */
    List<String> gStringValues = new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<String>();
    List<String> gQuantityList = new ArrayList<String>();
    boolean bValidating;
    protected svHTMLTable mStockViewTable;
    svDistibutorStock mMarkActivity;
    String gAutoOutlet;
    String gTotal;
    String gTargetView;
    boolean bIsAdding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_select_distributor);
        createMessageHandler();

        bValidating = false;
        bIsAdding = false;
        mMessenger = new Messenger(gMessageHandler);
        mMarkActivity = this;
        // Resets the click throttle that OnMarkStoreOptions checks.
        mLastClickTime = 0;
        gTargetView="";

        mStockViewTable = new svHTMLTable(mMarkActivity, R.id.layout_stock_table);
        Spinner s1 = (Spinner) findViewById(R.id.spin_mark_distributor);
        ArrayList<String> gList1 = new ArrayList<String>();
        String[] languages = {""};
        ArrayList<String> names1 = new ArrayList<String>();
        names1.addAll(Arrays.asList(languages));
        names1 = new ArrayList<String>();
        ArrayAdapter<String> adp1 = null;
        // The adapter is backed by a mutable ArrayList, so handler case 30 can append entries to
        // it later.
        adp1 = new ArrayAdapter<String>(this,
                R.layout.sv_layout_attendance_report_listview_row, gList1);
        try {
            s1.setAdapter(adp1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns at once; the distributor entries arrive later as handler messages with code 30.
        InitializeDistList("");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("TargetView",gTargetView);
        super.onSaveInstanceState(savedInstanceState);
    }
    private void InitializeDistList(final String ppDistCode) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                String lName = "";
                String lCode = null;
                String lType = null;

                WifiManager wifiManager = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled() == false) {
                    wifiManager.setWifiEnabled(true);
                }
                // Missing keys read as "error", so a user who has no stored type never matches tsm
                // or asm below.
                SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                if (sharedpreferences != null) {
                    lName = sharedpreferences.getString("name", "error");
                    lCode = sharedpreferences.getString("code", "error");
                    lType = sharedpreferences.getString("type", "error");
                }
                // Codes 33 and 34 give the outlet and second distributor spinners fresh empty
                // adapters on the main thread.
                sendhandlerMessage(33, "");
                sendhandlerMessage(34, "");
                int lEnd;
                gHeaderValues.clear();
                gStringValues.clear();
                svGoogleTokenServer lGTokenServer = new svGoogleTokenServer(mMarkActivity, mMessenger);
                // For example, type "TSM" with code "12" gives "tsmid=12".
                String lQuery = lType.toLowerCase() + "id=" + lCode;
                // This is a short-circuit: for types other than tsm and asm the fetch is skipped
                // and the success branch runs with the lists just cleared, so no rows are added
                // and the success text still shows. For tsm and asm, only a return value of 1 from
                // the fetch counts as success.
                if (((lType.compareToIgnoreCase("tsm") != 0) && (lType.compareToIgnoreCase("asm") != 0))
                        || 1 == lGTokenServer.getDatafromServer("https://spreadsheets.google.com/feeds/list/SPREADSHEET_KEY/1/private/full", lQuery, gHeaderValues, gStringValues, "allDistr" + lCode + ".bin", false)) {
                    ArrayList<String> templist = new ArrayList<String>();
                    ArrayList<String> values = new ArrayList<String>();
                    // With 3 columns and 12 cells, lRecords is 4. The guard avoids dividing by
                    // zero when no header was returned.
                    int lRecords = gHeaderValues.isEmpty() ? 0 : (int) (gStringValues.size() / gHeaderValues.size());
                    int lIndex = 0;
                    lEnd = gHeaderValues.size();
                    for (int i = 0; i < lRecords; i++) {
                        // Each entry is column 1, then column 0, then column 2, joined by "--". A
                        // row ["D01","Acme","Pune"] becomes "Acme--D01--Pune", so the sort below
                        // orders entries by the second column. Each row must have at least three
                        // columns.
                        templist.add(gStringValues.get(lIndex + 1) + "--" + gStringValues.get(lIndex) + "--" + gStringValues.get(lIndex + 2));
                        lIndex += lEnd;
                    }
                    Collections.sort(templist);
                    for (int i = 0; i < lRecords; i++) {
                        // Code 30 appends each entry to the distributor spinner's adapter in
                        // sorted order.
                        sendhandlerMessage(30, templist.get(i).toString());
                    }
                    sendhandlerMessage(1, "Distributor list retrieved successfully.");
                } else {
                    sendhandlerMessage(1, "Unable to get data.");
                }
            }
        });
        thread.start();
    }

    /**
     * Splits the selected entry on "--" and takes part 1, which is column 0 of the fetched row.
     * For example, "Acme--D01--Pune" gives Distcode=D01. If nothing is selected, the method
     * returns without loading anything.
     */
    public void AddStorelStoreVisit() {
        Spinner ld = (Spinner) findViewById(R.id.spin_mark_distributor);
        if (ld.getSelectedItem() == null) {
            return;
        }
        String Selecteddistri = ld.getSelectedItem().toString();
        String[] distr = Selecteddistri.split("--");
        String url = "https://distributor-portal.example/stock/getstock.aspx?Distcode=" + distr[1];
        // Code 6 makes the handler load this URL into the web view on the main thread.
        sendhandlerMessage(6, url);

    }



    public void OnMarkStoreOptions(View view) {
        super.onAttachedToWindow();
        int id = view.getId();
        // Ignores any click within 5 seconds of the last accepted one. The timestamp is updated
        // before the bIsAdding check, so a click rejected by that check still restarts the wait.
        if (android.os.SystemClock.elapsedRealtime() - mLastClickTime < 5000) {
            return;
        }
        mLastClickTime = android.os.SystemClock.elapsedRealtime();
        if (bIsAdding == true)
            return;
        if (id == R.id.btn_next_step) {
            AddStorelStoreVisit();
        }

    }


    private void createMessageHandler() {
        // Create the Handler object (on the main thread by default)
        gMessageHandler = new Handler() {
            // Define how to handle any incoming messages here
            @Override
            public void handleMessage(Message message) {
                // When an incoming message is received:
                // extract the desired text from the message bundle
                // and display it on screen.
                Bundle bundle = message.getData();

                // arg1 picks the action. Code 1 sets the status text, 17 shows a dialog, and 30,
                // 31 and 32 append to the three spinners. Codes 33 and 34 reset two of the
                // spinners, and 6 loads a URL.
                switch (message.arg1) {
                    case 1:
                        sendStatusMessage(bundle.getString("message"));
                        break;
                    case 17:
                        svUtils.dialogBox(mMarkActivity, bundle.getString("message"), 3);
                        break;
                    case 30:
                        Spinner lSpinner1 = (Spinner) findViewById(R.id.spin_mark_distributor);
                        try {
                            ArrayAdapter<String> adapter = (ArrayAdapter) lSpinner1.getAdapter();
                            adapter.add(bundle.getString("message"));
                        } catch (Exception e) {
                            ArrayAdapter<String> adapter = (ArrayAdapter) lSpinner1.getAdapter();
                            adapter.add(bundle.getString("message"));
                        }
                        break;
                    case 31:
                        Spinner lSpinner2 = (Spinner) findViewById(R.id.spin_mark_mdistributor);
                        ArrayAdapter<String> adapter2 = (ArrayAdapter) lSpinner2.getAdapter();
                        adapter2.add(bundle.getString("message"));
                        break;
                    case 32:
                        Spinner lSpinner3 = (Spinner) findViewById(R.id.spin_mark_outlet);
                        ArrayAdapter<String> adapter3 = (ArrayAdapter) lSpinner3.getAdapter();
                        adapter3.add(bundle.getString("message"));
                        break;
                    case 33:
                        try {
                            ArrayList<String> gList = new ArrayList<String>();
                            Spinner s = (Spinner) findViewById(R.id.spin_mark_mdistributor);
                            ArrayList<String> names = new ArrayList<String>();
                            names.addAll(gList);
                            // The new adapter wraps an empty mutable list, which clears the
                            // spinner and lets later code-31 messages add to it.
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mMarkActivity, R.layout.sv_layout_attendance_report_listview_row, names);
                            s.setAdapter(dataAdapter);

                        } catch (Exception e) {
                            System.out.println("on query submit: ");
                        }
                        break;
                    case 34:
                        try {
                            ArrayList<String> gList = new ArrayList<String>();
                            Spinner s = (Spinner) findViewById(R.id.spin_mark_outlet);
                            ArrayList<String> names = new ArrayList<String>();
                            names.addAll(gList);
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mMarkActivity, R.layout.sv_layout_attendance_report_listview_row, names);
                            s.setAdapter(dataAdapter);

                        } catch (Exception e) {
                            System.out.println("on query submit: ");
                        }
                        break;
                    case 6:
                        // The web view settings are applied again on every code-6 message, just
                        // before the URL in the bundle is loaded.
                        WebView view = (WebView) findViewById(R.id.webViewData);
                        view.getSettings().setBuiltInZoomControls(true);
                        view.getSettings().setBuiltInZoomControls(true);
                        view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                        view.setScrollbarFadingEnabled(false);
                        view.getSettings().setLoadWithOverviewMode(false);
                        view.getSettings().setUseWideViewPort(false);
                        view.getSettings().setSupportZoom(true);
                        view.loadUrl(bundle.getString("message"));
                        break;
                }

            }
        };
    }




    void sendMessage(String pUid, String pChatMessage) {
        Thread thread = new Thread(new Runnable() {
            public void run() {

            }
        });

        thread.start();
    }

    @Override
    public void sendhandlerMessage(int pArg1, String pMsg) {
        // The text goes under the key "message", which every handler case reads. The Handler was
        // created on the main thread, so this method can be called from worker threads.
        Message message = new Message();
        Bundle b = new Bundle();
        b.putString("message", pMsg);
        message.setData(b);
        message.arg1 = pArg1;
        gMessageHandler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

    @Override
    public void sendStatusMessage(String pMessage) {
        // The status box is the only place the code-1 messages appear.
        EditText textBox = (EditText) findViewById(R.id.txt_attendance_report_status);
        textBox.setText(pMessage);
    }

}

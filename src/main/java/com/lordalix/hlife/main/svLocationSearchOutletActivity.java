/*
 * Builds a sorted, optionally filtered outlet list on a background thread and hands each entry to
 * the UI through handler messages. The worker fetches the sheet at gProductListPath through
 * svGoogleTokenServer into flat header and value lists, joins the first two columns of each row,
 * sorts them, and sends every entry that matches pFilter. The order of messages is:
 * CLEAR_OUTLET_LIST, then one code-2 message per entry, then codes 3 and 1. An unfiltered run also
 * sends code 15 two seconds later, and a failed fetch sends only code 1 with an error text.
 */
package com.lordalix.hlife.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class svLocationSearchOutletActivity extends svLocationSearchActivity {

    svLocationSearchOutletActivity mMarkActivity;
    /**
     * Row-major cell values from the last fetch: each row takes gHeaderValues.size() consecutive
     * entries.
     */
    protected List<String> gStringValues = new ArrayList<>();
    protected List<String> gHeaderValues = new ArrayList<>();
    protected List<String> gLocationValues = new ArrayList<>();
    protected final int CLEAR_OUTLET_LIST = 9000;
    protected final int TEXT_OUTLET_CHANGED = 9001;
    protected boolean gLoadOutlets = true;
    /**
     * Read only when the worker runs, so it must hold the sheet path before InitializeStoreList is
     * called.
     */
    protected String gProductListPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gLocationValues.clear();
        // The worker's Runnable reaches the activity through this field, so it must be set before
        // InitializeStoreList runs.
        mMarkActivity = this;
    }

    @Override
    protected void InitializeStoreList(final String pFilter) {
        Thread lRunthread;

        lRunthread = new Thread(new Runnable() {
            public void run() {
                // Wi-Fi is switched on when it is off before the fetch starts; the fetch does not
                // wait for a connection to form.
                WifiManager wifi = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE);
                if (false == wifi.isWifiEnabled()) {
                    wifi.setWifiEnabled(true);
                }

                SharedPreferences lPrefrence = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                if (lPrefrence != null) {
                    String lCode = lPrefrence.getString("code", "error");
                    String lType = lPrefrence.getString("type", "error");
                    String loutletName = lPrefrence.getString("outletname", "error");
                }
                String lDay = "" + svUtilities.getDay();
                String lMonth = svUtilities.getMonth();
                String lYear = "" + svUtilities.getYear();

                // The clear message goes out before the fetch, so the old list disappears even
                // when the fetch then fails.
                sendhandlerMessage(CLEAR_OUTLET_LIST, "");
                gHeaderValues.clear();
                gStringValues.clear();
                svGoogleTokenServer lGetList = new svGoogleTokenServer(mMarkActivity, mMessenger);
                int lResult = lGetList.getDatafromServer(gProductListPath, "", gHeaderValues, gStringValues, "", false);
                if (lResult == 1) {
                    List<String> lSortedValues = new ArrayList<String>();
                    String[] lLocationlist;

                    lSortedValues = new ArrayList<String>();
                    gLocationValues.clear();
                    // The row count comes from the stride: 3 headers and 9 values give 3 rows,
                    // whose first two cells sit at indexes 0 and 1, 3 and 4, and 6 and 7.
                    int lTotalRecords = gStringValues.size() / gHeaderValues.size();
                    int lCount = 0;
                    for (int lkey = 0; lkey < lTotalRecords; lkey++) {
                        lSortedValues.add(gStringValues.get(lCount) + "--" + gStringValues.get(lCount + 1));
                        lCount += gHeaderValues.size();
                    }
                    Collections.sort(lSortedValues);
                    for (int lkey = 0; lkey < lTotalRecords; lkey++) {
                        // Only the text before the first "##" is shown and matched; an entry
                        // without "##" is used whole.
                        lLocationlist = lSortedValues.get(lkey).toString().split("##");
                        if (pFilter.length() > 0) {
                            // Matching ignores case, so a filter of "del" keeps an entry such as
                            // "DELHI--X".
                            if (lLocationlist[0].toString().toUpperCase().contains(pFilter.toUpperCase())) {
                                sendhandlerMessage(2, lLocationlist[0]);
                            }
                        } else {
                            sendhandlerMessage(2, lLocationlist[0]);
                        }
                    }
                    sendhandlerMessage(3, "");
                    sendhandlerMessage(1, "Data retrieved successfully.");
                    // The refresh message is delayed two seconds, and only for an unfiltered run.
                    if (pFilter.length() == 0) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        sendhandlerMessage(15, "Refresh.");
                    }
                } else {
                    sendhandlerMessage(1, "Unable to get data.");
                }
            }
        });
        lRunthread.start();
    }
}

/*
 * Loads an outlet list from the mobile server on a background thread and streams matching entries
 * to the handler. The loaded rows land in gHeaderValues and gStringValues as one flat list. Each
 * row is turned into a display string, the strings are sorted, and each one that passes the
 * case-insensitive filter is posted with message code 2. Codes 3 and 1 follow once posting ends.
 * An unfiltered load also sends code 15 about two seconds later.
 */
package com.lordalix.hlife.ttsys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lordalix.hlife.main.svLocationSearchActivity;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class svTTSearchActivity extends svLocationSearchActivity {

    protected List<String> gStringValues = new ArrayList<String>();
    protected List<String> gHeaderValues = new ArrayList<String>();
    protected List<String> gLocationValues = new ArrayList<String>();

    /**
     * These codes start at 9000, well above the small codes 1, 2, 3 and 15 that
     * InitializeStoreList posts.
     */
    protected final int CLEAR_OUTLET_LIST = 9000;
    protected final int TEXT_OUTLET_CHANGED = CLEAR_OUTLET_LIST + 1;
    protected boolean gLoadOutlets = true;

    protected String gProductListPath = "";
    svTTSearchActivity mMarkActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gLocationValues.clear();
        mMarkActivity = this;
    }


    @Override
    protected void InitializeStoreList(final String filter) {
        Thread newThread = new Thread(new Runnable() {
            public void run() {
                SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                if (preferences != null) {
                    preferences.getString("code", "error");
                    preferences.getString("type", "error");
                    preferences.getString("outletname", "error");
                }
                svUtilities.getDay();
                svUtilities.getMonth();
                svUtilities.getYear();

                // Code 9000 is sent before any new data arrives, and both buffers are emptied so
                // that values from a previous load are not mixed in.
                sendhandlerMessage(CLEAR_OUTLET_LIST, "");
                gHeaderValues.clear();
                gStringValues.clear();

                // The call fills the header and value lists, with values stored row by row. Its
                // cache name is built from gProductListPath; for example, "abc" gives
                // "alldplistnabc.bin".
                long status = svMobileServer.getDatafromServer(mMessenger, gProductListPath, "data", "", gHeaderValues, gStringValues, "alldplist" + "n" + gProductListPath + ".bin", false, "");
                if (status == 1) {
                } else {
                    sendhandlerMessage(1, "Unable to get data.");
                    return;
                }

                List<String> data = new ArrayList<String>();

                int pos = 0;
                gLocationValues.clear();
                // The number of rows is the count of values divided by the count of headers. For
                // example, 20 values with 5 headers give 4 rows.
                int length = gStringValues.size() / gHeaderValues.size();
                for (int i = 0; i < length; i++) {
                    // Each entry is built as columns 0, 2, 1 and 4 joined by "--". Sorting
                    // therefore orders entries by column 0 first.
                    data.add(gStringValues.get(pos) + "--" + gStringValues.get(pos + 2) + "--" + gStringValues.get(pos + 1) + "--" + gStringValues.get(pos + 4));
                    pos = pos + gHeaderValues.size();
                }
                Collections.sort(data);

                for (int i = 0; i < length; i++) {

                    // Only the text before the first "##" is posted. A string without "##" is
                    // posted whole.
                    String[] newdata = data.get(i).toString().split("##");
                    if (filter.length() > 0) {
                        if (newdata[0].toString().toUpperCase().contains(filter.toUpperCase())) {
                            sendhandlerMessage(2, newdata[0]);
                        }
                    } else
                        sendhandlerMessage(2, newdata[0]);

                }
                sendhandlerMessage(3, "");
                sendhandlerMessage(1, "Data retrieved successfully.");

                // Only an unfiltered load waits two seconds and then sends code 15.
                if (filter.length() == 0) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sendhandlerMessage(15, "Refresh.");
                }

            }
        });
        // Start lengthy operation in a background thread
        newThread.start();
    }


}

/*
 * Fetches the outlet list from the server on a background thread and reports each outlet name to
 * the screen's message handler through numeric message codes. InitializeStoreList turns Wi-Fi on
 * if needed and reads session values. It sends CLEAR_OUTLET_LIST, then has svMobileServer fill the
 * shared header and value lists. Those flat values are grouped into records, sorted, and filtered
 * by a case-insensitive substring. After the names, it sends code 3, then status code 1, and after
 * an unfiltered load, code 15 two seconds later.
 */
package com.lordalix.hlife.svLocation;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class svLocationSearchOutletActivity extends com.lordalix.hlife.main.svLocationSearchActivity{
    svLocationSearchOutletActivity mMarkActivity;
    protected List<String> gStringValues = new ArrayList<String>();
    protected List<String> gHeaderValues = new ArrayList<String>();
    protected List<String> gLocationValues = new ArrayList<String>();

    protected final int CLEAR_OUTLET_LIST = 9000;
    protected final int TEXT_OUTLET_CHANGED = 9001;
    protected boolean gLoadOutlets = true;
    /**
     * The empty default still forms a valid file-name argument below: "alldplistn" + "" + ".bin"
     * gives "alldplistn.bin".
     */
    protected String gProductListPath="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gLocationValues.clear();
        mMarkActivity = this;
    }

    @Override
    protected void InitializeStoreList(final String pFilter) {
        Thread thread = new Thread( new Runnable(){
            @Override
            public void run() {
                WifiManager wifi = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE);
                // Wi-Fi is switched on before the server call if it is off. The call below then
                // goes ahead at once without waiting for a connection.
                if(!wifi.isWifiEnabled())
                {
                    wifi.setWifiEnabled(true);
                }
                SharedPreferences session = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                String dvCode = "error";
                String dvType = "error";
                String dvName = "error";
                if(session != null) {
                    dvCode = session.getString("code", dvCode);
                    dvType = session.getString("type", dvType);
                    dvName = session.getString("outletname", dvName);
                }
                svUtilities.getDay();
                svUtilities.getMonth();
                svUtilities.getYear();
                sendhandlerMessage(CLEAR_OUTLET_LIST, "");
                gHeaderValues.clear();
                gStringValues.clear();
                // Any result other than 1 sends status code 1 with a failure text and ends the
                // load, after the list has already been cleared.
                int nResult = svMobileServer.getDatafromServer(mMessenger, gProductListPath, "data", "", gHeaderValues, gStringValues, "alldplistn"+gProductListPath+".bin", false, "");
                if(nResult != 1){
                    sendhandlerMessage(1, "Unable to get data.");
                    return;
                }
                List<String> responselist = new ArrayList<String>();
                List<String> valuelist = new ArrayList<String>();

                gLocationValues.clear();
                // each record spans gHeaderValues.size() entries; the first two are joined
                int noofLine = gStringValues.size()/gHeaderValues.size();
                int index = 0;
                for(int i= 0; i< noofLine; i++) {
                    responselist.add(gStringValues.get(index) + "--" + gStringValues.get(index + 1));
                    index += gHeaderValues.size();
                }
                Collections.sort(responselist);

                for(int i= 0; i< noofLine; i++) {
                    // Only the text before the first "##" is sent as the outlet name. If there is
                    // no "##", the whole "first--second" string is sent.
                    String vname[]= responselist.get(i).toString().split("##");
                   if(pFilter.length() >0){
                       if(vname[0].toString().toUpperCase().contains(pFilter.toUpperCase())){
                                sendhandlerMessage(2, vname[0]);
                            }
                    }else{
                           sendhandlerMessage(2, vname[0]);
                    }
                }

                sendhandlerMessage(3, "");

                sendhandlerMessage(1, "Data retrieved successfully.");
                // Only an unfiltered load waits 2 seconds (1000*2 ms) and then sends code 15.
                // Filtered loads triggered by typing end without it.
                if(pFilter.length() ==0) {
                    try {
                        Thread.sleep(1000*2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sendhandlerMessage(15, "Refresh.");
                }
            }
        }
        );
        thread.start();
    }
}

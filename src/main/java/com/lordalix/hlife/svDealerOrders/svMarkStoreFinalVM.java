/*
 * An Android screen, built on a location base activity, that records a store visit with a GPS fix
 * and form fields and sends it to a server. Each view change goes through one shared Handler: code
 * on any thread calls sendhandlerMessage with an action number in arg1, and the handler applies it
 * on the main thread. onCreate checks the location settings, loads today's offline records into a
 * spinner (action 106), and starts LoadEnrollment to enable the submit button. A click passes a 5
 * second throttle and the bIsAdding flag, then starts AddStorelStoreVisit on a worker thread. That
 * method validates the form, uploads the visit, and opens the photo update screen.
 */
package com.lordalix.hlife.svDealerOrders;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.svLocation.svLocationAddressDefault;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svSharedPref;
import com.lordalix.hlife.utils.svUtils;
import com.lordalix.hlife.vm.svVMPhotoUpdate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class svMarkStoreFinalVM extends svLocationAddressDefault {


    /**
     * Built by createMessageHandler in each onCreate, so the most recently created instance's
     * handler receives every message. It must exist before the first sendhandlerMessage call, or
     * that call fails on a null handler.
     */
    private static Handler gMessageHandler;
    boolean bValidating;
    /**
     * Blocks a second submission while one is running. The worker sets it only after the GPS and
     * mock checks pass. Each later exit path sets it back to false.
     */
    boolean bIsAdding;
    /**
     * Comes from the launching intent's "Outlet" extra on a fresh start, or from the saved bundle
     * under the same key when the activity is recreated.
     */
    String gAutoOutlet;
    protected svHTMLTable mStockViewTable;
    Messenger mMessenger;
    String gTotal;
    List<String> gStringValues = new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<>();
    List<String> gQuantityList = new ArrayList<>();
    /**
     * Saved by onSaveInstanceState and restored in onCreate under the keys "LastSchemeValue" and
     * "LastShemeStatus".
     */
    String gLastschemeValue, gLastStatusValue;
    /**
     * Lets the anonymous Runnables and the Handler reach this activity for context and view calls.
     */
    svMarkStoreFinalVM mMarkActivity;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_vm_mark_visit);

        // The handler is created first because the messenger on the next lines and every
        // sendhandlerMessage call below depend on it.
        createMessageHandler();
        bValidating = false;
        bIsAdding = false;
        mMessenger = new Messenger(gMessageHandler);
        mMarkActivity = this;
        // mLastClickTime is inherited. Setting it to 0 lets the first click pass the 5 second
        // throttle once more than 5 seconds have elapsed since boot.
        mLastClickTime=0;
        mStockViewTable = new svHTMLTable(mMarkActivity, R.id.layout_stock_table);

        sendStatusMessage("Initializing GPS...");
        gLastStatusValue = "";
        // A fresh start reads only the outlet from the intent. A recreation also restores the two
        // saved strings. gLastStatusValue was set to "" just above, so a fresh start keeps that
        // value.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            gAutoOutlet = extras.getString("Outlet");
        } else {
            gAutoOutlet = savedInstanceState.getString("Outlet");
            gLastschemeValue = savedInstanceState.getString("LastSchemeValue");
            gLastStatusValue = savedInstanceState.getString("LastShemeStatus");

        }

        boolean bGPS = getGPSEnabled();
        // With GPS off, action 7 disables the submit button and the status line asks the user to
        // turn it on. Location updates are not started in that case.
        if (!bGPS) {
            sendhandlerMessage(7, "ShowGPSAlert");
            sendStatusMessage("Please switch on your GPS n Try Again");

        } else {
            // A missing network location provider only raises a dialog (action 17) here, and setup
            // continues. AddStorelStoreVisit stops at the same check instead.
            if (!getNWGPSEnabled()) {
                sendhandlerMessage(17, "Your Location settings are not set to highest accuracy." +
                        "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location " +
                        "and change your settings.");

            }
            startLocationUpdates();
            displayGPSParams();
            refreshGPS();
        }

        Spinner spin;
        spin = (Spinner) findViewById(R.id.spin_offlinedata);
        String[] array_spinner;
        array_spinner = new String[1];
        array_spinner[0] = "";
        List<String> aList = new ArrayList<String>();
        aList.addAll(Arrays.asList(array_spinner));
        // the offline spinner starts empty; entries are added when offline data is loaded
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.sv_layout_attendance_report_listview_row, new ArrayList<String>());
        // The adapter starts empty and must be set before action 106 runs, because that case adds
        // rows only when the spinner has an adapter.
        try {

            spin.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Queued, not run at once. The handler processes it on the main thread after onCreate
        // returns, when the views and the adapter are in place.
        sendhandlerMessage(106, "");
        LoadEnrollment();
    }

    /**
     * Only the two scheme strings are saved here. onCreate reads them back with the same keys.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("LastSchemeValue", gLastschemeValue);
        savedInstanceState.putString("LastShemeStatus", gLastStatusValue);
        super.onSaveInstanceState(savedInstanceState);
    }


    /**
     * Shows a fixed no-connection page in the WebView. The HTML is Base64-encoded and loaded with
     * the "base64" encoding flag, so characters in the markup are not treated as URL syntax.
     */
    private void loadError()
    {
        String Html = "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" +
                "<tr><td><div align=\"center\"><font color=\"red\" size=\"20pt\">" +
                "Your device don't have active internet connection" +
                "</font></div></td></tr></table><html><body>";
        System.out.println("html " + Html);
        WebView brandwebview = (WebView) findViewById(R.id.webViewData);
        brandwebview.loadData(Base64.encodeToString(Html.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
        System.out.println("loaded html");
    }

    /**
     * Runs the server-type check off the main thread. The results go back as handler actions: 18
     * hides the mega sale row when isTYPEISA is true, and 6 always enables the submit button.
     */
    void LoadEnrollment() {


        Thread t1 = new Thread(new Runnable() {
            public void run() {

                if (svServerPaths.isTYPEISA(mMarkActivity)) {
                    sendhandlerMessage(18, "");
                }
                sendhandlerMessage(6, "");
            }
        });
        t1.start();
    }

    /**
     * Called from the click handler on the main thread. The setting checks run here, and the rest
     * runs on a new worker thread. pOffline picks whether time and location come from the selected
     * offline record or from now and the current fix.
     */
    public void AddStorelStoreVisit(final boolean pOffline) {

        boolean bgps = true;

        bgps = getGPSEnabled();
        // With GPS off, a notice is passed to svUtilities.sendSMS and no visit is recorded.
        if (false == bgps) {
            svUtilities.sendSMS(mMarkActivity, "Head office", "Please switch on your GPS.");
            return;
        }
        if (false == getNWGPSEnabled()) {
            sendhandlerMessage(17, "Your Location settings are not set to highest accuracy." +
                    "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location " +
                    "and change your settings.");
            return;
        }

        // A submission is already running. The click handler checks this too, but the worker sets
        // the flag later, so this is a second guard.
        if (bIsAdding)
            return;
        Thread t1 = new Thread(new Runnable() {
            public void run() {
                try {
                    svGPSData pGpsData = new svGPSData();
                    getGPSLocation(pGpsData);

                    // A zero accuracy counts as no usable fix. This check applies in offline mode
                    // as well, even though the stored location replaces the fix there. These two
                    // early returns skip the re-enable at the end, but the button has not been
                    // disabled yet at this point.
                    if (pGpsData.getAccuracy() == 0) {
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        return;
                    }
                    if (svUtils.isMockSettingsON(mMarkActivity)) {
                        sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option." +
                                "This can be used for marking Fake GPS Locations and hence is not supported.");
                        return;
                    }

                    bIsAdding = true;

                    String IMEI = svUtils.getIMEIofDevice(mMarkActivity);
                    String code, apm, name, type, botapm;
                    String outletname, distributorcode;
                    String microdistributorcode;
                    String outletcode;
                    String docompleteorder,doordertotal,docompletestock,dostocktotal,fixedmodels;

                    // A missing value is read as "error", "na" or "0". Only code is checked for
                    // the "error" default, below.
                    SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

                    code = pref.getString("code", "error");
                    name = pref.getString("name", "error");
                    apm = pref.getString("apm", "error");
                    type = pref.getString("type", "error");
                    distributorcode=pref.getString("dodistributor", "na");
                    microdistributorcode=pref.getString("domicrodistributor", "na");
                    outletcode=pref.getString("dooutletcode","na");
                    outletname=pref.getString("dooutletname","na");
                    docompleteorder=pref.getString("docompleteorder", "na");
                    doordertotal=pref.getString("doordertotal", "0");

                    docompletestock=pref.getString("docompletestock", "na");
                    dostocktotal=pref.getString("dostocktotal", "0");

                    fixedmodels	=pref.getString("fixedmodels", "na");


                    String strOFFtime = "";
                    String strOFFlocaton = "";

                    // The selected item has the form "time---location---extra", as built by action
                    // 106. For a stored record "a###b###c###d", the item is "c---a---d", giving
                    // time "c" and location "a".
                    if (pOffline) {
                        Spinner spin = (Spinner) findViewById(R.id.spin_offlinedata);
                        String selOffLine = spin.getSelectedItem().toString();
                        String[] data = selOffLine.split("---");
                        strOFFtime = data[0];
                        strOFFlocaton = data[1];
                    }

                    if (code.compareToIgnoreCase("error") == 0) {
                        sendhandlerMessage(3, "Please logout and login again.Your system needs some updated values.");
                        bIsAdding = false;
                        return;
                    }


                    // The session id is the login code and the full date-time between two "A"
                    // letters; code "123" gives "A123<datetime>A". commit() writes it
                    // synchronously under VISITCODEVM before the upload, so it stays stored even
                    // if the upload fails.
                    String sessionid = "A" + code + svUtilities.getCompleteDateTime() + "A";
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("VISITCODEVM", sessionid);
                    editor.commit();

                    if (type.compareToIgnoreCase("zsm") == 0)
                        botapm = "RSM";
                    else if (type.compareToIgnoreCase("rsm") == 0)
                        botapm = "NSM";
                    else
                        botapm = type;

                    // The names and values are parallel lists: each field adds one entry to each
                    // list, so index i of one matches index i of the other. The session id goes
                    // under column "code", and the login code goes under "uin".
                    List<String> aColumnNames = new ArrayList<String>();
                    List<String> aColumnValues = new ArrayList<String>();
                    List<String> aRowData = new ArrayList<String>();

                    aColumnValues.add(sessionid);
                    aColumnNames.add("code");

                    aColumnValues.add(code);
                    aColumnNames.add("uin");

                    aColumnValues.add(svUtilities.getCompleteDate());
                    aColumnNames.add("date");

                    aColumnNames.add("time");
                    if (pOffline)
                        aColumnValues.add(strOFFtime);
                    else
                        aColumnValues.add("" + svUtilities.getFormattedTime());

                    aColumnValues.add(outletname);
                    aColumnNames.add("outlet");

                    // Only empty or one-character codes are left out. The default "na" has two
                    // characters, so it is sent.
                    if(outletcode.length()>1) {
                        aColumnValues.add(outletcode);
                        aColumnNames.add("outletcode");
                    }

                    // The field checks run in a fixed order, and the first failure stops the
                    // submission before anything is uploaded. Minimum lengths are: purpose 1,
                    // store size 1, brand size 1, dealer remarks 4, remarks 5. For example, the
                    // remarks "good" (4 characters) are rejected.
                    EditText txt = (EditText) findViewById(R.id.txteditmark_purpose);
                    String strPurpose = txt.getText().toString();
                    if (strPurpose.length() < 1) {
                        sendhandlerMessage(1, "Please enter purpose");
                        bIsAdding = false;
                        return;
                    }

                    aColumnValues.add(strPurpose);
                    aColumnNames.add("purpose");

                    Spinner spinarea = (Spinner) findViewById(R.id.spin_visit_vm_type);
                    String strArea = spinarea.getSelectedItem().toString();
                    aColumnValues.add(strArea);
                    aColumnNames.add("visittype");


                    txt = (EditText) findViewById(R.id.txteditmark_outlet_counter_vol);
                    String strStoreSize = txt.getText().toString();

                    if (strStoreSize.length() < 1) {
                        sendhandlerMessage(1, "Please enter Store Size ");
                        bIsAdding = false;
                        return;
                    }
                    aColumnValues.add(strStoreSize);
                    aColumnNames.add("storesize");



                    txt = (EditText) findViewById(R.id.txteditmark_outlet_counter_value);
                    String strBrandSize = txt.getText().toString();

                    if (strBrandSize.length() < 1) {
                        sendhandlerMessage(1, "Please enter Brand Size ");
                        bIsAdding = false;
                        return;
                    }

                    aColumnValues.add(strBrandSize);
                    aColumnNames.add("brandsize");



                    txt = (EditText) findViewById(R.id.txt_visit_Dealerremarks);
                    String strDealerremarks = txt.getText().toString();
                    if (strDealerremarks.length() < 4) {
                        sendhandlerMessage(1, "Dealer remarks very short.");
                        bIsAdding = false;
                        return;
                    }

                    aColumnValues.add(strDealerremarks);
                    aColumnNames.add("dealerremarks");



                    txt = (EditText) findViewById(R.id.txt_visit_remarks);
                    String strRemarks = txt.getText().toString();
                    if (strRemarks.length() < 5) {
                        sendhandlerMessage(1, "remarks very short.");
                        bIsAdding = false;
                        return;
                    }

                    aColumnValues.add(strRemarks);
                    aColumnNames.add("remarks");


                    TextView txtAddress = (TextView) findViewById(R.id.txt_mark_address);
                    String strAddress = txtAddress.getText().toString();
                    aColumnNames.add("address");

                    // Offline visits send the fixed text "Offline Marked" instead of the address
                    // shown on screen.
                    if (pOffline)
                        aColumnValues.add("Offline Marked");
                    else
                        aColumnValues.add(strAddress);

                    // strAddress is reused for the location string "latitude,longitude,accuracy"
                    // from the current fix. Offline visits send the stored location string
                    // instead.
                    strAddress = pGpsData.getLatitude() + "," + pGpsData.getLongitude() + "," + pGpsData.getAccuracy();
                    aColumnNames.add("location");

                    if (pOffline)
                        aColumnValues.add(strOFFlocaton);
                    else
                        aColumnValues.add(strAddress);

                    aColumnValues.add("0");
                    aColumnNames.add("modifiedtime");

                    aColumnValues.add(IMEI);
                    aColumnNames.add("imei");


                    svSharedPref pPref = new svSharedPref(mMarkActivity);
                    String strLastschemeTime = pPref.getValue("lastvisittime");

                    svGoogleTokenServer pGT = new svGoogleTokenServer(mMarkActivity, mMessenger);

                    String strSp = svUtils.VMSTORELOCATIONSHEETURL;
                    String strBook = "", strSheet = svUtilities.getCompleteDate();
                    // The submit button is disabled before the upload starts. From here on, every
                    // exit path sends action 6 so the button is enabled again.
                    sendhandlerMessage(7, "");


                    // A result of 1 means the upload worked, 3 is reported as a duplicate entry,
                    // and any other value as a failed update.
                    int nError = pGT.addToServer(strSp, strBook, aColumnNames, aColumnValues);

                    if (nError != 1) {
                        if (nError == 3) {
                            sendhandlerMessage(1, "Duplicate entry");
                            bIsAdding = false;
                            sendhandlerMessage(6, "");

                            bIsAdding = false;

                            return;
                        }
                        sendhandlerMessage(1, "Unable to update data.");
                        sendhandlerMessage(6, "");
                        bIsAdding = false;
                        return;
                    }

                    sendhandlerMessage(1, "New Visit Added");

                    bIsAdding = false;

                    // Stored in whole seconds: a time of 5500 ms is saved as "5".
                    pPref.update("lastvisittime", "" + new Date().getTime()/1000);

                    sendhandlerMessage(1, "Data Updated on server");
                    // Opens the photo update screen and finishes this activity. The action 6 at
                    // the end of run is still posted afterwards.
                    VMPIcturesOpen();

                    bIsAdding = false;
                } catch (Exception ex) {
                    // Any exception during the visit, including a failed view lookup or upload,
                    // ends here. The message is shown, and action 6 below enables the button again.
                    sendhandlerMessage(1, "Unable to mark location." + ex.getMessage());
                    bIsAdding = false;
                }
                // Reached after a successful upload or after the catch block. Returns from inside
                // the try skip this line, so those paths post action 6 themselves where needed.
                sendhandlerMessage(6, "");
            }
        });
        t1.start();


    }

    /**
     * Opens the photo update screen with fixed extras. The query extra becomes "tl=". finish()
     * removes this screen, so going back does not return to a visit that was already submitted.
     */
    public void VMPIcturesOpen() {

        Intent Intent = new Intent(this, svVMPhotoUpdate.class);
        Intent.putExtra("Book", "outletmaster");
        Intent.putExtra("Sheet", "data");
        Intent.putExtra("Query", "TL".toLowerCase() + "=");
        Intent.putExtra("Columnvalues", "");
        Intent.putExtra("Selector", "Name ");
        Intent.putExtra("Title", "Outlet List");
        startActivity(Intent);
        finish();
    }

    /**
     * Handles all three buttons. A click within 5000 ms of the last accepted one is dropped,
     * whichever button it came from; with a click accepted at 10000 ms, one at 14000 is ignored
     * and one at 15000 goes through.
     */
    public void OnMarkStoreOptions(View v) {


        super.onAttachedToWindow();
        int id = v.getId();
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 5000)
            return;

        // The timestamp is updated before the bIsAdding check, so a click refused because an
        // upload is running still starts a new 5 second window.
        mLastClickTime = SystemClock.elapsedRealtime();


        if (bIsAdding)
            return;
        switch (id) {
            case R.id.btn_next_step:
                AddStorelStoreVisit(false);
                break;
            case R.id.btn_Mark_offline:
                AddStorelStoreVisit(true);
                break;
            case R.id.btn_present_processrequest:
                refreshGPS();
                break;

        }

    }




    /**
     * The no-argument Handler binds to the looper of the thread that runs onCreate, which is the
     * main thread, so each case below may touch views. Actions not listed are ignored.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data;

                data = msg.getData();

                int nAction = msg.arg1;


                switch (nAction) {

                    case 1:
                        sendStatusMessage(data.getString("message"));
                        break;

                    // Selects the mega sale item whose text matches the message, ignoring case. If
                    // several items match, the last match stays selected.
                    case 5:
                        String strSaleValue = data.getString("message");
                        Spinner spinmegasale = (Spinner) findViewById(R.id.spin_amega_sale);
                        for (int i = 0; i < spinmegasale.getCount(); i++) {
                            if (spinmegasale.getItemAtPosition(i).toString().equalsIgnoreCase(strSaleValue)) {
                                spinmegasale.setSelection(i);
                            }
                        }
                        break;

                    // Actions 6 and 7 enable and disable the submit button. Their message text is
                    // ignored.
                    case 6:
                        Button btnmarkl = (Button) findViewById(R.id.btn_next_step);
                        btnmarkl.setEnabled(true);
                        break;

                    case 7:
                        Button btnmarkd = (Button) findViewById(R.id.btn_next_step);
                        btnmarkd.setEnabled(false);
                        break;


                    case 17:
                        svUtils.dialogBox(mMarkActivity, data.getString("message"), 3);

                        break;
                    // Offline records are stored under keys that end with today's date, so only
                    // today's records are loaded. Records are separated by "####", and fields
                    // within a record by "###"; each record needs at least four fields. Fields 2,
                    // 0 and 3 become the spinner text.
                    case 106:

                        //For Location
                        SharedPreferences pref1 = mMarkActivity.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

                        int nRecordCOunt = 0;
                        String strOfflineData="";
                        if (pref1 != null) {
                            nRecordCOunt = pref1.getInt("OfflineCountLocation"+svUtilities.getCompleteDate(), 0);
                            strOfflineData = pref1.getString("OfflineDataLocation"+svUtilities.getCompleteDate(), "");
                        }

                        // With no records for today, the offline button and its row are left as
                        // they are in the layout.
                        if (nRecordCOunt > 0) {

                            //enable button

                            Button btn = (Button) findViewById(R.id.btn_Mark_offline);
                            btn.setEnabled(true);
                            TableRow tablerow = (TableRow) findViewById(R.id.tableRowOffline);
                            tablerow.setVisibility(View.VISIBLE);

                            Spinner spin;
                            spin = (Spinner) findViewById(R.id.spin_offlinedata);

                            if ((ArrayAdapter<String>) spin.getAdapter() != null) {
                                String[] sepData = strOfflineData.split("####");

                                for (int n = 0; n < sepData.length; n++) {
                                    String[] gpsrecord = sepData[n].split("###");
                                    ((ArrayAdapter<String>) spin.getAdapter()).add(gpsrecord[2] + "---" + gpsrecord[0] + "---" + gpsrecord[3]);
                                }
                            }
                        }
                    break;
                    case 15:
                        refreshGPS();
                        break;

                    // Refreshes the status labels for network location, GPS, Wi-Fi and the
                    // platform services check.
                    case 16:
                        TextView txt=(TextView)findViewById(R.id.txt_mark_nw);
                        if(getNWGPSEnabled()) {
                            txt.setText("NW GPS ON");
                        } else {
                            txt.setText("NW GPS OFF");
                        }

                        txt=(TextView)findViewById(R.id.txt_mark_gps);
                        if(getOnlyGPSEnabled())
                            txt.setText("GPS ON");
                        else
                            txt.setText("GPS OFF");

                        txt=(TextView)findViewById(R.id.txt_mark_gps);
                        if(getOnlyGPSEnabled())
                            txt.setText("GPS ON");
                        else
                            txt.setText("GPS OFF");

                        WifiManager wifiManager = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE);
                        txt=(TextView)findViewById(R.id.txt_mark_wifi);
                        if(wifiManager.isWifiEnabled())
                            txt.setText("Wi-FI ON");
                        else
                            txt.setText("Wi-FI OFF");

                        txt=(TextView)findViewById(R.id.txt_mark_googleplay);
                        if(isGooglePlayServicesAvailable(mMarkActivity))
                            txt.setText("GP ON");
                        else
                            txt.setText("GP OFF");
                        break;

                    // Hides the mega sale row when LoadEnrollment's server-type check is true.
                    case 18: //mega sale

                        TableRow tablerow = (TableRow) findViewById(R.id.tableRowMegaSale);
                        tablerow.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }


    void sendMessage(final String urlString, final String msg) {
        Thread t1 = new Thread(new Runnable() {
            public void run() {

            }
        });
        t1.start();
    }

    /**
     * Safe to call from any thread, because it only posts to the handler. The action goes in arg1
     * and the text in the bundle under "message", which is where handleMessage reads them.
     */
    public void sendhandlerMessage(int i, String strStaus) {
        Message msg = new Message();
        Bundle b = new Bundle();

        b.putString("message", strStaus);
        msg.setData(b);
        msg.arg1 = i;

        gMessageHandler.sendMessage(msg);
    }


    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

    /**
     * Touches a view, so it must run on the main thread. Worker threads reach it through action 1.
     */
    public void sendStatusMessage(String strMeesage) {
        EditText editText = (EditText) findViewById(R.id.txt_attendance_report_status);
        editText.setText(strMeesage);


    }


}

/*
 * Gates a visit on a usable location fix before moving to the screen named by the TargetView
 * extra. On create it checks GPS and location-mode settings, switches Wi-Fi on, reads TargetView,
 * then shows a non-cancellable "Fetching Location" dialog that starts updates and schedules a
 * later check. A fix reaches startNext along one of two paths: the locationOptimized callback, or
 * autocheck (run by that timer or by a button tap). Both paths copy coordinates into the "va"
 * preference keys before startNext routes. The pFinalized flag is shared between these paths so
 * that the timer does not route again after a callback already has. Worker threads report back
 * through gMessageHandler, which dispatches on message.arg1.
 */
package com.lordalix.hlife.svLocation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.geotagged.svGeoTaggingCheck;
import com.lordalix.hlife.audit.svAddNewAudit;
import com.lordalix.hlife.pjp.svPJPVisitMenu;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;
import com.lordalix.hlife.visits.svTertiaryOutlets;

import java.util.ArrayList;
import java.util.List;

public class svCaptureGPSData extends svLocationAddressDefault {

    /**
     * Self reference so anonymous Runnables, the worker thread and the Handler can pass this
     * activity as a context.
     */
    svCaptureGPSData mCurrentActivity;
    /**
     * Route key, compared case-insensitively against MarkIn, MarkOut, DEALERVISIT, NEWDEALERVISIT,
     * AUDITVISIT and GEOTAG; it stays null if onCreate returns before reading it.
     */
    String gTargetView;
    /**
     * Passed with gHeaderValues to getDatafromServer; after a result of 1, index 0 is read as the
     * outlet code and index 1 as the outlet name.
     */
    List<String> gStringValues = new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<String>();
    /**
     * Set by startNext and reset in onCreate; read by locationOptimized and the lock timer so that
     * routing from the automatic paths happens once.
     */
    boolean pFinalized;
    /**
     * Owns the two delayed lock Runnables; onDestroy clears it so neither runs against a destroyed
     * activity.
     */
    private final Handler mLockHandler = new Handler();
    private ProgressDialog mLockDialog;

    /**
     * Delay before the automatic autocheck, multiplied by 1000 for postDelayed.
     */
    private int GPS_DELAY_SECONDS = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_gpsdata);
        mCurrentActivity = this;
        // The Handler must exist before the Messenger wraps it, or mMessenger would carry a null
        // target.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);


        // Each early return leaves no lock dialog, no location updates and gTargetView unset.
        if (!getGPSEnabled()) {
            svUtils.dialogBox(this, "Please Switch on your GPS.", 2);
            return;
        }

        if (!getNWGPSEnabled()) {
            svUtils.dialogBox(this, "Your Location settings are not set to highest accuracy." +
                    "Pls go to Settings -> Location -> High Accuracy or " +
                    "Settings->Account->Google->Location and change your settings.", 2);
            return;
        }

        // Wi-Fi is switched on because the accuracy messages rely on it to improve the fix; the
        // application context is used to obtain the WifiManager.
        WifiManager wm = (WifiManager) this.getApplicationContext().getSystemService(WIFI_SERVICE);
        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
        }

        // A fresh launch takes TargetView from the intent, so the launching intent must carry that
        // extra, since it is dereferenced below; a recreated activity takes it from the bundle
        // written by onSaveInstanceState.
        if (null == savedInstanceState) {
            Bundle extras = getIntent().getExtras();
            gTargetView = extras.getString("TargetView");
        } else {
            gTargetView = savedInstanceState.getString("TargetView");
        }

        displayGPSParams();
        ((Button) findViewById(R.id.btn_next_step)).setText("Next");

        if (gTargetView.compareToIgnoreCase("GEOTAG") == 0) {
            ((Button) findViewById(R.id.btn_select_pjp)).setText("GEOTAG Data");
        } else {
            ((Button) findViewById(R.id.btn_select_pjp)).setText("Capture Data");
        }
        // Reset so a recreated activity can route again.
        pFinalized = false;

        // Checked before showLock, so a mock provider never gets location updates or the timed
        // autocheck from this screen.
        if (mbIsFromMock) {
            svUtils.dialogBox(svCaptureGPSData.this, "Your GPS is from Fake/Mock provider." +
                    "Disable it to proceed further.", 2);
            return;
        }
        showLock();
    }

    /**
     * The base-class callback (a fresh fix under 25 m) writes that fix under the "va" keys the
     * visit forms read, as autocheck does, and routes to startNext.
     */
    @Override
    protected void locationOptimized() {
        // Every later fix calls this again: the visit goes on once.
        if (pFinalized)
            return;
        svGPSData myGPSData = new svGPSData();
        getGPSLocation(myGPSData);
        // Latitude, longitude and accuracy come from the fresh fix; the address is taken from the
        // stored "completeaddress" value, defaulting to "0".
        SharedPreferences configPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        configPref.edit().putString("valatitude", "" + myGPSData.getLatitude()).putString("valongitude", "" + myGPSData.getLongitude())
                .putString("vaaccuracy", "" + myGPSData.getAccuracy())
                .putString("vacompleteaddress", configPref.getString("completeaddress", "0")).commit();
        startNext();
    }

    /**
     * Shows a dialog the user cannot cancel. Location updates start after 2000 ms and autocheck
     * runs at GPS_DELAY_SECONDS * 1000 = 20000 ms unless a fix has gone on already, so updates get about 18 s before the check. The
     * dialog is dismissed only after autocheck returns, whether or not it passed.
     */
    public void showLock() {
        final ProgressDialog progressDialog = new ProgressDialog(mCurrentActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Fetching Location");
        progressDialog.setCancelable(false);
        // Kept in a field so onDestroy can dismiss it if the activity dies before the timer fires.
        mLockDialog = progressDialog;
        progressDialog.show();
        // start location updates shortly, then check the fix after GPS_DELAY_SECONDS
        mLockHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLocationUpdates();
            }
        }, 2000);
        mLockHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fix under 25 m may have gone on already (locationOptimized).
                if (!pFinalized)
                    autocheck();
                // Dismissed even when autocheck failed and showed a message, so the user can retry
                // with the buttons.
                progressDialog.dismiss();
            }
        }, GPS_DELAY_SECONDS * 1000);
    }

    /**
     * Validates settings in a fixed order: mock settings, GPS only, network plus GPS, then GPS.
     * Each failure posts one dialog message and returns without routing. Unlike locationOptimized
     * it does not check pFinalized, so a button tap can route again after the lock path already
     * has.
     */
    public void autocheck() {

        // Check if it is mock
        if (svUtils.isMockSettingsON(mCurrentActivity)) {
            sendhandlerMessage(eDialogBoxMessage, "Please switch off MOCK settings from Settings -> Developer Option." +
                    "This can be used for marking Fake GPS Locations and hence is not supported.");
            return;

        }
        if (!getOnlyGPSEnabled()) {
            sendhandlerMessage(eDialogBoxMessage, "Your GPS is OFF.Please switch on GPS.");
            return;
        }

        // Check if it is not accurate based on location settings
        if (!getNWGPSEnabled()) {
            sendhandlerMessage(eDialogBoxMessage, "Your Location settings are not set to highest accuracy." +
                    "Pls go to Settings -> Location -> High Accuracy or " +
                    "Settings->Account->Google->Location and change your settings.");
            return;
        }


        if (!getGPSEnabled()) {
            sendhandlerMessage(eDialogBoxMessage, "Your Location settings are not set to highest accuracy." +
                    "Pls go to Settings -> Location -> High Accuracy or " +
                    "Settings->Account->Google->Location and change your settings.");
            return;
        }
        WifiManager wm = (WifiManager) mCurrentActivity.getSystemService(WIFI_SERVICE);
        SharedPreferences configPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

        String strLatitude, strLongitude, strAccuracy, strCompleteAddress;
        // Check for accuracy
        svGPSData myGPSData = new svGPSData();
        // The live fix is used only to judge accuracy; the values stored later come from the
        // "latitude", "longitude" and "accuracy" preferences.
        getGPSLocation(myGPSData);
        double myaccuracy = myGPSData.getAccuracy();


        String offlinemode = configPref.getString("offlinemode", "");
        // The accuracy limit depends on the "offlinemode" preference (case-insensitive "yes"). For
        // example, an accuracy of 800 fails online because it is over 750, but passes offline
        // because it is at most 3000. An accuracy of 0 is treated as no fix in both modes.
        if (offlinemode.compareToIgnoreCase("yes") != 0) {
            if (myaccuracy == 0 || myaccuracy > 750) {
                sendhandlerMessage(eDialogBoxMessage,
                        "GPS Accuracy should be below 750.Keep Wifi ON to improve or wait for signal.Wait 40-60s for GPS to initialize properly.If problem continues try restarting the phone.");
                return;
            }
        } else {
            if (myaccuracy == 0 || myaccuracy > 3000) {
                sendhandlerMessage(eDialogBoxMessage, "GPS Accuracy should be below 3000.Keep Wifi ON to impoove or wait for signal.");
                return;
            }
        }


        // These defaults apply only if the preferences object is null; otherwise each getString
        // supplies its own default.
        strLatitude = "0.0";
        strLongitude = "0.0";
        strAccuracy = "0";

        strCompleteAddress = "";
        if (configPref != null) {
            strLatitude = configPref.getString("latitude", "0.0");
            strLongitude = configPref.getString("longitude", "0.0");
            strAccuracy = configPref.getString("accuracy", "0");
            strCompleteAddress = configPref.getString("completeaddress", "0");
        }
        // This is an exact text match, so an unset coordinate (default "0.0") is rejected, while a
        // stored "0" or "0.00" passes this test.
        if (strLatitude.compareToIgnoreCase("0.0") == 0 || strLongitude.compareToIgnoreCase("0.0") == 0) {
            sendhandlerMessage(eDialogBoxMessage, "Latitude/Longitude 0,GPS Not Set. Go back and try again.");
            return;
        }
        // A stored coordinate such as "5" (one character) fails this test and goes to the else
        // message.
        if (strLatitude.length() >= 2 && strLongitude.length() >= 2) {
            // Only an accuracy stored literally as "0.0" is rejected here.
            if (strAccuracy.compareToIgnoreCase("0.0") == 0) {
                sendhandlerMessage(eDialogBoxMessage, "GPS Accuracy should be below 750." +
                        "Keep Wifi ON to improve or wait for signal.Wait 40-60s for GPS to initialize properly.If problem continues try restarting the phone.");
                return;
            }
            SharedPreferences.Editor configPrefEditor = configPref.edit();

            configPrefEditor.putString("valatitude", strLatitude);
            configPrefEditor.putString("valongitude", strLongitude);
            configPrefEditor.putString("vaaccuracy", strAccuracy);
            configPrefEditor.putString("vacompleteaddress", strCompleteAddress);

            // commit writes synchronously, so the "va" keys are in place before startNext starts
            // the next screen.
            configPrefEditor.commit();
            startNext();

        } else {
            sendhandlerMessage(eDialogBoxMessage, "Latitude/Longitude less than 2 digits,GPS Not Set. Go back and try again.");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("TargetView", gTargetView);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Click handler for the screen's buttons. Four of the button ids run the same autocheck; the
     * refresh button calls resetGPS instead.
     */
    public void OnMarkStoreOptions(View currentView) {
        super.onAttachedToWindow();
        int theVal = currentView.getId();

        // Preventing Multiple Clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (theVal) {
            case R.id.btn_next_step:
                autocheck();
                break;

            case R.id.btn_select_dist:
                autocheck();
                break;

            case R.id.btn_select_pjp:
                autocheck();
                break;
            case R.id.btn_select_Outlet:
                autocheck();
                break;

            case R.id.btn_refresh:
                resetGPS();

                break;


            default:
                break;
        }


    }


    /**
     * Sets pFinalized and refreshes the fix before routing; a mock fix stops here. MarkIn and
     * MarkOut open the same screen and differ only in the MarkType preference. NEWDEALERVISIT opens
     * svNewDealer. GEOTAG and any unknown TargetView leave intent null, so nothing starts and this screen stays
     * open.
     */
    void startNext() {
        Intent intent = null;
        // Set before the mock check, so even a mock fix stops the pending lock timer from calling
        // autocheck.
        pFinalized = true;
        svGPSData myGPSData = new svGPSData();
        getGPSLocation(myGPSData);
        SharedPreferences configPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        SharedPreferences.Editor configPrefEditor = configPref.edit();
        configPref.getString("code", "error");


        if (mbIsFromMock) {
            svUtils.dialogBox(this, "Your GPS is from Fake/Mock provider." +
                    "Disable it to proceed further.", 2);
            return;
        }



        if (gTargetView.compareToIgnoreCase("MarkIn") == 0) {

            intent = new Intent(this, svGeoTaggingCheck.class);
            configPrefEditor.putString("MarkType", "MarkIn");
            // MarkType is committed before startActivity so it is already stored when the next
            // screen opens.
            configPrefEditor.commit();

        } else if (gTargetView.compareToIgnoreCase("MarkOut") == 0) {

            intent = new Intent(this, svGeoTaggingCheck.class);
            configPrefEditor.putString("MarkType", "MarkOut");
            configPrefEditor.commit();

        } else if (gTargetView.compareToIgnoreCase("DEALERVISIT") == 0) {

            intent = new Intent(this, svPJPVisitMenu.class);

        } else if (gTargetView.compareToIgnoreCase("NEWDEALERVISIT") == 0) {
            intent = new Intent(this, com.lordalix.hlife.pjp.svNewDealer.class);

        } else if (gTargetView.compareToIgnoreCase("AUDITVISIT") == 0) {

            intent = new Intent(this, svAddNewAudit.class);

        }
        // The activity is not finished after starting the next screen, so Back returns here.
        if (intent != null) {
            startActivity(intent);
        }
    }


    /**
     * Runs off the main thread and reports only through sendhandlerMessage, because the checks,
     * the fix read and the upload must not block the UI. Accuracy is gated on the live fix, while
     * the accuracy uploaded is the stored "Accuracy" preference.
     */
    void selectviaPJP() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (svUtils.isMockSettingsON(mCurrentActivity)) {
                    sendhandlerMessage(eDialogBoxMessage, "Please switch off MOCK settings from Settings -> Developer Option." +
                            "This can be used for marking Fake GPS Locations and hence is not supported.");
                    return;

                }

                if (!getNWGPSEnabled()) {
                    sendhandlerMessage(eDialogBoxMessage, "Your Location settings are not set to highest accuracy." +
                            "Pls go to Settings -> Location -> High Accuracy or " +
                            "Settings->Account->Google->Location and change your settings.");
                    return;
                }

                svGPSData myGPSData = new svGPSData();
                getGPSLocation(myGPSData);
                double myaccuracy = myGPSData.getAccuracy();
                if (myaccuracy == 0 || myaccuracy > 750) {
                    sendhandlerMessage(eDialogBoxMessage, "GPS Accuracy should be below 750." +
                            "Keep Wifi ON to improove or wait for signal.");
                    return;
                }

                String strAccuracy = "0", option3select = "";

                SharedPreferences configPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                if (configPref != null) {
                    configPref.getString("code", "error");
                    configPref.getString("name", "error");
                    configPref.getString("apm", "error");
                    configPref.getString("internaltype", "error");
                    configPref.getString("outletcode", "error");
                    configPref.getString("Latitude", "0.0");
                    configPref.getString("Longitude", "0.0");
                    strAccuracy = configPref.getString("Accuracy", "0");
                    option3select = configPref.getString("option3select", "");

                }

                // The first line of "option3select" is used as the dealer code. For an empty
                // preference, split returns a single empty string, so the query becomes
                // "dealercode=" with no value.
                String listvalues[] = option3select.split("\n");

                String targetServer;
                String query;
                if (gTargetView.compareToIgnoreCase("GEOTAG") == 0) {
                    List<String> extraList = new ArrayList<String>();
                    List<String> fieldlist = new ArrayList<String>();
                    List<String> finalvalue = new ArrayList<String>();
                    targetServer = "https://spreadsheets.google.com/feeds/list/GEOTAG_SPREADSHEET_ID/3/private/full";

                    query = "dealercode=" + listvalues[0];//query


                    // Column names and values are parallel lists; the entry at index i in fieldlist
                    // is written with the entry at index i in finalvalue, so add them in pairs.
                    fieldlist.add("lat");
                    finalvalue.add("" + myGPSData.getLatitude());//lat

                    fieldlist.add("lon");
                    finalvalue.add("" + myGPSData.getLongitude());//lon

                    fieldlist.add("accuracy");
                    finalvalue.add(strAccuracy);//accuracy

                    fieldlist.add("active");
                    finalvalue.add("no");

                    fieldlist.add("taggingdate");
                    finalvalue.add(svUtilities.getCompleteDate());//get complete date

                    svGoogleTokenServer gdataServer = new svGoogleTokenServer(mCurrentActivity, mMessenger);
                    // Uses mMessenger, so the server side can post replies to gMessageHandler.
                    gdataServer.updateDataOnServer(targetServer, query, fieldlist, finalvalue, extraList);


                    sendhandlerMessage(2, "New Data Added.Please press back before adding new.");
                    sendhandlerMessage(eDialogBoxMessage, "New Data Added");
                } else {
                    // Non-GEOTAG targets route through startNext from this worker thread.
                    startNext();
                }

            }
        }).start();
    }

    void showLastVisits(String lastvisits) {


    }

    void showTrainingVisits(String lastvisits) {


    }

    /**
     * Stores the current fix and the displayed address under the capitalised "Latitude",
     * "Longitude", "Accuracy" and "Address" keys, then opens the outlet list and finishes this
     * screen.
     */
    void showMarkStore(String outletcode) {
        svUtilities.getDay();
        String strMonth = svUtilities.getMonth();
        int strYear = svUtilities.getYear();
        svGPSData myGPSData = new svGPSData();
        getGPSLocation(myGPSData);
        String txtaddress = ((TextView) findViewById(R.id.txt_mark_address)).getText().toString();

        SharedPreferences configPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        SharedPreferences.Editor configPrefEditor = configPref.edit();
        configPrefEditor.putString("Latitude", "" + myGPSData.getLatitude());
        configPrefEditor.putString("Longitude", "" + myGPSData.getLongitude());
        configPrefEditor.putString("Accuracy", "" + myGPSData.getAccuracy());
        configPrefEditor.putString("Address", txtaddress);


        String strCode = configPref.getString("code", "error");

        configPrefEditor.commit();

        String strInternalType = configPref.getString("internaltype", "error");
        // Only internal types tl or ffh (any case) reach this branch, because those cannot equal
        // zsm or rsm. For example, "TL" goes here with a tlid query and "rsm" goes to the else
        // branch.
        if (strInternalType.compareToIgnoreCase("zsm") != 0 && strInternalType.compareToIgnoreCase("rsm") != 0 && (strInternalType.compareToIgnoreCase("tl") == 0 || strInternalType.compareToIgnoreCase("ffh") == 0)) {
            Intent selectDealerIntent = new Intent(this, svTertiaryOutlets.class);

            selectDealerIntent.putExtra("Book", svServerPaths.getTertiaryOutlets(mCurrentActivity));
            selectDealerIntent.putExtra("Sheet", "ASM");
            if (strInternalType.compareToIgnoreCase("TL") == 0) {
                selectDealerIntent.putExtra("Query", "tlid=\"" + strCode + "\"");
            } else if (strInternalType.compareToIgnoreCase("ffh") == 0) {

                selectDealerIntent.putExtra("Query", "asmtid=\"" + strCode + "\"");
            }
            selectDealerIntent.putExtra("Level", 1);
            selectDealerIntent.putExtra("CustomLoader", true);
            selectDealerIntent.putExtra("Columnvalues", "");
            selectDealerIntent.putExtra("Selector", "");
            selectDealerIntent.putExtra("Fixed", true);

            // The cache file name joins the user code, the month value and the year value, so each
            // user and month get separate files.
            selectDealerIntent.putExtra("CacheFile", "allaoutlets" + strCode + strMonth + strYear + ".bin");
            selectDealerIntent.putExtra("ShowButton", false);
            selectDealerIntent.putExtra("OnlyViewNoActions", true);
            selectDealerIntent.putExtra("NoSelector", true);
            selectDealerIntent.putExtra("ShowSearch", true);
            selectDealerIntent.putExtra("HideCalender", true);
            selectDealerIntent.putExtra("HideProfile", true);
            selectDealerIntent.putExtra("HideGetData", true);
            selectDealerIntent.putExtra("Title", "Outlet List");


            startActivity(selectDealerIntent);
            // Finishing here means Back from the outlet list does not return to this screen.
            this.finish();

        } else {
            Intent selectDealerIntent = new Intent(this, svTertiaryOutlets.class);


            selectDealerIntent.putExtra("Book", "outletmaster");
            selectDealerIntent.putExtra("Sheet", "data");
            // This yields the query "tl=" with no value.
            selectDealerIntent.putExtra("Query", "TL".toLowerCase() + "=");
            selectDealerIntent.putExtra("Columnvalues", "");

            selectDealerIntent.putExtra("Selector", "Name ");
            selectDealerIntent.putExtra("TargetView", gTargetView);
            selectDealerIntent.putExtra("Outlet", outletcode);
            selectDealerIntent.putExtra("Title", "Outlet List");


            startActivity(selectDealerIntent);
            this.finish();
        }


    }

    /**
     * Uses the outlet button's label as a two-step state. The first press, on "I Know the Outlet
     * Code " (with a trailing space), sends code 3, which matches the handler case that relabels
     * the button and shows the outlet rows. The next press, on "Get Outlet Details", runs the
     * lookup.
     */
    void getoutletSelection() {

        if (svUtils.isMockSettingsON(mCurrentActivity)) {
            sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option." +
                    "This can be used for marking Fake GPS Locations and hence is not supported.");
            return;

        }

        if (!getNWGPSEnabled()) {
            sendhandlerMessage(17, "Your Location settings are not set to highest accuracy." +
                    "Pls go to Settings -> Location -> High Accuracy or " +
                    "Settings->Account->Google->Location and change your settings.");
            return;
        }
        svGPSData myGPSData = new svGPSData();
        getGPSLocation(myGPSData);
        Button showButton = (Button) this.findViewById(R.id.btn_select_Outlet);
        String strText = showButton.getText().toString();
        if (strText.compareToIgnoreCase("I Know the Outlet Code ") == 0) {
            sendhandlerMessage(3, "");
        } else if (strText.compareToIgnoreCase("Get Outlet Details") == 0) {
            EditText showOutletCode = (EditText) this.findViewById(R.id.txt_outletcode);
            String strOC = showOutletCode.getText().toString();
            // Codes under three characters, such as "AB", are rejected. This also guarantees
            // charAt(0) below has a character.
            if (strOC.length() < 3) {
                sendhandlerMessage(1, "Enter Outlet Code");
                return;
            }
            svGoogleTokenServer gdataServer = new svGoogleTokenServer(mCurrentActivity, mMessenger);
            sendhandlerMessage(1, "Fetching data.. ");
            String targetServer = "https://spreadsheets.google.com/feeds/list/OUTLET_SPREADSHEET_ID/1/private/full";
            String strQuery = "outletcode=\"" + strOC + "\"";
            // numeric codes are queried unquoted
            if (Character.isDigit(strOC.charAt(0))) {
                strQuery = "outletcode=" + strOC;
            }

            Boolean INITIALIZECOLUMN = false;
            int iResult = gdataServer.getDatafromServer(targetServer, strQuery, gHeaderValues, gStringValues, "", INITIALIZECOLUMN);
            String strDistributor = "";
            String strMicroDistributor = "";
            // A result of 1 means a row was found, 2 means none matched, and any other value is
            // treated as a failure.
            if (iResult == 1) {
                // Spinner selections are read only when isTYPEISA is false; otherwise both
                // distributor values are stored as empty strings.
                if (!svServerPaths.isTYPEISA(mCurrentActivity)) {
                    strDistributor = ((Spinner) findViewById(R.id.spin_mark_distributor)).getSelectedItem().toString();
                    strMicroDistributor = ((Spinner) findViewById(R.id.spin_mark_mdistributor)).getSelectedItem().toString();
                }
                SharedPreferences configPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                SharedPreferences.Editor configPrefEditor = configPref.edit();
                configPrefEditor.putString("dooutletcode", gStringValues.get(0));
                configPrefEditor.putString("dooutletname", gStringValues.get(1));
                configPrefEditor.putString("dodistributor", strDistributor);
                configPrefEditor.putString("domicrodistributor", strMicroDistributor);
                configPrefEditor.putString("Latitude", "" + myGPSData.getLatitude());
                configPrefEditor.putString("Longitude", "" + myGPSData.getLongitude());
                configPrefEditor.putString("Accuracy", "" + myGPSData.getAccuracy());
                configPrefEditor.commit();
                int internalTypeInt = mCurrentActivity.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE).getInt("department", 0);
                // A department value of 2 selects the training-visit path; any other value,
                // including the default 0, selects last visits.
                if (internalTypeInt == 2) {
                    showTrainingVisits(gStringValues.get(0));
                } else {
                    showLastVisits(gStringValues.get(0));
                }
            } else if (iResult == 2) {
                sendhandlerMessage(1, "No Dealers Found");

            } else {
                sendhandlerMessage(1, "Unable to get data.");
            }

        }


    }


    /**
     * The no-argument Handler binds to the looper of the creating thread. Because onCreate calls
     * this on the main thread, worker messages are handled there.
     */
    private void createMessageHandler() {
        // Create the Handler object (on the main thread by default)
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle bundle = message.getData();

                // Dispatch uses arg1, not message.what. Because eDialogBoxMessage is a case label,
                // it must be a compile-time constant distinct from the other codes.
                int What = message.arg1;
                switch (What) {
                    case 1: {
                        sendStatusMessage(bundle.getString("message"));
                    }
                    break;
                    case 2: {
                        // Any exception from showing the dialog is ignored, so a failed dialog
                        // never breaks message handling.
                        try {
                            svUtils.dialogBoxNormal(mCurrentActivity, bundle.getString("message"));
                        } catch (Exception e) {
                        }
                    }
                    break;
                    case 3: {

                        Button OCButton = (Button) findViewById(R.id.btn_select_Outlet);
                        OCButton.setText("Get Outlet Details");
                        TableRow textViewOutletCode = (TableRow) findViewById(R.id.textViewOutletCode);
                        textViewOutletCode.setVisibility(View.VISIBLE);

                        TableRow textViewOutletName1 = (TableRow) findViewById(R.id.textViewOutletName1);
                        textViewOutletName1.setVisibility(View.VISIBLE);

                        TableRow rowDistributor = (TableRow) findViewById(R.id.rowDistributor);
                        rowDistributor.setVisibility(View.VISIBLE);

                        TableRow tableRowMDistributor = (TableRow) findViewById(R.id.tableRowMDistributor);
                        tableRowMDistributor.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 5: {

                        // The cast assumes the spinner's adapter is an ArrayAdapter<String>.
                        // ArrayAdapter.add throws UnsupportedOperationException when the adapter
                        // is backed by a fixed array.
                        ArrayAdapter<String> aa = (ArrayAdapter<String>) ((Spinner) findViewById(R.id.spin_pjpvalues)).getAdapter();
                        aa.add(bundle.getString("message"));
                    }
                    break;
                    case 7: {

                        ((Button) findViewById(R.id.btn_select_pjp)).setVisibility(View.GONE);
                        ((Button) findViewById(R.id.btn_select_dist)).setVisibility(View.GONE);
                    }
                    break;
                    case 6: {

                        Button showButton = (Button) findViewById(R.id.btn_select_pjp);
                        showButton.setText("Next Step");
                    }
                    break;
                    case 31: {


                        ArrayAdapter<String> aa = (ArrayAdapter<String>) ((Spinner) findViewById(R.id.spin_mark_mdistributor)).getAdapter();
                        aa.add(bundle.getString("message"));
                    }
                    break;

                    case 30: {

                        Spinner gSpin = (Spinner) findViewById(R.id.spin_mark_distributor);
                        try {
                            ArrayAdapter<String> aa = (ArrayAdapter<String>) gSpin.getAdapter();
                            aa.add(bundle.getString("message"));
                        } catch (Exception e) {
                            ArrayAdapter<String> aa = (ArrayAdapter<String>) gSpin.getAdapter();
                            aa.add(bundle.getString("message"));
                        }
                    }
                    break;
                    case 33: {

                        try {
                            List<String> each = new ArrayList<String>();
                            Spinner gSpin3 = (Spinner) findViewById(R.id.spin_mark_mdistributor);
                            List<String> distlist = new ArrayList<String>();
                            distlist.addAll(each);
                            // The micro-distributor spinner gets a new adapter over an empty list,
                            // which clears its choices.
                            ArrayAdapter<String> aa3 = new ArrayAdapter<String>(mCurrentActivity, R.layout.sv_layout_attendance_report_listview_row, distlist);

                            gSpin3.setAdapter(aa3);
                        } catch (Exception e) {
                            System.out.println("on query submit: ");

                        }

                    }
                    break;
                    case eDialogBoxMessage: {

                        String theMessage = bundle.getString("message");
                        try {
                            svUtils.dialogBoxNormal(mCurrentActivity, theMessage);
                        } catch (Exception e) {
                        }
                    }
                    break;


                }
            }
        };
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the Messenger, removing the pending lock Runnables and dismissing a showing
        // dialog keep late timers and replies off a destroyed activity. The dismiss also avoids
        // leaking the dialog's window.
        mMessenger = null;
        mLockHandler.removeCallbacksAndMessages(null);
        if (mLockDialog != null && mLockDialog.isShowing()) {
            mLockDialog.dismiss();
        }
    }
}

/*
 * Activity screen that keeps, per outlet, a grid of yes/no flags: nine brand rows with five check
 * boxes each. The grid is loaded from and saved to the address from svServerPaths.getBTLURL, keyed
 * by the outlet code in shared preferences. onCreate queues the table build and starts LoadBrands,
 * whose worker thread fetches the saved row and reports back through sendhandlerMessage; the
 * handler then enables buttons and ticks boxes. OnMarkStoreOptions routes button presses to
 * updateStoreData, which collects the boxes into a comma string and writes it back, or to
 * DealerFinal, which opens the next screen. Worker threads change the UI only by posting codes to
 * gMessageHandler, and bIsAdding makes new save requests return while a save runs.
 */
package com.lordalix.hlife.svDealerOrders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stock.svScanIMEI;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.svLocation.svLocationActivity;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svPOSMVM extends svLocationActivity {
    /**
     * Row values from the last LoadBrands fetch, filled by getDatafromServer; the type 4 handler
     * case reads index 4 as the saved flag string.
     */
    List<String> gStringValues = new ArrayList<>();
    /**
     * Header names from the same fetch, passed alongside gStringValues.
     */
    List<String> gHeaderValues = new ArrayList<>();
    List<String> gQuantityList = new ArrayList<>();
    /**
     * Raised by a save thread once its GPS checks pass; every path after that clears it again, and
     * OnMarkStoreOptions, updateStoreData and AddStorelStoreVisit return at once while it is set.
     */
    boolean bIsAdding;
    /**
     * Wraps gMessageHandler and is handed to each svGoogleTokenServer this screen creates; cleared
     * in onDestroy.
     */
    Messenger mMessenger;
    String gAutoOutlet, gTotal;
    /**
     * Each instance has its own handler, so background threads post to the instance that
     * started them.
     */
    private Handler gMessageHandler;
    /**
     * Alias of this, used inside the anonymous Runnable and Handler classes where this would name
     * the inner object.
     */
    svPOSMVM mMarkActivity;
    boolean bValidating;
    /**
     * Table of brand rows; its check boxes are later found by numeric view id, starting at 102.
     */
    protected svTable mStockViewTable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_outletvm);

        // Must come before every sendhandlerMessage and the Messenger below, which both use
        // gMessageHandler.
        createMessageHandler();
        bValidating = false;
        bIsAdding = false;
        mMessenger = new Messenger(gMessageHandler);
        mMarkActivity = this;
        mLastClickTime = 0;

        mStockViewTable = new svTable(mMarkActivity, 100, R.id.layout_stock_table);

        // Without GPS only a status line is set and no location updates start.
        if (!getGPSEnabled()) {
            sendhandlerMessage(7, "ShowGPSAlert");
            sendStatusMessage("Please switch on your GPS n Try Again");

        } else {
            // With GPS on but network location off, a dialog warns about accuracy, yet updates
            // still start.
            if (!getNWGPSEnabled()) {
                sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            }
            startLocationUpdates();
        }

        // Type 2 builds the rows. It is queued on the main looper and runs after onCreate returns,
        // before the type 4 reply from LoadBrands can arrive, so the check boxes exist when saved
        // flags are applied.
        sendhandlerMessage(2, "");

        LoadBrands();
    }

    /**
     * Fetches this outlet's saved row on a worker thread and maps the result code to UI codes: 1
     * enables Next and Update and restores the boxes (type 4), 2 leaves only Update enabled (type
     * 3), 0 or any other code enables Retry (type 5). The Retry button calls it again.
     */
    void LoadBrands() {
        Thread thread = new Thread(new Runnable() {
            public void run() {

                SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",
                        Context.MODE_PRIVATE);
                String lOutletCode = null;
                if (prefs != null) {
                    // With no stored outlet code the literal "error" is used, so the query goes
                    // out as outletcode=error.
                    lOutletCode = prefs.getString("dooutletcode", "error");
                }

                List<String> header = svPOSMVM.this.gHeaderValues;
                List<String> values = svPOSMVM.this.gStringValues;
                svGoogleTokenServer gts = new svGoogleTokenServer(mMarkActivity, mMessenger);
                svPOSMVM.this.sendhandlerMessage(1, "Fetching data.. ");
                // The lists are passed by reference for getDatafromServer to fill; the returned
                // int picks the branch below.
                int resp = gts.getDatafromServer(svServerPaths.getBTLURL(mMarkActivity), "outletcode=" + lOutletCode, header, values, "", false);

                if (resp == 1) {
                    svPOSMVM.this.sendhandlerMessage(1, "Data Received ");
                    svPOSMVM.this.sendhandlerMessage(4, "");
                } else {
                    if (resp == 2) {
                        svPOSMVM.this.sendhandlerMessage(1, "No Data Found.");
                        svPOSMVM.this.sendhandlerMessage(3, "");
                    } else if (resp == 0) {
                        svPOSMVM.this.sendhandlerMessage(1, "Could Not Connect.");
                        svPOSMVM.this.sendhandlerMessage(5, "");
                    } else {
                        svPOSMVM.this.sendhandlerMessage(1, "Unable to Fetch Data.");
                        svPOSMVM.this.sendhandlerMessage(5, "");
                    }
                }
            }
        });

        thread.start();
    }

    /**
     * Runs the same GPS, accuracy and mock-location checks as updateStoreData and reads the login
     * values, then posts type 6 (Next on, Update off); it makes no svGoogleTokenServer call.
     */
    public void AddStorelStoreVisit() {
        if (!getGPSEnabled()) {
            // With GPS off it calls svUtilities.sendSMS with a notice rather than showing a
            // dialog, and stops.
            svUtilities.sendSMS(mMarkActivity, "Head office", "Please switch on your GPS.");
            return;
        }
        if (!getNWGPSEnabled()) {
            sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            return;
        }
        if (bIsAdding == true) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            public void run() {

                try {
                    svGPSData gpsData = new svGPSData();
                    getGPSLocation(gpsData);

                    // A zero accuracy from getGPSLocation counts as no fix; returning here leaves
                    // bIsAdding false and posts no type 6, so the buttons keep their state.
                    if (gpsData.getAccuracy() == 0) {
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        return;
                    }

                    if (svUtils.isMockSettingsON(mMarkActivity)) {
                        sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
                        return;
                    }

                    // Set only after the checks pass, so a failed check never leaves the guard
                    // raised.
                    bIsAdding = true;
                    svUtils.getIMEIofDevice(mMarkActivity);
                    SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",
                            Context.MODE_PRIVATE);
                    String uniqueCode = null, uname = null, apm = null, type = null;
                    if (prefs != null) {

                        uniqueCode = prefs.getString("code", "error");
                        uname = prefs.getString("name", "error");
                        apm = prefs.getString("apm", "error");
                        type = prefs.getString("type", "error");
                    }

                    // A missing login code reads as "error" and ends the attempt with Next
                    // disabled and Update enabled through type 3.
                    if (uniqueCode.compareToIgnoreCase("error")==0){
                        sendhandlerMessage(3,"Please logout and login again.Your system needs some updated values.");
                        bIsAdding = false;
                        return;
                    }

                    svUtilities.getCompleteDateTime();

                    if (type.compareToIgnoreCase("zsm") == 0) {

                    } else if (type.compareToIgnoreCase("rsm") == 0) {
                    }
                    bIsAdding = false;
                } catch (Exception e) {
                    sendhandlerMessage(1, "Unable to mark location." + e.getMessage());
                    bIsAdding = false;
                }
                // Reached after the normal path and after the catch, but not after the early
                // returns above.
                sendhandlerMessage(6, "");
            }
        });

        thread.start();
    }

    /**
     * Click handler for the Update, Next and Retry buttons, dispatched by view id. A press within
     * 1000 ms of the last accepted one is dropped: after a press at 5000 ms, one at 5400 ms
     * returns. The timer moves only on presses that pass this test, and nothing is dispatched
     * while bIsAdding is set.
     */
    public void OnMarkStoreOptions(View view) {
        super.onAttachedToWindow();
        int id = view.getId();
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (bIsAdding) {
            return;
        }

        switch (id) {
            case R.id.btn_update:
                updateStoreData();
                break;
            case R.id.btn_next:
                DealerFinal();
                break;
            case R.id.btn_retry:
                LoadBrands();
                break;

        }
    }

    /**
     * Picks the next screen from the stored internaltype. "VM", compared without case, opens
     * svMarkStoreFinal with extras describing an outlet list and closes this screen. Any other
     * value, including a missing one read as "error", opens svScanIMEI and keeps this screen on
     * the back stack.
     */
    public void DealerFinal() {

        SharedPreferences prefs = mMarkActivity.getSharedPreferences("com.lordalix.hlife.app",
                Context.MODE_PRIVATE);
        String uniqueCode = prefs.getString("code", "error");

        String lLevel = prefs.getString("internaltype", "error");

       if (lLevel.compareToIgnoreCase("VM") == 0) {
            Intent intent = new Intent(this, svMarkStoreFinal.class);

            intent.putExtra("Book", "outletmaster");
            intent.putExtra("Sheet", "data");
            // Builds the query prefix "tl=".
            intent.putExtra("Query", "TL".toLowerCase() + "=");
            intent.putExtra("Columnvalues", "");
            intent.putExtra("Selector", "Name ");
            intent.putExtra("Title", "Outlet List");

            startActivity(intent);
            finish();
        } else {
           Intent intent = new Intent(this, svScanIMEI.class);
            startActivity(intent);
        }
    }

    /**
     * Saves the check box grid for the current outlet. After the GPS checks, a worker thread
     * builds the flag string, adds login code, outlet code, date and time, and calls
     * updateInsertDataOnServer with the same outletcode= query LoadBrands uses. Success enables
     * Next and disables Update through type 6.
     */
    public void updateStoreData() {
        if (!getGPSEnabled()) {
            svUtilities.sendSMS(mMarkActivity, "Head office", "Please switch on your GPS.");
            return;
        }
        if (!getNWGPSEnabled()) {
            sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            return;
        }
        if (bIsAdding == true) {
            return;
        }

        Thread thread = new Thread(new Runnable() {
            public void run() {

                try {
                    svGPSData gpsData = new svGPSData();
                    getGPSLocation(gpsData);

                    // As in AddStorelStoreVisit, no fix or mock settings end the thread before
                    // bIsAdding is set and without type 6.
                    if (gpsData.getAccuracy() == 0) {
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        return;
                    }

                    if (svUtils.isMockSettingsON(mMarkActivity)) {
                        sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
                        return;
                    }

                    bIsAdding = true;
                    String lParams = "";

                    String[] lBrands={
                            "Intex",
                            "Samsung",
                            "Vivo",
                            "OPPO",
                            "Micromax",
                            "Lava",
                            "LEE",
                    };

                    // Each table row spans seven view ids; the last five are its check boxes.
                    int k = 102;
                    // Reads the first seven rows: row i holds ids 102+7i to 106+7i, so row 0 is
                    // 102 to 106 and row 1 is 109 to 113. Each box adds ",1" or ",0", giving 35
                    // flags in a string that begins with a comma, such as ",1,0,0,1,0,...".
                    for (int i =0;i<7;i++){
                        for (int j=0;j<5;j++)
                        {
                            // findViewById runs on this worker thread and only reads check state;
                            // a missing id leaves chkBox null, and the exception ends the save in
                            // the catch below.
                            CheckBox chkBox = (CheckBox) findViewById(k+j);
                            lParams = lParams+","+(chkBox.isChecked()?"1":"0");
                        }
                        k=k+5+2;
                    }

                    SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",
                            Context.MODE_PRIVATE);
                    String uniqueCode = null, lOutletCode = null;
                    if (prefs != null) {
                        lOutletCode = prefs.getString("dooutletcode", "error");
                        uniqueCode = prefs.getString("code", "error");
                    }

                    // Only the login code is checked; an absent outlet code goes to the server as
                    // "error".
                    if (uniqueCode.compareToIgnoreCase("error") == 0) {
                        sendhandlerMessage(3, "Please logout and login again.Your system needs some updated values.");
                        bIsAdding = false;
                        return;
                    }

                    List<String> iColumnValues = new ArrayList<>();
                    List<String> iColumnNames = new ArrayList<>();
                    // Left empty and passed as the column types argument.
                    List<String> iColumnTypes = new ArrayList<>();


                    iColumnNames.add("uin");
                    iColumnNames.add("outletcode");
                    iColumnNames.add("date");
                    iColumnNames.add("time");
                    iColumnNames.add("params");
                    iColumnNames.add("modifiedtime");

                    // Values line up by index with iColumnNames: params sits at index 4, the slot
                    // the type 4 handler reads back from gStringValues.
                    iColumnValues.add(uniqueCode);
                    iColumnValues.add(lOutletCode);
                    iColumnValues.add(svUtilities.getCompleteDate());
                    iColumnValues.add(svUtilities.getFormattedTime());
                    iColumnValues.add(lParams);
                    iColumnValues.add("0");

                    svGoogleTokenServer gts = new svGoogleTokenServer(mMarkActivity, mMessenger);
                    int resp = gts.updateInsertDataOnServer(svServerPaths.getBTLURL(mMarkActivity), "outletcode=" + lOutletCode, iColumnNames, iColumnValues, iColumnTypes);
                    if (resp == 1) {
                        bIsAdding = false;
                        sendhandlerMessage(1, "Data Updated.");
                        // Type 6 is posted here and again after the try block, so a successful
                        // save posts it twice with the same button states.
                        sendhandlerMessage(6, "");
                    } else {

                        sendhandlerMessage(1, "Unable to update.");
                        bIsAdding = false;
                        // The return skips the trailing type 6, so Update is not disabled and the
                        // user can try again.
                        return;
                    }

                } catch (Exception e) {
                    // Any exception, such as a null check box or a null code, lands here with its
                    // message appended; type 6 still follows.
                    sendhandlerMessage(1, "Unable to mark location." + e.getMessage());
                    bIsAdding = false;
                }
                sendhandlerMessage(6, "");
            }
        });

        thread.start();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only delegates; nothing is saved, so a recreated screen rebuilds the table and fetches
        // again in onCreate.
        super.onSaveInstanceState(savedInstanceState);
    }

    @SuppressLint("HandlerLeak")
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                // Every sender stores its text under "message"; it is empty for codes that ignore
                // it.
                String s = b.getString("message");

                switch (msg.arg1) {
                    case 1:
                        sendStatusMessage(s);
                        break;

                    case 6:

                        Button next = (Button) findViewById(R.id.btn_next);
                        next.setEnabled(true);
                        Button update = (Button) findViewById(R.id.btn_update);
                        update.setEnabled(false);

                        break;

                    case 17:
                        svUtils.dialogBox(mMarkActivity, s, 3);
                        break;

                    case 2:
                        // Nine rows, each a brand label and five unlabelled check boxes; this
                        // order fixes which id block belongs to which brand.
                        String[] lBrands = {
                                "Intex",
                                "Samsung",
                                "Vivo",
                                "OPPO",
                                "Micromax",
                                "Lava",
                                "MI",
                                "iTel",
                                "Techno",
                        };
                        for (String brand : lBrands) {
                            mStockViewTable.createRow();
                            mStockViewTable.addView(brand, Color.BLACK);
                            mStockViewTable.addCheckBox("", Color.BLACK);
                            mStockViewTable.addCheckBox("", Color.BLACK);
                            mStockViewTable.addCheckBox("", Color.BLACK);
                            mStockViewTable.addCheckBox("", Color.BLACK);
                            mStockViewTable.addCheckBox("", Color.BLACK);
                            mStockViewTable.addRow();
                        }
                        break;
                    case 3:
                        Button next1 = (Button) findViewById(R.id.btn_next);
                        next1.setEnabled(false);
                        Button update1 = (Button) findViewById(R.id.btn_update);
                        update1.setEnabled(true);
                        break;

                    case 5:
                        Button retry = (Button) findViewById(R.id.btn_retry);
                        retry.setEnabled(true);
                        break;

                    case 4:
                        Button nextn = (Button) findViewById(R.id.btn_next);
                        nextn.setEnabled(true);
                        Button updaten = (Button) findViewById(R.id.btn_update);
                        updaten.setEnabled(true);
                        int k = 102;
                        String[] lBrands1 = {
                                "Intex",
                                "Samsung",
                                "Vivo",
                                "OPPO",
                                "Micromax",
                                "Lava",
                                "MI",
                                "iTel",
                                "Techno",
                        };
                        // Index 4 of the fetched values is taken as the flag string saved under
                        // params by updateStoreData.
                        String lParams = gStringValues.get(4);
                        String lFlags[] = lParams.split(",");
                        // Starts at 1 because the saved string begins with a comma, so element 0
                        // of the split holds what precedes it and is not a flag.
                        int l = 1;
                        // With 35 saved flags, rows 0 to 6 are restored; in row 7 lFlags[36] is
                        // out of bounds, the catch breaks out, and rows 7 and 8 keep their state.
                        // Any other failure, such as a missing view, also stops the loop at that
                        // row.
                        for (String s1 : lBrands1) {
                            try {
                                for (int j = 0; j < 5; j++) {
                                    CheckBox chkBox = (CheckBox) findViewById(k + j);
                                    String t = lFlags[l];
                                    // Only "1", ignoring case, ticks a box; any other text clears
                                    // it.
                                    if (t.compareToIgnoreCase("1") == 0)
                                        chkBox.setChecked(true);
                                    else
                                        chkBox.setChecked(false);
                                    l++;
                                }
                                k = k + 5 + 2;
                            } catch (Exception e) {
                                break;
                            }
                        }
                }
            }
        };
    }

    void sendMessage(final String email, final String subject) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
            }
        });

        thread.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Worker threads started after this would pass null to svGoogleTokenServer.
        mMessenger = null;
    }

    @Override
    public void sendStatusMessage(String msg) {
        EditText etx = (EditText) findViewById(R.id.txtMessageStatus);
        etx.setText(msg);
    }

    @Override
    public void sendhandlerMessage(int type, String msg) {
        Message lMsg = new Message();
        Bundle lBundle = new Bundle();
        lBundle.putString("message", msg);
        lMsg.setData(lBundle);
        lMsg.arg1 = type;
        gMessageHandler.sendMessage(lMsg);
    }
}

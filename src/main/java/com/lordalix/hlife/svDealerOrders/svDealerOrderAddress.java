/*
 * Lets the user choose the dealer or outlet for a dealer order and records the phone's location
 * with that choice. onCreate checks the GPS settings, reads the "TargetView" extra and shows or
 * hides the selection buttons. Each button tap goes through OnMarkStoreOptions. The PJP and
 * outlet-code lookups run on worker threads, fill the shared lists gHeaderValues and
 * gStringValues, and post numbered messages to gMessageHandler, which updates the spinner and
 * buttons. The PJP and outlet buttons work as small state machines keyed on their own labels: the
 * first tap fetches data and relabels the button, and a later tap saves the selection to shared
 * preferences and opens the next screen.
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
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.outlets.svMarkStore;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svLocation.svLocationAddressDefault;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;
import com.lordalix.hlife.visits.menu.svKAMVisits;
import com.lordalix.hlife.visits.svTertiaryOutlets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class svDealerOrderAddress extends svLocationAddressDefault {
    /**
     * Cell values from the last server fetch, stored as one flat list row by row. Row i, column j
     * is at index i * gHeaderValues.size() + j, which is how selectviaPJP walks it.
     */
    List<String> gStringValues = new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<String>();
    /**
     * Lets the worker threads and the handler reach this activity.
     */
    svDealerOrderAddress mCurrentActivity;
    /**
     * Decides the button setup in onCreate. It comes from the intent on first launch and from the
     * saved state after recreation.
     */
    String gTargetView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_dealerselecttype);
        mCurrentActivity = this;
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        // If either GPS check fails, a dialog is shown and the rest of setup is skipped. Location
        // updates are then not started and the buttons keep their layout defaults.
        if (!getGPSEnabled()) {
            svUtils.dialogBox(this, "Please Switch on your GPS.", 2);
            return;
        } else if (!getNWGPSEnabled()) {
            svUtils.dialogBox(this, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.", 2);
            return;
        }
        // If Wi-Fi is off, a request to turn it on is made before location updates start.
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = wm.isWifiEnabled();
        if (wifiEnabled == false) {
            wm.setWifiEnabled(true);
        }
        // On first launch the intent must carry extras with "TargetView". That value is
        // dereferenced at the "Universe" check below, so a missing extra throws.
        if (savedInstanceState == null) {
            Intent lCurrentIntent = getIntent();
            Bundle extras = lCurrentIntent.getExtras();
            gTargetView = extras.getString("TargetView");
        } else {
            gTargetView = savedInstanceState.getString("TargetView");
        }
        startLocationUpdates();
        refreshGPS();
        displayGPSParams();
        // The spinner starts empty over the list gItem. PJP rows are added to it later, one at a
        // time, by handler case 5.
        int resID = R.layout.sv_layout_attendance_report_listview_row;
        Spinner spinner = (Spinner) findViewById(R.id.spin_pjpvalues);
        String[] gItemsValues = {""};
        List<String> lines = new ArrayList<String>();
        lines.addAll(Arrays.asList(gItemsValues));
        ArrayList<String> gItem = new ArrayList<String>();
        ArrayAdapter<String> giftemsadapter = new ArrayAdapter<String>(this, resID, gItem);
        spinner.setAdapter(giftemsadapter);
        Button bt = (Button) findViewById(R.id.btn_next_step);
        bt.setText("Next");
        SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        int department = sharedPreferences.getInt("department", 0);
        String type = sharedPreferences.getString("type", "error");
        // Department 2 gets neither the PJP button nor the dealer-list button. getoutletSelection
        // also routes this department to training visits.
        if (department == 2) {
            bt = (Button) findViewById(R.id.btn_select_pjp);
            bt.setVisibility(View.GONE);
            bt = (Button) findViewById(R.id.btn_select_dist);
            bt.setVisibility(View.GONE);
        }
        // This only relabels the button. It does not undo the hiding applied for department 2.
        bt = (Button) findViewById(R.id.btn_select_dist);
        bt.setText("Select via Dealer List");
        // In "Universe" mode only the PJP button stays visible, even for department 2, and it is
        // labelled "Start Data Capture". That label matches neither branch test in selectviaPJP,
        // so a tap falls to its last branch and calls showLastVisits("").
        if (gTargetView.compareToIgnoreCase("Universe") == 0) {
            bt = (Button) findViewById(R.id.btn_select_pjp);
            bt.setVisibility(View.VISIBLE);
            bt = (Button) findViewById(R.id.btn_select_dist);
            bt.setVisibility(View.GONE);
            bt = (Button) findViewById(R.id.btn_select_Outlet);
            bt.setVisibility(View.GONE);
            bt = (Button) findViewById(R.id.btn_next_step);
            bt.setVisibility(View.GONE);
            bt = (Button) findViewById(R.id.btn_select_pjp);
            bt.setText("Start Data Capture");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves TargetView so the else branch in onCreate can restore it after the activity is
        // recreated.
        savedInstanceState.putString("TargetView", gTargetView);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Click handler for all the selection buttons, dispatched on the view id.
     */
    public void OnMarkStoreOptions(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        //====No rapid fire===//
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (id) {
            case R.id.btn_select_dist:
                // The dealer-list path starts with no outlet code and runs on the UI thread, not
                // on a worker thread.
                String outletCode = "";
                showMarkStore(outletCode);
                break;
            case R.id.btn_select_pjp:
                selectviaPJP();
                break;
            case R.id.btn_select_Outlet:
                getoutletSelection();
                break;
            case R.id.btn_refresh:
                refreshGPS();
                break;
            case R.id.btn_next_step:
                // Next opens the store mark (svMarkStore) through handler case 4.
                sendhandlerMessage(4, "");
                break;
            default:
                break;
        }
    }

    /**
     * Two-step PJP flow. With the label "Select Via PJP" it loads today's journey plan into the
     * spinner and relabels the button "Next Step". With "Next Step" it saves the chosen entry.
     */
    void selectviaPJP() {
        Thread serverThread = new Thread(new Runnable() {
            public void run() {
                // A mock-location setting or low location accuracy stops the flow before any
                // fetch. Code 17 shows the text as a dialog.
                if (svUtils.isMockSettingsON(mCurrentActivity)) {
                    sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
                    return;
                } else if (!getNWGPSEnabled()) {
                    sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
                    return;
                }
                // The fix is read on every tap, so the coordinates saved in the "Next Step" branch
                // come from that tap.
                svGPSData lGPSData = new svGPSData();
                getGPSLocation(lGPSData);
                Button bt = (Button) findViewById(R.id.btn_select_pjp);
                if (bt.getText().toString().compareToIgnoreCase("Select Via PJP") == 0) {
                    SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    String code = null;
                    // The workbook name holds the month and year. The query keeps rows whose tsm
                    // equals the user's code and whose column for today is not "N". For example,
                    // code T1 on day 7 gives tsm=T1 AND d7<>"N". If no code is stored, "error" is
                    // used.
                    String book = "journeyplan_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
                    if (sharedPreferences != null) {
                        code = sharedPreferences.getString("code", "error");
                        String type = sharedPreferences.getString("type", "error");
                        String name = sharedPreferences.getString("name", "error");
                    }
                    String query = "tsm=" + code + " AND d" + svUtilities.getDay();
                    query += "<>\"N\"";
                    // The cache name holds the year, month, day and code, so each user gets one
                    // cache per day.
                    String cacheFile = "jcpn" + svUtilities.getYear() + svUtilities.getMonth() + svUtilities.getDay() + code;
                    int returnCode = svMobileServer.getDatafromServer(mMessenger, book, "data", query, gHeaderValues, gStringValues, cacheFile, false, "");
                    // For this server a return of 0 means no rows and 2 means failure. Any other
                    // value is treated as success.
                    if (returnCode == 0) {
                        sendhandlerMessage(1, "No Data Found.");
                        return;
                    } else if (returnCode == 2) {
                        sendhandlerMessage(1, "Unable to get PJP data.");
                        return;
                    }
                    List<String> lLocalList = new ArrayList<String>();
                    // The row count is the value count divided by the column count. Each entry is
                    // column 5, "--", column 4, "--", then the column at 7 + day. On day 7 that
                    // last column is index 14.
                    int iterations = gStringValues.size() / gHeaderValues.size();
                    int count = 0;
                    for (int index = 0; index < iterations; index++) {
                        lLocalList.add(gStringValues.get(count + 5) + "--" + gStringValues.get(count + 4) + "--" +
                                gStringValues.get(count + 7 + svUtilities.getDay()));
                        count = count + gHeaderValues.size();
                    }
                    // The entries are sorted as whole strings, so column 5 sets the order. They
                    // are then posted in that order, because case 5 appends to the adapter.
                    Collections.sort(lLocalList);
                    for (int index = 0; index < iterations; index++) {
                        sendhandlerMessage(5, lLocalList.get(index).toString());
                    }
                    // Case 6 switches the button label, so the next tap takes the "Next Step"
                    // branch.
                    sendhandlerMessage(6, "PJP extracted.");
                    sendhandlerMessage(1, "PJP extracted.");
                } else if (bt.getText().toString().compareToIgnoreCase("Next Step") == 0) {
                    Spinner spn = (Spinner) findViewById(R.id.spin_pjpvalues);
                    String pjpitem = spn.getSelectedItem().toString();
                    // A selected entry shorter than 3 characters is rejected. Entries built above
                    // always split into three parts on "--".
                    if (pjpitem.length() < 3) {
                        sendhandlerMessage(1, "Invalid PJP");
                        return;
                    }
                    String[] pjpvalue = pjpitem.split("--");
                    SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Part 1 (column 4) is saved as the outlet code and part 0 (column 5) as the
                    // name. "frompjp" marks how the outlet was chosen.
                    editor.putString("dooutletcode", pjpvalue[1]);
                    editor.putString("dooutletname", pjpvalue[0]);
                    editor.putString("frompjp", "PJP");
                    editor.putString("Latitude", "" + lGPSData.getLatitude());
                    editor.putString("Longitude", "" + lGPSData.getLongitude());
                    editor.putString("Accuracy", "" + lGPSData.getAccuracy());
                    // commit writes synchronously, so the values are stored before the next screen
                    // starts.
                    editor.commit();
                    showLastVisits(pjpvalue[1]);
                } else {
                    showLastVisits("");
                }
                return;
            }
        });
        serverThread.start();
    }

    /**
     * Saves the current fix and the address text shown on screen, then opens the outlet list as a
     * read-only searchable view and finishes this screen.
     */
    void showMarkStore(String outletCode) {
        if (svUtils.isMockSettingsON(mCurrentActivity)) {
            sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
            return;
        } else if (!getNWGPSEnabled()) {
            sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            return;
        }
        svGPSData lGPSData1 = new svGPSData();
        getGPSLocation(lGPSData1);
        int day = svUtilities.getDay();
        String monthofyear = svUtilities.getMonth();
        int yearofyear = svUtilities.getYear();
        TextView txt = (TextView) findViewById(R.id.txt_mark_address);
        String address = txt.getText().toString();
        SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Latitude", "" + lGPSData1.getLatitude());
        editor.putString("Longitude", "" + lGPSData1.getLongitude());
        editor.putString("Accuracy", "" + lGPSData1.getAccuracy());
        editor.putString("Address", address);
        // The code is read from the stored preferences, which commit does not change.
        String code = sharedPreferences.getString("code", "error");
        editor.commit();
        String type = sharedPreferences.getString("internaltype", "error");
        Intent nextScreen = new Intent(this, svTertiaryOutlets.class);
        nextScreen.putExtra("Book", svServerPaths.getTertiaryOutlets(mCurrentActivity));
        nextScreen.putExtra("Sheet", "ASM");
        // The query is built from the lowercased internal type followed by "id=" and the code. For
        // example, type ASM and code A12 give asmid=A12.
        nextScreen.putExtra("Query", type.toLowerCase() + "id=" + code);
        nextScreen.putExtra("Level", 1);
        nextScreen.putExtra("CustomLoader", true);
        nextScreen.putExtra("Columnvalues", "");
        nextScreen.putExtra("Selector", "");
        nextScreen.putExtra("Fixed", true);
        // The cache key holds the code, month and year, so the list is cached per user per month.
        nextScreen.putExtra("CacheFile", "allaoutlets" + code + monthofyear + yearofyear + ".bin");
        nextScreen.putExtra("ShowButton", false);
        nextScreen.putExtra("OnlyViewNoActions", true);
        nextScreen.putExtra("NoSelector", true);
        nextScreen.putExtra("ShowSearch", true);
        nextScreen.putExtra("HideCalender", true);
        nextScreen.putExtra("HideProfile", true);
        nextScreen.putExtra("HideGetData", true);
        nextScreen.putExtra("Title", "Outlet List");
        startActivity(nextScreen);
        finish();
    }

    /**
     * Opens the KAM visits screen and closes this one, so Back does not return here.
     */
    void showLastVisits(String outletCode) {
        Intent nextScreen = new Intent(this, svKAMVisits.class);
        startActivity(nextScreen);
        finish();
    }

    /**
     * Opens the training visit screen filtered to the given outlet code, and closes this one.
     */
    void showTrainingVisits(String outletcode) {
        Intent nextScreen = new Intent(this, svTrainingVisit.class);
        nextScreen.putExtra("Query", "outletcode=" + outletcode);
        startActivity(nextScreen);
        finish();
    }

    /**
     * Outlet-code flow keyed on the button label. "I Know the Outlet Code " (with its trailing
     * space, case ignored) triggers case 3, which shows the code rows and relabels the button.
     * "Get Outlet Details" runs the lookup. Any other label ends the flow after reading the fix.
     */
    void getoutletSelection() {
        Thread serverThread = new Thread(new Runnable() {
            public void run() {
                if (svUtils.isMockSettingsON(mCurrentActivity)) {
                    sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
                    return;
                } else if (!getNWGPSEnabled()) {
                    sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
                    return;
                }
                svGPSData lGPSData = new svGPSData();
                getGPSLocation(lGPSData);

                Button bt = (Button) findViewById(R.id.btn_select_Outlet);
                if (bt.getText().toString().compareToIgnoreCase("I Know the Outlet Code ") == 0) {
                    sendhandlerMessage(3, "");
                    return;
                }
                if (bt.getText().toString().compareToIgnoreCase("Get Outlet Details") != 0) {
                    return;
                }
                EditText et = (EditText) findViewById(R.id.txt_outletcode);
                String txtcode = et.getText().toString();
                // Codes shorter than 3 characters are refused before any request is made.
                if (txtcode.length() < 3) {
                    sendhandlerMessage(1, "Enter Outlet Code");
                    return;
                }
                String sheeturl = "https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full";
                svGoogleTokenServer lGoogleServer = new svGoogleTokenServer(mCurrentActivity, mMessenger);
                sendhandlerMessage(1, "Fetching data.. ");
                // Backslashes and double quotes are escaped and the code is quoted. For example,
                // AB"1 becomes outletcode="AB\"1". A digits-only code such as 12345 gives
                // outletcode=12345.
                String query = "outletcode=\"" + txtcode.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
                // Numeric outlet codes are matched without quotes
                if (txtcode.matches("[0-9]+")) {
                    query = "outletcode=" + txtcode;
                }

                // This server uses its own result codes: 1 is success, 2 is no match and anything
                // else is an error. These differ from svMobileServer's codes in selectviaPJP.
                int result = lGoogleServer.getDatafromServer(sheeturl, query, gHeaderValues, gStringValues, "", false);

                if (result != 1) {
                    if (result == 2) {
                        // No data found
                        sendhandlerMessage(1, "No Dealers Found");
                        return;
                    } else {
                        sendhandlerMessage(1, "Unable to get data.");
                        return;
                    }
                }
                //==== Extraction Successful===//
                SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Only the first row's first two columns are used, as code and name. Any further
                // matching rows are ignored.
                editor.putString("dooutletcode", gStringValues.get(0));
                editor.putString("dooutletname", gStringValues.get(1));
                editor.putString("Latitude", "" + lGPSData.getLatitude());
                editor.putString("Longitude", "" + lGPSData.getLongitude());
                editor.putString("Accuracy", "" + lGPSData.getAccuracy());
                editor.commit();
                SharedPreferences sharedPreferences1 = mCurrentActivity.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                // Department 2 goes to training visits for the outlet, and every other department
                // goes to KAM visits.
                int department = sharedPreferences1.getInt("department", 0);
                if (department == 2) {
                    showTrainingVisits(gStringValues.get(0));
                } else {
                    showLastVisits(gStringValues.get(0));
                }
            }
        });
        serverThread.start();
    }

    /**
     * Must run before the Messenger is built in onCreate, because the Messenger wraps
     * gMessageHandler. The no-argument Handler binds to the looper of the thread that creates it,
     * here the main thread, so the UI updates below run there. Messages are dispatched on arg1 and
     * carry their text under the "message" key.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            public void handleMessage(Message message) {
                TextView tv;
                Spinner sp;
                Button bt;
                Bundle data = message.getData();
                switch (message.arg1) {
                    case 1:
                        String statusText = data.getString("message");
                        sendStatusMessage(statusText);
                        break;
                    case 2:
                    // Codes 2 and 17 both show a dialog. Any exception raised while showing it is
                    // swallowed.
                    case 17:
                        try {
                            statusText = data.getString("message");
                            svUtils.dialogBoxNormal(mCurrentActivity, statusText);
                        } catch (Exception e) {
                        }
                        break;
                    case 5:
                        String spinnerItem = data.getString("message");
                        sp = (Spinner) findViewById(R.id.spin_pjpvalues);
                        // Assumes the spinner still has the String adapter set in onCreate. add
                        // appends the entry at the end of the list.
                        ArrayAdapter adp = (ArrayAdapter<String>) sp.getAdapter();
                        adp.add(spinnerItem);
                        break;
                    case 6:
                        Button bt2 = (Button) findViewById(R.id.btn_select_pjp);
                        bt2.setText("Next Step");
                        break;
                    case 4:
                        // Relabels the outlet button, puts the message text in the outlet name
                        // field and opens svMarkStore. Unlike the other navigation paths, this
                        // screen is not finished.
                        bt = (Button) findViewById(R.id.btn_select_Outlet);
                        bt.setText("Next Step");
                        tv = (TextView) findViewById(R.id.txt_outletname);
                        String statusText1 = data.getString("message");
                        tv.setText(statusText1);
                        Intent nextScreen = new Intent(mCurrentActivity, svMarkStore.class);
                        nextScreen.putExtra("Outlet", "");
                        mCurrentActivity.startActivity(nextScreen);
                        break;
                    case 3:
                        // Reveals the outlet code and name rows. The new label makes the next tap
                        // run the lookup in getoutletSelection.
                        bt = (Button) findViewById(R.id.btn_select_Outlet);
                        bt.setText("Get Outlet Details");
                        TableRow trv1 = (TableRow) findViewById(R.id.textViewOutletCode);
                        trv1.setVisibility(View.VISIBLE);
                        trv1 = (TableRow) findViewById(R.id.textViewOutletName1);
                        trv1.setVisibility(View.VISIBLE);
                        break;

                    case 7:
                        // Hides the PJP and dealer-list buttons, the same as the department 2
                        // setup in onCreate.
                        bt = (Button) findViewById(R.id.btn_select_pjp);//pjp
                        bt.setVisibility(View.GONE);
                        bt = (Button) findViewById(R.id.btn_select_dist);
                        bt.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the Messenger created in onCreate once the activity is destroyed.
        mMessenger = null;
    }
}

/*
 * Refreshes cached sales and attendance data, then opens the main tabbed screen. onCreate compares
 * the current Firebase token with the key stored for the user's code and today's date; it
 * registers a changed token first, and in both cases it goes on to load sales data on a worker
 * thread. The steps are chained through gMessageHandler: sales data is written to preferences and
 * sends code 2, which ticks a box and starts the attendance load. The attendance load sends code
 * 3, which ticks another box and calls showNext. gHeaderValues and gValues are shared by both
 * loads, which is safe only because attendance starts after sales has finished.
 */
package com.lordalix.hlife.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.CheckBox;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lordalix.hlife.R;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svHelpers.svDataHelperSalesMain;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svRefreshData extends svUITemplateBlank {

    /**
     * The worker threads and listeners use this reference as their Context.
     */
    svRefreshData gRefreshData;
    List<String> gHeaderValues = new ArrayList<String>();
    List<String> gValues = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gRefreshData = this;
        setContentView(R.layout.sv_layout_refreshdata);

        SharedPreferences lPreference = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        // The stored key name joins "fcmkey", the user's code and today's date, so a new day or a
        // new user never matches and the token is registered again.
        final String lFCMKey = lPreference.getString("fcmkey" + lPreference.getString("code", "0") + svUtilities.getCompleteDate(), "");
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    String token = task.getResult();

                    token = task.getResult();
                    if (token.compareTo(lFCMKey) == 0) {
                        // token unchanged: load only sales data
                        new Thread(new Runnable() {
                            public void run() {
                                loadSalesDataFromServer("saledataallp", "Sales");
                            }
                        }).start();
                    } else {
                        // When the token differs, it is saved first, and the same sales load runs
                        // after the save.
                        saveFCMDataFromServer(token);
                    }
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle lParent) {
        super.onSaveInstanceState(lParent);
    }

    protected void loadSalesDataFromServer(String pFileName, final String pTotalPath) {
        SharedPreferences lPreference = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String lCode = lPreference.getString("code", "0");
        String lType = lPreference.getString("type", "0");
        String lName = lPreference.getString("name", "0");
        String lOutlet = lPreference.getString("outletcode", "0");
        svGoogleTokenServer lMainDataServer = new svGoogleTokenServer(gRefreshData, mMessenger);
        String lPath = svServerPaths.APP_SALESREPORTDHEET_PANINDIA;
        int lLevel = svDataHelperSalesMain.getSalesHeirarchyLevel(lType);
        int lTabled = svDataHelperSalesMain.getSalesSheetLevel(lLevel);
        String lQuery = svDataHelperSalesMain.getSalesHeirarchyQuery(lLevel, lCode, "", gRefreshData);

        // The sheet number in the path is swapped for the one that matches the user's hierarchy
        // level, so level-based data comes from a different worksheet of the same spreadsheet.
        lPath = lPath.replace("1/private/full", lTabled + "/private/full");

        // The cache name joins the base name, the type, the code and the date, for example
        // "saledataallp" + "ASM" + "42" + the date.
        pFileName = pFileName + lType + lCode + svUtilities.getCompleteDate();
        gHeaderValues.clear();
        gValues.clear();
        int lResult = lMainDataServer.getDatafromServer(lPath, lQuery.replace("\"", ""), gHeaderValues, gValues, pFileName, false);
        // Result 1 stores the values and 2 stores blanks; 0 shows an error and then stores blanks.
        // Any other result only shows a dialog and sends no code 2, so the refresh chain stops
        // there.
        if (lResult == 1) {
            loadSalesData(true);
        } else if (lResult == 2) {
            loadSalesData(false);
        } else if (lResult == 0) {
            sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
            loadSalesData(false);
        } else {
            sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
        }
    }


    protected void saveFCMDataFromServer(final String pFCMKey) {
        final ProgressDialog progressDialog = new ProgressDialog(gRefreshData);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Syncing Data");
        progressDialog.show();

        new Thread(new Runnable() {
            public void run() {
                svMobileServer.saveGCMRegistrationID(gRefreshData, pFCMKey);
                progressDialog.dismiss();
                loadSalesDataFromServer("saledataallp", "Sales");
            }
        }).start();
    }

    void loadSalesData(boolean pSuccess) {
        SharedPreferences lPrefrence = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        SharedPreferences.Editor lEditor = lPrefrence.edit();
        if (pSuccess) {
            // One key is written per fetched value, so slots at or beyond gValues.size() keep
            // whatever they held before.
            for (int lCtr = 0; lCtr < gValues.size(); lCtr++) {
                lEditor.putString("vsalesdatat" + lCtr, gValues.get(lCtr));
            }
        } else {
            // A failure blanks a fixed 150 slots, "vsalesdatat0" to "vsalesdatat149".
            for (int lCtr = 0; lCtr < 150; lCtr++) {
                lEditor.putString("vsalesdatat" + lCtr, "");
            }
        }
        lEditor.commit();
        // Code 2 hands control to the handler, which starts the attendance load on the UI thread.
        sendhandlerMessage(2, "Next");
    }

    void loadAttendanceData() {
        final ProgressDialog progressDialog = new ProgressDialog(gRefreshData);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading Attedance Data");
        progressDialog.show();

        new Thread(new Runnable() {
            public void run() {
                SharedPreferences lPreference = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                String lCode = lPreference.getString("code", "0");
                String lType = lPreference.getString("type", "0");
                String lName = lPreference.getString("name", "0");
                String lOutlet = lPreference.getString("outletcode", "0");
                svGoogleTokenServer lMainDataServer = new svGoogleTokenServer(gRefreshData, mMessenger);
                String lServerPath = lPreference.getString("attendanceboth", "0");
                // The user's day codes of the payout period (columns from G of the all-payout row, as
                // geotagged.svMarkSingle reads them) become "vallattendance1".."31"; none gives "".
                List<String> lPayHeader = new ArrayList<String>(), lPayDays = new ArrayList<String>();
                // The payout row is looked up by the user's code in column A, and the result 1
                // marks a successful lookup.
                int lPaid = lMainDataServer.getDatafromServerQ(svServerPaths.ALL_PAYOUT_URL, "Select * where A=" + lCode, lPayHeader, lPayDays, "data");
                SharedPreferences.Editor lPayEditor = lPreference.edit();
                for (int lDay = 1; lDay <= 31; lDay++)
                    lPayEditor.putString("vallattendance" + lDay, lPaid == 1 && lDay + 5 < lPayDays.size() ? lPayDays.get(lDay + 5) : "");
                lPayEditor.commit();
                int lMonth = svUtilities.getMonthNo();
                String lQuery = "code=" + lCode;
                // The month number picks the worksheet, so month 3 turns "1/private/full" into
                // "3/private/full".
                lServerPath = lServerPath.replace("1/private/full", lMonth + "/private/full");
                svUtilities.getCompleteDate();
                gHeaderValues.clear();
                gValues.clear();
                int lResult = lMainDataServer.getDatafromServer(lServerPath, lQuery, gHeaderValues, gValues, "", false);
                if (lResult == 1) {
                    progressDialog.dismiss();
                    loadAttendeData(true);
                } else if (lResult == 2) {
                    progressDialog.dismiss();
                    loadAttendeData(false);
                } else if (lResult == 0) {
                    progressDialog.dismiss();
                    loadAttendeData(false);
                } else {
                    sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
                    progressDialog.dismiss();
                }
            }
        }).start();
    }

    void loadAttendeData(boolean pSuccess) {
        SharedPreferences lPreference = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        SharedPreferences.Editor lEditor = lPreference.edit();
        // With fewer than 10 values nothing is written, but code 3 is still sent so the refresh
        // still moves on.
        if (gValues.size() < 10) {
            sendhandlerMessage(3, "Next");
            return;
        }
        int lDays = svUtilities.getDaysInMonth();
        if (pSuccess) {
            for (int lCtr = 0; lCtr < lDays; lCtr++) {
                // Day n is read from gValues index n + 1; the first two values of the row are
                // skipped.
                lEditor.putString("vattbothdata" + (lCtr + 1), gValues.get(lCtr + 2));
            }
        } else {
            for (int lCtr = 0; lCtr < lDays; lCtr++) {
                // When the attendance fetch fails, each day of the current month gets the same
                // fixed default string.
                lEditor.putString("vattbothdata" + (lCtr + 1), "30,0,30,0,30,0");
            }
        }
        lEditor.commit();
        sendhandlerMessage(3, "Next");
    }

    public void showNext() {
        SharedPreferences lPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String lVDate = lPreferences.getString("offlinevisitdata", "");
        // The main screen opens only when no offline visit data is stored; otherwise the activity
        // stays open.
        if (lVDate.length() == 0) {
            Intent lIntent = new Intent(gRefreshData, svMainTabbedActivty.class);
            startActivity(lIntent);
            finish();
        }
    }

    private void createMessageHandler() {
        // The handler is created in onCreate, so handleMessage runs on the UI thread even when a
        // worker thread sends the message. That is what allows the findViewById and dialog calls
        // below.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CheckBox lCheck;
                Bundle lData = msg.getData();
                switch (msg.arg1) {
                    // Code 2 marks the end of the sales step and starts the attendance step.
                    case 2:
                        lCheck = (CheckBox) findViewById(R.id.chk_contractor);
                        lCheck.setChecked(true);
                        loadAttendanceData();
                        break;
                    // Code 3 marks the end of the attendance step and is the only path to
                    // showNext.
                    case 3:
                        lCheck = (CheckBox) findViewById(R.id.chk_dealer);
                        lCheck.setChecked(true);
                        showNext();
                        break;
                    // Codes 5, 4 and 6 only tick their boxes and start no further step.
                    case 5:
                        lCheck = (CheckBox) findViewById(R.id.chk_engineer);
                        lCheck.setChecked(true);
                        break;
                    case 4:
                        lCheck = (CheckBox) findViewById(R.id.chk_retailer);
                        lCheck.setChecked(true);
                        break;
                    case 6:
                        lCheck = (CheckBox) findViewById(R.id.chk_analytics);
                        lCheck.setChecked(true);
                        break;
                    // The dialog text comes from the "message" entry of the message's data bundle.
                    case eDialogBoxMessage:
                        svUtils.dialogBoxNormal(gRefreshData, lData.getString("message"));
                        break;
                }
            }
        };
    }

    protected void startLoadingAnalytics() {
        final ProgressDialog progressDialog = new ProgressDialog(gRefreshData);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading Analyticss..");
        progressDialog.show();

        new Thread(new Runnable() {
            public void run() {
            }
        }).start();
    }

    /**
     * Back closes this screen directly, without going through the refresh chain.
     */
    public void onBackPressed() {
        finish();
    }
}

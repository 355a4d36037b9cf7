/*
 * Shows and edits a four-row grid of brand data for one outlet: rows 0 and 3 hold five checkboxes
 * each, rows 1 and 2 hold five numeric text fields each. onCreate checks GPS, posts message 2 to
 * build the grid, then LoadBrands fetches the outlet's saved row on a worker thread into
 * gStringValues, and message 4 copies its comma-joined fifth field back into the cells.
 * updateStoreData reads the cells into the same comma format and sends it with the user code,
 * outlet code, date and time. Worker threads report through sendhandlerMessage with integer codes
 * that the main-thread handler turns into status text, button states, dialogs or grid changes, and
 * bIsAdding stops a second submission while one is running.
 */
package com.lordalix.hlife.svDealerOrders;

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
import com.lordalix.hlife.stock.svCaptureStockHPC;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.svLocation.svLocationActivity;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svStoreTaskVM extends svLocationActivity {
    String gAutoOutlet;
    String gTotal;

    Messenger mMessenger;
    boolean bIsAdding, bValidating;
    svStoreTaskVM mMarkActivity;
    protected svTable mStockViewTable;

    /**
     * Filled by getDatafromServer in LoadBrands with the outlet's stored row; message 4 reads its
     * fifth field, the saved params string.
     */
    List<String> gStringValues = new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<String>();
    List<String> gQuantityList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_outletvm);
        createMessageHandler();
        bValidating = false;
        bIsAdding = false;
        mMessenger = new Messenger(gMessageHandler);
        // Kept so the anonymous Runnables and the handler can pass the activity as a Context.
        mMarkActivity = this;
        mLastClickTime = 0;

        // The table must exist before message 2 runs, because that handler case adds its rows to
        // it.
        mStockViewTable = new svTable(mMarkActivity, 100, R.id.layout_stock_table);
        if (!getGPSEnabled()) {
            sendhandlerMessage(7, "ShowGPSAlert");
            sendStatusMessage("Please switch on your GPS n Try Again");
        } else {
            if (!getNWGPSEnabled()) {
                sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            }
            // Location updates start only when GPS is on; otherwise the user sees only the status
            // text asking them to turn it on.
            startLocationUpdates();
        }

        // Message 2 is queued before LoadBrands starts its thread, so the handler builds the grid
        // before any message 4 from the fetch can try to fill it.
        sendhandlerMessage(2, "");
        LoadBrands();
    }

    /**
     * Runs the fetch on a new thread and turns its status into UI codes: 1 means a row was found
     * (message 4 fills the grid and enables Next and Update); 2 means no row (message 3 disables
     * Next and enables Update); 0 or any other value enables Retry through message 5.
     */
    void LoadBrands() {
        Thread thread2 = new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                // If no outlet has been chosen, the stored default is used, so the query becomes
                // "outletcode=error".
                String outletcode = sharedPref != null ? sharedPref.getString("dooutletcode", "error") : null;

                svGoogleTokenServer googleTokenServer = new svGoogleTokenServer(mMarkActivity, mMessenger);
                sendhandlerMessage(1, "Fetching data.. ");
                String query = "outletcode=" + outletcode;
                int Status = googleTokenServer.getDatafromServer(svServerPaths.getStoreTaskLURL(mMarkActivity), query, gHeaderValues, gStringValues, "", false);
                if (Status == 1) {
                    sendhandlerMessage(1, "Data Received ");
                    sendhandlerMessage(4, "");
                } else {
                    if (Status == 2) {
                        sendhandlerMessage(1, "No Data Found.");
                        sendhandlerMessage(3, "");
                    } else if (Status == 0) {
                        sendhandlerMessage(1, "Could Not Connect.");
                        sendhandlerMessage(5, "");
                    } else {
                        sendhandlerMessage(1, "Unable to Fetch Data.");
                        sendhandlerMessage(5, "");
                    }
                }
            }
        });
        thread2.start();

    }

    /**
     * Applies the same gates as updateStoreData: GPS must be on, location must be in high-accuracy
     * mode, no submission may be running, the fix must have non-zero accuracy and mock locations
     * must be off.
     */
    public void AddStorelStoreVisit() {
        if (!getGPSEnabled()) {
            svUtilities.sendSMS(mMarkActivity, "Head office", "Please switch on your GPS.");
            return;
        }
        if (!getNWGPSEnabled()) {
            sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            return;
        }

        if (bIsAdding)
            return;
        Thread thread2 = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    svGPSData gpsData = new svGPSData();
                    getGPSLocation(gpsData);
                    // A fix whose accuracy is zero is treated as no fix; returning here leaves
                    // bIsAdding false because it is set only after both checks pass.
                    if (gpsData.getAccuracy() == 0) {
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        return;
                    } else if (svUtils.isMockSettingsON(mMarkActivity)) {
                        sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
                        return;
                    }
                    bIsAdding = true;

                    svUtils.getIMEIofDevice(mMarkActivity);
                    SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    String uin = null, type = null;

                    if (sharedPref != null) {
                        uin = sharedPref.getString("code", "error");
                        sharedPref.getString("name", "error");
                        sharedPref.getString("apm", "error");
                        type = sharedPref.getString("type", "error");
                    }
                    // "error" is the default returned when the key is missing, so the user is sent
                    // back to log in again.
                    if (uin.compareToIgnoreCase("error") == 0) {
                        sendhandlerMessage(3, "Please logout and login again.Your system needs some updated values.");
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

                sendhandlerMessage(6, "");
            }
        });
        thread2.start();
    }

    /**
     * Handles the three buttons on this screen, dispatching on the clicked view's id.
     */
    public void OnMarkStoreOptions(View view) {
        int viewID = view.getId();
        super.onAttachedToWindow();
        // ignore clicks repeated within one second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // While a worker thread is submitting, every button click is dropped.
        if (bIsAdding)
            return;

        switch (viewID) {
            case R.id.btn_update:
                updateStoreData();
                break;
            case R.id.btn_retry:
                LoadBrands();
                break;
            case R.id.btn_next:
                DealerFinal();
                break;
        }
    }

    /**
     * Department 2 opens stock capture; any other value, including the default 0 when the key is
     * missing, opens the outlet list screen with the listed extras. The query extra evaluates to
     * "tl=".
     */
    public void DealerFinal() {
        SharedPreferences sharedPref = mMarkActivity.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        final int dept = sharedPref.getInt("department", 0);
        if (dept == 2) {
            startActivity(new Intent(this, svCaptureStockHPC.class));
        } else {
            Intent depOrderIntent = new Intent(this, svVisibilityVM.class);
            depOrderIntent.putExtra("Book", "outletmaster");
            depOrderIntent.putExtra("Sheet", "data");
            depOrderIntent.putExtra("Query", "TL".toLowerCase() + "=");
            depOrderIntent.putExtra("Columnvalues", "");
            depOrderIntent.putExtra("Selector", "Name ");
            depOrderIntent.putExtra("Title", "Outlet List");
            startActivity(depOrderIntent);
        }
    }

    /**
     * Sends the grid to the server on a worker thread after the same GPS, accuracy and
     * mock-location checks as AddStorelStoreVisit. The cell views are read on that worker thread,
     * so the grid must already have been built by message 2.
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

        if (bIsAdding)
            return;
        Thread thread2 = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    svGPSData gpsData = new svGPSData();
                    getGPSLocation(gpsData);
                    if (gpsData.getAccuracy() == 0) {
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        return;
                    } else if (svUtils.isMockSettingsON(mMarkActivity)) {
                        sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
                        return;
                    }
                    // Set only after the checks pass; each return below clears it first so the
                    // buttons respond again.
                    bIsAdding = true;
                    String params = "";
                    String[] labelArray = new String[]{"Brand Avaialble", "Potential - AC Vol", "Potential - REF Vol", "Brand Has Promoter"};

                    // table cells have ids starting at 102, seven ids per row
                    int startid = 102;
                    for (int i = 0; i < 4; i++) {
                        if (i == 0 || i == 3) {
                            for (int j = 0; j < 5; j++) {
                                CheckBox childCheckBox = findViewById(startid + j);
                                // Each value gets a leading comma, so four rows of five give 20
                                // values; for example, a first row with only the first box ticked
                                // adds ",1,0,0,0,0".
                                params += "," + (childCheckBox.isChecked() ? "1" : "0");
                            }
                        } else {
                            for (int j = 0; j < 5; j++) {
                                EditText childEditText = findViewById(startid + j);
                                // The text is taken as typed, so a comma inside a field would
                                // shift every later value when message 4 splits the string.
                                params += "," + childEditText.getText().toString();
                            }
                        }
                        startid += 5;
                        startid += 2;
                    }
                    SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    String uin = null, outletCode = null;
                    if (sharedPref != null) {
                        outletCode = sharedPref.getString("dooutletcode", "error");
                        uin = sharedPref.getString("code", "error");
                    }
                    if (uin.compareToIgnoreCase("error") == 0) {
                        sendhandlerMessage(3, "Please logout and login again.Your system needs some updated values.");
                        bIsAdding = false;
                        return;
                    }

                    // Uses the same URL and outletcode query as LoadBrands, so the stored row that
                    // a later load reads back is keyed by the same outlet code.
                    svGoogleTokenServer googleTokenServer = new svGoogleTokenServer(mMarkActivity, mMessenger);
                    List<String> columnNames = new ArrayList<>();
                    List<String> columnValues = new ArrayList<>();
                    List<List<String>> outletDetailList = new ArrayList<>();

                    columnNames.add("uin");
                    columnNames.add("outletcode");
                    columnNames.add("date");
                    columnNames.add("time");
                    columnNames.add("params");
                    columnNames.add("modifiedtime");

                    columnValues.add(uin);
                    columnValues.add(outletCode);
                    columnValues.add(svUtilities.getCompleteDate());
                    columnValues.add(svUtilities.getFormattedTime());
                    columnValues.add(params);
                    // The modifiedtime column is always sent as "0".
                    columnValues.add("0");
                    String query = "outletcode=" + outletCode;
                    String appScriptPath = svServerPaths.getStoreTaskLURL(mMarkActivity);

                    int status = googleTokenServer.updateInsertDataOnServer(appScriptPath, query, columnNames, columnValues, outletDetailList);
                    // Any status other than 1 shows a failure message and returns, so the code
                    // after the catch block is not reached and the Update button stays as it was.
                    if (status == 1) {
                        bIsAdding = false;
                    } else {
                        sendhandlerMessage(1, "Unable to update.");
                        bIsAdding = false;
                        return;
                    }
                    bIsAdding = false;
                    sendhandlerMessage(1, "Data Updated.");
                    // On success message 6 enables Next and disables Update; the statement after
                    // the catch block posts it once more.
                    sendhandlerMessage(6, "");
                } catch (Exception e) {
                    sendhandlerMessage(1, "Unable to mark location." + e.getMessage());
                    bIsAdding = false;
                }
                // Reached after success or an exception, but not after the early returns inside
                // the try block.
                sendhandlerMessage(6, "");
            }
        });
        thread2.start();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Each instance has its own handler, so background threads post to the instance that
     * started them.
     */
    private Handler gMessageHandler;

    /**
     * Must run before any sendhandlerMessage call; onCreate calls it first. The Handler is created
     * on the main thread, so handleMessage runs there and may touch views.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                String message = data.getString("message");
                int messageType = msg.arg1;
                switch (messageType) {
                    case 1:
                        sendStatusMessage(message);
                        break;

                    // Builds the four rows once: a label, then five checkboxes for rows 0 and 3 or
                    // five numeric fields starting at "0" for rows 1 and 2. The fetch and update
                    // code find these cells by id starting at 102, seven ids per row.
                    case 2:
                        String[] labelArray = new String[]{"Brand\nAvaialble", "Potential\n AC Vol", "Potential\n REF Vol", "Brand Has\n Promoter"};
                        int nRows = 4;
                        for (int i = 0; i < nRows; i++) {
                            mStockViewTable.createRow();
                            mStockViewTable.addView(labelArray[i], Color.BLACK);
                            if (i == 0 || i == 3) {
                                for (int j = 0; j < 5; j++) {
                                    mStockViewTable.addCheckBox("", Color.BLACK);
                                }
                            } else {
                                for (int j = 0; j < 5; j++) {
                                    mStockViewTable.addEditViewN("0", Color.BLACK);
                                }
                            }
                            mStockViewTable.addRow();
                        }
                        break;

                    case 17:
                        int errortype = 3;
                        // Shows the message text in a dialog with type 3, used for
                        // location-accuracy and mock-location warnings.
                        svUtils.dialogBox(mMarkActivity, data.getString("message"), errortype);
                        break;

                    // No saved row: Next is disabled until the user saves one with Update.
                    case 3:
                        Button nextButton = findViewById(R.id.btn_next);
                        nextButton.setEnabled(false);
                        Button updateButton = findViewById(R.id.btn_update);
                        updateButton.setEnabled(true);
                        break;

                    // Needs gStringValues to hold at least five fields, and the fifth must split
                    // into at least 21 parts: an empty part, then 20 values.
                    case 4:
                        int startid = 102;

                        Button nextButton1 = findViewById(R.id.btn_next);
                        nextButton1.setEnabled(true);
                        Button updateButton1 = findViewById(R.id.btn_update);
                        updateButton1.setEnabled(true);
                        labelArray = new String[]{"Brand \nAvaialble", "Potential \n AC Vol", "Potential \nREF Vol", "Brand Has\n Promoter"};

                        // saved params start with a comma, so the first value is at index 1
                        int k = 1;
                        String measures[] = gStringValues.get(4).split(",");
                        for (int i = 0; i < 4; i++) {
                            for (int j = 0; j < 5; j++) {
                                // Walks the cells in the same row and id order as updateStoreData,
                                // so value k goes back to the cell it came from; for
                                // ",1,0,0,0,0,5,..." k=1 ticks the first box of row 0 and k=6 puts
                                // "5" in the first field of row 1.
                                if (i == 0 || i == 3) {
                                    CheckBox childCheckBox = findViewById(startid + j);
                                    // Only an exact "1" (case ignored) ticks the box; any other
                                    // text clears it.
                                    if (measures[k].compareToIgnoreCase("1") == 0)
                                        childCheckBox.setChecked(true);
                                    else
                                        childCheckBox.setChecked(false);
                                } else {
                                    EditText childEditText = findViewById(startid + j);
                                    childEditText.setText(measures[k]);
                                }
                                k++;
                            }
                            startid += 5;
                            startid += 2;
                        }
                        break;

                    // After a submission attempt, Next is enabled and Update is disabled.
                    case 6:
                        Button nextbtn = findViewById(R.id.btn_next);
                        nextbtn.setEnabled(true);
                        Button updatebtn = findViewById(R.id.btn_update);
                        updatebtn.setEnabled(false);
                        break;

                    // Fetch failed or could not connect: Retry is enabled so LoadBrands can run
                    // again.
                    case 5:
                        Button retrybtn = findViewById(R.id.btn_retry);
                        retrybtn.setEnabled(true);
                        break;
                }
            }

        };
    }

    void sendMessage(final String Message, final String type) {
        Thread thread3 = new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });
        thread3.start();
    }

    /**
     * Can be called from worker threads: the text goes into the bundle under "message", the code
     * goes into arg1, and the handler processes both on the main thread in the order they were
     * posted.
     */
    @Override
    public void sendhandlerMessage(int i, String message) {
        Message msg = new Message();
        Bundle resBundle = new Bundle();
        resBundle.putString("message", message);
        msg.setData(resBundle);
        msg.arg1 = i;
        gMessageHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity's reference to the messenger handed to the server helpers.
        mMessenger = null;
    }

    @Override
    public void sendStatusMessage(String status) {
        EditText editText = findViewById(R.id.txtMessageStatus);
        editText.setText(status);
    }
}

/*
 * Stock entry screen. It checks the location settings, starts location updates, and loads a model
 * list on a background thread through getDatafromServer into gHeaderValues and gStringValues.
 * Worker threads never change views directly: they post coded messages through sendhandlerMessage
 * to the handler from createMessageHandler, which shows status text, toggles the buttons and, for
 * code 4, builds one table row per model with an editable quantity. Pressing next or update runs
 * updateStoreData, which reads each row's model and quantity back by view id, saves them as text
 * under "fixedmodels" and opens svMarkStoreFinal. bIsAdding stops a second worker from starting
 * while one is busy.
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
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.svLocation.svLocationActivity;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svDealerstock extends svLocationActivity {

    /**
     * Built in createMessageHandler on the thread running onCreate, so its handleMessage runs
     * there; every worker-thread view change is routed through it.
     */
    private Handler gMessageHandler;
    /**
     * Flat list of cell values from the server. The cell for row r, column c sits at r *
     * gHeaderValues.size() + c.
     */
    List<String> gStringValues = new ArrayList();
    /**
     * Column headers from the server; only their count is used, as the stride through
     * gStringValues.
     */
    List<String> gHeaderValues = new ArrayList();
    List<String> gQuantityList = new ArrayList();
    svDealerstock mMarkActivity;
    Messenger mMessenger;
    boolean bValidating;
    /**
     * Set true by a worker only after its GPS and mock checks pass, and cleared on success or a
     * caught exception; while it is true, clicks and new workers return at once.
     */
    boolean bIsAdding;
    String gAutoOutlet;
    String gTotal;
    /**
     * Built with base id 100, the same base that updateStoreData starts its view-id walk from.
     */
    protected svTable mStockViewTable;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.sv_layout_outletvm);
        // Must come before the Messenger is built and before any sendhandlerMessage call below,
        // because both use gMessageHandler.
        createMessageHandler();
        bValidating = false;
        bIsAdding = false;
        mMessenger = new Messenger(gMessageHandler);
        mMarkActivity = this;
        mLastClickTime = 0;
        mStockViewTable = new svTable(mMarkActivity, 100, R.id.layout_stock_table);

        if (!getGPSEnabled()) {
            sendhandlerMessage(7, "ShowGPSAlert");
            sendStatusMessage("Please switch on your GPS n Try Again");
        }
        else if(!getNWGPSEnabled())
        {
            // Code 17 makes the handler open a dialog with this text.
            sendhandlerMessage(17,"Your Location settings are not set to highest accuracy." +
                    "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
        }
        // Updates start even when a setting check failed above, so that a later getGPSLocation
        // call can get a fix once the user changes the settings.
        startLocationUpdates();

        TableRow row = ((TableRow)findViewById(R.id.tableRowHeader));
        row.setVisibility(View.GONE);
        TextView title = ((TextView)findViewById(R.id.textViewOutletSelection));
        title.setText("Stock Entry");
        sendhandlerMessage(2,"");
        LoadBrands();

    }

    /**
     * The network call blocks, so it runs on its own thread and reports back only by handler
     * codes. Result 1 sends code 4 to build the table and enable next. Result 2 sends code 3,
     * which disables next and enables update. Result 0 or any other value sends code 5 to enable
     * retry. Retry runs this method again.
     */
    void LoadBrands() {
        new Thread(new Runnable() {
            public void run() {
                String outletCode = "";
                SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                if (prefs != null) {
                    outletCode = prefs.getString("dooutletcode", "error");
                }
                svGoogleTokenServer _client = new svGoogleTokenServer(mMarkActivity, mMessenger);
                sendhandlerMessage(1, "Fetching data.. ");
                int iresult = _client.getDatafromServer("https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full", "", gHeaderValues, gStringValues, "", false);
                switch (iresult) {
                    case 1://success

                        sendhandlerMessage(1, "Data Received ");
                        sendhandlerMessage(4, "");
                        break;
                    case 0://error

                        sendhandlerMessage(1, "Could Not Connect.");
                        sendhandlerMessage(5, "");
                        break;
                    case 2: //no data

                        sendhandlerMessage(1, "No Data Found.");
                        sendhandlerMessage(3, "");
                        break;
                    default:
                        sendhandlerMessage(1, "Unable to Fetch Data.");
                        sendhandlerMessage(5, "");


                }
                return;
            }
        }).start();
    }

    /**
     * Runs the same GPS, high-accuracy and mock-location checks as updateStoreData, then reads the
     * user's identity from shared preferences on a worker thread.
     */
    public void AddStorelStoreVisit() {
        if (!getGPSEnabled()) {
            svUtilities.sendSMS(mMarkActivity, "Head office", "Please switch on your GPS.");
            return;
        }
        if(!getNWGPSEnabled())
        {
            sendhandlerMessage(17,"Your Location settings are not set to highest accuracy." +
                    "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            return;
        }

        if (bIsAdding)
            return;
        new Thread(new Runnable() {
            public void run() {
                try {
                    svGPSData gps = new svGPSData();
                    getGPSLocation(gps);
                    // An accuracy of exactly 0.0 is taken to mean no fix. Returning here leaves
                    // bIsAdding false, because it is only set after these checks.
                    if (gps.getAccuracy() == 0.0) {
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
                    String Code = "";
                    String Name = "";
                    String AM = "";
                    SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    if (prefs != null) {
                        Code = prefs.getString("code", "error");
                        Name = prefs.getString("name", "error");
                        AM = prefs.getString("apm", "error");
                        AM = prefs.getString("type", "error");

                    }
                    // "error" is the default passed to getString, so a match means no code was
                    // ever stored under "code".
                    if (Code.compareToIgnoreCase("error") == 0)
                    {
                        sendhandlerMessage(3,"Please logout and login again.Your system needs some updated values.");

                        bIsAdding = false;
                        return;
                    }

                    String CDateTime = svUtilities.getCompleteDateTime();

                    if (AM.compareToIgnoreCase("zsm") == 0) {

                    } else if (AM.compareToIgnoreCase("rsm") == 0) {


                    } else {


                    }
                    bIsAdding = false;
                }
                catch (Exception e) {
                    sendhandlerMessage(1, "Unable to mark location." + e.getMessage());
                    bIsAdding = false;

                }
                // Code 6 re-enables next and disables update after both success and a caught
                // exception; the early returns above skip it.
                sendhandlerMessage(6, "");
                return;
            }
        }).start();
    }

    /**
     * Clicks within 1000 ms of the last accepted click are ignored. For example, with a click at
     * 5000 ms, a click at 5600 is dropped and one at 6100 is handled. The timestamp is updated
     * before the bIsAdding check, so a click made while busy still restarts the window.
     */
    public void OnMarkStoreOptions(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (bIsAdding)
            return;

        // Next and update do the same save; retry fetches the list again.
        switch (id) {
            case R.id.btn_next: {
                updateStoreData();
            }
            break;

            case R.id.btn_retry: {

                LoadBrands();
            }
            break;
            case R.id.btn_update: {

                updateStoreData();
            }
            break;
        }
        ;
    }
    /**
     * Opens svMarkStoreFinal with extras naming the book, sheet, selector and title. The query
     * extra is "tl=", built by lowercasing "TL".
     */
    public void DealerFinal(){
        Intent intent =new Intent(this,svMarkStoreFinal.class);
        intent.putExtra("Book","outletmaster" );
        intent.putExtra("Sheet","data" );
        String query = "TL".toLowerCase() + "=";
        intent.putExtra("Query", query);
        intent.putExtra("Columnvalues", "");
        intent.putExtra("Selector", "Name ");
        intent.putExtra("Title", "Outlet List");

        startActivity(intent);
    }

    /**
     * Worker that collects the entered quantities, once the same GPS, accuracy and mock checks as
     * AddStorelStoreVisit pass.
     */
    public void updateStoreData() {
        if (!getGPSEnabled()) {
            svUtilities.sendSMS(mMarkActivity, "Head office", "Please switch on your GPS.");
            return;
        }
        if(!getNWGPSEnabled())
        {
            sendhandlerMessage(17,"Your Location settings are not set to highest accuracy." +
                    "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            return;
        }

        if (bIsAdding)
            return;
        new Thread(new Runnable() {
            public void run() {
                try {
                    svGPSData gps = new svGPSData();
                    getGPSLocation(gps);
                    if (gps.getAccuracy() == 0.0) {
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        return;
                    }
                    if (svUtils.isMockSettingsON(mMarkActivity)) {
                        sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option." +
                                "This can be used for marking Fake GPS Locations and hence is not supported.");
                        return;
                    }
                    bIsAdding = true;
                    SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);


                    String orderStr = "";
                    // each table row spans four view ids: model text first, quantity field two ids later
                    int viewId = 100 + 5;
                    // For example, 12 values under 3 headers give 4 rows. An empty header list
                    // throws ArithmeticException, which the catch below reports on the status
                    // line.
                    int rows = gStringValues.size() / gHeaderValues.size();
                    for (int i = 0; i < rows; i++) {

                        TextView text = (TextView) findViewById(viewId);
                        String Tempstr = text.getText().toString();
                        // Each row becomes one line of model text, "---" and the quantity, for
                        // example "A1---3\n".
                        orderStr = orderStr + Tempstr;
                        viewId++;
                        viewId++;
                        Tempstr = "---";
                        EditText textEdit = (EditText) findViewById(viewId);
                        Tempstr += textEdit.getText().toString();
                        viewId++;
                        viewId++;
                        orderStr = orderStr + Tempstr;
                        orderStr = orderStr + "\n";

                    }
                    SharedPreferences.Editor spe = prefs.edit();
                    spe.putString("fixedmodels", orderStr);
                    // commit writes synchronously, which is acceptable because this runs off the
                    // UI thread. The text is stored before DealerFinal opens the next screen.
                    spe.commit();

                    bIsAdding = false;
                    sendhandlerMessage(1, "Data Updated.");
                    sendhandlerMessage(6, "");
                    DealerFinal();

                } catch (Exception e) {
                    sendhandlerMessage(1, "Unable to mark location." + e.getMessage());
                    bIsAdding = false;

                }
                sendhandlerMessage(6, "");
                return;
            }
        }).start();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }


    /**
     * Handler codes: 1 sets the status text. 3, 4 and 6 toggle the next and update buttons. 4 also
     * builds the table. 5 enables retry. 17 shows a dialog. Other codes are ignored.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {

            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                String Message = b.getString("message");
                int ival = msg.arg1;
                switch (ival) {
                    case 1:

                        svDealerstock.this.sendStatusMessage(Message);
                        break;
                    case 3:
                        ((Button) findViewById(R.id.btn_next)).setEnabled(false);
                        ((Button) findViewById(R.id.btn_update)).setEnabled(true);
                        break;
                    case 4:

                        ((Button) findViewById(R.id.btn_next)).setEnabled(true);
                        ((Button) findViewById(R.id.btn_update)).setEnabled(false);

                        // Uses the same stride as updateStoreData. After the header row, each data
                        // row shows the first two values of its record, whatever the column count,
                        // plus a quantity field.
                        int rows = gStringValues.size() / gHeaderValues.size();
                        int index = 0;
                        mStockViewTable.createRow();
                        mStockViewTable.addView("Model", Color.BLACK);
                        mStockViewTable.addView("Type", Color.BLACK);
                        mStockViewTable.addView("Quantity", Color.BLACK);
                        mStockViewTable.addRow();
                        for (int i = 0; i < rows; i++) {
                            mStockViewTable.createRow();
                            mStockViewTable.addView(gStringValues.get(index), Color.BLACK);
                            mStockViewTable.addView(gStringValues.get(index + 1), Color.BLACK);
                            // Quantities start at "0", so untouched rows are saved as "---0".
                            mStockViewTable.addEditViewN("0", Color.BLACK);
                            mStockViewTable.addRow();
                            index += gHeaderValues.size();

                        }

                        break;
                    case 5:
                        ((Button) findViewById(R.id.btn_retry)).setEnabled(true);
                        break;
                    case 6:
                        ((Button) findViewById(R.id.btn_next)).setEnabled(true);
                        ((Button) findViewById(R.id.btn_update)).setEnabled(false);
                        break;
                    case 17:
                        svUtils.dialogBox(mMarkActivity, b.getString("message"), 3);
                        break;

                }


            }

        };
    }

    void sendMessage(final String message, final String message1) {

        new Thread(new Runnable() {
            public void run() {
                return;
            }
        }).start();

    }

    /**
     * Puts the code in arg1 and the text under "message". Callers on any thread can use it,
     * because the handler does the work on its own thread.
     */
    public void sendhandlerMessage(int code, String str) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("message", str);
        msg.setData(b);
        msg.arg1 = code;
        gMessageHandler.sendMessage(msg);
    }

    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

    /**
     * Changes a view directly, so it must run on the UI thread; workers reach it through code 1.
     */
    public void sendStatusMessage(String text) {
        EditText editText = (EditText) findViewById(R.id.txtMessageStatus);
        editText.setText(text);
    }
}

/*
 * Lets a user view and change the scheme value for the outlet whose codes are kept in the app's
 * preferences. On create it shows those codes and starts a background fetch of the outlet's row
 * from a spreadsheet feed; the result selects the matching spinner item and enables or disables
 * the enroll button. Pressing enroll checks the chosen value against the fetched one on another
 * thread and writes the outlet row back. Background threads change views only by posting to a
 * static main-thread Handler through sendhandlerMessage, where the arg1 code picks the update. The
 * update reads gLastschemeValue and gLastStatusValue, which the fetch sets, and the enroll button
 * is enabled only by messages the fetch sends.
 */
package com.lordalix.hlife.svDealerOrders;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svSharedPref;

import java.util.ArrayList;
import java.util.List;

public class svCaptureScheme extends Activity {


    protected svHTMLTable mStockViewTable;
    List<String> gStringValues = new ArrayList<>();
    List<String> gHeaderValues = new ArrayList<>();
    String lLastIME;
    /**
     * Set while an update runs on the background thread; clicks and startProcessing return early
     * while it is true.
     */
    boolean bIsAdding;
    svCaptureScheme gCaptureIMEIActivity;
    boolean gEditMode;
    /**
     * Static, so each newly created instance replaces it; sendhandlerMessage posts to it from any
     * thread.
     */
    private static Handler gMessageHandler;
    String gLastschemeValue, gLastStatusValue;
    protected long mLastClickTime = 0;
    Messenger mMessenger;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sv_layout_capture_scheme);
        createMessageHandler();
        lLastIME = "";
        // Any message sent through this Messenger reaches the same handleMessage as
        // sendhandlerMessage does; the token servers receive it below.
        mMessenger = new Messenger(gMessageHandler);
        bIsAdding = false;
        gCaptureIMEIActivity = this;
        gEditMode = false;



        mStockViewTable = new svHTMLTable(gCaptureIMEIActivity, R.id.layout_stock_table);

        // Restores the edit-mode flag that onSaveInstanceState saved before the activity was
        // recreated.
        if (savedInstanceState !=null) {
            gEditMode = savedInstanceState.getBoolean("EditMode");
        }
        svSharedPref mSharedPref = new svSharedPref(this);
        mSharedPref.getType();
        // The stored codes are shown in the edit fields, and "na" appears for any missing key.
        SharedPreferences data = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String mDistributor =data.getString("dodistributor","na");
        String mMDistributor =data.getString("domicrodistributor","na");
        String gOutletCode =data.getString("dooutletcode","na");
        data.getString("dooutletname","na");
        data.getInt("department",0);

        EditText dist =(EditText)findViewById(R.id.edit_mark_distributor);
        EditText mdist =(EditText)findViewById(R.id.edit_mark_mdistributor);
        EditText outlet =(EditText)findViewById(R.id.edit_mark_outlet);

        dist.setText(mDistributor);
        mdist.setText(mMDistributor);
        outlet.setText(gOutletCode);
        LoadEnrollment();

    }

    /**
     * Runs the fetch off the main thread and reports each outcome as handler messages: code 1 sets
     * the status text, 5 selects the spinner item equal to the scheme value, 6 enables the enroll
     * button and 7 disables it.
     */
    void LoadEnrollment(){
        Thread background = new Thread(new Runnable() {
            public void run() {
                // For the ISA type the fetch is skipped; code 18 has no case in the handler, so
                // only the later code 6 takes effect and enroll is enabled.
                if(!svServerPaths.isTYPEISA(gCaptureIMEIActivity)){
                    SharedPreferences data = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    String gOutletCode = null;
                    if(data!=null) {
                        gOutletCode = data.getString("dooutletcode", "error");//no id: default value

                    }
                    svGoogleTokenServer lAuthTokenServer = new svGoogleTokenServer(gCaptureIMEIActivity, mMessenger);
                    sendhandlerMessage(1, "Fetching data.. ");
                    int lErrorVal = lAuthTokenServer.getDatafromServer("https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID_PLACEHOLDER/1/private/full","outletcode=" + gOutletCode, gHeaderValues, gStringValues, "",false);
                    // Return code 1 means a row was found; its values at index 3 and 4 are taken
                    // as the current scheme and the history text, so the row must have at least
                    // five values. The method then continues below to enable enroll.
                    if(lErrorVal == 1) {
                        sendhandlerMessage(1, "Data Received ");
                        gLastschemeValue = gStringValues.get(3);
                        gLastStatusValue = gStringValues.get(4);
                        sendhandlerMessage(5, gLastschemeValue);
                    }else if (lErrorVal == 2){
                        sendhandlerMessage(1, "No Scheme data Found for this dealer.");
                        gLastschemeValue = "0";
                        sendhandlerMessage(6, "");
                        sendhandlerMessage(5, gLastschemeValue);
                        return;
                    }else if (lErrorVal == 0){
                        sendhandlerMessage(1, "Could Not Connect.");
                        sendhandlerMessage(7, "");
                        return;
                    }else{
                        sendhandlerMessage(1, "Unable to Fetch Data.");
                        sendhandlerMessage(7, "");
                        return;
                    }

                }else {
                    sendhandlerMessage(18,"");
                }
                sendhandlerMessage(6, "");
            }
        });
        background.start();
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("EditMode", gEditMode);
        super.onSaveInstanceState(savedInstanceState);
    }


    private void createMessageHandler()
    {
        // The handler is created on the main thread in onCreate, so the no-argument Handler binds
        // to the main looper and handleMessage can update views. Every message carries its text in
        // the "message" bundle entry.
        gMessageHandler = new Handler(){
            public void handleMessage(Message msg)
            {
                Bundle bundle = msg.getData();
                String result = bundle.getString("message");
                // arg1 selects the UI update to perform on the main thread
                switch (msg.arg1) {
                    case 1:
                        sendStatusMessage(result);
                        break;
                    // Selects each item whose text matches, ignoring case; with several matches
                    // the last one stays selected, and with none the selection is unchanged.
                    case 5:
                        String gLastschemeValue = bundle.getString("message");
                        Spinner lSchemeSpinner = (Spinner) findViewById(R.id.spin_amega_sale);
                        for(int idx=0; idx < lSchemeSpinner.getCount(); idx++ ){
                            if (lSchemeSpinner.getItemAtPosition(idx).toString().equalsIgnoreCase(gLastschemeValue)){
                                lSchemeSpinner.setSelection(idx);
                            }
                        }
                        break;
                    case 2:
                        ((EditText) findViewById(R.id.txt_imei)).setText(result);
                        break;
                    case 3:
                        ((TextView) findViewById(R.id.txt_visit_remarks)).setText(result);
                        break;
                    case 6:
                    {
                        ((Button) findViewById(R.id.btn_enroll)).setEnabled(true);
                        break;
                    }
                    case 7:
                    {
                        ((Button) findViewById(R.id.btn_enroll)).setEnabled(false);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }


    /**
     * Ignores any click within 3000 ms of the last accepted one. For example, a click at 10000 ms
     * after one at 8000 ms is dropped and does not move mLastClickTime.
     */
    public void onAllocateIMEIMainClick(View arg0) {
        super.onAttachedToWindow();
        int itemId = arg0.getId();
        if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (itemId) {
            case R.id.btn_enroll:
                if(bIsAdding)
                    return;
                startProcessing();
                break;
        }
    }

    /**
     * Builds the outlet row, checks the chosen value and writes the row on a background thread,
     * reporting progress and errors as code 1 status messages.
     */
    protected void startProcessing(){
        if(bIsAdding)
            return;

        Thread background = new Thread(new Runnable() {
            public void run() {
                try {
                    sendhandlerMessage(1,"Validating...");

                    bIsAdding = true;
                    if(!svServerPaths.isTYPEISA(gCaptureIMEIActivity)) {

                        SharedPreferences data = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                        String lEmpCode = null;
                        String lOutletCode = null;
                        if (data != null) {
                            lEmpCode = data.getString("code", "error");//no id: default value
                            lOutletCode = data.getString("dooutletcode", "na");//no id: default value
                        }
                        // Headers and values are added interleaved but pair by position:
                        // outletcode gets the outlet code, uin the employee code, date the current
                        // date, amount the chosen scheme and history the new history text.
                        List<String> aValues = new ArrayList<>();
                        List<String> aHeaders = new ArrayList<>();
                        List<String> aReturnValues = new ArrayList<>();
                        aHeaders.add("outletcode");
                        aValues.add(lOutletCode);
                        aValues.add(lEmpCode);


                        aHeaders.add("uin");
                        aValues.add(svUtilities.getCompleteDate());

                        aHeaders.add("date");

                        String name = ((Spinner) findViewById(R.id.spin_amega_sale))
                                .getSelectedItem().toString();
                        aValues.add(name);


                        aHeaders.add("amount");
                        // Puts the new history line above the history fetched earlier, so each
                        // update keeps the earlier entries.
                        aValues.add("Added by " + lEmpCode + " Value " + name + " on " + svUtilities.getCompleteDate() + "\n" + gLastStatusValue);// history

                        aHeaders.add("history");


                        // The placeholder item "Please Select" is rejected before anything is
                        // sent.
                        if (name.compareToIgnoreCase("Please Select") == 0) {
                            sendhandlerMessage(1, "Please select scheme value.");
                            bIsAdding = false;
                            return;
                        }

                        // Once the outlet has a real scheme, "Not Enrolled" is refused, and so is
                        // a numeric choice lower than the current value: with current 500000,
                        // choosing 300000 fails and 800000 passes. Choosing ">=1200000" skips the
                        // numeric check. If the current value is not numeric, such as ">=1200000",
                        // parseLong throws and the catch below reports the error.
                        if((gLastschemeValue.compareToIgnoreCase("0") != 0) && (gLastschemeValue.compareToIgnoreCase("Not Enrolled") !=0 ) ){
                            if (name.compareToIgnoreCase("Not Enrolled") == 0) {
                                sendhandlerMessage(1, "Cannot decrease the scheme value");
                                bIsAdding = false;
                                return;
                            }
                            if (name.compareToIgnoreCase(">=1200000") != 0) {
                                long last = Long.parseLong(gLastschemeValue);
                                long present = Long.parseLong(name);

                                if (name.compareToIgnoreCase("Not Enrolled") == 0 || present < last) {
                                    sendhandlerMessage(1, "Cannot decrease the scheme value");
                                    bIsAdding = false;
                                    return;
                                }
                            }
                        }
                        sendhandlerMessage(1, "Updating Scheme ...");


                        svGoogleTokenServer lAuthTokenServer = new svGoogleTokenServer(gCaptureIMEIActivity, mMessenger);

                        // Sends the row with an outletcode=<code> filter; only return code 1
                        // counts as success, and any other value is reported as a failure.
                        int lErrorVal = lAuthTokenServer.updateInsertDataOnServer("https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID_PLACEHOLDER/1/private/full","outletcode=" + lOutletCode, aHeaders, aValues, aReturnValues);
                        if(lErrorVal == 1) {
                            sendhandlerMessage(1, "Updated Scheme.");

                        }else{
                            sendhandlerMessage(1, "Unable to update.");
                            bIsAdding = false;
                            return;
                        }


                        bIsAdding = false;
                    }
                } catch (Exception e) {
                    sendhandlerMessage(1,"Error :" + e.getMessage());
                    bIsAdding = false;
                }

            }
        });
        background.start();
    }

    void sendMessage(String key, String value) {

        Thread background = new Thread(new Runnable() {
            public void run() {
            }
        });

        background.start();
    }


    /**
     * Packs the text and an update code into a Message and queues it on the main-thread handler,
     * so background threads can call it.
     */
    public void sendhandlerMessage(int what,String sMessage)
    {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("message", sMessage);
        msg.setData(b);
        msg.arg1 = what;
        gMessageHandler.sendMessage(msg);
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        mMessenger = null;
    }
    /**
     * Writes to a view, so it must run on the main thread; background code reaches it through code
     * 1 messages.
     */
    public void sendStatusMessage(String Message)
    {
        ((EditText)this.findViewById(R.id.txtMessageStatus)).setText(Message);
    }

}

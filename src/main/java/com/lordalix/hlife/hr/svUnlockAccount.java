/*
 * Shows an employee list for the "type" passed in and turns its update button into an unlock
 * action that runs in two server steps. A click starts a background thread that takes the employee
 * code, the chosen reason and the remarks, and sends the code to the alert URL. Only if that call
 * returns 1 does the thread insert a log record into the unlocking sheet. A static handler and the
 * static activity reference let any thread post status text, dialogs or the extra reason and
 * comment rows back to the screen. createMessageHandler must run before the Messenger is built
 * around its handler.
 */
package com.lordalix.hlife.hr;

import android.content.Context;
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
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svEmployeeListTemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svSharedPref;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svUnlockAccount extends svEmployeeListTemplate {
    /**
     * Set in onCreate and read by the static handler, so messages always reach the most recently
     * created instance.
     */
    static svUnlockAccount gUpdateActivity;

    /**
     * Comes from the "type" extra on first start or from saved state after recreation, and is
     * passed to the employee list loader.
     */
    String gMarktype;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The handler must exist before it is wrapped in the Messenger on the next line, or the
        // Messenger would wrap the previous handler or null.
        createMessageHandler();

        mMessenger = new Messenger(gMessageHandler);
        gUpdateActivity = this;

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            gMarktype =extras.getString("type");
        } else {
            gMarktype =savedInstanceState.getString("type");
        }
        Button lBtn =(Button)findViewById(R.id.btn_stock_update);
        lBtn.setText("Unlock Account");
        startEmployeeListLoading(gMarktype,"");

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("type", gMarktype );
        super.onSaveInstanceState(outState);
    }

    /**
     * The handler switches on arg1: 1 shows the bundle's "message" as status text, 2 appends a
     * reason dropdown with eight choices and an empty comments field, and 3 opens a dialog. Any
     * other code is ignored.
     */
    static void createMessageHandler()
    {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b =msg.getData();
                switch (msg.arg1) {
                    case 1:
                        gUpdateActivity.sendStatusMessage(b.getString("message"));
                        break;
                    case 2: {
                        String[] lReasons={"No Stock","No Walkins","Market Closed","Leave/Sick","Customer Asking Other Models","Less Range","Price High","Other"};
                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("Reason ", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addComboBox(lReasons, Color.BLACK);
                        gUpdateActivity.mStockViewTable.addRow();
                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("Comments : ", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addEditView("", Color.WHITE);
                        gUpdateActivity.mStockViewTable.addRow();
                        break;
                    }
                    case 3:
                        svUtils.dialogBoxNormal(gUpdateActivity, b.getString("message"));
                        break;
                }
            }
        };
    }
    public void onStockMainClick(View v)
    {
        super.onAttachedToWindow();
        int lID = v.getId();
        // Debounce: a click less than 2000 ms after the last accepted click is dropped, and only
        // accepted clicks move the timestamp. For clicks at 10000, 11500 and 12100 ms, the second
        // is ignored and the third is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){return; }mLastClickTime = SystemClock.elapsedRealtime();
        if(lID == R.id.btn_stock_update ){
            startDataupdate();
            return ;
        }

    }
    private void startDataupdate()
    {

        // Network calls run off the UI thread, and each outcome is reported through message code 1
        // to the handler.
        Thread lThread =new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    SharedPreferences prefs = getSharedPreferences(
                            "com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    String employeecode = null;
                    int sssid=-1;
                    // If the code or sssid keys are missing, the logged record carries "error" and
                    // -1.
                    if (prefs != null) {
                        employeecode = prefs.getString("code", "error");
                        sssid = prefs.getInt("sssid", -1);
                    }

                    List<String>lValues=new ArrayList<String>();
                    ArrayList<String> lResponse =new ArrayList<String>();
                    List<String> lHeader=new ArrayList<String>();
                    String lParams="";
                    String lEmpCode;
                    svSharedPref localpref=new svSharedPref(gUpdateActivity);
                    // HO users type the employee code by hand. Others pick a spinner entry whose
                    // code is the text before the first comma, e.g. "A12,Main Shop" gives "A12".
                    if (localpref.getType().compareToIgnoreCase("HO")==0) {
                        lEmpCode = ((EditText) findViewById(R.id.txt_outlet_code)).getText().toString();
                    }else {
                        Spinner lSpinnerEmployee=(Spinner)findViewById(R.id.spin_employeelist);
                        String employeestring=lSpinnerEmployee.getSelectedItem().toString();
                        String[] lSplit=employeestring.split(",");
                        lEmpCode=lSplit[0];
                    }
                    // The reason and the remarks are read from views found by fixed numeric ids,
                    // not from resource ids.
                    String reason = ((Spinner) findViewById(102)).getSelectedItem().toString();
                    String remartks = ((EditText) findViewById(105)).getText().toString();
                    // Remarks shorter than three characters stop the thread before any server call
                    // is made.
                    if (remartks.length()<3)
                    {
                        sendhandlerMessage(1, "Enter Remarks.");
                        return;
                    }
                    lValues.add("Normal");
                    lHeader.add("spalert");
                    // The request carries only the employee code as its parameter, with the single
                    // header/value pair spalert and Normal.
                    lParams = "code="+lEmpCode;
                    svGoogleTokenServer lToken=new svGoogleTokenServer(gUpdateActivity,mMessenger);
                    int lRet = lToken.updateDataOnServer(svServerPaths.getMobileLoginURLSPAlert(gUpdateActivity), lParams, lHeader, lValues, lResponse);
                    // Only a return of 1 goes on to logging. A return of 4, 0 or any other value
                    // ends the thread with its own message.
                    if(lRet == 1 ){
                        sendhandlerMessage(1, "Data Updated.Logging on server.");
                    }else if(lRet == 4){
                        sendhandlerMessage(1, "No Data Found.");
                        return ;
                    }else if(lRet == 0 ){
                        sendhandlerMessage(1, "Could Not Connect.");
                        return ;
                    }else {
                        sendhandlerMessage(1, "Unable to Fetch Data.");
                        return;
                    }
                    // These are parallel lists, so the header at index i names the value at index
                    // i. The eight columns must stay in the same order in both lists.
                    List<String>lHVales=new ArrayList<String>();
                    List<String>lVales=new ArrayList<String>();
                    lHVales.add("uin");lVales.add(employeecode);
                    lHVales.add("roid");lVales.add(""+sssid);
                    lHVales.add("date");lVales.add(svUtilities.getFormattedDate());
                    lHVales.add("time");lVales.add(svUtilities.getFormattedTime());
                    lHVales.add("imei");lVales.add(svUtils.getIMEIofDevice(gUpdateActivity));
                    lHVales.add("reason");lVales.add(reason);
                    lHVales.add("remarks");lVales.add(remartks);
                    lHVales.add("modifiedtime");lVales.add("0");
                    sendhandlerMessage(1, "Data Updated.Logging on server.");
                    // At this point the first call has already succeeded, which is why the failure
                    // message says the unlocking itself was done.
                    lRet = lToken.insertDataInServer(svServerPaths.SalesUnlockingID,"",lHVales,lVales);
                    if(lRet == 1 ){
                        sendhandlerMessage(1, "Data Updated.Logging on server.");
                    }else {
                        sendhandlerMessage(1, "Unable to Log Data.unlocking Done");
                        return ;
                    }
                }catch(Exception e)
                {
                    String lerror=e.getMessage();
                    sendhandlerMessage(1, "Error."+lerror);
                }

            }
        });

        lThread.start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Messenger is cleared once the activity is destroyed.
        mMessenger = null;
    }

}

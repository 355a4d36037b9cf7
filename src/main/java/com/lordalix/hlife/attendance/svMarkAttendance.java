/*
 * Marks one employee's attendance, with a chosen status and a remark, from a list filtered to
 * status 30. onCreate reads the type from the intent or the saved state and starts the inherited
 * employee-list loading with it. A static handler, bound to the instance last saved in
 * gUpdateActivity, adds the status combo, the remarks field and a tip row when message 2 arrives.
 * The update button then checks the lock marker, the without-photo permission and the remark, maps
 * the status, and sends one setAttendancebyUser call on a worker thread.
 */
package com.lordalix.hlife.attendance;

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
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.template.svEmployeeListTemplate;
import com.lordalix.hlife.utils.svUtils;

public class svMarkAttendance extends svEmployeeListTemplate {

    /**
     * Static so that the static handler can reach the views and status bar of the newest instance.
     */
    static svMarkAttendance gUpdateActivity;
    String gMarktype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gUpdateActivity=this;

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // "type" is read without a null check on the extras, so this screen has to be started
            // with that extra.
            gMarktype = extras.getString("type");

        } else {
            gMarktype = savedInstanceState.getString("type");
        }

        Button lOK = (Button) findViewById(R.id.btn_stock_update);
        lOK.setText("Update Attendance");

        startEmployeeListLoading(gMarktype," and status=30");
    }


    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("type",gMarktype);
        super.onSaveInstanceState(savedInstanceState);
    }




    /**
     * Case 1 shows a status line, case 3 shows a dialog, and case 2 appends the input rows under
     * the employee list.
     */
    static void createMessageHandler() {
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                switch (msg.arg1) {
                    case 1:
                        gUpdateActivity.sendStatusMessage( b.getString("message"));
                        break;
                    case 3:
                        svUtils.dialogBoxNormal(gUpdateActivity, b.getString("message"));
                        break;
                    case 2:
                        String[] lStatusList = {"Present", "Present Without Photo", "Resigned", "Leave", "Absent", "Weekly Off"};


                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("Status : ", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addComboBox(lStatusList,Color.BLACK);
                        gUpdateActivity.mStockViewTable.addRow();

                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("Remarks : ", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addEditView("", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addRow();


                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("Tip 2  ", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addView("Do not use Present without photo.\nIt is for emergency only.", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addRow();

                        break;
                }
            }
        };
    }


    /**
     * The 2000 ms guard drops repeated taps before a second submission can start.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int lButtonID = v.getId();

        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (lButtonID==R.id.btn_stock_update) {
            startDataupdate();
        }

    }


    private void startDataupdate() {
        new Thread(new Runnable() {
            public void run() {
                SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                int lAllowWOP=0;
                String lCode=null;
                if (pref != null) {
                    lAllowWOP = pref.getInt("allowwithoutphoto", -1);
                    lCode = pref.getString("code", "error");
                }

                // The selected entry is "code,name,flag"; the third field carries the "-ALCK"
                // marker, and the name is used in the refusal message.
                String s = ((Spinner) findViewById(R.id.spin_employeelist)).getSelectedItem().toString();
                String[] x = s.split(",");
                String lEmpCode=x[0];
                    
                if(x[2].contains("-ALCK")){
                    sendhandlerMessage(3, "You have already marked attendance thrice for " + x[1]+" for this month.Contact Admin.");
                    return;
                }

                // The combo and the remarks field are found by fixed ids, which must match the ids
                // the table gave them when the handler's case 2 added them.
                int lStatus=((Spinner) findViewById(102)).getSelectedItemPosition();
                String lRemarks=((EditText) findViewById(105)).getText().toString();

                // Position 1 is Present Without Photo; it is refused unless the preference is
                // exactly 1, and a missing preference reads as -1.
                if((lAllowWOP != 1) && (lStatus == 1)) {
                    sendhandlerMessage(1, "Without Photo Disabled.");
                    return;
                }

                // The combo position is remapped to the server status value; Present and Present
                // Without Photo both send 18, and Resigned sends 22.
                if(lStatus==0 ||lStatus==1){
                    lStatus= 18;
                }else if(lStatus==2){
                    lStatus= 22;
                }else if(lStatus==3){
                    lStatus= 5;//Leave
                }else if(lStatus==4){
                    lStatus= 17;//Absent
                }else if(lStatus==5){
                    lStatus= 2;//Weekly Off
                }

                // A remark that equals "Message" in any case, or has fewer than 2 characters, is
                // rejected; an accepted one is sent with a "Mobile :" prefix.
                if(lRemarks.compareToIgnoreCase("Message")==0 || lRemarks.length()<2){
                    sendhandlerMessage(1, "Please enter details in message.");
                    return;
                }
                lRemarks="Mobile :"+lRemarks;

                int res = svMobileServer.setAttendancebyUser(mMessenger, "",lStatus,  lRemarks, gUpdateActivity, null, ""+lEmpCode, lCode, "All", "0");

                if (res == 1) {
                    sendhandlerMessage(1, "Marked for : " + lEmpCode);
                } else {
                    sendhandlerMessage(1, "Unable to process.Please Try Again.");
                }

            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The messenger is dropped on destroy so that it no longer refers to this activity's
        // handler.
        mMessenger = null;
    }

}

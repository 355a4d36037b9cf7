/*
 * Lists the members of one outlet whose status is 30 and lets the user pick an attendance status
 * for each of them, then submits every row. onCreate builds the table header and starts the
 * inherited loading. loadStockData queries the server by the outlet code in the text field and
 * posts message 2, and the handler then adds one code/name/status-combo row per record and enables
 * the Mark button. A click on Mark sends one setAttendancebyUser call per table row on a worker
 * thread.
 */
package com.lordalix.hlife.attendance;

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
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svDataViewerCustom;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svMarkAllAttendance extends svDataViewerCustom {
    svMarkAllAttendance gMarkAllActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        gMarkAllActivity=this;

        // The table starts numbering views at 100; startDataupdate depends on that when it finds
        // each row's code cell and combo by id.
        mStockViewTable = new svTable(gMarkAllActivity, 100, R.id.layout_stock_table);

        // create table header
        mStockViewTable.createRow();
        mStockViewTable.addView("Code", Color.BLACK);
        mStockViewTable.addView("Name", Color.BLACK);
        mStockViewTable.addView("Status", Color.BLACK);
        mStockViewTable.addRow();

        Button lOK = (Button) findViewById(R.id.btn_stock_update);
        lOK.setText("Mark");
        // The button stays disabled until the handler has built the rows, so rows cannot be
        // submitted before they exist.
        lOK.setEnabled(false);

        startLoading();
    }


    protected void loadStockData(){
        try {

            gHeaderValues.clear();
            gValues.clear();

            // The query uses whatever is in the outlet-code field when loading runs, narrowed to
            // rows with status 30.
            String lQuery = "sssid=" + ((EditText) findViewById(R.id.txt_outlet_code)).getText().toString();
            lQuery=lQuery+" and status=30";

            int res = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, lQuery, gHeaderValues, gValues,"",false,"");

            if (res != 1) {
                sendhandlerMessage(1, "Unable to get data.");
                return;
            }
            sendhandlerMessage(1, "Data Extracted..Adding to UI...");

            sendhandlerMessage(1, "Initializing Input Form.");

            // Row building is left to the handler's case 2 because it creates views.
            sendhandlerMessage(2, "update");
        }catch (Exception ex){
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }

    }


    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                switch (msg.arg1) {
                    case 1:
                        sendStatusMessage(b.getString("message"));

                        break;
                    case 2:

                        String[] lStatusList= {"Holiday","Weekly off","Leave","Present","Present Without Photo"};

                        List<String> data = new ArrayList<String>();
                        data.addAll(Arrays.asList(lStatusList));
                        
                        // gValues is row-major with one header-count slice per record; column 0 is
                        // shown as the code and column 10 as the name.
                        int lRecordCount = gValues.size() / gHeaderValues.size();
                        int l = 0;  //for update table
                        int r;//for table row
                        for (r = 0; r < lRecordCount; r++) {
                            mStockViewTable.createRow();
                            mStockViewTable.addView(gValues.get(l), Color.BLACK);
                            mStockViewTable.addView(gValues.get(l+10), Color.BLACK);


                            // Each row gets a combo with the five statuses; startDataupdate reads
                            // the chosen position back by view id.
                            mStockViewTable.addComboBox(lStatusList, -1);

                            mStockViewTable.addRow();
                            l = l + gHeaderValues.size();
                        }


                        Button lOK = (Button) findViewById(R.id.btn_stock_update);
                        lOK.setEnabled(true);

                        break;

                }
            }
        };
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int lButtonID = v.getId();

        // A click within 2000 ms of the last accepted click is ignored, so a double tap does not
        // start two submissions.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (lButtonID==R.id.btn_stock_update) {
            startDataupdate();
        }

    }

    private void startDataupdate() {

        // update customer
        new Thread(new Runnable() {
            public void run() {
                try {

                    // Every table row is submitted, one server call after another, on this worker
                    // thread.
                    sendhandlerMessage(1, "Processing information....be patient");

                    String lcode=((EditText) findViewById(R.id.txt_outlet_code)).getText().toString();

                    String lempcode="";
                    int lstatus=0;
                    // a member's table row spans four ids (the row, code, name, status), after the header's four
                    for (int l = 0; l < mStockViewTable.getGlobalID()-104; l++) {
                        l++;
                        // The ids go as follows: the first pass reads the code at 105 and the
                        // combo at 107, and the loop's own increment moves the next row to 109 and
                        // 111.
                        lempcode = ((TextView) findViewById(l + 104)).getText().toString();
                        // skip the name column
                        l = l + 2;
                        // The 1-based combo position is remapped to a status value: Holiday (1)
                        // stays 1, Weekly off (2) becomes 5, Leave (3) becomes 10, and Present and
                        // Present Without Photo (4 and 5) both become 18.
                        lstatus=((Spinner) findViewById(l + 104)).getSelectedItemPosition()+1;

                        if (lstatus == 2) {
                            lstatus = 5;
                        } else if (lstatus == 3) {
                            lstatus = 10;
                        } else if (lstatus == 4 || lstatus == 5) {
                            lstatus = 18;
                        } else if (lstatus == 14) {
                            lstatus = 17;
                        }


                        // A code that is not numeric throws here, and the catch below then ends
                        // the loop, so no later row is sent.
                        int lEmpCode=Integer.parseInt(lempcode);

                        int res = svMobileServer.setAttendancebyUser(mMessenger,"",lstatus,"Marked from Mobile ",gMarkAllActivity,null,lempcode,lcode,"All","0");
                        if (res == 1) {
                            sendhandlerMessage(1, "Marked for : "+lEmpCode);
                        }else {
                            sendhandlerMessage(1, "Unable to process.Please Try Again.");
                        }
                    }
                    sendhandlerMessage(1, "Data Updated on server");

                } catch (Exception ex) {
                    sendhandlerMessage(1, "Unable to update data.");
                }

            }
        }).start();
    }
}

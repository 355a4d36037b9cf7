/*
 * Shows a stock entry form that lists product models fetched from the server, each with an
 * editable quantity, and uploads the entered quantities for one outlet code. onCreate builds the
 * header row and starts a background load; loadStockData fills gModellist and posts handler
 * messages, and the handler adds one label and input row per model on the UI thread. A button
 * press starts a second thread that reads the inputs back by view id and sends keys and values to
 * the stockdata_current table. Both threads report progress through sendhandlerMessage, using arg1
 * 1 for status text and 2 for building rows.
 */
package com.lordalix.hlife.stock;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svStockUpdate extends svUITemplateBlank {

    String gFilename, gSheetName;
    svStockUpdate gUpdateActivity;
   List<String> gModellist = new ArrayList<String>();
    List<String> gHeaderlist = new ArrayList<String>();

    boolean gUpdating;
    svTable mStockViewTable;
    int gPosition;

    @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.sv_layout_stock_update);
            createMessageHandler();
            mMessenger = new Messenger(gMessageHandler);
            gUpdateActivity = this;
            gUpdating = false;
            // The header row is added first, so the model rows that the handler appends later
            // follow it in the table.
            mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
            mStockViewTable.createRow();
            mStockViewTable.addView("Model", Color.WHITE);
            mStockViewTable.addView("Quantity", Color.WHITE);
            mStockViewTable.addRow();
            // ucode is read twice; the outletcode value overwrites the code value, so only the
            // outlet code can reach the text field.
            SharedPreferences sff = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
            String ucode = null, utype = null;
            if (sff != null){
                ucode = sff.getString("code", "error");
                utype = sff.getString("type", "error");
                ucode = sff.getString("outletcode", "error");
            }
            EditText cd = (EditText) findViewById(R.id.txt_outlet_code);
           // For user type SBA, the outlet code comes from preferences and the field is locked;
           // other types must type it in.
           if (utype.compareToIgnoreCase("SBA")==0){
               cd.setText(ucode);
               cd.setFocusable(false);
           }
           else
               cd.setFocusable(true);

            startPhotLoading();

        }

    private void startPhotLoading() {
        Thread threads = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread because the server call blocks; table rows are only added
                // later through the handler.
                loadStockData();
            }
        });
        threads.start();
    }
    private void loadStockData() {
        try {
            gModellist.clear();
            gHeaderlist.clear();

            int result = svMobileServer.getDatafromServer(mMessenger, "stockmodels", "models",
                    "", gHeaderlist, gModellist, "stockmodels.bin", false, "");
            if (result != 1) {
                sendhandlerMessage(1, "Unable to get bank list.");
                return;
            }
            // Total and Remarks become extra input rows after the server models, and later become
            // upload keys as well.
            gModellist.add("Total");
            gModellist.add("Remarks");
            sendhandlerMessage(1, "Initializing Input Form.");
            sendhandlerMessage(2, "update");
            sendhandlerMessage(1, "Please enter the stock and press update.");

        } catch (Exception ex) {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }
        @Override
        public void onSaveInstanceState(Bundle savedState)
        {
            super.onSaveInstanceState(savedState);
        }


        private void createMessageHandler()
        {
            // The Handler is created during onCreate, so handleMessage runs on the main thread,
            // where table views may be changed.
            gMessageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle b = msg.getData();
                    switch (msg.arg1)
                    {
                        case 1:
                            sendStatusMessage(b.getString("message"));
                            break;
                        case 2:

                            // Each model gets a label and an input preset to "0", so untouched
                            // rows upload zero.
                            for(int i=0;i<gModellist.size();i++)
                            {
                                mStockViewTable.createRow();
                                mStockViewTable.addView(gModellist.get(i), Color.WHITE);
                                mStockViewTable.addEditView("0", Color.BLACK);
                                mStockViewTable.addRow();

                            }
                            break;
                    }
                }
            };
        }

        public void onStockMainClick(View view)
        {
            super.onAttachedToWindow();
            int  viewId = view.getId ();

            // Presses less than 2000 ms after the last accepted press are ignored.
            long thisTime = SystemClock.elapsedRealtime();
            long deltaTime = thisTime - mLastClickTime;
            if (deltaTime < 2000L)
                return ;
            mLastClickTime = SystemClock.elapsedRealtime();
            if (viewId == R.id.btn_stock_update) {
                if (gUpdating)
                    return;
                // The flag is reset as soon as the thread starts, so it only guards the start call
                // and not the upload itself.
                gUpdating = true;
                startDataupdate();
                gUpdating = false;
            }
        }
    private void startDataupdate() {
        Thread threads = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int offset;
                    SharedPreferences sff = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    String apm = null, ucode = null, ucc=null;
                    int ut = -1;
                    ucc = ((EditText) findViewById(R.id.txt_outlet_code)).getText().toString();
                    if (sff != null) {
                        apm = sff.getString("apm", "error");
                        ucode = sff.getString("code", "error");
                        ut = sff.getInt("sssid", -1);
                    }

                    // keys and values are parallel lists: five fixed header pairs first, then one
                    // value per table row matched by position to one key per model name.
                    List<String> keys = new ArrayList<String>();
                    List<String> values = new ArrayList<String>();
                    List<String> updateFields = new ArrayList<String>();
                    keys.add("uin");
                    keys.add("outletcode");
                    keys.add("tl");
                    keys.add("ffh");
                    keys.add("entrytime");


                    values.add(""+ucode);
                    values.add("" + ucc);
                    values.add("" + ut);
                    values.add("" + apm);
                    values.add("" + svUtilities.getCompleteDate());


                    sendhandlerMessage(1, "Extracting quantity....");
                    // Reading starts at view id 104, the first id this loop treats as a row label.
                    offset = 104;

                    String cval;
                    // each data row uses three view ids: model label first, quantity input next
                    for(int i=0;i<mStockViewTable.getGlobalID()-offset;i+=3)
                    {
                        TextView tv = (TextView)findViewById(i+offset);
                        tv.getText().toString();
                        EditText et = (EditText) findViewById(i + offset + 1);
                        cval = ""  +et.getText().toString();
                        // An empty input counts as 0.
                        if (cval.length() < 1)
                            cval = "0";
                        try {
                            int val = Integer.parseInt(cval);
                            values.add("" + val);
                        } catch (Exception ex1) {
                            // Non-numeric text is kept only in the Remarks row; any other row with
                            // such text sends 0, and "12a" becomes "0".
                            values.add("Remarks".equals(tv.getText().toString()) ? cval : "0");
                        }
                    }
                    // Keys are model names lowercased with dots and spaces removed, for example
                    // "Model A.1" becomes "modela1". Their order matches the row order, because
                    // rows were built from the same list.
                    for (int z = 0; z < gModellist.size(); z++) {
                        String t= gModellist.get(z).toLowerCase().replace(".","").replace(" ","");
                        keys.add(t);
                    }
                    String wcond;
                    // A text outlet code is quoted, with backslashes and quotes escaped, so ab"c
                    // becomes outletcode="ab\"c".
                    wcond =  "outletcode="+"\""+ucc.replace("\\", "\\\\").replace("\"", "\\\"")+"\"";
                    // An all-digit code such as 12 is sent unquoted as outletcode=12. An empty
                    // code throws at charAt(0), and the catch below reports it.
                    if (Character.isDigit(ucc.charAt(0)) && ucc.matches("\\d+"))
                        wcond =  "outletcode="+ucc; // number
                    // updateFields is passed empty. A result other than 1 counts as failure.
                    int result = svMobileServer.updateInsertDataOnServer(mMessenger, "stockdata_current", "data",
                            wcond,keys,values,updateFields);
                    if (result != 1)
                    {
                        sendhandlerMessage(1, "Unable to update.");
                        return;
                    }
                    sendhandlerMessage(1, "Data Updated on server");
                } catch (Exception ex) {
                    sendhandlerMessage(1, "Error." +ex.getMessage());
                }
            }
        });
        threads.start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The messenger is cleared so that it is not kept once the activity is destroyed.
        mMessenger = null;

    }
    }

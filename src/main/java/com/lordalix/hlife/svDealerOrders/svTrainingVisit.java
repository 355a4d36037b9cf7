/*
 * Collects an ISA-availability survey for the outlet saved in shared preferences and uploads the
 * answers as one spreadsheet row. onCreate shows the outlet, then a worker thread posts code 2 so
 * the handler builds the form inside an svTable on the UI thread. A selection in the first spinner
 * posts code 4, which shows or hides the dependent rows. The update button runs startDataupdate on
 * another thread, which reads each control by numeric id, validates the answers, builds parallel
 * header and value lists and sends them through svGoogleTokenServer. Status text comes back as
 * code 1, and success enables the Next button with code 5.
 */
package com.lordalix.hlife.svDealerOrders;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.template.svUITemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svTrainingVisit extends svUITemplate {

    private static final int FILE_SELECT_CODE = 0;

    /**
     * Holds the form built in handler case 2. Every control lookup later in the class uses ids
     * this table hands out from 100 upward, so the order in which rows are added fixes those ids.
     */
    svTable			mStockViewTable;
    List<String>	gHeaderlist		= new ArrayList<String>();
    List<String>	gModellist 		= new ArrayList<String>();

    /**
     * Reference to this activity kept for the worker threads, which pass it as the Context to
     * svUtils and svGoogleTokenServer.
     */
    svTrainingVisit		gUpdateActivity;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sv_layout_question_update);

        // The handler and messenger must exist before startPhotLoading runs, because its worker
        // thread posts to gMessageHandler straight away.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        if(savedInstanceState != null )
        {
            gModellist.clear();
            gHeaderlist.clear();
        }

        gUpdateActivity 	= this;

        // Controls added to this table get ids numbered from 100 upwards
        mStockViewTable 	= new svTable(gUpdateActivity,100,R.id.layout_stock_table);

        // If a key is missing, the outlet code and name default to "na", so the outlet field would
        // show "na--na".
        SharedPreferences sharedPreferences	                          = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
        String type = null,code = null;
        if( sharedPreferences != null ) {
            type	            			= sharedPreferences.getString("type", "error");
            code	            			= sharedPreferences.getString("code", "error");
        }

        String outletCode 					= null;
        String outletName 					= null;
        if( sharedPreferences != null ) {
            outletCode            			= sharedPreferences.getString("dooutletcode", "na");
            outletName            			= sharedPreferences.getString("dooutletname", "na");
        }

        TextView txtOutlet       = (TextView)findViewById(R.id.TextView01);
        txtOutlet.setText("Outlet ");
        txtOutlet.setVisibility(View.VISIBLE);

        // setFocusable(false) makes this a read-only display of the outlet as name--code.
        EditText txtOutletCode     = (EditText)findViewById(R.id.txt_outlet_code);
        txtOutletCode.setText(outletName + "--" + outletCode);
        txtOutletCode.setVisibility(View.VISIBLE);
        txtOutletCode.setFocusable(false);

        // The Next button stays visible but disabled until code 5 arrives after a successful
        // upload.
        Button btn = (Button) findViewById(R.id.btn_getdata_update);
        btn.setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.btn_getdata_update)).setText("Next");
        ((Button) findViewById(R.id.btn_getdata_update)).setEnabled(false);

        // Only the request to build the form comes from a background thread. The views themselves
        // are created in the handler.
        startPhotLoading();
    }

    private void startPhotLoading() {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadStockData();
            }
        });
        mThread.start();
    }

    /**
     * Does no loading of its own. It queues code 2 to build the form, then code 1 with the prompt,
     * so the prompt is handled after the rows exist.
     */
    private void loadStockData()  {
        try {
            sendhandlerMessage(2, "");
            sendhandlerMessage(1, "Please enter details and press update.");
        }
        catch(Exception e){
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    private void createMessageHandler() {

        // Dispatches on msg.arg1 and reads text from the bundle key "message". 1 shows a status, 2
        // builds the form, 3 sets text on view 114, 4 recalculates row visibility and 5 enables
        // Next. View changes requested by the worker threads therefore run on the handler's
        // thread.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                Bundle b    = msg.getData();

                switch(msg.arg1) {
                    case 1:
                        sendStatusMessage(b.getString("message"));
                        break;
                    case 2:
                        // The hard-coded lookups assume each row takes three consecutive ids: the
                        // row, its label, then its input. That gives the ISA spinner 102, code
                        // 105, name 108, type 111, relative 114, shared resources 117, shop boy
                        // 120, reason 123 and address 126. The rows are 100, 103, 106 and so on up
                        // to 124, so adding or reordering a row shifts every id after it.
                        mStockViewTable.createRow();
                        mStockViewTable.addViewW("Is ISA Available : ", Color.BLACK, 1);

                        // The same three options are reused below for the relative,
                        // shared-resources and shop-boy spinners.
                        String[] list = {"Yes", "No","Non ISA Store"};

                        // Only this spinner gets a selection listener. Its id is returned here,
                        // but case 4 and startDataupdate look it up as the fixed value 102.
                        int isaAvailableId = mStockViewTable.addComboBoxW( list, Color.BLACK, 1);
                        mStockViewTable.addRow();
                        ((Spinner) (findViewById(isaAvailableId))).setOnItemSelectedListener(new svYesNoSelector());

                        mStockViewTable.createRow();
                        mStockViewTable.addViewW("ISA Code :", Color.BLACK, 1);
                        mStockViewTable.addEditViewNW("" , Color.BLACK, 1);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addViewW("ISA Name :", Color.BLACK, 1);
                        mStockViewTable.addEditViewW("" , Color.BLACK, 1);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addViewW("Type : ", Color.BLACK, 1);
                        String[] type = {"Physical Brand ISA", "Dealer is ISA"};
                        mStockViewTable.addComboBoxW( type, Color.BLACK, 1);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addViewW("Dealer Relative is ISA : ", Color.BLACK, 1);
                        mStockViewTable.addComboBoxW( list, Color.BLACK, 1);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addViewW("Shared resources/getting paid from other brand also : ", Color.BLACK, 1);
                        mStockViewTable.addComboBoxW( list, Color.BLACK, 1);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addViewW("Shop Boy- Not Open for shuffling to other outlet : ", Color.BLACK, 1);
                        mStockViewTable.addComboBoxW( list, Color.BLACK, 1);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        // This reason row (121) is hidden by case 4 unless the first spinner reads
                        // "No".
                        mStockViewTable.addViewW("Why ISA Not Available :", Color.BLACK, 1);
                        mStockViewTable.addEditViewW("" , Color.BLACK, 1);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        // The address row (124) is never hidden, and startDataupdate requires it
                        // for every answer.
                        mStockViewTable.addViewW("Address :", Color.BLACK, 1);
                        mStockViewTable.addEditViewW("" , Color.BLACK, 1);
                        // Right after this last row the update button is enabled, so an upload
                        // cannot start before the ids it reads exist.
                        mStockViewTable.addRow();

                        ((Button) findViewById(R.id.btn_stock_update)).setEnabled(true);
                        break;
                    case 3:
                        TextView tv = (TextView) findViewById(114);
                        tv.setText(b.getString("message"));
                        break;
                    case 4:

                        // Any failure here, for example a view that is not found, is swallowed and
                        // leaves visibility unchanged.
                        try {
                            Spinner spinner = (Spinner) findViewById(102);

                            String status = spinner.getSelectedItem().toString();
                            int viewType = View.VISIBLE;

                            // "Non ISA Store" hides rows 103 to 118 and row 121, leaving only the
                            // first question and the address. "No" keeps those rows and also shows
                            // row 121. "Yes" keeps them and hides row 121.
                            if( status.compareToIgnoreCase("Non ISA Store") == 0 )
                                viewType    = View.GONE;

                            ((TableRow) findViewById(103)).setVisibility(viewType);
                            ((TableRow) findViewById(106)).setVisibility(viewType);
                            ((TableRow) findViewById(109)).setVisibility(viewType);
                            ((TableRow) findViewById(112)).setVisibility(viewType);
                            ((TableRow) findViewById(115)).setVisibility(viewType);
                            ((TableRow) findViewById(118)).setVisibility(viewType);

                            ((TableRow) findViewById(121)).setVisibility(View.GONE);

                            if( status.compareToIgnoreCase("No") == 0 )
                                ((TableRow) findViewById(121)).setVisibility(View.VISIBLE);
                        }
                        catch (Exception e){

                        }
                        break;
                    // Posted only after the server reports success.
                    case 5:
                        ((Button) findViewById(R.id.btn_getdata_update)).setEnabled(true);
                        break;
                }
            }
        };
    }

    public void onStockMainClick(View view) {

        super.onAttachedToWindow();

        int btn_id=view.getId();

        // Taps within 3000 ms of the last accepted tap are dropped for both buttons. A quick
        // second press therefore cannot start a second upload thread.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 3000){return;}mLastClickTime = SystemClock.elapsedRealtime();

        switch(btn_id)
        {
            case R.id.btn_getdata_update:
                showDealerOrder();
                break;

            case R.id.btn_stock_update:
                startDataupdate();
                break;
        }
    }

    void showDealerOrder(){

    }
    /**
     * Runs on its own thread. It stops at the first failed check with a status message, and no
     * partial row is sent.
     */
    private void startDataupdate() {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    // Submission is refused unless automatic date and time is on, since the row
                    // carries the device's date and time.
                    if( !svUtils.isAutoDateTime( gUpdateActivity) ) {
                        sendhandlerMessage(1, "Please set Date & Time in Auto Mode.Go to Settings -> Date & Time and change the settings.");
                        return;
                    }

                    SharedPreferences sharedPreferences	                = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
                    String userUin = null,outletCode= null,outletName= null ;
                    if( sharedPreferences != null )
                    {
                        // The user code defaults to "error" when the preference is missing, and
                        // that value would be sent as the uin.
                        userUin 	    = sharedPreferences.getString("code", "error");
                        outletCode 			= sharedPreferences.getString("dooutletcode", "na");
                        outletName 			= sharedPreferences.getString("dooutletname", "na");
                    }

                    // Parallel lists: the header at index i names the value at index i. Each add
                    // must therefore be paired, and the column order follows the order of the
                    // adds.
                    List<String> headerlist = new ArrayList<String>();
                    List<String> valuelist  = new ArrayList<String>();

                    String key = "", value = "";

                    key = "uin";
                    value = userUin;
                    headerlist.add(key);
                    valuelist.add(value);

                    key = "date";
                    value = svUtilities.getCompleteDate();
                    headerlist.add(key);
                    valuelist.add(value);

                    key = "time";
                    value = svUtilities.getFormattedTime();
                    headerlist.add(key);
                    valuelist.add(value);

                    key = "outletcode";
                    String tmpOutletCode = outletCode;
                    headerlist.add(key);
                    valuelist.add(tmpOutletCode);


                    key = "outletname";
                    String tmpOutletName = outletName;
                    headerlist.add(key);
                    valuelist.add(tmpOutletName);

                    key = "isisa";
                    Spinner spinner = (Spinner) findViewById(102);
                    String isaAvailable = spinner.getSelectedItem().toString();
                    value = isaAvailable;
                    headerlist.add(key);
                    valuelist.add(value);

                    key = "isacode";
                    EditText txt = (EditText) findViewById(105);
                    value = txt.getText().toString();
                    headerlist.add(key);
                    valuelist.add(value);

                    // The ISA code and name each need at least 2 characters unless "Non ISA Store"
                    // is chosen. Fields hidden by case 4 are still read and sent with whatever
                    // they contain.
                    if( isaAvailable.compareToIgnoreCase("Non ISA Store") != 0 ) {
                        if (value.length() < 2) {
                            sendhandlerMessage(1, "Enter ISA Code.");
                            return;
                        }
                    }

                    key = "isaname";
                    txt = (EditText) findViewById(108);
                    value = txt.getText().toString();
                    headerlist.add(key);
                    valuelist.add(value);

                    if( isaAvailable.compareToIgnoreCase("Non ISA Store") != 0 ) {
                        if (value.length() < 2) {
                            sendhandlerMessage(1, "Enter ISA Name.");
                            return;
                        }
                    }

                    spinner = (Spinner) findViewById(111);
                    key = "isatype";
                    value = spinner.getSelectedItem().toString();
                    headerlist.add(key);
                    valuelist.add(value);

                    spinner = (Spinner) findViewById(114);
                    key = "dealerrelative";
                    value = spinner.getSelectedItem().toString();
                    headerlist.add(key);
                    valuelist.add(value);

                    spinner = (Spinner) findViewById(117);
                    key = "sharedresources";
                    value = spinner.getSelectedItem().toString();
                    headerlist.add(key);
                    valuelist.add(value);

                    spinner = (Spinner) findViewById(120);
                    key = "shopboy";
                    value = spinner.getSelectedItem().toString();
                    headerlist.add(key);
                    valuelist.add(value);

                    txt = (EditText) findViewById(123);
                    key = "whyisnotthere";
                    value = txt.getText().toString();
                    headerlist.add(key);
                    valuelist.add(value);

                    // compareToIgnoreCase lets "NO" match the spinner's "No". Only then does the
                    // reason need at least 2 characters.
                    if( isaAvailable.compareToIgnoreCase("NO") == 0 ) {
                        if (value.length() < 2) {
                            sendhandlerMessage(1, "Enter reason why ISA not there.");
                            return;
                        }
                    }

                    txt = (EditText) findViewById(126);
                    key = "address";
                    value = txt.getText().toString();
                    headerlist.add(key);
                    valuelist.add(value);

                    // Required for every answer. For example, "Main" has 4 characters and is
                    // rejected, while "Main St" has 7 and passes.
                    if( value.length() < 5 ) {
                        sendhandlerMessage(1, "Enter address.");
                        return;
                    }

                    // modifiedtime is always sent as "0".
                    headerlist.add("modifiedtime");
                    valuelist.add("0");

                    sendhandlerMessage(1, "Updating data....");

                    List<String> ResponseList = new ArrayList<String>();
                    svGoogleTokenServer server = new svGoogleTokenServer(gUpdateActivity, mMessenger);

                    String completeDate = svUtilities.getCompleteDate();

                    sendhandlerMessage(1, "Adding on Server....");
                    // A result of 1 counts as success. Any other value shows the failure message
                    // and leaves Next disabled.
                    int result = server.insertDataInServer
                        ("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_KEY/1/private/full", "", headerlist, valuelist);

                    if (result != 1) {
                        sendhandlerMessage(1, "Unable to update feedback on server.");
                        return;
                    }

                    sendhandlerMessage(1, "Data Updated On server.");
                    sendhandlerMessage(5, "");
                }
                catch(Exception e){
                    sendhandlerMessage(1, "Unable to update data.");
                }
            }
        });
        mThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The messenger is dropped after the base teardown, so it no longer points at this
        // activity's handler.
        mMessenger = null;
    }

    /**
     * Forwards every selection to the handler as code 4, ignoring pos. Case 4 then reads the
     * current selection of spinner 102 itself.
     */
    public class svYesNoSelector implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            sendhandlerMessage(4, "");
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }
}

/*
 * Shows a form for filing a grievance (a type chosen from a fixed list plus free-text details) and
 * sends it as one row to a yearly grievance table on the mobile server. onCreate reads the stored
 * employee code and type, hides the layout's code field, and starts a worker thread whose messages
 * make the handler build the two form rows. The update button starts a second worker that reads
 * the form, checks the details length, fills parallel column and value lists from stored
 * preferences and the current date, and calls svMobileServer.addToServer. Both workers report back
 * only through sendhandlerMessage, so all view creation and dialogs happen in the handler.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svAddGrievance extends svUITemplateBlank
{
    /**
     * Form table whose rows are built in handler case 2; the update worker later finds its widgets
     * by fixed numeric ids that follow from the base 100 given in onCreate.
     */
    svTable	mStockViewTable;
    svAddGrievance gUpdateActivity;
    List<String> gHeaderlist	  = new ArrayList<String>();
    List<String> gModellist	  = new ArrayList<String>();
    private static final int FILE_SELECT_CODE = 0;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(com.lordalix.hlife.R.layout.sv_layout_table_fixed);

        // The handler must exist before the Messenger, since the Messenger wraps it and is passed
        // to the server call so the server side can post back to this screen.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        if (savedInstanceState != null)
        {
            gModellist.clear();
            gHeaderlist.clear();
        }

        gUpdateActivity = this;

        // The base id 100 fixes the ids the worker reads later (102 for the type combo box, 105
        // for the details field); adding or reordering rows shifts them.
        mStockViewTable = new svTable(gUpdateActivity,100 , R.id.layout_stock_table);
        SharedPreferences sp = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String type = null,code = null;
        if (sp!=null)
        {
            // Missing keys fall back to the text "error", which then ends up in the hidden field.
            type=sp.getString("type", "error");
            code=sp.getString("code", "error");
        }

        TextView txtEmpCode = (TextView)findViewById(R.id.TextView01);
        txtEmpCode.setText("Emp Id  ");

        txtEmpCode.setVisibility(View.GONE);

        EditText txt = (EditText)findViewById(R.id.txt_outlet_code);
        txt.setText(""+code);

        txt.setVisibility(View.GONE);

        // The hidden code field is left unfocusable for the SBA type, compared ignoring case, and
        // focusable for every other type.
        if (type.compareToIgnoreCase("SBA") == 0)
        {
            txt.setFocusable(false);
        }
        else
        {
            txt.setFocusable(true);
        }


        // Form building is started from a background thread, but the actual widgets are created in
        // the handler from the posted message.
        startPhotLoading();
    }

    private void startPhotLoading() {

        new Thread(new Runnable() {
            public void run() {
                loadStockData();
            }
        }).start();
    }

    /**
     * Message 2 is posted before message 1, so the handler builds the form rows before it shows
     * the prompt in the status line.
     */
    private void loadStockData() {
        try
        {
            sendhandlerMessage(2, "");
            sendhandlerMessage(1, "Please enter details and press update.");
        }
        catch(Exception ex)
        {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


    }

    /**
     * The handler is created on the thread running onCreate, so messages posted from the workers
     * run there; it dispatches on msg.arg1 and reads the text from the bundle key "message".
     */
    private void createMessageHandler()
    {
        gMessageHandler = new Handler()
        {
            public void handleMessage(Message msg) {
                // Handle message which is sent by other thread using sendMessage()
                // method.
                Bundle b = msg.getData();
                String s = null;
                switch (msg.arg1)
                {
                    case 1:
                        s = b.getString("message");
                        sendStatusMessage(s);
                        break;

                    case 2:
                        // The chosen entry's text is sent unchanged as the "type" column, so
                        // renaming an option changes the stored values.
                        String[] typeArray = {"Supervisory Issue","Disciplinary Issue","Salary Related Issue","Incentive Related Issue","Others"};


                            mStockViewTable.createRow();
                            mStockViewTable.addView("Type : ",Color.BLACK);

                            mStockViewTable.addComboBox(typeArray, Color.WHITE);

                            mStockViewTable.addRow();




                        // This row holds the free-text details field that the worker reads by id
                        // 105.
                        mStockViewTable.createRow();
                        mStockViewTable.addView("Details : ",Color.BLACK);
                        mStockViewTable.addEditView("",Color.BLACK);

                        mStockViewTable.addRow();

                        break;

                    case 3:
                        s = b.getString("message");
                        // Looks up view id 114 directly and sets the message as its text.
                        TextView txtName = (TextView)findViewById(114);
                        txtName.setText(s);
                        break;


                    case 4:
                        s = b.getString("message");
                        // Shown after a successful submit, on the handler's thread, so a modal
                        // dialog can be raised from work done on a background thread.
                        svUtils.dialogBoxNormal(gUpdateActivity, s);
                        break;

                }

            }
        };
    }

    /**
     * Click handler for the layout's buttons; only the update button starts work.
     */
    public void onStockMainClick(View view)
    {
        super.onAttachedToWindow();
        int viewId = view.getId();

        // Ignores any click within 2000 ms of the last accepted one, for example a click at 11500
        // ms after one at 10000 ms, so one tap cannot start two submissions.
        if(SystemClock.elapsedRealtime() - mLastClickTime < 2000)
        {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();


        if (viewId == R.id.btn_stock_update)
        {
            startDataupdate();
        }

    }

    /**
     * Runs the whole submit on a new thread; every outcome is reported as a status message, and
     * exceptions are caught so the thread ends quietly.
     */
    private void startDataupdate() {

        new Thread(new Runnable() {
            public void run() {

                try
                {
                    sendhandlerMessage(1, "Extracting data....");

                    // Id 102 is the combo box added in the first row of handler case 2.
                    Spinner grievanceType = (Spinner)svAddGrievance.this.findViewById(102);
                    String strType = grievanceType.getSelectedItem().toString();

                    EditText editTextDetails = (EditText)findViewById(105);
                    String strDetails = editTextDetails.getText().toString();

                    // Details shorter than 10 characters stop the submit with a prompt and nothing
                    // is sent, for example a 9-character entry.
                    if (strDetails.length()<10)
                    {
                        sendhandlerMessage(1, "Enter Details.");
                        return ;
                    }

                    SharedPreferences sp = gUpdateActivity.getSharedPreferences("com.lordalix.hlife.app", android.content.Context.MODE_PRIVATE);

                    // Each value defaults to "error" and sssid to -1 when a preference key is
                    // missing, and those defaults are sent as they are.
                    String code = null,mUserName=null,manager=null,internalType=null;
                    int sssid=0;
                    if (sp!=null)
                    {
                        mUserName=sp.getString("name", "error");
                        code=sp.getString("code", "error");
                        manager=sp.getString("apm", "error");
                        sssid=sp.getInt("sssid", -1);

                        internalType=sp.getString("internaltype", "error");
                    }

                    int day=svUtilities.getDay();
                    String strMonth=svUtilities.getMonth();
                    int year=svUtilities.getYear();


                    // Column names and values are parallel lists matched by index, so an entry
                    // added to one list needs a matching entry at the same position in the other.
                    List<String> columnNameslist = new ArrayList<String>();
                    List<String>propertyValueslist = new ArrayList<String>();

                    columnNameslist.add("uin");
                    columnNameslist.add("tl");
                    columnNameslist.add("ffh");
                    columnNameslist.add("type");
                    columnNameslist.add("message");
                    columnNameslist.add("date");
                    columnNameslist.add("status");
                    columnNameslist.add("history");
                    columnNameslist.add("uniquecode");
                    columnNameslist.add("modifiedtime");


                    // Values in the same order as the ten columns above: uin, tl, ffh, type,
                    // message, date, status, history, uniquecode, modifiedtime.
                    propertyValueslist.add(code);
                    propertyValueslist.add(""+sssid);
                    propertyValueslist.add(manager);
                    propertyValueslist.add(strType);
                    propertyValueslist.add(strDetails);
                    propertyValueslist.add(svUtilities.getCompleteDate());
                    // Initial status is the stored internal type followed by " Forwarded".
                    propertyValueslist.add(internalType+" Forwarded");
                    // History text, for example day 5, month string m and year y give "Added on
                    // 5/m/y by " followed by the stored name.
                    propertyValueslist.add("Added on "+day+"/"+strMonth+"/"+year+" by "+mUserName);
                    // Unique code joins the employee code and the full date-time between two
                    // letters A, so two submits by one user differ only by their timestamp.
                    propertyValueslist.add("A"+code+svUtilities.getCompleteDateTime()+"A");
                    propertyValueslist.add("0");

                    // Rows go to a table named for the current year, so each year uses its own
                    // grievance table.
                    String str="grievance_"+svUtilities.getYear();

                    // An empty condition string is passed; a return of 1 is the only value treated
                    // as success.
                    int intAdded=svMobileServer.addToServer(mMessenger,str, "data", "", columnNameslist, propertyValueslist);

                    if (intAdded==1)
                    {
                        // The dialog is posted before the status text; the dialog tells the user
                        // to go back first because the form stays filled after a submit.
                        sendhandlerMessage(4, "Feedback Added.Please press back before adding new.");
                        sendhandlerMessage(1, "Feedback Added");
                    }
                    else
                    {
                        sendhandlerMessage(1, "Unable to update data.");
                    }


                }
                catch (Exception ex)
                {
                    sendhandlerMessage(1, "Unable to update data.");
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the Messenger created in onCreate.
        mMessenger =null;

    }
}

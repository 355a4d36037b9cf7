/*
 * Shows a fixed form for recording one participant's training assessment and uploads it to the
 * server as a single record. onCreate creates the message handler and its Messenger first. A
 * worker thread then posts message 2, so the handler builds the form rows on the UI thread, and
 * follows it with a status prompt. The update button starts a second worker that reads every
 * control by a numeric id, checks the required fields, pairs column names with values in two
 * parallel lists and sends them with addToServer to a table named for the current year. All
 * feedback to the user comes back through the same handler as arg1 1 status messages.
 */
package com.lordalix.hlife.reports;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svRTAssesment extends svUITemplateBlank {
    
    private static final int FILE_SELECT_CODE = 0;

    /**
     * Holds this activity itself and is passed to svTable as the owner of the form table.
     */
    svRTAssesment gUpdateActivity;
    svTable mStockViewTable;
    
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_table_fixed);
        
        // The handler has to exist before the Messenger wraps it and before any worker thread
        // posts to it, so these two calls must come first.
        createMessageHandler();//for handling messages from other thread
        mMessenger = new Messenger(gMessageHandler);


        if(savedInstanceState!=null)
        {
            gModellist.clear();
            gHeaderlist.clear();
        }

        gUpdateActivity =this;
        // The table stays empty until handler case 2 fills it. The update code's hard-coded ids,
        // 102 up to 141 and three apart, match the rows that case adds, in the order it adds them.
        mStockViewTable = new svTable(gUpdateActivity,100,R.id.layout_stock_table);
        // The login code comes from the app's private preferences. If the "code" key is absent,
        // its value is the text "error".
        SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String logincode = null;
        if (sharedPreferences != null) {
            sharedPreferences.getString("type", "error");
            logincode = sharedPreferences.getString("code", "error");
        }


        //set outlet code
        TextView tv = (TextView)findViewById(R.id.TextView01);
        tv.setText("Emp Id  ");
        tv.setVisibility(View.GONE);
        EditText ed = (EditText)findViewById(R.id.txt_outlet_code);
        // The login code is kept in a hidden, non-focusable field, so the user sees and edits only
        // the table rows.
        ed.setText(logincode+"");
        ed.setVisibility(View.GONE);
        ed.setFocusable(false);//making it non focus able

        // Nothing is fetched from the server on this screen; the worker only asks the handler to
        // draw the empty form.
        startPhotLoading();//show the input form
    }

    private void startPhotLoading(){

        //now call a thread to prepare the form
        Thread th = new Thread(new Runnable() {
            @Override
            public void run(){
                loadStockData();
            }
        });
        th.start();
    }

    //called from thread
    private void loadStockData(){

        try{
            // Both messages go through one Handler queue and are handled in order, so the form (2)
            // is built before the prompt (1) is shown.
            sendhandlerMessage(2, "");
            sendhandlerMessage(1, "Please enter details and press update.");

        }catch (Exception e){
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
    
    }


    /**
     * A Handler created without a Looper argument binds to the creating thread, so handleMessage
     * runs on the UI thread that calls this from onCreate. arg1 chooses the action, and status
     * text travels in the bundle under "message".
     */
    private void createMessageHandler() {

        gMessageHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {

                Bundle b = msg.getData();

                switch(msg.arg1){

                    case 1:
                        //status message for this operation
                        sendStatusMessage(b.getString("message"));
                        break;

                    // Builds the whole form in one pass, each row being a label plus one control.
                    // The order of rows here decides which id startDataupdate reads for each
                    // field.
                    case 2:
                        // Create New table
                        String[] arr1 = { "Yes","No" };
                        mStockViewTable.createRow();
                        mStockViewTable.addView("Visit on Plan day: ", Color.BLACK);
                        mStockViewTable.addComboBox(arr1, Color.BLACK);
                        mStockViewTable.addRow();

                        String[] arr7 = { "Owner","Store Manager", "MSS", "MRSS" };
                        mStockViewTable.createRow();
                        mStockViewTable.addView("Participant Type : ", Color.BLACK);
                        mStockViewTable.addComboBox(arr7, Color.BLACK);
                        mStockViewTable.addRow();

                        String[] arr3 = { "Correct","Wrong"};
                        mStockViewTable.createRow();
                        mStockViewTable.addView("AMS Deployment Status : ", Color.BLACK);
                        mStockViewTable.addComboBox(arr3, Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("ECode : ", Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("UIN : ", Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Name : ", Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Number : ", Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Email : ", Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Training Model : ", Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();


                        // The four score rows share this one 1 to 5 array, with a separate combo
                        // box per row.
                        String[] arr12 = { "1","2","3","4", "5" };
                        mStockViewTable.createRow();
                        mStockViewTable.addView("Product Knowledge : ", Color.BLACK);
                        mStockViewTable.addComboBox(arr12, Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Soft Skill : ", Color.BLACK);
                        mStockViewTable.addComboBox(arr12, Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Role Play : ", Color.BLACK);
                        mStockViewTable.addComboBox(arr12, Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Grooming Score : ", Color.BLACK);
                        mStockViewTable.addComboBox(arr12, Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Feedback : ", Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();
                        break;

                }
            }
        };
    }
    
    /**
     * Click callback for the update button; any other view id is ignored.
     */
    public void onStockMainClick(View  v) {
        super.onAttachedToWindow();
        switch (v.getId()) {
            case R.id.btn_stock_update:
                startDataupdate();
                break;
        }
    }
    
    /**
     * Each click starts a new worker thread. Every outcome, including any exception from a lookup,
     * a parse or the server call, reaches the user only as a status message.
     */
    private void startDataupdate(){

        //now call a thread to upload data
        Thread th = new Thread(new Runnable() {
            @Override
            public void run(){
                try{
                    // sssid stays -1 when the preferences or the key are missing, and that value
                    // is what gets sent as access.
                    int sssid=-1;
                    boolean status;
                    SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    String logincode = null;
                    if (sharedPreferences != null) {
                        logincode = sharedPreferences.getString("code", "error");
                        sssid= sharedPreferences.getInt("sssid", -1);
                    }


                    // headerlist and conditionlist are parallel: the column name at index i goes
                    // with the value at index i, so every add has to be made as a pair.
                    List<String> headerlist = new ArrayList<String> ();
                    List<String> conditionlist = new ArrayList<String> ();

                    headerlist.add("rtuin");
                    conditionlist.add(logincode); // rt

                    sendhandlerMessage(1, "Extracting data....");

                    //get todays date
                    int day = svUtilities.getDay();
                    String month = svUtilities.getMonth();
                    int year = svUtilities.getYear();

                    //date in ymd format
                    String datepart = "";
                    datepart = year+"";
                    // Builds a yyyymmdd string by zero-padding month and day. For example, year Y,
                    // month "3" and day 7 give Y followed by "0307". The month arrives as a String
                    // and is parsed only to decide whether to pad it.
                    if(Integer.parseInt(month)<10)
                        datepart = datepart + "0"+ month;
                    else
                        datepart = datepart + month;
                    if(day<10)
                        datepart = datepart + "0"+ day;
                    else
                        datepart = datepart + day;

                    headerlist.add("date");
                    conditionlist.add(datepart+"");


                    //status values
                    String asPerPlan = ((Spinner)findViewById(102)).getSelectedItem().toString();
                    headerlist.add("asperplan");
                    conditionlist.add(asPerPlan+"");

                    String participantType = ((Spinner)findViewById(105)).getSelectedItem().toString();
                    headerlist.add("type");
                    conditionlist.add(participantType+"");

                    String amsCorrect = ((Spinner)findViewById(108)).getSelectedItem().toString();
                    headerlist.add("amscorrect");
                    conditionlist.add(amsCorrect+"");

                    String ecode = ((EditText)findViewById(111)).getText().toString();
                    headerlist.add("ecode");
                    conditionlist.add(ecode+"");

                    String uin = ((EditText)findViewById(114)).getText().toString();
                    headerlist.add("uin");
                    conditionlist.add(uin+"");

                    String name = ((EditText)findViewById(117)).getText().toString();
                    headerlist.add("name");
                    conditionlist.add(name+"");
                    // Only name, number and feedback are required. A failed check posts a prompt
                    // and returns before anything is sent, discarding the lists built so far.
                    if(name.length()<1){
                        sendhandlerMessage(1, "Enter the Name.");
                        return;
                    }

                    String number = ((EditText)findViewById(120)).getText().toString();
                    headerlist.add("number");
                    conditionlist.add(number+"");
                    if(number.length()<1){
                        sendhandlerMessage(1, "Enter the Number.");
                        return;
                    }

                    String email = ((EditText)findViewById(123)).getText().toString();
                    headerlist.add("email");
                    conditionlist.add(email+"");

                    String model = ((EditText)findViewById(126)).getText().toString();
                    headerlist.add("model");
                    conditionlist.add(model+"");

                    String productKnowledge = ((Spinner)findViewById(129)).getSelectedItem().toString();
                    headerlist.add("productknowledge");
                    conditionlist.add(productKnowledge+"");

                    String softSkill = ((Spinner)findViewById(132)).getSelectedItem().toString();
                    headerlist.add("softskill");
                    conditionlist.add(softSkill+"");

                    String rolePlay = ((Spinner)findViewById(135)).getSelectedItem().toString();
                    headerlist.add("roleplay");
                    conditionlist.add(rolePlay+"");

                    String grooming = ((Spinner)findViewById(138)).getSelectedItem().toString();
                    headerlist.add("grooming");
                    conditionlist.add(grooming+"");

                    String feedback = ((EditText)findViewById(141)).getText().toString();
                    headerlist.add("feedback");
                    conditionlist.add(feedback+"");
                    if(feedback.length()<1){
                        sendhandlerMessage(1, "Enter the Feedback.");
                        return;
                    }

                    // Every new assessment starts with rfeedback "No". svRTFeedback fetches only
                    // rows with that value and sets it to "Yes" after its own upload succeeds.
                    headerlist.add("rfeedback");
                    conditionlist.add("No"+"");

                    headerlist.add("access");
                    conditionlist.add(sssid+"");

                    // The clause names the record by login code, participant UIN and day. For
                    // login A, UIN U and date D it reads rtuin=A AND uin=U AND date=D.
                    String clause = "rtuin="+logincode+" AND uin="+uin +" AND date="+datepart;

                    // autonum joins the same three parts, date first, giving D+A+U. It is the 19th
                    // column added here (index 18), the position svRTFeedback reads back as
                    // visitcode and uses to mark this record.
                    headerlist.add("autonum");
                    conditionlist.add(datepart+logincode+uin+"");

                    headerlist.add("modifiedtime");
                    conditionlist.add(0+"");

                    // Records go to a per-year table, "rt_assessment_" plus the current year. A
                    // return of 1 counts as success and any other value as failure.
                    status = svMobileServer.addToServer(mMessenger, "rt_assessment_"+year, "data", clause, headerlist, conditionlist) == 1;//add to server
                    if(status){
                        sendhandlerMessage(1, "Data Updated on server");
                    }else{
                        sendhandlerMessage(1, "Unable to update data.");
                    }

                }catch (Exception e){
                    sendhandlerMessage(1, "Unable to update data.");
                }
            }
        });
        th.start();
    }

    @Override
    protected void onDestroy() {
           super.onDestroy();
           // Clears the messenger set up in onCreate. A worker that reaches its server call after
           // this point passes null instead.
           mMessenger=null;
    }

    
}

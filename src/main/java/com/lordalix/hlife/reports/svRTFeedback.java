/*
 * Lets a participant give feedback on a training assessment recorded earlier by svRTAssesment. On
 * creation, a worker thread fetches from this year's assessment table the rows still marked
 * rfeedback "No" whose uin is the login code, storing column names and values in gHeaderlist and
 * gModellist. The form is built only when that fetch succeeds. The update button starts a second
 * worker that reads the form by fixed ids and builds parallel column and value lists that reuse
 * fields of the fetched record. It writes them to this year's feedback table and then sets that
 * assessment's rfeedback to "Yes", so the assessment is not fetched again.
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

public class svRTFeedback extends svUITemplateBlank {
    
    private static final int FILE_SELECT_CODE = 0;

    svRTFeedback gUpdateActivity;
    svTable mStockViewTable;
    
    /**
     * Filled by getDatafromServer in loadStockData and later read by position in startDataupdate.
     */
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_table_fixed);
        
        createMessageHandler();//for handling messages from other thread
        mMessenger = new Messenger(gMessageHandler);


        if(savedInstanceState!=null)
        {
            gModellist.clear();
            gHeaderlist.clear();
        }

        gUpdateActivity =this;
        // The rows added in handler case 2 line up with the ids that startDataupdate reads, 102 to
        // 120 and three apart, in row order.
        mStockViewTable = new svTable(this,100,R.id.layout_stock_table);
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
        ed.setText(logincode+"");
        ed.setVisibility(View.GONE);
        ed.setFocusable(false);//making it non focus able

        startPhotLoading();//load data from server
    }

    private void startPhotLoading(){

        //now call a thread to load data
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
            boolean status;
            int year = svUtilities.getYear();
            SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
            String logincode = null;
            if (sharedPreferences != null) {
                sharedPreferences.getString("type", "error");
                logincode = sharedPreferences.getString("code", "error");
            }

            // Fetches this user's assessments that still lack feedback into gHeaderlist and
            // gModellist. The form is drawn only when the call returns 1, so with a failed fetch
            // the user sees only a status message.
            status = svMobileServer.getDatafromServer(mMessenger, "rt_assessment_"+year, "data", "rfeedback=\"No\" AND uin="+logincode, gHeaderlist, gModellist, "", false, "") == 1;
            if(status){

                // The handler queue runs these in order, so the form is drawn before the prompt
                // appears.
                sendhandlerMessage(2, "");
                sendhandlerMessage(1, "Please enter details and press update.");
            }else{
                sendhandlerMessage(1, "Unable to get data.");
            }

        }catch (Exception e){
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
    
    }


    /**
     * Same contract as the assessment screen: arg1 1 shows the bundle's "message" text and arg1 2
     * draws the form. It runs on the UI thread that creates it in onCreate.
     */
    private void createMessageHandler()
    {

        gMessageHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {

                Bundle b = msg.getData();

                switch(msg.arg1){

                    case 1:
                        //status message for this operation
                        sendStatusMessage(b.getString("message"));
                        break;

                    // Draws seven rows whose order fixes the ids read in startDataupdate: visited
                    // 102, duration 105, help 108, stock 111, behavior 114, want again 117 and
                    // feedback 120.
                    case 2:

                        // Create New table
                        String[] arr0 = { "Yes","No" };
                        mStockViewTable.createRow();
                        mStockViewTable.addView("RT Visited ", Color.WHITE);
                        mStockViewTable.addComboBox(arr0, Color.WHITE);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Duration (min) ", Color.WHITE);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        String[] arr1 = { "Yes","No","Maybe" };
                        mStockViewTable.createRow();
                        mStockViewTable.addView("RT help you to Sell", Color.WHITE);
                        mStockViewTable.addComboBox(arr1, Color.WHITE);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Keep Stock of Training Model ", Color.WHITE);
                        String[] arr2 = { "Yes","No","Maybe" };
                        mStockViewTable.addComboBox(arr2, Color.WHITE);
                        mStockViewTable.addRow();

                        String[] arr3 = { "Excellent","Good","Average", "Bad" };
                        mStockViewTable.createRow();
                        mStockViewTable.addView("RT Behavior", Color.WHITE);
                        mStockViewTable.addComboBox(arr3, Color.WHITE);
                        mStockViewTable.addRow();

                        String[] arr4 = { "Yes","No","Maybe" };
                        mStockViewTable.createRow();
                        mStockViewTable.addView("Want RT Training again? ", Color.WHITE);
                        mStockViewTable.addComboBox(arr4, Color.WHITE);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Feedback : ", Color.WHITE);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        break;

                }
            }
        };
    }
    
    public void onStockMainClick(View  v) {
        super.onAttachedToWindow();
        switch (v.getId()) {
            case R.id.btn_stock_update:
                startDataupdate();
                break;
        }
    }
    
    private void startDataupdate(){

        //now call a thread to upload data
        Thread th = new Thread(new Runnable() {
            @Override
            public void run(){
                try{
                    boolean status;
                    SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    String logincode = null;
                    if (sharedPreferences != null) {
                        logincode = sharedPreferences.getString("code", "error");
                    }
                    // Parallel lists: the column name at index i pairs with the value at index i.
                    List<String> condnheaderlist = new ArrayList<String> ();
                    List<String> condnconditionlist = new ArrayList<String> ();


                    condnheaderlist.add("visitcode");
                    // gModellist is read by position, matching the order in which svRTAssesment
                    // adds its columns: 18 is autonum, 0 is rtuin and 1 is date. A list with fewer
                    // than 19 entries throws IndexOutOfBoundsException here, which ends in the
                    // catch.
                    condnconditionlist.add( gModellist.get(18));

                    condnheaderlist.add("uin");
                    // uin is the login code, the same value the fetch filtered on.
                    condnconditionlist.add( logincode);

                    condnheaderlist.add("rtuin");
                    condnconditionlist.add(gModellist.get(0));

                    sendhandlerMessage(1, "Extracting data....");

                    //get todays date
                    int day = svUtilities.getDay();
                    String month = svUtilities.getMonth();
                    int year = svUtilities.getYear();

                    //date in ymd format
                    String datepart = "";
                    datepart = year+"";
                    // Same yyyymmdd padding as the assessment screen: year Y, month "3" and day 7
                    // give Y followed by "0307".
                    if(Integer.parseInt(month)<10)
                        datepart = datepart + "0"+ month;
                    else
                        datepart = datepart + month;
                    if(day<10)
                        datepart = datepart + "0"+ day;
                    else
                        datepart = datepart + day;

                    condnheaderlist.add("date");
                    condnconditionlist.add(datepart+"");

                    condnheaderlist.add("visitdate");
                    // visitdate carries the assessment's own date string, while date is the day
                    // this feedback is entered.
                    condnconditionlist.add(gModellist.get(1)); //visit date

                    //status values
                    String rtVisited = ((Spinner)findViewById(102)).getSelectedItem().toString();
                    condnheaderlist.add("visited");
                    condnconditionlist.add(rtVisited+"");

                    String duration = ((EditText)findViewById(105)).getText().toString();
                    condnheaderlist.add("duration");
                    condnconditionlist.add(duration+"");
                    // Duration and feedback are required. A failed check posts a prompt and
                    // returns before any server call.
                    if(duration.length()<1){
                        sendhandlerMessage(1, "Enter the duration.");
                        return;
                    }

                    String helpSell = ((Spinner)findViewById(108)).getSelectedItem().toString();
                    condnheaderlist.add("helpyou");
                    condnconditionlist.add(helpSell+"");

                    String keepStock = ((Spinner)findViewById(111)).getSelectedItem().toString();
                    condnheaderlist.add("keepstock");
                    condnconditionlist.add(keepStock+"");

                    String behavior = ((Spinner)findViewById(114)).getSelectedItem().toString();
                    condnheaderlist.add("behavior");
                    condnconditionlist.add(behavior+"");

                    String wantAgain = ((Spinner)findViewById(117)).getSelectedItem().toString();
                    condnheaderlist.add("wantagain");
                    condnconditionlist.add(wantAgain+"");

                    String feedback = ((EditText)findViewById(120)).getText().toString();
                    condnheaderlist.add("feedback");
                    condnconditionlist.add(feedback+"");
                    if(feedback.length()<1){
                        sendhandlerMessage(1, "Enter the Feedback.");
                        return;
                    }
                    condnheaderlist.add("access");
                    condnconditionlist.add("na"+"");

                    // The feedback record is keyed on visitcode, which holds the assessment's
                    // autonum.
                    String clause = "visitcode="+gModellist.get(18);

                    condnheaderlist.add("modifiedtime");
                    condnconditionlist.add(0+"");


                    // Written to "rt_feedback_" plus the current year. Only a return of 1 counts
                    // as success.
                    status = svMobileServer.addToServer(mMessenger, "rt_feedback_"+year , "data", clause, condnheaderlist, condnconditionlist) == 1;//add to server

                    // The assessment is marked only after the feedback insert succeeds. If the
                    // second update fails, the feedback is kept but the assessment stays "No" and
                    // will be fetched again next time.
                    if(status){
                        sendhandlerMessage(1, "Data Updated on server");
                        //mark the assessment as having received feedback

                        List<String> updatevaluelist = new ArrayList<>();
                        // updatesequencelist is passed empty.
                        List<String> updatesequencelist = new ArrayList<>();
                        List<String> updateheaderlist = new ArrayList<>();

                        updateheaderlist.add("rfeedback");
                        updatevaluelist.add("Yes"+"");

                        updateheaderlist.add("modifiedtime");
                        updatevaluelist.add(0+"");


                        // Marks the assessment row in this year's assessment table whose autonum
                        // equals the visitcode just used, which removes it from the rfeedback="No"
                        // fetch.
                        status = svMobileServer.updateDataOnServer(mMessenger, "rt_assessment_"+year, "data", "autonum="+gModellist.get(18), updateheaderlist, updatevaluelist, updatesequencelist, "") == 1;

                        if (status) {
                            sendhandlerMessage(1, "Successfully updated on server..");

                        }else{
                            sendhandlerMessage(1, "Unable to update database.");
                        }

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
           // Clears the messenger built in onCreate. A worker that reaches a server call after
           // this point passes null.
           mMessenger=null;
    }

}

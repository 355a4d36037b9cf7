/*
 * Shows a six-field form for referring a candidate (name, mobile, brand, experience, email,
 * current salary) and sends it to a yearly reference table on the mobile server. As in the
 * grievance screen, onCreate hides the layout's code field and a worker thread posts message 2 so
 * the handler builds the rows. The update button starts a worker that reads the six fields by
 * fixed numeric ids, requires a name and a mobile number of minimum length, adds the stored
 * employee code, a yyyyMMdd date and a zero modified time, and calls svMobileServer.addToServer
 * with a condition keyed on the mobile value. conditionValue formats that value so digits go bare
 * and anything else is quoted and escaped.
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
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svAddReference extends svUITemplateBlank
{
    /**
     * Form table built in handler case 2; its base id 100 yields the field ids 102, 105, 108, 111,
     * 114 and 117 that the update worker reads, one per row in row order.
     */
    svTable	mStockViewTable;
    svAddReference gUpdateActivity;
    List<String> gHeaderlist	  = new ArrayList<String>();
    List<String> gModellist	  = new ArrayList<String>();
    private static final int FILE_SELECT_CODE = 0;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(com.lordalix.hlife.R.layout.sv_layout_table_fixed);

        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        if (savedInstanceState != null)
        {
            gModellist.clear();
            gHeaderlist.clear();
        }

        gUpdateActivity = this;

        // Changing the base 100 or the row order moves every field id the worker depends on.
        mStockViewTable = new svTable(this,100 , R.id.layout_stock_table);
        SharedPreferences sp = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String type = null,code = null;
        if (sp!=null)
        {
            type=sp.getString("type", "error");
            code=sp.getString("code", "error");
        }

        TextView txtEmpCode = (TextView)findViewById(R.id.TextView01);
        txtEmpCode.setText("Emp Id  ");

        txtEmpCode.setVisibility(View.GONE);

        EditText txt = (EditText)findViewById(R.id.txt_outlet_code);
        txt.setText(""+code);

        txt.setVisibility(View.GONE);

        // The hidden code field is unfocusable for type SBA, compared ignoring case, and focusable
        // otherwise; a missing type key gives "error", which takes the focusable branch.
        if (type.compareToIgnoreCase("SBA") == 0)
        {
            txt.setFocusable(false);
        }
        else
        {
            txt.setFocusable(true);
        }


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
     * Posts message 2 before message 1, so the form rows exist before the prompt appears.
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
     * Handler bound to the thread running onCreate; the workers' messages are dispatched on
     * msg.arg1 with their text under "message".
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

                    // Builds six label-and-edit rows; each row appears to take three ids from
                    // svTable, which gives the step of 3 between the field ids read later.
                    case 2:
                        mStockViewTable.createRow();
                        mStockViewTable.addView("Name : ", Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Mobile Number : ", Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Brand : ", Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Experience : ", Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Email : ", Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Current Salary : ", Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        break;

                    case 3:
                        s = b.getString("message");
                        // Id 114 is also the Email field's id in this form, so this case writes
                        // the message into that field.
                        TextView txtName = (TextView)findViewById(114);
                        txtName.setText(s);
                        break;

                }

            }
        };
    }

    /**
     * Only the update button starts work, and clicks closer than 2000 ms to the last accepted one
     * are dropped.
     */
    public void onStockMainClick(View view)
    {
        super.onAttachedToWindow();
        int viewId = view.getId();

        // For example a tap at 10000 ms followed by one at 11200 ms is ignored because the gap is
        // 1200 ms.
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
     * Submits on a background thread; validation failures, server results and exceptions are all
     * reported as status messages.
     */
    private void startDataupdate() {

        new Thread(new Runnable() {
            public void run() {

                try
                {

                    SharedPreferences sp = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    String code = null;
                    if (sp!=null)
                    {
                        code=sp.getString("code", "error");
                    }

                    // Values are appended in the same order as the nine column names built further
                    // down, starting with the employee code for "uin".
                    List<String> propertyValuesList = new ArrayList<String>();
                    propertyValuesList.add(code);

                    sendhandlerMessage(1, "Extracting data....");

                    // Id 102 is the Name field from the first row.
                    EditText edittext = (EditText)findViewById(102);
                    String str = edittext.getText().toString();
                    propertyValuesList.add(str);

                    // A name shorter than 2 characters stops the submit, and nothing is sent.
                    if(str.length()<2)
                    {
                        sendhandlerMessage(1, "Enter Name.");
                        return ;
                    }

                    edittext = (EditText)findViewById(105);
                    str = edittext.getText().toString();
                    propertyValuesList.add(str);


                    // Id 105 is the Mobile Number field; fewer than 10 characters stops the
                    // submit, but longer or non-digit text is accepted.
                    if(str.length()<10)
                    {
                        sendhandlerMessage(1, "Enter Mobile No.");
                        return ;
                    }


                    // Brand, Experience, Email and Current Salary follow at ids 108, 111, 114 and
                    // 117 and are sent without any checks.
                    edittext = (EditText)findViewById(108);
                    str = edittext.getText().toString();
                    propertyValuesList.add(str);

                    edittext = (EditText)findViewById(111);
                    str = edittext.getText().toString();
                    propertyValuesList.add(str);

                    edittext = (EditText)findViewById(114);
                    str = edittext.getText().toString();
                    propertyValuesList.add(str);

                    edittext = (EditText)findViewById(117);
                    str = edittext.getText().toString();
                    propertyValuesList.add(str);

                    int day=svUtilities.getDay();
                    String strMonth=svUtilities.getMonth();
                    int year=svUtilities.getYear();

                    // Date as yyyyMMdd
                    String strDate=""+year;

                    // Month and day are padded to two digits, so month 11 and day 5 give the year
                    // followed by 1105.
                    if(Integer.parseInt(strMonth)<10)
                        strDate=strDate+"0"+strMonth;
                    else
                        strDate=strDate+strMonth;

                    if(day<10)
                        strDate=strDate+"0"+day;
                    else
                        strDate=strDate+day;


                    // The date and the trailing "0" for modifiedtime complete the nine values that
                    // match the nine columns.
                    propertyValuesList.add(strDate);
                    propertyValuesList.add("0");


                    List<String> columnNameslist = new ArrayList<String>();
                    columnNameslist.add("uin");
                    columnNameslist.add("name");
                    columnNameslist.add("mobile");
                    columnNameslist.add("brand");
                    columnNameslist.add("experience");
                    columnNameslist.add("email");
                    columnNameslist.add("salary");
                    columnNameslist.add("date");
                    columnNameslist.add("modifiedtime");


                    boolean isUpdated=false;
                    // Table name is per year, taken from the same year used in the date value.
                    String strTable="hr_reference_"+year;
                    // Index 2 is the mobile value (index 0 is the code and index 1 the name), and
                    // it goes through conditionValue so text is quoted while pure digits stay
                    // bare.
                    String strCondition="mobile="+conditionValue(propertyValuesList.get(2));
                    // Only a return of 1 counts as success; any other value reports "Unable to
                    // update".
                    if(svMobileServer.addToServer(mMessenger,strTable,"data",strCondition,columnNameslist, propertyValuesList)==1)
                    {
                        isUpdated=true;
                    }

                    if (isUpdated)
                    {
                        sendhandlerMessage(1, "Data Updated on server" );

                    }
                    else
                    {
                        sendhandlerMessage(1, "Unable to update" );

                    }


                }
                catch (Exception ex)
                {
                    sendhandlerMessage(1, "Unable to update data.");
                }
            }
        }).start();
    }

    /**
     * Formats a value for a condition string: a non-empty all-digit value, such as 9876543210, is
     * returned as it is; anything else is wrapped in double quotes after backslashes are doubled
     * and double quotes are escaped, so a"b becomes "a\"b".
     */
    private static String conditionValue(String value)
    {
        // An empty string starts as non-numeric, so it becomes a pair of quotes rather than an
        // empty value.
        boolean numeric = value.length() > 0;
        for (int i = 0; i < value.length() && numeric; i++)
        {
            numeric = Character.isDigit(value.charAt(i));
        }
        if (numeric)
        {
            return value;
        }
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again.
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the Messenger created in onCreate.
        mMessenger =null;

    }
}

/*
 * Asks for an outlet code, looks the outlet up through svGoogleTokenServer, and then opens either
 * the new-hiring or the shuffling screen for that outlet, as chosen by the "type" value. The type
 * comes from the launching intent or from saved state, and onSaveInstanceState writes it back so
 * it survives recreation. Pressing update starts a worker guarded by gIsAdding; the worker checks
 * the code, queries the spreadsheet feed with a condition built by conditionValue, and reads the
 * outlet name from the returned values. The new-hiring path goes back through handler message 3,
 * which starts svNewHiring and closes this screen, while the shuffling path starts svShuffling
 * directly from the worker.
 */
package com.lordalix.hlife.hr;

import android.content.Context;
import android.content.Intent;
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
import com.lordalix.hlife.hr.hrms.svShuffling;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.template.svUITemplate;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svCheckNewHiring extends svUITemplate
{
    /**
     * Two-row table built in onCreate with base id 100, which makes the outlet code edit field id
     * 102, read by both the worker and handler case 3.
     */
    svTable mStockViewTable;
    svCheckNewHiring gUpdateActivity;
    List<String> gModellist	  = new ArrayList<String>();
    /**
     * True while a lookup is running, so repeated presses are ignored; every exit from the worker
     * sets it back to false.
     */
    boolean gIsAdding;
    /**
     * Selects the destination screen; compared ignoring case against NEWHIRING and SHUFFLING, and
     * any other value opens nothing.
     */
    String gType;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.lordalix.hlife.R.layout.sv_layout_table_fixed);

        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        gIsAdding=false;
        gType="";

        // On first creation the type comes from the intent extras, and after recreation from the
        // state saved in onSaveInstanceState.
        if (savedInstanceState == null)
        {
            Bundle intentBundle = getIntent().getExtras();

            if (intentBundle.containsKey("type"))
                gType=intentBundle.getString("type");
        }
        else
        {
            if (savedInstanceState.containsKey("type"))
                gType=savedInstanceState.getString("type");
        }

        SharedPreferences sp = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String code = null,name=null,outletName=null;
        if (sp!=null)
        {
            code=sp.getString("code", "99999");
            name=sp.getString("name", "error");
            outletName=sp.getString("outletname", "error");
        }

        gUpdateActivity = this;

        mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);

        // Unlike the other HR forms, these rows are created directly in onCreate and not through a
        // handler message.
        mStockViewTable.createRow();
        mStockViewTable.addView("Outlet Code", Color.BLACK);
        mStockViewTable.addEditView("", Color.BLACK);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addView("Outlet Name", Color.BLACK);
        // Outlet name row uses a plain view with empty text, so it is shown but cannot be typed
        // into.
        mStockViewTable.addView("", Color.BLACK);
        mStockViewTable.addRow();


        TextView txtEmpCode = (TextView)findViewById(R.id.TextView01);
        txtEmpCode.setVisibility(View.GONE);

        EditText txt = (EditText)findViewById(R.id.txt_outlet_code);
        txt.setVisibility(View.GONE);


        startPhotLoading();
    }

    private void startPhotLoading()
    {

        new Thread(new Runnable()
        {
            public void run()
            {
                loadStockData();
            }
        }).start();
    }

    private void loadStockData()
    {
        try
        {
            sendhandlerMessage(1, "Please enter details and press update.");
        }
        catch(Exception ex)
        {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before calling super so that recreation restores the same destination type.
        outState.putString("type", gType);

        super.onSaveInstanceState(outState);
    }

    private void createMessageHandler()
    {
        gMessageHandler = new Handler()
        {
            // Dispatches on msg.arg1: 1 shows status text, 2 shows a dialog, and 3 opens the
            // new-hiring screen with the message text as the outlet name.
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
                        s = b.getString("message");
                        svUtils.dialogBoxNormal(gUpdateActivity, s);
                        break;

                    case 3:
                        String strCode="";

                        // Reads the outlet code again here on the handler's thread instead of
                        // carrying it in the message.
                        EditText editOutletCode = (EditText)findViewById(102);
                        strCode = editOutletCode.getText().toString();

                        s = b.getString("message");
                        showNewHiring(strCode,s);
                        break;
                }
            }
        };
    }

    /**
     * Passes the outlet code and name as "outlet" and "outletname" extras, then finishes so going
     * back from the new screen skips this one.
     */
    public void showNewHiring(String outletCode,String outletName)
    {
        Intent newIntent = new Intent(gUpdateActivity,svNewHiring.class);
        newIntent.putExtra("outlet",outletCode);
        newIntent.putExtra("outletname", outletName);
        gUpdateActivity.startActivity(newIntent);

        finish();
    }


    public void onStockMainClick(View view)
    {
        super.onAttachedToWindow();
        int viewId = view.getId();

        // Presses within 2000 ms of the last accepted one are dropped, for example one at 10500 ms
        // after one at 9000 ms.
        if(SystemClock.elapsedRealtime() - mLastClickTime < 2000)
        {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();

        if (viewId == R.id.btn_stock_update)
        {
            // A second press while a lookup is still running returns at once, even when it is more
            // than 2000 ms later.
            if (gIsAdding)
            {
                return ;
            }

            gIsAdding =true;

            startDataupdate();
        }

    }

    private void startDataupdate() {

        new Thread(new Runnable() {
            public void run() {

                try
                {
                    List<String>propertyValueslist = new ArrayList<String>();
                    List<String>columnNameslist = new ArrayList<String>();
                    List<String>sHTMLLinks = new ArrayList<String>();

                    sendhandlerMessage(1, "Extracting data....");

                    EditText editOutletCode = (EditText)findViewById(102);
                    String strCode = editOutletCode.getText().toString();

                    // Codes shorter than 3 characters are rejected, and the flag is cleared so the
                    // user can try again.
                    if(strCode.length()<3)
                    {
                        sendhandlerMessage(1, "Enter Outlet.");
                        gIsAdding =false;

                        return ;
                    }

                    // The lists start with one modifiedtime column holding "0" before the lookup
                    // fills them further.
                    propertyValueslist.add("0");
                    columnNameslist.add("modifiedtime");

                    sendhandlerMessage(1, "Checking Dealer Data...");

                    // Numeric outlet codes are matched without quotes
                    String condition="outletcode="+conditionValue(strCode);

                    svGoogleTokenServer gServer=new svGoogleTokenServer(gUpdateActivity,mMessenger);

                    String mUrl="https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_KEY/1/private/full";

                    // A status other than 1 is treated as an unknown outlet and shown as a dialog.
                    int intStatus=gServer.getDatafromServer(mUrl,condition,columnNameslist,propertyValueslist,"",false);

                    if (intStatus!=1)
                    {
                        sendhandlerMessage(2, "Check Dealer Code.");
                        gIsAdding =false;

                        return ;
                    }

                    // Index 2 is read as the outlet name, so fewer than three values ends in the
                    // catch block with the exception text shown.
                    String outletName=propertyValueslist.get(2);

                    if (gType.compareToIgnoreCase("NEWHIRING")==0)
                    {
                        // Sent through the handler, which reads the code field and opens
                        // svNewHiring there, then finishes this screen.
                        sendhandlerMessage(3, outletName);
                    }


                    if (gType.compareToIgnoreCase("SHUFFLING")==0)
                    {
                        // Started from the worker thread, and unlike the new-hiring path this
                        // screen stays open.
                        Intent newIntent = new Intent(gUpdateActivity,svShuffling.class);
                        newIntent.putExtra("outlet",strCode);
                        newIntent.putExtra("outletname", outletName);
                        gUpdateActivity.startActivity(newIntent);
                    }

                    gIsAdding =false;

                }
                catch (Exception ex)
                {
                    sendhandlerMessage(1, "Error."+ex.getMessage());
                    gIsAdding =false;
                }
            }
        }).start();
    }

    /**
     * Digits-only non-empty values come back unquoted; anything else is quoted, with backslashes
     * doubled first and then double quotes escaped, so an empty code becomes a pair of quotes.
     */
    private static String conditionValue(String value)
    {
        boolean numeric = value.length() > 0;
        for (int i = 0; i < value.length() && numeric; i++)
        {
            numeric = Character.isDigit(value.charAt(i));
        }
        if (numeric)
        {
            return value;
        }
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

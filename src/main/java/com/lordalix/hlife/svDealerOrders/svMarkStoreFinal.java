/*
 * Lets a user record a dealer or store visit from a form and send it as one row to a spreadsheet
 * feed through svGoogleTokenServer. onCreate checks the location settings, prepares the
 * offline-entry spinner and starts a background check. The button handler OnMarkStoreOptions then
 * either refreshes GPS or calls AddStorelStoreVisit in online or offline mode. That method runs on
 * a worker thread: it reads saved login and order values from shared preferences plus the form
 * fields, validates them and builds parallel field and value lists. Worker threads read the form
 * but change the screen only by posting numbered messages to a static Handler made on the UI
 * thread. The bIsAdding flag and a five-second click window stop a second submission from starting
 * while one is running.
 */
package com.lordalix.hlife.svDealerOrders;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.svLocation.svLocationAddressDefault;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svSharedPref;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Extends svLocationAddressDefault, from which it uses the GPS setting checks, getGPSLocation,
 * refreshGPS, startLocationUpdates and the mLastClickTime field.
 */
public class svMarkStoreFinal extends svLocationAddressDefault
{
    /**
     * Holds this activity so the anonymous Runnable and Handler bodies can pass it as a Context or
     * call its views; inside those bodies, this would mean the inner object instead.
     */
    svMarkStoreFinal mMarkActivity;
    protected   svHTMLTable mStockViewTable;

    List<String> gStringValues = new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<String>();
    List<String> gQuantityList = new ArrayList<String>();
    
    /**
     * bIsAdding is true from the moment a worker starts building a visit until it ends; while it
     * is true, OnMarkStoreOptions and AddStorelStoreVisit ignore new requests. The worker thread
     * writes it and the UI thread reads it.
     */
    boolean bIsAdding,bValidating;
    /**
     * Wraps gMessageHandler and is handed to svGoogleTokenServer, so that object can deliver
     * Messages to the same handler that the worker threads post to.
     */
    Messenger mMessenger;
    String gAutoOutlet, gLastschemeValue;
    String gLastStatusValue;
    String gTotal;
    
    /**
     * Static, so each onCreate replaces it with a handler bound to the newest instance, and
     * sendhandlerMessage posts to whichever one was made last. It must exist before any
     * sendhandlerMessage call, which is why createMessageHandler runs first in onCreate.
     */
    private static Handler gMessageHandler;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_dealer_mark_visit);
        
        createMessageHandler();
        bValidating = false;
        bIsAdding  = false;
        mMessenger = new Messenger(gMessageHandler);
        mMarkActivity = this;
        mLastClickTime = 0;

        mStockViewTable = new svHTMLTable(mMarkActivity,R.id.layout_stock_table);

        // Writes straight to the status view, which works here because onCreate runs on the UI
        // thread after setContentView has inflated the layout.
        sendStatusMessage("Initializing GPS...");
        gLastStatusValue = "";
        
        // On a fresh start the outlet comes from the launching intent's extras. On re-creation the
        // saved bundle supplies it, along with the last scheme and status values written by
        // onSaveInstanceState.
        if (savedInstanceState == null)
        {
            Bundle extras = getIntent().getExtras();
            gAutoOutlet = extras.getString("Outlet");
        }
        else
        {
            gAutoOutlet = savedInstanceState.getString("Outlet");

            gLastschemeValue = savedInstanceState.getString("LastSchemeValue");
            gLastStatusValue = savedInstanceState.getString("LastShemeStatus");
        }

        // With GPS off, code 7 disables the save button and no location updates are started. The
        // ShowGPSAlert text sent with code 7 is not read by that handler case.
        if(!getGPSEnabled())
        {
            sendhandlerMessage(7, "ShowGPSAlert");
            sendStatusMessage("Please switch on your GPS n Try Again");
        }
        else
        {
            // A missing network location source only raises a dialog through code 17; setup still
            // goes on and location updates start.
            if(!getNWGPSEnabled())
            {
                sendhandlerMessage(17, "Your Location settings are not set to highest accuracy." +
                                        "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location " +
                                        "and change your settings.");
            }
            startLocationUpdates();

             displayGPSParams();

            refreshGPS();
        }


        {
            // The offline spinner gets an adapter over an empty ArrayList, so handler case 106 can
            // later append entries with add. An ArrayAdapter built over a plain array would reject
            // add.
            Spinner spinnerObj= (Spinner)findViewById(R.id.spin_offlinedata);
            //Strings to Display In Dropdown
            String[] items = new String[]{""};
            List<String> list=new ArrayList<String>() ;
            list.addAll( Arrays.asList(items) );

            ArrayList<String> statuslist = new ArrayList<String>();

            ArrayAdapter<String> adapter;

            adapter = new ArrayAdapter<String>(this,R.layout.sv_layout_attendance_report_listview_row,statuslist );

            try
            {
                spinnerObj.setAdapter(adapter);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        {
            // Posted rather than run directly, so the offline check runs after onCreate returns,
            // when the adapter set above is already in place. Case 106 adds nothing if the adapter
            // is null.
            sendhandlerMessage(106, ""); // Check for offline
        }
        
        // Queues code 18 for ISA-type users and then code 6, so the save button is enabled once
        // this check has run.
        LoadEnrollment();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // These keys must match the ones onCreate reads back, including the spelling
        // LastShemeStatus.
        savedInstanceState.putString("LastSchemeValue", gLastschemeValue);
        savedInstanceState.putString("LastShemeStatus", gLastStatusValue);
        
        super.onSaveInstanceState(savedInstanceState);
    }

    private void loadError()
    {
        System.out.println("html " + "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td><div align=\"center\"><font color=\"red\" size=\"20pt\">Your device don't have active internet connection</font></div></td></tr></table><html><body>");
        String html = "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td><div align=\"center\"><font color=\"red\" size=\"20pt\">Your device don't have active internet connection</font></div></td></tr></table><html><body>";
        // The markup is passed as base64, so characters such as % and # in it need no URL escaping
        // for loadData.
        WebView myWebView = (WebView) findViewById(R.id.webViewData);
        myWebView.loadData(android.util.Base64.encodeToString(html.getBytes(), android.util.Base64.DEFAULT),
                "text/html; charset=utf-8", "base64");
        System.out.println("loaded html");
    }


    void LoadEnrollment()
    {
        // Runs the isTYPEISA check off the UI thread and reports only through the handler. Code 18
        // hides the mega-sale row, then code 6 enables the save button; both go to the same queue,
        // so they are handled in that order.
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                if( svServerPaths.isTYPEISA(mMarkActivity) )
                {
                    sendhandlerMessage(18, ""); // Make Invisible
                }
                sendhandlerMessage(6, ""); // Enable Save Button
            }
        });

        thread.start();
    }

    public void AddStorelStoreVisit(boolean pOffline)
    {
        // These checks run on the calling UI thread before any worker starts. With GPS off it
        // calls svUtilities.sendSMS with a head office message and stops. The accuracy check below
        // shows a dialog and also stops the submission.
        if(!getGPSEnabled())
        {
            svUtilities.sendSMS(mMarkActivity, "Head office","Please switch on your GPS.");
            return;
        }
        if(getNWGPSEnabled() == false)
        {
            sendhandlerMessage(17, "Your Location settings are not set to highest accuracy." +
                                "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            return;
        }

        // A request is dropped while another is still being built or sent, adding to the
        // five-second click window in OnMarkStoreOptions.
        if(bIsAdding)
            return;


        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try 
                {
                    svGPSData pData = new svGPSData();

                    // getGPSLocation fills pData. An accuracy of exactly 0.0 counts as no fix and
                    // ends the run before bIsAdding is set.
                    getGPSLocation(pData);

                    List<String> values = new ArrayList<String>();
                    List<String> fields = new ArrayList<String>();

                    if (pData.getAccuracy() == 0.0)
                    {
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        return;
                    }
                    if(svUtils.isMockSettingsON(mMarkActivity))
                    {
                        sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option." +
                                "This can be used for marking Fake GPS Locations and hence is not supported.");
                        return;
                    }

                    // Set only after the GPS and mock checks, so those two returns need not clear
                    // it; every later return and outcome sets it back to false.
                    bIsAdding =true;
                    String gIMEI     = svUtils.getIMEIofDevice(mMarkActivity);
                    String lCode     = null; 
                    String lName     = null;
                    String lApm      = null;
                    String lType     = null;
                    String lAddress     = "";


                    String lScannedImei        = null;
                    String lDistributor        = null;
                    String lMicroDistributor   = null;
                    String lOutletName         = null;
                    String lOutletCode         = null;
                    
                    String gOrderStatus         = null;
                    String gOrderTotal          = null;
                    String gStockStatus         = null;
                    String gStockTotal          = null;
                    String lModels              = null;
                    
                    
                    
                    // The defaults show what a missing key turns into: code, name, apm and type
                    // become error, which the check below rejects; outlet, distributor, status,
                    // models and IMEI become na; the two totals become 0.
                    SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    if (prefs == null)
                    {
                        /*
                         * Preferences unavailable; the values stay null.
                         */
                    }
                    else
                    {
                        lCode = prefs.getString("code", "error");
                        lName = prefs.getString("name", "error");
                        lApm = prefs.getString("apm", "error");
                        lType = prefs.getString("type", "error");
                        lDistributor = prefs.getString("dodistributor", "na");
                        lMicroDistributor = prefs.getString("domicrodistributor", "na");
                        lOutletCode = prefs.getString("dooutletcode", "na");
                        lOutletName = prefs.getString("dooutletname", "na");
                        
                        gOrderStatus = prefs.getString("docompleteorder", "na");
                        gOrderTotal = prefs.getString("doordertotal", "0");
                        
                        gStockStatus = prefs.getString("docompletestock", "na");
                        gStockTotal = prefs.getString("dostocktotal", "0");
                        
                        lModels = prefs.getString("fixedmodels", "na");
                        lScannedImei = prefs.getString("scannedimei", "na");
                    }

                    String lMarkTime = "";
                    String lLocation="";
                    // The selected entry was built by handler case 106 as field2---field0---field3
                    // of a stored record. So part 0 here is the record's third field, used as the
                    // mark time, and part 1 is its first field, used as the location. Example:
                    // record x###y###z###w shows as z---x---w, giving lMarkTime z and lLocation x.
                    if( pOffline )
                    {
                        Spinner spin= (Spinner)findViewById(R.id.spin_offlinedata);
                        String lOfflineEntry = spin.getSelectedItem().toString();
                        
                        String[] lOfflineFields =   lOfflineEntry.split("---");     
                        lMarkTime = lOfflineFields[0];
                        lLocation = lOfflineFields[1];
                    }
                    
                    
                    if (lCode.compareToIgnoreCase("error") == 0)
                    {
                        /*
                         * If we are not able to retrieve the proper values from
                         * preference at this time, return without adding any data.
                         */
                        sendhandlerMessage(3, "Please logout and login again.Your system needs some updated values.");
                        bIsAdding = false;
                        
                        return;
                    }


                    /*
                     * Write the unique code
                     */
                    String lVisitCode = "A" + lCode + svUtilities.getCompleteDateTime() + "A";
                    
                    // Users of type zsm or rsm, in any letter case, skip the counter, order, stock
                    // and dealer-remarks section below. Every other type goes through it,
                    // including the default error.
                    boolean isSTL = true;
                    if( lType.compareToIgnoreCase("zsm") == 0 || lType.compareToIgnoreCase("rsm") == 0 )
                        isSTL = false;

                    // The visit code is A, the user code, the getCompleteDateTime value and A
                    // again; for user code 123 it starts with A123 and ends with A.
                    values.add(lVisitCode);
                    fields.add("code"); 

                    values.add(lCode);
                    fields.add("uin"); 

                    // values and fields are matched by position, so both lists must stay in step.
                    // The date value is paired with the "date" label, and the "time" label added
                    // next is paired with the time value added just below.
                    values.add(svUtilities.getCompleteDate()); 
                    fields.add("date"); 
                    fields.add("time"); 

                    // Offline entries keep the time saved with the entry instead of the current
                    // time.
                    if( pOffline )
                        values.add(lMarkTime);
                    else
                        values.add("" + svUtilities.getFormattedTime());

                    values.add(lDistributor); 
                    fields.add("distributor"); 

                    values.add(lScannedImei); 
                    fields.add("scannedimei"); 

                    values.add(lMicroDistributor);
                    fields.add("microdistributor"); 
                    values.add(lOutletName);
                    fields.add("outlet"); 
                    // Only codes longer than one character are sent. An empty or one-character
                    // code leaves the outletcode field out, while the two-character default na is
                    // sent.
                    if( lOutletCode.length() > 1 )
                    {
                        values.add(lOutletCode);
                        fields.add("outletcode"); 
                    }
                   
                    {
                        EditText lEPurpose = (EditText)findViewById(R.id.txteditmark_purpose);
                        String lTemp = lEPurpose.getText().toString(); 
                        // Purpose must be non-empty; an empty field ends the run with a status
                        // message and clears bIsAdding.
                        if( lTemp.length() < 1 )
                        {
                            sendhandlerMessage(1, "Please enter purpose");
                            bIsAdding = false;
                            return;
                        }
                        values.add(lTemp);
                        fields.add("purpose");
                    }

                    {
                        EditText mDEditReason = (EditText)findViewById(R.id.txteditmark_outlet_km);
                        String lReason = mDEditReason.getText().toString();
                        values.add(lReason);
                        fields.add("kmtravelled"); 
                    }

                    {
                        Spinner spinnerObj= (Spinner)findViewById(R.id.spin_travelmode);
                        String lExpenseMode = spinnerObj.getSelectedItem().toString();
                        // The spinner's prompt text counts as no choice, compared ignoring case,
                        // so the user must pick a real travel mode.
                        if(lExpenseMode.compareToIgnoreCase("Select Travel Mode..")==0)
                        {
                            sendhandlerMessage(1, "Please Select Travel Mode..");
                            bIsAdding = false;
                            return;
                        }
                        values.add(lExpenseMode);
                        fields.add("travelmode"); 
                    }

                    {
                        Spinner spinnerObj= (Spinner)findViewById(R.id.spin_isa_satisfaction);
                        String lSatisfaction = spinnerObj.getSelectedItem().toString();
                        values.add(lSatisfaction);
                        fields.add("isasatisfaction"); 
                    }
                    
                    if( isSTL )
                    {
                        {
                            EditText mDEditReason = (EditText)findViewById(R.id.txteditmark_outlet_counter_vol);
                            String lReason = mDEditReason.getText().toString();
                            // Counter volume and, below, counter value must each be non-empty, but
                            // they are sent as typed, without any number check.
                            if( lReason.length() < 1 )
                            {
                                sendhandlerMessage(1, "Please enter Counter Vol ");
                                bIsAdding = false;
                                return;
                            }
                            values.add(lReason);
                            fields.add("countervol"); 
                        }
                        {
                            EditText mDEditReason = (EditText)findViewById(R.id.txteditmark_outlet_counter_value);
                            String lReason = mDEditReason.getText().toString();
                            if( lReason.length() < 1 )
                            {
                                sendhandlerMessage(1, "Please enter Counter Value ");
                                bIsAdding = false;
                                return;
                            }
                            values.add(lReason);
                            fields.add("counterval"); 
                        }

                        values.add(gOrderStatus);
                        fields.add("order");

                        values.add(gOrderTotal);
                        fields.add("total"); 


                        values.add(gStockStatus);
                        fields.add("stock"); 

                        values.add(gStockTotal);
                        fields.add("totalstock"); 
                        {
                            EditText mDEditReason = (EditText)findViewById(R.id.txt_visit_Dealerremarks);
                            String lReason = mDEditReason.getText().toString();
                            // Dealer remarks need at least four characters: abc is rejected and
                            // abcd is accepted.
                            if( lReason.length() < 4 )
                            {
                                sendhandlerMessage(1, "Dealer remarks very short.");
                                bIsAdding = false;
                                return;
                            }
                            values.add(lReason); // Store remarks name
                            fields.add("dealerremarks"); 
                        }
                    }

                    /*
                     * Read the remarks of the STL.
                     */
                    {
                        EditText mDEditReason = (EditText)findViewById(R.id.txt_visit_remarks);

                        String lReason = mDEditReason.getText().toString();
                        // General remarks need at least five characters, and this check applies to
                        // every user type.
                        if( lReason.length() < 5 )
                        {
                            sendhandlerMessage(1, "remarks very short.");
                            bIsAdding = false;
                            return;
                        }
                        values.add(lReason); 
                        fields.add("remarks"); 
                    }
                    

                    /*
                     * Get and add the address of the communication.
                     */
                    {
                        TextView lTView = (TextView)findViewById(R.id.txt_mark_address);
                        lAddress = lTView.getText().toString();
                        fields.add("address"); 

                        // Offline entries send the fixed text Offline Marked instead of the
                        // address shown on screen.
                        if( pOffline )
                            values.add("Offline Marked");
                        else
                            values.add(lAddress); // current location
                    }

                    
                    {
                        // lAddress is reused for the coordinates, written as
                        // latitude,longitude,accuracy, for example 12.97,77.59,14.0. Offline
                        // entries send the stored location instead.
                        lAddress    = pData.getLatitude() + "," + pData.getLongitude() + "," +pData.getAccuracy();
                        fields.add("location"); 

                        if( pOffline )
                            values.add(lLocation);
                        else
                            values.add(lAddress);
                            
                    }
                    
                    // A new row always starts with a modification time of 0.
                    values.add("0"); // Modification Time
                    fields.add("modifiedtime");

                    values.add(lModels); // Fixed models
                    fields.add("fixedmodels");

                    /*
                     * Save the device IMEI.
                     */
                    values.add(gIMEI); 
                    fields.add("imei"); 
                        
                    // lastvisittime holds seconds since the epoch and is written only after a
                    // successful add. If it holds anything other than error or a number, parseLong
                    // throws, the catch reports the failure and the visit is not sent.
                    svSharedPref lPref = new svSharedPref(mMarkActivity);
                    String lLastVisitTime = lPref.getValue("lastvisittime");
                    if( lLastVisitTime.compareToIgnoreCase("error") != 0 )
                    {
                        long lCurrent = (new Date()).getTime()/1000;
                        Long.parseLong(lLastVisitTime);
                    }

                    // The Messenger lets the server object send messages back to gMessageHandler.
                    svGoogleTokenServer pGoogleServer = new svGoogleTokenServer(mMarkActivity, mMessenger);
                    
                    // The filter names this user, today's date and this outlet, and is passed with
                    // the row to addToServer.
                    String datatoselect = "uin="+lCode+" AND date="+svUtilities.getCompleteDate()+" AND outletcode=\""+lOutletCode+"\"";

                    // Code 7 disables the save button. All early returns above happen before this
                    // point, so the button is disabled only once the request is sent, and message 6
                    // at the end of the run enables it again.
                    sendhandlerMessage(7, "");
                    int lStatus = pGoogleServer.addToServer("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full",
                            datatoselect, fields, values);
                    // Status 1 means the row was added, 3 is reported as a duplicate and any other
                    // value as a failure; every branch clears bIsAdding.
                    if (lStatus == 1)
                    {
                        sendhandlerMessage(1, "New Visit Added");
                        bIsAdding = false;

                        {
                            // Stored in seconds, the same unit that is read back at the start of
                            // the next submission.
                            lPref.update("lastvisittime", "" + (new Date()).getTime()/1000);
                        }
                        
                        sendhandlerMessage(1, "Data Updated on server");
                        bIsAdding = false;
                    }
                    else if (lStatus == 3)
                    {
                        sendhandlerMessage(1, "Duplicate entry");
                        bIsAdding = false;
                    }
                    else
                    {
                        sendhandlerMessage(1, "Unable to update data.");
                        bIsAdding = false;
                    }

                } 
                catch (Exception e)
                {
                    // Any exception thrown in the steps above, including from lookups or parsing,
                    // ends here. bIsAdding is cleared and the save button is enabled again by
                    // message 6 below.
                    sendhandlerMessage(1, "Unable to mark location." + e.getMessage());
                    bIsAdding = false;
                }
                
                // Reached after the server call or after an exception. The validation returns
                // inside the try skip it, which leaves the button alone, since they all happen
                // before code 7 disables it.
                sendhandlerMessage(6, ""); // Enable Save Button
            }
        });

        thread.start();
    }

    /**
     * One click handler shared by three buttons, which it tells apart by view id.
     */
    public void OnMarkStoreOptions(View pView)
    {
        super.onAttachedToWindow();

        int lId = pView.getId();
        
        long elapsedRealtime = SystemClock.elapsedRealtime();

        // Clicks less than five seconds (5*1000 ms of elapsedRealtime, which wall-clock changes do
        // not affect) after the last accepted one are ignored without moving the window. Example:
        // last 9000 and now 12000 gives 3000, so the click is dropped. The time is recorded before
        // the bIsAdding check, so a click refused because an add is running still restarts the
        // window.
        if ((elapsedRealtime - mLastClickTime) < 5*1000)
        {
            return;
        }

        mLastClickTime = elapsedRealtime;
        if( bIsAdding )
            return;

        
        // btn_Mark_offline submits the entry selected in the offline spinner, btn_next_step
        // submits a live reading and btn_present_processrequest only refreshes GPS.
        switch (lId)
        {
        case R.id.btn_present_processrequest:
        {
            refreshGPS();
        }
        break;

        case R.id.btn_Mark_offline:
        {
            AddStorelStoreVisit(true);
        }
        break;
        
        case R.id.btn_next_step:
        {
            AddStorelStoreVisit(false);
        }
        break;
        }
        
    }

    private void createMessageHandler(){

        // new Handler() binds to the looper of the thread that runs createMessageHandler, which is
        // the UI thread in onCreate, so every case below may change views. The code is read from
        // arg1, not what, and the text from the bundle key message.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg){
                Bundle  b = msg.getData();
                int what = msg.arg1;
                switch (what)
                {
                // Code 1 shows the bundle text in the status field; the worker threads report
                // every result to the user this way.
                case 1:
                    sendStatusMessage(b.getString("message"));
                    break;

                // Enables the offline button and row only when today's stored count is above zero.
                // Both preference keys end with today's date, so entries saved on other days are
                // not listed.
                case 106:
                {
                    SharedPreferences prefs = mMarkActivity.getSharedPreferences("com.lordalix.hlife.app", 
                                                                      MODE_PRIVATE);
                    int lOfflineCount = 0;
                    String lAllString = "";

                    if (prefs != null)
                    {
                        lOfflineCount = prefs.getInt("OfflineCountLocation" + svUtilities.getCompleteDate(), 0);
                        lAllString = prefs.getString("OfflineDataLocation" + svUtilities.getCompleteDate(), "");
                    }

                    if (lOfflineCount > 0)
                    {
                        ((Button) findViewById(R.id.btn_Mark_offline)).setEnabled(true);
                        ((TableRow) findViewById(R.id.tableRowOffline)).setVisibility(View.VISIBLE);


                        Spinner spinnerObj= (Spinner)findViewById(R.id.spin_offlinedata);

                        // Records are split on four hashes and fields on three. Each record needs
                        // at least four fields for the indexing below, and the shown text puts
                        // field2, field0 and field3 in that order.
                        String [] lValues = lAllString.split("####");

                        ArrayAdapter<String> spinnerArrayAdapter = ((ArrayAdapter<String>) spinnerObj.getAdapter()); //cast to an ArrayAdapter
                        if(spinnerArrayAdapter != null ) 
                        {
                                for (int i = 0; i < lValues.length; i++)
                                {
                                    String  lValueDetails[] = lValues[i].split("###");
                                    ((ArrayAdapter<String>) spinnerObj.getAdapter()).add(lValueDetails[2]+"---"+lValueDetails[0]+"---"+lValueDetails[3]);
                                }
                        }
                        
                    }

                }               
                    break;

                case 15:
                    refreshGPS();
                    break;

                // Selects the mega-sale spinner item whose text equals the message, ignoring case.
                // The loop does not stop at a match, so if the text appears more than once, the
                // last one is selected.
                case 5:
                {
                    String gTemp = b.getString("message");

                    Spinner spinnerObj= (Spinner)findViewById(R.id.spin_amega_sale);
                    for (int lCount=0; lCount<spinnerObj.getCount(); lCount++)
                    {
                        if (spinnerObj.getItemAtPosition(lCount).toString().equalsIgnoreCase(gTemp)){
                            spinnerObj.setSelection(lCount);
                        }
                    }
                }
                    break;

                // Fills the status labels for network location, GPS, Wi-Fi and Google Play
                // services from the current settings each time code 16 arrives.
                case 16:
                {
                    TextView lTView;
                        
                    lTView = (TextView) findViewById(R.id.txt_mark_nw);
                    if (getNWGPSEnabled())
                    {
                        lTView.setText("NW GPS ON");
                    }
                    else
                    {
                        lTView.setText("NW GPS OFF");
                    }
                    
                    lTView = (TextView) findViewById(R.id.txt_mark_gps);
                    if (getOnlyGPSEnabled())
                    {
                        lTView.setText("GPS ON");
                    }
                    else
                    {
                        lTView.setText("GPS OFF");
                    }

                    lTView = (TextView) findViewById(R.id.txt_mark_gps);
                    if (getOnlyGPSEnabled())
                    {
                        lTView.setText("GPS ON");
                    }
                    else
                    {
                        lTView.setText("GPS OFF");
                    }

                    
                    WifiManager wifi = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE);
                    lTView = (TextView) findViewById(R.id.txt_mark_wifi);
                    if (wifi.isWifiEnabled() == true)
                    {
                        lTView.setText ("Wi-FI ON");
                    }
                    else
                    {
                        lTView.setText ("Wi-FI OFF");
                    }

                    lTView = (TextView) findViewById(R.id.txt_mark_googleplay);
                    if (isGooglePlayServicesAvailable(mMarkActivity))
                    {
                        lTView.setText ("GP ON");
                    }
                    else
                    {
                        lTView.setText ("GP OFF");
                    }
                }
                    break;
                    
                // Shows the bundle text in a dialog through svUtils.dialogBox, passing 3 as its
                // last argument.
                case 17:
                {
                    svUtils.dialogBox(mMarkActivity, b.getString("message"), 3);
                }
                    break;    
                    
                // Codes 6 and 7 enable and disable the save button; a worker sends 7 just before
                // the server call and 6 when it finishes.
                case 6:
                    ((Button) findViewById(R.id.btn_next_step)).setEnabled(true);
                    break;

                case 7:
                    ((Button) findViewById(R.id.btn_next_step)).setEnabled(false);
                    break;

                // Hides the mega-sale row entirely, so it also takes up no layout space.
                case 18:
                {
                    TableRow lCVSAMega = ((TableRow)findViewById(R.id.tableRowMegaSale));
                    lCVSAMega.setVisibility(View.GONE);
                }
                    break;
                    
                default:
                    break;
                }
            }
        };
    }
    
  void sendMessage(final String pMessage, final String pGroupJid) 
  {
      Thread gMessageThread = new Thread(new Runnable(){
          public void run() {
          }                
      });
              
      gMessageThread.start();
  }
  

    /**
     * Worker threads can call this because Handler.sendMessage only queues the message, and the
     * matching case runs later on the UI thread. Example: sendhandlerMessage(1, "Duplicate entry")
     * makes case 1 show that text in the status field.
     */
    @Override
    public void sendhandlerMessage(int pNumber, String pText) {
        /*
         * Send the Message To Handler.
         */
        Message  b;
    
        b = new Message();
        Bundle  bun = new Bundle();
            
        bun.putString("message", pText);
        b.setData(bun);
        b.arg1 = pNumber;
        gMessageHandler.sendMessage(b);
    }

  @Override
  protected void onDestroy() 
  {
      super.onDestroy();
      // Cleared on destroy; the handler itself stays in the static field until the next onCreate
      // replaces it.
      mMessenger = null ;
  }

  /**
   * Writes the status view directly, so it must run on the UI thread; worker threads reach it
   * through code 1 instead.
   */
  @Override
  public void sendStatusMessage(String pValue)
  {
      EditText  lETxt;
      lETxt = (EditText) findViewById(R.id.txt_attendance_report_status);
      lETxt.setText(pValue);
      
  }

}

/*
 * Runs a location-gated step before a visit. onCreate checks the location settings, sets up the
 * spinners and buttons, and shows a progress dialog. After 10 seconds autocheck tests mock
 * settings, GPS, Wi-Fi, fix accuracy and the stored coordinates. If every test passes, it copies
 * the coordinates to new preference keys and startNext opens the visits menu. The other methods
 * run svGoogleTokenServer spreadsheet queries on worker threads (distributors, micro distributors,
 * outlet codes and geotag updates). Those threads never touch the widgets they fill; they post
 * numbered messages to gMessageHandler, which updates the UI. All of this shares the
 * "com.lordalix.hlife.app" preferences and the two flat result lists.
 */
package com.lordalix.hlife.svFused;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svLocation.svLocationAddressDefault;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;
import com.lordalix.hlife.visits.svTertiaryOutlets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Location-gated activity that relies on the inherited GPS helpers, gMessageHandler, mMessenger,
 * mLastClickTime and sendhandlerMessage.
 */
public class svDealerOrderAddress extends svLocationAddressDefault {

    /**
     * Comes from the "TargetView" intent extra or the saved state. The value "GEOTAG" switches the
     * button label and the selectviaPJP path, and showMarkStore forwards it to the outlet list.
     */
    String gTargetView;
    /**
     * Filled by getDatafromServer as one flat list, each row taking gHeaderValues.size() entries
     * in order. Worker threads share it and clear it before each fetch.
     */
    List<String> gStringValues=new ArrayList<String>();
    /**
     * Column headers of the last fetch; its size is the row stride used to walk gStringValues.
     */
    List<String> gHeaderValues=new ArrayList<String>();


    /**
     * Reference to this activity, used as the Context inside anonymous Runnables and the Handler.
     */
    svDealerOrderAddress mCurrentActivity;
    /**
     * Bound to the thread that builds the activity, so its delayed Runnables run on the UI thread;
     * onDestroy clears them.
     */
    private final Handler mLockHandler = new Handler();
    /**
     * Kept in a field so onDestroy can dismiss the dialog if the activity dies before the
     * 10-second timer.
     */
    private ProgressDialog mLockDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_dealerselecttype);
        mCurrentActivity=this;
        // The handler must exist before the next line wraps it in a Messenger, which the server
        // helpers receive to report back.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        // Returning here leaves the layout shown but skips the spinner setup and showLock, so no
        // automatic check runs.
        if(!getGPSEnabled()) {
            svUtils.dialogBox(this, "Please Switch on your GPS.",2);
            return;
        }
        if(!getNWGPSEnabled()) {
            svUtils.dialogBox(this,"Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.",2);
            return;
        }




        //GPS is only part of the app,
        //now secondary check for internet-
        WifiManager wifiManager=(WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Turns Wi-Fi on when it is off, because autocheck later stops with "Your WIFI is OFF" if
        // it is still disabled.
        if(!wifiManager.isWifiEnabled()){
            wifiManager.setWifiEnabled(true);
        }
        // On a first launch TargetView comes from the intent extras, which must be present; after
        // recreation it comes from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {

            Bundle extras = getIntent().getExtras();
            gTargetView = extras.getString("TargetView");
        } else {
            gTargetView = savedInstanceState.getString("TargetView");
        }

        // Requests a fresh fix before displayGPSParams shows the current values.
        refreshGPS();

        displayGPSParams();
        Spinner findspinner=(Spinner) this.findViewById(R.id.spin_pjpvalues);
        String str0="";
        String[] orglines=new String[]{str0};
        List<String> lines=new ArrayList<String>();
        lines.addAll( Arrays.asList(orglines) );
        ArrayList<String> distributorArray = new ArrayList<String>();

        // The PJP spinner starts with an empty list; case 5 of the handler appends to it through
        // getAdapter.
        findspinner.setAdapter(new ArrayAdapter<String>(
                this, R.layout.sv_layout_attendance_report_listview_row,distributorArray));

        Button btn=(Button)this.findViewById(R.id.btn_next_step);
        btn.setText("Next");
        // Department and user type decide which buttons show. The defaults 0 and "error" match no
        // branch, so the layout stays as it is.
        SharedPreferences settings =this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        int department=settings.getInt("department",0);
        String curtype=settings.getString("type", "error");
        // Department 2 hides the PJP and distributor buttons.
        if(department==2){
            btn=(Button)this.findViewById(R.id.btn_select_pjp);
            btn.setVisibility(View.GONE);
            btn=(Button)this.findViewById(R.id.btn_select_dist);
            btn.setVisibility(View.GONE);
        }
        // Type checks ignore case, so "tl" and "Tl" match as well.
        if((curtype.compareToIgnoreCase("TL")==0) || (curtype.compareToIgnoreCase("FFH")==0) ){
            btn=(Button)this.findViewById(R.id.btn_select_dist);

            btn.setText("Select via Dealer List");
        }
        // Zonal and regional types also hide the tableRowCommands2 row.
        if((curtype.compareToIgnoreCase("ZSM")==0) || (curtype.compareToIgnoreCase("RSM")==0) ){
            btn=(Button)this.findViewById(R.id.btn_select_dist);

            btn.setText("Select via Branch");
            View tablePJP=this.findViewById(R.id.tableRowCommands2);
            tablePJP.setVisibility(View.GONE);
        }

        findspinner=(Spinner) this.findViewById(R.id.spin_mark_distributor);
        Spinner find1spinner=(Spinner) this.findViewById(R.id.spin_mark_mdistributor);
        distributorArray = new ArrayList<String>();
        ArrayList<String> mdistributorArray = new ArrayList<String>();

        // These adapters back the two distributor spinners; handler cases 30 and 31 add to them
        // through each spinner's getAdapter.
        mDistAdapter=new ArrayAdapter<String>(
                this, R.layout.sv_layout_attendance_report_listview_row,distributorArray);
        mMDistAdapter=new ArrayAdapter<String>(
                this, R.layout.sv_layout_attendance_report_listview_row,mdistributorArray);
        findspinner.setAdapter(mDistAdapter);
        find1spinner.setAdapter(mMDistAdapter);
        // Whatever the branches above did, the distributor and outlet buttons always end up GONE.
        btn=(Button) this.findViewById(R.id.btn_select_dist);
        btn.setVisibility(View.GONE);
        btn=(Button) this.findViewById(R.id.btn_select_Outlet);
        btn.setVisibility(View.GONE);
        // gTargetView must be non-null here, since compareToIgnoreCase is called on it. "GEOTAG"
        // in any case gives the GEOTAG label; any other value gives "Capture Data".
        if(gTargetView.compareToIgnoreCase("GEOTAG")==0){
            btn=(Button) this.findViewById(R.id.btn_select_pjp);
            btn.setText("GEOTAG Data");
        }
        else {
            btn=(Button) this.findViewById(R.id.btn_select_pjp);
            btn.setText("Capture Data");
        }
        find1spinner=(Spinner) this.findViewById(R.id.spin_mark_distributor);
        // Each distributor selection reloads the micro-distributor spinner through
        // InitializeMDistList.
        find1spinner.setOnItemSelectedListener(new svDistSelector());

        // Starts the timed fix-then-check sequence, so no button press is needed to move on.
        showLock();

    }
    /**
     * Shows a dialog the user cannot cancel, then schedules two steps on mLockHandler. Opened at
     * time 0, it calls refreshGPS at 4000 ms, giving the receiver 6 seconds to settle. At 10000 ms
     * it calls autocheck and then dismisses the dialog.
     */
    public void showLock(){
        final ProgressDialog progressDialog = new ProgressDialog(mCurrentActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Fetching Location");
        progressDialog.setCancelable(false);

        mLockDialog = progressDialog;
        progressDialog.show();

        //refresh the GPS after 4000 millisecond
        mLockHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // A second refresh after the one in onCreate, so the reading autocheck uses is
                // more recent.
                refreshGPS();
            }
        }, 4000);

        //dismiss the progressdialog after 10000 millisecond
        mLockHandler.postDelayed(new Runnable() {


            @Override
            public void run() {
                // autocheck runs before the dismiss. On success, startNext has already launched
                // the next activity by the time the dialog closes.
                autocheck();
                progressDialog.dismiss();

            }

        }, 10000);
    }
    /**
     * Runs a chain of gates in a fixed order. The first one that fails posts an eDialogBoxMessage
     * and returns, so only one problem is reported per run. Only when all pass are the stored
     * coordinates copied to the "va" keys and startNext called.
     */
    public void autocheck()
    {
        // The mock-location check comes first, so a faked fix is rejected before any accuracy
        // test.
        if(svUtils.isMockSettingsON(mCurrentActivity)){

            sendhandlerMessage(eDialogBoxMessage,"Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
            return;

        }
        // Three separate provider checks follow, each with its own message; all three must hold.
        if(!getOnlyGPSEnabled()) {
            sendhandlerMessage(eDialogBoxMessage,"Your GPS is OFF.Please switch on GPS.");

            return;
        }
        if((!getNWGPSEnabled()) ) {
            sendhandlerMessage(eDialogBoxMessage,"Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");

            return;
        }
        if((!getGPSEnabled()) ) {
            sendhandlerMessage(eDialogBoxMessage,"Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");

            return;
        }
        //GPS is only part of the app,
        //now secondary check for internet-
        WifiManager wifiManager=(WifiManager) mCurrentActivity.getSystemService(Context.WIFI_SERVICE);
        if(!wifiManager.isWifiEnabled()){
            sendhandlerMessage(eDialogBoxMessage,"Your WIFI is OFF.");

            return;
        }
        SharedPreferences settings =this.getSharedPreferences("com.lordalix.hlife.app"
                , MODE_PRIVATE);
        svGPSData gpsData=new svGPSData();
        // Fills gpsData with the current fix from the inherited location helper.
        getGPSLocation(gpsData);
        double accuracy= gpsData.getAccuracy();
        String offlinemode=settings.getString("offlinemode","");
        // The accuracy limit depends on offlinemode: 3000 when it is "yes", 750 otherwise.
        // Accuracy 0.0 counts as no fix. For example, 900 passes offline (900 ≤ 3000) but fails
        // online (900 > 750); exactly 750 passes because the test is >.
        if(offlinemode.compareToIgnoreCase("yes")==0){
            if((accuracy==0.0) || (accuracy>3000)){
                sendhandlerMessage(eDialogBoxMessage,"GPS Accuracy should be below 3000.Keep Wifi ON to improove or wait for signal.");
                return;
            }

        }
        else{
            if((accuracy==0.0) || (accuracy>750)){
                sendhandlerMessage(eDialogBoxMessage,"GPS Accuracy should be below 750.Keep Wifi ON to improve or wait for signal.");

                return;
            }
        }

        String Latitude ="0.0";
        String Longitude="0.0";
        String  Accuracy="0";
        String Address="";

        // These lowercase keys are separate from the capitalised "Latitude"/"Longitude"/"Accuracy"
        // keys that startNext writes, because preference keys are case-sensitive.
        if(settings!=null){
            Latitude = settings.getString("latitude", "0.0");
            Longitude = settings.getString("longitude", "0.0");

            Accuracy=settings.getString("accuracy", "0");
            Address=settings.getString("completeaddress", "0");
        }
        // Coordinates are compared as text; the default "0.0" means the key was missing, and
        // either value equal to it stops the check.
        if((Latitude.compareToIgnoreCase("0.0")==0) || (Longitude.compareToIgnoreCase("0.0")==0) ){
            sendhandlerMessage(eDialogBoxMessage,"Latitude/Longitude 0,GPS Not Set. Go back and try again.");

            return;
        }
        // Values of one character, such as "5", are rejected; "12" passes.
        if((Latitude.length()<2) || (Longitude.length()<2) ){
            sendhandlerMessage(eDialogBoxMessage,"Latitude/Longitude less than 2 digits,GPS Not Set. Go back and try again.");

            return;
        }
        // Stored accuracy text "0.0" is rejected as no fix.
        if(Accuracy.compareToIgnoreCase("0.0")==0){
            sendhandlerMessage(eDialogBoxMessage,"GPS Accuracy should be below 750.Keep Wifi ON to improove or wait for signal.");

            return;
        }


        // Writing data to SharedPreferences
        SharedPreferences settings_val=mCurrentActivity.getSharedPreferences("com.lordalix.hlife.app",
                MODE_PRIVATE);


        // Copies the checked values under the "va" keys. commit writes them at once, so the
        // activity started by startNext already sees them.
        SharedPreferences.Editor editor = settings_val.edit();
        editor.putString("valatitude", Latitude);
        editor.putString("valongitude", Longitude);
        editor.putString("vaaccuracy", Accuracy);
        editor.putString("vacompleteaddress", Address);



        editor.commit();


        startNext();
        return;

    }

    @Override
    public void onSaveInstanceState(Bundle icicle) {
        // Keeps TargetView across recreation; onCreate reads it back from this bundle.
        icicle.putString("TargetView", gTargetView);

        super.onSaveInstanceState(icicle);
    }


    /**
     * Click handler for the step buttons. A click less than 1000 ms after the last accepted one is
     * ignored. Clicks at 5000 ms and 5600 ms: the second is dropped (600 < 1000). A third at 6100
     * ms is accepted because only accepted clicks move mLastClickTime.
     */
    public void OnMarkStoreOptions(View v) {
        super.onAttachedToWindow();

        // Perform action on click
        final int id = v.getId();
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();
        // The PJP, outlet, distributor and next buttons all run the same autocheck; refresh only
        // asks for a new fix.
        switch (id) {

            case R.id.btn_select_pjp:
                autocheck();
                break;
            case R.id.btn_select_Outlet:
                autocheck();
                break;
            case R.id.btn_select_dist:
                autocheck();
                break;
            case R.id.btn_refresh:
                refreshGPS();

                break;
            case R.id.btn_next_step:
                autocheck();
                break;
            default:
                break;
        }
    }
    /**
     * Takes a new fix and stores it as text under "Latitude", "Longitude" and "Accuracy"; string
     * concatenation turns 12.97 into "12.97". It also sets isfollowupsite to "no", then opens
     * svKAMVisits. This activity is not finished, so back returns here.
     */
    void startNext()
    {
        svGPSData gpsData=new svGPSData();
        getGPSLocation(gpsData);

        SharedPreferences settings =getSharedPreferences("com.lordalix.hlife.app"
                , MODE_PRIVATE);

        settings.getString("code", "error");

        // Writing data to SharedPreferences
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Latitude", gpsData.getLatitude()+"");
        editor.putString("Longitude", gpsData.getLongitude()+"");
        editor.putString("Accuracy", gpsData.getAccuracy()+"");
        editor.putString("isfollowupsite","no");
        // Committed before startActivity, so the visits screen reads the new values.
        editor.commit();

        gTargetView.compareToIgnoreCase("VAJRA");
        startActivity(new Intent(this, com.lordalix.hlife.visits.menu.svKAMVisits.class));

    }
    /**
     * Runs on a new thread because the spreadsheet update is a network call; UI feedback goes
     * through sendhandlerMessage. After the mock, provider and accuracy gates it either uploads a
     * geotag or calls startNext.
     */
    void selectviaPJP()
    {

        final Thread serverThread = new Thread(new Runnable() {
            public void run() {
                //check GPS Settings.

                if(svUtils.isMockSettingsON(mCurrentActivity)){

                    sendhandlerMessage(eDialogBoxMessage,"Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
                    return;

                }
                if((!getNWGPSEnabled()) ) {
                    sendhandlerMessage(eDialogBoxMessage,"Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");


                    return;

                }

                svGPSData gpsData=new svGPSData();
                getGPSLocation(gpsData);
                double accuracy= gpsData.getAccuracy();
                // Uses a fixed limit of 750 with no offline relaxation; 0.0 again means no fix.
                if((accuracy==0.0) ||(accuracy>750)){
                    sendhandlerMessage(eDialogBoxMessage,"GPS Accuracy should be below 750.Keep Wifi ON to improove or wait for signal.");

                    return;
                }
                SharedPreferences settings =getSharedPreferences("com.lordalix.hlife.app"
                        , MODE_PRIVATE);
                String code;
                String name;
                String apm;
                String internaltype;
                String pjpvalues;
                String outletcode;
                String Latitude ="0";
                String Longitude="0";
                String  Accuracy="0";


                if(settings!=null){
                    code = settings.getString("code", "error");
                    name = settings.getString("name", "error");
                    apm = settings.getString("apm", "error");
                    internaltype = settings.getString("internaltype", "error");
                    outletcode=settings.getString("outletcode","error");
                    Latitude = settings.getString("Latitude", "0.0");
                    Longitude = settings.getString("Longitude", "0.0");
                    Accuracy=settings.getString("Accuracy","0");
                    // The PJP selection lines come from "option3select", default empty.
                    pjpvalues=settings.getString("option3select","");
                }
                else
                {
                    pjpvalues="0";
                }
                // Splits on newlines and uses only the first element; "D1\nD2" gives ["D1","D2"]
                // and the query uses "D1". An empty string splits to [""], so the query becomes
                // "dealercode=".
                String[] pjpvalarray = pjpvalues.split("\n");


                if(gTargetView.compareToIgnoreCase("GEOTAG")==0)
                {
                    // nameList and valueList are parallel: entry i of one names entry i of the
                    // other. conditionList stays empty.
                    List<String> nameList= new ArrayList<String>();
                    List<String> valueList= new ArrayList<String>();
                    List<String> conditionList = new ArrayList<String>();
                    //Do The update.
                    nameList.add("lat");
                    // Latitude and longitude come from the new fix, but accuracy is the stored
                    // "Accuracy" text.
                    valueList.add(""+gpsData.getLatitude());

                    nameList.add("lon");
                    valueList.add(""+gpsData.getLongitude());

                    nameList.add("accuracy");
                    valueList.add(Accuracy);

                    nameList.add("active");
                    valueList.add("no");

                    nameList.add("taggingdate");
                    valueList.add(svUtilities.getCompleteDate());

                    svGoogleTokenServer googleServer =
                            new svGoogleTokenServer(mCurrentActivity,mMessenger);
                    String baseURL = "https://spreadsheets.google.com/feeds/list/GEOTAG_SPREADSHEET_ID/3/private/full";

                    String queryStr = "dealercode="+pjpvalarray[0];
                    // Updates the rows of worksheet 3 whose dealercode matches. The return value
                    // is not read, so both messages below are posted whatever the outcome.
                    googleServer.updateDataOnServer(
                            baseURL,
                            queryStr,
                            nameList, valueList, conditionList);
                    // Code 2 shows a dialog through dialogBoxNormal; the eDialogBoxMessage that
                    // follows shows a second one.
                    sendhandlerMessage(2,"New Data Added.Please press back before adding new.");

                    sendhandlerMessage(eDialogBoxMessage,"New Data Added");
                } else {
                    startNext();
                }
            }

        });


        serverThread.start();



    }
    void showLastVisits(String OutletCode)
    {


    }
    void showTrainingVisits(String OutletCode)
    {




    }
    /**
     * Saves the new fix and the on-screen address, then opens the outlet list chosen by
     * internaltype and finishes this activity. TL and FFH users get a filtered, cached list with
     * no actions; everyone else gets the outletmaster list.
     */
    void showMarkStore(String OutletCode)
    {


        svUtilities.getDay();
        String month=svUtilities.getMonth();

        int year = svUtilities.getYear();
        svGPSData gpsData=new svGPSData();
        getGPSLocation(gpsData);




        TextView markaddress=(TextView) this.findViewById(R.id.txt_mark_address);
        // Reads the address text from the txt_mark_address view, not from preferences.
        String address = markaddress.getText().toString();

        SharedPreferences settings =getSharedPreferences("com.lordalix.hlife.app"
                , MODE_PRIVATE);

        // Writing data to SharedPreferences
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Latitude", gpsData.getLatitude()+"");
        editor.putString("Longitude", gpsData.getLongitude()+"");
        editor.putString("Accuracy", gpsData.getAccuracy()+"");
        editor.putString("Address", address);
        // Read from settings, not the editor, so the pending edits do not affect it; it feeds the
        // query and the cache name below.
        String code = settings.getString("code", "error");


        editor.commit();


        String internaltype=settings.getString("internaltype" , "error");
        // Matched without regard to case, so "TL" and "tl" both take this branch.
        if( (internaltype.compareToIgnoreCase("tl")==0) ||
                (internaltype.compareToIgnoreCase("ffh")==0)){

            Intent selInt = new Intent(  this,
                    com.lordalix.hlife.visits.svTertiaryOutlets.class);
            selInt.putExtra("Book", svServerPaths.getTertiaryOutlets(mCurrentActivity));
            selInt.putExtra("Sheet", "ASM");

            // With code "T7", a TL user gets tlid="T7" and an FFH user gets asmtid="T7". The value
            // is quoted in the query.
            if(internaltype.compareToIgnoreCase("TL")==0)
                selInt.putExtra("Query", "tlid=\""+code+"\"");
            else if(internaltype.compareToIgnoreCase("ffh")==0)
                selInt.putExtra("Query", "asmtid=\""+code+"\"");


            selInt.putExtra("Level", 1);
            selInt.putExtra("CustomLoader", true);
            selInt.putExtra("Columnvalues","");
            selInt.putExtra("Selector", "");
            selInt.putExtra("Fixed", true);
            // The cache name joins code, month and year, e.g. "allaoutlets" + "T7" + month + year
            // + ".bin", so each user gets a separate cache per month.
            selInt.putExtra("CacheFile","allaoutlets"+code+month+year+".bin");
            selInt.putExtra("ShowButton", false);

            selInt.putExtra("OnlyViewNoActions", true);
            selInt.putExtra("NoSelector", true);
            selInt.putExtra("ShowSearch", true);
            selInt.putExtra("HideCalender", true);
            selInt.putExtra("HideProfile", true);
            selInt.putExtra("HideGetData", true);


            selInt.putExtra("Title", "Outlet List");

            // Starting the list and then calling finish means back from the list skips this
            // screen.
            this.startActivity(selInt);

            //Close it now
            finish();

            return;
        }

        Intent selInt = new Intent(this, svTertiaryOutlets.class);

        selInt.putExtra("Book", "outletmaster");
        selInt.putExtra("Sheet", "data");


        // "TL".toLowerCase() gives "tl", so the query string is "tl=".
        selInt.putExtra("Query", "TL".toLowerCase()+"=");
        selInt.putExtra("Columnvalues","");
        selInt.putExtra("Selector", "Name ");

        // Forwards TargetView and the outlet code so the list screen gets the same context.
        selInt.putExtra("TargetView", this.gTargetView);
        selInt.putExtra("Outlet", OutletCode);
        selInt.putExtra("Title", "Outlet List");
        this.startActivity(selInt);


        //Close it now
        finish();
    }

    /**
     * Handles the outlet button in two presses. With the label "I Know the Outlet Code " (trailing
     * space included), code 3 relabels the button and shows the entry rows. With the label "Get
     * Outlet Details", the typed code is looked up, the first matching row and the selected
     * distributors are saved, and the visit screen for the department is picked.
     */
    void getoutletSelection(){
        if(svUtils.isMockSettingsON(mCurrentActivity)){
            sendhandlerMessage(17,"Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");

            return;

        }
        if((!getNWGPSEnabled()) ) {
            sendhandlerMessage(17,"Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");

            return;
        }
        svGPSData gpsData=new svGPSData();
        getGPSLocation(gpsData);



        Button btn=(Button) this.findViewById(R.id.btn_select_Outlet);
        String buttonText=btn.getText().toString()	;
        // compareToIgnoreCase needs an exact match apart from case, so the label must include the
        // trailing space.
        if(buttonText.compareToIgnoreCase("I Know the Outlet Code ")==0){
            sendhandlerMessage(3,"");
        } else if(buttonText.compareToIgnoreCase("Get Outlet Details")==0){
            EditText editvisitcode=( EditText ) this.findViewById(R.id.txt_outletcode);
            String visitcode=editvisitcode.getText().toString();
            // Codes shorter than 3 characters are refused, e.g. "AB".
            if(visitcode.length()<3) {
                sendhandlerMessage(1, "Enter Outlet Code");

                return;
            }
            svGoogleTokenServer googleServer =
                    new svGoogleTokenServer(mCurrentActivity,mMessenger);
            String baseURL = "https://spreadsheets.google.com/feeds/list/OUTLET_MASTER_SPREADSHEET_ID/1/private/full";
            sendhandlerMessage(1,"Fetching data.. ");
            String queryStr = "outletcode="+"\""+visitcode+"\"";
            String columnValues="";

            // numeric outlet codes are queried without quotes
            if(Character.isDigit(visitcode.charAt(0))){
                queryStr = "outletcode="+visitcode;
            }
            int result=googleServer.getDatafromServer(
                    baseURL,
                    queryStr,
                    gHeaderValues, gStringValues, columnValues,false);
            // 1 means success and 2 means no matching rows; any other value is a failure. The
            // method stops on 2 or a failure and stores nothing.
            if(result!=1){
                if(result==2)
                    sendhandlerMessage(1,"No Dealers Found");
                else
                    sendhandlerMessage(1,"Unable to get data.");
                return;
            }
            String distributor="";
            String msdistributor="";
            // Unless isTYPEISA is true, both distributor spinners must have a selected item,
            // because getSelectedItem is converted with toString.
            if(!svServerPaths.isTYPEISA(mCurrentActivity)){
                //get the dists first
                Spinner sp1=(Spinner) this.findViewById(R.id.spin_mark_distributor);
                distributor=sp1.getSelectedItem().toString();
                Spinner sp2=(Spinner) this.findViewById(R.id.spin_mark_mdistributor);
                msdistributor=sp2.getSelectedItem().toString();
            }
            SharedPreferences settings =this.getSharedPreferences("com.lordalix.hlife.app"
                    , MODE_PRIVATE);

            SharedPreferences.Editor editor = settings.edit();
            // Only the first row is stored: column 0 under dooutletcode and column 1 under
            // dooutletname.
            editor.putString("dooutletcode", gStringValues.get(0));
            editor.putString("dooutletname",gStringValues.get(1));


            editor.putString("dodistributor", distributor);
            editor.putString("domicrodistributor",msdistributor);
            editor.putString("Latitude", gpsData.getLatitude()+"");
            editor.putString("Longitude", gpsData.getLongitude()+"");
            editor.putString("Accuracy", gpsData.getAccuracy()+"");
            editor.commit();
            SharedPreferences settings2 =mCurrentActivity.getSharedPreferences("com.lordalix.hlife.app",
                    MODE_PRIVATE);
            int dept=settings2.getInt("department",0);


            // Department 2 goes to showTrainingVisits and every other value goes to
            // showLastVisits, each given column 0 of the first row.
            if(dept==2){
                showTrainingVisits(gStringValues.get(0));
            } else
                showLastVisits(gStringValues.get(0));
            return;
        }

    }

    /**
     * Listener on the distributor spinner that rebuilds the micro-distributor list on each
     * selection.
     */
    public class svDistSelector implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {
            InitializeMDistList("");

        }


        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    //Adapter
    ArrayAdapter<String> mDistAdapter;
    ArrayAdapter<String> mMDistAdapter;
    /**
     * Creates the Handler on the thread running onCreate, so handleMessage runs there. It switches
     * on msg.arg1 and reads the bundle string "message"; its case numbers match the codes this
     * class passes to sendhandlerMessage.
     */
    private void createMessageHandler()
    {

        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Spinner find1spinner=null;
                Button btn;

                Bundle bData=msg.getData();
                switch (msg.arg1) {
                    case 1:

                        // Code 1 shows short progress or error text through sendStatusMessage.
                        sendStatusMessage(bData.getString("message"));


                        break;
                    case 2:

                        try{
                            // Exceptions from showing the dialog are ignored, so one failed dialog
                            // does not stop later messages.
                            svUtils.dialogBoxNormal(mCurrentActivity, bData.getString("message"));
                        }
                        catch(Exception e) {			}
                        break;
                    case 3:


                        // After code 3, the next outlet-button press takes the lookup branch of
                        // getoutletSelection. The code, name and distributor rows become visible
                        // for input.
                        btn=(Button) findViewById(R.id.btn_select_Outlet);
                        btn.setText("Get Outlet Details");

                        TableRow tableRowOutletCode=(TableRow) findViewById(R.id.textViewOutletCode);
                        tableRowOutletCode.setVisibility(View.VISIBLE);
                        tableRowOutletCode=(TableRow) findViewById(R.id.textViewOutletName1);
                        tableRowOutletCode.setVisibility(View.VISIBLE);

                        TableRow tableRowDistributor=(TableRow) findViewById(R.id.rowDistributor);
                        tableRowDistributor.setVisibility(View.VISIBLE);



                        TableRow tableRowMDistributor=(TableRow) findViewById(R.id.tableRowMDistributor);
                        tableRowMDistributor.setVisibility(View.VISIBLE);

                        break;
                    case 5://add a PJP value

                        // Code 5 appends one PJP entry to the PJP spinner's current adapter.
                        find1spinner=(Spinner) findViewById(R.id.spin_pjpvalues);
                        ((ArrayAdapter) find1spinner.getAdapter()).add(bData.getString("message"));


                        break;
                    case 6://set the PJP button text

                        // Code 6 only relabels the PJP button.
                        btn=(Button) findViewById(R.id.btn_select_pjp);


                        btn.setText("Next Step");
                        break;
                    case 7:

                        // Code 7 hides both the PJP and distributor buttons.
                        btn=(Button) findViewById(R.id.btn_select_pjp);
                        btn.setVisibility(View.GONE);

                        btn=(Button) findViewById(R.id.btn_select_dist);
                        btn.setVisibility(View.GONE);



                        break;
                    case 30://Dist

                        try{
                            // Code 30 appends one distributor entry of the form
                            // "col1--col0--col2", built in InitializeDistList.
                            find1spinner=(Spinner) findViewById(R.id.spin_mark_distributor);

                            ((ArrayAdapter<String>) find1spinner.getAdapter()).add( bData.getString("message"));
                        } catch(Exception e) {
                            find1spinner=(Spinner) findViewById(R.id.spin_mark_distributor);

                            ((ArrayAdapter) find1spinner.getAdapter()).add( bData.getString("message"));

                        }



                        break;
                    case 31://mDist

                        //Add to list.
                        find1spinner=(Spinner) findViewById(R.id.spin_mark_mdistributor);
                        ((ArrayAdapter) find1spinner.getAdapter()).add(bData.getString("message"));

                        break;
                    // Code 33 swaps in a new empty adapter, dropping earlier entries. The worker
                    // sends 33 before its 31 messages, and the queue handles them in order, so the
                    // list is cleared before refilling.
                    case 33://MDist clear
                        try{
                            ArrayList<String> mdistributorArray = new ArrayList<String>();

                            find1spinner=(Spinner) findViewById(R.id.spin_mark_mdistributor);
                            ArrayList<String> zspinnersArray = new ArrayList<String>();
                            zspinnersArray.addAll(mdistributorArray);
                            find1spinner.setAdapter(new ArrayAdapter<String>(
                                    mCurrentActivity, R.layout.sv_layout_attendance_report_listview_row, zspinnersArray));
                        }
                        catch(Exception e) {
                            System.out.println("on query submit: ");
                        }
                        break;
                    case eDialogBoxMessage:
                        try{
                            svUtils.dialogBoxNormal(mCurrentActivity, bData.getString("message"));
                        }
                        catch(Exception e) {			}
                        break;

                }

            }

        };
    }
    /**
     * Clears pending lock Runnables so autocheck and startNext cannot run after the activity is
     * gone. It also dismisses a dialog that is still showing, so the window is not leaked.
     */
    protected void onDestroy() {
        super.onDestroy();
        mMessenger=null;
        mLockHandler.removeCallbacksAndMessages(null);
        if(mLockDialog!=null && mLockDialog.isShowing()){
            mLockDialog.dismiss();
        }
    }

    /**
     * On a worker thread, loads the user's active distributors unless the user is an agency type.
     * It posts them sorted with code 30, then calls getoutletSelection. A failed fetch returns
     * before the outlet step.
     */
    private void InitializeDistList(final String code) {
        final Thread serverThread = new Thread(new Runnable() {
            public void run() {
                //check if agency.

                if(!svServerPaths.isTYPEISA(mCurrentActivity)){
                    String name;

                    String cacheFile;
                    SharedPreferences settings =getSharedPreferences("com.lordalix.hlife.app"
                            , MODE_PRIVATE);
                    String code=null;
                    String type=null;
                    if(settings!=null){
                        name = settings.getString("name", "error");
                        code = settings.getString("code", "error");
                        type=settings.getString("type", "error");
                    }

                    // Both shared lists are cleared so each fetch starts from empty lists.
                    gHeaderValues.clear();
                    gStringValues.clear();


                    svGoogleTokenServer googleServer =
                            new svGoogleTokenServer(mCurrentActivity,mMessenger);
                    String baseURL = "https://spreadsheets.google.com/feeds/list/DISTRIBUTOR_SPREADSHEET_ID/1/private/full";
                    cacheFile="allDistr"+code+".bin";
                    // The id column comes from the user type: type "ASM" and code "A12" give
                    // asmid=A12 and active="yes", cached as "allDistrA12.bin".
                    String queryStr = type.toLowerCase()+"id="+code+" and active=\"yes\"";
                    int result=googleServer.getDatafromServer(
                            baseURL,
                            queryStr,
                            gHeaderValues, gStringValues, cacheFile,false);
                    if(result!=1){
                        sendhandlerMessage(1,"Unable to get data." );
                        return;
                    }

                    List<String> entries =new ArrayList<String>();
                    // Integer division gives the row count, e.g. 12 values over 4 headers is 3
                    // rows. At least one header is needed or the division fails.
                    int rows=gStringValues.size()/gHeaderValues.size()	;

                    int count=0;
                    // skip consecutive duplicate entries
                    for(int k=0;k<rows;k++){
                        // Each row needs at least three columns. An entry is "col1--col0--col2",
                        // and count moves by the header size to reach the next row.
                        String holdStr=gStringValues.get(count+1) +"--"+gStringValues.get(count) +"--"+gStringValues.get(count+2) ;
                        // Only duplicates next to each other are dropped, because the new entry is
                        // compared just with the previous one. A repeat further apart stays in,
                        // and sorting then puts the copies side by side.
                        if((entries.size()>0) && (entries.get(entries.size()-1).toString().compareToIgnoreCase(holdStr)==0))
                        { count+=gHeaderValues.size();continue;}
                        entries.add(holdStr);
                        count+=gHeaderValues.size();
                    }

                    Collections.sort(entries);
                    for(int k=0;k<entries.size();k++){
                        sendhandlerMessage(30,entries.get(k).toString());
                    }
                    // Sent after all code 30 messages, so the status appears once the spinner is
                    // filled.
                    sendhandlerMessage(1, "Distributors retrieved.");
                }
                getoutletSelection();

            }

        });


        serverThread.start();

    }
    /**
     * On a worker thread, rebuilds the micro-distributor list for the selected distributor. It
     * first clears the list with code 33. The selected text must split on "--" into at least three
     * parts: parts[1] is the distributor filter and parts[2] is the flag. Only "yes" or "hybrid"
     * triggers a fetch.
     */
    private void InitializeMDistList(final String code) {
        final Thread serverThread = new Thread(new Runnable() {
            public void run() {

                String name;
                String type=null;
                String cacheFile;
                SharedPreferences settings =getSharedPreferences("com.lordalix.hlife.app"
                        , MODE_PRIVATE);
                String code=null;

                if(settings!=null){
                    name = settings.getString("name", "error");
                    code = settings.getString("code", "error");
                    type=settings.getString("type", "error");
                }
                // Sent before the fetch, so old entries are gone even if the fetch fails.
                sendhandlerMessage(33,"");//clear the micro distributor list

                gHeaderValues.clear();
                gStringValues.clear();
                Spinner find1spinner=(Spinner) mCurrentActivity.findViewById(R.id.spin_mark_distributor);
                String selDistributor=find1spinner.getSelectedItem().toString();
                String[] parts=selDistributor.split("--");
                String distributorName="";
                if(parts.length>1)
                    distributorName=parts[1];

                // For the selection "Alpha--D01--hybrid" with type ASM and code A12, the query is
                // distributor=D01 and asmid=A12 and active="yes". The cache file is
                // "allmicrodA12D01.bin".
                String subfilter=type.toLowerCase()+"id="+code;
                String baseURL= "https://spreadsheets.google.com/feeds/list/MICRO_DISTRIBUTOR_SPREADSHEET_ID/1/private/full";
                String queryStr="distributor="+parts[1]+ " and "+ subfilter+ " and active=\"yes\"";
                cacheFile="allmicrod"+code+parts[1]+".bin";

                svGoogleTokenServer googleServer =
                        new svGoogleTokenServer(mCurrentActivity,mMessenger);
                // Any flag other than "yes" or "hybrid" skips the fetch and offers only "No Micro
                // Distributor".
                if((parts[2].compareToIgnoreCase("yes")==0)||
                        (parts[2].compareToIgnoreCase("hybrid")==0)){

                    int result=googleServer.getDatafromServer(
                            baseURL,
                            queryStr,
                            gHeaderValues, gStringValues, cacheFile,false);
                    if(result!=1){
                        // Result 2 (no rows) counts as a successful empty answer: it adds the
                        // placeholder entry and reports success.
                        if(result==2){
                            sendhandlerMessage(31,"No Micro Distributor");
                            sendhandlerMessage(1,"Micro Distributor list retrieved successfully.");
                            return;
                        }
                        sendhandlerMessage(1,"Unable to get data." );
                        return;
                    }
                }
                else{
                    sendhandlerMessage(31,"No Micro Distributor");
                    sendhandlerMessage(1,"Micro Distributor list retrieved successfully.");
                    return;
                }

                List<String> entries =new ArrayList<String>();

                int rows=gStringValues.size()/gHeaderValues.size()	;

                int count=0;

                for(int k=0;k<rows;k++){
                    // Each micro-distributor entry is "col1--col0"; unlike InitializeDistList, no
                    // duplicates are removed.
                    entries.add(gStringValues.get(count+1) +"--"+gStringValues.get(count) );
                    count+=gHeaderValues.size();
                }
                // For hybrid distributors, the placeholder is posted before the sorted entries, so
                // it is the first choice in the spinner.
                if(parts[2].compareToIgnoreCase("hybrid")==0){
                    sendhandlerMessage(31,"No Micro Distributor");
                }
                Collections.sort(entries);
                // rows equals entries.size() here, because this loop drops no duplicates.
                for(int k=0;k<rows;k++){
                    sendhandlerMessage(31, entries.get(k).toString());
                }
                sendhandlerMessage(1, "Micro Distributor retrieved .");
                // After the list is filled, code 2 shows a dialog asking the user to confirm both
                // selections.
                sendhandlerMessage(2,"Please ensure correct Distributor and Miro Distributor.");

            }

        });


        serverThread.start();

    }

}

/*
 * Runs a dealer registration screen that collects form fields, up to two photos and the current
 * GPS fix, validates them on a worker thread and uploads them with
 * svGoogleTokenServer.setPhotoOnServer as two parallel key and value lists. Worker threads never
 * touch status text or buttons directly; they post numbered messages through sendhandlerMessage to
 * one static Handler, which applies them on the main thread. Photos flow from selectImage, which
 * records the target button in gPhotoID, through onActivityResult, which scales the image and
 * stores it under a path named after that button, to the upload, which reads the same paths. In
 * offline mode the visit is built from a record saved earlier in shared preferences for today,
 * which message 106 loads into a spinner.
 */
package com.lordalix.hlife.svDealerOrders;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.svLocation.svLocationAddressDefault;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svSharedPref;
import com.lordalix.hlife.utils.svUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svDealerUniverse extends svLocationAddressDefault
{
    /**
     * Static, so it is shared by every instance of this screen, and the latest onCreate replaces
     * it; sendhandlerMessage posts here, and createMessageHandler must run before the first post.
     */
    private static Handler gMessageHandler ;
    /**
     * Layout id of the image button waiting for a photo; set in selectImage, read in
     * onActivityResult to pick the storage name and scale, and saved across recreation under
     * "PHOTOIDTYPE".
     */
    int gPhotoID ;
    svDealerUniverse mMarkActivity;
    /**
     * Wraps gMessageHandler so svGoogleTokenServer can report back to this screen through the same
     * numbered messages.
     */
    Messenger mMessenger;
    protected svHTMLTable mStockViewTable;

    /**
     * bIsAdding is raised once an upload attempt passes the GPS and mock-location checks, and is
     * lowered on every exit path, so clicks and new submissions are ignored while it is true.
     */
    boolean   bIsAdding , bValidating;
    String gTotal ;
    String gLastStatusValue ;
    String gAutoOutlet;
    String gLastschemeValue;
    private static final int FILE_SELECT_CODE=0;
    List<String> gStringValues = new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<String>();
    List<String> gQuantityList = new ArrayList<String>();
    /**
     * Builds the screen: the handler is created first because every later status update, including
     * those sent during this method, goes through it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_dealer_universe);
        createMessageHandler();
        bValidating = false ;
        bIsAdding = false;
        mMessenger = new Messenger(gMessageHandler);
        mMarkActivity = this;
        mLastClickTime = 0 ;

        mStockViewTable = new svHTMLTable(mMarkActivity,R.id.layout_stock_table);
        sendStatusMessage("Initializing GPS...");
        gLastStatusValue = "";
        // With GPS off, message 7 disables the submit button; the GPS display and refresh run only
        // when GPS is on.
        if(getGPSEnabled()==false){
            sendhandlerMessage(7,"ShowGPSAlert");
            sendStatusMessage("Please switch on your GPS n Try Again");
        }else{
            // Network-based location being off only raises a dialog (message 17); it does not
            // disable submission here.
            if(getNWGPSEnabled()==false)
            {
                sendhandlerMessage(17,"Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            }
            displayGPSParams();
            refreshGPS();
        }
        // Restores which photo button was waiting, in case the screen was recreated while the
        // camera or gallery was open.
        if (savedInstanceState != null)
            gPhotoID = savedInstanceState.getInt("PHOTOIDTYPE");
        Spinner spOfflineData =  (Spinner) findViewById(R.id.spin_offlinedata);
        String [] g1="".split(",");
        List<String> items = new ArrayList<String>();
        items.addAll(Arrays.asList(g1));
        List<String> items1 = new ArrayList<String>();
        // The offline spinner starts with an empty adapter; message 106 fills it later by calling
        // add on this same adapter.
        ArrayAdapter<String> adapterOffline = new ArrayAdapter<String>(this,R.layout.sv_layout_attendance_report_listview_row  ,items1);
        try {
            Spinner spOutlet =  (Spinner) findViewById(R.id.spin_outlettype);
            // Each outlet-type selection posts message 8, which shows or hides the dealer code
            // field and sets the dealer checkbox to match.
            spOutlet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    sendhandlerMessage(8, "");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            spOfflineData.setAdapter(adapterOffline);
        }catch (Exception e){e.printStackTrace();}
        // Posted after the adapter is attached; the handler runs it once onCreate returns, so
        // message 106 finds a non-null adapter.
        sendhandlerMessage(106,"");
        LoadEnrollment();
    }
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("PHOTOIDTYPE",gPhotoID);
        super.onSaveInstanceState(savedInstanceState);
    }
    private void loadError(){

        // Builds a full-page red notice for a device with no internet connection and shows it in
        // the WebView.
        String html = "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">"	+
                "<tr><td><div align=\"center\"><font color=\"red\" size=\"20pt\">" +
                "Your device don't have active internet connection" +
                "</font></div></td></tr>" +
                "</table><html><body>";
        System.out.println("html " + html);
        WebView svWebView = (WebView) findViewById(R.id.webViewData);
        // The markup is base64-encoded and passed with the "base64" encoding, so loadData receives
        // it without any character escaping.
        svWebView.loadData(Base64.encodeToString(html.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
        System.out.println("loaded html");
    }
    void LoadEnrollment(){
        final Thread thread = new Thread(new Runnable() {
            public void run() {

            }
        });
        thread.start();

    }
    /**
     * Validates the form and uploads one visit on a background thread; pOffline true takes time
     * and location from the selected saved record instead of the live clock and GPS fix.
     */
    public void AddStorelStoreVisit(final boolean pOffline){
        // The GPS check and the reentry guard run on the caller's thread, before any worker
        // starts.
        if(getGPSEnabled()==false){
            svUtilities.sendSMS(mMarkActivity,"Head office", "Please switch on your GPS.");
            return;
        }
        if(getNWGPSEnabled()==false)
        {
            sendhandlerMessage(17,"Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            return;
        }
        if(bIsAdding == true)
            return;
        // Everything below runs off the main thread; results reach the UI only as message 1
        // (status text), 6 (re-enable the submit button) or 17 (dialog).
        final Thread thread = new Thread(new Runnable() {
            public void run() {
                try{
                    svGPSData mGPSData = new svGPSData();
                    getGPSLocation(mGPSData);
                    // An accuracy of exactly 0.0 is taken as no fix; bIsAdding is still false
                    // here, so these early returns need no reset.
                    if(mGPSData.getAccuracy() == 0.0)
                    {
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        return;
                    }
                    if (svUtils.isMockSettingsON(mMarkActivity)){
                        sendhandlerMessage(17,"Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
                        return;
                    }
                    // From here on, every return path must reset bIsAdding, or later clicks would
                    // be ignored.
                    bIsAdding = true;
                    String imeiDeviceID = svUtils.getIMEIofDevice(mMarkActivity);
                    SharedPreferences userDetails = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    String gID = null;;
                    if(userDetails!= null){
                        // "error" is the default for a missing key; it is tested below and stops
                        // the upload with a request to log in again.
                        gID = userDetails.getString("code", "error");
                        String name = userDetails.getString("name", "error");
                        String apm = userDetails.getString("apm", "error");
                        String type = userDetails.getString("type", "error");
                    }
                    String gOutletCodeSt = "";
                    String gModifiedTime = "";
                    if(pOffline == true){
                        Spinner spin_offline =  (Spinner) findViewById(R.id.spin_offlinedata);
                        // Offline spinner items are built by message 106 as
                        // "field2---field0---field3", so this split needs at least two parts; fields[1]
                        // is later sent in the "location" slot.
                        String [] fields = spin_offline.getSelectedItem().toString().split("---");
                        // The first part of the saved item later fills the "time" slot.
                        gOutletCodeSt = fields[0];
                        gModifiedTime = fields[1];
                    }
                    if(gID.compareToIgnoreCase("error")==0)
                    {
                        sendhandlerMessage(1,"Please logout and login again.Your system needs some updated values.");
                        bIsAdding = false;
                        return;
                    }
                    // Unique record id, for example user "123" becomes "A123" + date-time + "A";
                    // it also forms part of atdId below.
                    String gUIn = "A" + gID + svUtilities.getCompleteDateTime() + "A";
                    // keys and values are parallel: each add to one is matched by an add to the
                    // other, so index i of values is sent under keys[i]. "time" is added to keys
                    // first and its value is chosen by mode just after.
                    List<String> values = new ArrayList<String>();
                    List<String> keys = new ArrayList<String>();
                    List<String> photoPath = new ArrayList<String>();
                    List<String> photoName = new ArrayList<String>();
                    List<String> ListOfSpot = new ArrayList<String>();
                    values.add(gUIn);keys.add("code");
                    values.add(gID);keys.add("uin");
                    values.add(svUtilities.getCompleteDate());keys.add("date");
                    keys.add("time");
                    if(pOffline == true){
                        values.add(gOutletCodeSt);
                    }else {
                        values.add("" + svUtilities.getFormattedTime());
                    }
                    Spinner spinner = (Spinner)findViewById(R.id.spin_kro);
                    values.add(spinner.getSelectedItem().toString());keys.add("kro");
                    spinner = (Spinner)findViewById(R.id.spin_outlettype);
                    values.add(spinner.getSelectedItem().toString());keys.add("newexisting");
                    EditText edBox = (EditText) findViewById(R.id.txteditmark_distcode);
                    String st = edBox.getText().toString();
                    // Distributor code must be exactly 7 characters; shorter or longer input stops
                    // the upload with a status message.
                    if(st.length()!=7){
                        sendhandlerMessage(1,"Please enter Distributor code (7 )");
                        sendhandlerMessage(1,"Please enter Distributor code (7 digits)");
                        bIsAdding = false;
                        return;
                    }
                    values.add(st);keys.add("distcode");
                    spinner = (Spinner)findViewById(R.id.spin_linked);
                    st = spinner.getSelectedItem().toString();
                    values.add(st);keys.add("linked");
                    edBox = (EditText) findViewById(R.id.txteditmark_outletcode);
                    st = edBox.getText().toString();
                    // spinner here still holds the spin_linked selection read above, so the dealer
                    // code is required (at least 6 characters) only when that selection is
                    // "Existing".
                    if(st.length()<6 && spinner.getSelectedItem().toString().compareToIgnoreCase("Existing") == 0){
                        sendhandlerMessage(1,"Please enter dealer code");
                        bIsAdding = false;
                        return;
                    }
                    values.add(st);keys.add("dealercode");
                    edBox = (EditText) findViewById(R.id.txteditmark_outletname);
                    st = edBox.getText().toString();
                    if(st.length()<3){
                        sendhandlerMessage(1,"Please enter outlet name");
                        bIsAdding = false;
                        return;
                    }
                    values.add(st);keys.add("dealername");
                    edBox = (EditText) findViewById(R.id.txteditmark_ownername);
                    st = edBox.getText().toString();
                    if(st.length()<3){
                        sendhandlerMessage(1,"Please enter owner name");
                        bIsAdding = false;
                        return;
                    }
                    values.add(st);keys.add("ownername");
                    edBox = (EditText) findViewById(R.id.txteditmark_mobile);
                    st = edBox.getText().toString();
                    // Mobile must be exactly 10 characters; the value is also kept for the
                    // "mobile=" argument of the upload call.
                    if(st.length()!=10){
                        sendhandlerMessage(1,"Please enter owner mobile");
                        bIsAdding = false;
                        return;
                    }
                    values.add(st);keys.add("mobile");
                    String mobile = st;
                    edBox = (EditText) findViewById(R.id.txteditmark_manual_adress);
                    st = edBox.getText().toString();
                    if(st.length()<10){
                        sendhandlerMessage(1,"Please enter address");
                        bIsAdding = false;
                        return;
                    }
                    values.add(st);keys.add("manualaddress");
                    spinner = (Spinner)findViewById(R.id.spin_states);
                    values.add(spinner.getSelectedItem().toString());keys.add("state");
                    edBox = (EditText) findViewById(R.id.txteditmark_city);
                    st = edBox.getText().toString();
                    if(st.length()<4){
                        sendhandlerMessage(1,"Please enter city");
                        bIsAdding = false;
                        return;
                    }
                    values.add(st);keys.add("city");
                    edBox = (EditText) findViewById(R.id.txteditmark_pincode);
                    st = edBox.getText().toString();
                    if(st.length()!=6){
                        sendhandlerMessage(1,"Please enter pincode");
                        bIsAdding = false;
                        return;
                    }
                    values.add(st);keys.add("pincode");
                    edBox = (EditText) findViewById(R.id.txteditmark_potential);
                    st = edBox.getText().toString();
                    if(st.length()<2){
                        sendhandlerMessage(1,"Please enter potential");
                        bIsAdding = false;
                        return;
                    }
                    values.add(st);keys.add("potential");
                    spinner = (Spinner)findViewById(R.id.spin_asprangesp);
                    values.add(spinner.getSelectedItem().toString());keys.add("aspsp");
                    spinner = (Spinner)findViewById(R.id.spin_asprangefp);
                    values.add(spinner.getSelectedItem().toString());keys.add("aspfp");
                    // vcard photo
                    ImageButton vcardImg = (ImageButton) findViewById(R.id.btnVisitingcardImage);
                    // The visiting card photo is mandatory; its path comes from the same
                    // getFilePathAppended("vcard") that onActivityResult writes to, so the file
                    // stored there is the one uploaded.
                    if(svUtils.isImageInButton(vcardImg) == false){
                        sendhandlerMessage(1,"Please select photo of Dealer board/Visiting card/Bill book");
                        bIsAdding = false;
                        return;
                    }else{
                        photoPath.add(svUtils.getFilePathAppended("vcard"));
                        photoName.add("dealerphoto");
                    }
                    CheckBox edBoxcheck = (CheckBox) findViewById(R.id.txt_check_intex);
                    // Nine checkboxes are each sent as the string "true" or "false" under their
                    // own key.
                    values.add(Boolean.valueOf(edBoxcheck.isChecked()).toString());keys.add("intex");
                    edBoxcheck = (CheckBox) findViewById(R.id.txt_check_samsung);
                    values.add(Boolean.valueOf(edBoxcheck.isChecked()).toString());keys.add("samsung");
                    edBoxcheck = (CheckBox) findViewById(R.id.txt_check_vivo);
                    values.add(Boolean.valueOf(edBoxcheck.isChecked()).toString());keys.add("vivo");
                    edBoxcheck = (CheckBox) findViewById(R.id.txt_check_oppo);
                    values.add(Boolean.valueOf(edBoxcheck.isChecked()).toString());keys.add("oppo");
                    edBoxcheck = (CheckBox) findViewById(R.id.txt_check_gionee);
                    values.add(Boolean.valueOf(edBoxcheck.isChecked()).toString());keys.add("gionee");
                    edBoxcheck = (CheckBox) findViewById(R.id.txt_check_lava);
                    values.add(Boolean.valueOf(edBoxcheck.isChecked()).toString());keys.add("lava");
                    edBoxcheck = (CheckBox) findViewById(R.id.txt_check_micromax);
                    values.add(Boolean.valueOf(edBoxcheck.isChecked()).toString());keys.add("micromax");
                    edBoxcheck = (CheckBox) findViewById(R.id.txt_check_itel);
                    values.add(Boolean.valueOf(edBoxcheck.isChecked()).toString());keys.add("itel");
                    edBoxcheck = (CheckBox) findViewById(R.id.chk_intex_dealer);
                    values.add(Boolean.valueOf(edBoxcheck.isChecked()).toString());keys.add("intexdealer");
                    spinner = (Spinner)findViewById(R.id.spin_asprangespi);
                    values.add(spinner.getSelectedItem().toString());keys.add("intexaspsp");
                    spinner = (Spinner)findViewById(R.id.spin_asprangefpi);
                    values.add(spinner.getSelectedItem().toString());keys.add("intexaspfp");

                    edBox = (EditText) findViewById(R.id.txtbankname);
                    st = edBox.getText().toString();
                    // edBoxcheck now refers to the dealer checkbox read last above, so bank name,
                    // account number and IFSC must each be at least 3 characters only when it is
                    // checked; message 8 forces it checked for "Existing" outlets.
                    if(st.length()<3 && edBoxcheck.isChecked() == true){
                        sendhandlerMessage(1,"Bank Name");
                        bIsAdding = false;
                        return;
                    }
                    values.add(st);keys.add("bank");
                    edBox = (EditText) findViewById(R.id.txteditmark_accno);
                    st = edBox.getText().toString();
                    if(st.length()<3 && edBoxcheck.isChecked() == true){
                        sendhandlerMessage(1,"Acc No Empty , Put 'NONE' if not needed");
                        bIsAdding = false;
                        return;
                    }
                    values.add(st);keys.add("accno");
                    edBox = (EditText) findViewById(R.id.txteditmark_ifsc);
                    st = edBox.getText().toString();
                    if(st.length()<3 && edBoxcheck.isChecked() == true){
                        sendhandlerMessage(1,"Enter IFSC Code , Put 'NONE' if not needed");
                        bIsAdding = false;
                        return;
                    }
                    values.add(st);keys.add("ifsc");
                    // scanned cheque photo
                    ImageButton scannedCheckImg = (ImageButton) findViewById(R.id.btnScannedCheckImage);
                    // The cheque photo is optional; it is added to the upload lists only when the
                    // button holds an image.
                    Boolean bStatus = svUtils.isImageInButton(scannedCheckImg);
                    if(bStatus){
                        photoPath.add(svUtils.getFilePathAppended("scannedcheck"));
                        photoName.add("scannedcheck");
                    }
                    EditText editText = (EditText) findViewById(R.id.txt_visit_remarks);
                    st = editText.getText().toString();
                    // Remarks need at least 5 characters.
                    if(st.length()<5){
                        sendhandlerMessage(1,"remarks very short.");
                        bIsAdding = false;
                        return;
                    }
                    values.add(st);keys.add("remarks");
                    TextView textView = (TextView)findViewById(R.id.txt_mark_address);
                    st = textView.getText().toString();
                    keys.add("address");
                    // Offline uploads send the fixed text "Offline Marked" instead of the
                    // on-screen resolved address.
                    if(pOffline == true){
                        values.add("Offline Marked");
                    }else{
                        values.add(st);
                    }
                    // Live location is sent as "latitude,longitude,accuracy", for example
                    // "12.97,77.59,15.0".
                    String gGPSString = mGPSData.getLatitude() + "," + mGPSData.getLongitude() + "," + mGPSData.getAccuracy();
                    keys.add("location");
                    if(pOffline == true){
                        values.add(gModifiedTime);
                    }else{
                        values.add(gGPSString);
                    }
                    // "modifiedtime" is always sent as "0", and the device IMEI is the last pair,
                    // which keeps both lists the same length.
                    values.add("0");
                    keys.add("modifiedtime");
                    values.add(imeiDeviceID);
                    keys.add("imei");
                    svSharedPref svSharedPref = new svSharedPref(mMarkActivity);
                    String atdId = "universe" + gUIn + "mapping";
                    svGoogleTokenServer svGoogleTokenServer = new svGoogleTokenServer(mMarkActivity,mMessenger);
                    // The upload receives the "mobile=" filter, both photo lists, and the keys and
                    // values in matching order; the returned code decides the message below.
                    int retStatus = svGoogleTokenServer.setPhotoOnServer("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full",
                            "mobile=" + mobile,photoPath,photoName,-1,atdId, keys,
                            values);
                    if(retStatus != 1)
                    {
                        // Code 1 is success; 3 is reported as a duplicate mobile number, 4 as an
                        // oversized image, 5 as a photo failure, and anything else as a generic
                        // failure.
                        if(3 == retStatus)
                            sendhandlerMessage(1,"Duplicate Entry: Check Mobile No.");
                        else if(4 == retStatus)
                            sendhandlerMessage(1,"Image size Big.");
                        else if(5 == retStatus)
                        {
                            sendhandlerMessage(1,"Unable to add photo");
                        }
                        else
                            sendhandlerMessage(1,"Unable to update data.");

                        // Failure re-enables the submit button here, because the return skips the
                        // message 6 at the end of run.
                        sendhandlerMessage(6,"");
                        bIsAdding = false;
                        return;
                    }
                    else{
                        sendhandlerMessage(1, "New Data Added");
                    }
                    bIsAdding = false;
                    // Message 1 replaces the status text, so this second success message
                    // overwrites "New Data Added".
                    sendhandlerMessage(1, "Data Updated on server");
                    bIsAdding = false;
                }
                catch (Exception e){
                    // Any exception, for example from the offline split or a missing spinner
                    // selection, is shown as status text and clears the busy flag.
                    sendhandlerMessage(1, "Error : " + e.getMessage());
                    bIsAdding = false;
                }
                // Reached after success or an exception; validation failures return earlier and
                // send no message 6.
                sendhandlerMessage(6, "");
            }
        });

        thread.start();

    }
    /**
     * Dispatches clicks by view id; submission, GPS refresh and photo selection all go through the
     * same time and busy checks.
     */
    public void OnMarkStoreOptions(View view)
    {
        super.onAttachedToWindow();
        final int id = view.getId();
        // Clicks less than 5000 ms apart are ignored: with a click accepted at 10,000 ms, one at
        // 13,000 ms is dropped and one at 15,000 ms is accepted. The time is recorded before the
        // busy check, so a click refused while busy still restarts the wait.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 5000){return;}
        mLastClickTime = SystemClock.elapsedRealtime();
        if(bIsAdding == true){return;}
        switch (id) {
            case R.id.btn_next_step:
                AddStorelStoreVisit(false);
                break;
            case R.id.btn_Mark_offline:
                AddStorelStoreVisit(true);
                break;
            case R.id.btn_present_processrequest:
                refreshGPS();
                break;
            case R.id.btnselectphoto:
                selectImage("vcard", R.id.btnVisitingcardImage);
                break;
            case R.id.btnselectphotocheck:
                selectImage("scannedcheck", R.id.btnScannedCheckImage);
                break;
            case R.id.spin_outlettype:
                sendhandlerMessage(8,"");
                break;
        }

    }
    /**
     * Offers camera or gallery for the photo slot named pAppendName, for example "vcard"; the
     * result arrives in onActivityResult with request code 1 for the camera or 2 for the gallery.
     */
    private void selectImage(String pAppendName, int pBtnID) {
        // Must be set before either activity starts, because onActivityResult relies on it to know
        // which button and file name the result belongs to.
        gPhotoID = pBtnID;
        final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };
        AlertDialog.Builder builder = new AlertDialog.Builder(svDealerUniverse.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo"))
                {
                    // The camera writes the full image straight into the same appended path that
                    // onActivityResult later reads and rewrites.
                    String photoPath = svUtils.getFilePathAppended(pAppendName);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uriPath = Uri.fromFile(new File(photoPath));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uriPath);
                    startActivityForResult(intent, 1);
                }
                else if (options[item].equals("Choose from Gallery"))
                {
                    Intent intent = new   Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                }
                else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * Turns a camera or gallery result into a scaled JPEG stored under the name of the waiting
     * button, and shows it on that button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        ImageButton loadImage = (ImageButton) findViewById(gPhotoID);
        String photoName = "storephoto";
        int scale = 640;
        // The visiting card is limited to 640 pixels on its longer side; any other button is
        // treated as the cheque and gets 2048 pixels.
        if(gPhotoID == R.id.btnVisitingcardImage){
            scale = 640;
            photoName = "vcard";
        }else{
            photoName = "scannedcheck";
            scale = 2048;
        }
        // A cancelled or failed pick leaves the button and stored file unchanged.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 1)
            {
                int destWidth= scale;
                int destHeight = scale;
                String photoPath = svUtils.getFilePathAppended(photoName);
                File imgFile = new  File(photoPath);
                try {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    // Reads back the file the camera wrote to the path given as EXTRA_OUTPUT.
                    Bitmap b = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),bounds);
                    int inWidth = b.getWidth();
                    int inHeight = b.getHeight();
                    float wScale = (float) destWidth / inWidth;
                    float hScale = (float) destHeight / inHeight;
                    // The smaller of the two ratios fits both sides into a square of side scale
                    // while keeping the aspect ratio: 4000x3000 at 640 gives 0.16 and 640x480, at
                    // 2048 gives 0.512 and 2048x1536. A smaller image is enlarged the same way, so
                    // 320x240 at 640 becomes 640x480.
                    float scaleFactor = Math.min(wScale, hScale);
                    b = Bitmap.createScaledBitmap(b,
                            Math.round(inWidth*scaleFactor),
                            Math.round(inHeight*scaleFactor), true);
                    loadImage.setImageBitmap(b);
                    OutputStream fOut = null;
                    try {
                        fOut = new FileOutputStream(photoPath);
                        // Overwrites the camera file with the scaled JPEG at quality 85, so the
                        // upload sends the reduced image.
                        b.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
                        fOut.flush();
                        fOut.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if (requestCode == 2)
            {
                // Looks up the picked image's file path through the MediaStore DATA column, then
                // decodes the file from that path.
                Uri selectedImage = data.getData();
                String[] filePath = { MediaStore.Images.Media.DATA };
                Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                Bitmap b = BitmapFactory.decodeFile(picturePath);
                String photoStorePath = svUtils.getFilePathAppended(photoName);
                int destWidth= scale;
                int destHeight = scale;
                int inWidth = b.getWidth();
                int inHeight = b.getHeight();
                float wScale = (float) destWidth / inWidth;
                float hScale = (float) destHeight / inHeight;
                float scaleFactor = Math.min(wScale, hScale);
                Bitmap scaled = Bitmap.createScaledBitmap(b,
                        Math.round(inWidth*scaleFactor),
                        Math.round(inHeight*scaleFactor), true);
                // Only the scaled copy is stored under the button's name for upload; the button
                // shows the unscaled bitmap.
                svUtils.storeImage(scaled, photoStorePath);
                loadImage.setImageBitmap(b);
            }
        }
    }
    /**
     * Creates the handler on the calling thread, which is the main thread during onCreate, so
     * every message is applied there even when posted from a worker. msg.arg1 selects the action,
     * and the message text travels in the bundle under "message".
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                switch (msg.arg1) {
                    case 1:
                        sendStatusMessage(data.getString("message"));
                        break;
                    case 8:
                        Spinner spinner =(Spinner)findViewById(R.id.spin_outlettype);
                        // "Existing" shows the dealer code field and locks the dealer checkbox on;
                        // any other choice hides the field and unlocks and clears the checkbox.
                        String t = spinner.getSelectedItem().toString();
                        if(t.compareToIgnoreCase("Existing") == 0)
                        {
                            EditText editText = (EditText) findViewById(R.id.txteditmark_outletcode);
                            editText.setVisibility(View.VISIBLE);
                            TextView textView = (TextView)findViewById(R.id.txtmark_outlet_target);
                            textView.setVisibility(View.VISIBLE);
                            CheckBox edBoxcheck = (CheckBox) findViewById(R.id.chk_intex_dealer);
                            edBoxcheck.setChecked(true);
                            edBoxcheck.setEnabled(false);
                        }else{
                            EditText editText = (EditText) findViewById(R.id.txteditmark_outletcode);
                            editText.setVisibility(View.GONE);
                            TextView textView = (TextView)findViewById(R.id.txtmark_outlet_target);
                            textView.setVisibility(View.GONE);
                            CheckBox edBoxcheck = (CheckBox) findViewById(R.id.chk_intex_dealer);
                            edBoxcheck.setChecked(false);
                            edBoxcheck.setEnabled(true);
                        }
                        break;
                    case 3:
                        // Expects "text###viewId", for example "Ready###" followed by a decimal
                        // layout id; that view's text is set to the part before the separator.
                        String [] parts = data.getString("message").split("###");
                        TextView text =(TextView)findViewById(Integer.parseInt(parts[1]));
                        text.setText(parts[0]);
                        break;
                    case 5:
                        Spinner spSale = (Spinner)findViewById(R.id.spin_amega_sale);
                        String saleValue = data.getString("message");
                        // Selects the sale option that matches the text, ignoring case; if several
                        // match, the last one stays selected.
                        for (int j = 0; j < spSale.getCount(); j++) {
                            if (spSale.getItemAtPosition(j).toString().equalsIgnoreCase(saleValue))
                                spSale.setSelection(j);
                        }
                        break;
                    case 6:
                        Button nextStep =  (Button) findViewById(R.id.btn_next_step);
                        nextStep.setEnabled(true);
                        break;
                    case 7:
                        Button next =  (Button) findViewById(R.id.btn_next_step);
                        next.setEnabled(false);
                        break;

                    case 16:
                        TextView txtStatusNW = (TextView) findViewById(R.id.txt_mark_nw);
                        // Refreshes four indicators: network location, GPS, Wi-Fi, and the Play
                        // services check.
                        if(getNWGPSEnabled() == true){txtStatusNW.setText("NW GPS ON");}else{txtStatusNW.setText("NW GPS OFF");;}
                        TextView txtGPS = (TextView) findViewById(R.id.txt_mark_gps);
                        if(getOnlyGPSEnabled() == true){txtGPS.setText("GPS ON");}else{txtGPS.setText("GPS OFF");;}
                        txtGPS = (TextView) findViewById(R.id.txt_mark_gps);
                        if(getOnlyGPSEnabled() == true){txtGPS.setText("GPS ON");}else{txtGPS.setText("GPS OFF");;}
                        WifiManager wifiManager = (WifiManager)mMarkActivity.getSystemService(Context.WIFI_SERVICE);
                        txtGPS = (TextView) findViewById(R.id.txt_mark_wifi);
                        if(wifiManager.isWifiEnabled() == true){txtGPS.setText("Wi-FI ON");}else{txtGPS.setText("Wi-FI OFF");;}
                        txtGPS = (TextView) findViewById(R.id.txt_mark_googleplay);
                        if(isGooglePlayServicesAvailable(mMarkActivity) == true){txtGPS.setText("GP ON");}else{txtGPS.setText("GP OFF");;}
                        break;

                    case 17:
                        // Shows the text in a dialog through svUtils.dialogBox.
                        svUtils.dialogBox(mMarkActivity,data.getString("message"),3);
                        break;
                    case 15:
                        refreshGPS();
                        break;
                    case 106:
                        SharedPreferences preferences = mMarkActivity.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                        int ofCount = 0;String OfData = "";
                        if(preferences != null){
                            // Saved records are keyed by today's date, so records from earlier
                            // days are not listed.
                            ofCount = preferences.getInt("OfflineCountLocation" + svUtilities.getCompleteDate(),0);
                            OfData = preferences.getString("OfflineDataLocation" + svUtilities.getCompleteDate(), "");
                        }
                        if(ofCount > 0)
                        {
                            Button saveAsOffline =  (Button) findViewById(R.id.btn_Mark_offline);
                            saveAsOffline.setEnabled(true);
                            TableRow tableRowOff = (TableRow) findViewById(R.id.tableRowOffline);
                            tableRowOff.setVisibility(View.VISIBLE);
                            Spinner spinnerOfflineData = (Spinner)findViewById(R.id.spin_offlinedata);
                            // Records are split on "####" before fields are split on "###";
                            // "a###b###c###d####e###f###g###h" gives the items "c---a---d" and
                            // "g---e---h". Each record needs at least four fields.
                            String [] records=OfData.split("####");
                            ArrayAdapter<String> ad=(ArrayAdapter<String>)spinnerOfflineData.getAdapter();
                            // Without an adapter the switch exits and nothing is listed.
                            if(ad==null)
                                break;
                            for(int i=0;i<records.length;i++)
                            {
                                String [] fields=records[i].split("###");
                                ad.add(fields[2]+"---"+fields[0]+"---"+fields[3]);
                            }
                        }
                        break;
                }
            }
        };
    }
    void sendMessage(final String pNumber,final String pMessage){

        final Thread thread = new Thread(new Runnable() {
            public void run() {
            }});
        thread.start();
    }
    /**
     * Posts a message of the given type with pMessage in the bundle under "message"; it can be
     * called from any thread, since only the handler touches the views.
     */
    public void sendhandlerMessage(int MessageType,String pMessage){
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("message",pMessage);
            msg.setData(bundle);
            msg.arg1 = MessageType;
            gMessageHandler.sendMessage(msg);
    }
    protected void onDestroy()
    {
        super.onDestroy();
        // Only the messenger reference is cleared; the static handler is kept until the next
        // onCreate replaces it.
        mMessenger = null;
    }
    /**
     * Writes the status text directly, so it must run on the main thread; worker threads use
     * message 1 instead.
     */
    public void sendStatusMessage(String pString)
    {
        EditText editText = (EditText) findViewById(R.id.txt_attendance_report_status);
        editText.setText(pString);
    }
}

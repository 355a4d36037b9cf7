/*
 * Runs a form screen that records a dealer outlet: it checks the location settings, gathers the
 * form's fields and photos, and uploads them as one row through
 * svGoogleTokenServer.setPhotoOnServer. The upload runs on a worker thread. That thread never
 * touches views itself; it posts numbered action codes through sendhandlerMessage to the static
 * gMessageHandler, which updates the screen on the main thread. Photos come from the camera or the
 * gallery and are scaled and saved to a file path keyed by a name suffix; gPhotoID remembers which
 * button is waiting for a result. Offline entries saved in SharedPreferences under today's date
 * fill the offline spinner, and bIsAdding keeps a second submission from starting while one is
 * running.
 */
package com.lordalix.hlife.dealeruniverse;

import android.app.Activity;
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
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svDealerUniverse extends svLocationAddressDefault
{
    boolean bValidating;
    /**
     * Set by the worker thread in AddStorelStoreVisit once the GPS and mock checks pass, and
     * cleared on every exit after that. Both AddStorelStoreVisit and OnMarkStoreOptions return
     * early while it is true.
     */
    boolean bIsAdding;

    private static final int FILE_SELECT_CODE = 0;
    /**
     * View id of the ImageButton that the pending camera or gallery result belongs to. selectImage
     * writes it and onActivityResult reads it, and it is saved in the instance state because the
     * activity can be recreated while the camera app is in front.
     */
    int gPhotoID;

    /**
     * Wraps gMessageHandler so svGoogleTokenServer can post messages back to this screen; set to
     * null in onDestroy.
     */
    Messenger mMessenger;
    /**
     * Static, so it is shared by every instance of this class; each onCreate replaces it through
     * createMessageHandler.
     */
    private static Handler gMessageHandler;
    /**
     * Self reference, used as the Context inside anonymous listeners and worker threads where
     * "this" means the inner object.
     */
    svDealerUniverse mMarkActivity;
    String gLastStatusValue;
    String gAutoOutlet;

    ///FOR TOTAL TABLE
    protected svHTMLTable mStockViewTable;
    String gLastschemeValue;


    ///////////////////////////////////////////////////////////
    // Method Name: onCreate
    // Summary:        -----
    // Parameters:     Bundle
    // Return type:   void
    // Exception:     -----
    ///////////////////////////////////////////////////////////
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_dealer_universe);
        createMessageHandler();


        bValidating = false;
        bIsAdding = false;
        mMessenger = new Messenger(gMessageHandler);
        mMarkActivity = this;
        // Zeroing the click timestamp lets the first press pass the 5-second debounce in
        // OnMarkStoreOptions.
        mLastClickTime = 0;

        mStockViewTable = new svHTMLTable(mMarkActivity, R.id.layout_stock_table);
        sendStatusMessage("Initializing GPS...");
        gLastStatusValue = "";

        // With GPS off, action 7 only disables the submit button, and location updates are not
        // started at all. The "ShowGPSAlert" text is carried along but case 7 does not read it.
        if (!getGPSEnabled())
        {
            sendhandlerMessage(7, "ShowGPSAlert");
            sendStatusMessage("Please switch on your GPS n Try Again");
        }
        else
        {
            // GPS is on but not in the high-accuracy mode this check wants, so action 17 shows the
            // warning in a dialog. Location updates still start after it.
            if (!getNWGPSEnabled())
            {
                String msg = "Your Location settings are not set to highest accuracy." +
                        "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.";
                sendhandlerMessage(17, msg);
            }
            startLocationUpdates();
            displayGPSParams();
            refreshGPS();
        }
        // Restoring gPhotoID means a camera result delivered to a recreated activity still targets
        // the right button and file name.
        if(savedInstanceState != null) {
            gPhotoID = savedInstanceState.getInt("PHOTOIDTYPE");
        }

        ///OFFLINE DATA
        Spinner offlineSpinner = (Spinner) findViewById(R.id.spin_offlinedata);
        String[] items = new String[]{""};
        List<String> list = new ArrayList<String>();
        list.addAll( Arrays.asList(items) );
        // The adapter wraps a growable ArrayList, because ArrayAdapter.add fails on a fixed-size
        // list such as one from Arrays.asList. Case 106 later adds the offline rows through
        // adapter.add.
        List<String> offlineList = new ArrayList<String>();
        ArrayAdapter adapter = new ArrayAdapter(this,R.layout.sv_layout_attendance_report_listview_row,offlineList);
        try {
            //DEALER TYPE SPINNER
            Spinner outletTypeSpinner = (Spinner) findViewById(R.id.spin_outlettype);

            // Any selection posts action 8, which shows or hides the dealer-code fields and forces
            // the dealer checkbox when the type is "Existing".
            outletTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    sendhandlerMessage(8, "");
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            // The adapter is attached here, before action 106 is posted, so the handler finds a
            // non-null adapter to add offline rows to.
            offlineSpinner.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted through the handler rather than called directly, so it runs on the main thread
        // after onCreate returns and loads today's offline entries into the spinner.
        sendhandlerMessage(106, "");
        LoadEnrollment();
    }

    ///////////////////////////////////////////////////////////
    // Method Name: onSaveInstanceState
    // Summary:        -----
    // Parameters:     Bundle
    // Return type:   void
    // Exception:     -----
    ///////////////////////////////////////////////////////////

    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keep the photo button that is being filled
        savedInstanceState.putInt("PHOTOIDTYPE", gPhotoID);
        super.onSaveInstanceState(savedInstanceState);
    }

    ///////////////////////////////////////////////////////////
    // Method Name: loadError
    // Summary:        -----
    // Parameters:     -----
    // Return type:   void
    // Exception:     -----
    ///////////////////////////////////////////////////////////
    private void loadError() {
        // Builds a fixed error page and shows it in the WebView. Passing the markup as base64 with
        // the "base64" encoding lets loadData take it as is, without percent-escaping characters
        // such as '%' or '#'.
        String message = "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" +
                "<tr><td><div align=\"center\"><font color=\"red\" size=\"20pt\">Your device don't have active internet connection</font></div></td></tr>" +
                "</table><html><body>";

        System.out.println("html " + message);

        WebView w = (WebView) findViewById(R.id.webViewData);
        byte[] data;
        data = message.getBytes();
        String base64_string = Base64.encodeToString(data, Base64.DEFAULT);
        w.loadData(base64_string, "text/html; charset=utf-8", "base64");
        System.out.println("loaded html");
    }
    void LoadEnrollment(){
        new Thread(new Runnable() {
            public void run() {
            }
        }).start();
    }

    ///////////////////////////////////////////////////////////
    // Method Name: AddStorelStoreVisit
    // Summary:        -----
    // Parameters:     boolean
    // Return type:   void
    // Exception:     -----
    ///////////////////////////////////////////////////////////
    public void AddStorelStoreVisit(final boolean pOffline) {
        if(!getGPSEnabled())
        {
            svUtilities.sendSMS(mMarkActivity,"Head office","Please switch on your GPS.");
            return;
        }
        else if(!getNWGPSEnabled())
        {
            String msg = "Your Location settings are not set to highest accuracy." +
                    "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.";
            sendhandlerMessage(17, msg);
            return;
        }
        // Ignores the call while an earlier submission's worker still holds bIsAdding.
        if(bIsAdding)
            return;

        new Thread(new Runnable() {
            public void run() {
                try
                {
                    svGPSData markData = new svGPSData();
                    // Fills markData with the current fix. An accuracy of exactly 0.0 is treated
                    // as no fix. This return, and the mock check below, happen before bIsAdding is
                    // set, so neither needs to clear it.
                    getGPSLocation(markData);
                    if(markData.getAccuracy() == 0.0)
                    {
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        return;

                    }
                    if(svUtils.isMockSettingsON(mMarkActivity))
                    {
                        String msg = "Please switch off MOCK settings from Settings -> Developer Option." +
                                "This can be used for marking Fake GPS Locations and hence is not supported.";
                        sendhandlerMessage(17, msg);
                        return;
                    }
                    // From here on, every early return must set bIsAdding back to false. Otherwise
                    // both entry points would ignore further submits for the life of this
                    // instance.
                    bIsAdding = true;


                    String imei = svUtils.getIMEIofDevice(mMarkActivity);
                    SharedPreferences userPref= getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    String code = null;
                    if(userPref != null)
                    {
                        code = userPref.getString("code", "error");
                        userPref.getString("name", "error");
                        userPref.getString("apm", "error");
                        userPref.getString("type", "error");
                    }

                    String aofItem = "";
                    String gpsData = "";
                    // An offline row has the form "a---b---c", as built by case 106. Index 0 goes
                    // into the "time" column and index 1 into the "location" column; for example
                    // "10:15---12.97,77.59,20---x" gives aofItem "10:15" and gpsData
                    // "12.97,77.59,20".
                    if(pOffline)
                    {
                        aofItem = ((Spinner) findViewById(R.id.spin_offlinedata)).getSelectedItem().toString();
                        String[] offlineData = aofItem.split("---");
                        aofItem = offlineData[0];
                        gpsData = offlineData[1];
                    }

                    if(code.compareToIgnoreCase("error") == 0)
                    {
                        sendhandlerMessage(1, "Please logout and login again.Your system needs some updated values.");
                        bIsAdding = false;
                        return;

                    }
                    // The row id joins the user code and svUtilities.getCompleteDateTime() between
                    // two 'A' characters. It is reused below to name the mapping sheet.
                    String uniId = "A" + code + svUtilities.getCompleteDateTime() + "A";
                    // pItem (column names) and pValue (values) are matched by index, not by the
                    // order of the add calls. Here index 0 pairs column "code" with uniId and
                    // index 1 pairs "uin" with the user code. The "date" and "time" names are
                    // added together before the time value, so any reordering shifts every later
                    // pair.
                    List<String> pValue = new ArrayList<String>();
                    List<String> pItem = new ArrayList<String>();
                    List<String> photoPath = new ArrayList<String>();
                    List<String> photoColName = new ArrayList<String>();
                    List<String> stockColumns = new ArrayList<String>();

                    pValue.add(uniId);
                    pItem.add("code");
                    pValue.add(code);
                    pItem.add("uin");
                    pValue.add(svUtilities.getCompleteDate());
                    pItem.add("date");
                    pItem.add("time");
                    if (pOffline)
                    {
                        pValue.add(aofItem);
                    }
                    else
                    {
                        pValue.add("" + svUtilities.getFormattedTime());
                    }
                    pValue.add(((Spinner) findViewById(R.id.spin_kro)).getSelectedItem().toString());
                    pItem.add("kro");
                    pValue.add(((Spinner) findViewById(R.id.spin_outlettype)).getSelectedItem().toString());
                    pItem.add("newexisting");
                    String txtUserData = ((EditText) findViewById(R.id.txteditmark_distcode)).getText().toString();
                    // This test and those after it, down to the remarks, compare only text
                    // lengths, never contents. Distributor code needs exactly 7 characters, mobile
                    // 10 and pincode 6; outlet and owner name need at least 3, address 10, city 4
                    // and potential 2. A failure posts action 1 to the status box, clears
                    // bIsAdding and returns.
                    if(txtUserData.length() != 7)
                    {
                        sendhandlerMessage(1, "Please enter Distributor code (7 )");
                        sendhandlerMessage(1, "Please enter Distributor code (7 digits)");
                        bIsAdding = false;
                        return;
                    }
                    pValue.add(txtUserData);
                    pItem.add("distcode");

                    String strLinked = ((Spinner) findViewById(R.id.spin_linked)).getSelectedItem().toString();
                    pValue.add(strLinked);
                    pItem.add("linked");

                    txtUserData = ((EditText) findViewById(R.id.txteditmark_outletcode)).getText().toString();
                    // Dealer code needs at least 6 characters only when the linked spinner reads
                    // "Existing" (compared ignoring case). Otherwise any text, including an empty
                    // one, is stored.
                    if(txtUserData.length() < 6 && strLinked.compareToIgnoreCase("Existing") == 0)
                    {
                        sendhandlerMessage(1, "Please enter dealer code");
                        bIsAdding = false;
                        return;
                    }
                    pValue.add(txtUserData);
                    pItem.add("dealercode");
                    txtUserData = ((EditText) findViewById(R.id.txteditmark_outletname)).getText().toString();
                    if(txtUserData.length() < 3)
                    {
                        sendhandlerMessage(1, "Please enter outlet name");
                        bIsAdding = false;
                        return;
                    }
                    pValue.add(txtUserData);
                    pItem.add("dealername");
                    txtUserData = ((EditText) findViewById(R.id.txteditmark_ownername)).getText().toString();
                    if(txtUserData.length() < 3)
                    {
                        sendhandlerMessage(1, "Please enter owner name");
                        bIsAdding = false;
                        return;
                    }
                    pValue.add(txtUserData);
                    pItem.add("ownername");
                    txtUserData = ((EditText) findViewById(R.id.txteditmark_mobile)).getText().toString();
                    if(txtUserData.length() != 10)
                    {
                        sendhandlerMessage(1, "Please enter owner mobile");
                        bIsAdding = false;
                        return;
                    }
                    String strMobile = txtUserData;
                    pValue.add(txtUserData);
                    pItem.add("mobile");
                    txtUserData = ((EditText) findViewById(R.id.txteditmark_manual_adress)).getText().toString();
                    if(txtUserData.length() < 10)
                    {
                        sendhandlerMessage(1, "Please enter address");
                        bIsAdding = false;
                        return;
                    }
                    pValue.add(txtUserData);
                    pItem.add("manualaddress");

                    pValue.add(((Spinner) findViewById(R.id.spin_states)).getSelectedItem().toString());
                    pItem.add("state");

                    txtUserData = ((EditText) findViewById(R.id.txteditmark_city)).getText().toString();
                    if(txtUserData.length() < 4)
                    {
                        sendhandlerMessage(1, "Please enter city");
                        bIsAdding = false;
                        return;
                    }
                    pValue.add(txtUserData);
                    pItem.add("city");

                    txtUserData = ((EditText) findViewById(R.id.txteditmark_pincode)).getText().toString();
                    if(txtUserData.length() != 6)
                    {
                        sendhandlerMessage(1, "Please enter pincode");
                        bIsAdding = false;
                        return;
                    }
                    pValue.add(txtUserData);
                    pItem.add("pincode");


                    txtUserData = ((EditText) findViewById(R.id.txteditmark_potential)).getText().toString();
                    if(txtUserData.length() < 2)
                    {
                        sendhandlerMessage(1, "Please enter potential");
                        bIsAdding = false;
                        return;
                    }
                    pValue.add(txtUserData);
                    pItem.add("potential");

                    pValue.add(((Spinner) findViewById(R.id.spin_asprangesp)).getSelectedItem().toString());
                    pItem.add("aspsp");
                    pValue.add(((Spinner) findViewById(R.id.spin_asprangefp)).getSelectedItem().toString());
                    pItem.add("aspfp");


                    // The dealer photo is required. What gets uploaded is the "vcard" file that
                    // onActivityResult wrote, not the bitmap in the button. photoPath and
                    // photoColName are matched by index.
                    boolean bIsImageSet = svUtils.isImageInButton((ImageButton) findViewById(R.id.btnVisitingcardImage));
                    if(!bIsImageSet)
                    {
                        sendhandlerMessage(1, "Please select photo of Dealer board/Visiting card/Bill book");
                        bIsAdding = false;
                        return;
                    }
                    else
                    {
                        photoPath.add(svUtils.getFilePathAppended("vcard"));
                        photoColName.add("dealerphoto");
                    }


                    ////////BRANDS
                    boolean bIsChecked = ((CheckBox) findViewById(R.id.txt_check_intex)).isChecked();
                    // Each brand checkbox is stored as the string "true" or "false".
                    pValue.add(Boolean.valueOf(bIsChecked).toString());
                    pItem.add("intex");

                    bIsChecked = ((CheckBox) findViewById(R.id.txt_check_samsung)).isChecked();
                    pValue.add(Boolean.valueOf(bIsChecked).toString());
                    pItem.add("samsung");

                    bIsChecked = ((CheckBox) findViewById(R.id.txt_check_vivo)).isChecked();
                    pValue.add(Boolean.valueOf(bIsChecked).toString());
                    pItem.add("vivo");

                    bIsChecked = ((CheckBox) findViewById(R.id.txt_check_oppo)).isChecked();
                    pValue.add(Boolean.valueOf(bIsChecked).toString());
                    pItem.add("oppo");

                    bIsChecked = ((CheckBox) findViewById(R.id.txt_check_gionee)).isChecked();
                    pValue.add(Boolean.valueOf(bIsChecked).toString());
                    pItem.add("gionee");

                    bIsChecked = ((CheckBox) findViewById(R.id.txt_check_lava)).isChecked();
                    pValue.add(Boolean.valueOf(bIsChecked).toString());
                    pItem.add("lava");

                    bIsChecked = ((CheckBox) findViewById(R.id.txt_check_micromax)).isChecked();
                    pValue.add(Boolean.valueOf(bIsChecked).toString());
                    pItem.add("micromax");

                    bIsChecked = ((CheckBox) findViewById(R.id.txt_check_itel)).isChecked();
                    pValue.add(Boolean.valueOf(bIsChecked).toString());
                    pItem.add("itel");

                    ////////BRANDS


                    bIsChecked = ((CheckBox) findViewById(R.id.chk_intex_dealer)).isChecked();
                    // bIsChecked now holds the dealer checkbox, and the three bank fields below
                    // need at least 3 characters only while it is ticked. Case 8 forces it ticked
                    // for "Existing" outlets.
                    pValue.add(Boolean.valueOf(bIsChecked).toString());
                    pItem.add("intexdealer");

                    pValue.add(((Spinner) findViewById(R.id.spin_asprangespi)).getSelectedItem().toString());
                    pItem.add("intexaspsp");
                    pValue.add(((Spinner) findViewById(R.id.spin_asprangefpi)).getSelectedItem().toString());
                    pItem.add("intexaspfp");

                    txtUserData = ((EditText) findViewById(R.id.txtbankname)).getText().toString();
                    if(txtUserData.length() < 3 && bIsChecked)
                    {
                        sendhandlerMessage(1, "Bank Name");
                        bIsAdding = false;
                        return;
                    }
                    pValue.add(txtUserData);
                    pItem.add("bank");
                    txtUserData = ((EditText) findViewById(R.id.txteditmark_accno)).getText().toString();
                    if(txtUserData.length() < 3 && bIsChecked)
                    {
                        sendhandlerMessage(1, "Acc No Empty , Put 'NONE' if not needed");
                        bIsAdding = false;
                        return;
                    }
                    pValue.add(txtUserData);
                    pItem.add("accno");
                    txtUserData = ((EditText) findViewById(R.id.txteditmark_ifsc)).getText().toString();
                    if(txtUserData.length() < 3 && bIsChecked)
                    {
                        sendhandlerMessage(1, "Enter IFSC Code , Put 'NONE' if not needed");
                        bIsAdding = false;
                        return;
                    }
                    pValue.add(txtUserData);
                    pItem.add("ifsc");
                    boolean bisCheckImageSet = svUtils.isImageInButton((ImageButton) findViewById(R.id.btnScannedCheckImage));
                    // The scanned cheque photo is optional; it is added only when its button shows
                    // an image.
                    if(bisCheckImageSet)
                    {
                        photoPath.add(svUtils.getFilePathAppended("scannedcheck"));
                        photoColName.add("scannedcheck");
                    }


                    txtUserData = ((EditText) findViewById(R.id.txt_visit_remarks)).getText().toString();
                    // Remarks need at least 5 characters.
                    if(txtUserData.length() < 5 )
                    {
                        sendhandlerMessage(1, "remarks very short.");
                        bIsAdding = false;
                        return;
                    }
                    pValue.add(txtUserData);
                    pItem.add("remarks");

                    txtUserData = ((TextView) findViewById(R.id.txt_mark_address)).getText().toString();
                    pItem.add("address");
                    // In offline mode the address becomes the literal "Offline Marked" and the
                    // location comes from the stored gpsData. The live fix, formatted as
                    // "lat,lng,accuracy", is used only online.
                    if(pOffline)
                    {
                        pValue.add("Offline Marked");
                    }
                    else
                    {
                        pValue.add(txtUserData);
                    }

                    txtUserData = markData.getLatitude() + "," + markData.getLongitude() + "," + markData.getAccuracy();
                    pItem.add("location");
                    if(pOffline)
                    {
                        pValue.add(gpsData);
                    }
                    else
                    {
                        pValue.add(txtUserData);
                    }

                    pValue.add("0");
                    pItem.add("modifiedtime");
                    pValue.add(imei);
                    pItem.add("imei");
                    new svSharedPref(mMarkActivity);

                    // The sheet name embeds uniId, so each submission names its own mapping sheet.
                    String stockSheetName = "universe" + uniId + "mapping";
                    svGoogleTokenServer token = new svGoogleTokenServer(mMarkActivity, mMessenger);
                    String searchCond = "mobile=" + strMobile;
                    String url = "https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full";

                    // Blocks this worker thread until the upload ends. A return of 1 means
                    // success; 3, 4 and 5 get their own messages and any other value a general
                    // failure.
                    int iRetValue = token.setPhotoOnServer(url, searchCond, photoPath, photoColName, -1, stockSheetName, pItem,
                            pValue, false);

                    if (iRetValue != 1) {
                        if (3 == iRetValue)
                            sendhandlerMessage(1, "Duplicate Entry: Check Mobile No.");
                        else if (4 == iRetValue)
                            sendhandlerMessage(1, "Image size Big.");
                        else if (5 == iRetValue)
                            sendhandlerMessage(1, "Unable to add photo");
                        else
                            sendhandlerMessage(1, "Unable to update data.");

                        // Action 6 re-enables the submit button so the user can correct the form
                        // and retry.
                        sendhandlerMessage(6, "");
                        bIsAdding = false;
                        return;
                    }

                    sendhandlerMessage(1, "New Data Added");
                    bIsAdding = false;
                    if(!pOffline)
                    {
                        sendhandlerMessage(1, "Data Updated on server" );
                        bIsAdding = false;
                    }
                    else {
                        sendhandlerMessage(1, "Data Updated on server" );
                        bIsAdding= false;
                    }
                }
                catch(Exception e)
                {
                    sendhandlerMessage(1, "Error : " + e.getMessage());
                    bIsAdding = false;
                }
                sendhandlerMessage(6, "");
            }
        }).start();
    }

    ///////////////////////////////////////////////////////////
    // Method Name: OnMarkStoreOptions
    // Summary:        -----
    // Parameters:     View
    // Return type:   void
    // Exception:     -----
    ///////////////////////////////////////////////////////////
    public void OnMarkStoreOptions(View v)
    {
        super.onAttachedToWindow();
        int id = v.getId();
        // One 5-second debounce covers every button, measured with elapsedRealtime so wall-clock
        // changes don't affect it. A press at 10000 ms blocks one at 13000 ms (3000 < 5000), while
        // one at 15000 ms goes through.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 5000)
        {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Taps are ignored while an upload is running, which also blocks photo changes mid-upload.
        if(bIsAdding)
            return;

        // Routes by view id. The photo cases pass the file-name suffix and the target button, and
        // that suffix must match the name onActivityResult derives from gPhotoID.
        switch (id) {

            case R.id.btn_present_processrequest:
                refreshGPS();
                break;
            case R.id.btnselectphoto:
                selectImage("vcard",R.id.btnVisitingcardImage);
                break;
            case R.id.btnselectphotocheck:
                selectImage("scannedcheck",R.id.btnScannedCheckImage);
                break;
            case R.id.spin_outlettype:
                sendhandlerMessage(8, "");
                break;
            case R.id.btn_Mark_offline:
                AddStorelStoreVisit(true);
                break;
            case R.id.btn_next_step:
                AddStorelStoreVisit(false);
                break;

        }
    }


    ///////////////////////////////////////////////////////////
    // Method Name: selectImage
    // Summary:        -----
    // Parameters:     String,int
    // Return type:   void
    // Exception:     -----
    ///////////////////////////////////////////////////////////

    private void selectImage(final String pAppendName,int photoID) {
        // Remembered before the picker opens so onActivityResult knows which button and file the
        // result is for.
        gPhotoID = photoID;
        final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(svDealerUniverse.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Options are matched by their label text, so renaming a label means changing
                // these comparisons too.
                if (options[item].equals("Take Photo"))
                {
                    ///TAKE PHOTO
                    String path = svUtils.getFilePathAppended(pAppendName);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(path);
                    Uri outputFileUri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    startActivityForResult(intent, 1);
                }
                else if (options[item].equals("Choose from Gallery"))
                {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    // Request code 2 marks a gallery pick, whose result carries a content Uri
                    // instead of a file.
                    startActivityForResult(intent, 2);
                }
                else if (options[item].equals("Cancel"))
                {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    ///////////////////////////////////////////////////////////
    // Method Name: onActivityResult
    // Summary:        -----
    // Parameters:     int,int,Intent
    // Return type:   void
    // Exception:     -----
    ///////////////////////////////////////////////////////////
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The target button comes from gPhotoID, so this relies on selectImage or the restored
        // instance state having set it.
        ImageButton button = (ImageButton) findViewById(gPhotoID);
        int imageSize = 640;
        String fileName = "vcard";
        // Only the visiting-card button gets 640 and "vcard"; any other id is treated as the
        // scanned cheque, with 2048 and "scannedcheck". The name must match the suffix used in
        // selectImage so the same path is read and rewritten.
        if(gPhotoID == R.id.btnVisitingcardImage)
        {
            imageSize = 640;
            fileName = "vcard";
        }
        else {
            imageSize = 2048;
            fileName = "scannedcheck";
        }

        Bitmap scaledBitmap;

        // When the result is not RESULT_OK (for example a cancelled picker), nothing changes and
        // the button keeps its old image.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 1)
            {
                String path = svUtils.getFilePathAppended(fileName);
                File file = new File(path);
                try
                {
                    BitmapFactory.Options btmapOptions = new BitmapFactory.Options();

                    Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), btmapOptions);
                    // The scale factor min(size/width, size/height) fits the image inside a
                    // size×size square and keeps its aspect ratio. For 4000×3000 at 640 it is
                    // min(0.16, 0.213) = 0.16, giving 640×480; a 320×240 image gives min(2, 2.67)
                    // = 2 and is enlarged to 640×480.
                    final float densityMultiplier = Math.min(imageSize / (float) bmp.getWidth(), imageSize
                            / (float) bmp.getHeight());
                    final int w = Math.round(densityMultiplier * bmp.getWidth());
                    final int h = Math.round(densityMultiplier * bmp.getHeight());
                    scaledBitmap = Bitmap.createScaledBitmap(bmp, w, h, true);


                    button.setImageBitmap(scaledBitmap);
                    OutputStream fOut = null;
                    try
                    {

                        // Overwrites the camera's full-size file with the scaled JPEG at quality
                        // 85, so the upload sends the smaller version.
                        fOut = new FileOutputStream(path);
                        int quality = 85;
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality,
                                fOut);
                        fOut.flush();
                        fOut.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (requestCode == 2)
            {
                // Turns the gallery's content Uri into a file path through MediaStore's DATA
                // column, reading the first row of the query.
                Uri selectedImage = data.getData();
                String[] filePath = { MediaStore.Images.Media.DATA };
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                Bitmap bitmap = (BitmapFactory.decodeFile(picturePath));
                if (bitmap == null)
                {
                    sendStatusMessage("Unable to load selected image");
                    return;
                }
                String path = svUtils.getFilePathAppended(fileName);
                final float densityMultiplier = Math.min(imageSize / (float) bitmap.getWidth(), imageSize
                        / (float) bitmap.getHeight());
                final int w = Math.round(densityMultiplier * bitmap.getWidth());
                final int h = Math.round(densityMultiplier * bitmap.getHeight());
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                // The scaled copy is saved at the path the upload reads, while the button shows
                // the unscaled bitmap.
                svUtils.storeImage(scaledBitmap, path);
                button.setImageBitmap(bitmap);
            }
        }

    }


    ///////////////////////////////////////////////////////////
    // Method Name: createMessageHandler
    // Summary:        -----
    // Parameters:     -----
    // Return type:   void
    // Exception:     -----
    ///////////////////////////////////////////////////////////
   private void createMessageHandler()
   {
        // A Handler built with no Looper argument binds to the creating thread's Looper. Since
        // onCreate builds it on the main thread, messages posted from worker threads run on the
        // main thread, where views may be changed. It dispatches on msg.arg1, not msg.what, and
        // reads its text from the "message" key.
        gMessageHandler = new Handler()
        {
            public void handleMessage(Message msg) {

                Bundle b = msg.getData();
                switch(msg.arg1)
                {
                    case 1:
                        sendStatusMessage(b.getString("message"));
                        break;

                    case 7:
                        ((Button)findViewById(R.id.btn_next_step)).setEnabled(false);
                        break;

                    case 6:
                        ((Button)findViewById(R.id.btn_next_step)).setEnabled(true);
                        break;


                    case 8:
                    {
                        // Shows the dealer-code field and label for "Existing", then ticks and
                        // locks the dealer checkbox so the bank fields become required. Any other
                        // type hides them and unlocks the checkbox.
                        String selectedValue = ((Spinner)findViewById(R.id.spin_outlettype)).getSelectedItem().
                                toString();
                        if(selectedValue.compareToIgnoreCase("Existing") == 0)
                        {
                            ((EditText)findViewById(R.id.txteditmark_outletcode)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.txtmark_outlet_target)).setVisibility(View.VISIBLE);

                            CheckBox chkIntexDealear = ((CheckBox) findViewById(R.id.chk_intex_dealer));
                            chkIntexDealear.setChecked(true);
                            chkIntexDealear.setEnabled(false);
                        }
                        else
                        {
                            ((EditText)findViewById(R.id.txteditmark_outletcode)).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.txtmark_outlet_target)).setVisibility(View.GONE);
                            CheckBox chkIntexDealear = ((CheckBox) findViewById(R.id.chk_intex_dealer));
                            chkIntexDealear.setSelected(false);
                            chkIntexDealear.setEnabled(true);
                        }
                    }

                    break;

                    case 15:
                        refreshGPS();
                        break;

                    // Shows the message in a dialog through svUtils.dialogBox instead of the
                    // status box.
                    case 17:
                        String msgData = b.getString("message");
                        svUtils.dialogBox(mMarkActivity, msgData, 3);
                        break;

                    case 16:
                    {
                        // Refreshes the status labels for network location, GPS, Wi-Fi and Google
                        // Play services from the current settings.
                        TextView txt = (TextView) findViewById(R.id.txt_mark_nw);
                        if (getNWGPSEnabled())
                            txt.setText("NW GPS ON");
                        else
                            txt.setText("NW GPS OFF");


                        txt = (TextView) findViewById(R.id.txt_mark_gps);
                        if (getOnlyGPSEnabled())
                            txt.setText("GPS ON");
                        else
                            txt.setText("GPS OFF");

                        txt = (TextView) findViewById(R.id.txt_mark_gps);
                        if (getOnlyGPSEnabled())
                            txt.setText("GPS ON");
                        else
                            txt.setText("GPS OFF");

                        WifiManager wifiManager = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE);
                        txt = (TextView) findViewById(R.id.txt_mark_wifi);
                        if (wifiManager.isWifiEnabled())
                            txt.setText("Wi-FI ON");
                        else
                            txt.setText("Wi-FI OFF");

                        txt = (TextView) findViewById(R.id.txt_mark_googleplay);
                        if(isGooglePlayServicesAvailable(mMarkActivity))
                            txt.setText("GP ON");
                        else
                            txt.setText("GP OFF");
                    }

                        break;


                    case 3:
                    {
                        // The message is "text###viewId", with the id in decimal: "Saved###12345"
                        // sets the text of view 12345 to "Saved". A missing "###" part or a
                        // non-numeric id throws here, on the main thread.
                        String[] message = b.getString("message").split("###");
                        TextView txt = (TextView) findViewById(Integer.parseInt(message[1]));
                        txt.setText(message[0]);
                    }
                    break;

                    case 106:
                    {
                        // Offline entries are stored under keys that end in today's date, so
                        // entries from earlier days are not shown.
                        SharedPreferences userPref= getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                        int count = 0;
                        String aofList = "";
                        if(userPref != null)
                        {
                            count = userPref.getInt("OfflineCountLocation" + svUtilities.getCompleteDate(), 0);
                            aofList = userPref.getString("OfflineDataLocation" + svUtilities.getCompleteDate(), "");
                        }
                        if(count > 0)
                        {
                            ((Button)findViewById(R.id.btn_Mark_offline)).setEnabled(true);
                            ((TableRow) findViewById(R.id.tableRowOffline)).setVisibility(View.VISIBLE);
                            Spinner spinner = (Spinner) findViewById(R.id.spin_offlinedata);
                            // Entries are split on "####" before fields are split on "###", since
                            // a "###" split would also cut inside "####". For
                            // "a###b###c###d####e###f###g###h" the rows added are "c---a---d" and
                            // "g---e---h". Each entry needs at least four fields, and each post
                            // appends rows without clearing old ones.
                            String[] list = aofList.split("####");
                            ArrayAdapter adapter = (ArrayAdapter) spinner.getAdapter();
                            if(adapter != null)
                            {
                                for(int i=0;i<list.length;i++)
                                {
                                    String[] value = list[i].split("###");
                                    adapter.add(value[2] + "---" + value[0] + "---" + value[3]);
                                }
                            }
                        }
                    }
                    break;

                    case 5:
                    {
                        String item = b.getString("message");
                        Spinner saleSpinner = (Spinner)findViewById(R.id.spin_amega_sale);
                        // Selects the item equal to the message, ignoring case; if several match,
                        // the last match stays selected.
                        for (int i = 0; i < saleSpinner.getCount(); i++)
                        {
                            String local = saleSpinner.getItemAtPosition(i).toString();
                            if(local.equalsIgnoreCase(item))
                            {
                               saleSpinner.setSelection(i);
                            }
                        }

                    }
                    break;

                }
            }
        };
    }
    ///////////////////////////////////////////////////////////
    // Method Name: sendMessage
    // Summary:        -----
    // Parameters:     String,String
    // Return type:   void
    // Exception:     -----
    ///////////////////////////////////////////////////////////
    void sendMessage(final String pTemplate,final String pNumber)
    {
        new Thread(new Runnable() {
            public void run() {
            }
        }).start();
    }


    ///////////////////////////////////////////////////////////
    // Method Name: sendhandlerMessage
    // Summary:        Uses Handler
    // Parameters:     int,String
    // Return type:   void
    // Exception:     -----
    ///////////////////////////////////////////////////////////
    public void sendhandlerMessage(int nAction, String pMessage)
    {
        // Callable from any thread. Handler.sendMessage only queues the message, so the call
        // returns before the UI changes, and messages run in the order they were posted.
        Message m = new Message();
        Bundle b = new Bundle();
        b.putString("message", pMessage);
        m.setData(b);
        m.arg1 = nAction;
        gMessageHandler.sendMessage(m);
    }
    ///////////////////////////////////////////////////////////
    // Method Name: onDestroy
    // Summary:        -----
    // Parameters:     -----
    // Return type:   void
    // Exception:     -----
    ///////////////////////////////////////////////////////////

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Only the Messenger is dropped; the static gMessageHandler stays until the next onCreate
        // replaces it.
        mMessenger = null;

    }


    /**
     * Writes to the view directly, so it must run on the main thread. The worker thread reaches it
     * through action 1 instead.
     */
    @Override
    public void sendStatusMessage(String data)
    {
        EditText txt = (EditText) findViewById(R.id.txt_attendance_report_status);
        txt.setText(data);
    }


    String gTotal;
    List<String> gStringValues = new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<String>();
    List<String> gQuantityList = new ArrayList<String>();

}

/*
 * Collects a new dealer's owner, store and address details on a templated input form, saves them
 * in the app's shared preferences, and uploads one row built from them to the unmapped-stores
 * server path on a worker thread. onCreate builds the form and records in gDataMapping which view
 * id goes to which preference key. The upload button runs autoCheck, and then showNext reads the
 * views through that mapping, writes them to preferences and assembles parallel header and value
 * lists. Results come back through gMessageHandler: type 3 opens a dialog that makes the generated
 * dealer code the current visit outlet and moves on to svPJPVisitMenu. gIsAdding blocks repeated
 * uploads until a failure clears it.
 */
package com.lordalix.hlife.pjp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svNewDealer extends svTemplatizedInputThemed {

    /**
     * Set when an upload starts and cleared only on a validation failure, an upload failure or an
     * exception, so after a successful upload further presses are ignored.
     */
    boolean gIsAdding;
    svNewDealer gUpdateActivity;
    private static final int FILE_SELECT_CODE = 0;
    final int eSENDOTP = 3000;
    String mOfficererNo = null;
    /**
     * Generated in showNext on the worker thread and read later by loadMain when the user
     * confirms; it stays empty until an upload gets that far.
     */
    private String mNewDealerCode;

    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    /**
     * Each entry ties a form view id to the preference key it is saved under, and says whether it
     * is read as an EditText ("Edit") or a Spinner ("Combo"); showNext walks the entries in order.
     */
    List<svActionBarMenuActivity.svFieldMapper> gDataMapping = new ArrayList<svFieldMapper>();

    // ==========================================================//
    // Base Function
    // ==========================================================//
    @SuppressLint("HandlerLeak")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNewDealerCode="";
        // The handler has to exist before the Messenger that wraps it, because the Messenger is
        // later passed to svGoogleTokenServer for callbacks.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        gUpdateActivity = svNewDealer.this;

        String ltype = "error";
        String lcode = "error";
        SharedPreferences prefs = null;
        prefs = getSharedPreferences(
                "com.lordalix.hlife.app", Context.MODE_PRIVATE);
        if (prefs != null) {
            ltype = prefs.getString("type", "error");
            lcode = prefs.getString("code", "error");
        }


        ((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtHeader)).setText("New Dealer");
        ((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
        ((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
        ((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);

        int lRowId;

        // Empties the mapping so it holds only the rows of the form built below.
        gDataMapping.clear();
        addInputRow("ViewH", "Dealer Owner Details", -1, "", svFieldType.ANY, 2, svFieldSize.MEDIUM);
        // For an "EditHEditNH" row the code treats the returned id as the second edit box and id -
        // 1 as the first, so Name maps to lRowId - 1 and Mobile to lRowId; Store Name/Landline and
        // City/Pincode follow the same pattern.
        lRowId = addInputRow("EditHEditNH", "Name##Mobile", svFieldType.NONEMPTY);
        gDataMapping.add(new svFieldMapper(lRowId - 1, "outletowner", "Edit"));
        gDataMapping.add(new svFieldMapper(lRowId, "outletownermobile", "Edit"));

        addInputRow("DRAWLINE", 2);
        addInputRow("ViewH", "Store Details", -1, "", svFieldType.ANY, 2, svFieldSize.MEDIUM);
        lRowId = addInputRow("EditHEditNH", "Store Name##Landline", svFieldType.NONEMPTY);
        gDataMapping.add(new svFieldMapper(lRowId - 1, "outletname", "Edit"));
        gDataMapping.add(new svFieldMapper(lRowId, "dealerlandline", "Edit"));
        // Only the landline box (lRowId) is switched to svFieldType.ANY; the store name box at
        // lRowId - 1 is not touched here.
        setFieldType(lRowId, svFieldType.ANY);
        // The selected text of this COMBOFORCE spinner is read back with getSelectedItem in
        // showNext.
        lRowId = addInputRow("ComboR", "", R.array.outlettype, "Dealer Type", svFieldType.COMBOFORCE, 2);
        gDataMapping.add(new svFieldMapper(lRowId, "outlettype", "Combo"));
        lRowId = addInputRow("ComboR", "", R.array.arraylocationtypes,
                "Dealer Location", svFieldType.COMBOFORCE, 2);
        gDataMapping.add(new svFieldMapper(lRowId, "outletlocationtype", "Combo"));

        addInputRow("ViewH", "Store Address", -1, "", svFieldType.ANY, 2, svFieldSize.MEDIUM);
        // The address box is prefilled from the "vacompleteaddress" preference, and city and
        // pincode from "city" and "pincode" below, so values saved earlier show up for editing.
        lRowId = addInputRow("EditH", "Complete Address", -1, "", svFieldType.ANY, 2);
        gDataMapping.add(new svFieldMapper(lRowId, "outletaddress", "Edit"));
        ((EditText) findViewById(lRowId)).setText(prefs.getString("vacompleteaddress", ""));
        lRowId = addInputRow("EditHEditNH", "City##Pincode", svFieldType.NONEMPTY);
        gDataMapping.add(new svFieldMapper(lRowId, "pincode", "Edit"));
        gDataMapping.add(new svFieldMapper(lRowId - 1, "city", "Edit"));
        ((EditText) findViewById(lRowId - 1)).setText(prefs.getString("city", ""));
        ((EditText) findViewById(lRowId)).setText(prefs.getString("pincode", ""));
    }

    /**
     * autoCheck returns an empty string when every field passes; otherwise its message is shown
     * through the handler and gIsAdding is cleared so the user can retry.
     */
    private void startDataupdate() {
        String errorMsg = autoCheck();
        if (errorMsg.length() > 0) {
            gIsAdding = false;
            sendhandlerMessage(eDialogBoxMessage, errorMsg);
            return;
        }
        showNext();
    }

    protected void showNext() {


        // Created on the UI thread before the worker starts; the worker dismisses it on success,
        // on failure and in the catch block.
        final ProgressDialog lProgressDialog = new ProgressDialog(gUpdateActivity);
        lProgressDialog.setIndeterminate(true);
        lProgressDialog.setMessage("Updating....");
        lProgressDialog.show();


        new Thread(new Runnable() {
            public void run() {
                try {
                    int lResult;
                    String lUserCode = null;
                    String lUserName = null;
                    String lUserType = null;


                    String lvalatitude = "0.0";
                    String lvalongitude = "0.0";
                    String lvaaccuracy = "0";
                    SharedPreferences prefs = null;
                    SharedPreferences.Editor ed = null;
                    String lOfflineMode = "";
                    prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

                    if (prefs != null) {
                        ed = prefs.edit();
                        lOfflineMode = prefs.getString("offlinemode", "");
                        // In offline mode ("yes", in any case) lUserCode stays null, so the dealer
                        // code below starts with "Anull" and the "uin" entry is null.
                        if (lOfflineMode.compareToIgnoreCase("yes") != 0)
                            lUserCode = prefs.getString("code", "error");
                        lUserName = prefs.getString("name", "error");
                        lUserType = prefs.getString("type", "error");

                        lvalatitude = prefs.getString("valatitude", "0.0");

                        lvalongitude = prefs.getString("valongitude", "0.0");


                        lvaaccuracy = prefs.getString("vaaccuracy", "0");
                        String lFromPJP = prefs.getString("frompjp", "0");
                    }



                    // Copies each mapped field from its view into preferences under its key; the
                    // row below is built from preferences, so these keys must match the names read
                    // back from lDataListFromSP.
                    int lMappingCount = gDataMapping.size();
                    for (int i = 0; i < lMappingCount; i++) {
                        int lID = gDataMapping.get(i).mId;

                        String lName = gDataMapping.get(i).mFieldName;
                        String lType = gDataMapping.get(i).mFieldType;
                        String lValue = "";

                        if (lType.compareToIgnoreCase("Edit") == 0)

                            lValue = ((EditText) findViewById(lID)).getText()
                                    .toString();
                        else if (lType.compareToIgnoreCase("Combo") == 0)
                            lValue = ((Spinner) findViewById(lID))
                                    .getSelectedItem().toString();
                        ed.putString(lName, lValue);
                    }

                    // commit writes the edits synchronously before the row is assembled from the
                    // same preferences.
                    ed.commit();
                    // Parallel lists: every add to one is paired with an add to the other, so
                    // header i names the column of value i.
                    List<String> lDataList = new ArrayList<String>();
                    List<String> lHeaderList = new ArrayList<String>();

                    // Provisional dealer code built from the user code and the current time
                    mNewDealerCode="A" + lUserCode + svUtilities.getCompleteDateTime()+ "A";
                    // For example, a user code "U7" gives "AU7", then the timestamp, then "A".
                    lDataList.add(mNewDealerCode);
                    lHeaderList.add("outletcode");
                    // "premise" is not filled by this form, so it carries whatever another screen
                    // stored, or "" if nothing was stored.
                    String[] lDataListFromSP=new String[]{"outletname","outlettype","outletaddress",
                    "outletowner","outletownermobile","outletlocationtype","dealerlandline","pincode","premise"};

                    for(int i=0;i<lDataListFromSP.length;i++)
                    {
                        lDataList.add(prefs.getString(lDataListFromSP[i],""));
                        lHeaderList.add(lDataListFromSP[i]);
                    }
                    // Address parts kept in preferences are sent under server column names; for
                    // example "thoroughfare" goes out as "road" and "sublocality" as
                    // "arealocation".
                    lDataList.add(prefs.getString("thoroughfare",""));
                    lHeaderList.add("road");
                    lDataList.add(prefs.getString("sublocality",""));
                    lHeaderList.add("arealocation");
                    lDataList.add(prefs.getString("city",""));
                    lHeaderList.add("city");

                    lDataList.add(prefs.getString("district",""));
                    lHeaderList.add("district");
                    lDataList.add(prefs.getString("state",""));
                    lHeaderList.add("state");
                    // Joined as latitude,longitude,accuracy, for example "12.97,77.59,15"; with
                    // nothing stored it is "0.0,0.0,0".
                    lDataList.add(lvalatitude + "," + lvalongitude + "," + lvaaccuracy);
                    lHeaderList.add("latlong");
                    lDataList.add("");
                    lHeaderList.add("outletaddress1");
                    lDataList.add(prefs.getString("region",""));
                    lHeaderList.add("region");

                    // Columns that this screen does not fill are sent as empty strings, so the row
                    // still has a value for each of them.
                    String[] lDataListPerformaDefault=new String[]{"mssneeded","moid","moname","isstockcollected",
                            "rtuin","anniversary","dob","email","active","multiple","rrmoid","modifiedtime",
                            "MOID","RRMOID","BHID","RHID","DSOID","DSOID1"};
                    for(int i=0;i<lDataListPerformaDefault.length;i++)
                    {
                        lDataList.add("");
                        lHeaderList.add(lDataListPerformaDefault[i]);
                    }

                    lDataList.add(svUtilities.getCompleteDate());
                    lHeaderList.add("datecreated");
                    lDataList.add(lUserCode);
                    lHeaderList.add("uin");
                    lDataList.add(lUserType);
                    lHeaderList.add("type");
                    lDataList.add(lUserName);
                    lHeaderList.add("name");
                    lDataList.add(prefs.getString("vacompleteaddress", "0"));
                    lHeaderList.add("gpsaddress");
                    lDataList.add("0");
                    lHeaderList.add("modifiedtime");



                    // The Messenger lets the server helper post messages back to gMessageHandler
                    // on the UI thread.
                    svGoogleTokenServer lGTS = new svGoogleTokenServer(
                            gUpdateActivity, mMessenger);
                    // A result of 1 counts as success; any other value takes the failure branch.
                    lResult = lGTS.insertDataInServer(
                            svServerPaths.UNMAPPED_STORES, "", lHeaderList,
                            lDataList);

                    if (lResult == 1) {
                        lProgressDialog.dismiss();
                        // Type 3 goes to loadMain on the UI thread; gIsAdding stays true, so the
                        // button remains blocked while the dialog is up.
                        sendhandlerMessage(3, "Data Uploaded on Server");
                    } else {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                        gIsAdding = false;
                        lProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Any exception thrown in the worker, including one while reading views,
                    // clears gIsAdding, is reported as a dialog message and dismisses the progress
                    // dialog.
                    gIsAdding = false;
                    sendhandlerMessage(eDialogBoxMessage, "Error :" + e.getMessage());
                    lProgressDialog.dismiss();
                }

            }
        }).start();
    }


    /**
     * Shown after a successful upload. Pressing Ok saves a new plan id (timestamp plus user code),
     * stores the generated dealer code as both the last plan code and the visit outlet code,
     * copies the store name, and sets "frompjp" and "nonsprint" to "no". It then opens
     * svPJPVisitMenu and finishes this screen.
     */
    protected void loadMain(String pMessage) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(gUpdateActivity);
        alertDialog.setMessage(pMessage);
        alertDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        SharedPreferences prefs = getSharedPreferences(
                                "com.lordalix.hlife.app", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = prefs.edit();
                        String lUserID=prefs.getString("code", "error");
                        ed.putString("dnewplanid", svUtilities.getCompleteDateTime() + lUserID);
                        ed.putString("dlastplancode", mNewDealerCode);
                        ed.putString("dooutletcode", mNewDealerCode);
                        ed.putString("dooutletname", prefs.getString("outletname", ""));
                        ed.putString("frompjp", "no");
                        ed.putString("nonsprint", "no");
                        ed.commit();
                        Intent lIntent = new Intent(gUpdateActivity, svPJPVisitMenu.class);
                        gUpdateActivity.startActivity(lIntent);
                        finish();
                    }
                });
        AlertDialog confirmDialog = alertDialog.create();
        confirmDialog.show();



    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    // ==========================================================//
    // UIHandlers
    // ==========================================================//
    private void createMessageHandler() {
        // Created in onCreate, so it handles messages on the UI thread; msg.arg1 picks the action
        // and the bundle's "message" string carries the text. Type 1 updates the status line, type
        // 3 opens the success dialog, eDialogBoxMessage shows an error dialog, and any other type
        // is ignored.
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {

                Bundle bundle = msg.getData();
                int actiontype = msg.arg1;
                switch (actiontype) {
                    case 1: {
                        sendStatusMessage(bundle.getString("message"));
                        break;
                    }

                    case 3: {
                        loadMain(bundle.getString("message"));
                        break;
                    }

                    case eDialogBoxMessage: {
                        svUtils.dialogBoxNormal(gUpdateActivity, bundle.getString("message"));
                        break;
                    }



                    default:
                        break;
                }

            }
        };
    }

    // ==========================================================//
    // Custom Function
    // ==========================================================//

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int lviewid = v.getId();
        // Taps within 2000 ms of the last accepted tap are dropped, and only accepted taps reset
        // mLastClickTime; taps at 0, 1500 and 2100 ms accept the first and the third.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {

            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (lviewid) {
            case R.id.btn_stock_update:
                // Even after the 2 s window has passed, no new upload starts while gIsAdding is
                // still set.
                if (gIsAdding == true)
                    return;
                gIsAdding = true;
                startDataupdate();

                break;

            case R.id.btn_back:
                showBack();

                break;
            default:
                break;

        }
    }

    protected void showBack() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the messenger once the activity is gone.
        mMessenger = null;
    }

    private void autofill() {
    }

}

/*
 * Builds a visit report form, waits for a recent GPS fix, and uploads the filled form as one row
 * of named columns along with user, outlet, device and location details. onCreate adds the rows
 * through the base class's addInputRow and records in gDataMapping and gLabelDataMapping which row
 * id feeds which column name. autorunCode then starts location updates, and the GPS Time field's
 * text watcher enables Upload once the fix is fresh. Upload runs startDataupdate's checks, then
 * showNext sends the data on a worker thread and reports the outcome through the message handler
 * built in createMessageHandler.
 */
package com.lordalix.hlife.pjp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemedGPS;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;
import com.lordalix.hlife.visits.kamaudit.svPlanPlacement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class svKAMVisit extends svTemplatizedInputThemedGPS {
    private static final int FILE_SELECT_CODE = 0;
    final int eSENDOTP=3000;
    /**
     * View id of the View Address On Map button. The button stays invisible until handler case 4
     * reports a GPS fix under two minutes old.
     */
    private int gButtonMap;
    /**
     * Guards against a second upload. startDataupdate sets it just before showNext, and showNext
     * clears it only when the upload fails, so after a successful upload further taps on Upload do
     * nothing.
     */
    boolean gIsAdding;
    /**
     * Holds this activity so the anonymous handler, thread and runnables can pass it as a context
     * without writing svKAMVisit.this.
     */
    svKAMVisit gUpdateActivity;
    String mOfficererNo = null;
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the Messenger below wraps it, or the Messenger has nothing
        // to deliver to.
        createMessageHandler();



        mMessenger = new Messenger(gMessageHandler);

        gIsAdding = false;

        bSmallSizePhoto = true;

        gUpdateActivity = this;

        SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        if (pref != null) {
            final String type = pref.getString("type", "error");
            final String uin = pref.getString("code", "error");
        }

        if (!getGPSEnabled()) {
            svUtils.dialogBox(this, "Please Switch on your GPS.", 2);

            return;
        }

        boolean nwgps = getNWGPSEnabled();
        if (!nwgps) {
            svUtils.dialogBox(this, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.", 2);

            return;
        }

        TextView textViewTitle = (TextView) findViewById(R.id.txtHeader);
        textViewTitle.setVisibility(View.VISIBLE);
        textViewTitle.setText("Visit Report");


        ((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);

        Button btnSave = (Button) findViewById(R.id.btn_stock_update);
        btnSave.setText("Upload");

        ((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);


        // The status row is added before the two mapping lists are cleared, so it is shown but
        // never becomes part of the uploaded data.
        gStatusEdit = addInputRow("EditR", "Status", "", svActionBarMenuActivity.svFieldType.READONLY, svActionBarMenuActivity.svFieldSize.SMALL, 6);

        // Both lists are cleared before any field row is added. Each field row is then added
        // exactly once, which keeps every column name paired with its own view id.
        gDataMapping.clear();
        gLabelDataMapping.clear();
        int rId=addInputRow("ViewH", "HPC TARGET VS ACTUAL", -1, "", svActionBarMenuActivity.svFieldType.ANY, 2, svActionBarMenuActivity.svFieldSize.LARGE);

        rId=addInputRow("ViewH", "Month", -1, "", svActionBarMenuActivity.svFieldType.ANY,2,svActionBarMenuActivity.svFieldSize.MEDIUM);


        // For a paired row such as "EditNHEditNH", addInputRow returns the id of the second field
        // and the first field is one less. TGT therefore maps to rId - 1 and ACH maps to rId.
        rId=addInputRow("EditNHEditNH", "TGT##ACH",svActionBarMenuActivity.svFieldType.NONEMPTY);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId - 1, "salesmonthtgt", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId, "salesmonthach", "Edit"));

        // DRAWLINE and ViewH rows only draw separators and headings. Their ids are overwritten
        // without being mapped, so they add no columns.
        rId=addInputRow("DRAWLINE", 2);
        rId=addInputRow("ViewH","Mention Top Selling Brands in Outlet",-1,"",svActionBarMenuActivity.svFieldType.ANY,2,svActionBarMenuActivity.svFieldSize.MEDIUM);

        // ComboR rows use the string array as their choices and the fourth argument as the prompt
        // text. COMBOFORCE appears to make a choice required, and autoCheck is what enforces that
        // before upload.
        rId=addInputRow("ComboR", "", R.array.allbrands, "Top Selling Brand 1",svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId , "topelling1", "Combo"));

        rId=addInputRow("ComboR", "", R.array.allbrands, "Top Selling Brand 2",svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId , "topelling2", "Combo"));

        rId=addInputRow("ComboR", "", R.array.allbrands, "Top Selling Brand 3",svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId , "topelling3", "Combo"));

        rId=addInputRow("DRAWLINE", 2);
        rId=addInputRow("EditNH", "Hitachi Share %", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId, "hitachishare", "Edit"));

        rId=addInputRow("DRAWLINE", 2);
        rId=addInputRow("ViewH","Critical Checks",-1,"",svActionBarMenuActivity.svFieldType.ANY,2,svActionBarMenuActivity.svFieldSize.MEDIUM);

        rId=addInputRow("ComboR", "", R.array.arrayhygiene, "HPC Hygienge Done",svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId , "hygiene", "Combo"));

        rId=addInputRow("ComboR", "", R.array.arrayhygiene, "Stock Avaailability",svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId , "dnd", "Combo"));

        rId=addInputRow("ComboR", "", R.array.yesno, "App Data Updated Regularly",svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId , "appdata", "Combo"));

        rId=addInputRow("ComboR", "", R.array.arrayhygiene, "HPC Knowledge",svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId , "promoterknowledge", "Combo"));

        rId=addInputRow("ComboR", "", R.array.yesno, "Travelled With Manager",svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId , "travelwithasm", "Combo"));

        rId=addInputRow("DRAWLINE", 2);
        rId=addInputRow("ViewH","Store Hygiene",-1,"",svActionBarMenuActivity.svFieldType.ANY,2,svActionBarMenuActivity.svFieldSize.MEDIUM);

        rId=addInputRow("ComboR", "", R.array.yesno, "GSB Available",svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId , "gsbhygiene", "Combo"));

        rId=addInputRow("ComboR", "", R.array.yesnona, "GSB Working",svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId , "gsbworking", "Combo"));

        rId=addInputRow("ComboR", "", R.array.yesnona, "Display Wall",svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId , "displaywall", "Combo"));

        rId=addInputRow("ComboR", "", R.array.yesnona, "Ref Podium Available",svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId , "refpodium", "Combo"));

        rId=addInputRow("EditNH", "No of SAC Display Quantity",-1,"", svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId, "sacquantity", "Edit"));


        rId=addInputRow("EditNH", "No of WAC Display Quantity",-1,"", svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId, "wacquantity", "Edit"));

        rId=addInputRow("EditNH", "No of REF Display Quantity",-1,"", svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId, "refquantity", "Edit"));

        rId=addInputRow("ComboR", "", R.array.yesnona, "In Shop Branding",svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId , "inshopbranding", "Combo"));

        rId=addInputRow("DRAWLINE", 2);
        rId=addInputRow("ViewH","Visits",-1,"",svActionBarMenuActivity.svFieldType.ANY,2,svActionBarMenuActivity.svFieldSize.MEDIUM);

        // These two visit fields use svFieldType.ANY, so autoCheck can let them through empty and
        // they are uploaded as blank columns.
        rId=addInputRow("EditHEditH", "Last Visit Date##Last 3 Months Visits", svActionBarMenuActivity.svFieldType.ANY);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId - 1, "lastvisit", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId, "visitsin3months", "Edit"));

        rId=addInputRow("DRAWLINE", 2);
        rId=addInputRow("EditH", "PENDING ISSUES (IF ANY)", -1, "", svActionBarMenuActivity.svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId , "pendingissue", "Edit"));

        rId=addInputRow("EditH", "REMARKS / COMMENTS", -1, "", svActionBarMenuActivity.svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId , "remarks", "Edit"));


        // The label rows are stored in gLabelDataMapping and not in gDataMapping. They are not
        // passed to addMappingDataToList and never become upload columns.
        rId=addInputRow("LabelLabel", "Store Photo 1##Store Photo 2", -1, "", svActionBarMenuActivity.svFieldType.ANY, 4);
        gLabelDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId - 1, "ostorepic1", "Label"));
        gLabelDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId, "ostorepic2", "Label"));


        // Each image button is keyed by its preference name, such as ostorepic1, and the
        // "Internal" mapping under the same name adds that photo entry to the upload.
        rId=addInputRow("ButtonIW##ButtonIW", "ostorepic1##ostorepic2", -1,
                "Store Photo 1##Store Photo 2", svActionBarMenuActivity.svFieldType.IMAGEBUTTON, 4, gUpdateActivity);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId - 1, "ostorepic1", "Internal"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId, "ostorepic2", "Internal"));

        rId=addInputRow("LabelLabel", "Competition Photo 1##Competition Photo 2", -1, "", svActionBarMenuActivity.svFieldType.ANY, 4);
        gLabelDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId - 1, "ocomppic1", "Label"));
        gLabelDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId, "ocomppic2", "Label"));


        rId=addInputRow("ButtonIW##ButtonIW", "ocomppic1##ocomppic2", -1,
                "Competition Photo 1##Competition Photo 2", svActionBarMenuActivity.svFieldType.IMAGEBUTTON, 4, gUpdateActivity);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId - 1, "ocomppic1", "Internal"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(rId, "ocomppic2", "Internal"));


        // GPS Time and Accuracy share one row, so GPS Time is the id one below Accuracy. Only GPS
        // Time gets a text watcher, and changes to it drive textChangeCallback.
        mResAccuracy=addInputRow("EditREditR", "GPS Time##Accuracy", -1, "", svActionBarMenuActivity.svFieldType.READONLY, 6);
        mResGPSTime=mResAccuracy-1;
        registerTextChange(mResGPSTime);

        mResIDAddress=addInputRow("EditR", "GPS Address", -1, "", svActionBarMenuActivity.svFieldType.READONLY, 6);


        gButtonMap=addInputRow("ButtonC", "View Address On Map", -1, "", svActionBarMenuActivity.svFieldType.ANY, 6);
        // INVISIBLE keeps the button's space in the layout, so showing it later does not shift the
        // rows around it.
        findViewById(gButtonMap).setVisibility(View.INVISIBLE);



        // The four photo keys are blanked before location work starts, so no photo path left by an
        // earlier visit carries into this report or passes the image check.
        SharedPreferences.Editor editor=pref.edit();

        editor.putString("ostorepic1","");
        editor.putString("ostorepic2","");
        editor.putString("ocomppic1","");
        editor.putString("ocomppic2","");
        editor.commit();
        // autorunCode is reached only when both GPS checks above pass. On either early return no
        // location updates are started, and the form is left without its field rows.
        autorunCode();
    }

    /**
     * Both runnables are posted on the main thread's handler and are timed from this call.
     * Location updates start after one second, and refreshGPS runs two seconds after that, at
     * three seconds.
     */
    public void autorunCode() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startLocationUpdates();
            }
        }, 1000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshGPS();
            }
        }, 3000);
    }

    @Override
    protected void buttonClickedCallback(final int buttonId) {
        // The map button is the only button handled here. Any other id is ignored.
        if (buttonId == gButtonMap) {

            final SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
            // If no fix has been stored under these keys, the literal "error" goes into the query.
            // For example, latitude 12.97 and longitude 77.59 give a query of q=12.97,77.59.
            String latitude = pref.getString("latitude", "error");
            String longitude = pref.getString("longitude", "error");
            String url = "http://maps.google.co.in/?q=" + latitude + "," + longitude;
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);

        }
    }

    /**
     * Returns a watcher with empty methods. The row registered in onCreate reaches
     * textChangeCallback through the base class, not through this watcher.
     */
    protected TextWatcher getOnTextChange(int lId) {
        TextWatcher ret=new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        return ret;
    }
    @Override
    protected void startDataupdate() {
        // autoCheck returns an empty string when every mapped field passes. Otherwise it returns
        // the text to show, and nothing is uploaded.
        String msg=autoCheck();
        if(msg.length()>0)
        {
            sendhandlerMessage(eDialogBoxMessage, msg);
            return;
        }

        // The two arrays are matched by position, so a missing photo can be reported by its
        // readable name. Both must stay the same length and in the same order.
        String[] ocompphotoTags = new String[]{"ostorepic1", "ostorepic2", "ocomppic1","ocomppic2"};
        String[] ocompphotoNames = new String[]{"Store Photo 1", "Store Photo 2", "Competition Photo 1", "Competition Photo 2"};
        msg = checkImages(ocompphotoTags, ocompphotoNames);
        if (msg.length() != 0) {
            gIsAdding = false;
            sendhandlerMessage(eDialogBoxMessage, msg);
            return;
        }
        // The duplicate check comes after validation, so a report that fails validation still
        // shows its message, even while an upload is running.
        if(gIsAdding)
            return;
        gIsAdding=true;
        showNext();
    }



    private void autofill() {
        SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
    }
    @Override
    protected void textChangeCallback(int lId) {
        Date cDate = new Date();
        // Runs each time the GPS Time field changes. The text must match the pattern below
        // exactly, or parse throws and the Upload button stays as it was.
        EditText cEd = (EditText) findViewById(lId);
        String txt = cEd.getText().toString();
        SimpleDateFormat sdFormat = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");
        Date strDate = null;
        try {
            strDate = sdFormat.parse(txt);
            // The age is the current clock minus the fix time in milliseconds. A fix 90 seconds
            // old gives 90000, below 120000, so case 4 is sent. A fix 150 seconds old gives
            // 150000, and nothing happens. A fix time later than now gives a negative age, which
            // also passes.
            long diff = cDate.getTime() - strDate.getTime();
            // GPS fix must be newer than two minutes
            if (diff < (2 * 60 * 1000)) {
                sendhandlerMessage(4, "Allow Attendance");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void showNext() {
        // The dialog is shown on the calling (main) thread. The network work runs on the new
        // thread below so the UI does not block while it waits for the server.
        final ProgressDialog progressBar = new ProgressDialog(gUpdateActivity);


        progressBar.setIndeterminate(true);
        progressBar.setMessage("Updating....");
        progressBar.show();
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    int ret = -1;
                    int pjprowno = -1;
                    String uin = null;
                    String type = null;
                    String name = null;
                    // These defaults are used only if getSharedPreferences returns null. With
                    // frompjp left at "0", the row is inserted rather than updated.
                    String frompjp = "0";
                    String latitude = "0.0";
                    String longitude = "0.0";
                    String accuracy = "0";

                    SharedPreferences pref=getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

                    if (pref != null) {
                        // In offline mode uin stays null. The uin and useruin columns then carry
                        // null, and the planid built below gets the text "null".
                        uin = pref.getString("offlinemode", "").compareToIgnoreCase("yes") != 0 ? pref.getString("code", "error") : null;
                        name = pref.getString("name", "error");
                        type = pref.getString("type", "error");

                        latitude = pref.getString("valatitude", "0.0");
                        longitude = pref.getString("valongitude", "0.0");
                        accuracy = pref.getString("vaaccuracy", "0");

                        frompjp = pref.getString("frompjp", "0");
                        pjprowno = pref.getInt("pjprowno", -1);
                    }


                    // headers and data are parallel lists, so each add to one must be matched by
                    // an add to the other at the same index. Otherwise values land under the wrong
                    // column names.
                    List<String> data = new ArrayList<String>();
                    List<String> headers = new ArrayList<String>();
                    List<String> urls = new ArrayList<String>();
                    List<String> fnames = new ArrayList<String>();
                    List<String> mimetypes = new ArrayList<String>();

                    data.add(svUtilities.getCompleteDate());
                    headers.add("visitdate");

                    data.add(svUtilities.getFormattedTime());
                    headers.add("visittime");

                    data.add(uin);
                    headers.add("uin");

                    data.add(uin);
                    headers.add("useruin");

                    data.add(type);
                    headers.add("type");

                    data.add(svUtilities.getFormattedTime());
                    headers.add("endtime");

                    data.add(name);
                    headers.add("name");

                    data.add(name);
                    headers.add("username");

                    data.add(frompjp);
                    headers.add("pjp");

                    data.add(pref.getString("dooutletcode",""));
                    headers.add("dooutletcode");

                    data.add(pref.getString("dooutletname",""));
                    headers.add("dooutletname");

                    data.add(pref.getString("sublocality",""));
                    headers.add("arealocation");

                    data.add(pref.getString("district",""));
                    headers.add("district");

                    data.add(pref.getString("city",""));
                    headers.add("city");

                    data.add(pref.getString("pincode",""));
                    headers.add("pincode");

                    // Latitude, longitude and accuracy are packed into one comma-separated column.
                    // For example, 12.97, 77.59 and 15 become "12.97,77.59,15".
                    data.add(latitude + "," + longitude + "," + accuracy);
                    headers.add("latlong");

                    data.add(pref.getString("vacompleteaddress", "0"));
                    headers.add("address");

                    data.add(svUtils.getIMEIofDevice(gUpdateActivity));
                    headers.add("imei");

                    // Fixed values that mark the row as a fresh, unedited, online visit.
                    // modifiedtime is sent as "0".
                    data.add("FALSE");
                    headers.add("edited");

                    data.add("online");
                    headers.add("marktype");

                    data.add("0");
                    headers.add("modifiedtime");

                    data.add("visit");
                    headers.add("visittype");

                    // Appends each gDataMapping field's current value under its column name, after
                    // the fixed columns above. The header order therefore stays fixed for every
                    // upload.
                    addMappingDataToList(data, headers, pref, gDataMapping);


                    String planid=pref.getString("dnewplanid", "error");
                    svGoogleTokenServer gt = new svGoogleTokenServer(gUpdateActivity, mMessenger);

                    {
                        //now add data
                        if (frompjp.compareToIgnoreCase("yes") == 0) {
                            ret = gt.updateDataOnServerv4(svServerPaths.PJP_DATA_URL, pjprowno, headers, data, null, "data");


                        } else {
                            // The new row's plan id is the user code and the current date-time
                            // wrapped in "A" at both ends. The three extra columns are added only
                            // on this insert path.
                            data.add("A"+uin+ svUtilities.getCompleteDateTime()+"A");
                            headers.add("planid");

                            data.add("" + svUtilities.getDay());
                            headers.add("date");

                            // The literal text "=Row()" is sent as the row number value.
                            data.add("=Row()");
                            headers.add("rowno");

                            ret = gt.insertDataInServer(svServerPaths.PJP_DATA_URL, "", headers, data, "data");

                        }
                        // A return value of 1 counts as success, and any other value counts as
                        // failure. Handler case 3 then shows the success message, while failures
                        // free gIsAdding so the user can try again.
                        if (ret == 1) {
                            progressBar.dismiss();
                            sendhandlerMessage(3, "Data Uploaded on Server");
                        } else {


                            sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                            gIsAdding = false;
                            progressBar.dismiss();
                        }
                    }
                } catch (Exception ee) {
                    gIsAdding = false;
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                    progressBar.dismiss();
                }
            }
        });
        t.start();
    }

    @Override
    protected void messageBoxOk() {
        SharedPreferences  pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Both plan keys are cleared before finish, so the next screen does not pick up this
        // visit's plan id or plan code.
        editor.putString("dnewplanid", "");
        editor.putString("dlastplancode", "");
        editor.commit();
        finish();
    }

    @Override
    protected void showBack() {
        // Back goes explicitly to svPlanPlacement and closes this form, so a report that was not
        // uploaded is lost.
        Intent intent = new Intent(this, svPlanPlacement.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
    }

    private void createMessageHandler(){

        // Create the Handler object (on the main thread by default)
        gMessageHandler = new Handler() {
            // Define how to handle any messages sent to this handler
            public void handleMessage(Message msg) {
                Bundle res = msg.getData();
                // The action code travels in arg1 and any text under the "message" key of the
                // bundle. Worker threads send their updates here so the views are changed on the
                // main thread.
                int actiontype = msg.arg1;
                switch (actiontype) {
                    case 1:
                        sendStatusMessage(res.getString("message"));
                        break;
                    case 3:
                        showMessageBox(gUpdateActivity, res.getString("message"));
                        break;
                    case 2:
                        int i1, i2, i3, i4, i5, i6;
                        double salessum;
                        // svUtils.toINT turns each field's text into an int. These six view ids
                        // are fixed numbers, not ids returned by addInputRow in onCreate.
                        i1 = svUtils.toINT(((EditText) svKAMVisit.this.findViewById(106)).getText().toString());
                        i2 = svUtils.toINT(((EditText) svKAMVisit.this.findViewById(107)).getText().toString());
                        i3 = svUtils.toINT(((EditText) svKAMVisit.this.findViewById(109)).getText().toString());
                        i4 = svUtils.toINT(((EditText) svKAMVisit.this.findViewById(111)).getText().toString());
                        i5 = svUtils.toINT(((EditText) svKAMVisit.this.findViewById(112)).getText().toString());
                        i6 = svUtils.toINT(((EditText) svKAMVisit.this.findViewById(114)).getText().toString());

                        // The first value is weighted by 3.4 and the other five are added as they
                        // are. For example, i1 = 10 and i2 through i6 = 1 each give 34 + 5 = 39.0,
                        // which is written as the text "39.0".
                        salessum = i1 * 3.4 + i2 + i3 + i4 + i5 + i6;

                        ((EditText) svKAMVisit.this.findViewById(118)).setText(Double.toString(salessum));


                        break;
                    case 4:
                        // Case 4 is sent only by textChangeCallback when the fix is fresh. It
                        // enables Upload and shows the map button and the control row together.
                        Button btnSave = (Button) findViewById(R.id.btn_stock_update);
                        btnSave.setEnabled(true);

                        findViewById(gButtonMap).setVisibility(View.VISIBLE);

                        TableRow tr=(TableRow) findViewById(R.id.tablerowcontrols);
                        tr.setVisibility(View.VISIBLE);

                        break;
                    case eDialogBoxMessage:

                        svUtils.dialogBoxNormal(gUpdateActivity, res.getString("message"));

                        break;
                }
            }
        };
    }

    @Override
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        // Clicks within two seconds of the last accepted click are dropped without resetting the
        // timer. A tap at 1.5 seconds is ignored, and one at 2.1 seconds goes through.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000)
            return;
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (id) {
            case R.id.btn_stock_update: {
                startDataupdate();

                break;
            }

            case R.id.btn_back: {
                showBack();
                break;
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the reference to the Messenger created in onCreate once the activity is destroyed.
        mMessenger = null;
    }
}

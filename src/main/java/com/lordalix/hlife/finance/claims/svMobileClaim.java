/*
 * Provides a screen for filing a mobile-expense claim with a month, a year, an amount and a photo
 * of the invoice. onCreate builds the input rows and records each row's view id, server field name
 * and kind in gDataMapping. A click on the update button passes a two-second repeat-click check
 * and the gIsAdding guard, then startDataupdate runs on a worker thread. That thread validates the
 * form, builds parallel header and value lists from stored preferences and the mapped views, and
 * uploads them with the photo through svGoogleTokenServer. Results come back to the UI thread as
 * messages to gMessageHandler.
 */
package com.lordalix.hlife.finance.claims;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.Locale;

public class svMobileClaim  extends svTemplatizedInputThemed
{

    private static final int FILE_SELECT_CODE = 0;
    svMobileClaim gUpdateActivity;
    /**
     * Set when an upload starts and cleared on every failure path; after a successful upload it
     * stays true, so onStockMainClick ignores later update clicks on this screen.
     */
    boolean gIsAdding;
    /**
     * Along with gModellist, this list is only cleared in the shown code, and that happens when
     * onCreate gets a saved bundle.
     */
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        gImageContext = this;
        // Must run before the Messenger is built, because the Messenger wraps gMessageHandler and
        // is what svGoogleTokenServer later gets for reporting back.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        if (bundle != null) {
            gModellist.clear();
            gHeaderlist.clear();
        }
        gUpdateActivity = svMobileClaim.this;

        // Only the code is used here; schemetype is read again when the claim is sent.
        SharedPreferences prefs = null;
        prefs = getSharedPreferences(
                "com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String schemetype = "";
        String edcode = null;
        if (prefs != null) {
            schemetype = prefs.getString("type", "error");
            edcode = prefs.getString("code", "error");
        }
        TextView title = (TextView) findViewById(R.id.TextView01);
        title.setText("Emp Id  ");
        EditText eedcode = (EditText) findViewById(R.id.txt_outlet_code);
        // The empty-string prefix turns a missing code into the text "null" instead of failing on
        // setText.
        eedcode.setText("" + edcode);
        // The employee code is shown read-only; startDataupdate takes it from preferences, not
        // from this field.
        eedcode.setFocusable(false);

        // addInputRow returns the id of the view it creates, and that id is saved with a server
        // field name and a kind; startDataupdate uses the kind to choose how to read the view, so
        // the kind strings must keep the prefixes it tests for.
        int nviewid = 100;
        nviewid = addInputRow("ComboR", "", R.array.arraymonthnames,
                "Month",svActionBarMenuActivity.svFieldType.ANY,2);
        gDataMapping.add(new svFieldMapper(nviewid, "claimmonth", "Combo"));
        nviewid = addInputRow("ComboR", "", R.array.arrayyearnamesrealmemobile,
                "Year",svActionBarMenuActivity.svFieldType.ANY,2);
        gDataMapping.add(new svFieldMapper(nviewid, "claimyear", "Combo"));

        nviewid = addInputRow("EditNH", "Amount");
        gDataMapping.add(new svFieldMapper(nviewid, "totalclaim", "Edit"));


        // The button row opens the photo picker and the ButtonI row shows the chosen image; only
        // the image row is mapped, with kind IMAGE.
        int ntempviewid = addInputRow("Button", "Select Photo of Invoice/Claim");
        int ntempimageviewid = addInputRow("ButtonI", "");
        gDataMapping.add(new svFieldMapper(ntempimageviewid, "MOBILECLAIM", "IMAGE"));
        // This key must equal the IMAGE mapper's field name, because startDataupdate looks up the
        // saved photo path in preferences under that field name.
        String vm = "MOBILECLAIM";
        Button getphoto = (Button) findViewById(ntempviewid);
        getphoto.setOnClickListener(getOnClickDoSomethingA(ntempviewid,vm,ntempimageviewid, gUpdateActivity));

    }





    /**
     * The Handler is created on the UI thread in onCreate, so the worker thread sends its dialogs
     * through it. arg1 chooses what to show: 1 gives a status line, eDialogBoxMessage a plain
     * dialog, and eDialogBoxMessageMain the dialogBox variant with mode 2, which is used after a
     * successful upload.
     */
    private void createMessageHandler() {

        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                Bundle b = msg.getData();
                switch (msg.arg1) {
                    case 1:
                        sendStatusMessage(b.getString("message"));
                        break;
                    case eDialogBoxMessage:
                        svUtils.dialogBoxNormal(gUpdateActivity,b.getString(
                                "message"));
                        break;
                    case eDialogBoxMessageMain:
                        svUtils.dialogBox(gUpdateActivity,b.getString(
                                "message"), 2);
                        break;
                    default:
                        break;
                }
            }

        };
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        // Preventing multiple clicks, using threshold of 2 seconds
        long currentclickTime = SystemClock.elapsedRealtime();
        // Example: if the last accepted click was at 10000 ms and this one is at 11500 ms, the
        // elapsed 1500 is under 2000, so the click is dropped; rejected clicks do not move
        // mLastClickTime.
        long elapsedTime = currentclickTime - mLastClickTime;
        if (elapsedTime < 2000) {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.btn_stock_update:
                // A second upload cannot start while one is running, or after one has succeeded.
                if (gIsAdding) {
                    return;
                }
                gIsAdding = true;
                startDataupdate();
                break;


        }

    }

    private void startDataupdate() {
        // The dialog is shown on the UI thread before the worker starts; every exit path of the
        // worker dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");
        progressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // autoCheck returns an empty string when the mapped fields pass, or a message
                    // to show otherwise.
                    String errormessage = autoCheck(gDataMapping);
                    if (errormessage.length() > 0) {
                        gIsAdding = false;
                        progressDialog.dismiss();
                        sendhandlerMessage(eDialogBoxMessage, errormessage);
                        return;
                    }
                    SharedPreferences prefs = null;
                    prefs = getSharedPreferences(
                            "com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    String username = null;
                    String edcode = null;
                    String schemetype = null;
                    String valatitude = "0.0";
                    String valongitude = "0.0";
                    String vaaccuracy = "0";
                    String vacompleteaddress = "";
                    String frompjp = "";
                    // edcode is read unless offlinemode equals "yes" (any case); a missing setting
                    // defaults to "" and so counts as online. The location and address values read
                    // below are not added to the uploaded lists.
                    if (prefs != null) {
                        String offlinemode = prefs.getString(
                                "offlinemode", "");
                        if (offlinemode
                                .compareToIgnoreCase("yes") != 0) {
                            edcode = prefs.getString("code",
                                    "error");
                        }

                        username = prefs.getString("name", "error");
                        schemetype = prefs.getString("type", "error");
                        valatitude = prefs.getString(
                                "valatitude", "0.0");
                        valongitude = prefs.getString(
                                "valongitude", "0.0");
                        vaaccuracy = prefs.getString(
                                "vaaccuracy", "0");
                        vacompleteaddress = prefs.getString(
                                "vacompleteaddress", "0");
                        frompjp = prefs.getString(
                                "frompjp", "0");
                    }

                    // headerlist and datalist are parallel, so the name at index i labels the
                    // value at index i. The two image lists are parallel in the same way: a file
                    // path, and the lowercased field name for that file.
                    List<String> datalist = new ArrayList<>();
                    List<String> headerlist = new ArrayList<>();
                    List<String> modellist = new ArrayList<>();
                    List<String> imagesNamelist = new ArrayList<>();
                    List<String> imagesNameNoLetterslist = new ArrayList<>();
                    // The claim code is the employee code and the current date-time between two
                    // "A" characters, so it changes with each submission time.
                    datalist.add("A" + edcode + svUtilities.getCompleteDateTime() + "A");
                    headerlist.add("claimcode");
                    datalist.add(svUtilities.getCompleteDate());
                    headerlist.add("claimdate");
                    datalist.add(svUtilities.getFormattedTime());
                    headerlist.add("claimtime");
                    datalist.add(edcode);
                    headerlist.add("uin");
                    datalist.add(schemetype);
                    headerlist.add("type");
                    datalist.add(username);
                    headerlist.add("name");

                    datalist.add("Mobile");
                    headerlist.add("claimtype");

                    String fieldName, fieldType, fieldValue;
                    int nviewid;
                    // Edit, Combo and List kinds match on an uppercase prefix, Other and IMAGE
                    // must match exactly (any case), and Date and Time match a case-sensitive
                    // prefix. Here "Combo" reads the spinner's selected text (for example a month
                    // name), "Edit" reads the typed amount, and "IMAGE" sends an empty value while
                    // its file goes in the image lists.
                    for (int i = 0; i < gDataMapping.size(); i++) {

                        nviewid = gDataMapping.get(i).mId;
                        fieldName = gDataMapping.get(i).mFieldName;
                        fieldType = gDataMapping.get(i).mFieldType;
                        if (fieldType.toUpperCase().startsWith("EDIT")) {
                            EditText edit = (EditText) (findViewById(nviewid));
                            fieldValue = edit.getText().toString();
                        } else if (fieldType.toUpperCase().startsWith("COMBO")) {
                            Spinner spin = (Spinner) findViewById(nviewid);
                            fieldValue = spin.getSelectedItem().toString();
                        } else if (fieldType.toUpperCase().startsWith("LIST")) {
                            RadioGroup rg = (RadioGroup) (findViewById(nviewid));
                            int radiobuttonid = rg.getCheckedRadioButtonId();
                            RadioButton rbut = (RadioButton) findViewById(radiobuttonid);
                            fieldValue = rbut.getText().toString();
                        } else if (fieldType.compareToIgnoreCase("Other") == 0) {
                            fieldValue = "";
                        } else if (fieldType.compareToIgnoreCase("IMAGE") == 0) {
                            fieldValue = "";
                            ImageButton ibt = (ImageButton) findViewById(nviewid);
                            String photoid = fieldName;
                            // The photo path is stored in preferences under the field name, here
                            // MOBILECLAIM; "error" is used when nothing is stored.
                            String imageFilePath = prefs.getString(photoid,
                                    "error");

                            imagesNamelist.add(imageFilePath);
                            imagesNameNoLetterslist.add(fieldName.toLowerCase(Locale.ROOT));
                        } else if (fieldType.startsWith("Date")) {
                            TextView dateview = (TextView) findViewById(nviewid);
                            fieldValue = dateview.getText().toString();
                        } else if (fieldType.startsWith("Time")) {
                            TextView timeview = (TextView) findViewById(nviewid);
                            fieldValue = timeview.getText().toString();
                        } else {
                            fieldValue = "";
                        }
                        datalist.add(fieldValue);
                        headerlist.add(fieldName);
                    }
                    String urlstring = svServerPaths.APP_CLAIM_NEW_URL;
                    svGoogleTokenServer serverupdate = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    // Sends the header and value lists together with the image files to the claim
                    // endpoint; a status of 1 means success.
                    int status = serverupdate.setPhotoOnServer(urlstring, "", imagesNamelist, imagesNameNoLetterslist, -1, "ClaomDoc", headerlist, datalist, false);

                    // On success the method returns without clearing gIsAdding.
                    if (status == 1) {
                        progressDialog.dismiss();
                        sendhandlerMessage(eDialogBoxMessageMain, "Data Uploaded on Server");
                        return;
                    } else {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                    }
                    gIsAdding = false;
                    progressDialog.dismiss();

                } catch (Exception e) {


                    gIsAdding = false;
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                    progressDialog.dismiss();

                }
            }
        }).start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the Messenger that reported to this activity's handler.
        mMessenger = null;

    }

    /**
     * Closes the screen directly without calling the superclass handler.
     */
    public void onBackPressed() {
        finish();
        return;
    }


}

/*
 * Collects the last page of a dealer audit (three spinner choices and three text fields), saves
 * the answers to the app's shared preferences, then uploads a single visit record built from all
 * saved audit answers on a background thread. onCreate builds the rows and restores earlier
 * answers through autofill. The upload button runs startDataupdate, which validates with
 * autoCheck, stores the six answers and only then calls showNext. showNext also reads audit keys
 * this class never writes, such as vwallpaper; any key not yet stored is sent as an empty string.
 * Upload results return to the UI thread as messages to the handler built in createMessageHandler.
 */
package com.lordalix.hlife.visits.kamaudit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.lordalix.hlife.utilities.svGPSUtilities;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on inherited members for its plumbing: addInputRow, updateInputRow, autoCheck,
 * sendhandlerMessage, mMessenger, gMessageHandler, eDialogBoxMessage and mLastClickTime are all
 * used here but not declared in this class.
 */
public class svCriticalAspects extends svTemplatizedInputThemed {
    private static final int FILE_SELECT_CODE = 0;
    final int eSENDOTP = 3000;
    boolean gIsAdding;
    svCriticalAspects gUpdateActivity;
    String mOfficererNo = null;
    List<String> gHeaderlist = new ArrayList<>();
    List<String> gModellist = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the Messenger wraps it, so these two calls cannot swap
        // order.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        // The activity is kept in a field so that the anonymous Runnable and Handler below can
        // pass it as a Context.
        gUpdateActivity = this;
        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String type = "error";
        String code = "error";
        if (settings != null) {
            type = settings.getString("type", "error");
            code = settings.getString("code", "error");
        }

        ((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtHeader)).setText("Critical Aspects/Others");
        ((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);

        ((Button) findViewById(R.id.btn_stock_update)).setText("Upload");

        // autofill and startDataupdate address these six rows by the fixed ids 101, 103, 105, 107,
        // 109 and 111, in this same order. Adding, removing or reordering a row here needs
        // matching changes in both methods.
        addInputRow("ComboR", "Display Share 75%", R.array.selectupto20, "Display Share 75%");
        addInputRow("ComboR", "Warranty Cards to Customers", R.array.selectupto5, "Warranty Cards to Customers");
        addInputRow("ComboR", "Bike Spa", R.array.selectupto5, "Bike Spa");
        addInputRow("EditH", "Observation/Issue", svActionBarMenuActivity.svFieldType.NONEMPTY);
        addInputRow("EditH", "Escataled To", svActionBarMenuActivity.svFieldType.NONEMPTY);
        addInputRow("EditH", "ClosureDate", svActionBarMenuActivity.svFieldType.NONEMPTY);

        // This runs after all rows are added, because updateInputRow finds each row's view by id.
        autofill();

    }

    /**
     * A non-empty message from autoCheck is shown as a dialog and stops here, so nothing is saved
     * or uploaded. Otherwise the six answers are committed first, and only then does showNext
     * start the upload.
     */
    private void startDataupdate() {
        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        String message = autoCheck();
        if (message.length() > 0) {
            sendhandlerMessage(eDialogBoxMessage, message);
            return;
        } else {
            // These preference keys must match the ones read in autofill and in showNext. For
            // spinners, the selected item's text is stored, not its position.
            editor.putString("vdisplayshare", ((Spinner) findViewById(101)).getSelectedItem().toString());
            editor.putString("vwarrantycards", ((Spinner) findViewById(103)).getSelectedItem().toString());
            editor.putString("vbikespa", ((Spinner) findViewById(105)).getSelectedItem().toString());
            editor.putString("vobservation", ((EditText) findViewById(107)).getText().toString());
            editor.putString("vescalatedto", ((EditText) findViewById(109)).getText().toString());
            editor.putString("vclosuredate", ((EditText) findViewById(111)).getText().toString());
            // commit writes synchronously, so the values are in place before showNext reads them
            // on its worker thread.
            editor.commit();
        }
        showNext();
    }

    /**
     * Each row is restored from the same preference key that startDataupdate writes for it.
     */
    private void autofill() {
        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        updateInputRow("ComboR", 101, "vdisplayshare", settings);
        updateInputRow("ComboR", 103, "vwarrantycards", settings);
        updateInputRow("ComboR", 105, "vbikespa", settings);
        updateInputRow("EditH", 107, "vobservation", settings);
        updateInputRow("EditH", 109, "vescalatedto", settings);
        updateInputRow("EditH", 111, "vclosuredate", settings);
    }

    /**
     * Shows an indeterminate progress dialog, then builds the record on a new thread as two
     * parallel lists, where fieldnames entry i names values entry i. Every add must therefore
     * happen in pairs, or each later field would be sent under the wrong name.
     */
    protected void showNext() {
        final ProgressDialog dialog = new ProgressDialog(gUpdateActivity);
        dialog.setIndeterminate(true);
        dialog.setMessage("Updating....");
        dialog.show();

        Thread t = new Thread(new Runnable() {

            public void run() {

                // These defaults only apply if settings is null. Otherwise each value comes from
                // the stored preferences with the same fallbacks.
                String code = null, name = null, type = null, latitude = "0.0", longitude = "0.0", accuracy = "0";
                SharedPreferences settings = null;
                try {
                    settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    if (settings != null) {
                        // In offline mode ("yes", in any letter case), code stays null. String
                        // concatenation then yields a visitcode of "Anull" + date-time + "A", and
                        // uin is sent as null. Otherwise, with code "E7", visitcode is "AE7" +
                        // date-time + "A".
                        if (settings.getString("offlinemode", "").compareToIgnoreCase("yes") == 0) {
                            code = null;
                        } else {
                            code = settings.getString("code", "error");
                        }
                        name = settings.getString("name", "error");
                        type = settings.getString("type", "error");
                        latitude = settings.getString("Latitude", "0.0");
                        longitude = settings.getString("Longitude", "0.0");
                        accuracy = settings.getString("Accuracy", "0");
                    }

                    List<String> values = new ArrayList<String>();
                    List<String> fieldnames = new ArrayList<String>();
                    List<String> entityFields = new ArrayList<String>();

                    values.add("A" + code + (svUtilities.getCompleteDateTime()) + "A");
                    fieldnames.add("visitcode");

                    values.add(svUtilities.getCompleteDate());
                    fieldnames.add("visitdate");

                    values.add(svUtilities.getFormattedTime());
                    fieldnames.add("visittime");

                    values.add(code);
                    fieldnames.add("uin");

                    values.add(type);
                    fieldnames.add("type");

                    values.add(name);
                    fieldnames.add("name");

                    values.add(settings.getString("dooutletcode", ""));
                    fieldnames.add("dooutletcode");
                    values.add(settings.getString("dooutletname", ""));
                    fieldnames.add("dooutletname");
                    values.add(settings.getString("sublocality", ""));
                    fieldnames.add("arealocation");
                    values.add(settings.getString("district", ""));
                    fieldnames.add("district");
                    values.add(settings.getString("city", ""));
                    fieldnames.add("city");
                    values.add(settings.getString("pincode", ""));
                    fieldnames.add("pincode");
                    // The three stored strings are joined with commas, for example
                    // "12.97,77.59,15". With no stored location this becomes "0.0,0.0,0".
                    values.add(latitude + "," + longitude + "," + accuracy);
                    fieldnames.add("latlong");

                    values.add(svUtils.getIMEIofDevice(gUpdateActivity));
                    fieldnames.add("imei");

                    // sum of distances from four fixed reference points
                    try {
                        // Both adds come after the whole sum is computed. If any conversion or
                        // distance call throws, neither the value nor the name is added, and the
                        // two lists stay aligned without a distancekey field.
                        double distancekey = 0.0;
                        distancekey += svGPSUtilities.distanceBetweenTwoGPSPoints(svUtils.toDouble(latitude), svUtils.toDouble(longitude), 39.28844, 73.868350);
                        distancekey += svGPSUtilities.distanceBetweenTwoGPSPoints(svUtils.toDouble(latitude), svUtils.toDouble(longitude), 24.277010, 66.802370);
                        distancekey += svGPSUtilities.distanceBetweenTwoGPSPoints(svUtils.toDouble(latitude), svUtils.toDouble(longitude), 7.7745710, 77.71990);
                        distancekey += svGPSUtilities.distanceBetweenTwoGPSPoints(svUtils.toDouble(latitude), svUtils.toDouble(longitude), 28.68783730, 98.650635400);
                        values.add("" + distancekey);
                        fieldnames.add("distancekey");
                    } catch (Exception e) {

                    }
                    // marktype and edited are always sent as "online" and "false" from this
                    // screen.
                    values.add("online");
                    fieldnames.add("marktype");
                    values.add("false");
                    fieldnames.add("edited");

                    // These audit answers are read from keys written outside this class. A missing
                    // key is sent as "".
                    values.add(settings.getString("vwallpaper", ""));
                    fieldnames.add("wallpaper");
                    values.add(settings.getString("vcleanliness", ""));
                    fieldnames.add("cleanliness");
                    values.add(settings.getString("vcounter", ""));
                    fieldnames.add("counter");
                    values.add(settings.getString("vlights", ""));
                    fieldnames.add("lights");
                    values.add(settings.getString("vherosprintlogo", ""));
                    fieldnames.add("herosprintlogo");
                    values.add(settings.getString("vpitstopunit", ""));
                    fieldnames.add("pitstopunit");
                    values.add(settings.getString("vtvnit", ""));
                    fieldnames.add("tvnit");
                    values.add(settings.getString("vgsb", ""));
                    fieldnames.add("gsb");
                    values.add(settings.getString("vframeswithlight", ""));
                    fieldnames.add("frameswithlight");
                    values.add(settings.getString("vlogbooks", ""));
                    fieldnames.add("logbooks");
                    values.add(settings.getString("vbiketags", ""));
                    fieldnames.add("biketags");
                    values.add(settings.getString("vdangler", ""));
                    fieldnames.add("dangler");
                    values.add(settings.getString("vglassfacade", ""));
                    fieldnames.add("glassfacade");
                    values.add(settings.getString("vnewspapers", ""));
                    fieldnames.add("newspapers");
                    values.add(settings.getString("vnpd", ""));
                    fieldnames.add("npd");
                    values.add(settings.getString("vproductcatalogue", ""));
                    fieldnames.add("productcatalogue");
                    values.add(settings.getString("vplacementbike", ""));
                    fieldnames.add("placementbike");
                    values.add(settings.getString("vplacementnpd", ""));
                    fieldnames.add("placementnpd");
                    values.add(settings.getString("vplacementdodont", ""));
                    fieldnames.add("placementdodont");
                    values.add(settings.getString("vplacementinsideframe", ""));
                    fieldnames.add("placementinsideframe");
                    values.add(settings.getString("vplacementlaminated", ""));
                    fieldnames.add("placementlaminated");
                    values.add(settings.getString("valliancebeverages", ""));
                    fieldnames.add("alliancebeverages");
                    values.add(settings.getString("vallianceemi", ""));
                    fieldnames.add("allianceemi");
                    values.add(settings.getString("valliancepaytm", ""));
                    fieldnames.add("alliancepaytm");
                    // These six are the answers committed in startDataupdate just before showNext
                    // was called.
                    values.add(settings.getString("vdisplayshare", ""));
                    fieldnames.add("displayshare");
                    values.add(settings.getString("vwarrantycards", ""));
                    fieldnames.add("warrantycards");
                    values.add(settings.getString("vbikespa", ""));
                    fieldnames.add("bikespa");
                    values.add(settings.getString("vobservation", ""));
                    fieldnames.add("observation");
                    values.add(settings.getString("vescalatedto", ""));
                    fieldnames.add("escalatedto");
                    values.add(settings.getString("vclosuredate", ""));
                    fieldnames.add("closuredate");

                    values.add("0");
                    fieldnames.add("modifiedtime");

                    svGoogleTokenServer obj = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    // The URL constant, an empty second argument and the two parallel lists go to
                    // the server object.
                    int response = obj.addToServer(svServerPaths.APP_KAMVISIT_NURL, "", fieldnames, values);

                    if (response == 1) {
                        // if return 1 then success else error
                        sendhandlerMessage(4, "Data Uploaded on Server");
                    } else {
                        sendhandlerMessage(5, "Unable to update data.");
                        // On a non-1 response the failure dialog uses message code 5, which the
                        // handler treats the same as code 4.
                        gIsAdding = false;
                    }
                } catch (Exception ex) {
                    // Any exception while reading preferences, building the lists or sending ends
                    // here with the generic error dialog.
                    gIsAdding = false;
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data." );
                }
                // The dialog is dismissed after every outcome, because the catch block does not
                // rethrow.
                dialog.dismiss();
            }
        });
        t.start();
    }

    /**
     * Moves back to svPlanPlacement and finishes this activity, so it does not stay on the back
     * stack.
     */
    protected void showBack() {
        Intent nextActivity = new Intent(this, svPlanPlacement.class);
        startActivity(nextActivity);
        this.finish();
    }

    @Override
    public void onSaveInstanceState(Bundle tempSavedInstanceState) {
        super.onSaveInstanceState(tempSavedInstanceState);
    }

    private void createMessageHandler() {
        // The Handler is created in onCreate on the main thread, so handleMessage runs on the UI
        // thread. This lets the worker thread show dialogs through sendhandlerMessage.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message tempmsg) {
                Bundle data = tempmsg.getData();
                int tempresponse = tempmsg.arg1;
                // Only arg1 1 (status text), 4 and 5 (upload result dialog) and 9999 (error dialog)
                // are handled here. Every other code is ignored by this handler.
                switch (tempresponse) {
                    case 1:
                        sendStatusMessage(data.getString("message"));
                        break;
                    case 4:
                    case 5:
                        // upload result
                        svUtils.dialogBoxNormal(gUpdateActivity, data.getString("message"));
                        break;
                    case eDialogBoxMessage:
                        // errors
                        svUtils.dialogBoxNormal(gUpdateActivity, data.getString("message"));
                        break;
                }
            }
        };
    }

    public void onStockMainClick(View v) {
        // Clicks are ignored if they come less than 2000 ms after the last accepted click, and
        // only accepted clicks move mLastClickTime. For example, with one accepted at 10000 ms, a
        // tap at 11500 ms is dropped and one at 12100 ms is handled.
        super.onAttachedToWindow();
        int id = v.getId();
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){ // ignore clicks within 2 seconds
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (id) {
            case R.id.btn_back:
                showBack();
                break;
            case R.id.btn_stock_update:
                startDataupdate();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Messenger reference is dropped when the activity is destroyed.
        mMessenger = null;
    }
}

/*
 * Builds a scored outlet audit form, checks it, uploads it with visit and outlet details to the
 * server, and then opens the photo upload screen for the new visit code. onCreate adds the form
 * rows and records in gDataMapping which row position feeds which key. A tap on the update button
 * passes a two-second debounce, autoCheck and the gIsAdding guard before showNext starts a worker
 * thread. That thread runs checkAllDataAndAdd, reads the values to send from shared preferences
 * into two parallel lists, and posts them. Dialogs and the running total are updated through
 * gMessageHandler, and gIsAdding stays true from the start of an upload until it fails.
 */
package com.lordalix.hlife.visits;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * Audit form screen built on the templated input activity; most of the state it touches
 * (gDataMapping, gIsAdding, gMessageHandler, mMessenger, mLastClickTime) is inherited.
 */
public class svKAMAuditVisit extends svTemplatizedInputThemed {
    private static final int FILE_SELECT_CODE = 0;
    /**
     * Points at this activity so the anonymous Runnable and Handler below can pass it as a
     * Context, since inside them 'this' is the inner object.
     */
    svKAMAuditVisit gUpdateActivity;
    final int eSENDOTP = 3000;
    String mOfficererNo = null;

    /**
     * Starts both lists empty; nothing in this class reads or fills them afterwards.
     */
    public svKAMAuditVisit() {
        gHeaderlist = new ArrayList<String>();
        gModellist = new ArrayList<String>();
    }

    List<String> gHeaderlist;
    List<String> gModellist;

    /**
     * Sets up the message handler first and then builds the form. Each scored item adds a heading
     * row, a score combo and a required remarks row, and maps the combo and remarks positions to
     * their upload keys.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler must exist before the Messenger that wraps it; mMessenger is later given to
        // svGoogleTokenServer.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        // No upload is running when the screen opens, so the guard in startDataupdate starts open.
        gIsAdding = false;
        gUpdateActivity = this;
        SharedPreferences preferences = getSharedPreferences(
                "com.lordalix.hlife.app", Context.MODE_PRIVATE);
        if (preferences != null) {
            String usertype = preferences.getString("type", "error");
            String usercode = preferences.getString("code", "error");
        }
        // Reuses the shared layout: sets the header text, hides the outlet code views and renames
        // the update button to start the photograph upload flow.
        TextView v = ((TextView) findViewById(R.id.txtHeader));
        v.setVisibility(View.VISIBLE);
        v.setText("Audit Report");

        v = ((TextView) findViewById(R.id.TextView01));
        v.setVisibility(View.INVISIBLE);
        v = ((TextView) findViewById(R.id.txt_outlet_code));
        v.setVisibility(View.INVISIBLE);

        ((Button) findViewById(R.id.btn_stock_update)).setText("Upload Photographs");
        ((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);


        // Empties the inherited mapping list before this form adds its own entries, so autoCheck
        // and checkAllDataAndAdd see only this form's rows.
        gDataMapping.clear();


        addInputRow("DRAWLINE", 2);
        addInputRow("ViewH", "Conversion", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 2, svActionBarMenuActivity.svFieldSize.LARGE);
        addInputRow("ViewH", "Share of Premium Bikes " +
                        "15% of HERO sales (>6K above) - Sales data of last 30 days", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 2,
                svActionBarMenuActivity.svFieldSize.MEDIUM);
        // addInputRow returns the position of the new row, and the mapper pairs that position with
        // the key and the kind of widget ("Combo" or "Edit") to read it as.
        int pos = addInputRow("ComboR", "", R.array.select010, "Score",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pos, "audippremiumshare", "Combo"));

        // Remarks rows are NONEMPTY, so autoCheck rejects the form while any mapped remarks box is
        // blank.
        pos = addInputRow("EditH", "Remarks", -1, "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pos, "audippremiumshareremarks", "Edit"));

        addInputRow("DRAWLINE", 2);
        addInputRow("ViewH", "Store Hygiene", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 2, svActionBarMenuActivity.svFieldSize.LARGE);
        addInputRow("ViewH", "Plan- A- Gram & Dos and Don'ts (Display Hygiene)", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 2,
                svActionBarMenuActivity.svFieldSize.MEDIUM);
        // Each combo takes its choices from its own array resource, so items can carry different
        // score ranges.
        pos = addInputRow("ComboR", "", R.array.select051015, "Score",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pos, "auditpagdnd", "Combo"));

        pos = addInputRow("EditH", "Remarks", -1, "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pos, "auditpagdndremarks", "Edit"));

        addInputRow("ViewH", "Price Tags on HERO Bikes", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 2,
                svActionBarMenuActivity.svFieldSize.MEDIUM);
        pos = addInputRow("ComboR", "", R.array.select05, "Score",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pos, "auditpricetags", "Combo"));

        pos = addInputRow("EditH", "Remarks", -1, "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pos, "auditpricetagsremarks", "Edit"));


        addInputRow("ViewH", "T.V screening with HERO content", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 2,
                svActionBarMenuActivity.svFieldSize.MEDIUM);
        pos = addInputRow("ComboR", "", R.array.select05, "Score",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pos, "audittvscreen", "Combo"));

        pos = addInputRow("EditH", "Remarks", -1, "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pos, "audittvscreenremarks", "Edit"));


        addInputRow("ViewH", "NPD bikes & talker properly Displayed", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 2,
                svActionBarMenuActivity.svFieldSize.MEDIUM);
        pos = addInputRow("ComboR", "", R.array.select05, "Score",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pos, "auditnpd", "Combo"));

        pos = addInputRow("EditH", "Remarks", -1, "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        // The key is spelled with a double "a"; showNext sends the same spelling, so both places
        // must change together.
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pos, "aauditnpdremarks", "Edit"));


        addInputRow("ViewH", "Hero Bikes display on Bike wall Frame", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 2,
                svActionBarMenuActivity.svFieldSize.MEDIUM);
        pos = addInputRow("ComboR", "", R.array.select05, "Score",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pos, "auditbikesonwall", "Combo"));

        pos = addInputRow("EditH", "Remarks", -1, "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pos, "auditbikesonwallremarks", "Edit"));


        addInputRow("ViewH", "Store Cleaning", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 2,
                svActionBarMenuActivity.svFieldSize.MEDIUM);
        pos = addInputRow("ComboR", "", R.array.select0510, "Score",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pos, "auditstoreclean", "Combo"));

        pos = addInputRow("EditH", "Remarks", -1, "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pos, "auditstorecleanremarks", "Edit"));


        addInputRow("DRAWLINE", 2);
        addInputRow("ViewH", "Priority Display of HERO PRODUCTS in all segments", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 2,
                svActionBarMenuActivity.svFieldSize.MEDIUM);
        pos = addInputRow("ComboR", "", R.array.select0510, "Score",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pos, "auditprioritydisplay", "Combo"));


        pos = addInputRow("EditH", "Remarks", -1, "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pos, "auditprioritydisplayremarks", "Edit"));


        addInputRow("DRAWLINE", 2);

        addInputRow("DRAWLINE", 2);

        // The accessories item sits after two divider lines and is the last mapped pair, so it is
        // the end of the form.
        addInputRow("ViewH", "Accessories billed to the dealer has to be displayed in accessories board given to them", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 2,
                svActionBarMenuActivity.svFieldSize.MEDIUM);
        pos = addInputRow("ComboR", "", R.array.select010, "Score",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pos, "auditacc", "Combo"));

        pos = addInputRow("EditH", "Remarks", -1, "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pos, "auditaccremarks", "Edit"));


    }


    /**
     * Does nothing; onCreate hides the back button, so this case is only reached through
     * onStockMainClick.
     */
    protected void showBack() {
    }

    /**
     * Every edit to a row posts message type 2, whatever _tablerow is, so the handler recomputes
     * the whole total on each change.
     */
    protected TextWatcher getOnTextChange(final int _tablerow) {
        return new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                sendhandlerMessage(2, "Total");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        };
    }

    /**
     * Checks the form first and stops with a dialog if autoCheck returns any message. Only then
     * does the gIsAdding flag let one upload through, so a second tap during an upload does
     * nothing.
     */
    private void startDataupdate() {


        String msg;
        // autoCheck walks gDataMapping and returns an empty string when every mapped row passes.
        msg = autoCheck(gDataMapping);
        if (msg.length() > 0) {
            gIsAdding = false;
            sendhandlerMessage(eDialogBoxMessage, msg);
            return;
        }
        if (gIsAdding) return;
        gIsAdding = true;
        showNext();
    }

    /**
     * Writes stored preference values back into the rows with ids 101 to 111, using the key given
     * for each row.
     */
    private void autofill() {
        SharedPreferences preferences = getSharedPreferences(
                "com.lordalix.hlife.app", Context.MODE_PRIVATE);
        updateInputRow("ComboR", 101, "vdisplayshare", preferences);
        updateInputRow("ComboR", 103, "vwarrantycards", preferences);
        updateInputRow("ComboR", 105, "vbikespa", preferences);
        updateInputRow("EditH", 107, "vobservation", preferences);
        updateInputRow("EditH", 109, "vescalatedto", preferences);
        updateInputRow("EditH", 111, "vclosuredate", preferences);
    }


    /**
     * Shows a progress dialog and runs the upload on a new thread, so the network call does not
     * block the UI thread. Every exit path dismisses the dialog, and each failure resets
     * gIsAdding.
     */
    protected void showNext() {

        // Created on the UI thread, before the worker starts, so the dialog is already on screen
        // while the upload runs.
        final ProgressDialog pdialog = new ProgressDialog(gUpdateActivity);
        pdialog.setIndeterminate(true);
        pdialog.setMessage("Updating....");
        pdialog.show();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // A non-zero result from checkAllDataAndAdd("kamaudit") ends the upload with
                    // no server call and no message from this code.
                    int response = checkAllDataAndAdd("kamaudit");
                    if (response != 0) {
                        gIsAdding = false;
                        pdialog.dismiss();
                        return;
                    }

                    SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    // These defaults are used only when the preferences object is null; otherwise
                    // the stored values or the getString defaults replace them.
                    String code = null, name = null, type = null, valatitude = "0.0", valongitude = "0.0", vaaccuracy = "0", vacompleteaddress = "0", frompjp = "0";
                    if (preferences != null) {
                        // In offline mode ("yes" in any case) code stays null, and that null is
                        // used in the visit code and in the uin field. The reads below it are
                        // outside the if and run in both modes.
                        String Offline = preferences.getString("offlinemode", "");
                        if (Offline.compareToIgnoreCase("yes") != 0)
                            code = preferences.getString("code", "error");
                        name = preferences.getString("name", "error");
                        type = preferences.getString("type", "error");
                        valatitude = preferences.getString("valatitude", "0.0");
                        valongitude = preferences.getString("valongitude", "0.0");
                        vaaccuracy = preferences.getString("vaaccuracy", "0");
                        vacompleteaddress = preferences.getString("vacompleteaddress", "0");
                        frompjp = preferences.getString("frompjp", "0");

                    }
                    // Header names and values are added in pairs, so index i of gheader names
                    // index i of gdata; every add must be matched to keep them aligned.
                    List<String> gdata = new ArrayList<String>();
                    List<String> gheader = new ArrayList<String>();

                    // The visit code wraps the user code and the current date-time in "A" marks.
                    // It is sent as the first field and later handed to the photo screen.
                    String visitcode = "A" + code + svUtilities.getCompleteDateTime() + "A";
                    gdata.add(visitcode);
                    gheader.add("visitcode");

                    gdata.add(svUtilities.getCompleteDate());
                    gheader.add("visitdate");

                    gdata.add(svUtilities.getFormattedTime());
                    gheader.add("visittime");

                    gdata.add(code);
                    gheader.add("uin");

                    gdata.add(frompjp);
                    gheader.add("pjp");


                    gdata.add(type);
                    gheader.add("type");

                    gdata.add(name);
                    gheader.add("name");


                    // The two arrays run in step. Each value is read from the preference key in
                    // stData and sent under the name at the same index in stName, so "sublocality"
                    // goes out as "arealocation".
                    String[] stData = {"dooutletcode", "dooutletname", "sublocality", "district", "city", "pincode"};
                    String[] stName = {"dooutletcode", "dooutletname", "arealocation", "district", "city", "pincode"};
                    for (int i = 0; i < stData.length; i++) {
                        String temp = preferences.getString(stData[i], "");
                        gdata.add(temp);
                        gheader.add(stName[i]);
                    }

                    // Latitude, longitude and accuracy are joined into one comma-separated field,
                    // for example "0.0,0.0,0" when none were stored.
                    String latlong = valatitude + "," + valongitude + "," + vaaccuracy;
                    gdata.add(latlong);
                    gheader.add("latlong");

                    gdata.add(vacompleteaddress);
                    gheader.add("address");

                    gdata.add("");
                    gheader.add("distancekey");

                    String[] dataFelids = {"audit75displayscore", "audit75displayremarks", "auditpagdnd", "auditpagdndremarks", "auditnpd", "aauditnpdremarks", "auditpricetags", "auditpricetagsremarks", "audittvscreen",
                            "audittvscreenremarks", "auditnpd", "auditnpdtalkerremarks", "auditbikesonwall", "auditbikesonwallremarks", "auditstoreclean", "auditstorecleanremarks", "auditfinanceconv", "auditfinanceconvremarks",
                            "auditinsurance", "auditinsuranceremarks", "auditwcard", "auditwcardremarks","auditpassscheme", "auditpassschemeremarks","audippremiumshare","audippremiumshareremarks", "auditnpdbilling", "auditnpdbillingremarks",
                            "auditacc", "auditaccremarks", "auditcrossbikesdisplay", "auditnoofkross", "observation", "escalatedto", "closuredate", "displayatlas", "displayavon", "displayfrog", "displaysk", "displaykross", "displayothers",
                            "displayhero", "audittotaldisplay", "audittotalheroshare", "auditprioritydisplay", "auditprioritydisplayremarks",
                            "auditram", "auditramremarks", "displayti", "displayfirefox", "auditfloorremarks","AccessoriesWallPic"};
                    // The loop count is fixed at the 52 entries of dataFelids. Adding or removing
                    // a key without updating it either drops trailing keys or throws
                    // ArrayIndexOutOfBoundsException, which the catch below reports as a failed
                    // update.
                    int dataPrefixLen = 52;
                    for (int i = 0; i < dataPrefixLen; i++) {
                        String str = dataFelids[i];
                        // A key that was never stored is sent as an empty string, not skipped, so
                        // the header list stays the same length each time.
                        gdata.add(preferences.getString(str, ""));
                        gheader.add(str);
                    }

                    // The check-in key is "Checkin" + outlet code + today's date, as svKAMVisits saves
                    // it, so only a check-in saved today for this outlet is found; otherwise an empty
                    // string is sent.
                    String cc = preferences.getString("Checkin"+preferences.getString("dooutletcode", "") + svUtilities.getCompleteDate(), "");
                    gdata.add(cc);
                    gheader.add("checkin");

                    gdata.add(svUtils.getIMEIofDevice(gUpdateActivity));
                    gheader.add("imei");

                    gdata.add("online");
                    gheader.add("marktype");

                    gdata.add("false");
                    gheader.add("edited");

                    String[] gen = {"totalscore", "processed", "pdflink", "modifiedtime", "facadepic", "bikeframepic", "krosspic", "tvpic", "pricetagspic",
                            "npdpics", "posmpic", "bikesfloorpic"};

                    // Must match the 12 names in gen, for the same reason as dataPrefixLen above.
                    int genLen = 12;
                    for (int i = 0; i < genLen; i++) {
                        String str = gen[i];
                        gdata.add(preferences.getString(str, ""));
                        gheader.add(str);
                    }

                    // Posts the header and data lists to the KAM audit URL; the form treats a
                    // return of 1 as success and any other value as failure.
                    svGoogleTokenServer tmp = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    response = tmp.insertDataInServerV4(svServerPaths.APP_VISITREPORTKAM_AUDIT_URL,
                            "", gheader, gdata, "data");
                    // On success the user sees the upload message, and then the screen moves on to
                    // the photo uploader, which stops this activity.
                    if (response == 1) {
                        sendhandlerMessage(eDialogBoxMessage, "Data Uploaded on Server");
                        pdialog.dismiss();
                        showImageUploader(visitcode);
                    } else {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                        gIsAdding = false;
                        pdialog.dismiss();
                    }

                } catch (Exception e) {
                    // Any exception in the thread, including a failed preference read or a failure
                    // in the post, resets the guard and reports the same failure message as a bad
                    // response.
                    gIsAdding = false;
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                    pdialog.dismiss();
                }
            }
        });
        t.start();

    }

    /**
     * Hands the visit code to the next screen through shared preferences under "kamauditcode" and
     * does not pass it as an Intent extra.
     */
    protected void showImageUploader(String visitcode) {
        SharedPreferences.Editor edit = getSharedPreferences("com.lordalix.hlife.app",
                Context.MODE_PRIVATE).edit();
        edit.putString("kamauditcode", visitcode);
        // commit writes synchronously, so the code is stored before svVMPictureAudit starts and
        // reads it.
        edit.commit();
        Intent i = new Intent(this, svVMPictureAudit.class);
        startActivity(i);
        // Finishing removes the audit form from the back stack, so Back from the photo screen does
        // not return to a form that was already sent.
        finish();
    }


    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
    }


    // Handle messages
    private void createMessageHandler() {
        // Created on the UI thread in onCreate, so messages posted from the upload thread and the
        // text watcher are handled on the UI thread and can touch views.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle data;
                data = message.getData();
                int msgtype = message.arg1;
                switch (msgtype) {
                    case 2:
                        //Total
                        int firstVal = svUtils.toINT(((EditText) findViewById(100 + 6)).getText().toString());
                        int secondVal = svUtils.toINT(((EditText) findViewById(100 + 7)).getText().toString());
                        int thirdVal = svUtils.toINT(((EditText) findViewById(100 + 9)).getText().toString());
                        int fourthVal = svUtils.toINT(((EditText) findViewById(100 + 11)).getText().toString());
                        int fifthVal = svUtils.toINT(((EditText) findViewById(100 + 12)).getText().toString());
                        int sixthVal = svUtils.toINT(((EditText) findViewById(100 + 14)).getText().toString());

                        // first field weighted by 3.4, the others added as they are
                        double total = firstVal * 3.4 + secondVal + thirdVal + fourthVal + fifthVal + sixthVal;
                        ((EditText) findViewById(100 + 18)).setText(Double.toString(total));
                        break;

                    // Type 1 forwards the bundled "message" string to the status display.
                    case 1:                                  // Status
                        sendStatusMessage(data.getString("message"));
                        break;

                    // The upload thread uses this type for every user-facing result, so its
                    // dialogs are shown from the UI thread.
                    case eDialogBoxMessage:
                        svUtils.dialogBoxNormal(gUpdateActivity, data.getString("message"));
                        break;
                }
            }
        };
    }


    /**
     * Click handler for the layout's buttons, dispatched by view id.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();

        int id = v.getId();

        // Ignores a tap that comes within 2000 ms of the last accepted tap. A second tap at 1500
        // ms is dropped and does not reset the timer, so a tap at 2100 ms is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        // Set only when a tap is accepted, so the two-second window always counts from the last
        // tap that went through.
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
        // Release reference to Messenger so Activity can be reclaimed.
        mMessenger = null;
    }
}

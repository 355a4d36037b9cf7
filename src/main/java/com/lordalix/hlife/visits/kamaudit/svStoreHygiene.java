/*
 * Collects the store hygiene step of an audit through eleven dropdown rows, the longest form in
 * this group. onCreate adds the rows and calls autofill, which reloads earlier answers from the
 * app's shared preferences file. On Next, startDataupdate runs autoCheck; if the form passes, it
 * stores every selection and opens svInStoreBranding, otherwise it shows the returned text in a
 * dialog through the message handler. Back leaves the audit flow for svDealerVM. Answers pass
 * between screens through the shared preferences file, since the intents carry no extras.
 */
package com.lordalix.hlife.visits.kamaudit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svDealerOrders.svDealerVM;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svStoreHygiene extends svTemplatizedInputThemed {

    private static final int FILE_SELECT_CODE = 0;

   final int eSENDOTP = 3000;

    boolean gIsAdding;

    /**
     * Keeps a reference to this activity for the anonymous Handler, where this means the Handler,
     * so the dialog gets an activity context.
     */
    svStoreHygiene gUpdateActivity;
    String mOfficererNo = null;

    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created first because the Messenger on the next line is built from it;
        // without it the Messenger would receive null.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding=false;
        gUpdateActivity=this;
        final SharedPreferences prefs = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

        String usertype, usercode;
        if(prefs != null)
        {
            usertype=prefs.getString("type","error");
            usercode=prefs.getString("code","error");
        }
        TextView re = (TextView) findViewById(R.id.txtHeader);
        re.setVisibility(View.VISIBLE);
        re.setText("Store Hygienge");

        ((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
        ((Button)findViewById(R.id.btn_stock_update)).setText("Next");
        // Row order fixes the pairing used later: the spinners are read as ids 101 upward in steps
        // of two, so Wallpaper is 101, TV Unit (Sprint Connect), the seventh row, is 101 + 2×6 =
        // 113, and Bike Tags is 121.
        this.addInputRow("ComboR", "Wallpaper", R.array.selectupto1,"Wallpaper");
        this.addInputRow("ComboR", "Cleanliness", R.array.selectupto2,"Cleanliness");
        this.addInputRow("ComboR", "Counter", R.array.selectupto1,"Counter");
        this.addInputRow("ComboR", "Lights", R.array.selectupto2,"Lights");
        this.addInputRow("ComboR", "Hero Sprint Logo", R.array.selectupto1,"Hero Sprint Logo");
        this.addInputRow("ComboR", "Pit Stop Unit", R.array.selectupto1,"Pit Stop Unit");
        this.addInputRow("ComboR", "TV Unit (Sprint Connect)", R.array.selectupto4,"TV Unit (Sprint Connect)");
        this.addInputRow("ComboR", "Glow Sign Board", R.array.selectupto2,"Glow Sign Board");
        this.addInputRow("ComboR", "Frames with Lights", R.array.selectupto2,"Frames with Lights");
        // The label and the last argument differ here by a closing parenthesis; the rest of this
        // class addresses the row only by id 119.
        this.addInputRow("ComboR", "Log Book (Internal & External)", R.array.selectupto3,"Log Book (Internal & External");
        this.addInputRow("ComboR", "Bike Tags", R.array.selectupto2,"Bike Tags");



        // Must follow the addInputRow calls, since it locates each spinner by its numeric id.
        this.autofill();

    }

    /**
     * Handles Next. autoCheck returns an empty string on success and otherwise the text to show.
     * That text is posted to the handler's eDialogBoxMessage case and the method returns, leaving
     * preferences unchanged and staying on this screen.
     */
    private void startDataupdate() {
        final SharedPreferences prefs = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefsChange = prefs.edit();
        String s = autoCheck();
        if(s.length()>0) {
            sendhandlerMessage(eDialogBoxMessage,s);
            return;
        }

        // Eleven puts, one per spinner, each storing the selected item's text under the key that
        // autofill reads for the same id.
        prefsChange.putString("vwallpaper", ((Spinner)findViewById(101)).getSelectedItem().toString());
        prefsChange.putString("vcleanliness", ((Spinner)findViewById(103)).getSelectedItem().toString());
        prefsChange.putString("vcounter", ((Spinner)findViewById(105)).getSelectedItem().toString());
        prefsChange.putString("vlights", ((Spinner)findViewById(107)).getSelectedItem().toString());
        prefsChange.putString("vherosprintlogo", ((Spinner)findViewById(109)).getSelectedItem().toString());
        prefsChange.putString("vpitstopunit", ((Spinner)findViewById(111)).getSelectedItem().toString());
        prefsChange.putString("vtvnit", ((Spinner)findViewById(113)).getSelectedItem().toString());
        prefsChange.putString("vgsb", ((Spinner)findViewById(115)).getSelectedItem().toString());
        prefsChange.putString("vframeswithlight", ((Spinner)findViewById(117)).getSelectedItem().toString());
        prefsChange.putString("vlogbooks", ((Spinner)findViewById(119)).getSelectedItem().toString());
        prefsChange.putString("vbiketags", ((Spinner)findViewById(121)).getSelectedItem().toString());

        // commit writes synchronously, so all eleven values are saved before showNext finishes
        // this activity; an edit that is never committed would be lost.
        prefsChange.commit();

        showNext();
    }

    /**
     * Restores all eleven spinners from the same key and id pairs that startDataupdate writes; a
     * key spelled differently in one of the two methods would leave that row blank on return.
     */
    private void autofill()
    {

        final SharedPreferences prefs = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

        this.updateInputRow("ComboR",101, "vwallpaper",prefs);
        this.updateInputRow("ComboR",103,"vcleanliness" ,prefs);
        this.updateInputRow("ComboR",105,"vcounter",prefs);
        this.updateInputRow("ComboR",107,"vlights",prefs);
        this.updateInputRow("ComboR",109,"vherosprintlogo",prefs);
        this.updateInputRow("ComboR",111,"vpitstopunit",prefs);
        this.updateInputRow("ComboR",113,"vtvnit",prefs);
        this.updateInputRow("ComboR",115,"vgsb",prefs);
        this.updateInputRow("ComboR",117,"vframeswithlight",prefs);
        this.updateInputRow("ComboR",119,"vlogbooks",prefs);
        this.updateInputRow("ComboR",121,"vbiketags",prefs);

    }


    /**
     * Opens the branding step and finishes, so this screen is no longer on the back stack;
     * svInStoreBranding's Back button starts it again explicitly.
     */
    protected void showNext() {
        Intent intent = new Intent(this, svInStoreBranding.class);
        this.startActivity(intent);
        this.finish();

    }
    /**
     * Back leaves the audit for svDealerVM, from another package, and finishes this screen rather
     * than relying on the system back stack.
     */
    protected void showBack() {
        Intent f = new Intent(this, svDealerVM.class);
        this.startActivity(f);
        finish();
    }

    /**
     * Adds nothing to the bundle; answers persist only through preferences, and only after Next
     * passes autoCheck.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * arg1 selects the action: 1 sends the bundle's "message" text to sendStatusMessage, and
     * eDialogBoxMessage opens a dialog with it. Any other value is silently ignored.
     */
    private void createMessageHandler() {

        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                Bundle bundle = msg.getData();
                String message = "";
                switch (msg.arg1) {
                    case 1:
                        message = bundle.getString("message");
                        sendStatusMessage(message);
                        break;

                    case eDialogBoxMessage:

                        message = bundle.getString("message");
                        svUtils.dialogBoxNormal(gUpdateActivity, message);

                        break;

                }
            }
        };
    }



    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        // Ignore repeated taps within two seconds
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        // For example, after an accepted tap at 30,000 ms, a tap at 31,999 ms is dropped (gap
        // 1,999) and one at 32,000 ms is accepted (gap 2,000). Because only accepted taps reset
        // the stamp, rapid tapping cannot push the window out indefinitely.
        mLastClickTime = SystemClock.elapsedRealtime();

        // Only btn_back and btn_stock_update are acted on; any other id falls to the default
        // branch.
        switch (id) {

            case R.id.btn_back:
                this.showBack();
                break;

            case R.id.btn_stock_update:
                this.startDataupdate();
                break;

            default:
                break;

        }
    }


    @Override
    protected void onDestroy() {
        // Clears the Messenger created in onCreate once the superclass has finished tearing down.
        super.onDestroy();
        mMessenger=null;

    }


}

/*
 * Presents the Plan-A-Gram placement step as five dropdown rows. onCreate adds the rows, then
 * autofill refills them from the app's shared preferences file. On Next, startDataupdate checks
 * the form, stores each selection under its own key and opens svCorporateAlliance; Back opens
 * svInStoreBranding. The screens of this flow hand answers to one another through that shared
 * preferences file, and a failed check is reported through the message handler as a dialog.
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
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svPlanPlacement extends svTemplatizedInputThemed {

    private static final int FILE_SELECT_CODE = 0;

   final int eSENDOTP = 3000;

    boolean gIsAdding;

    /**
     * Lets the anonymous Handler reach this activity as the dialog context, since this inside the
     * handler is the Handler.
     */
    svPlanPlacement gUpdateActivity;
    String mOfficererNo = null;

    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // gMessageHandler must be assigned before the Messenger is constructed from it; reversing
        // the order would pass a null handler.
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
        re.setText("Plan-A-Gram Placement");

        ((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
        ((Button)findViewById(R.id.btn_stock_update)).setText("Next");
        // The five spinners are later addressed as ids 101 to 109 in steps of two, following this
        // row order, so Plan A Gram Layout pairs with 101 + 2×4 = 109.
        this.addInputRow("ComboR", "Bike Placements", R.array.selectupto5,"Bike Placements");
        this.addInputRow("ComboR", "NPD Placements", R.array.selectupto5,"NPD Placements");
        this.addInputRow("ComboR", "Do’s & Don’ts Followed ", R.array.selectupto5,"Do’s & Don’ts Followed");
        this.addInputRow("ComboR", "Hero Bikes Kept Inside Frame", R.array.selectupto3,"Hero Bikes Kept Inside Frame");
        this.addInputRow("ComboR", "Plan A Gram Layout (Laminated)", R.array.selectupto2,"Plan A Gram Layout (Laminated)");


        // Placed after the rows are added, because it reaches them through their numeric ids.
        this.autofill();

    }

    /**
     * Handles Next. A non-empty string from autoCheck is the validation text; it is posted to the
     * handler for a dialog, and the method returns with nothing stored and no navigation.
     */
    private void startDataupdate() {
        final SharedPreferences prefs = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefsChange = prefs.edit();
        String s = autoCheck();
        if(s.length()>0) {
            sendhandlerMessage(eDialogBoxMessage,s);
            return;
        }

        // Each spinner's selected text is saved under the key that autofill reads for the same id,
        // so the two id lists must stay paired.
        prefsChange.putString("vplacementbike", ((Spinner)findViewById(101)).getSelectedItem().toString());
        prefsChange.putString("vplacementnpd", ((Spinner)findViewById(103)).getSelectedItem().toString());
        prefsChange.putString("vplacementdodont", ((Spinner)findViewById(105)).getSelectedItem().toString());
        prefsChange.putString("vplacementinsideframe", ((Spinner)findViewById(107)).getSelectedItem().toString());
        prefsChange.putString("vplacementlaminated", ((Spinner)findViewById(109)).getSelectedItem().toString());

        // commit is synchronous, so the five answers are written before showNext finishes this
        // activity.
        prefsChange.commit();

        showNext();
    }

    /**
     * Fills ids 101 to 109 from their saved keys, mirroring the writes in startDataupdate.
     */
    private void autofill()
    {

        final SharedPreferences prefs = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

        this.updateInputRow("ComboR",101, "vplacementbike",prefs);
        this.updateInputRow("ComboR",103,"vplacementnpd" ,prefs);
        this.updateInputRow("ComboR",105,"vplacementdodont",prefs);
        this.updateInputRow("ComboR",107,"vplacementinsideframe",prefs);
        this.updateInputRow("ComboR",109,"vplacementlaminated",prefs);

    }


    /**
     * Finishing after the start removes this screen from the back stack, so the next screen's Back
     * button has to reopen it explicitly.
     */
    protected void showNext() {
        Intent intent = new Intent(this, svCorporateAlliance.class);
        this.startActivity(intent);
        this.finish();

    }
    /**
     * Back starts svInStoreBranding directly and finishes, matching how that screen's Next opened
     * this one.
     */
    protected void showBack() {
        Intent f = new Intent(this, svInStoreBranding.class);
        this.startActivity(f);
        finish();
    }

    /**
     * Adds nothing to the bundle; answers persist only after Next stores them in preferences.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * Dispatches on arg1: 1 shows the bundle's "message" text on the status line,
     * eDialogBoxMessage shows it in a dialog, and any other value is dropped.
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
        // Suppose an accepted tap at 19,000 ms and another tap at 20,000 ms: the gap is 1,000 <
        // 2000, so it is ignored. The stamp is set only on taps that pass, as here.
        mLastClickTime = SystemClock.elapsedRealtime();

        // Only the back and update buttons are handled; any other id is ignored.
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
        // After the superclass teardown, clears the Messenger built over gMessageHandler in
        // onCreate.
        super.onDestroy();
        mMessenger=null;

    }


}

/*
 * Shows a checklist titled Corporate Alliance made of yes/no dropdowns and EditNH text rows.
 * onCreate adds the rows in display order and calls autofill, which refills three spinners from
 * the app's shared preferences file. On Next, startDataupdate validates the whole form through
 * autoCheck, stores those three spinner answers and opens svCriticalAspects. Back opens
 * svPlanPlacement. Validation messages are posted to the class's own Handler and shown as a
 * dialog.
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

public class svKAMChecklist extends svTemplatizedInputThemed {

    private static final int FILE_SELECT_CODE = 0;

   final int eSENDOTP = 3000;

    boolean gIsAdding;

    /**
     * Gives the anonymous Handler a reference to this activity, because inside the handler this
     * refers to the Handler rather than the activity.
     */
    svKAMChecklist gUpdateActivity;
    String mOfficererNo = null;

    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the Messenger is built from gMessageHandler, so createMessageHandler must
        // run first or the Messenger gets a null handler.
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
        re.setText("Corporate Alliance");

        ((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
        ((Button)findViewById(R.id.btn_stock_update)).setText("Next");
        // Each row is added in display order. Spinner ids 101, 103 and 111 are the ones read back
        // in startDataupdate and autofill.
        this.addInputRow("ComboR", "PAG (Implemented)", R.array.yesno,"PAG (Implemented)");
        this.addInputRow("ComboR", "D&D Done", R.array.yesno,"D&D Done)");

        // These three EditNH rows sit between the yes/no spinners. Neither startDataupdate nor
        // autofill reads them, so this screen does not save or restore what is typed into them.
        this.addInputRow("EditNH", "Display Count - Hero");
        this.addInputRow("EditNH", "Display Count - Non Hero Bikes");
        this.addInputRow("EditNH", "Kross bikes On Floor");
        this.addInputRow("ComboR", "Primary Target Received", R.array.yesno,"Primary Target Received\")");
        this.addInputRow("ComboR", "hhh", R.array.yesno,"jjjj)");

        this.addInputRow("ComboR", "hhh", R.array.yesno,"jjjj)");
        this.addInputRow("ComboR", "hhh", R.array.yesno,"jjjj)");
        this.addInputRow("ComboR", "hhh", R.array.yesno,"jjjj)");
        this.addInputRow("ComboR", "hhh", R.array.yesno,"jjjj)");
        this.addInputRow("ComboR", "hhh", R.array.yesno,"jjjj)");
        this.addInputRow("ComboR", "hhh", R.array.yesno,"jjjj)");
        this.addInputRow("ComboR", "hhh", R.array.yesno,"jjjj)");
        this.addInputRow("ComboR", "hhh", R.array.yesno,"jjjj)");
        this.addInputRow("ComboR", "hhh", R.array.yesno,"jjjj)");
        this.addInputRow("ComboR", "hhh", R.array.yesno,"jjjj)");
        // Called after every row is in place, since it finds the spinners by the numeric ids the
        // rows carry.
        this.autofill();

    }

    /**
     * Handles Next. An empty string from autoCheck means the form passed; any other text is sent
     * to the handler's eDialogBoxMessage case and the method stops before writing or navigating.
     */
    private void startDataupdate() {
        final SharedPreferences prefs = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefsChange = prefs.edit();
        String s = autoCheck();
        if(s.length()>0) {
            sendhandlerMessage(eDialogBoxMessage,s);
            return;
        }

        // Only the spinners at ids 101, 103 and 111 are saved, each as its selected item's text,
        // although the screen holds many more rows.
        prefsChange.putString("valliancebeverages", ((Spinner)findViewById(101)).getSelectedItem().toString());
        prefsChange.putString("vallianceemi", ((Spinner)findViewById(103)).getSelectedItem().toString());
        prefsChange.putString("valliancepaytm", ((Spinner)findViewById(111)).getSelectedItem().toString());

        // commit blocks until the preferences are written, so the saved answers are in place
        // before showNext finishes this activity.
        prefsChange.commit();

        showNext();
    }

    /**
     * Restores the same three keys into the same three ids that startDataupdate writes, so
     * changing a key or id in one method means changing it in both.
     */
    private void autofill()
    {

        final SharedPreferences prefs = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

        this.updateInputRow("ComboR",101, "valliancebeverages",prefs);
        this.updateInputRow("ComboR",103,"vallianceemi" ,prefs);
        this.updateInputRow("ComboR",111,"valliancepaytm",prefs);

    }


    /**
     * Starting svCriticalAspects and then finishing leaves this screen off the back stack.
     */
    protected void showNext() {
        Intent intent = new Intent(this, svCriticalAspects.class);
        this.startActivity(intent);
        this.finish();

    }
    /**
     * Back explicitly starts svPlanPlacement and finishes this screen, so the system back stack is
     * not relied on to return to the earlier step.
     */
    protected void showBack() {
        Intent f = new Intent(this, svPlanPlacement.class);
        this.startActivity(f);
        finish();
    }

    /**
     * Adds nothing to the bundle; only the three saved spinner answers persist, through
     * preferences, and only after Next passes validation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * An arg1 of 1 routes the bundle's "message" text to sendStatusMessage, and eDialogBoxMessage
     * routes it to a dialog. Any other arg1 falls through and does nothing.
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
        // With an accepted tap at 5,000 ms, a tap at 6,999 ms (gap 1,999) is ignored, while one at
        // 7,000 ms (gap 2,000) passes, because the test is a strict less-than.
        mLastClickTime = SystemClock.elapsedRealtime();

        // Only the back and update buttons are handled; any other view id reaches the default
        // branch and is ignored.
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
        // Releases the Messenger created in onCreate after the superclass has finished its
        // teardown.
        super.onDestroy();
        mMessenger=null;

    }


}

/*
 * Runs the in-store branding step of an audit as six dropdown rows. onCreate builds the rows and
 * then autofill restores earlier answers from the app's shared preferences file. onStockMainClick
 * sends Next to startDataupdate, which validates the rows, saves each choice under its own key and
 * opens svPlanPlacement. Back reopens svStoreHygiene. Answers travel between screens through that
 * shared preferences file, since no intent extras are set, and validation text comes back through
 * the message handler as a dialog.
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

public class svInStoreBranding extends svTemplatizedInputThemed {

    private static final int FILE_SELECT_CODE = 0;

   final int eSENDOTP = 3000;

    boolean gIsAdding;

    /**
     * Holds this activity so the anonymous Handler, where this refers to the handler itself, can
     * pass the activity to svUtils as the dialog's context.
     */
    svInStoreBranding gUpdateActivity;
    String mOfficererNo = null;

    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler has to exist before the next line wraps it, because Messenger's constructor
        // uses the handler it is given; reversing these two calls would hand it a null.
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
        re.setText("In Store Branding");

        ((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
        ((Button)findViewById(R.id.btn_stock_update)).setText("Next");
        // The six spinners are read back as ids 101 to 111 in steps of two, in this row order, so
        // Dangler pairs with 101 and Product Catalogue with 101 + 2×5 = 111; keep the id lists in
        // startDataupdate and autofill in step with any reordering here.
        this.addInputRow("ComboR", "Dangler", R.array.selectupto2,"Dangler");
        this.addInputRow("ComboR", "Glass Facade", R.array.selectupto1,"Glass Facade");
        this.addInputRow("ComboR", "Sprint Connect (Newspaper) ", R.array.selectupto2,"Sprint Connect (Newspaper) ");
        this.addInputRow("ComboR", "NPD Talkers", R.array.selectupto2,"NPD Talkers");
        this.addInputRow("ComboR", "Customer First", R.array.selectupto1,"Customer First");
        this.addInputRow("ComboR", "Product Catalogue", R.array.selectupto2,"Product Catalogue");
        // Runs last because it reaches the rows through their numeric ids, which only resolve once
        // the rows have been added.
        this.autofill();

    }

    /**
     * Handles Next. autoCheck returns an empty string when the form passes and otherwise the text
     * to show. A non-empty result goes to the handler's eDialogBoxMessage case and the method
     * returns before anything is saved or the screen changes.
     */
    private void startDataupdate() {
        final SharedPreferences prefs = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefsChange = prefs.edit();
        String s = autoCheck();
        if(s.length()>0) {
            sendhandlerMessage(eDialogBoxMessage,s);
            return;
        }

        // The selected item's text is stored rather than its position, under the same six keys
        // that autofill reads back.
        prefsChange.putString("vdangler", ((Spinner)findViewById(101)).getSelectedItem().toString());
        prefsChange.putString("vglassfacade", ((Spinner)findViewById(103)).getSelectedItem().toString());
        prefsChange.putString("vnewspapers", ((Spinner)findViewById(105)).getSelectedItem().toString());
        prefsChange.putString("vnpd", ((Spinner)findViewById(107)).getSelectedItem().toString());
        prefsChange.putString("vcustomerfirst", ((Spinner)findViewById(109)).getSelectedItem().toString());
        prefsChange.putString("vproductcatalogue", ((Spinner)findViewById(111)).getSelectedItem().toString());

        // commit writes synchronously, so the values are on disk before showNext finishes this
        // activity and the next screen opens.
        prefsChange.commit();

        showNext();
    }

    /**
     * Puts each saved answer back into its spinner, using the same id-to-key pairs that
     * startDataupdate writes.
     */
    private void autofill()
    {

        final SharedPreferences prefs = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

        this.updateInputRow("ComboR",101, "vdangler",prefs);
        this.updateInputRow("ComboR",103,"vglassfacade" ,prefs);
        this.updateInputRow("ComboR",105,"vnewspapers",prefs);
        this.updateInputRow("ComboR",107,"vnpd",prefs);
        this.updateInputRow("ComboR",109,"vcustomerfirst",prefs);
        this.updateInputRow("ComboR",111,"vproductcatalogue",prefs);

    }


    /**
     * Finishing after startActivity removes this screen from the back stack, so returning to it
     * depends on svPlanPlacement's own Back button.
     */
    protected void showNext() {
        Intent intent = new Intent(this, svPlanPlacement.class);
        this.startActivity(intent);
        this.finish();

    }
    protected void showBack() {
        Intent f = new Intent(this, svStoreHygiene.class);
        this.startActivity(f);
        finish();
    }

    /**
     * Puts nothing into the bundle; answers persist only through the preferences written by
     * startDataupdate.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * Messages with arg1 equal to 1 go to the status line, and eDialogBoxMessage ones open a
     * dialog. Both read their text from the bundle key "message", and any other arg1 is ignored.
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
        // An accepted tap at 10,000 ms followed by one at 11,500 ms gives 1,500 < 2000, so the
        // second tap returns early without updating mLastClickTime, and the two-second window
        // keeps counting from the last accepted tap.
        mLastClickTime = SystemClock.elapsedRealtime();

        // Only btn_back and btn_stock_update do anything; a click from any other view is consumed
        // by the debounce and then ignored.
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
        // Drops the Messenger built around gMessageHandler in onCreate once the superclass
        // teardown has run.
        super.onDestroy();
        mMessenger=null;

    }


}

/*
 * Shows a policy and manual menu on the option-template layout, with only the first section header
 * and divider left visible. Four buttons are each wired in onStockMainClick to open a fixed
 * document link through a view intent. Slots 5 to 13 get labels and icons but are passed false,
 * and their ids have no case in the click switch. getServerData looks up rows for the stored
 * employee code on a worker thread behind a progress dialog. It reports the result on the UI
 * thread and opens the third returned value as a link.
 */
package com.lordalix.hlife.hr.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalix.hlife.R;
import com.lordalix.hlife.menus.svOptionTemplateImageMain;
import com.lordalix.hlife.servers.svGoogleTokenServer;

import java.util.ArrayList;
import java.util.List;

public class svPoliciesMenu extends svOptionTemplateImageMain {
    /**
     * Holds this activity so the anonymous runnables in getServerData can use it as a Context. It
     * is set in onCreate, which must run before getServerData.
     */
    svPoliciesMenu gActivity;
    public svPoliciesMenu() {}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gActivity = this;
        findViewById(R.id.viewline2).setVisibility(View.GONE);
        findViewById(R.id.viewline3).setVisibility(View.GONE);
        findViewById(R.id.viewline4).setVisibility(View.GONE);
        findViewById(R.id.viewline5).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.txtheader1)).setText("Policy/Manual");
        ((TextView) findViewById(R.id.txtheader2)).setText("");

        setButtonText(2,"Domestic\nTour",true,R.drawable.batch_local);
        setButtonText(3,"Induction\nManual",true,R.drawable.batch_view_documents);
        // Slot 1 is set after slots 2 and 3. Each call names its slot, so slot 1 still matches
        // btn_option_template_1 in the click switch.
        setButtonText(1,"Mobile\nReimburement",true,R.drawable.batch_mobile);
        setButtonText(4,"Leave",true,R.drawable.batch_leave);
        setButtonText(5,"ID Card Photo",false,R.drawable.idcardcolor);
        setButtonText(6,"PAN Card",false,R.drawable.pancard);
        setButtonText(7,"Others",false,R.drawable.resign);
        setButtonText(8,"Aadhar",false,R.drawable.aadhar);
        setButtonText(9,"Current\n Address",false,R.drawable.acceptcolor);
        setButtonText(10,"Permanent\n Address",false,R.drawable.surveycolor);
        setButtonText(11,"UAN",false,R.drawable.hiringcolor);
        setButtonText(12,"Bank\n Details",false,R.drawable.scannedcheque);
        setButtonText(13,"ESIC",false,R.drawable.esiccolor);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        int id = view.getId();

        SharedPreferences prefs = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String empcode;
        String emptype;
        if (prefs != null) {
            empcode = prefs.getString("code", "error");
            emptype = prefs.getString("type", "error");
        }

        switch (id) {
            case R.id.btn_option_template_1:
                // Each case hands a fixed shareable document link to ACTION_VIEW, and the system
                // picks the app that displays it. Button ids without a case fall through the
                // switch and do nothing.
                Intent IntentMobile = new Intent(Intent.ACTION_VIEW, Uri.parse("https://drive.google.com/file/d/1bCDa_F-rFI6MXo08YIuBvUhBnIz__MCk/view?usp=sharing"));
                startActivity(IntentMobile);
                break;
            case R.id.btn_option_template_2:
                Intent IntentTour = new Intent(Intent.ACTION_VIEW, Uri.parse("https://drive.google.com/file/d/1AbmiqktDXYhGu0HzNS1fGiXiCGhuhI51/view?usp=sharing"));
                startActivity(IntentTour);
                break;

            case R.id.btn_option_template_3:
                Intent IntentInduction = new Intent(Intent.ACTION_VIEW, Uri.parse("https://drive.google.com/file/d/1eARZaLXdwrDFSAhn5nmomKD-8-sZUrkg/view?usp=sharing"));
                startActivity(IntentInduction);
                break;
            case R.id.btn_option_template_4:
                Intent IntentLeave = new Intent(Intent.ACTION_VIEW, Uri.parse("https://drive.google.com/file/d/17gxdjn-Va0BpWLy42X3xgrpew6Vqjibu/view?usp=sharing"));
                startActivity(IntentLeave);
                break;

        }
    }


    /**
     * Fetches rows for the stored employee code on a background thread and reports the status on
     * the UI thread. If any values come back, the third one is opened as a link.
     */
    private void getServerData(String id, final int i){

        /**
         * Open Dialog Box for displaying message.
         */
        final ProgressDialog progressDialog = new ProgressDialog(gActivity);
        // The indeterminate spinner stays up until the worker thread dismisses it. That happens on
        // the UI thread for a non-success status, after the link step, or in the catch block.
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Connecting to Server..");
        progressDialog.show();

        Thread thread=new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    // The lists start empty and are filled in place by getDatafromServer.
                    List<String> values = new ArrayList<String>();
                    List<String> headers = new ArrayList<String>();
                    String cacheFile = "";
                    values.clear();
                    headers.clear();
                    SharedPreferences prefs = svPoliciesMenu.this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    String emp = null;
                    if (prefs != null) {
                        // The lookup key falls back to "error" when no code is stored.
                        emp = prefs.getString("code", "error");
                    }
                    int lStatus=0;
                    // mMessenger is passed through to the server helper along with this activity.
                    svGoogleTokenServer sv = new svGoogleTokenServer(gActivity,mMessenger);
                    // Queries with "uin=" plus the stored code, for example "uin=E12", with an
                    // empty cache file name and false as the last flag. It returns a status code
                    // and fills headers and values.
                    lStatus = sv.getDatafromServer("https://spreadsheets.google.com/feeds/list//1/private/full", "uin=" + emp, headers, values, cacheFile, false);

                    // lStatus is assigned twice, so it is not effectively final. The runnable
                    // therefore captures this final copy instead.
                    final int lStatus_copy = lStatus;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A status of 1 shows no toast and leaves the dialog open here. A
                            // status of 2 means no rows, 0 means no connection, and any other
                            // value gets the generic failure message.
                            if (lStatus_copy != 1) {
                                if (lStatus_copy==2){
                                    Toast.makeText(gActivity, "No Data Found.", Toast.LENGTH_SHORT).show();
                                }else if (lStatus_copy==0){
                                    Toast.makeText(gActivity, "Could Not Connect.", Toast.LENGTH_SHORT).show();
                                }else  Toast.makeText(gActivity, "Unable to Fetch Data", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }

                        }
                    });

                    // Index 2 of values is used as the document URL.
                    if (values.size()>0) {
                        String url = values.get(2);
                        Intent IntentDocument = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(IntentDocument);
                    }
                    // The dialog is dismissed here whatever the status was.
                    progressDialog.dismiss();

                }catch (Exception e){
                    // Any exception in the lookup or link step only closes the dialog, and no
                    // message is shown.
                    progressDialog.dismiss();
                }
            }
        });
        // The lookup runs off the UI thread, and this method returns right after starting it.
        thread.start();
    }
}

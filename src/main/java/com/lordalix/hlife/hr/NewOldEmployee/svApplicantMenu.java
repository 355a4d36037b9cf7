/*
 * Shows the applicant's image menu, with the template headers relabelled Upload and Download, and
 * turns each button click into the launch of another screen. onCreate must run first: it stores
 * the activity in gActivity and sets a label, a flag and an icon on each of nine template slots.
 * onStockMainClick reads the stored user code from shared preferences and picks the target screen
 * by button id, passing extras that tell that screen what to load and show. getServerData looks up
 * one row for the same code on a worker thread, reports the status on the UI thread and opens the
 * third returned value as a link.
 */
package com.lordalix.hlife.hr.NewOldEmployee;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalix.hlife.R;
import com.lordalix.hlife.hr.documents.svAaDharCardsxan;
import com.lordalix.hlife.hr.documents.svIDCard;
import com.lordalix.hlife.hr.documents.svOtherDocuments;
import com.lordalix.hlife.hr.documents.svPanCard;
import com.lordalix.hlife.hr.svESICDataEntry;
import com.lordalix.hlife.main.svLoginScreen;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.menus.svOptionTemplateImageMain;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.utils.svScriptManager;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout ids, setButtonText and the mMessenger handed to the server class are inherited from
 * svOptionTemplateImageMain.
 */
public class svApplicantMenu extends svOptionTemplateImageMain {

    /**
     * Set to this in onCreate and null before it; the anonymous Runnables in getServerData use it
     * because a plain this inside them would mean the Runnable, not the activity.
     */
    svApplicantMenu gActivity = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gActivity = this;

        findViewById(R.id.viewline4).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.txtheader1)).setText("Upload");
        ((TextView)findViewById(R.id.txtheader2)).setText("Download");

        // Slots 1 to 8 get true and slot 9 gets false; slots 7 and 9 share the label Offer, but
        // only btn_option_template_7 has a case in onStockMainClick.
        setButtonText(1, "ID Card Photo", true, R.drawable.idcardcolor);
        setButtonText(2, "PAN Card", true, R.drawable.pancard);
        setButtonText(3, "Others", true, R.drawable.resign);
        setButtonText(4, "Aadhar", true, R.drawable.aadhar);
        setButtonText(5, "My ESIC", true, R.drawable.esiccolor);
        setButtonText(6, "My Docs", true, R.drawable.documents);
        setButtonText(7, "Offer", true, R.drawable.salesmarket);
        setButtonText(8, "Logout", true, R.drawable.exit);
        setButtonText(9, "Offer", false, R.drawable.analysis);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }


    /**
     * Dispatches on the clicked view's id, and each case builds an explicit Intent for one screen;
     * an id with no case passes through the switch and starts nothing.
     */
    public void onStockMainClick(View paramView) {
        super.onAttachedToWindow();

        int id = paramView.getId();
        String code = null;
        // The code is read again on every click. When the key is missing, getString returns
        // "error", so My Docs queries uin=error; if mypref were null, code would stay null and the
        // query would read uin=null.
        SharedPreferences mypref = svApplicantMenu.this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        if (mypref != null) {
            code = mypref.getString("code", "error");
            mypref.getString("type", "error");
        }

        switch(id) {
            case R.id.btn_option_template_1:
                Intent intent = new Intent(svApplicantMenu.this, svIDCard.class);
                intent.putExtra("Title", "ID Photo");
                intent.putExtra("Selector", "Emp ID ");
                intent.putExtra("ButtonName", "Select ID Photo");
                // Every extra in this case is a String, ColumnNumber included, so the receiving
                // screen finds them as strings, not as ints.
                intent.putExtra("ColumnNumber", "0");
                svApplicantMenu.this.startActivity(intent);
                break;

            case R.id.btn_option_template_2:
                Intent intentpan = new Intent(svApplicantMenu.this, svPanCard.class);
                svApplicantMenu.this.startActivity(intentpan);
                break;

            case R.id.btn_option_template_3:
                Intent intentOther = new Intent(svApplicantMenu.this, svOtherDocuments.class);
                svApplicantMenu.this.startActivity(intentOther);
                break;

            case R.id.btn_option_template_4:
                Intent intentAadhar = new Intent(svApplicantMenu.this, svAaDharCardsxan.class);
                svApplicantMenu.this.startActivity(intentAadhar);
                break;

            case R.id.btn_option_template_5:

                Intent intentesic = new Intent(svApplicantMenu.this, svESICDataEntry.class);
                intentesic.putExtra("type", "ISA");
                svApplicantMenu.this.startActivity(intentesic);
                break;

            case R.id.btn_option_template_6:
                // Opens the shared report screen on the data sheet of the hrdocuments book,
                // limited to rows whose uin equals the stored code, with nine named columns and
                // the selector turned off.
                Intent intentmydocs = new Intent(svApplicantMenu.this, svReportCombo.class);

                intentmydocs.putExtra("Book", "hrdocuments");
                intentmydocs.putExtra("Sheet", "data");
                intentmydocs.putExtra("Query", "uin=" + code);
                intentmydocs.putExtra("Columnvalues", "UIN,Date Added,Remarks,Type,Image,AddedBy,Doc Id,Status,MDTime");
                intentmydocs.putExtra("Selector", "");
                intentmydocs.putExtra("NoSelector", true);
                intentmydocs.putExtra("Title", "My Docs");

                svApplicantMenu.this.startActivity(intentmydocs);

                break;

            case R.id.btn_option_template_7:
                //Offer letter
                intent = new Intent(svApplicantMenu.this, svScriptManager.class);
                // The case reuses the intent variable declared in case 1, because every case
                // shares the scope of the switch block. Book, Sheet, Query and Columnvalues are
                // blank, so the work is chosen by Operation OFFERLETTER together with SheetName
                // salary.
                intent.putExtra("SheetName", "salary");
                intent.putExtra("Book", "");
                intent.putExtra("Sheet", "");
                intent.putExtra("Query", "");
                intent.putExtra("Columnvalues", "");

                intent.putExtra("Selector", "Month ");
                intent.putExtra("Operation", "OFFERLETTER");
                intent.putExtra("ShowButton", false);
                intent.putExtra("HideProfile", true);
                intent.putExtra("ShowEmpList", false);
                intent.putExtra("ShowMyInEmpList", false);
                intent.putExtra("ShowEdit", true);
                intent.putExtra("Title", "Offer Letter");
                intent.putExtra("Fixed", false);
                svApplicantMenu.this.startActivity(intent);

                break;

            case R.id.btn_option_template_8:
                // The logout helper runs before the login screen starts; finish then removes this
                // menu from the back stack, so Back does not return to it.
                svUtils.logoutFromSystem(gActivity);
                Intent intentLogin = new Intent(svApplicantMenu.this, svLoginScreen.class);
                startActivity(intentLogin);
                svApplicantMenu.this.finish();
                break;
        }

    }


    /**
     * Must be called on the UI thread after onCreate, since the dialog is built with gActivity and
     * shown here; the network work runs on a new Thread so the UI thread is not blocked.
     */
    private void getServerData(String fURL, int fOperation) {
        ProgressDialog progressDialog = new ProgressDialog(gActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Connecting to Server..");
        progressDialog.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                    List<String> headers;
                    List<String> values;
                    headers = new ArrayList<String>();
                    values = new ArrayList<String>();
                    headers.clear(); values.clear();

                    String code = null;
                    // The worker reads the code itself; with a stored code such as 42 the query
                    // becomes uin=42.
                    SharedPreferences mypref = svApplicantMenu.this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    if (mypref != null)
                        code = mypref.getString("code", "error");

                    // Blocks only this worker thread; the call returns the status tested below and
                    // leaves its results in headers and values.
                    int lStatus = new svGoogleTokenServer(gActivity, mMessenger).getDatafromServer("https://spreadsheets.google.com/feeds/list//1/private/full", "uin="+code, headers, values, "", false);

                    // Toasts must be shown on the UI thread, so the status is posted there;
                    // lStatus can be used inside because it is never reassigned.
                    runOnUiThread(new Runnable() {
                        public void run() {

                            // 1 = success, 2 = no data, 0 = no connection
                            if (lStatus == 1) {

                            } else if(lStatus == 2) {
                                Toast.makeText(gActivity, "No Data Found.", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            } else if(lStatus == 0){
                                Toast.makeText(gActivity, "Could Not Connect.", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            } else {
                                Toast.makeText(gActivity, "Unable to Fetch Data", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        }
                    });

                    // The third entry of values is opened as a link in an external viewer.
                    if (values.size() > 0) {
                        // A non-empty list with fewer than three entries makes get(2) throw
                        // IndexOutOfBoundsException, which the catch below handles by only closing
                        // the dialog.
                        String menu = values.get(2);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(menu));
                        // runOnUiThread has only queued the Toast by now, so the viewer may open
                        // before or after the message appears.
                        startActivity(intent);
                    }


                    // On status 1 the UI block does not dismiss the dialog, so this call closes
                    // it; for the other statuses it may run before or after the UI-thread dismiss.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // Any failure in the lookup or the link launch ends here with the dialog
                    // closed and no message shown.
                    progressDialog.dismiss();
                }
            }
        }).start();
    }
}

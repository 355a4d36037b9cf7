/*
 * Presents thirteen option buttons for an employee's HR documents under "Download" and "Upload"
 * headers, and opens the matching screen when one is tapped. onCreate sets the header text and
 * button labels. onStockMainClick reads the employee code from shared preferences and then does
 * one of three things: it stores a script command in preferences and starts svScriptManager, it
 * passes query extras to svReportCombo, or it starts one of the document activities. getServerData
 * fetches rows filtered by the employee code on a worker thread, shows failures as toasts on the
 * UI thread, and opens the third returned value as a link.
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
import com.lordalix.hlife.hr.documents.svAaDharCard;
import com.lordalix.hlife.hr.documents.svAddress;
import com.lordalix.hlife.hr.documents.svBankDetails;
import com.lordalix.hlife.hr.documents.svESIC;
import com.lordalix.hlife.hr.documents.svIDCard;
import com.lordalix.hlife.hr.documents.svOtherDocuments;
import com.lordalix.hlife.hr.documents.svPanCard;
import com.lordalix.hlife.hr.documents.svUAN;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.menus.svOptionTemplateImageMain;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.utils.svScriptManager;

import java.util.ArrayList;
import java.util.List;

public class svDocumentMenu extends svOptionTemplateImageMain {


    /**
     * Reference to this activity, used as the Context inside getServerData's anonymous Runnables.
     */
    svDocumentMenu gActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        gActivity = this;
        findViewById(R.id.viewline4).setVisibility(View.GONE);
        TextView gHeaderText = (TextView) findViewById(R.id.txtheader1);
        gHeaderText.setText("Download");
        gHeaderText = (TextView) findViewById(R.id.txtheader2);
        gHeaderText.setText("Upload");


        // These labels must stay in step with the btn_option_template_N cases in onStockMainClick,
        // which decide what each button opens.
        setButtonText(1, "My ESIC", true, R.drawable.esiccolor);
        setButtonText(2, "My Docs", true, R.drawable.documents);
        setButtonText(3, "Appointment", true, R.drawable.salesmarket);
        setButtonText(4, "Offer", true, R.drawable.manual);

        setButtonText(5, "ID Card Photo", true, R.drawable.idcardcolor);
        setButtonText(6, "PAN Card", true, R.drawable.pancard);
        setButtonText(7, "Others", true, R.drawable.resign);
        setButtonText(8, "Aadhar", true, R.drawable.aadhar);

        setButtonText(9, "Current\n Address", true, R.drawable.acceptcolor);
        setButtonText(10, "Permanent\n Address", true, R.drawable.surveycolor);
        setButtonText(11, "UAN", true, R.drawable.hiringcolor);
        setButtonText(12, "Bank\n Details", true, R.drawable.scannedcheque);
        setButtonText(13, "ESIC", true, R.drawable.esiccolor);


    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        /*
         * This is called when the Home (or other) key is pressed to move your
		 * app to the background. Your app is not finished and may be called
		 * later, so save the current state (e.g. the content of your view) into
		 * the savedInstanceState. This data will be passed back to your onCreate
		 * method if the user returns to the app. Note that this method should
		 * execute quickly.
		 *
		 * If you have a lot of data (e.g. a video file) that should always be
		 * part of the user experience for your app, consider using local
		 * storage instead.
		 */
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        // The editor is only used by the script-command cases, and the code read below feeds the
        // My Docs query.
        SharedPreferences sharedPref = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String lCode = null, lType = null;
        if (sharedPref != null) {
            lCode = sharedPref.getString("code", "error");
            lType = sharedPref.getString("type", "error");

        }


        switch (id) {
            case R.id.btn_option_template_1:

                Intent intent = new Intent(this, svScriptManager.class);
                // commit writes synchronously, so scriptcommand is stored before svScriptManager
                // starts; the three script buttons differ only in this value (ESICCARD,
                // APPOINTMENT, OFFERLETTER).
                editor.putString("scriptcommand", "ESICCARD");
                editor.commit();
                startActivity(intent);
                break;

            case R.id.btn_option_template_2:
                // Opens the report viewer on book "hrdocuments", sheet "data", filtered to the
                // current employee; for code E12 the query is "uin=E12". Columnvalues passes nine
                // comma-separated column titles.
                intent = new Intent(this, svReportCombo.class);
                intent.putExtra("Book", "hrdocuments");
                intent.putExtra("Sheet", "data");
                intent.putExtra("Query", "uin=" + lCode);
                intent.putExtra("Columnvalues", "UIN,Date Added,Remarks,Type,Image,AddedBy,Doc Id,Status,MDTime");
                intent.putExtra("Selector", "");
                intent.putExtra("NoSelector", true);
                intent.putExtra("Title", "My Docs");

                startActivity(intent);
                break;

            case R.id.btn_option_template_3:
                intent = new Intent(this, svScriptManager.class);
                editor.putString("scriptcommand", "APPOINTMENT");
                editor.commit();
                startActivity(intent);
                break;

            case R.id.btn_option_template_4:
                intent = new Intent(this, svScriptManager.class);
                editor.putString("scriptcommand", "OFFERLETTER");
                editor.commit();
                startActivity(intent);
                break;

            case R.id.btn_option_template_5:
                // The ID photo screen is set up entirely through extras: title, selector label,
                // button label and column number "0".
                intent = new Intent(this, svIDCard.class);
                intent.putExtra("Title", "ID Photo");
                intent.putExtra("Selector", "Emp ID ");
                intent.putExtra("ButtonName", "Select ID Photo");
                intent.putExtra("ColumnNumber", "0");
                startActivity(intent);
                break;

            case R.id.btn_option_template_6:
                startActivity(new Intent(this, svPanCard.class));
                break;

            case R.id.btn_option_template_7:
                startActivity(new Intent(this, svOtherDocuments.class));
                break;

            case R.id.btn_option_template_8:
                startActivity(new Intent(this, svAaDharCard.class));
                break;
            case R.id.btn_option_template_9:

                // Both address buttons open the same svAddress screen and differ only in the Title
                // extra, Present or Permanent.
                intent = new Intent(this, svAddress.class);
                intent.putExtra("Title", "Present Address");
                startActivity(intent);
                break;

            case R.id.btn_option_template_10:

                intent = new Intent(this, svAddress.class);
                intent.putExtra("Title", "Permanent Address");
                startActivity(intent);
                break;

            case R.id.btn_option_template_11:
                startActivity(new Intent(this, svUAN.class));
                break;
            case R.id.btn_option_template_12:
                startActivity(new Intent(this, svBankDetails.class));
                break;
            case R.id.btn_option_template_13:
                startActivity(new Intent(this, svESIC.class));
                break;

        }

    }

    /// Fetches the user's document row from the server and opens its link
    private void getServerData(final String gSurveyBook, final int searchindex) {

        // The dialog is shown on the calling thread before the worker starts, and it is dismissed
        // on the failure-toast path, after a fetch, and in the catch.
        final ProgressDialog ringProgressDialog = new ProgressDialog(gActivity);
        ringProgressDialog.setIndeterminate(true);

        ringProgressDialog.setMessage("Connecting to Server..");
        ringProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    List<String> Headerlist = new ArrayList<String>();
                    List<String> Resultlist = new ArrayList<String>();
                    Headerlist.clear();
                    Resultlist.clear();
                    SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    String lCode = null;
                    if (sharedPref != null) {
                        lCode = sharedPref.getString("code", "error");

                    }
                    svGoogleTokenServer lConnectPattern = new svGoogleTokenServer(gActivity, mMessenger);
                    // Filters the request by uin=<employee code> and fills the two lists passed
                    // in; the returned status drives the toasts below.
                    final int lStatus = lConnectPattern.getDatafromServer("https://spreadsheets.google.com/feeds/list/" + "/1/private/full", "uin=" + lCode, Headerlist, Resultlist, "", false);


                    // Report a failed fetch to the user
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Status 1 shows nothing, 2 shows No Data Found, 0 shows Could Not
                            // Connect, and any other value shows Unable to Fetch Data. This block
                            // runs later on the UI thread, so the worker continues without waiting
                            // for it.
                            if (lStatus != 1) {
                                if (lStatus == 2) {
                                    Toast.makeText(gActivity, "No Data Found.", Toast.LENGTH_SHORT).show();
                                } else if (lStatus == 0) {
                                    Toast.makeText(gActivity, "Could Not Connect.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(gActivity, "Unable to Fetch Data", Toast.LENGTH_SHORT).show();
                                }
                                ringProgressDialog.dismiss();
                                return;
                            }

                        }
                    });

                    // The link is the third result value (index 2); a result list with one or two
                    // entries throws here and ends in the catch, which only dismisses the dialog.
                    if (Resultlist.size() > 0) {
                        String lLink = Resultlist.get(2);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lLink));
                        startActivity(intent);

                    }
                    ringProgressDialog.dismiss();

                } catch (Exception e) {
                    ringProgressDialog.dismiss();
                }
            }
        }).start();
    }


}

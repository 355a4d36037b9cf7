/*
 * Shows an eight-button image menu and starts a different screen for each tapped button. The
 * extras it passes to those screens are built partly from the user code kept in the app's private
 * preferences. onCreate sets the header text, hides two divider views and labels the buttons.
 * onStockMainClick then maps the tapped view's id to one activity and its extras. getServerData
 * fetches rows keyed by the same user code on a worker thread behind a progress dialog, reports
 * failures as toasts on the UI thread, and hands an address taken from the result to whatever app
 * can view it.
 */
package com.lordalix.hlife.menus;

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
import com.lordalix.hlife.hr.documents.svAaDharCardsxan;
import com.lordalix.hlife.hr.documents.svIDCard;
import com.lordalix.hlife.hr.documents.svOtherDocuments;
import com.lordalix.hlife.hr.documents.svPanCard;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.utils.svScriptManager;

import java.util.ArrayList;
import java.util.List;

public class svSocialMenu extends svOptionTemplateImageMain {
    /**
     * Holds this activity so the anonymous Runnable classes in getServerData can pass it as a
     * Context; inside those classes, this names the Runnable rather than the activity.
     */
    svSocialMenu gActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before getServerData runs, since its progress dialog, token server and
        // toasts all take this field as their context.
        gActivity=this;
        findViewById(R.id.viewline4).setVisibility(View.GONE);
        findViewById(R.id.viewline3).setVisibility(View.GONE);

        // Header
        ((TextView) (findViewById(R.id.txtheader1))).setText("Upload");
        ((TextView) (findViewById(R.id.txtheader2))).setText("");

        setButtonText(1,"Youtube",true,R.drawable.youtuberound);
        setButtonText(2,"Facebook",true,R.drawable.facebook);
        setButtonText(3,"News",true,R.drawable.newscolor);
        setButtonText(4,"Web",true,R.drawable.web);

        setButtonText(5,"My ESIC",false,R.drawable.esiccolor);
        setButtonText(6,"My Docs",false,R.drawable.documents);

        setButtonText(7,"Appointment",false,R.drawable.salesmarket);
        setButtonText(8,"Offer",false,R.drawable.manual);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        int id = view.getId();
        Intent intent;
        // Both values fall back to the string "error" when their key is missing, so a user with no
        // stored code yields the query uin=error in case 6 rather than an empty filter.
        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String code =null;
        String type=null;
        if(prefs!=null)
        {
            code = prefs.getString("code", "error");
            type = prefs.getString("type", "error");
        }
        switch(id) {
            // ColumnNumber is put as the String "0", not an int, so the receiving screen can read
            // it only through getStringExtra; getIntExtra would return its default.
            case R.id.btn_option_template_1:
                intent = new Intent(this, svIDCard.class);
                intent.putExtra("Title", "ID Photo");
                intent.putExtra("Selector", "Emp ID ");
                intent.putExtra("ButtonName", "Select ID Photo");
                intent.putExtra("ColumnNumber", "0");
                startActivity(intent);

                break;
            case R.id.btn_option_template_2:
                startActivity(new Intent(this, svPanCard.class));
                break;
            case R.id.btn_option_template_3:
                startActivity(new Intent(this, svOtherDocuments.class));
                break;
            case R.id.btn_option_template_4:
                startActivity(new Intent(this, svAaDharCardsxan.class));
                break;
            // Cases 5, 7 and 8 start svScriptManager with identical extras except Operation
            // (ESICCARD, APPOINTMENT, OFFERLETTER) and Title, so a change to any shared flag has
            // to be repeated in all three cases.
            case R.id.btn_option_template_5:
                intent = new Intent(this, svScriptManager.class);
                intent.putExtra("SheetName", "salary");
                intent.putExtra("Book", "");
                intent.putExtra("Sheet", "");
                intent.putExtra("Query", "");
                intent.putExtra("Columnvalues", "");
                intent.putExtra("Selector", "Month ");
                intent.putExtra("Operation", "ESICCARD");
                intent.putExtra("ShowButton", false);
                intent.putExtra("HideProfile", true);
                intent.putExtra("ShowEmpList", false);
                intent.putExtra("ShowMyInEmpList", false);
                intent.putExtra("ShowEdit", true);

                intent.putExtra("Title", "ESIC CARD");
                intent.putExtra("Fixed", false);
                startActivity(intent);
                break;
            // Lists rows from the data sheet of the hrdocuments book filtered on uin equal to the
            // stored code, e.g. code E12 gives the query uin=E12.
            case R.id.btn_option_template_6:
                intent = new Intent(this, svReportCombo.class);
                intent.putExtra("Book", "hrdocuments");
                intent.putExtra("Sheet", "data");
                intent.putExtra("Query", "uin="+code);
                intent.putExtra("Columnvalues", "UIN,Date Added,Remarks,Type,Image,AddedBy,Doc Id,Status,MDTime");
                intent.putExtra("Selector", "");
                intent.putExtra("NoSelector", true);
                intent.putExtra("Title", "My Docs");
                startActivity(intent);
                break;
            case R.id.btn_option_template_7:
                intent = new Intent(this, svScriptManager.class);
                intent.putExtra("SheetName", "salary");
                intent.putExtra("Book", "");
                intent.putExtra("Sheet", "");
                intent.putExtra("Query", "");
                intent.putExtra("Columnvalues", "");
                intent.putExtra("Selector", "Month ");
                intent.putExtra("Operation", "APPOINTMENT");
                intent.putExtra("ShowButton", false);
                intent.putExtra("HideProfile", true);
                intent.putExtra("ShowEmpList", false);
                intent.putExtra("ShowMyInEmpList", false);
                intent.putExtra("ShowEdit", true);

                intent.putExtra("Title", "Appointment Letter");
                intent.putExtra("Fixed", false);
                startActivity(intent);
                break;
            case R.id.btn_option_template_8:
                intent = new Intent(this, svScriptManager.class);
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
                startActivity(intent);
                break;
        }
    }

    /**
     * The dialog is created and shown on the calling thread, so this has to be called from the UI
     * thread; the blocking network call then runs on a separate thread so the screen stays
     * responsive.
     */
    private void getServerData(final String dataUrl, final int mode) {
        final ProgressDialog progress = new ProgressDialog(gActivity);
        progress.setIndeterminate(true);
        progress.setMessage("Connecting to Server..");
        progress.show();
        Thread thread1 = new Thread(new Runnable() {
            public void run() {
                try {

                    List<String> headers = new ArrayList();
                    List<String> data = new ArrayList();
                    headers.clear();
                    data.clear();
                    int status = 0;
                    String code =null;
                    SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    if(prefs!=null)
                    {
                        // Defaults to "error" when no code is stored, which then becomes part of
                        // the query below.
                        code = prefs.getString("code", "error");
                    }

                    String link="https://spreadsheets.google.com/feeds/list//1/private/full";
                    // Keys the request on the stored user code, e.g. code E12 gives uin=E12.
                    String query="uin="+code;
                    svGoogleTokenServer gtokenserver=new svGoogleTokenServer(gActivity,mMessenger);
                    // getDatafromServer fills headers and data in place and returns a status that
                    // is read below: 1 counts as success, 2 as no rows, 0 as no connection, and
                    // any other value as a failed fetch.
                    status=gtokenserver.getDatafromServer(link,query, headers, data, "", false);
                    // Copied into a new local because status is reassigned above, and a local used
                    // inside the anonymous Runnable must be effectively final.
                    int finalStatus = status;
                    // Toasts and dialog changes are posted to the UI thread, because this code
                    // runs on the worker thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (finalStatus != 1) {
                                if (finalStatus == 2)
                                    Toast.makeText(gActivity, "No Data Found.", Toast.LENGTH_SHORT).show();
                                else if (finalStatus == 0)
                                    Toast.makeText(gActivity, "Could Not Connect.", Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(gActivity, "Unable to Fetch Data", Toast.LENGTH_SHORT).show();
                            // On failure the dialog is closed here on the UI thread; the worker
                            // thread also calls dismiss further down, so the dialog closes on
                            // success too.
                            progress.dismiss();
                            }
                        }

                    });
                    // The third data entry (index 2) is parsed as an address and sent with
                    // ACTION_VIEW, so whichever installed app handles that address opens it.
                    if (data.size() > 0) {
                        String link1=data.get(2);
                        svSocialMenu.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link1)));
                    }

                    progress.dismiss();
                } catch (Exception ex) {
                    // Any exception, whether from preferences, the server call or reading the data
                    // entry, ends here so the dialog is not left on screen; no message is shown in
                    // this case.
                    progress.dismiss();
                }
            }
        });
        thread1.start();
    }
}

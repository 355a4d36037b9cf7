/*
 * Screen for entering a new sub dealer: it shows a prefilled Distributor field, a Sub Dealer field
 * and an owner name plus mobile row, and each field is mapped to a preference-style key in
 * gDataMapping. When Next is pressed, checkAllDataAndAdd("audit") must return 0 before anything is
 * sent. addNewSubDealer then builds parallel lists of field ids and values from the app's shared
 * preferences and inserts them at the DSO distributor URL on a worker thread. Any key missing from
 * preferences is sent as the literal "error". On success it opens GPS capture with TargetView
 * "AUDITVISIT".
 */
package com.lordalix.hlife.audit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svLocation.svCaptureGPSData;
import com.lordalix.hlife.template.svReportsInputTemplate;

import java.util.ArrayList;
import java.util.List;

public class svAddNewSubDealer extends svReportsInputTemplate
    {

    /**
     * Self reference that the anonymous Runnable in addNewSubDealer uses as its Context for the
     * server helper and the next Intent.
     */
    svAddNewSubDealer mCurrentActivity;
    private int gProcessed;
    private int gMappedDealer,gIndex;

    ///////////// Lifecycle functions ///////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mCurrentActivity=this;
        gSilentMode=true;

        gProcessed=0;
        TextView txtHLife=(TextView)findViewById(R.id.txtHeader);
        txtHLife.setVisibility(View.GONE);
        TableRow tblControls=(TableRow)findViewById(R.id.tablerowcontrols);
        tblControls.setVisibility(View.VISIBLE);
        Button btnNext=(Button)findViewById(R.id.btn_stock_update);
        btnNext.setText("Add New");
        SharedPreferences myPrefs;
        myPrefs = this.getSharedPreferences(
                "com.lordalix.hlife.app", MODE_PRIVATE);
        String lUserCode = myPrefs.getString("code", "error");
        String lType = myPrefs.getString("type", "error");

        // The distributor is prefilled from the "distributor" preference, which
        // svSelectSubDealerBack writes just before it starts this screen.
        int lDistributor= addInputRow("EditR","Distributor",R.array.nodata,"", svActionBarMenuActivity.svFieldType.ANY,6);
        gDataMapping.add(new svFieldMapper(lDistributor,"distributor","Edit"));
        EditText lDistributorText=(EditText)findViewById(lDistributor);
        lDistributorText.setText(myPrefs.getString("distributor",""));
        int lSubDealer= addInputRow("EditH","Sub Dealer",-1,"", svActionBarMenuActivity.svFieldType.ANY,4);
        gDataMapping.add(new svFieldMapper(lSubDealer,"subdealer","Edit"));
        // The two-field row returns the id of its last view, so the mapping takes the owner name
        // at lOwner-1 and the mobile at lOwner. This only holds while the row gives consecutive
        // ids to its two fields.
        int lOwner= addInputRow("EditHEditNH","Name OF Owner##Mobile",-1,"", svActionBarMenuActivity.svFieldType.ANY,4);
        gDataMapping.add(new svFieldMapper(lOwner-1,"dealerowner","edit"));
        gDataMapping.add(new svFieldMapper(lOwner,"dealermobile","edit"));

        // Builds a key=value filter from the user type and code, for example type "DSO" and code
        // "12" give "dsoid=12". No load is started from this screen.
        gFirstQuery=lType.toLowerCase()+"id="+lUserCode;
        gFirstComboUrl= svServerPaths.DSO_DISTRIBUTOR_URL;
        gCacheFileName="";

    }

    // UI Screen cliks

    @Override
    protected void showNext() {

        // Any nonzero result from validation stops here, so nothing is sent to the server.
        if(checkAllDataAndAdd("audit")!=0) {
            return;}

        addNewSubDealer();

    }

    @Override
    protected void showBack() {

        finish();
    }



    /**
     * Shows an indeterminate progress dialog and does the network insert off the UI thread.
     * Results and errors come back only through the dialog, handler messages and the next
     * activity.
     */
    private void addNewSubDealer() {
        //assumed data is ready to process;
        final ProgressDialog barProgressDialog = new ProgressDialog(mCurrentActivity);
        barProgressDialog.setIndeterminate(true);
        barProgressDialog.setMessage("Updating....");
        barProgressDialog.show();

        // Sends the new sub dealer to the server, then moves on to GPS capture
        final Thread serverThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    SharedPreferences myPrefs;
                    myPrefs = getSharedPreferences(
                            "com.lordalix.hlife.app", MODE_PRIVATE);
                    String lUserCode = myPrefs.getString("code", "error");
                    List<String> lIDS=new ArrayList<>();
                    List<String> lNewValues=new ArrayList<>();

                    // Ids and values are appended in pairs, and the server call depends on index i
                    // of lIDS matching index i of lNewValues, so add or remove entries only in
                    // pairs.
                    lIDS.add("dsoid");
                    lNewValues.add(lUserCode);

                    lIDS.add("dsoname");
                    lNewValues.add(myPrefs.getString("name", "error"));
                    lIDS.add("parent");
                    // "parent" is taken from the stored distributor preference, not read back from
                    // the Distributor edit field on screen.
                    lNewValues.add(myPrefs.getString("distributor","error"));
                    lIDS.add("subdealer");
                    lNewValues.add(myPrefs.getString("subdealer", "error"));
                    lIDS.add("dealerowner");
                    lNewValues.add(myPrefs.getString("dealerowner","error"));
                    lIDS.add("dealermobile");
                    lNewValues.add(myPrefs.getString("dealermobile","error"));
                    // "erpid" is the key generated in svSelectSubDealerBack as "A" plus user code
                    // plus date-time when the user confirmed creation.
                    lIDS.add("erpid");
                    lNewValues.add(myPrefs.getString("erpid", "error"));

                    svGoogleTokenServer lToken=new svGoogleTokenServer(mCurrentActivity,null);

                    // The insert returns an int status, and only 1 counts as success.
                    int iResponse =lToken.insertDataInServer(svServerPaths.DSO_DISTRIBUTOR_URL,"",lIDS,lNewValues,"data");


                    if (iResponse != 1) {
                        //Show Error
                        barProgressDialog.dismiss();
                        // Clearing gIsAdding on failure and sending the error through the handler
                        // keeps the dialog text off this worker thread.
                        gIsAdding = false;
                        sendhandlerMessage(eDialogBoxMessage, "Unable to update data on server.");
                        return;
                    }
                    barProgressDialog.dismiss();
                    //everything went fine, so start next;
                    Intent intent = new Intent(mCurrentActivity, svCaptureGPSData.class);
                    // The same TargetView value is used by svSelectSubDealerBack, so both paths
                    // end in the same GPS capture flow.
                    intent.putExtra("TargetView","AUDITVISIT");
                    mCurrentActivity.startActivity(intent);

                } catch (Exception e) {
                    //Show Error
                    barProgressDialog.dismiss();
                    // A thrown exception is treated exactly like a non-1 response.
                    gIsAdding = false;
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data on server.");

                }

            }

        });

        // showNext returns right after starting the thread, so the UI stays responsive while the
        // progress dialog is up.
        serverThread.start();

    }


}

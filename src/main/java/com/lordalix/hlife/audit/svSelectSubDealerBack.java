package com.lordalix.hlife.audit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svLocation.svCaptureGPSData;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.List;

public class svSelectSubDealerBack extends svReportsInputTemplate
   {

    svSelectSubDealerBack mCurrentActivity;
    /**
     * 0 until showPending has filled the combos, then 1. comboSelected and processComboLast do
     * nothing while it is 0.
     */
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
        btnNext.setText("Next");
        SharedPreferences myPrefs;
        myPrefs = this.getSharedPreferences(
                "com.lordalix.hlife.app", MODE_PRIVATE);
        String lUserCode = myPrefs.getString("code", "error");
        String lType = myPrefs.getString("type", "error");

        // The mapping keys of the five combos must match the lKeys order used in comboSelected,
        // because a combo's level is its position in that list.
        int lState= addInputRow("ComboRC","",R.array.nodata,"State", svActionBarMenuActivity.svFieldType.ANY,4);
        gDataMapping.add(new svFieldMapper(lState,"state","Combo"));
        int lDistrict= addInputRow("ComboRC","",R.array.nodata,"District", svActionBarMenuActivity.svFieldType.ANY,4);
        gDataMapping.add(new svFieldMapper(lDistrict,"district","Combo"));
        int lTown= addInputRow("ComboRC","",R.array.nodata,"Town", svActionBarMenuActivity.svFieldType.ANY,4);
        gDataMapping.add(new svFieldMapper(lTown,"town","Combo"));
        int lfirm= addInputRow("ComboRC","",R.array.nodata,"Firm Name", svActionBarMenuActivity.svFieldType.ANY,4);
        gDataMapping.add(new svFieldMapper(lfirm,"firm","Combo"));
        int lDistributor= addInputRow("ComboRC","",R.array.nodata,"Sympark ID", svActionBarMenuActivity.svFieldType.ANY,4);
        gDataMapping.add(new svFieldMapper(lDistributor,"symparkid","Combo"));
        int lPincode= addInputRow("EditR","Pincode",-1,"", svActionBarMenuActivity.svFieldType.ANY,4);
        gDataMapping.add(new svFieldMapper(lPincode,"pincode","edit"));
        int lPhone= addInputRow("EditR","Phone",-1,"", svActionBarMenuActivity.svFieldType.ANY,4);
        gDataMapping.add(new svFieldMapper(lPhone,"phone","edit"));
        int lAddress= addInputRow("EditR","Address",-1,"", svActionBarMenuActivity.svFieldType.ANY,4);
        gDataMapping.add(new svFieldMapper(lAddress,"address","edit"));
        addInputRow("DRAWLINE",6);


        gFirstQuery=lType.toLowerCase()+"id="+lUserCode;
        gFirstQuery="Select * where I='no'";
        gFirstComboUrl= svServerPaths.DSO_DISTRIBUTOR_URL;
        gCacheFileName="";
        startFirstLoadingQ();

    }

     @Override
     protected void buttonClickedCallback(int pButtonID) {

         // Runs for any button id and uses the currently selected Sympark ID as the distributor of
         // the new sub dealer.
         String lDistributor= ((Spinner) findViewById(svUtils.findMap(gDataMapping, "symparkid"))).getSelectedItem().toString();
         AlertDialog.Builder builder = new AlertDialog.Builder(mCurrentActivity);
         builder.setTitle("New Sub Dealer");
         builder.setMessage("Are you sure you want to create a new sub dealer under "+lDistributor);
         builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 Intent myIntent = new Intent(mCurrentActivity, svAddNewSubDealer.class);
                 SharedPreferences myPrefs;
                 myPrefs = getSharedPreferences(
                         "com.lordalix.hlife.app", MODE_PRIVATE);
                 SharedPreferences.Editor prefsEditor=myPrefs.edit();
                 String lUserCode = myPrefs.getString("code", "error");
                 // svAddNewSubDealer prefills its Distributor field from this value and sends it
                 // as "parent".
                 prefsEditor.putString("distributor",lDistributor); // save the edit
                 // For example, user code 12 gives "A12" followed by the current date-time string.
                 // commit writes synchronously, so the values are stored before the next screen
                 // reads them.
                 prefsEditor.putString("erpid","A"+lUserCode+svUtilities.getCompleteDateTime()); // save the edit
                 prefsEditor.commit();
                 mCurrentActivity.startActivity(myIntent);

             }
         });
         builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 //nothing to do ;
             }
         });
         builder.show();


    }


    @Override
    protected void firstLoadCompleted() {

        showPending("");

    }

    @Override
    protected void searchTextChanged(String lText) {

        showPending(lText);
    }

    /**
     * The search parameter is not used, and each call rebuilds all combo levels from the loaded
     * rows.
     */
    protected void showPending(String lSearchParam){

        mHTMLBSTables.reset();
        // Returning before gProcessed is set leaves every combo callback inactive.
        if(gFirstHeaderValues.size()==0){
            sendhandlerMessage(eDialogBoxMessage,"No Data"); return;
            }
        // Starts at level 0 and maps each key to a column: state from 3, district from 4, town
        // from 5, firm from 1 and Sympark ID from 0.
        processOptionsRecurSive(new String[]{"state","district","town","firm","symparkid"},new String[]{"State","District","Town","Firm","Sympark ID"},new int[]{3,4,5,1,0},0);
        gProcessed=1;
    }


    ////////// COMBO selected Callback ///////////////////////////
    @Override
    protected void comboSelected(AdapterView<?> parent, View view, int position, long id) {
        if(gProcessed!=1) {return;}
        int lViewID=parent.getId();
        // Finds the mapping key of the changed combo from its view id.
        String lName=svUtils.findMap(gDataMapping, lViewID);

        //// Refresh the dependent options: the levels below the changed combo
        String[] lKeys=new String[]{"state","district","town","firm","symparkid"};
        // Only levels below the changed combo are rebuilt, for example changing Town (level 2)
        // refreshes Firm and Sympark ID from level 3.
        int lLevel=svUtils.getHeaderIndex(lName,java.util.Arrays.asList(lKeys));
        if(lLevel!=lKeys.length-1){
            processOptionsRecurSive(lKeys,new String[]{"State","District","Town","Firm","Sympark ID"},new int[]{3,4,5,1,0},lLevel+1);
        }
        else{

            // The Sympark ID combo refreshes the detail fields from the chosen Sympark ID.
            processComboLast(0);
            return;
        }
    }

    @Override
    protected  void processComboLast(int pIndex){
        if(gProcessed!=1){return;}
        // The selected Sympark ID is looked up in column 0 of the loaded rows.
        String lSymparkID= ((Spinner) findViewById(svUtils.findMap(gDataMapping, "symparkid"))).getSelectedItem().toString();

        /////////// FIND THE RECORD OF THE SELECTED SYMPARK ID ///////////////////
        int lNumber=this.gFirstValues.size()/gFirstHeaderValues.size();
        int lLineIndex=0;
        // Linear scan that stops at the first row equal ignoring case, then copies column 6 to
        // pincode, 7 to phone and 2 to address. If no row matches, the fields keep their old text.
        for(int i=0;i<lNumber;i++){

            if(lSymparkID.compareToIgnoreCase(gFirstValues.get(lLineIndex+0))==0){
                ((EditText) findViewById(svUtils.findMap(gDataMapping, "pincode"))).setText(gFirstValues.get(lLineIndex+6));
                ((EditText) findViewById(svUtils.findMap(gDataMapping, "phone"))).setText(gFirstValues.get(lLineIndex+7));
                ((EditText) findViewById(svUtils.findMap(gDataMapping, "address"))).setText(gFirstValues.get(lLineIndex+2));
                return;
            }

            // Moves to the next row's start offset.
            lLineIndex=lLineIndex+gFirstHeaderValues.size();
           }//Finish For Loop
    }

//////////////// CALLBACK FOR THE NEXT /////////////////////////////////

    @Override
    protected void showNext() {
      // Nothing moves on unless validation returns 0. The same "AUDITVISIT" target is used after
      // adding a new sub dealer.
      if(checkAllDataAndAdd("audit")!=0) {   return; }
        //Get current gps Location....
         Intent iCaptureLocation=new Intent(this, svCaptureGPSData.class);
         iCaptureLocation.putExtra("TargetView","AUDITVISIT");
         startActivity(iCaptureLocation);

    }

        @Override
        protected void showBack() {
            // Back simply closes this screen.
            finish();
        }

   }

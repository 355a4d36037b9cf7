/*
 * Builds an entry form for a local travel claim, keeps its fare and total fields recalculated as
 * the user types, and uploads the claim with any attached documents on a background thread.
 * onCreate adds each input row through addInputRow and records its view id, server field name and
 * kind in gDataMapping. Selection and text listeners post message code 3 to gMessageHandler, which
 * recomputes fare and total on the UI thread. A tap on btn_stock_update runs startDataupdate,
 * which validates and then calls showNext; showNext reads every mapped row into parallel name and
 * value lists and sends them through svGoogleTokenServer, and the result comes back as a dialog
 * through the same handler.
 */
package com.lordalix.hlife.finance.claims;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class svAddLocal extends svTemplatizedInputThemed {
    /**
     * Any change of travel mode posts message 3, so the handler recomputes the fare and total for
     * the new mode; an empty selection does nothing.
     */
    public class svEvaluateFare implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int arg2, long arg3) {
            sendhandlerMessage(3,"Total");
        }
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Counts the document rows added so far and numbers them, so the first click makes CLAIMDOC1
     * and remarksdoc1, the second CLAIMDOC2 and remarksdoc2; it is reset to 0 in onCreate.
     */
    private int gCLaimNumber;
    /**
     * These hold view ids returned by addInputRow, not values; the handler finds the views again
     * by these ids on every recalculation.
     */
    private int gJointTravel;
    private int gTravelMode;
    private int gDistanceTravelled;
    private int gTotalFare;

    /**
     * Lets the anonymous listeners, the upload thread and the handler use this activity as their
     * context.
     */
    svAddLocal gUpdateActivity;
    private static final int FILE_SELECT_CODE = 0;
    private int gTotalFareID,gFoodClaim,gTotalClaim;
    final int eSENDOTP=3000;
    String					mOfficererNo =null;
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the Messenger is built, because the Messenger wraps
        // gMessageHandler and the upload code reports back through it.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        // A fresh screen starts able to accept one submission.
        gIsAdding=false;
        SharedPreferences preferences =
                getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        if(preferences != null) {
            preferences.getString("type", "error");
            preferences.getString("code", "error");
        }
        gUpdateActivity = this;
        TextView title = (TextView) findViewById(R.id.txtHeader);
        TextView subTitle = (TextView)findViewById(R.id.TextView01);
        TextView outletCodeView = (TextView) findViewById(R.id.txt_outlet_code);
        title.setVisibility(View.VISIBLE);
        title.setText("Add Claim");
        subTitle.setVisibility(View.INVISIBLE);
        outletCodeView.setVisibility(View.INVISIBLE);
        Button btn_stock_update= (Button)this.findViewById(R.id.btn_stock_update);
        btn_stock_update.setText("Upload Claim Proofs");
        Button btn_back= (Button)this.findViewById(R.id.btn_back);
        btn_back.setVisibility(View.GONE);

        gCLaimNumber=0;

        // Clearing the mapping means only rows added by this screen are read and uploaded.
        gDataMapping.clear();

                        addInputRow("ViewH", "Travel Details", -1, "", svFieldType.ANY,2, svFieldSize.MEDIUM);

                        // addInputRow returns the id of the new input view; each mapper ties that
                        // id to a server field name and a kind, and the kind decides how showNext
                        // reads the value.
                        int gDepartureLocation = addInputRow("EditH", "Departure Location", -1, "", svFieldType.NONEMPTY,2);
                        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gDepartureLocation,"departurelocation","Edit"));
                        int gDestination = addInputRow("EditH", "Destination", -1, "", svFieldType.NONEMPTY,2);
                        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gDestination,"destination","Edit"));

                        int gPurpose= addInputRow("EditH", "Reason of Business Trip", -1, "", svFieldType.NONEMPTY,2);
                        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gPurpose,"reasonoftrip","Edit"));

                        gJointTravel= addInputRow("CheckBox", "Joint Travel", -1, "", svFieldType.ANY,2);
                        int gIDofJointTraveller=addInputRow("EditH", "Emp ID of Joint Traveller", -1, "", svFieldType.ANY,2);
                        // The joint traveller id stays hidden until the Joint Travel box is
                        // ticked.
                        findViewById(gIDofJointTraveller).setVisibility(View.GONE);

                        ((CheckBox)findViewById(gJointTravel)).setOnClickListener(evaluateJointTravel(gJointTravel,gIDofJointTraveller));
                        // The field is mapped even while hidden, so it is always sent, as an empty
                        // string when the box is unticked, because evaluateJointTravel clears it.
                        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gIDofJointTraveller,"idofjointtraveller","Edit"));



        addInputRow("DRAWLINE",2);

        addInputRow("ViewH", "Travel Dates", -1, "", svFieldType.ANY,2, svFieldSize.LARGE);
        // A DateFTimeF row makes two views and returns the time field's id; the date field is one
        // id lower, so a return of 105 maps starttime to 105 and startdate to 104.
        int date= addInputRow("DateFTimeF", "Start Date##Start Time", -1, "", svFieldType.NONEMPTY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(date-1,"startdate","Date"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(date,"starttime","Time"));

        date= addInputRow("DateFTimeF", "End Date##End Time", -1, "", svFieldType.NONEMPTY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(date-1,"enddate","Date"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(date,"endtime","Time"));

        addInputRow("DRAWLINE",2);

        addInputRow("ViewH", "Expenses", -1, "", svFieldType.ANY,2, svFieldSize.LARGE);
        // The handler picks the fare rule by looking for the words Travel, Two, Four or Cab in the
        // selected entry of this array.
        gTravelMode = addInputRow("ComboR", "", R.array.travelmodelocal, "Mode Of Transport", svFieldType.ANY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gTravelMode,"travelmode","Combo"));

        // Distance and fare share one row: the distance field sits just before the fare field
        date= addInputRow("EditNHEditNH", "Distance Travelled##Fare", svFieldType.NONEMPTY);
        gDistanceTravelled=date-1;
        gTotalFare=date;
        ((Spinner)findViewById(gTravelMode)).setOnItemSelectedListener(new svAddLocal.svEvaluateFare());

        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gDistanceTravelled,"distance","Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gTotalFare,"totalfare","Edit"));
        // Fare is read-only by default; only the Cab mode enables it for typing.
        findViewById(gTotalFare).setEnabled(false);
        ((EditText) findViewById(gTotalFare)).addTextChangedListener(getOnTextChange(gTotalFare));
        ((EditText) findViewById(gDistanceTravelled)).addTextChangedListener(getOnTextChange(gTotalFare));

        gFoodClaim=addInputRow("EditNH", "Food", -1, "", svFieldType.ANY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gFoodClaim,"food","Edit"));
        ((EditText) findViewById(gFoodClaim)).addTextChangedListener(getOnTextChange(gTotalFare));

        // Read-only, because only the handler writes the total.
        gTotalClaim=addInputRow("EditNH", "Total Claim Amount", -1, "", svFieldType.NONEMPTY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gTotalClaim,"totalclaim","Edit"));
        findViewById(gTotalClaim).setEnabled(false);


        int	gUploadButton = addInputRow("Button","Add Supporting Document", -1, "Get Data", svFieldType.ANY,2);
        Button gButtonUpload = (Button)findViewById(gUploadButton);
        // Each click of this button adds one more document row to the form.
        gButtonUpload.setOnClickListener(addDocument());

                        addInputRow("DRAWLINE",2);
                        addInputRow("ViewH", "Hint : Click Add Supporting Documents to attach more documents", -1, "", svFieldType.ANY,2, svFieldSize.SMALL);




    }
    /**
     * Each click adds an image button row named CLAIMDOCn mapped as IMAGE and maps a remarks field
     * for it; rows are added only, never removed, so the counter only grows.
     */
    View.OnClickListener addDocument() {
        return  new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                gCLaimNumber=gCLaimNumber+1;
                int    gUploadImageCard = addInputRow("ButtonH", "CLAIMDOC" + gCLaimNumber, -1, "Claim Document " + gCLaimNumber + " Name", svFieldType.ANY,2,gUpdateActivity);
                gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gUploadImageCard,"CLAIMDOC" + gCLaimNumber,"IMAGE"));
                // The remarks field of a document row has the image row's id offset by 20000
                gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gUploadImageCard+20000,"remarksdoc" + gCLaimNumber,"EDIT"));

            }
        };

    }

    /**
     * Unticking hides the id box and clears it, so an id typed earlier is not submitted; ticking
     * shows it again.
     */
    protected View.OnClickListener evaluateJointTravel(final int pCheckBox, final int pEditBox) {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Boolean isChecked = ((CheckBox)findViewById(pCheckBox)).isChecked();
                if (isChecked == false) {
                    findViewById(pEditBox).setVisibility(View.GONE);
                    ((EditText) findViewById(pEditBox)).setText("");
                }
                else {
                    findViewById(pEditBox).setVisibility(View.VISIBLE);
                }
            }
        };
    }
    /**
     * Only afterTextChanged acts, posting message 3 after each edit; the passed box id is held but
     * not read.
     */
    protected TextWatcher getOnTextChange(final int pEditBox) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                sendhandlerMessage(3,"Total");
            }
        };
    }




    /**
     * Shows a spinner, then does the upload on a new thread so the network call does not block the
     * UI thread. A result of 1 posts the main success dialog and leaves gIsAdding true, so the
     * same form cannot be sent twice; any other result or an exception posts the normal dialog and
     * resets gIsAdding so the user can retry.
     */
    protected void showNext(){
        final ProgressDialog ringProgressDialog = new ProgressDialog(gUpdateActivity);
        ringProgressDialog.setIndeterminate(true);
        ringProgressDialog.setMessage("Updating....");
        ringProgressDialog.show();
         new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        String mOfficerName=null,mOfficerType=null,mOfficerCode=null;
                        SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                        if(preferences != null) {
                            // The officer code is read only when offlinemode is not yes; otherwise
                            // mOfficerCode stays null, and Java string concatenation turns it into
                            // the text null in the claim code.
                            if (preferences.getString("offlinemode","").compareToIgnoreCase("yes") != 0)
                            {
                                mOfficerCode = preferences.getString("code", "error");
                            }
                            mOfficerName = preferences.getString("name","error");
                            mOfficerType = preferences.getString("type","error");
                            preferences.getString("valatitude", "0.0");
                            preferences.getString("valongitude", "0.0");
                            preferences.getString("vaaccuracy", "0");
                            preferences.getString("vacompleteaddress", "0");
                            preferences.getString("frompjp", "0");

                        }
                        // svFields holds the field names, svValues the matching values
                        List<String> svFields = new ArrayList<String>();
                        List<String> svValues = new ArrayList<String>();
                        svGoogleTokenServer updateStock;
                        List<String> gPhotoPaths =new ArrayList<String>();
                        List<String> gPhotoNames =new ArrayList<String>();
                        // The claim code wraps the officer code and the full date and time in A
                        // characters, so officer 123 gives A123 followed by the date-time and a
                        // final A.
                        svValues.add("A"+mOfficerCode+svUtilities.getCompleteDateTime() + "A");
                        svFields.add("claimcode");

                        // Eight fixed fields come first, ahead of the mapped form rows.
                        svValues.add(svUtilities.getCompleteDate());
                        svFields.add("claimdate");

                        svValues.add(svUtilities.getFormattedTime());
                        svFields.add("claimtime");

                        svValues.add(mOfficerCode);
                        svFields.add("uin");

                        svValues.add(mOfficerType);
                        svFields.add("type");


                        svValues.add(mOfficerName);
                        svFields.add("name");

                        svValues.add("Local");
                        svFields.add("claimtype");

                        svValues.add("Submitted");
                        svFields.add("status");
                        // Each mapping adds exactly one name and one value, even IMAGE rows, whose
                        // value stays empty. This keeps svFields and svValues aligned index for
                        // index.
                        for (int i=0;i<gDataMapping.size();i++){
                            int pRowID;
                            String mValue="";

                            pRowID = gDataMapping.get(i).mId;
                            String mFieldName = gDataMapping.get(i).mFieldName;
                            String mFieldType = gDataMapping.get(i).mFieldType;
                            // Edit, Combo and List kinds match by prefix ignoring case, so the
                            // EDIT remarks rows read as EditText too; Date and Time below match
                            // case-sensitively.
                            if (mFieldType.toUpperCase().startsWith("EDIT")) {
                                mValue = ((EditText) findViewById(pRowID)).getText().toString();

                            } else
                            if (mFieldType.toUpperCase().startsWith("COMBO")) {
                                // With no item selected, getSelectedItem returns null and toString
                                // throws; the outer catch turns that into the failure dialog.
                                mValue = ((Spinner) findViewById(pRowID)).getSelectedItem().toString();

                            } else
                            if (mFieldType.toUpperCase().startsWith("LIST")) {
                                RadioGroup radioValue = (RadioGroup)findViewById(pRowID);
                                int selectedId = radioValue.getCheckedRadioButtonId();
                                // With no radio button checked, the checked id is -1, findViewById
                                // returns null, and the exception ends in the failure dialog.
                                RadioButton radioText = (RadioButton) findViewById(selectedId);
                                mValue = radioText.getText().toString();
                            } else
                            if (mFieldType.compareToIgnoreCase("Other")  == 0) {
                                // sent with an empty value
                            } else
                            if (mFieldType.compareToIgnoreCase("IMAGE")  == 0) {
                                // The image path is stored in the preferences under the field name
                                ImageButton imageValue = (ImageButton)findViewById(pRowID);
                                // The image path is looked up under the field name with error as
                                // default; the upload name is lowercased with Locale.ROOT so it
                                // does not change with the device language.
                                gPhotoPaths.add(preferences.getString(mFieldName,"error"));
                                gPhotoNames.add(mFieldName.toLowerCase(Locale.ROOT));
                            } else
                            if (mFieldType.startsWith("Date") ) {
                                mValue = ((TextView) findViewById(pRowID)).getText().toString();
                            }else
                            if (mFieldType.startsWith("Time") ) {
                                mValue = ((TextView) findViewById(pRowID)).getText().toString();
                            }

                            svValues.add(mValue);
                            svFields.add(mFieldName);

                        }

                        // setPhotoOnServer takes the photo paths and names alongside the field
                        // lists; only a return of 1 is treated as success.
                        updateStock  = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                        int result=updateStock.setPhotoOnServer(svServerPaths.APP_CLAIM_NEW_URL, "",
                              gPhotoPaths, gPhotoNames, -1, "ClaomDoc",
                                svFields, svValues,false);

                        if (result == 1) {
                            ringProgressDialog.dismiss();
                            sendhandlerMessage( eDialogBoxMessageMain,"Data Uploaded on Server");
                        }
                        else
                        {
                            sendhandlerMessage( eDialogBoxMessage,"Unable to update data.");

                            gIsAdding = false;
                            ringProgressDialog.dismiss();
                        }
                    }
                    catch (Exception e)
                    {
                        gIsAdding = false;
                        sendhandlerMessage( eDialogBoxMessage,"Unable to update data."+e.getMessage());
                        ringProgressDialog. dismiss();
                    }
                }
            }).start();



    }

    /**
     * Saves the claim code in the shared preferences, opens svPictureClaim, and finishes this
     * screen so Back does not return to the sent form.
     */
    protected void showImageUploader(String pClaimCode){
        SharedPreferences.Editor preferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE).edit();
        preferences.putString("claimcode", pClaimCode);
        preferences.commit();
        Intent intent = new Intent(this, svPictureClaim.class);
        startActivity(intent);
        finish();
    }


    /**
     * Validation runs before the busy check, so an invalid form shows its message and never sets
     * gIsAdding; a second tap while an upload is running returns silently.
     */
    private void startDataupdate() {
        String msg="";

        msg =autoCheck(gDataMapping);
        if (msg.length() > 0) {
            sendhandlerMessage( eDialogBoxMessage,msg);
            return;
        }
        if (gIsAdding)
        {            return;
        }
        gIsAdding = true;
        showNext();
    }
    /**
     * Nothing beyond the base class state is saved.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);


    }
    private void createMessageHandler() {
        // Handler for status messages, result dialogs and recalculation of the claim total
        gMessageHandler  = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle messageBundle;
                int respCode;
                messageBundle = msg.getData();
                respCode = msg.arg1;

                switch(respCode) {
                    case 1:
                        sendStatusMessage(messageBundle.getString("message"));
                        break;
                    case eDialogBoxMessage:
                        svUtils.dialogBoxNormal(gUpdateActivity,messageBundle.getString("message"));
                        break;
                    case eDialogBoxMessageMain:
                        svUtils.dialogBox(gUpdateActivity,messageBundle.getString("message"),2);
                        break;
                    case 3:
                        // Distance and fare are made visible first, then hidden again only in the
                        // Travel mode, so switching away from Travel brings them back.
                        String mMode =  ((Spinner)findViewById(gTravelMode)).getSelectedItem().toString();
                        String mDistance =  ((EditText)findViewById(gDistanceTravelled)).getText().toString();
                        ((EditText)findViewById(gDistanceTravelled)).setVisibility(View.VISIBLE);
                        ((EditText)findViewById(gTotalFare)).setVisibility(View.VISIBLE);
                        int mFood = svUtils.toINT(((EditText)findViewById(gFoodClaim)).getText().toString());
                        // The checks run in this order and use contains, so the first matching
                        // word wins; a mode with none of the words leaves the total as it was.
                        if (mMode.contains("Travel") )
                        {
                            ((EditText)findViewById(gDistanceTravelled)).setVisibility(View.GONE);
                            ((EditText)findViewById(gTotalFare)).setVisibility(View.GONE);
                            ((EditText)findViewById(gTotalClaim)).setText(""+mFood);
                        } else
                        if (mMode.contains("Two") )
                        {
                            // Two-wheeler fare is distance times 8: 15 gives 120, and with food 50
                            // the total is 170.
                            int mFare = svUtils.toINT(mDistance) * 8;
                            // Setting the fare fires its watcher and posts message 3 again; the
                            // equality check skips setText on that second pass, which stops the
                            // loop.
                            if (!(""+mFare).equals(((EditText)findViewById(gTotalFare)).getText().toString())) ((EditText)findViewById(gTotalFare)).setText(""+mFare);
                            ((EditText)findViewById(gTotalFare)).setEnabled(false);
                            ((EditText)findViewById(gTotalClaim)).setText(""+(mFood+mFare));
                        } else
                        if (mMode.contains("Four") )
                        {
                            // Four-wheeler fare is distance times 12: 15 gives 180, and with food
                            // 50 the total is 230.
                            int mFare = svUtils.toINT(mDistance) * 12;
                            if (!(""+mFare).equals(((EditText)findViewById(gTotalFare)).getText().toString())) ((EditText)findViewById(gTotalFare)).setText(""+mFare);
                            ((EditText)findViewById(gTotalFare)).setEnabled(false);
                            ((EditText)findViewById(gTotalClaim)).setText(""+(mFood+mFare));
                        } else
                        if (mMode.contains("Cab") )
                        {
                            ((EditText)findViewById(gTotalFare)).setEnabled(true);
                            // For Cab the fare is whatever the user typed, and the total is food
                            // plus that fare.
                            int mFare = svUtils.toINT(((EditText)findViewById(gTotalFare)).getText().toString());
                            ((EditText)findViewById(gTotalClaim)).setText(""+(mFood+mFare));
                        }
                        break;
                }
            }
        };
    }

    /**
     * Routes the bottom buttons; a click within 2000 ms of the last accepted one is ignored, and
     * only accepted clicks move mLastClickTime.
     */
    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        int viewID;
        viewID = view.getId();
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return ;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (viewID) {
            case R.id.btn_back:
                showBack();
                break;

            case R.id.btn_stock_update:
                // Show Next page
                startDataupdate();
                break;
            default:
                // do nothing
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the Messenger once the activity is destroyed.
        mMessenger = null;
    }
    private void autofill(){
    }
    protected void showBack() {
    }
}

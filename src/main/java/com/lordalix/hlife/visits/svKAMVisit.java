/*
 * Builds a visit report form at runtime and uploads it with up to three optional photos. onCreate
 * adds rows through the inherited addInputRow and records each input's view id, server field name
 * and kind in gDataMapping. A tap on the Upload button passes through onStockMainClick and
 * startDataupdate to showNext. showNext starts a worker thread that adds header fields taken from
 * SharedPreferences, then reads every mapped view and sends the result through
 * svGoogleTokenServer. The worker reports back through sendhandlerMessage, and gMessageHandler on
 * the UI thread shows the dialog. gIsAdding is shared by both threads so that only one upload runs
 * at a time.
 */
package com.lordalix.hlife.visits;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldSize;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldType;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;
import com.lordalix.hlife.visits.kamaudit.svPlanPlacement;

import java.util.ArrayList;
import java.util.List;

public class svKAMVisit extends svTemplatizedInputThemed  {

	final int eSENDOTP = 3000;
	private static final int FILE_SELECT_CODE = 0;
    String mOfficererNo = null;

	List<String> gHeaderlist;
	List<String> gModellist;
	/**
	 * True from the moment startDataupdate accepts a tap; the worker clears it on validation
	 * failure, upload failure or exception but not on success, so after a successful upload later
	 * taps in the same activity do nothing.
	 */
	boolean gIsAdding ;
	/**
	 * Holds this activity so the anonymous Runnable and Handler can pass it as a Context without
	 * qualifying this.
	 */
	svKAMVisit gUpdateActivity ;
	/**
	 * Order matters: showNext sends mapped fields in this list's order, right after its fixed
	 * header fields.
	 */
	List<svActionBarMenuActivity.svFieldMapper> gDataMapping;
	
	public svKAMVisit() {
		  gHeaderlist = new ArrayList<String>();
		  gModellist = new ArrayList<String>();
          gDataMapping = new ArrayList<>();
    }
	
	/**
	 * The handler is created before the Messenger that wraps it, and both exist before any row or
	 * upload can post a message.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
        gUpdateActivity = this;

        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        if (prefs != null) {
            String sType = prefs.getString("type", "error");
            String sCode = prefs.getString("code", "error");
        }

        TextView textView = (TextView) findViewById(R.id.txtHeader);
        textView.setVisibility(View.VISIBLE);
        textView.setText("Visit Report");
        textView = (TextView) findViewById(R.id.TextView01);
        textView.setVisibility(View.INVISIBLE);
        textView = (TextView) findViewById(R.id.txt_outlet_code);
        textView.setVisibility(View.INVISIBLE);
        Button btnUpdate = (Button) findViewById(R.id.btn_stock_update);
        btnUpdate.setText("Upload");
        btnUpdate = (Button) findViewById(R.id.btn_back);
        btnUpdate.setVisibility(View.GONE);

        // Starts the mapping empty so that this pass of onCreate registers each field only once.
        gDataMapping.clear();

        int mId ;

        // Heading rows (ViewH) are not mapped, so the id returned for them is simply overwritten.
        mId = addInputRow("ViewH","SECONDARY SALES - TARGET VS ACTUAL",-1,"",svFieldType.ANY,2,svFieldSize.LARGE);

        mId = addInputRow("ViewH","Month",-1,"",svFieldType.ANY,2,svFieldSize.MEDIUM);
        // "TGT##ACH" gives a pair of edits on one row; the mappings below treat the returned id as
        // the second edit and mId-1 as the first, so the pair order is target then achieved.
        mId = addInputRow("EditHEditH","TGT##ACH",svActionBarMenuActivity.svFieldType.ANY);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId-1, "salesmonthtgt" , "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId, "salesmonthach" , "Edit"));

        mId = addInputRow("ViewH","Quarter",-1,"",svFieldType.ANY,2,svFieldSize.MEDIUM);
        mId = addInputRow("EditHEditH","TGT##ACH",svActionBarMenuActivity.svFieldType.ANY);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId-1, "salesqtrtgt" , "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId, "salestgtach" , "Edit"));

        // DRAWLINE rows are only separators and are never mapped or sent.
        addInputRow("DRAWLINE",2);

        mId = addInputRow("ViewH","ALLIANCES",-1,"",svFieldType.ANY,2,svFieldSize.LARGE);
        mId = addInputRow("ViewH","Finance",-1,"",svFieldType.ANY,2,svFieldSize.MEDIUM);
        mId = addInputRow("EditHEditH","TGT##ACH",svActionBarMenuActivity.svFieldType.ANY);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId-1, "alliancefinancetgt" , "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId, "alliancefinanceach" , "Edit"));

        mId = addInputRow("ViewH","Insurance",-1,"",svFieldType.ANY,2,svFieldSize.MEDIUM);
        mId = addInputRow("EditHEditH","TGT##ACH",svActionBarMenuActivity.svFieldType.ANY);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId-1, "allianceinsurancetgt" , "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId, "allianceinsuranceach" , "Edit"));

        addInputRow("DRAWLINE",2);

        mId = addInputRow("ViewH","Mention Idle Mix Against The Below Standard",-1,"",svFieldType.ANY,2,svFieldSize.MEDIUM);
        // The label shows the standard percentage; the user's entry is sent under the idlemix
        // field name.
        mId = addInputRow("EditH","SLR GENTS 1%",-1,"",svFieldType.ANY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId, "idlemixslrgents" , "Edit"));

        mId = addInputRow("EditH","SLR LADIES 5%",-1,"",svFieldType.ANY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId, "idlemixslrladies" , "Edit"));

        mId = addInputRow("EditH","MTB GEARED 28%",-1,"",svFieldType.ANY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId, "idlemixmtbgeared" , "Edit"));

        mId = addInputRow("EditH","MTB SS 33%",-1,"",svFieldType.ANY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId, "idlemixmtbss" , "Edit"));

        mId = addInputRow("EditH","KIDS 33%",-1,"",svFieldType.ANY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId, "idlemixkids" , "Edit"));

        addInputRow("DRAWLINE",2);

        mId = addInputRow("EditH","On Floor Hero Share %",-1,"",svFieldType.ANY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId, "onfloorheroshare" , "Edit"));
        mId = addInputRow("EditH","Top Three Selling Models On Store other Than Hero & Reason. Mention their overall contribution in total sale in %",-1,"",svFieldType.ANY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId, "topthreeselling" , "Edit"));

        addInputRow("DRAWLINE",2);
        addInputRow("ViewH","Critical Checks",-1,"",svFieldType.ANY,2,svFieldSize.MEDIUM);

        // Each yes/no spinner is mapped as "Combo", so the upload sends the text of the selected
        // entry from R.array.yesno and never an empty value.
        mId = addInputRow("ComboR","",R.array.yesno,"PAG Done",svFieldType.ANY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId, "pag" , "Combo"));
        mId = addInputRow("ComboR","",R.array.yesno,"D&D Done",svFieldType.ANY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId, "dnd" , "Combo"));
        mId = addInputRow("ComboR","",R.array.yesno,"App Data Updated",svFieldType.ANY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId, "appdata" , "Combo"));
        mId = addInputRow("ComboR","",R.array.yesno,"Travelled With ASM",svFieldType.ANY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId, "travelwithasm" , "Combo"));

        addInputRow("DRAWLINE",2);

        addInputRow("ViewH","Visits",-1,"",svFieldType.ANY,2,svFieldSize.MEDIUM);
        // Same pairing rule as the sales rows: mId-1 is the last visit field and mId is the
        // three-month count.
        mId = addInputRow("EditHEditH","Last Visit Done##Last 3 Months",svActionBarMenuActivity.svFieldType.ANY);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId - 1, "lastvisit", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId, "visitsin3months", "Edit"));

        addInputRow("DRAWLINE",2);

        // Like every "Edit" mapping, both free-text fields must be non-empty or showNext stops and
        // names the field.
        mId = addInputRow("EditH","PENDING ISSUES (IF ANY)",-1,"",svFieldType.ANY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId, "pendingissue" , "Edit"));
        mId = addInputRow("EditH","REMARKS / COMMENTS",-1,"",svFieldType.ANY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(mId, "remarks" , "Edit"));


        // Each photo uses a pair of rows: a Button that gets the listener and an ImageButton
        // ("ButtonI") whose id is mapped as IMAGE, so the upload checks the image button and never
        // the text button.
        mId = addInputRow("Button","Select Store Photo",-1,"",svFieldType.ANY,2);
        int imageId = addInputRow("ButtonI","",-1,"",svFieldType.ANY,2);
        ((Button) findViewById(mId)).setOnClickListener( getOnClickDoSomething(mId,"ostorepic1",imageId));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(imageId, "ostorepic1", "IMAGE"));

        mId = addInputRow("Button","Select Store Photo",-1,"",svFieldType.ANY,2);
        imageId = addInputRow("ButtonI","",-1,"",svFieldType.ANY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(imageId, "ostorepic2", "IMAGE"));
        ((Button) findViewById(mId)).setOnClickListener( getOnClickDoSomething(mId,"ostorepic2",imageId));

        mId = addInputRow("Button","Select Competition Photo",-1,"",svFieldType.ANY,2);
        imageId = addInputRow("ButtonI","",-1,"",svFieldType.ANY,2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(imageId, "ocomppic1", "IMAGE"));

        ((Button) findViewById(mId)).setOnClickListener( getOnClickDoSomething(mId,"ocomppic1",imageId));

    }

    /**
     * Each text change posts message arg1 2, and the handler then recomputes the weighted total
     * into view 118; the passed mId does not affect the result.
     */
    protected TextWatcher getOnTextChange(final int mId) {
        return new TextWatcher() {
            public void afterTextChanged(Editable s) {

                sendhandlerMessage(2,"Total");
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        };

    }

	/**
	 * Runs on the UI thread, so the check and set of gIsAdding cannot race with another tap; the
	 * worker only clears it later.
	 */
	private void startDataupdate() {

		if(gIsAdding)
			return;

		gIsAdding = true;
		showNext();
	}

	/**
	 * Uses fixed numeric view ids, so it only fills the right fields if addInputRow hands out
	 * exactly those ids.
	 */
	private void autofill(){
        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
        updateInputRow("ComboR",101,"vdisplayshare",prefs);
        updateInputRow("ComboR",103,"vwarrantycards",prefs);
        updateInputRow("ComboR",105,"vbikespa",prefs);
        updateInputRow("EditH",107,"vobservation",prefs);
        updateInputRow("EditH",109,"vescalatedto",prefs);
        updateInputRow("EditH",111,"vclosuredate",prefs);
    }

    /**
     * The progress dialog is shown on the UI thread before the worker starts, and every exit path
     * of the worker dismisses it.
     */
    protected void showNext() {
        final ProgressDialog ringProgressDialog = new ProgressDialog(gUpdateActivity);
        ringProgressDialog.setIndeterminate(true);
        ringProgressDialog.setMessage("Updating....");
        ringProgressDialog.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                    SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    // Defaults apply if no preferences object is returned: position "0.0" and
                    // accuracy "0", PJP "0", and null for name, type and code.
                    String sName = null,sType = null, sCode = null,mLatitude="0.0",mLongitude = "0.0",mAccuracy = "0", mPJPCode = "0";
                    if (prefs != null) {
                        // When offlinemode is "yes" in any letter case, sCode stays null and the
                        // "uin" entry is sent as null.
                        if (prefs.getString("offlinemode", "").compareToIgnoreCase("yes") != 0)
                            sCode = prefs.getString("code", "error");
                        sName = prefs.getString("name", "error");
                        sType = prefs.getString("type", "error");

                        mLatitude = prefs.getString("Latitude", "0.0");
                        mLongitude = prefs.getString("Longitude", "0.0");
                        mAccuracy = prefs.getString("Accuracy", "0");

                        mPJPCode = prefs.getString("frompjp", "0");
                    }

                    List<String> sMValueNew = new ArrayList<String>();
                    List<String> sMValueNewLabel = new ArrayList<String>();
                    List<String> sMImageList = new ArrayList<String>();
                    List<String> sImageNameList = new ArrayList<String>();

                    String sOCode = prefs.getString("dooutletcode","");
                    // The check-in key joins "VisitCode", the outlet code and today's date; with
                    // outlet "A12" it is "VisitCode" + "A12" + the date string. With no entry for
                    // today the default "error" is returned and the upload stops.
                    String sVisitCode = prefs.getString("VisitCode" + sOCode + svUtilities.getCompleteDate(), "error");

                    if (sVisitCode.compareToIgnoreCase("error") == 0) {
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        sendhandlerMessage(eDialogBoxMessage, "No Check In Detected.");
                        return;
                    }
                    // sMValueNew and sMValueNewLabel are parallel lists; each value needs its
                    // label added at the same index, or every later field is sent under the wrong
                    // name.
                    sMValueNew.add(sVisitCode);
                    sMValueNewLabel.add("visitcode");
                    sMValueNew.add(svUtilities.getCompleteDate());
                    sMValueNewLabel.add("visitdate");
                    sMValueNew.add(svUtilities.getFormattedTime());
                    sMValueNewLabel.add("visittime");
                    sMValueNew.add(sCode);
                    sMValueNewLabel.add("uin");

                    sMValueNew.add(sType);
                    sMValueNewLabel.add("type");
                    sMValueNew.add(sName);
                    sMValueNewLabel.add("name");
                    sMValueNew.add(mPJPCode);
                    sMValueNewLabel.add("pjp");
                    sMValueNew.add(prefs.getString("dooutletcode", ""));
                    sMValueNewLabel.add("dooutletcode");
                    sMValueNew.add(prefs.getString("dooutletname", ""));
                    sMValueNewLabel.add("dooutletname");
                    sMValueNew.add(prefs.getString("sublocality", ""));
                    sMValueNewLabel.add("arealocation");
                    sMValueNew.add(prefs.getString("district", ""));
                    sMValueNewLabel.add("district");
                    sMValueNew.add(prefs.getString("city", ""));
                    sMValueNewLabel.add("city");
                    sMValueNew.add(prefs.getString("pincode", ""));
                    sMValueNewLabel.add("pincode");

                    // Sent as one comma-joined string, for example "0.0,0.0,0" when no location
                    // was stored.
                    sMValueNew.add(mLatitude + "," + mLongitude + "," + mAccuracy);
                    sMValueNewLabel.add("latlong");

                    sMValueNew.add(svUtils.getIMEIofDevice(gUpdateActivity));
                    sMValueNewLabel.add("imei");

                    // Sends the key name built from outlet and date, not a value read from
                    // preferences.
                    sMValueNew.add("CheckIn" + sOCode + svUtilities.getCompleteDate()) ;
                    sMValueNewLabel.add("checkin");

                    sMValueNew.add("0") ;
                    sMValueNewLabel.add("modifiedtime");

                    String sFieldValue;
                    // Walks the mapping in form order; the first empty text field aborts the whole
                    // upload, even if earlier fields were already collected.
                    for (int i = 0; i < gDataMapping.size(); i++) {

                        int mId = gDataMapping.get(i).mId;
                        String sLabelName = gDataMapping.get(i).mFieldName;
                        String sFieldType = gDataMapping.get(i).mFieldType;

                        if(sFieldType.compareToIgnoreCase("Edit") == 0) {
                            sFieldValue = ((EditText) findViewById(mId)).getText().toString();
                            if(sFieldValue.length() < 1){
                                // The message names the server field name, for example
                                // "salesmonthtgt", not the visible label.
                                sendhandlerMessage(eDialogBoxMessage, "Fill ll values : " + sLabelName);
                                gIsAdding = false;
                                ringProgressDialog.dismiss();
                                return;
                            }
                        }
                        else if(sFieldType.compareToIgnoreCase("Combo") == 0) {
                            Spinner spin = (Spinner) findViewById(mId);
                            // Spinner text is sent as-is, so the server receives the yes/no entry
                            // wording from the resource array.
                            sFieldValue = spin.getSelectedItem().toString();
                        }
                        else if (sFieldType.compareToIgnoreCase("Other") == 0)
                        {
                            sFieldValue = "";
                        }
                        else if (sFieldType.compareToIgnoreCase("IMAGE") == 0)
                        {
                            // images are sent as files, not as field values
                            ImageButton btn = (ImageButton) findViewById(mId);
                            // A photo slot is skipped when the button holds no image or no file
                            // path comes back, so photos are optional while text fields are not.
                            if (svUtils.isImageInButton(btn)) {
                                String mFileName = svUtils.getFilePathAppended(sLabelName);
                                if (mFileName.length() != 0)
                                {
                                    sMImageList.add(mFileName);
                                    sImageNameList.add(sLabelName);
                                }
                            }
                            // Skips the value/label append so image slots add nothing to the
                            // parallel field lists.
                            continue;
                        }
                        else
                            sFieldValue = "";
                        sMValueNew.add(sFieldValue);
                        sMValueNewLabel.add(sLabelName);
                    }

                    svGoogleTokenServer mGoogleServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    // A return of 1 counts as success; any other value, or an exception, gives the
                    // same "Unable to update data." dialog.
                    if (mGoogleServer.setPhotoOnServer(svServerPaths.APP_VISITREPORTKAM_URL, "", sMImageList, sImageNameList,1536,"VMRequest",sMValueNewLabel, sMValueNew) == 1) {
                        sendhandlerMessage(eDialogBoxMessage, "Data Uploaded on Server");
                        ringProgressDialog.dismiss();
                        return;
                    } else {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }
                } catch (Exception e) {
                    gIsAdding = false;
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                    ringProgressDialog.dismiss();
                    return;
                }
            }
        }).start();
    }

  
    /**
     * Opens svPlanPlacement and finishes this form, so entered values are not kept.
     */
    protected void showBack() {
    	startActivity(new Intent(this,svPlanPlacement.class));
    	finish();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that runs onCreate, so
     * handleMessage runs on the UI thread even when the worker sends the message.
     */
    private void createMessageHandler() {

        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                Bundle dataBundle = msg.getData();
                String str;
                // The message kind travels in arg1 and the text in the bundle key "message".
                switch (msg.arg1) {
                    // Shows a modal dialog; used for every upload outcome and validation error.
                    case eDialogBoxMessage:
                        str = dataBundle.getString("message");
                        svUtils.dialogBoxNormal(gUpdateActivity, str);
                        break;
                    case 1:
                        str = dataBundle.getString("message");
                        sendStatusMessage(str);
                        break;
                    // Weighted sum: view 106 counts 3.4 times and views 107, 109, 111, 112 and 114
                    // once each; with 10 in 106 and 1 in the others the total is 34.0 + 5 = 39.0,
                    // written to 118 as "39.0".
                    case 2:
                        //Total
                        int i1 = svUtils.toINT(((EditText) findViewById(106)).getText().toString());
                        int i2 = svUtils.toINT(((EditText) findViewById(107)).getText().toString());
                        int i3 = svUtils.toINT(((EditText) findViewById(109)).getText().toString());
                        int i4 = svUtils.toINT(((EditText) findViewById(111)).getText().toString());
                        int i5 = svUtils.toINT(((EditText) findViewById(112)).getText().toString());
                        int i6 = svUtils.toINT(((EditText) findViewById(114)).getText().toString());
                        double d1 = i1 * 3.4;
                        d1 += i2;
                        d1 += i3;
                        d1 += i4;
                        d1 += i5;
                        d1 += i6;
                        ((EditText) findViewById(118)).setText(Double.toString(d1));
                        break;
                    default:
                        break;
                }
            }
        };


    }

    /**
     * Ignores any tap less than 2000 ms after the last accepted one; accepted at 5000 ms, a tap at
     * 6500 is dropped and one at 7000 is accepted. Only accepted taps reset mLastClickTime.
     */
    public void onStockMainClick(View v) {

        super.onAttachedToWindow();

        int id = v.getId();
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
            return;
        mLastClickTime = SystemClock.elapsedRealtime();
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

    /**
     * After super.onDestroy the field no longer refers to the Messenger.
     */
    protected void onDestroy() {

        super.onDestroy();
        mMessenger = null;
    }
}

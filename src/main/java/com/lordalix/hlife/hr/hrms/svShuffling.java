/*
 * Builds a form for requesting that an employee be shuffled to a new outlet, and uploads it as one
 * row of header and value pairs. onCreate lays out the input rows and records in gDataMapping
 * which view id feeds which server field, and how to read that view. Choosing an employee fills
 * the UIN, name, outlet and type boxes by looking their ids up again by field name. The Upload
 * button validates through autoCheck; showNext then reads each mapped view on a worker thread,
 * adds fixed metadata from shared preferences and posts everything through svGoogleTokenServer,
 * reporting back through the message handler.
 */
package com.lordalix.hlife.hr.hrms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.finance.claims.svPictureClaim;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Input form screen; the layout ids it touches come from the parent template's layout.
 */
public class svShuffling extends svTemplatizedInputThemed{
	svShuffling gUpdateActivity;
	List<String> gHeaderlist=new ArrayList<String>();
	List<String> gModellist=new ArrayList<String>();
	/**
	 * gButtonSelectEMp keeps the id returned for the Select Employee row, but
	 * buttonClickedCallback does not compare against it.
	 */
	private int gRowId,gButtonSelectEMp;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
        gIsAdding=false;
        gUpdateActivity=this;
        SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

		if(pref!=null)
		{
			pref.getString("type", "error");
			pref.getString("code", "error");
		}

		((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtHeader)).setText("Shuffling");
		((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
		((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);

		// The mapping list is cleared before any row is added, so it holds only this form's
		// fields. autoCheck and showNext walk it in insertion order, so the order of the add calls
		// below is the column order of the upload.
		gDataMapping.clear();

		addInputRow("Details", "Travel Details", -1, "", svFieldType.ANY, 4, svFieldSize.MEDIUM);

		gButtonSelectEMp=addInputRow("ButtonC", "Select Employee",-1 , "Change Password", svFieldType.ANY, 2);
        // The mappings treat the returned id as the second box of the two-box row (Name) and lId-1
        // as the first (UIN); the same pairing holds for Outlet and Type below.
        int lId=addInputRow("EditREditR", "UIN##Name",-1 , "", svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svFieldMapper(lId-1, "empuin","Edit"));
		gDataMapping.add(new svFieldMapper(lId, "empname","Edit"));
        lId=addInputRow("EditREditR", "Outlet##Type",-1 , "", svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svFieldMapper(lId-1, "previousoutlet","Edit"));
		gDataMapping.add(new svFieldMapper(lId, "emptype","Edit"));
        lId=addInputRow("DateNF", "Effective Date",-1 , "", svFieldType.ONLYFUTURE, 2);
        // Mapped with type "Time", so showNext reads this date row as TextView text through its
        // startsWith("Time") branch.
        gDataMapping.add(new svFieldMapper(lId, "effectiveddate","Time"));
        // gRowId is reused as a scratch id here. After the last row it holds the id of "New
        // Dealer Name".
        gRowId=addInputRow("EditH", "Reason For Shuffling",-1 , "", svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svFieldMapper(gRowId, "reason","Edit"));
        gRowId=addInputRow("EditH", "Remarks",-1 , "", svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svFieldMapper(gRowId, "remarks","Edit"));
        gRowId=addInputRow("EditH", "New Dealer Code",-1 , "", svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svFieldMapper(gRowId, "newoutletcode","Edit"));
        gRowId=addInputRow("EditH", "New Dealer Name",-1 , "", svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svFieldMapper(gRowId, "newoutletname","Edit"));

        // Loads the employee list that employeeSelected later draws from.
        startEmpListLoading(this,true);
	}

    @Override
    protected void buttonClickedCallback(int id) {
        // Every button callback opens the employee list, whatever id is passed.
        menu_getemployeelist();
    }

    @Override
    protected void employeeSelected(String pCode, String pName,final String pOutlet, String pExtra, String pType) {
        // The boxes are filled on the UI thread. Each view is found by field name through
        // svUtils.findMap, so this relies on onCreate having mapped empuin, empname,
        // previousoutlet and emptype.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int lIndex=svUtils.findMap(gDataMapping,"empuin");
                ((EditText)findViewById(lIndex)).setText(pCode);
                lIndex=svUtils.findMap(gDataMapping,"empname");
                ((EditText)findViewById(lIndex)).setText(pName);
                lIndex=svUtils.findMap(gDataMapping,"previousoutlet");
                ((EditText)findViewById(lIndex)).setText(pOutlet);
                lIndex=svUtils.findMap(gDataMapping,"emptype");
                ((EditText)findViewById(lIndex)).setText(pType);
            }
        });
    }

    @Override
    protected void employeeLoadingCompleted() {

    }

    @Override
    protected void textChangeCallback(int id) {
        sendhandlerMessage(3,"Total");
    }

    private void autofill() {}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		
		super.onSaveInstanceState(outState);

	}
	private void createMessageHandler() 
	{
		// Dispatches on msg.arg1 and takes the text from the "message" key of the bundle; any
		// other arg1 value is ignored.
		gMessageHandler = new Handler() 
		{
			public void handleMessage(Message msg) 
			{
				Bundle xBundle = msg.getData();
				switch(msg.arg1)
				{
				case 1:
					sendStatusMessage(xBundle.getString("message"));
					break;
				case eDialogBoxMessage:
					svUtils.dialogBoxNormal(gUpdateActivity, xBundle.getString("message"));
					break;
				case eDialogBoxMessageMain:
					// The Main variant goes through dialogBox with mode 2; showNext uses it only
					// after a successful upload.
					svUtils.dialogBox(gUpdateActivity, xBundle.getString("message"),2);
					break;		
				default:
					break;
				}
			}
		};
	}

	public void onStockMainClick(View v) 
	{
		super.onAttachedToWindow();

		int id = v.getId();

		// Clicks within 2000 ms of the last accepted click are dropped, and only accepted clicks
		// reset the timer. Example: an accepted click at 10.0 s, a second at 11.5 s is ignored, a
		// third at 12.1 s is accepted.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (id) {

		
			case R.id.btn_back:// back button
			{
				showBack();
				break;
			}
			case R.id.btn_stock_update:// online button
			{
				startDataupdate();
				break;
			}
		

		}
		}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger=null;
    }

    private void startDataupdate() {
	    // autoCheck returns a non-empty message when a mapped field fails its check; the message
	    // is shown and nothing is sent.
	    String lExist= autoCheck(gDataMapping);
	   if(lExist.length()>0)
	   {
           gIsAdding=false;
           sendhandlerMessage(eDialogBoxMessage,lExist);
	       return;
	   }
        // Checked after validation, so a tap while an upload is still running returns here without
        // starting another thread.
        if(gIsAdding) return;
        gIsAdding=true;
        showNext();
    }
    protected void showNext()
    {
        // Created on the UI thread before the worker starts; each exit path of the worker
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {


                    // These locals shadow the fields of the same names, so every upload starts
                    // from empty lists and the fields are left untouched.
                    List<String> gHeaderlist = new ArrayList<String>();
                    List<String> gModellist = new ArrayList<String>();
                    List<String> imageDatalist = new ArrayList<String>();
                    List<String> imageFilelist = new ArrayList<String>();

                    SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    String ltempCode = null;
                    String ltempName = null;
                    String ltempDesignation = null;
                    String ltempsssid = "0";

                    if (pref != null) {
                        // In offline mode ltempCode stays null, so the id below gets the text
                        // "null" in place of a code and the empuin column carries null.
                        if (pref.getString("offlinemode", "").compareToIgnoreCase("yes") != 0)
                            ltempCode = pref.getString("code", "error");
                        ltempName = pref.getString("name", "error");

                        ltempDesignation = pref.getString("type", "error");
                        ltempsssid = ""+pref.getInt("sssid", 0);
                        pref.getString("valatitude", "0.0");
                        pref.getString("valongitude", "0.0");
                        pref.getString("vaaccuracy", "0");
                        pref.getString("frompjp", "0");
                    }
                    // Each header add is paired with exactly one value add, so index i in both
                    // lists describes the same column.
                    gModellist.add("A" + ltempCode + svUtilities.getCompleteDateTime() + "A");
                    gHeaderlist.add("shufflingid");

                    gModellist.add(svUtilities.getCompleteDate());
                    gHeaderlist.add("entrydate");

                    gModellist.add(svUtilities.getFormattedTime());
                    gHeaderlist.add("entrytime");

                    // empuin, emptype and empname are sent here for the signed-in user, and again
                    // by the mapping loop for the employee chosen in the form, so those headers
                    // appear twice.
                    gModellist.add(ltempCode);
                    gHeaderlist.add("empuin");

                    gModellist.add(ltempDesignation);
                    gHeaderlist.add("emptype");

                    gModellist.add(ltempName);
                    gHeaderlist.add("empname");
                    gModellist.add("OutStation");
                    gHeaderlist.add("claimtype");
                    gModellist.add("Submitted");
                    gHeaderlist.add("status");

                    // Each mapping yields exactly one value, chosen by the prefix of its type:
                    // Edit reads EditText text, Combo the Spinner's selected item, List the
                    // checked RadioButton's text, Date and Time the TextView text; Other, IMAGE
                    // and unknown types send an empty string. Edit, Combo and List match ignoring
                    // case, while Date and Time match case-sensitively.
                    for (int i = 0; i < gDataMapping.size(); i++) {
                        int lFieldId = gDataMapping.get(i).mId;
                        String lFieldName = gDataMapping.get(i).mFieldName;
                        String lFieldType = gDataMapping.get(i).mFieldType;
                        if(lFieldType.toUpperCase().startsWith("EDIT"))
                        {
                            gModellist.add(((EditText) findViewById(lFieldId)).getText().toString());
                        }
                        else if(lFieldType.toUpperCase().startsWith("COMBO"))
                        {
                            gModellist.add(((Spinner) findViewById(lFieldId)).getSelectedItem().toString());
                        }
                        else if (lFieldType.toUpperCase().startsWith("LIST")) {
                            RadioGroup lRadioGroup = null;
                            RadioButton lRadioButton = null;
                            lRadioButton = null;
                            lRadioGroup = (RadioGroup) findViewById(lFieldId);
                            int lSelected = lRadioGroup.getCheckedRadioButtonId();
                            lRadioButton = (RadioButton) findViewById(lSelected);
                            gModellist.add(lRadioButton.getText().toString());
                        } else if (lFieldType.compareToIgnoreCase("Other") == 0) {
                            gModellist.add("");
                        }
                        else if (lFieldType.compareToIgnoreCase("IMAGE") == 0) {
                            ImageButton lImgBtn = (ImageButton) findViewById(lFieldId);
                            // For IMAGE fields the stored preference value and lower-cased field
                            // name are gathered into separate lists, apart from gModellist.
                            imageDatalist.add(pref.getString(lFieldName, "error"));
                            imageFilelist.add(lFieldName.toLowerCase(Locale.ROOT));
                            gModellist.add("");
                        }
                        else if (lFieldType.startsWith("Date")) {
                            gModellist.add(((TextView) findViewById(lFieldId)).getText().toString());
                        }
                        else if (lFieldType.startsWith("Time")) {
                            gModellist.add(((TextView) findViewById(lFieldId)).getText().toString());
                        }
                        else {
                            gModellist.add("");
                        }

                        gHeaderlist.add(lFieldName);

                    }

                    gHeaderlist.add("history");
                    gModellist.add("Applied On "+svUtilities.getCompleteDateHypen());

                    gHeaderlist.add("modifiedtime");
                    gModellist.add("0");

                    gHeaderlist.add("rowno");
                    gModellist.add("=Row()");

                    gHeaderlist.add("roid");
                    gModellist.add(""+ltempsssid);

                    gHeaderlist.add("roidemail");
                    gModellist.add(pref.getString("roemail", "error"));


                    gHeaderlist.add("hoid");
                    gModellist.add(pref.getString("employeeid", "error"));

                    gHeaderlist.add("designation");
                    gModellist.add(pref.getString("type", "error"));



                    svGoogleTokenServer lGooglePush = new svGoogleTokenServer(gUpdateActivity, mMessenger);

                    // A result of 1 means success; on success gIsAdding is left true, so the form
                    // cannot be sent a second time.
                    int lResult = lGooglePush.addToServer(svServerPaths.getShufflingURL(gUpdateActivity),
                            "", gHeaderlist, gModellist);

                    if (lResult == 1) {
                        progressDialog.dismiss();
                        sendhandlerMessage(eDialogBoxMessageMain, "Data Uploaded on Server");
                    } else {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                        gIsAdding=false;
                        progressDialog.dismiss();
                    }

                } catch (Exception lE) {
                    // Any exception clears the busy flag, so the user can retry, and adds the
                    // exception message to the dialog.
                    gIsAdding=false;
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data." + lE.getMessage());
                    progressDialog.dismiss();
                }
            }
        }).start();


}
		
		protected void showBack()
		{
		}
		/**
		 * commit writes synchronously, so claimcode is stored before svPictureClaim starts; finish
		 * then removes this form from the back stack.
		 */
		protected void showImageUploader(String pCode)
		{
		 
		  // goto image loader
            SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("claimcode", pCode);
            editor.commit();
            startActivity(new Intent(this, svPictureClaim.class));
            finish();
		}
       
	    
    }

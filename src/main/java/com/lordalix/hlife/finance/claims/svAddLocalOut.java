/*
 * Builds an out-station travel claim form, keeps its total in step with the expense boxes, and
 * uploads the claim with any attached proof photos. onCreate adds rows through the inherited
 * addInputRow and records each value-bearing view id in gDataMapping with a server field name and
 * a type, and addDocument appends more document rows at run time. Text edits and spinner picks
 * post message 3 to gMessageHandler, which adds up the eight expense boxes into the disabled total
 * box on the UI thread. Pressing the upload button validates the mapping with autoCheck. showNext
 * then walks gDataMapping on a worker thread to build value, field and photo lists, and reports
 * the outcome through sendhandlerMessage, while gIsAdding blocks a second upload.
 */
package com.lordalix.hlife.finance.claims;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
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

public class svAddLocalOut extends svTemplatizedInputThemed
{
	private static final int FILE_SELECT_CODE =0;
    /**
     * View ids returned by addInputRow for the expense boxes and the total box, which the handler
     * reads to compute the total. gVenue is reassigned for several rows and ends up holding the
     * venue expense box.
     */
    private int gFlightClaim,gTrainClaim,gCabClaim,gBikeClaim,gBusClaim,gDAClaim,gHotelClaim,gVenue,gTotalClaim;
    private int gJointTravel,gTotalFare,gTotalFareID,gDistanceTravelled,gTravelMode,gCLaimNumber;
    final int eSENDOTP=3000;
    /**
     * Refers to this activity so that anonymous listeners, the worker thread and the handler can
     * pass it as a Context.
     */
    svAddLocalOut gUpdateActivity;

    String mOfficererNo=null;
    
    
    List<String> gHeaderlist=new ArrayList<String>();
	List<String> gModellist=new ArrayList<String>();

	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		// The handler must exist before the Messenger, because the Messenger wraps it and is later
		// handed to the upload server in showNext.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		// Clears the upload re-entry guard for this instance.
		gIsAdding=false;
		gUpdateActivity=this;
		SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		if (sharedpreferences!=null)
		{
			sharedpreferences.getString("type","error");
			sharedpreferences.getString("code","error");
		}
		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Add Claim");
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Upload Claim Proofs");
		((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);
		
		// Document rows added later are numbered from 1, because addDocument increments the
		// counter before using it.
		gCLaimNumber=0;
		// Starts the mapping empty, so only the rows mapped below are validated and uploaded.
		// Header, line and button rows are never mapped.
		this.gDataMapping.clear();
		this.addInputRow("ViewH","Travel Details",-1,"", svActionBarMenuActivity.svFieldType.ANY,4, svActionBarMenuActivity.svFieldSize.MEDIUM);
		int gApprovedby=this.addInputRow("EditH","Approved By",-1,"", svActionBarMenuActivity.svFieldType.NONEMPTY,4);
		this.gDataMapping.add(new svFieldMapper(gApprovedby,"approvedby","Edit"));
		int gDepartureLocation=this.addInputRow("EditH","Departure Location",-1,"", svActionBarMenuActivity.svFieldType.NONEMPTY,4);
		this.gDataMapping.add(new svFieldMapper(gDepartureLocation,"departurelocation","Edit"));
		gVenue=this.addInputRow("EditH","Destination",-1,"", svActionBarMenuActivity.svFieldType.NONEMPTY,4);
		this.gDataMapping.add(new svFieldMapper(gVenue,"destination","Edit"));
		gVenue=this.addInputRow("EditH","Reason of Business Trip",-1,"", svActionBarMenuActivity.svFieldType.NONEMPTY,4);
		this.gDataMapping.add(new svFieldMapper(gVenue,"reasonoftrip","Edit"));
		// Only the traveller id box is mapped, so the checkbox state itself is not sent.
		gVenue=this.addInputRow("CheckBoxEditNH","Joint Travel##Emp ID of Joint Traveller",-1,"", svActionBarMenuActivity.svFieldType.ANY,4);
		this.gDataMapping.add(new svFieldMapper(gVenue,"idofjointtraveller","Edit"));
		this.addInputRow("DRAWLINE",2);

		this.addInputRow("ViewH","Travel Dates",-1,"", svActionBarMenuActivity.svFieldType.ANY,4, svActionBarMenuActivity.svFieldSize.LARGE);
		// the date view sits one id before the returned time view
		int nLine=this.addInputRow("DateFTimeF","Start Date##Start Time",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,4);
		this.gDataMapping.add(new svFieldMapper(nLine-1,"startdate","Date"));
		this.gDataMapping.add(new svFieldMapper(nLine,"starttime","Time"));
		nLine=this.addInputRow("DateFTimeF","End Date##End Time",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,4);
		this.gDataMapping.add(new svFieldMapper(nLine-1,"enddate","Date"));
		this.gDataMapping.add(new svFieldMapper(nLine,"endtime","Time"));
		this.addInputRow("DRAWLINE",4);

		
		this.addInputRow("ViewH","Expenses",-1,"", svActionBarMenuActivity.svFieldType.ANY,4, svActionBarMenuActivity.svFieldSize.LARGE);
		this.gFlightClaim=this.addInputRow("CheckBoxEditNHImageCallback","Flight##Flight Fare",-1,"", svActionBarMenuActivity.svFieldType.ANY,4);
		this.gDataMapping.add(new svFieldMapper(this.gFlightClaim,"flightfare","Edit"));
		// The document field of an ImageCallback row is the id after the returned fare box: its
		// photo button, which stores the photo's path under the row's label + "doc".
		this.gDataMapping.add(new svFieldMapper(this.gFlightClaim+1,"Flightdoc","IMAGE"));
		this.gTrainClaim=this.addInputRow("CheckBoxEditNHImageCallback","Train##Train Expenses",-1,"", svActionBarMenuActivity.svFieldType.ANY,4);
		this.gDataMapping.add(new svFieldMapper(this.gTrainClaim,"trainexpenses","Edit"));
		this.gDataMapping.add(new svFieldMapper(this.gTrainClaim+1,"Traindoc","IMAGE"));
		this.gCabClaim=this.addInputRow("CheckBoxEditNHImageCallback","Cab##Cab Expenses",-1,"", svActionBarMenuActivity.svFieldType.ANY,4);
		this.gDataMapping.add(new svFieldMapper(this.gCabClaim,"cabexpenses","Edit"));
		this.gDataMapping.add(new svFieldMapper(this.gCabClaim+1,"Cabdoc","IMAGE"));
		this.gBikeClaim=this.addInputRow("CheckBoxEditNHImageCallback","Bike##Bike Expenses",-1,"", svActionBarMenuActivity.svFieldType.ANY,4);
		this.gDataMapping.add(new svFieldMapper(this.gBikeClaim,"bikeexpenses","Edit"));
		this.gDataMapping.add(new svFieldMapper(this.gBikeClaim+1,"Bikedoc","IMAGE"));
		this.gBusClaim=this.addInputRow("CheckBoxEditNHImageCallback","Bus##Bus Expenses",-1,"", svActionBarMenuActivity.svFieldType.ANY,4);
		this.gDataMapping.add(new svFieldMapper(this.gBusClaim,"busexpenses","Edit"));
		this.gDataMapping.add(new svFieldMapper(this.gBusClaim+1,"Busdoc","IMAGE"));
		this.gHotelClaim=this.addInputRow("CheckBoxEditNHImageCallback","Hotel Stay##Hotel Expenses",-1,"", svActionBarMenuActivity.svFieldType.ANY,4);
		this.gDataMapping.add(new svFieldMapper(this.gHotelClaim,"hotelexpense","Edit"));
		this.gDataMapping.add(new svFieldMapper(this.gHotelClaim+1,"Hotel Staydoc","IMAGE"));
		this.gVenue=this.addInputRow("CheckBoxEditNHImageCallback","Venue##Venue Expenses",-1,"", svActionBarMenuActivity.svFieldType.ANY,4);
		this.gDataMapping.add(new svFieldMapper(this.gVenue,"venueexpenses","Edit"));
		this.gDataMapping.add(new svFieldMapper(this.gVenue+1,"Venuedoc","IMAGE"));
		
		// DA has no photo button, so only its amount box is mapped.
		this.gDAClaim=this.addInputRow("CheckBoxEditNH","DA Applicable##DA Expenses",-1,"", svActionBarMenuActivity.svFieldType.ANY,4);
		this.gDataMapping.add(new svFieldMapper(this.gDAClaim,"daexpenses","Edit"));

		// The box is disabled, so only the handler's sum fills it. Because it is NONEMPTY,
		// validation fails until some total has been written.
		this.gTotalClaim=this.addInputRow("EditNH","Total Claim Amount",-1,"", svActionBarMenuActivity.svFieldType.NONEMPTY,4);
		this.gDataMapping.add(new svFieldMapper(this.gTotalClaim,"totalclaim","Edit"));
		findViewById(this.gTotalClaim).setEnabled(false);

		// Each tap on this button adds another document row through the listener from addDocument.
		int btn=this.addInputRow("Button","Add Additional Supporting Document",-1,"Get Data", svActionBarMenuActivity.svFieldType.ANY,4);
		Button btnUpload = ((Button) findViewById(btn));
		btnUpload.setOnClickListener(addDocument());
		this.addInputRow("DRAWLINE",4);
    }
    
    View.OnClickListener addDocument()
    {
        return new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	// Incremented first, so the first tap produces CLAIMDOC1. Names stay unique within
            	// this instance because the counter only grows.
            	gCLaimNumber++;
        		int pId =svAddLocalOut.this.addInputRow("ButtonH","CLAIMDOC"+gCLaimNumber,-1,"Claim Document "+gCLaimNumber+" Name", svActionBarMenuActivity.svFieldType.ANY,2,gUpdateActivity);
        		// During upload this IMAGE entry is looked up by name in shared preferences and
        		// sent lower-cased, so the third tap's photo goes out as claimdoc3.
        		gDataMapping.add(new svFieldMapper(pId,"CLAIMDOC"+gCLaimNumber,"IMAGE"));
        		// remarks edit box of the document row is offset by 20000
        		gDataMapping.add(new svFieldMapper(20000+pId,"remarksdoc"+gCLaimNumber,"EDIT"));
            }
        };
    }
    protected View.OnClickListener evaluateJointTravel(final int pCheckBox,final int pEditBox,final String pDays)
    {
          return new View.OnClickListener()
          {
            public void onClick(View v)
            {
            	// Hiding the edit box also empties it, so a value typed before unticking is not
            	// submitted with the form.
            	CheckBox chkdata=(CheckBox)findViewById(pCheckBox);
    			Boolean isChecked=chkdata.isChecked();
    			if (isChecked==false)
    			{
    				findViewById(pEditBox).setVisibility(View.GONE);
    				((EditText)findViewById(pEditBox)).setText("");
    			}
    			else
    			{
    				findViewById(pEditBox).setVisibility(View.VISIBLE);
    			}
            }
          };
    } 
   @Override
   protected void textChangeCallback(int pId)
   {
	   // Triggers a full recompute through handler message 3 rather than adjusting by the change,
	   // so clearing a box lowers the total as well.
	   sendhandlerMessage(3,"Total");
   }
    
    private void startDataupdate()
    {
    	// Validation runs before the re-entry guard, so its errors show even while an upload runs.
    	String error_message=autoCheck(gDataMapping);
		if (error_message.length()>0)
		{
			sendhandlerMessage(eDialogBoxMessage, error_message);
			return;
		}
		else
		{
			// A successful upload leaves the flag set, so later taps pass validation and then stop
			// here.
			if (gIsAdding) return;
			gIsAdding=true;
			showNext();			
		}

    }
    
    protected void showNext()
    {
		// Created on the UI thread. The worker dismisses it on the failure, success and exception
		// paths.
		final ProgressDialog progressDialog= new ProgressDialog(this.gUpdateActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Updating....");
		progressDialog.show();
		Thread t=new Thread(new Runnable() 
		{
			@Override
			public void run()
			{
				try
				{
					String name=null;
					String uin=null;
					String type=null;
					String offlineMode="";
					
					SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
					if (sharedpreferences!=null)
					{
						offlineMode=sharedpreferences.getString("offlinemode", "");
						// In offline mode uin stays null, so string concatenation turns the claim
						// code into "Anull" followed by the date-time and "A", and the uin field
						// carries null.
						if (!(offlineMode.compareToIgnoreCase("yes")==0))
						{
							uin=sharedpreferences.getString("code","error");
						}
						 name=sharedpreferences.getString("name","error");
						 type=sharedpreferences.getString("type","error");
						 sharedpreferences.getString("valatitude", "0.0");
						 sharedpreferences.getString("valongitude", "0.0");
						 sharedpreferences.getString("vaaccuracy", "0");
						 sharedpreferences.getString("vacompleteaddress", "0");
						 sharedpreferences.getString("frompjp", "0");
					}
					List<String> gData = new ArrayList<String>();
					List<String> gFields =new ArrayList<String>();
					List<String> gPhotoPaths =new ArrayList<String>();
					List<String> gPhotoNames =new ArrayList<String>();
					String todaydate=svUtilities.getCompleteDateTime();
					// Eight fixed header fields come first, in this order, ahead of the mapped
					// fields. gData and gFields are always appended together, so each value lines
					// up with its field name.
					gData.add("A"+uin+todaydate+"A");gFields.add("claimcode");
					gData.add(svUtilities.getCompleteDate());gFields.add("claimdate");
					gData.add(svUtilities.getFormattedTime());gFields.add("claimtime");
					gData.add(uin);gFields.add("uin");
					gData.add(type);gFields.add("type");
					gData.add(name);gFields.add("name");
					gData.add("OutStation");gFields.add("claimtype");
					gData.add("Submitted");gFields.add("status");
					for (int index=0;index<gDataMapping.size();index++)
					{
						int	mKey=gDataMapping.get(index).mId;
						String mEntityName=gDataMapping.get(index).mFieldName;
						String mType=gDataMapping.get(index).mFieldType;
						String data="";
						// Upper-casing lets both "Edit" and "EDIT" entries take this branch,
						// including the remarks boxes.
						if (mType.toUpperCase().startsWith("EDIT"))
						{
							EditText editField = ((EditText) findViewById(mKey));
							data=editField.getText().toString();
						}
						else if (mType.toUpperCase().startsWith("COMBO"))
						{
							Spinner myspinner = (Spinner) findViewById(mKey);
							data=myspinner.getSelectedItem().toString();
							
						}
						else if (mType.toUpperCase().startsWith("LIST"))
						{
							RadioGroup myRadioGroup = (RadioGroup) findViewById(mKey);
							// If no button is checked, the id is -1, no view is found, and the
							// resulting exception ends in the catch below.
							int selectedId = myRadioGroup.getCheckedRadioButtonId();
							RadioButton  myRadioButton = (RadioButton) findViewById(selectedId);
							data=myRadioButton.getText().toString();
						}
						else if (mType.compareToIgnoreCase("Other")==0)
						{
							
						}
						else if (mType.compareToIgnoreCase("IMAGE")==0)
						{
							// stored document path goes to the upload list, not the form fields
							ImageButton imageupload=(ImageButton)findViewById(mKey);
							data="";
							// gPhotoPaths and gPhotoNames are parallel. Each IMAGE entry adds the stored
							// preference value under its field name, or "error" if none is stored,
							// plus the lower-cased field name.
							// A row without a photo sends none.
							if (sharedpreferences.getString(mEntityName,"error").equals("error")) continue;
							gPhotoPaths.add(sharedpreferences.getString(mEntityName,"error"));
							gPhotoNames.add(mEntityName.toLowerCase(Locale.ROOT));
							
						}
						else if (mType.startsWith("Date"))
						{
							 TextView ttdate=((TextView) findViewById(mKey));
							 data=ttdate.getText().toString();
						}
						else if (mType.startsWith("Time"))
						{
							 TextView ttdate=((TextView) findViewById(mKey));
							 data=ttdate.getText().toString();
						}
						// IMAGE rows with a stored photo also reach this point and add an empty
						// value under their field name. "Other" rows do the same.
						gData.add(data);
						gFields.add(mEntityName);
					}

					String uploadurl=svServerPaths.APP_CLAIM_NEW_URL;
					// The server helper receives this activity and the Messenger that wraps
					// gMessageHandler.
					svGoogleTokenServer gGoogleTokenHandling=new svGoogleTokenServer(gUpdateActivity,mMessenger);
					int returnfilecode=gGoogleTokenHandling.setPhotoOnServer(uploadurl, "", gPhotoPaths, gPhotoNames, -1, "ClaomDoc", gFields, gData,false);
					// Only a return code of 1 counts as success. Any other code clears the guard
					// so the user can press upload again.
					if (returnfilecode!=1)
					{	
						sendhandlerMessage(eDialogBoxMessage,"Unable to update data.");
						gIsAdding=false;
						progressDialog.dismiss();
						return;
					}
					progressDialog.dismiss();
					sendhandlerMessage(eDialogBoxMessageMain,"Data Uploaded on Server");
				}
				catch (Exception e)
				{
					gIsAdding=false;
					sendhandlerMessage(eDialogBoxMessage,"Unable to update data."+e.getMessage());
					progressDialog.dismiss();
					return;
				}
			}
		});
		t.start();
    }
    protected void showImageUploader(String pClaimNumber)
    {
    	SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharedpreferences.edit();
	    // commit writes synchronously, so the claim code is stored before the next activity starts
	    // and this one finishes.
	    editor.putString("claimcode",pClaimNumber);
	    editor.commit();
	    Intent intent=new Intent(this,svPictureClaim.class);
		this.startActivity(intent);  
		this.finish(); 
    }

    protected void showBack()
    {
    }


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}
	private void createMessageHandler()
	{
		// Created on the UI thread in onCreate, so messages sent from the worker thread are
		// handled here, where dialogs and views can be touched.
		gMessageHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				Bundle data = msg.getData();
				switch (msg.arg1)
				{
					case eDialogBoxMessage:
					{
						String  showmsg= data.getString("message");
						svUtils.dialogBoxNormal(gUpdateActivity,showmsg);
						break;
					}
					case eDialogBoxMessageMain:
					{
						String  showmsg= data.getString("message");
						svUtils.dialogBox(gUpdateActivity,showmsg,2);
						break;
					}
					case 1:
					{
						String  showmsg= data.getString("message");
						// Forwards the message text to sendStatusMessage.
						sendStatusMessage(showmsg);
						
						break;
					}
					case 3:
					{
						// Sums the eight expense boxes from scratch each time. For example, flight
						// 1200 and cab 300, with the rest reading 0, set the total to 1500. This
						// relies on gVenue holding the venue box id, which onCreate assigns last.
						int gWidget[]={gFlightClaim,gTrainClaim,gCabClaim,gBikeClaim,gBusClaim,gHotelClaim,gDAClaim,gVenue};
						int total=0;
						for (int index=0;index<gWidget.length;index++)
						{
							total=total+svUtils.toINT(((EditText)findViewById(gWidget[index])).getText().toString());
						}
						((EditText)findViewById(gTotalClaim)).setText(""+total);
						break;
					}
				}
			}
		};
	}
	
	public void onStockMainClick(View v)
	{
		
	    super.onAttachedToWindow();
	    int id = v.getId();
	    
	    // A tap within 2000 ms of the last accepted tap is dropped. A second tap at 1.5 s is
	    // ignored, while one at 2.1 s goes through, because only accepted taps reset the timer.
	    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
	    {
	        return;
	    }
	    mLastClickTime = SystemClock.elapsedRealtime();
	    switch (id)
	    {
			case R.id.btn_back:
			{
				showBack();
				break;
			}
			case R.id.btn_stock_update:
			{
				startDataupdate();
				break;
			}
	    }
	}

	/**
	 * Spinner listener that recomputes the total through the same handler message that text edits
	 * use.
	 */
	public class svEvaluateFare implements AdapterView.OnItemSelectedListener
	{
		public svEvaluateFare()
		{
		}
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            sendhandlerMessage(3,"Total");
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    }
	@Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Released after the base teardown.
        mMessenger = null;
    }
	private void autofill()
	{
		
	}
}

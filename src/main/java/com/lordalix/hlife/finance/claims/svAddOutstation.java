/*
 * Builds a travel-claim entry form on the templated input screen, recording in gDataMapping which
 * server field name each input row is sent under. Edits to the distance or rate field post a
 * message to the handler, which recomputes the read-only total fare on the UI thread. The update
 * button validates with autoCheck, then a background thread reads every mapped widget, puts a
 * generated claim code and login details in front, and posts the key/value lists to the claim URL.
 * On success the claim code is saved in preferences and the picture-claim screen replaces this
 * one. gIsAdding blocks a second submission and is cleared on every failure path.
 */
package com.lordalix.hlife.finance.claims;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.EditText;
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

public class svAddOutstation extends svTemplatizedInputThemed {

	private static final int FILE_SELECT_CODE = 0;

	/**
	 * View id of the distance field; the rate field's id is always this plus one, which the fare
	 * calculation in the handler relies on.
	 */
	private int gDistanceTravelled;
	/**
	 * View id of the disabled total fare field, written only by the handler's total calculation.
	 */
	private int gTotalFareID;

	/**
	 * Reference to this activity for use as a Context inside the worker thread and the handler,
	 * where plain this would mean the anonymous class.
	 */
	svAddOutstation gUpdateActivity;

	final int eSENDOTP=3000;
	
	String mOfficererNo = null;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		
    	super.onCreate(savedInstanceState);
    	
	    	// The handler must exist before the Messenger wraps it, and the Messenger is later
	    	// passed to the server object.
	    	createMessageHandler();
			mMessenger = new Messenger(gMessageHandler);
			// Starts false so the first press of the update button is allowed through.
			gIsAdding = false;
			
			gUpdateActivity = this;
			
	    	SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Activity.MODE_PRIVATE);
	    
	    	String LoginType = "error";
	      	String LoginCode = "error";
	      	if(sharedPref != null )
	      	{
	      		LoginType = sharedPref.getString("type", "error");
	      		LoginCode = sharedPref.getString("code", "error");
	      	}
	      	
	      	((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
	      	((TextView) findViewById(R.id.txtHeader)).setText("Add Claim");
	      	
	      	((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
	      	((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
	      	
	      	((Button) findViewById(R.id.btn_stock_update)).setText("Upload Claim Proofs");
	      	((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);
		    	
		    	// Only rows added below end up in the mapping, and their order here is the order
		    	// their values are sent, after the six header fields.
		    	gDataMapping.clear();
		       
		       int lFieldID = 0;
		      
		    	// Header, separator and similar rows are not added to gDataMapping, so nothing is
		    	// sent for them.
		    	addInputRow("ViewH", "Travel Details", -1, "", svActionBarMenuActivity.svFieldType.ANY, 2, svFieldSize.MEDIUM) ;

		    	lFieldID = addInputRow("ListRH", "", R.array.traveltype, "Travel Type", svActionBarMenuActivity.svFieldType.ANY, 2) ;
		    	// A "List" mapping is read at submit time as a RadioGroup, and the text of its
		    	// checked button is sent.
		    	gDataMapping.add(new svFieldMapper(lFieldID, "traveltype", "List"));
		    	
		    	lFieldID = addInputRow("EditH", "Approved By", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2) ;
		    	gDataMapping.add(new  svFieldMapper(lFieldID, "approvedby", "Edit"));
		    	
		    	lFieldID = addInputRow("EditH", "Departure Location", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2) ;
		    	gDataMapping.add(new  svFieldMapper(lFieldID, "departurelocation", "Edit"));
		    	
		    	 lFieldID = addInputRow("EditH", "Destination", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2) ;
			    	gDataMapping.add(new  svFieldMapper(lFieldID, "destination", "Edit"));
			    	
			    	lFieldID = addInputRow("EditH", "Reason of Business Trip", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2) ;
			    	gDataMapping.add(new  svFieldMapper(lFieldID, "reasonoftrip", "Edit"));

			    	
			    	lFieldID = addInputRow("ComboR", "", R.array.travelmode, "Mode Of Transport", svActionBarMenuActivity.svFieldType.ANY, 2) ;
			    	// A "Combo" mapping is read as a Spinner, and its selected item's text is
			    	// sent.
			    	gDataMapping.add(new  svFieldMapper(lFieldID, "travelmode", "Combo"));
			    	
			    	
			    	lFieldID = addInputRow("EditH", "Emp ID of Joint Traveller", -1, "", svActionBarMenuActivity.svFieldType.ANY, 2) ;
			    	gDataMapping.add(new  svFieldMapper(lFieldID, "idofjointtraveller", "Edit"));
			    	
			    	 addInputRow("DRAWLINE",2) ;
					 
				     addInputRow("ViewH", "Travel Dates", -1, "", svActionBarMenuActivity.svFieldType.ANY, 2, svFieldSize.LARGE) ;

						 
				     // The returned id is the time field, and lFieldID-1 is the date field in the
				     // same row.
				     lFieldID = addInputRow("DateFTimeF", "Start Date##Start Time", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2) ;
				    	gDataMapping.add(new  svFieldMapper(lFieldID-1, "startdate", "Date"));
				    	gDataMapping.add(new  svFieldMapper(lFieldID, "starttime", "Time"));
				    	
				    	lFieldID = addInputRow("DateFTimeF", "End Date##End Time", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2) ;
				    	gDataMapping.add(new  svFieldMapper(lFieldID-1, "enddate", "Date"));
				    	gDataMapping.add(new  svFieldMapper(lFieldID, "endtime", "Time"));
				    	
				    	
				    	
				    	addInputRow("DRAWLINE",2) ;
						 
					     addInputRow("ViewH", "Claim", -1, "", svActionBarMenuActivity.svFieldType.ANY, 2, svFieldSize.LARGE) ;
					     
					     // The doubled type string builds two numeric fields in one row and
					     // returns the id of the second one, so the first is lFieldID-1. The fare
					     // calculation in the handler relies on these two ids being consecutive.
					     lFieldID = addInputRow("EditNH" + "EditNH", "Distance Travelled" + "" + "##Rate", svActionBarMenuActivity.svFieldType.NONEMPTY ) ;
					     // For example, if addInputRow returns 57, rate is view 57 and distance is
					     // view 56; the handler later reads 56 and 56+1.
					     gDistanceTravelled = lFieldID-1;
					    	gDataMapping.add(new  svFieldMapper(lFieldID, "rate", "Edit"));
					    	gDataMapping.add(new  svFieldMapper(gDistanceTravelled, "distance", "Edit"));
					  	
					    	// fields which feed the total fare calculation
					    	EditText ed =  (EditText)findViewById(lFieldID);
					    	// Both fields get a watcher from the same factory, so a change in
					    	// either one recomputes the total.
					    	ed.addTextChangedListener(getOnTextChange(lFieldID) );
					    	
					    	EditText ed2 =  (EditText)findViewById(gDistanceTravelled);
					    	ed2.addTextChangedListener(getOnTextChange(lFieldID) );
					    	
					    	lFieldID = addInputRow("EditNH", "Total Fare", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2) ;
					    	gDataMapping.add(new  svFieldMapper(lFieldID, "totalfare", "Edit"));
					    	 gTotalFareID = lFieldID;
					    	ed =  (EditText)findViewById(lFieldID);
					    	// Disabled so the total changes only through the handler's
					    	// calculation; it is still submitted under "totalfare" like any other
					    	// Edit field.
					    	ed.setEnabled(false);
					    	
					    	
					    	addInputRow("DRAWLINE",2) ;
							 
						     addInputRow("ViewH", "Expenses", -1, "", svActionBarMenuActivity.svFieldType.ANY, 2, svFieldSize.LARGE) ;
						    	
						     // All expense rows are NONEMPTY, so autoCheck rejects the form if any
						     // of them is left blank.
						     lFieldID = addInputRow("EditNH", "Local Conveyance", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2) ;
						    	gDataMapping.add(new  svFieldMapper(lFieldID, "local", "Edit"));
						    	lFieldID = addInputRow("EditNH", "Food", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2) ;
						    	gDataMapping.add(new  svFieldMapper(lFieldID, "food", "Edit"));
						    	lFieldID = addInputRow("EditNH", "Hotel Stay", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2) ;
						    	gDataMapping.add(new  svFieldMapper(lFieldID, "hotel", "Edit"));
						    	lFieldID = addInputRow("EditNH", "DA(if Applicable)", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2) ;
						    	gDataMapping.add(new  svFieldMapper(lFieldID, "daexpenses", "Edit"));
						    	lFieldID = addInputRow("EditNH", "Venue", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2) ;
						    	gDataMapping.add(new  svFieldMapper(lFieldID, "trainingvenue", "Edit"));
					     
    	}
	 
    /**
     * Returns a watcher that does no work itself; after each change it posts message code 2, and
     * the handler performs the fare calculation on the UI thread.
     */
    protected  TextWatcher getOnTextChange(final int lIDNo)
    {
    	 
    	return
    	new TextWatcher() {
    		
    	public void afterTextChanged(Editable s) {
    		// Runs after every keystroke, so the total follows the inputs as they are typed.
    		sendhandlerMessage(2, "Total");
    	}

    	public void beforeTextChanged(CharSequence s, int start, int count,
    	int after) {

    	}

    	public void onTextChanged(CharSequence s, int start, int before,
    	int count) {
    	 

    	}
    	};
    }

    private   void startDataupdate()
    {
    	
    	// Field validation comes first; any error text is shown in a dialog and nothing is
    	// uploaded.
    	String lErrors =  autoCheck(gDataMapping);
    	if ( lErrors.length() > 0 )
   	 	{
   		 	sendhandlerMessage(eDialogBoxMessage, lErrors);
   		 	return;
   	 	}
    	
    	// A press while an upload is still running stops here, adding to the two-second click
    	// throttle in onStockMainClick.
    	if ( gIsAdding  ) 
    		return;
	

    	gIsAdding = true;
    	showNext();
    }
    /**
     * Shows an indeterminate progress dialog and runs the upload on a separate thread so the
     * network call does not block the UI thread.
     */
    protected void showNext()
    {
    	final ProgressDialog progress = new ProgressDialog(gUpdateActivity);

		progress.setIndeterminate(true);
		
		progress.setMessage("Updating....");
		progress.show();
		
		Thread lThread = new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					
					// A non-zero result stops the upload; the flag is cleared so the user can
					// correct the form and try again.
					if ( checkAllDataAndAdd("kamaudit") != 0 )
					{
						gIsAdding = false;
						progress.dismiss();
						return;
					}
					
			    	SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Activity.MODE_PRIVATE);
    			    
			      	String LoginType = null;
			      	String LoginCode = null;
			      	String LoginName = null;
			      	
			      	String lLatitude = "0.0";
			      	String lLongitude = "0.0";
			      	String lAccuracy = "0";
			      	String lAddress = "0";
			      	String lPjpStatus = "0";
			      	if(sharedPref != null )
			      	{
			      		// When offlinemode is "yes", LoginCode stays null, so string concatenation
			      		// puts the text "null" into the claim code and a null value is sent for
			      		// uin.
			      		if ( sharedPref.getString("offlinemode", "").compareToIgnoreCase("yes") != 0 )
			      		{
			      			LoginCode = sharedPref.getString("code", "error");
			      			
			      		}
			      		LoginName = sharedPref.getString("name", "error");
			      		LoginType = sharedPref.getString("type", "error");
			      		
			      		lLatitude = sharedPref.getString("valatitude", "0.0");
			  	      	lLongitude = sharedPref.getString("valongitude", "0.0");
			  	      	lAccuracy = sharedPref.getString("vaaccuracy", "0");
			  	      	lAddress = sharedPref.getString("vacompleteaddress", "0");
			  	      	
			  	      	lPjpStatus = sharedPref.getString("frompjp", "0");
			  	      	
			      	}
					
					List< String> values = new ArrayList<String> ();
		     		List< String> keys = new ArrayList<String> ();
		     		List< String> lLatitudeLongitude = new ArrayList<String> ();
		     		List< String> lCheckOutLatitudeLongitude = new ArrayList<String> ();
		     		List< String> lUniqueID = new ArrayList<String> ();
		     		String lInitial = "A";
		     		
		     		
		     		// Claim code is "A", the login code, the current date-time text and a closing
		     		// "A"; with login code 1234 it reads A1234 followed by the date-time and A.
		     		String     lClaimCode = lInitial  +   LoginCode   + svUtilities.getCompleteDateTime() + lInitial;
		     		
		     		// Values and keys are always added in pairs, so the two lists stay parallel
		     		// index by index.
		     		values.add(lClaimCode); keys.add("claimcode");
		     		
		     		
		     		values.add(svUtilities.getCompleteDate()); keys.add("claimdate");
		     		values.add(svUtilities.getFormattedTime()); keys.add("claimtime");
		     		
		     		values.add(LoginCode); keys.add("uin");
		     		values.add(LoginType); keys.add("type");
		     		values.add(LoginName); keys.add("name");

		     		
		     		
			    	// Walks the mappings in the order onCreate added them; each entry's type
			    	// string decides which widget class its view is read as.
			    	for ( int i = 0 ; i < gDataMapping.size() ; i++ )
					{
						int lEditID = gDataMapping.get(i).mId;
						String lPutName = gDataMapping.get(i).mFieldName;
						String lEntryType =   (gDataMapping.get(i).mFieldType); 
						String oValue = "";
						// Edit, Combo and List are matched by an upper-cased prefix, while Date
						// and Time are matched case-sensitively with startsWith.
						if ( lEntryType.toUpperCase().startsWith("EDIT") ) 
			  			{
							EditText ed =  (EditText)findViewById(lEditID);
			  				oValue =ed.getText().toString();  	  		 	
			  				
			  			} 
						else if ( lEntryType.toUpperCase().startsWith("COMBO") ) 
			  			{
							Spinner  ed =  (Spinner)findViewById(lEditID);
			  				oValue = ed.getSelectedItem().toString();
			  			}
						else if ( lEntryType.toUpperCase().startsWith("LIST") ) 
			  			{
							RadioGroup  dropdown =  (RadioGroup)findViewById(lEditID);
							int selId = dropdown.getCheckedRadioButtonId();
							RadioButton ed = (RadioButton)findViewById(selId);   
			  				oValue = ed.getText().toString();  	  		 	
			  			}
						else if ( lEntryType.compareToIgnoreCase("Other") == 0 )
			  			{
			  				oValue = ""; 		
			  			}
						else if ( lEntryType.compareToIgnoreCase("IMAGE") == 0 )
			  			{
			  				// IMAGE entries add neither a key nor a value, which keeps the two
			  				// lists the same length.
			  				continue;
			  			}
						else if ( lEntryType.startsWith("Date") ) 
			  			{
							TextView ed = (TextView)findViewById(lEditID);   
			  				oValue = ed.getText().toString();  	
			  				
			  			}
						else if ( lEntryType.startsWith("Time") ) 
			  			{
							TextView ed = (TextView)findViewById(lEditID);   
			  				oValue = ed.getText().toString();  	
			  			}
						
						// A type that matches no branch still sends its key with an empty value.
						values.add(oValue); keys.add(lPutName);
			  	
					}	
			    	
			    	

					svGoogleTokenServer server = 
								new svGoogleTokenServer( gUpdateActivity, mMessenger );
			 		
					// A status of 1 is treated as success by the branch below; any other value
					// reports failure.
					int lStatus = server.insertDataInServerV4(svServerPaths.APP_CLAIM_NEW_URL, "", keys, values, "data") ;
					
			
					if ( lStatus == 1 )
					{
						// Dialogs are raised through the handler because they must be shown on the
						// UI thread.
						sendhandlerMessage(eDialogBoxMessage,"Data Uploaded on Server");
						progress.dismiss();
						
						//show the picture uploader 
						showImageUploader(lClaimCode);
						

					}
					else
					{
						sendhandlerMessage(eDialogBoxMessage,"Unable to update data.");
						// Cleared only on failure; on success the activity finishes instead, so no
						// retry is needed.
						gIsAdding = false;
						progress.dismiss();
					}
					
					
					
				} catch (Exception e) {
					// Any exception thrown while reading widgets or uploading lands here; its
					// message is appended to the error shown to the user.
					gIsAdding = false;
					sendhandlerMessage(eDialogBoxMessage,"Unable to update data." + e.getMessage());
					progress.dismiss();
				}

			}
		});

		lThread.start();
    }
    
    /**
     * Stores the claim code under "claimcode" with commit, which writes synchronously, so the
     * value is saved before the picture-claim screen starts; finish then takes this form out of
     * the back stack.
     */
    protected  void showImageUploader(String lClaimCodeT)
    {
    	 SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Activity.MODE_PRIVATE);
		 SharedPreferences.Editor editor = sharedPref.edit();
		 editor.putString("claimcode", lClaimCodeT);
		 editor.commit();
    	Intent addIntent = new Intent(this,  svPictureClaim.class);
    	startActivity(addIntent);
    	this.finish();
    }
    
	
    

    @Override
	public void onSaveInstanceState(Bundle savedInstanceState)
    {
    	super.onSaveInstanceState(savedInstanceState);
    }
    /**
     * Runs on the thread that created it; message.arg1 picks the action: 1 shows a status message,
     * eDialogBoxMessage shows a dialog, and 2 recomputes the total fare.
     */
    private void createMessageHandler()
	{
		gMessageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message message)
			{
				Bundle b = message.getData();
				 
				int lStatus = message.arg1;
				switch (lStatus) {
				case 1:
					sendStatusMessage(b.getString("message"));
					break;

				case eDialogBoxMessage:
					svUtils.dialogBoxNormal(gUpdateActivity, b.getString("message"));
					break;
				case 2: // total calculation
					EditText ed = (EditText)findViewById(gDistanceTravelled );
					int  lDistance = svUtils.toINT(ed.getText().toString());
					ed = (EditText)findViewById(gDistanceTravelled +1);
					int lRate = svUtils.toINT(ed.getText().toString());
					// The product is worked out in int and only then widened, so distance 120 and
					// rate 5 give 600, shown as "600.0".
					double lTotal = lDistance * lRate;
					ed = (EditText)findViewById(gTotalFareID );
					ed.setText(Double.toString(lTotal));
					break;
				}
			}
		};
	}
    
    public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int id = v.getId();
		// mis-clicking prevention, using threshold of 2000 ms
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (id) {

		case R.id.btn_stock_update:
			startDataupdate();
			break;
			

		// btn_back is set to GONE in onCreate, and showBack does nothing here.
		case R.id.btn_back:
			showBack();
			break;


		}
	}
    protected void showBack()
    {
    	
    	
    }
    
 
    @Override
	protected void onDestroy() {

		super.onDestroy();
		// Drops the Messenger once the activity is destroyed.
		mMessenger = null;
	}


	private void autofill() {
		
	}

}

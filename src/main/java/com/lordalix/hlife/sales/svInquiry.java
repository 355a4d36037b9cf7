/*
 * Builds an inquiry entry form and sends one filled-in inquiry to the server. onCreate adds seven
 * input rows and records, in gDataMapping, each row's view id with its column name and a type tag.
 * When the user moves on, startDataupdate runs on a worker thread. There it calls autoCheck,
 * builds fixed header columns from the stored preferences and the clock, and appends one value per
 * mapped field in mapping order. The whole row then goes to svGoogleTokenServer, and results reach
 * the user as handler messages while gIsAdding is reset.
 */
package com.lordalix.hlife.sales;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svInquiry extends svReportsInputTemplate 
{	
	/**
	 * Keeps a reference to this activity so the anonymous Runnable, where this means the Runnable,
	 * can build dialogs, servers and preference lookups.
	 */
	svInquiry gUpdateActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);					
		gUpdateActivity = this;				
		
		
		//Show the controls row
		TableRow lButtomRow = (TableRow) (findViewById(R.id.tablerowcontrols));
		// The controls row and header are shown on this screen.
		lButtomRow.setVisibility(View.VISIBLE);	
		((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtHeader)).setText("Inquiry");
		int lFieldId = 0;
		
		// Emptied before the rows are added, so that running onCreate again does not leave stale
		// or duplicate mappings; the order of adds here is the order of the field columns sent to
		// the server.
		gDataMapping.clear();
				
		// The id returned by addInputRow ties the view to its mapping; the third mapper argument
		// ("Date" or "Edit") is the tag startDataupdate uses to choose how to read the view.
		lFieldId = addInputRow("DateF", "Date for Inquiry",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTYDATETIME, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lFieldId,"inquirydate","Date"));		
		
		lFieldId = addInputRow("EditH", "Name",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lFieldId,"custname","Edit"));		
		
		lFieldId = addInputRow("EditNH", "Mobile",-1,"",svActionBarMenuActivity.svFieldType.MOBILE, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lFieldId,"custmobile","Edit"));		
		
		lFieldId = addInputRow("EditH", "Product",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lFieldId,"product","Edit"));
		
		lFieldId = addInputRow("EditH", "Location",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lFieldId,"custlocation","Edit"));
		
		lFieldId = addInputRow("EditH", "Dealer/Distributor Name",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lFieldId,"dealername","Edit"));
		
		lFieldId = addInputRow("EditH", "Remarks",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lFieldId,"remarks","Edit"));					
	}
	
	@Override
	protected void showNext()
	{
		// Moving forward on this screen submits the form at once instead of opening another page.
		startDataupdate();
	}

	@Override
	protected void startDataupdate() 
	{			
		final ProgressDialog lProgressDialog;
		
		// The dialog is shown on the UI thread before the worker starts; every exit of the worker,
		// whether failed validation, a failed insert, success or an exception, dismisses it.
		lProgressDialog = new ProgressDialog(gUpdateActivity);
		lProgressDialog.setIndeterminate(true);
		lProgressDialog.setMessage("Updating....");
		lProgressDialog.show();
		
		new Thread(new Runnable() {
			public void run() {
				try {

					SharedPreferences lSharedPreferences;
					String lCode = null, lName = null, lPeopleroid = null;
					
					int lStatus;
		
					lSharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					
					List<String> lColumnlist = new ArrayList<String>();
					List<String> lColumnnames = new ArrayList<String>();
					
					String lFieldName, lFieldType, lData , lMessage;
					int lId;
					
			
					
					if (lSharedPreferences != null) {
						lCode = lSharedPreferences.getString("code", "error");
						lName = lSharedPreferences.getString("name", "error");
						// The id is stored as an int, so it is turned into text; a missing "sssid"
						// entry gives "0".
						lPeopleroid = "" + lSharedPreferences.getInt("sssid", 0);
						lSharedPreferences.getString("internaltype", "error");
						lSharedPreferences.getString("outletcode", "error");
					}
					
					// A non-empty message from autoCheck stops the submission before any column is
					// built or anything is sent.
					lMessage = autoCheck(gDataMapping);
					if(lMessage.length()>0 ){
						gIsAdding = false;
						lProgressDialog.dismiss();
						sendhandlerMessage(eDialogBoxMessage, lMessage);										 
						return;
					}
					
					// The two lists stay parallel because each pair adds one name and one value,
					// even though this first pair adds the value first; for example index 0 is
					// "enquirycode" with "A" + code + date-time + "A", and index 1 is "uin" with
					// the code.
					lColumnlist.add("A" + lCode + svUtilities.getCompleteDateTime()
							+ "A");
					lColumnnames.add("enquirycode");
					lColumnnames.add("uin");
					lColumnlist.add(lCode);
					lColumnnames.add("name");
					lColumnlist.add(lName);
					lColumnnames.add("date");
					lColumnlist.add(svUtilities.getCompleteDate());
					lColumnnames.add("time");
					lColumnlist.add(svUtilities.getFormattedTime());
					lColumnnames.add("modifiedtime"); // modifiedtime
					lColumnlist.add("0");
					lColumnnames.add("roid");
					lColumnlist.add(lPeopleroid);
					lColumnnames.add("rowno");
					lColumnlist.add("=Row()");
					
					// Each mapped field adds exactly one name and one value, so the lists keep
					// equal length. Edit, Combo and List tags are matched ignoring case. Date and
					// Time are matched as case-sensitive prefixes. "Other", "IMAGE" and any tag
					// that matches nothing add an empty string. On this form, "inquirydate" reads
					// its TextView and the six "Edit" fields read their EditTexts.
					for(int lIndex=0;lIndex < gDataMapping.size(); lIndex++){
						
						lId = gDataMapping.get(lIndex).mId;
						lFieldName = gDataMapping.get(lIndex).mFieldName;
						lFieldType = gDataMapping.get(lIndex).mFieldType;
						lData="";
						
						if(lFieldType.toUpperCase().startsWith("EDIT")){
							lData = ((EditText)findViewById(lId)).getText().toString();
						}else
						if(lFieldType.toUpperCase().startsWith("COMBO")){
							lData = ((Spinner)findViewById(lId)).getSelectedItem().toString();
						}else
						if(lFieldType.toUpperCase().startsWith("LIST")){
							// For a radio group the value is the label of the checked button,
							// looked up by the checked id.
							int lCheckedId = ((RadioGroup)findViewById(lId)).getCheckedRadioButtonId();
							lData = ((RadioButton)findViewById(lCheckedId)).getText().toString();
						}
						else
						if(lFieldType.compareToIgnoreCase("Other")==0){
														
						}else
						if(lFieldType.compareToIgnoreCase("IMAGE")==0){
							
						}else
						if(lFieldType.startsWith("Date")){

							lData= ((TextView)findViewById(lId)).getText().toString();
							
						}else
						if(lFieldType.startsWith("Time")){
							lData= ((TextView)findViewById(lId)).getText().toString();					
						}
					
						lColumnlist.add(lData);
						lColumnnames.add(lFieldName);
												
					}
						
					svGoogleTokenServer lServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
					// Only a status of 1 counts as success; any other value reports failure and
					// ends the worker.
					lStatus = lServer.insertDataInServer(svServerPaths.APP_ENQUIRY_NURL,"" , lColumnnames, lColumnlist, "data");

					if (lStatus != 1) {
						sendhandlerMessage(eDialogBoxMessage,"Unable to update data.");						
						gIsAdding = false;
						lProgressDialog.dismiss();
						return;
					}

					// Message 2 carries the follow-up prompt, and the dialog message below
					// confirms the update.
					sendhandlerMessage(2,"New Data Added.Please press back before adding new.");
					lProgressDialog.dismiss();
					gIsAdding = false;
					sendhandlerMessage(eDialogBoxMessage
							, "Data Updated on server");

					gIsAdding = false;
					

				} catch (Exception e) {
					// Any exception in the worker, such as a view that cannot be found or cast,
					// ends in the same failure message, with the flag reset and the dialog
					// dismissed.
					gIsAdding = false;
					sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
					lProgressDialog.dismiss();

				}
			}
		}).start();
	}
}

/*
 * Shows a two-column form for entering a new hire, checks the entries on a background thread and
 * uploads them with up to three document photos. onCreate builds the rows with addInputRow, takes
 * the outlet code and name from the launching intent or from saved state, and wires the date
 * picker and the photo buttons. The update button goes through onStockMainClick, which ignores
 * repeat clicks and uploads already running, and then startDataupdate. Its worker reads each row
 * by numeric view id, builds parallel lists of element names and values, adds approval fields that
 * depend on the stored role, and sends everything through svGoogleTokenServer. Results and status
 * text come back through gMessageHandler.
 */
package com.lordalix.hlife.hr;

import android.app.ProgressDialog;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svTemplatizedInput2Column;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class svNewHiring extends svTemplatizedInput2Column {	

	/**
	 * Holds this activity so that the anonymous Runnable and Handler classes can pass it as the
	 * Context for dialogs and the server helper.
	 */
	svNewHiring gUpdateActivity;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	/**
	 * Set on the UI thread before the upload worker starts and cleared by the worker on each exit,
	 * so a second click cannot start a parallel upload.
	 */
	boolean gIsAdding;
	
	// outlet code
	String gOutlet;
	/**
	 * Both outlet values come from outside this screen, are shown as fixed rows, and are read back
	 * from those rows when uploading.
	 */
	String gOutletName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The handler has to exist before the Messenger wraps it, because the same Messenger is
		// later handed to svGoogleTokenServer.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		gUsePathDirect = true;
		bOnlyGallery = true;
		if(savedInstanceState != null)
		{
			gModellist.clear();
			gHeaderlist.clear();						
		}		
		gUpdateActivity = this;
		
		SharedPreferences sp = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);
		
		// On first launch the values come from the intent, so the intent must carry extras; after
		// recreation they come from the bundle written in onSaveInstanceState.
		if(savedInstanceState==null)
		{
			Bundle extras = getIntent().getExtras();
			if(extras.containsKey("outlet"))
			{
				gOutlet = extras.getString("outlet");
			}
			if(extras.containsKey("outletname"))
			{
				gOutletName = extras.getString("outletname");
			}						
		}
		else
		{
			if(savedInstanceState.containsKey("outlet"))
			{
				gOutlet = savedInstanceState.getString("outlet");
			}
			if(savedInstanceState.containsKey("outletname"))
			{
				gOutletName = savedInstanceState.getString("outletname");
			}						
		}
		

		if (sp != null) {
			String type = sp.getString("type", "error");
			String uin = sp.getString("code", "error");
		}
				
		
		// The order of these addInputRow calls fixes the view ids that startDataupdate reads by
		// number, starting at 102 for this Type spinner and stepping by 3 per row. Inserting or
		// reordering rows shifts every later id.
		addInputRow("ComboR", "Type", R.array.employeetypetertiary, "Type");
		addInputRow("EditH", "Name");
		addInputRow("ComboR", "Gender", R.array.gendertype, "Gender");
		addInputRow("ComboR", "Marital\nSatus", R.array.maritaltype, "Marital\nSatus");
		addInputRow("EditNH", "Mobile");
		addInputRow("EditH", "Email");
		
		// The date row first shows the placeholder text; if no date is picked, that text fails the
		// dd-MMM-yyyy parse in the upload worker and the user gets "Select DOB.".
		int datepicker = addInputRow("ViewD", "Select Date of Birth","Date of Birth ");
		TextView dt = (TextView)findViewById(datepicker);
		dt.setOnClickListener(getOnClickDate(datepicker));

		// The outlet code and name rows show the values passed in and are read back from ids 123
		// and 126 when uploading.
		addInputRow("ViewD", gOutlet, "Outlet Code");
		addInputRow("ViewD", gOutletName, "Outlet Name");
		
		addInputRow("EditH", "Father's Name");
		addInputRow("ComboR", "T-Shirt\n Size", R.array.tshirtSize, "T-Shirt\n Size");
		addInputRow("EditNH", "Experience");
		addInputRow("ComboR", "Qualification", R.array.qualification, "Qualification");
		
		addInputRow("EditH", "Address");
		
		addInputRow("EditH", "PAN CARD No");
		addInputRow("EditNH", "Aadhar CARD No");
		addInputRow("EditNH", "UAN No");
		
		addInputRow("EditH", "Bank Acc No");
		addInputRow("ComboR", "Bank Name", R.array.arraybanknames, "Bank Name");
		addInputRow("EditH", "IFSC Code.");
		addInputRow("EditNH", "Salary");
		addInputRow("ComboR", "Week Off", R.array.weekdays, "Week Off");
		
		// Each photo button gets a key and the id of its image row. The same key ("AadharCopy",
		// "SalarySlip", "ScannedCheque") is later given to getFilePathAppended, so the two must
		// stay matched.
		int aadhar = addInputRow("ButtonW", "Aadhar Photo", 2, "Select Aadhar Photo");
		int aadharImg = addInputRow("ButtonIW", "", 2, "");
		Button aadhar_button = (Button) findViewById(aadhar);
		aadhar_button.setOnClickListener(getOnClickDoSomething(aadhar, "AadharCopy", aadharImg));

		int salary= addInputRow("ButtonW", "Select Last Salary Slip", 2, "Select Last Salary Slip");
		int salaryImg = addInputRow("ButtonIW", "", 2, "");
		Button salary_button = (Button) findViewById(salary);
		salary_button.setOnClickListener(getOnClickDoSomething(salary, "SalarySlip", salaryImg));

		int cheque = addInputRow("ButtonW", "Select Scanned Cheque", 2, "Select Scanned Cheque");
		int chequeImg = addInputRow("ButtonIW", "", 2, "");
		Button cheque_button = (Button) findViewById(cheque);
		cheque_button.setOnClickListener(getOnClickDoSomething(cheque, "ScannedCheque", chequeImg));

		// The outlet comes from the intent, so the template's own outlet label and code field are
		// hidden.
		TextView tv = (TextView) findViewById(R.id.TextView01);
		tv.setVisibility(View.GONE);
		
		tv = (EditText) findViewById(R.id.txt_outlet_code);
		tv.setVisibility(View.GONE);
		
		startPhotLoading();
	}

	/**
	 * Runs loadStockData off the UI thread; it only posts the opening prompt to the status line
	 * through the handler.
	 */
	private void startPhotLoading() {
		Thread cThread2 = new Thread(new Runnable() {
			public void run() {
				loadStockData();
			}
		});
		cThread2.start();
	}

	private void loadStockData() {
		try {
			sendhandlerMessage(1,
					"Please enter details and press update.");
		} catch (Exception e) {
			sendhandlerMessage(1,
					"Unable to load data.Poor connectivity.");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving the outlet values lets onCreate restore them after recreation, when the intent
		// extras are not read again.
		outState.putString("outlet", gOutlet);
		outState.putString("outletname", gOutletName);
		super.onSaveInstanceState(outState);
	}

	// arg1: 1 status line, 2 and 9999 message box, 3 hide the update button
	private void createMessageHandler() {
		// Created on the UI thread in onCreate, so worker threads use it to show status lines and
		// dialogs and to hide the update button on the main thread.
		gMessageHandler = new Handler() {			
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();				
				switch (msg.arg1) {
				case 1:
					sendStatusMessage(bundle.getString("message"));
					break;
				case 2:
					svUtils.dialogBoxNormal(gUpdateActivity,bundle.getString("message"));
					break;
				case eDialogBoxMessage:
					svUtils.dialogBoxNormal(gUpdateActivity,bundle.getString("message"));
					break;
				case 3:
					// Hides the update button for the rest of this screen's life; nothing shown
					// here makes it visible again.
					Button btn = (Button) findViewById(R.id.btn_stock_update);
					btn.setVisibility(View.GONE);
					break;
				default:
					break;
				}

			}

		};
	}

	public void onStockMainClick(View view) {
		super.onAttachedToWindow();

		int id = view.getId();
		// To avoid multiple clicking of button
		if (SystemClock.elapsedRealtime() - mLastClickTime < 4000) {
			return;
		}
		// The timestamp is updated only for accepted clicks. A click 3 seconds after an accepted
		// one is ignored; one 5 seconds after it goes through.
		mLastClickTime = SystemClock.elapsedRealtime();
		if (id == R.id.btn_stock_update) {
			if (gIsAdding) {
				return;
			}
			// startDataupdate returns as soon as the worker thread starts; the worker clears the
			// flag on every exit path, so no second upload starts while one runs.
			gIsAdding = true;
			startDataupdate();
		}
	}

	private void startDataupdate() {
		// Shown on the UI thread before the worker starts; every return path in the worker
		// dismisses it.
		final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Updating....");
		progressDialog.show();

		Thread cThread = new Thread(new Runnable() {
			public void run() {
				try {
					
					// When a preference is missing its value is "error". For internaltype, that
					// value later matches no role and ends in "Not Authorized.".
					SharedPreferences sp = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					String usercode = null;
					String loginname = null;
					String apm = null;
					String selftype = null;
					String outletcode= null;
					
					
					if (sp != null) {
						usercode = sp.getString("code", "error");
						loginname  = sp.getString("name", "error");
						apm = sp.getString("apm", "error");
						selftype  = sp.getString("internaltype", "error");
						outletcode = sp.getString("outletcode", "error");
					}

					// The element name list and value list are parallel, so each add to one must
					// be paired with an add to the other in the same order. The photo lists are
					// paired the same way.
					List<String> elementList = new ArrayList<String>();
					List<String> elementValueList = new ArrayList<String>();
					List<String> photoFullnameList = new ArrayList<String>();
					List<String> photoElementList = new ArrayList<String>();
					sendhandlerMessage(1, "Extracting data....");
					
					elementList.add("uin");
					// Builds a unique id from the user code and the current date-time between two
					// 'A' markers; user code "E12" gives "AE12", then the date-time, then "A".
					String uin = "A" + usercode + svUtilities.getCompleteDateTime() + "A" ;
					elementValueList.add(uin);					
					
					elementList.add("type");
					// Ids from here on are the row ids built in onCreate: 102 Type, 105 Name, 108
					// Gender, 111 Marital status, and so on up to 165 Week off.
					Spinner sp2 = (Spinner) findViewById(102);					
					String value = sp2.getSelectedItem().toString();					
					elementValueList.add(value);
					String employeeType = value;
					
					elementList.add("name");
					EditText et = (EditText) findViewById(105);
					value = et.getText().toString();
					elementValueList.add(value);
					// Names shorter than five characters are rejected, so "Ravi" (4) fails and
					// "Rahul" (5) passes.
					if(value.length()<5)
					{
						sendhandlerMessage(eDialogBoxMessage, "Enter Name.");
						progressDialog.dismiss();
						gIsAdding = false;
						return;
					}
					
					elementList.add("gender");
					Spinner sp3 = (Spinner) findViewById(108);
					value = sp3.getSelectedItem().toString();
					elementValueList.add(value);
										
					elementList.add("maritalstatus");
					sp3 = (Spinner) findViewById(111);
					value = sp3.getSelectedItem().toString();
					elementValueList.add(value);
					
					elementList.add("mobile");
					et = (EditText) findViewById(114);					
					value = et.getText().toString();					
					elementValueList.add(value);
					// Only the length is checked: any ten or more characters pass.
					if(value.length()<10)
					{
						sendhandlerMessage(eDialogBoxMessage, "Enter mobile.");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}
					
										
					elementList.add("email");
					et = (EditText) findViewById(117);					
					value = et.getText().toString();					
					elementValueList.add(value);	
					// The only email check is that the text contains an '@'.
					if(!value.contains("@"))
					{
						sendhandlerMessage(eDialogBoxMessage, "Enter email.");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}
					
					elementList.add("dob");
					TextView dt = (TextView) findViewById(120);
					value = dt.getText().toString();
					// The date is sent with a leading '#', while the unprefixed text is what gets
					// parsed below.
					elementValueList.add( "#"+ value);
					SimpleDateFormat dmyformat = new SimpleDateFormat(
							"dd-MMM-yyyy");
					Date dob;
					try
					{
					dob = dmyformat.parse(value);
					Calendar dobc =  Calendar.getInstance();
					dobc.setTime(dob);
					// The candidate must have had the 18th birthday by today.
					Calendar limit = Calendar.getInstance();
					limit.add(Calendar.YEAR, -18);
					// The parsed date is midnight and the limit keeps the current time of day. A
					// candidate whose 18th birthday is today has a date of birth before the limit
					// and is accepted; one whose 18th birthday is tomorrow is rejected.
					if(dobc.after(limit))
					{
						sendhandlerMessage(eDialogBoxMessage, "Cannot Hire Anyone Below 18.");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}					
					}
					catch(Exception ex2) {
						// Any parse failure, such as the untouched placeholder text, ends here.
						sendhandlerMessage(eDialogBoxMessage, "Select DOB.");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
						
					}
					
					elementList.add("outletcode");
					elementValueList.add( ((TextView) findViewById(123)).getText().toString());
					
					elementList.add("outletname");
					elementValueList.add( ((TextView) findViewById(126)).getText().toString());
					
					elementList.add("father");
					et = (EditText) findViewById(129);						
					value = et.getText().toString();
					elementValueList.add( value);
					if(value.length()<3)
					{
						sendhandlerMessage(eDialogBoxMessage, "Enter Father's Name.");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}
					
					elementList.add("tshirtsize");	
					sp2 = (Spinner) findViewById(132);					
					value = sp2.getSelectedItem().toString();
					// The check runs before the value is added; on rejection the worker returns,
					// so the lists being uneven at that point does no harm.
					if(value.length() < 1)
					{
						sendhandlerMessage(eDialogBoxMessage, "Enter TShirt Size.");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}
					elementValueList.add(value);
					
					elementList.add("experience");
					et = (EditText) findViewById(135);					
					value = et.getText().toString();
					elementValueList.add( value);
					String experience = value;
					if(value.length() < 1)
					{
						sendhandlerMessage(eDialogBoxMessage, "Enter Experience.");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}					
					
					elementList.add("qualification");
					sp3 = (Spinner) findViewById(138);					
					value = sp3.getSelectedItem().toString();
					if(value.length() < 1)
					{
						sendhandlerMessage(eDialogBoxMessage, "Enter Qualification.");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}
					elementValueList.add(value);
					
					
					elementList.add("address");
					et = (EditText) findViewById(141);					
					value = et.getText().toString();
					elementValueList.add( value);
					if(value.length()<10)
					{
						sendhandlerMessage(eDialogBoxMessage, "Enter Address.");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}					

					elementList.add("pancard");
					et = (EditText) findViewById(144);					
					value = et.getText().toString();
					elementValueList.add( value);
					
					elementList.add("aadhar");
					et = (EditText) findViewById(147);					
					value = et.getText().toString();
					elementValueList.add( value);		
					
					// Requires exactly 12 characters; digits are not checked here.
					if(value.length()!=12)
					{
						sendhandlerMessage(eDialogBoxMessage, "Enter 12 digit Aadhar No.");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}									
					
					
					elementList.add("uan");
					et = (EditText) findViewById(150);					
					value = et.getText().toString();
					elementValueList.add( value);		
					
					elementList.add("accountnumber");
					et = (EditText) findViewById(153);					
					value = et.getText().toString();
					elementValueList.add( value);	
					String acno = value;				
					
					elementList.add("bankname");
					sp3 = (Spinner) findViewById(156);					
					value = sp3.getSelectedItem().toString();					
					elementValueList.add( value);		
					
					elementList.add("ifsc");
					et = (EditText) findViewById(159);					
					value = et.getText().toString();
					elementValueList.add( value);		
					
					elementList.add("tiersalary");
					et = (EditText) findViewById(162);					
					value = et.getText().toString();
					elementValueList.add( value);	
					// Fewer than four characters are rejected except for the "Flexi ISA" type.
					// "950" fails for an ISA but passes for Flexi ISA; "9500" passes for both.
					if(value.length() < 4 && employeeType.compareToIgnoreCase("Flexi ISA") != 0 )
					{
						sendhandlerMessage(eDialogBoxMessage, "Enter Salary.");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}
					
					elementList.add("weekoff");
					sp3 = (Spinner) findViewById(165);					
					value = sp3.getSelectedItem().toString();
					elementValueList.add( value);						
									
					
					// The stored role decides which approver fields are added and sets addstatus
					// to "<ROLE> PENDING". TL, TSM and ASM also send the stored apm value under
					// "ffh".
					if (selftype.compareToIgnoreCase("HO") == 0) {
						elementList.add("addstatus");
						value = "HO PENDING";
						elementValueList.add(value);
					} else  if (selftype.compareToIgnoreCase("ZSM") == 0) {
						elementList.add("zsm");
						value = loginname;
						elementValueList.add(value);
						elementList.add("addstatus");
						value = "ZSM PENDING";
						elementValueList.add(value);					
					} else if (selftype.compareToIgnoreCase("RSM") == 0) {
						elementList.add("rsm");
						value = loginname;
						elementValueList.add(value);
						elementList.add("addstatus");
						value = "RSM PENDING";
						elementValueList.add(value);					
					} else if (selftype.compareToIgnoreCase("FFH") == 0) {
						elementList.add("ffh");
						value = loginname;
						elementValueList.add(value);
						elementList.add("addstatus");
						value = "FFH PENDING";
						elementValueList.add(value);					
					} else 	if (selftype.compareToIgnoreCase("TL") == 0) {
						//TL or TSM added
						elementList.add("tlname");
						value = loginname;
						elementValueList.add(value);
						
						elementList.add("tlcode");						
						value = usercode;
						elementValueList.add(value);
						
						elementList.add("addstatus");
						value = "TL PENDING";
						elementValueList.add(value);
						
						elementList.add("ffh");
						value = apm;
						elementValueList.add(value);
																		
					} else if (selftype.compareToIgnoreCase("TSM") == 0) {
						//TL or TSM added
						elementList.add("tlname");
						value = loginname;
						elementValueList.add(value);

						elementList.add("tsmid");						
						value = usercode;
						elementValueList.add(value);
						
						elementList.add("addstatus");
						value = "TSM PENDING";
						elementValueList.add(value);
						
						elementList.add("tlcode");						
						value = usercode;
						elementValueList.add(value);
						
						elementList.add("ffh");
						value = apm;
						elementValueList.add(value);						
						
						
					}	else if (selftype.compareToIgnoreCase("ASM") == 0) {
						elementList.add("asmpid");
						value = usercode;
						elementValueList.add(value);					

						elementList.add("addstatus");
						value = "ASM PENDING";
						elementValueList.add(value);
						
						elementList.add("ffh");
						value = apm;
						elementValueList.add(value);		
					}

					else {
						// Roles not listed above, including the "error" default, stop the upload
						// here.
						sendhandlerMessage(eDialogBoxMessage, "Not Authorized.");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}
							
					elementList.add("history");					
					// Records the submitting user and the day, month and year from svUtilities;
					// modifiedtime is then sent as "0".
					value = "added on " + svUtilities.getDay() + "/" + svUtilities.getMonth()
							+ "/" + svUtilities.getYear() + " by " + loginname;
					elementValueList.add(value);		
					
					elementList.add("modifiedtime");					
					value = "0";
					elementValueList.add(value);
					
					String fileName ;
					// the cheque image is looked up relative to the salary slip image row
					int lastImageId = 173;
					
					//adharno
					if(! svUtils.isImageInButton((ImageButton) findViewById(169)))			
					{
						// The Aadhar photo is always required: the image row at id 169 must hold a
						// picture, and the stored path for its key must be at least four
						// characters long.
						sendhandlerMessage(eDialogBoxMessage, "Please select photo of Aadhar");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}
					fileName= svUtils.getFilePathAppended("AadharCopy");
					if(fileName.length() < 4)
					{
						sendhandlerMessage(eDialogBoxMessage, "Select photo of Aadhar.");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}
					
					photoFullnameList.add(fileName);
					photoElementList.add("aadharcopy");										
					
					int experienceint=svUtils.toINT(experience);
					// The salary slip is required only when the type is "ISA" (case ignored) and
					// the experience converts to a non-zero number. Otherwise no salary slip is
					// sent, even if one was picked.
					if(employeeType.compareToIgnoreCase("ISA")== 0 && experienceint != 0)
					{
						lastImageId = 173;
						if(! svUtils.isImageInButton((ImageButton) findViewById(173)))			
						{
							sendhandlerMessage(eDialogBoxMessage, "For experienced candidaes please select photo of Salary Slip");
							gIsAdding = false;
							progressDialog.dismiss();
							return;
						}
						fileName= svUtils.getFilePathAppended("SalarySlip");
						if(fileName.length() < 4)
						{			
							sendhandlerMessage(eDialogBoxMessage, "Select photo of Salary Slip.");
							gIsAdding = false;
							progressDialog.dismiss();
							return;
						}
					
						photoFullnameList.add(fileName);
						photoElementList.add("salaryslip");										
					}
					
					// Any non-empty account number makes the cheque photo required; its image row
					// is 173 + 2 + 2 = 177.
					if(acno.length() > 0 )
					{
						if(! svUtils.isImageInButton((ImageButton) findViewById(lastImageId + 2 + 2)))			
						{
							sendhandlerMessage(eDialogBoxMessage, "Select photo of Scanned cheque");
							gIsAdding = false;
							progressDialog.dismiss();
							return;
						}

						fileName= svUtils.getFilePathAppended("ScannedCheque");
						if(fileName.length() < 4)
						{			
							sendhandlerMessage(eDialogBoxMessage, "Select photo of Scanned cheque");
							gIsAdding = false;
							progressDialog.dismiss();
							return;
						}
											
						photoFullnameList.add(fileName);
						photoElementList.add("scannedcheque");	
					}

					svGoogleTokenServer gserver = new svGoogleTokenServer(gUpdateActivity, mMessenger);

					// Sends the fields and the collected photo paths in one call. The returned
					// code decides the message below.
					int result = gserver.setPhotoOnServer(svServerPaths.getNewHiringID(gUpdateActivity),
							"", 
							photoFullnameList,
							photoElementList,
							1024, 
							"NewEmployee",
							elementList,
							elementValueList);
					// Code 1 means success, 4 an image that is too large, and 5 a failed photo
					// upload. Any other code falls through to the generic failure.
					if (result == 1) {
						// Sends arg1 2, which the handler shows as a dialog, followed by two more
						// dialogs. The button stays visible, so the text asks the user to go back
						// before adding another hire.
						sendhandlerMessage(2, "New Joinee Added.Please press back before adding new.");
						
						sendhandlerMessage(eDialogBoxMessage, "New Joinee Added");
						gIsAdding = false;
						sendhandlerMessage(eDialogBoxMessage, "Data Updated on server");						
						gIsAdding = false;
						progressDialog.dismiss();
						return;

					} else if (result == 4) {						
						sendhandlerMessage(eDialogBoxMessage, "Big Image.Change Camera resolution manually to less than 2MP.");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					} else if (result == 5) {
						sendhandlerMessage(eDialogBoxMessage, "Unable to Add Photo..");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}

					sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
					gIsAdding = false;
					progressDialog.dismiss();
					return;

				} catch (Exception ex) {
					// Runtime failures in the worker, such as a spinner with no selection or an
					// error thrown by the server helper, end with the same message. The flag and
					// the progress dialog are reset so the user can try again.
					sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
					gIsAdding = false;
					progressDialog.dismiss();
				}

			}
		});

		cThread.start();
	}

	
	
	@Override
	protected void onDestroy() {
		// After this the Messenger field is null; a worker thread still running keeps the
		// reference it was given earlier.
		super.onDestroy();
		// no handler will exist once the activity is destroyed
		mMessenger = null;
	}

}

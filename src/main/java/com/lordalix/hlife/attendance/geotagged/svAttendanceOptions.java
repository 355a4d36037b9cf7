/*
 * Runs an Android screen where a user picks an attendance option, attaches a selfie, waits for a
 * GPS fix and submits attendance. onCreate builds the form from the stored MarkType and
 * ContinousPresent values, starts location updates, and runs a background check of the previous
 * day's sales or pending team attendance. The Mark button stays disabled until handler message 4
 * arrives, either from that check or from a GPS time under two minutes old. A tap runs
 * startDataupdate, which validates the form and saves the choice to the "com.lordalix.hlife.app"
 * preferences. loadStockData then applies the business rules on a worker thread and submits.
 * Worker threads reach the UI only through sendhandlerMessage and the handler built in
 * createMessageHandler.
 */
package com.lordalix.hlife.attendance.geotagged;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svLocation.svCaptureGPSData;
import com.lordalix.hlife.template.svTemplatizedInputThemedGPS;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svGPSUtilities;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class svAttendanceOptions extends svTemplatizedInputThemedGPS {
	
	/**
	 * Numeric code for the chosen option, set by loadStockData and also stored under the
	 * vattendancecode preference.
	 */
	private int mAttendanceCode;
	/**
	 * Bit flags for the two parallel uploads in processFinalAttendance: 2 and 4 mean success, 1
	 * and 8 mean failure.
	 */
	private int gLoadValue;
	List<String> gHeaderlist=new ArrayList<String>();
	List<String> gModellist=new ArrayList<String>();
	/**
	 * View ID of the attendance-option radio group, as returned by addInputRow.
	 */
	private int gAttendanceType;
	/**
	 * View ID of the remarks edit box.
	 */
	private int gAttendanceRemarks;
	private int gWorkingFrom;
	/**
	 * Blocks a second submission while one is running. Set in onStockMainClick and cleared when
	 * validation rejects the form or the background submission ends.
	 */
	boolean gIsAdding;
	/**
	 * Holds this activity so anonymous Runnables and the handler can pass it as a Context.
	 * processFinalAttendance also uses it as a lock.
	 */
	svAttendanceOptions gUpdateActivity;
	/**
	 * View ID of the "View Address On Map" button, which stays invisible until handler message 4.
	 */
	private int gButtonMap;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before the Messenger wraps it. Server helpers receive mMessenger
		// so they can post back to gMessageHandler.
		createMessageHandler();
		mMessenger=new Messenger(gMessageHandler);
		gIsAdding=false;
		// MarkType defaults to "error" and ContinousPresent to -1 when unset. With "error", the
		// MarkIn branch below is skipped.
		SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);		
		String markType=settings.getString("MarkType","error");
		int continousPresent=settings.getInt("ContinousPresent", -1);
		bSmallSizePhoto=true;

		gUpdateActivity=this;


		// check if GPS enabled
		if(!getGPSEnabled()) {
			svUtils.dialogBox(this , "Please Switch on your GPS." , 2);
			return;				
		}
		if(!getNWGPSEnabled()) {
			svUtils.dialogBox(this , "Your Location settings are not set to highest accuracy." +
					"Pls go to Settings -> Location -> High Accuracy" +
					" or Settings->Account->Google->Location and change your settings." , 2);
			return;
		}

		TableRow tl=(TableRow)findViewById(R.id.tablerowcontrols);
		tl.setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtHeader)).setText("Attendance");
		((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button)findViewById(R.id.btn_stock_update)).setText("Mark");
		((Button)findViewById(R.id.btn_stock_update)).setEnabled(false);

		// Picks the option list. Example: MarkIn with 9 continuous days adds the warning row and
		// uses attendanceoptionsmarkinmopresent. MarkOut with 3 days uses
		// attendanceoptionsmarkout. The MarkIn and non-MarkIn paths share the same list once the
		// count reaches 8.
		if(markType.compareToIgnoreCase("MarkIn")==0){
			if(continousPresent>=8) {
				addInputRow("ViewH","You have already worked 8 days continously. Please mark Week Off.",-1,"",
						svActionBarMenuActivity.svFieldType.ANY,
						View.INVISIBLE, svActionBarMenuActivity.svFieldSize.SMALL);
				gAttendanceType= addInputRow("ListR", "Attendance Options",
						R.array.attendanceoptionsmarkinmopresent, "Attendance Options",
						svActionBarMenuActivity.svFieldType.COMBOFORCE,
						6);
			}
			else {
				gAttendanceType= addInputRow("ListRC", "Attendance Options", R.array.attendanceoptionsmarkin, "Attendance Options",
						svActionBarMenuActivity.svFieldType.COMBOFORCE,
						6);
			}

		}

		else if(continousPresent>=8) {
			addInputRow("ViewH","You have already worked 8 days continously. Please mark Week Off.",-1,"",
					svActionBarMenuActivity.svFieldType.ANY,
					View.INVISIBLE, svActionBarMenuActivity.svFieldSize.SMALL);
			gAttendanceType= addInputRow("ListR", "Attendance Options",
					R.array.attendanceoptionsmarkinmopresent, "Attendance Options",
					svActionBarMenuActivity.svFieldType.COMBOFORCE,
					6);
		}
		else {
			gAttendanceType= addInputRow("ListR", "Attendance Options", R.array.attendanceoptionsmarkout, "Attendance Options",
					svActionBarMenuActivity.svFieldType.COMBOFORCE,
					6);
		}
		// The label, the photo button and the "image" preference all share the key "image".
		// radioChangedCallBack finds the button again through that key.
		int gAttendancePic = addInputRow("Label","Selfie Pic",-1,"",
				svActionBarMenuActivity.svFieldType.ANY,
				View.INVISIBLE);
		gLabelDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gAttendancePic,"image","Label"));

		int ButtonPhoto1=addInputRow("ButtonIW","image",-1,"Selfie Pic",
				svActionBarMenuActivity.svFieldType.IMAGEBUTTON,
				6,gUpdateActivity);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ButtonPhoto1,"image","Internal"));

		gAttendanceRemarks= addInputRow("EditH","Remarks",-1,"",
				svActionBarMenuActivity.svFieldType.ANY,
				6);


		//Handle GPS Points
		mResAccuracy=addInputRow("EditREditR", "GPS Time##Accuracy",
				-1,"",
				svActionBarMenuActivity.svFieldType.ANY,
				6 );
		mResGPSTime=mResAccuracy-1;
		// Registering the GPS time box makes textChangeCallback run each time the fix time is
		// written, which can enable Mark.
		registerTextChange(mResGPSTime);
		mResIDAddress=addInputRow("EditH","Address", -1, "",
				svActionBarMenuActivity.svFieldType.ANY,
				6);
		gButtonMap=addInputRow("ButtonC", "View Address On Map", -1,
				"Change Password", svActionBarMenuActivity.svFieldType.ANY,
				6);
		// Hidden until handler case 4 makes it visible together with enabling Mark.
		findViewById(gButtonMap).setVisibility(View.INVISIBLE);
		mResIDMAP=addInputRow("WebView","Remarks", -1, "",
				svActionBarMenuActivity.svFieldType.ANY,
				6);


		//Clear any previously captured image
		Editor prefEditor = settings.edit();
		// Clears the stored image path so a path left from an earlier visit is not reused for this
		// attendance.
		prefEditor.putString("image","");
		prefEditor.commit();
		bAllowGallery=false;
		// Location updates are scheduled on the UI thread. The sales/team check then runs on its
		// own thread, so the two proceed independently.
		autorunCode();
		checkSalesAndAttenDance();
	}

	@Override
	protected void radioChangedCallBack(RadioGroup group , int checkedId, int viewIDRadioGroup) {
		// Reads the checked button from the group looked up by viewIDRadioGroup; the group
		// parameter is not used.
		RadioGroup rg = (RadioGroup) findViewById(viewIDRadioGroup);
		int radioButtonID = rg.getCheckedRadioButtonId();
		View radioButton = findViewById(radioButtonID);
		String currentString =((RadioButton)radioButton).getText().toString();
		int gAttendancePic = svUtils.findMap(gDataMapping, "image");
		// For Weekly Off or Holiday, the photo button, address, accuracy and GPS time fields are
		// hidden. Any other choice shows them again.
		if(currentString.compareToIgnoreCase("Weekly Off") == 0
			|| currentString.compareToIgnoreCase("Holiday") == 0) {
			//hide all controls
			hideShowButton(gAttendancePic, false);
			hideShowTextBox(mResIDAddress, false);
			hideShowTextBox(mResAccuracy,false);
			hideShowTextBox(mResAccuracy-1,false);

		}

		else {
			hideShowButton(gAttendancePic, true);
			hideShowTextBox(mResIDAddress, true);
			hideShowTextBox(mResAccuracy,true);
			hideShowTextBox(mResAccuracy-1,true);
		}
	}
	/**
	 * Shows a progress dialog and decides on a worker thread whether Mark may be enabled. It posts
	 * 4 to allow, or a dialog message with the reason to keep Mark disabled.
	 */
	void checkSalesAndAttenDance()
	{

		final ProgressDialog progress = new ProgressDialog(gUpdateActivity);
		progress.setIndeterminate(true);
		progress.setMessage("Checking last Day Sales");
		progress.show();

		new Thread(new Runnable() {

			public void run() {
				try {

					// The key is built from one less than svUtilities.getDay(). Example: getDay 15
					// reads "vattbothdata14". The first comma-separated field is taken as the
					// attendance code.
					int gday = svUtilities.getDay() - 1;

					SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

					String vattendancebothlocal=settings.getString("vattbothdata"+gday,"error");
					String[] values = vattendancebothlocal.split(",");
					int vattendancebothCode = svUtils.toINT(values[0]);

					//Determine which type of user - SS based RI based....
					String type = settings.getString("type", "error");
					String markType = settings.getString("MarkType", "error");
					String code = settings.getString("code", "error");

					// Per the mapping in loadStockData, 10, 11, 12, 13, 15 and 21 are Present,
					// Present Without Photo, Team Meeting, Training, Exhibition/Outdoor activity and
					// Comp-Off. For HPC users, any of these yesterday requires a sales entry for
					// yesterday.
					if((vattendancebothCode==10
							|| vattendancebothCode==11
							|| vattendancebothCode==12
							|| vattendancebothCode==13
                            || vattendancebothCode==15
                            || vattendancebothCode==21)
							&& type.toUpperCase().contains("HPC")
							&& gday+1>1){
						//check sales
						sendhandlerMessage(3,"Check The Sales");
						// Reached only for HPC users when getDay() is above 1. The Calendar is
						// moved back one day, and MONTH gets +1 because Calendar months start at
						// 0. Example: on 1 March it gives day 28 or 29 with month 2.
						Calendar cal = Calendar.getInstance();
						cal.add(Calendar.DATE, -1);
						int mDay = cal.get(Calendar.DATE);
						int mMonth = cal.get(Calendar.MONTH)+1;
						int mYear = cal.get(Calendar.YEAR);

						String mDate = svUtilities.formatCompleteDateHypen(mDay, mMonth, mYear);

						//First check if sales is done. 
						String queryFull="Select * where A="+code+" AND D="+mDay+" AND E="+mMonth ;
						// The query filters on columns A, D and E only (code, day, month), so the
						// year is not part of the match.
						List<String> tag=new ArrayList<String>();
						List<ListEntry> tagFields=new ArrayList<ListEntry>();
						svGoogleTokenServer objGoogleToken=new svGoogleTokenServer(gUpdateActivity,mMessenger);
						// Any non-null feed counts as sales found; the returned rows are not
						// inspected.
						ListFeed listFeed = objGoogleToken.getQueryData(svServerPaths.APP_SALES_DATA_CHECKVIEW,queryFull,false,"actual");
						progress.dismiss();
						if(listFeed!=null){
							sendhandlerMessage(4,"Allow Attendance");
						}
						else{
							sendhandlerMessage(eDialogBoxMessage,"No Sales found for yesterday.\nAdd Sales or 'Zero Sales' and try attendance again.");
						}
					}

					else {
						//Check if there are pending attendance to be done
						if(markType.compareToIgnoreCase("MarkOut")==0
								||type.toUpperCase().compareToIgnoreCase("MO")!=0){
							progress.dismiss();
							sendhandlerMessage(4,"Allow Attendance");
						}

						else {
							if(settings!=null){
								String sheetURL=settings.getString("sheetinurl","");
							}
							List<String> compData=new ArrayList<String>();
							List<String> pendingData=new ArrayList<String>();
							//read the team attendance from the sheet
							String query="";
							if(markType.compareToIgnoreCase("MarkOut")!=0){
								// Column N is compared both quoted and unquoted, so a row matches
								// whether the sheet holds the code as text or as a number. Rows
								// whose R column reads 'Not Marked' count as pending.
								query="Select * where (N='" + code + "'"
										+ " OR N=" + code + ")" + " AND " + " R='"+ "Not Marked'";
							}
							else
							{
								query="Select * where (N='" + code + "'"
										+ " OR N=" + code + ")" + " AND " + " S='"+ "Not Marked'";
							}
							svGoogleTokenServer objGoogleToken=new svGoogleTokenServer(gUpdateActivity,mMessenger);
							// As handled here, the result means 1 pending rows found, 2 none
							// pending, 0 connection failure, and anything else a generic failure.
							int iResult=objGoogleToken.getDatafromServerQ(svServerPaths.APP_ATTENDANCE_COPY_URL,query,compData,pendingData,"Attendance");
							if(iResult==1){
								progress.dismiss();
								// The count is pendingData.size() divided by compData.size().
								// Example: 12 and 4 show 3. If compData is empty, the division
								// throws and the catch below reports it.
								sendhandlerMessage(eDialogBoxMessage,"Complete your team attendance before marking attendance."
										+ "Pending Team Attendance = "
										+ (pendingData.size()/compData.size()));
							}
							else if(iResult==2){
								progress.dismiss();
									sendhandlerMessage(4,"Allow Attendance");
							}
							else if(iResult==0){
								progress.dismiss();
								sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.Go back and try again.");
							}
							else {
								progress.dismiss();
								sendhandlerMessage(eDialogBoxMessage,"Go back and try again.");
							}
						}
					}
				} 
				catch (Exception e) {
					// Any exception dismisses the dialog and posts status 1, which only shows a
					// status message, so Mark stays disabled.
					progress.dismiss();
					sendhandlerMessage(1, "Unable to check Sales data."+e.getMessage());
				}
			}
		}).start();
	}

	@Override
	protected void buttonClickedCallback(int viewID) {
		// Opens a maps URL built from the stored latitude and longitude in whichever app handles
		// ACTION_VIEW. Unset values put "error" into the URL.
		if(viewID==gButtonMap)
		{
			SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
			String lServerPath = "http://maps.google.co.in/?q="+settings.getString("latitude", "error")+","
					+settings.getString("longitude", "error");
			startActivity(new Intent(android.content.Intent.ACTION_VIEW, 				 
					Uri.parse(lServerPath)));
		}
	}
	/**
	 * Both posts go to the current thread's looper. Called from onCreate, they run on the UI
	 * thread 1 s and 3 s later, so location updates start before the first refresh.
	 */
	public void autorunCode(){

		new Handler().postDelayed(new Runnable() {
			public void run() {
				startLocationUpdates();
			}
		}, 1000);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				refreshGPS();
			}
		}, 3000);
	}

	@Override
	protected void startDataupdate() {
		SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		Editor prefEditor = settings.edit();

		//check if all the associated data is updated...
		//if not return
		String retMessage=autoCheck();
		if(retMessage.length()>0){
			gIsAdding=false;
			sendhandlerMessage(eDialogBoxMessage,retMessage );
			return;
		}

		//data is checked. Now process the problem
		RadioGroup rg = (RadioGroup) findViewById(gAttendanceType);
		int radioButtonID = rg.getCheckedRadioButtonId();

		View radioButton = findViewById(radioButtonID);

		String currentString =((RadioButton)radioButton).getText().toString();
		prefEditor.putString("vattendancetype", currentString);


		//populate the reamrks
		prefEditor.putString("vattendanceremarks", 
				((EditText) findViewById(gAttendanceRemarks)).getText().toString());

		// A selfie is required only for Present and Exhibition/Outdoor activity.
		if(currentString.compareToIgnoreCase("Present")==0
				|| currentString.compareToIgnoreCase("Exhibition/Outdoor activity")==0)
		{
			//check if the photo  is attached
			String path="image";
			String retMessages = checkImages(new String[]{path}, new String[]{"Selfie Pic"});
			if(retMessages.length()!=0) {
				gIsAdding=false;
				sendhandlerMessage(eDialogBoxMessage, retMessages);
				return;
			}
		}

		// Committed before starting the worker, because loadStockData reads vattendancetype and
		// vattendanceremarks back from preferences. The early returns above commit nothing, so
		// earlier stored values remain.
		prefEditor.commit();
		//Start Processing
		loadStockData();
	}

	/**
	 * Validates the request against the stored counters and the server on a worker thread, then
	 * submits. Each rejection dismisses the progress dialog, clears gIsAdding and posts a dialog.
	 */
	private void loadStockData(){
		final ProgressDialog progress = new ProgressDialog(gUpdateActivity);
		progress.setIndeterminate(true);
		progress.setMessage("Initializing...");
		progress.show();

		new Thread(new Runnable() {
			public void run() { 
				try {
					SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

					//Determine which type of user - SS based RI based....
					String type = settings.getString("type", "error");
					String code=null;
					String outletname=null;
					String outletcode=null;
					int sssid=-1;
					String name="";
					if(settings!=null)
					{
						code = settings.getString("code", "error");
						outletname=settings.getString("outletname", "error");
						outletcode=settings.getString("outletcode","error");
						sssid=settings.getInt("sssid",-1);
						name=settings.getString("name", "error");
					}

					//Mark Attendance

					String attendanceType=settings.getString("vattendancetype","error");
					String attendanceRemarks=settings.getString("vattendanceremarks","error");

					String workingFrom=settings.getString("vattendancefrom","error");
					Editor prefEditor = settings.edit();

					// Text is matched ignoring case. Codes: Holiday 1, Weekly Off 2, Half Day 3,
					// Market Close 4, Casual Leave 5, Present 10, Present Without Photo 11, Team
					// Meeting 12, Training 13, Exhibition/Outdoor activity 15, Comp-Off 21, Work
					// From Home 25, Sick with Covid 26. Any other text leaves -1.
					int attendanceCode=-1;
					if(attendanceType.compareToIgnoreCase("Present")==0){
						attendanceCode=10;
					}
					else if(attendanceType.compareToIgnoreCase("Present Without Photo")==0){
						attendanceCode=11;
					}
					else if(attendanceType.compareToIgnoreCase("Casual Leave")==0){
						attendanceCode=5;
					}
					else if(attendanceType.compareToIgnoreCase("Comp-Off")==0){
						attendanceCode=21;
					}
					else if(attendanceType.compareToIgnoreCase("Half Day")==0){
						attendanceCode=3;
					}
					else if(attendanceType.compareToIgnoreCase("Weekly Off")==0){
						attendanceCode=2;
					}
					else if(attendanceType.compareToIgnoreCase("Training")==0){
						attendanceCode=13;
					}
					else if(attendanceType.compareToIgnoreCase("Holiday")==0){
						attendanceCode=1;
					}
					else if(attendanceType.compareToIgnoreCase("Market Close")==0){
						attendanceCode=4;
					}
					else if(attendanceType.compareToIgnoreCase("Team Meeting")==0){
						attendanceCode=12;
					}
					else if(attendanceType.compareToIgnoreCase("Work From Home")==0){
						attendanceCode=25;
					}
					else if(attendanceType.compareToIgnoreCase("Sick with Covid")==0){
						attendanceCode=26;
					}
					else if(attendanceType.compareToIgnoreCase("Exhibition/Outdoor activity")==0){
						attendanceCode=15;
					}


					// Stored so processFinalAttendance can read the code back on its own threads.
					mAttendanceCode=attendanceCode;
					prefEditor.putInt("vattendancecode", mAttendanceCode);
					prefEditor.commit();
					// Each counter is -1 when absent, and -1 passes every limit below.
					int weekoffTaken = settings.getInt("WeekOffTaken", -1);
					int continousPresent = settings.getInt("ContinousPresent", -1);
					int casualtaken = settings.getInt("LeavesTaken", -1);
					int currentday=settings.getInt("numberofdayspayout",-1);

					

					// Remarks are mandatory except for Present (10) and Weekly Off (2). Example:
					// Half Day with empty remarks is rejected. A missing preference reads "error",
					// which has length 5 and passes.
					if(attendanceRemarks.length()<1 &&
							attendanceCode!=10 &&
							attendanceCode!=2){
						//remarks
						progress.dismiss();
						gIsAdding=false;
						sendhandlerMessage(eDialogBoxMessage, "Please enter details in message.");
						return;
					}


					// Week-off rules apply unless the type contains PHO. First the total limit of
					// 5 is checked, then any "W" in the last four stored days, then the ten-day
					// window. Example: currentday 12 scans days 12 to 9, then 12 to 3. Both loops
					// stop at day 0.
					if(attendanceType.compareToIgnoreCase("Weekly Off")==0
							&& !type.toUpperCase().contains("PHO")) {
						if(weekoffTaken>=5) {
							gIsAdding=false;
							progress.dismiss();
							sendhandlerMessage(eDialogBoxMessage,
									"You have already taken maximum weekoff." +
											"You cannot take more weekoffs");
							return;
						}
						else{
							int max = currentday - 4;
							for(int i=currentday;i>max;i--) {
								if (i == 0)
									break;
								String daystatus = settings.getString("vallattendance"+i,"0");
								if(daystatus.compareToIgnoreCase("W")==0) {
									progress.dismiss();
									gIsAdding=false;
									sendhandlerMessage(eDialogBoxMessage,"You must have a minimum of 4 days gap between weekoffs");
									return;
								}
							}
						}
						// After the four-day check, a count of 2 can only come from older days in
						// the window. The ten stored days plus today's request make the eleven in
						// the message.
						int weekcounter=0;
						int max = currentday - 10;
						for(int i=currentday;i>max;i--) {
							if (i == 0)
								break;
							String daystatus = settings.getString("vallattendance"+i,"0");
							if(daystatus.compareToIgnoreCase("W")==0) {
								weekcounter=weekcounter+1;
							}
							if(weekcounter==2){
								progress.dismiss();
								gIsAdding=false;
								sendhandlerMessage(eDialogBoxMessage,"You can take only two weekoffs in eleven days");
								return;
							}
						}
					}


					//check the continuous present days
					if(attendanceType.compareToIgnoreCase("Present")==0
							&& continousPresent>=9){
						gIsAdding=false;
						progress.dismiss();
						sendhandlerMessage(eDialogBoxMessage, "You have already worked for "
								+continousPresent 
								+" days continously.Please take week off today");
						return;
					}
					else if(attendanceType.compareToIgnoreCase("Present")==0
							&& continousPresent==8){
						gIsAdding=false;
						progress.dismiss();
						sendhandlerMessage(eDialogBoxMessage, "You have already worked for 8 "
								+ "days continously.Please take week off max by tnrw.");
					}


					// For HPC users marking Present, the outlet row is fetched by outletcode. When
					// found, and field 7 is not "NO", the stored current position must be within
					// 500 of the tagged position in fields 1 and 2. Example: a distance of 620 is
					// rejected.
					if(attendanceType.compareToIgnoreCase("Present")==0
							&& type.toUpperCase().contains("HPC"))
					{
						svGoogleTokenServer objGoogleToken=new svGoogleTokenServer(gUpdateActivity,mMessenger);
						String query="Select * where A='" + outletcode + "'";
						List<String> compData=new ArrayList<String>();
						List<String> pendingData=new ArrayList<String>();
						int iResult=objGoogleToken.getDatafromServerQ(svServerPaths.getLocationDataURL(gUpdateActivity),query,compData,pendingData);
						if(iResult==1 && pendingData.get(7).compareToIgnoreCase("NO")!=0){
							String currentLatitude=settings.getString("latitude", "0.0");
							String currentLongitude=settings.getString("longitude", "0.0");
							int dist=(int)svGPSUtilities.distanceBetweenTwoGPSPoints(
									svUtils.toDouble(pendingData.get(1)),
									svUtils.toDouble(pendingData.get(2)),
									svUtils.toDouble(currentLatitude),
									svUtils.toDouble(currentLongitude));
							if(dist>500) {
								gIsAdding=false;
								progress.dismiss();
								sendhandlerMessage(eDialogBoxMessage, "You are  " + dist
										+ " m away from the tagged store.\nContact your Manager" +
										" to resolve your tagging.\nYour Location is at "
										+ currentLatitude+","+currentLongitude
										+"\nYour Tagged Location is at "
										+ pendingData.get(1)+","+pendingData.get(2)+
										","+pendingData.get(10));
								return;
							}
						}
					}

					//check if the attendance is already marked
					String markType = settings.getString("MarkType","error");
					// A non-empty reply means attendance cannot be marked now. It is shown with
					// the style-2 dialog.
					String retMessages=svMobileServer.checkAttendance(gUpdateActivity,
							code, markType);
					if( retMessages.length()>0) {
						gIsAdding=false;
						progress.dismiss();
						sendhandlerMessage(eDialogBoxMessageMain, retMessages);
						return;
					}

					//pick up the location
					svGPSData gpsData=new svGPSData();
					getGPSLocation(gpsData);
					String androidID="";
					// Submits the attendance. Result 1 leads to showStock; anything else shows the
					// generic failure text.
					int iResult= svMobileServer.setFinalAttendance(
							androidID,
							attendanceType,
							attendanceRemarks,
							gUpdateActivity,
							code,
							name,
							outletcode,
							outletname,
							""+sssid,
							markType,
							workingFrom,
							"");
					progress.dismiss();
					if(iResult==1){
						showStock();
						gIsAdding=false;
					}
					else
					{
						sendhandlerMessage(eDialogBoxMessage,getString(R.string.unabletoupdatedata));
						gIsAdding=false;
					}
				}
				catch(Exception ex){
					// Any exception, including a short pendingData list, ends here with the
					// message appended.
					progress.dismiss();
					sendhandlerMessage(eDialogBoxMessage,getString(R.string.unabletoupdatedata)
							+ex.getMessage());
					gIsAdding=false;
				}
			}
		}).start();						
	}

	/**
	 * Runs two submissions in parallel: one with tag "0" and "Attendance Marked" remarks, one with
	 * "MAIN" and "Photograph Sent". Each sets a bit in gLoadValue. gLoadValue is reset to 0 before
	 * either thread starts. Handler case 7 is the trigger.
	 */
	void processFinalAttendance(){
		final ProgressDialog progress = new ProgressDialog(gUpdateActivity);
		progress.setIndeterminate(true);
		progress.setMessage("Initializing...");
		progress.show();
		gLoadValue=0;

		//Mark Attendance
		new Thread(new Runnable() {
			public void run() { 
				SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				String markType = settings.getString("MarkType","error");
				String code = settings.getString("code", "error");
				String attendanceRemarks=settings.getString("vattendanceremarks","error");
				// This local shadows the field and reads the code that loadStockData stored.
				int mAttendanceCode=settings.getInt("vattendancecode", -1);
				int iResult= svMobileServer.setAttendancebyUser(mMessenger,
						"",
						mAttendanceCode,
						"Attendance Marked : " + attendanceRemarks, 
						gUpdateActivity,  
						null,
						code, 
						code,
						markType,
						"0");
				if(iResult==1){
					// The lock makes the flag update and completion check happen together, so
					// whichever thread finishes second sees both success bits.
					synchronized(gUpdateActivity){
						gLoadValue=gLoadValue | 2;
						checkFinalLoading(progress);
					}
				}
				else{
					try{
						progress.dismiss();
					}catch(Exception ex){
					}
					sendhandlerMessage(eDialogBoxMessage, "Unable to mark Attendance.");
					// Failure bits 1 and 8 are recorded, but checkFinalLoading tests only 2 and 4,
					// so after a failure no completion message appears.
					gLoadValue=gLoadValue | 1;
				}
			}}).start();

		//Mark Attendance
		new Thread(new Runnable() {
			public void run() {
				String month=svUtilities.getMonth();
				int iday=svUtilities.getDay();
				SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				String markType = settings.getString("MarkType","error");
				String attendanceRemarks=settings.getString("vattendanceremarks","error");
				int mAttendanceCode=settings.getInt("vattendancecode", -1);
				String attendanceBoth=settings.getString("attendanceboth","0");
				attendanceBoth=attendanceBoth.replace("1/private/full", month+"/private/full");
				String code = settings.getString("code", "error");
				int iResult= svMobileServer.setAttendancebyUser(mMessenger,
						"",
						mAttendanceCode,
						"Photograph Sent : " + attendanceRemarks,
						gUpdateActivity,
						null,
						code,
						code,
						markType,
						"MAIN");
				if(iResult==1){
					synchronized(gUpdateActivity){
						gLoadValue=gLoadValue | 4;
						checkFinalLoading(progress);
					}
				}
				else{
					try{
						progress.dismiss();
					}catch(Exception ex){
					}
					sendhandlerMessage(eDialogBoxMessage, "Unable to mark Attendance.");
					gLoadValue=gLoadValue | 8;
				}
			}}).start();
	}

	/**
	 * Acts only when both success bits are set. Example: gLoadValue 2 does nothing, while 6
	 * dismisses the dialog and shows "Attendance Completed".
	 */
	void checkFinalLoading(ProgressDialog progress){
		//if all loading has been done
		if((gLoadValue & 2)==2 && (gLoadValue & 4)== 4){
			// Exceptions from dismissing the dialog are ignored.
			try{
				progress.dismiss();
			}catch(Exception ex){
			}
			sendhandlerMessage(eDialogBoxMessage, "Attendance Completed");
		}
	}

	@Override
	protected void showNext(){
		// Opens svCaptureGPSData with TargetView set to the current MarkType and closes this
		// screen.
		SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		String markType = settings.getString("MarkType","error");
		Intent nextActivity = new Intent(this, svCaptureGPSData.class);
		nextActivity.putExtra("TargetView", markType);
		startActivity(nextActivity);
		finish();
	}

	@Override
	protected void showBack(){
		finish();
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler(){
		// Built on the UI thread in onCreate, so messages from worker threads run here on that
		// thread. arg1 selects the action; codes with no case are ignored.
		gMessageHandler=new Handler() {
			@Override
			public void handleMessage(Message message)
			{
				// Get the Bundle out of the message
				Bundle mbundle = message.getData();
				int mStatus = message.arg1;
				switch(mStatus){
				case 1:
					sendStatusMessage(mbundle.getString("message"));
					break;
				case 3://checking sales
					((Button)findViewById(R.id.btn_stock_update)).setEnabled(false);
					break;
				case 4://allow attendance
					((Button)findViewById(R.id.btn_stock_update)).setEnabled(true);
					findViewById(gButtonMap).setVisibility(View.VISIBLE);
					break;

				case 5:
					svUtils.dialogBox(gUpdateActivity,mbundle.getString("message"),2);
					break;
				case 7:
					processFinalAttendance();
					break;
				case eDialogBoxMessageMain:
					svUtils.dialogBox(gUpdateActivity,mbundle.getString("message"),2);
					break;
				case eDialogBoxMessage:
					svUtils.dialogBoxNormal(gUpdateActivity,mbundle.getString("message"));
					break;
				}
			}
		};
	}
	@Override
	public void onStockMainClick(View mhandledView)
	{
		super.onAttachedToWindow();
		int i=mhandledView.getId();
		//Prevent Rapid Clicks
		if ( SystemClock.elapsedRealtime() - mLastClickTime < 4000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if(i==R.id.btn_back)
		{
			showBack();

		}
		else if(i==R.id.btn_stock_update)
		{
			// A second tap during a running submission does nothing until gIsAdding is cleared.
			if(gIsAdding){
				return;
			}
			gIsAdding=true;
			startDataupdate();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		//release the messenger
		mMessenger = null;
	}

	@Override
	protected void textChangeCallback(int editViewID) {
		// Parses the GPS time with the default locale. A fix under 120000 ms old enables Mark.
		// Example: now 10:05:00 and GPS time 10:03:30 gives 90000, which enables it. This callback
		// never disables Mark. Unparseable text only prints a stack trace.
		Date now = new Date();
		EditText resultText = (EditText) findViewById(editViewID);
		String gpsTime = resultText.getText().toString();
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");
		Date date = null;
		try
		{
			date = formatter.parse(gpsTime);

			//allow attendance only when the GPS time is less than two minutes old
			long milsec=now.getTime()-date.getTime();
			if(milsec<120000){
				sendhandlerMessage(4, "Allow Attendance");
			}
		}
		catch(ParseException e)
		{
			e.printStackTrace();
		}

	}

	void checkSalesData() {

	}

	/**
	 * Called after a successful submission. HPC users marking in when getDayofWeek returns 2 or 6
	 * go to the pre-survey screen. Everyone else sees the completion dialog, and attcompleted plus
	 * today's date is stored as "yes".
	 */
	public void showStock(){
		SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

		//Determine which type of user - SS based RI based....
		String type = settings.getString("type", "error");
		String markType = settings.getString("MarkType","error");
		int dayofWeek = svUtilities.getDayofWeek();
		Editor prefEditor = settings.edit();

		if(type.toUpperCase().contains("HPC")
				&& markType.compareToIgnoreCase("MarkIn")==0
				&& (dayofWeek==2 ||dayofWeek==6) ) {
			Intent nextActivity = new Intent(this, svAttendancePreSurvey.class);
			nextActivity.putExtra("BookName", "https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full");
			nextActivity.putExtra("Mode", "UPDATE");
			startActivity(nextActivity);
			finish();
		}
		else{
			sendhandlerMessage(eDialogBoxMessageMain, "Attendance Completed.");
			prefEditor.putString("attcompleted"+svUtilities.getCompleteDate(),"yes");
			prefEditor.commit();
		}

	}
}

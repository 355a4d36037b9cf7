/*
 * Lets a reviewer accept, mark absent or reject attendance entries kept as spreadsheet rows, and
 * then notifies the person concerned. In batch mode a worker thread queries the in or out sheet
 * chosen by MarkType, posts counts, and shows one row at a time through mCurrentIndex and mRow. In
 * single mode, started with a Message extra, a "#---#" delimited string supplies the details and a
 * single row is updated by its code. Worker threads reach the screen only through
 * sendhandlerMessage, which posts keyed messages to the static gMessageHandler on the main thread.
 * A click disables the action buttons before each update, and they are enabled again once the
 * update finishes or fails.
 */
package com.lordalix.hlife.attendance;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.google.gdata.util.ServiceException;
import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svWebview;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class svAttendanceProcess extends Activity {
	/**
	 * Holds this activity so the anonymous Runnables can pass it to svGoogleTokenServer and
	 * svMobileServer and can find views in resetMenu.
	 */
	svAttendanceProcess mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.sv_layout_attendance_processleaves);

		// Setup Handler
		createMessageHandler();
		// createMessageHandler must run first because the Messenger wraps gMessageHandler. That
		// field is static, so built earlier it could wrap null or a handler left by a previous
		// instance.
		mMessenger = new Messenger(gMessageHandler);

		// A fresh launch reads the intent extras, and a recreated activity reads what
		// onSaveInstanceState stored. A missing key becomes "", so the later length() and
		// compareToIgnoreCase calls never see null.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null && extras.containsKey("MarkType")) {
				gMarktype = extras.getString("MarkType");
			} else {
				gMarktype = "";
			}
			
			// A Message extra switches the screen to single-item mode. Bundle.getInt returns 0
			// when GCMTID is absent, and that value is then passed to removeNotification.
			if (extras != null && extras.containsKey("Message")) {
				gMarkMessage = extras.getString("Message");
				int gcmTID = extras.getInt("GCMTID");
				svUtilities.removeNotification(this, gcmTID);

				// Hide the table layout
				TableLayout table = (TableLayout) findViewById(R.id.layout_stock_table);
				table.setVisibility(View.GONE);

			} else {
				gMarkMessage = "";
			}

		} else {
			if (savedInstanceState.containsKey("MarkType")) {
				gMarktype = savedInstanceState.getString("MarkType");
			} else {
				gMarktype = "";
			}
			if (savedInstanceState.containsKey("Message")) {
				gMarkMessage = savedInstanceState.getString("Message");
			}else{gMarkMessage="";}
		}

		// ########### See if it is a single item call
		if(gMarkMessage.length()==0){
			// Start the thread to get the items
			startPhotLoading();
		}else{
			// Single mode runs on the main thread directly: it only splits the string and posts
			// messages, with no network call.
			processListItem();
		}

	}
	/**
	 * Runs on a worker thread because getRowData goes to the network. It reads the sheet URLs from
	 * preferences, queries the rows, counts them by status, and starts showing the first entry
	 * when any are pending.
	 */
	private void startPhotLoading() {
		new Thread(new Runnable() {
			public void run() {

				// Date Preparation (the computed values are not used)
				svUtilities.getDay();
				Integer.parseInt(svUtilities.getMonth());
				svUtilities.getYear();
				int timeNow = Integer.parseInt(svUtilities.getTime());
				if (timeNow < 43200 && gMarktype.compareToIgnoreCase("MarkOut") == 0) {
					// Before noon, markout looks at the previous day
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, -1);
					cal.get(Calendar.DATE);
					cal.get(Calendar.MONTH);
					cal.get(Calendar.YEAR);
				}

				// Key 1 always ends in sendStatusMessage, which replaces the status box text.
				sendhandlerMessage(1, "Getting Data from server ...");

				SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				String sssid = null;
				String sheetin = "";
				String sheetout = "";
				svGoogleTokenServer gTokenServer = new svGoogleTokenServer(mContext,mMessenger);
				if (prefs != null) {
					sssid = prefs.getString("code", "error");
					sheetin = prefs.getString("sheetinurl", "");
					sheetout = prefs.getString("sheetouturl", "");

					// Any case of "MarkOut" swaps in the out-sheet URL; every other value keeps
					// the in-sheet URL.
					if (gMarktype.compareToIgnoreCase("MarkOut") == 0) {
						sheetin = sheetout;
					}
				} 
				// The structured query keeps the rows of this user's code. For example, code 42
				// gives "sssid=42 and statussss=30 and status<>30".
				mListFeed = gTokenServer.getRowData(sheetin,"sssid=" + sssid + " and statussss=30 and status<>30");

				// null is reported as a connection failure, and an empty list ends the thread
				// without showing any entry.
				if (mListFeed == null) {
					sendhandlerMessage(1, "Error connecting to server.Check Internet connection.");
					return;
				} else if (mListFeed.getEntries().size() == 0) {
					sendhandlerMessage(1, "No items to process.");
					mService = null;
					mListFeed = null;
					return;
				} else {
					int itemcount = mListFeed.getEntries().size();
					int notsentcount = 0;
					int processedcount = 0;
					int pendingcount = 0;
					// status is checked before statussss, so a row with status 30 counts as not
					// sent even when statussss is 15. A non-numeric cell throws
					// NumberFormatException here, which nothing catches, and that ends the thread.
					for (int i = 0; i < itemcount; i++) {
						ListEntry row = mListFeed.getEntries().get(i);
						int sssstatus = Integer.parseInt(row.getCustomElements().getValue("" + "statussss").toString());
						int hostatus = Integer.parseInt(row.getCustomElements().getValue("" + "status").toString());
						if (30 == hostatus) {
							notsentcount++;
						} else if (15 == sssstatus) {
							processedcount++;
						} else {
							pendingcount++;
						}
					}
					// Tell the user that we're done.
					sendhandlerMessage(2, "" + notsentcount);
					sendhandlerMessage(3, "" + processedcount);
					sendhandlerMessage(4, "" + pendingcount);

					//Start the checking for items
					if (pendingcount > 0) {
						// Index 0 is the first entry of the whole feed. The process threads
						// advance it after each successful update.
						mCurrentIndex = 0;
						processListItem();
					}else{
						//Clear up
						mService = null;
						mListFeed = null;
					}
				}				
			}
		}).start();
	}

	/*
	 * The following methods deal with the handler needed to update the UI
	 * elements of the form, and the thread to handle the closure of the records
	 */	
	String gMarkMessage;    //Message
	/**
	 * Position in mListFeed's entries of the row now on screen; it is read again when key 11
	 * redisplays an entry.
	 */
	private int mCurrentIndex;
	/**
	 * Fills the detail panel from either mRow (batch) or the split message (single), then uses the
	 * location, status and image URL they share. Any exception, such as a missing cell whose
	 * toString throws or a message too short, is shown as a status line. Key 10 is sent after the
	 * catch, so the buttons are enabled even after an error.
	 */
	private void processListItem(){
		try {

			int attendancestatus;
			String[] currentLocation;
			String locationimageurl="";


			if(gMarkMessage.length()==0){
				// Get the data for the current index
				gMarktype.compareToIgnoreCase("MarkOut");
				// mRow is the row that processAccept, processReject and processAbsent later edit
				// and write back.
				mRow = mListFeed.getEntries().get(mCurrentIndex);
				int itemcount = mListFeed.getEntries().size();
				// Shows the zero-based index over the total: the first of five entries reads
				// "0/5".
				sendhandlerMessage(1, "" + mCurrentIndex + "/" + itemcount);


				attendancestatus = Integer.parseInt(mRow.getCustomElements().getValue("" + "status").toString());

				// Set the Name of the user
				sendhandlerMessage(5, mRow.getCustomElements().getValue("name").toString() + "("+ mRow.getCustomElements().getValue("hoid").toString() + ")");

				// Set the store name and proceed
				if (mRow.getCustomElements().getValue("storename") != null) {
					sendhandlerMessage(6, mRow.getCustomElements().getValue("storename").toString());
				}

				// Set the Status of The Photo
				sendhandlerMessage(7, "" + mRow.getCustomElements().getValue("" + "status").toString());

				//Comments
				sendhandlerMessage(8, mRow.getCustomElements().getValue("" + "message").toString());
				// The time cell may hold a decimal and is truncated to whole seconds: "3600.0"
				// becomes 3600 before conversion.
				double gCurrentTime = Double.parseDouble(mRow.getCustomElements().getValue("" + "time").toString());
				sendhandlerMessage(13, svUtilities.ConvertSecondToHHMMString((int) gCurrentTime));
				//Location
				currentLocation = mRow.getCustomElements().getValue("location").toString().split(",");
				locationimageurl = mRow.getCustomElements().getValue("" + "imageurl").toString();
			}else{
				// Get the items from message string
				String[] arrays = gMarkMessage.split("#---#");
				String name = arrays[2];
				String hoid = arrays[3];
				String storename = arrays[4];
				attendancestatus  = Integer.parseInt(arrays[5]);
				String timedata = arrays[6];
				String comments = arrays[7];
				String gpslocation = arrays[8];
				String imageurl = arrays[9];
				String marktype = arrays[11];
				// Overwriting gMarktype here makes processAcceptSingle pick the matching sheet.
				gMarktype = marktype;
				sendhandlerMessage(1, "" + 1 + "/" + 1);
				sendhandlerMessage(5, name + "("+ hoid + ")");
				sendhandlerMessage(6, storename);
				sendhandlerMessage(7, "" + attendancestatus);
				sendhandlerMessage(8, comments);
				sendhandlerMessage(13, svUtilities.ConvertSecondToHHMMString(Integer.parseInt(timedata)));
				currentLocation = gpslocation.split(",");
				locationimageurl = imageurl;
			}

			//Location of the person
			if(currentLocation.length>3){
				String locationstring = currentLocation[3];
				for(int i=4;i<currentLocation.length;i=i+1){
					locationstring = locationstring + "," + currentLocation[i];
				}
				sendhandlerMessage(14, locationstring);
			}

			//Attendance Image
			if (attendancestatus == 10 || attendancestatus == 12  || attendancestatus == 13) {
				sendhandlerMessage(15, locationimageurl);
			} else {
				sendhandlerMessage(9,"4");
			}

			//Map Location
			if (currentLocation[0].compareTo("0") != 0) {
				String latitude = currentLocation[0];
				String longitude = currentLocation[1];
				latitude = "" + currentLocation[0];
				longitude = "" + currentLocation[1];

				// Builds a static map request centred on the point with a red marker; the API key
				// comes from a string resource.
				String webstring = "http://maps.google.com/maps/api/staticmap?center=" + latitude + "," + longitude;
				webstring = webstring + "&zoom=14&size=320x240";
				webstring = webstring + "&markers=color:red%7Clabel:C%7C" + latitude + "," + longitude + "&sensor=false";
				String apiKey = getResources().getString(R.string.google_maps_key);
				webstring = webstring + "&key=" + apiKey;

				sendhandlerMessage(16, webstring);
			}
		}catch(Exception e){
			sendhandlerMessage(1, "Error :." + e.getMessage());
		}

		//Enable the reset button
		sendhandlerMessage(10, "");

	}
	@Override
	public void onSaveInstanceState(Bundle savedState)/** Save the state **/
	{
		// Only these two strings survive recreation. The feed, row and index do not, so a
		// recreated batch screen reloads from the server in onCreate.
		savedState.putString("MarkType", gMarktype);
		savedState.putString("Message", gMarkMessage);
		super.onSaveInstanceState(savedState);
	}
	/**
	 * Static, so it is shared by every instance, and each onCreate replaces it. Because it is
	 * created in onCreate, its no-argument constructor binds it to the main thread's looper.
	 */
	static private Handler gMessageHandler;
	//This creates a Messanger to pass to the background thread, which can then communicate back.
	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			public void handleMessage(Message message) {
				Bundle b=message.getData();  
				// Dispatches on arg1: 1 status, 2 to 4 counts, 5 to 8 and 13 to 14 detail fields,
				// 10 and 12 enable or disable the buttons, 11 redisplays the current entry, 15
				// photo, 16 map. Keys without a branch are ignored.
				int key = message.arg1;
				if(key==1){//Status Received
					sendStatusMessage(b.getString("message"));
				}else if(key==2){
					TextView txtNotReceived = (TextView)findViewById(R.id.txt_processleaves_notreceived);
					txtNotReceived.setText(b.getString("message"));
				}else if(key==3){
					TextView txtProcessed = (TextView)findViewById(R.id.txt_processleaves_processed);
					txtProcessed.setText(b.getString("message"));
				}else if(key==4){
					TextView txtPending = (TextView)findViewById(R.id.txt_processleaves_pending);
					txtPending.setText(b.getString("message"));
				}else if(key==5){  //Name & HOID
					TextView txtNameHoid = (TextView)findViewById(R.id.txt_processleaves_namehoid);
					txtNameHoid.setText(b.getString("message"));
				}else if(key==6){  //Store Name
					TextView txtStoreName = (TextView)findViewById(R.id.txt_processleaves_storename);
					txtStoreName.setText(b.getString("message"));
				}else if(key==7){  //Attendance Status
					String messageString = b.getString("message");
					// processListItem parses the same status before posting it, so only numeric
					// text reaches this parse.
					int attendancestatus = Integer.parseInt(messageString);
					// Statuses 10 and 11 keep this default; a code not listed below shows "Not
					// Marked".
					String strStatus = "Photo Sent";
					if (attendancestatus == 1) {
						strStatus = "Holiday";
					} else if (attendancestatus == 2) {
						strStatus = "Weekly Off";
					} else if (attendancestatus == 3) {
						strStatus = "Half Day";
					} else if (attendancestatus == 4) {
						strStatus = "Market Closed";
					} else if (attendancestatus == 5) { // Casual Leave
						strStatus = "Casual Leave";
					} else if (attendancestatus == 6) { // Privilege Leave
						strStatus = "Priviledge Leave";
					} else if (attendancestatus == 7) { // Sick Leave
						strStatus = "Sick Leave";
					} else if (attendancestatus == 8) { // Paternity Leave
						strStatus = "Paternity Leave";
					} else if (attendancestatus == 9) { // Maternity Leave
						strStatus = "Maternity Leave";
					} else if (attendancestatus == 10 || attendancestatus == 11 ) {
						// Keeps "Photo Sent"
					} else if (attendancestatus == 12) {
						strStatus = "Team Meeting";
					} else if (attendancestatus == 13) {
						strStatus = "Training";
					} else if (attendancestatus == 14) {
						strStatus = "SSS Present";
					}else if (attendancestatus == 15) {
						strStatus = "Approved";
					}else if (attendancestatus == 20) {
						strStatus = "Rejected";
					}else if (attendancestatus == 21) {
						strStatus = "Comp Off";
					}else if (attendancestatus == 29) {
						strStatus = "Marked";
					}else {
						strStatus = "Not Marked";
					}
					TextView txtStatus = (TextView)findViewById(R.id.txt_processleaves_absenttype);
					txtStatus.setText(strStatus);
				}else if(key==8){  //SBA Message
					TextView txtRTMessage = (TextView)findViewById(R.id.txt_processleaves_sba_message);
					txtRTMessage.setText(b.getString("message"));
				}else if(key==10){  //Reset the screen
					resetMenu(true);
				}else if(key==11){  //Item is processed, reset the screen
					// Runs processListItem on the main thread for the entry at the already
					// advanced mCurrentIndex; it ends by posting key 10.
					processListItem();

				}else if(key==12){  //Reset the screen
					resetMenu(false);
				}else if(key==13){  //Time
					TextView txtTime = (TextView)findViewById(R.id.txt_processleaves_time);
					txtTime.setText(b.getString("message"));
				}else if(key==14){  //Address
					TextView txtTime = (TextView)findViewById(R.id.txt_processleaves_address);
					txtTime.setText(b.getString("message"));
				}else if(key==15){  //stockimage
					try {
						WebView webImage = (WebView) findViewById(R.id.webView_photo);
						sendhandlerMessage(9,"0");

						// Set Scale for all devices
						webImage.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						webImage.setWebViewClient(new svWebview());
													
						String urlString = b.getString("message");
						// Rewrites a link carrying "?id=" into a 128-pixel-wide Drive thumbnail,
						// using the text after the first "?id=". For example, "…/open?id=abc"
						// loads the thumbnail for id abc.
						if(urlString.contains("?id=")){
							urlString="https://drive.google.com/thumbnail?authuser=0&sz=w128&id=" + urlString.split("\\?id=")[1];
						}
						webImage.loadUrl(urlString);
					} catch (Exception e) {
						// Image loading errors are ignored
					}
				}else if(key==16){  //map
					try {
						String urlString = b.getString("message");
						WebView webView = (WebView) findViewById(R.id.webView_Location);
						webView.loadUrl(urlString);
					} catch (Exception e) {
						// Map loading errors are ignored
					}
				}
			}
		};
	}
	/*
	 * This function enables or disables the action buttons
	 */
	private void resetMenu(boolean status){
		// The three action buttons are always switched together. Key 12 disables them before a
		// server update so a second tap cannot submit twice, and key 10 enables them again.
		Button btnAction = (Button) mContext.findViewById(R.id.btn_processleaves_absent);
		btnAction.setEnabled(status);
		btnAction = (Button) mContext.findViewById(R.id.btn_processleaves_accept);
		btnAction.setEnabled(status);
		btnAction = (Button) mContext.findViewById(R.id.btn_processleaves_reject);
		btnAction.setEnabled(status);
	}

	/*
	 * This function carries on the menu activities in this activity
	 */
	public void onAttendanceActivityClick(View v) {

		super.onAttachedToWindow();
		int id = v.getId();

		String message = "";
		final EditText txtSSSMessage = (EditText) findViewById(R.id.txt_processleaves_sss_message);
		message = txtSSSMessage.getText().toString();

		switch (id) {

		case R.id.btn_processleaves_accept:{

			sendhandlerMessage(12, "");

			//Update markin & markout separately
			if(gMarkMessage.length()==0){
				processAccept();
			}else{
				processAcceptSingle(15,message);
			}
		} break;

		case R.id.btn_processleaves_absent:{
			if(message.length()<1){
				sendhandlerMessage(1, "Please enter a reason for rejection.");
				return;
			}
			sendhandlerMessage(12, "");

			//Update markin & markout separately
			if(gMarkMessage.length()==0){
				processAbsent(message);
			}else{
				processAcceptSingle(17,message);
			}
		}break;

		case R.id.btn_processleaves_reject:{

			// Get the message as reason for rejection
			if(message.length()<1){
				sendhandlerMessage(1, "Please enter a reason for rejection.");
				return;
			}
			// Disable the items to avoid double click
			sendhandlerMessage(12, "");



			//Update markin & markout separately
			if(gMarkMessage.length()==0){
				processReject(message);
			}else{
				processAcceptSingle(20,message);
			}
		}break;

		}


	}
	/** Thread to process and update individual markin/markout */
	ListEntry mRow;
	/**
	 * Set by startPhotLoading and set to null when every entry is done or none were found.
	 */
	ListFeed mListFeed;
	String gMarktype;
	/**
	 * Updates the row whose code column equals message field 3, the field processListItem shows as
	 * hoid. It sets statussss, timesss, messagesss and modifiedtime 0, then notifies that code
	 * through svMobileServer; updateDataOnServer returning 1 counts as success.
	 */
	private void processAcceptSingle(final int pStatus,final String pSSSMessage) {
		// Names and values are parallel lists: each add to one is followed by the matching add to
		// the other, so entry i of both forms one column update.
		final List<String> customNames = new ArrayList<String>();
		final List<String> customValues = new ArrayList<String>();

		new Thread(new Runnable() {
			public void run() {

				// Find the markin or markout
				String marktype = "";
				if (gMarktype.compareToIgnoreCase("MarkOut") == 0) {
					marktype = "MarkOut";
				}

				ArrayList<String> resultData = new ArrayList<String>();
				customNames.add("statussss");customValues.add("" + pStatus);
				customNames.add("timesss");customValues.add(svUtilities.getTime());
				customNames.add("messagesss");customValues.add(pSSSMessage);
				customNames.add("modifiedtime");customValues.add("" + 0);

				String messageStrings[] = gMarkMessage.split("#---#");
				String nocode = messageStrings[3];
				String searchQuery = "code=" + nocode;
				String listFeedLink = "";
				SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				svGoogleTokenServer gTokenServer = new svGoogleTokenServer(mContext,mMessenger);
				if (prefs != null) {
					String sheetin = prefs.getString("sheetinurl", "");
					String sheetout = prefs.getString("sheetouturl", "");
					listFeedLink = sheetin;
					if (marktype.compareToIgnoreCase("MarkOut") == 0) {
						listFeedLink = sheetout;
					}
				} 				
				int resultfeed = gTokenServer.updateDataOnServer(listFeedLink, searchQuery,customNames, customValues, resultData);


				// On failure the entry is redisplayed and the buttons enabled, and the return
				// skips the notification.
				if (resultfeed == 1) {// update succeeded

					sendhandlerMessage(1, "Attendance Processed");
				} else {
					sendhandlerMessage(1, "Unable to set data");
					sendhandlerMessage(11, "");
					sendhandlerMessage(10, "");
					return;
				}

				//Now Send Message to SSS
				String message = "Your attendance has been accepted.";
				// Both 17 and 20 produce the rejection text, for example "Your attendance has been
				// rejected.Reason : late".
				if (pStatus != 15) {
					message = "Your attendance has been rejected." + "Reason : " + pSSSMessage;
				}
				int messagestatus = svMobileServer.saveNewMessage(mMessenger, message , "" + nocode, "", mContext);
				if (messagestatus == 1) {
					sendhandlerMessage(1, "Attendance processed..");
					sendhandlerMessage(10, "");
				} else {//Message Sending Failed
					sendhandlerMessage(1, "Unable to Send Message.Attendance processed..");
					sendhandlerMessage(10, "");
				}
			}
		}).start();
	}
	/** Thread to process and update the row to approved*/
	private void processAccept() {
		new Thread(new Runnable() {
			public void run() {

				// Find the markin or markout
				String marktype = "";
				if (gMarktype.compareToIgnoreCase("MarkOut") == 0) {
					marktype = "MarkOut";
				}

				// mRow is null after the last entry or before any load. The click has already sent
				// key 12, and this return sends nothing to enable the buttons again.
				if(mRow == null){
					return;
				}
				// This parse sits outside the try, so a non-numeric code ends the thread before
				// any change is sent.
				int nocode = Integer.parseInt(mRow.getCustomElements().getValue("" + "code").toString());
				mRow.getCustomElements().setValueLocal("" + "statussss", "15");
				mRow.getCustomElements().setValueLocal("" + "timesss", "" + svUtilities.getTime());
				mRow.getCustomElements().setValueLocal("modifiedtime", "" + 0);
				try {
					// Send the update request to the API and retrieve the
					// current entry on return
					mRow.update();
					mCurrentIndex = mCurrentIndex + 1;
					int itemcount = mListFeed.getEntries().size();
					// With 3 entries, finishing index 2 makes mCurrentIndex 3, which is at least
					// 3, so processing stops here.
					if (mCurrentIndex >= itemcount) {
						sendhandlerMessage(1, "All Items Processed");
						sendhandlerMessage(12, "");
						mRow = null;
						mService = null;
						mListFeed = null;
					} else {
						sendhandlerMessage(11, "");
						sendhandlerMessage(10, "");
					}
				} catch (IOException e) {
					e.printStackTrace();
					sendhandlerMessage(1, "Unable to process.Please Try Again.");
					sendhandlerMessage(10, "");
					return;
				} catch (ServiceException e) {
					e.printStackTrace();
					sendhandlerMessage(1, "Unable to process.Please Try Again.");
					sendhandlerMessage(10, "");
					return;
				} catch (Exception e) {
					e.printStackTrace();
					sendhandlerMessage(1, "Unable to process.Please Try Again.");
					sendhandlerMessage(10, "");
					return;
				}
				//Now Send Message to SSS
				int messagestatus = svMobileServer.saveNewMessage(mMessenger, "Your attendance has been accepted." , "" + nocode, "", mContext);
				if (messagestatus == 1) {
					sendhandlerMessage(1, "Attendance processed..");
					sendhandlerMessage(10, "");
				} else {//Message Sending Failed
					sendhandlerMessage(1, "Unable to Send Message.Attendance processed..");
					sendhandlerMessage(10, "");
				}
			}
		}).start();
	}

	/** Thread to process and update the row to Rejected*/
	private void processReject(final String pSSSReason) {
		new Thread(new Runnable() {
			public void run() {

				// Find the markin or markout
				if(mRow == null){
					return;
				}
				int nocode = Integer.parseInt(mRow.getCustomElements().getValue("code").toString());

				String marktype = "";
				if (gMarktype.compareToIgnoreCase("MarkOut") == 0) {
					marktype = "MarkOut";
				}

				mRow.getCustomElements().setValueLocal("" + "statussss", "20");
				mRow.getCustomElements().setValueLocal("" + "timesss", "" + svUtilities.getTime());
				mRow.getCustomElements().setValueLocal("" + "messagesss", "" + pSSSReason);
				mRow.getCustomElements().setValueLocal("modifiedtime", "" + 0);
				try {
					// Send the update request to the API and retrieve the
					// current entry on return
					mRow.update();
					mCurrentIndex = mCurrentIndex + 1;
					int itemcount = mListFeed.getEntries().size();
					if (mCurrentIndex >= itemcount) {
						sendhandlerMessage(1, "All Items Processed");
						sendhandlerMessage(12, "");
						mRow = null;
						mService = null;
						mListFeed = null;
					} else {
						sendhandlerMessage(11, "");
						sendhandlerMessage(10, "");
					}
				} catch (IOException e) {
					e.printStackTrace();
					sendhandlerMessage(1, "Unable to process.Please Try Again.");
					sendhandlerMessage(10, "");
					return;
				} catch (ServiceException e) {
					e.printStackTrace();
					sendhandlerMessage(1, "Unable to process.Please Try Again.");
					sendhandlerMessage(10, "");
					return;
				} catch (Exception e) {
					e.printStackTrace();
					sendhandlerMessage(1, "Unable to process.Please Try Again.");
					sendhandlerMessage(10, "");
					return;
				}
				//Now Send Message to SSS
				String message = "Your attendance has been rejected." + "Reason : " + pSSSReason;
				int messagestatus = svMobileServer.saveNewMessage(mMessenger, message , "" + nocode, "", mContext);
				if (messagestatus == 1) {
					sendhandlerMessage(1, "Attendance processed..");
					sendhandlerMessage(10, "");
				} else {//Message Sending Failed
					sendhandlerMessage(1, "Error Process attendance.Try Again.");
					sendhandlerMessage(10, "");
				}
			}
		}).start();
	}
	/** Thread to process and update the row to Absent*/
	private void processAbsent(final String pSSSReason) {
		new Thread(new Runnable() {
			public void run() {

				// Find the markin or markout
				int nocode;
				if(mRow == null){
					return;
				}
				nocode = Integer.parseInt(mRow.getCustomElements().getValue("code").toString());
				String marktype = "";
				if (gMarktype.compareToIgnoreCase("MarkOut") == 0) {
					marktype = "MarkOut";
				}

				mRow.getCustomElements().setValueLocal("" + "statussss", "17");
				mRow.getCustomElements().setValueLocal("" + "timesss", "" + svUtilities.getTime());
				mRow.getCustomElements().setValueLocal("" + "messagesss", "" + pSSSReason);
				mRow.getCustomElements().setValueLocal("modifiedtime", "" + 0);
				try {
					// Send the update request to the API and retrieve the
					// current entry on return
					mRow.update();
					mCurrentIndex = mCurrentIndex + 1;
					int itemcount = mListFeed.getEntries().size();
					if (mCurrentIndex >= itemcount) {
						sendhandlerMessage(1, "All Items Processed");
						sendhandlerMessage(12, "");
						mRow = null;
						mService = null;
						mListFeed = null;
					} else {
						sendhandlerMessage(11, "");
						sendhandlerMessage(10, "");
					}
				} catch (IOException e) {
					e.printStackTrace();
					sendhandlerMessage(1, "Unable to process.Please Try Again.");
					sendhandlerMessage(10, "");
					return;
				} catch (ServiceException e) {
					e.printStackTrace();
					sendhandlerMessage(1, "Unable to process.Please Try Again.");
					sendhandlerMessage(10, "");
					return;
				} catch (Exception e) {
					e.printStackTrace();
					sendhandlerMessage(1, "Unable to process.Please Try Again.");
					sendhandlerMessage(10, "");
					return;
				}
				//Now Send Message to SSS
				String message = "Your attendance has been rejected." + "Reason : " + pSSSReason;
				int messagestatus = svMobileServer.saveNewMessage(mMessenger, message , "" + nocode, "", mContext);
				if (messagestatus == 1) {
					sendhandlerMessage(1, "Attendance processed..");
					sendhandlerMessage(10, "");
				} else {//Message Sending Failed
					sendhandlerMessage(1, "Error Process attendance.Try Again.");
					sendhandlerMessage(10, "");
				}
			}
		}).start();
	}

	/*
	 * Starts a thread that does nothing
	 */
	void sendMessage(String pSendNumber, String pMessage) {

		new Thread(new Runnable() {
			public void run() {
			}
		}).start();
	}

	/*
	 * This Function send message to the handler
	 */
	public void sendhandlerMessage(int msg, String message) {
		android.os.Message actmsg = new android.os.Message();    
		Bundle bundle = new Bundle();    
		bundle.putString("message", message);    
		actmsg.setData(bundle);    
		// Send the Error Code
		actmsg.arg1 = msg;
		gMessageHandler.sendMessage(actmsg);
	}
	/**
	 * Only the Messenger that worker threads pass to svGoogleTokenServer and svMobileServer is
	 * dropped; gMessageHandler stays in place.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}
	//	Messenger Communication between activity & service 
	Messenger mMessenger;
	SpreadsheetService mService;
	/***********************************************
	 * Status Message Display
	 ************************************************/
	public void sendStatusMessage(String message){
		// Runs on the main thread for key 1 and replaces the box text, so only the latest status
		// is visible.
		EditText statusBox = (EditText) findViewById(R.id.txtAPAStatus);
		statusBox.setText(message);
	}

}

/*
 * Runs a screen for registering a new outlet, with the user's location and a choice of up to three
 * distributors, and uploads it to a server. On create it checks GPS, gives three distributor
 * spinners empty adapters and starts a worker thread. That thread downloads distributor rows and
 * posts each one to gMessageHandler, which adds it to all three spinners on the main thread. The
 * submit button, limited to one press per five seconds, starts another worker that checks every
 * form field, builds matching key and value lists and sends them through svMobileServer. Worker
 * threads reach the UI only through sendhandlerMessage, whose integer code in arg1 picks the
 * branch in the handler.
 */
package com.lordalix.hlife.outlets;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svLocationSearchOutletActivity;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svGPSUtilities;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svSharedPref;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class svAddNewDealer extends svLocationSearchOutletActivity {
	
	/**
	 * Static handler that turns message codes into UI work, created in createMessageHandler;
	 * because it is static, a newer instance of this activity replaces it for every sender.
	 */
	private static Handler gMessageHandler;
	/**
	 * Wraps gMessageHandler and is passed to the server classes so they can post back to this
	 * screen; it is set to null in onDestroy.
	 */
	Messenger mMessenger;

	/**
	 * Reference to the activity for use inside the anonymous Runnable and Handler classes, where
	 * this means the inner object.
	 */
	svAddNewDealer mMarkActivity;
	/**
	 * Cell values from the last download, stored row by row; a row's cells sit at the same
	 * positions as the names in gHeaderValues, which sets the row width.
	 */
	List<String> gStringValues = new ArrayList<String>();
	List<String> gHeaderValues = new ArrayList<String>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_new_dealerl);

		// The handler has to exist before the Messenger on the next line wraps it and before any
		// sendhandlerMessage call, such as the GPS alert below; otherwise gMessageHandler is null.
		createMessageHandler();

		mMessenger = new Messenger(gMessageHandler);
		mMarkActivity = this;
		mbCallbackAddress = true;
		sendStatusMessage("Initializing GPS...");
		// Clearing the location list stops svCustomItemSelector from reading stale entries by
		// spinner position.
		gLocationValues.clear();
		// With GPS off, code 7 disables the submit button, the spinners get no adapters and no
		// distributor download starts.
		if (!getGPSEnabled()) {
			sendhandlerMessage(7, "ShowGPSAlert");
			sendStatusMessage("Please switch on your GPS n Try Again");
		} else {
			displayGPSParams();
			refreshGPS();
			Spinner spinDist = (Spinner) findViewById(R.id.spin_mark_distributor);
			
			Spinner spinDist1 = (Spinner) findViewById(R.id.spin_mark_distributor1);
			Spinner spinDist2 = (Spinner) findViewById(R.id.spin_mark_distributor2);
			// The one empty-string element of this list is what gets passed to InitializeDistList.
			String[]aspins={""};
			List<String> list = new ArrayList<String>();
			list.addAll(Arrays.asList(aspins));

			// Each spinner gets its own backing list, because ArrayAdapter.add writes into that
			// list; a shared list would collect every entry three times.
			ArrayList<String> dataList = new ArrayList<String>();
			ArrayList<String> dataList1 = new ArrayList<String>();
			ArrayList<String> dataList2 = new ArrayList<String>();
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.sv_layout_attendance_report_listview_row, dataList);
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
					R.layout.sv_layout_attendance_report_listview_row, dataList1);
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
					R.layout.sv_layout_attendance_report_listview_row, dataList2);
			
			spinDist.setAdapter(adapter);
			spinDist1.setAdapter(adapter1);
			spinDist2.setAdapter(adapter2);

			svSharedPref prefs = new svSharedPref(svAddNewDealer.this);
			String type = prefs.getType();
			InitializeDistList(list.get(0));
			sendStatusMessage("Initialized");
		}
	}

	/**
	 * Downloads the distributor rows on a worker thread, sorts them and streams them one by one to
	 * the main-thread handler; it ends with a status message in either the success or the failure
	 * case.
	 */
	private void InitializeDistList(final String sSelectedstate) {
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				// Wi-Fi is switched on if it is off before the network request is made.
				WifiManager wifiManager = (WifiManager)mMarkActivity.getSystemService(Context.WIFI_SERVICE);
		        if(!wifiManager.isWifiEnabled()){
		                wifiManager.setWifiEnabled(true);
		        }
				// Reads the logged-in user's name, code and type from private preferences; a
				// missing key reads as "error".
				SharedPreferences mySharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Activity.MODE_PRIVATE);
				String uin = null;
				String name ;
				String type=null;
				if (mySharedPreferences != null) {
					name = mySharedPreferences.getString("name", "error");
					uin = mySharedPreferences.getString("code", "error");
					type = mySharedPreferences.getString("type", "error");
				}
				gHeaderValues.clear();
				gStringValues.clear();
				svGoogleTokenServer server = new svGoogleTokenServer(mMarkActivity,mMessenger); 
				// The filter is the lowercased type, then "id=", then the user code, so type "ASM"
				// with code "123" gives "asmid=123" and the cache file name "allDistr123.bin";
				// both lists are filled in place.
				int iReturnValue = server.getDatafromServer("https://spreadsheets.google.com/feeds/list/1q9z9eQKVhXa43iy9CtHtmvCCIjmMFDXof3XQZjmzMys/1/private/full", type.toLowerCase()+"id="+uin, gHeaderValues,
						gStringValues, "allDistr"+uin+".bin",false);
				
				// Any return value but 1 counts as failure, so the spinners stay empty.
				if (iReturnValue != 1) {
					sendhandlerMessage(1, "Unable to get data.");
					return;
				}
				List<String> distributorList = new ArrayList<String>();
				gLocationValues.clear();
				int cntData=gStringValues.size();
				int iHeaderSize=gHeaderValues.size();
				// The row count uses integer division, so 12 values under 4 headers gives 3 rows,
				// and a part row left at the end is dropped.
				int iterations=(cntData/iHeaderSize);
				String sData;
				int iStrIndex=0;
				// This placeholder entry lets the user choose no distributor, and addToServer
				// rejects it in the first distributor spinner.
				distributorList.add("None--None--no");
				for(int iCnt=0;iCnt<iterations;iCnt++){
						// Each entry is column 1, column 0 and column 2 of its row joined by "--",
						// so the row [X1, Name, Y, ...] gives "Name--X1--Y"; every row needs at
						// least three columns.
						sData= gStringValues.get(1+iStrIndex)+"--"+gStringValues.get(0+iStrIndex)+""+"--"+gStringValues.get(0+2+iStrIndex);
						distributorList.add(sData);
						iStrIndex=iStrIndex+iHeaderSize;
				}
				
				// The sort uses natural String order, which is case-sensitive, so the placeholder
				// is placed wherever "None" falls among the names and is not kept first.
				Collections.sort(distributorList);
				
				// The loop runs iterations + 1 times because distributorList holds the sentinel plus one
				// entry per row.
				for(int i=0;i<=iterations;i++){
					sData =  distributorList.get(i).toString();
					// Code 30 adds the entry to all three spinners; the handler's queue keeps the
					// order, so the spinners show the sorted order.
					sendhandlerMessage(30, sData);
				}
				
				sendhandlerMessage(1, "Distributor list retrieved successfully.");

			}
		});

		thread.start();
	}

	/**
	 * Builds a page with a red, centred notice of no connection and shows it in the WebView; the
	 * markup is encoded as Base64 and the "base64" argument tells loadData to decode it.
	 */
	private void loadError() {
		String html =
				"<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">"
						+ "<tr>"
						+ "<td><div align=\"center\"><font color=\"red\" size=\"20pt\">" + "Your device don't have active internet connection" + "</font></div>"
						+ "</td></tr></table>"
						+ "<html><body>"+ "";

		System.out.println("html "+html);
		WebView web = (WebView) findViewById(R.id.webViewData);
		web.loadData(
				Base64.encodeToString(html.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
		System.out.println("loaded html");
	}

	
	
	/**
	 * Click handler shared by the submit and refresh buttons; a click within 5000 ms of the last
	 * accepted one is ignored for both buttons. For example, after a press at 10000 ms, a press at
	 * 13000 is dropped and one at 15000 goes through.
	 */
	public void OnMarkStoreOptions(View v) {
		super.onAttachedToWindow();
		int id = v.getId();
		if (SystemClock.elapsedRealtime() - mLastClickTime < 5000) {
			return;
		}
		// The time is stored before the switch, so a refresh press also blocks a submit for five
		// seconds.
		mLastClickTime = SystemClock.elapsedRealtime();
		switch (id) {
		case R.id.btn_processleaves_accept:
			addToServer();
			break;
			
		case R.id.btn_present_processrequest:
			// Code 15 makes the handler call refreshGPS on the main thread.
			sendhandlerMessage(15, "");
			break;
			
			
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	

	/**
	 * Checks and uploads the form on a worker thread; each failed check posts a status message and
	 * returns straight away, so only the first problem is reported.
	 */
	private void addToServer() {
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try{
				// Network location must be on as well as GPS; each missing one opens a dialog
				// through code 17.
				if (!getGPSEnabled()) {
					sendhandlerMessage(17, "Switch on your GPS");
					return;
				}

				if (!getNWGPSEnabled()) {
					sendhandlerMessage(17,
							"Your Location settings are not set to highest accuracy." +
							"Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
					return;
				}
				
				
				svGPSData gpsData = new svGPSData();
				// Takes one location fix now; its latitude, longitude and accuracy go into
				// autoaddress at the end.
				getGPSLocation(gpsData);

				SharedPreferences mySharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Activity.MODE_PRIVATE);
				String uin = null;
				String name = null;
				String apm = null;
				String internaltype = null;
				if (mySharedPreferences != null) {
					uin = mySharedPreferences.getString("code", "error");
					name = mySharedPreferences.getString("name", "error");
					apm = mySharedPreferences.getString("apm", "error");
					internaltype = mySharedPreferences.getString("internaltype", "error");
				}

				
				// The record id is "A", the user code, the current date-time and "A" again; it is
				// stored under key "code", while the user's own code goes under "uin".
				String uniqueId="A" + uin + "" + svUtilities.getCompleteDateTime() + "A";
				// The two lists must stay matched by index; each field adds its value and its key
				// together, and this order is the order of the fields sent to the server.
				List<String> valueList = new ArrayList<String>();
				List<String> keysList = new ArrayList<String>();
				valueList.add(uniqueId);
				keysList.add("code");
				valueList.add(uin);
				keysList.add("uin");

				EditText edit = (EditText) findViewById(R.id.txteditmark_outlet_name);
				String sName = edit.getText().toString();
				int iLn = sName.length();
				if (iLn < 3) {
					sendhandlerMessage(1, "Outlet Name very short.");
					return;
				}
				valueList.add(sName);
				keysList.add("outletname");

				
				Spinner spinner = (Spinner) findViewById(R.id.spin_mark_distributor);
				
				// The first distributor is added before it is checked; if the check fails the
				// thread returns, so the partly built lists are thrown away.
				sName=spinner.getSelectedItem().toString();
				valueList.add(sName);
				keysList.add("distributor");
				if(sName.compareToIgnoreCase("None--None--no")==0){
					sendhandlerMessage(1, "Distributor is Mandatory.");
					return;
				}
				
				// The second and third distributors are optional, and the placeholder is accepted
				// for them.
				spinner = (Spinner) findViewById(R.id.spin_mark_distributor1);
				
				sName =spinner.getSelectedItem().toString();
				valueList.add(sName);
				keysList.add("distributor2");
				
				spinner = (Spinner) findViewById(R.id.spin_mark_distributor2);
				
				sName =spinner.getSelectedItem().toString();
				valueList.add(sName);
				keysList.add("distributor3");
				
				
				edit = (EditText) findViewById(R.id.txt_manual_address);
				sName = edit.getText().toString();
				iLn = sName.length();
				if (iLn < 3) {
					sendhandlerMessage(1, "Address very short.");
					return;
				}
				valueList.add(sName);
				keysList.add("address");
				
				edit = (EditText) findViewById(R.id.txt_mark_locality);
				sName = edit.getText().toString();
				iLn = sName.length();
				if (iLn < 3) {
					sendhandlerMessage(1, "Locality very short.");
					return;
				}
				valueList.add(sName);
				keysList.add("locality");
				
				
				TextView tedit = (TextView) findViewById(R.id.txt_mark_city);
				sName = tedit.getText().toString();
				
				valueList.add(sName);
				keysList.add("city");
				
				// City is read from a TextView the user cannot edit, so the message tells them to
				// press Refresh, which sends code 15.
				iLn = sName.length();
				if (iLn < 1) {
					sendhandlerMessage(1, "City cant be blank."+
							"press Refresh and wait");
					return;
				}
				
				tedit = (TextView) findViewById(R.id.txt_mark_pincode);
				sName = tedit.getText().toString();
				valueList.add(sName);
				keysList.add("pincode");
				
				
				tedit = (TextView) findViewById(R.id.txt_mark_district);
				sName = tedit.getText().toString();
				valueList.add(sName);
				keysList.add("district");
				
				
				tedit = (TextView) findViewById(R.id.txt_mark_state);
				sName = tedit.getText().toString();
				valueList.add(sName);
				keysList.add("state");
				
				
				edit = (EditText) findViewById(R.id.txteditmark_NewDealerContact);
				
				sName = edit.getText().toString();
				iLn = sName.length();
				if (iLn < 3) {
					sendhandlerMessage(1, "Name of contact very short.");
					return;
				}
				valueList.add(sName);
				keysList.add("contactperson");
				
				
				edit = (EditText) findViewById(R.id.txteditmark_NewDealerMobile);
				
				sName = edit.getText().toString();
				iLn = sName.length();
				// Only the character count is checked, and it must be exactly 10; the value is
				// kept in sMobile for the duplicate check below.
				if (iLn != 10) {
					sendhandlerMessage(1, "Mobile Number must be 10 digit.");
					return;
				}
				String sMobile = sName;
				valueList.add(sName);
				keysList.add("contactmobile");
				
				edit = (EditText) findViewById(R.id.txteditmark_NewDealerEmail);
				
				sName = edit.getText().toString();
				// An email needs only an "@" and at least three characters.
				if (!sName.contains("@") || sName.length()<3 ) {
					sendhandlerMessage(1, "Check email address.");
					return;
				}
				valueList.add(sName);
				keysList.add("email");
				
				
				
				spinner = (Spinner) findViewById(R.id.spin_new_dealer_category);
				sName =spinner.getSelectedItem().toString();
				// "Please Select" is compared ignoring case and marks a spinner left at its
				// prompt; the trade and category spinners below use the same check.
				if(sName.compareToIgnoreCase("Please Select")==0){
					sendhandlerMessage(1, "Please enter type.");
					return;
				}
				valueList.add(sName);
				keysList.add("outlettype");
				
				edit = (EditText) findViewById(R.id.txteditmark_NewDealercompetition);
				
				sName = edit.getText().toString();
				iLn = sName.length();
				if (iLn < 3) {
					sendhandlerMessage(1, "Enter Competition brands.");
					return;
				}
				
				valueList.add(sName);
				keysList.add("competitionbrands");
				
				
				edit = (EditText) findViewById(R.id.txteditmark_outlet_counter_value);
				
				sName = edit.getText().toString();
				iLn = sName.length();
				if (iLn < 3) {
					sendhandlerMessage(1, "Enter Counter value.");
					return;
				}
				valueList.add(sName);
				keysList.add("counterval");
				
				
				edit = (EditText) findViewById(R.id.txteditmark_outlet_counter_vol);
				
				sName = edit.getText().toString();
				iLn = sName.length();
				if (iLn < 2) {
					sendhandlerMessage(1, "Enter Counter Vol.");
					return;
				}
				valueList.add(sName);
				keysList.add("countervol");
				
				
				spinner = (Spinner) findViewById(R.id.spinner_trade);
				
				sName =spinner.getSelectedItem().toString();
				if(sName.compareToIgnoreCase("Please Select")==0){
					sendhandlerMessage(1, "Please enter Trade Type.");
					return;
				}
				valueList.add(sName);
				keysList.add("trade");
				
				spinner = (Spinner) findViewById(R.id.spinner_outlettypes);
				
				sName =spinner.getSelectedItem().toString();
				if(sName.compareToIgnoreCase("Please Select")==0){
					sendhandlerMessage(1, "Please enter Category.");
					return;
				}
				valueList.add(sName);
				keysList.add("outletcategory");
				
				
				edit = (EditText) findViewById(R.id.txt_visit_remarks);
				
				sName = edit.getText().toString();
				iLn = sName.length();
				if (iLn < 2) {
					sendhandlerMessage(1, "Enter Reason.");
					return;
				}
				valueList.add(sName);
				keysList.add("reason");
				
				
				
				
				
				tedit = (TextView) findViewById(R.id.txt_mark_address);
				sName = tedit.getText().toString();
				// The value is "lat,lng,accuracy", a newline, then the looked-up address, for
				// example "12.5,77.6,20.0" followed by the street on the next line.
				valueList.add((gpsData.getLatitude() + "," + gpsData.getLongitude()) + "," + gpsData.getAccuracy()+"\n"+sName);
				keysList.add("autoaddress");
				
				valueList.add("added on " + svUtilities.getCompleteDate());
				keysList.add("status");
				
				valueList.add("0");
				keysList.add("modifiedtime");
				
				// Records go into a table for each year, and the where clause is "contactmobile="
				// followed by the ten entered characters; a return of 1 means stored, 3 means the
				// number already exists, and anything else means failure.
				String tableName = "newdealer_"+svUtilities.getYear();
				String whereClause="contactmobile="+sMobile;
				int iReturnVal = svMobileServer.addToServer(mMessenger, tableName,"data", whereClause, keysList, valueList);
				if (iReturnVal != 1) {
					if(iReturnVal==3){
						sendhandlerMessage(1,"Duplicate Entry.");
					}else
						sendhandlerMessage(1,"Unable to update data.");
					return;
				}

				sendhandlerMessage(1,"Data Updated on server");
			} catch (Exception anyException) {
				sendhandlerMessage(1,"Unable to add stroe."
						+ anyException.getMessage());
			}
			// This line runs only after a successful upload or a caught exception; every early
			// return skips it, so code 6 does not re-enable the button in those cases.
			sendhandlerMessage(6, "");
			}
		});

		thread.start();

	}

	/**
	 * A selection listener whose callbacks do nothing.
	 */
	public class svDistSelector implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
		
	}
	/**
	 * Enables submit whenever an item is selected. If location entries exist, it shows the
	 * distance from the current fix to the entry at the same position, rounded to two decimals and
	 * labelled in metres. An entry starting with "na" clears the label.
	 */
	public class svCustomItemSelector implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int iPosition, long arg3) {
			Button button = (Button) findViewById(R.id.btn_processleaves_accept);
			button.setEnabled(true);
			if (gLocationValues.size() > 0) {
				String strLatLng = gLocationValues.get(iPosition);
				TextView textView = (TextView) findViewById(R.id.txt_Mark_Distance);
				if (strLatLng.startsWith("na")) {
					textView.setText("");
				} else {
					svGPSData gpsData = new svGPSData();
					getGPSLocation(gpsData);
					// A location entry is "lat,lng"; only the first two fields are parsed.
					String[] strLatLngArr = strLatLng.split(",");
					double lat = Double.parseDouble(strLatLngArr[0]);
					double lng = Double.parseDouble(strLatLngArr[1]);
					textView.setText("Distance : " + String.format("%.2f", svGPSUtilities.distanceBetweenTwoGPSPoints(gpsData.getLatitude(), gpsData.getLongitude(),
							lat, lng)) + " m");
				}

			}

		}

		public void onNothingSelected(AdapterView<?> arg0) {
			Button button = (Button) findViewById(R.id.btn_processleaves_accept);
			button.setEnabled(false);
		}
	}

	/**
	 * Built in onCreate, so it is tied to the main thread's Looper and every branch runs on the UI
	 * thread. Codes: 1 status text, 15 GPS refresh, 7 and 6 disable and enable submit, 4 and 5 set
	 * option button text, 30 add a distributor, 16 sensor labels, 17 dialog, 8 and 9000 clear the
	 * asset spinner, 2 add an asset, 3 select the first asset.
	 */
	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bd = msg.getData();
				int iMessageType = msg.arg1;
				switch (iMessageType) {
				case 1:
					sendStatusMessage(bd.getString("message"));
					break;
				case 15:
					refreshGPS();
					break;
				case 7:
					Button btn = (Button) findViewById(R.id.btn_processleaves_accept);
					btn.setEnabled(false);
					break;
				case 6:
					btn = (Button) findViewById(R.id.btn_processleaves_accept);
					btn.setEnabled(true);
					break;
				
				case 4:
					btn = (Button) findViewById(R.id.btn_question_option2);
					btn.setText(bd.getString("message"));
					btn.setEnabled(true);
					
				break;
				case 30:
					Spinner spinner = (Spinner) findViewById(R.id.spin_mark_distributor);
					
					// Each spinner has its own try block, so a missing spinner or a different
					// adapter type does not stop the others from being filled.
					try{
						ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getAdapter();
						adapter.add(bd.getString("message"));
					}catch(Exception any){
						
					}
					
					spinner = (Spinner) findViewById(R.id.spin_mark_distributor1);
					try{
						ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getAdapter();
						adapter.add(bd.getString("message"));
					}catch(Exception any){
						
					}
					
					spinner = (Spinner) findViewById(R.id.spin_mark_distributor2);
					try{
						ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getAdapter();
						adapter.add(bd.getString("message"));
					}catch(Exception any){
						
					}
				break;
				case 5:
					btn = (Button) findViewById(R.id.btn_question_option3);
					btn.setText(bd.getString("message"));
					btn.setEnabled(true);
					
				break;
				case 16:
					// Updates the network, GPS, Wi-Fi and Play services labels from their current
					// states.
					TextView nwGPSStatus = (TextView) findViewById(R.id.txt_mark_nw);
					if (getNWGPSEnabled())
						nwGPSStatus.setText("NW GPS ON");
					else
						nwGPSStatus.setText("NW GPS OFF");

					TextView gpsStatus = (TextView) findViewById(R.id.txt_mark_gps);
					if (getOnlyGPSEnabled())
						gpsStatus.setText("GPS ON");
					else
						gpsStatus.setText("GPS OFF");

					TextView gpsStatus2 = (TextView) findViewById(R.id.txt_mark_gps);
					if (getOnlyGPSEnabled())
						gpsStatus2.setText("GPS ON");
					else
						gpsStatus2.setText("GPS OFF");
					
					WifiManager wifiManager = (WifiManager)mMarkActivity.getSystemService(Context.WIFI_SERVICE);
					TextView wifiStatus = (TextView) findViewById(R.id.txt_mark_wifi);
					if(wifiManager.isWifiEnabled())
						wifiStatus.setText("Wi-FI ON");
					else
						wifiStatus.setText("Wi-FI OFF");
					
					TextView googlePlayStatus = (TextView) findViewById(R.id.txt_mark_googleplay);
					if(isGooglePlayServicesAvailable())
						googlePlayStatus.setText("GP ON");
					else
						googlePlayStatus.setText("GP OFF");
					break;
				case 17:
					String sMessage = bd.getString("message");
					svUtils.dialogBox(mMarkActivity, sMessage, 2);
					break;
				case 8:
				case 9000:
					// The list is empty, so this gives the asset spinner a fresh empty adapter;
					// later code-2 messages fill it.
					List<String> list = new ArrayList<String>();
					try {
						spinner = (Spinner) findViewById(R.id.spin_asset_assetname);
						ArrayList<String> dataList = new ArrayList<String>();
						dataList.addAll(list);
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(mMarkActivity,
								R.layout.sv_layout_attendance_report_listview_row, dataList);
						spinner.setAdapter(adapter);
					} catch (Exception any) {
						System.out.println("on query submit: ");
					}
					break;
				
				case 2:
					spinner = (Spinner) findViewById(R.id.spin_asset_assetname);
					ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getAdapter();
					adapter.add(bd.getString("message"));
					break;
				case 3:
					spinner = (Spinner) findViewById(R.id.spin_asset_assetname);
					spinner.setSelection(0);
					break;
				}
			}
		};
	}

	void sendMessage(final String title, final String message) {
		final Thread thread = new Thread(new Runnable() {
			public void run() {
			}
		});
		thread.start();
	}

	
	/**
	 * Can be called from any thread. The string goes in the bundle under "message" and the code in
	 * arg1, and messages are handled in the order sent; createMessageHandler must have run first.
	 */
	public void sendhandlerMessage(int messageType, String messageString) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("message", messageString);
		msg.setData(b);
		msg.arg1 = messageType;
		gMessageHandler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

	

	/**
	 * Writes to the view directly, so it must run on the main thread; worker threads use code 1
	 * instead.
	 */
	public void sendStatusMessage(String message) {
		EditText editText = (EditText) findViewById(R.id.txt_attendance_report_status);
		editText.setText(message);
	}

}

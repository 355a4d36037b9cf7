/*
 * An Android activity for picking a distributor, a micro distributor (branch) and an outlet from
 * three linked spinners, then saving the choice and opening the next screen. Each list is loaded
 * on a worker thread: svGoogleTokenServer fills the shared flat lists gHeaderValues and
 * gStringValues, the thread turns each row into a display string, and it posts each string to a
 * Handler. The Handler changes the spinners on the UI thread. Picking a distributor reloads the
 * micro distributor list, and picking a micro distributor reloads the outlet list. The Next button
 * runs GPS checks on another thread before storing the selection in shared preferences and routing
 * on gTargetView.
 */
package com.lordalix.hlife.svDealerOrders;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.stock.svCaptureStockHPC;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.svLocation.svLocationActivity;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svSharedPref;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class svMarkStoreDealerDropDown extends svLocationActivity {
	
	String gTotal;
	/**
	 * Static Handler, created in onCreate by createMessageHandler; sendhandlerMessage posts to it,
	 * so no message can be sent before onCreate has run.
	 */
	private static Handler gMessageHandler = null;
	/**
	 * Guard against starting a second save while one is in progress; AddStorelStoreVisit and
	 * OnMarkStoreOptions both return early while it is true.
	 */
	boolean bIsAdding;
	boolean bValidating;
	/**
	 * Preset outlet from the "Outlet" extra, in "first--second" form; when non-empty, the server
	 * queries are skipped and fixed entries are used instead.
	 */
	String gAutoOutlet;
	/**
	 * Chooses the screen opened by showLastVisits: "Visit", "Stock" or "Scheme", compared ignoring
	 * case.
	 */
	String gTargetView;
	Messenger mMessenger;
	svMarkStoreDealerDropDown mMarkActivity;
	protected svHTMLTable mStockViewTable;
	/**
	 * Server results as a flat row-major table: row r, column c is at index r *
	 * gHeaderValues.size() + c. The three loaders clear and refill these two lists under a lock on
	 * gHeaderValues.
	 */
	List<String> gStringValues = new ArrayList<String>();
	List<String> gHeaderValues = new ArrayList<String>();
	List<String> gQuantityList = new ArrayList<String>();
	/**
	 * Called when the activity is first created. This is where you should do all of your normal
	 * static set up to create views, bind data to lists, and so on. This method is passed a Bundle
	 * object containing the activity's previous state, if that state was captured. Always followed
	 * by onStart().
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_select_dealer);		
		createMessageHandler();
		bValidating=false;
		bIsAdding = false;
		// The Messenger wraps the Handler so svGoogleTokenServer can post status messages back to
		// this screen.
		mMessenger = new Messenger(gMessageHandler);
		mMarkActivity = this;
		mLastClickTime = 0;
		gTargetView = "";
		this.mStockViewTable = new svHTMLTable(mMarkActivity,R.id.layout_stock_table);
		sendStatusMessage("Initializing GPS...");
			
		// A fresh launch reads both values from the intent extras; a recreated activity reads the
		// keys stored by onSaveInstanceState.
		if(savedInstanceState == null) {
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			gAutoOutlet = extras.getString("Outlet");
			gTargetView = extras.getString("TargetView");
		} 
		else {
			gAutoOutlet = savedInstanceState.getString("Outlet");
			gTargetView = savedInstanceState.getString("TargetView");
		}
		// Without GPS the spinners get no adapters or listeners and no list is loaded; the user
		// only sees the alert and the status text.
		if (getGPSEnabled() == false ){
			sendhandlerMessage(7,"ShowGPSAlert");
			sendStatusMessage("Please switch on your GPS n Try Again");
		}else{	
			if(!getNWGPSEnabled())
				sendhandlerMessage(17,"Your Location settings are not set to highest accuracy."+
						"Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change "+
						"your settings.");			
			
			Spinner spinDD = (Spinner)findViewById(R.id.spin_mark_distributor);
			Spinner spinDMD = (Spinner)findViewById(R.id.spin_mark_mdistributor);
			Spinner spinDO = (Spinner)findViewById(R.id.spin_mark_outlet);
			String[] arrayForDistList = {""};			
			List<String> asmList = new ArrayList<String>();
			List<String> asmList1 = new ArrayList<String>();
			asmList.addAll(Arrays.asList(arrayForDistList));
			List<String> categories = new ArrayList<String>();
			List<String> mDistList = new ArrayList<String>();
			List<String> outList = new ArrayList<String>();
			
			// Every adapter starts empty; rows arrive later through messages 30, 31 and 32.
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.sv_layout_attendance_report_listview_row, asmList1);
			ArrayAdapter<String> m_dataAdapter = new ArrayAdapter<String>(this, R.layout.sv_layout_attendance_report_listview_row, mDistList);
			ArrayAdapter<String> o_dataAdapter = new ArrayAdapter<String>(this, R.layout.sv_layout_attendance_report_listview_row, outList);
			ArrayAdapter<String> d_dataAdapter = new ArrayAdapter<String>(this, R.layout.sv_layout_attendance_report_listview_row, categories);
			
		try {
			spinDD.setAdapter(dataAdapter);
			spinDMD.setAdapter(m_dataAdapter);
			spinDO.setAdapter(o_dataAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
			// These listeners chain the loads: a distributor selection runs InitializeMDistList,
			// and a micro distributor selection runs InitializeOutletList.
			spinDD.setOnItemSelectedListener(new svDistSelector());
			spinDMD.setOnItemSelectedListener(new svMDistSelector());
			
			svSharedPref mPref = new svSharedPref(svMarkStoreDealerDropDown.this);
			String internalType = mPref.getType();
			// For the zsm and rsm types the three pickers are relabelled as office/market, branch
			// and distributor, and the outlet counter row and counters table are hidden.
			if(internalType.compareToIgnoreCase("zsm")==0 || internalType.compareToIgnoreCase("rsm")==0)
			{
				TextView txtDist = (TextView)findViewById(R.id.textViewDistributor);
				txtDist.setText("Office/Market");
				TextView txtMDist =(TextView)findViewById(R.id.textViewMDistributor);
				txtMDist.setText("Branch");
				TextView txtOutlet =(TextView)findViewById(R.id.textViewOutlet);
				txtOutlet.setText("Distributor");
				
				txtMDist =(TextView)findViewById(R.id.txtmark_outlet_target);
				txtMDist.setText("City/Town");
				TableRow tRow = ((TableRow)findViewById(R.id.tableRowOutletCounter));
				tRow.setVisibility(View.GONE);
				
				TableLayout tLayout = ((TableLayout)findViewById(R.id.layout_stock_table_counters));
				tLayout.setVisibility(View.GONE);	
				
			}
			// Location updates start here, before any list loads, so a fix can be gathered while
			// the user picks entries.
			startLocationUpdates();
			this.InitializeDistList("");			
		}
	}
	
	/**
	 * onSaveInstanceState is an Activity callback method for saving the Activity's UI state. The
	 * system calls this method before making the Activity vulnerable to being destroyed and passes
	 * it a Bundle object. The Bundle stores the Activity UI state as key-value pairs; for example,
	 * one key-value pair might contain the state of a text field in the Activity. Then, if the
	 * Activity is terminated and the user navigates back to it, its onCreate() method receives the
	 * Bundle.
	 * 
	 * @param savedInstanceState
	 *            The Bundle in which we place our saved state.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// These keys match the ones read back in onCreate when the activity is recreated.
		savedInstanceState.putString("TargetView", gTargetView);
		savedInstanceState.putString("Outlet", gAutoOutlet);
		
		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(savedInstanceState);
	}		
	
	/**
	 * Fills the distributor spinner on a worker thread. For the tsm, asm, tl and asmt types with
	 * no preset outlet, it queries the server filtered to the user's own id. Otherwise it adds
	 * fixed entries. The strMonYear argument is not read.
	 */
	private void InitializeDistList(final String strMonYear) {		
		Thread t = new Thread() {
			@Override
			public void run() {
				// Wi-Fi is switched on if it is off before any network request is made.
				WifiManager wifiManager = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager.isWifiEnabled() == false) {
					wifiManager.setWifiEnabled(true);
				}
				SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);				
				String user=null;
				String userType=null;
				String userCode=null;	
				if (preferences != null) {
					user = preferences.getString("name", "error");
					userCode = preferences.getString("code", "error");
					userType = preferences.getString("type", "error");									
				}				
				// The lock on gHeaderValues lets only one loader at a time clear and refill the
				// shared lists.
				synchronized (gHeaderValues) {
				// Messages 33 and 34 empty the micro distributor and outlet spinners, so entries
				// from a previous distributor do not remain.
				sendhandlerMessage(33, "");
				sendhandlerMessage(34, "");
				gHeaderValues.clear();
				gStringValues.clear();
				int nFilterQuery=0;
				svGoogleTokenServer gStoreMarkServer  = new svGoogleTokenServer(mMarkActivity,mMessenger); 				
				
				// For example, type "ASM" and code "123" give the filter "asmid=123".
				String sFilterValue = userType.toLowerCase()+"id="+userCode;
				if(gAutoOutlet.length() < 1 && (userType.compareToIgnoreCase("tsm")==0 ||userType.compareToIgnoreCase("asm")==0 
					|| userType.compareToIgnoreCase("tl")==0 || userType.compareToIgnoreCase("asmt")==0))
				{
					int nSuccess = gStoreMarkServer.getDatafromServer("https://spreadsheets.google.com/feeds/list/1q9z9eQKVhXa43iy9CtHtmvCCIjmMFDXof3XQZjmzMys/1/private/full", 
							sFilterValue, gHeaderValues, gStringValues,"allDistr"+userCode+".bin",false);
	
					// Any result other than 1 only posts a status text, and the distributor
					// spinner stays empty.
					if(nSuccess != 1){
						sendhandlerMessage(1, "Unable to get data.");
						return;
					}
					nFilterQuery=1;
				}
				else
				{
					// Users of other types choose "Office" or "Market"; with a preset outlet the
					// only entry is "Not Applicable". The single header "s1" makes each value its
					// own row.
					if(gAutoOutlet.length() < 1){
					gStringValues.add("Office");
					gStringValues.add("Market");
					}
					else
						gStringValues.add("Not Applicable");
					gHeaderValues.add("s1");
				}
				List<String> categories = new ArrayList<String>();
				List<String> searchResults = new ArrayList<String>();
				int rowNumber = 0;
				int columnStart = 0;
				int nJump = gHeaderValues.size();
				// Row count is values divided by columns; for example, 12 values under 3 headers
				// give 4 rows.
				rowNumber = gStringValues.size() / gHeaderValues.size();

				for (int rowCount=0; rowCount < rowNumber; rowCount++){
					if(nFilterQuery == 1){
						// Server rows become "col1--col0--col2". After a split on "--", the later
						// loaders read the code at index 1 and the flag at index 2.
						searchResults.add(gStringValues.get(columnStart+1) + "--" + gStringValues.get(columnStart) + "--"+ gStringValues.get(columnStart+2));		
					}
					else{
						searchResults.add(gStringValues.get(columnStart));
					}
					columnStart += nJump;
					
				}				
				// Rows are sorted before being posted, so the spinner lists them alphabetically in
				// the order the messages arrive.
				Collections.sort(searchResults);
				for (int rowCount = 0; rowCount < rowNumber; rowCount++) {
					
					sendhandlerMessage(30, searchResults.get(rowCount).toString());
				}				
				sendhandlerMessage(1, "Distributor list retrieved successfully."); 				
				}
			}//run ends		
		};
		t.start();
	}
	
	/**
	 * Fills the micro distributor spinner for the distributor currently selected. The query and
	 * cache file depend on the user type and on the fields of that distributor entry.
	 */
	private void InitializeMDistList(final String strMonYear) {		
		Thread t = new Thread() {
			@Override
			public void run() {
				WifiManager wifiManager = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager.isWifiEnabled() == false) {
					wifiManager.setWifiEnabled(true);
				}
				SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);				
				String user=null;
				String userType=null;
				String userCode=null;	
				if (preferences != null) {
					user = preferences.getString("name", "error");
					userCode = preferences.getString("code", "error");
					userType = preferences.getString("type", "error");									
				}	
				synchronized (gHeaderValues) {
				sendhandlerMessage(33, "");
				sendhandlerMessage(34, "");
				gHeaderValues.clear();
				gStringValues.clear();
				Spinner spinDD = (Spinner)findViewById(R.id.spin_mark_distributor);				
				String dist = spinDD.getSelectedItem().toString();
				// A server-loaded distributor entry splits into display text, code and flag; the
				// fixed entries such as "Office" have one part.
				String[] parts = dist.split("--");
				String sDistributor="";
				if(parts.length > 1)
				sDistributor = parts[1];
				
				String sFilterValue ="";
				String sFileName ="";
				String sURL = "";
				boolean bUseFilter = false;
				int nFilterQuery=0;
				userType = userType.toLowerCase();	
				
				// For the manager types, the filter uses the distributor code, e.g.
				// "distributor=D01", and the cache file name also includes the code.
				if(gAutoOutlet.length() < 1 && (userType.compareToIgnoreCase("tsm")==0 ||userType.compareToIgnoreCase("asm")==0 || userType.compareToIgnoreCase("tl")==0 || userType.compareToIgnoreCase("asmt")==0))
				{
					bUseFilter = true;
					sFilterValue = "distributor="+parts[1];
					sFileName = "allmicrod" + userCode + parts[1]+".bin";
					sURL = "https://spreadsheets.google.com/feeds/list/1YLgBSyv7GjBXHGjfusjdlkWsiXazfLf_NU3La-PJS0Q/1/private/full";
					nFilterQuery=1;
				}
				else
				{
					// For other types the cache name uses the first field (e.g. "Office") and the
					// filter is the user's own id, as in the distributor query.
					sFileName = "allmicrod" + userCode + parts[0]+".bin";
					sFilterValue = "";
					sFilterValue = userType.toLowerCase()+"id="+userCode;
					sURL = "https://spreadsheets.google.com/feeds/list/1eSvfQqu6UsMVb-XAXGSf9xL9IF3uBT2rOxlSq3NTQaQ/1/private/full";
				}				
				svGoogleTokenServer gStoreMarkServer  = new svGoogleTokenServer(mMarkActivity,mMessenger); 
				// The server is queried only when there is no preset outlet and either the user is
				// not a manager type or the distributor's third field is "yes". For example,
				// "Name--D01--no" skips the query and shows "No Micro Distributor".
				if(gAutoOutlet.length() < 1 && ((bUseFilter == false) || (bUseFilter == true && parts[2].compareToIgnoreCase("yes") == 0)))
				{
					int nSuccess = gStoreMarkServer.getDatafromServer(sURL, sFilterValue, gHeaderValues, gStringValues, sFileName, false);

					// Result 2 means no rows, shown as a single "No Micro Distributor" entry
					// rather than as an error.
					if(nSuccess == 2){
						sendhandlerMessage(31, "No Micro Distributor");
						sendhandlerMessage(1, "Micro Distributor list retrieved successfully.");
						return;
					}										
					if(nSuccess != 1){
						sendhandlerMessage(1, "Unable to get data.");
						return;
					}				
					
					List<String> categories = new ArrayList<String>();
					int rowNumber = 0;
					int columnStart = 0;
					int nJump = gHeaderValues.size();
					rowNumber = gStringValues.size() / gHeaderValues.size();

					for (int rowCount=0; rowCount < rowNumber; rowCount++){
						if(nFilterQuery == 1){
							// Rows become "col1--col0", so the outlet loader finds the micro
							// distributor code at index 1 after splitting.
							categories.add(gStringValues.get(columnStart+1) + "--" + gStringValues.get(columnStart));
						}
						else{
							categories.add(gStringValues.get(columnStart));
						}
						columnStart += nJump;
					}

					Collections.sort(categories);
					for (int rowCount = 0; rowCount < rowNumber; rowCount++) {					
						sendhandlerMessage(31, categories.get(rowCount).toString());
					}				
					sendhandlerMessage(1, "Micro Distributor list retrieved successfully.");
				}
				else{
					sendhandlerMessage(31, "No Micro Distributor");
					sendhandlerMessage(1, "Micro Distributor list retrieved successfully.");
				}
				}
			}//run ends					
		};
		t.start();
	}
	
	/**
	 * Fills the outlet spinner from the selected distributor and micro distributor entries. Unlike
	 * the other loaders, it reads the user type from the "internaltype" key.
	 */
	private void InitializeOutletList(final String strMonYear) {
		Thread t = new Thread() {
			@Override
			public void run() {
				WifiManager wifiManager = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager.isWifiEnabled() == false) {
					wifiManager.setWifiEnabled(true);
				}
				SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);				
				String user=null;
				String userType=null;
				String userCode=null;	
				if (preferences != null) {
					user = preferences.getString("name", "error");
					userCode = preferences.getString("code", "error");
					userType = preferences.getString("internaltype", "error");									
				}
				synchronized (gHeaderValues) {
				// Only the outlet spinner is reset; this load is triggered by a micro distributor
				// selection, so that list stays.
				sendhandlerMessage(34, "");
				gHeaderValues.clear();
				gStringValues.clear();
				boolean bAskCompany=false;
				Spinner spinDD = (Spinner)findViewById(R.id.spin_mark_distributor);				
				String dist = spinDD.getSelectedItem().toString();
				String[] parts = dist.split("--");
				String sDistributor="";
				if(parts.length > 1){
					sDistributor = parts[1];
					// A distributor flagged "MULTI" keeps the user-id condition in the filter,
					// alongside the store code.
					if(parts[2].compareToIgnoreCase("MULTI") == 0)
						bAskCompany=true;
				}
				Spinner spinMDist = (Spinner)findViewById(R.id.spin_mark_mdistributor);
				String mdist = spinMDist.getSelectedItem().toString();
				String[] parts1 = mdist.split("--");
				String sMDistributor="";
				if(parts1.length > 1)
				sMDistributor = parts1[1];		
				
				
				String sFilterValue="";
				String sFileName="";		
				String sURL = "";
				
				// The filter is built in steps, and a later step replaces an earlier one. Example:
				// user "asm"/"123", distributor "X--D01--MULTI", micro distributor "No Micro
				// Distributor" (one part) gives "asmid=123 AND superstorecode=D01". A micro
				// distributor "Y--M07" would replace it with "superstorecode=M07".
				if(gAutoOutlet.length() < 1 && (userType.compareToIgnoreCase("tsm")==0 || userType.compareToIgnoreCase("asm")==0 || userType.compareToIgnoreCase("tl")==0 || userType.compareToIgnoreCase("asmt")==0))
				{
					sFilterValue = userType.toLowerCase()+"id="+userCode;
					sFileName = "allactiveouta" + userCode + sDistributor + sMDistributor+".bin";
					if(sDistributor.length() > 0){
						if(bAskCompany == true)
							sFilterValue = sFilterValue+" AND superstorecode="+sDistributor;
						else
							sFilterValue = "superstorecode="+sDistributor;
					}
					else
						sFilterValue = "";
					if(sMDistributor.length() > 0 ){ 
						sFilterValue = "superstorecode="+sMDistributor;
					}					
					sURL = "https://spreadsheets.google.com/feeds/list/10cLXIMNUX6WmQO_43X1edkpCr5fDRDJbvFpP8pqtVM4/1/private/full";
				}
				else
				{
					// "Office" needs no query. Any other entry filters by branch, using the micro
					// distributor's first field, and by the user's own id.
					if(parts[0].compareToIgnoreCase("Office") == 0){
						sFileName = "";
						sFilterValue = "";						
					}
					else
					{
						userType = userType.toLowerCase();
						sFilterValue = "branch="+parts1[0]+" AND "+userType.toLowerCase()+"id="+userCode;
						sFileName = "allactiveouta" + userCode + parts1[0] + ".bin";
						sURL = "https://spreadsheets.google.com/feeds/list/1q9z9eQKVhXa43iy9CtHtmvCCIjmMFDXof3XQZjmzMys/1/private/full";
					}
				}
				
				// The server is contacted only when there is no preset outlet and the distributor
				// is not "Office"; otherwise the else branch adds fixed rows.
				if (gAutoOutlet.length() < 1 && parts[0].compareToIgnoreCase("Office") != 0 ) {
				int nSuccess = 0;
				sendhandlerMessage(1, "Getting data from server...");
				svGoogleTokenServer gStoreMarkServer  = new svGoogleTokenServer(mMarkActivity,mMessenger);
				nSuccess = gStoreMarkServer.getDatafromServer(sURL, sFilterValue, gHeaderValues, gStringValues, sFileName, false);							
				// Result 2 means no matching outlets and leaves a single "No Dealer" entry.
				if(nSuccess == 2){
					sendhandlerMessage(32, "No Dealer");
					sendhandlerMessage(1, "No Dealers Found");
					return;
				}										
				if(nSuccess != 1){
					sendhandlerMessage(1, "Unable to get data.");
					return;
				}
				}
				else
				{
					if(gAutoOutlet.length() < 1)
					{
				    gStringValues.add("Not applicable");
					gHeaderValues.add("s1");
					}
					else
					{
						// A preset "A--B" is stored as values [B, A] under two headers. The loop
						// below joins column 1 and column 0, which rebuilds "A--B".
						String[] outletnames;
						outletnames=gAutoOutlet.split("--");
						gStringValues.add(outletnames[1]);
						gStringValues.add(outletnames[0]);
						gHeaderValues.add("s1");
						gHeaderValues.add("s2");  
					}
				}
				
				List<String> categories = new ArrayList<String>();
				int rowNumber = 0;
				int columnStart = 0;
				int nJump = gHeaderValues.size();
				rowNumber = gStringValues.size() / gHeaderValues.size();

				for (int rowCount=0; rowCount < rowNumber; rowCount++){
					// Rows that are not "Office" become "col1--col0" in both branches, so the
					// outlet code is the second field, which AddStorelStoreVisit reads as
					// parts2[1].
					if(parts[0].compareToIgnoreCase("Office") != 0){
						//Multi Distributor
						if(bAskCompany == true)
							categories.add(gStringValues.get(columnStart+1) + "--"+gStringValues.get(columnStart));
						else
							categories.add(gStringValues.get(columnStart+1) + "--"+gStringValues.get(columnStart));
					}else
						categories.add(gStringValues.get(columnStart));
					columnStart += nJump;
				}

				Collections.sort(categories);
				for (int rowCount = 0; rowCount < rowNumber; rowCount++) {					
					sendhandlerMessage(32, categories.get(rowCount).toString());
				}								 				
				sendhandlerMessage(1, "Outlet list retrieved successfully.");
				}
			}//run ends		
		};
		t.start();
		
	}
	        	   
    /**
     * Checks GPS, location accuracy and mock settings, then saves the three spinner selections to
     * shared preferences and moves on through showLastVisits, all on a worker thread.
     */
    public void AddStorelStoreVisit(){
        
    	// With GPS off, the text is passed to svUtilities.sendSMS and nothing is saved.
    	if (getGPSEnabled() == false ){    	
	    	svUtilities.sendSMS(mMarkActivity,"Head office","Please switch on your GPS.");
	    	return;
    	}
    
    	if(!getNWGPSEnabled()){
    		sendhandlerMessage(17,"Your Location settings are not set to highest accuracy."+
						"Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change "+
    					"your settings.");    		
    		return;
    	}
    	
    	// Returns while an earlier save is still running.
    	if(bIsAdding == true)
    		return;
    	
    	Thread t = new Thread() {
    		public void run() {    			
    				try {
    					svGPSData svgpsdata;
    					svgpsdata = new svGPSData();
    					// getGPSLocation fills svgpsdata; an accuracy of exactly 0.0 is treated as
    					// no usable fix and stops the save.
    					getGPSLocation(svgpsdata);
    					if(svgpsdata.getAccuracy()== 0.0){
    						sendhandlerMessage(1,"Accuracy is zero.Check GPS and try again.");    			
    						return;
    					}
    					
    					if(svUtils.isMockSettingsON(mMarkActivity)){
    						sendhandlerMessage(17,"Please switch off MOCK settings from Settings -> Developer Option."+
        	    					"This can be used for marking Fake GPS Locations and hence is not supported.");
        	    		return;
    					}
    					// The flag is set only after the location checks, so those early returns
    					// never leave it set.
    					bIsAdding = true;
    					svUtils.getIMEIofDevice(mMarkActivity);
    					SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
    					
    					String userCode = null;
				 		if(preferences != null) {
    						userCode = preferences.getString("code", "error");
    						preferences.getString("name", "error");
    						preferences.getString("apm","error");
    						preferences.getString("type","error");
    					}
				 		// "error" is the default for a missing "code" key, so a user without a
				 		// stored code is asked to log in again and the flag is cleared.
				 		if(userCode.compareToIgnoreCase("error")==0){
        					sendhandlerMessage(3,"Please logout and login again.Your system needs some updated values.");
        					bIsAdding =false;
        					return;
        				}
					   
				 		String Distributor = ((Spinner)findViewById(R.id.spin_mark_distributor)).getSelectedItem().toString();
				 		Distributor.split("--");
				 		String mDis = ((Spinner)findViewById(R.id.spin_mark_mdistributor)).getSelectedItem().toString();
				 		mDis.split("--");
				 		String outlet = ((Spinner)findViewById(R.id.spin_mark_outlet)).getSelectedItem().toString();
					 	String[] parts2 = outlet.split("--");
					 	
					 	// The do* keys hold the chosen distributor, micro distributor and outlet
					 	// for the screen opened next.
					 	SharedPreferences.Editor editor = preferences.edit();
					 	
					 	editor.putString("dodistributor", Distributor);
					 	editor.putString("domicrodistributor", mDis);
					 	// An outlet entry without "--" is saved with an empty code.
					 	editor.putString("dooutletcode", parts2.length > 1 ? parts2[1] : "");
					 	editor.putString("dooutletname", parts2[0]);
					 	editor.commit();	
					 	
					 	// Cleared before showLastVisits, which finishes this activity.
					 	bIsAdding = false;
					 	showLastVisits(parts2.length > 1 ? parts2[1] : "");
    					
    				} catch (Exception e) {
    					sendhandlerMessage(1,"Unable to mark location." + e.getMessage());
    					bIsAdding = false;
    				}
    			
    			// Posted after a save or a caught exception; the early returns inside the try skip
    			// it.
    			sendhandlerMessage(6, ""); 				
    		}//run ends		
    	};
    	t.start();    	
    }
    
    /**
     * Opens the screen named by gTargetView. "Visit" opens svLastVisits with a query for this
     * outlet code, for example "outletcode=OUT9". "Stock" and "Scheme" open their capture screens,
     * and any other value opens nothing.
     */
    void showLastVisits(String outletcode){
    	 if(this.gTargetView.compareToIgnoreCase("Visit") == 0){
 			Intent lastVisits = new Intent(svMarkStoreDealerDropDown.this,svLastVisits.class);
 			lastVisits.putExtra("Book","outletvisitsdata");
 			lastVisits.putExtra("Sheet","data");
 			lastVisits.putExtra("Query","outletcode="+outletcode);
 			lastVisits.putExtra("Columnvalues","Outlet Code,Outlet Name,Designation,NAME,Visit Date");
 			startActivity(lastVisits);   			
    	}
    	else if(this.gTargetView.compareToIgnoreCase("Stock") == 0){    		
    		Intent target = new Intent(svMarkStoreDealerDropDown.this,svCaptureStockHPC.class);
    		startActivity(target);
    	}
    	else if(this.gTargetView.compareToIgnoreCase("Scheme") == 0){    		
    		Intent target = new Intent(svMarkStoreDealerDropDown.this,svCaptureScheme.class);
    		startActivity(target);
    	}
    	// The picker finishes in every case, so it does not stay behind the next screen.
    	finish();
    }
    
	/**
	 * Click handler that ignores clicks within 5 seconds of the previous one. For example, clicks
	 * at 10.0 s and 13.0 s run only the first. Only btn_next_step starts a save.
	 */
	public void OnMarkStoreOptions(View v) {
		super.onAttachedToWindow();
		int id = v.getId();
		 //check if it has been 5 seconds since the last click
		if(SystemClock.elapsedRealtime() - mLastClickTime < 5000){
			return;
		}
		 mLastClickTime = SystemClock.elapsedRealtime();
		 if(bIsAdding == true)
			 return;
		 if(id == R.id.btn_next_step){
			 AddStorelStoreVisit();
		 }		 
	}
		

	/**
	 * This method creates a Handler and overrides its 'handleMessage' callback method. This is
	 * necessary since the data retrieval occurs on a separate thread and, therefore, cannot
	 * provide any User Interface feed back directly; instead, it will send a Message to the
	 * Handler. It is the Handler that will, then, safely modify the UI
	 */
	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			/** Gets called on every message that is received */
			@Override
			public void handleMessage(Message msg) {			
				Bundle response = msg.getData();							
				int messageType = msg.arg1;
				// Message types: 1 sets the status text, 17 shows a dialog, 30, 31 and 32 append
				// to the distributor, micro distributor and outlet spinners, and 33 and 34 empty
				// the last two. Other types match no case and have no effect here.
				switch (messageType) {
					case 1:{
						sendStatusMessage(response.getString("message"));						
						break;}
					case 17:{
						svUtils.dialogBox(mMarkActivity, response.getString("message"),3);
						break;
					}
					case 30:{
						Spinner spinDD = (Spinner)findViewById(R.id.spin_mark_distributor);
						ArrayAdapter a_adapter;
						try{							
							a_adapter=(ArrayAdapter)spinDD.getAdapter();							
							a_adapter.add(response.getString("message"));						
						}
						catch(Exception e){
							a_adapter=(ArrayAdapter)spinDD.getAdapter();
							a_adapter.add(response.getString("message"));							
						}
						break;						
					}
					case 31:{
						Spinner spin_m_Dist = (Spinner)findViewById(R.id.spin_mark_mdistributor);
						ArrayAdapter a_adapter;						
						a_adapter=(ArrayAdapter)spin_m_Dist.getAdapter();
						a_adapter.add(response.getString("message"));						
						break;
					}
					case 32:{
						Spinner spin_Outlet = (Spinner)findViewById(R.id.spin_mark_outlet);
						ArrayAdapter a_adapter;						
						a_adapter=(ArrayAdapter)spin_Outlet.getAdapter();
						a_adapter.add(response.getString("message"));
						break;
					}
					// An empty adapter replaces the old one. Because messages are handled in
					// order, a reset posted before the adds clears the spinner before the new rows
					// appear.
					case 33:{
						try {
							List<String> dataList = new ArrayList<String>();
							Spinner sp = (Spinner) findViewById(R.id.spin_mark_mdistributor);
							ArrayAdapter dataAdapter;
							List<String> categories = new ArrayList<String>();
							categories.addAll(dataList);
							dataAdapter = new ArrayAdapter(mMarkActivity,		
									R.layout.sv_layout_attendance_report_listview_row, categories);
							sp.setAdapter(dataAdapter);
						} catch (Exception e) {
							System.out.println("on query submit: ");
						}
						break;	
					}
					case 34:{	
						try {
							List<String> dataList = new ArrayList<String>();
							Spinner spin = (Spinner) findViewById(R.id.spin_mark_outlet);
							ArrayAdapter dataAdapter;
							List<String> categories = new ArrayList<String>();
							categories.addAll(dataList);
							dataAdapter = new ArrayAdapter(mMarkActivity,		
									R.layout.sv_layout_attendance_report_listview_row, categories);
							spin.setAdapter(dataAdapter);
						} catch (Exception e) {
							System.out.println("on query submit: ");
						}						
						break;
					}		
				}
			}			
		};
	}
	
	void sendMessage(final String PhNo, final String message){    	
    	
    	Thread t = new Thread() {
		    public void run() {
		    }
    	}; 
    	t.start();    	
    }
	
	/**
	 * Puts the text under "message" and the type in arg1, the two fields handleMessage reads.
	 * Worker threads use this to reach the UI, because the Handler was created on the thread that
	 * ran onCreate.
	 */
	@Override
	public void sendhandlerMessage(int messageType, String message) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("message", message);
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
	 * Writes to the view directly, so it may only run on the UI thread; worker threads post
	 * message type 1 instead.
	 */
	@Override
	public void sendStatusMessage(String message) {		
		EditText txt_message = (EditText) findViewById(R.id.txt_attendance_report_status);
		txt_message.setText(message);
	}
		
	/**
	 * A distributor selection reloads the micro distributor list. When nothing is selected,
	 * btn_processleaves_accept is disabled.
	 */
	public class svDistSelector implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// On selecting a spinner item
			InitializeMDistList("");
		}

		

		@Override
		public void onNothingSelected(AdapterView<?> parent) {		
			Button btnAddSto = ((Button)findViewById(R.id.btn_processleaves_accept));
			btnAddSto.setEnabled(false);
		}
	}
	
/**
 * A micro distributor selection reloads the outlet list. When nothing is selected,
 * btn_processleaves_accept is disabled.
 */
public class svMDistSelector implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// On selecting a spinner item
			InitializeOutletList("");
		}		

		@Override
		public void onNothingSelected(AdapterView<?> parent) {		
			Button btnAddSto = ((Button)findViewById(R.id.btn_processleaves_accept));
			btnAddSto.setEnabled(false);
		}
	}
}

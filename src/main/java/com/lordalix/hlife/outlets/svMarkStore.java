/*
 * Records a field visit to a store. The user picks a distributor, a micro-distributor and an
 * outlet from three linked spinners, builds an order list, and submits one row with GPS data to a
 * monthly server table. Spinner contents come from spreadsheet feeds that are fetched on worker
 * threads. Those threads post integer-coded messages to one static Handler, and the Handler
 * applies each change to the views on the UI thread. Choosing a distributor starts the
 * micro-distributor load, and choosing a micro-distributor starts the outlet load. The bValidating
 * and bIsAdding flags stop a second add or submit from starting while one is still running.
 */
package com.lordalix.hlife.outlets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svLocationSearchOutletActivity;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svGPSUtilities;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svSharedPref;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Activity behind the mark-location layout. It relies on the location-search base activity for GPS
 * checks, refreshGPS, getGPSLocation, gLocationValues and mLastClickTime.
 */
public class svMarkStore extends svLocationSearchOutletActivity {
	/**
	 * Points at this instance so the anonymous Runnables, listeners and the Handler can pass it as
	 * a Context.
	 */
	svMarkStore mMarkActivity;
	/**
	 * Wraps gMessageHandler and is handed to the server helpers so they can post back. onDestroy
	 * sets it to null.
	 */
	Messenger mMessenger;
	/**
	 * Static, so all instances share it. createMessageHandler replaces it on each onCreate, which
	 * means posts from any instance's worker threads reach the handler created last.
	 */
	private static Handler gMessageHandler;
	
	/**
	 * The "Outlet" value from the launching intent or saved state. Empty means the user picks from
	 * the cascade. Otherwise it is split on "--" as name--code and fixes the outlet.
	 */
	String gAutoOutlet;
	
	/**
	 * The three list loaders declare locals with these same names, so the loaders fill their
	 * locals and leave these fields as they are.
	 */
	List<String> gStringValues = new ArrayList<String>();
	List<String> gHeaderValues = new ArrayList<String>();
	
	protected svHTMLTable mStockViewTable;
	
	/**
	 * Set while addProductToArray's worker runs, so a second tap returns early instead of
	 * appending twice.
	 */
	boolean bValidating;
	/**
	 * Set by the submit thread once the GPS and mock checks pass. OnMarkStoreOptions and
	 * AddStorelStoreVisit refuse to start new work while it is true.
	 */
	boolean bIsAdding;
	/**
	 * Order lines. The order builders read three "--" fields (product, price, quantity), so each
	 * entry is the product spinner item, which must itself supply product--price, plus "--" and
	 * the typed quantity.
	 */
	List<String> gQuantityList = new ArrayList<String>();
	/**
	 * String form of the Double order total, for example "160.0". It is written by both order
	 * builders and uploaded under "total".
	 */
	String gTotal;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.sv_layout_mark_location);
		// Must run before the Messenger is built and before the first sendhandlerMessage below,
		// because both use gMessageHandler.
		createMessageHandler();
		bValidating = false;
		bIsAdding = false;
	    mMessenger = new Messenger(gMessageHandler);
	       
		this.mMarkActivity = this;
		mLastClickTime = 0;
		mStockViewTable = new svHTMLTable(mMarkActivity, R.id.layout_stock_table);	
		
		sendStatusMessage("Initializing GPS...");
		gLocationValues.clear();
		
		// On a first launch the intent must carry extras, because getString is called on them
		// directly. On recreation the value saved in onSaveInstanceState is used instead.
		if( savedInstanceState == null ){
			Bundle extras = getIntent().getExtras();
			gAutoOutlet = extras.getString("Outlet");
		} else{
			gAutoOutlet = savedInstanceState.getString("Outlet");
		}
		
		// With GPS off, message 7 disables the submit button and none of the spinners get adapters
		// or listeners.
		if(!getGPSEnabled()){
			sendhandlerMessage(7, "ShowGPSAlert");
			sendStatusMessage("Please switch on your GPS n Try Again");
		} else {
			// Network-assisted location being off only raises a dialog (message 17); setup still
			// continues.
			if( !getNWGPSEnabled() ){
				sendhandlerMessage(17, "Your Location settings are not set to highest accuracy." +
						"Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
			}
			displayGPSParams();
			refreshGPS();
			
			Spinner spinProducts = (Spinner) findViewById(R.id.spin_asset_assetname);
			Spinner spinDist = (Spinner) findViewById(R.id.spin_mark_distributor);
			Spinner spinMDist = (Spinner) findViewById(R.id.spin_mark_mdistributor);
			Spinner spinOutlet = (Spinner) findViewById(R.id.spin_mark_outlet);
			
			String[] list = { "" };
			new ArrayList<String>().addAll(Arrays.asList(list));
			List<String> productList = new ArrayList<String>();
			List<String> distList = new ArrayList<String>();
			List<String> mdistList = new ArrayList<String>();
			List<String> outletList = new ArrayList<String>();
			
			 // Create our custom adapter
		    ArrayAdapter<String> adapterdist = new ArrayAdapter<String>(this,
			        R.layout.sv_layout_attendance_report_listview_row, distList);
		    ArrayAdapter<String> adaptermdist = new ArrayAdapter<String>(this,
			        R.layout.sv_layout_attendance_report_listview_row, mdistList);
		    ArrayAdapter<String> adapteroutlet = new ArrayAdapter<String>(this,
			        R.layout.sv_layout_attendance_report_listview_row, outletList);
		    
		    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
			        R.layout.sv_layout_attendance_report_listview_row, productList);
			try{
			    spinDist.setAdapter(adapterdist);
			    spinMDist.setAdapter(adaptermdist);
			    spinOutlet.setAdapter(adapteroutlet);
					
			    spinProducts.setAdapter(adapter);
			} catch(Exception ex){
				ex.printStackTrace();
			}
			// Selecting a distributor reloads micro-distributors, and selecting a
			// micro-distributor reloads outlets. Selecting a product enables submit and shows the
			// distance to that item's location.
			spinProducts.setOnItemSelectedListener(new svCustomItemSelector());
			spinDist.setOnItemSelectedListener(new svDistSelector());
			spinMDist.setOnItemSelectedListener(new svMDistSelector());
			
			svSharedPref s = new svSharedPref(this);
			String type = s.getType();
			
			// For zsm/rsm users the same widgets are relabelled and the counter widgets are
			// hidden. This matches the iTracSheet == 0 path in AddStorelStoreVisit, which skips
			// all counter, order and stock fields.
			if(	type.compareToIgnoreCase("zsm") == 0 ||
				type.compareToIgnoreCase("rsm") == 0){
				((TextView) findViewById (R.id.textViewDistributor)).setText("Office/Market");
				((TextView) findViewById (R.id.textViewMDistributor)).setText("Branch");
				((TextView) findViewById (R.id.textViewOutlet)).setText("Distributor");
				((TextView) findViewById (R.id.txtmark_outlet_target)).setText("City/Town");
				((TableRow) findViewById (R.id.tableRowOutletCounter)).setVisibility(View.GONE);
				((TableLayout) findViewById (R.id.layout_stock_table_counters)).setVisibility(View.GONE);
			}
			InitializeStoreList("");
			// Starts the first stage of the cascade. The later stages run from the spinner
			// listeners as selections change.
			InitializeDistList("");
			refreshGPS();
		}
	}
	
	/**
	 * Shows a full-page "no active internet connection" notice in webViewData. The HTML is
	 * Base64-encoded because loadData is told the data is "base64".
	 */
	private void loadError(){
		String mime = "text/html; charset=utf-8";
		String encoding = "base64";
		  	
		String html = "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td>";
		html += "<div align=\"center\"><font color=\"red\" size=\"20pt\">Your device don't have active internet connection</font>";
		html += "</div></td></tr></table>";
		html += "<html><body>";
		System.out.println("html "+ html);
		
		WebView myWebView = (WebView) findViewById(R.id.webViewData);    
		html = Base64.encodeToString(html.getBytes(), Base64.DEFAULT);
		myWebView.loadData(html, mime, encoding);
		System.out.println("loaded html");
	}
	
	/**
	 * Fills the distributor spinner on a worker thread. For tsm/asm users with no fixed outlet it
	 * fetches the sheet rows filtered by the user's id; otherwise it posts a fixed short list.
	 * Every entry is posted as message 30 and the run ends with a status message.
	 */
	private void InitializeDistList(final String filterstring){
		Thread t = new Thread(new Runnable() {
	        public void run() {
	        	
	    	    // Turns Wi-Fi on if it is off, so the fetch below has a network path.
	    	    WifiManager wifiManager = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE); 
	    	    if(!wifiManager.isWifiEnabled()) 
	    	    	wifiManager.setWifiEnabled(true);
	    	      
	    	      String type = null;
	    	      String code = null;
	    	      String queryFilter="";
	    	      SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
			      if (sharedPreferences != null) {
				      sharedPreferences.getString("name", "error");
				      code = sharedPreferences.getString("code", "error");
				      type = sharedPreferences.getString("type", "error");
			      }
			      // Message 33 empties the micro-distributor spinner and 34 empties the outlet
			      // spinner, so entries from an earlier distributor do not remain.
			      sendhandlerMessage(33, "");
			      sendhandlerMessage(34, "");	 
	        	  // getDatafromServer fills these two lists. The values come back flattened row by
	        	  // row, one value per header in each row.
	        	  List<String> gHeaderValues = new ArrayList<String>();
	        	  List<String> gStringValues = new ArrayList<String>();
	        	  int getflag = 1;
	        	  
	  			svGoogleTokenServer srv = new svGoogleTokenServer( svMarkStore.this.mMarkActivity, mMessenger);
	  			String baseURL = "https://spreadsheets.google.com/feeds/list/YOUR_SHEET_ID_1/1/private/full";
	  			boolean Importantdata = false;
	  			// Built from the stored type and code, for example type "TSM" and code "T12" give
	  			// "tsmid=T12".
	  			queryFilter = type.toLowerCase()+"id=" + code;
	  			
	  			if(		gAutoOutlet.length() < 1 &&
	  				(	type.compareToIgnoreCase("tsm") == 0 ||
	  					type.compareToIgnoreCase("asm") == 0 	)){
	  			
	  				// The last string names the local cache file, one per user code. A return of 1
	  				// means success; any other value posts "Unable to get data." and leaves the
	  				// distributor spinner empty.
	  				int ret = srv.getDatafromServer(baseURL, 
	  	  					queryFilter,
	  	  					gHeaderValues, gStringValues, "allDistr" + code + ".bin", Importantdata);
	  				if( ret == 1 ){
	  				}else{
	  					sendhandlerMessage(1, "Unable to get data.");
	  					return;
	  				}
    			} else{
    				// Without a fixed outlet the choices are Office and Market; with one, the
    				// single choice is "Not Applicable". One header makes each value its own row,
    				// and getflag 0 keeps the labels unchanged.
    				if( gAutoOutlet.length() < 1 ){
		  				gStringValues.add("Office");
		  				gStringValues.add("Market");
    				}else{
		  				gStringValues.add("Not Applicable");    					
    				}
	  				gHeaderValues.add("s1");
	  				getflag = 0;
				}
	  			List<String> data = new ArrayList<String>();
	  			List<String> codes = new ArrayList<String>();
	  			gLocationValues.clear();
	  			// Row count is values divided by headers. For example, 3 headers and 6 values give
	  			// 2 rows starting at iFrom 0 and 3.
	  			int iValues = gStringValues.size()/gHeaderValues.size();
	  			int iFrom = 0 ;
	  			for(int i= 0 ; i < iValues; i++){
					
					if(getflag == 1 ){
						// The label is column 1, column 0, then column 2. For example, row
						// ["D01","Alpha","yes"] becomes "Alpha--D01--yes". The micro-distributor
						// loader reads back part [1] as the code and part [2] as the yes/no flag.
						data.add(gStringValues.get(iFrom + 1) + "--" + gStringValues.get(iFrom) + "--" + gStringValues.get(iFrom + 2));
					} else{
						data.add(gStringValues.get(iFrom));
					}
	 
					iFrom+=gHeaderValues.size();
	  			}
				// Sorting the whole label orders the entries by their leading column.
				Collections.sort(data);
				
	  			for(int i= 0 ; i < iValues; i++){
					// Labels are posted one at a time. The Handler processes them in order, so the
					// spinner keeps this sorted order.
					sendhandlerMessage(30, data.get(i).toString());
	  			}
	  			sendhandlerMessage(1, "Distributor list retrieved successfully.");
	        }
		});
		t.start();
	}
	
	/**
	 * Fills the micro-distributor spinner from the current distributor selection. It either
	 * fetches rows or posts the single entry "No Micro Distributor", and always ends with a status
	 * message unless the fetch fails.
	 */
	private void InitializeMDistList(final String filterstring){
		Thread t = new Thread(new Runnable() {
	        public void run() {
	        	
	    	    WifiManager wifiManager = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE); 
	    	    if(!wifiManager.isWifiEnabled()) 
	    	    	wifiManager.setWifiEnabled(true);
	    	    
				  SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
	      	      String code = null;
	    	      String type = null;
			      if (sharedPreferences != null) {
				      sharedPreferences.getString("name", "error");
				       code = sharedPreferences.getString("code", "error");
				       type = sharedPreferences.getString("type", "error");
			      }
	    	      
	        	  sendhandlerMessage(33, "");
	        	  sendhandlerMessage(34, "");	 
	        	  List<String> gHeaderValues = new ArrayList<String>();
	        	  List<String> gStringValues = new ArrayList<String>();
	  			// Reads the spinner selection as it stands when this worker runs. Labels are split
	  			// on "--" into name, code and flag.
	  			Spinner spinDist = (Spinner) findViewById(R.id.spin_mark_distributor);
    			String[] rslt = spinDist.getSelectedItem().toString().split("--");
    			String gDistributor = "";
    			if( rslt.length > 1 )
    				gDistributor = rslt[1];
    			
	  			svGoogleTokenServer srv = new svGoogleTokenServer( svMarkStore.this.mMarkActivity, mMessenger);
	  			int iValues = 0;
	  			
    			type.toLowerCase();
	  			String baseURL;
	  			boolean Importantdata = false;
  				int getFlag = 0;
  				String queryFilter = "";
  				String outputFile = "";
  				
	  			// For tsm/asm the filter is the selected distributor's code (part [1]), and labels
	  			// become name--code. For other users the filter is the user's own id and labels
	  			// are used unchanged. The cache file name includes the user code and the chosen
	  			// part, so each distributor gets its own cache.
	  			if(		gAutoOutlet.length() < 1 &&
	  				(	type.compareToIgnoreCase("tsm") == 0 ||
	  					type.compareToIgnoreCase("asm") == 0 	)){
	  				queryFilter="distributor="+rslt[1];
	  				outputFile = "allmicrod" + code + rslt[1] + ".bin";
					baseURL = "https://spreadsheets.google.com/feeds/list/YOUR_SHEET_ID_2/1/private/full";
	  				getFlag = 1;	
    			} else{
	  				outputFile = "allmicrod" + code + rslt[0] + ".bin";
	  				queryFilter = type.toLowerCase()+"id=" + code;
	  			  	baseURL = "https://spreadsheets.google.com/feeds/list/YOUR_SHEET_ID_3/1/private/full";
				}
	  				
	  			// Fetches only when there is no fixed outlet and either the non-tsm/asm path is
	  			// taken or the distributor's third part is "yes". For example, "Alpha--D01--no"
	  			// skips the fetch. Because getFlag == 0 is tested first, rslt[2] is read only on
	  			// the tsm/asm path.
	  			if( ( gAutoOutlet.length() < 1 ) &&
	  			(
	  				( getFlag == 0 ) || ( rslt[2].compareToIgnoreCase("yes") == 0 )
	  			)){
	  			
	  				int ret = srv.getDatafromServer(baseURL, 
	  	  					queryFilter,
	  	  					gHeaderValues, gStringValues, outputFile, Importantdata);
	  				if( ret == 1 ){
	  				}else {
	  					// A return of 2 is treated as an empty result: it posts the "No Micro
	  					// Distributor" entry and a success status rather than an error.
	  					if( ret == 2 ){
	  	  					sendhandlerMessage(31, "No " + "Micro Distributor");
	  			  			sendhandlerMessage(1, "Micro Distributor" + " list retrieved successfully.");
	  			  			return;
	  					}
	  					sendhandlerMessage(1, "Unable to get data.");
	  					return;
	  				}
	  			List<String> data = new ArrayList<String>();
	  			List<String> codes = new ArrayList<String>();
	  			gLocationValues.clear();
	  			iValues = gStringValues.size()/gHeaderValues.size();
	  			int iFrom = 0 ;
	  			for(int i= 0 ; i < iValues; i++){
					if(getFlag == 1){
						// Same column swap as the distributor labels. The outlet loader takes part
						// [1] of this label as the micro-distributor code.
						data.add(gStringValues.get(iFrom + 1) + "--" + gStringValues.get(iFrom));
					}else{
						data.add(gStringValues.get(iFrom));
					}
	 
					iFrom+=gHeaderValues.size();
	  			}
				Collections.sort(data);
				
				for(int i= 0 ; i < iValues; i++){
					sendhandlerMessage(31, data.get(i).toString());
	  			}
    			}else{
    				// This entry contains no "--", so in the outlet loader gMDist stays empty and
    				// only the distributor code filters outlets.
    				sendhandlerMessage(31, "No " + "Micro Distributor");
    			}
	  			sendhandlerMessage(1, "Micro Distributor" + " list retrieved successfully.");
	        }
		});
		t.start();
	}
	
	/**
	 * Fills the outlet spinner from the current distributor and micro-distributor selections. It
	 * uses the stored "internaltype" rather than "type", and resets only the outlet spinner before
	 * refilling it.
	 */
	private void InitializeOutletList(final String filterstring){
		Thread t = new Thread(new Runnable() {
	        public void run() {
	        	
	    	    WifiManager wifiManager = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE); 
	    	    if(!wifiManager.isWifiEnabled()) 
	    	    	wifiManager.setWifiEnabled(true);
	    	      
	      	      String code = null;
	      	      String internaltype = null;
			      SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
			      if (sharedPreferences != null) {
				      sharedPreferences.getString("name", "error");
				      code = sharedPreferences.getString("code", "error");
				      internaltype = sharedPreferences.getString("internaltype", "error");
			      }
	        	  sendhandlerMessage(34, "");
	        	  List<String> gHeaderValues = new ArrayList<String>();
	        	  List<String> gStringValues = new ArrayList<String>();
	  			Spinner spinDist = (Spinner) findViewById(R.id.spin_mark_distributor);
    			// For each spinner, part [1] of its label is taken as a code when present, and
    			// otherwise the code stays empty.
    			String[] rslt = spinDist.getSelectedItem().toString().split("--");
    			String gDist = "";
    			if( rslt.length > 1 )
    				gDist = rslt[1];
    			
	  			Spinner spinMDist = (Spinner) findViewById(R.id.spin_mark_mdistributor);
    			String[] mdistRslt = spinMDist.getSelectedItem().toString().split("--");
    			String gMDist = "";
    			if( mdistRslt.length > 1 )
    				gMDist = mdistRslt[1];
	  			
	  			svGoogleTokenServer srv = new svGoogleTokenServer( svMarkStore.this.mMarkActivity, mMessenger);
	  			String baseURL = "";
	  			boolean Importantdata = false;
	  			String outputFile = "";
	  			String query = "";
	  			
	  			if(		gAutoOutlet.length() < 1 &&
  					(	internaltype.compareToIgnoreCase("tsm") == 0 ||
  						internaltype.compareToIgnoreCase("asm") == 0 )){
  					String idQuery = internaltype.toLowerCase() + "id=" + code;
	  				
    				outputFile = "allactiveouta" + code + gDist + gMDist + ".bin";
    				// The micro-distributor code wins over the distributor code when both are
    				// present. For example, with id query "asmid=A7", D01 and M05 give "asmid=A7
    				// AND superstorecode=M05", while D01 alone gives "asmid=A7 AND
    				// superstorecode=D01".
    				query = gDist.length() > 0 ? 
    						( idQuery + " AND superstorecode=" + gDist ) : "";
    				query = gMDist.length() > 0 ? 
    						( idQuery + " AND superstorecode=" + gMDist ) : query;
					baseURL = "https://spreadsheets.google.com/feeds/list/YOUR_SHEET_ID_4/1/private/full";
    			} else{
  					// For other users the filter is the branch (part [0] of the micro-distributor
  					// label) plus the user id. When the distributor is "Office" this branch sets
  					// nothing, and the fetch below is skipped anyway.
  					if( rslt[0].compareToIgnoreCase("Office") != 0 ){
	    				internaltype.toLowerCase();
	  					query = "branch=" + mdistRslt[0] + 
	  							" AND " + internaltype.toLowerCase() + "id=" + code;
	  					outputFile = "allactiveouta" + code + mdistRslt[0] + ".bin";
		  				baseURL = "https://spreadsheets.google.com/feeds/list/YOUR_SHEET_ID_1/1/private/full";
	  				}
				}
	  			
	  			// The server is asked only when there is no fixed outlet and the distributor is
	  			// not Office. Every other case falls through to the local entries.
	  			if( ( gAutoOutlet.length() < 1 ) && ( rslt[0].compareToIgnoreCase("Office") != 0 ) ){
		  			sendhandlerMessage(1, "Getting data from server...");
	  			
		  			int ret = srv.getDatafromServer(baseURL, 
		  					query,
		  					gHeaderValues, gStringValues, outputFile, Importantdata);
		  			if( ret == 1 ){
		  			}else {
		  				// A return of 2 means no matching rows: it posts a single "No Dealer"
		  				// entry and stops before the sorted-label step.
		  				if( ret == 2 ){
		  	  	  			sendhandlerMessage(32, "No " + "Dealer");
		  	  	  			sendhandlerMessage(1, "No " + "Dealers Found");
		  	  	  			return;
		  				}
		  				sendhandlerMessage(1, "Unable to get data.");
		  				return;
		  			}
  				
	  			}else{
		  			// With a fixed outlet it builds one two-column row in code, name order, so the
		  			// label step below rebuilds the original string. Without one, for Office, it
		  			// adds a single "Not applicable" value.
		  			if( gAutoOutlet.length() < 1 ){
		  				gStringValues.add("Not applicable");
		  				gHeaderValues.add("s1");
		  			}else{
		  				// Example: "Store A--S01" stores ["S01","Store A"]. The distributor is
		  				// then "Not Applicable", which is not Office, so the label becomes "Store
		  				// A--S01" again.
		  				String[] outlet = gAutoOutlet.split("--");
		  				gStringValues.add(outlet[1]);
		  				gStringValues.add(outlet[0]);
		  				gHeaderValues.add("s1");
		  				gHeaderValues.add("s2");
		  				
		  			}
	  			}
	  			List<String> data = new ArrayList<String>();
	  			List<String> codes = new ArrayList<String>();
	  			gLocationValues.clear();
	  			int iValues = gStringValues.size()/gHeaderValues.size();
	  			int iFrom = 0 ;
	  			for(int i= 0 ; i < iValues; i++){
					// Outlet labels are name--code, which AddStorelStoreVisit splits into the
					// outlet and outletcode columns. Under Office the single value is used
					// unchanged.
					if(rslt[0].compareToIgnoreCase("Office") != 0 ){
						data.add(gStringValues.get(iFrom + 1) + "--" + gStringValues.get(iFrom));
					}else{
						data.add(gStringValues.get(iFrom));
					}
	 
					iFrom+=gHeaderValues.size();
	  			}
				Collections.sort(data);
				
	  			for(int i= 0 ; i < iValues; i++){
					sendhandlerMessage(32, data.get(i).toString());
	  			}
	  			sendhandlerMessage(1, "Outlet"+ " list retrieved successfully.");
	        }
		});
		t.start();
	}
	
	/**
	 * Builds the text form of the order sent to the server and sets gTotal. Each line is its
	 * 1-based index, "--" and the raw entry, and the total adds price times quantity for each
	 * entry. For example, "Soap--20--3" and "Oil--50--2" give "1--Soap--20--3\n2--Oil--50--2\n"
	 * and total 60 + 100 = 160.
	 */
	private String getSimpleFormattedOrder(){
		String ret="";
		Double total=0.0;
		for(int i=0;i<gQuantityList.size();i++){
			String features[] = gQuantityList.get(i).split("--");
			ret+= (i+1) + "--" + gQuantityList.get(i);
			Integer tempsum = svUtils.toINT(features[1])*svUtils.toINT(features[2]);
			ret+="\n";
			total+=tempsum;
		}
		sendhandlerMessage(1,"Total : " + total);
		gTotal = "" + total;
		return ret;
	}

	/**
	 * Validates the quantity and product on a worker thread and appends one order line. Message 35
	 * then makes the Handler re-render the order table on the UI thread.
	 */
	protected void addProductToArray(){
		Thread t = new Thread(new Runnable() {
	        public void run() {
	        	// This status is posted before the guard check, so a rejected second tap still
	        	// shows "Validating...".
	        	sendhandlerMessage(1, "Validating...");
	        	
	        	if( bValidating )
	        		return;

	        	bValidating = true;
	      	      String code = null;
			      SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
			      if (sharedPreferences != null) {
				       code = sharedPreferences.getString("code", "error");
			      }
	
	        	  EditText editQuantity = (EditText) findViewById(R.id.txteditmark_quantity);
	        	  
	        	  
	        	  String strQty = editQuantity.getText().toString().trim();        	  
	        	  // The quantity is only checked for being non-empty here. It is converted to a
	        	  // number later, by svUtils.toINT in the order builders.
	        	  if( strQty.length() < 1 ){
	        		  	sendhandlerMessage(1, "Please enter Quantity.");
	        		  	bValidating = false;
	        		  	return;
	        	  }
	        	  
	  			Spinner spinProducts = (Spinner) findViewById(R.id.spin_asset_assetname);
	  			String ProductCode = spinProducts.getSelectedItem().toString();
	  			// "Please Select" is treated as no product chosen. Every rejection clears
	  			// bValidating so the next tap can try again.
	  			if( ProductCode.compareToIgnoreCase("Please Select") == 0 ){
	  				sendhandlerMessage(1, "Please enter ProductCode.");
	  				bValidating = false;
	  				return;
	  			}
	  			
	  			gQuantityList.add(ProductCode + "--" + strQty);
	  			sendhandlerMessage(35, "");
				bValidating = false;
	        }
		});
		t.start();		
	}

	/**
	 * Rebuilds the order table from scratch on each call, with a header row, one row per entry and
	 * a closing total row. It returns the table wrapped in an HTML page and also updates gTotal
	 * and the status line.
	 */
	private String getFormattedOrder(){
		mStockViewTable.reset();
		
		mStockViewTable.createRow();
		mStockViewTable.addHView("Sl.No", Color.BLACK);
		mStockViewTable.addHView("Product", Color.BLACK);
		mStockViewTable.addHView("Qty", Color.BLACK);
		mStockViewTable.addHView("Price", Color.BLACK);
		mStockViewTable.addHView("Total", Color.BLACK);
		mStockViewTable.addRow();
		Double total=0.0;
		for(int i=0;i<gQuantityList.size();i++){
			String features[] = gQuantityList.get(i).split("--");
			mStockViewTable.createRow();
			mStockViewTable.addView("" + (i+1), Color.BLACK);
			mStockViewTable.addView(features[0], Color.BLACK);
			// Qty shows field [2] and Price shows field [1], which matches the
			// product--price--quantity layout of each entry.
			mStockViewTable.addView(features[2], Color.BLACK);
			mStockViewTable.addView("Rs : " + features[1], Color.BLACK);
			Integer tempsum = svUtils.toINT(features[1])*svUtils.toINT(features[2]);
			mStockViewTable.addView(tempsum + "", Color.BLACK);
			mStockViewTable.addRow();
			total+=tempsum;
		}
		
		mStockViewTable.createRow();
		mStockViewTable.addView("", Color.BLACK);
		mStockViewTable.addView("", Color.BLACK);
		mStockViewTable.addView("", Color.BLACK);
		mStockViewTable.addView("Total", Color.BLACK);
		mStockViewTable.addView(total + "", Color.BLACK);
		mStockViewTable.addRow();
		sendhandlerMessage(1,"Total : " + total);
		gTotal = "" + total;
		mStockViewTable.closetable();
        String html = "<html><body>" + mStockViewTable.getData() + "</Body></HTML>";
		System.out.println("html "+ html);
		return html;
		
	}
	
	/**
	 * Submits one visit. GPS and network-location checks run on the calling thread. A worker then
	 * gets a fix, checks the fields in a fixed order, and sends the row with a duplicate-check
	 * query. Each failed check posts a message and stops.
	 */
	public void AddStorelStoreVisit(){
		if(!getGPSEnabled()) {
			svUtilities.sendSMS(mMarkActivity, "Head office", "Please switch on your GPS.");
			return;
		}
		else
		if( !getNWGPSEnabled() ){
			sendhandlerMessage(17, "Your Location settings are not set to highest accuracy." +
					"Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
			return;
		}	
		
		// bIsAdding is set only inside the worker after the GPS and mock checks, so two taps
		// before that point can both start a worker. OnMarkStoreOptions' 5-second gap limits this.
		if( bIsAdding )
			return;
		
		Thread t = new Thread(new Runnable() {
	        public void run() {
	        	try{
	        		
	        		svGPSData myGPS = new svGPSData();
	        		getGPSLocation(myGPS);
	        		// An accuracy of exactly 0.0 is taken to mean no usable fix.
	        		if( myGPS.getAccuracy() == 0.0 ){
	        			sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
	        			return;
	        		}
  				  	// Location with mock settings on is refused with a dialog, before bIsAdding is
  				  	// set.
  				  	if( svUtils.isMockSettingsON(mMarkActivity) ) {
  				  		sendhandlerMessage(17, 
  				  				"Please switch off MOCK settings from Settings -> Developer Option." +
  				  				"This can be used for marking Fake GPS Locations and hence is not supported.");
 	        			return;
  				  	}
	        		// Each exit after this point clears bIsAdding again, on every return path, at
	        		// the normal end and in the catch.
	        		bIsAdding = true;
				    String IMEI = svUtils.getIMEIofDevice(mMarkActivity);
				    String code = null;
				    String uniqueId = null;
				    String apm = null;
				    String type = null;
				      SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				      if (sharedPreferences != null) {
					       code = sharedPreferences.getString("code", "error");
					       sharedPreferences.getString("name", "error");
					       apm = sharedPreferences.getString("apm", "error");
					       type = sharedPreferences.getString("type", "error");
				      }
				      // A missing "code" preference reads as "error". Message 3 only resets the
				      // product spinner to its first item, so this text is not shown to the user.
				      if( code.compareToIgnoreCase("error") == 0 ){
				    	  sendhandlerMessage(3, "Please logout and login again.Your system needs some updated values.");
			        	  bIsAdding = false;
				    	  return;
				      }
				      // Row id built from the user code and the current date-time, with an "A" at
				      // each end.
				      uniqueId = "A" + code + svUtilities.getCompleteDateTime() + "A";

		      	      int iTracSheet = 0;
	
		    	      // 0 for zsm/rsm, matching the relabelled layout from onCreate. 1 adds the
		    	      // counter, order, stock, checklist and dealer-remarks columns.
		    	      if(	type.compareToIgnoreCase("zsm") == 0 ||
	    	    	    	type.compareToIgnoreCase("rsm") == 0)
		    	    	iTracSheet = 0;
		    	      else
		    	    	iTracSheet = 1;
		    	      
				      List<String> values = new ArrayList<String>(); 
				      List<String> headers = new ArrayList<String>(); 
				      List<String> editRows = new ArrayList<String>(); 
				      
				      // Values and headers are appended in lockstep, and the i-th value is stored
				      // under the i-th header name. Here uniqueId goes under the "code" column and code
				      // under "uin", and the duplicate query below matches "uin=" against code, so
				      // both places must change together.
				      values.add(uniqueId);
				      headers.add("code");

				      values.add(code);
				      headers.add("uin");

				      values.add(svUtilities.getCompleteDate());
				      headers.add("date");
				      
				      values.add("" + svUtilities.getFormattedTime());
				      headers.add("time");
					  // Both branches store the full distributor label, "--" parts included. The
					  // same holds for the micro-distributor below.
					  Spinner spinDist = (Spinner) findViewById(R.id.spin_mark_distributor);
					  String gDist = spinDist.getSelectedItem().toString();
		    			String[] rslt = gDist.split("--");
		    			String spinvalue = "";
		    			if( rslt.length > 1 ){
		    				
		    				values.add(gDist);
		    				headers.add("distributor");
		    			}else{
		    				values.add(gDist);
		    				headers.add("distributor");
		    			}
					  Spinner spinMDist = (Spinner) findViewById(R.id.spin_mark_mdistributor);
					  String gMDist = spinMDist.getSelectedItem().toString();
		    			rslt = gMDist.split("--");
		    			spinvalue = "";
		    			if( rslt.length > 1 ){
		    				
		    				values.add(gMDist);
		    				headers.add("microdistributor");
		    			}else{
		    				values.add(gMDist);
		    				headers.add("microdistributor");
		    			}
	  			
		    			Spinner spinOutlet = (Spinner) findViewById(R.id.spin_mark_outlet);
		    			String gOutlet = spinOutlet.getSelectedItem().toString();
	    	    		// Part [0] goes to "outlet". Part [1], when present, goes to "outletcode"
	    	    		// and also into the duplicate query. Without it outletCode stays "" and
	    	    		// the column is left out.
	    	    		rslt = gOutlet.split("--");
	    	    		
	    				values.add(rslt[0]);
	    				headers.add("outlet");
	    	    		
	    	    		String outletCode="";
		    			if( rslt.length > 1 ){
		    				values.add(rslt[1]);
		    				outletCode = rslt[1];
		    				headers.add("outletcode");
		    			}
		    			
		    			EditText editOutletTarget = (EditText) findViewById(R.id.txteditmark_outlet_target);
		        	  	String strTarget = editOutletTarget.getText().toString();        	  
		        	  	// Required for every role; only the prompt differs, because the field
		        	  	// reads City/Town for zsm/rsm.
		        	  	if( strTarget.length() < 1 ){
		        	  		if( iTracSheet != 0 )
		        	  			sendhandlerMessage(1, "Please enter Target");
		        	  		else
		        	  			sendhandlerMessage(1, "Please enter City/Town");
		        		  	bIsAdding = false;
		        		  	return;
		        	  	}		    		
		    			values.add(strTarget);
		    			headers.add("outlettarget");		    		
		    	      		if( iTracSheet != 0 ){
			    			EditText editOutletTargetCountervol = (EditText) findViewById(R.id.txteditmark_outlet_counter_vol);
			        	  	String strTargetCounterVol = editOutletTargetCountervol.getText().toString();        	  
			        	  	if( strTargetCounterVol.length() < 1 ){
			        	  		sendhandlerMessage(1, "Please enter Counter Vol ");
			        		  	bIsAdding = false;
			        		  	return;
			        	  	}		    		
					      	values.add(strTargetCounterVol);
					      	headers.add("countervol");		    		
					      				    			
			    			EditText editOutletTargetCounterval = (EditText) findViewById(R.id.txteditmark_outlet_counter_value);
			        	  	String strTargetCounterVal = editOutletTargetCounterval.getText().toString();        	  
			        	  	if( strTargetCounterVal.length() < 1 ){
			        	  		sendhandlerMessage(1, "Please enter Counter Value ");
			        		  	bIsAdding = false;
			        		  	return;
			        	  	}		    		
					      	values.add(strTargetCounterVal);
					      	headers.add("counterval");	
						     
				    		// Must run before gTotal is appended below, because this call is what
				    		// sets gTotal for the current list.
				    		String order = getSimpleFormattedOrder();
					      	
					      	values.add(order);
					      	headers.add("order");
					      	
					      	values.add(gTotal);
					      	headers.add("total");
					      	
			    			EditText editOutletStock = (EditText) findViewById(R.id.txteditmark_outlet_stockfpl900);
			        	  	String strOutletStock = editOutletStock.getText().toString();        	  
			        	  	if( strOutletStock.length() < 1 ){
			        	  		sendhandlerMessage(1, "Please enter outlet stock");
			        		  	bIsAdding = false;
			        		  	return;
			        	  	}		    		
					      	values.add(strOutletStock);
					      	headers.add("fp900");

			    			EditText editOutletStockfpg = (EditText) findViewById(R.id.txteditmark_outlet_stockfpg900);
			        	  	String strOutletStockfpg = editOutletStockfpg.getText().toString();        	  
			        	  	if( strOutletStockfpg.length() < 1 ){
			        	  		sendhandlerMessage(1, "Please enter outlet stock");
			        		  	bIsAdding = false;
			        		  	return;
			        	  	}		    					        	  	
					      	values.add(strOutletStockfpg);
					      	headers.add("fpg900");				    			

			    			EditText editOutletStockspl = (EditText) findViewById(R.id.txteditmark_outlet_stockspl900);
			        	  	String strOutletStockspl = editOutletStockspl.getText().toString();        	  
			        	  	if( strOutletStockspl.length() < 1 ){
			        	  		sendhandlerMessage(1, "Please enter outlet stock");
			        		  	bIsAdding = false;
			        		  	return;
			        	  	}		    		
					      	values.add(strOutletStockspl);
					      	headers.add("sp5k");

			    			EditText editOutletStockspg = (EditText) findViewById(R.id.txteditmark_outlet_stockspg900);
			        	  	String strOutletStockspg = editOutletStockspg.getText().toString();        	  
			        	  	if( strOutletStockspg.length() < 1 ){
			        	  		sendhandlerMessage(1, "Please enter outlet stock");
			        		  	bIsAdding = false;
			        		  	return;
			        	  	}		    					        	  	
					      	values.add(strOutletStockspg);
					      	headers.add("spg5k");				    			

		    				// These spinner answers are stored exactly as selected, with no
		    				// validation.
		    				Spinner spinStoreLogBook = (Spinner) findViewById(R.id.spin_mark_logbook);
		    				String zStoreLogBook = spinStoreLogBook.getSelectedItem().toString();
					      	values.add(zStoreLogBook);
					      	headers.add("isaoutlet");
					      	
		    				Spinner spinStoreHygiene = (Spinner) findViewById(R.id.spin_mark_hygiene);
		    				String zStoreHygiene = spinStoreHygiene.getSelectedItem().toString();
					      	values.add(zStoreHygiene);
					      	headers.add("sisvisibility");
							
		    				Spinner spinStoreSignBoard = (Spinner) findViewById(R.id.spin_mark_stock_sign_board);
		    				String zStoreSignBoard = spinStoreSignBoard.getSelectedItem().toString();
					      	values.add(zStoreSignBoard);
					      	headers.add("signboard");

				      	
		    				Spinner spinStoreTypeSignBoard = (Spinner) findViewById(R.id.spin_mark_stock);
		    				String zStoreTypeSignBoard = spinStoreTypeSignBoard.getSelectedItem().toString();
					      	values.add(zStoreTypeSignBoard);
					      	headers.add("typesignboard");
					      	
		    				Spinner spinStorePOS = (Spinner) findViewById(R.id.spin_mark_pos);
		    				String zStorePOS = spinStorePOS.getSelectedItem().toString();
					      	values.add(zStorePOS);
					      	headers.add("pos");
				      				      	
		    				Spinner spinStoreFlange = (Spinner) findViewById(R.id.spin_mark_flange);
		    				String zStoreFlange = spinStoreFlange.getSelectedItem().toString();
					      	values.add(zStoreFlange);
					      	headers.add("flange");
					      	
			    			EditText editOutletdealerremarks = (EditText) findViewById(R.id.txt_visit_Dealerremarks);
		    				String zRemarks = editOutletdealerremarks.getText().toString();        	  
			        	  	// Dealer remarks need at least 4 characters, while the general remarks
			        	  	// below need at least 5.
			        	  	if( zRemarks.length() < 4 ){
			        	  		sendhandlerMessage(1, "Dealer remarks very short.");
			        		  	bIsAdding = false;
			        		  	return;
			        	  	}					      	
					      	values.add(zRemarks);
					      	headers.add("dealerremarks");
		    	      		}
		    	   
			    			EditText editOutletremarks = (EditText) findViewById(R.id.txt_visit_remarks);
		    				String zRemarks = editOutletremarks.getText().toString();        	  
			        	  	if( zRemarks.length() < 5 ){
			        	  		sendhandlerMessage(1, "remarks very short.");
			        		  	bIsAdding = false;
			        		  	return;
			        	  	}					      	
					      	values.add(zRemarks);
					      	headers.add("remarks");

					      	TextView dest = (TextView) findViewById(R.id.txt_mark_address);
		    				String address= dest.getText().toString(); 
		    				
					      	values.add(address); 
					      	headers.add("address");				    			

					      	// Stored as "latitude,longitude,accuracy" from the fix taken at the
					      	// start of this run.
					      	values.add(myGPS.getLatitude()+","+myGPS.getLongitude()+"," + myGPS.getAccuracy()); 
					      	headers.add("location");				    			

		    	      	values.add("0"); 
		    	      	headers.add("modifiedtime");
		    	      	
				      	values.add(IMEI); 
				      	headers.add("imei");
				      	

		    	      	svSharedPref s = new svSharedPref(mMarkActivity);
		    	      	// "lastvisittime" holds epoch seconds, written after a successful add. The
		    	      	// value "error" skips the check.
		    	      	String time = s.getValue("lastvisittime");
		    	      	
		    	if ( time.compareToIgnoreCase("error") != 0 ) {
		    		long currtime = new Date().getTime();
				    currtime/=1000;
				    // Example: stored 1000 and now 1200 give an interval of 200, which is under
				    // 300, so the visit is refused.
				    double  interval = (currtime - Long.parseLong(time));
	    	    	if( interval < 5*60 ){
	    	      		sendhandlerMessage(1, "Last visit marked less than 5 minutes before.");
			        	bIsAdding = false;
				    	return;
	    	    	}
		    	} 
		    	      	
		    	      // Disables the submit button while the upload runs. Message 6 re-enables it
		    	      // on each outcome.
		    	      sendhandlerMessage(7, "");
		    	      // One server table per month and year.
		    	      String tabName = "storelocation_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		              // Identifies a duplicate as the same user code, the same date and the same
		              // outlet code. This relies on "uin" holding the code, as the existing
		              // comment above notes.
		              String queryData = "uin=" + code + " AND date=" + svUtilities.getCompleteDate()
							+ " AND outletcode=\"" + outletCode + "\"";  
		    	      int ret = svMobileServer.addToServer(mMessenger, tabName, "data", 	
				           queryData, headers, values);
				    // 1 means added, so the visit time is saved to start the 5-minute gap. 3 means
				    // duplicate, and anything else is a failure. The success path continues to the
				    // "Data Updated on server" status, which replaces "New Visit Added".
				    if( ret == 1 ){ 
				      	sendhandlerMessage(1, "New Visit Added");
		    	      	bIsAdding = false;
					    	
					    	s.update("lastvisittime", "" + new Date().getTime()/1000);
				    } else if( ret == 3 ){        	  	
				      	sendhandlerMessage(1, "Duplicate entry");
		    	      	bIsAdding = false;
				    	
				    	sendhandlerMessage(6, "");
				      	
		        	  	bIsAdding = false;
				      	
				      	return;			      	
				    } else{
		    	      	sendhandlerMessage(1, "Unable to update data.");
				    	
				    	sendhandlerMessage(6, "");
			      		
				    	bIsAdding = false;				    	
				    	return;
				    }
			    	sendhandlerMessage(1, "Data Updated on server");
		    	bIsAdding = false;
	        	} catch (Exception ex){
	        		sendhandlerMessage(1, "Unable to mark location." + ex.getMessage());
		    	bIsAdding = false;
	        	}
		      	sendhandlerMessage(6, "");
	        } 
		});
		t.start();
	}
	
	/**
	 * Shared click handler for the screen's three buttons. A click within 5000 ms of the last
	 * accepted one is dropped. elapsedRealtime counts from boot, so the 0 set in onCreate lets the
	 * first click through.
	 */
	public void OnMarkStoreOptions(View v) {
		super.onAttachedToWindow();
		int ID=v.getId();
		if (SystemClock.elapsedRealtime() - mLastClickTime < 5000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		
		// While a submit is running, every button on this handler is ignored, including the GPS
		// refresh.
		if( bIsAdding )
			return;
		
		switch(ID){
		  case R.id.btn_present_processrequest:
			  			refreshGPS();
		                break;      
            
		  case R.id.btn_processleaves_accept:
				AddStorelStoreVisit();
				break;
				
		  case R.id.btn_add_order:
			  	addProductToArray();
			  	break;
		}
	}	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("Outlet", gAutoOutlet);
	}

	/**
	 * Creates the Handler on the thread running onCreate, the UI thread, so every case below
	 * touches views there. arg1 picks the action and the bundle's "message" string carries the
	 * payload.
	 */
	private void createMessageHandler() {

		gMessageHandler = new Handler() {
		    public void handleMessage(Message msg) {
		    	Bundle bundle = msg.getData();
		    	switch( msg.arg1 ){
		    	case 1:
		  			sendStatusMessage(bundle.getString("message"));
		  			break;
		    	// Appends the text to the product spinner's adapter.
		    	case 2:
					Spinner spinProducts = (Spinner) findViewById(R.id.spin_asset_assetname);
					((ArrayAdapter<String>) spinProducts.getAdapter()).add(bundle.getString("message"));		    		
		    		break;
		    	case 3:
		  			Spinner spinProducts1 = (Spinner) findViewById(R.id.spin_asset_assetname);
		    		spinProducts1.setSelection(0);
		    		break;
		    	case 4:
		  			Button btnSel = (Button) findViewById(R.id.btn_question_option2);
		  			btnSel.setText(bundle.getString("message"));		    		 
		  			btnSel.setEnabled(true);
		    		break;
		    	case 5:
		  			Button btnSel1 = (Button) findViewById(R.id.btn_question_option3);
		  			btnSel1.setText(bundle.getString("message"));		    		 
		  			btnSel1.setEnabled(true);
		    		break;
		    	// Cases 6 and 7 turn the submit button on and off.
		    	case 6:
		    		Button btnClear = (Button) findViewById(R.id.btn_processleaves_accept);
		    		btnClear.setEnabled(true);
		        	break;
		    	case 7:
		        	btnClear = (Button) findViewById(R.id.btn_processleaves_accept);
		    		btnClear.setEnabled(false);
		        	break;
		    	case 15:
		    		refreshGPS();
		        	break;
		    	// Refreshes the network-location, GPS, Wi-Fi and Google Play status labels.
		    	case 16:
		    		TextView statusView = (TextView) findViewById(R.id.txt_mark_nw);
		    		if( getNWGPSEnabled() )
		    			statusView.setText("NW GPS ON");
		    		else
		    			statusView.setText("NW GPS OFF");
		    		statusView = (TextView) findViewById(R.id.txt_mark_gps);
		    		if( getOnlyGPSEnabled() )
		    			statusView.setText("GPS ON");
		    		else
		    			statusView.setText("GPS OFF");
		    		
		    		statusView = (TextView) findViewById(R.id.txt_mark_gps);
		    		if( getOnlyGPSEnabled() )
		    			statusView.setText("GPS ON");
		    		else
		    			statusView.setText("GPS OFF");
		    		WifiManager wifiManager = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE); 
		    		
		    		statusView = (TextView) findViewById(R.id.txt_mark_wifi);
		    		if( wifiManager.isWifiEnabled() )
		    			statusView.setText("Wi-FI ON");
		    		else
		    			statusView.setText("Wi-FI OFF");
		    		statusView = (TextView) findViewById(R.id.txt_mark_googleplay);
		    		if( isGooglePlayServicesAvailable() )
		    			statusView.setText("GP ON");
		    		else
		    			statusView.setText("GP OFF");
		        	break;
		    	// Cases 8 and 9000 give the product spinner a new empty adapter, which drops all
		    	// its items.
		    	case 8:
		    	case 9000 :
		    			List<String> distList = new ArrayList<String>();
		    	        try {
		    	        	distList = new ArrayList<String>();
		    	        	
		    	        	Spinner spinCust = (Spinner) findViewById (R.id.spin_asset_assetname);
		    	        	ArrayList<String> list = new ArrayList<String>();
		    	        	list.addAll(distList);
		    	        	ArrayAdapter<String> asses = new ArrayAdapter<String>(mMarkActivity,
		    	    		        R.layout.sv_layout_attendance_report_listview_row, list);
		    	        	spinCust.setAdapter(asses);	
		    	        } catch (Exception e) {
		    	            System.out.println("on query submit: ");
		    	        }
		    		break;
		    	case 17:
					svUtils.dialogBox(mMarkActivity, bundle.getString("message"), 3);
		    		break;
		    	// Cases 30 to 32 append one entry to the distributor, micro-distributor or outlet
		    	// adapter. This only works while the spinner still has an ArrayAdapter<String>.
		    	case 30:
		    		Spinner spinDist = (Spinner) findViewById (R.id.spin_mark_distributor);
		    		try {
						((ArrayAdapter<String>) spinDist.getAdapter()).add(bundle.getString("message"));
		    		}
					catch (Exception e) {
						((ArrayAdapter<String>) spinDist.getAdapter()).add(bundle.getString("message"));
					}
		    		break;
		    	case 31:
		    		Spinner spinMDist = (Spinner) findViewById (R.id.spin_mark_mdistributor);
		    		((ArrayAdapter<String>) spinMDist.getAdapter()).add(bundle.getString("message"));
		    		break;
		    	case 32:
		    		Spinner spinOutlet = (Spinner) findViewById (R.id.spin_mark_outlet);
		    		((ArrayAdapter<String>) spinOutlet.getAdapter()).add(bundle.getString("message"));
		    		break;
	    		// Gives the micro-distributor spinner a new empty adapter. Later case 31 posts
	    		// append to it.
	    		case 33:
	    			try {
		    	        	List<String> mDistList = new ArrayList<String>();
		    	        	spinMDist = (Spinner) findViewById (R.id.spin_mark_mdistributor);
		    	        	ArrayList<String> list = new ArrayList<String>();
		    	        	list.addAll(mDistList);
		    	        	ArrayAdapter<String> asses = new ArrayAdapter<String>(mMarkActivity,
		    	    		        R.layout.sv_layout_attendance_report_listview_row, list);
		    	        
		    	        	spinMDist.setAdapter(asses);	
		    	        } catch (Exception e) {
		    	            System.out.println("on query submit: ");
		    	        }
		    		break;
	    		case 34:
	    			try {
		    	        	List<String> outlets = new ArrayList<String>();
		    	        	Spinner spinOut = (Spinner) findViewById (R.id.spin_mark_outlet);
		    	        	ArrayList<String> list = new ArrayList<String>();
		    	        	list.addAll(outlets);
		    	        	ArrayAdapter<String> assesout = new ArrayAdapter<String>(mMarkActivity,
		    	    		        R.layout.sv_layout_attendance_report_listview_row, list);
		    	        	spinOut.setAdapter(assesout);	
		    	        } catch (Exception e) {
		    	            System.out.println("on query submit: ");
		    	        }
		    		break;
		    	// Renders the current order into webViewDataOrder. The HTML is Base64-encoded to
		    	// match the "base64" encoding argument, so characters such as '#' or '%' in it are
		    	// not read as URL syntax.
		    	case 35:	
		    		String mime = "text/html; charset=utf-8";
		    		String encoding = "base64";
		    		String html = getFormattedOrder();
		    	    WebView myWebView = (WebView) findViewById(R.id.webViewDataOrder);    
		    		html = Base64.encodeToString(html.getBytes(), Base64.DEFAULT);
		    		myWebView.loadData(html, mime, encoding);
		    		
		    		break;
		    	}
		    }
		};
	}

	void sendMessage(final String msg, final String number){
		Thread t = new Thread(new Runnable() {
	        public void run() {	        	
	        }});
		
		t.start();
	}
	
	@Override
	public void sendhandlerMessage(int messageID, String message){
		  	Message msg = new Message();
		  	Bundle bundle = new Bundle();
			bundle.putString("message", message);
			msg.setData(bundle);
			msg.arg1 = messageID;
			gMessageHandler.sendMessage(msg);    
	}
	
	@Override
	protected void onDestroy() {
	  super.onDestroy();
	  // Only the field is cleared. Server helpers built earlier keep the Messenger they were
	  // given, and gMessageHandler stays set.
	  mMessenger = null;
	}

	@Override
	public void sendStatusMessage(String aMessage) {
		EditText editStatus = (EditText) findViewById(R.id.txt_attendance_report_status);

		editStatus.setText(aMessage);
   }
	
	/**
	 * Product spinner listener. Any selection enables submit, and if location data is loaded it
	 * shows the distance from the current fix to the selected item.
	 */
	public class svCustomItemSelector implements AdapterView.OnItemSelectedListener {

	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    	Button btnClear = (Button) findViewById(R.id.btn_processleaves_accept);
    		btnClear.setEnabled(true);
	    	
	    	if( gLocationValues.size() > 0 ){
		    	// pos is used as an index into gLocationValues, so that list must line up with the
		    	// product spinner's item order.
		    	String loc = gLocationValues.get(pos);
		    	
		    	TextView dest = (TextView) findViewById(R.id.txt_Mark_Distance);
		    	// An entry starting with "na" has no coordinates, so the distance is cleared.
		    	// Otherwise the entry holds "lat,lng", and the result is shown in metres to two
		    	// decimals.
		    	if( loc.startsWith("na")  ){
		    		dest.setText("");
		    	}else{
		    		svGPSData myOtherElbow = new svGPSData();
		    		getGPSLocation(myOtherElbow);
		    		String features[] = loc.split(",");
		    		dest.setText("Distance : " + String.format("%.2f",svGPSUtilities.distanceBetweenTwoGPSPoints(
		    				myOtherElbow.getLatitude(), myOtherElbow.getLongitude(), 
		    				Double.parseDouble( features[0] ), Double.parseDouble( features[1] ) )) + " m");
		    		
		    		
		    	}
	    	}
	    }
	    
	    /**
	     * With no product selected, submit is disabled.
	     */
	    public void onNothingSelected(AdapterView<?> parent) {
      		Button btnClear = (Button) findViewById(R.id.btn_processleaves_accept);
    		btnClear.setEnabled(false);
	    }
	}
	public class svDistSelector implements AdapterView.OnItemSelectedListener {

	    /**
	     * Runs on every distributor selection, including the automatic first selection Spinner
	     * makes once items appear, so the cascade continues without user input.
	     */
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    		InitializeMDistList("");
	    }
	    
	    public void onNothingSelected(AdapterView<?> parent) {
    		Button btnClear = (Button) findViewById(R.id.btn_processleaves_accept);
  		btnClear.setEnabled(false);
	    }
	}

	public class svMDistSelector implements AdapterView.OnItemSelectedListener {

	    /**
	     * Runs on every micro-distributor selection, including the automatic one after refilling.
	     * It loads the matching outlets.
	     */
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

	    	InitializeOutletList("");
	    }
	    
	    public void onNothingSelected(AdapterView<?> parent) {
    		Button btnClear = (Button) findViewById(R.id.btn_processleaves_accept);
  		btnClear.setEnabled(false);
	    }
	}
}

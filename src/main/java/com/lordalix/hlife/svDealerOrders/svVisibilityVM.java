/*
 * An Android screen that shows a three-row grid of check boxes (GSB, Wall Unit, SIS), loads the
 * saved ticks for the current outlet from a server and writes changed ticks back. Network and GPS
 * work runs on worker threads, which report through sendhandlerMessage; it posts numbered commands
 * to a static Handler that updates the status text, dialogs, buttons and check boxes on the main
 * thread. The outlet code and user code are read from the app's shared preferences. onCreate must
 * create the handler before anything posts to it. The table rows must exist before loaded values
 * are applied to them.
 */
package com.lordalix.hlife.svDealerOrders;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stock.svCaptureStockHPC;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.svLocation.svLocationActivity;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svVisibilityVM extends svLocationActivity {

	String gTotal;
	String gAutoOutlet;
	/**
	 * Static, so it is shared by every instance; it is replaced each time createMessageHandler
	 * runs, and every sendhandlerMessage call goes through it.
	 */
	static private Handler gMessageHandler;
	/**
	 * Passed to getDatafromServer in LoadBrands; handler command 4 later reads its element at
	 * index 4 as the comma-separated tick string.
	 */
	List<String> gStringValues = new ArrayList<String>();
	List<String> gHeaderValues = new ArrayList<String>();
	List<String> gQuantityList = new ArrayList<String>();
	protected svTable mStockViewTable;
	svVisibilityVM mMarkActivity;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.sv_layout_outletvm);
			// Must come first: the Messenger below wraps this handler, and the GPS checks and row
			// building that follow post messages to it.
			createMessageHandler();
			this.bValidating = false;
			this.bIsAdding = false;
			mMessenger = new Messenger(gMessageHandler);
			mMarkActivity = this;
			mLastClickTime = 0;
			// Wraps the layout container that handler command 2 fills with rows.
			mStockViewTable = new svTable(mMarkActivity, 100,R.id.layout_stock_table);
			if (getGPSEnabled() == false) {
				sendhandlerMessage(7, "ShowGPSAlert");
				sendStatusMessage("Please switch on your GPS n Try Again");
			} else if (getNWGPSEnabled() == false) {
				sendhandlerMessage(17,
						"Your Location settings are not set to highest accuracy."
								+ "Pls go to Settings -> Location -> High Accuracy or "
								+ "Settings->Account->Google->Location and change your settings.");
			}
			// Posting command 2 before LoadBrands starts its thread keeps row building ahead of
			// command 4 in the same handler queue, so the check boxes exist when loaded values are
			// applied.
			startLocationUpdates();
			sendhandlerMessage(2, "");// Build the table rows
			LoadBrands();
		}

		/**
		 * Fetches this outlet's saved ticks on a background thread. The server's return code picks
		 * a status text plus a button-state command: 1 gives 4 (apply ticks, enable Next and
		 * Update), 2 gives 3 (Update only), and 0 or any other value gives 5 (enable Retry).
		 */
		void LoadBrands() {
    	Thread compThread = new Thread(new Runnable() {
    		@Override
    		public void run() {
    			SharedPreferences appSettings = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
    			
				String outletCode = null;
					// If the key is missing, the literal "error" is sent as the outlet code in the
					// query.
					if(appSettings!=null)
						outletCode = appSettings.getString("dooutletcode","error");

					svGoogleTokenServer svServer = new svGoogleTokenServer(mMarkActivity,
							mMessenger);
					sendhandlerMessage(1, "Fetching data.. ");
					int nRet = svServer.getDatafromServer(svServerPaths.getVisibilityvMLURL(mMarkActivity),
							"outletcode=" + outletCode, gHeaderValues,
							gStringValues, "",false);

					switch (nRet) {
					case 1:// Data Retreived
						sendhandlerMessage(1, "Data Received ");
						sendhandlerMessage(4, "");
						break;
					case 2:// No data
						sendhandlerMessage(1, "No Data Found.");
						sendhandlerMessage(3, "");
						break;
					case 0:// Error
						sendhandlerMessage(1, "Could Not Connect.");
						sendhandlerMessage(5, "");
						break;
					default:// Error
						sendhandlerMessage(1, "Unable to Fetch Data.");
						sendhandlerMessage(5, "");
						break;
					}
    		}
		});
    	compThread.start();
	}
	
		/**
		 * Guards run in order: GPS off sends a text to "Head office" through svUtilities.sendSMS,
		 * network location off shows dialog 17, and an upload already in progress makes the call
		 * return silently.
		 */
		public void AddStorelStoreVisit() {

			if (getGPSEnabled() == false) {
				String UNM = "Head office";
				String strMessage = "Please switch on your GPS.";

				svUtilities.sendSMS(mMarkActivity, UNM, strMessage);
				return;
			}

			if (getNWGPSEnabled() == false) {
				sendhandlerMessage(17,
						"Your Location settings are not set to highest accuracy."
								+ "Pls go to Settings -> Location -> High Accuracy or "
								+ "Settings->Account->Google->Location and change your settings.");
				return;
			}
			if (bIsAdding == true)
				return;
			Thread compThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						svGPSData gpsData = new svGPSData();
						getGPSLocation(gpsData);
						// An accuracy of exactly zero is taken as no usable fix, so the visit is
						// not marked.
						if (gpsData.getAccuracy() == 0.0) {
							sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
							return;
						}
						if (svUtils.isMockSettingsON(mMarkActivity) == true) {
							sendhandlerMessage(17,
									"Please switch off MOCK settings from Settings -> Developer Option."
											+ "This can be used for marking Fake GPS Locations and hence is not supported.");
							return;
						}
						// This blocks further taps and is cleared again when the worker ends.
						bIsAdding = true;
						String imeiNumber = svUtils.getIMEIofDevice(mMarkActivity);
						String userID = null;
						String userName = null;
						String apm = null;
						String userType = null;
						SharedPreferences appSettings = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
						if (appSettings != null) {
							userID = appSettings.getString("code",
									"error");
							userName = appSettings.getString("name",
									"error");
							apm = appSettings.getString("apm",
									"error");
							userType = appSettings.getString("type",
									"error");
						}
						// "error" is the default given to getString above, so it means the user
						// code was never stored in preferences.
						if (userID.compareToIgnoreCase("error") == 0) {
							sendhandlerMessage(3,
									"Please logout and login again.Your system needs some updated values.");
							bIsAdding = false;
							return;
						}


					String dayStringValue = svUtilities.getCompleteDateTime();
					if (userType.compareToIgnoreCase("zsm") != 0)
						userType.compareToIgnoreCase("rsm");
					bIsAdding = false;
			} catch (Exception ex) {
				sendhandlerMessage(1, "Unable to mark location." + ex.getMessage());
				bIsAdding = false;
			}
			// Send final Message
			sendhandlerMessage(6, "");
		}
	});

	compThread.start();
}

		/**
		 * Click handler for the screen's buttons. Taps closer than 1000 ms apart are dropped;
		 * elapsedRealtime is used because it counts from boot and does not jump when the wall
		 * clock changes. Taps are also ignored while bIsAdding is set.
		 */
		public void OnMarkStoreOptions(View view) {
    	super.onAttachedToWindow();
    	int id = view.getId();
    	long currentTime = SystemClock.elapsedRealtime();
		if ((currentTime - mLastClickTime) < 1000)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();
		if(bIsAdding==true)
			return;
		switch(id){
			case R.id.btn_next:
				DealerFinal();
				break;
			case R.id.btn_retry:
				LoadBrands();
				break;
			case R.id.btn_update:
				updateStoreData();
				break;
		}
    }

		/**
		 * Chooses the next screen from the stored department: 2 opens the HPC stock capture, any
		 * other value, including a missing key (default 0), opens svPOSMVM with the outlet-list
		 * extras.
		 */
		public void DealerFinal() {
	    	// Open the Outlet List for Final POSM
			SharedPreferences appSettings = mMarkActivity.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
			int nDept =0;
			if(appSettings!=null)
					nDept = appSettings.getInt("department", 0);// For HPC department =2
			if(nDept==2){
				Intent intent = new Intent(this, svCaptureStockHPC.class);
				startActivity(intent);
			}else{
		    	Intent intent = new Intent(this, svPOSMVM.class);
				intent.putExtra("Book", "outletmaster");
				intent.putExtra("Sheet", "data");
		    	String strType = "TL";
		    	
		    	// For "TL" this builds the query "tl=" with an empty value.
		    	String query = strType.toLowerCase() + "=" ;
		    	intent.putExtra("Query", query);
		    	intent.putExtra("Columnvalues", "");
		    	intent.putExtra("Selector", "Name ");
		    	intent.putExtra("Title", "Outlet List");
				startActivity(intent);
			}
    	}

		/**
		 * Uploads the current ticks for the stored outlet. The guards match AddStorelStoreVisit:
		 * GPS off, low-accuracy location mode, a busy flag, a zero-accuracy fix and mock locations
		 * each stop the upload before bIsAdding is set.
		 */
		public void updateStoreData() {
    	if(getGPSEnabled()==false){
    		String UNM = "Head office";
        	String strMessage = "Please switch on your GPS.";

			svUtilities.sendSMS(mMarkActivity,UNM , strMessage);
    		return;
    	}
    		
    	if(getNWGPSEnabled()==false) {
    		sendhandlerMessage(17,"Your Location settings are not set to highest accuracy."
    				+ "Pls go to Settings -> Location -> High Accuracy or "
    				+ "Settings->Account->Google->Location and change your settings.");
    		return;
    	}
    	if(bIsAdding==true)
    		return;
	    Thread compThread = new Thread(new Runnable() {
			@Override
	    	  public void run() {
	    		  try {
					svGPSData gpsData = new svGPSData();
					getGPSLocation(gpsData);
					if(gpsData.getAccuracy()==0.0){
						sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
						return;
					}
					if(svUtils.isMockSettingsON(mMarkActivity)==true){
						sendhandlerMessage(17,"Please switch off MOCK settings from Settings -> Developer Option."
								+ "This can be used for marking Fake GPS Locations and hence is not supported.");
						return;
					}
	    		  bIsAdding = true;
	    		  String ValueString = "";
	    		  String[] lstHeader = new String[]{"GSB","Wall Unit","SIS"};
	    		  // Check boxes start at id 102; each row holds 5 of them plus 2 other ids
	    		  int id = 102;
	    		  // Reads the boxes at ids 102 to 106, 109 to 113 and 116 to 120. Each value is
	    		  // added with a leading comma, so all 15 boxes give a string such as
	    		  // ",1,0,0,1,0,...". Handler command 4 relies on that leading comma.
	    		  for(int i=0;i<3;i++) {
	    			  for(int col=0;col<5;col++) {
	    				  int checkID = id + col;
	    				  CheckBox check = (CheckBox)findViewById(checkID);
	    				  String value = "0";
	    				  if(check.isChecked())
	    					  value = "1";
	    				  ValueString += "," + value;
	    			  }
	    			  id+=5;
	    			  id+=2;
	    		  }
	    		  
	    		  String userID = null;
	    		  String outletCode = null;
	    		  SharedPreferences appSettings = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
	    		if(appSettings!=null) {
					outletCode = appSettings.getString("dooutletcode","error");
					userID = appSettings.getString("code","error");
				}
	    		if(userID.compareToIgnoreCase("error")==0){
	    			sendhandlerMessage(3, "Please logout and login again.Your system needs some updated values.");
	    			bIsAdding = false;
	    			return;
	    		 }
  
	    		  // keysList and valuesList are parallel: the n-th key names the n-th value, so
	    		  // params is the fifth entry, index 4. rowIds is passed empty.
	    		  List<String> keysList = new ArrayList<String>();
	    		  List<String> valuesList = new ArrayList<String>();
	    		  List<String> rowIds = new ArrayList<String>();
	 				 
				 keysList.add("uin");
                 keysList.add("outletcode");
	    		  keysList.add("date");
	    		  keysList.add("time");
	    		  keysList.add("params");
	    		  keysList.add("modifiedtime");
	    		 
				  valuesList.add(userID);
                  valuesList.add(outletCode);
	    		  valuesList.add(svUtilities.getCompleteDate());
	    		  valuesList.add(svUtilities.getFormattedTime());
	    		  valuesList.add(ValueString);
	    		  valuesList.add("0");

	    		  
	    		  svGoogleTokenServer svServer = new svGoogleTokenServer(mMarkActivity,mMessenger);

	    		int nReturn = svServer.updateInsertDataOnServer(
                        svServerPaths.getVisibilityvMLURL(mMarkActivity),
                        "outletcode=" + outletCode, keysList,valuesList, rowIds);
	    		// Only a return of 1 counts as success; anything else clears the busy flag and
	    		// shows a failure status.
	    		if(nReturn != 1){
					sendhandlerMessage(1, "Unable to update.");
					bIsAdding = false;
					return;
				}
				bIsAdding = false;
				sendhandlerMessage(1, "Data Updated.");
				sendhandlerMessage(6, "");
			} catch (Exception ex) {
				sendhandlerMessage(1, "Unable to mark location." + ex.getMessage());
				bIsAdding = false;
			}
	    	//Send final Message
	    	sendhandlerMessage(6, "");
	      }
	    });

	    compThread.start();
	}
	    
	@Override
	public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
	}
	    
	private void createMessageHandler() {
        // Create the Handler object (on the main thread by default)
        gMessageHandler = new Handler() {
            // Define how to handle any incoming messages here
            @Override
            public void handleMessage(Message message) {
                Bundle data = message.getData();
                int command = message.arg1;
                // Command codes are shared with the senders: 1 status text, 17 dialog, 2 build
                // rows, 3 and 6 set the Next/Update buttons, 4 applies loaded ticks, 5 enables
                // Retry. A code with no case is ignored.
                switch(command){
	                case 1://Update UI Message
	                	sendStatusMessage(data.getString("message"));		                	
	                    break;
	                case 17://Show dialog
	                	svUtils.dialogBox(mMarkActivity,data.getString("message"),3);
	                    break; 
	                case 2:
	                	// Each label gets a row with a text cell followed by five check boxes,
	                	// which is the 3 by 5 grid that updateStoreData and command 4 walk by id.
	                	String[] lstHeader = new String[]{"GSB","Wall Unit","SIS"};
	                	for(String s : lstHeader) {
	                		mStockViewTable.createRow();
	                		mStockViewTable.addView(s, Color.BLACK);
	                		mStockViewTable.addCheckBox("", Color.BLACK);
	                		mStockViewTable.addCheckBox("", Color.BLACK);
	                		mStockViewTable.addCheckBox("", Color.BLACK);
	                		mStockViewTable.addCheckBox("", Color.BLACK);
	                		mStockViewTable.addCheckBox("", Color.BLACK);
	    	    			mStockViewTable.addRow();
	                	}
	                	break;
	                case 3:
	                	((Button)findViewById(R.id.btn_next)).setEnabled(false);
	                	((Button)findViewById(R.id.btn_update)).setEnabled(true);
	                	break;
	                case 6://Enable Next, disable Update
	                	((Button)findViewById(R.id.btn_next)).setEnabled(true);
	                	((Button)findViewById(R.id.btn_update)).setEnabled(false);
	                	break;
	                case 4:
	                	((Button)findViewById(R.id.btn_next)).setEnabled(true);
	                	((Button)findViewById(R.id.btn_update)).setEnabled(true);
	                	
	                	lstHeader = new String[]{"GSB","Wall Unit","SIS"};
	                	int id = 102;
	                	// Index 4 is the position at which updateStoreData places the params
	                	// string. Splitting ",1,0,..." gives an empty first element, which is why
	                	// dataindex starts at 1; elements 1 to 15 map in order onto the 15 boxes.
	                	String[] valueArray = gStringValues.get(4).split(",");
	                	int dataindex = 1;
	                	for(int i=0;i<3;i++) {
	    	    			for(int col=0;col<5;col++) {
	    	    				int checkID = id + col;
	    	    				CheckBox check = (CheckBox)findViewById(checkID);
	    	    				
	    	    				// Only the text "1" (case-insensitive) ticks a box; any other
	    	    				// value clears it.
	    	    				if(valueArray[dataindex].compareToIgnoreCase("1")==0)
	    	    					check.setChecked(true);
	    	    				else
	    	    					check.setChecked(false);
	    	    				
	    	    				dataindex++;
	    	    			}
	    	    			id+=5;
	    	    			id+=2;
	    	    		  }  
	                	break;
	                case 5:
	                	((Button)findViewById(R.id.btn_retry)).setEnabled(true);
	                	break;
                
	            }
	        }
		};
    }
    
    /**
     * Busy flag for uploads: it is set by a worker once its checks pass, and it is cleared on each
     * exit after that. OnMarkStoreOptions and the upload methods refuse to start new work while it
     * is set.
     */
    boolean bIsAdding;
    Messenger mMessenger;
    boolean bValidating;
    
    void sendMessage(final String address, final String msg) {
    	
    	Thread compThread = new Thread(new Runnable() {
        @Override
        public void run() {
        	}
    	});
    	compThread.start();      
    }

	/**
	 * Send Message from thread to any calling handler
	 * 
	 * @param command
	 * @param message
	 */
    @Override
    public void sendhandlerMessage(int command,String message){
		Message msg = new Message();
        Bundle messageBundle = new Bundle();
        messageBundle.putString("message", message);
        msg.setData(messageBundle);// Put the bundle in the message
        msg.arg1=command;
        gMessageHandler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

    @Override
	public void sendStatusMessage(String message) {
		EditText txtMessage = (EditText)findViewById(R.id.txtMessageStatus);
		txtMessage.setText(message);
	}
}

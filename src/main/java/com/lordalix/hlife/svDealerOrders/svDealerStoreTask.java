/*
 * Shows an outlet survey grid of seven brand rows with five checkboxes each, fills it from the
 * outlet's stored record, and writes the ticked state back to the server. Server calls and GPS
 * reads run on worker threads, which report back only through sendhandlerMessage; the main-thread
 * handler then updates the status box, buttons and checkboxes according to an integer code. The
 * rows must exist before data is applied, so onCreate queues code 2 before LoadBrands starts its
 * fetch. gStringValues is filled by the fetch and read by code 4, and bIsAdding is shared by the
 * click handler and both upload paths to block overlapping work.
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

public class  svDealerStoreTask extends svLocationActivity {

    /**
     * Filled by the fetch in LoadBrands with the outlet's record; the message-4 handler reads
     * element 4 as the comma-joined checkbox flags.
     */
    List<String> gStringValues = new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<String>();
    List<String> gQuantityList = new ArrayList<String>();

	svDealerStoreTask mMarkActivity;

    protected svTable mStockViewTable;

    /**
     * Cleared in onCreate; nothing else in this class reads or writes it.
     */
    boolean bValidating ;


	Messenger mMessenger;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_outletvm);

		// The handler must exist before the first sendhandlerMessage below, or that call has no
		// handler to post to.
		createMessageHandler();

		bValidating = false;
        bIsAdding = false;

		mMessenger =  new Messenger(gMessageHandler);
		mMarkActivity = this;
		mLastClickTime = 0;

        // The table is created empty; its rows are added when message 2 is handled, not here.
        mStockViewTable = new svTable(mMarkActivity,100,R.id.layout_stock_table);

		// Neither branch returns, so location updates and the data load still start with GPS off;
		// the user only sees an alert or a dialog.
		if(getGPSEnabled() == false) {
			sendhandlerMessage(7, "ShowGPSAlert");
			sendStatusMessage("Please switch on your GPS n Try Again");
		}else if(getNWGPSEnabled() == false) {
			sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
		}
		startLocationUpdates();

        // Queued on the same handler before the fetch thread starts, so the seven checkbox rows
        // are built before any message 4 fills them.
        sendhandlerMessage(2, "");
		LoadBrands();
	}

    /**
     * Fetches the outlet's record on a worker thread and maps the server's result code to a status
     * text plus a UI code: 1 gives data (4), 2 gives no record (3), and 0 or any other value
     * enables retry (5).
     */
    void LoadBrands() {
        Thread t = new Thread(new Runnable() {
            public void run() {

                SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                String  doOutletCode = null, brandsfilter = null;

                if (sharedPreferences != null) {
                    // The outlet code is read from the app's private preferences; if the key is
                    // absent, the literal "error" is sent as the outlet code.
                    doOutletCode = sharedPreferences.getString("dooutletcode", "error");
                }

                svGoogleTokenServer  lServer = new svGoogleTokenServer(mMarkActivity,mMessenger);
                int serverResult;

                    brandsfilter = "outletcode="+doOutletCode;

                sendhandlerMessage(1, "Fetching data.. ");
                String serverUrl = svServerPaths.getPOSMvMLURL(mMarkActivity);
                // The server call is expected to fill gHeaderValues and gStringValues in place;
                // message 4 reads gStringValues afterwards on the main thread.
                serverResult = lServer.getDatafromServer(serverUrl, brandsfilter, gHeaderValues, gStringValues, "",false);
                if(serverResult == 1) {

                    sendhandlerMessage(1, "Data Received ");
                    sendhandlerMessage(4, "");

                } else if(serverResult == 2) {
                    sendhandlerMessage(1, "No Data Found.");
                    sendhandlerMessage(3, "");
                }else if (serverResult == 0) {
                    sendhandlerMessage(1, "Could Not Connect.");
                    sendhandlerMessage(5, "");

                }else{
                    sendhandlerMessage(1, "Unable to Fetch Data.");
                    sendhandlerMessage(5, "");
                }
            }
        });
        t.start();
    }

    boolean bIsAdding;
    /**
     * Runs the GPS, accuracy and mock-location checks, then reads the user's stored code, name,
     * APM and type. It marks bIsAdding while it works and ends with message 6, which enables Next
     * and disables Update.
     */
    public void AddStorelStoreVisit() {
			 // With GPS off, no message is shown on screen; a text is sent to "Head office"
			 // through svUtilities and the method returns.
			 if (getGPSEnabled() == false) {
			             svUtilities.sendSMS(mMarkActivity, "Head office", "Please switch on your GPS.");
            return;
			}else if(getNWGPSEnabled() == false) {
			           sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
             return;
            }
			        // This check runs on the UI thread, but the worker thread sets the flag only
			        // after its GPS and mock checks pass.
			        if (bIsAdding == true) return;


            Thread t = new Thread(new Runnable() {
            public void run() {

                try {

                        svGPSData gpsData = new svGPSData();
                        getGPSLocation(gpsData);
                        // An accuracy of 0 is taken to mean no usable fix, so the visit is
                        // refused.
                        if (gpsData.getAccuracy() == 0) {

                            sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                            return;
                        }

                        if (svUtils.isMockSettingsON(mMarkActivity) == true) {
                            sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
                            return;

                        }

                        bIsAdding = true;
                        String imeiNo = svUtils.getIMEIofDevice(mMarkActivity);
                        SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                        String userName = null, userType = null, userCode = null, userApm = null;

                        if (sharedPreferences != null) {
                            userCode = sharedPreferences.getString("code", "error");
                            userName = sharedPreferences.getString("name", "error");
                            userApm = sharedPreferences.getString("apm", "error");
                            userType = sharedPreferences.getString("type", "error");
                        }

                        // A missing "code" preference comes back as the default "error", and the
                        // user is asked to log in again.
                        if (userCode.compareToIgnoreCase("error") == 0) {

                            sendhandlerMessage(3, "Please logout and login again.Your system needs some updated values.");
                            bIsAdding = false;
                            return;
                        }

                        String dateTime = svUtilities.getCompleteDateTime();

                        if (userType.compareToIgnoreCase("zsm") == 0) {
                        } else if (userType.compareToIgnoreCase("rsm") == 0) {
                        } else {

                        }
                        // Cleared on success; the catch block clears it on failure too, so later
                        // clicks are not locked out.
                        bIsAdding = false;




                } catch (Exception e) {
                    sendhandlerMessage(1, "Unable to mark location." + e.getMessage());
                    bIsAdding = false;

                }
                sendhandlerMessage(6, "");

            }
        });

        t.start();

	}

	/**
	 * Click handler for the Next, Retry and Update buttons. Taps less than 1000 ms after the
	 * previous accepted tap are ignored. For example, taps at 5000 ms and 5600 ms run only the
	 * first. Clicks are also ignored while an upload is in progress.
	 */
	public void OnMarkStoreOptions(View v) {

		super.onAttachedToWindow();

		int id = v.getId();
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        // The time is updated only after the debounce check passes, so a burst of taps is measured
        // from the first accepted tap.
        mLastClickTime = SystemClock.elapsedRealtime();
        if(bIsAdding == true) return;

        switch (id) {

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
     * Chooses the next screen from the stored "department" value, which defaults to 0. Department
     * 2 goes to stock capture. Every other value opens svMarkStoreFinal with a lookup for the
     * "outletmaster" book, "data" sheet and query "tl=".
     */
    public void DealerFinal() {

        SharedPreferences sharedPreferences = mMarkActivity.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        int department = 0;

        if (sharedPreferences != null) {
            department = sharedPreferences.getInt("department", 0);
        }
        Intent intent;

        if(department == 2){
            intent = new Intent(this, svCaptureStockHPC.class);
            startActivity(intent);

        }else {

            intent = new Intent(this, svMarkStoreFinal.class);
            intent.putExtra("Book", "outletmaster");
            intent.putExtra("Sheet", "data");
            intent.putExtra("Query", "TL".toLowerCase() + "=");
            intent.putExtra("Columnvalues", "");

            intent.putExtra("Selector", "Name ");
            intent.putExtra("Title", "Outlet List");

            startActivity(intent);
        }
    }

    /**
     * Reads the 35 checkbox states, joins them into one string and sends it with the user and
     * outlet codes as an insert-or-update keyed on the outlet. It uses the same GPS, accuracy and
     * mock-location gates as AddStorelStoreVisit.
     */
    public void updateStoreData() {
        if (getGPSEnabled() == false) {
            svUtilities.sendSMS(mMarkActivity, "Head office", "Please switch on your GPS.");
            return;
        }else if(getNWGPSEnabled() == false) {
            sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            return;
        }
        if (bIsAdding == true) return;


        Thread t = new Thread(new Runnable() {
            public void run() {

                try {

                    svGPSData gpsData = new svGPSData();
                    getGPSLocation(gpsData);
                    if (gpsData.getAccuracy() == 0) {

                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        return;
                    }

                    if (svUtils.isMockSettingsON(mMarkActivity) == true) {
                        sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
                        return;

                    }

                    bIsAdding = true;

                    // The loop below visits the seven brand rows in the order these names are
                    // built into the table by message 2.
                    String rowMenuItemsNames[] = {"Daikin","Samsung","LG","VOLTAS","Haeir","Videocon","O General"};
                    int ids  = 102;
                    String storeData = "";

                    // 7 brand rows of 5 checkboxes each; view ids start at 102 and each row spans 7 ids
                    for ( int i = 0 ; i < 7 ; i++) {

                       for(int k =0 ; k<5  ; k++) {

                           // Inside a row, the five checkboxes use ids+0 to ids+4. For example,
                           // row 0 uses ids 102–106 and row 1 starts at 102+5+2 = 109, using
                           // 109–113.
                           CheckBox cb = (CheckBox) findViewById(ids + k);

                           String valueT = (cb.isChecked() == true)   ? "1" : "0";
                           // Each flag is added with a leading comma, so the result starts with a
                           // comma, such as ",1,0,0,1,0,...". That gives 36 fields when split, and
                           // the first one is empty.
                           storeData = storeData + "," +
                                   valueT;
                       }
                        ids = ids + 5;

                        // The extra 2 skips the ids between rows, which keeps the walk in step
                        // with the population loop in message 4.
                        ids =ids+2;
                    }




                    SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    String userCode = null, userDealerCode = null;

                    if (sharedPreferences != null) {
                        userDealerCode = sharedPreferences.getString("dooutletcode", "error");
                        userCode = sharedPreferences.getString("code", "error");
                    }

                    if (userCode.compareToIgnoreCase("error") == 0) {

                        sendhandlerMessage(3, "Please logout and login again.Your system needs some updated values.");
                        bIsAdding = false;
                        return;
                    }

                    List<String> listValues = new ArrayList();
                    List<String> Headervalues = new ArrayList<String>();
                    ArrayList<String> results = new ArrayList<String>();

                    // The header and value lists are matched by position: "params" is the fifth
                    // entry, which is why the loader reads the flags from element 4.
                    Headervalues.add("uin");
                    Headervalues.add("outletcode");
                    Headervalues.add("date");
                    Headervalues.add("time");
                    Headervalues.add("params");
                    Headervalues.add("modifiedtime");

                    listValues.add(userCode);
                    listValues.add(userDealerCode);
                    listValues.add(svUtilities.getCompleteDate());
                    listValues.add(svUtilities.getFormattedTime());
                    listValues.add(storeData);
                    // The "modifiedtime" column is always sent as "0".
                    listValues.add("0");



                    svGoogleTokenServer lServer = new svGoogleTokenServer(mMarkActivity,mMessenger );
                    int serverResults = lServer.updateInsertDataOnServer(svServerPaths.getPOSMvMLURL(mMarkActivity),"outletcode="+userDealerCode,Headervalues,listValues,results);

                    // Any result other than 1 counts as failure; bIsAdding is cleared, and the
                    // early return skips the message 6 at the end of run.
                    if(serverResults != 1)
                    {
                        sendhandlerMessage(1, "Unable to update.");
                        bIsAdding = false;
                        return;
                    }



                    bIsAdding = false;

                    sendhandlerMessage(1, "Data Updated.");
                    sendhandlerMessage(6, "");



                } catch (Exception e) {
                    sendhandlerMessage(1, "Unable to mark location." + e.getMessage());
                    bIsAdding = false;

                }
                // This runs after success and after a caught exception. It disables Update and
                // enables Next again, but it does not run after the early returns above.
                sendhandlerMessage(6, "");

            }
        });

        t.start();

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);


	}


	private Handler gMessageHandler;

	/**
	 * Handler() with no argument binds to the looper of the calling thread. onCreate calls this on
	 * the main thread, so every case below may touch views. Codes: 1 sets the status text, 2
	 * builds the rows, 3/4/5/6 toggle buttons after load or upload, and 17 shows a dialog.
	 */
	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int msgtype = 0;
				Bundle bundle = msg.getData();
				msgtype = msg.arg1;

					switch (msgtype) {

                        case 2:
                        {
                            String rowMenuItemsNames[] = {"Daikin","Samsung","LG","VOLTAS","Haeir","Videocon","O General"};
                            for(int i=0 ; i<7 ; i++) {

                                // Each row is one label cell followed by five checkboxes. The id
                                // layout used by the read and populate loops assumes this exact
                                // cell order.
                                mStockViewTable.createRow();
                                mStockViewTable.addView(rowMenuItemsNames[i], Color.BLACK);
                                mStockViewTable.addCheckBox( "",Color.BLACK);
                                mStockViewTable.addCheckBox( "",Color.BLACK);
                                mStockViewTable.addCheckBox( "",Color.BLACK);
                                mStockViewTable.addCheckBox( "",Color.BLACK);
                                mStockViewTable.addCheckBox( "",Color.BLACK);

                                mStockViewTable.addRow();

                            }
                        }
                            break;

                        case 1:
							sendStatusMessage(bundle.getString("message")) ;
						break;

							case 6:
                            ((Button)findViewById(R.id.btn_next)).setEnabled(true);
                            ((Button)findViewById(R.id.btn_update)).setEnabled(false);
						break;


                        case 4:
                            ((Button)findViewById(R.id.btn_next)).setEnabled(true);
                            ((Button)findViewById(R.id.btn_update)).setEnabled(true);

                            {// Populate Data
                                String rowMenuItemsNames[] = {"Daikin","Samsung","LG","VOLTAS","Haeir","Videocon","O General"};
                                // Element 4 is the "params" field written by updateStoreData.
                                // Because that string starts with a comma, split gives an empty
                                // entry at index 0, so the reading starts at index 1.
                                String compititorlist = gStringValues.get(4);
                                String compeetitors[] = compititorlist.split(",");
                                int ids  = 102;
                                int index = 1;
                                for ( int i = 0 ; i < 7 ; i++) {
                                    for(int k =0 ; k<5  ; k++){


                                        CheckBox cb = (CheckBox)findViewById(ids+k);
                                        // Only the exact text "1" (case-insensitive) checks a box;
                                        // any other value, including an empty field, leaves it
                                        // unchecked.
                                        if(compeetitors[index].compareToIgnoreCase("1") == 0){
                                            cb.setChecked(true);
                                        }else {
                                            cb.setChecked(false);

                                        }
                                        index++;
                                    }
                                    ids = ids + 5;

                                    ids =ids+2;
                                }
                            }
                            break;
                        // No record was found, so Next is disabled and Update is enabled, letting
                        // the user create the first entry.
                        case 3:
                           ((Button)findViewById(R.id.btn_next)).setEnabled(false);
                            ((Button)findViewById(R.id.btn_update)).setEnabled(true);

                            break;
                        // Only the Retry button is enabled here; Next and Update are not changed.
                        case 5:
                            ((Button)findViewById(R.id.btn_retry)).setEnabled(true);

                            break;

                        case 17:
                            // Shows the text in a dialog through svUtils; 3 is passed through
                            // unchanged as the dialog's type argument.
                            svUtils.dialogBox(mMarkActivity, bundle.getString("message"), 3);
                            break;



					}
			}
		};
	}

	void sendMessage(final String permonth, final String selDate) {

		Thread t = new Thread(new Runnable() {
			public void run() {


			}
		});
		t.start();
	}

	@Override
	public void sendhandlerMessage(int messageType, String statusString) {

		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("message", statusString);
		msg.setData(bundle);
		msg.arg1 = messageType;
		gMessageHandler.sendMessage(msg);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// This drops the activity's own Messenger reference; server objects built earlier keep the
		// Messenger they were given.
		mMessenger = null;

	}

	@Override
	public void sendStatusMessage(String message) {
		EditText txtStatus = ((EditText) findViewById(R.id.txtMessageStatus));
		txtStatus.setText(message);

	}

    String gTotal;
    String gAutoOutlet;
}

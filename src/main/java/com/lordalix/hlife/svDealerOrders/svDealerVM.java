/*
 * Shows a grid of seven brand rows, each with five checkboxes, for the outlet code kept in shared
 * preferences. It loads the grid's saved state from a server and writes changes back. Worker
 * threads in LoadBrands, updateStoreData and AddStorelStoreVisit never change views themselves;
 * they post integer codes through sendhandlerMessage to the static handler, whose switch sets the
 * status text, enables or disables buttons and ticks checkboxes. The grid is stored as one
 * comma-led string of 35 "1"/"0" flags, written by updateStoreData and read back by handler case
 * 4, so both must walk checkbox ids in the same order. bIsAdding and a one-second click debounce
 * block new button work while an update thread runs.
 */
package com.lordalix.hlife.svDealerOrders;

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
import com.lordalix.hlife.stock.svScanIMEI;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.svLocation.svLocationActivity;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;
import com.lordalix.hlife.visits.svKAMAuditVisit;

import java.util.ArrayList;
import java.util.List;

/**
 * getGPSEnabled, getNWGPSEnabled and mLastClickTime are inherited from svLocationActivity, and
 * this class overrides its sendhandlerMessage and sendStatusMessage.
 */
public class svDealerVM extends svLocationActivity {
	String gAutoOutlet , gTotal;
	/**
	 * Self reference so the anonymous Runnables and the handler can pass this activity as a
	 * context.
	 */
	svDealerVM mMarkActivity;
	protected svTable mStockViewTable;
	/**
	 * Filled by getDatafromServer in LoadBrands; element 4 holds the flag string that handler case
	 * 4 reads.
	 */
	List<String> gStringValues = new ArrayList<String>();
	List<String> gHeaderValues = new ArrayList<String>(); 
	List<String> gQuantityList = new ArrayList<String>();
	Messenger mMessenger;
	
	boolean bValidating , bIsAdding;
	/**
	 * Static, so it is shared by every instance and replaced on each onCreate.
	 */
	private static Handler gMessageHandler;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_outletvm);
        // The handler must exist before the Messenger wraps it and before any sendhandlerMessage
        // call, which would otherwise post to a null handler.
        createMessageHandler();
        bValidating = false;
        bIsAdding = false;
        mMessenger = new Messenger(gMessageHandler);
		this.mMarkActivity = this;
		mLastClickTime = 0;
		
		mStockViewTable = new svTable(mMarkActivity, 100 , R.id.layout_stock_table);
		if (!getGPSEnabled()) {
			sendhandlerMessage(7 , "ShowGPSAlert");
			sendStatusMessage("Please switch on your GPS n Try Again");
		}else if(!getNWGPSEnabled())
		{
			sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
		}
    	// Code 2 is queued before LoadBrands starts its thread, so the main looper builds the
    	// checkbox rows before the thread's later code 4 tries to tick them.
    	sendhandlerMessage(2, "");
    	LoadBrands();
    	
	}
	
		void LoadBrands()
	{
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				String outletcode = null;
				if(settings != null)
				{
					// With no stored outlet code the literal "error" is sent as the filter value.
					outletcode = settings.getString("dooutletcode", "error");
				}
				svGoogleTokenServer mTS = new svGoogleTokenServer(mMarkActivity , mMessenger);
				sendhandlerMessage(1, "Fetching data.. ");
				int iRetval = mTS.getDatafromServer(svServerPaths.getBTLURL(mMarkActivity), "outletcode=\"" + outletcode + "\"", gHeaderValues, gStringValues, "", false);
				// 1 = data received, 2 = no data found, 0 = could not connect
				if (iRetval != 1) {
					if(iRetval == 2)
					{
						sendhandlerMessage(1, "No Data Found.");
						sendhandlerMessage(3,"");
						return;
					}else if(iRetval == 0)
					{
						sendhandlerMessage(1, "Could Not Connect.");
						sendhandlerMessage(5,"");
						return;
					}
					// Any return code other than 1, 2 or 0 is handled like a failed connection,
					// which enables the retry button.
					sendhandlerMessage(1, "Unable to Fetch Data.");
					sendhandlerMessage(5,"");
					return;
				}else
				{
					sendhandlerMessage(1, "Data Received ");
					// Code 4 enables both buttons and restores the checkbox states from the
					// received row.
					sendhandlerMessage(4,"");
				}
			}
    	});
    	thread.start();
	}
		
	public void AddStorelStoreVisit()
	{
		// With GPS off this path only calls sendSMS and writes no status text.
		if(!getGPSEnabled())
		{
			svUtilities.sendSMS(mMarkActivity, "Head office", "Please switch on your GPS.");
			return;
		}else if(!getNWGPSEnabled())
		{
			sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
			return;
		}
		if(bIsAdding)
			return;
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try
				{
			    	// The mock check runs before bIsAdding is set, so this early return leaves the
			    	// flag clear, but it also skips the final code 6.
			    	if(svUtils.isMockSettingsON(mMarkActivity))
		    		{
		    			sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
		    			return;
		    		}
		    			
					bIsAdding = true;
					String imeiNo = svUtils.getIMEIofDevice(mMarkActivity);
					String supervisorname = null , userType = null ,  code = null , name = null;
					SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					
					if(settings != null)
					{
						code = settings.getString("code", "error");
						name = settings.getString("name", "error");
						supervisorname = settings.getString("apm", "error");
						userType = settings.getString("type", "error"); 
					}
					
					// If settings is null, code stays null and this comparison throws, so the
					// catch below reports the failure.
					if(code.compareToIgnoreCase("error") == 0)
					{
						sendhandlerMessage(3, "Please logout and login again.Your system needs some updated values.");
						bIsAdding = false;
						return;
					}
					
					String dat = svUtilities.getCompleteDateTime();
					if(userType.compareToIgnoreCase("zsm") != 0)
					{
						userType.compareToIgnoreCase("rsm");
					}
					bIsAdding = false;
					
				}catch(Exception ex)
				{
					sendhandlerMessage(1, "Unable to mark location." + ex.getMessage());
					bIsAdding = false;
				}
				// Runs after a normal finish and after the catch; code 6 enables Next and disables
				// Update.
				sendhandlerMessage(6, "");
			}
		});
		thread.start();
	}
	
	public void OnMarkStoreOptions(View v)
	{
		super.onAttachedToWindow();
		int id = v.getId();
		// Taps within 1000 ms of the last accepted one are dropped, e.g. a tap at 5000 ms then one
		// at 5800 ms gives 800 < 1000, so the second tap is ignored.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
		if(bIsAdding)
			return;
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
	
	public void DealerFinal()
	{
		SharedPreferences settings = mMarkActivity.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		String code = settings.getString("code", "error");
		// A missing internaltype reads as "error" and falls through to the department test; a
		// missing department reads as 0 and leads to svKAMAuditVisit.
		if(settings.getString("internaltype", "error").compareToIgnoreCase("VM") == 0)
		{
			Intent mIntent = new Intent(this , svMarkStoreFinalVM.class);
			mIntent.putExtra("Book", "outletmaster");
			mIntent.putExtra("Sheet", "data");
			mIntent.putExtra("Query", "TL".toLowerCase() + "=");
			mIntent.putExtra("Columnvalues", "");
			mIntent.putExtra("Selector", "Name ");
			mIntent.putExtra("Title", "Outlet List");
			startActivity(mIntent);
			// Only this branch finishes the activity; the other two leave it on the back stack.
			finish();
		}
		else if(settings.getInt("department", 0) == 2)
		{
			startActivity(new Intent(this , svScanIMEI.class));
		}
		else
		{
			startActivity(new Intent(this , svKAMAuditVisit.class));
		}
	}
	
	public void updateStoreData()
	{
		if(!getGPSEnabled())
		{
			svUtilities.sendSMS(mMarkActivity, "Head office", "Please switch on your GPS.");
			return;
		}else if(!getNWGPSEnabled())
		{
			sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
			return;
		}
		if(bIsAdding)
			return;
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try
				{
			    	if(svUtils.isMockSettingsON(mMarkActivity))
		    		{
		    			sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
		    			return;
		    		}
		    			
					bIsAdding = true;
					String params = "";
					String commaval = "";
					String[] gBrandNames = {"Hero","Avon","TI","Atlas","Ecotech","SK","Neelam"};
					// Checkbox ids start at 102: five per brand row, rows seven ids apart
					int id = 102;
					CheckBox mCB = null;
					int irow = 0 , jcol = 0;
					for(irow = 0 ; irow < 7 ; irow ++)
					{
						for(jcol = 0 ; jcol  < 5 ; jcol ++)
						{
							// Row 0 reads ids 102–106, row 1 reads 109–113, and so on; a missing
							// view gives a null mCB, which throws into the catch.
							mCB = (CheckBox)findViewById(id + jcol);
							// Each flag is prefixed by a comma, so the string starts with one,
							// e.g. ",1,1,0,0,0,..." when only the first two boxes of row 0 are
							// ticked.
							if(mCB.isChecked())
								params += "," + "1";
							else
								params += "," + "0";
						}
						// jcol is 5 after the inner loop, so each row advances 7 ids, the same
						// stride handler case 4 uses.
						id += jcol;id += 2;
					}
					SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					String outletcode = null , code = null;
					if(settings != null)
					{
						outletcode = settings.getString("dooutletcode", "error");
						code = settings.getString("code", "error");
					}
					if(code.compareToIgnoreCase("error") == 0)
					{
						sendhandlerMessage(3, "Please logout and login again.Your system needs some updated values.");
						bIsAdding = false;
						return;
					}
					List<String> gRowValues = new ArrayList<String>();
					List<String> gColumnNames = new ArrayList<String>();
					ArrayList<String> extra = new ArrayList<String>();
					String datenow = svUtilities.getCompleteDate();
					String currenttime = svUtilities.getFormattedTime();
					// Column names and row values are matched by position, so the two add
					// sequences must stay in the same order.
					gColumnNames.add("uin");
					gColumnNames.add("outletcode");
					gColumnNames.add("date");
					gColumnNames.add("time");
					gColumnNames.add("params");
					gColumnNames.add("modifiedtime");
					gRowValues.add(code);
					gRowValues.add(outletcode);
					gRowValues.add(datenow);
					gRowValues.add(currenttime);
					gRowValues.add(params);
					gRowValues.add("0");
					svGoogleTokenServer mTS = new svGoogleTokenServer(mMarkActivity , mMessenger);
	    			int iRetval = mTS.updateInsertDataOnServer(svServerPaths.getBTLURL(mMarkActivity), "outletcode=" + outletcode, gColumnNames, gRowValues ,extra);
	    			// On failure no code 6 is sent, so the buttons keep their current state for
	    			// another try.
	    			if (iRetval != 1) {
	    				sendhandlerMessage(1, "Unable to update.");
	    				bIsAdding = false;
	    				return;
	    			}
	    			bIsAdding = false;
	    			sendhandlerMessage(1, "Data Updated.");
	    			// On success code 6 is sent here and again after the catch; both set the same
	    			// button state.
	    			sendhandlerMessage(6, "");
				}catch(Exception ex)
				{
					sendhandlerMessage(1, "Unable to mark location." + ex.getMessage());
					bIsAdding = false;
				}
				sendhandlerMessage(6, "");
			}
		});
		thread.start();
	}
	
    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
    
    
     
	private void createMessageHandler()
	{
		// The no-argument Handler binds to the looper of the creating thread, the main thread in
		// onCreate, so every case below runs on the UI thread.
		gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg){
				Bundle b = msg.getData();
				
                // arg1 selects the action; any text arrives in the bundle under "message".
                switch(msg.arg1)
                {
                    case 1:
                    	String txtsent = b.getString("message");
                    	sendStatusMessage(txtsent);
                    break;
                    case 2:
                    	String[] gBrandNames = {"Hero","Avon","TI","Atlas","Ecotech","SK","Neelam"};
                    	int id = 100;
                    	for(int index = 0 ; index < 7 ; index ++)
                    	{
                    		// Each row gets a brand label followed by five checkboxes;
                    		// updateStoreData and case 4 expect these checkboxes to be found by
                    		// ids starting at 102.
                    		mStockViewTable.createRow();
                    		mStockViewTable.addView(gBrandNames[index], Color.BLACK);
                    		mStockViewTable.addCheckBox("", Color.BLACK);
                    		mStockViewTable.addCheckBox("", Color.BLACK);
                    		mStockViewTable.addCheckBox("", Color.BLACK);
                    		mStockViewTable.addCheckBox("", Color.BLACK);
                    		mStockViewTable.addCheckBox("", Color.BLACK);
                    		mStockViewTable.addRow();
                    	}
                    break;
                    // With no stored row, Next is disabled and Update enabled, so a first record
                    // can be written.
                    case 3:
                    	Button btnTmp = (Button)findViewById(R.id.btn_next);
                		btnTmp.setEnabled(false);
                		btnTmp = (Button)findViewById(R.id.btn_update);
                		btnTmp.setEnabled(true);
                    break;
                    case 4:
                	Button btnbTmp = (Button)findViewById(R.id.btn_next);
                	
            		btnbTmp.setEnabled(true);
            		btnbTmp = (Button)findViewById(R.id.btn_update);
            		btnbTmp.setEnabled(true);
                    	String[] gBrandNames1 = {"Intex","Samsung","Vivo","OPPO","Micromax","Lava","MI","iTel" , "Techno"};
                    	// ix starts at 1 because the stored string begins with a comma, which
                    	// makes split's first element empty; e.g. ",1,0" splits into "", "1", "0".
                    	int index = 0, ix = 1;
                    	id = 102;
                    	// With fewer than five fields nothing is restored and every box stays
                    	// unchecked.
                    	if(gStringValues.size() < 5)
                    		break;
                    	String[] splitValues = gStringValues.get(4).split(",");
                    	for(index = 0 ; index < 9 ; index ++)
                    	{
                    		// The first failing lookup or an index past the split values ends
                    		// restoring for all remaining rows.
                    		try
                    		{
	                    		for(int jcol = 0 ; jcol < 5 ; jcol ++)
	                    		{
	                    			CheckBox mCB = (CheckBox)findViewById(id + jcol);
	                    			if(splitValues[ix].compareToIgnoreCase("1") == 0)
	                    				mCB.setChecked(true);
	                    			else
	                    				mCB.setChecked(false);
	                    			
	                    			ix++;
	                    		}
	                    		// A stride of 5 + 2 = 7 ids per row matches the ids
	                    		// updateStoreData reads.
	                    		id += 5; id += 2;
                    		}catch(Exception ex)
                    		{
                    			break;
                    		}
                    		
                    	}
                    break;
                    // Only the retry button is touched; Next and Update keep their state.
                    case 5:
                    	btnbTmp = (Button)findViewById(R.id.btn_retry);
                		btnbTmp.setEnabled(true);
                    break;
                    case 6:
                    	btnbTmp = (Button)findViewById(R.id.btn_next);
                		btnbTmp.setEnabled(true);
                		btnbTmp = (Button)findViewById(R.id.btn_update);
                		btnbTmp.setEnabled(false);
                    break;
                    // Shows the text in a dialog through svUtils.dialogBox; as the last case it
                    // needs no break.
                    case 17:
                    	svUtils.dialogBox(mMarkActivity , b.getString("message") , 3);
                }
            }
        };
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
		
	}
	void sendMessage(String strMobileNumber, String strMsg)
	{
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
			}
    	});
    	thread.start();
	}
	@Override
	public void sendhandlerMessage(int arg , String strMsg)
	{
		// Can be called from any thread because it only posts to gMessageHandler; onCreate must
		// have created that handler first.
		Message msg = new Message();
		Bundle b = new Bundle();
        b.putString("message", strMsg);
        msg.setData(b);
		msg.arg1 = arg;
		
		gMessageHandler.sendMessage(msg);
	}
	
	/**
	 * Sets the EditText directly, so it must run on the UI thread, as it does from handler case 1
	 * and from onCreate.
	 */
	@Override
	public void sendStatusMessage(String strStatus)
	{
		((EditText)findViewById(R.id.txtMessageStatus)).setText(strStatus);
	}
	

}

/*
 * Shows a list of types fetched from the server and, once one is picked, saves it to shared
 * preferences and opens svVMSubCategory. onCreate hides the outlet-code input, disables the Next
 * button and calls startPhotLoading, which runs loadStockData on a worker thread behind a progress
 * dialog. loadStockData fills gHeaderValues and gStringValues and posts status codes to the
 * handler built in createMessageHandler. On codes 3 and 4 that handler builds the list on the UI
 * thread and enables Next. A list click stores the row in gPos, and the Next click reaches
 * startDataupdate, which looks that row up and saves it.
 */
package com.lordalix.hlife.vm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svDealerOrders.svMarkStoreFinalVM;
import com.lordalix.hlife.template.svTemplatizedInput2Column;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svVMPhotoUpdate extends svTemplatizedInput2Column
{
	String gOutlet;
	
	/**
	 * gPos is the list row the user tapped, or -1 while no row has been chosen.
	 */
	int gPos, gPos2;
	svVMPhotoUpdate gUpdateActivity;
	/**
	 * The server table arrives flattened row by row into gStringValues, with its column names in
	 * gHeaderValues, so the header count is the stride between rows.
	 */
	List<String> gStringValues;
	List<String> gHeaderValues;
	String gOutletName;
	boolean gIsAdding;
	
	public svVMPhotoUpdate()
	{
		gStringValues = new ArrayList<String>();
		gHeaderValues = new ArrayList<String>();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		createMessageHandler();
	 	mMessenger = new Messenger(gMessageHandler) ;
	 	
	 	gIsAdding = false;
	 	bAllowGallery = false;
	 	gUpdateActivity = this;
	 	SharedPreferences prefsGet = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);  
	 	String lType = "";
	 	String lCode = "";
	 	// A fresh start has no selection. When state is being restored, the positions are read
	 	// from the launching intent's extras instead.
	 	if (savedInstanceState == null) 
	 	{ 
	 	    	gPos = -1;
	 	    	gPos2 = -1;
	    } 
	    else 
	    {
	    	   Bundle extras = getIntent().getExtras();
	    	   gPos = extras.getInt("VMSelECTPOS1");
	    	   gPos2 = extras.getInt("VMSelECTPOS2");
	    }  
	    
	    // Both lists are emptied before the fetch so that the row arithmetic in the handler starts
	    // at index 0 of the new data.
	    gHeaderValues.clear();
    	gStringValues.clear();
    	
	   if(prefsGet != null)
	   {
	   			lType = prefsGet.getString("type","error");
	   			lCode = prefsGet.getString("code", "error");
	   }
	   ((TextView)(findViewById(R.id.TextView01))).setVisibility(View.GONE);
		 ((EditText) (findViewById(R.id.txt_outlet_code))).setVisibility(View.GONE);
		 ((Button) (findViewById(R.id.btn_stock_update))).setText("Next");
		 ((Button) (findViewById(R.id.btn_stock_update))).setEnabled(false);
	    startPhotLoading();   
	}
	
	
	private void startPhotLoading()
	{
		// The dialog is dismissed from the worker thread once loadStockData returns. Because
		// loadStockData catches its own exceptions, this happens on every outcome.
		final ProgressDialog myProgressDialog = new ProgressDialog(gUpdateActivity);
		myProgressDialog.setIndeterminate(true);
		myProgressDialog.setMessage("Connecting to Server..");
		myProgressDialog.show();
    	Thread ServerThread = new Thread(new Runnable() 
		{
			public void run() 
			{	
				loadStockData();
				myProgressDialog.dismiss();
			}
		});

		ServerThread.start();
	}
	
	private void loadStockData()
	{
		try
		{
			SharedPreferences prefsGet = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);  
		
			svGoogleTokenServer lDBJson = new svGoogleTokenServer(gUpdateActivity,mMessenger);
			sendhandlerMessage(1, "Fetching data.. ");
			// Status 1 means rows came back, 2 means none were found, 0 means no connection, and
			// any other value is a failure. Each outcome first sends a status text with code 1 and
			// then a follow-up code. Code 5 matches no case in this handler, so after a failure
			// the list is never built and Next stays disabled.
			int lStatus = lDBJson.getDatafromServer(svServerPaths.getVMCodes(gUpdateActivity), "", gHeaderValues,gStringValues,"",Boolean.valueOf(false));
			if(lStatus == 1)
			{
				sendhandlerMessage(1, "Data Received ");
				sendhandlerMessage(4, "Please enter details and press update.");
			}
			else
			{
				if(lStatus == 2)
				{
					 sendhandlerMessage(1, "No Data Found.");
					 sendhandlerMessage(3, "");		
				}		
				else
				{
					if(lStatus == 0)
					{
						sendhandlerMessage(1, "Could Not Connect.");
						sendhandlerMessage(5, "");
					}
					else
					{
						sendhandlerMessage(1, "Unable to Fetch Data.");
						sendhandlerMessage(5, "");
					}					
				}				
			}
		}
		catch(Exception e1)
		{
			// On an exception only the status text changes. The list is not built and Next remains
			// disabled.
			sendhandlerMessage(1,"Unable to load data.Poor connectivity.");	 
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
	    super.onSaveInstanceState(savedInstanceState);
	}
	
	private void createMessageHandler()
	{
		// The Handler is created in onCreate, so it is bound to the main looper and handleMessage
		// runs on the UI thread. The worker thread in loadStockData only posts messages to it.
		// Each message carries the case code in arg1 and its text under the "message" key.
		gMessageHandler = new Handler()
		{
			@Override
	        public void handleMessage(Message msg) 
			{
				Bundle bundle = msg.getData();
				String lString = bundle.getString("message");
				
				switch(msg.arg1)
	            {
	            	
	            	case eDialogBoxMessage: //Dialog box no refresh
	            		svUtils.dialogBoxNormal(gUpdateActivity, lString);
	            	break;
	            	
	            	case 1: //Update Status Text Message
	            		sendStatusMessage(lString);
	            		break;
	            	
	            	case 2: //Dialog box
	            		svUtils.dialogBoxNormal(gUpdateActivity, lString);
	            	break;
	            	
	            	case 3: //Hide the update button, then build the list as well
             			((Button)(findViewById(R.id.btn_stock_update))).setVisibility(View.GONE);	            			
             		case 4: //Build the type list and enable Next
             		{
             			// The row count is the total value count divided by the column count. For
             			// example, 3 headers and 12 values give 4 types.
             			int lNumberOfTypes = gStringValues.size()/gHeaderValues.size();
             			String[] lValues = new String[lNumberOfTypes];
             			
             			// lJ jumps by the column count, so only the first column of each row is
             			// taken. With 3 headers, lValues gets indexes 0, 3, 6 and 9.
             			for(int lI = 0, lJ = 0; lI < lNumberOfTypes; lI++, lJ = lJ + gHeaderValues.size())
             			{
             				lValues[lI] = gStringValues.get(lJ);
             			}
             			
						addInputRowList("ComboR","Type",lValues,"Type");
					    
					    ((ListView)(gUpdateActivity.findViewById(102))).setOnItemClickListener(new AdapterView.OnItemClickListener() 
						{
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{  
								// Next multiplies this position by the header count to index
								// gStringValues.
								gPos = position; //Keep the Location
							}
						});
					 		
					    ((Button)(findViewById(R.id.btn_stock_update))).setEnabled(true);		        			
						break;
             		}
	           }
			}
		};	
	}
	
	public void onStockMainClick(View view)
	{
		super.onAttachedToWindow();
		 int lId = view.getId();
		 // Clicks within 4000 ms of the last accepted click are ignored. A click at 10000 ms
		 // followed by one at 12500 ms is dropped, because 2500 is less than 4000.
		 if (SystemClock.elapsedRealtime() - mLastClickTime < 4000)
		      return;		     
	    mLastClickTime = SystemClock.elapsedRealtime();
	    switch (lId) 
		 {
	        case R.id.btn_stock_update:	                	    
	        	// gIsAdding blocks re-entry while startDataupdate runs. Because that call is
	        	// synchronous, the flag is cleared again right after it returns.
	        	if(gIsAdding == true)
	        		return;
	        	gIsAdding = true;
		       startDataupdate();
		       gIsAdding = false;
    	}
	}
	
	/**
	 * finish() removes this screen after svVMSubCategory starts, so going back skips it.
	 */
	void showNextScreen()
	{
		
		SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		Intent selectTypesIntent = new Intent(this,svVMSubCategory.class);
  		startActivity(selectTypesIntent);	
  		finish();
	}
	
	private void startDataupdate()
	{
		String lCode, lString;
		try
		{
			SharedPreferences prefsGet = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);  
			if(prefsGet != null)
			{
				lCode = prefsGet.getString("code","error");
			}
			
			int lPos = gPos;
			// The first-column value of the chosen row sits at position × header count. With 3
			// headers and position 2 that is index 6. If gPos is still -1 the index is negative,
			// get throws, and the empty catch leaves preferences unchanged and stays on this
			// screen.
			lString = gStringValues.get(lPos * gHeaderValues.size());
			
			SharedPreferences.Editor prefsEditor = prefsGet.edit();
			// commit() writes synchronously, so VMMAINCATEGORY and VMCATPOS are stored before the
			// next activity starts.
			prefsEditor.putString("VMMAINCATEGORY",lString);
			prefsEditor.putInt("VMCATPOS", lPos);
			prefsEditor.commit();
			
			showNextScreen();
			
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Opens svMarkStoreFinalVM, passing the book, sheet, the query "tl=", the column selector and
	 * the title as intent extras.
	 */
	public void DealerFinal(){
		
		Intent lOutlet = new Intent(this,svMarkStoreFinalVM.class);
  		lOutlet.putExtra("Book", "outletmaster");
  		lOutlet.putExtra("Sheet", "data");
  		String lTL = "TL";
  		lOutlet.putExtra("Query", lTL.toLowerCase()+"=");
  		lOutlet.putExtra("Columnvalues", "");
  		lOutlet.putExtra("Selector", "Name ");
  		lOutlet.putExtra("Title", "Outlet List"); 
  		startActivity(lOutlet);
	
	}
	
	@Override
	protected void onDestroy()
	{
	  super.onDestroy();
	  // The messenger is released on destroy, after the superclass teardown.
	  mMessenger = null;
	}
}

/*
 * Shows the "Merchandising - Dealer Board" step of the form sequence: it sets the heading, hides
 * two header views, relabels the update button "Next" and builds six input rows. Choice rows use
 * ComboR with an array resource, and text rows use EditH or EditNH marked NONEMPTY. A Handler
 * created before the Messenger routes messages by arg1 to the status line or a dialog. An accepted
 * tap on btn_stock_update commits the preferences editor and moves on to svMarketInfo. Taps within
 * 2000 ms of the last accepted one are ignored.
 */
package com.lordalix.hlife.visits.universe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class svMerchandizeBoard extends svTemplatizedInputThemed{
	
	private static final int FILE_SELECT_CODE = 0;
	
	boolean gIsAdding;
	
	/**
	 * Holds this activity so the anonymous Handler can use it as the dialog context.
	 */
	svMerchandizeBoard gUpdateActivity;
	
	final int eSENDOTP =3000;
	
	String mOfficererNo = null;
	
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    // Called first because the Messenger on the next line wraps the Handler it creates.
	    createMessageHandler();
	    mMessenger = new Messenger(gMessageHandler);
	    gIsAdding = false;
	    
	    gUpdateActivity = this;
	    
	    SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
        if (settings != null)
        {
      	   // Both reads fall back to "error" when the key is absent.
      	   String type 		   = settings.getString("type", "error");
           String code  	   = settings.getString("code", "error");
           
        }
        // These views are found in the layout in place after super.onCreate; a missing id makes
        // the next call throw NullPointerException.
        TextView myTextView = (TextView) findViewById(R.id.txtHeader);
		myTextView.setVisibility(View.VISIBLE);
		myTextView.setText("Merchandising - Dealer Board");
		myTextView  = (TextView) findViewById(R.id.TextView01);
		myTextView.setVisibility(View.INVISIBLE);
		myTextView  = (TextView) findViewById(R.id.txt_outlet_code);
		myTextView.setVisibility(View.INVISIBLE);
		Button nextButton = (Button) findViewById(R.id.btn_stock_update);	
		nextButton.setText("Next");   
		// A ComboR row takes its choices from an array resource plus a label, while EditH and
		// EditNH rows take a field type. The rows appear in this call order.
		addInputRow("ComboR","Available",R.array.yesno,"Available");
		addInputRow("EditH","Name of Companies",svActionBarMenuActivity.svFieldType.NONEMPTY);
		addInputRow("EditNH","Size",svActionBarMenuActivity.svFieldType.NONEMPTY);
		addInputRow("ComboR","Opportunity for Hero ",R.array.yesno,"Opportunity for Hero");
		addInputRow("EditNH","Available Size",svActionBarMenuActivity.svFieldType.NONEMPTY);
		addInputRow("ComboR","Visibility",R.array.arrayhygiene,"Visibility");
        autofill();
	}
	
	private void startDataupdate() 
	{
		   // The editor is committed synchronously before showNext launches svMarketInfo.
		   SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
		   SharedPreferences.Editor editor = settings.edit();  
		   editor.commit();
		   showNext();
		   return; 
	}   
	
	private void autofill() {
	 	   
		SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
	 	
	 }
	 
	protected void showBack() {
		
	}

	protected void showNext() {
		
		Intent myIntent = new Intent(this, svMarketInfo.class);
        startActivity(myIntent);
        
		// Finishing drops this screen from the back stack, so the sequence only moves forward.
		finish();
		
	}

		
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
	    super.onSaveInstanceState(savedInstanceState);
	}


	private void createMessageHandler() 
	{
	    // Bound to the looper of the thread running onCreate, which is the main thread, so the
	    // handling code can touch views.
	    gMessageHandler = new Handler() 
	    {
	    	@Override
	        public void handleMessage(Message msg) 
	    	{
	                    Bundle bundle = msg.getData();
				        int responseCode = msg.arg1;
				        // Only 1 and eDialogBoxMessage are handled; any other arg1 is silently
				        // dropped.
				        switch (responseCode)
				        {	        	
			        		case 1:	{        		
			   					String message = bundle.getString("message");
			   					sendStatusMessage(message);
			        			
				        	break;
			        		}
				        	case eDialogBoxMessage: {
				        		String message = bundle.getString("message");
			    				svUtils.dialogBoxNormal(gUpdateActivity,message);	
			    			break;
				        	}
				         
					    }
	        	}
		};
	}
	
	
	
	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
  		
  		int id = view.getId();
		
		// With the last accepted tap at 5000 ms, a tap at 6999 is ignored and one at 7000 is
		// accepted, since the difference must reach 2000.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) 
  		   return;
      		// mLastClickTime is only updated if was longer
  		// getting clicked
  		mLastClickTime = SystemClock.elapsedRealtime();   

  		// Clicks from other views match neither case and do nothing.
  		switch (id)
  		{
  			case R.id.btn_back:
				showBack();
				break;
				
			case R.id.btn_stock_update:
				startDataupdate();
				break;
				
					
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after the superclass teardown, so this screen's Messenger is no longer reachable
		// from the field.
		mMessenger = null;
	}


	
}

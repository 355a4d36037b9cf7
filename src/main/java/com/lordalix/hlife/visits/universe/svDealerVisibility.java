/*
 * Collects a dealer's location type, a visibility choice and the shop frontage, depth and total
 * area, then opens svAvgMonthlyHero. onCreate wires the handler into a Messenger, restyles the
 * template header and adds two list rows and three numeric rows. A debounced Next runs
 * startDataupdate, which commits preferences before showNext starts the next screen and finishes
 * this one.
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

public class svDealerVisibility extends svTemplatizedInputThemed {

	private static final int FILE_SELECT_CODE = 0;

    boolean gIsAdding;
    svDealerVisibility gUpdateActivity;
	final int eSENDOTP = 3000;
    String mOfficererNo = null;
	
    List<String> gHeaderlist = new ArrayList<String>();  
  	List<String> gModellist = new ArrayList<String>();  

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires this call, and it comes first so the inherited setup is done before
        // views are used below.
        super.onCreate(savedInstanceState);
        
        // Creating the handler before the Messenger matters because the Messenger wraps the
        // handler present at construction.
        createMessageHandler();
        // Create messenger object
        mMessenger = new Messenger( gMessageHandler );
        gIsAdding = false;
        gUpdateActivity = this;
        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		if(prefs != null) {
			prefs.getString("type","error");
			prefs.getString("code","error");
		}
        
        ((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE); 
        ((TextView)findViewById(R.id.txtHeader)).setText("Dealer Location");
        ((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
        ((Button)findViewById(R.id.btn_stock_update)).setText("Next");
        
        // Both lists come from array resources, R.array.arraylocationtypes and
        // R.array.arrayhygiene; the last argument repeats each label.
        addInputRow("ComboR","Type of Location", R.array.arraylocationtypes,"Type of Location");
        addInputRow("ComboR","Visibility", R.array.arrayhygiene,"Visibility");
        // The three size rows use NONEMPTY. Nothing in this class computes the total area from
        // frontage and depth, so entering 10 and 20 does not fill in 200.
        addInputRow("EditNH","Shop Size-Frontage(in Ft)",svActionBarMenuActivity.svFieldType.NONEMPTY);
        addInputRow("EditNH","Shop Size-Depth(in Ft)",svActionBarMenuActivity.svFieldType.NONEMPTY);
        addInputRow("EditNH","Shop Size-Total Area(in Ft)",svActionBarMenuActivity.svFieldType.NONEMPTY);

        autofill();        
    }
    
    /* ****************************************************************************
     * Everything here, will be executed when update button is clicked 
     * *****************************************************************************
     */
    private void startDataupdate() {
    	SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
        // commit is synchronous, so the write ends before showNext runs.
        editor.commit();
        showNext(); 
    }

    private void autofill() {
    	getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
    }
    
    protected void showNext() {
     	// finish removes this screen, so Back on svAvgMonthlyHero does not return here.
     	Intent myIntent = new Intent(this, svAvgMonthlyHero.class);
    	startActivity(myIntent);
    	finish();
    }
    
    protected void showBack() {
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
       
    private void createMessageHandler()
    {
          // A Handler made without a Looper binds to the creating thread; onCreate runs on the
          // main thread, so UI work in handleMessage is allowed.
          gMessageHandler = new Handler() {
             @Override
             public void handleMessage(Message msg) {
                     //handler received a message from the activity                         
                  Bundle data = msg.getData(); 
                  int messageId = msg.arg1;
                  
                  switch(messageId)
                  {
                  // Sending Status Message to the UI
                  case 1:
                  {
             	  	// getString returns null if no "message" key was put, and that null reaches
             	  	// sendStatusMessage unchanged.
             	  	String messageText = data.getString("message");
             	  	sendStatusMessage(messageText);
                  }
                  break;
                  
                  // Showing an exception message in a dialog
                  case eDialogBoxMessage:
                  {
             	  	String messageText = data.getString("message");
             	  	svUtils.dialogBoxNormal(gUpdateActivity, messageText);
                  }
                  break;
                                   
               }
             }
         };      
    }      

    /*
     * **************************************************************************** 
     * All Click Management functions here
     * *****************************************************************************
     */

	public void onStockMainClick(View vr) {
		onAttachedToWindow();
		int id = vr.getId();
		// Clicks under 2000 ms after the last accepted one are dropped before the id is read, so
		// Back and Next share one lockout. For example, after a click accepted at 8000, a tap at
		// 9500 gives 1500 and returns.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){ // 2 Sec
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		switch(id){

		case R.id.btn_back:
			showBack();			break;

		case R.id.btn_stock_update:
			startDataupdate();
			break;

		}
	}

    @Override
      protected void onDestroy() {
              super.onDestroy();
              // Cleared after the base teardown so the destroyed activity releases its Messenger
              // reference.
              mMessenger = null ;
      }
     
}

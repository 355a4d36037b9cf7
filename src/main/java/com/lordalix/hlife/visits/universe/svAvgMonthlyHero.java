/*
 * Collects average monthly sales for six product categories as one screen of a chained form flow,
 * then opens svModelNameHero. onCreate wires a handler into a Messenger, restyles the inherited
 * template header and adds one row per category. A debounced tap on Next runs startDataupdate,
 * which commits preferences before showNext opens the next screen and finishes this one. The
 * handler maps each message's arg1 to status text or a dialog.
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

public class svAvgMonthlyHero extends svTemplatizedInputThemed {

	private static final int FILE_SELECT_CODE = 0;

    boolean gIsAdding;
    svAvgMonthlyHero gUpdateActivity;
	final int eSENDOTP = 3000;
    String mOfficererNo = null;
	
    List<String> gHeaderlist = new ArrayList<String>();  
  	List<String> gModellist = new ArrayList<String>();  

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires this call, and placing it first lets the inherited setup finish before
        // this screen looks up views and adds rows.
        super.onCreate(savedInstanceState);
        
        // This must run before the Messenger is built on the next line, because a Messenger wraps
        // whichever Handler it is given at construction.
        createMessageHandler();
        // Create messenger object
        mMessenger = new Messenger( gMessageHandler );
        gIsAdding = false;
        // Stored so the anonymous handler below can hand this activity to svUtils.dialogBoxNormal.
        gUpdateActivity = this;
        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		if(prefs != null) {
			prefs.getString("type","error");
			prefs.getString("code","error");
		}
        
        ((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE); 
        ((TextView)findViewById(R.id.txtHeader)).setText("Average Monthly Sales - Hero");
        ((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
        ((Button)findViewById(R.id.btn_stock_update)).setText("Next");
        
        // There is one row per category, each with the same kind tag and svFieldType.ANY, so only
        // the label differs between rows.
        addInputRow("EditNH","Roadster Sr",svActionBarMenuActivity.svFieldType.ANY);
        addInputRow("EditNH","Roadster Jr",svActionBarMenuActivity.svFieldType.ANY);
        addInputRow("EditNH","Ladies",svActionBarMenuActivity.svFieldType.ANY);
        addInputRow("EditNH","SLR + MTB SS",svActionBarMenuActivity.svFieldType.ANY);
        addInputRow("EditNH","Kids",svActionBarMenuActivity.svFieldType.ANY);
        addInputRow("EditNH","Geared",svActionBarMenuActivity.svFieldType.ANY);
        
       autofill();        
    }
    
    /* ****************************************************************************
     * Everything here, will be executed when update button is clicked 
     * *****************************************************************************
     */
    private void startDataupdate() {
    	SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
        editor.commit();
        showNext(); 
    }

    private void autofill() {
    	getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
    }
    
    protected void showNext() {
     	// Finishing removes this screen from the back stack, so Back on svModelNameHero does not
     	// return here.
     	Intent myIntent = new Intent(this, svModelNameHero.class);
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
          // A Handler built with no Looper argument uses the current thread's Looper; onCreate
          // runs on the main thread, so the UI calls in handleMessage are allowed.
          gMessageHandler = new Handler() {
             @Override
             public void handleMessage(Message msg) {
                     //handler received a message from the activity                         
                  Bundle data = msg.getData(); 
                  // The action is chosen by arg1, not by what; a message whose arg1 matches
                  // neither case is ignored.
                  int messageId = msg.arg1;
                  
                  switch(messageId)
                  {
                  // Sending Status Message to the UI
                  case 1:
                  {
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
		// Any click within 2000 ms of the last accepted one is dropped before its id is checked,
		// so Back also blocks Next. For example, after a click accepted at 10000, a click at 11500
		// gives 1500 and is ignored, while one at 12100 gives 2100 and passes.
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
              mMessenger = null ;
      }
     
}

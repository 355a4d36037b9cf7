/*
 * Collects a dealer's bank details as one screen of the chained form flow, then opens
 * svDealerVisibility. onCreate sets up the handler and its Messenger and restyles the template
 * header. It adds rows for account name, account number, IFSC code and a bank picked from a
 * resource list, plus a scanned cheque picker paired with the row after it. Next passes the
 * two-second guard in onStockMainClick before startDataupdate commits preferences and calls
 * showNext.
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
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svDealerBank extends svTemplatizedInputThemed {

	private static final int FILE_SELECT_CODE = 0;

    boolean gIsAdding;
    svDealerBank gUpdateActivity;
	final int eSENDOTP = 3000;
    String mOfficererNo = null;
	
    List<String> gHeaderlist = new ArrayList<String>();  
  	List<String> gModellist = new ArrayList<String>();  

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Creating the handler first matters, because the Messenger below wraps the handler
        // present when it is constructed.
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
        ((TextView)findViewById(R.id.txtHeader)).setText("Dealer Bank Details");
        ((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
        ((Button)findViewById(R.id.btn_stock_update)).setText("Next");
        
        int index = 0;
        
        addInputRow("EditH","Name In Bank");
        addInputRow("EditH","Account Number");
        // The 11 passed with this row matches the eleven characters the label asks for; nothing in
        // this class checks the fifth-character rule the label states.
        addInputRow("EditHL","11 Character IFSC Code.5th character 0.",11);
        // Bank choices come from R.array.arraybanknames, so the list is changed in resources, not
        // here.
        addInputRow("ComboR", "Select Bank Name", R.array.arraybanknames);

        {
        	// addInputRow returns a view id. The button's id and the id of the ButtonI row added
        	// next are both handed, with the "ScannedCheque" key, to getOnClickDoSomething, so
        	// both rows must exist before the listener is attached.
        	index = addInputRow("Button","Select Scanned Cheque");
        	int index1 = addInputRow("ButtonI","");
        	((Button)findViewById(index)).setOnClickListener(getOnClickDoSomething(index,"ScannedCheque",index1));
        }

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
     	Intent myIntent = new Intent(this, svDealerVisibility.class);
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
             	  	// getString gives null if the sender put no "message" key; sendStatusMessage
             	  	// then receives that null.
             	  	String messageText = data.getString("message");
             	  	sendStatusMessage(messageText);
                  }
                  break;
                  
                  // Showing an exception message in a dialog
                  case eDialogBoxMessage:
                  {
             	  	// eDialogBoxMessage comes from the base class; as a case label it has to be a
             	  	// constant distinct from 1, or the switch will not compile.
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
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){ // 2 Sec
			return;
		}
		// The mark moves only on an accepted click, so rapid taps cannot extend the lockout. Taps
		// at 0, 1500 and 1900 ms after an accepted click are all dropped, and one at 2000 passes.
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
              // Cleared after the base teardown so the finished activity no longer holds its
              // Messenger.
              mMessenger = null ;
      }
     
}

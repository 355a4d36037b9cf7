/*
 * Collects the firm name, the partners' names and mobile, another phone number, the firm type, the
 * address and an address proof image for a dealer, then opens svDealerGST. onCreate wires the
 * handler into a Messenger, restyles the template header and adds the rows. The address field is
 * pre-filled from the complete address in shared preferences when no dealer address is stored. A
 * debounced Next runs startDataupdate, which commits preferences and calls showNext.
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
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svDealerInfo extends svTemplatizedInputThemed {

	private static final int FILE_SELECT_CODE = 0;

    boolean gIsAdding;
    svDealerInfo gUpdateActivity;
	final int eSENDOTP = 3000;
    String mOfficererNo = null;
	
    List<String> gHeaderlist = new ArrayList<String>();  
  	List<String> gModellist = new ArrayList<String>();  

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The handler has to exist first, since the Messenger on the next line wraps it at
        // construction.
        createMessageHandler();
        // Create messenger object
        mMessenger = new Messenger( gMessageHandler );
        gIsAdding = false;
        // Lets the anonymous handler pass this activity to svUtils.dialogBoxNormal.
        gUpdateActivity = this;
        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		if(prefs != null) {
			prefs.getString("type","error");
			prefs.getString("code","error");
		}
        
        ((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE); 
        ((TextView)findViewById(R.id.txtHeader)).setText("Dealer Info");
        ((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
        ((Button)findViewById(R.id.btn_stock_update)).setText("Next");
        
        int index = 0;
        
        addInputRow("EditH","Name of Firm",svActionBarMenuActivity.svFieldType.NAME);
        addInputRow("EditH","Name of Partners / Propreiters",svActionBarMenuActivity.svFieldType.NAME);
        // Each row's svFieldType follows its content: NAME for the names, MOBILE for the mobile
        // number and NONEMPTY for the other number.
        addInputRow("EditNH","Mobile of Partners / Propreiters",svActionBarMenuActivity.svFieldType.MOBILE);
        addInputRow("EditNH","Landline/Other No",svActionBarMenuActivity.svFieldType.NONEMPTY);
        // Firm types come from R.array.arrayfirmtypes; the last argument repeats the label text.
        addInputRow("ComboR","Type of Firm", R.array.arrayfirmtypes,"Type of Firm");
        { // Address
        	int index1 = addInputRow("EditH","Address",svActionBarMenuActivity.svFieldType.NONEMPTY);
        	// The field is pre-filled only while "vdealeraddress" is absent or blank, so an
        	// address already saved is left as it is when the screen reopens.
        	if(prefs.getString("vdealeraddress", "").length() == 0) {
        		String address = prefs.getString("vacompleteaddress", "");
        		EditText valueview = (EditText)findViewById(index1);
        		valueview.setText(address);
        		// Storing the copy under "vdealeraddress" stops this branch on later visits,
        		// unless "vacompleteaddress" was blank, in which case it runs again.
        		SharedPreferences.Editor editor = prefs.edit();
        		editor.putString("vdealeraddress",address);
        		editor.commit();
        	}

        	index = addInputRow("Button","Select Address Proof");
        	// index1 is reused here. The address field id is no longer needed once the pre-fill
        	// above has run, and index1 now holds the ButtonI row id that getOnClickDoSomething
        	// pairs with the proof button under the "AddressProof" key.
        	index1 = addInputRow("ButtonI","");
        	((Button)findViewById(index)).setOnClickListener(getOnClickDoSomething(index,"AddressProof",index1));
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
     	Intent myIntent = new Intent(this, svDealerGST.class);
    	startActivity(myIntent);
    	// finish removes this screen from the back stack, so Back on svDealerGST does not lead
    	// here.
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
                  // arg1 picks the case: 1 shows status text, eDialogBoxMessage opens a dialog and
                  // anything else is ignored.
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
		// A click within 2000 ms of the last accepted one is ignored whatever its id. For example,
		// after a click accepted at 3000, a tap at 4200 gives 1200 and is dropped, and the mark is
		// not moved for dropped taps.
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

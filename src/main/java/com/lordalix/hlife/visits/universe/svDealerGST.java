/*
 * Collects a dealer's GST number, a photo of the GST certificate and the address in GST, then
 * opens svDealerBank. onCreate wires the handler into a Messenger, restyles the template header
 * and adds the rows. When no GST address is stored yet, it copies the complete address from shared
 * preferences into the address field and saves it. A debounced Next runs autoCheck and a commit in
 * startDataupdate before showNext.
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

public class svDealerGST extends svTemplatizedInputThemed {

	private static final int FILE_SELECT_CODE = 0;

    boolean gIsAdding;
    svDealerGST gUpdateActivity;
	final int eSENDOTP = 3000;
    String mOfficererNo = null;
	
    List<String> gHeaderlist = new ArrayList<String>();  
  	List<String> gModellist = new ArrayList<String>();  

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires this call, and it is placed first so the inherited setup completes
        // before views are looked up.
        super.onCreate(savedInstanceState);
        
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
        ((TextView)findViewById(R.id.txtHeader)).setText("Dealer GST");
        ((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
        ((Button)findViewById(R.id.btn_stock_update)).setText("Next");
        
        int index = 0;
        
        addInputRow("EditH","GST Number",svActionBarMenuActivity.svFieldType.NAME);

        {
        	// The certificate button and the ButtonI row after it are linked by passing both view
        	// ids and the "GSTCertificate" key to getOnClickDoSomething.
        	index = addInputRow("Button","Select Photo of GST Certificate");
        	int index1 = addInputRow("ButtonI","");
        	((Button)findViewById(index)).setOnClickListener(getOnClickDoSomething(index,"GSTCertificate",index1));
        }
        
 	    index = addInputRow("EditH","Address In GST",svActionBarMenuActivity.svFieldType.NONEMPTY);
 		// The copy runs only while the stored GST address is absent or blank, so a saved value is
 		// not replaced when the screen reopens.
 		if(prefs.getString("vdealergstaddress", "").length() == 0) {
 			String address = prefs.getString("vacompleteaddress", "");
 	    	EditText valueview = (EditText)findViewById(index);
    		valueview.setText(address);
    		// Saving the copied text under "vdealergstaddress" stops the copy on later visits. If
    		// "vacompleteaddress" was blank too, the stored value stays blank and the copy is
    		// tried again next time.
    		SharedPreferences.Editor editor = prefs.edit();
        	editor.putString("vdealergstaddress",address);
        	editor.commit();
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
    	// autoCheck runs after the editor is created and before it is committed. Nothing it
    	// returns is checked here, so only an exception would stop showNext.
    	autoCheck();
        editor.commit();
        showNext(); 
    }

    private void autofill() {
    	getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
    }
    
    protected void showNext() {
     	// Next comes svDealerBank; finish removes this screen, so Back there does not return here.
     	Intent myIntent = new Intent(this, svDealerBank.class);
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
                  // Only arg1 values 1 and eDialogBoxMessage do anything; any other message is
                  // dropped.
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
		// Clicks less than 2000 ms after the last accepted one return early, whatever their id.
		// For example, after a click accepted at 5000, a tap at 6999 gives 1999 and is dropped,
		// while one at 7000 gives 2000 and runs.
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

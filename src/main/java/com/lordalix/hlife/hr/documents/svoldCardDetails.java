/*
 * Builds a card-details form on the inherited templated input screen: three required text rows,
 * two date rows and, unless the stored visit purpose is "Service", a yes/no conversion status
 * list, which autofill then refills from saved preferences. The Read button passes through
 * onStockMainClick's two-second click guard to startDataupdate. That method validates with
 * autoCheck and shows any error as a dialog through the message handler; otherwise it writes the
 * fields to preferences and calls showNext. autofill and startDataupdate address the same views by
 * fixed ids and the same keys, so the two must change together.
 */
package com.lordalix.hlife.hr.documents;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Input screen for card details. Each field is restored from and saved to the shared preferences
 * file "com.lordalix.hlife.app" under one key per field.
 */
public class svoldCardDetails extends svTemplatizedInputThemed {
    
    
	String mOfficererNo=null;
	
	final int eSENDOTP=3000;
	
	/**
	 * Kept so the anonymous handler can pass this activity to svUtils as the dialog's context.
	 */
	svoldCardDetails gUpdateActivity;
	
	List<String> gHeaderlist=new ArrayList<String>();
    List<String> gModellist=new ArrayList<String>();
    
	
	boolean gIsAdding;
	
	private static final int FILE_SELECT_CODE = 0;
    
	public void onCreate(Bundle savedInstanceState) 
	{
		
	    super.onCreate(savedInstanceState);
	
		// Must run before the Messenger is built, since the Messenger wraps gMessageHandler.
		createMessageHandler();
		
		mMessenger = new Messenger(gMessageHandler);
		
		gIsAdding=false;
		
		gUpdateActivity=this;
		
		SharedPreferences sharedPrefs = this.getSharedPreferences(
     		      "com.lordalix.hlife.app", Context.MODE_PRIVATE);
		
		if(null != sharedPrefs)
		{
			sharedPrefs.getString("type", "error");
			sharedPrefs.getString("code", "error");
		}

		// The outlet name and code labels that come with the shared layout are hidden on this
		// screen.
		TextView txtoutletname=(TextView)findViewById(R.id.TextView01);
		txtoutletname.setVisibility(View.INVISIBLE);
	
		TextView txtoutletcode=(TextView)findViewById(R.id.txt_outlet_code);
		txtoutletcode.setVisibility(View.INVISIBLE);

		Button btnupd=(Button)findViewById(R.id.btn_stock_update);
		btnupd.setText("Read");
		
		
		addInputRow("EditNH","Price",svActionBarMenuActivity.svFieldType.NONEMPTY);
		
		addInputRow("EditNH","Total Cement Req (Bags)",svActionBarMenuActivity.svFieldType.NONEMPTY);
		
		addInputRow("EditNH","Qty purchased Till Date (Bags)",svActionBarMenuActivity.svFieldType.NONEMPTY);
		
		// addInputRow returns the id of the new view; that id is used both to find the view and to
		// build its click handler through getOnClickDate.
		int inputRowNo=addInputRow("ViewD","Next Visit date","Next Visit date");
		TextView txtnextvisitdate = (TextView)findViewById(inputRowNo);
		txtnextvisitdate.setOnClickListener(getOnClickDate(inputRowNo));
		
		inputRowNo=addInputRow("ViewD","Next Slab date","Next Slab date");
		TextView txtslabdate = (TextView)findViewById(inputRowNo);
		txtslabdate.setOnClickListener(getOnClickDate(inputRowNo));
		
		String purposeofvisit=sharedPrefs.getString("vvisitpurpose", "");
		// Any purpose other than "Service", compared ignoring case, adds the conversion row, so
		// "service" or "SERVICE" leave it out; startDataupdate and autofill apply the same test.
		if(purposeofvisit.compareToIgnoreCase("Service")!=0)
			addInputRow("ListR","Conversion Status",R.array.yesno,"Conversion Status");
		

		// Runs after every row has been added, so the restored values land in views that already
		// exist.
		autofill();
		
	}
	

	   private void startDataupdate()
		{
			
			// autoCheck returns an empty string when all checks pass; a non-empty message is shown
			// as a dialog through the handler, and the method returns before any preference is
			// written.
			String errormessage=autoCheck();
			
			if(errormessage.length()>0)
			{
				sendhandlerMessage(eDialogBoxMessage,errormessage);
				return;					
			}
			
			SharedPreferences sharedPrefs = this.getSharedPreferences(
		     		  "com.lordalix.hlife.app", Context.MODE_PRIVATE);
			
			SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
			
			
			// The fixed ids 101 to 115 in steps of two are the same ones autofill restores into,
			// so a change on one side needs the same change on the other.
			Spinner spinner = (Spinner) findViewById(101);
			String selectedCementBrand =spinner.getSelectedItem().toString();
			prefsEditor.putString("vcurrentbrand", selectedCementBrand);
			
			Spinner spinnerT = (Spinner) findViewById(103);
			String selectedStage =spinnerT.getSelectedItem().toString();
			prefsEditor.putString("vstage", selectedStage);
			
			EditText TxtPrice = (EditText)findViewById(105);
			prefsEditor.putString("vprice", TxtPrice.getText().toString());
	
			EditText TxtvReq = (EditText)findViewById(107);
			prefsEditor.putString("vreq", TxtvReq.getText().toString());
			
			EditText TxtvQtyPurchased = (EditText)findViewById(109);
			prefsEditor.putString("vqtypurchased", TxtvQtyPurchased.getText().toString());
			
			TextView txtnextvisitdate=(TextView)findViewById(111);
			prefsEditor.putString("vnextvisitdate",txtnextvisitdate.getText().toString());
			
			TextView txtslabdate=(TextView)findViewById(113);
			prefsEditor.putString("vslabdate",txtslabdate.getText().toString());
			
			
			String purposeofvisit=sharedPrefs.getString("vvisitpurpose", "");
			// With a "Service" purpose the conversion row was never added, so no radio group is
			// read and the fixed values "No", "NA" and "0" are stored instead.
			if(purposeofvisit.compareToIgnoreCase("Service")!=0)
			{
				RadioGroup radiogroup=(RadioGroup)findViewById(115);
				RadioButton rb=(RadioButton)findViewById(radiogroup.getCheckedRadioButtonId());		
				prefsEditor.putString("vconversionstatus", rb.getText().toString());
			}
			else
			{
				prefsEditor.putString("vconversionstatus", "No");
				prefsEditor.putString("vconvertedbrand","NA");
				prefsEditor.putString("vqtyconverted", "0");
			}
			
			// commit writes synchronously, so the values are stored before showNext runs.
			prefsEditor.commit();
			
			
			showNext();
			
			
		}

	private void autofill()
	{
		
	
		SharedPreferences sharedPrefs = this.getSharedPreferences(
			     		      "com.lordalix.hlife.app", Context.MODE_PRIVATE);
			
		
		// Each call pairs a view id with the key that startDataupdate writes for that view.
		updateInputRow("ComboR",101,"vcurrentbrand",sharedPrefs);	
		updateInputRow("ComboR",103,"vstage",sharedPrefs);	
		updateInputRow("EditH",105,"vprice",sharedPrefs);	
		updateInputRow("EditH",107,"vreq",sharedPrefs);	
		updateInputRow("EditH",109,"vqtypurchased",sharedPrefs);	
		
		updateInputRow("ListR",111,"vnextvisitdate",sharedPrefs);	
		updateInputRow("ListR",113,"vslabdate",sharedPrefs);	
		
		String purposeofvisit=sharedPrefs.getString("vvisitpurpose", "");
		if(purposeofvisit.compareToIgnoreCase("Service")!=0)
		{
			updateInputRow("ComboR",115,"vconversionstatus",sharedPrefs);	
		}
		
	
	}
	
	  protected void showNext()
    {
	      SharedPreferences sharedPrefs = this.getSharedPreferences(
		      		  "com.lordalix.hlife.app", Context.MODE_PRIVATE);

	      SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
	  }
	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
	// Save UI state changes to the savedInstanceState.
	// This bundle will be passed to onCreate if the process is
	// killed and restarted.
	  super.onSaveInstanceState(savedInstanceState);
		

	}
	
   	private void createMessageHandler()
	{
	 
		 // msg.arg1 picks the action: 1 shows the bundle's "message" text as a status message,
		 // eDialogBoxMessage shows it in a dialog, and any other value is ignored.
		 gMessageHandler = new Handler() 
		   {
	            
	            @Override
	            public void handleMessage(Message msg) 
	            {
					Bundle data=msg.getData();
				
					switch(msg.arg1)
					{
					
				    	case 1:
				    		String messageobt=data.getString("message");
				    		sendStatusMessage(messageobt);
				    		break;
	        		    case eDialogBoxMessage:
	        		    	
				    		svUtils.dialogBoxNormal(gUpdateActivity,data.getString("message"));
				    		
	        		    	break;
				        	
					}
		   }
	    };	

	}
	
	

	public void onStockMainClick(View v) 
	{
		super.onAttachedToWindow();
		int clickID=v.getId();
		
		// Clicks less than 2000 ms after the last accepted one are dropped without updating
		// mLastClickTime: if a click is accepted at 10000 ms, one at 11500 ms is ignored and one
		// at 12100 ms is accepted.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
	        return;
	    }
	    mLastClickTime = SystemClock.elapsedRealtime();
		
		
		switch(clickID)
		{	
			// Only the Read button is handled; any other id falls through the switch.
			case R.id.btn_stock_update:startDataupdate();
			     break;			   
		}
		
		
	}
	
	
	
    protected void showBack()
    {
    }

    protected void showDealer()
    {
    }

    @Override
    protected void onDestroy() 
    {
       
        super.onDestroy();
        
        // Clears the Messenger reference after the base class has run its own teardown.
        mMessenger=null;
        
    }

}

/*
 * Shows the stored user's profile from saved preferences: a picture row at the top, loaded with
 * Picasso when a long enough picture location is stored, followed by pairs of text fields filled
 * from preference keys. The screen's two buttons go through onStockMainClick's two-second click
 * guard. Back finishes the activity, and the update button calls uploadImageOnServer. The upload
 * runs on a background thread behind a progress dialog and sends the image stored under a key
 * built from the picture row's id, together with the user's code. Messages posted to
 * gMessageHandler become status text or dialogs, with gUpdateActivity as their context.
 */
package com.lordalix.hlife.hr.hrms;

import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utils.svUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class svProfile extends svTemplatizedInputThemed {
    
	/**
	 * Kept so the anonymous handler and the upload thread can use this activity as their context.
	 */
	svProfile gUpdateActivity;
	

	List<String> gHeaderlist=new ArrayList<String>();
    List<String> gModellist=new ArrayList<String>();
    
    private int gImageView,gButtonSelectEMp,gTotalClaim;
    
    

	@Override
	public	void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	
		
		createMessageHandler();
		
		// Must follow createMessageHandler, since the Messenger wraps gMessageHandler.
		mMessenger = new Messenger(gMessageHandler);
		
		gIsAdding=false;
		
		gUpdateActivity=this;

		SharedPreferences sharedPrefs = this.getSharedPreferences(
     		     "com.lordalix.hlife.app", Context.MODE_PRIVATE);
		
		// If the preferences object is null, officercode stays null and usertype stays empty;
		// otherwise a missing key gives "error".
		String usertype="",officercode=null;
		
		if(null != sharedPrefs)
		{
			usertype=sharedPrefs.getString("type", "error");
			officercode=sharedPrefs.getString("code", "error");
						
		}

		// The shared layout's header is shown with the title "Profile", while its outlet labels
		// are hidden.
		TextView txtheader=(TextView)findViewById(R.id.txtHeader);
		txtheader.setVisibility(View.VISIBLE);
		txtheader.setText("Profile");
		
		TextView txtoutletname=(TextView)findViewById(R.id.TextView01);
		txtoutletname.setVisibility(View.INVISIBLE);
	
		TextView txtoutletcode=(TextView)findViewById(R.id.txt_outlet_code);
		txtoutletcode.setVisibility(View.INVISIBLE);

		Button btnback=(Button)findViewById(R.id.btn_back);
		btnback.setText("Back");
		
		Button btnupd=(Button)findViewById(R.id.btn_stock_update);
		btnupd.setText("Update Profile Pic");
		
		String name=sharedPrefs.getString("name", "error");
		sharedPrefs.getString("code", "error");
		String email=sharedPrefs.getString("email", "error");
		String outletCode =sharedPrefs.getString("outletcode", "error");
		String outletName=sharedPrefs.getString("outletname", "error");
		String mobile=sharedPrefs.getString("mobile", "error");
        String pic=sharedPrefs.getString("profilepic", "");
		
		usertype=sharedPrefs.getString("type", "error");
		
		gDataMapping.clear();
		
		
		// The returned id serves two purposes: it locates the ImageView below, and it is the
		// suffix of the "image" preference key that uploadImageOnServer reads.
		gImageView=addInputRow("ButtonI","profilepic",400,"Invoice Image  ",svActionBarMenuActivity.svFieldType.IMAGEBUTTONNONEMPTY,2,gUpdateActivity);
		
		
		// Only strings longer than ten characters are loaded; a missing key gives the empty
		// default, which leaves the picture unset.
		if(pic.length()>10)
		{
		  ImageView addPic = (ImageView) this.findViewById(gImageView);
	        
		  Picasso.with(gUpdateActivity)
			.load(pic)
			.into(addPic);
		  
		}
		
		int inputRowNo;
		// Each two-field row returns the id of its right field; the left field has that id minus one
		inputRowNo=addInputRow("EditREditR","UIN##Name",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		
		 EditText txtuin=(EditText)this.findViewById(inputRowNo-1);
		 txtuin.setText(officercode);
		
		 EditText txtname=(EditText)this.findViewById(inputRowNo);
		 txtname.setText(name);
		 
		 
		 inputRowNo=addInputRow("EditREditR","Employee ID##Gender",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
			
		 EditText txthoid=(EditText)this.findViewById(inputRowNo-1);
		 // From here on, fields whose keys are absent show "na", unlike the name, email, dealer
		 // and designation values read above, which fall back to "error".
		 txthoid.setText(sharedPrefs.getString("hoid", "na"));
		
		 EditText txtgender=(EditText)this.findViewById(inputRowNo);
		 txtgender.setText(sharedPrefs.getString("gender", "na"));
		
		 inputRowNo=addInputRow("EditREditR","Dealer Code##Dealer Name",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
			
		 EditText txtdealercode=(EditText)this.findViewById(inputRowNo-1);
		 txtdealercode.setText(outletCode);
		
		 EditText txtdealername=(EditText)this.findViewById(inputRowNo);
		 txtdealername.setText(outletName);		
		 
		 // The label text and the preference key decide what each field shows; "Designation",
		 // for example, shows the stored "type".
		 inputRowNo=addInputRow("EditREditR","Designation##Mobile",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		 
		 EditText txtsampdesg=(EditText)this.findViewById(inputRowNo-1);
		 txtsampdesg.setText(usertype);
		 EditText txtmobile=(EditText)this.findViewById(inputRowNo);
		 txtmobile.setText(mobile);
		 
		 
		 inputRowNo=addInputRow("EditREditR","City##Branch",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		
		 EditText txtcity=(EditText)this.findViewById(inputRowNo-1);
		 // The City field is filled from the "evertical" key.
		 txtcity.setText(sharedPrefs.getString("evertical", "na"));
		
		 EditText txtbranch=(EditText)this.findViewById(inputRowNo);
		 txtbranch.setText(sharedPrefs.getString("branch", "na"));
		
		 inputRowNo=addInputRow("EditREditR","Date of Birth##Date of Joining",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
			
		 EditText txtdob=(EditText)this.findViewById(inputRowNo-1);
		 txtdob.setText(sharedPrefs.getString("dob", "na"));
		
		 EditText txtdoj=(EditText)this.findViewById(inputRowNo);
		 txtdoj.setText(sharedPrefs.getString("doj", "na"));
		
		 inputRowNo=addInputRow("EditREditR","Marital Status##T-Shirt Size",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
			
		 EditText txtmaritalstatus=(EditText)this.findViewById(inputRowNo-1);
		 txtmaritalstatus.setText(sharedPrefs.getString("maritalstatus", "na"));
		
		 EditText txttshirtsize=(EditText)this.findViewById(inputRowNo);
		 txttshirtsize.setText(sharedPrefs.getString("tshirtsize", "na"));
			
		 inputRowNo=addInputRow("EditREditR","UAN##ESI Number",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
			
		 EditText txtuan=(EditText)this.findViewById(inputRowNo-1);
		 txtuan.setText(sharedPrefs.getString("uannumber", "na"));
		
		 EditText txtesi=(EditText)this.findViewById(inputRowNo);
		 txtesi.setText(sharedPrefs.getString("esi", "na"));
		
		 inputRowNo=addInputRow("EditREditR","PAN##Aadhar Number",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
			
		 EditText txtpan=(EditText)this.findViewById(inputRowNo-1);
		 txtpan.setText(sharedPrefs.getString("pancard", "na"));
		
		 EditText txtaadhar=(EditText)this.findViewById(inputRowNo);
		 txtaadhar.setText(sharedPrefs.getString("aadhar", "na"));
		 
		 inputRowNo=addInputRow("EditREditR","Account Number##Bank Name",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
			
		 EditText txtacc=(EditText)this.findViewById(inputRowNo-1);
		 txtacc.setText(sharedPrefs.getString("accountnumber", "na"));
		
		 EditText txtBnk=(EditText)this.findViewById(inputRowNo);
		 txtBnk.setText(sharedPrefs.getString("bankname", "na"));
		
		 inputRowNo=addInputRow("EditREditR","IFSC##Insurance Number",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
			
		 EditText txtifscno=(EditText)this.findViewById(inputRowNo-1);
		 txtifscno.setText(sharedPrefs.getString("ifsc", "na"));
		
		 EditText txtinsurance=(EditText)this.findViewById(inputRowNo);
		 txtinsurance.setText(sharedPrefs.getString("insurance", "na"));
		
		
		// A single-field row returns the id of its only field, so that field is looked up without
		// the minus-one offset.
		inputRowNo=addInputRow("EditR","PF Number",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		
		 EditText txtPF=(EditText)this.findViewById(inputRowNo);
		 txtPF.setText(sharedPrefs.getString("pfnumber", "na"));
		
		 inputRowNo=addInputRow("EditR","Email",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		 
		 EditText txtemail=(EditText)this.findViewById(inputRowNo);
		 txtemail.setText(email);
		
	}
	
	@Override
	protected void textChangeCallback(int typeChanged)
	{
	}
	
	  /**
	   * Finishes this activity, returning to the screen beneath it on the back stack.
	   */
	  protected void showBack()
	    {
		  finish();
		
	    }
	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
	// Save UI state changes to the savedInstanceState.
	// This bundle will be passed to onCreate if the process is
	// killed and restarted.
	  super.onSaveInstanceState(savedInstanceState);
		

	}
	
	private void startDataupdate()
	{
	}


   	private void createMessageHandler()
	{
	 
		 // arg1 selects the action: 1 gives status text, eDialogBoxMessage a plain dialog, and
		 // eDialogBoxMessageMain the svUtils.dialogBox form with a second argument of 2; other
		 // values are ignored.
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
	        		    	
	        		    case eDialogBoxMessageMain:
	        		    	svUtils.dialogBox(gUpdateActivity,data.getString("message"),2);
				    		
	        		    	break;
				        	
					}
		   }
	    };	

	}
	
	private void uploadImageOnServer()
	{
		 
		  // The dialog is shown on the calling thread before the worker starts, and the worker
		  // dismisses it on both the success and the exception path.
		  final ProgressDialog dialog_draft= new ProgressDialog(gUpdateActivity);
		  dialog_draft.setIndeterminate(true);
		  dialog_draft.setMessage("Updating....");
		  dialog_draft.show();
	      
	      
		   Thread t = new Thread(new Runnable() { 
	          public void run()
	          {
	                try 
		            {
	                	
	                	SharedPreferences sharedPrefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
	                	// The key is "image" followed by the picture row's id, so an id of 7 reads
	                	// "image7"; a missing key yields an empty string.
	                	String scannedImag=sharedPrefs.getString("image"+gImageView,"");
	                	
	                	ArrayList<String> postDataParams = new ArrayList<String>();
	                	ArrayList<String> values = new ArrayList<String>();
	                	ArrayList<String> fields=new ArrayList<String>();
	                	
	                	List<String> photoDataParams = new ArrayList<String>();
	                	List<String> key_draft = new ArrayList<String>();
	                	
	                	String code=sharedPrefs.getString("code", "error");
	                	sharedPrefs.getString("type", "error");

	                	// key_draft and photoDataParams are parallel lists, so the image at index
	                	// 0 is sent under the name "profilepic".
	                	key_draft.add("profilepic");
	            		photoDataParams.add(scannedImag);
    		            
	        			svGoogleTokenServer mtoken=new svGoogleTokenServer(gUpdateActivity,null);        			
	        			// Sends to the parallel-login URL with "code=" plus the stored code as the
	        			// parameter string and "PRPFILEPIC" joined with the code as a further
	        			// argument; fields and values go out empty.
	        			mtoken.setPhotoOnServer(svServerPaths.getParallelLoginURL(gUpdateActivity),
	        			"code="+code,photoDataParams,key_draft,-1, "PRPFILEPIC"+code, fields, values,true);
	                   
	                	dialog_draft.dismiss();
	                }
	                catch (Exception e)
	                {
	                	dialog_draft.dismiss();
	                }
	            	
	            	
	          }
	    });
	    // The method returns at once, and the upload completes on thread t.
	    t.start();      
	      
		
	}	

	public void onStockMainClick(View v) 
	{
		super.onAttachedToWindow();
		int clickID=v.getId();
		
		// Clicks within 2000 ms of the last accepted one are ignored: after an accepted click at
		// 5000 ms, a click at 6999 ms is dropped and one at 7000 ms goes through.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
	        return;
	    }
	    mLastClickTime = SystemClock.elapsedRealtime();
		
		
		switch(clickID)
		{	
			// Back closes the screen, and the update button starts the picture upload.
			case R.id.btn_back:showBack();
			     break;
			     
			case R.id.btn_stock_update:uploadImageOnServer();
			     break;			   
		}
		
		
	}
	
	
	

    @Override
    protected void onDestroy() 
    {
       
        super.onDestroy();
        
        // Clears the Messenger reference once the base class teardown has finished.
        mMessenger=null;
        
    }

}

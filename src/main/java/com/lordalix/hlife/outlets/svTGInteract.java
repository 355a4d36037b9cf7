/*
 * Provides a form screen that collects a new hire's details and document photos and uploads them
 * through svGoogleTokenServer. onCreate builds the message handler and its Messenger, adds five
 * combo rows and starts a thread that posts the first status prompt. A click on the update button
 * is debounced and guarded by gIsAdding. startDataupdate then shows a progress dialog and runs a
 * worker thread that reads fixed view ids into parallel key and value lists, validating as it
 * goes, and adds role-specific fields taken from shared preferences. The worker collects photo
 * paths and sends everything in one setPhotoOnServer call, reporting back through
 * sendhandlerMessage to the handler, which runs on the UI thread.
 */
package com.lordalix.hlife.outlets;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svTemplatizedInput2Column;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class svTGInteract  extends svTemplatizedInput2Column {
    String gOutlet;
    String gOutletName;
    /**
     * Both lists are only cleared in onCreate when a saved state exists; nothing else in this
     * class reads them.
     */
    List< String > gHeaderlist = new ArrayList <String>();
    List< String > gModellist = new ArrayList <String>();
    /**
     * In-flight flag shared between threads: onStockMainClick sets it on the UI thread and the
     * startDataupdate worker clears it on every exit path, so a second update cannot begin while
     * one runs.
     */
    boolean gIsAdding;
    /**
     * Holds this activity so the anonymous Runnable and Handler bodies can pass it as a Context.
     */
    svTGInteract gUpdateActivity ;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler has to exist before the next line wraps it in a Messenger, which the upload
		// step later hands to svGoogleTokenServer.
		createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding= false;	
		gUsePathDirect = true;
		bOnlyGallery = true;
       
        if (  savedInstanceState != null ){
        	gModellist.clear();
        	gHeaderlist.clear();
        }   
        
        gUpdateActivity = this;
        SharedPreferences login_preference = getSharedPreferences(
				"com.lordalix.hlife.app" , MODE_PRIVATE);
		if (login_preference != null) {
			 login_preference.getString( "type" , "error") ;
			 login_preference.getString( "code" , "error") ;
		}
			
		
			// Five combo rows are added in this order, each filled from the named string-array
			// resource, with the label text passed as both the second and the fourth argument.
			addInputRow(  "ComboR", "Age"  , R.array.agegroup   , "Age"  );
			addInputRow(  "ComboR", "AV Language"  , R.array.language   , "AV Language"  );
			addInputRow(  "ComboR", "Did you know or had heard of Tampons earlier ?"  , R.array.yesno   , "Did you know or had heard of Tampons earlier ?"  );
			addInputRow(  "ComboR", "Have you used a Tampon earlier ?"  , R.array.yesno   , "Have you used a Tampon earlier ?"  );
			addInputRow(  "ComboR", "Which brand of Tampon used ?"  , R.array.tamponstype   , "Which brand of Tampon used ?"  );
			
	        // Started only after the rows are added, so the first prompt is posted once the form
	        // is built.
	        startPhotLoading();
     }
	private void startPhotLoading() {
		new Thread(new Runnable() {
			public void run() {
				loadStockData();
			}
		}).start();
	}

	/**
	 * Runs on the background thread from startPhotLoading and only posts a code 1 status prompt;
	 * the catch branch is reached only if posting itself throws.
	 */
	private void loadStockData() {
		       try {
		    	   	sendhandlerMessage( 1 , "Please enter details and press update."  );
			        }	
	        catch (Exception e){ 
	        	sendhandlerMessage(1, "Unable to load data."+"Poor connectivity.");
	        }
	}
	
	@Override
	public void onSaveInstanceState( Bundle outstate ){
		// Stores the two outlet fields under "outlet" and "outletname" before the base class
		// writes its own state.
		outstate.putString("outlet", gOutlet );
		outstate.putString("outletname", gOutletName );
		super.onSaveInstanceState(outstate);
	}
	
    private void createMessageHandler() {
            // A Handler built without a Looper binds to the thread that creates it, which is the
            // UI thread in onCreate, so worker threads route every view or dialog change through
            // this handler.
            gMessageHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                    	          
                    	Bundle bundle 	= msg.getData();
                        String text="" ;
                        // Dispatches on arg1: 1 shows the bundle's "message" as status text, 2 and
                        // eDialogBoxMessage open a dialog with it, and 3 hides the update button.
                        // Any other value is ignored.
                        switch (msg.arg1) {

	                        case 3:
	                        	((Button) findViewById(R.id.btn_stock_update))
							.setVisibility(View.GONE);
							 break;
	                        case 1:
	                                text =  bundle.getString("message");
	        	    			sendStatusMessage(text);
	                                break;
	                        case 2:
		                            svUtils.dialogBoxNormal(gUpdateActivity, bundle.getString( "message" ));
		                             break;
	                        case eDialogBoxMessage:
	                                svUtils.dialogBoxNormal(gUpdateActivity, bundle.getString("message"));
	                             break;                        
                        
                        }
                       

                    }
            };
	}
	
	public void onStockMainClick( View v ){
		super.onAttachedToWindow();
        int viewId = v.getId();
        long time = SystemClock.elapsedRealtime();
        // Debounce on the monotonic elapsed clock: after an accepted click at 10000 ms, a click at
        // 12500 ms (gap 2500) is ignored, and one at 14000 ms is accepted. Ignored clicks do not
        // move mLastClickTime.
        if (time - mLastClickTime < 4000){
        	return;
        }      
        mLastClickTime = SystemClock.elapsedRealtime();
        switch ( viewId ){
				case R.id.btn_stock_update:
								// Second guard for an update still running longer than the
								// four-second window.
								if (gIsAdding) return;
								gIsAdding = true;
								// This returns once the worker thread has started; gIsAdding stays
								// true until that thread clears it on exit.
								startDataupdate();
	    				break;
        }

    }
	
	
	private void startDataupdate() {
		// Created and shown on the UI thread before the worker starts; each exit path of the
		// worker dismisses it.
		final ProgressDialog ringProgressDialog = new ProgressDialog(gUpdateActivity );
		ringProgressDialog.setIndeterminate(true);
		ringProgressDialog.setMessage("Updating....");
		ringProgressDialog.show();
		
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences login_preference = getSharedPreferences(
						"com.lordalix.hlife.app" , MODE_PRIVATE);
				// Parallel lists: key i names value i. Every pair is appended before the upload,
				// so both lists have the same length when sent.
				List<String> csValues 		= new ArrayList<String>();
				List<String> csKeys 		= new ArrayList<String>();
                String csUserCode=null,cUserName=null, cUserLevel = null,csInternalType=null;
				
				
				
               try	{          
            	   
	               if (login_preference != null) {
	    				 csUserCode = login_preference.getString( "code" , "error") ;
	    				 cUserName = login_preference.getString( "name" , "error") ;
	    				 cUserLevel = login_preference.getString( "apm" , "error") ;
	    				 csInternalType = login_preference.getString( "internaltype" , "error") ;
	    				 login_preference.getString( "outletcode" , "error") ;
							}
				   List<String> photopaths = new ArrayList<String>();
				   List<String> photolabels = new ArrayList<String>();
				   	            
	              sendhandlerMessage( 1 , "Extracting data...."  );
	              // The uin value wraps the user code and the current date-time in "A" markers,
	              // for example user code X gives "AX" + date-time + "A".
	              csValues.add( "A"+csUserCode+ svUtilities.getCompleteDateTime()+"A" );
	              csKeys.add( "uin" );
	              // If a spinner has no selection, getSelectedItem returns null and toString
	              // throws; the outer catch then reports "Unable to update data.".
	              String  csType 			= (( Spinner )findViewById(102)).getSelectedItem().toString(); 
	              csValues.add( csType );
	              csKeys.add( "type" );
	              
		    	  String csName 			= ((EditText) findViewById(105))
								.getText().toString();
		          csValues.add( csName );
		          csKeys.add( "name" );
		          // Each validation failure takes the same exit: post a dialog, clear gIsAdding,
		          // dismiss the progress dialog, return, so no upload happens. A four-character
		          // name is rejected here.
		          if (csName.length()<5 ){
		        	    sendhandlerMessage( eDialogBoxMessage , "Enter Name." );
						gIsAdding= false;
						ringProgressDialog.dismiss();
			        	   return ;
		          }	 
		          String csGender			= (( Spinner )findViewById(108)).getSelectedItem().toString();
		          csValues.add( csGender );
		          csKeys.add( "gender" );
		          
		          String csMarital			= (( Spinner )findViewById(111)).getSelectedItem().toString();
		          csValues.add( csMarital );
		          csKeys.add( "maritalstatus" );
		          
		          
		          String csMobile 			= ((EditText) findViewById(114))
							.getText().toString();
		          csValues.add( csMobile );
		          csKeys.add( "mobile" );
		          // Only the length is checked: nine characters fail, and any ten or more pass,
		          // digits or not.
		          if (csMobile.length()<10 ){
		        	  sendhandlerMessage( eDialogBoxMessage , "Enter mobile." );
						gIsAdding= false;
						ringProgressDialog.dismiss();
			        	   return ;
			        	   
		          }	
		          String csMail				= ((EditText) findViewById(117))
							.getText().toString();
		          csValues.add( csMail );
		          csKeys.add( "email" );
		          // The only email check is that an "@" is present somewhere in the text.
		          if (!(csMail.contains("@"))){
		        	  sendhandlerMessage( eDialogBoxMessage , "Enter email." );
						gIsAdding= false;
						ringProgressDialog.dismiss();
			        	   return ;
		          }	
			      String csDOB				= ((TextView) findViewById(120))
							.getText().toString();
			      // The stored value gets a leading "#", while the parsing below uses the raw
			      // text.
			      csValues.add( "#"+csDOB );
			      csKeys.add( "dob" );
			      String pattern = "dd-MMM-yyyy";
			      try{
				      // SimpleDateFormat uses the default locale for the MMM month names.
				      // Unparseable or empty text throws and lands in the catch below with "Select
				      // DOB.".
				      SimpleDateFormat sdf = new SimpleDateFormat(pattern);
				      Date dob =  sdf.parse(csDOB);
				      Calendar 			calDOB		= 	Calendar.getInstance();
				      calDOB.setTime(dob);
				      // Full dates are compared: the DOB must be on or before today's date
				      // eighteen years ago.
				      Calendar 			calLimit	= 	Calendar.getInstance();
				      calLimit.add(Calendar.YEAR, -18);
				      // The parsed DOB is at midnight, while the limit carries the current time of
				      // day, so a DOB falling exactly on the limit day is earlier than the limit
				      // and passes.
				      if	( calDOB.after(calLimit) )
				      							{
				    			  				sendhandlerMessage( eDialogBoxMessage , "Cannot Hire Anyone Below 18.");
				    			  				gIsAdding= false;
				    			  				ringProgressDialog.dismiss();
				    			  				return;
				      							}
		          } catch (Exception e){ 
		        	  sendhandlerMessage(eDialogBoxMessage, "Select DOB.");
		        	  gIsAdding= false;
		        	  ringProgressDialog.dismiss();
		        	  return ;
		          }
	          
			      String csOPinNo				= ((TextView) findViewById(123))
							.getText().toString();
			      csValues.add( csOPinNo );
			      csKeys.add( "outletcode" );
			      
			      
			      String csOName				= ((TextView) findViewById(126))
							.getText().toString();
			      csValues.add( csOName );
			      csKeys.add( "outletname" );
			      
		          String csPFather			= ((EditText) findViewById(129))
							.getText().toString();
		          csValues.add( csPFather );
		          csKeys.add( "father" );
		          // Fewer than three characters fails.
		          if (csPFather.length()<3 ){
		        	  sendhandlerMessage( eDialogBoxMessage , "Enter Father's Name." );
						gIsAdding= false;
						ringProgressDialog.dismiss();
			        	   return ;
		          }	
		          String csSize				= (( Spinner)findViewById(132)).getSelectedItem().toString();
		          // Only an empty spinner item text fails this check.
		          if (csSize.length()<1 ){
		        	  sendhandlerMessage( eDialogBoxMessage , "Enter TShirt Size." );
						gIsAdding= false;
						ringProgressDialog.dismiss();
			        	   return ;
		          }	
		          csValues.add( csSize );
		          csKeys.add( "tshirtsize" );
		          
		          String csExp				= ((EditText) findViewById(135))
							.getText().toString();
		          // The value is appended before the check and its key only after it; on success
		          // the pair still lines up, and on failure the method returns before upload.
		          csValues.add( csExp );
		          if (csExp.length()<1 ){
		        	  sendhandlerMessage( eDialogBoxMessage , "Enter Experience." );
						gIsAdding= false;
						ringProgressDialog.dismiss();
			        	   return ;
		          }	
		          csKeys.add( "experience" );
		          
		          String csQualif				= (( Spinner)findViewById(138)).getSelectedItem().toString();
		          if (csQualif.length()<1 ){
		        	  sendhandlerMessage( eDialogBoxMessage , "Enter Qualification."  );
						gIsAdding= false;
						ringProgressDialog.dismiss();
			        	   return ;
		          }	
		          csValues.add( csQualif );
		          csKeys.add( "qualification" );
		          
		          String csAddress 			= ((EditText) findViewById(141))
							.getText().toString();
		          csValues.add( csAddress );
		          csKeys.add( "address" );
		          // At least ten characters are required.
		          if (csAddress.length()<10){
		        	  sendhandlerMessage( eDialogBoxMessage , "Enter Address."  );
						gIsAdding= false;
						ringProgressDialog.dismiss();
			        	   return ;
		          }	

		          String csPan				= ((EditText) findViewById(144))
							.getText().toString();
		          csValues.add( csPan );
		          csKeys.add( "pancard" );
		          
		          String csAadhar 			= ((EditText) findViewById(147))
							.getText().toString();
		          csValues.add( csAadhar );
		          csKeys.add( "aadhar" );
		          // Exactly twelve characters are required, with no digit check: eleven or
		          // thirteen characters fail.
		          if (csAadhar.length()!=12){
		        	  sendhandlerMessage( eDialogBoxMessage , "Enter 12 digit Aadhar No."  );
						gIsAdding= false;
						ringProgressDialog.dismiss();
			        	  return ;
		          }	   
		          String csEPFONo			= ((EditText) findViewById(150))
							.getText().toString();
		          csValues.add( csEPFONo );
		          csKeys.add( "uan" );
		          
		          String csAccno 			= ((EditText) findViewById(153))
							.getText().toString();
		          csValues.add( csAccno );
		          csKeys.add( "accountnumber" );
		          
		          String csBank			= (( Spinner)findViewById(156)).getSelectedItem().toString();
		          csValues.add( csBank );
		          csKeys.add( "bankname" );
		          
		          String csIFSC 			= ((EditText) findViewById(159))
							.getText().toString();
		          csValues.add( csIFSC );
		          csKeys.add( "ifsc" );
		          
		          String csSal 			= ((EditText) findViewById(162))
							.getText().toString();
		          csValues.add( csSal );
		          csKeys.add( "tiersalary" );
		          // Salary needs at least four characters unless the type is "Flexi ISA"
		          // (case-insensitive). For example, "950" fails for type ISA but passes for Flexi
		          // ISA.
		          if ( (csSal.length()<4)    	&&
		        		(csType.compareToIgnoreCase("Flexi ISA")!=0)){
		        	  sendhandlerMessage( eDialogBoxMessage , "Enter Salary."  );
						gIsAdding= false;
						ringProgressDialog.dismiss();
			        	  return ;
		          }	
		          
		          String csWOff			= (( Spinner)findViewById(165)).getSelectedItem().toString();
		          csValues.add( csWOff );
		          csKeys.add( "weekoff" );
		          
		          // The role from preference "internaltype" is matched case-insensitively. Each
		          // match adds an "addstatus" of the role name plus " PENDING", and some roles add
		          // the user's name, code or "apm" value under their own keys. Any other value,
		          // including the "error" default, stops with "Not Authorized.".
		          if	(csInternalType.compareToIgnoreCase("HO") == 0 ) {
			                csValues.add("HO PENDING");
							csKeys.add("addstatus");
							
			          }
			          else if	(csInternalType.compareToIgnoreCase("ZSM") == 0 ) {
			                csValues.add( cUserName );
			                csKeys.add( "zsm" );
			                csValues.add("ZSM PENDING");
							csKeys.add("addstatus");

			          }
		   	          else if	(csInternalType.compareToIgnoreCase("RSM" ) == 0) {
			                csValues.add( cUserName );
			                csKeys.add( "rsm" );
			                csValues.add("RSM PENDING");
							csKeys.add("addstatus");

			          }
		              else if	(csInternalType.compareToIgnoreCase( "FFH" ) == 0) {
			                csValues.add( cUserName );
			                csKeys.add( "ffh" );
			                csValues.add("FFH PENDING");
							csKeys.add("addstatus");

			          }
			          else if	( (csInternalType.compareToIgnoreCase( "TL" ) == 0)) {
		                        csValues.add( cUserName );
		                        csKeys.add( "tlname" );
		                        csValues.add( csUserCode );
		                        csKeys.add( "tlcode" );
		                        csValues.add("TL PENDING");
								csKeys.add("addstatus");
								// The value read from preference "apm" is sent under the key
								// "ffh".
								csValues.add( cUserLevel );
		                        csKeys.add( "ffh" );

		                          
			          }
			          else if	( (csInternalType.compareToIgnoreCase( "TSM" ) == 0)) {
		                        csValues.add( cUserName );
		                        csKeys.add( "tlname" );
		                        
		                        csValues.add( csUserCode );
		                        csKeys.add( "tsmid" );
		                        
		                        csValues.add("TSM PENDING");
								csKeys.add("addstatus");

			          
		                        csValues.add( csUserCode );
		                        csKeys.add( "tlcode" );
		                        
		                        csValues.add( cUserLevel );
		                        csKeys.add( "ffh" );
		                          
			          }
			          else if	( (csInternalType.compareToIgnoreCase( "ASM" ) == 0)) {
		                        csValues.add( csUserCode );
		                        csKeys.add( "asmpid" );
		                        csValues.add("ASM PENDING");
								csKeys.add("addstatus");
		                        csValues.add( cUserLevel );
		                        csKeys.add( "ffh" );

			          }
			          else {
			        	  sendhandlerMessage( eDialogBoxMessage , "Not Authorized." );
							gIsAdding= false;
							ringProgressDialog.dismiss();
				        	  return ;
			          }
				        
				        // The history entry records the day, month and year from svUtilities, plus
				        // the user's name.
				        csValues.add( "added on "+ svUtilities.getDay()+"/"+ svUtilities.getMonth()+"/"+svUtilities.getYear()+" by "+cUserName);
				        csKeys.add( "history" );
				        
				        
				        csValues.add( "0" );
				        csKeys.add( "modifiedtime" );
				        
				        
				        // Each photo passes two checks: the image button must hold an image, and
				        // the path from getFilePathAppended must be at least four characters long.
				        if (!(svUtils.isImageInButton((ImageButton) findViewById(169)))){
				        	sendhandlerMessage(eDialogBoxMessage, "Please select photo of Aadhar");
							gIsAdding= false;
							ringProgressDialog.dismiss();
				        	return ;
				        } 	        	
			       	String csPhoto			= 	svUtils.getFilePathAppended("AadharCopy");
			        if (csPhoto.length() < 4){
			        	   sendhandlerMessage( eDialogBoxMessage , "Select photo of Aadhar." );
							gIsAdding= false;
							ringProgressDialog.dismiss();
				        	   return ;
			        }	  
			        // photopaths and photolabels are parallel in the same way as the key and value
			        // lists; entry i labels photo i.
			        photopaths.add(csPhoto);
			        photolabels.add("aadharcopy");	        
			    		
			        // id of the last photo button shown; the cheque photo button follows it
			        int iLastPhotoID = 169;
			        // A salary slip is needed only when the type equals "ISA" exactly, ignoring
			        // case, and svUtils.toINT of the experience is not 0. "Flexi ISA" therefore
			        // does not match.
			        if	(( csType.compareToIgnoreCase( "ISA" ) == 0)   &&
			        	  (svUtils.toINT( csExp)  != 0	)				) {
				            if (!(svUtils.isImageInButton((ImageButton) findViewById(173)))){
				        	sendhandlerMessage(eDialogBoxMessage, "For experienced candidaes please select photo of Salary Slip");
							gIsAdding= false;
							ringProgressDialog.dismiss();
				        	return ;
			        	} 	        	
			       	 	csPhoto			= 	svUtils.getFilePathAppended("SalarySlip");
			        	if (csPhoto.length() < 4){
			        	   sendhandlerMessage( eDialogBoxMessage , "Select photo of Salary Slip." );
							gIsAdding= false;
							ringProgressDialog.dismiss();
				        	   return ;
			        	}	  
			        	photopaths.add(csPhoto);
			        	photolabels.add("salaryslip");
			        	iLastPhotoID = 173;
			        } else
			        	iLastPhotoID = 169;
	        	
	        	
	        	if	(csAccno.length() > 0) {
	                    // The cheque button id is iLastPhotoID + 4: 173 without a salary slip row and 177
	                    // with one. A cheque photo is needed only when an account number was
	                    // entered.
	                    if (!(svUtils.isImageInButton((ImageButton) findViewById(iLastPhotoID+2+2)))){
			        	sendhandlerMessage(eDialogBoxMessage, "Select photo of Scanned cheque");
						gIsAdding= false;
						ringProgressDialog.dismiss();
			        	return ;
			        	} 	        	
			       	 	csPhoto			= 	svUtils.getFilePathAppended("ScannedCheque");
			        	if (csPhoto.length() < 4){
			        	   sendhandlerMessage( eDialogBoxMessage , "Select photo of Scanned cheque" );
							gIsAdding= false;
							ringProgressDialog.dismiss();
				        	   return ;
			        	}	  
			        	photopaths.add(csPhoto);
			        	photolabels.add("scannedcheque");	
			        	
				            
		         }
               
		     
		     // The Messenger passed here is the one built on the UI thread's handler in onCreate.
		     svGoogleTokenServer  wpf = new  svGoogleTokenServer(gUpdateActivity , mMessenger);

    			  
    	          // setPhotoOnServer returns a code that the worker checks in turn: 1 success, 4
    	          // image too large, 5 photo failure, and anything else gets a generic failure
    	          // message.
    	          int iRet = wpf.setPhotoOnServer(svServerPaths.getNewHiringID(gUpdateActivity), "", photopaths , photolabels ,
 	                                         1024,"NewEmployee",csKeys,csValues  ); 
 	               if ( iRet == 1 ){
 	            	    // Code 2 also opens a dialog, so success queues three dialogs in the order
 	            	    // they are sent.
 	            	    sendhandlerMessage( 2 , "New Joinee Added.Please press back before adding new." );
 	            	    sendhandlerMessage( eDialogBoxMessage , "New Joinee Added"   );
 	            		gIsAdding = false;
 	            		sendhandlerMessage( eDialogBoxMessage , "Data Updated on server"   );
 	            		gIsAdding =  false;
 	            		ringProgressDialog.dismiss();
 	            		return;
 	               }
 	               if ( iRet == 4 ){
 	            	   sendhandlerMessage( eDialogBoxMessage , "Big Image.Change Camera resolution manually to less than 2MP."   );
 	            		gIsAdding =  false;
 	            		ringProgressDialog.dismiss();
 	            		return;
 	               }
 	              if ( iRet == 5 ){
            	   sendhandlerMessage( eDialogBoxMessage , "Unable to Add Photo.."   );
				gIsAdding =  false;
				ringProgressDialog.dismiss();
           		return;
           }
 	               sendhandlerMessage( eDialogBoxMessage , "Unable to update data."   );
			gIsAdding =  false;
			ringProgressDialog.dismiss();
	    	return;
		   }
		   catch (Exception e)
		   { gIsAdding =  false;
		     ringProgressDialog.dismiss();
  	           	sendhandlerMessage( eDialogBoxMessage ,"Unable to update data."  );
  		}					
   	 }

		}).start();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Messenger reference is dropped after the base class has finished its own teardown.
		mMessenger = null;
	}
	
	
   
}

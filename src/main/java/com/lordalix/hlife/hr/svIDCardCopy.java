/*
 * Uploads a passport photo for the employee code typed in the txt_outlet_code field, started from
 * onStockMainClick after a two-second tap debounce. The worker thread checks the file path and the
 * image size, then stores the photo under a key derived from the code. If the saved command is
 * LOCKIDCARD, it also resets the server alert and the saved command to Normal. Status goes back
 * through sendhandlerMessage, with type 4 sent before the work and type 5 after it.
 */
package com.lordalix.hlife.hr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svPhotograph;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svIDCardCopy  extends svPhotograph {    
    svIDCardCopy gUpdateActivity=null;
    
    @Override
    public void onCreate(Bundle inputData) {
        super.onCreate(inputData);
        // Kept so the anonymous Runnable can pass the activity as a Context to the server call.
        gUpdateActivity=this;
     }
  
	private void startDataupdate(){	
		new Thread(new Runnable() {				
			public void run() {
				try{
					sendhandlerMessage(4,"");

					List<String> valuelist = new ArrayList<String>();
					
					sendhandlerMessage(1,"Extracting data....");		
					
					String filePathFull=gGlobalFilePath;				
					
					// A gGlobalFilePath shorter than four characters means no photo was picked,
					// and the worker stops before reading the form.
					if(filePathFull.length()<4){
						sendhandlerMessage(1,"Enter Path.");
						sendhandlerMessage(5,"");									
						return;
					}
					
					EditText eid=(EditText) findViewById(R.id.txt_outlet_code);
					String empcode=eid.getText().toString();
					
					// A decodeFile result of 0 is taken to mean the picture is too large, and the
					// user is asked to lower the camera resolution.
					long result = svUtilities.decodeFile(filePathFull, 3);
					if(0==result){
						sendhandlerMessage(1,"Big Image.Change Camera resolution manually to 640X480");
						sendhandlerMessage(5,"");
						return;
					}
					
					String criteria = "uin=" + empcode +" AND type=\"PASSPORTPHOTO\"";						
					// The code must be numeric: a value such as 12AB makes parseInt throw, which
					// lands in the catch below with the generic error. For code 12345, part is 5,
					// giving key photoid_a5a and name passport12345card.
					int empnumber = Integer.parseInt(empcode);
					int part=(empnumber%10);
					
					String photokey="photoid_a"+part+"a";	
					String photoname="passport"+empnumber+"card";						
					int size=1024;						

					int updatecode = svMobileServer.setPhotoOnServer(gUpdateActivity,svServerPaths.APP_HRDOCUMENT_DATA, criteria, photokey, mMessenger, "PASSPORTPHOTO", photoname, empcode, filePathFull,"PassportPhoto",size);
					// Result 1 is success, 3 means the document is too large, and anything else is
					// a generic failure.
					if(updatecode == 1) {	
						SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
						String command=null;
						String code=null;
						
						if(sharedpreferences!=null){
							command=sharedpreferences.getString("command", "error");
							code=sharedpreferences.getString("code", "error");
						}
							
			       	    // Only when the saved command is LOCKIDCARD, in any letter case, is the
			       	    // server's spalert field set back to Normal for this code; otherwise the
			       	    // upload alone completes the task.
			       	    if(command.compareToIgnoreCase("LOCKIDCARD")==0){
			       	    	List<String> rclist = new ArrayList<String>();
			       	    	List<String> fieldlist = new ArrayList<String>();
			       		
			       	    	rclist.add("Normal");
			       	    	fieldlist.add("spalert");		       	    	
			       	    	
			       	    	int code1 = svMobileServer.updateDataOnServer(mMessenger, "setup", "imei", "code="+code, fieldlist, rclist, valuelist, "");

							if(code1 == 1) {
								// The local command is switched to Normal only after the server
								// accepts the change, so a failed call leaves LOCKIDCARD saved for
								// the next attempt.
								SharedPreferences.Editor editor = sharedpreferences.edit();
								
								editor.putString("command","Normal");	
								
								editor.commit(); //Commit the Changes to the memory
								sendhandlerMessage(100,"ID Collection Done.Login again to continue.");							
							}
							else{
								sendhandlerMessage(1,"Unable to Complete.");
								return;
							}				
			       	    }
						sendhandlerMessage(1,"Document Added");						
					}
					else if(updatecode == 3) {
						sendhandlerMessage(1,"Document Selected is very large.Select Smaller Image.");						
					}
					else{
						sendhandlerMessage(1,"Unable to Add Data.Please Try Again.");
					}
				}
				catch (Exception e) {
					sendhandlerMessage(1,"Unable to update data.");
				}
				
				sendhandlerMessage(5,"");	
			}

		}).start();
	}
	
	public void onStockMainClick(View target) {
		super.onAttachedToWindow();
		
		int id=target.getId();

		// Taps less than 2000 ms after the last accepted one are ignored: a tap 1500 ms later
		// returns here, while one 2100 ms later goes on and resets mLastClickTime.
		if( SystemClock.elapsedRealtime() - mLastClickTime < 2000 ) {	       	
			return;
      	}   	
      	mLastClickTime = SystemClock.elapsedRealtime();
		
      	switch(id){
			case R.id.btn_stock_update:
				sendhandlerMessage(4,"");				
				startDataupdate();				
				// startDataupdate only starts the thread, so this type 5 message goes out right
				// away, not when the upload ends; the worker sends its own type 5 when it
				// finishes.
				sendhandlerMessage(5,"");
			break;
			
			case 113:
				showFileChooser();
			break;			
			
		}
	
	}   
}

/*
 * Provides the menu for a KAM outlet visit: check-in and check-out buttons plus audit, training,
 * visit, premium stock and checklist screens. A "nonsprint" preference of "yes" turns off the
 * sprint-only buttons and sends check-ins to a different server URL. A check-in or check-out is
 * built on a background thread as matching name/value lists and posted to the server. After a
 * successful upload, the visit code is stored under a key made from the outlet code and today's
 * date. The check-out path and the Audit button both look up that stored code, so a check-in must
 * succeed first; a second check-in or check-out on the same day for the same outlet is refused.
 */
package com.lordalix.hlife.visits.menu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.menus.svOptionTemplateImageMain;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stock.svStockOrdersPremium;
import com.lordalix.hlife.svActivity.svQuestionAnswer;
import com.lordalix.hlife.utilities.svGPSUtilities;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;
import com.lordalix.hlife.visits.kamaudit.svCounterShare;
import com.lordalix.hlife.visits.kamaudit.svKAMChecklist;
import com.lordalix.hlife.visits.svKAMVisit;

import java.util.ArrayList;
import java.util.List;

public class svKAMVisits extends svOptionTemplateImageMain{
    
    /**
     * Guard set while a check-in upload runs; clicks are ignored until the background thread
     * clears it on every exit path.
     */
    private boolean gIsAdding;
    /**
     * True unless the "nonsprint" preference is "yes". It controls which buttons are enabled and
     * which upload URL is used.
     */
    private boolean mbSprint;
    
    svKAMVisits gOutletmenu;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        gOutletmenu = this;
        
        ((TextView)findViewById(R.id.txtheader1)).setText("CheckIn");
        ((TextView)findViewById(R.id.txtheader2)).setText("Capture");
        ((TextView)findViewById(R.id.txtheader3)).setText("");
        findViewById(R.id.viewline5).setVisibility(View.GONE);
        
        // Extract the shared Preference
        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
        String lStrnonsprint = prefs.getString("nonsprint", "no");
        
        mbSprint = true;
        
        // In the non-sprint case the second header and two divider lines are hidden along with the
        // sprint-only buttons.
        if (lStrnonsprint.compareToIgnoreCase("yes") == 0){
        	mbSprint = false;
            
        	((TextView)findViewById(R.id.txtheader2)).setText("");
        	findViewById(R.id.viewline3).setVisibility(View.GONE);
        	findViewById(R.id.viewline4).setVisibility(View.GONE);
        }
        
        // The third argument follows mbSprint for buttons 5 to 9, so those are set up only for
        // sprint users; 3, 4 and 10 to 12 always get false.
        setButtonText(1, "Check In", true, R.drawable.checkin);
        setButtonText(2, "Check Out", true, R.drawable.checkout);
        setButtonText(3, "", false, R.drawable.checkout);
        setButtonText(4, "", false, R.drawable.checkout);
        setButtonText(5, "Audit", mbSprint, R.drawable.financecolor);
        setButtonText(6, "Training", mbSprint, R.drawable.reportcolor);
        setButtonText(7, "Visit", mbSprint, R.drawable.visitcolor);
        setButtonText(8, "Premium Stock", mbSprint, R.drawable.stockcolor);
        setButtonText(9, "Checklist", mbSprint, R.drawable.acceptcolor);
        setButtonText(10, "Training", false, R.drawable.reportcolor);
        setButtonText(11, "Visit", false, R.drawable.visitcolor);
        setButtonText(12, "", false, R.drawable.checkout);
        
        
        gIsAdding = false;
        
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
      super.onSaveInstanceState(savedInstanceState);
    }
    
    public void onStockMainClick(View v) {
    	super.onAttachedToWindow();
    	int id = v.getId();
   	  	
	   	SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
	   	   	
	   	// Any click is dropped while a check-in is still uploading.
	   	if (gIsAdding) return;
	   	
        String lstrcode = "error";
        String lstrtype = "error";
        String lstrname = "error";
        
	   	if (prefs != null) {
			lstrcode = prefs.getString("code","error");
			lstrtype = prefs.getString("type","error");
			lstrname = prefs.getString("name","error");
		}
	   
	   	String lStrDay = svUtilities.getDay()+"";
	   	String lStrMonth = svUtilities.getMonth();
	   	String lSTrYear = svUtilities.getYear()+"";
    	
        switch (id){
        case R.id.btn_option_template_1:
			
        			// The guard is raised before the thread starts, so a second tap on Check In
        			// cannot start a second upload.
        			gIsAdding = true;
        			addDataToServer("Checkin");        			
        			
            	    break;
            	    
        case R.id.btn_option_template_2:
				    addDataToServer("Checkout");        	    
           			break;
           			
        case R.id.btn_option_template_5:
        			
        			String lstrDateTime = svUtilities.getCompleteDateTime();
        	   	
        			// Audit needs today's check-in for the current outlet. The key is "VisitCode"
        			// plus dooutletcode plus today's date, and the "error" default means no
        			// successful check-in was stored.
        			String lStrVisitCode = prefs.getString("VisitCode" + prefs.getString("dooutletcode","") + svUtilities.getCompleteDate(), "error");
        			
        			if (lStrVisitCode.compareToIgnoreCase("error") == 0){
        				sendhandlerMessage(eDialogBoxMessage,
        					"No Check In Detected.");
        				break;
        			}
        			
	        		startActivity(new Intent(this, svCounterShare.class));
	        		finish();
	        		
        			break;
        			
        case R.id.btn_option_template_6:
        			// Opens the training survey in insert mode. The menu is not finished, so Back
        			// returns here.
        			Intent intent = new Intent(this, svQuestionAnswer.class);
       	    		intent.putExtra("BookName", svServerPaths.APP_VISTTRAININGSURVEY_ID);
       	    		intent.putExtra("Mode", "INSERT");
       	    		startActivity(intent);
       	    		break;
       	    		
        case R.id.btn_option_template_7:
		        		startActivity(new Intent(this, svKAMVisit.class));
		        		finish();
	       	    		break;
        case R.id.btn_option_template_8:

        			// Premium stock also leaves the menu on the back stack, unlike Visit and
        			// Checklist, which finish it.
        			startActivity(new Intent(this, svStockOrdersPremium.class));
        			
        			break;
        			
        case R.id.btn_option_template_9:
    			
    			startActivity(new Intent(this, svKAMChecklist.class));
    			finish();
    			
    			break;
        			
        }
    }
    
    /**
     * Runs the upload on a new thread with an indeterminate progress dialog showing. Every return
     * and catch closes the dialog and clears gIsAdding.
     */
    private void addDataToServer(String pStrCheckType){
    	
    	final String pStrType = pStrCheckType;
    	
    	final ProgressDialog dialog = new ProgressDialog(gOutletmenu);
	    dialog.setIndeterminate(true);
	    dialog.setMessage("Updating....");
	    dialog.show();
	        
        //Create the thread
	    
	    new Thread(new Runnable() {
          public void run() {
          	
          	try {
          		
                String lstrcode = null;
                String lstrtype = null;
                String lstrname = null;
                String lStrFromPJP = "0";
                String lStrLatitude = "0.0";
        		String lStrLongitude = "0.0";
        		String lStrAccuracy = "0";
        		
          		SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
          		
          		if (prefs != null) {
          			
          			String lStroffline = prefs.getString("offlinemode", "");
          			
          			// In offline mode the user code is not read and lstrcode stays null; it is
          			// still sent as "uin".
          			if (lStroffline.compareToIgnoreCase("yes") != 0){
          				lstrcode = prefs.getString("code","error");
          			}
          			
          			lstrname = prefs.getString("name","error");
          			lstrtype = prefs.getString("type","error");
    				
          			lStrLatitude = prefs.getString("Latitude", "0.0");
                	lStrLongitude = prefs.getString("Longitude", "0.0");
                	lStrAccuracy = prefs.getString("Accuracy", "0");
                	lStrFromPJP = prefs.getString("frompjp", "0");
          		}

  	            // lListName and lListValue are paired by index, so each value must be added
  	            // together with its name and in the same order.
  	            List<String> lListName = new ArrayList<String>();
  	            List<String> lListValue = new ArrayList<String>();
  	          
  	            List<String> lListHeaderName = new ArrayList<String>();
  	            
                String lStrDooutletcode = prefs.getString("dooutletcode", "");
                // A new visit code is built for a check-in: "A", the user code, the current
                // date-time and "A". The check-out branch below replaces it with the stored
                // check-in code, so both records of a visit share one code.
                String lstrvisitcode = "A" + lstrcode + svUtilities.getCompleteDateTime() + "A";

                // compareToIgnoreCase makes "Checkout" from the click handler match "CheckOut"
                // here, and "Checkin" match "CheckIn".
                if (pStrType.compareToIgnoreCase("CheckOut") == 0){
                	lstrvisitcode = prefs.getString("VisitCode" + lStrDooutletcode + svUtilities.getCompleteDate(), "error");
            			
                	if (lstrvisitcode.compareToIgnoreCase("error") == 0){
                		dialog.dismiss();
                		gIsAdding = false;
                		sendhandlerMessage(eDialogBoxMessage,
                				"No Check In Detected.");
            			return;
                	}
                	
                	// A stored "VisitCodeOut" key for the same outlet and day means check-out
                	// already succeeded, so a second one is refused.
                	if (prefs.getString("VisitCodeOut" + lStrDooutletcode + svUtilities.getCompleteDate(), "error").compareToIgnoreCase("error") != 0){
            			dialog.dismiss();
            			gIsAdding = false;
            			sendhandlerMessage(eDialogBoxMessage,
    					"Check Out Already Done.");
        				return;
        			}
            			
                }else if (pStrType.compareToIgnoreCase("CheckIn") == 0){
                	// A check-in that already succeeded today for this outlet blocks another.
                	if (prefs.getString("VisitCode" + lStrDooutletcode + svUtilities.getCompleteDate(), "error").compareToIgnoreCase("error") != 0){
            			dialog.dismiss();
            			gIsAdding = false;
            			sendhandlerMessage(eDialogBoxMessage,
    					"Check In Already Done.");
        				return;
        			}
                }

  	            // Send data 
  	            lListValue.add(lstrvisitcode);
  	            lListName.add("visitcode");
  	            
	            lListValue.add(svUtilities.getCompleteDate());
	            lListName.add("visitdate");
	            lListValue.add(svUtilities.getFormattedTime());
	            lListName.add("visittime");

	            //add in the store variable
	            svUtils.saveVariable(gOutletmenu, pStrType + lStrDooutletcode + svUtilities.getCompleteDate(), svUtilities.getFormattedTime());
	            
	            lListValue.add(pStrType);
	            lListName.add("visittype");
                lListValue.add(lstrcode);
                lListName.add("uin");
                lListValue.add(lStrFromPJP);
                lListName.add("pjp");

                lListValue.add(lstrtype);
                lListName.add("type");
                lListValue.add(lstrname);
                lListName.add("name");
                lListValue.add(prefs.getString("dooutletcode", ""));
                lListName.add("dooutletcode");
                lListValue.add(prefs.getString("dooutletname", ""));
                lListName.add("dooutletname");
                lListValue.add(prefs.getString("sublocality", ""));
                lListName.add("arealocation");
                lListValue.add(prefs.getString("district", ""));
                lListName.add("district");
                lListValue.add(prefs.getString("city", ""));
                lListName.add("city");
                lListValue.add(prefs.getString("pincode", ""));
                lListName.add("pincode");
                
                // The location is sent as "latitude,longitude,accuracy", for example
                // "12.5,77.6,20". Values missing from the preferences fall back to "0.0,0.0,0".
                String lStrLatLong = lStrLatitude + "," + lStrLongitude + "," + lStrAccuracy;

                lListValue.add(lStrLatLong);
                lListName.add("latlong");

                //add in the store variable            
                svUtils.saveVariable(gOutletmenu, "LastLocation" + lStrDooutletcode + svUtilities.getCompleteDate(), 
						lStrLatLong);
                
                try{
                	// The value is the sum of the distances from the current position to four
                	// fixed points. If any step throws, the "distancekey" pair is left out
                	// entirely and the upload goes on without it.
                	String lstrdiiff = "" + (svGPSUtilities.distanceBetweenTwoGPSPoints(
        				svUtils.toDouble(lStrLatitude), svUtils.toDouble(lStrLongitude),
        				39.28844, 73.86835) + 
        				
        				svGPSUtilities.distanceBetweenTwoGPSPoints(
                				svUtils.toDouble(lStrLatitude), svUtils.toDouble(lStrLongitude),
                				24.27701, 66.80237) + 
                				
                				svGPSUtilities.distanceBetweenTwoGPSPoints(
                				svUtils.toDouble(lStrLatitude), svUtils.toDouble(lStrLongitude),
                				7.774571, 77.7199) +  
                				
                				svGPSUtilities.distanceBetweenTwoGPSPoints(
                				svUtils.toDouble(lStrLatitude), svUtils.toDouble(lStrLongitude),
            					28.6878373, 98.6506354));
                	
                	lListValue.add(lstrdiiff);
                	lListName.add("distancekey");
                	
        		} catch (Exception ex){
        		}
                
                lListValue.add(svUtils.getIMEIofDevice(gOutletmenu));
                lListName.add("imei");
                //Mark as online
				lListValue.add("online");
				lListName.add("marktype");
				
				lListValue.add("false");
				lListName.add("edited");
				lListValue.add("0");
				lListName.add("modifiedtime");
				
				svGoogleTokenServer lSV = new svGoogleTokenServer(gOutletmenu,
						mMessenger);
	    		
	    		String lstrUrl = svServerPaths.APP_KAMCHECKINPUT_URL;
	    		
	    		// Non-sprint users post to a separate URL; the fields sent are the same.
	    		if (mbSprint == false)
	    			lstrUrl = svServerPaths.APP_NONSPRINT_URL;
	    		
	    		int iresult = lSV.insertDataInServerV4(lstrUrl, "", lListName, lListValue, "data");
    			
    			// Only a result of 1 counts as success, and only then is the visit code stored, so a
    			// failed upload can be tried again. Either way the dialog is closed and the guard cleared.
    			if (iresult == 1) {
    				//add in the store variable
    				if (pStrType.compareToIgnoreCase("CheckIn") == 0)
    					svUtils.saveVariable(gOutletmenu, "VisitCode" + lStrDooutletcode + svUtilities.getCompleteDate(), 
    							lstrvisitcode);
    				else
    					svUtils.saveVariable(gOutletmenu, "VisitCodeOut" + lStrDooutletcode + svUtilities.getCompleteDate(), 
    							lstrvisitcode);
    				sendhandlerMessage(9998, "Data Uploaded on Server"); 
    				dialog.dismiss();
    				gIsAdding = false;    				
    				
    			}else{
    				sendhandlerMessage(9998, "Unable to update data.");
    				gIsAdding = false;
    				dialog.dismiss();    				
    			}
    			
          	}catch (Exception eObj){
          		gIsAdding = false;
          		sendhandlerMessage(eDialogBoxMessage,
      					"Unable to update data.");
          		dialog.dismiss();          		          		
          	}
          }                
        }).start(); 
    	
    }
    
    @Override
    protected void callBackDialog() {
	    finish();
    }
}

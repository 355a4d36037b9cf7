/*
 * Shows a leave request form for the logged-in user and adds each request as a row in the current
 * year's leaves table on the server. onCreate fills the hidden code field from saved preferences
 * and starts a thread that posts handler message 2, which builds the Start Date, Days and Reason
 * rows on the main thread. The update button, debounced to one tap every two seconds, starts a
 * second thread. That thread checks the date and the reason, reads the user's details from
 * preferences and sends parallel field and value lists. All feedback to the user goes through the
 * handler by message type.
 */
package com.lordalix.hlife.hr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class svLeaves extends svUITemplateBlank { 
    private static final int FILE_SELECT_CODE = 0;
    
    svLeaves gUpdateActivity=null; 
	List <String> gHeaderlist =new ArrayList<String>();
	List <String> gModellist =new ArrayList<String>();
    svTable mStockViewTable;
    
    @Override
    public void onCreate(Bundle inputData) {
        super.onCreate(inputData);
        
        setContentView(R.layout.sv_layout_table_fixed);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        
        if(inputData!=null){
        	gModellist.clear();
        	gHeaderlist.clear();
        }
        gUpdateActivity=this;
        
        
        // The table is attached to layout_stock_table; its rows are only added later, on the main
        // thread, when message 2 is handled.
        mStockViewTable=new svTable(gUpdateActivity,100,R.id.layout_stock_table) ;
				
		SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
		String code=null;
		
		
		if(sharedpreferences!=null){
			sharedpreferences.getString("type", "error");
			code=sharedpreferences.getString("code", "error");
		}
		
		
		TextView text=(TextView) findViewById(R.id.TextView01);
		text.setText("Emp Id  ");
		// The label and code field are hidden; the code sent with a request is read from
		// preferences again at submit time, not from this field.
		text.setVisibility(View.GONE);
		
		EditText edit=(EditText) findViewById(R.id.txt_outlet_code);
		edit.setText(""+code);	
		edit.setVisibility(View.GONE);
		edit.setFocusable(false);
		
        startPhotLoading();
    }
    
    private void startPhotLoading(){
		new Thread(new Runnable() {				
			public void run() {
				loadStockData();				
			}

		}).start();

	}
    
    
    private void loadStockData(){
		try{
			

			// Message 2 builds the form rows; it is sent from the worker, but the handler runs it
			// on the main thread that created it, where views may be changed.
			sendhandlerMessage(2,"");
			
			sendhandlerMessage(1,"Please enter details and press update.");			
			
        }
        catch (Exception e) {
			sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
        }
	}
    
   
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    
    
    private void createMessageHandler(){
		/*
		 * Creating Message Handler will be used to communicate with the main thread.
		 */
		gMessageHandler = new Handler(){
			public void handleMessage(Message msg){
				Bundle data = msg.getData();				
				// arg1 picks the action: 1 shows status text, 2 builds the form, 3 writes the text
				// into view 114, 4 opens a dialog; other values are ignored.
				switch(msg.arg1){
					case 1:
						sendStatusMessage(data.getString("message"));
					break;
				
					case 2:
						// The Days combo offers 1 to 31 as strings, and the selected string is
						// sent unchanged in the days field.
						String days[] ={"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
	      	        	
						mStockViewTable.createRow();  
						mStockViewTable.addView("Start Date : ",android.graphics.Color.WHITE);
						mStockViewTable.addEditView("",android.graphics.Color.WHITE);
						mStockViewTable.addRow();
						
						mStockViewTable.createRow(); 
						mStockViewTable.addView("Days : ",android.graphics.Color.WHITE);
						mStockViewTable.addComboBox(days , android.graphics.Color.WHITE);
						mStockViewTable.addRow();		
						
						mStockViewTable.createRow();  
						mStockViewTable.addView("Reason : ",android.graphics.Color.WHITE);
						mStockViewTable.addEditView("",android.graphics.Color.BLACK);							
						mStockViewTable.addRow();
										
					break;
	
					case 3:
											
						TextView text=(TextView) findViewById(114);
						text.setText(data.getString("message"));
	
					break;
					
					case 4:
						svUtils.dialogBoxNormal(gUpdateActivity,data.getString("message"));						
				
					break;
				}
			}

		};
	}
    
   
    public void onStockMainClick(View target) {
		super.onAttachedToWindow();
		
		int id=target.getId();

		if( SystemClock.elapsedRealtime() - mLastClickTime < 2000 ) {	       	
			return;
      	}   	
      	mLastClickTime = SystemClock.elapsedRealtime();
		
      	switch(id){
			case R.id.btn_stock_update:
				startDataupdate();
			break;
			
	
		}
	
	}
    
   private void startDataupdate(){	
		new Thread(new Runnable() {				
			public void run() {
				// Starts at 0 and is only replaced if preferences exist, in which case a missing
				// sssid gives -1.
				int sssid=0;
				try{
					
					sendhandlerMessage(1,"Extracting data....");
					
					SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH) ;
					Date date = null ;
					
					// The fixed ids 102, 105 and 108 must match the ids svTable assigns to the
					// edit and combo views built for message 2.
					String adate=((EditText) findViewById(102)).getText().toString();
					// The pattern dd-MMM-yyyy always yields 11 characters, as in 04-JAN-1982, so
					// any other length is rejected before parsing.
					if(adate.length()!=11){
						sendhandlerMessage(1,"Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.");
						return;
					}
					
					try {
					    date = format.parse(adate);	
						Date d = new Date();						
						long diff= d.getTime() -date.getTime();		
						// Start date must not lie before today
						if(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)>0){
							sendhandlerMessage(1,"Date cannot be old Date.");
							return;
						}
											
				    }
				    catch(Exception e){
				    	sendhandlerMessage(1,"Format for Date is dd-MMM-yyyy.eg 04-JAN-1982.");
				    	return;
				    }					
				    
					
					String daysselected="";
					String reason="";
					String name=null;
					String code=null;
					String apm=null;
					String internaltype=null;
					
					try{
						final Spinner spinner0 = (Spinner) findViewById(105);
						daysselected="" + spinner0.getSelectedItem().toString();
						
						reason=((EditText) findViewById(108)).getText().toString();
						
						// A reason under ten characters counts as not entered.
						if(reason.length()<10){
							sendhandlerMessage(1,"Enter Reason.");
							return;
						}					
					
						SharedPreferences sharedpreferences = gUpdateActivity.getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
						
						
						if(sharedpreferences!=null){
							name=sharedpreferences.getString("name", "error");
							code=sharedpreferences.getString("code", "error");
							
							apm=sharedpreferences.getString("apm", "error");
							sssid=sharedpreferences.getInt("sssid", -1);
							
							internaltype=sharedpreferences.getString("internaltype", "error");
						
						}
						
						int today=svUtilities.getDay();					
						String month=svUtilities.getMonth();		
						int year =svUtilities.getYear();
						
						// fieldslist and valueslist are parallel, so the ten values below must
						// stay in the same order as the ten field names above.
						List<String> fieldslist = new ArrayList<String>();
						List<String> valueslist = new ArrayList<String>();
	
						fieldslist.add("uin");
						fieldslist.add("tl");
						fieldslist.add("ffh");
						fieldslist.add("days");
						fieldslist.add("message");
						fieldslist.add("date");
						fieldslist.add("status");
						fieldslist.add("history");
						fieldslist.add("uniquecode");
						fieldslist.add("modifiedtime");
						
						valueslist.add(code);
						valueslist.add(""+sssid);
						valueslist.add(apm);
						valueslist.add(""+daysselected);
						valueslist.add(reason);
						valueslist.add(svUtilities.getCompleteDate());
						// The status is the stored internaltype followed by Forwarded, and history
						// records the day, month and year with the user's name.
						valueslist.add(internaltype+" Forwarded");
						valueslist.add("Added on " + today+"/"+month+"/"+year+" by " + name);						
						valueslist.add("AL"+code+svUtilities.getCompleteDateTime()+"A");						
						valueslist.add("0");						
						
						// Requests go into a per-year table named leaves_ followed by the current
						// year.
						String tablename="leaves_"+svUtilities.getYear();						
						int updatecode = svMobileServer.addToServer(mMessenger, tablename,"data","",fieldslist, valueslist);	
	
						if(updatecode == 1) {									
							// On success the user is told through a dialog (type 4) and the status
							// line (type 1); returning skips the failure message below.
							sendhandlerMessage(4,"Leave Added.Please press back before adding new.");
							sendhandlerMessage(1,"Leave Added");
							return;
						}
					
					}
					catch (Exception e){
						sendhandlerMessage(1,"Unable to update data.");
						return;
					}
					
					// Reached only when the server returns something other than 1.
					sendhandlerMessage(1,"Unable to update data.");
				}									
				catch (Exception e) {
					sendhandlerMessage(1,"Unable to update data.");
				}
						
			}

		}).start();
	}
    
   
    @Override
	  protected void onDestroy() {
	    super.onDestroy();
		mMessenger=null; 
	  }
    
}

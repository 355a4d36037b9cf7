/*
 * Shows a form with one row per competitor model fetched from the server, lets the user enter a
 * quantity and a value for each, and uploads all rows as a single record. Network work runs on
 * background threads started from onCreate and from the update button. Those threads report
 * through sendhandlerMessage with a numbered arg1, which gMessageHandler handles on the UI thread:
 * 1 shows status text and 2 builds the input rows. gCompetition is filled by the loader thread and
 * read by the handler, so rows are built only after a successful load.
 */
package com.lordalix.hlife.sales;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svCompetitionSale  extends svUITemplateBlank {

     svCompetitionSale gUpdateActivity;
     svTable mStockViewTable;
     List<String> gCompetition=new ArrayList<String>();
     List<String> gHeaderlist=new ArrayList<String>();
     
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        setContentView(R.layout.sv_layout_table_fixed);
        // The handler has to exist before the Messenger on the next line wraps it, so these two
        // calls keep this order.
        createMessageHandler();
        mMessenger=new Messenger(gMessageHandler);
        gUpdateActivity=this;
        // The upload loop reads cells at fixed ids from 105 upward, so those offsets assume the
        // table starts at 100 and this single header row comes before the model rows.
        mStockViewTable=new svTable(gUpdateActivity, 100,R.id.layout_stock_table);
        mStockViewTable.createRow();
        mStockViewTable.addView("Model", -1);
        mStockViewTable.addView("Quantity", -1); 
        mStockViewTable.addView("Value", -1); 
        mStockViewTable.addRow();
        EditText txtOutlet=(EditText)(findViewById(R.id.txt_outlet_code));
        startPhotLoading(); 
    } 
      
    private void startPhotLoading()
    {
         
        new Thread(new Runnable() {
            @Override
            public void run() {
            	
                loadStockData();  
            }
        }).start();
    } 
    
    /**
     * Runs on the loader thread and fetches the competitor model names into gCompetition. A return
     * value other than 1, or any exception, ends with a status message and no rows are added.
     */
    private void loadStockData()
    { 
		 
    	try  {    
    		gCompetition.clear(); 
    		int retVal=svMobileServer.getDatafromServer(mMessenger, "competition_models", "data", "", gHeaderlist,gCompetition, "",false, "");    		
    		if(retVal!=1)
    		{
    			sendhandlerMessage(1, "Unable to get competition list."); 
				return;
    		} 
    		sendhandlerMessage(1, "Initializing Input Form.");
    		// arg1 2 makes the handler build one input row per entry of gCompetition, so it is
    		// sent only after the list is filled.
    		sendhandlerMessage(2, "update"); 
    		sendhandlerMessage(1, "Please enter the sales and press update."); 
             
    	}
    	catch(Exception e)
    	{  
    		sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
    	} 
    }
        
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    
    public void onStockMainClick(View v)
    {
    	super.onAttachedToWindow();
		int id=v.getId();
		// Clicks within 2000 ms of the previous accepted click are ignored, so a double tap cannot
		// start two uploads.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
    		return;
    	} 
		mLastClickTime = SystemClock.elapsedRealtime(); 
		if(id==R.id.btn_stock_update)
		{
			startDataupdate();
		}			 
    }
    
    /**
     * Reads every model row from the table, joins them into one text and sends one record to the
     * yearly table, all on a new thread because of the network call.
     */
    private void startDataupdate()
    {
    	new Thread(new Runnable() {
            @Override
            public void run() {
            	
            	
                 try  {       
                	List<String> stockviewData=new ArrayList<String>(); 
     				String quantity;
     				String value;
     				String modelname;
     				TextView txtModel; 
     				sendhandlerMessage(1, "Extracting quantity....");
     				String fullData="";
     				// read model, quantity and value from each table row
     				for(int i=0;i<mStockViewTable.getGlobalID()-105;i=i+4)
     				{
     					// Each row takes four ids, so row k's model label, quantity and value are
     					// at 105+4k, 106+4k and 107+4k. With getGlobalID() at 113 the bound is 8,
     					// so i takes 0 and 4 and two rows are read.
     					txtModel=(TextView)(findViewById(i+105)); 
     					// trim() removes the two spaces the handler appends after each model name.
     					modelname=txtModel.getText().toString().trim();
     					quantity=(((EditText)(findViewById(i+106))).getText().toString());
     					value=(((EditText)(findViewById(i+107))).getText().toString());
     					
     					if(fullData.length()>0)
     						fullData=fullData+"$$";
     					// Rows are written as model##quantity##value and separated by $$, e.g.
     					// A##3##500$$B##0##0 for two rows; values are sent as typed.
     					fullData=fullData+modelname+"##"+quantity+"##"+value;
     					stockviewData.add(quantity); 	 
     				}
     				
     				EditText outletcodetext=(EditText) findViewById(R.id.txt_outlet_code); 
       				String outletcode=outletcodetext.getText().toString();
       				
    				List<String> header=new ArrayList<String>();
     				List<String> dat=new ArrayList<String>();
     				
     				SharedPreferences prefs=null;
         			prefs=getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
         			int sssid=-1;
         			String uin=null;
         			String outletName=null;
         			if(prefs!=null)
         			{
         				// When no preference is stored, the defaults error and -1 are sent as they
         				// are.
         				uin=prefs.getString("code","error"); 
         				outletName=prefs.getString("outletcode","error"); 
         				sssid=prefs.getInt("sssid", -1); 
         			} 
    				// header and dat are matched by position, so each value added below must stay
    				// in the same order as these eight column names.
    				header.add("uin");
    				header.add("date");
    				header.add("outletcode"); 
    				header.add("remarks");
    				header.add("tl");
    				header.add("ffh");
    				header.add("uniquecode");
    				header.add("modifiedtime");
    				dat.add(uin);
    				dat.add(svUtilities.getCompleteDate()); 
    				// A blank outlet field falls back to the outlet code saved in preferences.
    				dat.add(outletcode.trim().length()>0?outletcode:outletName); 
    				dat.add(fullData);
    				dat.add("na");
    				// The sssid preference is sent in the ffh column.
    				dat.add(""+sssid);

    				// uniquecode is the full date-time text followed by the uin.
    				dat.add(svUtilities.getCompleteDateTime()+uin);
    				dat.add("0");
    				// The current year is appended to the table name, so each year's records go to
    				// a separate table.
    				int retval=svMobileServer.addToServer(mMessenger, "competion_sales_"+svUtilities.getYear(), "data", "", header, dat);
    				
    				if(retval!=1)
    				{
    					sendhandlerMessage(1, "Unable to update.");  
    		            return;   
    				} 
    				sendhandlerMessage(1, "Data Updated on server");  

     				
                 } 
                 catch(Exception e)
                 {
                	 sendhandlerMessage(1, "Unable to update data.");
                 }
            }
        }).start();
    	
    }
    
    @Override
    protected void onDestroy() { 
        super.onDestroy();
        mMessenger=null;  
    } 
    
    private void createMessageHandler()
    {
    	
    	// Created from onCreate, so this handler runs on the UI thread, and it is the only place
    	// here where table views are added.
    	gMessageHandler=new Handler(){
    		 
            public void handleMessage(Message msg)
            {          
            	Bundle b=msg.getData(); 
        		switch(msg.arg1)
        		{
        		case(1):   
        			sendStatusMessage(b.getString("message")); 
        			break;
        		case(2):   
        			 // Each name gets a label plus two editable fields starting at 0, which are
        			 // the label, quantity and value that the upload loop reads back.
        			 for(int i=0;i<gCompetition.size();i++){
	        			 mStockViewTable.createRow();
	        			 mStockViewTable.addView(gCompetition.get(i)+"  ", -1);
	        			 mStockViewTable.addEditView("0", Color.BLACK);
	        			 mStockViewTable.addEditView("0", Color.BLACK);
	        			 mStockViewTable.addRow();
        			 }
        			  
        			break; 
        		}
            }
        };
    }
    
}

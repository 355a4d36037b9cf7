/*
 * Shows a form with one quantity field per model name taken from the server's model list, and
 * uploads all quantities as one record to a yearly table. A loader thread started from onCreate
 * fills gModellist and then messages gMessageHandler, which adds a label and one editable field
 * per name on the UI thread. The update button starts a second thread that reads the fields by
 * fixed ids, refuses any empty quantity, and sends the record together with values from the user's
 * preferences.
 */
package com.lordalix.hlife.sales;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.server.svServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.template.svUITemplate;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svFeatureSale  extends svUITemplate {

     svFeatureSale gUpdateActivity;
     svTable mStockViewTable;
     List<String> gModellist=new ArrayList<String>();
     
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        setContentView(R.layout.sv_layout_stock_update);
        // The handler is created before the Messenger that wraps it.
        createMessageHandler();
        mMessenger=new Messenger(gMessageHandler);
        gUpdateActivity=this;
        // The starting id 100 and this single header row fix the ids that the upload loop reads
        // from.
        mStockViewTable=new svTable(gUpdateActivity,100,R.id.layout_stock_table);
      	mStockViewTable.createRow();
      	mStockViewTable.addView("Model", -1);
      	mStockViewTable.addView("Quantity", -1);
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
     * Fills gModellist from the server list, with featver.bin passed as the cache file name. A
     * return value other than 1, or an exception, ends with a status message and no rows.
     */
    private void loadStockData()
    { 
		 
    	try  {    
    		gModellist.clear(); 
    		int retVal=svServer.getCacheListromServer(mMessenger, gModellist, "stockmodels", "featurelist", "featver.bin", 15);	    		
    		if(retVal!=1)
    		{
    			sendhandlerMessage(1, "Unable to get model list."); 
				return;
    		} 
    		sendhandlerMessage(1, "Initializing Input Form.");
    		// arg1 2 builds the rows, so it is sent only after the list is filled.
    		sendhandlerMessage(2, "update"); 
    		sendhandlerMessage(1, "Please enter the stock and press update."); 
             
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
    
    /**
     * No minimum delay between clicks is checked here, so each tap starts another upload thread.
     */
    public void onStockMainClick(View v)
    {
    	super.onAttachedToWindow();
		int id=v.getId(); 
		if(id==R.id.btn_stock_update)
		{
			startDataupdate();
		}			 
    }
    
    /**
     * Each row's quantity must be non-empty, and 0 is accepted. The first empty one stops the
     * upload before anything is sent.
     */
    private void startDataupdate()
    {
    	new Thread(new Runnable() {
            @Override
            public void run() {
            	
            	
                 try  {       
                	List<String> stockviewData=new ArrayList<String>(); 
     				String quantity;
     				
     				sendhandlerMessage(1, "Extracting quantity....");
     				
     				String fullData="";
     				int i=0;
     				// i is increased before the read, so the ids read are 105, 108, 111 and so on: the
     				// quantity field of each model row, after the model's name at i+101.
     				while(i<mStockViewTable.getGlobalID()-103)
     				{
     					// With getGlobalID() at 109 the bound is 6. i goes from 0 to 3 and reads
     					// 105, then from 3 to 6 and reads 108, and the loop ends after two rows.
     					i=i+3;
     					quantity=(((EditText)(findViewById(i+102))).getText().toString());
     					// Only an empty field is refused. The message is shown and the thread
     					// returns before anything is sent.
     					if(quantity.length()<1)
     					{
     						sendhandlerMessage(1, "Enter Quantity.");
     						return;
     					}
     					if(fullData.length()>0)
     						fullData=fullData+"$$";
     					// The label is trimmed and joined to its quantity as model##quantity.
     					fullData=fullData+((TextView)(findViewById(i+101))).getText().toString().trim()+"##"+quantity;
     					stockviewData.add(quantity); 	 
     				}
    				 
     				EditText outletcodetext=(EditText) findViewById(R.id.txt_outlet_code); 
       				String outletcode=outletcodetext.getText().toString();
    				
     				// stored as svCompetitionSale stores its lines: one row, the lines in remarks as "model##quantity$$..."
     				SharedPreferences prefs=getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
     				// Missing preferences fall back to error for code and outletcode and to -1 for
     				// sssid, and these are sent as they are.
     				String uin=prefs.getString("code","error");
     				// The eight names and values pair by position, and Arrays.asList gives
     				// fixed-size lists.
     				List<String> header=Arrays.asList("uin","date","outletcode","remarks","tl","ffh","uniquecode","modifiedtime");
     				List<String> dat=Arrays.asList(uin,svUtilities.getCompleteDate(),outletcode.trim().length()>0?outletcode:prefs.getString("outletcode","error"),fullData,"na",
     						""+prefs.getInt("sssid", -1),svUtilities.getCompleteDateTime()+uin,"0");
     				// The table name ends with the current year.
     				int retval=svMobileServer.addToServer(mMessenger, "feature_sales_"+svUtilities.getYear(), "data", "", header, dat);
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
        			 // Each model name gets a label and one field set to 0, which matches the
        			 // stride of 3 used in the upload loop.
        			 for(int i=0;i<gModellist.size();i++){
	        			 mStockViewTable.createRow();
	        			 mStockViewTable.addView(gModellist.get(i), -1);
	        			 mStockViewTable.addEditView("0", Color.BLACK);
	        			 mStockViewTable.addRow();
        			 }
        			  
        			break; 
        		}
            }
        };
    }
    
}

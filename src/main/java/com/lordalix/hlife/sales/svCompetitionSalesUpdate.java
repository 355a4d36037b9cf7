/*
 * Sets the stock-update layout and installs a message handler that only reads each message's data
 * bundle and acts on nothing, so no form is built and nothing is sent. No messenger or worker
 * thread is created here.
 */
package com.lordalix.hlife.sales;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lordalix.hlife.R;
import com.lordalix.hlife.template.svUITemplate;

public class svCompetitionSalesUpdate  extends svUITemplate {

     svCompetitionSalesUpdate gUpdateActivity;
     int mGlobalID;
     
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        setContentView(R.layout.sv_layout_stock_update);
        createMessageHandler(); 
        gUpdateActivity=this; 
        
    } 
    
    private void createMessageHandler()
    {
    	
    	gMessageHandler=new Handler(){
    		 
            public void handleMessage(Message msg)
            {          
            	msg.getData(); 
            }
        };
    }
    
    @Override
    protected void onDestroy() { 
        super.onDestroy();
    }
    
}

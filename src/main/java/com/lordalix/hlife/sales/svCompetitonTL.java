/*
 * Shows a monthly form that lists the outlets returned for the logged-in user, with a brand
 * chooser and volume and value fields for each outlet, and uploads all outlet lines as one record.
 * A loader thread fetches the outlet rows into gModellist as a flat list with gHeaderlist.size()
 * cells per row. It then messages gMessageHandler, which builds the brand row, a column header row
 * and one row per outlet. The update button starts another thread that checks every field, reads
 * the chosen brand and sends the lines to a table named by month and year. Users whose stored
 * internal type is RT skip the fetch and get no outlet rows.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

 public class svCompetitonTL  extends svUITemplateBlank {

	 svCompetitonTL gUpdateActivity;
     svTable mStockViewTable;
     List<String> gModellist=new ArrayList<String>();
     List<String> gHeaderlist=new ArrayList<String>();
     String gFilename;
     int   gPosition;
     String gSheetName;
     
     
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        setContentView(R.layout.sv_layout_update_three);
        createMessageHandler();
        // createMessageHandler must come first because this Messenger wraps gMessageHandler.
        mMessenger=new Messenger(gMessageHandler);
        gUpdateActivity=this;
        mStockViewTable=new svTable(this,100,R.id.layout_stock_table);
        
        String months[]={"January","Febuary","March","April","May","June","July","August","September","October","November","December"};
        TextView txtDay=(TextView)(findViewById(R.id.TextView01));
        txtDay.setVisibility(View.VISIBLE);
        int month=Integer.parseInt(svUtilities.getMonth());
        // show the previous month; January wraps to December
        if(month==1)
        	month=13;
        // months is zero-based and shows the month before the current one: for March getMonth
        // gives 3 and index 1 is read, while January becomes 13 and reads index 11, December.
        txtDay.setText("Month :"+months[month-2]);
        EditText txtOutlet=(EditText)(findViewById(R.id.txt_outlet_code));
        txtOutlet.setVisibility(View.GONE);
        TextView txtOutlet2=(TextView)(findViewById(R.id.txt_outlet_code2));
        txtOutlet.setVisibility(View.GONE);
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
     * Runs on the loader thread. Both lists are cleared first so that a reload does not append to
     * an old result.
     */
    private void loadStockData()
    {
    	try  {       
    		gModellist.clear();
    		gHeaderlist.clear();
    		
    		SharedPreferences prefs=null;
			prefs=getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE); 
			String uin=null;
			String name=null;
			String internalType=null;
			if(prefs!=null)
			{
				name=prefs.getString("name","error");
				uin=prefs.getString("code","error");
				internalType=prefs.getString("internaltype","error"); 
			} 
			int retVal=1;  
			// Only users whose internal type is not RT fetch outlets. The query picks active
			// outlets whose tluin matches the stored code and passes a cache file name built from
			// the uin. For RT users retVal stays 1 and the form is built with no outlet rows.
			if(internalType.compareToIgnoreCase("RT")!=0)
			{
				retVal=svMobileServer.getDatafromServer(mMessenger, "outletmaster", "data", "tluin="+uin+" AND active=\"yes\"", gHeaderlist,gModellist, "allactiveoutlets"+uin+".bin",false, "");
				if(retVal!=1)
	    		{
	    			sendhandlerMessage(1, "Unable to get data."); 
					return;
	    		}
			}
			sendhandlerMessage(1, "Initializing Input Form.");
    		// arg1 2 builds the table from gModellist and gHeaderlist, so it must follow the
    		// fetch.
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
    
    public void onStockMainClick(View v)
    {
    	super.onAttachedToWindow();
		int id=v.getId();
		// Clicks within 4000 ms of the last accepted click are ignored.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 4000){
    		return;
    	} 
		mLastClickTime = SystemClock.elapsedRealtime(); 
		if(id==R.id.btn_stock_update)
		{
			startDataupdate();
		}			 
    }
    
    /**
     * Validates every outlet row, builds one text block and uploads it with the chosen brand. Any
     * blank or 0 field stops the whole upload and nothing is sent.
     */
    private void startDataupdate()
    {
    	new Thread(new Runnable() {
            @Override
            public void run() {
            	
            	
                 try  {        
       				sendhandlerMessage(1, "Extracting quantity....");
       				
       				// The brand combo box is looked up by the fixed id 102, which depends on it
       				// being added as the handler's first row builds it.
       				Spinner brandSpinner=(Spinner) findViewById(102);
       				
       				String brand=brandSpinner.getSelectedItem().toString();
       				// The row count is the flat cell count divided by the cells per row, the same
       				// count the handler used to build the rows.
       				int rows=gModellist.size()/gHeaderlist.size();
       				
       				String quantity;
       				String value;
       				String modelname;
       				TextView lblModel;   
       				EditText edtQuantity;   
       				EditText edtValue;  
       				
       				int m=0;
       				String fullData="";
       				boolean proceed=true;
       				for(int i=0;i<rows;i++)
       				{
       					// Outlet rows take four ids each, so row k's label, volume and value are
       					// read at 109+4k, 110+4k and 111+4k, and m tracks that offset.
       					lblModel=(TextView)(findViewById(m+109)); 
       					edtQuantity=(EditText) findViewById(m+110);  
       					edtValue=(EditText) findViewById(m+111);  
       					
       					modelname=lblModel.getText().toString(); 
       					quantity=edtQuantity.getText().toString();  
       					value=edtValue.getText().toString();
       					
       					// Only the exact texts empty and 0 are refused, so entries such as 00 or
       					// 0.0 pass.
       					if(quantity.compareToIgnoreCase("")==0||quantity.compareToIgnoreCase("0")==0)
       					{
       						sendhandlerMessage(1, "Cannot Leave Quantity or Value as blank or 0");
       						proceed=false;
       						break;
       					}
       					
       					if(value.compareToIgnoreCase("")==0||value.compareToIgnoreCase("0")==0)
       					{
       						sendhandlerMessage(1, "Cannot Leave Quantity or Value as blank or 0");
       						proceed=false;
       						break;
       					}
       					
       					if(fullData.length()>0)
       						fullData=fullData+"\n";
       					
       					// The label was built as first cell - second cell, so this keeps the text
       					// before the first hyphen, including the space before it: X - Y gives X
       					// followed by a space.
       					String mName=modelname.split("-")[0];
       					// Each outlet becomes a line outlet,quantity,value, and lines are joined
       					// with newlines.
       					fullData=fullData+mName+","+quantity+","+value;
       					m=m+4;
       					
       				}
       				if(proceed==false)
       					return;
    				
    				svUtilities.getDay();
    				String month=svUtilities.getMonth();
    				int year=svUtilities.getYear();
     				 
    				
    				SharedPreferences prefs=null;
         			prefs=getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
         			String uin=null;
         			if(prefs!=null)
         			{
         				uin=prefs.getString("code","error");
         			}
         			
         			// The default error means no code is stored. arg1 199 shows a dialog instead
         			// of a status line, and nothing is uploaded.
         			if(uin.compareToIgnoreCase("error")==0)
         			{
         				sendhandlerMessage(199, "Please logout and login again.Your system needs some updated values.");
 				    	return;
         			}

    				// header and dat pair by position, with six columns each.
    				List<String> header=new ArrayList<String>();
     				List<String> dat=new ArrayList<String>();
     				
    				
    				header.add("uin");
    				header.add("ffh");
    				header.add("date");
    				header.add("brand");
    				header.add("data");  
    				header.add("modifiedtime");

    				
    				dat.add(uin);	//UIN
    				dat.add("na");
    				dat.add(svUtilities.getDate());
     				
     				dat.add(brand); 
    				dat.add(fullData);
    				
    				dat.add("0");
    				
    				 
    				// The target table is named from the current month text and year as returned
    				// by svUtilities.
    				svMobileServer.addToServer(mMessenger, "salesupload_"+month+"_"+year, "data", "", header, dat);
     				

     				
                 } 
                 catch(Exception e)
                 {
                	 // The exception text is appended to the status line.
                	 sendhandlerMessage(1, "Unable to update data."+e.getMessage());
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
        			// The brand row adds a label, the combo box and a blank label. The combo box
        			// must stay the second control so that the upload finds it at id 102.
        			String brandNames[]={"Micromax","Samsung","Lava","Vivo","Oppo","Intex","AllBrandsTotal"};
        			mStockViewTable.createRow();
       			 	mStockViewTable.addView(" Brand ", -1);
       			 	mStockViewTable.addComboBox(brandNames, -1);  
       			 	mStockViewTable.addView("  ", -1);  
       			 mStockViewTable.addRow();
       			 	
       			 mStockViewTable.createRow();
       			 mStockViewTable.addViewW(" Outlet ", -1,2);
       			 mStockViewTable.addViewW(" Volume ", -1,1);
       			 mStockViewTable.addViewW(" Value ", -1,1);
     			 mStockViewTable.addRow();
     			 
     			// The guard avoids a division by zero when no fetch ran, as for RT users, and
     			// leaves no outlet rows.
     			int rows=gHeaderlist.size()==0?0:gModellist.size()/gHeaderlist.size();
     			int m=0; 
      			for(int i=0;i<rows;i++){
	        			 mStockViewTable.createRow();
	        			 // Each label shows the row's first two cells joined by a hyphen. m then
	        			 // jumps by the cells per row, so with 4 columns the rows start at 0, 4
	        			 // and 8.
	        			 mStockViewTable.addViewW(gModellist.get(m)+" - "+gModellist.get(m+1), -1,2); 
	        			 mStockViewTable.addEditViewNW("0", Color.BLACK,1);
	        			 mStockViewTable.addEditViewNW("0", Color.BLACK,1);
	        			 mStockViewTable.addRow();
	        			 m=m+gHeaderlist.size();
     			}
        			break; 
        		case(199):    
        			// arg1 199 shows the message in a dialog box rather than in the status line.
        			svUtils.dialogBox(gUpdateActivity, b.getString("message"), 1);
	            	break;
        		}
            }
        };
    }
    
     
}

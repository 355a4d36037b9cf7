/*
 * Sends the values typed into a generated form to the server in one call. When the update button
 * is clicked, startDataupdate runs on a background thread and reads one text field for each name
 * in the inherited gUpdateColumnValues list. It pairs each name with its text and passes both
 * lists, keyed by the code in txt_outlet_code, to svMobileServer.saveVMParams. Progress and the
 * outcome go back through sendhandlerMessage.
 */
package com.lordalix.hlife.trainings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.template.svUpdateTemplate;

import java.util.ArrayList;
import java.util.List;

public class svTraningAdd extends svUpdateTemplate
{
    svTable mStockViewTable;
 svTraningAdd gUpdateActivity;
 String gColumnValues;
 List<String> gHeaderlist = new ArrayList<String>();
 List<String> gModellist = new ArrayList<String>();
 
	
    @Override
    public void onCreate(Bundle bs) 
    {
	  super.onCreate(bs);
    }
	@Override
    public void onSaveInstanceState(Bundle bs) 
    {
        super.onSaveInstanceState(bs);
    }
    public void onStockMainClick(View v) 
    {
    	
    	super.onAttachedToWindow(); 
    	switch (v.getId()) 
    	{
		case R.id.btn_stock_update:
		{
			startDataupdate();
			break;
		}
		}
    }
    //Start thread to update data records
    private void startDataupdate()
    {
  	
        // The server call runs on its own thread, and any exception, such as a null
        // gUpdateColumnValues or a missing field, ends in the "Unable to update data." message.
        Thread background = new Thread(new Runnable() 
        {
            public void run() 
            {
                try 
                {
                	String mUpdateColumnValues[] = gUpdateColumnValues.split(",");
                	// Input fields start at view ID 102, three IDs apart
                	int mViewID= 102;
                	 List<String> mhqcolumnnames = new ArrayList<String>();
                     List<String> mhqcolumndata  = new ArrayList<String>();
                	 // The i-th name pairs with the field at 102 + 3*i, so "manact,manout" reads
                	 // IDs 102 and 105; the two lists stay the same length and in the same order.
                	 for(int j =0;j<mUpdateColumnValues.length;j++)
                	 {
                	        EditText  medittext = (EditText) findViewById(mViewID);
                		    String rcdata =medittext.getText().toString();
                		    String CellName = mUpdateColumnValues[j];
                	    	mhqcolumnnames.add(CellName);
                		    mhqcolumndata.add(rcdata);
                		  
                		    mViewID = mViewID +3 ;
      			    
                	 }
                	 int mReturn = 0;
                    sendhandlerMessage(1, "Extracting data....");

            			
                     EditText  medittext1 = (EditText) findViewById(R.id.txt_outlet_code);
                 		    String moutletcode =medittext1.getText().toString();

                               mReturn = svMobileServer.saveVMParams(gUpdateActivity,mMessenger,moutletcode,mhqcolumnnames,mhqcolumndata);
                               // A return of 1 is treated as success, and any other value reports
                               // failure.
                               if(mReturn == 1)
                            	   sendhandlerMessage(1, "Data Updated on server");
                               else
                            	   sendhandlerMessage(1, "Unable to Update on server");
                   }
                 catch (Exception e) {
                	  sendhandlerMessage(1, "Unable to update data.");
                  }
                }
        });
        // Start thread
        background.start();
	
    }
	
	
}

package com.lordalix.hlife.trainings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.template.svUpdateTemplate;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluation form. For each training row of the current month it builds a title entry followed by
 * eleven blank score and comment entries.
 */
public class svTraningEvaluation extends svUpdateTemplate
{
 
 svTraningEvaluation gUpdateActivity;
	
    @Override
    public void onCreate(Bundle bs) 
    {
  	  super.onCreate(bs);
  	  Button mbtnview = (Button) findViewById(R.id.btn_getdata_update);
  	  mbtnview.setVisibility(View.VISIBLE);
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
		case R.id.btn_getdata_update:
		{
			//Retrieve data from server
			getDatFromServer();
			break;
		}
		}
    }
    private void getDatFromServer()
    {
  	
        Thread background = new Thread(new Runnable() 
        {
            public void run() {
  
                try 
                {
            		String curmm = svUtilities.getMonth();
     			   int curyear  = svUtilities.getYear();
           			 
                   String mBookName = "trainingevaluation";
                   // Same book name as the attendance form. For month text M and year Y this gives
                   // "trainingevaluation_aMa_Y".
                   mBookName = mBookName + "_a" + curmm + "a_"+ curyear ;

                       loadStockData(mBookName,"data","trainingid=");
                         List<String> mhqcolumndata  = new ArrayList<String>();
                         List<String> mhqheader  = new ArrayList<String>();
                         int rowincrement = gHeaderlist.size();
                         int rowi = 0;
                         int rowc;
                   		 // Integer division drops a trailing partial row. Zero headers throws
                   		 // ArithmeticException, which the catch reports.
                   		 rowc = gModellist.size()/rowincrement;
                   // The numbers in parentheses are label text only; nothing here limits the
                   // values entered. The final empty label still adds an entry.
                   String[] mLst= {"Pre-Test (20)",
                			 "Post-Test (20)",
                			 "Product Knowledge (25)",
                			 "Soft Skills (25)",
                			 "Objection Handling (25)",
                			 "Appearance & Grooming (25)",
                			 "Rating From trainer (100)",
                			 "Rating From TL (100)",
                			 "Total (100)",
                			 "Comments ",
                			 ""};
                   		 // Each training adds 12 entries: one title plus the 11 labels. For
                   		 // example, 3 trainings give 36 headers and 36 values.
                   		 for(int i=0;i<rowc;i++)
                   		 {
                   			 // Only cells 1 and 2 of each row are used, joined with "-". No server
                   			 // value is carried into the entries.
                   			 mhqheader.add( gModellist.get(rowi +1) + "-" + gModellist.get(rowi +2));
                   			mhqcolumndata.add("");
                   			 for(String label :mLst)
                   			 {
                       			mhqheader.add( label);
                       			mhqcolumndata.add("");

                   			 }
                   			 rowi =rowi + rowincrement;
                   		 }
                   		 // Empty here, unlike the Present/Absent/NA choices set by the attendance
                   		 // form.
                   		 gCombovalues = "";
             				gModellist = mhqcolumndata;
             				gHeaderlist = mhqheader;

                	  sendhandlerMessage(5, "");
                	
                  }
                 catch (Exception e) {
                	  sendhandlerMessage(1, "Unable to update data.");
                  }
                }
        });
        // Start thread
        background.start();
	
    }
    
    
    //Start thread to update data records
    private void startDataupdate()
    {
  	
        Thread background = new Thread(new Runnable() 
        {
            public void run() 
            {
                try 
                {
                 int mViewID= 102;
                     
                	 // Reads one field per entry, 3 ids apart from 102. With 36 entries the last
                	 // id read is 207.
                	 for(int j =0;j<gHeaderlist.size();j++)
                	 {
                	        EditText  medittext = (EditText) findViewById(mViewID);
                		    String rcdata =medittext.getText().toString();
                		  
                		    mViewID = mViewID +3 ;
      			    
                	 }
                    sendhandlerMessage(1, "Extracting data....");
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

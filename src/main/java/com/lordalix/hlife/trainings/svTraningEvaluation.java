/*
 * Loads the current month's evaluation book and lets a user view and edit each trainee's marks for
 * one training. Get data runs on a background thread, keeps the raw columns and rows in gRowHeader
 * and gRows, and fills each entry's box with the stored value. Update reads every box back and,
 * for each trainee, sends the ten named values in one server call, filtered by training id and the
 * trainee's cell 1. It relies on the load having set gBook, gRowHeader and gRows.
 */
package com.lordalix.hlife.trainings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.template.svUpdateTemplate;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluation form. For each training row of the current month it builds a title entry followed by
 * eleven score and comment entries, which show and update the row's columns named as their labels.
 */
public class svTraningEvaluation extends svUpdateTemplate
{
 
 svTraningEvaluation gUpdateActivity;
 // the loaded book, its column names and its rows (flat), kept for the update
 String gBook;
 List<String> gRowHeader, gRows;
	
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
                   // Uses the same month-specific book name as the attendance form:
                   // "trainingevaluation_a", month, "a_", year.
                   mBookName = mBookName + "_a" + curmm + "a_"+ curyear ;

                       loadStockData(mBookName,"data","trainingid=");
                       gBook = mBookName;
                       // These raw copies outlive the swap of gHeaderlist and gModellist below and
                       // give the update its column names and row cells.
                       gRowHeader = new ArrayList<String>(gHeaderlist);
                       gRows = new ArrayList<String>(gModellist);
                         List<String> mhqcolumndata  = new ArrayList<String>();
                         List<String> mhqheader  = new ArrayList<String>();
                         int rowincrement = gHeaderlist.size();
                         int rowi = 0;
                         int rowc;
                   		 rowc = gModellist.size()/rowincrement;
                   // The empty last label pads each trainee to twelve entries, a title plus
                   // eleven, which is the block size the update splits on; it is never looked up
                   // or sent.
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
                   		 for(int i=0;i<rowc;i++)
                   		 {
                   			 // Cells 1 and 2 of each row, joined with "-", title its entries.
                   			 mhqheader.add( gModellist.get(rowi +1) + "-" + gModellist.get(rowi +2));
                   			mhqcolumndata.add("");
                   			 for(String label :mLst)
                   			 {
                       			mhqheader.add( label);
                       			// the stored mark of the column named as the label, if any
                       			int lCol = gHeaderlist.indexOf(label.toLowerCase().replaceAll("[^a-z0-9\\-]", ""));
                       			mhqcolumndata.add(label.length() > 0 && lCol >= 0 ? gModellist.get(rowi + lCol) : "");

                   			 }
                   			 rowi =rowi + rowincrement;
                   		 }
                   		 gCombovalues = "";
             				gModellist = mhqcolumndata;
             				gHeaderlist = mhqheader;

                	  sendhandlerMessage(5, "");
                	  // each entry's box shows the stored mark
                	  runOnUiThread(new Runnable() {
                	      public void run() {
                	          for (int j = 0; j < gModellist.size(); j++)
                	              ((EditText) findViewById(102 + 3 * j)).setText(gModellist.get(j));
                	      }
                	  });
                	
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
                	 // Each trainee's 12 entries (title, then the labels) are written to the
                	 // trainee's row, matched by training id and cell 1, under the labels' names.
                	 String lTraining = ((EditText) findViewById(R.id.txt_outlet_code)).getText().toString();
                	 // The training id sits inside double quotes in the server filter, so an id
                	 // containing a quote is refused before any call.
                	 if (lTraining.contains("\"")) {
                	     sendhandlerMessage(1, "Unable to update data.");
                	     return;
                	 }
                	 int lResult = 0;
                	 List<String> lFields = new ArrayList<String>();
                	 List<String> lValues = new ArrayList<String>();
                	 for(int j =0;j<gHeaderlist.size();j++)
                	 {
                	        EditText  medittext = (EditText) findViewById(mViewID);
                		    String rcdata =medittext.getText().toString();
                		    // Entry 0 of each block of 12 is the trainee's title and the last is
                		    // the empty label, so only the ten named entries are collected. They
                		    // are stored under the label text itself, not the lowercased form used
                		    // to find the column on load.
                		    if (j % 12 > 0 && gHeaderlist.get(j).length() > 0) {
                		        lFields.add(gHeaderlist.get(j));
                		        lValues.add(rcdata);
                		    }
                		    if (j % 12 == 11) {
                		        // At a block's last entry the collected pairs are sent for trainee
                		        // j / 12. For example, j = 23 is trainee 1, whose raw row starts
                		        // at cell 1 times the column count. The lists are then renewed so
                		        // the next trainee starts empty.
                		        int lRow = (j / 12) * gRowHeader.size();
                		        lResult = svMobileServer.updateDataOnServer(mMessenger, gBook, "data",
                		                "trainingid=\"" + lTraining + "\" and " + gRowHeader.get(1) + "=\"" + gRows.get(lRow + 1) + "\"",
                		                lFields, lValues, new ArrayList<String>(), "");
                		        lFields = new ArrayList<String>();
                		        lValues = new ArrayList<String>();
                		        if (lResult != 1) break;
                		    }
                		  
                		    mViewID = mViewID +3 ;
      			    
                	 }
                    // The message says "Evaluation Updated" only when every trainee's call
                    // returned 1. A failure stops the loop at that trainee, and having no entries
                    // also reports failure.
                    sendhandlerMessage(1, lResult == 1 ? "Evaluation Updated" : "Unable to update data.");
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

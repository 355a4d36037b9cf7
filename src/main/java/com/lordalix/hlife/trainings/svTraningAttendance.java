/*
 * Lets a user mark each trainee of a training as Present, Absent or NA. Get data loads the current
 * month's trainingevaluation book on a background thread and keeps its raw column names and rows
 * in gRowHeader and gRows. It then replaces gHeaderlist and gModellist with one label and one
 * stored mark per trainee. Update reads one spinner per trainee and writes that choice back to the
 * trainee's row, one server call per trainee. Loading must come first, because only the load sets
 * gBook, gRowHeader and gRows.
 */
package com.lordalix.hlife.trainings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.template.svUpdateTemplate;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svTraningAttendance  extends svUpdateTemplate
{
 
 svTraningAttendance gUpdateActivity;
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
                         // The book name is "trainingevaluation_a", then the month string, "a_"
                         // and the year, so each month reads its own book.
                         mBookName = mBookName +  "_a" + curmm + "a_"+ curyear ;

                       loadStockData(mBookName,"data","trainingid=");
                       gBook = mBookName;
                       // Copies are kept because gHeaderlist and gModellist are replaced below
                       // with the form's lists, while the update still needs the raw column names
                       // and row cells.
                       gRowHeader = new ArrayList<String>(gHeaderlist);
                       gRows = new ArrayList<String>(gModellist);

                         List<String> mhqcolumndata  = new ArrayList<String>();
                         List<String> mhqheader  = new ArrayList<String>();
                         int rowincrement = gHeaderlist.size();
                         int rowi = 0;
                         int rowc;
                   		 // Rows are stored flat, rowincrement cells each. With 8 columns and 24
                   		 // cells there are 3 rows: the second covers cells 8 to 15, is labelled by
                   		 // cells 9 and 10 on two lines, and is marked by cell 13. No columns makes
                   		 // this a division by zero, which the catch turns into the failure
                   		 // message.
                   		 rowc = gModellist.size()/rowincrement;
                   		 
                   		 for(int i=0;i<rowc;i++)
                   		 {
                   			 mhqheader.add( gModellist.get(rowi +1) + "\n" + gModellist.get(rowi +2));
                   			 mhqcolumndata.add(gModellist.get(rowi +5));
                   			 rowi =rowi + rowincrement;
                   		 }
                   		 gCombovalues ="Present,Absent,NA";
             				gModellist = mhqcolumndata;
             				gHeaderlist = mhqheader;

                	  sendhandlerMessage(5, "");
                	  // each trainee's status box shows the stored mark
                	  runOnUiThread(new Runnable() {
                	      public void run() {
                	          // A stored mark outside Present, Absent and NA leaves the spinner
                	          // unchanged; spinner j has ID 105 + 3*j, the same IDs the update
                	          // reads.
                	          List<String> lChoices = Arrays.asList(gCombovalues.split(","));
                	          for (int j = 0; j < gModellist.size(); j++)
                	              if (lChoices.contains(gModellist.get(j)))
                	                  ((Spinner) findViewById(105 + 3 * j)).setSelection(lChoices.indexOf(gModellist.get(j)));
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
                 int mViewID= 105;
                     
                	 // Reads one status box per trainee, starting at 105 (after the Name/Status
                	 // heading row) and stepping by 3, and writes it to the trainee's row: the
                	 // column the load shows (cell 5), matched by training id and cell 1.
                	 String lTraining = ((EditText) findViewById(R.id.txt_outlet_code)).getText().toString();
                	 // The training id is placed inside double quotes in the server filter, so an
                	 // id containing a quote is refused before any call.
                	 if (lTraining.contains("\"")) {
                	     sendhandlerMessage(1, "Unable to update data.");
                	     return;
                	 }
                	 int lResult = 0;
                	 for(int j =0;j<gHeaderlist.size();j++)
                	 {
                	        Spinner  mspinner = (Spinner) findViewById(mViewID);
                		    String rcdata =mspinner.getSelectedItem().toString();
                		    // Trainee j's raw row starts at cell j times the column count; cell
                		    // lRow + 1 is matched against column 1, and column 5 is the one
                		    // written.
                		    int lRow = j * gRowHeader.size();
                		    lResult = svMobileServer.updateDataOnServer(mMessenger, gBook, "data",
                		            "trainingid=\"" + lTraining + "\" and " + gRowHeader.get(1) + "=\"" + gRows.get(lRow + 1) + "\"",
                		            Arrays.asList(gRowHeader.get(5)), Arrays.asList(rcdata), new ArrayList<String>(), "");
                		    // The first failed call stops the loop. The message says "Attendance
                		    // Updated" only if every trainee's write returned 1, and an empty list
                		    // also reports failure.
                		    if (lResult != 1) break;
                		  
                		    mViewID = mViewID +3 ;
      			    
                	 }
                    sendhandlerMessage(1, lResult == 1 ? "Attendance Updated" : "Unable to update data.");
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

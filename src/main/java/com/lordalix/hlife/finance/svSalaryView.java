/*
 * Shows one salary report for a month and year picked from two spinners, on top of svReportCombo.
 * onCreate sets mMessenger around gMessageHandler, preselects the current month and year and
 * relabels the update button. Because mMessenger is set there, onCreate has to run before any
 * fetch. loadStockData then reads both spinners and the stored user code. It asks svMobileServer
 * for book salary_<month>_<year> filtered by uin and reports progress through sendhandlerMessage.
 */
package com.lordalix.hlife.finance;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Messenger;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.utilities.svUtilities;

public class svSalaryView extends svReportCombo{

	String gColumnValues;
	String gAccessType;
	svSalaryView gUpdateActivity ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
			
		// mMessenger is the Messenger that loadStockData later passes to
		// svMobileServer.getDatafromServer.
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity = this;
		this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        
        int lmonth, lyear;
        // The month is parsed from a string and then turned into a zero-based spinner index by
        // subtracting 1. loadStockData adds the 1 back.
        lmonth = Integer.parseInt(svUtilities.getMonth());
        svUtilities.getDay();
        lyear = svUtilities.getYear();
        
       
        Spinner spinner;
		ArrayAdapter<String> mSpinnerAdapter;
	
        spinner = (Spinner) this.findViewById(R.id.spin_colors);
        mSpinnerAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,
        		getResources().getStringArray(R.array.arraymonthnames));
        spinner.setAdapter(mSpinnerAdapter);
        spinner.setSelection(lmonth-1);
        
        
        // year list starts at 2014
        spinner = (Spinner) this.findViewById(R.id.spin_year);
        mSpinnerAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,
        		getResources().getStringArray(R.array.arrayyearnames));
        spinner.setAdapter(mSpinnerAdapter);
        spinner.setSelection(lyear-2014);
    	spinner.setVisibility(Spinner.VISIBLE);
    	
    	
    	Button lBtn = (Button) findViewById(R.id.btn_stock_update);
		lBtn.setText("Get Salary Data");
		
		
	}
  
	@Override
	protected void loadStockData()
	{
		
		
		  try{
			  
		        
		        
		        String uin= null; 
		        String lQuery;
		        String stryear;
		    	
		        gHeaderValues.clear();
		        gValues.clear();
		        sendhandlerMessage(1, "Reading Data...");
		        Spinner spinner;
				spinner = (Spinner) findViewById(R.id.spin_colors);
			    // Spinner position 2 gives month 3. The year stays the selected entry's text, so
			    // that month with year entry X asks for book "salary_3_X".
			    int month = spinner.getSelectedItemPosition() + 1;
			    spinner = (Spinner) findViewById(R.id.spin_year);	 
			    stryear = spinner.getSelectedItem().toString();
			    
			    svUtilities.getDay();
		       svUtilities.getMonth();
			
		    	
		    	SharedPreferences settings = this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		    	if (settings!=null)
				{
					// If there are no settings or no "code" key, uin stays null and string
					// concatenation turns the query into "uin=null".
					uin = settings.getString("code", null);
					settings.getString("name", uin);
				}
		
		    	lQuery= "uin=" + uin ;
		    	int result = svMobileServer.getDatafromServer(mMessenger,"salary" + "_" + month + "_" + stryear,"data", lQuery , gHeaderValues, gValues,"", false, "");
		    	
		
		    	if(result != 1)
			   	{
			    	sendhandlerMessage(1, "Unable to get data.");
			   		return;	
			   	}
		    	sendhandlerMessage(1, "Data Extracted..Adding to UI...");
			    
			   
			    sendhandlerMessage(1, "Initializing Input Form.");
			   
			   	sendhandlerMessage(2, "update");
			
		  }
		  catch(Exception ex)
		  {
			  sendhandlerMessage(1,"Unable to load data.Poor connectivity.");	
			  return;	
		  }
	   	
		
	}

}

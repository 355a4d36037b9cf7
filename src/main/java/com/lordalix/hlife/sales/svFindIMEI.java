/*
 * Runs an IMEI lookup on the date-combo report screen. startLoading checks the typed IMEI, builds
 * the book name from the chosen month and year, and sets the query to that IMEI. It then hands
 * over to the inherited loadStockData on the same worker thread.
 */
package com.lordalix.hlife.sales;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportsComboDate;
import com.lordalix.hlife.svActivity.svHTMLTable;

/*
 * Find Imei
 * */

public class svFindIMEI  extends svReportsComboDate{

	svFindIMEI gSalesUpdateActivity;
     
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        gSalesUpdateActivity=this; 
        mStockViewTable=new svHTMLTable(this,R.id.layout_stock_table); 
        // When gDayShow is false, the day spinner is removed from view.
        if(gDayShow==false)
        {
        	Spinner gDaySpin=(Spinner) findViewById(R.id.spin_days);
        	gDaySpin.setVisibility(View.GONE);
        } 
    } 
    @Override
    protected void startLoading()
    { 
    	new Thread(new Runnable() {
    		@Override
    		public void run() {
    			
    			String IMEI=((EditText)(findViewById(R.id.txtboxedit))).getText().toString();
    			// Fewer than 10 characters, or anything but digits such as a letter or a space,
    			// stops with a status message before any lookup.
    			if(IMEI.length()<10)
    			{
    				sendhandlerMessage(1, "IMEI too short");
    				return;
    			}
    			if(!IMEI.matches("[0-9]+"))
    			{
    				sendhandlerMessage(1, "Invalid IMEI");
    				return;
    			}
    			
    			Spinner gDaySpin=(Spinner) findViewById(R.id.spin_days);
    			gDaySpin.getSelectedItem().toString();
    			Spinner gColorSpin=(Spinner) findViewById(R.id.spin_colors);
    			// The spinner position is zero-based, so the first entry gives month 1 and the
    			// fifth gives 5.
    			int month=gColorSpin.getSelectedItemPosition()+1;
    			Spinner gYearSpin=(Spinner) findViewById(R.id.spin_year);
    			String year=gYearSpin.getSelectedItem().toString();

    			try {
    				
    	    		// The book name is gBookAppend followed by the month, an underscore and the
    	    		// year text. The empty cache file name and the imei query are set here for
    	    		// loadStockData, which is called next.
    	    		gBookname=gBookAppend+month+"_"+year;
    	    		gCacheFile=""; 
    	    		
    	    		gQuery="imei="+IMEI;
    			}
    			catch(Exception e)
    			{  
    				sendhandlerMessage(1, "Invalid date....");
    	            return; 
    			} 
    			
    			loadStockData();  
    		}
    	}).start();
    }  
}

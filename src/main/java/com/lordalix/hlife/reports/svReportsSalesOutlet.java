/*
 * Shows a sales report for a month and year chosen from spinners; the day spinner is hidden. The
 * report type arrives as the "type" extra, is kept across recreation through saved state, and is
 * handed to the base class as gServerType. Loading runs on a worker thread that builds the book
 * name from the chosen month and year and then calls loadStockData.
 */
package com.lordalix.hlife.reports;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportsComboDate;
import com.lordalix.hlife.svActivity.svHTMLTable;

public class svReportsSalesOutlet extends svReportsComboDate {
	/**
	 * The activity itself, used as the Context for the HTML table.
	 */
	svReportsSalesOutlet     gSalesUpdateActivity;
	
	
	String      gMarktype;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gSalesUpdateActivity = this;
		mStockViewTable = new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table);
        Spinner   sp = (Spinner) findViewById(R.id.spin_days);
        // The day spinner is hidden, so only month and year pick the report.
        sp.setVisibility(View.GONE);
        if (savedInstanceState == null) {
        	Bundle extras = getIntent().getExtras();
        	gMarktype = extras.getString("type");
        } else {
        	gMarktype = savedInstanceState.getString("type");
        }
        // Passes the report type on to the base class through gServerType.
        gServerType = gMarktype;
	}
	
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	// Stored so onCreate can restore the type when the activity is recreated.
    	savedInstanceState.putString("type", gMarktype);
        super.onSaveInstanceState(savedInstanceState);
    }    
    
    @Override
	protected void startLoading() {
        // Spinners are read and data is loaded off the UI thread. A failure reaches the user
        // through sendhandlerMessage, and nothing is loaded after it.
        Thread   lThread = new Thread(new Runnable() {
        	@Override
        	public void run() { 
        		Spinner   spin = (Spinner) findViewById(R.id.spin_days);
        		String     day = spin.getSelectedItem().toString();

        		spin = (Spinner) findViewById(R.id.spin_colors);        		
        		// The month position is zero-based, so the month is one more: the first entry
        		// gives "1".
        		String     month = (spin.getSelectedItemPosition()+1)+"";
        		
        		spin = (Spinner) findViewById(R.id.spin_year);        		
        		String     year = spin.getSelectedItem().toString();
        		
        		try {
        			// For example, month "2" and year item Y give "salesreport_2_Y".
        			gBookname ="salesreport_"+month+"_"+year;
            		gQuery = gQuery;        		
            		gCacheFile = "";
        		}catch(Exception e) {
        			sendhandlerMessage(1,"Invalid date....");
        			return;
        		}
	        	loadStockData();
        	}
        });
        lThread.start();
	}
}

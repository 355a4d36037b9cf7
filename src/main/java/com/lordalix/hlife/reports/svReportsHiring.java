/*
 * Date-filtered report drawn into an svHTMLTable. startLoading reads the day, month and year
 * spinners on a new thread, sets the inherited gQuery to date="month/day/year" and calls
 * loadStockData.
 */
package com.lordalix.hlife.reports;

import android.os.Bundle;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportsComboDate;
import com.lordalix.hlife.svActivity.svHTMLTable;

public class svReportsHiring extends svReportsComboDate {

	svReportsHiring gSalesUpdateActivity;

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        gSalesUpdateActivity=this;
        
		mStockViewTable=new svHTMLTable(this, R.id.layout_stock_table);
		
	}
    
    @Override
	protected void startLoading()
	{
		Thread t=new Thread(new Runnable()
		{
			public void run()
			{
				String day=((Spinner)findViewById(R.id.spin_days)).getSelectedItem().toString();
				// Month is the spinner position plus one and is not zero-padded, so position 2
				// with day "5" gives date="3/5/<year>".
				int month=1+((Spinner)findViewById(R.id.spin_colors)).getSelectedItemPosition();
				String year=((Spinner)findViewById(R.id.spin_year)).getSelectedItem().toString();

				try
				{
					gQuery ="date=\""+month+"/"+day+"/"+year+"\"";
				}
				catch (Exception e)
				{
					sendhandlerMessage(1,"Invalid date....");
					return;
				}
				
				loadStockData();
			}
		});
		t.start();
	}


}

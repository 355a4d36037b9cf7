/*
 * Date report in an svHTMLTable whose query depends on the user's role. On a new thread,
 * startLoading builds "date=" followed by the year, a two-digit month and a two-digit day, then
 * scopes it by the stored code. Type HO gets the date alone, APM gets access=code, and any other
 * type gets rtuin=code, each joined with AND before loadStockData runs.
 */
package com.lordalix.hlife.reports;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportsComboDate;
import com.lordalix.hlife.svActivity.svHTMLTable;

public class svReportsRTView extends svReportsComboDate {

	svReportsRTView gSalesUpdateActivity;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity=this;
		mStockViewTable=new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table);
	}
    
	protected void startLoading()
	{
		Thread t=new Thread(new Runnable()
		{
			public void run()
			{
				String day=((Spinner)findViewById(R.id.spin_days)).getSelectedItem().toString();
				int month=1+((Spinner)findViewById(R.id.spin_colors)).getSelectedItemPosition();
				String year=((Spinner)findViewById(R.id.spin_year)).getSelectedItem().toString();
				String datepart,daypart;
				String code=null,type=null;
				
				datepart=""+month;
				// Single digits are padded: month 3 and day "7" become "03" and "07", giving
				// date=<year>0307 below.
				if(datepart.length()<2)
					datepart="0"+datepart;

				daypart=""+day;
				if(daypart.length()<2)
				daypart="0"+daypart;
				
				SharedPreferences shared = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				
				if(shared!=null)
				{
					code=shared.getString("code", "error");
					type=shared.getString("type", "error");
					shared.getString("internaltype", "error");
				}

				datepart="date="+year+""+datepart+""+daypart;

				// The comparison ignores case, and a missing type reads as "error" and so takes
				// the rtuin branch.
				if(type.compareToIgnoreCase("HO")==0)
					gQuery =datepart;
				else if(type.compareToIgnoreCase("APM")==0)
						gQuery ="access="+code+" AND "+datepart;
				else
					gQuery ="rtuin="+code+" AND "+datepart;
				loadStockData();
			}
		});
		t.start();
	}
}

/*
 * Loads an IMEI report for a chosen date and employee and shows it in an HTML table. onCreate
 * hides the day picker when the report is monthly and hides the bottom button row. startLoading
 * shows a progress dialog and works out the workbook name and query on a worker thread. It then
 * calls loadStockData and closes the dialog.
 */
package com.lordalix.hlife.sales;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.svActivity.svHTMLTable;

public class svViewIMEI extends svReportCombo {

	svViewIMEI gSalesUpdateActivity;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gSalesUpdateActivity = this;
		mStockViewTable = new svHTMLTable(this, R.id.layout_stock_table, true);
		if (!gDayShow) {
			Spinner sddays = (Spinner) findViewById(R.id.spin_days);
			sddays.setVisibility(View.GONE);			
		}
		findViewById(R.id.tableRowButtom).setVisibility(View.INVISIBLE);
		
	}

	protected void startLoading() {

		final ProgressDialog progress = new ProgressDialog(gSalesUpdateActivity);
		progress.setIndeterminate(true);
		progress.setMessage("Connecting to Server..");
		progress.show();

		new Thread(new Runnable() {
			public void run() {

				// A query by uin asks for the employee picked in the list; another (the dealer's
				// dealercode, svReportsDealerMenu) is kept as given and needs no list.
				boolean lByEmployee = gQuery.startsWith("uin=");
				if (gSelectedItem==null && lByEmployee) {
					progress.dismiss();
					return;
				}
				// The uin is the first comma field of the selected entry, so "E17,Name" gives
				// "E17" and the query "uin=E17".
				String lUin = lByEmployee ? gSelectedItem.split(",")[0] : "";


				try {
					// Daily reports add the day, as prefix + day_month_year, while monthly ones
					// use prefix + month_year.
					if (gDayShow) {
						gBookname = gBookAppend + gCalDay + "_" + gCalMonth
								+ "_" + gCalYear;
					} else
						gBookname = gBookAppend + gCalMonth + "_" + gCalYear;

					gCacheFile = "";
					
					
					if (lByEmployee)
						gQuery = "uin=" + lUin;
					
					
				} catch (Exception e) {
					progress.dismiss();
					sendhandlerMessage(1, "Invalid date....");
					return;
				}
				// Extracting Data from Server..

				loadStockData();
				
				progress.dismiss();
			}

			
		}).start();
	}

}

package com.lordalix.hlife.template;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svDataGet;
import com.lordalix.hlife.svActivity.svInputTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that works on one employee picked from the active-employee list (spin_employeelist)
 * or, for HO users, typed into txt_outlet_code. The form rows go into mStockViewTable, whose ids
 * start at 100; subclasses build them when message 2 arrives, which is sent once the list load
 * has ended.
 */
public class svEmployeeListTemplate extends svUITemplateBlank {

	protected svInputTable mStockViewTable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_stock_update);
		mStockViewTable = new svInputTable(this, 100, R.id.layout_stock_table);
	}

	/**
	 * Loads the active employees (pCriteria is added to the hierarchy filter, e.g. " or code=5"),
	 * fills the employee spinner and then sends message 2. pType is the kind of list asked for.
	 */
	protected void startEmployeeListLoading(final String pType, final String pCriteria) {
		sendhandlerMessage(1, "Loading " + (pType == null ? "" : pType) + " employee list...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread; gEmpHeaderValues and gEmpValues are filled here and
				// read by loadEmplist.
				int lResult = svDataGet.getActiveEmployees(svEmployeeListTemplate.this, mMessenger, gEmpHeaderValues, gEmpValues, "", pCriteria);
				// Success needs result 1 and both lists non-empty; a load with no rows counts as a
				// failure.
				if (lResult == 1 && gEmpHeaderValues.size() > 0 && gEmpValues.size() > 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadEmplist();
						}
					});
					// The spinner is filled through runOnUiThread, so this text may arrive before
					// loadEmplist has run.
					sendhandlerMessage(1, "Select the employee.");
				} else {
					sendhandlerMessage(1, "Unable to get employee list.");
				}
				// Message 2 is sent on success and on failure alike, so subclasses build their
				// rows either way.
				sendhandlerMessage(2, "");
			}
		}).start();
	}

	@Override
	protected void employeeLoadingCompleted() {
		List<String> lList = new ArrayList<String>();
		// Null entries are left out because ArrayAdapter calls toString on items that are not
		// text, which fails on null.
		for (String lItem : gAllEmployeeList) {
			if (lItem != null)
				lList.add(lItem);
		}
		Spinner lSpinner = (Spinner) findViewById(R.id.spin_employeelist);
		lSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.sv_layout_attendance_report_listview_row, lList));
	}
}

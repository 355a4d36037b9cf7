/*
 * Report screen that renders into an HTML table. It loads with a level and a target sheet id taken
 * from the intent extras, or from saved state after recreation.
 */
package com.lordalix.hlife.template;

import android.os.Bundle;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.svActivity.svHTMLTable;

public class svReEntryDeepDive extends svReportCombo {

	String gTargetSheetID;

	int gLevelValue;

	svReEntryDeepDive gReentrActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gReentrActivity = this;
		gTargetSheetID = "";

		mStockViewTable = new svHTMLTable(gReentrActivity,
				R.id.layout_stock_table, true);

		// Both fields are filled before startLoading runs. A fresh launch needs the extras to be
		// present, and a missing Level key reads as 0.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			gLevelValue = extras.getInt("Level");
			gTargetSheetID = extras.getString("TargetSheetID");
		} else {
			gLevelValue = savedInstanceState.getInt("Level");
			gTargetSheetID = savedInstanceState.getString("TargetSheetID");
		}

		startLoading();

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("Level", gLevelValue);
		savedInstanceState.putString("TargetSheetID", gTargetSheetID);
		super.onSaveInstanceState(savedInstanceState);
	}
}

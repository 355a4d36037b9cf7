/*
 * Adds a date choice to the combo report: three spinners start at today's day, month and year, and
 * the table gets a first row holding an editable date in day-month-year form without zero padding.
 */
package com.lordalix.hlife.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svHTMLTable;

import java.util.Calendar;

public class svReportsComboDate extends svReportCombo  {

	svReportsComboDate gSalesUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gSalesUpdateActivity = this;


		// Replaces mStockViewTable with a new svHTMLTable built without the style flag argument.
		mStockViewTable = new svHTMLTable(gSalesUpdateActivity,
				R.id.layout_stock_table);

		Button btn = (Button) findViewById(R.id.btn_stock_update);
		btn.setText("Get Data");
		
		Calendar now = Calendar.getInstance();  
        final int day=now.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so one is added for display and subtracted again for the
        // spinner index.
        final int month=now.get(Calendar.MONTH)+1;
        final int year=now.get(Calendar.YEAR);
        String[] arrayDate;
		Spinner spin_days = (Spinner) findViewById(R.id.spin_days);
		arrayDate = this.getResources().getStringArray(
				R.array.arraydays);
		spin_days.setAdapter(new ArrayAdapter(this,
				android.R.layout.simple_spinner_dropdown_item,
				arrayDate));
		spin_days.setSelection(day-1);
		spin_days.setVisibility(View.VISIBLE);

		Spinner spin_months = (Spinner) findViewById(R.id.spin_colors);
		arrayDate = this.getResources().getStringArray(
				R.array.arraymonthnames);
		spin_months.setAdapter(new ArrayAdapter(this,
				android.R.layout.simple_spinner_dropdown_item,
				arrayDate));
		spin_months.setSelection(month-1);
		
		Spinner spin_year = (Spinner) findViewById(R.id.spin_year);
		arrayDate = this.getResources().getStringArray(
				R.array.arrayyearnames);
		spin_year.setAdapter(new ArrayAdapter(this,
				android.R.layout.simple_spinner_dropdown_item,
				arrayDate));
		// Needs arrayyearnames to start at 2014 and to include the current year; e.g. 5 March 2016
		// selects indices 4, 2 and 2 and shows "5-3-2016".
		spin_year.setSelection(year-2014);
		spin_year.setVisibility(View.VISIBLE);

		mStockViewTable.createRow();
		mStockViewTable.addView("Date : ",Color.BLACK);		
		mStockViewTable.addEditView(day+"-"+month+"-"+year,Color.BLACK);
		mStockViewTable.addRow();
}
}

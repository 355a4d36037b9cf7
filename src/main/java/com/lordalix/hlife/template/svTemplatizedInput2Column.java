package com.lordalix.hlife.template;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svInputTable;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class svTemplatizedInput2Column extends svImageDocument {
	svTemplatizedInput2Column gTemplatizedInput = null;
	svInputTable mStockViewTable = null;
	DatePickerDialog gDatePickerDialog;

	private static final int FILE_SELECT_CODE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_form);

		// Kept as the Context for the date dialog's anonymous listener.
		gTemplatizedInput = this;
		mStockViewTable = new svInputTable(gTemplatizedInput, 100, R.id.layout_stock_table);

		String s = "com.lordalix.hlife.app";
		getSharedPreferences(s, MODE_PRIVATE);
	}

	protected int addInputRow(String pName, String pValue)
	{
		return addInputRow(pName, pValue, -1, pValue);
	}
    protected int addInputRow(String pName, String pValue, int pPosition)
    {
        return addInputRow(pName, pValue, pPosition, pValue);
    }
	protected int addInputRow(String pName, String pValue , String pText)
	{
		return addInputRow(pName, pValue, -1, pText);
	}

    protected int addInputRowList(String pName, String pValue, String[] pList, String pText) {

        mStockViewTable.createRow();
        mStockViewTable.addView(pText, Color.BLACK);
        int resultId = mStockViewTable.addListBox(pList, Color.BLACK, 1);
        mStockViewTable.addRow();

        return resultId;
    }

	/**
	 * pName picks the row kind, matched ignoring case; an unknown name adds nothing and returns
	 * -1. pPosition means a max length for EditHL, a string-array resource id for ComboR, and is
	 * passed through for ButtonW and ButtonIW.
	 */
	protected int addInputRow(String pName, String pValue, int pPosition, String pText)
	{
		int resultId = -1;
		if (pName.compareToIgnoreCase("EditH") == 0)
		{
			mStockViewTable.createRow();
			mStockViewTable.addView(pText, Color.BLACK);
			resultId = mStockViewTable.addEditViewH("", pValue);
			mStockViewTable.addRow();
		} else
		if (pName.compareToIgnoreCase("EditNH") == 0)
		{
			mStockViewTable.createRow();
			mStockViewTable.addView(pText, Color.BLACK);
			resultId = mStockViewTable.addEditViewNH("", Color.BLACK, pValue);
			mStockViewTable.addRow();
		} else
		if (pName.compareToIgnoreCase("EditHL") == 0)
		{
			mStockViewTable.createRow();
			mStockViewTable.addView(pText, Color.BLACK);

			resultId = mStockViewTable.addEditViewH("", pValue);
			mStockViewTable.addRow();
			// findViewById searches the activity's layout, so this lookup stays after addRow.
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(pPosition);
			((EditText)findViewById(resultId)).setFilters(FilterArray);
		} else
		if (pName.compareToIgnoreCase("ComboR") == 0)
		{
			mStockViewTable.createRow();
			mStockViewTable.addView(pText, Color.BLACK);
			String[] s = getResources().getStringArray(pPosition);
			resultId = mStockViewTable.addComboBox(s, Color.BLACK);
			mStockViewTable.addRow();
		} else
			if (pName.compareToIgnoreCase("Button") == 0)
			{
				mStockViewTable.createRow();
				mStockViewTable.addView(pText, Color.BLACK);
				resultId = mStockViewTable.addButton(pValue, Color.BLACK);
				mStockViewTable.addRow();
			}
			else
          if (pName.compareToIgnoreCase("ButtonW") == 0)
          {
              mStockViewTable.createRow();
              resultId = mStockViewTable.addGravityButtonW(pValue, Color.BLACK, pPosition, Gravity.CENTER);
              mStockViewTable.addRow();
          }
          else
			if (pName.compareToIgnoreCase("ButtonI") == 0)
			{
				mStockViewTable.createRow();
				mStockViewTable.addView(pValue, Color.BLACK);
				resultId = mStockViewTable.addImageButton(pValue, Color.BLACK);
				mStockViewTable.addRow();
			}
			else
				if (pName.compareToIgnoreCase("ButtonIW") == 0)
				{
					mStockViewTable.createRow();
					resultId = mStockViewTable.addImageButtonW(pValue, Color.BLACK, pPosition);
					mStockViewTable.addRow();
				}
				else
					if (pName.compareToIgnoreCase("ViewD") == 0)
					{
						mStockViewTable.createRow();
						mStockViewTable.addView(pText, Color.BLACK);
						resultId = mStockViewTable.addView(pValue, Color.BLACK);
						mStockViewTable.addRow();
					}
		return resultId;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    /**
     * pCaller is the id of the TextView that receives the chosen date.
     */
    protected View.OnClickListener getOnClickDate(final int pCaller) {
        return new View.OnClickListener() {
            public void onClick(View view) {
                showDateChooser(pCaller);
            }
        };
    }

	private void showDateChooser(final int pTargetView)
	{
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so it is
		// passed unchanged.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

// Launch Date Picker Dialog
		gDatePickerDialog = new DatePickerDialog(gTemplatizedInput,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						// Display Selected date in textbox
						Format df = new SimpleDateFormat("dd-MMM-yyyy");

						// Starts from now, so the time of day is kept, but the format shows only
						// the date. monthOfYear is already zero-based like Calendar.MONTH.
						Calendar TraDate = GregorianCalendar.getInstance();
						TraDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						TraDate.set(Calendar.MONTH, monthOfYear);
						TraDate.set(Calendar.YEAR, year);

						String TraDt = df.format(TraDate.getTime());
						TextView l = (TextView)findViewById(pTargetView);
						l.setText(TraDt);
					}
				}, year, month, day);
		gDatePickerDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}
}

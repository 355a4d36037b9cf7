/*
 * Activity base that builds a two-column form, with a label on the left and an input control on
 * the right, inside the layout_stock_table container of sv_layout_form. Subclasses call the
 * addInputRow variants after onCreate has created the table. Each call returns the view id of the
 * new control, which the subclass later passes to findViewById. For date fields, getOnClickDate
 * returns a listener that opens a date picker preset to today and writes the picked date as text
 * into the view with the given id.
 */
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
	/**
	 * Points at this activity once onCreate runs, and serves as the context for the date dialog.
	 */
	svTemplatizedInput2Column gTemplatizedInput = null;
	svInputTable mStockViewTable = null;
	DatePickerDialog gDatePickerDialog;

	private static final int FILE_SELECT_CODE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_form);

		gTemplatizedInput = this;
		// Every addInputRow call goes through this table, so rows can only be added after this
		// line has run.
		mStockViewTable = new svInputTable(gTemplatizedInput, 100, R.id.layout_stock_table);

		getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
	}

	protected int addInputRow(String pType, String pLabel)
	{
		// The shorter overloads pass -1 as pPass and reuse pLabel as the left-column text when no
		// pText is given.
		return addInputRow(pType, pLabel, -1, pLabel);
	}
    protected int addInputRow(String pType, String pLabel, int pPass)
    {
        return addInputRow(pType, pLabel, pPass, pLabel);
    }
	protected int addInputRow(String pType, String pLabel , String pText)
	{
		return addInputRow(pType, pLabel, -1, pText);
	}

    /**
     * Builds a row of pText beside a list box filled from pList, and returns the list box id.
     */
    protected int addInputRowList(String pName, String pValue, String[] pList, String pText) {

        mStockViewTable.createRow();
        mStockViewTable.addView(pText, Color.BLACK);
        int resultId = mStockViewTable.addListBox(pList, Color.BLACK, 1);
        mStockViewTable.addRow();

        return resultId;
    }

	/**
	 * pType picks the row kind, matched ignoring case; an unknown type adds nothing and returns
	 * -1. pPass means a max length for EditHL, a string-array resource id for ComboR, and is
	 * passed through for ButtonW and ButtonIW.
	 */
	protected int addInputRow(String pType, String pLabel, int pPass, String pText)
	{
		int resultId = -1;
		if (pType.compareToIgnoreCase("EditH") == 0)
		{
			mStockViewTable.createRow();
			mStockViewTable.addView(pText, Color.BLACK);
			// Edit rows start empty, and pLabel goes to the table as the control's label while
			// pText is shown on the left.
			resultId = mStockViewTable.addEditViewH("", pLabel);
			mStockViewTable.addRow();
		} else
		if (pType.compareToIgnoreCase("EditNH") == 0)
		{
			mStockViewTable.createRow();
			mStockViewTable.addView(pText, Color.BLACK);
			resultId = mStockViewTable.addEditViewNH("", Color.BLACK, pLabel);
			mStockViewTable.addRow();
		} else
		if (pType.compareToIgnoreCase("EditHL") == 0)
		{
			mStockViewTable.createRow();
			mStockViewTable.addView(pText, Color.BLACK);

			resultId = mStockViewTable.addEditViewH("", pLabel);
			mStockViewTable.addRow();
			// setFilters replaces any filters already on the field, so the row ends up with only
			// this maximum of pPass characters; EditHL therefore needs the int overload to supply
			// a real length.
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(pPass);
			((EditText)findViewById(resultId)).setFilters(FilterArray);
		} else
		if (pType.compareToIgnoreCase("ComboR") == 0)
		{
			mStockViewTable.createRow();
			mStockViewTable.addView(pText, Color.BLACK);
			// getStringArray throws Resources.NotFoundException if pPass is not a string-array
			// resource id, for example the default -1.
			String[] s = getResources().getStringArray(pPass);
			resultId = mStockViewTable.addComboBox(s, Color.BLACK);
			mStockViewTable.addRow();
		} else
			if (pType.compareToIgnoreCase("Button") == 0)
			{
				mStockViewTable.createRow();
				mStockViewTable.addView(pText, Color.BLACK);
				resultId = mStockViewTable.addButton(pLabel, Color.BLACK);
				mStockViewTable.addRow();
			}
			else
          if (pType.compareToIgnoreCase("ButtonW") == 0)
          {
              mStockViewTable.createRow();
              // ButtonW and ButtonIW rows have no left-hand text, only the single control.
              resultId = mStockViewTable.addGravityButtonW(pLabel, Color.BLACK, pPass, Gravity.CENTER);
              mStockViewTable.addRow();
          }
          else
			if (pType.compareToIgnoreCase("ButtonI") == 0)
			{
				mStockViewTable.createRow();
				// ButtonI shows pLabel both as the left text and on the image button.
				mStockViewTable.addView(pLabel, Color.BLACK);
				resultId = mStockViewTable.addImageButton(pLabel, Color.BLACK);
				mStockViewTable.addRow();
			}
			else
				if (pType.compareToIgnoreCase("ButtonIW") == 0)
				{
					mStockViewTable.createRow();
					resultId = mStockViewTable.addImageButtonW(pLabel, Color.BLACK, pPass);
					mStockViewTable.addRow();
				}
				else
					if (pType.compareToIgnoreCase("ViewD") == 0)
					{
						mStockViewTable.createRow();
						mStockViewTable.addView(pText, Color.BLACK);
						// ViewD returns the id of the right-hand text view, which suits a
						// getOnClickDate target.
						resultId = mStockViewTable.addView(pLabel, Color.BLACK);
						mStockViewTable.addRow();
					}
		return resultId;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    /**
     * The view id is captured when the listener is made, so each date field needs its own
     * listener.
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
		// The dialog opens on the current date in the default time zone.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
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

						Calendar TraDate = GregorianCalendar.getInstance();
						TraDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						TraDate.set(Calendar.MONTH, monthOfYear);
						TraDate.set(Calendar.YEAR, year);

						String TraDt = df.format(TraDate.getTime());
						// The target view must be a TextView or a subclass such as EditText,
						// otherwise the cast throws ClassCastException.
						TextView l = (TextView)findViewById(pTargetView);
						l.setText(TraDt);
					}
				}, year, month, day);
		gDatePickerDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the inherited messenger reference once the activity is destroyed.
		mMessenger = null;
	}
}

/*
 * Base form activity that lays out sv_layout_form and builds its input rows through an
 * svInputTable. addInputRow maps a type string to one widget in a row of its own and returns that
 * widget's view id, which callers use with findViewById to read values or attach listeners.
 * getOnClickDate and showDateChooser make a view act as a date field: a click opens a picker at
 * today's date and writes the chosen day back as dd-MMM-yyyy text.
 */
package com.lordalix.hlife.template;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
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

public class svTemplatizedInput extends svImageDocument {

    svTemplatizedInput gTemplatizedInput;
    svInputTable mStockViewTable;
    private static final int FILE_SELECT_CODE = 0;
    DatePickerDialog gDatePickerDialog;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.sv_layout_form);

        gTemplatizedInput =this;
        // Every row added by addInputRow goes into this table.
        mStockViewTable=new svInputTable(gTemplatizedInput,100,R.id.layout_stock_table);

        getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
    }


    /**
     * Passes -1 as pMaxLength; only the EditHL and ComboR branches read it.
     */
    protected int addInputRow(String pType,String pLabel)
    {
        return addInputRow(pType, pLabel,-1);
    }
    /**
     * Each branch opens a row with createRow, adds one widget and closes the row with addRow.
     * Returns -1 for ButtonI, whose id is not kept, and for an unrecognised type, which adds no
     * row. pMaxLength is a character limit for EditHL and a string-array resource id for ComboR.
     */
    protected int addInputRow(String pType,String pLabel,int pMaxLength)
    {
        int lid=-1;
        if(pType.compareToIgnoreCase("EditH")==0)
        {
            mStockViewTable.createRow();
            lid=mStockViewTable.addEditViewH("", pLabel);
            mStockViewTable.addRow();
        }
        else if(pType.compareToIgnoreCase("EditHL")==0)
        {
            mStockViewTable.createRow();
            lid=mStockViewTable.addEditViewH("", pLabel);
            mStockViewTable.addRow();

            // With a pMaxLength of 10, typing stops at 10 characters.
            InputFilter[] lfilterArray = new InputFilter[1];
            lfilterArray[0] = new InputFilter.LengthFilter(pMaxLength);
            EditText lEdit=(EditText)findViewById(lid);
            lEdit.setFilters(lfilterArray);
        }

        else if(pType.compareToIgnoreCase("ComboR")==0)
        {
            // pMaxLength holds the string-array resource id here
            mStockViewTable.createRow();
            String[] lList=getResources().getStringArray(pMaxLength);
            lid=mStockViewTable.addComboBox(lList,Color.BLACK);
            mStockViewTable.addRow();
        }
        else if(pType.compareToIgnoreCase("Button")==0)
        {
            mStockViewTable.createRow();
            lid=mStockViewTable.addButton(pLabel,Color.BLACK);
            mStockViewTable.addRow();
        }
        else if(pType.compareToIgnoreCase("ButtonI")==0)
        {
            mStockViewTable.createRow();
            mStockViewTable.addImageButton(pLabel,Color.BLACK);
            mStockViewTable.addRow();
        }
        else if(pType.compareToIgnoreCase("ViewD")==0)
        {
            mStockViewTable.createRow();
            lid=mStockViewTable.addView(pLabel,Color.BLACK);
            mStockViewTable.addRow();
        }

        return lid;
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }


    /**
     * The target view's id is captured, so each listener fills its own view.
     */
    protected View.OnClickListener getOnClickDate(final int button){
        return new View.OnClickListener() {
            @Override
            public void onClick(View pView) {

                showDateChooser(button);
            }
        };
    }

    private void showDateChooser(int pTargetView) {
        int mYear,mMonth,mDate;
        final int pTarget=pTargetView;
        // The picker opens at today's date.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDate = c.get(Calendar.DAY_OF_MONTH);

        gDatePickerDialog = new DatePickerDialog(gTemplatizedInput,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker pView, int pYear,
                                          int pMonthOfYear, int pDayOfMonth) {


                        // DatePicker months are 0-based, as Calendar.MONTH is, so pMonthOfYear is
                        // set unchanged. Picking 4 January 1982 gives month 0 and, in an English
                        // locale, "04-Jan-1982", which is the format that startDataupdate parses.
                        Format formatter=new SimpleDateFormat("dd-MMM-yyyy");
                        Calendar calendar = GregorianCalendar.getInstance() ;
                        calendar.set( Calendar.DAY_OF_MONTH,pDayOfMonth );
                        calendar.set( Calendar.MONTH,pMonthOfYear );
                        calendar.set( Calendar.YEAR,pYear );
                        String strDt=formatter.format(calendar.getTime());
                        TextView lView=(TextView)findViewById(pTarget);
                        lView.setText(strDt);

                    }
                }, mYear, mMonth, mDate);
        gDatePickerDialog.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger=null;

    }


}

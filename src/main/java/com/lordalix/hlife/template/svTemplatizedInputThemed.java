/*
 * Builds data-entry forms row by row in an Android activity, validates visible fields and saves or
 * gathers their values. Each add method opens a row on mStockViewTable, adds one to three
 * controls, closes the row and records the new ids in mGlobalIDs; a control-type string picks the
 * layout and "##" splits a row's labels. Listeners forward clicks, edits, spinner picks and radio
 * changes to protected hooks for subclasses. autoCheck validates each visible view by its
 * svFieldType tag before checkAllDataAndAdd or addMappingDataToList read values through
 * svFieldMapper lists. One row's controls are taken to have consecutive ids.
 */
package com.lordalix.hlife.template;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.material.textfield.TextInputLayout;
import com.lordalix.hlife.R;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldMapper;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldSize;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldType;
import com.lordalix.hlife.svActivity.svInputTableThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Uses decodeSampledBitmap, getOnClickDoSomethingA, sendhandlerMessage, eDialogBoxMessage and
 * mMessenger from the superclass chain, since none of them is declared in this class.
 */
public class svTemplatizedInputThemed extends svImageDocumentThemed {
    private final static int FILE_SELECT_CODE = 0;

    /**
     * Holds the date dialog opened last; showDateChooser replaces it on every call, so only the
     * most recent dialog is reachable through this field.
     */
    DatePickerDialog gDatePickerDialog;
    TimePickerDialog gTimePickerDialog;

    /**
     * Owns the layout of the form: createRow, then one or more add calls, then addRow must come in
     * that order, and the add calls return the ids later used with findViewById. reset() swaps in
     * a new instance.
     */
    protected svInputTableThemed mStockViewTable;

    /**
     * Field mappings (view id, field name, field type) that checkAllDataAndAdd saves; of these
     * four lists this class reads only this one itself, and the others can be passed to
     * autoCheck(List), addMappingDataToList or getFieldID.
     */
    protected List<svFieldMapper> gDataMapping = new ArrayList<svFieldMapper>();
    protected List<svFieldMapper> gBlockMapping1 = new ArrayList<svFieldMapper>();
    protected List<svFieldMapper> gBlockMapping2 = new ArrayList<svFieldMapper>();
    protected List<svFieldMapper> gLabelDataMapping = new ArrayList<svFieldMapper>();
    /**
     * Every id registered by the add methods, in insertion order; autoCheck() walks it in that
     * order, so the first failing field in this list is the one reported. An id may appear more
     * than once, and -1 is stored for unknown control types.
     */
    List<Integer> mGlobalIDs;
    protected boolean gIsAdding;
    /**
     * Set to this in onCreate so anonymous listeners can hand the activity as a Context to the
     * table and the date dialog, where this would name the listener instead.
     */
    svTemplatizedInputThemed gTemplatizedInput;
    Context gContextInnerMain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the table is built, because the table is given the
        // container id R.id.layout_stock_table from this layout.
        setContentView(R.layout.sv_layout_form_themed);

        gTemplatizedInput = this;

        mStockViewTable = new svInputTableThemed(gTemplatizedInput, 100, R.id.layout_stock_table);

        // Started empty here and again in reset(); every add method appends to it.
        mGlobalIDs = new ArrayList<Integer>();

        getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

    }

    /**
     * Attaches the common watcher so each edit of the field calls textChangeCallback with this id;
     * the view must be an EditText.
     */
    protected void registerTextChange(int pViewID) {
        EditText lEditText = (EditText) findViewById(pViewID);
        lEditText.addTextChangedListener(getOnTextChangeCommon(pViewID));
    }

    /**
     * Hook run after each change of a field wired through registerTextChange, the EditNHC row or
     * the CheckBoxEditNHImageCallback row; empty here.
     */
    protected void textChangeCallback(int pViewID) {

    }

    /**
     * Unlike getOnTextChangeCommon, this watcher calls textChangeDateCallback, which toggles the
     * view following pViewID rather than calling the subclass hook.
     */
    protected TextWatcher getOnTextChangeCallBack(final int pViewID) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                textChangeDateCallback(pViewID);
            }
        };
    }

    /**
     * Shows the view at pViewRID + 1 only while the text at pViewRID is non-empty and
     * svUtils.toINT of it is above zero; otherwise it is set to GONE, which also makes autoCheck
     * skip it. For example "3" reveals the next view, while "" or "0" hide it. Both ids must name
     * EditTexts.
     */
    protected void textChangeDateCallback(int pViewRID) {
        EditText lEditText1 = findViewById(pViewRID);
        EditText lEditText2 = findViewById(pViewRID + 1);

        if (lEditText1.getText().toString().length() > 0) {

            if (svUtils.toINT(lEditText1.getText().toString()) > 0) {
                lEditText2.setVisibility(View.VISIBLE);
            } else {
                lEditText2.setVisibility(View.GONE);
            }
        } else {
            lEditText2.setVisibility(View.GONE);
        }
    }

    /**
     * Routes item selection of this spinner to comboSelected through a new svComboSelector.
     */
    protected void registerComboChange(int pViewID) {
        Spinner lSpinner = (Spinner) findViewById(pViewID);
        lSpinner.setOnItemSelectedListener(new svComboSelector());
    }

    /**
     * Hook for spinner selections from every row wired with svComboSelector; the parent's id tells
     * which spinner fired. The default body has no effect.
     */
    protected void comboSelected(AdapterView<?> parent, View view, int position, long id) {

        parent.getId();

    }

    /**
     * Non-static inner class, so each instance can call the enclosing activity's comboSelected,
     * which subclasses override; a separate instance is created per spinner.
     */
    public class svComboSelector implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            comboSelected(parent, view, position, id);
        }

        /**
         * Clearing a selection is ignored.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Adds a one-spinner row from pValues with pText as its label and registers its id; no
     * selection listener is attached.
     */
    protected int addComboBox(String pText, String[] pValues) {
        mStockViewTable.createRow();
        int lRID = mStockViewTable.addComboBox(pValues, pText, Color.BLACK);
        mStockViewTable.addRow();

        mGlobalIDs.add(lRID);
        return lRID;
    }

    /**
     * Adds two spinners, each half of pWidth and tagged COMBOFORCE: the first from string-array
     * resource pPass, the second from pValues. pText must hold two labels split by "##", such as
     * "Type##Item"; fewer parts raise ArrayIndexOutOfBoundsException. The first spinner's id is
     * taken as lCoRID - 1, and neither gets a listener.
     */
    protected int addComboBox(String pText, int pPass, String[] pValues, int pWidth) {
        mStockViewTable.createRow();

        String[] lptext = pText.split("##");

        String[] lType = getResources().getStringArray(pPass);

        // Integer division drops any remainder: a pWidth of 101 gives 50 to each spinner.
        mStockViewTable.addComboBox(lType, lptext[0], Color.BLACK, pWidth / 2, svFieldType.COMBOFORCE);
        int lCoRID = mStockViewTable.addComboBox(pValues, lptext[1], Color.BLACK, pWidth / 2, svFieldType.COMBOFORCE);

        mStockViewTable.addRow();

        mGlobalIDs.add(lCoRID - 1);
        mGlobalIDs.add(lCoRID);
        return lCoRID;

    }

    /**
     * Same two-spinner row, but both option lists come from string-array resources and both
     * spinners report selections to comboSelected.
     */
    protected int addComboBox(String pText, int pPass, int pPass2, int pWidth) {
        mStockViewTable.createRow();

        String[] lptext = pText.split("##");

        String[] lType = getResources().getStringArray(pPass);

        mStockViewTable.addComboBox(lType, lptext[0], Color.BLACK, pWidth / 2, svFieldType.COMBOFORCE);

        String[] lValues2 = getResources().getStringArray(pPass2);

        int lCoRID = mStockViewTable.addComboBox(lValues2, lptext[1], Color.BLACK, pWidth / 2, svFieldType.COMBOFORCE);

        mStockViewTable.addRow();

        Spinner lSpinner1 = (Spinner) findViewById(lCoRID - 1);
        lSpinner1.setOnItemSelectedListener(new svComboSelector());
        Spinner lSpinner2 = (Spinner) findViewById(lCoRID);
        lSpinner2.setOnItemSelectedListener(new svComboSelector());

        mGlobalIDs.add(lCoRID - 1);
        mGlobalIDs.add(lCoRID);
        return lCoRID;
    }

    /**
     * Three spinners from three string-array resources, each a third of pWidth (33 each for 100),
     * labelled by the three "##" parts of pText; their ids are lCoRID - 2, lCoRID - 1 and lCoRID,
     * and none gets a listener.
     */
    protected int addComboBox(String pText, int pPass, int pPass2, int pPass3, int pWidth) {
        mStockViewTable.createRow();

        String[] lptext = pText.split("##");

        String[] lType = getResources().getStringArray(pPass);

        mStockViewTable.addComboBox(lType, lptext[0], Color.BLACK, pWidth / 3, svFieldType.COMBOFORCE);

        String[] lValues2 = getResources().getStringArray(pPass2);

        mStockViewTable.addComboBox(lValues2, lptext[1], Color.BLACK, pWidth / 3, svFieldType.COMBOFORCE);

        String[] lValues3 = getResources().getStringArray(pPass3);

        int lCoRID = mStockViewTable.addComboBox(lValues3, lptext[2], Color.BLACK, pWidth / 3, svFieldType.COMBOFORCE);

        mStockViewTable.addRow();

        mGlobalIDs.add(lCoRID - 2);
        mGlobalIDs.add(lCoRID - 1);
        mGlobalIDs.add(lCoRID - 0);
        return lCoRID;
    }

    /**
     * Same as addComboBox(String, String[]) with the two arguments in the other order.
     */
    protected int addComboOptions(String[] pOptions, String pText) {

        mStockViewTable.createRow();
        int lRID = mStockViewTable.addComboBox(pOptions, pText, Color.BLACK);
        mStockViewTable.addRow();

        mGlobalIDs.add(lRID);
        return lRID;
    }

    /**
     * Sizes the spinner to pAvailableWidth and tags it COMBOFORCE, so autoCheck rejects a selected
     * entry containing "please select" in any case.
     */
    protected int addComboOptions(String[] pOptions, String pText, int pAvailableWidth) {

        mStockViewTable.createRow();
        int lRID = mStockViewTable.addComboBox(pOptions, pText, Color.BLACK, pAvailableWidth, svFieldType.COMBOFORCE);
        mStockViewTable.addRow();

        mGlobalIDs.add(lRID);
        return lRID;
    }

    /**
     * Adds a multi-select list row from pOptions and registers its id.
     */
    protected int addListOptions(String[] pOptions, String pText) {
        mStockViewTable.createRow();
        int lRID = mStockViewTable.addListBoxMulti(pOptions, pText, Color.BLACK, 1);
        mStockViewTable.addRow();
        mGlobalIDs.add(lRID);
        return lRID;
    }

    /**
     * Adds an auto-complete text row offering pOptions.
     */
    protected int addAutoTextView(String[] pOptions, String pText) {
        mStockViewTable.createRow();
        int lRID = mStockViewTable.addAutotextView(pOptions, pText, Color.BLACK);
        mStockViewTable.addRow();
        mGlobalIDs.add(lRID);
        return lRID;
    }

    /**
     * The short addInputRow overloads all end in the seven-argument version, filling gaps with
     * pPass -1, svFieldType.ANY, width -1 and svFieldSize.NORMAL; pText2 defaults to pText except
     * in the pass-and-size overload, which passes "". Control types that read
     * getStringArray(pPass) need an overload that supplies a real resource id.
     */
    protected int addInputRow(String pControlType, String pText, svFieldSize pFieldSize) {
        return addInputRow(pControlType, pText, -1, pText, svFieldType.ANY, -1, pFieldSize);
    }

    protected int addInputRow(String pControlType, String pText) {
        return addInputRow(pControlType, pText, -1, pText, svFieldType.ANY, -1, svFieldSize.NORMAL);
    }

    protected int addInputRow(String pControlType, String pText, svFieldType pFieldType) {
        return addInputRow(pControlType, pText, -1, pText, pFieldType, -1, svFieldSize.NORMAL);
    }

    /**
     * Replaces the view's tag, which is what autoCheck validates by; a tag that is not an
     * svFieldType makes autoCheck return the cast exception's message instead of passing.
     */
    protected void setFieldType(int pViewID, svFieldType pFieldType) {
        findViewById(pViewID).setTag(pFieldType);
    }

    /**
     * Views set to GONE or INVISIBLE are skipped by both autoCheck versions, so hiding a field
     * also lifts its checks.
     */
    protected void setVisibility(int pViewID, int pVisibility) {
        View lView = findViewById(pViewID);
        lView.setVisibility(pVisibility);
    }

    protected int addInputRow(String pControlType, String pText, String pText2, svFieldType pFieldType, svFieldSize pFieldSize, int pAvailableWidth) {
        return addInputRow(pControlType, pText, -1, pText2, pFieldType, pAvailableWidth, pFieldSize);
    }

    protected int addInputRow(String pControlType, String pText, svFieldType pFieldType, svFieldSize pFieldSize) {
        return addInputRow(pControlType, pText, -1, pText, pFieldType, -1, pFieldSize);
    }

    protected int addInputRow(String pControlType, String pText, int pPass) {
        return addInputRow(pControlType, pText, pPass, pText, svFieldType.ANY, -1, svFieldSize.NORMAL);
    }

    protected int addInputRow(String pControlType, String pText, String pText2) {
        return addInputRow(pControlType, pText, -1, pText2, svFieldType.ANY, -1, svFieldSize.NORMAL);
    }

    protected int addInputRow(String pControlType, String pText, int pPass, String pText2) {
        return addInputRow(pControlType, pText, pPass, pText2, svFieldType.ANY, -1, svFieldSize.NORMAL);
    }

    protected int addInputRow(String pControlType, String pText, int pPass, String pText2, svFieldType pFieldType) {
        return addInputRow(pControlType, pText, pPass, pText2, pFieldType, -1, svFieldSize.NORMAL);
    }

    /**
     * pText2 is empty here, so list and combo types, which take their label from pText2, get an
     * empty label.
     */
    protected int addInputRow(String pControlType, String pText, int pPass, svFieldSize pFieldSize) {
        return addInputRow(pControlType, pText, pPass, "", svFieldType.ANY, -1, pFieldSize);
    }

    /**
     * Adds a row with no label text, for types that need only a width.
     */
    protected int addInputRow(String pControlType, int pAvailableWidth) {
        return addInputRow(pControlType, "", -1, "", svFieldType.ANY, pAvailableWidth, svFieldSize.NORMAL);
    }

    protected int addInputRow(String pControlType, String pText, int pPass, String pText2, svFieldType pFieldType, int pAvailableWidth) {
        return addInputRow(pControlType, pText, pPass, pText2, pFieldType, pAvailableWidth, svFieldSize.NORMAL);
    }

    /**
     * Builds two spinners and a button, each a third of pAvailableWidth, from resources pPass and
     * pPass2 and the three "##" parts of pText; the button's click goes to buttonClickedCallback,
     * and the spinners get no listener. The button is added last, so the spinners are lButtonID -
     * 2 and lButtonID - 1.
     */
    protected int addInputRow(String pControlType, String pText, int pPass, int pPass2, String pText2, svFieldType pFieldType, int pAvailableWidth) {

        mStockViewTable.createRow();

        String[] lptext = pText.split("##");

        String[] lType = getResources().getStringArray(pPass);

        int lWidth = pAvailableWidth / 3;

        mStockViewTable.addComboBox(lType, lptext[0], Color.BLACK, lWidth, svFieldType.COMBOFORCE);

        String[] lValues2 = getResources().getStringArray(pPass2);

        mStockViewTable.addComboBox(lValues2, lptext[1], Color.BLACK, lWidth, svFieldType.COMBOFORCE);

        int lButtonID = mStockViewTable.addButton(lptext[2], Color.BLACK, lWidth);

        mStockViewTable.addRow();

        // The spinners are recorded second first, then first, which fixes the order autoCheck()
        // reports them in.
        mGlobalIDs.add(lButtonID - 1);
        mGlobalIDs.add(lButtonID - 2);

        Button lButton = (Button) findViewById(lButtonID);
        lButton.setOnClickListener(buttonClicked(lButtonID));

        mGlobalIDs.add(lButtonID);
        return lButtonID;
    }

    /**
     * Three spinners, each half of pWidth; the first two lists come from resources pPass and
     * pPass2, the third from pValues3, and all three report selections to comboSelected.
     */
    protected int addInputRow(String pControlType, String pText, int pWidth, int pPass, int pPass2, String[] pValues3, int pAvailableWidth) {

        mStockViewTable.createRow();

        String[] lptext = pText.split("##");

        String[] lType = getResources().getStringArray(pPass);
        String[] lValues2 = getResources().getStringArray(pPass2);

        int lWidth = pWidth / 2;

        mStockViewTable.addComboBox(lType, lptext[0], Color.BLACK, lWidth, svFieldType.COMBOFORCE);
        mStockViewTable.addComboBox(lValues2, lptext[1], Color.BLACK, lWidth, svFieldType.COMBOFORCE);

        int lCoRID = mStockViewTable.addComboBox(pValues3, lptext[2], Color.BLACK, lWidth, svFieldType.COMBOFORCE);

        mStockViewTable.addRow();

        Spinner lSpinner1 = (Spinner) findViewById(lCoRID - 2);
        lSpinner1.setOnItemSelectedListener(new svComboSelector());
        Spinner lSpinner2 = (Spinner) findViewById(lCoRID - 1);
        lSpinner2.setOnItemSelectedListener(new svComboSelector());
        Spinner lSpinner3 = (Spinner) findViewById(lCoRID - 0);
        lSpinner3.setOnItemSelectedListener(new svComboSelector());

        mGlobalIDs.add(lCoRID - 2);
        mGlobalIDs.add(lCoRID - 1);
        mGlobalIDs.add(lCoRID);
        return lCoRID;
    }

    /**
     * Builds the row through the main addInputRow, then attaches the superclass's
     * getOnClickDoSomethingA handlers to image buttons and caps their height at 200.
     * "ButtonI##ButtonC" is excluded because the main method already wires its image button; any
     * other type reaching the second branch is cast to ImageButton, so this overload suits only
     * rows ending in an image button.
     */
    protected int addInputRow(String pControlType, String pText, int pPass, String pText2, svFieldType pFieldType, int pAvailableWidth, Context pContext) {

        int lViewID = addInputRow(pControlType, pText, pPass, pText2, pFieldType, pAvailableWidth, svFieldSize.NORMAL);

        String[] lptext = pText.split("##");

        // Each button gets its own "##" part of pText as the name passed to the handler:
        // "Front##Back" gives "Front" to lViewID - 1 and "Back" to lViewID.
        if (pControlType.compareToIgnoreCase("ButtonIW##ButtonIW") == 0) {

            ImageButton lButton1 = (ImageButton) findViewById(lViewID - 1);
            lButton1.setOnClickListener(getOnClickDoSomethingA(lViewID - 1, lptext[0], lViewID - 1, pContext));
            lButton1.setMaxHeight(200);

            ImageButton lButton2 = (ImageButton) findViewById(lViewID);
            lButton2.setOnClickListener(getOnClickDoSomethingA(lViewID, lptext[1], lViewID, pContext));
            lButton2.setMaxHeight(200);

            mGlobalIDs.add(lViewID);
            mGlobalIDs.add(lViewID - 1);
        } else if (pControlType.compareToIgnoreCase("ButtonI##ButtonC") !=
                0) {
            ImageButton lButton1 = (ImageButton) findViewById(lViewID);
            lButton1.setOnClickListener(getOnClickDoSomethingA(lViewID, pText, lViewID, pContext));
            lButton1.setMaxHeight(200);

            mGlobalIDs.add(lViewID);
        }
        return lViewID;
    }

    /**
     * Central row builder: the control type, compared ignoring case, selects a branch; each branch
     * wraps its controls between createRow and addRow, and the id of the last control is returned.
     * Split types need as many "##" parts in pText (a few use pText2) as controls, and types
     * reading getStringArray(pPass) need a valid string-array id. pWidth is the available width,
     * which multi-part rows mostly divide by 2 or 3.
     */
    protected int addInputRow(String pControlType, String pText, int pPass, String pText2, svFieldType pFieldType, int pWidth, svFieldSize pSize) {

        int lViewID;

        // A plain separator line with no label and no listener.
        if (pControlType.compareToIgnoreCase("DRAWLINE") == 0) {

            mStockViewTable.createRow();
            lViewID = mStockViewTable.addLine("", pWidth);
            mStockViewTable.addRow();

        } else if (pControlType.compareToIgnoreCase("DateF") == 0) {

            // Date fields are made non-focusable so the keyboard never opens and the text changes
            // only through the picker; this getOnClickDate overload opens it as a plain DATE, so
            // no minimum or maximum applies.
            mStockViewTable.createRow();
            lViewID = mStockViewTable.addDate(pText, pWidth, pFieldType);
            mStockViewTable.addRow();

            EditText lEditText = (EditText) findViewById(lViewID);
            lEditText.setOnClickListener(getOnClickDate(lViewID));
            lEditText.setFocusable(false);
        } else if (pControlType.compareToIgnoreCase("DateNF") == 0) {

            // Unlike DateF, the click passes pFieldType on, so NOFUTURE and ONLYFUTURE limit the
            // picker; MINDATE gets no limit here because no minimum date string is supplied.
            mStockViewTable.createRow();
            lViewID = mStockViewTable.addDate(pText);
            mStockViewTable.addRow();

            EditText lEditText = (EditText) findViewById(lViewID);
            lEditText.setOnClickListener(getOnClickDate(lViewID, pFieldType));
            lEditText.setFocusable(false);
        } else if (pControlType.compareToIgnoreCase("DateFEditH") == 0) {

            // Date on the left, editable field on the right; the returned id is the edit field, so
            // the date is lViewID - 1.
            String[] lptext2 = pText.split("##");

            mStockViewTable.createRow();
            mStockViewTable.addDate(lptext2[0], pWidth / 2, pFieldType);
            lViewID = mStockViewTable.addEditViewH("", lptext2[1], pFieldType, pWidth / 2);

            mStockViewTable.addRow();

            EditText lEditText = (EditText) this.findViewById(lViewID - 1);
            lEditText.setOnClickListener(getOnClickDate(lViewID - 1));
            lEditText.setFocusable(false);

            mGlobalIDs.add(lViewID - 1);
        } else if (pControlType.compareToIgnoreCase("EditNHDateFC") == 0) {

            // A NONEMPTY number field followed by a date that starts hidden. The watcher on the
            // field calls textChangeDateCallback, which shows the date (field id + 1) once the
            // field holds a number above zero and hides it again otherwise; while hidden,
            // autoCheck skips the date.
            String[] lptext2 = pText.split("##");

            mStockViewTable.createRow();
            mStockViewTable.addEditViewNWH("", Color.BLACK, pWidth / 2, lptext2[0], svFieldType.NONEMPTY, svFieldSize.NORMAL);
            lViewID = mStockViewTable.addDate(lptext2[1], pWidth / 2, pFieldType);

            mStockViewTable.addRow();

            EditText lEditText = (EditText) this.findViewById(lViewID);
            lEditText.setOnClickListener(getOnClickDate(lViewID));
            lEditText.setFocusable(false);
            ((EditText) this.findViewById(lViewID - 1)).addTextChangedListener(getOnTextChangeCallBack(lViewID - 1));

            mGlobalIDs.add(lViewID - 1);

            lEditText.setVisibility(View.GONE);

        } else if (pControlType.compareToIgnoreCase("DateFDateF") == 0) {

            // Two date fields side by side, each opening its own picker.
            mStockViewTable.createRow();

            String[] lptext2 = pText.split("##");

            int lDate1 = mStockViewTable.addDate(lptext2[0], pWidth / 2, pFieldType);
            lViewID = mStockViewTable.addDate(lptext2[1], pWidth / 2, pFieldType);

            mStockViewTable.addRow();

            EditText lEditText1 = (EditText) this.findViewById(lDate1);
            lEditText1.setOnClickListener(getOnClickDate(lDate1));
            lEditText1.setFocusable(false);

            lEditText1 = (EditText) this.findViewById(lViewID);
            lEditText1.setOnClickListener(getOnClickDate(lViewID));
            lEditText1.setFocusable(false);

            mGlobalIDs.add(lViewID - 1);
        } else if (pControlType.compareToIgnoreCase("DateFTimeF") == 0) {

            // Both fields come from addDate, but the second opens the time picker, so it ends up
            // holding "H:mm" text.
            mStockViewTable.createRow();

            String[] lptext2 = pText.split("##");

            int lTime2 = mStockViewTable.addDate(lptext2[0], pWidth / 2, pFieldType);
            lViewID = mStockViewTable.addDate(lptext2[1], pWidth / 2, pFieldType);
            mStockViewTable.addRow();

            EditText lEditText = (EditText) this.findViewById(lTime2);
            lEditText.setOnClickListener(getOnClickDate(lTime2));
            lEditText.setFocusable(false);

            EditText lEditText2 = (EditText) this.findViewById(lViewID);
            lEditText2.setOnClickListener(getOnClickTime(lViewID));
            lEditText2.setFocusable(false);

            mGlobalIDs.add(lViewID - 1);

        } else if (pControlType.compareToIgnoreCase("DateFDateFDateF") == 0) {

            // Three dates, each a third of pWidth; their ids are lViewID - 2, lViewID - 1 and
            // lViewID.
            mStockViewTable.createRow();

            String[] lptext2 = pText.split("##");

            mStockViewTable.addDate(lptext2[0], pWidth / 3, pFieldType);
            mStockViewTable.addDate(lptext2[1], pWidth / 3, pFieldType);
            lViewID = mStockViewTable.addDate(lptext2[2], pWidth / 3, pFieldType);
            mStockViewTable.addRow();

            EditText lEditText = (EditText) this.findViewById(lViewID - 2);
            lEditText.setOnClickListener(getOnClickDate(lViewID - 2));
            lEditText.setFocusable(false);

            lEditText = (EditText) this.findViewById(lViewID - 1);
            lEditText.setOnClickListener(getOnClickDate(lViewID - 1));
            lEditText.setFocusable(false);

            lEditText = (EditText) this.findViewById(lViewID);
            lEditText.setOnClickListener(getOnClickDate(lViewID));
            lEditText.setFocusable(false);

            mGlobalIDs.add(lViewID - 2);
            mGlobalIDs.add(lViewID - 1);

        } else if (pControlType.compareToIgnoreCase("DateFDateFEditNH") == 0) {

            // Two dates followed by a NONEMPTY edit field, so the dates are lViewID - 2 and
            // lViewID - 1.
            mStockViewTable.createRow();

            String[] lptext2 = pText.split("##");

            mStockViewTable.addDate(lptext2[0], pWidth / 2, pFieldType);
            mStockViewTable.addDate(lptext2[1], pWidth / 2, pFieldType);
            lViewID = mStockViewTable.addEditViewNH("", Color.BLACK, lptext2[2], svFieldType.NONEMPTY);
            mStockViewTable.addRow();

            EditText lEditText = (EditText) this.findViewById(lViewID - 2);
            lEditText.setOnClickListener(getOnClickDate(lViewID - 2));
            lEditText.setFocusable(false);

            lEditText = (EditText) this.findViewById(lViewID - 1);
            lEditText.setOnClickListener(getOnClickDate(lViewID - 1));
            lEditText.setFocusable(false);

            mGlobalIDs.add(lViewID - 2);
            mGlobalIDs.add(lViewID - 1);

        } else if (pControlType.compareToIgnoreCase("DateFTimeF") == 0) {

            mStockViewTable.createRow();

            String[] lptext2 = pText.split("##");

            int lTime2 = mStockViewTable.addDate(lptext2[0], pWidth / 2, pFieldType);
            lViewID = mStockViewTable.addDate(lptext2[1], pWidth / 2, pFieldType);
            mStockViewTable.addRow();

            EditText lEditText = (EditText) this.findViewById(lTime2);
            lEditText.setOnClickListener(getOnClickDate(lTime2));
            lEditText.setFocusable(false);

            EditText lEditText2 = (EditText) this.findViewById(lViewID);
            lEditText2.setOnClickListener(getOnClickTime(lViewID));
            lEditText2.setFocusable(false);

            mGlobalIDs.add(lViewID - 1);

        } else if (pControlType.compareToIgnoreCase("DateFE") == 0) {

            // The view from addDateE is handled as a TextView and keeps its focus setting.
            mStockViewTable.createRow();
            lViewID = mStockViewTable.addDateE(pText);
            mStockViewTable.addRow();

            TextView lTextView = (TextView) findViewById(lViewID);
            lTextView.setOnClickListener(getOnClickDate(lViewID));

        } else if (pControlType.compareToIgnoreCase("TimeF") == 0) {
            // Built with addDate but wired to the time picker, and made non-focusable like the
            // date rows.
            mStockViewTable.createRow();
            lViewID = mStockViewTable.addDate(pText, pWidth, pFieldType);
            mStockViewTable.addRow();

            TextView lTextView = (TextView) findViewById(lViewID);
            lTextView.setOnClickListener(getOnClickTime(lViewID));
            lTextView.setFocusable(false);

        } else if (pControlType.compareToIgnoreCase("EditH") == 0) {
            // pPass is handed to the table as the last argument for both EditH and EditNH.
            mStockViewTable.createRow();
            lViewID = mStockViewTable.addEditViewH("", pText, pFieldType, pWidth, pSize, pPass);
            mStockViewTable.addRow();
        } else if (pControlType.compareToIgnoreCase("EditNH") == 0) {
            mStockViewTable.createRow();
            lViewID = mStockViewTable.addEditViewNWH("", Color.BLACK, pWidth, pText, pFieldType, pSize, pPass);
            mStockViewTable.addRow();
        } else if (pControlType.compareToIgnoreCase("EditNHL") == 0) {

            // pPass becomes the maximum length, so 10 stops input after ten characters. setFilters
            // replaces the view's whole filter array, so any filter the table set is dropped.
            mStockViewTable.createRow();
            lViewID = mStockViewTable.addEditViewNWH("", Color.BLACK, pWidth, pText, pFieldType, pSize, pPass);
            mStockViewTable.addRow();

            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(pPass);
            EditText lEditText = (EditText) findViewById(lViewID);
            lEditText.setFilters(FilterArray);

        } else if (pControlType.compareToIgnoreCase("EditNHC") == 0) {
            // Each edit of this field calls textChangeCallback with its id.
            mStockViewTable.createRow();
            lViewID = mStockViewTable.addEditViewNWH("", Color.BLACK, pWidth, pText, pFieldType, pSize, pPass);
            mStockViewTable.addRow();
            EditText lEditText = (EditText) findViewById(lViewID);
            lEditText.addTextChangedListener(getOnTextChangeCommon(lViewID));

        } else if (pControlType.compareToIgnoreCase("EditNHEditH") == 0) {

            // Passes fixed MOBILE and NAME types instead of pFieldType, so the first box gets the
            // mobile rules and the second the name rules in autoCheck.
            mStockViewTable.createRow();

            String[] lptext = pText.split("##");
            mStockViewTable.addEditViewNH("", Color.BLACK, lptext[0], svFieldType.MOBILE);
            lViewID = mStockViewTable.addEditViewH("", lptext[1], svFieldType.NAME);
            mStockViewTable.addRow();

            mGlobalIDs.add(lViewID - 1);

        } else if (pControlType.compareToIgnoreCase("EditHEditNH") == 0) {

            // Both boxes get a width of 1 rather than a share of pWidth.
            mStockViewTable.createRow();

            String[] lptext = pText.split("##");
            mStockViewTable.addEditViewH("", lptext[0], pFieldType, 1);
            lViewID = mStockViewTable.addEditViewNH("", Color.BLACK, 1, lptext[1], pFieldType);
            mStockViewTable.addRow();

            mGlobalIDs.add(lViewID - 1);

        } else if (pControlType.compareToIgnoreCase("EditR") == 0) {
            // Disabled so the value is shown but cannot be typed into; code can still set it.
            mStockViewTable.createRow();
            lViewID = mStockViewTable.addEditViewWH("", Color.BLACK, pWidth, pText, pFieldType, pSize);
            mStockViewTable.addRow();

            EditText lEditText = (EditText) findViewById(lViewID);
            lEditText.setEnabled(false);
        } else if (pControlType.compareToIgnoreCase("EditREditR") == 0) {
            // Two disabled boxes of width 1.
            mStockViewTable.createRow();

            String[] lptext = pText.split("##");
            mStockViewTable.addEditViewWH("", Color.BLACK, 1, lptext[0], pFieldType);
            lViewID = mStockViewTable.addEditViewWH("", Color.BLACK, 1, lptext[1], pFieldType);
            mStockViewTable.addRow();

            EditText lEditText = (EditText) findViewById(lViewID - 1);
            lEditText.setEnabled(false);

            lEditText = (EditText) findViewById(lViewID);
            lEditText.setEnabled(false);

            mGlobalIDs.add(lViewID - 1);

        } else if (pControlType.compareToIgnoreCase("EditREditREditR") == 0) {
            // Three disabled boxes, a third of pWidth each.
            mStockViewTable.createRow();

            String[] lptext = pText.split("##");
            mStockViewTable.addEditViewWH("", Color.BLACK, pWidth / 3, lptext[0], pFieldType);
            mStockViewTable.addEditViewWH("", Color.BLACK, pWidth / 3, lptext[1], pFieldType);
            lViewID = mStockViewTable.addEditViewWH("", Color.BLACK, pWidth / 3, lptext[2], pFieldType);
            mStockViewTable.addRow();

            EditText lEditText = (EditText) findViewById(lViewID - 2);
            lEditText.setEnabled(false);

            lEditText = (EditText) findViewById(lViewID - 1);
            lEditText.setEnabled(false);

            lEditText = (EditText) findViewById(lViewID);
            lEditText.setEnabled(false);

            mGlobalIDs.add(lViewID - 1);
            mGlobalIDs.add(lViewID - 2);

        } else if (pControlType.compareToIgnoreCase("EditREditNH") == 0) {
            // A disabled box next to an editable one, each half of pWidth.
            mStockViewTable.createRow();

            String[] lptext = pText.split("##");
            mStockViewTable.addEditViewWH("", Color.BLACK, pWidth / 2, lptext[0], pFieldType);
            lViewID = mStockViewTable.addEditViewNH("", Color.BLACK, pWidth / 2, lptext[1], pFieldType);
            mStockViewTable.addRow();

            EditText lEditText1 = (EditText) findViewById(lViewID - 1);
            lEditText1.setEnabled(false);

            mGlobalIDs.add(lViewID - 1);

        } else if (pControlType.compareToIgnoreCase("EditREditREditNH") == 0) {
            // Two disabled boxes then an editable one, each given half of pWidth.
            mStockViewTable.createRow();

            String[] lptext = pText.split("##");
            mStockViewTable.addEditViewWH("", Color.BLACK, pWidth / 2, lptext[0], pFieldType);
            mStockViewTable.addEditViewWH("", Color.BLACK, pWidth / 2, lptext[1], pFieldType);
            lViewID = mStockViewTable.addEditViewNH("", Color.BLACK, pWidth / 2, lptext[2], pFieldType);
            mStockViewTable.addRow();

            EditText lEditText1 = (EditText) findViewById(lViewID - 2);
            lEditText1.setEnabled(false);

            lEditText1 = (EditText) findViewById(lViewID - 1);
            lEditText1.setEnabled(false);

            mGlobalIDs.add(lViewID - 2);
            mGlobalIDs.add(lViewID - 1);
        } else if (pControlType.compareToIgnoreCase("EditREditNHEditNH") == 0) {
            // A disabled box followed by two editable ones.
            mStockViewTable.createRow();

            String[] lptext = pText.split("##");

            int[] lWidths = {pWidth / 2, pWidth / 2, pWidth / 2};

            // When pText2 is exactly three comma-separated numbers, the widths are those numbers
            // in sixths of pWidth: pWidth 120 with "2,3,1" gives 40, 60 and 20. Any other count
            // keeps pWidth / 2 for all three.
            if (pText2 != null && pText2.length() > 0) {

                String[] lWT = pText2.split(",");
                if (lWT.length == 3) {
                    for (int i = 0; i < 3; i++) {
                        lWidths[i] = svUtils.toINT(lWT[i]) * pWidth / 6;
                    }
                }
            }

            mStockViewTable.addEditViewWH("", Color.BLACK, lWidths[0], lptext[0], pFieldType);
            mStockViewTable.addEditViewNH("", Color.BLACK, lWidths[1], lptext[1], pFieldType);
            lViewID = mStockViewTable.addEditViewNH("", Color.BLACK, lWidths[2], lptext[2], pFieldType);
            mStockViewTable.addRow();

            EditText lEditText2 = (EditText) findViewById(lViewID - 2);
            lEditText2.setEnabled(false);

            mGlobalIDs.add(lViewID - 2);
            mGlobalIDs.add(lViewID - 1);
        } else if (pControlType.compareToIgnoreCase("EditHEditNHEditNH") == 0) {
            // Like the previous type but the first box stays editable; the same pText2 width rule
            // applies.
            mStockViewTable.createRow();

            String[] lptext = pText.split("##");

            int[] lWidths = {pWidth / 2, pWidth / 2, pWidth / 2};

            if (pText2 != null && pText2.length() > 0) {

                String[] lWT = pText2.split(",");
                if (lWT.length == 3) {
                    for (int i = 0; i < 3; i++) {
                        lWidths[i] = svUtils.toINT(lWT[i]) * pWidth / 6;
                    }
                }
            }

            mStockViewTable.addEditViewWH("", Color.BLACK, lWidths[0], lptext[0], pFieldType);
            mStockViewTable.addEditViewNH("", Color.BLACK, lWidths[1], lptext[1], pFieldType);
            lViewID = mStockViewTable.addEditViewNH("", Color.BLACK, lWidths[2], lptext[2], pFieldType);
            mStockViewTable.addRow();

            mGlobalIDs.add(lViewID - 2);
            mGlobalIDs.add(lViewID - 1);

        } else if (pControlType.compareToIgnoreCase("EditHEditNHComboRC") == 0) {

            // Two boxes and a spinner from resource pPass, each half of pWidth; only the spinner
            // reports to comboSelected.
            mStockViewTable.createRow();

            String[] lptext2 = pText.split("##");
            mStockViewTable.addEditViewWH("", Color.BLACK, pWidth / 2, lptext2[0], pFieldType);
            mStockViewTable.addEditViewNH("", Color.BLACK, pWidth / 2, lptext2[1], pFieldType);
            lViewID = mStockViewTable.addComboBox(getResources().getStringArray(pPass), lptext2[2], Color.BLACK, pWidth / 2, svFieldType.COMBOFORCE);
            mStockViewTable.addRow();

            Spinner lSpinner2 = (Spinner) findViewById(lViewID);
            lSpinner2.setOnItemSelectedListener(new svComboSelector());

            mGlobalIDs.add(lViewID - 2);
            mGlobalIDs.add(lViewID - 1);
        } else if (pControlType.compareToIgnoreCase("EditNHEditNHEditNH") == 0) {
            mStockViewTable.createRow();

            String[] lptext2 = pText.split("##");
            mStockViewTable.addEditViewNH("", Color.BLACK, pWidth / 2, lptext2[0], pFieldType);
            mStockViewTable.addEditViewNH("", Color.BLACK, pWidth / 2, lptext2[1], pFieldType);
            lViewID = mStockViewTable.addComboBox(getResources().getStringArray(pPass), lptext2[2], Color.BLACK, pWidth / 2, svFieldType.COMBOFORCE);
            mStockViewTable.addRow();

            mGlobalIDs.add(lViewID - 2);
            mGlobalIDs.add(lViewID - 1);
        } else if (pControlType.compareToIgnoreCase("EditNHEditNH") == 0) {
            // Two editable boxes, each half of pWidth.
            mStockViewTable.createRow();

            String[] lptext2 = pText.split("##");
            mStockViewTable.addEditViewNH("", Color.BLACK, pWidth / 2, lptext2[0], pFieldType);
            lViewID = mStockViewTable.addEditViewNH("", Color.BLACK, pWidth / 2, lptext2[1], pFieldType);
            mStockViewTable.addRow();

            mGlobalIDs.add(lViewID - 1);
        } else if (pControlType.compareToIgnoreCase("EditHEditH") == 0) {
            mStockViewTable.createRow();

            String[] lptext2 = pText.split("##");
            mStockViewTable.addEditViewWH("", Color.BLACK, pWidth / 2, lptext2[0], pFieldType);
            lViewID = mStockViewTable.addEditViewWH("", Color.BLACK, pWidth / 2, lptext2[1], pFieldType);
            mStockViewTable.addRow();

            mGlobalIDs.add(lViewID - 1);
        } else if (pControlType.compareToIgnoreCase("EditHL") == 0) {
            // pPass again sets the maximum length, replacing the box's filters.
            mStockViewTable.createRow();

            lViewID = mStockViewTable.addEditViewH("", pText);
            mStockViewTable.addRow();

            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(pPass);
            EditText lEditText = (EditText) findViewById(lViewID);
            lEditText.setFilters(FilterArray);
        } else if (pControlType.compareToIgnoreCase("LabelLabel") == 0) {
            mStockViewTable.createRow();
            String[] lptext = pText.split("##");
            mStockViewTable.addLabelViewWH("", Color.BLACK, pWidth / 2, lptext[0], pFieldType);
            lViewID = mStockViewTable.addLabelViewWH("", Color.BLACK, pWidth / 2, lptext[1], pFieldType);
            mStockViewTable.addRow();
            ((EditText) findViewById(lViewID - 1)).setEnabled(false);
            ((EditText) findViewById(lViewID)).setEnabled(false);

            mGlobalIDs.add(lViewID - 1);

        } else if (pControlType.compareToIgnoreCase("Label") == 0) {
            // A single disabled label using pFieldType and pSize.
            mStockViewTable.createRow();
            lViewID = mStockViewTable.addLabelViewWH("", Color.BLACK, pWidth, pText, pFieldType, pSize);
            mStockViewTable.addRow();
            ((EditText) findViewById(lViewID)).setEnabled(false);
        } else if (pControlType.compareToIgnoreCase("LabelLabelLabel") == 0) {
            // Three disabled labels, each given half of pWidth.
            mStockViewTable.createRow();
            String[] lptext = pText.split("##");
            mStockViewTable.addLabelViewWH("", Color.BLACK, pWidth / 2, lptext[0], pFieldType);
            mStockViewTable.addLabelViewWH("", Color.BLACK, pWidth / 2, lptext[1], pFieldType);
            lViewID = mStockViewTable.addLabelViewWH("", Color.BLACK, pWidth / 2, lptext[2], pFieldType);
            mStockViewTable.addRow();
            ((EditText) findViewById(lViewID - 2)).setEnabled(false);
            ((EditText) findViewById(lViewID - 1)).setEnabled(false);
            ((EditText) findViewById(lViewID)).setEnabled(false);

            mGlobalIDs.add(lViewID - 2);
            mGlobalIDs.add(lViewID - 1);
        } else if (pControlType.compareToIgnoreCase("ListRH") == 0) {
            // Radio group from resource pPass labelled with pText2; ListRH uses the horizontal
            // builder.
            mStockViewTable.createRow();
            String[] lType = getResources().getStringArray(pPass);
            lViewID = mStockViewTable.addRadioListBoxH(lType, pText2, Color.BLACK, pWidth);
            mStockViewTable.addRow();
        } else if (pControlType.compareToIgnoreCase("ListR") == 0) {
            mStockViewTable.createRow();
            String[] lType = getResources().getStringArray(pPass);
            lViewID = mStockViewTable.addRadioListBox(lType, pText2, Color.BLACK, pWidth);
            mStockViewTable.addRow();
        } else if (pControlType.compareToIgnoreCase("ListRC") == 0) {
            // The id is copied into a final local so the anonymous listener can capture it; each
            // change calls radioChangedCallBack with the group, the checked button's id and this
            // row's id.
            mStockViewTable.createRow();
            String[] lType = getResources().getStringArray(pPass);
            lViewID = mStockViewTable.addRadioListBox(lType, pText2, Color.BLACK, pWidth);
            final int lRadioID = lViewID;
            mStockViewTable.addRow();

            RadioGroup lRadioGroup = (RadioGroup) findViewById(lViewID);

            lRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    radioChangedCallBack(radioGroup, i, lRadioID);
                }
            });
        } else if (pControlType.compareToIgnoreCase("ComboR") == 0) {

            // Spinner from pPass tagged with pFieldType; ComboR has no listener, while ComboRC
            // adds one.
            mStockViewTable.createRow();

            String[] lType = getResources().getStringArray(pPass);
            lViewID = mStockViewTable.addComboBox(lType, pText2, Color.BLACK, pWidth, pFieldType);
            mStockViewTable.addRow();

        } else if (pControlType.compareToIgnoreCase("ComboRComboR") == 0) {

            // Two spinners sharing the option list from pPass, labelled by the two parts of
            // pText2.
            mStockViewTable.createRow();

            String[] lType = getResources().getStringArray(pPass);

            String[] lptext2 = pText2.split("##");

            mStockViewTable.addComboBox(lType, lptext2[0], Color.BLACK, pWidth / 2, pFieldType);
            lViewID = mStockViewTable.addComboBox(lType, lptext2[1], Color.BLACK, pWidth / 2, pFieldType);
            mStockViewTable.addRow();

            mGlobalIDs.add(lViewID - 1);

        } else if (pControlType.compareToIgnoreCase("ComboRC") == 0) {

            mStockViewTable.createRow();

            String[] lType = getResources().getStringArray(pPass);
            lViewID = mStockViewTable.addComboBox(lType, pText2, Color.BLACK, pWidth, pFieldType);
            mStockViewTable.addRow();

            Spinner lSpinner2 = (Spinner) findViewById(lViewID);
            lSpinner2.setOnItemSelectedListener(new svComboSelector());

        } else if (pControlType.compareToIgnoreCase("ComboRCEditH") == 0) {

            // Spinner plus NONEMPTY box; pText2 may hold two comma-separated weights in sixths of
            // pWidth, so "4,2" with pWidth 60 gives 40 and 20, otherwise each takes half. Only the
            // spinner reports selections.
            mStockViewTable.createRow();

            String[] lType = getResources().getStringArray(pPass);
            String[] lptext2 = pText.split("##");

            int[] lWidths = {pWidth / 2, pWidth / 2};

            if (pText2 != null && pText2.length() > 0) {

                String[] lWT = pText2.split(",");
                if (lWT.length == 2) {
                    for (int i = 0; i < 2; i++) {
                        lWidths[i] = svUtils.toINT(lWT[i]) * pWidth / 6;
                    }
                }
            }

            mStockViewTable.addComboBox(lType, lptext2[0], Color.BLACK, lWidths[0], svFieldType.COMBOFORCE);
            lViewID = mStockViewTable.addEditViewWH("", Color.BLACK, lWidths[1], lptext2[1], svFieldType.NONEMPTY);
            mStockViewTable.addRow();

            Spinner lSpinner2 = (Spinner) findViewById(lViewID - 1);
            lSpinner2.setOnItemSelectedListener(new svComboSelector());

            mGlobalIDs.add(lViewID - 1);

        } else if (pControlType.compareToIgnoreCase("ComboREditH") == 0) {

            // Same layout and width rule as ComboRCEditH, without a selection listener.
            mStockViewTable.createRow();

            String[] lType = getResources().getStringArray(pPass);
            String[] lptext2 = pText.split("##");

            int[] lWidths = {pWidth / 2, pWidth / 2};

            if (pText2 != null && pText2.length() > 0) {

                String[] lWT = pText2.split(",");
                if (lWT.length == 2) {
                    for (int i = 0; i < 2; i++) {
                        lWidths[i] = svUtils.toINT(lWT[i]) * pWidth / 6;
                    }
                }
            }

            mStockViewTable.addComboBox(lType, lptext2[0], Color.BLACK, lWidths[0], svFieldType.COMBOFORCE);
            lViewID = mStockViewTable.addEditViewWH("", Color.BLACK, lWidths[1], lptext2[1], svFieldType.NONEMPTY);
            mStockViewTable.addRow();

            mGlobalIDs.add(lViewID - 1);

        } else if (pControlType.compareToIgnoreCase("ComboRCComboRC") == 0) {

            // Both spinners start with an empty option list and both report selections to
            // comboSelected.
            mStockViewTable.createRow();

            String[] lType = new String[0];
            String[] lptext2 = pText.split("##");

            mStockViewTable.addComboBox(lType, lptext2[0], Color.BLACK, pWidth / 2, pFieldType);
            lViewID = mStockViewTable.addComboBox(lType, lptext2[1], Color.BLACK, pWidth / 2, pFieldType);
            mStockViewTable.addRow();

            Spinner lSpinner1 = (Spinner) findViewById(lViewID - 1);
            lSpinner1.setOnItemSelectedListener(new svComboSelector());
            Spinner lSpinner2 = (Spinner) findViewById(lViewID);
            lSpinner2.setOnItemSelectedListener(new svComboSelector());

            mGlobalIDs.add(lViewID - 1);

        } else if (pControlType.compareToIgnoreCase("ComboRCComboRCComboRC") == 0) {

            // Three spinners with empty option lists, a third of pWidth each, all reporting to
            // comboSelected.
            mStockViewTable.createRow();

            String[] lType = new String[0];
            String[] lptext2 = pText.split("##");

            mStockViewTable.addComboBox(lType, lptext2[0], Color.BLACK, pWidth / 3, pFieldType);
            mStockViewTable.addComboBox(lType, lptext2[1], Color.BLACK, pWidth / 3, pFieldType);
            lViewID = mStockViewTable.addComboBox(lType, lptext2[2], Color.BLACK, pWidth / 3, pFieldType);
            mStockViewTable.addRow();

            Spinner lSpinner1 = (Spinner) findViewById(lViewID - 2);
            lSpinner1.setOnItemSelectedListener(new svComboSelector());
            Spinner lSpinner2 = (Spinner) findViewById(lViewID - 1);
            lSpinner2.setOnItemSelectedListener(new svComboSelector());
            Spinner lSpinner3 = (Spinner) findViewById(lViewID);
            lSpinner3.setOnItemSelectedListener(new svComboSelector());

            mGlobalIDs.add(lViewID - 2);
            mGlobalIDs.add(lViewID - 1);

        } else if (pControlType.compareToIgnoreCase("ComboBComboB") == 0) {

            // Two empty spinners of width 1 labelled from the parts of pText2.
            mStockViewTable.createRow();

            String[] lType = new String[0];
            String[] lptext2 = pText2.split("##");

            mStockViewTable.addComboBox(lType, lptext2[0], Color.BLACK, 1, pFieldType);
            lViewID = mStockViewTable.addComboBox(lType, lptext2[1], Color.BLACK, 1, pFieldType);
            mStockViewTable.addRow();

            mGlobalIDs.add(lViewID - 1);

        } else if (pControlType.compareToIgnoreCase("OComboR") == 0) {

            // Same construction as ComboR.
            mStockViewTable.createRow();

            String[] lType = getResources().getStringArray(pPass);
            lViewID = mStockViewTable.addComboBox(lType, pText2, Color.BLACK, pWidth, pFieldType);
            mStockViewTable.addRow();

        } else if (pControlType.compareToIgnoreCase("Button") == 0) {

            // A button with no listener; ButtonC below adds one that calls buttonClickedCallback.
            mStockViewTable.createRow();
            lViewID = mStockViewTable.addButton(pText, Color.BLACK, pWidth);
            mStockViewTable.addRow();

        } else if (pControlType.compareToIgnoreCase("ButtonC") == 0) {

            mStockViewTable.createRow();
            lViewID = mStockViewTable.addButton(pText, Color.BLACK, pWidth);
            mStockViewTable.addRow();

            Button lButton = (Button) findViewById(lViewID);
            lButton.setOnClickListener(buttonClicked(lViewID));
        } else if (pControlType.compareToIgnoreCase("ButtonI##ButtonC") == 0) {

            // A text button two thirds wide labelled from pText2 and an image button one third
            // wide. The image name is the second "##" part of pText plus "doc", so "Bill##Receipt"
            // gives "Receiptdoc", and its click goes to getOnClickDoSomethingA with the table's
            // main activity. The text button is lViewID - 1.
            mStockViewTable.createRow();

            String[] lptext2 = pText2.split("##");
            String[] lptext = pText.split("##");

            mStockViewTable.addButton(lptext2[0], Color.BLACK, (pWidth / 3) * 2);
            lViewID = mStockViewTable.addImageButtonW(lptext[1] + "doc", Color.BLACK, pWidth / 3, pFieldType);
            mStockViewTable.addRow();

            ImageButton lButton = (ImageButton) findViewById(lViewID);
            lButton.setOnClickListener(getOnClickDoSomethingA(lViewID, lptext[1] + "doc", lViewID, mStockViewTable.getMainActivity()));
            lButton.setMaxHeight(200);

            Button lButton2 = (Button) findViewById(lViewID - 1);
            lButton2.setOnClickListener(buttonClicked(lViewID - 1));
            mGlobalIDs.add(lViewID - 1);
        } else if (pControlType.compareToIgnoreCase("ButtonW") == 0) {

            // A centred button built by addGravityButtonW.
            mStockViewTable.createRow();
            lViewID = mStockViewTable.addGravityButtonW(pText, Color.BLACK, pPass, Gravity.CENTER);
            mStockViewTable.addRow();

        } else if (pControlType.compareToIgnoreCase("ButtonH") == 0) {

            // Image button labelled from pText2.
            mStockViewTable.createRow();
            lViewID = mStockViewTable.addImageButtonH(pText2, Color.BLACK, pFieldType, pWidth);
            mStockViewTable.addRow();

        } else if (pControlType.compareToIgnoreCase("ButtonI") == 0) {

            mStockViewTable.createRow();
            lViewID = mStockViewTable.addImageButton(pText, Color.BLACK, pFieldType, pWidth);
            mStockViewTable.addRow();

        } else if (pControlType.compareToIgnoreCase("IMAGER") == 0) {

            // Image view built from pText and pPass.
            mStockViewTable.createRow();
            lViewID = mStockViewTable.addImageR(pText,
                    pPass, pFieldType, pWidth);
            mStockViewTable.addRow();

        } else if (pControlType.compareToIgnoreCase("ButtonIW") == 0) {

            // Single image button; its click handling is added by the Context overload of
            // addInputRow.
            mStockViewTable.createRow();
            lViewID = mStockViewTable.addImageButtonW(pText, Color.BLACK, pPass, pFieldType);
            mStockViewTable.addRow();
        } else if (pControlType.compareToIgnoreCase("ButtonIW##ButtonIW") == 0) {

            // Two image buttons named by the parts of pText2, each half of pWidth; the Context
            // overload wires their clicks.
            mStockViewTable.createRow();

            String[] lptext2 = pText2.split("##");
            mStockViewTable.addImageButton(lptext2[0], Color.BLACK, pFieldType, pWidth / 2);
            lViewID = mStockViewTable.addImageButton(lptext2[1], Color.BLACK, pFieldType, pWidth / 2);

            mStockViewTable.addRow();

            mGlobalIDs.add(lViewID - 1);
            mGlobalIDs.add(lViewID);

        } else if (pControlType.compareToIgnoreCase("ButtonIW##ButtonIW##ButtonIW") == 0) {

            // Three image buttons named by the parts of pText2, each a third of pWidth; no click
            // handler is attached on this path.
            mStockViewTable.createRow();

            String[] lptext2 = pText2.split("##");
            mStockViewTable.addImageButton(lptext2[0], Color.BLACK, pFieldType, pWidth / 3);
            mStockViewTable.addImageButton(lptext2[1], Color.BLACK, pFieldType, pWidth / 3);
            lViewID = mStockViewTable.addImageButton(lptext2[2], Color.BLACK, pFieldType, pWidth / 3);

            mStockViewTable.addRow();

            mGlobalIDs.add(lViewID);
            mGlobalIDs.add(lViewID - 1);
            mGlobalIDs.add(lViewID - 2);

        } else if (pControlType.compareToIgnoreCase("CheckBox") == 0) {
            // Plain checkbox; CheckBoxC adds a click hook calling checkBoxClickedCallback.
            mStockViewTable.createRow();
            lViewID = mStockViewTable.addCheckBox(pText, Color.BLACK, pWidth);
            mStockViewTable.addRow();
        } else if (pControlType.compareToIgnoreCase("CheckBoxC") == 0) {
            mStockViewTable.createRow();
            lViewID = mStockViewTable.addCheckBox(pText, Color.BLACK, pWidth);
            mStockViewTable.addRow();
            CheckBox lCheckBox = (CheckBox) findViewById(lViewID);
            lCheckBox.setOnClickListener(processCheckBoxClicked(lViewID));
        } else if (pControlType.compareToIgnoreCase("LabelCheckBoxCheckBox") == 0) {
            // A disabled label of width 2 followed by two unlabeled checkboxes of width 1; the
            // label is lViewID - 2.
            mStockViewTable.createRow();

            String[] lptext2 = pText.split("##");
            mStockViewTable.addLabelViewWH("", Color.BLACK, 2, lptext2[0], pFieldType);

            mStockViewTable.addCheckBox("", Color.BLACK, 1);
            lViewID = mStockViewTable.addCheckBox("", Color.BLACK, 1);
            mStockViewTable.addRow();

            EditText lEditText = (EditText) findViewById(lViewID - 2);
            lEditText.setEnabled(false);

            mGlobalIDs.add(lViewID - 2);
            mGlobalIDs.add(lViewID - 1);

        } else if (pControlType.compareToIgnoreCase("CheckBoxEditNH") == 0) {

            // A checkbox controlling a NONEMPTY box. The box and its hint layout at id + 10000
            // start hidden and appear when the box is ticked, so the box is only required while
            // ticked.
            mStockViewTable.createRow();

            String[] lptext = pText.split("##");
            mStockViewTable.addCheckBox(lptext[0], Color.BLACK, pWidth / 2);
            lViewID = mStockViewTable.addEditViewNWH("", Color.BLACK, pWidth / 2, lptext[1], svFieldType.NONEMPTY, svFieldSize.NORMAL);
            mStockViewTable.addRow();

            CheckBox lCheckBox = (CheckBox) findViewById(lViewID - 1);
            // false is passed because no third view follows the box in this row.
            lCheckBox.setOnClickListener(processCheckBoxSelection(lViewID - 1, lViewID, false));

            findViewById(lViewID).setVisibility(View.GONE);
            findViewById(lViewID + 10000).setVisibility(View.GONE);

            mGlobalIDs.add(lViewID - 1);

        } else if (pControlType.compareToIgnoreCase("CheckBoxEditNHImageCallback") == 0) {

            // Checkbox (a quarter of pWidth), NONEMPTY box (half) and image button (a quarter),
            // the image named from the checkbox label plus "doc". The box, its hint layout and the
            // image button start hidden; ticking shows all three, unticking hides them and clears
            // the text. Edits of the box go to textChangeCallback.
            mStockViewTable.createRow();

            String[] lptext = pText.split("##");

            mStockViewTable.addCheckBox(lptext[0], Color.BLACK, pWidth / 4);
            mStockViewTable.addEditViewNWH("", Color.BLACK, pWidth / 2, lptext[1], svFieldType.NONEMPTY, svFieldSize.NORMAL);
            lViewID = mStockViewTable.addImageButtonW(lptext[0] + "doc", Color.BLACK, pWidth / 4, pFieldType);
            mStockViewTable.addRow();

            ImageButton lButton = (ImageButton) findViewById(lViewID);

            lButton.setOnClickListener(getOnClickDoSomethingA(lViewID, lptext[0] + "doc", lViewID, mStockViewTable.getMainActivity()));
            lButton.setMaxHeight(100);

            int lDisUID = lViewID - 2;
            int lETextUID = lViewID - 1;

            CheckBox lCheckBox = (CheckBox) findViewById(lDisUID);
            lCheckBox.setOnClickListener(processCheckBoxSelection(lDisUID, lETextUID));

            findViewById(lETextUID).setVisibility(View.GONE);
            findViewById(lETextUID + 10000).setVisibility(View.GONE);
            findViewById(lViewID).setVisibility(View.GONE);

            ((EditText) findViewById(lETextUID)).addTextChangedListener(getOnTextChangeCommon(lETextUID));

            mGlobalIDs.add(lDisUID);
            mGlobalIDs.add(lETextUID);
            // The row answers with its fare box; the document button is the id after it.
            lViewID = lETextUID;

        } else if (pControlType.compareToIgnoreCase("ChipChoice") == 0) {

            // Chip group from resource pPass, with both pText and pText2 handed to the table.
            mStockViewTable.createRow();

            String[] lType = getResources().getStringArray(pPass);

            lViewID = mStockViewTable.addChipGroup(lType, pText, pText2, Color.BLACK, pWidth);
            mStockViewTable.addRow();
        } else if (pControlType.compareToIgnoreCase("ViewD") == 0) {

            // Display view in black; ViewH draws in red with pSize.
            mStockViewTable.createRow();
            lViewID = mStockViewTable.addViewW(pText, Color.BLACK, pWidth);
            mStockViewTable.addRow();

        } else if (pControlType.compareToIgnoreCase("ViewH") == 0) {

            mStockViewTable.createRow();
            lViewID = mStockViewTable.addViewW(pText, Color.RED, pWidth, pSize);
            mStockViewTable.addRow();

        } else if (pControlType.compareToIgnoreCase("Header") == 0) {

            // Headers are drawn in red; HeaderF uses the table's addHeaderF builder.
            mStockViewTable.createRow();
            lViewID = mStockViewTable.addHeaderW(pText, Color.RED, pWidth, pSize);
            mStockViewTable.addRow();
        } else if (pControlType.compareToIgnoreCase("HeaderF") == 0) {

            mStockViewTable.createRow();
            lViewID = mStockViewTable.addHeaderF(pText, Color.RED, pWidth, pSize);
            mStockViewTable.addRow();

        } else if (pControlType.compareToIgnoreCase("WebView##WebView") == 0) {

            // Two blank web views side by side, each half of pWidth.
            mStockViewTable.createRow();
            mStockViewTable.addBlankWebView(pWidth / 2);
            lViewID = mStockViewTable.addBlankWebView(pWidth / 2);
            mStockViewTable.addRow();

            mGlobalIDs.add(lViewID - 1);

        } else if (pControlType.compareToIgnoreCase("WebView") == 0) {

            mStockViewTable.createRow();
            lViewID = mStockViewTable.addBlankWebView(pWidth);
            mStockViewTable.addRow();

        } else {
            // Unknown control types add nothing and return -1; the -1 is still recorded below, and
            // autoCheck() skips ids that find no view.
            lViewID = -1;
        }

        // Every branch ends here, so the returned id is always recorded; sibling ids were added
        // inside the branches.
        mGlobalIDs.add(lViewID);

        return lViewID;
    }

    /**
     * Wraps a click so the id of the pressed button reaches buttonClickedCallback.
     */
    View.OnClickListener buttonClicked(final int pViewID) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickedCallback(pViewID);
            }
        };
    }

    protected void buttonClickedCallback(int pViewID) {

        // This is where you can add your button processing code

    }

    /**
     * Calls textChangeCallback after each change; the before and during callbacks do nothing.
     */
    protected TextWatcher getOnTextChangeCommon(final int pViewID) {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                textChangeCallback(pViewID);
            }
        };
    }

    /**
     * Hook for ListRC rows: pCheckID is the checked button's id (-1 when the group is cleared) and
     * pRadioID the group's own id.
     */
    protected void radioChangedCallBack(RadioGroup pRadioGroup, int pCheckID, int pRadioID) {

    }

    /**
     * Fills a row already on screen. With pSharedPreferences given, pValue is a key and its stored
     * string ("" when missing) is shown; with null, pValue itself is shown. Only EditH, EditNH,
     * EditHL, ListR, ComboR, ButtonI and ViewD change anything.
     */
    protected void updateInputRow(String pControlType, int pEditViewID, String pValue, SharedPreferences pSharedPreferences) {

        String lValue = pValue;
        if (pSharedPreferences != null) {
            lValue = pSharedPreferences.getString(pValue, "");
        }

        if (pControlType.compareToIgnoreCase("EditH") == 0) {
            EditText lEditText = (EditText) findViewById(pEditViewID);
            lEditText.setText(lValue);
        } else if (pControlType.compareToIgnoreCase("EditNH") == 0) {
            EditText lEditText = (EditText) findViewById(pEditViewID);
            lEditText.setText(lValue);
        } else if (pControlType.compareToIgnoreCase("EditHL") == 0) {
            EditText lEditText = (EditText) findViewById(pEditViewID);
            lEditText.setText(lValue);
        } else if (pControlType.compareToIgnoreCase("ListR") == 0) {
            // Checks the radio button whose text equals the value ignoring case and unchecks the
            // rest; if none matches, the first child is checked, so the group never stays empty.
            RadioGroup lRadioGroup = (RadioGroup) findViewById(pEditViewID);

            int lCC = lRadioGroup.getChildCount();
            boolean lFound = false;

            for (int i = 0; i < lCC; i++) {
                View lView = lRadioGroup.getChildAt(i);

                if (lView instanceof RadioButton) {
                    RadioButton lRadioButton = (RadioButton) lView;
                    if (lRadioButton.getText().toString().compareToIgnoreCase(lValue) == 0) {
                        lRadioButton.setChecked(true);
                        lFound = true;
                    } else {
                        lRadioButton.setChecked(false);
                    }
                }
            }
            if (!lFound) {
                lRadioGroup.clearCheck();
                RadioButton lRadioButton = (RadioButton) lRadioGroup.getChildAt(0);
                lRadioButton.setChecked(true);
            }

        } else if (pControlType.compareToIgnoreCase("ComboR") == 0) {

            // Selects the first item equal to the value ignoring case; with no match the loop ends
            // with i equal to lCount and the selection stays as it was. Items are cast to String,
            // so the adapter has to hold strings.
            Spinner lSpinner = (Spinner) findViewById(pEditViewID);

            SpinnerAdapter lSpinnerAdapter = lSpinner.getAdapter();
            int lCount = lSpinnerAdapter.getCount();
            List<String> lStringList = new ArrayList<String>(lCount);
            int i;
            for (i = 0; i < lCount; i++) {
                String lItem = (String) lSpinnerAdapter.getItem(i);
                lStringList.add(lItem);
                if (lValue.compareToIgnoreCase(lItem) == 0) {
                    break;
                }
            }
            if (i != lCount) {
                lSpinner.setSelection(i, true);
            }

        } else if (pControlType.compareToIgnoreCase("Button") == 0) {

        } else if (pControlType.compareToIgnoreCase("ButtonW") == 0) {

        } else if (pControlType.compareToIgnoreCase("ButtonI") == 0) {
            // An empty path skips the image; otherwise the superclass decodes a bitmap for 320 by
            // 240, and a null result leaves the button unchanged.
            if (lValue.length() < 1) {
                return;
            }

            Bitmap lBitmap = decodeSampledBitmap(lValue, 320, 240);
            if (lBitmap == null) {
                return;
            }

            ImageButton lImageButton = (ImageButton) findViewById(pEditViewID);
            lImageButton.setImageBitmap(lBitmap);
            lImageButton.setImageBitmap(lBitmap);


        } else if (pControlType.compareToIgnoreCase("ButtonIW") == 0) {


        } else if (pControlType.compareToIgnoreCase("ViewD") == 0) {
            // An empty value keeps the view's current text.
            if (lValue.length() > 0) {
                TextView lTextView = (TextView) findViewById(pEditViewID);
                lTextView.setText(lValue);
            }
        } else if (pControlType.compareToIgnoreCase("Internal") == 0) {

        }
    }

    /**
     * Saves nothing beyond the superclass; mGlobalIDs and the mapping lists are not put into the
     * bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Validates first, then saves.
     */
    protected int checkAllDataAndAdd(String pFlexVar) {
        return checkAllDataAndAdd(pFlexVar, true);
    }

    /**
     * Returns 1 after sending a failed check's message to the superclass handler, and 0 after
     * saving. Each gDataMapping value is stored under its field name, and "#name" is appended to
     * the string already kept under pFlexVar: an empty entry and fields a and b give "#a#b". A
     * second call appends the names again. commit writes synchronously on the calling thread.
     */
    protected int checkAllDataAndAdd(String pFlexVar, boolean pIsCheckAuto) {

        if (pIsCheckAuto) {
            String lRV = autoCheck();
            if (lRV.length() > 0) {
                sendhandlerMessage(eDialogBoxMessage, lRV);
                return 1;
            }
        }
        SharedPreferences lSharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String lMapString = lSharedPreferences.getString(pFlexVar, "");
        SharedPreferences.Editor lEditor = lSharedPreferences.edit();

        for (int i = 0; i < gDataMapping.size(); i++) {
            int lViewID = gDataMapping.get(i).mId;
            String lFN = gDataMapping.get(i).mFieldName;
            lMapString += "#" + lFN;

            String lType = gDataMapping.get(i).mFieldType;
            // Edit, Combo and Checkbox match whole type names ignoring case, while List, Date and
            // Time are case-sensitive prefixes; a type matching none stores no value, though its
            // name is still appended.
            if (lType.compareToIgnoreCase("Edit") == 0) {
                EditText lET = (EditText) findViewById(lViewID);
                lEditor.putString(lFN, lET.getText().toString());
            } else if (lType.compareToIgnoreCase("Combo") == 0) {

                Spinner lC = (Spinner) findViewById(lViewID);
                lEditor.putString(lFN, lC.getSelectedItem().toString());
            } else if (lType.compareToIgnoreCase("Checkbox") == 0) {

                CheckBox lT = (CheckBox) findViewById(lViewID);
                // Stored as the text "true" or "false".
                lEditor.putString(lFN, Boolean.valueOf(lT.isChecked()).toString());
            } else if (lType.startsWith("List")) {
                RadioGroup lrG = (RadioGroup) findViewById(lViewID);
                // The checked button is looked up by id, so the group needs a checked button.
                RadioButton lrB = (RadioButton) findViewById(lrG.getCheckedRadioButtonId());
                String lV = lrB.getText().toString();
                lEditor.putString(lFN, lV);
            } else if (lType.startsWith("Date")) {

                TextView lT = (TextView) findViewById(lViewID);
                lEditor.putString(lFN, lT.getText().toString());
            } else if (lType.startsWith("Time")) {

                TextView lT = (TextView) findViewById(lViewID);
                lEditor.putString(lFN, lT.getText().toString());
            }
        }
        lEditor.putString(pFlexVar, lMapString);

        lEditor.commit();

        return 0;
    }

    /**
     * Checks the views of pList in order and returns the first failure message, or "" when all
     * pass; untagged, GONE and INVISIBLE views are skipped.
     */
    protected String autoCheck(List<svFieldMapper> pList) {
        String lRV = "";

        for (int i = 0; i < pList.size(); i++) {
            int lViewID = pList.get(i).mId;
            String lFN = pList.get(i).mFieldName;
            String lType = pList.get(i).mFieldType;

            View lView = findViewById(lViewID);
            if (lView.getTag() == null) continue;
            if (lView.getVisibility() == View.GONE || lView.getVisibility() == View.INVISIBLE) {
                continue;
            }

            lRV = autoCheck(lView, lViewID);
            if (lRV.length() > 0) {
                return lRV;
            }
        }
        return "";
    }

    /**
     * Same walk over mGlobalIDs, also skipping ids that find no view, such as the -1 of unknown
     * control types.
     */
    protected String autoCheck() {
        String lRV = "";

        for (int i = 0; i < mGlobalIDs.size(); i++) {
            int lViewID = mGlobalIDs.get(i);

            View lView = findViewById(lViewID);
            if (lView == null || lView.getTag() == null) continue;
            if (lView.getVisibility() == View.GONE || lView.getVisibility() == View.INVISIBLE) {
                continue;
            }
            lRV = autoCheck(lView, lViewID);
            if (lRV.length() > 0) {
                return lRV;
            }
        }
        return "";
    }

    /**
     * Applies the rule for the tag's svFieldType and returns a message built from the hint of the
     * TextInputLayout at lViewID + 10000, or "" when the value passes. Any exception, such as a
     * tag that is not an svFieldType or a missing hint layout, is returned as its message, so it
     * also stops the save.
     */
    protected String autoCheck(View lView, int lViewID) {
        try {
            svFieldType lType = (svFieldType) lView.getTag();

            if (lType == svFieldType.NAME) {
                EditText lEditText = (EditText) lView;

                TextInputLayout lLayout = (TextInputLayout) findViewById(lViewID + 10000);

                // Fewer than two characters fails: "A" is rejected, "Al" passes.
                if (lEditText.getText().toString().length() < 2) {
                    return lLayout.getHint() + " too small or Blank";
                }

            }

            if (lType == svFieldType.NAMEONLY) {
                EditText lEditText = (EditText) lView;

                TextInputLayout lLayout = (TextInputLayout) findViewById(lViewID + 10000);

                String lNameEntry = lEditText.getText().toString();
                if (lNameEntry.length() < 2) {
                    return lLayout.getHint() + " too small or Blank";
                }
                // NAMEONLY also rejects any digit, so "Anna2" fails.
                if (lNameEntry.matches(".*[0-9]+.*")) {
                    return lLayout.getHint() + " has invalid characters in Name";
                }
            }

            if (lType == svFieldType.MOBILE) {
                EditText lEditText = (EditText) lView;
                String lMob = lEditText.getText().toString();
                TextInputLayout lLayout = (TextInputLayout) findViewById(lViewID + 10000);

                // A mobile number must be exactly ten characters, start with 6 to 9, have no run
                // of six or more equal digits and contain neither "345678" nor "765432"; the first
                // failing rule in that order gives the message. A 9 followed by nine zeros fails
                // the run rule.
                if (lMob.length() != 10) {
                    return lLayout.getHint() + " should be 10 digits";
                } else if (lMob.charAt(0) != '6' && lMob.charAt(0) != '7' && lMob.charAt(0) != '8' && lMob.charAt(0) != '9') {
                    return lLayout.getHint() + " should start with 6,7,8 or 9";
                } else if (Pattern.compile("(0{6,})|(1{6,})|(2{6,})|(3{6,})|(4{6,})|(5{6,})|(6{6,})|(7{6,})|(8{6,})|(9{6,})").matcher(lMob).find()) {
                    return lLayout.getHint() + " : Invalid Mobile Number";
                } else if (lMob.contains("345678")) {
                    return lLayout.getHint() + " : Invalid Mobile Number";
                } else if (lMob.contains("765432")) {
                    return lLayout.getHint() + " : Invalid Mobile Number";
                }
            }

            // NONEMPTY and NONEMPTYDATETIME only require at least one character.
            if (lType == svFieldType.NONEMPTY || (lType == svFieldType.NONEMPTYDATETIME)) {
                EditText lEditText = (EditText) lView;

                TextInputLayout lLayout = (TextInputLayout) findViewById(lViewID + 10000);

                if (lEditText.getText().toString().length() < 1) {
                    return lLayout.getHint() + " Cannot leave blank";
                }
            }
            if (lType == svFieldType.IMAGEBUTTON) {
                ImageButton lImageButton = (ImageButton) lView;
                if (lImageButton.getTag().toString() == null) {
                    return "Please select photo";
                }
            }
            // svUtils.isImageInButton decides whether a photo has been chosen.
            if (lType == svFieldType.IMAGEBUTTONNONEMPTY) {
                ImageButton lImageButton = (ImageButton) lView;
                if (svUtils.isImageInButton(lImageButton) == false) {
                    return "Please select photo";
                }
                if (lImageButton.getTag().toString() == null) {
                    return "Please select photo";
                }
            }

            // Fails while the selected entry contains "please select" in any case, naming the
            // spinner's prompt.
            if (lType == svFieldType.COMBOFORCE) {
                Spinner lSpinner = (Spinner) lView;
                if (lSpinner.getSelectedItem() != null) {
                    String lString = lSpinner.getSelectedItem().toString();
                    if (lString != null) {
                        if (lString.toUpperCase().contains("PLEASE SELECT")) {
                            return "Please select option " + lSpinner.getPrompt();
                        }
                    }
                }
            }
            if (lType == svFieldType.EMAIL) {
                EditText lEditText = (EditText) lView;
                String lEmail = lEditText.getText().toString();
                TextInputLayout lLayout = (TextInputLayout) findViewById(lViewID + 10000);
                if (lEmail.contains(",")) {
                    return lLayout.getHint() + " Cannot have ','";
                } else if (lEmail.contains(".") == false) {
                    return lLayout.getHint() + " Must have '.'";
                } else if (lEmail.contains("@") == false) {
                    return lLayout.getHint() + " Must have '@'";
                }
            }
        } catch (Exception pE) {
            return pE.getMessage();
        }
        return "";
    }

    /**
     * Opens the date chooser with the given type, so NOFUTURE, ONLYFUTURE or MINDATE (without a
     * minimum) limits apply.
     */
    protected View.OnClickListener getOnClickDate(final int pDateView, final svFieldType pType) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateChooser(pDateView, pType);
            }
        };
    }

    /**
     * Always uses svFieldType.DATE, which sets no limit.
     */
    protected View.OnClickListener getOnClickDate(final int pDateView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateChooser(pDateView, svFieldType.DATE);
            }
        };
    }

    /**
     * The only path that carries a minimum date string, read as "dd-M-yyyy hh:mm:ss" for MINDATE
     * targets.
     */
    protected View.OnClickListener getOnClickDate(final int pDateView, final svFieldType pType, final String pMinDate) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateChooser(pDateView, pType, pMinDate);
            }
        };
    }

    /**
     * Opens the 24-hour time chooser for the given view.
     */
    protected View.OnClickListener getOnClickTime(final int pDateView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeChooser(pDateView);
            }
        };
    }

    /**
     * Delegates with an empty minimum, which makes MINDATE set no limit.
     */
    private void showDateChooser(final int pTargetView, final svFieldType pType) {

        showDateChooser(pTargetView, pType, "");

    }

    /**
     * Creates a new date dialog on each call and writes the picked date as text into pTargetView.
     * From Android N the dialog is built from the context alone, starting on the current date, and
     * NOFUTURE, ONLYFUTURE and MINDATE limits are applied; on older versions it starts on the
     * current date with no limits.
     */
    private void showDateChooser(final int pTargetView, final svFieldType pType, final String pMinDate) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            gDatePickerDialog = new DatePickerDialog(gTemplatizedInput);

            if (pType == svFieldType.NOFUTURE) {

                gDatePickerDialog.getDatePicker().setMaxDate(cal.getTimeInMillis());

            }

            if (pType == svFieldType.ONLYFUTURE) {

                // ONLYFUTURE starts one day (86,400,000 ms) after now, so the current day is not
                // selectable.
                gDatePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis() + 1 * 24 * 60 * 60 * 1000);
            }

            if (pType == svFieldType.MINDATE && pMinDate.length() > 0) {
                // A minimum that fails to parse leaves 0, the epoch, which allows every later
                // date.
                SimpleDateFormat lSdf = new SimpleDateFormat("dd-M-yyyy hh:mm:ss");

                long lTimeInMillis2 = 0;
                try {
                    Date lDate = lSdf.parse(pMinDate);
                    Calendar lCal = Calendar.getInstance();
                    lCal.setTime(lDate);
                    lTimeInMillis2 = lCal.getTimeInMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                gDatePickerDialog.getDatePicker().setMinDate(lTimeInMillis2);
            }

            gDatePickerDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Format dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                    Calendar calendar = GregorianCalendar.getInstance();
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // MINDATE targets get a numeric month ("dd-MM-yyyy"); all others get the short
                    // month name ("dd-MMM-yyyy"), formatted in English. The picker's
                    // month is zero-based like Calendar.MONTH, so it is stored unchanged.
                    if (pType == svFieldType.MINDATE) {
                        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        calendar.set(Calendar.MONTH, month);
                    } else {
                        calendar.set(Calendar.MONTH, month);
                    }
                    calendar.set(Calendar.YEAR, year);

                    String lDate = dateFormat.format(calendar.getTime());
                    TextView lView = (TextView) findViewById(pTargetView);
                    lView.setText(lDate);
                }
            });
        } else {
            // The pre-N path always writes "dd-MMM-yyyy", MINDATE targets included.
            gDatePickerDialog = new DatePickerDialog(gTemplatizedInput, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    final Format dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                    Calendar calendar = GregorianCalendar.getInstance();
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    calendar.set(Calendar.MONTH, month);

                    calendar.set(Calendar.YEAR, year);

                    String lDate = dateFormat.format(calendar.getTime());
                    TextView lView = (TextView) findViewById(pTargetView);
                    lView.setText(lDate);
                }
            }, year, month, day);
        }

        gDatePickerDialog.show();
    }

    /**
     * Shows pMessage with an Ok button that opens svMainTabbedActivty and finishes this form.
     */
    protected void loadMain(String pMessage, final Context pContext) {
        AlertDialog.Builder lQB = new AlertDialog.Builder(pContext);
        lQB.setMessage(pMessage);
        lQB.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent lIntent = new Intent(pContext, svMainTabbedActivty.class);
                pContext.startActivity(lIntent);
                // finish closes this activity, even when pContext names another one.
                finish();
            }
        });

        AlertDialog lQD = lQB.create();
        lQD.show();
    }

    /**
     * Starts at the current hour and minute in 24-hour mode and writes "H:mm": the minute gets a
     * leading zero below 10 but the hour never does, so 9 and 5 give "9:05" and 14 and 30 give
     * "14:30".
     */
    private void showTimeChooser(final int pTargetView) {
        Calendar cal = Calendar.getInstance();
        int pHour = cal.get(Calendar.HOUR_OF_DAY);
        int pMinute = cal.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker,
                                          int selectedHour, int selectedMinute) {

                        TextView lView = (TextView) findViewById(pTargetView);

                        if (selectedMinute < 10) {
                            String lTime = selectedHour + ":" + "0" + selectedMinute;
                            lView.setText(lTime);
                        } else {
                            String lTime = selectedHour + ":" + selectedMinute;
                            lView.setText(lTime);
                        }
                    }
                }, pHour, pMinute, true);//Yes 24 hour time
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }

    /**
     * Starts a fresh table and id list; ids recorded before the reset are no longer checked by
     * autoCheck().
     */
    public void reset() {
        // Reinitialise the table
        mStockViewTable = new svInputTableThemed(gTemplatizedInput, 100, R.id.layout_stock_table);
        mGlobalIDs = new ArrayList<Integer>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the superclass's messenger once the activity is destroyed.
        mMessenger = null;
    }

    /**
     * Forwards a checkbox click, with the box's id, to checkBoxClickedCallback.
     */
    protected View.OnClickListener processCheckBoxClicked(final int pCheckBoxID) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkBoxClickedCallback(pCheckBoxID);

            }

        };
    }

    /**
     * Hook for CheckBoxC rows; empty here.
     */
    protected void checkBoxClickedCallback(int pViewID) {

    }

    /**
     * Toggles a checkbox-dependent field. Unchecking hides the edit view, its hint layout at
     * +10000 and (for rows with an image button) the view at +1, then clears the text so no stale
     * value is saved. Checking shows them again. Because autoCheck skips hidden views, a required
     * field only counts while its box is ticked.
     */
    protected View.OnClickListener processCheckBoxSelection(final int pCheckBoxID, final int pEditBoxID) {
        return processCheckBoxSelection(pCheckBoxID, pEditBoxID, true);
    }

    /**
     * pToggleNext says whether the view right after the edit box, the image button in the
     * CheckBoxEditNHImageCallback row, is shown and hidden along with it.
     */
    private View.OnClickListener processCheckBoxSelection(final int pCheckBoxID, final int pEditBoxID, final boolean pToggleNext) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at click time, after the click has already toggled the box.
                Boolean lChecked = ((CheckBox) findViewById(pCheckBoxID)).isChecked();
                if (lChecked == false) {
                    findViewById(pEditBoxID + 10000).setVisibility(View.GONE);
                    findViewById(pEditBoxID).setVisibility(View.GONE);
                    if (pToggleNext) {
                        findViewById(pEditBoxID + 1).setVisibility(View.GONE);
                    }
                    EditText lEditText = (EditText) findViewById(pEditBoxID);
                    lEditText.setText("");
                } else {
                    findViewById(pEditBoxID + 10000).setVisibility(View.VISIBLE);
                    findViewById(pEditBoxID).setVisibility(View.VISIBLE);
                    if (pToggleNext) {
                        findViewById(pEditBoxID + 1).setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }


    /**
     * Returns the id of the first mapping whose field name equals pFN ignoring case, or -1 when
     * none does.
     */
    protected int getFieldID(List<svFieldMapper> pList, String pFN) {
        int lNotFound = -1;

        for (int i = 0; i < pList.size(); i++) {
            int lViewID = pList.get(i).mId;
            if (pList.get(i).mFieldName.compareToIgnoreCase(pFN) == 0) {
                return lViewID;
            }
        }
        return lNotFound;
    }


    /**
     * Appends one value and one field name per mapping, so pValues and pNames stay the same length
     * and aligned. EDIT, COMBO and LIST match as prefixes ignoring case; Date, Time and CheckBox
     * as case-sensitive prefixes; "internal" reads the stored string under the field name;
     * "Other", "IMAGE" and unmatched types add "".
     */
    protected void addMappingDataToList(List<String> pValues, List<String> pNames, SharedPreferences pSharedPreferences, List<svFieldMapper> pFieldMapping) {

        for (int i = 0; i < pFieldMapping.size(); i++) {
            int lViewID = pFieldMapping.get(i).mId;
            String lFN = pFieldMapping.get(i).mFieldName;
            String lType = pFieldMapping.get(i).mFieldType;

            String lValue = "";

            if (lType.toUpperCase().startsWith("EDIT")) {

                EditText lET = (EditText) findViewById(lViewID);
                lValue = lET.getText().toString();
            } else if (lType.toUpperCase().startsWith("COMBO")) {

                Spinner lC = (Spinner) findViewById(lViewID);
                lValue = lC.getSelectedItem().toString();
            } else if (lType.toUpperCase().startsWith("LIST")) {

                RadioGroup lrG = (RadioGroup) findViewById(lViewID);
                RadioButton lrB = (RadioButton) findViewById(lrG.getCheckedRadioButtonId());
                lValue = lrB.getText().toString();
            } else if (lType.compareToIgnoreCase("Other") == 0) {


            } else if (lType.compareToIgnoreCase("IMAGE") == 0) {

            } else if (lType.startsWith("Date")) {

                TextView lT = (TextView) findViewById(lViewID);
                lValue = lT.getText().toString();
            } else if (lType.startsWith("Time")) {

                TextView lT = (TextView) findViewById(lViewID);
                lValue = lT.getText().toString();
            } else if (lType.startsWith("CheckBox")) {
                CheckBox lC = (CheckBox) findViewById(lViewID);
                if (lC.isChecked() == true) {
                    lValue = "true";
                } else {
                    lValue = "false";
                }
            } else if (lType.compareToIgnoreCase("internal") == 0) {
                lValue = pSharedPreferences.getString(lFN, "");
            }
            pValues.add(lValue);
            pNames.add(lFN);
        }
    }

    /*
     * Adds the current day, month, year, time and date to pValues,
     * with the column names in pNames.
     */
    protected void addTimeAndDate(List<String> pValues, List<String> pNames, SharedPreferences pSharedPreferences) {

        // Values come from svUtilities at call time; pSharedPreferences is not read.
        pValues.add("" + svUtilities.getDay());
        pNames.add("day");
        pValues.add("" + svUtilities.getMonthNo());
        pNames.add("month");
        pValues.add("" + svUtilities.getYear());
        pNames.add("year");
        pValues.add(svUtilities.getFormattedTime());
        pNames.add("time");
        pValues.add(svUtilities.getFormattedDateHypen());
        pNames.add("date");

    }


    /*
     * This adds the employee data to the input parameter
     * list along with column names in list pNames.
     */
    protected void addEmployeeDataToList(List<String> pValues, List<String> pNames, SharedPreferences pSharedPreferences) {

        // Adds seven pairs from stored keys, falling back to "code", "error", -1 (as text) or "na"
        // when a key is missing.
        String lCode = "";
        String lName = pSharedPreferences.getString("name", "error");
        String lType = pSharedPreferences.getString("type", "error");
        lCode = pSharedPreferences.getString("code", "code");
        pValues.add(lCode);
        pNames.add("empuin");
        pValues.add(lType);
        pNames.add("emptype");
        int lSssid = pSharedPreferences.getInt("sssid", -1);
        pValues.add("" + lSssid);
        pNames.add("sssid");
        pValues.add(pSharedPreferences.getString("name", "na"));
        pNames.add("empname");
        pValues.add(pSharedPreferences.getString("division", "na"));
        pNames.add("department");
        pValues.add(pSharedPreferences.getString("lastoutletcode", "na"));
        pNames.add("outletcode");
        pValues.add(pSharedPreferences.getString("laststorecode", "na"));
        pNames.add("storecode");
    }

    /*
     * This adds the stored location data to the input parameter
     * list along with column names in list pNames.
     */

    protected void addGpsDataToList(List<String> pValues, List<String> pNames, SharedPreferences pSharedPreferences) {
        // The three location numbers are joined as "lat,long,accuracy", giving "0.0,0.0,0" when
        // none is stored; address parts default to "" and the full address to "0". Nine pairs are
        // added.
        String lLat = pSharedPreferences.getString("valatitude", "0.0");
        String lLong = pSharedPreferences.getString("valongitude", "0.0");
        String lAcc = pSharedPreferences.getString("vaaccuracy", "0");
        String lAdd = pSharedPreferences.getString("vacompleteaddress", "0");

        pValues.add(pSharedPreferences.getString("premise", ""));
        pNames.add("premise");
        pValues.add(pSharedPreferences.getString("thoroughfare", ""));
        pNames.add("road");
        pValues.add(pSharedPreferences.getString("sublocality", ""));
        pNames.add("arealocation");
        pValues.add(pSharedPreferences.getString("district", ""));
        pNames.add("district");
        pValues.add(pSharedPreferences.getString("city", ""));
        pNames.add("city");
        pValues.add(pSharedPreferences.getString("state", ""));
        pNames.add("state");
        pValues.add(pSharedPreferences.getString("pincode", ""));
        pNames.add("pincode");

        pValues.add(lLat + "," + lLong + "," + lAcc);
        pNames.add("latlong");
        pValues.add(lAdd);
        pNames.add("address");
    }

    /**
     * Hook returning 0 here.
     */
    protected int addImageUploadStatus() {
        return 0;
    }


}

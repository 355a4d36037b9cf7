/*
 * Builds a form row by row inside an existing TableLayout. createRow starts a row, the add methods
 * append controls to it, and addRow attaches it to the table. Every row and control draws the next
 * integer id from a shared counter, and the caller keeps the returned id to find the control
 * later. Labels, frames and text-field wrappers use that id plus 10000 or 20000, and radio or chip
 * options use 30000 + id × 20 + position. Text fields sit in a TextInputLayout that holds the hint
 * and follows the field's visibility.
 */
package com.lordalix.hlife.svActivity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldSize;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldType;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Themed version of svInputTable: builds form rows in a TableLayout. Every control takes the next
 * id (a row takes one too), so the controls of one row have consecutive ids. Text fields sit in a
 * TextInputLayout whose id is the field's id + 10000 and which holds the hint; spinners, radio
 * lists and image buttons have their label at id + 10000 and their frame at id + 20000. A control
 * given an svFieldType carries it as its tag, which the forms' autoCheck reads.
 */
public class svInputTableThemed {
	/**
	 * The next id to hand out; it only grows, by one per row and per control.
	 */
	int mGlobalID;
	/**
	 * The id the table started from, as passed to the constructor.
	 */
	int mStartID;
	Activity mActivity;
	TableLayout mModelTable;
	/**
	 * The row now being filled; every add method writes into it, so createRow must be called
	 * before the first add.
	 */
	TableRow mLastRow;

	/**
	 * viewIDStart should leave the derived ranges free: with start 100, a field with id 101 has
	 * its wrapper at 10101, a frame would sit at 20101, and options at 32020 and up.
	 */
	public svInputTableThemed(Activity parent, int viewIDStart, int modelTableID) {
		mActivity = parent;
		mModelTable = (TableLayout) mActivity.findViewById(modelTableID);
		mGlobalID = viewIDStart;
		mStartID = mGlobalID;
	}

	public Activity getMainActivity() {
		return mActivity;
	}

	public void createRow() {
		mLastRow = new TableRow(mActivity);
		// The row takes an id of its own, so with start 100 the row is 100 and its first control
		// is 101.
		mLastRow.setId(mGlobalID);
		mGlobalID++;
	}

	public void addRow() {
		TableLayout.LayoutParams l = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		l.setMargins(5, 5, 5, 5);
		// Each row can be attached only once, because Android rejects adding a view that already
		// has a parent; call createRow again before the next addRow.
		mModelTable.addView(mLastRow, l);
	}

	// ------------------------------------------------------------------------
	// helpers

	private int nextID() {
		// Returns the current value and advances the counter; for example, 101 is returned and 102
		// is left for the next control.
		mGlobalID++;
		return mGlobalID - 1;
	}

	/**
	 * Adds pView to the row, with weight pWeight when it is not -1 (else it fills the row).
	 */
	private void addToRow(View pView, int pWeight) {
		TableRow.LayoutParams lParams;
		// A weight gives the control width 0 and a share of the row, so weights 1 and 2 take one
		// third and two thirds of the width.
		if (pWeight != -1) {
			lParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, pWeight);
		} else {
			// -1 means no weight was given: the control fills the row with weight 1.
			lParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
		}
		lParams.setMargins(2, 2, 2, 2);
		mLastRow.addView(pView, lParams);
	}

	private float textSize(svFieldSize pSize) {
		if (pSize == svFieldSize.LARGE)
			return 22;
		if (pSize == svFieldSize.MEDIUM)
			return 18;
		if (pSize == svFieldSize.SMALL)
			return 12;
		// NORMAL, and any other or null size, gives 16 sp.
		return 16;
	}

	/**
	 * A labelled frame (id + 20000) holding a label (id + 10000) above pView (id).
	 */
	private void addLabelled(View pView, int pID, String pLabel, int pWeight) {
		LinearLayout lFrame = new LinearLayout(mActivity);
		lFrame.setOrientation(LinearLayout.VERTICAL);
		// The frame and its label take ids derived from pID, so they use no counter values of
		// their own.
		lFrame.setId(pID + 20000);
		TextView lLabel = new TextView(mActivity);
		lLabel.setTextAppearance(mActivity, R.style.ThemeTextView);
		lLabel.setId(pID + 10000);
		lLabel.setText(pLabel);
		lFrame.addView(lLabel);
		lFrame.addView(pView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addToRow(lFrame, pWeight);
	}

	private int addEditCommon(String pValue, int pTxtColor, int pWeight, String pHint, svFieldType pType,
							  svFieldSize pSize, int pMaxLength, boolean pNumeric) {
		// Only the field consumes a counter id; its wrapper borrows lID + 10000.
		int lID = nextID();
		final TextInputLayout lLayout = new TextInputLayout(mActivity);
		lLayout.setId(lID + 10000);
		lLayout.setHint(pHint);
		// The field is built from the wrapper's context so it picks up the wrapper's styling.
		TextInputEditText lEdit = new TextInputEditText(lLayout.getContext()) {
			// The wrapper follows its field: a shown TextInputLayout around a GONE field lays out again on every frame.
			@Override
			public void setVisibility(int pVisibility) {
				super.setVisibility(pVisibility);
				lLayout.setVisibility(pVisibility);
			}
		};
		lEdit.setId(lID);
		lEdit.setText(pValue);
		lEdit.setTextColor(pTxtColor);
		lEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize(pSize));
		if (pNumeric)
			lEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// Callers pass -1 for no limit; any value of 0 or less adds no length filter.
		if (pMaxLength > 0)
			lEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pMaxLength)});
		if (pType != null)
			lEdit.setTag(pType);
		lLayout.addView(lEdit);
		addToRow(lLayout, pWeight);
		return lID;
	}

	// ------------------------------------------------------------------------
	// text views

	public int addView(String value, int txtColor) {
		// Without a weight the text view fills the row.
		return addViewW(value, txtColor, -1);
	}

	public int addViewW(String value, int txtColor, int weight) {
		return addViewW(value, txtColor, weight, svFieldSize.NORMAL);
	}

	public int addViewW(String value, int txtColor, int weight, svFieldSize pSize) {
		int lID = nextID();
		TextView v = new TextView(mActivity);
		v.setTextAppearance(mActivity, R.style.ThemeTextView);
		v.setId(lID);
		v.setText(value);
		v.setTextColor(txtColor);
		v.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize(pSize));
		// Text views are centred in their cell.
		v.setGravity(Gravity.CENTER);
		v.setPadding(2, 2, 2, 2);
		addToRow(v, weight);
		return lID;
	}

	public int addHeaderW(String value, int txtColor, int weight, svFieldSize pSize) {
		int lID = addViewW(value, txtColor, weight, pSize);
		((TextView) mLastRow.findViewById(lID)).setTypeface(null, Typeface.BOLD);
		return lID;
	}

	/**
	 * A bold header on a coloured band across the row.
	 */
	public int addHeaderF(String value, int txtColor, int weight, svFieldSize pSize) {
		// txtColor becomes the band colour and the text is always white; for example, passing blue
		// gives white bold text on blue.
		int lID = addHeaderW(value, Color.WHITE, weight, pSize);
		mLastRow.findViewById(lID).setBackgroundColor(txtColor);
		return lID;
	}

	public int addLine(String value, int weight) {
		int lID = nextID();
		View v = new View(mActivity);
		v.setId(lID);
		v.setBackgroundColor(Color.GRAY);
		v.setContentDescription(value);
		// A 2-pixel grey bar; value is used only as its content description and is never drawn.
		TableRow.LayoutParams lParams = new TableRow.LayoutParams(weight != -1 ? 0 : TableRow.LayoutParams.MATCH_PARENT, 2, weight != -1 ? weight : 1);
		mLastRow.addView(v, lParams);
		return lID;
	}

	// ------------------------------------------------------------------------
	// edit fields

	public int addEditViewH(String value, String hint) {
		return addEditCommon(value, Color.BLACK, -1, hint, null, svFieldSize.NORMAL, -1, false);
	}

	public int addEditViewH(String value, String hint, svFieldType pType) {
		return addEditCommon(value, Color.BLACK, -1, hint, pType, svFieldSize.NORMAL, -1, false);
	}

	public int addEditViewH(String value, String hint, svFieldType pType, int weight) {
		return addEditCommon(value, Color.BLACK, weight, hint, pType, svFieldSize.NORMAL, -1, false);
	}

	public int addEditViewH(String value, String hint, svFieldType pType, int weight, svFieldSize pSize, int pMaxLength) {
		return addEditCommon(value, Color.BLACK, weight, hint, pType, pSize, pMaxLength, false);
	}

	public int addEditViewWH(String value, int txtColor, int weight, String hint, svFieldType pType) {
		return addEditCommon(value, txtColor, weight, hint, pType, svFieldSize.NORMAL, -1, false);
	}

	public int addEditViewWH(String value, int txtColor, int weight, String hint, svFieldType pType, svFieldSize pSize) {
		return addEditCommon(value, txtColor, weight, hint, pType, pSize, -1, false);
	}

	public int addEditViewN(String value, int txtColor) {
		// The numeric fields without a hint argument use the fixed hint "Enter Value".
		return addEditCommon(value, txtColor, -1, "Enter Value", null, svFieldSize.NORMAL, -1, true);
	}

	public int addEditViewNH(String value, int txtColor, String hint) {
		return addEditCommon(value, txtColor, -1, hint, null, svFieldSize.NORMAL, -1, true);
	}

	public int addEditViewNH(String value, int txtColor, String hint, svFieldType pType) {
		return addEditCommon(value, txtColor, -1, hint, pType, svFieldSize.NORMAL, -1, true);
	}

	public int addEditViewNH(String value, int txtColor, int weight, String hint, svFieldType pType) {
		return addEditCommon(value, txtColor, weight, hint, pType, svFieldSize.NORMAL, -1, true);
	}

	public int addEditViewNWH(String value, int txtColor, int weight, String hint, svFieldType pType, svFieldSize pSize) {
		return addEditCommon(value, txtColor, weight, hint, pType, pSize, -1, true);
	}

	public int addEditViewNWH(String value, int txtColor, int weight, String hint, svFieldType pType, svFieldSize pSize, int pMaxLength) {
		return addEditCommon(value, txtColor, weight, hint, pType, pSize, pMaxLength, true);
	}

	/**
	 * A field that only shows a value; the forms disable it after adding.
	 */
	public int addLabelViewWH(String value, int txtColor, int weight, String hint, svFieldType pType) {
		return addEditCommon(value, txtColor, weight, hint, pType, svFieldSize.NORMAL, -1, false);
	}

	public int addLabelViewWH(String value, int txtColor, int weight, String hint, svFieldType pType, svFieldSize pSize) {
		return addEditCommon(value, txtColor, weight, hint, pType, pSize, -1, false);
	}

	/**
	 * A date field showing its prompt until a date is picked through the form's date dialog.
	 */
	public int addDate(String pText) {
		return addDate(pText, -1, svFieldType.DATE);
	}

	public int addDate(String pText, int weight, svFieldType pType) {
		// The prompt is both the starting text and the hint; the field is made non-focusable so
		// that tapping it does not bring up the keyboard.
		int lID = addEditCommon(pText, Color.BLACK, weight, pText, pType, svFieldSize.NORMAL, -1, false);
		((EditText) mLastRow.findViewById(lID)).setFocusable(false);
		return lID;
	}

	/**
	 * An empty date field with the prompt as hint.
	 */
	public int addDateE(String pText) {
		// Empty text, so the wrapper shows the prompt as its hint until a date is filled in.
		int lID = addEditCommon("", Color.BLACK, -1, pText, null, svFieldSize.NORMAL, -1, false);
		((EditText) mLastRow.findViewById(lID)).setFocusable(false);
		return lID;
	}

	public int addAutotextView(String[] pOptions, String pHint, int txtColor) {
		int lID = nextID();
		final TextInputLayout lLayout = new TextInputLayout(mActivity);
		lLayout.setId(lID + 10000);
		lLayout.setHint(pHint);
		AutoCompleteTextView v = new AutoCompleteTextView(lLayout.getContext()) {
			@Override
			public void setVisibility(int pVisibility) {
				super.setVisibility(pVisibility);
				lLayout.setVisibility(pVisibility);
			}
		};
		v.setId(lID);
		v.setTextColor(txtColor);
		// Suggestions appear after the first typed character.
		v.setThreshold(1);
		// The options are copied into an ArrayList, because the fixed-size list from Arrays.asList
		// would throw if the adapter tried to add or remove items.
		v.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.sv_layout_attendance_report_listview_row,
				new ArrayList<String>(Arrays.asList(pOptions))));
		lLayout.addView(v);
		addToRow(lLayout, -1);
		return lID;
	}

	// ------------------------------------------------------------------------
	// choices

	public int addComboBox(String[] pValues, String pLabel, int txtColor) {
		return addComboBox(pValues, pLabel, txtColor, -1, null);
	}

	public int addComboBox(String[] pValues, String pLabel, int txtColor, int weight) {
		return addComboBox(pValues, pLabel, txtColor, weight, null);
	}

	public int addComboBox(String[] pValues, String pLabel, int txtColor, int weight, svFieldType pType) {
		int lID = nextID();
		ArrayAdapter<String> lAdapter = new ArrayAdapter<String>(mActivity, R.layout.sv_layout_attendance_report_listview_row,
				new ArrayList<String>(Arrays.asList(pValues)));
		Spinner lSpinner = new Spinner(mActivity);
		lSpinner.setId(lID);
		lSpinner.setAdapter(lAdapter);
		// The label is also shown as the title of the spinner's selection dialog.
		lSpinner.setPrompt(pLabel);
		if (pType != null)
			lSpinner.setTag(pType);
		// The spinner gets a label at lID + 10000 and a frame at lID + 20000.
		addLabelled(lSpinner, lID, pLabel, weight);
		return lID;
	}

	public int addCheckBox(String value, int txtColor, int weight) {
		int lID = nextID();
		CheckBox v = new CheckBox(mActivity);
		v.setId(lID);
		v.setText(value);
		v.setTextColor(txtColor);
		// The check box's own text is its label, so it gets no frame.
		addToRow(v, weight);
		return lID;
	}

	public int addRadioListBox(String[] pValues, String pLabel, int txtColor, int weight) {
		return addRadioList(pValues, pLabel, txtColor, weight, RadioGroup.VERTICAL);
	}

	public int addRadioListBoxH(String[] pValues, String pLabel, int txtColor, int weight) {
		return addRadioList(pValues, pLabel, txtColor, weight, RadioGroup.HORIZONTAL);
	}

	/**
	 * The options get ids 30000 + group id * 20 + position, clear of the form's own ids, so the
	 * checked option can be looked up by id. The first option starts checked.
	 */
	private int addRadioList(String[] pValues, String pLabel, int txtColor, int weight, int pOrientation) {
		int lID = nextID();
		RadioGroup lGroup = new RadioGroup(mActivity);
		lGroup.setId(lID);
		lGroup.setOrientation(pOrientation);
		for (int i = 0; i < pValues.length; i++) {
			RadioButton lButton = new RadioButton(mActivity);
			// Example: group id 105 gives options 32100, 32101 and so on; a group with more than
			// 20 options would run into the ids of the group after it.
			lButton.setId(30000 + lID * 20 + i);
			lButton.setText(pValues[i]);
			lButton.setTextColor(txtColor);
			lGroup.addView(lButton);
		}
		// An empty option list leaves nothing checked.
		if (pValues.length > 0)
			lGroup.check(30000 + lID * 20);
		addLabelled(lGroup, lID, pLabel, weight);
		return lID;
	}

	public int addListBoxMulti(String[] pValues, String pLabel, int txtColor, int span) {
		int lID = nextID();
		ListView lList = new ListView(mActivity);
		lList.setId(lID);
		lList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lList.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_multiple_choice,
				new ArrayList<String>(Arrays.asList(pValues))));
		LinearLayout lFrame = new LinearLayout(mActivity);
		lFrame.setOrientation(LinearLayout.VERTICAL);
		lFrame.setId(lID + 20000);
		TextView lLabel = new TextView(mActivity);
		lLabel.setId(lID + 10000);
		lLabel.setText(pLabel);
		lLabel.setTextColor(txtColor);
		lFrame.addView(lLabel);
		// The list height is the number of options × 130 px, so every option shows without
		// scrolling; 4 options give 520 px.
		lFrame.addView(lList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pValues.length * 130));
		TableRow.LayoutParams lParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		// The frame spans span columns of the table instead of taking a weight.
		lParams.span = span;
		mLastRow.addView(lFrame, lParams);
		return lID;
	}

	/**
	 * Chips for the options, one of them checked at a time; pSelected, when it names an option,
	 * starts checked. Chips need a Material theme, so they get one of their own.
	 */
	public int addChipGroup(String[] pValues, String pLabel, String pSelected, int txtColor, int weight) {
		int lID = nextID();
		// The wrapped context applies only to the chips and their group; the rest of the form
		// keeps the activity's own theme.
		ContextThemeWrapper lContext = new ContextThemeWrapper(mActivity, com.google.android.material.R.style.Theme_MaterialComponents_Light_Bridge);
		ChipGroup lGroup = new ChipGroup(lContext);
		lGroup.setId(lID);
		// Checking one chip clears the one checked before.
		lGroup.setSingleSelection(true);
		for (int i = 0; i < pValues.length; i++) {
			Chip lChip = new Chip(lContext);
			lChip.setId(30000 + lID * 20 + i);
			lChip.setText(pValues[i]);
			lChip.setTextColor(txtColor);
			lChip.setCheckable(true);
			lGroup.addView(lChip);
			// The match ignores case; a null or unmatched pSelected leaves no chip checked.
			if (pSelected != null && pSelected.compareToIgnoreCase(pValues[i]) == 0)
				lGroup.check(lChip.getId());
		}
		addLabelled(lGroup, lID, pLabel, weight);
		return lID;
	}

	// ------------------------------------------------------------------------
	// buttons and pictures

	public int addButton(String value, int txtColor, int weight) {
		// txtColor is passed along, but the button does not apply it.
		return addGravityButtonW(value, txtColor, weight, Gravity.CENTER);
	}

	public int addGravityButtonW(String value, int txtColor, int weight, int gravity) {
		int lID = nextID();
		Button v = new Button(mActivity);
		v.setId(lID);
		v.setText(value);
		v.setGravity(gravity);
		addToRow(v, weight);
		return lID;
	}

	public int addImageButton(String value, int txtColor, svFieldType pType, int weight) {
		// Picture buttons have a minimum height of 240 px, or 480 px for addImageButtonH; txtColor
		// is not used.
		return addImageButtonCommon(value, weight, pType, 240);
	}

	/**
	 * A taller picture button.
	 */
	public int addImageButtonH(String value, int txtColor, svFieldType pType, int weight) {
		return addImageButtonCommon(value, weight, pType, 480);
	}

	public int addImageButtonW(String value, int txtColor, int weight, svFieldType pType) {
		return addImageButtonCommon(value, weight, pType, 240);
	}

	private int addImageButtonCommon(String pLabel, int weight, svFieldType pType, int pHeight) {
		int lID = nextID();
		ImageButton v = new ImageButton(mActivity);
		v.setId(lID);
		v.setScaleType(ImageView.ScaleType.FIT_CENTER);
		v.setAdjustViewBounds(true);
		// Every picture button starts with the camera drawable.
		v.setImageResource(R.drawable.camera);
		v.setMinimumHeight(pHeight);
		if (pType != null)
			v.setTag(pType);
		// The button gets pLabel above it, at lID + 10000, inside a frame at lID + 20000.
		addLabelled(v, lID, pLabel, weight);
		return lID;
	}

	/**
	 * A picture from the drawable pResID.
	 */
	public int addImageR(String pText, int pResID, svFieldType pType, int weight) {
		int lID = nextID();
		ImageView v = new ImageView(mActivity);
		v.setId(lID);
		v.setImageResource(pResID);
		v.setAdjustViewBounds(true);
		// pText is used only as the content description; no label is added.
		v.setContentDescription(pText);
		if (pType != null)
			v.setTag(pType);
		addToRow(v, weight);
		return lID;
	}

	public int addBlankWebView(int weight) {
		int lID = nextID();
		WebView v = new WebView(mActivity);
		v.setId(lID);
		v.getSettings().setLoadWithOverviewMode(true);
		v.getSettings().setUseWideViewPort(true);
		v.getSettings().setBuiltInZoomControls(true);
		// A fixed height of 480 px, with the same weight rule as the other controls.
		TableRow.LayoutParams lParams = new TableRow.LayoutParams(weight != -1 ? 0 : TableRow.LayoutParams.MATCH_PARENT, 480, weight != -1 ? weight : 1);
		mLastRow.addView(v, lParams);
		return lID;
	}
}

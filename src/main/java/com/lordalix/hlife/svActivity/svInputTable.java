/*
 * Builds a table screen in code, one row at a time, and gives every row and widget a numbered view
 * ID so callers can find the widgets again. A caller must first call createRow to start a new
 * current row (mLastRow), then call any of the add methods to put text, input fields, buttons,
 * spinners, lists, images or web views into that row, and last call addRow to attach it to the
 * model table. All methods share the mGlobalID counter. Most add methods return the ID they used,
 * and clear removes every row and resets the counter to the starting ID.
 */
package com.lordalix.hlife.svActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.InputType;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class svInputTable {
	/**
	 * Next ID to hand out; each row and widget takes the current value and then the counter moves
	 * up.
	 */
	int mGlobalID;
	int mRowNo;
	/**
	 * Starting ID kept so clear can restart numbering from the same value.
	 */
	int mStartID;
	Activity mActivity;
	TableLayout mModelTable;
	/**
	 * Row being filled; the add methods write into it, so createRow must run before any of them.
	 */
	TableRow mLastRow;
	/**
	 * Example: with viewIDStart 1000, createRow gives the row ID 1000, a following addEditView
	 * returns 1001 and an addButton returns 1002.
	 */
	public svInputTable(Activity parent, int viewIDStart, int modelTableID)
	{
		mActivity = parent;
		mModelTable =  (TableLayout) mActivity.findViewById(modelTableID);
		mGlobalID = viewIDStart;
		mStartID = mGlobalID;
		mRowNo = 0;
	}

	/**
	 * The layout params set here are replaced when addRow attaches the row with its own
	 * WRAP_CONTENT params.
	 */
	public void createRow()
	{
		mLastRow = new TableRow(mActivity);
		mLastRow.setId(mGlobalID);
		TableLayout.LayoutParams l = new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.FILL_PARENT);
		l.setMargins(5,5,5,5);
		mLastRow.setLayoutParams(l);
		mGlobalID++;
	}

	/**
	 * Same as createRow() but also paints the row background with the given colour.
	 */
	public void createRow(int bColor)
	{
		mLastRow = new TableRow(mActivity);
		mLastRow.setId(mGlobalID);
		mLastRow.setBackgroundColor(bColor);
		TableLayout.LayoutParams l = new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT);
		l.setMargins(5,5,5,5);
		mLastRow.setLayoutParams(l);
		mGlobalID++;
	}


	/**
	 * Adds centred text stretched across span columns and reserves span IDs; for example, span 3
	 * at ID 1005 leaves the next ID at 1008.
	 */
	public void addView(String value,int txtColor,int span)
	{
		TableRow.LayoutParams layoutParams ;
		TextView v = new TextView(mActivity);
		v.setId(mGlobalID);
		v.setText(value);
		v.setTextColor(Color.BLACK);
		v.setGravity(Gravity.CENTER);
		mLastRow.addView(v);	

		// The cast works only after the view is added, because the row then gives it default
		// TableRow.LayoutParams.
		layoutParams = (TableRow.LayoutParams) v.getLayoutParams();
		layoutParams.span = span;
		v.setLayoutParams(layoutParams);
		mGlobalID += span;
	}
	@SuppressLint("NewApi")
	public int addViewW(String value,int txtColor,int weight)
	{
		TableRow.LayoutParams layoutParams ;
		ContextThemeWrapper ctw = new ContextThemeWrapper(mActivity, R.style.ThemeTextView);
		TextView v = new TextView(ctw);
		v.setId(mGlobalID);
		v.setText(value);
		v.setTextColor(txtColor);
		v.setGravity(Gravity.CENTER);
		v.setPadding(2, 2, 2, 2);
		mLastRow.addView(v);	
		if(weight!=-1)
		{
			// Width 0 plus a weight makes the row split its leftover width between weighted cells
			// in proportion to their weights.
			layoutParams = (TableRow.LayoutParams) v.getLayoutParams();
			layoutParams.weight = weight;
			layoutParams.width = 0;
			v.setLayoutParams(layoutParams);
		}
		mGlobalID++;		
		return mGlobalID-1;
	}

	public int addView(String value,int txtColor)
	{
		return addViewW(value,txtColor,-1);
	}

	/**
	 * Sets the cell's layout gravity, which places the TextView inside its cell, not the text
	 * inside the view.
	 */
	public void addGravityView(String value,int txtColor,int gravity)
	{
		TableRow.LayoutParams layoutParams ;
		TextView v = new TextView(mActivity);
		v.setId(mGlobalID);
		v.setText(value);
		v.setTextColor(Color.BLACK);		
		v.setPadding(2, 2, 2, 2);
		mLastRow.addView(v);	
		layoutParams = (TableRow.LayoutParams) v.getLayoutParams();
		layoutParams.gravity = gravity;
		v.setLayoutParams(layoutParams);
		mGlobalID++;
	}

	@SuppressLint("NewApi")
	public void addGravityViewW(String value,int txtColor,int weight,int gravity) 
	{
		TableRow.LayoutParams layoutParams ;
		ContextThemeWrapper ctw = new ContextThemeWrapper(mActivity, R.style.ThemeTextView);
		TextView v = new TextView(ctw);
		v.setId(mGlobalID);
		v.setText(value);
		v.setTextColor(Color.BLACK);		
		v.setPadding(2, 2, 2, 2);
		v.setGravity(gravity);
		mLastRow.addView(v);	
		if(weight!=-1)
		{
			layoutParams = (TableRow.LayoutParams) v.getLayoutParams();
			layoutParams.span = weight;
			layoutParams.width = 0;
			v.setLayoutParams(layoutParams);
		}
		mGlobalID += (weight != -1) ? weight : 1;
	}

	public int addEditViewH(String value,String hint)
	{
		return addEditViewWH(value,Color.BLACK,-1,hint);
	}

	public int addEditView(String value,int txtColor)
	{
		return addEditViewW(value,txtColor,-1);
	}

	@SuppressLint("NewApi")
	public int addEditViewWH(String value,int txtColor,int weight,String defaultText)
	{
		TableRow.LayoutParams layoutParams ;
		
		EditText v = new EditText(mActivity);
		v.setId(mGlobalID);
		v.setText(value);
		v.setTextColor(Color.BLACK);
		v.setClickable(true);
		v.setPadding(2, 2, 2, 2);
		v.setHint(defaultText);
		v.setBackgroundColor(Color.LTGRAY);
		mLastRow.addView(v);	
		if(weight!=-1)
		{
			layoutParams = (TableRow.LayoutParams) v.getLayoutParams();
			layoutParams.weight = weight;
			layoutParams.width = 0;
			v.setLayoutParams(layoutParams);
		}
		mGlobalID++;
		return mGlobalID-1;
	}

	public int addEditViewW(String value,int txtColor,int weight)
	{
		return addEditViewWH(value,txtColor,weight,"Enter Value");
	}

	public int addCheckBox(String value,int txtColor)
	{
		CheckBox v = new CheckBox(mActivity);
		v.setId(mGlobalID);
		v.setText(value);
		v.setTextColor(txtColor);
		v.setClickable(true);
		v.setPadding(2, 2, 2, 2);
		v.setBackgroundColor(Color.WHITE);
		mLastRow.addView(v);	
		mGlobalID++;
		return mGlobalID-1;
	}
	/**
	 * Lets the caller pass any InputType flags, for example a password or phone field.
	 */
	public int addEditView(String value,int txtColor,int inputType)
	{
		EditText v = new EditText(mActivity);
		v.setId(mGlobalID);
		v.setText(value);
		v.setTextColor(txtColor);
		v.setClickable(true);		
		v.setHint("Enter Value");
		v.setPadding(2, 2, 2, 2);
		v.setBackgroundColor(Color.WHITE);
		v.setInputType(inputType);
		mLastRow.addView(v);	
		mGlobalID++;
		return mGlobalID-1;
	}
	public int addEditViewNH(String value,int txtColor,String hint)
	{
		return addEditViewNWH(value,txtColor,-1,hint);
	}
	public int addEditViewN(String value,int txtColor)
	{
		return addEditViewNWH(value,txtColor,-1,"Enter Value");
	}
	public int addEditViewNW(String value,int txtColor,int weight)
	{
		return addEditViewNWH(value,txtColor,weight,"Enter Value");
	}
	/**
	 * Field limited to decimal numbers through the number class plus the decimal flag, and sized
	 * by weight like the other weighted cells.
	 */
	public int addEditViewNWH(String value,int txtColor,int weight,String hint)
	{
		EditText v = new EditText(mActivity);
		v.setId(mGlobalID);
		v.setText(value);
		v.setTextColor(txtColor);
		v.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		v.setClickable(true);
		v.setPadding(2, 2, 2, 2);
		v.setHint(hint);
		v.setBackgroundColor(Color.WHITE);
		mLastRow.addView(v);
		if(weight!=-1)
		{
			TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) v.getLayoutParams();
			layoutParams.weight = weight;
			layoutParams.width = 0;
			v.setLayoutParams(layoutParams);
		}
		mGlobalID++;
		return mGlobalID-1;
	}

	public int addButton(String value,int txtColor)
	{
		return addGravityButtonW(value,-1,-1,Gravity.CENTER);
	}

	/**
	 * Button styled by ThemeUpdateButton; gravity places the label inside the button.
	 */
	public int addGravityButtonW(String value,int txtColor,int weight,int gravity)
	{
		TableRow.LayoutParams layoutParams ;
		ContextThemeWrapper ctw = new ContextThemeWrapper(mActivity, R.style.ThemeUpdateButton);
		Button v = new Button(ctw);
		v.setId(mGlobalID);
		v.setText(value);
		v.setTextColor(txtColor);
		v.setClickable(true);
		v.setGravity(gravity);
		v.setPadding(2, 2, 2, 2);
		mLastRow.addView(v);	

		if(weight!=-1)
		{		
			layoutParams = (TableRow.LayoutParams) v.getLayoutParams();
			layoutParams.weight = weight;
			layoutParams.width = 0;
			v.setLayoutParams(layoutParams);
		}
		mGlobalID++;
		return mGlobalID-1;
	}

	/**
	 * Image button fixed at 320 by 240 pixels in both branches; the weighted branch also sets the
	 * weight but keeps that fixed width.
	 */
	public int addImageButtonW(String value,int txtColor,int weight)
	{
		TableRow.LayoutParams layoutParams ;
		ContextThemeWrapper ctw = new ContextThemeWrapper(mActivity, R.style.ThemeUpdateButton);
		ImageButton v = new ImageButton(ctw);
		v.setId(mGlobalID);
		v.setClickable(true);
		v.setPadding(2, 2, 2, 2);
		v.setScaleType(ImageView.ScaleType.FIT_CENTER);
		v.setAdjustViewBounds(true);
		mLastRow.addView(v);	

		if(weight!=-1)
		{		
			layoutParams = (TableRow.LayoutParams) v.getLayoutParams();
			layoutParams.weight = weight;
			layoutParams.height = 240;
			layoutParams.width = 320;
			v.setLayoutParams(layoutParams);
		}
		else
		{
			ViewGroup.LayoutParams params = v.getLayoutParams();
			params.height = 240;
			params.width = 320;
			v.setLayoutParams(params);
		}
		mGlobalID++;
		return mGlobalID-1;
	}

	public int addImageButton(String value,int txtColor)
	{
		return addImageButtonW(value,txtColor,-1);
	}

	/**
	 * Loads a static map image for the coordinates, with a red marker at the same point, into a
	 * zoomable WebView.
	 */
	public void addWebView(double latitude, double longitude)
	{
		WebView v = new WebView(mActivity);
		v.setId(mGlobalID);
		v.getSettings().setBuiltInZoomControls(true);
		v.getSettings().setLoadWithOverviewMode(false);
		v.getSettings().setUseWideViewPort(false);

		v.getSettings().setSupportZoom(true);
		String mapServerURL = "http://maps.google.com/maps/api/staticmap?center=";
		String zoom = "&zoom=14";
		String size = "&size=320x240";
		String points = "&markers=color:red%7Clabel:C%7C";
		String sensor = "&sensor=false";
		// String concatenation turns each double into its decimal text for the query.
		String lat =""+latitude;
		String longitude1 =""+longitude;
		String url = mapServerURL+lat+","+longitude1;
		url +=zoom + size;
		url += points+lat+","+longitude1+sensor;
		v.setVisibility(View.VISIBLE);
		v.loadUrl(url);
		mLastRow.addView(v);
		mGlobalID++;
	}
	private void loadError(WebView v)
	{
		String myHtmlString = "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td><div align=\"center\"><font color=\"red\" size=\"20pt\">Your device don't have active internet connection</font></div></td></tr></table><html><body>";
		// The page is passed as base64 so characters in the HTML need no URL escaping.
		v.loadData(Base64.encodeToString(myHtmlString.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
		System.out.println("loaded html");
	}
	@SuppressLint("NewApi")
	public int addComboBoxW(String[] pValues,int txtColor,int weight)
	{
		TableRow.LayoutParams layoutParams ;
		ArrayList<String> v = new ArrayList<String>();
		v.addAll(Arrays.asList(pValues));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mActivity, R.layout.sv_layout_attendance_report_listview_row,v);
		Spinner spinner = new Spinner(mActivity);
		spinner.setAdapter(dataAdapter);
		spinner.setId(mGlobalID);
		spinner.setSelection(0);
		spinner.setBackgroundColor(Color.LTGRAY);
		mLastRow.addView(spinner);	
		if(weight!=-1)
		{
			layoutParams = (TableRow.LayoutParams) spinner.getLayoutParams();
			layoutParams.weight = weight;
			layoutParams.width = 0;
			spinner.setLayoutParams(layoutParams);
		}
		mGlobalID++;
		return mGlobalID-1;
	}

	public int addComboBox(String[] pValues,int txtColor)
	{
		return addComboBoxW(pValues, txtColor, -1);
	}

	/**
	 * Single-choice list across span columns whose height grows with its items.
	 */
	public int addListBox(String[] pValues,int txtColor,int span)
	{
		TableRow.LayoutParams layoutParams ;
		ArrayList<String> v = new ArrayList<String>();
		v.addAll(Arrays.asList(pValues));
		ListView listBox = new ListView(mActivity);
		listBox.setId(mGlobalID);
		listBox.setBackgroundColor(Color.LTGRAY);
		listBox.setClickable(true);
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mActivity, R.layout.sv_layout_attendance_report_listview_row,v);
		listBox.setAdapter(dataAdapter);
		listBox.setSelector(android.R.color.holo_blue_light);
		listBox.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listBox.setItemsCanFocus(false);
		
		mLastRow.addView(listBox);	
		layoutParams = (TableRow.LayoutParams) listBox.getLayoutParams();
		layoutParams.span = span;
		// 130 pixels per item, so 4 items give a 520-pixel-tall list.
		layoutParams.height = v.size()*130;
		listBox.setLayoutParams(layoutParams);
		
		
		 listBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent,final View view,
                     int position, long id) {
             }
         });
		
		
		
		mGlobalID++;
		return mGlobalID-1;
	}
	/**
	 * Gives a caller-built view the next ID and puts it into the current row.
	 */
	public void addView(View v)
	{
		v.setId(mGlobalID);
		mLastRow.addView(v);
		mGlobalID++;
		return;
	}
	
	/**
	 * When the file is missing, an empty ImageView is still added and still uses up an ID.
	 */
	public void addImage(String filename)
	{
		ImageView v = new ImageView(mActivity);
		v.setId(mGlobalID);
		
		File imgFile = new File(filename);

		if(imgFile.exists()){

		    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

		    v.setImageBitmap(myBitmap);
		    
		}
		mLastRow.addView(v);	
		mGlobalID++;
	}
	/**
	 * Removes every row from the table and resets the ID counter, so the next rows reuse the same
	 * IDs; mLastRow keeps its old row.
	 */
	public void clear()
	{
		int count = mModelTable.getChildCount();
		if(count>0)
			mModelTable.removeViews(0, count);
		mGlobalID = mStartID;
	}
	/**
	 * Must follow createRow and the add calls; calling it twice for the same row would add one
	 * view to the table twice.
	 */
	public void addRow()
	{
		TableLayout.LayoutParams l = new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT);
		l.setMargins(5,5,5,5);
		mModelTable.addView(mLastRow,l);
	}

	/**
	 * Returns the ID the next widget will get, not the last one handed out.
	 */
	public int getGlobalID() {	return mGlobalID;	}
	/**
	 * Shows imagePath as the source of an img tag in a small HTML page.
	 */
	public void addWebView(String imagePath) 
	{
		WebView v = new WebView(mActivity);
		String htmlCode = "<html><body><img src="+imagePath+"></img></body></html>";
		v.loadData(Base64.encodeToString(htmlCode.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
		v.setId(mGlobalID);
		mLastRow.addView(v);	
		mGlobalID++;
	}

	/**
	 * Builds the same static map URL as addWebView(double, double) and shows it as an image
	 * through addWebView(String).
	 */
	public void addLocation(Double latitude, Double longitude,int status)
	{
		String mapServerURL = "http://maps.google.com/maps/api/staticmap?center=";
		String sensor = "&sensor=false";
		String lat =""+latitude;
		String longitude1 =""+longitude;
		String url = mapServerURL+lat+","+longitude1;
		url = url + "&zoom=14&size=320x240";
		url = url + "&markers=color:red%7Clabel:C%7C"+lat+","+longitude1+sensor;
		addWebView(url);
	}
}

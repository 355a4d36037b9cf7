/*
 * Shows a filterable table of rows from a flat value list inside a WebView and reports the tapped
 * row through svDialogInterface. Values are read row by row, one entry per header, and the column
 * set by setSelector supplies distinct choices for a spinner or pop-up picker; the picked value
 * becomes gSelectedFilterString. initializeData shows a progress dialog, hooks the search box and
 * fills the spinner, whose selection then runs reloadDEmployeeAll to rebuild the HTML for rows
 * matching the filter and search text. Tapping a row calls the JavaScript bridge named "ok", which
 * hands the row's start offset to the listener and dismisses the dialog.
 */
package com.lordalix.hlife.svDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class svSelectDialogSC extends Dialog implements android.view.View.OnClickListener {

	public Dialog d;
	private ProgressDialog gProgressDialog;
	/**
	 * Reused for every row tap: it is cleared and refilled before each onOKPressed call, so a
	 * listener holding this list sees it change on the next tap.
	 */
	protected List<String> mReturnValues = new ArrayList<String>();	
	private final svDialogInterface mInterface;
	/**
	 * gColumns holds comma-separated header indices of the three shown columns, for example
	 * "0,2,5"; it is parsed in reloadDEmployeeAll.
	 */
	String gQuery,gURL,gColumns;
	Context gContext;
	String mTypeFilters;

	/**
	 * gSelectValues is one flat list of rows × header-count entries; gSelectHeaders gives the
	 * column count and the header text.
	 */
	List<String> gSelectValues,gSelectHeaders;
	/**
	 * Empty means no filter chosen yet; reloadDEmployeeAll then defaults it to
	 * gSelectValues.get(3).
	 */
	protected String gSelectedFilterString;

	protected svHTMLTable mStockViewTable;
	public svActionBarMenuActivity mBaseActivity;
	/**
	 * Column within a row that supplies the filter choices; it stays 0 unless setSelector runs
	 * before the choices are built.
	 */
	private int gFilterStringIndex;
	
	public svSelectDialogSC(svActionBarMenuActivity a,Context context, List<String> headers, List<String> values,String columns,svDialogInterface listner) {
		super(a);
		mBaseActivity = a;
		gColumns = columns;
		gContext = context;
		mTypeFilters="";
		gSelectValues = values;
		gSelectHeaders = headers;
		gSelectedFilterString = "";
		mStockViewTable = new svHTMLTable(mBaseActivity, R.id.layout_stock_table,true);
		mInterface = listner;
	}

	/**
	 * Must run after the dialog has been shown, since the views it looks up come from the layout
	 * set in onCreate.
	 */
	public void LoadData()
	{
		initializeData();
	}

	/**
	 * Lets the user pick the filter from a pop-up spinner before the table exists. It returns at
	 * once with no headers, which keeps the row count below from dividing by zero. OK stores the
	 * pick and runs initializeData; Cancel leaves the filter unchanged.
	 */
	public void selectAO()
	{
		if(gSelectHeaders.size()==0)
			return;

		// Integer division drops a trailing partial row: 11 values under 5 headers give 2 rows.
		final int datarows = gSelectValues.size()/gSelectHeaders.size();

		final	List<String> display = new ArrayList<String>();

		HashSet<String> lhs = new HashSet<String>();

		int start = 0;

		for(int i=0;i<datarows;i++)
		{
			// The column chosen by setSelector supplies the choices.
			display.add(gSelectValues.get(gFilterStringIndex+start));
			start += gSelectHeaders.size();
		}

		// The HashSet drops duplicate choices, but they come out in hash order, not row order.
		lhs.addAll(display);
		display.clear();
		display.addAll(lhs);

		final AlertDialog.Builder builder = new AlertDialog.Builder(gContext);
		builder.setTitle("Select State");
		final ArrayAdapter<String> adp2 = new ArrayAdapter<String>(gContext, R.layout.sv_layout_attendance_report_listview_row, display);
		final Spinner OS_spinner = new Spinner(gContext);
		OS_spinner.setAdapter(adp2);
		builder.setView(OS_spinner);

		builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				gSelectedFilterString = OS_spinner.getSelectedItem().toString();

				initializeData();

			} });
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.show();
	}

	public void setSelector(int k)
	{
		gFilterStringIndex = k;
	}

	/**
	 * Posts to the main looper, so the setup runs on the UI thread. Each call shows a new progress
	 * dialog, which onPageFinished dismisses, and adds a TextWatcher to the search box.
	 */
	public void initializeData() {
		Handler handler = new Handler(mBaseActivity.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {

				gProgressDialog = new ProgressDialog(gContext);
				gProgressDialog.setIndeterminate(true);
				gProgressDialog.setMessage("Initializing....");
				gProgressDialog.show();

				((EditText) findViewById(R.id.txtSearchBox)).addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						reloadDEmployeeAll();
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

				loadFilterData();
			}
		});
	}

	/**
	 * Fills the layout's spinner with the distinct values of the selector column. With no values
	 * it returns and the spinner keeps whatever adapter it had.
	 */
	private void loadFilterData()
	{
		if(gSelectValues.size()==0)
			return;

		final int datarows = gSelectValues.size()/gSelectHeaders.size();

		List<String> display = new ArrayList<String>();

		HashSet<String> lhs = new HashSet<String>();

		int start = 0;

		// values are stored row by row, one entry per header column
		for(int i=0;i<datarows;i++)
		{
			display.add(gSelectValues.get(gFilterStringIndex+start));
			start += gSelectHeaders.size();
		}

		lhs.addAll(display);
		display.clear();
		display.addAll(lhs);
		final String regions[] = display.toArray(new String[display.size()]);

		Spinner filterspinner = ((Spinner) findViewById(R.id.spin_emptypelist));
		filterspinner.setAdapter(new ArrayAdapter<String>(gContext, R.layout.sv_layout_attendance_report_listview_row, display));
		// When the spinner reports this selection, svShowhide, with the filter still empty, adopts
		// the value and rebuilds the table.
		filterspinner.setSelection(0);
		filterspinner.setVisibility(View.VISIBLE);
		filterspinner.setOnItemSelectedListener(new svShowhide());
		((TextView) findViewById(R.id.txtviewbox)).setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the HTML table from scratch: a header row for the three columns named in gColumns,
	 * then one clickable row per data row that passes the filter, search and type checks, then
	 * loads it into the WebView. It needs at least one header, since it divides by the header
	 * count.
	 */
	protected void reloadDEmployeeAll()
	{
		// reset the html data
		mStockViewTable.reset();

		final List<String> values = gSelectValues;
		final List<String> header = gSelectHeaders;

		final int datarows = values.size()/header.size();

		((TextView) findViewById(R.id.txtviewbox)).setVisibility(View.VISIBLE);

		// With no filter yet, the fourth entry of the flat list is used whatever
		// gFilterStringIndex is; with 5 headers that is column 3 of the first row.
		if(gSelectedFilterString.compareToIgnoreCase("")==0)
		{
			gSelectedFilterString = gSelectValues.get(3);
		}

		// Columns missing from gColumns stay 0 and show column 0; more than three tokens throw
		// ArrayIndexOutOfBoundsException.
		int[] sqlcolumns = {0,0,0};

		String[] tokens = gColumns.split(",");

		for(int i=0;i<tokens.length;i++){
			sqlcolumns[i] = svUtils.toINT(tokens[i]);
		}

		{
			mStockViewTable.createRow();
			mStockViewTable.addHView(TextUtils.htmlEncode(svUtilities.capitalize(gSelectHeaders.get(sqlcolumns[0]))), Color.BLACK);
			mStockViewTable.addHView(TextUtils.htmlEncode(svUtilities.capitalize(gSelectHeaders.get(sqlcolumns[1]))), Color.BLACK);
			mStockViewTable.addHView(TextUtils.htmlEncode(svUtilities.capitalize(gSelectHeaders.get(sqlcolumns[2]))), Color.BLACK);
			mStockViewTable.addRow();
		}

		String searchstring = ((EditText) findViewById(R.id.txtSearchBox)).getText().toString();

		String[] filterdata = mTypeFilters.split(",");

		List<String> stateFilteredData = new ArrayList<String>();

		// Offset of the current row's first entry in the flat list; every branch that continues
		// must add one row's width first, or the next pass reads the same row.
		int start = 0;

		for(int l=0;l<datarows;l++)
		{
			if(values.get(gFilterStringIndex+start).compareToIgnoreCase(gSelectedFilterString)!=0)
			{
				start += header.size();
				continue;
			}

			String mrec = "";

			// The three shown values joined with leading commas, so a search can span fields:
			// "Ann", "Delhi", "12" give ",Ann,Delhi,12", which the search "ann,del" matches.
			mrec = "," + values.get(sqlcolumns[0]+start) + "," + values.get(sqlcolumns[1]+start) + "," + values.get(sqlcolumns[2]+start);

			// Search is a case-insensitive substring test; an empty box keeps every row.
			if(searchstring.length() > 0)
			{
				if(mrec.toLowerCase().contains(searchstring.toLowerCase()) == false)
				{
					start += header.size();
					continue;
				}
			}

			// Each comma-separated type filter must equal column 4 of the row, ignoring case, and
			// one mismatch drops the row. The constructor sets mTypeFilters to empty, so this
			// check runs only once it is given a value.
			if(mTypeFilters.length()>0)
			{
				boolean selectable = true;

				for(int i=0;i<filterdata.length;i++)
				{
					if(filterdata[i].toUpperCase().compareToIgnoreCase(values.get(4+start)) != 0)
					{
						selectable = false;
						break;
					}
				}

				if(selectable == false)
				{
					start += header.size();
					continue;
				}
			}

			// The onclick passes start, the offset of the row's first entry, not the row index:
			// with 5 headers the third row sends "10". The bridge object is registered as "ok" in
			// loadDataHTMLWithInterfaceCSS.
			mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + start + "')");
			mStockViewTable.addView(TextUtils.htmlEncode(values.get(sqlcolumns[0]+start)),Color.BLACK);
			mStockViewTable.addView(TextUtils.htmlEncode(values.get(sqlcolumns[1]+start)),Color.BLACK);
			mStockViewTable.addView(TextUtils.htmlEncode(values.get(sqlcolumns[2]+start)),Color.BLACK);
			mStockViewTable.addRow();


			start += header.size();
		}
		mStockViewTable.closetable();

		loadDataHTMLWithInterfaceCSS(mBaseActivity, true);
	}

	/**
	 * Wraps the table in an HTML page, adding the table style and CSS when displayCRS is true, and
	 * loads it into the layout's WebView. The page is base64 encoded so characters such as '#' or
	 * '%' in cell text are not read as URL syntax by loadData.
	 */
	protected void loadDataHTMLWithInterfaceCSS(Context context, boolean displayCRS) {

		String data;

		if(displayCRS)
			data = "<html><head>"
				+ "    <meta name=\"viewport\" content=\"width=device-width\" />"
				+ svUtils.getStyleForTable() + svUtils.getCSSForTable()
				+ "" + "</head><body>" + mStockViewTable.getData()
				+ "</Body></HTML>";
		else
			data = "<html><head>"
					+ "    <meta name=\"viewport\" content=\"width=device-width\" />"
					+ "" + "</head><body>" + mStockViewTable.getData()
					+ "</Body></HTML>";

		String encoded = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
		WebView lwebview = (WebView) findViewById(R.id.webViewData);
		lwebview.getSettings().setJavaScriptEnabled(true);
		// Exposed to the page as the global "ok"; its methods are called on a WebView thread, not
		// the UI thread.
		lwebview.addJavascriptInterface(new Object()
		{
			@JavascriptInterface
			public void performClick(String s)
			{
				// performClick returns the row offset as the only value, then dismisses the
				// dialog.
				mReturnValues.clear();
				mReturnValues.add(s);
				mInterface.onOKPressed(mReturnValues);
				closeDialog();
			}

			@JavascriptInterface
			public void performSelect(String s)
			{
				performSelection(s);
			}

			@JavascriptInterface
			public void callCustom1(String s)
			{
				
			}
		}, "ok");

		// Dismisses the progress dialog made by initializeData once the page has loaded, so
		// gProgressDialog must be set before the first load.
		lwebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				gProgressDialog.dismiss();
			}
		});

		lwebview.getSettings().setJavaScriptEnabled(true);
		lwebview.getSettings().setBuiltInZoomControls(true);
		lwebview.getSettings().setLoadWithOverviewMode(true);
		lwebview.getSettings().setUseWideViewPort(true);
		lwebview.getSettings().setSupportZoom(true);
		lwebview.loadData(encoded,"text/html; charset=utf-8","base64" );

	}

	/**
	 * Sets the layout holding the search box, spinner, label and WebView; findViewById finds them
	 * only after this runs, when the dialog is first created or shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sv_layout_webview_table);
	}

	public void closeDialog()
	{
		dismiss();
	}

	/**
	 * Shows the selector column's choices again. OK makes the picked value the filter and rebuilds the
	 * table.
	 */
	public void performSelection(String who)
	{
		if(gSelectValues.size()==0)
			return;

		final int datarows = gSelectValues.size()/gSelectHeaders.size();

		List<String> display = new ArrayList<String>();

		HashSet<String> lhs = new HashSet<String>();

		int start = 0;

		for(int i=0;i<datarows;i++)
		{
			display.add(gSelectValues.get(gFilterStringIndex+start));

			start += gSelectHeaders.size();
		}

		lhs.addAll(display);
		display.clear();
		display.addAll(lhs);

		AlertDialog.Builder builder = new AlertDialog.Builder(gContext);
		builder.setTitle("Select State");
		ArrayAdapter<String> adp2 = new ArrayAdapter<String>(gContext, R.layout.sv_layout_attendance_report_listview_row, display);
		final Spinner OS_spinner = new Spinner(gContext);
		OS_spinner.setAdapter(adp2);
		builder.setView(OS_spinner);

		builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				gSelectedFilterString = OS_spinner.getSelectedItem().toString();

				// Unlike selectAO, this only rebuilds the table; the spinner and search watchers
				// stay as they are.
				reloadinBackground();

			} });

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.show();

	}

	/**
	 * Queues reloadDEmployeeAll on the main looper, so it runs on the UI thread after the current
	 * callback returns.
	 */
	private void reloadinBackground()
	{
		Handler handler = new Handler(mBaseActivity.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				reloadDEmployeeAll();
			}
		});

	}

	/**
	 * Any clicked view dismisses the dialog, since the switch has no cases.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		dismiss();
	}

	/**
	 * Reacts to the layout spinner: it rebuilds only when no filter is set yet or the pick differs
	 * ignoring case, so reselecting the current value does nothing.
	 */
	public class svShowhide implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			Spinner OS_spinner = ((Spinner) findViewById(R.id.spin_emptypelist));
			String dialogValue = OS_spinner
					.getItemAtPosition(position).toString();

			if(gSelectedFilterString.compareToIgnoreCase("")==0 || dialogValue.compareToIgnoreCase(gSelectedFilterString) != 0) {
				gSelectedFilterString = dialogValue;
				reloadinBackground();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}


}

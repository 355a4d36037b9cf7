/*
 * Builds a sale entry form of cascading product spinners, then checks the sale and either uploads
 * it as one spreadsheet row or passes it on to svCustomerInfo. onCreate reads the user type, wires
 * the handler and messenger, and starts a worker thread that loads a flat product table into
 * gHeaderValues and gValues. The handler then builds the form in showSegment on the UI thread. A
 * pick in any spinner above material code refills the spinners below it through showBrand,
 * showProduct, showSize, showSpeed, showColour, showType and showModel, which ends by filling MRP
 * and oracle code from a matching row. Worker threads reach the UI only through
 * sendhandlerMessage, whose code the handler reads from arg1; the invoice image URL they produce
 * is kept both in preferences and in a hidden field, and showNext checks both before copying the
 * sale into "vasales" keys.
 */
package com.lordalix.hlife.sales.saluesui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldMapper;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldSize;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldType;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.userdata.svMediaData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class svOrdersHitachi extends svTemplatizedInputThemed {

	/**
	 * False for user types DSO and PHO. Then the main button reads "Upload" and showNext calls
	 * addSales directly. Otherwise the button reads "Next" and showNext opens svCustomerInfo.
	 */
	boolean mbShowCustomer;

	/**
	 * View id of the hidden "Invoice Image" edit field. Handler code 5 writes the uploaded URL
	 * into it, so the NONEMPTY check on that field passes only after an upload.
	 */
	private int gHiddenInvoice;

	/**
	 * Same object as this, set in onCreate. Anonymous Runnables and the handler use it as their
	 * Context and as the owner of their dialogs.
	 */
	svOrdersHitachi gUpdateActivity;

	final int eSENDOTP = 3000;

	/**
	 * Handler code that the loading thread sends once the product table is in memory. The handler
	 * runs showSegment when it arrives, so views are built on the UI thread.
	 */
	final int eStartForm = 3001;

	/**
	 * Cleared on every exit path of showNext and addSales.
	 */
	boolean gIsAdding;

	/**
	 * Set once the product combos have been filled
	 */
	boolean glCreated;

	/**
	 * Column headers of the product table, filled by getDatafromServer. Only its size is used, as
	 * the row width for indexing gValues.
	 */
	List<String> gHeaderValues =  new ArrayList<String>();

	/**
	 * All table cells in one flat list, row after row. Cell c of row i is at i *
	 * gHeaderValues.size() + c. Columns 0 to 7 hold vertical, product, compressor, tonnage, star,
	 * series, type and material code. Column 8 holds the oracle code and column 9 the MRP.
	 */
	List<String> gValues =  new ArrayList<String>();

	String mOfficererNo = null;

	private static final int FILE_SELECT_CODE = 0;

	List<String> gHeaderlist = new ArrayList<String>();

	List<String> gModellist = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glCreated = false;
		// The handler must exist before the Messenger wraps it, and before the loading thread
		// started below can post to it.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		gUpdateActivity = this;

		SharedPreferences prefs = this.getSharedPreferences(
				"com.lordalix.hlife.app", Context.MODE_PRIVATE);

		// The user type decides the flow. "code" is read here but its value is not kept.
		String lUType = null;
		if (null != prefs) {
			lUType = prefs.getString("type", "error");
			prefs.getString("code", "error");
		}
		// compareToIgnoreCase returns 0 on a match, so "dso", "DSO" and "Pho" all count as the
		// short flow.
		if (0 == lUType.toUpperCase().compareToIgnoreCase("DSO")
				|| 0 == lUType.toUpperCase().compareToIgnoreCase("PHO")) {
			mbShowCustomer = false;
		} else {
			mbShowCustomer = true;
		}

		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Sale Entry");
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code))
				.setVisibility(View.INVISIBLE);
		if (!mbShowCustomer) {
			((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
		} else {
			((Button) findViewById(R.id.btn_stock_update)).setText("Next");
		}
		((Button) findViewById(R.id.btn_back)).setVisibility(View.VISIBLE);

		// Runs last, so the header, the button labels and gUpdateActivity are set before the form
		// is loaded.
		startLoadingMrpllist();
	}

	/**
	 * Fetches the product table on a worker thread into gHeaderValues and gValues, then asks the
	 * handler to build the form via eStartForm. A return of 1 builds the form, and 2 shows "No
	 * Data Found." and stops. 0 and any other value show an error and stop.
	 */
	private void startLoadingMrpllist() {
		// Shown on the UI thread before the worker starts, and dismissed by the worker on every
		// return path.
		final ProgressDialog progDialog = new ProgressDialog(gUpdateActivity);
		progDialog.setIndeterminate(true);
		progDialog.setMessage("Validating  Data");
		progDialog.show();
		new Thread(new Runnable() {
			public void run() {

				SharedPreferences prefs = getSharedPreferences(
						"com.lordalix.hlife.app", Context.MODE_PRIVATE);

				final svGoogleTokenServer lTokenServer = new svGoogleTokenServer(
						gUpdateActivity, mMessenger);

				String lCacheKey = null;

				lCacheKey = "product2019jun";

				// The key changes whenever the date from svUtilities.getCompleteDate changes, so a
				// cached product list is tied to that date.
				lCacheKey = lCacheKey + svUtilities.getCompleteDate();
				// Headers and rows arrive in the two shared lists. The form reads them only after
				// eStartForm reaches the handler.
				int lReturn = lTokenServer.getDatafromServer(
						svServerPaths.APP_NEW_PRODUCT_LIST, "", gHeaderValues, gValues,lCacheKey,false);
				String lMessage = null;
				switch (lReturn) {
				case 1:
					break;
				case 2:
					lMessage = "No Data Found.";
					sendhandlerMessage(eDialogBoxMessage, lMessage);
					progDialog.dismiss();
					return;
				case 0:
					lMessage = "Could Not Connect.";
					sendhandlerMessage(eDialogBoxMessage, lMessage);
					progDialog.dismiss();
					return;
				default:
					lMessage = "Unable to Fetch Data.";
					sendhandlerMessage(eDialogBoxMessage, lMessage);
					progDialog.dismiss();
					return;
				}

				 
				// Reset before the form is built. showModel sets it again once the whole spinner
				// chain has been filled.
				glCreated = false;
			 
				 // The views are built by the handler and not here, because this code runs on a
				 // worker thread.
				 sendhandlerMessage(eStartForm, "Next");
				progDialog.dismiss();
			}
		}).start();
	}

	/**
	 * Builds every row of the form and records each view id in gDataMapping under a field name.
	 * svUtils.findMap uses those names to find views throughout the class. Rebuilding starts from
	 * an empty mapping. For a two-field row, addInputRow returns the id of the right-hand field,
	 * the left one is that id minus 1, and a field's label is at id plus 10000.
	 */
	public void showSegment() {
		gDataMapping.clear();
		int ln2;

		// R.array.financetype only fills the combos at first. The cascade replaces every product
		// combo's adapter with values from the table.
		ln2 = this.addInputRow("ComboBComboB", "", R.array.financetype,
				"Vertical##Product", svFieldType.ANY, 2);
		gDataMapping.add(new svFieldMapper(ln2, "product", "Combo"));
		gDataMapping.add(new svFieldMapper(ln2 - 1, "vertical", "Combo"));

		ln2 = this.addInputRow("ComboBComboB", "", R.array.financetype,
				"Compressor##Tonnage/Door", svFieldType.ANY, 2);
		gDataMapping.add(new svFieldMapper(ln2, "tonnage", "Combo"));
		gDataMapping.add(new svFieldMapper(ln2 - 1, "compressor", "Combo"));

		ln2 = this.addInputRow("ComboBComboB", "", R.array.financetype,
				"Star Rating##Series", svFieldType.ANY, 2);
		gDataMapping.add(new svFieldMapper(ln2, "series", "Combo"));
		gDataMapping.add(new svFieldMapper(ln2 - 1, "star", "Combo"));

		ln2 = this.addInputRow("ComboBComboB", "", R.array.financetype,
				"Type##Material Code", svFieldType.ANY, 2);
		gDataMapping.add(new svFieldMapper(ln2, "modelcode", "Combo"));
		gDataMapping.add(new svFieldMapper(ln2 - 1, "modeltype", "Combo"));

		// MRP and oracle code are filled by showModel and showModelPrice from columns 9 and 8 of
		// the matching row.
		ln2 = this.addInputRow("EditREditR", "Oracle Code##MRP", -1, "",
				svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svFieldMapper(ln2, "mrp", "Edit"));
		gDataMapping.add(new svFieldMapper(ln2 - 1, "oraclecode", "Edit"));
		
		// showNext reads quantity and selling price from these fields to check the price and
		// compute the amount.
		ln2 = this.addInputRow("EditNHEditNH", "Quantity##Selling Price", -1, "",
				svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svFieldMapper(ln2, "sellingprice", "Edit"));
		gDataMapping.add(new svFieldMapper(ln2 - 1, "quantity", "Edit"));


		ln2 = this.addInputRow("EditHEditH", "Invoice No##Serial No", -1, "",
				svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svFieldMapper(ln2, "serialno", "Edit"));
		gDataMapping.add(new svFieldMapper(ln2 - 1, "invoiceno", "Edit"));
		
		String lTxtDate = "";
		String lTxt1Date = "";
		String lTxt2Date = "";

		// The date choices are today, yesterday and the day before yesterday, each formatted by
		// svUtilities.
		lTxtDate = svUtilities.getCompleteDateHypeIndia();
		Calendar c;
		int mDay;
		int mMonth;
		int mYear;
		c = Calendar.getInstance();
		// Calendar.add carries across month and year edges. For example, a date on the 1st of a
		// month steps back to the last day of the month before.
		c.add(Calendar.DAY_OF_MONTH, -1);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mMonth = c.get(Calendar.MONTH);
		mYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so March comes back as 2 and becomes 3 before it is
		// formatted.
		mMonth++;
		lTxt1Date = svUtilities.formatCompleteDateHypen(mDay, mMonth, mYear);

		c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -2);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mMonth = c.get(Calendar.MONTH);
		mYear = c.get(Calendar.YEAR);
		mMonth++;
		lTxt2Date = svUtilities.formatCompleteDateHypen(mDay, mMonth, mYear);

		String[] lTempDateValues = { lTxtDate, lTxt1Date, lTxt2Date };

		String[] lEditValues = lTempDateValues;
		int _nId;
		int lDay;
		lDay = svUtilities.getDay();
		// With getDay returning 1, only today is offered. With 2, yesterday is added. Any other
		// value offers all three dates.
		if (lDay == 1) {
			lEditValues = new String[] { lTxtDate };
		} else if (lDay == 2) {
			lEditValues = new String[] { lTxtDate, lTxt1Date };
		}
		_nId = addComboOptions(lEditValues, "Sale Date", 2);
		gDataMapping.add(new svFieldMapper(_nId, "date", "Combo"));
		
		// Add invoice Button
		addInputRow("ViewH",
				"Upload Invoice/Delivery Note/Proof of Sale", -1, "",
				svFieldType.ANY, 2, svFieldSize.MEDIUM);

		// Image button whose picked image reaches imageUploadedCallback and is then uploaded by
		// uploadImageOnServer.
		addInputRow("ButtonI", "invoice", 400, "Invoice Image  ",
				svFieldType.IMAGEBUTTONNONEMPTY, 2, gUpdateActivity);

		// Holds the upload URL. It is hidden together with its label at id plus 10000, so the user
		// cannot type into it, yet it still takes part in the mandatory-field check.
		gHiddenInvoice = addInputRow("EditNH", "Invoice Image", -1, "",
				svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svFieldMapper(gHiddenInvoice, "invoiceimage",
				"Edit"));
		// Hide this view
		(findViewById(gHiddenInvoice)).setVisibility(View.GONE);
		(findViewById(gHiddenInvoice + 10000)).setVisibility(View.GONE);

		SharedPreferences prefs = this.getSharedPreferences(
				"com.lordalix.hlife.app", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// Clears any earlier image URL, so showNext refuses the sale until an image is uploaded
		// for this form.
		edit.putString("invoiceimage", "");
		edit.commit();

		ArrayList<String> lCategorylist = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>();
		// The row count uses integer division, so a trailing partial row is ignored. For 40 cells
		// and 10 headers, this gives 4 rows at offsets 0, 10, 20 and 30.
		int length = gValues.size() / gHeaderValues.size();
		
		int mindex=0;
		for (int i = 0; i < length; i++) {
			lCategorylist.add(gValues.get(mindex+0));
			mindex = mindex+gHeaderValues.size();
		}
		// A HashSet drops repeated verticals, and the sort gives a stable alphabetical order for
		// the first spinner.
		hs.addAll(lCategorylist);
		lCategorylist.clear();
		lCategorylist.addAll(hs);
		Collections.sort(lCategorylist);
		String str[] = lCategorylist.toArray(new String[lCategorylist.size()]);

		// Every listener is attached before the vertical spinner gets its adapter, which is done
		// last. A selection on that spinner then finds the rest of the chain wired.
		int _nId1 = svUtils.findMap(gDataMapping, "vertical");
		((Spinner) findViewById(_nId1))
				.setOnItemSelectedListener(new svCustomCategorySelector());
		
		((Spinner) findViewById(svUtils.findMap(gDataMapping, "product")))
		.setOnItemSelectedListener(new svBrandSelector());
		
		((Spinner) findViewById(svUtils.findMap(gDataMapping, "compressor")))
		.setOnItemSelectedListener(new svProductSelector());
	
		((Spinner) findViewById(svUtils.findMap(gDataMapping, "tonnage")))
		.setOnItemSelectedListener(new svSizeSelector());

		((Spinner) findViewById(svUtils.findMap(gDataMapping, "star")))
		.setOnItemSelectedListener(new svSpeedSelector());
		
		((Spinner) findViewById(svUtils.findMap(gDataMapping, "series")))
		.setOnItemSelectedListener(new svColorSelector());
		
		((Spinner) findViewById(svUtils.findMap(gDataMapping, "modeltype")))
		.setOnItemSelectedListener(new svTypeSelector());
		
		((Spinner) findViewById(svUtils.findMap(gDataMapping, "modelcode")))
		.setOnItemSelectedListener(new svModelSelector());

		
		
		
		((Spinner) findViewById(_nId1)).setAdapter(new ArrayAdapter<String>(
				gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row,
				lCategorylist));
		
	}
	/**
	 * Picking a vertical refills product and, through showProduct, every spinner below it.
	 */
	public class svCustomCategorySelector implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			showBrand();
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Picking a product refills compressor and every spinner below it.
	 */
	public class svBrandSelector implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			showProduct();
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
	/**
	 * Selecting a compressor refills tonnage and everything below it.
	 */
	public class svProductSelector implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			showSize();
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
	
	/**
	 * Picking a tonnage or door value refills star rating and every spinner below it.
	 */
	public class svSizeSelector implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			showSpeed();
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Picking a star rating refills series, type and material code.
	 */
	public class svSpeedSelector implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			showColour();
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Picking a series refills type and material code.
	 */
	public class svColorSelector implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			showType();
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * A type change reruns showModel, which refreshes material code, MRP and oracle code.
	 */
	public class svTypeSelector implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			showModel();
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * A material code change sets MRP and oracle code from its row.
	 */
	public class svModelSelector implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			showModelPrice();
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Finds the first row whose columns 0 to 7 equal the eight current spinner selections,
	 * ignoring case. From it, the MRP comes from column 9 and the oracle code from column 8. With
	 * no such row, both fields keep what showModel wrote.
	 */
	private void showModelPrice() {
		// The order of these keys must match columns 0 to 7 of a row, because key k is compared
		// with cell mindex + k.
		String[] lKeys = { "vertical", "product", "compressor", "tonnage", "star", "series", "modeltype", "modelcode" };
		int length = gValues.size() / gHeaderValues.size();
		for (int i = 0; i < length; i++) {
			int mindex = i * gHeaderValues.size();
			int k = 0;
			// k counts the leading columns that match. It stops at the first mismatch, so only k
			// equal to 8 means a full match.
			while (k < lKeys.length && gValues.get(mindex + k).compareToIgnoreCase(((Spinner) findViewById(svUtils.findMap(gDataMapping, lKeys[k]))).getSelectedItem().toString()) == 0)
				k++;
			if (k == lKeys.length) {
				((EditText) findViewById(svUtils.findMap(gDataMapping, "mrp"))).setText(gValues.get(mindex + 9));
				((EditText) findViewById(svUtils.findMap(gDataMapping, "oraclecode"))).setText(gValues.get(mindex + 8));
				// Stops at the first full match, so a repeated row with another price is never
				// read.
				return;
			}
		}
	}

	/**
	 * Puts a list of values into the spinner mapped to FieldName and sets its label to the caption
	 * plus the count. For example, three compressors give "Compressor-3".
	 */
	public void processComboDetails(String FieldName,
			ArrayList<String> lCategorylist, String FieldName1) {

		int _nId1 = 0;
		ArrayList<EditText> gTemplateFields = new ArrayList<EditText>();

		_nId1 = svUtils.findMap(gDataMapping, FieldName);
		gTemplateFields.clear();
		Spinner spinner = ((Spinner) findViewById(_nId1));

		TextView lText = ((TextView) findViewById(_nId1 + 10000));
		lText.setText(FieldName1 + "-" + lCategorylist.size());

		ArrayList<String> Categorylist = new ArrayList<String>();
		// The adapter gets its own copy, so later changes to the caller's list do not reach the
		// spinner.
		Categorylist.addAll(lCategorylist);
		spinner.setAdapter(new ArrayAdapter<String>(gUpdateActivity,
				R.layout.sv_layout_attendance_report_listview_row, Categorylist));
	}

	/**
	 * Collects the distinct products of rows whose vertical matches the selection, ignoring case.
	 * It loads them into the product spinner and then calls showProduct, so a change at this level
	 * is carried down to material code.
	 */
	public void showBrand() {

		ArrayList<String> lCategorylist = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>();

		String lRow1;

		int _nId1 = svUtils.findMap(gDataMapping, "vertical");
		String lVertical = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();

		// Each of the show methods below walks the rows in the same way. A row whose earlier
		// columns differ from any selection is skipped by moving mindex one row ahead.
		int length = gValues.size() / gHeaderValues.size();
		int mindex=0;
		for (int i = 0; i < length; i++) {
			lRow1 = (gValues.get(mindex+0));
			if (lRow1.compareToIgnoreCase(lVertical) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+1));
			lCategorylist.add(lRow1);
			mindex = mindex+gHeaderValues.size();
		}
		// Removing duplicates and sorting make each spinner list distinct and alphabetical,
		// whatever the row order in the table.
		hs.addAll(lCategorylist);
		lCategorylist.clear();
		lCategorylist.addAll(hs);
		Collections.sort(lCategorylist);

		String str[] = lCategorylist.toArray(new String[lCategorylist.size()]);

		processComboDetails("product", lCategorylist, "Product");
		showProduct();
	}

	/**
	 * Same walk as showBrand, filtered on vertical and product. It fills compressor from column 2
	 * and then calls showSize.
	 */
	public void showProduct() {

		ArrayList<String> lCategorylist = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>();

		String lRow1;

		int _nId1 = svUtils.findMap(gDataMapping, "vertical");
		String lVertical = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();
		_nId1 = svUtils.findMap(gDataMapping, "product");
		String lProduct = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();

		int length = gValues.size() / gHeaderValues.size();
		int mindex=0;
		for (int i = 0; i < length; i++) {
			lRow1 = (gValues.get(mindex+0));
			if (lRow1.compareToIgnoreCase(lVertical) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+1));
			if (lRow1.compareToIgnoreCase(lProduct) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+2));
			lCategorylist.add(lRow1);
			mindex = mindex+gHeaderValues.size();
		}
		hs.addAll(lCategorylist);
		lCategorylist.clear();
		lCategorylist.addAll(hs);
		Collections.sort(lCategorylist);

		String str[] = lCategorylist.toArray(new String[lCategorylist.size()]);

		processComboDetails("compressor", lCategorylist, "Compressor");
		showSize();
	}
	/**
	 * Filters on the first three selections, fills tonnage or door from column 3, and then calls
	 * showSpeed.
	 */
	public void showSize() {

		ArrayList<String> lCategorylist = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>();

		String lRow1;

		int _nId1 = svUtils.findMap(gDataMapping, "vertical");
		String lVertical = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();
		_nId1 = svUtils.findMap(gDataMapping, "product");
		String lProduct = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();
		_nId1 = svUtils.findMap(gDataMapping, "compressor");
		String lCompressor = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();

		int length = gValues.size() / gHeaderValues.size();
		int mindex=0;
		for (int i = 0; i < length; i++) {
			lRow1 = (gValues.get(mindex+0));
			if (lRow1.compareToIgnoreCase(lVertical) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+1));
			if (lRow1.compareToIgnoreCase(lProduct) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+2));
			if (lRow1.compareToIgnoreCase(lCompressor) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+3));
			lCategorylist.add(lRow1);
			mindex = mindex+gHeaderValues.size();
		}
		hs.addAll(lCategorylist);
		lCategorylist.clear();
		lCategorylist.addAll(hs);
		Collections.sort(lCategorylist);

		String str[] = lCategorylist.toArray(new String[lCategorylist.size()]);

		processComboDetails("tonnage", lCategorylist, "Tonnage/Door");
		showSpeed();
	}
	/**
	 * Filters on the first four selections, fills star rating from column 4, and then calls
	 * showColour.
	 */
	public void showSpeed() {

		ArrayList<String> lCategorylist = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>();

		String lRow1;

		int _nId1 = svUtils.findMap(gDataMapping, "vertical");
		String lVertical = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();
		_nId1 = svUtils.findMap(gDataMapping, "product");
		String lProduct = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();
		_nId1 = svUtils.findMap(gDataMapping, "compressor");
		String lCompressor = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();
		_nId1 = svUtils.findMap(gDataMapping, "tonnage");
		String lTonnage = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();

		int length = gValues.size() / gHeaderValues.size();
		int mindex=0;
		for (int i = 0; i < length; i++) {
			lRow1 = (gValues.get(mindex+0));
			if (lRow1.compareToIgnoreCase(lVertical) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+1));
			if (lRow1.compareToIgnoreCase(lProduct) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+2));
			if (lRow1.compareToIgnoreCase(lCompressor) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+3));
			if (lRow1.compareToIgnoreCase(lTonnage) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+4));
			lCategorylist.add(lRow1);
			mindex = mindex+gHeaderValues.size();
		}
		hs.addAll(lCategorylist);
		lCategorylist.clear();
		lCategorylist.addAll(hs);
		Collections.sort(lCategorylist);

		String str[] = lCategorylist.toArray(new String[lCategorylist.size()]);

		processComboDetails("star", lCategorylist, "Star Rating");
		showColour();
	}
	/**
	 * Filters on the first five selections, fills series from column 5, and then calls showType.
	 */
	public void showColour() {

		ArrayList<String> lCategorylist = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>();

		String lRow1;

		int _nId1 = svUtils.findMap(gDataMapping, "vertical");
		String lVertical = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();
		_nId1 = svUtils.findMap(gDataMapping, "product");
		String lProduct = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();
		_nId1 = svUtils.findMap(gDataMapping, "compressor");
		String lCompressor = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();
		_nId1 = svUtils.findMap(gDataMapping, "tonnage");
		String lTonnage = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();

		_nId1 = svUtils.findMap(gDataMapping, "star");
		String lStar = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();

		int length = gValues.size() / gHeaderValues.size();
		int mindex=0;
		for (int i = 0; i < length; i++) {
			lRow1 = (gValues.get(mindex+0));
			if (lRow1.compareToIgnoreCase(lVertical) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+1));
			if (lRow1.compareToIgnoreCase(lProduct) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+2));
			if (lRow1.compareToIgnoreCase(lCompressor) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+3));
			if (lRow1.compareToIgnoreCase(lTonnage) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+4));
			if (lRow1.compareToIgnoreCase(lStar) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+5));
			lCategorylist.add(lRow1);
			mindex = mindex+gHeaderValues.size();
		}
		hs.addAll(lCategorylist);
		lCategorylist.clear();
		lCategorylist.addAll(hs);
		Collections.sort(lCategorylist);

		String str[] = lCategorylist.toArray(new String[lCategorylist.size()]);

		processComboDetails("series", lCategorylist, "Series");
		showType();
	}
	/**
	 * Filters on the first six selections, fills type from column 6, and then calls showModel.
	 */
	public void showType() {

		ArrayList<String> lCategorylist = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>();

		String lRow1;

		int _nId1 = svUtils.findMap(gDataMapping, "vertical");
		String lVertical = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();
		_nId1 = svUtils.findMap(gDataMapping, "product");
		String lProduct = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();
		_nId1 = svUtils.findMap(gDataMapping, "compressor");
		String lCompressor = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();
		_nId1 = svUtils.findMap(gDataMapping, "tonnage");
		String lTonnage = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();

		_nId1 = svUtils.findMap(gDataMapping, "star");
		String lStar = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();
		_nId1 = svUtils.findMap(gDataMapping, "series");
		String lSeries = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();

		int length = gValues.size() / gHeaderValues.size();
		int mindex=0;
		for (int i = 0; i < length; i++) {
			lRow1 = (gValues.get(mindex+0));
			if (lRow1.compareToIgnoreCase(lVertical) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+1));
			if (lRow1.compareToIgnoreCase(lProduct) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+2));
			if (lRow1.compareToIgnoreCase(lCompressor) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+3));
			if (lRow1.compareToIgnoreCase(lTonnage) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+4));
			if (lRow1.compareToIgnoreCase(lStar) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+5));
			if (lRow1.compareToIgnoreCase(lSeries) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+6));
			lCategorylist.add(lRow1);
			mindex = mindex+gHeaderValues.size();
		}
		hs.addAll(lCategorylist);
		lCategorylist.clear();
		lCategorylist.addAll(hs);
		Collections.sort(lCategorylist);

		String str[] = lCategorylist.toArray(new String[lCategorylist.size()]);

		processComboDetails("modeltype", lCategorylist, "Type");
		showModel();
	}
	
	/**
	 * Last step of the cascade. It filters on all seven selections, fills material code from
	 * column 7, writes MRP and oracle code, and then runs showModelPrice for the selected code.
	 */
	public void showModel() {

		ArrayList<String> lCategorylist = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>();

		String lRow1;

		int _nId1 = svUtils.findMap(gDataMapping, "vertical");
		String lVertical = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();
		_nId1 = svUtils.findMap(gDataMapping, "product");
		String lProduct = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();
		_nId1 = svUtils.findMap(gDataMapping, "compressor");
		String lCompressor = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();
		_nId1 = svUtils.findMap(gDataMapping, "tonnage");
		String lTonnage = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();

		_nId1 = svUtils.findMap(gDataMapping, "star");
		String lStar = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();
		_nId1 = svUtils.findMap(gDataMapping, "series");
		String lSeries = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();
		_nId1 = svUtils.findMap(gDataMapping, "modeltype");
		String lModelType = ((Spinner) findViewById(_nId1)).getSelectedItem()
				.toString();
		String Mrp="";
		String Oracle="";
		// MRP and oracle code come from the last row that matches all seven selections, in list
		// order, until showModelPrice sets them from the selected material code. With no match
		// both stay empty.
		int length = gValues.size() / gHeaderValues.size();
		int mindex=0;
		for (int i = 0; i < length; i++) {
			lRow1 = (gValues.get(mindex+0));
			if (lRow1.compareToIgnoreCase(lVertical) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+1));
			if (lRow1.compareToIgnoreCase(lProduct) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+2));
			if (lRow1.compareToIgnoreCase(lCompressor) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+3));
			if (lRow1.compareToIgnoreCase(lTonnage) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+4));
			if (lRow1.compareToIgnoreCase(lStar) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+5));
			if (lRow1.compareToIgnoreCase(lSeries) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			lRow1 = (gValues.get(mindex+6));
			if (lRow1.compareToIgnoreCase(lModelType) != 0) {
				mindex = mindex+gHeaderValues.size();
				continue;
			}
			// Column 7 is the material code. Columns 8 and 9 give the oracle code and the MRP of
			// the same row.
			lRow1 = (gValues.get(mindex+7));
			Mrp = (gValues.get(mindex+9));
			Oracle = (gValues.get(mindex+8));
			lCategorylist.add(lRow1);
			mindex = mindex+gHeaderValues.size();
		}
		hs.addAll(lCategorylist);
		lCategorylist.clear();
		lCategorylist.addAll(hs);
		Collections.sort(lCategorylist);

		String str[] = lCategorylist.toArray(new String[lCategorylist.size()]);

		// The spinner is refilled first, so showModelPrice below reads a material code from the
		// new list.
		processComboDetails("modelcode", lCategorylist, "Material Code");
		ArrayList<String> mPricelist = new ArrayList<String>();
		int _nId10 = svUtils.findMap(gDataMapping, "mrp");
		int _nId20 = svUtils.findMap(gDataMapping, "oraclecode");
		((EditText) findViewById(_nId10)).setText(Mrp);
		((EditText) findViewById(_nId20)).setText(Oracle);
		// Replaces the values from the last matching row with those of the row whose material code
		// is selected.
		showModelPrice();
		
		// Marks the combos as filled.
		glCreated = true;
	}

	/**
	 * The main button leads here. It commits an empty edit and then runs the checks in showNext.
	 */
	private void startDataupdate() {
		SharedPreferences prefs = this.getSharedPreferences(
				"com.lordalix.hlife.app", Context.MODE_PRIVATE);

		prefs.edit().commit();
		showNext();

	}

	private void autofill() {
		SharedPreferences prefs = this.getSharedPreferences(
				"com.lordalix.hlife.app", Context.MODE_PRIVATE);
	}

	/**
	 * Checks the form and stores the sale in shared preferences. A failed check shows a dialog
	 * through the handler and returns before anything else is stored.
	 */
	protected void showNext() {

		SharedPreferences prefs = this.getSharedPreferences(
				"com.lordalix.hlife.app", Context.MODE_PRIVATE);
		final SharedPreferences.Editor lEdit = prefs.edit();
		String lQuantity = ((EditText) findViewById(svUtils.findMap(
				gDataMapping, "quantity"))).getText().toString();
		
		
		// Checks run in this order: quantity present, quantity in range, invoice image uploaded,
		// selling price within bounds, then the mandatory fields.
		if (lQuantity.length() < 1) {
			sendhandlerMessage(eDialogBoxMessage, "Enter Quantity.");
			gIsAdding = false;
			return;
		}
		
		// svUtils.toINT turns the quantity text into a number. A quantity of 31 or 0 is refused
		// here.
		if (!((svUtils.toINT(lQuantity) >= 1)
				&& (svUtils.toINT(lQuantity) <= 30))) {
			sendhandlerMessage(eDialogBoxMessage, "Enter Quantity between 1-30.");
			gIsAdding = false;
			return;
		}
		if (!((svUtils.toINT(lQuantity) >= 1)
				&& (svUtils.toINT(lQuantity) <= 30))) {
			sendhandlerMessage(eDialogBoxMessage, "Enter Quantity between 1-30.");
			gIsAdding = false;
			return;
		}
		// Set by uploadImageOnServer. An empty value or the text "error" means no usable upload.
		String lValue = (prefs.getString("invoiceimage", ""));
		if (lValue.length() == 0 || lValue.compareToIgnoreCase("error") == 0) {
			sendhandlerMessage(eDialogBoxMessage,
					"Invoice Image Not Uploaded/Eroor.Upload Again");
			gIsAdding = false;
			return;
		}
		// The customer fields are blanked before each sale. In the short flow addSales then sends
		// empty strings for them, and svCustomerInfo fills them in the other flow.
		lEdit.putString("scustomerfinance", "");
		lEdit.putString("scustomerfinance", "");
		lEdit.putString("scustomermoble", "");
		lEdit.putString("scustomername", "");
		lEdit.putString("scustomerage", "");
		lEdit.putString("scustomergender", "");
		lEdit.putString("scustomeremail", "");
		lEdit.putString("scustomeranniversary", "");
		lEdit.putString("scustomerbirthday", "");

		String mrpEditText = ((EditText) findViewById(svUtils.findMap(
				gDataMapping, "mrp"))).getText().toString();
		

		String sellingpriceEditText = ((EditText) findViewById(svUtils.findMap(
				gDataMapping, "sellingprice"))).getText().toString();
		int lTotal =0;
		
		if (lQuantity.compareToIgnoreCase("0") != 0) {
			int lQuantityInt =svUtils.toINT(lQuantity);
			// An empty or non-numeric MRP counts as 0, so any selling price above 0 is refused
			// below. The bound used below is MRP times quantity.
			Float mrpPrice = (float)svUtils.toDouble(mrpEditText)*lQuantityInt;
			
			int lSellingPrice = svUtils.toINT(sellingpriceEditText);
			
			
			// The selling price per unit times quantity must lie between half and all of MRP
			// times quantity. For MRP 30000 and quantity 2 the price range is 15000 to 30000. A
			// price of 20000 passes and is then multiplied by the quantity into an amount of 40000.
			if(lSellingPrice*lQuantityInt< .5*mrpPrice){
				sendhandlerMessage(eDialogBoxMessage,
						"Sold Price should be more than 50% of MRP");
				gIsAdding = false;
				return;
			}
			
			if(lSellingPrice*lQuantityInt> mrpPrice){
				sendhandlerMessage(eDialogBoxMessage,
						"Sold Price cannot be greater than MRP");
				gIsAdding = false;
				return;
			}
			 // The stored amount is the unit price times the quantity.
			 lTotal =lSellingPrice * svUtils.toINT(lQuantity);
			
			
		} else {
			lTotal = 0;

		}
		// Stored under "vasalesamount", the same key that addSales reads as "vasales" plus
		// "amount".
		lEdit.putString("vasalesamount", "" + lTotal);
		 
		lEdit.commit();
		// A nonzero result from checkAllDataAndAdd means a mandatory field is empty. The sale then
		// stops before any "vasales" key is written.
		if (checkAllDataAndAdd("audit") != 0) {
			// All Mandatory Data not filled
			gIsAdding = false;
			return;
		}
		// addSales and svCustomerInfo read the sale under "vasales" keys.
		for (svFieldMapper lField : gDataMapping)
			lEdit.putString("vasales" + lField.mFieldName, prefs.getString(lField.mFieldName, ""));
		lEdit.commit();
		gIsAdding = false;
		// The short flow uploads at once. The other flow finishes this screen and opens
		// svCustomerInfo, which reads the stored keys.
		if (!mbShowCustomer) {
			addSales();
		} else {

			Intent intent = new Intent();
			intent.setClass(this, svCustomerInfo.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Sends the stored sale to the server as one row on a worker thread. keys and values are
	 * parallel lists: entry n of keys names entry n of values, so each add must stay paired with
	 * its key.
	 */
	protected void addSales() {
		final ProgressDialog progDialog = new ProgressDialog(gUpdateActivity);
		progDialog.setIndeterminate(true);
		progDialog.setMessage("Updating....");
		progDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					//Check Again
					SharedPreferences prefs = gUpdateActivity.getSharedPreferences(
							"com.lordalix.hlife.app", Context.MODE_PRIVATE);
					// All Mandatory Data not filled
					if (checkAllDataAndAdd("audit") != 0) {
						// The mandatory-field check is run again on this thread, just before
						// upload.
						gIsAdding = false;
						progDialog.dismiss();
						return;
					}
					String code = null;
					String outlet = null;
					String name = "";
					int lnSSSId = -1;
					String mOutletName=null;
					
					// Identity and outlet values fall back to "error" when they are not stored.
					// The team id falls back to -1.
					if (null != prefs) {
						code = prefs.getString("code", "error");
						mOutletName = prefs.getString("outletname", "error");
						
						outlet = prefs.getString("outletcode", "error");
						lnSSSId = prefs.getInt("sssid", -1);
						name = prefs.getString("name", "error");
					}
					
					
					List<String> keys = new ArrayList<String>();
					List<String> values = new ArrayList<String>();
					String orderid = "";
					
					
					// The order id joins the user code and the current date and time between two
					// "A" letters. It is shown to the user when the insert succeeds.
					orderid = "A" + code + svUtilities.getCompleteDateTime()+"A";
					String lDate="";
					values.add(orderid);
					keys.add("orderid");

					values.add(code);
					keys.add("uin");
					
					values.add(name);
					keys.add("name");
					
					values.add(lnSSSId+"");
					keys.add("tl");

					values.add(outlet);
					keys.add("outletcode");
					

					values.add(mOutletName);
					keys.add("outletname");
					
					 // Sale values come from the "vasales" copies that showNext wrote, not from
					 // the views.
					 lDate = prefs.getString("vasales" + "date",
							 "");
					values.add(lDate);
					keys.add("date");

					values.add(svUtilities
							.getFormattedTime());
					keys.add("time");
					
					// Handler code 1 shows the text through sendStatusMessage while the row is
					// built.
					sendhandlerMessage(1, "Extracting data....");

					
					 
					values.add(prefs.getString("vasales" + "vertical",
							 ""));
					keys.add("vertical");

					values.add(prefs.getString("vasales" + "product",
							 ""));
					keys.add("product");
					
					values.add(prefs.getString("vasales" + "compressor",
							 ""));
					keys.add("compressor");
					
					values.add(prefs.getString("vasales" + "tonnage",
							 ""));
					keys.add("tonnage");
					
					values.add(prefs.getString("vasales" + "star",
							 ""));
					keys.add("star");
					
					values.add(prefs.getString("vasales" + "series",
							 ""));
					keys.add("series");
					
					values.add(prefs.getString("vasales" + "modeltype",
							 ""));
					keys.add("modeltype");
					
					values.add(prefs.getString("vasales" + "modelcode",
							 ""));
					keys.add("modelcode");
					
					
					values.add(prefs.getString("vasales" + "oraclecode",
							 ""));
					keys.add("oraclecode");
					
					
					values.add(prefs.getString("vasales" + "quantity",
							 ""));
					keys.add("quantity");
					
					
					values.add(prefs.getString("vasales" + "serialno",
							 ""));
					keys.add("serialno");
					
					values.add(prefs.getString("vasales" + "sellingprice",
							 ""));
					keys.add("sellingprice");
					
					
					
					values.add(prefs.getString("vasales" + "amount",
							 ""));
					keys.add("amount");
					
					
					values.add(prefs.getString("vasales" + "invoiceno",
							 ""));
					keys.add("invoiceno");
					
					values.add(prefs.getString("vasales" + "mrp",
							 ""));
					keys.add("mrp");
					
					values.add("");
					keys.add("tlid");
					
					values.add("");
					keys.add("apmid");

					values.add("na");
					keys.add("access");

					values.add("YES");
					keys.add("accepted");
					
					
					values.add("NO");
					keys.add("scanned");

					
					
					// Customer fields fall back to "error" only when a key is missing. showNext
					// sets them to empty strings first.
					values.add(prefs.getString("scustomername",
							 "error"));
					keys.add("customername");
					
					values.add(prefs.getString("scustomermoble",
							 "error"));
					keys.add("customernumber");
					
					values.add(prefs.getString("scustomerage",
							 "error"));
					keys.add("age");
					
					values.add(prefs.getString("scustomergender",
							 "error"));
					keys.add("gender");
					
					values.add(prefs.getString("scustomeremail",
							 "error"));
					keys.add("email");
					
					
					values.add(prefs.getString("scustomerfinance",
							 "error"));
					keys.add("paymenttype");
					
					
					
					values.add(prefs.getString("scustomeranniversary",
							 "error"));
					keys.add("anniversary");
					
					
					values.add(prefs.getString("scustomerbirthday",
							 "error"));
					keys.add("birthday");
					
					//Include Spare fields
					
					
					
					values.add("");
					keys.add("zerosalesreason");
					
					values.add("");
					keys.add("zerosalesremarks");
					values.add("0");
					keys.add("deleted");
					
					values.add("0");
					keys.add("approved");
					
					values.add(prefs.getString("invoiceimage",
							 "error"));
					keys.add("invoiceimage");
					
					
					// Sent as the literal text "=Row()".
					values.add("=Row()");
					keys.add("rowno");
					
					values.add("0");
					keys.add("modifiedtime");
					
					
					
					
					final svGoogleTokenServer lTokenServer = new svGoogleTokenServer(
							gUpdateActivity, mMessenger);

					String pUrlLink = "https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full";

					// A return of 1 means the row was added. Any other value shows a retry
					// message.
					int lReturn = lTokenServer.insertDataInServer(pUrlLink,
							"", keys, values);
					// ePOSTSales makes the handler show the order id through
					// dialogBoxCallStandard.
					if (lReturn == 1) {
						sendhandlerMessage(ePOSTSales, "Sale Placed ID = "
								+ orderid);
					} else {
						sendhandlerMessage(eDialogBoxMessage,
								"Unable to add Data.Please Try Again.");
					}
					gIsAdding = false;
					progDialog.dismiss();

				} catch (Exception e) {
					// Any exception while the row is built or sent is shown with its message, and
					// the dialog is closed.
					sendhandlerMessage(eDialogBoxMessage,
							"Unable to update data." + e.getMessage());
					progDialog.dismiss();
				}

			}
		}).start();

	}

	/**
	 * The back button opens svCustomerInfo and finishes this screen.
	 */
	protected void showBack() {
 
		
		Intent intent = new Intent();
		intent.setClass(this, svCustomerInfo.class);
		startActivity(intent);
		finish();
		
		

	}

	/**
	 * Accepts a number of 7 to 13 characters once the ends are trimmed and all spaces removed. For
	 * example, "AB 123 45" becomes "AB12345", 7 characters, and passes. Only spaces are removed,
	 * so tabs inside count toward the length.
	 */
	private boolean checkFrameNumber(String pMNo) {

		String trimmed = pMNo.trim();
		trimmed = trimmed.replaceAll(" ", "");

		if (trimmed.length() < 7 || trimmed.length() > 13) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

	}

	/**
	 * Routes messages from worker threads to the UI thread by the code in msg.arg1. Text travels
	 * in the bundle under "message". Codes with no case are dropped.
	 */
	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				String lMessage;

				switch (msg.arg1) {
				case 1:
					lMessage = b.getString("message");
					sendStatusMessage(lMessage);
					break;
				// Sent by uploadImageOnServer with the uploaded URL. It fills the hidden invoice
				// field so that the mandatory check sees a value.
				case 5:
					lMessage = b
							.getString("message");
					
					EditText lEdit = (EditText) findViewById(gHiddenInvoice);
					lEdit.setText(lMessage);
					break;
				case ePOSTSales:
					lMessage = b.getString("message");
					dialogBoxCallStandard(gUpdateActivity, lMessage);
					break;
				// Sent by startLoadingMrpllist after a successful load, so showSegment runs on the
				// UI thread.
				case eStartForm:
					showSegment();
					break;
					
				case eDialogBoxMessage:
					lMessage = b.getString("message");
					svUtils.dialogBoxNormal(gUpdateActivity, lMessage);
					break;
				}

			}
		};

	}

	@Override
	protected void finshedJob() {
		finish();
	}

	/**
	 * Click handler for the back and main buttons. The main button leads to startDataupdate.
	 */
	public void onStockMainClick(View v) {

		super.onAttachedToWindow();
		int lnId = v.getId();

		long currentTime = SystemClock.elapsedRealtime();
		// A click within 2000 ms of the last accepted click is ignored. A click at 10000 ms
		// followed by one at 11500 ms runs only the first, which guards against double submits.
		if (currentTime - mLastClickTime < 2000) {
			return;
		}
		// Only accepted clicks reset the timer, so ignored clicks do not extend the wait.
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (lnId) {
		case R.id.btn_back:
			showBack();

			break;
		case R.id.btn_stock_update:
			startDataupdate();

			break;
		}

	}

	@Override
	protected void imageUploadedCallback(int pButtonID) {

		SharedPreferences prefs = this.getSharedPreferences(
				"com.lordalix.hlife.app", Context.MODE_PRIVATE);

		String lPath = null;

		// The image path is stored under "image" plus the button id. An empty path means
		// nothing was picked, and no upload starts.
		lPath = prefs.getString("image" + pButtonID, "");

		if (lPath.length() > 0) {
			uploadImageOnServer(lPath);
		}

	}

	/**
	 * Uploads the picked image on a worker thread. Its URL goes to two places: the "invoiceimage"
	 * preference checked by showNext, and the hidden field through handler code 5.
	 */
	private void uploadImageOnServer(final String lPath) {

		final ProgressDialog progDialog = new ProgressDialog(gUpdateActivity);
		progDialog.setIndeterminate(true);
		progDialog.setMessage("Updating....");
		progDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {

					SharedPreferences prefs = getSharedPreferences(
							"com.lordalix.hlife.app", Context.MODE_PRIVATE);

					String code = prefs.getString("code", "error");
					// No messenger is passed here, so this server object cannot send progress
					// messages of its own.
					svGoogleTokenServer lTokenServer = new svGoogleTokenServer(
							gUpdateActivity, null);

					// The upload is sent as "image/jpeg" with the user code and the label
					// "Invoice". A null result means it failed, and the earlier empty
					// "invoiceimage" value stays in place.
					svMediaData lMediaData = lTokenServer.saveMediaOnServer(
							lPath, "" + code, "Invoice", "image/jpeg", false);
					if (lMediaData == null) {
						progDialog.dismiss();
						sendhandlerMessage(eDialogBoxMessage,
								"Unable to upload invoice image");
						return;
					}
					
					
					// Committed before the handler message, so the preference and the hidden field
					// both hold the URL.
					SharedPreferences.Editor lEdit = prefs.edit();
					lEdit.putString("invoiceimage", lMediaData.mURL);
					lEdit.commit();
					

					sendhandlerMessage(5, lMediaData.mURL);
					

					progDialog.dismiss();

				} catch (Exception e) {
					// An exception only closes the dialog. The image then counts as not uploaded,
					// and showNext asks for it again.
					progDialog.dismiss();
				}

			}
		}).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the messenger that was built in onCreate.
		mMessenger = null;
	}
}

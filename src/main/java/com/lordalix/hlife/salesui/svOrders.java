/*
 * Runs a cascading sale-entry form. A worker thread loads a product sheet into one flat list. The
 * UI then builds linked spinners for segment, brand, product, size, speed, colour, material code
 * and description, and each one is filtered by the choices above it. Changing a selection re-runs
 * the chain from the level below it, and after the first full pass it replaces spinner adapters
 * instead of adding rows. The upload button checks the form on a worker thread, looks for earlier
 * sales of the same frame number, and appends one row of parallel column and value lists to the
 * sales sheet. Worker threads reach the UI only through the Handler built in createMessageHandler,
 * which switches on arg1.
 */
package com.lordalix.hlife.salesui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svAPIServer;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svFileSystemProtected;
import com.lordalix.hlife.utils.svUtils;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The view IDs that addComboBox and addInputRow return are what findViewById reads here, so the
 * fixed IDs 101 to 125 used later depend on the order in which those rows are created.
 */
public class svOrders extends svTemplatizedInputThemed {

	/**
	 * Header names filled by getDatafromServer. The size of this list is the row width used to
	 * step through gValues, so it must not be empty when the show methods run.
	 */
	List<String> gHeaderValues = new ArrayList<String>();
	/**
	 * Every cell of the product sheet, one row after another. Row r starts at r *
	 * gHeaderValues.size(). With 26 headers, row 1 starts at index 26 and its flag cell (offset
	 * 25) is at index 51.
	 */
	List<String> gValues = new ArrayList<String>();
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();

	/**
	 * Holds the view ID of the OTP input row, not an OTP value.
	 */
	private int gtxtOTP;
	boolean gIsAdding;
	/**
	 * The last code sent by sendOTPSingle or sendOTP. It stays -1 until one is generated, and that
	 * -1 is what reaches the "otp" column if no code was ever sent.
	 */
	private int gLastOTP;

	/**
	 * View ID of the invoice date row. showNext reads its text back.
	 */
	private int gInvoiceDate;

	private static final int FILE_SELECT_CODE = 0;

	/**
	 * Refers to this activity. It is used as the Context inside anonymous runnables and listeners,
	 * where "this" means the inner object.
	 */
	svOrders gUpdateActivity;
	private int gOTPButton;
	private boolean gOTPSent;
	 String mOfficererNo = null;
	/**
	 * Set by the Skip OTP button. showNext then writes the otp value as "<code>-Skipped" instead
	 * of the bare code.
	 */
	private boolean gSkipOtp;
	private int gSkipOTPButton;

	/**
	 * Stays false until showMaterial finishes the first full cascade. While false, each show
	 * method adds a new row and registers its listener. Once true, each method only replaces the
	 * adapter and label of the existing spinner.
	 */
	boolean glCreated;

	final int eSENDOTP = 3000;
	/**
	 * arg1 code that the loading thread posts once the product data has arrived. The handler
	 * answers it by calling showSegment on the UI thread.
	 */
	final int eStartForm = 3001;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		glCreated=false;
		// The Handler must exist before the Messenger wraps it, and both must be ready before
		// startLoadingMrpllist, whose thread hands mMessenger to the server and posts results to
		// the handler.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		gLastOTP = -1;

		gUpdateActivity = this;

		gOTPSent = false;

		SharedPreferences sv = this.getSharedPreferences("com.lordalix.hlife.app", android.content.Context.MODE_PRIVATE);

		if (sv != null) {
			sv.getString("type", "error");
			sv.getString("code", "error");
		}

		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Sale Entry");
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
		((Button) findViewById(R.id.btn_back)).setVisibility(View.VISIBLE);
		gSkipOtp=false;
		// Started last so the header views above are already configured when the progress dialog
		// appears.
		startLoadingMrpllist();

	}

	/**
	 * Shows a progress dialog and fetches the product sheet on a new thread into gHeaderValues and
	 * gValues. Every exit dismisses the dialog. Only a status of 1 goes on to build the form; 2, 0
	 * and any other value each post a different error text.
	 */
	private void startLoadingMrpllist() {
		final ProgressDialog progress = new ProgressDialog(gUpdateActivity);

		progress.setIndeterminate(true);

		progress.setMessage("Validating  Data");

		progress.show();
		new Thread(new Runnable() { // Thread to do time consuming work and not
			// use the GUI Thread
			public void run() {
				getSharedPreferences("com.lordalix.hlife.app", android.content.Context.MODE_PRIVATE);
				// The server gets mMessenger so it can report back through this activity's
				// handler.
				svGoogleTokenServer server = new svGoogleTokenServer(gUpdateActivity,mMessenger);
				
				int status = server.getDatafromServer("https://spreadsheets.google.com/feeds/list/PRODUCT_SHEET_ID/1/private/full", "", gHeaderValues, gValues, "product2021Jun",false);

				if (status == 1)
				{}
				else if (status == 2) {
					sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
					progress.dismiss();
					return;
				}
				else if (status == 0) {
					sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
					progress.dismiss();
					return;
				} else {
					sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
					progress.dismiss();
					return;
				}
							
				// Reset before posting so that the cascade starting in showSegment creates its
				// rows instead of looking for existing spinners.
				glCreated=false;
				// Views may not be built from this thread, so the form is started by posting
				// eStartForm to the UI-thread handler.
				sendhandlerMessage(eStartForm, "Next");
				
				progress.dismiss();
				return;
			}
		}).start();
	}

	/**
	 * Top level of the cascade. It lists the distinct segment values (offset 2) of rows whose
	 * offset-25 cell equals YES in any letter case, adds the spinner labelled with the count, and
	 * calls showBrand to fill the levels below. Each row must have at least 26 cells.
	 */
	public void showSegment()
	{
		ArrayList<String> aOptionList = new ArrayList<String>();
		Set<String> uniquelist = new HashSet<String>();

		// Integer division, so a trailing partial row is ignored. Example: 53 cells with 26
		// headers give 2 rows.
		int rows = gValues.size() / gHeaderValues.size();

		int index = 0;
        for (int inx = 0; inx < rows; inx++) {



            // The offset-25 cell acts as the active flag for every level. Rows marked otherwise
            // never appear in any spinner.
            if (gValues.get(index+25).compareToIgnoreCase("YES")==0) {

                aOptionList.add(gValues.get(index + 2));
            }
            index = index +  gHeaderValues.size();
        }

		// Passing the list through a HashSet removes duplicates, and sorting then restores a
		// stable order. Example: [Road, MTB, Road] becomes [MTB, Road].
		uniquelist.addAll(aOptionList);
		aOptionList.clear();
		aOptionList.addAll(uniquelist);
		Collections.sort(aOptionList);
		String[] aNameList;
		aNameList = aOptionList.toArray(new String[aOptionList.size()]);

		((Spinner) findViewById(addComboBox("Segments-"+aNameList.length, aNameList))).setOnItemSelectedListener(new svCustomCategorySelector());

		// Runs only after the segment spinner exists, because showBrand reads its selection
		// through ID 101.
		showBrand();
	}
	
	/**
	 * Lists the distinct brands (offset 4) of active rows whose segment matches the selected
	 * segment, ignoring case. It then calls showProduct, so every change here flows down to all
	 * lower levels.
	 */
	public void showBrand()
	{
		ArrayList<String> aOptionList = new ArrayList<String>();
		Set<String> uniquelist = new HashSet<String>();

		// ID 101 is the segment spinner. Every level below reads its selection directly, so each
		// upstream spinner must have a selected item.
		String selectedSegment = ((Spinner) findViewById(101)).getSelectedItem().toString();

		int rows = gValues.size() / gHeaderValues.size();

		int index = 0;

		for (int inx = 0; inx < rows; inx++) {

			if (gValues.get(index + 25).compareToIgnoreCase("YES") == 0) {

				if (gValues.get(index + 2).compareToIgnoreCase(selectedSegment) == 0) {
					aOptionList.add(gValues.get(index + 4));
				}
				
			}

			index = index + gHeaderValues.size();

		}

		uniquelist.addAll(aOptionList);
		aOptionList.clear();
		aOptionList.addAll(uniquelist);
		Collections.sort(aOptionList);
		String[] aNameList;
		aNameList = aOptionList.toArray(new String[aOptionList.size()]);

		// On the first pass the row and its listener are created. Later passes keep the same
		// spinner so that its ID, which showNext reads, stays fixed.
		if (!glCreated) {
			addComboBox("Brand-" + aNameList.length, aNameList);
			((Spinner) findViewById(103)).setOnItemSelectedListener(new svBrandSelector());
		} else {
			List<String> aModification = new ArrayList<String>();

			Spinner mSpinner = (Spinner) findViewById(103);
			
			// The label view's ID is the spinner ID plus 10000. It is rewritten so that the count
			// in "Brand-n" matches the filtered list.
			View myView = findViewById(10103);
			((TextView) myView).setText("Brand-" + aNameList.length);

			aModification = new ArrayList<String>();
			aModification.addAll(aOptionList);

			// Replacing the adapter discards the old choices. showProduct, called next, then
			// rebuilds the lower levels from whatever is selected now.
			mSpinner.setAdapter(new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, aModification));
		}
		showProduct();
	}
	
	/**
	 * Adds the brand match (offset 4) to the segment filter and lists distinct products from
	 * offset 6. It then calls showSize.
	 */
	public void showProduct()
	{
		ArrayList<String> aOptionList = new ArrayList<String>();
		Set<String> uniquelist = new HashSet<String>();

		String selectedSegment = ((Spinner) findViewById(101)).getSelectedItem().toString();
		// ID 103 is the brand spinner that showBrand created.
		String selectedBrand = ((Spinner) findViewById(103)).getSelectedItem().toString();

		int rows = gValues.size() / gHeaderValues.size();

		int index = 0;

		for (int inx = 0; inx < rows; inx++) {

			if (gValues.get(index + 25).compareToIgnoreCase("YES") == 0) {

				if (gValues.get(index + 2).compareToIgnoreCase(selectedSegment) == 0) {
					if (gValues.get(index + 4).compareToIgnoreCase(selectedBrand) == 0)
						aOptionList.add(gValues.get(index + 6));
				}

			}

			index = index + gHeaderValues.size();

		}

		uniquelist.addAll(aOptionList);
		aOptionList.clear();
		aOptionList.addAll(uniquelist);
		Collections.sort(aOptionList);
		String[] aNameList;
		aNameList = aOptionList.toArray(new String[aOptionList.size()]);

		if (!glCreated) {
			addComboBox("Product-" + aNameList.length, aNameList);
			((Spinner) findViewById(105)).setOnItemSelectedListener(new svProductSelector());
		} else {
			List<String> aModification = new ArrayList<String>();

			// ID 105 is the product spinner, and 10105 is its label.
			Spinner mSpinner = (Spinner) findViewById(105);

			View myView = findViewById(10105);
			((TextView) myView).setText("Product-" + aNameList.length);

			aModification = new ArrayList<String>();
			aModification.addAll(aOptionList);

			mSpinner.setAdapter(new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, aModification));
		}

		showSize();
	}
	
	/**
	 * Filters active rows by segment, brand and product, lists distinct sizes from offset 8, and
	 * continues with showSpeed.
	 */
	public void showSize()
	{
		ArrayList<String> aOptionList = new ArrayList<String>();
		Set<String> uniquelist = new HashSet<String>();

		String selectedSegment = ((Spinner) findViewById(101)).getSelectedItem().toString();
		String selectedBrand = ((Spinner) findViewById(103)).getSelectedItem().toString();
		String selectedProduct = ((Spinner) findViewById(105)).getSelectedItem().toString();

		int rows = gValues.size() / gHeaderValues.size();

		int index = 0;

		for (int inx = 0; inx < rows; inx++) {

			if (gValues.get(index + 25).compareToIgnoreCase("YES") == 0) {

				if (gValues.get(index + 2).compareToIgnoreCase(selectedSegment) == 0) {
					if (gValues.get(index + 4).compareToIgnoreCase(selectedBrand) == 0) {
						if (gValues.get(index + 6).compareToIgnoreCase(selectedProduct) == 0)
							aOptionList.add(gValues.get(index + 8));
					}
				}

			}

			index = index + gHeaderValues.size();

		}

		uniquelist.addAll(aOptionList);
		aOptionList.clear();
		aOptionList.addAll(uniquelist);
		Collections.sort(aOptionList);
		String[] aNameList;
		aNameList = aOptionList.toArray(new String[aOptionList.size()]);

		if (!glCreated) {
			addComboBox("Size-" + aNameList.length, aNameList);
			((Spinner) findViewById(107)).setOnItemSelectedListener(new svSizeSelector());
		} else {
			List<String> aModification = new ArrayList<String>();

			// ID 107 is the size spinner, and 10107 is its label.
			Spinner mSpinner = (Spinner) findViewById(107);

			View myView = findViewById(10107);
			((TextView) myView).setText("Size-" + aNameList.length);

			aModification = new ArrayList<String>();
			aModification.addAll(aOptionList);

			mSpinner.setAdapter(new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, aModification));
		}

		showSpeed();
	}
	
	/**
	 * Adds the size match (offset 8) and lists distinct speeds from offset 10. It then calls
	 * showColour.
	 */
	public void showSpeed()
	{
		ArrayList<String> aOptionList = new ArrayList<String>();
		Set<String> uniquelist = new HashSet<String>();

		String selectedSegment = ((Spinner) findViewById(101)).getSelectedItem().toString();
		String selectedBrand = ((Spinner) findViewById(103)).getSelectedItem().toString();
		String selectedProduct = ((Spinner) findViewById(105)).getSelectedItem().toString();
		String selectedSize = ((Spinner) findViewById(107)).getSelectedItem().toString();

		int rows = gValues.size() / gHeaderValues.size();

		int index = 0;

		for (int inx = 0; inx < rows; inx++) {

			if (gValues.get(index + 25).compareToIgnoreCase("YES") == 0) {

				if (gValues.get(index + 2).compareToIgnoreCase(selectedSegment) == 0) {
					if (gValues.get(index + 4).compareToIgnoreCase(selectedBrand) == 0) {
						if (gValues.get(index + 6).compareToIgnoreCase(selectedProduct) == 0) {
							if (gValues.get(index + 8).compareToIgnoreCase(selectedSize) == 0)
								aOptionList.add(gValues.get(index + 10));
						}
					}
				}

			}

			index = index + gHeaderValues.size();

		}

		uniquelist.addAll(aOptionList);
		aOptionList.clear();
		aOptionList.addAll(uniquelist);
		Collections.sort(aOptionList);
		String[] aNameList;
		aNameList = aOptionList.toArray(new String[aOptionList.size()]);

		if (!glCreated) {
			addComboBox("Speed-" + aNameList.length, aNameList);
			((Spinner) findViewById(109)).setOnItemSelectedListener(new svSpeedSelector());
		} else {
			List<String> aModification = new ArrayList<String>();

			// ID 109 is the speed spinner, and 10109 is its label.
			Spinner mSpinner = (Spinner) findViewById(109);

			View myView = findViewById(10109);
			((TextView) myView).setText("Speed-" + aNameList.length);

			aModification = new ArrayList<String>();
			aModification.addAll(aOptionList);

			mSpinner.setAdapter(new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, aModification));
		}

		showColour();
	}
	
	/**
	 * Adds the speed match (offset 10) and lists distinct colours from offset 12. It then calls
	 * showModel.
	 */
	public void showColour()
	{
		ArrayList<String> aOptionList = new ArrayList<String>();
		Set<String> uniquelist = new HashSet<String>();

		String selectedSegment = ((Spinner) findViewById(101)).getSelectedItem().toString();
		String selectedBrand = ((Spinner) findViewById(103)).getSelectedItem().toString();
		String selectedProduct = ((Spinner) findViewById(105)).getSelectedItem().toString();
		String selectedSize = ((Spinner) findViewById(107)).getSelectedItem().toString();
		String selectedSpeed = ((Spinner) findViewById(109)).getSelectedItem().toString();

		int rows = gValues.size() / gHeaderValues.size();

		int index = 0;

		for (int inx = 0; inx < rows; inx++) {

			if (gValues.get(index + 25).compareToIgnoreCase("YES") == 0) {

				if (gValues.get(index + 2).compareToIgnoreCase(selectedSegment) == 0) {
					if (gValues.get(index + 4).compareToIgnoreCase(selectedBrand) == 0) {
						if (gValues.get(index + 6).compareToIgnoreCase(selectedProduct) == 0) {
							if (gValues.get(index + 8).compareToIgnoreCase(selectedSize) == 0) {
								if (gValues.get(index + 10).compareToIgnoreCase(selectedSpeed) == 0)
									aOptionList.add(gValues.get(index + 12));
							}
						}
					}
				}

			}

			index = index + gHeaderValues.size();

		}

		uniquelist.addAll(aOptionList);
		aOptionList.clear();
		aOptionList.addAll(uniquelist);
		Collections.sort(aOptionList);
		String[] aNameList;
		aNameList = aOptionList.toArray(new String[aOptionList.size()]);

		if (!glCreated) {
			addComboBox("Colour-" + aNameList.length, aNameList);
			((Spinner) findViewById(111)).setOnItemSelectedListener(new svColorSelector());
		} else {
			List<String> aModification = new ArrayList<String>();

			// ID 111 is the colour spinner, and 10111 is its label.
			Spinner mSpinner = (Spinner) findViewById(111);

			View myView = findViewById(10111);
			((TextView) myView).setText("Colour-" + aNameList.length);

			aModification = new ArrayList<String>();
			aModification.addAll(aOptionList);

			mSpinner.setAdapter(new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, aModification));
		}

		showModel();
	}
	
	/**
	 * Applies all six upstream selections and lists distinct material codes from offset 13 under
	 * the label "Material Code". It then calls showMaterial.
	 */
	public void showModel()
	{
		ArrayList<String> aOptionList = new ArrayList<String>();
		Set<String> uniquelist = new HashSet<String>();

		String selectedSegment = ((Spinner) findViewById(101)).getSelectedItem().toString();
		String selectedBrand = ((Spinner) findViewById(103)).getSelectedItem().toString();
		String selectedProduct = ((Spinner) findViewById(105)).getSelectedItem().toString();
		String selectedSize = ((Spinner) findViewById(107)).getSelectedItem().toString();
		String selectedSpeed = ((Spinner) findViewById(109)).getSelectedItem().toString();
		String selectedColour = ((Spinner) findViewById(111)).getSelectedItem().toString();

		int rows = gValues.size() / gHeaderValues.size();

		int index = 0;

		for (int inx = 0; inx < rows; inx++) {

			if (gValues.get(index + 25).compareToIgnoreCase("YES") == 0) {

				if (gValues.get(index + 2).compareToIgnoreCase(selectedSegment) == 0) {
					if (gValues.get(index + 4).compareToIgnoreCase(selectedBrand) == 0) {
						if (gValues.get(index + 6).compareToIgnoreCase(selectedProduct) == 0) {
							if (gValues.get(index + 8).compareToIgnoreCase(selectedSize) == 0) {
								if (gValues.get(index + 10).compareToIgnoreCase(selectedSpeed) == 0) {
									if (gValues.get(index + 12).compareToIgnoreCase(selectedColour) == 0)
										aOptionList.add(gValues.get(index + 13));
								}
							}
						}
					}
				}

			}

			index = index + gHeaderValues.size();

		}

		uniquelist.addAll(aOptionList);
		aOptionList.clear();
		aOptionList.addAll(uniquelist);
		Collections.sort(aOptionList);
		String[] aNameList;
		aNameList = aOptionList.toArray(new String[aOptionList.size()]);

		if (!glCreated) {
			addComboBox("Material Code-" + aNameList.length, aNameList);
			((Spinner) findViewById(113)).setOnItemSelectedListener(new svModelSelector());
		} else {
			List<String> aModification = new ArrayList<String>();

			// ID 113 is the material code spinner.
			Spinner mSpinner = (Spinner) findViewById(113);
			
			aModification = new ArrayList<String>();
			aModification.addAll(aOptionList);

			mSpinner.setAdapter(new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, aModification));
		}

		showMaterial();
	}
	
	/**
	 * Last level of the cascade. It matches active rows on material code alone, lists their
	 * descriptions from offset 14, and takes MRP and BDP from offsets 15 and 16. On the first pass
	 * it also builds the quantity, price, frame, OTP and date rows.
	 */
	public void showMaterial() {

		ArrayList<String> aOptionList = new ArrayList<String>();
		Set<String> uniquelist = new HashSet<String>();

		String selectedModel = ((Spinner) findViewById(113)).getSelectedItem().toString();
		int rows = gValues.size() / gHeaderValues.size();

		int index = 0;

		String sMRP, sBDP;
		sMRP = "";
		sBDP = "";
		for (int inx = 0; inx < rows; inx++) {

			if (gValues.get(index + 25).compareToIgnoreCase("YES") == 0) {

				if (gValues.get(index + 13).compareToIgnoreCase(selectedModel) == 0) {
					aOptionList.add(gValues.get(index + 14));
					// When several rows share a material code, the prices from the last matching
					// row win. Example: matches with MRP 9000 and then 9500 leave sMRP as 9500.
					sMRP = gValues.get(index + 15);
					sBDP = gValues.get(index + 16);
				}

			}

			index = index + gHeaderValues.size();

		}

		// Unlike the other levels, the descriptions are not sorted, so their order follows HashSet
		// iteration.
		uniquelist.addAll(aOptionList);
		aOptionList.clear();
		aOptionList.addAll(uniquelist);
		String[] aNameList;
		aNameList = aOptionList.toArray(new String[aOptionList.size()]);

		// The rows are added in a fixed order, and showNext reads them back by ID: 115
		// description, 117 quantity, 119 MRP, 121 BDP, 123 frame number, 125 selling price.
		// Reordering these calls breaks those reads.
		if (!glCreated) {
			addComboBox("Material Desp-" + aNameList.length, aNameList);
			((EditText) findViewById(addInputRow("EditR", "Quantity", svActionBarMenuActivity.svFieldType.NONEMPTY))).setText("1");
			((EditText) findViewById(addInputRow("EditR", "MRP", svActionBarMenuActivity.svFieldType.NONEMPTY))).setText(sMRP);
			// BDP is hidden from the user, but it is still filled in and uploaded.
			int bdpRow = addInputRow("EditR", "BDP", svActionBarMenuActivity.svFieldType.NONEMPTY);
			((EditText) findViewById(bdpRow)).setText(sBDP);
			((EditText) findViewById(bdpRow)).setVisibility(View.GONE);
			addInputRow("EditH", "Frame Number", svActionBarMenuActivity.svFieldType.NONEMPTY);
			addInputRow("EditNH", "Selling Price", svActionBarMenuActivity.svFieldType.NONEMPTY);
			// The OTP field starts hidden. sendOTPSingle and sendOTP make it visible.
			gtxtOTP = addInputRow("EditNH", "Enter OTP", svActionBarMenuActivity.svFieldType.NONEMPTY);
			((EditText) findViewById(gtxtOTP)).setVisibility(View.GONE);

			// Both OTP buttons start hidden. The onPageFinished callback in sendOTPSingle shows
			// them again one second after a send.
			gOTPButton = addInputRow("Button", "Send OTP", -1, "", svActionBarMenuActivity.svFieldType.ANY, 1);

			((Button) findViewById(gOTPButton)).setVisibility(View.GONE);

			gSkipOTPButton = addInputRow("Button", "Skip OTP", -1, "", svActionBarMenuActivity.svFieldType.ANY, 1);
			((Button) findViewById(gSkipOTPButton)).setVisibility(View.GONE);

			((Button) findViewById(gOTPButton)).setOnClickListener(sendOTP(eSendCustomer));
			((Button) findViewById(gSkipOTPButton)).setOnClickListener(sendOTP(eSkkipOTP));

			// The invoice date row's text is later checked for a hyphen in showNext.
			gInvoiceDate = addInputRow("DateF", "Select Invoice Date", "Select Invoice Date");

		} else {
			List<String> aModification = new ArrayList<String>();

			// On later passes only the description list and the MRP and BDP fields (IDs 119 and
			// 121) are refreshed, so the prices follow the current material code while quantity,
			// frame number and selling price keep what was typed.
			Spinner mSpinner = (Spinner) findViewById(115);

			aModification = new ArrayList<String>();

			EditText editText = (EditText) findViewById(119);
			editText.setText(sMRP);
			
			editText = (EditText) findViewById(121);
			editText.setText(sBDP);

			aModification.addAll(aOptionList);

			mSpinner.setAdapter(new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, aModification));
		}
		// Set only here, at the end of a full pass. Selection callbacks that arrive afterwards
		// take the adapter-replacing branches instead of adding duplicate rows.
		glCreated = true;

	}

	/**
	 * pType codes passed to sendOTP(int). Any value other than eSkkipOTP sends an SMS.
	 */
	final int eSkkipOTP = 4000;
	final int eSendCustomer = 1000;

	/**
	 * Builds the click listener for either OTP button. Skip hides both buttons, stores "OTP
	 * Skipped" under "custotp" through svUtils.saveVariable, and sets gSkipOtp. Any other type
	 * calls sendOTPSingle.
	 */
	protected View.OnClickListener sendOTP(int pType) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pType == eSkkipOTP) {
					((Button) findViewById(gOTPButton)).setVisibility(View.GONE);
					((Button) findViewById(gSkipOTPButton)).setVisibility(View.GONE);
					
					svUtils.saveVariable(gUpdateActivity,"custotp","OTP Skipped");
					gSkipOtp=true;
				} else
					sendOTPSingle(pType);

			}
		};
	}

	/**
	 * Sends the survey SMS to the mobile number stored under "scustomermoble". Any exception while
	 * building the request is shown in a dialog through the handler.
	 */
	void sendFeedbackOTP(final int pType) {
		// WebView must be created and used on the UI thread, so the whole request is posted there.
		// That lets this method be called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sv = getSharedPreferences("com.lordalix.hlife.app", android.content.Context.MODE_PRIVATE);
				String sCustomerMobile = sv.getString("scustomermoble", "error");

				try {
					String msg = "Dear Customer thanks for visiting the store\n\nPlease share your experience with us by filling this 30 Seconds survey.\n\nPls click the link https://survey.example/feedback";

					// Only the message text is URL-encoded, as UTF-8. The mobile number is
					// appended exactly as stored.
					String Message = "username=SMS_USERNAME&password=SMS_PASSWORD&source=FEEDBACK_SENDER_ID&dmobile=" + sCustomerMobile + "&message=" + URLEncoder.encode(msg, "UTF-8");

					String myUrl = "https://www.txtguru.in/imobile/api.php?" + Message;

					// The WebView is never added to a layout. loadUrl alone issues the GET
					// request, and the page it returns is ignored.
					WebView myWebView = new WebView(gUpdateActivity);

					myWebView.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageFinished(WebView view, String url) {
						}
					});

					myWebView.loadUrl(myUrl);

				} catch (Exception e) {
					sendhandlerMessage(eDialogBoxMessage, e.getMessage());
				}
			}
		});
	}

	/**
	 * Generates a new code, texts it to the stored customer mobile through a gateway GET request,
	 * and shows the OTP field. It must run on the UI thread because it touches views and creates a
	 * WebView. Exceptions are silently dropped.
	 */
	void sendOTPSingle(final int pType) {


		((EditText) findViewById(gtxtOTP)).setVisibility(View.VISIBLE);
		((Button) findViewById(gOTPButton)).setVisibility(View.GONE);

		SecureRandom rand = new SecureRandom();
		// nextInt(9999) yields a value from 0 to 9998 with no zero padding. A draw of 42 is sent
		// as "42". Each call overwrites gLastOTP, so showNext always records the most recent code.
		gLastOTP = rand.nextInt(9999);


		String msg = "Thank you for Purchasing Acme Cycle.Please share your product registration number to get your product registered with us. Your PRN is " + gLastOTP;

		SharedPreferences sv = getSharedPreferences("com.lordalix.hlife.app", android.content.Context.MODE_PRIVATE);
		String sCustomerMobile = sv.getString("scustomermoble", "error");

		try {

			// The one-argument URLEncoder.encode uses the platform default charset.
			String Message = "username=SMS_USERNAME&password=SMS_PASSWORD&source=SENDER_ID&dmobile=" + sCustomerMobile + "&message=" + URLEncoder.encode(msg);

			String myUrl = "https://www.txtguru.in/imobile/api.php?" + Message;

			WebView myWebView = new WebView(gUpdateActivity);

			myWebView.setWebViewClient(new WebViewClient() {
				// Runs on the UI thread after the gateway page loads. From here the send is
				// treated as done: the OTP field is shown and gOTPSent is set.
				@Override
				public void onPageFinished(WebView view, String url) {

					((EditText) findViewById(gtxtOTP)).setVisibility(View.VISIBLE);
					((Button) findViewById(R.id.btn_stock_update)).setText("Upload");

					gOTPSent = true;

					WebView myWebView = new WebView(gUpdateActivity);
					myWebView.setVisibility(View.GONE);
					
					
					
					 // After one second the Send OTP button reappears, which allows a resend that
					 // replaces gLastOTP with a new code.
					 new Handler().postDelayed(new Runnable() {

	        	            public void run() {
	        	            	((Button) findViewById(gOTPButton)).setVisibility(View.VISIBLE);
	        	            }
	        	        }, 1000);
					
					 // The Skip OTP button is posted with the same one-second delay.
					 new Handler().postDelayed(new Runnable() {

	        	            public void run() {
	        	            	((Button) findViewById(gSkipOTPButton)).setVisibility(View.VISIBLE);
	        	            }
	        	        }, 1000);
					
					
				}
			});

			myWebView.loadUrl(myUrl);

		} catch (Exception e) {
		}
	}

	/**
	 * Handles the Upload button. It commits the preference editor and goes straight to showNext,
	 * which does all the checks.
	 */
	private void startDataupdate() {
		SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor pre = prefs.edit();
		pre.commit();
		showNext();
	}
	/**
	 * Variant of sendOTPSingle with different message text. It leaves the OTP buttons untouched
	 * and does not hide the send button.
	 */
	void sendOTP() {

		((EditText) findViewById(gtxtOTP)).setVisibility(View.VISIBLE);

		SecureRandom rand = new SecureRandom();
		// Same 0 to 9998 range as in sendOTPSingle, and it overwrites any earlier code.
		gLastOTP = rand.nextInt(9999);

		String msg = "Thank you for Purchasing Acme Cycle.Please share your OTP for Product registration.Your OTP is " + gLastOTP;
		
		
		SharedPreferences sv = getSharedPreferences("com.lordalix.hlife.app", android.content.Context.MODE_PRIVATE);
		String sCustomerMobile = sv.getString("scustomermoble", "error");

		try {

			String Message = "username=SMS_USERNAME&password=SMS_PASSWORD&source=SENDER_ID&dmobile=" + sCustomerMobile + "&message=" + URLEncoder.encode(msg);


			String myUrl = "https://www.txtguru.in/imobile/api.php?" + Message;


			
			WebView myWebView = new WebView(gUpdateActivity);


			myWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {

					((EditText) findViewById(gtxtOTP)).setVisibility(View.VISIBLE);

					((Button) findViewById(R.id.btn_stock_update)).setText("Upload");

					WebView myWebView = new WebView(gUpdateActivity);
					myWebView.setVisibility(View.GONE);

					gOTPSent = true;
				}
			});
			
			
			

			myWebView.loadUrl(myUrl);

		} catch (Exception e) {
		}
	}
	
	
	private void autofill() {
		this.getSharedPreferences("com.lordalix.hlife.app", android.content.Context.MODE_PRIVATE);
	}

	/**
	 * Checks and uploads the sale on a worker thread behind a progress dialog. Each failed check
	 * posts a dialog message, clears gIsAdding, dismisses the progress dialog and returns before
	 * anything is sent. Any exception falls to the catch block, which shows its message.
	 */
	protected void showNext() {
		
		final ProgressDialog progress = new ProgressDialog(gUpdateActivity);

		progress.setIndeterminate(true);

		progress.setMessage("Updating....");

		progress.show();
		new Thread(new Runnable() { // Thread to do time consuming work and not
			// use the GUI Thread
			public void run() {
				SharedPreferences prefs;
				
				try
				{
				
				prefs = getSharedPreferences("com.lordalix.hlife.app", android.content.Context.MODE_PRIVATE);
				String sCode = null, sName = "", sOutletName = null, sOutletCode = null;
				int sssid = -1;

				if (prefs != null) {
					sCode = prefs.getString("code", "error");
					sOutletName = prefs.getString("outletname", "error");
					sOutletCode = prefs.getString("outletcode", "error");
					sssid = prefs.getInt("sssid", -1);
					sName = prefs.getString("name", "error");
				
				}

				// A missing code, or the "error" default, means no login data is stored, so the
				// upload stops with a session message.
				if (sCode == null || sCode.length() < 1 || sCode.compareToIgnoreCase("error") == 0) {
					sendhandlerMessage(eDialogBoxMessage, "Session Expired.Login Again");
					gIsAdding = false;
					progress.dismiss();
					return;
				}

				// columns and values are parallel lists: the i-th column names the i-th value.
				// Every add must be paired in the same order, including the empty Zone to KAM
				// placeholders.
				List<String> columns = new ArrayList<String>();
				List<String> values = new ArrayList<String>();

				// Example: code "U12" gives "AU12" plus the output of getCompleteDateTime plus
				// "A". The same id is shown to the user on success.
				String orderid = "A" + sCode + svUtilities.getCompleteDateTime() + "A";

				values.add(orderid);
				columns.add("orderid");

				// The date is stored with a leading apostrophe as part of the value.
				values.add("'" + svUtilities.getCompleteDateHypeIndia());
				columns.add("date");

				values.add("");
				columns.add("Zone");

				values.add("");
				columns.add("State");

				values.add("");
				columns.add("City");

				values.add("");
				columns.add("RSM");

				values.add("");
				columns.add("ASM");

				values.add("");
				columns.add("KAM");

				values.add(sName);
				columns.add("name");

				
				values.add(sOutletName);
				columns.add("outletname");

				values.add(sOutletCode);
				columns.add("outletcode");

				values.add(prefs.getString("scustomername", "error"));
				columns.add("customername");

				values.add(prefs.getString("scustomermoble", "error"));
				columns.add("customernumber");

				
				
				// Segment and brand are read here but added to the lists later, after the customer
				// fields, to keep the column order.
				String sSegment = ((Spinner) findViewById(101)).getSelectedItem().toString();
				String sBrand = ((Spinner) findViewById(103)).getSelectedItem().toString();


				String sProduct = ((Spinner) findViewById(105)).getSelectedItem().toString();
				values.add(sProduct);
				columns.add("product");


				columns.add("time");
				values.add(svUtilities.getFormattedTime());

				values.add(prefs.getString("scustomeremail", "error"));
				columns.add("email");
				
				values.add(prefs.getString("scustomerfinance", "error"));
				columns.add("paymenttype");
				
							
				
				values.add("Acme Product");
				columns.add("soldfrom");

				
									

				values.add(prefs.getString("scustomerage", "error"));
				columns.add("age");

				values.add(prefs.getString("scustomergender", "error"));
				columns.add("gender");
				
				values.add(prefs.getString("sincomegroup", "error"));
				columns.add("incomegroup");

				values.add(prefs.getString("scustomeruserage", "error"));
				columns.add("buyingforage");

				values.add(prefs.getString("scustomeranniversary", "error"));
				columns.add("anniversary");
				
				values.add(prefs.getString("scustomerbirthday", "error"));
				columns.add("birthday");
				
				
				

				values.add(sSegment);
				columns.add("segment");
				
				
				values.add(sBrand);
				columns.add("brand");
				
				values.add(((Spinner) findViewById(107)).getSelectedItem().toString());
				columns.add("size");
				
				values.add(((Spinner) findViewById(109)).getSelectedItem().toString());
				columns.add("speed");
				
				values.add(((Spinner) findViewById(111)).getSelectedItem().toString());
				columns.add("colour");
				
				String sMatCode = ((Spinner) findViewById(113)).getSelectedItem().toString();
				String sMatDesp = ((Spinner) findViewById(115)).getSelectedItem().toString();
				String sQuantity = ((EditText) findViewById(117)).getText().toString();

				// Only emptiness is checked here. A non-numeric quantity is uploaded as typed.
				if (sQuantity.length() < 1) {
					sendhandlerMessage(eDialogBoxMessage, "Enter Quantity.");
					gIsAdding = false;
					progress.dismiss();
					return;
				}

				String sMRP = ((EditText) findViewById(119)).getText().toString();
				values.add(sMRP);
				columns.add("mrp");


				String sBDP = ((EditText) findViewById(121)).getText().toString();

				values.add(sBDP);
				columns.add("bdp");

				values.add(sMatCode);
				columns.add("materialcode");

				// All spaces are removed before the value is stored and checked. Example: "AB 123
				// 45" becomes "AB12345".
				String sFrameNumber = ((EditText) findViewById(123)).getText().toString().trim().replaceAll(" ", "");
				values.add(sFrameNumber);
				columns.add("framenumber");

				String sSellingPrice = ((EditText) findViewById(125)).getText().toString();

				values.add(sSellingPrice);
				columns.add("sellingprice");

				values.add(sMatDesp);
				columns.add("materialcodedesp");

				columns.add("uin");
				values.add(sCode);

				values.add(sQuantity);
				columns.add("quantity");

				columns.add("tl");
				values.add(""+sssid);


				columns.add("remarks");
				values.add("");

				// gInvoiceDate holds the row ID from addInputRow in showMaterial, so this reads
				// the date text the user picked.
				String sInvoiceDate = ((TextView) findViewById(gInvoiceDate)).getText().toString();

				values.add(sInvoiceDate);
				columns.add("invoicedate");


				// Any text without a hyphen counts as no date picked and stops the upload.
				if (sInvoiceDate.toUpperCase().contains("-") == false) {
					sendhandlerMessage(eDialogBoxMessage, "Enter Invoice Date.");
					gIsAdding = false;
					progress.dismiss();
					return;
				}



				// Example: a code of 512 is stored as "512", or as "512-Skipped" after Skip OTP.
				// If Skip OTP was used with no code ever sent, the value is "-1-Skipped".
				columns.add("otp");


				if (gSkipOtp == false)
					values.add(""+gLastOTP);
				else
					values.add(gLastOTP+"-Skipped");
				
				
				values.add("");
				columns.add("zerosalesreason");


				values.add("");
				columns.add("zerosalesremarks");

				// The length check runs on the already space-stripped value.
				if (checkFrameNumber(sFrameNumber) == false) {
					sendhandlerMessage(eDialogBoxMessage, "Frame Number should be between 7-13 characters");
					gIsAdding = false;
					progress.dismiss();
					return;
				}

				// Network lookup on this worker thread. Any non-empty result stops the sale,
				// including the connection-failure texts that checkFrameNumberDuplicate returns.
				String checkFrame = checkFrameNumberDuplicate(sFrameNumber);
				if (checkFrame.compareToIgnoreCase("") != 0) {
					sendhandlerMessage(eDialogBoxMessage, "Frame Number Already Sold on " + checkFrame);
					gIsAdding = false;
					progress.dismiss();
					return;
				}

				// A price that does not parse throws NumberFormatException, which lands in the
				// catch block as "Unable to update data." plus the exception message.
				float fMRP = Float.valueOf(sMRP);
				float fSellingPrice = Float.valueOf(sSellingPrice);
				double fMinLimit;

				// The accepted band is 50% of MRP up to MRP. Example: MRP 10000 accepts 5000
				// through 10000 and rejects 4999 and 10001.
				fMinLimit = (double) fMRP * 0.50;

				if (fSellingPrice < fMinLimit) {
					sendhandlerMessage(eDialogBoxMessage, "Sold Price should be more than 50% of MRP");
					gIsAdding = false;
					progress.dismiss();
					return;
				}

				if (fSellingPrice > fMRP) {
					sendhandlerMessage(eDialogBoxMessage, "Sold Price cannot be greater than MRP");
					gIsAdding = false;
					progress.dismiss();
					return;
				}
				
				
				

					// Added last, after every check has passed, so that no rejected attempt
					// reaches the insert.
					columns.add("modifiedtime");
					values.add("0");

					svGoogleTokenServer server = new svGoogleTokenServer(gUpdateActivity,mMessenger);

					// Appends one row built from the parallel lists. Only a status of 1 counts as
					// success.
					int status = server.insertDataInServerV4("https://spreadsheets.google.com/feeds/list/SALES_SHEET_ID/1/private/full", "",columns, values, "Worksheet");

					if (status == 1) {
						// Stored sale data is cleared only after a successful insert, so a failed
						// attempt can be retried with the same inputs.
						svUtils.clearAllData(gUpdateActivity);
						sendhandlerMessage(ePOSTSales, "Sale Placed ID = " + orderid);
					} else
						sendhandlerMessage(eDialogBoxMessage, "Unable to add Data.Please Try Again.");

				

				gIsAdding = false;

				progress.dismiss();
				return;
				}
				catch(Exception mm)
				{
					sendhandlerMessage(eDialogBoxMessage, "Unable to update data."+mm.getMessage());
					progress.dismiss();
					return;
				}

			}
		}).start();
	}



	/**
	 * Returns to svCustomerInfo and finishes this activity, which leaves the half-filled form
	 * behind.
	 */
	protected void showBack() {
		Intent intent = new Intent(this, svCustomerInfo.class);
		startActivity(intent);
		finish();
	}

	

	/**
	 * Accepts 7 to 15 characters after trimming and removing spaces. Example: "AB 12345" becomes
	 * "AB12345", whose 7 characters pass.
	 */
	private boolean checkFrameNumber(String sFrameNumber) {
		sFrameNumber = sFrameNumber.trim().replaceAll(" ", "");

		if (sFrameNumber.length() < 7 || sFrameNumber.length() > 15)
			return false;

		return true;
	}

	/**
	 * Returns "" when the frame number has no earlier sale. Otherwise it returns a date and a name
	 * for the earlier sale, or a failure text. It calls the network and the file system, so it
	 * must only run off the UI thread, as it does from showNext.
	 */
	private String checkFrameNumberDuplicate(String sFrameNumber) {
		svAPIServer mMyServerLib = null;

		mMyServerLib = new svAPIServer(gUpdateActivity, mMessenger);


		List<String> aSearchKey = new ArrayList<String>();
		List<String> aSearchQuery = new ArrayList<String>();
		String searchparam = "";
		List<HashMap<String, String>> rawdata = new ArrayList<HashMap<String, String>>();
		aSearchKey.add("frameNumber");
		aSearchQuery.add(sFrameNumber);
		String dbcode = "frameNumber";
		// The cache file name changes with svUtilities.getMonth(), so forceupdate false reuses
		// data from the same month.
		String fileName = dbcode + svUtilities.getMonth() + "a";
		boolean forceupdate = false;

		svFileSystemProtected.checkFileExists(mMessenger, fileName, forceupdate, gUpdateActivity);

		// Results are appended to rawdata. A match there short-circuits before the spreadsheet
		// lookup.
		mMyServerLib.getRawDatafromServer(aSearchKey, aSearchQuery, "framenumber", rawdata, "any", searchparam, forceupdate, -1, false);


		// Only the first record is reported, formatted as date(champName).
		if (rawdata.size() > 0) {
			return rawdata.get(0).get("date") + "(" + rawdata.get(0).get("champName") + ")";
		}
		
		
		
		List<String> aHeaderValues = new ArrayList<String>();
		List<String> aValues = new ArrayList<String>();

		// arg1 1 makes the handler call sendStatusMessage with this text.
		sendhandlerMessage(1, "Extracting data...");
		// Example: "AB12345" produces the filter framenumber="AB12345".
		searchparam = "framenumber=\"" + sFrameNumber + "\"";

		svGoogleTokenServer server = new svGoogleTokenServer(gUpdateActivity,mMessenger);
		int status1 = server.getDatafromServer("https://spreadsheets.google.com/feeds/list/SALES_SHEET_ID/1/private/full", searchparam, aHeaderValues, aValues, "", forceupdate);

		// Reads positions 1 and 35 of the first matching row. If the sheet's columns follow the
		// order showNext inserts them, those positions are date and uin.
		if (status1 == 1) {
			return aValues.get(1) + "(" + aValues.get(35) + ")";
		}
		// Status 2 means no matching sale, which is the only case that returns "" and lets the
		// upload continue.
		if (status1 == 2)
			return "";

		if (status1 == 0)
			return "Could not Connect for Frame Database";

		return "Could not Get Data for Frame Database";
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Built in onCreate on the UI thread, so every message from the worker threads runs here where
	 * views may be changed. The message text is always taken from the "message" key of the data
	 * Bundle. An unknown arg1 is ignored.
	 */
	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				Bundle b = msg.getData();

				switch (msg.arg1) {

				case eStartForm:
					// Builds the whole form. It is reached only after startLoadingMrpllist has
					// filled the product data.
					showSegment();					
					break;	
				case 1:
					sendStatusMessage(b.getString("message"));
					break;
				case ePOSTSales:
					// Success messages from showNext go to dialogBoxCallStandard instead of the
					// plain dialog used for errors.
					dialogBoxCallStandard(gUpdateActivity, b.getString("message"));
					break;

				case eDialogBoxMessage:
					svUtils.dialogBoxNormal(gUpdateActivity, b.getString("message"));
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
	 * Ignores any tap that comes within 2000 ms of the last accepted one. Example: taps at 1000 ms
	 * and 2500 ms elapsed time are 1500 ms apart, so the second is dropped and a double tap on
	 * Upload starts only one showNext.
	 */
	public void onStockMainClick(View v) {
		super.onAttachedToWindow();

		int id = v.getId();
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (id) {
		case R.id.btn_back:
			showBack();
			break;
		case R.id.btn_stock_update:
			startDataupdate();
			break;
		}
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Later sends from worker threads that are still running will see a null messenger.
		mMessenger = null;
	}

	
	/**
	 * Each selector re-runs the cascade from the level below its own spinner. A new segment
	 * refreshes brand and everything under it, down to the prices in showMaterial.
	 */
	public class svCustomCategorySelector implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
			showBrand();		
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			return;
		}
	}
	
	/**
	 * A new brand refreshes product and every level below it.
	 */
	public class svBrandSelector implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			showProduct();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// do nothing
		}
	}
	
	/**
	 * A new product refreshes size and every level below it.
	 */
	public class svProductSelector implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			showSize();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// do nothing
		}
	}
	
	/**
	 * A new size refreshes speed and every level below it.
	 */
	public class svSizeSelector implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			showSpeed();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// do nothing
		}
	}
	
	/**
	 * A new speed refreshes colour and every level below it.
	 */
	public class svSpeedSelector implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			showColour();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// do nothing
		}
	}
	
	/**
	 * A new colour refreshes the material code list and the descriptions and prices.
	 */
	public class svColorSelector implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			showModel();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {			
		}
	}
	
	/**
	 * A new material code only refreshes the description list and the MRP and BDP fields in
	 * showMaterial.
	 */
	public class svModelSelector implements AdapterView.OnItemSelectedListener {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			showMaterial();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		// do nothing
		}
	}

}

/*
 * Runs a stock-entry form. On start, a worker thread downloads a product sheet into two shared
 * lists: gHeaderValues holds one entry per column and gValues holds every cell, row after row. The
 * worker then posts eStartForm to the message handler. On the UI thread the handler starts a chain
 * of show* methods, and each one filters the rows by the choices made in earlier spinners and
 * fills the next spinner with the distinct values of one column, so segment, brand, product and
 * size narrow one another. The glCreated flag tells those methods whether to add new form rows or
 * only replace adapters. The Upload button sends the chosen values and session data from shared
 * preferences on another thread, and results reach the user through handler messages keyed by
 * msg.arg1.
 */
package com.lordalix.hlife.stock;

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
import com.lordalix.hlife.salesui.svCustomerInfo;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Uses addComboBox, addInputRow, sendhandlerMessage, mMessenger, gMessageHandler and
 * mLastClickTime, which this class does not declare, so they come from svTemplatizedInputThemed or
 * its ancestors.
 */
public class svStockOrders extends svTemplatizedInputThemed{
	/**
	 * Set to this in onCreate so the anonymous runnables, the WebView client and the handler can
	 * pass the activity as a Context.
	 */
	svStockOrders gUpdateActivity;
	boolean gIsAdding;
	private static final int FILE_SELECT_CODE = 0;



	/**
	 * Handler message code that has no case in createMessageHandler, so a message carrying it
	 * falls to the default branch.
	 */
	final int eSENDOTP = 3000;
	/**
	 * Holds the view id of the hidden OTP input, not its contents; showMaterial sets it and
	 * sendOTP reads it.
	 */
	private int gtxtOTP;
	/**
	 * Last code drawn by sendOTP, in the range 0 to 9998.
	 */
	private int gLastOTP;
	/**
	 * Becomes true only after the SMS page has finished loading in sendOTP's WebView.
	 */
	private boolean gOTPSent;

	/**
	 * Handler code that makes the handler build the form by calling showSegment.
	 */
	final int eStartForm = 3001;
	/**
	 * Column names filled by getDatafromServer; their count is the row width used to split
	 * gValues.
	 */
	List<String> gHeaderValues = new ArrayList<>();
	/**
	 * Every cell of every row in one flat list, so cell c of row r sits at index r * cols + c.
	 */
	List<String> gValues = new ArrayList<>();
	String mOfficererNo=null;

	List<String> gHeaderlist = new ArrayList();
	List<String> gModellist = new ArrayList();

	/**
	 * Stays false until the first pass of the show* chain has added its rows; after that the chain
	 * only swaps adapters and labels, so later selections do not add duplicate rows.
	 */
	boolean glCreated;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glCreated = false;
		// The handler has to exist before the Messenger that wraps it, and both have to exist
		// before startLoadingMrpllist, because its thread posts through them.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		gUpdateActivity = this;
		gOTPSent = false;


			SharedPreferences loPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
			if (loPreferences != null) {
				loPreferences.getString("type", "error");
				loPreferences.getString("code", "error");
			}




		TextView txt=(TextView)findViewById(R.id.txtHeader);
		txt.setVisibility(View.VISIBLE);
		txt.setText("Stock Entry");
		TextView txt2=(TextView)findViewById(R.id.TextView01);
		txt2.setVisibility(View.INVISIBLE);
		txt=(TextView)findViewById(R.id.txt_outlet_code);
		txt.setVisibility(View.INVISIBLE);

		Button butt=(Button)findViewById(R.id.btn_stock_update);
		butt.setText("Upload");

		butt=(Button)findViewById(R.id.btn_back);
		butt.setVisibility(View.VISIBLE);
		startLoadingMrpllist();
	}

	private void startLoadingMrpllist() {

		// The dialog is created and shown on the UI thread here; the worker thread dismisses it on
		// every exit path.
		final ProgressDialog loProgressDialog = new ProgressDialog(gUpdateActivity);
		loProgressDialog.setIndeterminate(true);
		loProgressDialog.setMessage("Validating  Data");
		loProgressDialog.show();

		// The download runs off the UI thread; the handler builds the form later, when eStartForm
		// arrives.
		new Thread(new Runnable() {
			public void run() {
				getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

				svGoogleTokenServer mob = new svGoogleTokenServer(gUpdateActivity, mMessenger);
				String lsUrl = "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full";

				String lsSpreadshetId = "product2019Apr";

				// Fills gHeaderValues and gValues as a side effect and returns a status code that
				// the switch below reads.
				int lnResultCount = mob.getDatafromServer(lsUrl, "", gHeaderValues, gValues, lsSpreadshetId, false);

				// Only result 1 goes on to build the form. Result 2, result 0 and any other code
				// show a message and stop here.
				switch (lnResultCount) {
					case 1: {
						break;
					}
                    
					case 2: {
						sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
						loProgressDialog.dismiss();
						return;
						
					}
					case 0: {
						sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
						loProgressDialog.dismiss();
						return;
						
					}
					default: {
						sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
                        loProgressDialog.dismiss();
                        return;
					}
				}
				// Reset before the form is built so the show* chain adds its rows instead of only
				// refreshing adapters.
				glCreated = false;
				// Posting instead of calling showSegment directly keeps the view creation on the
				// handler's thread.
				sendhandlerMessage(eStartForm, "Next");
				loProgressDialog.dismiss();
			}
		}).start();
		
	}

	/**
	 * First step of the chain. It collects column 2 of every row, removes duplicates through a
	 * HashSet, sorts alphabetically and adds a spinner labelled with the count. For example, rows
	 * with segments B, A, B give the items A, B and the label Segments-2. It then calls showBrand,
	 * which reads this spinner back by id 101.
	 */
	public void showSegment(){
		ArrayList<String> nameList = new ArrayList<String>();
		HashSet<String> lUniqueNames = new HashSet<String>();
		// gValues holds the sheet rows flattened, one value per header column
		int cols = gHeaderValues.size();
		// With 17 header columns and 51 cells this gives 3 rows; integer division drops any
		// trailing partial row.
		int lnRowCount=gValues.size()/cols;
		int lnCurrIndex=0;
		for (int i=0;i<lnRowCount;i++){
			// lnCurrIndex is the start of the current row, so adding 2 picks that row's segment
			// cell.
			nameList.add(gValues.get(lnCurrIndex+2));
			lnCurrIndex+=cols;

		}

		lUniqueNames.addAll(nameList);
		nameList.clear();
		nameList.addAll(lUniqueNames);
		Collections.sort(nameList);
		String[] items =  new String[nameList.size()];
		items = nameList.toArray(items);

		// addComboBox returns the id of the new spinner, which is then looked up to attach the
		// listener.
		Spinner field = (Spinner)findViewById(addComboBox("Segments-"+nameList.size(),items));
		field.setOnItemSelectedListener(new svCustomCategorySelector());
		showBrand();
	}

	/**
	 * Keeps only the rows whose segment cell equals the selected segment, ignoring case, and
	 * offers their distinct, sorted column 4 values. The first pass adds the Brand spinner and
	 * looks it up at id 103. Later passes relabel view 10103 and replace the adapter, which is how
	 * a new segment choice narrows the brand list without adding rows.
	 */
	public void showBrand(){
		ArrayList<String> nameList = new ArrayList<String>();
		HashSet<String> lUniqueNames = new HashSet<String>();
		Spinner field = (Spinner)findViewById(101);
		int segment = 2;
		String lstCP= field.getSelectedItem().toString();

		int cols = gHeaderValues.size();
		int lnRowCount=gValues.size()/cols;
		int lnRowcurrIndex=0;
		for(int i=0;i<lnRowCount;i++){
			if (gValues.get(lnRowcurrIndex+segment).compareToIgnoreCase(lstCP)==0){
				nameList.add(gValues.get(lnRowcurrIndex+4));
			}
			lnRowcurrIndex+=cols;

		}
		lUniqueNames.addAll(nameList);
		nameList.clear();
		nameList.addAll(lUniqueNames);
		Collections.sort(nameList);
		String[] items =  new String[nameList.size()];
		items = nameList.toArray(items);

		if(!glCreated){
			addComboBox("Brand-"+nameList.size(),items);
			field = (Spinner)findViewById(103);
			field.setOnItemSelectedListener(new svBrandSelector());
		}else{
			ArrayList<String> nameListitems = new ArrayList<String>();
			field = (Spinner)findViewById(103);
			TextView txt=(TextView)findViewById(10103);
			txt.setText("Brand"+"-"+nameList.size());
			nameListitems.addAll(nameList);
			field.setAdapter(new ArrayAdapter(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, nameListitems));
		}

		showProduct();
	}

	/**
	 * Filters on two keys, segment in column 2 and brand in column 4, and lists column 6. Example:
	 * rows (Road, X, P1), (Road, X, P2) and (road, Y, P3), with Road and X selected, give P1 and
	 * P2. The third row matches Road through compareToIgnoreCase but fails on brand Y. The spinner
	 * sits at id 105 and its label at 10105, and the method ends by calling showSize.
	 */
	public void showProduct(){
		ArrayList<String> nameList = new ArrayList<String>();
		HashSet<String> lUniqueNames = new HashSet<String>();
		Spinner field = (Spinner)findViewById(101);
		int segment = 2;
		String lstCP= field.getSelectedItem().toString();

		field = (Spinner)findViewById(103);
		int brand = 4;
		String lstBrand= field.getSelectedItem().toString();


		int cols = gHeaderValues.size();
		int lnRowCount=gValues.size()/cols;
		int lnRowcurrIndex=0;
		for(int i=0;i<lnRowCount;i++){
			if (gValues.get(lnRowcurrIndex+segment).compareToIgnoreCase(lstCP)==0
					&& gValues.get(lnRowcurrIndex+brand).compareToIgnoreCase(lstBrand)==0){
				nameList.add(gValues.get(lnRowcurrIndex+6));
			}
			lnRowcurrIndex+=cols;

		}
		lUniqueNames.addAll(nameList);
		nameList.clear();
		nameList.addAll(lUniqueNames);
		Collections.sort(nameList);
		String[] items =  new String[nameList.size()];
		items = nameList.toArray(items);

		if(!glCreated){
			addComboBox("Product"+"-"+nameList.size(),items);
			field = (Spinner)findViewById(105);
			field.setOnItemSelectedListener(new svProductSelector());
		}else{
			ArrayList<String> nameListitems = new ArrayList<String>();
			field = (Spinner)findViewById(105);
			TextView txt=(TextView)findViewById(10105);
			txt.setText("Product"+"-"+nameList.size());
			nameListitems.addAll(nameList);
			field.setAdapter(new ArrayAdapter(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, nameListitems));
		}
		showSize();
	}

	/**
	 * Filters on segment, brand and product and lists column 8. Its first pass also adds a
	 * Quantity input after the Size spinner and marks glCreated true, which ends the first build.
	 * Unlike the earlier steps, it calls no further show* method.
	 */
	public void showSize(){
		ArrayList<String> nameList = new ArrayList<String>();
		HashSet<String> lUniqueNames = new HashSet<String>();
		Spinner field = (Spinner)findViewById(101);
		int segment = 2;
		String lstCP= field.getSelectedItem().toString();

		field = (Spinner)findViewById(103);
		int brand = 4;
		String lstBrand= field.getSelectedItem().toString();

		field = (Spinner)findViewById(105);
		int product = 6;
		String lstProduct= field.getSelectedItem().toString();


		int cols = gHeaderValues.size();
		int lnRowCount=gValues.size()/cols;
		int lnRowcurrIndex=0;
		for(int i=0;i<lnRowCount;i++){
			if (gValues.get(lnRowcurrIndex+segment).compareToIgnoreCase(lstCP)==0
					&& gValues.get(lnRowcurrIndex+brand).compareToIgnoreCase(lstBrand)==0
					&& gValues.get(lnRowcurrIndex+product).compareToIgnoreCase(lstProduct)==0){
				nameList.add(gValues.get(lnRowcurrIndex+8));
			}
			lnRowcurrIndex+=cols;

		}
		lUniqueNames.addAll(nameList);
		nameList.clear();
		nameList.addAll(lUniqueNames);
		Collections.sort(nameList);
		String[] items =  new String[nameList.size()];
		items = nameList.toArray(items);

		if(!glCreated){
			addComboBox("Size"+"-"+nameList.size(),items);
			field = (Spinner)findViewById(107);
			field.setOnItemSelectedListener(new svSizeSelector());
			addInputRow("EditNH","Quantity",svActionBarMenuActivity.svFieldType.NONEMPTY);
		}else{
			ArrayList<String> nameListitems = new ArrayList<String>();
			field = (Spinner)findViewById(107);
			TextView txt=(TextView)findViewById(10107);
			txt.setText("Size"+"-"+nameList.size());
			nameListitems.addAll(nameList);
			field.setAdapter(new ArrayAdapter(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, nameListitems));

		}
		// Set only after the rows exist, so later selections refresh them instead of adding more.
		glCreated = true;
	}

	/**
	 * Adds size (column 8) to the filter keys and lists column 10 in a spinner looked up at id
	 * 109, then continues with showColour.
	 */
	public void showSpeed(){
		ArrayList<String> nameList = new ArrayList<String>();
		HashSet<String> lUniqueNames = new HashSet<String>();
		Spinner field = (Spinner)findViewById(101);
		int segment = 2;
		String lstCP= field.getSelectedItem().toString();

		field = (Spinner)findViewById(103);
		int brand = 4;
		String lstBrand= field.getSelectedItem().toString();

		field = (Spinner)findViewById(105);
		int product = 6;
		String lstProduct= field.getSelectedItem().toString();
		field = (Spinner)findViewById(107);
		int size = 8;
		String lstSize= field.getSelectedItem().toString();


		int cols = gHeaderValues.size();
		int lnRowCount=gValues.size()/cols;
		int lnRowcurrIndex=0;
		for(int i=0;i<lnRowCount;i++){
			if (gValues.get(lnRowcurrIndex+segment).compareToIgnoreCase(lstCP)==0
					&& gValues.get(lnRowcurrIndex+brand).compareToIgnoreCase(lstBrand)==0
					&& gValues.get(lnRowcurrIndex+product).compareToIgnoreCase(lstProduct)==0
					&& gValues.get(lnRowcurrIndex+size).compareToIgnoreCase(lstSize)==0){
				nameList.add(gValues.get(lnRowcurrIndex+10));
			}
			lnRowcurrIndex+=cols;

		}
		lUniqueNames.addAll(nameList);
		nameList.clear();
		nameList.addAll(lUniqueNames);
		Collections.sort(nameList);
		String[] items =  new String[nameList.size()];
		items = nameList.toArray(items);

		if(!glCreated){
			addComboBox("Speed"+"-"+nameList.size(),items);
			field = (Spinner)findViewById(109);
			field.setOnItemSelectedListener(new svSpeedSelector());

		}else{
			ArrayList<String> nameListitems = new ArrayList<String>();
			field = (Spinner)findViewById(109);
			TextView txt=(TextView)findViewById(10109);
			txt.setText("Speed"+"-"+nameList.size());
			nameListitems.addAll(nameList);
			field.setAdapter(new ArrayAdapter(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, nameListitems));

		}
		showColour();
	}
	
	/**
	 * Adds speed (column 10) to the keys and lists column 12 in a spinner at id 111, then calls
	 * showModel.
	 */
	public void showColour(){
		ArrayList<String> nameList = new ArrayList<String>();
		HashSet<String> lUniqueNames = new HashSet<String>();
		Spinner field = (Spinner)findViewById(101);
		int segment = 2;
		String lstCP= field.getSelectedItem().toString();

		field = (Spinner)findViewById(103);
		int brand = 4;
		String lstBrand= field.getSelectedItem().toString();

		field = (Spinner)findViewById(105);
		int product = 6;
		String lstProduct= field.getSelectedItem().toString();
		field = (Spinner)findViewById(107);
		int size = 8;
		String lstSize= field.getSelectedItem().toString();
		field = (Spinner)findViewById(109);
		int speed= 10;
		String lstSpeed= field.getSelectedItem().toString();


		int cols = gHeaderValues.size();
		int lnRowCount=gValues.size()/cols;
		int lnRowcurrIndex=0;
		for(int i=0;i<lnRowCount;i++){
			if (gValues.get(lnRowcurrIndex+segment).compareToIgnoreCase(lstCP)==0
					&& gValues.get(lnRowcurrIndex+brand).compareToIgnoreCase(lstBrand)==0
					&& gValues.get(lnRowcurrIndex+product).compareToIgnoreCase(lstProduct)==0
					&& gValues.get(lnRowcurrIndex+size).compareToIgnoreCase(lstSize)==0
					&& gValues.get(lnRowcurrIndex+speed).compareToIgnoreCase(lstSpeed)==0){
				nameList.add(gValues.get(lnRowcurrIndex+12));
			}
			lnRowcurrIndex+=cols;

		}
		lUniqueNames.addAll(nameList);
		nameList.clear();
		nameList.addAll(lUniqueNames);
		Collections.sort(nameList);
		String[] items =  new String[nameList.size()];
		items = nameList.toArray(items);

		if(!glCreated){
			addComboBox("Colour"+"-"+nameList.size(),items);
			field = (Spinner)findViewById(111);
			field.setOnItemSelectedListener(new svColorSelector());
		}else{
			ArrayList<String> nameListitems = new ArrayList<String>();
			field = (Spinner)findViewById(111);
			TextView txt=(TextView)findViewById(10111);
			txt.setText("Colour"+"-"+nameList.size());
			nameListitems.addAll(nameList);
			field.setAdapter(new ArrayAdapter(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, nameListitems));

		}
		showModel();
	}

	/**
	 * Filters on all six earlier choices and lists column 13 as Material Code at id 113. Unlike
	 * the other steps, the refresh branch replaces the items but leaves the label text unchanged.
	 */
	public void showModel(){
		ArrayList<String> nameList = new ArrayList<String>();
		HashSet<String> lUniqueNames = new HashSet<String>();
		Spinner field = (Spinner)findViewById(101);
		int segment = 2;
		String lstCP= field.getSelectedItem().toString();

		field = (Spinner)findViewById(103);
		int brand = 4;
		String lstBrand= field.getSelectedItem().toString();

		field = (Spinner)findViewById(105);
		int product = 6;
		String lstProduct= field.getSelectedItem().toString();
		field = (Spinner)findViewById(107);
		int size = 8;
		String lstSize= field.getSelectedItem().toString();
		field = (Spinner)findViewById(109);
		int speed= 10;
		String lstSpeed= field.getSelectedItem().toString();
		field = (Spinner)findViewById(111);
		int colour= 12;
		String lstColour= field.getSelectedItem().toString();


		int cols = gHeaderValues.size();
		int lnRowCount=gValues.size()/cols;
		int lnRowcurrIndex=0;
		for(int i=0;i<lnRowCount;i++){

			if (gValues.get(lnRowcurrIndex+segment).compareToIgnoreCase(lstCP)==0
					&& gValues.get(lnRowcurrIndex+brand).compareToIgnoreCase(lstBrand)==0
					&& gValues.get(lnRowcurrIndex+product).compareToIgnoreCase(lstProduct)==0
					&& gValues.get(lnRowcurrIndex+size).compareToIgnoreCase(lstSize)==0
					&& gValues.get(lnRowcurrIndex+speed).compareToIgnoreCase(lstSpeed)==0
					&& gValues.get(lnRowcurrIndex+colour).compareToIgnoreCase(lstColour)==0){
				nameList.add(gValues.get(lnRowcurrIndex+13));
			}
			lnRowcurrIndex+=cols;

		}
		lUniqueNames.addAll(nameList);
		nameList.clear();
		nameList.addAll(lUniqueNames);
		Collections.sort(nameList);
		String[] items =  new String[nameList.size()];
		items = nameList.toArray(items);

		if(!glCreated){
			addComboBox("Material Code"+"-"+nameList.size(),items);
			field = (Spinner)findViewById(113);
			field.setOnItemSelectedListener(new svModelSelector());
		}else{
			ArrayList<String> nameListitems = new ArrayList<String>();
			field = (Spinner)findViewById(113);
			nameListitems.addAll(nameList);
			field.setAdapter(new ArrayAdapter(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, nameListitems));
		}
		showMaterial();
	}
	
	/**
	 * Finds rows by the selected material code alone (column 13) and lists their column 14 values.
	 * MRP and BDP come from columns 15 and 16 of the last matching row, because each match
	 * overwrites them: two matches with MRP 500 and then 520 leave 520. The items are deduplicated
	 * but not sorted, so their order is the HashSet's iteration order.
	 */
	public void showMaterial(){
		ArrayList<String> nameList = new ArrayList<String>();
		HashSet<String> lUniqueNames = new HashSet<String>();
		Spinner field = (Spinner)findViewById(113);
		int modelno = 13;
		String lstCP= field.getSelectedItem().toString();

		int cols = gHeaderValues.size();
		int lnRowCount=gValues.size()/cols;
		int lnRowcurrIndex=0;
		String lsmrp="";
		String lsbdp="";
		for(int i=0;i<lnRowCount;i++){
			if (gValues.get(lnRowcurrIndex+modelno).compareToIgnoreCase(lstCP)==0){
				nameList.add(gValues.get(lnRowcurrIndex+14));
				lsmrp=gValues.get(lnRowcurrIndex+15);
				lsbdp=gValues.get(lnRowcurrIndex+16);
			}
			lnRowcurrIndex+=cols;

		}
		lUniqueNames.addAll(nameList);
		nameList.clear();
		nameList.addAll(lUniqueNames);
		String[] items =  new String[nameList.size()];
		items = nameList.toArray(items);

		// The first pass adds the description spinner and the Quantity, MRP, BDP, Frame Number,
		// Selling Price and OTP inputs. Quantity defaults to 1, BDP and OTP start hidden, and the
		// OTP input's id is kept in gtxtOTP for sendOTP.
		if(!glCreated){
			addComboBox("Material Desp"+"-"+nameList.size(),items);
			EditText txtField;
			int ffield=addInputRow("EditR","Quantity",svActionBarMenuActivity.svFieldType.NONEMPTY);
			txtField = (EditText)findViewById(ffield);
			txtField.setText("1");
			ffield=addInputRow("EditR","MRP",svActionBarMenuActivity.svFieldType.NONEMPTY);
			txtField = (EditText)findViewById(ffield);
			txtField.setText(lsmrp);

			ffield=addInputRow("EditR","BDP",svActionBarMenuActivity.svFieldType.NONEMPTY);
			txtField = (EditText)findViewById(ffield);
			txtField.setText(lsbdp);
			txtField.setVisibility(View.GONE);

			ffield=addInputRow("EditH","Frame Number",svActionBarMenuActivity.svFieldType.NONEMPTY);
			ffield=addInputRow("EditNH","Selling Price",svActionBarMenuActivity.svFieldType.NONEMPTY);
			ffield=addInputRow("EditNH","Enter OTP",svActionBarMenuActivity.svFieldType.NONEMPTY);
			txtField = (EditText)findViewById(ffield);
			gtxtOTP=ffield;
			txtField.setVisibility(View.GONE);
		}else{
			// Later passes reuse the fixed ids 115, 119 and 121 for the description spinner, MRP
			// and BDP, so they depend on the first pass having created those views with exactly
			// those ids.
			ArrayList<String> nameListitems = new ArrayList<String>();
			field = (Spinner)findViewById(115);
			EditText txtField = (EditText)findViewById(119);
			txtField.setText(lsmrp);
			txtField = (EditText)findViewById(121);
			txtField.setText(lsbdp);

			nameListitems.addAll(nameList);
			field.setAdapter(new ArrayAdapter(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, nameListitems));
		}
		glCreated=true;
	}
	
	/**
	 * Commits an edit that holds no changes, then starts the upload in showNext.
	 */
	private void startDataupdate() {
        (getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE)).edit().commit();
		showNext();

	}

	/**
	 * Shows the OTP input and draws a code with SecureRandom.nextInt(9999), giving 0 to 9998. The
	 * code is not zero-padded, so a draw of 42 is sent as 42, not 0042. The text is sent by
	 * loading the SMS gateway URL in a WebView that is never added to a layout. When the page
	 * finishes, the OTP input is shown, the upload button reads Re-Send OTP and gOTPSent becomes
	 * true.
	 */
	void sendOTP(){
		EditText txtField = (EditText)findViewById(gtxtOTP);
		txtField.setVisibility(View.VISIBLE);
		SecureRandom r = new SecureRandom();
		gLastOTP=r.nextInt(9999);
		String mobileno="9000000000";
		String message = "Thank you for Purchasing Acme Bikes.Your OTP is "+gLastOTP;
		String url;

		try {
			url =
					"https://www.txtguru.in/imobile/api.php?" +
							(URLEncoder.encode("username=YOUR_USERNAME" +
									"&password=YOUR_PASSWORD" +
									"&source=YOUR_SENDER_ID" +
									"&dmobile=" +mobileno+
									"&message=" + message, "UTF-8"));

			WebView wv;

			wv = new WebView(gUpdateActivity);
			wv.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					EditText txtField = (EditText)findViewById(gtxtOTP);
					txtField.setVisibility(View.VISIBLE);
					Button but=(Button)findViewById(R.id.btn_stock_update);
					but.setText("Re-Send OTP");

					WebView wv;
                    wv = new WebView(gUpdateActivity);
					wv.setVisibility(View.GONE);
					gOTPSent = true;

                }
			});
			// If encoding or loading throws, the empty catch leaves gOTPSent and the button text
			// as they were.
			wv.loadUrl(url);
		} catch (Exception e) {
		}
	}

	private void autofill() {
		getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

	}
	
	
	
	/**
	 * Runs the upload on a worker thread. It builds loHeaders and loValues as parallel lists, with
	 * one header per value at the same index, so a new field has to go into both lists at the same
	 * position. Each early return and the normal end dismiss the dialog and reset gIsAdding.
	 */
	protected void showNext() {
		final ProgressDialog loProgressDialog = new ProgressDialog(gUpdateActivity);
		loProgressDialog.setIndeterminate(true);
		loProgressDialog.setMessage("Updating....");
		loProgressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				int sssid=-1;
				try {
					EditText txtField;
					SharedPreferences loPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					String lsCode = null;
					String lsname = "";

					if (loPreferences != null){
						lsCode = loPreferences.getString("code", "error");
						loPreferences.getString("outletname", "error");
						loPreferences.getString("outletcode", "error");
						sssid = loPreferences.getInt("sssid", -1);
						lsname = loPreferences.getString("name", "error");
					}
					List<String> loValues = new ArrayList<String>();
					List<String> loHeaders = new ArrayList<String>();
					// The stock id wraps the user code and the current date-time in A characters,
					// so code 77 gives A77 followed by the date-time and a final A; the same id is
					// shown to the user on success.
					String lsStock="A"+lsCode+svUtilities.getCompleteDateTime()+"A";
					loValues.add(lsStock);
					loHeaders.add("stockid");

					loHeaders.add("uin");
					loValues.add(lsCode);
					// The "error" default from getString counts as a missing session, as do null
					// and empty codes. The stockid and uin entries already added are dropped along
					// with the lists.
					if(lsCode==null||lsCode.length()<1||lsCode.compareToIgnoreCase("error")==0){
						sendhandlerMessage(eDialogBoxMessage,"Session Expired.Login Again");
						gIsAdding = false;
						loProgressDialog.dismiss();

						return;
					}

					loHeaders.add("name");
					loValues.add(lsname);


					loHeaders.add("tl");
					// sssid stays -1 when the preferences are missing or have no "sssid".
					loValues.add("" + sssid);

					// For outletcode and outletname the value is added before its header, which
					// still keeps both lists index-aligned.
					String dooutletcode =loPreferences.getString("dooutletcode", "");
					String dooutletname = loPreferences.getString("dooutletname", "");
					loValues.add(dooutletcode);
					loHeaders.add("outletcode");
					loValues.add(dooutletname);
					loHeaders.add("outletname");

					loHeaders.add("date");
					loValues.add(svUtilities.getCompleteDateHypeIndia());

					loHeaders.add("time");
					loValues.add(svUtilities.getFormattedTime());
					// Code 1 in arg1 makes the handler pass this text to sendStatusMessage.
					sendhandlerMessage(1,"Extracting data....");

					// The spinner choices are read back by the same ids the show* chain used.
					Spinner field = (Spinner)findViewById(101);
					loValues.add(field.getSelectedItem().toString());
					loHeaders.add("segment");

					field = (Spinner)findViewById(103);
					loValues.add(field.getSelectedItem().toString());
					loHeaders.add("brand");

					field = (Spinner)findViewById(105);
					loValues.add(field.getSelectedItem().toString());
					loHeaders.add("product");

					field = (Spinner)findViewById(107);
					loValues.add(field.getSelectedItem().toString());
					loHeaders.add("size");

					// quantity row added right after the size spinner
					txtField = (EditText)findViewById(109);
					String lsQuantity=txtField.getText().toString();
					loValues.add(lsQuantity);
					loHeaders.add("quantity");

					// Only emptiness is checked; any non-empty text, numeric or not, is uploaded.
					if(lsQuantity.length()<1){
						sendhandlerMessage(eDialogBoxMessage, "Enter Quantity.");
						gIsAdding = false;
						loProgressDialog.dismiss();

						return;
					}

					loValues.add("0");
					loHeaders.add("modifiedtime");

					svGoogleTokenServer mob = new svGoogleTokenServer(gUpdateActivity, mMessenger);
					String lsUrl = svServerPaths.APP_STOCK_PUNCH_URL;
					// A result of 1 means success; 0 and any other code both show the retry
					// message.
					int loResult = mob.insertDataInServer(lsUrl, "", loHeaders, loValues);
					switch (loResult) {
						case 1:
							// Form data is cleared only after a successful insert.
							svUtils.clearAllData(gUpdateActivity);
							sendhandlerMessage(ePOSTSales, "Stock Placed ID = "+lsStock);
							break;
						case 0:
							sendhandlerMessage(eDialogBoxMessage, "Unable to add Data.Please Try Again.");
							break;
						default:
							sendhandlerMessage(eDialogBoxMessage, "Unable to add Data.Please Try Again.");
					}
					gIsAdding = false;
					loProgressDialog.dismiss();

				} catch (Exception e) {
					// Any exception from view lookups, preferences or the server call ends up
					// here, with its message appended to the text.
					sendhandlerMessage(eDialogBoxMessage, "Unable to update data."+e.getMessage());
					loProgressDialog.dismiss();
				}
			}
		}).start();
	}


	/**
	 * Opens the customer info screen and finishes this activity, so Back does not return here.
	 */
	protected void showBack() {
		Intent intent = new Intent(this, svCustomerInfo.class);
		startActivity(intent);
		finish();
	}




	/**
	 * Trims the frame number, removes inner spaces and accepts lengths from 7 to 13 inclusive. For
	 * example, " AB 12345 " becomes "AB12345" with length 7 and passes, while "AB1234" with length
	 * 6 fails.
	 */
	private boolean checkFrameNumber(String lsFrameNo) {

		lsFrameNo=lsFrameNo.trim().replaceAll(" ", "");

		if(lsFrameNo.length()<7||lsFrameNo.length()>13)
		    return false;
		else
		    return true;

	}
	
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Dispatches on msg.arg1 rather than msg.what and takes the text from the bundle key
	 * "message", so senders must fill both. The Handler is created in onCreate, so it runs on the
	 * UI thread, and worker threads go through it to touch views.
	 */
	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle loData = msg.getData();
				switch (msg.arg1) {
				case 1: {
					sendStatusMessage(loData.getString("message"));
					break;
				}
				case eDialogBoxMessage: {
					svUtils.dialogBoxNormal(gUpdateActivity,loData.getString("message"));
					break;
				}	

				// Success messages use the same plain dialog as errors.
				case ePOSTSales: {
					svUtils.dialogBoxNormal(gUpdateActivity,loData.getString("message"));
					break;
				}

				// Builds the form once the worker thread has filled the row lists.
				case eStartForm:{
					showSegment();
					break;
				}
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void finshedJob() {

		// Ends the activity when the base class reports the job as finished.
		finish();
	}
	
	/**
	 * Ignores clicks that come within 2000 ms of the last accepted click. For example, with clicks
	 * at 10000 and 11500 ms elapsed, the gap of 1500 ms drops the second click, while a click at
	 * 12100 ms (gap 2100) goes through.
	 */
	public void onStockMainClick(View p_oView) {
		super.onAttachedToWindow();
		int lnId = p_oView.getId();
		long lCurrentClickTime = SystemClock.elapsedRealtime();

		// preventing double, using threshold of 2000 ms
		if (lCurrentClickTime - mLastClickTime < 2000) {
			return;
		}

		// The timestamp moves only on accepted clicks, so ignored taps do not extend the window.
		mLastClickTime = SystemClock.elapsedRealtime();
		switch (lnId) {

		case R.id.btn_stock_update: {
			startDataupdate();
			break;
		}
		case R.id.btn_back: {
			showBack();
			break;

		}
		default:
			break;
		}

	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

    //Classes for drop down lists
    public class svCustomCategorySelector implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, android.view.View view,
								   int position, long id) {
			showBrand();

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

    /**
     * A new brand refreshes the product list, and showProduct then refreshes the size list.
     */
    public class svBrandSelector implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, android.view.View view,
								   int position, long id) {
			showProduct();

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

    /**
     * A new product refreshes only the size list.
     */
    public class svProductSelector implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, android.view.View view,
								   int position, long id) {
			showSize();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Size choices trigger nothing; the size only matters when showNext reads it.
	 */
	public class svSizeSelector implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, android.view.View view,
								   int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * A new speed refreshes colour, then model, then material, in turn.
	 */
	public class svSpeedSelector implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, android.view.View view,
								   int position, long id) {
			showColour();

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * A new colour refreshes the material code list, and through it the material description, MRP
	 * and BDP.
	 */
	public class svColorSelector implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, android.view.View view,
								   int position, long id) {
			showModel();

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * A new material code refreshes the description list and the MRP and BDP inputs.
	 */
	public class svModelSelector implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, android.view.View view,
								   int position, long id) {
			showMaterial();

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}


}

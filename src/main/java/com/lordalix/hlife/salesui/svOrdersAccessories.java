/*
 * Builds a sale-entry form for accessories from product rows fetched off a spreadsheet feed, then
 * uploads the finished sale as one row. startLoadingMrpllist fetches the rows on a worker thread
 * into the flat lists gHeaderValues and gValues, then posts eStartForm to the handler, which runs
 * showSegment on the UI thread. showSegment, showBrand, showProduct, showSize and showSpeed form a
 * cascade: each reads the spinners above it, keeps the matching rows and fills the next spinner or
 * text fields. The glCreated flag decides whether a pass creates widgets or only refills them. The
 * Upload button leads to showNext, which collects preferences and form values into parallel column
 * and value lists, checks the price and posts them to the server.
 */
package com.lordalix.hlife.salesui;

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
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Activity holding the cascading product form; it relies on widget ids 101, 103, 105 and 107 for
 * the spinners, 109 to 119 for the text fields and 10000 plus a spinner id for its label.
 */
public class svOrdersAccessories extends svTemplatizedInputThemed 
{

/**
 * Re-runs the cascade from showBrand when the first spinner changes, so every lower list is
 * rebuilt from the new category.
 */
public class svCustomCategorySelector implements android.widget.AdapterView.OnItemSelectedListener
{

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) 
	{
		showBrand();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
}

/**
 * Rebuilds the lists below the second spinner by calling showProduct.
 */
public class svBrandSelector implements android.widget.AdapterView.OnItemSelectedListener
{

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) 
	{
		showProduct();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
}	

/**
 * Refills the colour list and the price fields through showSize when the third spinner changes.
 */
public class svProductSelector implements android.widget.AdapterView.OnItemSelectedListener
{

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) 
	{
		showSize();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
}

/**
 * Refreshes description, SKU, MRP and BDP for the chosen colour through showSpeed.
 */
public class svSizeSelector implements android.widget.AdapterView.OnItemSelectedListener
{

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) 
	{
		showSpeed();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
}
	
/**
 * Forwards a selection to showMaterial.
 */
public class svModelSelector implements android.widget.AdapterView.OnItemSelectedListener
{

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) 
	{
		showMaterial();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
}

/**
 * Ignores selections; the speed stage has no lower list to refresh.
 */
public class svSpeedSelector implements android.widget.AdapterView.OnItemSelectedListener
{

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) 
	{
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
}

/**
 * Forwards a selection to showModel.
 */
public class svColorSelector implements android.widget.AdapterView.OnItemSelectedListener
{
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
       showModel();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        ;
    }
}

/**
 * Set to this in onCreate so the anonymous Runnable and Handler classes can reach the activity as
 * a Context.
 */
svOrdersAccessories gUpdateActivity;
/**
 * Cleared to false at the end of each upload attempt in showNext and in onCreate.
 */
boolean gIsAdding;
final int eSENDOTP = 3000;
final int eStartForm=3001;
 
/**
 * Header cells of the fetched sheet; its size is the row width used to slice gValues.
 */
List<String> gHeaderValues;
/**
 * All data cells in one flat list, row after row; row i starts at i times the header count.
 */
List<String> gValues;
String mOfficererNo;
List<String> gHeaderlist;
List<String> gModellist;

/**
 * False while the form widgets are still to be created; showSpeed and showMaterial set it true,
 * after which the show methods only swap adapters and field texts.
 */
boolean glCreated;

private static final int FILE_SELECT_CODE = 0;

/**
 * Creates the lists up front because they are handed to getDatafromServer, which fills them, and
 * the show methods read them later.
 */
public svOrdersAccessories()
{
	gHeaderValues = new ArrayList<String>();
	gValues=new ArrayList<String>();
	mOfficererNo=null;
	gHeaderlist=new ArrayList<String>();
		gModellist = new ArrayList<String>();
}
/**
 * Sets up the handler and messenger, relabels the shared template layout for sale entry and then
 * starts the data download.
 */
@Override
public void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);
	glCreated=false;
	// The handler must exist before the Messenger is built, since the Messenger wraps
	// gMessageHandler and the server object gets that Messenger.
	createMessageHandler();
	mMessenger = new Messenger(gMessageHandler);
	gIsAdding=false;
	gUpdateActivity=this;
	SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
	if(sharedPref != null)
	{
		sharedPref.getString("type", "error");
		sharedPref.getString("code", "error");
	}
	((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
	((TextView)findViewById(R.id.txtHeader)).setText("Sale Entry");
	((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
	((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
	((Button)findViewById(R.id.btn_stock_update)).setText("Upload");
	((Button)findViewById(R.id.btn_back)).setVisibility(View.VISIBLE);
	// Runs last so the messenger and header views are ready before the worker thread starts
	// posting messages.
	startLoadingMrpllist();
}
/**
 * Shows a spinner dialog and fetches the product rows off the UI thread; on success it posts
 * eStartForm, so the form is built on the UI thread by the handler.
 */
private void startLoadingMrpllist()
{
	final ProgressDialog ringProgressDialog = new ProgressDialog(gUpdateActivity);
		ringProgressDialog.setIndeterminate(true);
		ringProgressDialog.setMessage("Validating  Data");
		ringProgressDialog.show();
		// Network work runs on a new thread so the UI thread stays free while the dialog is shown.
		new Thread(new Runnable() 
		{
			public void run() 
			{
				SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
				svGoogleTokenServer server=new svGoogleTokenServer(gUpdateActivity,mMessenger);
			
				String mrpllist_url = "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full";
				
				// 0: not connected, 2: no matching data, 1: done
				int status = server.getDatafromServer(mrpllist_url, "", gHeaderValues, gValues, "productacc2019junacc", false);
				// Each failure path shows a message, dismisses the dialog and returns without
				// posting eStartForm, so no form is built.
				if(status == 0)
				{
					sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.");
					ringProgressDialog.dismiss();
					return;
				}
				else if(status == 2)
				{
					sendhandlerMessage(eDialogBoxMessage,"No Data Found.");
					ringProgressDialog.dismiss();
					return;
				}
				else if(status != 1)
				{
					sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
					ringProgressDialog.dismiss();
					return;
				}
				// Reset so the first pass of the cascade creates the widgets rather than updating
				// them.
				glCreated=false;
				
					// The handler maps eStartForm to showSegment.
					sendhandlerMessage(eStartForm,"Next");
				
				
				ringProgressDialog.dismiss();
				
			}
		}).start();
}
/**
 * Builds the first spinner from the distinct values of column 0 and starts the cascade, which,
 * while glCreated is false, adds each lower widget in order.
 */
public void showSegment()
{
	ArrayList<String> categoryarray = new ArrayList<String>();
	HashSet<String> uniquecategory=new HashSet<String>();
	// Integer division drops a trailing partial row; with 11 headers and 34 values n is 3 and the
	// last value is skipped. An empty header list makes this divide by zero.
	int n = gValues.size()/gHeaderValues.size();
	
	int i = 0, j = 0;
	for(i = 0; i < n; i++)
	{
		// Row start in the flat list; with 11 headers, row 2 starts at index 22.
		j = i*gHeaderValues.size();
		categoryarray.add(gValues.get(j+0));
		
	}
	// Passing through a HashSet removes duplicates, then the sort restores a stable alphabetical
	// order for the spinner.
	uniquecategory.addAll(categoryarray);
	categoryarray.clear();
	categoryarray.addAll(uniquecategory);
	Collections.sort(categoryarray);
	int top = categoryarray.size();
	String strarray[] = new String[top];
	strarray = categoryarray.toArray(strarray);
	String st="User Category-"+strarray.length;
	// The label shows the count of choices, for example "User Category-4" for four distinct
	// categories.
	int selectid = addComboBox(st, strarray);
	
	
	
	Spinner spinner = (Spinner) findViewById(selectid);
	svCustomCategorySelector spinnerListener = new svCustomCategorySelector();
	spinner.setOnItemSelectedListener(spinnerListener);
	
	
	// Called directly so the lower spinners are created right after this one and before any
	// selection event arrives.
	showBrand();
}
/**
 * Lists the distinct column 1 values of rows whose column 0 matches the first spinner, then
 * continues down the cascade.
 */
public void showBrand()
{
	ArrayList<String> categoryarray = new ArrayList<String>();
	HashSet<String> uniquecategory=new HashSet<String>();
	int n = gValues.size()/gHeaderValues.size();
	
	int i = 0, j = 0;
	// Looks up the first spinner by the fixed id 101, so the first combo box added must receive
	// that id.
	Spinner spinner1 = (Spinner) findViewById(101);
	String cat = spinner1.getSelectedItem().toString();
		
	for(i = 0; i < n; i++)
	{
		j = i*gHeaderValues.size();
	
		// Matching ignores case, so "Kids" and "KIDS" rows count as the same category.
		if(gValues.get(j+0).compareToIgnoreCase(cat)==0)
		{
			categoryarray.add(gValues.get(j+1));	
		}
		
	}
	
	uniquecategory.addAll(categoryarray);
	categoryarray.clear();
	categoryarray.addAll(uniquecategory);
	Collections.sort(categoryarray);
	int top = categoryarray.size();
	String strarray[] = new String[top];
	strarray = categoryarray.toArray(strarray);
	String st="Product -"+strarray.length;
	// On the first pass the combo box is created and gets its listener; later passes keep the
	// widget and only replace its adapter and its count label.
	if(glCreated==false)
	{

		st="Product -"+strarray.length;
		int selectid = addComboBox(st, strarray);



		Spinner spinner = (Spinner) findViewById(103);
		svBrandSelector spinnerListener = new svBrandSelector();
		spinner.setOnItemSelectedListener(spinnerListener);
	}
	else
	{
	   // Update path: the label at 10103 and the spinner at 103 must already exist from a first
	   // pass.
	   ArrayList<String> adapterarray = new ArrayList<String>();
	   Spinner spinner = (Spinner) findViewById(103);
	    TextView txtView;
	   txtView=(TextView) findViewById(10103);
		st="Product -"+strarray.length;
	   txtView.setText(st);
	   adapterarray.addAll(categoryarray);
	   spinner.setAdapter(new ArrayAdapter<String>(gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row,adapterarray));
	}
	// Each stage calls the next one, so one change at the top refreshes every list below it.
	showProduct();
}
/**
 * Lists distinct column 2 values of rows matching both the first and second spinners, labelled
 * "Model".
 */
public void showProduct()
{
	ArrayList<String> categoryarray = new ArrayList<String>();
	HashSet<String> uniquecategory=new HashSet<String>();
	int n = gValues.size()/gHeaderValues.size();
	
	int i = 0, j = 0;
	Spinner spinner1 = (Spinner) findViewById(101);
	String cat1 = spinner1.getSelectedItem().toString();
	
	Spinner spinner2 = (Spinner) findViewById(103);
	String cat2 = spinner2.getSelectedItem().toString();
	for(i = 0; i < n; i++)
	{
		j = i*gHeaderValues.size();
	
		// Both filters must pass; a row is skipped as soon as one column differs.
		if(gValues.get(j+0).compareToIgnoreCase(cat1)!=0)
			continue;
		if(gValues.get(j+1).compareToIgnoreCase(cat2)!=0)
			continue;
		
		categoryarray.add(gValues.get(j+2));	
		
		
		
	}
	
	uniquecategory.addAll(categoryarray);
	categoryarray.clear();
	categoryarray.addAll(uniquecategory);
	Collections.sort(categoryarray);
	int top = categoryarray.size();
	String strarray[] = new String[top];
	strarray = categoryarray.toArray(strarray);
	if(glCreated==false)
	{

		String st="Model-"+strarray.length;
		int selectid = addComboBox(st, strarray);



		Spinner spinner = (Spinner) findViewById(105);
		svProductSelector spinnerListener = new svProductSelector();
		spinner.setOnItemSelectedListener(spinnerListener);
	}
	else
	{
	   ArrayList<String> adapterarray = new ArrayList<String>();
	   Spinner spinner = (Spinner) findViewById(105);
	    TextView txtView;
	   txtView=(TextView) findViewById(10105);
	   String st="Model-"+strarray.length;	    
	   txtView.setText(st);
	   adapterarray.addAll(categoryarray);
	   spinner.setAdapter(new ArrayAdapter<String>(gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row,adapterarray));
	}
	showSize();
}
/**
 * Lists distinct column 3 values for the first three selections and, on the first pass, adds the
 * text fields Description, SKU, Quantity, MRP, a hidden BDP and Selling Price.
 */
public void showSize()
{
	ArrayList<String> categoryarray = new ArrayList<String>();
	HashSet<String> uniquecategory=new HashSet<String>();
	int n = gValues.size()/gHeaderValues.size();
	
	int i = 0, j = 0;
	String desp = "",sku="",mrp="",bsp="";
	Spinner spinner = (Spinner) findViewById(101);
	String cat = spinner.getSelectedItem().toString();
	
	Spinner spinner2 = (Spinner) findViewById(103);
	String cat2 = spinner2.getSelectedItem().toString();
	
	Spinner spinner3 = (Spinner) findViewById(105);
	String cat3 = spinner3.getSelectedItem().toString();
	

	for(i = 0; i < n; i++)
	{
		j = i*gHeaderValues.size();
	
		if(gValues.get(j+0).compareToIgnoreCase(cat)!=0)
			continue;
		
		if(gValues.get(j+1).compareToIgnoreCase(cat2)!=0)
			continue;
		
		if(gValues.get(j+2).compareToIgnoreCase(cat3)!=0)
			continue;
			
		// Description, SKU, BDP and MRP come from the last matching row, so with several matches
		// the fields show the values of the final one.
		categoryarray.add(gValues.get(j+3));
		desp = gValues.get(j+4);
		sku= gValues.get(j+5);
		String dummy= gValues.get(j+6);
		dummy= gValues.get(j+7);
		bsp= gValues.get(j+8);
		mrp= gValues.get(j+9);
		dummy= gValues.get(j+10);
		
	}
	
	
	uniquecategory.addAll(categoryarray);
	categoryarray.clear();
	categoryarray.addAll(uniquecategory);
	Collections.sort(categoryarray);
	int top = categoryarray.size();
	String strarray[] = new String[top];
	strarray = categoryarray.toArray(strarray);
	if(glCreated==false)
	{

		String st="Color-"+strarray.length;
		int selectid1 = addComboBox(st, strarray);


		Spinner spinner1 = (Spinner) findViewById(107);
		svSizeSelector spinnerListener = new svSizeSelector();
		spinner1.setOnItemSelectedListener(spinnerListener);
		// Field ids continue after the spinners: description 109, SKU 111, quantity 113, MRP 115,
		// BDP 117 and selling price 119, which the update branch and showNext read back.
		int selectid = addInputRow("EditR", "Description",svActionBarMenuActivity.svFieldType.NONEMPTY);
		EditText et = (EditText) findViewById(selectid);
		et.setText(desp);

		selectid = addInputRow("EditR", "SKU",svActionBarMenuActivity.svFieldType.NONEMPTY);
		et = (EditText) findViewById(selectid);
		et.setText(sku);

		selectid = addInputRow("EditR", "Quantity",svActionBarMenuActivity.svFieldType.NONEMPTY);
		et = (EditText) findViewById(selectid);
		et.setText("1");

		selectid = addInputRow("EditR", "MRP",svActionBarMenuActivity.svFieldType.NONEMPTY);
		et = (EditText) findViewById(selectid);
		et.setText(mrp);

		// BDP is kept in a hidden field
		selectid = addInputRow("EditR", "BDP",svActionBarMenuActivity.svFieldType.NONEMPTY);
		et = (EditText) findViewById(selectid);
		et.setText(bsp);
		et.setVisibility(View.GONE);

		selectid = addInputRow("EditNH", "Selling Price",svActionBarMenuActivity.svFieldType.NONEMPTY);
	}
	else
	{
	   ArrayList<String> adapterarray = new ArrayList<String>();
	   Spinner spinner1 = (Spinner) findViewById(107);
	    TextView txtView;
	   txtView=(TextView) findViewById(10107);
	   String st="Color-"+strarray.length;	    
	   txtView.setText(st);
	   adapterarray.addAll(categoryarray);
	   spinner1.setAdapter(new ArrayAdapter<String>(gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row,adapterarray));
	   
	   
	   
	   	// Update path rewrites only the fields derived from the sheet; quantity and selling price
	   	// keep what the user typed.
	   	EditText et = (EditText) findViewById(109);
		et.setText(desp);

		 et = (EditText) findViewById(111);
		et.setText(sku);

		 et = (EditText) findViewById(115);
		et.setText(mrp);
		
		 et = (EditText) findViewById(117);
		et.setText(bsp);
	}
	showSpeed();

}

/**
 * Narrows the rows by all four spinners and writes description, SKU, MRP and BDP of the last match
 * into the fields, then marks the form as created.
 */
public void showSpeed()
{
	ArrayList<String> categoryarray = new ArrayList<String>();
	HashSet<String> uniquecategory=new HashSet<String>();
	int n = gValues.size()/gHeaderValues.size();
	
	int i = 0, j = 0;
	String desp = "",sku="",mrp="",bsp="";
	Spinner spinner = (Spinner) findViewById(101);
	String cat = spinner.getSelectedItem().toString();
	
	Spinner spinner2 = (Spinner) findViewById(103);
	String cat2 = spinner2.getSelectedItem().toString();
	
	Spinner spinner3 = (Spinner) findViewById(105);
	String cat3 = spinner3.getSelectedItem().toString();
	
	Spinner spinner4 = (Spinner) findViewById(107);
	String cat4 = spinner4.getSelectedItem().toString();
	
	
	// When no row matches, the fields are set to empty strings because the locals start empty.
	for(i = 0; i < n; i++)
	{
		j = i*gHeaderValues.size();
	
		if(gValues.get(j+0).compareToIgnoreCase(cat)!=0)
			continue;
		
		if(gValues.get(j+1).compareToIgnoreCase(cat2)!=0)
			continue;
		
		if(gValues.get(j+2).compareToIgnoreCase(cat3)!=0)
			continue;
		
		if(gValues.get(j+3).compareToIgnoreCase(cat4)!=0)
			continue;
			
		categoryarray.add(gValues.get(j+3));
		desp = gValues.get(j+4);
		sku= gValues.get(j+5);
		String dummy= gValues.get(j+6);
		dummy= gValues.get(j+7);
		bsp= gValues.get(j+8);
		mrp= gValues.get(j+9);
		dummy= gValues.get(j+10);
		
	}
	
	
	uniquecategory.addAll(categoryarray);
	categoryarray.clear();
	categoryarray.addAll(uniquecategory);
	Collections.sort(categoryarray);
	
	{	   
		// Runs on every pass, so the fields always reflect the current four selections.
		EditText et = (EditText) findViewById(109);
		et.setText(desp);

		et = (EditText) findViewById(111);
		et.setText(sku);

		et = (EditText) findViewById(115);
		et.setText(mrp);
		
		et = (EditText) findViewById(117);
		et.setText(bsp);
	}
	
	
	
	// From here on the show methods switch to their update branches.
	glCreated=true;
}

public void showColour()
{
	ArrayList<String> categoryarray = new ArrayList<String>();
	HashSet<String> uniquecategory=new HashSet<String>();
	int n = gValues.size()/gHeaderValues.size();
	
	int i = 0, j = 0;
	Spinner spinner = (Spinner) findViewById(101);
	String cat = spinner.getSelectedItem().toString();
	
	Spinner spinner2 = (Spinner) findViewById(103);
	String cat2 = spinner2.getSelectedItem().toString();
	
	Spinner spinner3 = (Spinner) findViewById(105);
	String cat3 = spinner3.getSelectedItem().toString();
	
	Spinner spinner4 = (Spinner) findViewById(107);
	String cat4 = spinner4.getSelectedItem().toString();
	
	Spinner spinner5 = (Spinner) findViewById(109);
	String cat5 = spinner5.getSelectedItem().toString();
	
	
	
	
	for(i = 0; i < n; i++)
	{
		j = i*gHeaderValues.size();
	
		if(gValues.get(j+2).compareToIgnoreCase(cat)!=0)
			continue;
		
		if(gValues.get(j+4).compareToIgnoreCase(cat2)!=0)
			continue;
		
		if(gValues.get(j+6).compareToIgnoreCase(cat3)!=0)
			continue;
		
		if(gValues.get(j+8).compareToIgnoreCase(cat4)!=0)
			continue;
		
		if(gValues.get(j+10).compareToIgnoreCase(cat5)!=0)
			continue;
			
		categoryarray.add(gValues.get(j+12));
		
	}
	
	
	uniquecategory.addAll(categoryarray);
	categoryarray.clear();
	categoryarray.addAll(uniquecategory);
	Collections.sort(categoryarray);
	
	if(glCreated==false)
	{

		String st="Colour-"+categoryarray.size();
		
		int selectid = addComboBox(st, categoryarray.toArray(new String[0]));



		Spinner spinnern = (Spinner) findViewById(111);
		svColorSelector spinnerListener = new svColorSelector();
		spinnern.setOnItemSelectedListener(spinnerListener);

		
	}
	else
	{
	   
	   Spinner spinner1 =(Spinner) findViewById(111);
	    TextView txtView;
	   txtView=(TextView) findViewById(10111);
	   String st="Colour-"+categoryarray.size();	    
	   txtView.setText(st);
	   
	   
	   ArrayList<String> adapterarray = new ArrayList<String>();
	   adapterarray.addAll(categoryarray);
	   spinner1.setAdapter(new ArrayAdapter<String>(gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row,adapterarray));
	   
	   
	   
	}
	
	showModel();
}

public void showModel()
{
	ArrayList<String> categoryarray = new ArrayList<String>();
	HashSet<String> uniquecategory=new HashSet<String>();
	int n = gValues.size()/gHeaderValues.size();
	
	int i = 0, j = 0;
	Spinner spinner = (Spinner) findViewById(101);
	String cat = spinner.getSelectedItem().toString();
	
	Spinner spinner2 = (Spinner) findViewById(103);
	String cat2 = spinner2.getSelectedItem().toString();
	
	Spinner spinner3 = (Spinner) findViewById(105);
	String cat3 = spinner3.getSelectedItem().toString();
	
	Spinner spinner4 = (Spinner) findViewById(107);
	String cat4 = spinner4.getSelectedItem().toString();
	
	Spinner spinner5 = (Spinner) findViewById(109);
	String cat5 = spinner5.getSelectedItem().toString();
	
	Spinner spinner6 = (Spinner) findViewById(111);
	String cat6 = spinner6.getSelectedItem().toString();
	
	
	for(i = 0; i < n; i++)
	{
		j = i*gHeaderValues.size();
	
		if(gValues.get(j+2).compareToIgnoreCase(cat)!=0)
			continue;
		
		if(gValues.get(j+4).compareToIgnoreCase(cat2)!=0)
			continue;
		
		if(gValues.get(j+6).compareToIgnoreCase(cat3)!=0)
			continue;
		
		if(gValues.get(j+8).compareToIgnoreCase(cat4)!=0)
			continue;
		
		if(gValues.get(j+10).compareToIgnoreCase(cat5)!=0)
			continue;
		
		if(gValues.get(j+12).compareToIgnoreCase(cat6)!=0)
			continue;
			
		categoryarray.add(gValues.get(j+13));
		
	}
	
	
	uniquecategory.addAll(categoryarray);
	categoryarray.clear();
	categoryarray.addAll(uniquecategory);
	Collections.sort(categoryarray);
	
	
	
	if(glCreated==false)
	{

		String st="Material Code-"+categoryarray.size();
		
		int selectid = addComboBox(st, categoryarray.toArray(new String[0]));



		Spinner spinnern = (Spinner) findViewById(113);
		svModelSelector spinnerListener = new svModelSelector();
		spinnern.setOnItemSelectedListener(spinnerListener);
		
	}
	else
	{
	   
	   Spinner spinner1 =(Spinner) findViewById(113);
	   
	   
	   ArrayList<String> adapterarray = new ArrayList<String>();
	   adapterarray.addAll(categoryarray);
	   spinner1.setAdapter(new ArrayAdapter<String>(gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row,adapterarray));
	   
	   
	   
	}
	showMaterial();
}
/**
 * Fills "Material Desp" choices from column 14 of rows whose column 13 matches the spinner at 113,
 * with MRP and BDP from columns 15 and 16 of the last match.
 */
public void showMaterial()
{
	ArrayList<String> categoryarray = new ArrayList<String>();
	HashSet<String> uniquecategory=new HashSet<String>();
	int n = gValues.size()/gHeaderValues.size();
	
	int i = 0, j = 0;
	String  mrpl="",bsp="";
	
	Spinner spinner2 = (Spinner) findViewById(113);
	String cat2 = spinner2.getSelectedItem().toString();
	
	
	
	
	
	for(i = 0; i < n; i++)
	{
		j = i*gHeaderValues.size();
	
		if(gValues.get(j+13+0).compareToIgnoreCase(cat2)!=0)
			continue;
			
		categoryarray.add(gValues.get(j+14));
		mrpl = gValues.get(j+15);
		bsp = gValues.get(j+16);
		
	}
	
	
	// Unlike the other stages, no sort follows, so the choices keep the HashSet iteration order.
	uniquecategory.addAll(categoryarray);
	categoryarray.clear();
	categoryarray.addAll(uniquecategory);
	
	
	
	
	
	
	if(!glCreated)
	{

		String st="Material Desp-"+categoryarray.size();
		
		int selectid1 = addComboBox(st, categoryarray.toArray(new String[0]));



		int selectid = addInputRow("EditR", "Quantity",svActionBarMenuActivity.svFieldType.NONEMPTY);
		EditText et = (EditText) findViewById(selectid);
		et.setText("1");

		selectid = addInputRow("EditR", "MRP",svActionBarMenuActivity.svFieldType.NONEMPTY);
		et = (EditText) findViewById(selectid);
		et.setText(mrpl);

		// BDP is kept in a hidden field
		selectid = addInputRow("EditR", "BDP",svActionBarMenuActivity.svFieldType.NONEMPTY);
		et = (EditText) findViewById(selectid);
		et.setText(bsp);
		et.setVisibility(View.GONE);

		selectid = addInputRow("EditH", "Frame Number",svActionBarMenuActivity.svFieldType.NONEMPTY);
		selectid = addInputRow("EditNH", "Selling Price",svActionBarMenuActivity.svFieldType.NONEMPTY);

	}
	else
	{
	   
	   Spinner spinner3 =(Spinner) findViewById(115);
	   
	 EditText et = (EditText) findViewById(119);
		et.setText(mrpl);

		et = (EditText) findViewById(121);
		et.setText(bsp);

	   ArrayList<String> adapterarray = new ArrayList<String>();
	   adapterarray.addAll(categoryarray);
	   spinner3.setAdapter(new ArrayAdapter<String>(gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row,adapterarray));
	}
	// Marks the form as created, as showSpeed does.
	glCreated=true;
}
/**
 * Hands off to showNext, which does the upload on its own thread.
 */
private void startDataupdate() 
{
SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
sharedPref.edit().commit();
showNext();
}
private void autofill()
{
	SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
}
/**
 * Gathers the sale row and posts it on a worker thread; the dialog is dismissed on every exit
 * path, including validation failures and exceptions.
 */
protected void showNext()
{
	final ProgressDialog ringProgressDialog = new ProgressDialog(
			gUpdateActivity);
	ringProgressDialog.setIndeterminate(true);
	ringProgressDialog.setMessage("Updating....");
	ringProgressDialog.show();

	new Thread(new Runnable() {
		public void run() 
		{
			// Stays 0 unless the server call returns; only 1 counts as success.
			int status=0;
			try
			{
				SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
				// Columns and values are parallel lists: the i-th column names the i-th value, so
				// both must grow together even where the add calls come in either order.
				List<String> columns=new ArrayList<String>();
				List<String> values=new ArrayList<String>();
				String uin=null;
				String outletname=null; int sssid=-1;
				String outlet_code=null;
				String name="";
				if (sharedPref != null) 
				{
					uin = sharedPref.getString("code", "error");
					outletname=sharedPref.getString("outletname", "error");
					outlet_code=sharedPref.getString("outletcode", "error");
					sssid = sharedPref.getInt("sssid", -1);
					name=sharedPref.getString("name", "error");
				}
					
				// The order id is "A", the code read from preferences, the full date-time, and
				// then "A". Without stored preferences uin stays null and the id contains
				// "null".
				String orderid="A"+uin+svUtilities.getCompleteDateTime()+"A";
				
				// Zone, State, City, RSM and ASM are sent as empty strings.
				columns.add("orderid");
				values.add(orderid);
				
				columns.add("date");
				values.add("'"+svUtilities.getCompleteDateHypeIndia());
				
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
				
				
				columns.add("name");
				values.add(name);
				
				columns.add("outletname");
				values.add(outletname);
				
				columns.add("outletcode");
				values.add(outlet_code);
				
				// Customer details come from preferences, with "error" as the value for any
				// missing key.
				values.add(sharedPref.getString("scustomermoble", "error"));
				columns.add("customernumber");
				
				
				values.add(sharedPref.getString("scustomername", "error"));
				columns.add("customername");
				
				columns.add("oldproduct");
				values.add(outletname);
				
				columns.add("time");
				values.add(svUtilities.getFormattedTime());
				
				values.add(sharedPref.getString("scustomeremail", "error"));
				columns.add("email");
				
				values.add(sharedPref.getString("scustomerfinance", "error"));
				columns.add("paymenttype");
				
				values.add("Hero Product");
				columns.add("SoldFrom");
				
				
				values.add(sharedPref.getString("scustomerage", "error"));
				columns.add("age");
				
				
				
				values.add(sharedPref.getString("scustomergender", "error"));
				columns.add("gender");
				
				values.add(sharedPref.getString("sincomegroup", "error"));
				columns.add("incomegroup");
				
				values.add(sharedPref.getString("scustomeruserage", "error"));
				columns.add("buyingforage");
				
				values.add(sharedPref.getString("scustomeranniversary", "error"));
				columns.add("anniversary");
				
				values.add(sharedPref.getString("scustomerbirthday", "error"));
				columns.add("birthday");
				
				
				
				
				// Code 1 is shown as a status line by the handler while the form is read.
				sendhandlerMessage(1,"Extracting data....");
				// Reads the four selections by their fixed spinner ids; these must match the ids
				// used when the form was built.
				String usercategory=((Spinner)findViewById(101)).getSelectedItem().toString();
				columns.add("usercategory");
				values.add(usercategory);
				
				String product=((Spinner)findViewById(103)).getSelectedItem().toString();
				columns.add("product");
				values.add(product);
				
				String model=((Spinner)findViewById(105)).getSelectedItem().toString();
				columns.add("model");
				values.add(model);
				
				String color=((Spinner)findViewById(107)).getSelectedItem().toString();
				columns.add("color");
				values.add(color);
				
				String description=((EditText)findViewById(109)).getText().toString();
				
				String sku=((EditText)findViewById(111)).getText().toString();
				columns.add("sku");
				values.add(sku);
				
				// Quantity must be non-empty; the check runs before any price parsing.
				String quantity=((EditText)findViewById(113)).getText().toString();
				if(quantity.length()<1)
				{
					sendhandlerMessage(eDialogBoxMessage,"Enter Quantity.");
					gIsAdding=false;
					ringProgressDialog.dismiss();
					return;
				}
				String mrp=((EditText)findViewById(115)).getText().toString();
				columns.add("mrp");
				values.add(mrp);
				
				String bdp=((EditText)findViewById(117)).getText().toString();
				columns.add("bdp");
				values.add(bdp);
				
				String framenumber="";
				columns.add("framenumber");
				values.add(framenumber);
				
				String bsp=((EditText)findViewById(119)).getText().toString();
				columns.add("sellingprice");
				values.add(bsp);
				
				
				
				// Float.valueOf throws NumberFormatException for an empty or non-numeric MRP or
				// selling price, which the catch block turns into an "Unable to update data."
				// message.
				Float floatMRP=Float.valueOf(mrp);
				Float floatSelling=Float.valueOf(bsp);
				
				// The accepted range is half of MRP up to MRP inclusive; with MRP 1000, a price of
				// 400 is rejected here, 1200 below, and 500 to 1000 pass.
				if(floatSelling<(0.5*floatMRP))
				{
					sendhandlerMessage(eDialogBoxMessage,"Sold Price should be more than 50% of MRP");
					gIsAdding = false;
					ringProgressDialog.dismiss();
					return;
				}
				
				if(floatSelling>floatMRP)
				{
					sendhandlerMessage(eDialogBoxMessage,"Sold Price cannot be greater than MRP");
					gIsAdding = false;
					ringProgressDialog.dismiss();
					return;
				}
				
				// Description, uin and quantity are appended only after the price checks pass.
				columns.add("description");
				values.add(description);
				
				columns.add("uin");
				values.add(uin);
				values.add(quantity);
				columns.add("quantity");
				
				
				columns.add("tl");
				values.add(""+sssid);
				values.add("0");
				columns.add("remarks");
				values.add("0");
				columns.add("modifiedtime");
				
				
				
				// A new server object is made for the upload with the same messenger used for the
				// download.
				svGoogleTokenServer server=new svGoogleTokenServer(gUpdateActivity,mMessenger);
				String url = svServerPaths.APP_SALE_ACC_PUNCH_URL;
				status = server.addToServer(url, "", columns,values);

				// 1 means the row was added
				if(status == 1)
				{
					// On success the stored entry data is cleared and the order id is reported
					// through ePOSTSales.
					svUtils.clearAllData(gUpdateActivity);
					sendhandlerMessage(ePOSTSales,"Sale Placed ID = "+orderid);
				}
				else
				{
					sendhandlerMessage(eDialogBoxMessage,"Unable to add Data.Please Try Again.");
				}
				gIsAdding = false;
				ringProgressDialog.dismiss();
				
			}
			catch(Exception ex)
			{
				// Any exception from reading views, parsing or the upload ends here with its
				// message appended to the dialog text.
				sendhandlerMessage(eDialogBoxMessage,"Unable to update data."+ex.getMessage());
				ringProgressDialog.dismiss();
				return;
			}
			
		}
	}).start();
}
/**
 * Returns to the customer-info screen and finishes this activity so Back does not come back to the
 * form.
 */
protected void showBack() 
{
	
	Intent intent = new Intent(this, svCustomerInfo.class);
	startActivity(intent);
	this.finish();
}

/**
 * Accepts a frame number of 7 to 13 characters once spaces are removed; "AB 12 345" becomes
 * "AB12345", length 7, and passes.
 */
private boolean checkFrameNumber(String framenumber)
{
	String trimmed = framenumber.trim().replaceAll(" ", "");
	return trimmed.length() >= 7 && trimmed.length() <= 13;
}

@Override
public void onSaveInstanceState( Bundle savedInstanceState)
{
	super.onSaveInstanceState(savedInstanceState);
	
}
/**
 * Runs on the UI thread and dispatches on message.arg1, using the same codes that the worker
 * threads pass to sendhandlerMessage.
 */
private void createMessageHandler()
{
	gMessageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
        	Bundle data = message.getData();
        	switch(message.arg1)
        	{
        		// Progress text during an upload.
        		case 1:
        		{
        			sendStatusMessage(data.getString("message"));
        			break;
        		}
        		case eStartForm:
        		{
        			showSegment();
        			break;
        		}
        		case ePOSTSales:
        		{
        			dialogBoxCallStandard(gUpdateActivity,data.getString("message"));
        			
        			break;
        		}
        		case eDialogBoxMessage:
        		{
        			svUtils.dialogBoxNormal(gUpdateActivity,data.getString("message"));
        			break;
        		}
        	}
        }
    };
}
/**
 * Closes the activity when the base class reports its job finished.
 */
@Override
protected void finshedJob() 
{
	finish();
}
/**
 * Handles the Upload and Back buttons, ignoring clicks within 2000 ms of the last accepted one.
 */
public void onStockMainClick(View v)
    {
        super.onAttachedToWindow();
        int viewid = v.getId();
        // Ignored clicks do not update mLastClickTime; after an accepted click at 10000 ms, one at
        // 11500 is dropped and one at 12100 is handled.
        if(SystemClock.elapsedRealtime() - mLastClickTime < 2000)
    	{
    		return;
    	}
    	mLastClickTime = SystemClock.elapsedRealtime();
        switch(viewid)
        {
        	case R.id.btn_stock_update:
        	
        		startDataupdate();
        		

                break;

            case R.id.btn_back:
            	showBack();
                break;
            
           
        }
    }
/**
 * Drops the messenger when the activity is destroyed.
 */
@Override
protected void onDestroy() 
{
	super.onDestroy();
	mMessenger = null;   

	
}

}

/*
 * Builds a sale-entry screen from a product table fetched from the server and records one sale. A
 * background thread fills gHeaderValues and gValues, a flat row-by-row table, then posts
 * eStartForm so the handler builds the form on the UI thread. showSegment through showModel run as
 * a chain: each level collects the distinct values of one column among rows that match every
 * earlier selection, fills its spinner and calls the next level. Each spinner listener restarts
 * the chain from the level below it. On Upload or Next, showNext checks quantity and price and
 * saves the selections to shared preferences. It then either sends the sale row through
 * svGoogleTokenServer or opens svCustomerInfo.
 */
package com.lordalix.hlife.sales.saluesui;

import android.app.ProgressDialog;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Uses members not declared here, such as gMessageHandler, mMessenger, mLastClickTime,
 * eDialogBoxMessage, ePOSTSales, addComboBox, addInputRow and sendhandlerMessage, so this class
 * works only inside the svTemplatizedInputThemed hierarchy.
 */
public class svOrdersBack extends svTemplatizedInputThemed
{
	private static final int 		FILE_SELECT_CODE =0;


	/**
	 * False means the next pass of the spinner chain creates its widgets. showModel sets it to
	 * true at the end of the first pass, so later passes only refill the spinners and fields that
	 * already exist. Creating them twice would add duplicate rows and shift every fixed view id.
	 */
	boolean 	     glCreated;
	/**
	 * Reset to false after each failed check in showNext and after each upload attempt.
	 */
	boolean gIsAdding;
	/**
	 * Holds this activity so the anonymous Runnable and Handler code can pass it as a Context
	 * without qualifying this.
	 */
	svOrdersBack gUpdateActivity;
	/**
	 * Base value from which eStartForm is derived.
	 */
	final int    eSENDOTP=3000;
	/**
	 * Equals 3001, the value the message handler matches to start building the form.
	 */
	final int    eStartForm=eSENDOTP+1;
	/**
	 * Column headers filled by the fetch. Their count is the row width every table loop steps by.
	 */
	List<String> gHeaderValues = new ArrayList<String>();
	/**
	 * All table cells, row after row: the cell at row r, column c is at index r*width+c. The code
	 * reads column 0 as Vertical, 1 Product, 2 Compressor, 3 Tonnage/Door, 4 Star Rating, 5
	 * Series, 6 Type, 7 Material Code, 8 a code stored in a hidden field and 9 MRP.
	 */
	List<String> gValues =new ArrayList<String>();
	String 					mOfficererNo = null;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	/**
	 * False for customer types DSO and PHO: those users upload the sale straight from this screen.
	 * Everyone else goes on to svCustomerInfo to enter customer details first.
	 */
	boolean mbShowCustomer;
	@Override
	public void onCreate(Bundle	savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		glCreated=false ;
		// The handler has to exist before the Messenger on the next line wraps it. The worker
		// threads reach the UI through that Messenger.
		createMessageHandler();
		mMessenger = new Messenger (gMessageHandler);
		gIsAdding	= false;
		gUpdateActivity = this;
		SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		String lsCustomerType = null;
		if (pref != null)
		{
			lsCustomerType 		= 	pref.getString("type", "error");
			pref.getString("code", "error");

		}
		// The comparison ignores case, so "dso" or "Pho" also count. A missing "type" falls back
		// to "error" and shows the customer screen.
		if ((lsCustomerType.toUpperCase().compareToIgnoreCase("DSO") == 0)|| (lsCustomerType.toUpperCase().compareToIgnoreCase("PHO") == 0))
		{
			mbShowCustomer = false;
		}
		else
		{
			mbShowCustomer = true;
		}
		((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtHeader)).setText("Sale Entry");
		
		((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		
		((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		// The button label follows the branch showNext takes: Upload when the sale is sent
		// directly, Next when customer details come next.
		if(!mbShowCustomer)
			((Button)findViewById(R.id.btn_stock_update)).setText("Upload");
		else
			((Button)findViewById(R.id.btn_stock_update)).setText("Next");
		
		((Button)findViewById(R.id.btn_back)).setVisibility(View.VISIBLE);
		// The form is built only after this fetch succeeds, through the eStartForm message.
		startLoadingMrpllist();
	}
	/**
	 * Fetches the product table on a new thread so the network call stays off the UI thread, while
	 * an indeterminate progress dialog is shown. On success it posts eStartForm. On failure it
	 * posts a dialog message and leaves the form empty.
	 */
	private void startLoadingMrpllist()
	{
		final ProgressDialog lProgressDialog ;
		lProgressDialog = new ProgressDialog(gUpdateActivity);
		lProgressDialog.setIndeterminate(true);
		lProgressDialog.setMessage("Validating  Data");
		lProgressDialog.show();
		new Thread(new Runnable(){
			
			public void run()
			{
				int 		liStatus;
				getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				svGoogleTokenServer GoogleTokenServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
				String lDate         = svUtilities.getCompleteDate();
				// The request key is a fixed prefix followed by the current date from svUtilities.
				lDate="product2019jun"+lDate;
				boolean lbEncryptionRequired = false;

				// The lists gHeaderValues and gValues are passed in and filled by the call. The
				// status is mapped to a message below.
				liStatus = GoogleTokenServer.getDatafromServer(svServerPaths.APP_NEW_PRODUCT_LIST, "",gHeaderValues,gValues,lDate,lbEncryptionRequired);
				// 1 = fetched, 2 = no data, 0 = no connection
				switch (liStatus)
				{
					case 1:
					break;
					case 0:
						sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.");
						lProgressDialog.dismiss();
					return;
					case 2:
						sendhandlerMessage(eDialogBoxMessage,"No Data Found.");
						lProgressDialog.dismiss();
					return;
					default:
						sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
						lProgressDialog.dismiss();
					return;
				}
				// Reset so the chain started by eStartForm creates its widgets rather than looking
				// up spinners that do not exist yet.
				glCreated = false;
				sendhandlerMessage(eStartForm,"Next");
				lProgressDialog.dismiss();
			}
		}).start();

	}
	/**
	 * First level of the chain: lists every distinct column-0 value across all rows, then creates
	 * its spinner and the rest of the form through showBrand. It is reached only through
	 * eStartForm, so it runs once per successful fetch.
	 */
	public void showSegment()
	{
		ArrayList <String>	listOfValues = new ArrayList<String> ();
		HashSet <String> 	themeValues  = new HashSet <String> ();
		// Integer division drops a trailing partial row. For example, 10 headers and 53 values
		// give 5 rows, and the last 3 values are never read. gHeaderValues must not be empty here.
		int     liRows = gValues.size()/gHeaderValues.size();

		int liInc =0;
		for (int i=0;i<liRows;i++)
		{
			listOfValues.add(gValues.get(liInc+0));
			liInc=liInc+gHeaderValues.size();
		}	
		// Passing the values through a HashSet removes duplicates. The sort then gives the spinner
		// a stable alphabetical order.
		themeValues.addAll(listOfValues);
		listOfValues.clear();
		listOfValues.addAll(themeValues);
		Collections.sort(listOfValues);
		String[] mValues =listOfValues.toArray(new String[listOfValues.size()]);
		// The label shows the number of options, for example "Vertical-4". This is the first
		// widget added, and the code later finds this spinner by id 101.
		int id = addComboBox("Vertical-"+mValues.length, mValues);

		((Spinner) findViewById(id)).setOnItemSelectedListener(new svCustomCategorySelector());

		 // Starts the chain once without waiting for a selection event, so every lower spinner and
		 // field exists as soon as showSegment returns.
		 showBrand();


	}
	/**
	 * Attached to the Vertical spinner. Any new choice rebuilds every level from Product down.
	 */
	public class svCustomCategorySelector implements AdapterView.OnItemSelectedListener 
	{

		   public void onItemSelected(AdapterView<?> parent, View view,int pos, long id)
		   {
              showBrand();


		   }
		   public void onNothingSelected(AdapterView<?> parent) {	}
		}
	/**
	 * Lists the distinct column-1 values in rows whose column 0 equals the chosen Vertical,
	 * ignoring case.
	 */
	public void showBrand()
	{
		ArrayList <String>	listOfValues = new ArrayList<String> ();
		HashSet <String> 	themeValues  = new HashSet <String> ();

		// Id 101 is the Vertical spinner. The later levels use 103, 105, 107 and so on, two apart,
		// because the code expects each widget to take the next two ids in creation order.
		String lSelect = ((Spinner) findViewById(101)).getSelectedItem().toString();
		int     liRows = gValues.size()/gHeaderValues.size();
		int liInc =0;
		for (int i=0;i<liRows;i++)
		{
			if(gValues.get(liInc+0).compareToIgnoreCase(lSelect) != 0)
			{
				liInc=liInc+gHeaderValues.size();
				continue;
			}
			listOfValues.add(gValues.get(liInc+1));
			liInc=liInc+gHeaderValues.size();
		}
		themeValues.addAll(listOfValues);
		listOfValues.clear();
		listOfValues.addAll(themeValues);
		Collections.sort(listOfValues);
		String[] mValues =listOfValues.toArray(new String[listOfValues.size()]);
		// On the first pass the widget is created. After that, the existing spinner gets a new
		// adapter and its label gets the new count.
		if(!glCreated)
		{
			addComboBox("Product-"+mValues.length, mValues);
			((Spinner) findViewById(103)).setOnItemSelectedListener(new svBrandSelector());
		}
		else
		{
			ArrayList strOfList = new ArrayList();
			Spinner spinner = ((Spinner) findViewById(103));
			// A widget's label is looked up at its id plus 10000, so the Product label is 10103.
			int id=103+10000;
			((TextView)findViewById(id)).setText("Product-"+mValues.length);
			strOfList.addAll(listOfValues);
			spinner.setAdapter(new ArrayAdapter (gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row, strOfList ));
		}
		// Moves down the chain so every lower spinner reflects the new Product options.
		showProduct();
	}
	public class svBrandSelector implements AdapterView.OnItemSelectedListener 
	{

		   public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
		   {
				showProduct();

		   }
		   public void onNothingSelected(AdapterView<?> parent) {	}
		}
	/**
	 * Lists distinct column-2 values in rows that match both Vertical and Product. Each condition
	 * that fails still adds the row width to liInc before continue, because liInc must stay at the
	 * start of the next row.
	 */
	public void showProduct()
	{
		ArrayList <String>	listOfValues = new ArrayList<String> ();
		HashSet <String> 	themeValues  = new HashSet <String> ();

		String lVertical = ((Spinner) findViewById(101)).getSelectedItem().toString();
		String lBrand    = ((Spinner) findViewById(103)).getSelectedItem().toString();
		int     liRows = gValues.size()/gHeaderValues.size();
		int liInc =0;
		for (int i=0;i<liRows;i++)
		{
			if(gValues.get(liInc+0).compareToIgnoreCase(lVertical) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+1).compareToIgnoreCase(lBrand) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			listOfValues.add(gValues.get(liInc+2));
			liInc = liInc + gHeaderValues.size();
		}	
		themeValues.addAll(listOfValues);
		listOfValues.clear();
		listOfValues.addAll(themeValues);
		Collections.sort(listOfValues);
		String[] mValues =listOfValues.toArray(new String[listOfValues.size()]);
		if(!glCreated)
		{
			addComboBox("Compressor-"+mValues.length, mValues);
			((Spinner) findViewById(105)).setOnItemSelectedListener(new svProductSelector());
		}
		else
		{
					ArrayList strOfList = new ArrayList();
					Spinner spinner = ((Spinner) findViewById(105));
					int id=105+10000;
					((TextView)findViewById(id)).setText("Compressor-"+mValues.length);
					strOfList.addAll(listOfValues);
					spinner.setAdapter(new ArrayAdapter (gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row, strOfList ));
		}
		showSize();

	}
	public class svProductSelector implements AdapterView.OnItemSelectedListener 
	{

		   public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
		   {
				showSize();

		   }
		   public void onNothingSelected(AdapterView<?> parent) {	}
		}
	/**
	 * Lists distinct column-3 values in rows that match the first three selections, for the
	 * Tonnage/Door spinner (id 107).
	 */
	public void showSize()
	{
		ArrayList <String>	listOfValues = new ArrayList<String> ();
		HashSet <String> 	themeValues  = new HashSet <String> ();

		String lVertical    = ((Spinner) findViewById(101)).getSelectedItem().toString();
		String lBrand       = ((Spinner) findViewById(103)).getSelectedItem().toString();
		String lSize         = ((Spinner) findViewById(105)).getSelectedItem().toString();
		int     liRows = gValues.size()/gHeaderValues.size();
		int liInc =0;
		for (int i=0;i<liRows;i++)
		{
			if(gValues.get(liInc+0).compareToIgnoreCase(lVertical) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+1).compareToIgnoreCase(lBrand) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+2).compareToIgnoreCase(lSize) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			listOfValues.add(gValues.get(liInc+3));
			liInc = liInc + gHeaderValues.size();
		}	
		themeValues.addAll(listOfValues);
		listOfValues.clear();
		listOfValues.addAll(themeValues);
		Collections.sort(listOfValues);
		String[] mValues =listOfValues.toArray(new String[listOfValues.size()]);
		if(!glCreated)
		{
			addComboBox("Tonnage/Door-"+mValues.length, mValues);
			((Spinner) findViewById(107)).setOnItemSelectedListener(new svSizeSelector());
		}
		else
		{
					ArrayList strOfList = new ArrayList();
					Spinner spinner = ((Spinner) findViewById(107));
					int id=107+10000;
					((TextView)findViewById(id)).setText("Tonnage/Door-"+mValues.length);
					strOfList.addAll(listOfValues);
					spinner.setAdapter(new ArrayAdapter (gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row, strOfList ));
		}
		showSpeed();

	}
	public class svSizeSelector implements AdapterView.OnItemSelectedListener 
	{

		   public void onItemSelected(AdapterView<?> parent, View view,int pos, long id)
		   {
				showSpeed();

		   }
		   public void onNothingSelected(AdapterView<?> parent) {	}
		}
	/**
	 * Lists distinct column-4 values in rows that match the first four selections, for the Star
	 * Rating spinner (id 109).
	 */
	public void showSpeed()
	{
		ArrayList <String>	listOfValues = new ArrayList<String> ();
		HashSet <String> 	themeValues  = new HashSet <String> ();

		String lVertical    = ((Spinner) findViewById(101)).getSelectedItem().toString();
		String lBrand       = ((Spinner) findViewById(103)).getSelectedItem().toString();
		String lSize        = ((Spinner) findViewById(105)).getSelectedItem().toString();
		String lSpeed       = ((Spinner) findViewById(107)).getSelectedItem().toString();
		int     liRows = gValues.size()/gHeaderValues.size();
		int liInc =0;
		for (int i=0;i<liRows;i++)
		{
			if(gValues.get(liInc+0).compareToIgnoreCase(lVertical) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+1).compareToIgnoreCase(lBrand) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+2).compareToIgnoreCase(lSize) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+3).compareToIgnoreCase(lSpeed) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			listOfValues.add(gValues.get(liInc+4));
			liInc = liInc + gHeaderValues.size();
		}	
		themeValues.addAll(listOfValues);
		listOfValues.clear();
		listOfValues.addAll(themeValues);
		Collections.sort(listOfValues);
		String[] mValues =listOfValues.toArray(new String[listOfValues.size()]);
		if(!glCreated)
		{
			addComboBox("Star Ratimg-"+mValues.length, mValues);
			((Spinner) findViewById(109)).setOnItemSelectedListener(new svSpeedSelector());
		}
		else
		{
					ArrayList strOfList = new ArrayList();
					Spinner spinner = ((Spinner) findViewById(109));
					int id=109+10000;
					((TextView)findViewById(id)).setText("Star Rating-"+mValues.length);
					strOfList.addAll(listOfValues);
					spinner.setAdapter(new ArrayAdapter (gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row, strOfList ));
		}
		showColour();



	}
	public class svSpeedSelector implements AdapterView.OnItemSelectedListener 
	{

		   public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
		   {
				showColour();
		   }
		   public void onNothingSelected(AdapterView<?> parent) {	}
		}
	/**
	 * Lists distinct column-5 values in rows that match the first five selections, for the Series
	 * spinner (id 111).
	 */
	public void showColour()
	{
		ArrayList <String>	listOfValues = new ArrayList<String> ();
		HashSet <String> 	themeValues  = new HashSet <String> ();

		String lVertical    = ((Spinner) findViewById(101)).getSelectedItem().toString();
		String lBrand       = ((Spinner) findViewById(103)).getSelectedItem().toString();
		String lSize        = ((Spinner) findViewById(105)).getSelectedItem().toString();
		String lSpeed       = ((Spinner) findViewById(107)).getSelectedItem().toString();
		String lType       = ((Spinner) findViewById(109)).getSelectedItem().toString();
		int     liRows = gValues.size()/gHeaderValues.size();
		int liInc =0;
		for (int i=0;i<liRows;i++)
		{
			if(gValues.get(liInc+0).compareToIgnoreCase(lVertical) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+1).compareToIgnoreCase(lBrand) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+2).compareToIgnoreCase(lSize) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+3).compareToIgnoreCase(lSpeed) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+4).compareToIgnoreCase(lType) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			listOfValues.add(gValues.get(liInc+5));
			liInc = liInc + gHeaderValues.size();
		}	
		themeValues.addAll(listOfValues);
		listOfValues.clear();
		listOfValues.addAll(themeValues);
		Collections.sort(listOfValues);
		String[] mValues =listOfValues.toArray(new String[listOfValues.size()]);
		if(!glCreated)
		{
			addComboBox("Series-"+mValues.length, mValues);
			((Spinner) findViewById(111)).setOnItemSelectedListener(new svColorSelector());
		}
		else
		{
					ArrayList strOfList = new ArrayList();
					Spinner spinner = ((Spinner) findViewById(111));
					int id=111+10000;
					((TextView)findViewById(id)).setText("Series-"+mValues.length);
					strOfList.addAll(listOfValues);
					spinner.setAdapter(new ArrayAdapter (gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row, strOfList ));
		}
		showType();
	}
	public class svColorSelector implements AdapterView.OnItemSelectedListener 
	{

		   public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
		   {
		showType();
		   }
		   public void onNothingSelected(AdapterView<?> parent) {	}
		}
	/**
	 * Lists distinct column-6 values in rows that match the first six selections, for the Type
	 * spinner (id 113).
	 */
	public void showType()
	{
		ArrayList <String>	listOfValues = new ArrayList<String> ();
		HashSet <String> 	themeValues  = new HashSet <String> ();

		String lVertical    = ((Spinner) findViewById(101)).getSelectedItem().toString();
		String lBrand       = ((Spinner) findViewById(103)).getSelectedItem().toString();
		String lSize        = ((Spinner) findViewById(105)).getSelectedItem().toString();
		String lSpeed       = ((Spinner) findViewById(107)).getSelectedItem().toString();
		String lType       = ((Spinner) findViewById(109)).getSelectedItem().toString();
		String lColour       = ((Spinner) findViewById(111)).getSelectedItem().toString();
		int     liRows = gValues.size()/gHeaderValues.size();
		int liInc =0;
		for (int i=0;i<liRows;i++)
		{
			if(gValues.get(liInc+0).compareToIgnoreCase(lVertical) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+1).compareToIgnoreCase(lBrand) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+2).compareToIgnoreCase(lSize) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+3).compareToIgnoreCase(lSpeed) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+4).compareToIgnoreCase(lType) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+5).compareToIgnoreCase(lColour) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			listOfValues.add(gValues.get(liInc+6));
			liInc = liInc + gHeaderValues.size();
		}	
		themeValues.addAll(listOfValues);
		listOfValues.clear();
		listOfValues.addAll(themeValues);
		Collections.sort(listOfValues);
		String[] mValues =listOfValues.toArray(new String[listOfValues.size()]);
		if(!glCreated)
		{
			addComboBox("Type-"+mValues.length, mValues);
			((Spinner) findViewById(113)).setOnItemSelectedListener(new svTypeSelector());
		}
		else
		{
					ArrayList strOfList = new ArrayList();
					Spinner spinner = ((Spinner) findViewById(113));
					strOfList.addAll(listOfValues);
					spinner.setAdapter(new ArrayAdapter (gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row, strOfList ));
		}
		showModel();

	}
	public class svTypeSelector implements AdapterView.OnItemSelectedListener 
	{

		   public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
		   {
				showModel();
		   }
		   public void onNothingSelected(AdapterView<?> parent) {	}
		}
	/**
	 * Last level of the chain. It lists distinct column-7 Material Codes in rows that match all
	 * seven selections. On the first pass it also creates the remaining input fields, and then it
	 * fills MRP and the hidden code.
	 */
	public void showModel()
	{
		ArrayList <String>	listOfValues = new ArrayList<String> ();
		HashSet <String> 	themeValues  = new HashSet <String> ();

		String lVertical    = ((Spinner) findViewById(101)).getSelectedItem().toString();
		String lBrand       = ((Spinner) findViewById(103)).getSelectedItem().toString();
		String lSize        = ((Spinner) findViewById(105)).getSelectedItem().toString();
		String lSpeed       = ((Spinner) findViewById(107)).getSelectedItem().toString();
		String lType       = ((Spinner) findViewById(109)).getSelectedItem().toString();
		String lColour       = ((Spinner) findViewById(111)).getSelectedItem().toString();
		String lModel       = ((Spinner) findViewById(113)).getSelectedItem().toString();
		int     liRows = gValues.size()/gHeaderValues.size();
		int liInc =0;
		String lMRP = "";
		String lOracleCode = "";
		for (int i=0;i<liRows;i++)
		{
			if(gValues.get(liInc+0).compareToIgnoreCase(lVertical) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+1).compareToIgnoreCase(lBrand) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+2).compareToIgnoreCase(lSize) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+3).compareToIgnoreCase(lSpeed) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+4).compareToIgnoreCase(lType) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+5).compareToIgnoreCase(lColour) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			if(gValues.get(liInc+6).compareToIgnoreCase(lModel) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			listOfValues.add(gValues.get(liInc+7));
			// If several rows match, the MRP (column 9) and column 8 come from the last matching
			// row. showModelPrice then sets both from the selected Material Code row.
			lMRP = gValues.get(liInc+9);
			lOracleCode = gValues.get(liInc+8);
			liInc = liInc + gHeaderValues.size();
		}	
		themeValues.addAll(listOfValues);
		listOfValues.clear();
		listOfValues.addAll(themeValues);
		Collections.sort(listOfValues);
		String[] mValues =listOfValues.toArray(new String[listOfValues.size()]);
		// Creation order fixes the ids that showNext reads: Material Code spinner 115, Quantity
		// 117, MRP 119, hidden code 121, Serial Number 123, Selling Price 125, Invoice Number 127
		// and the Sale Date spinner 129.
		if(!glCreated)
		{
			addComboBox("Material Code-"+mValues.length, mValues);
			((Spinner) findViewById(115)).setOnItemSelectedListener(new svModelSelector());
			// Quantity starts at 1, which lies inside the 1–30 range showNext accepts.
			int id = addInputRow("EditNH", "Quantity",svActionBarMenuActivity.svFieldType.NONEMPTY);
			((EditText)findViewById(id)).setText("1");
			id = addInputRow("EditR", "MRP",svActionBarMenuActivity.svFieldType.NONEMPTY);
			((EditText)findViewById(id)).setText(lMRP);
			id = addInputRow("EditR", "Oracle Code",svActionBarMenuActivity.svFieldType.NONEMPTY);
			// hide the field and its label row
			((EditText)findViewById(id)).setVisibility(View.GONE);
			findViewById(id+10000).setVisibility(View.GONE);
			
			addInputRow("EditH", "Serial Number",svActionBarMenuActivity.svFieldType.NONEMPTY);
			
			addInputRow("EditNH", "Selling Price",svActionBarMenuActivity.svFieldType.NONEMPTY);
			
			addInputRow("EditH", "Invoice Number",svActionBarMenuActivity.svFieldType.NONEMPTY);
			// The Sale Date options are today, yesterday and the day before, in that order.
			String date1 = svUtilities.getCompleteDateHypeIndia();
			Calendar cal = Calendar.getInstance();
			// Each add of -1 moves the same Calendar back one more day, so the second add gives
			// the day before yesterday.
			cal.add(Calendar.DAY_OF_MONTH, -1);
			// Calendar.MONTH counts from 0, so 1 is added to pass the calendar month number.
			String date2 = svUtilities.formatCompleteDateHypen(cal.get(Calendar.DATE),cal.get(Calendar.MONTH)+1,cal.get(Calendar.YEAR));
			cal.add(Calendar.DAY_OF_MONTH, -1);
			String date3 = svUtilities.formatCompleteDateHypen(cal.get(Calendar.DATE),cal.get(Calendar.MONTH)+1,cal.get(Calendar.YEAR));
			String[] list1=new String[]{date1,date2,date3};
			// When svUtilities.getDay() returns 1, only today is offered. When it returns 2, today
			// and yesterday are offered. Any other value keeps all three.
			int day = svUtilities.getDay();
			if(day==1)
				list1=new String[]{date1};
			if(day==2)
				list1=new String[]{date1,date2};
			addComboOptions(list1, "Sale Date");
			
			
		}
		else
		{
			
			// On later passes the spinner gets a new adapter, and MRP (119) and the hidden code
			// (121) are set from the last matching row.
			ArrayList strOfList = new ArrayList();
			Spinner spinner = ((Spinner) findViewById(115));
			((EditText)findViewById(117+2)).setText(lMRP);
			((EditText)findViewById(117+4)).setText(lOracleCode);
			strOfList.addAll(listOfValues);
			spinner.setAdapter(new ArrayAdapter (gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row, strOfList ));
		}
		// Runs after the spinner is filled, so the fields match the Material Code that is actually
		// selected.
		showModelPrice();
		// From this point every level refreshes its existing widgets and creates nothing new.
		glCreated=true;

	}
	/**
	 * Changing only the Material Code selection refreshes MRP and Oracle Code.
	 */
	public class svModelSelector implements AdapterView.OnItemSelectedListener 
	{ 
		   public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
		   {
				showModelPrice();
		   }
		   public void onNothingSelected(AdapterView<?> parent) {	}
		}
	/**
	 * Finds the first row whose column 7 equals the selected Material Code and whose columns 0–6
	 * equal the seven spinner selections, ignoring case. It copies that row's column 9 into MRP
	 * (119) and column 8 into the hidden code (121). If no row matches, both fields keep their
	 * previous text.
	 */
	private void showModelPrice()
	{
		String lCode = ((Spinner) findViewById(115)).getSelectedItem().toString();
		int liCols = gHeaderValues.size();
		int liRows = gValues.size()/liCols;
		for (int i=0;i<liRows;i++)
		{
			int liInc = i*liCols;
			boolean lbMatch = gValues.get(liInc+7).compareToIgnoreCase(lCode) == 0;
			// Spinner ids run two apart, so column c is checked against spinner 101+2*c. For
			// example, c=3 checks spinner 107 (Tonnage/Door), and c=6 checks spinner 113 (Type).
			for (int c=0;c<7 && lbMatch;c++)
				lbMatch = gValues.get(liInc+c).compareToIgnoreCase(((Spinner) findViewById(101+2*c)).getSelectedItem().toString()) == 0;
			if (lbMatch)
			{
				((EditText)findViewById(119)).setText(gValues.get(liInc+9));
				((EditText)findViewById(121)).setText(gValues.get(liInc+8));
				// The first matching row wins, so duplicate rows with other prices are never read.
				return;
			}
		}
	}
	/**
	 * A second layout that keys on columns 13–16: it matches only column 13 against the Type
	 * spinner (113). It collects column-14 descriptions and takes MRP and BDP from the last
	 * matching row. When widgets already exist, it refills spinner 115 and fields 119 and 121.
	 */
	public void showMaterial()
	{
		ArrayList <String>	listOfValues = new ArrayList<String> ();
		HashSet <String> 	themeValues  = new HashSet <String> ();

		String lModel       = ((Spinner) findViewById(113)).getSelectedItem().toString();
		int     liRows = gValues.size()/gHeaderValues.size();
		int liInc =0;
		String lMRP = "";
		String lBDP = "";
		for (int i=0;i<liRows;i++)
		{
			if(gValues.get(liInc+13).compareToIgnoreCase(lModel) != 0)
			{
				liInc = liInc + gHeaderValues.size();
				continue;
			}
			listOfValues.add(gValues.get(liInc+14));
			lMRP = gValues.get(liInc+15);
			lBDP = gValues.get(liInc+16);
			liInc = liInc + gHeaderValues.size();
		}	
		themeValues.addAll(listOfValues);
		listOfValues.clear();
		listOfValues.addAll(themeValues);
		// No sort is applied here, unlike the other levels, so the options follow the HashSet's
		// iteration order.
		String[] mValues =listOfValues.toArray(new String[listOfValues.size()]);
		if(!glCreated)
		{	
			addComboBox("Material Desp-"+mValues.length, mValues);
			int id = addInputRow("EditNH", "Quantity",svActionBarMenuActivity.svFieldType.NONEMPTY);
			((EditText)findViewById(id)).setText("1");
			id = addInputRow("EditR", "MRP",svActionBarMenuActivity.svFieldType.NONEMPTY);
			((EditText)findViewById(id)).setText(lMRP);
			id = addInputRow("EditR", "BDP",svActionBarMenuActivity.svFieldType.NONEMPTY);
			((EditText)findViewById(id)).setText(lBDP);
			((EditText)findViewById(id)).setVisibility(View.GONE);
			addInputRow("EditH", "Frame Number",svActionBarMenuActivity.svFieldType.NONEMPTY);
			addInputRow("EditNH", "Selling Price",svActionBarMenuActivity.svFieldType.NONEMPTY);
			
			
		}
		else
		{
			
			ArrayList strOfList = new ArrayList();
			Spinner spinner = ((Spinner) findViewById(115));
			((EditText)findViewById(117+2)).setText(lMRP);
			((EditText)findViewById(117+4)).setText(lBDP);
			strOfList.addAll(listOfValues);
			spinner.setAdapter(new ArrayAdapter (gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row, strOfList ));
		}
		glCreated=true;

	}
	private void startDataupdate()
	{
		SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.commit();
		// All checks and saving happen in showNext.
		showNext();
	}
	private void autofill()
	{
		getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
	}
	
	/**
	 * Reads every widget by its fixed id, checks quantity and price, and stores the sale under
	 * preference keys that start with "vasales". These are the keys addSales reads back. On any
	 * failed check it returns before commit, so nothing staged in the editor is written.
	 */
	protected void showNext()
	{
		SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		String lSave = "vasales";
		String lAutoFillValue1=((Spinner)findViewById(101)).getSelectedItem().toString();
		editor.putString(lSave+"vertical", lAutoFillValue1);
		lAutoFillValue1=((Spinner)findViewById(103)).getSelectedItem().toString();
		editor.putString(lSave+"product", lAutoFillValue1);
		lAutoFillValue1=((Spinner)findViewById(105)).getSelectedItem().toString();
		editor.putString(lSave+"compressor", lAutoFillValue1);
		lAutoFillValue1=((Spinner)findViewById(107)).getSelectedItem().toString();
		editor.putString(lSave+"tonnage", lAutoFillValue1);
		lAutoFillValue1=((Spinner)findViewById(109)).getSelectedItem().toString();
		editor.putString(lSave+"star", lAutoFillValue1);
		lAutoFillValue1=((Spinner)findViewById(111)).getSelectedItem().toString();
		editor.putString(lSave+"series", lAutoFillValue1);
		lAutoFillValue1=((Spinner)findViewById(113)).getSelectedItem().toString();
		editor.putString(lSave+"type", lAutoFillValue1);
		lAutoFillValue1=((Spinner)findViewById(115)).getSelectedItem().toString();
		editor.putString(lSave+"modelcode", lAutoFillValue1);
		// From here on, lAutoFillValue1 holds the quantity text. The price checks and the amount
		// below depend on it.
		lAutoFillValue1=((EditText)findViewById(117)).getText().toString();
		editor.putString(lSave+"quantity", lAutoFillValue1);
		if(lAutoFillValue1.length()<1)
		{
			sendhandlerMessage(eDialogBoxMessage,"Enter Quantity.");
			 gIsAdding = false;
			 return;
		}
		// Quantity must be from 1 to 30 inclusive. For example, 0 and 31 are refused and 30 is
		// accepted.
		if((svUtils.toINT(lAutoFillValue1)<1)||(svUtils.toINT(lAutoFillValue1)>30))
		{
			sendhandlerMessage(eDialogBoxMessage,"Enter Quantity between 1-30.");
			 gIsAdding = false;
			 return;
		}
		String lAutoFillValueMRP=((EditText)findViewById(119)).getText().toString();
		editor.putString(lSave+"mrp", lAutoFillValueMRP);
		String lAutoFillValueOracleCode=((EditText)findViewById(121)).getText().toString();
		editor.putString(lSave+"oraclecode", lAutoFillValueOracleCode);
		String lAutoFillSerialNUmber=((EditText)findViewById(123)).getText().toString();
		editor.putString(lSave+"serialno", lAutoFillSerialNUmber);
		String lAutoFillSellingPRice=((EditText)findViewById(125)).getText().toString();
		editor.putString(lSave+"sellingprice", lAutoFillSellingPRice);
		String lAutoFillInvoiceNumber=((EditText)findViewById(127)).getText().toString();
		editor.putString(lSave+"invoiceno", lAutoFillInvoiceNumber);
		String lAutoFillSaleDate=((Spinner)findViewById(129)).getSelectedItem().toString();
		editor.putString(lSave+"date", lAutoFillSaleDate);
		
		
		String lsFinanceType = "";
		String lsMobile      = "";
		String lsName        = "";
		String lsAge         = "";
		String lsGender      = "";
		String lsEmail       = "";
		String lsBirth       = "";
		String lsAnniversary = "";
		// The customer fields and the invoice (this screen takes no photo) are overwritten with empty
		// strings, so neither the direct upload nor svCustomerInfo stores values left from an earlier sale.
		editor.putString("invoiceimage", "");
		editor.putString("scustomerfinance", lsFinanceType);
		editor.putString("scustomermoble", lsMobile);
		editor.putString("scustomername", lsName);
		editor.putString("scustomerage", lsAge);
		editor.putString("scustomergender", lsGender);
		editor.putString("scustomeremail", lsEmail);
		editor.putString("scustomeranniversary", lsAnniversary);
		editor.putString("scustomerbirthday", lsBirth);
		
		// The quantity has already passed the 1–30 check, so this branch normally runs. A quantity
		// of "0" would store an amount of 0 without any price check.
		if (lAutoFillValue1.compareToIgnoreCase("0") != 0)
		{	
			// The selling price is per unit; times quantity it is checked against quantity × MRP.
			// For example, quantity 2 and MRP 1000 give 2000, so the price must lie from 500 to
			// 1000. An empty or non-numeric MRP counts as 0, so any price above 0 is refused.
			float totalPrice = svUtils.toINT(lAutoFillValue1)*(float)svUtils.toDouble(lAutoFillValueMRP);
			if(svUtils.toINT(lAutoFillSellingPRice)*svUtils.toINT(lAutoFillValue1) < totalPrice*0.5)		
			{
				sendhandlerMessage(eDialogBoxMessage, "Sold Price should be more than 50% of MRP");
				gIsAdding = false;
				return;
			}
			// The upper bound is inclusive. For example, with MRP 1000 and quantity 2, a price of
			// 1000 gives 2000 and passes, while 1001 gives 2002 and is refused.
			if(svUtils.toINT(lAutoFillSellingPRice)*svUtils.toINT(lAutoFillValue1)>totalPrice)
			{
				sendhandlerMessage(eDialogBoxMessage, "Sold Price cannot be greater than MRP");
				gIsAdding = false;
				return;				
			}
			// The amount stored is the integer price times the quantity. For example, price 700
			// and quantity 2 store "1400".
			int amount=svUtils.toINT(lAutoFillSellingPRice)*svUtils.toINT(lAutoFillValue1);
			editor.putString(lSave+"amount", ""+amount);			
		}
		else
		{
			editor.putString(lSave+"amount", ""+0);
		}

				
				
		// Commits before either branch, so the upload thread and svCustomerInfo both read the
		// values saved here.
		editor.commit();
		 gIsAdding = false;
		if(!mbShowCustomer)
			addSales();

		else
		{
			 // finish() removes this screen from the back stack, so Back from the customer screen
			 // does not come back here.
			 Intent lintent = new Intent(this, svCustomerInfo.class);
			 startActivity(lintent);
			 finish();
		}
		
	}
	/**
	 * Builds one sale row from the saved preferences and sends it on a new thread while a progress
	 * dialog is shown. It posts ePOSTSales with the generated id on success. It posts an error
	 * dialog when the insert status is not 1 or when an exception is thrown.
	 */
	protected void addSales()
	{
		final ProgressDialog lProgressDialog ;
		lProgressDialog = new ProgressDialog(gUpdateActivity);		
		lProgressDialog.setIndeterminate(true);
		lProgressDialog.setMessage("Updating....");
		lProgressDialog.show();
		new Thread(new Runnable(){
			public void run()
			{
				try{	
				SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				String   lCode         = null;
				String   lOutletName   = null;
				String	lOutletCode	   = null;
				int 	 llSSSID	   = -1;
				String   lTLname	   = "";


				
				// Any missing account value falls back to "error", or -1 for "sssid".
				if (pref != null)
				{
					lCode 				= 	pref.getString("code", "error");
					lOutletName 		= 	pref.getString("outletname", "error");
					lOutletCode 		= 	pref.getString("outletcode", "error");
					llSSSID 		= 	pref.getInt("sssid", -1);
					lTLname         = pref.getString("name", "error");
					
					
				}

				// The two lists are matched by position, so the header at index i names the value
				// at index i. Each list holds 39 entries. Some headers are added one step ahead of
				// their value; for example, "uin" is paired with the user code added just after
				// it.
				List<String> lFillValues    = new ArrayList<String>();
				List<String> lHeaderValues    = new ArrayList<String>();
				// The order id is "A", then the user code, then the current date and time from
				// svUtilities, then a closing "A". This makes each id specific to the user and the
				// moment of upload.
				String 						lsUniqueID = "A"+lCode+svUtilities.getCompleteDateTime()+"A";
				lFillValues.add(lsUniqueID);
				lHeaderValues.add("orderid");
				lHeaderValues.add("uin");
				
				lFillValues.add(lCode);
				lHeaderValues.add("name");
				
				lFillValues.add(lTLname);
				lHeaderValues.add("tl");
				
				lFillValues.add(""+llSSSID);
				lHeaderValues.add("outletcode");
				
				lFillValues.add(lOutletCode);
				lHeaderValues.add("outletname");
				
				lFillValues.add(lOutletName);

				
				// The date stored is the Sale Date the user chose. The time is taken at upload.
				lFillValues.add(pref.getString("vasales"+"date",""));
				lHeaderValues.add("date");
				lHeaderValues.add("time");
				String time = svUtilities.getFormattedTime();
				
				lFillValues.add(time);
				// Code 1 is routed by the handler to sendStatusMessage.
				sendhandlerMessage(1,"Extracting data....");
				lFillValues.add(pref.getString("vasales"+"vertical",""));
				lHeaderValues.add("vertical");
				lFillValues.add(pref.getString("vasales"+"product",""));
				lHeaderValues.add("product");
				lFillValues.add(pref.getString("vasales"+"compressor",""));
				lHeaderValues.add("compressor");
				lFillValues.add(pref.getString("vasales"+"tonnage",""));
				lHeaderValues.add("tonnage");
				lFillValues.add(pref.getString("vasales"+"star",""));
				lHeaderValues.add("star");
				lFillValues.add(pref.getString("vasales"+"series",""));
				lHeaderValues.add("series");
				lFillValues.add(pref.getString("vasales"+"type",""));
				lHeaderValues.add("type");
				lFillValues.add(pref.getString("vasales"+"modelcode",""));
				
				lHeaderValues.add("modelcode");
				lFillValues.add(pref.getString("vasales"+"oraclecode",""));
				
				lHeaderValues.add("oraclecode");
				lFillValues.add(pref.getString("vasales"+"quantity",""));
				lHeaderValues.add("quantity");
				lFillValues.add(pref.getString("vasales"+"serialno",""));
				lHeaderValues.add("serialno");
				lFillValues.add(pref.getString("vasales"+"sellingprice",""));
				lHeaderValues.add("sellingprice");
				lFillValues.add(pref.getString("vasales"+"amount",""));
				lHeaderValues.add("amount");
				lFillValues.add(pref.getString("vasales"+"invoiceno",""));
				lHeaderValues.add("invoiceno");
				lFillValues.add(pref.getString("vasales"+"mrp",""));
				lHeaderValues.add("mrp");
				
				
				
				// Fixed values follow: empty tlid and apmid, "na" for access, "YES" for accepted
				// and "NO" for scanned.
				lFillValues.add("");
				lHeaderValues.add("tlid");
				lFillValues.add("");
				
				lHeaderValues.add("apmid");
				lFillValues.add("na");
				lHeaderValues.add("access");
				lFillValues.add("YES");
				lHeaderValues.add("accepted");
				lFillValues.add("NO");
				lHeaderValues.add("scanned");
				// When this screen uploads directly, showNext has already set these customer keys
				// to empty strings. "error" appears only if a key was never written.
				lFillValues.add(pref.getString("scustomername","error"));
				lHeaderValues.add("customername");
				lFillValues.add(pref.getString("scustomermoble","error"));
				lHeaderValues.add("customernumber");
				lFillValues.add(pref.getString("scustomerage","error"));
				lHeaderValues.add("age");
				lFillValues.add(pref.getString("scustomergender","error"));
				lHeaderValues.add("gender");
				lFillValues.add(pref.getString("scustomeremail","error"));
				lHeaderValues.add("email");
				lFillValues.add(pref.getString("scustomerfinance","error"));
				lHeaderValues.add("paymenttype");
				lFillValues.add(pref.getString("scustomeranniversary","error"));
				lHeaderValues.add("anniversary");
				lFillValues.add(pref.getString("scustomerbirthday","error"));
				lHeaderValues.add("birthday");
				lFillValues.add("");
				lHeaderValues.add("zerosalesreason");
				lFillValues.add("");
				lHeaderValues.add("zerosalesremarks");
				lFillValues.add("0");
				lHeaderValues.add("modifiedtime");

				// The row goes to a spreadsheet list feed with an empty data string.
				// insertDataInServer builds the request from the header and value lists.
				String lsURL = "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_KEY/1/private/full";
				String lsData = "";
				svGoogleTokenServer GoogleTokenServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
				// A status of 1 is the only result treated as success.
				int liStatus = GoogleTokenServer.insertDataInServer(lsURL,lsData,lHeaderValues,lFillValues);

				if(liStatus == 1 )
				{
					// ePOSTSales shows the standard dialog with the order id, so the user can see
					// which row was stored.
					sendhandlerMessage(ePOSTSales,"Sale Placed ID = "+lsUniqueID);

				}
				else
					sendhandlerMessage(eDialogBoxMessage,"Unable to add Data."+ "Please Try Again.");

					gIsAdding	= false;
				lProgressDialog.dismiss();
				}
				catch(Exception ex)
				{
					// The exception message is added to the dialog text.
					sendhandlerMessage(eDialogBoxMessage,"Unable to update data."+ex.getMessage());
					lProgressDialog.dismiss();
				}
			}
		}).start();
	}




	/**
	 * The Back button opens svCustomerInfo and closes this screen.
	 */
	protected void showBack()
	{
		Intent lintent = new Intent(this, svCustomerInfo.class);
		startActivity(lintent);
		finish();
	}
/**
 * Trims the text, removes every space, and accepts lengths from 7 to 13 inclusive. For example,
 * "AB 12 345" becomes "AB12345", which has 7 characters and is accepted.
 */
private boolean checkFrameNumber(String lFrame)
{
	lFrame = lFrame.trim();
	lFrame = lFrame.replaceAll(" ", "");
	if((lFrame.length()<7) || (lFrame.length()>13))
		return false;
	return true;
}

	@Override
	public void onSaveInstanceState (Bundle outState) 
	{
		super.onSaveInstanceState(outState); 
	}

private void
createMessageHandler ()
{
	// Runs on the thread that created the activity. Worker threads hand UI work here through arg1
	// codes: 1 sets the status, eStartForm builds the form, 9996 shows the success dialog and 9999 the
	// error dialog.
	gMessageHandler = new Handler(){
		public void
		handleMessage(Message msg)
		{
		   // Each sender puts its text under the "message" key, which every case reads.
		   Bundle b = msg.getData();
		   switch(msg.arg1)	
		   {
		     case 1:				
				sendStatusMessage(b.getString("message"));
				break;
				
				// Building the form here keeps all view creation on the UI thread, after the fetch
				// thread has filled the table.
				case eStartForm:
					showSegment();
				break;
		     
		     case ePOSTSales:
		    	dialogBoxCallStandard(gUpdateActivity,b.getString("message"));
		    break;
				
		     case eDialogBoxMessage:				
				svUtils.dialogBoxNormal(gUpdateActivity,b.getString("message"));
				break;				
		   }
		}
	};
}

    @Override
    protected void
    finshedJob()
    {
    	// Closes this screen.
    	finish();
    }

	public void onStockMainClick(View v)
	{
		super.onAttachedToWindow();
		// The switch below runs only for the back and update buttons. Any other id is ignored.
		int id = v.getId();
		// ignore repeated taps within two seconds
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L)
			return;
		// The time is recorded before dispatch, so a tap whose checks fail still blocks taps for
		// the next two seconds.
		mLastClickTime = SystemClock.elapsedRealtime();

		switch(id)
		{
			case R.id.btn_back:
				showBack();
		    	break;
			
			// Starts the check-and-save path in showNext. Whether it then uploads or opens
			// svCustomerInfo depends on mbShowCustomer.
			case R.id.btn_stock_update:
				startDataupdate();
				break;					
		}		
		
	}
    @Override
    protected void
    onDestroy()
    {
        super.onDestroy();
		// Drops the reference to the Messenger that wraps gMessageHandler once the screen is
		// destroyed.
		mMessenger = null;
    }
}

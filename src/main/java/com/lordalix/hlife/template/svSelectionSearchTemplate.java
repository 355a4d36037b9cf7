/*
 * Drives a three-level picker screen with a category spinner, an optional subcategory spinner and
 * a product spinner, each filled from rows that svGoogleTokenServer fetches on background threads.
 * Worker threads never touch the spinner adapters directly; they post numbered messages through
 * sendhandlerMessage, and the handler built in createMessageHandler clears, fills or reads the
 * spinners on the UI thread. Choosing a category fetches subcategories or products, choosing a
 * subcategory fetches products, and search text narrows the product list. mHeaders and
 * mCategoryURl are read but not assigned here, so they must hold values before message 2 builds
 * the table. Proceed checks the choices, stores them in shared preferences and then calls
 * PostProcess.
 */
package com.lordalix.hlife.template;

import android.app.SearchManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class svSelectionSearchTemplate extends svUITemplate{

	/**
	 * Table that message 2 fills with three rows, each a label and a spinner.
	 */
	svTable 		 mStockViewTable;
	/**
	 * Saved under the PHOTOIDTYPE key and restored when the activity is recreated.
	 */
	int gPhotoID;

	/**
	 * Reference to the activity for use inside anonymous classes and worker threads, where this
	 * would mean the inner object.
	 */
	svSelectionSearchTemplate gUpdateActivity;

	/**
	 * Current search text; an empty string turns off the product filter in initializeProducts.
	 */
	protected String						mSelection;
	/**
	 * Only element 0 is read. It is the category sheet URL, and the subcategory and product URLs
	 * come from it by replacing "1/private/full" with the 2 or 3 form. It needs at least 53
	 * characters, because characters 48 to 52 go into every cache id.
	 */
	protected String[]   					mCategoryURl;
	/**
	 * Labels of the three rows, index 0 to 2. An empty label hides its row, and an empty
	 * mHeaders[1] also skips the subcategory step. Labels 0 and 1 are lowercased and used as
	 * column names in the server filters.
	 */
	protected String[]   					mHeaders;

	/**
	 * Set when Proceed starts checking. It is cleared only on the paths that fail the check, so
	 * after a successful run further Proceed clicks are ignored.
	 */
	boolean bValidating;
    List<String> gModellist = new ArrayList<String>();



    /** Handles item selections */
    public class svCustomProductSelector implements OnItemSelectedListener {

        /**
         * Method to detect selection
         * */

        public void onItemSelected(AdapterView < ? > parent,	View view, int pos, long id) {

        	// With no subcategory level, products are filtered by category alone, so the product
        	// list is loaded directly.
        	if (mHeaders[1].length()==0)
        	{
        		initializeProducts();
        	}
        	else
        	{
        		initializeSubCategory();
        	}
        	   
        }

        public void onNothingSelected(AdapterView < ? > parent) {
            // Do nothing.
        }
    }

    /** Handles item selections */
    public class svSubCustomProductSelector implements OnItemSelectedListener {

        /**
         * Method to detect selection
         * */
        public void onItemSelected(AdapterView < ? > parent,	View view, int pos, long id) {
        	   
        	// Any subcategory change fetches the product list again for the current category and
        	// subcategory pair.
        	initializeProducts();
        }

        public void onNothingSelected(AdapterView < ? > parent) {
            // Do nothing.
        }
    }

	/** Handles item selections */
	public class svSubCustomMaterialSelector implements OnItemSelectedListener {

	    /**
	     * Method to detect selection
	     * */
	    public void onItemSelected(AdapterView < ? > parent,	View view, int pos, long id) {
	    				
	    	// Message 4 copies the parts of the selected product text into the part number, model
	    	// number and price views.
	    	sendhandlerMessage(4,"");
	    }

	    public void onNothingSelected(AdapterView < ? > parent) {
	        // Do nothing.
	    }
	}


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_webview_combo);

        // The handler must exist before the Messenger wraps it and before any sendhandlerMessage
        // call below.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        bValidating = false;
        gUpdateActivity = this;
        mSelection = "";

        // The table is built on every start, including recreation. Code 2 adds its rows on the handler thread.
        mStockViewTable = new svTable(this,100,R.id.layout_stock_table);
        // Message 2 builds the spinner rows and then starts the category fetch; case 2 does not
        // read the string argument.
        sendhandlerMessage(2,"Cabinet");
        if (savedInstanceState != null)
        {
        	// Only the photo id is restored. The spinners are rebuilt from scratch by message 2.
        	gPhotoID = savedInstanceState.getInt("PHOTOIDTYPE");
        	gModellist.clear();	
        }
        
		// Clicks on this button reach onStockMainClick.
		Button btn_stock_update = (Button)findViewById(R.id.btn_stock_update);
		btn_stock_update.setText("Proceed");
        
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_search, menu);


	    // SearchView needs API 11. On older devices the menu is inflated without a search
	    // listener, so product text is never filtered.
	    if(Build.VERSION.SDK_INT >= 11)
	    {
	    	SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
	    	SearchView searchView = (SearchView) menu.findItem(R.id.menu_bar_search).getActionView();
	    	searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
	        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

	                @Override
	                public boolean onQueryTextSubmit(String query) {
	                	System.out.println("on query submit: "+query);
	                	return true;}

	                @Override
	                public boolean onQueryTextChange(String selection) {
	                	System.out.println("on text chnge text: "+selection);
	                	// Each keystroke stores the new filter text and starts a fresh product
	                	// fetch thread.
	                	mSelection = selection;
						initializeProducts();
	                    return true;
	                }
	            });
	    }	
	    return super.onCreateOptionsMenu(menu);
	}

    
    private void initializeCategory()
    {
    	// Network work runs off the UI thread; every spinner change goes back through the handler.
    	new Thread(new Runnable() { public void run() {
    	    	try 
    	    	{
    	        	SharedPreferences sprefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
    	         	svGoogleTokenServer updateService = new svGoogleTokenServer(gUpdateActivity,mMessenger);

    	         	if (sprefs != null)
    	         	{
            			sprefs.getString("sheetmrpurl", "error");
            			sprefs.getString("code", "error");
            			sprefs.getString("type", "error");
    	         	}

    				sendhandlerMessage(32,"");
    	      	    // 33 and 34 give the subcategory and product spinners empty adapters, so
    	      	    // entries from an earlier category are gone before the new ones arrive.
    	      	    sendhandlerMessage(33,"");
    	      	    sendhandlerMessage(34,"");

    				List<String>  optionselection = new ArrayList<String>();
    				List<String>  colheaders      = new ArrayList<String>();

   		      		// The cache id is "cate", then URL characters 48 to 52, then the value of
   		      		// getCompleteDate. A URL shorter than 53 characters throws here, and the catch
   		      		// posts the error text.
   		      		String cacheid = "cate" + mCategoryURl[0].substring(48,53) +svUtilities.getCompleteDate()+".bin";
   		      		
   		      		// A result of 1 means success. colheaders receives the column names and
   		      		// optionselection a flat list of all cells, row after row.
   		      		final int connectionresult = updateService.getDatafromServer(mCategoryURl[0],"active=\"yes\"",colheaders,optionselection,cacheid,false);

	    			if (connectionresult != 1) 
	    			{
	       		        sendhandlerMessage(1,"Unable to get data." );
	    				return;

	    			}
	    			
       		    	final ArrayList<String>  catgeorylist = new ArrayList<String>();
       		    	List<String>  categorylistunsorted = new ArrayList<String>();
       		    	
       		    	// Integer division, so 12 cells under 4 headers give 3 rows. An empty header
       		    	// list throws ArithmeticException, which the catch reports.
       		    	final int datarowsize = optionselection.size()/colheaders.size() ;

       		    	// k advances by the row width, so with 4 columns it takes 0, 4 and 8 and picks
       		    	// the first cell of each row.
       		    	for (int k = 0, i = 0; i < datarowsize; i ++, k+=colheaders.size())
       		    		catgeorylist.add(optionselection.get(k));
          			Collections.sort(catgeorylist); 

          			// One message 30 per name appends the names to the category spinner in sorted
          			// order.
          			for (int i = 0; i < datarowsize; i ++)
          				sendhandlerMessage(30,catgeorylist.get(i).toString());

	       		    sendhandlerMessage(1,"Data Initialized");
	    	        
	             }
    	     catch (Exception e)
    	     {
    	    	 // Any failure in the fetch or parsing ends up as a status line with the exception
    	    	 // text.
    	    	 sendhandlerMessage(1,"Error : "+e.getMessage());
    	     }
            	
    	}}).start();
    }

    private void initializeSubCategory()
    {
    	new Thread(new Runnable() { public void run() {
    	    	try 
    	    	{
    	        	SharedPreferences sprefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
    	         	svGoogleTokenServer updateService = new svGoogleTokenServer(gUpdateActivity,mMessenger);

    	      	    sendhandlerMessage(33,"");
    	      	    sendhandlerMessage(34,"");

    				List<String>  optionselection = new ArrayList<String>();
    				List<String>  colheaders      = new ArrayList<String>();

    				// Reads the category spinner from the worker thread. An empty choice or the
    				// "Select Option" placeholder ends the fetch without any message.
    				Spinner spinnercategories= (Spinner)findViewById(R.id.tableCombobox0);
	      	       	String selecteditem = spinnercategories.getSelectedItem().toString();
	      	    	
	      	       	if (selecteditem.length() < 1 || selecteditem.startsWith("Select Option") )
	      	    	   return;

	      	       	// Example: mHeaders[0] "Brand" with choice "Acme" gives active="yes" and
	      	       	// brand="Acme".
	      	       	String multifilter = "active=\"yes\" and " + mHeaders[0].toLowerCase() +"=\""+selecteditem+"\"";

	      	       	String subcategoryurl = mCategoryURl[0].replace("1/private/full", "2/private/full");

   		      		// The filter text is part of the id, so each category gets its own cache
   		      		// entry.
   		      		String cacheid = "subc" + subcategoryurl.substring(48,53) +multifilter+svUtilities.getCompleteDate()+".bin";
   		      		
   		      		final int connectionresult = updateService.getDatafromServer(subcategoryurl,multifilter,colheaders,optionselection,cacheid,false);

	    			if (connectionresult != 1) 
	    			{
	       		        sendhandlerMessage(1,"Unable to get data." );
	    				return;

	    			}
	    			
       		    	final ArrayList<String>  subcatgeorylist = new ArrayList<String>();
       		    	List<String>  subcategorylistunsorted = new ArrayList<String>();
       		    	
       		    	// Same row count as in initializeCategory. Failures in this method are caught
       		    	// and post no status message.
       		    	final int datarowsize = optionselection.size()/colheaders.size() ;

       		    	// The subcategory name is the second cell of each row, at k+1.
       		    	for (int k = 0, i = 0; i < datarowsize; i ++, k+=colheaders.size())
       		    		subcatgeorylist.add(optionselection.get(k+1));
          			Collections.sort(subcatgeorylist); 

          			for (int i = 0; i < datarowsize; i ++)
          				sendhandlerMessage(31,subcatgeorylist.get(i).toString());

	       		    sendhandlerMessage(1,"Data Initialized");
	    	        
	             }
    	     catch (Exception e)
    	     {
    	     }
            	
    	}}).start();
    }
    
    private void initializeProducts()
    {
    	new Thread(new Runnable() { public void run() {
    	    	try 
    	    	{
    	        	SharedPreferences sprefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
    	         	svGoogleTokenServer updateService = new svGoogleTokenServer(gUpdateActivity,mMessenger);

     	      	    // Only the product spinner is emptied; the category and subcategory choices
     	      	    // stay.
     	      	    sendhandlerMessage(34,"");

    				List<String>  optionselection = new ArrayList<String>();
    				List<String>  colheaders      = new ArrayList<String>();

    				Spinner spinnercategories= (Spinner)findViewById(R.id.tableCombobox0);
	      	       	String selecteditem = spinnercategories.getSelectedItem().toString();
	      	    	
	      	       	if (selecteditem.length() < 1 || selecteditem.startsWith("Select Option") )
	      	    	   return;

	      	       	String multifilter = "active=\"yes\" and " + mHeaders[0].toLowerCase() +"=\""+selecteditem+"\"";

	  	    		// When there is a subcategory level, a subcategory must also be chosen, and
	  	    		// its column is added to the filter.
	  	    		if (mHeaders[1].length() > 0)
	  	    		{
	  	    			Spinner spinnersubcategories= (Spinner)findViewById(R.id.tableCombobox1);
	  	    			selecteditem = spinnersubcategories.getSelectedItem().toString();

	  	    			if (selecteditem.length() < 1)
	  	    				return;

		  	    		multifilter += " and " + mHeaders[1].toLowerCase()+"=\""+selecteditem +"\"";
	  	    		}
      	       		
	      	       	String productsurl= mCategoryURl[0].replace("1/private/full", "3/private/full");

   		      		// Here the filter text comes before the URL characters in the id.
   		      		String cacheid = "prod" + multifilter + productsurl.substring(48,53) +svUtilities.getCompleteDate()+".bin";
   		      		
   		      		final int connectionresult = updateService.getDatafromServer(productsurl,multifilter,colheaders,optionselection,cacheid,false);

	    			if (connectionresult != 1) 
	    			{
	       		        sendhandlerMessage(1,"Unable to get data." );
	    				return;

	    			}
	    			
       		    	final ArrayList<String>  prodgeorylist = new ArrayList<String>();
       		    	List<String>  prodlistunsorted = new ArrayList<String>();
       		    	
       		    	final int datarowsize = optionselection.size()/colheaders.size() ;

       		    	// Each entry joins the fifth and sixth cells with a newline, so rows need at
       		    	// least six columns. With width 6, the row at k=6 uses cells 10 and 11.
       		    	for (int k = 0, i = 0; i < datarowsize; i ++, k+=colheaders.size())
       		    		prodgeorylist.add(optionselection.get(k+4) + "\n" +optionselection.get(k+5));
          			Collections.sort(prodgeorylist); 

          			for (int i = 0; i < datarowsize; i ++)
          			{
	          			// The match ignores case and tests for a substring: search "cab" keeps
	          			// "Cabinet\nX1" and drops "Shelf\nY2".
	          			if (mSelection.length() <= 0 || (prodgeorylist.get(i).toString().toUpperCase()).contains(mSelection.toUpperCase()) )
	          				sendhandlerMessage(32,prodgeorylist.get(i).toString());
          			}
	    	        
            		// Clears the status line once the filtered products are posted.
            		sendhandlerMessage(1,"");
    	     }
    	     catch (Exception e)
    	     {
    	    	        
    	     }
            	
    	}}).start();
    }
    
    /**
     * Only posts a prompt to the status line through message 1.
     */
    private void loadStockData()
	{
         try 
         {
        	sendhandlerMessage(1,"Please enter details and press update." );

         } catch (Exception e) 
         {
        	 sendhandlerMessage(1,"Unable to load data.Poor connectivity." );
       	 
         }
	}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Read back in onCreate when the activity is recreated.
        savedInstanceState.putInt("PHOTOIDTYPE", gPhotoID);
        super.onSaveInstanceState(savedInstanceState);
    }
    
    
    private void createMessageHandler()
	{
		// Created on the UI thread during onCreate, so handleMessage runs there. msg.arg1 picks
		// the action, and the bundle's "message" string carries the payload.
		gMessageHandler = new Handler()
		{
	    	@Override
	    	public void handleMessage(Message msg) 
	    	{
	    		String bundledata;
	    		Bundle msgbundle = msg.getData();

	       		switch (msg.arg1)
		   		{
		   		    case 1:
		   		    {
		   		    	bundledata   =	msgbundle.getString("message") ;
		   		    	sendStatusMessage(bundledata);
		   		    }
		   		    break;
		   		    case 2:
		   		    {
		   		    	
		               	// createRow returns the row's view id, which lets the second and third
		               	// rows be hidden below.
		               	mStockViewTable.createRow();
		           	 	mStockViewTable.addView(mHeaders[0],Color.BLACK);
		           	 	// The category spinner starts with the itemcategories resource array, and
		           	 	// message 30 appends fetched names after it.
		           	 	final String [] categorylist = getResources().getStringArray(R.array.itemcategories);
		           	 	mStockViewTable.addComboBox(categorylist,Color.BLACK);
		           	 	mStockViewTable.addRow();

		           	 	int i = mStockViewTable.createRow();
		           	 	mStockViewTable.addView(mHeaders[1],Color.BLACK);
		           	 	// The other two spinners start with one empty entry, so they already have
		           	 	// an adapter that later messages can use.
		           	 	final String [] kylist = {""};
		           	 	mStockViewTable.addComboBox(kylist,Color.BLACK);
		           	 	mStockViewTable.addRow();
		            	
		           	 	if (mHeaders[1].length()==0)
		           	 		findViewById(i).setVisibility(View.GONE);

		           	 	i = mStockViewTable.createRow();
		           	 	mStockViewTable.addView(mHeaders[2],Color.BLACK);
		           	 	final String [] k2list = {""};
		           	 	mStockViewTable.addComboBox(k2list,Color.BLACK);
		           	 	mStockViewTable.addRow();

		           	 	if (mHeaders[2].length()==0)
		           	 		findViewById(i).setVisibility(View.GONE);

		           	 	TableRow trow = (TableRow)findViewById(R.id.tableRowFirstRow);
		           	 	// Hides the layout's first row.
		           	 	trow.setVisibility(View.GONE);
		           	 	


		           	 	((Spinner)findViewById(R.id.tableCombobox0)).setOnItemSelectedListener(new svCustomProductSelector());
		           	 	((Spinner)findViewById(R.id.tableCombobox1)).setOnItemSelectedListener(new svSubCustomProductSelector());

		           	 	((Spinner)findViewById(R.id.tableCombobox2)).setOnItemSelectedListener(new svSubCustomMaterialSelector());

		           	 	
		           	 	// The category fetch starts only after the spinners and their listeners
		           	 	// exist, because its messages append to the category adapter.
		           	 	initializeCategory();
		   		    }
		   		    break;

		   		    case eDialogBoxMessage:
		   		    {
		   		    	bundledata   =	msgbundle.getString("message") ;
		       			// Shows the payload text in a dialog through svUtils.dialogBox.
		       			svUtils.dialogBox(gUpdateActivity,bundledata,2);
		   		    }
		   		    break;
		   		    case 4:
		   		    try
		   		    {
		   		    	// Splits the selected product text on "---" and fills the three views from
		   		    	// parts 1 to 3. A return here leaves handleMessage, and exceptions are
		   		    	// swallowed.
		   		    	final Spinner spinner = (Spinner)findViewById(R.id.tableCombobox2);
		   		    	if (spinner == null)
		   		    		return;
	
			        	String tmpselectedInst	= spinner.getSelectedItem().toString();
	
       			        final String []  selection = tmpselectedInst.split("---");

       			        if (selection.length < 2)
       			        	return;
	
       			        ((TextView)findViewById(R.id.itempartnumber)).setText(selection[1]);
       			        ((TextView)findViewById(R.id.itemmodelnumber)).setText(selection[2]);
       			        ((TextView)findViewById(R.id.itemprice)).setText(selection[3]);
       			        break;
	
		   		    }
		   		    catch (Exception e)
		   		    {
		   		    	
		   		    }
		   		    break;

		   		    // Cases 33, 34 and 35 each give the subcategory, product or category spinner a
		   		    // new adapter over an empty list, which clears that spinner.
		   		    case 33:
		   		    {
		   		    	try
		   		    	{
		   	   		    	final  ArrayList<String> dataList = new ArrayList<String>();
		               	    Spinner spinner = (Spinner)findViewById(R.id.tableCombobox1);
		               	    final ArrayList<String> items = new ArrayList<String>();

		               	    items.addAll(dataList);

		    		    	// Rows use the sv_layout_attendance_report_listview_row layout.
		    		    	final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(gUpdateActivity,	R.layout.sv_layout_attendance_report_listview_row, items);
		    		    	spinner.setAdapter(dataAdapter);

		   		    	}
		   		    	catch (Exception e)
		   		    	{
		   		    	       System.out.println("on query submit: ");
		   		    	}
		    				
		   		    }
					break;

		   		    case 34:
		   		    {
		   		    	try
		   		    	{
		   	   		    	final  ArrayList<String> dataList = new ArrayList<String>();
		               	    Spinner spinner = (Spinner)findViewById(R.id.tableCombobox2);
		               	    final ArrayList<String> items = new ArrayList<String>();

		               	    items.addAll(dataList);

		    		    	final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(gUpdateActivity,	R.layout.sv_layout_attendance_report_listview_row, items);
		    		    	spinner.setAdapter(dataAdapter);

		   		    	}
		   		    	catch (Exception e)
		   		    	{
		   		    	       System.out.println("on query submit: ");
		   		    	}
		    				
		   		    }
					break;
		   		    case 35:
		   		    {
		   		    	try
		   		    	{
		   	   		    	final  ArrayList<String> dataList = new ArrayList<String>();
		               	    Spinner spinner = (Spinner)findViewById(R.id.tableCombobox0);
		               	    final ArrayList<String> items = new ArrayList<String>();

		               	    items.addAll(dataList);

		    		    	final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(gUpdateActivity,	R.layout.sv_layout_attendance_report_listview_row, items);
		    		    	spinner.setAdapter(dataAdapter);

		   		    	}
		   		    	catch (Exception e)
		   		    	{
		   		    	       System.out.println("on query submit: ");
		   		    	}
		    				
		   		    }
					break;
		   		    // Cases 30, 31 and 32 append the payload to the adapter of spinner 0, 1 or 2.
		   		    // The cast needs that adapter to be an ArrayAdapter of strings.
		   		    case 30:
		   		    {
		               	bundledata   =	msgbundle.getString("message") ;

		   		    	Spinner spinner = (Spinner)findViewById(R.id.tableCombobox0);
		             	// If the first add throws, the catch tries the same add once more.
		             	try 
		             	{
        	  	    		((ArrayAdapter<String>)spinner.getAdapter()).add(bundledata);
		             	} catch (Exception e) {
    	  	    		((ArrayAdapter<String>)spinner.getAdapter()).add(bundledata);

		             	}
		   		    }
		             break;
   		    		
   		    		    
		   		    case 31:
		   		    {
		               	bundledata   =	msgbundle.getString("message") ;

		   		    	Spinner spinner = (Spinner)findViewById(R.id.tableCombobox1);
        	  	    	 ((ArrayAdapter<String>)spinner.getAdapter()).add(bundledata);
		   		    }
		             break;
		   		    case 32:
		   		    {
		               	bundledata   =	msgbundle.getString("message") ;

		   		    	Spinner spinner = (Spinner)findViewById(R.id.tableCombobox2);
        	  	    	 ((ArrayAdapter<String>)spinner.getAdapter()).add(bundledata);            	   
		   		    }
		             break;
		   		    default:
		   		    break;
		   		}
	    	}
		};			
	}


    /**
     * Debounce on the inherited mLastClickTime: any tap within 8000 ms of the last accepted one is
     * dropped.
     */
    public void onStockMainClick(View v)
    {

		/* ---- Preventing Multi-Click ---- */
		if (SystemClock.elapsedRealtime() - mLastClickTime < 8000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		/* ---- Preventing Multi-Click ---- */

		super.onAttachedToWindow();

    	if(v.getId() == R.id.btn_stock_update)
    	{
        	// The flag keeps a second check thread from starting while one is pending.
        	if (bValidating)
                return;

           bValidating = true;
           
           startDataupdate();
    	}
    }
    
	/**
	 * Runs on a worker thread. Each failed check posts "Select <header>" and clears bValidating,
	 * so Proceed can be tried again.
	 */
	protected void startDataupdate()
	{
        new Thread(new Runnable() { public void run() 
        {
        	final String selecteditem = ((Spinner)findViewById(R.id.tableCombobox0)).getSelectedItem().toString();
    	   	if (!(selecteditem.length() < 1 || selecteditem.startsWith("Select Option") ))
    	   	{
            	String selectedsubitem = "";
            	
            	if (mHeaders[1].length() > 0)
            	{
		           	selectedsubitem = ((Spinner)findViewById(R.id.tableCombobox1)).getSelectedItem().toString();
		        	if (selectedsubitem.length() < 1 || selecteditem.startsWith("Select Option") )
		        	{
		        		sendhandlerMessage(1,"Select " +mHeaders[1] );
		                bValidating = false;
		    			return;
		        	}
            	}

            	// The product spinner is always checked, even when its row is hidden.
            	final String  selecteditem1 = ((Spinner)findViewById(R.id.tableCombobox2)).getSelectedItem().toString();
    	    	if (selecteditem1.length() < 1 || selecteditem.startsWith("Select Option") )
    	    	{
            		sendhandlerMessage(1,"Select " +mHeaders[2] );
                    bValidating = false;
        			return;
    	    	}
               	// Stores the three choices, with the subcategory as "" when there is no
               	// subcategory level. commit writes at once, which is acceptable off the UI thread.
               	final SharedPreferences sprefs = gUpdateActivity.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
               	final SharedPreferences.Editor sprefseditor = sprefs.edit();

               	sprefseditor.putString("option1select", selecteditem);
               	sprefseditor.putString("option2select", selectedsubitem);
               	sprefseditor.putString("option3select", selecteditem1);
               	
               	sprefseditor.commit();
               	
            	// Runs on this worker thread after the save, with bValidating still true.
            	PostProcess();
        	}
        	else
        	{
        		sendhandlerMessage(1,"Select " +mHeaders[0] );
                bValidating = false;
    			return;
        	}

        }}).start();
	}

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops the Messenger so it no longer references the handler after destroy.
        mMessenger = null;
    }    


    /**
     * Empty here. It is called from the Proceed worker thread after the choices are saved, so any
     * override must send UI changes through the handler.
     */
    protected void PostProcess()
    {
    	
    }

}

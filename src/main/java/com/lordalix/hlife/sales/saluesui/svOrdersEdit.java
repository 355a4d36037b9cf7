/*
 * Downloads a product table and lets the user narrow it through eight dependent drop-downs to one
 * material code with its MRP and oracle code. It then collects quantity, selling price, invoice
 * and serial numbers, a sale date and an invoice photo, and either uploads the sale as a
 * spreadsheet row or passes it on to svCustomerInfo. Loading, image upload and sale upload each
 * run on their own thread; the loading and sale threads report through gMessageHandler, which
 * shows dialogs and status text and builds the form on the UI thread. The product table lives in
 * gValues as one flat list, read row by row with a width of gHeaderValues.size(). Steps hand
 * values to each other through the app's shared preferences: the image URL goes under
 * invoiceimage, and the checked fields are copied under vasales keys before addSales reads them
 * back.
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
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.lordalix.hlife.userdata.svMediaData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Form rows, gDataMapping, the message senders and the image button plumbing are not declared
 * here; they come from svTemplatizedInputThemed. This class supplies the rows, the refill cascade
 * and the upload.
 */
public class svOrdersEdit  extends svTemplatizedInputThemed{

    private static final int FILE_SELECT_CODE = 0;
    final int  eSENDOTP = 3000;
    /**
     * Handler code that the loading thread sends once the product table has arrived, so that the
     * UI thread builds the form in showSegment.
     */
    final int eStartForm=3001;

    /**
     * Cleared before the form is built and set to true at the end of showModel, once the material
     * codes and prices have been filled.
     */
    boolean glCreated;
    /**
     * View id of the hidden invoice-image text field made in showSegment. uploadImageOnServer
     * writes the uploaded URL into this field.
     */
    private int gHiddenInvoice;
    
    /**
     * Reset to false on every exit from showNext and on every normal exit from the addSales
     * thread.
     */
    boolean gIsAdding;
    /**
     * Holds this activity so the anonymous threads and the handler can pass it as the Context and
     * the dialog owner.
     */
    svOrdersEdit gUpdateActivity;
    /**
     * Column headers of the product table. Its size is the row width used to walk gValues, so an
     * empty list would make every row count divide by zero.
     */
    List<String> gHeaderValues=new ArrayList<String>();
    /**
     * Product table cells as one flat list, row after row. As the refill methods read them, column
     * 0 is vertical, 1 product, 2 compressor, 3 tonnage, 4 star rating, 5 series, 6 type, 7
     * material code, 8 oracle code and 9 MRP.
     */
    List<String> gValues=new ArrayList<String>();;
    String mOfficererNo=null;
  	List<String> gHeaderlist=new ArrayList<String>();
  	List<String> gModellist=new ArrayList<String>();
  	/**
  	 * False for user types DSO and PHO, which upload straight from showNext. True sends the user
  	 * on to svCustomerInfo.
  	 */
  	boolean mbShowCustomer;
  	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	glCreated=false;
    	// The handler must exist before the Messenger wraps it, and both must be ready before the
    	// loading thread starts at the end of onCreate.
    	createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding=false;
    	// Set before the loading thread starts, because that thread and the form builder use it as
    	// their Context.
    	gUpdateActivity=this;String type=null;String code=null;
    	
    	// type and code fall back to the word error when missing, so any unknown type shows the
    	// customer step.
    	SharedPreferences lSharedPreferences  =svOrdersEdit.this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        if(lSharedPreferences!=null)      {
        	 type=lSharedPreferences.getString("type", "error");
        	 code=lSharedPreferences.getString("code", "error");
        }
         
        	 // The match ignores case, so dso or Pho also hide the customer step.
        	 if (type.toUpperCase().compareToIgnoreCase("DSO")==0|| type.toUpperCase().compareToIgnoreCase("PHO")==0){
            	 mbShowCustomer=false;
        	 } else 
        		 mbShowCustomer=true;
        
         ((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
         ((TextView) findViewById(R.id.txtHeader)).setText("Sale Entry");
      	   	
			 ((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        	 ((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
        	
     		// The label follows mbShowCustomer: Upload when showNext will upload at once, Next
     		// when it opens svCustomerInfo instead.
     		if (!mbShowCustomer) ((Button) findViewById(R.id.btn_stock_update) ).setText("Upload"); else  ((Button) findViewById(R.id.btn_stock_update) ).setText("Next");
     		((Button) findViewById(R.id.btn_back) ).setVisibility(View.VISIBLE);

     		// Only starts the background load. The form itself is built later on the UI thread.
     		startLoadingMrpllist();
    }
    
    /**
     * Loads the product table off the UI thread, then asks the handler to build the form. Every
     * failure ends with a message and no form.
     */
    private void startLoadingMrpllist() {
     	ProgressDialog dialog =null;
    	// The indeterminate dialog stays up until the thread dismisses it, which it does on each
    	// success and failure path.
    	dialog = new ProgressDialog(gUpdateActivity);dialog.setIndeterminate(true);dialog.setMessage("Validating  Data");dialog.show();
    	// runs asynchronously
       
    	final ProgressDialog lDialog = dialog;
	    Thread lThread = new Thread(new Runnable() {
	          public void run() {
	        	  int responck;
	        	  
	  			SharedPreferences lSharedPreferences =svOrdersEdit.this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
	  			
	  			// The messenger lets the token server report back to gMessageHandler while it
	  			// works.
	  			svGoogleTokenServer  mTokenServer = new svGoogleTokenServer(gUpdateActivity,mMessenger); 
	   			
					
					// The key joins a fixed prefix with svUtilities.getCompleteDate(), so a new
					// key, and a new cache entry, follows whenever that date text changes.
					String cacheKey="product2019jun"+ svUtilities.getCompleteDate();
					
					// Fills the gHeaderValues and gValues fields in place. The returned code picks
					// the branch below.
					responck=mTokenServer.getDatafromServer(svServerPaths.APP_NEW_PRODUCT_LIST, "",gHeaderValues,gValues,cacheKey,false);
					
					
				
					 // Result 1 is data and goes on to build the form. Result 2 (no data), 0 and any
					 // other value show a message, dismiss the dialog and return without building
					 // the form.
					 switch (responck){
						case 1:
							break;
						case 2:
							   sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
							   lDialog.dismiss();
						return;
			      		case 0:
			      			sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
			      			 lDialog.dismiss(); 
			      		return;
			      		default:
			      			sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
			      			 lDialog.dismiss(); 
			      		return;
			      			
			      	}
				
				
		     	 
		     	  // Reset before the form exists. showModel sets it to true when the first cascade
		     	  // completes.
		     	  glCreated=false;
		     	 // Widgets must be built on the UI thread, so the form is requested through the
		     	 // handler, which calls showSegment.
		     	 sendhandlerMessage(eStartForm, "Next");
		     	 
		     	 lDialog.dismiss(); 	
		     	 
		
	          }
	    });
	    lThread.start();   
      	
   
    }
    
	/**
	 * Builds the form rows and records each field's view id under a key in gDataMapping. It then
	 * fills the date and vertical choices and wires the cascade listeners. It must run on the UI
	 * thread after gValues has been loaded.
	 */
	public void showSegment() {
		// Clearing first keeps findMap from returning ids left over from an earlier build of the
		// form.
		gDataMapping.clear();
	
		int index_=0; 
		
		
		// For a two-field row, addInputRow returns the id of the second field, and the first field
		// sits one id below it. So the first label, Vertical, maps to index_-1 and Product maps to
		// index_.
		index_=  addInputRow("ComboBComboB", "", R.array.financetype , "Vertical##Product" , svActionBarMenuActivity.svFieldType.ANY, 2 );
		gDataMapping.add(new svFieldMapper( index_,"product", "Combo"  ));
		gDataMapping.add(new svFieldMapper(index_-1 ,"vertical", "Combo"  ));
		index_=  addInputRow("ComboBComboB", "", R.array.financetype , "Compressor##Tonnage/Door" , svActionBarMenuActivity.svFieldType.ANY, 2 );
		gDataMapping.add(new svFieldMapper( index_,"tonnage", "Combo"  ));
		gDataMapping.add(new svFieldMapper(index_-1 ,"compressor", "Combo"  ));
		
		index_=     addInputRow("ComboBComboB", "", R.array.financetype , "Star Rating##Series" , svActionBarMenuActivity.svFieldType.ANY, 2 );
		gDataMapping.add(new svFieldMapper( index_,"series", "Combo"  ));
		gDataMapping.add(new svFieldMapper(index_-1 ,"star", "Combo"  ));
		
		index_=     addInputRow("ComboBComboB", "", R.array.financetype , "Type##Material Code" , svActionBarMenuActivity.svFieldType.ANY, 2 );
		gDataMapping.add(new svFieldMapper( index_,"modelcode", "Combo"  ));
		gDataMapping.add(new svFieldMapper(index_-1 ,"type", "Combo"  ));
		
		// The same pairing holds for edit rows: Oracle Code is index_-1 and MRP is index_.
		// showModel and showModelPrice fill both.
		index_=     addInputRow("EditREditR", "Oracle Code##MRP", -1 , "" , svActionBarMenuActivity.svFieldType.NONEMPTY, 2 );
		gDataMapping.add(new svFieldMapper( index_,"mrp", "Edit"  ));
		gDataMapping.add(new svFieldMapper(index_-1 ,"oraclecode", "Edit"  ));
		
		index_=      addInputRow("EditNHEditNH", "Quantity##Selling Price", -1 , "" , svActionBarMenuActivity.svFieldType.NONEMPTY, 2 );
		gDataMapping.add(new svFieldMapper( index_,"sellingprice", "Edit"  ));
		gDataMapping.add(new svFieldMapper(index_-1 ,"quantity", "Edit"  ));
		
		index_=      addInputRow("EditNHEditNH", "Invoice No##Serial No", -1 , "" , svActionBarMenuActivity.svFieldType.NONEMPTY, 2 );
		gDataMapping.add(new svFieldMapper( index_,"serialno", "Edit"  ));
		gDataMapping.add(new svFieldMapper(index_-1 ,"invoiceno", "Edit"  ));
		
		
   	
		

		// Offers today and up to two earlier days as sale dates, newest first.
		String leveldatedrop0=svUtilities.getCompleteDateHypeIndia();
		
		// Calendar.add rolls across months and years, so on the 1st of March one day back gives
		// the last day of February. MONTH is zero-based, hence the +1.
		Calendar lCalendar = Calendar .getInstance();
		lCalendar .add(Calendar. DATE,-1);	
		String leveldatedrop1=svUtilities.formatCompleteDateHypen(lCalendar.get(Calendar.DAY_OF_MONTH), (lCalendar.get(Calendar.MONTH)+1), lCalendar.get(Calendar.YEAR));;
		lCalendar.add(Calendar. DATE,-1);	
		String leveldatedrop2=svUtilities.formatCompleteDateHypen(lCalendar.get(Calendar.DAY_OF_MONTH), (lCalendar.get(Calendar.MONTH)+1), lCalendar.get(Calendar.YEAR));;
		
		
			String leveldrop[]=new String[3];
			leveldrop[0]=leveldatedrop0; leveldrop[1]=leveldatedrop1;leveldrop[2]=leveldatedrop2;
			
			 // getDay() trims the list: 1 keeps today only, 2 keeps today and yesterday, and any
			 // other value keeps all three dates.
			 int lDay=svUtilities.getDay();
			 
			 if (lDay==1) {
				 leveldrop=new String[1];
				 leveldrop[0]=leveldatedrop0; 
			 }
			 else if (lDay==2) {
				 leveldrop=new String[2];
				 leveldrop[0]=leveldatedrop0; leveldrop[1]=leveldatedrop1;
			 } 
			 
			 
			 // The date spinner's id is stored under date, and addSales later reads the chosen
			 // value back as vasalesdate.
			 index_= addComboOptions(leveldrop,"Sale Date",2);
			 
				gDataMapping.add(new svFieldMapper( index_,"date", "Combo"  ));
			 
			 
			     addInputRow("ViewH", "Upload Invoice/Delivery Note/Proof of Sale", -1 , "" , svActionBarMenuActivity.svFieldType.ANY, 2,svFieldSize.MEDIUM);
			     addInputRow("ButtonI", "invoice", 400 , "Invoice Image  " , svActionBarMenuActivity.svFieldType.IMAGEBUTTONNONEMPTY, 2,gUpdateActivity);
	     
				 // Hidden field mapped as invoiceimage. uploadImageOnServer writes the URL into
				 // it, so the image travels with the other mapped fields.
				 gHiddenInvoice=addInputRow("EditNH", "Invoice Image", -1 , "" , svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
				 gDataMapping.add(new svFieldMapper( gHiddenInvoice,"invoiceimage", "Edit"  ));
				 findViewById(gHiddenInvoice).setVisibility(View.GONE);
				 // Also hides the field's caption, which sits at the field id plus 10000, the same
				 // offset processComboDetails uses for titles.
				 findViewById(gHiddenInvoice+10000).setVisibility(View.GONE);
	     
	     
					// Clears any earlier image URL, so showNext refuses this sale until a new
					// invoice image has been uploaded.
					SharedPreferences lSharedPreferences =svOrdersEdit.this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
					 SharedPreferences.Editor lEditor;
		     	     lEditor =lSharedPreferences.edit();
		     	     lEditor.putString("invoiceimage", "");
		     	    lEditor.commit();
	     
	     
	     List<String> lvalues=new ArrayList<String>();
	     Set<String> lSet=new HashSet<String>();
	      
    
  		 // Integer division drops a partial last row. For example, 25 cells with 10 headers give 2
  		 // rows, and the last 5 cells are ignored.
  		 int iCount=gValues.size()/ gHeaderValues.size();
  		 int  rowStart=0;
           
  		 // Column 0 of every row is collected. rowStart always steps by a full row width, so
  		 // it lands on the start of the next row.
  		 for ( int i=0;i<iCount;i++) {
  			lvalues.add(gValues.get(rowStart+0));
  			
  			
  			rowStart=rowStart+gHeaderValues.size();
  		 }
   		  		   	    
	     // The HashSet removes exact duplicates, which are case-sensitive. The sort then uses
	     // plain String order, with capitals before lower case. For example, AC, AC and Fridge
	     // become AC and Fridge.
	     lSet.addAll(lvalues);
	     lvalues.clear();
	     lvalues.addAll(lSet);
	     Collections.sort(lvalues);
	  	  
	     String[] items =lvalues. toArray(new String[lvalues.size()]);
	  
	     // Listeners are attached before the vertical spinner gets its adapter. Each selection
	     // refills the spinner below it: vertical refills product, product refills compressor, and
	     // so on down to the material code.
	     int mapIndex =svUtils.findMap(gDataMapping, "vertical");
 		 ((Spinner)findViewById(mapIndex)).setOnItemSelectedListener(new svCustomCategorySelector());    
  	     mapIndex =svUtils.findMap(gDataMapping, "product");
		 ((Spinner)findViewById(mapIndex)).setOnItemSelectedListener(new svBrandSelector());     
		 mapIndex =svUtils.findMap(gDataMapping, "compressor");
		 ((Spinner)findViewById(mapIndex)).setOnItemSelectedListener(new svProductSelector());     
		 mapIndex =svUtils.findMap(gDataMapping, "tonnage");
		 ((Spinner)findViewById(mapIndex)).setOnItemSelectedListener(new svSizeSelector());     
		 mapIndex =svUtils.findMap(gDataMapping, "star");
		 ((Spinner)findViewById(mapIndex)).setOnItemSelectedListener(new svSpeedSelector());     
		 mapIndex =svUtils.findMap(gDataMapping, "series");
		 ((Spinner)findViewById(mapIndex)).setOnItemSelectedListener(new svColorSelector());     
		 mapIndex =svUtils.findMap(gDataMapping, "type");
		 ((Spinner)findViewById(mapIndex)).setOnItemSelectedListener(new svTypeSelector());	
		
		 // Not showModel, which refills this spinner and so would run again after every layout.
		 mapIndex =svUtils.findMap(gDataMapping, "modelcode");
		 ((Spinner)findViewById(mapIndex)).setOnItemSelectedListener(new svModelSelector());
		 
		 
		
		     	    
	     if(true ) {
		 Spinner comboBox;
	     // Setting this adapter gives the spinner its first selection, and the vertical listener
	     // then starts the chain of refills from showBrand.
	     mapIndex =svUtils.findMap(gDataMapping, "vertical");
		 comboBox=(Spinner)findViewById(mapIndex);
		 ArrayList<String> items_=new ArrayList<String>();items_.addAll(lvalues);
		 ArrayAdapter<String> adapter;
		 adapter= new ArrayAdapter(gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row,items_);
		 comboBox.setAdapter(adapter);
	     }
	     
	     

			
		
	}	
	 
	/**
	 * Vertical listener. Any selection, including the first one made after an adapter is set,
	 * refills product and every spinner below it.
	 */
	public class svCustomCategorySelector implements OnItemSelectedListener {
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    	showBrand();
	    }

	    public void onNothingSelected(AdapterView<?> parent) {
	      // Do nothing.
	    }
	} 
	
    /**
     * Replaces the options of the spinner mapped to key, which moves its selection back to the
     * first entry. It also sets the caption to the title, a dash and the option count, such as
     * Product-3 for three options. The options are copied into a new list before they reach the
     * adapter.
     */
    public void processComboDetails(String key,ArrayList<String> options,String title) {
    	int mapIndex =svUtils.findMap(gDataMapping, key);
  	  	ArrayList<String> items_=new ArrayList<String>();
  	  	Spinner spinner;
  	
  	  	spinner=(Spinner)findViewById(mapIndex);
  	  	((TextView)findViewById(mapIndex+10000)).setText(title+ "-"+options.size()); 
		items_.addAll(options);
		ArrayAdapter<String> adapter;
		adapter= new ArrayAdapter(gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row,items_);
		spinner.setAdapter(adapter);
         
    }
    
    
    
    /**
     * Product listener. Refills compressor and every spinner below it.
     */
    public class svBrandSelector implements OnItemSelectedListener {
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    	showProduct();
	    }

	    public void onNothingSelected(AdapterView<?> parent) {
	      // Do nothing.
	    }
	} 
    
    /**
     * Collects the products (column 1) of rows whose vertical (column 0) matches the selected
     * vertical, ignoring case, and refills the product spinner. For example, with rows AC/Split,
     * ac/Window and Fridge/Single and AC selected, the list is Split and Window, and the caption
     * reads Product-2.
     */
    public void showBrand() {
   	 ArrayList<String> lvalues=new ArrayList<String>();
     Set<String> lSet=new HashSet<String>();
      
     
   	
   	
   	 int iCount=gValues.size()/gHeaderValues.size();
   	 int  rowStart=0;
   	 
   	 int mapIndex =svUtils.findMap(gDataMapping, "vertical");
	 Spinner spinner=(Spinner)findViewById(mapIndex);
	 // getSelectedItem returns null for a spinner with no options, so this read needs the vertical
	 // list to hold at least one entry.
	 String vertical=  spinner.getSelectedItem().toString(); 
	 
	     
	        
     rowStart=0;    		
   
   	 for ( int i=0;i<iCount;i++) {
   	
   	 // A row that fails the filter still moves rowStart forward by a full row width before
   	 // continue, which keeps rowStart on a row boundary.
   	 if (gValues.get(rowStart+0). compareToIgnoreCase(vertical)!=0){
   		rowStart=rowStart+gHeaderValues.size(); 
   		continue; 
   	 }
   	
   	 lvalues.add(gValues.get(rowStart+1));
   	rowStart=rowStart+gHeaderValues.size();
   	 }
   	    
     lSet.addAll(lvalues);
     lvalues.clear();
     lvalues.addAll(lSet);
     Collections.sort(lvalues);
     
	  	  
	     String[] items =lvalues. toArray(new String[lvalues.size()]);
		 processComboDetails("product", lvalues,"Product"); 
		 // Called directly so the rest of the chain is rebuilt at once from the first entry of the
		 // new product list.
		 showProduct();
  
	 
	
	}
    
   
    
	/**
	 * Type listener. Refills the material codes and prices.
	 */
	public class svTypeSelector implements OnItemSelectedListener {
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    	showModel();
	    }

	    public void onNothingSelected(AdapterView<?> parent) {
	      // Do nothing.
	    }
	} 
	
	
    /**
     * Matches columns 0 to 5 against the six spinners above type and collects column 6 into the
     * type spinner. It then rebuilds the material codes.
     */
    public void showType() {
      	 ArrayList<String> lvalues=new ArrayList<String>();
        Set<String> lSet=new HashSet<String>();
         
          
      	int mapIndex =svUtils.findMap(gDataMapping, "vertical");
        Spinner spinner=(Spinner)findViewById(mapIndex);
        String vertical=  spinner.getSelectedItem().toString(); 
        
        mapIndex =svUtils.findMap(gDataMapping, "product");
   	    spinner=(Spinner)findViewById(mapIndex);
   	   	String product=  spinner.getSelectedItem().toString(); 

        mapIndex =svUtils.findMap(gDataMapping, "compressor");
        spinner=(Spinner)findViewById(mapIndex);
        String compressor=  spinner.getSelectedItem().toString();

        mapIndex =svUtils.findMap(gDataMapping, "tonnage");
        spinner=(Spinner)findViewById(mapIndex);
        String tonnage=  spinner.getSelectedItem().toString();

        mapIndex =svUtils.findMap(gDataMapping, "star");
        spinner=(Spinner)findViewById(mapIndex);
        String star=  spinner.getSelectedItem().toString();

        mapIndex =svUtils.findMap(gDataMapping, "series");
        spinner=(Spinner)findViewById(mapIndex);
        String series=  spinner.getSelectedItem().toString();

      	 int iCount=gValues.size()/gHeaderValues.size();
      	 int  rowStart=0;

      		         
      	    
         rowStart=0;    		
      
      	 for ( int i=0;i<iCount;i++) {
      	
      	 if (gValues.get(rowStart+0). compareToIgnoreCase(vertical)!=0){
      		rowStart=rowStart+gHeaderValues.size(); 
      		continue; 
      	 }
      	
      	 
      	 if (gValues.get(rowStart+1). compareToIgnoreCase(product)!=0){
        		rowStart=rowStart+gHeaderValues.size(); 
        		continue; 
      	 }
      	
      	 if (gValues.get(rowStart+2). compareToIgnoreCase(compressor)!=0){
        		rowStart=rowStart+gHeaderValues.size(); 
        		continue; 
      	 }
      	
      	 if (gValues.get(rowStart+3). compareToIgnoreCase(tonnage)!=0){
        		rowStart=rowStart+gHeaderValues.size(); 
        		continue; 
      	 }
      	
      	 if (gValues.get(rowStart+4). compareToIgnoreCase(star)!=0){
        		rowStart=rowStart+gHeaderValues.size(); 
        		continue; 
      	 }
      	
      	 if (gValues.get(rowStart+5). compareToIgnoreCase(series)!=0){
        		rowStart=rowStart+gHeaderValues.size(); 
        		continue; 
      	 }
      	
      	 
      	lvalues.add(gValues.get(rowStart+6)); 
      	rowStart=rowStart+gHeaderValues.size();
      	 }
      	    
        lSet.addAll(lvalues);
        lvalues.clear();
        lvalues.addAll(lSet);
        Collections.sort(lvalues);
        String[] items =lvalues. toArray(new String[lvalues.size()]);
  
        processComboDetails("type", lvalues,"Type"); 
        
        showModel();
        
   	}
    
    /**
     * Matches columns 0 to 6 against the seven spinners above it and collects material codes from
     * column 7. It fills MRP and oracle code, then lets showModelPrice match the selected code
     * exactly, and finally marks the form as built.
     */
    public void showModel() {

     	 ArrayList<String> lvalues=new ArrayList<String>();
       Set<String> lSet=new HashSet<String>();
        
         
     	int mapIndex =svUtils.findMap(gDataMapping, "vertical");
       Spinner spinner=(Spinner)findViewById(mapIndex);
       String vertical=  spinner.getSelectedItem().toString(); 
       
        mapIndex =svUtils.findMap(gDataMapping, "product");
       spinner=(Spinner)findViewById(mapIndex);
      	String product=  spinner.getSelectedItem().toString(); 

     	 mapIndex =svUtils.findMap(gDataMapping, "compressor");
	       spinner=(Spinner)findViewById(mapIndex);
	      String  compressor=  spinner.getSelectedItem().toString();
	      
	      mapIndex =svUtils.findMap(gDataMapping, "tonnage");
	       spinner=(Spinner)findViewById(mapIndex);
	       String  tonnage=  spinner.getSelectedItem().toString();
	      
     	 mapIndex =svUtils.findMap(gDataMapping, "star");
	       spinner=(Spinner)findViewById(mapIndex);
	       String  star=  spinner.getSelectedItem().toString();
	      	
     	 mapIndex =svUtils.findMap(gDataMapping, "series");
	       spinner=(Spinner)findViewById(mapIndex);
	       String  series=  spinner.getSelectedItem().toString();
	      	 
        mapIndex =svUtils.findMap(gDataMapping, "type");
       spinner=(Spinner)findViewById(mapIndex);
        String  type=  spinner.getSelectedItem().toString();

     	 int iCount=gValues.size()/gHeaderValues.size();
     	 int  rowStart=0;
     	 String mrp="";
     	 String oraclecode="";		         
     	    
        rowStart=0;    		
     
     	 for ( int i=0;i<iCount;i++) {
     	
     	 if (gValues.get(rowStart+0). compareToIgnoreCase(vertical)!=0){
     		rowStart=rowStart+gHeaderValues.size(); 
     		continue; 
     	 }
     	
     	 
     	 if (gValues.get(rowStart+1). compareToIgnoreCase(product)!=0){
       		rowStart=rowStart+gHeaderValues.size(); 
       		continue; 
     	 }

     	if (gValues.get(rowStart+2). compareToIgnoreCase(compressor)!=0){
         		rowStart=rowStart+gHeaderValues.size(); 
         		continue; 
       	 }
	      
     	if (gValues.get(rowStart+3). compareToIgnoreCase(tonnage)!=0){
          		rowStart=rowStart+gHeaderValues.size(); 
          		continue; 
        	 }
	      
     	if (gValues.get(rowStart+4). compareToIgnoreCase(star)!=0){
       		rowStart=rowStart+gHeaderValues.size(); 
       		continue; 
     	 }
	      	
     	if (gValues.get(rowStart+5). compareToIgnoreCase(series)!=0){
         		rowStart=rowStart+gHeaderValues.size(); 
         		continue; 
       	 }
	      	
     	if (gValues.get(rowStart+6). compareToIgnoreCase(type)!=0){
          		rowStart=rowStart+gHeaderValues.size(); 
          		continue; 
        	 }
      	
      	      		
           String lmodel=gValues.get(rowStart+7); 
           
            // mrp and oraclecode are overwritten by every matching row, so the fields get the
            // values of the last matching row in table order until showModelPrice sets them from
            // the selected material code. With no match they stay empty.
            mrp=gValues.get(rowStart+9); 
           
           oraclecode=gValues.get(rowStart+8); 
     	lvalues.add(lmodel);
     	
     	rowStart=rowStart+gHeaderValues.size();
      	 }
      	    
        lSet.addAll(lvalues);
        lvalues.clear();
        lvalues.addAll(lSet);
        Collections.sort(lvalues);
        String[] items =lvalues. toArray(new String[lvalues.size()]);
  
        processComboDetails("modelcode", lvalues,"Material Code"); // material code is our model code only
        
        new ArrayList<String>();
		 // mapIndex now points at the MRP edit field and mapIndex1 at the oracle code edit field.
		 mapIndex =svUtils.findMap(gDataMapping, "mrp");
		 int mapIndex1 =svUtils.findMap(gDataMapping, "oraclecode");
        EditText editText;
		editText=(EditText)findViewById(mapIndex);
		editText.setText(mrp);
		
		editText=(EditText)findViewById(mapIndex1);
		editText.setText(oraclecode);
		// Replaces the values from the loop with those from the row of the selected material code,
		// when such a row exists.
		showModelPrice();
		// Reached at the end of every pass through the chain, not only the first one.
		glCreated=true;
        
   	}
    
    
    
	 /**
	  * Selecting a compressor refills tonnage and everything below it.
	  */
	 public class svProductSelector implements OnItemSelectedListener {
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		    	showSize();
		    }

		    public void onNothingSelected(AdapterView<?> parent) {
		      // Do nothing.
		    }
	} 
	 
	 /**
	  * Selecting a material code sets MRP and oracle code from its row.
	  */
	 public class svModelSelector implements OnItemSelectedListener {
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		    	showModelPrice();
		    }

		    public void onNothingSelected(AdapterView<?> parent) {
		      // Do nothing.
		    }
	} 
	 
    /**
     * Finds the first row whose columns 0 to 7 all equal the eight spinner selections, ignoring
     * case, and writes its MRP (column 9) and oracle code (column 8). When no row matches, both
     * fields keep what they held.
     */
    private void showModelPrice() {
    	String[] lKeys={"vertical","product","compressor","tonnage","star","series","type","modelcode"};
    	int iCount=gValues.size()/gHeaderValues.size();
    	for ( int i=0;i<iCount;i++) {
    		int rowStart=i*gHeaderValues.size();
    		int k=0;
    		// k counts the leading columns that match. For example, a row that fails at column 7
    		// stops with k at 7, not 8, and is passed over.
    		while (k<lKeys.length && gValues.get(rowStart+k).compareToIgnoreCase(((Spinner)findViewById(svUtils.findMap(gDataMapping, lKeys[k]))).getSelectedItem().toString())==0)
    			k++;
    		if (k==lKeys.length) {
    			((EditText)findViewById(svUtils.findMap(gDataMapping, "mrp"))).setText(gValues.get(rowStart+9));
    			((EditText)findViewById(svUtils.findMap(gDataMapping, "oraclecode"))).setText(gValues.get(rowStart+8));
    			// The first match wins, and any later duplicate rows are not examined.
    			return;
    		}
    	}
    }
	 
    /**
     * Matches vertical and product (columns 0 and 1), collects compressors from column 2 into the
     * compressor spinner, then refills from tonnage down.
     */
    public void showProduct() {
      	 ArrayList<String> lvalues=new ArrayList<String>();
        Set<String> lSet=new HashSet<String>();
         
          
      	int mapIndex =svUtils.findMap(gDataMapping, "vertical");
        Spinner spinner=(Spinner)findViewById(mapIndex);
        String vertical=  spinner.getSelectedItem().toString(); 
        
        mapIndex =svUtils.findMap(gDataMapping, "product");
       spinner=(Spinner)findViewById(mapIndex);
       String product=  spinner.getSelectedItem().toString();
      
      	 int iCount=gValues.size()/gHeaderValues.size();
      	 int  rowStart=0;
      
      		         
      	    
         rowStart=0;    		
      
      	 for ( int i=0;i<iCount;i++) {
      	
      	 if (gValues.get(rowStart+0). compareToIgnoreCase(vertical)!=0){
      		rowStart=rowStart+gHeaderValues.size(); 
      		continue; 
      	 }
      	
      	 if (gValues.get(rowStart+1). compareToIgnoreCase(product)!=0){
       		rowStart=rowStart+gHeaderValues.size(); 
       		continue; 
     	 }
     	
      	lvalues.add(gValues.get(rowStart+2));
      	rowStart=rowStart+gHeaderValues.size();
      	 }
      	    
        lSet.addAll(lvalues);
        lvalues.clear();
        lvalues.addAll(lSet);
        Collections.sort(lvalues);
        String[] items =lvalues. toArray(new String[lvalues.size()]);
  
        processComboDetails("compressor", lvalues,"Compressor"); 
         
        
        showSize();
   	}
    
    
	/**
	 * Tonnage listener. Refills star rating and every spinner below it.
	 */
	public class svSizeSelector implements OnItemSelectedListener {
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    	showSpeed();
	    }

	    public void onNothingSelected(AdapterView<?> parent) {
	      // Do nothing.
	    }
	} 
	 
	 
	/**
	 * Matches columns 0 to 2, collects tonnage values from column 3 into the tonnage spinner, then
	 * refills star rating and every spinner below it.
	 */
	public void showSize() {
   	 ArrayList<String> lvalues=new ArrayList<String>();
     Set<String> lSet=new HashSet<String>();
      
      
   	 int mapIndex =svUtils.findMap(gDataMapping, "vertical");
     Spinner spinner=(Spinner)findViewById(mapIndex);
     String vertical=  spinner.getSelectedItem().toString(); 
     
     mapIndex =svUtils.findMap(gDataMapping, "product");
    spinner=(Spinner)findViewById(mapIndex);
    String product=  spinner.getSelectedItem().toString();
    
    mapIndex =svUtils.findMap(gDataMapping, "compressor");
   spinner=(Spinner)findViewById(mapIndex);
   String compressor=  spinner.getSelectedItem().toString();
   
   	 int iCount=gValues.size()/gHeaderValues.size();
   	 int  rowStart=0;
   
   		         
   	    
      rowStart=0;     		
   
   	 for ( int i=0;i<iCount;i++) {
   	
   	 if (gValues.get(rowStart+0). compareToIgnoreCase(vertical)!=0){
   		rowStart=rowStart+gHeaderValues.size(); 
   		continue; 
   	 }
   	
   	 if (gValues.get(rowStart+1). compareToIgnoreCase(product)!=0){
    		rowStart=rowStart+gHeaderValues.size(); 
    		continue; 
  	 }
  	
   	 if (gValues.get(rowStart+2). compareToIgnoreCase(compressor)!=0){
     		rowStart=rowStart+gHeaderValues.size(); 
     		continue; 
   	 }
  	
      	lvalues.add(gValues.get(rowStart+3));
      	rowStart=rowStart+gHeaderValues.size();
      	 }
      	    
        lSet.addAll(lvalues);
        lvalues.clear();
        lvalues.addAll(lSet);
        Collections.sort(lvalues);
           
        String[] items =lvalues. toArray(new String[lvalues.size()]);
  
        processComboDetails("tonnage", lvalues,"Tonnage/Door"); 
        
        
        showSpeed();
   	}
	
	
	 /**
	  * Star rating listener. Refills series and every spinner below it.
	  */
	 public class svSpeedSelector implements OnItemSelectedListener {
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		    	showColour();
		    }

		    public void onNothingSelected(AdapterView<?> parent) {
		      // Do nothing.
		    }
	} 
	 
	 /**
	  * Matches columns 0 to 3, collects star ratings from column 4, then refills series and every
	  * spinner below it.
	  */
	 public void showSpeed() {
       	 ArrayList<String> lvalues=new ArrayList<String>();
         Set<String> lSet=new HashSet<String>();
          
          
       	int mapIndex =svUtils.findMap(gDataMapping, "vertical");
         Spinner spinner=(Spinner)findViewById(mapIndex);
         String vertical=  spinner.getSelectedItem().toString(); 
         
         mapIndex =svUtils.findMap(gDataMapping, "product");
        spinner=(Spinner)findViewById(mapIndex);
        String product=  spinner.getSelectedItem().toString();
        
        mapIndex =svUtils.findMap(gDataMapping, "compressor");
       spinner=(Spinner)findViewById(mapIndex);
       String compressor=  spinner.getSelectedItem().toString();
       
        mapIndex =svUtils.findMap(gDataMapping, "tonnage");
       spinner=(Spinner)findViewById(mapIndex);
       String tonnage=  spinner.getSelectedItem().toString();

       	 int iCount=gValues.size()/gHeaderValues.size();
       	 int  rowStart=0;

       		         
       	    
          rowStart=0;    		
       
       	 for ( int i=0;i<iCount;i++) {
       	
       	 if (gValues.get(rowStart+0). compareToIgnoreCase(vertical)!=0){
       		rowStart=rowStart+gHeaderValues.size(); 
       		continue; 
       	 }
       	
       	 if (gValues.get(rowStart+1). compareToIgnoreCase(product)!=0){
        		rowStart=rowStart+gHeaderValues.size(); 
        		continue; 
      	 }
      	
       	 if (gValues.get(rowStart+2). compareToIgnoreCase(compressor)!=0){
         		rowStart=rowStart+gHeaderValues.size(); 
         		continue; 
       	 }
      	
       	 if (gValues.get(rowStart+3). compareToIgnoreCase(tonnage)!=0){
         		rowStart=rowStart+gHeaderValues.size(); 
         		continue; 
       	 }
      	
       	lvalues.add(gValues.get(rowStart+4));
       	rowStart=rowStart+gHeaderValues.size();
       	 }
       	    
         lSet.addAll(lvalues);
         lvalues.clear();
         lvalues.addAll(lSet);
         Collections.sort(lvalues);
           	    
         String[] items =lvalues. toArray(new String[lvalues.size()]);
   
         processComboDetails("star", lvalues,"Star Rating"); 
  
         showColour();
   	}

	 
	 /**
	  * Series listener. Refills type and every spinner below it.
	  */
	 public class svColorSelector implements OnItemSelectedListener {
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		    	showType();
		    }

		    public void onNothingSelected(AdapterView<?> parent) {
		      // Do nothing.
		    }
		} 
	/**
	 * Matches columns 0 to 4, collects series from column 5, then refills type and every spinner
	 * below it.
	 */
	public void showColour() {
      	 ArrayList<String> lvalues=new ArrayList<String>();
        Set<String> lSet=new HashSet<String>();
         
         
      	int mapIndex =svUtils.findMap(gDataMapping, "vertical");
        Spinner spinner=(Spinner)findViewById(mapIndex);
        String vertical=  spinner.getSelectedItem().toString(); 
        
        mapIndex =svUtils.findMap(gDataMapping, "product");
       spinner=(Spinner)findViewById(mapIndex);
       String product=  spinner.getSelectedItem().toString();
       
       mapIndex =svUtils.findMap(gDataMapping, "compressor");
      spinner=(Spinner)findViewById(mapIndex);
      String compressor=  spinner.getSelectedItem().toString();
      
       mapIndex =svUtils.findMap(gDataMapping, "tonnage");
      spinner=(Spinner)findViewById(mapIndex);
      String tonnage=  spinner.getSelectedItem().toString();

      mapIndex =svUtils.findMap(gDataMapping, "star");
     spinner=(Spinner)findViewById(mapIndex);
     String star=  spinner.getSelectedItem().toString();

      	 int iCount=gValues.size()/gHeaderValues.size();
      	 int  rowStart=0;

      		         
      	    
         rowStart=0;    		
      
      	 for ( int i=0;i<iCount;i++) {
      	
      	 if (gValues.get(rowStart+0). compareToIgnoreCase(vertical)!=0){
      		rowStart=rowStart+gHeaderValues.size(); 
      		continue; 
      	 }
      	
      	 if (gValues.get(rowStart+1). compareToIgnoreCase(product)!=0){
       		rowStart=rowStart+gHeaderValues.size(); 
       		continue; 
     	 }
     	
      	 if (gValues.get(rowStart+2). compareToIgnoreCase(compressor)!=0){
        		rowStart=rowStart+gHeaderValues.size(); 
        		continue; 
      	 }
     	
      	 if (gValues.get(rowStart+3). compareToIgnoreCase(tonnage)!=0){
        		rowStart=rowStart+gHeaderValues.size(); 
        		continue; 
      	 }
     	
      	 if (gValues.get(rowStart+4). compareToIgnoreCase(star)!=0){
        		rowStart=rowStart+gHeaderValues.size(); 
        		continue; 
      	 }
      	 
      	
      	lvalues.add(gValues.get(rowStart+5));
      	rowStart=rowStart+gHeaderValues.size();
      	 }
      	    
        lSet.addAll(lvalues);
        lvalues.clear();
        lvalues.addAll(lSet);
        Collections.sort(lvalues);
         
        String[] items =lvalues. toArray(new String[lvalues.size()]);
  
        processComboDetails("series", lvalues,"Series"); 
        showType();
      
        
   	}
	
	
	  
	  
	
	/**
	 * Handler for the main button. The checks and the hand-off happen in showNext.
	 */
	private void startDataupdate() { 
	
			   SharedPreferences lSharedPreferences =getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
			     SharedPreferences.Editor lEditor;
			     lEditor =lSharedPreferences.edit();
			        
			     
			     lEditor.commit();
		
		showNext();
			
	    return;	  
	}
	
	
	private void autofill() {
		 
		 	SharedPreferences lSharedPreferences =getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
	    	
	    } 
	
	
	/**
	 * Checks quantity, the uploaded invoice image and the price against MRP, stores the amount and
	 * runs checkAllDataAndAdd. It then copies the fields under vasales keys and either uploads or
	 * moves to svCustomerInfo. Editor changes stay pending until the commit after the price
	 * checks, so a refused quantity, image or price leaves preferences untouched.
	 */
	protected void showNext( ) {
		
		SharedPreferences lSharedPreferences =getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
	     SharedPreferences.Editor lEditor;
			lEditor =lSharedPreferences.edit();
			
			
		
	
		int mapIndex =svUtils.findMap(gDataMapping, "quantity");
    	String quantity=((EditText)findViewById(mapIndex)).getText().toString();
    	
    
    	// Empty text is refused first. After that, toINT must give a value from 1 to 30 inclusive,
    	// so both 0 and 31 are refused.
    	if (quantity.length()<1) {
    		sendhandlerMessage(eDialogBoxMessage, "Enter Quantity.");
    		gIsAdding=false;
    		return;
    	} else if (svUtils.toINT(quantity)<1 ||svUtils.toINT(quantity)>30){
    		sendhandlerMessage(eDialogBoxMessage, "Enter Quantity between 1-30.");
    		gIsAdding=false;
    		return;
    	} else if (svUtils.toINT(quantity)<1 ||svUtils.toINT(quantity)>30){
    		sendhandlerMessage(eDialogBoxMessage, "Enter Quantity between 1-30.");
    		gIsAdding=false;
    		return;
    	}
    	
    	// Written by uploadImageOnServer and cleared by showSegment, so a sale needs an image
    	// uploaded since the form was built.
    	String invoiceimage=lSharedPreferences.getString("invoiceimage", "");
    	
    	if (invoiceimage.length()==0){
    		sendhandlerMessage(eDialogBoxMessage, "Invoice Image Required");
    		gIsAdding=false;
    		return;
    	}
    	
    	
    	
    	
    	
    	// Customer fields are blanked, so a sale uploaded straight from here carries empty
    	// customer details rather than those of an earlier sale.
    	lEditor.putString("scustomerfinance", "");
    	lEditor.putString("scustomerfinance", "");
    	lEditor.putString("scustomermoble", "");
    	lEditor.putString("scustomername", "");
    	lEditor.putString("scustomerage", "");
    	lEditor.putString("scustomergender", "");
    	lEditor.putString("scustomeremail", "");
    	lEditor.putString("scustomeranniversary", "");
    	lEditor.putString("scustomerbirthday", "");
    	
    	//to calculate amount
    	mapIndex =svUtils.findMap(gDataMapping, "mrp");
    	String mrp=((EditText)findViewById(mapIndex)).getText().toString();
    	
    	mapIndex =svUtils.findMap(gDataMapping, "sellingprice");
    	String  sellingprice=((EditText)findViewById(mapIndex)).getText().toString();
    	
    	
    	int sellingprice_int=0;
    	if (quantity.compareToIgnoreCase("0")!=0) {
    	// An empty or non-numeric MRP counts as 0, so any selling price above 0 is refused below.
    	// The limit is MRP times quantity.
    	Float  lamountmrp =(float)svUtils.toDouble(mrp);lamountmrp=lamountmrp* (svUtils.toINT(quantity));
   
    	sellingprice_int=svUtils.toINT(sellingprice);
    	// The selling price per unit times quantity must lie between half and all of MRP times
    	// quantity. For example, MRP 1000 with quantity 2 allows a price of 500 to 1000 inclusive.
    	if (sellingprice_int*svUtils.toINT(quantity)<(lamountmrp*0.5)) {
    		sendhandlerMessage(eDialogBoxMessage, "Sold Price should be more than 50% of MRP");
    		gIsAdding=false;
    		return;
    		
    	}
    	
    	if (sellingprice_int*svUtils.toINT(quantity)>lamountmrp) {
    		sendhandlerMessage(eDialogBoxMessage, "Sold Price cannot be greater than MRP");
    		gIsAdding=false;
    		return;
    		
    	}
    	
    	// The stored amount is the total. For example, a price of 800 with quantity 2 stores 1600
    	// under vasalesamount.
    	sellingprice_int=sellingprice_int*svUtils.toINT(quantity);
    	} 
    	
    	lEditor.putString("vasalesamount",""+sellingprice_int);
    	lEditor.commit();
    	
    	// A non-zero result means the form checks failed, and nothing is copied or uploaded.
    	int iCheckResult=checkAllDataAndAdd("audit");
    	if (iCheckResult!=0) {
    		gIsAdding=false;
    		return ;
    	}
    	// addSales and svCustomerInfo read the sale under "vasales" keys.
    	for (svFieldMapper lField : gDataMapping)
    		lEditor.putString("vasales"+lField.mFieldName, lSharedPreferences.getString(lField.mFieldName, ""));
    	lEditor.commit();
    	 
    	gIsAdding=false;
			
		// mbShowCustomer, set in onCreate, chooses between direct upload and the customer step.
		if (!mbShowCustomer) {
			addSales();
		} else {
			// rowno is passed on, so an edit opened with a row number keeps it in the customer
			// step. finish removes this screen from the back stack.
			startActivity(new Intent(this,svCustomerInfo.class).putExtra("rowno", getIntent().getStringExtra("rowno")) );
			finish();
		
		}	    
   }

   
	/**
	 * Builds the upload row from preferences on a background thread, then either updates an
	 * existing sheet row or inserts a new one, reporting the result through the handler.
	 */
	protected void addSales( ) {

		 		 ProgressDialog dialog =null;
				 dialog = new ProgressDialog(gUpdateActivity);dialog.setIndeterminate(true);dialog.setMessage("Updating....");dialog.show();
				       
				 // runs asynchronously
			        
		 	final ProgressDialog lDialog = dialog;
		    Thread lThread = new Thread(new Runnable() {
		          public void run() {
		        	  try {
		  			SharedPreferences lSharedPreferences =getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		  			List<String> lUploadData=new ArrayList<String>();
		  			// This local list shadows the gHeaderValues field, so the upload headers never
		  			// mix with the product table's headers.
		  			List<String> gHeaderValues=new ArrayList<String>();

		  			// Runs the form check again before anything is built. If it fails, the thread
		  			// only closes the dialog.
		  			int iCheckResult=checkAllDataAndAdd("audit");
		  			if (iCheckResult!=0) {
		  				gIsAdding=false;
		  				 lDialog.dismiss(); 
		  				 return ;
		  			}
		  	
		  			
		  			String lookupid,name,tlname,outletcode,outletname;int sssid=-1;
		  			
		  			 // Missing keys read as the word error, and a missing sssid reads as -1.
		  			 if(lSharedPreferences!=null)      {
		  				lookupid=lSharedPreferences.getString("code", "error");
		  				name=lSharedPreferences.getString("outletname", "error");
		  				outletcode=lSharedPreferences.getString("outletcode", "error");
		  				sssid=lSharedPreferences.getInt("sssid", -1);
		  				tlname=lSharedPreferences.getString("name", "error");   
		  			}  else {
		  				lookupid =null;outletcode=null;tlname=""; name=null;sssid=-1;
		  			}
		  			 
		  			// The order id wraps the user code and the getCompleteDateTime() text in A
		  			// characters. The same id appears in the success message.
		  			String orderid="A"+lookupid+svUtilities.getCompleteDateTime()+"A";
		  			// Values and headers pair by position in the two lists, not by the line they
		  			// are added on. Here "name" receives tlname, "tl" receives the sssid number, and
		  			// "outletname" receives the outlet name. Any insertion must keep both lists
		  			// the same length and in step.
		  			lUploadData.add(orderid);gHeaderValues.add("orderid");//ORDERID
		  			gHeaderValues.add("uin");//lookupid
		  			lUploadData.add(lookupid);gHeaderValues.add("name");
		  			lUploadData.add(tlname);gHeaderValues.add("tl");
		  			
		  			
		  			lUploadData.add(""+sssid);gHeaderValues.add("outletcode");//sssid 
		  			lUploadData.add(outletcode); gHeaderValues.add("outletname");
		  			lUploadData.add(name);
		  			// The sale values come from the vasales copies written by showNext, not from
		  			// the live widgets.
		  			lUploadData.add(lSharedPreferences.getString("vasales"+"date", ""));gHeaderValues.add("date");
		  			
		  			gHeaderValues.add("time");lUploadData.add(svUtilities.getFormattedTime());
		  			// Code 1 goes to the handler's status line, not to a dialog.
		  			sendhandlerMessage(1, "Extracting data....");
		  			lUploadData.add(lSharedPreferences.getString("vasales"+"vertical", ""));gHeaderValues.add("vertical");
		  			lUploadData.add(lSharedPreferences.getString("vasales"+"product", ""));gHeaderValues.add("product");
		  			lUploadData.add(lSharedPreferences.getString("vasales"+"compressor", ""));gHeaderValues.add("compressor");
		  			lUploadData.add(lSharedPreferences.getString("vasales"+"tonnage", ""));gHeaderValues.add("tonnage");
		  			lUploadData.add(lSharedPreferences.getString("vasales"+"star", ""));gHeaderValues.add("star");
		  			lUploadData.add(lSharedPreferences.getString("vasales"+"series", ""));gHeaderValues.add("series");
		  			lUploadData.add(lSharedPreferences.getString("vasales"+"type", ""));gHeaderValues.add("type");
                    lUploadData.add(lSharedPreferences.getString("vasales"+"modelcode", ""));gHeaderValues.add("modelcode");
                    lUploadData.add(lSharedPreferences.getString("vasales"+"oraclecode", ""));gHeaderValues.add("oraclecode");
                    
		  			lUploadData.add(lSharedPreferences.getString("vasales"+"quantity", ""));gHeaderValues.add("quantity");
		  			lUploadData.add(lSharedPreferences.getString("vasales"+"serialno", ""));gHeaderValues.add("serialno");
		  			
		  			
		  			lUploadData.add(lSharedPreferences.getString("vasales"+"sellingprice", ""));gHeaderValues.add("sellingprice");
		  			
		  			// vasalesamount holds the total computed in showNext.
		  			lUploadData.add(lSharedPreferences.getString("vasales"+"amount", ""));gHeaderValues.add("amount");
		  			
		  			lUploadData.add(lSharedPreferences.getString("vasales"+"invoiceno", ""));gHeaderValues.add("invoiceno");
		  			
		  			lUploadData.add(lSharedPreferences.getString("vasales"+"mrp", ""));gHeaderValues.add("mrp");
		  			
		  			
		  			
		  			 
		  			
		  				lUploadData.add("");gHeaderValues.add("tlid");
		  				lUploadData.add("");gHeaderValues.add("apmid");
		  			
		  			
		  			lUploadData.add("na");gHeaderValues.add("access");
		  			lUploadData.add("YES");gHeaderValues.add("accepted");
		  			lUploadData.add("NO");gHeaderValues.add("scanned");
		  			//customer details
		  			lUploadData.add(lSharedPreferences.getString("scustomername", "error"));gHeaderValues.add("customername");
		  			lUploadData.add(lSharedPreferences.getString("scustomermoble", "error"));gHeaderValues.add("customernumber");
		  			lUploadData.add(lSharedPreferences.getString("scustomerage", "error"));gHeaderValues.add("age");
		  			lUploadData.add(lSharedPreferences.getString("scustomergender", "error"));gHeaderValues.add("gender");
		  			lUploadData.add(lSharedPreferences.getString("scustomeremail", "error"));gHeaderValues.add("email");
		  			lUploadData.add(lSharedPreferences.getString("scustomerfinance", "error"));gHeaderValues.add("paymenttype");
		  			
		  			lUploadData.add(lSharedPreferences.getString("scustomeranniversary", "error"));gHeaderValues.add("anniversary");
		  			lUploadData.add(lSharedPreferences.getString("scustomerbirthday", "error"));gHeaderValues.add("birthday");
		  			lUploadData.add("");gHeaderValues.add("zerosalesreason");
		  			lUploadData.add("");gHeaderValues.add("zerosalesremarks");
		  			lUploadData.add("0");gHeaderValues.add("deleted");
		  			lUploadData.add("0");gHeaderValues.add("approved");
		  			lUploadData.add(lSharedPreferences.getString("invoiceimage", "error"));gHeaderValues.add("invoiceimage");
		  			
		  			
		  			
		  			
		  			
		  			
		  				// Sent as a formula string in the rowno column.
		  				lUploadData.add("=Row()");gHeaderValues.add("rowno");
		  			lUploadData.add("0");gHeaderValues.add("modifiedtime");
		  			
		  			svGoogleTokenServer  mSheetServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);  
		  			// The sale opened from the Day report's Edit is updated on its sheet row (rowno less one, as Delete).
		  			int lRow=svUtils.toINT(getIntent().getStringExtra("rowno"));
		  			// For example, rowno 5 updates sheet row 4, while a rowno that toINT reads as
		  			// 1 or less inserts a new row instead.
		  			int responck= lRow>1 ? mSheetServer.updateDataOnServerv4("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full",lRow-1,gHeaderValues,lUploadData,null,"data")
		  					: mSheetServer.insertDataInServer("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full","",gHeaderValues,lUploadData);

					  // Only 1 counts as success. Any other code shows a retry message.
					  switch (responck){
						case 1:
							sendhandlerMessage(ePOSTSales,"Sale Placed ID = "+orderid);
						break;
			      		default:
			      			// unable to upload data
			      			sendhandlerMessage(eDialogBoxMessage, "Unable to add Data.Please Try Again.");
			      		break;
			      		
					  }
					  
			      	gIsAdding=false;
 	    			 lDialog.dismiss();  
		        
		  }catch(Exception e){
 				// unable to upload data
			     sendhandlerMessage(eDialogBoxMessage, "Unable to update data."+e.getMessage());
 				 lDialog.dismiss(); 
 		  }
		         
		         
		          }
		    });
		    lThread.start();      
			
	    return;	  
 }
		
	
   
	/**
	 * Back goes to svCustomerInfo without the rowno extra and finishes this screen.
	 */
	protected void showBack() {
		startActivity(new Intent(this,svCustomerInfo.class) );
		finish();
		
	}
	
	
	/**
	 * Strips surrounding blanks and every space, then accepts 7 to 13 characters inclusive. For
	 * example, AB 12 345 becomes AB12345, which has length 7 and passes.
	 */
	private boolean checkFrameNumber(String qrData_) {
    	qrData_=qrData_.trim();
    	qrData_=qrData_.replaceAll(" ", "") ;
    	
    	if (qrData_.length()<7||qrData_.length()>13)
    		return false;
    	
    	return true;
    
	}
	 @Override
	    public void onSaveInstanceState(Bundle savedInstanceState) {
	        super.onSaveInstanceState(savedInstanceState);
	    }
	 
	 
	 
	   /**
	    * The Handler is created on the UI thread in onCreate, so handleMessage runs there.
	    * Background threads choose the action with arg1, and the handler reads the text from the
	    * message key of the bundle. Each case shows a dialog, updates the status line or builds
	    * the form.
	    */
	   private void createMessageHandler() {
	    	// Create object for message handler
	    	gMessageHandler = new Handler(){
	 		    public void handleMessage(Message msg) {
	 		    	Bundle lBundle=msg.getData();
	 		    	int Message_Label=msg.arg1;
	 		    	
	 		    	switch(Message_Label) {
	 		    	
	 		    	// The success text goes through dialogBoxCallStandard; error texts use the
	 		    	// plain dialog below.
	 		    	case ePOSTSales: 
	 		    		dialogBoxCallStandard(gUpdateActivity, lBundle.getString("message"));
	 		    	break;  
	 		    	case eDialogBoxMessage: 
	 		    		svUtils.dialogBoxNormal(gUpdateActivity, lBundle.getString("message"));
	 		    	break;   
	 		    	case 1: 
	 		    		sendStatusMessage(lBundle.getString("message"));
	 		    	break;	  
	 		    	// Builds the form on the UI thread once the loading thread has filled the
	 		    	// product table.
	 		    	case eStartForm:
	 		    		showSegment();		 
	 		       	break;
	 		    	   			        	
	 		    	}
	 		    						    	
	 		    } //handleMessage
	    	};//Handler
	   }   //createMessageHandler
	   
		
		
		/**
		 * Hook from the parent class; here it only closes the screen.
		 */
		@Override
		protected void finshedJob() {
			
			finish();
				
		}
		
		/**
		 * Handles both bottom buttons. A click within 2000 ms of the last accepted click is
		 * dropped, and only an accepted click updates mLastClickTime, so a fast double tap acts
		 * once.
		 */
		public void onStockMainClick(View view){
			super.onAttachedToWindow();
			int id = view.getId();
			// To prevent double click
			if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
	    	        return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			
			switch (id){
		      		
		      		case R.id.btn_back:
		      			showBack();
		       		break;
		      			
		      		case R.id.btn_stock_update:
		      			 
		      			startDataupdate();
		      		break;
		      		
		      	
		      		
		      		
		      		default:
		      			
		      		break;
		      }
		      
		} 
	
		
		
		
		@Override
		protected void imageUploadedCallback(int index_) {
			 SharedPreferences lSharedPreferences =getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
			 
			 String lpath="";
	     	 
				 lpath=lSharedPreferences.getString("image"+index_, "");
			if (lpath. length()>0) {		
				 uploadImageOnServer( lpath);
			}
			return;
		}
		
		
		
		
		/**
		 * Uploads the invoice image on a background thread. On success the URL goes into
		 * preferences for showNext and into the hidden field. A null result shows a message, while
		 * an exception only closes the dialog, so in both cases no new URL is stored.
		 */
		private void uploadImageOnServer(String lPath) {
		 	ProgressDialog dialog =null;
			 dialog = new ProgressDialog(gUpdateActivity);dialog.setIndeterminate(true);dialog.setMessage("Updating....");dialog.show();
			       
			 // runs asynchronously
		        
	 	final ProgressDialog lDialog = dialog;
	    Thread lThread = new Thread(new Runnable() {
	          public void run() {
	        	  try {
	 			SharedPreferences lSharedPreferences =getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
					
	  			String lookupid=lSharedPreferences.getString("code", "error");
	  			String mCaption="Invoice";
	  			
	  			
	  			svGoogleTokenServer mTokenServer = new svGoogleTokenServer(gUpdateActivity,null);
	  			// Saved under the user's code with the caption Invoice and the JPEG type.
	  			svMediaData lMediaData= mTokenServer.saveMediaOnServer(lPath,""+lookupid,mCaption,"image/jpeg",false);
	  			
	  			
	  			// A null result means no media record came back, and the sale stays blocked by the
	  			// image check in showNext.
	  			if (lMediaData==null) {
	  				 lDialog.dismiss();
	  		     sendhandlerMessage(eDialogBoxMessage, "Unable to upload invoice image");
	  					return;
	  			}
	  			
					SharedPreferences.Editor lEditor;
	     	        lEditor =lSharedPreferences.edit();
	        
	     	      // This key is what showNext checks before a sale may go ahead.
	     	      lEditor.putString("invoiceimage", lMediaData.mURL);
	     	     lEditor.commit();
	     	     // views may only be touched on the UI thread
	     	     final String lURL=lMediaData.mURL;
	     	     runOnUiThread(new Runnable() {
	     	    	 public void run() {
	     	    		 ((EditText)findViewById(gHiddenInvoice)).setText(lURL);
	     	    	 }
	     	     });
					
				lDialog.dismiss();
		        
		  }catch(Exception e){
			  lDialog.dismiss();
			 
		  }
		         
		         
		          }
		    });
		    lThread.start();      
	
	}
	
	
	
	
	
	 @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// Drops the messenger so it no longer points at this finished activity's handler.
	    	mMessenger =null;
	    }
	
}

/*
 * Runs a sale-entry screen that loads a product table from a spreadsheet feed on a background
 * thread, then posts a message so the main-thread handler builds a chain of dependent spinners and
 * input boxes from that table. gHeaderValues and gValues hold the table once loaded and are read
 * by every show method, while glCreated decides whether a show method creates its widgets or only
 * refreshes them. Picking a value in a spinner re-runs the next show method, which re-filters the
 * rows and refreshes every level below, ending in showSpeed, which fills description, SKU, MRP and
 * BDP from the matching row. The Upload button leads to showNext, which on a background thread
 * reads the form, checks quantity and selling price, adds customer details saved in shared
 * preferences, and inserts one sale record on the server. The loader must succeed before
 * showSegment runs, and showSegment must run before the other show methods because they read the
 * spinner it creates.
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
import java.util.Set;

/**
 * Sale-entry activity whose form is built at run time from a downloaded table. It finds its
 * spinners and edit boxes by fixed ids (101, 103, 105, 107 for spinners, 109 to 119 for edit
 * boxes), so the order in which widgets are added is part of how it works.
 */
public class svOrdersLectro extends svTemplatizedInputThemed {
  
    final int eSENDOTP = 3000;
    /**
     * Message type posted by the loader thread once data is in; the handler answers it by calling
     * showSegment.
     */
    final int eStartForm = 3001;
    /**
     * Set back to false after each upload attempt that ends normally or by a validation failure.
     */
    boolean gIsAdding;
    /**
     * Holds this activity so code inside anonymous Runnable and Handler classes, where this is the
     * inner object, can still pass the activity as a Context.
     */
    svOrdersLectro gUpdateActivity;
    /**
     * Column headers of the downloaded table; its size is taken as the number of cells per row in
     * gValues.
     */
    List<String> gHeaderValues = new ArrayList<String>();
    /**
     * All cells of the downloaded table in one flat list, row after row, so cell c of row r is at
     * r * gHeaderValues.size() + c.
     */
    List<String> gValues = new ArrayList<String>();
    String mOfficererNo = null;
    private static final int FILE_SELECT_CODE = 0;
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    /**
     * False until the first full pass of the spinner chain has created the widgets; true
     * afterwards, so later passes only swap adapters and set texts on the existing ids.
     */
    boolean glCreated;

  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class sets up the layout, so the findViewById calls below depend on this
        // running first.
        super.onCreate(savedInstanceState);
        glCreated = false;
        // The handler has to exist before the next line wraps it in a Messenger, or the Messenger
        // would wrap a null handler.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        gUpdateActivity = this;
    
    
        SharedPreferences gSharedPrefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String usercode = "", usertype = "";
        if(gSharedPrefs != null) {
            usertype = gSharedPrefs.getString("type","error");
            usercode = gSharedPrefs.getString("code", "error");
        }

        // Reuses a shared layout: shows the header as Sale Entry and hides two views this screen
        // does not use.
        TextView lblHeading = (TextView) findViewById(R.id.txtHeader);
        lblHeading.setVisibility(View.VISIBLE);
        lblHeading.setText("Sale Entry");

        lblHeading = (TextView) findViewById(R.id.TextView01);
        lblHeading.setVisibility(View.INVISIBLE);
        lblHeading = (TextView) findViewById(R.id.txt_outlet_code);
        lblHeading.setVisibility(View.INVISIBLE);

        // The stock-update button is relabelled Upload; onStockMainClick sends its clicks to
        // startDataupdate.
        Button controlButton = (Button) findViewById(R.id.btn_stock_update);
        controlButton.setText("Upload");

        controlButton = (Button) findViewById(R.id.btn_back);
        controlButton.setVisibility(View.VISIBLE);
    

        // Only starts the download; the spinners and boxes are added later, when the handler
        // receives eStartForm.
        startLoadingMrpllist();
        
    }
    
    
    /**
     * Shows a progress dialog and downloads the product table on a worker thread, so the network
     * call stays off the main thread. On result 1 it asks the handler to build the form; on any
     * other result it shows a message and the form stays empty.
     */
    private void startLoadingMrpllist() {
  
        // The dialog is created here on the calling thread and dismissed from the worker on each
        // exit path.
        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Validating  Data");
        progressDialog.show();
    
        Thread background = new Thread(new Runnable() {
      
            public void run() {
                final SharedPreferences gSharedPrefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
      
                svGoogleTokenServer gGoogleServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                // Fills gHeaderValues and gValues in place. The feed is asked only for rows
                // matching the dealerorder condition.
                int res = gGoogleServer.getDatafromServer("https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full",
                        "dealerorder=\"yes\"",
                        gHeaderValues, gValues, "productlectro2020", false);
                // Result 1 is success. Result 2 shows a message and stops without building the
                // form. Result 0 and any other result stop without building it.
                switch (res) {
                    case 0:
                        sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
                        progressDialog.dismiss();
                        return;
                    case 1:
                        break;
                    case 2:
                        // Nothing to build when no rows were found
                        sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
                        progressDialog.dismiss();
                        return;
                    default:
                        sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
                        progressDialog.dismiss();
                        return;
                }
      
                // Reset so that the showSegment pass creates the widgets instead of looking for
                // ones that do not exist yet.
                glCreated = false;
                // Widgets are built by the handler rather than from this thread, because the
                // handler runs on the main thread where views may be changed.
                sendhandlerMessage(eStartForm, "Next");
                progressDialog.dismiss();
            }
        });
  
  
        background.start();
    }
    
    /**
     * Listener for the first spinner (id 101). A new category re-runs showBrand, which refreshes
     * every spinner and box below it.
     */
    public class svCustomCategorySelector implements AdapterView.OnItemSelectedListener {
      
      
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            showBrand();
        }
      
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing, just another required interface callback
        }
      
    }
    
    /**
     * Listener whose selection re-runs showMaterial.
     */
    public class svModelSelector implements AdapterView.OnItemSelectedListener {
      
      
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            showMaterial();
        }
      
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing, just another required interface callback
        }
      
    }
    
    /**
     * Listener for spinner 107. A change re-runs showSpeed, which refills description, SKU, MRP
     * and BDP from the row that now matches all four selections.
     */
    public class svSizeSelector implements AdapterView.OnItemSelectedListener {
      
      
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            showSpeed();
        }
      
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing, just another required interface callback
        }
      
    } 
    
    /**
     * Listener that does nothing on selection.
     */
    public class svSpeedSelector implements AdapterView.OnItemSelectedListener {
      
      
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        }
      
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing, just another required interface callback
        }
      
    }  
    
    /**
     * Listener whose selection re-runs showModel.
     */
    public class svColorSelector implements AdapterView.OnItemSelectedListener {
      
      
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            showModel();
        }
      
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing, just another required interface callback
        }
      
    }
    
    /**
     * Listener for spinner 105. A change re-runs showSize, which rebuilds spinner 107's list and
     * then calls showSpeed.
     */
    public class svProductSelector implements AdapterView.OnItemSelectedListener {
      
      
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
           
            showSize();
        }
      
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing, just another required interface callback
        }
      
    }
    
    /**
     * Listener for spinner 103. A change re-runs showProduct and, through it, every level below.
     */
    public class svBrandSelector implements AdapterView.OnItemSelectedListener {
      
      
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            
            showProduct();
        }
      
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing, just another required interface callback
        }
      
    }
    
    
    
    
    
    /**
     * Builds the top spinner from the distinct values of column 0 and starts the chain showBrand,
     * showProduct, showSize, showSpeed. It is only called from the handler after a successful
     * load, with glCreated false, so the chain creates every widget in a fixed order.
     */
    public void showSegment() {
  
    
        List<String> cmbValues = new ArrayList<String>();
        Set<String> removeDuplicate1 = new HashSet<String>();
        String _Temp = "";
    
    
        // Row count by whole division. With 23 cells and 11 headers this gives 2 rows, and the
        // last cell is never read. gHeaderValues must not be empty here, since dividing by zero
        // would throw.
        int len = gValues.size() / gHeaderValues.size();
        int diff = gHeaderValues.size();
    
        int off = 0;
        // off moves one full row each pass, so gValues.get(off + 0) is column 0 of row i.
        for(int i = 0; i < len; i++) {
            _Temp = gValues.get(off + 0);
            cmbValues.add(_Temp);
            off = off + diff;
        }
    
        // Passing through a HashSet removes repeats, then the list is sorted. Rows with A, B, A in
        // column 0 give the list A, B. The set is case sensitive, so Red and red both stay.
        removeDuplicate1.addAll(cmbValues);
        cmbValues.clear();
        cmbValues.addAll(removeDuplicate1);
        Collections.sort(cmbValues);
    
    
        String[] mGlItemsDisp = new String[cmbValues.size()];
       
        mGlItemsDisp = cmbValues.toArray(mGlItemsDisp);
     
    
        int id = 0;
        // The label shows how many choices there are, e.g. User Category-2. The later show methods
        // read this spinner as id 101.
        id = addComboBox("User Category-" + mGlItemsDisp.length, mGlItemsDisp);
        Spinner cmbBox = (Spinner) findViewById(id);
    
        svCustomCategorySelector customCategorySelector = new svCustomCategorySelector();
    
        // The listener is attached only after the spinner is filled, and the next line builds the
        // lower levels straight away instead of waiting for a selection.
        cmbBox.setOnItemSelectedListener(customCategorySelector);
        showBrand();
    }
    
    /**
     * Fills spinner 103 with the distinct column 1 values of the rows whose column 0 matches the
     * selected category. On the first pass it creates that spinner with its listener; on later
     * passes it only replaces its adapter and count label. Then it continues with showProduct.
     */
    public void showBrand() {
  
    
        List<String> cmbValues = new ArrayList<String>();
        Set<String> removeDuplicate1 = new HashSet<String>();
        String _Temp = "";
    
        String categoryName = "";
        Spinner combo = null;
        combo = (Spinner) findViewById(101);
    
        // Every category in spinner 101 comes from some row, so the filtered list below has at
        // least one entry. If gValues were empty, getSelectedItem would return null and this call
        // would throw.
        categoryName = combo.getSelectedItem().toString();
    
    
        int len = gValues.size() / gHeaderValues.size();
        int diff = gHeaderValues.size();
    
        int off = 0;
        for(int i = 0; i < len; i++) {
            _Temp = gValues.get(off + 0);
            // The match ignores case, so a selected Red also picks rows that hold red.
            if(categoryName.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
            cmbValues.add(gValues.get(off + 1));
            off = off + diff;
        }
    
        removeDuplicate1.addAll            (cmbValues);
        cmbValues.clear();
        cmbValues.addAll(removeDuplicate1);
        Collections.sort(cmbValues);
    
    
        String[] mGlItemsDisp = new String[cmbValues.size()];
      
        mGlItemsDisp = cmbValues.toArray(mGlItemsDisp);
    
        int id = 0;
        TextView cmbText = null;
        Spinner cmbBox;
    
        // The first pass adds the spinner, which the code expects to get id 103. Later passes must
        // not add it again, or a second widget would be added to the form.
        if(! glCreated) {
            addComboBox("Product -" + mGlItemsDisp.length, mGlItemsDisp);
            cmbBox = (Spinner) findViewById(103);
      
            svBrandSelector onSelectedBox = new svBrandSelector();
      
            cmbBox.setOnItemSelectedListener(onSelectedBox);
    
        }else{
      
            List<String> adapterValues = new ArrayList<String>();
            id = 103;
            cmbBox = (Spinner) findViewById(id);
            // Each spinner's count label is looked up at its id plus 10000, here 10103.
            cmbText = (TextView) findViewById(id + 10000);
            cmbText.setText("Product -" + mGlItemsDisp.length);
            adapterValues.addAll(cmbValues);
            // A fresh adapter replaces the old choices with the list for the new parent selection.
            cmbBox.setAdapter(new ArrayAdapter<String>(gUpdateActivity,
                                                                     R.layout.sv_layout_attendance_report_listview_row,
                                                                     adapterValues));
        }
        // Passes the refresh down to the next level, whatever branch ran above.
        showProduct();
    }
    
    
    /**
     * Same scheme one level deeper: it keeps rows whose columns 0 and 1 match spinners 101 and
     * 103, lists their distinct column 2 values in spinner 105 under the label Model, then calls
     * showSize.
     */
    public void showProduct() {
  
    
        List<String> cmbValues = new ArrayList<String>();
        Set<String> removeDuplicate1 = new HashSet<String>();
        String _Temp = "";
    
        String categoryName = "",brandName="";
        Spinner combo = null;
        combo = (Spinner) findViewById(101);
    
        categoryName = combo.getSelectedItem().toString();
    
        combo = (Spinner) findViewById(103);
    
        brandName = combo.getSelectedItem().toString();
    
        int len = gValues.size() / gHeaderValues.size();
        int diff = gHeaderValues.size();
    
        int off = 0;
        for(int i = 0; i < len; i++) {
            _Temp = gValues.get(off + 0);
            // Each column test skips to the next row by moving off forward before continue, so off
            // stays aligned with the start of a row.
            if(categoryName.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
            _Temp = gValues.get(off + 1);
            if(brandName.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
            cmbValues.add(gValues.get(off + 2));
            off = off + diff;
        }
    
        removeDuplicate1.addAll            (cmbValues);
        cmbValues.clear();
        cmbValues.addAll(removeDuplicate1);
        Collections.sort(cmbValues);
    
    
        String[] mGlItemsDisp = new String[cmbValues.size()];
    
        mGlItemsDisp = cmbValues.toArray(mGlItemsDisp);
    
        int id = 0;
        TextView cmbText = null;
        Spinner cmbBox;
    
        // On the first pass spinner 105 is created with svProductSelector; on later passes only
        // its adapter and label 10105 change.
        if(! glCreated) {
            addComboBox("Model-" + mGlItemsDisp.length, mGlItemsDisp);
            cmbBox = (Spinner) findViewById(105);
      
            svProductSelector customCategorySelector = new svProductSelector();
      
            cmbBox.setOnItemSelectedListener(customCategorySelector);
    
        }else{
      
            List<String> adapterValues = new ArrayList<String>();
            id = 105;
            cmbBox = (Spinner) findViewById(id);
            cmbText = (TextView) findViewById(id + 10000);
            cmbText.setText("Model-" + mGlItemsDisp.length);
            adapterValues.addAll(cmbValues);
            cmbBox.setAdapter(new ArrayAdapter<String>(gUpdateActivity,
                                                                     R.layout.sv_layout_attendance_report_listview_row,
                                                                     adapterValues));
        }
        showSize();
    }
    
    
    /**
     * Filters on columns 0 to 2 and lists the distinct column 3 values in spinner 107 under the
     * label Color. On the first pass it also creates the Description, SKU, Quantity, MRP, BDP and
     * Selling Price boxes. On later passes it refreshes spinner 107 and refills boxes 109, 111,
     * 115 and 117. Then it calls showSpeed.
     */
    public void showSize() {
  
    
        List<String> cmbValues = new ArrayList<String>();
        Set<String> removeDuplicate1 = new HashSet<String>();
        String _Temp = "";
    
        String categoryName = "",brandName="",productName="";
        Spinner combo = null;
        combo = (Spinner) findViewById(101);
    
        categoryName = combo.getSelectedItem().toString();

        combo = (Spinner) findViewById(103);
    
        brandName = combo.getSelectedItem().toString();
    
        combo = (Spinner) findViewById(105);
    
        productName = combo.getSelectedItem().toString();
    
        int len = gValues.size() / gHeaderValues.size();
        int diff = gHeaderValues.size();
        
        // Holders for the detail columns. Only description, SKU, MRP and BDP reach the form.
        String _SpeedValue="",_DescValue="",_SKUValue="",_ModelValue="",_MatVal="",_MRPValue="",_BDPValue="",_MaterialValue="";

    
    
        int off = 0;
        for(int i = 0; i < len; i++) {
            _Temp = gValues.get(off + 0);
            if(categoryName.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
            _Temp = gValues.get(off + 1);
            if(brandName.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
            
            _Temp = gValues.get(off + 2);
            if(productName.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
            // Each row read needs at least 11 cells, since the reads go up to off + 10.
            _Temp = gValues.get(off + 3);
            // These are overwritten on each matching row, so the values kept come from the last
            // matching row in table order. With two matches, rows 4 and 9, row 9's description is
            // shown.
            _DescValue= gValues.get(off + 4);
            _SKUValue= gValues.get(off + 5);
            _ModelValue= gValues.get(off + 6);
            _MatVal= gValues.get(off + 7);
            _BDPValue= gValues.get(off + 8);
            _MRPValue= gValues.get(off + 9);
            _MaterialValue= gValues.get(off + 10);
            
            cmbValues.add(_Temp);
            off = off + diff;
        }
    
        removeDuplicate1.addAll            (cmbValues);
        cmbValues.clear();
        cmbValues.addAll(removeDuplicate1);
        Collections.sort(cmbValues);
    
    
        String[] mGlItemsDisp = new String[cmbValues.size()];
    
        mGlItemsDisp = cmbValues.toArray(mGlItemsDisp);
    
        int id = 0;
        TextView cmbText = null;
        Spinner cmbBox;
    
        // The first pass adds the spinner and then six input rows. showSpeed and showNext expect
        // the boxes at ids 109, 111, 113, 115, 117 and 119 in this order, so inserting or
        // reordering a row here moves every later id.
        if(! glCreated) {
            addComboBox("Color-" + mGlItemsDisp.length, mGlItemsDisp);
            cmbBox = (Spinner) findViewById(107);
      
            svSizeSelector customCategorySelector = new svSizeSelector();
      
            cmbBox.setOnItemSelectedListener(customCategorySelector);
            
            id= addInputRow("EditR", "Description", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(id)).setText(_DescValue);
            
            id= addInputRow("EditR", "SKU", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(id)).setText(_SKUValue);
            
            // Quantity starts at 1; showNext rejects the upload if this box is empty.
            id= addInputRow("EditR", "Quantity", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(id)).setText("1");
            
            id= addInputRow("EditR", "MRP", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(id)).setText(_MRPValue);
            
            // BDP is filled and uploaded but its box is hidden from the user.
            id= addInputRow("EditR", "BDP", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(id)).setText(_BDPValue);
            ((EditText) findViewById(id)).setVisibility(View.GONE);
           
            
            // Selling Price starts empty. The user must enter a number, or Float.valueOf in
            // showNext throws and the upload stops with an error dialog.
            id= addInputRow("EditNH", "Selling Price", svActionBarMenuActivity.svFieldType.NONEMPTY);
          
    
        }else{
      
            // Refresh path: spinner 107 gets the new list, and the boxes take the last matching
            // row's details until showSpeed narrows them down.
            List<String> adapterValues = new ArrayList<String>();
            id = 107;
            cmbBox = (Spinner) findViewById(id);
            cmbText = (TextView) findViewById(id + 10000);
            cmbText.setText("Color-" + mGlItemsDisp.length);
            adapterValues.addAll(cmbValues);
            cmbBox.setAdapter(new ArrayAdapter<String>(gUpdateActivity,
                                                                     R.layout.sv_layout_attendance_report_listview_row,
                                                                     adapterValues));
            
            ((EditText) findViewById(109)).setText(_DescValue);
            ((EditText) findViewById(111)).setText(_SKUValue);
            ((EditText) findViewById(115)).setText(_MRPValue);
            ((EditText) findViewById(117)).setText(_BDPValue);
        }
        // Runs showSpeed so the details match the row chosen at all four levels, not only the
        // first three.
        showSpeed();
    }
    
    /**
     * Narrows to rows whose columns 0 to 3 all match spinners 101 to 107 and writes that row's
     * description, SKU, MRP and BDP into boxes 109, 111, 115 and 117. It builds no widget, and the
     * distinct list it collects is not shown.
     */
    public void showSpeed() {
    
        
        List<String> cmbValues = new ArrayList<String>();
        Set<String> removeDuplicate1 = new HashSet<String>();
        String _Temp = "";
    
        String categoryName = "",brandName="",productName="",modelName="";
        Spinner combo = null;
        combo = (Spinner) findViewById(101);
    
        categoryName = combo.getSelectedItem().toString();
    
        combo = (Spinner) findViewById(103);
    
        brandName = combo.getSelectedItem().toString();
    
        combo = (Spinner) findViewById(105);
    
        productName = combo.getSelectedItem().toString();
    
        combo = (Spinner) findViewById(107);
    
        modelName = combo.getSelectedItem().toString();
    
        int len = gValues.size() / gHeaderValues.size();
        int diff = gHeaderValues.size();
    
        String _SpeedValue="",_DescValue="",_SKUValue="",_ModelValue="",_MatVal="",_MRPValue="",_BDPValue="",_MaterialValue="";
        int off = 0;
        for(int i = 0; i < len; i++) {
            _Temp = gValues.get(off + 0);
            if(categoryName.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
            _Temp = gValues.get(off + 1);
            if(brandName.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
        
            _Temp = gValues.get(off + 2);
            if(productName.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
            _Temp = gValues.get(off + 3);
            // Column 3 is matched against spinner 107, so the details come from the row of the
            // chosen item rather than from any row that shares the first three columns.
            if(modelName.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
            // When several rows match all four columns, the last one's details win, as in
            // showSize.
            _SpeedValue= gValues.get(off + 3);
            _DescValue= gValues.get(off + 4);
            _SKUValue= gValues.get(off + 5);
            _ModelValue= gValues.get(off + 6);
            _MatVal= gValues.get(off + 7);
            _BDPValue= gValues.get(off + 8);
            _MRPValue= gValues.get(off + 9);
            _MaterialValue= gValues.get(off + 10);
            cmbValues.add(_SpeedValue);
            off = off + diff;
        }
    
        removeDuplicate1.addAll            (cmbValues);
        cmbValues.clear();
        cmbValues.addAll(removeDuplicate1);
        Collections.sort(cmbValues);
    
        ((EditText) findViewById(109)).setText(_DescValue);
        ((EditText) findViewById(111)).setText(_SKUValue);
        ((EditText) findViewById(115)).setText(_MRPValue);
        ((EditText) findViewById(117)).setText(_BDPValue);
        // The first complete pass of the chain ends here. From now on showBrand, showProduct and
        // showSize take their refresh branches.
        glCreated = true;
        
    }
    
    /**
     * Filters rows on the even columns 2, 4, 6, 8 and 10 against spinners 101, 103, 105, 107 and
     * 109, and lists the distinct column 12 values of the matches in a spinner expected at id 111
     * with svColorSelector, then calls showModel.
     */
    public void showColour() {
   
    
        List<String> cmbValues = new ArrayList<String>();
        Set<String> removeDuplicate1 = new HashSet<String>();
        String _Temp = "";
    
        String categoryName = "",brandName="",productName="",mname="",sname="";
        Spinner combo = null;
        combo = (Spinner) findViewById(101);
    
        categoryName = combo.getSelectedItem().toString();
    
        combo = (Spinner) findViewById(103);
    
        brandName = combo.getSelectedItem().toString();
    
        combo = (Spinner) findViewById(105);
      
        productName = combo.getSelectedItem().toString();
      
        combo = (Spinner) findViewById(107);
      
        mname = combo.getSelectedItem().toString();
    
        combo = (Spinner) findViewById(109);
      
        sname = combo.getSelectedItem().toString();
    
        // The same row width is used here, so each row must have at least 13 cells for the reads
        // up to off + 12.
        int len = gValues.size() / gHeaderValues.size();
        int diff = gHeaderValues.size();
    
        
        int off = 0;
        for(int i = 0; i < len; i++) {
            _Temp = gValues.get(off + 2);
            if(categoryName.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
            _Temp = gValues.get(off + 4);
            if(brandName.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
          
            _Temp = gValues.get(off + 6);
            if(productName.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
            _Temp = gValues.get(off + 8);
            if(mname.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
            _Temp = gValues.get(off + 10);
            if(sname.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
            cmbValues.add(gValues.get(off + 12));
            off = off + diff;
        }
    
        removeDuplicate1.addAll            (cmbValues);
        cmbValues.clear();
        cmbValues.addAll(removeDuplicate1);
        Collections.sort(cmbValues);
    
    
        String[] mGlItemsDisp = new String[cmbValues.size()];
    
        mGlItemsDisp = cmbValues.toArray(mGlItemsDisp);
     
        int id = 0;
        TextView cmbText = null;
        Spinner cmbBox;
    
        // First pass creates the Colour spinner; later passes replace its adapter and set its
        // label at 10111.
        if(! glCreated) {
            addComboBox("Colour-" + mGlItemsDisp.length, mGlItemsDisp);
            cmbBox = (Spinner) findViewById(111);
      
            svColorSelector customCategorySelector = new svColorSelector();
      
            cmbBox.setOnItemSelectedListener(customCategorySelector);
    
        }else{
      
            List<String> adapterValues = new ArrayList<String>();
            id = 111;
            cmbBox = (Spinner) findViewById(id);
            cmbText = (TextView) findViewById(id + 10000);
            cmbText.setText("Colour-" + mGlItemsDisp.length);
            adapterValues.addAll(cmbValues);
            cmbBox.setAdapter(new ArrayAdapter<String>(gUpdateActivity,
                                                                     R.layout.sv_layout_attendance_report_listview_row,
                                                                     adapterValues));
        }
        showModel();
    }
    
    /**
     * Adds a column 12 match against spinner 111 to the filters of showColour and lists the
     * distinct column 13 values in spinner 113, attaching svModelSelector the first time, then
     * calls showMaterial.
     */
    public void showModel() {
   
    
        List<String> cmbValues = new ArrayList<String>();
        Set<String> removeDuplicate1 = new HashSet<String>();
        String _Temp = "";
    
        String categoryName = "",brandName="",productName="",mname="",sname="",coluour="";
        Spinner combo = null;
        combo = (Spinner) findViewById(101);
    
        categoryName = combo.getSelectedItem().toString();
    
        combo = (Spinner) findViewById(103);
    
        brandName = combo.getSelectedItem().toString();
    
        combo = (Spinner) findViewById(105);
      
        productName = combo.getSelectedItem().toString();
      
        combo = (Spinner) findViewById(107);
      
        mname = combo.getSelectedItem().toString();
    
        combo = (Spinner) findViewById(109);
      
        sname = combo.getSelectedItem().toString();
    
        combo = (Spinner) findViewById(111);
      
        coluour = combo.getSelectedItem().toString();
    
        int len = gValues.size() / gHeaderValues.size();
        int diff = gHeaderValues.size();
    
        
        int off = 0;
        for(int i = 0; i < len; i++) {
            _Temp = gValues.get(off + 2);
            if(categoryName.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
            _Temp = gValues.get(off + 4);
            if(brandName.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
          
            _Temp = gValues.get(off + 6);
            if(productName.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
            _Temp = gValues.get(off + 8);
            if(mname.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
            _Temp = gValues.get(off + 10);
            if(sname.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
            _Temp = gValues.get(off + 12);
            if(coluour.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
            cmbValues.add(gValues.get(off + 13));
            off = off + diff;
        }
    
        removeDuplicate1.addAll            (cmbValues);
        cmbValues.clear();
        cmbValues.addAll(removeDuplicate1);
        Collections.sort(cmbValues);
    
    
        String[] mGlItemsDisp = new String[cmbValues.size()];
    
        mGlItemsDisp = cmbValues.toArray(mGlItemsDisp);
    
        int id = 0;
        Spinner cmbBox;
    
        // The refresh branch here changes only the adapter; it does not update any count label.
        if(! glCreated) {
            addComboBox("Material Code-" + mGlItemsDisp.length, mGlItemsDisp);
            cmbBox = (Spinner) findViewById(113);
      
            svModelSelector customCategorySelector = new svModelSelector();
      
            cmbBox.setOnItemSelectedListener(customCategorySelector);
    
        }else{
      
            List<String> adapterValues = new ArrayList<String>();
            id = 113;
            cmbBox = (Spinner) findViewById(id);
            
            adapterValues.addAll(cmbValues);
            cmbBox.setAdapter(new ArrayAdapter<String>(gUpdateActivity,
                                                                     R.layout.sv_layout_attendance_report_listview_row,
                                                                     adapterValues));
        }
        showMaterial();
    }
    
    /**
     * Keeps rows whose column 13 matches spinner 113, collects their column 14 values, and takes
     * MRP from column 15 and BDP from column 16 of the last matching row. Unlike the other show
     * methods it does not sort, so the choices come in HashSet order.
     */
    public void showMaterial() {
   
    
        List<String> cmbValues = new ArrayList<String>();
        Set<String> removeDuplicate1 = new HashSet<String>();
        String _Temp = "";
    
        String _MRP="",_BDP="",categoryName = "",mname="",coluour="";
        Spinner combo = null;
        combo = (Spinner) findViewById(113);
    
        categoryName = combo.getSelectedItem().toString();
    
        int len = gValues.size() / gHeaderValues.size();
        int diff = gHeaderValues.size();
    
        
        int off = 0;
        for(int i = 0; i < len; i++) {
            _Temp = gValues.get(off + 13);
            if(categoryName.compareToIgnoreCase(_Temp) != 0) {
                off = off + diff;
                continue;
            }
            _Temp = gValues.get(off + 14);
            cmbValues.add(_Temp);
            
            
            
            _MRP = gValues.get(off + 15);
            _BDP = gValues.get(off + 16);
          
            
            off = off + diff;
        }
    
        removeDuplicate1.addAll            (cmbValues);
        cmbValues.clear();
        cmbValues.addAll(removeDuplicate1);
        
    
    
        String[] mGlItemsDisp = new String[cmbValues.size()];
    
        mGlItemsDisp = cmbValues.toArray(mGlItemsDisp);
    
        int id = 0;
        Spinner cmbBox;
        
        // The first pass adds a Material Desp spinner and then Quantity, MRP, a hidden BDP, Frame
        // Number and Selling Price boxes; afterwards glCreated is set.
        if(! glCreated) {
            id = addComboBox("Material Desp-" + mGlItemsDisp.length, mGlItemsDisp);
            
            id= addInputRow("EditR", "Quantity", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(id)).setText("1");
            
            id= addInputRow("EditR", "MRP", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(id)).setText(_MRP);
     
            id= addInputRow("EditR", "BDP", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(id)).setText(_BDP);
            ((EditText) findViewById(id)).setVisibility(View.GONE);
           
            id= addInputRow("EditH", "Frame Number", svActionBarMenuActivity.svFieldType.NONEMPTY);
            id= addInputRow("EditNH", "Selling Price", svActionBarMenuActivity.svFieldType.NONEMPTY);
            
            
    
        }else{
      
            // The refresh path looks up a spinner at id 115 and writes MRP and BDP into boxes 119
            // and 121.
            List<String> adapterValues = new ArrayList<String>();
            id = 115;
            cmbBox = (Spinner) findViewById(id);
    
            ((EditText) findViewById(119)).setText(_MRP);
            ((EditText) findViewById(121)).setText(_BDP);
            
            adapterValues.addAll(cmbValues);
            cmbBox.setAdapter(new ArrayAdapter<String>(gUpdateActivity,
                                                                     R.layout.sv_layout_attendance_report_listview_row,
                                                                     adapterValues));
        }
        glCreated = true;
        
    }
    
    /**
     * Handler for the Upload button. It commits a preferences editor and then calls showNext,
     * which does the validation and the upload.
     */
    private void startDataupdate() {
        SharedPreferences gSharedPrefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = gSharedPrefs.edit();
    
      
        editor.commit();
      
      
        showNext();
    }
    
    private void autofill() {
    
        SharedPreferences gSharedPrefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
     
    
    }
    
    /**
     * Uploads the sale on a worker thread. fields and values are built as parallel lists, so the
     * n-th field name labels the n-th value. It stops with a dialog if quantity is empty or the
     * selling price is outside half of MRP to MRP. On a successful insert it clears saved data and
     * shows the order id.
     */
    protected void showNext() {
      
        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");
        progressDialog.show();
    
        Thread background = new Thread(new Runnable() {
            public void run() {
              
                List<String> values = new ArrayList<String>();
                List<String> fields = new ArrayList<String>();
                SharedPreferences gSharedPrefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        
              
                try{
                  
                    // Defaults used if the preferences object were null: null strings and
                    // team-lead id -1, which is sent as the text -1.
                    String name = "", outletCode = null, uin = null, outletName = null;
                    int TLid = - 1;
                    if(gSharedPrefs != null) {
                        uin = gSharedPrefs.getString("code", "error");
                        outletName = gSharedPrefs.getString("outletname", "error");
                        outletCode = gSharedPrefs.getString("outletcode", "error");
                        TLid = gSharedPrefs.getInt("sssid", - 1);
                        name = gSharedPrefs.getString("name", "error");
                    }
                  
                    // Order id is A, the user code, the current date-time text and a closing A.
                    // For code U7 it starts with AU7 and ends with A.
                    String OrderId = "A" + uin + svUtilities.getCompleteDateTime() + "A";
                    // Each add to fields must be paired with exactly one add to values, in the
                    // same position. The order within a pair does not matter, but dropping one
                    // would shift every later name onto the wrong value.
                    values = new ArrayList<String>();
                    fields = new ArrayList<String>();
                    values.add(OrderId);
                    fields.add("orderid");
                    fields.add("uin");
                    values.add(uin);
                    fields.add("name");
                    values.add(name);
                    fields.add("tl");
                    values.add(TLid + "");
                    fields.add("outletcode");
                    values.add(outletCode);
                    fields.add("outletname");
                    values.add(outletName);
                    fields.add("date");
                    values.add(svUtilities.getCompleteDateHypeIndia());
                    fields.add("time");
                    values.add(svUtilities.getFormattedTime());
                    // Type 1 is handled as a status-line update, not a dialog.
                    sendhandlerMessage(1, "Extracting data....");
  
                    Spinner combo = null;
                    // Reads the four spinners' current selections. Their ids come from the build
                    // order in showSegment through showSize.
                    combo = (Spinner) findViewById(101);
        
                    values.add(combo.getSelectedItem().toString());
                    fields.add("usercategory");
      

                    combo = (Spinner) findViewById(103);
        
                    values.add(combo.getSelectedItem().toString());
                    fields.add("product");
  
                    combo = (Spinner) findViewById(105);
        
                    values.add(combo.getSelectedItem().toString());
                    fields.add("model");
      
                    combo = (Spinner) findViewById(107);
      
                    values.add(combo.getSelectedItem().toString());
                    fields.add("color");
  
                    EditText editText = null;
                    editText = (EditText) findViewById(109);
        
                    values.add(editText.getText().toString());
                    fields.add("description");
                    editText = (EditText) findViewById(111);
        
                    values.add(editText.getText().toString());
                    fields.add("sku");
                    // Box 113 is the Quantity row created third in showSize.
                    editText = (EditText) findViewById(113);
        
                    values.add(editText.getText().toString()); // quantity
                    fields.add("quantity");

                    // Checked after the value is added, which does no harm: returning here
                    // discards both lists and sends nothing.
                    if(editText.getText().toString().length() < 1) {
                        sendhandlerMessage(eDialogBoxMessage, "Enter Quantity.");
                        gIsAdding = false;
                        progressDialog.dismiss();
                        return;
                    }
  
                    editText = (EditText) findViewById(115);
                    String mrpText = editText.getText().toString();
        
                    values.add(mrpText); // MRP
                    fields.add("mrp");
  
                    editText = (EditText) findViewById(117);
        
                    values.add(editText.getText().toString()); // BDP
                    fields.add("bdp");
    
    
                    // Box 119 is the Selling Price row, the last one added in showSize.
                    editText = (EditText) findViewById(119);
        
                    values.add(editText.getText().toString()); // Sell price
                    fields.add("sellingprice");
                    // Every record from this screen carries the same soldfrom text.
                    values.add("Hero Product");
                    fields.add("soldfrom");
                    // Both prices are parsed here. An empty or non-numeric box makes Float.valueOf
                    // throw NumberFormatException, which the catch below reports as Unable to
                    // update data plus the exception message.
                    Float floatMRP = Float.valueOf(mrpText);
                    Float floatSelling =Float.valueOf(editText.getText().toString());
                    // Allowed range is half of MRP up to MRP, both ends included. With MRP 1000
                    // the limit is 500: 450 is rejected here, 1200 is rejected by the next check,
                    // and 500 or 1000 pass.
                    double limit=floatMRP*0.5;
                    if(floatSelling<limit){
                        sendhandlerMessage(eDialogBoxMessage, "Sold Price should be more than 50% of MRP");
                        gIsAdding = false;
                        progressDialog.dismiss();
                        return;
                    }
                    if(floatSelling>floatMRP){
                        sendhandlerMessage(eDialogBoxMessage, "Sold Price cannot be greater than MRP");
                        gIsAdding = false;
                        progressDialog.dismiss();
                        return;
                    }
                    // Customer details are read from preferences stored before this screen. Any
                    // missing key is sent as the text error.
                    values.add(gSharedPrefs.getString("scustomermoble","error"));
                    fields.add("customernumber");
                    values.add(gSharedPrefs.getString("scustomername","error"));
                    fields.add("customername");
                    values.add(gSharedPrefs.getString("scustomerage","error"));
                    fields.add("age");
                    values.add(gSharedPrefs.getString("scustomergender","error"));
                    fields.add("gender");
                    values.add(gSharedPrefs.getString("sincomegroup","error"));
                    fields.add("incomegroup");
                    values.add(gSharedPrefs.getString("scustomeruserage","error"));
                    fields.add("buyingforage");
                    values.add(gSharedPrefs.getString("scustomeremail","error"));
                    fields.add("email");
                    values.add(gSharedPrefs.getString("scustomerfinance","error"));
                    fields.add("paymenttype");
                    values.add(gSharedPrefs.getString("scustomeranniversary","error"));
                    fields.add("anniversary");
                    values.add(gSharedPrefs.getString("scustomerbirthday","error"));
                    fields.add("birthday");
                    values.add("0");
                    fields.add("modifiedtime");
                   
        
  
                  
  

  
                    // The insert is a blocking network call, which is why this whole method runs
                    // off the main thread.
                    svGoogleTokenServer gGoogleServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
        
                    int res = gGoogleServer.insertDataInServer(svServerPaths.APP_SALE_ACC_PUNCH_URL, "", fields, values);
  
                    // Only result 1 counts as success. Saved data is cleared only then, so a
                    // failed upload can be retried with the same customer details.
                    if(res == 1) {
                        svUtils.clearAllData(gUpdateActivity);
                        sendhandlerMessage(ePOSTSales, "Sale Placed ID = " + OrderId );
                    } else {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to add Data.Please Try Again.");
                    }
      
                    // Reached after both success and a failed insert. The catch path does not pass
                    // through here.
                    gIsAdding = false;
                    progressDialog.dismiss();
                } catch(Exception ex) {
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data." + ex.getMessage());
                    progressDialog.dismiss();
                }
      
      
            }
        });
    
        background.start();
    }
    
    
    
    /**
     * Opens the customer-info screen and finishes this one, so the back stack does not keep this
     * half-filled form.
     */
    protected void showBack() {
  
        Intent backIntent = new Intent(gUpdateActivity, svCustomerInfo.class);
        startActivity(backIntent);
        finish();
    }
    
    
    /**
     * Accepts a frame number whose length is 7 to 13 once outer whitespace and inner spaces are
     * removed. For example, AB 12 345 becomes AB12345, length 7, and is accepted, while ABC123
     * (length 6) is rejected.
     */
    private boolean checkFrameNumber(String frameNo) {
        frameNo = frameNo.trim().replaceAll(" ", "");
        if(frameNo.length() < 7 || frameNo.length() > 13)
            return false;
        return true;
    }
    
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    
    /**
     * Creates the handler that background threads reach through sendhandlerMessage and the
     * Messenger. A Handler built with no arguments uses the Looper of the thread that creates it,
     * which is the main thread here because onCreate calls this, so every case below may touch
     * views.
     */
    private void createMessageHandler() {
  
        gMessageHandler = new Handler() {
      
            @Override
            public void handleMessage(Message msg) {
                Bundle stuff = msg.getData();
                // The message kind travels in arg1, and its text in the data bundle under the key
                // message.
                int msgType = msg.arg1;
        
                switch(msgType) {
          
                    // Type 1 updates the status line, for example with Extracting data.
                    case 1:
                        sendStatusMessage(stuff.getString("message"));
                        break;
                    // Success report from showNext, shown with the standard call dialog and
                    // carrying the order id.
                    case ePOSTSales:
                        dialogBoxCallStandard(gUpdateActivity, stuff.getString("message"));
                        break;
                    case eDialogBoxMessage:
                        svUtils.dialogBoxNormal(gUpdateActivity, stuff.getString("message"));
                        break;
                  
                    // Sent once after a successful load; showSegment builds the whole form from
                    // here.
                    case eStartForm:
                        showSegment();
                        break;
       
       
       
                }
            }
        };
    
    }
    
    /**
     * Closes the activity.
     */
    protected void finshedJob() {
        finish();
    }
    
    /**
     * Click entry point for the Upload and Back buttons, sending each one to its action.
     */
    public void onStockMainClick(View aView) {
  
        super.onAttachedToWindow();
        int id = aView.getId();
  
        // Ignore repeated clicks within two seconds
        if(SystemClock.elapsedRealtime() - mLastClickTime < 2000L) {
            return;
        }
        // The time is stored before dispatching, so a second click on either button within 2000 ms
        // of this one is dropped.
        mLastClickTime = SystemClock.elapsedRealtime();
        switch(id) {
      
            case R.id.btn_stock_update:
                startDataupdate();
                break;
            case R.id.btn_back:
                showBack();
                break;
        
      
        }
    
    }
    
    
    @Override
    protected void onDestroy() {
        // Drops this activity's reference to the messenger made in onCreate once the activity is
        // destroyed.
        super.onDestroy();
        mMessenger = null;
    }
    
}

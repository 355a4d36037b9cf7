/*
 * Runs a sale-entry screen that drives the whole sale from catalogue load to submission. It first
 * loads a product catalogue from a server on a worker thread, storing it as flat rows in gValues
 * and gHeaderValues. Then it builds a form of spinners that narrow each other one column at a
 * time: vertical, product, compressor, tonnage, star, series, type and material code. Before
 * storing the sale it checks quantity, price against MRP, and the invoice image upload. It copies
 * the form into SharedPreferences under "vasales" keys, then either uploads the sale itself or
 * hands over to svCustomerInfo. Worker threads post results to one Handler, keyed by arg1, which
 * changes the UI on the main thread.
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
import com.lordalix.hlife.userdata.svMediaData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class svOrders extends svTemplatizedInputThemed
{
    private static final int FILE_SELECT_CODE = 0;
    /**
     * Set to this activity in onCreate, so the worker-thread runnables have a Context for dialogs,
     * adapters and the server helper.
     */
    svOrders gUpdateActivity;
    /**
     * Cleared in onCreate and again just before eStartForm is posted; set to true at the end of
     * each showModel run.
     */
    boolean glCreated;
    /**
     * View id of the hidden field that receives the uploaded invoice URL. Its label sits at this
     * id plus 10000, which is the same label offset processComboDetails uses.
     */
    private int gHiddenInvoice;
    /**
     * Message codes carried in arg1. The handler builds the form when it receives eStartForm.
     */
    final int eSENDOTP = 3000,
            eStartForm=3001;
    /**
     * Set back to false on every exit path of showNext and on the normal and check-failure exits
     * of addSales.
     */
    boolean gIsAdding;
    /**
     * False when the stored user type is DSO or PHO. In that case showNext uploads the sale
     * directly; otherwise it opens svCustomerInfo.
     */
    boolean mbShowCustomer;
    /**
     * Header row of the catalogue. Its size is the row width used to slice gValues.
     */
    List<String> gHeaderValues=new ArrayList<>();
    /**
     * Catalogue cells stored row after row, each row being gHeaderValues.size() long. Columns 0 to
     * 7 hold vertical, product, compressor, tonnage, star, series, type and material code; column
     * 8 is the Oracle code and column 9 the MRP. With 10 headers, row 3 starts at index 30.
     */
    List<String> gValues=new ArrayList<>();
    String mOfficererNo=null;
    List<String> gHeaderlist=new ArrayList<>();
    List<String> gModellist=new ArrayList<>();

    /**
     * Attached to the product spinner. A new product refills compressor and every list below it.
     */
    public class svBrandSelector implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            showProduct();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {

        }
    }

    /**
     * Attached to the vertical spinner. A new vertical refills product and then every level under
     * it through the chain of show methods.
     */
    public class svCustomCategorySelector implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            showBrand();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {

        }
    }

    public class svProductSelector implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            // showModelPrice leaves both fields unchanged when no row matches all eight
            // selections.
            showModelPrice();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {

        }
    }

    /**
     * Attached to the tonnage spinner. showSpeed refills star rating and then the levels below it.
     */
    public class svSizeSelector implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            showSpeed();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {

        }
    }

    /**
     * Attached to the star rating spinner. showColour refills series and then the levels below it.
     */
    public class svSpeedSelector implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            showColour();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {

        }
    }

    /**
     * Attached to the series spinner. showType refills type and then material code.
     */
    public class svColorSelector implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            showType();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {

        }
    }

    /**
     * Attached to the type spinner. showModel refills material code and sets MRP and Oracle code.
     */
    public class svTypeSelector implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            showModel();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        glCreated=false;
        // The handler has to exist before the next line wraps it in a Messenger, and before any
        // worker thread posts to it.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding=false;
        gUpdateActivity=this;
        SharedPreferences lSetting=getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String type=null;

        if(lSetting!=null)
        {
            // A missing key yields "error", which is neither DSO nor PHO, so the customer step is
            // shown.
            type=lSetting.getString("type","error");
            String UIN=lSetting.getString("code","error");
        }

        // The match ignores case, so "dso" or "Pho" also hide the customer step.
        if(type.toUpperCase().compareToIgnoreCase("DSO")==0||type.toUpperCase().compareToIgnoreCase("PHO")==0)
        {
            mbShowCustomer=false;
        }
        else
            mbShowCustomer=true;
        ((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.txtHeader)).setText("Sale Entry");


        ((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
        // The label tells the user which path showNext will take: Upload sends the sale now, Next
        // goes on to customer details.
        if(mbShowCustomer==false)
            ((Button)findViewById(R.id.btn_stock_update)).setText("Upload");
        else
            ((Button)findViewById(R.id.btn_stock_update)).setText("Next");

        ((Button)findViewById(R.id.btn_back)).setVisibility(View.VISIBLE);

        // The form is not built here; it appears only after the loader succeeds and posts
        // eStartForm.
        startLoadingMrpllist();
    }

    /**
     * Shows an indeterminate dialog and fetches the product list on a background thread, filling
     * gHeaderValues and gValues as output lists. On success it posts eStartForm so the form is
     * built on the main thread. Every other result posts an error dialog instead.
     */
    private void startLoadingMrpllist()
    {
        final ProgressDialog lLoadingDialog=new ProgressDialog(gUpdateActivity);
        lLoadingDialog.setIndeterminate(true);
        lLoadingDialog.setMessage("Validating  Data");
        lLoadingDialog.show();

        Thread  loadingThread=new Thread(new Runnable()
        {

            @Override
            public void run()
            {

                // This lookup is repeated inside the thread because the runnable reads settings on
                // its own.
                SharedPreferences lSetting = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                svGoogleTokenServer lTokenServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);


                String lCacheKey;
                // The key joins a fixed prefix to today's date from getCompleteDate, so it changes
                // from one day to the next.
                lCacheKey="product2019jun"+svUtilities.getCompleteDate();


                // The result code decides the switch below, and only code 1 leads to the form
                // being built.
                int result = lTokenServer.getDatafromServer(svServerPaths.APP_NEW_PRODUCT_LIST, "", gHeaderValues, gValues, lCacheKey,false);
                // 1 means data arrived and goes on to build the form. 2 (none found), 0 and any
                // other code show an error and leave the form unbuilt.
                switch (result) {
                    case 0:

                        sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
                        lLoadingDialog.dismiss();
                        return;

                    case 1:
                        break;
                    case 2:
                        sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
                        lLoadingDialog.dismiss();
                        return;


                    default:

                        sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
                        lLoadingDialog.dismiss();
                        return;
                }




                // Reset before posting, so the flag stays false until showModel finishes a full
                // cascade.
                glCreated=false;
                // The worker thread never touches views itself. The handler's eStartForm case runs
                // showSegment on the main thread.
                sendhandlerMessage(eStartForm, "Next");
                lLoadingDialog.dismiss();
            }
        });
        loadingThread.start();

    }

    /**
     * Builds the whole form: paired spinner and edit rows, the sale date choice and the hidden
     * invoice field. It then attaches one cascade listener to each spinner and fills the vertical
     * spinner with the distinct verticals. Setting that adapter is what starts the chain of
     * refills down to material code.
     */
    public void showSegment()
    {
        // Starts the key-to-id mapping over, so it holds only the rows this call adds.
        gDataMapping.clear();


        int i;
        int index;
        // For a two-field row the returned id belongs to the second field and the first field gets
        // id minus one. For "Vertical##Product" that means product maps to i and vertical to i-1.
        // The financetype entries are replaced later by processComboDetails adapters.
        i=addInputRow("ComboBComboB", "", R.array.financetype, "Vertical##Product", svActionBarMenuActivity.svFieldType.ANY, 2);

        index=i;
        gDataMapping.add(new svFieldMapper(index--, "product", "Combo"));
        gDataMapping.add(new svFieldMapper(index--, "vertical", "Combo"));

        i=addInputRow("ComboBComboB", "", R.array.financetype, "Compressor##Tonnage/Door", svActionBarMenuActivity.svFieldType.ANY, 2);
        index=i;
        gDataMapping.add(new svFieldMapper(index--, "tonnage", "Combo"));
        gDataMapping.add(new svFieldMapper(index--, "compressor", "Combo"));


        i=addInputRow("ComboBComboB", "", R.array.financetype, "Star Rating##Series", svActionBarMenuActivity.svFieldType.ANY, 2);
        index=i;
        gDataMapping.add(new svFieldMapper(index--, "series", "Combo"));
        gDataMapping.add(new svFieldMapper(index--, "star", "Combo"));



        i=addInputRow("ComboBComboB", "", R.array.financetype, "Type##Material Code", svActionBarMenuActivity.svFieldType.ANY, 2);
        index=i;
        gDataMapping.add(new svFieldMapper(index--, "modelcode", "Combo"));
        gDataMapping.add(new svFieldMapper(index--, "modeltype", "Combo"));



        // These two fields are filled by showModel and showModelPrice from columns 9 and 8.
        i=addInputRow("EditREditR", "Oracle Code##MRP", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        index=i;
        gDataMapping.add(new svFieldMapper(index--, "mrp", "Edit"));
        gDataMapping.add(new svFieldMapper(index--, "oraclecode", "Edit"));



        i=addInputRow("EditNHEditNH", "Quantity##Selling Price", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        index=i;
        gDataMapping.add(new svFieldMapper(index--, "sellingprice", "Edit"));
        gDataMapping.add(new svFieldMapper(index--, "quantity", "Edit"));

        // The serial and invoice numbers reach the server under the vasalesserialno and
        // vasalesinvoiceno keys.
        i=addInputRow("EditHEditH", "Invoice No##Serial No", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        index=i;
        gDataMapping.add(new svFieldMapper(index--, "serialno", "Edit"));
        gDataMapping.add(new svFieldMapper(index--, "invoiceno", "Edit"));



        String lToday,lyesterday,lday2;

        lToday=svUtilities.getCompleteDateHypeIndia();
        // The calendar is stepped back one day at a time to get yesterday and the day before.
        // Calendar months start at zero, so one is added before formatting.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE,-1);
        lyesterday=svUtilities.formatCompleteDateHypen(c.get(Calendar.DATE),c.get(Calendar.MONTH)+1,c.get(Calendar.YEAR));
        c.add(Calendar.DATE,-1);
        lday2=svUtilities.formatCompleteDateHypen(c.get(Calendar.DATE),c.get(Calendar.MONTH)+1,c.get(Calendar.YEAR));

        String[] lvalues=new String[3];
        lvalues[0]=lToday;
        lvalues[1]=lyesterday;
        lvalues[2]=lday2;
        // When getDay returns 1 only today is offered, when it returns 2 today and yesterday are
        // offered, and otherwise all three dates are offered.
        int lasDay=svUtilities.getDay();
        if(lasDay==1)
        {
            lvalues=new String[1];
            lvalues[0]=lToday;
        }
        else if(lasDay==2)
        {
            lvalues=new String[2];
            lvalues[0]=lToday;
            lvalues[1]=lyesterday;
        }

        // The single returned id is mapped to "date". showNext copies it to vasalesdate, which
        // addSales sends as the date column.
        i=addComboOptions(lvalues,"Sale Date",2);
        gDataMapping.add(new svFieldMapper(i, "date", "Combo"));
        addInputRow("ViewH", "Upload Invoice/Delivery Note/Proof of Sale", -1, "",svActionBarMenuActivity.svFieldType.ANY, 2,svActionBarMenuActivity.svFieldSize.MEDIUM);
        // Tapping this button leads to imageUploadedCallback, which starts the upload that writes
        // the invoice URL.
        addInputRow("ButtonI", "invoice", 400, "Invoice Image  ",svActionBarMenuActivity.svFieldType.IMAGEBUTTONNONEMPTY, 2,gUpdateActivity);
        // This hidden edit field holds the uploaded URL. Handler case 5 fills it, and it is mapped
        // so the URL is copied to vasalesinvoiceimage with the other fields.
        gHiddenInvoice=addInputRow("EditNH", "Invoice Image", -1, "",svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svFieldMapper(gHiddenInvoice,"invoiceimage","Edit"));
        findViewById(gHiddenInvoice).setVisibility(View.GONE);
        // Hides the label for the hidden field, which lives at the field id plus 10000.
        findViewById(gHiddenInvoice+10000).setVisibility(View.GONE);

        SharedPreferences.Editor lEditor;
        SharedPreferences lSetting = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        lEditor=lSetting.edit();
        // Clearing the stored URL means showNext refuses the sale until an upload made on this
        // form writes a new one.
        lEditor.putString("invoiceimage","");
        lEditor.commit();




        ArrayList<String> lList=new ArrayList<>();
        HashSet<String> lhset=new HashSet<String>();

        // Integer division counts only whole rows, so a trailing partial row is ignored.
        int lcount=gValues.size()/gHeaderValues.size();
        int lStrt=0;

        for(int j=0;j<lcount;j++)
        {
            // Column 0 of each row is the vertical.
            lList.add(gValues.get(lStrt+0));
            lStrt=lStrt+gHeaderValues.size();
        }
        // The HashSet removes duplicates, and sorting restores a stable order. For verticals "AC",
        // "REF", "AC" the result is "AC", "REF". Values that differ only in case are both kept.
        lhset.addAll(lList);
        lList.clear();
        lList.addAll(lhset);
        Collections.sort(lList);
        String[] lvals=lList.toArray(new String[lList.size()]);


        int lVerticalId=svUtils.findMap(gDataMapping, "vertical");
        Spinner s1 = (Spinner) findViewById(lVerticalId);
        // Each spinner gets the listener that refreshes the levels below it, and the vertical
        // spinner triggers showBrand.
        s1.setOnItemSelectedListener(new svCustomCategorySelector());

        int lProductId=svUtils.findMap(gDataMapping, "product");
        Spinner s2 = (Spinner) findViewById(lProductId);
        s2.setOnItemSelectedListener(new svBrandSelector());

        int lCompressorId=svUtils.findMap(gDataMapping, "compressor");
        Spinner s3 = (Spinner) findViewById(lCompressorId);
        // The compressor spinner's listener rebuilds tonnage and the lists under it.
        s3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                showSize();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        int lTonnageId=svUtils.findMap(gDataMapping, "tonnage");
        Spinner s4 = (Spinner) findViewById(lTonnageId);
        s4.setOnItemSelectedListener(new svSizeSelector());

        int lStarId=svUtils.findMap(gDataMapping, "star");
        Spinner s5 = (Spinner) findViewById(lStarId);
        s5.setOnItemSelectedListener(new svSpeedSelector());

        int lSeriesId=svUtils.findMap(gDataMapping, "series");
        Spinner s6 = (Spinner) findViewById(lSeriesId);
        s6.setOnItemSelectedListener(new svColorSelector());

        int lModelTypeId=svUtils.findMap(gDataMapping, "modeltype");
        Spinner s7 = (Spinner) findViewById(lModelTypeId);
        s7.setOnItemSelectedListener(new svTypeSelector());

        int lModelCodeId=svUtils.findMap(gDataMapping, "modelcode");
        Spinner s8 = (Spinner) findViewById(lModelCodeId);
        // Material code must not run showModel: it refills this spinner, whose new adapter reports
        // a selection again after layout, so the form would rebuild it on every frame. Its
        // listener only sets MRP and Oracle code from the chosen material code's row.
        s8.setOnItemSelectedListener(new svProductSelector());

        // This is the same spinner as s1. Giving it its first real adapter lets it report a
        // selection, which starts showBrand and the rest of the chain.
        Spinner s9 = (Spinner) findViewById(lVerticalId);
        ArrayList<String> lcustomtest=new ArrayList<>();
        lcustomtest.addAll(lList);
        ArrayAdapter<String> lAdapter;
        lAdapter =
                new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row,
                        lcustomtest);
        s9.setAdapter(lAdapter);
    }

    /**
     * Replaces the spinner mapped to key with a new adapter over a copy of lCheckList, so the
     * adapter does not share the caller's list. It also sets that spinner's label (at id plus
     * 10000) to the title and item count; three products give "Product-3".
     */
    public void processComboDetails(String key, ArrayList<String> lCheckList, String lTitle)
    {
        int lIndex;
        lIndex=svUtils.findMap(gDataMapping, key);

        ArrayList<String> lcustomtest=new ArrayList<>();

        // An empty list leaves the spinner without a selected item.
        Spinner spinner9 = (Spinner) findViewById(lIndex);
        ((TextView)findViewById(lIndex+10000)).setText(lTitle+"-"+lCheckList.size());
        ArrayAdapter<String> lAdapter;

        lcustomtest.addAll(lCheckList);
        lAdapter =
                new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row,
                        lcustomtest);
        spinner9.setAdapter(lAdapter);
    }

    /**
     * Lists the distinct products (column 1) of rows whose vertical matches the selected vertical,
     * ignoring case. It loads them sorted into the product spinner and then calls showProduct, so
     * every lower level is rebuilt from the new choice.
     */
    public void showBrand()

    {

            int i;




            ArrayList<String> lList=new ArrayList<>();
            HashSet<String> lhSet=new HashSet<String>();



            String lVertical= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "vertical"))).getSelectedItem().toString();
            int lcount=gValues.size()/gHeaderValues.size();
        int lStrt=0;
        for( i=0;i<lcount;i++)
        {
            // Each pass jumps to the start of row i in the flat list.
            lStrt=i*gHeaderValues.size();


            if(gValues.get(lStrt+0).compareToIgnoreCase(lVertical)!=0)
                continue;
            lList.add(gValues.get(lStrt+1));
        }

        lhSet.addAll(lList);
        lList.clear();
        lList.addAll(lhSet);
        Collections.sort(lList);
        String[] lvalues=lList.toArray(new String[lList.size()]);
        processComboDetails( "product", lList,"Product");


        // Each show method ends by calling the next level down, so one change refreshes every
        // lower list in the same pass.
        showProduct();
    }
    /**
     * Filters rows by both vertical and product and fills the compressor spinner with the distinct
     * column 2 values before moving on to showSize.
     */
    public void showProduct()
    {

        {

            int i;




            ArrayList<String> lList=new ArrayList<>();
            HashSet<String> lhSet=new HashSet<String>();



            String lVertical= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "vertical"))).getSelectedItem().toString();
            String lProduct=	((Spinner)findViewById(svUtils.findMap(gDataMapping, "product"))).getSelectedItem().toString();

            int lcount=gValues.size()/gHeaderValues.size();
            int lStrt=0;
            for( i=0;i<lcount;i++)
            {
                lStrt=i*gHeaderValues.size();


                if(gValues.get(lStrt+0).compareToIgnoreCase(lVertical)!=0)
                    continue;
                 if(gValues.get(lStrt+1).compareToIgnoreCase(lProduct)!=0)
                     continue;
                lList.add(gValues.get(lStrt+2));
            }

            lhSet.addAll(lList);
            lList.clear();
            lList.addAll(lhSet);
            Collections.sort(lList);
            String[] lvalues=lList.toArray(new String[lList.size()]);
            processComboDetails( "compressor", lList,"Compressor");


            showSize();
        }
    }



    /**
     * Filters rows on vertical, product and compressor, puts the distinct column 3 values into the
     * tonnage spinner, then calls showSpeed.
     */
    public void showSize()
    {

        {

            int i;




            ArrayList<String> lList=new ArrayList<>();
            HashSet<String> lhSet=new HashSet<String>();



            String lVertical= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "vertical"))).getSelectedItem().toString();
            String lProduct=	((Spinner)findViewById(svUtils.findMap(gDataMapping, "product"))).getSelectedItem().toString();

            String lCompressor= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "compressor"))).getSelectedItem().toString();
            int lcount=gValues.size()/gHeaderValues.size();
            int lStrt=0;
            for( i=0;i<lcount;i++)
            {
                lStrt=i*gHeaderValues.size();


                if(gValues.get(lStrt+0).compareToIgnoreCase(lVertical)!=0)
                    continue;
                if(gValues.get(lStrt+1).compareToIgnoreCase(lProduct)!=0)
                    continue;
                if(gValues.get(lStrt+2).compareToIgnoreCase(lCompressor)!=0)
                    continue;
                lList.add(gValues.get(lStrt+3));
            }

            lhSet.addAll(lList);
            lList.clear();
            lList.addAll(lhSet);
            Collections.sort(lList);
            String[] lvalues=lList.toArray(new String[lList.size()]);
            processComboDetails( "tonnage", lList,"Tonnage/Door");


            showSpeed();
        }




    }




    /**
     * Filters rows on vertical, product, compressor and tonnage, puts the distinct column 4 values
     * into the star rating spinner, then calls showColour.
     */
    public void showSpeed()
    {

        {int i;




            ArrayList<String> lList=new ArrayList<>();
            HashSet<String> lhSet=new HashSet<String>();



            String lVertical= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "vertical"))).getSelectedItem().toString();
                String lProduct=	((Spinner)findViewById(svUtils.findMap(gDataMapping, "product"))).getSelectedItem().toString();

            String lCompressor= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "compressor"))).getSelectedItem().toString();
            String lSize= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "tonnage"))).getSelectedItem().toString();
            int lcount=gValues.size()/gHeaderValues.size();
            int lStrt=0;
            for( i=0;i<lcount;i++)
            {
                lStrt=i*gHeaderValues.size();


                if(gValues.get(lStrt+0).compareToIgnoreCase(lVertical)!=0)
                    continue;
                if(gValues.get(lStrt+1).compareToIgnoreCase(lProduct)!=0)
                    continue;
                if(gValues.get(lStrt+2).compareToIgnoreCase(lCompressor)!=0)
                    continue;
                if(gValues.get(lStrt+3).compareToIgnoreCase(lSize)!=0)
                    continue;
                lList.add(gValues.get(lStrt+4));
            }

            lhSet.addAll(lList);
            lList.clear();
            lList.addAll(lhSet);
            Collections.sort(lList);
            String[] lvalues=lList.toArray(new String[lList.size()]);
            processComboDetails( "star", lList,"Star Rating");


            showColour();
        }




    }
    /**
     * Filters rows on the first five selections, puts the distinct column 5 values into the series
     * spinner, then calls showType.
     */
    public void showColour()
    {

        {int i;




            ArrayList<String> lList=new ArrayList<>();
            HashSet<String> lhSet=new HashSet<String>();



            String lVertical= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "vertical"))).getSelectedItem().toString();
            String lProduct=	((Spinner)findViewById(svUtils.findMap(gDataMapping, "product"))).getSelectedItem().toString();
            String lCompressor= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "compressor"))).getSelectedItem().toString();
            String lSize= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "tonnage"))).getSelectedItem().toString();
            String lSpeed= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "star"))).getSelectedItem().toString();

            int lcount=gValues.size()/gHeaderValues.size();
            int lStrt=0;
            for( i=0;i<lcount;i++)
            {
                lStrt=i*gHeaderValues.size();


                if(gValues.get(lStrt+0).compareToIgnoreCase(lVertical)!=0)
                    continue;
                if(gValues.get(lStrt+1).compareToIgnoreCase(lProduct)!=0)
                    continue;
                if(gValues.get(lStrt+2).compareToIgnoreCase(lCompressor)!=0)
                    continue;
                if(gValues.get(lStrt+3).compareToIgnoreCase(lSize)!=0)
                    continue;
                if(gValues.get(lStrt+4).compareToIgnoreCase(lSpeed)!=0)
                    continue;
                lList.add(gValues.get(lStrt+5));
            }

            lhSet.addAll(lList);
            lList.clear();
            lList.addAll(lhSet);
            Collections.sort(lList);
            String[] lvalues=lList.toArray(new String[lList.size()]);
            processComboDetails( "series", lList,"Series");


            showType();
        }




    }

    /**
     * Filters rows on the first six selections, puts the distinct column 6 values into the type
     * spinner, then calls showModel.
     */
    public void showType()
    {

        {int i;




            ArrayList<String> lList=new ArrayList<>();
            HashSet<String> lhSet=new HashSet<String>();



            String lVertical= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "vertical"))).getSelectedItem().toString();
            String lProduct=	((Spinner)findViewById(svUtils.findMap(gDataMapping, "product"))).getSelectedItem().toString();
            String lCompressor= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "compressor"))).getSelectedItem().toString();
            String lSize= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "tonnage"))).getSelectedItem().toString();
            String lSpeed= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "star"))).getSelectedItem().toString();
            String lColur= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "series"))).getSelectedItem().toString();

            int lcount=gValues.size()/gHeaderValues.size();
            int lStrt=0;
            for( i=0;i<lcount;i++)
            {
                lStrt=i*gHeaderValues.size();


                if(gValues.get(lStrt+0).compareToIgnoreCase(lVertical)!=0)
                    continue;
                if(gValues.get(lStrt+1).compareToIgnoreCase(lProduct)!=0)
                    continue;
                if(gValues.get(lStrt+2).compareToIgnoreCase(lCompressor)!=0)
                    continue;
                if(gValues.get(lStrt+3).compareToIgnoreCase(lSize)!=0)
                    continue;
                if(gValues.get(lStrt+4).compareToIgnoreCase(lSpeed)!=0)
                    continue;
                if(gValues.get(lStrt+5).compareToIgnoreCase(lColur)!=0)
                    continue;
                lList.add(gValues.get(lStrt+6));
            }

            lhSet.addAll(lList);
            lList.clear();
            lList.addAll(lhSet);
            Collections.sort(lList);
            String[] lvalues=lList.toArray(new String[lList.size()]);
            processComboDetails( "modeltype", lList,"Type");


            showModel();
        }




    }
    /**
     * This is the last level of the cascade. It filters rows on all seven higher selections, fills
     * the material code spinner with the distinct column 7 values, and sets MRP and Oracle code.
     */
    public void showModel()
    {

        {int i;




            ArrayList<String> lList=new ArrayList<>();
            String OracleCode="",MRP="";
            HashSet<String> lhSet=new HashSet<String>();
            String lVertical= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "vertical"))).getSelectedItem().toString();
            String lProduct=	((Spinner)findViewById(svUtils.findMap(gDataMapping, "product"))).getSelectedItem().toString();
            String lCompressor= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "compressor"))).getSelectedItem().toString();
            String lSize= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "tonnage"))).getSelectedItem().toString();
            String lSpeed= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "star"))).getSelectedItem().toString();
            String lColur= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "series"))).getSelectedItem().toString();
            String lType= ((Spinner)findViewById(svUtils.findMap(gDataMapping, "modeltype"))).getSelectedItem().toString();

            int lcount=gValues.size()/gHeaderValues.size();
            int lStrt=0;
            for( i=0;i<lcount;i++)
            {
                lStrt=i*gHeaderValues.size();


                if(gValues.get(lStrt+0).compareToIgnoreCase(lVertical)!=0)
                    continue;
                if(gValues.get(lStrt+1).compareToIgnoreCase(lProduct)!=0)
                    continue;
                if(gValues.get(lStrt+2).compareToIgnoreCase(lCompressor)!=0)
                    continue;
                if(gValues.get(lStrt+3).compareToIgnoreCase(lSize)!=0)
                    continue;
                if(gValues.get(lStrt+4).compareToIgnoreCase(lSpeed)!=0)
                    continue;
                if(gValues.get(lStrt+5).compareToIgnoreCase(lColur)!=0)
                    continue;
                if(gValues.get(lStrt+6).compareToIgnoreCase(lType)!=0)
                    continue;
                // OracleCode and MRP keep the values of the last matching row. If no row matches,
                // both stay empty and the MRP and Oracle code fields are cleared. showModelPrice
                // then sets both from the selected material code's row.
                lList.add(gValues.get(lStrt+7));
                OracleCode=gValues.get(lStrt+8);
                MRP=gValues.get(lStrt+9);

            }

            lhSet.addAll(lList);
            lList.clear();
            lList.addAll(lhSet);
            Collections.sort(lList);
            String[] lvalues=lList.toArray(new String[lList.size()]);
            // This adapter change does not call back into showModel, because the material code
            // spinner's listener only refreshes prices.
            processComboDetails( "modelcode", lList,"Material Code");


            lList=new ArrayList<>();
            int lMRPIndex;
            lMRPIndex=svUtils.findMap(gDataMapping, "mrp");
            int lOracleCodeIndex;
            lOracleCodeIndex=svUtils.findMap(gDataMapping, "oraclecode");
            ((EditText)findViewById(lMRPIndex)).setText(MRP);
            ((EditText)findViewById(lOracleCodeIndex)).setText(OracleCode);
            // The fields first get the last matching row's values. showModelPrice then replaces
            // them with the row for whatever material code the spinner now reports, if one
            // matches.
            showModelPrice();

            // After the first complete cascade this stays true until the form is reloaded.
            glCreated=true;
        }




    }

    /**
     * Sets MRP and Oracle code from the row matching every selection down to material code.
     */
    private void showModelPrice()
    {
        // The keys are in column order, so key k is compared with column k of the row.
        String[] lKeys={"vertical","product","compressor","tonnage","star","series","modeltype","modelcode"};
        int lcount=gValues.size()/gHeaderValues.size();
        for(int i=0;i<lcount;i++)
        {
            int lStrt=i*gHeaderValues.size();
            int k=0;
            // k counts how many leading columns match their spinner's selection, ignoring case. It
            // stops at the first mismatch or when all eight keys have matched.
            while(k<lKeys.length&&gValues.get(lStrt+k).compareToIgnoreCase(((Spinner)findViewById(svUtils.findMap(gDataMapping, lKeys[k]))).getSelectedItem().toString())==0)
                k++;
            // A row counts only if all eight columns matched. A row that differs only in material
            // code stops at k=7 and is skipped. The first full match wins.
            if(k==lKeys.length)
            {
                ((EditText)findViewById(svUtils.findMap(gDataMapping, "mrp"))).setText(gValues.get(lStrt+9));
                ((EditText)findViewById(svUtils.findMap(gDataMapping, "oraclecode"))).setText(gValues.get(lStrt+8));
                return;
            }
        }
    }

    /**
     * Runs when the Upload or Next button is tapped. The editor commits with no pending changes,
     * so nothing new is stored before showNext runs.
     */
    private void startDataupdate()
    {
        SharedPreferences lSetting = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        SharedPreferences.Editor lEditor=lSetting.edit();
        lEditor.commit();

        showNext();
    }

    private void autofill()
    {

        SharedPreferences lSetting = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);



    }




    /**
     * Checks the entry in a fixed order: quantity present, quantity between 1 and 30, invoice
     * uploaded, MRP known, then selling price bounds. Each failure posts a dialog, resets
     * gIsAdding and returns. After the form check passes, it copies every mapped field under
     * "vasales" keys and then uploads or moves on to customer details.
     */
    protected void showNext()
    {
        SharedPreferences lSetting = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        SharedPreferences.Editor lEditor=lSetting.edit();


        String lQuantity=((EditText)findViewById(svUtils.findMap(gDataMapping, "quantity"))).getText().toString();
        if(lQuantity.length()<1)
        {
            sendhandlerMessage(eDialogBoxMessage, "Enter Quantity.");
            gIsAdding=false;
            return;
        }

        // "0" and "31" are both refused here, while "1" and "30" pass.
        if(svUtils.toINT(lQuantity)<1||svUtils.toINT(lQuantity)>30)
        {
            sendhandlerMessage(eDialogBoxMessage, "Enter Quantity between 1-30.");
            gIsAdding=false;
            return;
        }
        if(svUtils.toINT(lQuantity)<1||svUtils.toINT(lQuantity)>30)
        {
            sendhandlerMessage(eDialogBoxMessage, "Enter Quantity between 1-30.");
            gIsAdding=false;
            return;
        }






        // uploadImageOnServer writes this value after a successful upload. An empty value or the
        // text "error" means no usable image yet.
        String invoiceimage=lSetting.getString("invoiceimage","");
        if(invoiceimage.length()==0||invoiceimage.compareToIgnoreCase("error")==0)
        {
            sendhandlerMessage(eDialogBoxMessage, "Invoice Image Not Uploaded/Eroor.Upload Again");
            gIsAdding=false;
            return;
        }
        // Blanks any customer details left by an earlier sale. These puts and the amount are only
        // stored by the commit below, so returning before it leaves the stored values unchanged.
        lEditor.putString("scustomerfinance","");
        lEditor.putString("scustomerfinance","");
        lEditor.putString("scustomermoble","");
        lEditor.putString("scustomername","");
        lEditor.putString("scustomerage","");
        lEditor.putString("scustomergender","");
        lEditor.putString("scustomeremail","");
        lEditor.putString("scustomeranniversary","");
        lEditor.putString("scustomerbirthday","");
        // MRP is read from the field that showModel and showModelPrice filled. Selling price is
        // whatever the user typed.
        String lMRP=((EditText)findViewById(svUtils.findMap(gDataMapping, "mrp"))).getText().toString();
        String lsellingprice= ((EditText)findViewById(svUtils.findMap(gDataMapping, "sellingprice"))).getText().toString();
        int lQuantityInt,lAmount=0;
        Float lTotalMRP;

        if(lQuantity.compareToIgnoreCase("0")!=0)
        {
            lQuantityInt = svUtils.toINT(lQuantity);
            if(lMRP.length()<1)
            {
                sendhandlerMessage(eDialogBoxMessage, "MRP not found for the selected model.");
                gIsAdding=false;
                return;
            }
            // A non-numeric MRP counts as 0, so any selling price above 0 is refused below.
            lTotalMRP=lQuantityInt*(float)svUtils.toDouble(lMRP);
            int lsellingpriceint;
            lsellingpriceint=svUtils.toINT(lsellingprice);
            // Selling price times quantity is checked against quantity times MRP. Quantity 2 at
            // MRP 15000 gives 30000, so a selling price from 7500 to 15000 is accepted.
            if(lsellingpriceint*lQuantityInt<(lTotalMRP*0.5))
            {
                sendhandlerMessage(eDialogBoxMessage, "Sold Price should be more than 50% of MRP");
                gIsAdding=false;
                return;
            }
            if(lsellingpriceint*lQuantityInt>lTotalMRP)
            {
                sendhandlerMessage(eDialogBoxMessage, "Sold Price cannot be greater than MRP");
                gIsAdding=false;
                return;
            }
            // The amount is selling price times quantity, so 12000 at quantity 2 stores "24000".
            lAmount=lsellingpriceint*svUtils.toINT(lQuantity);
        }
        lEditor.putString("vasalesamount",""+lAmount);
        lEditor.commit();



        // A result of 0 from the form check lets the sale go ahead.
        if(checkAllDataAndAdd("audit")==0)
        {
            // addSales and svCustomerInfo read the sale under "vasales" keys.
            for(svFieldMapper lField:gDataMapping)
                lEditor.putString("vasales"+lField.mFieldName,lSetting.getString(lField.mFieldName,""));
            lEditor.commit();
        }
        else
        {
            gIsAdding=false;
            return;
        }


        gIsAdding=false;
        // Sales users listed as DSO or PHO send the sale from here. Everyone else goes to
        // svCustomerInfo, and this screen closes.
        if(mbShowCustomer==false)
        {
            addSales();

        }
        else
        {

            Intent lIntent=new Intent(this,svCustomerInfo.class);
            startActivity(lIntent);
            finish();
        }

    }

    /**
     * Runs on a worker thread with a dialog showing. It checks the form again, then builds two
     * parallel lists, column headers and values, from settings and the "vasales" copy, and inserts
     * them as one row on the server. Code 1 posts ePOSTSales with the order id; any other code
     * posts a retry message.
     */
    protected void addSales()
    {

            final ProgressDialog  lLoadingDialog=new ProgressDialog(gUpdateActivity);
            lLoadingDialog.setIndeterminate(true);
            lLoadingDialog.setMessage("Updating....");
            lLoadingDialog.show();

            Thread  loadingThread=new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    try
                    {
                        SharedPreferences lSetting=getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                        // Runs the form check again off the main thread. A non-zero result stops
                        // the upload before anything is sent.
                        if(checkAllDataAndAdd("audit")==0)
                        {
                        }
                        else
                        {
                            gIsAdding=false;
                            lLoadingDialog.dismiss();
                            return;
                        }


                        String lUIN=null;
                        String lOutletName=null;
                        int lSSSID =-1;
                        String lName=null;
                        String lOutletCode=null;
                        // Missing keys fall back to "error", and -1 for the integer sssid.
                        if(lSetting != null)
                        {
                            lUIN = lSetting.getString("code", "error");
                            lOutletName=lSetting.getString("outletname","error");
                            lOutletCode=lSetting.getString("outletcode","error");
                            lSSSID = lSetting.getInt("sssid", -1);
                            lName=lSetting.getString("name","error");
                        }
                        else
                        {
                            lName="";
                        }
                        // Header i names value i, so every pair below has to be added to both
                        // lists in the same order. Whether the header or the value is added first
                        // within a pair makes no difference to the final positions.
                        final List<String> lDataList=new ArrayList<>();
                        final List<String> lheaderList=new ArrayList<>();
                        // The order id is "A", the user code, the date-time from
                        // getCompleteDateTime, and a closing "A". It is shown to the user when the
                        // upload succeeds.
                        String lOrderId="A"+lUIN+svUtilities.getCompleteDateTime()+"A";
                        lDataList.add(lOrderId);
                        lheaderList.add("orderid");
                        lheaderList.add("uin");
                        lDataList.add(lUIN);
                        lheaderList.add("name");
                        lDataList.add(lName);
                        lheaderList.add("tl");
                        // The stored sssid is sent under the "tl" column, as text.
                        lDataList.add(""+lSSSID);
                        lheaderList.add("outletcode");
                        lDataList.add(lOutletCode);
                        lheaderList.add("outletname");
                        lDataList.add(lOutletName);

                        lDataList.add(lSetting.getString("vasalesdate",""));
                        lheaderList.add("date");
                        lheaderList.add("time");
                        lDataList.add(svUtilities.getFormattedTime());
                        // arg1 1 makes the handler show this text as a status message.
                        sendhandlerMessage(1, "Extracting data....");

                        // The product columns come from the "vasales" copy that showNext wrote
                        // after the form check passed.
                        lDataList.add(lSetting.getString("vasalesvertical",""));
                        lheaderList.add("vertical");
                        lDataList.add(lSetting.getString("vasalesproduct",""));
                        lheaderList.add("product");
                        lDataList.add(lSetting.getString("vasalescompressor",""));
                        lheaderList.add("compressor");
                        lDataList.add(lSetting.getString("vasalestonnage",""));
                        lheaderList.add("tonnage");
                        lDataList.add(lSetting.getString("vasalesstar",""));
                        lheaderList.add("star");
                        lDataList.add(lSetting.getString("vasalesseries",""));
                        lheaderList.add("series");
                        lDataList.add(lSetting.getString("vasalesmodeltype",""));
                        lheaderList.add("modeltype");
                        lDataList.add(lSetting.getString("vasalesmodelcode",""));
                        lheaderList.add("modelcode");
                        lDataList.add(lSetting.getString("vasalesoraclecode",""));



                        lheaderList.add("oraclecode");
                        lDataList.add(lSetting.getString("vasalesquantity",""));
                        lheaderList.add("quantity");
                        lDataList.add(lSetting.getString("vasalesserialno",""));
                        lheaderList.add("serialno");
                        lDataList.add(lSetting.getString("vasalessellingprice",""));
                        lheaderList.add("sellingprice");
                        lDataList.add(lSetting.getString("vasalesamount",""));
                        lheaderList.add("amount");
                        lDataList.add(lSetting.getString("vasalesinvoiceno",""));
                        lheaderList.add("invoiceno");
                        lDataList.add(lSetting.getString("vasalesmrp",""));
                        lheaderList.add("mrp");


                        // These columns get fixed values for every sale sent from this screen.
                        lDataList.add("");
                        lheaderList.add("tlid");
                        lDataList.add("");
                        lheaderList.add("apmid");
                        lDataList.add("na");
                        lheaderList.add("access");
                        lDataList.add("YES");
                        lheaderList.add("accepted");
                        lDataList.add("NO");
                        lheaderList.add("scanned");





                        // On this path showNext has just blanked these keys, so they are sent
                        // empty. "error" appears only if a key was never written.
                        lDataList.add(lSetting.getString("scustomername","error"));
                        lheaderList.add("customername");
                        lDataList.add(lSetting.getString("scustomermoble","error"));

                        lheaderList.add("customernumber");
                        lDataList.add(lSetting.getString("scustomerage","error"));
                        lheaderList.add("age");
                        lDataList.add(lSetting.getString("scustomergender","error"));
                        lheaderList.add("gender");
                        lDataList.add(lSetting.getString("scustomeremail","error"));
                        lheaderList.add("email");
                        lDataList.add(lSetting.getString("scustomerfinance","error"));

                        lheaderList.add("paymenttype");
                        lDataList.add(lSetting.getString("scustomeranniversary","error"));

                        lheaderList.add("anniversary");
                        lDataList.add(lSetting.getString("scustomerbirthday","error"));

                        lheaderList.add("birthday");




                        lDataList.add("");
                        lheaderList.add("zerosalesreason");
                        lDataList.add("");
                        lheaderList.add("zerosalesremarks");
                        lDataList.add("0");
                        lheaderList.add("deleted");
                        lDataList.add("0");
                        lheaderList.add("approved");
                        // The image URL is read from the key the upload wrote, not from its
                        // "vasales" copy.
                        lDataList.add(lSetting.getString("invoiceimage","error"));

                        lheaderList.add("invoiceimage");
                        // The text "=Row()" is sent as the rowno value.
                        lDataList.add("=Row()");
                        lheaderList.add("rowno");
                        lDataList.add("0");
                        lheaderList.add("modifiedtime");

                        String lPath;
                        lPath= "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full";

                        int lReadcode;


                        svGoogleTokenServer lTokenServer=new svGoogleTokenServer(gUpdateActivity, mMessenger);
                        // The return code picks the message: 1 means the row was added, and 0, 2
                        // and any other code give the same retry dialog.
                        lReadcode=lTokenServer.insertDataInServer(lPath, "", lheaderList, lDataList);


                        switch(lReadcode)
                        {
                            case 0:
                                sendhandlerMessage(eDialogBoxMessage, "Unable to add Data.Please Try Again.");
                                break;

                            case 1:
                                sendhandlerMessage(ePOSTSales, "Sale Placed ID = "+lOrderId);
                                break;
                            case 2:
                                sendhandlerMessage(eDialogBoxMessage, "Unable to add Data.Please Try Again.");
                                break;
                            default:
                                sendhandlerMessage(eDialogBoxMessage, "Unable to add Data.Please Try Again.");
                                break;

                        }





                        // This step is reached after every result code, so the dialog always
                        // closes once the insert returns.
                        gIsAdding=false;
                        lLoadingDialog.dismiss();




                    }	    	catch(Exception e)
                    {
                        // Any exception ends the upload, and its message is shown after the fixed
                        // text.
                        sendhandlerMessage(eDialogBoxMessage, "Unable to update data."+e.getMessage());
                        lLoadingDialog.dismiss();
                        return;
                    }


                }
            });
            loadingThread.start();
    }

    /**
     * The back button opens svCustomerInfo and closes this screen.
     */
    protected void showBack()
    {
        Intent lIntent=new Intent(this,svCustomerInfo.class);
        startActivity(lIntent);
        finish();
    }

    /**
     * Removes spaces and accepts a length from 7 to 13 inclusive. "AB 12345" becomes "AB12345",
     * which has 7 characters and passes.
     */
    private boolean checkFrameNumber(String lFram)
    {
        lFram=lFram.trim().replaceAll(" ", "");
        if(lFram.length()<7||lFram.length()>13)
        {
            return false;
        }
        return true;
    }




    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

    }

    // Handles status and result messages posted by the worker threads.
    private void createMessageHandler() {
        // The no-argument Handler binds to the looper of the thread that creates it. Because that
        // is onCreate on the main thread, every case here may touch views.
        gMessageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle b=msg.getData();
                // Each message carries its text in the bundle under "message".
                String lMessageData=b.getString("message");
                switch (msg.arg1) {
                    case 1:
                        sendStatusMessage(lMessageData);
                        break;
                    // Posted by uploadImageOnServer with the uploaded URL. Filling the hidden
                    // field puts the URL into the form data.
                    case 5:

                        ((EditText)findViewById(gHiddenInvoice)).setText(lMessageData);
                        break;
                    case eDialogBoxMessage:
                        svUtils.dialogBoxNormal(gUpdateActivity, lMessageData);
                        break;
                    case ePOSTSales:
                        dialogBoxCallStandard(gUpdateActivity, lMessageData);
                        break;
                    // Posted by the catalogue loader once the rows are in gValues.
                    case eStartForm:
                        showSegment();
                        break;
                    default:
                        break;

                }
            }
        };


    }



    /**
     * Closes this screen whenever the base class calls this hook.
     */
    @Override
    protected void finshedJob()
    {
        finish();
    }
    /**
     * Taps within 2000 ms of the last accepted tap are ignored. With taps at 1000 ms and 2500 ms
     * the second is dropped, because the gap of 1500 is below the limit. Only accepted taps reset
     * the timer.
     */
    public void onStockMainClick(View aView)
    {

        super.onAttachedToWindow();
        int id=aView.getId();
        long lElapsedTime= SystemClock.elapsedRealtime()-mLastClickTime;
        if(lElapsedTime<2000L)
        {
            return;
        }
        mLastClickTime=SystemClock.elapsedRealtime();

        switch(id)
        {
            case 	R.id.btn_back:
                showBack();
                break;

            // Starts validation and then either the upload or the move to customer details.
            case 	R.id.btn_stock_update:
                startDataupdate();
                break;


        }


    }

    /**
     * Reads the local image path saved under "image" plus the button index, and starts an upload
     * only when that path is not empty.
     */
    @Override
    protected void imageUploadedCallback(int aBtnIndex)
    {
        SharedPreferences lSetting=getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String lImagePath=lSetting.getString("image"+aBtnIndex,"");
        if(lImagePath.length()>0)
        {
            uploadImageOnServer(lImagePath);
        }
    }



    /**
     * Uploads the chosen file on a worker thread as a JPEG labelled "Invoice" under the user's
     * code, with a loading dialog shown. On success it stores the returned URL under
     * "invoiceimage" and posts message 5 so the hidden field gets it too. A null result shows an
     * error dialog. An exception only closes the dialog.
     */
    private void uploadImageOnServer(String aPath) {

        final String lPath;
        lPath=aPath;


        final ProgressDialog  lLoadingDialog=new ProgressDialog(gUpdateActivity);
        lLoadingDialog.setIndeterminate(true);
        lLoadingDialog.setMessage("Updating....");
        lLoadingDialog.show();

        Thread  loadingThread=new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    SharedPreferences lSetting=getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    String lUIN=lSetting.getString("code", "error");
                    // No Messenger is passed, so the server helper has nowhere to post progress
                    // during this upload.
                    svGoogleTokenServer lTokenServer=new svGoogleTokenServer(gUpdateActivity, null);

                    svMediaData lMediadata=lTokenServer.saveMediaOnServer(lPath, ""+lUIN, "Invoice", "image/jpeg", false);
                    if(lMediadata==null)
                    {
                        lLoadingDialog.dismiss();
                        sendhandlerMessage(eDialogBoxMessage, "Unable to upload invoice image");
                        return;
                    }

                    SharedPreferences.Editor lEditor=lSetting.edit();
                    // showNext reads this key to check that an invoice was uploaded. addSales
                    // sends it as the invoiceimage column.
                    lEditor.putString("invoiceimage",lMediadata.mURL);
                    lEditor.commit();

                    sendhandlerMessage(5, lMediadata.mURL);
                    lLoadingDialog.dismiss();
                }
                catch(Exception lEx)
                {

                    lLoadingDialog.dismiss();

                }
            }
        });
        loadingThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the Messenger so it no longer refers to this activity's handler.
        mMessenger = null;
    }


}

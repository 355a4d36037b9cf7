/*
 * Builds a walk-in sale entry form on top of the reports input template and loads a product list
 * from the server. The user narrows the product through nine cascading dropdowns, and choosing the
 * last one fills in the MRP. The invoice image must finish uploading before a sale can be placed;
 * its state passes through the shared preferences key "invoiceimage", which holds "" or
 * "inprogress" and, after a successful upload, the returned URL. A tap on the sale button passes a
 * double-tap guard, then showNext checks quantity, price and invoice, stores the amount, and
 * startDataForUpdate reads every mapped field on a background thread and inserts one row on the
 * server.
 */
package com.lordalix.hlife.hitachi;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svWalkins extends svReportsInputTemplate {

    /**
     * Holds this activity so the anonymous Runnable and the upload calls can pass it as the
     * context.
     */
    svWalkins mCurrentActivity;
    /**
     * Stays 0 until showPending has built the first cascade. comboSelected and processComboLast
     * return at once while it is 0, so spinner events fired while the combos are being filled do
     * not start cascades.
     */
    private int gProcessed;
    /**
     * gButtonClickID keeps the id returned for the invoice upload button row.
     */
    private int gButtonClickID,gIndex;
    private int gHiddenInvoice;
    /**
     * Id of the read-only Status field, where upload progress and result messages are written.
     */
    private int gStatusEdit;
    /**
     * Id of the upload label whose icon and colour show the upload state: rotate/yellow while
     * uploading, check/green when done, delete/red on failure.
     */
    private int gInvoiceLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mCurrentActivity = this;
        gSilentMode = true;
        gProcessed=0;


        TextView lTextView = (TextView) findViewById(R.id.txtHeader);
        lTextView.setVisibility(View.GONE);
        TableRow controlView = (TableRow) findViewById(R.id.tablerowcontrols);
        controlView.setVisibility(View.VISIBLE);
        Button lNButton = (Button) findViewById(R.id.btn_stock_update);
        lNButton.setText("Proceed to Sale");
        Button lBButton = (Button) findViewById(R.id.btn_back);
        lBButton.setText("Did Not Buy");


        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String code = settings.getString("code", "error");
        String type = settings.getString("type", "error");

        // addInputRow returns a view id. For rows with several fields, the mappings below treat
        // that id as the last field and the earlier fields as the consecutive lower ids.
        gStatusEdit=addInputRow("EditR","Status","",svActionBarMenuActivity.svFieldType.READONLY, svActionBarMenuActivity.svFieldSize.SMALL, 6);
        gInvoiceLabel=addInputRow("Label","Upload Invoice/Delivery Note/Proof of Sale",-1,"", svActionBarMenuActivity.svFieldType.ANY, 6, svActionBarMenuActivity.svFieldSize.SMALL);
        gButtonClickID=addInputRow("ButtonI##ButtonC","invoice##uploadbutton",400,"Upload Sales##Invoice Image", svActionBarMenuActivity.svFieldType.IMAGEBUTTONNONEMPTY, 6, mCurrentActivity);


        addInputRow("ViewH","Customer Details",-1,"", svActionBarMenuActivity.svFieldType.ANY, 6, svActionBarMenuActivity.svFieldSize.MEDIUM);
        // fieldID is Age, fieldID-1 is Mobile and fieldID-2 is Customer Name, following the
        // caption order.
        int fieldID = addInputRow("EditHEditNHEditNH", "Customer Name##Mobile##Age", -1, "3,2,1", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);

        // Each svFieldMapper ties a view id to a server column name and to a kind ("Edit",
        // "Combo", "Internal"). startDataForUpdate uses that kind to decide how to read the value,
        // and the mapping order becomes the column order sent.
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(fieldID - 2, "customername", "Edit"));

        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(fieldID - 1, "customernumber", "Edit"));
        setFieldType(fieldID - 1, svActionBarMenuActivity.svFieldType.MOBILE);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(fieldID  , "age", "Edit"));

        // fieldID1 is the Email field and fieldID1-1 is the Gender combo, which is filled from
        // R.array.gendertype.
        int fieldID1 = addInputRow("ComboREditH", "Gender##Email Address", R.array.gendertype, "2,4", svActionBarMenuActivity.svFieldType.ANY, 6);

        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(fieldID1 - 1, "custgender", "Combo"));

        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(fieldID1, "custemail", "Edit"));
        setFieldType(fieldID1,svActionBarMenuActivity.svFieldType.ANY);
        addInputRow("DRAWLINE", 6);

        addInputRow("ViewH","Product Details",-1,"", svActionBarMenuActivity.svFieldType.ANY, 6, svActionBarMenuActivity.svFieldSize.NORMAL);

        // The nine product combos start with R.array.nodata and get real options only from
        // processOptionsRecurSive. Their mapping keys must match levelsArray in showPending,
        // comboSelected and processComboLast, or findMap and getHeaderIndex will not find them.
        int originField = addInputRow("ComboRCComboRCComboRC", "Veritcal##Product##Compressor", R.array.nodata, "", svActionBarMenuActivity.svFieldType.ANY, 6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(originField - 2, "vertical", "Combo"));

        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(originField - 1, "product", "Combo"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(originField, "compressor", "Combo"));

        originField = addInputRow("ComboRCComboRCComboRC", "Tonnage/Door##Star Rating##Series", R.array.nodata, "", svActionBarMenuActivity.svFieldType.ANY, 6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(originField - 2, "tonnage", "Combo"));

        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(originField - 1, "star", "Combo"));

        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(originField, "series", "Combo"));

        originField = addInputRow("ComboRCComboRCComboRC", "Type##Material Code##Oracle Code", R.array.nodata, "", svActionBarMenuActivity.svFieldType.ANY, 6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(originField - 2, "modeltype", "Combo"));

        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(originField - 1, "modelcode", "Combo"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(originField, "oraclecode", "Combo"));

        // MRP is read-only and filled by processComboLast. Quantity and Sold Price are what
        // showNext checks.
        originField = addInputRow("EditREditNHEditNH", "MRP##Quantity##Sold Price", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(originField - 2, "mrp", "Edit"));

        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(originField - 1, "quantity", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(originField, "sellingprice", "Edit"));
        // Quantity is preset to "0", and both Quantity and Sold Price start hidden.
        setTextinUILopper(originField-1,"0");
        hideShowTextBox(originField - 1,false);
        hideShowTextBox(originField,false);

        // The zero-sales reason combo and its remarks field are mapped, so they are always sent,
        // but they start hidden.
        originField = addInputRow("ComboR", "Reason for Zero Sales", R.array.whyzerosaleswalkin, "Reason for Zero Sales", svActionBarMenuActivity.svFieldType.COMBOFORCE);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(originField, "zerosalesreason", "Combo"));

        hideShowComboBox(originField,false);

        originField = addInputRow("EditH", "Remarks", svActionBarMenuActivity.svFieldType.ANY);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(originField, "zerosalesremarks", "Edit"));
        hideShowTextBox(originField,false);

        originField = addInputRow("ListRC", "", R.array.walkinoptions, "Attendance Options", svActionBarMenuActivity.svFieldType.COMBOFORCE, 6);


        // Internal mappings have no view (id -1). startDataForUpdate reads their values from
        // shared preferences under the same key, so "invoiceimage" and "amount" must be stored
        // there before the upload thread runs.
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(-1, "invoiceimage", "Internal"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(-1, "amount", "Internal"));




        gFirstQuery="";
        gFirstComboUrl=svServerPaths.APP_NEW_PRODUCT_LIST;
        // Users whose stored type contains "HPC" load a separate product list.
        if(type.indexOf("HPC")>=0)
            gFirstComboUrl=svServerPaths.APP_NEW_PRODUCT_LIST_HPC;

        // The cache file name includes the value of getCompleteDate, so a change in that value
        // points the load at a new cache file.
        gCacheFileName="product2024March"+svUtilities.getCompleteDate();

        SharedPreferences.Editor editor = settings.edit();
        // Clears the invoice state so a URL left from an earlier sale cannot pass the invoice
        // check in showNext.
        editor.putString("invoiceimage","");
        editor.commit();



        // The template's loading ends in the firstLoadCompleted override below, which builds the
        // first cascade.
        startFirstLoading();


    }

    @Override
    protected void firstLoadCompleted()
    {

        // Builds the cascade with an empty filter once the product list has arrived.
        showPending("");
    }


    @Override
    protected void searchTextChanged(String newString)
    {
        // Rebuilds the cascade whenever the search text changes.
        showPending(newString);
    }


    /**
     * Resets the table and stops with a "No Data" dialog when no headers were loaded. Otherwise it
     * fills the product combos from the first level and marks the cascade as ready.
     */
    protected void showPending(String pFilter){



        mHTMLBSTables.reset();

        // gFirstHeaderValues holds the product-list columns. It is empty when the load produced
        // nothing, and processComboLast also divides by its size.
        if(gFirstHeaderValues.size()==0)
        {
            sendhandlerMessage(eDialogBoxMessage,"No Data");
            return;
        }



        // These keys must match the names in gDataMapping and stay in cascade order; indexArray
        // gives each level its column in a product row.
        String[] levelsArray=new String[]{"vertical","product","compressor","tonnage","star","series","modeltype","modelcode","oraclecode"};
        String[] captionArray=new String[]{"Vertical","Product","Compressor","Tonnage","Star","Series","Model Type","Model Code","Oracle Code"};
        int[] indexArray=new int[]{0,1,2,3,4,5,6,7,8};


        // Level 0 is "vertical", so the fill starts from the top of the cascade.
        processOptionsRecurSive(levelsArray,captionArray,indexArray,0);
        // Set only after the first build, so selection events raised during that build are
        // ignored.
        gProcessed=1;

    }

    /**
     * Finds which product level changed from the spinner's view id, then rebuilds only the levels
     * below it. For example, a change to "star" (index 4) rebuilds from "series" (index 5). A
     * change to "oraclecode" (index 8, the last) instead calls processComboLast to fill the MRP.
     */
    @Override
    protected void comboSelected(AdapterView<?> parent,View v, int position, long id)
    {

        if(gProcessed==0)
            return;

        int spinnerId=parent.getId();
        String lFieldID=svUtils.findMap(gDataMapping,spinnerId);
        String[] levelsArray=new String[]{"vertical","product","compressor","tonnage","star","series","modeltype","modelcode","oraclecode"};
        String[] captionArray=new String[]{"Vertical","Product","Compressor","Tonnage","Star","Series","Model Type","Model Code","Oracle Code"};
        int[] indexArray=new int[]{0,1,2,3,4,5,6,7,8};
        List<String> list = Arrays.asList(levelsArray);
        // getHeaderIndex gives the position of the mapped field name within the nine level names.
        int headerIndex=svUtils.getHeaderIndex(lFieldID,list);
        if(headerIndex!=list.size()-1) {

            processOptionsRecurSive(levelsArray,captionArray,indexArray,headerIndex+1);
        }
        else
            processComboLast(0);

    }

    /**
     * Treats gFirstValues as a flat list of rows, each gFirstHeaderValues.size() values wide. It
     * scans row by row for the first row whose oraclecode column equals the selected Oracle code,
     * ignoring case. If no row matches, the MRP is left as it was.
     */
    @Override
    protected void processComboLast(int parentComboIndex)
    {
        if(gProcessed==0)
            return;


            String[] levelsArray=new String[]{"vertical","product","compressor","tonnage","star","series","modeltype","modelcode","oraclecode"};
            String[] captionArray=new String[]{"Vertical","Product","Compressor","Tonnage","Star","Series","Model Type","Model Code","Oracle Code"};
            int[] indexArray=new int[]{0,1,2,3,4,5,6,7,8};

            List<String> list = Arrays.asList(levelsArray);
            int headerIndex=svUtils.getHeaderIndex("oraclecode",list);
            // This is the column of the Oracle code within a product row, which is 8 because
            // indexArray maps each level to its own index.
            int comboValueId=indexArray[headerIndex];


            // Reads the currently selected Oracle code from its spinner, located through its
            // mapping.
            String lValue=((Spinner)findViewById(svUtils.findMap(gDataMapping,"oraclecode"))).getSelectedItem().toString();

            // Row count. For example, 20 headers and 400 values give 20 rows. Row 3 then starts at
            // position 60, its code sits at 68 and its MRP at 69.
            int lCount=gFirstValues.size()/gFirstHeaderValues.size();
            int position=0;
            for(int i=0;i<lCount;i++)
            {
                if(lValue.compareToIgnoreCase(gFirstValues.get(position+comboValueId))==0)
                {
                    // the MRP is the tenth column of the product row
                    ((EditText)findViewById(svUtils.findMap(gDataMapping,"mrp"))).setText(gFirstValues.get(position+9));

                    SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

                    return;
                }

                // Steps to the start of the next row.
                position+=gFirstHeaderValues.size();
            }

    }

    /**
     * Closes the screen without sending anything.
     */
    @Override
    protected void showBack()
    {

        finish();
        return;
    }

    /**
     * pPathIndex is 1-based. Message 35 carries the 0-based position, and
     * imageUploadCompletedOnServer later sends message 34 for the same position.
     */
    @Override
    protected void imageUploadedCallback(int pPathIndex)
    {

        int index=pPathIndex-1;
        this.sendhandlerMessage(35,""+index);

        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        // The picked image is read back as a file path stored under "image" plus the path index;
        // if it is empty, nothing is uploaded.
        String filePath=settings.getString("image" + pPathIndex, "");
        if(filePath.length()>0) {
            SharedPreferences.Editor editor = settings.edit();
            // "inprogress" makes showNext refuse the sale until the upload reports back.
            editor.putString("invoiceimage", "inprogress");
            editor.commit();

            setTextinUILopper(gStatusEdit, "Uploading Image...");
            setLabelIcon(gInvoiceLabel,android.R.drawable.ic_menu_rotate,0xffffff00);
            // The uploaded file is named "Invoice__" followed by the user's stored code.
            uploadImageOnServer(pPathIndex, mCurrentActivity,filePath, "Invoice__"+settings.getString("code",""));
        }







    }

    /**
     * On status 1, stores the returned URL as the invoice state and shows success. On any other
     * status, it clears the state back to "", so showNext will ask for a new upload.
     */
    @Override
    protected void imageUploadCompletedOnServer(int pPathIndex,int status,String pPublicDriveURL)
    {

        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        if(status==1) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("invoiceimage", pPublicDriveURL);
            editor.commit();

            setTextinUILopper(gStatusEdit," Invoice Uploaded.");
            setLabelIcon(gInvoiceLabel,android.R.drawable.checkbox_on_background,0xff00ff00);
        }
        else
        {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("invoiceimage", "");
            editor.commit();


            sendhandlerMessage(eDialogBoxMessage,"Error Uploading Invoice Image.Try Again");
            setLabelIcon(gInvoiceLabel,android.R.drawable.ic_delete,0xffff0000);
            setTextinUILopper(gStatusEdit,"Error Uploading Invoice Image.Try Again");


        }


        int pos = pPathIndex-1;
        this.sendhandlerMessage(34,""+pos);


    }

    /**
     * Checks the form in order: template validation, quantity cap, price band, then invoice
     * upload. Every failure clears gIsAdding so the button works again.
     */
    @Override
    protected void showNext()
    {
        // A non-zero result from the template's field check stops the sale here.
        if(checkAllDataAndAdd("audit")!=0)
        {
            gIsAdding = false;
            return;
        }


        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String type = settings.getString("type", "error");

        String mrp=((EditText)findViewById(svUtils.findMap(gDataMapping,"mrp"))).getText().toString();
        String quantity=((EditText)findViewById(svUtils.findMap(gDataMapping,"quantity"))).getText().toString();

        // The cap is 50 units, raised to 100 when the stored type is DSO or PHO.
        int maxQuantity=50;
        int lQuantity=svUtils.toINT(quantity);

        if(type.toUpperCase().compareToIgnoreCase("DSO")==0 || type.toUpperCase().compareToIgnoreCase("PHO")==0)
            maxQuantity=100;


        if(lQuantity>maxQuantity)
        {
            sendhandlerMessage(eDialogBoxMessage,"Maximum Quantity is "+maxQuantity);
            gIsAdding = false;
            return;
        }


        String sellingprice=((EditText)findViewById(svUtils.findMap(gDataMapping,"sellingprice"))).getText().toString();

        double mrpD=svUtils.toDouble(mrp);
        double sellingpriceD=svUtils.toDouble(sellingprice);

        // Sold Price must lie within 50% to 100% of MRP, both ends included. With an MRP of 40000,
        // 19999 is rejected, 20000 and 40000 pass, and 40001 is rejected.
        if(sellingpriceD<0.5*mrpD)
        {
            sendhandlerMessage(eDialogBoxMessage,"Sold Price should be more than 50% of MRP");
            gIsAdding = false;
            return;
        }

        if(sellingpriceD>mrpD)
        {
            sendhandlerMessage(eDialogBoxMessage,"Sold Price cannot be greater than MRP");
            gIsAdding = false;
            return;
        }


        String invoiceimage = settings.getString("invoiceimage", "");


        // Only a stored upload URL passes. An empty value, "error" or "inprogress" means the
        // upload is missing, failed or still running.
        if(invoiceimage.length()==0 || invoiceimage.compareToIgnoreCase("error")==0 || invoiceimage.compareToIgnoreCase("inprogress")==0)
        {
            sendhandlerMessage(eDialogBoxMessage,"Invoice Image Not Uploaded/Eroor.Upload Again");
            gIsAdding = false;
            return;

        }

        // Amount is quantity times Sold Price, for example 2 × 35000 = 70000.0, stored as the text
        // "70000.0". It is later sent through the "amount" Internal mapping.
        double lDouble = svUtils.toINT(quantity);

        double lDoublePrice = lDouble * sellingpriceD;

        editor.putString("amount",""+lDoublePrice);
        editor.commit();

        startDataForUpdate();
    }


    /**
     * Shows a progress dialog and, on a new thread, builds two parallel lists: fields holds column
     * names and values holds their values at the same index. It sends them in a single insert call
     * and dismisses the dialog on every exit path.
     */
    protected void startDataForUpdate() {
        final ProgressDialog progressDoalog = new ProgressDialog(mCurrentActivity);
        progressDoalog.setIndeterminate(true);
        progressDoalog.setMessage("Updating....");
        progressDoalog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    String code = null,name,outletcode=null,outletname=null;
                    int sssid = -1;
                    if (settings != null) {
                        code = settings.getString("code", "error");
                        outletname = settings.getString("outletname", "error");
                        outletcode = settings.getString("outletcode", "error");
                        sssid = settings.getInt("sssid", -1);
                        name = settings.getString("name", "error");
                    }
                    else
                    {
                        name="";
                    }

                    // Without a stored login code the sale cannot be attributed, so it stops with
                    // a session-expired message.
                    if (code == null || code.length() < 1 || code.compareToIgnoreCase("error")==0)
                    {
                        progressDoalog.dismiss();

                        sendhandlerMessage(eDialogBoxMessage,"Session Expired.Login Again");
                        gIsAdding = false;
                        return;
                    }

                    // Every add to values must be paired with an add to fields in the same order,
                    // or columns and values shift against each other.
                    List<String> values = new ArrayList<String>();
                    List<String> fields = new ArrayList<String>();


                    // The order id wraps the user's code and getCompleteDateTime's value in "A",
                    // and is shown to the user on success.
                    String sellId = "A"+code+svUtilities.getCompleteDateTime()+"A";
                    values.add(sellId);
                    fields.add("orderid");

                    values.add(code);
                    fields.add("uin");

                    values.add(name);
                    fields.add("name");
                    values.add(""+sssid);
                    fields.add("tl");



                    values.add(outletcode);
                    fields.add("outletcode");

                    values.add(outletname);
                    fields.add("outletname");

                    values.add(svUtilities.getFormattedTime());
                    fields.add("time");

                    sendhandlerMessage(1,"Extracting data....");


                    // Reads each mapped field in registration order. Edit fields give their text,
                    // Combo fields the selected item, List fields the text of the checked radio
                    // button, Date and Time fields their TextView text, and Internal fields the
                    // stored preference. Any other kind gives "".
                    for(int i=0;i<gDataMapping.size();i++)
                    {
                        int lID=gDataMapping.get(i).mId;
                        String lKey=gDataMapping.get(i).mFieldName;
                        String lFieldType=gDataMapping.get(i).mFieldType;

                        String value="";
                        // EDIT, COMBO and LIST are matched on the upper-cased kind, but "Date" and
                        // "Time" are matched case-sensitively.
                        if( lFieldType.toUpperCase().startsWith("EDIT")) {

                            EditText editText = (EditText) findViewById(lID);
                            value=editText.getText().toString();

                        }
                        else if( lFieldType.toUpperCase().startsWith("COMBO")) {

                            Spinner spin =(Spinner) findViewById(lID);
                            value=spin.getSelectedItem().toString();

                        }
                        else if( lFieldType.toUpperCase().startsWith("LIST")) {

                            RadioGroup radioGroup = ((RadioGroup) findViewById(lID));
                            int selectedId = radioGroup.getCheckedRadioButtonId();
                            RadioButton radioButton = (RadioButton) findViewById(selectedId);
                            value=radioButton.getText().toString();

                        }

                        else if(lFieldType.compareToIgnoreCase("Other")==0)
                        {
                            value ="";
                        }
                        else if(lFieldType.compareToIgnoreCase("IMAGE")==0)
                        {
                            value ="";
                        }
                        else if(lFieldType.startsWith("Date"))
                        {
                            TextView textView = (TextView)findViewById(lID);
                            value =textView.getText().toString();
                        }
                        else if(lFieldType.startsWith("Time"))
                        {
                            TextView textView = (TextView)findViewById(lID);
                            value =textView.getText().toString();
                        }
                        else if(lFieldType.compareToIgnoreCase("internal")==0)
                        {
                            value = settings.getString(lKey, "");
                        }
                        values.add(value);
                        fields.add(lKey);
                    }


                    // Fixed columns follow the form fields, with constant starting values.
                    values.add("");
                    fields.add("tlid");

                    values.add("");
                    fields.add("apmid");

                    values.add("na");
                    fields.add("access");

                    values.add("YES");
                    fields.add("accepted");

                    values.add("NO");
                    fields.add("scanned");

                    values.add("0");
                    fields.add("deleted");

                    values.add("0");
                    fields.add("approved");

                    values.add(settings.getString("invoiceimage","error"));
                    fields.add("invoiceimage");

                    values.add("=Row()");
                    fields.add("rowno");
                    values.add("0");
                    fields.add("modifiedtime");





                    svGoogleTokenServer lSVGoogleServer = new svGoogleTokenServer(mCurrentActivity,mMessenger);
                    // A return status of 1 means the row was inserted.
                    int status = lSVGoogleServer.insertDataInServer("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full","", fields, values,"data");

                    if (status == 1) {
                        // On success, clears the stored data through clearAllData and sends
                        // message 31 carrying the sale id.
                        svUtils.clearAllData(mCurrentActivity);

                        sendhandlerMessage(31,"Sale Placed ID = "+sellId);
                    } else {
                        sendhandlerMessage(eDialogBoxMessage,"Unable to add Data.Please Try Again.");
                    }
                    gIsAdding = false;

                    progressDoalog.dismiss();

                } catch (Exception e) {
                    // Any exception in the thread resets gIsAdding and shows the exception
                    // message.
                    gIsAdding = false;
                    sendhandlerMessage(eDialogBoxMessage,"Unable to update data." + e.getMessage());
                    progressDoalog.dismiss();
                }
            }



        }).start();

    }



    @Override
    public void onBackPressed()
    {


        // The back key closes the screen without sending anything.
        finish();
    }

    /**
     * Ignores taps that come within 2000 ms of the last one, or while a sale is being checked or
     * sent. gIsAdding is set before showNext runs, and every exit path of showNext and of the
     * upload thread clears it again.
     */
    @Override
    protected void buttonClickedCallback(int pButtonId) {

        // mis-clicking prevention, using threshold of 2000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (gIsAdding) {
            return;
        }
        gIsAdding = true;


            showNext();



    }


}

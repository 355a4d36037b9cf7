/*
 * Builds a portrait form that records either a walk-in with no sale or a completed sale, and
 * appends the record as one row to a spreadsheet through svGoogleTokenServer. onCreate lays out
 * the rows and registers each control in gDataMapping under a server field name. The radio options
 * switch which rows are visible and set gIsWalkin. After the product list loads, showPending fills
 * nine cascading product combos, and each later selection refills the levels after it until the
 * last one copies the MRP into its field. Invoice images upload separately, with their state kept
 * in the shared preference "invoiceimage", and a debounced button tap runs showNext, which
 * validates and then starts startDataForUpdate on a worker thread that reads every mapped control
 * and sends the row.
 */
package com.lordalix.hlife.hitachi;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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

/**
 * Extends svReportsInputTemplate, which supplies the row builders, the loaded product data
 * (gFirstHeaderValues, gFirstValues), the handler messaging and the callbacks overridden here.
 */
public class svOrderScreenCombined extends svReportsInputTemplate {
    svOrderScreenCombined mCurrentActivity;
    /**
     * Id of the read-only Status box, where image upload progress and results are written.
     */
    private int gStatusEdit;
    /**
     * Id returned for the image button row; the code addresses the image-pick button as
     * gButtonClickID - 1 and the upload button as gButtonClickID.
     */
    private int gButtonClickID;
    /**
     * Label row whose text and icon change with the chosen option and with the invoice upload
     * state.
     */
    private int gInvoiceLabel;
    /**
     * True while "Only Walkin No Sale" is selected; showNext skips the price and invoice checks
     * when it is set.
     */
    private boolean gIsWalkin;
    private int gHiddenInvoice;
    private int gIndex;
    /**
     * Set to 1 only after showPending has filled the product combos once; until then comboSelected
     * and processComboLast return without doing anything.
     */
    private int gProcessed;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mCurrentActivity = this;
        gSilentMode = true;
        gProcessed = 0;
        TextView lTextHeader = (TextView)findViewById(R.id.txtHeader);
        lTextHeader.setVisibility(View.GONE);
        TableRow lRow1 = (TableRow)findViewById(R.id.tablerowcontrols);
        lRow1.setVisibility(View.VISIBLE);
        Button lButton = (Button)findViewById(R.id.btn_stock_update);
        lButton.setText("Upload Walkin");

        // Every value this screen keeps between callbacks, including those read later on the
        // worker thread, lives in this one preferences file under fixed keys.
        SharedPreferences lPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        lPref.getString("code", "error");
        // The user type decides both the product list URL (types containing "HPC") and, in
        // showNext, the maximum quantity.
        String lType = lPref.getString("type", "error");

        // Rows follow one pattern. addInputRow returns an id, and the code treats it as the id of
        // the last control in the row, with earlier controls of that row at the next lower ids. A
        // three-field row is therefore addressed as index - 2, index - 1 and index.
        gStatusEdit = addInputRow("EditR","Status","",svActionBarMenuActivity.svFieldType.READONLY, svActionBarMenuActivity.svFieldSize.SMALL,6);
        // Keep one behind for image input
        gInvoiceLabel = addInputRow("Label","Upload Walkin Details", -1,"", svActionBarMenuActivity.svFieldType.ANY,6, svActionBarMenuActivity.svFieldSize.SMALL);
        // Image buttons start hidden because the screen opens in walk-in mode; only the Sales
        // Successful option shows them.
        gButtonClickID = addInputRow("ButtonI##ButtonC","invoice##uploadbutton",400,"Upload Sales##Invoice Image", svActionBarMenuActivity.svFieldType.IMAGEBUTTONNONEMPTY,6,mCurrentActivity);
        hideShowButton(gButtonClickID - 1,false);
        hideShowButton(gButtonClickID,false);

        addInputRow("ViewH","Customer Details", -1,"", svActionBarMenuActivity.svFieldType.ANY,6, svActionBarMenuActivity.svFieldSize.MEDIUM);
        // Each gDataMapping entry pairs a control id with a server field name and a type word.
        // startDataForUpdate uses the type word (Edit, Combo, Date, Internal) to decide how to
        // read the control, and svUtils.findMap looks ids up by field name.
        int lCustomerIndex = addInputRow("EditHEditNHEditNH","Customer Name##Mobile##Age", -1,"3,2,1", svActionBarMenuActivity.svFieldType.NONEMPTY,6);
        gDataMapping.add(new svFieldMapper(lCustomerIndex - 2, "customername", "Edit"));
        gDataMapping.add(new svFieldMapper(lCustomerIndex - 1, "customernumber", "Edit"));
        setFieldType(lCustomerIndex - 1, svActionBarMenuActivity.svFieldType.MOBILE);
        gDataMapping.add(new svFieldMapper(lCustomerIndex, "age", "Edit"));
        setFieldType(lCustomerIndex, svActionBarMenuActivity.svFieldType.ANY);

        lCustomerIndex = addInputRow("ComboREditH","Gender##Email Address", R.array.gendertype,"2,4", svActionBarMenuActivity.svFieldType.ANY, 6);
        gDataMapping.add(new svFieldMapper(lCustomerIndex - 1, "custgender", "Combo"));
        gDataMapping.add(new svFieldMapper(lCustomerIndex, "custemail", "Edit"));
        setFieldType(lCustomerIndex, svActionBarMenuActivity.svFieldType.ANY);

        // Birth date and anniversary start hidden; radioChangedCallBack finds them through the
        // "anniversary" mapping and the id just below it.
        lCustomerIndex = addInputRow("DateFDateF","Birth Date##Aniversary", -1,"", svActionBarMenuActivity.svFieldType.ANY,6);
        gDataMapping.add(new svFieldMapper(lCustomerIndex - 1, "birthday", "Date"));
        gDataMapping.add(new svFieldMapper(lCustomerIndex, "anniversary", "Date"));
        hideShowTextBox(lCustomerIndex - 1, false);
        hideShowTextBox(lCustomerIndex, false);

        addInputRow("DRAWLINE",6);
        addInputRow("ViewH","Product Details", -1,"", svActionBarMenuActivity.svFieldType.ANY,6, svActionBarMenuActivity.svFieldSize.NORMAL);

        // The nine product combos start with the nodata array and are filled in order from
        // vertical to oraclecode. Their field names must match lCriteriaNames in comboSelected, or
        // the cascade cannot find a combo's level.
        int lProductIndex = addInputRow("ComboRCComboRCComboRC","Veritcal##Product##Compressor",R.array.nodata,"", svActionBarMenuActivity.svFieldType.ANY,6);
        gDataMapping.add(new svFieldMapper(lProductIndex - 2, "vertical", "Combo"));
        gDataMapping.add(new svFieldMapper(lProductIndex - 1, "product", "Combo"));
        gDataMapping.add(new svFieldMapper(lProductIndex, "compressor", "Combo"));

        lProductIndex = addInputRow("ComboRCComboRCComboRC","Tonnage/Door##Star Rating##Series",R.array.nodata,"", svActionBarMenuActivity.svFieldType.ANY,6);
        gDataMapping.add(new svFieldMapper(lProductIndex - 2, "tonnage", "Combo"));
        gDataMapping.add(new svFieldMapper(lProductIndex - 1, "star", "Combo"));
        gDataMapping.add(new svFieldMapper(lProductIndex, "series", "Combo"));

        lProductIndex = addInputRow("ComboRCComboRCComboRC","Type##Material Code##Oracle Code",R.array.nodata,"", svActionBarMenuActivity.svFieldType.ANY,6);
        gDataMapping.add(new svFieldMapper(lProductIndex - 2, "modeltype", "Combo"));
        gDataMapping.add(new svFieldMapper(lProductIndex - 1, "modelcode", "Combo"));
        gDataMapping.add(new svFieldMapper(lProductIndex, "oraclecode", "Combo"));


        // Invoice and serial numbers are NONEMPTY yet start hidden; they appear only once Sales
        // Successful is chosen.
        int lInvoiceNoIndex = addInputRow("EditHEditH","Inovice Number##Serial Number", -1,"", svActionBarMenuActivity.svFieldType.NONEMPTY,6);
        gDataMapping.add(new svFieldMapper(lInvoiceNoIndex - 1, "invoiceno", "Edit"));
        gDataMapping.add(new svFieldMapper(lInvoiceNoIndex, "serialno", "Edit"));
        hideShowTextBox(lInvoiceNoIndex - 1, false);
        hideShowTextBox(lInvoiceNoIndex, false);

        // MRP stays visible and is filled from the product data when an Oracle code is chosen.
        // Quantity starts at "0" for walk-ins and is set to "1" when the sale option is picked.
        lInvoiceNoIndex = addInputRow("EditREditNHEditNH","MRP##Quantity##Sold Price", -1,"", svActionBarMenuActivity.svFieldType.NONEMPTY,6);
        gDataMapping.add(new svFieldMapper(lInvoiceNoIndex - 2, "mrp", "Edit"));
        gDataMapping.add(new svFieldMapper(lInvoiceNoIndex - 1, "quantity", "Edit"));
        gDataMapping.add(new svFieldMapper(lInvoiceNoIndex, "sellingprice", "Edit"));
        setTextinUILopper(lInvoiceNoIndex - 1,"0");
        hideShowTextBox(lInvoiceNoIndex - 1, false);
        hideShowTextBox(lInvoiceNoIndex, false);

        // The sales date combo offers the dates from svUtils.getDatesArray(3); this row and
        // payment type are shown only for sales.
        lInvoiceNoIndex = addComboBox("Payment Type##Sales Date",R.array.financetype, svUtils.getDatesArray(3),6);
        gDataMapping.add(new svFieldMapper(lInvoiceNoIndex - 1, "paymenttype", "Combo"));
        gDataMapping.add(new svFieldMapper(lInvoiceNoIndex, "date", "Combo"));
        hideShowComboBox(lInvoiceNoIndex - 1, false);
        hideShowComboBox(lInvoiceNoIndex, false);

        // The zero-sales reason and remarks are the only outcome rows visible at start, matching
        // walk-in mode, and are hidden again for a sale.
        lInvoiceNoIndex = addInputRow("ComboR","Reason for No Sales",R.array.whyzerosaleswalkin,"Reason for Zero Sales", svActionBarMenuActivity.svFieldType.COMBOFORCE,6);
        gDataMapping.add(new svFieldMapper(lInvoiceNoIndex, "zerosalesreason", "Combo"));
        hideShowComboBox(lInvoiceNoIndex, true);

        lInvoiceNoIndex = addInputRow("EditH","No Sale Remarks", -1,"", svActionBarMenuActivity.svFieldType.ANY,6);
        gDataMapping.add(new svFieldMapper(lInvoiceNoIndex, "zerosalesremarks", "Edit"));
        hideShowTextBox(lInvoiceNoIndex, true);

        // Changing this radio list calls radioChangedCallBack, which compares the checked label as
        // text, so the labels in walkinoptions must match the two strings tested there.
        addInputRow("ListRC","",R.array.walkinoptions,"Walkin Options", svActionBarMenuActivity.svFieldType.COMBOFORCE,6);

        // Internal entries have no control; startDataForUpdate reads their values from preferences
        // under the same key, which the upload callbacks and showNext write.
        gDataMapping.add(new svFieldMapper(-1, "invoiceimage", "Internal"));
        gDataMapping.add(new svFieldMapper(-1, "amount", "Internal"));

        gFirstQuery = "";
        gFirstComboUrl = svServerPaths.APP_NEW_PRODUCT_LIST;
        // The HPC list replaces the default when the user type contains "HPC" anywhere, matched
        // case-sensitively.
        if(lType.indexOf("HPC") >= 0)
            gFirstComboUrl = svServerPaths.APP_NEW_PRODUCT_LIST_HPC;
        // The cache name includes svUtilities.getCompleteDate(), so a different value from that
        // call gives a different cache file.
        gCacheFileName = "product2024July" + svUtilities.getCompleteDate();
        gIsWalkin = true;

        // Clearing the stored invoice image on each open means a sale cannot reuse an image from
        // an earlier session, because showNext rejects the empty value.
        SharedPreferences.Editor lSpPrefEditor = lPref.edit();
        lSpPrefEditor.putString("invoiceimage", "");
        lSpPrefEditor.commit();
        // Loading starts only after gFirstComboUrl and gCacheFileName are set; when it finishes,
        // firstLoadCompleted calls showPending.
        startFirstLoading();
    }

    @Override
    protected void radioChangedCallBack(RadioGroup rg, int tSelectedButtonIndex, int tRadioGroupIndex )
    {

        // Switches between the two outcomes by the checked button's text, ignoring case; any other
        // text leaves the screen as it was. The walk-in branch restores the same visibility that
        // onCreate sets up.
        RadioGroup lRadioGroup = (RadioGroup) findViewById(tRadioGroupIndex);
        RadioButton lRadioButton = (RadioButton) findViewById(lRadioGroup.getCheckedRadioButtonId());
        String lOptionValue = lRadioButton.getText().toString();

        if(lOptionValue.compareToIgnoreCase("Only Walkin No Sale") == 0)
        {
            setTextinUILopper(gInvoiceLabel,"Upload Walkin Details");
            hideShowButton(gButtonClickID - 1,false);
            hideShowButton(gButtonClickID,false);
            // findMap returns the id mapped to "anniversary"; the birth date box is the id just
            // below it.
            int lTempIndex = svUtils.findMap(gDataMapping,"anniversary");
            hideShowTextBox(lTempIndex - 1, false);
            hideShowTextBox(lTempIndex, false);
            // The id below "sellingprice" is quantity. Resetting it to "0" and clearing the price
            // keeps a walk-in from carrying over sale values.
            lTempIndex = svUtils.findMap(gDataMapping,"sellingprice");
            setTextinUILopper(lTempIndex - 1,"0");
            setTextinUILopper(lTempIndex,"");
            hideShowTextBox(lTempIndex - 1, false);
            hideShowTextBox(lTempIndex, false);

            lTempIndex = svUtils.findMap(gDataMapping,"date");
            hideShowComboBox(lTempIndex - 1, false);
            hideShowComboBox(lTempIndex, false);
            lTempIndex = svUtils.findMap(gDataMapping,"zerosalesreason");
            hideShowComboBox(lTempIndex, true);

            lTempIndex = svUtils.findMap(gDataMapping,"zerosalesremarks");
            hideShowTextBox(lTempIndex, true);
            // The bottom control row with the Upload Walkin button is visible only in this mode.
            TableRow lRow1 = (TableRow)findViewById(R.id.tablerowcontrols);
            lRow1.setVisibility(View.VISIBLE);
            Button lButton = (Button)findViewById(R.id.btn_stock_update);
            lButton.setText("Upload Walkin");
            gIsWalkin = true;
        }
        else if(lOptionValue.compareToIgnoreCase("Sales Successful") == 0)
        {
            setTextinUILopper(gInvoiceLabel,"Upload Invoice/Delivery Note/Proof of Sale");
            hideShowButton(gButtonClickID - 1,true);
            hideShowButton(gButtonClickID,true);
            int lTempIndex = svUtils.findMap(gDataMapping,"anniversary");
            hideShowTextBox(lTempIndex - 1, true);
            hideShowTextBox(lTempIndex, true);
            lTempIndex = svUtils.findMap(gDataMapping,"sellingprice");
            // A sale starts with quantity 1; showNext still caps it at 50 or 100.
            setTextinUILopper(lTempIndex - 1,"1");
            hideShowTextBox(lTempIndex - 1, true);
            hideShowTextBox(lTempIndex, true);

            lTempIndex = svUtils.findMap(gDataMapping,"date");
            hideShowComboBox(lTempIndex - 1, true);
            hideShowComboBox(lTempIndex, true);
            lTempIndex = svUtils.findMap(gDataMapping,"zerosalesreason");
            hideShowComboBox(lTempIndex, false);

            lTempIndex = svUtils.findMap(gDataMapping,"zerosalesremarks");
            hideShowTextBox(lTempIndex, false);
            // Remarks are cleared because hidden rows are still read and sent by
            // startDataForUpdate. The zero-sales reason combo keeps its selection.
            setTextinUILopper(lTempIndex,"");
            TableRow lRow1 = (TableRow)findViewById(R.id.tablerowcontrols);
            // In sale mode the bottom control row is hidden, and submission comes through
            // buttonClickedCallback from the visible buttons.
            lRow1.setVisibility(View.GONE);
            gIsWalkin = false;
        }
    }

    @Override
    protected void firstLoadCompleted()
    {
        // Runs once the first product load ends and starts the cascade with no search text.
        showPending("");
    }
    @Override
    protected void searchTextChanged(String tSearchText)
    {
        showPending(tSearchText);
    }

    protected void showPending(String tSearchText)
    {
        // Clears the table output before the combos are refilled.
        mHTMLBSTables.reset();
        // With no header values nothing can be placed in the combos, so a dialog is shown and
        // gProcessed keeps its earlier value.
        if(gFirstHeaderValues.size() == 0)
        {
            sendhandlerMessage(eDialogBoxMessage,"No Data");
            return;
        }
        // Starts the cascade at level 0. The three arrays must stay aligned: entry i is the field
        // name, its display title and the index that processComboLast also uses as a column offset
        // into a loaded row.
        processOptionsRecurSive(new String[]{"vertical", "product", "compressor", "tonnage", "star", "series", "modeltype", "modelcode", "oraclecode"},
                new String[]{"Vertical", "Product", "Compressor", "Tonnage", "Star", "Series", "Model Type", "Model Code", "Oracle Code"},
                new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8}, 0);
        // Set only after the first fill returns, which enables comboSelected and processComboLast.
        gProcessed = 1;
    }

    @Override
    protected void comboSelected(AdapterView<?> parent , View view,int position,long id)
    {
        // Maps the changed spinner back to its field name and finds its level in lCriteriaNames.
        // For example, a change on "star" (level 4) calls processOptionsRecurSive with start level
        // 5, while a change on "oraclecode" (level 8) calls processComboLast instead.
        if(gProcessed == 1) {
            int lComboBoxID = parent.getId();
            String tGroupingValue = svUtils.findMap(gDataMapping, lComboBoxID);
            String[] lCriteriaNames = {"vertical", "product", "compressor", "tonnage", "star", "series", "modeltype", "modelcode", "oraclecode"};
            String[] lCriteriaDisplayNames = {"Vertical", "Product", "Compressor", "Tonnage", "Star", "Series", "Model Type", "Model Code", "Oracle Code"};
            int[] lCriteriaIndex = {0, 1, 2, 3, 4, 5, 6, 7, 8};
            List<String> tHeaderNames = Arrays.asList(lCriteriaNames);
            int lIndex = svUtils.getHeaderIndex(tGroupingValue, tHeaderNames);
            // Level 8 is the last one, so only an Oracle code selection reaches processComboLast.
            if (lIndex != (tHeaderNames.size() - 1))
            {
                processOptionsRecurSive(lCriteriaNames, lCriteriaDisplayNames, lCriteriaIndex, lIndex + 1);
            }
            else {
                processComboLast(0);
            }
        }
    }

    @Override
    protected void processComboLast(int lIndex)
    {
        // Scans gFirstValues as a flat list of rows, each gFirstHeaderValues.size() entries wide,
        // for the first row whose Oracle code column equals the selected code, ignoring case.
        if(gProcessed == 1) {

            String[] lCriteriaNames = {"vertical", "product", "compressor", "tonnage", "star", "series", "modeltype", "modelcode", "oraclecode"};
            // "oraclecode" is level 8, and the index array maps it to column 8.
            int lLastIndex = svUtils.getHeaderIndex("oraclecode", Arrays.asList(lCriteriaNames));
            lLastIndex = (new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8})[lLastIndex];
            String lValue = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "oraclecode"))).getSelectedItem().toString();
            // Integer division: with 10 headers and 35 values, lRows is 3 and the partial row at
            // the end is never read.
            int lRows = gFirstValues.size() / gFirstHeaderValues.size();
            int lStartIndex = 0;
            // Row i starts at i times the row width. With width 10, row 2 starts at 20, so its
            // Oracle code is at 28 and its MRP at 29.
            for (int i = 0; i < lRows; i++) {

                if (lValue.compareToIgnoreCase(gFirstValues.get(lStartIndex + lLastIndex)) == 0) {
                    // column 9 of the product row holds the MRP
                    ((EditText) findViewById(svUtils.findMap(gDataMapping, "mrp"))).setText(gFirstValues.get(lStartIndex + 9));
                    getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    // Only the first matching row sets the MRP; if none matches, the field keeps
                    // its earlier value.
                    break;
                }
                lStartIndex += gFirstHeaderValues.size();
            }
        }
    }

    @Override
    protected void showBack()
    {
        finish();
    }

    @Override
    protected void imageUploadedCallback(int tButtonID)
    {

        // Sends handler message 35 for tButtonID - 1 before uploading;
        // imageUploadCompletedOnServer later sends message 34 for the same id.
        sendhandlerMessage(35,""+(tButtonID -1));
        SharedPreferences lPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        // The local file path is read from the key "image" plus the button id; an empty path skips
        // the upload entirely.
        String lFileName = lPref.getString("image"+tButtonID, "");
        if(lFileName.length() > 0) {
            SharedPreferences.Editor lSpPrefEditor = lPref.edit();
            // "inprogress" makes showNext refuse a sale until this upload reports back.
            lSpPrefEditor.putString("invoiceimage", "inprogress");
            lSpPrefEditor.commit();
            setTextinUILopper(gStatusEdit,"Uploading Image...");

            setLabelIcon(gInvoiceLabel,android.R.drawable.ic_menu_rotate,Color.YELLOW);
            // The file is stored on the server as "Invoice__" followed by the user code.
            String lServerFileName = "Invoice__"+ lPref.getString("code","");
            uploadImageOnServer(tButtonID,this,lFileName,lServerFileName);
        }
    }

    @Override
    protected void imageUploadCompletedOnServer(int tButtonID,int tStatus,String tDataValue)
    {
        SharedPreferences lPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

        // On status 1, the value returned by the server replaces "inprogress" and is later sent as
        // invoiceimage. Any other status resets the key to empty, so showNext asks for the upload
        // again.
        if(tStatus == 1) {
            SharedPreferences.Editor lSpPrefEditor = lPref.edit();
            lSpPrefEditor.putString("invoiceimage", tDataValue);
            lSpPrefEditor.commit();
            setTextinUILopper(gStatusEdit," Invoice Uploaded.");
            setLabelIcon(gInvoiceLabel,android.R.drawable.checkbox_on_background,Color.GREEN);

        }
        else {
            SharedPreferences.Editor lSpPrefEditor = lPref.edit();
            lSpPrefEditor.putString("invoiceimage", "");
            lSpPrefEditor.commit();
            sendhandlerMessage(eDialogBoxMessage,"Error Uploading Invoice Image.Try Again");
            setLabelIcon(gInvoiceLabel,android.R.drawable.ic_delete,Color.RED);
            setTextinUILopper(gStatusEdit,"Error Uploading Invoice Image.Try Again");
        }
        sendhandlerMessage(34,""+(tButtonID -1));
    }

    @Override
    protected void showNext()
    {
        // Any non-zero status from checkAllDataAndAdd stops here. gIsAdding is cleared on every
        // early return so the next tap is accepted.
        int lStatus = checkAllDataAndAdd("audit");
        if(lStatus != 0)
        {
            gIsAdding = false;
            return;
        }

        SharedPreferences lPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        SharedPreferences.Editor lSpPrefEditor = lPref.edit();
        String lType = lPref.getString("type", "error");
        String lMRP = ((EditText) findViewById(svUtils.findMap(gDataMapping,"mrp"))).getText().toString();

        String lQuantity = ((EditText) findViewById(svUtils.findMap(gDataMapping,"quantity"))).getText().toString();
        int lQtty = svUtils.toINT(lQuantity);
        // The quantity limit is 100 for DSO and PHO users and 50 for every other type; for
        // example, 60 from any other type is rejected.
        int lMaxQty = 50;
        if(lType.toUpperCase().compareToIgnoreCase("DSO") == 0 || lType.toUpperCase().compareToIgnoreCase("PHO") == 0 )
        {
            lMaxQty = 100;
        }
        if(lQtty > lMaxQty)
        {
            sendhandlerMessage(eDialogBoxMessage,"Maximum Quantity is " + lMaxQty);
            gIsAdding = false;
            return;
        }
        double lAmount = 0;
        // Price and invoice checks apply only to sales; walk-ins skip them and store amount 0.
        if(!gIsWalkin) {
            String lSP = ((EditText) findViewById(svUtils.findMap(gDataMapping,"sellingprice"))).getText().toString();
            double lMRPVal = svUtils.toDouble(lMRP);
            double lSPVal = svUtils.toDouble(lSP);
            // The allowed range is half the MRP up to the full MRP, both ends included. With MRP
            // 20000, prices of 10000 and 20000 pass, while 9999 and 20001 are rejected.
            if(lSPVal < (0.5 * lMRPVal))
            {
                sendhandlerMessage(eDialogBoxMessage,"Sold Price should be more than 50% of MRP");
                gIsAdding = false;
                return;
            }
            if(lSPVal > lMRPVal)
            {
                sendhandlerMessage(eDialogBoxMessage,"Sold Price cannot be greater than MRP");
                gIsAdding = false;
                return;
            }
            String lFilePath = lPref.getString("invoiceimage","");

            // Empty, "error" and "inprogress" all mean there is no finished upload; only a value
            // written by a successful server upload passes.
            if(lFilePath.length() == 0 || lFilePath.compareToIgnoreCase("error") == 0 || lFilePath.compareToIgnoreCase("inprogress") == 0)
            {
                sendhandlerMessage(eDialogBoxMessage,"Invoice Image Not Uploaded/Eroor.Upload Again");
                gIsAdding = false;
                return;
            }

            // Amount is quantity times sold price; for example, 2 units at 15000 give 30000.0.
            lAmount = (double)svUtils.toINT(lQuantity);
            lAmount *= lSPVal;
        }
        else
        {
            lSpPrefEditor.putString("paymenttype", "Walk-In");
        }

        // The double is stored as text, so 30000 becomes "30000.0" and a walk-in stores "0.0".
        // startDataForUpdate sends it through the Internal "amount" mapping.
        lSpPrefEditor.putString("amount",""+lAmount);
        lSpPrefEditor.commit();
        startDataForUpdate();
    }

    protected void startDataForUpdate() {
        // Shows an indeterminate dialog, then builds two parallel lists of field names and values
        // on a new thread and inserts them as one row. Both lists must grow in step, because
        // position i of one names position i of the other.
        final ProgressDialog ringProgressDialog = new ProgressDialog(mCurrentActivity);
        ringProgressDialog.setIndeterminate(true);
        ringProgressDialog.setMessage("Updating....");
        ringProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                        try
                        {
                            SharedPreferences lPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                            String lCode, lVAlue, lOutletCode, lFieldName, lName;
                            lName = "";
                            int lSSID = -1;
                            if (lPref != null) {
                                lCode = lPref.getString("code", "error");
                                lVAlue = lPref.getString("outletname", "error");
                                lOutletCode = lPref.getString("outletcode", "error");
                                lSSID = lPref.getInt("sssid", -1);
                                lName = lPref.getString("name", "error");
                            } else {
                                lCode = null;
                                lVAlue = null;
                                lOutletCode = null;
                            }
                            // A missing, empty or "error" user code means there is no logged-in
                            // session, so nothing is sent.
                            if (lCode != null && lCode.length() >= 1 && lCode.compareToIgnoreCase("error") != 0) {

                                List<String> lValues = new ArrayList<String>();
                                List<String> lFieldNames = new ArrayList<String>();
                                // The order id is "A", the user code,
                                // svUtilities.getCompleteDateTime() and a closing "A".
                                String lOrderID = "A" + lCode + svUtilities.getCompleteDateTime() + "A";
                                lValues.add(lOrderID);
                                lFieldNames.add("orderid");
                                lFieldNames.add("uin");
                                lValues.add(lCode);
                                lFieldNames.add("name");
                                lValues.add(lName);
                                lFieldNames.add("tl");
                                lValues.add("" + lSSID);
                                lFieldNames.add("outletcode");
                                lValues.add(lOutletCode);
                                lFieldNames.add("outletname");
                                lValues.add(lVAlue);
                                lFieldNames.add("time");
                                lValues.add(svUtilities.getFormattedTime());
                                sendhandlerMessage(1, "Extracting data....");
                                // Every mapped entry is read, including rows hidden in the current
                                // mode, so hidden fields are sent with whatever text or selection
                                // they hold.
                                for (int i = 0; i < gDataMapping.size(); i++) {
                                    int lID = gDataMapping.get(i).mId;
                                    lFieldName = gDataMapping.get(i).mFieldName;
                                    String lUIType = gDataMapping.get(i).mFieldType;

                                    // Type words are matched by case-insensitive prefix for Edit,
                                    // Combo and List, by exact case-insensitive match for Other,
                                    // IMAGE and internal, and by case-sensitive prefix for Date
                                    // and Time. Any other type word sends an empty string.
                                    if (lUIType.toUpperCase().startsWith("EDIT")) {
                                        lVAlue = ((EditText) findViewById(lID)).getText().toString();
                                    } else if (lUIType.toUpperCase().startsWith("COMBO")) {
                                        lVAlue = ((Spinner) findViewById(lID)).getSelectedItem().toString();
                                    } else if (lUIType.toUpperCase().startsWith("LIST")) {
                                        RadioGroup lRadioGroup = (RadioGroup) findViewById(lID);
                                        int radioButtonID = lRadioGroup.getCheckedRadioButtonId();
                                        lVAlue = ((RadioButton) findViewById(radioButtonID)).getText().toString();
                                    } else if (lUIType.compareToIgnoreCase("Other") == 0 || lUIType.compareToIgnoreCase("IMAGE") == 0 ) {
                                        lVAlue = "";
                                    }
                                    else if(lUIType.startsWith("Date"))
                                    {
                                        lVAlue = ((TextView) findViewById(lID)).getText().toString();
                                    }
                                    else if(lUIType.startsWith("Time"))
                                    {
                                        lVAlue = ((TextView) findViewById(lID)).getText().toString();
                                    }
                                    else if(lUIType.compareToIgnoreCase("internal") == 0 )
                                    {
                                        lVAlue = lPref.getString(lFieldName, "");
                                    }
                                    else
                                        lVAlue = "";

                                    lValues.add(lVAlue);
                                    lFieldNames.add(lFieldName);
                                }

                                // These are fixed trailing columns appended after the mapped
                                // fields, each with a constant value.
                                lValues.add("");
                                lFieldNames.add("tlid");
                                lValues.add("");
                                lFieldNames.add("apmid");
                                lValues.add("na");
                                lFieldNames.add("access");
                                lValues.add("YES");
                                lFieldNames.add("accepted");
                                lValues.add("NO");
                                lFieldNames.add("scanned");
                                lValues.add("0");
                                lFieldNames.add("deleted");
                                lValues.add("0");
                                lFieldNames.add("approved");

                                lValues.add(lPref.getString("invoiceimage", "error"));
                                lFieldNames.add("invoiceimage");
                                // "=Row()" is sent as the text of the rowno cell.
                                lValues.add("=Row()");
                                lFieldNames.add("rowno");
                                lValues.add("0");
                                lFieldNames.add("modifiedtime");

                                svGoogleTokenServer lServer = new svGoogleTokenServer(mCurrentActivity, mMessenger);

                                String lURL = "https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full";
                                // A return value of 1 means the row was inserted; in that case
                                // svUtils.clearAllData runs and message 31 carries the order id.
                                int lRet = lServer.insertDataInServer(lURL, "", lFieldNames, lValues, "data");

                                if (lRet == 1) {
                                    svUtils.clearAllData(mCurrentActivity);
                                    sendhandlerMessage(31, "Sale Placed ID = " + lOrderID);
                                } else
                                    sendhandlerMessage(eDialogBoxMessage, "Unable to add Data.Please Try Again.");
                            } else {
                                sendhandlerMessage(eDialogBoxMessage, "Session Expired.Login Again");
                            }
                            // gIsAdding is cleared and the dialog dismissed on the success path,
                            // the failure paths and in the catch, so the button works again after
                            // any outcome.
                            gIsAdding = false;
                            ringProgressDialog.dismiss();
                        }
                        catch(Exception e) {
                            gIsAdding = false;
                            sendhandlerMessage(eDialogBoxMessage, "Unable to update data." + e.getMessage());
                            ringProgressDialog.dismiss();
                        }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        finish();
        return;
    }

    @Override
    protected void buttonClickedCallback(int tButtonIndex)
    {
        // Taps within 2000 ms of the last accepted tap are ignored, measured on the
        // elapsed-realtime clock. For example, of taps at 1000 and 2500 ms only the first is
        // accepted. gIsAdding then blocks further taps while a submission is still running.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
            return;
        mLastClickTime = SystemClock.elapsedRealtime();
        if(gIsAdding)
        {
            return;
        }
        gIsAdding = true;
        showNext();
    }
}

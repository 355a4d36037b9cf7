/*
 * Records one retail sale. The screen is a form with cascading product, category, sub category and
 * SKU pickers, plus price, quantity and customer fields. The pickers are filled from a spreadsheet
 * service, and the finished form is sent as one row to the mobile server. onCreate posts message 2
 * to the handler, which builds the rows, attaches a selection listener to each picker and starts
 * the product fetch. Each selection starts a background thread that empties the pickers below it,
 * queries a sheet derived from the stored URL, sorts one column and posts each value back to the
 * handler to append to the next picker. The worker threads change no views themselves; they post
 * typed messages to gMessageHandler, which updates the pickers and the status text.
 */
package com.lordalix.hlife.sales;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableRow;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svInputTableThemed;
import com.lordalix.hlife.template.svUITemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class svCDITSales extends svUITemplate {

    /**
     * Base view id of the photo slot. onActivityResult shows the picked image in the ImageButton
     * whose id is gPhotoID + 1, so the value is saved across recreation.
     */
    int gPhotoID;
    List<String> gModellist = new ArrayList<String>();
    /**
     * Set when an upload starts and cleared on every exit of startDataupdate, including validation
     * failures and exceptions, so a second tap cannot start a parallel upload.
     */
    boolean bValidating;
    /**
     * The activity itself, kept so anonymous runnables, dialogs and adapters can use it as their
     * Context.
     */
    svCDITSales gUpdateActivity;
    /**
     * Form built by message 2; the code later finds its pickers and fields by fixed ids such as
     * 101, 107 and 109.
     */
    svInputTableThemed mStockViewTable;
    /**
     * View id of the Zero Sale checkbox as returned by addCheckBox; startDataupdate looks the
     * checkbox up by this id from its worker thread.
     */
    private int gCheckboxIndex;

    /**
     * The handler must exist before the Messenger that wraps it, because both the form build
     * (message 2) and the worker threads report through it. The method also relabels the update
     * button as Add Order.
     */
    @Override
    public void onCreate(Bundle pSavedInstanceState) {

        super.onCreate(pSavedInstanceState);
        setContentView(R.layout.sv_layout_webview_nothemed);

        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        bValidating = false;
        gUpdateActivity = this;
        gCheckboxIndex = 0;
        // The input table is built and filled on every start. On restore, the photo id and
        // checkbox index also come back from the bundle.
        if (pSavedInstanceState == null) {
            mStockViewTable = new svInputTableThemed(gUpdateActivity, 100, R.id.layout_stock_table);
            sendhandlerMessage(2, "REF");

        } else {
            // Restores the photo slot so a camera or gallery result that arrives after recreation
            // reaches the right ImageButton. The checkbox index is assigned again once message 2
            // rebuilds the form.
            gPhotoID = pSavedInstanceState.getInt("PHOTOIDTYPE");
            gCheckboxIndex = pSavedInstanceState.getInt("CHECKBOXINDEX");
            gModellist.clear();
            mStockViewTable = new svInputTableThemed(gUpdateActivity, 100, R.id.layout_stock_table);
            sendhandlerMessage(2, "REF");

        }



        Button btn = (Button) findViewById(R.id.btn_stock_update);
        btn.setText("Add Order");
    }

    /**
     * Loads the product picker in a background thread. It clears all four pickers (messages 33 to
     * 36), fetches active rows from the stored sheet URL and posts each row's first column, in
     * sorted order, as message 29. Any exception ends the thread with no status message.
     */
    private void initializeProduct() {

        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {

                    // Missing keys fall back to "error". For the URL, that five-character value
                    // makes the substring call below throw, and the catch absorbs it.
                    SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    svGoogleTokenServer gserver = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    String code = null, sheeturl = null, type = null;
                    if (sharedpreferences != null) {
                        sheeturl = sharedpreferences.getString("sheetmrpurl", "error");
                        code = sharedpreferences.getString("code", "error");
                        type = sharedpreferences.getString("type", "error");
                    }

                    // The clears are sent before the fetch, so pickers further down do not keep
                    // entries from an earlier choice while the new list loads.
                    sendhandlerMessage(33, "");
                    sendhandlerMessage(34, "");
                    sendhandlerMessage(35, "");
                    sendhandlerMessage(36, "");

                    List<String> schema = new ArrayList<String>();
                    List<String> data = new ArrayList<String>();
                    String where = "active=\"yes\"";
                    // The cache file name takes the five characters at offsets 48 to 52 of the
                    // URL, so a URL shorter than 53 characters throws here.
                    String fileName = "prod" + sheeturl.substring(48, 53) + ".bin";
                    // Rows come back flattened: data holds schema.size() values per row, in schema
                    // order, which is how the stride below reads them. A status other than 1 is
                    // reported and nothing is added.
                    int nStatus = gserver.getDatafromServer(sheeturl, where, schema, data, fileName,Boolean.FALSE);
                    if (nStatus != 1) {
                        sendhandlerMessage(1, "Unable to get data.");
                        return;
                    }
                    List<String> dataitems = new ArrayList<String>();
                    List<String> values = new ArrayList<String>();
                    // The row count is the flat size divided by the column count. For example, 12
                    // values with 4 columns give 3 rows, whose first values sit at 0, 4 and 8. An
                    // empty schema makes this divide by zero and lands in the catch.
                    int nCount = data.size() / schema.size(), nStart = 0;
                    for (int i = 0; i < nCount; i++) {
                        dataitems.add(data.get(nStart));
                        nStart += schema.size();
                    }
                    // Sorted by String ordering, so the list is alphabetical with uppercase before
                    // lowercase, not in sheet order.
                    Collections.sort(dataitems);
                    for (int i = 0; i < nCount; i++) {
                        // Each item is posted separately as message 29, which appends it to picker
                        // 101.
                        sendhandlerMessage(29, dataitems.get(i).toString());
                    }
                    sendhandlerMessage(1, "Product list retrieved.");
                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }

    /**
     * Runs when the product picker changes. It clears the category, sub category and SKU pickers.
     * Then, unless the product is empty or still the "Select Option" entry, it queries the second
     * sheet for active rows of that product and appends the sorted second column to picker 103 via
     * message 30.
     */
    private void initializeCategory() {

        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {

                    SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    svGoogleTokenServer gserver = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    String code = null, sheeturl = null, type = null;
                    if (sharedpreferences != null) {
                        sheeturl = sharedpreferences.getString("sheetmrpurl", "error");
                        code = sharedpreferences.getString("code", "error");
                        type = sharedpreferences.getString("type", "error");
                    }
                    sendhandlerMessage(34, "");
                    sendhandlerMessage(35, "");
                    sendhandlerMessage(36, "");

                    List<String> schema = new ArrayList<String>();
                    List<String> data = new ArrayList<String>();

                    // The selection is read from this worker thread. A picker with an empty
                    // adapter gives a null item, and the resulting exception ends the thread
                    // silently.
                    Spinner s = (Spinner) findViewById(101);
                    String product = s.getSelectedItem().toString();
                    if (product.length() < 1 || product.startsWith("Select Option")) {
                        return;
                    }

                    String where = "active=\"yes\" and product=\"" + product + "\"";
                    // The related sheets are addressed by swapping the "1/private/full" segment: 2
                    // for categories, 3 for sub categories and 4 for SKUs.
                    String newurl = sheeturl.replace("1/private/full", "2/private/full");
                    // The where clause is part of this cache name, so each product gets its own
                    // cached category list.
                    String fileName = "cate" + newurl.substring(48, 53) + where + ".bin";
                    int nStatus = gserver.getDatafromServer(newurl, where, schema, data, fileName,Boolean.FALSE);
                    if (nStatus != 1) {
                        sendhandlerMessage(1, "Unable to get data.");
                        return;
                    }
                    List<String> dataitems = new ArrayList<String>();
                    List<String> values = new ArrayList<String>();
                    int nCount = data.size() / schema.size(), nStart = 0;
                    for (int i = 0; i < nCount; i++) {
                        // Categories are read from the second column (offset 1) of each row.
                        dataitems.add(data.get(nStart + 1));
                        nStart += schema.size();
                    }
                    Collections.sort(dataitems);
                    for (int i = 0; i < nCount; i++) {
                        sendhandlerMessage(30, dataitems.get(i).toString());
                    }
                    sendhandlerMessage(1, "Category list retrieved.");
                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }

    /**
     * Same pattern one level down. Triggered by picker 103, it clears pickers 105 and 107, filters
     * the third sheet by the chosen category and appends the sorted second column to picker 105
     * via message 31.
     */
    private void initializeSubCategory() {

        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {

                    SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    svGoogleTokenServer gserver = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    String code = null, sheeturl = null, type = null;
                    if (sharedpreferences != null) {
                        sheeturl = sharedpreferences.getString("sheetmrpurl", "error");
                        code = sharedpreferences.getString("code", "error");
                        type = sharedpreferences.getString("type", "error");
                    }

                    sendhandlerMessage(35, "");
                    sendhandlerMessage(36, "");

                    List<String> schema = new ArrayList<String>();
                    List<String> data = new ArrayList<String>();

                    Spinner s = (Spinner) findViewById(103);
                    String category = s.getSelectedItem().toString();
                    if (category.length() < 1 || category.startsWith("Select Option")) {
                        return;
                    }

                    // Only the category filters this query; the chosen product does not.
                    String where = "active=\"yes\" and category=\"" + category + "\"";
                    String newurl = sheeturl.replace("1/private/full", "3/private/full");

                    String fileName = "subc" + newurl.substring(48, 53) + where + ".bin";
                    int nStatus = gserver.getDatafromServer(newurl, where, schema, data, fileName,Boolean.FALSE);
                    if (nStatus != 1) {
                        sendhandlerMessage(1, "Unable to get data.");
                        return;
                    }
                    List<String> dataitems = new ArrayList<String>();
                    List<String> values = new ArrayList<String>();
                    int nCount = data.size() / schema.size(), nStart = 0;
                    for (int i = 0; i < nCount; i++) {
                        dataitems.add(data.get(nStart + 1));
                        nStart += schema.size();
                    }
                    Collections.sort(dataitems);
                    for (int i = 0; i < nCount; i++) {
                        sendhandlerMessage(31, dataitems.get(i).toString());
                    }
                    sendhandlerMessage(1, "Sub Category retrieved .");
                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }

    /**
     * Triggered by picker 105. It clears picker 107 and refills it via message 32 from the fourth
     * sheet, filtered by both category and sub category. Unlike the levels above, it skips only an
     * empty sub category, not the "Select Option" entry.
     */
    private void initializeSKU() {

        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {

                    SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    svGoogleTokenServer gserver = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    String code = null, sheeturl = null, type = null;
                    if (sharedpreferences != null) {
                        sheeturl = sharedpreferences.getString("sheetmrpurl", "error");
                        code = sharedpreferences.getString("code", "error");
                        type = sharedpreferences.getString("type", "error");
                    }
                    sendhandlerMessage(36, "");

                    List<String> schema = new ArrayList<String>();
                    List<String> data = new ArrayList<String>();

                    Spinner s = (Spinner) findViewById(103);
                    String category = s.getSelectedItem().toString();
                    s = (Spinner) findViewById(105);
                    String subcategory = s.getSelectedItem().toString();

                    if (subcategory.length() < 1)
                        return;
                    String where = "active=\"yes\" and category=\"" + category + "\" and subcategory=\"" + subcategory + "\"";
                    String newurl = sheeturl.replace("1/private/full", "4/private/full");

                    // Here the where clause comes before the URL characters, the reverse of the
                    // order used in the category and sub category cache names.
                    String fileName = "skuc"  + where +newurl.substring(48, 53) + ".bin";
                    int nStatus = gserver.getDatafromServer(newurl, where, schema, data, fileName,Boolean.FALSE);
                    if (nStatus != 1) {
                        sendhandlerMessage(1, "Unable to get data.");
                        return;
                    }
                    List<String> dataitems = new ArrayList<String>();
                    List<String> values = new ArrayList<String>();
                    int nCount = data.size() / schema.size(), nStart = 0;
                    for (int i = 0; i < nCount; i++) {
                        // Each entry joins the third and fifth columns with "---", for example
                        // "ABC---499". Message 4 and startDataupdate split on that marker, so a
                        // column that itself contains "---" would shift the parts they read.
                        dataitems.add(data.get(nStart + 2) + "---" + data.get(nStart + 4)); //sku
                        nStart += schema.size();
                    }
                    Collections.sort(dataitems);
                    for (int i = 0; i < nCount; i++) {
                        sendhandlerMessage(32, dataitems.get(i).toString());
                    }
                    sendhandlerMessage(1, "SKU retrieved.");
                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }

    /**
     * Only posts a prompt to the status text; the catch sends a connectivity message if posting
     * throws.
     */
    private void loadStockData() {
        try {
            sendhandlerMessage(1, "Please enter details and press update.");
        } catch (Exception e) {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }

    /**
     * Saves the photo slot and checkbox id so they survive recreation; onCreate reads them back
     * under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle pBundle) {
        pBundle.putInt("PHOTOIDTYPE", gPhotoID);     //Camera Photo
        pBundle.putInt("CHECKBOXINDEX", gCheckboxIndex);     //Checkbox
        super.onSaveInstanceState(pBundle);
    }

    /**
     * Builds the UI-thread handler that every thread here reports to. The switch keys on arg1 and
     * reads the text from the bundle's "message" entry. Type 1 shows status and eDialogBoxMessage
     * a dialog; 2 builds the form; 33 to 36 empty a picker; 29 to 32 append one item to a picker;
     * 4 copies the SKU price into the MRP field.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            public void handleMessage(Message message) {
                Bundle data = message.getData();
                int messageType = message.arg1;

                switch (messageType) {
                    case 2: {
                        // Rows are created in a fixed order: product, category, sub category, SKU,
                        // MRP, quantity, then the sale's fields. Each placeholder combo starts with one empty item.
                        mStockViewTable.createRow();
                        // The product list from resources is only a starting placeholder;
                        // initializeProduct replaces it, because it empties picker 101 before
                        // adding the fetched products.
                        String[] items = getResources().getStringArray(R.array.itemcategories);
                        mStockViewTable.addComboBox(items, "Select Product", Color.BLACK);
                        mStockViewTable.addRow();
                        mStockViewTable.createRow();
                        String []titems = new String[1]; titems[0] ="";
                        mStockViewTable.addComboBox(titems, "Select Category", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        titems = new String[1]; titems[0] ="";
                        mStockViewTable.addComboBox(titems, "Select Sub Category", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        titems = new String[1]; titems[0] ="";
                        mStockViewTable.addComboBox(titems, "Select SKU", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addEditViewNH("", Color.BLACK, "MRP");
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        // Quantity starts at 1, which is the value the price check multiplies by
                        // unless the user changes it.
                        mStockViewTable.addEditViewNH("1", Color.BLACK, "Quantity");
                        mStockViewTable.addRow();

                        // The rows startDataupdate reads: amount 113, serial 115, invoice 117,
                        // mobile 119, then the checkbox that sends them all as "0".
                        mStockViewTable.createRow();
                        mStockViewTable.addEditViewNH("", Color.BLACK, "Amount");
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addEditViewH("", "Serial No");
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addEditViewH("", "Invoice No");
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addEditViewNH("", Color.BLACK, "Customer Mobile");
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        gCheckboxIndex = mStockViewTable.addCheckBox("Zero Sale", Color.BLACK, -1);
                        mStockViewTable.addRow();

                        TableRow trow = (TableRow) findViewById(R.id.tableRowFirstRow);
                        trow.setVisibility(View.GONE);
                        // Listeners are attached after all rows exist, so each picker's change
                        // triggers loading of the next level: 101 loads categories, 103 sub
                        // categories, 105 SKUs, and 107 fills the MRP.
                        Spinner s = (Spinner) findViewById(101);
                        s.setOnItemSelectedListener(new svCustomCategorySelector());
                        s = (Spinner) findViewById(103);
                        s.setOnItemSelectedListener(new svCustomSubcategorySelector());
                        s = (Spinner) findViewById(105);
                        s.setOnItemSelectedListener(new svSubCustomSKUSelector());
                        s = (Spinner) findViewById(107);
                        s.setOnItemSelectedListener(new svSubCustomSKUDetailSelector());
                        // Starts the first fetch; the cascade continues from the listeners as the
                        // pickers get selections.
                        initializeProduct();
                    }
                    break;

                    case 1:
                        // Status text from any worker thread is shown here on the UI thread.
                        sendStatusMessage(data.getString("message"));
                        break;
                    case eDialogBoxMessage:
                        svUtils.dialogBox(gUpdateActivity, data.getString("message"), 2);
                        break;

                    case 33:
                        try {
                            // Installs a new empty adapter on picker 101, backed by an ArrayList
                            // so the later add calls in case 29 can grow it.
                            List<String> items1 = new ArrayList<String>();
                            Spinner s1 = (Spinner) findViewById(101);
                            List<String> items2 = new ArrayList<String>();
                            items2.addAll(items1);
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, items2);
                            s1.setAdapter(adapter);
                        } catch (Exception e) {
                            System.out.println("on query submit: ");
                        }
                        break;


                    case 34:
                        try {
                            // Same clearing for picker 103, the category list.
                            List<String> items1 = new ArrayList<String>();
                            Spinner s1 = (Spinner) findViewById(103);
                            List<String> items2 = new ArrayList<String>();
                            items2.addAll(items1);
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, items2);
                            s1.setAdapter(adapter);
                        } catch (Exception e) {
                            System.out.println("on query submit: ");
                        }
                        break;

                    case 35:
                        try {
                            // Same clearing for picker 105, the sub category list.
                            List<String> items1 = new ArrayList<String>();
                            Spinner s1 = (Spinner) findViewById(105);
                            List<String> items2 = new ArrayList<String>();
                            items2.addAll(items1);
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, items2);
                            s1.setAdapter(adapter);
                        } catch (Exception e) {
                            System.out.println("on query submit: ");
                        }
                        break;


                    case 36:
                        try {
                            // Same clearing for picker 107, the SKU list.
                            List<String> items1 = new ArrayList<String>();
                            Spinner s1 = (Spinner) findViewById(107);
                            List<String> items2 = new ArrayList<String>();
                            items2.addAll(items1);
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, items2);
                            s1.setAdapter(adapter);
                        } catch (Exception e) {
                            System.out.println("on query submit: ");
                        }
                        break;

                    case 29: {
                        // Appends one fetched value to picker 101's adapter. This expects the
                        // ArrayAdapter installed by case 33; the catch repeats the same add.
                        Spinner s1 = (Spinner) findViewById(101);
                        try {
                            ((ArrayAdapter<String>) s1.getAdapter()).add(data.getString("message"));
                        } catch (Exception e) {
                            ((ArrayAdapter<String>) s1.getAdapter()).add(data.getString("message"));
                        }
                    }
                    break;
                    case 30: {
                        // Appends one category to picker 103, in the same way as case 29.
                        Spinner s1 = (Spinner) findViewById(103);
                        try {
                            ((ArrayAdapter<String>) s1.getAdapter()).add(data.getString("message"));
                        } catch (Exception e) {
                            ((ArrayAdapter<String>) s1.getAdapter()).add(data.getString("message"));
                        }
                    }
                    break;

                    case 31: {
                        // Appends one sub category to picker 105, in the same way as case 29.
                        Spinner s1 = (Spinner) findViewById(105);
                        try {
                            ((ArrayAdapter<String>) s1.getAdapter()).add(data.getString("message"));
                        } catch (Exception e) {
                            ((ArrayAdapter<String>) s1.getAdapter()).add(data.getString("message"));
                        }
                    }
                    break;

                    case 32: {
                        // Appends one SKU entry to picker 107, in the same way as case 29.
                        Spinner s1 = (Spinner) findViewById(107);
                        try {
                            ((ArrayAdapter<String>) s1.getAdapter()).add(data.getString("message"));
                        } catch (Exception e) {
                            ((ArrayAdapter<String>) s1.getAdapter()).add(data.getString("message"));
                        }
                    }
                    break;

                    case 4:
                        try {
                            // Takes the selected SKU entry, splits off the text after "---", puts
                            // it in field 109 (MRP) and disables the field, so the price comes
                            // from the SKU. An entry without the marker, or any exception, leaves
                            // the field unchanged.
                            Spinner s = (Spinner) findViewById(107);
                            if (s == null)
                                return;
                            String subc = s.getSelectedItem().toString();
                            String []value = subc.split("---");
                            if (value.length < 2)
                                return;
                            EditText Edit = (EditText) findViewById(109);
                            Edit.setText(value[1]);
                            Edit.setEnabled(false);

                        } catch (Exception e) {
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }


    /**
     * Click handler for the update button. A tap within 8000 ms of the last accepted tap is
     * ignored, and mLastClickTime moves only on accepted taps. For example, after an accepted tap
     * at 10,000 ms, taps at 15,000 and 17,900 are dropped and one at 18,100 passes.
     */
    public void onStockMainClick(View view) {

        if (SystemClock.elapsedRealtime() - mLastClickTime < 8000L) {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();

        super.onAttachedToWindow();
        switch (view.getId()) {
            case R.id.btn_stock_update:
                // bValidating blocks a second upload while the previous thread is still running,
                // even after the 8-second window has passed.
                if (bValidating) return;
                bValidating = true;
                startDataupdate();
                break;

            default:
                break;
        }
    }

    /**
     * Returns a listener that opens the photo chooser for the "invoicecopy" image, using the
     * current photo slot.
     */
    View.OnClickListener getOnClickDoSomething(final Button button) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                selectImage("invoicecopy", gPhotoID);
            }
        };
    }

    /**
     * Records the photo slot, then offers camera, gallery or cancel. The camera writes to the path
     * from svUtils.getFilePathAppended(pAppendName) and uses request code 1. The gallery pick uses
     * request code 2. onActivityResult tells the two apart by these codes.
     */
    private void selectImage(final String pAppendName, int pPhotoID) {
        gPhotoID = pPhotoID;
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    String fileName = svUtils.getFilePathAppended(pAppendName);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera save the full image to that file instead of
                    // returning it in the result intent, which is why the result handler reads the
                    // file back.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
                    startActivityForResult(intent, 1);
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Shows the new photo in the ImageButton at gPhotoID + 1 and keeps a copy, scaled to fit 2048
     * by 2048, under the "invoicecopy" path. Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ImageButton image = (ImageButton) findViewById(gPhotoID + 1);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                String fileName = svUtils.getFilePathAppended("invoicecopy");
                File f = new File(fileName);
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap original = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                    // The scale is the smaller of the two ratios, so both sides fit and the aspect
                    // ratio holds. A 4000 by 3000 photo gives min(0.512, 0.683) = 0.512 and
                    // becomes 2048 by 1536. A 1000 by 500 image is enlarged by 2.048 to 2048 by
                    // 1024.
                    float maxWidth = 2048, maxLength = 2048;
                    float resize = Math.min(maxWidth / original.getWidth(), maxLength / original.getHeight());
                    Bitmap resized = Bitmap.createScaledBitmap(original, Math.round(original.getWidth() * resize), Math.round(original.getHeight() * resize), true);
                    image.setImageBitmap(resized);

                    try {
                        // Overwrites the camera file with the scaled JPEG at quality 85, so the
                        // stored copy is the resized one.
                        OutputStream outfile = new FileOutputStream(fileName);
                        resized.compress(Bitmap.CompressFormat.JPEG, 85, outfile);
                        outfile.flush();
                        outfile.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();

                    } catch (IOException io) {
                        io.printStackTrace();

                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else if (requestCode == 2) {
                // Resolves the picked content URI to a file path through the MediaStore DATA
                // column, then decodes it. A file that does not decode ends the handler with no
                // change.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};

                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                Bitmap thumbnail = (BitmapFactory.decodeFile(picturePath));
                if (thumbnail == null)
                    return;
                String fileName = svUtils.getFilePathAppended("invoicecopy");
                float maxWidth = 2048, maxLength = 2048;
                float resize = Math.min(maxWidth / thumbnail.getWidth(), maxLength / thumbnail.getHeight());
                Bitmap resized = Bitmap.createScaledBitmap(thumbnail, Math.round(thumbnail.getWidth() * resize), Math.round(thumbnail.getHeight() * resize), true);

                // The scaled copy is what gets stored, while the button shows the unscaled decoded
                // image.
                svUtils.storeImage(resized, fileName);
                image.setImageBitmap(thumbnail);
            }
        }
    }

    /**
     * Builds one sale row in a background thread as two parallel lists, column names in item and
     * values in value. It uploads the row with svMobileServer.addToServer into the table for the
     * current month and year. Every add to item is paired with one add to value, and both branches
     * add the same five columns, so each sent row has 21 columns in a fixed order. Each validation
     * failure posts a status message, clears bValidating and returns before anything is sent.
     */
    private void startDataupdate() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    String code = null, employeeid = null, apmname = null, outletcode = null;
                    int sssid = -1;
                    // Missing preference keys fall back to "error", and sssid falls back to -1.
                    // These values are sent as they are in the uin, hoid, dealer, apmid and tlid
                    // columns.
                    if (sharedpreferences != null) {
                        code = sharedpreferences.getString("code", "error");
                        employeeid = sharedpreferences.getString("employeeid", "error");
                        apmname = sharedpreferences.getString("apmname", "error");
                        outletcode = sharedpreferences.getString("outletcode", "error");
                        sssid = sharedpreferences.getInt("sssid", -1);
                    }

                    CheckBox checkobj = (CheckBox) findViewById(gCheckboxIndex);

                    int day = svUtilities.getDay();
                    String month = svUtilities.getMonth();
                    int year = svUtilities.getYear();
                    String dirName = year + "";
                    int nMonth = Integer.parseInt(month);

                    sendhandlerMessage(1, "Extracting data....");
                    List<String> item = new ArrayList<String>();
                    item.add("uin");
                    item.add("hoid");
                    item.add("dealer");
                    item.add("date");
                    item.add("time");

                    List<String> value = new ArrayList<String>();
                    value.add(code);
                    value.add(employeeid);
                    value.add(outletcode);
                    value.add(svUtilities.getFormattedDate());
                    value.add(svUtilities.getFormattedTime());

                    item.add("product");
                    item.add("category");
                    item.add("subcategory");
                    item.add("sku");

                    // product holds spinner 101's selection. Of the SKU entry only its part
                    // before "---" is sent as sku; the MRP after it goes in its own column.
                    Spinner s = (Spinner) findViewById(101);
                    String product = s.getSelectedItem().toString();
                    if (product.length() < 1 || product.startsWith("Select Option")) {
                        sendhandlerMessage(1, "Select Category.");
                        bValidating = false;
                        return;
                    }
                    // Only picker 101 is checked. The category, sub category and SKU selections
                    // are taken as they are.
                    s = (Spinner) findViewById(103);
                    String category = s.getSelectedItem().toString();
                    s = (Spinner) findViewById(105);
                    String subcategory = s.getSelectedItem().toString();
                    s = (Spinner) findViewById(107);
                    String sku = s.getSelectedItem().toString();

                    String []values = sku.split("---");
                    value.add(product);
                    value.add(category);
                    value.add(subcategory);
                    value.add(values[0]);

                    item.add("mrp");
                    // MRP is whatever field 109 holds, normally copied from the SKU by message 4;
                    // it is not checked here.
                    EditText Edit = (EditText) findViewById(109);
                    String mrpvalue = Edit.getText().toString();
                    value.add(mrpvalue);

                    boolean bZeroSale = checkobj.isChecked();
                    // Zero Sale skips the quantity, amount and mobile checks entirely.
                    if (bZeroSale) {
                        item.add("quantity");
                        value.add("0");
                        item.add("amount");
                        value.add("0");
                        item.add("serialno");
                        value.add("0");

                        item.add("invoiceno");
                        value.add("0");
                        item.add("mobile");
                        value.add("0");
                    } else {
                        item.add("quantity");

                        Edit = (EditText) findViewById(111);
                        String qvalue = Edit.getText().toString();
                        if (qvalue.length() < 1) {
                            sendhandlerMessage(1, "Enter Quantity.");
                            bValidating = false;
                            return;
                        }
                        value.add(qvalue);

                        item.add("amount");
                        Edit = (EditText) findViewById(113);
                        String amount = Edit.getText().toString();

                        if (amount.length() < 1) {
                            sendhandlerMessage(1, "Enter Amount.");
                            bValidating = false;
                            return;
                        }

                        // The entered amount must stay within 50% to 120% of quantity times MRP.
                        // With quantity 2, MRP 500 and amount 900 as read by svUtils.toINT, ra is
                        // 1000 and ta is 900. The allowed range is 500 to 1200, so it passes,
                        // while 450 or 1300 would be refused.
                        double ra = svUtils.toINT(qvalue) * (svUtils.toINT(mrpvalue)); //original total
                        double ta = svUtils.toINT(amount); //new total

                        if (ta < (ra * 0.5)) {
                            sendhandlerMessage(1, "More than 50% off.");
                            bValidating = false;
                            return;
                        }
                        if (ta > (ra * 1.2)) {
                            sendhandlerMessage(1, "More than 20% of MRP.");
                            bValidating = false;
                            return;
                        }



                        // This runs after the price band. An amount that Integer.parseInt cannot
                        // read, such as "12.5", throws and ends in the catch with "Unable to
                        // update data."
                        if (Integer.parseInt(amount) < 1) {
                            sendhandlerMessage(1, "Amount Cannot be below 1.");
                            bValidating = false;
                            return;
                        }

                        value.add(amount);

                        item.add("serialno");
                        Edit = (EditText) findViewById(115);
                        value.add(Edit.getText().toString());

                        item.add("invoiceno");
                        Edit = (EditText) findViewById(117);
                        value.add(Edit.getText().toString());

                        item.add("mobile");
                        Edit = (EditText) findViewById(119);
                        String mobile = Edit.getText().toString();
                        // The mobile value is added before the check, but a failing check returns
                        // before the upload. Any length other than exactly 10 characters is
                        // refused with the same message.
                        value.add(mobile);
                        if (mobile.length() != 10) {
                            sendhandlerMessage(1, "Mobile No is too small.");
                            bValidating = false;
                            return;
                        }
                    }
                    item.add("tlid");
                    item.add("apmid");
                    item.add("access");
                    value.add(sssid + "");
                    value.add("" + apmname);
                    value.add("na");

                    item.add("accepted");
                    item.add("scanned");
                    item.add("modifiedtime");
                    value.add("YES");
                    value.add("NO");
                    value.add("0");
                    // The table name joins the month string and the year, giving one sales table
                    // per month. The returned status selects the outcome below.
                    int nStatus = svMobileServer.addToServer(mMessenger, "salesmonth_" + month + "_" + year, "data", "", item, value);

                    // Status 1 means stored and is shown as a dialog. Status 3 is reported as a
                    // duplicate serial number. Any other status, or an exception anywhere above,
                    // reports a failure. bValidating is cleared on all of these paths.
                    if (nStatus == 1) {
                        sendhandlerMessage(eDialogBoxMessage, "Your Sale has been Updated Successfully.");
                    } else if (nStatus == 3) {
                        sendhandlerMessage(1, "Duplicate Serial No.");

                    } else {
                        sendhandlerMessage(1, "Unable to update data.");
                    }
                    bValidating = false;

                } catch (Exception e) {
                    sendhandlerMessage(1, "Unable to update data.");
                    bValidating = false;
                }
            }
        });
        thread.start();
    }


    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

    /**
     * Attached to picker 101; each product selection reloads the category list below it.
     */
    public class svCustomCategorySelector implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            initializeCategory();
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Attached to picker 103; each category selection reloads the sub category list.
     */
    public class svCustomSubcategorySelector implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            initializeSubCategory();
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Attached to picker 105; each sub category selection reloads the SKU list.
     */
    public class svSubCustomSKUSelector implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            initializeSKU();
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Attached to picker 107; posts message 4 so the handler fills the MRP field from the chosen
     * SKU.
     */
    public class svSubCustomSKUDetailSelector implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            sendhandlerMessage(4, "");
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}

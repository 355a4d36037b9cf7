/*
 * Runs a stock-entry screen. A worker thread loads a product table from a spreadsheet feed into
 * gHeaderValues and gValues, then posts eStartForm so the handler builds the form on the UI
 * thread. The show* methods each scan that flat table, keep the rows that match the spinners
 * already chosen, and fill the next spinner; selection listeners re-run the chain when a choice
 * changes. The shared flag glCreated decides whether a step adds new widgets or only swaps
 * adapters on existing ones. Upload sends the selections, a quantity, and user and outlet details
 * from shared preferences to a server on another worker thread.
 */
package com.lordalix.hlife.stock;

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
import java.util.Random;

/**
 * Builds on a templated input screen whose addComboBox and addInputRow return view ids, which the
 * methods here look up again with findViewById.
 */
public class svStockOrdersPremium extends svTemplatizedInputThemed {
    /**
     * Reacts to a new segment by rebuilding the brand list, which then cascades into product and
     * size.
     */
    public class svCustomCategorySelector implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            showBrand();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * A brand change rebuilds products and then sizes for the current segment and brand.
     */
    public class svBrandSelector implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            showProduct();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * A product change rebuilds only the size list.
     */
    public class svProductSelector implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            showSize();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Choosing a size triggers nothing, since size is the last level that showSize builds.
     */
    public class svSizeSelector implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Attached only by showSpeed; a speed change refreshes colours, then material codes,
     * descriptions and prices.
     */
    public class svSpeedSelector implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            showColour();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * A colour change refreshes material codes through showModel, which then refreshes
     * descriptions and prices.
     */
    public class svColorSelector implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            showModel();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * A material code change refreshes the description list and the MRP and BDP fields.
     */
    public class svModelSelector implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            showMaterial();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * False means the next show* call creates its widgets; true means existing spinners get new
     * adapters. startLoadingMrpllist resets it to false, and showSize and showMaterial set it to
     * true.
     */
    boolean glCreated;
    /**
     * Set to false at creation and after each upload attempt in showNext.
     */
    boolean gIsAdding;
    /**
     * Becomes true once the OTP request page finishes loading in sendOTP.
     */
    private boolean gOTPSent;
    svStockOrdersPremium gUpdateActivity;
    /**
     * View id returned by addInputRow for the OTP field, not the OTP value itself.
     */
    private int gtxtOTP;
    /**
     * Last generated OTP, in the range 0 to 9998.
     */
    private int gLastOTP;
    private static final int FILE_SELECT_CODE = 0;

    final int eSENDOTP = 3000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler must exist before the Messenger, because the Messenger wraps gMessageHandler
        // and is later passed to each svGoogleTokenServer.
        super.onCreate(savedInstanceState);
        glCreated = false;
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        gUpdateActivity = this;
        gOTPSent = false;

        // type and code are read into locals here only; showNext reads the preferences again at
        // upload time.
        SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        if (sharedPref != null) {
            String type = sharedPref.getString("type", "error");
            String code = sharedPref.getString("code", "error");
        }

        ((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtHeader)).setText("Stock Entry Premium");
        ((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);

        ((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
        ((Button) findViewById(R.id.btn_back)).setVisibility(View.VISIBLE);


        // Starts the table load; the form is built later, when the handler receives eStartForm.
        startLoadingMrpllist();
    }


    /**
     * Message code the load worker posts once data is ready; the handler answers it with
     * showSegment.
     */
    final int eStartForm = 3001;


    /**
     * Header row and flat cell list of the loaded table; gValues is walked row by row in steps of
     * gHeaderValues.size().
     */
    List<String> gHeaderValues = new ArrayList<String>();
    List<String> gValues = new ArrayList<String>();
    String mOfficererNo = null;

    /**
     * Shows a progress dialog, then loads the table off the UI thread so the network call does not
     * block it. Every outcome dismisses the dialog; only success posts eStartForm.
     */
    private void startLoadingMrpllist() {
        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Validating  Data");
        progressDialog.show();

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {

                SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

                // gHeaderValues and gValues are handed to the server call and are the table that
                // every show* method later reads.
                svGoogleTokenServer server = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                int retVal = server.getDatafromServer("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full",
                        "", gHeaderValues, gValues, "product2019Aprp", false);
                // Result 1 means success. Result 2 shows "No Data Found" and stops here, as do
                // result 0 and every other value.
                if (retVal != 1) {
                    if (retVal == 2) {
                        sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
                        progressDialog.dismiss();
                        return;
                    } else if (retVal == 0) {
                        sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
                        progressDialog.dismiss();
                        return;
                    }
                    else {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
                        progressDialog.dismiss();
                        return;
                    }
                }
                // Reset so that the showSegment chain run by the handler adds new widgets instead
                // of updating ones that do not exist yet.
                glCreated = false;
                // Passing control through the handler moves form building onto the UI thread,
                // where views can be created.
                sendhandlerMessage(eStartForm, "Next");
                progressDialog.dismiss();
            }
        });
        worker.start();

    }

    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();

    /**
     * Builds the Segments spinner from column 2 of rows whose column 24 is YES, then starts the
     * cascade with showBrand. It adds a new spinner on every call, whatever glCreated holds.
     */
    public void showSegment() {
        List<String> list = new ArrayList<String>();
        HashSet<String> hashSet = new HashSet<String>();

        // gValues is a flat table: each row holds gHeaderValues.size() cells
        int index = 0;
        int SEG_NO = 24;
        int SEG_NAME = 2;
        // Integer division gives the number of whole rows. For example, 75 cells with 25 headers
        // make 3 rows, and row 1 starts at index 25, so its segment name is gValues.get(27). The
        // header list must not be empty, and a trailing partial row is never visited.
        int len = gValues.size() / gHeaderValues.size();
        for (int i = 0; i < len; i++) {
            // compareToIgnoreCase accepts YES in any letter case.
            if (gValues.get(index + SEG_NO).compareToIgnoreCase("YES") == 0) {
                list.add(gValues.get(index + SEG_NAME));
            }
            index += gHeaderValues.size();
        }
        // Passing the list through a HashSet drops exact duplicates. The match above ignores case
        // but this step does not, so Bike and bike would both stay. Sorting then gives
        // alphabetical order.
        hashSet.addAll(list);
        list.clear();
        list.addAll(hashSet);
        Collections.sort(list);
        String items[] = new String[list.size()];
        items = list.toArray(items);
        // The label carries the item count, e.g. Segments-4 for four distinct segments.
        int spinID = addComboBox("Segments-" + items.length, items);
        Spinner spin = (Spinner) findViewById(spinID);
        // On later selections this listener rebuilds the brand list and every level below it.
        spin.setOnItemSelectedListener(new svCustomCategorySelector());

        showBrand();
    }

    /**
     * Lists distinct brands from column 4 for YES rows whose segment equals the one selected in
     * spinner 101.
     */
    public void showBrand() {
        List<String> list = new ArrayList<String>();
        HashSet<String> hashSet = new HashSet<String>();

        // Precondition: the Segments spinner, id 101, must have a selected item, or toString has
        // nothing to work on.
        String strSegment = ((Spinner) findViewById(101)).getSelectedItem().toString();
        int index = 0;
        int SEG_NO = 24;
        int SEG_NAME = 2;
        int BRAND_NAME = 4;
        int len = gValues.size() / gHeaderValues.size();
        for (int i = 0; i < len; i++) {
            if (gValues.get(index + SEG_NO).compareToIgnoreCase("YES") == 0) {
                if (gValues.get(index + SEG_NAME).compareToIgnoreCase(strSegment) == 0) {
                    list.add(gValues.get(index + BRAND_NAME));
                }
            }
            index += gHeaderValues.size();
        }
        hashSet.addAll(list);
        list.clear();
        list.addAll(hashSet);
        Collections.sort(list);
        String items[] = new String[list.size()];
        items = list.toArray(items);
        // On the first build a new Brand spinner is added. Afterwards the existing spinner 103
        // gets a fresh adapter, and its label view 10103 shows the new count.
        if (!glCreated) {
            int spinID = addComboBox("Brand-" + items.length, items);
            Spinner spin = (Spinner) findViewById(spinID);
            spin.setOnItemSelectedListener(new svBrandSelector());
        } else {
            List<String> grouplist = new ArrayList<String>();
            Spinner brandSpinner = (Spinner) findViewById(103);
            TextView textView = (TextView) findViewById(10103);
            textView.setText("Brand-" + items.length);
            ArrayList<String> catogoryNames = new ArrayList<String>();
            catogoryNames.addAll(list);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(gUpdateActivity,
                    R.layout.sv_layout_attendance_report_listview_row, catogoryNames);
            brandSpinner.setAdapter(dataAdapter);
        }
        // Always cascades down, so products and sizes match the current brand list.
        showProduct();
    }

    /**
     * Lists distinct products from column 6 for YES rows that match the selected segment and
     * brand; updates use spinner 105 and label 10105.
     */
    public void showProduct() {
        List<String> list = new ArrayList<String>();
        HashSet<String> hashSet = new HashSet<String>();

        String strSegment = ((Spinner) findViewById(101)).getSelectedItem().toString();
        String strBrand = ((Spinner) findViewById(103)).getSelectedItem().toString();

        int index = 0;
        int SEG_NO = 24;
        int SEG_NAME = 2;
        int BRAND_NAME = 4;
        int PRODUCT_NAME = 6;
        int len = gValues.size() / gHeaderValues.size();
        for (int i = 0; i < len; i++) {
            if (gValues.get(index + SEG_NO).compareToIgnoreCase("YES") == 0) {
                if (gValues.get(index + SEG_NAME).compareToIgnoreCase(strSegment) == 0) {
                    if (gValues.get(index + BRAND_NAME).compareToIgnoreCase(strBrand) == 0) {
                        list.add(gValues.get(index + PRODUCT_NAME));
                    }
                }
            }
            index += gHeaderValues.size();
        }
        hashSet.addAll(list);
        list.clear();
        list.addAll(hashSet);
        Collections.sort(list);
        String items[] = new String[list.size()];
        items = list.toArray(items);
        if (!glCreated) {
            int spinID = addComboBox("Product-" + items.length, items);
            Spinner spin = (Spinner) findViewById(spinID);
            spin.setOnItemSelectedListener(new svProductSelector());
        } else {
            List<String> grouplist = new ArrayList<String>();
            Spinner productSpinner = (Spinner) findViewById(105);
            TextView textView = (TextView) findViewById(10105);
            textView.setText("Product-" + items.length);
            ArrayList<String> catogoryNames = new ArrayList<String>();
            catogoryNames.addAll(list);

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(gUpdateActivity,
                    R.layout.sv_layout_attendance_report_listview_row, catogoryNames);
            productSpinner.setAdapter(dataAdapter);
        }
        showSize();
    }

    /**
     * Lists distinct sizes from column 8 for YES rows that match segment, brand and product. On
     * the first build it also adds the Quantity input row. It ends the cascade here instead of
     * calling showSpeed.
     */
    public void showSize() {
        List<String> list = new ArrayList<String>();
        HashSet<String> hashSet = new HashSet<String>();

        String strSegment = ((Spinner) findViewById(101)).getSelectedItem().toString();
        String strBrand = ((Spinner) findViewById(103)).getSelectedItem().toString();
        String strProduct = ((Spinner) findViewById(105)).getSelectedItem().toString();

        int index = 0;
        int SEG_NO = 24;
        int SEG_NAME = 2;
        int BRAND_NAME = 4;
        int PRODUCT_NAME = 6;
        int SIZE_NAME = 8;
        int len = gValues.size() / gHeaderValues.size();
        for (int i = 0; i < len; i++) {
            if (gValues.get(index + SEG_NO).compareToIgnoreCase("YES") == 0) {
                if (gValues.get(index + SEG_NAME).compareToIgnoreCase(strSegment) == 0) {
                    if (gValues.get(index + BRAND_NAME).compareToIgnoreCase(strBrand) == 0) {
                        if (gValues.get(index + PRODUCT_NAME).compareToIgnoreCase(strProduct) == 0) {
                            list.add(gValues.get(index + SIZE_NAME));
                        }
                    }
                }
            }
            index += gHeaderValues.size();
        }
        hashSet.addAll(list);
        list.clear();
        list.addAll(hashSet);
        Collections.sort(list);
        String items[] = new String[list.size()];
        items = list.toArray(items);
        if (!glCreated) {
            int spinID = addComboBox("Size-" + items.length, items);
            Spinner spin = (Spinner) findViewById(spinID);
            spin.setOnItemSelectedListener(new svSizeSelector());


            // showNext later reads the quantity from an EditText with id 109.
            int editid = addInputRow("EditNH", "Quantity", svActionBarMenuActivity.svFieldType.NONEMPTY);
        } else {
            List<String> grouplist = new ArrayList<String>();
            Spinner sizeSpinner = (Spinner) findViewById(107);
            TextView textView = (TextView) findViewById(10107);
            textView.setText("Size-" + items.length);
            ArrayList<String> catogoryNames = new ArrayList<String>();
            catogoryNames.addAll(list);

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(gUpdateActivity,
                    R.layout.sv_layout_attendance_report_listview_row, catogoryNames);
            sizeSpinner.setAdapter(dataAdapter);
        }

        // Set here so that later calls from the listeners update adapters instead of adding
        // duplicate widgets.
        glCreated = true;
    }

    /**
     * Lists distinct speeds from column 10 for YES rows that match the four earlier selections.
     * Updates use spinner 109 and label 10109, and it then cascades to showColour.
     */
    public void showSpeed() {
        List<String> list = new ArrayList<String>();
        HashSet<String> hashSet = new HashSet<String>();

        String strSegment = ((Spinner) findViewById(101)).getSelectedItem().toString();
        String strBrand = ((Spinner) findViewById(103)).getSelectedItem().toString();
        String strProduct = ((Spinner) findViewById(105)).getSelectedItem().toString();
        String strSize = ((Spinner) findViewById(107)).getSelectedItem().toString();

        int index = 0;
        int SEG_NO = 24;
        int SEG_NAME = 2;
        int BRAND_NAME = 4;
        int PRODUCT_NAME = 6;
        int SIZE_NAME = 8;
        int SPEED_NAME = 10;
        int len = gValues.size() / gHeaderValues.size();
        for (int i = 0; i < len; i++) {
            if (gValues.get(index + SEG_NO).compareToIgnoreCase("YES") == 0) {
                if (gValues.get(index + SEG_NAME).compareToIgnoreCase(strSegment) == 0) {
                    if (gValues.get(index + BRAND_NAME).compareToIgnoreCase(strBrand) == 0) {
                        if (gValues.get(index + PRODUCT_NAME).compareToIgnoreCase(strProduct) == 0) {
                            if (gValues.get(index + SIZE_NAME).compareToIgnoreCase(strSize) == 0) {
                                list.add(gValues.get(index + SPEED_NAME));
                            }
                        }
                    }
                }
            }
            index += gHeaderValues.size();
        }
        hashSet.addAll(list);
        list.clear();
        list.addAll(hashSet);
        Collections.sort(list);
        String items[] = new String[list.size()];
        items = list.toArray(items);
        if (!glCreated) {
            int spinID = addComboBox("Speed-" + items.length, items);
            Spinner spin = (Spinner) findViewById(spinID);
            spin.setOnItemSelectedListener(new svSpeedSelector());

        } else {
            List<String> grouplist = new ArrayList<String>();
            Spinner speedSpinner = (Spinner) findViewById(109);
            TextView textView = (TextView) findViewById(10109);
            textView.setText("Speed-" + items.length);
            ArrayList<String> catogoryNames = new ArrayList<String>();
            catogoryNames.addAll(list);

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(gUpdateActivity,
                    R.layout.sv_layout_attendance_report_listview_row, catogoryNames);
            speedSpinner.setAdapter(dataAdapter);
        }
        showColour();
    }

    /**
     * Lists distinct colours from column 12 for rows that match segment, brand, product, size and
     * speed. Unlike the earlier filters, it does not require column 24 to be YES.
     */
    public void showColour() {
        List<String> list = new ArrayList<String>();
        HashSet<String> hashSet = new HashSet<String>();

        String strSegment = ((Spinner) findViewById(101)).getSelectedItem().toString();
        String strBrand = ((Spinner) findViewById(103)).getSelectedItem().toString();
        String strProduct = ((Spinner) findViewById(105)).getSelectedItem().toString();
        String strSize = ((Spinner) findViewById(107)).getSelectedItem().toString();
        String strSpeed = ((Spinner) findViewById(109)).getSelectedItem().toString();

        int index = 0;
        int SEG_NAME = 2;
        int BRAND_NAME = 4;
        int PRODUCT_NAME = 6;
        int SIZE_NAME = 8;
        int SPEED_NAME = 10;
        int COLOUR_NAME = 12;
        int len = gValues.size() / gHeaderValues.size();
        for (int i = 0; i < len; i++) {
            if (gValues.get(index + SEG_NAME).compareToIgnoreCase(strSegment) == 0) {
                if (gValues.get(index + BRAND_NAME).compareToIgnoreCase(strBrand) == 0) {
                    if (gValues.get(index + PRODUCT_NAME).compareToIgnoreCase(strProduct) == 0) {
                        if (gValues.get(index + SIZE_NAME).compareToIgnoreCase(strSize) == 0) {
                            if (gValues.get(index + SPEED_NAME).compareToIgnoreCase(strSpeed) == 0) {
                                list.add(gValues.get(index + COLOUR_NAME));
                            }
                        }
                    }
                }
            }
            index += gHeaderValues.size();
        }
        hashSet.addAll(list);
        list.clear();
        list.addAll(hashSet);
        Collections.sort(list);
        String items[] = new String[list.size()];
        items = list.toArray(items);
        if (!glCreated) {
            int spinID = addComboBox("Colour-" + items.length, items);
            Spinner spin = (Spinner) findViewById(spinID);
            spin.setOnItemSelectedListener(new svColorSelector());
        } else {
            List<String> grouplist = new ArrayList<String>();
            Spinner colourSpinner = (Spinner) findViewById(111);
            TextView textView = (TextView) findViewById(10111);
            textView.setText("Colour-" + items.length);
            ArrayList<String> catogoryNames = new ArrayList<String>();
            catogoryNames.addAll(list);

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(gUpdateActivity,
                    R.layout.sv_layout_attendance_report_listview_row, catogoryNames);
            colourSpinner.setAdapter(dataAdapter);
        }
        showModel();
    }

    /**
     * Lists distinct material codes from column 13 (COLOUR_NAME + 1) for rows that match all six
     * earlier selections, again without the YES check, then cascades to showMaterial.
     */
    public void showModel() {
        List<String> list = new ArrayList<String>();
        HashSet<String> hashSet = new HashSet<String>();

        String strSegment = ((Spinner) findViewById(101)).getSelectedItem().toString();
        String strBrand = ((Spinner) findViewById(103)).getSelectedItem().toString();
        String strProduct = ((Spinner) findViewById(105)).getSelectedItem().toString();
        String strSize = ((Spinner) findViewById(107)).getSelectedItem().toString();
        String strSpeed = ((Spinner) findViewById(109)).getSelectedItem().toString();
        String strColour = ((Spinner) findViewById(111)).getSelectedItem().toString();

        int index = 0;
        int SEG_NAME = 2;
        int BRAND_NAME = 4;
        int PRODUCT_NAME = 6;
        int SIZE_NAME = 8;
        int SPEED_NAME = 10;
        int COLOUR_NAME = 12;
        int len = gValues.size() / gHeaderValues.size();
        for (int i = 0; i < len; i++) {
            if (gValues.get(index + SEG_NAME).compareToIgnoreCase(strSegment) == 0) {
                if (gValues.get(index + BRAND_NAME).compareToIgnoreCase(strBrand) == 0) {
                    if (gValues.get(index + PRODUCT_NAME).compareToIgnoreCase(strProduct) == 0) {
                        if (gValues.get(index + SIZE_NAME).compareToIgnoreCase(strSize) == 0) {
                            if (gValues.get(index + SPEED_NAME).compareToIgnoreCase(strSpeed) == 0) {
                                if (gValues.get(index + COLOUR_NAME).compareToIgnoreCase(strColour) == 0) {
                                    list.add(gValues.get(index + COLOUR_NAME + 1));

                                }
                            }
                        }
                    }
                }
            }
            index += gHeaderValues.size();
        }
        hashSet.addAll(list);
        list.clear();
        list.addAll(hashSet);
        Collections.sort(list);
        String items[] = new String[list.size()];
        items = list.toArray(items);
        if (!glCreated) {
            int spinID = addComboBox("Material Code-" + items.length, items);
            Spinner spin = (Spinner) findViewById(spinID);
            spin.setOnItemSelectedListener(new svModelSelector());

        } else {
            List<String> grouplist = new ArrayList<String>();
            // On update only the adapter changes; the Material Code label keeps its earlier count.
            Spinner materialCodeSpinner = (Spinner) findViewById(113);
            ArrayList<String> catogoryNames = new ArrayList<String>();
            catogoryNames.addAll(list);

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(gUpdateActivity,
                    R.layout.sv_layout_attendance_report_listview_row, catogoryNames);
            materialCodeSpinner.setAdapter(dataAdapter);
        }
        showMaterial();
    }


    /**
     * Collects descriptions from column 14 for rows whose material code in column 13 matches
     * spinner 113, and takes MRP from column 15 and BDP from column 16. On the first build it adds
     * the description spinner plus the quantity, price, frame number, selling price and hidden OTP
     * inputs.
     */
    public void showMaterial() {
        List<String> list = new ArrayList<String>();
        HashSet<String> hashSet = new HashSet<String>();

        // This holds the selected material code.
        String strMaterialCode = ((Spinner) findViewById(113)).getSelectedItem().toString();

        int index = 0;
        int CODE_NAME = 13;
        String mrp = "";
        String bdp = "";
        int len = gValues.size() / gHeaderValues.size();
        for (int i = 0; i < len; i++) {
            // When several rows share a code, mrp and bdp keep the values of the last matching
            // row; with no match both stay empty.
            if (gValues.get(index + CODE_NAME).compareToIgnoreCase(strMaterialCode) == 0) {
                list.add(gValues.get(index + CODE_NAME + 1));
                mrp = gValues.get(index + CODE_NAME + 2);
                bdp = gValues.get(index + CODE_NAME + 3);
            }
            index += gHeaderValues.size();
        }
        // Duplicates are dropped, but unlike the other lists this one is not sorted, so its order
        // follows HashSet iteration.
        hashSet.addAll(list);
        list.clear();
        list.addAll(hashSet);
        String items[] = new String[list.size()];
        items = list.toArray(items);
        if (!glCreated) {
            int spinID = addComboBox("Material Desp-" + items.length, items);

            // Quantity defaults to 1 and MRP to the looked-up price; BDP is filled in but hidden.
            int aid = addInputRow("EditR", "Quantity", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(aid)).setText("1");
            aid = addInputRow("EditR", "MRP", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(aid)).setText(mrp);
            aid = addInputRow("EditR", "BDP", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(aid)).setText(bdp);
            ((EditText) findViewById(aid)).setVisibility(View.GONE);

            aid = addInputRow("EditH", "Frame Number", svActionBarMenuActivity.svFieldType.NONEMPTY);

            aid = addInputRow("EditNH", "Selling Price", svActionBarMenuActivity.svFieldType.NONEMPTY);

            // gtxtOTP keeps the view id so that sendOTP can reveal this field later.
            gtxtOTP = addInputRow("EditNH", "Enter OTP", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText)findViewById(gtxtOTP)).setVisibility(View.GONE);
        } else {
            List<String> grouplist = new ArrayList<String>();
            Spinner materialDescSpinner = (Spinner) findViewById(115);
            // Fixed ids 119 and 121 receive the new MRP and BDP values.
            EditText editText = (EditText) findViewById(119);
            editText.setText(mrp);

            editText = (EditText) findViewById(121);
            editText.setText(bdp);

            ArrayList<String> catogoryNames = new ArrayList<String>();
            catogoryNames.addAll(list);

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(gUpdateActivity,
                    R.layout.sv_layout_attendance_report_listview_row, catogoryNames);
            materialDescSpinner.setAdapter(dataAdapter);
        }
        glCreated = true;
    }

    /**
     * Called from the Upload button; the upload itself runs in showNext on a worker thread.
     */
    private void startDataupdate() {
        SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.commit();
        showNext();
    }

    /**
     * Reveals the OTP field, draws a random OTP, and sends it in a text message by loading a
     * gateway URL in an off-screen WebView.
     */
    void sendOTP() {
        ((EditText)findViewById(gtxtOTP)).setVisibility(View.VISIBLE);
        Random r = new SecureRandom();

        // nextInt(9999) yields 0 to 9998, and the number is appended without padding, so 42
        // appears as 42, not 0042.
        gLastOTP = r.nextInt(9999);

        String strMessage = "Thank you for Purchasing Acme Bikes.Your OTP is " + gLastOTP;
                String mobilizeURL = "https://www.txtguru.in/imobile/api.php?username=YOUR_USERNAME&password=YOUR_PASSWORD&source=YOUR_SENDER_ID&dmobile=0000000000&message=";
                // Any failure while building or loading the request is caught and ignored, which
                // leaves gOTPSent unchanged.
                try {
                    // The message is URL-encoded as UTF-8 so that spaces and the full stop survive
                    // in the query string.
                    mobilizeURL += URLEncoder.encode(strMessage, "UTF-8");

                WebView mobilizeWebView = new WebView(gUpdateActivity);
                mobilizeWebView.setWebViewClient(new WebViewClient() {
                    // Runs once the request page has loaded: the button becomes Re-Send OTP and
                    // gOTPSent turns true.
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        ((EditText)findViewById(gtxtOTP)).setVisibility(View.VISIBLE);
                        ((Button) findViewById(R.id.btn_stock_update)).setText("Re-Send OTP");

                        WebView view1=new WebView(gUpdateActivity);
                        view1.setVisibility(View.GONE);
                        gOTPSent=true;
                    }
                });
                mobilizeWebView.loadUrl(mobilizeURL);
            } catch (Exception e) {
            }
    }

    private void autofill(){
        getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
    }

    /**
     * Uploads the current entry on a worker thread while a progress dialog is shown. It builds two
     * parallel lists, nameTags and nameValues, whose entries pair up by position, so each tag must
     * be added together with exactly one value.
     */
    protected void showNext() {
        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");
        progressDialog.show();

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    SharedPreferences sharedPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    int retCode = 0;
                    String code = null;
                    String name = "";

                    String outletname = "";
                    String outletcode = "";
                    // If the preferences object is null these defaults stay, code stays null, and
                    // the session check below stops the upload.
                    int sssid = -1;
                    if (sharedPref != null) {
                        code = sharedPref.getString("code", "error");
                        outletname = sharedPref.getString("outletname", "error");
                        outletcode = sharedPref.getString("outletcode", "error");
                        sssid = sharedPref.getInt("sssid", -1);
                        name = sharedPref.getString("name", "error");
                    }

                    List<String> nameTags=new ArrayList<String>();
                    List<String> nameValues=new ArrayList<String>();
                    // The stock id is A, then the user code, then the current date-time string,
                    // then A again.
                    String stockid = "A" + code + svUtilities.getCompleteDateTime() + "A";
                    nameValues.add(stockid);
                    nameTags.add("stockid");
                    nameTags.add("uin");
                    nameValues.add(code);
                    // A missing, empty or error code stops the upload with a login prompt. Running
                    // this check after code was added is harmless, because the lists are dropped
                    // on return.
                    if (code == null || code.length() < 1 || code.compareToIgnoreCase("error") == 0) {
                        sendhandlerMessage(eDialogBoxMessage, "Session Expired.Login Again");
                        gIsAdding = false;
                        progressDialog.dismiss();
                        return;
                    }
                    nameTags.add("name");
                    nameValues.add(name);
                    nameTags.add("tl");
                    nameValues.add("" + sssid);

                    // Outlet details come from the dooutlet keys with empty defaults, not from the
                    // outletname and outletcode values read above.
                    String doutletcode = sharedPref.getString("dooutletcode", "");
                    nameValues.add(doutletcode);
                    nameTags.add("outletcode");
                    String doutletname = sharedPref.getString("dooutletname", "");
                    nameValues.add(doutletname);
                    nameTags.add("outletname");

                    nameTags.add("date");
                    nameValues.add(svUtilities.getCompleteDateHypeIndia());
                    nameTags.add("time");
                    nameValues.add(svUtilities.getFormattedTime());

                    // Message code 1 updates the status line through the handler.
                    sendhandlerMessage(1, "Extracting data....");

                    // The four selections are read from spinners 101, 103, 105 and 107, in cascade
                    // order.
                    String strSegment = ((Spinner) findViewById(101)).getSelectedItem().toString();
                    nameValues.add(strSegment);
                    nameTags.add("segment");

                    nameValues.add(((Spinner)findViewById(103)).getSelectedItem().toString());
                    nameTags.add("brand");

                    nameValues.add(((Spinner) findViewById(105)).getSelectedItem().toString());
                    nameTags.add("product");

                    nameValues.add(((Spinner) findViewById(107)).getSelectedItem().toString());
                    nameTags.add("size");

                    // Quantity is added before it is checked; an empty value stops the upload with
                    // a prompt.
                    String quantity = ((EditText) findViewById(109)).getText().toString();
                    nameValues.add(quantity);
                    nameTags.add("quantity");
                    if (quantity.length() < 1) {
                        sendhandlerMessage(eDialogBoxMessage, "Enter Quantity.");
                        gIsAdding = false;
                        progressDialog.dismiss();
                        return;
                    }

                    // modifiedtime is always sent as 0.
                    nameValues.add("0");
                    nameTags.add("modifiedtime");

                    svGoogleTokenServer server = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    // A result of 1 counts as success; any other value shows a retry message.
                    retCode = server.insertDataInServer(svServerPaths.APP_STOCK_PUNCH_URL_PREMIUM, "", nameTags,nameValues);
                    if (retCode == 1) {
                        // On success, saved app data is cleared through svUtils.clearAllData and
                        // the handler shows the stock id.
                        svUtils.clearAllData(gUpdateActivity);
                        sendhandlerMessage(ePOSTSales, "Stock Placed ID = " + stockid);
                    } else {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to add Data.Please Try Again.");
                    }

                    // Reset after either server outcome so that another upload can start.
                    gIsAdding = false;
                    progressDialog.dismiss();

                } catch (Exception e) {
                    // Any exception ends the upload and shows its message.
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data." + e.getMessage());
                    progressDialog.dismiss();
                }
            }
        });
        worker.start();
    }

    /**
     * Goes to svCustomerInfo and finishes this screen so that Back does not return here.
     */
    protected void showBack() {
        Intent intent = new Intent(svStockOrdersPremium.this, svCustomerInfo.class);
        startActivity(intent);
        finish();
    }

    /**
     * Accepts a frame number whose length, after trimming and removing spaces, is 7 to 13
     * characters. For example, ' AB 12 345 ' becomes AB12345 with 7 characters and passes, while a
     * 14-character value fails.
     */
    private boolean checkFrameNumber(String frameNum) {
        frameNum = frameNum.trim();
        frameNum = frameNum.replaceAll(" ", "");

        int sz = frameNum.length();

        if (sz < 7) {
            return false;
        }

        if (sz > 13) {
            return false;
        }

        return true;

    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Creates the handler that turns worker-thread messages, keyed by arg1, into UI actions; each
     * message carries its text under the message key.
     */
    private void createMessageHandler() {
        // A Handler built with no arguments uses the looper of the current thread, which here is
        // the UI thread because onCreate calls this method.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                Bundle b = msg.getData();
                switch (msg.arg1) {
                    case ePOSTSales:
                        svUtils.dialogBoxNormal(gUpdateActivity, b.getString("message"));
                        break;
                    case 1:
                        sendStatusMessage(b.getString("message"));
                        break;
                    case eDialogBoxMessage:
                        svUtils.dialogBoxNormal(gUpdateActivity, b.getString("message"));
                        break;
                    // Builds the form from the loaded table; within this class this is the only
                    // call to showSegment.
                    case eStartForm:
                        showSegment();
                        return;

                }

            }
        };
    }

    @Override
    protected void finshedJob() {
        // Ends the screen whenever the base class calls finshedJob.
        finish();

    }

    /**
     * Click handler for the Upload and Back buttons; a tap within 2000 ms of the last accepted tap
     * is ignored. For example, a tap at 10000 ms followed by one at 11500 ms gives a gap of 1500,
     * so the second tap is dropped.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int aid = v.getId();

        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (aid) {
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
        super.onDestroy();
        // Cleared after teardown so that this field no longer references the Messenger or its
        // handler.
        mMessenger = null;
    }

}

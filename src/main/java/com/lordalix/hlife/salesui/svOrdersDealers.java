/*
 * Builds an order-entry form from a product sheet and uploads one order row per tap of the Upload
 * button. onCreate starts a background fetch that fills gHeaderValues and gValues; on success the
 * handler runs showSegment on the UI thread. Each show method then calls the next, from segment
 * through brand, product, size, speed, colour and material code to showMaterial. Each level lists
 * the distinct values of one column among the rows that match every selection above it, and a
 * selection change reruns the chain from the next level down. glCreated decides whether a pass
 * adds new widgets or only refills existing ones, and showNext reads every field back by fixed
 * view id.
 */
package com.lordalix.hlife.salesui;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Each inner selector class ties one spinner to the show method one level below it, which is what
 * turns the spinners into a cascade.
 */
public class svOrdersDealers extends svTemplatizedInputThemed {
    private static final int FILE_SELECT_CODE = 0;

    /**
     * In this class eSENDOTP only serves to derive eStartForm (3001), the handler code that
     * triggers showSegment.
     */
    final int eSENDOTP = 3000;
    final int eStartForm = eSENDOTP + 1;

    /**
     * Holds this activity so the worker runnables and listeners can pass it as the Context for
     * dialogs, the server client and the adapters.
     */
    svOrdersDealers gUpdateActivity;
    /**
     * False until showMaterial finishes the first full pass. While false, each show method adds
     * its widget and listener; once true, it only swaps the adapter of the spinner that already
     * exists. startLoadingMrpllist resets it before posting eStartForm.
     */
    boolean glCreated;
    /**
     * Cleared by showNext after each upload attempt that gets as far as the quantity check or the
     * server reply.
     */
    boolean gIsAdding;
    /**
     * Filled by getDatafromServer; only its size is read here, as the number of cells in each row
     * of gValues.
     */
    List<String> gHeaderValues;
    /**
     * The sheet rows as one flat list of cells, row after row, so cell c of row r sits at r *
     * gHeaderValues.size() + c; with 17 headers, row 1's brand cell (column 4) is index 21.
     */
    List<String> gValues;
    String mOfficererNo = null;
    List<String> gHeaderlist;
    List<String> gModellist;

    /**
     * Any segment change rebuilds the brand list and, through the chain, every level below it.
     */
    public class svCustomCategorySelector implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            showBrand();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
    /**
     * A brand change refills product and every level below it; segment is left as selected.
     */
    public class svBrandSelector implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            showProduct();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
    /**
     * A product change refills size, speed, colour, material code and the material fields.
     */
    public class svProductSelector implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            showSize();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
    /**
     * A size change refills speed and everything below it.
     */
    public class svSizeSelector implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            showSpeed();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
    /**
     * A speed change refills colour and everything below it.
     */
    public class svSpeedSelector implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            showColour();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
    /**
     * A colour change refills the material code list and the material fields.
     */
    public class svColorSelector implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            showModel();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
    /**
     * Picking a material code refreshes the description list and the MRP and BDP, because
     * showMaterial filters on the code alone.
     */
    public class svModelSelector implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            showMaterial();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Allocates the lists before onCreate, so they exist when the fetch thread passes them to
     * getDatafromServer and when the show methods read their sizes.
     */
    public svOrdersDealers() {
        gHeaderValues = new ArrayList<String>();
        gValues = new ArrayList<String>();
        gHeaderlist = new ArrayList<>();
        gModellist = new ArrayList<>();
    }

    /**
     * Sets up the message path before anything can post to it, relabels the shared template views
     * as an Orders screen with an Upload button, and starts the product fetch.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        glCreated = false;
        // The handler must exist before the Messenger on the next line wraps it; both are then
        // used by svGoogleTokenServer in the worker threads.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        gUpdateActivity = this;

        SharedPreferences lPrefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        if (lPrefs != null)
        {
            String ltype = lPrefs.getString("type","error");
            String lcode = lPrefs.getString("code","error");
        }

        ((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.txtHeader)).setText("Orders");
        ((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
        ((Button)findViewById(R.id.btn_stock_update)).setText("Upload");
        ((Button)findViewById(R.id.btn_back)).setVisibility(View.INVISIBLE);
        // Runs last, after the template views are configured, because a successful fetch ends in
        // showSegment adding widgets to this screen.
        startLoadingMrpllist();

    }

    /**
     * Shows an indeterminate dialog while a worker thread loads the product sheet into
     * gHeaderValues and gValues, then reports the outcome through the handler. The dialog is
     * dismissed on every exit path of the thread.
     */
    private void startLoadingMrpllist() {

        final ProgressDialog dialog = new ProgressDialog(gUpdateActivity);
        dialog.setIndeterminate(true);
        dialog.setMessage("Validating  Data");
        dialog.show();

        new Thread(new Runnable() {
            public void run() {

                SharedPreferences iprefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

                svGoogleTokenServer iServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                // Status mapping: 1 means data loaded and falls through to the form build; 0 gives
                // "Could Not Connect.", 2 gives "No Data Found.", and any other value gives
                // "Unable to Fetch Data.".
                int runStatus = iServer
                        .getDatafromServer(
                                "https://spreadsheets.google.com/feeds/list/YOUR_PRODUCT_SHEET_ID/1/private/full", "",
                                gHeaderValues, gValues, "product2019Apr",Boolean.valueOf(false));
                if (runStatus == 0) {
                    sendhandlerMessage(eDialogBoxMessage,
                            "Could Not Connect.");
                    dialog.dismiss();
                    return;
                } else if (runStatus == 1) {
                    // data loaded, go on to build the form
                } else if (runStatus == 2) {
                    // Like codes 0 and other failures, code 2 returns. The message is shown and
                    // the form is not built.
                    sendhandlerMessage(eDialogBoxMessage,
                            "No Data Found.");
                    dialog.dismiss();
                    return;
                } else {
                    sendhandlerMessage(eDialogBoxMessage,
                            "Unable to Fetch Data.");
                    dialog.dismiss();
                    return;

                }

                // Reset so that the pass started by eStartForm creates widgets instead of
                // refilling ones that are not there yet.
                glCreated = false;
                // Widgets are built only from the handler, so this worker posts eStartForm instead
                // of calling showSegment itself.
                sendhandlerMessage(eStartForm, "Next");
                dialog.dismiss();

            }
        }).start();

    }

    /**
     * Collects column 2 of every row with no filter, removes duplicates, and adds the Segments
     * combo, labelled with the count, such as "Segments-3". It then starts the chain with
     * showBrand so every lower level is filled before the user picks anything. Unlike the other
     * levels it does not check glCreated.
     */
    public void showSegment()
    {

        ArrayList<String> iSegment = new ArrayList<String>();
        HashSet<String> iUnique = new HashSet<>();
        int iPoint = 0;
        // Integer division gives the row count: 34 cells with 17 headers give 2 rows, and a short
        // last row would be dropped by the division.
        int iCount = gValues.size() / gHeaderValues.size();
        for (int ki = 0; ki < iCount; ki++)
        {
            iSegment.add(gValues.get(iPoint+2));
            iPoint = iPoint + gHeaderValues.size();
        }

        // The HashSet removes duplicates, so the spinner order follows set iteration, not sheet
        // order.
        iUnique.addAll(iSegment);
        iSegment.clear();
        iSegment.addAll(iUnique);

        String[] iSegmentlst = iSegment.toArray(new String[iSegment.size()]);
        int iCombo = addComboBox("Segments-"+iSegmentlst.length,iSegmentlst);
        Spinner spSegment = (Spinner) findViewById(iCombo);
        spSegment.setOnItemSelectedListener(new svCustomCategorySelector());
        showBrand();
    }

    /**
     * Lists the distinct brands (column 4) of rows whose segment matches the segment spinner, then
     * continues the chain with showProduct.
     */
    public void showBrand() {

        ArrayList<String> iData = new ArrayList<String>();
        HashSet<String> iUnique = new HashSet<>();
        int iPoint = 0;
        int iCount = gValues.size() / gHeaderValues.size();
        // Spinners are found by fixed ids: 101 segment, 103 brand, 105 product, 107 size, 109
        // speed, 111 colour, 113 material code, 115 description; every show method and showNext
        // depend on these ids.
        String iSegment = ((Spinner)findViewById(101)).getSelectedItem().toString();

        for (int ki = 0; ki < iCount; ki++) {

            // Matching ignores case, so a row with "Scooter" matches a selected "SCOOTER", but any
            // extra spaces make it fail.
            if (gValues.get(iPoint+2).compareToIgnoreCase(iSegment) != 0)
            {
                // iPoint has to advance on skipped rows too, or the next row would be read from
                // the wrong offset.
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            iData.add(gValues.get(iPoint+4));
            iPoint = iPoint + gHeaderValues.size();
        }

        iUnique.addAll(iData);
        iData.clear();
        iData.addAll(iUnique);

        String[] iSegmentlst = iData.toArray(new String[iData.size()]);
        int iCombo;
        // First pass creates the combo and attaches its listener; later passes keep the spinner
        // and only replace its entries.
        if (!glCreated)
        {
            iCombo = addComboBox("Brand-"+iSegmentlst.length,iSegmentlst);
            Spinner spSegment = (Spinner) findViewById(103);
            spSegment.setOnItemSelectedListener(new svBrandSelector());
        }
        else
        {
            ArrayList<String> ProductList = new ArrayList<>();
            Spinner sp = (Spinner)findViewById(103);
            // Each level's label is looked up at 10000 plus the spinner id, here 10103, and
            // updated with the new count.
            TextView tv = (TextView)findViewById(10103);
            tv.setText("Brand-"+iSegmentlst.length);
            ProductList.addAll(iData);
            // A fresh adapter over the filtered list replaces the old entries outright rather than
            // editing them.
            ArrayAdapter arrayAdapter = new ArrayAdapter(gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row,ProductList);
            sp.setAdapter(arrayAdapter);

        }

        // Continuing the chain keeps the lower levels consistent with the brand just shown.
        showProduct();
    }
    /**
     * Lists the distinct products (column 6) of rows matching both segment and brand, then calls
     * showSize.
     */
    public void showProduct() {

        ArrayList<String> iData = new ArrayList<String>();
        HashSet<String> iUnique = new HashSet<>();
        int iPoint = 0;
        int iCount = gValues.size() / gHeaderValues.size();
        String iSegment = ((Spinner)findViewById(101)).getSelectedItem().toString();
        String iBrand = ((Spinner)findViewById(103)).getSelectedItem().toString();

        for (int ki = 0; ki < iCount; ki++) {

            if (gValues.get(iPoint+2).compareToIgnoreCase(iSegment) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            // Filters are combined with AND: a row must pass every earlier check before its
            // product is collected.
            if (gValues.get(iPoint+4).compareToIgnoreCase(iBrand) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            iData.add(gValues.get(iPoint+6));
            iPoint = iPoint + gHeaderValues.size();
        }

        iUnique.addAll(iData);
        iData.clear();
        iData.addAll(iUnique);

        String[] iSegmentlst = iData.toArray(new String[iData.size()]);
        int iCombo;
        if (!glCreated)
        {
            iCombo = addComboBox("Product-"+iSegmentlst.length,iSegmentlst);
            Spinner spSegment = (Spinner) findViewById(105);
            spSegment.setOnItemSelectedListener(new svProductSelector());

        }
        else
        {
            ArrayList<String> ProductList = new ArrayList<>();
            Spinner sp = (Spinner)findViewById(105);
            TextView tv = (TextView)findViewById(10105);
            tv.setText("Product-"+iSegmentlst.length);
            ProductList.addAll(iData);
            ArrayAdapter arrayAdapter = new ArrayAdapter(gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row,ProductList);
            sp.setAdapter(arrayAdapter);

        }
        // Each level calls the next one whether or not its own list changed.
        showSize();
    }
    /**
     * Lists the distinct sizes (column 8) of rows matching segment, brand and product, then calls
     * showSpeed.
     */
    public void showSize() {

        ArrayList<String> iData = new ArrayList<String>();
        HashSet<String> iUnique = new HashSet<>();
        int iPoint = 0;
        int iCount = gValues.size() / gHeaderValues.size();
        String iSegment = ((Spinner)findViewById(101)).getSelectedItem().toString();
        String iBrand = ((Spinner)findViewById(103)).getSelectedItem().toString();
        String iProduct = ((Spinner)findViewById(105)).getSelectedItem().toString();

        for (int ki = 0; ki < iCount; ki++) {

            if (gValues.get(iPoint+2).compareToIgnoreCase(iSegment) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            if (gValues.get(iPoint+4).compareToIgnoreCase(iBrand) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            if (gValues.get(iPoint+6).compareToIgnoreCase(iProduct) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            iData.add(gValues.get(iPoint+8));
            iPoint = iPoint + gHeaderValues.size();
        }

        iUnique.addAll(iData);
        iData.clear();
        iData.addAll(iUnique);

        String[] iSegmentlst = iData.toArray(new String[iData.size()]);
        int iCombo;
        if (!glCreated)
        {
            iCombo = addComboBox("Size-"+iSegmentlst.length,iSegmentlst);
            Spinner spSegment = (Spinner) findViewById(107);;
            spSegment.setOnItemSelectedListener(new svSizeSelector());

        }
        else
        {
            ArrayList<String> ProductList = new ArrayList<>();
            Spinner sp = (Spinner)findViewById(107);
            TextView tv = (TextView)findViewById(10107);
            tv.setText("Size-"+iSegmentlst.length);
            ProductList.addAll(iData);
            ArrayAdapter arrayAdapter = new ArrayAdapter(gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row,ProductList);
            sp.setAdapter(arrayAdapter);

        }
        // Hands off to the speed level, which reads the size just placed in spinner 107.
        showSpeed();
    }
    /**
     * Lists the distinct speeds (column 10) of rows matching the four selections above, then calls
     * showColour.
     */
    public void showSpeed() {

        ArrayList<String> iData = new ArrayList<String>();
        HashSet<String> iUnique = new HashSet<>();
        int iPoint = 0;
        int iCount = gValues.size() / gHeaderValues.size();
        String iSegment = ((Spinner)findViewById(101)).getSelectedItem().toString();
        String iBrand = ((Spinner)findViewById(103)).getSelectedItem().toString();
        String iProduct = ((Spinner)findViewById(105)).getSelectedItem().toString();
        String iSize = ((Spinner)findViewById(107)).getSelectedItem().toString();

        for (int ki = 0; ki < iCount; ki++) {

            if (gValues.get(iPoint+2).compareToIgnoreCase(iSegment) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            if (gValues.get(iPoint+4).compareToIgnoreCase(iBrand) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            if (gValues.get(iPoint+6).compareToIgnoreCase(iProduct) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            if (gValues.get(iPoint+8).compareToIgnoreCase(iSize) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            iData.add(gValues.get(iPoint+10));
            iPoint = iPoint + gHeaderValues.size();
        }

        iUnique.addAll(iData);
        iData.clear();
        iData.addAll(iUnique);

        String[] iSegmentlst = iData.toArray(new String[iData.size()]);
        int iCombo;
        if (!glCreated)
        {
            iCombo = addComboBox("Speed-"+iSegmentlst.length,iSegmentlst);
            Spinner spSegment = (Spinner) findViewById(109);
            spSegment.setOnItemSelectedListener(new svSpeedSelector());
        }
        else
        {
            ArrayList<String> ProductList = new ArrayList<>();
            Spinner sp = (Spinner)findViewById(109);
            TextView tv = (TextView)findViewById(10109);
            tv.setText("Speed-"+iSegmentlst.length);
            ProductList.addAll(iData);
            ArrayAdapter arrayAdapter = new ArrayAdapter(gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row,ProductList);
            sp.setAdapter(arrayAdapter);

        }
        // Hands off to the colour level, which reads the speed just placed in spinner 109.
        showColour();
    }
    /**
     * Lists the distinct colours (column 12) of rows matching the five selections above, then
     * calls showModel.
     */
    public void showColour() {

        ArrayList<String> iData = new ArrayList<String>();
        HashSet<String> iUnique = new HashSet<>();
        int iPoint = 0;
        int iCount = gValues.size() / gHeaderValues.size();
        String iSegment = ((Spinner)findViewById(101)).getSelectedItem().toString();
        String iBrand = ((Spinner)findViewById(103)).getSelectedItem().toString();
        String iProduct = ((Spinner)findViewById(105)).getSelectedItem().toString();
        String iSize = ((Spinner)findViewById(107)).getSelectedItem().toString();
        String iSpeed = ((Spinner)findViewById(109)).getSelectedItem().toString();

        for (int ki = 0; ki < iCount; ki++) {

            if (gValues.get(iPoint+2).compareToIgnoreCase(iSegment) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            if (gValues.get(iPoint+4).compareToIgnoreCase(iBrand) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            if (gValues.get(iPoint+6).compareToIgnoreCase(iProduct) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            if (gValues.get(iPoint+8).compareToIgnoreCase(iSize) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            if (gValues.get(iPoint+10).compareToIgnoreCase(iSpeed) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            iData.add(gValues.get(iPoint+12));
            iPoint = iPoint + gHeaderValues.size();
        }

        iUnique.addAll(iData);
        iData.clear();
        iData.addAll(iUnique);

        String[] iSegmentlst = iData.toArray(new String[iData.size()]);
        int iCombo;
        if (!glCreated)
        {
            iCombo = addComboBox("Colour-"+iSegmentlst.length,iSegmentlst);
            Spinner spSegment = (Spinner) findViewById(111);
            spSegment.setOnItemSelectedListener(new svColorSelector());
        }
        else
        {
            ArrayList<String> ProductList = new ArrayList<>();
            Spinner sp = (Spinner)findViewById(111);
            TextView tv = (TextView)findViewById(10111);
            tv.setText("Colour-"+iSegmentlst.length);
            ProductList.addAll(iData);
            ArrayAdapter arrayAdapter = new ArrayAdapter(gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row,ProductList);
            sp.setAdapter(arrayAdapter);

        }
        // Hands off to the material code level, which reads the colour just placed in spinner 111.
        showModel();
    }
    /**
     * Lists the distinct material codes of rows matching all six selections, then calls
     * showMaterial. The code sits in column 13, right after colour at 12, unlike the two-column
     * spacing of the levels above.
     */
    public void showModel() {

        ArrayList<String> iData = new ArrayList<String>();
        HashSet<String> iUnique = new HashSet<>();
        int iPoint = 0;
        int iCount = gValues.size() / gHeaderValues.size();
        String iSegment = ((Spinner)findViewById(101)).getSelectedItem().toString();
        String iBrand = ((Spinner)findViewById(103)).getSelectedItem().toString();
        String iProduct = ((Spinner)findViewById(105)).getSelectedItem().toString();
        String iSize = ((Spinner)findViewById(107)).getSelectedItem().toString();
        String iSpeed = ((Spinner)findViewById(109)).getSelectedItem().toString();
        String iColour = ((Spinner)findViewById(111)).getSelectedItem().toString();

        for (int ki = 0; ki < iCount; ki++) {

            if (gValues.get(iPoint+2).compareToIgnoreCase(iSegment) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            if (gValues.get(iPoint+4).compareToIgnoreCase(iBrand) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            if (gValues.get(iPoint+6).compareToIgnoreCase(iProduct) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            if (gValues.get(iPoint+8).compareToIgnoreCase(iSize) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            if (gValues.get(iPoint+10).compareToIgnoreCase(iSpeed) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            if (gValues.get(iPoint+12).compareToIgnoreCase(iColour) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            // Only rows that survive all six filters add their code, so an empty list here means
            // no row matches that combination.
            iData.add(gValues.get(iPoint+13));
            iPoint = iPoint + gHeaderValues.size();


        }

        iUnique.addAll(iData);
        iData.clear();
        iData.addAll(iUnique);

        String[] iSegmentlst = iData.toArray(new String[iData.size()]);
        int iCombo;
        if (!glCreated)
        {
            iCombo = addComboBox("Material Code-"+iSegmentlst.length,iSegmentlst);
            Spinner spSegment = (Spinner) findViewById(113);
            spSegment.setOnItemSelectedListener(new svModelSelector());
        }
        else
        {
            // Refill mode only swaps the entries; the listener attached on the first pass stays on
            // spinner 113.
            ArrayList<String> ProductList = new ArrayList<>();
            Spinner sp = (Spinner)findViewById(113);
            ProductList.addAll(iData);
            ArrayAdapter arrayAdapter = new ArrayAdapter(gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row,ProductList);
            sp.setAdapter(arrayAdapter);

        }
        // The material fields always follow the currently selected code.
        showMaterial();
    }
    /**
     * Filters on the material code alone, lists the descriptions (column 14), and takes MRP
     * (column 15) and BDP (column 16) from the matching rows. If two rows share a code, both
     * descriptions are listed but the second row's MRP and BDP win.
     */
    public void showMaterial() {

        ArrayList<String> iData = new ArrayList<String>();
        HashSet<String> iUnique = new HashSet<>();
        int iPoint = 0;
        int iCount = gValues.size() / gHeaderValues.size();
        // These stay empty when no row matches, so the MRP and BDP fields are blanked in that
        // case.
        String iMRP = "";
        String iBDP = "";
        String iModel = ((Spinner)findViewById(113)).getSelectedItem().toString();

        for (int ki = 0; ki < iCount; ki++) {

            if (gValues.get(iPoint+13).compareToIgnoreCase(iModel) != 0)
            {
                iPoint = iPoint + gHeaderValues.size();
                continue;
            }
            iData.add(gValues.get(iPoint+14));
            // Overwritten on every match, so the last matching row in sheet order supplies the
            // prices.
            iMRP = gValues.get(iPoint+15);
            iBDP = gValues.get(iPoint+16);
            iPoint = iPoint + gHeaderValues.size();
        }

        iUnique.addAll(iData);
        iData.clear();
        iData.addAll(iUnique);

        String[] iSegmentlst = iData.toArray(new String[iData.size()]);
        int iCombo;
        if (!glCreated)
        {
            // First pass builds the description combo followed by the Quantity, MRP and BDP rows,
            // which showNext later reads at 117, 119 and 121.
            iCombo = addComboBox("Material Desp-"+iSegmentlst.length,iSegmentlst);
            // Quantity starts empty; showNext refuses to upload while it is empty.
            addInputRow("EditNH","Quantity",svActionBarMenuActivity.svFieldType.NONEMPTY);
            int iRowid =  addInputRow("EditR","MRP",svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText)findViewById(iRowid)).setText(iMRP);
            // The BDP row is hidden with GONE but still holds its value, and showNext reads it and
            // sends it.
            iRowid = addInputRow("EditR","BDP",svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText)findViewById(iRowid)).setText(iBDP);
            ((EditText)findViewById(iRowid)).setVisibility(View.GONE);
        }
        else
        {

            ArrayList<String> ProductList = new ArrayList<>();
            // Refill mode writes by fixed ids: 115 description, 119 MRP, 121 BDP; the quantity at
            // 117 keeps whatever was typed.
            Spinner sp = (Spinner)findViewById(115);
            ProductList.addAll(iData);
            ArrayAdapter arrayAdapter = new ArrayAdapter(gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row,ProductList);
            sp.setAdapter(arrayAdapter);
            ((EditText)findViewById(119)).setText(iMRP);
            ((EditText)findViewById(121)).setText(iBDP);

        }

        // Set only here, at the end of the first full pass; from then on every selection change
        // refills instead of adding widgets.
        glCreated = true;
    }
    /**
     * Upload path from the button: opens the preferences editor and commits it, then hands the
     * actual upload to showNext.
     */
    private void startDataupdate() {

        SharedPreferences iprefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = iprefs.edit();
        editor.commit();

        showNext();
    }
    private void autofill(){
        SharedPreferences iprefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
    }

    /**
     * Does nothing; btn_back is hidden in onCreate, and a click on it only reaches this method.
     */
    protected void showBack() {

    }

    /**
     * On a worker thread, reads the user and outlet from preferences, builds parallel header and
     * value lists for one order row, and inserts it into the order sheet. The outcome is reported
     * through the handler, and the dialog is dismissed on every path.
     */
    protected void showNext() {
        final ProgressDialog dialog = new ProgressDialog(gUpdateActivity);
        dialog.setIndeterminate(true);
        dialog.setMessage("Updating....");
        dialog.show();

        new Thread(new Runnable() {
            public void run() {
                try {

                    SharedPreferences iprefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

                    // Defaults apply when preferences are null; when keys are missing, getString
                    // yields "error" and getInt yields -1, and those values are sent as they are.
                    String luin = null;
                    String loutletname = null;
                    String loutletcode = null;
                    int lsssid = -1;

                    if (iprefs != null) {
                        luin = iprefs.getString("code", "error");
                        loutletname = iprefs.getString("outletname", "error");
                        loutletcode = iprefs.getString("outletcode", "error");
                        lsssid = iprefs.getInt("sssid", -1);

                    }

                    // The lists are kept parallel: each value added is followed by its header, so
                    // index i in both describes one column of the row.
                    List<String> iHeader = new ArrayList<String>();
                    List<String> iValues = new ArrayList<String>();

                    // The ID wraps the uin and the current date-time in "A" markers, so uin "U7"
                    // gives "AU7", then the date-time, then "A"; the same string is shown in the
                    // success message.
                    String iOrderID = "A" + luin + svUtilities.getCompleteDateTime() + "A";
                    iValues.add(iOrderID);
                    iHeader.add("orderid");
                    iValues.add(luin);
                    iHeader.add("uin");

                    // name is sent empty, and tl carries sssid as text, so a missing sssid is sent
                    // as "-1".
                    iValues.add("");
                    iHeader.add("name");
                    iValues.add("" + lsssid);
                    iHeader.add("tl");
                    iValues.add(loutletcode);
                    iHeader.add("outletcode");
                    iValues.add(loutletname);
                    iHeader.add("outletname");
                    iValues.add(svUtilities.getCompleteDateHypeIndia());
                    iHeader.add("date");
                    iValues.add(svUtilities.getFormattedTime());
                    iHeader.add("time");
                    // Code 1 goes to the handler's status line, not to a dialog.
                    sendhandlerMessage(1, "Extracting data....");
                    iValues.add(((Spinner) findViewById(101)).getSelectedItem().toString());
                    iHeader.add("segment");
                    iValues.add(((Spinner) findViewById(103)).getSelectedItem().toString());
                    iHeader.add("brand");
                    iValues.add(((Spinner) findViewById(105)).getSelectedItem().toString());
                    iHeader.add("product");
                    iValues.add(((Spinner) findViewById(107)).getSelectedItem().toString());
                    iHeader.add("size");
                    iValues.add(((Spinner) findViewById(109)).getSelectedItem().toString());
                    iHeader.add("speed");
                    iValues.add(((Spinner) findViewById(111)).getSelectedItem().toString());
                    iHeader.add("colour");
                    iValues.add(((Spinner) findViewById(113)).getSelectedItem().toString());
                    iHeader.add("materialcode");
                    iValues.add(((Spinner) findViewById(115)).getSelectedItem().toString());
                    iHeader.add("materialcodedesp");
                    String lquantity = ((EditText) findViewById(117)).getText().toString();
                    iValues.add(lquantity);
                    iHeader.add("quantity");
                    // The quantity is checked only after it has been appended, and an empty entry
                    // returns before any network call; only emptiness is tested, so the text is
                    // sent as typed.
                    if (lquantity.length() < 1) {
                        sendhandlerMessage(eDialogBoxMessage,
                                "Enter Quantity.");
                        gIsAdding = false;
                        dialog.dismiss();
                        return;
                    }
                    iValues.add(((EditText) findViewById(119)).getText().toString());
                    iHeader.add("mrp");
                    iValues.add(((EditText) findViewById(121)).getText().toString());
                    iHeader.add("bdp");
                    // modifiedtime is always sent as "0".
                    iValues.add("0");
                    iHeader.add("modifiedtime");

                    svGoogleTokenServer iServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    // Only a return of 1 counts as success; any other value shows the retry
                    // message.
                    int ret = iServer.
                            insertDataInServer("https://spreadsheets.google.com/feeds/list/YOUR_ORDER_SHEET_ID/1/private/full",
                                    "", iHeader,
                                    iValues);

                    if (ret == 1) {
                        // On success, clearAllData runs before the dialog that shows the new order
                        // ID.
                        svUtils.clearAllData(gUpdateActivity);
                        sendhandlerMessage(eDialogBoxMessage,
                                "Sale Placed ID = " + iOrderID);

                    } else {
                        sendhandlerMessage(eDialogBoxMessage,
                                "Unable to add Data.Please Try Again.");
                    }

                    gIsAdding = false;
                    dialog.dismiss();
                } catch (Exception e) {

                    // Any exception while reading the fields or sending ends here, with its
                    // message appended to the dialog text.
                    sendhandlerMessage(eDialogBoxMessage,
                            "Unable to update data."
                                    + e.getMessage());
                    dialog.dismiss();

                }
            }
        }).start();

    }

    /**
     * Adds nothing to the saved state beyond the superclass, so the spinner selections are rebuilt
     * by a new fetch.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }


    /**
     * Clears the messenger reference when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

    /**
     * Created from onCreate, so the no-argument Handler binds to the main thread's looper and
     * these cases run there. It dispatches on msg.arg1, using the codes this class passes to
     * sendhandlerMessage and reading the text from the bundle's "message" key.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();

                switch (msg.arg1) {
                    case eStartForm:
                        // showSegment adds widgets, so each successful fetch posts eStartForm only
                        // once.
                        showSegment();
                        break;
                    case eDialogBoxMessage:
                        svUtils.dialogBoxNormal(gUpdateActivity, data.getString("message"));
                        break;
                    case 1:
                        // Code 1 comes from showNext's "Extracting data...." step.
                        sendStatusMessage(data.getString("message"));
                        break;
                }
            }

        };
    }

    /**
     * Handles both buttons and drops any tap within 4000 ms of the last accepted one; for example,
     * taps at 10.0 s and 12.5 s run only the first, and a tap at 14.1 s runs again.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();

        if (SystemClock.elapsedRealtime() - mLastClickTime < 4000) {
            return;
        }
        // The timestamp is updated only for accepted taps, so rapid repeated taps do not extend
        // the 4-second window.
        mLastClickTime = SystemClock.elapsedRealtime();

        // Upload starts startDataupdate; back goes to showBack, which does nothing.
        switch (id) {
            case R.id.btn_stock_update:
                startDataupdate();
                break;
            case R.id.btn_back:
                showBack();
                break;

        }
    }

}

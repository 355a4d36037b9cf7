/*
 * Builds a sale-entry form from a product table fetched off the main thread, then records one
 * sale. The table arrives as a header list and one flat list of cells; the show* methods build a
 * chain of dropdowns, and each level lists the distinct values of the next column among rows that
 * match every choice above it. A message handler on the main thread receives the fetch and upload
 * results from worker threads and starts the form build. On submit, showNext checks quantity and
 * price and saves every field under "vasales" keys in SharedPreferences. Depending on the stored
 * user type, it then either uploads a row through svGoogleTokenServer or opens svCustomerInfo.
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
import java.util.Set;

/**
 * Form rows come from the inherited addComboBox and addInputRow. They are read back by fixed ids:
 * the dropdowns are 101 to 115 in steps of two, with each label at spinner id plus 10000, and the
 * input rows are 117 to 129. The calls must therefore run in the same order every time.
 */
public class svOrdersOld extends svTemplatizedInputThemed {

    /**
     * Message codes carried in arg1. eStartForm tells the main-thread handler to build the form
     * after a successful fetch; the handler accepts eSENDOTP and does nothing with it.
     */
    final int eSENDOTP = 3000;
    final int eStartForm = 3001;
    boolean gIsAdding = false;
    svOrdersOld gUpdateActivity;
    /**
     * Column names of the fetched table. Only its size is used, as the row width for slicing
     * gValues; it must be non-empty, or the row-count divisions below divide by zero.
     */
    List<String> gHeaderValues = new ArrayList<String>();
    /**
     * All table cells, row after row. With width w, row i holds indices i*w to i*w+w-1, and column
     * c of that row is at i*w+c.
     */
    List<String> gValues = new ArrayList<String>();
    /**
     * False for DSO and PHO users, whose submit uploads the sale at once; true for all others,
     * whose submit moves on to svCustomerInfo.
     */
    boolean mbShowCustomer;
    String mOfficererNo = null;
    private static final int FILE_SELECT_CODE = 0;
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    /**
     * False until showModel has added every form row. The show* methods check it to choose between
     * adding a new row and only swapping the adapter of the existing spinner.
     */
    boolean glCreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler must exist before the Messenger wraps it, and both must exist before
        // startLoadingMrpllist, because the worker thread passes mMessenger to the server object
        // and posts results to gMessageHandler.
        super.onCreate(savedInstanceState);
        glCreated = false;
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        gUpdateActivity = this;
        // The same preferences file is used by every method here, and by the order data passed
        // between showNext and addSales.
        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String type = null;
        if (settings != null) {
            type = settings.getString("type", "error");
            settings.getString("code", "error");
        }
        // compareToIgnoreCase already ignores case, so "dso", "Dso" and "DSO" all select the
        // direct-upload mode.
        if ((type.toUpperCase().compareToIgnoreCase("DSO") == 0)
                || (type.toUpperCase().compareToIgnoreCase("PHO") == 0)) {
            mbShowCustomer = false;
        } else {
            mbShowCustomer = true;
        }
        TextView txtHeader;
        txtHeader = ((TextView) findViewById(R.id.txtHeader));
        txtHeader.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtHeader)).setText("Sale Entry");

        ((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);

        // The button label reflects what submit will do: upload now, or go on to customer details.
        if (mbShowCustomer==false) {
            ((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
        }else{
            ((Button) findViewById(R.id.btn_stock_update)).setText("Next");
        }
        ((Button) findViewById(R.id.btn_back)).setVisibility(View.VISIBLE);
        // Only the download starts here; the form rows are added later, when the handler receives
        // eStartForm.
        startLoadingMrpllist();
    }

    /**
     * Shows a spinner dialog and fetches the product table on a new thread, so the network call
     * never blocks the main thread. Success is reported only through a handler message; every
     * other result shows a dialog and leaves the form unbuilt.
     */
    private void startLoadingMrpllist() {
        final ProgressDialog dlg = new ProgressDialog(gUpdateActivity);
        dlg.setIndeterminate(true);
        dlg.setMessage("Validating  Data");
        dlg.show();
        new Thread(new Runnable() {

                   public void run() {
                int errorCode;
                getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                svGoogleTokenServer ginstance = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                // The call fills gHeaderValues and gValues in place and returns a result code;
                // only code 1 goes on to build the form.
                errorCode = ginstance.getDatafromServer(svServerPaths.APP_NEW_PRODUCT_LIST, "", gHeaderValues, gValues, "product2019jun" + svUtilities.getCompleteDate(), false);
                switch (errorCode) {
                    // Code 0, code 2 and unknown codes stop without building the form. Code 2
                    // shows "No Data Found." first.
                    case 0: {
                        sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
                        dlg.dismiss();
                        return;
                    }
                    case 1: {
                        break;
                    }
                    case 2: {
                        sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
                        dlg.dismiss();
                        return;
                    }
                    default: {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
                        dlg.dismiss();
                        return;
                    }
                }

                // Resetting the flag makes the next build add fresh rows rather than expecting
                // existing spinners.
                glCreated = false;
                // The form is built through the handler, not here, because Android views may only
                // be touched on the main thread.
                sendhandlerMessage(eStartForm, "Next");
                dlg.dismiss();
            }
        }).start();
    }

    /**
     * Top level of the dropdown chain: the distinct values of column 0 across all rows become the
     * Vertical spinner.
     */
    public void showSegment() {
        List<String> lvalues = new ArrayList<String>();
        Set<String> values = new HashSet<String>();
        // Integer division counts only complete rows. For example, 40 cells with 10 headers give 4
        // rows starting at 0, 10, 20 and 30; 43 cells would still give 4, and the last 3 are
        // ignored.
        int nooflist = (gValues.size()) / (gHeaderValues.size());
        for (int i = 0, xcount = 0; i < nooflist; i++, xcount += gHeaderValues.size()) {
            lvalues.add(gValues.get(xcount + 0));
        }
        // The HashSet pass removes repeats, and sorting restores a stable order. For example,
        // column values AC, Fridge, AC become AC, Fridge, labelled "Vertical-2". Sorting is
        // case-sensitive but matching below is not, so "ac" and "AC" would both appear as separate
        // entries.
        values.addAll(lvalues);
        lvalues.clear();
        lvalues.addAll(values);
        Collections.sort(lvalues);
        String[] textValues = lvalues.toArray(new String[lvalues.size()]);
        // showBrand and the later levels read this spinner back by id 101, so it must be the first
        // row that addComboBox adds.
        int lVerticalId = addComboBox("Vertical-" + textValues.length, textValues);
        Spinner lVerticalSpinner = (Spinner) findViewById(lVerticalId);
        // The listener reruns the chain from the next level whenever the Vertical choice changes.
        lVerticalSpinner.setOnItemSelectedListener(new svCustomCategorySelector());
        // Calling the next level directly builds the whole chain in one pass on first load. Each
        // level needs at least one matching row, so the spinner it adds has a selected item for
        // the level below to read.
        showBrand();
    }

    /**
     * Second level: the distinct column-1 values among rows whose column 0 equals the chosen
     * Vertical fill the Product spinner (id 103).
     */
    public void showBrand() {
        List<String> lvalues = new ArrayList<String>();
        Set<String> values = new HashSet<String>();
        // This must match the id addComboBox returned in showSegment.
        int lVerticalId = 101;
        Spinner lVerticalSpinner = ((Spinner) findViewById(lVerticalId));
        String lVertical = lVerticalSpinner.getSelectedItem().toString();
        int nooflist = (gValues.size()) / (gHeaderValues.size());
        for (int i = 0, xcount = 0; i < nooflist; i++, xcount += gHeaderValues.size()) {
            // Case-insensitive match, so a row with "ac" counts for a selected "AC".
            if (gValues.get(xcount + 0).compareToIgnoreCase(lVertical) != 0) {
                continue;
            }
            lvalues.add(gValues.get(xcount + 1));
        }
        values.addAll(lvalues);
        lvalues.clear();
        lvalues.addAll(values);
        Collections.sort(lvalues);
        String[] textValues = lvalues.toArray(new String[lvalues.size()]);
        // On the first build the row is added with its listener. Afterwards only the adapter and
        // label change, which keeps the row ids later in the form stable.
        if (glCreated == false) {
            int rowid = addComboBox("Product-" + textValues.length, textValues);
            Spinner lSpinner = (Spinner) findViewById(rowid);
            lSpinner.setOnItemSelectedListener(new svBrandSelector());
        } else {
            List<String> lvalues1 = new ArrayList<String>();
            int s = 103;
            Spinner lSpinner = (Spinner) findViewById(s);
            // Each combo label sits at spinner id plus 10000; here that is 10103. The label text
            // is refreshed with the new option count.
            TextView tm = ((TextView) findViewById(10000 + s));
            tm.setText("Product-" + textValues.length);
            lvalues1.addAll(lvalues);
            // A Spinner given a new adapter starts at its first entry, so the showProduct call
            // below rebuilds the lower levels for that entry.
            ArrayAdapter adp3 = new ArrayAdapter(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, lvalues1);
            lSpinner.setAdapter(adp3);
        }
        showProduct();
    }


    /**
     * Third level: rows matching Vertical and Product give their distinct column-2 values to the
     * Compressor spinner (id 105).
     */
    public void showProduct() {
        List<String> lvalues = new ArrayList<String>();
        Set<String> values = new HashSet<String>();
        int lVerticalId = 101;
        int lProductId = 103;
        Spinner lVerticalSpinner = ((Spinner) findViewById(lVerticalId));
        String lVertical = lVerticalSpinner.getSelectedItem().toString();
        Spinner lProductSpinner = ((Spinner) findViewById(lProductId));
        String lProduct = lProductSpinner.getSelectedItem().toString();
        int nooflist = (gValues.size()) / (gHeaderValues.size());
        for (int i = 0, xcount = 0; i < nooflist; i++, xcount += gHeaderValues.size()) {
            if (gValues.get(xcount + 0).compareToIgnoreCase(lVertical) != 0) {
                continue;
            } else if (gValues.get(xcount + 1).compareToIgnoreCase(lProduct) != 0) {
                continue;
            }
            lvalues.add(gValues.get(xcount + 2));
        }
        values.addAll(lvalues);
        lvalues.clear();
        lvalues.addAll(values);
        Collections.sort(lvalues);
        String[] textValues = lvalues.toArray(new String[lvalues.size()]);
        // First pass adds the spinner; later passes swap the adapter of spinner 105 and its label
        // 10105.
        if (glCreated == false) {
            int rowid = addComboBox("Compressor-" + textValues.length, textValues);
            Spinner lSpinner = (Spinner) findViewById(rowid);
            lSpinner.setOnItemSelectedListener(new svProductSelector());
        } else {
            List<String> lvalues1 = new ArrayList<String>();
            int s = 105;
            Spinner lSpinner = (Spinner) findViewById(s);
            TextView tm = ((TextView) findViewById(10000 + s));
            tm.setText("Compressor-" + textValues.length);
            lvalues1.addAll(lvalues);
            ArrayAdapter adp3 = new ArrayAdapter(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, lvalues1);
            lSpinner.setAdapter(adp3);
        }
        showSize();
    }


    /**
     * Fourth level: rows matching the first three choices give their distinct column-3 values to
     * the Tonnage/Door spinner (id 107).
     */
    public void showSize() {
        List<String> lvalues = new ArrayList<String>();
        Set<String> values = new HashSet<String>();
        int lVerticalId = 101;
        int lProductId = 103;
        int lCompressorId = 105;
        Spinner lVerticalSpinner = ((Spinner) findViewById(lVerticalId));
        String lVertical = lVerticalSpinner.getSelectedItem().toString();
        Spinner lProductSpinner = ((Spinner) findViewById(lProductId));
        String lProduct = lProductSpinner.getSelectedItem().toString();
        Spinner lCompressorSpinner = ((Spinner) findViewById(lCompressorId));
        String lCompressor = lCompressorSpinner.getSelectedItem().toString();
        int nooflist = (gValues.size()) / (gHeaderValues.size());
        for (int i = 0, xcount = 0; i < nooflist; i++, xcount += gHeaderValues.size()) {
            if (gValues.get(xcount + 0).compareToIgnoreCase(lVertical) != 0) {
                continue;
            } else if (gValues.get(xcount + 1).compareToIgnoreCase(lProduct) != 0) {
                continue;
            } else if (gValues.get(xcount + 2).compareToIgnoreCase(lCompressor) != 0) {
                continue;
            }
            lvalues.add(gValues.get(xcount + 3));
        }
        values.addAll(lvalues);
        lvalues.clear();
        lvalues.addAll(values);
        Collections.sort(lvalues);
        String[] textValues = lvalues.toArray(new String[lvalues.size()]);
        // First pass adds the spinner; later passes refill spinner 107 and label 10107.
        if (glCreated == false) {
            int rowid = addComboBox("Tonnage/Door-" + textValues.length, textValues);
            Spinner lSpinner = (Spinner) findViewById(rowid);
            lSpinner.setOnItemSelectedListener(new svSizeSelector());
        } else {
            List<String> lvalues1 = new ArrayList<String>();
            int s = 107;
            Spinner lSpinner = (Spinner) findViewById(s);
            TextView tm = ((TextView) findViewById(10000 + s));
            tm.setText("Tonnage/Door-" + textValues.length);
            lvalues1.addAll(lvalues);
            ArrayAdapter adp3 = new ArrayAdapter(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, lvalues1);
            lSpinner.setAdapter(adp3);
        }
        showSpeed();
    }

    /**
     * Fifth level: rows matching the first four choices give their distinct column-4 values to the
     * Star Rating spinner (id 109).
     */
    public void showSpeed() {
        List<String> lvalues = new ArrayList<String>();
        Set<String> values = new HashSet<String>();
        int lVerticalId = 101;
        int lProductId = 103;
        int lCompressorId = 105;
        int lTonnageId = 107;
        Spinner lVerticalSpinner = ((Spinner) findViewById(lVerticalId));
        String lVertical = lVerticalSpinner.getSelectedItem().toString();
        Spinner lProductSpinner = ((Spinner) findViewById(lProductId));
        String lProduct = lProductSpinner.getSelectedItem().toString();
        Spinner lCompressorSpinner = ((Spinner) findViewById(lCompressorId));
        String lCompressor = lCompressorSpinner.getSelectedItem().toString();
        Spinner lTonnageSpinner = ((Spinner) findViewById(lTonnageId));
        String lTonnage = lTonnageSpinner.getSelectedItem().toString();
        int nooflist = (gValues.size()) / (gHeaderValues.size());
        for (int i = 0, xcount = 0; i < nooflist; i++, xcount += gHeaderValues.size()) {
            if (gValues.get(xcount + 0).compareToIgnoreCase(lVertical) != 0) {
                continue;
            } else if (gValues.get(xcount + 1).compareToIgnoreCase(lProduct) != 0) {
                continue;
            } else if (gValues.get(xcount + 2).compareToIgnoreCase(lCompressor) != 0) {
                continue;
            } else if (gValues.get(xcount + 3).compareToIgnoreCase(lTonnage) != 0) {
                continue;
            }
            lvalues.add(gValues.get(xcount + 4));
        }
        values.addAll(lvalues);
        lvalues.clear();
        lvalues.addAll(values);
        Collections.sort(lvalues);
        String[] textValues = lvalues.toArray(new String[lvalues.size()]);
        // First pass adds the spinner; later passes refill spinner 109 and label 10109.
        if (glCreated == false) {
            int rowid = addComboBox("Star Rating-" + textValues.length, textValues);
            Spinner lSpinner = (Spinner) findViewById(rowid);
            lSpinner.setOnItemSelectedListener(new svSpeedSelector());
        } else {
            List<String> lvalues1 = new ArrayList<String>();
            int s = 109;
            Spinner lSpinner = (Spinner) findViewById(s);
            TextView tm = ((TextView) findViewById(10000 + s));
            tm.setText("Star Rating-" + textValues.length);
            lvalues1.addAll(lvalues);
            ArrayAdapter adp3 = new ArrayAdapter(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, lvalues1);
            lSpinner.setAdapter(adp3);
        }
        showColour();
    }

    /**
     * Sixth level: rows matching the first five choices give their distinct column-5 values to the
     * Series spinner (id 111).
     */
    public void showColour() {
        List<String> lvalues = new ArrayList<String>();
        Set<String> values = new HashSet<String>();
        int lVerticalId = 101;
        int lProductId = 103;
        int lCompressorId = 105;
        int lTonnageId = 107;
        int lStarId = 109;
        Spinner lVerticalSpinner = ((Spinner) findViewById(lVerticalId));
        String lVertical = lVerticalSpinner.getSelectedItem().toString();
        Spinner lProductSpinner = ((Spinner) findViewById(lProductId));
        String lProduct = lProductSpinner.getSelectedItem().toString();
        Spinner lCompressorSpinner = ((Spinner) findViewById(lCompressorId));
        String lCompressor = lCompressorSpinner.getSelectedItem().toString();
        Spinner lTonnageSpinner = ((Spinner) findViewById(lTonnageId));
        String lTonnage = lTonnageSpinner.getSelectedItem().toString();
        Spinner lStarSpinner = ((Spinner) findViewById(lStarId));
        String lStar = lStarSpinner.getSelectedItem().toString();
        int nooflist = (gValues.size()) / (gHeaderValues.size());
        for (int i = 0, xcount = 0; i < nooflist; i++, xcount += gHeaderValues.size()) {
            if (gValues.get(xcount + 0).compareToIgnoreCase(lVertical) != 0) {
                continue;
            } else if (gValues.get(xcount + 1).compareToIgnoreCase(lProduct) != 0) {
                continue;
            } else if (gValues.get(xcount + 2).compareToIgnoreCase(lCompressor) != 0) {
                continue;
            } else if (gValues.get(xcount + 3).compareToIgnoreCase(lTonnage) != 0) {
                continue;
            } else if (gValues.get(xcount + 4).compareToIgnoreCase(lStar) != 0) {
                continue;
            }

            lvalues.add(gValues.get(xcount + 5));
        }
        values.addAll(lvalues);
        lvalues.clear();
        lvalues.addAll(values);
        Collections.sort(lvalues);
        String[] textValues = lvalues.toArray(new String[lvalues.size()]);
        // First pass adds the spinner; later passes refill spinner 111 and label 10111.
        if (glCreated == false) {
            int rowid = addComboBox("Series-" + textValues.length, textValues);
            Spinner lSpinner = (Spinner) findViewById(rowid);
            lSpinner.setOnItemSelectedListener(new svColorSelector());
        } else {
            List<String> lvalues1 = new ArrayList<String>();
            int s = 111;
            Spinner lSpinner = (Spinner) findViewById(s);
            TextView tm = ((TextView) findViewById(10000 + s));
            tm.setText("Series-" + textValues.length);
            lvalues1.addAll(lvalues);
            ArrayAdapter adp3 = new ArrayAdapter(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, lvalues1);
            lSpinner.setAdapter(adp3);
        }
        showType();
    }


    /**
     * Seventh level: rows matching the first six choices give their distinct column-6 values to
     * the Type spinner (id 113).
     */
    public void showType() {
        List<String> lvalues = new ArrayList<String>();
        Set<String> values = new HashSet<String>();
        int lVerticalId = 101;
        int lProductId = 103;
        int lCompressorId = 105;
        int lTonnageId = 107;
        int lStarId = 109;
        int lSeriesId = 111;
        Spinner lVerticalSpinner = ((Spinner) findViewById(lVerticalId));
        String lVertical = lVerticalSpinner.getSelectedItem().toString();
        Spinner lProductSpinner = ((Spinner) findViewById(lProductId));
        String lProduct = lProductSpinner.getSelectedItem().toString();
        Spinner lCompressorSpinner = ((Spinner) findViewById(lCompressorId));
        String lCompressor = lCompressorSpinner.getSelectedItem().toString();
        Spinner lTonnageSpinner = ((Spinner) findViewById(lTonnageId));
        String lTonnage = lTonnageSpinner.getSelectedItem().toString();
        Spinner lStarSpinner = ((Spinner) findViewById(lStarId));
        String lStar = lStarSpinner.getSelectedItem().toString();
        Spinner lSeriesSpinner = ((Spinner) findViewById(lSeriesId));
        String lSeries = lSeriesSpinner.getSelectedItem().toString();
        int nooflist = (gValues.size()) / (gHeaderValues.size());
        for (int i = 0, xcount = 0; i < nooflist; i++, xcount += gHeaderValues.size()) {
            if (gValues.get(xcount + 0).compareToIgnoreCase(lVertical) != 0) {
                continue;
            } else if (gValues.get(xcount + 1).compareToIgnoreCase(lProduct) != 0) {
                continue;
            } else if (gValues.get(xcount + 2).compareToIgnoreCase(lCompressor) != 0) {
                continue;
            } else if (gValues.get(xcount + 3).compareToIgnoreCase(lTonnage) != 0) {
                continue;
            } else if (gValues.get(xcount + 4).compareToIgnoreCase(lStar) != 0) {
                continue;
            } else if (gValues.get(xcount + 5).compareToIgnoreCase(lSeries) != 0) {
                continue;
            }
            lvalues.add(gValues.get(xcount + 6));
        }
        values.addAll(lvalues);
        lvalues.clear();
        lvalues.addAll(values);
        Collections.sort(lvalues);
        String[] textValues = lvalues.toArray(new String[lvalues.size()]);
        // First pass adds the spinner; later passes put a new adapter on spinner 113.
        if (glCreated == false) {
            int rowid = addComboBox("Type-" + textValues.length, textValues);
            Spinner lSpinner = (Spinner) findViewById(rowid);
            lSpinner.setOnItemSelectedListener(new svTypeSelector());
        } else {
            List<String> lvalues1 = new ArrayList<String>();
            int s = 113;
            Spinner lSpinner = (Spinner) findViewById(s);
            lvalues1.addAll(lvalues);
            ArrayAdapter adp3 = new ArrayAdapter(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, lvalues1);
            lSpinner.setAdapter(adp3);
        }
        showModel();
    }

    /**
     * Last level. Rows matching all seven choices give their distinct column-7 values to the
     * Material Code spinner (id 115). On the first pass it also adds every remaining input row,
     * then fills MRP and Oracle Code for the selected code.
     */
    public void showModel() {
        List<String> lvalues = new ArrayList<String>();
        Set<String> values = new HashSet<String>();
        int lVerticalId = 101;
        int lProductId = 103;
        int lCompressorId = 105;
        int lTonnageId = 107;
        int lStarId = 109;
        int lSeriesId = 111;
        int lTypeId = 113;
        Spinner lVerticalSpinner = ((Spinner) findViewById(lVerticalId));
        String lVertical = lVerticalSpinner.getSelectedItem().toString();
        Spinner lProductSpinner = ((Spinner) findViewById(lProductId));
        String lProduct = lProductSpinner.getSelectedItem().toString();
        Spinner lCompressorSpinner = ((Spinner) findViewById(lCompressorId));
        String lCompressor = lCompressorSpinner.getSelectedItem().toString();
        Spinner lTonnageSpinner = ((Spinner) findViewById(lTonnageId));
        String lTonnage = lTonnageSpinner.getSelectedItem().toString();
        Spinner lStarSpinner = ((Spinner) findViewById(lStarId));
        String lStar = lStarSpinner.getSelectedItem().toString();
        Spinner lSeriesSpinner = ((Spinner) findViewById(lSeriesId));
        String lSeries = lSeriesSpinner.getSelectedItem().toString();
        Spinner lTypeSpinner = ((Spinner) findViewById(lTypeId));
        String lType = lTypeSpinner.getSelectedItem().toString();
        int nooflist = (gValues.size()) / (gHeaderValues.size());
        String mrp = "";
        String bdp = "";
        // Each step through this loop needs at least ten columns per row, because it reads up to
        // column 9.
        for (int i = 0, xcount = 0; i < nooflist; i++, xcount += gHeaderValues.size()) {
            if (gValues.get(xcount + 0).compareToIgnoreCase(lVertical) != 0) {
                continue;
            } else if (gValues.get(xcount + 1).compareToIgnoreCase(lProduct) != 0) {
                continue;
            } else if (gValues.get(xcount + 2).compareToIgnoreCase(lCompressor) != 0) {
                continue;
            } else if (gValues.get(xcount + 3).compareToIgnoreCase(lTonnage) != 0) {
                continue;
            } else if (gValues.get(xcount + 4).compareToIgnoreCase(lStar) != 0) {
                continue;
            } else if (gValues.get(xcount + 5).compareToIgnoreCase(lSeries) != 0) {
                continue;
            } else if (gValues.get(xcount + 6).compareToIgnoreCase(lType) != 0) {
                continue;
            }
            lvalues.add(gValues.get(xcount + 7));
            // When several rows match all seven selections, the last matching row gives provisional
            // mrp and bdp until refreshModelFields sets them from the chosen Material Code. Column 9
            // feeds MRP and column 8 feeds bdp, so rows need at least 10 columns.
            mrp = gValues.get(xcount + 9);
            bdp = gValues.get(xcount + 8);
        }
        values.addAll(lvalues);
        lvalues.clear();
        lvalues.addAll(values);
        Collections.sort(lvalues);
        String[] textValues = lvalues.toArray(new String[lvalues.size()]);
        // The row order here fixes the ids showNext reads: 115 Material Code, 117 Quantity, 119
        // MRP, 121 Oracle Code, 123 Serial Number, 125 Selling Price, 127 Invoice Number and 129
        // Sale Date. Inserting or moving a row shifts every id after it.
        if (glCreated == false) {
            int rowid = addComboBox("Material Code-" + textValues.length, textValues);
            Spinner lSpinner = (Spinner) findViewById(rowid);
            lSpinner.setOnItemSelectedListener(new svModelSelector());
            // Quantity starts at 1, which is inside the 1 to 30 range showNext accepts.
            rowid = addInputRow("EditNH", "Quantity", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(rowid)).setText("1");

            rowid = addInputRow("EditR", "MRP", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(rowid)).setText(mrp);
            rowid = addInputRow("EditR", "Oracle Code", svActionBarMenuActivity.svFieldType.NONEMPTY);
            EditText edt = (EditText) findViewById(rowid);
            // The Oracle Code field is hidden but still filled, read and uploaded.
            edt.setVisibility(View.GONE);
            addInputRow("EditH", "Serial Number", svActionBarMenuActivity.svFieldType.NONEMPTY);
            addInputRow("EditNH", "Selling Price", svActionBarMenuActivity.svFieldType.NONEMPTY);
            addInputRow("EditH", "Invoice Number", svActionBarMenuActivity.svFieldType.NONEMPTY);


            // The three date choices are today, yesterday and the day before. Calendar.MONTH
            // counts from zero, hence the +1, and Calendar.add rolls back across month and year
            // ends; on the first day of a month, yesterday is the last day of the previous month.
            String ssaledate = svUtilities.getCompleteDateHypeIndia();
            String ssaledate1;
            String ssaledate2;

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);
            ssaledate1 = svUtilities.formatCompleteDateHypen(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
            calendar.add(Calendar.DATE, -1);
            ssaledate2 = svUtilities.formatCompleteDateHypen(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
            // The Sale Date spinner is the last row, so it gets id 129.
            addComboOptions(new String[]{ssaledate, ssaledate1, ssaledate2}, "Sale Date");

        } else {
            List<String> lvalues1 = new ArrayList<String>();

            int s = 115;
            Spinner lSpinner = (Spinner) findViewById(s);

            // 117 + 2 is the MRP field (119) and 119 + 2 is the Oracle Code field (121), which
            // receives the column-8 value.
            EditText edt1 = ((EditText) findViewById(117 + 2));
            edt1.setText(mrp);
            edt1 = ((EditText) findViewById(119 + 2));
            edt1.setText(bdp);

            lvalues1.addAll(lvalues);
            ArrayAdapter adp3 = new ArrayAdapter(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, lvalues1);
            lSpinner.setAdapter(adp3);
        }
        // This runs after the Material Code spinner exists, so all eight selections can be read.
        // It then overwrites the provisional values from the last matching row with those of the
        // first row matching the chosen code.
        refreshModelFields();
        // The flag is set only after every row exists, so any later cascade swaps adapters instead
        // of adding rows.
        glCreated = true;
    }

    public void showMaterial() {
        List<String> lvalues = new ArrayList<String>();
        Set<String> values = new HashSet<String>();
        int lTypeId = 113;
        Spinner lTypeSpinner = ((Spinner) findViewById(lTypeId));
        String lType = lTypeSpinner.getSelectedItem().toString();
        int nooflist = (gValues.size()) / (gHeaderValues.size());
        String mrp = "";
        String bdp = "";
        for (int i = 0, xcount = 0; i < nooflist; i++, xcount += gHeaderValues.size()) {
            if (gValues.get(xcount + 13).compareToIgnoreCase(lType) != 0) {
                continue;
            }
            lvalues.add(gValues.get(xcount + 14));
            mrp = gValues.get(xcount + 15);
            bdp = gValues.get(xcount + 16);
        }
        values.addAll(lvalues);
        lvalues.clear();
        lvalues.addAll(values);
        String[] textValues = lvalues.toArray(new String[lvalues.size()]);
        if (glCreated == false) {
            int rowid = addComboBox("Material Desp-" + textValues.length, textValues);
            rowid = addInputRow("EditNH", "Quantity", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(rowid)).setText("1");

            rowid = addInputRow("EditR", "MRP", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(rowid)).setText(mrp);
            rowid = addInputRow("EditR", "BDP", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(rowid)).setText(bdp);
            ((EditText) findViewById(rowid)).setVisibility(View.GONE);

            addInputRow("EditH", "Frame Number", svActionBarMenuActivity.svFieldType.NONEMPTY);
            addInputRow("EditNH", "Selling Price", svActionBarMenuActivity.svFieldType.NONEMPTY);
        } else {
            List<String> lvalues1 = new ArrayList<String>();

            int s = 115;
            Spinner lSpinner = (Spinner) findViewById(s);

            EditText edt1 = ((EditText) findViewById(117 + 2));
            edt1.setText(mrp);
            edt1 = ((EditText) findViewById(119 + 2));
            edt1.setText(bdp);

            lvalues1.addAll(lvalues);
            ArrayAdapter adp3 = new ArrayAdapter(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, lvalues1);
            lSpinner.setAdapter(adp3);
        }
        glCreated = true;
    }
    /**
     * Fills MRP (119) from column 9 and Oracle Code (121) from column 8 of the first row whose
     * first eight columns equal the eight current selections, ignoring case. If no row matches,
     * both fields keep their values.
     */
    private void refreshModelFields() {
        String[] sel = new String[8];
        for (int k = 0; k < 8; k++) {
            // 101 + 2k walks the spinners: k = 0 gives 101 (Vertical), k = 3 gives 107
            // (Tonnage/Door), k = 7 gives 115 (Material Code).
            sel[k] = ((Spinner) findViewById(101 + 2 * k)).getSelectedItem().toString();
        }
        int cols = gHeaderValues.size();
        int nooflist = gValues.size() / cols;
        for (int i = 0, xcount = 0; i < nooflist; i++, xcount += cols) {
            int k = 0;
            // k counts leading matches. For example, a row that agrees on columns 0 to 4 but not 5
            // stops at k = 5 and is skipped; only k = 8 means a full match.
            while (k < 8 && gValues.get(xcount + k).compareToIgnoreCase(sel[k]) == 0) {
                k++;
            }
            if (k == 8) {
                ((EditText) findViewById(119)).setText(gValues.get(xcount + 9));
                ((EditText) findViewById(121)).setText(gValues.get(xcount + 8));
                return;
            }
        }
    }

    /**
     * Runs when the Upload/Next button is pressed; the validation and saving happen in showNext.
     */
    private void startDataupdate() {
        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.commit();
        showNext();
    }

    private void autofill() {
        getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
    }

    /**
     * Copies every form value into "vasales" preference keys, checks quantity and price, then
     * either uploads the sale or opens svCustomerInfo. The early returns never reach commit, and
     * an Editor's puts take effect only on commit or apply, so a rejected entry changes nothing in
     * storage.
     */
    protected void showNext() {
        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The eight dropdowns are read at 101, 103, and so on up to 115, adding 2 each time, in
        // the same order showSegment through showModel added them.
        int s = 101;
        Spinner lSpinner = (Spinner) findViewById(s);
        String lValue = lSpinner.getSelectedItem().toString();
        editor.putString("vasales" + "vertical", lValue);
        s+=2;
        lSpinner = (Spinner) findViewById(s);
        lValue = lSpinner.getSelectedItem().toString();
        editor.putString("vasales" + "product", lValue);
        s+=2;
        lSpinner = (Spinner) findViewById(s);
        lValue = lSpinner.getSelectedItem().toString();
        editor.putString("vasales" + "compressor", lValue);
        s+=2;
        lSpinner = (Spinner) findViewById(s);
        lValue = lSpinner.getSelectedItem().toString();
        editor.putString("vasales" + "tonnage", lValue);
        s+=2;
        lSpinner = (Spinner) findViewById(s);
        lValue = lSpinner.getSelectedItem().toString();
        editor.putString("vasales" + "star", lValue);
        s+=2;
        lSpinner = (Spinner) findViewById(s);
        lValue = lSpinner.getSelectedItem().toString();
        editor.putString("vasales" + "series", lValue);
        s+=2;
        lSpinner = (Spinner) findViewById(s);
        lValue = lSpinner.getSelectedItem().toString();
        editor.putString("vasales" + "type", lValue);
        s+=2;
        lSpinner = (Spinner) findViewById(s);
        lValue = lSpinner.getSelectedItem().toString();
        editor.putString("vasales" + "modelcode", lValue);

        EditText edt = ((EditText) findViewById(117));
        lValue = edt.getText().toString();
        editor.putString("vasales" + "quantity", lValue);
        // An empty field is rejected first. Otherwise the value must lie between 1 and 30
        // inclusive, so "30" passes and "31" or "0" is refused.
        if (lValue.length() < 1) {
            sendhandlerMessage(eDialogBoxMessage, "Enter Quantity.");
            gIsAdding = false;
            return;
        } else if (svUtils.toINT(lValue) < 1 || svUtils.toINT(lValue) > 30) {
            sendhandlerMessage(eDialogBoxMessage, "Enter Quantity between 1-30.");
            gIsAdding = false;
            return;
        }
        edt = ((EditText) findViewById(119));
        lValue = edt.getText().toString();
        editor.putString("vasales" + "mrp", lValue);
        edt = ((EditText) findViewById(121));
        lValue = edt.getText().toString();
        editor.putString("vasales" + "oraclecode", lValue);
        edt = ((EditText) findViewById(123));
        lValue = edt.getText().toString();
        editor.putString("vasales" + "serialno", lValue);
        edt = ((EditText) findViewById(125));
        lValue = edt.getText().toString();
        editor.putString("vasales" + "sellingprice", lValue);
        edt = ((EditText) findViewById(127));
        lValue = edt.getText().toString();
        editor.putString("vasales" + "invoiceno", lValue);
        lSpinner = (Spinner) findViewById(129);
        lValue = lSpinner.getSelectedItem().toString();
        editor.putString("vasales" + "date", lValue);
        //Customer info
        editor.putString("scustomerfinance","");
        editor.putString("scustomermoble","");
        editor.putString("scustomername","");
        editor.putString("scustomerage","");
        editor.putString("scustomergender","");
        editor.putString("scustomeremail","");
        editor.putString("scustomeranniversary","");
        editor.putString("scustomerbirthday","");

        int tot = 0;
        String qty = ((EditText) findViewById(117)).getText().toString();
        // Selling price must lie between half of MRP and MRP, inclusive. With MRP 30000, 15000 and
        // 30000 pass, while 14999 and 30001 are refused. Selling price is read as an int, MRP as a
        // float.
        if(qty.compareToIgnoreCase("0")!=0) {
            Float mrp = (float) svUtils.toDouble(((EditText) findViewById(119)).getText().toString());
            int srate = svUtils.toINT(((EditText) findViewById(125)).getText().toString());
            if (srate < (mrp.floatValue() * 0.5)) {
                sendhandlerMessage(eDialogBoxMessage, "Sold Price should be more than 50% of MRP");
                gIsAdding = false;
                return;
            } else if (srate > mrp) {
                sendhandlerMessage(eDialogBoxMessage, "Sold Price cannot be greater than MRP");
                gIsAdding = false;
                return;
            }
            // Amount is selling price times quantity, for example 25000 × 2 = 50000, stored as the
            // string "50000"; it stays 0 when the quantity text is exactly "0".
            tot = svUtils.toINT(((EditText) findViewById(125)).getText().toString()) * svUtils.toINT(qty);
        }
        editor.putString("vasales" + "amount", tot + "");
        // Values must be committed before the branch below, because addSales and the customer
        // screen read them back from preferences, not from the form.
        editor.commit();
        gIsAdding = false;
        // DSO/PHO users upload at once. Others continue to svCustomerInfo, and this screen is
        // closed.
        if (mbShowCustomer == false) {
            addSales();
        } else {
            startActivity(new Intent(this, svCustomerInfo.class));
            finish();

        }
        return;
    }

    /**
     * Uploads one sale row on a worker thread. It builds parallel header and value lists from
     * login data, the "vasales" keys and the customer keys, then reports the result through the
     * handler.
     */
    protected void addSales() {
        final ProgressDialog dlg = new ProgressDialog(gUpdateActivity);
        dlg.setIndeterminate(true);
        dlg.setMessage("Updating....");
        dlg.show();
        new Thread(new Runnable() {

                   public void run() {
                try {
                    int sssid = -1;
                    String outletcode = null;
                    String outletname = null;
                    String code = null;
                    String tlname = "";

                    SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    if (settings != null) {
                        code = settings.getString("code", "error");
                        outletname = settings.getString("outletname", "error");
                        outletcode = settings.getString("outletcode", "error");
                        sssid = settings.getInt("sssid", -1);
                        tlname = settings.getString("name", "error");
                    }
                    List<String> values = new ArrayList<String>();
                    List<String> headers = new ArrayList<String>();
                    // The order id is "A" + user code + a date-time string + "A". It is also shown
                    // back to the user on success.
                    String orderid = "A" + code + svUtilities.getCompleteDateTime() + "A";
                    // Headers and values pair by list position, so both lists must stay the same
                    // length and in step. The interleaved adds still pair orderid with the id, uin
                    // with code, name with tlname and tl with sssid.
                    values.add(orderid);
                    headers.add("orderid");
                    values.add(code);
                    headers.add("uin");
                    headers.add("name");
                    values.add(tlname);
                    headers.add("tl");
                    values.add(sssid + "");
                    headers.add("outletcode");
                    values.add(outletcode);
                    headers.add("outletname");
                    values.add(outletname);
                    headers.add("time");
                    values.add(svUtilities.getFormattedTime());
                    // Code 1 goes to the handler's status-line branch.
                    sendhandlerMessage(1, "Extracting data....");

                    values.add(settings.getString("vasales" + "vertical", ""));
                    headers.add("vertical");
                    values.add(settings.getString("vasales" + "product", ""));
                    headers.add("product");
                    values.add(settings.getString("vasales" + "compressor", ""));
                    headers.add("compressor");
                    values.add(settings.getString("vasales" + "tonnage", ""));
                    headers.add("tonnage");
                    values.add(settings.getString("vasales" + "star", ""));
                    headers.add("star");
                    values.add(settings.getString("vasales" + "series", ""));
                    headers.add("series");
                    values.add(settings.getString("vasales" + "type", ""));
                    headers.add("type");
                    values.add(settings.getString("vasales" + "modelcode", ""));
                    headers.add("modelcode");
                    values.add(settings.getString("vasales" + "quantity", ""));
                    headers.add("quantity");
                    values.add(settings.getString("vasales" + "mrp", ""));
                    headers.add("mrp");
                    values.add(settings.getString("vasales" + "oraclecode", ""));
                    headers.add("oraclecode");
                    values.add(settings.getString("vasales" + "serialno", ""));
                    headers.add("serialno");
                    values.add(settings.getString("vasales" + "sellingprice", ""));
                    headers.add("sellingprice");
                    values.add(settings.getString("vasales" + "invoiceno", ""));
                    headers.add("invoiceno");
                    values.add(settings.getString("vasales" + "date", ""));
                    headers.add("date");
                    values.add("na");
                    headers.add("access");
                    values.add("YES");
                    headers.add("accepted");
                    values.add("NO");
                    headers.add("scanned");
                    values.add(settings.getString("vasales" + "amount", ""));
                    headers.add("amount");
                    // The "error" defaults apply only to missing keys; after showNext these keys
                    // hold empty strings.
                    values.add(settings.getString("scustomermoble","error"));
                    headers.add("customernumber");
                    values.add(settings.getString("scustomername","error"));
                    headers.add("customername");
                    values.add(settings.getString("scustomerage","error"));
                    headers.add("age");
                    values.add(settings.getString("scustomergender","error"));
                    headers.add("gender");
                    values.add(settings.getString("scustomeremail","error"));
                    headers.add("email");
                    values.add(settings.getString("scustomerfinance","error"));
                    headers.add("paymenttype");
                    values.add(settings.getString("scustomeranniversary","error"));
                    headers.add("anniversary");
                    values.add(settings.getString("scustomerbirthday","error"));
                    headers.add("birthday");
                    values.add("0");
                    headers.add("modifiedtime");
                    svGoogleTokenServer ginstance = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    String mainpath = "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full";
                    // A result of 1 means the row was stored; any other result, including 0, falls
                    // through to the failure dialog below.
                    int errorCode = ginstance.insertDataInServer(mainpath, "", headers, values);
                    switch (errorCode) {
                        case 0: {
                            break;
                        }
                        case 1: {
                            sendhandlerMessage(ePOSTSales, "Sale Placed ID = " + orderid);

                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    if (errorCode != 1) {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to add Data.Please Try Again.");
                    }
                    gIsAdding = false;
                    dlg.dismiss();
                } catch (Exception ee) {
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data." + ee.getMessage());
                    dlg.dismiss();
                }
            }
        }).start();
    }

    /**
     * Back goes to svCustomerInfo and closes this screen.
     */
    protected void showBack() {
        startActivity(new Intent(this, svCustomerInfo.class));
        finish();
    }

    private boolean checkFrameNumber(String gno) {
        gno = gno.trim();
        gno = gno.replaceAll(" ", "");
        if ((gno.length() < 7) || (gno.length() > 13)) {
            return false;
        }
        return true;
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * A Handler created with no Looper argument binds to the creating thread's Looper, the main
     * thread here, so messages posted by worker threads run their UI work on it. It dispatches on
     * msg.arg1 and reads the text from the "message" entry of the data bundle.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle reply = msg.getData();
                int code = msg.arg1;
                switch (code) {
                    case eSENDOTP: {
                        break;
                    }
                    // Progress text from addSales.
                    case 1: {
                        sendStatusMessage(reply.getString("message"));
                        break;
                    }
                    case eDialogBoxMessage: {
                        svUtils.dialogBoxNormal(gUpdateActivity, reply.getString("message"));
                        break;
                    }
                    // Sent once the fetch succeeds, to build the dropdown chain on the main
                    // thread.
                    case eStartForm: {
                        showSegment();
                        break;
                    }
                    // A successful upload shows the order id through the inherited
                    // dialogBoxCallStandard.
                    case ePOSTSales: {
                        dialogBoxCallStandard(gUpdateActivity, reply.getString("message"));
                        break;
                    }
                }
            }
        };
    }

    protected void finshedJob() {
        finish();
    }

    /**
     * Taps that come within 2000 ms of the last accepted tap are ignored. An ignored tap does not
     * reset the timer: after an accepted tap, one at 1500 ms is dropped and one at 2100 ms goes
     * through.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (id) {
            case R.id.btn_back:
                showBack();
                break;
            case R.id.btn_stock_update:
                startDataupdate();
                break;
        }

    }

    /**
     * Drops the Messenger made in onCreate when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

    /**
     * Listener on the Vertical spinner (101); any change rebuilds Product and every level below
     * it.
     */
    public class svCustomCategorySelector implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> spinner, View container, int position, long id) {
            showBrand();
        }

        public void onNothingSelected(AdapterView<?> parent) {
            return;
        }
    }
    /**
     * Listener on the Product spinner (103); it rebuilds Compressor and the levels below it.
     */
    public class svBrandSelector implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> spinner, View container, int position, long id) {
            showProduct();
        }

        public void onNothingSelected(AdapterView<?> parent) {
            return;
        }
    }

    /**
     * Listener on the Compressor spinner (105); it rebuilds Tonnage/Door and the levels below it.
     */
    public class svProductSelector implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> spinner, View container, int position, long id) {
            showSize();
        }

        public void onNothingSelected(AdapterView<?> parent) {
            return;
        }
    }

    /**
     * Listener on the Tonnage/Door spinner (107); it rebuilds Star Rating and the levels below it.
     */
    public class svSizeSelector implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> spinner, View container, int position, long id) {
            showSpeed();
        }

        public void onNothingSelected(AdapterView<?> parent) {
            return;
        }
    }
    /**
     * Listener on the Star Rating spinner (109); it rebuilds Series and the levels below it.
     */
    public class svSpeedSelector implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> spinner, View container, int position, long id) {
            showColour();
        }

        public void onNothingSelected(AdapterView<?> parent) {
            return;
        }
    }
    /**
     * Listener on the Series spinner (111); it rebuilds Type and Material Code.
     */
    public class svColorSelector implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> spinner, View container, int position, long id) {
            showType();
        }

        public void onNothingSelected(AdapterView<?> parent) {
            return;
        }
    }

    /**
     * Listener on the Type spinner (113); it rebuilds Material Code and, through showModel,
     * refreshes MRP and Oracle Code.
     */
    public class svTypeSelector implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> spinner, View container, int position, long id) {
            showModel();
        }

        public void onNothingSelected(AdapterView<?> parent) {
            return;
        }
    }
    /**
     * Listener on the Material Code spinner (115), the last level of the chain.
     */
    public class svModelSelector implements AdapterView.OnItemSelectedListener {

        /**
         * Material Code is the last level, so only its MRP and Oracle Code fields need refreshing.
         */
        public void onItemSelected(AdapterView<?> spinner, View container, int position, long id) {
            refreshModelFields();
        }

        public void onNothingSelected(AdapterView<?> parent) {
            return;
        }
    }
}

/*
 * Runs a portrait form that records a warranty sale: customer details, a chain of product and plan
 * drop-downs filled from a downloaded list, incentive figures, an invoice image upload, and a
 * final submission as one row to a remote sheet. onCreate builds the rows and registers each field
 * in gDataMapping, then starts loading the product list. Once loading finishes, showPending fills
 * the drop-downs in order, and each later selection refills the ones after it. The last one sets
 * the incentive. The "invoiceimage" shared preference carries the upload state: it is cleared,
 * then set to "inprogress", then set to the server reply or cleared again. A debounced button
 * click runs showNext, which validates the form and the upload state before startDataForUpdate
 * sends the data on a worker thread.
 */
package com.lordalix.hlife.sales.saluesui;

import android.app.ProgressDialog;
import android.content.Context;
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
 * Screen built on svReportsInputTemplate that overrides its loading, drop-down, image-upload and
 * button callbacks.
 */
public class svEWScreen extends svReportsInputTemplate {
    private int gHiddenInvoice, gStatusEdit;
    /**
     * gStatusEdit and gInvoiceLabel keep the handles returned by addInputRow. They are later
     * passed to setTextinUILopper and setLabelIcon to show upload progress.
     */
    private int  gInvoiceLabel;
    svEWScreen mCurrentActivity;
    private int gIndex, gButtonClickID;
    /**
     * Stays 0 until showPending has filled the drop-downs once, so selection events fired during
     * that first fill are ignored by comboSelected and processComboLast.
     */
    private int gProcessed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mCurrentActivity = this;
        gSilentMode = true;
        gProcessed = 0;
        TextView tv = (TextView) this.findViewById(R.id.txtHeader);
        tv.setVisibility(View.GONE);
        TableRow rowC = (TableRow) this.findViewById(R.id.tablerowcontrols);
        rowC.setVisibility(View.GONE);
        ((Button) findViewById(R.id.btn_stock_update)).setText("Next");

        // The same private preferences file is read in every method here. It holds the user code,
        // the image paths and the invoice upload state.
        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String uin = prefs.getString("code", "error");
        String role = prefs.getString("type", "error");
        gStatusEdit = addInputRow("EditR", "Status", "", svFieldType.READONLY, svFieldSize.SMALL,6);
        gInvoiceLabel = addInputRow("Label", "Upload Invoice/Delivery Note/Proof of Sale", -1, "", svFieldType.ANY, 6, svFieldSize.SMALL);
        gButtonClickID = addInputRow("ButtonI##ButtonC", "invoice##uploadbutton", 400, "Upload Warranty##Invoice Image", svFieldType.IMAGEBUTTONNONEMPTY, 6, this);
        addInputRow("ViewH", "Customer Details", -1, "", svFieldType.ANY, 6, svFieldSize.MEDIUM);
        // The code treats the value returned for a multi-field row as the handle of its last
        // field, so the handles of the fields before it are counted back from there. For this
        // three-field row, rowIndex-2 is name, rowIndex-1 is mobile and rowIndex is age.
        int rowIndex = addInputRow("EditHEditNHEditNH", "Customer Name##Mobile##Age", -1, "3,2,1",
                svFieldType.NONEMPTY, 6);
        // The order of gDataMapping entries sets the order of the columns sent by
        // startDataForUpdate, so adding or moving a mapping changes the submitted row layout.
        gDataMapping.add(new svFieldMapper(rowIndex - 2, "customername", "Edit"));
        gDataMapping.add(new svFieldMapper(rowIndex - 1, "customernumber", "Edit"));
        setFieldType(rowIndex - 1, svFieldType.MOBILE);
        gDataMapping.add(new svFieldMapper(rowIndex, "age", "Edit"));

        rowIndex = addInputRow("ComboREditH", "Gender##Email Address", R.array.gendertype, "2,4", svFieldType.ANY, 6);
        gDataMapping.add(new svFieldMapper(rowIndex - 1, "custgender", "Combo"));
        gDataMapping.add(new svFieldMapper(rowIndex, "custemail", "Edit"));
        setFieldType(rowIndex, svFieldType.ANY);

        rowIndex = addInputRow("DateFDateF", "Birth Date##Aniversary", -1, "", svFieldType.ANY, 6);
        gDataMapping.add(new svFieldMapper(rowIndex - 1, "birthday", "Date"));
        gDataMapping.add(new svFieldMapper(rowIndex, "anniversary", "Date"));
        addInputRow("DRAWLINE", 6);

        addInputRow("ViewH", "Product Details", -1, "", svFieldType.ANY, 6, svFieldSize.NORMAL);
        // Each of these drop-downs starts with the nodata array and is filled later by
        // processOptionsRecurSive from the downloaded product list.
        rowIndex = addInputRow("ComboRCComboRC", "Product##Tonnage", R.array.nodata, "", svFieldType.ANY, 6);
        gDataMapping.add(new svFieldMapper(rowIndex - 1, "product", "Combo"));
        gDataMapping.add(new svFieldMapper(rowIndex, "tonnage", "Combo"));

        rowIndex = addInputRow("ComboRCComboRC", "Type##Warranty", R.array.nodata, "", svFieldType.ANY, 6);
        gDataMapping.add(new svFieldMapper(rowIndex - 1, "producttype", "Combo"));
        gDataMapping.add(new svFieldMapper(rowIndex, "warranty", "Combo"));

        rowIndex = addInputRow("ComboRCComboRC", "Plan##Plan ID", R.array.nodata, "", svFieldType.ANY, 6);
        gDataMapping.add(new svFieldMapper(rowIndex - 1, "warrantyplan", "Combo"));
        gDataMapping.add(new svFieldMapper(rowIndex, "planid", "Combo"));

        rowIndex = addInputRow("ComboRCComboRC", "Cost##Cost Per Day", R.array.nodata, "", svFieldType.ANY, 6);
        gDataMapping.add(new svFieldMapper(rowIndex - 1, "cost", "Combo"));
        gDataMapping.add(new svFieldMapper(rowIndex, "costperday", "Combo"));
        addInputRow("DRAWLINE", 6);

        addInputRow("ViewH", "Incentive", -1, "", svFieldType.ANY, 6, svFieldSize.NORMAL);
        rowIndex = addInputRow("EditREditR", "Incentive On Product##Total Incentive Earned", -1, "3,3", svFieldType.ANY, 6);
        gDataMapping.add(new svFieldMapper(rowIndex - 1, "incentive", "Edit"));
        gDataMapping.add(new svFieldMapper(rowIndex, "incentiveearned", "Edit"));
        // The total incentive is preset from a stored preference and falls back to "0" when
        // nothing is stored.
        setTextinUILopper(rowIndex, prefs.getString("vsalesdatat123", "0"));

        // Handle -1 marks a value with no view. At submission it is read from preferences under
        // the same key, "invoiceimage".
        gDataMapping.add(new svFieldMapper(-1, "invoiceimage", "Internal"));
        gFirstQuery = "";
        gFirstComboUrl = svServerPaths.APP_EW_PRODUCT_LIST;
        // The cache file name includes svUtilities.getCompleteDate(), so each date value gets its
        // own cached product list.
        gCacheFileName ="EW2023Sep"+ svUtilities.getCompleteDate();
        SharedPreferences.Editor ed = prefs.edit();
        // Clears any earlier upload result so that showNext only accepts an invoice uploaded on
        // this visit.
        ed.putString("invoiceimage", "");
        ed.commit();
        // Must run after gFirstQuery, gFirstComboUrl and gCacheFileName are set, because loading
        // uses them and ends in firstLoadCompleted.
        startFirstLoading();
    }

    @Override
    protected void firstLoadCompleted() {
        showPending("");
    }

    @Override
    protected void searchTextChanged(String txt) {
        showPending(txt);
    }

    protected void showPending(String txt) {
        mHTMLBSTables.reset();
        // With no header row downloaded, the user only sees a dialog and gProcessed stays 0, so
        // the drop-downs never cascade.
        if (gFirstHeaderValues.size() == 0) {
            sendhandlerMessage(eDialogBoxMessage, "No Data");
            return;
        }
        // Three parallel arrays: field keys in cascade order, display titles, and the column of
        // each field in the downloaded rows. Starting at position 0 fills everything from Product
        // onward.
        String _fields[] = new String[]{"product","tonnage","producttype","warranty","warrantyplan","planid","cost","costperday"};
        String _fieldt[] = new String[]{"Product","Capacity","Type","Warranty","Plan","Plan ID","Cost","Cost per Day"};
        int _gFirstSearchIndex[] = new int[]{0,1,2,3,4,5,6,7};
        processOptionsRecurSive(_fields, _fieldt, _gFirstSearchIndex, 0);
        // Set only after the first fill, so selection events raised while filling return early.
        gProcessed=1;

    }



    @Override
    protected void comboSelected(AdapterView<?> parent, View view, int position, long id) {
        if (gProcessed != 1) return;
        int parentId = parent.getId();
        // Maps the spinner's view id back to its field name through gDataMapping.
        String name = svUtils.findMap(this.gDataMapping, parentId);
        String _fields[] = new String[]{"product","tonnage","producttype","warranty","warrantyplan","planid","cost","costperday"};
        String _fieldt[] = new String[]{"Product","Capacity","Type","Warranty","Plan","Plan ID","Cost","Cost per Day"};
        int _gFirstSearchIndex[] = new int[]{0,1,2,3,4,5,6,7};
        List<String> extraLabelsList = Arrays.asList(_fields);
        // Finds the changed drop-down's place in the cascade and refills only the ones after it.
        // For example, choosing a Tonnage (position 1) refills from Type (position 2) onward.
        int currentFieldPosition = svUtils.getHeaderIndex(name, extraLabelsList);
        // Only Cost per Day, the last of the eight, skips refilling and goes to processComboLast.
        if (currentFieldPosition != extraLabelsList.size() - 1) {
            processOptionsRecurSive(_fields, _fieldt, _gFirstSearchIndex, currentFieldPosition + 1);
        }
        else
            processComboLast(0);
    }

    @Override
    protected void processComboLast(int position){
        if (gProcessed != 1) return;
        String _fields[] = new String[]{"product","tonnage","producttype","warranty","warrantyplan","planid","cost","costperday"};
        String _fieldt[] = new String[]{"Product","Capacity","Type","Warranty","Plan","Plan ID","Cost","Cost per Day"};
        int _gFirstSearchIndex[] = new int[]{0,1,2,3,4,5,6,7};
        List<String> extraLabelsList = Arrays.asList(_fields);
        // Looks up the Plan ID column, which is column 5 here, and matches the selected plan
        // against it.
        int currentFieldPosition = svUtils.getHeaderIndex("planid", extraLabelsList);
        int coln = _gFirstSearchIndex[currentFieldPosition];
        int viewId = svUtils.findMap(this.gDataMapping, "planid");
        Spinner sp = (Spinner) findViewById(viewId);
        String selectedText = sp.getSelectedItem().toString();
        // gFirstValues is one flat list of rows laid end to end, each as long as the header. For
        // example, 20 values with 10 headers give 2 rows, and the second row's Plan ID sits at
        // 10+5=15.
        int totalR = gFirstValues.size() / gFirstHeaderValues.size();
        int offsetPosition = 0;
        for (int i = 0; i < totalR; i++) {
            // Comparison ignores case, and the first matching row wins. If no row matches, the
            // incentive field keeps its current text.
            if (selectedText.compareToIgnoreCase(gFirstValues.get(offsetPosition + coln)) == 0)
            {
                // column 8 of the matching row holds the incentive for the plan
                EditText et = (EditText) findViewById(svUtils.findMap(this.gDataMapping, "incentive"));
                et.setText(gFirstValues.get(offsetPosition + 8));
                SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                return;
            }
            offsetPosition = offsetPosition + gFirstHeaderValues.size();
        }

    }

    @Override
    protected void showBack() {
        finish();
    }

    @Override
    protected void imageUploadedCallback(int index) {
        // Sends message 35 with the zero-based image index. Message 34 with the same index is sent
        // when the server upload ends.
        sendhandlerMessage(35, ""+(index-1));
        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        // The local image path is stored under "image" plus the index. If it is empty, nothing is
        // uploaded and the state is not changed.
        String value = prefs.getString("image"+index, "");
        if (value.length() <= 0) {
            return;
        }
        SharedPreferences.Editor ed = prefs.edit();
        // Marks the upload as pending so that showNext refuses to submit until
        // imageUploadCompletedOnServer replaces this value.
        ed.putString("invoiceimage", "inprogress");
        ed.commit();
        setTextinUILopper(gStatusEdit, "Uploading Image...");
        int viewId = gInvoiceLabel;
        setLabelIcon(viewId, android.R.drawable.ic_menu_rotate, Color.YELLOW);

        // The server file name is built from "Invoice__" followed by the stored user code.
        String fileName = "Invoice__" + prefs.getString("code", "");
        uploadImageOnServer(index, mCurrentActivity, value, fileName);
    }

    @Override
    protected void imageUploadCompletedOnServer(int index, int status, String message) {

        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        if (status == 1) {
            SharedPreferences.Editor ed = prefs.edit();
            // The server's reply message becomes the invoice reference that is submitted with the
            // row.
            ed.putString("invoiceimage", message);
            ed.commit();
            setTextinUILopper(gStatusEdit, " Invoice Uploaded.");
            setLabelIcon(gInvoiceLabel, android.R.drawable.checkbox_on_background, Color.GREEN);
        }
        else {
            SharedPreferences.Editor ed = prefs.edit();
            // Clearing the value makes showNext reject the form until an upload succeeds.
            ed.putString("invoiceimage","");
            ed.commit();
            sendhandlerMessage(eDialogBoxMessage, "Error Uploading Invoice Image.Try Again");
            setLabelIcon(gInvoiceLabel, android.R.drawable.ic_delete, Color.RED);
            setTextinUILopper(gStatusEdit, "Error Uploading Invoice Image.Try Again");
        }
        sendhandlerMessage(34, ""+(index-1));
    }

    @Override
    protected void showNext() {
        // A non-zero result means the form failed validation. gIsAdding is cleared so that the
        // next button click can try again.
        int status = checkAllDataAndAdd("audit");
        if (status != 0) {
            gIsAdding = false;
            return;
        }
        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        String role = prefs.getString("type", "error");
        String invoicename = prefs.getString("invoiceimage", "");
        // Any non-empty value other than "error" or the pending "inprogress" marker passes this check.
        if (invoicename.length() == 0 || invoicename.compareToIgnoreCase("error") == 0
                || invoicename.compareToIgnoreCase("inprogress") == 0)
        {
            sendhandlerMessage(eDialogBoxMessage, "Invoice Image Not Uploaded/Eroor.Upload Again");
            gIsAdding = false;
            return;
        }

        ed.commit();
        startDataForUpdate();
    }

    protected void startDataForUpdate() {
        // The progress dialog is created on the calling thread before the worker starts, and every
        // exit path of the worker dismisses it.
        final ProgressDialog progressBar = new ProgressDialog(mCurrentActivity);
        progressBar.setIndeterminate(true);
        progressBar.setMessage("Updating....");
        progressBar.show();
        // The remote insert runs on a separate thread. Results reach the screen only through
        // sendhandlerMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    String uin = null;
                    String outletname = null;
                    String outletcode = null;
                    String uname = "";
                    int tl = -1;

                    if (prefs != null) {
                        uin = prefs.getString("code", "error");
                        outletname = prefs.getString("outletname", "error");
                        outletcode = prefs.getString("outletcode", "error");
                        tl = prefs.getInt("sssid", -1);
                        uname = prefs.getString("name", "error");
                    }
                    // A missing or "error" user code means no logged-in session, so nothing is
                    // sent.
                    if (uin == null || uin.length() < 1 || uin.compareToIgnoreCase("error") == 0) {
                        progressBar.dismiss();
                        sendhandlerMessage(eDialogBoxMessage, "Session Expired.Login Again");
                        gIsAdding = false;
                        return;
                    }

                    // labelList and currentValues are parallel lists: the Nth label names the Nth
                    // value. Each pair must be added together, even where the label and value
                    // calls appear in a different order.
                    List<String> currentValues = new ArrayList<>();
                    List<String> labelList = new ArrayList<>();
                    // The order id wraps the user code and the date-time between two "A"
                    // characters. For example, code U7 gives "AU7" + date-time + "A".
                    String orderid = "A" + uin + svUtilities.getCompleteDateTime() + "A";

                    currentValues.add(orderid);
                    labelList.add("orderid");
                    labelList.add("uin");
                    currentValues.add(uin);
                    labelList.add("name");
                    currentValues.add(uname);
                    labelList.add("tl");
                    currentValues.add(tl + "");
                    labelList.add("outletcode");
                    currentValues.add(outletcode);
                    labelList.add("outletname");
                    currentValues.add(outletname);
                    currentValues.add(svUtilities.getCompleteDateHypeIndia());
                    labelList.add("date");
                    labelList.add("time");
                    currentValues.add(svUtilities.getFormattedTime());
                    sendhandlerMessage(1, "Extracting data....");
                    // Reads each mapped field by its type prefix. Edit, Combo and List are matched
                    // in upper case. Date and Time are matched exactly. Other and IMAGE leave the
                    // value empty.
                    for (int i = 0; i < gDataMapping.size(); ++i) {
                        int id = gDataMapping.get(i).mId;
                        String fename = gDataMapping.get(i).mFieldName;
                        String fetype = gDataMapping.get(i).mFieldType;
                        String fieldValue = "";
                        if (fetype.toUpperCase().startsWith("EDIT")) {
                            EditText et = (EditText) findViewById(id);
                            fieldValue = et.getText().toString();
                        } else if (fetype.toUpperCase().startsWith("COMBO")) {
                            Spinner sp = (Spinner) findViewById(id);
                            fieldValue = sp.getSelectedItem().toString();
                        } else if (fetype.toUpperCase().startsWith("LIST")) {
                            RadioGroup rg = (RadioGroup) findViewById(id);
                            int selected = rg.getCheckedRadioButtonId();
                            RadioButton rb = (RadioButton) findViewById(selected);
                            fieldValue = rb.getText().toString();
                        } else if (fetype.compareToIgnoreCase("Other") == 0) {

                        } else if (fetype.compareToIgnoreCase("IMAGE") == 0) {

                        } else if (fetype.startsWith("Date")) {
                            TextView et = (TextView) findViewById(id);
                            fieldValue = et.getText().toString();
                        } else if (fetype.startsWith("Time")) {
                            TextView et = (TextView) findViewById(id);
                            fieldValue = et.getText().toString();
                        } else if (fetype.compareToIgnoreCase("internal") == 0) {
                            // Internal fields are read from preferences by field name, so
                            // "invoiceimage" appears in this loop and again among the trailing
                            // columns.
                            fieldValue = prefs.getString(fename, "");
                        }
                        currentValues.add(fieldValue);
                        labelList.add(fename);
                    }
                    // Fixed status columns come after the form fields, with the same paired order
                    // of labels and values.
                    currentValues.add("");
                    labelList.add("tlid");
                    currentValues.add("");
                    labelList.add("apmid");
                    currentValues.add("na");
                    labelList.add("access");
                    currentValues.add("YES");
                    labelList.add("accepted");
                    currentValues.add("NO");
                    labelList.add("scanned");
                    currentValues.add("0");
                    labelList.add("deleted");
                    currentValues.add("0");
                    labelList.add("approved");
                    currentValues.add(prefs.getString("invoiceimage", "error"));
                    labelList.add("invoiceimage");
                    currentValues.add("=Row()");
                    labelList.add("rowno");
                    currentValues.add("0");
                    labelList.add("modifiedtime");
                    svGoogleTokenServer sv = new svGoogleTokenServer(mCurrentActivity, mMessenger);
                    // A return of 1 counts as success. Any other value shows the retry dialog and
                    // keeps the form data.
                    int success = sv.insertDataInServer("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full", "", labelList, currentValues, "data");
                    if (success == 1) {
                        // The form is cleared only after a successful insert. Message 31 carries
                        // the generated order id.
                        svUtils.clearAllData(mCurrentActivity);
                        sendhandlerMessage(31, "Warranty Placed Placed ID = " + orderid);
                    } else {
                        sendhandlerMessage(eDialogBoxMessage, "Unable to add Data.Please Try Again.");
                    }
                    // gIsAdding is cleared in both the success and failure paths so the button
                    // works again.
                    gIsAdding = false;
                    progressBar.dismiss();


                } catch (Exception e) {
                    gIsAdding = false;
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data." + e.getMessage());
                    progressBar.dismiss();
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void buttonClickedCallback(int currentID) {

        // Debounce: a click within 2000 ms of the last one is ignored. For example, a second tap
        // 1500 ms after the first does nothing.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (gIsAdding)
        {
            return;
        }
        // Set before showNext so that clicks during validation or submission are dropped. Each
        // failure path and the worker thread clear it.
        gIsAdding = true;
        showNext();
    }
}

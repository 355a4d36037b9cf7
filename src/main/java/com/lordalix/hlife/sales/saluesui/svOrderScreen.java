/*
 * Activity screen that records one product sale: it builds a form of customer and product fields,
 * fills cascading product combos from a loaded product list, sets the MRP from the row that
 * matches the chosen oracle code, and tracks the invoice image upload through the "invoiceimage"
 * preference. gDataMapping ties each view ID to a column name, and its order sets the column order
 * of the posted row. gProcessed holds back combo cascading until the first fill is done, and
 * gIsAdding blocks a second submit while one is running. The flow runs onCreate,
 * startFirstLoading, firstLoadCompleted, showPending, then a button tap, buttonClickedCallback,
 * showNext and startDataForUpdate.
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
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldMapper;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldSize;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldType;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Overrides hooks of svReportsInputTemplate; every preference read and write here uses the same
 * file name, so values written by the upload callbacks and showNext are the ones the worker thread
 * reads.
 */
public class svOrderScreen extends svReportsInputTemplate {

    /**
     * Set to 0 in onCreate and to 1 only after showPending's first cascade, so comboSelected and
     * processComboLast return early while the combos are still empty.
     */
    private int gProcessed;
    /**
     * View ID of the read-only Status row; the upload callbacks write progress and error text into
     * it.
     */
    private int gStatusEdit;
    private int gButtonClickID;
    /**
     * Label whose icon shows the upload state: yellow rotate while uploading, green check on
     * success, red delete on failure.
     */
    private int gInvoiceLabel;
    private int gIndex;
    private int gHiddenInvoice;
    /**
     * Holds this activity so the anonymous Runnable and the upload and token-server calls can use
     * it as a Context.
     */
    svOrderScreen mCurrentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mCurrentActivity = this;
        gSilentMode = true;
        // Keeps combo events ignored until showPending has filled the product levels.
        gProcessed = 0;
        ((TextView)findViewById(R.id.txtHeader)).setVisibility(View.GONE);
        ((TableRow)findViewById(R.id.tablerowcontrols)).setVisibility(View.GONE);
        ((Button)findViewById(R.id.btn_stock_update)).setText("Next");
        // The user code and type are read here again later from the same file, since showNext and
        // the worker fetch them afresh.
        SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String mUserCode = sharedPreferences.getString("code", "error");
        String mUserType = sharedPreferences.getString("type", "error");

        // addInputRow returns a view ID, and later rows derive field IDs from it.
        gStatusEdit = addInputRow("EditR", "Status", "", svFieldType.READONLY, svFieldSize.SMALL, 6);
        gInvoiceLabel = addInputRow("Label","Upload Invoice/Delivery Note/Proof of Sale",-1,"",svFieldType.ANY, 6, svFieldSize.SMALL);


        gButtonClickID = addInputRow("ButtonI##ButtonC", "invoice##uploadbutton", 400, "Upload Sales##Invoice Image", svFieldType.IMAGEBUTTONNONEMPTY, 6, mCurrentActivity);
        addInputRow("ViewH", "Customer Details", -1, "", svFieldType.ANY, 6, svFieldSize.MEDIUM);
        // The code treats the returned ID as that of the last field in the row, so the three
        // fields are nextID-2 (Customer Name), nextID-1 (Mobile) and nextID (Age); the "##" label
        // list and the concatenated type codes must stay in the same order.
        int nextID = addInputRow("EditHEditNHEditNH","Customer Name##Mobile##Age", -1,"3,2,1",svFieldType.NONEMPTY, 6);
        // Each mapping's position in gDataMapping sets where its value lands in the posted row,
        // because the worker loop walks the list in order.
        gDataMapping.add(new svFieldMapper(nextID - 2, "customername", "Edit"));
        gDataMapping.add(new svFieldMapper(nextID - 1, "customernumber", "Edit"));
        // The Mobile field is given the MOBILE type after the row is created, in place of the
        // row-wide NONEMPTY.
        setFieldType(nextID - 1,svFieldType.MOBILE);
        gDataMapping.add(new svFieldMapper(nextID, "age", "Edit"));

        nextID =addInputRow("ComboREditH","Gender##Email Address", R.array.gendertype,"2,4",svFieldType.ANY, 6);
        gDataMapping.add(new svFieldMapper(nextID - 1, "custgender", "Combo"));
        gDataMapping.add(new svFieldMapper(nextID , "custemail", "Edit"));
        setFieldType(nextID , svFieldType.ANY);
        nextID =addInputRow("DateFDateF","Birth Date##Aniversary", -1,"",svFieldType.ANY, 6);
        gDataMapping.add(new svFieldMapper(nextID - 1, "birthday", "Date"));
        gDataMapping.add(new svFieldMapper(nextID , "anniversary", "Date"));
        addInputRow("DRAWLINE", 6);



        // group two - main data
        addInputRow("ViewH", "Product Details", -1, "", svFieldType.ANY, 6, svFieldSize.NORMAL);
        // The product combos start with R.array.nodata and are filled by showPending from the
        // loaded list; their mapping names must match the mList entries used for cascading.
        nextID =addInputRow("ComboRCComboRCComboRC","Veritcal##Product##Compressor", R.array.nodata,"",svFieldType.ANY, 6);
        gDataMapping.add(new svFieldMapper(nextID - 2, "vertical", "Combo"));
        gDataMapping.add(new svFieldMapper(nextID - 1, "product", "Combo"));
        gDataMapping.add(new svFieldMapper(nextID , "compressor", "Combo"));
        nextID =addInputRow("ComboRCComboRCComboRC","Tonnage/Door##Star Rating##Series", R.array.nodata,"",svFieldType.ANY, 6);
        gDataMapping.add(new svFieldMapper(nextID - 2, "tonnage", "Combo"));
        gDataMapping.add(new svFieldMapper(nextID - 1, "star", "Combo"));
        gDataMapping.add(new svFieldMapper(nextID , "series", "Combo"));
        nextID =addInputRow("ComboRCComboRCComboRC","Type##Material Code##Oracle Code", R.array.nodata,"",svFieldType.ANY, 6);
        gDataMapping.add(new svFieldMapper(nextID - 2, "modeltype", "Combo"));
        gDataMapping.add(new svFieldMapper(nextID - 1, "modelcode", "Combo"));
        gDataMapping.add(new svFieldMapper(nextID , "oraclecode", "Combo"));
        nextID = addInputRow("EditHEditH", "Inovice Number##Serial Number", -1,"",svFieldType.NONEMPTY, 6);
        gDataMapping.add(new svFieldMapper(nextID - 1, "invoiceno", "Edit"));
        gDataMapping.add(new svFieldMapper(nextID, "serialno", "Edit"));

        nextID = addInputRow("EditREditNHEditNH","MRP##Quantity##Sold Price",-1, "", svFieldType.NONEMPTY, 6);
        gDataMapping.add(new svFieldMapper(nextID - 2, "mrp", "Edit"));
        gDataMapping.add(new svFieldMapper(nextID - 1, "quantity", "Edit"));
        gDataMapping.add(new svFieldMapper(nextID , "sellingprice", "Edit"));
        // Payment types come from a resource array, and the sales date choices come from
        // svUtils.getDatesArray(3).
        nextID = addComboBox("Payment Type##Sales Date", R.array.financetype,svUtils.getDatesArray(3) ,6);
        gDataMapping.add(new svFieldMapper(nextID - 1, "paymenttype", "Combo"));
        gDataMapping.add(new svFieldMapper(nextID , "date", "Combo"));
        // Internal mappings have no view (ID -1); at submit their values are read from preferences
        // under the same key, set by the upload callbacks and by showNext.
        gDataMapping.add(new svFieldMapper(-1, "invoiceimage", "Internal"));
        gDataMapping.add(new svFieldMapper(-1, "amount", "Internal"));

        gFirstQuery = "";
        gFirstComboUrl = svServerPaths.APP_NEW_PRODUCT_LIST;
        // The cache name carries the value of svUtilities.getCompleteDate(), so a new value of it
        // gives a new cache file.
        gCacheFileName = "product2022March"+ svUtilities.getCompleteDate();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clears any link left from an earlier sale, so showNext refuses to submit until this
        // sale's invoice is uploaded.
        editor.putString("invoiceimage", "");
        editor.commit();
        // Runs after gFirstComboUrl and gCacheFileName are set, since the load reads them.
        startFirstLoading();

    }

    @Override
    protected void firstLoadCompleted()
    {
        // Fills the combos once with no filter after the product list arrives.
        showPending("");
    }
    @Override
    protected void searchTextChanged(String msg)
    {
        showPending(msg);
    }

    /**
     * Rebuilds the product cascade from level 0 using the loaded header and value lists, then
     * turns on combo cascading.
     */
    protected void showPending(String mFilter)
    {

        mHTMLBSTables.reset();
        // With no header columns there are no rows to offer, so the user sees "No Data" and
        // gProcessed stays 0.
        if (gFirstHeaderValues.size() == 0) {
            sendhandlerMessage(eDialogBoxMessage, "No Data");
            return;
        }
        String []mList = {"vertical","product","compressor", "tonnage", "star", "series","modeltype","modelcode","oraclecode"};
        String []mListHeaders = {"Vertical","Product","Compressor", "Tonnage", "Star", "Series","Model Type","Model Code","Oracle Code"};
        // Maps each cascade level to its column in the loaded rows; here level i is column i.
        int []mIndexs = { 0,1,2,3,4,5,6,7,8};
        processOptionsRecurSive(mList, mListHeaders, mIndexs, 0);
        gProcessed = 1;
    }

    /**
     * When a product combo changes, finds its level and refills every level after it; on the last
     * level it sets the MRP instead. For example, choosing a Product (level 1) refills from
     * Compressor (level 2) on.
     */
    @Override
    protected void comboSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // process options
        if (gProcessed == 0) return;
        // get id
        int mID = parent.getId();
        // get field name
        String mFieldName = svUtils.findMap(gDataMapping, mID);
        // create mapping
        String []mList = {"vertical","product","compressor", "tonnage", "star", "series", "modeltype","modelcode","oraclecode"};
        String []mListHeaders = {"Vertical","Product","Compressor", "Tonnage", "Star", "Series","Model Type","Model Code","Oracle Code"};
        int []mIndexs = { 0,1,2,3,4,5,6,7,8};
        List<String> mListArray = Arrays.asList(mList);
        int mNextIndex = svUtils.getHeaderIndex(mFieldName, mListArray);
        // Oracle Code is level 8, the last of the nine, so it has no level below and goes to the
        // MRP lookup.
        if (mNextIndex == (mListArray.size()-1)) {
            processComboLast(0);
        } else {
            processOptionsRecurSive( mList, mListHeaders, mIndexs,mNextIndex+1);
        }
    }

    /**
     * Scans the loaded rows for the selected oracle code and copies that row's MRP into the MRP
     * field; the mIndex argument is not used.
     */
    @Override
    protected void processComboLast(int mIndex)
    {
        if (gProcessed == 0) return;
        String []mList = {"vertical","product","compressor", "tonnage", "star", "series", "modeltype","modelcode","oraclecode"};
        String []mListHeaders = {"Vertical","Product","Compressor", "Tonnage", "Star", "Series","Model Type","Model Code","Oracle Code"};
        int []mIndexs = { 0,1,2,3,4,5,6,7,8};
        // get values and set the mrp
        int mLevelIndex = svUtils.getHeaderIndex("oraclecode", Arrays.asList(mList));
        mLevelIndex = mIndexs[mLevelIndex];
        Spinner colSpinner = (Spinner)findViewById(svUtils.findMap(gDataMapping, "oraclecode"));
        String mLevelValue = colSpinner.getSelectedItem().toString();
        // check for the level value in the first value list
        int mLevelValuesCount = gFirstValues.size() / gFirstHeaderValues.size();
        int mFirstLevelListIndex = 0;
        for (int mCnt = 0; mCnt < mLevelValuesCount; mCnt++) {
            // The match ignores case and the first matching row wins; if none matches, the MRP
            // field keeps its old text.
            if (mLevelValue.compareToIgnoreCase(gFirstValues.get(mFirstLevelListIndex + mLevelIndex)) == 0) {
                EditText mMsrpEditText = (EditText)findViewById(svUtils.findMap(gDataMapping, "mrp"));
                // the mrp is the column after the oracle code
                mMsrpEditText.setText(gFirstValues.get(mFirstLevelListIndex + 9));
                SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                return;
            }
            mFirstLevelListIndex = mFirstLevelListIndex + gFirstHeaderValues.size();
        }
    }



    @Override
    protected void showBack() {
        // Back from the template's control closes the screen without saving.
        finish();
    }

    /**
     * Called after an image is picked; it starts the upload only if preference "image"+index holds
     * data, and otherwise leaves "invoiceimage" unchanged.
     */
    @Override
    protected void imageUploadedCallback(int mImageIndex)
    {
        sendhandlerMessage(35, "" + (mImageIndex - 1));
        SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String mImageData = sharedPreferences.getString("image" + mImageIndex, "");
        if (mImageData.length() > 0) {
            // event the upload progress
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // "inprogress" makes showNext reject submission until imageUploadCompletedOnServer
            // replaces it.
            editor.putString("invoiceimage", "inprogress");
            editor.commit();
            setTextinUILopper(gStatusEdit, "Uploading Image...");
            setLabelIcon(gInvoiceLabel, android.R.drawable.ic_menu_rotate, Color.YELLOW);
            String mTempFileName = sharedPreferences.getString("code", "");
            // The server file name is "Invoice__" plus the user code read from preferences.
            uploadImageOnServer(mImageIndex,mCurrentActivity, mImageData, "Invoice__"+ mTempFileName);
        }


    }

    /**
     * Records the result of the upload: a link on success, or an empty value on failure, so that
     * showNext only accepts a finished upload.
     */
    @Override
    protected void imageUploadCompletedOnServer(int mImageIndex, int mResult ,String mLink)
    {
        SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = null;
        // Only a result of 1 counts as success; any other value takes the failure path.
        if (mResult == 1) {
            editor = sharedPreferences.edit();
            editor.putString("invoiceimage", mLink);
            editor.commit();
            setTextinUILopper(gStatusEdit, " Invoice Uploaded.");
            setLabelIcon(gInvoiceLabel, android.R.drawable.checkbox_on_background, Color.GREEN);
        } else {
            editor = sharedPreferences.edit();
            editor.putString("invoiceimage", "");
            editor.commit();
            sendhandlerMessage(eDialogBoxMessage, "Error Uploading Invoice Image." + "Try Again");
            setLabelIcon(gInvoiceLabel, android.R.drawable.ic_delete, Color.RED);
            setTextinUILopper(gStatusEdit, "Error Uploading Invoice Image." + "Try Again");
        }
        sendhandlerMessage(34,"" + (mImageIndex - 1));
    }

    /**
     * Validates the form and business limits before submission; each rejection clears gIsAdding so
     * the next tap is accepted again.
     */
    @Override
    protected void showNext()
    {
        int mEmptyFieldIndex = checkAllDataAndAdd("audit");
        // A nonzero return from checkAllDataAndAdd marks a field that failed its check.
        if (mEmptyFieldIndex != 0) {

            gIsAdding = false;
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // check if mrp is correct
        String mUserType = sharedPreferences.getString("type", "error");
        String mMRP = ((EditText)findViewById(svUtils.findMap(gDataMapping, "mrp"))).getText().toString();
        String mQty = ((EditText)findViewById(svUtils.findMap(gDataMapping, "quantity"))).getText().toString();
        int mQtyValue = svUtils.toINT(mQty);
        int mQtyLimit = 50;
        // The quantity cap is 50, or 100 for the DSO and PHO user types. A DSO entering 60 passes,
        // while any other type entering 60 is rejected.
        if ((mUserType.toUpperCase().compareToIgnoreCase("DSO") == 0)||(mUserType.toUpperCase().compareToIgnoreCase("PHO") == 0)) mQtyLimit = 100;
        if (mQtyValue > mQtyLimit) {
            sendhandlerMessage(eDialogBoxMessage, "Maximum Quantity is "+ mQtyLimit);
            gIsAdding = false;
            return;
        }
        String mSP = ((EditText)findViewById(svUtils.findMap(gDataMapping, "sellingprice"))).getText().toString();
        double mMRPValue = svUtils.toDouble(mMRP);
        double mSPValue = svUtils.toDouble(mSP);
        // The sold price must lie between half the MRP and the MRP. With MRP 30000, 14999 is
        // rejected and 15000 to 30000 pass.
        if (mSPValue < (0.5*mMRPValue)) {
            sendhandlerMessage(eDialogBoxMessage, "Sold Price should be more than 50% of MRP");
            gIsAdding = false;
            return;
        }
        if (mSPValue > (mMRPValue)) {
            sendhandlerMessage(eDialogBoxMessage, "Sold Price cannot be greater than MRP");
            gIsAdding = false;
            return;
        }
        String mIvoiceImage = sharedPreferences.getString("invoiceimage","");
        // Rejects a missing link, a failed upload marker, or an upload still running.
        if ((mIvoiceImage.length() == 0)||(mIvoiceImage.compareToIgnoreCase("error") == 0)||(mIvoiceImage.compareToIgnoreCase("inprogress") == 0)) {
            sendhandlerMessage(eDialogBoxMessage, "Invoice Image Not Uploaded/Eroor.Upload Again");
            gIsAdding = false;
            return;
        }
        // update the amount details
        editor.putString("amount", "" + (mSPValue * svUtils.toINT(mQty)));
        // commit writes the amount before the worker starts, so its "amount" Internal mapping
        // reads this value. For example, 15000 × 2 is stored as "30000.0".
        editor.commit();
        startDataForUpdate();

    }

    /**
     * Builds the column name and value lists on a worker thread and inserts them as one row
     * through svGoogleTokenServer; every exit path clears gIsAdding and dismisses the dialog.
     */
    protected void startDataForUpdate()
    {
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(mCurrentActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");
        progressDialog.show();
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // call the update
                try
                {
                    SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    String mCode = null;
                    String mOutletName = null;
                    String mOutletCode = null;
                    int mSSSID = -1;
                    String mName = "";
                    if (sharedPreferences != null) {
                        mCode = sharedPreferences.getString("code", "error");
                        mOutletName = sharedPreferences.getString("outletname", "error");
                        mOutletCode = sharedPreferences.getString("outletcode", "error");
                        mSSSID = sharedPreferences.getInt("sssid", -1);
                        mName = sharedPreferences.getString("name", "error");
                    }
                    // Without a stored user code the sale can't be tied to a user, so it stops
                    // with a session message.
                    if ((mCode == null) || (mCode.length() < 1) || (mCode.compareToIgnoreCase("error") == 0)) {
                        progressDialog.dismiss();
                        sendhandlerMessage(eDialogBoxMessage, "Session Expired.Login Again");
                        gIsAdding = false;
                        return;
                    }
                    // mColumnNames holds column names and mColumnValues their values; entries are
                    // appended in pairs so index i of one matches index i of the other, and any
                    // new column must add to both.
                    List<String> mColumnValues = new ArrayList<String>();
                    List<String> mColumnNames = new ArrayList<String>();
                    // prepare the header with user id
                    String mOrderId = "A" + mCode + svUtilities.getCompleteDateTime() + "A";
                    mColumnValues.add(mOrderId);
                    mColumnNames.add("orderid");
                    mColumnNames.add("uin");
                    mColumnValues.add(mCode);
                    mColumnNames.add("name");
                    mColumnValues.add(mName);
                    mColumnNames.add("tl");
                    mColumnValues.add(mSSSID + "");
                    mColumnNames.add("outletcode");
                    mColumnValues.add(mOutletCode);
                    mColumnNames.add("outletname");
                    mColumnValues.add(mOutletName);
                    mColumnNames.add("time");
                    mColumnValues.add(svUtilities.getFormattedTime());
                    String mVaue = "";
                    sendhandlerMessage(1, "Extracting data....");
                    int mID = 0;
                    String mFieldType = "";
                    String mFieldName = "";
                    // Reads each mapped field by its type prefix: Edit and Date or Time text, the
                    // selected Combo item, the checked radio of a List, or a preference value for
                    // Internal. Date and Time match case-sensitively, and unknown types send an
                    // empty string.
                    for (int i = 0; i < gDataMapping.size(); i++) {
                        mID = gDataMapping.get(i).mId;
                        mFieldName = gDataMapping.get(i).mFieldName;
                        mFieldType = gDataMapping.get(i).mFieldType;
                        if (mFieldType.toUpperCase().startsWith("EDIT")) {
                            mVaue = ((EditText) findViewById(mID)).getText().toString();
                        } else if (mFieldType.toUpperCase().startsWith("COMBO")) {
                             mVaue = ((Spinner) findViewById(mID)).getSelectedItem().toString();
                        } else if (mFieldType.toUpperCase().startsWith("LIST")) {
                            RadioGroup mRadioGroup = (RadioGroup) findViewById(mID);
                            int mSelectedID = mRadioGroup.getCheckedRadioButtonId();
                            RadioButton mRadioButton = (RadioButton) findViewById(mSelectedID);
                            mVaue = mRadioButton.getText().toString();
                        } else if ((mFieldType.compareToIgnoreCase("Other") == 0) || (mFieldType.compareToIgnoreCase("IMAGE") == 0)) {
                           mVaue = "";
                        } else if (mFieldType.startsWith("Date")) {
                            mVaue = ((TextView)findViewById(mID)).getText().toString();
                        } else if (mFieldType.startsWith("Time")) {
                            mVaue = ((TextView)findViewById(mID)).getText().toString();
                        } else if (mFieldType.compareToIgnoreCase("internal") == 0) {
                            mVaue = sharedPreferences.getString(mFieldName, "");
                        } else {
                            mVaue = "";
                        }
                        mColumnValues.add(mVaue);
                        mColumnNames.add(mFieldName);
                    }

                    // Fixed trailing columns come after the mapped fields, with constant status
                    // values for each new sale.
                    mColumnValues.add("");
                    mColumnNames.add("tlid");
                    //  hard coding approval status
                    mColumnValues.add("");
                    mColumnNames.add("apmid");
                    mColumnValues.add("na");
                    mColumnNames.add("access");
                    mColumnValues.add("YES");
                    mColumnNames.add("accepted");
                    mColumnValues.add("NO");
                    mColumnNames.add("scanned");
                    mColumnValues.add("0");
                    mColumnNames.add("deleted");
                    mColumnValues.add("0");
                    mColumnNames.add("approved");


                    mColumnValues.add(sharedPreferences.getString("invoiceimage", "error"));
                    mColumnNames.add("invoiceimage");
                    // rowno is sent as the literal text "=Row()".
                    mColumnValues.add("=Row()");
                    mColumnNames.add("rowno");
                    mColumnValues.add("0");
                    mColumnNames.add("modifiedtime");


                    String mFilterString = "";
                    svGoogleTokenServer mGoogleTokenServer = new svGoogleTokenServer(mCurrentActivity, mMessenger);
                    String mPostURL = "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full";
                    // A return of 1 means the insert succeeded; after that the stored form data is
                    // cleared through svUtils.clearAllData.
                    int mReturnValue = mGoogleTokenServer.insertDataInServer(mPostURL, mFilterString, mColumnNames, mColumnValues, "data");
                    if (mReturnValue == 1) {
                        svUtils.clearAllData(mCurrentActivity);
                        sendhandlerMessage(31, "Sale Placed ID = " + mOrderId );
                    } else {

                        sendhandlerMessage(eDialogBoxMessage, "Unable to add Data." + "Please Try Again.");
                    }
                    gIsAdding = false;
                    progressDialog.dismiss();
                    return;

                } catch (Exception e) {
                    gIsAdding = false;
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data." + e.getMessage());
                    progressDialog.dismiss();
                    return;
                }

            }
        });// End of its thread
        // Network work runs here, off the UI thread, while the indeterminate dialog blocks the
        // screen.
        thread.start();
    }

    @Override
    public void onBackPressed() {
        // The hardware back button also closes the screen without saving.
        finish();
    }

    /**
     * Submit tap handler that first debounces taps and then guards against reentry before calling
     * showNext.
     */
    @Override
    protected void buttonClickedCallback(int mID)
    {
        // A tap within 2000 ms of the last accepted tap is ignored, for example a second tap 1.5 s
        // after the first.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (gIsAdding == true) {
            return;
        }
        // Set before showNext; it is cleared by showNext's rejections or at the end of the worker
        // thread, so taps in between are dropped.
        gIsAdding = true;
        showNext();
    }

}

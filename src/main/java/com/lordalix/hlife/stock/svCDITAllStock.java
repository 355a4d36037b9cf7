/*
 * Lets the user pick a product group, sub-group and product from three cascading spinners filled
 * from spreadsheet feeds, then submits one stock row with a quantity and a computed amount.
 * Network work runs on plain background threads, which post results to gMessageHandler through
 * sendhandlerMessage; the handler switches on the code in arg1 and makes the view changes on its
 * own thread. The group and sub-group listeners start the next level's fetch, and the product
 * listener fills the detail text views. bValidating blocks overlapping submissions, and gPhotoID
 * ties the photo picker to the image button it updates.
 */
package com.lordalix.hlife.stock;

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
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svTable;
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

/**
 * Relies on inherited members it does not declare: gMessageHandler, mMessenger, mLastClickTime,
 * sendhandlerMessage, sendStatusMessage and eDialogBoxMessage.
 */
public class svCDITAllStock extends svUITemplate {


    /**
     * Table helper bound to layout_stock_table; its rows are added only when message 2 is handled.
     */
    svTable mStockViewTable;
    /**
     * Self-reference so the anonymous Runnables, listeners and the handler can pass the activity
     * as a Context.
     */
    svCDITAllStock gUpdateActivity;
    /**
     * True while a submission worker is running; onStockMainClick ignores the update button while
     * it is set.
     */
    boolean bValidating;
    /**
     * Id base of the image button being filled; onActivityResult updates the view at gPhotoID + 1,
     * and the value is saved across recreation.
     */
    int gPhotoID;
    List<String> gModellist = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_webview_combo);

        // The handler must exist before the Messenger is built, because the Messenger wraps
        // gMessageHandler and message 2 below is delivered through it.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        bValidating = false;
        gUpdateActivity = this;

        // The table is built on every start, including recreation; message 2 does the building on
        // the handler's thread.
        mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
        sendhandlerMessage(2, "Cabinet");
        // Only gPhotoID is restored; spinner contents are not saved but fetched again from the
        // server once message 2 rebuilds the table.
        if(savedInstanceState != null)
        {
            gPhotoID = savedInstanceState.getInt("PHOTOIDTYPE");
            gModellist.clear();
        }
        Button updateButton = (Button) findViewById(R.id.btn_stock_update);
        updateButton.setText("Add");

    }

    /**
     * Fetches the active rows of the first feed on a worker thread and posts column 0 of each row,
     * sorted, as message 30, which appends it to spinner 102. Messages 33 and 34 are queued before
     * any category, so the sub-group and product spinners are emptied first.
     */
    private void initializeCategory() {
        Thread thread1 = new Thread(new Runnable() {
            public void run() {
                try {

                    String productURL = null;
                    // Missing keys fall back to "error"; with no sheetmrpurl the substring call
                    // below throws StringIndexOutOfBoundsException and the thread ends in the
                    // catch.
                    SharedPreferences  prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    svGoogleTokenServer  mSheetClient = new svGoogleTokenServer(gUpdateActivity, mMessenger);

                    if(prefs != null) {
                        productURL = prefs.getString("sheetmrpurl","error");
                        String employeeID = prefs.getString("code", "error");
                        String type = prefs.getString("type", "error");
                    }

                    sendhandlerMessage(32,"");
                    sendhandlerMessage(33,"");
                    sendhandlerMessage(34,"");

                    List<String> dataList = new ArrayList<String>();
                    List<String> columnList = new ArrayList<String>();
                    int Rowcounter =0;
                    // Characters 48 to 52 of the feed URL go into the file name argument of
                    // getDatafromServer.
                    String stoken = productURL.substring(48,53);

                    // The code treats dataList as all cells laid out row after row,
                    // columnList.size() cells per row; any result other than 1 is reported as a
                    // failure.
                    int res = mSheetClient.getDatafromServer(productURL, "active=\"yes\"", columnList, dataList,"cate"+stoken+".bin",Boolean.valueOf(false));
                    if(res != 1)
                    {
                        sendhandlerMessage(1,"Unable to get data.");
                        return;
                    }

                    ArrayList<String> categoryList = new ArrayList<String>();
                    // Split the datalist into its columns. number of columns = number of titles
                    int arraySize = dataList.size()/columnList.size();

                    for (int i = 0; i <arraySize; i++) {
                        categoryList.add(dataList.get(Rowcounter));
                        Rowcounter += columnList.size();
                    }

                    // Natural String order is case-sensitive, so "Zinc" sorts before "acid".
                    Collections.sort(categoryList);

                    for (int i = 0; i <arraySize; i++) {
                        // The handler processes messages in posting order, so the spinner receives
                        // the items already sorted.
                        sendhandlerMessage(30,categoryList.get(i).toString());
                    }

                    sendhandlerMessage(1,"Category list retrieved successfully.");

                } catch (Exception e) {
                }
            }
        });

        thread1.start();
    }

    /**
     * Runs on each product group selection: empties the lower two spinners, reads spinner 102's
     * choice on the worker thread and returns early for an empty or "Select Option" entry, leaving
     * them empty.
     */
    private void initializeSubCategory() {
        Thread thread1 = new Thread(new Runnable() {
            public void run() {
                try {

                    String productURL = null;
                    SharedPreferences  prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    svGoogleTokenServer  mSheetClient = new svGoogleTokenServer(gUpdateActivity, mMessenger);

                    if(prefs != null) {
                        productURL = prefs.getString("sheetmrpurl","error");
                        String employeeID = prefs.getString("code", "error");
                        String type = prefs.getString("type", "error");
                    }

                    sendhandlerMessage(33,"");
                    sendhandlerMessage(34,"");
                    List<String> dataList = new ArrayList<String>();
                    List<String> columnList = new ArrayList<String>();
                    int Rowcounter =0;
                    Spinner itemSelect = (Spinner) findViewById(102);
                    String selectedCategory = itemSelect.getSelectedItem().toString();
                    if(selectedCategory.length()<1 || selectedCategory.startsWith("Select Option")) return;

                    // The group text goes between double quotes unchanged, and the whole query is
                    // also part of the file name argument, so each group gives a distinct file
                    // name.
                    String query = "active=\"yes\" and category=\"" + selectedCategory + "\"";
                    // Swapping "1/private/full" for "2/private/full" points the same feed address
                    // at the second numbered feed, read here for sub-groups.
                    String sheetUrl = productURL.replace("1/private/full","2/private/full");
                    int res = mSheetClient.getDatafromServer(sheetUrl, query, columnList, dataList,"subc"+sheetUrl.substring(48,53)+query+".bin",Boolean.valueOf(false));
                    if(res != 1)
                    {
                        sendhandlerMessage(1,"Unable to get data.");
                        return;
                    }

                    ArrayList<String> subCategoryList = new ArrayList<String>();
                    // Split the datalist into its columns. number of columns = number of titles
                    int arraySize = dataList.size()/columnList.size();

                    for (int i = 0; i <arraySize; i++) {
                        // Takes column 1 of each row; with 4 columns that is the cells at 1, 5 and
                        // 9.
                        subCategoryList.add(dataList.get(Rowcounter+1));
                        Rowcounter += columnList.size();
                    }
                    Collections.sort(subCategoryList);

                    for (int i = 0; i <arraySize; i++) {
                        sendhandlerMessage(31,subCategoryList.get(i).toString());
                    }
                    sendhandlerMessage(1,"Sub Category list retrieved successfully.");

                } catch (Exception e) {
                }
            }
        });

        thread1.start();
    }

    /**
     * Runs on each sub-group selection: empties spinner 108, then loads the third numbered feed
     * filtered by the chosen sub-group; only an empty selection stops it.
     */
    private void initializeProducts() {
        Thread thread1 = new Thread(new Runnable() {
            public void run() {
                try {

                    String productURL = null;
                    SharedPreferences  prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    svGoogleTokenServer  mSheetClient = new svGoogleTokenServer(gUpdateActivity, mMessenger);

                    if(prefs != null) {
                        productURL = prefs.getString("sheetmrpurl","error");
                        String employeeID = prefs.getString("code", "error");
                        String type = prefs.getString("type", "error");
                    }

                    sendhandlerMessage(34,"");
                    List<String> dataList = new ArrayList<String>();
                    List<String> columnList = new ArrayList<String>();
                    int Rowcounter =0;
                    Spinner itemSelect = (Spinner) findViewById(105);
                    String selectedSubCategory = itemSelect.getSelectedItem().toString();
                    if(selectedSubCategory.length()<1) return;

                    String query = "active=\"yes\" and subcategory=\"" + selectedSubCategory + "\"";
                    String sheetUrl = productURL.replace("1/private/full","3/private/full");
                    int res = mSheetClient.getDatafromServer(sheetUrl, query, columnList, dataList,"prod"+query+sheetUrl.substring(48,53)+".bin",Boolean.valueOf(false));
                    if(res != 1)
                    {
                        sendhandlerMessage(1,"Unable to get data.");
                        return;
                    }

                    ArrayList<String> modelList = new ArrayList<String>();
                    // Split the datalist into its columns. number of columns = number of titles
                    int arraySize = dataList.size()/columnList.size();

                    for (int i = 0; i <arraySize; i++) {
                        // Each entry joins columns 1, 3, 4 and 6 with "---"; cells A, C, D, F give
                        // "A---C---D---F", which message 4 and startDataupdate split back apart by
                        // position. A row shorter than 7 cells makes get throw and ends the
                        // thread.
                        modelList.add(dataList.get(Rowcounter+1) + "---"  +
                                dataList.get(Rowcounter+3) + "---"  +
                                dataList.get(Rowcounter+4) + "---"  +
                                dataList.get(Rowcounter+6));
                        Rowcounter += columnList.size();
                    }

                    // Sorting the joined string orders products by their column 1 value first.
                    Collections.sort(modelList);

                    for (int i = 0; i <arraySize; i++) {

                        sendhandlerMessage(32,modelList.get(i).toString());
                    }
                    sendhandlerMessage(1,"Product list retrieved successfully.");

                } catch (Exception e) {
                }
            }
        });
        thread1.start();
    }

    /**
     * Posts the prompt as a status message; the try always returns, so the catch runs only if
     * posting itself throws.
     */
    private void loadStockData() {

        try {

            sendhandlerMessage(1,"Please enter details and press update.");
            return;
        } catch (Exception e) {

            sendhandlerMessage(1,"Unable to load data."+"Poor connectivity.");
        }

    }

    /**
     * The activity can be recreated while the camera or gallery is in front, and onActivityResult
     * needs gPhotoID to find the button, so it is stored under the key onCreate reads.
     */
    @Override
    public void onSaveInstanceState(Bundle pState)
    {
        pState.putInt("PHOTOIDTYPE", gPhotoID);
        super.onSaveInstanceState(pState);
    }

    /**
     * The no-argument Handler binds to the looper of the calling thread, here the main thread from
     * onCreate. Each message carries its action in arg1 and optional text under "message" in its
     * data Bundle.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Bundle reply;
                reply = msg.getData();

                switch (msg.arg1) {

                    case 1:

                        sendStatusMessage(reply.getString("message"));
                        break;

                    // Builds six rows: spinners for group, sub-group and material, text rows for
                    // material code and MRP, and a numeric quantity field preset to "1". Listeners
                    // are attached only after the spinners exist, and initializeCategory runs last
                    // so message 30 finds spinner 102.
                    case 2:
                        mStockViewTable.createRow();
                        mStockViewTable.addView("Product Group ", Color.BLACK);
                        String[] itemGroupSpinner = getResources().getStringArray(R.array.itemcategories);
                        mStockViewTable.addComboBox(itemGroupSpinner, Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Sub Product Group ", Color.BLACK);
                        // These single empty entries are placeholders; messages 33 and 34 later
                        // replace the whole adapters.
                        String[] modelGroupSpinner = {""};
                        mStockViewTable.addComboBox(modelGroupSpinner, Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Material  ", Color.BLACK);
                        String[] materialIDSpinner = {""};
                        mStockViewTable.addComboBox(materialIDSpinner, Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Material Code", Color.BLACK);
                        mStockViewTable.addView("", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("MRP", Color.BLACK);
                        mStockViewTable.addView("", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Quantity", Color.BLACK);
                        mStockViewTable.addEditViewN("1", Color.BLACK);
                        mStockViewTable.addRow();

                        TableRow tableRowFirstRow = (TableRow) findViewById(R.id.tableRowFirstRow);
                        tableRowFirstRow.setVisibility(View.GONE);

                        // A Spinner normally reports its initial selection once laid out, so
                        // initializeSubCategory can run at start-up; it then stops early if the
                        // choice is empty or starts with "Select Option".
                        Spinner spinner1 = (Spinner) findViewById(102);
                        spinner1.setOnItemSelectedListener(new svCustomProductSelector());

                        Spinner spinner2 = (Spinner) findViewById(105);
                        spinner2.setOnItemSelectedListener(new svSubCustomProductSelector());

                        Spinner spinner3 = (Spinner) findViewById(108);
                        spinner3.setOnItemSelectedListener(new svSubCustomMaterialSelector());

                        initializeCategory();

                        break;

                    // Appends one category to the adapter svTable gave spinner 102; the cast
                    // assumes it is an ArrayAdapter<String>.
                    case 30:
                        Spinner itemSelect = (Spinner) findViewById(102);
                        try {
                            ArrayAdapter<String> adapter = (ArrayAdapter<String>) itemSelect.getAdapter();
                            String selection = reply.getString("message");
                            adapter.add(selection);
                            break;
                        } catch (Exception e) {
                            ArrayAdapter<String> adapter = (ArrayAdapter<String>) itemSelect.getAdapter();
                            String selection = reply.getString("message");
                            adapter.add(selection);
                            break;
                        }
                    // Appends one sub-group; this works because message 33, posted before the
                    // fetch, set an adapter backed by a growable ArrayList.
                    case 31:

                        Spinner subItemSelect = (Spinner)findViewById(105);
                        ArrayAdapter<String> subadapter = (ArrayAdapter<String>)subItemSelect.getAdapter();
                        String subselection = reply.getString("message");
                        subadapter.add(subselection);

                        break;


                    // Appends one product entry to spinner 108, whose adapter message 34 replaced
                    // before the fetch.
                    case 32:

                        Spinner modelSelect = (Spinner)findViewById(108);
                        ArrayAdapter<String> modeladapter = (ArrayAdapter<String>)modelSelect.getAdapter();
                        String model = reply.getString("message");
                        modeladapter.add(model);
                        break;

                    // Replaces spinner 105's adapter with an empty one backed by a fresh
                    // ArrayList, dropping old sub-groups while keeping adapter.add usable for
                    // message 31.
                    case 33:
                        try {
                            List<String> list = new ArrayList<String>();
                            Spinner subcategory = (Spinner) findViewById(105);

                            ArrayList<String> myItems = new ArrayList<String>();
                            myItems.addAll(list);
                            ArrayAdapter<String> adp1 = new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, myItems);
                            subcategory.setAdapter(adp1);
                        } catch (Exception e) {
                            System.out.println("on query submit: ");
                        }

                        break;


                    // Empties spinner 108 the same way, keeping its adapter growable for message
                    // 32.
                    case 34:
                        try {
                            List<String> list = new ArrayList<String>();
                            Spinner products = (Spinner) findViewById(108);
                            ArrayList<String> myItems = new ArrayList<String>();
                            myItems.addAll(list);
                            ArrayAdapter<String> adp1 = new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, myItems);
                            products.setAdapter(adp1);
                        } catch (Exception e) {
                            System.out.println("on query submit: ");
                        }
                        break;

                    // Empties spinner 102 the same way.
                    case 35:
                        try {
                            List<String> list = new ArrayList<String>();
                            Spinner standardSelect = (Spinner) findViewById(102);
                            ArrayList<String> myItems = new ArrayList<String>();
                            myItems.addAll(list);
                            ArrayAdapter<String> adp1 = new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, myItems);
                            standardSelect.setAdapter(adp1);
                        } catch (Exception e) {
                            System.out.println("on query submit: ");
                        }
                        break;

                    // Shows the message text in a dialog through svUtils.dialogBox.
                    case eDialogBoxMessage:
                        String message = reply.getString("message");
                        svUtils.dialogBox(gUpdateActivity, message, 2);
                        break;

                    // Splits the chosen product entry on "---" and copies fields 1, 2 and 3 into
                    // views 111, 114 and 113; for "A---C---D---F" that is C, D and F. View 114 is
                    // what startDataupdate later reads as the price.
                    case 4:
                        try {
                            Spinner modelgroup = (Spinner)findViewById(108);
                            if(modelgroup == null) return;
                            String selectedModel = modelgroup.getSelectedItem().toString();
                            String[] modeldata = selectedModel.split("---");
                            if(modeldata.length < 2) return;
                            TextView materialcode = (TextView)findViewById(111);
                            materialcode.setText(modeldata[1]);

                            TextView mrp = (TextView)findViewById(114);
                            mrp.setText(modeldata[2]);

                            TextView codeline = (TextView)findViewById(113);
                            codeline.setText(modeldata[3]);
                        } catch (Exception e) {
                        }

                        break;

                }

            }

        };
    }

    /**
     * Each product selection posts message 4, so the detail text views follow the chosen entry.
     */
    public class svSubCustomMaterialSelector implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            sendhandlerMessage(4, "");

        }

        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    }

    /**
     * Each group selection starts a new sub-group fetch on its own thread.
     */
    public class svCustomProductSelector implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            initializeSubCategory();

        }

        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    }

    /**
     * Each sub-group selection starts a new product fetch on its own thread.
     */
    public class svSubCustomProductSelector implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            initializeProducts();

        }

        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    }

    /**
     * Ignores any tap within 8000 ms of the last accepted one, measured with elapsedRealtime; a
     * tap 5000 ms later returns before mLastClickTime is updated, so the wait is still counted
     * from the earlier tap.
     */
    public void onStockMainClick(View view)
    {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 8000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        super.onAttachedToWindow();

        if (view.getId() == R.id.btn_stock_update) {
            // bValidating is set on the UI thread before the worker starts, and each return path
            // and the catch in startDataupdate clear it, so repeat taps are ignored until the
            // worker finishes.
            if (bValidating)
                return;
            bValidating = true;
            startDataupdate();
        }

    }

    /**
     * The returned listener opens the photo chooser for the button whose id is currently in
     * gPhotoID, under the "invoicecopy" file name.
     */
    View.OnClickListener getOnClickDoSomething(final Button button) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                selectImage("invoicecopy",gPhotoID);
            }
        };
    }

    /**
     * gPhotoID is set before the dialog is shown because onActivityResult reads that field to
     * locate the button. Request code 1 means camera and 2 means gallery; onActivityResult
     * branches on these values.
     */
    private void selectImage(String pAppendName, final int pImageButtonID) {

        gPhotoID = pImageButtonID;
        final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(svCDITAllStock.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    String pfilePath = svUtils.getFilePathAppended(pAppendName);

                    // create Intent to take a picture and return control to the calling application
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera app write the full image to this file, which
                    // onActivityResult reads back; the result Intent is not used for code 1.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pfilePath)));
                    startActivityForResult(intent, 1);
                } else if (options[item].equals("Choose from Gallery")) {

                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The button updated is the view whose id is gPhotoID + 1.
        ImageButton clickedImageButton = (ImageButton) findViewById(gPhotoID+1);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {

                String filePath = svUtils.getFilePathAppended("invoicecopy");
                File imgFile = new File(filePath);
                try {

                    // Decode the captured photo
                    BitmapFactory.Options optionsDecode = new BitmapFactory.Options();
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), optionsDecode);

                    // Resize
                    float maxSize = 2048;
                    // Scales so the longer side becomes 2048 while keeping the aspect ratio:
                    // 4000x3000 gives 0.512 and 2048x1536, while 1000x500 gives 2.048 and
                    // 2048x1024, so small photos are enlarged.
                    float ratio = Math.min(
                            maxSize / myBitmap.getWidth(),
                            maxSize / myBitmap.getHeight());
                    int width = Math.round(ratio * myBitmap.getWidth());
                    int height = Math.round(ratio * myBitmap.getHeight());

                    Bitmap newbtmp = Bitmap.createScaledBitmap(myBitmap, width,height, true);
                    clickedImageButton.setImageBitmap(newbtmp);

                    try {
                        OutputStream fOut = null;
                        // The scaled image overwrites the camera's file as JPEG at quality 85.
                        fOut = new FileOutputStream(filePath);
                        newbtmp.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
                        fOut.flush();
                        fOut.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            } else if (requestCode == 2) {
                // Resolves the picked content URI to a file path through the MediaStore DATA
                // column, then decodes that file.
                Uri selectedImage = data.getData();
                String[] filePath = { MediaStore.Images.Media.DATA };
                Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                Bitmap thumbnail = (BitmapFactory.decodeFile(picturePath));

                String pfilePath = svUtils.getFilePathAppended("invoicecopy");

                float maxSize = 2048;
                float ratio = Math.min(
                        maxSize / thumbnail.getWidth(),
                        maxSize / thumbnail.getHeight());
                int width = Math.round(ratio * thumbnail.getWidth());
                int height = Math.round(ratio * thumbnail.getHeight());

                Bitmap newbtmp = Bitmap.createScaledBitmap(thumbnail, width,height, true);
                // The scaled copy is written to the "invoicecopy" path, while the button shows the
                // unscaled decoded image.
                svUtils.storeImage(newbtmp, pfilePath);
                clickedImageButton.setImageBitmap(thumbnail);
            }
        }
    }

    /**
     * Validates the form and inserts one row on a worker thread. columnList and valueList are
     * parallel: the value at index i belongs to the column at index i, so each column must get its
     * value appended in the same order.
     */
    private void startDataupdate() {
        Thread workthread = new Thread( new Runnable() {
            public void run()
            {
                try
                {
                    SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                    // Missing keys become "error", and a missing "sssid" becomes -1, which is then
                    // sent as tlid.
                    String employeeID = null,personName=null,outletCode=null,UIN=null;
                    int SUPERUIN=-1;
                    if(prefs != null) {
                        UIN = prefs.getString("code", "error");
                        employeeID = prefs.getString("employeeid","error");
                        personName=prefs.getString("apmname", "error");
                        outletCode=prefs.getString("outletcode", "error");
                        SUPERUIN=prefs.getInt("sssid", -1);
                    }

                    String day = svUtilities.getDay()+"";
                    String month = svUtilities.getMonth();
                    String year = svUtilities.getYear()+"";

                    int smonth = Integer.parseInt(month);

                    sendhandlerMessage(1,"Extracting data....");
                    List<String> columnList = new ArrayList<String>();
                    List<String> valueList = new ArrayList<String>();

                    columnList.add("uin");
                    columnList.add("hoid");
                    columnList.add("outlet");
                    columnList.add("date");
                    columnList.add("time");

                    valueList.add(UIN);
                    valueList.add(employeeID);
                    valueList.add(outletCode);
                    valueList.add(svUtilities.getFormattedDate());
                    valueList.add(svUtilities.getFormattedTime());

                    // These three columns are named now but their values are appended only after
                    // the group check passes, so both lists are the same length when the insert
                    // runs.
                    columnList.add("maingroup");
                    columnList.add("subgroup");
                    columnList.add("product");

                    Spinner mainGroup = (Spinner)findViewById(102);
                    String mainGroupdata = mainGroup.getSelectedItem().toString();

                    // Only the group is checked for an empty or "Select Option" choice.
                    if(mainGroupdata.length()<1 || mainGroupdata.startsWith("Select Option")) {
                        sendhandlerMessage(1,"Select Category.");
                        bValidating = false;
                        return;
                    }


                    Spinner subGroup = (Spinner)findViewById(105);
                    String subGroupdata=subGroup.getSelectedItem().toString();
                    String modelgroupdata=((Spinner)findViewById(108)).getSelectedItem().toString();
                    // The product's first "---" field, column 1 of the product feed, is stored as
                    // "product"; an entry without "---" is used whole, and an empty spinner gives
                    // a null selection that ends in the catch.
                    String materialCode=modelgroupdata.split("---")[0];
                    valueList.add(mainGroupdata);
                    valueList.add(subGroupdata);
                    valueList.add(materialCode);

                    columnList.add("quantity");
                    TextView quantityView = (TextView) findViewById(117);
                    String quantity = quantityView.getText().toString();

                    // Only an empty quantity is rejected here.
                    if(quantity.length()<1) {
                        sendhandlerMessage(1,"Enter Quantity.");
                        bValidating = false;
                        return;
                    }
                    valueList.add(quantity);

                    TextView price=(TextView)findViewById(114);
                    String PRICETEXT=price.getText().toString();
                    // Amount is the price in view 114 (the third "---" field) times the quantity,
                    // each converted with svUtils.toINT; 250 and 3 give 750.
                    long pricelong=svUtils.toINT(PRICETEXT)*svUtils.toINT(quantity);

                    columnList.add("amount");
                    valueList.add(pricelong+"");

                    columnList.add("tlid");
                    columnList.add("ffhid");
                    columnList.add("access");
                    // In column order: tlid gets SUPERUIN, ffhid the person name, access the
                    // literal "na".
                    valueList.add(SUPERUIN+"");
                    valueList.add(personName+"");
                    valueList.add("na");


                    columnList.add("accepted");
                    columnList.add("scanned");
                    columnList.add("modifiedtime");
                    valueList.add("YES");
                    valueList.add("NO");
                    valueList.add("0");

                    String productURL = "https://spreadsheets.google.com/feeds/list/YOUR_SHEET_ID/1/private/full";
                    svGoogleTokenServer  mSheetClient = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    // insertDataInServer returning 1 means success; any other value or any
                    // exception reports failure, and bValidating is cleared either way.
                    int res = mSheetClient.insertDataInServer(productURL, "", columnList, valueList);

                    if(res == 1)
                    {
                        sendhandlerMessage(1,"Your Stock has been Updated Successfully.");
                    }
                    else
                    {
                        sendhandlerMessage(1,"Unable to update data.");
                    }

                    bValidating = false;
                }
                catch (Exception e) {
                    sendhandlerMessage(1,"Unable to update data.");
                    bValidating = false;
                }
            }});
        workthread.start();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Threads started earlier already passed the previous mMessenger to their
        // svGoogleTokenServer when they were created.
        mMessenger = null;
    }


}

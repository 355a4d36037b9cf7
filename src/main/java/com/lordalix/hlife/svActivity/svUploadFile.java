/*
 * Screen where a user picks a document type and a file and submits them for upload. onCreate
 * creates an svTable starting at ID 100, and a background thread posts code 2; on that code the
 * main-thread handler lays out the type spinner, a chooser button and a path label. Their IDs
 * (102, 104, 105) are looked up by number elsewhere and depend on that exact build order. The
 * chooser result is resolved to a file path and written into label 105 through code 3. The update
 * action then reads spinner 102 and label 105 on a worker thread, submits them through
 * svGoogleTokenServer and reports back through status messages.
 */
package com.lordalix.hlife.svActivity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.utilities.svUtilities;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svUploadFile extends svUITemplateBlank {

    protected List<String> gHeaderlist = new ArrayList<String>();
    protected List<String> gModellist = new ArrayList<String>();
    protected svUploadFile gUpdateActivity;
    protected svTable mStockViewTable;
    /**
     * Parallel arrays: the spinner shows gStatusypes, and the doctype submitted is the
     * gStatusCodes entry at the same position, so both must keep the same length and order.
     */
    protected String[] gStatusCodes;
    protected String[] gStatusypes;
    /**
     * Request code that onActivityResult uses to recognise the file chooser's reply.
     */
    private static final int FILE_SELECT_CODE = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_table_fixed);
        // The handler must exist before the Messenger that wraps it is created.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        if (savedInstanceState == null) {
        } else {
            gModellist.clear();
            gHeaderlist.clear();
        }
        gUpdateActivity = this;
        // Start ID 100 fixes the IDs produced by the handler's case 2, which the rest of this
        // class looks up by number.
        mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
        // Missing keys are read as "error".
        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String userType = null;
        String userId = null;
        if (prefs != null) {
            userType = prefs.getString("type", "error");
            userId = prefs.getString("code", "error");
        }
        gStatusypes = new String[]{"PJP Plan"};
        gStatusCodes = new String[]{"PJP"};
        TextView txt = (TextView) findViewById(R.id.TextView01);
        txt.setText("Emp Id  ");
        txt.setVisibility(View.GONE);
        EditText txt2 = (EditText) findViewById(R.id.txt_outlet_code);
        txt2.setText(userId + "");
        // For SBA users the hidden employee code field is made non-focusable, so it cannot take
        // input.
        if (userType.compareToIgnoreCase("SBA") == 0) {
            txt2.setFocusable(false);
        } else {
            txt2.setFocusable(true);
        }
        txt2.setVisibility(View.GONE);
        startPhotLoading();
    }

    /**
     * Runs the load off the main thread. All table building happens back on the main thread when
     * the handler receives code 2.
     */
    private void startPhotLoading() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                loadStockData();
            }
        });
        thread.start();
    }

    private void loadStockData() {
        try {
            gModellist.clear();
            gHeaderlist.clear();
            sendhandlerMessage(2, "");
            // Posted after code 2, so the prompt is handled after the form is built.
            sendhandlerMessage(1, "Please enter details and press update.");
        } catch (Exception e) {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings("unchecked")
    @SuppressLint("HandlerLeak")
    protected void createMessageHandler() {
        // Created on the main thread in onCreate, so the no-argument Handler binds to the main
        // looper and every case here runs where views may be changed. msg.arg1 selects the action,
        // and the data bundle's "message" entry carries the text.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                switch (msg.arg1) {
                    case 1: {
                        String statusMessage = b.getString("message");
                        sendStatusMessage(statusMessage);
                    }
                    break;
                    // IDs from start 100: row 100, label 101, spinner 102; row 103, button 104,
                    // empty path label 105; the two tip rows use 106 to 108 and 109 to 111.
                    case 2: {
                        mStockViewTable.createRow();
                        mStockViewTable.addView("Type : ", Color.BLACK);
                        mStockViewTable.addComboBox(gStatusypes, Color.BLACK);
                        mStockViewTable.addRow();
                        mStockViewTable.createRow();
                        mStockViewTable.addButton("Click to Select ", Color.BLACK);
                        mStockViewTable.addView("",Color.BLACK);
                        mStockViewTable.addRow();
                        // 104 is the button just added. The lookup works only because addRow has
                        // already attached its row to the activity's views.
                        Button btn=(Button)findViewById(104);
                        btn.setOnClickListener(getOnClickDoSomething(btn));
                        mStockViewTable.createRow();
                        mStockViewTable.addView("Tip 1  ", Color.BLACK);
                        mStockViewTable.addGravityView("If you get error make sure you have file manager installed.You can use ES File manager from playstore.", Color.BLACK, Gravity.LEFT);
                        mStockViewTable.addRow();
                        mStockViewTable.createRow();
                        mStockViewTable.addView("Tip 2  ", Color.BLACK);
                        mStockViewTable.addGravityView("In Main menu -> Tools a link to file manger is there if you have to install from playstore.", Color.BLACK, Gravity.LEFT);
                        mStockViewTable.addRow();
                    }
                    break;
                    // Writes the chosen file path into label 105, where startDataupdate reads it
                    // later.
                    case 3: {
                        ((TextView) findViewById(105)).setText(b.getString("message"));
                    }
                    break;
                    // Codes 4 and 5 disable and re-enable the layout's update button.
                    case 4: {
                        ((Button) svUploadFile.this.findViewById(R.id.btn_stock_update)).setEnabled(false);
                    }
                    break;
                    case 5: {
                        ((Button) svUploadFile.this.findViewById(R.id.btn_stock_update)).setEnabled(true);
                    }
                    break;
                    default:
                        break;
                }
            }
        };
    }
    protected View.OnClickListener getOnClickDoSomething(final Button button) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        };
    }
    /**
     * For the update button, code 4 disables it, the upload thread starts, and code 5 enables it
     * again.
     */
    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        switch (view.getId()) {
            case R.id.btn_stock_update:
            {
                sendhandlerMessage(4, "");
                startDataupdate();
                sendhandlerMessage(5, "");
            }
            break;
            case 113:
            {
                showFileChooser();
            }
            break;
            default:
                break;
        }
    }
    /**
     * Checks in order that the type text is at least 2 characters and then that the path is at
     * least 4, and each failed check stops with a status message. Before a file is picked, label
     * 105 is empty, so the user sees "Enter Path of File.".
     */
    private void startDataupdate() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    Spinner typeSpinner = (Spinner) svUploadFile.this.findViewById(102);
                    typeSpinner.getSelectedItemPosition();
                    String value = typeSpinner.getSelectedItem().toString();
                    List<String> lst = new ArrayList<String>();
                    sendhandlerMessage(1, "Extracting data....");
                    lst.add(value);
                    if (value.length() < 2) {
                        sendhandlerMessage(1, "Enter Name.");
                        return;
                    }
                    value = ((TextView) findViewById(105)).getText().toString();
                    if (value.length() < 4) {
                        sendhandlerMessage(1, "Enter Path of File.");
                        return;
                    }
                    SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    String code = "error";
                    if (prefs != null) {
                        prefs.getString("type", "error");
                        code = prefs.getString("code", "error");
                    }
                    svUtilities.getWeekofMonth();
                    svUtilities.getMonth();
                    svUtilities.getYear();
                    // the picked file is uploaded and its link stored with the document row, as the document screens do
                    List<String> fields = Arrays.asList("uin", "dateadded", "addedby", "status", "modifiedtime", "doctype");
                    // fields and data pair by position: uin and addedby both get the stored user
                    // code, status starts as Pending, and doctype is the code at the spinner's
                    // position, so position 0 gives "PJP".
                    List<String> data = Arrays.asList(code, svUtilities.getCompleteDate(), code, "Pending", "0", gStatusCodes[typeSpinner.getSelectedItemPosition()]);
                    int result = new svGoogleTokenServer(gUpdateActivity, mMessenger).setPhotoOnServer(svServerPaths.APP_HRDOCUMENT_DATA, "",
                            Arrays.asList(value), Arrays.asList("url"), -1, "DOC" + code, fields, data, false);
                    // A return value of 1 counts as success; any other value, or an exception,
                    // reports failure.
                    sendhandlerMessage(1, result == 1 ? "Document Added" : "Unable to update data.");
                } catch (Exception e) {
                    sendhandlerMessage(1, "Unable to update data.");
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
     * Asks any app to return an openable item of any MIME type through a chooser. If no app can
     * handle the request, a toast is shown instead.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are skipped here but still passed to the
        // superclass.
        if (requestCode == FILE_SELECT_CODE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            try {
                String path = getPath(gUpdateActivity, uri);
                sendhandlerMessage(3,path);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * content URIs are resolved by querying the provider's _data column and returning the first
     * row's value. Any failure, such as a provider without that column or a null cursor, gives
     * null. file URIs return their path directly, and every other scheme returns null.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { "_data" };
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // lookup failures fall through to null
            }
        }
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
}

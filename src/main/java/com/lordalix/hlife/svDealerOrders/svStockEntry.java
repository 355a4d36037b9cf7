/*
 * Runs a stock entry screen: the user picks a product from a spinner, types a quantity and adds
 * it, and the growing list is drawn as an HTML table in a WebView with a running total. Worker
 * threads hand UI changes to a handler built in onCreate by posting numbered messages through
 * sendhandlerMessage, and the handler does that work on the main thread. The bIsAdding flag is
 * checked by the click handler and by the worker threads to refuse new work while an add or save
 * is in progress. The next step checks GPS, accuracy and mock settings, saves a plain-text copy of
 * the order and its total to shared preferences, and opens svVisibilityVM.
 */
package com.lordalix.hlife.svDealerOrders;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svLocationSearchOutletActivity;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svSharedPref;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svStockEntry extends svLocationSearchOutletActivity {

    /**
     * Static, so all instances share it; createMessageHandler replaces it on each onCreate, and
     * sendhandlerMessage posts to whichever one was created last.
     */
    private static Handler gMessageHandler;
    /**
     * Set while an add or save runs; each path that sets it clears it again before leaving, so
     * later clicks are not locked out.
     */
    boolean bIsAdding;
    String gAutoOutlet;
    List<String> gStringValues = new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<String>();
    protected svHTMLTable mStockViewTable;
    svStockEntry mMarkActivity;
    /**
     * One entry per Add press, the spinner text and the quantity joined by "--", kept in order;
     * repeats of the same product stay as separate rows, and nothing here removes entries.
     */
    List<String> gQuantityList = new ArrayList<String>();
    /**
     * Text form of the double total, e.g. "30.0", written by both formatters and saved as
     * dostocktotal.
     */
    String gTotal;
    Messenger mMessenger;
    boolean bValidating;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sv_layout_dealer_order);

        // Must run first: mMessenger wraps this handler, and every sendhandlerMessage call posts
        // to it.
        createMessageHandler();

        bValidating = false;
        bIsAdding = false;
        mMessenger = new Messenger(gMessageHandler);
        mMarkActivity = this;

        // Zero lets the first click through the 1000 ms debounce in OnMarkStoreOptions.
        mLastClickTime = 0;
        mStockViewTable = new svHTMLTable(mMarkActivity, R.id.layout_stock_table);

        // Called directly because onCreate already runs on the main thread; worker threads use
        // code 1 instead.
        sendStatusMessage("Getting Product List...");
        gLocationValues.clear();

        // With GPS off, the spinner setup and the product list load below are skipped entirely.
        if (!getGPSEnabled()) {
            sendhandlerMessage(7, "ShowGPSAlert");
            sendStatusMessage("Please switch on your GPS n Try Again");
        } else {
            if (!getNWGPSEnabled()) {
                sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            }

            Spinner product = (Spinner) findViewById(R.id.spin_asset_assetname);

            String[] rolearray = {""};

            List<String> columns = new ArrayList<String>();
            columns.addAll(Arrays.asList(rolearray));
            List<String> list = new ArrayList<String>();

            // Starts empty; case 2 of the handler appends products one at a time to whatever
            // adapter the spinner holds.
            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.sv_layout_attendance_report_listview_row, list);

            try {
                product.setAdapter(dataAdapter1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            svSharedPref share = new svSharedPref(this);
            share.getType();

            gProductListPath = "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full";
            InitializeStoreList("");
        }
    }


    /**
     * Builds the plain-text order saved to preferences. Each line is the 1-based position, then
     * "--", then the entry, so entry "Soap--10--3" at index 0 gives "1--Soap--10--3". Fields 1 and
     * 2 of the split entry are multiplied and summed, here 10 × 3 = 30. The sum is posted as
     * status and stored in gTotal as "30.0". An empty list gives an empty string and a total of
     * 0.0.
     */
    private String getSimpleFormattedOrder() {
        String str = "";

        double dTotal = 0;

        for (int index = 0; index < gQuantityList.size(); index++) {
            String values = gQuantityList.get(index);

            String[] valueArray = values.split("--");

            str += (index + 1) + "--" + gQuantityList.get(index);

            int value = svUtils.toINT(valueArray[1]) * svUtils.toINT(valueArray[2]);

            str += "\n";

            dTotal += value;
        }


        sendhandlerMessage(1, "Total : " + dTotal);
        gTotal = dTotal + "";
        return str;
    }


    /**
     * Validates on a worker thread, then appends one entry and sends code 35 so the main thread
     * redraws the table; each rejection posts a status message and releases bIsAdding.
     */
    protected void addProductToArray() {
        new Thread(new Runnable() {
            public void run() {

                sendhandlerMessage(1, "Validating...");

                // Checked after the Validating message, so a second concurrent add still shows
                // that message before giving up.
                if (bIsAdding) return;
                bIsAdding = true;

                EditText txtquantity = (EditText) findViewById(R.id.txteditmark_quantity);
                String quantity = txtquantity.getText().toString().trim();

                if (quantity.length() < 1) {
                    sendhandlerMessage(1, "Please enter Quantity.");
                    bIsAdding = false;
                    return;
                }

                SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

                if (preferences != null) {
                    preferences.getString("code", "error");
                }

                Spinner productSpinner = (Spinner) findViewById(R.id.spin_asset_assetname);
                Object selectedItem = productSpinner.getSelectedItem();

                if (selectedItem == null) {
                    sendhandlerMessage(1, "Please enter ProductCode.");
                    bIsAdding = false;
                    return;
                }

                String product = selectedItem.toString();

                // The placeholder item counts as no selection; the comparison ignores case.
                if (product.compareToIgnoreCase("Please Select") == 0) {
                    sendhandlerMessage(1, "Please enter ProductCode.");
                    bIsAdding = false;
                    return;
                }

                // Both formatters split this exact format on "--".
                gQuantityList.add(product + "--" + quantity);

                sendhandlerMessage(35, "");

                bIsAdding = false;

            }
        }).start();

    }

    /**
     * Rebuilds the whole table from gQuantityList on each call, so the header row, one row per
     * entry and the closing total row always match the list. Qty shows field 2, Price shows field
     * 1, and Total shows their product; for "Soap--10--3" the row reads 1, Soap, 3, Rs : 10, 30.
     * It runs on the main thread through code 35 and also refreshes gTotal and the status line.
     */
    private String getFormattedOrder() {
        mStockViewTable.reset();
        mStockViewTable.createRow();

        mStockViewTable.addHView("Sl.No", Color.BLACK);
        mStockViewTable.addHView("Product", Color.BLACK);
        mStockViewTable.addHView("Qty", Color.BLACK);
        mStockViewTable.addHView("Price", Color.BLACK);
        mStockViewTable.addHView("Total", Color.BLACK);

        mStockViewTable.addRow();

        double dTotal = 0;

        for (int index = 0; index < gQuantityList.size(); index++) {
            String values = gQuantityList.get(index);

            String[] valueArray = values.split("--");
            mStockViewTable.createRow();

            mStockViewTable.addView((index + 1) + "", Color.BLACK);
            mStockViewTable.addView((valueArray[0] + ""), Color.BLACK);
            mStockViewTable.addView((valueArray[2] + ""), Color.BLACK);
            mStockViewTable.addView("Rs : " + valueArray[1], Color.BLACK);
            int value = svUtils.toINT(valueArray[2]) * svUtils.toINT(valueArray[1]);
            mStockViewTable.addView(value + "", Color.BLACK);

            mStockViewTable.addRow();
            dTotal += value;
        }
        mStockViewTable.createRow();

        mStockViewTable.addView("", Color.BLACK);
        mStockViewTable.addView("", Color.BLACK);
        mStockViewTable.addView("", Color.BLACK);
        mStockViewTable.addView("Total", Color.BLACK);
        mStockViewTable.addView(dTotal + "", Color.BLACK);
        mStockViewTable.addRow();

        sendhandlerMessage(1, "Total : " + dTotal);
        gTotal = dTotal + "";
        mStockViewTable.closetable();

        // Wrapped as a full document because the caller base64-encodes it for WebView.loadData.
        String data = "<html><body>" + mStockViewTable.getData() + "</Body></HTML>";

        System.out.println("html " + data);
        return data;
    }


    /**
     * The GPS checks run on the caller's thread and stop early. The rest runs on a worker that
     * reads a location, refuses zero accuracy or mock settings, and requires a stored login code.
     * It then saves the order text and total under docompletestock and dostocktotal before moving
     * on to the outlet list screen.
     */
    public void AddStorelStoreVisit() {
        if (!getGPSEnabled()) {
            svUtilities.sendSMS(mMarkActivity, "Head office", "Please switch on your GPS.");
            return;
        }

        if (!getNWGPSEnabled()) {
            sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            return;
        }

        // Checked before the thread starts; the flag is set only after the location checks pass,
        // so those early returns leave it clear.
        if (bIsAdding) return;

        new Thread(new Runnable() {
            public void run() {
                try {
                    svGPSData mData = new svGPSData();
                    getGPSLocation(mData);

                    if (mData.getAccuracy() == 0) {
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        return;
                    }

                    if (svUtils.isMockSettingsON(mMarkActivity)) {
                        sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
                        return;
                    }
                    bIsAdding = true;
                    svUtils.getIMEIofDevice(mMarkActivity);

                    SharedPreferences preferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    String code = null;

                    if (preferences != null) {
                        code = preferences.getString("code", "error");
                        preferences.getString("name", "error");
                        preferences.getString("apm", "error");
                        preferences.getString("type", "error");
                    }


                    // A missing code reads back as the "error" default, meaning no login values
                    // are stored.
                    if (code.compareToIgnoreCase("error") == 0) {
                        sendhandlerMessage(3, "Please logout and login again.Your system needs some updated values.");
                        bIsAdding = false;
                        return;
                    }

                    // commit returns only after the write, and it runs before showDealerOrder
                    // starts the next screen and finishes this one.
                    SharedPreferences.Editor editor = preferences.edit();

                    // getSimpleFormattedOrder must run before gTotal is read on the next line,
                    // because it is what sets gTotal.
                    editor.putString("docompletestock", getSimpleFormattedOrder());
                    editor.putString("dostocktotal", gTotal);
                    editor.commit();

                    bIsAdding = false;
                    showDealerOrder("");
                } catch (Exception e) {
                    sendhandlerMessage(1, "Unable to Add order." + e.getMessage());
                    bIsAdding = false;
                }
                sendhandlerMessage(6, "");
            }

        }).start();
    }

    /**
     * Click target for both buttons. A click less than 1000 ms after the last accepted one is
     * dropped, so a second tap at 600 ms is ignored. Accepted clicks are still refused while
     * bIsAdding is set.
     */
    public void OnMarkStoreOptions(View view) {
        super.onAttachedToWindow();

        int viewid = view.getId();

        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - mLastClickTime < 1000) {
            return;
        }
        // Updated before the bIsAdding check, so a click refused during a running add still
        // restarts the debounce window.
        mLastClickTime = SystemClock.elapsedRealtime();

        if (bIsAdding) return;

        switch (viewid) {
            case R.id.btn_add_order:
                addProductToArray();
                break;


            case R.id.btn_next_step:
                AddStorelStoreVisit();
                break;

        }
    }


    /**
     * Opens svVisibilityVM with fixed extras; Query becomes "tl=" from the lowercased literal.
     * Finishing removes this activity, so Back does not return to the order.
     */
    void showDealerOrder(String outletdata) {
        Intent intent = new Intent(this, svVisibilityVM.class);

        String st = "TL";

        intent.putExtra("Book", "outletmaster");
        intent.putExtra("Sheet", "data");
        intent.putExtra("Query", st.toLowerCase() + "=");
        intent.putExtra("Columnvalues", "");
        intent.putExtra("Selector", "Name ");
        intent.putExtra("Outlet", outletdata);
        intent.putExtra("Title", "Outlet List");
        startActivity(intent);

        finish();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread in onCreate, so each case may touch views. Code 1 shows the message as status, 2
     * appends it to the spinner's adapter, 35 redraws the order table, 8 and 9000 reset the
     * spinner to an empty list, 3 resets the selection, and 17 opens a dialog. Other codes sent in
     * this class, such as 6 and 7, match no case.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle values = msg.getData();

                int iMessageCode = (msg == null ? -1 : msg.arg1);
                switch (iMessageCode) {
                    case 1: //Info message
                        sendStatusMessage(values.getString("message"));
                        break;

                    case 2:
                        ArrayAdapter<String> productAdapter = (ArrayAdapter<String>) ((Spinner) findViewById(R.id.spin_asset_assetname)).getAdapter();
                        productAdapter.add(values.getString("message"));
                        break;

                    case 35:
                        // Base64 encoding keeps characters such as # or % in the HTML from being
                        // misread by loadData.
                        String base64 = Base64.encodeToString
                                (getFormattedOrder().getBytes(), Base64.DEFAULT);

                        WebView view = (WebView) findViewById(R.id.webViewDataOrder);
                        view.loadData(base64, "text/html; charset=utf-8", "base64");
                        break;

                    case 8:
                    case 9000:
                        // productlist is never filled, so the spinner is given an empty adapter.
                        List<String> productlist = new ArrayList<String>();

                        try {
                            Spinner productSpinner = (Spinner) findViewById(R.id.spin_asset_assetname);

                            List<String> items = new ArrayList<String>();
                            items.addAll(productlist);

                            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(mMarkActivity, R.layout.sv_layout_attendance_report_listview_row, items);

                            productSpinner.setAdapter(dataAdapter1);
                        } catch (Exception e) {
                            System.out.println("on query submit: ");
                        }
                        break;

                    case 3:
                        Spinner productSpinner = (Spinner) findViewById(R.id.spin_asset_assetname);
                        // Case 3 ignores the message text and only moves the spinner back to
                        // position 0.
                        productSpinner.setSelection(0);
                        break;


                    case 17:
                        svUtils.dialogBox(mMarkActivity, values.getString("message"), 3);
                        break;
                }
            }
        };
    }


    void sendMessage(final String outlet, final String message) {
        new Thread(new Runnable() {
            public void run() {
            }
        }).start();
    }

    /**
     * Callable from any thread: the code goes in arg1 and the text goes under the key "message",
     * matching what handleMessage reads.
     */
    @Override
    public void sendhandlerMessage(int code, String message) {
        Message handlermessage = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        handlermessage.setData(bundle);

        handlermessage.arg1 = code;
        gMessageHandler.sendMessage(handlermessage);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops only the Messenger wrapper; the static handler stays referenced.
        mMessenger = null;

    }

    /**
     * Writes straight into the layout, so it must run on the main thread; worker threads reach it
     * through code 1.
     */
    @Override
    public void sendStatusMessage(String message) {
        ((EditText) findViewById(R.id.txt_attendance_report_status)).setText(message);
    }

}

/*
 * Builds a dealer order from a product spinner and a quantity box, shows it as an editable HTML
 * table in a WebView, and on the next step saves it to shared preferences before opening the
 * outlet list. Each order line is a "--"-joined string in gQuantityList with the fields product,
 * price, HSN, tax rate and quantity. Worker threads do not write views for output: they post
 * numbered messages through sendhandlerMessage to a static Handler, and code 35 there rebuilds the
 * table. Taps on table cells come back from the page through a JavaScript bridge and open a delete
 * or edit dialog. The dialog changes the list and posts code 35 again.
 */
package com.lordalix.hlife.ttsys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.svDealerOrders.svDealerVM;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svSharedPref;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svTTDealerOrder extends svTTSearchActivity {
    /**
     * Static, so it outlives a single instance. createMessageHandler builds it on the thread
     * running onCreate, so its messages run on that thread's looper. sendhandlerMessage sends
     * everything through it.
     */
    private static Handler gMessageHandler;
    svTTDealerOrder mMarkActivity;
    Messenger mMessenger;
    String gTotal,gStockTotal;
    List<String> gStringValues = new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<String>();
    /**
     * Order lines. An entry holds the spinner text, which must carry the first four fields, joined
     * with the typed quantity. A line's position here is the row index carried in its table click
     * payloads.
     */
    List<String> gQuantityList = new ArrayList<String>();
    /**
     * Stock lines, read by getSimpleFormattedOrderStock. Fields 1 and 2 are multiplied to give the
     * line value.
     */
    List<String> gQuantityStock = new ArrayList<String>();
    String gAutoOutlet;
    int gSelectModeSales;

    protected svHTMLTable mStockViewTable,mStockTable;
    /**
     * bIsAdding blocks a second add or submission while one is running. Worker threads set and
     * clear it; OnMarkStoreOptions checks it before dispatching a click.
     */
    boolean bValidating,bIsAdding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_dealer_order_tt);
        createMessageHandler();
        bValidating = false;
        bIsAdding = false;
        // The Messenger wraps gMessageHandler, so createMessageHandler has to run before this
        // line.
        mMessenger = new Messenger(gMessageHandler);

        mMarkActivity = this;
        // Zero lets the first click pass the one-second debounce in OnMarkStoreOptions.
        mLastClickTime = 0;
        mStockViewTable = new svHTMLTable(mMarkActivity,R.id.layout_stock_table);
        mStockTable = new svHTMLTable(mMarkActivity,R.id.layout_stock_table);


        sendStatusMessage("Getting Product List...");
        gLocationValues.clear();
        gProductListPath = "products";
        //Initialize Spinner

        final Spinner lSpinner = (Spinner) findViewById(R.id.spin_asset_assetname);
        String arrays[] = {""};
        List<String> lSpinnerArray2 = new ArrayList<String>();
        lSpinnerArray2.addAll(Arrays.asList(arrays));
        ArrayList<String> lSpinnerArray = new ArrayList<String>();

        // The adapter sits over a growable ArrayList so handler code 2 can call ArrayAdapter.add.
        // A fixed-size list would throw UnsupportedOperationException there.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.sv_layout_attendance_report_listview_row,
                lSpinnerArray);
        try{
            lSpinner.setAdapter(adapter);
        }catch(Exception eex){
            eex.printStackTrace();
        }
        new svSharedPref(this).getType();

        InitializeStoreList("");
    }


    /**
     * Returns the order as plain text, one "n--entry" line per item, numbered from 1, and stores
     * the summed total in gTotal. Example: the single entry "A--40--3--18--5" gives
     * "1--A--40--3--18--5\n" and gTotal "200.0". An empty list gives "" and "0.0".
     * AddStorelStoreVisit uses the empty result to reject the submission.
     */
    private String getSimpleFormattedOrder() {
        String lresponse = "";
        double lTotal = 0;
        for(int lLoop=0;lLoop < gQuantityList.size();lLoop++){
            // The -1 limit keeps trailing empty fields, so an entry with an empty last value still
            // has index 4.
            String[] lValues = gQuantityList.get(lLoop).split("--", -1);
            lresponse += (lLoop+1) + "--"
                    + gQuantityList.get(lLoop);
            // Multiplies fields 1 and 4 of the entry, price and quantity. For "A--40--3--18--5" that gives 40*5 = 200.
            int lValue = svUtils.toINT(lValues[1]) * svUtils.toINT(lValues[4]) ;
            lresponse += "\n";
            lTotal += lValue;
        }
        sendhandlerMessage(1,"Total : " + lTotal);
        gTotal = "" + lTotal;
        return lresponse;
    }
    /**
     * Same text layout as getSimpleFormattedOrder, for the stock list, with the total kept in
     * gStockTotal. There is no -1 limit, so trailing empty fields are dropped and each entry needs
     * non-empty fields up to index 2.
     */
    private String getSimpleFormattedOrderStock() {
        String lresponse = "";
        double lTotal = 0;
        for(int lLoop=0;lLoop < gQuantityStock.size();lLoop++){
            String[] lValues = gQuantityStock.get(lLoop).split("--");
            lresponse += (lLoop+1) + "--"
                    + gQuantityStock.get(lLoop);
            int lValue = svUtils.toINT(lValues[1]) * svUtils.toINT(lValues[2]) ;
            lresponse += "\n";
            lTotal += lValue;
        }
        sendhandlerMessage(1,"Total : " + lTotal);
        gStockTotal = "" + lTotal;
        return lresponse;
    }


    /**
     * Reads the quantity and the spinner selection on a worker thread, appends
     * "selection--quantity" to gQuantityList and posts code 35 to redraw. Every early return
     * clears bIsAdding so the next add can run.
     */
    protected void addProductToArray() {
        Thread lThread = new Thread(new Runnable(){
            @Override
            public void run(){
                sendhandlerMessage(1,"Validating...");
                if(bIsAdding)
                    return;
                bIsAdding = true;
                EditText txtQuantity = (EditText) findViewById(R.id.txteditmark_quantity);
                String lQuantity = txtQuantity.getText().toString().trim();
                if(lQuantity.length() < 1){
                    sendhandlerMessage(1,"Please enter Quantity.");
                    bIsAdding = false;
                    return;
                }
                SharedPreferences prefs;
                prefs = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
                if(prefs!= null){
                    prefs.getString("code", "error");
                }
                String lProduct;
                try{

                    lProduct = ((Spinner) findViewById(R.id.spin_asset_assetname)).getSelectedItem().toString();
                    // The "Please Select" placeholder counts as no product chosen.
                    if(lProduct.compareToIgnoreCase("Please Select") == 0){
                        sendhandlerMessage(1,"Please enter ProductCode.");
                        bIsAdding = false;
                        return;
                    }
                }catch(Exception eex){
                    sendhandlerMessage(1,"Error : " + eex.getMessage());
                    bIsAdding = false;
                    return;
                }
                gQuantityList.add(lProduct + "--" + lQuantity);
                // Code 35 redraws the table on the handler's thread, not on this worker.
                sendhandlerMessage(35,"");
                bIsAdding = false;
            }
        });
        lThread.start();
    }
    /**
     * Builds the HTML order table: a header row, one row per entry, then SGST, CGST and grand
     * total rows. Each entry row has three cells that carry click payloads. The grand total goes
     * to gTotal and to the status line.
     */
    private String getFormattedOrder() {
        String lresponse = "";
        mStockViewTable.reset();
        mStockViewTable.createRow();
        mStockViewTable.addHView("HSN",Color.BLACK);
        mStockViewTable.addHView("Product",Color.BLACK);
        mStockViewTable.addHView("Qty",Color.BLACK);
        mStockViewTable.addHView("Price",Color.BLACK);
        mStockViewTable.addHView("Total",Color.BLACK);
        mStockViewTable.addRow();
        double lTotal = 0,lTotalSGST = 0,lTotalCGST = 0;
        for(int lLoop=0;lLoop < gQuantityList.size();lLoop++){
            String[] lValues = gQuantityList.get(lLoop).split("--", -1);
            mStockViewTable.createRow();

            // Payloads have the form "index##Field##value", and processClick, onDeleteProduct,
            // showInputBox and onInputBoxOk all parse them. A tap on the HSN cell means delete, so
            // this cell carries "Delete".
            mStockViewTable.addInterfaceLView(lValues[2], "performClick",lLoop + "##Delete##" + lValues[2]);
            mStockViewTable.addView(lValues[0],Color.BLACK);
            mStockViewTable.addInterfaceLView(lValues[4], "performClick",lLoop + "##Quantity##" + lValues[4]);
            mStockViewTable.addInterfaceLView(lValues[1], "performClick",lLoop + "##Price##" + lValues[1]);
            int lValue = svUtils.toINT(lValues[1]) * svUtils.toINT(lValues[4]) ;
            mStockViewTable.addView(lValue + "",Color.BLACK);
            mStockViewTable.addRow();

            // Field 3 is the tax rate, split equally into SGST and CGST, in decimal arithmetic.
            // With rate 18 and line total 120: 18/2.0*120/100 = 10.8. A rate of 5 gives 2.5% each.
            double lValue1 = ( svUtils.toINT(lValues[3]) / 2.0 * lValue / 100 );
            lTotalSGST += lValue1;
            lValue1 = ( svUtils.toINT(lValues[3]) / 2.0 * lValue / 100 );
            lTotalCGST += lValue1;
            lTotal += lValue;
        }
        // Example: one line with price 40, quantity 3 and rate 18 gives line total 120 and SGST
        // and CGST of 10.8 each, so the grand total is 141.6.
        double lTotalAll = lTotal + lTotalCGST+ lTotalSGST;
        mStockViewTable.createRow();
        mStockViewTable.addView("",Color.BLACK);
        mStockViewTable.addView("",Color.BLACK);
        mStockViewTable.addView("",Color.BLACK);
        mStockViewTable.addView("SGST",Color.BLACK);
        mStockViewTable.addView(lTotalSGST + "",Color.BLACK);
        mStockViewTable.addRow();
        mStockViewTable.createRow();
        mStockViewTable.addView("",Color.BLACK);
        mStockViewTable.addView("",Color.BLACK);
        mStockViewTable.addView("",Color.BLACK);
        mStockViewTable.addView("CGST",Color.BLACK);
        mStockViewTable.addView(lTotalCGST + "",Color.BLACK);
        mStockViewTable.addRow();
        mStockViewTable.createRow();
        mStockViewTable.addView("",Color.BLACK);
        mStockViewTable.addView("",Color.BLACK);
        mStockViewTable.addView("",Color.BLACK);
        mStockViewTable.addView("Total",Color.BLACK);
        mStockViewTable.addView(lTotalAll + "",Color.BLACK);

        mStockViewTable.addRow();
        sendhandlerMessage(1,"Total : " + lTotalAll);
        gTotal = "" + lTotalAll;

        mStockViewTable.closetable();
        lresponse = mStockViewTable.getData();
        // The fragment from svHTMLTable is wrapped in html and body tags so the WebView receives a
        // full page.
        lresponse = "<html><body>" + lresponse + "</Body></HTML>";
        System.out.println("html " + lresponse);
        return lresponse;
    }

    /**
     * Submits the order. The GPS checks run on the calling thread. The location fix, the
     * login-value check and the save to preferences run on a worker thread, which then opens the
     * outlet list.
     */
    public void AddStorelStoreVisit() {
        if(!getGPSEnabled()){
            svUtilities.sendSMS(mMarkActivity, "Head office", "Please switch on your GPS.");
            return;
        }
        if(!getNWGPSEnabled()){
            sendhandlerMessage(17,"Your Location settings are not set to highest accuracy." +
                    "Pls go to Settings -> Location -> High Accuracy " +
                    "or Settings->Account->Google->Location and change your settings.");
            return;
        }
        // Checked before the thread starts. The flag is set only inside the thread, after the
        // location checks pass.
        if(bIsAdding)
            return;

        Thread lThread = new Thread(new Runnable(){
            @Override
            public void run(){
                try {
                    svGPSData lData = new svGPSData();
                    getGPSLocation(lData);
                    // An accuracy of zero is taken as no usable fix. The method returns without
                    // posting the final code 6.
                    if(lData.getAccuracy() == 0){
                        sendhandlerMessage(1,"Accuracy is zero." +
                                "Check GPS and try again.");
                        return;
                    }
                    if(svUtils.isMockSettingsON(mMarkActivity)){
                        sendhandlerMessage(17,"Please switch off MOCK settings from Settings -> Developer Option." +
                                "This can be used for marking Fake GPS Locations and hence is not supported.");
                        return;
                    }
                    bIsAdding = true;
                    String lIMEI = svUtils.getIMEIofDevice(mMarkActivity);
                    String lCode = null,lApm = null,lName = null,lType = null;
                    SharedPreferences prefs;
                    prefs = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
                    if(prefs!= null){
                        lCode = prefs.getString("code", "error");
                        lName = prefs.getString("name", "error");
                        lApm = prefs.getString("apm", "error");
                        lType = prefs.getString("type", "error");
                    }
                    // "error" is the default passed to getString, so this means the code key was
                    // never stored.
                    if(lCode.compareToIgnoreCase("error") == 0){
                        sendhandlerMessage(16,"Please logout and login again." +
                                "Your system needs some updated values.");
                        bIsAdding = false;
                        return;
                    }
                    // An empty result means gQuantityList has no lines.
                    String lAllorders = getSimpleFormattedOrder();
                    if(lAllorders.length() == 0){
                        sendhandlerMessage(16,"Add atleast one order.Add quantity zero if no order.");
                        bIsAdding = false;
                        return;
                    }
                    SharedPreferences.Editor edit = prefs.edit();
                    // The order text is recomputed here. Each call posts the total status again
                    // and rewrites gTotal before it is stored on the next line.
                    edit.putString("docompleteorder",getSimpleFormattedOrder());
                    edit.putString("doordertotal",gTotal);
                    edit.putString("docompletestock",getSimpleFormattedOrderStock());
                    edit.putString("dostocktotal",gStockTotal);
                    edit.commit();

                    bIsAdding = false;
                    // showDealerOrder starts the outlet list and finishes this activity.
                    showDealerOrder("");
                } catch (Exception eex) {
                    sendhandlerMessage(1,"Unable to Add order." + eex.getMessage());
                    bIsAdding = false;
                }

                // Code 6 has no case in the handler and falls to default. It is reached after
                // success or a caught exception, not after the early returns.
                sendhandlerMessage(6,"");
            }
        });
        lThread.start();

    }


    /**
     * Click handler for the two order buttons. Taps less than 1000 ms after the previous accepted
     * tap are dropped, and so are taps while bIsAdding is set.
     */
    public void OnMarkStoreOptions(View view) {
        super.onAttachedToWindow();
        int lID = view.getId();
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){return;}
        mLastClickTime = SystemClock.elapsedRealtime();
        if(bIsAdding)
            return;

        switch(lID){
            case R.id.btn_add_order:{
                addProductToArray();
                break;
            }
            case R.id.btn_next_step:{
                AddStorelStoreVisit();
                break;
            }
        }

    }
    /**
     * Opens svDealerVM with fixed outletmaster query extras. finish() removes this screen, so Back
     * does not return to the edited order.
     */
    void showDealerOrder(String pOutlet) {
        Intent iDealerOrder = new Intent(this,svDealerVM.class);
        iDealerOrder.putExtra("Book","outletmaster");
        iDealerOrder.putExtra("Sheet","data");
        iDealerOrder.putExtra("Query","TL".toLowerCase() + "=");
        iDealerOrder.putExtra("Columnvalues","");
        iDealerOrder.putExtra("Selector","Name ");
        iDealerOrder.putExtra("Outlet",pOutlet);
        iDealerOrder.putExtra("Title","Outlet List");
        startActivity(iDealerOrder);
        finish();
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private  void createMessageHandler(){

        // Message codes read from arg1: 1 status text, 2 add spinner item, 3 select first item, 8
        // and 9000 empty the spinner, 16 and 17 dialogs, 35 redraw the order table. Every code
        // reads its text from the "message" key.
        gMessageHandler = new Handler(){

            public void handleMessage(Message msg){

                Bundle reply = msg.getData();

                switch(msg.arg1)

                {
                    // Moves the spinner back to its first item.
                    case 3: {
                        final Spinner spinner = (Spinner) findViewById(R.id.spin_asset_assetname);
                        spinner.setSelection(0);
                        break;
                    }
                    // Replaces the adapter with one over an empty list, which clears every spinner
                    // item.
                    case 8:
                    case 9000:{
                        List<String> lBuffer = new ArrayList<String>();
                        List<String> lSpinnerArray = new ArrayList<String>();
                        ArrayAdapter<String> adapter ;
                        try{
                            final Spinner spinner = (Spinner) findViewById(R.id.spin_asset_assetname);
                            List<String> lSpinnerArray2 = new ArrayList<String>();
                            lSpinnerArray2.addAll(lSpinnerArray);
                            adapter = new ArrayAdapter<String>(mMarkActivity,
                                    R.layout.sv_layout_attendance_report_listview_row,
                                    lSpinnerArray2);
                            spinner.setAdapter(adapter);
                        }catch(Exception eex){
                            System.out.println("on query submit: ");
                        }
                        break;
                    }
                    // Works only while the adapter is an ArrayAdapter over a growable list, as set
                    // in onCreate and in case 8.
                    case 2: {
                        final Spinner spinner = (Spinner) findViewById(R.id.spin_asset_assetname);
                        ((ArrayAdapter<String>)spinner.getAdapter()).add(reply.getString("message"));
                        break;
                    }
                    case 1:{
                        sendStatusMessage(reply.getString("message"));
                        break;
                    }
                    case 35:{
                        // Render the order table in the web view; cell clicks come back through "ok"
                        String data = getFormattedOrder();
                        // Base64 loading keeps characters such as "#" and "%" in the HTML from
                        // being read as URL syntax by loadData.
                        String encodedHtml = Base64.encodeToString(data.getBytes(),Base64.DEFAULT);
                        WebView mWebView = (WebView) findViewById(R.id.webViewDataOrder);
                        mWebView.getSettings().setJavaScriptEnabled(true);
                        mWebView.addJavascriptInterface(new Object()
                        {
                            @JavascriptInterface
                            public void performClick(final String position)
                            {
                                // The page calls this on the WebView's bridge thread; the dialogs need the UI thread.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        processClick(position);
                                    }
                                });
                            }
                        }, "ok");

                        mWebView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
                        break;
                    }
                    case 16:{
                        svUtils.dialogBoxNormal(mMarkActivity,reply.getString("message"));
                        break;
                    }
                    case 17:{
                        svUtils.dialogBox(mMarkActivity,reply.getString("message"),
                                3);
                        break;
                    }
                    default : {

                        break;
                    }

                }

            }

        };

    }
    /**
     * Routes a tapped cell by its middle payload field. "Delete" asks for confirmation, and any
     * other field opens an edit box prefilled with the current value.
     */
    protected void processClick(String pPosition) {
        gSelectModeSales = 1;
        String[] lValues = pPosition.split("##");
        if(lValues[1].compareToIgnoreCase("Delete") == 0){
            showYesNo(mMarkActivity,pPosition);

        }else{
            showInputBox(mMarkActivity,pPosition);
        }
    }
    /**
     * Confirmation dialog. Only OK passes the payload on to onDeleteProduct.
     */
    public void showYesNo(Context context, final String pPrompt) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle("Are you sure you want to delete ?");

        // add the buttons
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDeleteProduct(pPrompt);
            }
        });
        alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });

        AlertDialog dialog = alertBuilder.create();
        dialog.show();
    }
    /**
     * Removes the entry at the payload's index. Later entries shift down by one. The code 35
     * redraw then regenerates every payload with the new indices, so old indices are not reused.
     */
    public void onDeleteProduct(String pPrompt) {
        String[] lValues = pPrompt.split("##");
        int lDelete = svUtils.toINT(lValues[0]);
        gQuantityList.remove(lDelete);
        sendhandlerMessage(35,"");
    }

    /**
     * Edit dialog titled with the field name and prefilled with the current value. The -1 limit
     * keeps an empty value, so "2##Price##" gives "" rather than a missing index.
     */
    public void showInputBox(Context context, final String pPrompt) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        String[] lValues = pPrompt.split("##", -1);
        alertBuilder.setTitle(lValues[1]);
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        input.setText(lValues[2]);
        input.setMinLines(1);
        alertBuilder.setView(input);

        // add the buttons
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onInputBoxOk(input.getText().toString(),pPrompt);
            }
        });
        alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                onInputBoxCancelled();

            }
        });

        AlertDialog dialog = alertBuilder.create();
        dialog.show();
    }

    protected void onInputBoxCancelled() {
    }

    /**
     * Rebuilds the entry at the payload's index with the typed text in place of one field, then
     * redraws. Example: "A--40--3--18--5" edited as Quantity 7 becomes "A--40--3--18--7", and
     * edited as Price 45 it becomes "A--45--3--18--5".
     */
    protected void onInputBoxOk(String pText, String pPrompt) {
        String[] lValues = pPrompt.split("##");
        String[] lBuffer = gQuantityList.get(svUtils.toINT(lValues[0])).split("--", -1);
        String lReplace = lBuffer[0];
        if(lValues[1].compareToIgnoreCase("Quantity") == 0){
            // Copies every field except the last, which holds the quantity, and the new text then
            // takes that last position.
            for(int lLoop=1;lLoop < lBuffer.length-1;lLoop++){
                lReplace += "--" + lBuffer[lLoop];
            }
            lReplace += "--" + pText;
        }else if(lValues[1].compareToIgnoreCase("Price") == 0){
            // Field 1 is the price and is the only field replaced here. Every other field is
            // copied unchanged.
            for(int lLoop=1;lLoop < lBuffer.length;lLoop++){
                if(lLoop == 1)
                    lReplace += "--" + pText;
                else
                    lReplace += "--" + lBuffer[lLoop];
            }

        }
        // The edited entry goes back at the same index, so row order and the other payload indices
        // stay valid.
        gQuantityList.set(svUtils.toINT(lValues[0]), lReplace);
        sendhandlerMessage(35,"");
    }


    void sendMessage(final String pCommand, final String pTag) {
        Thread lThread = new Thread(new Runnable(){
            @Override
            public void run(){
            }
        });
        lThread.start();

    }

    @Override
    public void sendhandlerMessage(int pID,String pString){
        Message msg = new Message();
        Bundle msgReply = new Bundle();
        msgReply.putString("message", pString);
        msg.setData(msgReply);
        msg.arg1 = pID;
        gMessageHandler.sendMessage(msg);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy ();
        // Only the Messenger reference is dropped here. The static handler stays in place until
        // the next onCreate replaces it.
        mMessenger = null;
    }
    @Override
    public void sendStatusMessage(String pMessage){
        EditText txtStatus = (EditText) findViewById(R.id.txt_attendance_report_status);
        txtStatus.setText(pMessage);
    }


}

/*
 * Records a "zero sales" entry for the current outlet and uploads it as one spreadsheet row. When
 * the screen is created it adds a reason dropdown, a remarks field and a date dropdown with three
 * dates. It also hides the outlet label and code and renames the update button to Upload. Tapping
 * Upload runs autoCheck and then starts a background thread. That thread combines the user and
 * outlet values saved in shared preferences with the three inputs into parallel header and value
 * lists, and passes them to svGoogleTokenServer. Progress and results are sent back as messages,
 * and gMessageHandler picks the action for each one from its arg1 code.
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
import java.util.Calendar;
import java.util.List;

public class svZeroSales extends svTemplatizedInputThemed {

    final int eSENDOTP = 3000;
    boolean gIsAdding;
    svZeroSales gUpdateActivity;
    String mOfficererNo = null;
    List<String> gHeaderlist = new ArrayList<>();
    List<String> gModellist = new ArrayList<>();
    private static final int FILE_SELECT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler has to exist before the Messenger is built around it, so it is created
        // first.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;

        // Keeps a reference to this activity so the background thread and the handler can use it
        // as a context and dialog owner.
        gUpdateActivity = this;

        SharedPreferences lPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        if (lPref != null) {
            lPref.getString("type", "error");
            lPref.getString("code", "error");
        }

        TextView lHeader = findViewById(R.id.txtHeader);
        lHeader.setVisibility(View.VISIBLE);
        lHeader.setText("Zero Sales");
        TextView lOutletLabel = findViewById(R.id.TextView01);

        lOutletLabel.setVisibility(View.INVISIBLE);

        TextView lOutletCode = findViewById(R.id.txt_outlet_code);
        lOutletCode.setVisibility(View.INVISIBLE);

        Button lUploadButton = findViewById(R.id.btn_stock_update);
        lUploadButton.setText("Upload");

        // loadStockData reads these inputs by the fixed view ids 101 (reason), 103 (remarks) and
        // 105 (date), so the inputs created here must end up with those ids.
        addInputRow("ComboR", "Reason for Zero Sales", R.array.whyzerosales, "Reason for Zero Sales", svActionBarMenuActivity.svFieldType.COMBOFORCE);
        addInputRow("EditH","Remarks", svActionBarMenuActivity.svFieldType.ANY);

        // Offer today, yesterday and the day before as zero sale dates
        String lDate1 = svUtilities.getCompleteDateHypeIndia();
        // Calendar.add rolls across month and year boundaries. MONTH is zero-based, which is why 1
        // is added. For example, on 1 March 2024 the first step gives 29, 2, 2024 and the second
        // step gives 28, 2, 2024.
        Calendar lSelectedDateTime = Calendar.getInstance();
        lSelectedDateTime.add(Calendar.DAY_OF_MONTH, -1);
        int lDay = lSelectedDateTime.get(Calendar.DAY_OF_MONTH);
        int lMonth = lSelectedDateTime.get(Calendar.MONTH) + 1;
        int lyear = lSelectedDateTime.get(Calendar.YEAR);
        String lDate2 = svUtilities.formatCompleteDateHypen(lDay, lMonth, lyear);
        // This subtracts from the calendar that was already moved back one day, so the result is
        // two days before the first date.
        lSelectedDateTime.add(Calendar.DAY_OF_MONTH, -1);
        lDay = lSelectedDateTime.get(Calendar.DAY_OF_MONTH);
        lMonth = lSelectedDateTime.get(Calendar.MONTH) + 1;
        lyear = lSelectedDateTime.get(Calendar.YEAR);
        String lDate3 = svUtilities.formatCompleteDateHypen(lDay, lMonth, lyear);

        // The array order becomes the dropdown order, so the first date appears first.
        String lDates[] = {lDate1,lDate2,lDate3};
        addComboOptions(lDates,"Zero Sale Date");


    }


    /**
     * Any non-empty string from autoCheck is shown in a dialog and stops the upload. Only an empty
     * result goes on to the background upload.
     */
    private void startDataupdate() {
        SharedPreferences lPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        lPref.edit();

        String lError = autoCheck();
        if(lError.length() > 0 ){
            sendhandlerMessage(eDialogBoxMessage,lError);
            return;
        }

        loadStockData();
    }

    private void autofill() {
        getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
    }

    /**
     * Shows an indeterminate progress dialog and then does all the work on a new thread, so the
     * server insert does not run on the UI thread. The dialog is dismissed on both the success
     * path and the exception path.
     */
    private void loadStockData() {
        final ProgressDialog progress = new ProgressDialog(gUpdateActivity);
        progress.setIndeterminate(true);
        progress.setMessage("Initializing...");
        progress.show();
        Thread background = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    // If a preference key is missing, the "error" fallback strings and the sssid
                    // fallback of -1 are sent in its place.
                    String lOutletCode = null;
                    String lUIN = null;
                    String lOutletName = null;
                    String lName ="";
                    int lSSSid = -1;
                    SharedPreferences lPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                    if(lPref != null) {
                        lUIN = lPref.getString("code", "error");
                        lOutletName = lPref.getString("outletname", "error");
                        lOutletCode = lPref.getString("outletcode", "error");
                        lSSSid = lPref.getInt("sssid", -1);
                        lName = lPref.getString("name", "error");

                    }
                    // The two lists are parallel: the header at each index names the value at the
                    // same index. Every header added needs exactly one matching value, even where
                    // the adds are interleaved in a different order, as in the first block.
                    List<String> lValues=new ArrayList<String>();
                    List<String> lHeader=new ArrayList<String>();

                    // The id is "A", the UIN, the date-time and a closing "A". For a UIN of U12 it
                    // reads "AU12" followed by the date-time and then "A". The same id is shown to
                    // the user on success.
                    String lOrderIDLocal = "A"+lUIN+svUtilities.getCompleteDateTime()+"A";

                    lValues.add(lOrderIDLocal);
                    lHeader.add("orderid");
                    lHeader.add("uin");

                    lValues.add(lUIN);
                    lHeader.add("name");
                    lValues.add(lName);

                    // The tl column receives the stored sssid as text, or "-1" when none is saved.
                    lHeader.add("tl");

                    lValues.add(lSSSid+"");
                    lHeader.add("outletcode");
                    lValues.add(lOutletCode);
                    lHeader.add("outletname");
                    lValues.add(lOutletName);

                    // If a spinner has no selection, getSelectedItem returns null and the toString
                    // call throws. That exception ends up in the catch block below.
                    Spinner lSpinner = findViewById(101);
                    String lZeroSaleReason = lSpinner.getSelectedItem().toString();

                    EditText lEdit = findViewById(103);
                    String lRemarks = lEdit.getText().toString();

                    Spinner lSpinnerZeroDate = findViewById(105);
                    String lZeroSaleDate = lSpinnerZeroDate.getSelectedItem().toString();

                    lValues.add(lZeroSaleDate);
                    lHeader.add("date");

                    lValues.add(svUtilities.getFormattedTime());
                    lHeader.add("time");

                    sendhandlerMessage(1,"Extracting data....");

                    // A zero sale names no product, so every product-detail column is sent empty.
                    lValues.add("");
                    lHeader.add("vertical");
                    lValues.add("");
                    lHeader.add("product");
                    lValues.add("");
                    lHeader.add("compressor");
                    lValues.add("");
                    lHeader.add("tonnage");
                    lValues.add("");
                    lHeader.add("star");
                    lValues.add("");
                    lHeader.add("series");
                    lValues.add("");
                    lHeader.add("type");
                    lValues.add("");
                    lHeader.add("modelcode");
                    lValues.add("");
                    lHeader.add("oraclecode");

                    // A quantity of "0" is what marks this row as a zero sale and not as an
                    // ordinary sale.
                    lValues.add("0");
                    lHeader.add("quantity");

                    lValues.add("");
                    lHeader.add("serialno");


                    lValues.add("");
                    lHeader.add("sellingprice");

                    lValues.add("");
                    lHeader.add("amount");

                    lValues.add("");
                    lHeader.add("invoiceno");

                    lValues.add("");
                    lHeader.add("mrp");


                    lValues.add("");
                    lHeader.add("tlid");

                    lValues.add("");
                    lHeader.add("apmid");

                    // These are fixed flag values: access "na", accepted "YES" and scanned "NO".
                    lValues.add("na");
                    lHeader.add("access");

                    lValues.add("YES");
                    lHeader.add("accepted");

                    lValues.add("NO");
                    lHeader.add("scanned");

                    lValues.add("");
                    lHeader.add("customername");

                    lValues.add("");
                    lHeader.add("customernumber");

                    lValues.add("");
                    lHeader.add("age");

                    lValues.add("");
                    lHeader.add("gender");

                    lValues.add("");
                    lHeader.add("email");

                    lValues.add("");
                    lHeader.add("paymenttype");

                    lValues.add("");
                    lHeader.add("anniversary");

                    lValues.add("");
                    lHeader.add("birthday");

                    // The reason and remarks come last, followed by a modifiedtime of "0".
                    lValues.add(lZeroSaleReason);
                    lHeader.add("zerosalesreason");

                    lValues.add(lRemarks);
                    lHeader.add("zerosalesremarks");

                    lValues.add("0");
                    lHeader.add("modifiedtime");

                    sendhandlerMessage(1,"Extracting data....");


                    svGoogleTokenServer lSyncServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);

                    // A return value of 1 means the insert succeeded. Any other value shows the
                    // retry dialog.
                    int res = lSyncServer.insertDataInServer("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full", "", lHeader, lValues, "data");
                    if (res == 1) {
                        // The ePOSTSales code sends this message to the standard dialog in the
                        // handler, together with the generated order id.
                        sendhandlerMessage(ePOSTSales,"Zero Sale Placed ID = "+ lOrderIDLocal);
                    } else {
                        sendhandlerMessage(eDialogBoxMessage,"Unable to add Data.Please Try Again.");
                    }

                    gIsAdding = false;
                    progress.dismiss();
                }catch (Exception e){
                    sendhandlerMessage(eDialogBoxMessage,"Unable to update data." + e.getMessage());
                    progress.dismiss();
                }

            }
        });
        background.start();




    }

    /**
     * The screen finishes after launching svCustomerInfo, so it does not stay on the back stack.
     */
    protected void showBack() {

        Intent intent = new Intent(this, svCustomerInfo.class);
        startActivity(intent);
        finish();


    }

    /**
     * Opens svOrders and finishes this screen in the same way as showBack.
     */
    protected void showNext() {

        SharedPreferences lPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

        lPref.getString("ssalestype","error");

        Intent intent = new Intent(this, svOrders.class);
        startActivity(intent);
        finish();


    }

    public void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);
    }

    /**
     * Dispatches on msg.arg1 and reads the text from the "message" key of the bundle.
     * eDialogBoxMessage shows a plain dialog, ePOSTSales shows the standard dialog, and 1 updates
     * the status line. Any other code is ignored.
     */
    private void createMessageHandler() {

        gMessageHandler = new Handler() {


            @Override
            public void handleMessage(Message msg) {

                Bundle lBundle = msg.getData();

                int lMsgFunction = msg.arg1;
                switch (lMsgFunction) {
                    case eDialogBoxMessage:
                        String lError = lBundle.getString("message");
                        svUtils.dialogBoxNormal(gUpdateActivity, lError);
                        break;
                    case ePOSTSales:
                        String lMessage = lBundle.getString("message");
                        dialogBoxCallStandard(gUpdateActivity, lMessage);
                        break;
                    case 1:
                        String lProgressMessage = lBundle.getString("message");
                        sendStatusMessage(lProgressMessage);
                        break;

                }
            }
        };
    }


    /**
     * Ignores a click that comes less than 2000 ms after the last accepted click. Only accepted
     * clicks update mLastClickTime. For example, clicks at 10000, 11500 and 12100 ms are accepted,
     * ignored (1500 < 2000) and accepted (2100).
     */
    public void onStockMainClick(View view) {

        super.onAttachedToWindow();
        int id = view.getId();
        long currentClickTime = SystemClock.elapsedRealtime();
        if (currentClickTime - mLastClickTime < 2000) {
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
     * Clears the messenger when the activity is destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }


}

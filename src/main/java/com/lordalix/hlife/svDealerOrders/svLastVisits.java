/*
 * Shows the last recorded visits for the outlet saved under "dooutletcode". onCreate shows a
 * progress dialog and starts a worker. loadStockData first checks the outlet's tagged position
 * against the fixed position in preferences, only when "forcelocation" is nonzero, and then
 * fetches the visit sheet into gHeaderValues and gValues. Handler code 2 renders those rows as an
 * HTML table in a WebView. The button relabelled "Next" moves on to svPOSMVM or svDealerVM,
 * depending on "internaltype", and finishes this screen. The tagged position survives recreation
 * through the instance state.
 */
package com.lordalix.hlife.svDealerOrders;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svGPSUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svLastVisits extends svUITemplateBlank {

    private static final int FILE_SELECT_CODE = 0;

    svLastVisits gUpdateActivity;
    List<String> gHeaderValues = new ArrayList();
    List<String> gValues = new ArrayList();
    svHTMLTable mStockViewTable;
    /**
     * Position of the outlet as returned by the location lookup. It starts at 0.0, is restored
     * from saved state, and is overwritten by loadStockData.
     */
    Double gLatitude;
    Double gLongitude;
    Double gAccuracy;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.sv_layout_webview_combo);
        // The handler must exist before the Messenger wraps it.
        createMessageHandler();

        mMessenger = new Messenger(gMessageHandler);
        if (icicle != null) {
            gHeaderValues.clear();
            gValues.clear();
        }


        gUpdateActivity = this;
        mStockViewTable = new svHTMLTable(this, 100);
        gLatitude = 0.0;
        gLongitude = 0.0;
        gAccuracy = 0.0;

        // These keys match the ones written in onSaveInstanceState.
        if (icicle != null) {
            gLatitude = icicle.getDouble("Fixedlatitude");
            gLongitude = icicle.getDouble("Fixedlongitude");
            gAccuracy = icicle.getDouble("FixedAccuracy");

        }
        TableRow row = ((TableRow) findViewById(R.id.tableRowFirstRow));
        row.setVisibility(View.GONE);
        Button bttn = (Button) findViewById(R.id.btn_stock_update);
        bttn.setText("Next");
        startPhotLoading();
    }

    /**
     * The dialog is shown on the UI thread and dismissed by the worker once loadStockData returns.
     * loadStockData catches its own exceptions, so the dismiss is reached on every path.
     */
    private void startPhotLoading() {
        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Fetching Last Visit Data..");

        progressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                loadStockData();
                progressDialog.dismiss();
            }
        }).start();
    }

    private void loadStockData() {
        try {
            SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
            Double FixedLatitude = 0.0;
            Double FixedLongitude = 0.0;
            Double FixedAccuracy = 0.0;
            String outletCode = null;
            int forceLocation = prefs.getInt("forcelocation", 0);
            if (prefs != null) {
                outletCode = prefs.getString("dooutletcode", "error");
                // Coordinates are stored as strings and parsed here. A value that is not a number
                // throws NumberFormatException, which the outer catch shows as "Error : ...".
                FixedLatitude = Double.parseDouble(prefs.getString("Latitude", "0.0"));
                FixedLongitude = Double.parseDouble(prefs.getString("Longitude", "0.0"));
                FixedAccuracy = Double.parseDouble(prefs.getString("Accuracy", "0"));
            }
            double dDistance = svGPSUtilities.distanceBetweenTwoGPSPoints(FixedLatitude, FixedLongitude, gLatitude, gLongitude);

            List<String> locViews = new ArrayList<String>();
            List<String> hviews = new ArrayList<String>();

            svGoogleTokenServer _client = new svGoogleTokenServer(gUpdateActivity, mMessenger);

            // The tagged-position check only runs when "forcelocation" is nonzero; otherwise the
            // method goes straight to the visit fetch.
            if (forceLocation != 0) {
                sendhandlerMessage(1, "Connecting to Server...");
                // The code is quoted unless it starts with a digit: "A12" gives outletcode="A12",
                // while "123" gives outletcode=123. An empty code makes charAt(0) throw, and the
                // catch reports it.
                String strOutletIndi = "outletcode=" + "\"" + outletCode + "\"";
                if (Character.isDigit(outletCode.charAt(0)))
                    strOutletIndi = "outletcode=" + outletCode;
                int locResult = _client.getDatafromServer(svServerPaths.getLocationURL(gUpdateActivity), strOutletIndi, hviews, locViews, "", false);
                // Result 2 is accepted as well if it returned a second field. A tagged position
                // still needs at least four entries, or get() throws and the catch reports it.
                if (((locResult == 1) || (locResult == 2)) && (locViews.size() > 1)) {
                    // "na" in the second field means the outlet has no tagged position. The
                    // position is zeroed and the visit fetch still goes ahead.
                    if (locViews.get(1).compareToIgnoreCase("na") == 0) {
                        gLatitude = 0.0;
                        gLongitude = 0.0;
                        gAccuracy = 0.0;

                    } else {
                        // Fields 1 to 3 hold latitude, longitude and accuracy, in that order.
                        gLatitude = Double.parseDouble(locViews.get(1));
                        gLongitude = Double.parseDouble(locViews.get(2));
                        gAccuracy = Double.parseDouble(locViews.get(3));

                        double dDistance2 = svGPSUtilities.distanceBetweenTwoGPSPoints(FixedLatitude, FixedLongitude, gLatitude, gLongitude);
                        sendhandlerMessage(9, dDistance2 + "m");

                        // The limit is both accuracies plus 300 m. For example, a fixed accuracy
                        // of 20 and a tagged accuracy of 30 give 350 m, so a distance of 400 m
                        // ends the method here and the visit sheet is not fetched.
                        if (dDistance2 > (FixedAccuracy + gAccuracy + 300)) {
                            // "%.02f" gives two decimals, for example "400.00".
                            String strMessage = String.format("%.02f", dDistance2);
                            showLocationTagging(strMessage);
                            return;
                        }

                    }

                } else {
                    // A failed lookup does not stop the method; it still fetches the visit sheet.
                    sendhandlerMessage(1, "Unable to get location for outlet.");


                }
            }


            // Unlike the location query, the outlet code is never quoted here.
            int iresult = _client.getDatafromServer(svServerPaths.LastVisitSheetURL, "outletcode=" + outletCode, gHeaderValues, gValues, "", false);

            // Only result 1 triggers rendering, through code 2.
            switch (iresult) {
                case 1:
                    sendhandlerMessage(2, "");
                    sendhandlerMessage(1, "Please Next to Continue.");
                    break;
                case 0:
                    sendhandlerMessage(1, "Could Not Connect.");
                    break;
                case 2:
                    sendhandlerMessage(1, "No Data Found.");
                    break;
                default:
                    sendhandlerMessage(1, "Unable to Fetch Data.");
            }
            return;

        } catch (Exception ee) {
            sendhandlerMessage(1, "Error : " + ee.getMessage());
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putDouble("Fixedlatitude", gLatitude);
        savedInstanceState.putDouble("Fixedlongitude", gLongitude);
        savedInstanceState.putDouble("FixedAccuracy", gAccuracy);
        super.onSaveInstanceState(savedInstanceState);
    }


    /**
     * Handler codes: 1 sets the status text, 2 renders the table, 3 sets one text view, and 17
     * shows a dialog.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {

            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                String Message = b.getString("message");
                int ival = msg.arg1;
                switch (ival) {
                    case 1:
                        svLastVisits.this.sendStatusMessage(Message);
                        break;

                    case 2:
                        // Guards the division below when no headers arrived.
                        if (gHeaderValues.size() == 0)
                            return;


                        // The stride is the header count, but only the first five values of each
                        // record are shown, so each record is expected to have at least five
                        // columns.
                        int rows = gValues.size() / gHeaderValues.size();
                        int index = 0;
                        mStockViewTable.reset();
                        mStockViewTable.createRow();
                        mStockViewTable.addHView("Outlet Code", Color.BLACK);
                        mStockViewTable.addHView("Outlet Name", Color.BLACK);
                        mStockViewTable.addHView("Designation", Color.BLACK);
                        mStockViewTable.addHView("Name", Color.BLACK);
                        mStockViewTable.addHView("Visit Date", Color.BLACK);

                        for (int i = 0; i < rows; i++) {

                            mStockViewTable.createRow();

                            // Each cell gets a trailing space.
                            mStockViewTable.addView(gValues.get(index + 0) + " ", Color.BLACK);
                            mStockViewTable.addView(gValues.get(index + 1) + " ", Color.BLACK);
                            mStockViewTable.addView(gValues.get(index + 2) + " ", Color.BLACK);
                            mStockViewTable.addView(gValues.get(index + 3) + " ", Color.BLACK);
                            mStockViewTable.addView(gValues.get(index + 4) + " ", Color.BLACK);
                            index += gHeaderValues.size();
                            mStockViewTable.addRow();


                        }
                        mStockViewTable.closetable();
                        String HTML = "<html><body>" + mStockViewTable.getData() + "</Body></HTML>";
                        // Base64 encoding keeps characters such as '#' or '%' in the cell text
                        // from being read as URL syntax by loadData.
                        String encodedHTML = Base64.encodeToString(HTML.getBytes(), Base64.DEFAULT);
                        WebView webView = (WebView) svLastVisits.this.findViewById(R.id.webViewData);

                        webView.loadData(encodedHTML, "text/html; charset=utf-8", "base64");

                        sendhandlerMessage(1, "Ready....");


                        break;
                    case 3:
                        ((TextView) findViewById(114)).setText(b.getString("message"));
                        break;

                    case 17:
                        svUtils.dialogBox(gUpdateActivity, b.getString("message"), 3);
                        break;
                }
            }

        };
    }


    void showLocationTagging(String strMessage) {
    }

    /**
     * Clicks within 2000 ms of the last accepted click are ignored.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) return;
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (id) {

            case R.id.btn_stock_update:

                showDealerOrder();

                break;
            default:
                break;
        }
    }

    /**
     * An internaltype of "tl", "ffh" or "VM", compared case-insensitively, opens svPOSMVM with
     * outlet-list extras and a query of "tl=". Any other value, including the "error" default,
     * opens svDealerVM. Both branches call finish, so Back does not return to this screen.
     */
    void showDealerOrder() {
        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = prefs.edit();
        String Code = prefs.getString("code", "error");
        String internaltype = prefs.getString("internaltype", "error");
        if ((internaltype.compareToIgnoreCase("tl") == 0) || (internaltype.compareToIgnoreCase("ffh") == 0)||(internaltype.compareToIgnoreCase("VM") == 0)) {
            Intent intent = new Intent(this, svPOSMVM.class);
            intent.putExtra("Book", "outletmaster");
            intent.putExtra("Sheet", "data");
            String query = "TL".toLowerCase() + "=";
            intent.putExtra("Query", query);
            intent.putExtra("Columnvalues", "");
            intent.putExtra("Selector", "Name ");
            intent.putExtra("Outlet", "");
            intent.putExtra("Title", "Outlet List");

            startActivity(intent);
            finish();

        } else {
            startActivity(new Intent(this, svDealerVM.class));

            finish();
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

}

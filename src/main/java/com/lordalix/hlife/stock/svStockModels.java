/*
 * Lists stock model names in a single-column table. onCreate builds the "Model" header row, hides
 * the outlet field, relabels the button "Update" and starts a background load. loadStockData
 * fetches the models through svMobileServer into gModellist. On success it posts code 2, and the
 * handler rebuilds the table rows on the main thread. The update button deletes the file named in
 * the fetch call and reruns the same load. gMessageHandler, mMessenger and mLastClickTime are not
 * declared here, so they come from the base class.
 */
package com.lordalix.hlife.stock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svStockModels extends svUITemplateBlank {

    List<String> gModellist = new ArrayList<String>();
    List<String> gHeaderlist = new ArrayList<String>();
    svStockModels gUpdateActivity;
    svTable mStockViewTable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_stock_update);
        createMessageHandler();
        // The Messenger must wrap the handler created on the line above; loadStockData passes it
        // to the server call.
        mMessenger = new Messenger(gMessageHandler);

        gUpdateActivity = this;
        mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
        // Row 0 is the header, which the code-2 handler keeps when it clears the table.
        mStockViewTable.createRow();
        mStockViewTable.addView("Model", -1);
        mStockViewTable.addRow();
        EditText lElement = (EditText) findViewById(R.id.txt_outlet_code);
        lElement.setVisibility(View.GONE);
        Button lButton = (Button) findViewById(R.id.btn_stock_update);
        lButton.setText("Update");

        startPhotLoading();
    }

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
            // Both lists are cleared so that a reload does not append to an earlier result.
            gModellist.clear();
            gHeaderlist.clear();
            sendhandlerMessage(1, "Reading Data...");
            int lRetCode = svMobileServer.getDatafromServer(mMessenger, "stockmodels", "models", "", gHeaderlist, gModellist, "stockmodels.bin", false, "");
            // Any return value other than 1 is treated as failure, and the table is left as it
            // was.
            if (lRetCode != 1) {
                sendhandlerMessage(1, "Unable to get bank list.");
                return;
            }
            // gModellist is read by the handler on the main thread once this message arrives,
            // after this thread has filled it.
            sendhandlerMessage(2, "update");
            sendhandlerMessage(1, "Stock Models extracted.");
        } catch (Exception e) {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }

    private void createMessageHandler() {
        // Create the Handler object (on the main thread by default)
        gMessageHandler = new Handler() {
            // Define how to handle any incoming messages here
            @Override
            public void handleMessage(Message message) {
                // When an incoming message is received:
                // extract the desired text from the message bundle
                // and display it on screen.
                Bundle bundle = message.getData();
                switch (message.arg1) {
                    case 1:
                        sendStatusMessage(bundle.getString("message"));
                        break;
                    case 2:
                        // Keep the header row and drop the model rows added by an earlier load.
                        ViewGroup lTable = (ViewGroup) findViewById(R.id.layout_stock_table);
                        if (lTable.getChildCount() > 1) {
                            lTable.removeViews(1, lTable.getChildCount() - 1);
                        }
                        // Each entry of gModellist becomes its own one-cell row.
                        for (int i = 0; i < gModellist.size(); i++) {
                            mStockViewTable.createRow();
                            mStockViewTable.addView(gModellist.get(i), -1);
                            mStockViewTable.addRow();
                        }
                        break;

                }
            }
        };
    }

    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        int id = view.getId();
        // Clicks less than 2 seconds after the last accepted one are ignored.
        if ((android.os.SystemClock.elapsedRealtime() - mLastClickTime < 2000)) {
            return;
        }
        mLastClickTime = android.os.SystemClock.elapsedRealtime();

        if (id == R.id.btn_stock_update) {
            // Deletes the file whose name is passed to the server call in loadStockData, then
            // reruns that load on a new thread.
            svUtilities.removeCacheFile("stockmodels.bin");
            startDataupdate();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

    private void startDataupdate() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                loadStockData();
            }
        });
        thread.start();
    }

}

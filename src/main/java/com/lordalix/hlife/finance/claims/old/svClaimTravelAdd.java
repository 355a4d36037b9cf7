/*
 * Saves a set of values to the server when the Upload button is pressed, pairing each name from
 * the comma-separated gUpdateColumnValues with the EditText at a matching fixed id. The work runs
 * on a new thread that reads the fields, takes the employee code from the txt_outlet_code field
 * and calls svMobileServer.saveVMParams. Progress and outcome go back as kind-1 status messages.
 */
package com.lordalix.hlife.finance.claims.old;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.template.svUpdateTemplate;

import java.util.ArrayList;
import java.util.List;

public class svClaimTravelAdd extends svUpdateTemplate
{

    String gColumnValues;

    svTable mStockViewTable;
    svClaimTravelAdd gUpdateActivity;

    List<String> gHeaderlist = new ArrayList<>();
    List<String> gModellist = new ArrayList<>();

    //------------------------------------------------------------------
    // Standard overrides
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        gUpdateActivity = this;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onStockMainClick(View view)
    {
        super.onAttachedToWindow();
        int id = view.getId();

        switch (id)
        {
            case R.id.btn_stock_update:
                startDataupdate();
                break;
        }
    }

    private void startDataupdate() {
        Thread gThread;

        gThread = new Thread(new Runnable() {
            public void run() {
                try {
                    String[] parts;

                    // Names and fields are matched by position: the i-th name takes the field at
                    // 102 + 3*i, so "a,b,c" reads ids 102, 105 and 108. If no view exists at one
                    // of these ids, getText throws and the catch reports the failure.
                    parts = gUpdateColumnValues.split(",");
                    int pos = 102;
                    List<String> column = new ArrayList<>();
                    List<String> values = new ArrayList<>();
                    for(int i=0; i<parts.length;i++) {
                        String value = ((EditText)findViewById(pos)).getText().toString();
                        column.add(parts[i]);
                        values.add(value);
                        pos += 3;
                    }
                    sendhandlerMessage(1, "Extracting data....");
                    String empCode = ((EditText) findViewById(R.id.txt_outlet_code)).getText().toString();

                    int result;
                    // Only a result of 1 is reported as success; anything else is shown as a
                    // failure.
                    result = svMobileServer.saveVMParams(gUpdateActivity, mMessenger, empCode, column, values);
                    if (result == 1)
                        sendhandlerMessage(1, "Data Updated on server");
                    else
                        sendhandlerMessage(1, "Unable to Update on server");
                } catch (Exception e) {
                    sendhandlerMessage(1, "Unable to update data.");
                    return;
                }

            }
        });
        gThread.start();
    }
}

/*
 * Shows one record as a two-column table of labels and values. The labels come from a
 * comma-separated string in the intent extras, kept across restarts through the saved state. The
 * values are in gValues, which comes from the base viewer. When a message with arg1 2 reaches the
 * handler, each value is paired with the label at the same index, and some indexes are formatted
 * before display. The outlet code field is filled from stored preferences.
 */
package com.lordalix.hlife.stock;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svDataViewerCustom;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svStockView extends svDataViewerCustom {

    String gColumnValues;
    svStockView gUpdateActivity;
    @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            createMessageHandler();
            mMessenger = new Messenger(gMessageHandler);
            gUpdateActivity = this;

            mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
            if (savedInstanceState == null) {
                Bundle extras = getIntent().getExtras();
                // Labels come from the Columnvalues extra on first start and from the saved bundle
                // after a restart, so onSaveInstanceState must keep writing under the same key.
                gColumnValues =extras.getString("Columnvalues");
            } else {
                gColumnValues = savedInstanceState.getString("Columnvalues");
            }
            SharedPreferences sff = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
            String ucc = null;
            if (sff != null){
             // The field shows "error" when no outlet code is stored.
             ucc = sff.getString("outletcode", "error");
            }
            EditText ct = (EditText)findViewById(R.id.txt_outlet_code);
            ct.setText(ucc);

        }

        @Override
        public void onSaveInstanceState(Bundle savedState)
        {
            savedState.putString("Columnvalues", gColumnValues);
            super.onSaveInstanceState(savedState);
        }


        private void createMessageHandler()
        {
            gMessageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle b = msg.getData();
                    switch (msg.arg1)
                    {
                        case 1:
                            sendStatusMessage(b.getString("message"));
                            break;
                        case 2:
                            // Labels match values by index, and an index without a label, or past
                            // the end of the label list, adds no row: "Date,Outlet,,In" labels
                            // indexes 0, 1 and 3, and skips 2 and every index from 4 on.
                            String[] vals = gColumnValues.split(",");
                            for(int i = 0; i< gValues.size();i++)
                            {
                                if (i >= vals.length || vals[i].length() < 1)
                                    continue;
                                mStockViewTable.createRow();
                                mStockViewTable.addView(vals[i], Color.BLACK);
                                // Indexes 3 and 4 hold whole numbers shown through
                                // getAttendanceString; indexes 5 and 6 are second counts shown as
                                // hours and minutes.
                                if ((i==3) || (i==4))

                                    mStockViewTable.addView(svUtils.getAttendanceString(Integer.parseInt(gValues.get(i))), Color.BLACK);
                                else if ((i==5) || (i==6))
                                    mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(Integer.parseInt(gValues.get(i)))
                                            , Color.BLACK);
                                else if(i==13)
                                    continue;
                                else if (i==14){
                                    // Index 13 adds no row of its own; its value pairs with index
                                    // 14 as the two numbers passed to addWebView, and a 0 at index
                                    // 13 shows the text 0,0 instead.
                                    if ("0".equals(gValues.get(i-1)))
                                        mStockViewTable.addView("0,0", Color.BLACK);
                                    else
                                        mStockViewTable.addWebView(Double.parseDouble(gValues.get(i - 1)),
                                               Double.parseDouble(gValues.get(i)));
                                }
                                else
                                    mStockViewTable.addView(gValues.get(i), Color.BLACK);
                                mStockViewTable.addRow();

                            }
                            // The status changes to Ready only after every row has been added.
                            sendhandlerMessage(1, "Ready....");
                            break;
                    }
                }
            };
        }
    }

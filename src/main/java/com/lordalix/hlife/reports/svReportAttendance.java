/*
 * Shows a six-column attendance table that is filled in when gMessageHandler receives messages.
 * onCreate creates the handler and wraps it in mMessenger, adds the header row, and restores
 * gColumnValues from the intent or the saved state. It then hides three controls and calls
 * startLoading. The handler acts on arg1: 1 passes the bundle's "message" string to
 * sendStatusMessage, and 2 lays the inherited gValues list out as rows of gHeaderValues.size()
 * values each, then posts "Ready....".
 */
package com.lordalix.hlife.reports;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svDataViewerCustom;
import com.lordalix.hlife.svActivity.svTable;

public class svReportAttendance extends svDataViewerCustom
{
    String gColumnValues;
    svReportAttendance gUpdateActivity;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The handler must be created first, because the Messenger on the next line wraps whatever
        // gMessageHandler holds at that moment.
        createMessageHandler();
        mMessenger= new Messenger(gMessageHandler);
        
        gUpdateActivity = this;

        mStockViewTable = new svTable(gUpdateActivity,100,R.id.layout_stock_table);

        // A first launch reads the value from the intent extras; after recreation it comes from
        // the bundle that onSaveInstanceState filled under the same key.
        if(savedInstanceState==null)
            gColumnValues = getIntent().getExtras().getString("Columnvalues");
        else
            gColumnValues = savedInstanceState.getString("Columnvalues");

        //Load the Header....
        mStockViewTable.createRow();
        // These six header cells line up with the six addView calls made for each data row in case
        // 2.
        mStockViewTable.addView("RSM", Color.BLACK);
        mStockViewTable.addView("Not Marked", Color.BLACK);
        mStockViewTable.addView("Not Approved", Color.BLACK);
        mStockViewTable.addView("Photo %", Color.BLACK);
        mStockViewTable.addView("With Photo", Color.BLACK);
        mStockViewTable.addView("Without Photo", Color.BLACK);
        mStockViewTable.addRow();

        TextView tt;
        EditText te;
        Button btn;
        te=(EditText)findViewById(R.id.txt_outlet_code);
        te.setVisibility(View.GONE);

        tt=(TextView)findViewById(R.id.TextView01);
        tt.setVisibility(View.GONE);

        btn=(Button)findViewById(R.id.btn_stock_update);
        btn.setVisibility(View.GONE);
        // Loading starts only after the header row is added, so rows built in case 2 are appended
        // below it.
        super.startLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        savedInstanceState.putString("Columnvalues", gColumnValues);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void createMessageHandler()
    {
        gMessageHandler =new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Bundle bundle=msg.getData();

                switch(msg.arg1)
                {
                    case 1:
                        sendStatusMessage(bundle.getString("message"));
                        break;

                    case 2:
                        int i=0;
                        int j=0;
                        // This is the number of whole rows, and integer division drops a trailing
                        // partial row: 14 values with 6 headers gives 2 rows, starting at j=0 and
                        // j=6. gHeaderValues must not be empty, because a zero size makes this
                        // division throw.
                        int len=gValues.size()/gHeaderValues.size();

                        for(i=0;i<len;i++)
                        {
                            mStockViewTable.createRow();
                            // Only offsets j to j+5 are shown while j advances by the full header
                            // count, so each row needs at least six values and any columns past
                            // the sixth are skipped.
                            mStockViewTable.addView(gValues.get(j), Color.BLACK);
                            mStockViewTable.addView(gValues.get(j+1), Color.BLACK);
                            mStockViewTable.addView(gValues.get(j+2), Color.BLACK);
                            mStockViewTable.addView(gValues.get(j+3), Color.BLACK);
                            mStockViewTable.addView(gValues.get(j+4), Color.BLACK);
                            mStockViewTable.addView(gValues.get(j+5), Color.BLACK);
                            j=j+gHeaderValues.size();
                            mStockViewTable.addRow();
                        }
                        sendhandlerMessage(1,"Ready....");
                        break;

                }
            }
        };
    }

}

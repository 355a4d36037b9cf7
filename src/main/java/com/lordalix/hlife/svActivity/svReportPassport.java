/*
 * Shows a report as a grid on a background-loaded table. The column names come from a cached index
 * list for the given book, sheet and position, and the cell values come from a report query. Both
 * lists are filled on a worker thread, then message 2 makes the UI thread draw one header row and
 * as many full rows as the values fill. The "Get Details" button reruns the same load, and every
 * launch parameter is kept across recreation through the saved bundle.
 */
package com.lordalix.hlife.svActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;

import com.lordalix.hlife.R;
import com.lordalix.hlife.server.svServer;
import com.lordalix.hlife.template.svUITemplate;

import java.util.ArrayList;
import java.util.List;

public class svReportPassport extends svUITemplate {
    svTable mStockViewTable;
    int gPosition;
    String gCacheFilename;
    String gBookName;
    String gSheetName;
    String gRptBook,gRptSheet,gRptQuery;
    svTable mStockViewInputTable;
    svReportPassport gUpdateActivity;
    /**
     * Column names, report values and header values are shared between the worker thread and the
     * handler, and are cleared at the start of each load.
     */
    List<String> gHeaderValues=new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    List<String> gModelQuantity = new ArrayList<String>();

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.sv_layout_multi_table);
        createMessageHandler();
        mMessenger=new Messenger(gMessageHandler);
        gUpdateActivity=this;
        mStockViewTable=new svTable(this, 100, R.id.layout_stock_table);
        // The intent extras supply the launch values, and onSaveInstanceState writes the same keys
        // so a recreation restores them unchanged.
        if (instance == null) {
            Bundle extras = getIntent().getExtras();
            gCacheFilename=extras.getString("cachefile");
            gBookName=extras.getString("book");
            gPosition=extras.getInt("location");
            gSheetName=extras.getString("sheet");
            gRptBook=extras.getString("rptbook");
            gRptSheet=extras.getString("rptsheet");
            gRptQuery=extras.getString("rptquery");
        } else {
            gCacheFilename=instance.getString("cachefile");
            gBookName=instance.getString("book");
            gPosition=instance.getInt("location");
            gSheetName=instance.getString("sheet");
            gRptBook=instance.getString("rptbook");
            gRptSheet=instance.getString("rptsheet");
            gRptQuery=instance.getString("rptquery");
        }
        Button b=(Button)findViewById(R.id.btn_stock_update);
        b.setText("Get Details");
        startLoading();
    }

    private void startLoading() {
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
            gModelQuantity.clear();
            // The column list must load with status 1 before the report query runs, so a failed
            // index fetch never draws a table.
            int iRetVal= svServer.getCacheListromServer(mMessenger,gModellist,gBookName,gSheetName,gCacheFilename,gPosition);
            if(iRetVal!=1) {
                sendhandlerMessage(1,"Unable to get index data.");
                return;
            }
            gHeaderValues.clear();
            // The report values come back as one flat list read row by row, with as many cells per
            // row as there are column names.
            iRetVal = svServer.getDatafromServer(mMessenger, gModelQuantity,gRptBook,gRptSheet,gRptQuery,"",true,gHeaderValues);
            if(iRetVal!=1) {
                sendhandlerMessage(1,"Unable to get data.");
                return;
            }
            sendhandlerMessage(1,"Initializing data....");
            // Message 2 is posted only after both lists are filled, so the handler draws from
            // complete data.
            sendhandlerMessage(2,"update");
            sendhandlerMessage(1,"Data Extracted.");
        } catch ( Exception e) {
            sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
        }
    }
    @Override
    public void onSaveInstanceState(Bundle instance) {
        instance.putString("cachefile",gCacheFilename);
        instance.putInt("location",gPosition);
        instance.putString("book",gBookName);
        instance.putString("sheet",gSheetName);
        instance.putString("rptbook",gRptBook);
        instance.putString("rptsheet",gRptSheet);
        instance.putString("rptquery",gRptQuery);
        super.onSaveInstanceState(instance);
    }

    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            public void handleMessage(Message message) {
                Bundle aBundle;
                aBundle = message.getData();
                switch (message.arg1) {
                    case 1:
                        sendStatusMessage(aBundle.getString("message"));
                        break;
                    case 2:
                        // Clears the table and draws the column names as the first row. It then
                        // draws value rows of gModellist.size() cells, stepping k through the flat
                        // list. With 3 columns and 7 values this gives 7/3 = 2 rows, and the
                        // seventh value is not shown.
                        int i,k,j;
                        mStockViewTable.clear();
                        mStockViewTable.createRow();
                        for(i=0;i<gModellist.size();++i)
                            mStockViewTable.addView(gModellist.get(i),Color.BLACK);
                        mStockViewTable.addRow();
                        for(i=0,k=0;i<gModelQuantity.size()/gModellist.size();++i) {
                            mStockViewTable.createRow(Color.WHITE);
                            for(j=0;j<gModellist.size();++j,++k)
                                mStockViewTable.addView(gModelQuantity.get(k),Color.BLACK);
                            mStockViewTable.addRow();
                        }
                        break;
                }
            }
        };
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id=v.getId();
        // Only the update button reloads, and it reruns the full index and report load.
        if(id==R.id.btn_stock_update) {
            startLoading();
        }
    }
    @Override
    protected void	onDestroy () {
        super.onDestroy();
    }

}

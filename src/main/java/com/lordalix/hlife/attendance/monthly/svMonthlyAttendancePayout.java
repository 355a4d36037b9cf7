/*
 * Shows one employee's monthly attendance payout record as a two-column label/value table in a web
 * view. startLoading sets the book, sheet and query for the selected code on a worker thread and
 * calls loadStockData while a progress dialog is up. customeLoader then walks gValues in a fixed
 * order: six profile fields, the previous month's days from the 28th onwards, 31 day slots for the
 * chosen month, and 28 summary fields.
 */
package com.lordalix.hlife.attendance.monthly;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.Calendar;

public class svMonthlyAttendancePayout extends svReportCombo {




    //all activity variables
    svMonthlyAttendancePayout gSalesUpdateActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;
        mStockViewTable=new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table,true);
        if(!gDayShow)
        {
            Spinner s= (Spinner) findViewById(R.id.spin_days);
            s.setVisibility(View.GONE);
        }
    }


    @Override
    protected void startLoading() {


        final ProgressDialog mProgressDialog = new ProgressDialog(gSalesUpdateActivity);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Connecting to Server..");
        mProgressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {

                SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
                String lTargets[];
                String code=prefs.getString("code", "error");

                // With nothing selected, the stored login code is used; otherwise only the first
                // of a comma-separated list is queried, so "101,102" queries 101.
                if(gSelectedItem==null) {
                    gSelectedItem = code;
                }
                lTargets=gSelectedItem.split(",");
                code=lTargets[0];

                try {
                    // gCalMonth goes in as stored, so month 3 of year Y gives
                    // attendance_payout_ALL_3_Y.
                    gBookname = "attendance_payout"+ "_" + "ALL" + "_" + gCalMonth + "_"  + gCalYear;
                    gSheetName="Attendance";
                    gCacheFile="";
                    gQuery="code="+code;




                } catch (Exception e) {
                    sendhandlerMessage(eDialogBoxMessage,"Invalid date....");
                    mProgressDialog.dismiss();
                    return;
                }

                // Runs on the worker thread; the progress dialog is dismissed after loadStockData
                // returns.
                loadStockData();

                // To dismiss the dialog
                mProgressDialog.dismiss();


            }
        }).start();

    }


    @Override
    protected void customeLoader() {
        mStockViewTable.reset();
        mStockViewTable.createRow();


        Calendar myCal = Calendar.getInstance();
        myCal.set(Calendar.YEAR, gCalYear);
        myCal.set(Calendar.MONTH, (gCalMonth - 1) );
        int lMonthEnd=myCal.getActualMaximum(Calendar.DAY_OF_MONTH);

        Calendar lPrevious = Calendar.getInstance();
        // Day 1 is set before the month so that the change cannot roll over; on the 31st, setting
        // a 30-day month would otherwise resolve into the following month.
        lPrevious.set(Calendar.DAY_OF_MONTH, 1);
        lPrevious.set(Calendar.YEAR, gCalYear);
        lPrevious.set(Calendar.MONTH, (gCalMonth-2) );
        // The prior month is taken from the selected year. A gCalMonth of 1 sets MONTH to -1, which
        // the lenient Calendar reads as December.
        int lPrevMonthEnd=lPrevious.getActualMaximum(Calendar.DAY_OF_MONTH);


        // a is the running index into gValues, and each section consumes one cell per row it
        // draws, so the sections have to stay in this order.
        int a=0;
        int counter=0;

        try {

            String gLabel="Code,Name,DOJ,DOL,Status,Weekoff";
            String lHeaders[]=gLabel.split(",");
            for(counter=0;counter<lHeaders.length;counter++) {
                mStockViewTable.createRow();
                mStockViewTable.addView(lHeaders[counter], Color.BLACK);
                mStockViewTable.addView(gValues.get(a).toString(), Color.BLACK);
                mStockViewTable.addRow();
                a++;
            }


            // previous month days from the 28th onwards
            for (counter = 28; counter <= lPrevMonthEnd; counter++) {
                // A 30-day previous month draws days 28 to 30 (three cells); a 28-day February
                // draws only day 28.
                mStockViewTable.createRow();
                mStockViewTable.addView(""+counter, Color.BLACK);
                mStockViewTable.addView(gValues.get(a).toString(), Color.BLACK);
                mStockViewTable.addRow();
                a++;
            }



            // Always 31 slots for the chosen month, whatever its length, so the summary block
            // starts at the same offset after the previous-month days.
            for (counter = 1; counter <= 31; counter++) {
                mStockViewTable.createRow();
                mStockViewTable.addView(""+counter, Color.BLACK);
                mStockViewTable.addView(gValues.get(a).toString(), Color.BLACK);
                mStockViewTable.addRow();
                a++;

            }


            // 28 summary labels; after a 30-day previous month the whole record takes 6 + 3 + 31 +
            // 28 = 68 cells.
            gLabel="P+ NB+MP,W+MW,PM,C,A+MA,CL,H,WA,PW,Comp Off Accepted,Comp Off Available for Leave,Leaves Taken,Leave Carried,Leave Earned,LWP,Balance Leave,Manual Attendance,Man Days,Payable Days,TL,ASM(T),City,State,Mobile,Type,Funding,Tier Salary,AgencyID";

            String lHeaders1[]=gLabel.split(",");
            for(counter=0;counter<lHeaders1.length;counter++) {
                mStockViewTable.createRow();
                mStockViewTable.addView(lHeaders1[counter], Color.BLACK);
                mStockViewTable.addView(gValues.get(a).toString(), Color.BLACK);
                mStockViewTable.addRow();
                a++;

            }

        } catch (Exception e) {
            // A record shorter than this layout makes get throw; the message is shown, and the
            // rows drawn so far are still closed and displayed.
            sendhandlerMessage(1,e.getMessage());
        }


        mStockViewTable.closetable();

       String response = "<html><head>"
                + svUtils.getCSSForTable() +
                "</head><body>" + mStockViewTable.getData()
                + "</Body></HTML>";

        // Base64 lets loadData take the HTML without percent-escaping characters such as '#' and
        // '%'.
        String base64 = Base64.encodeToString(response.getBytes(), Base64.DEFAULT);
        WebView mWebview = (WebView) findViewById(R.id.webViewData);

        mWebview.loadData(base64, "text/html; charset=utf-8", "base64");

        sendhandlerMessage(1,"Ready....");
    }


}

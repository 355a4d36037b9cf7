/*
 * Shows the stored code's attendance for a chosen month as a day-by-day table. onCreate builds
 * month and year spinners, a Get button and a web view, and wires the button to getMonthwiseData.
 * That listener writes the month number into the sheet path of the monthly attendance URL and
 * starts a load filtered by the stored code. When the load finishes, customeLoader reads one
 * comma-separated value per day, colours each row by its in code, and writes the day, in, out,
 * final status and working hours into an HTML table.
 */
package com.lordalix.hlife.attendance.monthly;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class svMonthViewAttendanceBack extends svReportsInputTemplate {
    String gSelectMode;
    String gColumnValues;
    String gAccessType;
    svMonthViewAttendanceBack gUpdateActivity;
    List<String> gHeaderValues = new ArrayList<String>();
    List<String> gStringValues = new ArrayList();
    List<String> gProfileValues = new ArrayList<String>();
    List<String> gProfileHeader = new ArrayList<String>();

    private int gWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        gUpdateActivity = this;
        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        settings.getString("scriptcommand", "error");

        addInputRow("ComboR", "", R.array.arraymonthnames,
                "Month", svActionBarMenuActivity.svFieldType.ANY, 2);
        addInputRow("ComboR", "", R.array.arrayyearnamesrealme,
                "Year", svActionBarMenuActivity.svFieldType.ANY, 2);
        // The button's id comes straight from addInputRow and is looked up at once; its click
        // listener is attached only at the end of onCreate.
        Button buttonAID = (Button) findViewById(addInputRow("Button", "Get Attendance", -1, "Get Data",
                svActionBarMenuActivity.svFieldType.ANY, 2));

        gWebView = addInputRow("WebView", "Remarks", -1,
                "", svActionBarMenuActivity.svFieldType.ANY, 1);


        Button updateReAssignButton = (Button) findViewById(R.id.btn_stock_update);
        Button backButton = (Button) findViewById(R.id.btn_back);
        updateReAssignButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);

        buttonAID.setOnClickListener(getMonthwiseData(buttonAID));
    }

    View.OnClickListener getMonthwiseData(final Button pButton) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

                String code = settings.getString("code", "error");

                // The spinners are found by the fixed ids 101 and 103, not by the ids that
                // addInputRow returned.
                int pos = 101;
                Spinner spinner = (Spinner) findViewById(pos);
                int spinnerPosition = spinner.getSelectedItemPosition();
                // gCalMonth is stored 1-based; customeLoader subtracts one for Calendar.
                gCalMonth = spinnerPosition + 1;

                pos = 103;
                spinner = (Spinner) findViewById(pos);
                spinner.getSelectedItem().toString();

                gFirstQuery = "code=" + code;

                // Picking March gives spinner position 2, so the segment "1/private/full" in the
                // URL becomes "3/private/full".
                String lTempURL = svServerPaths.APP_MONTHLY_ATTENDANCE;

                // The month number is part of the sheet path
                lTempURL = lTempURL.replace("1/private/full", (spinnerPosition + 1) + "/private/full");
                gFirstComboUrl = lTempURL;
                gCacheFileName = "";
                startFirstLoading();
            }
        };
    }

    @Override
    protected void firstLoadCompleted() {
        // Every completed load goes straight to rendering.
        customeLoader("");
    }

    protected void customeLoader(String pTableData) {
        mStockHTMLTable.reset();

        // With no header the activity is closed instead of showing an empty table.
        if (gFirstHeaderValues.size() == 0) {
            finish();
            return;
        }

        mStockHTMLTable.reset();
        mStockHTMLTable.createRow();
        mStockHTMLTable.addView("Day", Color.BLACK);
        mStockHTMLTable.addView("In\n Status", Color.BLACK);
        mStockHTMLTable.addView("In\n Time", Color.BLACK);
        mStockHTMLTable.addView("Out Status", Color.BLACK);
        mStockHTMLTable.addView("Out Time", Color.BLACK);
        mStockHTMLTable.addView("Final\n Status", Color.BLACK);
        mStockHTMLTable.addView("Working\n Hours", Color.BLACK);
        mStockHTMLTable.addRow();

        Calendar mycal = Calendar.getInstance();
        // The year comes from the current date through svUtilities.getYear, not from the year
        // spinner.
        mycal.set(Calendar.YEAR, svUtilities.getYear());
        // gCalMonth is the picked month, 1-based here, while Calendar.MONTH is 0-based. DATE 1
        // keeps today's day, such as the 31st, from rolling a short month into the next one.
        mycal.set(Calendar.MONTH, gCalMonth - 1);
        mycal.set(Calendar.DATE, 1);
        int gCalMaxSize = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Day d's value is read from flat index d. Because i++ reads index i and then advances, i
        // - 1 below is the day number and index 0 is never read.
        for (int i = 1; i <= gCalMaxSize; ) {
            String gLeaveType = gFirstValues.get(i++).toString();
            // The parts are the in code, in time, out code, out time, final code and working
            // hours; a value with all six fills every column of the row.
            String[] lDetails = gLeaveType.split(",");
            // A blank or non-numeric first part is shown with the -1 colour.
            int leaveType = -1;
            try {
                leaveType = Integer.parseInt(lDetails[0]);
            } catch (NumberFormatException e) {
            }
            // The row colour follows the in code: -1 gives white, 10 or 18 share one shade, 17 or
            // 20 share another, and any other code gives #0080ff.
            if (leaveType == -1)
                mStockHTMLTable.createRow("#FFFFFF");
            else if (leaveType == 10 ||
                    leaveType == 18) {
                mStockHTMLTable.createRow("#F0FFF0");
            } else if (leaveType == 17 ||
                    leaveType == 20) {
                mStockHTMLTable.createRow("#FFF5EE");
            } else {
                mStockHTMLTable.createRow("#0080ff");
            }
            try {
                // A full value needs six parts; a shorter one shows the in code alone.
                if (lDetails.length > 5) {
                    int LeaveOutType = Integer.parseInt(lDetails[2]);
                    mStockHTMLTable.addView("" + (i - 1), Color.BLACK);
                    mStockHTMLTable.addView(svUtils.getAttendanceString(leaveType), Color.BLACK);
                    mStockHTMLTable.addView(lDetails[1], Color.BLACK);
                    mStockHTMLTable.addView(svUtils.getAttendanceString(LeaveOutType), Color.BLACK);
                    mStockHTMLTable.addView(lDetails[3], Color.BLACK);
                    mStockHTMLTable.addView(svUtils.getAttendanceString(Integer.parseInt(lDetails[4])), Color.BLACK);
                    mStockHTMLTable.addView(lDetails[5], Color.BLACK);
                    mStockHTMLTable.addRow();
                } else {
                    mStockHTMLTable.addView("" + (i - 1), Color.BLACK);
                    mStockHTMLTable.addView(svUtils.getAttendanceString(leaveType), Color.BLACK);
                    mStockHTMLTable.addView("", Color.BLACK);
                    mStockHTMLTable.addView("", Color.BLACK);
                    mStockHTMLTable.addView("", Color.BLACK);
                    mStockHTMLTable.addRow();
                }

            } catch (Exception e) {
                // A failure on one day, such as a non-numeric out or final code, is reported and
                // the loop moves on to the next day.
                sendhandlerMessage(1, e.getMessage());
            }
        }


        mStockHTMLTable.closetable();
        loadDataHTMLWithInterfaceCSS(gUpdateActivity, true, mStockHTMLTable.getData());
    }
}

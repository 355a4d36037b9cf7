/*
 * Shows one employee's attendance for a chosen month as a seven-column calendar in a web view.
 * onCreate builds the form, picks one of four attendance-copy URLs at random, and starts a load of
 * the employee list filtered by the stored code. When that load finishes in mode 0, the list is
 * copied aside and the selection dialog opens to fill the UIN and name fields. The Get button
 * switches to mode 1 and loads that month's sheet for the UIN. customeLoader then sorts the
 * records by day into in/out codes and times and renders the grid with a colour legend. A day
 * value passed to processInsideClick opens the full record for that day.
 */
package com.lordalix.hlife.attendance.monthly;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svContainer.svDisplayTable;
import com.lordalix.hlife.svDialog.svDialogInterface;
import com.lordalix.hlife.svDialog.svSelectDialogSC;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class svMonthViewAttendance extends svReportsInputTemplate {
    String gSelectMode;
    List<String> gHolidayValues = new ArrayList<String>();
    List<String> gHolidayHeader = new ArrayList<String>();
    String gColumnValues;
    String gAccessType;
    svMonthViewAttendance gUpdateActivity;
    List<String> gHeaderValues = new ArrayList();
    List<String> gStringValues = new ArrayList();
    List<String> gProfileValues = new ArrayList<String>();
    List<String> gProfileHeader = new ArrayList<String>();

    /**
     * Reassigned in onCreate: first to the name field's id, then to the last id returned for the
     * Month/Year/Get row. Later code finds the month spinner two ids below that final value and
     * the year spinner one id below it, so every later lookup relies on it.
     */
    private int lMonthID;
    private int gWebView;
    private int gButtonSelectEMp;
    /**
     * Set to 0 while the employee list loads and to 1 while a month's attendance loads;
     * firstLoadCompleted branches on it to decide what the finished load was.
     */
    private int gModeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        gUpdateActivity = this;
        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        settings.getString("scriptcommand", "error");
        String gCode = settings.getString("code", "error");

        addInputRow("ViewH", "Monthly Attendance", -1,
                "", svActionBarMenuActivity.svFieldType.ANY, 12, svFieldSize.MEDIUM);
        // The returned id is used as the row's last field, the name, and the UIN field is taken to
        // sit one id below it, hence the lMonthID - 1 mapping.
        lMonthID = addInputRow("EditREditR", "UIN##Name", -1,
                "", svActionBarMenuActivity.svFieldType.NONEMPTY, 12);
        gDataMapping.add(new svFieldMapper(lMonthID - 1, "empuin", "Edit"));
        gDataMapping.add(new svFieldMapper(lMonthID, "empname", "Edit"));
        gButtonSelectEMp = addInputRow("ButtonC", "Select Employee", -1,
                "Change Password", svActionBarMenuActivity.svFieldType.ANY, 12);
        addInputRow("DRAWLINE", 12);

        lMonthID = addInputRow("ComboRComboRButtonC", "Month##Year##Get",
                R.array.arraymonthnames, R.array.arrayyearnames, "", svActionBarMenuActivity.svFieldType.ANY, 12);

        String[] lMonthNames = new String[]{"January", "Febuary", "March",
                "April", "May", "June", "July", "August", "September", "October", "November", "December"};

        // getMonthNo is treated as 1-based: in March it gives 3, which selects lMonthNames[2],
        // "March", for the month spinner.
        int month = svUtilities.getMonthNo();
        updateInputRow("ComboR", lMonthID - 2, lMonthNames[month - 1], null);
        updateInputRow("ComboR", lMonthID - 1, "" + svUtilities.getYear(), null);

        gWebView = addInputRow("WebView", "Remarks", -1,
                "", svActionBarMenuActivity.svFieldType.ANY, 12);

        Button updateReAssignButton = (Button) findViewById(R.id.btn_stock_update);
        Button backButton = (Button) findViewById(R.id.btn_back);
        updateReAssignButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);

        gFirstSheetName = "Attendance";
        // The stored code is matched against column N both as a number and as a quoted string, or
        // against column A, so rows match whichever form the sheet holds.
        gFirstQuery = "Select * where N=" + gCode + " OR N=\'" + gCode + "\' OR A=" + gCode;
        gFirstComboUrl = "";
        // The cache name joins the complete date string, the stored code and a fixed suffix, so it
        // differs per date and per code.
        gCacheFileName = svUtilities.getCompleteDate() + gCode + "elist";

        Random rand = new Random();

        // Pick one of the attendance copies at random
        int randomIndex = rand.nextInt(4);

        switch (randomIndex) {
            case 0:
                gFirstComboUrl = svServerPaths.APP_ATTENDANCE_COPY_TODAY1_URL;
                break;
            case 1:
                gFirstComboUrl = svServerPaths.APP_ATTENDANCE_COPY_TODAY2_URL;
                break;
            case 2:
                gFirstComboUrl = svServerPaths.APP_ATTENDANCE_COPY_TODAY3_URL;
                break;
            case 3:
                gFirstComboUrl = svServerPaths.APP_ATTENDANCE_COPY_TODAY4_URL;
                break;
            default:
                gFirstComboUrl = svServerPaths.APP_ATTENDANCE_COPY_TODAY4_URL;
                break;
        }

        // Mode 0 must be set before the load starts so that firstLoadCompleted treats the result
        // as the employee list.
        gModeView = 0;
        startFirstLoadingQ();
    }

    @Override
    protected void firstLoadCompleted() {
        // The employee list is copied into separate lists because gFirstValues later holds
        // attendance records, while the selector still needs the employee rows. Passing 0 opens
        // the selector right away.
        if (gModeView == 0) {
            gHeaderValues.addAll(gFirstHeaderValues);
            gStringValues.addAll(gFirstValues);
            buttonClickedCallback(0);
        }
        if (gModeView == 1) {
            customeLoader("");
        }
    }

    @Override
    protected void buttonClickedCallback(int pCode) {
        // Code 0 comes from firstLoadCompleted. Any code other than the select button's is handled
        // as the Get button.
        if (pCode == gButtonSelectEMp || pCode == 0) {
            {
                if (gStringValues.size() == 0)
                {
                    sendhandlerMessage(eDialogBoxMessage, "No Data or Pendency");
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        svSelectDialogSC dlg = new svSelectDialogSC(gUpdateActivity, gUpdateActivity,
                                gHeaderValues, gStringValues, "0,1,9", new svDialogInterface() {
                            @Override
                            public void onOKPressed(List<String> data) {
                                // The first returned value is used as the flat offset of the
                                // chosen row's first cell. The UIN is read at that offset and the
                                // name right after it, so offset 20 fills the UIN from cell 20 and
                                // the name from cell 21.
                                final int lSelected = svUtils.toINT(data.get(0));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int pos = svUtils.findMap(gDataMapping, "empuin");
                                        EditText editView = (EditText) findViewById(pos);
                                        editView.setText(gStringValues.get(lSelected + 0));

                                        pos = svUtils.findMap(gDataMapping, "empname");
                                        editView = (EditText) findViewById(pos);
                                        editView.setText(gStringValues.get(lSelected + 1));
                                    }
                                });
                            }

                            @Override
                            public void onCancelPressed(String message) {

                            }
                        });
                        dlg.setTitle("Select");
                        dlg.setSelector(8);
                        dlg.LoadData();
                        dlg.show();
                    }
                });

            }
        } else {

            int pos = lMonthID - 2;
            Spinner spinner = (Spinner) findViewById(pos);
            // The month is 1-based here, so March gives position 2 + 1 = 3 and the sheet key
            // becomes attendance_copyview_3_<year>. customeLoader uses the 0-based position
            // instead, as Calendar expects.
            int gCalMonth = spinner.getSelectedItemPosition() + 1;

            pos = lMonthID - 1;
            spinner = (Spinner) findViewById(pos);
            String gCalYear = spinner.getSelectedItem().toString();

            getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

            String empuin = svUtils.findValueText(gUpdateActivity, gDataMapping, "empuin");
            // Accepts digits with an optional decimal part, such as 1042 or 1042.0. An empty field
            // or a non-numeric value shows the prompt instead of starting a load.
            if (empuin == null || !empuin.trim().matches("\\d+(\\.\\d+)?")) {
                sendhandlerMessage(eDialogBoxMessage, "Select Employee");
                return;
            }

            gFirstSheetName = "data";
            gCacheFileName = "";
            gFirstQuery = "Select * where A=" + empuin.trim();

            // Mode 1 makes firstLoadCompleted render the calendar instead of reopening the
            // selector.
            gModeView = 1;
            startFirstLoadingQ("attendance_copyview_" + gCalMonth + "_" + gCalYear);
        }
    }

    protected void customeLoader(String pTableData) {
        // With no header nothing was loaded, and the record count below would divide by zero, so
        // rendering stops.
        if (gFirstHeaderValues.size() == 0)
            return;

        int pos = lMonthID - 2;
        Spinner spinner = (Spinner) findViewById(pos);
        int gCalMonth = spinner.getSelectedItemPosition();

        pos = lMonthID - 1;
        spinner = (Spinner) findViewById(pos);
        String gCalYear = spinner.getSelectedItem().toString();

        Calendar mycal = Calendar.getInstance();
        mycal.set(Calendar.YEAR, svUtils.toINT(gCalYear));
        mycal.set(Calendar.MONTH, gCalMonth);
        mycal.set(Calendar.DATE, 1);

        getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE).getString("EMPMASTERCITY", "");

        // DATE was set to 1 first, so getActualMaximum and DAY_OF_WEEK describe the picked month
        // rather than today's date.
        int gCalMaxSize = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int gCalWeekDay = mycal.get(Calendar.DAY_OF_WEEK);

        // gFirstValues is one flat list in which each record takes as many cells as there are
        // headers; with 22 headers and 66 cells there are 3 records.
        int gCount = gFirstValues.size() / gFirstHeaderValues.size();
        int gSpos = 0;
        // Size 32 lets days 1 to 31 be used directly as indexes; slot 0 stays unused.
        String[] gCalIn = new String[32];
        String[] gCalOut = new String[32];
        String[] gCalInTime = new String[32];
        String[] gCalOutTime = new String[32];
        for (int i = 1; i <= gCalMaxSize; i++) {
            gCalIn[i] = "";
            gCalOut[i] = "";
            gCalInTime[i] = "";
            gCalOutTime[i] = "";
        }

        // Collect in/out status and time per day of the month
        for (int i = 0; i < gCount; i++) {
            // Each record uses column 3 for the day of month, 6 for the time, 8 for the mode and
            // 21 for the attendance code. A MarkIn record fills the In slot and any other mode
            // fills Out, so a later record for the same day and side replaces an earlier one.
            int gDate = svUtils.toINT(gFirstValues.get(gSpos + 3));

            String gLeaveType = svUtils.getAttendanceCodeString(gFirstValues.get(gSpos + 21));

            String gMode = gFirstValues.get(gSpos + 8);
            if (gMode.compareToIgnoreCase("MarkIn") == 0) {
                gCalIn[gDate] = gLeaveType;
                gCalInTime[gDate] = svUtils.removeSeconds(gFirstValues.get(gSpos + 6));
            } else {
                gCalOut[gDate] = gLeaveType;
                gCalOutTime[gDate] = svUtils.removeSeconds(gFirstValues.get(gSpos + 6));
            }
            gSpos += gFirstHeaderValues.size();
        }
        mStockHTMLTable.reset();
        mStockHTMLTable.createRow();

        mStockHTMLTable.addHView("Sun", Color.BLACK);
        mStockHTMLTable.addHView("Mon", Color.BLACK);
        mStockHTMLTable.addHView("Tue", Color.BLACK);
        mStockHTMLTable.addHView("Wed", Color.BLACK);
        mStockHTMLTable.addHView("Thu", Color.BLACK);
        mStockHTMLTable.addHView("Fri", Color.BLACK);
        mStockHTMLTable.addHView("Sat", Color.BLACK);
        mStockHTMLTable.addRow();

        mStockHTMLTable.createRow("#FFFFFF");

        int gCalDay = 0;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching the header order, so a
        // month starting on a Wednesday (4) gets three blank leading cells.
        for (int i = 1; i < gCalWeekDay; i++) {
            gCalDay++;
            mStockHTMLTable.addView("", Color.BLACK);
        }

        for (int i = 1; i <= gCalMaxSize; i++) {

            String gLeaveInType = gCalIn[i];
            String gLeaveOutType = gCalOut[i];

            // The cell colour follows the In code only.
            String attCol = svUtilities.getBackgroundColorAttendance(gLeaveInType);
            mStockHTMLTable.addInterfaceView(i + "<br>In-<b>" + gLeaveInType + "</b><br>" + gCalInTime[i] + "<br>Out-<b>" + gLeaveOutType + "</b><br>" + gCalOutTime[i], "#37474F"
                    , attCol, "performClick", "" + i);

            gCalDay++;

            // gCalDay counts the cells in the current row, leading blanks included; at seven the
            // row is closed and a new one opened.
            if (gCalDay == 7) {
                try {
                    mStockHTMLTable.addRow();
                    mStockHTMLTable.createRow("#FFFFFF");
                    gCalDay = 0;
                } catch (Exception e) {
                    sendhandlerMessage(1, e.getMessage());
                }
            }
        }

        // Pads the last row up to seven cells.
        for (int i = gCalDay; i < 7; i++)
            mStockHTMLTable.addView("", Color.BLACK);

        mStockHTMLTable.addRow();

        // The legend rows below pair each attendance code with a fixed colour and a label.
        mStockHTMLTable.createRow("#FFFFFF");
        mStockHTMLTable.addHView("Index", Color.BLACK, 7);
        mStockHTMLTable.addRow();


        mStockHTMLTable.createRow("#FFFFFF");
        mStockHTMLTable.addView("NM/A", "#37474F", "#FFF3E0");
        mStockHTMLTable.addView("Not Marked", Color.BLACK, 3);
        mStockHTMLTable.addView("P", "#37474F", "#DCE775");
        mStockHTMLTable.addView("Present", Color.BLACK, 2);
        mStockHTMLTable.addRow();


        mStockHTMLTable.createRow("#FFFFFF");
        mStockHTMLTable.addView("TM/TR", "#37474F", "#D1C4E9");
        mStockHTMLTable.addView("Training<br>Meeting", Color.BLACK, 3);
        mStockHTMLTable.addView("CL/PL/SL", "#37474F", "#FFCDD2");
        mStockHTMLTable.addView("Leaves", Color.BLACK, 2);
        mStockHTMLTable.addRow();


        mStockHTMLTable.createRow("#FFFFFF");
        mStockHTMLTable.addView("H", "#37474F", "#90CAF9");
        mStockHTMLTable.addView("Holiday", Color.BLACK, 3);
        mStockHTMLTable.addView("W", "#37474F", "#FFD54F");
        mStockHTMLTable.addView("Week Off", Color.BLACK, 2);
        mStockHTMLTable.addRow();


        mStockHTMLTable.createRow("#FFFFFF");
        mStockHTMLTable.addView("MC", "#37474F", "#FFB74D");
        mStockHTMLTable.addView("Market Closes", Color.BLACK, 3);
        mStockHTMLTable.addView("A", "#37474F", "#FF8A65");
        mStockHTMLTable.addView("Absent", Color.BLACK, 2);
        mStockHTMLTable.addRow();

        mStockHTMLTable.closetable();
        String theTableData = mStockHTMLTable.getData();

        StringBuilder sb = new StringBuilder();
        sb.append("<html><head>" + svUtils.getCSSForTable() + "</head><body>");
        sb.append(theTableData);
        sb.append("</Body></HTML>");

        // The table is wrapped in a full HTML page with the shared table CSS before loading.
        loadDataHTMLWithInterfaceCSS(gUpdateActivity, true, sb.toString());
    }

    @Override
    protected void processInsideClick(String pValue) {
        // pValue is parsed as a day number. The scan stops at that day's first record, and its
        // flat offset lIndex is passed to svDisplayTable together with the full header and value
        // lists.
        final int day = Integer.parseInt(pValue);
        int gCount = gFirstValues.size() / gFirstHeaderValues.size();
        int gSpos = 0;


        for (int i = 0; i < gCount; i++) {
            int gDate = svUtils.toINT(gFirstValues.get(gSpos + 3));
            if (gDate == day)
                break;

            gSpos += gFirstHeaderValues.size();
        }
        final int lIndex = gSpos;
        final String lValue = pValue;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                svDisplayTable dlg = new svDisplayTable(gUpdateActivity,
                        gFirstHeaderValues, gFirstValues, "", lIndex);
                dlg.setTitle("Details on Day " + lValue);
                dlg.initializeData();
                dlg.show();
            }
        });

    }
}

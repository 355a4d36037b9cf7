/*
 * Shows one employee's monthly attendance payout as a day-by-day table. On create, the form is
 * built, and a first load fetches the employee list from one of four server copies picked at
 * random. When that load completes, the list is kept in gHeaderValues and gStringValues, and a
 * picker dialog fills the UIN and name fields. Any other button then reloads with a query on that
 * UIN, against a sheet chosen from the selected month and year, and draws the result into the web
 * view. gModeView is set before each load and tells firstLoadCompleted which load has finished.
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

public class svMonthViewPayout extends svReportsInputTemplate {

    /**
     * Holds this activity so that the anonymous dialog and Runnable classes below can pass it as a
     * context and reach its views.
     */
    svMonthViewPayout gUpdateActivity;
    String gSelectMode;
    String gAccessType ;
    String gColumnValues ;
    /**
     * 0 while the employee list is loading and 1 while the payout record for the chosen UIN is
     * loading; firstLoadCompleted reads it to decide what to do with the result.
     */
    private int gModeView;
    private int gWebView;
    /**
     * Id returned for the Month/Year/Get row; the month spinner is read at lMonthID-2 and the year
     * spinner at lMonthID-1, so the ids of a combined row are taken to be consecutive.
     */
    private int lMonthID;
    List<String> gHolidayValues=new ArrayList<>();
    List<String> gHolidayHeader=new ArrayList<>();
    /**
     * Copies of the employee-list header and flat cell list, kept apart from gFirstHeaderValues
     * and gFirstValues, which the payout load reuses.
     */
    List<String> gHeaderValues=new ArrayList<>();
    List<String> gStringValues=new ArrayList<>();
    List<String> gProfileValues=new ArrayList<>();
    List<String> gProfileHeader=new ArrayList<>();
    /**
     * Id of the Select Employee button; buttonClickedCallback compares against it to send that
     * button to the picker instead of the payout load.
     */
    private int gButtonSelectEMp;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gUpdateActivity=this;
        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
        String scriptCommand = settings.getString("scriptcommand", "error");
        String code = settings.getString("code", "error");
        addInputRow("ViewH","Monthly Attendance",-1,"", svActionBarMenuActivity.svFieldType.ANY,12, svActionBarMenuActivity.svFieldSize.MEDIUM);

        // UIN and name share one row; the returned id is the name field, so the UIN field is the
        // id just before it.
        int lViewUIN=addInputRow("EditREditR","UIN" + "##" + "Name",-1,"", svActionBarMenuActivity.svFieldType.NONEMPTY,12);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lViewUIN-1,"empuin","Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lViewUIN,"empname","Edit"));

        gButtonSelectEMp=addInputRow("ButtonC", "Select Employee", -1, "Change Password", svActionBarMenuActivity.svFieldType.ANY,12);
        addInputRow("DRAWLINE", 12);


        lMonthID=addInputRow("ComboRComboRButtonC","Month"+ "##" + "Year" + "##" + "Get", R.array.arraymonthnames, R.array.arrayyearnames, "", svActionBarMenuActivity.svFieldType.ANY,12);

        String lMonths[]={"January","Febuary","March","April","May","June","July","August","September","October","November","December"};
        // getMonthNo is used as 1-based: a value of 3 selects lMonths[2], March.
        updateInputRow("ComboR", lMonthID-2, lMonths[svUtilities.getMonthNo()-1],null);

        updateInputRow("ComboR", lMonthID-1, "" + svUtilities.getYear(),null);

        gWebView=addInputRow("WebView", "Remarks", -1,"", svActionBarMenuActivity.svFieldType.ANY, 12);

        Button btn = (Button) findViewById(R.id.btn_stock_update);
        btn.setVisibility(View.GONE);
        btn = (Button) findViewById(R.id.btn_back);
        btn.setVisibility(View.GONE);


        gFirstSheetName = "Attendance";  //the flag for first load;
        // Matches the logged-in code in column N, either as a number or as a quoted string, or in
        // column A.
        gFirstQuery = "Select *" + " " + "where N=" + code + " OR N=" + "'" + code + "'" +" OR A="+ code;
        gFirstComboUrl = "";
        // The cache name joins getCompleteDate() with the code and the suffix elist, so it differs
        // for each code and changes whenever that date value does.
        gCacheFileName = svUtilities.getCompleteDate() + code+ "elist";

        Random random = new Random();
        // nextInt(4) gives 0 to 3, so each of the four copy URLs is equally likely and the default
        // branch is not reached.
        int lSelect=random.nextInt(4);
        switch(lSelect) {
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
        }

        // Mode 0 marks this as the employee-list load for firstLoadCompleted, so it has to be set
        // before the load starts.
        gModeView=0;
        startFirstLoadingQ();


    }

    @Override
    protected void firstLoadCompleted() {


        if(gModeView==0) {
            // addAll appends, so these lists hold every mode-0 result loaded so far.
            gHeaderValues.addAll(gFirstHeaderValues);
            gStringValues.addAll(gFirstValues);

            // Code 0 takes the picker branch of buttonClickedCallback, so the employee dialog
            // opens as soon as the list arrives.
            buttonClickedCallback(0);

        }
        if(gModeView==1) {
            customeLoader("");
        }



    }

    @Override
    protected void buttonClickedCallback(int pOCode) {


        // This branch handles neither the Select Employee button nor the automatic call with 0; it
        // loads the payout for the UIN in the form.
        if( (pOCode != (gButtonSelectEMp)) && (pOCode!=(0))) {
            Spinner lMonth = (Spinner) findViewById(lMonthID - 2);
            int selectedMonth = lMonth.getSelectedItemPosition();
            Spinner lYear = (Spinner) findViewById(lMonthID - 1);
            String selectedYear = lYear.getSelectedItem().toString();
            String sheetName = "Payout_Current_Sheet_All";
            // Spinner positions are 0-based and getMonthNo is 1-based, so this matches an earlier
            // month of the current year. Example: with getMonthNo 4, choosing position 1 gives 1 <
            // 3 and the sheet Payout_data_1_ followed by the year. The current month, later months
            // and other years read Payout_Current_Sheet_All.
            if( (selectedMonth < svUtilities.getMonthNo() - 1) && (svUtils.toINT(selectedYear) == svUtilities.getYear()) ) {
                sheetName="Payout_data_"+ selectedMonth +  "_" + selectedYear;
            }

            SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);

            String number = svUtils.findValueText(gUpdateActivity, gDataMapping, "empuin");


            gFirstSheetName = "data";  //the flag for first load;
            gCacheFileName = "";

            // Filters the payout sheet on column A equal to the UIN field, with the value inserted
            // unquoted.
            gFirstQuery = "Select *" + " " + "where A=" + number;
            // Mode 1 makes firstLoadCompleted render the result through customeLoader instead of
            // opening the picker.
            gModeView=1;
            startFirstLoadingQ(sheetName);

        } else {

            // An empty employee list shows a message instead of an empty picker.
            if(gStringValues.size()==0){
                sendhandlerMessage(eDialogBoxMessage,"No Data or Pendency");
            } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final svSelectDialogSC llist = new svSelectDialogSC(gUpdateActivity, gUpdateActivity, gHeaderValues, gStringValues, "0,1,9", new svDialogInterface() {
                        @Override
                        public void onOKPressed(List<String> pOData) {
                            // The returned value is used as a flat index into gStringValues: the
                            // UIN sits at that index and the name at the next one.
                            int lSelected = svUtils.toINT(pOData.get(0));

                            // The text fields are changed on the UI thread, whichever thread calls
                            // onOKPressed.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    int lViewUIN=svUtils.findMap(gDataMapping,"empuin");
                                    (  (EditText) findViewById(lViewUIN) ).setText(gStringValues.get(lSelected + 0) );
                                    lViewUIN=svUtils.findMap(gDataMapping,"empname");
                                    (  (EditText) findViewById(lViewUIN) ).setText( gStringValues.get(lSelected + 1));
                                }
                            });
                        }

                        @Override
                        public void onCancelPressed(String ss) {

                        }
                    });
                    llist.setTitle("Select");
                    llist.setSelector(8);
                    llist.LoadData();
                    llist.show();
                }
            });

        }
        }

    }

    protected void customeLoader(String pOCode) {


        // With no headers there is nothing to draw, and the division below by
        // gFirstHeaderValues.size() would throw for zero.
        if(gFirstHeaderValues.size()==0) {
            return;
        }

        Spinner lMonth = (Spinner) findViewById(lMonthID - 2);
        int selectedMonth = lMonth.getSelectedItemPosition();
        Spinner lYear = (Spinner) findViewById(lMonthID - 1);
        String  selectedYear = lYear.getSelectedItem().toString();


        Calendar myCal = Calendar.getInstance();
        myCal.set(Calendar.YEAR, svUtils.toINT(selectedYear));
        myCal.set(Calendar.MONTH, selectedMonth );
        myCal.set(Calendar.DAY_OF_MONTH, 1);
        SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);


        int maxDay = myCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int lDay = myCal.get(Calendar.DAY_OF_WEEK);


        int lColumns = gFirstValues.size() / gFirstHeaderValues.size();

        mStockHTMLTable.reset();
        mStockHTMLTable.createRow();
        mStockHTMLTable.addHView("Day", Color.BLACK);
        mStockHTMLTable.addHView("Attendance", Color.BLACK);
        mStockHTMLTable.addRow();
        int lTotal=0;

        // The number of day rows comes from the stored NumberOfDays setting, not from the chosen
        // month; with the default of 0, only the heading row is drawn.
        lTotal = pref.getInt("NumberOfDays", 0);

        // day columns start after the six profile columns
        for (int a = 0; a < lTotal ; a++) {
            mStockHTMLTable.createRow();
            // Reads only the first record: day a sits at index a+6 of both lists. NumberOfDays 30
            // reads indexes 6 to 35 and needs at least 36 headers, or get throws.
            String lDayValue = gFirstValues.get((a+6));
            String lDayHeaders = gFirstHeaderValues.get((a+6));


            mStockHTMLTable.addView( lDayHeaders , Color.BLACK);
            mStockHTMLTable.addView( lDayValue , Color.BLACK);
            mStockHTMLTable.addRow();

            lColumns=gFirstHeaderValues.size();


        }

        mStockHTMLTable.closetable();

        String response = "<html><head>"
                + svUtils.getCSSForTable() +
                "</head><body>" + mStockHTMLTable.getData()
                + "</Body></HTML>";
        // Wraps the table in an HTML page with the shared table CSS and hands it to the web view.
        loadDataHTMLWithInterfaceCSS(gUpdateActivity,true,response);

    }

    @Override
    protected void processInsideClick(String pOCode) {

        final String pOCodeF=pOCode;

        // pOCode must be a decimal number, or parseInt throws NumberFormatException.
        int lDateValue = Integer.parseInt(pOCode);
        int lRecordCount = gFirstValues.size() / gFirstHeaderValues.size();
        int a = 0;
        int gStartRow = 0;

        // gFirstValues is row-major: record a starts at a times the header count, and its fourth
        // cell (offset 3) is compared. With 40 headers, the third record starts at 80 and index 83
        // is tested.
        for (a = 0; a < lRecordCount; a = a + 1, gStartRow += gFirstHeaderValues.size()) {
            if (svUtils.toINT(gFirstValues.get((gStartRow + 3))) == lDateValue) {
                break;
            }
        }
        // When no record matches, the method returns without showing a dialog.
        if (a == lRecordCount) {
            return;
        }
        final int lIndex = gStartRow;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // lIndex is where the matched record starts in the flat list, so the dialog pairs
                // that record's cells with the headers.
                svDisplayTable llist = new svDisplayTable(gUpdateActivity, gFirstHeaderValues, gFirstValues, "", lIndex);
                llist.setTitle("Details on Day "+ pOCodeF);
                llist.initializeData();
                llist.show();
            }
        });
    }


}

/*
 * Builds the sales menu on the svOptionTemplateImageMain grid and maps each clicked button to a
 * sales screen. onCreate sets three column headers, blanks the fourth, hides one separator and
 * labels 24 buttons. On each click, onStockMainClick reads the user's code from shared preferences
 * and the current month and year, then starts the matching activity. Many buttons start their
 * screen with no extras. The report-style buttons pass a book, a sheet, a query built from the
 * user's code, column captions and display flags in the intent. The class has no fields, so
 * nothing is carried from one click to the next.
 */
package com.lordalix.hlife.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.sales.logbook.svDigitalLogbook;
import com.lordalix.hlife.sales.reports.svDaySaleReport;
import com.lordalix.hlife.sales.saluesui.svOrders;
import com.lordalix.hlife.sales.saluesui.svOrdersBack;
import com.lordalix.hlife.sales.saluesui.svZeroSales;
import com.lordalix.hlife.sales.svCDITSales;
import com.lordalix.hlife.sales.svCaptureIMEI;
import com.lordalix.hlife.sales.svCaptureSales;
import com.lordalix.hlife.sales.svFeatureSale;
import com.lordalix.hlife.sales.svInquiry;
import com.lordalix.hlife.sales.svOfflineUpdate;
import com.lordalix.hlife.sales.svPrebooking;
import com.lordalix.hlife.sales.svSalesReport;
import com.lordalix.hlife.sales.svSalesTarget;
import com.lordalix.hlife.sales.svSearchIMEI;
import com.lordalix.hlife.sales.svSpecialRequest;
import com.lordalix.hlife.sales.svViewIMEI;
import com.lordalix.hlife.salesui.svCheckins;
import com.lordalix.hlife.salesui.svSOTY;
import com.lordalix.hlife.salesui.reports.svDaySaleAccessories;
import com.lordalix.hlife.salesui.reports.svDayWalkin;
import com.lordalix.hlife.svActivity.svQuestionAnswer;
import com.lordalix.hlife.utilities.svUtilities;

/**
 * Handled buttons are 1 to 13 and 15 to 24. Clicks on button 14 reach default and do nothing.
 */
public class svSalesMenu extends svOptionTemplateImageMain {
    
    /**
     * Header txtheader4 is set to an empty string rather than hidden, while the separator
     * viewline4 is set to GONE.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        TextView lHeader = (TextView) findViewById (R.id.txtheader1);
        lHeader.setText("Sell Out");

        lHeader = (TextView) findViewById (R.id.txtheader2);
        lHeader.setText("Daily View");

        lHeader = (TextView) findViewById (R.id.txtheader3);
        lHeader.setText("Monthly View");

        lHeader = (TextView) findViewById (R.id.txtheader4);
        lHeader.setText("");

        View LineView = findViewById(R.id.viewline4);
        LineView.setVisibility(View.GONE);


        // Labels are not unique: buttons 5 and 9 are both "Sales" and open the same Audit report,
        // differing only in ShowDay.
        setButtonText(1,"Sellout",true,R.drawable.sellcolor);
        setButtonText(2,"Zero-Sales",true,R.drawable.zeroicon48);
        setButtonText(3,"Old Models",true,R.drawable.salesmarket);
        setButtonText(4,"Enquiry",true,R.drawable.feedbackcolor);
        setButtonText(5,"Sales",true,R.drawable.stockcolor);
        setButtonText(6,"LogBook",true,R.drawable.manual);
        setButtonText(7,"SOTY",true,R.drawable.financecolor);
        setButtonText(8,"Daywise",false,R.drawable.daycolor);
        setButtonText(9,"Sales",true,R.drawable.stockcolor);
        setButtonText(10,"Walk-Ins",true,R.drawable.checkin);
        setButtonText(11,"DSR",true,R.drawable.reportcolot);
        setButtonText(12,"Checkins",true,R.drawable.checkin);
        setButtonText(13,"Target",true,R.drawable.targetcolor);
        setButtonText(14,"View ",false,R.drawable.view2);
        setButtonText(15,"Features",true,R.drawable.stockcolor);
        setButtonText(16,"Accessories",true,R.drawable.stockcolor);
        setButtonText(17,"CDIT Sales",true,R.drawable.sellcolor);
        setButtonText(18,"IMEI",true,R.drawable.sellcolor);
        setButtonText(19,"Prebooking",true,R.drawable.feedbackcolor);
        setButtonText(20,"Demo",true,R.drawable.feedbackcolor);
        setButtonText(21,"Report",true,R.drawable.reportcolot);
        setButtonText(22,"Scan Sale",true,R.drawable.sellcolor);
        setButtonText(23,"Sales Target",true,R.drawable.targetcolor);
        setButtonText(24,"Search IMEI",true,R.drawable.view2);
    }

    /**
     * Adds nothing to the bundle, since the class has no fields to restore.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        Intent activityChangeIntent = null;
        int lId = 0;
        // Cases below are matched by id, so their order in the source has no effect, and button 1
        // can appear after button 4.
        lId = view.getId();

        int lYear = 0;
        svUtilities.getDay();
        // Only the month and year are used, and only by the Target buttons (13, 23). They are read on every
        // click, so a menu left open across a month change picks up the new book.
        String  Month  = svUtilities.getMonth();
        lYear   = svUtilities.getYear();


        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String lUin = null;
        if (prefs != null) 
        {
            // A missing code falls back to "error", which then reaches the queries as uin=error.
            lUin = prefs.getString("code","error");
            prefs.getString("internaltype","error");
        }


        switch (lId) {

        // Zero-Sales (2), Old Models (3) and Enquiry (4) start their screens with no extras.
        case R.id.btn_option_template_2:
            activityChangeIntent = new Intent(svSalesMenu.this, svZeroSales.class);
            startActivity(activityChangeIntent);
            break;

        case R.id.btn_option_template_3:
            activityChangeIntent = new Intent(svSalesMenu.this, svOrdersBack.class);
            startActivity(activityChangeIntent);
            break;

        case R.id.btn_option_template_4:
            activityChangeIntent = new Intent(svSalesMenu.this, svInquiry.class);
            startActivity(activityChangeIntent);
            break;

        case R.id.btn_option_template_1:

            activityChangeIntent = new Intent(svSalesMenu.this, svOrders.class);
            startActivity(activityChangeIntent);


            break;
        // Button 5 opens the Audit day-sale report on the links sheet of the attendanceimage_
        // book, and BookAppend names the same prefix.
        case R.id.btn_option_template_5:
            activityChangeIntent = new Intent(svSalesMenu.this, svDaySaleReport.class);
            activityChangeIntent.putExtra("Book","attendanceimage_");
            activityChangeIntent.putExtra("BookAppend","attendanceimage_");

            activityChangeIntent.putExtra("Sheet","links");
            // OnlyQuery is set with this filter. For example, code 4521 gives the query uin=4521.
            activityChangeIntent.putExtra("Query","uin=" + lUin);
            activityChangeIntent.putExtra("Columnvalues","");
            activityChangeIntent.putExtra("Selector","Date");
            activityChangeIntent.putExtra("OnlyQuery",true);
            activityChangeIntent.putExtra("ShowEmpList",true);
            activityChangeIntent.putExtra("ShowMyInEmpList",true);
            activityChangeIntent.putExtra("CustomLoader",true);
            // ShowDay true is the only extra that differs from button 9, which passes false; every
            // other key has the same value in both cases.
            activityChangeIntent.putExtra("ShowDay",true);
            activityChangeIntent.putExtra("ShowCacheClear", false);
            activityChangeIntent.putExtra("ShowSave",true);
            activityChangeIntent.putExtra("FirstSelector", false);
            activityChangeIntent.putExtra("SecondSelector", false);
            activityChangeIntent.putExtra("USEFastServer", true);
            activityChangeIntent.putExtra("CallbackLoad", true);
            activityChangeIntent.putExtra("Fixed", true);
            activityChangeIntent.putExtra("NoSelector", true);
            activityChangeIntent.putExtra("USECSSStyle", false);
            activityChangeIntent.putExtra("ShowButton", false);
            activityChangeIntent.putExtra("Title","Audit");
            startActivity(activityChangeIntent);
            break;

        case R.id.btn_option_template_13:

            activityChangeIntent = new Intent(svSalesMenu.this, svViewIMEI.class);
            // The book joins the target_ prefix, the month string and the year number with
            // underscores, the same name that button 23 builds; BookAppend carries the prefix
            // alone.
            activityChangeIntent.putExtra("Book","target_" + Month + "_" + lYear);
            activityChangeIntent.putExtra("BookAppend","target_");
            activityChangeIntent.putExtra("Sheet","data");
            activityChangeIntent.putExtra("ShowDay",false);
            activityChangeIntent.putExtra("ShowMyInEmpList",true);
            activityChangeIntent.putExtra("Query","uin=" + lUin);
            // Six column captions. Button 23 passes the same list with Outlet added at the end.
            activityChangeIntent.putExtra("Columnvalues","UIN,Name,Type,AC Target,REF Target,Remarks");
            activityChangeIntent.putExtra("Selector","Date");
            activityChangeIntent.putExtra("OnlyQuery",true);
            activityChangeIntent.putExtra("NoSelector",true);
            activityChangeIntent.putExtra("FirstSelector",false);
            activityChangeIntent.putExtra("SecondSelector",false);
            activityChangeIntent.putExtra("USECSSStyle",true);
            activityChangeIntent.putExtra("ShowEmpList",true);
            activityChangeIntent.putExtra("HideEmpList",true);
            activityChangeIntent.putExtra("HideEmpList",true);
            activityChangeIntent.putExtra("ShowClearCache", false);
            activityChangeIntent.putExtra("Title","Target");
            startActivity(activityChangeIntent);
            break;

        // SOTY (7), Checkins (12), CDIT Sales (17), IMEI (18), Features (15), Prebooking (19),
        // Demo (20) and Scan Sale (22) start their screens with no extras.
        case R.id.btn_option_template_7:
            startActivity(new Intent(svSalesMenu.this, svSOTY.class));
            break;

        case R.id.btn_option_template_12:
            startActivity(new Intent(svSalesMenu.this, svCheckins.class));
            break;

        // Walk-Ins (10) and Accessories (16) pass the same date-based extras and differ only in
        // target class and title; neither passes a book, sheet or query.
        case R.id.btn_option_template_10:
            activityChangeIntent = new Intent(svSalesMenu.this, svDayWalkin.class);
            activityChangeIntent.putExtra("Columnvalues","");
            activityChangeIntent.putExtra("Selector","Date");
            activityChangeIntent.putExtra("ShowDay",true);
            activityChangeIntent.putExtra("ShowEmpList",true);
            activityChangeIntent.putExtra("ShowMyInEmpList",true);
            activityChangeIntent.putExtra("CustomLoader",true);
            activityChangeIntent.putExtra("CallbackLoad",true);
            activityChangeIntent.putExtra("NoSelector",true);
            activityChangeIntent.putExtra("Title","Walk-Ins");
            startActivity(activityChangeIntent);
            break;

        case R.id.btn_option_template_16:
            activityChangeIntent = new Intent(svSalesMenu.this, svDaySaleAccessories.class);
            activityChangeIntent.putExtra("Columnvalues","");
            activityChangeIntent.putExtra("Selector","Date");
            activityChangeIntent.putExtra("ShowDay",true);
            activityChangeIntent.putExtra("ShowEmpList",true);
            activityChangeIntent.putExtra("ShowMyInEmpList",true);
            activityChangeIntent.putExtra("CustomLoader",true);
            activityChangeIntent.putExtra("CallbackLoad",true);
            activityChangeIntent.putExtra("NoSelector",true);
            activityChangeIntent.putExtra("Title","Accessories");
            startActivity(activityChangeIntent);
            break;

        case R.id.btn_option_template_17:
            startActivity(new Intent(svSalesMenu.this, svCDITSales.class));
            break;

        case R.id.btn_option_template_18:
            startActivity(new Intent(svSalesMenu.this, svCaptureIMEI.class));
            break;

        case R.id.btn_option_template_15:
            startActivity(new Intent(svSalesMenu.this, svFeatureSale.class));
            break;

        case R.id.btn_option_template_19:
            startActivity(new Intent(svSalesMenu.this, svPrebooking.class));
            break;

        // Button 20 is labelled Demo in onCreate and opens svSpecialRequest.
        case R.id.btn_option_template_20:
            startActivity(new Intent(svSalesMenu.this, svSpecialRequest.class));
            break;

        // Report passes the data sheet and the uin filter but no book, and sets HideEmpList
        // together with ShowEmpList, as button 13 does.
        case R.id.btn_option_template_21:
            activityChangeIntent = new Intent(svSalesMenu.this, svSalesReport.class);
            activityChangeIntent.putExtra("Sheet","data");
            activityChangeIntent.putExtra("Query","uin=" + lUin);
            activityChangeIntent.putExtra("NoSelector",true);
            activityChangeIntent.putExtra("ShowEmpList",true);
            activityChangeIntent.putExtra("HideEmpList",true);
            activityChangeIntent.putExtra("ShowMyInEmpList",true);
            activityChangeIntent.putExtra("CustomLoader",true);
            activityChangeIntent.putExtra("Title","Report");
            startActivity(activityChangeIntent);
            break;

        case R.id.btn_option_template_22:
            startActivity(new Intent(svSalesMenu.this, svCaptureSales.class));
            break;

        case R.id.btn_option_template_23:
            // Reads the same monthly target book as button 13, but without a uin filter.
            activityChangeIntent = new Intent(svSalesMenu.this, svSalesTarget.class);
            activityChangeIntent.putExtra("Book","target_" + Month + "_" + lYear);
            activityChangeIntent.putExtra("Sheet","data");
            // The screen appends the outlet code that it shows, so the dealer gets his outlet's row.
            activityChangeIntent.putExtra("Query","outletcode=");
            activityChangeIntent.putExtra("Columnvalues","UIN,Name,Type,AC Target,REF Target,Remarks,Outlet");
            activityChangeIntent.putExtra("NoSelector",true);
            activityChangeIntent.putExtra("Title","Sales Target");
            startActivity(activityChangeIntent);
            break;

        case R.id.btn_option_template_24:
            // Search IMEI passes no book, sheet or query, only column captions, the IMEI selector
            // and a title.
            activityChangeIntent = new Intent(svSalesMenu.this, svSearchIMEI.class);
            // One caption per column of the month's salesnonmtd sheet, which the screen reads.
            activityChangeIntent.putExtra("Columnvalues","IMEI,Model,Outlet,Date,UIN");
            activityChangeIntent.putExtra("Selector","IMEI");
            activityChangeIntent.putExtra("Title","Search IMEI");
            startActivity(activityChangeIntent);
            break;

        // Button 11, labelled DSR, opens the offline update screen with no extras.
        case R.id.btn_option_template_11:
            activityChangeIntent = new Intent(svSalesMenu.this, svOfflineUpdate.class);
            startActivity(activityChangeIntent);
            break;

        case R.id.btn_option_template_9:

            activityChangeIntent = new Intent(svSalesMenu.this, svDaySaleReport.class);
            activityChangeIntent.putExtra("Book","attendanceimage_");
            activityChangeIntent.putExtra("BookAppend","attendanceimage_");

            activityChangeIntent.putExtra("Sheet","links");
            activityChangeIntent.putExtra("Query","uin=" + lUin);
            activityChangeIntent.putExtra("Columnvalues","");
            activityChangeIntent.putExtra("Selector","Date");
            activityChangeIntent.putExtra("OnlyQuery",true);
            activityChangeIntent.putExtra("ShowEmpList",true);
            activityChangeIntent.putExtra("ShowMyInEmpList",true);
            activityChangeIntent.putExtra("CustomLoader",true);
            // This ShowDay value is the one difference from the Audit intent built for button 5.
            activityChangeIntent.putExtra("ShowDay",false);
            activityChangeIntent.putExtra("ShowSave",true);
            activityChangeIntent.putExtra("ShowCacheClear",false);
            activityChangeIntent.putExtra("FirstSelector", false);
            activityChangeIntent.putExtra("SecondSelector", false);
            activityChangeIntent.putExtra("USEFastServer", true);
            activityChangeIntent.putExtra("CallbackLoad", true);
            activityChangeIntent.putExtra("Fixed", true);
            activityChangeIntent.putExtra("NoSelector", true);
            activityChangeIntent.putExtra("USECSSStyle", false);
            activityChangeIntent.putExtra("ShowButton", false);
            activityChangeIntent.putExtra("Title","Audit");

            startActivity(activityChangeIntent);
            break;

        // Logbook passes only a title.
        case R.id.btn_option_template_6:
            activityChangeIntent = new Intent(svSalesMenu.this, svDigitalLogbook.class);
            activityChangeIntent.putExtra("Title","Logbook");
            startActivity(activityChangeIntent);
            break;

        case R.id.btn_option_template_8:
            // Daywise (8) opens the question-answer screen on the salesquiz book in UPDATE mode;
            // with no break, control continues into default, which only breaks.
            activityChangeIntent = new Intent(svSalesMenu.this, svQuestionAnswer.class);
            activityChangeIntent.putExtra("BookName","salesquiz");
            activityChangeIntent.putExtra("Mode","UPDATE");

            startActivity(activityChangeIntent);

        default:
            break;
        }
    }
}

/*
 * Dealer reports menu: onCreate labels a screen of four header texts and sixteen template buttons,
 * and onStockMainClick maps a tapped view's id to an Intent for one of seven report activities.
 * Each launch reads the user's identifiers again from the shared preference file
 * com.lordalix.hlife.app at tap time, so a value saved after the menu opened is still used. Each
 * branch fills the Intent with a book prefix, a sheet name, a query keyed on the stored code (or,
 * for the DSR report, the outlet code) and a set of boolean display flags, then starts the
 * activity. Template ids without a case fall through to default and start nothing.
 */
package com.lordalix.hlife.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.analytics.svSalesAnalyDaily;
import com.lordalix.hlife.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.hlife.attendance.monthly.svMonthwiseAttendance;
import com.lordalix.hlife.sales.svViewIMEI;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;
import com.lordalix.hlife.visits.reports.svCheckInOutReport;
import com.lordalix.hlife.visits.reports.svKAMAuditReport;
import com.lordalix.hlife.visits.reports.svKAMVisitReport;

/**
 * The header views, viewline2 and every btn_option_template id used below must exist in the view
 * hierarchy that svOptionTemplateImageMain sets up, since this class sets no content view of its
 * own.
 */
public class svReportsDealerMenu extends svOptionTemplateImageMain {

    /**
     * Holds this activity once onCreate has run, and stays null before that.
     */
    svReportsDealerMenu gAttmenuInstance;


    public void onCreate(Bundle savedInstanceState) {
        // Must come first: the findViewById lookups below only find views after the base class has
        // built its layout, and a null result would throw at the setText and setVisibility calls.
        super.onCreate(savedInstanceState);
        gAttmenuInstance=svReportsDealerMenu.this;


        TextView txtheader1=(TextView)findViewById(R.id.txtheader1);
        TextView txtheader2=(TextView)findViewById(R.id.txtheader2);
        TextView txtheader3=(TextView)findViewById(R.id.txtheader3);
        TextView txtheader4=(TextView)findViewById(R.id.txtheader4);

        // The first header is blanked, so only the second, third and fourth groups get titles:
        // Secondary, Visit and Attendance.
        txtheader1.setText("");
        txtheader2.setText("Secondary");
        txtheader3.setText("Visit");
        txtheader4.setText("Attendance");


        View viewline2=(View)findViewById(R.id.viewline2);
        // INVISIBLE hides the divider but keeps its space in the layout, unlike GONE, so the rows
        // around it do not shift.
        viewline2.setVisibility(View.INVISIBLE);


        // Missing keys leave the defaults, "error" for type and 0 for department.
        SharedPreferences prefs = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String attendancetype="error";
        int departmentindex=0;
        if(prefs!=null){
            attendancetype = prefs.getString("type", "error");
            departmentindex = prefs.getInt("department", 0);

        }

        // Labels are set by button position, 1 to 16; the flag and the drawable are handed
        // straight to the base class's setButtonText. Buttons 1 to 4 and 5 to 8 share the labels
        // Daily, Monthly, Quarterly and YOY and differ only in that flag.
        setButtonText(1,"Daily",false, R.drawable.pjpcheck);
        setButtonText(2,"Monthly",false, R.drawable.appointments);
        setButtonText(3,"Quarterly",false, R.drawable.salesmarket);
        setButtonText(4,"YOY",false, R.drawable.reportcolor);


        // Of this second set, only buttons 5, 6 and 7 have a case in onStockMainClick; button 8
        // has none.
        setButtonText(5,"Daily",true, R.drawable.pjpcheck);
        setButtonText(6,"Monthly",true, R.drawable.appointments);
        setButtonText(7,"Quarterly",true, R.drawable.salesmarket);
        setButtonText(8,"YOY",true, R.drawable.reportcolor);

        // In-Out, Audit and Visit map to cases 9, 10 and 11, which open the check-in/out, KAM
        // audit and KAM visit reports.
        setButtonText(9,"In-Out",true, R.drawable.checkin);
        setButtonText(10,"Audit",true, R.drawable.documents);
        setButtonText(11,"Visit",true, R.drawable.visitcolor);

        // Button 12 gets an empty label with the flag false, and no case in onStockMainClick
        // handles its id.
        setButtonText(12,"",false, R.drawable.incentive);

        // Button 13 opens the month-wise attendance; 14, 15 and 16 open the monthly attendance
        // photo screen on different sheets, and 16 is the only one of the four passed false.
        setButtonText(13,"Daywise",true, R.drawable.appointments);
        setButtonText(14,"Photo",true, R.drawable.albumcolor);
        setButtonText(15,"Location",true, R.drawable.appointments);
        setButtonText(16,"Time",false, R.drawable.addcolor);


    }

    /**
     * Adds nothing to the saved state; everything onCreate sets up is rebuilt from code and
     * preferences on each creation.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }



    /**
     * Handles a tap on a template button: it takes the date parts and the stored identifiers
     * fresh, then the switch on v.getId() picks the target activity and its extras.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();

        int v_id = v.getId();

        // Date parts come from svUtilities at tap time; only case 13 uses year and month, to name
        // its book and sheet, and day feeds the attendance book name below.
        int day= svUtilities.getDay();
        String monthwithyeartxt = svUtilities.getMonth();
        int year = svUtilities.getYear();

        // Starting values before the preference reads: empty outlet code and code, "na" outlet
        // type, "error" attendance type.
        String outletcode="";
        String code = "";
        int departmentindex=0;
        String attendancetype="error";
        String outlettype="na";
        SharedPreferences prefs = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String attendanceBookName = svUtils.getAttendanceBookName(day);;

        // Keys absent from the file come back as "error", so the outlet code query would read
        // dealercode="error" rather than failing.
        if(prefs!=null) {
            outletcode = prefs.getString("outletcode", "error");
            code = prefs.getString("code", "error");
            outlettype = prefs.getString("outlettype","na");

        }

        attendancetype = prefs.getString("type", "error");
        // prefscommand names the same file and mode as prefs, so both handles read one store;
        // command and lastupdatelogin fall back to "error" and "0".
        SharedPreferences prefscommand = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String command ="error";
        String lastupdatelogin="0";
        if(prefs!=null){
            command = prefscommand.getString("command", "error");
            lastupdatelogin = prefscommand.getString("lastupdatelogin","0");
            departmentindex = prefs.getInt("department", 0);
        }


        // Left unassigned here; each case assigns it before use and default never reads it, which
        // satisfies Java's definite-assignment check.
        Intent gradeintent;

        // The case labels are R.id fields, so this switch compiles only where those ids are
        // compile-time constants. Ids for template buttons 1 to 4, 8 and 12 have no case and reach
        // default.
        switch (v_id) {

            // Button 5 opens svSalesAnalyDaily on the links sheet, with attendanceimage_ as Book
            // and salesmonth_ as BookAppend.
            case R.id.btn_option_template_5:
                gradeintent = new Intent(this, svSalesAnalyDaily.class);


                gradeintent.putExtra("Book","attendanceimage_");
                gradeintent.putExtra("BookAppend","salesmonth_");
                gradeintent.putExtra("Sheet","links");
                // code comes from the "code" preference. With that key missing the query becomes
                // uin=error, and it is still sent.
                gradeintent.putExtra("Query","uin="+code);
                gradeintent.putExtra("Columnvalues","");
                gradeintent.putExtra("Selector","Date");
                gradeintent.putExtra("OnlyQuery",true);
                gradeintent.putExtra("ShowEmpList",true);
                gradeintent.putExtra("ShowMyInEmpList",true);
                // No CustomLoader: svSalesAnalyDaily's custom layout is a photo-per-day sheet's,
                // and the dealer's sales rows of the day are listed by the generic table.
                gradeintent.putExtra("ShowDay",false);
                // An Intent keeps only the last value put under a key, so ShowDay reaches the
                // activity as true and the false just before it has no effect.
                gradeintent.putExtra("ShowDay",true);
                gradeintent.putExtra("ShowCacheClear",false);
                gradeintent.putExtra("FirstSelector",false);
                gradeintent.putExtra("SecondSelector",false);
                gradeintent.putExtra("CallbackLoad",true);
                gradeintent.putExtra("Fixed",true);
                gradeintent.putExtra("NoSelector",true);
                // Unlike the photo cases 14 to 16, this sales view is sent with USECSSStyle on.
                gradeintent.putExtra("USECSSStyle",true);
                gradeintent.putExtra("ShowButton",false);
                gradeintent.putExtra("Title","Mark-In Photos");
                startActivity(gradeintent);
                break;
            // Button 6 opens svViewIMEI for the dealer outlet rather than the user: it sends no
            // Book extra, only BookAppend salesreport_ with the Modelwise sheet.
            case R.id.btn_option_template_6:
                gradeintent = new Intent(this, svViewIMEI.class);

                gradeintent.putExtra("BookAppend","salesreport_");
                gradeintent.putExtra("Sheet","Modelwise");
                // The outlet code is wrapped in double quotes, so outlet code D12 gives the query
                // dealercode="D12".
                gradeintent.putExtra("Query","dealercode=\""+outletcode+"\"");
                // One comma-separated list of column names. Names that themselves contain commas
                // are wrapped in escaped double quotes, as in "10,000 - 20,000", so a plain split
                // on commas would cut them apart; four empty entries sit between KAMName and UIN.
                gradeintent.putExtra("Columnvalues","Zone,State,Branch,ZSM,RSMName,FE,TSM,KAMName,,,,,UIN,Champ Name,ISA Type,DealerCode,Outlet Name (Dealer),Dealer Type,Dealer Class,DOJ,DOL,Target Vol,Target Val,FM Last Day  Vol,FM ast Day Val,FM Last Day ASP,FM MTD Vol,FM MTD Val,FM MTD ASP,FM Tgt,FM Ach,Others Vol,Others Val,Others ASP,Total Vol,Total Val,Salary Band,Ach Vol,Ach Val,Last Day Vol,Last Day Val,ASP Tgt,ASP Ach,LMTD Vol,LMTD Val,Growth,Below 5K,5K-10K,10K-20K,Above 20K,Stock Total,Stock Hero,Stock Octane,Stock Lectro,Stock Sprint Pro,Stock Kids,Stock Others,Stock LECTRO,Target OCTANE,Target SPRINT PRO,Target SPRINT PRO,FM Target Total,Ach LECTRO,Ach OCTANE,Ach SPRINT PRO,Ach Total,Focus Model Ach. Status,BDP,MRP,SP,Margin,Discount,Others,LECTRO,OCTANE,SPRINT PRO,18S,21S,24S,6S,7S,SS,Red,Blue,Black,Pink,Black/Green,Black/Red,GREEN,Others,29,12T,14T,16T,18T,20T,24T,26T,27.5T,27T,29T,700C,1.5 lakhs & above,\"10,000 - 20,000\",\"21,000 - 40,000\",\"41,000 - 75,000\",\"75,000 - 1.5 lakhs\",By Bajaj Finance,By Cash,By Paytm,Non Hero Vol,Non Hero Val,E-BIKE,E-COM,KIDS,MTB GEARED,MTB SS,SLR GENTS,SLR LADIES,CheckInsTotal,CheckIns Blanks,CheckIns Last Day,CheckIns Duplicates,Male,Female,Conversion Total,Conversion  Last Day,Days Present,Days Absent,Days Reported Sales,CTC,Pro Salary,Cost Ratio, BIG DADDY, CERALO, DORAN, HALCON, KIXS, REACTION, SPARK, SWEED, TRANS, WARRIOR,Total,E-ZEPHYR ,Glide,Total,Caspian,Jackrabbit,Springbok,Total, BIG DADDY, CERALO, DORAN, HALCON, KIXS, REACTION, SPARK, SWEED, TRANS, WARRIOR,Total,E-Zephyr,Glide,Total,Caspian,Jackrabbit,Springbok,Total,Primary Vol,Primary Val,Frame Numbers Invalid,Frame Numbers Dup");
                gradeintent.putExtra("Selector","Date");
                gradeintent.putExtra("OnlyQuery",true);
                // The month's book, salesreport_<month>_<year> (svViewIMEI adds the day only
                // with ShowDay).
                gradeintent.putExtra("ShowDay",false);
                gradeintent.putExtra("NoSelector",true);
                gradeintent.putExtra("ShowEmpList",true);
                gradeintent.putExtra("ShowMyInEmpList",true);
                gradeintent.putExtra("FirstSelector",false);
                gradeintent.putExtra("SecondSelector",false);
                gradeintent.putExtra("USECSSStyle",true);
                // ShowEmpList, HideEmpList and ShowMyInEmpList are put more than once with the
                // same value, so the repeats change nothing; ShowEmpList and HideEmpList both
                // arrive as true.
                gradeintent.putExtra("ShowEmpList",true);
                gradeintent.putExtra("HideEmpList",true);
                gradeintent.putExtra("HideEmpList",true);
                gradeintent.putExtra("ShowClearCache",false);
                gradeintent.putExtra("ShowEmpList",true);
                gradeintent.putExtra("Title","DSR Report");
                gradeintent.putExtra("ShowMyInEmpList",true);

                startActivity(gradeintent);
                break;


            // Sends the same extras as case 5.
            case R.id.btn_option_template_7:
                gradeintent = new Intent(this, svSalesAnalyDaily.class);


                gradeintent.putExtra("Book","attendanceimage_");
                gradeintent.putExtra("BookAppend","salesmonth_");
                gradeintent.putExtra("Sheet","links");
                gradeintent.putExtra("Query","uin="+code);
                gradeintent.putExtra("Columnvalues","");
                gradeintent.putExtra("Selector","Date");
                gradeintent.putExtra("OnlyQuery",true);
                gradeintent.putExtra("ShowEmpList",true);
                gradeintent.putExtra("ShowMyInEmpList",true);
                gradeintent.putExtra("ShowDay",false);
                // As in case 5, this later put overwrites ShowDay, which arrives as true.
                gradeintent.putExtra("ShowDay",true);
                gradeintent.putExtra("ShowCacheClear",false);
                gradeintent.putExtra("FirstSelector",false);
                gradeintent.putExtra("SecondSelector",false);
                gradeintent.putExtra("CallbackLoad",true);
                gradeintent.putExtra("Fixed",true);
                gradeintent.putExtra("NoSelector",true);
                gradeintent.putExtra("USECSSStyle",true);
                gradeintent.putExtra("ShowButton",false);
                gradeintent.putExtra("Title","Mark-In Photos");
                startActivity(gradeintent);
                break;


            // Cases 9, 10 and 11 send the same extras: the links sheet with attendanceimage_ as
            // both Book and BookAppend, the uin query, CustomLoader and USEFastServer on, CSS
            // style off. They differ in target class, and case 9's title is In-Out while 10 and 11
            // both use Audit.
            case R.id.btn_option_template_9:
                gradeintent = new Intent(this, svCheckInOutReport.class);

                gradeintent.putExtra("Book","attendanceimage_");
                gradeintent.putExtra("BookAppend","attendanceimage_");
                gradeintent.putExtra("Sheet","links");
                gradeintent.putExtra("Query","uin="+code);
                gradeintent.putExtra("Columnvalues","");
                gradeintent.putExtra("Selector","Date");
                gradeintent.putExtra("OnlyQuery",true);
                gradeintent.putExtra("ShowEmpList",true);
                gradeintent.putExtra("ShowMyInEmpList",true);
                gradeintent.putExtra("CustomLoader",true);
                gradeintent.putExtra("ShowDay",false);
                gradeintent.putExtra("ShowCacheClear",false);
                gradeintent.putExtra("FirstSelector",false);
                gradeintent.putExtra("SecondSelector",false);
                // Cases 9 to 11 are the only ones that set USEFastServer.
                gradeintent.putExtra("USEFastServer",true);
                gradeintent.putExtra("CallbackLoad",true);
                gradeintent.putExtra("Fixed",true);
                gradeintent.putExtra("NoSelector",true);
                gradeintent.putExtra("USECSSStyle",false);
                gradeintent.putExtra("ShowButton",false);
                gradeintent.putExtra("Title","In-Out");
                startActivity(gradeintent);
                break;


            // Button 10 opens svKAMAuditReport with the shared extras described at case 9.
            case R.id.btn_option_template_10:
                gradeintent = new Intent(this, svKAMAuditReport.class);

                gradeintent.putExtra("Book","attendanceimage_");
                gradeintent.putExtra("BookAppend","attendanceimage_");
                gradeintent.putExtra("Sheet","links");
                gradeintent.putExtra("Query","uin="+code);
                gradeintent.putExtra("Columnvalues","");
                gradeintent.putExtra("Selector","Date");
                gradeintent.putExtra("OnlyQuery",true);
                gradeintent.putExtra("ShowEmpList",true);
                gradeintent.putExtra("ShowMyInEmpList",true);
                gradeintent.putExtra("CustomLoader",true);
                gradeintent.putExtra("ShowDay",false);
                gradeintent.putExtra("ShowCacheClear",false);
                gradeintent.putExtra("FirstSelector",false);
                gradeintent.putExtra("SecondSelector",false);
                gradeintent.putExtra("USEFastServer",true);
                gradeintent.putExtra("CallbackLoad",true);
                gradeintent.putExtra("Fixed",true);
                gradeintent.putExtra("NoSelector",true);
                gradeintent.putExtra("USECSSStyle",false);
                gradeintent.putExtra("ShowButton",false);
                gradeintent.putExtra("Title","Audit");
                startActivity(gradeintent);
                break;


            // Button 11 opens svKAMVisitReport with the same extras and title as case 10.
            case R.id.btn_option_template_11:
                gradeintent = new Intent(this, svKAMVisitReport.class);


                gradeintent.putExtra("Book","attendanceimage_");
                gradeintent.putExtra("BookAppend","attendanceimage_");
                gradeintent.putExtra("Sheet","links");
                gradeintent.putExtra("Query","uin="+code);
                gradeintent.putExtra("Columnvalues","");
                gradeintent.putExtra("Selector","Date");
                gradeintent.putExtra("OnlyQuery",true);
                gradeintent.putExtra("ShowEmpList",true);
                gradeintent.putExtra("ShowMyInEmpList",true);
                gradeintent.putExtra("CustomLoader",true);
                gradeintent.putExtra("ShowDay",false);
                gradeintent.putExtra("ShowCacheClear",false);
                gradeintent.putExtra("FirstSelector",false);
                gradeintent.putExtra("SecondSelector",false);
                gradeintent.putExtra("USEFastServer",true);
                gradeintent.putExtra("CallbackLoad",true);
                gradeintent.putExtra("Fixed",true);
                gradeintent.putExtra("NoSelector",true);
                gradeintent.putExtra("USECSSStyle",false);
                gradeintent.putExtra("ShowButton",false);
                gradeintent.putExtra("Title","Audit");
                startActivity(gradeintent);
                break;





            // Button 13 is the only case whose names come from the date. Unlike the other cases,
            // it sends no ShowCacheClear or CallbackLoad extra.
            case R.id.btn_option_template_13:
                gradeintent = new Intent(this, svMonthwiseAttendance.class);

                // The year int is appended in decimal, so a year value Y gives book
                // attendance_both_Y and append name attendance_Y.
                gradeintent.putExtra("Book","attendance_both_"+year);
                gradeintent.putExtra("BookAppend","attendance_"+year);
                // Prefixing "" turns the month text into a String even when getMonth returns null,
                // in which case the sheet name is the text null.
                gradeintent.putExtra("Sheet",""+monthwithyeartxt);
                gradeintent.putExtra("Query","uin="+code);
                gradeintent.putExtra("Columnvalues","");
                gradeintent.putExtra("Selector","Date");
                gradeintent.putExtra("OnlyQuery",true);
                gradeintent.putExtra("ShowEmpList",true);
                gradeintent.putExtra("ShowMyInEmpList",true);
                gradeintent.putExtra("CustomLoader", true);
                gradeintent.putExtra("ShowDay",false);
                gradeintent.putExtra("Fixed",true);
                gradeintent.putExtra("NoSelector",true);
                gradeintent.putExtra("FirstSelector",false);
                gradeintent.putExtra("SecondSelector",false);
                gradeintent.putExtra("USECSSStyle",true);
                gradeintent.putExtra("ShowButton",false);
                gradeintent.putExtra("Title","Attendance Report");
                startActivity(gradeintent);
                break;


            // Cases 14, 15 and 16 open the same activity with identical extras, except for Sheet
            // (links, location, time) and Title.
            case R.id.btn_option_template_14:
                // Button 14 reads the links sheet of the attendanceimage_ book for the user's uin.
                gradeintent = new Intent(this, svMonthlyAttendancePhoto.class);

                gradeintent.putExtra("Book","attendanceimage_");
                gradeintent.putExtra("BookAppend","attendanceimage_");
                gradeintent.putExtra("Sheet","links");
                gradeintent.putExtra("Query","uin="+code);
                gradeintent.putExtra("Columnvalues","");
                gradeintent.putExtra("Selector","Date");
                gradeintent.putExtra("OnlyQuery",true);
                gradeintent.putExtra("ShowEmpList",true);
                gradeintent.putExtra("ShowMyInEmpList",true);
                gradeintent.putExtra("CustomLoader",true);
                gradeintent.putExtra("ShowDay",false);
                gradeintent.putExtra("ShowCacheClear",false);
                gradeintent.putExtra("FirstSelector",false);
                gradeintent.putExtra("SecondSelector",false);
                gradeintent.putExtra("CallbackLoad",true);
                gradeintent.putExtra("Fixed",true);
                gradeintent.putExtra("NoSelector",true);
                // CSS styling is off for all three photo sheets, unlike case 5.
                gradeintent.putExtra("USECSSStyle",false);
                gradeintent.putExtra("ShowButton",false);
                gradeintent.putExtra("Title","Mark-In Photos");
                startActivity(gradeintent);
                break;


            case R.id.btn_option_template_15:
                // Button 15 is case 14 with the location sheet and a location title.
                gradeintent = new Intent(this, svMonthlyAttendancePhoto.class);

                gradeintent.putExtra("Book","attendanceimage_");
                gradeintent.putExtra("BookAppend","attendanceimage_");
                gradeintent.putExtra("Sheet","location");
                gradeintent.putExtra("Query","uin="+code);
                gradeintent.putExtra("Columnvalues","");
                gradeintent.putExtra("Selector","Date");
                gradeintent.putExtra("OnlyQuery",true);
                gradeintent.putExtra("ShowEmpList",true);
                gradeintent.putExtra("ShowMyInEmpList",true);
                gradeintent.putExtra("CustomLoader",true);
                gradeintent.putExtra("ShowDay",false);
                gradeintent.putExtra("ShowCacheClear",false);
                gradeintent.putExtra("FirstSelector",false);
                gradeintent.putExtra("SecondSelector",false);
                gradeintent.putExtra("CallbackLoad",true);
                gradeintent.putExtra("Fixed",true);
                gradeintent.putExtra("NoSelector",true);
                gradeintent.putExtra("USECSSStyle",false);
                gradeintent.putExtra("ShowButton",false);
                gradeintent.putExtra("Title","Mark-In Location");
                startActivity(gradeintent);
                break;


            case R.id.btn_option_template_16:
                // Button 16 is case 14 with the time sheet and a time title.
                gradeintent = new Intent(this, svMonthlyAttendancePhoto.class);

                gradeintent.putExtra("Book","attendanceimage_");
                gradeintent.putExtra("BookAppend","attendanceimage_");
                gradeintent.putExtra("Sheet","time");
                gradeintent.putExtra("Query","uin="+code);
                gradeintent.putExtra("Columnvalues","");
                gradeintent.putExtra("Selector","Date");
                gradeintent.putExtra("OnlyQuery",true);
                gradeintent.putExtra("ShowEmpList",true);
                gradeintent.putExtra("ShowMyInEmpList",true);
                gradeintent.putExtra("CustomLoader",true);
                gradeintent.putExtra("ShowDay",false);
                gradeintent.putExtra("ShowCacheClear",false);
                gradeintent.putExtra("FirstSelector",false);
                gradeintent.putExtra("SecondSelector",false);
                gradeintent.putExtra("CallbackLoad",true);
                gradeintent.putExtra("Fixed",true);
                gradeintent.putExtra("NoSelector",true);
                gradeintent.putExtra("USECSSStyle",false);
                gradeintent.putExtra("ShowButton",false);
                gradeintent.putExtra("Title","Mark-In Time");
                startActivity(gradeintent);
                break;

            // Any other id, including template buttons 1 to 4, 8 and 12, starts no activity.
            default:
                break;

        }

    }
}

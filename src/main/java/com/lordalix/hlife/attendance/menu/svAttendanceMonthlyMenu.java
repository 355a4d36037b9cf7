/*
 * Serves a menu screen for monthly attendance reports, built on the image option template.
 * onCreate labels two header groups and eleven button slots. onStockMainClick handles a press on
 * one of those slots: it reads the user's code from the private "com.lordalix.hlife.app"
 * preferences and today's month and year from svUtilities, then starts one of four report
 * activities. The code becomes the query "uin=<code>" and the year picks the book name. The month
 * picks the sheet for slots 1–4, while the mark-in and mark-out slots use fixed sheet names. Each
 * method reads that preferences file again at call time, so the values can differ between calls.
 */
package com.lordalix.hlife.attendance.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.monthly.svMonthlyAttendancePayout;
import com.lordalix.hlife.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.hlife.attendance.monthly.svMonthlyAttendanceTeamPayout;
import com.lordalix.hlife.attendance.monthly.svMonthwiseAttendance;
import com.lordalix.hlife.menus.svOptionTemplateImageMain;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svAttendanceMonthlyMenu extends svOptionTemplateImageMain {

    /**
     * Set in onCreate to this activity itself, so it points at the current instance once creation
     * has run.
     */
    svAttendanceMonthlyMenu gAttmenuInstance ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before the findViewById lookups below, which assume a layout with txtheader2,
        // txtheader3 and viewline2–5 is already set. If one is missing, findViewById returns null
        // and the setText or setVisibility call throws.
        super.onCreate(savedInstanceState);

        gAttmenuInstance    = this ;


        // MODE_PRIVATE keeps the file to this app; the same file name is read again in
        // onStockMainClick, so the two methods see the same stored values.
        SharedPreferences pparam = this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

        String ptype    = "" ;
        int pdepartment =0 ;

        if(pparam != null){
            // Missing keys give "error" for type and 0 for department rather than null, so later
            // string handling never sees a null from here.
            ptype    = pparam.getString ("type", "error");
            pdepartment = pparam.getInt("department", 0);
        }

        TextView txtheader2 =(TextView)findViewById(R.id.txtheader2);
        TextView txtheader3 =(TextView)findViewById(R.id.txtheader3);

        // The two labels name the mark-in and mark-out groups, which match the in-sheets (links,
        // time, location) and out-sheets (outlinks, outtime, outlocation) that onStockMainClick
        // opens.
        txtheader2.setText("Mark-In");
        txtheader3.setText("Mark-Out");

        findViewById(R.id.viewline2).setVisibility(View.VISIBLE);
        findViewById(R.id.viewline3).setVisibility(View.VISIBLE);
        findViewById(R.id.viewline4).setVisibility(View.INVISIBLE);
        findViewById(R.id.viewline5).setVisibility(View.INVISIBLE);

        // The first argument is the slot number, and slot N matches btn_option_template_N in the
        // click switch. The third argument is false only for slots 2 and 8, and every other slot
        // passes true.
        setButtonText(1, "Daywise",true,R.drawable.appointments);
        setButtonText(2,   "Photo" , false, R.drawable.albumcolor    );
        setButtonText(3,  "Payout" , true, R.drawable.salesmarket    );
        setButtonText(4, "Team\nPayout" , true, R.drawable.financecolor    );
        setButtonText(5,    "Photo" , true, R.drawable.albumcolor    );
        setButtonText(6,     "Time" , true, R.drawable.appointments    );
        setButtonText(7,  "Location", true, R.drawable.visitcolor    );

        // Slot 8 has no case in onStockMainClick's switch, so pressing it starts no activity.
        setButtonText(8,   "View Out"    , false, R.drawable.view2    );
        setButtonText(9,    "Photo" ,      true, R.drawable.albumcolor    );
        setButtonText(10,    "Time" ,      true, R.drawable.appointments    );
        setButtonText(11, "Location"  ,   true, R.drawable.visitcolor    );
    }


    /**
     * Only delegates to the superclass; this class adds no state of its own to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    /**
     * Takes the pressed view and dispatches on its id. Date values and preferences are read on
     * every press, so a report always opens for the month and year current at click time, not at
     * screen creation. If getYear returns Y, slot 1 asks for book "attendance_both_Y".
     */
    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        int id = view.getId();

        // The day only feeds the book-name call below. The month string becomes the Sheet for
        // slots 1–4 and the year becomes the book suffix.
        int today	= svUtilities.getDay();
        String monthstring	= svUtilities.getMonth();
        int year	= svUtilities.getYear();
        SharedPreferences pparam = this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);


        svUtils.getAttendanceBookName( today ) ;

        // Starts as null and is replaced only when the preferences object exists. A missing "code"
        // key gives "error", so the query is "uin=error" instead of "uin=null". A stored code
        // "E17" yields "uin=E17".
        String pcode= null;
        String poutlettype  ;
        if(pparam != null){
            pcode= pparam.getString("code", "error");
            poutlettype = pparam .getString ("outlettype", "na");
        }
        String ptype    = pparam .getString ("type", "error");
        int    pdepartment   = 0 ;

        // Opens the same preferences file as pparam under a second name, so both handles read the
        // same stored values.
        SharedPreferences pparam2 = this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String pcommand = "com";
        String ppLogin  = "0" ;
        if(pparam != null){
            pcommand = pparam2.getString("command", "error");
            ppLogin = pparam2.getString ("lastupdatelogin", "0");
            pdepartment    = pparam.getInt("department", 0);
        }

        // Each button opens its attendance report screen with its own set of extras
        switch (id) {
            case R.id.btn_option_template_1:
                Intent daywise = new Intent(this, svMonthwiseAttendance.class);
                // This is the only case where Book and BookAppend differ: the report reads
                // "attendance_both_Y" while BookAppend names "attendance_Y", both suffixed with
                // the same year.
                daywise.putExtra( "Book", "attendance_both_"+year);
                daywise.putExtra( "BookAppend",  "attendance_"+year);
                daywise.putExtra( "Sheet", ""+ monthstring );
                daywise.putExtra( "Query", ""+ "uin="+pcode );
                daywise.putExtra( "Columnvalues", "");
                daywise.putExtra( "Selector", "Date");
                daywise.putExtra( "OnlyQuery", true);
                daywise.putExtra( "ShowEmpList", true);
                daywise.putExtra( "ShowMyInEmpList", true);
                daywise.putExtra( "CustomLoader", true);
                daywise.putExtra( "ShowDay", false);
                daywise.putExtra( "Fixed", true);
                daywise.putExtra("FirstSelector", false);
                daywise.putExtra("SecondSelector", false);
                daywise.putExtra("NoSelector", true);
                daywise.putExtra( "USECSSStyle", true);
                daywise.putExtra( "ShowButton", false);
                daywise.putExtra("Title", "Attendance Report");
                svAttendanceMonthlyMenu.this.startActivity(daywise);
                break;

            // Slot 2 opens the photo screen on "attendance_photo_Y" for the current month. Slots 3
            // and 4 pass the same book and sheet to the payout and team payout activities.
            case R.id.btn_option_template_2:
                Intent photo = new Intent(this, svMonthlyAttendancePhoto.class);
                photo.putExtra( "Book", "attendance_photo_"+year);
                photo.putExtra( "BookAppend",  "attendance_photo_"+year);
                photo.putExtra( "Sheet", ""+ monthstring );
                photo.putExtra( "Query", ""+ "uin="+pcode );
                photo.putExtra( "Columnvalues", "");
                photo.putExtra( "Selector", "Date");
                photo.putExtra( "OnlyQuery", true);
                photo.putExtra( "ShowEmpList", true);
                photo.putExtra( "ShowMyInEmpList", true);
                photo.putExtra( "CustomLoader", true);
                photo.putExtra( "ShowDay", false);
                photo.putExtra("NoSelector", true);
                photo.putExtra( "Fixed", true);
                photo.putExtra("Title", "Attendance Report");
                photo.putExtra("FirstSelector", false);
                photo.putExtra("SecondSelector", false);
                photo.putExtra( "USECSSStyle", true);
                photo.putExtra( "ShowButton", false);
                svAttendanceMonthlyMenu.this.startActivity(photo);
                break;
            // Same extras as slot 2 apart from order, so only the target class
            // svMonthlyAttendancePayout makes this report different.
            case R.id.btn_option_template_3:
                Intent payout = new Intent(this, svMonthlyAttendancePayout.class);
                payout.putExtra( "Book", "attendance_photo_"+year);
                payout.putExtra( "BookAppend",  "attendance_photo_"+year);
                payout.putExtra( "Sheet", ""+ monthstring );
                payout.putExtra( "Query", ""+ "uin="+pcode );
                payout.putExtra( "Columnvalues", "");
                payout.putExtra( "Selector", "Date");
                payout.putExtra( "OnlyQuery", true);
                payout.putExtra( "ShowEmpList", true);
                payout.putExtra( "ShowMyInEmpList", true);
                payout.putExtra( "CustomLoader", true);
                payout.putExtra( "ShowDay", false);
                payout.putExtra("FirstSelector", false);
                payout.putExtra("SecondSelector", false);
                payout.putExtra("NoSelector", true);
                payout.putExtra( "Fixed", true);
                payout.putExtra( "USECSSStyle", true);
                payout.putExtra( "ShowButton", false);
                payout.putExtra( "Title", "Attendance Report");
                svAttendanceMonthlyMenu.this.startActivity(payout);
                break;

            // Team payout gets the slot 3 extras plus ShowSave and HideProfile, both true, and
            // goes to svMonthlyAttendanceTeamPayout.
            case R.id.btn_option_template_4:
                Intent teampayout = new Intent(this, svMonthlyAttendanceTeamPayout.class);
                teampayout.putExtra( "Book", "attendance_photo_"+year);
                teampayout.putExtra( "BookAppend",  "attendance_photo_"+year);
                teampayout.putExtra( "Sheet", ""+ monthstring );
                teampayout.putExtra( "Query", ""+ "uin="+pcode );
                teampayout.putExtra( "Columnvalues", "");
                teampayout.putExtra( "Selector", "Date");
                teampayout.putExtra( "OnlyQuery", true);
                teampayout.putExtra( "ShowEmpList", true);
                teampayout.putExtra( "ShowMyInEmpList", true);
                teampayout.putExtra( "CustomLoader", true);
                teampayout.putExtra( "ShowDay", false);
                teampayout.putExtra( "ShowSave", true);
                teampayout.putExtra("FirstSelector", false);
                teampayout.putExtra("SecondSelector", false);
                teampayout.putExtra( "HideProfile", true);
                teampayout.putExtra("NoSelector", true);
                teampayout.putExtra( "Fixed", true);
                teampayout.putExtra( "USECSSStyle", true);
                teampayout.putExtra( "ShowButton", false);
                teampayout.putExtra( "Title", "Attendance Report");
                svAttendanceMonthlyMenu.this.startActivity(teampayout);
                break;

            // Slots 5–7 all use the photo activity with book "attendanceimage_". It has no year
            // suffix and the Sheet is fixed rather than the month, so these reports do not change
            // with the date. They also add CallbackLoad true and ShowCacheClear false.
            case R.id.btn_option_template_5 :
                Intent inph = new Intent(this, svMonthlyAttendancePhoto.class);
                inph.putExtra( "Book", "attendanceimage_");
                inph.putExtra( "BookAppend",  "attendanceimage_");
                inph.putExtra( "Sheet", "links" );
                inph.putExtra( "Query", ""+ "uin="+pcode );
                inph.putExtra( "Columnvalues", "");
                // Selector stays "Date" even though the sheet is not a month, so the target screen
                // still receives a date selector name.
                inph.putExtra( "Selector", "Date");
                inph.putExtra( "OnlyQuery", true);
                inph.putExtra( "ShowEmpList", true);
                inph.putExtra( "ShowMyInEmpList", true);
                inph.putExtra( "CustomLoader", true);
                inph.putExtra( "ShowDay", false);
                inph.putExtra( "ShowCacheClear", false);
                inph.putExtra( "FirstSelector", false);
                inph.putExtra( "SecondSelector", false);
                inph.putExtra( "CallbackLoad", true);
                inph.putExtra("NoSelector", true);
                inph.putExtra( "Fixed", true);
                // Slots 5–7 are the only ones that pass USECSSStyle false; every other slot passes
                // true.
                inph.putExtra( "USECSSStyle", false);
                inph.putExtra( "ShowButton", false);
                inph.putExtra( "Title", "Mark-In Photos");
                svAttendanceMonthlyMenu.this.startActivity(inph);
                break;

            // Differs from slot 5 only in Sheet "time", so changing a shared extra means editing
            // each of these cases by hand.
            case R.id.btn_option_template_6 :
                Intent intime = new Intent(this, svMonthlyAttendancePhoto.class);
                intime.putExtra( "Book", "attendanceimage_");
                intime.putExtra( "BookAppend",  "attendanceimage_");
                intime.putExtra( "Sheet", "time" );
                intime.putExtra( "Query", ""+ "uin="+pcode );
                intime.putExtra( "Columnvalues", "");
                intime.putExtra( "Selector", "Date");
                intime.putExtra( "OnlyQuery", true);
                intime.putExtra( "ShowEmpList", true);
                intime.putExtra( "ShowMyInEmpList", true);
                intime.putExtra( "CustomLoader", true);
                intime.putExtra( "ShowDay", false);
                intime.putExtra( "ShowCacheClear", false);
                intime.putExtra( "FirstSelector", false);
                intime.putExtra( "SecondSelector", false);
                intime.putExtra( "CallbackLoad", true);
                intime.putExtra("NoSelector", true);
                intime.putExtra( "Fixed", true);
                intime.putExtra( "USECSSStyle", false);
                intime.putExtra( "ShowButton", false);
                intime.putExtra( "Title", "Mark-In Photos");
                svAttendanceMonthlyMenu.this.startActivity(intime);
                break;

            // Differs from slot 5 only in Sheet "location".
            case R.id.btn_option_template_7:
                Intent inloc = new Intent(this, svMonthlyAttendancePhoto.class);
                inloc.putExtra( "Book", "attendanceimage_");
                inloc.putExtra( "BookAppend",  "attendanceimage_");
                inloc.putExtra( "Sheet", "location" );
                inloc.putExtra( "Query", ""+ "uin="+pcode );
                inloc.putExtra( "Columnvalues", "");
                inloc.putExtra( "Selector", "Date");
                inloc.putExtra( "OnlyQuery", true);
                inloc.putExtra( "ShowEmpList", true);
                inloc.putExtra( "ShowMyInEmpList", true);
                inloc.putExtra( "CustomLoader", true);
                inloc.putExtra( "ShowDay", false);
                inloc.putExtra( "ShowCacheClear", false);
                inloc.putExtra( "FirstSelector", false);
                inloc.putExtra( "SecondSelector", false);
                inloc.putExtra( "CallbackLoad", true);
                inloc.putExtra("NoSelector", true);
                inloc.putExtra( "Fixed", true);
                inloc.putExtra( "USECSSStyle", false);
                inloc.putExtra( "ShowButton", false);
                inloc.putExtra( "Title", "Mark-In Photos");
                svAttendanceMonthlyMenu.this.startActivity(inloc);
                break;

            // Slots 9–11 mirror slots 5–7 with out-prefixed sheet names and USECSSStyle true. Slot
            // 9 otherwise passes the same extras as slot 5.
            case R.id.btn_option_template_9 :
                Intent outph = new Intent(this, svMonthlyAttendancePhoto.class);
                outph.putExtra( "Book", "attendanceimage_");
                outph.putExtra( "BookAppend",  "attendanceimage_");
                outph.putExtra( "Sheet", "outlinks" );
                outph.putExtra( "Query", ""+ "uin="+pcode );
                outph.putExtra( "Columnvalues", "");
                outph.putExtra( "Selector", "Date");
                outph.putExtra( "OnlyQuery", true);
                outph.putExtra( "ShowEmpList", true);
                outph.putExtra( "ShowMyInEmpList", true);
                outph.putExtra( "CustomLoader", true);
                outph.putExtra( "ShowDay", false);
                outph.putExtra( "ShowCacheClear", false);
                outph.putExtra( "FirstSelector", false);
                outph.putExtra( "SecondSelector", false);
                outph.putExtra( "CallbackLoad", true);
                outph.putExtra("NoSelector", true);
                outph.putExtra( "Fixed", true);
                outph.putExtra( "USECSSStyle", true);
                outph.putExtra( "ShowButton", false);
                outph.putExtra( "Title", "Mark-In Photos");
                svAttendanceMonthlyMenu.this.startActivity(outph);
                break;

            // Besides Sheet "outtime", slot 10 adds ShowSave and HideProfile true, like the team
            // payout case, which slots 5–7 and 9 do not pass.
            case R.id.btn_option_template_10 :
                Intent outtime = new Intent(this, svMonthlyAttendancePhoto.class);
                outtime.putExtra( "Book", "attendanceimage_");
                outtime.putExtra( "BookAppend",  "attendanceimage_");
                outtime.putExtra( "Sheet", "outtime" );
                outtime.putExtra( "Query", ""+ "uin="+pcode );
                outtime.putExtra( "Columnvalues", "");
                outtime.putExtra( "Selector", "Date");
                outtime.putExtra( "OnlyQuery", true);
                outtime.putExtra( "ShowEmpList", true);
                outtime.putExtra( "ShowMyInEmpList", true);
                outtime.putExtra( "CustomLoader", true);
                outtime.putExtra( "ShowDay", false);
                outtime.putExtra( "ShowSave", true);
                outtime.putExtra( "FirstSelector", false);
                outtime.putExtra( "SecondSelector", false);
                outtime.putExtra( "HideProfile", true);
                outtime.putExtra( "ShowCacheClear", false);
                outtime.putExtra( "Fixed", true);
                outtime.putExtra( "CallbackLoad", true);
                outtime.putExtra("NoSelector", true);
                outtime.putExtra( "USECSSStyle", true);
                outtime.putExtra( "ShowButton", false);
                outtime.putExtra( "Title", "Mark-In Photos");
                svAttendanceMonthlyMenu.this.startActivity(outtime);
                break;

            // Slot 11 carries the same extras as slot 10, including ShowSave and HideProfile, with
            // Sheet "outlocation"; only their order differs.
            case R.id.btn_option_template_11:
                Intent outloc = new Intent(this, svMonthlyAttendancePhoto.class);
                outloc.putExtra( "Book", "attendanceimage_");
                outloc.putExtra( "BookAppend",  "attendanceimage_");
                outloc.putExtra( "Sheet", "outlocation" );
                outloc.putExtra( "Query", ""+ "uin="+pcode );
                outloc.putExtra( "Columnvalues", "");
                outloc.putExtra( "Selector", "Date");
                outloc.putExtra( "OnlyQuery", true);
                outloc.putExtra( "ShowEmpList", true);
                outloc.putExtra( "ShowMyInEmpList", true);
                outloc.putExtra( "CallbackLoad", true);
                outloc.putExtra( "CustomLoader", true);
                outloc.putExtra( "ShowDay", false);
                outloc.putExtra( "ShowSave", true);
                outloc.putExtra( "FirstSelector", false);
                outloc.putExtra( "SecondSelector", false);
                outloc.putExtra( "HideProfile", true);
                outloc.putExtra( "ShowCacheClear", false);
                outloc.putExtra( "Fixed", true);
                outloc.putExtra("NoSelector", true);
                outloc.putExtra( "USECSSStyle", true);
                outloc.putExtra( "ShowButton", false);
                outloc.putExtra( "Title", "Mark-In Photos");
                // svAttendanceMonthlyMenu.this is the same object as this here, since the call
                // sits directly in the activity method and not in an inner class.
                svAttendanceMonthlyMenu.this.startActivity(outloc);
                break;

        }
    }
}

/*
 * Builds an attendance menu on the image option template and sends each of its fourteen buttons to
 * an attendance screen. onCreate labels the group headers and buttons. onStockMainClick handles
 * every click: it first derives today's book and sheet names and reads the user's code and other
 * values from the "com.lordalix.hlife.app" preferences, then switches on the button id. Mark In
 * and Mark Out are gated by the hour of day and pass their mode through a shared "MarkType"
 * preference. The other buttons pass their settings as intent extras.
 */
package com.lordalix.hlife.attendance.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.geotagged.svApproveAttendance;
import com.lordalix.hlife.attendance.geotagged.svAttendanceOptions;
import com.lordalix.hlife.attendance.svAttendanceAlbum;
import com.lordalix.hlife.attendance.svAttendanceProcess;
import com.lordalix.hlife.attendance.svAttendanceView;
import com.lordalix.hlife.attendance.svMarkAllAttendance;
import com.lordalix.hlife.attendance.svMarkAttedanceGPS;
import com.lordalix.hlife.attendance.svMarkAttendance;
import com.lordalix.hlife.attendance.svMarkSingle;
import com.lordalix.hlife.attendance.svMyTeam;
import com.lordalix.hlife.hr.addprocessview.svAddProcessViewMenu;
import com.lordalix.hlife.menus.svOptionTemplateImageMain;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

/**
 * Attendance menu built on the image template: buttons 1-4 mark attendance, 5-8 view it,
 * 9-10 process it, 11 approves pending team attendance, 12 marks for a team member, 13 opens
 * My Team and 14 marks the whole team.
 */
public class svAttendanceMenu extends svOptionTemplateImageMain {
    /**
     * Set to this activity in onCreate. The click handler uses it as the context for dialog boxes
     * and for the server path lookup, so it must be set before any click arrives.
     */
    svAttendanceMenu gAttmenuInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before the view lookups below, so the inherited setup is done before the headers
        // and buttons are fetched and changed.
        super.onCreate(savedInstanceState);

        gAttmenuInstance=this;


        // Three captions label the button groups (Mark, View, Process). The fourth caption is
        // blanked and the fifth divider line is hidden, so only three groups show.
        TextView txtheader1=(TextView)findViewById(R.id.txtheader1);
        TextView txtheader2=(TextView)findViewById(R.id.txtheader2);
        TextView txtheader3=(TextView)findViewById(R.id.txtheader3);
        TextView txtheader4=(TextView)findViewById(R.id.txtheader4);
        View viewline=(View)findViewById(R.id.viewline5);
        txtheader1.setText("Mark");
        txtheader2.setText("View");
        txtheader3.setText("Process");
        txtheader4.setText("");
        viewline.setVisibility(View.INVISIBLE);

        SharedPreferences appprefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String type = "";
        int department=0;
        if (appprefs != null) {
            type = appprefs.getString("type", "error");
            department = appprefs.getInt("department", 0);
                    }

        // Each button index N matches the btn_option_template_N case in onStockMainClick. Only
        // button 13 passes false as the third argument.
        setButtonText(1, "Mark In",true, R.drawable.checkin);
        setButtonText(2, "Mark Out",true, R.drawable.checkout);
        setButtonText(3, "Mark Single",true, R.drawable.marksingle);
        setButtonText(4, "Regularize",true, R.drawable.addcolor);
        setButtonText(5, "View In",true, R.drawable.viewin);
        setButtonText(6, "View Out",true, R.drawable.viewout);
        setButtonText(7, "Monthly",true, R.drawable.appointments);
        setButtonText(8, "Album",true, R.drawable.albumcolor);
        setButtonText(9, "Process In",true, R.drawable.checkitems);
        setButtonText(10, "Process Out",true, R.drawable.pjpcheck);
        setButtonText(11, "Approve",true, R.drawable.incentive);
        setButtonText(12, "Mark Team",true, R.drawable.incentive);
        setButtonText(13, "My Team",false, R.drawable.teamwork);
        setButtonText(14, "Mark All",true, R.drawable.incentive);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Every click first derives the date names and reads the preferences, whatever the button,
     * before the switch picks a target screen.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();

        int id = v.getId();
        int d = svUtilities.getDay();
        String m = svUtilities.getMonth();
        int y = svUtilities.getYear();

        SharedPreferences appprefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        SharedPreferences.Editor spedit = appprefs.edit();

        // Book is the day-based prefix plus the month string plus "_" plus the year, and the sheet
        // is the day number as text. For example, on day 7 the sheet is "7" and the book is
        // getAttendanceBookName(7) + m + "_" + y.
        String b = svUtils.getAttendanceBookName(d) + (m) + "_" + y;
        String s = d + "";
        String ssid = null;
        String outletType = null;
        // When the keys are missing, ssid falls back to "error" and outletType to "na". ssid goes
        // into the "sssid=" queries for Album, Mark All and My Team, so a missing code produces
        // the query "sssid=error".
        if(appprefs != null){
            ssid = appprefs.getString("code", "error");
            outletType = appprefs.getString("outlettype","na");
        }

        String type  = appprefs.getString("type", "error");
        // Reads the same preferences file as appprefs, so both names refer to the same stored
        // values.
        SharedPreferences cmdprefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String command = "";
        String lastupdatelogin = "";
        int department= 0;
        if (appprefs != null) {
            command = cmdprefs.getString("command", "error");
            lastupdatelogin = cmdprefs.getString("lastupdatelogin", "0");
            department = appprefs.getInt("department", 0);
        }


        // Ids without a case do nothing.
        switch (id) {
            case R.id.btn_option_template_1: {

                // Mark In is only allowed in the morning; promoters have an earlier cut-off
                if(type.compareToIgnoreCase("Promoter")==0 ) {
                    // getHour24 returns 0 to 23. For promoters, hour 11 (up to 11:59) passes and
                    // hour 12 is refused. For everyone else, the check below lets hour 12 pass and
                    // refuses hour 13, which matches the dialog texts. Returning here skips
                    // writing MarkType, so the stored mode keeps its old value.
                    if(svUtilities.getHour24()>11){
                        svUtils.dialogBox(gAttmenuInstance,"Mark In Time till 12pm.", 2);
                        return;
                    }
                }else{
                    if(svUtilities.getHour24()>12){
                        svUtils.dialogBox(gAttmenuInstance,"Mark In Time till 1pm.", 2);
                        return;
                    }
                }

                Intent intent = new Intent(this, svMarkAttedanceGPS.class);
                intent = new Intent(this, svAttendanceOptions.class);

                // The mode is sent through shared preferences instead of an intent extra. commit()
                // writes synchronously, so the value is stored before the options screen starts.
                spedit.putString("MarkType", "MarkIn");
                spedit.commit();
                startActivity(intent);
                break;
            }
            case R.id.btn_option_template_2: {
                // Hour 12 (up to 12:59) is refused and hour 13 onward is allowed, so Mark Out
                // stays open until midnight.
                if(svUtilities.getHour24()<13 ) {
                    svUtils.dialogBox(gAttmenuInstance,"Mark Out Locked until 1pm.", 2);
                    return;
                }
                Intent intent = new Intent(this, svAttendanceOptions.class);
                spedit.putString("MarkType", "MarkOut");
                spedit.commit();
                startActivity(intent);
                break;
            }
            case R.id.btn_option_template_3: {
                // Opens with no extras, so the single-mark screen gets no date or user context
                // from this menu.
                Intent intent = new Intent(this, svMarkSingle.class);
                startActivity(intent);
                break;
            }
            case R.id.btn_option_template_4: {
                // Reuses the generic add/process/view menu. The "targetAPVMenu" value "REGULARIZE"
                // selects which menu it shows.
                Intent intent = new Intent(this, svAddProcessViewMenu.class);
                intent.putExtra("targetAPVMenu", "REGULARIZE");
                startActivity(intent);
                break;
            }
            case R.id.btn_option_template_5: {
                // Leaves Book, Sheet and Query empty and selects rows by date. The column list
                // gives the headers in display order. View In and View Out differ mainly in Title,
                // MarkType and the Out screen's SecondSelectorText.
                Intent intent = new Intent(this, svAttendanceView.class);
                intent.putExtra("Book", "");
                intent.putExtra("Sheet", "");
                intent.putExtra("Query", "");
                intent.putExtra("Columnvalues", "Code,TL Code,Image,Status,Status by TL,Time,TL Time,Message,TL Message,Admin Message,Name,HOID,Store Name,Location,Location,Accuracy,MDTime");
                intent.putExtra("Selector", "Date");
                intent.putExtra("OnlyQuery", true);
                intent.putExtra("ShowDay", true);
                intent.putExtra("NoSelector", true);
                intent.putExtra("ShowEmpList", true);
                intent.putExtra("ShowMyInEmpList", true);
                intent.putExtra("FirstSelector", false);
                intent.putExtra("SecondSelector", false);
                intent.putExtra("USECSSStyle", true);
                intent.putExtra("ShowEmpList", true);
                intent.putExtra("HideEmpList", true);
                intent.putExtra("HideEmpList", true);
                intent.putExtra("CustomLoader", true);
                intent.putExtra("ShowClearCache", false);
                intent.putExtra("ShowEmpList", true);
                intent.putExtra("Title", "In");
                intent.putExtra("ShowMyInEmpList", true);
                intent.putExtra("MarkType", "MarkIn");
                startActivity(intent);
                break;
            }
            case R.id.btn_option_template_6: {
                // Same column list and date selector as View In, but with the "Out" title and the
                // MarkOut mode.
                Intent intent = new Intent(this, svAttendanceView.class);
                intent.putExtra("Book", "");
                intent.putExtra("Sheet", "");
                intent.putExtra("Query", "");
                intent.putExtra("Columnvalues", "Code,TL Code,Image,Status,Status by TL,Time,TL Time,Message,TL Message,Admin Message,Name,HOID,Store Name,Location,Location,Accuracy,MDTime");
                intent.putExtra("Selector", "Date");
                intent.putExtra("OnlyQuery", true);
                intent.putExtra("NoSelector", true);
                intent.putExtra("SecondSelector", true);
                intent.putExtra("CustomLoader", true);
                intent.putExtra("SecondSelectorText", "Emp ");
                intent.putExtra("ShowEmpList", true);
                intent.putExtra("ShowDay", true);
                intent.putExtra("ShowMyInEmpList", true);
                intent.putExtra("NoSelector", true);
                intent.putExtra("FirstSelector", false);
                intent.putExtra("SecondSelector", false);
                intent.putExtra("Title", "Out");
                intent.putExtra("MarkType", "MarkOut");
                startActivity(intent);
                break;
            }
            case R.id.btn_option_template_7: {
                // svAttendanceMonthlyMenu is not imported, so it lives in this same menu package.
                // It opens with no extras.
                Intent intent = new Intent(this, svAttendanceMonthlyMenu.class);
                startActivity(intent);
            }
            break;

            case R.id.btn_option_template_8: {
                // Shows today's book and sheet, filtered to the current user by the "sssid=" query
                // built from the stored code.
                Intent intent = new Intent(this, svAttendanceAlbum.class);
                intent.putExtra("Book", b);
                intent.putExtra("Sheet", s);
                intent.putExtra("OnlyQuery", true);
                intent.putExtra("SecondSelector", false);
                intent.putExtra("CustomLoader", true);
                intent.putExtra("Columnvalues", "");
                intent.putExtra("Selector", "");
                intent.putExtra("Fixed", true);
                intent.putExtra("ShowButton", false);
                intent.putExtra("NoSelector", true);
                intent.putExtra("Query", "sssid=" + ssid);
                intent.putExtra("Title", "My Attendance");
                intent.putExtra("Fixed", true);
                startActivity(intent);
            }
            break;
            case R.id.btn_option_template_9: {
                // Process In and Process Out open the same screen. Here the mode travels as an
                // intent extra, unlike Mark In and Mark Out, which store it in preferences.
                Intent intent = new Intent(this, svAttendanceProcess.class);
                intent.putExtra("MarkType", "MarkIn");
                startActivity(intent);
                break;
            }
            case R.id.btn_option_template_10: {
                Intent intent = new Intent(this, svAttendanceProcess.class);
                intent.putExtra("MarkType", "MarkOut");
                startActivity(intent);
                break;
            }
            case R.id.btn_option_template_11: {
                // Opens the approval screen with no extras.
                startActivity(new Intent(this, svApproveAttendance.class));
                break;
            }
            case R.id.btn_option_template_12: {
                Intent intent = new Intent(this, svMarkAttendance.class);
                // Marks attendance for a team member. The "type" extra is passed as "ISA".
                intent.putExtra("type", "ISA");
                startActivity(intent);
                break;
            }
            // Case order in a switch does not matter, so button 14 is listed before 13 with no
            // effect. It uses today's book and sheet and the user's "sssid=" query, like Album.
            case R.id.btn_option_template_14: {
                Intent intent = new Intent(this, svMarkAllAttendance.class);
                intent.putExtra("Book", b);
                intent.putExtra("Sheet", s);
                intent.putExtra("Query", "sssid=" + ssid);
                intent.putExtra("Title", "Mark All");
                startActivity(intent);
                break;
            }
            case R.id.btn_option_template_13: {
                Intent intent = new Intent(this, svMyTeam.class);
                // Unlike the other screens, Book here holds a server URL from svServerPaths
                // instead of a day book. The sheet "ASM" and Level 1 choose the team data to show.
                // The Hide and OnlyViewNoActions flags make the screen a read-only, searchable
                // list.
                intent.putExtra("Book", svServerPaths.getParallelLoginURL(gAttmenuInstance));
                intent.putExtra("Sheet", "ASM");
                intent.putExtra("Query", "sssid=" + ssid );
                intent.putExtra("Level", 1);
                intent.putExtra("CustomLoader", true);
                intent.putExtra("Columnvalues", "");
                intent.putExtra("Selector", "");
                intent.putExtra("Fixed", true);
                intent.putExtra("ShowButton", false);
                intent.putExtra("OnlyViewNoActions", true);
                intent.putExtra("NoSelector", true);
                intent.putExtra("ShowSearch", true);
                intent.putExtra("HideCalender", true);
                intent.putExtra("HideProfile", true);
                intent.putExtra("HideGetData", true);
                intent.putExtra("Title", "My Team");
                startActivity(intent);
            }
            break;
        }


    }

}

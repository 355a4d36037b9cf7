/*
 * Builds a home menu fragment with three sections of icon buttons (Sales, Attendance, Headcount)
 * inside an inflated layout, and turns each tap into an Activity launch. onCreateView stores the
 * container's Context, lays out the buttons through svGrid2DThemed, and gives each one a listener
 * from menuClickListerner that carries only a title string. On a tap the listener rereads the
 * user's code and type from the "com.lordalix.hlife.app" preferences. It then picks a target
 * screen by comparing the title case-insensitively and fills the Intent with extras, several of
 * which (Level, Query) are worked out from type and code. The listeners rely on thisContext, which
 * onCreateView sets before it creates any of them.
 */
package com.lordalix.hlife.main.tabbedmenu.fragments;

import com.lordalix.hlife.sales.reports.svReportSalesGraphical;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.menu.svAttendanceMenu;
import com.lordalix.hlife.attendance.menu.svAttendanceMonthlyMenu;
import com.lordalix.hlife.attendance.svAttendanceView;
import com.lordalix.hlife.attendance.svMyTeam;
import com.lordalix.hlife.menus.svSalesMenu;
import com.lordalix.hlife.reports.svAttendanceReportHourly;
import com.lordalix.hlife.reports.svDeploymentReport;
import com.lordalix.hlife.sales.regionwise.svSalesRegionwise;
import com.lordalix.hlife.sales.saluesui.svZeroSales;
import com.lordalix.hlife.sales.tradewise.svSalesTradewise;
import com.lordalix.hlife.sales.typewise.svSalesTypewise;
import com.lordalix.hlife.sales.verticalwise.svSalesACCTabbedActivty;
import com.lordalix.hlife.salesui.reports.svDaySaleReport;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svContainer.svGrid2DThemed;
import com.lordalix.hlife.svHelpers.svDataHelperSalesTrade;
import com.lordalix.hlife.svHelpers.svDataHelperSalesType;
import com.lordalix.hlife.svHelpers.svDataHelperSalesVertical;
import com.lordalix.hlife.svHelpers.svDataHelperSalesZonal;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

/**
 * Fragment for the home menu; gView, which holds the inflated root, comes from svFragmentTemplate
 * because this class does not declare it.
 */
public class svTabMainMenuHO extends svFragmentTemplate {

    /**
     * Grid helper that owns the button layout; it is created fresh on every onCreateView, so rows
     * are never appended to an older grid.
     */
    svGrid2DThemed mGridLayout;

    /**
     * Context shared with the click listeners, which use it to read preferences and to start
     * activities; it is assigned in onCreateView before any listener exists.
     */
    Context thisContext;

    /**
     * Inflates the menu layout and fills it with buttons. The type read from preferences only
     * decides whether the Headcount "Vertical" button is added; every other button is always
     * added.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Runs outside the try block, so a null container ends the call with a
        // NullPointerException instead of the error dialog below.
        thisContext = container.getContext();
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        gView= inflater.inflate(R.layout.sv_layout_main_analytics, container, false);
        try{
            // The grid is built inside the view with id layout_stock_table in gView and is tied to
            // the hosting Activity.
            mGridLayout = new svGrid2DThemed(gView,getActivity(),600,R.id.layout_stock_table);
            SharedPreferences mSettings = thisContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
            // Default "error" matches none of the five types tested further down, so a user with
            // no stored type gets no Headcount "Vertical" button.
            String type = mSettings.getString("type","error");
            // Each section follows the same order: a text header, then createRow, the buttons for
            // that row, and addRow. The buttons added between one createRow and the next addRow
            // form that row.
            mGridLayout.addTextHeader("Sales",3,svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            // The title passed to menuClickListerner, not the label, decides what a tap opens.
            // Several sections reuse the same label, such as "Vertical", with different titles.
            mGridLayout.addOptionButton("Vertical", R.drawable.hierarchy36,1,menuClickListerner("Sales Vertical"));
            mGridLayout.addOptionButton("Zonal", R.drawable.globe36,1,menuClickListerner("Sales Zonal"));
            mGridLayout.addOptionButton("Trade", R.drawable.trade36,1,menuClickListerner("Sales Trade"));
            mGridLayout.addOptionButton("Type", R.drawable.variety36,1,menuClickListerner("Sales Type"));
            mGridLayout.addRow();
            mGridLayout.createRow();
            // Second Sales row; Daywise and Monthly both open svDaySaleReport and differ only in
            // the ShowDay extra.
            mGridLayout.addOptionButton("Zero", R.drawable.zero36,1,menuClickListerner("Sales Zero"));
            mGridLayout.addOptionButton("Daywise", R.drawable.daily36,1,menuClickListerner("Sales Daywise"));
            mGridLayout.addOptionButton("Monthly", R.drawable.calender36,1,menuClickListerner("Sales Monthly"));
            mGridLayout.addOptionButton("Analytics", R.drawable.analytics36,1,menuClickListerner("Sales Analytics"));
            mGridLayout.addRow();

            // Separates the Sales block from the Attendance block that follows.
            mGridLayout.addBreakLine(5);
            mGridLayout.addTextHeader("Attendance",3,svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("Vertical", R.drawable.hierarchy36,1,menuClickListerner("Attendance Vertical"));
            // The label and the title differ here: "Zonal" sends "Visit View" and "Trade" sends
            // "Visit View PJP", and the listener matches on those titles only.
            mGridLayout.addOptionButton("Zonal", R.drawable.globe36,1,menuClickListerner("Visit View"));
            mGridLayout.addOptionButton("Trade", R.drawable.trade36,1,menuClickListerner("Visit View PJP"));
            // Opens svAttendanceMonthlyMenu with no extras.
            mGridLayout.addOptionButton("Monthly", R.drawable.calender36,1,menuClickListerner("Attendance Monthly"));
            // Opens svAttendanceMenu, the same target the "Visit Mark" title uses.
            mGridLayout.addOptionButton("More", R.drawable.team36,1,menuClickListerner("Attendance More"));
            mGridLayout.addRow();

            mGridLayout.addBreakLine(5);
            mGridLayout.addTextHeader("Headcount",3,svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            // Headcount needs a level, which only the types of its branch get (NH has none).
            if (type.compareToIgnoreCase("HO") == 0 || type.compareToIgnoreCase("rh") == 0 || type.compareToIgnoreCase("bh") == 0
                    || type.compareToIgnoreCase("mo") == 0 || type.compareToIgnoreCase("tsm") == 0)
                mGridLayout.addOptionButton("Vertical", R.drawable.hierarchy36,1,menuClickListerner("Headcount Vertical"));
            // Added for every type, unlike the Headcount "Vertical" button above it.
            mGridLayout.addOptionButton("Zonal", R.drawable.globe36,1,menuClickListerner("Headcount Zonal"));
            // The "Trade" label sends the title "VM Survey", which the listener checks in its
            // final group of titles.
            mGridLayout.addOptionButton("Trade", R.drawable.trade36,1,menuClickListerner("VM Survey"));
            // The title is matched case-insensitively, so "HeadCount Team" reaches the My Team
            // branch whatever its casing.
            mGridLayout.addOptionButton("My Team", R.drawable.team36,1,menuClickListerner("HeadCount Team"));
            mGridLayout.addRow();




            // Trailing spacer after the last section.
            mGridLayout.addBreakLine(5);


        }catch (Exception e)
        {
            // Any failure while building the grid is shown as a dialog with the exception message.
            // The method still returns gView, with whatever rows were added before the failure.
            svUtils.dialogBoxNormal(getActivity(),e.getMessage());
        }

        // Returned even after a caught exception, so the fragment always has a root view.
        return gView;
    }
    /**
     * Returns a new listener for each button, capturing that button's title. The listener does all
     * its work at tap time, so a change to the stored code or type after the view was built is
     * seen on the next tap.
     */
    protected View.OnClickListener menuClickListerner(final String pTitle) {
        return new View.OnClickListener() {

            // Works as one if/else chain of case-insensitive title comparisons; the first match
            // wins, and a title that matches nothing starts no Activity.
            @Override
            public void onClick(View view) {
                int day = svUtilities.getDay();
                int month= svUtilities.getMonthNo();
                int year= svUtilities.getYear();


                // Preferences are read again on every tap rather than cached from onCreateView.
                SharedPreferences mSettings = thisContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSettings.edit();
                String  AttendanceSheet="";
                AttendanceSheet = svUtils.getAttendanceBookName(day);
                String code=null,type,command,outlettype=null,lastupdatelogin=null;
                int department=1;
                if(mSettings!=null)
                {
                    // A missing code falls back to "error", which then goes into queries as is;
                    // for example "uin="+code becomes "uin=error".
                    code = mSettings.getString("code", "error");
                    outlettype = mSettings.getString("outlettype","na");
                }
                type = mSettings.getString("type","error");

                if(mSettings!=null)
                {
                    command = mSettings.getString("command","error");
                    lastupdatelogin = mSettings.getString("lastupdatelogin","0");
                    department = mSettings.getInt("department",0);

                }
                // Sales Vertical opens the tabbed sales Activity. svDataHelperSalesVertical works
                // out its Level from the user's type, and the user's code is passed on as
                // PassedCode.
                if(pTitle.compareToIgnoreCase("Sales Vertical")==0)
                {
                    Intent intent = new Intent(thisContext, svSalesACCTabbedActivty.class);
                    intent.putExtra("Level", svDataHelperSalesVertical.getSalesHeirarchyLevel(type));
                    intent.putExtra("PassedCode", code);
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Sales Zonal")==0)
                {
                    Intent intent = new Intent(thisContext,svSalesRegionwise.class);
                    // Same pattern as Sales Vertical, but svDataHelperSalesZonal supplies the
                    // Level and svSalesRegionwise is the target.
                    intent.putExtra("Level", svDataHelperSalesZonal.getSalesLevel(type));
                    intent.putExtra("PassedCode", code);
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Sales Trade")==0)
                {
                    Intent intent = new Intent(thisContext,svSalesTradewise.class);
                    intent.putExtra("Level", svDataHelperSalesTrade.getSalesTradeLevel(type));
                    // An empty Trade extra is always passed; only Level and PassedCode depend on
                    // the user.
                    intent.putExtra("Trade", "");
                    intent.putExtra("PassedCode", code);
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Sales Type")==0)
                {
                    Intent intent = new Intent(thisContext,svSalesTypewise.class);
                    // The type-wise screen gets its Level from svDataHelperSalesType, through a
                    // method named like the trade helper's.
                    intent.putExtra("Level", svDataHelperSalesType.getSalesTradeLevel(type));
                    intent.putExtra("Trade", "");
                    intent.putExtra("PassedCode", code);
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Sales Zero")==0)
                    thisContext.startActivity(new Intent(thisContext, svZeroSales.class));
                else if(pTitle.compareToIgnoreCase("Sales Daywise")==0)
                {
                    // Day-wise sales report. Query filters on the user's code, so code "A12" gives
                    // "uin=A12". Most of the boolean extras below are fixed switches for
                    // svDaySaleReport's screen options.
                    Intent intent = new Intent(thisContext,svDaySaleReport.class);
                    intent.putExtra("Book", "attendanceimage_");
                    intent.putExtra("BookAppend", "attendanceimage_");
                    intent.putExtra("Sheet", "links");
                    intent.putExtra("Query", "uin="+code);
                    intent.putExtra("Columnvalues", "");
                    intent.putExtra("Selector", "Date");
                    intent.putExtra("OnlyQuery", true);
                    intent.putExtra("ShowEmpList", true);
                    intent.putExtra("ShowMyInEmpList", true);
                    intent.putExtra("CustomLoader", true);
                    // ShowDay true is the only extra that differs from the "Sales Monthly" branch,
                    // which passes false; every other key and value is the same.
                    intent.putExtra("ShowDay", true);
                    intent.putExtra("ShowCacheClear", false);
                    intent.putExtra("ShowSave", true);
                    intent.putExtra("FirstSelector", false);
                    intent.putExtra("SecondSelector", false);
                    intent.putExtra("USEFastServer",true);
                    intent.putExtra("CallbackLoad",true);
                    intent.putExtra("Fixed",true);
                    intent.putExtra("NoSelector",true);
                    intent.putExtra("USECSSStyle",false);
                    intent.putExtra("ShowButton",false);
                    intent.putExtra("Title", "Sales");
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Sales Analytics")==0)
                    thisContext.startActivity(new Intent(thisContext, svReportSalesGraphical.class));
                else if(pTitle.compareToIgnoreCase("Sales Monthly")==0)
                {
                    // Same Intent as "Sales Daywise" except ShowDay is false; the title shown is
                    // still "Sales".
                    Intent intent = new Intent(thisContext,svDaySaleReport.class);
                    intent.putExtra("Book", "attendanceimage_");
                    intent.putExtra("BookAppend", "attendanceimage_");
                    intent.putExtra("Sheet", "links");
                    intent.putExtra("Query", "uin="+code);
                    intent.putExtra("Columnvalues", "");
                    intent.putExtra("Selector", "Date");
                    intent.putExtra("OnlyQuery", true);
                    intent.putExtra("ShowEmpList", true);
                    intent.putExtra("ShowMyInEmpList", true);
                    intent.putExtra("CustomLoader", true);
                    intent.putExtra("ShowDay", false);
                    intent.putExtra("ShowSave", true);
                    intent.putExtra("ShowCacheClear", false);
                    intent.putExtra("FirstSelector", false);
                    intent.putExtra("SecondSelector", false);
                    intent.putExtra("USEFastServer",true);
                    intent.putExtra("CallbackLoad",true);
                    intent.putExtra("Fixed",true);
                    intent.putExtra("NoSelector",true);
                    intent.putExtra("USECSSStyle",false);
                    intent.putExtra("ShowButton",false);
                    intent.putExtra("Title", "Sales");
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Attendance Vertical")==0)
                {
                    // Hourly attendance summary. Book is an id taken from a server path constant,
                    // and Sheet is always "ASM".
                    Intent intent = new Intent(thisContext,svAttendanceReportHourly.class);
                    intent.putExtra("Book", svUtils.extractID(svServerPaths.APP_ATTENDAMCEREPORTDHEETID,"1"));
                    intent.putExtra("Sheet", "ASM");
                    // Query starts empty and is overwritten by the type branch below, because
                    // putExtra replaces an existing key.
                    intent.putExtra("Query", "");
                    intent.putExtra("ShowButton",false);

                    // HO and NH both get Level 2 with no query filter. KAM also gets Level 2, but
                    // filtered to its own code through kamuin.
                    if (type.compareToIgnoreCase("HO") == 0 || type.compareToIgnoreCase("NH") == 0) {
                        intent.putExtra("Level", 2);
                        intent.putExtra("Query", "");
                    }
                    else if (type.compareToIgnoreCase("KAM") == 0) {
                        intent.putExtra("Level", 2);
                        intent.putExtra("Query", "kamuin="+code);
                    }
                    else if (type.compareToIgnoreCase("mo") == 0) {
                        // Lower levels filter on their own id column: mo gives Level 4 with
                        // "moid=" and tl gives Level 5 with "tlid=", each followed by the user's
                        // code.
                        intent.putExtra("Level", 4);
                        intent.putExtra("Query", "moid="+code);
                    }
                    else if (type.compareToIgnoreCase("tl") == 0) {
                        intent.putExtra("Level", 5);
                        intent.putExtra("Query", "tlid="+code);
                    }
                    else {
                        // The test is a case-sensitive substring match, so a type such as "Field
                        // Promoter" matches but "promoter" does not. A type that falls through
                        // every branch (for example "rh") gets no Level extra and an empty Query.
                        if (type.contains("Promoter")) {
                            intent.putExtra("Level", 3);
                            intent.putExtra("Query", "code="+code);
                        }

                    }
                    // These extras are added for every type, after the branch.
                    intent.putExtra("CustomLoader", true);
                    intent.putExtra("Columnvalues", "");
                    intent.putExtra("Selector", "");
                    intent.putExtra("Fixed", true);
                    intent.putExtra("USECSSStyle",true);
                    intent.putExtra("NoSelector",true);
                    intent.putExtra("Title", "Attendance Summary");
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Attendance Monthly")==0)
                {
                    Intent intent = new Intent(thisContext,svAttendanceMonthlyMenu.class);
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("View Out")==0)
                {
                    // Attendance view for mark-out entries; MarkType "MarkOut" is its only extra
                    // not seen in the other branches.
                    Intent intent = new Intent(thisContext,svAttendanceView.class);
                    intent.putExtra("Book", "");
                    intent.putExtra("Sheet", "");
                    intent.putExtra("Query", "");
                    // Comma-separated column list passed as one string; the Activity receives it
                    // unchanged.
                    intent.putExtra("Columnvalues", "Code,TL Code,Image,Status,Status by TL,Time,TL Time,Message,TL Message,Admin Message,Name,HOID,Store Name,Location,Location,Accuracy,MDTime");
                    intent.putExtra("Selector", "Date");
                    intent.putExtra("OnlyQuery", true);
                    intent.putExtra("NoSelector", true);
                    // SecondSelector is put here as true and again below as false; the later value
                    // replaces the earlier one, so the Activity receives false. NoSelector is
                    // likewise put twice, both times true.
                    intent.putExtra("SecondSelector", true);
                    intent.putExtra("CustomLoader", true);
                    intent.putExtra("SecondSelectorText", "Emp ");
                    intent.putExtra("ShowEmpList", true);
                    intent.putExtra("ShowDay", true);
                    intent.putExtra("ShowMyInEmpList", true);
                    intent.putExtra("NoSelector", true);
                    intent.putExtra("FirstSelector", false);
                    intent.putExtra("SecondSelector", false);
                    intent.putExtra("Title", "View Out Attendance");
                    intent.putExtra("MarkType", "MarkOut");
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Attendance More")==0)
                {
                    Intent intent = new Intent(thisContext,svAttendanceMenu.class);
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Headcount Vertical")==0)
                {
                    // Headcount deployment report. Book is the deployment URL and Sheet is "RH";
                    // Query defaults to "Select *" until a type branch replaces it.
                    Intent intent = new Intent(thisContext,svDeploymentReport.class);
                    intent.putExtra("Book", svServerPaths.DEPLOYMENTURL);
                    intent.putExtra("Sheet","RH");
                    intent.putExtra("Query", "Select *");
                    intent.putExtra("ShowButton",false);


                    // Type to level mapping: HO gives 2 with no filter, rh 3, bh 4, mo 5 and tsm
                    // 5, each filtered by its own id column. For example type "bh" with code "B7"
                    // gives Level 4 and Query "bhuin=B7". Any other type keeps "Select *" and gets
                    // no Level extra.
                    if (type.compareToIgnoreCase("HO") == 0) {
                        intent.putExtra("Level", 2);
                        intent.putExtra("Query", "");
                    } else if (type.compareToIgnoreCase("rh") == 0) {
                        intent.putExtra("Level", 3);
                        intent.putExtra("Query", "rhuin="+code);
                    } else  if (type.compareToIgnoreCase("bh") == 0) {
                        intent.putExtra("Level", 4);
                        intent.putExtra("Query", "bhuin="+code);
                    } else   if (type.compareToIgnoreCase("mo") == 0) {
                        intent.putExtra("Level", 5);
                        intent.putExtra("Query", "mouin="+code);
                    } else   if (type.compareToIgnoreCase("tsm") == 0) {
                        intent.putExtra("Level", 5);
                        intent.putExtra("Query", "tsmid="+code);
                    }
                    // These extras are added whatever the type branch chose.
                    intent.putExtra("CustomLoader", true);
                    intent.putExtra("Columnvalues", "");
                    intent.putExtra("Selector", "");
                    intent.putExtra("Fixed", true);
                    intent.putExtra("NoSelector",true);
                    intent.putExtra("Title", "Headcount");
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("HeadCount Team")==0)
                {
                    // My Team list, loaded from the parallel-login URL that svServerPaths builds
                    // from this Context.
                    Intent intent = new Intent(thisContext,svMyTeam.class);
                    intent.putExtra("Book", svServerPaths.getParallelLoginURL(thisContext));
                    intent.putExtra("Sheet","ASM");


                    if (type.compareToIgnoreCase("HO") == 0) {
                        // HO lists RH users; the inner quotes are part of the query, which becomes
                        // type="RH".
                        intent.putExtra("Query", "type=\"RH\"");
                    }else {
                        // Every type other than HO lists the users whose sssid equals its own
                        // code.
                        intent.putExtra("Query", "sssid="+code);
                    }

                    // Level is always 1 here, whatever the type.
                    intent.putExtra("Level", 1);
                    intent.putExtra("CustomLoader", true);
                    intent.putExtra("Columnvalues", "");
                    intent.putExtra("Selector", "");
                    intent.putExtra("Fixed", true);
                    intent.putExtra("ShowButton",false);
                    // These flags set the list to view-only, with search on and the calendar,
                    // profile and get-data controls hidden.
                    intent.putExtra("OnlyViewNoActions",true);
                    intent.putExtra("NoSelector",true);
                    intent.putExtra("ShowSearch",true);
                    intent.putExtra("HideCalender",true);
                    intent.putExtra("HideProfile",true);
                    intent.putExtra("HideGetData",true);

                    intent.putExtra("Title", "My Team");
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("View Sales")==0)
                {
                    // Same Intent as "Sales Daywise" except its Title, which is "Audit".
                    Intent intent = new Intent(thisContext,svDaySaleReport.class);
                    intent.putExtra("Book", "attendanceimage_");
                    intent.putExtra("BookAppend", "attendanceimage_");
                    intent.putExtra("Sheet", "links");
                    intent.putExtra("Query", "uin="+code);
                    intent.putExtra("Columnvalues", "");
                    intent.putExtra("Selector", "Date");
                    intent.putExtra("OnlyQuery", true);
                    intent.putExtra("ShowEmpList", true);
                    intent.putExtra("ShowMyInEmpList", true);
                    intent.putExtra("CustomLoader", true);
                    intent.putExtra("ShowDay", true);
                    intent.putExtra("ShowCacheClear", false);
                    intent.putExtra("ShowSave", true);
                    intent.putExtra("FirstSelector", false);
                    intent.putExtra("SecondSelector", false);
                    intent.putExtra("USEFastServer",true);
                    intent.putExtra("CallbackLoad",true);
                    intent.putExtra("Fixed",true);
                    intent.putExtra("NoSelector",true);
                    intent.putExtra("USECSSStyle",false);
                    intent.putExtra("ShowButton",false);
                    intent.putExtra("Title", "Audit");
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Sales More")==0)
                {
                    // Opens the sales submenu with no extras.
                    Intent intent = new Intent(thisContext,svSalesMenu.class);
                    thisContext.startActivity(intent);
                }

                else if(pTitle.compareToIgnoreCase("Visit Mark")==0)
                {
                    // Opens svAttendanceMenu, the same screen as "Attendance More".
                    Intent intent = new Intent(thisContext,svAttendanceMenu.class);
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Visit View")==0||
                        pTitle.compareToIgnoreCase("Visit View PJP")==0||
                        pTitle.compareToIgnoreCase("Visit Dealers")==0||
                        pTitle.compareToIgnoreCase("Visits More")==0||
                        pTitle.compareToIgnoreCase("VM Upload")==0||
                        pTitle.compareToIgnoreCase("VM Request")==0||
                        pTitle.compareToIgnoreCase("VM Survey")==0||
                        pTitle.compareToIgnoreCase("VM PPT")==0||
                        pTitle.compareToIgnoreCase("VM More")==0||
                        pTitle.compareToIgnoreCase("Visits More")==0||
                        pTitle.compareToIgnoreCase("Visits More")==0||
                        pTitle.compareToIgnoreCase("Visits More")==0||
                        pTitle.compareToIgnoreCase("Visits More")==0||
                        pTitle.compareToIgnoreCase("Visits More")==0)
                {

                }

            }

        };
    }

}

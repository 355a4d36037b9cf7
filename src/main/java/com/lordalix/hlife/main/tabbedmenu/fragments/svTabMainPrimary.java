/*
 * Builds a menu tab: a grid of option buttons in three sections (Sales, Audit & VM, Headcount),
 * where some buttons appear only for certain user types read from the app's shared preferences.
 * Each button gets a click listener from menuClickListerner, keyed by a title string. On a click,
 * the listener reads the stored login values again and compares the title case-insensitively
 * against a chain of branches. The matching branch starts an activity, usually with extras such as
 * Level, Query, Sheet and display flags. onCreateView must run before any click, because the
 * listeners use the context it stores.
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
import com.lordalix.hlife.visits.menu.svVisitMenu;

/**
 * Menu fragment whose root view is gView; gView is assigned here but not declared, so it comes
 * from the svFragmentTemplate base.
 */
public class svTabMainPrimary  extends svFragmentTemplate {

    /**
     * Set in onCreateView from the parent container. Every listener reads the shared preferences
     * and starts its activity through this field at click time, so it must be set before the first
     * click.
     */
    Context thisContext;
    /**
     * Grid helper bound to gView; a new one is built each time onCreateView runs, so the buttons
     * are rebuilt from scratch along with the view.
     */
    svGrid2DThemed mGridLayout;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs before the try block, so an exception here reaches the caller instead of the
        // error dialog used below.
        thisContext = container.getContext();


        // With attachToRoot false, the inflated layout is returned unattached and the framework
        // attaches it later; container only supplies layout parameters.
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);
        try
        {

            // The grid is placed in the view with id layout_stock_table inside gView. Every add
            // call that follows appends in order, so the order of calls is the on-screen order of
            // headers, rows and breaks.
            mGridLayout = new svGrid2DThemed(gView, getActivity(), 600 , R.id.layout_stock_table);
            SharedPreferences sharedpreferences = thisContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
            // Falls back to "error" when no type is stored. "error" matches none of the mo, tl,
            // rh, bh or tsm comparisons below, so every button guarded by those checks is left
            // out.
            String type = sharedpreferences.getString("type","error");

            // Each section follows the same pattern: a text header, one or more rows, then a break
            // line of 5.
            mGridLayout.addTextHeader("Sales", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            // Each row opens with createRow, takes four buttons of span 1, and closes with addRow;
            // a break line then separates the sections.
            // The dashboards need the type's level of the sales hierarchy (svHelpers: HO, RH, BH,
            // RRMO, MO, ...); a manager outside it (TL, TSM, ASM, ...) does not get them.
            if (svDataHelperSalesVertical.getSalesHeirarchyLevel(type) > 0) {
            mGridLayout.createRow();
            // The title string passed to menuClickListerner is the only link between a button and
            // its branch in onClick. If a title here is renamed without renaming the matching
            // comparison, the button matches no branch and does nothing when tapped.
            mGridLayout.addOptionButton("Vertical",R.drawable.hierarchy36, 1, menuClickListerner("Sales Vertical"));
            mGridLayout.addOptionButton("Zonal",R.drawable.globe36, 1, menuClickListerner("Sales Zonal"));
            mGridLayout.addOptionButton("Trade",R.drawable.trade36, 1, menuClickListerner("Sales Trade"));
            mGridLayout.addOptionButton("Type",R.drawable.variety36, 1, menuClickListerner("Sales Type"));
            mGridLayout.addRow();
            }
            // This row has no type check, so every user sees Zero, Daywise, Monthly and Analytics,
            // whatever the sales level.
            mGridLayout.createRow();
            mGridLayout.addOptionButton("Zero",R.drawable.zero36, 1, menuClickListerner("Sales Zero"));
            mGridLayout.addOptionButton("Daywise",R.drawable.daily36, 1, menuClickListerner("Sales Daywise"));
            mGridLayout.addOptionButton("Monthly",R.drawable.calender36, 1, menuClickListerner("Sales Monthly"));
            mGridLayout.addOptionButton("Analytics",R.drawable.analytics36, 1, menuClickListerner("Sales Analytics"));
            mGridLayout.addRow();
            mGridLayout.addBreakLine(5);
            mGridLayout.addTextHeader("Audit & VM", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            // Because the Summary button is conditional, this row holds five buttons for mo and tl
            // and four for every other type.
            mGridLayout.createRow();
            // Labels here do not echo their titles: "Summary" opens the attendance summary
            // ("Attendance Vertical") and "Request" opens the monthly attendance menu ("Attendance
            // Monthly").
            // The summary has a level for mo and tl only among the types of this tab.
            if (type.compareToIgnoreCase("mo") == 0 || type.compareToIgnoreCase("tl") == 0)
                mGridLayout.addOptionButton("Summary",R.drawable.hierarchy36, 1, menuClickListerner("Attendance Vertical"));
            // "View" and "Assets" share one branch in the listener, so both open the same visit
            // menu activity with no extras.
            mGridLayout.addOptionButton("View",R.drawable.globe36, 1, menuClickListerner("Visit View"));
            mGridLayout.addOptionButton("Assets",R.drawable.trade36, 1, menuClickListerner("Visit View PJP"));
            mGridLayout.addOptionButton("Request",R.drawable.calender36, 1, menuClickListerner("Attendance Monthly"));
            // "More" opens svAttendanceMenu, the same activity the listener also starts for "Visit
            // Mark".
            mGridLayout.addOptionButton("More",R.drawable.team36, 1, menuClickListerner("Attendance More"));
            mGridLayout.addRow();
            mGridLayout.addBreakLine(5);
            mGridLayout.addTextHeader("Headcount", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            // Only the Vertical button in this row depends on the type; Zonal, Trade and My Team
            // are added for every user.
            mGridLayout.createRow();
            // Headcount has a level for rh, bh, mo and tsm only among the types of this tab.
            if (type.compareToIgnoreCase("rh") == 0 || type.compareToIgnoreCase("bh") == 0 || type.compareToIgnoreCase("mo") == 0
                    || type.compareToIgnoreCase("tsm") == 0)
                mGridLayout.addOptionButton("Vertical",R.drawable.hierarchy36, 1, menuClickListerner("Headcount Vertical"));
            mGridLayout.addOptionButton("Zonal",R.drawable.globe36, 1, menuClickListerner("Headcount Zonal"));
            mGridLayout.addOptionButton("Trade",R.drawable.trade36, 1, menuClickListerner("VM Survey"));
            // The listener builds the team query from the type at click time: HO gets rows whose
            // type is RH, and any other type is filtered by its own code in sssid.
            mGridLayout.addOptionButton("My Team",R.drawable.team36, 1, menuClickListerner("HeadCount Team"));
            mGridLayout.addRow();
            mGridLayout.addBreakLine(5);


        }catch (Exception pException)
        {
            // Any exception while building the grid is caught and its message is shown in a
            // dialog. Rows and headers added before the failure stay on screen, so the tab can
            // show a partly built grid.
            svUtils.dialogBoxNormal(getActivity(),pException.getMessage());
        }
        // The view is returned even after a caught failure, so the tab still shows, possibly with
        // fewer sections.
        return gView;
    }

    /**
     * Returns a new listener for each button, capturing pTitle. The shared preferences are read
     * only when the button is clicked, not when the listener is created, so login values saved
     * after the tab was built are used. Branches are tested top to bottom and the first
     * case-insensitive match wins; a title that matches nothing leaves the click without effect.
     */
    protected View.OnClickListener menuClickListerner(String pTitle)
    {
        return new View.OnClickListener() {



            @Override
            public void onClick(View v) {

                // The date is taken at click time; day is what getAttendanceBookName receives
                // below.
                final int day = svUtilities.getDay(), month = svUtilities.getMonthNo(), year = svUtilities.getYear();
                String userID=null, outletType = null;
                // This is the same preferences file that onCreateView reads the type from, so the
                // button layout and the click handling draw on one source.
                SharedPreferences loginPreferenc = thisContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=loginPreferenc.edit();
                String currentMonthAttendance = svUtils.getAttendanceBookName(day);
                if(loginPreferenc!=null)
                {
                    // The user code defaults to "error" when none is stored, and that value then
                    // goes into every query string built below, for example "uin=error".
                    userID=loginPreferenc.getString("code","error");

                    outletType = loginPreferenc.getString("outlettype","na");
                }
                // The type is read again here, so if it changed after the tab was built, a branch
                // can receive a type different from the one that decided which buttons were shown.
                String type=loginPreferenc.getString("type", "error");



                String command="";
                String lastUpdate="0";
                int departmentID=0;
                if(loginPreferenc!=null) {
                    command=loginPreferenc.getString("command", "error");
                    lastUpdate = loginPreferenc.getString("lastupdatelogin", "0");
                    departmentID = loginPreferenc.getInt("department", 0);
                }

                // Level comes from the same getSalesHeirarchyLevel call that decided whether this
                // row is shown, so any button reached from the tab carries a level above 0.
                // PassedCode is the user's own code.
                if(pTitle.compareToIgnoreCase("Sales Vertical") == 0)
                {
                    Intent intent = new Intent(thisContext, svSalesACCTabbedActivty.class);
                    intent.putExtra("Level", svDataHelperSalesVertical.getSalesHeirarchyLevel(type));
                    intent.putExtra("PassedCode", userID);
                    thisContext.startActivity(intent);

                }
                else if (pTitle.compareToIgnoreCase("Sales Zonal") == 0)
                {
                    Intent intent = new Intent(thisContext, svSalesRegionwise.class);
                    // Each of the four sales dashboards gets its Level from its own helper, so one
                    // user type can map to a different level number in each report.
                    intent.putExtra("Level", svDataHelperSalesZonal.getSalesLevel(type));
                    intent.putExtra("PassedCode", userID);
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Sales Trade") == 0)
                {
                    Intent intent = new Intent(thisContext, svSalesTradewise.class);
                    // The Trade and Type reports both receive an empty "Trade" extra. The Type
                    // report's level comes from svDataHelperSalesType.getSalesTradeLevel, a
                    // separate helper from the Trade one.
                    intent.putExtra("Level", svDataHelperSalesTrade.getSalesTradeLevel(type));
                    intent.putExtra("Trade", "");
                    intent.putExtra("PassedCode", userID);
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Sales Type") == 0)
                {
                    Intent intent = new Intent(thisContext, svSalesTypewise.class);
                    intent.putExtra("Level", svDataHelperSalesType.getSalesTradeLevel(type));
                    intent.putExtra("Trade", "");
                    intent.putExtra("PassedCode", userID);
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Sales Zero") == 0)
                    thisContext.startActivity(new Intent(thisContext, svZeroSales.class));
                else if(pTitle.compareToIgnoreCase("Sales Daywise") == 0)
                {
                    // Daywise and Monthly open the same report with the same book, sheet, query
                    // and flags. They differ only in ShowDay and ShowSave, which are true here and
                    // false for Monthly.
                    Intent intent = new Intent(thisContext, svDaySaleReport.class);
                    intent.putExtra("Book", "attendanceimage_");
                    intent.putExtra("BookAppend", "attendanceimage_");
                    intent.putExtra("Sheet", "links");
                    // The report is filtered to the user's own rows; for a stored code of A12 the
                    // query is "uin=A12".
                    intent.putExtra("Query", "uin=" + userID);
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
                    intent.putExtra("USEFastServer", true);
                    intent.putExtra("CallbackLoad", true);
                    intent.putExtra("Fixed", true);
                    intent.putExtra("NoSelector", true);
                    intent.putExtra("USECSSStyle", false);
                    intent.putExtra("ShowButton", false);
                    intent.putExtra("Title", "Sales");
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Sales Analytics") == 0)
                    thisContext.startActivity(new Intent(thisContext, svReportSalesGraphical.class));
                else if(pTitle.compareToIgnoreCase("Sales Monthly") == 0)
                {
                    Intent intent = new Intent(thisContext, svDaySaleReport.class);
                    intent.putExtra("Book", "attendanceimage_");
                    intent.putExtra("BookAppend", "attendanceimage_");
                    intent.putExtra("Sheet", "links");
                    intent.putExtra("Query", "uin=" + userID);
                    intent.putExtra("Columnvalues", "");
                    intent.putExtra("Selector", "Date");
                    intent.putExtra("OnlyQuery", true);
                    intent.putExtra("ShowEmpList", true);
                    intent.putExtra("ShowMyInEmpList", true);
                    intent.putExtra("CustomLoader", true);
                    intent.putExtra("ShowDay", false);
                    intent.putExtra("ShowSave", false);
                    intent.putExtra("ShowCacheClear", false);
                    intent.putExtra("FirstSelector", false);
                    intent.putExtra("SecondSelector", false);
                    intent.putExtra("USEFastServer", true);
                    intent.putExtra("CallbackLoad", true);
                    intent.putExtra("Fixed", true);
                    intent.putExtra("NoSelector", true);
                    intent.putExtra("USECSSStyle", false);
                    intent.putExtra("ShowButton", false);
                    intent.putExtra("Title", "Sales");
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Attendance Vertical")==0)
                {
                    // Query is first set to empty, and the type branches replace it because
                    // putExtra overwrites an existing key. A type matching no branch, such as rh,
                    // keeps the empty query and gets no Level extra. For type "TL" with code T7,
                    // the tl branch sets Level 5 and Query "tlid=T7".
                    Intent intent=new Intent(thisContext, svAttendanceReportHourly.class);
                    intent.putExtra("Book", svUtils.extractID(svServerPaths.APP_ATTENDAMCEREPORTDHEETID, "1"));
                    intent.putExtra("Sheet", "ASM");
                    intent.putExtra("Query", "");
                    intent.putExtra("ShowButton", false);

                    // HO and NH share level 2 with an empty query. Every comparison here ignores
                    // case except the Promoter test further down, which uses contains and so is
                    // case-sensitive and also matches longer type names.
                    if (type.compareToIgnoreCase("HO") == 0 || type.compareToIgnoreCase("NH") == 0) {
                        intent.putExtra("Level", 2);
                        intent.putExtra("Query", "");
                    } else if (type.compareToIgnoreCase("KAM") == 0) {
                        intent.putExtra("Level", 2);
                        intent.putExtra("Query", "kamuin=" + userID);
                    } else if (type.compareToIgnoreCase("mo") == 0) {
                        intent.putExtra("Level", 4);
                        intent.putExtra("Query", "moid=" + userID);
                    } else if (type.compareToIgnoreCase("tl") == 0) {
                        intent.putExtra("Level", 5);
                        intent.putExtra("Query", "tlid=" + userID);
                    } else if (type.contains("Promoter")) {
                        intent.putExtra("Level", 3);
                        intent.putExtra("Query", "code=" + userID);
                    }
                    // These extras are the same for every type and are set after the branch, so
                    // none of the branches can change them.
                    intent.putExtra("CustomLoader", true);
                    intent.putExtra("Columnvalues", "");
                    intent.putExtra("Selector", "");
                    intent.putExtra("Fixed", true);
                    intent.putExtra("USECSSStyle", true);
                    intent.putExtra("NoSelector", true);
                    intent.putExtra("Title", "Attendance Summary");
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Attendance Monthly") == 0)
                {
                    // Opens the monthly attendance menu with no extras; that activity works out
                    // its own context.
                    Intent intent = new Intent(thisContext, svAttendanceMonthlyMenu.class);

                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("View Out") == 0)
                {
                    Intent intent = new Intent(thisContext, svAttendanceView.class);
                    intent.putExtra("Book", "");
                    intent.putExtra("Sheet", "");
                    intent.putExtra("Query", "");
                    // Column names are passed as one comma-separated string.
                    intent.putExtra("Columnvalues", "Code,TL Code,Image,Status,Status by TL,Time,TL Time,Message,TL Message,Admin Message,Name,HOID,Store Name,Location,Location,Accuracy,MDTime");
                    intent.putExtra("Selector", "Date");
                    intent.putExtra("OnlyQuery", true);
                    intent.putExtra("NoSelector", true);
                    intent.putExtra("SecondSelector", true);
                    intent.putExtra("CustomLoader", true);
                    intent.putExtra("SecondSelectorText",  "Emp ");
                    intent.putExtra("ShowEmpList", true);
                    intent.putExtra("ShowDay", true);
                    intent.putExtra("ShowMyInEmpList", true);
                    intent.putExtra("NoSelector", true);
                    intent.putExtra("FirstSelector", false);
                    // This later put replaces the SecondSelector true set above, so the activity
                    // receives false. NoSelector is likewise put twice with the same value.
                    intent.putExtra("SecondSelector", false);
                    intent.putExtra("Title", "View Out Attendance");
                    intent.putExtra("MarkType", "MarkOut");
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Attendance More") == 0)
                {
                    // Opens the same activity as the "Visit Mark" branch below, also without
                    // extras.
                    Intent intent = new Intent(thisContext, svAttendanceMenu.class);

                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Headcount Vertical") == 0)
                {
                    // Sheet starts as ASM and is replaced for rh, bh and mo. HO and tsm keep ASM.
                    // For type "BH" with code B9, this gives Level 4, Query "bhuin=B9" and Sheet
                    // "MO".
                    Intent intent = new Intent(thisContext, svDeploymentReport.class);
                    intent.putExtra("Book", svServerPaths.DEPLOYMENTURL);
                    intent.putExtra("Sheet", "ASM");
                    intent.putExtra("Query", "");
                    intent.putExtra("ShowButton", false);
                    if(type.compareToIgnoreCase("HO") == 0)
                    {
                        intent.putExtra("Level", 2);
                        intent.putExtra("Query", "");
                    }else if (type.compareToIgnoreCase("rh") == 0) {
                        // The level's sheet holds the code of the level above in its column I
                        // (svDeploymentReport), headed rhuin, bhuin and mouin; the report's query
                        // call takes key=value as a list-feed filter.
                        intent.putExtra("Level", 3);
                        intent.putExtra("Query", "rhuin=" + userID);
                        intent.putExtra("Sheet", "BH");
                    } else if (type.compareToIgnoreCase("bh") == 0) {
                        intent.putExtra("Level", 4);
                        intent.putExtra("Query", "bhuin=" + userID);
                        intent.putExtra("Sheet", "MO");
                    } else if (type.compareToIgnoreCase("mo") == 0) {
                        intent.putExtra("Level", 5);
                        intent.putExtra("Query", "mouin=" + userID);
                        intent.putExtra("Sheet", "Name");
                    } else if (type.compareToIgnoreCase("tsm") == 0) {
                        // tsm shares level 5 with mo but keeps the ASM sheet and filters on tsmid
                        // instead of mouin.
                        intent.putExtra("Level", 5);
                        intent.putExtra("Query", "tsmid=" + userID);
                    }
                    intent.putExtra("CustomLoader", true);
                    intent.putExtra("Columnvalues", "");
                    intent.putExtra("Selector", "");
                    intent.putExtra("Fixed", true);
                    intent.putExtra("NoSelector", true);
                    intent.putExtra("Title", "Headcount");
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("HeadCount Team") == 0)
                {
                    Intent intent = new Intent(thisContext, svMyTeam.class);
                    // The book is taken from getParallelLoginURL at click time rather than being a
                    // fixed path as in the other branches.
                    intent.putExtra("Book", svServerPaths.getParallelLoginURL(thisContext));
                    intent.putExtra("Sheet", "ASM");
                    if (type.compareToIgnoreCase("HO") == 0) {
                        // For HO the query value keeps its double quotes, giving type="RH". Every
                        // other type gets an unquoted filter such as "sssid=S4" for code S4.
                        intent.putExtra("Query", "type=\"RH\"");
                    } else{
                            intent.putExtra("Query", "sssid="+userID);
                    }

                    // Level is fixed at 1 here whatever the type, unlike the attendance and
                    // headcount branches, which set it by type.
                    intent.putExtra("Level", 1);
                    intent.putExtra("CustomLoader", true);
                    intent.putExtra("Columnvalues", "");
                    intent.putExtra("Selector", "");
                    intent.putExtra("Fixed", true);
                    intent.putExtra("ShowButton", false);
                    // This is the only branch that passes OnlyViewNoActions, ShowSearch,
                    // HideCalender, HideProfile and HideGetData.
                    intent.putExtra("OnlyViewNoActions", true);
                    intent.putExtra("NoSelector", true);
                    intent.putExtra("ShowSearch", true);
                    intent.putExtra("HideCalender", true);
                    intent.putExtra("HideProfile", true);
                    intent.putExtra("HideGetData", true);
                    intent.putExtra("Title", "My Team");
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("View Sales") == 0)
                {
                    // Passes the same extras as the Daywise sales branch, changing only the Title,
                    // which is "Audit" here.
                    Intent intent = new Intent(thisContext, svDaySaleReport.class);
                    intent.putExtra("Book", "attendanceimage_");
                    intent.putExtra("BookAppend", "attendanceimage_");
                    intent.putExtra("Sheet", "links");
                    intent.putExtra("Query", "uin=" + userID);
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
                    intent.putExtra("USEFastServer", true);
                    intent.putExtra("CallbackLoad", true);
                    intent.putExtra("Fixed", true);
                    intent.putExtra("NoSelector", true);
                    intent.putExtra("USECSSStyle", false);
                    intent.putExtra("ShowButton", false);
                    intent.putExtra("Title", "Audit");
                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Sales More") == 0)
                {
                    // Opens the sales menu activity with no extras.
                    Intent intent = new Intent(thisContext, svSalesMenu.class);

                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Visit Mark") == 0)
                {
                    Intent intent = new Intent(thisContext, svAttendanceMenu.class);

                    thisContext.startActivity(intent);
                }
                else if(pTitle.compareToIgnoreCase("Visit View") == 0 || pTitle.compareToIgnoreCase("Visit View PJP") == 0 || pTitle.compareToIgnoreCase("Visit Dealers") == 0)
                {
                    // Three titles share this branch and pass no extras, so the visit menu cannot
                    // tell which button opened it.
                    thisContext.startActivity(new Intent(thisContext, svVisitMenu.class));
                }
                else if(pTitle.compareToIgnoreCase("Visits More") == 0)
                {

                }
                else if(pTitle.compareToIgnoreCase("VM Upload") == 0)
                {

                }
                else if(pTitle.compareToIgnoreCase("VM Request") == 0 || pTitle.compareToIgnoreCase("VM Survey")==0 || pTitle.compareToIgnoreCase("VM PPT")==0)
                {
                }
                else if(pTitle.compareToIgnoreCase("VM More") == 0 || pTitle.compareToIgnoreCase("Visits More") == 0)
                {

                }
                else if(pTitle.compareToIgnoreCase("Visits More") == 0)
                {

                }
                else if(pTitle.compareToIgnoreCase("Visits More") == 0)
                {

                }
                else if(pTitle.compareToIgnoreCase("Visits More") == 0)
                {

                }
                else if(pTitle.compareToIgnoreCase("Visits More") == 0)
                {

                }
                else if(pTitle.compareToIgnoreCase("Visits More") == 0)
                {

                }

            }
        };
    }





}

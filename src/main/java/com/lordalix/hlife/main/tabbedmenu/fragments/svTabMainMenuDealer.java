/*
 * Builds a dealer main-menu screen as a themed grid of icon buttons in three sections (Sales,
 * Attendance, Headcount), then turns each button click into the launch of a report or submenu
 * activity. onCreateView lays out the grid, reads the user's "type" from the app's shared
 * preferences to decide whether the Headcount Vertical button appears, and wires every button to
 * menuClickListerner with a title string. At click time the listener re-reads the user's type and
 * code from the same preferences, picks the branch whose title matches, and packs level, query and
 * display-flag extras into the Intent it starts. The listeners depend on the context that
 * onCreateView stores, so clicks only work after the view has been created.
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
         * Fragment whose whole behaviour lives in building the menu grid and in the click
         * listeners that the grid's buttons carry.
         */
        public class svTabMainMenuDealer extends svFragmentTemplate {
            /**
             * Grid wrapper created fresh on each onCreateView; every header, row and button of the
             * menu is added through it.
             */
            svGrid2DThemed mGridLayout;
            /**
             * Context taken from the container in onCreateView and captured by every click
             * listener to read preferences and start activities; it stays null until onCreateView
             * has run.
             */
            Context thisContext = null;

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
            {
                // Stored before any button is built, because each listener created below
                // dereferences it when clicked.
                thisContext=container.getContext() ;
                gView = inflater.inflate(R.layout.sv_layout_main_analytics,container,false);
                try{
                        // The grid is bound to the inflated view and to the layout_stock_table
                        // container inside it, so all later add calls draw into that container of
                        // gView.
                        mGridLayout = new svGrid2DThemed(gView, getActivity(), 600, R.id.layout_stock_table);
                        // Preferences are read once here, so the button set reflects the user type
                        // at the moment the view is created; a later change to "type" only shows
                        // after the view is rebuilt.
                        SharedPreferences pref = thisContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                         // A missing "type" yields "error", which matches none of the type checks
                         // below, so such a user simply does not get the Headcount Vertical
                         // button.
                         String passedType = pref.getString("type", "error");
                        // Each section follows the same call order: a header, createRow, the
                        // buttons of that row, then addRow, with addBreakLine(5) between sections;
                        // a new row of buttons needs a createRow before its first addOptionButton.
                        mGridLayout.addTextHeader("Sales", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
                        mGridLayout.createRow();
                        // The first argument is only the caption; the listener is keyed by the
                        // string passed to menuClickListerner, and the two can differ, as in the
                        // Attendance and Headcount rows.
                        mGridLayout.addOptionButton("Vertical", R.drawable.hierarchy36, 1, menuClickListerner("Sales Vertical"));
                        mGridLayout.addOptionButton("Zonal", R.drawable.globe36, 1, menuClickListerner("Sales Zonal"));
                        mGridLayout.addOptionButton("Trade", R.drawable.trade36, 1, menuClickListerner("Sales Trade"));
                        mGridLayout.addOptionButton("Type", R.drawable.variety36, 1, menuClickListerner("Sales Type"));

                        // The first four Sales buttons go into one row, and a second createRow
                        // starts the next row of four.
                        mGridLayout.addRow();
                        mGridLayout.createRow();
                        // "Sales Zero" opens its activity with no extras at all, unlike the other
                        // Sales entries.
                        mGridLayout.addOptionButton("Zero", R.drawable.zero36, 1, menuClickListerner("Sales Zero"));
                        mGridLayout.addOptionButton("Daywise", R.drawable.daily36, 1, menuClickListerner("Sales Daywise"));
                        // The Daywise and Monthly buttons launch the same report activity and
                        // differ only in the ShowDay flag set in the listener.
                        mGridLayout.addOptionButton("Monthly", R.drawable.calender36, 1, menuClickListerner("Sales Monthly"));
                        mGridLayout.addOptionButton("Analytics", R.drawable.analytics36, 1, menuClickListerner("Sales Analytics"));

                        mGridLayout.addRow();
                        // Separates the Sales block from the Attendance block; the same spacing
                        // closes each later section.
                        mGridLayout.addBreakLine(5);

                        mGridLayout.addTextHeader("Attendance", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
                        mGridLayout.createRow();
                        // The Attendance row holds five buttons, one more than the Sales rows.
                        mGridLayout.addOptionButton("Vertical", R.drawable.hierarchy36, 1, menuClickListerner("Attendance Vertical"));
                        // Captioned "Zonal", but the listener title is "Visit View".
                        mGridLayout.addOptionButton("Zonal", R.drawable.globe36, 1, menuClickListerner("Visit View"));
                        // Captioned "Trade", but the listener title is "Visit View PJP".
                        mGridLayout.addOptionButton("Trade", R.drawable.trade36, 1, menuClickListerner("Visit View PJP"));
                        // Opens the monthly attendance submenu without passing any extras.
                        mGridLayout.addOptionButton("Monthly", R.drawable.calender36, 1, menuClickListerner("Attendance Monthly"));
                        mGridLayout.addOptionButton("More", R.drawable.team36, 1, menuClickListerner("Attendance More"));

                        mGridLayout.addRow();
                        mGridLayout.addBreakLine(5);

                        mGridLayout.addTextHeader("Headcount", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
                        mGridLayout.createRow();
                        // Headcount needs a level, which only the types of its branch get (KAM has none).
                        if (passedType.compareToIgnoreCase("HO") == 0 || passedType.compareToIgnoreCase("rh") == 0 || passedType.compareToIgnoreCase("bh") == 0
                                || passedType.compareToIgnoreCase("mo") == 0 || passedType.compareToIgnoreCase("tsm") == 0)
                            mGridLayout.addOptionButton("Vertical", R.drawable.hierarchy36, 1, menuClickListerner("Headcount Vertical"));
                        // Added for every user type, unlike the Vertical button above, so the row
                        // has three or four buttons depending on the stored type.
                        mGridLayout.addOptionButton("Zonal", R.drawable.globe36, 1, menuClickListerner("Headcount Zonal"));
                        // Captioned "Trade", but the listener title is "VM Survey".
                        mGridLayout.addOptionButton("Trade", R.drawable.trade36, 1, menuClickListerner("VM Survey"));
                        // The title "HeadCount Team" still matches the listener's check because
                        // every comparison there ignores case.
                        mGridLayout.addOptionButton("My Team", R.drawable.team36, 1, menuClickListerner("HeadCount Team"));
                        mGridLayout.addRow();
                        mGridLayout.addBreakLine(5);


                } catch (Exception e) {
                    // Any exception thrown while building the grid is shown as a dialog with its
                    // message, and control continues to return gView, so the screen keeps whatever
                    // buttons were added before the failure.
                    svUtils.dialogBoxNormal(getActivity(), e.getMessage());
                }
                // Returned even after a caught exception, so the fragment always has a view to
                // attach.
                return gView;
            }

            /**
             * Returns a new listener per button that captures pTitle; nothing is read when the
             * listener is created, because all preference lookups happen inside onClick at click
             * time.
             */
            protected View.OnClickListener menuClickListerner(final String pTitle) {

                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The current date parts and the attendance book name are computed on
                        // every click before the title is examined.
                        int day = svUtilities.getDay();
                        int month = svUtilities.getMonthNo();
                        int year = svUtilities.getYear();

                        // Preferences are re-read on each click, so the code and type sent to the
                        // report are the values stored at click time, not at view creation.
                        SharedPreferences pref = thisContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        String sheetName = svUtils.getAttendanceBookName(day);
                        String passedCode = null;
                        String passedOutletType = null;
                        if (pref != null) {
                            // A missing "code" becomes "error", which is then embedded in queries;
                            // for example the Daywise query would read "uin=error".
                            passedCode = pref.getString("code", "error");
                            passedOutletType = pref.getString("outlettype", "na");
                        }

                        // The type is fetched again here rather than taken from onCreateView, so
                        // level and query choices below follow the type stored at click time.
                        String passedType = pref.getString("type", "error");
                        if (pref != null) {
                            String passedCommand = pref.getString("command", "error");
                            String passedTime = pref.getString("lastupdatelogin", "0");
                            int passedDepartment = pref.getInt("department", 0);
                        }
                        // Titles are dispatched through an if-else chain using
                        // compareToIgnoreCase, so "sales vertical" and "Sales Vertical" take the
                        // same branch; a title matching no branch starts nothing.
                        if(pTitle.compareToIgnoreCase("Sales Vertical")==0) {
                            Intent openmenu = new Intent(thisContext, svSalesACCTabbedActivty.class);
                            // The level passed to the report is derived from the user type by the
                            // vertical sales helper; each Sales branch uses its own helper for
                            // this mapping.
                            openmenu.putExtra("Level", svDataHelperSalesVertical.getSalesHeirarchyLevel(passedType));
                            openmenu.putExtra("PassedCode", passedCode);
                            thisContext.startActivity(openmenu);
                        }else
                        if(pTitle.compareToIgnoreCase("Sales Zonal")==0) {
                                Intent openmenu = new Intent(thisContext, svSalesRegionwise.class);
                                openmenu.putExtra("Level", svDataHelperSalesZonal.getSalesLevel(passedType));
                                openmenu.putExtra("PassedCode", passedCode);
                                thisContext.startActivity(openmenu);
                        }
                        else
                        if(pTitle.compareToIgnoreCase("Sales Trade")==0) {
                            Intent openmenu = new Intent(thisContext, svSalesTradewise.class);
                            // Trade is sent as an empty string, so the trade report starts with no
                            // trade chosen.
                            openmenu.putExtra("Level", svDataHelperSalesTrade.getSalesTradeLevel(passedType));
                            openmenu.putExtra("Trade","");
                            openmenu.putExtra("PassedCode", passedCode);
                            thisContext.startActivity(openmenu);
                        }
                        else
                        if(pTitle.compareToIgnoreCase("Sales Type")==0) {
                            Intent openmenu = new Intent(thisContext, svSalesTypewise.class);
                            // The type report takes its level from the type helper's
                            // getSalesTradeLevel, while Trade is again sent empty.
                            openmenu.putExtra("Level", svDataHelperSalesType.getSalesTradeLevel(passedType));
                            openmenu.putExtra("Trade","");
                            openmenu.putExtra("PassedCode", passedCode);
                            thisContext.startActivity(openmenu);
                        }else
                        if(pTitle.compareToIgnoreCase("Sales Zero")==0)
                            thisContext.startActivity(new Intent(thisContext, svZeroSales.class));
                        else
                        if(pTitle.compareToIgnoreCase("Sales Daywise")==0) {
                            // The day report is driven entirely by extras: book name and suffix,
                            // sheet "links", and a query filtering on the user's code.
                            Intent openmenu = new Intent(thisContext, svDaySaleReport.class);
                            openmenu.putExtra("Book", "attendanceimage_");
                            openmenu.putExtra("BookAppend", "attendanceimage_");
                            openmenu.putExtra("Sheet", "links");
                            // For a stored code of E12 the query becomes "uin=E12".
                            openmenu.putExtra("Query", "uin=" + passedCode);

                            openmenu.putExtra("Columnvalues", "");
                            openmenu.putExtra("Selector", "Date");
                            openmenu.putExtra("OnlyQuery", true);
                            openmenu.putExtra("ShowEmpList", true);
                            openmenu.putExtra("ShowMyInEmpList", true);
                            openmenu.putExtra("CustomLoader", true);
                            // ShowDay true is the only extra that separates this Daywise launch
                            // from the Monthly one below.
                            openmenu.putExtra("ShowDay", true);
                            openmenu.putExtra("ShowCacheClear", false);
                            openmenu.putExtra("ShowSave",true);
                            openmenu.putExtra("FirstSelector", false);
                            openmenu.putExtra("SecondSelector", false);
                            openmenu.putExtra("USEFastServer", true);
                            openmenu.putExtra("CallbackLoad", true);
                            openmenu.putExtra("Fixed", true);
                            openmenu.putExtra("NoSelector", true);
                            openmenu.putExtra("USECSSStyle", false);
                            openmenu.putExtra("ShowButton", false);
                            // Both Daywise and Monthly use the title "Audit", so the two reports
                            // differ on screen only through the day display.
                            openmenu.putExtra("Title", "Audit");
                            thisContext.startActivity(openmenu);
                        }else
                        if(pTitle.compareToIgnoreCase("Sales Analytics")==0)
                            thisContext.startActivity(new Intent(thisContext, svReportSalesGraphical.class));
                        // This check begins a second if-else chain, so every click reaches it
                        // after the first chain has finished; a title already handled above does
                        // not match here and passes on through the rest of this chain.
                        if(pTitle.compareToIgnoreCase("Sales Monthly")==0) {
                            Intent openmenu = new Intent(thisContext, svDaySaleReport.class);
                            openmenu.putExtra("Book", "attendanceimage_");
                            openmenu.putExtra("BookAppend", "attendanceimage_");
                            openmenu.putExtra("Sheet", "links");
                            openmenu.putExtra("Query", "uin=" + passedCode);

                            openmenu.putExtra("Columnvalues", "");
                            openmenu.putExtra("Selector", "Date");
                            openmenu.putExtra("OnlyQuery", true);
                            openmenu.putExtra("ShowEmpList", true);
                            openmenu.putExtra("ShowMyInEmpList", true);
                            openmenu.putExtra("CustomLoader", true);
                            // ShowDay false is what makes this launch the monthly variant of the
                            // same day report.
                            openmenu.putExtra("ShowDay", false);
                            openmenu.putExtra("ShowSave",true);
                            openmenu.putExtra("ShowCacheClear", false);
                            openmenu.putExtra("FirstSelector", false);
                            openmenu.putExtra("SecondSelector", false);
                            openmenu.putExtra("USEFastServer", true);
                            openmenu.putExtra("CallbackLoad", true);
                            openmenu.putExtra("Fixed", true);
                            openmenu.putExtra("NoSelector", true);
                            openmenu.putExtra("USECSSStyle", false);
                            openmenu.putExtra("ShowButton", false);
                            openmenu.putExtra("Title", "Audit");
                            thisContext.startActivity(openmenu);
                        }
                        else
                        if(pTitle.compareToIgnoreCase("Attendance Vertical")==0) {
                            Intent openAchieved = new Intent(thisContext, svAttendanceReportHourly.class);
                            // The book id comes from svUtils.extractID applied to the attendance
                            // report sheet path with "1".
                            openAchieved.putExtra("Book", svUtils.extractID(svServerPaths.APP_ATTENDAMCEREPORTDHEETID,"1"));
                            openAchieved.putExtra("Sheet", "ASM");
                            // Query is first sent empty and may be replaced below; putExtra
                            // overwrites an earlier value stored under the same key.
                            openAchieved.putExtra("Query", "");
                            openAchieved.putExtra("ShowButton", false);
                            // Level and query scope come from the user type. For type "tl" and
                            // code E12 the extras become Level 5 and Query "tlid=E12"; HO and NH
                            // get Level 2 with no filter.
                            if (passedType.compareToIgnoreCase("HO") == 0 || passedType.compareToIgnoreCase("NH") == 0) {
                                openAchieved.putExtra("Level", 2);
                                openAchieved.putExtra("Query", "");
                            } else if (passedType.compareToIgnoreCase("KAM") == 0) {
                                openAchieved.putExtra("Level", 2);
                                openAchieved.putExtra("Query", "kamuin=" + passedCode);
                            }  else if (passedType.compareToIgnoreCase("mo") == 0) {
                                openAchieved.putExtra("Level", 4);
                                openAchieved.putExtra("Query", "moid=" + passedCode);
                            }else if (passedType.compareToIgnoreCase("tl") == 0) {
                                openAchieved.putExtra("Level", 5);
                                openAchieved.putExtra("Query", "tlid=" + passedCode);
                            } else if (passedType.contains("Promoter")) {
                                openAchieved.putExtra("Level", 3);
                                openAchieved.putExtra("Query", "code=" + passedCode);
                            }
                            openAchieved.putExtra("CustomLoader", true);
                            openAchieved.putExtra("Columnvalues", "");
                            openAchieved.putExtra("Selector", "");
                            openAchieved.putExtra("Fixed", true);
                            // This report is the only Attendance launch here that turns CSS
                            // styling on.
                            openAchieved.putExtra("USECSSStyle", true);
                            openAchieved.putExtra("NoSelector", true);
                            openAchieved.putExtra("Title", "Attendance Summary");
                            thisContext.startActivity(openAchieved);
                        }
                        else
                        if(pTitle.compareToIgnoreCase("Attendance Monthly")==0) {
                            // Opens the monthly attendance submenu, which receives no extras from
                            // this menu.
                            Intent openmonthly = new Intent(thisContext, svAttendanceMonthlyMenu.class);
                            thisContext.startActivity(openmonthly);
                        }else
                        if(pTitle.compareToIgnoreCase("View Out")==0) {
                            Intent viewMarks = new Intent(thisContext, svAttendanceView.class);
                            viewMarks.putExtra("Book", "");
                            viewMarks.putExtra("Sheet", "");
                            viewMarks.putExtra("Query", "");
                            // The column list is passed as one comma-separated string, in the
                            // order the view is given it.
                            viewMarks.putExtra("Columnvalues","Code,TL Code,Image,Status,Status by TL,Time,TL Time,Message,TL Message,Admin Message,Name,HOID,Store Name,Location,Location,Accuracy,MDTime");
                            viewMarks.putExtra("Selector", "Date");
                            viewMarks.putExtra("OnlyQuery", true);
                            viewMarks.putExtra("NoSelector", true);
                            // SecondSelector is set true here and false again further down; since
                            // the later putExtra replaces the earlier value, the Intent carries
                            // false, while NoSelector, written twice, stays true.
                            viewMarks.putExtra("SecondSelector", true);
                            viewMarks.putExtra("CustomLoader", true);
                            viewMarks.putExtra("SecondSelectorText", "Emp ");
                            viewMarks.putExtra("ShowEmpList", true);
                            viewMarks.putExtra("ShowDay", true);
                            viewMarks.putExtra("ShowMyInEmpList", true);
                            viewMarks.putExtra("NoSelector", true);
                            viewMarks.putExtra("FirstSelector", false);
                            viewMarks.putExtra("SecondSelector", false);
                            viewMarks.putExtra("Title", "View Out Attendance");
                            // MarkType "MarkOut" selects out-marks in this attendance view,
                            // matching the View Out title.
                            viewMarks.putExtra("MarkType", "MarkOut");
                            thisContext.startActivity(viewMarks);
                        }
                        else
                        if(pTitle.compareToIgnoreCase("Attendance More")==0) {
                            {
                                // Opens the attendance submenu with no extras; the "Visit Mark"
                                // branch below opens the same activity.
                                Intent openmenu = new Intent(thisContext, svAttendanceMenu.class);
                                thisContext.startActivity(openmenu);
                            }

                        }else
                        if(pTitle.compareToIgnoreCase("Headcount Vertical")==0) {
                            Intent openmenu = new Intent(thisContext, svDeploymentReport.class);
                            // The deployment report's book is the fixed deployment URL rather than
                            // a computed sheet id.
                            openmenu.putExtra("Book", svServerPaths.DEPLOYMENTURL);
                            openmenu.putExtra("Sheet", "ASM");
                            openmenu.putExtra("Query", "");
                            openmenu.putExtra("ShowButton", false);
                             // Level deepens with the type: HO 2 with no filter, rh 3, bh 4, mo
                             // and tsm 5. For type "bh" and code E12 the query is "bhuin=E12".
                             // These five types are exactly those allowed to see this button.
                             if (passedType.compareToIgnoreCase("HO") == 0) {
                                openmenu.putExtra("Level", 2);
                                openmenu.putExtra("Query", "");
                            } else if (passedType.compareToIgnoreCase("rh") == 0) {
                                openmenu.putExtra("Level", 3);
                                openmenu.putExtra("Query", "rhuin=" + passedCode);
                            } else if (passedType.compareToIgnoreCase("bh") == 0) {
                                openmenu.putExtra("Level", 4);
                                openmenu.putExtra("Query", "bhuin=" + passedCode);
                            } else if (passedType.compareToIgnoreCase("mo") == 0) {
                                openmenu.putExtra("Level", 5);
                                openmenu.putExtra("Query", "mouin=" + passedCode);
                              } else if (passedType.compareToIgnoreCase("tsm") == 0) {
                                openmenu.putExtra("Level", 5);
                                // tsm shares level 5 with mo but filters on tsmid instead of
                                // mouin.
                                openmenu.putExtra("Query", "tsmid=" + passedCode);
                            }
                            openmenu.putExtra("CustomLoader", true);
                            openmenu.putExtra("Columnvalues", "");

                            openmenu.putExtra("Selector", "");
                            openmenu.putExtra("Fixed", true);
                            openmenu.putExtra("NoSelector", true);
                            openmenu.putExtra("Title", "Headcount");
                            thisContext.startActivity(openmenu);
                        }
                        else
                        if(pTitle.compareToIgnoreCase("HeadCount Team")==0) {
                            Intent myTeam=new Intent(thisContext, svMyTeam.class);
                            // The team list book is resolved from the context at click time
                            // through getParallelLoginURL.
                            myTeam.putExtra("Book",  svServerPaths.getParallelLoginURL(thisContext));
                            myTeam.putExtra("Sheet", "ASM");
                            // Level is fixed at 1 for every user type, unlike the other Headcount
                            // and Attendance reports.
                            myTeam.putExtra("Level",1);
                            // HO users see all entries whose type is "RH" (the quotes are part of
                            // the query); any other type, for example code E12, gets "sssid=E12".
                            if(passedType.compareToIgnoreCase("HO")==0) {
                                myTeam.putExtra("Query", "type=\"RH\"");
                            }else
                            myTeam.putExtra("Query","sssid="+passedCode);
                            myTeam.putExtra("CustomLoader",true);
                            myTeam.putExtra("Columnvalues","");
                            myTeam.putExtra("Selector","");
                            myTeam.putExtra("Fixed",true);
                            myTeam.putExtra("ShowButton",false);
                            // These flags turn the team screen into a read-only searchable list
                            // with calendar, profile and data-fetch controls hidden.
                            myTeam.putExtra("OnlyViewNoActions",true);
                            myTeam.putExtra("NoSelector",true);
                            myTeam.putExtra("ShowSearch",true);
                            myTeam.putExtra("HideCalender", true);
                            myTeam.putExtra("HideProfile", true);
                            myTeam.putExtra("HideGetData",true);
                            myTeam.putExtra("Title","My Team");
                            thisContext.startActivity(myTeam);
                        }
                        else
                        if (pTitle.compareToIgnoreCase("View Sales") == 0) {
                                // Sends the same extras as the Daywise branch, so it opens an
                                // identical day report titled "Audit".
                                Intent openmenu = new Intent(thisContext, svDaySaleReport.class);
                                openmenu.putExtra("Book", "attendanceimage_");
                                openmenu.putExtra("BookAppend", "attendanceimage_");
                                openmenu.putExtra("Sheet", "links");
                                openmenu.putExtra("Query", "uin=" + passedCode);

                                openmenu.putExtra("Columnvalues", "");
                                openmenu.putExtra("Selector", "Date");
                                openmenu.putExtra("OnlyQuery", true);
                                openmenu.putExtra("ShowEmpList", true);
                                openmenu.putExtra("ShowMyInEmpList", true);
                                openmenu.putExtra("CustomLoader", true);
                                openmenu.putExtra("ShowDay", true);
                                openmenu.putExtra("ShowCacheClear", false);
                                openmenu.putExtra("ShowSave",true);
                                openmenu.putExtra("FirstSelector", false);
                                openmenu.putExtra("SecondSelector", false);
                                openmenu.putExtra("USEFastServer", true);
                                openmenu.putExtra("CallbackLoad", true);
                                openmenu.putExtra("Fixed", true);
                                openmenu.putExtra("NoSelector", true);
                                openmenu.putExtra("USECSSStyle", false);
                                openmenu.putExtra("ShowButton", false);
                                openmenu.putExtra("Title", "Audit");
                                thisContext.startActivity(openmenu);
                            }
                        else
                        if (pTitle.compareToIgnoreCase("Sales More") == 0) {
                                // Opens the sales submenu with no extras.
                                Intent openmenu = new Intent(thisContext, svSalesMenu.class);
                                thisContext.startActivity(openmenu);
                            }
                        else
                        if (pTitle.compareToIgnoreCase("Visit Mark") == 0) {
                                // Opens the same attendance submenu as the "Attendance More"
                                // branch.
                                Intent openmenu = new Intent(thisContext, svAttendanceMenu.class);
                                thisContext.startActivity(openmenu);
                            }
                        // Visit and VM entries have no action in this menu
                        }
                };
            }

        }

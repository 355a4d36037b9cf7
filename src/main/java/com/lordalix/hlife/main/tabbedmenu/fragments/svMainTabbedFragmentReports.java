/*
 * Builds the reports tab: a button that opens the reports menu, an attendance bar chart tallied
 * from per-day codes in shared preferences, and a fixed run of regularization, leave and sales
 * charts read from the same preferences. Each build works out how many days of the current payout
 * period have passed and saves that count. For staff whose type is not HO, RH or BH, it also
 * tallies the day codes into counts and a trailing present streak, and saves those back. Each time
 * the tab becomes visible it is detached and reattached, so the view and every stored figure are
 * rebuilt. Any exception during the build shows in a dialog, and the partly filled view is still
 * returned.
 */
package com.lordalix.hlife.main.tabbedmenu.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.hlife.R;
import com.lordalix.hlife.menus.svReportsMenu;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svContainer.svGrid2DThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.Calendar;

public class svMainTabbedFragmentReports extends svFragmentTemplate{

    svGrid2DThemed mGridLayout;
    Context  thisContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The context is kept in a field because the click listener below uses it to start the
        // reports menu activity.
        thisContext=container.getContext();
        gView=inflater.inflate(R.layout.sv_layout_main_analytics, container, false);

        try {
            // The grid fills the layout_stock_table view inside the inflated layout. Every later
            // add call appends to it in call order, so the order of calls is the order on screen.
            mGridLayout=new svGrid2DThemed(gView,getActivity(),100,R.id.layout_stock_table);
            // The reports menu (svReportsMenu) serves every role of the home tabs.
            mGridLayout.addTextHeader("Reports", 3, svActionBarMenuActivity.svFieldSize.LARGE);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("More", R.drawable.analytics36, 1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    thisContext.startActivity(new Intent(thisContext, svReportsMenu.class));
                }
            });
            mGridLayout.addRow();
            mGridLayout.addBreakLine(3);

            // This one preference file is both where the day codes and chart values are read and
            // where the computed counts are written.
            SharedPreferences sharedPreferences = thisContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
            // A missing type falls back to "error". That value matches none of HO, RH or BH, so
            // the attendance section is still built.
            String strTypeOfEmployee=sharedPreferences.getString("type", "error");

            int npayoutdays;

            int today_date = svUtilities.getDay();
            Calendar cal=Calendar.getInstance();
            cal.getActualMaximum(Calendar.DATE);

            int new_monthno=(svUtilities.getMonthNo());

            int year=svUtilities.getYear();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, new_monthno);

            // The payout period starts on the 18th of the month
            if(today_date<18)
            {
                // This counts the days from the 18th of the previous period up to yesterday. For
                // example, with today_date 10 and getDaysInMonth returning 30, the result is 9 +
                // 30 - 17 = 22: that is 13 days (18th to 30th) plus 9 days (1st to 9th).
                npayoutdays = (today_date-1)+(svUtilities.getDaysInMonth(year,new_monthno-1))-17;
            }
            else
            {
                // On or after the 18th, only the days since the 18th count. For example,
                // today_date 20 gives 2 (the 18th and 19th), and the 18th itself gives 0.
                npayoutdays=today_date-18;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putInt("numberofdayspayout", npayoutdays);
            // commit writes synchronously, so numberofdayspayout is stored before the attendance
            // loop and before the catch block can be reached.
            editor.commit();

            // The comparisons ignore case, so "ho" or "Rh" also skip the attendance section.
            if(strTypeOfEmployee.compareToIgnoreCase("HO")!=0 && strTypeOfEmployee.compareToIgnoreCase("RH")!=0 && strTypeOfEmployee.compareToIgnoreCase("BH")!=0) {


                int TOTALPRESENT = 0;
                int TOTALWEEKOFF = 0;
                int LEAVES = 0;
                int PRESENT=0;
                int LASTPRESENTDAY=-10;
                int WEEK = 0;
                int MARKETCLOSE=0;
                int ABSENT=0;
                int HOLIDAY=0;

                // Day keys are read as vallattendance1 to vallattendanceN, where N is npayoutdays.
                // When npayoutdays is 0 nothing is read, and every count is saved as 0.
                for (int i = 0; i < npayoutdays; i++) {
                    String strInputString = sharedPreferences.getString("vallattendance" + (i + 1), "0");

                    // A non-numeric code that matches no case keeps -1. No case of the second
                    // switch handles -1, so that day changes no counter and leaves PRESENT as it
                    // was. It still breaks the run, because LASTPRESENTDAY is not set to that
                    // day's index.
                    int no = -1;
                    if (!TextUtils.isDigitsOnly(strInputString)) {
                        switch (strInputString) {
                            case "PK":
                                no = 8;
                                break;
                            case "PL":
                                no=4;
                                break;
                            case "PONM":
                                no=6;
                                break;
                            case "PINM":
                                no=7;
                                break;
                            case "TR":
                                no=9;
                                break;
                            case "TM":
                                no=10;
                                break;
                            case "PW":
                                no=11;
                                break;
                            case "W":
                                no=0;
                                break;
                            case "A":
                                no=12;
                                break;
                            case "P":
                                no=5;
                                break;
                            case "H":
                                no=13;
                                break;
                            case "SL":
                                no=3;
                                break;
                            case "CL":
                                no=2;
                                break;
                            case "MC":
                                no=1;
                                break;

                            default:
                                no = -1;
                                break;

                        }
                    } else {
                        // A numeric (unset) entry ends the recorded attendance
                        break;
                    }
                    // Codes map to groups here: 0 is week-off, 1 is market close, 2 to 4 are
                    // leaves, 5 to 11 are present, 12 is absent and 13 is holiday. Every group
                    // except present sets the streak to 0.
                    switch (no) {
                        case 0: { // This is Week-off
                            TOTALWEEKOFF++;
                            // WEEK and TOTALWEEKOFF always rise together, so they hold the same
                            // value. WEEK is what gets saved, and TOTALWEEKOFF is what goes into
                            // the chart.
                            WEEK++;
                            PRESENT=0;
                            break;
                        }
                        case 1:
                            MARKETCLOSE++;
                            PRESENT=0;
                            break;
                        case 2:
                        case 3:
                        case 4:
                            LEAVES++;
                            PRESENT=0;
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            TOTALPRESENT++;
                            // A present day extends the run only when the previous day index was
                            // also present. LASTPRESENTDAY starts at -10 so that day 0 always starts a new
                            // run at 1.
                            if (LASTPRESENTDAY == (i - 1)) {
                                PRESENT++;
                                LASTPRESENTDAY = i;
                            } else {
                                PRESENT = 1;
                                LASTPRESENTDAY = i;
                            }
                            break;
                        case 12:
                            ABSENT++;
                            PRESENT=0;
                            break;
                        case 13:
                            HOLIDAY++;
                            PRESENT=0;
                            break;
                    }
                }

                editor.putInt("WeekOffTaken", WEEK);
                // PRESENT is the length of the present run that ends at the last day processed.
                // For example, the codes P, PK, W, P, TR give 1, 2, 0, 1, 2, so 2 is saved. If the
                // last day were A, 0 would be saved.
                editor.putInt("ContinousPresent", PRESENT);
                editor.putInt("LeavesTaken", LEAVES);
                // This holds the same value already stored under numberofdayspayout, whether or
                // not the loop stopped early at a numeric entry.
                editor.putInt("NumberOfDays", npayoutdays);
                editor.commit();
                mGridLayout.addTextHeader("Attendance", 3, svActionBarMenuActivity.svFieldSize.LARGE);
                {
                    // counts and titles are parallel arrays, and their order fixes which count each
                    // bar shows.
                    int counts[]={TOTALPRESENT,TOTALWEEKOFF,LEAVES,MARKETCLOSE,ABSENT,HOLIDAY};
                    String titles[] = {"Present", "Weekoff", "Leaves","Market Close", "Absent", "Holiday/Others"};
                    mGridLayout.addBarChart(titles, counts, "Attendance",500, 3);
                }
                mGridLayout.addBreakLine(3);

            }

            mGridLayout.addTextHeader("Regularization", 3, svActionBarMenuActivity.svFieldSize.LARGE);
            // Each call here passes a comma list of labels and a comma list of numbers of equal
            // length, paired by position. The last argument names the preference key prefix the
            // values come from.
            mGridLayout.addBarChartAnaly(sharedPreferences,"Pending,Level 1,Level 2,Approved,Rejected", "5,6,7,8,9", "Status" ,400,6,true,true,"valeaves");
            mGridLayout.addBreakLine(3);
            mGridLayout.addTextHeader("Leaves", 3, svActionBarMenuActivity.svFieldSize.LARGE);
            // This uses the same "valeaves" prefix as the regularization chart but a different set
            // of numbers.
            mGridLayout.addBarChartAnaly(sharedPreferences,"Pending,Level 1,Level 2,Approved,Rejected", "10,11,12,13,14", "Status" ,400,6,true,true,"valeaves");
            mGridLayout.addBreakLine(3);
            mGridLayout.addTextHeader("AC Tgt vs Ach", 3, svActionBarMenuActivity.svFieldSize.LARGE);
            mGridLayout.addBarChartAnaly(sharedPreferences,"AC Target,AC Ach", "26,28", "AC tgt Vs Ach" ,700,2,true,true,"vsalesdatat");
            // addRightText takes the same paired label and number lists as the charts, here four
            // labels against four numbers.
            mGridLayout.addRightText(sharedPreferences,"Ach%,Productivity,SAC Cont%,WAC Cont%","31,35,37,38",1);
            mGridLayout.addBreakLine(3);

            // Charts placed one after another before a break line pass true,false for the first
            // and false,true for the second. Charts that stand alone pass true,true.
            mGridLayout.addBarChartAnaly(sharedPreferences, "SAC,WAC", "57,58", "Productwise", 700, 2, true, false, "vsalesdatat");

            mGridLayout.addBarChartAnaly(sharedPreferences, "Fixed,Inverter", "60,61", "Compressor", 700, 2, false, true, "vsalesdatat");
            mGridLayout.addBreakLine(3);

            mGridLayout.addTextHeader("SAC FIXED Speed Tonnage", 3, svActionBarMenuActivity.svFieldSize.LARGE);
            mGridLayout.addBarChartAnaly(sharedPreferences, "1,1.2,1.5,1.8,2,2.5,3.25", "66,67,68,69,70,71,72", "SAC FIXED Speed", 700, 3, true, true, "vsalesdatat");
            mGridLayout.addBreakLine(3);

            mGridLayout.addTextHeader("SAC Inverter Tonnage", 3, svActionBarMenuActivity.svFieldSize.LARGE);
            mGridLayout.addBarChartAnaly(sharedPreferences, "1,1.2,1.5,1.8,2", "73,74,75,76,77", "SAC INVERTER", 700, 3, true, true, "vsalesdatat");
            mGridLayout.addBreakLine(3);

            mGridLayout.addTextHeader("WAC", 3, svActionBarMenuActivity.svFieldSize.LARGE);
            mGridLayout.addBarChartAnaly(sharedPreferences, "1,1.1,1.5,2", "78,79,80,81", "Tonnage", 400, 3, true, false, "vsalesdatat");
            // This is the second of the WAC pair, so it passes false,true like the other second
            // charts.
            mGridLayout.addBarChartAnaly(sharedPreferences, "1,2,3,5", "89,90,91,92", "Star", 400, 3, false, true, "vsalesdatat");
            mGridLayout.addBreakLine(3);

            mGridLayout.addTextHeader("SAC Star Rating", 3, svActionBarMenuActivity.svFieldSize.LARGE);
            mGridLayout.addBarChartAnaly(sharedPreferences, "2,3", "84,85", "SAC FIXED", 400, 3, true, false, "vsalesdatat");
            mGridLayout.addBarChartAnaly(sharedPreferences, "3,4,5", "86,87,88", "SAC Inverter", 400, 3, false, true, "vsalesdatat");
            mGridLayout.addBreakLine(3);

            mGridLayout.addTextHeader("SAC Fix Speed Series", 3, svActionBarMenuActivity.svFieldSize.LARGE);
            // The horizontal chart variant takes no key prefix argument, unlike addBarChartAnaly.
            mGridLayout.addHBarChartAnaly(sharedPreferences, "I-Connect,Logicool,REIDAN,Ridaa,Sugoi,Toushi,Zunoh", "93,94,95,96,97,98,99" , "SAC Series", 700, 3, true, true);
            mGridLayout.addBreakLine(3);

            mGridLayout.addTextHeader("SAC Inverter Series", 3, svActionBarMenuActivity.svFieldSize.LARGE);
            mGridLayout.addHBarChartAnaly(sharedPreferences, "KASHIKOI,Logicool,MERAI,Sugoi,Toushi", "100,101,102,103,104","SAC Series", 400, 3, true, true);
            mGridLayout.addBreakLine(3);

            mGridLayout.addTextHeader("WAC Series", 3, svActionBarMenuActivity.svFieldSize.LARGE);
            mGridLayout.addHBarChartAnaly(sharedPreferences, "SUMMER,SUMMER TM,SUMMER REIDAN,KAZE Plus", "105,106,107,108","WAC Series", 400, 3, true, true);
            mGridLayout.addBreakLine(3);
        }
        catch (Exception e)
        {
            // On an exception, the rows added so far stay in gView. The dialog shows the exception
            // message, and the method still returns that view.
            svUtils.dialogBoxNormal(getActivity(),e.getMessage());
        }

        return gView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Detaching and reattaching the fragment makes onCreateView run again, which rebuilds the
        // whole grid and rewrites the stored counts each time the tab is shown. The null check
        // skips this before the fragment has a manager.
        if (isVisibleToUser && getFragmentManager() != null) {
            getFragmentManager().beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commit();
        }
    }

}

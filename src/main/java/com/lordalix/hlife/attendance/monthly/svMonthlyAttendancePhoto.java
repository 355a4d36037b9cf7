/*
 * Shows one kind of attendance evidence for a single UIN, day by day for the chosen month: a
 * photo, a time or a map location, depending on whether the sheet name contains links, time or
 * location. callbackBeforeLoad sets the book, cache name and query before the load. customeLoader
 * then turns gValues into an HTML table, with the UIN at index 0 and day a read from index a+1.
 */
package com.lordalix.hlife.attendance.monthly;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.svActivity.svHTMLTable;

import java.util.Calendar;

public class svMonthlyAttendancePhoto extends svReportCombo {


    //all activity variables
    svMonthlyAttendancePhoto gSalesUpdateActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;
        mStockViewTable=new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table,true);

    }


    @Override
    protected boolean callbackBeforeLoad() {
        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
        String lTargets[];
        String code=prefs.getString("code", "error");

        // With nothing selected, the stored login code is used; otherwise only the first
        // comma-separated code is queried.
        if(gSelectedItem==null) {
            gSelectedItem = code;
        }
        lTargets=gSelectedItem.split(",");
        code=lTargets[0];

        // Month and year are appended to gBookAppend as month_year with nothing in between, so any
        // separator has to be part of gBookAppend.
        gBookname = gBookAppend + gCalMonth + "_"  + gCalYear;
        gCacheFile="";
        gQuery="uin="+code;

        return true;
    }


    @Override
    protected void customeLoader() {
        mStockViewTable.reset();

        mStockViewTable.createRow();
        mStockViewTable.addView("UIN", Color.BLACK);
        mStockViewTable.addView( gValues.get(0) , Color.BLACK);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addHView("Day<br>Status", Color.BLACK);

        // The name is tested for links, then time, then location, and the first match wins; a name
        // matching none of them gets no second heading.
        if(gSheetName.contains("links")) {
            mStockViewTable.addHView("Photo", Color.BLACK);
        } else if(gSheetName.contains("time")) {
                mStockViewTable.addHView("Time", Color.BLACK);
            } else if(gSheetName.contains("location")) {
                mStockViewTable.addHView("Location", Color.BLACK);
            }

        mStockViewTable.addRow();


        Calendar myCal = Calendar.getInstance();
        // Day 1 is set first so that the month change cannot roll into the next month; lMonthEnd
        // is then 28 to 31.
        myCal.set(Calendar.DAY_OF_MONTH, 1);
        myCal.set(Calendar.YEAR, gCalYear);
        myCal.set(Calendar.MONTH, (gCalMonth-1));
        int lMonthEnd=myCal.getActualMaximum(Calendar.DAY_OF_MONTH);




        int a=1;

        try {

            for(a=1;a<=lMonthEnd;a++) {
                Double lLat,lLong;
                // Day a's cell is at gValues index a+1, so day 1 is at index 2; links use the
                // first comma-separated part, and locations use the first two.
                String lDayValues[]=gValues.get(a+1).toString().split(",");
                mStockViewTable.createRow();


                if(gSheetName.contains("links")) {
                    mStockViewTable.addView(a + "<br>Photo sent", Color.BLACK);
                    String lURL = lDayValues[0];
                    // Drive links are shown through their thumbnail URL
                    if(lURL.contains("?id=")) {
                        // Everything after ?id= is taken as the file id and placed in a
                        // 240-pixel-wide thumbnail URL; other links are shown as given.
                        lURL = lURL.split("\\?id=")[1];
                        lURL = "https://drive.google.com/thumbnail?authuser=0&sz=w240&id=" + lURL;
                    }
                    mStockViewTable.addImage(lURL);
                } else if(gSheetName.contains("time")) {
                    mStockViewTable.addView(""+a, Color.BLACK);
                    mStockViewTable.addView(gValues.get(a+1), Color.BLACK);
                } else if(gSheetName.contains("location")) {
                    // Location cells hold "lat,long". A day without a fix (a week-off, an absent
                    // day) does not parse and is passed over; the other days show.
                    try {
                        lLat=Double.parseDouble(lDayValues[0]);
                        lLong=Double.parseDouble(lDayValues[1]);
                        mStockViewTable.addView(a+"<br>"+ gValues.get(a+1), Color.BLACK);
                        mStockViewTable.addLocation(lLat, lLong, Color.BLACK);
                    } catch (Exception e) {
                    }
                }



                // Every day still adds a row, so a location day that fails to parse, or a sheet
                // name matching none of the three, leaves a row with no cells.
                mStockViewTable.addRow();
            }


        } catch (Exception e) {
            // A missing day cell stops the loop; the message is shown, and the rows drawn so far
            // are still closed and displayed.
            sendhandlerMessage(1,e.getMessage());
        }






        mStockViewTable.closetable();
        loadDataHTMLWithInterfaceCSS(gSalesUpdateActivity,true );
    }


}

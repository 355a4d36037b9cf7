/*
 * Shows loaded attendance rows as a two-column table, with a photo on one side and the name,
 * status, time and city on the other. Tapping a row opens an hourly summary for that person.
 * onCreate calls startLoading; customeLoader turns the flat gValues list into table rows. Each
 * row's onclick sends its row number to processClick, which works out the flat index and starts
 * the summary activity with the chosen sheet and a code filter.
 */
package com.lordalix.hlife.attendance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.reports.svAttendanceReportHourly;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svAttendanceAlbumReport extends svReportCombo {

    svAttendanceAlbumReport gUpdateActivity ;

    /* Called when the activity is first created. */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gUpdateActivity=this;

        startLoading();

    }

    @Override
    public void onSaveInstanceState(Bundle pBundle) {

        // Saves the current column selection under "Columnvalues" before the base class stores its
        // own state.
        pBundle.putString("Columnvalues", gColumnValues);

        super.onSaveInstanceState(pBundle);
    }

    @Override
    protected void customeLoader()
    {
        mStockViewTable.reset();
        // Without header columns, no rows can be counted, so the table is left empty and nothing
        // is loaded.
        if (gHeaderValues.size()==0)
        {
            return ;
        }

        mStockViewTable.createRow();

            mStockViewTable.addHView("Photo",Color.BLACK);
            mStockViewTable.addHView("Details",Color.BLACK);

        mStockViewTable.addRow();

        int i=0;
        int numrows;
        // Integer division drops any cells left over after the last complete row.
        numrows = gValues.size() / gHeaderValues.size();



        for (int m=0;m<numrows;++m) {

            // The row number m is passed to the page interface's performClick, which sends it to
            // processClick.
            mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + m + "')");


            String rFullURL = gValues.get(i + 26);

            // show a small thumbnail instead of the full Drive image
            if (rFullURL.contains("google") && rFullURL.contains("?id=")) {
                // Keeps the text after the first "?id=". For example, ".../open?id=XYZ" becomes a
                // thumbnail URL with id=XYZ and width w80.
                String[] rPageParam = rFullURL.split("\\?id=");
                rFullURL = "https://drive.google.com/thumbnail?authuser=0&sz=w80&id=" + rPageParam[1];

            }

            mStockViewTable.addImage(rFullURL);

            String rPrintString;

            rPrintString = "Name : " + TextUtils.htmlEncode(gValues.get(i + 1)) + "<br>";
            // Column 12 must be an integer status code. svUtils.getAttendanceString turns it into
            // the text shown.
            int rStatus = Integer.parseInt(gValues.get(i + 12));

            String rStatusString = svUtils.getAttendanceString(rStatus);

            rPrintString = rPrintString + "\nStatus : " + rStatusString + "<br>";


            String rTotalHours = gValues.get(i + 11);
            // The time in column 11 may be a decimal. The cast truncates it before conversion, so
            // "3725.6" is treated as 3725 seconds.
            if ( rTotalHours.contains(".")) {

                int rTemp=(int)Double.parseDouble(rTotalHours);
                rTotalHours=svUtilities.ConvertSecondToHHMMString(rTemp);

                rPrintString = rPrintString + "\nTime : " + rTotalHours + "<br>";
            }
            else
            {

                int rTemp=Integer.parseInt(rTotalHours);
                rTotalHours=svUtilities.ConvertSecondToHHMMString(rTemp);

                rPrintString = rPrintString + "\nTime : " + rTotalHours + "<br>";

            }

            rPrintString = rPrintString + "\nCity : "+TextUtils.htmlEncode(gValues.get(i+14));


            mStockViewTable.addView(rPrintString,Color.BLACK);

            mStockViewTable.addRow();

            // Moves i to the first cell of the next row in the flat value list.
            i += gHeaderValues.size();


        }
        mStockViewTable.closetable();

        loadDataHTMLWithInterfaceCSS(gUpdateActivity, true);

        return;

    }



    @Override
    protected void processClick(String pString)
    {
        Intent rIntent;
        SharedPreferences rSettings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

        String rSheetOutUrl ="";
        String rSheetUrl= rSettings.getString("sheetinurl", "");

        rSheetOutUrl= rSettings.getString("sheetouturl", "");

        int rTempindex = Integer.parseInt(pString);
        // Turns the tapped row number into the flat index of its first cell. For example, row 2
        // with 15 columns gives 30.
        int rIndex=rTempindex*gHeaderValues.size();

        String rMarkType = rSettings.getString("MarkType", "error");


        // Uses the sheet-out URL unless MarkType is "MarkIn", in which case it uses the sheet-in
        // URL.
        String rBook=rSheetOutUrl;
        if (rMarkType.compareToIgnoreCase("MarkIn") == 0 ) {
            rBook=rSheetUrl;
        }


        rIntent = new Intent(this, svAttendanceReportHourly.class);
        // Removes the list-feed prefix and the "/2/private/full" suffix, so only the middle part
        // of the URL is passed as the book.
        rIntent.putExtra("Book", rBook.replace("https://spreadsheets.google.com/feeds/list/", "").replace("/2/private/full", ""));
        rIntent.putExtra("Level", 100);
        // Filters the summary to the tapped person's code, taken from column 0 of that row.
        rIntent.putExtra("Query", "code="+gValues.get(rIndex+0));
        rIntent.putExtra("ShowButton", false);
        rIntent.putExtra("CustomLoader",true);


        rIntent.putExtra("Columnvalues","");
        rIntent.putExtra("Selector","");

        rIntent.putExtra("Fixed", true);

        rIntent.putExtra("NoSelector", true);

        rIntent.putExtra("Title", "Attendance Summary");

        startActivity(rIntent);

    }




}

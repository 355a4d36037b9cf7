/*
 * Runs the new-hiring menu. onCreate keeps the launch "type" in gMarktype and labels nine slots,
 * passing true for Add, Process and View. onStockMainClick reads the user's code, internal type,
 * name and correcttime flag from private shared preferences. It shows a dialog and stops when the
 * flag is false; otherwise it opens the matching screen. Process and View both open
 * svViewNewHiring on the book from svServerPaths.getNewHiringID and sheet "ASM". A role-specific
 * Query selects the rows, and a role with no matching branch returns before any screen starts.
 */
package com.lordalix.hlife.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.hlife.hr.svCheckNewHiring;
import com.lordalix.hlife.hr.svViewNewHiring;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svHiringMenu extends svOptionTemplateImage
{
        /**
         * Holds this activity as the context for the date/time dialog in onStockMainClick.
         */
        svHiringMenu gAttmenuInstance;
        /**
         * Read from the Intent's "type" extra on first creation and from the saved Bundle
         * afterwards; onSaveInstanceState writes it back under the same key.
         */
        String          gMarktype;

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            gAttmenuInstance = svHiringMenu.this;

            SharedPreferences lSettings;
            lSettings = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);

            if (lSettings != null)
            {
                lSettings.getString("type", "error");
            }

            // Intent extras supply the type only on a fresh launch; after recreation the value
            // written by onSaveInstanceState is used.
            if (savedInstanceState == null)
            {
                Bundle extras = getIntent().getExtras();
                gMarktype = extras.getString("type");
            }
            else
            {
                gMarktype = savedInstanceState.getString("type");
            }

            // Slots 5 to 9 have no case in onStockMainClick, so a tap on them starts nothing.
            setButtonText(1, "Add", true, R.drawable.addcolor);
            setButtonText(2, "Process", true, R.drawable.process);
            setButtonText(3, "View", true, R.drawable.view2);
            setButtonText(4, "Monthly", false, R.drawable.calender);
            setButtonText(5, "Feedback", false, R.drawable.question);
            setButtonText(6, "Shuffling", false, R.drawable.profile);
            setButtonText(7, "Documents", false, R.drawable.profile);
            setButtonText(8, "Profile", false, R.drawable.profile);
            setButtonText(9, "Reset AMS", false, R.drawable.analysis);
        }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Must match the "type" key read in onCreate, or gMarktype would be lost on recreation.
        outState.putString("type", gMarktype);
        super.onSaveInstanceState(outState);
    }

    /**
     * Every path first reads preferences, then applies the correcttime gate, and only then
     * dispatches on the view id.
     */
    public void onStockMainClick(View view)
        {
            super.onAttachedToWindow();

            int id = view.getId();

            svUtilities.getDay();
            svUtilities.getMonth();
            svUtilities.getYear();

            SharedPreferences lSettings;
            lSettings = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);

            String lCode                = null;
            String lInternaltype        = null;
            String lName                = null;
            // Stays false only if the preferences object is null; a missing "correcttime" key
            // defaults to true.
            boolean lCorrectTime        = false;

            if (lSettings != null)
            {
                lCode           = lSettings.getString("code", "error");
                lInternaltype   = lSettings.getString("internaltype", "error");
                lName           = lSettings.getString("name", "error");
                lCorrectTime    = lSettings.getBoolean("correcttime",true);
            }
            // The gate runs before the switch, so with the flag false no slot opens and only the
            // dialog appears.
            if (!lCorrectTime)
            {
                svUtils.dialogBox(gAttmenuInstance, "Your Date/Time is invalid.Correct it and login again.", 1);
                return;
            }

            switch(id)
            {
                case R.id.btn_option_template_1:
                    Intent newIntentQuery  = new Intent(svHiringMenu.this,svCheckNewHiring.class);
                    // Add starts svCheckNewHiring with the fixed type "NEWHIRING", not gMarktype.
                    newIntentQuery.putExtra("type", "NEWHIRING");
                    startActivity(newIntentQuery);
                    break;
                case R.id.btn_option_template_2:
                    Intent newIntent = new Intent(svHiringMenu.this,svViewNewHiring.class);
                    // Process and View use the same book and sheet; they differ in Query and in
                    // the View-only OnlyViewNoActions extra.
                    newIntent.putExtra("Book", svServerPaths.getNewHiringID(svHiringMenu.this));
                    newIntent.putExtra("Sheet", "ASM");
                    String lQuery = "";
                    // Each role sees rows whose addstatus is a single stage. ASM: code 42 gives
                    // asm=42 and addstatus="ISA Approved". FFH matches its quoted name at "TL
                    // Approved". TSM matches tlcode at "TSM Approved". AGM sees every "FFH
                    // Approved" row. HO and Coordinator see every "AGM Approved" row.
                    if (lInternaltype.compareToIgnoreCase("ASM")==0)
                    {
                        lQuery = lInternaltype.toLowerCase() + "=" + lCode + " and addstatus=\"ISA Approved\"";
                    }
                    else
                    if (lInternaltype.compareToIgnoreCase("FFH")==0)
                    {
                        lQuery = lInternaltype.toLowerCase() + "=\"" + lName +"\" and addstatus=\"TL Approved\"";
                    }
                    else
                    if (lInternaltype.compareToIgnoreCase("TSM")==0)
                    {
                        lQuery = "tlcode=" + lCode + " and addstatus=\"TSM Approved\"";
                    }
                    else
                    if (lInternaltype.compareToIgnoreCase("AGM")==0)
                    {
                        lQuery = "addstatus=\"FFH Approved\"";
                    }
                    else
                    if ((lInternaltype.compareToIgnoreCase("HO")==0) || (lInternaltype.compareToIgnoreCase("Coordinator")==0))
                    {
                        lQuery = "addstatus=\"AGM Approved\"";
                    }
                    else
                    {
                        // Any other internal type, including TL, ISA and the "error" default,
                        // leaves without starting the screen, so the extras set above are
                        // discarded.
                        return;
                    }
                    newIntent.putExtra("Query", lQuery);
                    // The remaining extras are fixed for every role; only Query varies.
                    newIntent.putExtra("Level", 1);
                    newIntent.putExtra("CustomLoader", true);
                    newIntent.putExtra("Columnvalues", "");
                    newIntent.putExtra("Selector", "");
                    newIntent.putExtra("Fixed", true);
                    newIntent.putExtra("ShowButton", false);
                    newIntent.putExtra("NoSelector", true);
                    newIntent.putExtra("HideCalender", true);
                    newIntent.putExtra("HideProfile", true);
                    newIntent.putExtra("HideGetData", true);
                    newIntent.putExtra("Title", "Hiring");
                    startActivity(newIntent);
                    break;
                case R.id.btn_option_template_3:
                    Intent newIntentReportSummary  = new Intent(svHiringMenu.this,svViewNewHiring.class);
                    newIntentReportSummary.putExtra("Book", svServerPaths.getNewHiringID(svHiringMenu.this));
                    newIntentReportSummary.putExtra("Sheet", "ASM");
                    // HO, AGM and Coordinator see every row whose addstatus is not "Added",
                    // including Closed ones.
                    if ((lInternaltype.compareToIgnoreCase("HO")==0) || (lInternaltype.compareToIgnoreCase("AGM")==0) || (lInternaltype.compareToIgnoreCase("Coordinator")==0))
                    {
                        newIntentReportSummary.putExtra("Query", "addstatus<>\"Added\"");
                    }
                    else
                    if (lInternaltype.compareToIgnoreCase("TL")==0)
                    {
                        // Lower-casing TL and appending "code" gives the tlcode column: code 42
                        // yields tlcode=42 and addstatus<>"Closed", the same column TSM filters on
                        // below.
                        newIntentReportSummary.putExtra("Query", lInternaltype.toLowerCase() + "code=" + lCode + " and addstatus<>\"Closed\"");
                    }
                    else
                    if (lInternaltype.compareToIgnoreCase("FFH")==0)
                    {
                        // Here FFH is matched by its quoted name, as Process matches FFH by
                        // its quoted name.
                        newIntentReportSummary.putExtra("Query", lInternaltype.toLowerCase() + "=\"" + lName + "\" and addstatus<>\"Closed\"");
                    }
                    else
                    if (lInternaltype.compareToIgnoreCase("TSM")==0)
                    {
                        newIntentReportSummary.putExtra("Query", "tlcode=" + lCode + " and addstatus<>\"Closed\"");
                    }
                    else
                    {
                        // ASM, ISA and any other unlisted type get no View screen; the method
                        // returns with nothing started.
                        return;
                    }
                    newIntentReportSummary.putExtra("Level", 1);
                    newIntentReportSummary.putExtra("CustomLoader", true);
                    newIntentReportSummary.putExtra("Columnvalues", "");
                    newIntentReportSummary.putExtra("Selector", "");
                    newIntentReportSummary.putExtra("Fixed", true);
                    newIntentReportSummary.putExtra("ShowButton", false);
                    // Only the View path sets OnlyViewNoActions, which Process leaves unset.
                    newIntentReportSummary.putExtra("OnlyViewNoActions", true);
                    newIntentReportSummary.putExtra("NoSelector", true);
                    newIntentReportSummary.putExtra("HideCalender", true);
                    newIntentReportSummary.putExtra("HideProfile", true);
                    newIntentReportSummary.putExtra("HideGetData", true);
                    newIntentReportSummary.putExtra("Title", "Hiring");
                    startActivity(newIntentReportSummary);
                    break;
                case R.id.btn_option_template_4:
                    // Slot 4 is passed false in onCreate but still has a case; it opens monthly
                    // attendance with empty book, sheet, query and columns and the selector "Month
                    // ".
                    Intent newIntentMonthly = new Intent(svHiringMenu.this, svMonthlyAttendancePhoto.class);
                    newIntentMonthly.putExtra("Book", "");
                    newIntentMonthly.putExtra("Sheet", "");
                    newIntentMonthly.putExtra("Query", "");
                    newIntentMonthly.putExtra("Columnvalues", "");
                    newIntentMonthly.putExtra("Selector", "Month ");
                    newIntentMonthly.putExtra("Title", "Monthly Attendance");
                    startActivity(newIntentMonthly);
                    break;
            }
        }
}

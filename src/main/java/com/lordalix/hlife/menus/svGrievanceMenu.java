/*
 * Runs the grievance menu: onCreate labels nine image slots and passes false for Process when the
 * stored internal type is ISA, and onStockMainClick turns a tap into an Intent for the matching
 * screen. Both methods read the same private shared-preferences file, which supplies the user's
 * internal type, code, name and a correcttime flag. gMarktype is the one piece of state carried
 * between calls. It comes from the launching Intent on first creation and from the saved Bundle
 * after recreation, and it is forwarded to the Process and Status screens.
 */
package com.lordalix.hlife.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.hlife.hr.svAddGrievance;
import com.lordalix.hlife.hr.svProcessGrievance;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svGrievanceMenu extends svOptionTemplateImage
{
    /**
     * Set to this activity in onCreate; the click handler passes it as the context for the
     * date/time dialog.
     */
    svGrievanceMenu gAttmenuInstance;
    /**
     * The "type" value this menu was opened with, kept across recreation through
     * onSaveInstanceState and forwarded unchanged to Process and Status.
     */
    String          gMarktype;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        gAttmenuInstance = svGrievanceMenu.this;

        SharedPreferences lSettings;
        // Same preferences file and mode that onStockMainClick reads, so both methods see the same
        // stored user data.
        lSettings = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);

        String lInternaltype    = null;

        if (lSettings != null)
        {
            // A missing key yields "error", which is not equal to ISA, so such a user keeps the
            // Process slot's flag at true.
            lInternaltype = lSettings.getString("internaltype", "error");
        }

        // On a fresh launch the "type" extra comes from the Intent; after recreation the Bundle
        // holds the value written by onSaveInstanceState under the same key.
        if (savedInstanceState == null)
        {
            Bundle extras = getIntent().getExtras();
            gMarktype = extras.getString("type");
        }
        else
        {
            gMarktype = savedInstanceState.getString("type");
        }

        // compareToIgnoreCase makes the check case-insensitive, so "isa" and "ISA" both set lShow
        // to false; only slot 2 uses lShow.
        boolean lShow = true;
        if (lInternaltype.compareToIgnoreCase("ISA")==0)
        {
            lShow = false;
        }

        // Slots 5 to 9 have no case in onStockMainClick, so tapping them opens nothing.
        setButtonText(1, "Add", true, R.drawable.present);
        setButtonText(2, "Process", lShow, R.drawable.process);
        setButtonText(3, "Status", true, R.drawable.view2);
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
        // Written under "type", the key onCreate reads back when savedInstanceState is not null.
        outState.putString("type", gMarktype);
        super.onSaveInstanceState(outState);
    }

    public void onStockMainClick(View view)
    {
        super.onAttachedToWindow();

        svUtilities.getDay();
        svUtilities.getMonth();
        svUtilities.getYear();

        SharedPreferences lSettings;
        lSettings = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);

        String lCode                = null;
        String lInternaltype        = null;
        String lName                = null;
        // lCorrectTime starts false and is replaced only when the preferences are read; a missing
        // "correcttime" key defaults to true, so only a stored false blocks the menu.
        boolean lCorrectTime        = false;

        if (lSettings != null)
        {
            lCode           = lSettings.getString("code", "error");
            lInternaltype   = lSettings.getString("internaltype", "error");
            lName           = lSettings.getString("name", "error");
            lCorrectTime    = lSettings.getBoolean("correcttime",true);
        }
        int id = view.getId();

        // Checked before the switch, so while the flag is false every slot shows the dialog and
        // returns without starting any screen.
        if (!lCorrectTime)
        {
            svUtils.dialogBox(gAttmenuInstance, "Your Date/Time is invalid.Correct it and login again.", 1);
            return;
        }

        switch(id)
        {
            case R.id.btn_option_template_1:
                Intent newIntentQuery  = new Intent(svGrievanceMenu.this,svAddGrievance.class);
                // Add always sends the fixed type "NEWHIRING" rather than gMarktype.
                newIntentQuery.putExtra("type", "NEWHIRING");
                startActivity(newIntentQuery);
                break;
            case R.id.btn_option_template_2:

                Intent newIntentProcess = new Intent(svGrievanceMenu.this,svProcessGrievance.class);
                newIntentProcess.putExtra("type", gMarktype);
                startActivity(newIntentProcess);
                break;
            case R.id.btn_option_template_3:
                Intent newIntentReportSummary  = new Intent(svGrievanceMenu.this,svReportCombo.class);
                newIntentReportSummary.putExtra("type", gMarktype);
                // The book name is "grievance_" followed by the current year from
                // svUtilities.getYear().
                newIntentReportSummary.putExtra("Book", "grievance_" + String.valueOf(svUtilities.getYear()));
                newIntentReportSummary.putExtra("Sheet", "data");
                // The filter depends on role. HO sees every record not Closed. TL matches its
                // numeric code unquoted: code 105 gives tl=105 and status<>"Closed". FFH matches
                // its quoted name. ISA sees records with uin equal to its code, with no status
                // filter. Any other type puts no Query extra at all.
                if (lInternaltype.compareToIgnoreCase("HO")==0)
                {
                    newIntentReportSummary.putExtra("Query", "status<>\"Closed\"");
                }
                else
                if (lInternaltype.compareToIgnoreCase("TL") == 0)
                {
                    newIntentReportSummary.putExtra("Query", lInternaltype.toLowerCase() + "=" + lCode + " and status<>\"Closed\"");
                }
                else
                if (lInternaltype.compareToIgnoreCase("FFH") == 0)
                {
                    newIntentReportSummary.putExtra("Query", lInternaltype.toLowerCase() + "=\"" + lName + "\" and status<>\"Closed\"");
                }
                else
                if (lInternaltype.compareToIgnoreCase("ISA") == 0)
                {
                    newIntentReportSummary.putExtra("Query", "uin=" + lCode);
                }
                // Column names are passed as one comma-separated string, with uneven spacing after
                // the commas.
                newIntentReportSummary.putExtra("Columnvalues", "UIN, TL, FFH, Type,Message, Date, Status, Actions, FeedbackID, MDTIme");
                newIntentReportSummary.putExtra("Selector", "");
                newIntentReportSummary.putExtra("NoSelector", true);
                newIntentReportSummary.putExtra("Title", "Feedback Summary");
                startActivity(newIntentReportSummary);
                break;
            case R.id.btn_option_template_4:
                // Slot 4 is passed false in onCreate but still has a case here; it opens monthly
                // attendance with empty book, sheet, query and columns and the selector "Month ".
                Intent newIntentMonthly = new Intent(svGrievanceMenu.this, svMonthlyAttendancePhoto.class);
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

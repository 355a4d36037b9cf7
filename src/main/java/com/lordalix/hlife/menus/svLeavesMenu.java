/*
 * Runs the leaves menu: onCreate keeps the launch "type" in gMarktype and labels nine slots,
 * passing true for Apply, Process, View and Reason. onStockMainClick reads the user's code,
 * internal type and name from private shared preferences and dispatches on the tapped view's id.
 * Apply and Process forward gMarktype to their screens. View builds a role-filtered summary query
 * for svReportCombo over that year's leaves book.
 */
package com.lordalix.hlife.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.hr.svLeaves;
import com.lordalix.hlife.hr.svProcessLeaves;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.utilities.svUtilities;

public class svLeavesMenu extends svOptionTemplateImage
{
    /**
     * Set to this activity in onCreate; the click handler does not read it.
     */
    svLeavesMenu gAttmenuInstance;
    /**
     * The launch "type", restored from the saved Bundle after recreation and forwarded to Apply,
     * Process and View.
     */
    String          gMarktype;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        gAttmenuInstance = svLeavesMenu.this;

        SharedPreferences lSettings;
        lSettings = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);

        if (lSettings != null)
        {
            lSettings.getString("type", "error");
        }

        // A fresh launch reads the Intent extras; recreation reads the value onSaveInstanceState
        // stored under "type".
        if (savedInstanceState == null)
        {
            Bundle extras = getIntent().getExtras();
            gMarktype = extras.getString("type");
        }
        else
        {
            gMarktype = savedInstanceState.getString("type");
        }

        // Slots 5 to 9 have no case in onStockMainClick, so tapping them starts nothing.
        setButtonText(1, "Apply", true, R.drawable.present);
        setButtonText(2, "Process", true, R.drawable.process);
        setButtonText(3, "View", true, R.drawable.view2);
        setButtonText(4, "Reason", true, R.drawable.calender);
        setButtonText(5, "Feedback", false, R.drawable.question);
        setButtonText(6, "Shuffling", false, R.drawable.profile);
        setButtonText(7, "Documents", false, R.drawable.profile);
        setButtonText(8, "Profile", false, R.drawable.profile);
        setButtonText(9, "Reset AMS", false, R.drawable.analysis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Same key as onCreate reads, so gMarktype survives recreation.
        outState.putString("type", gMarktype);
        super.onSaveInstanceState(outState);
    }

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
        if (lSettings != null)
        {
            lCode           = lSettings.getString("code", "error");
            // Defaults to "error" when absent, which matches none of the role branches, so View
            // then opens without a Query extra.
            lInternaltype   = lSettings.getString("internaltype", "error");
            lName           = lSettings.getString("name", "error");
            lSettings.getBoolean("correcttime",true);
        }

        switch(id)
        {
            case R.id.btn_option_template_1:
                Intent newIntent  = new Intent(svLeavesMenu.this,svLeaves.class);
                newIntent.putExtra("type", gMarktype);
                startActivity(newIntent);
                break;
            case R.id.btn_option_template_2:

                Intent newIntentProcess = new Intent(svLeavesMenu.this,svProcessLeaves.class);
                newIntentProcess.putExtra("type", gMarktype);
                startActivity(newIntentProcess);
                break;
            case R.id.btn_option_template_3:
                Intent newIntentReportSummary  = new Intent(svLeavesMenu.this,svReportCombo.class);
                newIntentReportSummary.putExtra("type", gMarktype);
                // The book name is "leaves_" followed by the current year from
                // svUtilities.getYear().
                newIntentReportSummary.putExtra("Book", "leaves_" + String.valueOf(svUtilities.getYear()));
                newIntentReportSummary.putExtra("Sheet", "data");
                // HO sees every record not Closed. TL matches its code unquoted: code 105 gives
                // tl=105 and status<>"Closed". FFH matches its quoted name. ISA sees rows with uin
                // equal to its code and no status filter. Any other type sets no Query.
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
                // Same column layout as the grievance summary except that Days takes the place of
                // Type.
                newIntentReportSummary.putExtra("Columnvalues", "UIN, TL, FFH, Days,Message, Date, Status, Actions, FeedbackID, MDTIme");
                newIntentReportSummary.putExtra("Selector", "");
                // NoSelector is true with an empty Selector, and no Level or CustomLoader extras
                // are sent to svReportCombo.
                newIntentReportSummary.putExtra("NoSelector", true);
                newIntentReportSummary.putExtra("Title", "Leave Summary");
                startActivity(newIntentReportSummary);
                break;
            case R.id.btn_option_template_4:
                break;
        }
    }
}

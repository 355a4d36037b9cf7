/*
 * Presents a resignation menu on the svOptionTemplateImageMain button grid and routes clicks on
 * its buttons to HR screens. onCreate takes the mark type from the launching intent, or from the
 * saved bundle after recreation, and labels nine buttons. On every click, onStockMainClick reads
 * the stored name, code, role and time-validity flag from the app's shared preferences, and shows
 * a dialog instead of any screen when the flag is false. Mark forwards the mark type, Process and
 * View open svViewResignations on the ASM sheet of the resigned book with a role-dependent filter,
 * and Monthly opens the monthly attendance screen.
 */
package com.lordalix.hlife.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.hlife.hr.svResignation;
import com.lordalix.hlife.hr.svViewResignations;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svResignedMenu extends svOptionTemplateImageMain {
    /**
     * Self reference set in onCreate and used as the context for the time dialog and for
     * svServerPaths.getResignedURL; it stays null until onCreate has run.
     */
    svResignedMenu gAttmenuInstance = null;
    /**
     * Mark type received under the "type" extra, forwarded unchanged to the Mark screen and
     * written to the saved bundle so it survives recreation.
     */
    String gMarktype;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gAttmenuInstance = this;

        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        if (prefs != null) {
            prefs.getString("type", "error");
        }

        // A fresh launch reads the intent extras; a recreated activity reads the bundle that
        // onSaveInstanceState filled, so both paths use the same "type" key.
        if(savedInstanceState == null) {
            gMarktype = getIntent().getExtras().getString("type");
        } else {
            gMarktype = savedInstanceState.getString("type");
        }

        // Separators viewline4 and viewline3 are set to GONE, so they are not drawn and take no
        // layout space.
        View LineView = findViewById(R.id.viewline4);
        LineView.setVisibility(View.GONE);
        LineView = findViewById(R.id.viewline3);
        LineView.setVisibility(View.GONE);

        // Only buttons 1 to 4 have cases in onStockMainClick; clicks on buttons 5 to 9 reach the
        // default case and do nothing.
        setButtonText(1,"Mark",true,R.drawable.addcolor);
        setButtonText(2,"Process",true,R.drawable.process);
        setButtonText(3,"View",true,R.drawable.view2);
        setButtonText(4,"Monthly",false,R.drawable.calender);
        setButtonText(5,"Feedback",false,R.drawable.question);
        setButtonText(6,"Shuffling",false,R.drawable.profile);
        setButtonText(7,"Documents",false,R.drawable.profile);
        setButtonText(8,"Profile",false,R.drawable.profile);
        setButtonText(9,"Reset AMS",false,R.drawable.analysis);

    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Writes the mark type under the key that onCreate reads back when savedInstanceState is
        // not null.
        savedInstanceState.putString("type", gMarktype);
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        Intent activityChangeIntent = null;
        int lId = 0;
        // The clicked view's id, not its label, selects the case in the switch below.
        lId = view.getId();

        svUtilities.getDay();
        svUtilities.getMonth();
        svUtilities.getYear();

        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String lName = null,lUin = null;
        String lInternalType = null;
        boolean lCorrectTimeB = false;
        // Missing keys fall back to "error" for the three strings and to true for correcttime, so
        // a user with no stored flag passes the time check.
        if (prefs != null) 
        {
            lName = prefs.getString("name", "error");
            lUin = prefs.getString("code","error");
            lInternalType = prefs.getString("internaltype","error");
            lCorrectTimeB = prefs.getBoolean("correcttime",true);

        }


        // A stored correcttime of false blocks every button, Monthly included, before any screen
        // is started.
        if (lCorrectTimeB == false) 
        {
            svUtils.dialogBox(gAttmenuInstance,"Your Date/Time is invalid.Correct it and login again.",1);
            return;
        }


        switch (lId) {
        case R.id.btn_option_template_1:

            // Mark opens the resignation form and passes on the mark type that this menu was
            // launched with.
            activityChangeIntent = new Intent(svResignedMenu.this, svResignation.class);
            activityChangeIntent.putExtra("type",gMarktype);
            startActivity(activityChangeIntent);

            break;

        case R.id.btn_option_template_2:
            activityChangeIntent = new Intent(svResignedMenu.this, svViewResignations.class);
            // Process and View both use the book from svServerPaths for this context and the fixed
            // ASM sheet, so they read the same data.
            activityChangeIntent.putExtra("Book",svServerPaths.getResignedURL(gAttmenuInstance));
            activityChangeIntent.putExtra("Sheet","ASM");
            // Each role sees the resignations waiting at its approval stage
            String lQuery = "";
            // Example: a TL with code 123 gets tl=123 and status="ISA Approved", an FFH is matched
            // on the quoted stored name at TL Approved, and HO or Coordinator get every KAM
            // Approved row. Any other role returns before a screen opens.
            if (lInternalType.compareToIgnoreCase("TL") == 0)
                lQuery = lInternalType.toLowerCase()+"="+lUin + " and status=\"ISA Approved\"";
            else if (lInternalType.compareToIgnoreCase("FFH") == 0)
                lQuery = lInternalType.toLowerCase()+"="+"\""+lName + "\" and status=\"TL Approved\"";
            else if ((lInternalType.compareToIgnoreCase("HO") == 0) || (lInternalType.compareToIgnoreCase("Coordinator") == 0))
                lQuery = "status=\"KAM Approved\"";
            else
                return;


            activityChangeIntent.putExtra("Query","" + lQuery);
            activityChangeIntent.putExtra("Level",1);
            activityChangeIntent.putExtra("CustomLoader",true);


            activityChangeIntent.putExtra("Columnvalues","");
            activityChangeIntent.putExtra("Selector","");
            // Fixed, NoSelector and the three Hide flags are passed with the same values by View
            // below.
            activityChangeIntent.putExtra("Fixed",true);
            activityChangeIntent.putExtra("ShowButton", false);
            activityChangeIntent.putExtra("NoSelector", true);
            activityChangeIntent.putExtra("HideCalender", true);
            activityChangeIntent.putExtra("HideProfile", true);
            activityChangeIntent.putExtra("HideGetData", true);

            activityChangeIntent.putExtra("Title","Resignations");
            startActivity(activityChangeIntent);

            break;

        case R.id.btn_option_template_3:
            activityChangeIntent = new Intent(svResignedMenu.this, svViewResignations.class);
            activityChangeIntent.putExtra("Book",svServerPaths.getResignedURL(gAttmenuInstance));
            activityChangeIntent.putExtra("Sheet","ASM");
            // Only HO sees every non-closed request. An FFH is matched on the quoted stored name,
            // as in Process. Every other role, Coordinator included, is filtered on a column named
            // after its lowercased role, e.g. coordinator=123 and status<>"Closed". Unlike
            // Process, this branch has no return for unknown roles.
            if (lInternalType.compareToIgnoreCase("HO") == 0)
                activityChangeIntent.putExtra("Query","status<>\"Closed\"");
            else if (lInternalType.compareToIgnoreCase("FFH") == 0)
                activityChangeIntent.putExtra("Query",lInternalType.toLowerCase()+"="+"\""+lName + "\" and status<>\"Closed\"");
            else
                activityChangeIntent.putExtra("Query",lInternalType.toLowerCase()+"="+lUin + " and status<>\"Closed\"");


            activityChangeIntent.putExtra("Level",1);
            activityChangeIntent.putExtra("CustomLoader",true);
            activityChangeIntent.putExtra("Columnvalues","");
            activityChangeIntent.putExtra("Selector","");
            activityChangeIntent.putExtra("Fixed",true);
            activityChangeIntent.putExtra("ShowButton", false);
            // This is the only extra that View sets and Process does not.
            activityChangeIntent.putExtra("OnlyViewNoActions", true);
            activityChangeIntent.putExtra("NoSelector", true);
            activityChangeIntent.putExtra("HideCalender", true);
            activityChangeIntent.putExtra("HideProfile", true);
            activityChangeIntent.putExtra("HideGetData", true);

            activityChangeIntent.putExtra("Title","Resignations");
            startActivity(activityChangeIntent);
            break;

        case R.id.btn_option_template_4:
            // Monthly passes an empty book, sheet, query and column list, so the screen receives
            // only the selector label and the title.
            activityChangeIntent = new Intent(svResignedMenu.this, svMonthlyAttendancePhoto.class);
            activityChangeIntent.putExtra("Book","");
            activityChangeIntent.putExtra("Sheet","");
            activityChangeIntent.putExtra("Query","");
            activityChangeIntent.putExtra("Columnvalues","");
            activityChangeIntent.putExtra("Selector","Month ");
            activityChangeIntent.putExtra("Title","Monthly Attendance");
            startActivity(activityChangeIntent);

            break;
        default:
            break;
        }
    }
}

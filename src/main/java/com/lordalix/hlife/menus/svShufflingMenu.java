/*
 * Presents a staff shuffling menu on the svOptionTemplateImageMain grid, in the same shape as the
 * resignation menu but against the shuffling book. onCreate restores the mark type from the intent
 * or the saved bundle and labels nine buttons. onStockMainClick reads the stored name, code, role
 * and time flag, and shows a dialog instead of a screen when the flag is false. Add starts
 * svCheckNewHiring with the type SHUFFLING, Process and View open svViewShuffling on the ASM sheet
 * with a role-based filter, and Monthly opens monthly attendance.
 */
package com.lordalix.hlife.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.hlife.hr.svCheckNewHiring;
import com.lordalix.hlife.hr.svViewShuffling;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svShufflingMenu extends svOptionTemplateImageMain {
    /**
     * Self reference set in onCreate and passed as the context to the time dialog and to
     * svServerPaths.getShufflingURL.
     */
    svShufflingMenu gAttmenuInstance = null;
    /**
     * Mark type read from the "type" extra and kept across recreation under the same key.
     */
    String gMarktype;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gAttmenuInstance = this;

        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        if (prefs != null) {
            prefs.getString("type", "error");
        }

        // A fresh launch reads the intent extras, and a recreated activity reads the bundle
        // written by onSaveInstanceState.
        if(savedInstanceState == null) {
            gMarktype = getIntent().getExtras().getString("type");
        } else {
            gMarktype = savedInstanceState.getString("type");
        }

        View LineView = findViewById(R.id.viewline4);
        LineView.setVisibility(View.GONE);
        LineView = findViewById(R.id.viewline3);
        LineView.setVisibility(View.GONE);

        // Add, Process, View and Monthly have click cases; clicks on buttons 5 to 9 reach default
        // and do nothing.
        setButtonText(1,"Add",true,R.drawable.addcolor);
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
        savedInstanceState.putString("type", gMarktype);
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        Intent activityChangeIntent = null;
        int lId = 0;
        lId = view.getId();

        svUtilities.getDay();
        svUtilities.getMonth();
        svUtilities.getYear();

        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String lName = null,lUin = null;
        String lInternalType = null;
        boolean lCorrectTimeB = false;
        if (prefs != null) 
        {
            lName = prefs.getString("name", "error");
            lUin = prefs.getString("code","error");
            lInternalType = prefs.getString("internaltype","error");
            // Defaults are "error" for the strings and true for correcttime, so a user with no
            // stored flag passes the check below.
            lCorrectTimeB = prefs.getBoolean("correcttime",true);

        }


        // A false flag stops every button, Monthly included, before any screen opens.
        if (lCorrectTimeB == false) 
        {
            svUtils.dialogBox(gAttmenuInstance,"Your Date/Time is invalid.Correct it and login again.",1);
            return;
        }


        switch (lId) {
        case R.id.btn_option_template_1:

            // Add reuses the new-hiring check screen and passes the literal type SHUFFLING.
            activityChangeIntent = new Intent(svShufflingMenu.this, svCheckNewHiring.class);
            activityChangeIntent.putExtra("type","SHUFFLING");
            startActivity(activityChangeIntent);

            break;

        case R.id.btn_option_template_2:
            activityChangeIntent = new Intent(svShufflingMenu.this, svViewShuffling.class);
            // Process and View read the same book from getShufflingURL and the same ASM sheet.
            activityChangeIntent.putExtra("Book",svServerPaths.getShufflingURL(gAttmenuInstance));
            activityChangeIntent.putExtra("Sheet","ASM");
            // Each role sees the shuffling requests waiting at its approval stage
            String lQuery = "";
            // TSM and ASM are matched on the tl column at ISA Approved, like TL, while RSM and ZSM
            // match rsmid or zsmid at TL Approved. For example, an RSM with code 77 gets rsmid=77
            // and status="TL Approved". HO and Coordinator see rows at either ZSM or RSM Approved,
            // and any other role returns without opening a screen.
            if (lInternalType.compareToIgnoreCase("TL") == 0)
                lQuery = lInternalType.toLowerCase()+"="+lUin + " and status=\"ISA Approved\"";
            else if (lInternalType.compareToIgnoreCase("TSM") == 0)
                lQuery = "tl="+lUin + " and status=\"ISA Approved\"";
            else if (lInternalType.compareToIgnoreCase("ASM") == 0)
                lQuery = "tl="+lUin + " and status=\"ISA Approved\"";
            else if (lInternalType.compareToIgnoreCase("FFH") == 0)
                lQuery = lInternalType.toLowerCase()+"="+"\""+lName + "\" and status=\"TL Approved\"";
            else if (lInternalType.compareToIgnoreCase("RSM") == 0)
                lQuery = lInternalType.toLowerCase()+"id="+lUin + " and status=\"TL Approved\"";
            else if (lInternalType.compareToIgnoreCase("ZSM") == 0)
                lQuery = lInternalType.toLowerCase()+"id="+lUin + " and status=\"TL Approved\"";
            else if ((lInternalType.compareToIgnoreCase("HO") == 0) || (lInternalType.compareToIgnoreCase("Coordinator") == 0))
                lQuery = "status=\"ZSM Approved\" or status=\"RSM Approved\"";
            else
                return;


            activityChangeIntent.putExtra("Query","" + lQuery);
            activityChangeIntent.putExtra("Level",1);
            activityChangeIntent.putExtra("CustomLoader",true);


            activityChangeIntent.putExtra("Columnvalues","");
            activityChangeIntent.putExtra("Selector","");
            activityChangeIntent.putExtra("Fixed",true);
            activityChangeIntent.putExtra("ShowButton", false);
            activityChangeIntent.putExtra("NoSelector", true);
            activityChangeIntent.putExtra("HideCalender", true);
            activityChangeIntent.putExtra("HideProfile", true);
            activityChangeIntent.putExtra("HideGetData", true);

            activityChangeIntent.putExtra("Title","Shuffling");
            startActivity(activityChangeIntent);

            break;

        case R.id.btn_option_template_3:
            activityChangeIntent = new Intent(svShufflingMenu.this, svViewShuffling.class);
            activityChangeIntent.putExtra("Book",svServerPaths.getShufflingURL(gAttmenuInstance));
            activityChangeIntent.putExtra("Sheet","ASM");
            // View applies a status filter only for HO. FFH matches ffh="<name>", TSM, RSM and ZSM
            // match <role>id=<code>, and every other role, TL and ASM included, matches
            // <role>=<code>, for example tl=123. With no return in this branch, every role opens
            // the screen.
            if (lInternalType.compareToIgnoreCase("HO") == 0)
                activityChangeIntent.putExtra("Query","status<>\"Closed\"");
            else if (lInternalType.compareToIgnoreCase("FFH") == 0)
                activityChangeIntent.putExtra("Query",lInternalType.toLowerCase()+"="+"\""+lName + "\"");
            else if (lInternalType.compareToIgnoreCase("TSM") == 0)
                activityChangeIntent.putExtra("Query",lInternalType.toLowerCase()+"id="+lUin);
            else if (lInternalType.compareToIgnoreCase("RSM") == 0)
                activityChangeIntent.putExtra("Query",lInternalType.toLowerCase()+"id="+lUin);
            else if (lInternalType.compareToIgnoreCase("ZSM") == 0)
                activityChangeIntent.putExtra("Query",lInternalType.toLowerCase()+"id="+lUin);
            else
                activityChangeIntent.putExtra("Query",lInternalType.toLowerCase()+"="+lUin);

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

            activityChangeIntent.putExtra("Title","Shuffling");
            startActivity(activityChangeIntent);
            break;

        case R.id.btn_option_template_4:
            // Monthly passes an empty book, sheet, query and column list, so the screen receives
            // only the selector label and the title.
            activityChangeIntent = new Intent(svShufflingMenu.this, svMonthlyAttendancePhoto.class);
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

/*
 * Builds one tab of the main menu as a themed grid of icon buttons, grouped under Download,
 * Upload, View, Finance, Resignation, Shuffling and HR headers. Each button gets a click listener
 * bound to a short key string, and that listener picks the activity to open by matching the key.
 * Every section is built in the same order: break line, header, createRow, its buttons, then
 * addRow. On each click the listener first checks the stored employee code in the
 * "com.lordalix.hlife.app" preferences. For script-based downloads it writes a "scriptcommand"
 * value to those same preferences before starting svScriptManager.
 */
package com.lordalix.hlife.main.tabbedmenu.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.hlife.R;
import com.lordalix.hlife.hr.documents.svAaDharCard;
import com.lordalix.hlife.hr.documents.svIDCard;
import com.lordalix.hlife.hr.documents.svOtherDocuments;
import com.lordalix.hlife.hr.documents.svPanCard;
import com.lordalix.hlife.hr.documents.svViewDocuments;
import com.lordalix.hlife.hr.hrms.svProfile;
import com.lordalix.hlife.hr.hrms.svResignation;
import com.lordalix.hlife.hr.hrms.svShuffling;
import com.lordalix.hlife.hr.hrms.svShufflingView;
import com.lordalix.hlife.hr.menu.svHRMenu;
import com.lordalix.hlife.hr.svOtherDocumentsAuto;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svContainer.svGrid2DThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svScriptManager;
import com.lordalix.hlife.utils.svUtils;

/**
 * gView is assigned here but not declared in this class, so it comes from svFragmentTemplate.
 */
public class svTabMainMenuEHMRS extends svFragmentTemplate {
    svGrid2DThemed mGridLayout;
    /**
     * Set from the container in onCreateView and captured by every click listener for reading
     * preferences and starting activities, so listeners depend on onCreateView having run first.
     */
    Context thisContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs outside the try block, so a null container throws here rather than showing the
        // error dialog.
        thisContext = container.getContext();
        // attachToRoot is false because the fragment hands the view back to its caller instead of
        // adding it to the container itself.
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);
        try {
            // The grid is built inside the view just inflated, so it must be created after gView
            // is assigned.
            mGridLayout = new svGrid2DThemed(gView, getActivity(), 600, R.id.layout_stock_table);
            SharedPreferences pref2 = thisContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

            String stype = pref2.getString("type", "error");
            mGridLayout.addTextHeader("Download", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            // The key passed to menuClickListerner is what onClick matches, ignoring case; a label
            // can change freely, but a key change needs the matching branch in onClick changed
            // too.
            mGridLayout.addOptionButton("Offer", R.drawable.batch_offer, 1, menuClickListerner("DL Offer"));
            mGridLayout.addOptionButton("Appointment", R.drawable.batch_appointmnet, 1, menuClickListerner("DL Appoint"));
            mGridLayout.addOptionButton("ESIC", R.drawable.batch_esic, 1, menuClickListerner("DL ESIC"));
            mGridLayout.addOptionButton("Others", R.drawable.batch_otheru, 1, menuClickListerner("DL Others"));
            mGridLayout.addRow();

            mGridLayout.addBreakLine(5);
            mGridLayout.addTextHeader("Upload", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("ID Card Photo", R.drawable.batch_idcard, 1, menuClickListerner("UL IDCARD"));
            mGridLayout.addOptionButton("PAN Card", R.drawable.batch_pancard, 1, menuClickListerner("UL PANCARD"));
            mGridLayout.addOptionButton("AADHAR", R.drawable.batch_aadhar, 1, menuClickListerner("UL AADHAR"));
            mGridLayout.addOptionButton("Others", R.drawable.batch_other, 1, menuClickListerner("UL Others"));

            mGridLayout.addRow();

            mGridLayout.addBreakLine(5);
            mGridLayout.addTextHeader("View", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("Documents", R.drawable.batch_view_documents, 1, menuClickListerner("VW Documents"));
            mGridLayout.addOptionButton("Policies", R.drawable.batch_view_policy, 1, menuClickListerner("VW Policies"));
            mGridLayout.addOptionButton("Holidays", R.drawable.batch_hodidays, 1, menuClickListerner("VW Holidays"));
            mGridLayout.addOptionButton("Profile", R.drawable.batch_profile, 1, menuClickListerner("VW Profile"));

            mGridLayout.addRow();


            mGridLayout.addBreakLine(5);
            mGridLayout.addTextHeader("Finance", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("Salary\nSlip", R.drawable.batch_salary, 1, menuClickListerner("FE Salary Slip"));
            mGridLayout.addOptionButton("Add Bank\nDetails", R.drawable.batch_bank_details, 1, menuClickListerner("FE Bank Details"));
            mGridLayout.addOptionButton("Ledger", R.drawable.batch_ledger, 1, menuClickListerner("FE Ledger"));
            // No branch in onClick compares against "FE Incentives", so a click on this button
            // runs only the login check.
            mGridLayout.addOptionButton("Incentives", R.drawable.batch_incentive, 1, menuClickListerner("FE Incentives"));
            mGridLayout.addRow();

            mGridLayout.addBreakLine(5);
            mGridLayout.addTextHeader("Resignation", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("Add", R.drawable.batch_registration_add, 1, menuClickListerner("RG Add"));
            mGridLayout.addOptionButton("View", R.drawable.batch_registration_view, 1, menuClickListerner("RG View"));
            mGridLayout.addOptionButton("Process", R.drawable.batch_registration_process, 1, menuClickListerner("RG Process"));
            // A blank filler keeps four cells in the row; its key "CM" matches no branch, because
            // every CM branch has a longer title such as "CM Add Claim", so a click only runs the
            // login check.
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner("CM"));
            mGridLayout.addRow();

            mGridLayout.addBreakLine(5);
            mGridLayout.addTextHeader("Shuffling", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("Add", R.drawable.batch_suffling_add, 1, menuClickListerner("SG Add"));
            mGridLayout.addOptionButton("View", R.drawable.batch_suffling_view, 1, menuClickListerner("SG View"));
            // Process here also uses the "CM" key, so like the filler beside it, a click opens
            // nothing.
            mGridLayout.addOptionButton("Process", R.drawable.batch_suffling_process, 1, menuClickListerner("CM"));
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner("CM"));
            mGridLayout.addRow();

            // The HR menu (svHRMenu) serves the roles of the home tabs by their type.
            mGridLayout.addBreakLine(5);
            mGridLayout.addTextHeader("HR", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("More", R.drawable.team36, 1, menuClickListerner("HR More"));
            mGridLayout.addRow();

        } catch (Exception exp) {
            // Any exception while building the grid is shown in a dialog, and gView is still
            // returned, holding whatever rows were added before the failure.
            svUtils.dialogBoxNormal(getActivity(), exp.getMessage());
        }

        return gView;
    }

    /**
     * Returns a new listener that captures pTitle; nothing is read when the listener is created,
     * so each click reads preferences and the date afresh.
     */
    protected View.OnClickListener menuClickListerner(final String pTitle) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date parts are read at click time, and only the day feeds the attendance
                // book name below.
                int iday = svUtilities.getDay();
                int imonth = svUtilities.getMonthNo();
                int iyear = svUtilities.getYear();

                // Same preferences file as onCreateView, so values written here are visible to the
                // screens started below.
                SharedPreferences prefs = thisContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                String currentMonthAttendance = svUtils.getAttendanceBookName(iday);

                String outletType = null;
                String scode = null;

                if (prefs != null) {
                    // The "error" default marks a missing code, which the check below rejects.
                    scode = prefs.getString("code", "error");
                    outletType = prefs.getString("outlettype", "na");
                }
                // The checks run in order, and short-circuiting keeps charAt(0) from running on a
                // string shorter than 3. Examples: "123" passes, "12" fails on length, "A123"
                // fails on the first character. On failure the user is asked to log in again and
                // no screen opens.
                if (scode == null || scode.compareToIgnoreCase("error") == 0 || scode.length() < 3 || !Character.isDigit(scode.charAt(0))) {
                    svUtils.dialogBox(thisContext, "Please logout and login again.Your system needs some updated values.", 2);
                    return;
                }
                String stype = prefs.getString("type", "error");
                String todays_command = "";
                String lastUpdateLogin = "0";
                int departmentID = 0;

                if (prefs != null) {
                    // Defaults stand in when a key is absent, for example 0 for the department.
                    todays_command = prefs.getString("command", "error");
                    lastUpdateLogin = prefs.getString("lastupdatelogin", "0");
                    departmentID = prefs.getInt("department", 0);
                }

                // Branches are tried top to bottom with case-insensitive comparison, so "dl offer"
                // also matches. A key that matches nothing, or matches an empty branch, ends the
                // click with no action.
                if (pTitle.compareToIgnoreCase("DL Offer") == 0) {
                    // The intent carries no extras, so the stored "scriptcommand" is the only
                    // thing that separates this download from the other script-based entries.
                    Intent intent = new Intent(thisContext, svScriptManager.class);
                    editor.putString("scriptcommand", "OFFERLETTER");
                    // commit writes synchronously, so the command is already saved when
                    // startActivity is called on the next line.
                    editor.commit();
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("DL Appoint") == 0) {
                    Intent intent = new Intent(thisContext, svScriptManager.class);
                    editor.putString("scriptcommand", "APPOINTMENT");
                    editor.commit();
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("DL ESIC") == 0) {
                    Intent intent = new Intent(thisContext, svScriptManager.class);
                    editor.putString("scriptcommand", "ESICCARD");
                    editor.commit();
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("DL Others") == 0) {
                    // Opens the variant in the hr package rather than the upload screen
                    // svOtherDocuments used by "UL Others".
                    Intent intent = new Intent(thisContext, svOtherDocumentsAuto.class);
                    thisContext.startActivity(intent);
                }else if (pTitle.compareToIgnoreCase("UL IDCARD") == 0) {
                    Intent intent = new Intent(thisContext, svIDCard.class);
                    // All four extras are strings, including the column number "0", so the
                    // receiving screen must read them as strings.
                    intent.putExtra("Title", "ID Photo");
                    intent.putExtra("Selector", "Emp ID ");
                    intent.putExtra("ButtonName", "Select ID Photo");
                    intent.putExtra("ColumnNumber", "0");
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("UL PANCARD") == 0) {
                    Intent intent = new Intent(thisContext, svPanCard.class);
                    thisContext.startActivity(intent);
                }  else if (pTitle.compareToIgnoreCase("UL AADHAR") == 0) {
                    Intent intent = new Intent(thisContext, svAaDharCard.class);
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("UL Others") == 0) {
                    // Unlike the ID card branch, this starts the screen with no extras.
                    Intent intent = new Intent(thisContext, svOtherDocuments.class);
                    thisContext.startActivity(intent);
                }

                else if (pTitle.compareToIgnoreCase("VW Documents") == 0) {
                    Intent intent = new Intent(thisContext, svViewDocuments.class);
                    // These flags are passed as booleans; only the title here is a string.
                    intent.putExtra("OnlyQuery", true);
                    intent.putExtra("CustomLoader", true);
                    intent.putExtra("USEFastServer", true);
                    intent.putExtra("CallbackLoad", true);
                    intent.putExtra("NoSelector", true); // No Selectors in form
                    intent.putExtra("USECSSStyle", false);
                    intent.putExtra("ShowButton", false);
                    intent.putExtra("Title", "View Leaves");
                    thisContext.startActivity(intent);

                }else if (pTitle.compareToIgnoreCase("VW Policies") == 0) {

                }else if (pTitle.compareToIgnoreCase("VW Holidays") == 0) {

                }else if (pTitle.compareToIgnoreCase("VW Profile") == 0) {
                    Intent intent = new Intent(thisContext, svProfile.class);
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("FE Salary Slip") == 0) {
                    Intent intent = new Intent(thisContext, svScriptManager.class);
                    // The command is stored exactly as written, in lowercase, unlike the uppercase
                    // values used by the download branches.
                    editor.putString("scriptcommand", "salaryslip");
                    editor.commit();
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("FE Bank Details") == 0) {

                } else if (pTitle.compareToIgnoreCase("FE Ledger") == 0) {

                } else if (pTitle.compareToIgnoreCase("CM Add Claim") == 0) {

                } else if (pTitle.compareToIgnoreCase("CM View") == 0) {

                } else if (pTitle.compareToIgnoreCase("CM Request Approval") == 0) {

                } else if (pTitle.compareToIgnoreCase("RG Add") == 0) {
                    // Only Add opens a screen in the resignation group; View and Process have
                    // empty branches.
                    Intent intent = new Intent(thisContext, svResignation.class);
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("RG View") == 0) {

                } else if (pTitle.compareToIgnoreCase("RG Process") == 0) {

                } else if (pTitle.compareToIgnoreCase("SG Add") == 0) {
                    // Add and View in the shuffling group open separate activities with no extras.
                    Intent intent = new Intent(thisContext, svShuffling.class);
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("SG View") == 0) {
                    Intent intent = new Intent(thisContext, svShufflingView.class);
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("HR More") == 0) {
                    // Opens the HR menu with no extras, so any filtering by role has to come from
                    // state that screen reads itself.
                    thisContext.startActivity(new Intent(thisContext, svHRMenu.class));
                }

                else if (pTitle.compareToIgnoreCase("VM PPT") == 0) {

                } else if (pTitle.compareToIgnoreCase("VM More") == 0) {

                } else if (pTitle.compareToIgnoreCase("Visits More") == 0) {

                } else if (pTitle.compareToIgnoreCase("Visits More") == 0) {

                } else if (pTitle.compareToIgnoreCase("Visits More") == 0) {

                } else if (pTitle.compareToIgnoreCase("Visits More") == 0) {

                } else if (pTitle.compareToIgnoreCase("Visits More") == 0) {

                } else if (pTitle.compareToIgnoreCase("Visits More") == 0) {

                }
            }
        };
    }
}

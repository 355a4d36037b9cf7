/*
 * Builds the attendance tab of the main menu as a themed grid with five labelled sections: Mark,
 * View, Process, Leave and Regularize. Each section is a header followed by one row of four option
 * buttons. Every button gets a click listener from menuClickListerner, keyed by a title string. On
 * click, the listener checks the stored employee code in shared preferences, then dispatches on
 * the title to start an attendance, leave or regularization activity. Some branches hand their
 * mode to the next screen by committing preference keys such as MarkType, CurrentMode, AlbumMode
 * or rrstatus, while others pass Intent extras. The context field is captured in onCreateView and
 * read by every listener and by callProcess, so clicks rely on the view having been created first.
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
import com.lordalix.hlife.attendance.geotagged.svAttendanceOptions;
import com.lordalix.hlife.attendance.geotagged.svMarkSingle;
import com.lordalix.hlife.attendance.leave.svApplyLeave;
import com.lordalix.hlife.attendance.leave.svLeavesViewApprove;
import com.lordalix.hlife.attendance.monthly.svMonthViewAttendance;
import com.lordalix.hlife.attendance.monthly.svMonthViewPayout;
import com.lordalix.hlife.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.hlife.attendance.regularize.svRegularizationApprove;
import com.lordalix.hlife.attendance.regularize.svRegularizationView;
import com.lordalix.hlife.attendance.svAttendanceAlbumProcess;
import com.lordalix.hlife.attendance.svAttendanceNotMarked;
import com.lordalix.hlife.attendance.svAttendanceView;
import com.lordalix.hlife.attendance.svRegularize;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svContainer.svGrid2DThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

/**
 * Fragment whose own state is the context and grid kept from onCreateView; the inflated view lives
 * in the inherited gView field.
 */
public class svTabMainMenuAttendance  extends svFragmentTemplate
{
    /**
     * Context of the container the fragment was inflated into; set in onCreateView and used by
     * each click to open preferences, show dialogs and start activities.
     */
    Context thisContext;
    /**
     * Grid helper bound to the inflated view; it receives every header, row and button added in
     * onCreateView.
     */
    svGrid2DThemed mGridLayout;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Captured first so the listeners created below can reach a context when they are clicked
        // later.
        thisContext = container.getContext();
        // Inflated with attachToRoot false because the returned view is attached by the framework;
        // kept in gView so the grid and the return value share one view.
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);


        // Any exception while building the grid is caught and shown in a dialog, and the method
        // still returns gView with whatever sections were added before the failure.
        try {
            // The grid is attached to the layout_stock_table container inside gView; the 600 is
            // passed to svGrid2DThemed as given.
            mGridLayout = new svGrid2DThemed(gView, getActivity(),600, R.id.layout_stock_table);
            SharedPreferences sPref = thisContext.getSharedPreferences("com.lordalix.hlife.app", thisContext.MODE_PRIVATE);
            String type = sPref.getString("type", "error");


            // Each section repeats the same call order: header, createRow, four option buttons,
            // addRow, then addBreakLine(5). A new button for a section goes between its createRow
            // and addRow, like the existing ones.
            mGridLayout.addTextHeader("Mark", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            // The string given to menuClickListerner is the key the click dispatches on, not the
            // visible label; here the label In maps to the title MK In.
            mGridLayout.addOptionButton("In", R.drawable.batch_markin, 1, menuClickListerner("MK In"));
            mGridLayout.addOptionButton("Out", R.drawable.batch_markout, 1, menuClickListerner("MK Out"));
            mGridLayout.addOptionButton("Single", R.drawable.batch_otheru, 1, menuClickListerner("MK Single"));

            // A fourth button keeps this row at four cells, matching every other section.
            mGridLayout.addOptionButton("Not Marked", R.drawable.batch_audit_view, 1, menuClickListerner("MK NotMarked"));
            mGridLayout.addRow();
            mGridLayout.addBreakLine(5);


            mGridLayout.addTextHeader("View", 3,svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("Today", R.drawable.batch_in, 1, menuClickListerner("VW Today"));
            mGridLayout.addOptionButton("Monthly", R.drawable.batch_view_monthly, 1, menuClickListerner("VW Monthly"));
            mGridLayout.addOptionButton("Payout", R.drawable.batch_ledger, 1, menuClickListerner("VW Payout"));
            // Blank placeholder that keeps the row at four buttons; its empty title matches no
            // branch in the listener, so a click runs only the code check.
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner(""));
            mGridLayout.addRow();
            mGridLayout.addBreakLine(5);

            mGridLayout.addTextHeader("Process", 3,svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("In", R.drawable.batch_suffling_process, 1, menuClickListerner("Process In"));
            mGridLayout.addOptionButton("Out", R.drawable.batch_registration_process, 1, menuClickListerner("Process Out"));
            // The label Status reuses the LE Status title, so this button and the Leave section's
            // View Status button open the same leave screen in view mode.
            mGridLayout.addOptionButton("Status", R.drawable.blank36, 1, menuClickListerner("LE Status"));
            // Keyed LE Policy; the listener takes no action for that title beyond the code check.
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner("LE Policy"));
            mGridLayout.addRow();
            mGridLayout.addBreakLine(5);


            mGridLayout.addTextHeader("Leave", 3,svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("Apply", R.drawable.batch_leave_apply, 1, menuClickListerner("LE Apply"));
            // Keyed LE Balance; like LE Policy, the listener does nothing for it after the code
            // check.
            mGridLayout.addOptionButton("Balance", R.drawable.batch_leave_balance, 1, menuClickListerner("LE Balance"));
            mGridLayout.addOptionButton("View\nStatus", R.drawable.batch_leave_view, 1, menuClickListerner("LE Status"));
            mGridLayout.addOptionButton("Approve", R.drawable.batch_audit_add, 1, menuClickListerner("LE Approve"));

            mGridLayout.addRow();
            mGridLayout.addBreakLine(5);


            mGridLayout.addTextHeader("Regularize", 3,svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("Regularize", R.drawable.batch_regularize, 1, menuClickListerner("MK Regularize"));
            mGridLayout.addOptionButton("View", R.drawable.batch_aview, 1, menuClickListerner("VW Regularization"));
            mGridLayout.addOptionButton("Approve", R.drawable.batch_others, 1, menuClickListerner("AP Regularization"));
            // Uses the VW OUT title, so it opens the attendance view configured for mark-out even
            // though it sits in the Regularize section.
            mGridLayout.addOptionButton("View Out", R.drawable.blank36, 1, menuClickListerner("VW OUT"));
            mGridLayout.addRow();
            mGridLayout.addBreakLine(5);
        } catch (Exception e) {
            svUtils.dialogBoxNormal(getActivity(), e.getMessage());
        }


        return gView;
    }



    /**
     * Returns a new listener that closes over pTitle. Titles are compared with
     * compareToIgnoreCase, so case does not matter (vw out matches VW OUT), and the first matching
     * branch in the chain wins. Preferences are re-read on every click rather than cached, so a
     * re-login that changes the stored code takes effect on the next click without rebuilding the
     * menu.
     */
    protected View.OnClickListener menuClickListerner(final String pTitle) {
        return new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i;
                    String tbook,tsheet;

                    // Date parts are fetched on every click; currentDay also feeds
                    // getAttendanceBookName below.
                    final int currentDay = svUtilities.getDay();
                    final int currentMonth = svUtilities.getMonthNo();
                    final int currentYear = svUtilities.getYear();
                    String code=null,outlettype=null, command = null;
                    SharedPreferences sPref = thisContext.getSharedPreferences("com.lordalix.hlife.app", thisContext.MODE_PRIVATE);
                    // One editor is opened per click. Branches that change state put their keys on
                    // it and call commit, which writes synchronously, so the values are stored
                    // before the next activity is started.
                    SharedPreferences.Editor editor = sPref.edit();
                    // Computed from the current day on every click, before any branch runs.
                    final String currentMonthAttendance = svUtils.getAttendanceBookName(currentDay);

                    if (sPref != null)
                    {
                        // The default error marks a missing code, and outlettype defaults to na.
                        code = sPref.getString("code", "error");
                        outlettype = sPref.getString("outlettype", "na");
                     }
                    // Gate for every title: the code must exist, must not be the error default,
                    // must be at least three characters and must start with a digit. For example,
                    // 12345 passes, 12 fails on length, A1234 fails on its first character, and a
                    // missing key reads as error and fails. The length test runs before charAt(0),
                    // so an empty code fails without an index exception. A failing code shows the
                    // re-login dialog and returns before any activity starts.
                    if (code == null || code.compareToIgnoreCase("error") == 0 || code.length()<3 ||   Character.isDigit(code.charAt(0)) == false  )
                    {
                        svUtils.dialogBox(thisContext, "Please logout and login again.Your system needs some updated values.", 2);
                        return;
                    }

                    String type = sPref.getString("type", "error");
                    if(sPref != null) {
                         command = sPref.getString("command", "error");
                         String lastupdatelogin = sPref.getString("lastupdatelogin", "0");
                         int departmentID = sPref.getInt("department", 0);
                    }

                        // MK In and MK Out open the same options screen; only the MarkType
                        // preference written before launch, MarkIn or MarkOut, tells them apart.
                        if (pTitle.compareToIgnoreCase("MK In") == 0) {
                            i = new Intent(thisContext, svAttendanceOptions.class);
                            editor.putString("MarkType", "MarkIn");
                            editor.commit();

                            thisContext.startActivity(i);
                        } else if (pTitle.compareToIgnoreCase("MK Out") == 0) {

                            // The hour check runs before the editor is touched, so a locked
                            // attempt leaves MarkType unchanged. When getHour24 returns 12, the
                            // dialog shows and the click returns; at 13 or later, MarkOut is
                            // committed and the screen opens.
                            if(svUtilities.getHour24()<13){
                                svUtils.dialogBox(thisContext, "Mark Out Locked until 1pm.", 2);
                                return;
                            }

                            i = new Intent(thisContext, svAttendanceOptions.class);

                            editor.putString("MarkType", "MarkOut");
                            editor.commit();
                            thisContext.startActivity(i);
                        } else if (pTitle.compareToIgnoreCase("MK Single") == 0) {

                            // Single, Not Marked, Regularize, and the regularization view and
                            // approve titles start their activities with no extras and no
                            // preference writes.
                            i = new Intent(thisContext, svMarkSingle.class);
                            thisContext.startActivity(i);

                        } else if (pTitle.compareToIgnoreCase("MK NotMarked") == 0) {

                            i = new Intent(thisContext, svAttendanceNotMarked.class);
                            thisContext.startActivity(i);

                        }  else if (pTitle.compareToIgnoreCase("MK Regularize") == 0) {

                            i = new Intent(thisContext, svRegularize.class);
                            thisContext.startActivity(i);

                        }  else if (pTitle.compareToIgnoreCase("VW Regularization") == 0) {

                            i = new Intent(thisContext, svRegularizationView.class);
                            thisContext.startActivity(i);

                        }
                        else if (pTitle.compareToIgnoreCase("AP Regularization") == 0) {

                            i = new Intent(thisContext, svRegularizationApprove.class);
                            thisContext.startActivity(i);

                        }

                        else if (pTitle.compareToIgnoreCase("VW IN") == 0) {
                            // Attendance view configured entirely by extras: empty Book, Sheet and
                            // Query, a fixed column list, the Date selector, title In and MarkType
                            // MarkIn. Keys put more than once (ShowEmpList, HideEmpList,
                            // ShowMyInEmpList) keep their last value, which here equals the first.
                            i = new Intent(thisContext, svAttendanceView.class);
                            i.putExtra("Book", "");
                            i.putExtra("Sheet", "");
                            i.putExtra("Query", "");
                            // Comma-separated column header list handed to the view; Location
                            // appears twice, so the list has 17 entries.
                            i.putExtra("Columnvalues", "Code,TL Code,Image,Status,Status by TL,Time,TL Time,Message,TL Message,Admin Message,Name,HOID,Store Name,Location,Location,Accuracy,MDTime");
                            i.putExtra("Selector", "Date");
                            i.putExtra("OnlyQuery", true);
                            i.putExtra("ShowDay", true);
                            i.putExtra("NoSelector", true);
                            i.putExtra("ShowEmpList", true);
                            i.putExtra("ShowMyInEmpList", true);
                            i.putExtra("FirstSelector", false);
                            i.putExtra("SecondSelector", false);
                            i.putExtra("USECSSStyle", true);
                            i.putExtra("ShowEmpList", true);
                            i.putExtra("HideEmpList", true);
                            i.putExtra("HideEmpList", true);
                            i.putExtra("CustomLoader", true);
                            i.putExtra("ShowClearCache", false);
                            i.putExtra("ShowEmpList", true);
                            i.putExtra("Title", "In");
                            i.putExtra("ShowMyInEmpList", true);
                            i.putExtra("MarkType", "MarkIn");
                            thisContext.startActivity(i);
                        }

                        else if (pTitle.compareToIgnoreCase("VW OUT") == 0) {
                            // Same screen and columns as VW IN, but with title Out and MarkType
                            // MarkOut. Putting a key again replaces its value, so SecondSelector
                            // ends false even though it is first put true, while NoSelector stays
                            // true.
                            i = new Intent(thisContext, svAttendanceView.class);
                            i.putExtra("Book", "");
                            i.putExtra("Sheet", "");
                            i.putExtra("Query", "");
                            i.putExtra("Columnvalues", "Code,TL Code,Image,Status,Status by TL,Time,TL Time,Message,TL Message,Admin Message,Name,HOID,Store Name,Location,Location,Accuracy,MDTime");
                            i.putExtra("Selector", "Date");
                            i.putExtra("OnlyQuery", true);
                            i.putExtra("NoSelector", true);
                            i.putExtra("SecondSelector", true);
                            i.putExtra("CustomLoader", true);
                            i.putExtra("SecondSelectorText", "Emp ");
                            i.putExtra("ShowEmpList", true);
                            i.putExtra("ShowDay", true);
                            i.putExtra("ShowMyInEmpList", true);
                            i.putExtra("NoSelector", true);
                            i.putExtra("FirstSelector", false);
                            i.putExtra("SecondSelector", false);
                            i.putExtra("Title", "Out");
                            i.putExtra("MarkType", "MarkOut");
                            thisContext.startActivity(i);
                        }

                    else if (pTitle.compareToIgnoreCase("VW Album") == 0) {
                        // The album view goes through preferences: MarkType MarkIn and CurrentMode
                        // Album are committed, then callProcess opens the album process screen.
                        editor.putString("MarkType", "MarkIn");
                        editor.putString("CurrentMode", "Album");
                        editor.commit();




                        callProcess("", "");
                    }

                    else if (pTitle.compareToIgnoreCase("VW Monthly") == 0) {

                        // Monthly attendance opens with no extras; the Payout title below works
                        // the same way with its own screen.
                        i = new Intent(thisContext, svMonthViewAttendance.class);
                        thisContext.startActivity(i);
                    } else if (pTitle.compareToIgnoreCase("LE Apply") == 0) {

                        // Leave application opens directly, with no extras or preference writes.
                        i = new Intent(thisContext, svApplyLeave.class);
                        thisContext.startActivity(i);
                    }
                    else if (pTitle.compareToIgnoreCase("LE Approve") == 0) {

                        // Approve and LE Status share svLeavesViewApprove; the rrstatus
                        // preference, approve here and view for status, is committed before launch
                        // and is the only thing that differs.
                        i = new Intent(thisContext, svLeavesViewApprove.class);
                        editor.putString("rrstatus", "approve");
                        editor.commit();
                        thisContext.startActivity(i);
                    } else if (pTitle.compareToIgnoreCase("LE Policy") == 0) {


                    } else if (pTitle.compareToIgnoreCase("LE Status") == 0) {

                        i = new Intent(thisContext, svLeavesViewApprove.class);
                        editor.putString("rrstatus", "view");
                        editor.commit();
                        thisContext.startActivity(i);
                    } else if (pTitle.compareToIgnoreCase("LE Balance") == 0) {


                    } else if (pTitle.compareToIgnoreCase("VW Payout") == 0) {

                        i = new Intent(thisContext, svMonthViewPayout.class);
                        thisContext.startActivity(i);
                    } else if (pTitle.compareToIgnoreCase("MI Location") == 0) {

                        // The MI and MO titles all open svMonthlyAttendancePhoto with identical
                        // extras except Sheet and Title. Mark-in uses the location, links and time
                        // sheets; mark-out uses outlocation, outlinks and outtime. All of them use
                        // the attendanceimage_ book prefix.
                        tbook = "attendanceimage_";
                        tsheet = "location";
                        i = new Intent(thisContext, svMonthlyAttendancePhoto.class);
                        i.putExtra("Book", tbook);
                        i.putExtra("BookAppend", "attendanceimage_");
                        i.putExtra("Sheet", tsheet);
                        // Query filters on the stored code, so code 12345 becomes uin=12345; the
                        // code check above guarantees it is non-empty and starts with a digit.
                        i.putExtra("Query", "uin=" + code);
                        i.putExtra("Columnvalues", "");
                        i.putExtra("CacheFile", "");
                        i.putExtra("Selector", "Date");
                        i.putExtra("OnlyQuery", true);
                        i.putExtra("ShowEmpList", true);
                        i.putExtra("ShowMyInEmpList", true);
                        i.putExtra("CustomLoader", true);
                        i.putExtra("ShowDay", false);
                        i.putExtra("ShowCacheClear", false);

                        i.putExtra("FirstSelector", false);
                        i.putExtra("SecondSelector", false);
                        i.putExtra("CallbackLoad", true);
                        i.putExtra("Fixed", true);
                        i.putExtra("NoSelector", true);
                        i.putExtra("USECSSStyle", false);
                        i.putExtra("ShowButton", false);

                        i.putExtra("Title", "Mark-In Location");
                        thisContext.startActivity(i);
                    } else if (pTitle.compareToIgnoreCase("MI Photo") == 0) {

                        tbook = "attendanceimage_";
                        tsheet = "links";
                        // Photo variant of the mark-in screen, reading the links sheet.
                        i = new Intent(thisContext, svMonthlyAttendancePhoto.class);
                        i.putExtra("Book", tbook);
                        i.putExtra("BookAppend", "attendanceimage_");
                        i.putExtra("Sheet", tsheet);
                        i.putExtra("Query", "uin=" + code);
                        i.putExtra("Columnvalues", "");
                        i.putExtra("CacheFile", "");
                        i.putExtra("Selector", "Date");
                        i.putExtra("OnlyQuery", true);
                        i.putExtra("ShowEmpList", true);
                        i.putExtra("ShowMyInEmpList", true);
                        i.putExtra("CustomLoader", true);
                        i.putExtra("ShowDay", false);
                        i.putExtra("ShowCacheClear", false);

                        i.putExtra("FirstSelector", false);
                        i.putExtra("SecondSelector", false);
                        i.putExtra("CallbackLoad", true);
                        i.putExtra("Fixed", true);
                        i.putExtra("NoSelector", true);
                        i.putExtra("USECSSStyle", false);
                        i.putExtra("ShowButton", false);

                        i.putExtra("Title", "Mark-In Photos");
                        thisContext.startActivity(i);
                    } else if (pTitle.compareToIgnoreCase("MI Time") == 0) {

                        tbook = "attendanceimage_";
                        tsheet = "time";
                        // Time variant of the mark-in screen, reading the time sheet.
                        i = new Intent(thisContext, svMonthlyAttendancePhoto.class);
                        i.putExtra("Book", tbook);
                        i.putExtra("BookAppend", "attendanceimage_");
                        i.putExtra("Sheet", tsheet);
                        i.putExtra("Query", "uin=" + code);
                        i.putExtra("Columnvalues", "");
                        i.putExtra("CacheFile", "");
                        i.putExtra("Selector", "Date");
                        i.putExtra("OnlyQuery", true);
                        i.putExtra("ShowEmpList", true);
                        i.putExtra("ShowMyInEmpList", true);
                        i.putExtra("CustomLoader", true);
                        i.putExtra("ShowDay", false);
                        i.putExtra("ShowCacheClear", false);

                        i.putExtra("FirstSelector", false);
                        i.putExtra("SecondSelector", false);
                        i.putExtra("CallbackLoad", true);
                        i.putExtra("Fixed", true);
                        i.putExtra("NoSelector", true);
                        i.putExtra("USECSSStyle", false);
                        i.putExtra("ShowButton", false);

                        i.putExtra("Title", "Mark-In TIme");
                        thisContext.startActivity(i);
                    } else if (pTitle.compareToIgnoreCase("CM Add ") == 0) {


                    } else if (pTitle.compareToIgnoreCase("MO Location") == 0) {

                        // Mark-out counterpart of MI Location, reading the outlocation sheet with
                        // otherwise identical extras.
                        tbook = "attendanceimage_";
                        tsheet = "outlocation";

                        i = new Intent(thisContext, svMonthlyAttendancePhoto.class);
                        i.putExtra("Book", tbook);
                        i.putExtra("BookAppend", "attendanceimage_");
                        i.putExtra("Sheet", tsheet);
                        i.putExtra("Query", "uin=" + code);
                        i.putExtra("Columnvalues", "");
                        i.putExtra("CacheFile", "");
                        i.putExtra("Selector", "Date");
                        i.putExtra("OnlyQuery", true);
                        i.putExtra("ShowEmpList", true);
                        i.putExtra("ShowMyInEmpList", true);
                        i.putExtra("CustomLoader", true);
                        i.putExtra("ShowDay", false);
                        i.putExtra("ShowCacheClear", false);

                        i.putExtra("FirstSelector", false);
                        i.putExtra("SecondSelector", false);
                        i.putExtra("CallbackLoad", true);
                        i.putExtra("Fixed", true);
                        i.putExtra("NoSelector", true);
                        i.putExtra("USECSSStyle", false);
                        i.putExtra("ShowButton", false);

                        i.putExtra("Title", "Mark-Out Location");
                        thisContext.startActivity(i);
                    } else if (pTitle.compareToIgnoreCase("MO Photo") == 0) {

                        tbook = "attendanceimage_";
                        tsheet = "outlinks";
                        // Mark-out photo variant, reading the outlinks sheet.
                        i = new Intent(thisContext, svMonthlyAttendancePhoto.class);
                        i.putExtra("Book", tbook);
                        i.putExtra("BookAppend", "attendanceimage_");
                        i.putExtra("Sheet", tsheet);
                        i.putExtra("Query", "uin=" + code);
                        i.putExtra("Columnvalues", "");
                        i.putExtra("CacheFile", "");
                        i.putExtra("Selector", "Date");
                        i.putExtra("OnlyQuery", true);
                        i.putExtra("ShowEmpList", true);
                        i.putExtra("ShowMyInEmpList", true);
                        i.putExtra("CustomLoader", true);
                        i.putExtra("ShowDay", false);
                        i.putExtra("ShowCacheClear", false);

                        i.putExtra("FirstSelector", false);
                        i.putExtra("SecondSelector", false);
                        i.putExtra("CallbackLoad", true);
                        i.putExtra("Fixed", true);
                        i.putExtra("NoSelector", true);
                        i.putExtra("USECSSStyle", false);
                        i.putExtra("ShowButton", false);
                        i.putExtra("Title", "Mark-Out Photo");
                        thisContext.startActivity(i);
                    } else if (pTitle.compareToIgnoreCase("MO Time") == 0) {

                        tbook = "attendanceimage_";
                        tsheet = "outtime";
                        // Mark-out time variant, reading the outtime sheet.
                        i = new Intent(thisContext, svMonthlyAttendancePhoto.class);
                        i.putExtra("Book", tbook);
                        i.putExtra("BookAppend", "attendanceimage_");
                        i.putExtra("Sheet", tsheet);
                        i.putExtra("Query", "uin=" + code);
                        i.putExtra("Columnvalues", "");
                        i.putExtra("CacheFile", "");
                        i.putExtra("Selector", "Date");
                        i.putExtra("OnlyQuery", true);
                        i.putExtra("ShowEmpList", true);
                        i.putExtra("ShowMyInEmpList", true);
                        i.putExtra("CustomLoader", true);
                        i.putExtra("ShowDay", false);
                        i.putExtra("ShowCacheClear", false);

                        i.putExtra("FirstSelector", false);
                        i.putExtra("SecondSelector", false);
                        i.putExtra("CallbackLoad", true);
                        i.putExtra("Fixed", true);
                        i.putExtra("NoSelector", true);
                        i.putExtra("USECSSStyle", false);
                        i.putExtra("ShowButton", false);

                        i.putExtra("Title", "Mark-Out TIme");
                        thisContext.startActivity(i);
                    }

                    else if (pTitle.compareToIgnoreCase("VM Upload") == 0) {

                    }

                    else if (pTitle.compareToIgnoreCase("VW Today") == 0) {
                        // The Today view reuses the album process screen in View mode and starts
                        // it directly instead of through callProcess. Only AlbumMode is written,
                        // so MarkType and CurrentMode keep whatever an earlier click committed.
                        editor.putString("AlbumMode", "View");
                        editor.commit();

                        i = new Intent(thisContext, svAttendanceAlbumProcess.class);
                        thisContext.startActivity(i);
                    }

                    else if (pTitle.compareToIgnoreCase("VM Request") == 0) {
                        ;
                    } else if (pTitle.compareToIgnoreCase("Process In") == 0) {
                        // All three keys go into one commit, so the album screen finds MarkType
                        // and CurrentMode both MarkIn together with AlbumMode Edit.
                        editor.putString("MarkType", "MarkIn");
                        editor.putString("CurrentMode", "MarkIn");
                        editor.putString("AlbumMode", "Edit");
                        editor.commit();

                        callProcess("", "MarkIn");
                    }

                    else if (pTitle.compareToIgnoreCase("Process Out") == 0) {
                        // Mirror of Process In: MarkType and CurrentMode become MarkOut, with
                        // AlbumMode Edit, in a single commit before the screen opens.
                        editor.putString("MarkType", "MarkOut");
                        editor.putString("CurrentMode", "MarkOut");
                        editor.putString("AlbumMode", "Edit");
                        editor.commit();
                        callProcess("", "MarkOut");
                    }

                    else if (pTitle.compareToIgnoreCase("VM More") == 0) {
                        // The titles from here to the end of the chain take no action after the
                        // code check.
                        ;
                    } else if (pTitle.compareToIgnoreCase("Visits More") == 0) {
                        ;
                    } else if (pTitle.compareToIgnoreCase("Visits More") == 0) {
                        ;
                    } else if (pTitle.compareToIgnoreCase("Visits More") == 0) {
                        ;
                    } else if (pTitle.compareToIgnoreCase("Visits More") == 0) {
                        ;
                    } else if (pTitle.compareToIgnoreCase("Visits More") == 0) {
                        ;
                    } else if (pTitle.compareToIgnoreCase("Visits More") == 0) {
                        ;
                    }


                    }

                };
            }

    /**
     * Starts the album process screen from the fragment's context with an Intent that carries no
     * extras. Callers commit MarkType, CurrentMode or AlbumMode to preferences before calling it.
     */
    private void callProcess(String pFirst, String pMarkType)
    {
        Intent i = new Intent(thisContext, svAttendanceAlbumProcess.class);
        thisContext.startActivity(i);
    }


}

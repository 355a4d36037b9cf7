/*
 * Builds a seventeen-button menu activity: onCreate sets three header labels, hides one divider
 * and gives each slot a label and an icon, and onStockMainClick turns the tapped button's id into
 * an Intent for the matching screen. Each tap first reads the saved "code" and "type" strings from
 * the app's private preferences. Several targets receive the code as a "uin=" query extra. The
 * three report slots pass a long, nearly identical set of display flags.
 */
package com.lordalix.hlife.visits.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.menus.svOptionTemplateImageMain;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.visits.nonsprint.svDealerChooseNonSprint;
import com.lordalix.hlife.visits.pjp.svPJPView;
import com.lordalix.hlife.visits.pjp.svSelectNonPJP;
import com.lordalix.hlife.visits.pjp.svSelectPJP;
import com.lordalix.hlife.visits.reports.svCheckInOutReport;
import com.lordalix.hlife.visits.reports.svKAMAuditReport;
import com.lordalix.hlife.visits.reports.svKAMVisitReport;
import com.lordalix.hlife.hitachi.svChooseCity;
import com.lordalix.hlife.hitachi.svChooseLocation;
import com.lordalix.hlife.hitachi.svCreateNewDealer;
import com.lordalix.hlife.outlets.svPJPUpdate;
import com.lordalix.hlife.outlets.svUploadPJPFile;
import com.lordalix.hlife.pjp.svCheckPJPClassification;
import com.lordalix.hlife.pjp.svOpenPJP;
import com.lordalix.hlife.pjp.svPJPCheck;

/**
 * Menu with three header groups filled in below: Visits (slots 1 to 3), PJP (slots 5 and 6) and
 * Reports (slots 9 to 11). Slot 4 is in Visits, slots 7 and 8 in PJP.
 */
public class svOuletsMenu extends svOptionTemplateImageMain {
    /**
     * Set to this activity in onCreate, so it is null until the activity has been created.
     */
    svOuletsMenu gOutletmenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This class sets no content view itself, so the header labels and the divider looked up
        // below must come from the layout the base onCreate installs. Running these lookups before
        // the super call would find nothing.
        super.onCreate(savedInstanceState);
        gOutletmenu=this;
        TextView txtheader1=findViewById(R.id.txtheader1);
        TextView txtheader2=findViewById(R.id.txtheader2);
        TextView txtheader3=findViewById(R.id.txtheader3);
        txtheader1.setText("Visits");
        txtheader2.setText("PJP");
        txtheader3.setText("Reports");
        // Only three header labels are filled in. GONE removes the fourth divider and also frees
        // its layout space, where INVISIBLE would leave a blank gap.
        findViewById(R.id.viewline4).setVisibility(View.GONE);

        // Each call gives the slot number, a label, a flag and a drawable, and the flag is true
        // for all seventeen slots here. A newline in a label such as "Sprint\nStore PJP" splits
        // the text over two lines.
        setButtonText(1, "Sprint\nStore PJP", true, R.drawable.visitcolor);
        setButtonText(2, "Sprint\nStore Non-PJP", true, R.drawable.visitcolor);
        setButtonText(3, "Non Sprint\nStore", true, R.drawable.salesmarket);
        setButtonText(4, "Today's\nPJP", true, R.drawable.salesmarket);
        setButtonText(5, "View", true, R.drawable.checkin);
        setButtonText(6, "Check", true, R.drawable.financecolor);
        setButtonText(7, "Open", true, R.drawable.reportcolor);
        setButtonText(8, "Classification", true, R.drawable.visitcolor);
        setButtonText(9, "Visits", true, R.drawable.manual);
        setButtonText(10, "In-Out", true, R.drawable.reportcolor);
        setButtonText(11, "Audit", true, R.drawable.salesmarket);
        setButtonText(12, "PJP\nUpdate", true, R.drawable.financecolor);
        setButtonText(13, "PJP\nUpload", true, R.drawable.reportcolor);
        setButtonText(14, "Select\nDealer", true, R.drawable.visitcolor);
        setButtonText(15, "Choose\nCity", true, R.drawable.checkin);
        setButtonText(16, "Choose\nLocation", true, R.drawable.checkin);
        setButtonText(17, "New\nDealer", true, R.drawable.salesmarket);
    }

    /**
     * Adds no state of its own, so only what the base class saves survives recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * A public void method taking one View is the form Android needs for a handler named in a
     * layout's onClick attribute. The button's id selects the case below, and an id that matches
     * no case just returns.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();

        // Both strings default to "error" when the key is missing, so an unsaved code produces the
        // query "uin=error" rather than a null. The two variables stay null only if settings is
        // null, and slot 3 needs type to be non-null because it calls toLowerCase() on it.
        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String uin=null,type  = null;
        if(settings != null) {
            uin = settings.getString("code", "error");
            type = settings.getString("type", "error");
            settings.getString("name", "error");
        }
        svUtilities.getDay();
        svUtilities.getMonth();
        svUtilities.getYear();

        switch (id) {
            case R.id.btn_option_template_1:
                // Slots 1 and 2 call finish() after starting their screen, so Back from
                // svSelectPJP or svSelectNonPJP does not return to this menu. Every other slot
                // leaves the menu on the back stack.
                Intent gIntent2 = new Intent(this, svSelectPJP.class);
                startActivity(gIntent2);
                finish();

                break;
            case R.id.btn_option_template_2:
                Intent gIntent = new Intent(this, svSelectNonPJP.class);
                startActivity(gIntent);
                finish();
                break;

            case R.id.btn_option_template_5:
                // Passes only the "journeyplan_" prefix, in both Book and BookAppend, unlike slot
                // 6, which builds the full book name itself. The employee list is filtered by
                // "MO", and unlike the report slots no USEFastServer extra is set.
                Intent gIntentCheck = new Intent(this, svPJPView.class);
                gIntentCheck.putExtra("Book","journeyplan_");
                gIntentCheck.putExtra("BookAppend","journeyplan_");
                gIntentCheck.putExtra("Sheet","data");
                gIntentCheck.putExtra("Query","uin="+uin);
                gIntentCheck.putExtra("Columnvalues","");
                gIntentCheck.putExtra("Selector","Date");
                gIntentCheck.putExtra("OnlyQuery",true);

                gIntentCheck.putExtra("ShowEmpList",true);
                gIntentCheck.putExtra("ShowMyInEmpList",true);
                gIntentCheck.putExtra("CustomLoader",true);
                gIntentCheck.putExtra("ShowDay",false);
                gIntentCheck.putExtra("EmployeeTypeFilter","MO");
                gIntentCheck.putExtra("ShowCacheClear",false);
                gIntentCheck.putExtra("FirstSelector",false);
                gIntentCheck.putExtra("SecondSelector",false);
                gIntentCheck.putExtra("CallbackLoad",true);

                gIntentCheck.putExtra("Fixed",true);
                gIntentCheck.putExtra("NoSelector",true);
                gIntentCheck.putExtra("USECSSStyle",false);
                gIntentCheck.putExtra("ShowButton",false);
                gIntentCheck.putExtra("Title","Mark-In Photos");
                startActivity(gIntentCheck);
                break;

            case R.id.btn_option_template_6:
                Intent gIntentPJPCheck = new Intent(this, svPJPCheck.class);
                // The book name joins the prefix, getMonth() and getYear() with underscores: if
                // they return m and y, Book is "journeyplan_m_y". Unlike slot 5, this slot sets no
                // OnlyQuery, ShowDay, cache or selector flags, so svPJPCheck reads those with
                // whatever defaults it uses.
                gIntentPJPCheck.putExtra("Book","journeyplan_"+svUtilities.getMonth()+"_"+svUtilities.getYear());
                gIntentPJPCheck.putExtra("Sheet","data");
                gIntentPJPCheck.putExtra("Query","uin="+uin);
                gIntentPJPCheck.putExtra("Columnvalues","");
                gIntentPJPCheck.putExtra("Selector","Date");
                gIntentPJPCheck.putExtra("ShowEmpList",true);
                gIntentPJPCheck.putExtra("ShowMyInEmpList",true);
                gIntentPJPCheck.putExtra("CustomLoader",true);
                gIntentPJPCheck.putExtra("Fixed",true);
                gIntentPJPCheck.putExtra("ShowButton",false);
                gIntentPJPCheck.putExtra("Title","PJP Check");
                startActivity(gIntentPJPCheck);
                break;

            case R.id.btn_option_template_9:
                // Slots 9, 10 and 11 send the same extras: the "attendanceimage_" prefix, the
                // "links" sheet, USEFastServer and a "KAM" filter. They differ only in target
                // class and Title, so a flag changed in one block has to be changed in the other
                // two to keep them matching.
                Intent gIntentView = new Intent(this, svKAMVisitReport.class);
                gIntentView.putExtra("Book","attendanceimage_");
                gIntentView.putExtra("BookAppend","attendanceimage_");
                gIntentView.putExtra("Sheet","links");
                gIntentView.putExtra("Query","uin="+uin);
                gIntentView.putExtra("Columnvalues","");
                gIntentView.putExtra("Selector","Date");
                gIntentView.putExtra("OnlyQuery",true);

                gIntentView.putExtra("ShowEmpList",true);
                gIntentView.putExtra("ShowMyInEmpList",true);
                gIntentView.putExtra("CustomLoader",true);
                gIntentView.putExtra("ShowDay",false);
                gIntentView.putExtra("ShowCacheClear",false);
                gIntentView.putExtra("FirstSelector",false);
                gIntentView.putExtra("SecondSelector",false);
                gIntentView.putExtra("USEFastServer",true);
                gIntentView.putExtra("CallbackLoad",true);

                gIntentView.putExtra("Fixed",true);
                gIntentView.putExtra("EmployeeTypeFilter","KAM");
                gIntentView.putExtra("NoSelector",true);
                gIntentView.putExtra("USECSSStyle",false);
                gIntentView.putExtra("ShowButton",false);
                gIntentView.putExtra("Title","Audit");
                startActivity(gIntentView);
                break;

            case R.id.btn_option_template_10:
                Intent gIntentCheckOutView = new Intent(this, svCheckInOutReport.class);
                gIntentCheckOutView.putExtra("Book","attendanceimage_");
                gIntentCheckOutView.putExtra("BookAppend","attendanceimage_");
                gIntentCheckOutView.putExtra("Sheet","links");
                gIntentCheckOutView.putExtra("Query","uin="+uin);
                gIntentCheckOutView.putExtra("Columnvalues","");
                gIntentCheckOutView.putExtra("Selector","Date");
                gIntentCheckOutView.putExtra("OnlyQuery",true);

                gIntentCheckOutView.putExtra("ShowEmpList",true);
                gIntentCheckOutView.putExtra("ShowMyInEmpList",true);
                gIntentCheckOutView.putExtra("CustomLoader",true);
                gIntentCheckOutView.putExtra("ShowDay",false);
                gIntentCheckOutView.putExtra("ShowCacheClear",false);
                gIntentCheckOutView.putExtra("FirstSelector",false);
                gIntentCheckOutView.putExtra("SecondSelector",false);
                gIntentCheckOutView.putExtra("USEFastServer",true);
                gIntentCheckOutView.putExtra("CallbackLoad",true);

                gIntentCheckOutView.putExtra("EmployeeTypeFilter","KAM");
                gIntentCheckOutView.putExtra("Fixed",true);
                gIntentCheckOutView.putExtra("NoSelector",true);
                gIntentCheckOutView.putExtra("USECSSStyle",false);
                gIntentCheckOutView.putExtra("ShowButton",false);
                gIntentCheckOutView.putExtra("Title","In-Out");
                startActivity(gIntentCheckOutView);
                break;

            case R.id.btn_option_template_11:
                Intent gIntentAuditReport = new Intent(this, svKAMAuditReport.class);
                gIntentAuditReport.putExtra("Book","attendanceimage_");
                gIntentAuditReport.putExtra("BookAppend","attendanceimage_");
                gIntentAuditReport.putExtra("Sheet","links");
                gIntentAuditReport.putExtra("Query","uin="+uin);
                gIntentAuditReport.putExtra("Columnvalues","");
                gIntentAuditReport.putExtra("Selector","Date");
                gIntentAuditReport.putExtra("OnlyQuery",true);

                gIntentAuditReport.putExtra("ShowEmpList",true);
                gIntentAuditReport.putExtra("ShowMyInEmpList",true);
                gIntentAuditReport.putExtra("CustomLoader",true);
                gIntentAuditReport.putExtra("ShowDay",false);
                gIntentAuditReport.putExtra("ShowCacheClear",false);
                gIntentAuditReport.putExtra("FirstSelector",false);
                gIntentAuditReport.putExtra("SecondSelector",false);
                gIntentAuditReport.putExtra("USEFastServer",true);
                gIntentAuditReport.putExtra("CallbackLoad",true);

                gIntentAuditReport.putExtra("Fixed",true);
                gIntentAuditReport.putExtra("EmployeeTypeFilter","KAM");
                gIntentAuditReport.putExtra("NoSelector",true);
                gIntentAuditReport.putExtra("USECSSStyle",false);
                gIntentAuditReport.putExtra("ShowButton",false);
                gIntentAuditReport.putExtra("Title","Audit");
                startActivity(gIntentAuditReport);
                break;

            // Two classes named svSelectDealer exist in different packages: slot 4 opens the one
            // in visits.pjp and slot 14 the one in pjp. Both are written fully qualified because
            // Java cannot import two classes with the same simple name.
            case R.id.btn_option_template_4:
                startActivity(new Intent(this, com.lordalix.hlife.visits.pjp.svSelectDealer.class));
                break;

            case R.id.btn_option_template_7:
                startActivity(new Intent(this, svOpenPJP.class));
                break;

            case R.id.btn_option_template_8:
                startActivity(new Intent(this, svCheckPJPClassification.class));
                break;

            case R.id.btn_option_template_12:
                startActivity(new Intent(this, svPJPUpdate.class));
                break;

            case R.id.btn_option_template_13:
                startActivity(new Intent(this, svUploadPJPFile.class));
                break;

            case R.id.btn_option_template_14:
                startActivity(new Intent(this, com.lordalix.hlife.pjp.svSelectDealer.class));
                break;

            case R.id.btn_option_template_15:
                startActivity(new Intent(this, svChooseCity.class));
                break;

            case R.id.btn_option_template_16:
                startActivity(new Intent(this, svChooseLocation.class));
                break;

            case R.id.btn_option_template_17:
                startActivity(new Intent(this, svCreateNewDealer.class));
                break;

            case R.id.btn_option_template_3:
                Intent gIntentSprintStore = new Intent(this, svDealerChooseNonSprint.class);
                // The book comes from the svServerPaths constant rather than a literal prefix. The
                // query key is built from the saved type: a type "ASM" with code "123" gives
                // "asmid=123", and a missing type gives "errorid=123".
                gIntentSprintStore.putExtra("Book", svServerPaths.APP_TERTIARY_NONSPRINT_URL);
                gIntentSprintStore.putExtra("Query",type.toLowerCase()+"id="+uin);
                gIntentSprintStore.putExtra("Level",1);
                gIntentSprintStore.putExtra("CustomLoader",true);
                gIntentSprintStore.putExtra("Columnvalues","");
                gIntentSprintStore.putExtra("Selector","");
                gIntentSprintStore.putExtra("Fixed",true);
                // The cache file name combines the user code with getCompleteDate(), so each code
                // gets a separate file for each value that method returns. For code "123" the name
                // is "nsout123", then that value, then ".bin".
                gIntentSprintStore.putExtra("CacheFile","nsout" + uin + svUtilities.getCompleteDate() + ".bin");
                gIntentSprintStore.putExtra("USEFastServer",true);
                gIntentSprintStore.putExtra("ShowButton",false);
                gIntentSprintStore.putExtra("OnlyViewNoActions",true);
                gIntentSprintStore.putExtra("NoSelector",true);
                gIntentSprintStore.putExtra("ShowSearch",true);
                gIntentSprintStore.putExtra("HideCalender",true);
                gIntentSprintStore.putExtra("HideProfile",true);
                gIntentSprintStore.putExtra("HideGetData",true);
                gIntentSprintStore.putExtra("Title", "Outlet List");
                startActivity(gIntentSprintStore);
                break;
        }
    }
}

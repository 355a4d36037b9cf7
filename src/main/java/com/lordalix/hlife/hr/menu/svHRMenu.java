/*
 * Builds an HR menu screen on the shared option-template layout, labelling three section headers
 * and filling sixteen button slots in onCreate. onStockMainClick reads the user's code and
 * internal type from the app's private preferences on every tap, then maps the tapped button id to
 * the screen it launches. The internal type decides whether Shuffling and Hiring open, which
 * Resignation screen opens, and which filter query the Status and Openings report screens receive.
 * Those two report buttons open the same report screen with the same display extras and differ
 * only in their query.
 */
package com.lordalix.hlife.hr.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.hr.addprocessview.svAddProcessViewMenu;
import com.lordalix.hlife.hr.svAddReference;
import com.lordalix.hlife.hr.svESICDataEntry;
import com.lordalix.hlife.hr.svResetPassword;
import com.lordalix.hlife.hr.svResignation;
import com.lordalix.hlife.hr.svUnlockAccount;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.menus.svGrievanceMenu;
import com.lordalix.hlife.menus.svHiringMenu;
import com.lordalix.hlife.menus.svLeavesMenu;
import com.lordalix.hlife.menus.svOptionTemplateImageMain;
import com.lordalix.hlife.menus.svResignedMenu;
import com.lordalix.hlife.menus.svShufflingMenu;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svDataViewerProfile;
import com.lordalix.hlife.utils.svSharedPref;
import com.lordalix.hlife.utils.svUtils;

public class svHRMenu extends svOptionTemplateImageMain {

    public svHRMenu() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        int category_type=0;
        if(prefs!=null) {
            category_type = prefs.getInt("department",0);
        }
        ((TextView) findViewById(R.id.txtheader1)).setText("Administration");
        ((TextView) findViewById(R.id.txtheader2)).setText("Collect");
        ((TextView) findViewById(R.id.txtheader3)).setText("Extra");
        ((TextView) findViewById(R.id.txtheader4)).setText("");
        // The fourth header is set to an empty label, so its divider line is hidden as well.
        findViewById(R.id.viewline4).setVisibility(View.GONE);

        // Slot numbers here match the btn_option_template_N cases in onStockMainClick. Slots 15
        // and 16 are the only ones passed false as the third argument.
        setButtonText(1,"Shuffling",true,R.drawable.move);
        setButtonText(2,"Resignation",true,R.drawable.resign);
        setButtonText(3,"Hiring",true,R.drawable.hiringcolor);
        setButtonText(4,"Reset\nPassword",true,R.drawable.toolscolor);
        setButtonText(5,"Leads",true,R.drawable.manual);
        setButtonText(6,"Feedback",true,R.drawable.feedbackcolor);
        setButtonText(7,"Documents",true,R.drawable.documents);
        setButtonText(8,"ESIC",true,R.drawable.esiccolor);
        setButtonText(9,"Unlock",true,R.drawable.unlockcolor);
        setButtonText(10,"Profile",true,R.drawable.profilecolor);
        setButtonText(11,"Lead Generation",true,R.drawable.checkin);
        setButtonText(12,"Leave",true,R.drawable.calender);
        setButtonText(13,"Status",true,R.drawable.reportcolor);
        setButtonText(14,"Openings",true,R.drawable.addcolor);
        setButtonText(15,"Leads",false,R.drawable.financecolor);
        setButtonText(16,"Allocate",false,R.drawable.teamwork);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }


    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        String empname = null;
        String empcode = null;
        String emptype = null;
        int id = view.getId();
        /**
         * Get user credentials from shared preferences.
         */
        SharedPreferences prefs = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

        // Each key falls back to "error" when absent. An "error" type contains no "ISA" and
        // matches none of TSM, KAM, HO or Coordinator, so the Status and Openings buttons return
        // without opening anything.
        if (prefs != null) {
            empcode = prefs.getString("code", "error");
            emptype = prefs.getString("internaltype", "error");
            empname = prefs.getString("name", "error");
        }

        switch (id) {
            case R.id.btn_option_template_1:
                // Shuffling opens only for types that do not contain "ISA". This check is
                // case-sensitive, while the Hiring check below uppercases the type first.
                if(!emptype.contains("ISA")) {
                    Intent intentShuffling = new Intent(this, svShufflingMenu.class);
                    intentShuffling.putExtra("type", "ISA");
                    startActivity(intentShuffling);
                }
                break;
            case R.id.btn_option_template_2:
                // A TSM type, in any letter case, goes to the resignation entry screen. Every
                // other type goes to the resigned-employee menu.
                if(emptype.compareToIgnoreCase("TSM")==0) {
                    Intent intent = new Intent(this, svResignation.class);
                    intent.putExtra("type", "ISA");
                    startActivity(intent);
                }else {
                    Intent intentResigned = new Intent(this, svResignedMenu.class);
                    intentResigned.putExtra("type", "ISA");
                    startActivity(intentResigned);
                }
                break;
            case R.id.btn_option_template_3:
                // The type is uppercased before the test, so "isa" or "Isa" also keep Hiring from
                // opening.
                if(!emptype.toUpperCase().contains("ISA")) {
                    Intent intentHiring = new Intent(this, svHiringMenu.class);
                    intentHiring.putExtra("type", "ISA");
                    startActivity(intentHiring);
                }
                break;
            case R.id.btn_option_template_4:
                Intent intentReset = new Intent(this, svResetPassword.class);
                intentReset.putExtra("type", "ISA");
                // ShowMyInEmpList is always sent. Only an HO type, read through svSharedPref
                // rather than the internaltype preference above, also gets the employee-code field
                // shown and the employee selector hidden.
                intentReset.putExtra("ShowMyInEmpList",true);
                svSharedPref sp = new svSharedPref(this);
                if(sp.getType().compareToIgnoreCase("HO")==0) {//only accessible to HO staff
                    intentReset.putExtra("ShowEmployeeCode", true);
                    intentReset.putExtra("ShowEmployeeSelect", false);
                }
                startActivity(intentReset);
                break;
            case R.id.btn_option_template_5:
                // Slot 15 launches this same screen with the same LEADS target.
                Intent intentLeads = new Intent(this, svAddProcessViewMenu.class);
                intentLeads.putExtra("targetAPVMenu", "LEADS");
                startActivity(intentLeads);
                break;
            case R.id.btn_option_template_6:
                Intent i = new Intent(this, svGrievanceMenu.class);
                i.putExtra("type", "ISA");
                startActivity(i);
                break;
            case R.id.btn_option_template_7:
                // Opens the document menu from this package without any extras.
                startActivity(new Intent(this, svDocumentMenu.class));
                break;
            case R.id.btn_option_template_8:
                Intent intentEsic = new Intent(this, svESICDataEntry.class);
                intentEsic.putExtra("type", "ISA");
                startActivity(intentEsic);
                break;
            case R.id.btn_option_template_9:
                Intent intentUnlock = new Intent(this, svUnlockAccount.class);
                intentUnlock.putExtra("type", "ISA");
                intentUnlock.putExtra("ShowMyInEmpList",true);
                svSharedPref sp1 = new svSharedPref(this);
                if(sp1.getType().compareToIgnoreCase("HO")==0) {//only accessible to HO staff
                    intentUnlock.putExtra("ShowEmployeeCode", true);
                    intentUnlock.putExtra("ShowEmployeeSelect", false);
                }
                startActivity(intentUnlock);
                break;
            case R.id.btn_option_template_10:
                Intent intentProfile = new Intent(this, svDataViewerProfile.class);
                // The Query extra is the bare prefix "uin=" with no employee code appended here.
                intentProfile.putExtra("Book", "employeedatabase");
                intentProfile.putExtra("Sheet", "data");
                intentProfile.putExtra("Query", "uin=");
                intentProfile.putExtra("Selector", "Emp ID  ");
                startActivity(intentProfile);
                break;
            case R.id.btn_option_template_11:
                Intent ref = new Intent(this, svAddReference.class);
                startActivity(ref);
                break;
            case R.id.btn_option_template_12:
                Intent lm = new Intent(this, svLeavesMenu.class);
                lm.putExtra("type", "ISA");
                startActivity(lm);
                break;
            case R.id.btn_option_template_13:
                Intent rep = new Intent(this, svReportCombo.class);
                // Book is whatever svUtils.extractID returns for the requirement URL and "1". The
                // same value is used by the Openings button.
                rep.putExtra("Book", svUtils.extractID(svServerPaths.APP_REQUIREMENTURL, "1"));  //Requirement Sheet
                rep.putExtra("Sheet", "2");
                //For Checking based on type
                String query="";
                // The query is built per type, so code E12 gives "tsm=E12" for TSM and
                // "kamuin=E12" for KAM. HO and Coordinator send an empty query. Any other type
                // returns before startActivity, so the tap does nothing.
                if (emptype.compareToIgnoreCase("TSM")==0) query="tsm="+empcode;
                else if (emptype.compareToIgnoreCase("KAM")==0) query="kamuin="+empcode;
                else if (emptype.compareToIgnoreCase("HO")==0 || emptype.compareToIgnoreCase("Coordinator")==0) {
                    query = "";
                } else return;
                rep.putExtra("Query",query);
                rep.putExtra("Title", "Status");
                // The extras from here on set the report screen to view-only with a fixed layout.
                // They hide the selector, calendar, profile and action button, and keep the
                // get-data button visible.
                rep.putExtra("Level", 2);
                rep.putExtra("USEFastServer", true);
                rep.putExtra("OnlyViewNoActions", true);
                rep.putExtra("Columnvalues","Dealer Code,Dealer Name,City,State,Region,Requirement,Opening,Closed,,KAM");
                rep.putExtra("Selector", "");
                rep.putExtra("Fixed", true);
                rep.putExtra("ShowButton", false);
                rep.putExtra("NoSelector",true);
                rep.putExtra("HideCalender", true); //Hide the calender
                rep.putExtra("HideProfile",true);
                rep.putExtra("HideGetData",false); //Keep the get data btn visible
                startActivity(rep);
                break;
            case R.id.btn_option_template_14:
                Intent opn = new Intent(this, svReportCombo.class);
                opn.putExtra("Book", svUtils.extractID(svServerPaths.APP_REQUIREMENTURL, "1"));  //Requirement Sheet
                opn.putExtra("Sheet", "2");
                //For Checking based on type
                String q="";
                // Same type rules as Status, with an openings filter added. For example, KAM with
                // code E12 gives "kamuin=E12 AND openings<>0", and HO or Coordinator get just
                // "openings<>0". Other types return without launching.
                if (emptype.compareToIgnoreCase("TSM")==0) q="tsm="+empcode+" AND openings<>0";
                else if (emptype.compareToIgnoreCase("KAM")==0) q="kamuin="+empcode+" AND openings<>0";
                else if (emptype.compareToIgnoreCase("HO")==0 || emptype.compareToIgnoreCase("Coordinator")==0) {
                    q = "openings<>0";
                } else return;
                opn.putExtra("Query",q);
                opn.putExtra("Title", "Status");
                opn.putExtra("Level", 2);
                opn.putExtra("USEFastServer", true);
                opn.putExtra("OnlyViewNoActions", true);
                opn.putExtra("Columnvalues","Dealer Code,Dealer Name,City,State,Region,Requirement,Opening,Closed,,KAM");
                opn.putExtra("Selector", "");
                opn.putExtra("Fixed", true);
                opn.putExtra("ShowButton", false);
                opn.putExtra("NoSelector",true);
                opn.putExtra("HideCalender", true); //Hide the calender
                opn.putExtra("HideProfile",true);
                opn.putExtra("HideGetData",false); //Keep the get data btn visible
                startActivity(opn);
                break;
            case R.id.btn_option_template_15:
                Intent ntf = new Intent(this, svAddProcessViewMenu.class);
                ntf.putExtra("targetAPVMenu", "LEADS");
                startActivity(ntf);
                break;
            case R.id.btn_option_template_16:

                break;
        }
    }
}

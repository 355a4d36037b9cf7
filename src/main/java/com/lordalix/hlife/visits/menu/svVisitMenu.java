/*
 * Builds a 22-slot menu activity: onCreate gives each slot a label, an icon and a flag that is
 * false for slots 4, 6, 8, 9 and 13, and onStockMainClick maps the tapped button's id to an
 * Intent. Before the switch it reads the day, month and year from svUtilities and the saved "code"
 * and "type" from the app's private preferences. The month and year name the visit sheets, the
 * type picks between two visit screens and between two monthly-report modes, and the code feeds
 * the visit report query. Slots 8 and 9 have no case, so tapping them does nothing.
 */
package com.lordalix.hlife.visits.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.menus.svOptionTemplateImage;
import com.lordalix.hlife.outlets.svMonthlyVisits;
import com.lordalix.hlife.outlets.svMyVisitsAlbum;
import com.lordalix.hlife.svDealerOrders.svDealerOrderAddress;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;
import com.lordalix.hlife.visits.svMyVisits;
import com.lordalix.hlife.visits.svMyVisitsVM;
import com.lordalix.hlife.dealeruniverse.menu.svDealerUniverseMenu;
import com.lordalix.hlife.outlets.svAddNewDealer;
import com.lordalix.hlife.outlets.svAllOutlets;
import com.lordalix.hlife.outlets.svOpenSAP;
import com.lordalix.hlife.outlets.svOutletList;
import com.lordalix.hlife.outlets.svTGInteract;
import com.lordalix.hlife.svDealerOrders.svDealerFixedStock;
import com.lordalix.hlife.svDealerOrders.svDealerStoreTask;
import com.lordalix.hlife.svDealerOrders.svDealerstock;
import com.lordalix.hlife.svDealerOrders.svMarkStoreDealerDropDown;
import com.lordalix.hlife.svDealerOrders.svStockEntry;
import com.lordalix.hlife.svDealerOrders.svStoreTaskVM;

/**
 * Visit menu with nine slots; only slots 1 to 3, 5 and 7 are passed true, while the click switch still
 * handles slots 4 to 6.
 */
public class svVisitMenu extends svOptionTemplateImage {
    /**
     * Set to this activity in onCreate, so it is null until the activity has been created.
     */
    svVisitMenu gMenuInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gMenuInstance=this;

        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        if(settings != null) {
            settings.getString("type", "error");
            settings.getInt("department", 0);
        }

        // Slots 5 and 8 are both labelled "All Visits", and slots 4 and 9 are both labelled "Visit
        // Map". Only 4 and 5 have a case in onStockMainClick.
        setButtonText(1, "Mark", true, R.drawable.currentlocation);
        setButtonText(2, "View", true, R.drawable.view2);
        setButtonText(3, "Monthly", true, R.drawable.calender);
        setButtonText(4, "Visit Map", false, R.drawable.globe);
        setButtonText(5, "All Visits", true, R.drawable.route);
        setButtonText(6, "Report", false, R.drawable.analysis);
        setButtonText(7, "All Outlets", true, R.drawable.album);
        setButtonText(8, "All Visits", false, R.drawable.report);
        setButtonText(9, "Visit Map", false, R.drawable.one);
        setButtonText(10, "Add\nOutlet", true, R.drawable.add);
        setButtonText(11, "Outlet\nDetails", true, R.drawable.view2);
        setButtonText(12, "SAP", true, R.drawable.globe);
        setButtonText(13, "TG\nInteract", false, R.drawable.route);
        setButtonText(14, "Dealer\nUniverse", true, R.drawable.analysis);
        setButtonText(15, "Last\nVisits", true, R.drawable.report);
        setButtonText(16, "Stock", true, R.drawable.calender);
        setButtonText(17, "Scheme", true, R.drawable.album);
        setButtonText(18, "Stock\nEntry", true, R.drawable.currentlocation);
        setButtonText(19, "Store\nTask", true, R.drawable.route);
        setButtonText(20, "Store\nTask VM", true, R.drawable.view2);
        setButtonText(21, "Dealer\nStock", true, R.drawable.analysis);
        setButtonText(22, "Fixed\nStock", true, R.drawable.report);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * A public void method taking one View is the signature Android needs for a handler named in a
     * layout's onClick attribute. The tapped button's id chooses the case.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();

        // day is only passed to the attendance book lookup below. month and year go into the
        // "storelocation_" and "visits_data_" book names used by slots 2 and 4.
        int day = svUtilities.getDay(),year=svUtilities.getYear();
        String month=svUtilities.getMonth();
        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        svUtils.getAttendanceBookName(day);
        String uin=null;
        if(settings != null) {
            uin=settings.getString("code", "error");
            settings.getString("outlettype", "na");
        }
        // type is needed by slots 2 and 3 and defaults to "error" when none has been saved. That
        // value matches none of "VM", "LM" or "SSS", so such a user gets svMyVisits and the fixed
        // Day selector.
        String type = settings.getString("type", "error");

        SharedPreferences settings1 = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        if (settings != null) {
            settings1.getString("command","error");
            settings1.getString("lastupdatelogin", "0");
            settings.getInt("department", 0);
        }

        Intent gIntent;
        switch (id) {
            case R.id.btn_option_template_1:
                // Slot 1 also sends TargetView "Visit", like slot 15, but to svDealerOrderAddress
                // rather than to the outlet dropdown.
                Intent gIntentMyVisits = new Intent(this, svDealerOrderAddress.class);
                gIntentMyVisits.putExtra("TargetView","Visit");
                startActivity(gIntentMyVisits);
                break;

            case R.id.btn_option_template_2:
                // compareToIgnoreCase returns 0 for strings that are equal apart from case, so
                // "vm" and "Lm" also take this branch. These users read a yearly book with nine
                // named columns, and everyone else reads the monthly "storelocation_" book.
                if (type.compareToIgnoreCase("VM") == 0 || type.compareToIgnoreCase("LM") == 0) {
                    gIntent = new Intent(this, svMyVisitsVM.class);
                    gIntent.putExtra("Book", "visits_data_" + year);
                    gIntent.putExtra("Sheet", "data");
                    gIntent.putExtra("Query", "date=");
                    gIntent.putExtra("Columnvalues", "UIN,Date,Time,Outlet,Outlet Code,Category,Sub Category,Image,MDTime");
                } else {
                    gIntent = new Intent(this, svMyVisits.class);
                    // For month text m and year y, Book is "storelocation_m_y". The empty entries
                    // between commas in the column list matter: removing them would shift every
                    // later name, such as MDTime, to a different position.
                    gIntent.putExtra("Book", "storelocation_" + month + "_" + year);
                    gIntent.putExtra("Sheet", "data");
                    gIntent.putExtra("Query", "date=");
                    gIntent.putExtra("Columnvalues", "UIN,Date,Time,Outlet,Outlet Code,Distributor,Microdistributor,Outlet Target,Counter Vol,Counter Value,Order,Total,Remarks,Dealer Remarks,Address,Location,IMEI,Stock,Total Stock,,ISA Satisfaction,,Purpose,,,,,,,,MDTime");
                }

                // These extras are set after the branch, so svMyVisitsVM and svMyVisits both get
                // the same title, Date selector and display flags.
                gIntent.putExtra("Title", "My Visits");
                gIntent.putExtra("SingleMap", false);
                gIntent.putExtra("Selector", "Date");
                gIntent.putExtra("ShowEmpList",true);
                gIntent.putExtra("ShowMyInEmpList",true);
                gIntent.putExtra("CustomLoader",true);
                gIntent.putExtra("ShowDay",true);
                gIntent.putExtra("Fixed",true);
                gIntent.putExtra("NoSelector",true);
                gIntent.putExtra("USECSSStyle",true);
                gIntent.putExtra("ShowButton",false);
                startActivity(gIntent);
                break;

            case R.id.btn_option_template_3:
                Intent gIntentStoreMonthlyReport=new Intent(this,svMonthlyVisits.class);
                gIntentStoreMonthlyReport.putExtra("Book","");
                gIntentStoreMonthlyReport.putExtra("Sheet","");
                gIntentStoreMonthlyReport.putExtra("Query","");
                gIntentStoreMonthlyReport.putExtra("Columnvalues","");
                // Any type other than "SSS" (ignoring case) gets Fixed set to true and a Day
                // selector. "SSS" gets a Month selector and no Fixed extra at all.
                if(type.compareToIgnoreCase("SSS")!=0) {
                    gIntentStoreMonthlyReport.putExtra("Fixed",true);
                    gIntentStoreMonthlyReport.putExtra("Selector","Day");
                }
                else
                    gIntentStoreMonthlyReport.putExtra("Selector","Month");
                gIntentStoreMonthlyReport.putExtra("Title","Monthly Visits");
                startActivity(gIntentStoreMonthlyReport);
                break;

            case R.id.btn_option_template_4:
                // Unlike slot 2, this always opens svMyVisits with the monthly book whatever the
                // type, sets SingleMap to true instead of false, and passes no column list.
                gIntent = new Intent(this, svMyVisits.class);
                gIntent.putExtra("Book", "storelocation_" + month + "_" + year);
                gIntent.putExtra("Sheet", "data");
                gIntent.putExtra("Query", "date=");
                gIntent.putExtra("Columnvalues", "");
                gIntent.putExtra("Selector","Day ");
                gIntent.putExtra("Title","My Visits");
                gIntent.putExtra("SingleMap",true);
                startActivity(gIntent);
                break;

            case R.id.btn_option_template_5:
                // All four data extras are empty strings, so svMyVisitsAlbum receives no book,
                // sheet or query from this menu. Graphical is true here and false in slot 6.
                gIntent = new Intent(this, svMyVisitsAlbum.class);
                gIntent.putExtra("Book", "");
                gIntent.putExtra("Sheet", "");
                gIntent.putExtra("Query", "");
                gIntent.putExtra("Columnvalues", "");
                gIntent.putExtra("Selector","Date");
                gIntent.putExtra("OnlyQuery",true);
                gIntent.putExtra("Fixed", false);
                gIntent.putExtra("Graphical",true);
                gIntent.putExtra("SecondSelector",false);
                gIntent.putExtra("SecondSelectorName","Type");
                gIntent.putExtra("Title","Monthly Visit Report");
                startActivity(gIntent);
                break;

            case R.id.btn_option_template_6:
                gIntent = new Intent(this, svReportCombo.class);
                gIntent.putExtra("Book", "mtd_visit_report");
                gIntent.putExtra("Sheet", "data");
                // Filters the "mtd_visit_report" book by the saved code under the key tsmcode.
                // With no saved code the query becomes "tsmcode=error".
                gIntent.putExtra("Query", "tsmcode=" + uin);
                gIntent.putExtra("Columnvalues", "");
                gIntent.putExtra("Selector","Date");
                gIntent.putExtra("OnlyQuery",true);
                gIntent.putExtra("Fixed", false);
                gIntent.putExtra("Graphical",false);
                gIntent.putExtra("SecondSelector",false);
                gIntent.putExtra("Title","Visit Report");
                startActivity(gIntent);
                break;

            case R.id.btn_option_template_7:
                gIntent = new Intent(this, svAllOutlets.class);
                gIntent.putExtra("Book", "outletmaster");
                gIntent.putExtra("Sheet", "data");
                // The query "tluin=" carries an empty value. Slot 11 reads the same "outletmaster"
                // book but keys on outletcode instead.
                gIntent.putExtra("Query", "tluin=");
                gIntent.putExtra("Columnvalues", "");
                gIntent.putExtra("Title", "All Outlets");
                startActivity(gIntent);
                break;

            case R.id.btn_option_template_10:
                startActivity(new Intent(this, svAddNewDealer.class));
                break;

            case R.id.btn_option_template_11:
                gIntent = new Intent(this, svOutletList.class);
                gIntent.putExtra("Book", "outletmaster");
                gIntent.putExtra("Sheet", "data");
                gIntent.putExtra("Query", "outletcode=");
                gIntent.putExtra("Columnvalues", "");
                gIntent.putExtra("Title", "Outlet Details");
                startActivity(gIntent);
                break;

            case R.id.btn_option_template_12:
                startActivity(new Intent(this, svOpenSAP.class));
                break;

            case R.id.btn_option_template_13:
                startActivity(new Intent(this, svTGInteract.class));
                break;

            case R.id.btn_option_template_14:
                startActivity(new Intent(this, svDealerUniverseMenu.class));
                break;

            case R.id.btn_option_template_15:
            case R.id.btn_option_template_16:
            case R.id.btn_option_template_17:
                // The outlet picker opens the last visits, the stock capture or the scheme capture.
                gIntent = new Intent(this, svMarkStoreDealerDropDown.class);
                gIntent.putExtra("Outlet", "");
                // The nested conditional gives "Visit" for slot 15 and "Stock" for slot 16. Any
                // other id reaching this case, which can only be slot 17, gives "Scheme".
                gIntent.putExtra("TargetView", id == R.id.btn_option_template_15 ? "Visit" : id == R.id.btn_option_template_16 ? "Stock" : "Scheme");
                startActivity(gIntent);
                break;

            case R.id.btn_option_template_18:
                // Slots 18 to 22 start their screens with no extras, so each of those screens has
                // to load what it needs on its own.
                startActivity(new Intent(this, svStockEntry.class));
                break;

            case R.id.btn_option_template_19:
                startActivity(new Intent(this, svDealerStoreTask.class));
                break;

            case R.id.btn_option_template_20:
                startActivity(new Intent(this, svStoreTaskVM.class));
                break;

            case R.id.btn_option_template_21:
                startActivity(new Intent(this, svDealerstock.class));
                break;

            case R.id.btn_option_template_22:
                startActivity(new Intent(this, svDealerFixedStock.class));
                break;
        }
    }
}

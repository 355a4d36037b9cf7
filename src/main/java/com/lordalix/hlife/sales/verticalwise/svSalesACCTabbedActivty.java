/*
 * Activity that shows three tab fragments (sales graphs, summary and filters) in a ViewPager and
 * starts the data load for the graphical tab. The code, level and trade come from the launch
 * intent on first creation and from saved state after recreation; onSaveInstanceState writes the
 * same three keys back. When loadFinished is called with code 1, the graphical tab is asked to
 * show the loaded data for the stored level. The options menu reads user fields from shared
 * preferences and opens logout, password reset, team, profile or store screens.
 */
package com.lordalix.hlife.sales.verticalwise;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.svMyTeam;
import com.lordalix.hlife.hr.svResetPassword;
import com.lordalix.hlife.main.svLoginScreen;
import com.lordalix.hlife.sales.verticalwise.fragments.svTabFilters;
import com.lordalix.hlife.sales.verticalwise.fragments.svTabGraphical;
import com.lordalix.hlife.sales.verticalwise.fragments.svTabSummary;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svDataViewerProfile;
import com.lordalix.hlife.template.svContext;
import com.lordalix.hlife.utils.svSharedPref;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svSalesACCTabbedActivty extends svContext {

    /**
     * Holds this activity; it is passed as the context to svUtils and svServerPaths in the menu
     * handler.
     */
    svSalesACCTabbedActivty gMainMenuAdminActivity;
    List<String> gHeaderACCValues = new ArrayList<String>();
    List<String> gACCValues = new ArrayList<String>();

    private svSalesAccTabAdaptor adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private svTabGraphical tabGraphical;
    private svTabSummary tabSummary;
    private svTabFilters tabFilters;
    /**
     * Level, given both to loadData and to showData.
     */
    private int mLevel;
    private String mPassedCode;
    private String mTrade;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_main_tab);
        gMainMenuAdminActivity = this;

        // A null bundle means a fresh launch, so the launch intent must carry extras; Trade falls
        // back to "" when absent, and the restore branch reads the keys that onSaveInstanceState
        // wrote.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            mPassedCode = extras.getString("PassedCode");
            mLevel = extras.getInt("Level");
            mTrade = extras.getString("Trade", "");
        } else {
            mPassedCode = savedInstanceState.getString("PassedCode");
            mLevel = savedInstanceState.getInt("Level");
            mTrade = savedInstanceState.getString("Trade");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is hidden, yet it is still titled and installed as the support action bar;
        // "error" appears in the title when preferences lack name or code.
        toolbar.setVisibility(View.GONE);
        String userName;

        SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        userName = sharedPreferences.getString("name", "error");
        String employeeCode = sharedPreferences.getString("code", "error");

        toolbar.setTitle(userName + " - " + employeeCode);
        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.main_pager);
        tabLayout = (TabLayout) findViewById(R.id.main_tab_layout);
        adapter = new svSalesAccTabAdaptor(getSupportFragmentManager());

        //Fragments
        tabSummary = new svTabSummary();
        tabFilters = new svTabFilters();
        tabGraphical = new svTabGraphical();

        // The order of adding fixes tab positions: 0 Sales, 1 Summary, 2 Filters. setIcons picks
        // tabs by these positions, so a reorder must be matched there.
        adapter.addFragment(tabGraphical, "Sales");
        adapter.addFragment(tabSummary, "Summary");
        adapter.addFragment(tabFilters, "Filters");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Must run after setupWithViewPager has made the tabs; before that, getTabAt returns null.
        setIcons();

        // The load starts at once; its result arrives later through loadFinished.
        tabGraphical.loadData(svSalesACCTabbedActivty.this, mLevel, mPassedCode, mTrade);
    }



    /**
     * One icon per tab position, in the same order as the fragments added in onCreate.
     */
    void setIcons() {
        tabLayout.getTabAt(0).setIcon(R.drawable.reportcolor);
        tabLayout.getTabAt(1).setIcon(R.drawable.feedbackcolor);
        tabLayout.getTabAt(2).setIcon(R.drawable.stockcolor);
    }

    protected void callBack1() {

    }

    @Override
    protected void loadFinished(int loadingCode) {
        // Only code 1 is handled, showing the graphical tab's data; other codes are ignored.
        switch (loadingCode) {
            case 1:
                tabGraphical.showData(mLevel);
                break;
            default:
                //Invalid Code
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PassedCode", mPassedCode);
        outState.putInt("Level", mLevel);
        outState.putString("Trade", mTrade);
    }

    /**
     * Closes this activity with finish instead of calling the default back handling.
     */
    public void onBackPressed() {
        finish();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        String Code = null;
        String Type = null;
        String name = null;
        int department = 0;

        // Missing keys give "error" or 0; Code and Type are read only by the My Team branch below.
        SharedPreferences sharedPreferences = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            Code = sharedPreferences.getString("code", "error");
            Type = sharedPreferences.getString("internaltype", "error");
            name = sharedPreferences.getString("name", "error");
            department = sharedPreferences.getInt("department", 0);
        }

        switch (item.getItemId()) {
            case R.id.menu_logout:

                // After logout the login screen is opened and this activity is closed, so back
                // does not return here.
                svUtils.logoutFromSystem(gMainMenuAdminActivity);
                Intent i = new Intent(this, svLoginScreen.class);
                startActivity(i);
                finish();
                break;

            // The reset screen is opened with type "ISA"; users whose svSharedPref type is HO also
            // get the employee code shown and the employee selector hidden.
            case R.id.menu_changepassword:
                Intent intentReset = new Intent(this, svResetPassword.class);
                intentReset.putExtra("type", "ISA");
                intentReset.putExtra("ShowMyInEmpList", true);
                svSharedPref thissvSharedPref = new svSharedPref(this);
                String type = thissvSharedPref.getType();

                if (type.compareToIgnoreCase("HO") == 0) {
                    intentReset.putExtra("ShowEmployeeCode", true);
                    intentReset.putExtra("ShowEmployeeSelect", false);
                }

                startActivity(intentReset);
                break;

            case R.id.menu_myteam:
                Intent intentMyTeam = new Intent(this, svMyTeam.class);
                intentMyTeam.putExtra("Book", svServerPaths.getParallelLoginURL(gMainMenuAdminActivity));
                intentMyTeam.putExtra("Sheet", "ASM");
                // HO users list by type ZSM; anyone else is filtered by their own code, e.g. code
                // E12 gives the query sssid=E12. A missing type reads as "error" and takes the
                // second branch.
                if (Type.compareToIgnoreCase("HO") == 0) {
                    intentMyTeam.putExtra("Query", "type=\"ZSM\"");
                } else {
                    intentMyTeam.putExtra("Query", "sssid=" + Code);
                }
                intentMyTeam.putExtra("Level", 1);
                intentMyTeam.putExtra("CustomLoader", true);
                intentMyTeam.putExtra("Columnvalues", "");
                intentMyTeam.putExtra("Selector", "");
                intentMyTeam.putExtra("Fixed", true);
                intentMyTeam.putExtra("ShowButton", false);
                intentMyTeam.putExtra("OnlyViewNoActions", true);
                intentMyTeam.putExtra("NoSelector", true);
                intentMyTeam.putExtra("ShowSearch", true);
                intentMyTeam.putExtra("HideCalender", true);
                intentMyTeam.putExtra("HideProfile", true);
                intentMyTeam.putExtra("HideGetData", true);
                intentMyTeam.putExtra("Title", "My Team");
                startActivity(intentMyTeam);
                break;

            // Opens the profile viewer on the employee data sheet with the query prefix uin= and a
            // fixed selector label.
            case R.id.menu_profile:
                Intent intentProfile = new Intent(this, svDataViewerProfile.class);
                intentProfile.putExtra("Book", "employeedatabase");
                intentProfile.putExtra("Sheet", "data");
                intentProfile.putExtra("Query", "uin=");
                intentProfile.putExtra("Selector", "Emp ID  ");
                startActivity(intentProfile);
                break;

            // Opens the app's store page with a plain VIEW intent.
            case R.id.menu_upgrade:
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.lordalix.hlife")));
                break;
        }
        // Every path, handled or not, still returns what the superclass returns.
        return super.onOptionsItemSelected(item);
    }

}

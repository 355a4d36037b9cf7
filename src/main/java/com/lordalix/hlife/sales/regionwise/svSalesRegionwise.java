/*
 * Activity that shows one region-wise sales view for a Level and PassedCode, taken from the intent
 * extras or restored from saved state. It hosts three tab fragments in a ViewPager and starts the
 * sales load through the Sales tab. When loadFinished reports code 1, it has that tab draw the
 * data. Tapping a row in that tab starts another instance of this activity at the next level, so
 * each drill-down step adds a screen and back simply finishes the current one. The options menu
 * routes to the team, profile, store, logout and password screens.
 */
package com.lordalix.hlife.sales.regionwise;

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
import com.lordalix.hlife.sales.regionwise.fragments.svTabFilters;
import com.lordalix.hlife.sales.regionwise.fragments.svTabGraphical;
import com.lordalix.hlife.sales.regionwise.fragments.svTabSummary;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svDataViewerProfile;
import com.lordalix.hlife.template.svContext;
import com.lordalix.hlife.utils.svSharedPref;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svSalesRegionwise extends svContext {
    /**
     * Reference to this activity, passed where helpers need it as a context, such as the team URL
     * and logout.
     */
    svSalesRegionwise gMainMenuAdminActivity;
    List<String> gHeaderACCValues = new ArrayList<>();
    List<String> gACCValues = new ArrayList<>();
    private svSalesAccTabAdaptor adapter;
    private svTabGraphical tabGraphical;
    private svTabSummary tabSummary;
    private svTabFilters tabFilters;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Level and PassedCode of this screen, saved and restored under the same keys as the launching
     * extras.
     */
    private int mLevel;
    private String mPassedCode;

    protected void callBack1() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_main_tab);
        gMainMenuAdminActivity = this;

        // On first creation the intent must carry extras holding PassedCode and Level; a missing
        // Level reads as 0. After recreation both values come from what onSaveInstanceState
        // stored.
        if(savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            mPassedCode = extras.getString("PassedCode");
            mLevel = extras.getInt("Level");
        } else {
            mPassedCode = savedInstanceState.getString("PassedCode");
            mLevel = savedInstanceState.getInt("Level");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is hidden, but it still gets a title made of the stored name and code and is
        // installed as the support action bar.
        toolbar.setVisibility(View.GONE);
        SharedPreferences sharedPreferences = this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String user = sharedPreferences.getString("name", "error");
        String code = sharedPreferences.getString("code", "error");
        toolbar.setTitle(user + " - " + code);
        setSupportActionBar(toolbar);
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        tabLayout = (TabLayout) findViewById(R.id.main_tab_layout);

        adapter = new svSalesAccTabAdaptor(getSupportFragmentManager());

        tabSummary = new svTabSummary();
        tabFilters = new svTabFilters();
        tabGraphical = new svTabGraphical();

        // The order of these calls fixes the tab positions that setIcons uses: 0 Sales, 1 Summary,
        // 2 Filters.
        adapter.addFragment(tabGraphical, "Sales");
        adapter.addFragment(tabSummary, "Summary");
        adapter.addFragment(tabFilters, "Filters");

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        setIcons();
        // Started last, after the adapter is set. The result is drawn only later in loadFinished,
        // and showData draws into the grid built in tabGraphical's onCreateView.
        tabGraphical.loadData(this, mLevel, mPassedCode);
    }

    /**
     * The indexes assume the three tabs added in onCreate; getTabAt returns null for a position
     * that does not exist.
     */
    void setIcons()
    {
        tabLayout.getTabAt(0).setIcon(R.drawable.reportcolor);
        tabLayout.getTabAt(1).setIcon(R.drawable.feedbackcolor);
        tabLayout.getTabAt(2).setIcon(R.drawable.stockcolor);
    }

    /**
     * Only code 1 is handled, and it redraws using this screen's Level; any other code is ignored.
     */
    @Override
    protected void loadFinished(int loadingCode) {
        switch (loadingCode) {
            case 1:
                tabGraphical.showData(mLevel);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the same keys that onCreate reads back from savedInstanceState.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("PassedCode", mPassedCode);
        savedInstanceState.putInt("Level", mLevel);
    }

    @Override
    public void onBackPressed() {
        // Only finishes this screen, which returns to the previous level's screen when one started
        // this one.
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    /**
     * @brief onOptionsItemSelected Functions executes the action once the
     * toolbar button is pressed.
     * @param item is the value of the button pressed.
     * @return Returns the result of the action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        Intent i;
        // code, internaltype, name and department are read with "error" or 0 as their defaults.
        SharedPreferences sharedPreferences = this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String code = null;
        String type = null;
        String name = null;
        int Access_level = 0;
        if(sharedPreferences !=null) {
            code = sharedPreferences.getString("code", "error");
            type = sharedPreferences.getString("internaltype", "error");
            name = sharedPreferences.getString("name", "error");
            Access_level = sharedPreferences.getInt("department", 0);
        }
        switch (item.getItemId()) {
            case R.id.menu_myteam:
                i = new Intent(this, svMyTeam.class);
                i.putExtra("Book", svServerPaths.getParallelLoginURL(gMainMenuAdminActivity));
                i.putExtra("Sheet", "ASM");
                // HO users list all ZSM rows, and everyone else lists rows whose sssid equals
                // their own code. An unset type reads as "error", which takes the else branch.
                if(type.compareToIgnoreCase("HO")==0)
                {
                    i.putExtra("Query","type=\"ZSM\"");
                }
                else {
                    i.putExtra("Query","sssid="+code);
                }
                i.putExtra("Level", 1);
                i.putExtra("CustomLoader", true);
                i.putExtra("Columnvalues", "");
                i.putExtra("Selector", "");
                i.putExtra("Fixed", true);
                i.putExtra("ShowButton", false);
                i.putExtra("OnlyViewNoActions", true);
                i.putExtra("NoSelector",true);
                i.putExtra("ShowSearch",true);
                i.putExtra("HideCalender", true);
                i.putExtra("HideProfile", true);
                i.putExtra("HideGetData", true);
                i.putExtra("Title","My Team");
                this.startActivity(i);
                break;

            case R.id.menu_profile:
                i = new Intent(this, svDataViewerProfile.class);
                i.putExtra("Book", "employeedatabase");
                i.putExtra("Sheet", "data");
                i.putExtra("Query", "uin=");
                i.putExtra("Selector", "Emp ID  ");
                this.startActivity(i);
                break;

            case R.id.menu_upgrade:
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.lordalix.hlife"));
                startActivity(i);
                break;
            case R.id.menu_logout:
                // Logs out first, then starts the login screen before this activity finishes.
                svUtils.logoutFromSystem(gMainMenuAdminActivity);
                i = new Intent(this, svLoginScreen.class);
                this.startActivity(i);
                finish();
                break;
            case R.id.menu_changepassword:
                i = new Intent(this, svResetPassword.class);
                i.putExtra("type", "ISA");
                i.putExtra("ShowMyInEmpList", true);
                // Only HO users get the employee code option, with employee selection turned off.
                if (new svSharedPref(this).getType().compareToIgnoreCase("HO") == 0) {
                    i.putExtra("ShowEmployeeCode", true);
                    i.putExtra("ShowEmployeeSelect", false);
                }
                this.startActivity(i);
                break;
        }

        // Every branch falls through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
}

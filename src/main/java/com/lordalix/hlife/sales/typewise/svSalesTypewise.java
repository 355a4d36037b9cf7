/*
 * Activity showing one level of the sales breakdown in three tabs (Sales, Summary, Filters) on a
 * ViewPager. It reads level, passed code and trade from the launching intent or from saved state,
 * starts the Sales tab's data load in onCreate, and renders that tab when the base class reports
 * load 1 finished. The same three values are saved so recreation restores the same level, and rows
 * in the Sales tab launch new instances of this activity for the next level.
 */
package com.lordalix.hlife.sales.typewise;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lordalix.hlife.R;
import com.lordalix.hlife.sales.typewise.fragments.svTabFilters;
import com.lordalix.hlife.sales.typewise.fragments.svTabGraphical;
import com.lordalix.hlife.sales.typewise.fragments.svTabSummary;
import com.lordalix.hlife.template.svContext;

import java.util.ArrayList;
import java.util.List;

public class svSalesTypewise extends svContext {
    svSalesTypewise gMainMenuAdminActivity;
    private svSalesAccTabAdaptor adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    List<String> gHeaderACCValues = new ArrayList<String>();
    List<String> gACCValues = new ArrayList<String>();
    private String mPassedCode;
    private String mTrade;
    private int mLevel;

    private svTabSummary tabSummary;
    private svTabFilters tabFilters;
    private svTabGraphical tabGraphical;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_main_tab);

        gMainMenuAdminActivity = this;

        // On first creation the values come from intent extras, as set by
        // svTabGraphical.getOnClick, so the extras must be present.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            mPassedCode = extras.getString("PassedCode");
            mLevel = extras.getInt("Level");
            mTrade = extras.getString("Trade");
        } else {
            mPassedCode = savedInstanceState.getString("PassedCode");
            mLevel = savedInstanceState.getInt("Level");
            mTrade = savedInstanceState.getString("Trade");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is hidden but still titled with the stored name and code, each defaulting to
        // "error", and set as the action bar.
        toolbar.setVisibility(View.GONE);
        SharedPreferences prefs = this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        toolbar.setTitle(prefs.getString("name", "error") + " - " + prefs.getString("code", "error"));
        //adding toolbar to the activity



        setSupportActionBar(toolbar);

        //initializing the tab layout
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        tabLayout = (TabLayout) findViewById(R.id.main_tab_layout);

        adapter = new svSalesAccTabAdaptor(getSupportFragmentManager());

        tabSummary = new svTabSummary();
        tabFilters = new svTabFilters();
        tabGraphical = new svTabGraphical();

        //adding fragments
        adapter.addFragment(tabGraphical, "Sales");
        // The order of addFragment fixes the tab indices setIcons uses: 0 Sales, 1 Summary, 2
        // Filters.
        adapter.addFragment(tabSummary, "Summary");
        adapter.addFragment(tabFilters, "Filters");

        viewPager.setAdapter(adapter);

        //linking the tabs to the pager
        tabLayout.setupWithViewPager(viewPager);

        // Must run after setupWithViewPager, since getTabAt needs the tabs it creates.
        setIcons();

        // loadData does not touch the fragment's views, so it can run before the fragment has
        // created them; only showData needs the grid.
        tabGraphical.loadData(this, mLevel, mPassedCode, mTrade);
    }

    void setIcons() {
        tabLayout.getTabAt(0).setIcon(R.drawable.reportcolor);
        tabLayout.getTabAt(1).setIcon(R.drawable.feedbackcolor);
        tabLayout.getTabAt(2).setIcon(R.drawable.stockcolor);
    }

    protected void callBack1() {

    }

    @Override
    protected void loadFinished(int loadCounter) {
        // Counter 1 is the only load started here, and it triggers the Sales tab render; other
        // counters are ignored.
        switch (loadCounter) {
            case 1:
                tabGraphical.showData(mLevel);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("PassedCode", mPassedCode);
        savedInstanceState.putInt("Level", mLevel);
        savedInstanceState.putString("Trade", mTrade);
    }

    @Override
    public void onBackPressed() {
        // Finishes only this instance, so the user returns to whatever launched it, for example
        // the previous level.
        finish();
    }
}

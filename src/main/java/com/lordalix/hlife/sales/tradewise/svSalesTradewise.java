/*
 * Tabbed sales report screen built around a ViewPager with three fragments: Sales (graphical),
 * Summary and Filters, connected to a TabLayout. The passed code, level and trade come from the
 * launching intent on first creation, or from saved state after the activity is recreated.
 * onCreate asks the graphical tab to load data. When loading finishes, loadFinished with call id 1
 * tells that tab to show the data for the stored level.
 */
package com.lordalix.hlife.sales.tradewise;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lordalix.hlife.R;
import com.lordalix.hlife.sales.tradewise.fragments.svTabFilters;
import com.lordalix.hlife.sales.tradewise.fragments.svTabGraphical;
import com.lordalix.hlife.sales.tradewise.fragments.svTabSummary;
import com.lordalix.hlife.template.svContext;

import java.util.ArrayList;
import java.util.List;

public class svSalesTradewise extends svContext {
    private String mPassedCode;
    private int mLevel;
    private String mTrade;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private svSalesAccTabAdaptor adapter;
    svSalesTradewise gMainMenuAdminActivity;
    private svTabSummary tabSummary;
    private svTabGraphical tabGraphical;
    private svTabFilters tabFilters;

    List<String> gHeaderACCValues = new ArrayList<>();
    List<String> gACCValues = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_main_tab);
        gMainMenuAdminActivity = this;
        // On first creation the launching intent must carry extras. If getExtras returns null, the
        // next line throws.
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
        // The toolbar is hidden, but it is still given the "name - UIN" title and set as the
        // support action bar.
        toolbar.setVisibility(View.GONE);
        SharedPreferences lPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String lName = lPref.getString("name", "error");
        String lUIN = lPref.getString("code", "error");
        toolbar.setTitle(lName+" - "+lUIN);
        setSupportActionBar(toolbar);

        viewPager = findViewById(R.id.main_pager);

        tabLayout = (TabLayout)findViewById(R.id.main_tab_layout);

        //add fragments here
        adapter = new svSalesAccTabAdaptor(getSupportFragmentManager());
        tabSummary = new svTabSummary();
        tabFilters = new svTabFilters();
        tabGraphical = new svTabGraphical();

        // The order of addFragment calls sets tab positions 0, 1 and 2, and setIcons depends on
        // those positions.
        adapter.addFragment(tabGraphical, "Sales");
        adapter.addFragment(tabSummary, "Summary");
        adapter.addFragment(tabFilters, "Filters");

        viewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter, so setIcons must run after it.
        // Before that, getTabAt returns null.
        tabLayout.setupWithViewPager(viewPager);

        setIcons();
        // Passes this activity so the tab can report back. Its results are displayed through
        // loadFinished with call id 1.
        tabGraphical.loadData(svSalesTradewise.this,mLevel,mPassedCode,mTrade);

    }
    void setIcons() {
        tabLayout.getTabAt(0).setIcon(R.drawable.reportcolor);
        tabLayout.getTabAt(1).setIcon(R.drawable.feedbackcolor);
        tabLayout.getTabAt(2).setIcon(R.drawable.stockcolor);

    }

    protected void callBack1() {

    }

    @Override
    protected void loadFinished(int aCallID) {
        // Only call id 1 is handled. Any other id does nothing.
        switch (aCallID){
            case 1:
                tabGraphical.showData(mLevel);
                break;
        }

    }

    /**
     * These keys must match the ones onCreate reads when savedInstanceState is not null.
     */
    public void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);
        icicle.putString("PassedCode", mPassedCode);
        icicle.putInt("Level", mLevel);
        icicle.putString("Trade", mTrade);
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly with finish instead of using the default back handling.
        finish();
    }
}

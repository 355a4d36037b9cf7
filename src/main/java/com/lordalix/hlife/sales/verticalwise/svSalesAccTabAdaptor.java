package com.lordalix.hlife.sales.verticalwise;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adaptor of the sales screens' tabs (Sales, Summary, Filters), in the order added.
 * The other sales.*wise packages use it through their own svSalesAccTabAdaptor.
 */
public class svSalesAccTabAdaptor extends FragmentPagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<Fragment>();
    private final List<String> mTitles = new ArrayList<String>();

    public svSalesAccTabAdaptor(FragmentManager pManager) {
        // Only the visible tab's fragment is resumed. The other tabs stay at most started.
        super(pManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Fragments and titles share an index, and tabs appear in the order they are added.
     */
    public void addFragment(Fragment pFragment, String pTitle) {
        mFragments.add(pFragment);
        mTitles.add(pTitle);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}

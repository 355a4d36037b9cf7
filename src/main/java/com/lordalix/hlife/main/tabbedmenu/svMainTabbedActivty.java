/*
 * Builds the home screen from SharedPreferences. The toolbar shows "name - code", and a pager
 * adaptor is filled with tabs in the order fixed here, then tied to the TabLayout. The options
 * menu's logout calls svUtils.logoutFromSystem and returns to the login screen.
 */
package com.lordalix.hlife.main.tabbedmenu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svLoginScreen;
import com.lordalix.hlife.main.tabbedmenu.fragments.svMainTabbedFragmentReports;
import com.lordalix.hlife.main.tabbedmenu.fragments.svTabMainMenuAttendance;
import com.lordalix.hlife.main.tabbedmenu.fragments.svTabMainMenuDealer;
import com.lordalix.hlife.main.tabbedmenu.fragments.svTabMainMenuEHMRS;
import com.lordalix.hlife.main.tabbedmenu.fragments.svTabMainMenuHO;
import com.lordalix.hlife.main.tabbedmenu.fragments.svTabMainMenuSales;
import com.lordalix.hlife.main.tabbedmenu.fragments.svTabMainPrimary;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: the tab fragments of main.tabbedmenu.fragments in a ViewPager. Every user gets the
 * Attendance, Sales, EHMRS and Reports tabs; the analytics tab of the managers' hierarchy, the HO
 * tab and the dealer tab are added by the login row's type.
 */
public class svMainTabbedActivty extends svActionBarMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_main_tab);
		SharedPreferences lPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		String lType = lPref.getString("type", "error");

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(lPref.getString("name", "error") + " - " + lPref.getString("code", "error"));
		setSupportActionBar(toolbar);

		svTabAdaptor lAdaptor = new svTabAdaptor(getSupportFragmentManager());
		lAdaptor.addFragment(new svTabMainMenuAttendance(), "Attendance");
		lAdaptor.addFragment(new svTabMainMenuSales(), "Sales");
		lAdaptor.addFragment(new svTabMainMenuEHMRS(), "EHMRS");
		// The branches exclude each other, so at most one tab sits between EHMRS and Reports. Type
		// "asm" gives Attendance, Sales, EHMRS, Analytics, Reports; a missing type ("error") gives
		// only the four common tabs.
		if (lType.compareToIgnoreCase("HO") == 0 || lType.compareToIgnoreCase("NH") == 0) {
			lAdaptor.addFragment(new svTabMainMenuHO(), "HO");
		} else if (lType.compareToIgnoreCase("DEALER") == 0 || lType.compareToIgnoreCase("KAM") == 0) {
			lAdaptor.addFragment(new svTabMainMenuDealer(), "Dealer");
		} else if (isManager(lType)) {
			lAdaptor.addFragment(new svTabMainPrimary(), "Analytics");
		}
		lAdaptor.addFragment(new svMainTabbedFragmentReports(), "Reports");

		// Every tab is added before the pager gets the adaptor, because getCount reads the list
		// size and a later add would need notifyDataSetChanged.
		ViewPager lPager = (ViewPager) findViewById(R.id.main_pager);
		lPager.setAdapter(lAdaptor);
		((TabLayout) findViewById(R.id.main_tab_layout)).setupWithViewPager(lPager);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_logout) {
			svUtils.logoutFromSystem(this);
			startActivity(new Intent(this, svLoginScreen.class));
			finish();
		}
		// The super call still runs after logout, and other items go only to the base class's
		// handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Matches case-insensitively against the fixed list of role codes, so "coordinator" or "tsm"
	 * count. Anything else, including "HO" and "DEALER", returns false.
	 */
	static boolean isManager(String pType) {
		for (String lManager : new String[] { "TL", "TSM", "ASM", "RSM", "ZSM", "BH", "RH", "RRMO", "MO", "APM", "Coordinator" }) {
			if (pType.compareToIgnoreCase(lManager) == 0)
				return true;
		}
		return false;
	}

	/**
	 * Keeps fragments and titles in two parallel lists, so position i holds the fragment and title
	 * of the i-th addFragment call. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible
	 * tab reach the resumed state; the others stay started.
	 */
	static class svTabAdaptor extends FragmentPagerAdapter {
		private final List<Fragment> mFragments = new ArrayList<Fragment>();
		private final List<String> mTitles = new ArrayList<String>();

		svTabAdaptor(FragmentManager pManager) {
			super(pManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}

		void addFragment(Fragment pFragment, String pTitle) {
			mFragments.add(pFragment);
			mTitles.add(pTitle);
		}

		@Override
		public Fragment getItem(int pPosition) {
			return mFragments.get(pPosition);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int pPosition) {
			return mTitles.get(pPosition);
		}
	}
}

/*
 * Adds "Prev" and "Next" action-bar items to the base menu activity and routes them to the
 * overridable hooks prevPage and nextPage. The calendar, profile and get-data items are hidden.
 */
package com.lordalix.hlife.svActivity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Action-bar screen that pages through a list: "Prev" and "Next" items call prevPage and
 * nextPage; the calendar, employee and get-data items are hidden.
 */
public class svActionBarMenuNextPrev extends svActionBarMenuActivity {

	/**
	 * These ids are tested before the base handler runs, so a base menu item with the same id
	 * would be treated as paging.
	 */
	protected static final int eMENUPREV = Menu.FIRST + 100;
	protected static final int eMENUNEXT = Menu.FIRST + 101;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gHideCalender = true;
		gHideProfile = true;
		gHideGetData = true;
		gShowShare = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The base items are built first, so Prev and Next are appended after them.
		boolean lResult = super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, eMENUPREV, Menu.NONE, "Prev").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, eMENUNEXT, Menu.NONE, "Next").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return lResult;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == eMENUPREV) {
			prevPage();
			return true;
		}
		if (item.getItemId() == eMENUNEXT) {
			nextPage();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * These do nothing by default; subclasses override them to load the next or previous page.
	 */
	protected void nextPage() {
	}

	protected void prevPage() {
	}
}

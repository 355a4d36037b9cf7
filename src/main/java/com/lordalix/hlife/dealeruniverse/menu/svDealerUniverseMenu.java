/*
 * Builds a ten-button image menu for the dealer universe area and sends each click to the screen
 * behind it. onCreate sets the label and icon of each button once. onStockMainClick later reads
 * the app's shared preferences and today's day, month and year, then starts the activity tied to
 * the clicked view id. The View, Team Payout and Universe Visits screens all get a query of the
 * form uin=<code>, built from the stored user code, so each opens filtered to the signed-in user.
 */
package com.lordalix.hlife.dealeruniverse.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.hlife.attendance.monthly.svMonthlyAttendanceTeamPayout;
import com.lordalix.hlife.dealeruniverse.svDealerUniverse;
import com.lordalix.hlife.menus.svOptionTemplateImage;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;
import com.lordalix.hlife.dealeruniverse.svUniverseVisits;

/**
 * Dealer universe menu. Only buttons 1 to 4 open a screen; other buttons do nothing here.
 */
public class svDealerUniverseMenu extends svOptionTemplateImage {

	svDealerUniverseMenu gAttmenuInstance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gAttmenuInstance = this;

		// Same preferences file the click handler reads; type and department fall back to "error"
		// and 0 when it cannot be opened.
		SharedPreferences mPrefs = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);
		String type = "error";

		int deptcode = 0;

		if (mPrefs != null) {
			type = mPrefs.getString("type", "error");
			deptcode = mPrefs.getInt("department", 0);
		}

		// Only buttons 1 to 3 pass true as the third argument to the base template; buttons 4 to
		// 10 pass false.
		setButtonText(1, "Add", true, R.drawable.add);
		setButtonText(2, "View", true, R.drawable.view2);
		setButtonText(3, "Report", true, R.drawable.analysis);
		setButtonText(4, "Team\nPayout", false, R.drawable.profile);
		setButtonText(5, "Process In", false, R.drawable.process);
		setButtonText(6, "Process Out", false, R.drawable.attendancereport);
		setButtonText(7, "View In", false, R.drawable.view2);
		setButtonText(8, "View Out", false, R.drawable.view2);
		setButtonText(9, "My Team", false, R.drawable.incentive);
		setButtonText(10, "Album", false, R.drawable.album);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int btnid = v.getId();
		Intent myIntent;

		int myday = 1;
		// The starting value 1 is overwritten with today's day, and the day-based book name below
		// is replaced in cases 2 and 4 before it is used.
		myday = svUtilities.getDay();
		String month = svUtilities.getMonth();
		int year = svUtilities.getYear();

		SharedPreferences mPrefs = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);

		String myBook = svUtils.getAttendanceBookName(myday);
		String myQuery = "";

		if (mPrefs != null) {
			String uin = mPrefs.getString("code", "error");
			String type = mPrefs.getString("outlettype", "na");

			// With no stored code this becomes uin=error; the query stays empty only when the
			// preferences object is null.
			myQuery = "uin=" + uin + "";
		} else {
			myQuery = "";
		}

		String type = "error";
		type = mPrefs.getString("type", "error");

		SharedPreferences pPrefs = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);
		if (pPrefs != null) {
			String name = pPrefs.getString("command", "error");
			String date = pPrefs.getString("lastupdatelogin", "0");

			int deptcode = 0;

			if (mPrefs != null)
				deptcode = mPrefs.getInt("department", 0);
		}

		// The cases are not in button order; button 3 is handled last.
		switch (btnid) {
		case R.id.btn_option_template_1:
			startActivity(new Intent(this, svDealerUniverse.class));
			break;

		case R.id.btn_option_template_2:
			myIntent = new Intent(this, svMonthlyAttendancePhoto.class);
			// Replaces the day-based book name with one per year, so View and Team Payout read the
			// same book, attendance_photo_<year>, with the current month as the sheet.
			myBook = "attendance_photo_" + year;
			myIntent.putExtra("Book", myBook);
			myIntent.putExtra("BookAppend", myBook);
			myIntent.putExtra("Sheet", month + "");
			myIntent.putExtra("Query", myQuery);
			myIntent.putExtra("Columnvalues", "");
			myIntent.putExtra("Selector", "Date");
			myIntent.putExtra("OnlyQuery", true);
			myIntent.putExtra("ShowEmpList", true);
			myIntent.putExtra("ShowMyInEmpList", true);
			myIntent.putExtra("CustomLoader", true);
			myIntent.putExtra("ShowDay", false);
			myIntent.putExtra("Fixed", true);
			myIntent.putExtra("NoSelector", true);
			myIntent.putExtra("USECSSStyle", true);
			myIntent.putExtra("ShowButton", false);
			myIntent.putExtra("Title", "Attendance Report");
			startActivity(myIntent);
			break;

			
		// Differs from button 2 only in the target activity and the extra ShowSave and HideProfile
		// flags.
		case R.id.btn_option_template_4:
			myIntent = new Intent(this,
					svMonthlyAttendanceTeamPayout.class);
			myBook = "attendance_photo_" + year;
			myIntent.putExtra("Book", myBook);
			myIntent.putExtra("BookAppend", myBook);
			myIntent.putExtra("Sheet", month + "");
			myIntent.putExtra("Query", myQuery);
			myIntent.putExtra("Columnvalues", "");
			myIntent.putExtra("Selector", "Date");
			myIntent.putExtra("OnlyQuery", true);
			myIntent.putExtra("ShowEmpList", true);
			myIntent.putExtra("ShowMyInEmpList", true);
			myIntent.putExtra("CustomLoader", true);
			myIntent.putExtra("ShowDay", false);
			myIntent.putExtra("ShowSave", true);
			myIntent.putExtra("HideProfile", true);
			myIntent.putExtra("Fixed", true);
			myIntent.putExtra("NoSelector", true);
			myIntent.putExtra("USECSSStyle", true);
			myIntent.putExtra("ShowButton", false);

			myIntent.putExtra("Title", "Attendance Report");
			startActivity(myIntent);
			break;
		case R.id.btn_option_template_3:
			// The book is left empty here; the visits screen builds its own book name from the
			// chosen month and year when it loads.
			myIntent = new Intent(this, svUniverseVisits.class);
			myIntent.putExtra("Book", "");
			myIntent.putExtra("Sheet", "data");
			myIntent.putExtra("Query", myQuery);
			myIntent.putExtra("Columnvalues", "");
			myIntent.putExtra("Selector", "Date");
			myIntent.putExtra("ShowEmpList", true);
			myIntent.putExtra("ShowMyInEmpList", true);
			myIntent.putExtra("CustomLoader", true);
			myIntent.putExtra("Fixed", true);
			myIntent.putExtra("ShowButton", false);
			myIntent.putExtra("Title", "Universe Visits");
			startActivity(myIntent);
			break;

	}
}

}

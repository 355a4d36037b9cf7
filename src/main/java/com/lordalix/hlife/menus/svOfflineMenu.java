/*
 * Shows the offline menu. onCreate labels nine buttons, passing true for 1, 2, 5, 6 and 9 and
 * false for the rest, and onStockMainClick opens a screen for each tapped button id. Process In
 * and Process Out share one activity, told apart by a MarkType extra. The monthly and album
 * buttons pass the book, sheet and query they need, built from today's date and the stored user
 * code.
 */
package com.lordalix.hlife.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.monthly.svMonthwiseAttendance;
import com.lordalix.hlife.attendance.svAttendanceAlbum;
import com.lordalix.hlife.attendance.svAttendanceProcess;
import com.lordalix.hlife.offline.svOfflineAddress;
import com.lordalix.hlife.offline.svOfflineUpdateStock;
import com.lordalix.hlife.reports.svReportsAttendanceMenu;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svOfflineMenu extends svOptionTemplateImage{

	svOfflineMenu gAttmenuInstance;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gAttmenuInstance = this;
		
		SharedPreferences lPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		String lType = null;
		
		if(lPref!=null){
			lType = lPref.getString("type", "error");
		}
		
		setButtonText(1, "Scan Stock", true, R.drawable.imei);
		setButtonText(2, "Save Location", true, R.drawable.settings);
		setButtonText(3, "New Dealer", false, R.drawable.view2);
		setButtonText(4, "Scan Stock", false, R.drawable.one);
		
		setButtonText(5, "Process In", true, R.drawable.process);
		setButtonText(6, "Process Out", true, R.drawable.attendancereport);
		setButtonText(7, "Monthly", false, R.drawable.calender);
		setButtonText(8, "Album", false, R.drawable.album);
		setButtonText(9, "Reports", true, R.drawable.analysis);
		

	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
	
		super.onSaveInstanceState(outState);
	}

	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int id = v.getId();
		int lDay = svUtilities.getDay();
		String lMonth = svUtilities.getMonth();
		int lYear = svUtilities.getYear();
		Intent lIntent;
		SharedPreferences lPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		// The daily book is the prefix returned for the day, followed by the month, an underscore
		// and the year. The sheet is the bare day number, so day 7 reads sheet "7".
		String lAttendanceBookName = svUtils.getAttendanceBookName(lDay) + lMonth + "_" + lYear;
		String lAttendanceSheetName = "" + lDay;
		String lID = null;
		boolean lCorrectTime = true;
		if(lPref!=null){
			lID = lPref.getString("code", "error");
			// Without preferences the id stays null, and queries built from it read "uin=null".
			lCorrectTime = lPref.getBoolean("correcttime", true);
		}
		// Buttons 3 and 4 have no case, so taps on them do nothing here.
		switch (id) {
		case R.id.btn_option_template_1:
			lIntent = new Intent(this, svOfflineUpdateStock.class);
			startActivity(lIntent);
			break;
		case R.id.btn_option_template_5:
			// Process In and Process Out open the same screen and differ only in MarkType, MarkIn
			// or MarkOut.
			lIntent = new Intent(this, svAttendanceProcess.class);
			lIntent.putExtra("MarkType", "MarkIn");
			startActivity(lIntent);
			break;
		case R.id.btn_option_template_6:
			lIntent = new Intent(this, svAttendanceProcess.class);
			lIntent.putExtra("MarkType", "MarkOut");
			startActivity(lIntent);
			break;
		case R.id.btn_option_template_7:
			lIntent = new Intent(this, svMonthwiseAttendance.class);
			// The monthly report reads the yearly book attendance_<year>_main, sheet data,
			// filtered by uin equal to the user's code.
			lIntent.putExtra("Book",  "attendance" + "_" + lYear + "_" + "main");
			lIntent.putExtra("BookAppend", "attendance" + "_" + lYear + "_" + "main");
			lIntent.putExtra("Sheet", "data");
			lIntent.putExtra("Query", "uin=" + lID);
			lIntent.putExtra("Columnvalues", "");
			lIntent.putExtra("Selector", "Date");
			lIntent.putExtra("OnlyQuery", true);
			lIntent.putExtra("ShowEmpList", true);
			lIntent.putExtra("ShowMyInEmpList", true);
			lIntent.putExtra("CustomLoader", true);
			lIntent.putExtra("ShowDay", false);
			lIntent.putExtra("Title", "Attendance Report");
			startActivity(lIntent);
			
			break;
		case R.id.btn_option_template_8:
			// The album uses today's book and day sheet, with the query "sssid=" and no value
			// appended.
			lIntent = new Intent(this, svAttendanceAlbum.class);
			lIntent.putExtra("Book",  lAttendanceBookName);
			lIntent.putExtra("Sheet", lAttendanceSheetName);
			lIntent.putExtra("Query", "sssid=");
			lIntent.putExtra("Columnvalues", "");
			lIntent.putExtra("Selector", "TL ID ");
			lIntent.putExtra("Title", "My Attendance");
			startActivity(lIntent);
			break;
		case R.id.btn_option_template_9:
			// Reports opens the attendance reports menu with no extras.
			lIntent = new Intent(this, svReportsAttendanceMenu.class);
			startActivity(lIntent);
			
			break;
		case R.id.btn_option_template_2:
			lIntent = new Intent(this, svOfflineAddress.class);
			startActivity(lIntent);
			break;
		}
	}
}

/*
 * Shows a menu of image buttons, and the first three open the svVMPhoto screen for a left, right
 * or center photograph. onCreate labels buttons 1 to 3 and passes false for buttons 4 to 9.
 * onStockMainClick maps the clicked view id to its screen and passes a title, a selector label, a
 * button caption and a column number as Intent extras.
 */
package com.lordalix.hlife.vm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.menus.svOptionTemplateImage;

public class svVMSISMenu extends svOptionTemplateImage {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setButtonText(1, "Left", true, R.drawable.present);
		setButtonText(2, "Right ", true, R.drawable.sales);
		setButtonText(3, "Center", true, R.drawable.attendancereport);
		setButtonText(4, "", false, R.drawable.report);
		setButtonText(5, "", false, R.drawable.wireless);
		setButtonText(6, "", false, R.drawable.one);
		setButtonText(7, "", false, R.drawable.idcard);
		setButtonText(8, "", false, R.drawable.analysis);
		setButtonText(9, "", false, R.drawable.analysis);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	public void onStockMainClick(View pView) {

		super.onAttachedToWindow();

		int viewID = pView.getId();

		SharedPreferences settings = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);

		// Clicks within two seconds of the last accepted click are ignored, and mLastClickTime is
		// updated only when a click gets through.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L) {
			return;
		}

		mLastClickTime = SystemClock.elapsedRealtime();
		// Code and type are read from preferences, and none of the three branches below passes
		// them on.
		String lcode = "";
		String ltype = "";
		if (settings != null) {
			lcode = settings.getString("code", "error");
			ltype = settings.getString("type", "error");
		}

		if (viewID == R.id.btn_option_template_1) // Left
		{
			Intent lIntent = new Intent(this, svVMPhoto.class);
			lIntent.putExtra("Title", "SIS ");
			lIntent.putExtra("Selector", "Outlet Code ");
			lIntent.putExtra("ButtonName", "Select SIS Left Photo");
			// The column numbers 3, 4 and 5 are what set left, right and center apart for
			// svVMPhoto, so each button has to keep its own value.
			lIntent.putExtra("ColumnNumber", 3);
			startActivity(lIntent);
		}

		else if (viewID == R.id.btn_option_template_2) // Right
		{
			Intent lIntent = new Intent(this, svVMPhoto.class);
			lIntent.putExtra("Title", "SIS");
			lIntent.putExtra("Selector", "Outlet Code ");
			lIntent.putExtra("ButtonName", "Select SIS Right Photo");
			lIntent.putExtra("ColumnNumber", 4);
			startActivity(lIntent);

		} else if (viewID == R.id.btn_option_template_3) // Center
		{
			Intent lIntent = new Intent(this, svVMPhoto.class);
			lIntent.putExtra("Title", "SIS");
			lIntent.putExtra("Selector", "Outlet Code ");
			lIntent.putExtra("ButtonName", "Select SIS Center Photo");
			lIntent.putExtra("ColumnNumber", 5);
			startActivity(lIntent);

		}

	}
}

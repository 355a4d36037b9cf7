/*
 * Offers three buttons that each open a different screen: the login, the applicant menu or the
 * ex-employee menu. onCreate labels the buttons, and onStockMainClick maps the pressed button to
 * the next activity.
 */
package com.lordalix.hlife.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.hr.NewOldEmployee.svApplicantMenu;
import com.lordalix.hlife.hr.NewOldEmployee.svExEmployeeMenu;
import com.lordalix.hlife.menus.svOptionTemplateImage;

/**
 * Shown after the dealer menu's Logout: log in again, or go on as an applicant or an ex-employee.
 */
public class svChoiceScreen extends svOptionTemplateImage {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setButtonText(1, "Login", true, R.drawable.profile);
		setButtonText(2, "Applicant", true, R.drawable.reference);
		setButtonText(3, "Ex-Employee", true, R.drawable.resign);
	}

	public void onStockMainClick(View pView) {
		Class<?> lNext = null;
		if (pView.getId() == R.id.btn_option_template_1)
			lNext = svLoginScreen.class;
		else if (pView.getId() == R.id.btn_option_template_2)
			lNext = svApplicantMenu.class;
		else if (pView.getId() == R.id.btn_option_template_3)
			lNext = svExEmployeeMenu.class;
		// A click from any other view leaves lNext null, so nothing starts. Otherwise this screen
		// is finished, so Back does not return to the choice.
		if (lNext != null) {
			startActivity(new Intent(this, lNext));
			finish();
		}
	}
}

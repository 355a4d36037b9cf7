package com.lordalix.hlife.svActivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;

/**
 * The logged-in employee's own record (extras Book, Sheet, Query "uin=", Selector), shown as
 * caption/value rows: the report viewer with the selector set to the user's code and loaded at
 * once.
 */
public class svDataViewerProfile extends svReportCombo {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Profile");
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		// Falls back to "error" when no code is stored; the lookup then runs with that text.
		String lCode = lPrefs.getString("code", "error");
		Spinner lSpinner = (Spinner) findViewById(R.id.spin_colors);
		// The spinner's only entry is the user's code, so the selector can only pick this user.
		lSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{lCode}));
		// The caller sends no Columnvalues: the captions are the sheet's own headers.
		gColumnValues = "";
		// Loads at once instead of waiting for a pick, after the spinner and column captions are
		// set.
		startLoading();
	}
}

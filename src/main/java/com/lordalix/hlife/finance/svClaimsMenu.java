/*
 * Presents the claims menu and opens a claim screen for the clicked button. onCreate sets the
 * labels and icons of eleven buttons. onStockMainClick drops any click that arrives within two
 * seconds of the last accepted one, using the inherited mLastClickTime, then dispatches on the
 * view id. Buttons 4 and 5 both open the same travel-claim form, set up through extras: a title,
 * the visible field labels, the columns written on update and a selector label.
 */
package com.lordalix.hlife.finance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.finance.claims.old.svAddAllClaims;
import com.lordalix.hlife.finance.claims.old.svClaimTravelAdd;
import com.lordalix.hlife.finance.claims.svAddLocal;
import com.lordalix.hlife.finance.claims.svAddLocalOut;
import com.lordalix.hlife.finance.claims.svAddOutstation;
import com.lordalix.hlife.finance.claims.svAskApproval;
import com.lordalix.hlife.finance.claims.svMobileClaim;
import com.lordalix.hlife.menus.svOptionTemplateImageMain;

/**
 * Claims menu. Buttons 1, 3, 4, 5, 6, 9, 10 and 11 open a screen; other buttons do nothing here.
 */
public class svClaimsMenu extends svOptionTemplateImageMain {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The third argument is true for buttons 1, 2, 3, 6, 9, 10 and 11 and false for the rest.
		setButtonText(1, "Add", true, R.drawable.local);
		setButtonText(2, "View", true, R.drawable.view2);
		setButtonText(3, "Local", true, R.drawable.attendancereport);
		setButtonText(4, "Meeting", false, R.drawable.party);
		setButtonText(5, "Party", false, R.drawable.settings);
		setButtonText(6, "Local Out", true, R.drawable.one);
		setButtonText(7, "Miscellaneous", false, R.drawable.view2);
		setButtonText(8, "Status", false, R.drawable.analysis);
		setButtonText(9, "Outstation", true, R.drawable.analysis);
		setButtonText(10, "Mobile", true, R.drawable.local);
		setButtonText(11, "Ask Approval", true, R.drawable.view2);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int btnid = v.getId();
		Intent myIntent;

		SharedPreferences mPrefs = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);

		// Ignore repeated clicks within two seconds
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		// The time is stored only after the check passes, so a burst of taps is measured from the
		// first accepted one; e.g. taps at 0, 1.5 and 2.5 seconds open screens at 0 and 2.5.
		mLastClickTime = SystemClock.elapsedRealtime();

		if (mPrefs != null) {
			String myQuery = "uin=" + mPrefs.getString("code", "error");
			String type = mPrefs.getString("type", "error");
		}

		switch (btnid) {
		
		case R.id.btn_option_template_1:
			
			myIntent = new Intent(this, svAddAllClaims.class);
			startActivity(myIntent);

			break;

		case R.id.btn_option_template_3:
			startActivity(new Intent(this, svAddLocal.class));
			break;
		case R.id.btn_option_template_6:
			startActivity(new Intent(this, svAddLocalOut.class));
			break;
		case R.id.btn_option_template_9:
			startActivity(new Intent(this, svAddOutstation.class));
			break;
		case R.id.btn_option_template_10:
			startActivity(new Intent(this, svMobileClaim.class));
			break;
		case R.id.btn_option_template_11:
			startActivity(new Intent(this, svAskApproval.class));
			break;

		// Meeting form: Columnvalues lists eight visible fields, from Claim Date to Remarks.
		case R.id.btn_option_template_4:
			myIntent = new Intent(this, svClaimTravelAdd.class);
			myIntent.putExtra("Title", "Add Claims");
			myIntent.putExtra("Fixed", true);
			myIntent.putExtra("Columnvalues",
					"Claim Date ,Purpose,Food,Beverages,Count,Misc,Total,Remarks");
			// UpdateColumns names the stored columns and does not follow the visible labels.
			myIntent.putExtra("UpdateColumns", "claimid,date,uin,name,type,from,to,km,rate,total,outtransport,outhotel,outda,outlocalconveyance,misc,total,remarks,status,modifiedtime");
			
			myIntent.putExtra("Selector",
					"Emp ID ");
			startActivity(myIntent);

			break;
			
		case R.id.btn_option_template_5:
			// The party form adds Occasion and Location to the meeting fields; its UpdateColumns
			// list is the same as for button 4.
			myIntent = new Intent(this, svClaimTravelAdd.class);
			myIntent.putExtra("Title", "Add Claims");
			myIntent.putExtra("Fixed", true);
			myIntent.putExtra("Columnvalues",
					"Claim Date ,Occasion,Location,Food,Beverages,Count,Misc,Total,Remarks");
			myIntent.putExtra("UpdateColumns", "claimid,date,uin,name,type,from,to,km,rate,total,outtransport,outhotel,outda,outlocalconveyance,misc,total,remarks,status,modifiedtime");
			
			myIntent.putExtra("Selector",
					"Emp ID ");
			startActivity(myIntent);

			break;
			
		}
	}
}

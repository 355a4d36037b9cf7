/*
 * Shows the attendance survey through the survey template and records its completion: postSurvey
 * reports "Attendance Completed.", saves "yes" under "attcompleted" plus today's complete date,
 * and sets the flag that lets Back close the screen.
 */
package com.lordalix.hlife.attendance.geotagged;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.lordalix.hlife.template.svSurveyTemplate;
import com.lordalix.hlife.utilities.svUtilities;

public class svAttendancePreSurvey extends svSurveyTemplate {

	svAttendancePreSurvey gUpdateActivity;
	String gMarktype;
	boolean gCompleted;
	public void onCreate(Bundle savedInstanceState) {
		/** Called when the activity is first created. */
		super.onCreate(savedInstanceState);
		gCompleted = false;
		gUpdateActivity = this;
	}

	/*
	 * Marks today's attendance as completed once the survey is posted.
	 */
	protected void postSurvey() {
		SharedPreferences mSharedPreferences = getSharedPreferences("com.lordalix.hlife.app",
				MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = mSharedPreferences.edit();
		sendhandlerMessage(eDialogBoxMessageMain, "Attendance Completed.");
		prefEditor.putString("attcompleted" + svUtilities.getCompleteDate(),"yes");
		prefEditor.commit();
		gCompleted = true;
	}

	public void onBackPressed () {
		// Until the survey is posted, Back does nothing and the user stays on the survey.
		if ( gCompleted ) {
			finish();
		}
	}

}

package com.lordalix.hlife.hr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Test support for the HR jobs: press a menu item, open what it starts, wait for the screen's answer. */
public class HrFlow {

	/** Logs in as the login screen does (StandIn.login). */
	public static void login(String pCode, String pPassword) {
		StandIn.login(pCode, pPassword);
	}

	/** Presses button pButton on pMenu and opens the screen it starts, with the extras it gave. */
	public static <T extends Activity> T open(Activity pMenu, int pButton, Class<T> pScreen) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		pMenu.findViewById(pButton).performClick();
		Intent lIntent = shadowOf(pMenu).getNextStartedActivity();
		assertEquals(pScreen.getName(), lIntent.getComponent().getClassName());
		T lScreen = Robolectric.buildActivity(pScreen, lIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return lScreen;
	}

	public static <T extends Activity> T menu(Class<T> pMenu, Intent pIntent) {
		return Robolectric.buildActivity(pMenu, pIntent).setup().get();
	}

	/** Waits (up to 10 s) until the status box holds text starting with one of pAnswers; returns the text. */
	public static String waitStatus(Activity pScreen, String... pAnswers) throws Exception {
		String lText = "";
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			lText = ((EditText) pScreen.findViewById(R.id.txtMessageStatus)).getText().toString();
			for (String a : pAnswers)
				if (lText.startsWith(a))
					return lText;
			Thread.sleep(50);
		}
		return lText;
	}

	/** Waits (up to 10 s) for an alert dialog (not the "Updating...." progress) and returns its message. */
	public static String waitDialog() throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
			if (lDialog != null && !(lDialog instanceof ProgressDialog))
				return shadowOf(lDialog).getMessage().toString();
			Thread.sleep(50);
		}
		return null;
	}
}

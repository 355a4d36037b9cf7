/*
 * Drives the app under Robolectric the way a user would. It starts the local sheet server, fills
 * in the login form and presses the button. It then loops, flushing the main looper and printing
 * each new alert dialog once. Whenever the current screen starts another activity, it builds that
 * activity from the intent and prints its class and any pager tab titles. Finally it prints the
 * last screen's status text and stops the server.
 */
package com.lordalix.hlife;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.lordalix.hlife.main.svLoginScreen;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the app from its launcher against the sheet stand-in, logs in with
 * -Dcode and -Dpassword (a user of stubs/seed/README.md) and follows the screens that open,
 * printing each message dialog that they show.
 * Not a test of its own: surefire runs it only when named, mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		SheetServer server = StandIn.start();
		System.out.println("Sheet stand-in at " + server.baseUrl());
		Activity screen = Robolectric.buildActivity(svLoginScreen.class).setup().get();
		System.out.println("Screen: " + screen.getClass().getName());
		((EditText) screen.findViewById(R.id.txtLoginCode)).setText(System.getProperty("code", "1001"));
		((EditText) screen.findViewById(R.id.txtLoginPassword)).setText(System.getProperty("password", "asha@123"));
		screen.findViewById(R.id.btn_update).performClick();
		Set<Dialog> shown = new HashSet<Dialog>();
		// Up to 200 passes; with the 50 ms sleep on idle passes, that is about ten seconds of
		// waiting at most.
		for (int step = 0; step < 200 && screen != null; step++) {
			// Runs the posted main-thread work, so the started activity and dialogs are in place
			// before they are checked.
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(screen).getNextStartedActivity();
			// The shown-dialog list holds every dialog shown so far, so the set prints each only
			// once; progress dialogs are skipped even though they are alert dialogs.
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && shown.add(dialog))
					System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getMessage());
			if (next == null) {
				// Lets work on other threads post its results before the next pass.
				Thread.sleep(50);
				continue;
			}
			// The intent is passed in so the new screen gets its extras; setup takes it through
			// create, start and resume.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
			screen = controller.get();
			System.out.println("Screen: " + screen.getClass().getName());
			// Null on screens without this pager, so only tabbed screens list tabs.
			ViewPager tabs = screen.findViewById(R.id.main_pager);
			if (tabs != null)
				for (int tab = 0; tab < tabs.getAdapter().getCount(); tab++)
					System.out.println("  tab: " + tabs.getAdapter().getPageTitle(tab));
		}
		EditText status = screen.findViewById(R.id.txtMessageStatus);
		if (status != null)
			System.out.println("Status: " + status.getText());
		server.stop();
	}
}

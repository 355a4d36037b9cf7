/*
 * Covers the push-message loop in one test. With Play services reported available, opening the
 * dealer's Messenger menu stores the device token in the gcm log sheet. The Test button then
 * pushes a message that starts svSMSMessageActivity, and the Logs screen lists the saved message
 * with its time. Each step polls, because the work finishes off the test thread.
 */
package com.lordalix.hlife.svActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svMainMenuDealer;
import com.lordalix.hlife.menus.svMessengerMenu;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/** The dealer menu registers this device's push token; Messenger -> Test pushes a message to this device, which saves it (shown at once), and Logs lists it with its time. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = svMessengerLogsTest.ShadowPlayServices.class)
public class svMessengerLogsTest {

	/** The phone's Google Play services: available. */
	@Implements(GoogleApiAvailability.class)
	public static class ShadowPlayServices {
		/**
		 * Robolectric uses this method in place of
		 * GoogleApiAvailability.isGooglePlayServicesAvailable for the whole class, so the app's
		 * availability check always sees SUCCESS.
		 */
		@Implementation
		protected int isGooglePlayServicesAvailable(Context pContext) {
			return ConnectionResult.SUCCESS;
		}
	}

	@Test
	public void testMessageIsPushedShownAndLogged() throws Exception {
		// External storage is marked mounted first, so any storage-state check in the app sees it
		// as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SheetServer lServer = StandIn.start();
		try {
			// the phone has Play services, so the dealer menu registers this device's push token
			PackageInfo lPlay = new PackageInfo();
			lPlay.packageName = "com.google.android.gms";
			// Installing a package named com.google.android.gms in the shadow package manager
			// makes Play services look installed, alongside the shadowed availability check.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(lPlay);
			StandIn.login("3001", "dealer@123");
			svMessengerMenu lMenu = StandIn.openFrom(svMainMenuDealer.class, R.id.btn_option_template_11, svMessengerMenu.class);
			// Polls up to 200 times at 50 ms, about 10 seconds, until the registration row
			// appears.
			for (int i = 0; i < 200 && lServer.rows("hlife_gcm_log", "data").isEmpty(); i++)
				Thread.sleep(50);
			// The stored gcmid must equal the token FirebaseMessaging returns here, which ties the
			// row to this device.
			assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), lServer.rows("hlife_gcm_log", "data").get(0).get("gcmid"));
			lMenu.findViewById(R.id.btn_option_template_3).performClick();

			Intent lShown = null;
			// Reads the application's queue of started activities. The first one found within
			// about 10 s is the screen the pushed message started.
			for (int i = 0; i < 200 && lShown == null; i++) {
				Thread.sleep(50);
				lShown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			assertNotNull("no message shown", lShown);
			assertEquals(svSMSMessageActivity.class.getName(), lShown.getComponent().getClassName());
			// The captured intent is fed into a real build of svSMSMessageActivity, because
			// Robolectric only records started activities and does not run them.
			String lPage = StandIn.waitForPage(Robolectric.buildActivity(svSMSMessageActivity.class, lShown).setup().get());
			assertTrue(lPage, lPage.contains("Messenger Test Message.Have a nice day !!"));

			svMessengerLogs lLogs = StandIn.open(lMenu, R.id.btn_option_template_4, svMessengerLogs.class);
			lPage = StandIn.waitForPage(lLogs);
			// The pattern needs two line breaks, then a date as dd-mm-20yy and a time as hh:mm:ss
			// separated by two spaces, then the sender 3001 and the message as paragraphs. The
			// (?s) flag lets .* span newlines in the page.
			assertTrue(lPage, lPage.matches("(?s).*<br><br>\\d\\d-\\d\\d-20\\d\\d  \\d\\d:\\d\\d:\\d\\d<p>3001</p><p>Messenger Test Message.Have a nice day !!</p>.*"));
		} finally {
			// Stopping the server in finally frees it even when an assertion fails.
			lServer.stop();
		}
	}
}

package com.lordalix.hlife.svActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svMainMenuDealer;
import com.lordalix.hlife.menus.svMessengerMenu;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.vm.SheetRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 6: Messenger -> Test pushes a message to this device, which saves it (shown at once), and Logs lists it with its time. */
@RunWith(RobolectricTestRunner.class)
public class svMessengerLogsTest {

	@Test
	public void testMessageIsPushedShownAndLogged() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SheetServer lServer = StandIn.start();
		try {
			// this device's push token, registered for the dealer
			SheetRows.add(lServer, "hlife_gcm_log", "data", "3001", FirebaseMessaging.getInstance().getToken().getResult(), "301", "301", "0");
			StandIn.login("3001", "dealer@123");
			svMessengerMenu lMenu = StandIn.openFrom(svMainMenuDealer.class, R.id.btn_option_template_11, svMessengerMenu.class);
			lMenu.findViewById(R.id.btn_option_template_3).performClick();

			Intent lShown = null;
			for (int i = 0; i < 200 && lShown == null; i++) {
				Thread.sleep(50);
				lShown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			assertNotNull("no message shown", lShown);
			assertEquals(svSMSMessageActivity.class.getName(), lShown.getComponent().getClassName());
			String lPage = StandIn.waitForPage(Robolectric.buildActivity(svSMSMessageActivity.class, lShown).setup().get());
			assertTrue(lPage, lPage.contains("Messenger Test Message.Have a nice day !!"));

			svMessengerLogs lLogs = StandIn.open(lMenu, R.id.btn_option_template_4, svMessengerLogs.class);
			lPage = StandIn.waitForPage(lLogs);
			assertTrue(lPage, lPage.matches("(?s).*<br><br>\\d\\d-\\d\\d-20\\d\\d  \\d\\d:\\d\\d:\\d\\d<p>3001</p><p>Messenger Test Message.Have a nice day !!</p>.*"));
		} finally {
			lServer.stop();
		}
	}
}

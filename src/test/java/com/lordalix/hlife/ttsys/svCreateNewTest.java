package com.lordalix.hlife.ttsys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svMainMenuAdminTT;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.vm.VmJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 96 (TT admin -> Create): a customer needs a name of two characters or more. */
@RunWith(RobolectricTestRunner.class)
public class svCreateNewTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mServer.addSheet("YOUR_CUSTOMERS_SHEET_ID", "data", "uin", "name", "balance", "mobile", "address", "city", "state",
				"type", "code", "date", "modifiedtime");
		StandIn.login("4001", "tt@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void customerWithoutNameIsRefused() throws Exception {
		svMainMenuAdminTT lMenu = Robolectric.buildActivity(svMainMenuAdminTT.class).setup().get();
		lMenu.findViewById(R.id.btn_option_template_1).performClick();
		Intent lIntent = shadowOf(lMenu).getNextStartedActivity();
		assertEquals(svCreateNew.class.getName(), lIntent.getComponent().getClassName());
		svCreateNew lScreen = Robolectric.buildActivity(svCreateNew.class, lIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		((EditText) lScreen.findViewById(102)).setText("A");
		((EditText) lScreen.findViewById(105)).setText("9800000099");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the button ignores taps within 5 s of the last
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Enter Name.", VmJobsTest.waitStatus(lScreen, "Enter Name.", "Data Updated", "Unable"));
		assertEquals(0, mServer.rows("YOUR_CUSTOMERS_SHEET_ID", "data").size());
	}
}

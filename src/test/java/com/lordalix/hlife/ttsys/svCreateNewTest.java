package com.lordalix.hlife.ttsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** TT admin -> Create: a customer needs a name (the stored customer: svTTJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class svCreateNewTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the workbook is written to the card first
		mServer = StandIn.start();
		mServer.addSheet("YOUR_CUSTOMERS_SHEET_ID", "data", "uin", "name", "balance", "mobile", "address", "city", "state",
				"type", "code", "date", "modifiedtime");
		mServer.addSheet("YOUR_ACCOUNTS_SHEET_ID", "data", "name", "url", "modifiedtime");
		StandIn.login("4001", "tt@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Presses the first template button of the TT admin menu and returns the Create screen that it
	 * starts.
	 */
	static svCreateNew openCreate() {
		return StandIn.openFrom(svMainMenuAdminTT.class, R.id.btn_option_template_1, svCreateNew.class);
	}

	@Test
	public void customerWithoutNameIsRefused() throws Exception {
		svCreateNew lScreen = openCreate();

		((EditText) lScreen.findViewById(102)).setText("A");
		((EditText) lScreen.findViewById(105)).setText("9800000099");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the button ignores taps within 5 s of the last
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		// The refusal must appear as the screen's status text. The other two texts are passed so
		// that the wait also ends on an upload result.
		assertEquals("Enter Name.", VmJobsTest.waitStatus(lScreen, "Enter Name.", "Data Updated", "Unable"));
		// Zero rows shows that the refusal happened before anything was written to the customers
		// sheet.
		assertEquals(0, mServer.rows("YOUR_CUSTOMERS_SHEET_ID", "data").size());
	}
}

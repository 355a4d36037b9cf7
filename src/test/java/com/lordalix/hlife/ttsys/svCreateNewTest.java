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

/** Job 96 (TT admin -> Create): a customer row, its workbook (from the sample in assets) and its link in the accounts. */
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

	static svCreateNew openCreate() {
		svMainMenuAdminTT lMenu = Robolectric.buildActivity(svMainMenuAdminTT.class).setup().get();
		lMenu.findViewById(R.id.btn_option_template_1).performClick();
		Intent lIntent = shadowOf(lMenu).getNextStartedActivity();
		assertEquals(svCreateNew.class.getName(), lIntent.getComponent().getClassName());
		svCreateNew lScreen = Robolectric.buildActivity(svCreateNew.class, lIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return lScreen;
	}

	@Test
	public void customerIsStoredWithItsWorkbookLink() throws Exception {
		svCreateNew lScreen = openCreate();
		String[] lValues = {"Kapoor Traders", "9800000011", "12 MG Road", "Pune", "Maharashtra", "Retail", "KT01"};
		for (int i = 0; i < lValues.length; i++)
			((EditText) lScreen.findViewById(102 + 3 * i)).setText(lValues[i]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Data Updated on server", VmJobsTest.waitStatus(lScreen, "Data Updated on", "Unable"));
		List<Map<String, String>> lCustomers = mServer.rows("YOUR_CUSTOMERS_SHEET_ID", "data");
		assertEquals(1, lCustomers.size());
		assertEquals("4001", lCustomers.get(0).get("uin"));
		assertEquals("Kapoor Traders", lCustomers.get(0).get("name"));
		assertEquals("0", lCustomers.get(0).get("balance"));
		assertEquals("9800000011", lCustomers.get(0).get("mobile"));
		assertEquals("KT01", lCustomers.get(0).get("code"));
		assertEquals(8, lCustomers.get(0).get("date").length()); // yyyyMMdd
		List<Map<String, String>> lAccounts = mServer.rows("YOUR_ACCOUNTS_SHEET_ID", "data");
		assertEquals(1, lAccounts.size());
		assertEquals("Kapoor Traders", lAccounts.get(0).get("name"));
		assertTrue(lAccounts.get(0).get("url"), lAccounts.get(0).get("url").contains("?id="));
	}

	@Test
	public void customerWithoutNameIsRefused() throws Exception {
		svCreateNew lScreen = openCreate();

		((EditText) lScreen.findViewById(102)).setText("A");
		((EditText) lScreen.findViewById(105)).setText("9800000099");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the button ignores taps within 5 s of the last
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Enter Name.", VmJobsTest.waitStatus(lScreen, "Enter Name.", "Data Updated", "Unable"));
		assertEquals(0, mServer.rows("YOUR_CUSTOMERS_SHEET_ID", "data").size());
	}
}

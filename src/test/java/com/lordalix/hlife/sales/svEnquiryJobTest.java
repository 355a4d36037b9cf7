/*
 * Drives the Enquiry tile reached through the main tabbed activity and checks the hlife_enquiry
 * book in the sheet stub. The single test fills the form with a nine-digit mobile, expects the
 * refusal dialog and an empty sheet, then corrects only the mobile on the same screen and expects
 * one stored row. This shows a refused submit leaves the form usable and writes nothing.
 */
package com.lordalix.hlife.sales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The Sales tab's Enquiry tile opens sales.svInquiry, which stores an enquiry in hlife_enquiry. */
@RunWith(RobolectricTestRunner.class)
public class svEnquiryJobTest {
	/**
	 * Stub server created per test; tearDown stops it.
	 */
	SheetServer mServer;

	@Before
	public void setUp() {
		mServer = StandIn.start();
		StandIn.login("1001", "asha@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** A mobile of nine digits is refused; the corrected enquiry, on the same screen, is stored. */
	@Test
	public void enquiryRefusedForItsMobileIsStoredOnceCorrected() throws Exception {
		// Reaches the screen the way a user does: home activity, Sales tab, Sales section, Enquiry
		// tile.
		svInquiry lScreen = StandIn.tab(StandIn.home(svMainTabbedActivty.class), "Sales", "Sales", "Enquiry", svInquiry.class);
		String[] lValues = {"05-Mar-2025", "Kiran Patil", "981234567", "Split AC", "Pune", "Shree Traders", "Wants a demo"};
		// Field ids step by 2 from 101, so the values go to 101, 103, 105 … 113; the third value
		// (i = 2) lands in 105, the mobile field corrected later.
		for (int i = 0; i < lValues.length; i++)
			((EditText) lScreen.findViewById(101 + 2 * i)).setText(lValues[i]);
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Mobile should be 10 digits", svSalesMenuJobsTest.waitForDialog());
		// Clears the recorded dialogs so the next waitForDialog reads the second submit's message,
		// not the refusal.
		ShadowAlertDialog.reset();
		assertEquals(0, mServer.rows("hlife_enquiry", "1").size());

		((EditText) lScreen.findViewById(105)).setText("9812345670");
		// Lets main-looper work delayed up to 4 s run before the second submit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Data Updated on server", svSalesMenuJobsTest.waitForDialog());
		// Sheet "1" is read here; the stub evidently resolves it to the book's first sheet, since
		// no sheet was added by name in setUp.
		List<Map<String, String>> lRows = mServer.rows("hlife_enquiry", "1");
		assertEquals(1, lRows.size());
		assertEquals("1001", lRows.get(0).get("uin"));
		assertEquals("Kiran Patil", lRows.get(0).get("custname"));
		assertEquals("9812345670", lRows.get(0).get("custmobile"));
		assertEquals("Split AC", lRows.get(0).get("product"));
	}
}

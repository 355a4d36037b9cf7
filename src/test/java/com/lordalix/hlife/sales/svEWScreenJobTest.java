/*
 * Runs the EW Add job from the Sales tab against the sheet stub and checks what lands in the
 * warranty book. setUp starts the stub, seeds one product-list row for the plan cascade, creates
 * an empty warranty sheet and logs in as 1001, in that order. open() fills the customer part of
 * the form. One test uploads an invoice photo, waits for the screen to record its link in shared
 * preferences and submits. The other submits with no photo and expects a refusal with no row
 * written.
 */
package com.lordalix.hlife.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.sales.saluesui.svEWScreen;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.vm.SheetRows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

/**
 * Sales tab key "EW Add" -> svEWScreen. The plan combos cascade from APP_EW_PRODUCT_LIST
 * (hlife_ew_product_list); the warranty row needs an uploaded invoice image.
 */
@RunWith(RobolectricTestRunner.class)
public class svEWScreenJobTest {
	/** Book that svEWScreen writes (sheet 1 "data"). */
	static final String WARRANTIES = "YOUR_SPREADSHEET_ID";
	/**
	 * Stub server started fresh for each test and stopped in tearDown, so rows never carry over
	 * between tests.
	 */
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mServer.addSheet("hlife_ew_product_list", "data", "product", "tonnage", "producttype", "warranty", "warrantyplan",
				"planid", "cost", "costperday", "incentive");
		// The only plan row, so every cascading combo has exactly one choice and the stored planid
		// and cost must be EW2Y15 and 3999.
		SheetRows.add(mServer, "hlife_ew_product_list", "data", "Split AC", "1.5", "Inverter", "Comprehensive", "2 Years",
				"EW2Y15", "3999", "5.5", "250");
		// Column headers of the warranty book; the assertions read the stored row back by these
		// names.
		mServer.addSheet(WARRANTIES, "data", "orderid", "uin", "name", "tl", "outletcode", "outletname", "date", "time",
				"customername", "customernumber", "age", "custgender", "custemail", "birthday", "anniversary", "product",
				"tonnage", "producttype", "warranty", "warrantyplan", "planid", "cost", "costperday", "incentive",
				"incentiveearned", "invoiceimage", "tlid", "apmid", "access", "accepted", "scanned", "deleted", "approved",
				"rowno", "modifiedtime");
		// Logging in after the sheets exist lets the screen find its books on first load; the
		// order id prefix A1001 comes from this uin.
		StandIn.login("1001", "asha@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
	}

	/**
	 * Fills customer name, mobile and age by view id and sets spinner 114 to position 1; the plan
	 * combos are left to the seeded cascade.
	 */
	svEWScreen open() throws Exception {
		svEWScreen lScreen = SalesTab.open("Documents", "EW", svEWScreen.class);
		((EditText) lScreen.findViewById(110)).setText("Kiran Patil");
		((EditText) lScreen.findViewById(111)).setText("9812345670");
		((EditText) lScreen.findViewById(112)).setText("34");
		((Spinner) lScreen.findViewById(114)).setSelection(1);
		return lScreen;
	}

	@Test
	public void warrantyIsStoredWithItsPlanAndInvoice() throws Exception {
		svEWScreen lScreen = open();
		// Feeds a photo to the picker behind view 106, which starts the invoice upload off the
		// main thread.
		SalesTab.pickPhoto(lScreen, 106);
		// Polls up to 200 times at 50 ms, about 10 s, until the upload's link (it contains "?id=")
		// is saved under the invoiceimage preference. The main looper is idled on each pass so
		// posted callbacks run.
		for (int i = 0; i < 200 && !prefs().getString("invoiceimage", "").contains("?id="); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Runs main-looper tasks delayed by up to 3 s that the upload posted, so the form is
		// settled before submit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lScreen.findViewById(105).performClick();

		String lMessage = svSalesMenuJobsTest.waitForDialog();
		// The message only has to start with the prefix, because the rest of the order id is not
		// fixed.
		assertTrue(lMessage, lMessage.startsWith("Warranty Placed Placed ID = A1001"));
		Map<String, String> lRow = mServer.rows(WARRANTIES, "data").get(0);
		assertEquals("9812345670", lRow.get("customernumber"));
		assertEquals("Split AC", lRow.get("product"));
		assertEquals("EW2Y15", lRow.get("planid"));
		assertEquals("3999", lRow.get("cost"));
		assertTrue(lRow.get("invoiceimage"), lRow.get("invoiceimage").contains("?id="));
	}

	@Test
	public void warrantyWithoutInvoiceIsRefused() throws Exception {
		// Same form as above, but no photo is picked, so submit is refused with a dialog and the
		// warranty sheet stays empty.
		svEWScreen lScreen = open();
		lScreen.findViewById(105).performClick();
		assertEquals("Please select photo", svSalesMenuJobsTest.waitForDialog());
		assertEquals(0, mServer.rows(WARRANTIES, "data").size());
	}
}

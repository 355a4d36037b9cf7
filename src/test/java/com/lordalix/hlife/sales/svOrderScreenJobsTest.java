/*
 * Covers the Sellout/Walkin job, whose screen depends on the login's access. The default login
 * gets the combined screen: a walk-in with a reason and no sale, or a sale that is refused until
 * an invoice photo has been uploaded. DSO and PHO logins get the DSO screen, which computes the
 * amount from quantity and price and refuses a price above the seeded MRP of 42000. Each screen
 * writes its own book, and both are created with the same COLUMNS before login.
 */
package com.lordalix.hlife.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.hitachi.svOrderScreenCombined;
import com.lordalix.hlife.sales.saluesui.svOrderScreenDSO;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * Sales tab -> Sellout/Walkin. Most users get svOrderScreenCombined (walk-in, or a sale with
 * an uploaded invoice image); DSO and PHO users get svOrderScreenDSO. Products come from the seed's
 * hlife_new_product_list (one AC, MRP 42000).
 */
@RunWith(RobolectricTestRunner.class)
public class svOrderScreenJobsTest {
	/** Book that svOrderScreenCombined writes (sheet "data"). */
	static final String COMBINED = "SPREADSHEET_ID";
	/** Book that svOrderScreenDSO writes (sheet "data"). */
	static final String DSO = "SPREADSHEET_ID_PLACEHOLDER";
	/**
	 * One header list shared by both books, so either screen's row can be read back by the same
	 * names.
	 */
	static final String[] COLUMNS = {"orderid", "uin", "name", "tl", "outletcode", "outletname", "time", "customername",
			"customernumber", "age", "custgender", "custemail", "birthday", "anniversary", "vertical", "product", "compressor",
			"tonnage", "star", "series", "modeltype", "modelcode", "oraclecode", "invoiceno", "serialno", "mrp", "quantity",
			"sellingprice", "paymenttype", "date", "zerosalesreason", "zerosalesremarks", "invoiceimage", "amount", "tlid",
			"apmid", "access", "accepted", "scanned", "deleted", "approved", "rowno", "modifiedtime"};
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// Both books exist before login in every test; tests that write one book can then assert
		// the other stays empty by name.
		mServer.addSheet(COMBINED, "data", COLUMNS);
		mServer.addSheet(DSO, "data", COLUMNS);
		StandIn.login("1001", "asha@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
	}

	static void type(android.app.Activity pScreen, int pID, String pText) {
		((EditText) pScreen.findViewById(pID)).setText(pText);
	}

	/**
	 * Shared customer entry for the combined screen: name, mobile, age, and spinner 114 set to
	 * position 1.
	 */
	void customer(svOrderScreenCombined pScreen) {
		type(pScreen, 110, "Kiran Patil");
		type(pScreen, 111, "9812345670");
		type(pScreen, 112, "34");
		((Spinner) pScreen.findViewById(114)).setSelection(1);
	}

	@Test
	public void walkinWithoutSaleIsStoredWithItsReason() throws Exception {
		svOrderScreenCombined lScreen = SalesTab.open("Sales", "Sellout/Walkin", svOrderScreenCombined.class);
		customer(lScreen);
		((RadioButton) lScreen.findViewById(33001)).performClick();
		((Spinner) lScreen.findViewById(146)).setSelection(4);
		// With radio 33001 chosen and reason spinner 146 at position 4, the remark typed here is
		// stored alongside the reason text "Will Come Later".
		type(lScreen, 148, "Will bring family on Sunday");
		// This screen's walk-in path submits through btn_stock_update, while its sale path below
		// submits through view 105.
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		String lMessage = svSalesMenuJobsTest.waitForDialog();
		// The order id is built from "A" and the uin, so a default login gives A1001.
		assertTrue(lMessage, lMessage.startsWith("Sale Placed ID = A1001"));
		List<Map<String, String>> lRows = mServer.rows(COMBINED, "data");
		assertEquals(1, lRows.size());
		Map<String, String> lRow = lRows.get(0);
		assertEquals("9812345670", lRow.get("customernumber"));
		assertEquals("Will Come Later", lRow.get("zerosalesreason"));
		// A walk-in stores quantity "0" and amount "0.0"; the oracle code still comes from the
		// seeded product.
		assertEquals("0", lRow.get("quantity"));
		assertEquals("0.0", lRow.get("amount"));
		assertEquals("OR1850", lRow.get("oraclecode"));
	}

	@Test
	public void saleNeedsAnUploadedInvoiceAndIsStoredWithIt() throws Exception {
		svOrderScreenCombined lScreen = SalesTab.open("Sales", "Sellout/Walkin", svOrderScreenCombined.class);
		customer(lScreen);
		((RadioButton) lScreen.findViewById(33001)).performClick();
		((RadioButton) lScreen.findViewById(33000)).performClick();
		// Clicking 33001 then 33000 leaves the sale choice active, with selling price 39500 and
		// payment spinner 143 at position 1, stored as "Cash".
		type(lScreen, 141, "39500");
		((Spinner) lScreen.findViewById(143)).setSelection(1);

		// The mistake: no invoice image yet.
		lScreen.findViewById(105).performClick();
		// No photo was picked yet, so submit is refused and the combined book stays empty.
		assertEquals("Please select photo", svSalesMenuJobsTest.waitForDialog());
		assertEquals(0, mServer.rows(COMBINED, "data").size());

		SalesTab.pickPhoto(lScreen, 106);
		// Waits up to about 10 s for the uploaded photo link to appear in the invoiceimage
		// preference, idling the main looper between 50 ms sleeps.
		for (int i = 0; i < 200 && !prefs().getString("invoiceimage", "").contains("?id="); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		lScreen.findViewById(105).performClick();

		String lMessage = svSalesMenuJobsTest.waitForDialog();
		// The first dialog read may still be the earlier photo refusal, so it is read again for up
		// to about 5 s until the sale confirmation appears.
		for (int i = 0; i < 100 && !lMessage.startsWith("Sale Placed"); i++) {
			Thread.sleep(50);
			lMessage = svSalesMenuJobsTest.waitForDialog();
		}
		assertTrue(lMessage, lMessage.startsWith("Sale Placed ID = A1001"));
		Map<String, String> lRow = mServer.rows(COMBINED, "data").get(0);
		assertTrue(lRow.get("invoiceimage"), lRow.get("invoiceimage").contains("?id="));
		assertEquals("1", lRow.get("quantity"));
		// Quantity 1 at 39500 gives "39500.0"; the amount is stored in decimal form.
		assertEquals("39500.0", lRow.get("amount"));
		assertEquals("Cash", lRow.get("paymenttype"));
	}

	@Test
	public void dsoSaleIsStoredWithItsAmount() throws Exception {
		// Logs in again with the DSO access; order ids then carry 6401, and this login is routed
		// to the DSO screen.
		SalesTab.login(mServer, "1001", "6401", 3, "DSO");
		svOrderScreenDSO lScreen = SalesTab.open("Sales", "Sellout/Walkin", svOrderScreenDSO.class);
		type(lScreen, 116, "2");
		type(lScreen, 117, "41000");
		((Spinner) lScreen.findViewById(119)).setSelection(3);
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		String lMessage = svSalesMenuJobsTest.waitForDialog();
		assertTrue(lMessage, lMessage.startsWith("Sale Placed ID = A6401"));
		Map<String, String> lRow = mServer.rows(DSO, "data").get(0);
		assertEquals("HS18N5", lRow.get("modelcode"));
		// Quantity 2 in field 116 times price 41000 in field 117 gives 82000, stored as "82000.0";
		// payment spinner 119 at position 3 stores "UPI".
		assertEquals("82000.0", lRow.get("amount"));
		assertEquals("UPI", lRow.get("paymenttype"));
	}

	@Test
	public void dsoPriceAboveMrpIsRefused() throws Exception {
		SalesTab.login(mServer, "1001", "6402", 3, "PHO");
		svOrderScreenDSO lScreen = SalesTab.open("Sales", "Sellout/Walkin", svOrderScreenDSO.class);
		// PHO gets the same DSO screen; price 45000 is above the seeded MRP of 42000.
		type(lScreen, 116, "1");
		type(lScreen, 117, "45000");
		((Spinner) lScreen.findViewById(119)).setSelection(1);
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		// The MRP check refuses before any upload, so the DSO book stays empty.
		assertEquals("Sold Price cannot be greater than MRP", svSalesMenuJobsTest.waitForDialog());
		assertEquals(0, mServer.rows(DSO, "data").size());
	}
}

/*
 * Exercises the Old Models screen, where a cascade of spinners over the seeded product list fills
 * model code, oracle code and an MRP of 42000. fill() opens it, waits for the form and enters
 * serial, price and invoice. A DSO login then uploads straight to the SALES book. The default
 * login instead moves to svCustomerInfo, which writes svCustomerInfoTest's book, and SALES stays
 * empty. A price under half the MRP is refused.
 */
package com.lordalix.hlife.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.sales.saluesui.svOrdersBack;
import com.lordalix.hlife.sales.saluesui.svCustomerInfo;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Sales tab -> Old Models (saluesui.svOrdersBack), a cascade over the seed's product list
 * (one AC, MRP 42000). DSO and PHO users upload at once; the others go on to the customer step, which stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class svOrdersBackJobTest {
	/** Book that svOrdersBack writes (sheet 1). */
	static final String SALES = "YOUR_SPREADSHEET_KEY";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// Sale book headers this screen writes; a DSO login's rows are read back from here.
		mServer.addSheet(SALES, "data", "orderid", "uin", "name", "tl", "outletcode", "outletname", "date", "time", "vertical",
				"product", "compressor", "tonnage", "star", "series", "type", "modelcode", "oraclecode", "quantity", "serialno",
				"sellingprice", "amount", "invoiceno", "mrp", "tlid", "apmid", "access", "accepted", "scanned", "customername",
				"customernumber", "age", "gender", "email", "paymenttype", "anniversary", "birthday", "zerosalesreason",
				"zerosalesremarks", "modifiedtime");
		StandIn.login("1001", "asha@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Opens the screen from the Sales tab, waits for the form and fills serial, price and invoice. */
	static svOrdersBack fill(String pPrice) throws Exception {
		svOrdersBack lScreen = SalesTab.open("Sales", "Old Models", svOrdersBack.class);
		// Blocks until field 127 (invoice) exists, since the form is built only after the product
		// list loads; the MRP check then proves the cascade has filled every level.
		SalesTab.waitFor(lScreen, 127);
		// laid out, the Vertical spinner reports its selection and the chain fills the levels below it
		assertEquals("42000", ((EditText) lScreen.findViewById(119)).getText().toString());
		((EditText) lScreen.findViewById(123)).setText("SN4471200");
		((EditText) lScreen.findViewById(125)).setText(pPrice);
		((EditText) lScreen.findViewById(127)).setText("INV-0917");
		return lScreen;
	}

	@Test
	public void dsoOldModelSaleIsStored() throws Exception {
		SalesTab.login(mServer, "1001", "6401", 3, "DSO");
		// Quantity is left at the screen's value, and the stored amount 40000 equals the price, so
		// the default quantity gives one unit.
		fill("40000").findViewById(R.id.btn_stock_update).performClick();

		String lMessage = svSalesMenuJobsTest.waitForDialog();
		assertTrue(lMessage, lMessage.startsWith("Sale Placed ID = A6401"));
		Map<String, String> lRow = mServer.rows(SALES, "data").get(0);
		assertEquals("HS18N5", lRow.get("modelcode"));
		assertEquals("OR1850", lRow.get("oraclecode"));
		assertEquals("SN4471200", lRow.get("serialno"));
		assertEquals("40000", lRow.get("amount"));
		assertEquals("INV-0917", lRow.get("invoiceno"));
	}

	@Test
	public void dsoSaleOfTwoIsStoredAtItsUnitPrice() throws Exception {
		SalesTab.login(mServer, "1001", "6401", 3, "DSO");
		// Field 117 is set to quantity 2 after fill, so the stored amount is 2 × 40000 = 80000,
		// written without a decimal part, unlike the order screens.
		svOrdersBack lScreen = fill("40000");
		((EditText) lScreen.findViewById(117)).setText("2");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		String lMessage = svSalesMenuJobsTest.waitForDialog();
		assertTrue(lMessage, lMessage.startsWith("Sale Placed ID = A6401"));
		Map<String, String> lRow = mServer.rows(SALES, "data").get(0);
		assertEquals("2", lRow.get("quantity"));
		assertEquals("80000", lRow.get("amount"));
	}

	@Test
	public void otherUsersStoreTheSaleWithTheCustomer() throws Exception {
		// The customer step writes its own book, which the stub must hold before the click that
		// leads to it.
		mServer.addSheet(svCustomerInfoTest.SALES, "data", "orderid", "uin", "modelcode", "amount", "customername", "customernumber", "modifiedtime");
		// The default login is not DSO or PHO, so btn_stock_update opens svCustomerInfo instead of
		// uploading; the shared helper there fills and submits the customer.
		svCustomerInfo lCustomer = StandIn.open(fill("40000"), R.id.btn_stock_update, svCustomerInfo.class);
		svCustomerInfoTest.customer(lCustomer);

		String lMessage = svSalesMenuJobsTest.waitForDialog();
		assertTrue(lMessage, lMessage.startsWith("Sale Placed ID = A1001"));
		Map<String, String> lRow = mServer.rows(svCustomerInfoTest.SALES, "data").get(0);
		assertEquals("HS18N5", lRow.get("modelcode"));
		assertEquals("40000", lRow.get("amount"));
		assertEquals("Kiran Patil", lRow.get("customername"));
		// Nothing goes to this screen's own book for this login; the sale is stored only with the
		// customer.
		assertEquals(0, mServer.rows(SALES, "data").size());
	}

	@Test
	public void priceBelowHalfTheMrpIsRefused() throws Exception {
		// Half of 42000 is 21000, and 15000 is below it, so submit is refused.
		fill("15000").findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Sold Price should be more than 50% of MRP", svSalesMenuJobsTest.waitForDialog());
	}
}

/*
 * Robolectric test of a dealer sale through the saluesui screens. It runs against a fresh
 * SheetServer, whose sale sheet setUp creates before logging in dealer 3001. The test fills the
 * order form, uploads a photo and waits for its link, then moves to the customer step. There it
 * first leaves out the name and expects a refusal with nothing stored, then completes the step
 * through customer() and checks the stored row. An Old Models sale follows and adds a second row
 * with no invoice image.
 */
package com.lordalix.hlife.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svSalesMenu;
import com.lordalix.hlife.sales.saluesui.svCustomerInfo;
import com.lordalix.hlife.sales.saluesui.svOrders;
import com.lordalix.hlife.sales.saluesui.svOrdersBack;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

/**
 * Dealer home -> Sales -> Sellout (saluesui.svOrders, the seed's AC at MRP 42000) -> Next ->
 * the customer step (saluesui.svCustomerInfo), which stores the sale with the customer; the Old Models
 * sale after it stores no invoice photo.
 */
@RunWith(RobolectricTestRunner.class)
public class svCustomerInfoTest {
	/** The sale book of the saluesui screens (sheet 1 "data"). */
	static final String SALES = "YOUR_SPREADSHEET_ID";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// Header of the sale sheet; the assertions read a stored row by these column names.
		mServer.addSheet(SALES, "data", "orderid", "uin", "name", "outletcode", "date", "modeltype", "modelcode", "quantity",
				"sellingprice", "amount", "invoiceno", "customername", "customernumber", "age", "gender", "paymenttype",
				"invoiceimage", "deleted", "rowno", "modifiedtime");
		StandIn.login("3001", "dealer@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Fills the customer step (payment, mobile, name, age) and presses Upload. */
	static void customer(svCustomerInfo pScreen) {
		// Index 3 of spinner 101 is the payment type that the test below finds stored as UPI.
		SalesTab.pick(pScreen, 101, 3);
		((EditText) pScreen.findViewById(103)).setText("9812345670");
		((EditText) pScreen.findViewById(105)).setText("Kiran Patil");
		((EditText) pScreen.findViewById(107)).setText("34");
		// Both sales go through this helper, so both rows get the same customer.
		pScreen.findViewById(R.id.btn_stock_update).performClick();
	}

	@Test
	public void saleIsStoredWithItsCustomer() throws Exception {
		svOrders lOrder = SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_1, svOrders.class);
		SalesTab.waitFor(lOrder, 120);
		// the chain of spinners has filled MRP (114) and Oracle code (113) from the one product
		assertEquals("42000", ((EditText) lOrder.findViewById(114)).getText().toString());
		((EditText) lOrder.findViewById(116)).setText("1");
		((EditText) lOrder.findViewById(117)).setText("40000");
		((EditText) lOrder.findViewById(119)).setText("INV-0917");
		((EditText) lOrder.findViewById(120)).setText("SN4471200");
		SalesTab.pickPhoto(lOrder, 126);
		// the upload puts the invoice's URL into the hidden field 128
		for (int i = 0; i < 200 && !((EditText) lOrder.findViewById(128)).getText().toString().contains("?id="); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		svCustomerInfo lCustomer = StandIn.open(lOrder, R.id.btn_stock_update, svCustomerInfo.class);

		// the mistake: no customer name
		SalesTab.pick(lCustomer, 101, 3);
		((EditText) lCustomer.findViewById(103)).setText("9812345670");
		// Payment and mobile are given but no name: any dialog text passes, and the sheet must
		// stay empty.
		lCustomer.findViewById(R.id.btn_stock_update).performClick();
		assertTrue(svSalesMenuJobsTest.waitForDialog().length() > 0);
		assertEquals(0, mServer.rows(SALES, "data").size());

		// Dropping the error dialog lets the next waitForDialog return the result message instead.
		org.robolectric.shadows.ShadowAlertDialog.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		customer(lCustomer);
		String lMessage = svSalesMenuJobsTest.waitForDialog();
		// The order ID begins with A followed by the dealer code.
		assertTrue(lMessage, lMessage.startsWith("Sale Placed ID = A3001"));
		Map<String, String> lRow = mServer.rows(SALES, "data").get(0);
		assertEquals("HS18N5", lRow.get("modelcode"));
		assertEquals("40000", lRow.get("amount"));
		assertEquals("INV-0917", lRow.get("invoiceno"));
		assertEquals("Kiran Patil", lRow.get("customername"));
		assertEquals("9812345670", lRow.get("customernumber"));
		assertEquals("UPI", lRow.get("paymenttype"));
		assertTrue(lRow.get("invoiceimage"), lRow.get("invoiceimage").contains("?id="));

		// then an Old Models sale (svOrdersBack takes no photo): its row carries no invoice link
		svOrdersBack lOld = SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_3, svOrdersBack.class);
		// View 127 is svOrdersBack's invoice-number field, filled below.
		SalesTab.waitFor(lOld, 127);
		((EditText) lOld.findViewById(123)).setText("SN4471201");
		((EditText) lOld.findViewById(125)).setText("40000");
		((EditText) lOld.findViewById(127)).setText("INV-0918");
		customer(StandIn.open(lOld, R.id.btn_stock_update, svCustomerInfo.class));
		lMessage = svSalesMenuJobsTest.waitForDialog();
		assertTrue(lMessage, lMessage.startsWith("Sale Placed ID = A3001"));
		// Index 1 is the Old Models sale; its invoiceimage is an empty string rather than an
		// absent value.
		assertEquals("INV-0918", mServer.rows(SALES, "data").get(1).get("invoiceno"));
		assertEquals("", mServer.rows(SALES, "data").get(1).get("invoiceimage"));
	}
}

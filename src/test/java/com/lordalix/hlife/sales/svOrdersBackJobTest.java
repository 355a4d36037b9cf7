package com.lordalix.hlife.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.sales.saluesui.svOrdersBack;
import com.lordalix.hlife.salesui.svCustomerInfo;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Job 41: Sales tab -> Old Models (saluesui.svOrdersBack), a cascade over the seed's product list
 * (one AC, MRP 42000). DSO and PHO users upload at once; the others go on to the customer screen.
 */
@RunWith(RobolectricTestRunner.class)
public class svOrdersBackJobTest {
	/** Book that svOrdersBack writes (sheet 1). */
	static final String SALES = "YOUR_SPREADSHEET_KEY";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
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

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
	}

	/** Opens the screen from the Sales tab, waits for the form and fills serial, price and invoice. */
	static svOrdersBack fill(String pPrice) throws Exception {
		svOrdersBack lScreen = svDealerOrdersJobTest.open(SalesTab.press("SS Old Models"), svOrdersBack.class);
		for (int i = 0; i < 200 && lScreen.findViewById(127) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// What the first layout does on a device: the Vertical spinner reports its selection and the
		// chain refreshes every level below it (this fills the hidden Oracle Code field).
		Spinner lVertical = (Spinner) lScreen.findViewById(101);
		lVertical.getOnItemSelectedListener().onItemSelected(lVertical, null, 0, 0);
		assertEquals("42000", ((EditText) lScreen.findViewById(119)).getText().toString());
		((EditText) lScreen.findViewById(123)).setText("SN4471200");
		((EditText) lScreen.findViewById(125)).setText(pPrice);
		((EditText) lScreen.findViewById(127)).setText("INV-0917");
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		return lScreen;
	}

	@Test
	public void dsoOldModelSaleIsStored() throws Exception {
		prefs().edit().putString("type", "DSO").commit();
		fill("40000");

		String lMessage = svSalesMenuJobsTest.waitForDialog();
		assertTrue(lMessage, lMessage.startsWith("Sale Placed ID = A1001"));
		Map<String, String> lRow = mServer.rows(SALES, "data").get(0);
		assertEquals("HS18N5", lRow.get("modelcode"));
		assertEquals("OR1850", lRow.get("oraclecode"));
		assertEquals("SN4471200", lRow.get("serialno"));
		assertEquals("40000", lRow.get("amount"));
		assertEquals("INV-0917", lRow.get("invoiceno"));
	}

	@Test
	public void otherUsersGoOnToTheCustomerScreen() throws Exception {
		svOrdersBack lScreen = fill("40000");
		Intent lNext = shadowOf(lScreen).getNextStartedActivity();
		assertEquals(svCustomerInfo.class.getName(), lNext.getComponent().getClassName());
		assertEquals("40000", prefs().getString("vasalesamount", ""));
		assertEquals(0, mServer.rows(SALES, "data").size());
	}

	@Test
	public void priceBelowHalfTheMrpIsRefused() throws Exception {
		fill("15000");
		assertEquals("Sold Price should be more than 50% of MRP", svSalesMenuJobsTest.waitForDialog());
	}
}

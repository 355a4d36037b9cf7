/*
 * Drives the report screens reached from the Sales tab's View section, whose pages run in a
 * WebView with a JavaScript bridge. sale() and daySales() seed the sales view and the writable
 * sale sheet with the same two rows, then log in as 1001. tap() calls a bridge method the way a
 * page button would, and yes() answers the confirmation box. The results are checked on the rows
 * of the sheet the screens write.
 */
package com.lordalix.hlife.sales;

import static com.lordalix.hlife.StandIn.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.sales.logbook.svDigitalLogbook;
import com.lordalix.hlife.sales.logbook.svDigitalLogbookSingle;
import com.lordalix.hlife.sales.reports.svDaySaleReport;
import com.lordalix.hlife.sales.saluesui.svCustomerInfo;
import com.lordalix.hlife.sales.saluesui.svOrdersEdit;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.vm.SheetRows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * From the Sales tab: "Day" (sales.reports.svDaySaleReport) lists the user's own
 * sales from hlife_sales_data_view, deletes one and edits one (svOrdersEdit, then the customer step); "Logbook" (svDigitalLogbook) lists the team's
 * pendency and opens svDigitalLogbookSingle, where the sale is approved.
 */
@RunWith(RobolectricTestRunner.class)
public class svSalesViewJobsTest {
	/**
	 * Started fresh in setUp and stopped in tearDown; each test seeds its own sheets, and daySales
	 * or the test itself logs in.
	 */
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Runs the report page's JavaScript bridge method pMethod with pData, as a tap on its button does. */
	static void tap(Activity pScreen, String pMethod, String pData) throws Exception {
		// Gets the object the screen registered in its WebView under the name "ok".
		Object lBridge = shadowOf((WebView) pScreen.findViewById(R.id.webViewData)).getJavascriptInterface("ok");
		// getMethod finds only a public method taking one String, the form a bridge call from the
		// page takes.
		java.lang.reflect.Method lTap = lBridge.getClass().getMethod(pMethod, String.class);
		// Allows the call even when the bridge's class is not public.
		lTap.setAccessible(true);
		lTap.invoke(lBridge, pData);
		// Runs whatever the bridge method posted, such as a dialog or a started activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses YES (the dialog's negative slot) on the latest yes/no box. */
	static void yes() {
		AlertDialog lBox = ShadowAlertDialog.getLatestAlertDialog();
		// Clears the record before the click, so the next dialog looked up is the screen's answer
		// and not this box.
		ShadowAlertDialog.reset();
		lBox.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
	}

	/** A sale row of the sales view: 43 columns, D the user, R the quantity, AN "deleted", AR the row number. */
	static String[] sale(String pUin, String pModel, String pQuantity, String pRow) {
		String[] lRow = new String[43];
		for (int i = 0; i < lRow.length; i++) lRow[i] = "x";
		// The key is "A", the uin and "X"; the uin also fills index 3, which the report filters
		// on.
		lRow[0] = "A" + pUin + "X"; lRow[2] = "Asha Rao"; lRow[3] = pUin; lRow[5] = "Sharma Electronics";
		// Deleted starts at "0", and the row number at index 42 names the sheet row that deletes
		// and edits write to.
		lRow[6] = "14-12-2026"; lRow[15] = pModel; lRow[17] = pQuantity; lRow[39] = "0"; lRow[42] = pRow;
		return lRow;
	}

	/** Two sales in the sales view and its sheet (ours in sheet row 2, 1002's in row 3); 1001 opens Sales tab -> Day. */
	svDaySaleReport daySales() throws Exception {
		List<String> lHeader = new ArrayList<String>();
		// Placeholder names for all 43 columns; only the columns named below are read back by
		// name.
		for (int i = 0; i < 43; i++) lHeader.add("c" + i);
		lHeader.set(15, "modelcode");
		lHeader.set(20, "amount");
		lHeader.set(28, "customername");
		lHeader.set(39, "deleted");
		lHeader.set(42, "rowno");
		// Both books get the same header and rows: the report lists from the view, and deletes and
		// edits land in the second book.
		for (String lBook : new String[]{"hlife_sales_data_view", "YOUR_SPREADSHEET_ID"}) {
			mServer.addSheet(lBook, "data", lHeader.toArray(new String[0]));
			// Rows are added after the header row, so ours sits in sheet row 2 and the other
			// user's in row 3, matching their row numbers.
			SheetRows.add(mServer, lBook, "data", sale("1001", "HS18N5", "2", "2"));
			SheetRows.add(mServer, lBook, "data", sale("1002", "HW12", "1", "3"));
		}
		StandIn.login("1001", "asha@123");
		svDaySaleReport lScreen = SalesTab.open("View", "Day", svDaySaleReport.class);
		String lPage = waitForPage(lScreen);
		// Only this user's sale is listed, with its Edit button.
		assertTrue(lPage, lPage.contains("HS18N5") && lPage.contains("Edit"));
		assertFalse("another user's sale is shown", lPage.contains("HW12"));
		return lScreen;
	}

	@Test
	public void ownSalesAreListedAndOneIsDeleted() throws Exception {
		svDaySaleReport lScreen = daySales();
		// Index 0 is the first listed sale, which is ours because only ours is shown.
		tap(lScreen, "callCustom1", "Delete:0");
		yes();
		assertEquals("Deleted", svSalesMenuJobsTest.waitForDialog());
		List<Map<String, String>> lRows = mServer.rows("YOUR_SPREADSHEET_ID", "data");
		// Only the row named by our sale's row number is marked deleted; the other user's row
		// keeps "0".
		assertEquals("1", lRows.get(0).get("deleted"));
		assertEquals("0", lRows.get(1).get("deleted"));
	}

	@Test
	public void ownSaleIsEditedOnItsRow() throws Exception {
		// a second material code of the seed's AC whose MRP the product sheet leaves empty
		SheetRows.add(mServer, "hlife_new_product_list", "data", "AC", "Split AC", "Inverter", "1.5", "5", "Neo", "Split", "HS18N5P", "OR1851", "");
		svDaySaleReport lScreen = daySales();
		tap(lScreen, "callCustom1", "Edit:0");
		svOrdersEdit lEdit = svDealerOrdersJobTest.open(shadowOf(lScreen).getNextStartedActivity(), svOrdersEdit.class);
		// Field 120 is built last, so the test waits for it before typing.
		SalesTab.waitFor(lEdit, 120);
		((EditText) lEdit.findViewById(116)).setText("1");
		((EditText) lEdit.findViewById(117)).setText("39000");
		((EditText) lEdit.findViewById(119)).setText("INV-0917");
		((EditText) lEdit.findViewById(120)).setText("SN4471200");
		SalesTab.pickPhoto(lEdit, 126);
		// Polls until the photo field holds the uploaded image's link, which contains "?id=".
		for (int i = 0; i < 200 && !((EditText) lEdit.findViewById(128)).getText().toString().contains("?id="); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Position 1 is the added material code, whose MRP is empty, so field 114 stays blank and
		// the sold price of 39000 is refused.
		SalesTab.pick(lEdit, 111, 1);
		assertEquals("", ((EditText) lEdit.findViewById(114)).getText().toString());
		lEdit.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Sold Price cannot be greater than MRP", svSalesMenuJobsTest.waitForDialog());
		SalesTab.pick(lEdit, 111, 0);
		// Position 0 fills the MRP 42000, and 39000 is below it.
		assertEquals("42000", ((EditText) lEdit.findViewById(114)).getText().toString());
		// past the screen's two-second guard against a double tap
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		// StandIn.open presses the button and returns the customer screen that it starts.
		svCustomerInfo lCustomer = StandIn.open(lEdit, R.id.btn_stock_update, svCustomerInfo.class);
		svCustomerInfoTest.customer(lCustomer);

		String lMessage = svSalesMenuJobsTest.waitForDialog();
		assertTrue(lMessage, lMessage.startsWith("Sale Placed ID = A1001"));
		List<Map<String, String>> lRows = mServer.rows("YOUR_SPREADSHEET_ID", "data");
		assertEquals(2, lRows.size());
		// The edit rewrites only our row; the other row's amount keeps its seeded "x".
		assertEquals("39000", lRows.get(0).get("amount"));
		assertEquals("Kiran Patil", lRows.get(0).get("customername"));
		assertEquals("x", lRows.get(1).get("amount"));
	}

	@Test
	public void logbookPendencyIsApprovedFromTheSingleView() throws Exception {
		mServer.addSheet("hlife_digital_log", "data", "model", "uin", "name", "tlid", "date", "outletcode", "pending", "approved", "rejected");
		// The logbook lists this pending row because its tlid, 5003, is the code of the user
		// logged in below.
		SheetRows.add(mServer, "hlife_digital_log", "data", "HS18N5", "1001", "Asha Rao", "5003", "14-12-2026", "O1001", "1", "0", "0");
		String[] lSingle = {"key", "uin", "name", "tlid", "day", "date", "model", "modelcode", "quantity", "amount", "mail", "status",
				"invoiceimage", "approved", "rowno"};
		mServer.addSheet("hlife_digital_log_url_single", "data", lSingle);
		// The same sale row goes into both books; the single view lists from the first, and
		// approval is written to the second.
		SheetRows.add(mServer, "hlife_digital_log_url_single", "data", "A1001X", "1001", "Asha Rao", "5003", "14-12-2026",
				"14-12-2026", "Split AC", "HS18N5", "1", "39500", "0", "0", "https://example.invalid/inv1", "0", "2");
		mServer.addSheet("SPREADSHEET_ID", "data", lSingle);
		SheetRows.add(mServer, "SPREADSHEET_ID", "data", "A1001X", "1001", "Asha Rao", "5003", "14-12-2026",
				"14-12-2026", "Split AC", "HS18N5", "1", "39500", "0", "0", "https://example.invalid/inv1", "0", "2");
		// Approve and Reject are offered to MO users; the logbook lists the rows whose tlid is the user's code.
		StandIn.login("5003", "mo@123");

		svDigitalLogbook lBook = SalesTab.open("View", "Logbook", svDigitalLogbook.class);
		String lPage = waitForPage(lBook);
		assertTrue(lPage, lPage.contains("Pendency for 14-12-2026") && lPage.contains("Re HS18N5  -  1 pc(s)"));
		tap(lBook, "callCustom2", "Pending:0");
		Intent lNext = shadowOf(lBook).getNextStartedActivity();
		// The Pending button passes the sale's uin to the single view as targetuin.
		assertEquals("1001", lNext.getStringExtra("targetuin"));

		// The test builds the single view from the captured intent, since Robolectric does not
		// start it on its own.
		svDigitalLogbookSingle lSingleView = Robolectric.buildActivity(svDigitalLogbookSingle.class, lNext).setup().get();
		lPage = waitForPage(lSingleView);
		assertTrue(lPage, lPage.contains("39500") && lPage.contains("Approve"));
		tap(lSingleView, "callCustom1", "Approve:0");
		yes();
		assertEquals("Processed", svSalesMenuJobsTest.waitForDialog());
		// Approving sets approved to "1" on the row that the row number names.
		assertEquals("1", mServer.rows("SPREADSHEET_ID", "data").get(0).get("approved"));
	}
}

/*
 * Runs each dealer job from the Sales menu as a user would, against the SheetServer that
 * StandIn.start returns. Each test seeds the sheets its screen reads or writes, opens the screen
 * through SalesTab, fills its fields and presses its button. It then polls the main looper until a
 * dialog or status text appears, and checks the rows the server now holds. setUp starts the
 * server, creates the zero-sale sheet and logs in as 3001 before every test, and tearDown stops
 * the server. waitForStatus, waitForRows and the table helper all poll the same way: idle the main
 * looper, sleep 50 ms, and give up after 200 tries, about ten seconds.
 */
package com.lordalix.hlife.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svSalesMenu;
import com.lordalix.hlife.sales.saluesui.svZeroSales;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Sales menu jobs run as a user runs them: the dealer logs in, presses Sales, the menu item, and fills the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class svSalesMenuJobsTest {
	/** The sale sheet that svZeroSales and saluesui.svOrders write (book YOUR_SPREADSHEET_ID, sheet 1 "data"). */
	static final String SALES = "YOUR_SPREADSHEET_ID";
	/**
	 * Replaced in setUp for each test and stopped in tearDown; tests both seed sheets and read
	 * stored rows through it, so one test's rows never reach the next.
	 */
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// The header names become the keys of the maps that rows() returns, so the assertions read
		// cells as get("zerosalesreason") and so on.
		mServer.addSheet(SALES, "data", "orderid", "uin", "name", "tl", "outletcode", "outletname", "date", "time",
				"quantity", "customernumber", "zerosalesreason", "zerosalesremarks", "modifiedtime");
		// Logs in only after the sheet exists; every screen opened later runs as this user, which
		// is why stored rows are expected to carry uin 3001 and outlet O1001.
		StandIn.login("3001", "dealer@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	public static String waitForDialog() throws Exception {
		// Shared with svSalesViewJobsTest, which reads its Deleted, Processed and validation
		// messages through this helper.
		return com.lordalix.hlife.visits.Ways.dialog();
	}

	/** Polls the screen's status line (txtMessageStatus) until it reads pText; returns what it last read. */
	public static String waitForStatus(Activity pScreen, String pText) throws Exception {
		// Starts at null so the loop condition is false at first and at least one read always
		// happens.
		String lShown = null;
		// Stops on the first exact match, or after 200 passes of about 50 ms each, about ten
		// seconds.
		for (int i = 0; i < 200 && !pText.equals(lShown); i++) {
			// Runs work that other threads have posted to the main looper, such as the status
			// update after an upload; without it the field would never change under Robolectric.
			shadowOf(Looper.getMainLooper()).idle();
			lShown = ((EditText) pScreen.findViewById(R.id.txtMessageStatus)).getText().toString();
			Thread.sleep(50);
		}
		// On a timeout this returns the last text read rather than throwing, so the caller's
		// assertEquals shows what the screen actually said.
		return lShown;
	}

	@Test
	public void zeroSaleIsStoredWithItsReason() throws Exception {
		// SalesTab.dealer presses the Sales button, expects svSalesMenu, presses its menu item and
		// returns the svZeroSales screen that opens.
		svZeroSales lScreen = SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_2, svZeroSales.class);
		((Spinner) lScreen.findViewById(101)).setSelection(3);
		((EditText) lScreen.findViewById(103)).setText("Market shut for festival");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		// Success is reported in a dialog, not on the status line, so the test waits for the
		// dialog text.
		String lMessage = waitForDialog();
		// The sale ID begins with "A" and the login's uin, so the expected prefix here is A3001.
		assertTrue(lMessage, lMessage.startsWith("Zero Sale Placed ID = A3001"));
		List<Map<String, String>> lRows = mServer.rows(SALES, "data");
		assertEquals(1, lRows.size());
		// Spinner position 3, chosen above, is stored as the reason text "Market Close", not as
		// its index.
		assertEquals("Market Close", lRows.get(0).get("zerosalesreason"));
		assertEquals("Market shut for festival", lRows.get(0).get("zerosalesremarks"));
		assertEquals("O1001", lRows.get(0).get("outletcode"));
		// A zero sale is stored with quantity "0" and the login's outlet O1001, although neither
		// was typed.
		assertEquals("0", lRows.get(0).get("quantity"));
	}

	@Test
	public void zeroSaleWithoutReasonIsRefused() throws Exception {
		svZeroSales lScreen = SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_2, svZeroSales.class);
		// No reason is picked and no remarks are typed before the press, so the screen must refuse
		// the sale.
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		String lMessage = waitForDialog();
		assertTrue(lMessage, lMessage.startsWith("Please select option"));
		// The refusal must stop before any upload, so the sale sheet stays empty.
		assertEquals(0, mServer.rows(SALES, "data").size());
	}

	/** The texts of the screen's table (layout_stock_table) once its status line reads pStatus. */
	static List<String> table(Activity pScreen, String pStatus) throws Exception {
		// Waiting for the status first makes sure the table is built before its texts are read; a
		// different final status fails the test here.
		assertEquals(pStatus, waitForStatus(pScreen, pStatus));
		List<String> lShown = new java.util.ArrayList<String>();
		// SalesTab.views gathers every TextView under the table into the list passed in, in the
		// order it walks them, so the result mixes captions and values.
		for (android.widget.TextView lText : SalesTab.views(pScreen.findViewById(R.id.layout_stock_table),
				android.widget.TextView.class, new java.util.ArrayList<>()))
			lShown.add(lText.getText().toString());
		return lShown;
	}

	@Test
	public void reportShowsTheDealersOwnMapping() throws Exception {
		// Two mapping rows, one for this dealer (3001) and one for 3009; the report must show only
		// the first.
		mServer.addSheet("modelwisesalesreport", "data", "uin", "rsmname", "kamname");
		com.lordalix.hlife.vm.SheetRows.add(mServer, "modelwisesalesreport", "data", "3001", "Rohan Mehta", "Kavita Iyer");
		com.lordalix.hlife.vm.SheetRows.add(mServer, "modelwisesalesreport", "data", "3009", "Other RSM", "Other KAM");
		svSalesReport lScreen = SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_21, svSalesReport.class);
		// The mapping fetch starts only after this wait, and then runs the main looper.
		Thread.sleep(500); // the employee list that the screen waits for
		shadowOf(Looper.getMainLooper()).idle();
		com.lordalix.hlife.visits.Ways.getData(lScreen);
		// waitForPage returns the report page's text once it is loaded, or null, which the
		// assertion below guards against.
		String lPage = com.lordalix.hlife.StandIn.waitForPage(lScreen);
		assertTrue(lPage, lPage != null && lPage.contains("Rohan Mehta") && lPage.contains("Kavita Iyer"));
		// Both names in the 3009 row begin with "Other", so the absence of that word proves the
		// row was filtered out.
		assertTrue("another dealer's row shown", !lPage.contains("Other"));
	}

	@Test
	public void salesTargetShowsTheOutletsTarget() throws Exception {
		// The screen builds the same month-and-year book name from svUtilities, so seeding under
		// this name puts the rows where the screen looks.
		String lBook = "target_" + com.lordalix.hlife.utilities.svUtilities.getMonth() + "_" + com.lordalix.hlife.utilities.svUtilities.getYear();
		mServer.addSheet(lBook, "data", "uin", "name", "type", "actarget", "reftarget", "remarks", "outletcode");
		com.lordalix.hlife.vm.SheetRows.add(mServer, lBook, "data", "3001", "Sharma Electronics", "DEALER", "40", "25", "Festive push", "O1001");
		com.lordalix.hlife.vm.SheetRows.add(mServer, lBook, "data", "3009", "Other Mart", "DEALER", "90", "70", "None", "O9009");
		svSalesTarget lScreen = SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_23, svSalesTarget.class);
		com.lordalix.hlife.visits.Ways.click(lScreen.findViewById(R.id.btn_stock_update));
		// The table is read only after the status reads "Ready....".
		List<String> lShown = table(lScreen, "Ready....");
		// Each value appears next to its caption (AC Target 40, REF Target 25), and the remarks
		// appear as stored.
		assertTrue(lShown.toString(), lShown.containsAll(java.util.Arrays.asList("AC Target", "40", "REF Target", "25", "Festive push")));
		assertTrue("another dealer's row shown", !lShown.contains("Other Mart"));
	}

	@Test
	public void searchImeiFindsOursAndAnswersAnUnknownOne() throws Exception {
		// The sales book is named by month and year, like the target book above.
		String lBook = "salesnonmtd_" + com.lordalix.hlife.utilities.svUtilities.getMonth() + "_" + com.lordalix.hlife.utilities.svUtilities.getYear();
		mServer.addSheet(lBook, "data", "imei", "model", "outlet", "date", "uin");
		com.lordalix.hlife.vm.SheetRows.add(mServer, lBook, "data", "356938035643809", "HS18N5", "O1001", "14-12-2026", "1001");
		com.lordalix.hlife.vm.SheetRows.add(mServer, lBook, "data", "490154203237518", "HW12", "O9009", "14-12-2026", "9009");
		svSearchIMEI lScreen = SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_24, svSearchIMEI.class);
		EditText lImei = (EditText) lScreen.findViewById(R.id.txt_outlet_code);
		lImei.setText("356938035643809");
		com.lordalix.hlife.visits.Ways.click(lScreen.findViewById(R.id.btn_stock_update));
		List<String> lShown = table(lScreen, "Ready....");
		// The row for IMEI 356938035643809 appears with its model and outlet; the row for the
		// other IMEI must not.
		assertTrue(lShown.toString(), lShown.containsAll(java.util.Arrays.asList("IMEI", "Model", "356938035643809", "HS18N5", "O1001")));
		assertTrue("another dealer's IMEI shown", !lShown.contains("HW12"));

		lImei.setText("111111111111111");
		com.lordalix.hlife.visits.Ways.later();
		com.lordalix.hlife.visits.Ways.click(lScreen.findViewById(R.id.btn_stock_update));
		// An IMEI with no row leaves the status at "Unable to get data." instead of drawing a
		// table.
		assertEquals("Unable to get data.", waitForStatus(lScreen, "Unable to get data."));
	}

	/** Two IMEIs that svCaptureIMEI keeps offline (no sale sheet to reach) are stored by DSR's Update once the sheet is there. */
	@Test
	public void offlineDsrRecordsAreSentOnUpdate() throws Exception {
		// Automatic time is switched on before any capture; shortImeiIsRefused, which stops at
		// IMEI validation, never sets it.
		android.provider.Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Global.AUTO_TIME, 1);
		for (String lImei : new String[] {"356938035643809", "490154203237518"}) {
			// Each IMEI goes through a freshly opened capture screen, so the two records are kept
			// one after the other.
			svCaptureIMEI lCapture = SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_18, svCaptureIMEI.class);
			((EditText) lCapture.findViewById(R.id.txt_imei)).setText(lImei);
			((EditText) lCapture.findViewById(R.id.txt_cust_mobile)).setText("9812345670");
			lCapture.findViewById(R.id.btn_sendimei).performClick();
			// No sale sheet exists yet, so the upload cannot land and the record is kept on the
			// device instead.
			assertEquals("Marked Offline.", waitForStatus(lCapture, "Marked Offline."));
		}
		// the sale sheet of the login (pref sheetsaleurl: book hlife_sales_user, sheet 1) can be reached now
		mServer.addSheet("hlife_sales_user", "data", "uin", "hoid", "outlet", "date", "time", "imei", "productcode", "tlid",
				"ffhid", "response", "access", "accepted", "scanned", "mobile", "modifiedtime");
		// The Update screen is opened only after the sheet exists, so its upload of the kept
		// records can succeed.
		svOfflineUpdate lScreen = SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_11, svOfflineUpdate.class);
		EditText lCount = (EditText) lScreen.findViewById(R.id.txt_outlet_code);
		// The field shows how many records are kept, so the two captures above read "2".
		assertEquals("2", lCount.getText().toString());
		assertTrue(lScreen.findViewById(R.id.btn_stock_update).isEnabled());
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		// Each record sent lowers the count; the loop waits up to about ten seconds for it to
		// reach "0".
		for (int i = 0; i < 200 && !"0".equals(lCount.getText().toString()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("0", lCount.getText().toString());
		// Rows are read under sheet "1", the sale sheet's address named in the comment above;
		// their order follows the order of capture.
		List<Map<String, String>> lRows = mServer.rows("hlife_sales_user", "1");
		assertEquals(2, lRows.size());
		assertEquals("356938035643809", lRows.get(0).get("imei"));
		assertEquals("490154203237518", lRows.get(1).get("imei"));
		assertEquals("O1001", lRows.get(1).get("outlet"));
		// Update again with nothing kept: the worker passes over the empty record and posts the count 0
		Throwable[] lThrown = new Throwable[1];
		// The current default handler is saved so the finally block can put it back for later
		// tests.
		Thread.UncaughtExceptionHandler lHandler = Thread.getDefaultUncaughtExceptionHandler();
		// An exception on the worker thread would otherwise go unseen by this test; now it is
		// captured and asserted on below.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> lThrown[0] = e);
		try {
			assertTrue(lScreen.findViewById(R.id.btn_stock_update).isEnabled());
			lScreen.findViewById(R.id.btn_stock_update).performClick();
			// Waits while nothing has been thrown and the main looper has nothing queued, and
			// stops once the worker posts its result or fails.
			for (int i = 0; i < 200 && lThrown[0] == null && shadowOf(Looper.getMainLooper()).isIdle(); i++)
				Thread.sleep(50);
			// Runs the posted result, such as the count update, before the checks.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(lHandler);
		}
		// An empty record must be passed over without any exception, the count stays "0", and no
		// third row is written.
		assertEquals(null, lThrown[0]);
		assertEquals("0", lCount.getText().toString());
		assertEquals(2, mServer.rows("hlife_sales_user", "1").size());
	}

	/** Polls the stand-in until pBook's sheet pSheet holds pCount rows; returns them. */
	List<Map<String, String>> waitForRows(String pBook, String pSheet, int pCount) throws Exception {
		// Polls until the sheet holds at least pCount rows or about ten seconds pass; the caller
		// checks the count.
		for (int i = 0; i < 200 && mServer.rows(pBook, pSheet).size() < pCount; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One more idle runs any status update posted after the last row arrived.
		shadowOf(Looper.getMainLooper()).idle();
		return mServer.rows(pBook, pSheet);
	}

	@Test
	public void featureQuantitiesAreStored() throws Exception {
		// the model list is cached by version: value 15 of the setup book's version sheet
		String[] lVersion = new String[16];
		// Every version value is "1", including value 15, which is the model list's cache version.
		java.util.Arrays.fill(lVersion, "1");
		String[] lColumns = new String[16];
		// The column names v0 to v15 give the sixteen values places in the version sheet.
		for (int i = 0; i < 16; i++) lColumns[i] = "v" + i;
		mServer.addSheet("setup", "version", lColumns);
		com.lordalix.hlife.vm.SheetRows.add(mServer, "setup", "version", lVersion);
		// Each model row becomes one quantity field on the feature screen, in this order.
		mServer.addSheet("stockmodels", "featurelist", "model");
		com.lordalix.hlife.vm.SheetRows.add(mServer, "stockmodels", "featurelist", "HS18N5 WiFi");
		com.lordalix.hlife.vm.SheetRows.add(mServer, "stockmodels", "featurelist", "RAU318 Inverter");
		String lBook = "feature_sales_" + com.lordalix.hlife.utilities.svUtilities.getYear();
		mServer.addSheet(lBook, "data", "uin", "date", "outletcode", "remarks", "tl", "ffh", "uniquecode", "modifiedtime");
		svFeatureSale lScreen = SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_15, svFeatureSale.class);
		// View 108 exists only once the model list has been loaded and the fields built, so the
		// test waits for it.
		SalesTab.waitFor(lScreen, 108);
		((EditText) lScreen.findViewById(105)).setText("3");
		((EditText) lScreen.findViewById(108)).setText("");
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		// An empty quantity for either model is refused with "Enter Quantity." and nothing is
		// uploaded.
		assertEquals("Enter Quantity.", waitForStatus(lScreen, "Enter Quantity."));
		((EditText) lScreen.findViewById(108)).setText("2");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Data Updated on server", waitForStatus(lScreen, "Data Updated on server"));
		List<Map<String, String>> lRows = mServer.rows(lBook, "data");
		assertEquals(1, lRows.size());
		// Each model is joined to its quantity with "##", and the pairs are joined with "$$": the
		// first model with 3 and the second with 2 give this string.
		assertEquals("HS18N5 WiFi##3$$RAU318 Inverter##2", lRows.get(0).get("remarks"));
		assertEquals("3001", lRows.get(0).get("uin"));
		assertEquals("O1001", lRows.get(0).get("outletcode"));
		// an outlet code typed into the screen's outlet field is the one stored
		((EditText) lScreen.findViewById(R.id.txt_outlet_code)).setText("O2002");
		// The threads alive before the second upload are recorded so StandIn.loaded can wait for
		// the new one.
		Set<Thread> lBefore = Thread.getAllStackTraces().keySet();
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		// A second row is stored, and it carries the typed outlet O2002 instead of the login's
		// O1001.
		assertEquals("O2002", waitForRows(lBook, "data", 2).get(1).get("outletcode"));
		StandIn.loaded(lBefore); // the upload's status message reaches this test's looper, not the next one's
	}

	@Test
	public void scannedSalesAreStored() throws Exception {
		// the login's sale sheet (pref sheetsaleurl: book hlife_sales_user, sheet 1)
		mServer.addSheet("hlife_sales_user", "data", "uin", "outlet", "date", "time", "imei", "productcode", "tlid", "modifiedtime");
		svCaptureSales lScreen = SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_22, svCaptureSales.class);
		String[][] lSales = {{"35693803564", "HS18N5"}, {"356938035643809", "HS18N5"}, {"490154203237518", "RAU318"}};
		for (int i = 0; i < lSales.length; i++) {
			lScreen.findViewById(R.id.btn_barcode_scan).performClick(); // the scanner answers with the IMEI
			// Feeds the scan result back to the screen as if the scanner activity had returned
			// RESULT_OK with the IMEI in SCAN_RESULT.
			shadowOf(lScreen).receiveResult(shadowOf(lScreen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new android.content.Intent().putExtra("SCAN_RESULT", lSales[i][0]));
			((EditText) lScreen.findViewById(R.id.txt_model)).setText(lSales[i][1]);
			lScreen.findViewById(R.id.btn_sendsales).performClick();
			// The first code has 11 digits and is refused without a row; the next two each raise
			// the row count, to 1 and then 2.
			if (i == 0)
				assertEquals("Check IMEI number", waitForStatus(lScreen, "Check IMEI number")); // 11 digits
			else
				waitForRows("hlife_sales_user", "1", i);
		}

		assertEquals("Data Updated.Thanks.", waitForStatus(lScreen, "Data Updated.Thanks."));
		List<Map<String, String>> lRows = mServer.rows("hlife_sales_user", "1");
		// Only the two 15-digit IMEIs were stored, in the order they were scanned.
		assertEquals(2, lRows.size());
		assertEquals("356938035643809", lRows.get(0).get("imei"));
		assertEquals("RAU318", lRows.get(1).get("productcode"));
		assertEquals("3001", lRows.get(1).get("uin"));
		assertEquals("O1001", lRows.get(1).get("outlet"));
	}

	/** Send stays off while the sale uploads (the stand-in holds its answer back), so a second tap can't store it twice. */
	@Test
	public void sendStaysOffUntilTheSaleIsStored() throws Exception {
		mServer.addSheet("hlife_sales_user", "data", "uin", "outlet", "date", "time", "imei", "productcode", "tlid", "modifiedtime");
		svCaptureSales lScreen = SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_22, svCaptureSales.class);
		((EditText) lScreen.findViewById(R.id.txt_imei)).setText("356938035643809");
		((EditText) lScreen.findViewById(R.id.txt_model)).setText("HS18N5");
		View lSend = lScreen.findViewById(R.id.btn_sendsales);
		// While this thread holds mServer's monitor the server's answer waits, so the 20 polls of
		// about one second watch Send during the upload.
		synchronized (mServer) {
			lSend.performClick();
			for (int i = 0; i < 20; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			assertTrue("Send is on while the sale uploads", !lSend.isEnabled());
		}
		// Leaving the block lets the answer through, and the status then reports the stored sale.
		assertEquals("Data Updated.Thanks.", waitForStatus(lScreen, "Data Updated.Thanks."));
		shadowOf(Looper.getMainLooper()).idle();
		// Send is turned on again only after the sale is stored.
		assertTrue(lSend.isEnabled());
		// Exactly one row shows that the sale was sent once.
		assertEquals(1, mServer.rows("hlife_sales_user", "1").size());
	}

	@Test
	public void prebookingsAreStored() throws Exception {
		mServer.addSheet("prebooking", "data", "custname", "custmobile", "email", "feedback", "modeldemonstrated", "outletcode", "uin", "date");
		svPrebooking lScreen = SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_19, svPrebooking.class);
		// An empty form is refused with "Enter Name.", the first check, before any upload.
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Enter Name.", waitForStatus(lScreen, "Enter Name."));
		String[][] lBookings = {{"Anil Kumar", "9812345670", "anil@mail.in", "Wants delivery before Diwali", "RAU318"},
				{"Sunita Rao", "9823456701", "sunita@mail.in", "Asked for EMI", "HS18N5"}};
		for (int i = 0; i < lBookings.length; i++) {
			for (int j = 0; j < 5; j++)
				((EditText) lScreen.findViewById(102 + 3 * j)).setText(lBookings[i][j]);
			lScreen.findViewById(R.id.btn_stock_update).performClick();
			// Waiting for each row before the next booking keeps the rows in booking order.
			waitForRows("prebooking", "data", i + 1);
		}

		List<Map<String, String>> lRows = mServer.rows("prebooking", "data");
		assertEquals(2, lRows.size());
		assertEquals("Anil Kumar", lRows.get(0).get("custname"));
		assertEquals("Asked for EMI", lRows.get(1).get("feedback"));
		assertEquals("HS18N5", lRows.get(1).get("modeldemonstrated"));
		assertEquals("3001", lRows.get(1).get("uin"));
		assertEquals("O1001", lRows.get(1).get("outletcode"));
	}

	@Test
	public void demoRequestsAreStoredInTheDaysBook() throws Exception {
		// This book is named by day as well as month and year, so each day's requests go to their
		// own book.
		String lBook = "specialrequest_" + com.lordalix.hlife.utilities.svUtilities.getDay() + "_"
				+ com.lordalix.hlife.utilities.svUtilities.getMonth() + "_" + com.lordalix.hlife.utilities.svUtilities.getYear();
		mServer.addSheet(lBook, "data", "uin", "demogiven", "keydemofeature", "unitssold", "saleslossreason", "othermessage", "mdtime");
		svSpecialRequest lScreen = SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_20, svSpecialRequest.class);
		// View 117, the free-text field, is built last, so its presence means the form is
		// complete.
		SalesTab.waitFor(lScreen, 117);
		((EditText) lScreen.findViewById(R.id.txt_outlet_code)).setText("3001"); // captioned "Emp Id"
		((EditText) lScreen.findViewById(111)).setText("1");
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		// Field 111 is filled but the demo count in 105 is still empty, so the screen asks for it.
		assertEquals("Enter Correct Demo Given.", waitForStatus(lScreen, "Enter Correct Demo Given."));
		((EditText) lScreen.findViewById(105)).setText("4");
		// Position 1 of spinner 108 is stored as the key demo feature "IP67".
		SalesTab.pick(lScreen, 108, 1);
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		waitForRows(lBook, "data", 1);
		((EditText) lScreen.findViewById(105)).setText("6");
		// Position 4 of spinner 114 is stored as the reason "Other", and the text typed into 117
		// is stored with it.
		SalesTab.pick(lScreen, 114, 4);
		((EditText) lScreen.findViewById(117)).setText("Customer wanted a white unit");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		List<Map<String, String>> lRows = waitForRows(lBook, "data", 2);
		assertEquals(2, lRows.size());
		assertEquals("4", lRows.get(0).get("demogiven"));
		assertEquals("IP67", lRows.get(0).get("keydemofeature"));
		// With no text in 117 for the first request, "na" is stored as the other message.
		assertEquals("na", lRows.get(0).get("othermessage"));
		assertEquals("Other", lRows.get(1).get("saleslossreason"));
		assertEquals("Customer wanted a white unit", lRows.get(1).get("othermessage"));
		assertEquals("3001", lRows.get(1).get("uin"));
	}

	@Test
	public void imeiSaleIsLoggedWhenTheGatewayCannotBeReached() throws Exception {
		// The IMEI goes to the sale sheet of the login (pref sheetsaleurl: book hlife_sales_user, sheet 1).
		mServer.addSheet("hlife_sales_user", "data", "uin", "hoid", "outlet", "date", "time", "imei", "productcode", "tlid",
				"ffhid", "response", "access", "accepted", "scanned", "mobile", "modifiedtime");
		android.provider.Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Global.AUTO_TIME, 1);
		svCaptureIMEI lScreen = SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_18, svCaptureIMEI.class);
		((EditText) lScreen.findViewById(R.id.txt_imei)).setText("356938035643809");
		((EditText) lScreen.findViewById(R.id.txt_cust_mobile)).setText("9812345670");
		lScreen.findViewById(R.id.btn_sendimei).performClick();

		// The screen reports success even though the gateway was not reached, because the sale is
		// logged anyway.
		assertEquals("Data Updated.Thanks.", waitForStatus(lScreen, "Data Updated.Thanks."));
		List<Map<String, String>> lRows = mServer.rows("hlife_sales_user", "1");
		assertEquals(1, lRows.size());
		assertEquals("3001", lRows.get(0).get("uin"));
		assertEquals("O1001", lRows.get(0).get("outlet"));
		assertEquals("356938035643809", lRows.get(0).get("imei"));
		assertEquals("9812345670", lRows.get(0).get("mobile"));
		// A sale logged without the gateway is marked accepted "NO" and its response asks for
		// validation later.
		assertEquals("NO", lRows.get(0).get("accepted"));
		assertTrue(lRows.get(0).get("response"), lRows.get(0).get("response").contains("validate later"));
	}

	@Test
	public void shortImeiIsRefused() throws Exception {
		mServer.addSheet("hlife_sales_user", "data", "uin", "imei", "modifiedtime");
		svCaptureIMEI lScreen = SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_18, svCaptureIMEI.class);
		((EditText) lScreen.findViewById(R.id.txt_imei)).setText("35693803");
		lScreen.findViewById(R.id.btn_sendimei).performClick();

		assertEquals("Please enter IMEI.", waitForStatus(lScreen, "Please enter IMEI."));
		assertEquals(0, mServer.rows("hlife_sales_user", "1").size());
	}

	@Test
	public void cditSaleOfTwoItemsIsStored() throws Exception {
		// the login's pref sheetmrpurl (book hlife_mrp_user): products, categories, sub categories, SKUs (sku at 2, mrp at 4)
		String lMrp = "hlife_mrp_user";
		// The screen reads products, categories, sub categories and SKUs from these four sheets,
		// narrowing each list by the one before.
		mServer.addSheet(lMrp, "products", "product", "active");
		mServer.addSheet(lMrp, "categories", "product", "category", "active");
		mServer.addSheet(lMrp, "subcategories", "category", "subcategory", "active");
		mServer.addSheet(lMrp, "skus", "category", "subcategory", "sku", "active", "mrp");
		com.lordalix.hlife.vm.SheetRows.add(mServer, lMrp, "products", "LED", "yes");
		com.lordalix.hlife.vm.SheetRows.add(mServer, lMrp, "categories", "LED", "Television", "yes");
		com.lordalix.hlife.vm.SheetRows.add(mServer, lMrp, "subcategories", "Television", "Smart", "yes");
		com.lordalix.hlife.vm.SheetRows.add(mServer, lMrp, "skus", "Television", "Smart", "LED-32HD", "yes", "15990");
		com.lordalix.hlife.vm.SheetRows.add(mServer, lMrp, "skus", "Television", "Smart", "LED-43FHD", "yes", "27990");
		String lBook = "salesmonth_" + com.lordalix.hlife.utilities.svUtilities.getMonth() + "_" + com.lordalix.hlife.utilities.svUtilities.getYear();
		mServer.addSheet(lBook, "data", "uin", "dealer", "product", "category", "subcategory", "sku", "mrp", "quantity", "amount",
				"serialno", "invoiceno", "mobile", "accepted", "modifiedtime");
		svCDITSales lScreen = SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_17, svCDITSales.class);
		// The SKU spinner fills in the background, so the test waits until it holds at least two
		// entries before picking.
		for (int i = 0; i < 200 && ((Spinner) lScreen.findViewById(107)).getCount() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Picking position 1 selects the second SKU, LED-43FHD, whose MRP of 27990 is filled into
		// field 109.
		SalesTab.pick(lScreen, 107, 1);
		assertEquals("27990", ((EditText) lScreen.findViewById(109)).getText().toString());
		((EditText) lScreen.findViewById(111)).setText("2");
		((EditText) lScreen.findViewById(113)).setText("52000");
		((EditText) lScreen.findViewById(115)).setText("SN43F0012");
		((EditText) lScreen.findViewById(117)).setText("INV-2210");
		((EditText) lScreen.findViewById(119)).setText("9812345670");
		// Moves the main looper's clock forward nine seconds, running any delayed tasks before the
		// dialog record is cleared.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9));
		ShadowAlertDialog.reset(); // the screen's notice that Google Play services are missing here
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		// The success text comes in a dialog, and the row then holds the chosen SKU, its MRP and
		// the typed quantity, amount and mobile.
		assertEquals("Your Sale has been Updated Successfully.", waitForDialog());
		Map<String, String> lRow = mServer.rows(lBook, "data").get(0);
		assertEquals("3001", lRow.get("uin"));
		assertEquals("LED-43FHD", lRow.get("sku"));
		assertEquals("27990", lRow.get("mrp"));
		assertEquals("2", lRow.get("quantity"));
		assertEquals("52000", lRow.get("amount"));
		assertEquals("9812345670", lRow.get("mobile"));
	}
}

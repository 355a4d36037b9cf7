/*
 * Drives the secondary reports menu end to end under Robolectric. Each test seeds rows into the
 * SheetServer started in setUp and logs in as 5004. It then opens a report screen through the menu
 * and inspects the HTML page or spinner that screen fills. Drill-down tests tap a row and check
 * the Level, Query and Book extras of the Intent the tap starts. Deeper levels are built with
 * Robolectric.buildActivity from that Intent, so each level runs with exactly the extras the
 * previous one passed on. setUp and tearDown bracket every test, so no server rows carry over
 * between tests.
 */
package com.lordalix.hlife.analytics;

import static com.lordalix.hlife.analytics.ReportsMenuJobsTest.tapRow;
import static com.lordalix.hlife.StandIn.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svReportsSecondaryMenu;
import com.lordalix.hlife.reports.secondary.svSecAttendanceReportHourly;
import com.lordalix.hlife.reports.secondary.svSecPJPReportHourly;
import com.lordalix.hlife.reports.secondary.svSecSalesReportHourly;
import com.lordalix.hlife.reports.secondary.svSecStockReportHourly;
import com.lordalix.hlife.reports.secondary.svSecUniverseReportHourly;
import com.lordalix.hlife.stock.svDistibutorStock;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.visits.Ways;
import com.lordalix.hlife.vm.SheetRows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Secondary reports menu: Stock Scan and Universe drill-downs and the distributors' stock, run by the TSM 5004. */
@RunWith(RobolectricTestRunner.class)
public class SecondaryReportsJobsTest {
	/**
	 * Book keys of the hourly report workbooks. The tests hand them unchanged to ReportRows.put
	 * and compare them with the Book extra, so only their equality matters here.
	 */
	static final String STOCK = "13UwyXrHIPrB7tpVGnvrMAEtg9BDLvywFyiSqpW9othA";
	static final String UNIVERSE = "19or2mJtdh3Yhyo_0zmDlwafUwzOa0I7PJdr7YFrq3PY";
	static final String SALES = "1y1VVGht1BGW12APX3Vx-YZHKNBbuUYbN3Bw_uq3CJS0";
	static final String PJP = "1DjqQT8rrU-KV6M8Z8bAnkLqyeU69R-8WRoJNM8xYa6s";
	static final String ATTENDANCE = "1UbOzdtGnkWflw1Gvs-1mwgdnICFPUWmxahtlGasW-Qk";
	/**
	 * Summary header shared by the Stock and Universe levels. The last column, tsmid, is the one
	 * the screens are expected to filter on, so rows with a tsmid other than 5004 must not reach
	 * the page.
	 */
	static final String[] SUMMARY = {"uin", "name", "today", "mtd", "dealers", "days", "reportees", "tsmid"};
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own server and session. The login code 5004 is the tsmid value that
		// every filtering assertion below compares against.
		mServer = StandIn.start();
		StandIn.login("5004", "tsm@123");
	}

	@After
	public void tearDown() {
		// Runs even when a test fails, so the next test can start its own server.
		mServer.stop();
	}

	/** Reports menu -> Secondary (item 10) -> pButton, and opens the screen it starts. */
	static <T extends Activity> T openFromSecondaryMenu(int pButton, Class<T> pScreen) {
		// Two hops: the inner open reaches the secondary menu through item 10 of the reports menu.
		// The outer open presses pButton there and returns the activity of type pScreen that the
		// press started.
		return StandIn.open(StandIn.open(ReportRows.reportsMenu(), R.id.btn_option_template_10, svReportsSecondaryMenu.class), pButton, pScreen);
	}

	@Test
	public void stockScanShowsTheTSMTeamWithTotalsAndDrillsToAnISA() throws Exception {
		// Two level-5 rows belong to TSM 5004 and one to 5999; only the first two may be shown.
		ReportRows.put(mServer, STOCK, 5, SUMMARY,
				new String[]{"1001", "Asha Rao", "3", "30", "5", "10", "1", "5004"},
				new String[]{"1002", "Ravi Kumar", "2", "20", "4", "9", "1", "5004"},
				new String[]{"9001", "Other Team", "9", "99", "9", "9", "9", "5999"});

		svSecStockReportHourly lScreen = openFromSecondaryMenu(R.id.btn_option_template_5, svSecStockReportHourly.class);
		String lPage = waitForPage(lScreen);

		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("Asha Rao") && lPage.contains("Ravi Kumar"));
		assertFalse("rows of another TSM shown", lPage.contains("Other Team"));
		// Worked total: mtd 30 + 20 = 50. If the other team's 99 leaked in, the total would be
		// 149, so this one check covers both the sum and the filter.
		assertTrue("MTD total 50 missing", lPage.contains(">50<"));

		// level 5 rows are TSMs: a tap opens level 6 filtered on that TSM
		tapRow(lScreen, "5004");
		// The tap must start level 6 with the tapped TSM as the query and the same book, so the
		// next level reads the same workbook narrowed to that TSM.
		Intent lNext = shadowOf(lScreen).getNextStartedActivity();
		assertEquals(6, lNext.getIntExtra("Level", 0));
		assertEquals("tsmid=5004", lNext.getStringExtra("Query"));
		assertEquals(STOCK, lNext.getStringExtra("Book"));
	}

	@Test
	public void distributorStockListsTheTSMsDistributorsAndOpensTheStockOfOne() throws Exception {
		// The distributor list comes from the data sheet of book SPREADSHEET_KEY with these four
		// columns; D9001 belongs to another TSM.
		mServer.addSheet("SPREADSHEET_KEY", "data", "distcode", "distname", "city", "tsmid");
		SheetRows.add(mServer, "SPREADSHEET_KEY", "data", "D5001", "Pune Traders", "Pune", "5004");
		SheetRows.add(mServer, "SPREADSHEET_KEY", "data", "D5002", "Nashik Agencies", "Nashik", "5004");
		SheetRows.add(mServer, "SPREADSHEET_KEY", "data", "D9001", "Delhi Sales", "Delhi", "5999");

		svDistibutorStock lScreen = openFromSecondaryMenu(R.id.btn_option_template_10, svDistibutorStock.class);
		Spinner lDistributors = lScreen.findViewById(R.id.spin_mark_distributor);
		// The spinner fills asynchronously. Ways.until waits until exactly the two distributors of
		// 5004 are listed.
		assertTrue(Ways.until(() -> lDistributors.getCount() == 2));
		// Entries are expected as name--code--city and in name order, so the second distributor
		// added is listed first.
		assertEquals("Nashik Agencies--D5002--Nashik", lDistributors.getItemAtPosition(0));
		assertEquals("Pune Traders--D5001--Pune", lDistributors.getItemAtPosition(1));
		// Next loads the web view with the code of the selected entry. Nothing is selected by
		// hand, so position 0 (D5002) is the one expected in the URL.
		Ways.later();
		Ways.click(lScreen.findViewById(R.id.btn_next_step));
		assertTrue(shadowOf((WebView) lScreen.findViewById(R.id.webViewData)).getLastLoadedUrl().endsWith("?Distcode=D5002"));
	}

	@Test
	public void distributorStockNextWaitsWhileNoDistributorIsListed() throws Exception {
		// the sheet holds no distributor of this TSM
		mServer.addSheet("SPREADSHEET_KEY", "data", "distcode", "distname", "city", "tsmid");
		// The only row belongs to 5999, so the signed-in TSM has no distributor.
		SheetRows.add(mServer, "SPREADSHEET_KEY", "data", "D9001", "Delhi Sales", "Delhi", "5999");

		svDistibutorStock lScreen = openFromSecondaryMenu(R.id.btn_option_template_10, svDistibutorStock.class);
		// With no row for 5004 the spinner stays empty.
		assertEquals(0, ((Spinner) lScreen.findViewById(R.id.spin_mark_distributor)).getCount());
		Ways.later();
		Ways.click(lScreen.findViewById(R.id.btn_next_step));
		// Next must load no URL while no distributor can be selected.
		assertEquals(null, shadowOf((WebView) lScreen.findViewById(R.id.webViewData)).getLastLoadedUrl());
	}

	@Test
	public void universeLastLevelListsTodaysDealerRecordsOfTheISA() throws Exception {
		// Today's date in the format the rows carry; level 7 is expected to keep only rows of this
		// date.
		String lToday = svUtilities.getFormattedDate(svUtilities.getDay(), Integer.parseInt(svUtilities.getMonth()), svUtilities.getYear());
		// The record book name includes the current month and year, so the test builds it at run
		// time the same way.
		String lBook = "dealer_universe_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		mServer.addSheet(lBook, "data", "uin", "date", "time", "dealername", "mobile");
		// Three rows: today's for 1001, an old one for 1001, and today's for 1002. Only the first
		// may reach the page.
		ReportRows.put(mServer, lBook, 1, new String[]{"uin", "date", "time", "dealername", "mobile"},
				new String[]{"1001", lToday, "10:15:00", "Gupta Cycles", "9811111111"},
				new String[]{"1001", "01011999", "09:00:00", "Old Dealer", "9822222222"},
				new String[]{"1002", lToday, "11:00:00", "Someone Else", "9833333333"});

		// Summary rows for levels 5 and 6, both under tsmid 5004, so each tap finds exactly one
		// row to drill into.
		ReportRows.put(mServer, UNIVERSE, 5, SUMMARY, new String[]{"5004", "Tej Singh", "1", "8", "6", "10", "2", "5004"});
		ReportRows.put(mServer, UNIVERSE, 6, SUMMARY, new String[]{"1001", "Asha Rao", "1", "8", "6", "10", "0", "5004"});

		// menu -> level 5 (the TSM) -> tap -> level 6 (the TSM's ISAs) -> tap -> level 7 (the ISA's records today)
		svSecUniverseReportHourly lLevel5 = openFromSecondaryMenu(R.id.btn_option_template_6, svSecUniverseReportHourly.class);
		assertNotNull(waitForPage(lLevel5));
		tapRow(lLevel5, "5004");
		// Built from the Intent level 5 started, so level 6 receives its Level and Query extras.
		svSecUniverseReportHourly lLevel6 = Robolectric.buildActivity(svSecUniverseReportHourly.class, shadowOf(lLevel5).getNextStartedActivity()).setup().get();
		assertTrue(waitForPage(lLevel6).contains("Asha Rao"));
		tapRow(lLevel6, "1001");
		Intent lNext = shadowOf(lLevel6).getNextStartedActivity();
		assertEquals(7, lNext.getIntExtra("Level", 0));
		// From level 6 on, the query switches from tsmid to the ISA's uin.
		assertEquals("uin=1001", lNext.getStringExtra("Query"));
		svSecUniverseReportHourly lScreen = Robolectric.buildActivity(svSecUniverseReportHourly.class, lNext).setup().get();
		String lPage = waitForPage(lScreen);

		assertNotNull("no report page was shown", lPage);
		// The column name must appear on the page too, so level 7 is expected to show the sheet's
		// own headers.
		assertTrue(lPage, lPage.contains("Gupta Cycles") && lPage.contains("dealername"));
		assertFalse("another day's record shown", lPage.contains("Old Dealer"));
		assertFalse("another ISA's record shown", lPage.contains("Someone Else"));
	}

	@Test
	public void salesLastLevelShowsTodaysStoreVisitsOfTheISA() throws Exception {
		String lToday = svUtilities.getFormattedDate(svUtilities.getDay(), Integer.parseInt(svUtilities.getMonth()), svUtilities.getYear());
		String lBook = "storelocation_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		// Twenty columns c0..c19 with uin and date in the first two. The row fills every cell with
		// x values, then sets the dealer name at index 3 and a comma-separated value at index 15.
		String[] lHeader = new String[20];
		for (int i = 0; i < lHeader.length; i++) lHeader[i] = "c" + i;
		lHeader[0] = "uin"; lHeader[1] = "date";
		mServer.addSheet(lBook, "data", lHeader);
		String[] lRow = new String[20];
		for (int i = 0; i < lRow.length; i++) lRow[i] = "x" + i;
		lRow[0] = "1001"; lRow[1] = lToday; lRow[3] = "Sharma Electronics"; lRow[15] = "12.9,77.6,5";
		ReportRows.put(mServer, lBook, 1, lHeader, lRow);

		// The Sales summary carries volume and value columns for the day and month to date before
		// the shared tail columns.
		String[] lSummary = {"uin", "name", "ftdvol", "ftdval", "mtdvol", "mtdval", "dealers", "days", "reportees", "tsmid"};
		ReportRows.put(mServer, SALES, 5, lSummary, new String[]{"5004", "Tej Singh", "1", "9", "4", "30", "3", "10", "1", "5004"});
		ReportRows.put(mServer, SALES, 6, lSummary, new String[]{"1001", "Asha Rao", "1", "9", "4", "30", "3", "10", "0", "5004"});

		// menu -> level 5 (the TSM) -> tap -> level 6 (the TSM's ISAs) -> tap -> level 7 (the ISA's store visits today)
		svSecSalesReportHourly lLevel5 = openFromSecondaryMenu(R.id.btn_option_template_2, svSecSalesReportHourly.class);
		assertTrue(waitForPage(lLevel5).contains("Tej Singh"));
		tapRow(lLevel5, "5004");
		svSecSalesReportHourly lLevel6 = Robolectric.buildActivity(svSecSalesReportHourly.class, shadowOf(lLevel5).getNextStartedActivity()).setup().get();
		assertTrue(waitForPage(lLevel6).contains("Asha Rao"));
		tapRow(lLevel6, "1001");
		// Level 7 is built from level 6's Intent; today's store visit of uin 1001 must appear on
		// it.
		svSecSalesReportHourly lScreen = Robolectric.buildActivity(svSecSalesReportHourly.class, shadowOf(lLevel6).getNextStartedActivity()).setup().get();
		String lPage = waitForPage(lScreen);

		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("Sharma Electronics"));
	}

	@Test
	public void attendanceSummaryShowsOnlyTheTSMsOwnRow() throws Exception {
		// Attendance has only a level-5 summary here; the 5999 row must be dropped.
		ReportRows.put(mServer, ATTENDANCE, 5, new String[]{"uin", "name", "notmarked", "marked", "tsmid"},
				new String[]{"5004", "Tej Singh", "1", "6", "5004"},
				new String[]{"5999", "Other TSM", "9", "9", "5999"});

		svSecAttendanceReportHourly lScreen = openFromSecondaryMenu(R.id.btn_option_template_1, svSecAttendanceReportHourly.class);
		String lPage = waitForPage(lScreen);

		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("Tej Singh"));
		assertFalse("another TSM shown", lPage.contains("Other TSM"));
	}

	@Test
	public void pjpShowsTheTSMMarkedCountsAndDrillsToAnISAsDay() throws Exception {
		// PJP summary with a visits column; as elsewhere, only the tsmid 5004 row may be shown.
		ReportRows.put(mServer, PJP, 5, new String[]{"uin", "name", "notmarked", "marked", "visits", "tsmid"},
				new String[]{"5004", "Tej Singh", "2", "5", "7", "5004"},
				new String[]{"5999", "Other TSM", "9", "9", "9", "5999"});

		svSecPJPReportHourly lScreen = openFromSecondaryMenu(R.id.btn_option_template_3, svSecPJPReportHourly.class);
		String lPage = waitForPage(lScreen);

		assertNotNull("no report page was shown", lPage);
		// >Marked< matches a cell whose whole text is Marked, so the marked header must be
		// rendered as its own cell.
		assertTrue(lPage, lPage.contains("Tej Singh") && lPage.contains(">Marked<"));
		assertFalse("another TSM shown", lPage.contains("Other TSM"));
		tapRow(lScreen, "5004");
		Intent lNext = shadowOf(lScreen).getNextStartedActivity();
		assertEquals(6, lNext.getIntExtra("Level", 0));
		// PJP drills with code= where Stock uses tsmid=.
		assertEquals("code=5004", lNext.getStringExtra("Query"));
	}
}

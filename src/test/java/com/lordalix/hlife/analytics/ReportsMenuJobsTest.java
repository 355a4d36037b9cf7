/*
 * Drives the Reports menu screens and the Headcount drill-down against seeded worksheets, each
 * under a given user. Rows must be filtered to that user and must add up to the right totals. A
 * test seeds rows on numbered worksheets, logs in, opens the screen and reads the HTML that
 * waitForPage returns. For drill-downs, tapRow calls the page's "ok" JavaScript bridge, and the
 * Intent that the tap starts is built into the next activity of the same class. The SheetServer
 * started in setUp is stopped in tearDown after each test.
 */
package com.lordalix.hlife.analytics;

import static com.lordalix.hlife.StandIn.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.reports.svActivationReportHourly;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.reports.svDeploymentReport;
import com.lordalix.hlife.reports.svDeploymentReportHourly;
import com.lordalix.hlife.reports.svSalesReportHourly;
import com.lordalix.hlife.reports.svStockReportHourly;
import com.lordalix.hlife.reports.svVisitReportHourly;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.vm.SheetRows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reports menu drill-downs, run as the TL user 2001 runs them; hourly sales and headcount as the HO 5001, the TSM 5004's headcount. */
@RunWith(RobolectricTestRunner.class)
public class ReportsMenuJobsTest {
	/**
	 * Book keys under which the server stores each report; the activation test checks that the
	 * next level's Book extra equals its key.
	 */
	static final String STOCK = "12fZmcU05OvCHinjPy3cxnzIkDCo1jooTPQrLj4JYb9Q";
	static final String ACTIVATIONS = "1DucHJ89gyPBLvpRYeeiEawvUwudF51AsC32HW7C5WEs";
	static final String DEPLOYMENT = "1iWw68R4tmT_SHGB5mI9iZjrUR_Lc9XHWQfHwLeGT3Uk";
	static final String VISITS = "1DjqQT8rrU-KV6M8Z8bAnkLqyeU69R-8WRoJNM8xYa6s";
	/**
	 * Shared header of the stock and activation summary sheets; the tlid column decides which TL's
	 * rows appear.
	 */
	static final String[] SUMMARY = {"uin", "name", "today", "total", "tlid"};
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// The default user is the TL 2001; tests for other roles log in again only after seeding
		// their rows.
		StandIn.login("2001", "meera@123");
	}

	@Test
	public void hourlySalesShowTheHOsRRMOsAndATapOpensTheirMOs() throws Exception {
		String[] lHeader = {"uin", "name", "ftdvol", "ftdval", "mtdvol", "mtdval", "rrmoid"};
		// Worksheet 2 holds the RRMO level, whose rows both point to the HO 5001. Worksheet 3
		// holds the MO level, whose rows point to RRMO 7002 or 7001.
		ReportRows.put(mServer, "hlife_salesreportdheet", 2, lHeader,
				new String[]{"7001", "West RRMO", "2", "30", "5", "70", "5001"},
				new String[]{"7002", "East RRMO", "1", "20", "4", "60", "5001"});
		ReportRows.put(mServer, "hlife_salesreportdheet", 3, lHeader,
				new String[]{"7101", "Pune MO", "1", "15", "3", "40", "7002"},
				new String[]{"7102", "Other MO", "9", "99", "9", "99", "7001"});
		StandIn.login("5001", "ho@123");

		svSalesReportHourly lLevel2 = openFromReportsMenu(R.id.btn_option_template_2, svSalesReportHourly.class);
		String lPage = waitForPage(lLevel2);
		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("West RRMO") && lPage.contains("East RRMO") && lPage.contains(">RRMO<"));
		// FTD value 30 + 20 = 50 and MTD value 70 + 60 = 130 are summed over the two RRMO rows.
		assertTrue("FTD value total 50 missing", lPage.contains(">50<") && lPage.contains(">130<"));

		// Row "1" is the second RRMO, 7002, so only Pune MO, whose rrmoid is 7002, may show on the
		// next level.
		tapRow(lLevel2, "1");
		// The Intent that the tap started is built and set up as a new activity, because
		// Robolectric only records started activities and does not launch them.
		svSalesReportHourly lLevel3 = Robolectric.buildActivity(svSalesReportHourly.class, shadowOf(lLevel2).getNextStartedActivity()).setup().get();
		lPage = waitForPage(lLevel3);
		assertNotNull("no MO page was shown", lPage);
		assertTrue(lPage, lPage.contains("Pune MO") && lPage.contains(">MO<") && !lPage.contains("Other MO"));
	}

	@Test
	public void visitsDrillFromTheHOsZSMsToTheISDsOfATL() throws Exception {
		String[] lHeader = {"uin", "name", "today", "mtd", "target", "zsmid", "asmid", "tlid"};
		// Worksheets 2 to 5 are the ZSM, ASM, TL and ISD levels; each row carries the ids of its
		// ZSM, ASM and TL chain.
		ReportRows.put(mServer, VISITS, 2, lHeader, new String[]{"6001", "West ZSM", "1", "5", "9", "6001", "6001", "6001"});
		ReportRows.put(mServer, VISITS, 3, lHeader, new String[]{"6101", "Pune ASM", "1", "5", "9", "6001", "6101", "6101"});
		ReportRows.put(mServer, VISITS, 4, lHeader, new String[]{"2001", "Meera Shah", "1", "5", "9", "6001", "6101", "2001"});
		ReportRows.put(mServer, VISITS, 5, lHeader,
				new String[]{"1001", "Asha Rao", "1", "5", "9", "6001", "6101", "2001"},
				new String[]{"9001", "Other Team", "1", "5", "9", "6001", "6101", "2999"});
		StandIn.login("5001", "ho@123");

		Activity lLevel = openFromReportsMenu(R.id.btn_option_template_4, svVisitReportHourly.class);
		// Here the tap argument is the row's uin, and each tap must start another level until the
		// TL's ISD list is reached.
		for (String lRow : new String[]{"6001", "6101", "2001"}) { // a ZSM, an ASM and a TL
			assertNotNull("no report page was shown", waitForPage(lLevel));
			tapRow(lLevel, lRow);
			Intent lNext = shadowOf(lLevel).getNextStartedActivity();
			assertNotNull("the tap on " + lRow + " opened nothing", lNext);
			lLevel = Robolectric.buildActivity(svVisitReportHourly.class, lNext).setup().get();
		}
		String lPage = waitForPage(lLevel);
		assertNotNull("no ISD page was shown", lPage);
		// Of the ISD rows, only the one with tlid 2001 matches the tapped TL; tlid 2999 must be
		// dropped.
		assertTrue(lPage, lPage.contains(">ISD<") && lPage.contains("Asha Rao") && !lPage.contains("Other Team"));
	}

	@Test
	public void headcountDrillsFromTheRegionsToTheNamesWithTotals() throws Exception {
		String[] lHeader = {"uin", "name", "reportees", "hpc", "superhpc", "seasonal", "dso", "mo", "parent"};
		String[][][] lSheets = {
				{{"North RH", "8001", "4", "100"}, {"South RH", "8002", "2", "100"}},
				{{"Delhi BH", "8101", "3", "8002"}, {"Other BH", "8102", "9", "8001"}},
				{{"Noida MO", "8201", "2", "8101"}, {"Gurgaon MO", "8202", "1", "8101"}},
				{{"Asha Rao", "8301", "HPC", "8201"}, {"Ravi Kumar", "8302", "DSO", "8202"}}};
		String[] lTitles = {"RH", "BH", "MO", "Name"};
		for (int i = 0; i < 4; i++) {
			// The four levels are worksheets 1 to 4 of hlife_deployment, titled RH, BH, MO and
			// Name.
			mServer.addSheet("hlife_deployment", lTitles[i], lHeader);
			for (String[] lRow : lSheets[i])
				ReportRows.put(mServer, "hlife_deployment", i + 1, lHeader, new String[]{lRow[1], lRow[0], lRow[2], "1", "1", "1", "1", "1", lRow[3]});
		}
		StandIn.login("5001", "ho@123");

		Activity lRegions = StandIn.tab(StandIn.home(svMainTabbedActivty.class), "HO", "Headcount", "Vertical", svDeploymentReport.class);
		String lPage = waitForPage(lRegions);
		// ">6<" is the reportees total of the two regions, 4 + 2.
		assertTrue(lPage, lPage.contains("North RH") && lPage.contains("South RH") && lPage.contains(">6<"));
		Activity lBranches = drill(lRegions, "9"); // South RH, the second row
		lPage = waitForPage(lBranches);
		// Delhi BH has South RH (8002) as its parent and is kept; Other BH points to 8001 and must
		// not show. ">3<" is Delhi's reportee count.
		assertTrue(lPage, lPage.contains("Delhi BH") && !lPage.contains("Other BH") && lPage.contains(">3<"));
		Activity lMOs = drill(lBranches, "0");
		lPage = waitForPage(lMOs);
		assertTrue(lPage, lPage.contains("Noida MO") && lPage.contains("Gurgaon MO") && lPage.contains(">Total<"));
		Activity lNames = drill(lMOs, "9"); // Gurgaon MO
		lPage = waitForPage(lNames);
		// Gurgaon MO is 8202, the parent of Ravi Kumar only.
		assertTrue(lPage, lPage.contains("Ravi Kumar") && lPage.contains("DSO") && !lPage.contains("Asha Rao"));

		tapRow(lNames, "0");
		// A tap on the last level must start nothing, so getNextStartedActivity returns null.
		assertEquals("the names are the last level", null, shadowOf(lNames).getNextStartedActivity());
	}

	@Test
	public void headcountShowsTheTSMsTeam() throws Exception {
		// The TSM's team comes from the ASM worksheet; rows are kept when tsmid is 5004, and the
		// 5999 row is dropped.
		mServer.addSheet("hlife_deployment", "ASM", "uin", "name", "designation", "zone", "state", "city", "moname", "tsmid");
		SheetRows.add(mServer, "hlife_deployment", "ASM", "1001", "Asha Rao", "ISA", "West", "Maharashtra", "Pune", "Noida MO", "5004");
		SheetRows.add(mServer, "hlife_deployment", "ASM", "1002", "Ravi Kumar", "Promoter", "West", "Maharashtra", "Nashik", "Noida MO", "5004");
		SheetRows.add(mServer, "hlife_deployment", "ASM", "9001", "Other Team", "ISA", "North", "Delhi", "Delhi", "Gurgaon MO", "5999");
		StandIn.login("5004", "tsm@123");

		String lPage = waitForPage(StandIn.tab(StandIn.home(svMainTabbedActivty.class), "Analytics", "Headcount", "Vertical", svDeploymentReport.class));
		assertTrue(lPage, lPage.contains("Asha Rao") && lPage.contains("Nashik") && lPage.contains("Ravi Kumar") && !lPage.contains("Other Team"));
	}

	/** Taps row pRow of a headcount level and opens the level it starts. */
	static Activity drill(Activity pLevel, String pRow) throws Exception {
		tapRow(pLevel, pRow);
		// Builds the next headcount level from the Intent started by the tap, as the other drill
		// tests do.
		return Robolectric.buildActivity(svDeploymentReport.class, shadowOf(pLevel).getNextStartedActivity()).setup().get();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Opens the Reports menu from the home's Reports tab, presses pButton and opens the screen it starts. */
	static <T extends Activity> T openFromReportsMenu(int pButton, Class<T> pScreen) {
		return StandIn.open(ReportRows.reportsMenu(), pButton, pScreen);
	}

	@Test
	public void stockShowsTheTeamRowsOfTheLoggedInTLWithTotals() throws Exception {
		// Worksheet 5 of the stock book; the third row belongs to TL 2999 and must not reach the
		// page.
		ReportRows.put(mServer, STOCK, 5, SUMMARY,
				new String[]{"1001", "Asha Rao", "4", "40", "2001"},
				new String[]{"1002", "Ravi Kumar", "3", "12", "2001"},
				new String[]{"9001", "Other Team", "7", "70", "2999"});

		svStockReportHourly lScreen = openFromReportsMenu(R.id.btn_option_template_5, svStockReportHourly.class);
		String lPage = waitForPage(lScreen);

		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("Asha Rao") && lPage.contains("Ravi Kumar"));
		assertTrue("rows of another TL shown", !lPage.contains("Other Team"));
		// Totals cover only 2001's rows: today 4 + 3 = 7 and total 40 + 12 = 52.
		assertTrue("totals 7 and 52 missing", lPage.contains(">7<") && lPage.contains(">52<"));
	}

	@Test
	public void deploymentShowsTheTLOutletsAndStaffWithTotals() throws Exception {
		ReportRows.put(mServer, DEPLOYMENT, 4, new String[]{"uin", "name", "outlets", "emps", "srisa", "isa", "jrisa", "trisa", "tlid"},
				new String[]{"2001", "Meera Shah", "6", "9", "1", "5", "2", "1", "2001"},
				new String[]{"2002", "Other TL", "8", "8", "8", "8", "8", "8", "2999"});

		svDeploymentReportHourly lScreen = openFromReportsMenu(R.id.btn_option_template_3, svDeploymentReportHourly.class);
		String lPage = waitForPage(lScreen);

		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("Meera Shah") && lPage.contains("Tr ISA"));
		assertTrue("rows of another TL shown", !lPage.contains("Other TL"));
		// ">6<" is Meera Shah's outlets cell, the only row kept.
		assertTrue("outlet total 6 missing", lPage.contains(">6<"));
	}

	@Test
	public void aReportWithNoRowsForTheUserSaysSo() throws Exception {
		// The only row belongs to another TL, so the user has nothing to see.
		ReportRows.put(mServer, STOCK, 5, SUMMARY, new String[]{"9001", "Other Team", "7", "70", "2999"});

		svStockReportHourly lScreen = openFromReportsMenu(R.id.btn_option_template_5, svStockReportHourly.class);

		assertEquals("No Data Found.", waitForDialog());
		// A null last-loaded data means the WebView was never given a page.
		assertEquals(null, shadowOf((WebView) lScreen.findViewById(R.id.webViewData)).getLastLoadData());
	}

	static String waitForDialog() throws Exception {
		// Returns the text of the shown dialog as Ways.dialog reports it.
		return com.lordalix.hlife.visits.Ways.dialog();
	}

	@Test
	public void activationsOpenOneLevelDeeperOnTheSameBook() throws Exception {
		ReportRows.put(mServer, ACTIVATIONS, 5, SUMMARY,
				new String[]{"1001", "Asha Rao", "2", "9", "2001"});

		svActivationReportHourly lScreen = openFromReportsMenu(R.id.btn_option_template_6, svActivationReportHourly.class);
		String lPage = waitForPage(lScreen);
		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("Asha Rao") && lPage.contains("Total Activations"));

		// a tap on the row (index 0) opens level 6 for that ISA, on the same book
		tapRow(lScreen, "0");
		Intent lNext = shadowOf(lScreen).getNextStartedActivity();
		assertEquals(svActivationReportHourly.class.getName(), lNext.getComponent().getClassName());
		// The tap opens level 6 with a uin=1001 query and the same Book extra, so the next level
		// reads this book.
		assertEquals(6, lNext.getIntExtra("Level", 0));
		assertEquals("uin=1001", lNext.getStringExtra("Query"));
		assertEquals(ACTIVATIONS, lNext.getStringExtra("Book"));
	}

	/** Calls the page's "ok" bridge as a tap on a row's onclick does. */
	static void tapRow(Activity pActivity, String pArg) throws Exception {
		// Looks up the JavaScript interface registered under the name "ok" on the report WebView,
		// the object a row's onclick calls.
		Object lBridge = shadowOf((WebView) pActivity.findViewById(R.id.webViewData)).getJavascriptInterface("ok");
		java.lang.reflect.Method lClick = lBridge.getClass().getMethod("performClick", String.class);
		// setAccessible lets the reflective call go through even when the bridge's class is not
		// public. The call runs on the test thread with pArg as the clicked row's argument.
		lClick.setAccessible(true);
		lClick.invoke(lBridge, pArg);
	}
}

/*
 * Covers the sales reports that read one worksheet per level of BOOK: the Hierarchical and Dealer
 * reports from the sales reports menu, and the Hierarchy report from the Reports menu. Tests seed
 * worksheets with ReportRows.put or SalesGeographicalDrillTest.level, open the screen, read the
 * page through waitForPage and tap rows through ReportsMenuJobsTest.tapRow. openSalesMenu is the
 * shared route into the sales reports menu, which SalesGeographicalDrillTest also uses. setUp logs
 * in as team lead 2001 and tearDown stops the server after each test.
 */
package com.lordalix.hlife.analytics;

import static com.lordalix.hlife.analytics.ReportsMenuJobsTest.tapRow;
import static com.lordalix.hlife.analytics.SalesGeographicalDrillTest.level;
import static com.lordalix.hlife.StandIn.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.reports.svReportsSalesMenu;
import com.lordalix.hlife.sales.reports.svSalesReportDealer;
import com.lordalix.hlife.sales.reports.svSalesReportHeirarchy;
import com.lordalix.hlife.sales.reports.svSalesReportHeirarchical;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The drill-down pattern of sales.reports (shown with svSalesReportHeirarchical): worksheet N of the book is level N,
 * rows with a total line, and a tap opens level N+1 filtered on the tapped row (RH -> BH -> MO -> UIN).
 * Opened as a user does: Reports menu -> Outlets (the sales reports menu) -> Dealer / Hierarchical, and
 * Reports menu -> Hierarchy (Geographical: SalesGeographicalDrillTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SalesHierarchyDrillTest {
	/**
	 * This must stay the same value as SalesGeographicalDrillTest.BOOK, because level() always
	 * writes to that class's BOOK.
	 */
	static final String BOOK = "YOUR_SPREADSHEET_ID";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		StandIn.login("2001", "meera@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void regionsAreTotalledAndATapOpensTheirBranches() throws Exception {
		// Worksheet 7 is the RH level that the Hierarchical screen opens on.
		ReportRows.put(mServer, BOOK, 7, new String[]{"rh", "reportees", "tgtac", "mtdac", "tgtref", "mtdref", "mtdairp"},
				new String[]{"North", "3", "10", "4", "5", "2", "1"},
				new String[]{"South", "2", "8", "6", "4", "3", "2"});
		svReportsSalesMenu lMenu = openSalesMenu();
		svSalesReportHeirarchical lScreen = StandIn.open(lMenu, R.id.btn_option_template_12, svSalesReportHeirarchical.class);
		String lPage = waitForPage(lScreen);

		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("North") && lPage.contains("South") && lPage.contains(">RH<"));
		// Whitespace is stripped only for the Total cell. 18 is tgtac 10 + 8, and 10 is mtdac 4 +
		// 6, which also equals North's tgtac.
		assertTrue("totals missing", lPage.replaceAll("\\s", "").contains(">Total<") && lPage.contains(">18<") && lPage.contains(">10<"));

		// Each row has seven cells, so index 7 is the first cell of the second row.
		tapRow(lScreen, "7"); // the second row starts at value 7
		Intent lNext = shadowOf(lScreen).getNextStartedActivity();
		// The tap on level 7 starts level 8, filtered on the tapped row's rh value.
		assertEquals(8, lNext.getIntExtra("Level", 0));
		assertEquals("rh=\"South\"", lNext.getStringExtra("Query"));
	}

	/** Reports menu -> Hierarchy, a tap on each level from the regions down to the UIN's own sales (level 12): only the tapped UIN. */
	@Test
	public void hierarchyDrillsDownToTheTappedUIN() throws Exception {
		level(mServer, 7, new String[]{"rh"}, new String[]{"North"});
		level(mServer, 8, new String[]{"bh", "rh"}, new String[]{"Delhi", "North"});
		level(mServer, 9, new String[]{"mo", "bh"}, new String[]{"Noida", "Delhi"});
		level(mServer, 10, new String[]{"uin", "mo"}, new String[]{"1001", "Noida"});
		level(mServer, 11, new String[]{"uin"}, new String[]{"1001"});
		// Level 12 has two UIN rows, so the final page proves that the filter from the level 11
		// tap drops 1002.
		level(mServer, 12, new String[]{"uin"}, new String[]{"1001"}, new String[]{"1002"});

		// btn_option_template_16 on the Reports menu opens the Hierarchy report directly, without
		// the sales reports menu.
		Activity lScreen = StandIn.open(ReportRows.reportsMenu(), R.id.btn_option_template_16, svSalesReportHeirarchy.class);
		// Five taps on the only row carry the screen from level 7 to level 12.
		for (int lLevel = 7; lLevel < 12; lLevel++) {
			assertNotNull("no page at level " + lLevel, waitForPage(lScreen));
			tapRow(lScreen, "0");
			lScreen = Robolectric.buildActivity(svSalesReportHeirarchy.class, shadowOf(lScreen).getNextStartedActivity()).setup().get();
		}
		String lPage = waitForPage(lScreen);

		assertNotNull("no page at level 12", lPage);
		assertTrue(lPage, lPage.contains("1001"));
		assertFalse("another UIN shown", lPage.contains("1002"));
	}

	static svReportsSalesMenu openSalesMenu() {
		// btn_option_template_11 on the Reports menu is the Outlets entry, which opens the sales
		// reports menu.
		return StandIn.open(ReportRows.reportsMenu(), R.id.btn_option_template_11, svReportsSalesMenu.class);
	}

	@Test
	public void dealerZonesAndHierarchyRegionsShowTheirRows() throws Exception {
		String[] lHeader = new String[42];
		String[] lRow = new String[42];
		for (int i = 0; i < 42; i++) { lHeader[i] = "c" + i; lRow[i] = "" + i; }
		lHeader[0] = "zone"; lRow[0] = "East";
		// Worksheet 2 gets a zone row for the Dealer report.
		ReportRows.put(mServer, BOOK, 2, lHeader, lRow);
		lHeader[0] = "rh"; lRow[0] = "Central";
		// The same arrays, with cell 0 renamed to rh, seed worksheet 7 for the Hierarchy report.
		ReportRows.put(mServer, BOOK, 7, lHeader, lRow);

		// The same button id opens a different screen here, because it is pressed on the sales
		// reports menu, not on the Reports menu.
		String lDealer = waitForPage(StandIn.open(openSalesMenu(), R.id.btn_option_template_11, svSalesReportDealer.class));
		String lHierarchy = waitForPage(StandIn.open(ReportRows.reportsMenu(),
				R.id.btn_option_template_16, svSalesReportHeirarchy.class));

		assertNotNull("no dealer page was shown", lDealer);
		assertTrue(lDealer, lDealer.contains("East") && lDealer.contains(">Tgt AC<"));
		assertNotNull("no hierarchy page was shown", lHierarchy);
		assertTrue(lHierarchy, lHierarchy.contains("Central") && lHierarchy.contains(">RH<"));
	}
}

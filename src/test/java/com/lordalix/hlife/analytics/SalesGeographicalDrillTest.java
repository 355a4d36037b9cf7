/*
 * Tests the Geographical series sales report and its drill-down, with every sheet built in the
 * 42-cell layout these reports read. Each cell holds its own column index as text, so a value on
 * the page shows which column it came from. One test checks the zone row's price-range cells and
 * the Intent a tap starts. The other seeds levels 2 to 7 with level and taps row 0 at each level
 * until the UIN's own sales show. Tests run as the TL 2001 on the server that setUp starts and
 * tearDown stops.
 */
package com.lordalix.hlife.analytics;

import static com.lordalix.hlife.analytics.ReportsMenuJobsTest.tapRow;
import static com.lordalix.hlife.StandIn.waitForPage;
import static com.lordalix.hlife.analytics.SalesHierarchyDrillTest.openSalesMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.sales.reports.svSalesReportGeographical;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reports menu -> Outlets -> Geographical: zones with their series sales; a tap opens their states. Needs graphbar1..5 in sv_layout_webview_combo. */
@RunWith(RobolectricTestRunner.class)
public class SalesGeographicalDrillTest {
	/**
	 * All levels of this report are worksheets of this one book.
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
	public void zonesShowTheirSeriesSalesAndATapOpensTheirStates() throws Exception {
		String[] lHeader = new String[42];
		String[] lRow = new String[42];
		// Column i of the header is named c<i> and its cell holds "i", so column 25 shows on the
		// page as 25.
		for (int i = 0; i < 42; i++) { lHeader[i] = "c" + i; lRow[i] = "" + i; }
		lHeader[0] = "zone"; lRow[0] = "West";
		ReportRows.put(mServer, BOOK, 2, lHeader, lRow);

		svSalesReportGeographical lScreen = StandIn.open(openSalesMenu(), R.id.btn_option_template_10, svSalesReportGeographical.class);
		String lPage = waitForPage(lScreen);

		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("West") && lPage.contains("KASHIKOI"));
		// The price-range table is cut out between its heading and the next section's. If either
		// heading is missing, indexOf gives -1 and substring throws, so the test errors.
		String lPrices = lPage.substring(lPage.indexOf("Price Range"), lPage.indexOf("Cassette / WAC Series"));
		// The West row must list columns 25 to 30 in order, as the price-range columns.
		assertTrue(lPrices, lPrices.contains("<td>West</td><td>25</td><td>26</td><td>27</td><td>28</td><td>29</td><td>30</td>"));
		tapRow(lScreen, "0");
		Intent lNext = shadowOf(lScreen).getNextStartedActivity();
		assertEquals(3, lNext.getIntExtra("Level", 0));
		// The next level is 3, and its query quotes the zone value as zone="West".
		assertEquals("zone=\"West\"", lNext.getStringExtra("Query"));
	}

	/** Worksheet pSheet of BOOK in the 42-cell layout of the series reports: the first cells named pNames, the others c<i> holding i. */
	static void level(SheetServer pServer, int pSheet, String[] pNames, String[]... pRows) throws Exception {
		String[] lHeader = new String[42];
		String[][] lRows = new String[pRows.length][42];
		for (int i = 0; i < 42; i++) {
			// Names not given fall back to c<i>. For example, pNames {"state", "zone"} names cells
			// 0 and 1, and cell 2 is c2.
			lHeader[i] = i < pNames.length ? pNames[i] : "c" + i;
			for (int r = 0; r < pRows.length; r++)
				lRows[r][i] = i < pRows[r].length ? pRows[r][i] : "" + i;
		}
		ReportRows.put(pServer, BOOK, pSheet, lHeader, lRows);
	}

	/** A tap on each level goes down from the zones to the UIN's own sales (level 7), shown under "UIN". */
	@Test
	public void drillDownReachesTheSalesOfTheTappedUIN() throws Exception {
		// Each level's second named column holds the value tapped on the level above, which links
		// every row to its parent.
		level(mServer, 2, new String[]{"zone"}, new String[]{"West"});
		level(mServer, 3, new String[]{"state", "zone"}, new String[]{"Maharashtra", "West"});
		level(mServer, 4, new String[]{"branch", "state"}, new String[]{"Pune", "Maharashtra"});
		level(mServer, 5, new String[]{"city", "branch"}, new String[]{"Kothrud", "Pune"});
		level(mServer, 6, new String[]{"uin", "city"}, new String[]{"1001", "Kothrud"});
		level(mServer, 7, new String[]{"uin"}, new String[]{"1001"});

		Activity lScreen = StandIn.open(openSalesMenu(), R.id.btn_option_template_10, svSalesReportGeographical.class);
		// Five taps on row 0 cover levels 2 to 6; the activity left after the loop is level 7.
		for (int lLevel = 2; lLevel < 7; lLevel++) {
			assertNotNull("no page at level " + lLevel, waitForPage(lScreen));
			tapRow(lScreen, "0");
			lScreen = Robolectric.buildActivity(svSalesReportGeographical.class, shadowOf(lScreen).getNextStartedActivity()).setup().get();
		}
		String lPage = waitForPage(lScreen);

		assertNotNull("no page at level 7", lPage);
		assertTrue(lPage, lPage.contains("UIN") && lPage.contains("1001"));
	}
}

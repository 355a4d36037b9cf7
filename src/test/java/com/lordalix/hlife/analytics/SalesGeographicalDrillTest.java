package com.lordalix.hlife.analytics;

import static com.lordalix.hlife.analytics.ReportsMenuJobsTest.tapRow;
import static com.lordalix.hlife.StandIn.waitForPage;
import static com.lordalix.hlife.analytics.SalesHierarchyDrillTest.openSalesMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.sales.reports.svSalesReportGeographical;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reports menu -> Outlets -> Geographical: zones with their series sales; a tap opens their states. Needs graphbar1..5 in sv_layout_webview_combo. */
@RunWith(RobolectricTestRunner.class)
public class SalesGeographicalDrillTest {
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
		// Header c0 to c41 with each value equal to its index, so any shown number points back to
		// its column.
		String[] lHeader = new String[42];
		String[] lRow = new String[42];
		for (int i = 0; i < 42; i++) { lHeader[i] = "c" + i; lRow[i] = "" + i; }
		lHeader[0] = "zone"; lRow[0] = "West";
		// Zones are level 2 of the book.
		ReportRows.put(mServer, BOOK, 2, lHeader, lRow);

		svSalesReportGeographical lScreen = StandIn.open(openSalesMenu(), R.id.btn_option_template_10, svSalesReportGeographical.class);
		String lPage = waitForPage(lScreen);

		assertNotNull("no report page was shown", lPage);
		// "KASHIKOI" is in none of the rows, so it has to come from the screen itself.
		assertTrue(lPage, lPage.contains("West") && lPage.contains("KASHIKOI"));
		tapRow(lScreen, "0");
		Intent lNext = shadowOf(lScreen).getNextStartedActivity();
		// The tap opens the next level, 2 + 1 = 3.
		assertEquals(3, lNext.getIntExtra("Level", 0));
		// The zone name is sent quoted, unlike the numeric ids of the secondary reports
		// (tsmid=5004).
		assertEquals("zone=\"West\"", lNext.getStringExtra("Query"));
	}
}

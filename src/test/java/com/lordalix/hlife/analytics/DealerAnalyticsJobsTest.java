/*
 * Runs the dealer's Daily and Monthly sales reports against seeded books and checks that only rows
 * of the dealer's own outlet appear. Each test names its book from the current month and year,
 * adds a header and three rows (one belonging to another outlet), then goes through report().
 * report() walks the dealer menu, opens the chosen report screen, presses the action bar's "Get
 * Data" and returns the page HTML. The login in setUp (dealer 3001) is what ties the rows with
 * dealercode O1001 to the user.
 */
package com.lordalix.hlife.analytics;

import static com.lordalix.hlife.StandIn.waitForPage;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svMainMenuDealer;
import com.lordalix.hlife.menus.svReportsDealerMenu;
import com.lordalix.hlife.sales.svViewIMEI;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.utilities.svUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dealer sales analytics (dealer menu -> Reports -> Daily / Monthly), as the dealer 3001 (outlet O1001) runs them. */
@RunWith(RobolectricTestRunner.class)
public class DealerAnalyticsJobsTest {
	SheetServer mServer;
	/**
	 * Parsing to int strips any leading zero, so a month string "03" gives 3 and the book becomes
	 * "salesmonth_3_<year>". JUnit builds a new instance for each test, so the month is read at
	 * that test's run.
	 */
	int mMonth = Integer.parseInt(svUtilities.getMonth());

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		StandIn.login("3001", "dealer@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Dealer menu -> Reports -> pButton, then the action bar's "Get Data": the page shown. */
	static <T extends Activity> String report(int pButton, Class<T> pScreen) throws Exception {
		// btn_option_template_3 on the dealer main menu is the Reports entry; pButton then picks
		// the report within that menu.
		svReportsDealerMenu lMenu = StandIn.openFrom(svMainMenuDealer.class, R.id.btn_option_template_3, svReportsDealerMenu.class);
		T lScreen = StandIn.open(lMenu, pButton, pScreen);
		// Checking visibility first makes a hidden menu item fail with a clear message instead of
		// a click that does nothing.
		assertTrue("Get Data is shown", shadowOf(lScreen).getOptionsMenu().findItem(R.id.menu_getdata).isVisible());
		shadowOf(lScreen).clickMenuItem(R.id.menu_getdata);
		return waitForPage(lScreen);
	}

	@Test
	public void dailyListsTodaysSaleRowsOfTheDealersOutlet() throws Exception {
		// The name must match the book the Daily screen requests for the current month, or the
		// screen finds no rows.
		String lBook = "salesmonth_" + mMonth + "_" + svUtilities.getYear();
		// Today's date in day-first form, so the seeded rows count as today's sales.
		String lToday = svUtilities.getFormattedDateDayFront(svUtilities.getDay(), mMonth, svUtilities.getYear());
		String[] lHeader = {"uin", "date", "dealercode", "model", "qty"};
		mServer.addSheet(lBook, "Worksheet", lHeader);
		// Worksheet 1 of the book gets the header plus three rows, and the third row belongs to
		// outlet O9009.
		ReportRows.put(mServer, lBook, 1, lHeader,
				new String[]{"1001", lToday, "O1001", "HS18N5", "2"},
				new String[]{"1002", lToday, "O1001", "HW12", "5"},
				new String[]{"9009", lToday, "O9009", "HS24", "7"});

		String lPage = report(R.id.btn_option_template_5, svSalesAnalyDaily.class);

		assertNotNull("no report page was shown", lPage);
		// The tag-wrapped forms such as ">5<" match only a whole cell, so the 5 is the second
		// row's qty and not part of some longer number.
		assertTrue(lPage, lPage.contains(">Model<") && lPage.contains(">HS18N5<") && lPage.contains(">HW12<") && lPage.contains(">5<"));
		// HS24 appears only in the O9009 row, so its absence proves the outlet filter.
		assertFalse("another dealer's row shown", lPage.contains("HS24"));
	}

	@Test
	public void monthlyListsTheMonthsModelRowsOfTheDealersOutlet() throws Exception {
		// The Monthly report reads a different book prefix, salesreport_, for the same month and
		// year.
		String lBook = "salesreport_" + mMonth + "_" + svUtilities.getYear();
		String[] lHeader = {"zone", "state", "branch", "dealercode", "model", "vol"};
		mServer.addSheet(lBook, "Modelwise", lHeader);
		ReportRows.put(mServer, lBook, 1, lHeader,
				new String[]{"West", "MH", "Pune", "O1001", "HS18N5", "12"},
				new String[]{"West", "MH", "Pune", "O1001", "HW12", "4"},
				new String[]{"East", "WB", "Kolkata", "O9009", "HS24", "9"});

		// btn_option_template_6 opens the Monthly report, which is the svViewIMEI screen.
		String lPage = report(R.id.btn_option_template_6, svViewIMEI.class);

		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains(">Zone<") && lPage.contains("HS18N5") && lPage.contains("HW12") && lPage.contains(">12<"));
		// Kolkata appears only in the other outlet's row.
		assertFalse("another dealer's row shown", lPage.contains("Kolkata"));
	}
}

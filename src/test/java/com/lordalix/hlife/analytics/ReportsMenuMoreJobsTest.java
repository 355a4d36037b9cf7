package com.lordalix.hlife.analytics;

import static com.lordalix.hlife.StandIn.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.hr.HrFlow;
import com.lordalix.hlife.menus.svReportsMenu;
import com.lordalix.hlife.reports.cdit.svSalesCDITReportHourly;
import com.lordalix.hlife.reports.svReportAttendance;
import com.lordalix.hlife.reports.svReportsHiring;
import com.lordalix.hlife.reports.svReportsSalesMenu;
import com.lordalix.hlife.reports.svReportsSalesOutlet;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.utilities.svUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reports menu items 11, 13, 14 and 15 (outlet sales, CDIT, hiring, attendance photo), run by the TL 2001. */
@RunWith(RobolectricTestRunner.class)
public class ReportsMenuMoreJobsTest {
	/**
	 * Set anew by setUp for each test and stopped in tearDown, so rows seeded by one test never
	 * reach the next.
	 */
	SheetServer mServer;
	svReportsMenu mMenu;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		StandIn.login("2001", "meera@123");
		// Login must come first: the home tabs that reportsMenu walks through are the ones login
		// opens for this user.
		mMenu = ReportRows.reportsMenu();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void cditShowsTheISAsOfTheTLWithTotals() throws Exception {
		// put creates worksheets 1 to 6 of the book with this header, then inserts the rows into
		// worksheet 6.
		ReportRows.put(mServer, "SALESCDITREPORT_SHEET_ID", 6, new String[]{"uin", "name", "ftdvol", "ftdval", "mtdvol", "mtdval", "target", "count", "tlid"},
				new String[]{"1001", "Asha Rao", "2", "30", "5", "70", "10", "1", "2001"},
				new String[]{"1002", "Ravi Kumar", "1", "20", "4", "60", "10", "1", "2001"},
				new String[]{"9001", "Other Team", "9", "99", "9", "99", "9", "9", "2999"});

		svSalesCDITReportHourly lScreen = StandIn.open(mMenu, R.id.btn_option_template_13, svSalesCDITReportHourly.class);
		String lPage = waitForPage(lScreen);

		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("Asha Rao") && lPage.contains("Ravi Kumar"));
		assertFalse("another TL's ISA shown", lPage.contains("Other Team"));
		// Only the lead's two rows count: FTD values 30 + 20 = 50, while the other team's 99 is
		// left out. The angle brackets match a cell holding exactly 50.
		assertTrue("FTD value total 50 missing", lPage.contains(">50<"));
	}

	@Test
	public void hiringShowsTheHiresOfTheChosenDay() throws Exception {
		// parseInt drops a leading zero from the month, so this matches the month form used in the
		// seeded date cell.
		String lToday = Integer.parseInt(svUtilities.getMonth()) + "/" + svUtilities.getDay() + "/" + svUtilities.getYear();
		// Worksheet 1 now exists, so put finds it and only inserts the rows instead of creating
		// sheets.
		mServer.addSheet("hlife_new_hiring", "ASM", "date", "name", "city");
		ReportRows.put(mServer, "hlife_new_hiring", 1, new String[]{"date", "name", "city"},
				new String[]{lToday, "Kiran Patil", "Pune"},
				new String[]{"1/2/2019", "Old Hire", "Nagpur"});

		svReportsHiring lScreen = StandIn.open(mMenu, R.id.btn_option_template_14, svReportsHiring.class);
		// This report loads nothing until its update button is pressed, so waitForPage would
		// otherwise time out.
		ReportRows.pressUpdate(lScreen);
		String lPage = waitForPage(lScreen);

		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("Kiran Patil"));
		assertFalse("another day's hire shown", lPage.contains("Old Hire"));
	}

	@Test
	public void photoAttendanceListsTheRowsOfTheUsersCode() throws Exception {
		String[] lHeader = {"rsm", "notmarked", "notapproved", "photo", "withphoto", "withoutphoto", "rsmid"};
		mServer.addSheet("hlife_attendamcereportdheetid", "RSM", lHeader);
		ReportRows.put(mServer, "hlife_attendamcereportdheetid", 1, lHeader,
				new String[]{"Meera Shah", "1", "2", "75", "6", "2", "2001"},
				new String[]{"Other RSM", "9", "9", "9", "9", "9", "2999"});

		svReportAttendance lScreen = StandIn.open(mMenu, R.id.btn_option_template_15, svReportAttendance.class);
		assertEquals("Ready....", HrFlow.waitStatus(lScreen, "Ready", "Unable"));

		String lTable = texts(lScreen.findViewById(R.id.layout_stock_table));
		// The pipes mark cell bounds, so the second check needs these six texts as consecutive
		// cells, in this order.
		assertTrue(lTable, lTable.contains("|Photo %|") && lTable.contains("|Meera Shah|1|2|75|6|2|"));
		assertFalse("another RSM's row shown", lTable.contains("Other RSM"));
	}

	@Test
	public void outletSalesShowTheTLsRowsOfTheMonthsBook() throws Exception {
		// The book is chosen by the current month and year, such as salesreport_3_<year>, with the
		// month's leading zero removed.
		String lBook = "salesreport_" + Integer.parseInt(svUtilities.getMonth()) + "_" + svUtilities.getYear();
		String[] lHeader = {"tl", "outlet", "sales"};
		mServer.addSheet(lBook, "ISA", lHeader);
		ReportRows.put(mServer, lBook, 1, lHeader,
				new String[]{"Meera Shah", "Sharma Electronics", "12"},
				new String[]{"Other TL", "Gupta Cycles", "7"});

		svReportsSalesMenu lSalesMenu = StandIn.open(mMenu, R.id.btn_option_template_11, svReportsSalesMenu.class);
		// Outlet sales sits one menu deeper: reports menu, then the sales menu, then button 6.
		svReportsSalesOutlet lScreen = StandIn.open(lSalesMenu, R.id.btn_option_template_6, svReportsSalesOutlet.class);
		ReportRows.pressUpdate(lScreen);
		String lPage = waitForPage(lScreen);

		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("Sharma Electronics"));
		assertFalse("another TL's outlet shown", lPage.contains("Gupta Cycles"));
	}

	/** The texts of the views under pView, each followed by '|'. */
	static String texts(View pView) {
		// Starting with "|" gives every text a pipe on both sides, so a match on the first cell
		// works like any other.
		StringBuilder lOut = new StringBuilder("|");
		collect(pView, lOut);
		return lOut.toString();
	}

	static void collect(View pView, StringBuilder pOut) {
		// Visits a view before its children, in layout order; buttons are TextViews, so their
		// labels are collected too.
		if (pView instanceof TextView)
			pOut.append(((TextView) pView).getText()).append('|');
		if (pView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++)
				collect(((ViewGroup) pView).getChildAt(i), pOut);
	}
}

/*
 * Checks that a logged-in dealer's Daily and Monthly sales reports and the attendance Location
 * report show only rows of the dealer's outlet. Each test seeds a month-named book on the
 * SheetServer that setUp starts and that tearDown stops, then walks the dealer menu to the report
 * and reads the HTML page it loads. The report helper covers the shared menu path. The Location
 * test also waits for the ISA list to load before asking for data.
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
import com.lordalix.hlife.attendance.monthly.svMonthlyAttendancePhoto;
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

/** Dealer sales analytics (dealer menu -> Reports -> Daily / Monthly), and its attendance Location report, as the dealer 3001 (outlet O1001) runs them. */
@RunWith(RobolectricTestRunner.class)
public class DealerAnalyticsJobsTest {
	SheetServer mServer;
	/**
	 * The month string is parsed to an int, so a month of "07" becomes 7 and the books are named
	 * like salesmonth_7_ followed by the year, with no leading zero.
	 */
	int mMonth = Integer.parseInt(svUtilities.getMonth());

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// Every test runs as dealer 3001, so the outlet filter is checked against O1001 rows.
		StandIn.login("3001", "dealer@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Dealer menu -> Reports -> pButton, then the action bar's "Get Data": the page shown. */
	static <T extends Activity> String report(int pButton, Class<T> pScreen) throws Exception {
		svReportsDealerMenu lMenu = StandIn.openFrom(svMainMenuDealer.class, R.id.btn_option_template_3, svReportsDealerMenu.class);
		T lScreen = StandIn.open(lMenu, pButton, pScreen);
		// Fails early with a clear message if the Get Data action is hidden, rather than clicking
		// an item that is not shown.
		assertTrue("Get Data is shown", shadowOf(lScreen).getOptionsMenu().findItem(R.id.menu_getdata).isVisible());
		shadowOf(lScreen).clickMenuItem(R.id.menu_getdata);
		// Returns the page HTML, or null when nothing loaded, which is why each test asserts it is
		// not null first.
		return waitForPage(lScreen);
	}

	@Test
	public void dailyListsTodaysSaleRowsOfTheDealersOutlet() throws Exception {
		String lBook = "salesmonth_" + mMonth + "_" + svUtilities.getYear();
		String lToday = svUtilities.getFormattedDateDayFront(svUtilities.getDay(), mMonth, svUtilities.getYear());
		String[] lHeader = {"uin", "date", "dealercode", "model", "qty"};
		mServer.addSheet(lBook, "Worksheet", lHeader);
		// Two rows belong to O1001 and one to O9009; only the O1001 models may appear.
		ReportRows.put(mServer, lBook, 1, lHeader,
				new String[]{"1001", lToday, "O1001", "HS18N5", "2"},
				new String[]{"1002", lToday, "O1001", "HW12", "5"},
				new String[]{"9009", lToday, "O9009", "HS24", "7"});

		String lPage = report(R.id.btn_option_template_5, svSalesAnalyDaily.class);

		assertNotNull("no report page was shown", lPage);
		// The ">x<" patterns match whole table cells, so ">5<" is the HW12 quantity cell and not a
		// digit inside another number.
		assertTrue(lPage, lPage.contains(">Model<") && lPage.contains(">HS18N5<") && lPage.contains(">HW12<") && lPage.contains(">5<"));
		assertFalse("another dealer's row shown", lPage.contains("HS24"));
	}

	@Test
	public void monthlyListsTheMonthsModelRowsOfTheDealersOutlet() throws Exception {
		// The Monthly report reads the Modelwise worksheet of the salesreport_ book, not the
		// salesmonth_ book used by Daily.
		String lBook = "salesreport_" + mMonth + "_" + svUtilities.getYear();
		String[] lHeader = {"zone", "state", "branch", "dealercode", "model", "vol"};
		mServer.addSheet(lBook, "Modelwise", lHeader);
		ReportRows.put(mServer, lBook, 1, lHeader,
				new String[]{"West", "MH", "Pune", "O1001", "HS18N5", "12"},
				new String[]{"West", "MH", "Pune", "O1001", "HW12", "4"},
				new String[]{"East", "WB", "Kolkata", "O9009", "HS24", "9"});

		String lPage = report(R.id.btn_option_template_6, svViewIMEI.class);

		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains(">Zone<") && lPage.contains("HS18N5") && lPage.contains("HW12") && lPage.contains(">12<"));
		assertFalse("another dealer's row shown", lPage.contains("Kolkata"));
	}

	/** Reports -> Attendance / Location: the mark-in fix of each day of the outlet's first ISA (1001), from the month's location sheet. */
	@Test
	public void locationShowsTheMarkInFixesOfTheMonth() throws Exception {
		String lBook = "attendanceimage_" + mMonth + "_" + svUtilities.getYear();
		// The header and row have 33 cells: uin and name, then one column per day d1 to d31 at
		// index day + 1.
		String[] lHeader = new String[33];
		String[] lRow = new String[33];
		lHeader[0] = "uin"; lHeader[1] = "name"; lRow[0] = "1001"; lRow[1] = "Asha Rao";
		for (int d = 1; d <= 31; d++) {
			lHeader[d + 1] = "d" + d;
			// Only day 5 has a fix, so the page must pair day 5 with that coordinate text.
			lRow[d + 1] = d == 5 ? "18.5204,73.8567" : "";
		}
		mServer.addSheet(lBook, "location", lHeader);
		ReportRows.put(mServer, lBook, 1, lHeader, lRow);

		svReportsDealerMenu lMenu = StandIn.openFrom(svMainMenuDealer.class, R.id.btn_option_template_3, svReportsDealerMenu.class);
		svMonthlyAttendancePhoto lScreen = StandIn.open(lMenu, R.id.btn_option_template_15, svMonthlyAttendancePhoto.class);
		// Get Data asks for the ISA picked from the outlet's list, which loads in the background
		java.lang.reflect.Field lSelected = com.lordalix.hlife.svActivity.svActionBarMenuActivity.class.getDeclaredField("gSelectedItem");
		lSelected.setAccessible(true);
		// Polls at most 100 times with 50 ms sleeps, about 5 seconds, idling the main looper so
		// that results posted from the background are delivered. If the field is still null, Get
		// Data is clicked anyway and the page assertion fails.
		for (int i = 0; i < 100 && lSelected.get(lScreen) == null; i++) {
			Thread.sleep(50);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		shadowOf(lScreen).clickMenuItem(R.id.menu_getdata);
		String lPage = waitForPage(lScreen);

		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("5<br>18.5204,73.8567"));
	}
}

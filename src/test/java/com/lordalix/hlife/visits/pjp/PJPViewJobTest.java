/*
 * Checks under Robolectric that dealer 3001's Outlets → View screen shows the current month's
 * journey plan only for the MO linked to the dealer's outlet. setUp starts a SheetServer and logs
 * in, and tearDown stops the server. The test seeds one employee row and two plan rows through the
 * app's svGoogleTokenServer, then opens the screen and reads its page.
 */
package com.lordalix.hlife.visits.pjp;

import static com.lordalix.hlife.visits.pjp.VisitJobsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.visits.Ways;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The dealer's Outlets → View shows the month's PJP of the MO at the dealer's outlet. */
@RunWith(RobolectricTestRunner.class)
public class PJPViewJobTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		StandIn.login("3001", "dealer@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void monthsPlanOfTheOutletsMOIsShown() throws Exception {
		// The employee list filters its fifth column, type, on "MO".
		List<String> lHeader = Arrays.asList("code", "name", "type", "mobile", "department", "tlid", "outletcode", "active", "uin");
		// The insert must report one row written.
		assertEquals(1, new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).insertDataInServer(
				"https://spreadsheets.google.com/feeds/list/hlife_employees/1/private/full", "", lHeader,
				Arrays.asList("5001", "Mohan Das", "MO", "9800000005", "Sales", "2001", "O1001", "yes", "5001"), "data"));
		Calendar lNow = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so the +1 turns March into 3 in the sheet name.
		String lBook = "journeyplan_" + (lNow.get(Calendar.MONTH) + 1) + "_" + lNow.get(Calendar.YEAR);
		List<String> lPlanHeader = new ArrayList<String>(Arrays.asList("planid", "tsm", "month", "year", "dealercode", "dealername", "uin", "total"));
		for (int d = 1; d <= 31; d++)
			lPlanHeader.add("d" + d);
		mServer.addSheet(lBook, "data", lPlanHeader.toArray(new String[0]));
		// Both rows plan outlet O1001: uin 5001 has Y on days 3 and 17, and uin 1002 has N on
		// every day.
		for (String lUin : new String[] {"5001", "1002"}) {
			List<String> lRow = new ArrayList<String>(Arrays.asList("P1", "2001", "", "", "O1001", "Sharma Electronics", lUin, "2"));
			for (int d = 1; d <= 31; d++)
				lRow.add(d == 3 || d == 17 ? (lUin.equals("5001") ? "Y" : "N") : "N");
			assertEquals(1, new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).insertDataInServer(
					"https://spreadsheets.google.com/feeds/list/" + lBook + "/1/private/full", "", lPlanHeader, lRow, "data"));
		}

		svPJPView lScreen = StandIn.open(Ways.outletsMenu(), R.id.btn_option_template_5, svPJPView.class);
		// settle(1500) runs 30 rounds of looper idle and 50 ms sleep before the data is requested.
		settle(1500);
		Ways.getData(lScreen);
		String lPage = StandIn.waitForPage(lScreen);
		assertNotNull("no plan page was shown", lPage);
		// ,3,17 is the list of the two Y days of 5001.
		assertTrue(lPage, lPage.contains("5001") && lPage.contains(",3,17") && lPage.contains("Sharma Electronics"));
		// The second employee's uin must not appear at all.
		assertTrue("another employee's plan shown", !lPage.contains("1002"));
	}
}

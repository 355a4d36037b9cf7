/*
 * Drives the TT admin's finance screens against SheetServer. setUp seeds a claim book with one
 * claim of the signed-in user 4001 and one of user 1001. It also seeds the salary book
 * salary_11_2026, which holds only 4001's row, and then logs in as 4001. Each test reaches its
 * screen through finance() and reads the answer with HrFlow's polling helpers, which run the main
 * looper between reads.
 */
package com.lordalix.hlife.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.finance.claims.svClaimView;
import com.lordalix.hlife.hr.HrFlow;
import com.lordalix.hlife.menus.svMainMenuAdminTT;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Finance views (TT admin menu, Finance): View (svClaimView) lists my claims, Incentive (svSalaryView) shows my pay of a month. */
@RunWith(RobolectricTestRunner.class)
public class svFinanceViewsJobTest {
	/** The claim columns as svAddLocal writes them (0-20), then four others, then the amounts passed and the claim's state (25-27). */
	static final List<String> CLAIMS = Arrays.asList("claimcode", "claimdate", "claimtime", "uin", "type", "name", "claimtype", "status",
			"departurelocation", "destination", "reasonoftrip", "idofjointtraveller", "startdate", "starttime", "enddate", "endtime",
			"travelmode", "distance", "totalfare", "food", "totalclaim", "rate", "local", "hotel", "daexpenses", "claimed", "passed",
			"claimstatus");
	/**
	 * Started in each setUp and stopped in tearDown, so no sheet or row carries over between
	 * tests.
	 */
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mServer.addSheet("hlife_claim_new", "data", CLAIMS.toArray(new String[0]));
		// 4001's own claim, with the dates and amounts the claim test looks for.
		claim("4001", "11-Dec-2026", "12-Dec-2026", "1450", "1300", "Passed");
		// Another user's claim, whose claimed amount 777 must not appear on 4001's page.
		claim("1001", "02-Dec-2026", "02-Dec-2026", "777", "0", "Submitted");
		mServer.addSheet("salary_11_2026", "data", "uin", "name", "basic", "incentive", "netpay");
		// The only salary row: uin 4001, incentive 3150, net pay 24150. No other salary book is
		// seeded, so any other month has no data.
		new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).addToServer(
				"https://spreadsheets.google.com/feeds/list/salary_11_2026/1/private/full", "",
				Arrays.asList("uin", "name", "basic", "incentive", "netpay"), Arrays.asList("4001", "Tara Admin", "21000", "3150", "24150"));
		// Runs after the seeding, so every screen opened later loads as 4001.
		HrFlow.login("4001", "tt@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Posts one claim row to svServerPaths.APP_CLAIM_NEW_URL through svGoogleTokenServer, with
	 * CLAIMS as the column names.
	 */
	void claim(String pUin, String pStart, String pEnd, String pClaimed, String pPassed, String pState) throws Exception {
		String[] lValues = new String[CLAIMS.size()];
		// All 28 columns start as na. Only uin (3), startdate (12), enddate (14), claimed (25),
		// passed (26) and claimstatus (27) are then set by their index in CLAIMS.
		Arrays.fill(lValues, "na");
		lValues[3] = pUin;
		lValues[12] = pStart;
		lValues[14] = pEnd;
		lValues[25] = pClaimed;
		lValues[26] = pPassed;
		lValues[27] = pState;
		new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).addToServer(svServerPaths.APP_CLAIM_NEW_URL, "", CLAIMS, Arrays.asList(lValues));
	}

	static svFinanceMenu finance() {
		// Home tile 11 of svMainMenuAdminTT opens svFinanceMenu.
		return com.lordalix.hlife.StandIn.openFrom(svMainMenuAdminTT.class, R.id.btn_option_template_11, svFinanceMenu.class);
	}

	@Test
	public void claimViewListsMyClaimsWithWhatWasPassed() throws Exception {
		svClaimView lScreen = HrFlow.open(finance(), R.id.btn_option_template_10, svClaimView.class);
		// Polls up to 10 s (200 steps of 50 ms) for 1450. If 1450 never comes, the last page read
		// is returned and the asserts below fail, showing it.
		String lPage = HrFlow.waitPage(lScreen, "1450");
		// The two dates come back joined by <br>to<br>.
		assertTrue(lPage, lPage.contains("11-Dec-2026<br>to<br>12-Dec-2026"));
		assertTrue(lPage.contains("Claimed : 1450<br>Passed :1300"));
		assertTrue(lPage.contains("Passed"));
		// 777 is only in 1001's claim, so the list must be filtered to the signed-in user.
		assertFalse(lPage.contains("777"));
	}

	@Test
	public void salaryViewShowsMyPayOfTheChosenMonth() throws Exception {
		// Finance tile 2 opens svSalaryView.
		svSalaryView lScreen = HrFlow.open(finance(), R.id.btn_option_template_2, svSalaryView.class);
		((Spinner) lScreen.findViewById(R.id.spin_colors)).setSelection(10);
		((Spinner) lScreen.findViewById(R.id.spin_year)).setSelection(2026 - 2014);
		// The month spinner is at index 10 (its eleventh entry) and the year at 2026 - 2014 = 12;
		// together they must select salary_11_2026 for the press to find data.
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		String lPage = HrFlow.waitPage(lScreen, "24150");
		assertTrue(lPage, lPage.contains("24150"));
		assertTrue(lPage.contains("3150"));
	}

	@Test
	public void salaryViewOfAMonthWithoutPayTellsSo() throws Exception {
		svSalaryView lScreen = HrFlow.open(finance(), R.id.btn_option_template_2, svSalaryView.class);
		((Spinner) lScreen.findViewById(R.id.spin_colors)).setSelection(9);
		((Spinner) lScreen.findViewById(R.id.spin_year)).setSelection(2026 - 2014);
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		// Index 9 picks a month with no salary book. waitStatus stops at either answer, so a
		// success text fails this equality instead of timing out.
		assertEquals("Unable to get data.", HrFlow.waitStatus(lScreen, "Unable", "Data Extracted"));
	}
}

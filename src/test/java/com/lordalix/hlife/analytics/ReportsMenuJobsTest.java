package com.lordalix.hlife.analytics;

import static com.lordalix.hlife.StandIn.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svMainMenuAdminTT;
import com.lordalix.hlife.menus.svReportsMenu;
import com.lordalix.hlife.reports.svActivationReportHourly;
import com.lordalix.hlife.reports.svDeploymentReportHourly;
import com.lordalix.hlife.reports.svStockReportHourly;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Reports menu drill-downs (jobs 34 and 35), run as the TL user 2001 runs them. */
@RunWith(RobolectricTestRunner.class)
public class ReportsMenuJobsTest {
	static final String STOCK = "12fZmcU05OvCHinjPy3cxnzIkDCo1jooTPQrLj4JYb9Q";
	static final String ACTIVATIONS = "1DucHJ89gyPBLvpRYeeiEawvUwudF51AsC32HW7C5WEs";
	static final String DEPLOYMENT = "1iWw68R4tmT_SHGB5mI9iZjrUR_Lc9XHWQfHwLeGT3Uk";
	static final String[] SUMMARY = {"uin", "name", "today", "total", "tlid"};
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

	/** Opens the Reports menu from the admin menu's Reports tile, presses pButton and opens the screen it starts. */
	static <T extends Activity> T openFromReportsMenu(int pButton, Class<T> pScreen) {
		svMainMenuAdminTT lAdmin = Robolectric.buildActivity(svMainMenuAdminTT.class).setup().get();
		lAdmin.findViewById(R.id.btn_option_template_12).performClick();
		Intent lReports = shadowOf(lAdmin).getNextStartedActivity();
		assertEquals(svReportsMenu.class.getName(), lReports.getComponent().getClassName());
		svReportsMenu lMenu = Robolectric.buildActivity(svReportsMenu.class, lReports).setup().get();
		lMenu.findViewById(pButton).performClick();
		Intent lIntent = shadowOf(lMenu).getNextStartedActivity();
		assertEquals(pScreen.getName(), lIntent.getComponent().getClassName());
		return Robolectric.buildActivity(pScreen, lIntent).setup().get();
	}

	@Test
	public void stockShowsTheTeamRowsOfTheLoggedInTLWithTotals() throws Exception {
		ReportRows.put(mServer, STOCK, 5, SUMMARY,
				new String[]{"1001", "Asha Rao", "4", "40", "2001"},
				new String[]{"1002", "Ravi Kumar", "3", "12", "2001"},
				new String[]{"9001", "Other Team", "7", "70", "2999"});

		svStockReportHourly lScreen = openFromReportsMenu(R.id.btn_option_template_5, svStockReportHourly.class);
		String lPage = waitForPage(lScreen);

		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("Asha Rao") && lPage.contains("Ravi Kumar"));
		assertTrue("rows of another TL shown", !lPage.contains("Other Team"));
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
		assertTrue("outlet total 6 missing", lPage.contains(">6<"));
	}

	@Test
	public void aReportWithNoRowsForTheUserSaysSo() throws Exception {
		ReportRows.put(mServer, STOCK, 5, SUMMARY, new String[]{"9001", "Other Team", "7", "70", "2999"});

		svStockReportHourly lScreen = openFromReportsMenu(R.id.btn_option_template_5, svStockReportHourly.class);

		assertEquals("No Data Found.", waitForDialog());
		assertEquals(null, shadowOf((WebView) lScreen.findViewById(R.id.webViewData)).getLastLoadData());
	}

	static String waitForDialog() throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
			if (lDialog != null)
				return shadowOf(lDialog).getMessage().toString();
			Thread.sleep(50);
		}
		return null;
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
		assertEquals(6, lNext.getIntExtra("Level", 0));
		assertEquals("uin=1001", lNext.getStringExtra("Query"));
		assertEquals(ACTIVATIONS, lNext.getStringExtra("Book"));
	}

	/** Calls the page's "ok" bridge as a tap on a row's onclick does. */
	static void tapRow(Activity pActivity, String pArg) throws Exception {
		Object lBridge = shadowOf((WebView) pActivity.findViewById(R.id.webViewData)).getJavascriptInterface("ok");
		java.lang.reflect.Method lClick = lBridge.getClass().getMethod("performClick", String.class);
		lClick.setAccessible(true);
		lClick.invoke(lBridge, pArg);
	}
}

package com.lordalix.hlife.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.sales.reports.svReportSalesGraphical;
import com.lordalix.hlife.sales.verticalwise.svSalesACCTabbedActivty;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Sales dashboards: the vertical dashboard as an MO (5003) opens it from the Analytics tab; Sales Analytics as a TSM. */
@RunWith(RobolectricTestRunner.class)
public class SalesDashboardJobsTest {
	static final String VERTICAL = "hlife_salesreportdheet_vertical";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// a phone with its storage mounted (the dashboard keeps a cache file there)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StandIn.login("5003", "mo@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** A 110-column row of the vertical sales sheet: column 1 "mo", 16 the name, 26/28 AC target/ach. */
	static String[] row(String pMo, String pName, String pTarget, String pAch) {
		String[] lRow = new String[110];
		for (int i = 0; i < lRow.length; i++) lRow[i] = "0";
		lRow[1] = pMo; lRow[16] = pName; lRow[26] = pTarget; lRow[28] = pAch;
		return lRow;
	}

	static List<String> texts(View pView, List<String> pOut) {
		if (pView instanceof TextView) pOut.add(((TextView) pView).getText().toString());
		if (pView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) texts(((ViewGroup) pView).getChildAt(i), pOut);
		return pOut;
	}

	@Test
	public void verticalDashboardShowsTheMOTeamTargetsAndTotals() throws Exception {
		String[] lHeader = new String[110];
		for (int i = 0; i < lHeader.length; i++) lHeader[i] = "c" + i;
		lHeader[1] = "mo";
		ReportRows.put(mServer, VERTICAL, 8, lHeader,
				row("5003", "Asha Rao", "10", "7"), row("5003", "Ravi Kumar", "5", "6"), row("6999", "Other MO", "50", "50"));

		// the MO's home: the Analytics tab's Sales / Vertical tile
		svMainTabbedActivty lHome = StandIn.home(svMainTabbedActivty.class);
		svSalesACCTabbedActivty lScreen;
		// holding the stand-in's lock keeps the answer back until the tabs are drawn, as a network does
		synchronized (mServer) {
			lScreen = StandIn.tab(lHome, "Analytics", "Sales", "Vertical", svSalesACCTabbedActivty.class);
		}

		List<String> lShown = new ArrayList<String>();
		for (int i = 0; i < 200 && !lShown.contains("Asha Rao"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			lShown = texts(lScreen.getWindow().getDecorView(), new ArrayList<String>());
		}
		assertTrue(lShown.toString(), lShown.contains("Asha Rao") && lShown.contains("Ravi Kumar"));
		assertTrue("another MO's row shown", !lShown.contains("Other MO"));
		assertTrue("AC target total 15 missing", lShown.contains("15"));
	}

	/** Analytics tab → Sales → Analytics as a TSM (5004): her row of the pan-India sheet (users), not another TSM's. */
	@Test
	public void salesAnalyticsListsTheTSMsOwnRow() throws Exception {
		String lBook = "hlife_salesreportdheet_panindia";
		com.lordalix.hlife.vm.SheetRows.add(mServer, lBook, "users", "5004", "Tanvi Joshi", "14", "588000");
		com.lordalix.hlife.vm.SheetRows.add(mServer, lBook, "users", "5009", "Other TSM", "9", "351000");
		StandIn.login("5004", "tsm@123");
		List<String> lShown = salesAnalytics("588000");
		assertTrue(lShown.toString(), lShown.containsAll(java.util.Arrays.asList("quantity", "amount", "Tanvi Joshi", "14", "588000")));
		assertTrue("another TSM's row shown", !lShown.contains("Other TSM") && !lShown.contains("351000"));
	}

	/** Sales Analytics on a phone whose storage is not mounted (no cache file to clear): the TSM's row is still shown. */
	@Test
	public void salesAnalyticsOpensWithoutMountedStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		com.lordalix.hlife.vm.SheetRows.add(mServer, "hlife_salesreportdheet_panindia", "users", "5004", "Tanvi Joshi", "14", "588000");
		StandIn.login("5004", "tsm@123");
		List<String> lShown = salesAnalytics("588000");
		assertTrue(lShown.toString(), lShown.contains("Tanvi Joshi") && lShown.contains("588000"));
	}

	/** Opens Analytics → Sales → Analytics and waits until its table shows pText; returns the texts shown. */
	static List<String> salesAnalytics(String pText) throws Exception {
		svReportSalesGraphical lScreen = StandIn.tab(StandIn.home(svMainTabbedActivty.class), "Analytics", "Sales", "Analytics",
				svReportSalesGraphical.class);
		List<String> lShown = new ArrayList<String>();
		for (int i = 0; i < 200 && !lShown.contains(pText); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			lShown = texts(lScreen.findViewById(R.id.layout_stock_table), new ArrayList<String>());
		}
		return lShown;
	}

	/** The labels of the fourth home tab (pTab) of user pCode, in layout order. */
	static List<String> fourthTab(String pCode, String pPassword, String pTab) {
		StandIn.login(pCode, pPassword);
		ViewPager lPager = StandIn.home(svMainTabbedActivty.class).findViewById(R.id.main_pager);
		lPager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(pTab, lPager.getAdapter().getPageTitle(3).toString());
		return texts(((FragmentPagerAdapter) lPager.getAdapter()).getItem(3).getView(), new ArrayList<String>());
	}

	@Test
	public void aTeamLeadsAnalyticsTabHasNoDashboardOrHeadcountTile() {
		List<String> lTiles = fourthTab("2001", "meera@123", "Analytics");
		// no dashboards (Sales / Vertical ...) and no Headcount / Vertical; the summary, day sales and team stay
		assertTrue(lTiles.toString(), !lTiles.contains("Vertical") && !lTiles.contains("Type"));
		assertTrue(lTiles.toString(), lTiles.contains("Summary") && lTiles.contains("Daywise") && lTiles.contains("My Team"));
		// the KAM's Dealer tab: Headcount has no level for KAM, so its Vertical tile is not there
		lTiles = fourthTab("5002", "kam@123", "Dealer");
		assertEquals(lTiles.toString(), "Zonal", lTiles.get(lTiles.indexOf("Headcount") + 1));
	}
}

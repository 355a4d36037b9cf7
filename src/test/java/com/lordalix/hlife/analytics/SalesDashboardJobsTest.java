package com.lordalix.hlife.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.sales.verticalwise.svSalesACCTabbedActivty;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.svHelpers.svDataHelperSalesVertical;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Sales dashboards (job 31): the vertical dashboard as the home tab "Sales Vertical" opens it for an MO. */
@RunWith(RobolectricTestRunner.class)
public class SalesDashboardJobsTest {
	static final String VERTICAL = "hlife_salesreportdheet_vertical";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// a phone with its storage mounted (the dashboard keeps a cache file there)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ReportRows.put(mServer, "hlife_login", 1,
				new String[]{"code", "name", "password", "type", "sssid", "server", "employeeid", "spalert"},
				new String[]{"6001", "Mohan Das", "mo@123", "MO", "201", "0,1,1.0,0,0,0", "E6001", "Normal"});
		StandIn.login("6001", "mo@123");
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
				row("6001", "Asha Rao", "10", "7"), row("6001", "Ravi Kumar", "5", "6"), row("6999", "Other MO", "50", "50"));

		// the extras of the home tab's "Sales Vertical" tile
		Intent lIntent = new Intent(RuntimeEnvironment.getApplication(), svSalesACCTabbedActivty.class);
		lIntent.putExtra("Level", svDataHelperSalesVertical.getSalesHeirarchyLevel("MO"));
		lIntent.putExtra("PassedCode", "6001");
		svSalesACCTabbedActivty lScreen;
		// holding the stand-in's lock keeps the answer back until the tabs are drawn, as a network does
		synchronized (mServer) {
			lScreen = Robolectric.buildActivity(svSalesACCTabbedActivty.class, lIntent).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
}

package com.lordalix.hlife.analytics;

import static com.lordalix.hlife.StandIn.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svReportsDealerMenu;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.utilities.svUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Dealer sales analytics (job 36): Dealer reports menu -> Daily, as the dealer 3001 (outlet O1001) runs it. */
@RunWith(RobolectricTestRunner.class)
public class DealerAnalyticsJobsTest {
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
	public void dailyShowsTodaysSaleRowOfTheDealersOutlet() throws Exception {
		String lBook = "salesmonth_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		String lToday = svUtilities.getFormattedDateDayFront(svUtilities.getDay(), Integer.parseInt(svUtilities.getMonth()), svUtilities.getYear());
		mServer.addSheet(lBook, "Worksheet", "uin", "date", "dealercode");
		ReportRows.put(mServer, lBook, 1, new String[]{"uin", "date", "dealercode"},
				new String[]{"UIN1001", lToday, "O1001"},
				new String[]{"UIN9009", lToday, "O9009"});

		svReportsDealerMenu lMenu = Robolectric.buildActivity(svReportsDealerMenu.class).setup().get();
		lMenu.findViewById(R.id.btn_option_template_5).performClick();
		Intent lIntent = shadowOf(lMenu).getNextStartedActivity();
		assertEquals(svSalesAnalyDaily.class.getName(), lIntent.getComponent().getClassName());
		svSalesAnalyDaily lScreen = Robolectric.buildActivity(svSalesAnalyDaily.class, lIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		String lPage = waitForPage(lScreen);

		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("UIN1001"));
		assertFalse("another dealer's row shown", lPage.contains("UIN9009"));
	}
}

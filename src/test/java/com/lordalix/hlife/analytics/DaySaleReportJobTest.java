/*
 * Seeds a logbook sheet, logs in as a team lead, opens the Daywise sales screen from the home's
 * Analytics tab and checks both the rendered page and what a "Pending" tap starts. setUp runs
 * first, so the sheet and the login are in place before the screen asks for data. tearDown stops
 * the server, so each test starts from an empty one. Only rows whose tlid matches the login and
 * whose pending count is above zero should reach the page.
 */
package com.lordalix.hlife.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.sales.logbook.svDigitalLogbookSingle;
import com.lordalix.hlife.salesui.reports.svDaySaleReport;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.vm.SheetRows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A manager's day sales (home -> Analytics -> Sales / Daywise): logbook pendency of the team, one card per date. */
@RunWith(RobolectricTestRunner.class)
public class DaySaleReportJobTest {
	static final String LOG = "hlife_digital_log";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// The header fixes the column order for every row added below, and the tlid column is the
		// one compared with the logged-in code.
		mServer.addSheet(LOG, "data", "model", "uin", "name", "tlid", "date", "outletcode", "pending", "approved", "rejected");
		// Pending 2, approved 1 and rejected 0 here are the figures the card text is expected to
		// show for this row.
		SheetRows.add(mServer, LOG, "data", "HS18N5", "1001", "Asha Rao", "2001", "14-12-2026", "O1001", "2", "1", "0");
		// Same team and date but pending 0, so the page must leave this row out.
		SheetRows.add(mServer, LOG, "data", "HW12", "1002", "Ravi Kumar", "2001", "14-12-2026", "O1001", "0", "3", "0");
		// tlid 2999 differs from the login 2001, so this row must be filtered out even though it
		// has pending pieces.
		SheetRows.add(mServer, LOG, "data", "HS24", "9001", "Other Team", "2999", "14-12-2026", "O9", "5", "0", "0");
		// The login code 2001 is what matches the tlid of the first two rows.
		StandIn.login("2001", "meera@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void pendencyOfMyTeamIsListedAndOpensTheLogbookEntry() throws Exception {
		// the team lead's home: the Analytics tab's Sales / Daywise tile
		svDaySaleReport lScreen = StandIn.tab(StandIn.home(svMainTabbedActivty.class), "Analytics", "Sales", "Daywise", svDaySaleReport.class);
		// A null result means no page was loaded in time, which the first assertion reports
		// separately from wrong content.
		String lPage = StandIn.waitForPage(lScreen);

		assertNotNull("no page shown", lPage);
		assertTrue(lPage, lPage.contains("Pendency for 14-12-2026") && lPage.contains("Asha Rao-1001"));
		assertTrue(lPage, lPage.contains("Re HS18N5  -  2 pc(s)") && lPage.contains("Approved - 1  :- Rejected - 0 pc(s)"));
		assertFalse("a row without pendency is shown", lPage.contains("Ravi Kumar"));
		assertFalse("another manager's row is shown", lPage.contains("Other Team"));

		// "Pending" opens the logbook entry of that ISA and date
		Object lBridge = shadowOf((WebView) lScreen.findViewById(R.id.webViewData)).getJavascriptInterface("ok");
		// The bridge is reached through reflection because only its registered name "ok" is known
		// here, not its type.
		java.lang.reflect.Method lTap = lBridge.getClass().getMethod("callCustom2", String.class);
		// setAccessible lets invoke work even when the bridge's class is not public.
		lTap.setAccessible(true);
		// The argument carries card index 0, the first card, which must resolve to the row with
		// uin 1001.
		lTap.invoke(lBridge, "Pending:0");
		// getNextStartedActivity returns the intent the tap started, or null if nothing was
		// started.
		Intent lNext = shadowOf(lScreen).getNextStartedActivity();
		assertEquals(svDigitalLogbookSingle.class.getName(), lNext.getComponent().getClassName());
		assertEquals("1001", lNext.getStringExtra("targetuin"));
		assertEquals("14-12-2026", lNext.getStringExtra("targetdate"));
	}
}

/*
 * Tests for the screen that downloads other HR documents. setUp creates the letters sheet and
 * seeds one letter for user 1001, together with a matching script-docs row that links that letter
 * id to a URL, and only then logs in. Each test opens the Others screen from the tabbed home,
 * waits until the page shows a letter name, and presses that letter's performClick entry on the
 * page. It then polls the application for an ACTION_VIEW intent whose data must equal the linked
 * URL.
 */
package com.lordalix.hlife.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Download other HR documents (EHMRS, DL Others): the list of my letters, a row opens its link. */
@RunWith(RobolectricTestRunner.class)
public class svOtherDocumentsAutoJobTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mServer.addSheet("hlife_otherhr", "data", "letterid", "uin", "dateadded", "addedby", "status", "type", "name", "modifiedtime");
		// Letter L77 has uin 1001, the user who logs in below, which is why the list shows it.
		svMobileServer.addToServer(null, "hlife_otherhr", "data", "", Arrays.asList("letterid", "uin", "dateadded", "addedby", "status", "type", "name", "modifiedtime"),
				Arrays.asList("L77", "1001", "01-Dec-2026", "hr", "Issued", "Letter", "Increment Letter 2026", "0"));
		// The "extradocument" row ties letter id L77 to the URL that the opened intent must carry.
		svMobileServer.addToServer(null, "hlife_scriptdocs", "data", "", Arrays.asList("code", "operation", "letterid", "url"),
				Arrays.asList("1001", "extradocument", "L77", "https://drive.google.com/open?id=increment1001"));
		// The login comes after seeding, so the first load of the screen already sees both rows.
		HrFlow.login("1001", "asha@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Each round idles the main looper so that posted work runs, then takes the next started
	 * activity. It waits 50 ms between rounds, for at most 200 rounds (about 10 seconds), and
	 * returns null if nothing was started.
	 */
	Intent waitOpened() throws Exception {
		Intent lOpened = null;
		for (int i = 0; i < 200 && lOpened == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			lOpened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Thread.sleep(50);
		}
		return lOpened;
	}

	@Test
	public void myLetterIsListedAndOpens() throws Exception {
		svOtherDocumentsAuto lScreen = StandIn.tab(StandIn.home(com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty.class), "EHMRS", "Download", "Others", svOtherDocumentsAuto.class);
		String lPage = HrFlow.waitPage(lScreen, "Increment Letter 2026");
		assertTrue(lPage, lPage.contains("Increment Letter 2026"));
		// The page must include a performClick call with the letter id; pressOnPage calls this
		// same hook.
		assertTrue(lPage, lPage.contains("performClick('L77')"));

		HrFlow.pressOnPage(lScreen, "performClick", "L77");
		Intent lOpened = waitOpened();
		assertNotNull(lOpened);
		assertEquals(Intent.ACTION_VIEW, lOpened.getAction());
		assertEquals("https://drive.google.com/open?id=increment1001", lOpened.getData().toString());
	}

	@Test
	public void letterWithASpaceInItsIdOpens() throws Exception {
		// The id "OL 12" contains a space, so this test checks that the id reaches the URL lookup
		// unchanged on its way from the page click.
		svMobileServer.addToServer(null, "hlife_otherhr", "data", "", Arrays.asList("letterid", "uin", "dateadded", "addedby", "status", "type", "name", "modifiedtime"),
				Arrays.asList("OL 12", "1001", "02-Dec-2026", "hr", "Issued", "Letter", "Offer Letter", "0"));
		svMobileServer.addToServer(null, "hlife_scriptdocs", "data", "", Arrays.asList("code", "operation", "letterid", "url"),
				Arrays.asList("1001", "extradocument", "OL 12", "https://drive.google.com/open?id=offer1001"));
		svOtherDocumentsAuto lScreen = StandIn.tab(StandIn.home(com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty.class), "EHMRS", "Download", "Others", svOtherDocumentsAuto.class);
		HrFlow.waitPage(lScreen, "Offer Letter");
		HrFlow.pressOnPage(lScreen, "performClick", "OL 12");

		Intent lOpened = waitOpened();
		assertNotNull(lOpened);
		assertEquals("https://drive.google.com/open?id=offer1001", lOpened.getData().toString());
	}

	@Test
	public void unknownLetterIsNotOpened() throws Exception {
		svOtherDocumentsAuto lScreen = StandIn.tab(StandIn.home(com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty.class), "EHMRS", "Download", "Others", svOtherDocumentsAuto.class);
		HrFlow.waitPage(lScreen, "Increment Letter 2026");
		// L99 has no row in either sheet, so the screen shows "Unable to download", and the
		// assertNull confirms that no activity was queued.
		HrFlow.pressOnPage(lScreen, "performClick", "L99");

		assertEquals("Unable to download", HrFlow.waitDialog());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}

/*
 * Drives the visit-start screens end to end under Robolectric against a local sheet server, with
 * one login and one known outlet set up before each test. Each test walks one route to a visit: an
 * unplanned exception visit, a non-sprint pick, a Start from the month's plan, an exception from
 * the plan, or a new dealer. Most routes pass through the GPS hub and then Check In on the visit
 * menu. The tests then read back the rows and preferences the flow wrote. setUp must run before
 * any helper, because the helpers post to sheets that only exist once the server is started and
 * the sheets are added.
 */
package com.lordalix.hlife.visits.pjp;

import static com.lordalix.hlife.visits.Ways.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.hitachi.svViewAllPJP;
import com.lordalix.hlife.pjp.svKAMVisit;
import com.lordalix.hlife.pjp.svNewDealer;
import com.lordalix.hlife.pjp.svPJPVisitMenu;
import com.lordalix.hlife.sales.SalesTab;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.svLocation.svCaptureGPSData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.visits.Ways;
import com.lordalix.hlife.visits.kamaudit.svDealerChoose;
import com.lordalix.hlife.visits.nonsprint.svDealerChooseNonSprint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Picking the outlet of a visit (non-PJP, non-sprint, the month's PJP), the GPS hub it leads to and the check-in. */
@RunWith(RobolectricTestRunner.class)
public class VisitPickJobsTest {
	/** 1001's outlets (type ISA, so the pickers ask for isaid=1001): the user's "tertiaryoutlets" list. */
	static final String OUTLETS = "hlife_isa_outlets";
	/**
	 * Sheet server started anew for each test; its rows are read back by the assertions and it is
	 * stopped in tearDown.
	 */
	SheetServer mServer;

	/**
	 * Every test starts with three empty sheets, user 1001 logged in and one outlet (O2002)
	 * already listed for that user.
	 */
	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// The column names given here must cover every key a flow writes, since the assertions
		// read rows back by these names.
		mServer.addSheet("hlife_pjp_data", "data", "planid", "uin", "date", "dealercode", "dealername", "sequence",
				"type", "name", "visited", "dcity", "dstate", "starttime", "endtime", "rowno", "frompjp", "latlong");
		mServer.addSheet(OUTLETS, "data", "outletcode", "outletname", "type", "city", "isaid");
		mServer.addSheet("hlife_tertiary_nonsprint", "data", "outletcode", "outletname", "city", "state", "dealerid");
		StandIn.login("1001", "asha@123");
		// Points the user's outlet-list preference at the OUTLETS sheet; the next line resolves
		// its URL through svServerPaths, so this must come first.
		prefs().edit().putString("tertiaryoutlets", "https://spreadsheets.google.com/feeds/list/" + OUTLETS + "/1/private/full").commit();
		insert(svServerPaths.getTertiaryOutlets(RuntimeEnvironment.getApplication()),
				Arrays.asList("outletcode", "outletname", "type", "city", "isaid"),
				Arrays.asList("O2002", "Gupta Appliances", "Sprint", "Pune", "1001"));
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Posts one row through the app's own token-server client, so seeded data goes the same way
	 * the app writes; the test fails unless the call returns 1.
	 */
	static void insert(String pUrl, List<String> pHeader, List<String> pValues) {
		assertEquals(1, new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null)
				.insertDataInServer(pUrl, "", pHeader, pValues, "data"));
	}

	/** Today's plan of 1001 at Sharma Electronics (plan P77). */
	static void seedTodaysPlan() {
		// Dated with svUtilities.getDay(), so the row always counts as today's plan whatever day
		// the test runs; in the two-outlet test it becomes row 0 of the plan sheet.
		insert(svServerPaths.PJP_DATA_URL, Arrays.asList("planid", "uin", "date", "dealercode", "dealername", "sequence", "type", "name"),
				Arrays.asList("P77", "1001", "" + svUtilities.getDay(), "O1001", "Sharma Electronics", "1", "ISA", "Sharma Electronics"));
	}

	/** The GPS hub, then Check In on the visit menu it opens. */
	static void checkInAfterGPS(Activity pFrom) throws Exception {
		// The GPS hub is left to finish its fix and hand over to the visit menu; only after that
		// is Check In pressed.
		svPJPVisitMenu lMenu = Ways.open(svPJPVisitMenu.class, Ways.throughGPSHub(pFrom));
		Ways.click(lMenu.findViewById(R.id.btn_option_template_1));
		assertEquals("Data Uploaded on Server", Ways.dialog());
	}

	/** Sales → Visit → Start, a reason, Exception: any outlet of the user; two such outlets check in on one day. */
	@Test
	public void twoUnplannedOutletsCheckInOnOneDay() throws Exception {
		// A second outlet for user 1001, so the picker lists two: O2002 from setUp and this one.
		insert(svServerPaths.getTertiaryOutlets(RuntimeEnvironment.getApplication()),
				Arrays.asList("outletcode", "outletname", "type", "city", "isaid"),
				Arrays.asList("O3003", "Patil Stores", "Sprint", "Pune", "1001"));
		seedTodaysPlan();
		// Each pass goes through the whole flow again: remark, Exception, pick, GPS and check-in.
		for (int lOutlet = 0; lOutlet < 2; lOutlet++) {
			svSelectPJP lScreen = Ways.sales("Visit", "Start", svSelectPJP.class);
			Ways.page(lScreen);
			Ways.tap(lScreen, "callEdit", "Remarks:0", "", "Dealer called for a demo");
			Ways.tap(lScreen, "callCustom1", "Exception:0");
			svDealerChoose lChoose = Ways.open(svDealerChoose.class, shadowOf(lScreen).getNextStartedActivity());
			assertTrue(Ways.page(lChoose).contains("Patil Stores"));
			// Passes "0" on the first pass and "5" on the second; the rows below show these picked
			// O2002 and then O3003.
			Ways.tap(lChoose, "performClick", "" + lOutlet * 5);
			checkInAfterGPS(lChoose);
			Thread.sleep(1000); // plan ids are made to the second
		}
		List<Map<String, String>> lRows = mServer.rows("hlife_pjp_data", "data");
		// Seeded plan row plus one row per check-in: 1 + 2 = 3.
		assertEquals(3, lRows.size());
		assertEquals("O2002", lRows.get(1).get("dealercode"));
		assertEquals("O3003", lRows.get(2).get("dealercode"));
		assertTrue(lRows.get(1).get("planid").endsWith("1001"));
		assertTrue(lRows.get(2).get("planid").endsWith("1001"));
		// The ids differ only because of the one-second sleep, since both end in the same user id.
		assertTrue(!lRows.get(1).get("planid").equals(lRows.get(2).get("planid")));
		for (int i = 1; i < 3; i++) {
			assertEquals("NONPJP", lRows.get(i).get("frompjp"));
			assertTrue(lRows.get(i).get("starttime").length() > 0);
			// The row's latlong must start with the fix's latitude, longitude and the value after
			// them; the message shows the actual value if it does not.
			assertTrue(lRows.get(i).get("latlong"), lRows.get(i).get("latlong").startsWith("18.5204,73.8567,8"));
		}
	}

	/** The dealer's Visits → Non Sprint lists the dealer's non-sprint outlets; the pick checks in with the fix. */
	@Test
	public void nonSprintVisitChecksInWithTheFix() throws Exception {
		// Logging in as dealer 3001 replaces user 1001, so only this dealer's non-sprint rows
		// should be listed.
		StandIn.login("3001", "dealer@123");
		List<String> lHeader = Arrays.asList("outletcode", "outletname", "city", "state", "dealerid");
		insert(svServerPaths.APP_TERTIARY_NONSPRINT_URL, lHeader, Arrays.asList("N3003", "Patil Traders", "Nashik", "MH", "3001"));
		// Belongs to dealer 3002 and must be filtered out of the list.
		insert(svServerPaths.APP_TERTIARY_NONSPRINT_URL, lHeader, Arrays.asList("N4004", "Other Mart", "Nagpur", "MH", "3002"));
		svDealerChooseNonSprint lScreen = StandIn.open(Ways.outletsMenu(), R.id.btn_option_template_3, svDealerChooseNonSprint.class);
		String lPage = Ways.page(lScreen);
		assertTrue(lPage.contains("Patil Traders"));
		assertTrue("another dealer's outlet shown", !lPage.contains("Other Mart"));
		Ways.tap(lScreen, "performClick", "0");
		// The pick leaves the non-sprint flag set before the GPS hub runs.
		assertEquals("yes", prefs().getString("nonsprint", ""));
		checkInAfterGPS(lScreen);
		// No plan was seeded, so the check-in is the first row of the plan sheet.
		Map<String, String> lRow = mServer.rows("hlife_pjp_data", "data").get(0);
		assertEquals("N3003", lRow.get("dealercode"));
		assertTrue(lRow.get("planid").endsWith("3001"));
		assertTrue(lRow.get("latlong"), lRow.get("latlong").startsWith("18.5204,73.8567,8"));
	}

	/** Sales → Visit → PJP lists the month's plan with its actions; Start on a picked row opens the visit report for that outlet. */
	@Test
	public void monthsPlanStartsAVisitReport() throws Exception {
		seedTodaysPlan();
		svViewAllPJP lScreen = Ways.sales("Visit", "PJP", svViewAllPJP.class);
		String lPage = Ways.page(lScreen);
		// The pending row shows the plan's sequence, outlet code and name.
		assertTrue(lPage, lPage.contains("Pending Date :1  -O1001-Sharma Electronics"));
		// The page encodes ':' as %3A in its JavaScript calls; row 16 carries the radio and Start
		// buttons, and the other actions use row 0.
		for (String lCall : new String[] {"ok.callRadio('%3A16','0','Pending", "ok.callCustom1('Start%3A16')", "ok.callEdit('Remarks%3A0'",
				"ok.callCustom1('Exception%3A0')", "ok.callCustom1('NewCreated%3A0')", "ok.callCustom1('NewDealer%3A0')"})
			assertTrue(lCall, lPage.contains(lCall));
		// Start with no row picked only shows the Select Dealer dialog and opens nothing.
		Ways.tap(lScreen, "callCustom1", "Start:16");
		assertEquals("Select Dealer", Ways.dialog());

		// Picks the plan row with the same label the page shows, so the next Start has a dealer.
		Ways.tap(lScreen, "callRadio", ":16", "0", "Pending Date :1  -O1001-Sharma Electronics");
		Ways.tap(lScreen, "callCustom1", "Start:16");
		Ways.fixAtPune();
		svKAMVisit lVisit = Ways.open(svKAMVisit.class, shadowOf(lScreen).getNextStartedActivity());
		assertEquals("Visit Report", Ways.text(lVisit, R.id.txtHeader));
		// The visit keeps the seeded plan's id and outlet, and frompjp is "yes".
		assertEquals("P77", prefs().getString("dnewplanid", ""));
		assertEquals("O1001", prefs().getString("dooutletcode", ""));
		assertEquals("yes", prefs().getString("frompjp", ""));
	}

	/** An exception visit from the month's plan picks a mapped outlet; New Dealer goes through GPS to the new-dealer form. */
	@Test
	public void monthsPlanExceptionAndNewDealer() throws Exception {
		seedTodaysPlan();
		svViewAllPJP lScreen = Ways.sales("Visit", "PJP", svViewAllPJP.class);
		Ways.page(lScreen);
		Ways.tap(lScreen, "callEdit", "Remarks:0", "", "Plan outlet closed");
		Ways.tap(lScreen, "callCustom1", "Exception:0");
		// Fully qualified because the svDealerChoose imported above is the kamaudit class, not
		// this pjp one.
		com.lordalix.hlife.pjp.svDealerChoose lChoose = Ways.open(com.lordalix.hlife.pjp.svDealerChoose.class,
				shadowOf(lScreen).getNextStartedActivity());
		assertTrue(Ways.page(lChoose).contains("Gupta Appliances"));
		Ways.tap(lChoose, "performClick", "0");
		// The pick opens the dealer-visit report directly, without going through the GPS hub.
		Intent lNext = shadowOf(lChoose).getNextStartedActivity();
		assertEquals(svKAMVisit.class.getName(), lNext.getComponent().getClassName());
		assertEquals("DEALERVISIT", lNext.getStringExtra("TargetView"));
		assertEquals("O2002", prefs().getString("dooutletcode", ""));
		assertEquals("no", prefs().getString("frompjp", ""));
		// An exception visit gets a new plan id ending in the user id, and frompjp is "no".
		assertTrue(prefs().getString("dnewplanid", "").endsWith("1001"));

		Ways.tap(lScreen, "callCustom1", "NewDealer:0");
		// New Dealer sets frompjp to "new" before the GPS hub takes over.
		assertEquals("new", prefs().getString("frompjp", ""));
		assertEquals(svNewDealer.class.getName(), Ways.throughGPSHub(lScreen).getComponent().getClassName());
	}

	/** New Dealer's form: Upload stores the dealer under the code it makes for it, the one the visit goes on with. */
	@Test
	public void newDealerIsStoredUnderItsNewCode() throws Exception {
		// Only this test adds the sheet for dealers that are not mapped yet.
		mServer.addSheet("hlife_unmapped_stores", "data", "outletcode", "outletname", "outlettype", "pincode", "city", "uin");
		svViewAllPJP lScreen = Ways.sales("Visit", "PJP", svViewAllPJP.class);
		Ways.page(lScreen);
		Ways.tap(lScreen, "callCustom1", "NewDealer:0");
		svNewDealer lForm = Ways.open(svNewDealer.class, Ways.throughGPSHub(lScreen));
		View lRoot = lForm.getWindow().getDecorView();
		List<EditText> lEdits = SalesTab.views(lRoot, EditText.class, new ArrayList<EditText>());
		// Only ids from 100 to 999 are kept; the remaining fields must be in the same order as
		// lValues below.
		lEdits.removeIf(e -> e.getId() < 100 || e.getId() >= 1000); // Name, Mobile, Store Name, Landline, Address, City, Pincode
		// The landline is left empty.
		String[] lValues = {"Vijay Shah", "9800000033", "Shah Cycles", "", "FC Road", "Pune", "411004"};
		for (int i = 0; i < lValues.length; i++)
			lEdits.get(i).setText(lValues[i]);
		for (Spinner lCombo : SalesTab.views(lRoot, Spinner.class, new ArrayList<Spinner>())) // Dealer Type, Dealer Location
			lCombo.setSelection(1);
		Ways.later();
		// Threads alive before Upload are recorded so StandIn.loaded can tell which threads the
		// upload started.
		Set<Thread> lBefore = Thread.getAllStackTraces().keySet();
		Ways.click(lForm.findViewById(R.id.btn_stock_update));
		assertEquals("Data Uploaded on Server", Ways.dialog());
		StandIn.loaded(lBefore);
		Map<String, String> lRow = mServer.rows("hlife_unmapped_stores", "data").get(0);
		assertEquals("Shah Cycles", lRow.get("outletname"));
		// The generated code starts with "A", then the user id 1001, then at least one character,
		// and ends with "A".
		assertTrue(lRow.get("outletcode"), lRow.get("outletcode").matches("A1001.+A"));
	}

	/** New Dealer: Back on the GPS hub while it is still fetching the fix leaves it; it opens nothing later and its lock is gone. */
	@Test
	public void gpsHubLeftBeforeItsFixOpensNothing() throws Exception {
		svViewAllPJP lScreen = Ways.sales("Visit", "PJP", svViewAllPJP.class);
		Ways.page(lScreen);
		Ways.tap(lScreen, "callCustom1", "NewDealer:0");
		Ways.fixAtPune();
		// setup() takes the hub through create, start and resume, so it starts fetching and shows
		// its lock dialog.
		ActivityController<svCaptureGPSData> lHub = Robolectric.buildActivity(svCaptureGPSData.class,
				shadowOf(lScreen).getNextStartedActivity()).setup();
		Dialog lLock = ShadowDialog.getLatestDialog();
		assertTrue(lLock.isShowing());
		lHub.get().onBackPressed();
		lHub.pause().stop().destroy();
		// Runs 25 seconds of delayed main-thread work, so any late fix callback would have fired
		// by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		assertNull(shadowOf(lHub.get()).peekNextStartedActivity());
		// The lock dialog is closed once the hub is destroyed.
		assertFalse(lLock.isShowing());
	}
}

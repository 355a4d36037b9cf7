package com.lordalix.hlife.visits.pjp;

import static com.lordalix.hlife.visits.pjp.VisitJobsTest.open;
import static com.lordalix.hlife.visits.pjp.VisitJobsTest.openFromOutletsMenu;
import static com.lordalix.hlife.visits.pjp.VisitJobsTest.prefs;
import static com.lordalix.hlife.visits.pjp.VisitJobsTest.settle;
import static com.lordalix.hlife.visits.pjp.VisitJobsTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.hitachi.svViewAllPJP;
import com.lordalix.hlife.pjp.svKAMVisit;
import com.lordalix.hlife.pjp.svNewDealer;
import com.lordalix.hlife.pjp.svPJPVisitMenu;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.svLocation.svCaptureGPSData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.visits.kamaudit.svDealerChoose;
import com.lordalix.hlife.visits.nonsprint.svDealerChooseNonSprint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Picking the outlet of a visit (sprint non-PJP, non-sprint, the month's PJP) and the GPS hub it leads to. */
@RunWith(RobolectricTestRunner.class)
public class VisitPickJobsTest {
	/** 1001's outlets (type ISA, so the pickers ask for isaid=1001): the user's "tertiaryoutlets" list. */
	static final String OUTLETS = "hlife_isa_outlets";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mServer.addSheet("hlife_pjp_data", "data", "planid", "uin", "date", "dealercode", "dealername", "sequence",
				"type", "name", "visited", "dcity", "dstate", "starttime", "endtime", "rowno");
		mServer.addSheet(OUTLETS, "data", "outletcode", "outletname", "type", "city", "isaid");
		mServer.addSheet("hlife_tertiary_nonsprint", "data", "outletcode", "outletname", "city", "state", "isaid");
		StandIn.login("1001", "asha@123");
		prefs().edit().putString("tertiaryoutlets", "https://spreadsheets.google.com/feeds/list/" + OUTLETS + "/1/private/full").commit();
		insert(svServerPaths.getTertiaryOutlets(RuntimeEnvironment.getApplication()),
				Arrays.asList("outletcode", "outletname", "type", "city", "isaid"),
				Arrays.asList("O2002", "Gupta Appliances", "Sprint", "Pune", "1001"));
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	static void insert(String pUrl, List<String> pHeader, List<String> pValues) {
		assertEquals(1, new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null)
				.insertDataInServer(pUrl, "", pHeader, pValues, "data"));
	}

	/** Today's plan of 1001 at Sharma Electronics (plan P77). */
	static void seedTodaysPlan() {
		insert(svServerPaths.PJP_DATA_URL, Arrays.asList("planid", "uin", "date", "dealercode", "dealername", "sequence", "type", "name"),
				Arrays.asList("P77", "1001", "" + svUtilities.getDay(), "O1001", "Sharma Electronics", "1", "ISA", "Sharma Electronics"));
	}

	/** Waits for the screen's page and its "ok" script bridge; returns the page. */
	static String waitForPage(Activity pScreen) throws Exception {
		WebView lWeb = (WebView) pScreen.findViewById(R.id.webViewData);
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowWebView.LoadData lData = shadowOf(lWeb).getLastLoadData();
			if (lData != null && shadowOf(lWeb).getJavascriptInterface("ok") != null)
				return new String(Base64.decode(lData.data, Base64.DEFAULT), "UTF-8");
			Thread.sleep(50);
		}
		return null;
	}

	/** Calls the page's script bridge as its buttons, radios and boxes do (ok.callCustom1('Start:1') ...). */
	static void page(Activity pScreen, String pFunction, String... pArgs) throws Exception {
		Object lBridge = shadowOf((WebView) pScreen.findViewById(R.id.webViewData)).getJavascriptInterface("ok");
		Class<?>[] lTypes = new Class<?>[pArgs.length];
		Arrays.fill(lTypes, String.class);
		Method lMethod = lBridge.getClass().getMethod(pFunction, lTypes);
		lMethod.setAccessible(true);
		lMethod.invoke(lBridge, (Object[]) pArgs);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone's position: GPS and network on, location allowed, a fresh 8 m fix at Pune. */
	static void fixAtPune() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location lFix = new Location(LocationManager.GPS_PROVIDER);
		lFix.setLatitude(18.5204);
		lFix.setLongitude(73.8567);
		lFix.setAccuracy(8);
		lFix.setTime(System.currentTimeMillis());
		shadowOf(lManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, lFix);
	}

	/** Runs the GPS hub on the intent a screen started and returns the screen it opens. */
	static Intent throughGPSHub(Intent pIntent) throws Exception {
		assertEquals(svCaptureGPSData.class.getName(), pIntent.getComponent().getClassName());
		fixAtPune();
		svCaptureGPSData lHub = open(svCaptureGPSData.class, pIntent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle(2200); // the hub's status (1 s) and fix refresh (2 s) threads report back
		return shadowOf(lHub).getNextStartedActivity();
	}

	/** Job 53: Outlets → Non-PJP, a reason, Exception: the outlet list; the picked outlet goes to the visit menu via GPS. */
	@Test
	public void unplannedSprintVisitPicksAnyOutletWithAReason() throws Exception {
		seedTodaysPlan();
		svSelectNonPJP lScreen = openFromOutletsMenu(R.id.btn_option_template_2, svSelectNonPJP.class);
		assertTrue(waitForPage(lScreen).contains("Sharma Electronics"));
		page(lScreen, "callCustom1", "Exception:0");
		assertEquals("Remarks Missing", waitForDialog());
		assertNull(shadowOf(lScreen).getNextStartedActivity());

		page(lScreen, "callEdit", "Remarks:0", "", "Dealer called for a demo");
		page(lScreen, "callCustom1", "Exception:0");
		Intent lIntent = shadowOf(lScreen).getNextStartedActivity();
		assertEquals(svDealerChoose.class.getName(), lIntent.getComponent().getClassName());
		svDealerChoose lChoose = open(svDealerChoose.class, lIntent);
		assertTrue(waitForPage(lChoose).contains("Gupta Appliances"));
		page(lChoose, "performClick", "0");

		assertEquals("O2002", prefs().getString("dooutletcode", ""));
		assertEquals("Gupta Appliances", prefs().getString("dooutletname", ""));
		assertEquals("NONPJP", prefs().getString("frompjp", ""));
		assertEquals("no", prefs().getString("nonsprint", ""));
		Intent lNext = throughGPSHub(shadowOf(lChoose).getNextStartedActivity());
		assertEquals(svPJPVisitMenu.class.getName(), lNext.getComponent().getClassName());
	}

	/** Job 54: Outlets → Non Sprint lists the non-sprint outlets of the user; a tap marks the visit non-sprint. */
	@Test
	public void nonSprintVisitIsMarkedNonSprint() throws Exception {
		insert(svServerPaths.APP_TERTIARY_NONSPRINT_URL, Arrays.asList("outletcode", "outletname", "city", "state", "isaid"),
				Arrays.asList("N3003", "Patil Traders", "Nashik", "MH", "1001"));
		insert(svServerPaths.APP_TERTIARY_NONSPRINT_URL, Arrays.asList("outletcode", "outletname", "city", "state", "isaid"),
				Arrays.asList("N4004", "Other Mart", "Nagpur", "MH", "1002"));
		svDealerChooseNonSprint lScreen = openFromOutletsMenu(R.id.btn_option_template_3, svDealerChooseNonSprint.class);
		String lPage = waitForPage(lScreen);
		assertTrue(lPage.contains("Patil Traders"));
		assertTrue("another ISA's outlet shown", !lPage.contains("Other Mart"));
		page(lScreen, "performClick", "0");

		assertEquals("N3003", prefs().getString("dooutletcode", ""));
		assertEquals("NONPJP", prefs().getString("frompjp", ""));
		assertEquals("yes", prefs().getString("nonsprint", ""));
		Intent lNext = shadowOf(lScreen).getNextStartedActivity();
		assertEquals(svCaptureGPSData.class.getName(), lNext.getComponent().getClassName());
		assertEquals("DEALERVISIT", lNext.getStringExtra("TargetView"));
	}

	/** Job 55: Sales → Visit → PJP lists the month's plan; Start on a row opens the visit report for that outlet. */
	@Test
	public void monthsPlanStartsAVisitReport() throws Exception {
		seedTodaysPlan();
		svViewAllPJP lScreen = open(svViewAllPJP.class, new Intent(RuntimeEnvironment.getApplication(), svViewAllPJP.class));
		String lPage = waitForPage(lScreen);
		assertTrue(lPage, lPage.contains("Pending Date :1  -O1001-Sharma Electronics"));
		page(lScreen, "callCustom1", "Start:0");
		assertEquals("Select Dealer", waitForDialog());

		page(lScreen, "callRadio", ":14", "", "0");
		page(lScreen, "callCustom1", "Start:0");
		Intent lNext = shadowOf(lScreen).getNextStartedActivity();
		assertEquals(svKAMVisit.class.getName(), lNext.getComponent().getClassName());
		assertEquals("DEALERVISIT", lNext.getStringExtra("TargetView"));
		assertEquals("P77", prefs().getString("dnewplanid", ""));
		assertEquals("O1001", prefs().getString("dooutletcode", ""));
		assertEquals("yes", prefs().getString("frompjp", ""));
	}

	/** Job 55: an exception visit from the month's plan picks a mapped outlet; New Dealer goes through GPS to the new-dealer form. */
	@Test
	public void monthsPlanExceptionAndNewDealer() throws Exception {
		seedTodaysPlan();
		svViewAllPJP lScreen = open(svViewAllPJP.class, new Intent(RuntimeEnvironment.getApplication(), svViewAllPJP.class));
		waitForPage(lScreen);
		page(lScreen, "callEdit", "Remarks:0", "", "Plan outlet closed");
		page(lScreen, "callCustom1", "Exception:0");
		Intent lIntent = shadowOf(lScreen).getNextStartedActivity();
		assertEquals(com.lordalix.hlife.pjp.svDealerChoose.class.getName(), lIntent.getComponent().getClassName());
		com.lordalix.hlife.pjp.svDealerChoose lChoose = open(com.lordalix.hlife.pjp.svDealerChoose.class, lIntent);
		assertTrue(waitForPage(lChoose).contains("Gupta Appliances"));
		page(lChoose, "performClick", "0");
		Intent lNext = shadowOf(lChoose).getNextStartedActivity();
		assertEquals(svKAMVisit.class.getName(), lNext.getComponent().getClassName());
		assertEquals("DEALERVISIT", lNext.getStringExtra("TargetView"));
		assertEquals("O2002", prefs().getString("dooutletcode", ""));
		assertEquals("no", prefs().getString("frompjp", ""));
		assertTrue(prefs().getString("dnewplanid", "").endsWith("1001"));

		page(lScreen, "callCustom1", "NewDealer:0");
		assertEquals("new", prefs().getString("frompjp", ""));
		lNext = throughGPSHub(shadowOf(lScreen).getNextStartedActivity());
		assertEquals(svNewDealer.class.getName(), lNext.getComponent().getClassName());
	}
}

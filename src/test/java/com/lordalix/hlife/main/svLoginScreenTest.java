/*
 * Robolectric tests of login and the screens reached from it. Each test runs against a SheetServer
 * that setUp starts and tearDown stops. The static helpers drive the flow: login fills the two
 * fields and clicks, waitForNext polls the main looper until some activity is started, and
 * loginToHome chains the login screen, svRefreshData and svMainTabbedActivty, asserting each hop.
 * Results are checked through the app's shared preferences file "com.lordalix.hlife.app", through
 * rows the server holds, or through the views and dialogs of the screens opened.
 */
package com.lordalix.hlife.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.data.BarEntry;
import com.google.firebase.messaging.FirebaseMessaging;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.hr.NewOldEmployee.svApplicantMenu;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.menus.svMainMenuAdminTT;
import com.lordalix.hlife.menus.svMainMenuDealer;
import com.lordalix.hlife.menus.svOfflineMenu;
import com.lordalix.hlife.menus.svOptionsMenu;
import com.lordalix.hlife.menus.svSalesMenu;
import com.lordalix.hlife.offline.svOfflineUpdateStock;
import com.lordalix.hlife.sales.svOfflineUpdate;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.svGraph.svBarChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class svLoginScreenTest {

	/**
	 * Set anew in setUp for each test and stopped in tearDown; tests read what the app wrote
	 * through its rows(book, sheet) lists of column-to-value maps.
	 */
	SheetServer server;

	@Before
	public void setUp() {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		// Runs after every test, failed ones included, so no server is left running into the next
		// test.
		server.stop();
	}

	/** Types the code and password, presses Login and waits for the screen that it opens (null if none). */
	static Intent login(Activity pLogin, String pCode, String pPassword) throws InterruptedException {
		((EditText) pLogin.findViewById(R.id.txtLoginCode)).setText(pCode);
		((EditText) pLogin.findViewById(R.id.txtLoginPassword)).setText(pPassword);
		// The click only starts the check, and the screen it leads to is not awaited here, so
		// waitForNext polls for it.
		pLogin.findViewById(R.id.btn_update).performClick();
		return waitForNext(pLogin);
	}

	/**
	 * Polls up to 200 times, 50 ms apart (about ten seconds), running queued main-looper work on
	 * each round. It returns the first started intent, or null when nothing starts, which is how
	 * the refused-login test detects a refusal.
	 */
	static Intent waitForNext(Activity pActivity) throws InterruptedException {
		for (int lTry = 0; lTry < 200; lTry++) {
			// Under Robolectric the main looper runs on the test thread, so without this idle the
			// work posted to it would never run while the loop sleeps.
			ShadowLooper.idleMainLooper();
			// The intent is also removed from the shadow's list, so a later call sees only
			// activities started after this one.
			Intent lNext = shadowOf(pActivity).getNextStartedActivity();
			if (lNext != null)
				return lNext;
			Thread.sleep(50);
		}
		return null;
	}

	/** Logs in through the login screen and the data refresh after it, and opens the home they lead to. */
	static svMainTabbedActivty loginToHome(String pCode, String pPassword) throws InterruptedException {
		// Each hop builds the next activity from the intent the previous one started, so whatever
		// that intent carries reaches svRefreshData and then the home screen.
		Intent lNext = login(Robolectric.buildActivity(svLoginScreen.class).setup().get(), pCode, pPassword);
		assertEquals(svRefreshData.class.getName(), lNext.getComponent().getClassName());
		lNext = waitForNext(Robolectric.buildActivity(svRefreshData.class, lNext).setup().get());
		assertEquals(svMainTabbedActivty.class.getName(), lNext.getComponent().getClassName());
		return Robolectric.buildActivity(svMainTabbedActivty.class, lNext).setup().get();
	}

	/**
	 * The employee's login and data refresh open her home tabs, cache her rows of the seed's sales and month
	 * attendance books with no error, and store the push token, with her sssid, once a day.
	 */
	@Test
	public void loginStoresThePushTokenOnceADay() throws Exception {
		Context lApp = RuntimeEnvironment.getApplication();
		ViewPager lPager = loginToHome("1001", "asha@123").findViewById(R.id.main_pager);
		// This employee's home has four tabs with Attendance first; the Reports test relies on
		// Reports being the last of them.
		assertEquals(4, lPager.getAdapter().getCount());
		assertEquals("Attendance", lPager.getAdapter().getPageTitle(0));
		// No AlertDialog shown during the whole flow may carry the connection error; the "" +
		// prefix turns a null message into the text "null", so equals never throws.
		for (Dialog lDialog : ShadowDialog.getShownDialogs())
			assertFalse(lDialog instanceof AlertDialog && "Could Not Connect.".equals("" + shadowOf((AlertDialog) lDialog).getMessage()));
		// Mode 0 is Context.MODE_PRIVATE. The expected values show her sales row cached field by
		// field under vsalesdatat0, vsalesdatat1, and her attendance row under vattbothdata1.
		SharedPreferences lCache = lApp.getSharedPreferences("com.lordalix.hlife.app", 0);
		assertEquals("1001", lCache.getString("vsalesdatat0", ""));
		assertEquals("Asha Rao", lCache.getString("vsalesdatat1", ""));
		assertEquals("30,0:0:0,30,0:0:0,30,0:0:0", lCache.getString("vattbothdata1", ""));
		// Exactly one token row may exist. It is keyed by the login code and holds the token
		// Firebase reports for this device, with ssid 2001.
		List<Map<String, String>> lRows = server.rows("hlife_gcm_log", "data");
		assertEquals(1, lRows.size());
		assertEquals("1001", lRows.get(0).get("uin"));
		assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), lRows.get(0).get("gcmid"));
		assertEquals("2001", lRows.get(0).get("ssid"));
		// the same token at a second login that day is not sent again: the row stays as it is now
		new svGoogleTokenServer(lApp, null).updateDataOnServer(svServerPaths.getGCMLOG(lApp), "uin=1001",
				Arrays.asList("gcmid"), Arrays.asList("before"), new ArrayList<String>());
		// The row is first overwritten with "before". If the second login sent the token again,
		// gcmid would hold the real token again and the last check would fail.
		loginToHome("1001", "asha@123");
		lRows = server.rows("hlife_gcm_log", "data");
		assertEquals(1, lRows.size());
		assertEquals("before", lRows.get(0).get("gcmid"));
	}

	/** The Reports tab counts the days of the payout period from the user's all-payout row. */
	@Test
	public void reportsTabCountsThePayoutDays() throws Exception {
		// The payout sheet has six fixed columns, then d1 to d31 at list indexes 6 to 36.
		List<String> lHeader = new ArrayList<>(Arrays.asList("code", "name", "doj", "dol", "status", "weekoff"));
		List<String> lRow = new ArrayList<>(Arrays.asList("1001", "Asha Rao", "2023-04-01", "", "Active", "Sunday"));
		for (int d = 1; d <= 31; d++) {
			lHeader.add("d" + d);
			// Day 3 is absent, every multiple of 7 is a weekoff and the rest are present: d1 to d7
			// give P, P, A, P, P, P, W.
			lRow.add(d == 3 ? "A" : d % 7 == 0 ? "W" : "P");
		}
		server.addSheet("hlife_all_payout", "data", lHeader.toArray(new String[0]));
		// The insert must report 1 before the login, because the Reports tab reads this row.
		assertEquals(1, new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null)
				.insertDataInServer(svServerPaths.ALL_PAYOUT_URL, "", lHeader, lRow, "data"));
		svMainTabbedActivty lHome = loginToHome("1001", "asha@123");
		ViewPager lPager = lHome.findViewById(R.id.main_pager);
		// The last page is made current so that its view exists for the chart search below; idling
		// then lets the tab fill its chart.
		lPager.setCurrentItem(lPager.getAdapter().getCount() - 1);
		assertEquals("Reports", lPager.getAdapter().getPageTitle(lPager.getCurrentItem()));
		ShadowLooper.idleMainLooper();
		// the days of the period so far (from the 18th to yesterday), as the tab counts them
		int lDays = lHome.getSharedPreferences("com.lordalix.hlife.app", 0).getInt("numberofdayspayout", -1);
		// lCounts holds P, W and A in the order of "PWA", and list index 6+d is day d+1. With
		// numberofdayspayout = 5 the loop reads d1 to d5 and gives 4 P, 0 W and 1 A; a missing key
		// gives -1, so the loop never runs and all counts stay 0.
		int[] lCounts = new int[3];
		for (int d = 0; d < lDays; d++)
			lCounts["PWA".indexOf(lRow.get(6 + d))]++;
		// Bars 0, 1 and 4 of the chart whose first data set is labelled Attendance must equal the
		// P, W and A counts; the other bars are not checked.
		List<BarEntry> lBars = chart(lHome.getWindow().getDecorView(), "Attendance").getData().getDataSets().get(0).getValues();
		assertEquals(lCounts[0], (int) lBars.get(0).getY());
		assertEquals(lCounts[1], (int) lBars.get(1).getY());
		assertEquals(lCounts[2], (int) lBars.get(4).getY());
	}

	/** The bar chart under pRoot whose bars are titled pTitle. */
	static svBarChart chart(View pRoot, String pTitle) {
		// Depth-first search of the view tree, in child order. A chart matches when the label of
		// its first data set equals pTitle; the search returns null when no view matches.
		if (pRoot instanceof svBarChart && pTitle.equals(((svBarChart) pRoot).getData().getDataSets().get(0).getLabel()))
			return (svBarChart) pRoot;
		for (int i = 0; pRoot instanceof ViewGroup && i < ((ViewGroup) pRoot).getChildCount(); i++) {
			svBarChart lFound = chart(((ViewGroup) pRoot).getChildAt(i), pTitle);
			if (lFound != null)
				return lFound;
		}
		return null;
	}

	@Test
	public void roleDecidesTheMenuAndAWrongPasswordIsRefused() throws Exception {
		Activity lLogin = Robolectric.buildActivity(svLoginScreen.class).setup().get();
		// A wrong password starts nothing and the status field shows the refusal. The same screen
		// is then reused, and an empty code is refused with the same text.
		assertNull(login(lLogin, "1001", "wrong"));
		assertEquals("Security Not Cleared", ((EditText) lLogin.findViewById(R.id.txtMessageStatus)).getText().toString());
		assertNull(login(lLogin, "", "asha@123"));
		assertEquals("Security Not Cleared", ((EditText) lLogin.findViewById(R.id.txtMessageStatus)).getText().toString());

		// The role comes from the account: 3001 goes straight to the dealer menu, without the
		// refresh step that 1001 passes through.
		Intent lNext = login(Robolectric.buildActivity(svLoginScreen.class).setup().get(), "3001", "dealer@123");
		assertEquals(svMainMenuDealer.class.getName(), lNext.getComponent().getClassName());

		login(Robolectric.buildActivity(svLoginScreen.class).setup().get(), "2001", "meera@123");
		// The intent from the 2001 login is not used; the home is built without it, so the
		// Analytics tab at index 3 must come from state that the login stored.
		ViewPager lPager = Robolectric.buildActivity(svMainTabbedActivty.class).setup().get().findViewById(R.id.main_pager);
		assertEquals("Analytics", lPager.getAdapter().getPageTitle(3));
	}

	@Test
	public void logoutFromHomeReturnsToLogin() {
		StandIn.login("1001", "asha@123");
		svMainTabbedActivty lHome = Robolectric.buildActivity(svMainTabbedActivty.class).setup().get();
		// clickMenuItem runs the options-menu handler directly; logout must both start the login
		// screen and finish the home screen.
		shadowOf(lHome).clickMenuItem(R.id.menu_logout);
		assertEquals(svLoginScreen.class.getName(), shadowOf(lHome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lHome.isFinishing());
	}

	@Test
	public void dealerLogoutTileOffersTheChoiceOfRole() {
		StandIn.login("3001", "dealer@123");
		svChoiceScreen lChoice = StandIn.openFrom(svMainMenuDealer.class, R.id.btn_option_template_12, svChoiceScreen.class);
		StandIn.open(lChoice, R.id.btn_option_template_2, svApplicantMenu.class);
	}

	@Test
	public void ttAdminMenuIsLockedWhenTheServerVersionIsNewer() {
		StandIn.login("4001", "tt@123");
		Context lApp = RuntimeEnvironment.getApplication();
		svMainMenuAdminTT lMenu = Robolectric.buildActivity(svMainMenuAdminTT.class).setup().get();
		// The menu is built a second time because the version check is read when the activity is
		// set up. Tile 11 is checked before the change and tile 1 after it.
		assertTrue(lMenu.findViewById(R.id.btn_option_template_11).isEnabled());
		// commit() writes synchronously, so the menu built next reads the new version.
		lApp.getSharedPreferences("com.lordalix.hlife.app", 0).edit().putString("srvversion", "99.0").commit();
		lMenu = Robolectric.buildActivity(svMainMenuAdminTT.class).setup().get();
		assertFalse(lMenu.findViewById(R.id.btn_option_template_1).isEnabled());
	}

	@Test
	public void dealerSessionExpiresAfterSixHours() throws Exception {
		StandIn.login("3001", "dealer@123");
		Context lApp = RuntimeEnvironment.getApplication();
		// Seconds since the epoch, seven hours back, stored as text: one hour past the six-hour
		// limit in the test's name.
		long lSevenHoursAgo = System.currentTimeMillis() / 1000 - 7 * 60 * 60;
		lApp.getSharedPreferences("com.lordalix.hlife.app", 0).edit().putString("lastupdatelogin", "" + lSevenHoursAgo).commit();
		// Only create() runs, so the expiry has to finish the activity and start the login screen
		// within onCreate.
		svMainMenuDealer lMenu = Robolectric.buildActivity(svMainMenuDealer.class).create().get();
		assertTrue(lMenu.isFinishing());
		assertEquals(svLoginScreen.class.getName(), shadowOf(lMenu).getNextStartedActivity().getComponent().getClassName());
		// Expiry also overwrites the stored "code" with "error".
		assertEquals("error", lApp.getSharedPreferences("com.lordalix.hlife.app", 0).getString("code", ""));
	}

	@Test
	public void offlineStockScanIsCountedForTheDSRScreen() {
		StandIn.login("3001", "dealer@123");
		svOptionsMenu lTools = StandIn.openFrom(svMainMenuDealer.class, R.id.btn_option_template_9, svOptionsMenu.class);
		svOfflineMenu lOffline = StandIn.open(lTools, R.id.btn_option_template_1, svOfflineMenu.class);
		svOfflineUpdateStock lScan = StandIn.open(lOffline, R.id.btn_option_template_1, svOfflineUpdateStock.class);
		// The first press with an empty field only shows the prompt; the second press, with a
		// 15-digit IMEI, records the scan.
		lScan.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Please enter IMEI.", ((EditText) lScan.findViewById(R.id.txtMessageStatus)).getText().toString());
		((EditText) lScan.findViewById(R.id.txt_outlet_code)).setText("356938035643809");
		lScan.findViewById(R.id.btn_stock_update).performClick();

		svSalesMenu lSales = StandIn.openFrom(svMainMenuDealer.class, R.id.btn_option_template_5, svSalesMenu.class);
		svOfflineUpdate lCount = StandIn.open(lSales, R.id.btn_option_template_11, svOfflineUpdate.class);
		// The offline update screen reached from the sales menu shows the number of stored scans
		// in txt_outlet_code, which is 1 after the single scan.
		assertEquals("1", ((EditText) lCount.findViewById(R.id.txt_outlet_code)).getText().toString());
	}
}

package com.lordalix.hlife.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.hr.NewOldEmployee.svApplicantMenu;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.menus.svMainMenuAdminTT;
import com.lordalix.hlife.menus.svMainMenuDealer;
import com.lordalix.hlife.offline.svOfflineUpdateStock;
import com.lordalix.hlife.sales.svOfflineUpdate;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class svLoginScreenTest {

	SheetServer server;

	@Before
	public void setUp() {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Types the code and password, presses Login and waits for the screen that it opens (null if none). */
	static Intent login(Activity pLogin, String pCode, String pPassword) throws InterruptedException {
		((EditText) pLogin.findViewById(R.id.txtLoginCode)).setText(pCode);
		((EditText) pLogin.findViewById(R.id.txtLoginPassword)).setText(pPassword);
		pLogin.findViewById(R.id.btn_update).performClick();
		return waitForNext(pLogin);
	}

	static Intent waitForNext(Activity pActivity) throws InterruptedException {
		for (int lTry = 0; lTry < 100; lTry++) {
			ShadowLooper.idleMainLooper();
			Intent lNext = shadowOf(pActivity).getNextStartedActivity();
			if (lNext != null)
				return lNext;
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void employeeLogsInSyncsAndReachesTheHomeTabsOfHerRole() throws Exception {
		Activity lLogin = Robolectric.buildActivity(svLoginScreen.class).setup().get();
		Intent lNext = login(lLogin, "1001", "asha@123");
		assertEquals(svRefreshData.class.getName(), lNext.getComponent().getClassName());

		Activity lRefresh = Robolectric.buildActivity(svRefreshData.class, lNext).setup().get();
		lNext = waitForNext(lRefresh);
		assertEquals(svMainTabbedActivty.class.getName(), lNext.getComponent().getClassName());

		svMainTabbedActivty lHome = Robolectric.buildActivity(svMainTabbedActivty.class, lNext).setup().get();
		ViewPager lPager = lHome.findViewById(R.id.main_pager);
		assertEquals(4, lPager.getAdapter().getCount());
		assertEquals("Attendance", lPager.getAdapter().getPageTitle(0));
	}

	@Test
	public void roleDecidesTheMenuAndAWrongPasswordIsRefused() throws Exception {
		Activity lLogin = Robolectric.buildActivity(svLoginScreen.class).setup().get();
		assertNull(login(lLogin, "1001", "wrong"));
		assertEquals("Security Not Cleared", ((EditText) lLogin.findViewById(R.id.txtMessageStatus)).getText().toString());
		assertNull(login(lLogin, "", "asha@123"));
		assertEquals("Security Not Cleared", ((EditText) lLogin.findViewById(R.id.txtMessageStatus)).getText().toString());

		Intent lNext = login(Robolectric.buildActivity(svLoginScreen.class).setup().get(), "3001", "dealer@123");
		assertEquals(svMainMenuDealer.class.getName(), lNext.getComponent().getClassName());

		login(Robolectric.buildActivity(svLoginScreen.class).setup().get(), "2001", "meera@123");
		ViewPager lPager = Robolectric.buildActivity(svMainTabbedActivty.class).setup().get().findViewById(R.id.main_pager);
		assertEquals("Analytics", lPager.getAdapter().getPageTitle(3));
	}

	@Test
	public void logoutFromHomeReturnsToLogin() {
		StandIn.login("1001", "asha@123");
		svMainTabbedActivty lHome = Robolectric.buildActivity(svMainTabbedActivty.class).setup().get();
		shadowOf(lHome).clickMenuItem(R.id.menu_logout);
		assertEquals(svLoginScreen.class.getName(), shadowOf(lHome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lHome.isFinishing());
	}

	@Test
	public void dealerLogoutTileOffersTheChoiceOfRole() {
		StandIn.login("3001", "dealer@123");
		svMainMenuDealer lMenu = Robolectric.buildActivity(svMainMenuDealer.class).setup().get();
		lMenu.findViewById(R.id.btn_option_template_12).performClick();
		assertEquals(svChoiceScreen.class.getName(), shadowOf(lMenu).getNextStartedActivity().getComponent().getClassName());
		svChoiceScreen lChoice = Robolectric.buildActivity(svChoiceScreen.class).setup().get();
		lChoice.findViewById(R.id.btn_option_template_2).performClick();
		assertEquals(svApplicantMenu.class.getName(), shadowOf(lChoice).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ttAdminMenuIsLockedWhenTheServerVersionIsNewer() {
		StandIn.login("4001", "tt@123");
		Context lApp = RuntimeEnvironment.getApplication();
		svMainMenuAdminTT lMenu = Robolectric.buildActivity(svMainMenuAdminTT.class).setup().get();
		assertTrue(lMenu.findViewById(R.id.btn_option_template_11).isEnabled());
		lApp.getSharedPreferences("com.lordalix.hlife.app", 0).edit().putString("srvversion", "99.0").commit();
		lMenu = Robolectric.buildActivity(svMainMenuAdminTT.class).setup().get();
		assertFalse(lMenu.findViewById(R.id.btn_option_template_1).isEnabled());
	}

	@Test
	public void dealerSessionExpiresAfterSixHours() throws Exception {
		StandIn.login("3001", "dealer@123");
		Context lApp = RuntimeEnvironment.getApplication();
		long lSevenHoursAgo = System.currentTimeMillis() / 1000 - 7 * 60 * 60;
		lApp.getSharedPreferences("com.lordalix.hlife.app", 0).edit().putString("lastupdatelogin", "" + lSevenHoursAgo).commit();
		svMainMenuDealer lMenu = Robolectric.buildActivity(svMainMenuDealer.class).create().get();
		assertTrue(lMenu.isFinishing());
		assertEquals(svLoginScreen.class.getName(), shadowOf(lMenu).getNextStartedActivity().getComponent().getClassName());
		assertEquals("error", lApp.getSharedPreferences("com.lordalix.hlife.app", 0).getString("code", ""));
	}

	@Test
	public void offlineStockScanIsCountedForTheDSRScreen() {
		StandIn.login("1001", "asha@123");
		svOfflineUpdateStock lScan = Robolectric.buildActivity(svOfflineUpdateStock.class).setup().get();
		lScan.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Please enter IMEI.", ((EditText) lScan.findViewById(R.id.txtMessageStatus)).getText().toString());
		((EditText) lScan.findViewById(R.id.txt_outlet_code)).setText("356938035643809");
		lScan.findViewById(R.id.btn_stock_update).performClick();

		svOfflineUpdate lCount = Robolectric.buildActivity(svOfflineUpdate.class).setup().get();
		assertEquals("1", ((EditText) lCount.findViewById(R.id.txt_outlet_code)).getText().toString());
	}
}

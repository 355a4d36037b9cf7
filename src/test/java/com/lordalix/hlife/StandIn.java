package com.lordalix.hlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stubs.SheetServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.Set;

/** Test support: the sheet stand-in on a fresh copy of stubs/seed, and a login against it. */
public class StandIn {
	/** The stand-in of the running test. */
	static SheetServer sServer;

	/** Starts the stand-in on a temp copy of the seed and points pref "sheetserver" at it. */
	public static SheetServer start() {
		try {
			File dir = Files.createTempDirectory("sheets").toFile();
			// Each start gets a new temp directory, so one test's writes never reach the next.
			// sServer is kept for loaded().
			SheetServer server = sServer = SheetServer.start(dir);
			Context app = RuntimeEnvironment.getApplication();
			// commit, not apply, so the value is written before getSheetServer reads it on the
			// next line.
			app.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE).edit()
					.putString("sheetserver", server.baseUrl()).commit();
			svServerPaths.getSheetServer(app);
			return server;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Logs in as the login screen does (svMobileServer.checkLogin); fails the test when refused. */
	public static void login(String code, String password) {
		StringBuilder message = new StringBuilder();
		// Any result other than 0 is a refusal; message then holds the reason.
		int result = svMobileServer.checkLogin(null, code, password, 0, false, RuntimeEnvironment.getApplication(), "", false, message, "");
		if (result != 0)
			throw new AssertionError("login " + code + " refused: " + message);
	}

	/** Opens pHome, the home or role menu that login opens for the signed-in user (after login), and waits for its loading. */
	public static <T extends Activity> T home(Class<T> pHome) {
		// Threads alive before the screen opens are ignored; only threads started from here on
		// count as its loading.
		Set<Thread> lBefore = Thread.getAllStackTraces().keySet();
		T lHome = Robolectric.buildActivity(pHome).setup().get();
		// Advances the main looper's clock by 3 s so delayed posts made while the screen starts
		// get to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		loaded(lBefore);
		return lHome;
	}

	/** Opens the home menu pMenu (a role menu that login opens) and presses its button pButton: see open. */
	public static <T extends Activity> T openFrom(Class<? extends Activity> pMenu, int pButton, Class<T> pScreen) {
		return open(home(pMenu), pButton, pScreen);
	}

	/** Presses button pButton of the open screen pFrom and opens the screen it starts, with its extras. */
	public static <T extends Activity> T open(Activity pFrom, int pButton, Class<T> pScreen) {
		return press(pFrom, pFrom.findViewById(pButton), pScreen);
	}

	/** Shows tab pTab of the home tabs, presses its tile pLabel of section pHeader and opens the screen it starts. */
	public static <T extends Activity> T tab(Activity pHome, String pTab, String pHeader, String pLabel, Class<T> pScreen) {
		ViewPager lPager = pHome.findViewById(R.id.main_pager);
		// There is no break, so of two tabs with the same title the last is chosen. If none
		// matches, the assert below fails.
		for (int i = 0; i < lPager.getAdapter().getCount(); i++)
			if (pTab.contentEquals(lPager.getAdapter().getPageTitle(i)))
				lPager.setCurrentItem(i);
		assertEquals(pTab, lPager.getAdapter().getPageTitle(lPager.getCurrentItem()).toString());
		// Lets the pager create the fragment of the chosen tab before its view is searched.
		shadowOf(Looper.getMainLooper()).idle();
		// The one-element array carries "header seen" through the recursion.
		View lTile = tile(((FragmentPagerAdapter) lPager.getAdapter()).getItem(lPager.getCurrentItem()).getView(), pHeader, pLabel, new boolean[1]);
		assertNotNull(pTab + " tab has no tile " + pHeader + " / " + pLabel, lTile);
		return press(pHome, lTile, pScreen);
	}

	/** Presses pTile as a user does (it must be shown and enabled), opens the screen that pFrom starts and waits for its loading. */
	public static <T extends Activity> T press(Activity pFrom, View pTile, Class<T> pScreen) {
		// performClick fires even on hidden or disabled views, so these checks keep the press to
		// what a user could tap.
		assertTrue("tile is shown", pTile.isShown());
		assertTrue("tile is enabled", pTile.isEnabled());
		pTile.performClick();
		// Only the first activity started after the click is taken; a different class fails on the
		// next line.
		Intent lIntent = shadowOf(pFrom).getNextStartedActivity();
		assertEquals(pScreen.getName(), lIntent.getComponent().getClassName());
		// Taken before setup, so threads that onCreate starts count as loading.
		Set<Thread> lBefore = Thread.getAllStackTraces().keySet();
		T lScreen = Robolectric.buildActivity(pScreen, lIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		loaded(lBefore);
		return lScreen;
	}

	/**
	 * Runs the main looper until no thread started since pBefore runs app code (20 s at most): a screen loads in
	 * threads that report through its handler, and on a busy machine they may not have run yet.
	 */
	public static void loaded(Set<Thread> pBefore) {
		if (Thread.holdsLock(sServer))
			return; // the test keeps the stand-in's answers back
		for (long lEnd = System.currentTimeMillis() + 20000; System.currentTimeMillis() < lEnd; ) {
			// Checked both before and after idling. Loading is over only when no thread was busy
			// on either side, so a handler post from a thread that just finished still gets run.
			boolean lLoading = loading(pBefore);
			shadowOf(Looper.getMainLooper()).idle();
			if (!lLoading && !loading(pBefore))
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Whether a thread started since pBefore runs (does not sleep or wait) in app code, not the stand-in's, or is only starting. */
	static boolean loading(Set<Thread> pBefore) {
		for (Map.Entry<Thread, StackTraceElement[]> lThread : Thread.getAllStackTraces().entrySet()) {
			Thread.State lState = lThread.getKey().getState();
			// Waiting and sleeping threads, such as idle pool workers, count as done. A BLOCKED
			// thread still counts as loading.
			if (pBefore.contains(lThread.getKey()) || lThread.getKey() == Thread.currentThread() || lState == Thread.State.WAITING
					|| lState == Thread.State.TIMED_WAITING)
				continue;
			// A thread whose frames are all java.lang.Thread has not reached its run code yet. An
			// empty stack also counts as starting.
			boolean lStarting = true;
			for (StackTraceElement lFrame : lThread.getValue()) {
				if (lFrame.getClassName().startsWith("com.lordalix.hlife.") && !lFrame.getClassName().startsWith("com.lordalix.hlife.stubs."))
					return true;
				lStarting &= lFrame.getClassName().equals("java.lang.Thread");
			}
			if (lStarting)
				return true;
		}
		return false;
	}

	/** The first button labelled pLabel after the section header pHeader under pRoot (in layout order). */
	static View tile(View pRoot, String pHeader, String pLabel, boolean[] pInSection) {
		// Button extends TextView, so it must be excluded from being taken as a header. pInSection
		// is never cleared, so a match under a later header also qualifies.
		if (pRoot instanceof TextView && !(pRoot instanceof Button) && pHeader.contentEquals(((TextView) pRoot).getText()))
			pInSection[0] = true;
		else if (pInSection[0] && pRoot instanceof Button && pLabel.contentEquals(((Button) pRoot).getText()))
			return pRoot;
		// Depth-first in child order, which is layout order.
		if (pRoot instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) pRoot).getChildCount(); i++) {
				View lFound = tile(((ViewGroup) pRoot).getChildAt(i), pHeader, pLabel, pInSection);
				if (lFound != null)
					return lFound;
			}
		return null;
	}

	/** Runs the main looper until the screen's report WebView has been given a page, and returns it (null after 10 s). */
	public static String waitForPage(Activity pScreen) throws Exception {
		WebView lWeb = (WebView) pScreen.findViewById(R.id.webViewData);
		// 200 passes with 50 ms sleeps is about 10 s.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Only loadData is tracked: a page given through loadUrl or loadDataWithBaseURL stays
			// null here.
			ShadowWebView.LoadData lData = shadowOf(lWeb).getLastLoadData();
			if (lData != null)
				return new String(Base64.decode(lData.data, Base64.DEFAULT), "UTF-8");
			Thread.sleep(50);
		}
		return null;
	}
}

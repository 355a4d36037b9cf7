package com.lordalix.hlife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stubs.SheetServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Test support: the sheet stand-in on a fresh copy of stubs/seed, and a login against it. */
public class StandIn {

	/** Starts the stand-in on a temp copy of the seed and points pref "sheetserver" at it. */
	public static SheetServer start() {
		try {
			File dir = Files.createTempDirectory("sheets").toFile();
			SheetServer server = SheetServer.start(dir);
			Context app = RuntimeEnvironment.getApplication();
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
		int result = svMobileServer.checkLogin(null, code, password, 0, false, RuntimeEnvironment.getApplication(), "", false, message, "");
		if (result != 0)
			throw new AssertionError("login " + code + " refused: " + message);
	}

	/** Presses button pButton of menu pMenu and opens the screen it starts, with its extras. */
	public static <T extends Activity> T openFrom(Class<? extends Activity> pMenu, int pButton, Class<T> pScreen) {
		Activity lMenu = Robolectric.buildActivity(pMenu).setup().get();
		lMenu.findViewById(pButton).performClick();
		Intent lIntent = shadowOf(lMenu).getNextStartedActivity();
		assertEquals(pScreen.getName(), lIntent.getComponent().getClassName());
		T lScreen = Robolectric.buildActivity(pScreen, lIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return lScreen;
	}

	/** Runs the main looper until the screen's report WebView has been given a page, and returns it (null after 10 s). */
	public static String waitForPage(Activity pScreen) throws Exception {
		WebView lWeb = (WebView) pScreen.findViewById(R.id.webViewData);
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowWebView.LoadData lData = shadowOf(lWeb).getLastLoadData();
			if (lData != null)
				return new String(Base64.decode(lData.data, Base64.DEFAULT), "UTF-8");
			Thread.sleep(50);
		}
		return null;
	}
}

package com.lordalix.hlife;

import android.content.Context;

import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stubs.SheetServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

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
}

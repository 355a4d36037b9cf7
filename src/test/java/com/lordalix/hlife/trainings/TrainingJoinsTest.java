package com.lordalix.hlife.trainings;

import static com.lordalix.hlife.vm.VmJobsTest.waitStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.cdit.svTrainingMenuCDIT;
import com.lordalix.hlife.menus.cdit.svTrainingProductsCDIT;
import com.lordalix.hlife.menus.cdit.svTrainingSubMenu;
import com.lordalix.hlife.menus.svTrainingMenu;
import com.lordalix.hlife.pjp.svPJPVisitMenu;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.svActivity.svSMSMessageActivity;
import com.lordalix.hlife.svQuiz.svVisitTraining;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.vm.SheetRows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;

/** The CDIT training menu (TT admin, Reports(7), CDIT). */
@RunWith(RobolectricTestRunner.class)
public class TrainingJoinsTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// Logging in here means every test starts signed in as user 4001.
		StandIn.login("4001", "tt@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * A thin wrapper so menu steps can be chained, each call returning the next screen.
	 */
	static <T extends android.app.Activity> T open(android.app.Activity pMenu, int pButton, Class<T> pScreen) {
		return StandIn.open(pMenu, pButton, pScreen);
	}

	/**
	 * Polls up to 400 times with 50 ms sleeps, about 20 s, for the last page the WebView loaded.
	 * It returns whatever was last loaded even if pText never appeared, so the caller's assertion
	 * can show that page.
	 */
	static String waitPage(WebView pWeb, String pText) throws Exception {
		String lPage = "";
		for (int i = 0; i < 400 && !lPage.contains(pText); i++) {
			// Running the main looper lets results that worker threads post through handlers reach
			// the screen.
			shadowOf(Looper.getMainLooper()).idle();
			ShadowWebView.LoadData lData = shadowOf(pWeb).getLastLoadData();
			if (lData != null)
				lPage = new String(Base64.decode(lData.data, Base64.DEFAULT), "UTF-8");
			Thread.sleep(50);
		}
		return lPage;
	}

	@Test
	public void cditAirCoolerProductsListTheirMaterial() throws Exception {
		String lBook = "1z5wam-0qALuoKTLR-zr_2WbZdH4456T3E2BFQrfV000";
		// Creates the ASM worksheet with its five columns before SheetRows.add writes the single
		// product row into it.
		mServer.addSheet(lBook, "ASM", "slno", "product", "ppt", "image", "weblink");
		SheetRows.add(mServer, lBook, "ASM", "1", "Desert Cooler 70L", "https://docs.google.com/open?id=ppt1",
				"https://docs.google.com/open?id=img1", "https://brand.example/coolers");
		// The training menu comes from svTrainingJobsTest.training(); its tenth option opens the
		// CDIT menu.
		svTrainingMenuCDIT lCdit = open(svTrainingJobsTest.training(), R.id.btn_option_template_10, svTrainingMenuCDIT.class);
		svTrainingSubMenu lSub = open(lCdit, R.id.btn_option_template_1, svTrainingSubMenu.class);
		svTrainingProductsCDIT lScreen = open(lSub, R.id.btn_option_template_1, svTrainingProductsCDIT.class);
		// Waiting on the product name confirms the list arrived, and the assertion then checks the
		// row's ppt link and web link on the same page.
		String lPage = waitPage(lScreen.findViewById(R.id.webViewData), "Desert Cooler 70L");
		assertTrue(lPage, lPage.contains("https://docs.google.com/open?id=ppt1") && lPage.contains("https://brand.example/coolers"));
	}
}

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

/** Round 3: the CDIT training menu, the training add form, the in-visit training tile and the message screen. */
@RunWith(RobolectricTestRunner.class)
public class TrainingJoinsTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		StandIn.login("4001", "tt@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	static <T extends android.app.Activity> T open(android.app.Activity pMenu, int pButton, Class<T> pScreen) {
		pMenu.findViewById(pButton).performClick();
		Intent lIntent = shadowOf(pMenu).getNextStartedActivity();
		assertEquals(pScreen.getName(), lIntent.getComponent().getClassName());
		return Robolectric.buildActivity(pScreen, lIntent).setup().get();
	}

	static String waitPage(WebView pWeb, String pText) throws Exception {
		String lPage = "";
		for (int i = 0; i < 400 && !lPage.contains(pText); i++) {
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
		mServer.addSheet(lBook, "ASM", "slno", "product", "ppt", "image", "weblink");
		SheetRows.add(mServer, lBook, "ASM", "1", "Desert Cooler 70L", "https://docs.google.com/open?id=ppt1",
				"https://docs.google.com/open?id=img1", "https://brand.example/coolers");
		svTrainingMenuCDIT lCdit = open(Robolectric.buildActivity(svTrainingMenu.class).setup().get(), R.id.btn_option_template_10, svTrainingMenuCDIT.class);
		svTrainingSubMenu lSub = open(lCdit, R.id.btn_option_template_1, svTrainingSubMenu.class);
		svTrainingProductsCDIT lScreen = open(lSub, R.id.btn_option_template_1, svTrainingProductsCDIT.class);
		String lPage = waitPage(lScreen.findViewById(R.id.webViewData), "Desert Cooler 70L");
		assertTrue(lPage, lPage.contains("https://docs.google.com/open?id=ppt1") && lPage.contains("https://brand.example/coolers"));
	}

	@Test
	public void trainingAddStoresItsColumnsForTheOutlet() throws Exception {
		String lBook = "vmparam_" + svUtilities.getYear(), lSheet = "a" + svUtilities.getMonth() + "a";
		mServer.addSheet(lBook, lSheet, "outletcode", "dateadded", "tl", "rsm", "manact", "manout");
		Intent lIntent = new Intent(RuntimeEnvironment.getApplication(), svTraningAdd.class)
				.putExtra("Title", "Training").putExtra("Fixed", true).putExtra("Columnvalues", "Trained,Absent")
				.putExtra("UpdateColumns", "manact,manout").putExtra("Selector", "Training ID ");
		svTraningAdd lScreen = Robolectric.buildActivity(svTraningAdd.class, lIntent).setup().get();
		for (int i = 0; i < 400 && lScreen.findViewById(105) == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(20);
		}
		((EditText) lScreen.findViewById(R.id.txt_outlet_code)).setText("O1001");
		((EditText) lScreen.findViewById(102)).setText("12");
		((EditText) lScreen.findViewById(105)).setText("3");
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Data Updated on server", waitStatus(lScreen, "Data Updated on", "Unable"));
		List<Map<String, String>> lRows = mServer.rows(lBook, lSheet);
		assertEquals("O1001", lRows.get(0).get("outletcode"));
		assertEquals("12", lRows.get(0).get("manact"));
		assertEquals("3", lRows.get(0).get("manout"));
	}

	@Test
	public void visitTrainingTileOpensTheTrainingSurvey() throws Exception {
		svPJPVisitMenu lMenu = Robolectric.buildActivity(svPJPVisitMenu.class).setup().get();
		lMenu.findViewById(R.id.btn_option_template_10).performClick();
		Intent lIntent = shadowOf(lMenu).getNextStartedActivity();
		assertEquals(svVisitTraining.class.getName(), lIntent.getComponent().getClassName());
		assertEquals(svServerPaths.APP_VISTTRAININGSURVEY_ID, lIntent.getStringExtra("BookName"));
		assertEquals("INSERT", lIntent.getStringExtra("Mode"));
	}

	@Test
	public void messageScreenShowsTheMessageItIsGiven() throws Exception {
		Intent lIntent = new Intent(RuntimeEnvironment.getApplication(), svSMSMessageActivity.class)
				.putExtra("Message", "<p>Training at Sharma Electronics, 11 am</p>");
		svSMSMessageActivity lScreen = Robolectric.buildActivity(svSMSMessageActivity.class, lIntent).setup().get();
		String lPage = waitPage(lScreen.findViewById(R.id.webViewData), "Sharma");
		assertEquals("<html><body><p>Training at Sharma Electronics, 11 am</p></Body></HTML>", lPage);
	}

}

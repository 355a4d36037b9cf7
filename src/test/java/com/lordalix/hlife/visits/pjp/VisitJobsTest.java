package com.lordalix.hlife.visits.pjp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.outlets.svOpenSAP;
import com.lordalix.hlife.retailsurvey.svRetailSurvey;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.svLocation.svCaptureGPSData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.visits.kamaudit.svCriticalAspects;
import com.lordalix.hlife.visits.kamaudit.svKAMChecklist;
import com.lordalix.hlife.visits.menu.svKAMVisits;
import com.lordalix.hlife.visits.menu.svOuletsMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Store-visit jobs run as a user runs them: log in, press the menu item, work the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class VisitJobsTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// Today's plan of 1001: columns as svSelectPJP reads them (0 plan, 1 uin, 3/4 outlet, 7 name).
		mServer.addSheet("hlife_pjp_data", "data", "planid", "uin", "date", "dealercode", "dealername", "sequence",
				"type", "name", "visited", "dcity", "dstate", "starttime", "endtime", "rowno");
		mServer.addSheet("hlife_kamvisit", "data", "visitcode", "visitdate", "uin", "dooutletcode", "alliancebeverages",
				"displayshare", "warrantycards", "bikespa", "observation", "escalatedto", "closuredate", "modifiedtime");
		mServer.addSheet("hlife_retailaudit", "data", "empuin", "re1received", "re1condition", "re1easyunderstand",
				"re1helpful", "re1selfread", "re1ideas", "re2received", "re17received");
		mServer.addSheet("hlife_kamcheckinput", "data", "visitcode", "visitdate", "visittime", "visittype", "uin", "pjp",
				"type", "name", "dooutletcode", "dooutletname", "arealocation", "district", "city", "pincode", "latlong",
				"distancekey", "imei", "marktype", "edited", "modifiedtime");
		StandIn.login("1001", "asha@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
	}

	/** Opens a screen as its menu does and lets the 2 s double-tap guard of its buttons pass. */
	static <T extends Activity> T open(Class<T> pScreen, Intent pIntent) {
		T lScreen = Robolectric.buildActivity(pScreen, pIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return lScreen;
	}

	/** Runs posted work and lets the screen's worker threads finish. */
	static void settle(int pMillis) throws Exception {
		for (int i = 0; i < pMillis / 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String waitForDialog() throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
			if (lDialog != null && !(lDialog instanceof android.app.ProgressDialog))
				return shadowOf(lDialog).getMessage().toString();
			Thread.sleep(50);
		}
		return null;
	}

	/** Presses a button of the Outlets (visits) menu and opens the screen it starts, with its extras. */
	static <T extends Activity> T openFromOutletsMenu(int pButton, Class<T> pScreen) throws Exception {
		svOuletsMenu lMenu = Robolectric.buildActivity(svOuletsMenu.class).setup().get();
		lMenu.findViewById(pButton).performClick();
		Intent lIntent = shadowOf(lMenu).getNextStartedActivity();
		assertEquals(pScreen.getName(), lIntent.getComponent().getClassName());
		T lScreen = open(pScreen, lIntent);
		settle(1500);
		return lScreen;
	}

	/** Puts today's plan row for 1001 in the PJP sheet (the stand-in has no row API; the app's server class writes it). */
	void seedTodaysPlan() throws Exception {
		List<String> lHeader = Arrays.asList("planid", "uin", "date", "dealercode", "dealername", "sequence", "type", "name");
		List<String> lValues = Arrays.asList("P77", "1001", "" + svUtilities.getDay(), "O1001", "Sharma Electronics", "1",
				"ISA", "Sharma Electronics");
		assertEquals(1, new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null)
				.insertDataInServer(svServerPaths.PJP_DATA_URL, "", lHeader, lValues, "data"));
	}

	/** Job 52: Outlets → Sprint Store PJP, pick today's planned outlet, start: the GPS hub opens for a dealer visit. */
	@Test
	public void plannedVisitStartsFromTodaysPlan() throws Exception {
		seedTodaysPlan();
		svSelectPJP lScreen = openFromOutletsMenu(R.id.btn_option_template_1, svSelectPJP.class);
		lScreen.processInsideRadio("RadioAction", "0", "");
		lScreen.processInsideCustom1("Start:1");

		Intent lNext = shadowOf(lScreen).getNextStartedActivity();
		assertEquals(svCaptureGPSData.class.getName(), lNext.getComponent().getClassName());
		assertEquals("DEALERVISIT", lNext.getStringExtra("TargetView"));
		assertEquals("O1001", prefs().getString("dooutletcode", ""));
		assertEquals("Sharma Electronics", prefs().getString("dooutletname", ""));
		assertEquals("P77", prefs().getString("frompjp", ""));
		assertEquals("no", prefs().getString("nonsprint", ""));
		assertTrue(lScreen.isFinishing());
	}

	/** Job 52, mistakes: Start with no outlet picked, and a non-PJP exception with no reason. */
	@Test
	public void plannedVisitNeedsAPickAndAnExceptionNeedsAReason() throws Exception {
		seedTodaysPlan();
		svSelectPJP lScreen = openFromOutletsMenu(R.id.btn_option_template_1, svSelectPJP.class);
		lScreen.processInsideCustom1("Start:1");
		assertEquals("Select Dealer", waitForDialog());
		assertNull(shadowOf(lScreen).getNextStartedActivity());

		ShadowAlertDialog.reset();
		lScreen.processInsideCustom1("Exception:0");
		assertEquals("Remarks Missing", waitForDialog());
		assertNull(shadowOf(lScreen).getNextStartedActivity());
	}

	/** Job 61: in the visit menu, Check In stores the visit start for the chosen outlet. */
	@Test
	public void checkInIsStoredForTheOutlet() throws Exception {
		prefs().edit().putString("dooutletcode", "O1001").putString("dooutletname", "Sharma Electronics")
				.putString("frompjp", "P77").commit();
		svKAMVisits lMenu = Robolectric.buildActivity(svKAMVisits.class).setup().get();
		lMenu.findViewById(R.id.btn_option_template_1).performClick();

		assertEquals("Data Uploaded on Server", waitForDialog());
		List<Map<String, String>> lRows = mServer.rows("hlife_kamcheckinput", "data");
		assertEquals(1, lRows.size());
		assertEquals("Checkin", lRows.get(0).get("visittype"));
		assertEquals("1001", lRows.get(0).get("uin"));
		assertEquals("O1001", lRows.get(0).get("dooutletcode"));
		assertEquals("P77", lRows.get(0).get("pjp"));
		assertEquals(svUtilities.getCompleteDate(), lRows.get(0).get("visitdate"));
	}

	/** Job 61, rule: Check Out before any Check In at that outlet today is refused and nothing is stored. */
	@Test
	public void checkOutWithoutCheckInIsRefused() throws Exception {
		prefs().edit().putString("dooutletcode", "O1001").commit();
		svKAMVisits lMenu = Robolectric.buildActivity(svKAMVisits.class).setup().get();
		lMenu.findViewById(R.id.btn_option_template_2).performClick();

		assertEquals("No Check In Detected.", waitForDialog());
		assertEquals(0, mServer.rows("hlife_kamcheckinput", "data").size());
	}

	/** Job 64: visit menu → Checklist → Next → critical aspects, Upload stores the checklist with the outlet. */
	@Test
	public void checklistAndCriticalAspectsAreStored() throws Exception {
		prefs().edit().putString("dooutletcode", "O1001").putString("dooutletname", "Sharma Electronics").commit();
		svKAMVisits lMenu = Robolectric.buildActivity(svKAMVisits.class).setup().get();
		lMenu.findViewById(R.id.btn_option_template_9).performClick();
		Intent lIntent = shadowOf(lMenu).getNextStartedActivity();
		assertEquals(svKAMChecklist.class.getName(), lIntent.getComponent().getClassName());
		svKAMChecklist lChecklist = open(svKAMChecklist.class, lIntent);
		((Spinner) lChecklist.findViewById(101)).setSelection(1);
		lChecklist.findViewById(R.id.btn_stock_update).performClick();
		lIntent = shadowOf(lChecklist).getNextStartedActivity();
		assertEquals(svCriticalAspects.class.getName(), lIntent.getComponent().getClassName());

		svCriticalAspects lScreen = open(svCriticalAspects.class, lIntent);
		((Spinner) lScreen.findViewById(101)).setSelection(15);
		((Spinner) lScreen.findViewById(103)).setSelection(4);
		((Spinner) lScreen.findViewById(105)).setSelection(2);
		((EditText) lScreen.findViewById(107)).setText("Bike spa not used");
		((EditText) lScreen.findViewById(109)).setText("Area manager");
		((EditText) lScreen.findViewById(111)).setText("20/12/2026");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		List<Map<String, String>> lRows = null;
		for (int i = 0; i < 100 && (lRows == null || lRows.isEmpty()); i++) {
			settle(50);
			lRows = mServer.rows("hlife_kamvisit", "data");
		}
		assertEquals(1, lRows.size());
		assertEquals("O1001", lRows.get(0).get("dooutletcode"));
		assertEquals("1001", lRows.get(0).get("uin"));
		assertEquals("No", lRows.get(0).get("alliancebeverages"));
		assertEquals("15", lRows.get(0).get("displayshare"));
		assertEquals("4", lRows.get(0).get("warrantycards"));
		assertEquals("Bike spa not used", lRows.get(0).get("observation"));
	}

	/** Job 64, mistake: Upload with the observation left empty is refused and nothing is stored. */
	@Test
	public void criticalAspectsNeedAnObservation() throws Exception {
		svCriticalAspects lScreen = open(svCriticalAspects.class, null);
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertTrue(waitForDialog().length() > 0);
		assertEquals(0, mServer.rows("hlife_kamvisit", "data").size());
	}

	/** The survey's yes/no questions, one per retail element, in screen order. */
	static List<Spinner> yesNoQuestions(View pView, List<Spinner> pOut) {
		if (pView instanceof Spinner && ((Spinner) pView).getAdapter().getCount() == 3
				&& "YES".equals(((Spinner) pView).getAdapter().getItem(1)))
			pOut.add((Spinner) pView);
		if (pView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++)
				yesNoQuestions(((ViewGroup) pView).getChildAt(i), pOut);
		return pOut;
	}

	/** Job 51: Sales → VM Survey; element 1 received and rated, the rest not received; Update stores one record. */
	@Test
	public void retailSurveyIsStored() throws Exception {
		svRetailSurvey lScreen = open(svRetailSurvey.class, null);
		List<Spinner> lQuestions = yesNoQuestions(lScreen.getWindow().getDecorView(), new ArrayList<Spinner>());
		assertEquals(17, lQuestions.size());
		for (Spinner lQuestion : lQuestions)
			lQuestion.setSelection(2);
		lQuestions.get(0).setSelection(1);
		settle(200);
		int lYes = lQuestions.get(0).getId();
		for (int lOffset = 4; lOffset <= 10; lOffset += 2)
			((Spinner) lScreen.findViewById(lYes + lOffset)).setSelection(3);
		((EditText) lScreen.findViewById(lYes + 12)).setText("Bigger font on the standee");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		List<Map<String, String>> lRows = null;
		for (int i = 0; i < 100 && (lRows == null || lRows.isEmpty()); i++) {
			settle(50);
			lRows = mServer.rows("hlife_retailaudit", "data");
		}
		assertEquals(1, lRows.size());
		assertEquals("1001", lRows.get(0).get("empuin"));
		assertEquals("YES", lRows.get(0).get("re1received"));
		assertEquals("3", lRows.get(0).get("re1condition"));
		assertEquals("3", lRows.get(0).get("re1selfread"));
		assertEquals("Bigger font on the standee", lRows.get(0).get("re1ideas"));
		assertEquals("NO", lRows.get(0).get("re2received"));
		assertEquals("NO", lRows.get(0).get("re17received"));
	}

	/** Job 51, mistake: Update with the questions unanswered is refused and nothing is stored. */
	@Test
	public void retailSurveyNeedsAnswers() throws Exception {
		svRetailSurvey lScreen = open(svRetailSurvey.class, null);
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertTrue(waitForDialog().startsWith("Please select option"));
		assertEquals(0, mServer.rows("hlife_retailaudit", "data").size());
	}

	/** Rule: the SAP scan page is the address of the "sappage" setting, not a fixed host. */
	@Test
	public void sapPageComesFromTheSetting() throws Exception {
		prefs().edit().putString("sappage", mServer.baseUrl() + "/sap/zscan").commit();
		svOpenSAP lScreen = open(svOpenSAP.class, null);
		settle(300);
		WebView lPage = (WebView) lScreen.findViewById(R.id.webViewData);
		assertEquals(mServer.baseUrl() + "/sap/zscan", shadowOf(lPage).getLastLoadedUrl());
	}
}

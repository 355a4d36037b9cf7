package com.lordalix.hlife.visits.pjp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.attendance.svAttendanceJobsTest;
import com.lordalix.hlife.outlets.svOpenSAP;
import com.lordalix.hlife.pjp.svKAMVisit;
import com.lordalix.hlife.pjp.svPJPVisitMenu;
import com.lordalix.hlife.retailsurvey.svRetailSurvey;
import com.lordalix.hlife.sales.SalesTab;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.svDealerOrders.svDealerOrderAddress;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.visits.Ways;
import com.lordalix.hlife.visits.kamaudit.svCriticalAspects;
import com.lordalix.hlife.visits.kamaudit.svDealerChoose;
import com.lordalix.hlife.visits.kamaudit.svKAMChecklist;
import com.lordalix.hlife.visits.menu.svKAMVisits;
import com.lordalix.hlife.visits.svTertiaryOutlets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
				"type", "name", "visited", "dcity", "dstate", "starttime", "endtime", "rowno", "latlong", "visittype", "hitachishare");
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

	/** Runs posted work and lets the screen's worker threads finish. */
	static void settle(int pMillis) throws Exception {
		for (int i = 0; i < pMillis / 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puts today's two plan rows for 1001 in the PJP sheet, not yet started (the app's server class writes them). */
	static void seedTodaysPlan() throws Exception {
		for (String[] lPlan : new String[][] {{"P76", "O1000", "Kale Traders"}, {"P77", "O1001", "Sharma Electronics"}})
			Ways.insert("hlife_pjp_data", Arrays.asList("planid", "uin", "date", "dealercode", "dealername", "sequence", "type", "name",
					"starttime", "endtime", "rowno"), lPlan[0], "1001", "" + svUtilities.getDay(), lPlan[1], lPlan[2], "1", "ISA",
					lPlan[2], "na", "na", "=Row()");
	}

	/**
	 * Sales → Visit → Start, pick the second of today's plans, GPS: Check In stamps that plan's row with the start time
	 * and the fix; Visit → Upload stores the visit report on that row, and the other plan stays as it was.
	 */
	@Test
	@Config(shadows = svAttendanceJobsTest.ShadowPuneGeocoder.class) // the phone names the place of the fix
	public void plannedVisitChecksInOnItsPlanRow() throws Exception {
		seedTodaysPlan();
		svSelectPJP lScreen = Ways.sales("Visit", "Start", svSelectPJP.class);
		assertTrue(Ways.page(lScreen).contains("Sharma Electronics"));
		Ways.tap(lScreen, "callRadio", "RadioAction:34", "1", "O1001-Sharma Electronics");
		Ways.tap(lScreen, "callCustom1", "Start:34");
		svPJPVisitMenu lMenu = Ways.open(svPJPVisitMenu.class, Ways.throughGPSHub(lScreen));
		Ways.click(lMenu.findViewById(R.id.btn_option_template_1));
		assertEquals("Data Uploaded on Server", Ways.dialog());
		Map<String, String> lRow = mServer.rows("hlife_pjp_data", "data").get(1);
		assertEquals("P77", lRow.get("planid"));
		assertTrue(lRow.get("starttime"), lRow.get("starttime").matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals("na", lRow.get("endtime"));
		assertTrue(lRow.get("latlong"), lRow.get("latlong").startsWith("18.5204,73.8567,8"));

		Ways.click(lMenu.findViewById(R.id.btn_option_template_7));
		assertTrue(Ways.until(() -> shadowOf(lMenu).peekNextStartedActivity() != null));
		svKAMVisit lVisit = Ways.open(svKAMVisit.class, shadowOf(lMenu).getNextStartedActivity());
		View lForm = lVisit.getWindow().getDecorView();
		for (EditText lBox : SalesTab.views(lForm, EditText.class, new ArrayList<EditText>()))
			if (lBox.isShown() && lBox.isEnabled())
				lBox.setText("30");
		for (Spinner lCombo : SalesTab.views(lForm, Spinner.class, new ArrayList<Spinner>()))
			lCombo.setSelection(1);
		for (ImageButton lPhoto : SalesTab.views(lForm, ImageButton.class, new ArrayList<ImageButton>()))
			if (lPhoto.getId() < 1000) // the form's own (the four photos)
				SalesTab.pickPhoto(lVisit, lPhoto.getId());
		assertTrue(Ways.until(() -> lVisit.findViewById(R.id.btn_stock_update).isShown())); // a fresh fix shows Upload
		Ways.click(lVisit.findViewById(R.id.btn_stock_update));
		assertEquals("Data Uploaded on Server", Ways.dialog());
		List<Map<String, String>> lRows = mServer.rows("hlife_pjp_data", "data");
		assertEquals(2, lRows.size());
		assertEquals("visit", lRows.get(1).get("visittype"));
		assertEquals("30", lRows.get(1).get("hitachishare"));
		assertEquals("", lRows.get(0).get("visittype"));
		assertEquals("na", lRows.get(0).get("starttime"));
	}

	/** Mistakes: Start with no outlet picked, and a non-PJP exception with no reason. */
	@Test
	public void plannedVisitNeedsAPickAndAnExceptionNeedsAReason() throws Exception {
		seedTodaysPlan();
		svSelectPJP lScreen = Ways.sales("Visit", "Start", svSelectPJP.class);
		Ways.page(lScreen);
		Ways.tap(lScreen, "callCustom1", "Start:1");
		assertEquals("Select Dealer", Ways.dialog());
		Ways.tap(lScreen, "callCustom1", "Exception:0");
		assertEquals("Remarks Missing", Ways.dialog());
		assertNull(shadowOf(lScreen).getNextStartedActivity());
	}

	/**
	 * Sales → Visit → Start, a reason, Exception: the picker lists the seed's outlet for its TL 2001 (tlid), ISA 1001 (isaid) and
	 * KAM 5002 (kamid).
	 */
	@Test
	public void exceptionPickerListsTheSeedsOutlet() throws Exception {
		for (String[] lUser : new String[][] {{"2001", "meera@123"}, {"1001", "asha@123"}, {"5002", "kam@123"}}) {
			StandIn.login(lUser[0], lUser[1]);
			Ways.insert("hlife_pjp_data", Arrays.asList("planid", "uin", "date"), "P" + lUser[0], lUser[0], "" + svUtilities.getDay());
			svSelectPJP lScreen = Ways.sales("Visit", "Start", svSelectPJP.class);
			Ways.page(lScreen);
			Ways.tap(lScreen, "callEdit", "Remarks:0", "", "Dealer called for a demo");
			Ways.tap(lScreen, "callCustom1", "Exception:0");
			String lPage = Ways.page(Ways.open(svDealerChoose.class, shadowOf(lScreen).getNextStartedActivity()));
			assertTrue(lUser[0] + ": " + lPage, lPage.contains("O1001") && lPage.contains("Sharma Electronics"));
		}
	}

	/** The manager 2001 picks outlet O1001 by its code on the dealer's visit screen: its in-visit menu. */
	svKAMVisits visitAtSharma() throws Exception {
		StandIn.login("2001", "meera@123");
		mServer.addSheet("SPREADSHEET_ID", "data", "outletcode", "outletname");
		Ways.insert("SPREADSHEET_ID", Arrays.asList("outletcode", "outletname"), "O1001", "Sharma Electronics");
		return Ways.kamVisits("O1001");
	}

	/** The outlet picked by its code; Check In stores the visit start for it with the fix. */
	@Test
	public void checkInIsStoredForTheOutletWithTheFix() throws Exception {
		svKAMVisits lMenu = visitAtSharma();
		Ways.click(lMenu.findViewById(R.id.btn_option_template_1));

		assertEquals("Data Uploaded on Server", Ways.dialog());
		List<Map<String, String>> lRows = mServer.rows("hlife_kamcheckinput", "data");
		assertEquals(1, lRows.size());
		assertEquals("Checkin", lRows.get(0).get("visittype"));
		assertEquals("2001", lRows.get(0).get("uin"));
		assertEquals("O1001", lRows.get(0).get("dooutletcode"));
		assertEquals(svUtilities.getCompleteDate(), lRows.get(0).get("visitdate"));
		assertTrue(lRows.get(0).get("latlong"), lRows.get(0).get("latlong").startsWith("18.5204,73.8567,8"));
	}

	/** A Check In that could not reach the server is not taken as done: once the server is back, Check In stores it. */
	@Test
	public void checkInThatFailedCanBeDoneAgain() throws Exception {
		svKAMVisits lMenu = visitAtSharma();
		mServer.stop();
		Ways.click(lMenu.findViewById(R.id.btn_option_template_1));
		assertEquals("Unable to update data.", Ways.dialog());

		mServer = StandIn.start();
		mServer.addSheet("hlife_kamcheckinput", "data", "visitcode", "visittype", "uin", "dooutletcode");
		Ways.click(visitAtSharma().findViewById(R.id.btn_option_template_1));
		assertEquals("Data Uploaded on Server", Ways.dialog());
		assertEquals("Checkin", mServer.rows("hlife_kamcheckinput", "data").get(0).get("visittype"));
	}

	/** Mark → Select via Dealer List lists the lead's outlets; the one picked is kept with its name as it is. */
	@Test
	public void dealerListPickKeepsTheOutletName() throws Exception {
		StandIn.login("2001", "meera@123");
		Ways.insert("hlife_tertiary_outlets", Arrays.asList("outletcode", "outletname", "tlid"), "O3003", "Patil & Sons", "2001");
		Ways.fixAtPune();
		svDealerOrderAddress lAddress = StandIn.open(Ways.visitMenu(), R.id.btn_option_template_1, svDealerOrderAddress.class);
		Ways.later();
		Ways.click(lAddress.findViewById(R.id.btn_select_dist));
		svTertiaryOutlets lList = Ways.open(svTertiaryOutlets.class, shadowOf(lAddress).getNextStartedActivity());
		java.util.regex.Matcher lRow = java.util.regex.Pattern.compile("performClick\\('([^']*Patil[^']*)'\\)").matcher(Ways.page(lList));
		assertTrue(lRow.find());
		Ways.tap(lList, "performClick", lRow.group(1));
		assertEquals("O3003", prefs().getString("dooutletcode", ""));
		assertEquals("Patil & Sons", prefs().getString("dooutletname", ""));
	}

	/** Rule: Check Out before any Check In at that outlet today is refused and nothing is stored. */
	@Test
	public void checkOutWithoutCheckInIsRefused() throws Exception {
		Ways.click(visitAtSharma().findViewById(R.id.btn_option_template_2));
		assertEquals("No Check In Detected.", Ways.dialog());
		assertEquals(0, mServer.rows("hlife_kamcheckinput", "data").size());
	}

	/** Visit menu → Checklist → Next → critical aspects; Upload refuses an empty observation, then stores the checklist. */
	@Test
	public void checklistAndCriticalAspectsAreStored() throws Exception {
		svKAMChecklist lChecklist = StandIn.open(visitAtSharma(), R.id.btn_option_template_9, svKAMChecklist.class);
		((Spinner) lChecklist.findViewById(101)).setSelection(1);
		svCriticalAspects lScreen = StandIn.open(lChecklist, R.id.btn_stock_update, svCriticalAspects.class);
		Ways.click(lScreen.findViewById(R.id.btn_stock_update));
		assertTrue(Ways.dialog().length() > 0);
		assertEquals(0, mServer.rows("hlife_kamvisit", "data").size());

		((Spinner) lScreen.findViewById(101)).setSelection(15);
		((Spinner) lScreen.findViewById(103)).setSelection(4);
		((Spinner) lScreen.findViewById(105)).setSelection(2);
		((EditText) lScreen.findViewById(107)).setText("Bike spa not used");
		((EditText) lScreen.findViewById(109)).setText("Area manager");
		((EditText) lScreen.findViewById(111)).setText("20/12/2026");
		Ways.later();
		Ways.click(lScreen.findViewById(R.id.btn_stock_update));
		assertTrue(Ways.until(() -> rows("hlife_kamvisit").size() > 0));
		List<Map<String, String>> lRows = mServer.rows("hlife_kamvisit", "data");
		assertEquals(1, lRows.size());
		assertEquals("O1001", lRows.get(0).get("dooutletcode"));
		assertEquals("2001", lRows.get(0).get("uin"));
		assertEquals("No", lRows.get(0).get("alliancebeverages"));
		assertEquals("15", lRows.get(0).get("displayshare"));
		assertEquals("4", lRows.get(0).get("warrantycards"));
		assertEquals("Bike spa not used", lRows.get(0).get("observation"));
	}

	List<Map<String, String>> rows(String pBook) {
		try {
			return mServer.rows(pBook, "data");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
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

	/** Sales → VM → Survey; Update unanswered is refused; element 1 received and rated, the rest not: one record. */
	@Test
	public void retailSurveyIsStored() throws Exception {
		svRetailSurvey lScreen = Ways.sales("VM", "Survey", svRetailSurvey.class);
		Ways.click(lScreen.findViewById(R.id.btn_stock_update));
		assertTrue(Ways.dialog().startsWith("Please select option"));
		assertEquals(0, mServer.rows("hlife_retailaudit", "data").size());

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
		Ways.later();
		Ways.click(lScreen.findViewById(R.id.btn_stock_update));
		assertTrue(Ways.until(() -> rows("hlife_retailaudit").size() > 0));
		List<Map<String, String>> lRows = mServer.rows("hlife_retailaudit", "data");
		assertEquals(1, lRows.size());
		assertEquals("1001", lRows.get(0).get("empuin"));
		assertEquals("YES", lRows.get(0).get("re1received"));
		assertEquals("3", lRows.get(0).get("re1condition"));
		assertEquals("3", lRows.get(0).get("re1selfread"));
		assertEquals("Bigger font on the standee", lRows.get(0).get("re1ideas"));
		assertEquals("NO", lRows.get(0).get("re2received"));
		assertEquals("NO", lRows.get(0).get("re17received"));
	}

	/** Rule: the visit menu's SAP page is the address of the "sappage" setting, not a fixed host. */
	@Test
	public void sapPageComesFromTheSetting() throws Exception {
		StandIn.login("2001", "meera@123");
		prefs().edit().putString("sappage", mServer.baseUrl() + "/sap/zscan").commit();
		svOpenSAP lScreen = StandIn.open(Ways.visitMenu(), R.id.btn_option_template_12, svOpenSAP.class);
		settle(300);
		WebView lPage = (WebView) lScreen.findViewById(R.id.webViewData);
		assertEquals(mServer.baseUrl() + "/sap/zscan", shadowOf(lPage).getLastLoadedUrl());
	}
}

package com.lordalix.hlife.attendance;

import static com.lordalix.hlife.attendance.svAttendanceJobsTest.attendanceMenu;
import static com.lordalix.hlife.attendance.svAttendanceJobsTest.attendanceTab;
import static com.lordalix.hlife.attendance.svAttendanceJobsTest.waitForDialog;
import static com.lordalix.hlife.attendance.svAttendanceJobsTest.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.attendance.menu.svAttendanceMonthlyMenu;
import com.lordalix.hlife.attendance.monthly.svMonthViewAttendance;
import com.lordalix.hlife.attendance.monthly.svMonthViewPayout;
import com.lordalix.hlife.attendance.monthly.svMonthlyAttendancePayout;
import com.lordalix.hlife.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.hlife.attendance.monthly.svMonthlyAttendanceTeamPayout;
import com.lordalix.hlife.attendance.monthly.svMonthwiseAttendance;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.visits.Ways;
import com.lordalix.hlife.vm.SheetRows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** The lead's attendance screens: My Team, the In/Out view and the monthly reports, run from their menus. */
@RunWith(RobolectricTestRunner.class)
public class svAttendanceReportsJobsTest {
	SheetServer mServer;
	static final Calendar TODAY = Calendar.getInstance();
	static final int DAY = TODAY.get(Calendar.DAY_OF_MONTH), MONTH = TODAY.get(Calendar.MONTH) + 1, YEAR = TODAY.get(Calendar.YEAR);

	@Before
	public void setUp() {
		mServer = StandIn.start();
		StandIn.login("2001", "meera@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Adds a sheet to a book and one row, written through the program's own client. */
	void seed(String pBook, String pSheet, List<String> pHeader, List<String> pRow) throws Exception {
		mServer.addSheet(pBook, pSheet, pHeader.toArray(new String[0]));
		assertEquals(1, new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).insertDataInServer(
				"https://spreadsheets.google.com/feeds/list/" + pBook + "/1/private/full", "", pHeader, pRow, pSheet));
	}

	/** Calls a method of the page interface "ok", as the page's links do. */
	static void callPage(Activity pScreen, String pMethod, String pValue) throws Exception {
		Object lPage = shadowOf((WebView) pScreen.findViewById(R.id.webViewData)).getJavascriptInterface("ok");
		java.lang.reflect.Method lCall = lPage.getClass().getMethod(pMethod, String.class);
		lCall.setAccessible(true);
		lCall.invoke(lPage, pValue);
	}

	/** Opens the screen that a page link started, with the extras it gave. */
	static <T extends Activity> T open(Intent pIntent, Class<T> pScreen) {
		assertEquals(pScreen.getName(), pIntent.getComponent().getClassName());
		return Robolectric.buildActivity(pScreen, pIntent).setup().get();
	}

	/** Opens the attendance menu from the Analytics tab and presses its button pButton. */
	static <T extends Activity> T openAttendanceMenu(int pButton, Class<T> pScreen) {
		return StandIn.open(attendanceMenu(), pButton, pScreen);
	}

	/** Waits until the team list (loaded in the background) has been read, then presses "Get Data". */
	static void getData(Activity pScreen) throws Exception {
		java.lang.reflect.Field lSelected = com.lordalix.hlife.svActivity.svActionBarMenuActivity.class.getDeclaredField("gSelectedItem");
		lSelected.setAccessible(true);
		for (int i = 0; i < 100 && lSelected.get(pScreen) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(pScreen).clickMenuItem(R.id.menu_getdata);
	}

	svMyTeam openMyTeam() throws Exception {
		svMyTeam lScreen = StandIn.tab(StandIn.home(svMainTabbedActivty.class), "Analytics", "Headcount", "My Team", svMyTeam.class);
		String lPage = waitForPage(lScreen);
		assertTrue(lPage.contains("Asha Rao") && lPage.contains("Ravi Kumar"));
		assertFalse(lPage.contains("Sharma Electronics"));
		return lScreen;
	}

	/** Types into the input box the screen opened and presses OK. */
	static void answerInputBox(String pText) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog lBox = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		((EditText) shadowOf(lBox).getView()).setText(pText);
		lBox.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static String password(SheetServer pServer, String pCode) throws Exception {
		for (Map<String, String> lRow : pServer.rows("hlife_login", "data"))
			if (pCode.equals(lRow.get("code")))
				return lRow.get("password");
		return null;
	}

	/** The lead lists her team (sssid = her code) and resets a member's password. */
	@Test
	public void leadListsTeamAndResetsPassword() throws Exception {
		svMyTeam lScreen = openMyTeam();
		callPage(lScreen, "performReset", "1001");
		answerInputBox("asha@2027");
		assertEquals("Password reset", waitForDialog());
		assertEquals("asha@2027", password(mServer, "1001"));
	}

	@Test
	public void passwordStartingWithDigitIsRefused() throws Exception {
		svMyTeam lScreen = openMyTeam();
		callPage(lScreen, "performReset", "1001");
		answerInputBox("2027asha");
		assertEquals("Password cannot start with number", waitForDialog());
		assertEquals("asha@123", password(mServer, "1001"));
	}

	/** Asha's Mark In of today in the day's attendance book (as the View In/Out and Album screens read it). */
	void seedTodaysMark() throws Exception {
		seed((DAY <= 15 ? "attendancea" : "attendanceb") + MONTH + "_" + YEAR, "" + DAY,
				Arrays.asList("code", "tlcode", "image", "status", "tlstatus", "time", "tltime", "message", "tlmessage",
						"adminmessage", "name", "hoid", "storename", "location", "sssid"),
				Arrays.asList("1001", "2001", "https://drive.google.com/open?id=selfie1001", "10", "15", "36000", "37800",
						"At the store", "ok", "", "Asha Rao", "E1001", "Sharma Electronics", "18.52,73.85,12.0,MG Road Pune", "2001"));
	}

	/** The album of today's marks of the lead's team (sssid = her code). */
	@Test
	public void albumShowsTeamMarks() throws Exception {
		seedTodaysMark();
		svAttendanceAlbum lScreen = openAttendanceMenu(R.id.btn_option_template_8, svAttendanceAlbum.class);
		String lPage = waitForPage(lScreen);
		assertTrue(lPage.contains("Name : Asha Rao"));
		assertTrue(lPage.contains("TL Status : Approved"));
		assertTrue(lPage.contains("id=selfie1001"));
	}

	/** A mark saved without a location (a lead's Mark All writes none) shows in the album without its map, beside the others. */
	@Test
	public void albumShowsAMarkSavedWithoutLocation() throws Exception {
		seedTodaysMark();
		SheetRows.add(mServer, (DAY <= 15 ? "attendancea" : "attendanceb") + MONTH + "_" + YEAR, "" + DAY, "1002", "2001", "none", "18",
				"15", "36000", "37800", "NoDemo :Marked from Mobile ", "", "", "Ravi Kumar", "E1002", "", "", "2001");
		svAttendanceAlbum lScreen = openAttendanceMenu(R.id.btn_option_template_8, svAttendanceAlbum.class);
		String lPage = waitForPage(lScreen);
		assertTrue(lPage.contains("Name : Asha Rao"));
		assertTrue(lPage.contains("Name : Ravi Kumar"));
	}

	/** View In shows the first team member's Mark In of today from the day's attendance book. */
	@Test
	public void viewInShowsTodaysMark() throws Exception {
		seedTodaysMark();
		svAttendanceView lScreen = openAttendanceMenu(R.id.btn_option_template_5, svAttendanceView.class);
		getData(lScreen);
		String lPage = waitForPage(lScreen);
		assertTrue(lPage.contains("Asha Rao"));
		assertTrue(lPage.contains("At the store"));
		assertTrue(lPage.contains("10:00"));
		assertTrue(lPage.contains("MG Road Pune"));
	}

	/** View In shows a mark whose status cells the sheet gives as decimal numbers. */
	@Test
	public void viewInShowsDecimalStatus() throws Exception {
		seed((DAY <= 15 ? "attendancea" : "attendanceb") + MONTH + "_" + YEAR, "" + DAY,
				Arrays.asList("code", "tlcode", "image", "status", "tlstatus", "time", "tltime", "message", "tlmessage",
						"adminmessage", "name", "hoid", "storename", "location", "sssid"),
				Arrays.asList("1001", "2001", "https://drive.google.com/open?id=selfie1001", "10.0", "15.0", "36000.0", "37800.0",
						"At the store", "ok", "", "Asha Rao", "E1001", "Sharma Electronics", "18.52,73.85,12.0,MG Road Pune", "2001"));
		svAttendanceView lScreen = openAttendanceMenu(R.id.btn_option_template_5, svAttendanceView.class);
		getData(lScreen);
		String lPage = waitForPage(lScreen);
		assertTrue(lPage.contains("Present"));
		assertTrue(lPage.contains("Approved"));
	}

	/** The day-wise monthly report lists each day's In/Out status of the selected member. */
	@Test
	public void daywiseReportShowsTheMonth() throws Exception {
		List<String> lHeader = new ArrayList<>(Arrays.asList("code", "name"));
		List<String> lRow = new ArrayList<>(Arrays.asList("1001", "Asha Rao"));
		for (int d = 1; d <= 31; d++) {
			lHeader.add("d" + d);
			lRow.add(d == 2 ? "10,09:58,10,18:30,10,8.5" : "-1");
		}
		seed("attendance_both_" + YEAR, "" + MONTH, lHeader, lRow);
		svMonthwiseAttendance lScreen = openMonthly(R.id.btn_option_template_1, svMonthwiseAttendance.class);
		getData(lScreen);
		String lPage = waitForPage(lScreen);
		assertTrue(lPage.contains("09:58"));
		assertTrue(lPage.contains("18:30"));
	}

	/** February of a past year, picked in the calendar, has that year's days (29 in a leap year). */
	@Test
	public void daywiseReportOfAPastFebruary() throws Exception {
		java.util.GregorianCalendar lCalendar = new java.util.GregorianCalendar();
		int lYear = lCalendar.isLeapYear(YEAR) ? YEAR - 1 : YEAR - YEAR % 4;
		List<String> lHeader = new ArrayList<>(Arrays.asList("code", "name"));
		List<String> lRow = new ArrayList<>(Arrays.asList("1001", "Asha Rao"));
		for (int d = 1; d <= 31; d++) {
			lHeader.add("d" + d);
			lRow.add(d == 29 ? "10,09:58,10,18:30,10,8.5" : "-1");
		}
		seed("attendance_both_" + lYear, "2", lHeader, lRow);
		svMonthwiseAttendance lScreen = openMonthly(R.id.btn_option_template_1, svMonthwiseAttendance.class);
		shadowOf(lScreen).clickMenuItem(R.id.menu_calender);
		android.app.DatePickerDialog lPicker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		lPicker.updateDate(lYear, 1, 1);
		lPicker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		getData(lScreen);
		String lPage = waitForPage(lScreen);
		assertEquals(lPage, lCalendar.isLeapYear(lYear), lPage.contains("09:58"));
	}

	/** Opens the monthly attendance menu (the Analytics tab's "Request") and presses its button pButton. */
	static <T extends Activity> T openMonthly(int pButton, Class<T> pScreen) {
		return StandIn.open(StandIn.tab(StandIn.home(svMainTabbedActivty.class), "Analytics", "Audit & VM", "Request",
				svAttendanceMonthlyMenu.class), pButton, pScreen);
	}

	/** Mark-In Time shows the selected member's time of each day of the month. */
	@Test
	public void markInTimesOfTheMonth() throws Exception {
		List<String> lHeader = new ArrayList<>(Arrays.asList("uin", "name"));
		List<String> lRow = new ArrayList<>(Arrays.asList("1001", "Asha Rao"));
		for (int d = 1; d <= 31; d++) {
			lHeader.add("d" + d);
			lRow.add(d == 3 ? "09:47" : "");
		}
		seed("attendanceimage_" + MONTH + "_" + YEAR, "time", lHeader, lRow);
		svMonthlyAttendancePhoto lScreen = openMonthly(R.id.btn_option_template_6, svMonthlyAttendancePhoto.class);
		getData(lScreen);
		String lPage = waitForPage(lScreen);
		assertTrue(lPage.contains("1001"));
		assertTrue(lPage.contains("09:47"));
	}

	/** Mark-In and Mark-Out Location pass over the days without a fix and show the others. */
	@Test
	public void locationsSkipDaysWithoutFix() throws Exception {
		List<String> lHeader = new ArrayList<>(Arrays.asList("uin", "name"));
		List<String> lRow = new ArrayList<>(Arrays.asList("1001", "Asha Rao"));
		for (int d = 1; d <= 31; d++) {
			lHeader.add("d" + d);
			lRow.add(d == 5 ? "18.5204,73.8567" : d == 6 ? "18.5310,73.8446" : "");
		}
		seed("attendanceimage_" + MONTH + "_" + YEAR, "location", lHeader, lRow);
		seed("attendanceimage_" + MONTH + "_" + YEAR, "outlocation", lHeader, lRow);
		for (int lButton : new int[]{R.id.btn_option_template_7, R.id.btn_option_template_11}) {
			svMonthlyAttendancePhoto lScreen = openMonthly(lButton, svMonthlyAttendancePhoto.class);
			getData(lScreen);
			String lPage = waitForPage(lScreen);
			assertTrue(lPage, lPage.contains("5<br>18.5204,73.8567") && lPage.contains("6<br>18.5310,73.8446"));
		}
	}

	/** Payout columns: Code..Weekoff, the days from the 26th of last month to the 25th, then the summary. */
	static List<String> payoutHeader() {
		Calendar lPrevious = Calendar.getInstance();
		lPrevious.set(Calendar.MONTH, MONTH - 2);
		List<String> lHeader = new ArrayList<>(Arrays.asList("code", "name", "doj", "dol", "status", "weekoff"));
		for (int d = 26; d <= lPrevious.getActualMaximum(Calendar.DAY_OF_MONTH); d++)
			lHeader.add("p" + d);
		for (int d = 1; d <= 25; d++)
			lHeader.add("d" + d);
		for (int i = 0; i < 28; i++)
			lHeader.add(i == 19 ? "tl" : i == 18 ? "payabledays" : "s" + i);
		return lHeader;
	}

	static List<String> payoutRow(List<String> pHeader, String pCode, String pName) {
		List<String> lRow = new ArrayList<>();
		for (String lColumn : pHeader)
			lRow.add(lColumn.equals("code") ? pCode : lColumn.equals("name") ? pName : lColumn.equals("tl") ? "2001"
					: lColumn.equals("payabledays") ? "26" : lColumn.equals("doj") ? "2023-04-01" : "P");
		return lRow;
	}

	/** The payout month of the selected member, from the month's payout book. */
	@Test
	public void payoutMonthOfMember() throws Exception {
		List<String> lHeader = payoutHeader();
		seed("attendance_payout_ALL_" + MONTH + "_" + YEAR, "Attendance", lHeader, payoutRow(lHeader, "1001", "Asha Rao"));
		svMonthlyAttendancePayout lScreen = openMonthly(R.id.btn_option_template_3, svMonthlyAttendancePayout.class);
		getData(lScreen);
		String lPage = waitForPage(lScreen);
		assertTrue(lPage.contains("Asha Rao"));
		assertTrue(lPage.contains("2023-04-01"));
	}

	/** The team payout lists every member whose TL is the lead. */
	@Test
	public void teamPayoutListsTheTeam() throws Exception {
		List<String> lHeader = payoutHeader();
		seed("attendance_payout_ALL_" + MONTH + "_" + YEAR, "Attendance", lHeader, payoutRow(lHeader, "1001", "Asha Rao"));
		assertEquals(1, new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).insertDataInServer(
				"https://spreadsheets.google.com/feeds/list/attendance_payout_ALL_" + MONTH + "_" + YEAR + "/1/private/full", "",
				lHeader, payoutRow(lHeader, "1002", "Ravi Kumar"), "Attendance"));
		svMonthlyAttendanceTeamPayout lScreen = openMonthly(R.id.btn_option_template_4, svMonthlyAttendanceTeamPayout.class);
		getData(lScreen);
		String lPage = waitForPage(lScreen);
		assertTrue(lPage.contains("Asha Rao") && lPage.contains("Ravi Kumar"));
		assertTrue(lPage.contains("Payable Days"));
	}

	/** Attendance tab, View "Payout": the own payout month opens on this month of this year. */
	@Test
	public void payoutViewOpensOnThisYear() {
		svMonthViewPayout lScreen = attendanceTab("View", "Payout", svMonthViewPayout.class);
		int lGet = org.robolectric.util.ReflectionHelpers.getField(lScreen, "lMonthID");
		assertEquals("" + YEAR, ((android.widget.Spinner) lScreen.findViewById(lGet - 1)).getSelectedItem());
	}

	/** Waits until a text view of the screen shows the text, and returns what it shows. */
	static String waitText(Activity pScreen, int pView, String pText) throws Exception {
		android.widget.TextView lView = pScreen.findViewById(pView);
		for (int i = 0; i < 100 && !pText.contentEquals(lView.getText()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return lView.getText().toString();
	}

	/** Today's Mark In of Asha (photo sent, waiting for her lead: statussss 30) in the lead's in-sheet. */
	svAttendanceProcess openProcessIn() throws Exception {
		seed("hlife_attendance_in", "data", Arrays.asList("code", "sssid", "name", "hoid", "storename", "status", "message",
						"time", "location", "imageurl", "statussss", "timesss", "messagesss", "modifiedtime"),
				Arrays.asList("1001", "2001", "Asha Rao", "E1001", "Sharma Electronics", "10", "At the store", "36000",
						"18.52,73.85,12.0,MG Road Pune", "https://drive.google.com/open?id=selfie1001", "30", "", "", "0"));
		svAttendanceProcess lScreen = openAttendanceMenu(R.id.btn_option_template_9, svAttendanceProcess.class);
		assertEquals("Asha Rao(E1001)", waitText(lScreen, R.id.txt_processleaves_namehoid, "Asha Rao(E1001)"));
		assertEquals("MG Road Pune", waitText(lScreen, R.id.txt_processleaves_address, "MG Road Pune"));
		return lScreen;
	}

	/** The lead accepts a pending Mark In; the row is marked approved (15). */
	@Test
	public void leadAcceptsPendingMarkIn() throws Exception {
		svAttendanceProcess lScreen = openProcessIn();
		assertEquals("1", waitText(lScreen, R.id.txt_processleaves_pending, "1"));
		lScreen.findViewById(R.id.btn_processleaves_accept).performClick();
		waitText(lScreen, R.id.txtAPAStatus, "Attendance processed..");
		assertEquals("15", mServer.rows("hlife_attendance_in", "data").get(0).get("statussss"));
	}

	@Test
	public void rejectWithoutReasonIsRefused() throws Exception {
		svAttendanceProcess lScreen = openProcessIn();
		lScreen.findViewById(R.id.btn_processleaves_reject).performClick();
		assertEquals("Please enter a reason for rejection.", waitText(lScreen, R.id.txtAPAStatus, "Please enter a reason for rejection."));
		assertEquals("30", mServer.rows("hlife_attendance_in", "data").get(0).get("statussss"));
	}

	/** A submitted Mark In of Asha to her lead, in the attendance book and in its sheet 2 that the album reads. */
	void seedSubmittedMark() throws Exception {
		List<String> lHeader = Arrays.asList("empid", "roid", "employeename", "day", "month", "year", "time", "attendancecode",
				"type", "image", "message", "address", "pincode", "location", "funding", "elementpic", "placename", "meterreading",
				"status", "rotime", "romessage", "attendancestring", "deleted", "hoid", "markingfrom", "cmobile", "cname", "carea",
				"cmeetingpoint", "rowno");
		List<String> lRow = new ArrayList<>(Arrays.asList("1001", "2001", "Asha Rao", "" + DAY, "" + MONTH, "" + YEAR, "10:02",
				"Present", "MarkIn", "https://drive.google.com/open?id=selfie1001", "At the store", "MG Road Pune", "411001",
				"18.52,73.85,12.0", "hlife", "", "Sharma Electronics", "", "Submitted", "", "", "", "", "E1001", "App", "", "",
				"", "", "=Row()"));
		svGoogleTokenServer lClient = new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null);
		assertEquals(1, lClient.insertDataInServer(com.lordalix.hlife.servers.svServerPaths.APP_ATTENDANCE_NEW_URL, "", lHeader, lRow, "data"));
		lRow.set(lRow.size() - 1, "2");
		seed("hlife_attendance_new", "submitted", lHeader, lRow);
	}

	/** The lead approves a submitted mark from the album (Attendance tab, Process "In"); the attendance row becomes Approved. */
	@Test
	public void leadApprovesSubmittedMark() throws Exception {
		seedSubmittedMark();
		svAttendanceAlbumProcess lScreen = attendanceTab("Process", "In", svAttendanceAlbumProcess.class);
		assertTrue(waitForPage(lScreen).contains("Asha Rao(1001)"));
		callPage(lScreen, "callCustom1", "Approve:0");
		String lStatus = null;
		for (int i = 0; i < 100 && !"Approved".equals(lStatus); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			lStatus = mServer.rows("hlife_attendance_new", "data").get(0).get("status");
		}
		assertEquals("Approved", lStatus);
		// the screen's worker ends (its "Approving.." box closes) before the test does
		android.app.Dialog lBox = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		for (int i = 0; i < 100 && lBox.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void rejectMarkWithoutRemarksIsRefused() throws Exception {
		seedSubmittedMark();
		svAttendanceAlbumProcess lScreen = attendanceTab("Process", "In", svAttendanceAlbumProcess.class);
		waitForPage(lScreen);
		callPage(lScreen, "callCustom1", "Reject:0");
		assertEquals("Remarks Missing for Rejection Attendance for At the store", waitForDialog());
		assertEquals("Submitted", mServer.rows("hlife_attendance_new", "data").get(0).get("status"));
	}

	/** Attendance menu "Approve": the lead approves a mark waiting for her in the validation book. */
	@Test
	public void leadValidatesPendingMark() throws Exception {
		String[] lNames = new String[26];
		String[] lCells = new String[26];
		for (int i = 0; i < 26; i++) {
			lNames[i] = "c" + i;
			lCells[i] = "";
		}
		String[][] lKnown = {{"0", "code", "1001"}, {"1", "roid", "2001"}, {"2", "name", "Asha Rao"}, {"3", "rostatus", "RO Pending"},
				{"4", "roremarks", ""}, {"7", "datetime", "14122026100200"}, {"9", "remarks", "At the store"}, {"11", "status", "Present"},
				{"15", "validateid", "V7"}, {"23", "time", "10:02"}, {"24", "image", "https://drive.google.com/open?id=selfie1001"},
				{"25", "location", "18.52,73.85,12.0,MG Road Pune"}};
		for (String[] k : lKnown) {
			lNames[Integer.parseInt(k[0])] = k[1];
			lCells[Integer.parseInt(k[0])] = k[2];
		}
		seed("hlife_attendance_validate", "data", Arrays.asList(lNames), Arrays.asList(lCells));
		Activity lScreen = openAttendanceMenu(R.id.btn_option_template_11, com.lordalix.hlife.attendance.geotagged.svApproveAttendance.class);
		String lPage = waitForPage(lScreen);
		assertTrue(lPage.contains("Asha Rao : 14/12/2026"));
		assertTrue(lPage.contains("MG Road Pune"));
		callPage(lScreen, "callCustom1", "Approve:0");
		String lStatus = null;
		for (int i = 0; i < 100 && !"Approved".equals(lStatus); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			lStatus = mServer.rows("hlife_attendance_validate", "data").get(0).get("rostatus");
		}
		assertEquals("Approved", lStatus);
	}

	/** Waits for the employee selector the screen opens by itself and picks the first row. */
	static void pickFirstEmployee() throws Exception {
		android.app.Dialog lSelect = null;
		for (int i = 0; i < 100 && lSelect == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			for (android.app.Dialog lShown : org.robolectric.shadows.ShadowDialog.getShownDialogs())
				if (lShown instanceof com.lordalix.hlife.svDialog.svSelectDialogSC)
					lSelect = lShown;
		}
		Object lList = shadowOf((WebView) lSelect.findViewById(R.id.webViewData)).getJavascriptInterface("ok");
		java.lang.reflect.Method lPick = lList.getClass().getMethod("performClick", String.class);
		lPick.setAccessible(true);
		lPick.invoke(lList, "0");
		svAttendanceJobsTest.idle(4);
	}

	/** The own monthly calendar (Attendance tab, View "Monthly") for this month and year. */
	@Test
	public void monthlyCalendarShowsTheMarks() throws Exception {
		StandIn.login("1001", "asha@123");
		List<String> lHeader = new ArrayList<>();
		List<String> lRow = new ArrayList<>();
		for (char c = 'a'; c <= 'r'; c++) {
			lHeader.add("col" + c);
			lRow.add("");
		}
		lRow.set(0, "1001");
		lRow.set(1, "Asha Rao");
		lRow.set(13, "2001");
		for (int i = 1; i <= 4; i++)
			seed("hlife_attendance_copy_today" + i, "Attendance", lHeader, lRow);
		// the month's marks: D day, G time, I MarkIn/MarkOut, V attendance code
		lHeader = new ArrayList<>();
		lRow = new ArrayList<>();
		for (int i = 0; i < 22; i++) {
			lHeader.add("m" + i);
			lRow.add("");
		}
		lRow.set(0, "1001");
		lRow.set(3, "2");
		lRow.set(6, "09:58:10");
		lRow.set(8, "MarkIn");
		lRow.set(21, "Present");
		seed("attendance_copyview_" + MONTH + "_" + YEAR, "data", lHeader, lRow);
		svMonthViewAttendance lScreen = attendanceTab("View", "Monthly", svMonthViewAttendance.class);
		pickFirstEmployee();
		// Get with the month and year the screen preset
		lScreen.findViewById((Integer) org.robolectric.util.ReflectionHelpers.getField(lScreen, "lMonthID")).performClick();
		String lPage = waitForPage(lScreen);
		assertTrue(lPage, lPage.contains("2<br>In-<b>P</b><br>09:58"));
	}

	/** Today's team copies (the screen picks one at random), sheet "Attendance": A code, B name, C designation,
	 * J mobile type, N lead code, R status; Asha 1001 of the lead 2001 has not marked. */
	void seedTodaysTeam() throws Exception {
		List<String> lHeader = new ArrayList<>();
		List<String> lRow = new ArrayList<>();
		for (char c = 'a'; c <= 'r'; c++) {
			lHeader.add("col" + c);
			lRow.add("");
		}
		lRow.set(0, "1001");
		lRow.set(1, "Asha Rao");
		lRow.set(2, "ISA");
		lRow.set(9, "Android");
		lRow.set(13, "2001");
		lRow.set(17, "Not Marked");
		for (int i = 1; i <= 4; i++)
			seed("hlife_attendance_copy_today" + i, "Attendance", lHeader, lRow);
	}

	/** The lead marks a member who has not marked today (Attendance tab, Mark "Single"); Upload with nobody picked is refused first. */
	@Test
	public void leadMarksSingleMember() throws Exception {
		seedTodaysTeam();
		seed("hlife_all_payout", "data", Arrays.asList("outlet", "name", "doj", "dol", "status", "weekoff", "d1"),
				Arrays.asList("1001", "Asha Rao", "2023-04-01", "", "Active", "Sunday", "P"));
		com.lordalix.hlife.attendance.geotagged.svMarkSingle lScreen = attendanceTab("Mark", "Single",
				com.lordalix.hlife.attendance.geotagged.svMarkSingle.class);
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Please enter employee.", waitForDialog());
		assertTrue(mServer.rows("hlife_attendance_new", "data").isEmpty());
		// the employee list opens by itself: pick Asha, then Upload again on the same screen
		pickFirstEmployee();
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Attendance Completed.", waitForDialog());
		Map<String, String> lMark = mServer.rows("hlife_attendance_new", "data").get(0);
		assertEquals("1001", lMark.get("empid"));
		assertEquals("Present K", lMark.get("attendancecode"));
		assertEquals("Internet Not Working", lMark.get("message"));
	}

	/** After nine working days and a week off, the member's next Present K is taken (the week off ends the run). */
	@Test
	public void leadMarksSingleMemberAfterWeekOff() throws Exception {
		seedTodaysTeam();
		List<String> lHeader = new ArrayList<>(Arrays.asList("outlet", "name", "doj", "dol", "status", "weekoff"));
		List<String> lRow = new ArrayList<>(Arrays.asList("1001", "Asha Rao", "2023-04-01", "", "Active", "Sunday"));
		for (int d = 1; d <= 10; d++) {
			lHeader.add("d" + d);
			lRow.add(d == 10 ? "W" : "P");
		}
		seed("hlife_all_payout", "data", lHeader, lRow);
		com.lordalix.hlife.attendance.geotagged.svMarkSingle lScreen = attendanceTab("Mark", "Single",
				com.lordalix.hlife.attendance.geotagged.svMarkSingle.class);
		pickFirstEmployee();
		RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.hlife.app", 0).edit().putInt("NumberOfDays", 10).commit();
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Attendance Completed.", waitForDialog());
		assertEquals("Present K", mServer.rows("hlife_attendance_new", "data").get(0).get("attendancecode"));
	}

	/** The attendance menu's "Mark Single" (older screen): the lead marks a member's day in the in-sheet and the month book (his own cell; her cached day stays). */
	@Test
	public void leadMarksMemberFromAttendanceMenu() throws Exception {
		// today's team sheet of the copy book: A code, K name, M designation, N lead code, R status, last column the row
		List<String> lHeader = new ArrayList<>();
		List<String> lRow = new ArrayList<>();
		for (int i = 0; i < 19; i++) {
			lHeader.add("c" + i);
			lRow.add("");
		}
		lRow.set(0, "1002");
		lRow.set(10, "Ravi Kumar");
		lRow.set(12, "Promoter");
		lRow.set(13, "2001");
		lRow.set(17, "Not Marked");
		lRow.set(18, "=Row()");
		mServer.addSheet("hlife_attendance_copy", "" + DAY, lHeader.toArray(new String[0]));
		assertEquals(1, new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).insertDataInServer(
				svServerPaths.APP_ATTENDANCE_COPY_URL, "", lHeader, lRow, "" + DAY));
		// the day's in-sheet of the user's login row; the month book (one "In,time,Out,time,status,x" cell a day) is the seed's
		seed("hlife_attendance_in", "" + DAY, Arrays.asList("code", "status", "statussss", "message"), Arrays.asList("1002"));
		// what the refresh after login caches of the lead's own month (her day: in and out marked)
		android.content.SharedPreferences lPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.hlife.app", 0);
		lPrefs.edit().putString("vattbothdata" + DAY, "10,09:30:00,10,18:30:00,30,0:0:0").commit();
		svMarkSingle lScreen = openAttendanceMenu(R.id.btn_option_template_3, svMarkSingle.class);
		for (int i = 0; i < 100 && !lScreen.findViewById(R.id.btn_stock_update).isShown(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		EditText lRemarks = svAttendanceJobsTest.find(lScreen.getWindow().getDecorView(), EditText.class, "REMARKS / COMMENTS");
		lRemarks.setText("M");
		svAttendanceJobsTest.idle(3);
		assertTrue(lScreen.findViewById(R.id.btn_stock_update).isShown());
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Please enter details in message.", waitForDialog());
		lRemarks.setText("Phone not charging");
		svAttendanceJobsTest.idle(3);
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Attendance Completed", waitForDialog());
		Map<String, String> lIn = mServer.rows("hlife_attendance_in", "" + DAY).get(0);
		assertEquals("18", lIn.get("status"));
		assertEquals("15", lIn.get("statussss"));
		assertEquals("NoDemo :Mobile :Phone not charging", lIn.get("message"));
		String lCell = mServer.rows("hlife_attendance_both", "" + MONTH).get(1).get("s" + DAY);
		assertTrue(lCell, lCell.matches("18,\\d\\d:\\d\\d:\\d\\d,30,0:0:0,30,0:0:0"));
		assertEquals("10,09:30:00,10,18:30:00,30,0:0:0", lPrefs.getString("vattbothdata" + DAY, ""));
	}

	/** Today's sheet of the in-book (the login's sheetinurl): the day rows of 1001, 1002 and the lead, in the order of their indexdayatt, none marked. */
	void daySheet() throws Exception {
		seed("hlife_attendance_in", "" + DAY, Arrays.asList("code", "status", "statussss", "message"), Arrays.asList("1001", "30", "30", ""));
		SheetRows.add(mServer, "hlife_attendance_in", "" + DAY, "1002", "30", "30", "");
		SheetRows.add(mServer, "hlife_attendance_in", "" + DAY, "2001", "30", "30", "");
	}

	/** The attendance menu's "Mark Team": the lead's members not yet marked today (status 30); the one picked is marked in his own day row. */
	@Test
	public void markTeamListsUnmarkedMembersAndMarksOne() throws Exception {
		daySheet();
		svMarkAttendance lScreen = openAttendanceMenu(R.id.btn_option_template_12, svMarkAttendance.class);
		Spinner lTeam = lScreen.findViewById(R.id.spin_employeelist);
		assertTrue(Ways.until(() -> lTeam.getCount() == 2 && lScreen.findViewById(105) != null));
		assertEquals("1001,Asha Rao,O1001,yes", lTeam.getItemAtPosition(0));
		assertEquals("1002,Ravi Kumar,O1001,yes", lTeam.getItemAtPosition(1));
		lTeam.setSelection(1);
		((Spinner) lScreen.findViewById(102)).setSelection(3); // Leave
		((EditText) lScreen.findViewById(105)).setText("Sister's wedding");
		svAttendanceJobsTest.idle(3);
		Ways.click(lScreen.findViewById(R.id.btn_stock_update));
		assertTrue(Ways.until(() -> Ways.text(lScreen, R.id.txtMessageStatus).equals("Marked for : 1002")));
		List<Map<String, String>> lRows = mServer.rows("hlife_attendance_in", "" + DAY);
		assertEquals(Map.of("code", "1002", "status", "5", "statussss", "15", "message", "NoDemo :Mobile :Sister's wedding"), lRows.get(1));
		assertEquals("30", lRows.get(0).get("status"));
		assertEquals("30", lRows.get(2).get("status"));
	}

	/** Seeds today's book with Asha 1001 and Ravi 1002 of the lead 2001, both waiting (status 30), and opens "Mark All". */
	Activity openMarkAll() throws Exception {
		List<String> lHeader = new ArrayList<>(Arrays.asList("code", "tlcode", "image", "status", "statussss", "time", "tltime",
				"message", "tlmessage", "adminmessage", "name", "sssid"));
		String lBook = com.lordalix.hlife.utils.svUtils.getAttendanceBookName(DAY) + MONTH + "_" + YEAR;
		seed(lBook, "" + DAY, lHeader, Arrays.asList("1001", "2001", "none", "30", "30", "", "", "", "", "", "Asha Rao", "2001"));
		SheetRows.add(mServer, lBook, "" + DAY, "1002", "2001", "none", "30", "30", "", "", "", "", "", "Ravi Kumar", "2001");
		daySheet();
		return openAttendanceMenu(R.id.btn_option_template_14, svMarkAllAttendance.class);
	}

	/** The attendance menu's "Mark All": the lead's team members still waiting today (status 30) in today's book, each with a status choice; Mark writes each member's own day row, not the lead's. */
	@Test
	public void markAllMarksEachMembersDayRow() throws Exception {
		Activity lScreen = openMarkAll();
		for (int i = 0; i < 100 && !lScreen.findViewById(R.id.btn_stock_update).isEnabled(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("1001", ((android.widget.TextView) lScreen.findViewById(105)).getText().toString());
		assertEquals("Asha Rao", ((android.widget.TextView) lScreen.findViewById(106)).getText().toString());
		assertEquals("Ravi Kumar", ((android.widget.TextView) lScreen.findViewById(110)).getText().toString());
		((Spinner) lScreen.findViewById(107)).setSelection(0); // Holiday
		((Spinner) lScreen.findViewById(111)).setSelection(3); // Present
		svAttendanceJobsTest.idle(3);
		Ways.click(lScreen.findViewById(R.id.btn_stock_update));
		assertTrue(Ways.until(() -> Ways.text(lScreen, R.id.txtMessageStatus).equals("Data Updated on server")));
		List<Map<String, String>> lRows = mServer.rows("hlife_attendance_in", "" + DAY);
		assertEquals(Arrays.asList("1", "18", "30"), Arrays.asList(lRows.get(0).get("status"), lRows.get(1).get("status"), lRows.get(2).get("status")));
		assertEquals("NoDemo :Marked from Mobile ", lRows.get(1).get("message"));
		assertEquals("", lRows.get(2).get("message"));
	}

	/** Mark All: "Present Without Photo" is stored as a present mark (18), as "Present" is, not as the Weekly off code (5). */
	@Test
	public void markAllStoresPresentWithoutPhotoAsPresent() throws Exception {
		Activity lScreen = openMarkAll();
		assertTrue(Ways.until(() -> lScreen.findViewById(R.id.btn_stock_update).isEnabled()));
		((Spinner) lScreen.findViewById(107)).setSelection(0); // Holiday
		((Spinner) lScreen.findViewById(111)).setSelection(4); // Present Without Photo
		svAttendanceJobsTest.idle(3);
		Ways.click(lScreen.findViewById(R.id.btn_stock_update));
		assertTrue(Ways.until(() -> Ways.text(lScreen, R.id.txtMessageStatus).equals("Data Updated on server")));
		List<Map<String, String>> lRows = mServer.rows("hlife_attendance_in", "" + DAY);
		assertEquals(Arrays.asList("1", "18", "30"), Arrays.asList(lRows.get(0).get("status"), lRows.get(1).get("status"), lRows.get(2).get("status")));
	}

	/** The Analytics tab's "Summary" opens the TL's summary (worksheet 5, tlid = her code); a status count opens the album. */
	@Test
	public void attendanceSummaryDrillsDownToAlbum() throws Exception {
		for (int i = 1; i <= 4; i++)
			mServer.addSheet("hlife_attendamcereportdheetid", "level" + i, "mouin");
		seed("hlife_attendamcereportdheetid", "level5", Arrays.asList("mouin", "type", "name", "total", "nm", "p", "pwp",
				"wo", "l", "oc", "tlid"), Arrays.asList("2001", "ISA", "Meera Shah", "2", "1", "1", "0", "0", "0", "0", "2001"));
		List<String> lHeader = new ArrayList<>();
		List<String> lRow = new ArrayList<>();
		for (int i = 0; i < 27; i++) {
			lHeader.add("c" + i);
			lRow.add("");
		}
		String[][] lKnown = {{"0", "code", "1001"}, {"1", "name", "Asha Rao"}, {"11", "time", "36000"}, {"12", "statusin", "10"},
				{"14", "city", "Pune"}, {"15", "mouin", "2001"}, {"16", "type", "ISA"}, {"26", "image", "https://drive.google.com/open?id=selfie1001"}};
		for (String[] k : lKnown) {
			lHeader.set(Integer.parseInt(k[0]), k[1]);
			lRow.set(Integer.parseInt(k[0]), k[2]);
		}
		seed("hlife_attendamcereportdheetid_markout", "data", lHeader, lRow);
		Activity lSummary = StandIn.tab(StandIn.home(svMainTabbedActivty.class), "Analytics", "Audit & VM", "Summary",
				com.lordalix.hlife.reports.svAttendanceReportHourly.class);
		assertTrue(waitForPage(lSummary).contains("Meera Shah"));
		callPage(lSummary, "callCustom3", "0##P");
		svAttendanceAlbumReport lAlbum = open(shadowOf(lSummary).getNextStartedActivity(), svAttendanceAlbumReport.class);
		String lPage = waitForPage(lAlbum);
		assertTrue(lPage.contains("Name : Asha Rao"));
		assertTrue(lPage.contains("Time : 10:00"));
	}

	/** From the summary, a member of the team (the ROIN level) and her P count open the album of her own marks only. */
	@Test
	public void memberStatusCountOpensHerAlbum() throws Exception {
		String lBook = "hlife_attendamcereportdheetid", lMarks = "hlife_attendamcereportdheetid_markout";
		for (int i = 1; i <= 4; i++)
			mServer.addSheet(lBook, "level" + i, "mouin");
		seed(lBook, "level5", Arrays.asList("mouin", "type", "name", "total", "nm", "p", "pwp", "wo", "l", "oc", "tlid"),
				Arrays.asList("2001", "ISA", "Meera Shah", "2", "0", "2", "0", "0", "0", "0", "2001"));
		seed(lBook, "level6", Arrays.asList("code", "type", "name", "total", "nm", "p", "pwp", "wo", "l", "oc", "mouin"),
				Arrays.asList("1001", "ISA", "Asha Rao", "1", "0", "1", "0", "0", "0", "0", "2001"));
		List<String> lHeader = new ArrayList<>(), lAsha = new ArrayList<>(), lRavi = new ArrayList<>();
		for (int i = 0; i < 27; i++) {
			lHeader.add("c" + i);
			lAsha.add("");
			lRavi.add("");
		}
		int[] lCols = {0, 1, 11, 12, 15, 16};
		String[] lNames = {"code", "name", "time", "statusin", "mouin", "type"}, lA = {"1001", "Asha Rao", "36000", "10", "2001", "ISA"},
				lR = {"1002", "Ravi Kumar", "36000", "10", "2001", "ISA"};
		for (int i = 0; i < lCols.length; i++) {
			lHeader.set(lCols[i], lNames[i]);
			lAsha.set(lCols[i], lA[i]);
			lRavi.set(lCols[i], lR[i]);
		}
		seed(lMarks, "data", lHeader, lAsha);
		SheetRows.add(mServer, lMarks, "data", lRavi.toArray(new String[0]));
		Activity lSummary = StandIn.tab(StandIn.home(svMainTabbedActivty.class), "Analytics", "Audit & VM", "Summary",
				com.lordalix.hlife.reports.svAttendanceReportHourly.class);
		assertTrue(waitForPage(lSummary).contains("Meera Shah"));
		callPage(lSummary, "performClick", "0");
		Activity lTeam = open(shadowOf(lSummary).getNextStartedActivity(), com.lordalix.hlife.reports.svAttendanceReportHourly.class);
		assertTrue(waitForPage(lTeam).contains("Asha Rao"));
		callPage(lTeam, "callCustom3", "0##P");
		String lPage = waitForPage(open(shadowOf(lTeam).getNextStartedActivity(), svAttendanceAlbumReport.class));
		assertTrue(lPage, lPage.contains("Name : Asha Rao") && !lPage.contains("Ravi Kumar"));
	}
}

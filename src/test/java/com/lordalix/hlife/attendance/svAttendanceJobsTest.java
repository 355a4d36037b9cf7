/*
 * Runs the attendance features as a signed-in user would under Robolectric. Each test starts its
 * own SheetServer and logs in, then opens a screen through the home tabs or the attendance menu.
 * It fills the screen by finding widgets by hint or text, presses submit, and checks the dialog
 * text and the rows stored on the server. Background work is awaited by loops that sleep 50 ms and
 * idle the main looper up to 100 times, about five seconds in all. Location comes from
 * Ways.fixAtPune and the shadow geocoder, photos from a faked camera result, and the hour from
 * atHour. atHour changes the default time zone, and every test that calls it restores the zone in
 * finally.
 */
package com.lordalix.hlife.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.webkit.WebView;
import android.util.Base64;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.visits.Ways;
import com.lordalix.hlife.attendance.geotagged.svAttendanceOptions;
import com.lordalix.hlife.attendance.leave.svApplyLeave;
import com.lordalix.hlife.attendance.leave.svLeavesViewApprove;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.attendance.menu.svAttendanceMenu;
import com.lordalix.hlife.attendance.regularize.svRegularizationApprove;
import com.lordalix.hlife.attendance.regularize.svRegularizationView;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Attendance jobs run as a user runs them: log in, press the menu item, fill the screen it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = svAttendanceJobsTest.ShadowPuneGeocoder.class)
public class svAttendanceJobsTest {
	/**
	 * Created in setUp and stopped in tearDown. seed writes to it, and the assertions read rows
	 * back from it.
	 */
	SheetServer mServer;

	/** The phone's geocoder names the place of the fix (the screens store the fix only with an address). */
	@Implements(Geocoder.class)
	public static class ShadowPuneGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double pLatitude, double pLongitude, int pMax) {
			Address lAddress = new Address(Locale.ENGLISH);
			lAddress.setAddressLine(0, "FC Road, Pune");
			lAddress.setPostalCode("411004");
			return Collections.singletonList(lAddress);
		}
	}

	@Before
	public void setUp() {
		mServer = StandIn.start();
		// Every test starts as user 1001. Tests for the lead seed their data first, then switch
		// with loginLead.
		StandIn.login("1001", "asha@123");
		Ways.fixAtPune(); // location allowed and a fresh 8 m fix at Pune
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	static void idle(int pSeconds) {
		// Advances the main looper's clock by pSeconds and runs the posts that fall due. It does
		// not wait for background threads; the polling loops handle those.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(pSeconds));
	}

	/** Waits for the next dialog a background thread raises and returns its text. */
	static String waitForDialog() throws Exception {
		return com.lordalix.hlife.visits.Ways.dialog();
	}

	/**
	 * Depth-first search from pRoot for the first view of type pType. A null pText accepts the
	 * first match of that type. Otherwise an EditText matches on its hint and any other view on
	 * its text. pText must only be given for TextView types, because of the cast below.
	 */
	static <T extends View> T find(View pRoot, Class<T> pType, String pText) {
		if (pType.isInstance(pRoot)) {
			if (pText == null)
				return pType.cast(pRoot);
			CharSequence lText = pRoot instanceof EditText ? ((EditText) pRoot).getHint() : ((android.widget.TextView) pRoot).getText();
			if (lText != null && pText.contentEquals(lText))
				return pType.cast(pRoot);
		}
		if (pRoot instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) pRoot).getChildCount(); i++) {
				T lFound = find(((ViewGroup) pRoot).getChildAt(i), pType, pText);
				if (lFound != null)
					return lFound;
			}
		return null;
	}

	/** Opens the home tabs of the signed-in user and presses tile pLabel of section pHeader of the Attendance tab. */
	static <T extends Activity> T attendanceTab(String pHeader, String pLabel, Class<T> pScreen) {
		return StandIn.tab(StandIn.home(svMainTabbedActivty.class), "Attendance", pHeader, pLabel, pScreen);
	}

	/** The attendance menu, as the signed-in team lead opens it: the "More" tile of her Analytics tab. */
	static svAttendanceMenu attendanceMenu() {
		// The attendance menu is reached through the Analytics tab, not the Attendance tab.
		return StandIn.tab(StandIn.home(svMainTabbedActivty.class), "Analytics", "Audit & VM", "More", svAttendanceMenu.class);
	}

	/** Presses a shown, enabled button of an open menu and returns the intent it started (null when none). */
	static Intent press(Activity pMenu, int pButton) {
		// The assertion fails the test if the button is hidden or disabled. A click that opens
		// nothing returns null, which markOutIsLockedBeforeOnePm relies on.
		View lButton = pMenu.findViewById(pButton);
		assertTrue(lButton.isShown() && lButton.isEnabled());
		lButton.performClick();
		return shadowOf(pMenu).getNextStartedActivity();
	}

	/** The Attendance tab's Mark In before 13:00, Mark Out from 13:00 (locked before). */
	static svAttendanceOptions openMarkScreen() {
		// Chooses the tile from the phone's current hour: before 13 the In tile, from 13 the Out
		// tile. idle(5) then lets the screen's delayed start-up posts run.
		svAttendanceOptions lScreen = attendanceTab("Mark", svUtilities.getHour24() < 13 ? "In" : "Out", svAttendanceOptions.class);
		idle(5);
		return lScreen;
	}

	static void mark(Activity pScreen, String pOption, String pRemarks) {
		// The option and the Remarks field are found by visible text and hint, not by id. The
		// submit button is the view with id btn_stock_update.
		View lRoot = pScreen.getWindow().getDecorView();
		find(lRoot, RadioButton.class, pOption).setChecked(true);
		find(lRoot, EditText.class, "Remarks").setText(pRemarks);
		pScreen.findViewById(R.id.btn_stock_update).performClick();
	}

	static String pref(String pKey) {
		// Reads the app's shared preferences and returns an empty string for a missing key, so
		// callers can test isEmpty or startsWith without a null check.
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE).getString(pKey, "");
	}

	/** Presses the screen's photo button, answers the camera with a small picture and waits until it is uploaded. */
	static void takeSelfie(Activity pScreen) throws Exception {
		// The screen keeps its field-to-view mapping in its field gDataMapping. findMap turns the
		// image field into the view id of the photo button.
		List<com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldMapper> lFields = ReflectionHelpers.getField(pScreen, "gDataMapping");
		pScreen.findViewById(svUtils.findMap(lFields, "image")).performClick();
		// The press must start ACTION_IMAGE_CAPTURE for a result; the intent itself is the failure
		// message.
		ShadowActivity.IntentForResult lCamera = shadowOf(pScreen).getNextStartedActivityForResult();
		assertEquals(String.valueOf(lCamera.intent), MediaStore.ACTION_IMAGE_CAPTURE, lCamera.intent.getAction());
		// A solid 64x48 bitmap returned under the data extra, as a camera thumbnail result is
		// delivered.
		Bitmap lPhoto = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		lPhoto.eraseColor(Color.BLUE);
		shadowOf(pScreen).receiveResult(lCamera.intent, Activity.RESULT_OK, new Intent().putExtra("data", lPhoto));
		// The upload counts as done once the image preference holds an http link. After 100 rounds
		// of 50 ms the loop gives up without failing and leaves it to the later assertions.
		for (int i = 0; i < 100 && !pref("image").startsWith("http"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Mark In as Present needs the selfie; the camera's photo is uploaded and the row carries its link and the phone's fix. */
	@Test
	public void presentWithSelfieStoresPhotoAndFix() throws Exception {
		// Saved so that the zone set by atHour is restored in finally even when an assertion
		// fails.
		TimeZone lZone = TimeZone.getDefault();
		try {
			// Fixes the phone's hour at 10, before 13, so openMarkScreen takes the In tile and the
			// row's type is MarkIn.
			atHour(10);
			svAttendanceOptions lScreen = openMarkScreen();
			// Waits until the submit button is enabled and the fix has been stored as a latitude
			// preference.
			for (int i = 0; i < 100 && (!lScreen.findViewById(R.id.btn_stock_update).isEnabled() || pref("latitude").isEmpty()); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Present with no photo yet: the first submit must be refused with the upload message,
			// and nothing is stored.
			mark(lScreen, "Present", "");
			assertEquals("Selfie Pic Image Not Uploaded/Eroor.Upload Again", waitForDialog());
			takeSelfie(lScreen);
			idle(5);
			lScreen.findViewById(R.id.btn_stock_update).performClick();
			assertEquals("Attendance Completed.", waitForDialog());
			// The mark lands on worksheet 1 of hlife_attendance_new, as its only row.
			Map<String, String> lRow = mServer.rows("hlife_attendance_new", "1").get(0);
			assertEquals("1001", lRow.get("empid"));
			assertEquals("" + svUtilities.getDay(), lRow.get("day"));
			assertEquals("MarkIn", lRow.get("type"));
			assertEquals("Present", lRow.get("attendancecode"));
			assertTrue(lRow.get("image"), lRow.get("image").startsWith("https://drive.google.com/open?id="));
			// The location is stored as latitude,longitude,accuracy from the fix set up in setUp,
			// with the 8 m accuracy rendered as 8.0.
			assertEquals("18.5204,73.8567,8.0", lRow.get("location"));
			// Comes from ShadowPuneGeocoder.
			assertEquals("FC Road, Pune", lRow.get("address"));
		} finally {
			TimeZone.setDefault(lZone);
		}
	}

	/** The Attendance tab's "Regularize": a missed Mark In with reason and selfie is filed as pending. */
	@Test
	public void regularizeWithSelfieFilesTheRequest() throws Exception {
		// Without pRow, seed adds only the header, so the filed request is the first data row.
		seed("hlife_regularize_attendance", svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL, REGULARIZE_HEADER);
		svRegularize lScreen = attendanceTab("Regularize", "Regularize", svRegularize.class);
		// Selection 1 of the type spinner is expected to be stored as Only Mark In. The reason is
		// not typed here, yet the row must carry one, so the screen is expected to fill it itself.
		List<com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldMapper> lFields = ReflectionHelpers.getField(lScreen, "gDataMapping");
		((Spinner) lScreen.findViewById(svUtils.findMap(lFields, "regularizetype"))).setSelection(1);
		((EditText) lScreen.findViewById(svUtils.findMap(lFields, "intime"))).setText("10:05");
		// Lets the screen's delayed posts run before the photo is taken.
		idle(3);
		takeSelfie(lScreen);
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Data Updated on server", waitForDialog());
		Map<String, String> lRow = mServer.rows("hlife_regularize_attendance", "data").get(0);
		assertEquals("1001", lRow.get("uin"));
		assertEquals("Only Mark In", lRow.get("regularizetype"));
		assertEquals("10:05", lRow.get("intime"));
		assertEquals("Forgot to mark", lRow.get("reason"));
		assertEquals("Pending", lRow.get("status"));
		assertTrue(lRow.get("image"), lRow.get("image").startsWith("https://drive.google.com/open?id="));
	}

	/** Adds sheet "data" to a book with one row, written through the program's own client. */
	void seed(String pBook, String pUrl, String[] pHeader, String... pRow) throws Exception {
		// With no pRow only the header sheet is added. Otherwise the row is inserted through
		// svGoogleTokenServer at pUrl into the first pRow.length columns, and the call must report
		// exactly one row inserted.
		mServer.addSheet(pBook, "data", pHeader);
		if (pRow.length > 0)
			assertEquals(1, new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null)
					.insertDataInServer(pUrl, "", Arrays.asList(pHeader).subList(0, pRow.length), Arrays.asList(pRow), "data"));
	}

	/** The leave book's columns as both leave screens read them (B uin, F approver, K status, S/T day numbers). */
	static final String[] LEAVE_HEADER = {"code", "uin", "name", "type", "date", "roid", "startdate", "enddate",
			"remarks", "days", "status", "casual", "ssick", "leavetype", "history", "roidemail", "designation", "hoid",
			"startdayno", "enddayno", "modifiedtime", "actiondate", "approvalremarks", "rowno"};

	/** Opens Apply Leave from the Attendance tab and fills the form (pLeave: a leave row already in the book). */
	svApplyLeave fillLeave(String pStart, String pEnd, String pRemarks, String... pLeave) throws Exception {
		// Balance book for 1001: 6 casual and 4 sick. The form shows the casual balance once it
		// has loaded.
		seed("hlife_leave_data", svServerPaths.APP_LEAVE_DATA, new String[]{"code", "name", "casual", "sick"},
				"1001", "Asha Rao", "6", "4");
		// pLeave may be empty, which leaves the applied-leave book with only its header.
		seed("hlife_regularize_applyleave", svServerPaths.APP_REGULARIZE_APPLYLEAVE_NURL, LEAVE_HEADER, pLeave);
		svApplyLeave lScreen = attendanceTab("Leave", "Apply", svApplyLeave.class);
		View lRoot = lScreen.getWindow().getDecorView();
		// Waits for the balance to load; the next line then checks it is 6.
		for (int i = 0; i < 100 && find(lRoot, EditText.class, "Casual Leave").getText().length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("6", find(lRoot, EditText.class, "Casual Leave").getText().toString());
		find(lRoot, EditText.class, "Start Date").setText(pStart);
		find(lRoot, EditText.class, "End Date").setText(pEnd);
		// The first Spinner in the tree is the leave type. Index 1 is expected to be stored as
		// Sick Leave.
		find(lRoot, Spinner.class, null).setSelection(1);
		find(lRoot, EditText.class, "Remarks").setText(pRemarks);
		// Lets the field listeners' posts run before submit, so the day count is computed from the
		// dates just typed.
		idle(3);
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		return lScreen;
	}

	/** A leave on days of an applied one (11-14 Jan) is refused; the days after it are stored. */
	@Test
	public void applyLeaveStoresTheRequest() throws Exception {
		// The seeded leave covers days 11 to 14 of the same month, and the requested 12 to 13
		// falls inside it, so the overlap check must refuse it.
		svApplyLeave lScreen = fillLeave("12-Jan-2027", "13-Jan-2027", "Family function", "A1001A", "1001", "Asha Rao",
				"ISA", "14-12-2026", "2001", "11-Jan-2027", "14-Jan-2027", "Trip home", "4", "Applied", "6", "4",
				"Casual Leave", "Applied On 14-12-2026", "error", "ISA", "E1001", "20829", "20832");
		assertTrue(waitForDialog().startsWith("Existing Leave Exists"));
		// Moving the request to the two days right after the existing leave clears the overlap.
		// The count is inclusive: 16 - 15 + 1 = 2.
		find(lScreen.getWindow().getDecorView(), EditText.class, "Start Date").setText("15-Jan-2027");
		find(lScreen.getWindow().getDecorView(), EditText.class, "End Date").setText("16-Jan-2027");
		idle(3);
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Leave Added.", waitForDialog());
		List<Map<String, String>> lRows = mServer.rows("hlife_regularize_applyleave", "data");
		// The seeded leave plus the new one; the new request is row index 1.
		assertEquals(2, lRows.size());
		assertEquals("1001", lRows.get(1).get("uin"));
		assertEquals("15-Jan-2027", lRows.get(1).get("startdate"));
		assertEquals("2", lRows.get(1).get("days"));
		assertEquals("Sick Leave", lRows.get(1).get("leavetype"));
		assertEquals("Applied", lRows.get(1).get("status"));
	}

	@Test
	public void leaveEndingBeforeItStartsIsRefused() throws Exception {
		// The end date lies two days before the start, so the count comes out at zero or less and
		// the request is refused before anything is written.
		fillLeave("23-Dec-2026", "21-Dec-2026", "Family function");
		assertEquals("Days should be > 0.", waitForDialog());
		assertTrue(mServer.rows("hlife_regularize_applyleave", "data").isEmpty());
	}

	@Test
	public void markWithoutRemarksIsRefused() throws Exception {
		svAttendanceOptions lScreen = openMarkScreen();
		for (int i = 0; i < 100 && !lScreen.findViewById(R.id.btn_stock_update).isEnabled(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Half Day with empty remarks must be refused, and no row reaches worksheet 1.
		mark(lScreen, "Half Day", "");
		assertEquals("Please enter details in message.", waitForDialog());
		assertTrue(mServer.rows("hlife_attendance_new", "1").isEmpty());
	}

	/** Sets the phone's time zone so that its clock reads pHour now. */
	static void atHour(int pHour) {
		// The offset is ((pHour - lNow + 36) % 24 - 12) hours. With UTC hour 4 and pHour 10: (42 %
		// 24) - 12 = 6, so UTC+6 reads 10. With UTC hour 20: (26 % 24) - 12 = -10, so UTC-10 reads
		// 10. The +36 keeps the operand of % positive, and the -12 keeps the offset within -12..11
		// hours. Only the hour is matched; minutes stay as in UTC.
		int lNow = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(new SimpleTimeZone(((pHour - lNow + 36) % 24 - 12) * 3600000, "phone"));
	}

	/** Attendance menu: Mark Out is locked before 13:00 and Mark In closes then; the closed one says so and opens nothing. */
	@Test
	public void markOutIsLockedBeforeOnePm() throws Exception {
		TimeZone lZone = TimeZone.getDefault();
		try {
			// The lead logs in first, because the menu opens from the lead's Analytics tab.
			loginLead();
			svAttendanceMenu lMenu = attendanceMenu();
			// The hour is changed after the menu is open, so the buttons are expected to read the
			// clock when pressed.
			atHour(10);
			assertEquals(null, press(lMenu, R.id.btn_option_template_2));
			assertEquals("Mark Out Locked until 1pm.", waitForDialog());
			atHour(14);
			assertEquals(null, press(lMenu, R.id.btn_option_template_1));
			assertEquals("Mark In Time till 1pm.", waitForDialog());
			// At 14 Mark Out opens the mark screen and stores MarkOut under MarkType, which that
			// screen reads.
			Intent lOut = press(lMenu, R.id.btn_option_template_2);
			assertEquals(svAttendanceOptions.class.getName(), lOut.getComponent().getClassName());
			assertEquals("MarkOut", pref("MarkType"));
		} finally {
			TimeZone.setDefault(lZone);
		}
	}

	/** Waits for the screen's web page (cards built from the stand-in's rows) and returns its HTML. */
	static String waitForPage(Activity pScreen) throws Exception {
		WebView lWeb = pScreen.findViewById(R.id.webViewData);
		// Polls until the WebView has received loadData. The page was loaded Base64-encoded, so it
		// is decoded before being returned.
		for (int i = 0; i < 100 && shadowOf(lWeb).getLastLoadData() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return new String(Base64.decode(shadowOf(lWeb).getLastLoadData().data, Base64.DEFAULT));
	}

	/** A card button calls the page interface "ok" with "Action:offset", as the page's script does. */
	static void pressOnPage(Activity pScreen, String pValue) throws Exception {
		WebView lWeb = pScreen.findViewById(R.id.webViewData);
		// Calls the object registered as the page interface ok directly through reflection, as the
		// page's script would. setAccessible lets the call succeed even when the interface class
		// is not public. pValue takes the form Action:offset, for example Approve:0 for the first
		// card.
		Object lPageInterface = shadowOf(lWeb).getJavascriptInterface("ok");
		java.lang.reflect.Method lCall = lPageInterface.getClass().getMethod("callCustom1", String.class);
		lCall.setAccessible(true);
		lCall.invoke(lPageInterface, pValue);
	}

	/** Waits until the first row of a book's "data" sheet has the given status. */
	String waitForStatus(String pBook, String pStatus) throws Exception {
		String lStatus = null;
		// Reads the status again after every idle. It returns the last value read, so on timeout
		// the caller's assertEquals shows the actual status.
		for (int i = 0; i < 100 && !pStatus.equals(lStatus); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			lStatus = mServer.rows(pBook, "data").get(0).get("status");
		}
		return lStatus;
	}

	/** Logs in as the team lead 2001 (Meera Shah), to whom Asha's requests go. */
	static void loginLead() {
		StandIn.login("2001", "meera@123");
	}

	/** A team lead approves a leave applied to him, from the Attendance tab's Leave "Approve". */
	@Test
	public void leadApprovesAppliedLeave() throws Exception {
		// A leave applied to lead 2001. The last column, rowno, gets a formula string, and the
		// empty strings before it fill the intermediate columns.
		seed("hlife_regularize_applyleave", svServerPaths.APP_REGULARIZE_APPLYLEAVE_NURL, LEAVE_HEADER,
				"A1001A", "1001", "Asha Rao", "ISA", "14-12-2026", "2001", "21-Dec-2026", "23-Dec-2026",
				"Family function", "3", "Applied", "6", "4", "Casual Leave", "Applied On 14-12-2026",
				"error", "ISA", "E1001", "20808", "20810", "0", "", "", "=Row()");
		loginLead();
		svLeavesViewApprove lScreen = attendanceTab("Leave", "Approve", svLeavesViewApprove.class);
		String lPage = waitForPage(lScreen);
		assertTrue(lPage.contains("Asha Rao(A1001A)"));
		assertTrue(lPage.contains("Family function"));
		// Approves the first card; the row's status must then change from Applied.
		pressOnPage(lScreen, "Approve:0");
		assertEquals("Approved Level 1", waitForStatus("hlife_regularize_applyleave", "Approved Level 1"));
	}

	static final String[] REGULARIZE_HEADER = {"code", "uin", "name", "date", "roid", "regularizetype", "indate",
			"intime", "image", "outtime", "modifiedtime", "designation", "hoid", "reason", "remarks", "status", "roemail",
			"history", "rotime", "approvalremarks", "rowno"};

	/** The lead approves a pending regularization, from the Attendance tab's Regularize "Approve". */
	@Test
	public void leadApprovesRegularization() throws Exception {
		// A pending regularization of 1001 addressed to lead 2001, with the same trailing formula
		// string in rowno.
		seed("hlife_regularize_attendance", svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL, REGULARIZE_HEADER,
				"A1001B", "1001", "Asha Rao", "13-12-2026", "2001", "Only Mark In", "13-12-2026", "10:05", "",
				"", "0", "ISA", "E1001", "Forgot to mark", "", "Pending", "", "Applied", "", "", "=Row()");
		loginLead();
		svRegularizationApprove lScreen = attendanceTab("Regularize", "Approve", svRegularizationApprove.class);
		assertTrue(waitForPage(lScreen).contains("Regularization for Asha Rao on 13-12-2026"));
		pressOnPage(lScreen, "Approve:0");
		// Idling lets the confirmation dialog show. Its YES is the negative button, so that is the
		// one pressed.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog lConfirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("YES", lConfirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// The set of live threads before the click is handed to StandIn.loaded after the status
		// check.
		Set<Thread> lBefore = Thread.getAllStackTraces().keySet();
		lConfirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("Approved Level 1", waitForStatus("hlife_regularize_attendance", "Approved Level 1"));
		StandIn.loaded(lBefore); // the screen redraws after the update, on this test's looper
	}

	/** Rejecting needs remarks: the card says so and the request stays pending. */
	@Test
	public void rejectWithoutRemarksIsRefused() throws Exception {
		seed("hlife_regularize_attendance", svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL, REGULARIZE_HEADER,
				"A1001B", "1001", "Asha Rao", "13-12-2026", "2001", "Only Mark In", "13-12-2026", "10:05", "",
				"", "0", "ISA", "E1001", "Forgot to mark", "", "Pending", "", "Applied", "", "", "=Row()");
		loginLead();
		svRegularizationApprove lScreen = attendanceTab("Regularize", "Approve", svRegularizationApprove.class);
		waitForPage(lScreen);
		// Rejecting straight away leaves the remarks empty, so the request must be refused and the
		// row must stay Pending.
		pressOnPage(lScreen, "Reject:0");
		assertTrue(waitForDialog().startsWith("Remarks Missing for Rejection"));
		assertEquals("Pending", mServer.rows("hlife_regularize_attendance", "data").get(0).get("status"));
	}

	/** The employee sees her own regularizations, from the Attendance tab's Regularize "View". */
	@Test
	public void employeeSeesHerRegularizations() throws Exception {
		seed("hlife_regularize_attendance", svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL, REGULARIZE_HEADER,
				"A1001B", "1001", "Asha Rao", "13-12-2026", "2001", "Only Mark In", "13-12-2026", "10:05", "",
				"", "0", "ISA", "E1001", "Forgot to mark", "", "Pending", "", "Applied", "", "", "=Row()");
		// Signed in as 1001, the default of setUp; the view must list the seeded request with its
		// reason.
		svRegularizationView lScreen = attendanceTab("Regularize", "View", svRegularizationView.class);
		String lPage = waitForPage(lScreen);
		assertTrue(lPage.contains("Regularization for Asha Rao on 13-12-2026"));
		assertTrue(lPage.contains("Forgot to mark"));
	}

	/** The lead sees who has not marked today, from the Attendance tab's Mark "Not Marked". */
	@Test
	public void leadSeesWhoHasNotMarked() throws Exception {
		// today's copies (the screen picks one at random); worksheet 4 lists the unmarked
		String[] lCopies = {svServerPaths.APP_ATTENDANCE_COPY_TODAY1_URL, svServerPaths.APP_ATTENDANCE_COPY_TODAY2_URL,
				svServerPaths.APP_ATTENDANCE_COPY_TODAY3_URL, svServerPaths.APP_ATTENDANCE_COPY_TODAY4_URL};
		// The screen picks one of the four copy books at random, so every copy gets the same data.
		// Each book gets four sheets in this order, and the row is written through the URL with
		// worksheet 1 replaced by worksheet 4, so it lands on the notmarked sheet.
		String[] lHeader = {"code", "name", "status", "leadcode"};
		for (int i = 0; i < 4; i++) {
			String lBook = "hlife_attendance_copy_today" + (i + 1);
			for (String lSheet : new String[]{"data", "markin", "markout", "notmarked"})
				mServer.addSheet(lBook, lSheet, lHeader);
			assertEquals(1, new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).insertDataInServer(
					lCopies[i].replace("1/private/full", "4/private/full"), "", Arrays.asList(lHeader),
					Arrays.asList("1001", "Asha Rao", "Not Marked", "2001")));
		}
		loginLead();
		svAttendanceNotMarked lScreen = attendanceTab("Mark", "Not Marked", svAttendanceNotMarked.class);
		// Each entry is expected as name(code) : status.
		assertTrue(waitForPage(lScreen).contains("Asha Rao(1001) : Not Marked"));
	}
}

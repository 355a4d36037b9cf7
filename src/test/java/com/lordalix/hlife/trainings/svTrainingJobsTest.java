/*
 * Exercises the training screens opened from the TT admin's Training menu and its Scores submenu,
 * under Robolectric with a local sheet server. setUp seeds this month's evaluation book, named
 * from svUtilities' month and year, with two trainee rows for training 7 and one for training 8,
 * then logs in as 4001. Helpers open screens through the menus, load a training id, and idle the
 * main looper until views or a WebView page appear. Tests then read rows back from the server to
 * check what the attendance, evaluation and photo screens stored, and what the product and score
 * pages show.
 */
package com.lordalix.hlife.trainings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svMainMenuAdminTT;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.menus.svTrainingMenu;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.vm.SheetRows;
import com.lordalix.hlife.vm.VmJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** From the Training menu and its Scores menu: products, attendance, evaluation, online photo, classroom scores. */
@RunWith(RobolectricTestRunner.class)
public class svTrainingJobsTest {
	/**
	 * Sheet server for the current test, started in setUp and stopped in tearDown.
	 */
	SheetServer mServer;
	/**
	 * Name of the evaluation workbook for the current month, built in setUp.
	 */
	String mBook;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// Uses the same svUtilities month and year calls, so the seeded book is named the same way
		// for the same day.
		mBook = "trainingevaluation_a" + svUtilities.getMonth() + "a_" + svUtilities.getYear();
		mServer.addSheet(mBook, "data", "trainingid", "name", "product", "date", "trainer", "status", "Pre-Test (20)", "Total (100)", "Comments");
		// Rows 0 and 1 belong to training 7 and row 2 to training 8; the score and comment cells
		// start empty so later writes can be checked row by row.
		SheetRows.add(mServer, mBook, "data", "7", "Asha Rao", "Split AC", "14-12-2026", "Tara", "Present", "", "", "");
		SheetRows.add(mServer, mBook, "data", "7", "Meena Shah", "Split AC", "14-12-2026", "Tara", "NA", "", "", "");
		SheetRows.add(mServer, mBook, "data", "8", "Ravi Kumar", "Inverter", "14-12-2026", "Tara", "Absent", "", "", "");
		// Logs in as 4001, the id later expected in the addedby column of the photo row.
		StandIn.login("4001", "tt@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** The Training menu as the TT admin reaches it: home, tile 7 (Reports). */
	static svTrainingMenu training() {
		// Opens the TT admin home and presses its tile 7 to reach the Training menu.
		return StandIn.openFrom(svMainMenuAdminTT.class, R.id.btn_option_template_7, svTrainingMenu.class);
	}

	static <T extends Activity> T open(int pButton, Class<T> pScreen) {
		// Opens a fresh Training menu each call and presses pButton on it.
		return StandIn.open(training(), pButton, pScreen);
	}

	/** Types training pId, presses Get Data and waits for view pLast. */
	static void load(Activity pScreen, String pId, int pLast) throws Exception {
		((EditText) pScreen.findViewById(R.id.txt_outlet_code)).setText(pId);
		// Get Data loads the rows for the typed training id.
		pScreen.findViewById(R.id.btn_getdata_update).performClick();
		// Up to 400 passes of 50 ms, about 20 s, until the last generated view pLast exists.
		for (int i = 0; i < 400 && pScreen.findViewById(pLast) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Advances the looper 5 s more so work the load posted with a delay also runs before the
		// test acts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	@Test
	public void attendanceMarksAreStoredAndShowOnReopening() throws Exception {
		svTraningAttendance lScreen = open(R.id.btn_option_template_4, svTraningAttendance.class);
		// Training 7 has two trainees, so the last view built is id 108, the second trainee's
		// spinner.
		load(lScreen, "7", 108);
		// a "Name / Status" heading row, then one row per trainee: name and product, and its stored mark
		assertEquals("Asha Rao\nSplit AC", ((TextView) lScreen.findViewById(104)).getText().toString());
		// The first trainee's spinner opens on its stored status.
		assertEquals("Present", ((Spinner) lScreen.findViewById(105)).getSelectedItem());
		// No view 110 exists, because the training 8 trainee gets no row.
		assertEquals(null, lScreen.findViewById(110));
		((Spinner) lScreen.findViewById(105)).setSelection(1);
		((Spinner) lScreen.findViewById(108)).setSelection(0);
		// Item 1 was chosen for row 0 and item 0 for row 1; row 2 belongs to training 8 and keeps
		// the Absent it was seeded with.
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Attendance Updated", VmJobsTest.waitStatus(lScreen, "Attendance Updated", "Unable"));
		List<Map<String, String>> lRows = mServer.rows(mBook, "data");
		assertEquals("Absent", lRows.get(0).get("status"));
		assertEquals("Present", lRows.get(1).get("status"));
		assertEquals("Absent", lRows.get(2).get("status"));

		// A new screen reloads from the server, which shows the marks were stored and not only
		// displayed.
		svTraningAttendance lAgain = open(R.id.btn_option_template_4, svTraningAttendance.class);
		load(lAgain, "7", 108);
		assertEquals("Absent", ((Spinner) lAgain.findViewById(105)).getSelectedItem());
		assertEquals("Present", ((Spinner) lAgain.findViewById(108)).getSelectedItem());
	}

	/**
	 * Returns the first page loaded into the WebView, decoded from base64, or an empty string
	 * after about 20 s.
	 */
	static String waitPage(Activity pScreen) throws Exception {
		WebView lWeb = pScreen.findViewById(R.id.webViewData);
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowWebView.LoadData lData = shadowOf(lWeb).getLastLoadData();
			if (lData != null)
				return new String(Base64.decode(lData.data, Base64.DEFAULT), "UTF-8");
			Thread.sleep(50);
		}
		return "";
	}

	@Test
	public void productsListTheMaterialWithDriveAndYoutubeLinks() throws Exception {
		// Product sheet with name, image, link id and type; the type decides which kind of link
		// the page builds from the id.
		mServer.addSheet("YOUR_SPREADSHEET_ID", "data", "name", "image", "link", "type");
		SheetRows.add(mServer, "YOUR_SPREADSHEET_ID", "data", "Split AC basics", "na", "1AbCdEf", "Pdf");
		SheetRows.add(mServer, "YOUR_SPREADSHEET_ID", "data", "Inverter demo", "na", "dQw4w9", "Youtube");
		String lPage = waitPage(open(R.id.btn_option_template_1, svTrainingProducts.class));
		// A Pdf row's id is placed in a Google Drive file view link, and a Youtube row's id in a
		// YouTube watch link.
		assertTrue(lPage, lPage.contains("Split AC basics") && lPage.contains("https://drive.google.com/file/d/1AbCdEf/view?usp=sharing"));
		assertTrue(lPage, lPage.contains("Inverter demo") && lPage.contains("https://www.youtube.com/watch?v=dQw4w9"));
	}

	@Test
	public void evaluationMarksAreStoredAndShowOnReopening() throws Exception {
		svTraningEvaluation lScreen = open(R.id.btn_option_template_5, svTraningEvaluation.class);
		// Ids step by 3 per slot, and each trainee takes 12 slots (a name plus eleven rows), so
		// slot 23, id 102 + 69 = 171, is the second trainee's last box.
		load(lScreen, "7", 102 + 3 * 23);
		// per trainee "name-product", then the eleven score/comment rows, each with an entry box
		assertEquals("Asha Rao-Split AC", ((TextView) lScreen.findViewById(101)).getText().toString());
		// Slot 1 holds the Pre-Test label at 104, with its entry box at 105.
		assertEquals("Pre-Test (20)", ((TextView) lScreen.findViewById(104)).getText().toString());
		// Slot 12 starts the second trainee: 101 + 36 = 137.
		assertEquals("Meena Shah-Split AC", ((TextView) lScreen.findViewById(101 + 3 * 12)).getText().toString());
		((EditText) lScreen.findViewById(102 + 3)).setText("15");
		((EditText) lScreen.findViewById(102 + 3 * 9)).setText("80");
		((EditText) lScreen.findViewById(102 + 3 * 10)).setText("Good product knowledge");
		((EditText) lScreen.findViewById(102 + 3 * 13)).setText("12");
		// The boxes filled above are 105 (first Pre-Test), 129 (Total, slot 9), 132 (Comments,
		// slot 10) and 141 (second trainee's Pre-Test, slot 13).
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Evaluation Updated", VmJobsTest.waitStatus(lScreen, "Evaluation Updated", "Unable"));
		List<Map<String, String>> lRows = mServer.rows(mBook, "data");
		assertEquals("15", lRows.get(0).get("Pre-Test (20)"));
		assertEquals("80", lRows.get(0).get("Total (100)"));
		assertEquals("Good product knowledge", lRows.get(0).get("Comments"));
		assertEquals("12", lRows.get(1).get("Pre-Test (20)"));
		// The training 8 row is left unchanged.
		assertEquals("", lRows.get(2).get("Pre-Test (20)"));

		svTraningEvaluation lAgain = open(R.id.btn_option_template_5, svTraningEvaluation.class);
		load(lAgain, "7", 102 + 3 * 23);
		assertEquals("15", ((EditText) lAgain.findViewById(102 + 3)).getText().toString());
		assertEquals("12", ((EditText) lAgain.findViewById(102 + 3 * 13)).getText().toString());
	}

	/** The file the user picks in the chooser "Photo" opens comes back as a file Uri. */
	static void pickFile(Activity pScreen, String pName) throws Exception {
		// A 64x48 JPEG written into the cache dir, so the returned Uri points at a readable image.
		File lFile = new File(pScreen.getCacheDir(), pName);
		try (FileOutputStream lOut = new FileOutputStream(lFile)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lOut);
		}
		// View 110 opens the chooser; its intent is taken and answered with the file Uri, as if
		// the user had picked the file.
		pScreen.findViewById(110).performClick();
		Intent lChooser = shadowOf(pScreen).getNextStartedActivity();
		shadowOf(pScreen).receiveResult(lChooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lFile)));
	}

	@Test
	public void onlineTrainingPhotoIsStoredUnderItsTrainingId() throws Exception {
		// Sheet that receives one row per added photo.
		mServer.addSheet("trainingpictures", "data", "uin", "dateadded", "remarks", "type", "url", "addedby", "approvedby", "status", "modifiedtime");
		// Tile 9 of the Training menu opens the Scores menu, and its tile 2 opens the photo
		// screen.
		svTrainingOptions lScreen = StandIn.open(open(R.id.btn_option_template_9, svTrainingScoresMenu.class), R.id.btn_option_template_2, svTrainingOptions.class);
		// The screen is ready once it shows its prompt.
		VmJobsTest.waitStatus(lScreen, "Please enter details");
		((EditText) lScreen.findViewById(R.id.txt_outlet_code)).setText("7");
		((Spinner) lScreen.findViewById(102)).setSelection(3);
		((EditText) lScreen.findViewById(105)).setText("Role play on objections");
		// Lets looper time pass before the update tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		// The first update has no photo and only asks for one; the extra strings end the wait
		// early on other outcomes, so a wrong result fails here.
		assertEquals("Enter Photo.", VmJobsTest.waitStatus(lScreen, "Enter Photo.", "Photo Added", "Unable"));

		pickFile(lScreen, "roleplay.jpg");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		// The wait also ends on a too-big or not-yet-sent photo, so only Photo Added passes.
		assertEquals("Photo Added", VmJobsTest.waitStatus(lScreen, "Photo Added", "Unable", "Big", "Photo Selected"));
		List<Map<String, String>> lRows = mServer.rows("trainingpictures", "data");
		assertEquals(1, lRows.size());
		assertEquals("7", lRows.get(0).get("uin"));
		// Spinner item 3 is stored as the type roleplay.
		assertEquals("roleplay", lRows.get(0).get("type"));
		assertEquals("Role play on objections", lRows.get(0).get("remarks"));
		assertEquals("4001", lRows.get(0).get("addedby"));
		// The stored url carries an id query for the uploaded file.
		assertTrue(lRows.get(0).get("url"), lRows.get(0).get("url").contains("?id="));
	}

	@Test
	public void classroomScoresShowTheRowsOfMyTeam() throws Exception {
		// Scores book with a tl column; only the row whose tl matches the logged-in admin is
		// expected on the page.
		mServer.addSheet("training_classroom_scores_2015", "data", "uin", "name", "tl", "jan", "feb");
		SheetRows.add(mServer, "training_classroom_scores_2015", "data", "1001", "Asha Rao", "Tara Admin", "78", "81");
		SheetRows.add(mServer, "training_classroom_scores_2015", "data", "9001", "Other Person", "Someone Else", "50", "55");
		svReportCombo lScreen = StandIn.open(open(R.id.btn_option_template_9, svTrainingScoresMenu.class), R.id.btn_option_template_1, svReportCombo.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The page is built only after Get Data is pressed.
		lScreen.findViewById(R.id.btn_stock_update).performClick(); // "Get Data"
		String lPage = waitPage(lScreen);
		assertTrue(lPage, lPage.contains("Asha Rao") && lPage.contains("81"));
		assertFalse(lPage, lPage.contains("Other Person"));
		// The page shows a TL column heading and no svUtils text.
		assertTrue(lPage, lPage.contains(">TL<") && !lPage.contains("svUtils"));
	}
}

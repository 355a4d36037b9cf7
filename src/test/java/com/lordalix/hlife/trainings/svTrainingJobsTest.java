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

/** Job 94 from the Training menu and its Scores menu: products, attendance, evaluation, online photo, classroom scores. */
@RunWith(RobolectricTestRunner.class)
public class svTrainingJobsTest {
	SheetServer mServer;
	String mBook;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mBook = "trainingevaluation_a" + svUtilities.getMonth() + "a_" + svUtilities.getYear();
		mServer.addSheet(mBook, "data", "trainingid", "name", "product", "date", "trainer", "status");
		SheetRows.add(mServer, mBook, "data", "7", "Asha Rao", "Split AC", "14-12-2026", "Tara", "Present");
		SheetRows.add(mServer, mBook, "data", "8", "Ravi Kumar", "Inverter", "14-12-2026", "Tara", "Absent");
		StandIn.login("4001", "tt@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void attendanceShowsTheTraineesOfATraining() throws Exception {
		svTrainingMenu lMenu = Robolectric.buildActivity(svTrainingMenu.class).setup().get();
		lMenu.findViewById(R.id.btn_option_template_4).performClick();
		Intent lIntent = shadowOf(lMenu).getNextStartedActivity();
		assertEquals(svTraningAttendance.class.getName(), lIntent.getComponent().getClassName());
		svTraningAttendance lScreen = Robolectric.buildActivity(svTraningAttendance.class, lIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		((EditText) lScreen.findViewById(R.id.txt_outlet_code)).setText("7");
		lScreen.findViewById(R.id.btn_getdata_update).performClick();
		for (int i = 0; i < 400 && lScreen.findViewById(105) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// a "Name / Status" heading row, then one row per trainee: name and product, and a Present/Absent/NA choice
		assertEquals("Asha Rao\nSplit AC", ((TextView) lScreen.findViewById(104)).getText().toString());
		Spinner lStatus = (Spinner) lScreen.findViewById(105);
		assertEquals(3, lStatus.getCount());
		assertEquals(null, lScreen.findViewById(107));
	}

	static <T extends Activity> T open(Class<? extends Activity> pMenu, int pButton, Class<T> pScreen) {
		Activity lMenu = Robolectric.buildActivity(pMenu).setup().get();
		lMenu.findViewById(pButton).performClick();
		Intent lIntent = shadowOf(lMenu).getNextStartedActivity();
		assertEquals(pScreen.getName(), lIntent.getComponent().getClassName());
		return Robolectric.buildActivity(pScreen, lIntent).setup().get();
	}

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
		mServer.addSheet("YOUR_SPREADSHEET_ID", "data", "name", "image", "link", "type");
		SheetRows.add(mServer, "YOUR_SPREADSHEET_ID", "data", "Split AC basics", "na", "1AbCdEf", "Pdf");
		SheetRows.add(mServer, "YOUR_SPREADSHEET_ID", "data", "Inverter demo", "na", "dQw4w9", "Youtube");
		String lPage = waitPage(open(svTrainingMenu.class, R.id.btn_option_template_1, svTrainingProducts.class));
		assertTrue(lPage, lPage.contains("Split AC basics") && lPage.contains("https://drive.google.com/file/d/1AbCdEf/view?usp=sharing"));
		assertTrue(lPage, lPage.contains("Inverter demo") && lPage.contains("https://www.youtube.com/watch?v=dQw4w9"));
	}

	@Test
	public void evaluationGivesEachTraineeTheScoreSheet() throws Exception {
		svTraningEvaluation lScreen = open(svTrainingMenu.class, R.id.btn_option_template_5, svTraningEvaluation.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		((EditText) lScreen.findViewById(R.id.txt_outlet_code)).setText("8");
		lScreen.findViewById(R.id.btn_getdata_update).performClick();
		for (int i = 0; i < 400 && lScreen.findViewById(101) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// trainee "name-product", then the eleven score/comment rows, each with an entry box
		assertEquals("Ravi Kumar-Inverter", ((TextView) lScreen.findViewById(101)).getText().toString());
		assertEquals("Pre-Test (20)", ((TextView) lScreen.findViewById(104)).getText().toString());
		assertEquals("Comments ", ((TextView) lScreen.findViewById(101 + 3 * 10)).getText().toString());
		assertTrue(lScreen.findViewById(102 + 3 * 11) instanceof EditText);
		assertEquals(null, lScreen.findViewById(101 + 3 * 12));
	}

	/** The file the user picks in the chooser "Photo" opens comes back as a file Uri. */
	static void pickFile(Activity pScreen, String pName) throws Exception {
		File lFile = new File(pScreen.getCacheDir(), pName);
		try (FileOutputStream lOut = new FileOutputStream(lFile)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lOut);
		}
		pScreen.findViewById(110).performClick();
		Intent lChooser = shadowOf(pScreen).getNextStartedActivity();
		shadowOf(pScreen).receiveResult(lChooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lFile)));
	}

	@Test
	public void onlineTrainingPhotoIsStoredUnderItsTrainingId() throws Exception {
		mServer.addSheet("trainingpictures", "data", "uin", "dateadded", "remarks", "type", "url", "addedby", "approvedby", "status", "modifiedtime");
		svTrainingOptions lScreen = open(svTrainingScoresMenu.class, R.id.btn_option_template_2, svTrainingOptions.class);
		VmJobsTest.waitStatus(lScreen, "Please enter details");
		((EditText) lScreen.findViewById(R.id.txt_outlet_code)).setText("7");
		((Spinner) lScreen.findViewById(102)).setSelection(3);
		((EditText) lScreen.findViewById(105)).setText("Role play on objections");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Enter Photo.", VmJobsTest.waitStatus(lScreen, "Enter Photo.", "Photo Added", "Unable"));

		pickFile(lScreen, "roleplay.jpg");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Photo Added", VmJobsTest.waitStatus(lScreen, "Photo Added", "Unable", "Big", "Photo Selected"));
		List<Map<String, String>> lRows = mServer.rows("trainingpictures", "data");
		assertEquals(1, lRows.size());
		assertEquals("7", lRows.get(0).get("uin"));
		assertEquals("roleplay", lRows.get(0).get("type"));
		assertEquals("Role play on objections", lRows.get(0).get("remarks"));
		assertEquals("4001", lRows.get(0).get("addedby"));
		assertTrue(lRows.get(0).get("url"), lRows.get(0).get("url").contains("?id="));
	}

	@Test
	public void classroomScoresShowTheRowsOfMyTeam() throws Exception {
		mServer.addSheet("training_classroom_scores_2015", "data", "uin", "name", "tl", "jan", "feb");
		SheetRows.add(mServer, "training_classroom_scores_2015", "data", "1001", "Asha Rao", "Tara Admin", "78", "81");
		SheetRows.add(mServer, "training_classroom_scores_2015", "data", "9001", "Other Person", "Someone Else", "50", "55");
		svReportCombo lScreen = open(svTrainingScoresMenu.class, R.id.btn_option_template_1, svReportCombo.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lScreen.findViewById(R.id.btn_stock_update).performClick(); // "Get Data"
		String lPage = waitPage(lScreen);
		assertTrue(lPage, lPage.contains("Asha Rao") && lPage.contains("81"));
		assertFalse(lPage, lPage.contains("Other Person"));
	}
}

/*
 * Runs the in-visit KAM screens under Robolectric against the SheetServer from StandIn.start().
 * Each test creates the sheets a screen writes, drives the form, and reads the stored rows and
 * shared preferences back to check them. setUp creates the check-in and visit-report sheets, adds
 * outlet O1001 to the outlet master and logs in user 2001. fromVisitMenu opens the visit menu for
 * O1001 once per test and reuses it, so a check-in made through checkIn is seen by every screen
 * opened after it. boxes collects a form's generated edit boxes so tests can fill them by
 * position, and waitStatus polls a status line for screens that report by text instead of by
 * dialog.
 */
package com.lordalix.hlife.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.visits.kamaudit.svCounterShare;
import com.lordalix.hlife.visits.menu.svKAMVisits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** In-visit KAM jobs from the visit menu (svKAMVisits): the visit report (62) and the counter-share audit (63). */
@RunWith(RobolectricTestRunner.class)
public class KamVisitJobsTest {
	/**
	 * Started in setUp and stopped in tearDown, so each test sees only the sheets and rows it
	 * creates itself.
	 */
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// mServer.rows later returns each row as a map keyed by these column names, so the names
		// here are the keys the assertions use.
		mServer.addSheet("hlife_kamcheckinput", "data", "visitcode", "visitdate", "visittime", "visittype", "uin", "pjp",
				"type", "name", "dooutletcode", "dooutletname", "latlong", "imei", "marktype", "edited", "modifiedtime");
		mServer.addSheet("hlife_visitreportkam", "data", "visitcode", "visitdate", "visittime", "uin", "type", "name", "pjp",
				"dooutletcode", "dooutletname", "latlong", "checkin", "modifiedtime", "salesmonthtgt", "salesmonthach",
				"onfloorheroshare", "pag", "remarks");
		// The outlet master that Ways.kamVisits searches by outlet code; without the O1001 row
		// below, the visit menu could not be opened for that outlet.
		mServer.addSheet("SPREADSHEET_ID", "data", "outletcode", "outletname");
		Ways.insert("SPREADSHEET_ID", java.util.Arrays.asList("outletcode", "outletname"), "O1001", "Sharma Electronics");
		// Every stored row is expected to carry this login's uin, 2001.
		StandIn.login("2001", "meera@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * The same preferences file the app uses to hand values from one screen to the next, so tests
	 * can check what a screen left for its successor.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
	}

	/** The form's own edit boxes (ids from 100 on), in screen order. */
	static List<EditText> boxes(View pView, List<EditText> pOut) {
		// Ids generated by R are far above 1000, so this window keeps only the boxes the form
		// numbers itself (100 to 999) and skips layout boxes.
		if (pView instanceof EditText && pView.getId() >= 100 && pView.getId() < 1000)
			pOut.add((EditText) pView);
		// Walks the tree depth first, so the list follows the order of the view tree, which for
		// these vertical forms is the order on screen.
		if (pView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++)
				boxes(((ViewGroup) pView).getChildAt(i), pOut);
		// Returns the list that was passed in, which lets callers pass a fresh ArrayList inline
		// and use the result directly.
		return pOut;
	}

	/** The in-visit menu of O1001 (picked by its code on the manager's visit screen) for this test. */
	svKAMVisits mVisit;

	/** Presses a button of the in-visit menu and opens the screen it starts (null when it starts none). */
	<T extends Activity> T fromVisitMenu(int pButton, Class<T> pScreen) throws Exception {
		// Built on the first call only; later calls press buttons on this same menu, so a check-in
		// done through it counts for the later buttons.
		if (mVisit == null)
			mVisit = Ways.kamVisits("O1001");
		Ways.click(mVisit.findViewById(pButton));
		// getNextStartedActivity takes the intent off the queue. null means the button opened no
		// screen and typically showed a dialog instead.
		Intent lIntent = shadowOf(mVisit).getNextStartedActivity();
		if (lIntent == null)
			return null;
		return Ways.open(pScreen, lIntent);
	}

	void checkIn() throws Exception {
		// Check In opens no screen. It uploads at once and reports the result in a dialog, and
		// both are asserted here.
		assertEquals(null, fromVisitMenu(R.id.btn_option_template_1, Activity.class));
		assertEquals("Data Uploaded on Server", Ways.dialog());
	}

	/** Check In, then Visit: the filled visit report is stored under the check-in's visit code. */
	@Test
	public void visitReportIsStoredUnderTheCheckIn() throws Exception {
		checkIn();
		svKAMVisit lScreen = fromVisitMenu(R.id.btn_option_template_7, svKAMVisit.class);
		// Every generated box gets "12", so the numeric monthly target and the free-text remarks
		// both read "12" in the stored row.
		for (EditText lBox : boxes(lScreen.getWindow().getDecorView(), new ArrayList<EditText>()))
			lBox.setText("12");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Data Uploaded on Server", Ways.dialog());
		List<Map<String, String>> lRows = mServer.rows("hlife_visitreportkam", "data");
		assertEquals(1, lRows.size());
		// The report's visit code has to equal the one the check-in row was given; this is how the
		// report is tied to the check-in.
		assertEquals(mServer.rows("hlife_kamcheckinput", "data").get(0).get("visitcode"), lRows.get(0).get("visitcode"));
		assertEquals("2001", lRows.get(0).get("uin"));
		assertEquals("O1001", lRows.get(0).get("dooutletcode"));
		assertEquals("12", lRows.get(0).get("salesmonthtgt"));
		assertEquals("12", lRows.get(0).get("remarks"));
	}

	/** Rule: a visit report without today's check-in at the outlet is refused. */
	@Test
	public void visitReportNeedsACheckIn() throws Exception {
		// No checkIn beforehand, so the upload below is refused.
		svKAMVisit lScreen = fromVisitMenu(R.id.btn_option_template_7, svKAMVisit.class);
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("No Check In Detected.", Ways.dialog());
		// A refused upload writes no row at all.
		assertEquals(0, mServer.rows("hlife_visitreportkam", "data").size());
	}

	/** Upload refused for want of a check-in goes through on the same screen once the outlet is checked in. */
	@Test
	public void visitReportGoesThroughAfterALateCheckIn() throws Exception {
		// This screen instance is kept and pressed again after the check-in. That shows the
		// check-in is looked up when Update is pressed, not when the screen opens.
		svKAMVisit lScreen = fromVisitMenu(R.id.btn_option_template_7, svKAMVisit.class);
		for (EditText lBox : boxes(lScreen.getWindow().getDecorView(), new ArrayList<EditText>()))
			lBox.setText("12");
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("No Check In Detected.", Ways.dialog());

		// The check-in is made through the same visit menu while the report screen is still open.
		checkIn();
		Ways.later();
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Data Uploaded on Server", Ways.dialog());
		assertEquals(1, mServer.rows("hlife_visitreportkam", "data").size());
	}

	/** Check In, Audit: counter shares give total, Hero share and score; Next carries them to the audit form. */
	@Test
	public void counterShareScoresTheHeroShare() throws Exception {
		// Without a check-in, Audit opens no screen and only shows the refusal dialog.
		assertEquals(null, fromVisitMenu(R.id.btn_option_template_5, svCounterShare.class));
		assertEquals("No Check In Detected.", Ways.dialog());

		checkIn();
		svCounterShare lScreen = fromVisitMenu(R.id.btn_option_template_5, svCounterShare.class);
		List<EditText> lBoxes = boxes(lScreen.getWindow().getDecorView(), new ArrayList<EditText>());
		// Box 0 is the first brand's display count (16). Boxes 1 to 8 get 1 each and the last box
		// takes the remarks.
		lBoxes.get(0).setText("16");
		for (int i = 1; i < 9; i++)
			lBoxes.get(i).setText("1");
		lBoxes.get(lBoxes.size() - 1).setText("Hero wall well kept");
		// Lets the change listeners' posted work run, so that the total box is recomputed before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Box 9 shows the total: 16 + 8 × 1 = 24.
		assertEquals("24", lBoxes.get(9).getText().toString());
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals(svKAMAuditVisit.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("24", prefs().getString("audittotaldisplay", ""));
		// 16 of 24 is 66.7 %, which the screen stores as "66".
		assertEquals("66", prefs().getString("audittotalheroshare", ""));
		assertEquals("10", prefs().getString("audittotalheroscore", ""));
		// displayhero keeps the raw count typed in box 0.
		assertEquals("16", prefs().getString("displayhero", ""));
		assertEquals("Hero wall well kept", prefs().getString("auditfloorremarks", ""));
	}

	/**
	 * Polls up to 200 times, 50 ms apart (about 10 s), running queued main-looper work before each
	 * read. It returns the last text seen, so on a timeout the assertEquals shows the actual
	 * message.
	 */
	static String waitStatus(Activity pScreen, String pText) throws Exception {
		String lText = "";
		for (int i = 0; i < 200 && !lText.equals(pText); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			lText = ((android.widget.TextView) pScreen.findViewById(R.id.txtMessageStatus)).getText().toString();
			Thread.sleep(50);
		}
		return lText;
	}

	/** A department-2 user's outlet code on the visit screen opens the training visit; it stores the ISA details. */
	@Test
	public void trainingVisitIsStoredForTheOutlet() throws Exception {
		// The automatic-time setting is turned on before byCode opens the screen, so the screen
		// finds it set from the start.
		android.provider.Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Global.AUTO_TIME, 1);
		// The sheet the training visit stores its ISA rows in; it stays empty until a complete
		// form is sent.
		mServer.addSheet("YOUR_SPREADSHEET_KEY", "data", "uin", "date", "time", "outletcode", "outletname", "isisa", "isacode",
				"isaname", "isatype", "dealerrelative", "sharedresources", "shopboy", "whyisnotthere", "address", "modifiedtime");
		Ways.user("6202", "TL", "2"); // department 2: the outlet code opens the training visit
		com.lordalix.hlife.svDealerOrders.svTrainingVisit lScreen = Ways.byCode("O1001", com.lordalix.hlife.svDealerOrders.svTrainingVisit.class);
		// Waits up to 100 × 50 ms for the update button to become enabled before anything is
		// typed.
		for (int i = 0; i < 100 && !lScreen.findViewById(R.id.btn_stock_update).isEnabled(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		((EditText) lScreen.findViewById(105)).setText("1001");
		((EditText) lScreen.findViewById(108)).setText("Asha Rao");
		// The clock is moved 4 s past the typing before each press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Enter address.", waitStatus(lScreen, "Enter address."));
		// The refusal for a missing address leaves the sheet without rows.
		assertEquals(0, mServer.rows("YOUR_SPREADSHEET_KEY", "data").size());

		((EditText) lScreen.findViewById(126)).setText("12 MG Road, Pune");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Data Updated On server.", waitStatus(lScreen, "Data Updated On server."));
		List<Map<String, String>> lRows = mServer.rows("YOUR_SPREADSHEET_KEY", "data");
		assertEquals(1, lRows.size());
		assertEquals("O1001", lRows.get(0).get("outletcode"));
		// isisa reads "Yes" although the test only typed an ISA code and name.
		assertEquals("Yes", lRows.get(0).get("isisa"));
		assertEquals("1001", lRows.get(0).get("isacode"));
		assertEquals("12 MG Road, Pune", lRows.get(0).get("address"));
	}

	/** Visit menu → Training: the survey's questions come from the survey book; the answers are stored in its sheet 2. */
	@Test
	public void trainingSurveyAnswersAreStored() throws Exception {
		// Both sheets live in one book: "questions" defines the form, and "answers" gets one row
		// per submitted survey with answer1, answer2 in question order.
		mServer.addSheet("hlife_visttrainingsurvey", "questions", "question", "questiontype", "questionoptions", "answer",
				"answertype", "answeroptions");
		mServer.addSheet("hlife_visttrainingsurvey", "answers", "uin", "tl", "apm", "date", "time", "outletname",
				"outletcode", "timetaken", "answer1", "answer2", "modifiedtime");
		// Writes the question row straight through svGoogleTokenServer, which is asserted to
		// report 1 for the single row. The first question is a combo whose options are split on
		// "##", and the second is a text answer marked NONEMPTY.
		assertEquals(1, new com.lordalix.hlife.servers.svGoogleTokenServer(RuntimeEnvironment.getApplication(), null)
				.insertDataInServer(com.lordalix.hlife.servers.svServerPaths.APP_VISTTRAININGSURVEY_ID, "",
						java.util.Arrays.asList("question", "questiontype", "questionoptions", "answer", "answertype", "answeroptions"),
						java.util.Arrays.asList("Model trained", "ComboF", "Please Select##HS18N5##Other", "Trainer remarks", "EditH", "NONEMPTY")));
		com.lordalix.hlife.svActivity.svQuestionAnswer lScreen = fromVisitMenu(R.id.btn_option_template_6,
				com.lordalix.hlife.svActivity.svQuestionAnswer.class);
		assertEquals("Please enter the answers and press update.", Ways.dialog());
		List<EditText> lBoxes = boxes(lScreen.getWindow().getDecorView(), new ArrayList<EditText>());
		((android.widget.Spinner) lScreen.findViewById(lBoxes.get(0).getId() - 1)).setSelection(1);
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		// The NONEMPTY rule refuses a blank answer, names the question in the message and writes
		// nothing.
		assertEquals("Trainer remarks Cannot leave blank", Ways.dialog());
		assertEquals(0, mServer.rows("hlife_visttrainingsurvey", "answers").size());

		lBoxes.get(0).setText("Explained inverter savings");
		// The clock is moved past the first press before the form is sent again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Data Updated on server", Ways.dialog());
		List<Map<String, String>> lRows = mServer.rows("hlife_visttrainingsurvey", "answers");
		assertEquals(1, lRows.size());
		assertEquals("2001", lRows.get(0).get("uin"));
		assertEquals("HS18N5", lRows.get(0).get("answer1"));
		assertEquals("Explained inverter savings", lRows.get(0).get("answer2"));
	}

	/** After the counter share: the audit form is stored with the outlet and the check-in time, then its photo is put on that row. */
	@Test
	public void auditFormAndItsPhotoAreStored() throws Exception {
		// The audit sheet; the photo step later writes to facadepic and bikeframepic of the row
		// the form creates.
		mServer.addSheet("hlife_visitreportkam_audit", "data", "visitcode", "visitdate", "uin", "pjp", "dooutletcode",
				"audippremiumshare", "audippremiumshareremarks", "audittotalheroshare", "checkin", "facadepic", "bikeframepic");
		checkIn();
		svCounterShare lShare = fromVisitMenu(R.id.btn_option_template_5, svCounterShare.class);
		// The same counter-share entries as counterShareScoresTheHeroShare: 16, then eight 1s,
		// then the remarks. This gives the audit form a Hero share of 66.
		List<EditText> lCounts = boxes(lShare.getWindow().getDecorView(), new ArrayList<EditText>());
		lCounts.get(0).setText("16");
		for (int i = 1; i < 9; i++)
			lCounts.get(i).setText("1");
		lCounts.get(lCounts.size() - 1).setText("Hero wall well kept");
		// StandIn.open is given the button to press on the share screen and the class of the
		// screen it must start. It returns that audit form.
		svKAMAuditVisit lForm = StandIn.open(lShare, R.id.btn_stock_update, svKAMAuditVisit.class);
		for (EditText lBox : boxes(lForm.getWindow().getDecorView(), new ArrayList<EditText>()))
			lBox.setText("Checked");
		// Every Spinner among ids 100 to 299 is set to its second item, so no choice is left at
		// its first entry.
		for (int lId = 100; lId < 300; lId++)
			if (lForm.findViewById(lId) instanceof android.widget.Spinner)
				((android.widget.Spinner) lForm.findViewById(lId)).setSelection(1);
		lForm.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Data Uploaded on Server", Ways.dialog());
		List<Map<String, String>> lRows = mServer.rows("hlife_visitreportkam_audit", "data");
		assertEquals(1, lRows.size());
		String lCode = lRows.get(0).get("visitcode");
		assertEquals("2001", lRows.get(0).get("uin"));
		assertEquals("O1001", lRows.get(0).get("dooutletcode"));
		assertEquals("Checked", lRows.get(0).get("audippremiumshareremarks"));
		assertEquals("66", lRows.get(0).get("audittotalheroshare"));
		// checkin holds the time of today's check-in as HH:MM:SS; the message of assertTrue shows
		// the actual value when it does not match.
		assertTrue(lRows.get(0).get("checkin"), lRows.get(0).get("checkin").matches("\\d\\d:\\d\\d:\\d\\d")); // today's check-in time
		// The audit row's visit code is left in the preferences under kamauditcode, which is how
		// the photo screen finds the row it updates.
		assertEquals(lCode, prefs().getString("kamauditcode", ""));
		Intent lNext = shadowOf(lForm).getNextStartedActivity();
		assertEquals(svVMPictureAudit.class.getName(), lNext.getComponent().getClassName());

		// External storage is reported as mounted before the photo screen is built.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		svVMPictureAudit lPhotos = Robolectric.buildActivity(svVMPictureAudit.class, lNext).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lPhotos.findViewById(R.id.btn_stock_update).performClick();
		// Pressing Update before any photo is taken is refused.
		assertEquals("Please select photo", Ways.dialog());
		// Presses each plain Button among ids 100 to 109. These are the photo slots; each one asks
		// the camera for a picture.
		for (int lId = 100; lId < 110; lId++)
			if (lPhotos.findViewById(lId) instanceof android.widget.Button && !(lPhotos.findViewById(lId) instanceof android.widget.ImageButton))
				lPhotos.findViewById(lId).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult lCamera = shadowOf(lPhotos).getNextStartedActivityForResult();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, lCamera.intent.getAction());
		// The capture is answered with a 64×48 bitmap in the "data" extra, the thumbnail form that
		// ACTION_IMAGE_CAPTURE returns when the request names no output file.
		shadowOf(lPhotos).receiveResult(lCamera.intent, Activity.RESULT_OK, new Intent().putExtra("data",
				android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lPhotos.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Image Added", Ways.dialog());
		lRows = mServer.rows("hlife_visitreportkam_audit", "data");
		// The photo is written onto the existing row under the same visit code rather than as a
		// new row.
		assertEquals(lCode, lRows.get(0).get("visitcode"));
		assertTrue(lRows.get(0).get("facadepic"), lRows.get(0).get("facadepic").length() > 0);
		// Only the first slot got a picture, so the second photo column stays empty.
		assertEquals("", lRows.get(0).get("bikeframepic"));
	}
}

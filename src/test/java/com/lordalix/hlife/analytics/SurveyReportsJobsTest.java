/*
 * Covers the Survey reports: the TL's survey summary with its totals, and the RT survey menu,
 * where an RT records an assessment, the ISA answers it and the RT views the day's records. setUp
 * adds the RT 6301 to worksheet 1 of the login book and creates this year's assessment and
 * feedback books, so the forms have sheets to write. Tests log in as the role each step needs,
 * fill form fields by numeric view id and read the stored rows back from the server.
 */
package com.lordalix.hlife.analytics;

import static com.lordalix.hlife.StandIn.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.hr.HrFlow;
import com.lordalix.hlife.menus.svGrievanceMenu;
import com.lordalix.hlife.menus.svSurveyMain;
import com.lordalix.hlife.reports.svRTAssesment;
import com.lordalix.hlife.reports.svRTFeedback;
import com.lordalix.hlife.reports.svReportsRTView;
import com.lordalix.hlife.reports.svReportsSurveyMenu;
import com.lordalix.hlife.reports.svSurveyReportHourly;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.svActivity.svQuestionAnswer;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.visits.Ways;
import com.lordalix.hlife.vm.SheetRows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * Reports menu -> Survey: the survey summary drill-down, and RT -> the RT survey menu: an RT (6301, added to the
 * login sheet) records an assessment of the ISA 1001, the ISA gives feedback on it, the RT views the day's records.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyReportsJobsTest {
	/**
	 * Column order of the assessment sheet. The RT view test relies on rtuin at index 0, date at 1
	 * and name at 7.
	 */
	static final String[] ASSESSMENT = {"rtuin", "date", "asperplan", "type", "amscorrect", "ecode", "uin", "name", "number", "email",
			"model", "productknowledge", "softskill", "roleplay", "grooming", "feedback", "rfeedback", "access", "autonum", "modifiedtime"};
	SheetServer mServer;
	String mYear = "" + svUtilities.getYear();
	/**
	 * Year, zero-padded month and zero-padded day run together, so month 3 and day 7 give the year
	 * followed by 0307. Stored dates and autonums are compared to this value.
	 */
	String mToday = String.format("%d%02d%02d", svUtilities.getYear(), Integer.parseInt(svUtilities.getMonth()), svUtilities.getDay());

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// The RT row uses type RT with sssid 2001, so logging in as 6301 with rt@123 works in the
		// tests below.
		ReportRows.put(mServer, "hlife_login", 1,
				new String[]{"code", "name", "password", "type", "sssid", "server", "employeeid", "spalert"},
				new String[]{"6301", "Neha Joshi", "rt@123", "RT", "2001", "0,1,1.0,0,0,0", "E6301", "Normal"});
		mServer.addSheet("rt_assessment_" + mYear, "data", ASSESSMENT);
		// Both books are named by the current year, so the forms read and write the sheets created
		// here.
		mServer.addSheet("rt_feedback_" + mYear, "data", "visitcode", "uin", "rtuin", "date", "visitdate", "visited", "duration",
				"helpyou", "keepstock", "behavior", "wantagain", "feedback", "access", "modifiedtime");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Reports menu -> Survey (12) -> RT (11): the RT survey menu. */
	static svSurveyMain openRTMenu() {
		// Survey is button 12 of the Reports menu and RT is button 11 of the survey menu.
		svReportsSurveyMenu lSurvey = StandIn.open(ReportRows.reportsMenu(), R.id.btn_option_template_12, svReportsSurveyMenu.class);
		return StandIn.open(lSurvey, R.id.btn_option_template_11, svSurveyMain.class);
	}

	static void type(android.app.Activity pScreen, int pId, String pText) {
		((EditText) pScreen.findViewById(pId)).setText(pText);
	}

	@Test
	public void surveySummaryShowsTheTLsISAsWithTotals() throws Exception {
		StandIn.login("2001", "meera@123");
		// Worksheet 6 of the survey book; only rows whose tsmid is 2001 count, so done totals 3 +
		// 2 = 5.
		ReportRows.put(mServer, "SURVEYREPORT_SHEET_ID", 6, new String[]{"uin", "name", "done", "notdone", "tsmid"},
				new String[]{"1001", "Asha Rao", "3", "1", "2001"},
				new String[]{"1002", "Ravi Kumar", "2", "2", "2001"},
				new String[]{"9001", "Other Team", "9", "9", "2999"});

		svReportsSurveyMenu lSurvey = StandIn.open(ReportRows.reportsMenu(),
				R.id.btn_option_template_12, svReportsSurveyMenu.class);
		svSurveyReportHourly lScreen = StandIn.open(lSurvey, R.id.btn_option_template_10, svSurveyReportHourly.class);
		String lPage = waitForPage(lScreen);

		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("Asha Rao") && lPage.contains("Ravi Kumar"));
		assertFalse("another TL's ISA shown", lPage.contains("Other Team"));
		assertTrue("done total 5 missing", lPage.contains(">5<"));
	}

	@Test
	public void anRTAssessmentIsStoredAndTheISAsFeedbackMarksIt() throws Exception {
		StandIn.login("6301", "rt@123");
		svRTAssesment lForm = StandIn.open(openRTMenu(), R.id.btn_option_template_4, svRTAssesment.class);
		// Waits for the form's opening status before typing, and returns the status text that
		// starts with one of the given openings.
		assertEquals("Please enter details and press update.", HrFlow.waitStatus(lForm, "Please", "Unable"));
		// Fields are found by numeric view id; 117 holds the name, which the no-name test leaves
		// empty.
		type(lForm, 114, "1001");
		type(lForm, 117, "Asha Rao");
		type(lForm, 120, "9800000001");
		type(lForm, 141, "Knows the inverter range");
		ReportRows.pressUpdate(lForm);
		assertEquals("Data Updated on server", HrFlow.waitStatus(lForm, "Data Updated", "Unable"));

		List<Map<String, String>> lRows = mServer.rows("rt_assessment_" + mYear, "data");
		assertEquals(1, lRows.size());
		Map<String, String> lRow = lRows.get(0);
		assertEquals("6301", lRow.get("rtuin"));
		assertEquals("1001", lRow.get("uin"));
		assertEquals(mToday, lRow.get("date"));
		// A new assessment is marked "No" until the ISA answers it.
		assertEquals("No", lRow.get("rfeedback"));
		// The autonum joins the date, the RT's uin and the ISA's uin: mToday followed by 6301 and
		// 1001.
		assertEquals(mToday + "63011001", lRow.get("autonum"));

		// the ISA answers the pending assessment
		StandIn.login("1001", "asha@123");
		svRTFeedback lFeedback = StandIn.open(openRTMenu(), R.id.btn_option_template_5, svRTFeedback.class);
		assertEquals("Please enter details and press update.", HrFlow.waitStatus(lFeedback, "Please", "Unable"));
		type(lFeedback, 105, "30");
		type(lFeedback, 120, "Helped me sell two units");
		ReportRows.pressUpdate(lFeedback);
		assertEquals("Successfully updated on server..", HrFlow.waitStatus(lFeedback, "Successfully", "Unable"));

		Map<String, String> lAnswer = mServer.rows("rt_feedback_" + mYear, "data").get(0);
		assertEquals(mToday + "63011001", lAnswer.get("visitcode"));
		assertEquals("6301", lAnswer.get("rtuin"));
		assertEquals("Helped me sell two units", lAnswer.get("feedback"));
		assertEquals("Yes", mServer.rows("rt_assessment_" + mYear, "data").get(0).get("rfeedback"));
	}

	/** The RT menu's Feedback tile opens the feedback (grievance) menu, as the HR menu's Feedback tile does. */
	@Test
	public void feedbackOpensTheGrievanceMenu() {
		StandIn.login("1001", "asha@123");
		StandIn.open(openRTMenu(), R.id.btn_option_template_2, svGrievanceMenu.class);
	}

	/** The RT menu's Q&A tile asks the questions of the questionanswer book, as the messenger's Message tile does. */
	@Test
	public void qAndAShowsTheQuestions() throws Exception {
		// The Q&A screen asks the questions of this sheet; one header question with a non-empty
		// text answer is enough for it to open.
		mServer.addSheet("questionanswer", "questions", "question", "type", "options", "answer", "answertype", "answeroptions");
		SheetRows.add(mServer, "questionanswer", "questions", "Store visit", "Header", "na", "Who did you meet?", "EditH", "NONEMPTY");
		StandIn.login("1001", "asha@123");
		StandIn.open(openRTMenu(), R.id.btn_option_template_1, svQuestionAnswer.class);
		assertEquals("Please enter the answers and press update.", Ways.dialog());
	}

	@Test
	public void anAssessmentWithoutANameIsNotStored() throws Exception {
		StandIn.login("6301", "rt@123");
		svRTAssesment lForm = StandIn.open(openRTMenu(), R.id.btn_option_template_4, svRTAssesment.class);
		HrFlow.waitStatus(lForm, "Please", "Unable");
		type(lForm, 114, "1001");
		type(lForm, 120, "9800000001");
		type(lForm, 141, "Good");
		ReportRows.pressUpdate(lForm);

		// "Data Updated" is also an opening to wait for, so a save that goes through ends the wait
		// at once and fails the equality instead of timing out.
		assertEquals("Enter the Name.", HrFlow.waitStatus(lForm, "Enter the", "Data Updated", "Unable"));
		// A refused form must leave the assessment sheet without rows.
		assertTrue(mServer.rows("rt_assessment_" + mYear, "data").isEmpty());
	}

	@Test
	public void rtViewShowsTheRTsRecordsOfTheDay() throws Exception {
		String[] lMine = new String[ASSESSMENT.length];
		String[] lOther = new String[ASSESSMENT.length];
		// Cells the test does not check are filled with "x"; only the rtuin, date and name cells
		// differ between the two rows.
		for (int i = 0; i < ASSESSMENT.length; i++) { lMine[i] = "x"; lOther[i] = "x"; }
		lMine[0] = "6301"; lMine[1] = mToday; lMine[7] = "Asha Rao";
		lOther[0] = "6999"; lOther[1] = mToday; lOther[7] = "Not Mine";
		ReportRows.put(mServer, "rt_assessment_" + mYear, 1, ASSESSMENT, lMine, lOther);
		StandIn.login("6301", "rt@123");

		svReportsRTView lScreen = StandIn.open(openRTMenu(), R.id.btn_option_template_7, svReportsRTView.class);
		// The RT view loads its page only after update is pressed.
		ReportRows.pressUpdate(lScreen);
		String lPage = waitForPage(lScreen);

		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("Asha Rao") && lPage.contains("Product Knowledge"));
		// The record with rtuin 6999 is another RT's and must be filtered out.
		assertFalse("another RT's record shown", lPage.contains("Not Mine"));
	}
}

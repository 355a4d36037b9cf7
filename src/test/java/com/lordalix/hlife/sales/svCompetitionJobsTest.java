/*
 * Robolectric tests of the two Competition jobs on the Sales tab, each run against a fresh
 * SheetServer with employee 1001 logged in by setUp. One test seeds a two-question survey, answers
 * it through the generated form and checks the single answer row. The other seeds two competition
 * models, fills in one of them and checks that one row carries both models in its remarks. Both
 * tests wait by idling the main looper in bounded polls of 200 rounds at 50 ms, because the
 * screens load and upload away from the test thread.
 */
package com.lordalix.hlife.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.attendance.geotagged.svAttendancePreSurvey;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.vm.SheetRows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * From the Sales tab's Competition row: "Add" opens the survey form (svAttendancePreSurvey,
 * INSERT into sheet 2 of its book), "Models" opens svCompetitionSale (quantity and value per
 * competition model, one row in competion_sales_<year>).
 */
@RunWith(RobolectricTestRunner.class)
public class svCompetitionJobsTest {
	/** The book that "CS Add" names. */
	static final String SURVEY = "SPREADSHEET_ID";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// Every test runs as 1001, the uin that the survey row must carry.
		StandIn.login("1001", "asha@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void competitionSurveyRowIsInserted() throws Exception {
		mServer.addSheet(SURVEY, "questions", "question", "type", "options", "answer", "answertype", "answeroptions");
		mServer.addSheet(SURVEY, "answers", "uin", "tl", "apm", "date", "time", "outletname", "outletcode", "timetaken",
				"answer1", "answer2", "modifiedtime");
		// A Combo question whose options are separated by ##, and an EditNH answer marked
		// NONEMPTY. The form's first spinner and first EditText are filled below in that order.
		SheetRows.add(mServer, SURVEY, "questions", "Competition", "Header", "na", "Brand sold most today", "Combo", "Voltas##LG##Daikin");
		SheetRows.add(mServer, SURVEY, "questions", "Units", "Header", "na", "Units of that brand", "EditNH", "NONEMPTY");
		svAttendancePreSurvey lSurvey = SalesTab.open("Competition", "Add", svAttendancePreSurvey.class);
		assertEquals("Please enter the answers and press update.", svSalesMenuJobsTest.waitForDialog());
		// The form first shows its instructions dialog; the reset clears it so that the next
		// waitForDialog sees only the result.
		ShadowAlertDialog.reset();
		android.view.View lForm = lSurvey.findViewById(R.id.layout_stock_table);
		// Selection 1 is the second option, LG, which answer1 must hold.
		SalesTab.views(lForm, android.widget.Spinner.class, new ArrayList<>()).get(0).setSelection(1);
		SalesTab.views(lForm, EditText.class, new ArrayList<>()).get(0).setText("4");
		lSurvey.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Attendance Completed.", svSalesMenuJobsTest.waitForDialog());
		List<Map<String, String>> lRows = mServer.rows(SURVEY, "answers");
		assertEquals(1, lRows.size());
		assertEquals("1001", lRows.get(0).get("uin"));
		assertEquals("LG", lRows.get(0).get("answer1"));
		assertEquals("4", lRows.get(0).get("answer2"));
	}

	@Test
	public void competitionModelSalesAreStoredAsOneRow() throws Exception {
		// The book name carries the current year, so the sheet the screen writes to changes with
		// the year.
		String lBook = "competion_sales_" + svUtilities.getYear();
		mServer.addSheet("competition_models", "data", "model");
		SheetRows.add(mServer, "competition_models", "data", "Voltas 183V");
		SheetRows.add(mServer, "competition_models", "data", "LG RS-Q19");
		mServer.addSheet(lBook, "data", "uin", "date", "outletcode", "remarks", "tl", "ffh", "uniquecode", "modifiedtime");
		svCompetitionSale lScreen = SalesTab.open("Competition", "Models", svCompetitionSale.class);
		// View 110 belongs to the second model row, so once it exists both rows are built.
		for (int i = 0; i < 200 && lScreen.findViewById(110) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// each model row: its name (105, 109), quantity (106, 110) and value (107, 111)
		((EditText) lScreen.findViewById(106)).setText("2");
		((EditText) lScreen.findViewById(107)).setText("76000");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		TextView lStatus = (TextView) lScreen.findViewById(R.id.txtMessageStatus);
		// The upload is over once the status text reports the update; the rows are read only after
		// that.
		for (int i = 0; i < 200 && !lStatus.getText().toString().contains("Data Updated on server"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		List<Map<String, String>> lRows = mServer.rows(lBook, "data");
		assertEquals(1, lRows.size());
		// O1001 is not typed anywhere in this test, so the screen takes it from the logged-in
		// account.
		assertEquals("O1001", lRows.get(0).get("outletcode"));
		String lRemarks = lRows.get(0).get("remarks");
		// Each model is stored in remarks as name##quantity##value and unfilled ones as ##0##0,
		// which is how a single row holds them all.
		assertTrue(lRemarks, lRemarks.contains("Voltas 183V##2##76000") && lRemarks.contains("LG RS-Q19##0##0"));
	}
}

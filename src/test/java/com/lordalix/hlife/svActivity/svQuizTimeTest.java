/*
 * Runs the dealer quiz against a four-sheet book: questions on the first, attempts on the second,
 * an empty notes sheet, and expected answers on the fourth, one row per question in order. Each
 * question row packs its fields into one cell split on "##": the prompt, the widget kind, then the
 * combo's items or, for an edit box, "Contain" and a text. Tests open the quiz, wait for the form,
 * answer and submit. They cover scoring, the refusal of a blank answer and the refusal of a second
 * attempt.
 */
package com.lordalix.hlife.svActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svMainMenuDealer;
import com.lordalix.hlife.menus.svOptionsMenu;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Dealer home, Tools -> Quiz. Questions on sheet 1 of the quiz book, attempts on sheet 2, answers on sheet 4. */
@RunWith(RobolectricTestRunner.class)
public class svQuizTimeTest {
	static final String QUIZ = "hlife_scoringquizsheetid";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mServer.addSheet(QUIZ, "questions", "question");
		mServer.addSheet(QUIZ, "attempts", "uin", "tl", "apm", "starttime", "endtime", "score", "answer1", "answer2", "modifiedtime");
		mServer.addSheet(QUIZ, "notes", "note");
		mServer.addSheet(QUIZ, "answers", "answer");
		// Combo question: its spinner lists "Select option", "3 Star" and "5 Star", so position 2
		// is the expected "5 Star".
		addRow(QUIZ, "questions", "Best inverter rating##Combo##Select option##3 Star##5 Star");
		// Edit question with "Contain" and "HS" after its kind. The typed answer HS18N5 is also
		// the exact fourth-sheet answer.
		addRow(QUIZ, "questions", "Split AC model code##Edit##Contain##HS");
		addRow(QUIZ, "answers", "5 Star");
		addRow(QUIZ, "answers", "HS18N5");
		StandIn.login("3001", "dealer@123");
	}

	/**
	 * Passes the shared server field so setup and tests add rows with one call.
	 */
	void addRow(String pBook, String pTitle, String... pCells) throws Exception {
		com.lordalix.hlife.vm.SheetRows.add(mServer, pBook, pTitle, pCells);
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Tools is tile 9 of the dealer home, and Quiz is tile 4 of the options menu.
	 */
	static svQuizTime openQuiz() {
		svOptionsMenu lMenu = StandIn.openFrom(svMainMenuDealer.class, R.id.btn_option_template_9, svOptionsMenu.class);
		return StandIn.open(lMenu, R.id.btn_option_template_4, svQuizTime.class);
	}

	/** Waits for a dialog other than the loading progress; returns its message. */
	static String waitDialog() throws Exception {
		return com.lordalix.hlife.visits.Ways.dialog();
	}

	/**
	 * Polls up to 400 × 50 ms, about 20 s, until view 103, the second question's edit box, exists.
	 * It idles the main looper each round so posted UI work runs, then idles another 2 s.
	 */
	static void waitForm(svQuizTime pQuiz) throws Exception {
		for (int i = 0; i < 400 && pQuiz.findViewById(103) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void quizIsScoredAndStored() throws Exception {
		svQuizTime lQuiz = openQuiz();
		waitForm(lQuiz);
		((Spinner) lQuiz.findViewById(101)).setSelection(2);
		((EditText) lQuiz.findViewById(103)).setText("HS18N5");
		lQuiz.findViewById(R.id.btn_stock_update).performClick();

		String lResult = waitDialog();
		// Both answers match the fourth sheet, so Correct is 2 and Wrong is 0.
		assertTrue(lResult, lResult.startsWith("Quiz Completed") && lResult.contains("Correct :2") && lResult.contains("Wrong :0"));
		List<Map<String, String>> lRows = mServer.rows(QUIZ, "attempts");
		assertEquals(1, lRows.size());
		assertEquals("3001", lRows.get(0).get("uin"));
		assertEquals("2", lRows.get(0).get("score"));
		// answer1 holds the chosen combo text, not its position.
		assertEquals("5 Star", lRows.get(0).get("answer1"));
	}

	@Test
	public void blankAnswerIsRefused() throws Exception {
		svQuizTime lQuiz = openQuiz();
		waitForm(lQuiz);
		((Spinner) lQuiz.findViewById(101)).setSelection(1);
		lQuiz.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Cannot Leave Split AC model code blank.", waitDialog());
		// The attempts sheet started empty yet now holds a row with a blank score. Opening the
		// quiz therefore wrote the attempt, and the refused submit left its score unset.
		assertEquals("", mServer.rows(QUIZ, "attempts").get(0).get("score"));
	}

	@Test
	public void secondAttemptIsRefused() throws Exception {
		// Seeds an attempt for 3001 with score 1, so opening the quiz must be refused with that
		// score.
		addRow(QUIZ, "attempts", "3001", "na", "na", "12345", "23456", "1", "3 Star", "HS18N5", "0");
		openQuiz();
		assertEquals("Already Attempted with Score 1", waitDialog());
	}
}

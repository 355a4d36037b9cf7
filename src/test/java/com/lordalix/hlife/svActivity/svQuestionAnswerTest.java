/*
 * Exercises the survey screen against a book holding two questions: a free-text one marked
 * NONEMPTY and a combo of Low, Medium and High. Tests reach the screen either through Tools via
 * openSurvey or through the Messenger menu, and wait for its opening prompt. They then fill the
 * form, which is built at run time, by walking its view tree, and submit. Finally they check the
 * answers sheet and the stored command preference.
 */
package com.lordalix.hlife.svActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.menus.svMainMenuDealer;
import com.lordalix.hlife.menus.svOptionsMenu;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.vm.SheetRows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The survey (Q&A), from the dealer home (Tools, Surveys; Message, Message): questions on sheet 1 of the survey book, one answer row per user on sheet 2;
 * a login whose command asks for the survey is set back to Normal once it is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class svQuestionAnswerTest {
	/**
	 * The book that the Tools path reads. The Messenger test adds a second book named
	 * questionanswer on its own.
	 */
	static final String BOOK = "SPREADSHEET_ID";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// The question columns are the text, type and options, then the answer prompt, its widget
		// kind and its rule or choices. The answer columns end with one cell per question, answer1
		// and answer2.
		mServer.addSheet(BOOK, "questions", "question", "type", "options", "answer", "answertype", "answeroptions");
		mServer.addSheet(BOOK, "answers", "uin", "tl", "apm", "date", "time", "outletname", "outletcode", "timetaken",
				"answer1", "answer2", "modifiedtime");
		// "EditH" with NONEMPTY gives a required text box whose prompt is "Who did you meet?". The
		// refusal test expects that prompt at the start of its message.
		SheetRows.add(mServer, BOOK, "questions", "Store visit", "Header", "na", "Who did you meet?", "EditH", "NONEMPTY");
		// "Combo" makes a spinner from the options split on "##": Low, Medium, High, so position 2
		// is High.
		SheetRows.add(mServer, BOOK, "questions", "Footfall", "Header", "na", "Footfall today", "Combo", "Low##Medium##High");
		StandIn.login("3001", "dealer@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void messengerSurveyNamesItsBookAlone() throws Exception {
		// This test adds the survey sheet under the book name questionanswer as well as BOOK. It
		// checks that the screen reached through Messenger tile 5 still opens with its prompt.
		mServer.addSheet("questionanswer", "questions", "question", "type", "options", "answer", "answertype", "answeroptions");
		SheetRows.add(mServer, "questionanswer", "questions", "Store visit", "Header", "na", "Who did you meet?", "EditH", "NONEMPTY");
		StandIn.open(StandIn.openFrom(svMainMenuDealer.class, R.id.btn_option_template_11, com.lordalix.hlife.menus.svMessengerMenu.class),
				R.id.btn_option_template_5, svQuestionAnswer.class);
		assertEquals("Please enter the answers and press update.", waitDialog());
	}

	/**
	 * Opens Tools (tile 9 of the dealer home) and then Surveys (tile 5), and waits for the opening
	 * prompt. It then idles the main looper two seconds so the form rows are in place before a
	 * test touches them.
	 */
	static svQuestionAnswer openSurvey() throws Exception {
		svOptionsMenu lMenu = StandIn.openFrom(svMainMenuDealer.class, R.id.btn_option_template_9, svOptionsMenu.class);
		svQuestionAnswer lScreen = StandIn.open(lMenu, R.id.btn_option_template_5, svQuestionAnswer.class);
		assertEquals("Please enter the answers and press update.", waitDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return lScreen;
	}

	/** The message of the next alert dialog: see Ways.dialog. */
	static String waitDialog() throws Exception {
		return com.lordalix.hlife.visits.Ways.dialog();
	}

	/**
	 * Depth-first walk that collects every view of pType under pRoot into pFound in layout order,
	 * so index 0 is the first such widget on the form. The view with id txtMessageStatus is never
	 * collected, so it cannot be taken for an answer field.
	 */
	static <T extends View> List<T> views(View pRoot, Class<T> pType, List<T> pFound) {
		if (pType.isInstance(pRoot) && pRoot.getId() != R.id.txtMessageStatus)
			pFound.add(pType.cast(pRoot));
		if (pRoot instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) pRoot).getChildCount(); i++)
				views(((ViewGroup) pRoot).getChildAt(i), pType, pFound);
		return pFound;
	}

	@Test
	public void answersAreStoredAndTheSurveyCommandIsCleared() throws Exception {
		// Seeding command with Survey puts the login in the state that asks for the survey. After
		// a successful submit it must read Normal.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE)
				.edit().putString("command", "Survey").commit();
		svQuestionAnswer lScreen = openSurvey();
		View lForm = lScreen.findViewById(R.id.layout_stock_table);
		// The first EditText answers question 1 and the first Spinner is question 2's combo, where
		// selection 2 picks High.
		views(lForm, EditText.class, new ArrayList<>()).get(0).setText("Store manager Mr. Gupta");
		views(lForm, Spinner.class, new ArrayList<>()).get(0).setSelection(2);
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Data Updated on server", waitDialog()); // shown over "Q&A Done.Login again to continue."
		List<Map<String, String>> lRows = mServer.rows(BOOK, "answers");
		assertEquals(1, lRows.size());
		assertEquals("3001", lRows.get(0).get("uin"));
		// O1001 is not typed anywhere in this test, so it comes from the logged-in dealer's own
		// data.
		assertEquals("O1001", lRows.get(0).get("outletcode"));
		assertEquals("Store manager Mr. Gupta", lRows.get(0).get("answer1"));
		assertEquals("High", lRows.get(0).get("answer2"));
		assertEquals("Normal", RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.hlife.app",
				Context.MODE_PRIVATE).getString("command", ""));
		// After the update, the screen starts svMainTabbedActivty, which its shadow records.
		assertEquals(svMainTabbedActivty.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void blankRequiredAnswerIsRefused() throws Exception {
		svQuestionAnswer lScreen = openSurvey();
		// Submitting with the required box empty must be refused with a message that starts with
		// its prompt, and nothing may be written.
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		String lMessage = waitDialog();
		assertTrue(lMessage, lMessage.startsWith("Who did you meet?"));
		assertEquals(0, mServer.rows(BOOK, "answers").size());
	}
}

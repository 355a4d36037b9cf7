/*
 * Checks the resignation View and Process screens against a resignedentry sheet seeded with two
 * rows filed to TT 4001. One row is open (TL Approved) and the other is Closed. The admin's View
 * must list only the open one. In the second test the TL opens a third, ISA Approved row from the
 * Process list, accepts it through the menu and answers the input box. The row must then be TL
 * Approved with the new note appended to its history.
 */
package com.lordalix.hlife.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.hr.menu.svHRMenu;
import com.lordalix.hlife.menus.svResignedMenu;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The TT admin views the open resignations filed to it (TT home, HR, Resignation, View; the View asks column tt, named after the role). */
@RunWith(RobolectricTestRunner.class)
public class svViewResignationsJobTest {
	/**
	 * The value lists in setUp and in the second test follow this order. The last column, tt,
	 * holds 4001 in every row.
	 */
	static final List<String> COLUMNS = Arrays.asList("code", "uin", "name", "outlet", "tl", "tlname", "ffh", "date", "dol",
			"reason", "notice", "type", "status", "history", "remarks", "modifiedtime", "tt");
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mServer.addSheet("resignedentry", "data", COLUMNS.toArray(new String[0]));
		svGoogleTokenServer lServer = new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null);
		String lUrl = svServerPaths.getResignedURL(RuntimeEnvironment.getApplication());
		// Row R1: an open resignation with status TL Approved for employee 1001, filed to 4001.
		lServer.addToServer(lUrl, "", COLUMNS, Arrays.asList("R1", "1001", "Asha Rao", "O1001", "2001", "Meera Shah", "na",
				"01-Dec-2026", "#31-Dec-2026", "Higher Studies", "Yes", "Resigned", "TL Approved", "added", "Joining college", "0", "4001"));
		// Row R2 has the same tt but status Closed, so the View is expected to leave it out.
		lServer.addToServer(lUrl, "", COLUMNS, Arrays.asList("R2", "1002", "Ravi Kumar", "O1001", "2001", "Meera Shah", "na",
				"01-Nov-2026", "#30-Nov-2026", "Family Issue", "Yes", "Resigned", "Closed", "added", "Moved", "0", "4001"));
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void openResignationsOfTheTeamAreListed() throws Exception {
		// hr(mServer) opens the admin's HR menu, template button 2 opens the resigned menu and its
		// template button 3 opens the View screen.
		svResignedMenu lMenu = HrFlow.open(HrFlow.hr(mServer), R.id.btn_option_template_2, svResignedMenu.class);
		svViewResignations lScreen = HrFlow.open(lMenu, R.id.btn_option_template_3, svViewResignations.class);
		String lPage = HrFlow.waitPage(lScreen, "Asha Rao");
		assertTrue(lPage.contains("Asha Rao"));
		assertTrue(lPage.contains("TL Approved"));
		// The Closed row's employee must not appear, so only open resignations are listed.
		assertTrue(!lPage.contains("Ravi Kumar"));
	}

	/** The TL opens a resignation waiting for her (HR, Resignation, Process) and accepts it; the history keeps its old lines. */
	@Test
	public void leadAcceptsAResignationAndTheHistoryIsKept() throws Exception {
		// Adds a third row at status ISA Approved whose history is a single line. It becomes index
		// 2, after R1 and R2.
		new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).addToServer(svServerPaths.getResignedURL(RuntimeEnvironment.getApplication()), "",
				COLUMNS, Arrays.asList("02122026101500", "1002", "Ravi Kumar", "O1001", "2001", "Meera Shah", "na", "02-Dec-2026", "#31-Dec-2026",
						"Family Issue", "Yes", "Resigned", "ISA Approved", "added on 2/12/2026", "Moving home", "0", "4001"));
		svResignedMenu lMenu = HrFlow.open(HrFlow.ehmrs("2001", "meera@123", "HR", "More", svHRMenu.class), R.id.btn_option_template_2, svResignedMenu.class);
		// In the TL's resigned menu, template button 2 opens the Process list rather than the
		// View.
		svViewResignations lList = HrFlow.open(lMenu, R.id.btn_option_template_2, svViewResignations.class);
		HrFlow.waitPage(lList, "Ravi Kumar");
		// Presses the row by its code, which the page passes to performClick.
		HrFlow.pressOnPage(lList, "performClick", "02122026101500");
		// Idles the main looper so the click's started activity is recorded before the test reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		// Builds the detail screen from the intent the list started, so it opens on the pressed
		// row.
		svViewResignations lOne = Robolectric.buildActivity(svViewResignations.class, shadowOf(lList).getNextStartedActivity()).setup().get();
		HrFlow.waitPage(lOne, "Moving home");

		shadowOf(lOne).clickMenuItem(R.id.menu_accept);
		// Accepting opens an input box, answered here with the note that must end up in the
		// history.
		svHiringAndRequirementJobTest.answerInputBox("Exit interview done");
		assertEquals("Resigned Processed", HrFlow.waitDialog());
		Map<String, String> lRow = mServer.rows("resignedentry", "data").get(2);
		assertEquals("TL Approved", lRow.get("status"));
		// The original history line stays first, followed by a newline, so accepting appends to
		// the history and keeps the old text.
		assertTrue(lRow.get("history"), lRow.get("history").startsWith("added on 2/12/2026\n"));
		// The appended entry ends with the typed note and the word Approved, each preceded by a
		// colon.
		assertTrue(lRow.get("history"), lRow.get("history").endsWith(":Exit interview done:Approved"));
	}
}

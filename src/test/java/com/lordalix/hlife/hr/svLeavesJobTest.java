/*
 * Drives the leave application screen from the HR leave menu with Robolectric and checks what the
 * screen writes to the leaves sheet of mServer. Each test starts a fresh mServer holding an empty
 * leaves sheet and opens the apply screen through openApply. It then fills views by id, clicks the
 * update button and waits for the status text before reading rows. One case stores a leave, and
 * two others check that a short reason or an old start date leaves the sheet empty.
 */
package com.lordalix.hlife.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svLeavesMenu;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.utilities.svUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Leave, old HR flow (TT home, HR, Leave, Apply). */
@RunWith(RobolectricTestRunner.class)
public class svLeavesJobTest {
	/**
	 * The sheet name is built from svUtilities.getYear() each time a test instance is created, so
	 * setUp and the assertions use the same year-suffixed name.
	 */
	final String LEAVES = "leaves_" + svUtilities.getYear();
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// The sheet starts with no rows, so any row the assertions find was written by the screen
		// during that test.
		mServer.addSheet(LEAVES, "data", "uin", "tl", "ffh", "days", "message", "date", "status", "history", "uniquecode", "modifiedtime");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	svLeaves openApply() throws Exception {
		// HrFlow.hr(mServer) gives the HR menu, its template button 12 opens the leaves menu, and
		// that menu's template button 1 opens the apply screen.
		svLeavesMenu lMenu = HrFlow.open(HrFlow.hr(mServer), R.id.btn_option_template_12, svLeavesMenu.class);
		return HrFlow.open(lMenu, R.id.btn_option_template_1, svLeaves.class);
	}

	@Test
	public void leaveIsStoredForwardedByTheApplicant() throws Exception {
		svLeaves lScreen = openApply();
		((EditText) lScreen.findViewById(102)).setText(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()));
		((Spinner) lScreen.findViewById(105)).setSelection(2);
		((EditText) lScreen.findViewById(108)).setText("Sister's wedding at home");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		// Both the success text and "Unable" are passed to waitStatus, so the wait can end on
		// either outcome, and the assertion then tells them apart.
		assertEquals("Leave Added", HrFlow.waitStatus(lScreen, "Leave Added", "Unable"));
		// Reads the sheet only after the status has settled, so the row count reflects the
		// finished submission.
		List<Map<String, String>> lRows = mServer.rows(LEAVES, "data");
		assertEquals(1, lRows.size());
		assertEquals("4001", lRows.get(0).get("uin"));
		// The test expects position 2 of spinner 105 to be stored as 3 days.
		assertEquals("3", lRows.get(0).get("days"));
		assertEquals("TT Forwarded", lRows.get(0).get("status"));
		// Only the prefix is fixed: the code begins with AL followed by the applicant 4001.
		assertTrue(lRows.get(0).get("uniquecode").startsWith("AL4001"));
	}

	@Test
	public void shortReasonIsRefused() throws Exception {
		svLeaves lScreen = openApply();
		((EditText) lScreen.findViewById(102)).setText(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()));
		((EditText) lScreen.findViewById(108)).setText("ill");
		// The spinner is left as it is, so the three-letter reason is the only thing under test.
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Enter Reason.", HrFlow.waitStatus(lScreen, "Enter Reason.", "Leave Added", "Unable"));
		assertEquals(0, mServer.rows(LEAVES, "data").size());
	}

	@Test
	public void pastStartDateIsRefused() throws Exception {
		svLeaves lScreen = openApply();
		((EditText) lScreen.findViewById(102)).setText("04-Jan-2020");
		((EditText) lScreen.findViewById(108)).setText("Sister's wedding at home");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		// waitStatus gets only the prefix "Date cannot", while the assertion checks the full
		// message.
		assertEquals("Date cannot be old Date.", HrFlow.waitStatus(lScreen, "Date cannot", "Leave Added", "Unable"));
		assertEquals(0, mServer.rows(LEAVES, "data").size());
	}
}

/*
 * Has a TL mark a team member's exit from the resigned menu and checks the resignedentry sheet.
 * openForRavi logs in as 2001, opens the mark screen and selects employee 1002. It also picks
 * position 2 of spinner 102 and sets a date in view 114, leaving each test to supply the remarks.
 * The stored case then opens the View screen from the same menu to see the new row listed. The
 * short-remark case expects a refusal and no row.
 */
package com.lordalix.hlife.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.hr.menu.svHRMenu;
import com.lordalix.hlife.menus.svResignedMenu;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The TL records the exit of the second member of her team (EHMRS tab, HR, Resignation, Mark); her View lists it. */
@RunWith(RobolectricTestRunner.class)
public class svResignationJobTest {
	/**
	 * The sheet name is shared by setUp and both tests' row reads.
	 */
	static final String RESIGNED = "resignedentry";
	SheetServer mServer;
	/**
	 * Kept in a field so that, after submitting, the test opens the View screen from the same
	 * resigned menu instance.
	 */
	svResignedMenu mMenu;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mServer.addSheet(RESIGNED, "data", "code", "uin", "name", "outlet", "tl", "tlname", "ffh", "date", "dol", "reason",
				"notice", "type", "status", "history", "remarks", "modifiedtime");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	svResignation openForRavi() throws Exception {
		// Logs in as 2001 and goes through HR and More to the HR menu. Template button 2 opens the
		// resigned menu and template button 1 the mark screen.
		mMenu = HrFlow.open(HrFlow.ehmrs("2001", "meera@123", "HR", "More", svHRMenu.class), R.id.btn_option_template_2, svResignedMenu.class);
		svResignation lScreen = HrFlow.open(mMenu, R.id.btn_option_template_1, svResignation.class);
		assertEquals("Select the employee.", HrFlow.waitStatus(lScreen, "Select the employee.", "Unable"));
		Spinner lList = (Spinner) lScreen.findViewById(R.id.spin_employeelist);
		// Selects the employee-list entry starting with 1002. No assertion checks that a match was
		// found.
		for (int i = 0; i < lList.getCount(); i++)
			if (lList.getItemAtPosition(i).toString().startsWith("1002"))
				lList.setSelection(i);
		((Spinner) lScreen.findViewById(102)).setSelection(2);
		((TextView) lScreen.findViewById(114)).setText("05-Jan-2027");
		// Returns with every field set except remarks, view 111.
		return lScreen;
	}

	@Test
	public void exitIsStoredApprovedByTheLeadAndListedInHerView() throws Exception {
		svResignation lScreen = openForRavi();
		((EditText) lScreen.findViewById(111)).setText("Not reporting since two weeks");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		// Every possible outcome message is passed so the wait ends on any refusal, and the
		// assertion then names the one actually shown.
		assertEquals("Resigned Added", HrFlow.waitStatus(lScreen, "Resigned Added", "Unable", "Please", "Remarks", "Format", "Select Date."));
		List<Map<String, String>> lRows = mServer.rows(RESIGNED, "data");
		assertEquals(1, lRows.size());
		assertEquals("1002", lRows.get(0).get("uin"));
		assertEquals("2001", lRows.get(0).get("tl"));
		// The leaving date is stored with a leading "#".
		assertEquals("#05-Jan-2027", lRows.get(0).get("dol"));
		// The test expects position 2 of spinner 102 to be stored as the type Absconding.
		assertEquals("Absconding", lRows.get(0).get("type"));
		// Filed by the TL, the row is expected to start at TL Approved.
		assertEquals("TL Approved", lRows.get(0).get("status"));
		assertEquals("Not reporting since two weeks", lRows.get(0).get("remarks"));

		svViewResignations lView = HrFlow.open(mMenu, R.id.btn_option_template_3, svViewResignations.class);
		// The View screen must list the new row for employee 1002 with its TL Approved status.
		assertTrue(HrFlow.waitPage(lView, "Ravi Kumar").contains("TL Approved"));
	}

	@Test
	public void shortRemarksAreRefused() throws Exception {
		svResignation lScreen = openForRavi();
		((EditText) lScreen.findViewById(111)).setText("absent");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		// The wait list holds only the prefix "Remarks", while the assertion checks the full
		// message shown for a six-letter remark.
		assertEquals("Remarks very short.", HrFlow.waitStatus(lScreen, "Resigned Added", "Unable", "Please", "Remarks", "Format", "Select Date."));
		assertEquals(0, mServer.rows(RESIGNED, "data").size());
	}
}

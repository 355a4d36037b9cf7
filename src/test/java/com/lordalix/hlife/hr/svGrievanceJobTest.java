/*
 * Raises and closes grievances on the yearly grievance sheet. Adding goes through the grievance
 * menu's first button and writes a row with status "TT Forwarded". Processing goes through the
 * second button and loads a row that was seeded directly with svMobileServer. On accept it sets
 * the status to Closed and appends the remarks and the closer's name to the history.
 */
package com.lordalix.hlife.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svGrievanceMenu;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.utilities.svUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Grievance (TT home, HR, Feedback), raised with Add and closed with Process, whose list the TT admin sees unfiltered. */
@RunWith(RobolectricTestRunner.class)
public class svGrievanceJobTest {
	/**
	 * The name is built for each test instance from svUtilities.getYear(), so it names the current
	 * year's sheet.
	 */
	final String GRIEVANCE = "grievance_" + svUtilities.getYear();
	/**
	 * Shared by the sheet setup and the seeded row, so each seeded value lines up with its column
	 * by position.
	 */
	static final List<String> COLUMNS = Arrays.asList("uin", "tl", "ffh", "type", "message", "date", "status", "history", "uniquecode", "modifiedtime");
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mServer.addSheet(GRIEVANCE, "data", COLUMNS.toArray(new String[0]));
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	svGrievanceMenu openMenu() throws Exception {
		return HrFlow.open(HrFlow.hr(mServer), R.id.btn_option_template_6, svGrievanceMenu.class);
	}

	@Test
	public void grievanceIsStoredWithItsType() throws Exception {
		svAddGrievance lScreen = HrFlow.open(openMenu(), R.id.btn_option_template_1, svAddGrievance.class);
		((Spinner) lScreen.findViewById(102)).setSelection(2);
		((EditText) lScreen.findViewById(105)).setText("Salary for November not credited");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		// Listing "Unable" lets a failed write end the wait, and the equality check then reports
		// it.
		assertEquals("Feedback Added", HrFlow.waitStatus(lScreen, "Feedback Added", "Unable"));
		List<Map<String, String>> lRows = mServer.rows(GRIEVANCE, "data");
		assertEquals(1, lRows.size());
		assertEquals("4001", lRows.get(0).get("uin"));
		// Spinner position 2 gives "Salary Related Issue", and a new grievance starts as "TT
		// Forwarded".
		assertEquals("Salary Related Issue", lRows.get(0).get("type"));
		assertEquals("TT Forwarded", lRows.get(0).get("status"));
	}

	@Test
	public void shortDetailsAreRefused() throws Exception {
		svAddGrievance lScreen = HrFlow.open(openMenu(), R.id.btn_option_template_1, svAddGrievance.class);
		((EditText) lScreen.findViewById(105)).setText("pay");
		// Three letters fail the details check, so nothing is written.
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Enter Details.", HrFlow.waitStatus(lScreen, "Enter Details.", "Feedback Added", "Unable"));
		assertEquals(0, mServer.rows(GRIEVANCE, "data").size());
	}

	@Test
	public void forwardedGrievanceIsClosed() throws Exception {
		// The row is written straight to the sheet before the screen opens, so the process list
		// has exactly one "ISA Forwarded" grievance to load.
		svMobileServer.addToServer(null, GRIEVANCE, "data", "", COLUMNS, Arrays.asList("1001", "2001", "na",
				"Supervisory Issue", "Visits not planned with me", "01-Dec-2026", "ISA Forwarded", "Added by Asha", "AG1001A", "0"));
		svProcessGrievance lScreen = HrFlow.open(openMenu(), R.id.btn_option_template_2, svProcessGrievance.class);
		// Any of the listed texts ends the wait; only "Data Extracted." lets the test go on.
		assertEquals("Data Extracted.", HrFlow.waitStatus(lScreen, "Data Extracted.", "No Data", "Could", "Unable"));

		((EditText) lScreen.findViewById(R.id.txt_Remarks)).setText("Spoke to both, plan fixed");
		// Accept takes the remarks typed in txt_Remarks.
		lScreen.findViewById(R.id.btn_request_accept).performClick();

		assertEquals("Feedback Processed", HrFlow.waitStatus(lScreen, "Feedback Processed", "Unable"));
		Map<String, String> lRow = mServer.rows(GRIEVANCE, "data").get(0);
		assertEquals("Closed", lRow.get("status"));
		// History gains the remarks, then a colon, then "Closed by" and the name of the signed-in
		// user.
		assertTrue(lRow.get("history").contains("Spoke to both, plan fixed:Closed by Tara Admin"));
	}
}

/*
 * Exercises three self-service screens reached from the EHMRS tab: adding a resignation, adding a
 * shuffling request and viewing shuffling requests. Each test adds only the sheet it needs to a
 * fresh mServer and logs in through HrFlow.ehmrs. The type helper finds input views by sheet
 * column name through HrFlow.mapped, so the tests fill fields by column rather than by id. Success
 * is read from the dialog text, and the stored row is then checked column by column. The shuffling
 * test logs in again as the moved employee to check that the request shows in that user's view.
 */
package com.lordalix.hlife.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.hr.hrms.svResignation;
import com.lordalix.hlife.hr.hrms.svShuffling;
import com.lordalix.hlife.hr.hrms.svShufflingView;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** From the EHMRS tab: resignation (RG Add), shuffling request (SG Add) and its view (SG View). */
@RunWith(RobolectricTestRunner.class)
public class svSelfServiceHrmsJobTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Looks up the view id mapped to pColumn and sets its text. The cast to TextView also covers
	 * EditText fields.
	 */
	static void type(android.app.Activity pScreen, String pColumn, String pText) throws Exception {
		((TextView) pScreen.findViewById(HrFlow.mapped(pScreen, pColumn))).setText(pText);
	}

	@Test
	public void resignationOfATeamMemberIsSubmitted() throws Exception {
		// The column list must include every field the screen writes, because the test reads them
		// back by name.
		mServer.addSheet("hlife_claim_new", "data", "claimcode", "claimdate", "claimtime", "uin", "type", "name", "claimtype", "status",
				"empuin", "outlet", "resignationtype", "reason", "lastday", "travelmode", "remarks");
		svResignation lScreen = HrFlow.ehmrs("2001", "meera@123", "Resignation", "Add", svResignation.class);
		// Choosing employee 1001 fills the empuin and name fields, as the next two assertions
		// check.
		HrFlow.selectEmployee(lScreen, "1001");
		assertEquals("1001", ((EditText) lScreen.findViewById(HrFlow.mapped(lScreen, "empuin"))).getText().toString());
		assertEquals("Asha Rao", ((EditText) lScreen.findViewById(HrFlow.mapped(lScreen, "name"))).getText().toString());
		((Spinner) lScreen.findViewById(HrFlow.mapped(lScreen, "reason"))).setSelection(3);
		// Remarks are typed here too, so this case passes the blank-remarks check that
		// resignationNeedsRemarks hits.
		type(lScreen, "lastday", "31-Dec-2026");
		type(lScreen, "remarks", "Joining college in January");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Data Uploaded on Server", HrFlow.waitDialog());
		List<Map<String, String>> lRows = mServer.rows("hlife_claim_new", "data");
		assertEquals(1, lRows.size());
		// uin holds the submitting TL 2001, while empuin holds the chosen employee 1001.
		assertEquals("2001", lRows.get(0).get("uin"));
		assertEquals("1001", lRows.get(0).get("empuin"));
		// The test never sets resignationtype, so the screen itself supplies the value Resigned.
		assertEquals("Resigned", lRows.get(0).get("resignationtype"));
		// The test expects reason-spinner position 3 to be stored as Higher Studies.
		assertEquals("Higher Studies", lRows.get(0).get("reason"));
		assertEquals("31-Dec-2026", lRows.get(0).get("lastday"));
		assertEquals("Submitted", lRows.get(0).get("status"));
	}

	@Test
	public void resignationNeedsRemarks() throws Exception {
		// A narrower column set is enough here because no row is expected to be written.
		mServer.addSheet("hlife_claim_new", "data", "claimcode", "uin", "status");
		svResignation lScreen = HrFlow.ehmrs("2001", "meera@123", "Resignation", "Add", svResignation.class);
		HrFlow.selectEmployee(lScreen, "1001");
		// Remarks are left empty, so submitting must stop at the remarks check.
		type(lScreen, "lastday", "31-Dec-2026");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Remarks Cannot leave blank", HrFlow.waitDialog());
		assertEquals(0, mServer.rows("hlife_claim_new", "data").size());
	}

	@Test
	public void shufflingRequestShowsInItsView() throws Exception {
		// the shuffling book (svServerPaths.getShufflingURL): B is the employee, as the View asks
		mServer.addSheet("hlife_shuffling", "ASM", "shufflingid", "empuin", "empname", "entrydate", "entrytime", "emptype", "effectiveddate",
				"previousoutlet", "newoutletcode", "newoutletname", "claimtype", "roid", "hoid", "reason", "remarks", "status", "history",
				"modifiedtime", "rowno", "roidemail", "designation");
		// Logged in as 2001, the user goes through Shuffling and Add to the request screen and
		// selects employee 1002.
		svShuffling lScreen = HrFlow.ehmrs("2001", "meera@123", "Shuffling", "Add", svShuffling.class);
		HrFlow.selectEmployee(lScreen, "1002");
		// An effective date far in the future is used, so no past-date rule can refuse it.
		type(lScreen, "effectiveddate", "01-Feb-2099");
		type(lScreen, "reason", "Store closing for renovation");
		type(lScreen, "remarks", "Move with the same targets");
		type(lScreen, "newoutletcode", "O2002");
		type(lScreen, "newoutletname", "Kumar Digital");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Data Uploaded on Server", HrFlow.waitDialog());
		// The row is read from the ASM tab that setUp created.
		List<Map<String, String>> lRows = mServer.rows("hlife_shuffling", "ASM");
		assertEquals(1, lRows.size());
		assertEquals("1002", lRows.get(0).get("empuin"));
		assertEquals("O2002", lRows.get(0).get("newoutletcode"));
		assertEquals("Submitted", lRows.get(0).get("status"));

		// Logs in as 1002, the moved employee, and opens Shuffling View. The page must show the
		// request filed for 1002.
		svShufflingView lView = HrFlow.ehmrs("1002", "ravi@123", "Shuffling", "View", svShufflingView.class);
		String lPage = HrFlow.waitPage(lView, "Shuffling for");
		assertTrue(lPage, lPage.contains("Shuffling for Ravi Kumar on 01-Feb-2099"));
		assertTrue(lPage, lPage.contains("Store closing for renovation"));
	}
}

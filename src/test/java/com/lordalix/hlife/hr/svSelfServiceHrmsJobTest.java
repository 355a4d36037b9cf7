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

/** Jobs 83 and 84 from the EHMRS tab: resignation (RG Add), shuffling request (SG Add) and its view (SG View). */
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

	static void type(android.app.Activity pScreen, String pColumn, String pText) throws Exception {
		((TextView) pScreen.findViewById(HrFlow.mapped(pScreen, pColumn))).setText(pText);
	}

	@Test
	public void resignationOfATeamMemberIsSubmitted() throws Exception {
		mServer.addSheet("hlife_claim_new", "data", "claimcode", "claimdate", "claimtime", "uin", "type", "name", "claimtype", "status",
				"empuin", "outlet", "resignationtype", "reason", "lastday", "travelmode", "remarks");
		HrFlow.login("2001", "meera@123");
		svResignation lScreen = HrFlow.screen(svResignation.class, new Intent());
		HrFlow.selectEmployee(lScreen, "1001");
		assertEquals("1001", ((EditText) lScreen.findViewById(HrFlow.mapped(lScreen, "empuin"))).getText().toString());
		assertEquals("Asha Rao", ((EditText) lScreen.findViewById(HrFlow.mapped(lScreen, "name"))).getText().toString());
		((Spinner) lScreen.findViewById(HrFlow.mapped(lScreen, "reason"))).setSelection(3);
		type(lScreen, "lastday", "31-Dec-2026");
		type(lScreen, "remarks", "Joining college in January");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Data Uploaded on Server", HrFlow.waitDialog());
		List<Map<String, String>> lRows = mServer.rows("hlife_claim_new", "data");
		assertEquals(1, lRows.size());
		assertEquals("2001", lRows.get(0).get("uin"));
		assertEquals("1001", lRows.get(0).get("empuin"));
		assertEquals("Resigned", lRows.get(0).get("resignationtype"));
		assertEquals("Higher Studies", lRows.get(0).get("reason"));
		assertEquals("31-Dec-2026", lRows.get(0).get("lastday"));
		assertEquals("Submitted", lRows.get(0).get("status"));
	}

	@Test
	public void resignationNeedsRemarks() throws Exception {
		mServer.addSheet("hlife_claim_new", "data", "claimcode", "uin", "status");
		HrFlow.login("2001", "meera@123");
		svResignation lScreen = HrFlow.screen(svResignation.class, new Intent());
		HrFlow.selectEmployee(lScreen, "1001");
		type(lScreen, "lastday", "31-Dec-2026");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Remarks Cannot leave blank", HrFlow.waitDialog());
		assertEquals(0, mServer.rows("hlife_claim_new", "data").size());
	}

	@Test
	public void shufflingRequestIsSubmitted() throws Exception {
		// svShuffling posts to the list feed of book "YOUR_SPREADSHEET_ID" (the code's own placeholder key)
		mServer.addSheet("YOUR_SPREADSHEET_ID", "data", "shufflingid", "entrydate", "entrytime", "empuin", "emptype", "empname", "claimtype",
				"status", "previousoutlet", "effectiveddate", "reason", "remarks", "newoutletcode", "newoutletname", "history", "modifiedtime",
				"rowno", "roid", "roidemail", "hoid", "designation");
		HrFlow.login("2001", "meera@123");
		svShuffling lScreen = HrFlow.screen(svShuffling.class, new Intent());
		HrFlow.selectEmployee(lScreen, "1002");
		type(lScreen, "effectiveddate", "01-Feb-2099");
		type(lScreen, "reason", "Store closing for renovation");
		type(lScreen, "remarks", "Move with the same targets");
		type(lScreen, "newoutletcode", "O2002");
		type(lScreen, "newoutletname", "Kumar Digital");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Data Uploaded on Server", HrFlow.waitDialog());
		List<Map<String, String>> lRows = mServer.rows("YOUR_SPREADSHEET_ID", "data");
		assertEquals(1, lRows.size());
		assertEquals("O2002", lRows.get(0).get("newoutletcode"));
		assertEquals("01-Feb-2099", lRows.get(0).get("effectiveddate"));
		assertEquals("Submitted", lRows.get(0).get("status"));
	}

	@Test
	public void shufflingViewListsMyRequests() throws Exception {
		// svShufflingView reads the regularization book (query B = my code) and shows its cards
		String[] lHeader = {"code", "uin", "name", "date", "roid", "regularizetype", "indate", "intime", "image", "outtime", "modifiedtime",
				"designation", "hoid", "reason", "remarks", "status", "roemail", "history", "rotime", "approvalremarks", "rowno"};
		mServer.addSheet("hlife_regularize_attendance", "data", lHeader);
		new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).insertDataInServer(svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL, "",
				Arrays.asList(lHeader).subList(0, 16), Arrays.asList("A1001B", "1001", "Asha Rao", "13-12-2026", "2001", "Only Mark In",
						"13-12-2026", "10:05", "", "", "0", "ISA", "E1001", "Forgot to mark", "", "Pending"), "data");
		HrFlow.login("1001", "asha@123");
		svShufflingView lScreen = HrFlow.screen(svShufflingView.class, new Intent());

		String lPage = HrFlow.waitPage(lScreen, "Regularization for Asha Rao");
		assertTrue(lPage, lPage.contains("Regularization for Asha Rao on 13-12-2026"));
		assertTrue(lPage, lPage.contains("Forgot to mark"));
	}
}

/*
 * Covers the HR menu's hiring review and its dealer reports, reached from the EHMRS tab. setUp
 * fills the hiring sheet with three candidates and the requirement book with three dealers,
 * written through svGoogleTokenServer at the URLs the screens read. Tests sign in as the lead, an
 * ASM or a KAM and check that each list shows only the rows tied to that user's code. They also
 * check that an ASM approval refuses one-letter remarks before it rewrites the status and history.
 */
package com.lordalix.hlife.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.hr.menu.svHRMenu;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.menus.svHiringMenu;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** HR menu, Hiring, Process and View (svViewNewHiring), and HR menu, Status and Openings (svReportCombo), from the EHMRS tab. */
@RunWith(RobolectricTestRunner.class)
public class svHiringAndRequirementJobTest {
	/** The 56 columns of the hiring sheet, in the order of svViewNewHiring's level-2 labels. */
	static final List<String> HIRING = Arrays.asList("uin", "type", "zone", "state", "branch", "tier", "rag", "funding", "weekoff", "rsm",
			"name", "band", "outletcode", "hoid", "outletname", "outlettype", "maritalstatus", "mobile", "email", "tlname", "gender", "tlcode",
			"qualification", "experience", "dob", "doj", "tshirtsize", "asm", "zsm", "children", "mother", "spouse", "pancard", "status",
			"fatherdob", "ffh", "father", "address", "esi", "uan", "salarytransfer", "bankname", "accountnumber", "ifsc", "dol",
			"cancelledcheck", "version", "imei1", "imei2", "tiersalary", "mdtime", "addstatus", "history", "aadharcopy", "salaryslip",
			"scannedcheque");
	/**
	 * Column order matches the values that requirement() writes.
	 */
	static final List<String> REQUIREMENT = Arrays.asList("dealercode", "dealername", "city", "state", "region", "requirement",
			"openings", "closed", "tsm", "kamuin");
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mServer.addSheet("hlife_new_hiring", "ASM", HIRING.toArray(new String[0]));
		// Two open candidates under different TL and ASM codes and one closed candidate under the
		// lead's codes, so the filter by code and the filter by status can both be seen.
		candidate("T101", "Nisha Verma", "2001", "6601", "ISA Approved");
		candidate("T102", "Arun Das", "2999", "6609", "ISA Approved");
		candidate("T103", "Old Closed", "2001", "6601", "Closed");
		// The requirement book gets a data tab and a status tab; requirement() posts to worksheet
		// 2 of this book.
		mServer.addSheet("hlife_requirement", "data", "dealercode");
		mServer.addSheet("hlife_requirement", "status", REQUIREMENT.toArray(new String[0]));
		// Openings are 2, 0 and 3; KAM 6601 owns the first two dealers and 6609 the third.
		requirement("O1001", "Sharma Electronics", "2", "6601");
		requirement("O1002", "Gupta Mobiles", "0", "6601");
		requirement("O1003", "Other KAM Store", "3", "6609");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	static svGoogleTokenServer client() {
		// A new client is made on every call, with null as its second argument; it is used here
		// only to seed rows.
		return new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null);
	}

	void candidate(String pUin, String pName, String pTl, String pAsm, String pStatus) throws Exception {
		List<String> lValues = new ArrayList<>();
		// Every column gets "na" except uin, name, tlcode, asm and addstatus, which come from the
		// arguments; history starts as "Added".
		for (String lColumn : HIRING)
			lValues.add(lColumn.equals("uin") ? pUin : lColumn.equals("name") ? pName : lColumn.equals("tlcode") ? pTl
					: lColumn.equals("asm") ? pAsm : lColumn.equals("addstatus") ? pStatus : lColumn.equals("history") ? "Added" : "na");
		// Rows go to the URL that svServerPaths.getNewHiringID gives, and the tests read them back
		// from hlife_new_hiring's ASM tab.
		client().addToServer(svServerPaths.getNewHiringID(RuntimeEnvironment.getApplication()), "", HIRING, lValues);
	}

	void requirement(String pDealer, String pName, String pOpenings, String pKam) throws Exception {
		// Every dealer row gets requirement 3 and closed 1; only the code, the name, the openings
		// and the KAM uin vary.
		client().addToServer("https://spreadsheets.google.com/feeds/list/hlife_requirement/2/private/full", "", REQUIREMENT,
				Arrays.asList(pDealer, pName, "Pune", "MH", "West", "3", pOpenings, "1", "na", pKam));
	}

	/** Adds a login row like the lead's (2001) with another code, name and role, and logs in as that user. */
	void loginAs(String pCode, String pName, String pType) throws Exception {
		// Takes the lead's login row (code 2001) and changes only the code, name, role and
		// password, so the new user shares every other login field.
		Map<String, String> lLead = null;
		for (Map<String, String> lRow : mServer.rows("hlife_login", "data"))
			if ("2001".equals(lRow.get("code")))
				lLead = lRow;
		lLead.put("code", pCode);
		lLead.put("name", pName);
		lLead.put("type", pType);
		lLead.put("password", "pass@123");
		// The changed row is appended through the parallel login URL, and then the new user signs
		// in.
		client().addToServer(svServerPaths.getParallelLoginURL(RuntimeEnvironment.getApplication()), "",
				new ArrayList<>(lLead.keySet()), new ArrayList<>(lLead.values()));
		HrFlow.login(pCode, "pass@123");
	}

	/** The home's EHMRS tab → HR / More: the HR menu of the signed-in user. */
	static svHRMenu hr() {
		// Goes from the home activity through the EHMRS tab's HR entry and its More page.
		return StandIn.tab(StandIn.home(svMainTabbedActivty.class), "EHMRS", "HR", "More", svHRMenu.class);
	}

	/**
	 * Idles the main looper so the input box is showing, then types into the box's view, which is
	 * itself the EditText. The reset comes before the OK press, so any dialog that the press opens
	 * becomes the latest one.
	 */
	static void answerInputBox(String pText) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog lBox = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		((EditText) shadowOf(lBox).getView()).setText(pText);
		lBox.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void leadViewsTheOpenHiringsOfHerTeam() throws Exception {
		HrFlow.login("2001", "meera@123");
		svHiringMenu lMenu = HrFlow.open(hr(), R.id.btn_option_template_3, svHiringMenu.class);
		// The hiring menu's third entry is the view list of the lead's team.
		svViewNewHiring lScreen = HrFlow.open(lMenu, R.id.btn_option_template_3, svViewNewHiring.class);
		String lPage = HrFlow.waitPage(lScreen, "Nisha Verma");
		assertTrue(lPage.contains("Nisha Verma"));
		assertTrue(lPage.contains("ISA Approved"));
		// The candidate under another TL and the closed candidate must both be absent.
		assertFalse(lPage.contains("Arun Das"));
		assertFalse(lPage.contains("Old Closed"));
	}

	@Test
	public void asmApprovesAHiringWithRemarks() throws Exception {
		// Signs in as ASM 6601 and opens the process list, the second entry, which drops the
		// candidate that belongs to ASM 6609.
		loginAs("6601", "Kiran Patil", "ASM");
		svHiringMenu lMenu = HrFlow.open(hr(), R.id.btn_option_template_3, svHiringMenu.class);
		svViewNewHiring lList = HrFlow.open(lMenu, R.id.btn_option_template_2, svViewNewHiring.class);
		String lPage = HrFlow.waitPage(lList, "Nisha Verma");
		assertFalse(lPage.contains("Arun Das"));
		// Clicking the item tied to T101 starts the detail screen, which is built from the
		// recorded intent once the looper has run.
		HrFlow.pressOnPage(lList, "performClick", "T101");
		shadowOf(Looper.getMainLooper()).idle();
		svViewNewHiring lOne = Robolectric.buildActivity(svViewNewHiring.class, shadowOf(lList).getNextStartedActivity()).setup().get();
		HrFlow.waitPage(lOne, "Nisha Verma");

		shadowOf(lOne).clickMenuItem(R.id.menu_accept);
		// A single letter is refused with "Enter Remarks."; the reset that follows lets the second
		// accept's box be found fresh.
		answerInputBox("x");
		assertEquals("Enter Remarks.", HrFlow.waitDialog());
		ShadowAlertDialog.reset();
		shadowOf(lOne).clickMenuItem(R.id.menu_accept);
		answerInputBox("Documents verified");
		assertEquals("New Hiring Processed", HrFlow.waitDialog());
		Map<String, String> lRow = mServer.rows("hlife_new_hiring", "ASM").get(0);
		assertEquals("ASM Approved", lRow.get("addstatus"));
		// History ends with the remarks and then "Approved by" and the ASM's name, joined by ":";
		// the first row is still this candidate, so it was rewritten in place.
		assertTrue(lRow.get("history"), lRow.get("history").endsWith(":Documents verified:Approved by Kiran Patil"));
	}

	@Test
	public void kamSeesStatusAndOpeningsOfHisDealers() throws Exception {
		// Uses the same copied login row, with the role KAM.
		loginAs("6601", "Kiran Patil", "KAM");
		svHRMenu lHr = hr();
		svReportCombo lStatus = HrFlow.open(lHr, R.id.btn_option_template_13, svReportCombo.class);
		// Each report loads only when its get-data menu item is pressed.
		shadowOf(lStatus).clickMenuItem(R.id.menu_getdata);
		String lPage = HrFlow.waitPage(lStatus, "Gupta Mobiles");
		assertTrue(lPage.contains("Sharma Electronics"));
		// The status report shows both dealers of KAM 6601, including the one with 0 openings, and
		// none of the other KAM's dealers.
		assertFalse(lPage.contains("Other KAM Store"));

		svReportCombo lOpenings = HrFlow.open(lHr, R.id.btn_option_template_14, svReportCombo.class);
		shadowOf(lOpenings).clickMenuItem(R.id.menu_getdata);
		lPage = HrFlow.waitPage(lOpenings, "Sharma Electronics");
		assertTrue(lPage.contains("Sharma Electronics"));
		// The openings report leaves out the dealer with 0 openings.
		assertFalse(lPage.contains("Gupta Mobiles"));
	}
}

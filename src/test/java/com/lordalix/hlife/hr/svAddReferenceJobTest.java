/*
 * Exercises two HR flows against a SheetServer. The first stores referrals typed on svAddReference
 * in a yearly reference sheet, where a repeated mobile is refused. The second has a TSM add a
 * lead, which HO then accepts from svAPVView's detail screen after remarks that are too short have
 * been refused. After each submission the test polls either the screen's status text or the latest
 * dialog, then reads the sheet rows back by column name.
 */
package com.lordalix.hlife.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.hr.addprocessview.svAPVView;
import com.lordalix.hlife.hr.addprocessview.svAddProcessViewMenu;
import com.lordalix.hlife.hr.leads.svLeadGeneration;
import com.lordalix.hlife.hr.menu.svHRMenu;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.visits.Ways;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Referrals (TT home, HR, Lead Generation, svAddReference) and leads (EHMRS tab, HR, Leads: Add svLeadGeneration, Process svAPVView). */
@RunWith(RobolectricTestRunner.class)
public class svAddReferenceJobTest {
	/**
	 * The name is built from svUtilities.getYear() for each test instance, so it names the current
	 * year's sheet.
	 */
	final String REFERENCES = "hr_reference_" + svUtilities.getYear();
	/** The leads book (svServerPaths.APP_LEADGENERATIONURL): svLeadGeneration's columns in the order of svAPVView's labels, and the history that Process writes. */
	static final String LEADS = "hlife_leadgeneration";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mServer.addSheet(REFERENCES, "data", "uin", "name", "mobile", "brand", "experience", "email", "salary", "date", "modifiedtime");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Opens the reference screen fresh from the HR menu's eleventh button on every call and fills
	 * the name, the mobile, a brand and experience 2. It then presses update without waiting, and
	 * callers poll for the result.
	 */
	svAddReference submit(String pName, String pMobile) throws Exception {
		svAddReference lScreen = HrFlow.open(HrFlow.hr(mServer), R.id.btn_option_template_11, svAddReference.class);
		((EditText) lScreen.findViewById(102)).setText(pName);
		((EditText) lScreen.findViewById(105)).setText(pMobile);
		((EditText) lScreen.findViewById(108)).setText("Voltas");
		((EditText) lScreen.findViewById(111)).setText("2");
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		return lScreen;
	}

	@Test
	public void referenceIsStoredOncePerMobile() throws Exception {
		svAddReference lScreen = submit("Kiran Patil", "9822012345");
		// waitStatus returns whichever listed text shows up first; listing "Unable" lets a failed
		// write end the wait, and the equality check then reports it.
		assertEquals("Data Updated on server", HrFlow.waitStatus(lScreen, "Data Updated on server", "Unable"));
		List<Map<String, String>> lRows = mServer.rows(REFERENCES, "data");
		assertEquals(1, lRows.size());
		assertEquals("4001", lRows.get(0).get("uin"));
		assertEquals("Kiran Patil", lRows.get(0).get("name"));
		assertEquals("Voltas", lRows.get(0).get("brand"));

		// Same mobile with a different name: the second submit gets "Unable to update" and the
		// sheet still holds one row.
		lScreen = submit("Kiran P", "9822012345");
		assertEquals("Unable to update", HrFlow.waitStatus(lScreen, "Data Updated on server", "Unable"));
		assertEquals(1, mServer.rows(REFERENCES, "data").size());
	}

	@Test
	public void shortMobileIsRefused() throws Exception {
		// A five-digit mobile fails the screen's length check before anything is written.
		svAddReference lScreen = submit("Kiran Patil", "98220");
		assertEquals("Enter Mobile No.", HrFlow.waitStatus(lScreen, "Enter Mobile No.", "Data Updated", "Unable"));
		assertEquals(0, mServer.rows(REFERENCES, "data").size());
	}

	/**
	 * Reaches the leads' add/process/view menu as the given user through EHMRS, HR, More and the
	 * HR menu's fifth button.
	 */
	static svAddProcessViewMenu leads(String pCode, String pPassword) {
		return HrFlow.open(HrFlow.ehmrs(pCode, pPassword, "HR", "More", svHRMenu.class), R.id.btn_option_template_5, svAddProcessViewMenu.class);
	}

	@Test
	public void leadOfTheTsmIsAcceptedByHo() throws Exception {
		// The leads sheet is created only in this test, with the columns listed in the order of
		// LEADS's description.
		mServer.addSheet(LEADS, "data", "code", "nameoflead", "location", "mobile", "experience", "currentbrand", "uin", "name", "date",
				"salary", "targetstore", "currentro", "remarks", "status", "modifiedtime", "history");
		svLeadGeneration lAdd = HrFlow.open(leads("5004", "tsm@123"), R.id.btn_option_template_1, svLeadGeneration.class);
		// Values for eight text fields whose ids step by two from 101, so the loop writes to 101,
		// 103, and so on up to 115.
		String[] lValues = {"Kiran Patil", "9822012345", "2", "Voltas", "Pune", "15000", "Sharma Electronics", "Sells ACs well"};
		for (int i = 0; i < lValues.length; i++)
			((EditText) lAdd.findViewById(101 + 2 * i)).setText(lValues[i]);
		lAdd.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Data Updated on server", HrFlow.waitDialog());
		// A lead added by code 5004 starts at "TSM Approved".
		assertEquals("TSM Approved", mServer.rows(LEADS, "data").get(0).get("status"));

		// HO, with code 5001, opens the process list's second entry; pressOnPage calls
		// performClick on the page item tied to the stored lead code.
		svAPVView lList = HrFlow.open(leads("5001", "ho@123"), R.id.btn_option_template_2, svAPVView.class);
		HrFlow.waitPage(lList, "Kiran Patil");
		HrFlow.pressOnPage(lList, "performClick", mServer.rows(LEADS, "data").get(0).get("code"));
		// Idling the main looper lets the started detail activity be recorded before
		// getNextStartedActivity fetches it and buildActivity creates it.
		shadowOf(Looper.getMainLooper()).idle();
		svAPVView lOne = Robolectric.buildActivity(svAPVView.class, shadowOf(lList).getNextStartedActivity()).setup().get();
		HrFlow.waitPage(lOne, "Kiran Patil");
		// remarks of one letter are refused, and the screen is not left behind a spinner
		ShadowAlertDialog.reset();
		shadowOf(lOne).clickMenuItem(R.id.menu_accept);
		AlertDialog lBox = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((LinearLayout) shadowOf(lBox).getView()).getChildAt(1)).setText("k");
		// Count of the dialogs shown so far; only the dialogs shown after the positive press are
		// checked for a spinner that stays up.
		int lShown = ShadowDialog.getShownDialogs().size();
		lBox.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Enter Remarks.", HrFlow.waitDialog());
		// The assertion fails if any ProgressDialog opened after the press is still showing when
		// the polling ends.
		assertTrue("spinner left shown", Ways.until(() -> ShadowDialog.getShownDialogs().subList(lShown, ShadowDialog.getShownDialogs().size())
				.stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing())));
		ShadowAlertDialog.reset();
		shadowOf(lOne).clickMenuItem(R.id.menu_accept);
		lBox = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((LinearLayout) shadowOf(lBox).getView()).getChildAt(1)).setText("Met him, joins Monday");
		lBox.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Request Processed", HrFlow.waitDialog());
		// Accepting rewrites the existing lead row rather than adding one, and moves it to "HO
		// Approved".
		assertEquals(1, mServer.rows(LEADS, "data").size());
		assertEquals("HO Approved", mServer.rows(LEADS, "data").get(0).get("status"));
	}
}

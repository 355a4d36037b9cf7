/*
 * Tests for the UAN and bank details screens, run against a sheet server that setUp starts fresh
 * for each test and that holds an empty HR documents sheet. Each test walks from the HR home to
 * the Documents menu and then to a screen, fills fields found by numeric view ids, presses the
 * submit button and waits for a dialog's text. It then reads the stored rows back from the same
 * sheet by column name.
 */
package com.lordalix.hlife.hr.documents;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.hr.HrFlow;
import com.lordalix.hlife.hr.menu.svDocumentMenu;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Submit a UAN number and bank details (TT home, HR, Documents, UAN / Bank Details) into the HR documents sheet. */
@RunWith(RobolectricTestRunner.class)
public class svDocumentNumbersJobTest {
	/**
	 * The sheet name is shared by setUp and by every row lookup, so both always refer to the same
	 * sheet.
	 */
	static final String DOCS = "hlife_hrdocument_data";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// The assertions read each row by these header names, so they must list every column a
		// test checks, such as remarks, doctype, accname and bankname.
		mServer.addSheet(DOCS, "data", "uin", "dateadded", "remarks", "type", "url", "addedby", "approvedby", "status", "modifiedtime",
				"doctype", "accname", "accnumber", "ifsc", "bankname");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Goes from the HR home to tile 7 (the document menu) and then to tile 11 (the UAN screen);
	 * the bank test takes the same path but ends at tile 12.
	 */
	svUAN openUan() throws Exception {
		svDocumentMenu lMenu = HrFlow.open(HrFlow.hr(mServer), R.id.btn_option_template_7, svDocumentMenu.class);
		return HrFlow.open(lMenu, R.id.btn_option_template_11, svUAN.class);
	}

	@Test
	public void uanNumberIsStored() throws Exception {
		svUAN lScreen = openUan();
		((EditText) lScreen.findViewById(101)).setText("100200300400");
		// Only field 101 was filled before this press; the uin and type asserted below are not
		// typed on this screen.
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Document Added", HrFlow.waitDialog());
		List<Map<String, String>> lRows = mServer.rows(DOCS, "data");
		assertEquals(1, lRows.size());
		assertEquals("4001", lRows.get(0).get("uin"));
		assertEquals("UAN", lRows.get(0).get("type"));
		// The remark joins a "UAN : " prefix to the typed number, so 100200300400 is stored as
		// "UAN : 100200300400".
		assertEquals("UAN : 100200300400", lRows.get(0).get("remarks"));
	}

	@Test
	public void bankDetailsAreStoredWithTheNameInBank() throws Exception {
		svDocumentMenu lMenu = HrFlow.open(HrFlow.hr(mServer), R.id.btn_option_template_7, svDocumentMenu.class);
		svBankDetails lScreen = HrFlow.open(lMenu, R.id.btn_option_template_12, svBankDetails.class);
		((EditText) lScreen.findViewById(101)).setText("Asha Rao");
		((EditText) lScreen.findViewById(103)).setText("50100200300");
		((EditText) lScreen.findViewById(105)).setText("HDFC0001234");
		((Spinner) lScreen.findViewById(107)).setSelection(2);
		// A photo is attached through view 109 before the submit button is pressed.
		HrFlow.pickPhoto(lScreen, 109);
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Document Added", HrFlow.waitDialog());
		Map<String, String> lRow = mServer.rows(DOCS, "data").get(0);
		assertEquals("BANKDETAILS", lRow.get("doctype"));
		assertEquals("Asha Rao", lRow.get("accname"));
		assertEquals("50100200300", lRow.get("accnumber"));
		// Spinner position 2 is stored as the bank's name rather than its index.
		assertEquals("HDFC Bank", lRow.get("bankname"));
	}

	@Test
	public void emptyUanIsRefused() throws Exception {
		svUAN lScreen = openUan();
		// Field 101 is left empty here, so the refusal dialog appears and no row is written.
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Enter Number or NA.", HrFlow.waitDialog());
		assertEquals(0, mServer.rows(DOCS, "data").size());
	}
}

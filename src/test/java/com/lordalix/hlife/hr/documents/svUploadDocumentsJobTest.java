/*
 * Uploads each kind of identity document through its own screen while signed in as employee 1001,
 * feeding a picked photo in through HrFlow.pickPhoto. After each upload the test checks the single
 * row that was written. That row must be Pending, must carry a file url and must have the document
 * type and details of its screen. The last test reads the uploaded row back through the documents
 * view, which ties the list to what the upload stored.
 */
package com.lordalix.hlife.hr.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.hr.HrFlow;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Upload ID photo, PAN, Aadhaar and other documents (EHMRS tab, Upload) with a picked photo, and the view of them (EHMRS, View, Documents). */
@RunWith(RobolectricTestRunner.class)
public class svUploadDocumentsJobTest {
	static final String DOCS = "hlife_hrdocument_data";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// The columns after modifiedtime hold the per-document details; the PAN and Aadhaar tests
		// read pannumber, pandob and aadhar back from them by name.
		mServer.addSheet(DOCS, "data", "uin", "dateadded", "remarks", "type", "url", "addedby", "approvedby", "status", "modifiedtime",
				"docnumber", "doctype", "panname", "pannumber", "fathernamepan", "pandob", "aadharname", "aadhar", "fathernameaadhar", "aadhardob");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Signs in through the EHMRS tab with code 1001, picks the Upload entry and then the pLabel
	 * entry, and returns that screen as pScreen.
	 */
	static <T extends android.app.Activity> T openUpload(String pLabel, Class<T> pScreen) {
		return HrFlow.ehmrs("1001", "asha@123", "Upload", pLabel, pScreen);
	}

	/**
	 * Holds the checks that every successful upload must pass: exactly one row, owned by uin 1001,
	 * with status Pending and a url that holds "?id=". The row is returned so each test can check
	 * its own doctype.
	 */
	Map<String, String> onlyRow() throws Exception {
		List<Map<String, String>> lRows = mServer.rows(DOCS, "data");
		assertEquals(1, lRows.size());
		assertEquals("1001", lRows.get(0).get("uin"));
		assertEquals("Pending", lRows.get(0).get("status"));
		// The url itself is the failure message, so a malformed link shows up in the test report.
		assertTrue(lRows.get(0).get("url"), lRows.get(0).get("url").contains("?id="));
		return lRows.get(0);
	}

	@Test
	public void idPhotoIsUploaded() throws Exception {
		svIDCard lScreen = openUpload("ID Card Photo", svIDCard.class);
		// Answers the photo button with view id 101 as if a gallery picture had been chosen.
		HrFlow.pickPhoto(lScreen, 101);
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Document Added", HrFlow.waitDialog());
		assertEquals("PASSPORT", onlyRow().get("doctype"));
	}

	@Test
	public void idPhotoIsNeeded() throws Exception {
		svIDCard lScreen = openUpload("ID Card Photo", svIDCard.class);
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		// Without a picked photo the screen stops at this dialog and no row is written.
		assertEquals("Please select photo", HrFlow.waitDialog());
		assertEquals(0, mServer.rows(DOCS, "data").size());
	}

	@Test
	public void panCardIsUploadedWithItsDetails() throws Exception {
		// On the PAN screen the photo button comes first, at 101, and the typed fields follow at
		// odd ids from 105 to 111.
		svPanCard lScreen = openUpload("PAN Card", svPanCard.class);
		HrFlow.pickPhoto(lScreen, 101);
		((EditText) lScreen.findViewById(105)).setText("Asha Rao");
		((EditText) lScreen.findViewById(107)).setText("ABCPR1234K");
		((EditText) lScreen.findViewById(109)).setText("Mohan Rao");
		((TextView) lScreen.findViewById(111)).setText("04-Jan-1992");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Document Added", HrFlow.waitDialog());
		Map<String, String> lRow = onlyRow();
		assertEquals("PANCARD", lRow.get("doctype"));
		assertEquals("ABCPR1234K", lRow.get("pannumber"));
		assertEquals("04-Jan-1992", lRow.get("pandob"));
	}

	@Test
	public void aadhaarIsUploadedWithItsDetails() throws Exception {
		// On the Aadhaar screen the four fields come first, at 101 to 107, and the photo button
		// comes after them at 109.
		svAaDharCard lScreen = openUpload("AADHAR", svAaDharCard.class);
		((EditText) lScreen.findViewById(101)).setText("Asha Rao");
		((EditText) lScreen.findViewById(103)).setText("123412341234");
		((EditText) lScreen.findViewById(105)).setText("Mohan Rao");
		((TextView) lScreen.findViewById(107)).setText("04-Jan-1992");
		// The photo is picked after the fields are typed, so the text entries are in place before
		// the picture comes back.
		HrFlow.pickPhoto(lScreen, 109);
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Document Added", HrFlow.waitDialog());
		Map<String, String> lRow = onlyRow();
		assertEquals("AADHAR", lRow.get("doctype"));
		assertEquals("123412341234", lRow.get("aadhar"));
	}

	@Test
	public void shortAadhaarNumberIsRefused() throws Exception {
		svAaDharCard lScreen = openUpload("AADHAR", svAaDharCard.class);
		((EditText) lScreen.findViewById(101)).setText("Asha Rao");
		((EditText) lScreen.findViewById(103)).setText("12341234");
		// Only eight of the twelve digits are typed and no photo is picked; the number prompt
		// appears and no row is written.
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Enter Aadhar No.", HrFlow.waitDialog());
		assertEquals(0, mServer.rows(DOCS, "data").size());
	}

	@Test
	public void otherDocumentIsUploadedWithItsType() throws Exception {
		svOtherDocuments lScreen = openUpload("Others", svOtherDocuments.class);
		((Spinner) lScreen.findViewById(101)).setSelection(2);
		// Spinner position 2 on the type list gives doctype GRADUATE; the photo button on this
		// screen is 103.
		HrFlow.pickPhoto(lScreen, 103);
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Document Added", HrFlow.waitDialog());
		assertEquals("GRADUATE", onlyRow().get("doctype"));
	}

	@Test
	public void myDocumentsAreListed() throws Exception {
		// The list is read only after an upload has succeeded, so the view has exactly one Pending
		// row to show.
		svIDCard lUpload = openUpload("ID Card Photo", svIDCard.class);
		HrFlow.pickPhoto(lUpload, 101);
		lUpload.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Document Added", HrFlow.waitDialog());

		svViewDocuments lScreen = HrFlow.ehmrs("1001", "asha@123", "View", "Documents", svViewDocuments.class);
		// waitPage returns the page text once it holds "Pending"; the stored url must appear in it
		// too.
		String lPage = HrFlow.waitPage(lScreen, "Pending");
		assertTrue(lPage, lPage.contains("Pending"));
		assertTrue(lPage, lPage.contains(onlyRow().get("url")));
	}
}

package com.lordalix.hlife.hr.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.hr.HrFlow;
import com.lordalix.hlife.hr.menu.svDocumentMenu;
import com.lordalix.hlife.hr.menu.svHRMenu;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/** Job 78: upload ID photo, PAN, Aadhaar and other documents (HR menu, Documents) with a picked photo; job 80: view them. */
@RunWith(RobolectricTestRunner.class)
public class svUploadDocumentsJobTest {
	static final String DOCS = "hlife_hrdocument_data";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mServer.addSheet(DOCS, "data", "uin", "dateadded", "remarks", "type", "url", "addedby", "approvedby", "status", "modifiedtime",
				"docnumber", "doctype", "panname", "pannumber", "fathernamepan", "pandob", "aadharname", "aadhar", "fathernameaadhar", "aadhardob");
		HrFlow.login("1001", "asha@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	static <T extends android.app.Activity> T openFromDocuments(int pButton, Class<T> pScreen) {
		svDocumentMenu lMenu = HrFlow.open(HrFlow.menu(svHRMenu.class, new Intent()), R.id.btn_option_template_7, svDocumentMenu.class);
		return HrFlow.open(lMenu, pButton, pScreen);
	}

	Map<String, String> onlyRow() throws Exception {
		List<Map<String, String>> lRows = mServer.rows(DOCS, "data");
		assertEquals(1, lRows.size());
		assertEquals("1001", lRows.get(0).get("uin"));
		assertEquals("Pending", lRows.get(0).get("status"));
		assertTrue(lRows.get(0).get("url"), lRows.get(0).get("url").contains("?id="));
		return lRows.get(0);
	}

	@Test
	public void idPhotoIsUploaded() throws Exception {
		svIDCard lScreen = openFromDocuments(R.id.btn_option_template_5, svIDCard.class);
		HrFlow.pickPhoto(lScreen, 101);
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Document Added", HrFlow.waitDialog());
		assertEquals("PASSPORT", onlyRow().get("doctype"));
	}

	@Test
	public void idPhotoIsNeeded() throws Exception {
		svIDCard lScreen = openFromDocuments(R.id.btn_option_template_5, svIDCard.class);
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Please select photo", HrFlow.waitDialog());
		assertEquals(0, mServer.rows(DOCS, "data").size());
	}

	@Test
	public void panCardIsUploadedWithItsDetails() throws Exception {
		svPanCard lScreen = openFromDocuments(R.id.btn_option_template_6, svPanCard.class);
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
	public void panCardTextCannotBeReadHere() throws Exception {
		// there is no OCR here: the screen's reading of the photo says that it found no text
		svPanCard lScreen = openFromDocuments(R.id.btn_option_template_6, svPanCard.class);
		HrFlow.pickPhoto(lScreen, 101);
		Method lRead = svPanCard.class.getDeclaredMethod("startDataupdate");
		lRead.setAccessible(true);
		lRead.invoke(lScreen);

		assertEquals("Unable to detect text\nSelect Proper Image/Crop PAN Card", HrFlow.waitDialog());
		assertEquals("", ((EditText) lScreen.findViewById(107)).getText().toString());
	}

	@Test
	public void aadhaarIsUploadedWithItsDetails() throws Exception {
		svAaDharCard lScreen = openFromDocuments(R.id.btn_option_template_8, svAaDharCard.class);
		((EditText) lScreen.findViewById(101)).setText("Asha Rao");
		((EditText) lScreen.findViewById(103)).setText("123412341234");
		((EditText) lScreen.findViewById(105)).setText("Mohan Rao");
		((TextView) lScreen.findViewById(107)).setText("04-Jan-1992");
		HrFlow.pickPhoto(lScreen, 109);
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Document Added", HrFlow.waitDialog());
		Map<String, String> lRow = onlyRow();
		assertEquals("AADHAR", lRow.get("doctype"));
		assertEquals("123412341234", lRow.get("aadhar"));
	}

	@Test
	public void shortAadhaarNumberIsRefused() throws Exception {
		svAaDharCard lScreen = openFromDocuments(R.id.btn_option_template_8, svAaDharCard.class);
		((EditText) lScreen.findViewById(101)).setText("Asha Rao");
		((EditText) lScreen.findViewById(103)).setText("12341234");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Enter Aadhar No.", HrFlow.waitDialog());
		assertEquals(0, mServer.rows(DOCS, "data").size());
	}

	@Test
	public void otherDocumentIsUploadedWithItsType() throws Exception {
		svOtherDocuments lScreen = openFromDocuments(R.id.btn_option_template_7, svOtherDocuments.class);
		((Spinner) lScreen.findViewById(101)).setSelection(2);
		HrFlow.pickPhoto(lScreen, 103);
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Document Added", HrFlow.waitDialog());
		assertEquals("GRADUATE", onlyRow().get("doctype"));
	}

	@Test
	public void myDocumentsAreListed() throws Exception {
		// job 80: EHMRS, View Documents, after an upload
		svIDCard lUpload = openFromDocuments(R.id.btn_option_template_5, svIDCard.class);
		HrFlow.pickPhoto(lUpload, 101);
		lUpload.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Document Added", HrFlow.waitDialog());

		Intent lIntent = new Intent();
		lIntent.putExtra("OnlyQuery", true);
		lIntent.putExtra("CustomLoader", true);
		lIntent.putExtra("USEFastServer", true);
		lIntent.putExtra("CallbackLoad", true);
		lIntent.putExtra("NoSelector", true);
		lIntent.putExtra("USECSSStyle", false);
		lIntent.putExtra("ShowButton", false);
		lIntent.putExtra("Title", "View Leaves");
		svViewDocuments lScreen = Robolectric.buildActivity(svViewDocuments.class, lIntent).setup().get();

		String lPage = HrFlow.waitPage(lScreen, "Pending");
		assertTrue(lPage, lPage.contains("Pending"));
		assertTrue(lPage, lPage.contains(onlyRow().get("url")));
	}
}

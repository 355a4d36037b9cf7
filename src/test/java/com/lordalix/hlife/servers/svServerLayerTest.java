package com.lordalix.hlife.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class svServerLayerTest {

	static final String ATT = svServerPaths.APP_ATTENDANCE_NEW_URL;
	SheetServer server;
	Context app;
	svGoogleTokenServer sheets;

	@Before
	public void setUp() {
		// The row numbers asserted below, such as rowno 3 for the second insert, rely on the
		// attendance sheet being empty when each test begins.
		server = StandIn.start();
		app = RuntimeEnvironment.getApplication();
		// All writes and reads below go through this one instance, which is bound to the
		// Robolectric application.
		sheets = new svGoogleTokenServer(app, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Writes one five-column attendance row and returns the insert's code, 1 on success. Because
	 * rowno is the formula "=Row()", the stored value is the sheet row: the header is row 1, the
	 * first data row is "2" and the second is "3".
	 */
	int mark(String empid, String year, String status) {
		return sheets.insertDataInServer(ATT, "", Arrays.asList("empid", "employeename", "year", "status", "rowno"),
				Arrays.asList(empid, "Asha Rao", year, status, "=Row()"), "data");
	}

	// ---- login

	@Test
	public void loginWithRightPasswordFillsThePrefs() {
		StringBuilder msg = new StringBuilder();
		// A return of 0 means the login was accepted. The user's type, code and settings for 2001
		// then land in the "com.lordalix.hlife.app" preferences.
		assertEquals(0, svMobileServer.checkLogin(null, "2001", "meera@123", 0, false, app, "", false, msg, ""));
		SharedPreferences p = app.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		assertEquals("TL", p.getString("type", ""));
		assertEquals("2001", p.getString("code", ""));
		assertEquals(201, p.getInt("sssid", 0));
		assertEquals(1, p.getInt("allowwithoutphoto", -1));
		assertEquals(0, p.getInt("forcemobileinsales", -1));
		assertEquals("2.5", p.getString("srvversion", ""));
		assertEquals(1, p.getInt("markindisable", -1));
	}

	@Test
	public void loginIsRefusedForWrongPasswordAndEmptyCode() {
		StringBuilder msg = new StringBuilder();
		// A wrong password returns 1 and puts "Security Not Cleared" into msg. An empty code is
		// refused with the same 1.
		assertEquals(1, svMobileServer.checkLogin(null, "2001", "wrong", 0, false, app, "", false, msg, ""));
		assertEquals("Security Not Cleared", msg.toString());
		assertEquals(1, svMobileServer.checkLogin(null, "", "meera@123", 0, false, app, "", false, new StringBuilder(), ""));
	}

	// ---- list feed writes and reads

	@Test
	public void insertedRowComesBackWithItsRowNumber() {
		assertEquals(1, mark("1001", "2024", "Approved"));
		assertEquals(1, mark("1002", "2024", "Approved"));
		List<String> h = new ArrayList<String>(), v = new ArrayList<String>();
		// A return of 1 means a row matched. h then holds all 30 headers of the sheet, and v holds
		// one value per header for that row.
		assertEquals(1, sheets.getDatafromServer(ATT, "empid=1002", h, v, "", false));
		assertEquals(30, h.size());
		assertEquals(h.size(), v.size());
		assertEquals("1002", v.get(h.indexOf("empid")));
		// rowno "3" is the second data row. Columns that were never written, such as image, come
		// back as "" and not null.
		assertEquals("3", v.get(h.indexOf("rowno")));
		assertEquals("", v.get(h.indexOf("image")));
		// A where clause that matches no row gives 2.
		assertEquals(2, sheets.getDatafromServer(ATT, "empid=7", h, v, "", false));
	}

	@Test
	public void updateChangesTheMatchingRowOrReturns4() throws Exception {
		mark("1001", "2024", "Submitted");
		mark("1002", "2024", "Submitted");
		// Only the row matching both empid and the quoted status is changed, so the first row
		// keeps "Submitted".
		assertEquals(1, sheets.updateDataOnServer(ATT, "empid=1002 and status=\"Submitted\"", Arrays.asList("status"), Arrays.asList("Approved"), new ArrayList<String>()));
		List<Map<String, String>> rows = server.rows("hlife_attendance_new", "data");
		assertEquals("Submitted", rows.get(0).get("status"));
		assertEquals("Approved", rows.get(1).get("status"));
		assertEquals("1002", rows.get(1).get("empid"));
		// An update whose where clause matches nothing returns 4 rather than adding a row.
		assertEquals(4, sheets.updateDataOnServer(ATT, "empid=9999", Arrays.asList("status"), Arrays.asList("x"), new ArrayList<String>()));
		// row 1 counted from the header (row 0) = rowno 2 - 1, the first row
		assertEquals(1, sheets.updateDataOnServerv4(ATT, 1, Arrays.asList("status"), Arrays.asList("Rejected"), null, "data"));
		// Here the worksheet is read by its position "1" instead of its name "data", and the first
		// row now holds the v4 write.
		assertEquals("Rejected", server.rows("hlife_attendance_new", "1").get(0).get("status"));
	}

	@Test
	public void duplicateAddReturns3() throws Exception {
		mark("1001", "2024", "Approved");
		// addToServer checks the where clause first; a matching row makes it return 3 and write
		// nothing, so the count stays at 1.
		assertEquals(3, sheets.addToServer(ATT, "empid=1001", Arrays.asList("empid"), Arrays.asList("1001")));
		assertEquals(1, server.rows("hlife_attendance_new", "data").size());
	}

	// ---- tq

	@Test
	public void selectWhereOrderByReturnsTheRowsInOrder() {
		mark("1001", "2025", "Approved");
		mark("1002", "2023", "Approved");
		mark("1001", "2023", "Rejected");
		mark("1001", "2024", "Approved");
		List<String> h = new ArrayList<String>(), v = new ArrayList<String>();
		// Columns are named by letter: A is empid, F is year (value index 5) and S is status. Of
		// the four rows, the 1001 rows that are not Rejected are the 2025 and 2024 rows, and
		// ordering by F gives 2024 then 2025.
		assertEquals(1, sheets.getDatafromServerQ(ATT, "Select * where A=1001 AND S<>'Rejected' order by F", h, v, "data"));
		List<String> years = new ArrayList<String>();
		// v is flat, holding h.size() values per row, so the loop steps one whole row at a time
		// and picks the year column.
		for (int r = 0; r < v.size(); r += h.size())
			years.add(v.get(r + 5));
		assertEquals(Arrays.asList("2024", "2025"), years);
		h.clear();
		v.clear();
		// A Count returns a single cell. The OR covers empid stored as text or as a number, and
		// F>=2024 keeps the 2025 and 2024 rows of 1001, giving "2".
		assertEquals(1, sheets.getDatafromServerQ(ATT, "Select Count(A) where (A='1001' OR A=1001) AND F>=2024", h, v));
		assertEquals(Arrays.asList("2"), v);
	}

	// ---- media

	@Test
	public void photoUploadStoresTheFileAndWritesALinkWithId() throws Exception {
		// Six bytes that begin with the JPEG start marker FF D8 are enough to check that the
		// upload keeps the file's content.
		File photo = File.createTempFile("photo", ".jpg");
		byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4};
		Files.write(photo.toPath(), bytes);
		// The upload returns 1 and writes the file's link into the image column of a new row that
		// also carries empid 1001.
		assertEquals(1, sheets.setPhotoOnServer(ATT, "", Arrays.asList(photo.getPath()), Arrays.asList("image"), -1, "VMUpload",
				new ArrayList<String>(Arrays.asList("empid")), new ArrayList<String>(Arrays.asList("1001"))));
		String link = server.rows("hlife_attendance_new", "data").get(0).get("image");
		assertTrue(link, link.startsWith("https://drive.google.com/open?id="));
		// serverURL turns the stored drive link into a URL the test can open.
		InputStream in = new URL(svServerPaths.serverURL(app, link)).openStream();
		byte[] back = new byte[bytes.length];
		// A single read must return all six bytes, and they must equal what was written.
		assertEquals(bytes.length, in.read(back));
		assertArrayEquals(bytes, back);
	}
}

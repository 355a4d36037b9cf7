/*
 * These tests check that three report screens of the Outlets menu show only the logged-in user's
 * rows. setUp starts a sheet server with the visit-report sheet and logs in as dealer 3001. Each
 * test seeds a row for 3001 and one for another uin or book, opens the report from
 * Ways.outletsMenu() and presses Get Data. It then reads the page through waitForPage. The
 * negative assertions catch rows of another user or another book leaking into the page.
 */
package com.lordalix.hlife.visits.reports;

import static com.lordalix.hlife.StandIn.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.visits.Ways;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The visit reports of the Outlets menu show the stand-in's rows of the user. */
@RunWith(RobolectricTestRunner.class)
public class VisitReportsJobsTest {
	/**
	 * addVisit's values follow this column order one for one.
	 */
	static final String[] VISITS = {"visitcode", "visitdate", "visittime", "uin", "type", "endtime", "name", "dooutletcode",
			"dooutletname", "arealocation", "city", "pincode"};
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// Only the visit sheet is shared; the check-in and audit books are added by their own
		// tests.
		mServer.addSheet("hlife_visitreportkam", "data", VISITS);
		StandIn.login("3001", "dealer@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Only the uin and the outlet vary between rows, so a shown outlet name tells whose visit it
	 * was.
	 */
	static void addVisit(String pUin, String pOutlet, String pName) {
		assertEquals(1, new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).insertDataInServer(
				svServerPaths.APP_VISITREPORTKAM_URL, "", Arrays.asList(VISITS),
				Arrays.asList("V1", "14/12/2026", "10:30", pUin, "ISA", "11:00", "Asha Rao", pOutlet, pName, "MG Road", "Pune", "411001"),
				"data"));
	}

	/** Dealer menu → Visits → Visits → Get Data: the user's visits, not another user's. */
	@Test
	public void visitsReportShowsTheUsersVisits() throws Exception {
		addVisit("3001", "O1001", "Sharma Electronics");
		// A visit by another user whose outlet name must not appear.
		addVisit("1002", "O2002", "Other Mart");
		svKAMVisitReport lScreen = StandIn.open(Ways.outletsMenu(), R.id.btn_option_template_9, svKAMVisitReport.class);
		// Gives the screen's startup work half a second and drains the main looper before Get Data
		// is pressed.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		Ways.getData(lScreen);
		String lPage = waitForPage(lScreen);
		// waitForPage gives null when no page appeared, so this assert separates a missing page
		// from wrong content.
		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("Sharma Electronics"));
		assertTrue("another user's visit shown", !lPage.contains("Other Mart"));
	}

	/** Outlets → In-Out → Get Data: the user's check-ins and check-outs (the check-in/out book), with their outlet. */
	@Test
	public void inOutReportShowsTheCheckIns() throws Exception {
		String[] lHeader = {"visitcode", "visitdate", "visittime", "visittype", "uin", "pjp", "type", "name", "dooutletcode",
				"dooutletname", "arealocation", "district", "city"};
		// The check-in book is its own sheet, separate from hlife_visitreportkam.
		mServer.addSheet("hlife_kamcheckinput", "data", lHeader);
		assertEquals(1, new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).insertDataInServer(
				svServerPaths.APP_KAMCHECKINPUT_URL, "", Arrays.asList(lHeader), Arrays.asList("C1", "14/12/2026", "10:05",
						"Checkin", "3001", "P77", "ISA", "Asha Rao", "O1001", "Sharma Electronics", "MG Road", "Pune", "Pune"), "data"));
		// The same user's visit-report row, there to prove that In-Out reads only the check-in
		// book.
		addVisit("3001", "O2002", "Visit Only Outlet");
		svCheckInOutReport lScreen = StandIn.open(Ways.outletsMenu(), R.id.btn_option_template_10, svCheckInOutReport.class);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		Ways.getData(lScreen);
		String lPage = waitForPage(lScreen);
		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("Checkin") && lPage.contains("Sharma Electronics"));
		assertTrue("a visit report row shown as a check-in", !lPage.contains("Visit Only Outlet"));
	}

	/** Dealer menu → Visits → Audit → Get Data: the KAM audits at the dealer's outlet (the audit book) with their report link. */
	@Test
	public void auditReportShowsTheUsersAudits() throws Exception {
		// The audit sheet has 65 columns: the first twelve carry real names, c12 to c63 fill the
		// middle, and column 64 is pdflink.
		String[] lHeader = new String[65];
		for (int i = 0; i < lHeader.length; i++)
			lHeader[i] = "c" + i;
		String[] lNames = {"visitcode", "visitdate", "visittime", "uin", "pjp", "type", "name", "dooutletcode", "dooutletname",
				"arealocation", "district", "city"};
		System.arraycopy(lNames, 0, lHeader, 0, lNames.length);
		lHeader[64] = "pdflink";
		mServer.addSheet("hlife_visitreportkam_audit", "data", lHeader);
		// One audit per uin; only 3001's audit, at O1001, may be shown.
		for (String lUin : new String[] {"3001", "1002"}) {
			String[] lRow = new String[65];
			java.util.Arrays.fill(lRow, "");
			String[] lValues = {"A" + lUin, "14/12/2026", "10:40", lUin, "P77", "ISA", "Asha Rao", lUin.equals("3001") ? "O1001" : "O2002",
					lUin.equals("3001") ? "Sharma Electronics" : "Other Mart", "MG Road", "Pune", "Pune"};
			System.arraycopy(lValues, 0, lRow, 0, lValues.length);
			lRow[64] = "https://drive.google.com/file/d/R" + lUin + "/view?usp=drivesdk";
			assertEquals(1, new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).insertDataInServer(
					svServerPaths.APP_VISITREPORTKAM_AUDIT_URL, "", Arrays.asList(lHeader), Arrays.asList(lRow), "data"));
		}
		svKAMAuditReport lScreen = StandIn.open(Ways.outletsMenu(), R.id.btn_option_template_11, svKAMAuditReport.class);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		Ways.getData(lScreen);
		String lPage = waitForPage(lScreen);
		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("Sharma Electronics") && lPage.contains("R3001/view?usp=sharing"));
		assertTrue("another user's audit shown", !lPage.contains("Other Mart"));
	}
}

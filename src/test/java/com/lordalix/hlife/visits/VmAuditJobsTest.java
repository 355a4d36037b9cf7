/*
 * Drives the visit screens under Robolectric against a SheetServer that setUp starts and tearDown
 * stops around every test, so each test seeds its own sheets and reads back only the rows the
 * screens wrote. A test logs in a role, adds sheets with their header columns, inserts seed rows,
 * then opens screens in the order a user reaches them, passing each started Intent to Ways.open to
 * get the next activity. Because the screens load and upload off the main thread, each step waits
 * with Ways.until on visible state such as a filled spinner, an enabled button or a status text.
 * The helpers pick and next serve the photo flow: pick chooses a list row and presses Next, and
 * next skips intents that have no component.
 */
package com.lordalix.hlife.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.outlets.svMarkStore;
import com.lordalix.hlife.pjp.svPJPVisitMenu;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.svDealerOrders.svDealerOrderAddress;
import com.lordalix.hlife.svDealerOrders.svDealerVM;
import com.lordalix.hlife.svDealerOrders.svLastVisits;
import com.lordalix.hlife.svDealerOrders.svMarkStoreDealerDropDown;
import com.lordalix.hlife.svDealerOrders.svMarkStoreFinalVM;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.visits.pjp.svSelectPJP;
import com.lordalix.hlife.vm.svCameraActivityVM;
import com.lordalix.hlife.vm.svVMPhotoUpdate;
import com.lordalix.hlife.vm.svVMSubCategory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The in-store audit (a manager's from Last Visits, a VM user's from the PJP visit menu) and marking a store. */
@RunWith(RobolectricTestRunner.class)
public class VmAuditJobsTest {
	/**
	 * The sheet server of the running test; setUp replaces it and tearDown stops it, so no sheet
	 * or row carries over into the next test.
	 */
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// Every test here starts with the device position set by Ways.fixAtPune, and the stored
		// location columns are later checked against that position.
		Ways.fixAtPune();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * As a manager (BH) reaches it: visit menu → Last Visits → the outlet pickers → Next: the outlet's last visits →
	 * Next: the in-store audit; the ticked BTL brands are stored for the outlet, and Next goes on to the audit form.
	 */
	@Test
	public void inStoreAuditStoresTheBrandsOfTheOutlet() throws Exception {
		// The branch and outlet rows below carry 6701 in bhid, the same uin as this BH user.
		Ways.user("6701", "BH", "Sales");
		String lBranches = "1eSvfQqu6UsMVb-XAXGSf9xL9IF3uBT2rOxlSq3NTQaQ", lOutlets = "1q9z9eQKVhXa43iy9CtHtmvCCIjmMFDXof3XQZjmzMys";
		mServer.addSheet(lBranches, "data", "branch", "bhid");
		mServer.addSheet(lOutlets, "data", "code", "name", "branch", "bhid");
		// The last-visit sheet and the brand sheet start with their headers only: the first gets
		// one visit row below, and the second must hold exactly one row after Update.
		mServer.addSheet("hlife_lastvisitsheet", "data", "outletcode", "outletname", "designation", "name", "visitdate");
		mServer.addSheet("hlife_btl_vm", "data", "uin", "outletcode", "date", "time", "params", "modifiedtime");
		Ways.insert(lBranches, Arrays.asList("branch", "bhid"), "Kothrud", "6701");
		Ways.insert(lOutlets, Arrays.asList("code", "name", "branch", "bhid"), "O2002", "Gupta Appliances", "Kothrud", "6701");
		Ways.insert("hlife_lastvisitsheet", Arrays.asList("outletcode", "outletname", "designation", "name", "visitdate"), "O2002",
				"Gupta Appliances", "TL", "Meera Shah", "05/01/2026");
		// The outlet spinner fills asynchronously with entries in the form name--code, so the test
		// waits for a count above zero before reading the selection.
		svMarkStoreDealerDropDown lPick = StandIn.open(Ways.visitMenu(), R.id.btn_option_template_15, svMarkStoreDealerDropDown.class);
		Spinner lOutlet = (Spinner) lPick.findViewById(R.id.spin_mark_outlet);
		assertTrue(Ways.until(() -> lOutlet.getCount() > 0));
		assertEquals("Gupta Appliances--O2002", lOutlet.getSelectedItem());
		Ways.later();
		Ways.click(lPick.findViewById(R.id.btn_next_step));
		// Next starts the last-visits screen asynchronously; peek leaves the intent queued, so
		// getNextStartedActivity can still take it on the next line.
		assertTrue(Ways.until(() -> shadowOf(lPick).peekNextStartedActivity() != null));
		svLastVisits lLast = Ways.open(svLastVisits.class, shadowOf(lPick).getNextStartedActivity());
		// the outlet's last visits are listed
		String lPage = StandIn.waitForPage(lLast);
		// The page text is passed as the failure message, so a failed check shows what was listed.
		assertTrue(lPage, lPage != null && lPage.contains("Meera Shah") && lPage.contains("05/01/2026"));
		// On the last-visits screen, btn_stock_update is the step that goes on to the brand
		// checklist.
		Ways.click(lLast.findViewById(R.id.btn_stock_update));

		svDealerVM lBrands = Ways.open(svDealerVM.class, shadowOf(lLast).getNextStartedActivity());
		// The status No Data Found. means no brands are stored yet for the outlet, so every box
		// starts unticked and only the two ticked below count.
		assertTrue(Ways.until(() -> Ways.text(lBrands, R.id.txtMessageStatus).equals("No Data Found.")));
		((CheckBox) lBrands.findViewById(102)).setChecked(true); // Hero, first column
		((CheckBox) lBrands.findViewById(110)).setChecked(true); // Avon, second column
		Ways.click(lBrands.findViewById(R.id.btn_update));
		// Update writes in the background and Next becomes enabled only after that, so the sheet
		// is read after the wait.
		assertTrue(Ways.until(() -> lBrands.findViewById(R.id.btn_next).isEnabled()));
		List<Map<String, String>> lBtl = mServer.rows("hlife_btl_vm", "data");
		assertEquals(1, lBtl.size());
		assertEquals("6701", lBtl.get(0).get("uin"));
		assertEquals("O2002", lBtl.get(0).get("outletcode"));
		// The expected params string holds 35 comma-led flags: the two ticked boxes give 1 at the
		// first and seventh positions and every other flag is 0, the last 25 coming from the
		// repeated group.
		assertEquals(",1,0,0,0,0,0,1,0,0,0" + ",0,0,0,0,0".repeat(5), lBtl.get(0).get("params"));
		Ways.later();
		Ways.click(lBrands.findViewById(R.id.btn_next));
		// Only the class of the started intent is checked; the audit form itself is not opened.
		assertEquals(svKAMAuditVisit.class.getName(), shadowOf(lBrands).getNextStartedActivity().getComponent().getClassName());
	}

	/** The next screen pScreen started, past the camera's intent (no component). */
	static Intent next(Activity pScreen) {
		// Takes intents off the started queue one at a time and drops any whose component is null,
		// such as an image-capture intent; it returns null once the queue is empty.
		Intent lIntent = shadowOf(pScreen).getNextStartedActivity();
		while (lIntent != null && lIntent.getComponent() == null)
			lIntent = shadowOf(pScreen).getNextStartedActivity();
		return lIntent;
	}

	/** Waits for the type list (ListView 102) of a VM code screen, picks row pRow and presses Next. */
	static void pick(Activity pScreen, int pRow) throws Exception {
		// The Next button turns enabled only after the list has loaded, so the row click waits for
		// it; performItemClick gets no row view, with pRow as both position and id.
		assertTrue(Ways.until(() -> pScreen.findViewById(R.id.btn_stock_update).isEnabled()));
		((ListView) pScreen.findViewById(102)).performItemClick(null, pRow, pRow);
		Ways.click(pScreen.findViewById(R.id.btn_stock_update));
	}

	/**
	 * As a VM user reaches it: Sales → Visit → Start, today's plan, GPS, PJP visit menu → Audit: the ticked brands are
	 * stored, the visit (after a too-short dealer remark is refused), then type, subcategory and the camera's photo.
	 */
	@Test
	public void vmUserAuditsTheStoreOfTheirPlan() throws Exception {
		// lVisits is the sheet the visit form and the photo upload write to; lCodes is the feed
		// base of hlife_vm_codes, to which a worksheet number and /private/full are added below.
		String lVisits = "VMSTORELOCATION_SHEET_ID", lCodes = Ways.FEED + "hlife_vm_codes/";
		mServer.addSheet("hlife_pjp_data", "data", "planid", "uin", "date", "dealercode", "dealername", "sequence", "type", "name",
				"visited", "dcity", "dstate", "starttime", "endtime", "rowno");
		mServer.addSheet("hlife_btl_vm", "data", "uin", "outletcode", "date", "time", "params", "modifiedtime");
		// The code worksheets are added in the order types, branding, signage; the inserts below
		// address worksheets by number.
		mServer.addSheet("hlife_vm_codes", "types", "type", "code");
		mServer.addSheet("hlife_vm_codes", "branding", "subcategory", "code");
		mServer.addSheet("hlife_vm_codes", "signage", "subcategory", "code");
		mServer.addSheet(lVisits, "data", "code", "visitcode", "category", "subcategory", "uin", "date", "time", "outlet",
				"outletcode", "purpose", "visittype", "storesize", "brandsize", "dealerremarks", "remarks", "address",
				"location", "modifiedtime", "imei", "image");
		Ways.user("6801", "VM", "Sales");
		// Today's plan row for 6801 comes from svUtilities.getDay, and na in starttime and endtime
		// leaves the plan not started.
		Ways.insert("hlife_pjp_data", Arrays.asList("planid", "uin", "date", "dealercode", "dealername", "sequence", "type", "name",
				"starttime", "endtime"), "P81", "6801", "" + svUtilities.getDay(), "O1001", "Sharma Electronics", "1", "VM",
				"Sharma Electronics", "na", "na");
		// The codes are written through the app's own svGoogleTokenServer, and each insert must
		// report one row. Worksheet 1 gets Branding then Signage, and worksheet 3 gets Shop board
		// then Glow sign, so row 1 of each list later is the second value inserted.
		svGoogleTokenServer lServer = new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null);
		for (String[] lCode : new String[][] {{"1", "type", "Branding"}, {"1", "type", "Signage"}, {"3", "subcategory", "Shop board"},
				{"3", "subcategory", "Glow sign"}})
			assertEquals(1, lServer.insertDataInServer(lCodes + lCode[0] + "/private/full", "", Arrays.asList(lCode[1]), Arrays.asList(lCode[2])));

		svSelectPJP lPlans = Ways.sales("Visit", "Start", svSelectPJP.class);
		assertTrue(Ways.page(lPlans).contains("Sharma Electronics"));
		// The radio call picks the plan and Start begins it; the activity passed on through the
		// GPS hub is the PJP visit menu.
		Ways.tap(lPlans, "callRadio", "RadioAction:0", "0", "0");
		Ways.tap(lPlans, "callCustom1", "Start:1");
		svPJPVisitMenu lMenu = Ways.open(svPJPVisitMenu.class, Ways.throughGPSHub(lPlans));
		svDealerVM lBrands = StandIn.open(lMenu, R.id.btn_option_template_5, svDealerVM.class);
		assertTrue(Ways.until(() -> Ways.text(lBrands, R.id.txtMessageStatus).equals("No Data Found.")));
		((CheckBox) lBrands.findViewById(102)).setChecked(true); // Hero, first column
		Ways.click(lBrands.findViewById(R.id.btn_update));
		assertTrue(Ways.until(() -> lBrands.findViewById(R.id.btn_next).isEnabled()));
		// Only the uin and outletcode of the first stored row are checked here.
		List<Map<String, String>> lBtl = mServer.rows("hlife_btl_vm", "data");
		assertEquals("6801", lBtl.get(0).get("uin"));
		assertEquals("O1001", lBtl.get(0).get("outletcode"));
		Ways.later();

		// In this flow Next on the brand checklist opens the visit form rather than the audit form
		// of the manager's path.
		svMarkStoreFinalVM lVisit = StandIn.open(lBrands, R.id.btn_next, svMarkStoreFinalVM.class);
		((EditText) lVisit.findViewById(R.id.txteditmark_purpose)).setText("Monthly VM audit");
		((EditText) lVisit.findViewById(R.id.txteditmark_outlet_counter_vol)).setText("400");
		((EditText) lVisit.findViewById(R.id.txteditmark_outlet_counter_value)).setText("60");
		((EditText) lVisit.findViewById(R.id.txt_visit_Dealerremarks)).setText("ok");
		((EditText) lVisit.findViewById(R.id.txt_visit_remarks)).setText("Display refreshed");
		((Spinner) lVisit.findViewById(R.id.spin_visit_vm_type)).setSelection(2);
		Ways.later();
		// The first Next carries the two-letter dealer remark, which the form refuses with a
		// status text before it writes anything, as the zero row count below shows.
		Ways.click(lVisit.findViewById(R.id.btn_next_step));
		assertTrue(Ways.until(() -> Ways.text(lVisit, R.id.txt_attendance_report_status).equals("Dealer remarks very short.")));
		assertEquals(0, mServer.rows(lVisits, "data").size());
		((EditText) lVisit.findViewById(R.id.txt_visit_Dealerremarks)).setText("Wants a glow sign");
		Ways.later();
		Ways.click(lVisit.findViewById(R.id.btn_next_step));
		// The row is read only after the next screen has been started.
		assertTrue(Ways.until(() -> shadowOf(lVisit).peekNextStartedActivity() != null));
		Map<String, String> lRow = mServer.rows(lVisits, "data").get(0);
		assertEquals("6801", lRow.get("uin"));
		assertEquals("O1001", lRow.get("outletcode"));
		// Selection 2 of the visit type spinner is stored as Existing Display.
		assertEquals("Existing Display", lRow.get("visittype"));
		assertEquals("Wants a glow sign", lRow.get("dealerremarks"));
		// The stored location begins with the position set in setUp.
		assertTrue(lRow.get("location"), lRow.get("location").startsWith("18.5204,73.8567,"));

		svVMPhotoUpdate lTypes = Ways.open(svVMPhotoUpdate.class, shadowOf(lVisit).getNextStartedActivity());
		// Row 1 of the type list is Signage, the second type inserted.
		pick(lTypes, 1);
		svVMSubCategory lSubs = Ways.open(svVMSubCategory.class, next(lTypes));
		// Row 1 of the subcategory list is Glow sign, the second inserted, and choosing it starts
		// the camera for a result.
		pick(lSubs, 1);
		ShadowActivity.IntentForResult lCamera = shadowOf(lSubs).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, lCamera.intent.getAction());
		// The EXTRA_OUTPUT Uri of the camera intent names the file in which the screen expects the
		// photo.
		File lPhoto = new File(((Uri) lCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream lOut = new FileOutputStream(lPhoto)) {
			// A 64 by 48 JPEG at quality 90 is written there, so that a real image file exists
			// when the result comes back.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lOut);
		}
		shadowOf(lSubs).receiveResult(lCamera.intent, Activity.RESULT_OK, new Intent());
		// Idling the main looper runs the screen's handling of the RESULT_OK result, which starts
		// the upload screen.
		shadowOf(Looper.getMainLooper()).idle();
		// next skips the camera intent that is still in the started queue.
		svCameraActivityVM lUpload = Ways.open(svCameraActivityVM.class, next(lSubs));
		assertTrue(Ways.until(() -> ((CheckBox) lUpload.findViewById(R.id.chk_camera_attendance)).isChecked()));
		// The photo row is the second row of the visits sheet, after the row the visit form wrote.
		lRow = mServer.rows(lVisits, "data").get(1);
		assertEquals("Signage", lRow.get("category"));
		assertEquals("Glow sign", lRow.get("subcategory"));
		assertEquals("O1001", lRow.get("outletcode"));
		assertTrue(lRow.get("image"), lRow.get("image").contains("?id="));
	}

	/** The manager's visit menu → Mark → Next opens the store mark; its pickers fill from the stand-in, Add stores the visit. */
	@Test
	@Config(shadows = Ways.ShadowFusedLocationApi.class)
	public void markStoreStoresTheVisit() throws Exception {
		// This test runs with Ways.ShadowFusedLocationApi as a shadow, and manager 2001 is logged
		// in.
		StandIn.login("2001", "meera@123");
		mServer.addSheet("YOUR_SHEET_ID_3", "data", "branch", "tlid");
		mServer.addSheet("YOUR_SHEET_ID_1", "data", "outletcode", "outletname", "branch", "tlid");
		// The sheet name is built from svUtilities month and year, so it names the current month's
		// sheet.
		String lBook = "storelocation_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		mServer.addSheet(lBook, "data", "code", "uin", "date", "distributor", "microdistributor", "outlet", "outletcode",
				"outlettarget", "dealerremarks", "remarks", "location");
		Ways.insert("YOUR_SHEET_ID_3", Arrays.asList("branch", "tlid"), "Kothrud", "2001");
		Ways.insert("YOUR_SHEET_ID_1", Arrays.asList("outletcode", "outletname", "branch", "tlid"), "O1001", "Sharma Electronics",
				"Kothrud", "2001");
		svDealerOrderAddress lAddress = StandIn.open(Ways.visitMenu(), R.id.btn_option_template_1, svDealerOrderAddress.class);
		// The address screen's Next is only enabled after its own loading, so the test waits for
		// it before clicking.
		assertTrue(Ways.until(() -> lAddress.findViewById(R.id.btn_next_step).isEnabled()));
		Ways.later();
		Ways.click(lAddress.findViewById(R.id.btn_next_step));
		svMarkStore lMark = Ways.open(svMarkStore.class, shadowOf(lAddress).getNextStartedActivity());
		Spinner lOutlet = (Spinner) lMark.findViewById(R.id.spin_mark_outlet);
		assertTrue(Ways.until(() -> lOutlet.getCount() > 0));
		// The pickers default to Market for the distributor, the seeded branch for the micro
		// distributor and name--code for the outlet.
		assertEquals("Market", ((Spinner) lMark.findViewById(R.id.spin_mark_distributor)).getSelectedItem());
		assertEquals("Kothrud", ((Spinner) lMark.findViewById(R.id.spin_mark_mdistributor)).getSelectedItem());
		assertEquals("Sharma Electronics--O1001", lOutlet.getSelectedItem());

		((EditText) lMark.findViewById(R.id.txteditmark_outlet_target)).setText("50000");
		// The six counter and stock boxes all get 4.
		for (int lId : new int[] {R.id.txteditmark_outlet_counter_vol, R.id.txteditmark_outlet_counter_value, R.id.txteditmark_outlet_stockfpl900,
				R.id.txteditmark_outlet_stockfpg900, R.id.txteditmark_outlet_stockspl900, R.id.txteditmark_outlet_stockspg900})
			((EditText) lMark.findViewById(lId)).setText("4");
		((EditText) lMark.findViewById(R.id.txt_visit_Dealerremarks)).setText("Wants a standee");
		((EditText) lMark.findViewById(R.id.txt_visit_remarks)).setText("Display checked");
		Ways.later();
		// The accept button adds the visit, and the status text reports when the server write has
		// finished.
		Ways.click(lMark.findViewById(R.id.btn_processleaves_accept));
		assertTrue(Ways.text(lMark, R.id.txt_attendance_report_status), Ways.until(() -> Ways.text(lMark, R.id.txt_attendance_report_status)
				.equals("Data Updated on server")));
		Map<String, String> lRow = mServer.rows(lBook, "data").get(0);
		assertEquals("2001", lRow.get("uin"));
		assertEquals("O1001", lRow.get("outletcode"));
		assertEquals("50000", lRow.get("outlettarget"));
		assertEquals("Display checked", lRow.get("remarks"));
		// The stored location starts with the position of the shadowed location API.
		assertTrue(lRow.get("location"), lRow.get("location").startsWith("18.5204,73.8567,8"));
	}

	/** The visit menu's View (My Visits): a team member's visit of today with no order and no location shows one cell under each header. */
	@Test
	public void myVisitsShowsAVisitWithoutOrderOrLocation() throws Exception {
		StandIn.login("2001", "meera@123");
		// The 19 header columns are followed by the seed values in the same order, with order,
		// location, imei, stock and totalstock left empty.
		List<String> lHeader = Arrays.asList("uin", "date", "time", "outlet", "outletcode", "distributor", "microdistributor",
				"outlettarget", "countervol", "counterval", "order", "total", "remarks", "dealerremarks", "address", "location", "imei",
				"stock", "totalstock");
		String lBook = "storelocation_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		mServer.addSheet(lBook, "data", lHeader.toArray(new String[0]));
		Ways.insert(lBook, lHeader, "1001", svUtilities.getDate(), "10:30:00", "Sharma Electronics", "O1001", "Market", "Kothrud",
				"50000", "4", "4", "", "0.0", "Display checked", "Wants a standee", "MG Road", "", "", "", "");
		svMyVisits lScreen = StandIn.open(Ways.visitMenu(), R.id.btn_option_template_2, svMyVisits.class);
		// Ways.getData is called on the screen, and the test then waits for the page to be shown.
		Ways.getData(lScreen);
		String lPage = StandIn.waitForPage(lScreen);
		assertTrue(lPage, lPage != null && lPage.contains("Sharma Electronics"));
		// Splitting on </tr> puts the header row first and the seeded row second; splitting each
		// on <td gives one piece more than its cells, so equal lengths mean the empty order and
		// location cells are still drawn, and a row without them would give two pieces fewer.
		String[] lRows = lPage.split("</tr>");
		assertEquals(lRows[0].split("<td").length, lRows[1].split("<td").length);
	}
}

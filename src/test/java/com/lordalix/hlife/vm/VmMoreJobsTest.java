/*
 * Drives the VM photo, VM parameters and Requests screens end to end under Robolectric against a
 * local sheet server, then reads back the rows each screen wrote. Every test starts a fresh server
 * and logs in before opening screens, and stops the server afterwards. Screens are reached by
 * clicking menu buttons through the shared open helper, and results are read through waitStatus
 * from the screen's status text.
 */
package com.lordalix.hlife.vm;

import static com.lordalix.hlife.vm.VmJobsTest.open;
import static com.lordalix.hlife.vm.VmJobsTest.waitStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svRequestsMenu;
import com.lordalix.hlife.menus.svVMMenu;
import com.lordalix.hlife.service.svServiceRequest;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.utilities.svUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** VM video/photo per outlet (72), VM parameters (75) and the Requests menu (VM and service requests). */
@RunWith(RobolectricTestRunner.class)
public class VmMoreJobsTest {
	/**
	 * Created anew for each test in setUp, so sheets added by one test never carry over to the
	 * next.
	 */
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// The uin column of stored requests is expected to hold this login value, 3001.
		StandIn.login("3001", "dealer@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void gsbVideoOfAnOutletIsStored() throws Exception {
		// The sheet must exist with these headers before the screen saves; rows() later reads
		// values back by header name.
		mServer.addSheet("visual_mer_data", "data", "outletcode", "tl", "gsb", "sisleft", "sisright", "siscentre",
				"videolink", "remarks", "updatedate", "addedby", "active", "modifiedtime");
		svVMPhoto lScreen = open(VmJobsTest.vmMenu(), R.id.btn_option_template_2, svVMPhoto.class);
		// the user picks the file in the chooser that "Select GSB Video" opens
		File lFile = File.createTempFile("gsb", ".jpg");
		try (FileOutputStream lOut = new FileOutputStream(lFile)) {
			// A real JPEG is written so the chosen file has content to upload, even though the
			// screen asks for a video.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lOut);
		}
		lScreen.findViewById(103).performClick();
		// Clicking view 103 must have started an activity for result; its intent is reused so the
		// reply matches that request.
		ShadowActivity.IntentForResult lChooser = shadowOf(lScreen).getNextStartedActivityForResult();
		shadowOf(lScreen).receiveResult(lChooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lFile)));
		// Lets the result handler run on the main looper before the outlet code is typed.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) lScreen.findViewById(R.id.txt_outlet_code)).setText("O1001");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		// The first argument is the full success text; the extra strings name outcomes that may
		// show instead, so a failure reports its own status.
		assertEquals("Outlet Pic Added", waitStatus(lScreen, "Outlet Pic Added", "Unable"));
		List<Map<String, String>> lRows = mServer.rows("visual_mer_data", "data");
		assertEquals(1, lRows.size());
		assertEquals("O1001", lRows.get(0).get("outletcode"));
		// The stored link carries an id query rather than the local file path; the message
		// argument shows the actual link on failure.
		assertTrue(lRows.get(0).get("videolink"), lRows.get(0).get("videolink").contains("?id="));
		// Only the video is filled in, so the gsb column holds na.
		assertEquals("na", lRows.get(0).get("gsb"));
	}

	@Test
	public void gsbVideoNeedsAnOutletCodeWithANumber() throws Exception {
		svVMPhoto lScreen = open(VmJobsTest.vmMenu(), R.id.btn_option_template_2, svVMPhoto.class);
		File lFile = File.createTempFile("gsb", ".jpg");
		try (FileOutputStream lOut = new FileOutputStream(lFile)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lOut);
		}
		lScreen.findViewById(103).performClick();
		ShadowActivity.IntentForResult lChooser = shadowOf(lScreen).getNextStartedActivityForResult();
		shadowOf(lScreen).receiveResult(lChooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lFile)));
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) lScreen.findViewById(R.id.txt_outlet_code)).setText("OUTLET");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		// OUTLET holds no digit and is rejected with Check Outlet Code before anything is stored.
		assertEquals("Check Outlet Code", waitStatus(lScreen, "Check Outlet Code", "Outlet Pic Added"));
	}

	@Test
	public void gsbPickWithNoFilePathLeavesTheScreenOpen() throws Exception {
		svVMPhoto lScreen = open(VmJobsTest.vmMenu(), R.id.btn_option_template_2, svVMPhoto.class);
		// a picker whose item has no file path behind it
		lScreen.findViewById(103).performClick();
		ShadowActivity.IntentForResult lChooser = shadowOf(lScreen).getNextStartedActivityForResult();
		// This content URI has no file behind it; the test checks only that the screen survives
		// the pick and does not finish.
		shadowOf(lScreen).receiveResult(lChooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(!lScreen.isFinishing());
	}

	@Test
	public void vmManpowerParamsAreStoredForTheOutletThisMonth() throws Exception {
		// The workbook and sheet names follow the current date, so the test builds the same names
		// the screen writes to; if getMonth returns 5, the sheet is a5a.
		String lBook = "vmparam_" + svUtilities.getYear(), lSheet = "a" + svUtilities.getMonth() + "a";
		mServer.addSheet(lBook, lSheet, "outletcode", "dateadded", "tl", "rsm", "manact", "manper", "manscore",
				"demoact", "demoout", "demoper", "demoscore", "dummiesact", "dummiesoutlet", "dummiesper", "dummiesscore",
				"shelfact", "shelfoutlet", "shelfper", "shelfscore", "inshopact", "inshopoutlet", "inshopper", "inshopscore",
				"sisact", "sisoutlet", "sisper", "sisscore", "gsbact", "gsboutlet", "gsbposition", "gsbscore",
				"fixtureact", "fixtureoutlet", "fixtureper", "fixturescore", "finalscore", "manout");
		// The parameters menu is a second step: open returns the launched activity, which is then
		// used to open the update screen.
		svVMParamsMenu lParams = open(VmJobsTest.vmMenu(), R.id.btn_option_template_8, svVMParamsMenu.class);
		svVMParamsUpdate lScreen = open(lParams, R.id.btn_option_template_1, svVMParamsUpdate.class);
		((EditText) lScreen.findViewById(R.id.txt_outlet_code)).setText("O1001");
		((EditText) lScreen.findViewById(102)).setText("3");
		((EditText) lScreen.findViewById(105)).setText("7");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		// The three later strings cover the success and both failure wordings the screen may show.
		assertEquals("Data Updated on server", waitStatus(lScreen, "Data Updated on", "Unable to Update on", "Unable to update"));
		List<Map<String, String>> lRows = mServer.rows(lBook, lSheet);
		assertEquals(1, lRows.size());
		assertEquals("O1001", lRows.get(0).get("outletcode"));
		assertEquals("3", lRows.get(0).get("manact"));
		// Views 102 and 105 feed manact and manout; the other columns are not checked here.
		assertEquals("7", lRows.get(0).get("manout"));
	}

	@Test
	public void vmRequestFromRequestsMenuIsStored() throws Exception {
		// The workbook name is used exactly as the Requests screen expects it.
		mServer.addSheet("YOUR_SPREADSHEET_ID", "data", "uniquecode", "uin", "tl", "outletcode", "outletname", "date", "time",
				"sis", "flange", "signage", "brochure", "anyotherpos", "remarks", "status", "closure", "modifiedtime");
		// Opens the Requests menu from the VM menu, then the VM request screen from it.
		svAddVMRequest lScreen = open(open(VmJobsTest.vmMenu(), R.id.btn_option_template_10, svRequestsMenu.class), R.id.btn_option_template_1, svAddVMRequest.class);
		((Spinner) lScreen.findViewById(105)).setSelection(1);
		((Spinner) lScreen.findViewById(108)).setSelection(2);
		((EditText) lScreen.findViewById(117)).setText("Flange missing");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		// The remarks typed into view 117 clear the Add Remarks check, so the save goes through.
		assertEquals("Data Updated.Thanks.", waitStatus(lScreen, "Data Updated", "Unable", "Add Remarks"));
		Map<String, String> lRow = mServer.rows("YOUR_SPREADSHEET_ID", "data").get(0);
		assertEquals("No Requirement", lRow.get("sis"));
		assertEquals("Required New", lRow.get("flange"));
		assertEquals("To Be Replaced", lRow.get("signage"));
		assertEquals("Requested", lRow.get("status"));
		// Status starts as Requested, and uin comes from the login in setUp.
		assertEquals("3001", lRow.get("uin"));
	}

	@Test
	public void serviceRequestIsStoredAndNeedsRemarks() throws Exception {
		mServer.addSheet("hlife_servicerequest", "data", "uniquecode", "uin", "tl", "outletcode", "outletname", "date", "time",
				"product", "remarks", "status", "closure", "modifiedtime");
		svServiceRequest lScreen = open(open(VmJobsTest.vmMenu(), R.id.btn_option_template_10, svRequestsMenu.class), R.id.btn_option_template_2, svServiceRequest.class);
		((EditText) lScreen.findViewById(102)).setText("Split AC HS18N5");
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		// Without remarks the submit stops at this message and writes no row, as the next line
		// checks.
		assertEquals("Add Remarks.Put 'None' is no remarks", waitStatus(lScreen, "Add Remarks", "Data Updated", "Unable"));
		assertEquals(0, mServer.rows("hlife_servicerequest", "data").size());

		((EditText) lScreen.findViewById(105)).setText("Not cooling since Monday");
		// Advances the main looper clock three seconds so work left by the rejected attempt has
		// run before the second submit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Data Updated.Thanks.", waitStatus(lScreen, "Data Updated", "Unable"));
		Map<String, String> lRow = mServer.rows("hlife_servicerequest", "data").get(0);
		assertEquals("Split AC HS18N5", lRow.get("product"));
		assertEquals("Not cooling since Monday", lRow.get("remarks"));
		// No outlet code is typed on this screen, so O1001 comes from outside its inputs.
		assertEquals("O1001", lRow.get("outletcode"));
		assertEquals("Requested", lRow.get("status"));
	}
}

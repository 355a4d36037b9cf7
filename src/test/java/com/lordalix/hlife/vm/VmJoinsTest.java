/*
 * These tests check the screens reached through the VM menu: VM options, the Assets menu's file
 * upload and data-collection reports, and the Features screen under Sales. setUp only starts the
 * sheet server; each test adds its own sheets and then logs in as 3001. pickFile plays the file
 * chooser by answering the screen's started-for-result intent with a temp JPEG. texts flattens a
 * view tree into its shown strings for exact table checks. Status is read through
 * VmJobsTest.waitStatus.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svAssetMenu;
import com.lordalix.hlife.menus.svMainMenuDealer;
import com.lordalix.hlife.menus.svRequestsMenu;
import com.lordalix.hlife.menus.svSalesMenu;
import com.lordalix.hlife.menus.svVMMenu;
import com.lordalix.hlife.sales.svFeatureSale;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.svActivity.svReportPassport;
import com.lordalix.hlife.svActivity.svReportsDataCollectionMain;
import com.lordalix.hlife.svActivity.svUploadFile;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Screens joined in round 3: VM options (POSDM), the VM menu's Requests and Assets menus, file upload and the passport report. */
@RunWith(RobolectricTestRunner.class)
public class VmJoinsTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** The file the user picks in the chooser that pButton opens (a small JPEG). */
	static void pickFile(Activity pScreen, int pButton) throws Exception {
		// A real file is needed because the screen reads the picked file through its Uri.
		File lFile = File.createTempFile("pick", ".jpg");
		try (FileOutputStream lOut = new FileOutputStream(lFile)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lOut);
		}
		pScreen.findViewById(pButton).performClick();
		// The button must start an activity for result; if it started none, this is null and the
		// next line throws.
		ShadowActivity.IntentForResult lChooser = shadowOf(pScreen).getNextStartedActivityForResult();
		// Answers the chooser with RESULT_OK and the file's Uri, as a real picker would.
		shadowOf(pScreen).receiveResult(lChooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lFile)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A depth-first, pre-order walk; a TextView is added before any children are visited, so a
	 * table row of model and value gives ["HS18N5", "14"].
	 */
	static List<String> texts(View pView, List<String> pFound) {
		if (pView instanceof TextView)
			pFound.add(((TextView) pView).getText().toString());
		if (pView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++)
				texts(((ViewGroup) pView).getChildAt(i), pFound);
		return pFound;
	}

	@Test
	public void posdmPhotoIsStoredWithItsTypeAndNeedsRemarks() throws Exception {
		mServer.addSheet("vmpictures", "data", "uin", "dateadded", "remarks", "type", "url", "addedby", "approvedby", "status", "modifiedtime");
		StandIn.login("3001", "dealer@123");
		svVMOptions lScreen = open(VmJobsTest.vmMenu(), R.id.btn_option_template_7, svVMOptions.class);
		((Spinner) lScreen.findViewById(102)).setSelection(3);
		pickFile(lScreen, 110);
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		// The first press has a photo but no remarks; waitStatus also stops on the success or
		// failure text, so a wrong path fails here instead of timing out.
		assertEquals("Enter Remarks.", waitStatus(lScreen, "Enter Remarks.", "Photo Added", "Unable"));

		((EditText) lScreen.findViewById(105)).setText("New poster at the entrance");
		// Three seconds of main-looper time pass before the second press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Photo Added", waitStatus(lScreen, "Photo Added", "Unable", "Photo Selected"));
		List<Map<String, String>> lRows = mServer.rows("vmpictures", "data");
		assertEquals(1, lRows.size());
		// The assertion expects spinner position 3 to be stored as "POSTER".
		assertEquals("POSTER", lRows.get(0).get("type"));
		assertEquals("O1001", lRows.get(0).get("uin"));
		assertEquals("New poster at the entrance", lRows.get(0).get("remarks"));
		assertTrue(lRows.get(0).get("url"), lRows.get(0).get("url").contains("?id="));
	}

	@Test
	public void documentUploadNeedsAFileAndTakesOne() throws Exception {
		mServer.addSheet("hlife_hrdocument_data", "data", "uin", "dateadded", "addedby", "status", "modifiedtime", "doctype", "url");
		StandIn.login("3001", "dealer@123");
		// VM menu, tile 11 opens the Assets menu, and its tile 2 opens the upload screen.
		svUploadFile lScreen = open(open(VmJobsTest.vmMenu(), R.id.btn_option_template_11, svAssetMenu.class), R.id.btn_option_template_2, svUploadFile.class);
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		// Pressed before any file is picked, so the path check refuses it.
		assertEquals("Enter Path of File.", waitStatus(lScreen, "Enter Path", "Document Added", "Unable"));

		pickFile(lScreen, 104);
		// After the pick the screen shows the chosen file's name, which keeps the .jpg of the temp
		// file.
		assertTrue(((TextView) lScreen.findViewById(105)).getText().toString().endsWith(".jpg"));
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Document Added", waitStatus(lScreen, "Document Added", "Unable"));
		Map<String, String> lRow = mServer.rows("hlife_hrdocument_data", "data").get(0);
		assertEquals("3001", lRow.get("uin"));
		assertEquals("PJP", lRow.get("doctype"));
		// storedFile returns the bytes kept for the url, and a non-empty result shows the file
		// content was uploaded.
		assertTrue(lRow.get("url"), com.lordalix.hlife.hr.HrFlow.storedFile(lRow.get("url")).length > 0);
	}

	/** RSM, TL and Store Wise in turn, then Features: each reads the version sheet that the first one cached (version.bin). */
	@Test
	public void dataCollectionReportsEachShowTheirTableThenFeaturesOpens() throws Exception {
		// The version sheet has 38 columns, all set to "1".
		String[] lVersionColumns = new String[38];
		String[] lVersions = new String[38];
		for (int i = 0; i < 38; i++) {
			lVersionColumns[i] = "v" + i;
			lVersions[i] = "1";
		}
		mServer.addSheet("setup", "version", lVersionColumns);
		SheetRows.add(mServer, "setup", "version", lVersions);
		// Each entry holds the stockmodels tab, the report book, its tab and the value the table
		// must show next to HS18N5.
		String[][] lReports = {{"passport", "report_attendance", "passrsm", "14"}, {"passsss", "report_attendance", "passtl", "6"},
				{"passstore", "sharedreport", "passleft", "3"}};
		for (String[] r : lReports) {
			mServer.addSheet("stockmodels", r[0], "model");
			SheetRows.add(mServer, "stockmodels", r[0], "HS18N5");
			mServer.addSheet(r[1], r[2], "hs18n5");
			SheetRows.add(mServer, r[1], r[2], r[3]);
		}
		mServer.addSheet("stockmodels", "featurelist", "model");
		SheetRows.add(mServer, "stockmodels", "featurelist", "RAU318 Inverter");
		StandIn.login("3001", "dealer@123");

		svReportsDataCollectionMain lMenu = open(open(VmJobsTest.vmMenu(), R.id.btn_option_template_11, svAssetMenu.class),
				R.id.btn_option_template_8, svReportsDataCollectionMain.class);
		int[] lTiles = {R.id.btn_option_template_1, R.id.btn_option_template_2, R.id.btn_option_template_3};
		// Tiles 1 to 3 open the same svReportPassport screen, which shows a different report for
		// each tile.
		for (int i = 0; i < 3; i++) {
			svReportPassport lScreen = open(lMenu, lTiles[i], svReportPassport.class);
			assertEquals("Data Extracted.", waitStatus(lScreen, "Data Extracted.", "Unable"));
			assertEquals("[HS18N5, " + lReports[i][3] + "]", texts(lScreen.findViewById(R.id.layout_stock_table), new ArrayList<>()).toString());
			// The status is cleared so waitStatus cannot return the first run's text; the table
			// must still hold one model and one value, not a second copy.
			if (i == 0) { // Get Details again shows the table once
				((EditText) lScreen.findViewById(R.id.txtMessageStatus)).setText("");
				lScreen.findViewById(R.id.btn_stock_update).performClick();
				assertEquals("Data Extracted.", waitStatus(lScreen, "Data Extracted.", "Unable"));
				assertEquals("[HS18N5, 14]", texts(lScreen.findViewById(R.id.layout_stock_table), new ArrayList<>()).toString());
			}
		}
		// Features lies under the Sales menu and reads its model from the featurelist tab.
		svFeatureSale lFeatures = StandIn.open(StandIn.openFrom(svMainMenuDealer.class, R.id.btn_option_template_5, svSalesMenu.class),
				R.id.btn_option_template_15, svFeatureSale.class);
		assertEquals("Please enter the stock and press update.", waitStatus(lFeatures, "Please enter the stock", "Unable"));
		assertEquals("RAU318 Inverter", ((TextView) lFeatures.findViewById(104)).getText().toString());
	}
}

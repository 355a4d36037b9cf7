/*
 * These tests run the VM screens as a user does: log in as dealer 3001, open the VM menu from the
 * dealer home, fill a screen and press its update button. Then they check the alert text and the
 * rows stored in hlife_vmupload or hlife_vmrequest. pickPhoto writes a JPEG where the screen looks
 * for its photo and shows it in the image button. The refused cases assert that nothing was
 * stored. VmJoinsTest reuses open, vmMenu and waitStatus from here.
 */
package com.lordalix.hlife.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svMainMenuDealer;
import com.lordalix.hlife.menus.svVMMenu;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.utils.svUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** VM jobs run as a user runs them: log in, press the VM menu item, fill the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class VmJobsTest {
	/**
	 * The upload and request sheets share these columns; quantity matters only for requests.
	 */
	static final String[] PHOTO_COLUMNS = {"vmuniquecode", "uin", "tl", "outletcode", "outletname", "date", "time",
			"vmtype", "quantity", "remarks", "modifiedtime", "image"};
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mServer.addSheet("hlife_vmupload", "data", PHOTO_COLUMNS);
		mServer.addSheet("hlife_vmrequest", "data", PHOTO_COLUMNS);
		// Every upload here expects outletcode O1001 for this login.
		StandIn.login("3001", "dealer@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Presses button pButton of pMenu and opens the screen it starts, with its extras. */
	static <T extends Activity> T open(Activity pMenu, int pButton, Class<T> pScreen) {
		return StandIn.open(pMenu, pButton, pScreen);
	}

	/** The VM menu as the dealer reaches it: home, tile 8 (VM). */
	static svVMMenu vmMenu() {
		return StandIn.openFrom(svMainMenuDealer.class, R.id.btn_option_template_8, svVMMenu.class);
	}

	static <T extends Activity> T fromVMMenu(int pButton, Class<T> pScreen) {
		return open(vmMenu(), pButton, pScreen);
	}

	/** The photo the user picks: the picker leaves it at the screen's file and shows it in the image button. */
	static void pickPhoto(Activity pScreen, int pImageButton, String pKey) throws Exception {
		// The bitmap is small and blank; only its existence and JPEG form matter to the screens.
		Bitmap lBitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// The key must be the one the screen reads: "VMPictureUpload" for the upload and daily
		// screens, "VMRequest" for requests.
		File lFile = new File(svUtils.getFilePathAppended(pKey));
		// Creates the folder first, since the output stream fails if the parent does not exist.
		lFile.getParentFile().mkdirs();
		try (FileOutputStream lOut = new FileOutputStream(lFile)) {
			lBitmap.compress(Bitmap.CompressFormat.JPEG, 90, lOut);
		}
		((ImageButton) pScreen.findViewById(pImageButton)).setImageBitmap(lBitmap);
	}

	/** The message of the next alert dialog: see Ways.dialog. */
	static String waitDialog() throws Exception {
		return com.lordalix.hlife.visits.Ways.dialog();
	}

	/** Waits (up to 20 s) until the status box starts with one of pAnswers; returns its text. */
	public static String waitStatus(Activity pScreen, String... pAnswers) throws Exception {
		String lText = "";
		// 400 rounds of 50 ms give the 20 s limit; idling the looper on each round lets posted
		// status updates reach the box.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			lText = ((EditText) pScreen.findViewById(R.id.txtMessageStatus)).getText().toString();
			for (String a : pAnswers)
				if (lText.startsWith(a))
					return lText;
			Thread.sleep(50);
		}
		// On timeout it returns the last text instead of failing, so the caller's assertEquals
		// shows what the box held.
		return lText;
	}

	@Test
	public void vmPhotoUploadIsStoredWithItsPhoto() throws Exception {
		svVMPictureUpload lScreen = fromVMMenu(R.id.btn_option_template_1, svVMPictureUpload.class);
		((Spinner) lScreen.findViewById(101)).setSelection(2);
		((EditText) lScreen.findViewById(103)).setText("New signage at entrance");
		pickPhoto(lScreen, 107, "VMPictureUpload");
		// The update button checks the form and then uploads; the alert text tells which path ran.
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Document Added", waitDialog());
		List<Map<String, String>> lRows = mServer.rows("hlife_vmupload", "data");
		assertEquals(1, lRows.size());
		// The assertion expects spinner position 2 to be stored as "Signage".
		assertEquals("Signage", lRows.get(0).get("vmtype"));
		assertEquals("New signage at entrance", lRows.get(0).get("remarks"));
		assertEquals("O1001", lRows.get(0).get("outletcode"));
		// The image column holds a link carrying the uploaded file's ?id=.
		assertTrue(lRows.get(0).get("image"), lRows.get(0).get("image").contains("?id="));
	}

	@Test
	public void vmPhotoUploadWithoutPhotoIsRefused() throws Exception {
		svVMPictureUpload lScreen = fromVMMenu(R.id.btn_option_template_1, svVMPictureUpload.class);
		((EditText) lScreen.findViewById(103)).setText("No photo yet");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		// With no photo the screen refuses before uploading, so the sheet stays empty.
		assertEquals("Please select photo", waitDialog());
		assertEquals(0, mServer.rows("hlife_vmupload", "data").size());
	}

	@Test
	public void vmRequestIsStoredWithQuantity() throws Exception {
		svVMPictureRequest lScreen = fromVMMenu(R.id.btn_option_template_5, svVMPictureRequest.class);
		((Spinner) lScreen.findViewById(101)).setSelection(3);
		((EditText) lScreen.findViewById(103)).setText("Need 2 brochure stands");
		((EditText) lScreen.findViewById(105)).setText("2");
		// The photo is given so that the quantity check alone causes the refusal.
		pickPhoto(lScreen, 109, "VMRequest");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Document Added", waitDialog());
		List<Map<String, String>> lRows = mServer.rows("hlife_vmrequest", "data");
		assertEquals(1, lRows.size());
		// The assertion expects spinner position 3 to be stored as "Brochure".
		assertEquals("Brochure", lRows.get(0).get("vmtype"));
		assertEquals("2", lRows.get(0).get("quantity"));
		assertEquals("Need 2 brochure stands", lRows.get(0).get("remarks"));
	}

	@Test
	public void vmRequestWithoutQuantityIsRefused() throws Exception {
		svVMPictureRequest lScreen = fromVMMenu(R.id.btn_option_template_5, svVMPictureRequest.class);
		((EditText) lScreen.findViewById(103)).setText("Need brochures");
		pickPhoto(lScreen, 109, "VMRequest");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		// Quantity was left empty while photo and remarks were filled, so only the quantity check
		// can refuse.
		assertEquals("Enter Quantity.", waitDialog());
		assertEquals(0, mServer.rows("hlife_vmrequest", "data").size());
	}

	@Test
	public void dailyVmPictureUnderLockVmClearsTheLock() throws Exception {
		// LOCKVM: the login's command asks for VM pictures; a stored daily picture resets spalert and the command.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE)
				.edit().putString("command", "LOCKVM").commit();
		// The command is written before the menu opens.
		svVMPictureDaily lScreen = fromVMMenu(R.id.btn_option_template_6, svVMPictureDaily.class);
		((EditText) lScreen.findViewById(103)).setText("Daily display");
		pickPhoto(lScreen, 107, "VMPictureUpload");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Document Added", waitDialog());
		assertEquals(1, mServer.rows("hlife_vmupload", "data").size());
		// A stored daily picture sets the command back from LOCKVM to "Normal".
		assertEquals("Normal", RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.hlife.app",
				Context.MODE_PRIVATE).getString("command", ""));
	}
}

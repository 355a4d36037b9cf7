/*
 * Walks the dealer-code check that leads into either hiring or shuffling. setUp seeds one known
 * dealer, O1001, through svGoogleTokenServer. Each test types an outlet code on svCheckNewHiring
 * and polls for the activity it starts: svNewHiring from the hiring menu, hr.hrms.svShuffling from
 * the shuffling menu, and none for an unknown code. The hire helper carries the hiring path
 * through to a stored row and feeds photos in as gallery answers through the content resolver.
 */
package com.lordalix.hlife.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.hr.hrms.svShuffling;
import com.lordalix.hlife.hr.menu.svHRMenu;
import com.lordalix.hlife.menus.svHiringMenu;
import com.lordalix.hlife.menus.svShufflingMenu;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;

/** HR, Hiring or Shuffling, Add: the dealer check of svCheckNewHiring opens svNewHiring, which stores the joinee, or hr.hrms.svShuffling. */
@RunWith(RobolectricTestRunner.class)
public class svCheckNewHiringJobTest {
	/** The dealer sheet svCheckNewHiring reads (its URL's key is a placeholder in the code); the code keeps a "0" ahead of the row it reads, so value 2 is the second column, the outlet name. */
	static final String DEALERS = "YOUR_SPREADSHEET_KEY";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// The sheet tab and the row added through the list-feed URL use the same three columns,
		// and O1001 is the only dealer known.
		mServer.addSheet(DEALERS, "data", "outletcode", "outletname", "city");
		new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).addToServer(
				"https://spreadsheets.google.com/feeds/list/" + DEALERS + "/1/private/full", "",
				Arrays.asList("outletcode", "outletname", "city"), Arrays.asList("O1001", "Sharma Electronics", "Pune"));
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Picks a photo for photo button pButton as the gallery answers: a content Uri, whose picture the screen copies. */
	static void pickPhoto(svNewHiring pScreen, int pButton, String pName) throws Exception {
		// The click must start an activity for result; that request is kept so the answer can be
		// sent back against the same intent.
		pScreen.findViewById(pButton).performClick();
		ShadowActivity.IntentForResult lAsked = shadowOf(pScreen).getNextStartedActivityForResult();
		ByteArrayOutputStream lJpeg = new ByteArrayOutputStream();
		// A real 64×48 JPEG is encoded, so the picture the screen reads through the Uri holds
		// actual image bytes.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lJpeg);
		Uri lUri = Uri.parse("content://media/external/images/media/" + pName);
		// Registering the stream under the content Uri lets the screen open the picture through
		// its ContentResolver.
		shadowOf(pScreen.getContentResolver()).registerInputStream(lUri, new ByteArrayInputStream(lJpeg.toByteArray()));
		shadowOf(pScreen).receiveResult(lAsked.intent, Activity.RESULT_OK, new Intent().setData(lUri));
		// Idling the main looper lets the result callback and the copy of the picture run before
		// the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The TL checks dealer O1001, fills the new-hiring form with pTyped, the birth date and the Aadhar and one more photo, and stores it; gives the stored row. */
	Map<String, String> hire(String[][] pTyped, String pBorn, int pPhoto, String pPhotoName) throws Exception {
		// The hiring sheet is added here rather than in setUp, with the column list from
		// svHiringAndRequirementJobTest, so the stored row can be read by column name.
		mServer.addSheet("hlife_new_hiring", "ASM", svHiringAndRequirementJobTest.HIRING.toArray(new String[0]));
		// The TL signs in as 2001 through EHMRS, HR and More, then opens the hiring menu's third
		// button and its first entry, the dealer check.
		svHiringMenu lMenu = HrFlow.open(HrFlow.ehmrs("2001", "meera@123", "HR", "More", svHRMenu.class), R.id.btn_option_template_3, svHiringMenu.class);
		svCheckNewHiring lCheck = HrFlow.open(lMenu, R.id.btn_option_template_1, svCheckNewHiring.class);
		((EditText) lCheck.findViewById(102)).setText("O1001");
		lCheck.findViewById(R.id.btn_stock_update).performClick();

		Intent lNext = null;
		// The check answers asynchronously; each waitStatus for a text that never appears acts as
		// a bounded pause, and up to 100 rounds run until an activity has been started.
		for (int i = 0; i < 100 && lNext == null; i++) {
			HrFlow.waitStatus(lCheck, "never");
			lNext = shadowOf(lCheck).getNextStartedActivity();
		}
		assertEquals(svNewHiring.class.getName(), lNext.getComponent().getClassName());
		// The started intent is built into a real activity, so whatever the check passed along
		// reaches svNewHiring.
		svNewHiring lScreen = Robolectric.buildActivity(svNewHiring.class, lNext).setup().get();
		// Each pair is a view id written as text, followed by the value typed into that view.
		for (String[] lField : pTyped)
			((EditText) lScreen.findViewById(Integer.parseInt(lField[0]))).setText(lField[1]);
		((TextView) lScreen.findViewById(120)).setText(pBorn);
		// The Aadhar photo button is always 167; pPhoto picks the second photo, which is 171 for
		// the salary slip or 175 for the cheque.
		pickPhoto(lScreen, 167, "aadhar");
		pickPhoto(lScreen, pPhoto, pPhotoName);
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		// Other dialogs can come before the final one, so up to three are read until "Data Updated
		// on server" turns up.
		String lAnswer = "";
		for (int i = 0; i < 3 && !"Data Updated on server".equals(lAnswer); i++)
			lAnswer = HrFlow.waitDialog();
		assertEquals("Data Updated on server", lAnswer);
		// The hiring sheet is empty when hire starts, so the first row is the one just stored.
		return mServer.rows("hlife_new_hiring", "ASM").get(0);
	}

	/** The TL checks the dealer and stores an experienced ISA with the photos of the Aadhar and the last salary slip. */
	@Test
	public void leadHiresAJoineeWithAadharAndSalarySlip() throws Exception {
		Map<String, String> lRow = hire(new String[][] {{"105", "Nisha Verma"}, {"114", "9822012345"}, {"117", "nisha@example.com"},
				{"129", "Ramesh Verma"}, {"135", "2"}, {"141", "12 MG Road, Pune"}, {"147", "123412341234"}, {"162", "15000"}},
				"04-Jan-1998", 171, "slip");
		assertEquals("Nisha Verma", lRow.get("name"));
		// The outlet name is never typed on the form; it matches the dealer row found for O1001.
		assertEquals("Sharma Electronics", lRow.get("outletname"));
		assertEquals("TL PENDING", lRow.get("addstatus"));
		assertTrue(lRow.get("aadharcopy"), lRow.get("aadharcopy").contains("?id="));
		assertTrue(lRow.get("salaryslip"), lRow.get("salaryslip").contains("?id="));
	}

	/** A joinee without experience but with a bank account is stored with the photos of the Aadhar and the scanned cheque (no salary slip). */
	@Test
	public void leadHiresAFresherWithAadharAndCheque() throws Exception {
		Map<String, String> lRow = hire(new String[][] {{"105", "Kavya Iyer"}, {"114", "9822054321"}, {"117", "kavya@example.com"},
				{"129", "Suresh Iyer"}, {"135", "0"}, {"141", "4 FC Road, Pune"}, {"147", "432143214321"}, {"153", "50100012345678"},
				{"162", "12000"}}, "12-Mar-2000", 175, "cheque");
		// The account number typed at 153 is stored, and the cheque photo fills scannedcheque.
		assertEquals("50100012345678", lRow.get("accountnumber"));
		assertTrue(lRow.get("scannedcheque"), lRow.get("scannedcheque").contains("?id="));
	}

	@Test
	public void knownDealerOpensShufflingFromTheShufflingMenu() throws Exception {
		svShufflingMenu lMenu = HrFlow.open(HrFlow.hr(mServer), R.id.btn_option_template_1, svShufflingMenu.class);
		svCheckNewHiring lScreen = HrFlow.open(lMenu, R.id.btn_option_template_1, svCheckNewHiring.class);
		((EditText) lScreen.findViewById(102)).setText("O1001");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		Intent lNext = null;
		for (int i = 0; i < 100 && lNext == null; i++) {
			HrFlow.waitStatus(lScreen, "never");
			lNext = shadowOf(lScreen).getNextStartedActivity();
		}
		assertEquals(svShuffling.class.getName(), lNext.getComponent().getClassName());
		// The shuffling screen receives the typed code under the "outlet" extra.
		assertEquals("O1001", lNext.getStringExtra("outlet"));
	}

	@Test
	public void unknownDealerIsRefused() throws Exception {
		svHiringMenu lMenu = HrFlow.open(HrFlow.hr(mServer), R.id.btn_option_template_3, svHiringMenu.class);
		svCheckNewHiring lScreen = HrFlow.open(lMenu, R.id.btn_option_template_1, svCheckNewHiring.class);
		((EditText) lScreen.findViewById(102)).setText("O9999");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Check Dealer Code.", HrFlow.waitDialog());
		// A refused code starts no activity at all.
		assertEquals(null, shadowOf(lScreen).getNextStartedActivity());
	}
}

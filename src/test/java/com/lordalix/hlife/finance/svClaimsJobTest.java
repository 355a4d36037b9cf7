/*
 * Exercises the TT admin's finance claim screens under Robolectric against a SheetServer, then
 * checks the on-screen totals and the stored claim rows. setUp registers the claim and
 * travel-request sheets, logs in as 4001 and reports external storage as mounted before any screen
 * opens. claim and claimsMenu reach each claim screen through the menu tiles. type and text
 * address fields by sheet column through HrFlow.mapped, while byHint and byText find fields that
 * are looked up by hint or label. Fares are asserted after idling the main looper so that the
 * screens' recalculations have run.
 */
package com.lordalix.hlife.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.finance.claims.svAddLocal;
import com.lordalix.hlife.finance.claims.svAddLocalOut;
import com.lordalix.hlife.finance.claims.svAddOutstation;
import com.lordalix.hlife.finance.claims.svAskApproval;
import com.lordalix.hlife.finance.claims.svMobileClaim;
import com.lordalix.hlife.finance.claims.svPictureClaim;
import com.lordalix.hlife.hr.HrFlow;
import com.lordalix.hlife.menus.svMainMenuAdminTT;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Finance claims (TT admin menu, Finance, Claims): local, outstation with its proof photo, mobile, ask approval. */
@RunWith(RobolectricTestRunner.class)
public class svClaimsJobTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// These column names are the keys the assertions read back from rows().
		mServer.addSheet("hlife_claim_new", "data", "claimcode", "claimdate", "claimtime", "uin", "type", "name", "claimtype", "status",
				"traveltype", "approvedby", "departurelocation", "destination", "reasonoftrip", "idofjointtraveller", "startdate", "starttime",
				"enddate", "endtime", "travelmode", "distance", "rate", "totalfare", "local", "food", "hotel", "daexpenses", "trainingvenue",
				"totalclaim", "claimmonth", "claimyear", "mobileclaim", "hotelstaypic", "foodpic", "flightfare", "cabexpenses", "flightdoc", "cabdoc");
		mServer.addSheet("hlife_applytravel", "data", "code", "uin", "name", "type", "date", "roid", "status", "history", "modifiedtime",
				"destination", "startdate", "enddate", "days", "purpose", "remarks");
		// Every stored row is expected to carry this user's id, 4001, as uin.
		HrFlow.login("4001", "tt@123");
		// External storage is marked as mounted for the photo steps of the claim screens.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** The claims menu as the TT admin reaches it: home, Finance (11), Claims (4). */
	static svClaimsMenu claimsMenu() {
		// The finance menu is tile 11 on the admin home screen, and Claims is tile 4 inside it.
		svFinanceMenu lFinance = StandIn.openFrom(svMainMenuAdminTT.class, R.id.btn_option_template_11, svFinanceMenu.class);
		return StandIn.open(lFinance, R.id.btn_option_template_4, svClaimsMenu.class);
	}

	/**
	 * Each call walks the whole menu path again, so every test gets a newly opened claims menu.
	 */
	static <T extends Activity> T claim(int pButton, Class<T> pScreen) {
		return StandIn.open(claimsMenu(), pButton, pScreen);
	}

	/** The local claim, opened from its tile, with Joint Travel ticked (its traveller's box then shows). */
	static svAddLocal localClaim() {
		svAddLocal lScreen = claim(R.id.btn_option_template_3, svAddLocal.class);
		// Ticking Joint Travel makes the joint traveller field appear. The idle lets the click's
		// posted work run before the field is used.
		byText(lScreen, "Joint Travel").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return lScreen;
	}

	/**
	 * HrFlow.mapped turns a sheet column name into the id of the view on that screen, so tests do
	 * not depend on generated ids.
	 */
	static void type(Activity pScreen, String pColumn, String pText) throws Exception {
		((TextView) pScreen.findViewById(HrFlow.mapped(pScreen, pColumn))).setText(pText);
	}

	static String text(Activity pScreen, String pColumn) throws Exception {
		return ((TextView) pScreen.findViewById(HrFlow.mapped(pScreen, pColumn))).getText().toString();
	}

	static TextView byHint(Activity pScreen, String pHint) {
		// Ids 100 to 399 are scanned and the first view whose hint equals the given text is
		// returned, or null if none matches. Concatenating the hint onto an empty string turns a
		// missing hint into "null" instead of throwing.
		for (int lId = 100; lId < 400; lId++)
			if (pScreen.findViewById(lId) instanceof TextView && pHint.equals("" + ((TextView) pScreen.findViewById(lId)).getHint()))
				return (TextView) pScreen.findViewById(lId);
		return null;
	}

	static View byText(Activity pScreen, String pText) {
		ArrayList<View> lViews = new ArrayList<>();
		// findViewsWithText matches any view whose text contains the given string, ignoring case.
		// The first match in tree order is used, and get(0) throws if nothing matched.
		pScreen.getWindow().getDecorView().findViewsWithText(lViews, pText, View.FIND_VIEWS_WITH_TEXT);
		return lViews.get(0);
	}

	/**
	 * These are the trip fields shared by the local, local-out and outstation forms. Each of those
	 * tests calls this before its own fields.
	 */
	static void trip(Activity pScreen) throws Exception {
		type(pScreen, "departurelocation", "Pune office");
		type(pScreen, "destination", "Sharma Electronics, Kothrud");
		type(pScreen, "reasonoftrip", "Store audit");
		type(pScreen, "startdate", "14-Dec-2026");
		type(pScreen, "starttime", "10:00");
		type(pScreen, "enddate", "14-Dec-2026");
		type(pScreen, "endtime", "13:00");
	}

	@Test
	public void localTwoWheelerClaimIsStoredWithItsFare() throws Exception {
		svAddLocal lScreen = localClaim();
		trip(lScreen);
		type(lScreen, "idofjointtraveller", "1002");
		((Spinner) lScreen.findViewById(HrFlow.mapped(lScreen, "travelmode"))).setSelection(1);
		type(lScreen, "distance", "25");
		type(lScreen, "food", "150");
		shadowOf(Looper.getMainLooper()).idle();
		// Option 1, Two Wheeler, over 25 km gives a fare of 200, which is 8 per km.
		assertEquals("200", text(lScreen, "totalfare"));
		// The total adds food to the fare: 200 + 150 = 350.
		assertEquals("350", text(lScreen, "totalclaim"));
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Data Uploaded on Server", HrFlow.waitDialog());
		List<Map<String, String>> lRows = mServer.rows("hlife_claim_new", "data");
		assertEquals(1, lRows.size());
		assertEquals("4001", lRows.get(0).get("uin"));
		assertEquals("Local", lRows.get(0).get("claimtype"));
		assertEquals("1002", lRows.get(0).get("idofjointtraveller"));
		assertEquals("Two Wheeler", lRows.get(0).get("travelmode"));
		assertEquals("200", lRows.get(0).get("totalfare"));
		assertEquals("350", lRows.get(0).get("totalclaim"));
	}

	@Test
	public void fourWheelerAndCabFares() throws Exception {
		svAddLocal lScreen = localClaim();
		((Spinner) lScreen.findViewById(HrFlow.mapped(lScreen, "travelmode"))).setSelection(2);
		type(lScreen, "distance", "25");
		type(lScreen, "food", "150");
		shadowOf(Looper.getMainLooper()).idle();
		// Option 2 gives 300 for the same 25 km, which is 12 per km. The total becomes 300 + 150 =
		// 450.
		assertEquals("300", text(lScreen, "totalfare"));
		assertEquals("450", text(lScreen, "totalclaim"));

		((Spinner) lScreen.findViewById(HrFlow.mapped(lScreen, "travelmode"))).setSelection(3);
		// With option 3 the fare is typed in directly, and the total follows it: 520 + 150 = 670.
		type(lScreen, "totalfare", "520");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("670", text(lScreen, "totalclaim"));
	}

	@Test
	public void claimNeedsADepartureLocation() throws Exception {
		svAddLocal lScreen = localClaim();
		// Nothing has been filled in, so the departure location is the first check to fail, and no
		// row is written.
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Departure Location Cannot leave blank", HrFlow.waitDialog());
		assertEquals(0, mServer.rows("hlife_claim_new", "data").size());
	}

	/** Local Out: each ticked expense opens its box and its bill's photo button; the total follows the fares. */
	@Test
	public void localOutClaimIsStoredWithItsTotalAndBillPhoto() throws Exception {
		svAddLocalOut lScreen = claim(R.id.btn_option_template_6, svAddLocalOut.class);
		type(lScreen, "approvedby", "2001");
		trip(lScreen);
		// Ticking Flight and Cab shows their fare boxes and photo buttons, so the fields typed
		// below exist only after these clicks.
		byText(lScreen, "Flight").performClick();
		byText(lScreen, "Cab").performClick();
		type(lScreen, "flightfare", "1200");
		type(lScreen, "cabexpenses", "300");
		// Only the flight bill gets a photo. The column key is spelled with a capital F here.
		HrFlow.pickPhoto(lScreen, HrFlow.mapped(lScreen, "Flightdoc"));
		shadowOf(Looper.getMainLooper()).idle();
		// The total is 1200 + 300 = 1500.
		assertEquals("1500", text(lScreen, "totalclaim"));
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Data Uploaded on Server", HrFlow.waitDialog());
		Map<String, String> lRow = mServer.rows("hlife_claim_new", "data").get(0);
		assertEquals("4001", lRow.get("uin"));
		assertEquals("1200", lRow.get("flightfare"));
		assertEquals("300", lRow.get("cabexpenses"));
		assertEquals("1500", lRow.get("totalclaim"));
		// No photo was picked for the cab bill, so its column stays empty.
		assertEquals("", lRow.get("cabdoc"));
		assertTrue(lRow.get("flightdoc"), HrFlow.storedFile(lRow.get("flightdoc")).length > 0);
	}

	/** Ticking and unticking DA Applicable hides its own box again, not the Total Claim row under it. */
	@Test
	public void untickingDaKeepsTheTotalShown() throws Exception {
		svAddLocalOut lScreen = claim(R.id.btn_option_template_6, svAddLocalOut.class);
		// A tick followed by an untick must leave the Total Claim row visible.
		byText(lScreen, "DA Applicable").performClick();
		byText(lScreen, "DA Applicable").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lScreen.findViewById(HrFlow.mapped(lScreen, "totalclaim")).isShown());
	}

	@Test
	public void outstationClaimIsStoredThenItsProofPhotoIsAdded() throws Exception {
		svAddOutstation lScreen = claim(R.id.btn_option_template_9, svAddOutstation.class);
		RadioGroup lType = (RadioGroup) lScreen.findViewById(HrFlow.mapped(lScreen, "traveltype"));
		// The first radio button is the one stored as "Domestic".
		lType.check(lType.getChildAt(0).getId());
		type(lScreen, "approvedby", "2001");
		trip(lScreen);
		// Distance and rate are reached by their hints rather than by column name.
		byHint(lScreen, "Distance Travelled").setText("120");
		byHint(lScreen, "Rate").setText("8");
		for (String lColumn : new String[] {"local", "food", "hotel", "daexpenses"})
			type(lScreen, lColumn, "100");
		type(lScreen, "trainingvenue", "Pune");
		shadowOf(Looper.getMainLooper()).idle();
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Data Uploaded on Server", HrFlow.waitDialog());
		List<Map<String, String>> lRows = mServer.rows("hlife_claim_new", "data");
		assertEquals(1, lRows.size());
		assertEquals("4001", lRows.get(0).get("uin"));
		assertEquals("Domestic", lRows.get(0).get("traveltype"));
		assertEquals("120", lRows.get(0).get("distance"));
		assertEquals("8", lRows.get(0).get("rate"));
		// The fare is 120 × 8 and is stored in decimal form as "960.0".
		assertEquals("960.0", lRows.get(0).get("totalfare"));

		// Saving the claim opens the proof photo screen, which is built here from that same
		// intent.
		Intent lNext = shadowOf(lScreen).getNextStartedActivity();
		assertEquals(svPictureClaim.class.getName(), lNext.getComponent().getClassName());
		svPictureClaim lProof = Robolectric.buildActivity(svPictureClaim.class, lNext).setup().get();
		// The looper is advanced three seconds so the screen's delayed work runs before its
		// buttons are used.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lProof.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Please select photo", HrFlow.waitDialog());
		// View id 103 is the proof screen's photo button. The camera result hands back a bitmap in
		// the "data" extra.
		lProof.findViewById(103).performClick();
		ShadowActivity.IntentForResult lCamera = shadowOf(lProof).getNextStartedActivityForResult();
		shadowOf(lProof).receiveResult(lCamera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lProof.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Image Added", HrFlow.waitDialog());
		// The proof photo is written into the hotelstaypic column of the claim row saved earlier,
		// not into a new row.
		String lPhoto = mServer.rows("hlife_claim_new", "data").get(0).get("hotelstaypic");
		assertTrue(lPhoto, HrFlow.storedFile(lPhoto).length > 0);
	}

	@Test
	public void mobileClaimIsStoredWithItsInvoice() throws Exception {
		svMobileClaim lScreen = claim(R.id.btn_option_template_10, svMobileClaim.class);
		((Spinner) lScreen.findViewById(HrFlow.mapped(lScreen, "claimmonth"))).setSelection(10);
		((Spinner) lScreen.findViewById(HrFlow.mapped(lScreen, "claimyear"))).setSelection(1);
		// Spinner indexes 10 and 1 above are expected to be stored as the month and year asserted
		// below.
		type(lScreen, "totalclaim", "499");
		HrFlow.pickPhoto(lScreen, byText(lScreen, "Select Photo of Invoice/Claim").getId());
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Data Uploaded on Server", HrFlow.waitDialog());
		Map<String, String> lRow = mServer.rows("hlife_claim_new", "data").get(0);
		assertEquals("Mobile", lRow.get("claimtype"));
		assertEquals("November", lRow.get("claimmonth"));
		assertEquals("2026", lRow.get("claimyear"));
		assertEquals("499", lRow.get("totalclaim"));
		assertTrue(lRow.get("mobileclaim"), HrFlow.storedFile(lRow.get("mobileclaim")).length > 0);
	}

	@Test
	public void approvalRequestIsStoredWithItsDays() throws Exception {
		svAskApproval lScreen = claim(R.id.btn_option_template_11, svAskApproval.class);
		type(lScreen, "destination", "Mumbai");
		type(lScreen, "startdate", "14-Dec-2026");
		type(lScreen, "enddate", "16-Dec-2026");
		type(lScreen, "purpose", "Dealer meet");
		shadowOf(Looper.getMainLooper()).idle();
		// The day count includes both ends, so a start and end two days apart count as 3.
		assertEquals("3", text(lScreen, "days"));
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Request  Added.", HrFlow.waitDialog());
		Map<String, String> lRow = mServer.rows("hlife_applytravel", "data").get(0);
		assertEquals("4001", lRow.get("uin"));
		// A new travel request is stored with status "Applied".
		assertEquals("Applied", lRow.get("status"));
		assertEquals("Mumbai", lRow.get("destination"));
		assertEquals("3", lRow.get("days"));
		assertEquals("Dealer meet", lRow.get("purpose"));
	}
}

package com.lordalix.hlife.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.pjp.svDealerChoose;
import com.lordalix.hlife.pjp.svKAMVisit;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.visits.Ways;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Outlet audits from the Sales tab: adding one (a DSO: sub-dealer pick, GPS hub, form with four photos; others: outlet pick) and viewing them. */
@RunWith(RobolectricTestRunner.class)
public class AuditJobsTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mServer.addSheet("hlife_audit_new", "data", "auditcode", "distributor", "latlong", "auditdate", "uin", "type",
				"dsoname", "rowno", "status", "erpid", "subdealer", "audittype", "existinginverter", "existingfix",
				"newsacinverter", "newsacfix", "newwacinverter", "newwacfix", "points", "dealerboardpic", "showroompic",
				"placementpic1", "placementpic2");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** The form's own inputs of a type, in screen order (the rows the screen adds get ids from 100 on). */
	static <T extends View> List<T> views(View pView, Class<T> pType, List<T> pOut) {
		if (pType.isInstance(pView) && pView.getId() >= 100 && pView.getId() < 1000)
			pOut.add(pType.cast(pView));
		if (pView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++)
				views(((ViewGroup) pView).getChildAt(i), pType, pOut);
		return pOut;
	}

	/** The user taps a photo button, picks "Choose from Gallery" and the gallery hands back a small JPEG. */
	static void pickFromGallery(Activity pScreen, ImageButton pButton, String pName) throws Exception {
		Ways.click(pButton);
		// the "Add Photo" choice (a late notice of a screen behind the form may come on top of it)
		AlertDialog lChoice = (AlertDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof AlertDialog && ((AlertDialog) d).getListView() != null).reduce((a, b) -> b).get();
		shadowOf(lChoice).clickOnItem(1);
		ShadowActivity.IntentForResult lAsked = shadowOf(pScreen).getNextStartedActivityForResult();
		while (!Intent.ACTION_CHOOSER.equals(lAsked.intent.getAction())) // past the hub's second start of the form
			lAsked = shadowOf(pScreen).getNextStartedActivityForResult();
		File lFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), pName + ".jpg");
		try (FileOutputStream lOut = new FileOutputStream(lFile)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lOut);
		}
		shadowOf(pScreen).receiveResult(lAsked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lFile)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A DSO's Sales → Audit → Add: the sub-dealer pick (the DSO distributor book, rows with column I "no") → Next → the GPS
	 * hub with the phone's fix → the audit form.
	 */
	svAddNewAudit openAuditForm() throws Exception {
		List<String> lHeader = Arrays.asList("symparkid", "firm", "address", "state", "district", "town", "pincode", "phone", "audited");
		mServer.addSheet("hlife_dso_distributor", "data", lHeader.toArray(new String[0]));
		Ways.insert("hlife_dso_distributor", lHeader, "S1001", "Gupta Appliances", "MG Road", "Maharashtra", "Pune", "Kothrud", "411038",
				"9800000011", "no");
		Ways.user("6700", "DSO", "Sales");
		svSelectSubDealerBack lPick = Ways.sales("Audit", "Add", svSelectSubDealerBack.class);
		Spinner lFirm = views(lPick.getWindow().getDecorView(), Spinner.class, new ArrayList<Spinner>()).get(3); // State, District, Town, Firm
		assertTrue(Ways.until(() -> "Gupta Appliances".equals(lFirm.getSelectedItem())));
		Ways.later();
		Ways.click(lPick.findViewById(R.id.btn_stock_update));
		assertEquals("S1001", Ways.prefs().getString("symparkid", ""));
		return Ways.open(svAddNewAudit.class, Ways.throughGPSHub(lPick));
	}

	/** On the sub-dealer pick, choosing another State lists that state's districts and sub-dealers. */
	@Test
	public void subDealerPickListsThePickedStatesDistricts() throws Exception {
		List<String> lHeader = Arrays.asList("symparkid", "firm", "address", "state", "district", "town", "pincode", "phone", "audited");
		mServer.addSheet("hlife_dso_distributor", "data", lHeader.toArray(new String[0]));
		Ways.insert("hlife_dso_distributor", lHeader, "S1001", "Gupta Appliances", "MG Road", "Maharashtra", "Pune", "Kothrud", "411038",
				"9800000011", "no");
		Ways.insert("hlife_dso_distributor", lHeader, "S2002", "Rao Electronics", "Brigade Road", "Karnataka", "Bengaluru", "Indiranagar",
				"560038", "9800000022", "no");
		Ways.user("6700", "DSO", "Sales");
		svSelectSubDealerBack lPick = Ways.sales("Audit", "Add", svSelectSubDealerBack.class);
		List<Spinner> lCombos = views(lPick.getWindow().getDecorView(), Spinner.class, new ArrayList<Spinner>()); // State ... Sympark ID
		assertTrue(Ways.until(() -> "Bengaluru".equals(lCombos.get(1).getSelectedItem()))); // Karnataka comes first
		lCombos.get(0).setSelection(1); // Maharashtra
		Ways.until(() -> "Pune".equals(lCombos.get(1).getSelectedItem()));
		assertEquals("Pune", lCombos.get(1).getSelectedItem());
		assertEquals(1, lCombos.get(1).getCount());
		assertEquals("S1001", lCombos.get(4).getSelectedItem());
	}

	/** The audit form with counts, audit type and four photos; Upload Audit stores it as Submitted. */
	@Test
	public void auditIsStoredWithItsPhotos() throws Exception {
		svAddNewAudit lScreen = openAuditForm();
		View lRoot = lScreen.getWindow().getDecorView();
		views(lRoot, Spinner.class, new ArrayList<Spinner>()).get(0).setSelection(1);
		List<EditText> lEdits = views(lRoot, EditText.class, new ArrayList<EditText>());
		String[] lValues = {"Gupta Appliances", "S1001", "4", "2", "3", "1", "2", "0"}; // Sub Dealer, ERP ID, the counts
		for (int i = 0; i < lValues.length; i++)
			lEdits.get(1 + i).setText(lValues[i]);
		List<ImageButton> lPhotos = views(lRoot, ImageButton.class, new ArrayList<ImageButton>());
		assertEquals(4, lPhotos.size());
		String[] lNames = {"dealerboardpic", "showroompic", "placementpic1", "placementpic2"};
		for (String lName : lNames) { // each photo is uploaded as it is picked; the user waits for its tick
			pickFromGallery(lScreen, lPhotos.get(Arrays.asList(lNames).indexOf(lName)), lName);
			assertTrue(Ways.until(() -> Ways.prefs().getString(lName, "").contains("?id=")));
		}
		Ways.later();
		Ways.click(lScreen.findViewById(R.id.btn_stock_update));

		assertEquals("Data Uploaded on Server", Ways.dialog());
		List<Map<String, String>> lRows = mServer.rows("hlife_audit_new", "data");
		assertEquals(1, lRows.size());
		Map<String, String> lRow = lRows.get(0);
		assertEquals("6700", lRow.get("uin"));
		assertEquals("DSO", lRow.get("type"));
		assertEquals("Submitted", lRow.get("status"));
		assertEquals("Gupta Appliances", lRow.get("subdealer"));
		assertEquals("S1001", lRow.get("erpid"));
		assertEquals("New Placement", lRow.get("audittype"));
		assertEquals("3", lRow.get("newsacinverter"));
		assertEquals("2", lRow.get("rowno"));
		assertTrue(lRow.get("latlong"), lRow.get("latlong").startsWith("18.5204"));
		for (String lName : lNames)
			assertTrue(lName, lRow.get(lName).contains("?id="));
	}

	/** Mistake: Upload Audit before the photos are taken is refused. */
	@Test
	public void auditNeedsItsPhotos() throws Exception {
		svAddNewAudit lScreen = openAuditForm();
		View lRoot = lScreen.getWindow().getDecorView();
		views(lRoot, Spinner.class, new ArrayList<Spinner>()).get(0).setSelection(1);
		List<EditText> lEdits = views(lRoot, EditText.class, new ArrayList<EditText>());
		for (int i = 1; i < 9; i++)
			lEdits.get(i).setText("1");
		Ways.later();
		Ways.click(lScreen.findViewById(R.id.btn_stock_update));
		assertEquals("Dealer Board  Image Not Uploaded/Eroor.Upload Again", Ways.dialog());
		assertEquals(0, mServer.rows("hlife_audit_new", "data").size());
	}

	/** An ISA's Sales → Audit → Add lists the ISA's outlets; the pick goes on to the visit as AUDITVISIT. */
	@Test
	public void auditOutletPickCarriesTheAuditTarget() throws Exception {
		List<String> lHeader = Arrays.asList("outletcode", "outletname", "type", "city", "isaid");
		mServer.addSheet("hlife_isa_outlets", "data", lHeader.toArray(new String[0]));
		StandIn.login("1001", "asha@123");
		Ways.insert("hlife_isa_outlets", lHeader, "O2002", "Gupta Appliances", "Sprint", "Pune", "1001");
		// the ISA's own outlet book, as a "tertiaryoutlets" column of the login row would give it
		Ways.prefs().edit().putString("tertiaryoutlets", Ways.FEED + "hlife_isa_outlets/1/private/full").commit();
		svDealerChoose lChoose = Ways.sales("Audit", "Add", svDealerChoose.class);
		assertTrue(Ways.page(lChoose).contains("Gupta Appliances"));
		Ways.tap(lChoose, "performClick", "0");

		Intent lNext = shadowOf(lChoose).getNextStartedActivity();
		assertEquals(svKAMVisit.class.getName(), lNext.getComponent().getClassName());
		assertEquals("AUDITVISIT", lNext.getStringExtra("TargetView"));
		assertEquals("O2002", Ways.prefs().getString("dooutletcode", ""));
	}

	/** Sales → Audit → View shows the user's audits (column D = uin) and not others'. */
	@Test
	public void auditViewShowsTheUsersAudits() throws Exception {
		String[] lHeader = new String[33];
		for (int i = 0; i < 33; i++)
			lHeader[i] = "c" + i;
		lHeader[1] = "auditdate";
		lHeader[3] = "uin";
		lHeader[5] = "distributor";
		lHeader[6] = "subdealer";
		lHeader[30] = "status";
		lHeader[31] = "dsoname";
		mServer.addSheet("hlife_audit_view", "data", lHeader);
		StandIn.login("1001", "asha@123");
		addAuditRow(lHeader, "1001", "Gupta Appliances", "Asha Rao");
		addAuditRow(lHeader, "1002", "Other Mart", "Ravi Kumar");
		String lPage = Ways.page(Ways.sales("Audit", "View", svAuditView.class));
		assertTrue(lPage, lPage.contains("Audit for Asha Rao on 14/12/2026"));
		assertTrue(lPage.contains("Gupta Appliances"));
		assertTrue("another user's audit shown", !lPage.contains("Other Mart"));
	}

	void addAuditRow(String[] pHeader, String pUin, String pSubDealer, String pName) {
		String[] lValues = new String[pHeader.length];
		Arrays.fill(lValues, "");
		lValues[1] = "14/12/2026";
		lValues[3] = pUin;
		lValues[5] = "Pune Distributors";
		lValues[6] = pSubDealer;
		lValues[30] = "Submitted";
		lValues[31] = pName;
		Ways.insert("hlife_audit_view", Arrays.asList(pHeader), lValues);
	}
}

package com.lordalix.hlife.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Outlet audits: adding one (form, four photos) and viewing them. */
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
		StandIn.login("1001", "asha@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
	}

	static void settle(int pMillis) throws Exception {
		for (int i = 0; i < pMillis / 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	static String waitForDialog() throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
			if (lDialog != null && !(lDialog instanceof ProgressDialog) && shadowOf(lDialog).getMessage() != null)
				return shadowOf(lDialog).getMessage().toString();
			Thread.sleep(50);
		}
		return null;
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
		ShadowAlertDialog.reset();
		pButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult lAsked = shadowOf(pScreen).getNextStartedActivityForResult();
		File lFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), pName + ".jpg");
		try (FileOutputStream lOut = new FileOutputStream(lFile)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lOut);
		}
		shadowOf(pScreen).receiveResult(lAsked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lFile)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static svAddNewAudit openAuditForm() {
		// the sub-dealer pick leaves the sub-dealer and its ERP id; the GPS hub then opens the form
		prefs().edit().putString("subdealer", "Gupta Appliances").putString("erpid", "A10012026").commit();
		svAddNewAudit lScreen = Robolectric.buildActivity(svAddNewAudit.class,
				new Intent(RuntimeEnvironment.getApplication(), svAddNewAudit.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return lScreen;
	}

	/** Job 59: the audit form with counts, audit type and four photos; Upload Audit stores it as Submitted. */
	@Test
	public void auditIsStoredWithItsPhotos() throws Exception {
		svAddNewAudit lScreen = openAuditForm();
		View lRoot = lScreen.getWindow().getDecorView();
		views(lRoot, Spinner.class, new ArrayList<Spinner>()).get(0).setSelection(1);
		List<EditText> lEdits = views(lRoot, EditText.class, new ArrayList<EditText>());
		String[] lCounts = {"4", "2", "3", "1", "2", "0"};
		for (int i = 0; i < lCounts.length; i++)
			lEdits.get(3 + i).setText(lCounts[i]);
		List<ImageButton> lPhotos = views(lRoot, ImageButton.class, new ArrayList<ImageButton>());
		assertEquals(4, lPhotos.size());
		String[] lNames = {"dealerboardpic", "showroompic", "placementpic1", "placementpic2"};
		for (int i = 0; i < 4; i++)
			pickFromGallery(lScreen, lPhotos.get(i), lNames[i]);
		for (int i = 0; i < 200 && !prefs().getString("placementpic2", "").contains("?id="); i++)
			settle(50);
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Data Uploaded on Server", waitForDialog());
		List<Map<String, String>> lRows = mServer.rows("hlife_audit_new", "data");
		assertEquals(1, lRows.size());
		Map<String, String> lRow = lRows.get(0);
		assertEquals("1001", lRow.get("uin"));
		assertEquals("Submitted", lRow.get("status"));
		assertEquals("Gupta Appliances", lRow.get("subdealer"));
		assertEquals("New Placement", lRow.get("audittype"));
		assertEquals("3", lRow.get("newsacinverter"));
		assertEquals("2", lRow.get("rowno"));
		for (String lName : lNames)
			assertTrue(lName, lRow.get(lName).contains("?id="));
	}

	/** Job 59, mistake: Upload Audit before the photos are taken is refused. */
	@Test
	public void auditNeedsItsPhotos() throws Exception {
		svAddNewAudit lScreen = openAuditForm();
		View lRoot = lScreen.getWindow().getDecorView();
		views(lRoot, Spinner.class, new ArrayList<Spinner>()).get(0).setSelection(1);
		List<EditText> lEdits = views(lRoot, EditText.class, new ArrayList<EditText>());
		for (int i = 3; i < 9; i++)
			lEdits.get(i).setText("1");
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Dealer Board  Image Not Uploaded/Eroor.Upload Again", waitForDialog());
		assertEquals(0, mServer.rows("hlife_audit_new", "data").size());
	}

	/** Job 59: Sales → Audit → Add (not DSO) lists the user's outlets; the pick is carried into the visit as AUDITVISIT. */
	@Test
	public void auditOutletPickCarriesTheAuditTarget() throws Exception {
		mServer.addSheet("hlife_isa_outlets", "data", "outletcode", "outletname", "type", "city", "isaid");
		prefs().edit().putString("tertiaryoutlets", "https://spreadsheets.google.com/feeds/list/hlife_isa_outlets/1/private/full")
				.putString("TargetView", "AUDITVISIT").commit();
		assertEquals(1, new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).insertDataInServer(
				svServerPaths.getTertiaryOutlets(RuntimeEnvironment.getApplication()), "",
				Arrays.asList("outletcode", "outletname", "type", "city", "isaid"),
				Arrays.asList("O2002", "Gupta Appliances", "Sprint", "Pune", "1001"), "data"));
		Intent lIntent = new Intent(RuntimeEnvironment.getApplication(), com.lordalix.hlife.pjp.svDealerChoose.class);
		lIntent.putExtra("Book", svServerPaths.getTertiaryOutlets(RuntimeEnvironment.getApplication()));
		lIntent.putExtra("Query", "isaid=1001");
		lIntent.putExtra("TargetView", "AUDITVISIT");
		com.lordalix.hlife.pjp.svDealerChoose lChoose = Robolectric.buildActivity(com.lordalix.hlife.pjp.svDealerChoose.class, lIntent).setup().get();
		assertTrue(waitForPage(lChoose).contains("Gupta Appliances"));
		Object lBridge = shadowOf((WebView) lChoose.findViewById(R.id.webViewData)).getJavascriptInterface("ok");
		java.lang.reflect.Method lClick = lBridge.getClass().getMethod("performClick", String.class);
		lClick.setAccessible(true);
		lClick.invoke(lBridge, "0");

		Intent lNext = shadowOf(lChoose).getNextStartedActivity();
		assertEquals(com.lordalix.hlife.pjp.svKAMVisit.class.getName(), lNext.getComponent().getClassName());
		assertEquals("AUDITVISIT", lNext.getStringExtra("TargetView"));
		assertEquals("O2002", prefs().getString("dooutletcode", ""));
	}

	static String waitForPage(Activity pScreen) throws Exception {
		WebView lWeb = (WebView) pScreen.findViewById(R.id.webViewData);
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowWebView.LoadData lData = shadowOf(lWeb).getLastLoadData();
			if (lData != null && shadowOf(lWeb).getJavascriptInterface("ok") != null)
				return new String(Base64.decode(lData.data, Base64.DEFAULT), "UTF-8");
			Thread.sleep(50);
		}
		return null;
	}

	/** Job 60: Sales → Audit → View shows the user's audits (column D = uin) and not others'. */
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
		addAuditRow(lHeader, "1001", "Gupta Appliances", "Asha Rao");
		addAuditRow(lHeader, "1002", "Other Mart", "Ravi Kumar");

		svAuditView lScreen = Robolectric.buildActivity(svAuditView.class,
				new Intent(RuntimeEnvironment.getApplication(), svAuditView.class)).setup().get();
		String lPage = waitForPage(lScreen);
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
		assertEquals(1, new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).insertDataInServer(
				svServerPaths.APP_AUDIT_VIEW_URL, "", Arrays.asList(pHeader), Arrays.asList(lValues), "data"));
	}
}

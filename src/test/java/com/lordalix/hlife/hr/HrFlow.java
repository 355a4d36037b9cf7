package com.lordalix.hlife.hr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.os.Looper;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.visits.Ways;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Test support for the HR jobs: press a menu item, open what it starts, wait for the screen's answer. */
public class HrFlow {

	/** Logs in as the login screen does (StandIn.login). */
	public static void login(String pCode, String pPassword) {
		StandIn.login(pCode, pPassword);
	}

	/** Presses button pButton on pMenu (shown and enabled) and opens the screen it starts, with the extras it gave. */
	public static <T extends Activity> T open(Activity pMenu, int pButton, Class<T> pScreen) {
		// Lets up to 3 s of delayed main-looper work of the menu run before the press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return StandIn.open(pMenu, pButton, pScreen);
	}

	/** The HR menu as the TT admin (logged in) reaches it: home, tile 10 (HR). */
	public static com.lordalix.hlife.hr.menu.svHRMenu hr() {
		return StandIn.openFrom(com.lordalix.hlife.menus.svMainMenuAdminTT.class, R.id.btn_option_template_10, com.lordalix.hlife.hr.menu.svHRMenu.class);
	}

	/** Logs in and opens tile pLabel of section pHeader of the EHMRS tab of the home. */
	public static <T extends Activity> T ehmrs(String pCode, String pPassword, String pHeader, String pLabel, Class<T> pScreen) {
		StandIn.login(pCode, pPassword);
		return StandIn.tab(StandIn.home(com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty.class), "EHMRS", pHeader, pLabel, pScreen);
	}

	/** Logs in as the TT admin and opens its HR menu; seed employees pTeam are first put in its team (test-own rows, tlid 4001). */
	public static com.lordalix.hlife.hr.menu.svHRMenu hr(com.lordalix.hlife.stubs.SheetServer pServer, String... pTeam) throws Exception {
		// Only employees whose code is in pTeam are changed; with no codes, the team is left as it
		// was.
		for (java.util.Map<String, String> lRow : pServer.rows("hlife_employees", "data"))
			if (java.util.Arrays.asList(pTeam).contains(lRow.get("code"))) {
				lRow.put("tlid", "4001");
				// The row is written back with tlid 4001, so the admin sees that employee as a
				// team member.
				com.lordalix.hlife.vm.SheetRows.add(pServer, "hlife_employees", "data", lRow.values().toArray(new String[0]));
			}
		StandIn.login("4001", "tt@123");
		com.lordalix.hlife.hr.menu.svHRMenu lMenu = hr();
		ShadowAlertDialog.reset(); // the home's notice that Play services are missing
		return lMenu;
	}

	/** Waits (up to 10 s) until the status box holds text starting with one of pAnswers; returns the text. */
	public static String waitStatus(Activity pScreen, String... pAnswers) throws Exception {
		String lText = "";
		// Up to 200 rounds of 50 ms, about 10 s; the last text is returned even if no answer
		// matched.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			lText = ((EditText) pScreen.findViewById(R.id.txtMessageStatus)).getText().toString();
			for (String a : pAnswers)
				if (lText.startsWith(a))
					return lText;
			Thread.sleep(50);
		}
		return lText;
	}

	/** The message of the next alert dialog (not a progress, not the Play services notice): see Ways.dialog. */
	public static String waitDialog() throws Exception {
		return Ways.dialog();
	}

	/** Presses a photo button, chooses "Choose from Gallery" and returns a small JPEG as the gallery would. */
	public static File pickPhoto(Activity pScreen, int pButton) throws Exception {
		// A new temporary file for each call, so the pick never reuses an earlier photo.
		File lFile = File.createTempFile("photo", ".jpg");
		try (FileOutputStream lOut = new FileOutputStream(lFile)) {
			// A 64×48 JPEG at quality 90, just large enough to give a non-empty upload.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lOut);
		}
		pScreen.findViewById(pButton).performClick();
		// Item 1 of the photo source dialog is "Choose from Gallery".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult lChooser = shadowOf(pScreen).getNextStartedActivityForResult();
		// The gallery's answer is the file's Uri as the result data.
		shadowOf(pScreen).receiveResult(lChooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lFile)));
		shadowOf(Looper.getMainLooper()).idle();
		return lFile;
	}

	/** Waits (up to 10 s) until the screen's web page contains pText; returns the page. */
	public static String waitPage(Activity pScreen, String pText) throws Exception {
		WebView lView = (WebView) pScreen.findViewById(R.id.webViewData);
		String lPage = "";
		// Stops as soon as the page holds pText; otherwise it gives up after about 10 s and
		// returns the last page, so the caller's assertion shows it.
		for (int i = 0; i < 200 && !lPage.contains(pText); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowWebView.LoadData lData = shadowOf(lView).getLastLoadData();
			if (lData != null && lData.data != null)
				lPage = new String(Base64.decode(lData.data, Base64.DEFAULT));
			Thread.sleep(50);
		}
		return lPage;
	}

	/** Calls the page interface "ok" (pMethod: performClick, callCustom1, ...) as the page's script does. */
	public static void pressOnPage(Activity pScreen, String pMethod, String pValue) throws Exception {
		Object lPage = shadowOf((WebView) pScreen.findViewById(R.id.webViewData)).getJavascriptInterface("ok");
		java.lang.reflect.Method lCall = lPage.getClass().getMethod(pMethod, String.class);
		// Needed when the interface's class is not public; getMethod only finds public methods.
		lCall.setAccessible(true);
		lCall.invoke(lPage, pValue);
	}

	/** The view id that screen pScreen (a svTemplatizedInputThemed) maps to column pColumn. */
	@SuppressWarnings("unchecked")
	public static int mapped(Activity pScreen, String pColumn) throws Exception {
		// Reads the private mapping by reflection, so renaming gDataMapping breaks every lookup by
		// column.
		java.lang.reflect.Field lField = com.lordalix.hlife.template.svTemplatizedInputThemed.class.getDeclaredField("gDataMapping");
		lField.setAccessible(true);
		return com.lordalix.hlife.utils.svUtils.findMap((java.util.List<com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldMapper>) lField.get(pScreen), pColumn);
	}

	/** Presses the screen's "Select Employee" button until the employee list is loaded, then picks pCode in it. */
	public static void selectEmployee(Activity pScreen, String pCode) throws Exception {
		java.util.ArrayList<android.view.View> lButtons = new java.util.ArrayList<>();
		pScreen.getWindow().getDecorView().findViewsWithText(lButtons, "Select Employee", android.view.View.FIND_VIEWS_WITH_TEXT);
		android.app.Dialog lDialog = null;
		// The list may still be loading, so the button is pressed again until the dialog opened is
		// the employee picker.
		for (int i = 0; i < 200 && !(lDialog instanceof com.lordalix.hlife.svActivity.svSelectEmployeeDialog); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			lButtons.get(0).performClick();
			lDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// If no picker opened within the 200 tries, lDialog is some other dialog or null, and this
		// line fails.
		Object lPage = shadowOf((WebView) lDialog.findViewById(R.id.webViewData)).getJavascriptInterface("ok");
		java.lang.reflect.Method lCall = lPage.getClass().getMethod("performClick", String.class);
		lCall.setAccessible(true);
		lCall.invoke(lPage, pCode);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The bytes the stand-in keeps for an uploaded file's link (as svServerPaths.serverURL sends it there). */
	public static byte[] storedFile(String pLink) throws Exception {
		String lUrl = com.lordalix.hlife.servers.svServerPaths.serverURL(org.robolectric.RuntimeEnvironment.getApplication(), pLink);
		try (java.io.InputStream lIn = new java.net.URL(lUrl).openStream()) {
			return lIn.readAllBytes();
		}
	}
}

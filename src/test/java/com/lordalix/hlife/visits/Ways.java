package com.lordalix.hlife.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.menus.svMainMenuDealer;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svDealerOrders.svDealerOrderAddress;
import com.lordalix.hlife.svLocation.svCaptureGPSData;
import com.lordalix.hlife.visits.menu.svKAMVisits;
import com.lordalix.hlife.visits.menu.svOuletsMenu;
import com.lordalix.hlife.visits.menu.svVisitMenu;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The visit tests' ways in (from the home by shown tiles), the phone's GPS fix, and waits. */
public class Ways {
	/**
	 * Base of the sheet list-feed addresses; the book name and "/1/private/full" (sheet 1) are
	 * appended to it.
	 */
	public static final String FEED = "https://spreadsheets.google.com/feeds/list/";

	/**
	 * The app's own preferences file, the one its screens read their settings from.
	 */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
	}

	/** Adds a row to sheet 1 of pBook, as the app's server class writes it. */
	public static void insert(String pBook, List<String> pHeader, String... pValues) {
		// The test expects exactly one row written, so a failed write stops the test here rather
		// than at a later lookup.
		assertEquals(1, new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null)
				.insertDataInServer(FEED + pBook + "/1/private/full", "", pHeader, Arrays.asList(pValues), "data"));
	}

	/** A login row of our own (a code of the helper's range; password code@123), a copy of the TL 2001 with pType and pDepartment; logs in. */
	public static void user(String pCode, String pType, String pDepartment) throws Exception {
		// The first line of the seed file is the header; the rows follow it.
		List<String> lLines = Files.readAllLines(Paths.get("stubs/seed/hlife_login/1-data.tsv"));
		// The -1 limit keeps trailing empty columns, so the copy stays as wide as the header.
		// get() fails the test if the seed has no 2001 row.
		String[] lRow = lLines.stream().filter(l -> l.startsWith("2001\t")).findFirst().get().split("\t", -1);
		// Columns by position in the seed row: 0 the code, 2 the password, 3 the type, 10 the
		// department.
		lRow[0] = pCode;
		lRow[2] = pCode + "@123";
		lRow[3] = pType;
		lRow[10] = pDepartment;
		insert("hlife_login", Arrays.asList(lLines.get(0).split("\t", -1)), lRow);
		StandIn.login(pCode, pCode + "@123");
	}

	/** Runs posted work until pDone holds (10 s at most); the screens' worker threads report through handlers. */
	public static boolean until(BooleanSupplier pDone) throws Exception {
		// 200 rounds of 50 ms give the 10 s limit. The loop stops as soon as pDone holds.
		for (int i = 0; i < 200 && !pDone.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Checked once more so that work which finishes in the last round still counts. The result
		// is false on a timeout, and callers assert it.
		return pDone.getAsBoolean();
	}

	/** Lets the buttons' double-tap guards pass. */
	public static void later() {
		// Moves the main looper's clock on by 6 s and runs the delayed work that falls due in that
		// time. A guard that waits longer than 6 s would still block the next press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
	}

	public static String text(Activity pScreen, int pId) {
		return ((TextView) pScreen.findViewById(pId)).getText().toString();
	}

	/** The last dialog read by dialog(). */
	static Dialog sRead;

	/** The message of the next dialog the screen shows (15 s at most). */
	public static String dialog() throws Exception {
		// 300 rounds of 50 ms give the 15 s limit; the result is null if no answer comes.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
			// the Play services notice of the fused-location screens is not the screen's answer; gms posts it from its own
			// thread, so when it comes after the answer, the answer is the dialog shown just before it
			List<Dialog> lShown = ShadowDialog.getShownDialogs();
			// Steps back from the notice to the alert shown just before it. It stops at the dialog
			// the last call returned, so an old answer is never read twice. When the latest dialog
			// is not in the shown list, indexOf gives -1 and the loop does not run.
			for (int j = lShown.indexOf(lDialog); playNotice(lDialog) && j > 0 && lShown.get(j - 1) instanceof AlertDialog
					&& lShown.get(j - 1) != sRead; j--)
				lDialog = (AlertDialog) lShown.get(j - 1);
			// Progress dialogs and dialogs with no message are not answers; the loop keeps waiting
			// past them.
			if (lDialog != null && !(lDialog instanceof ProgressDialog) && shadowOf(lDialog).getMessage() != null && !playNotice(lDialog)) {
				// Clears the latest alert, so the next call waits for a new dialog instead of
				// finding this one again.
				ShadowAlertDialog.reset();
				sRead = lDialog;
				return shadowOf(lDialog).getMessage().toString();
			}
			Thread.sleep(50);
		}
		return null;
	}

	public static boolean playNotice(AlertDialog pDialog) {
		// The "" + turns a null message into "null", so contains never meets null.
		return pDialog != null && ("" + shadowOf(pDialog).getMessage()).contains("Google Play services");
	}

	/** The phone's position: GPS and network on, location allowed, a fresh 8 m fix at Pune. */
	public static void fixAtPune() {
		// Granted first, so the app's location permission checks pass.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location lFix = new Location(LocationManager.GPS_PROVIDER);
		lFix.setLatitude(18.5204);
		lFix.setLongitude(73.8567);
		lFix.setAccuracy(8);
		// Stamped with the current time so that the fix counts as fresh.
		lFix.setTime(System.currentTimeMillis());
		// Only the GPS provider gets a fix; the network provider is enabled but has none.
		shadowOf(lManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, lFix);
	}

	/** The fused location provider (LocationServices.FusedLocationApi, zzau in play-services-location 21): the phone's last fix. */
	@Implements(className = "com.google.android.gms.internal.location.zzau")
	public static class ShadowFusedLocationApi {
		@Implementation
		protected Location getLastLocation(GoogleApiClient pClient) {
			// Hands the gms client the GPS fix that fixAtPune set, or null if it was never set.
			return ((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
	}

	/** Home tabs → Sales → pHeader / pLabel, for the signed-in user. */
	public static <T extends Activity> T sales(String pHeader, String pLabel, Class<T> pScreen) {
		return StandIn.tab(StandIn.home(svMainTabbedActivty.class), "Sales", pHeader, pLabel, pScreen);
	}

	/** A manager's home tabs → Analytics → "Audit & VM" / View: the visit menu. */
	public static svVisitMenu visitMenu() {
		return StandIn.tab(StandIn.home(svMainTabbedActivty.class), "Analytics", "Audit & VM", "View", svVisitMenu.class);
	}

	/** The dealer's menu → Visits: the outlets menu. */
	public static svOuletsMenu outletsMenu() {
		return StandIn.openFrom(svMainMenuDealer.class, R.id.btn_option_template_7, svOuletsMenu.class);
	}

	/** The GPS hub started by pFrom runs with the phone's fix; returns what it starts. */
	public static Intent throughGPSHub(Activity pFrom) throws Exception {
		// getNextStartedActivity takes the intent off the queue, so the hub's own start check
		// below sees only what the hub starts.
		Intent lIntent = shadowOf(pFrom).getNextStartedActivity();
		assertEquals(svCaptureGPSData.class.getName(), lIntent.getComponent().getClassName());
		fixAtPune();
		svCaptureGPSData lHub = Robolectric.buildActivity(svCaptureGPSData.class, lIntent).setup().get();
		// Gives the hub's delayed work 3 s to run before the wait for its result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		until(() -> shadowOf(lHub).peekNextStartedActivity() != null); // the hub's fix refresh reports back
		Intent lNext = shadowOf(lHub).getNextStartedActivity();
		// Runs 20 s more of delayed work, so a second start or a late check would show up here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20)); // later fixes and the 20 s check
		assertNull("the hub goes on once", shadowOf(lHub).peekNextStartedActivity());
		AlertDialog lLast = ShadowAlertDialog.getLatestAlertDialog();
		// Once the fix has been used, no "GPS Not Set" alert may follow it.
		assertTrue("no late check", lLast == null || !("" + shadowOf(lLast).getMessage()).contains("GPS Not Set"));
		return lNext;
	}

	/** Presses pView as a user does: it must be shown and enabled. */
	public static void click(View pView) {
		// isShown holds only if the view and every ancestor are visible and attached.
		assertTrue("shown", pView.isShown());
		assertTrue("enabled", pView.isEnabled());
		pView.performClick();
		// Runs the work the click posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the screen's action-bar item Get Data, which must be shown (the screens of ShowButton false hide their button). */
	public static void getData(Activity pScreen) {
		// Fails here, instead of pressing a hidden item.
		assertTrue("Get Data shown", shadowOf(pScreen).getOptionsMenu().findItem(R.id.menu_getdata).isVisible());
		shadowOf(pScreen).clickMenuItem(R.id.menu_getdata);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The manager's visit menu → Mark (the dealer's visit screen) → "I Know the Outlet Code " → the code → Get Outlet
	 * Details: the outlet's in-visit menu (sheet SPREADSHEET_ID holds the outlets: outletcode, outletname).
	 */
	public static svKAMVisits kamVisits(String pCode) throws Exception {
		return byCode(pCode, svKAMVisits.class);
	}

	/** As kamVisits; the screen the lookup opens for the user's department (2: the training visit). */
	public static <T extends Activity> T byCode(String pCode, Class<T> pScreen) throws Exception {
		fixAtPune();
		// The fix is set before the screens open, so they see it from the start.
		svDealerOrderAddress lAddress = StandIn.open(visitMenu(), R.id.btn_option_template_1, svDealerOrderAddress.class);
		Button lButton = lAddress.findViewById(R.id.btn_select_Outlet);
		// The trailing space is part of the label.
		assertEquals("I Know the Outlet Code ", lButton.getText().toString());
		later();
		click(lButton);
		// The same button turns into Get Outlet Details after the first press; the second press
		// does the lookup.
		assertTrue(until(() -> "Get Outlet Details".equals(lButton.getText().toString())));
		((EditText) lAddress.findViewById(R.id.txt_outletcode)).setText(pCode);
		later();
		click(lButton);
		// The lookup runs off the main thread; wait until it starts the next screen.
		assertTrue(until(() -> shadowOf(lAddress).peekNextStartedActivity() != null));
		return open(pScreen, shadowOf(lAddress).getNextStartedActivity());
	}

	/** Opens the screen pIntent starts, as the system does, and waits for its loading (StandIn.loaded). */
	public static <T extends Activity> T open(Class<T> pScreen, Intent pIntent) {
		assertEquals(pScreen.getName(), pIntent.getComponent().getClassName());
		// The threads alive before the screen is built, passed to StandIn.loaded.
		Set<Thread> lBefore = Thread.getAllStackTraces().keySet();
		T lScreen = Robolectric.buildActivity(pScreen, pIntent).setup().get();
		later();
		StandIn.loaded(lBefore);
		return lScreen;
	}

	/** Waits for the screen's page and its "ok" script bridge; returns the page. */
	public static String page(Activity pScreen) throws Exception {
		WebView lWeb = (WebView) pScreen.findViewById(R.id.webViewData);
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowWebView.LoadData lData = shadowOf(lWeb).getLastLoadData();
			// Both are needed: a page that has no "ok" bridge yet cannot be tapped.
			if (lData != null && shadowOf(lWeb).getJavascriptInterface("ok") != null)
				return new String(Base64.decode(lData.data, Base64.DEFAULT), "UTF-8");
			Thread.sleep(50);
		}
		// null after 10 s with no page.
		return null;
	}

	/** Calls the page's script bridge as its buttons, radios and rows do (ok.callCustom1('Start:1') ...). */
	public static void tap(Activity pScreen, String pFunction, String... pArgs) throws Exception {
		Object lBridge = shadowOf((WebView) pScreen.findViewById(R.id.webViewData)).getJavascriptInterface("ok");
		// Every argument is a String, so the bridge method is found by its name and its number of
		// String parameters. getMethod throws if no such method exists.
		Class<?>[] lTypes = new Class<?>[pArgs.length];
		Arrays.fill(lTypes, String.class);
		Method lMethod = lBridge.getClass().getMethod(pFunction, lTypes);
		// The bridge's class may not be public, and invoke would refuse it without this.
		lMethod.setAccessible(true);
		lMethod.invoke(lBridge, (Object[]) pArgs);
		shadowOf(Looper.getMainLooper()).idle();
	}
}

package com.lordalix.hlife.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.outlets.svMarkStore;
import com.lordalix.hlife.pjp.svPJPVisitMenu;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.svDealerOrders.svDealerOrderAddress;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.svDealerOrders.svDealerVM;
import com.lordalix.hlife.svDealerOrders.svMarkStoreFinalVM;
import com.lordalix.hlife.vm.svCameraActivityVM;
import com.lordalix.hlife.vm.svVMPhotoUpdate;
import com.lordalix.hlife.vm.svVMSubCategory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** In-store VM audit (job 57: PJP visit menu → Audit → ... → camera) and marking a store (job 66). */
@RunWith(RobolectricTestRunner.class)
public class VmAuditJobsTest {
	/** The book of svUtils.VMSTORELOCATIONSHEETURL: the visit row and the photo row. */
	static final String VISITS = "VMSTORELOCATION_SHEET_ID";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		StandIn.login("1001", "asha@123");
		fixAtPune();
		prefs().edit().putString("dooutletcode", "O1001").putString("dooutletname", "Sharma Electronics").commit();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** GPS and network on, location allowed, a fresh 8 m fix at Pune (as VisitPickJobsTest.fixAtPune). */
	static void fixAtPune() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location lFix = new Location(LocationManager.GPS_PROVIDER);
		lFix.setLatitude(18.5204);
		lFix.setLongitude(73.8567);
		lFix.setAccuracy(8);
		lFix.setTime(System.currentTimeMillis());
		shadowOf(lManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, lFix);
	}

	/** The next screen pScreen started (skipping the camera's intent, which has no component). */
	static Intent next(Activity pScreen) {
		Intent lIntent = shadowOf(pScreen).getNextStartedActivity();
		while (lIntent != null && lIntent.getComponent() == null)
			lIntent = shadowOf(pScreen).getNextStartedActivity();
		return lIntent;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
	}

	static void insert(String pUrl, List<String> pHeader, String... pValues) {
		assertEquals(1, new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null)
				.insertDataInServer(pUrl, "", pHeader, Arrays.asList(pValues)));
	}

	/** Runs posted work until pDone holds (10 s at most); the screens' worker threads report through handlers. */
	static boolean until(BooleanSupplier pDone) throws Exception {
		for (int i = 0; i < 200 && !pDone.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return pDone.getAsBoolean();
	}

	static String text(Activity pScreen, int pId) {
		return ((TextView) pScreen.findViewById(pId)).getText().toString();
	}

	static <T extends Activity> T open(Class<T> pScreen, Intent pIntent) {
		assertEquals(pScreen.getName(), pIntent.getComponent().getClassName());
		T lScreen = Robolectric.buildActivity(pScreen, pIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // past the buttons' double-tap guards
		return lScreen;
	}

	/** Waits for the type list (ListView 102) of a VM code screen, picks row pRow and presses Next. */
	static void pick(Activity pScreen, int pRow) throws Exception {
		assertTrue(until(() -> pScreen.findViewById(R.id.btn_stock_update).isEnabled()));
		ListView lList = (ListView) pScreen.findViewById(102);
		lList.performItemClick(null, pRow, pRow);
		pScreen.findViewById(R.id.btn_stock_update).performClick();
	}

	/** Job 57: a VM user ticks the BTL brands, marks the visit, picks type and subcategory, and the photo is stored with them. */
	@Test
	public void vmAuditStoresBrandsVisitAndPhoto() throws Exception {
		mServer.addSheet("hlife_btl_vm", "data", "uin", "outletcode", "date", "time", "params", "modifiedtime");
		mServer.addSheet("hlife_vm_codes", "types", "type");
		mServer.addSheet("hlife_vm_codes", "signage", "subcategory");
		mServer.addSheet(VISITS, "data", "code", "visitcode", "category", "subcategory", "uin", "date", "time", "outlet",
				"outletcode", "purpose", "visittype", "storesize", "brandsize", "dealerremarks", "remarks", "address",
				"location", "modifiedtime", "imei", "image");
		String lCodes = svServerPaths.getVMCodes(RuntimeEnvironment.getApplication());
		insert(lCodes, Arrays.asList("type"), "Signage");
		insert(lCodes, Arrays.asList("type"), "Branding");
		insert(lCodes.replace("1/private/full", "2/private/full"), Arrays.asList("subcategory"), "Shop board");
		insert(lCodes.replace("1/private/full", "2/private/full"), Arrays.asList("subcategory"), "Glow sign");
		prefs().edit().putString("internaltype", "VM").commit();

		svPJPVisitMenu lMenu = Robolectric.buildActivity(svPJPVisitMenu.class).setup().get();
		lMenu.findViewById(R.id.btn_option_template_5).performClick();
		svDealerVM lBrands = open(svDealerVM.class, shadowOf(lMenu).getNextStartedActivity());
		assertTrue(until(() -> text(lBrands, R.id.txtMessageStatus).equals("No Data Found.")));
		((CheckBox) lBrands.findViewById(102)).setChecked(true); // Hero, first column
		((CheckBox) lBrands.findViewById(110)).setChecked(true); // Avon, second column
		lBrands.findViewById(R.id.btn_update).performClick();
		assertTrue(until(() -> lBrands.findViewById(R.id.btn_next).isEnabled()));
		List<Map<String, String>> lBtl = mServer.rows("hlife_btl_vm", "data");
		assertEquals(1, lBtl.size());
		assertEquals("O1001", lBtl.get(0).get("outletcode"));
		assertEquals(",1,0,0,0,0,0,1,0,0,0" + ",0,0,0,0,0".repeat(5), lBtl.get(0).get("params"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		lBrands.findViewById(R.id.btn_next).performClick();

		svMarkStoreFinalVM lVisit = open(svMarkStoreFinalVM.class, shadowOf(lBrands).getNextStartedActivity());
		((EditText) lVisit.findViewById(R.id.txteditmark_purpose)).setText("Monthly VM audit");
		((EditText) lVisit.findViewById(R.id.txteditmark_outlet_counter_vol)).setText("400");
		((EditText) lVisit.findViewById(R.id.txteditmark_outlet_counter_value)).setText("60");
		((EditText) lVisit.findViewById(R.id.txt_visit_Dealerremarks)).setText("ok");
		((EditText) lVisit.findViewById(R.id.txt_visit_remarks)).setText("Display refreshed");
		((Spinner) lVisit.findViewById(R.id.spin_visit_vm_type)).setSelection(2);
		lVisit.findViewById(R.id.btn_next_step).performClick();
		until(() -> text(lVisit, R.id.txt_attendance_report_status).equals("Dealer remarks very short."));
		assertEquals("Dealer remarks very short.", text(lVisit, R.id.txt_attendance_report_status));
		assertEquals(0, mServer.rows(VISITS, "data").size());

		((EditText) lVisit.findViewById(R.id.txt_visit_Dealerremarks)).setText("Wants a glow sign");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		lVisit.findViewById(R.id.btn_next_step).performClick();
		assertTrue(until(() -> shadowOf(lVisit).peekNextStartedActivity() != null));
		Map<String, String> lRow = mServer.rows(VISITS, "data").get(0);
		assertEquals("1001", lRow.get("uin"));
		assertEquals("O1001", lRow.get("outletcode"));
		assertEquals("Existing Display", lRow.get("visittype"));
		assertEquals("Wants a glow sign", lRow.get("dealerremarks"));
		assertTrue(lRow.get("location"), lRow.get("location").startsWith("18.5204,73.8567,"));

		svVMPhotoUpdate lTypes = open(svVMPhotoUpdate.class, shadowOf(lVisit).getNextStartedActivity());
		pick(lTypes, 0);
		assertEquals("Signage", prefs().getString("VMMAINCATEGORY", ""));
		svVMSubCategory lSubs = open(svVMSubCategory.class, next(lTypes));
		pick(lSubs, 1);
		ShadowActivity.IntentForResult lCamera = shadowOf(lSubs).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, lCamera.intent.getAction());
		File lPhoto = new File(((Uri) lCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream lOut = new FileOutputStream(lPhoto)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lOut);
		}
		shadowOf(lSubs).receiveResult(lCamera.intent, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();

		svCameraActivityVM lUpload = open(svCameraActivityVM.class, next(lSubs));
		assertTrue(until(() -> ((CheckBox) lUpload.findViewById(R.id.chk_camera_attendance)).isChecked()));
		lRow = mServer.rows(VISITS, "data").get(1);
		assertEquals("Signage", lRow.get("category"));
		assertEquals("Glow sign", lRow.get("subcategory"));
		assertEquals("O1001", lRow.get("outletcode"));
		assertTrue(lRow.get("image"), lRow.get("image").contains("?id="));
	}

	/** Job 66: the manager's visit menu → Mark → Next opens the store mark; its pickers fill from the stand-in, Add stores the visit. */
	@Test
	@Config(shadows = Ways.ShadowFusedLocationApi.class)
	public void markStoreStoresTheVisit() throws Exception {
		StandIn.login("2001", "meera@123");
		mServer.addSheet("YOUR_SHEET_ID_3", "data", "branch", "tlid");
		mServer.addSheet("YOUR_SHEET_ID_1", "data", "outletcode", "outletname", "branch", "tlid");
		String lBook = "storelocation_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		mServer.addSheet(lBook, "data", "code", "uin", "date", "distributor", "microdistributor", "outlet", "outletcode",
				"outlettarget", "dealerremarks", "remarks", "location");
		Ways.insert("YOUR_SHEET_ID_3", Arrays.asList("branch", "tlid"), "Kothrud", "2001");
		Ways.insert("YOUR_SHEET_ID_1", Arrays.asList("outletcode", "outletname", "branch", "tlid"), "O1001", "Sharma Electronics",
				"Kothrud", "2001");
		svDealerOrderAddress lAddress = StandIn.open(Ways.visitMenu(), R.id.btn_option_template_1, svDealerOrderAddress.class);
		assertTrue(until(() -> lAddress.findViewById(R.id.btn_next_step).isEnabled()));
		Ways.later();
		Ways.click(lAddress.findViewById(R.id.btn_next_step));
		svMarkStore lMark = Ways.open(svMarkStore.class, shadowOf(lAddress).getNextStartedActivity());
		Spinner lOutlet = (Spinner) lMark.findViewById(R.id.spin_mark_outlet);
		assertTrue(until(() -> lOutlet.getCount() > 0));
		assertEquals("Market", ((Spinner) lMark.findViewById(R.id.spin_mark_distributor)).getSelectedItem());
		assertEquals("Kothrud", ((Spinner) lMark.findViewById(R.id.spin_mark_mdistributor)).getSelectedItem());
		assertEquals("Sharma Electronics--O1001", lOutlet.getSelectedItem());

		((EditText) lMark.findViewById(R.id.txteditmark_outlet_target)).setText("50000");
		for (int lId : new int[] {R.id.txteditmark_outlet_counter_vol, R.id.txteditmark_outlet_counter_value, R.id.txteditmark_outlet_stockfpl900,
				R.id.txteditmark_outlet_stockfpg900, R.id.txteditmark_outlet_stockspl900, R.id.txteditmark_outlet_stockspg900})
			((EditText) lMark.findViewById(lId)).setText("4");
		((EditText) lMark.findViewById(R.id.txt_visit_Dealerremarks)).setText("Wants a standee");
		((EditText) lMark.findViewById(R.id.txt_visit_remarks)).setText("Display checked");
		Ways.later();
		Ways.click(lMark.findViewById(R.id.btn_processleaves_accept));
		assertTrue(text(lMark, R.id.txt_attendance_report_status), until(() -> text(lMark, R.id.txt_attendance_report_status)
				.equals("Data Updated on server")));
		Map<String, String> lRow = mServer.rows(lBook, "data").get(0);
		assertEquals("2001", lRow.get("uin"));
		assertEquals("O1001", lRow.get("outletcode"));
		assertEquals("50000", lRow.get("outlettarget"));
		assertEquals("Display checked", lRow.get("remarks"));
		assertTrue(lRow.get("location"), lRow.get("location").startsWith("18.5204,73.8567,8"));
	}
}

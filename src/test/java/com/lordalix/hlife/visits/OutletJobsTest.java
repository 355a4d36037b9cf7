/*
 * Drives the outlet screens of the Visit and Outlets menus under Robolectric against a
 * SheetServer. Each test creates the sheets a screen reads or writes, fills the form through view
 * ids, and compares the stored rows or shared preferences with exact values. setUp logs in user
 * 1001, fixes the location at Pune through Ways.fixAtPune and puts O1001 into the preferences as
 * the current outlet; tests needing another user log in again on top of that. pickO2002 makes
 * O2002 the current outlet through the manager's visit screen, and ShadowPuneCityGeocoder supplies
 * the city and locality that screens read from the fix. Most screens report through a status line
 * after background work, so results are polled with Ways.until.
 */
package com.lordalix.hlife.visits;

import static com.lordalix.hlife.visits.Ways.fixAtPune;
import static com.lordalix.hlife.visits.Ways.open;
import static com.lordalix.hlife.visits.Ways.prefs;
import static com.lordalix.hlife.visits.Ways.text;
import static com.lordalix.hlife.visits.Ways.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.attendance.svAttendanceJobsTest;
import com.lordalix.hlife.attendance.geotagged.svAttendanceOptions;
import com.lordalix.hlife.dealeruniverse.menu.svDealerUniverseMenu;
import com.lordalix.hlife.dealeruniverse.svDealerUniverse;
import com.lordalix.hlife.hitachi.svChooseCity;
import com.lordalix.hlife.hitachi.svChooseLocation;
import com.lordalix.hlife.hitachi.svCreateNewDealer;
import com.lordalix.hlife.outlets.svAddNewDealer;
import com.lordalix.hlife.outlets.svAllOutlets;
import com.lordalix.hlife.outlets.svOutletList;
import com.lordalix.hlife.sales.SalesTab;
import com.lordalix.hlife.pjp.svKAMVisit;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.svDealerOrders.svCaptureScheme;
import com.lordalix.hlife.svDealerOrders.svDealerStoreTask;
import com.lordalix.hlife.svDealerOrders.svDealerFixedStock;
import com.lordalix.hlife.svDealerOrders.svDealerstock;
import com.lordalix.hlife.svDealerOrders.svMarkStoreFinal;
import com.lordalix.hlife.svDealerOrders.svMarkStoreDealerDropDown;
import com.lordalix.hlife.svDealerOrders.svStockEntry;
import com.lordalix.hlife.svDealerOrders.svPOSMVM;
import com.lordalix.hlife.svDealerOrders.svStoreTaskVM;
import com.lordalix.hlife.svDealerOrders.svVisibilityVM;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.visits.menu.svOuletsMenu;
import com.lordalix.hlife.visits.menu.svVisitMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/** The outlet screens of the Visit and Outlets menus that do a job of their own. */
@RunWith(RobolectricTestRunner.class)
public class OutletJobsTest {
	/** The distributor book svAddNewDealer reads (its own key; rows of the ISA by "isaid"). */
	static final String DISTRIBUTORS = "1q9z9eQKVhXa43iy9CtHtmvCCIjmMFDXof3XQZjmzMys";
	/**
	 * Started in setUp and stopped in tearDown, so sheets and rows never carry over between tests.
	 */
	SheetServer mServer;

	@Before
	public void setUp() {
		mServer = StandIn.start();
		StandIn.login("1001", "asha@123");
		fixAtPune();
		// commit rather than apply, so the current outlet is written before any screen reads it.
		prefs().edit().putString("dooutletcode", "O1001").putString("dooutletname", "Sharma Electronics").commit();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Returns "" rather than null when no dialog has been shown, so callers can compare with
	 * equals inside until.
	 */
	static String dialog() {
		AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
		return lDialog == null ? "" : "" + shadowOf(lDialog).getMessage();
	}

	/** The phone's geocoder names the place of the fix down to its city and locality (Add Outlet needs the city). */
	@Implements(Geocoder.class)
	public static class ShadowPuneCityGeocoder {
		/**
		 * Ignores the coordinates and pMax and always returns this one address. Its locality
		 * (Pune) and sub-locality (Shivajinagar) are what the screens take as city and locality.
		 */
		@Implementation
		protected List<Address> getFromLocation(double pLatitude, double pLongitude, int pMax) {
			Address lAddress = new Address(Locale.ENGLISH);
			lAddress.setAddressLine(0, "FC Road, Pune");
			lAddress.setLocality("Pune");
			lAddress.setSubLocality("Shivajinagar");
			lAddress.setAdminArea("Maharashtra");
			return Collections.singletonList(lAddress);
		}
	}

	/** Visit → Add Outlet lists the user's distributors from the stand-in, refuses a too short outlet name, stores a full entry. */
	@Test
	@Config(shadows = ShadowPuneCityGeocoder.class)
	public void addOutletListsDistributorsAndStoresTheOutlet() throws Exception {
		// Logs in again as 2001, the tlid of the D501 row, so that distributor belongs to this
		// user.
		StandIn.login("2001", "meera@123");
		mServer.addSheet(DISTRIBUTORS, "data", "code", "name", "city", "tlid");
		// The book's name includes the current year, so the sheet is created under the same name
		// the screen builds when it stores.
		String lBook = "newdealer_" + svUtilities.getYear();
		mServer.addSheet(lBook, "data", "uin", "outletname", "distributor", "city", "locality", "contactmobile", "outlettype", "trade",
				"outletcategory");
		Ways.insert(DISTRIBUTORS, Arrays.asList("code", "name", "city", "tlid"), "D501", "Kumar Distributors", "Pune", "2001");
		// This row's tlid is 2099, so it must not appear in the list.
		Ways.insert(DISTRIBUTORS, Arrays.asList("code", "name", "city", "tlid"), "D777", "Other Agencies", "Nashik", "2099");
		svAddNewDealer lAdd = StandIn.open(Ways.visitMenu(), R.id.btn_option_template_10, svAddNewDealer.class);
		Spinner lDistributor = (Spinner) lAdd.findViewById(R.id.spin_mark_distributor);
		assertTrue(until(() -> text(lAdd, R.id.txt_attendance_report_status).equals("Distributor list retrieved successfully.")));
		// Two entries: the one distributor of this user, then a "None" entry the screen appends
		// after the fetched rows.
		assertEquals(2, lDistributor.getCount());
		// Each entry is name, code and city joined by "--".
		assertEquals("Kumar Distributors--D501--Pune", lDistributor.getItemAtPosition(0));
		assertEquals("None--None--no", lDistributor.getItemAtPosition(1));

		((EditText) lAdd.findViewById(R.id.txteditmark_outlet_name)).setText("AB");
		lAdd.findViewById(R.id.btn_processleaves_accept).performClick();
		assertTrue(until(() -> text(lAdd, R.id.txt_attendance_report_status).equals("Outlet Name very short.")));

		// The city field is filled from the geocoder's locality; the test waits for it so the
		// stored city is Pune.
		assertTrue(until(() -> text(lAdd, R.id.txt_mark_city).equals("Pune")));
		int[] lFields = {R.id.txteditmark_outlet_name, R.id.txt_manual_address, R.id.txteditmark_NewDealerContact,
				R.id.txteditmark_NewDealerMobile, R.id.txteditmark_NewDealerEmail, R.id.txteditmark_NewDealercompetition,
				R.id.txteditmark_outlet_counter_value, R.id.txteditmark_outlet_counter_vol, R.id.txt_visit_remarks};
		String[] lValues = {"Patil Cycle Mart", "Shop 4, FC Road", "Sunil Patil", "9822012345", "sunil@patil.in", "Voltas, LG",
				"250000", "40", "New market"};
		for (int i = 0; i < lFields.length; i++)
			((EditText) lAdd.findViewById(lFields[i])).setText(lValues[i]);
		((Spinner) lAdd.findViewById(R.id.spin_new_dealer_category)).setSelection(1); // Dealer
		((Spinner) lAdd.findViewById(R.id.spinner_trade)).setSelection(1); // General Trade
		((Spinner) lAdd.findViewById(R.id.spinner_outlettypes)).setSelection(2); // B
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // past the button's double-tap guard
		lAdd.findViewById(R.id.btn_processleaves_accept).performClick();
		assertTrue(until(() -> text(lAdd, R.id.txt_attendance_report_status).equals("Data Updated on server")));
		// The whole stored row is compared as a map, so any extra or missing column fails.
		// locality comes from the geocoder's sub-locality, and contactmobile from the mobile
		// field.
		assertEquals(List.of(Map.of("uin", "2001", "outletname", "Patil Cycle Mart", "distributor", "Kumar Distributors--D501--Pune",
				"city", "Pune", "locality", "Shivajinagar", "contactmobile", "9822012345", "outlettype", "Dealer", "trade", "General Trade",
				"outletcategory", "B")), mServer.rows(lBook, "data"));
	}

	/** The TL's visit menu → Fixed Stock: a quantity and the remarks typed are stored under the outlet code typed. */
	@Test
	public void fixedStockStoresTheRemarksTyped() throws Exception {
		// Only the first row's quantity and the remarks are filled; the other model columns are
		// not checked.
		mServer.addSheet("stockdata_current", "data", "uin", "outletcode", "tl", "ffh", "entrytime", "led-32hd", "rf-190dc",
				"wm-65fl", "total", "remarks");
		// The TL login, whose visit menu has the Fixed Stock button.
		StandIn.login("2001", "meera@123");
		svDealerFixedStock lStock = StandIn.open(Ways.visitMenu(), R.id.btn_option_template_22, svDealerFixedStock.class);
		assertTrue(until(() -> text(lStock, R.id.txtMessageStatus).equals("Please enter the stock and press update.")));
		((EditText) lStock.findViewById(R.id.txt_outlet_code)).setText("501 B"); // starts with a digit, but is no number
		((EditText) lStock.findViewById(105)).setText("4"); // LED-32HD, the first row's quantity
		((EditText) lStock.findViewById(117)).setText("Display unit damaged"); // Remarks, the fifth row
		Ways.later();
		// Ways.click is used rather than performClick, after Ways.later.
		Ways.click(lStock.findViewById(R.id.btn_stock_update));
		assertTrue(until(() -> text(lStock, R.id.txtMessageStatus).equals("Data Updated on server")));
		// The first stored row carries the typed outlet code as text, so a value that starts with
		// a digit is kept as typed rather than read as a number.
		Map<String, String> lRow = mServer.rows("stockdata_current", "data").get(0);
		assertEquals("501 B", lRow.get("outletcode"));
		assertEquals("4", lRow.get("led-32hd"));
		assertEquals("Display unit damaged", lRow.get("remarks"));
	}

	/**
	 * Visit menu → Stock Entry lists the products; a quantity is added and kept with the visit; Next (with the fused fix) goes on
	 * to the visibility ticks, then the POSM ticks, each stored for the outlet.
	 */
	@Test
	@Config(shadows = Ways.ShadowFusedLocationApi.class)
	public void stockEntryGoesOnToVisibilityAndPosm() throws Exception {
		// The visibility and POSM screens write rows of the same shape; params holds their ticks
		// as one comma-led string.
		String[] lColumns = {"uin", "outletcode", "date", "time", "params", "modifiedtime"};
		mServer.addSheet("hlife_visibility_vm", "data", lColumns);
		mServer.addSheet("hlife_btl_vm", "data", lColumns);
		mServer.addSheet("YOUR_SPREADSHEET_ID", "data", "product", "price");
		Ways.insert("YOUR_SPREADSHEET_ID", Arrays.asList("product", "price"), "HS18N5 Split AC", "42000");
		// A BH user in Sales, the role this stock entry is opened under.
		Ways.user("6201", "BH", "Sales");
		svStockEntry lStock = StandIn.open(Ways.visitMenu(), R.id.btn_option_template_18, svStockEntry.class);
		Spinner lProduct = (Spinner) lStock.findViewById(R.id.spin_asset_assetname);
		assertTrue(until(() -> lProduct.getCount() > 0));
		// Each product is shown as product and price joined by "--".
		assertEquals("HS18N5 Split AC--42000", lProduct.getSelectedItem());
		((EditText) lStock.findViewById(R.id.txteditmark_quantity)).setText("3");
		Ways.later();
		Ways.click(lStock.findViewById(R.id.btn_add_order));
		// The total is quantity × price: 3 × 42000 = 126000, shown as a double.
		assertTrue(until(() -> text(lStock, R.id.txt_attendance_report_status).equals("Total : 126000.0")));
		Ways.later();
		Ways.click(lStock.findViewById(R.id.btn_next_step));
		assertTrue(until(() -> shadowOf(lStock).peekNextStartedActivity() != null));
		// Each added line is stored as index--product--price--quantity followed by a newline,
		// ready for the later steps of the visit.
		assertEquals("1--HS18N5 Split AC--42000--3\n", prefs().getString("docompletestock", ""));
		assertEquals("126000.0", prefs().getString("dostocktotal", ""));

		svVisibilityVM lVisibility = open(svVisibilityVM.class, shadowOf(lStock).getNextStartedActivity());
		// "No Data Found." means the outlet has no earlier visibility row, so every box starts
		// unticked.
		assertTrue(until(() -> text(lVisibility, R.id.txtMessageStatus).equals("No Data Found.")));
		((CheckBox) lVisibility.findViewById(102)).setChecked(true); // GSB, first column
		((CheckBox) lVisibility.findViewById(118)).setChecked(true); // SIS, third column
		Ways.click(lVisibility.findViewById(R.id.btn_update));
		assertTrue(until(() -> text(lVisibility, R.id.txtMessageStatus).equals("Data Updated.")));
		List<Map<String, String>> lRows = mServer.rows("hlife_visibility_vm", "data");
		assertEquals(1, lRows.size());
		assertEquals("6201", lRows.get(0).get("uin"));
		assertEquals("O1001", lRows.get(0).get("outletcode"));
		// 15 values, one per box in three groups of five; the two ticked boxes are the only 1s and
		// every unticked box is written as 0.
		assertEquals(",1,0,0,0,0" + ",0,0,0,0,0" + ",0,0,1,0,0", lRows.get(0).get("params"));
		Ways.later();

		// StandIn.open presses Next on the visibility screen and returns the POSM screen it
		// started.
		svPOSMVM lPosm = StandIn.open(lVisibility, R.id.btn_next, svPOSMVM.class);
		assertTrue(until(() -> text(lPosm, R.id.txtMessageStatus).equals("No Data Found.")));
		((CheckBox) lPosm.findViewById(110)).setChecked(true); // Samsung, second column
		Ways.click(lPosm.findViewById(R.id.btn_update));
		assertTrue(until(() -> text(lPosm, R.id.txtMessageStatus).equals("Data Updated.")));
		lRows = mServer.rows("hlife_btl_vm", "data");
		assertEquals(1, lRows.size());
		assertEquals("O1001", lRows.get(0).get("outletcode"));
		// 35 values: the first ten, with the single tick at the 7th place, then five groups of
		// five zeros.
		assertEquals(",0,0,0,0,0,0,1,0,0,0" + ",0,0,0,0,0".repeat(5), lRows.get(0).get("params"));
	}

	/** Visit menu → Stock Entry with no products listed: Add asks for the product. */
	@Test
	public void stockEntryWithNoProductAsksForOne() throws Exception {
		mServer.addSheet("YOUR_SPREADSHEET_ID", "data", "product", "price");
		Ways.user("6201", "BH", "Sales");
		svStockEntry lStock = StandIn.open(Ways.visitMenu(), R.id.btn_option_template_18, svStockEntry.class);
		assertTrue(until(() -> text(lStock, R.id.txt_attendance_report_status).equals("Unable to get data.")));
		assertEquals(0, ((Spinner) lStock.findViewById(R.id.spin_asset_assetname)).getCount());
		((EditText) lStock.findViewById(R.id.txteditmark_quantity)).setText("3");
		Ways.later();
		Ways.click(lStock.findViewById(R.id.btn_add_order));
		assertTrue(until(() -> text(lStock, R.id.txt_attendance_report_status).equals("Please enter ProductCode.")));
	}

	/** The manager's visit menu → Mark → outlet O2002 by its code (the outlet the visit's screens then work on); the visit menu again. */
	static svVisitMenu pickO2002(SheetServer pServer) throws Exception {
		// Changes the login to the manager 2001, so the returned menu is that user's visit menu.
		StandIn.login("2001", "meera@123");
		pServer.addSheet("SPREADSHEET_ID", "data", "outletcode", "outletname");
		Ways.insert("SPREADSHEET_ID", Arrays.asList("outletcode", "outletname"), "O2002", "Gupta Appliances");
		// Picking O2002 by its code on the manager's visit screen makes it the current outlet,
		// replacing the O1001 set in setUp.
		Ways.kamVisits("O2002");
		return Ways.visitMenu();
	}

	/** Visit menu → Store Task (with the fused fix): the brand ticks are stored for the picked outlet, and shown again on reopening. */
	@Test
	@Config(shadows = Ways.ShadowFusedLocationApi.class)
	public void storeTaskStoresTheTicksOfThePickedOutlet() throws Exception {
		mServer.addSheet("hlife_posm_vm", "data", "uin", "outletcode", "date", "time", "params", "modifiedtime");
		svVisitMenu lMenu = pickO2002(mServer);
		svDealerStoreTask lTask = StandIn.open(lMenu, R.id.btn_option_template_19, svDealerStoreTask.class);
		assertTrue(until(() -> text(lTask, R.id.txtMessageStatus).equals("No Data Found.")));
		((CheckBox) lTask.findViewById(109)).setChecked(true); // Samsung, first column
		((CheckBox) lTask.findViewById(119)).setChecked(true); // LG, fourth column
		Ways.click(lTask.findViewById(R.id.btn_update));
		assertTrue(until(() -> text(lTask, R.id.txtMessageStatus).equals("Data Updated.")));
		List<Map<String, String>> lRows = mServer.rows("hlife_posm_vm", "data");
		assertEquals(1, lRows.size());
		assertEquals("O2002", lRows.get(0).get("outletcode"));
		// 35 values: the ticks from boxes 109 and 119 are the 6th and 14th, followed by four
		// groups of five zeros.
		assertEquals(",0,0,0,0,0,1,0,0,0,0,0,0,0,1,0" + ",0,0,0,0,0".repeat(4), lRows.get(0).get("params"));

		// Reopening reads the stored row back. Boxes 109 and 119 come up ticked, and 102, never
		// ticked, stays clear.
		svDealerStoreTask lAgain = StandIn.open(lMenu, R.id.btn_option_template_19, svDealerStoreTask.class);
		assertTrue(until(() -> ((CheckBox) lAgain.findViewById(109)).isChecked()));
		assertTrue(((CheckBox) lAgain.findViewById(119)).isChecked());
		assertFalse(((CheckBox) lAgain.findViewById(102)).isChecked());
	}

	/** Visit menu → Store Task VM (with the fused fix): ticks and potentials are stored for the picked outlet, and shown again on reopening. */
	@Test
	@Config(shadows = Ways.ShadowFusedLocationApi.class)
	public void storeTaskVmStoresTheValuesOfThePickedOutlet() throws Exception {
		mServer.addSheet("hlife_store_task", "data", "uin", "outletcode", "date", "time", "params", "modifiedtime");
		svVisitMenu lMenu = pickO2002(mServer);
		svStoreTaskVM lTask = StandIn.open(lMenu, R.id.btn_option_template_20, svStoreTaskVM.class);
		assertTrue(until(() -> text(lTask, R.id.txtMessageStatus).equals("No Data Found.")));
		((CheckBox) lTask.findViewById(102)).setChecked(true); // brand available, first column
		((EditText) lTask.findViewById(109)).setText("12"); // AC potential
		((EditText) lTask.findViewById(117)).setText("8"); // REF potential, second column
		((CheckBox) lTask.findViewById(127)).setChecked(true); // brand has a promoter, fifth column
		Ways.click(lTask.findViewById(R.id.btn_update));
		assertTrue(until(() -> text(lTask, R.id.txtMessageStatus).equals("Data Updated.")));
		List<Map<String, String>> lRows = mServer.rows("hlife_store_task", "data");
		assertEquals(1, lRows.size());
		assertEquals("O2002", lRows.get(0).get("outletcode"));
		// 20 values: the ticks are written as 1 (1st and 20th) and the potentials as typed (12 at
		// the 6th, 8 at the 12th); empty boxes count as 0.
		assertEquals(",1,0,0,0,0,12,0,0,0,0,0,8,0,0,0,0,0,0,0,1", lRows.get(0).get("params"));

		svStoreTaskVM lAgain = StandIn.open(lMenu, R.id.btn_option_template_20, svStoreTaskVM.class);
		// Reopening restores the typed potentials into the same boxes from the stored params.
		assertTrue(until(() -> text(lAgain, 109).equals("12")));
		assertEquals("8", text(lAgain, 117));
		assertTrue(((CheckBox) lAgain.findViewById(127)).isChecked());
	}

	/** Visit menu → Dealer Stock (with the fused fix): the models are listed; Next keeps the quantities typed with the visit and goes on to its final step. */
	@Test
	@Config(shadows = Ways.ShadowFusedLocationApi.class)
	public void dealerStockKeepsTheQuantitiesAndGoesOnToTheVisit() throws Exception {
		// Two models in insertion order; the screen lists them in that order.
		mServer.addSheet("SPREADSHEET_ID", "data", "model", "type");
		Ways.insert("SPREADSHEET_ID", Arrays.asList("model", "type"), "HS18N5", "Split AC");
		Ways.insert("SPREADSHEET_ID", Arrays.asList("model", "type"), "RAW12", "Window AC");
		StandIn.login("2001", "meera@123");
		svDealerstock lStock = StandIn.open(Ways.visitMenu(), R.id.btn_option_template_21, svDealerstock.class);
		// The status text ends with a space, so it is matched exactly.
		assertTrue(until(() -> text(lStock, R.id.txtMessageStatus).equals("Data Received ")));
		// Each model row takes four ids, so box 109 holds the second model's name, and 107 and 111
		// are the quantity boxes of the first and second models.
		assertEquals("RAW12", text(lStock, 109));
		((EditText) lStock.findViewById(107)).setText("3");
		((EditText) lStock.findViewById(111)).setText("2");
		Ways.click(lStock.findViewById(R.id.btn_next));
		assertTrue(until(() -> shadowOf(lStock).peekNextStartedActivity() != null));
		// Each model line is the model, "---" and the typed quantity, followed by a newline.
		assertEquals("HS18N5---3\nRAW12---2\n", prefs().getString("fixedmodels", ""));
		assertEquals(svMarkStoreFinal.class.getName(), shadowOf(lStock).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Visit menu → Scheme: the outlet pickers (Market, branch, outlet) → Next opens the capture screen for the picked outlet; it
	 * shows the stored scheme, refuses no choice and a lower value, and stores a higher one with its history.
	 */
	@Test
	public void schemeCaptureRefusesADecreaseAndStoresAHigherValue() throws Exception {
		Ways.user("6201", "BH", "Sales"); // a manager (BH): Office/Market, then the branches and outlets of bhid
		String lBranches = "1eSvfQqu6UsMVb-XAXGSf9xL9IF3uBT2rOxlSq3NTQaQ";
		// The branch book maps each branch to its bhid; the DISTRIBUTORS book holds the outlet
		// O2002 under branch and bhid for the outlet picker.
		mServer.addSheet(lBranches, "data", "branch", "bhid");
		mServer.addSheet(DISTRIBUTORS, "data", "code", "name", "branch", "bhid");
		Ways.insert(lBranches, Arrays.asList("branch", "bhid"), "Kothrud", "6201");
		Ways.insert(DISTRIBUTORS, Arrays.asList("code", "name", "branch", "bhid"), "O2002", "Gupta Appliances",
				"Kothrud", "6201");
		String lBook = "SPREADSHEET_ID_PLACEHOLDER";
		// The scheme book already holds O2002's value 600000 with the history "first", which the
		// capture screen must show and compare against.
		mServer.addSheet(lBook, "data", "outletcode", "uin", "date", "amount", "history");
		Ways.insert(lBook, Arrays.asList("outletcode", "uin", "date", "amount", "history"), "O2002", "2001",
				"2026-01-05", "600000", "first");
		svMarkStoreDealerDropDown lPick = StandIn.open(Ways.visitMenu(), R.id.btn_option_template_17, svMarkStoreDealerDropDown.class);
		Spinner lOutlet = (Spinner) lPick.findViewById(R.id.spin_mark_outlet);
		assertTrue(until(() -> lOutlet.getCount() > 0));
		assertEquals("Gupta Appliances--O2002", lOutlet.getSelectedItem());
		Ways.later();
		Ways.click(lPick.findViewById(R.id.btn_next_step));
		assertTrue(until(() -> shadowOf(lPick).peekNextStartedActivity() != null));
		svCaptureScheme lScheme = open(svCaptureScheme.class, shadowOf(lPick).getNextStartedActivity());
		Spinner lValue = (Spinner) lScheme.findViewById(R.id.spin_amega_sale);
		// The capture screen preselects the outlet's stored amount.
		assertTrue(until(() -> "600000".equals(lValue.getSelectedItem())));
		assertEquals("O2002", text(lScheme, R.id.edit_mark_outlet));
		String[][] lTries = {{"Please Select", "Please select scheme value."}, {"300000", "Cannot decrease the scheme value"},
				{"900000", "Updated Scheme."}};
		for (String[] lTry : lTries) {
			// Each try selects a value by its place in R.array.schemevalues, without animation.
			// "Please Select" is refused as no choice, 300000 is below the stored 600000 and is
			// refused, and 900000 is accepted.
			lValue.setSelection(Arrays.asList(lScheme.getResources().getStringArray(R.array.schemevalues)).indexOf(lTry[0]), false);
			Ways.later();
			Ways.click(lScheme.findViewById(R.id.btn_enroll));
			assertTrue(lTry[1], until(() -> text(lScheme, R.id.txtMessageStatus).equals(lTry[1])));
		}
		// The single row is replaced, not added to. uin becomes the updating user 6201, date
		// becomes today, and the new line "Added by 6201 Value 900000 on <today>" goes before the
		// old history, separated by a newline.
		assertEquals(List.of(Map.of("outletcode", "O2002", "uin", "6201", "date", svUtilities.getCompleteDate(), "amount", "900000",
				"history", "Added by 6201 Value 900000 on " + svUtilities.getCompleteDate() + "\nfirst")), mServer.rows(lBook, "data"));
	}

	/** The dealer's Visits → New Dealer: Next waits for a fresh fix and a name, then opens the visit of the new dealer. */
	@Test
	@Config(shadows = svAttendanceJobsTest.ShadowPuneGeocoder.class) // the phone names the place of the fix
	public void createDealerStartsItsVisit() throws Exception {
		// A dealer login, whose Outlets menu has New Dealer at button 17.
		StandIn.login("3001", "dealer@123");
		svCreateNewDealer lNew = StandIn.open(Ways.outletsMenu(), R.id.btn_option_template_17, svCreateNewDealer.class);
		Ways.later();
		// Next stays disabled until a fresh fix has arrived.
		assertTrue(until(() -> lNew.findViewById(R.id.btn_stock_update).isEnabled()));
		lNew.findViewById(R.id.btn_stock_update).performClick();
		// A blank name is refused by dialog, and no screen is started.
		assertTrue(until(() -> dialog().equals("Dealer Name Cannot leave blank")));
		assertNull(shadowOf(lNew).getNextStartedActivity());

		EditText lName = null;
		// Each generated box has a TextInputLayout at its id + 10000. The loop finds the box whose
		// layout hint is "Dealer Name" and stops at the first match or at id 400.
		for (int lId = 100; lName == null && lId < 400; lId++)
			if (lNew.findViewById(lId + 10000) instanceof TextInputLayout
					&& "Dealer Name".equals("" + ((TextInputLayout) lNew.findViewById(lId + 10000)).getHint()))
				lName = (EditText) lNew.findViewById(lId);
		lName.setText("Patil Cycle Mart");
		// Moves the clock on before pressing Next again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		lNew.findViewById(R.id.btn_stock_update).performClick();
		Intent lVisit = shadowOf(lNew).getNextStartedActivity();
		assertEquals(svKAMVisit.class.getName(), lVisit.getComponent().getClassName());
		assertEquals("Patil Cycle Mart", prefs().getString("dooutletname", ""));
		// The new dealer has no code yet, so the visit runs under a code beginning "NewDealer",
		// and frompjp is "no" because the visit is not from the plan.
		assertTrue(prefs().getString("dooutletcode", "").startsWith("NewDealer"));
		assertEquals("no", prefs().getString("frompjp", ""));
	}

	/**
	 * Visit → Dealer Universe → Add: the form refuses a distributor code that is not 7 long, then stores the dealer with its
	 * visiting-card photo and the fix.
	 */
	@Test
	@Config(shadows = ShadowPuneCityGeocoder.class)
	public void dealerUniverseRefusesAShortDistributorCodeAndStoresTheDealer() throws Exception {
		mServer.addSheet("SPREADSHEET_ID", "data", "code", "uin", "kro", "newexisting", "distcode", "linked", "dealercode",
				"dealername", "ownername", "mobile", "state", "city", "pincode", "potential", "aspsp", "samsung", "intexdealer", "bank",
				"remarks", "location", "dealerphoto");
		StandIn.login("2001", "meera@123");
		svDealerUniverseMenu lMenu = StandIn.open(Ways.visitMenu(), R.id.btn_option_template_14, svDealerUniverseMenu.class);
		svDealerUniverse lForm = StandIn.open(lMenu, R.id.btn_option_template_1, svDealerUniverse.class);
		Ways.later();
		((EditText) lForm.findViewById(R.id.txteditmark_distcode)).setText("D501");
		lForm.findViewById(R.id.btn_next_step).performClick();
		assertTrue(until(() -> text(lForm, R.id.txt_attendance_report_status).equals("Please enter Distributor code (7 digits)")));

		((Spinner) lForm.findViewById(R.id.spin_outlettype)).setSelection(1, false); // Existing: ticks and locks the Intex-dealer box
		((Spinner) lForm.findViewById(R.id.spin_linked)).setSelection(1, false); // Existing
		((Spinner) lForm.findViewById(R.id.spin_states)).setSelection(
				Arrays.asList(lForm.getResources().getStringArray(R.array.states)).indexOf("Maharashtra"), false);
		((Spinner) lForm.findViewById(R.id.spin_asprangesp)).setSelection(2, false); // 8000-12000
		((CheckBox) lForm.findViewById(R.id.txt_check_samsung)).setChecked(true);
		int[] lFields = {R.id.txteditmark_distcode, R.id.txteditmark_outletcode, R.id.txteditmark_outletname, R.id.txteditmark_ownername,
				R.id.txteditmark_mobile, R.id.txteditmark_manual_adress, R.id.txteditmark_city, R.id.txteditmark_pincode,
				R.id.txteditmark_potential, R.id.txtbankname, R.id.txteditmark_accno, R.id.txteditmark_ifsc, R.id.txt_visit_remarks};
		String[] lValues = {"D501234", "DL10234", "Patil Mobiles", "Sunil Patil", "9822012345", "Shop 4, FC Road", "Pune", "411005",
				"150000", "HDFC Bank", "50100234567", "HDFC0000123", "Sells 200 phones a month"};
		for (int i = 0; i < lFields.length; i++)
			((EditText) lForm.findViewById(lFields[i])).setText(lValues[i]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // past the buttons' shared 5 s guard
		// The photo button offers a list of choices; item 0 starts the camera.
		lForm.findViewById(R.id.btnselectphoto).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Take Photo
		ShadowActivity.IntentForResult lCamera = shadowOf(lForm).getNextStartedActivityForResult();
		// The camera request carries an EXTRA_OUTPUT Uri, so a JPEG is written to that file's path
		// before the result is delivered.
		try (FileOutputStream lOut = new FileOutputStream(new File(((Uri) lCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()))) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lOut);
		}
		// An empty result intent is enough, because the picture is already in the output file.
		shadowOf(lForm).receiveResult(lCamera.intent, Activity.RESULT_OK, new Intent());
		// The box ticked by choosing Existing is still ticked after the photo result returns.
		assertTrue(((CheckBox) lForm.findViewById(R.id.chk_intex_dealer)).isChecked());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		lForm.findViewById(R.id.btn_next_step).performClick();
		assertTrue(until(() -> text(lForm, R.id.txt_attendance_report_status).equals("Data Updated on server")));
		List<Map<String, String>> lRows = mServer.rows("SPREADSHEET_ID", "data");
		assertEquals(1, lRows.size());
		Map<String, String> lRow = lRows.get(0);
		// These three columns vary from run to run, so only their shape is checked. The code
		// starts with "A" and the uin, the location starts with the fixed latitude and longitude,
		// and the photo column holds a link with an "?id=" query.
		assertTrue(lRow.get("code"), lRow.get("code").startsWith("A2001"));
		assertTrue(lRow.get("location"), lRow.get("location").startsWith("18.5204,73.8567,"));
		assertTrue(lRow.get("dealerphoto"), lRow.get("dealerphoto").contains("?id="));
		// With the varying columns removed, the rest of the row has to match exactly. kro reads
		// "Yes" even though the form never set it.
		lRow.keySet().removeAll(List.of("code", "location", "dealerphoto"));
		assertEquals(Map.ofEntries(Map.entry("uin", "2001"), Map.entry("kro", "Yes"), Map.entry("newexisting", "Existing"),
				Map.entry("distcode", "D501234"), Map.entry("linked", "Existing"), Map.entry("dealercode", "DL10234"),
				Map.entry("dealername", "Patil Mobiles"), Map.entry("ownername", "Sunil Patil"), Map.entry("mobile", "9822012345"),
				Map.entry("state", "Maharashtra"), Map.entry("city", "Pune"), Map.entry("pincode", "411005"),
				Map.entry("potential", "150000"), Map.entry("aspsp", "8000-12000"), Map.entry("samsung", "true"),
				Map.entry("intexdealer", "true"), Map.entry("bank", "HDFC Bank"), Map.entry("remarks", "Sells 200 phones a month")), lRow);
	}

	/**
	 * The dealer's Visits → Today's PJP (tile 4) and Select Dealer (tile 14) list the dealer's own plan rows and not another
	 * dealer's; a reason and Exception (Non PJP) list the dealer's outlets.
	 */
	@Test
	public void selectDealerListsTheDealersOwnRowsAndExceptionTheirOutlets() throws Exception {
		StandIn.login("3001", "dealer@123");
		List<String> lHeader = Arrays.asList("frompjp", "uin", "date", "outletcode", "outletname", "sequence", "type", "city", "dealerid");
		// Each tile is paired with its screen class and the book it reads; both books get the same
		// two plan rows.
		Object[][] lTiles = {{R.id.btn_option_template_4, com.lordalix.hlife.visits.pjp.svSelectDealer.class, "SPREADSHEET_ID"},
				{R.id.btn_option_template_14, com.lordalix.hlife.pjp.svSelectDealer.class, "YOUR_SPREADSHEET_ID"}};
		for (Object[] lTile : lTiles) {
			String lBook = (String) lTile[2];
			mServer.addSheet(lBook, "data", lHeader.toArray(new String[0]));
			Ways.insert(lBook, lHeader, "yes", "3001", "14/12/2026", "O1001", "Sharma Electronics", "1", "Sprint", "Pune", "3001");
			// A plan row of dealer 3002 in another city, which neither list may show.
			Ways.insert(lBook, lHeader, "yes", "3002", "14/12/2026", "O4004", "Other Mart", "1", "Sprint", "Nagpur", "3002");
			Activity lScreen = StandIn.open(Ways.outletsMenu(), (Integer) lTile[0], (Class<? extends Activity>) lTile[1]);
			String lPage = Ways.page(lScreen);
			assertTrue(lPage, lPage.contains("O1001-Sharma Electronics"));
			assertTrue("another dealer's row shown", !lPage.contains("Other Mart"));
			// The Exception action is written in the page as "Exception:9", URL-encoded; 9 is the
			// column count of the single row listed.
			assertTrue(lPage.contains("ok.callCustom1('Exception%3A9')")); // one row of 9 columns
			// Ways.tap calls the page's callback the way the web page would: a remark is entered
			// first, then Exception is chosen.
			Ways.tap(lScreen, "callEdit", "Remarks:9", "", "Dealer called for a demo");
			Ways.tap(lScreen, "callCustom1", "Exception:9");
			Intent lNext = shadowOf(lScreen).getNextStartedActivity();
			assertTrue(lTile[1] + ": Exception opens nothing", lNext != null);
			// Exception opens the dealer chooser, which lists the login's own outlet.
			assertTrue(Ways.page(open(com.lordalix.hlife.visits.kamaudit.svDealerChoose.class, lNext)).contains("Sharma Electronics"));
		}
	}

	/** The dealer's Visits → Choose City: once the fix is fresh, Choose Dealer lists the outlets of the fix's city (column K of the outlets). */
	@Test
	@Config(shadows = ShadowPuneCityGeocoder.class)
	public void chooseCityListsTheCitysOutlets() throws Exception {
		StandIn.login("3001", "dealer@123");
		// An outlet in another city, which the list for the Pune fix must leave out.
		Ways.insert("hlife_tertiary_outlets", Arrays.asList("outletcode", "outletname", "city"), "O4004", "Other Mart", "Nashik");
		svChooseCity lCity = StandIn.open(Ways.outletsMenu(), R.id.btn_option_template_15, svChooseCity.class);
		Ways.later();
		assertTrue(until(() -> lCity.findViewById(R.id.btn_stock_update).isEnabled()));
		Ways.click(lCity.findViewById(R.id.btn_stock_update));
		String lPage = Ways.page(open(com.lordalix.hlife.pjp.svDealerChoose.class, shadowOf(lCity).getNextStartedActivity()));
		assertTrue(lPage, lPage.contains("Sharma Electronics"));
		assertTrue("another city's outlet shown", !lPage.contains("Other Mart"));
		// back from the list, Choose Dealer opens it again
		Ways.later();
		Ways.click(lCity.findViewById(R.id.btn_stock_update));
		// Pressing Choose Dealer a second time must start the list again.
		assertTrue("Choose Dealer does nothing the second time", shadowOf(lCity).getNextStartedActivity() != null);
	}

	/** Choose Location (its state from the fix that Choose City placed): the store picked by city and name is the one the mark-in stores. */
	@Test
	@Config(shadows = ShadowPuneCityGeocoder.class)
	public void chooseLocationKeepsThePickedStore() throws Exception {
		StandIn.login("3001", "dealer@123"); // the login's own outlet is O1001 Sharma Electronics
		// The book is laid out positionally: code, name and dealer code, address in D, city in J
		// and state in K. That is why the unused letter columns are still created.
		String lBook = "13bm88EThMgGStis4fME7RqbYEjsJhq2Z4B5T9dcc07g"; // code, name, address D, city J, state K
		List<String> lHeader = Arrays.asList("outletcode", "outletname", "dealercode", "address", "e", "f", "g", "h", "i", "city", "state");
		mServer.addSheet(lBook, "data", lHeader.toArray(new String[0]));
		Ways.insert(lBook, lHeader, "O1001", "Sharma Electronics", "3001", "12 MG Road", "", "", "", "", "", "Pune", "Maharashtra");
		Ways.insert(lBook, lHeader, "O2002", "Gupta Appliances", "3001", "4 FC Road", "", "", "", "", "", "Pune", "Maharashtra");
		StandIn.open(Ways.outletsMenu(), R.id.btn_option_template_15, svChooseCity.class);
		Ways.later();
		// Choose City stores the state from the geocoder's admin area under "state". Choose
		// Location reads it there, so the test waits for it before opening that screen.
		assertTrue(until(() -> "Maharashtra".equals(prefs().getString("state", ""))));
		svChooseLocation lPick = StandIn.open(Ways.outletsMenu(), R.id.btn_option_template_16, svChooseLocation.class);
		List<Spinner> lCombos = SalesTab.views(lPick.getWindow().getDecorView(), Spinner.class, new ArrayList<>());
		// Waits until the second combo lists both Pune stores.
		assertTrue(until(() -> lCombos.get(1).getCount() == 2));
		lCombos.get(0).setSelection(1); // All, Pune
		Ways.later();
		// Position 0 of the store combo is the O2002 store, so its code is the one stored under
		// "outletcode".
		lCombos.get(1).setSelection(0); // Gupta Appliances, Sharma Electronics
		Ways.later();
		Ways.click(lPick.findViewById(R.id.btn_stock_update));
		assertTrue(until(() -> shadowOf(lPick).peekNextStartedActivity() != null));
		assertEquals("O2002", prefs().getString("outletcode", ""));
		svAttendanceOptions lMark = open(svAttendanceOptions.class, shadowOf(lPick).getNextStartedActivity());
		assertTrue(until(() -> lMark.findViewById(R.id.btn_stock_update).isEnabled()));
		View lForm = lMark.getWindow().getDecorView();
		// Fills the mark-in form by the text of its controls rather than by ids: the Team Meeting
		// option and the Remarks box.
		SalesTab.views(lForm, RadioButton.class, new ArrayList<>()).stream().filter(b -> "Team Meeting".contentEquals(b.getText()))
				.findFirst().get().setChecked(true);
		SalesTab.views(lForm, EditText.class, new ArrayList<>()).stream().filter(e -> "Remarks".contentEquals("" + e.getHint()))
				.findFirst().get().setText("Store opening");
		Ways.click(lMark.findViewById(R.id.btn_stock_update));
		assertEquals("Attendance Completed.", Ways.dialog());
		// The attendance row's placename is the picked store, not the login's own outlet.
		assertEquals("Gupta Appliances", mServer.rows("hlife_attendance_new", "1").get(0).get("placename"));
	}

	/** The TL's visit menu → All Outlets lists her active outlets of the outlet master with their numbers and coordinates. */
	@Test
	public void allOutletsListsNumbersAndCoordinates() throws Exception {
		StandIn.login("2001", "meera@123");
		svAllOutlets lAll = StandIn.open(Ways.visitMenu(), R.id.btn_option_template_7, svAllOutlets.class);
		assertTrue(until(() -> text(lAll, R.id.txtMessageStatus).equals("Ready....")));
		// The page is loaded into the WebView as base64 data, so it is decoded before the row is
		// searched for.
		String lPage = new String(Base64.decode(shadowOf((WebView) lAll.findViewById(R.id.webViewData)).getLastLoadData().data, Base64.DEFAULT));
		// The row shows code, name, mobile number, latitude and longitude in one table row.
		assertTrue(lPage, lPage.contains("<td>O1001</td><td>Sharma Electronics</td><td>9822011001</td><td>18.5204</td><td>73.8567</td>"));
	}

	/** The visit menu → Outlet Details: the outlet's master row by its code, the coordinates as the map of the outlet. */
	@Test
	public void outletDetailsShowTheOutletsRowAndMap() throws Exception {
		StandIn.login("2001", "meera@123");
		svOutletList lDetails = StandIn.open(Ways.visitMenu(), R.id.btn_option_template_11, svOutletList.class);
		((EditText) lDetails.findViewById(R.id.txt_outlet_code)).setText("O1001");
		Ways.click(lDetails.findViewById(R.id.btn_stock_update));
		assertTrue(until(() -> text(lDetails, R.id.txtMessageStatus).equals("Ready....")));
		View lTable = lDetails.findViewById(R.id.layout_stock_table);
		// The outlet's master row is laid out as label and value cells in turn, so joining all
		// texts with "|" puts each label next to its value.
		String lCells = SalesTab.views(lTable, TextView.class, new ArrayList<>()).stream().map(t -> "" + t.getText()).collect(Collectors.joining("|"));
		assertTrue(lCells, lCells.contains("mobile|9822011001|city|Pune"));
		WebView lMap = SalesTab.views(lTable, WebView.class, new ArrayList<>()).get(0);
		// The map is loaded from a URL centred on the outlet's stored coordinates.
		assertTrue(shadowOf(lMap).getLastLoadedUrl().contains("center=18.5204,73.8567"));
	}
}


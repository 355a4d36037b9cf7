package com.lordalix.hlife.visits;

import static com.lordalix.hlife.visits.Ways.click;
import static com.lordalix.hlife.visits.Ways.open;
import static com.lordalix.hlife.visits.Ways.text;
import static com.lordalix.hlife.visits.Ways.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.stock.svCaptureStockHPC;
import com.lordalix.hlife.stock.svScanIMEI;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.svDealerOrders.svDealerVM;
import com.lordalix.hlife.svDealerOrders.svLastVisits;
import com.lordalix.hlife.svDealerOrders.svMarkStoreDealerDropDown;
import com.lordalix.hlife.svDealerOrders.svMarkStoreFinal;
import com.lordalix.hlife.utilities.svUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The visit chain's IMEI step and the HPC stock capture, reached by a BH user of department 2 from the visit menu's outlet pickers. */
@RunWith(RobolectricTestRunner.class)
public class VisitStockJobsTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// The GPS fix is set before any screen starts, so location checks on the way find a fresh
		// fix.
		Ways.fixAtPune();
		String lBranches = "1eSvfQqu6UsMVb-XAXGSf9xL9IF3uBT2rOxlSq3NTQaQ", lOutlets = OutletJobsTest.DISTRIBUTORS;
		// addSheet fixes each sheet's columns; the insert calls below then write into position
		// "/1" of these books.
		mServer.addSheet(lBranches, "data", "branch", "bhid");
		mServer.addSheet(lOutlets, "data", "code", "name", "branch", "bhid");
		Ways.user("6301", "BH", "2"); // department 2 (HPC)
		// Ties branch Kothrud to BH 6301, the user created on the line above.
		insert(lBranches + "/1", Arrays.asList("branch", "bhid"), "Kothrud", "6301");
		// Two outlets of the same branch and BH; the picker's rows 0 and 1 lead to O2002 and O2003
		// in the expected rows.
		for (String[] lOutlet : new String[][] {{"O2002", "Gupta Appliances"}, {"O2003", "Joshi Stores"}})
			insert(lOutlets + "/1", Arrays.asList("code", "name", "branch", "bhid"), lOutlet[0], lOutlet[1], "Kothrud", "6301");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Adds a row to sheet pSheet ("book/position") as the app's server class writes it. */
	static void insert(String pSheet, List<String> pHeader, String... pValues) {
		// Builds the list-feed URL from the book and worksheet position and requires a return of
		// 1. Unlike Ways.insert, it takes the position from the caller and uses the overload
		// without a sheet name.
		assertEquals(1, new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null)
				.insertDataInServer(Ways.FEED + pSheet + "/private/full", "", pHeader, Arrays.asList(pValues)));
	}

	/** Visit menu → tile pTile: the outlet pickers; picks outlet pRow and presses Next; returns what it starts. */
	static Intent pick(int pTile, int pRow) throws Exception {
		svMarkStoreDealerDropDown lPick = StandIn.open(Ways.visitMenu(), pTile, svMarkStoreDealerDropDown.class);
		Spinner lOutlet = (Spinner) lPick.findViewById(R.id.spin_mark_outlet);
		// The outlet list is filled by a worker thread, so the spinner is polled until it holds
		// more than one entry before pRow is selected.
		assertTrue(until(() -> lOutlet.getCount() > 1));
		lOutlet.setSelection(pRow);
		// Idling past the double-tap guard lets the Next press register.
		Ways.later();
		click(lPick.findViewById(R.id.btn_next_step));
		// peek waits without consuming the intent, and the get on the next line consumes it for
		// the caller.
		assertTrue(until(() -> shadowOf(lPick).peekNextStartedActivity() != null));
		return shadowOf(lPick).getNextStartedActivity();
	}

	/**
	 * Visit menu → Last Visits → the outlet → its last visits → the in-store audit → Next: the IMEI step; a short IMEI is refused, a
	 * full one goes on to the final step, whose stored visit carries it; for two outlets in turn.
	 */
	@Test
	@Config(shadows = Ways.ShadowFusedLocationApi.class)
	public void imeiStepGoesOnToTheVisitThatCarriesIt() throws Exception {
		// Creates the sheets the visit chain writes to; the IMEI sheet's four columns are exactly
		// the keys of the rows asserted at the end.
		mServer.addSheet("hlife_btl_vm", "data", "uin", "outletcode", "date", "time", "params", "modifiedtime");
		mServer.addSheet("YOUR_SPREADSHEET_ID", "data", "uin", "date", "outletcode", "scannedimei");
		// Two valid 15-digit IMEIs, one for each outlet in picker order.
		String[] lImeis = {"356938035643809", "490154203237518"};
		for (int i = 0; i < 2; i++) {
			// Tile 15 opens Last Visits for outlet i, and its stock update button leads to the
			// brand audit.
			svLastVisits lLast = open(svLastVisits.class, pick(R.id.btn_option_template_15, i));
			click(lLast.findViewById(R.id.btn_stock_update));
			svDealerVM lBrands = open(svDealerVM.class, shadowOf(lLast).getNextStartedActivity());
			// With no audit data the screen reports "No Data Found.", and pressing update is what
			// enables Next.
			assertTrue(until(() -> text(lBrands, R.id.txtMessageStatus).equals("No Data Found.")));
			click(lBrands.findViewById(R.id.btn_update));
			assertTrue(until(() -> lBrands.findViewById(R.id.btn_next).isEnabled()));
			Ways.later();
			svScanIMEI lScan = StandIn.open(lBrands, R.id.btn_next, svScanIMEI.class);
			((EditText) lScan.findViewById(R.id.txt_imei)).setText("35693803564");
			click(lScan.findViewById(R.id.btn_update));
			assertTrue(until(() -> text(lScan, R.id.txtMessageStatus).equals("IMEI should be 15 digits")));
			((EditText) lScan.findViewById(R.id.txt_imei)).setText(lImeis[i]);
			// Clicking the same button again needs the guard's time to pass first.
			Ways.later();
			click(lScan.findViewById(R.id.btn_update));
			assertTrue(until(() -> shadowOf(lScan).peekNextStartedActivity() != null));
			// The final step's purpose, travel mode, counter volume and value, and both remarks
			// are filled before it is submitted.
			svMarkStoreFinal lVisit = open(svMarkStoreFinal.class, shadowOf(lScan).getNextStartedActivity());
			((EditText) lVisit.findViewById(R.id.txteditmark_purpose)).setText("Stock check");
			((Spinner) lVisit.findViewById(R.id.spin_travelmode)).setSelection(1);
			((EditText) lVisit.findViewById(R.id.txteditmark_outlet_counter_vol)).setText("40");
			((EditText) lVisit.findViewById(R.id.txteditmark_outlet_counter_value)).setText("250000");
			((EditText) lVisit.findViewById(R.id.txt_visit_Dealerremarks)).setText("Wants more stock");
			((EditText) lVisit.findViewById(R.id.txt_visit_remarks)).setText("All displayed");
			click(lVisit.findViewById(R.id.btn_next_step));
			// "Data Updated on server" is the status that marks the visit as stored.
			assertTrue(until(() -> text(lVisit, R.id.txt_attendance_report_status).equals("Data Updated on server")));
		}
		// Stored rows carry the ddMMyyyy date from getCompleteDate.
		String lDay = svUtilities.getCompleteDate();
		// Exact list equality: one row per outlet, in visit order, each with the user's uin and
		// the IMEI typed for that outlet, and no other columns.
		assertEquals(List.of(Map.of("uin", "6301", "date", lDay, "outletcode", "O2002", "scannedimei", lImeis[0]), Map.of("uin", "6301",
				"date", lDay, "outletcode", "O2003", "scannedimei", lImeis[1])), mServer.rows("YOUR_SPREADSHEET_ID", "data"));
	}

	/**
	 * Visit menu → Stock → the outlet: the HPC stock capture; product, category, sub category and quantity, for two products at
	 * two outlets in turn, each row stored under the outlet visited.
	 */
	@Test
	public void stockCaptureStoresTheQuantityTyped() throws Exception {
		// The stock sheet is named by the current month and year, for example "stockmonth_3_2024",
		// since getMonth has no padding.
		String lMrp = "hlife_mrp_user", lStock = "stockmonth_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		// The three worksheets are added in the order products, categories, subcategories and are
		// then written as positions /1, /2 and /3.
		mServer.addSheet(lMrp, "products", "product", "active");
		mServer.addSheet(lMrp, "categories", "product", "category", "active");
		mServer.addSheet(lMrp, "subcategories", "category", "subcategory", "active");
		mServer.addSheet(lStock, "data", "uin", "dealer", "product", "quantity");
		// Each item is product, category, sub category and quantity; item i is captured at outlet
		// i.
		String[][] lItems = {{"AC", "Split AC", "Inverter", "3"}, {"REF", "Double Door", "Frost Free", "7"}};
		for (String[] lItem : lItems) {
			insert(lMrp + "/1", Arrays.asList("product", "active"), lItem[0], "yes");
			insert(lMrp + "/2", Arrays.asList("product", "category", "active"), lItem[0], lItem[1], "yes");
			insert(lMrp + "/3", Arrays.asList("category", "subcategory", "active"), lItem[1], lItem[2], "yes");
		}
		for (int i = 0; i < 2; i++) {
			String[] lItem = lItems[i];
			// Tile 16 opens the HPC stock capture for outlet i.
			svCaptureStockHPC lCapture = open(svCaptureStockHPC.class, pick(R.id.btn_option_template_16, i));
			// These spinners and the quantity field at 107 are found by plain numeric ids, not R
			// ids.
			Spinner lProduct = (Spinner) lCapture.findViewById(101), lCategory = (Spinner) lCapture.findViewById(103),
					lSub = (Spinner) lCapture.findViewById(105);
			// Both seeded products must be loaded before one is selected.
			assertTrue(until(() -> lProduct.getCount() == 2));
			// The thread snapshot lets StandIn.loaded wait only for the loaders started after the
			// selection below.
			Set<Thread> lBefore = Thread.getAllStackTraces().keySet();
			// Selecting product i fills the category and then the sub category lists, which are
			// awaited in that order.
			lProduct.setSelection(i);
			assertTrue(until(() -> lItem[1].equals(lCategory.getSelectedItem())));
			assertTrue(until(() -> lItem[2].equals(lSub.getSelectedItem())));
			((EditText) lCapture.findViewById(107)).setText(lItem[3]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9)); // past Add's 8 s double-tap guard
			StandIn.loaded(lBefore); // the lists reload as the spinners settle: Add reads their selections
			click(lCapture.findViewById(R.id.btn_stock_update));
			// The confirmation dialog's text is the sign that the row was written.
			assertEquals("Stock Added Successfully.", Ways.dialog());
		}
		// Each outlet's row holds only its own product and quantity, in visit order, under the
		// dealer code of the outlet visited.
		List<Map<String, String>> lRows = mServer.rows(lStock, "data");
		assertEquals(List.of(Map.of("uin", "6301", "dealer", "O2002", "product", "AC", "quantity", "3"),
				Map.of("uin", "6301", "dealer", "O2003", "product", "REF", "quantity", "7")), lRows);
	}
}

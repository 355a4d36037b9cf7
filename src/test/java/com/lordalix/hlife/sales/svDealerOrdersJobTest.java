/*
 * Robolectric tests of the dealer order flow through the salesui screens, run against a fresh
 * SheetServer. setUp seeds one Hero product row, empty sale sheets for Hero and other sales, the
 * customer-number count sheet, the framenumber sheet and a walk-in for MOBILE, then logs in dealer
 * 3001. The helpers open the order screen, go Back to the customer step, fill it, and return the
 * intent that its Next starts. The tests then fill the order form, pick the invoice date and check
 * either the stored row or the refusal text. The NonHero and Accessories tests first switch the
 * login through SalesTab.login.
 */
package com.lordalix.hlife.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svMainMenuDealer;
import com.lordalix.hlife.salesui.svCustomerInfo;
import com.lordalix.hlife.salesui.svOrders;
import com.lordalix.hlife.salesui.svOrdersAccessories;
import com.lordalix.hlife.salesui.svOrdersNonHero;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.utilities.svUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Dealer order. Dealer menu -> Orders opens salesui.svOrders; Back goes to svCustomerInfo,
 * whose Next opens the order screen of the login's sales type (Hero: svOrders, NonHero:
 * svOrdersNonHero, Accessories: svOrdersAccessories; test-own dealers 6403 and 6404 have these). svOrders checks the frame number against the
 * svAPIServer collection "framenumber" before it stores the sale.
 */
@RunWith(RobolectricTestRunner.class)
public class svDealerOrdersJobTest {
	static final String PRODUCTS = "PRODUCT_SHEET_ID";
	static final String HERO_SALES = "SALES_SHEET_ID";
	static final String OTHER_SALES = "SPREADSHEET_ID";
	static final String WALKINS = "YOUR_SPREADSHEET_KEY";
	/**
	 * The one customer number with a walk-in from setUp; a number without one gets the walk-in
	 * refusal.
	 */
	static final String MOBILE = "9812345670";
	/**
	 * Header of both sale sheets; rows() returns a stored sale keyed by these names.
	 */
	static final String[] SALE_COLUMNS = {"orderid", "date", "zone", "state", "city", "rsm", "asm", "kam", "name", "outletname",
			"outletcode", "customername", "customernumber", "product", "time", "email", "paymenttype", "soldfrom", "age", "gender",
			"incomegroup", "buyingforage", "anniversary", "birthday", "segment", "brand", "size", "speed", "colour", "mrp", "bdp",
			"materialcode", "framenumber", "sellingprice", "materialcodedesp", "uin", "quantity", "tl", "remarks", "invoicedate",
			"otp", "zerosalesreason", "zerosalesremarks", "modifiedtime"};
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// svOrders reads segment, brand, product, size, speed, colour, material code/description,
		// MRP and BDP at columns 2, 4, 6, 8, 10, 12, 13, 14, 15, 16 and takes rows with "YES" at 25.
		List<String> lHeader = new ArrayList<String>();
		// Columns c0 to c25 are needed so that every index named above, up to 25, exists.
		for (int i = 0; i < 26; i++)
			lHeader.add("c" + i);
		mServer.addSheet(PRODUCTS, "data", lHeader.toArray(new String[0]));
		String[] lRow = new String[26];
		// Unused columns hold empty strings rather than null, so every one of the 26 columns has a
		// value.
		Arrays.fill(lRow, "");
		lRow[2] = "Kids"; lRow[4] = "Hero"; lRow[6] = "Blast"; lRow[8] = "16T"; lRow[10] = "Single Speed";
		// The MRP of 5200 at index 15 is what the Hero test later expects in field 119, and YES at
		// index 25 makes svOrders take the row.
		lRow[12] = "Red"; lRow[13] = "HB16R"; lRow[14] = "Blast 16T Red"; lRow[15] = "5200"; lRow[16] = "4700"; lRow[25] = "YES";
		new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).insertDataInServer(
				"https://spreadsheets.google.com/feeds/list/" + PRODUCTS + "/1/private/full", "", lHeader, Arrays.asList(lRow));
		mServer.addSheet(HERO_SALES, "Worksheet", SALE_COLUMNS);
		mServer.addSheet(OTHER_SALES, "Worksheet", SALE_COLUMNS);
		mServer.addSheet("hlife_customer_number", "data", "customernumber", "entries");
		mServer.addSheet(WALKINS, "data", "customernumber", "customername", "date");
		mServer.addSheet("framenumber", "data", "framenumber", "date", "champname");
		// This walk-in for MOBILE is what lets customer() get past the walk-in check.
		new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).insertDataInServer(
				"https://spreadsheets.google.com/feeds/list/" + WALKINS + "/1/private/full", "",
				Arrays.asList("customernumber", "customername", "date"),
				Arrays.asList(MOBILE, "Kiran Patil", svUtilities.getCompleteDateHypeIndia()));
		StandIn.login("3001", "dealer@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Opens pScreen with the intent that a screen started after a server check. */
	static <T extends Activity> T open(Intent pIntent, Class<T> pScreen) throws Exception {
		// A null intent means nothing started within the wait. The intent must also target pScreen
		// before the screen is built from it, and the three idle seconds let the screen's start-up
		// work run.
		assertNotNull(pIntent);
		assertEquals(pScreen.getName(), pIntent.getComponent().getClassName());
		T lScreen = Robolectric.buildActivity(pScreen, pIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return lScreen;
	}

	/**
	 * Same bounded poll as in the other tests: up to 200 rounds of idling, checking and sleeping
	 * 50 ms. It returns null when nothing has started.
	 */
	static Intent waitStarted(Activity pScreen) throws Exception {
		Intent lNext = null;
		for (int i = 0; i < 200 && lNext == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			lNext = shadowOf(pScreen).getNextStartedActivity();
			Thread.sleep(50);
		}
		return lNext;
	}

	/** Fills the customer screen and presses Next; returns what it starts. */
	static Intent customer(svCustomerInfo pScreen) throws Exception {
		// Payment option 1, then mobile, name, age and field 113. The Accessories test leaves 113
		// empty and still reaches its order screen.
		SalesTab.pick(pScreen, 101, 1);
		((EditText) pScreen.findViewById(103)).setText(MOBILE);
		((EditText) pScreen.findViewById(105)).setText("Kiran Patil");
		((EditText) pScreen.findViewById(107)).setText("34");
		((EditText) pScreen.findViewById(113)).setText("12");
		pScreen.findViewById(R.id.btn_stock_update).performClick();
		return waitStarted(pScreen);
	}

	/** Picks today in the invoice date field's picker. */
	static void pickDate(Activity pScreen, int pField) {
		pScreen.findViewById(pField).performClick();
		// The click must show a DatePickerDialog as the latest dialog; pressing its positive
		// button keeps the date already set in the picker.
		DatePickerDialog lPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		lPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Dealer home -> Orders, with the form built. */
	static svOrders orderScreen() throws Exception {
		svOrders lOrders = StandIn.openFrom(svMainMenuDealer.class, R.id.btn_option_template_1, svOrders.class);
		// Waits on view 125, the selling-price field that the tests fill.
		SalesTab.waitFor(lOrders, 125);
		return lOrders;
	}

	/** Dealer home -> Orders -> Back: the customer screen. */
	static svCustomerInfo customerScreen() throws Exception {
		return StandIn.open(orderScreen(), R.id.btn_back, svCustomerInfo.class);
	}

	@Test
	public void dealerOrderWithCustomerInfoIsStored() throws Exception {
		// Back: the customer screen, whose Next comes back to svOrders (sales type Hero).
		svOrders lOrders = open(customer(customerScreen()), svOrders.class);
		SalesTab.waitFor(lOrders, 125);
		// Field 119 shows the MRP of the single seeded product, 5200.
		assertEquals("5200", ((EditText) lOrders.findViewById(119)).getText().toString());
		((EditText) lOrders.findViewById(123)).setText("HB16R0042");
		((EditText) lOrders.findViewById(125)).setText("5000");
		// INVOICE_DATE, view 133, is declared at the end of the class.
		pickDate(lOrders, INVOICE_DATE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lOrders.findViewById(R.id.btn_stock_update).performClick();

		String lMessage = svSalesMenuJobsTest.waitForDialog();
		assertTrue(lMessage, lMessage.startsWith("Sale Placed ID = A3001"));
		Map<String, String> lRow = mServer.rows(HERO_SALES, "Worksheet").get(0);
		assertEquals("HB16R0042", lRow.get("framenumber"));
		assertEquals(MOBILE, lRow.get("customernumber"));
		assertEquals("Kiran Patil", lRow.get("customername"));
		assertEquals("Blast", lRow.get("product"));
		assertEquals("5000", lRow.get("sellingprice"));
	}

	@Test
	public void frameNumberSoldBeforeIsRefused() throws Exception {
		// An earlier sale of the same frame number; the refusal message quotes the date stored in
		// this row.
		new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).insertDataInServer(
				"https://spreadsheets.google.com/feeds/list/framenumber/1/private/full", "",
				Arrays.asList("framenumber", "date", "champname"), Arrays.asList("HB16R0042", "02-12-2026", "Asha Rao"));
		// Goes straight to svOrders without the customer step, so only the frame check can refuse
		// the sale.
		svOrders lOrders = orderScreen();
		((EditText) lOrders.findViewById(123)).setText("HB16R0042");
		((EditText) lOrders.findViewById(125)).setText("5000");
		pickDate(lOrders, INVOICE_DATE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lOrders.findViewById(R.id.btn_stock_update).performClick();

		String lMessage = svSalesMenuJobsTest.waitForDialog();
		assertTrue(lMessage, lMessage.startsWith("Frame Number Already Sold on 02-12-2026"));
		assertEquals(0, mServer.rows(HERO_SALES, "Worksheet").size());
	}

	@Test
	public void nonHeroSaleIsStoredFromItsOwnForm() throws Exception {
		// Switches to dealer 6403 with sales type NonHero, so the customer step's Next opens
		// svOrdersNonHero.
		SalesTab.login(mServer, "3001", "6403", 25, "NonHero");
		svOrdersNonHero lOrders = open(customer(customerScreen()), svOrdersNonHero.class);
		SalesTab.pick(lOrders, 101, 2);
		SalesTab.pick(lOrders, 103, 3);
		((EditText) lOrders.findViewById(111)).setText("8000");
		((EditText) lOrders.findViewById(113)).setText("7600");
		((EditText) lOrders.findViewById(115)).setText("Ranger 26");
		((EditText) lOrders.findViewById(117)).setText("Black");
		pickDate(lOrders, 119);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lOrders.findViewById(R.id.btn_stock_update).performClick();

		String lMessage = svSalesMenuJobsTest.waitForDialog();
		// The order ID follows the switched dealer, and the row lands in the other-sales book
		// marked Non Hero Product.
		assertTrue(lMessage, lMessage.startsWith("Sale Placed ID = A6403"));
		Map<String, String> lRow = mServer.rows(OTHER_SALES, "Worksheet").get(0);
		assertEquals("TI", lRow.get("brand"));
		assertEquals("Ranger 26", lRow.get("product"));
		assertEquals("Non Hero Product", lRow.get("soldfrom"));
		assertEquals(MOBILE, lRow.get("customernumber"));
	}

	@Test
	public void accessoriesSaleSkipsTheWalkinCheck() throws Exception {
		SalesTab.login(mServer, "3001", "6404", 25, "Accessories");
		svCustomerInfo lCustomer = customerScreen();
		// A number without a walk-in and no field 113, yet Next opens svOrdersAccessories, because
		// this sales type skips the walk-in check.
		SalesTab.pick(lCustomer, 101, 1);
		((EditText) lCustomer.findViewById(103)).setText("9822200011");
		((EditText) lCustomer.findViewById(105)).setText("Neha Joshi");
		((EditText) lCustomer.findViewById(107)).setText("29");
		lCustomer.findViewById(R.id.btn_stock_update).performClick();
		Intent lNext = waitStarted(lCustomer);
		assertNotNull(lNext);
		assertEquals(svOrdersAccessories.class.getName(), lNext.getComponent().getClassName());
	}

	@Test
	public void customerWithoutWalkinIsSentBack() throws Exception {
		svCustomerInfo lCustomer = customerScreen();
		SalesTab.pick(lCustomer, 101, 1);
		((EditText) lCustomer.findViewById(103)).setText("9822200011");
		((EditText) lCustomer.findViewById(105)).setText("Neha Joshi");
		((EditText) lCustomer.findViewById(107)).setText("29");
		((EditText) lCustomer.findViewById(113)).setText("12");
		lCustomer.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Walkin Data not found for 9822200011.\nPlease enter Walk-In First", svSalesMenuJobsTest.waitForDialog());
	}

	@Test
	public void numberWithThreeEntriesIsRefused() throws Exception {
		// MOBILE already has 3 entries, the limit the message names, so Next is refused even
		// though its walk-in exists.
		new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).insertDataInServer(
				"https://spreadsheets.google.com/feeds/list/hlife_customer_number/1/private/full", "",
				Arrays.asList("customernumber", "entries"), Arrays.asList(MOBILE, "3"));
		customer(customerScreen());
		assertEquals("Already 3 entries for  " + MOBILE + ".\nCannot allow more entries with this number.", svSalesMenuJobsTest.waitForDialog());
	}

	/**
	 * Id of the invoice-date field on svOrders, used by two tests; the NonHero form uses 119
	 * instead.
	 */
	static final int INVOICE_DATE = 133;
}

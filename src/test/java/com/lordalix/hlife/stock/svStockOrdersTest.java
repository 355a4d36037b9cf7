/*
 * Drives the dealer stock-count screen end to end against a local sheet server. setUp seeds one
 * product catalogue row and an empty stock sheet, logs a dealer in and opens the screen. Each test
 * then either submits a quantity or leaves it blank, and checks the dialog message and the rows
 * stored. With a single catalogue row, every spinner's first item is the only choice, so no
 * selection is made before submitting.
 */
package com.lordalix.hlife.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svStockMenu;
import com.lordalix.hlife.sales.SalesTab;
import com.lordalix.hlife.sales.svSalesMenuJobsTest;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Dealer home -> Stock -> Total Stock (svStockOrders), a cascade of product spinners and a quantity. */
@RunWith(RobolectricTestRunner.class)
public class svStockOrdersTest {
	SheetServer mServer;
	svStockOrders mScreen;

	@Before
	public void setUp() throws Exception {
		// The server is kept in a field so tearDown can stop it and the tests can read the stored
		// rows back.
		mServer = StandIn.start();
		// svStockOrders reads its product list (segment, brand, product, size at columns 2, 4, 6, 8)
		// from its placeholder book.
		List<String> lHeader = Arrays.asList("code", "active", "segment", "class", "brand", "group", "product", "mrp", "size");
		mServer.addSheet("YOUR_SPREADSHEET_ID", "data", lHeader.toArray(new String[0]));
		// The catalogue row goes in through the app's own token-server client, at the list feed
		// address of sheet 1 in that book. Its cells line up with lHeader, so segment is "Kids",
		// brand "Hero", product "Blast" and size "16T".
		new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).insertDataInServer(
				"https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full", "", lHeader,
				Arrays.asList("P1", "yes", "Kids", "A", "Hero", "G", "Blast", "5200", "16T"));
		// The stock punch sheet starts with only its header, so a later row count of 1 shows that
		// exactly one submit reached the server.
		mServer.addSheet("hlife_stock_punch", "data", "stockid", "uin", "name", "tl", "outletcode", "outletname", "date", "time",
				"segment", "brand", "product", "size", "quantity", "modifiedtime");
		StandIn.login("3001", "dealer@123");
		// SalesTab.dealer follows two taps: tile 6 of the dealer home opens the stock menu, and
		// that menu's tile 1 opens svStockOrders.
		mScreen = SalesTab.dealer(R.id.btn_option_template_6, svStockMenu.class, R.id.btn_option_template_1, svStockOrders.class);
		// Waits until view 109, the quantity box, exists, so the spinners have been built from the
		// catalogue before any test touches them.
		SalesTab.waitFor(mScreen, 109);
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void stockCountIsStoredForTheChosenModel() throws Exception {
		// The segment spinner (101) and size spinner (107) already show the only catalogue values,
		// with no selection made by the test.
		assertEquals("Kids", ((Spinner) mScreen.findViewById(101)).getSelectedItem().toString());
		assertEquals("16T", ((Spinner) mScreen.findViewById(107)).getSelectedItem().toString());
		((EditText) mScreen.findViewById(109)).setText("7");
		mScreen.findViewById(R.id.btn_stock_update).performClick();

		String lMessage = svSalesMenuJobsTest.waitForDialog();
		// The confirmation starts with the stock id, which reads "A" followed by the dealer's
		// login id 3001.
		assertTrue(lMessage, lMessage.startsWith("Stock Placed ID = A3001"));
		List<Map<String, String>> lRows = mServer.rows("hlife_stock_punch", "data");
		assertEquals(1, lRows.size());
		assertEquals("Blast", lRows.get(0).get("product"));
		assertEquals("7", lRows.get(0).get("quantity"));
	}

	@Test
	public void emptyQuantityIsRefused() throws Exception {
		// No quantity is typed, so the screen must refuse the submit, and the zero row count below
		// proves nothing was appended.
		mScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Enter Quantity.", svSalesMenuJobsTest.waitForDialog());
		assertEquals(0, mServer.rows("hlife_stock_punch", "data").size());
	}
}

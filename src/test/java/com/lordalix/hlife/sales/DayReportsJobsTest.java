/*
 * Checks that the dealer's day reports show only the signed-in outlet's rows. Each test first
 * seeds a same-day row of another outlet straight into SheetServer. It then stores its own rows by
 * driving the entry screens as a user would, filling views by numeric id and pressing the update
 * button, and checks the confirmation dialog. Finally it opens the report and presses Get Data.
 * The foreign row carries today's date from svUtilities.getCompleteDateHypeIndia, so only
 * filtering by outlet can keep it off the page.
 */
package com.lordalix.hlife.sales;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svMainMenuDealer;
import com.lordalix.hlife.menus.svSalesMenu;
import com.lordalix.hlife.salesui.svCheckins;
import com.lordalix.hlife.salesui.svCustomerInfo;
import com.lordalix.hlife.salesui.svOrders;
import com.lordalix.hlife.salesui.svOrdersAccessories;
import com.lordalix.hlife.salesui.reports.svDaySaleAccessories;
import com.lordalix.hlife.salesui.reports.svDayWalkin;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.visits.Ways;
import com.lordalix.hlife.vm.SheetRows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The dealer's day reports of the Sales menu list the rows that its screens store: Walk-Ins (tile 10) those of Checkins
 * (tile 12), Accessories (tile 16) those of svOrdersAccessories (Orders -> Back -> customer -> Next, sales type Accessories).
 */
@RunWith(RobolectricTestRunner.class)
public class DayReportsJobsTest {
	/**
	 * Fresh per test; setUp signs in as dealer 3001 right after starting it.
	 */
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		StandIn.login("3001", "dealer@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Presses Get Data (a dealer's query is his outlet's, whatever the employee list holds) and returns the page it shows. */
	static String report(Activity pScreen) throws Exception {
		// Ways.getData presses the screen's Get Data, and StandIn.waitForPage returns the page the
		// report then loads.
		Ways.getData(pScreen);
		return StandIn.waitForPage(pScreen);
	}

	@Test
	public void walkInsOfTheDayAreTheOutletsOwn() throws Exception {
		// the walk-in book that svCheckins writes, its columns in the order it sends them
		String lBook = "YOUR_SPREADSHEET_KEY";
		// The column names follow the order svCheckins sends, so the report reads back the same
		// fields the screen wrote.
		mServer.addSheet(lBook, "1", "walkinid", "date", "customername", "customernumber", "time", "region", "state", "city",
				"rsm", "asm", "supervisior", "name", "outletcode", "outletname", "dealermobile", "dealeraddress", "uin", "tl",
				"customertype", "modifiedtime");
		// A walk-in of outlet O9009 and user 9009, dated today; its customer name Other Walkin
		// must stay off the report.
		SheetRows.add(mServer, lBook, "1", "A9009", svUtilities.getCompleteDateHypeIndia(), "Other Walkin", "9800000009", "", "",
				"", "", "", "", "", "Other Dealer", "O9009", "Other Mart", "", "", "9009", "909", "Family", "0");
		String[][] lWalkins = {{"9812345670", "Kiran Patil"}, {"9823456701", "Sunita Rao"}};
		for (String[] lWalkin : lWalkins) {
			// Each walk-in goes through a newly opened svCheckins, reached by dealer tile 5 and
			// then Sales tile 12.
			svCheckins lScreen = SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_12, svCheckins.class);
			((EditText) lScreen.findViewById(101)).setText(lWalkin[0]);
			((EditText) lScreen.findViewById(103)).setText(lWalkin[1]);
			// View 101 holds the number and view 103 the name; the update button uploads the
			// walk-in.
			lScreen.findViewById(R.id.btn_stock_update).performClick();
			String lMessage = Ways.dialog();
			// The upload id must begin A3001, the signed-in dealer's code after A.
			assertTrue(lMessage, lMessage.startsWith("Walkin Uploaded ID = A3001"));
		}

		String lPage = report(SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_10, svDayWalkin.class));
		// The page must hold the first name, the second number and dealer code 3001. The null
		// check makes a missing page fail the assert rather than throw.
		assertTrue(lPage, lPage != null && lPage.contains("Kiran Patil") && lPage.contains("9823456701") && lPage.contains("3001"));
		assertFalse("another outlet's walk-in shown", lPage.contains("Other Walkin"));
	}

	@Test
	public void accessorySalesOfTheDayAreTheOutletsOwn() throws Exception {
		// the price list that svOrdersAccessories reads: category, product, model, color, description, sku, -, -, BDP, MRP, -
		mServer.addSheet("YOUR_SPREADSHEET_ID", "data", "c0", "c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8", "c9", "c10");
		// One helmet with BDP 1200 and MRP 1500, in columns 8 and 9 as the note above lists.
		SheetRows.add(mServer, "YOUR_SPREADSHEET_ID", "data", "Helmets", "Steelbird", "SBH-11", "Black", "Full face", "SBH11BK", "", "", "1200", "1500", "");
		// its sale book, the columns in the order it sends them (the date as 'dd-MM-yyyy)
		String lBook = "hlife_sale_acc_punch";
		// 38 columns, in the order svOrdersAccessories sends them.
		mServer.addSheet(lBook, "1", "orderid", "date", "zone", "state", "city", "rsm", "asm", "name", "outletname", "outletcode",
				"customernumber", "customername", "oldproduct", "time", "email", "paymenttype", "soldfrom", "age", "gender", "incomegroup",
				"buyingforage", "anniversary", "birthday", "usercategory", "product", "model", "color", "sku", "mrp", "bdp", "framenumber",
				"sellingprice", "description", "uin", "quantity", "tl", "remarks", "modifiedtime");
		// Another outlet's sale dated today. The row stops at product, model and color, and its
		// color, Other Helmet, is the text the report must not show.
		SheetRows.add(mServer, lBook, "1", "A9009", svUtilities.getCompleteDateHypeIndia(), "", "", "", "", "", "Other Dealer", "Other Mart", "O9009",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "Helmets", "Vega", "Other Helmet");
		// Copies seed user 3001's login row as user 6404, with column 25 set to Accessories, and
		// signs in as 6404; the expected sale id below therefore starts A6404.
		SalesTab.login(mServer, "3001", "6404", 25, "Accessories");
		svOrders lOrders = StandIn.openFrom(svMainMenuDealer.class, R.id.btn_option_template_1, svOrders.class);
		// Back on svOrders opens svCustomerInfo, where the customer is entered.
		svCustomerInfo lCustomer = StandIn.open(lOrders, R.id.btn_back, svCustomerInfo.class);
		// Spinner 101 gets item 1; the number, name and age then go into views 103, 105 and 107.
		SalesTab.pick(lCustomer, 101, 1);
		((EditText) lCustomer.findViewById(103)).setText("9822200011");
		((EditText) lCustomer.findViewById(105)).setText("Neha Joshi");
		((EditText) lCustomer.findViewById(107)).setText("29");
		lCustomer.findViewById(R.id.btn_stock_update).performClick();
		// Saving the customer starts the next screen. waitStarted takes its intent, and open
		// builds svOrdersAccessories from it.
		svOrdersAccessories lSale = svDealerOrdersJobTest.open(svDealerOrdersJobTest.waitStarted(lCustomer), svOrdersAccessories.class);
		// View 119 exists only once the form is built after its load, so it is awaited before 1400
		// is typed into it.
		SalesTab.waitFor(lSale, 119);
		((EditText) lSale.findViewById(119)).setText("1400");
		// Without the reset, Ways.dialog could return that older message instead of the sale's.
		ShadowAlertDialog.reset(); // svOrders' "Could Not Connect." (its product book is not needed here)
		lSale.findViewById(R.id.btn_stock_update).performClick();
		String lMessage = Ways.dialog();
		assertTrue(lMessage, lMessage.startsWith("Sale Placed ID = A6404"));

		// Sales tile 16 is the accessory day report.
		String lPage = report(SalesTab.dealer(R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_16, svDaySaleAccessories.class));
		// Model SBH-11 and sku SBH11BK come only from the price list row, so the stored sale must
		// carry the picked product, dated today.
		assertTrue(lPage, lPage != null && lPage.contains("SBH-11") && lPage.contains("SBH11BK") && lPage.contains(svUtilities.getCompleteDateHypeIndia()));
		assertFalse("another outlet's sale shown", lPage.contains("Other Helmet"));
	}
}

/*
 * Drives each screen reached from the dealer's Stock menu under Robolectric, against a local sheet
 * server, and checks what each screen shows or writes back. setUp starts a new server and logs in
 * as dealer 3001. Each test seeds the sheets its screen reads or writes, then opens the screen
 * through SalesTab.dealer. It then idles the main looper with short sleeps until the expected
 * page, table, dialog or status appears. Stored rows are read back from the server by book and
 * sheet name, so each check depends on the exact column names the test seeded.
 */
package com.lordalix.hlife.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.menus.svStockMenu;
import com.lordalix.hlife.sales.SalesTab;
import com.lordalix.hlife.sales.svSalesMenuJobsTest;
import com.lordalix.hlife.salesui.svOrdersDealers;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.svActivity.svQuestionAnswer;
import com.lordalix.hlife.vm.SheetRows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stock menu (dealer home -> Stock): Premium Stock, Stock Report, the stock survey, the joined Models list (svStockModels), Order Stock (svOrdersDealers) and Capture Stock (svCaptureStock). */
@RunWith(RobolectricTestRunner.class)
public class svStockMenuJobsTest {
	/**
	 * Sheet server for the current test, started in setUp and stopped in tearDown; tests seed
	 * sheets on it and read the screens' writes from it.
	 */
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		// Starts the server the screens talk to; every test adds its own sheets to it afterwards.
		mServer = StandIn.start();
		// Logs in as UIN 3001; the survey and capture tests later expect this value in the stored
		// uin column.
		StandIn.login("3001", "dealer@123");
	}

	@After
	public void tearDown() {
		// Stops this test's server so the next setUp starts from a new one.
		mServer.stop();
	}

	@Test
	public void stockReportShowsTheOutletsOfMyName() throws Exception {
		// Two outlets: the first row's tl equals its outletname, and the second has a different
		// tl, so the report is expected to list only the first.
		mServer.addSheet("stockdata_current", "stocktime", "outletcode", "outletname", "quantity", "lastupdatetime", "tl");
		SheetRows.add(mServer, "stockdata_current", "stocktime", "O1001", "Sharma Electronics", "14", "14-12-2026 10:05", "Sharma Electronics");
		SheetRows.add(mServer, "stockdata_current", "stocktime", "O2002", "Gupta Stores", "3", "13-12-2026 18:40", "Ravi Kumar");
		// Dealer home tile 6 opens the Stock menu, and its tile 5 opens the report screen returned
		// here.
		svReportCombo lReport = SalesTab.dealer(R.id.btn_option_template_6, svStockMenu.class, R.id.btn_option_template_5, svReportCombo.class);
		// Pressing update starts the load that the loop below waits for.
		lReport.findViewById(R.id.btn_stock_update).performClick();

		String lPage = null;
		WebView lWeb = (WebView) lReport.findViewById(R.id.webViewData);
		// Up to 200 passes of 50 ms, about 10 s, idling the main looper so posted UI work runs,
		// until the WebView has been handed page data.
		for (int i = 0; i < 200 && lPage == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// The shadow records loadData content in base64 form, so it is decoded to UTF-8 text
			// before it is searched.
			ShadowWebView.LoadData lData = shadowOf(lWeb).getLastLoadData();
			if (lData != null)
				lPage = new String(Base64.decode(lData.data, Base64.DEFAULT), "UTF-8");
			Thread.sleep(50);
		}
		// A null page means the loop ran out before any page was loaded.
		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("O1001") && lPage.contains("14-12-2026 10:05"));
		// O2002 belongs to the other tl, so its absence shows the report filters rows by tl.
		assertFalse("another TL's outlet is shown", lPage.contains("O2002"));
	}

	@Test
	public void stockSurveyAnswersAreStored() throws Exception {
		// The survey book has two sheets: questions drives the form, and answers receives the
		// stored result.
		mServer.addSheet("hlife_stocksurvey", "questions", "question", "type", "options", "answer", "answertype", "answeroptions");
		mServer.addSheet("hlife_stocksurvey", "answers", "uin", "tl", "apm", "date", "time", "outletname", "outletcode",
				"timetaken", "answer1", "modifiedtime");
		// A single question, so the form is expected to hold one EditText, the one that index 0
		// picks below.
		SheetRows.add(mServer, "hlife_stocksurvey", "questions", "Stock", "Header", "na", "Units of HS18N5 in the store", "EditH", "NONEMPTY");
		svQuestionAnswer lSurvey = SalesTab.dealer(R.id.btn_option_template_6, svStockMenu.class, R.id.btn_option_template_4, svQuestionAnswer.class);
		// The screen opens with this prompt dialog; waiting for it ensures the form is built
		// before it is filled.
		assertEquals("Please enter the answers and press update.", svSalesMenuJobsTest.waitForDialog());
		// Clears the recorded dialogs so the next waitForDialog reports the update result rather
		// than this prompt.
		org.robolectric.shadows.ShadowAlertDialog.reset();
		SalesTab.views(lSurvey.findViewById(R.id.layout_stock_table), EditText.class, new ArrayList<>()).get(0).setText("6");
		// Lets 3 s of looper time pass before the update tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lSurvey.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Data Updated on server", svSalesMenuJobsTest.waitForDialog());
		// Exactly one answer row is expected, with uin from the login and answer1 holding the
		// typed 6.
		List<Map<String, String>> lRows = mServer.rows("hlife_stocksurvey", "answers");
		assertEquals(1, lRows.size());
		assertEquals("3001", lRows.get(0).get("uin"));
		assertEquals("6", lRows.get(0).get("answer1"));
	}

	@Test
	public void modelsListTheStockModelsSheet() throws Exception {
		// Tile 13 of the Stock menu opens the models screen; the loop below waits until the model
		// codes appear as text in its table.
		svStockModels lModels = SalesTab.dealer(R.id.btn_option_template_6, svStockMenu.class, R.id.btn_option_template_13, svStockModels.class);
		List<String> lShown = new ArrayList<String>();
		// Re-reads every TextView on each pass so the check sees the table as rebuilt; it stops
		// once LED-32HD is shown or after 200 passes.
		for (int i = 0; i < 200 && !lShown.contains("LED-32HD"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			lShown.clear();
			for (TextView lText : SalesTab.views(lModels.findViewById(R.id.layout_stock_table), TextView.class, new ArrayList<>()))
				lShown.add(lText.getText().toString().trim());
			Thread.sleep(50);
		}
		assertTrue(lShown.toString(), lShown.contains("LED-32HD") && lShown.contains("RF-190DC"));

		// Update loads the list again: the table then shows each model once
		List<TextView> lBefore = SalesTab.views(lModels.findViewById(R.id.layout_stock_table), TextView.class, new ArrayList<>());
		// Lets looper time pass before pressing Update, as the other screens need between taps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lModels.findViewById(R.id.btn_stock_update).performClick();
		List<TextView> lAfter = lBefore;
		// Waits until the table's views differ from the earlier snapshot, either in count or by
		// holding a view not in it, which marks the reload.
		for (int i = 0; i < 200 && lAfter.containsAll(lBefore) && lAfter.size() == lBefore.size(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			lAfter = SalesTab.views(lModels.findViewById(R.id.layout_stock_table), TextView.class, new ArrayList<>());
		}
		lShown.clear();
		for (TextView lText : lAfter)
			lShown.add(lText.getText().toString().trim());
		// Equal first and last index means LED-32HD appears at most once, so a reload that
		// appended rows instead of replacing them would fail here.
		assertEquals(lShown.toString(), lShown.indexOf("LED-32HD"), lShown.lastIndexOf("LED-32HD"));
	}

	@Test
	public void newStockListsTheModelsAndStoresTheQuantities() throws Exception {
		// The three model columns of this sheet become the rows of the entry table, as the label
		// check below expects, followed by Total and Remarks.
		mServer.addSheet("stockdata_current", "data", "uin", "outletcode", "tl", "ffh", "entrytime", "led-32hd", "rf-190dc",
				"wm-65fl", "total", "remarks");
		svStockUpdate lScreen = SalesTab.dealer(R.id.btn_option_template_6, svStockMenu.class, R.id.btn_option_template_6, svStockUpdate.class);
		// Waits for the ready prompt in the status view before the table is read.
		assertEquals("Please enter the stock and press update.", svSalesMenuJobsTest.waitForStatus(lScreen, "Please enter the stock and press update."));
		List<String> lShown = new ArrayList<String>();
		// EditText extends TextView, so the entry boxes are skipped and only the labels are
		// collected.
		for (TextView lText : SalesTab.views(lScreen.findViewById(R.id.layout_stock_table), TextView.class, new ArrayList<>()))
			if (!(lText instanceof EditText)) lShown.add(lText.getText().toString().trim());
		// A heading pair, then one label per model in sheet order (upper-cased), then Total and
		// Remarks.
		assertEquals("[Model, Quantity, LED-32HD, RF-190DC, WM-65FL, Total, Remarks]", lShown.toString());
		((EditText) lScreen.findViewById(R.id.txt_outlet_code)).setText("501 B"); // starts with a digit, but is no number
		// Entry boxes in table order: 0 to 2 are the three models, 3 is Total and 4 is Remarks;
		// the box at index 2 is left empty.
		List<EditText> lQuantities = SalesTab.views(lScreen.findViewById(R.id.layout_stock_table), EditText.class, new ArrayList<>());
		lQuantities.get(0).setText("4");
		lQuantities.get(1).setText("2");
		lQuantities.get(4).setText("Display unit dented");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Data Updated on server", svSalesMenuJobsTest.waitForStatus(lScreen, "Data Updated on server"));
		Map<String, String> lStored = mServer.rows("stockdata_current", "data").get(0);
		// The outlet code is stored exactly as typed and is not read as a number.
		assertEquals("501 B", lStored.get("outletcode"));
		assertEquals("4", lStored.get("led-32hd"));
		assertEquals("2", lStored.get("rf-190dc"));
		// The WM-65FL box was left empty and is stored as 0.
		assertEquals("0", lStored.get("wm-65fl"));
		assertEquals("Display unit dented", lStored.get("remarks"));
	}

	@Test
	public void premiumStockCountIsStored() throws Exception {
		// svStockOrdersPremium takes product rows with "YES" at column 24: segment, brand, product, size at 2, 4, 6, 8.
		String[] lHeader = new String[25];
		// Every row cell is "-" except the five columns that the screen reads.
		String[] lRow = new String[25];
		// Headers run c0 to c24, so column 24 exists for the YES flag.
		for (int i = 0; i < 25; i++) { lHeader[i] = "c" + i; lRow[i] = "-"; }
		lRow[2] = "AC"; lRow[4] = "Hitachi"; lRow[6] = "Split AC"; lRow[8] = "1.5T"; lRow[24] = "YES";
		// Product sheet that the premium screen builds its rows from.
		mServer.addSheet("YOUR_SPREADSHEET_ID", "data", lHeader);
		SheetRows.add(mServer, "YOUR_SPREADSHEET_ID", "data", lRow);
		// Sheet that receives one row for each placed stock.
		mServer.addSheet("hlife_stock_punch_url_premium", "data", "stockid", "uin", "name", "tl", "outletcode", "outletname",
				"date", "time", "segment", "brand", "product", "size", "quantity", "modifiedtime");
		svStockOrdersPremium lScreen = SalesTab.dealer(R.id.btn_option_template_6, svStockMenu.class, R.id.btn_option_template_2, svStockOrdersPremium.class);
		// Waits until view 109 exists; it is the quantity box whose value is stored below as
		// quantity 3.
		SalesTab.waitFor(lScreen, 109);
		((EditText) lScreen.findViewById(109)).setText("3");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		String lMessage = svSalesMenuJobsTest.waitForDialog();
		// The success dialog opens with the id given to the placement.
		assertTrue(lMessage, lMessage.startsWith("Stock Placed ID = "));
		Map<String, String> lStored = mServer.rows("hlife_stock_punch_url_premium", "data").get(0);
		assertEquals("Split AC", lStored.get("product"));
		assertEquals("1.5T", lStored.get("size"));
		assertEquals("3", lStored.get("quantity"));
	}

	@Test
	public void orderStockSendsEachMaterialsOwnMrpAndBdp() throws Exception {
		// svOrdersDealers narrows rows by columns 2-12, then takes material code 13, description 14, MRP 15 and BDP 16.
		String[] lHeader = new String[17];
		// Headers c0 to c16 give the indices 0 to 16 that the screen reads.
		for (int i = 0; i < 17; i++) lHeader[i] = "c" + i;
		mServer.addSheet("YOUR_PRODUCT_SHEET_ID", "data", lHeader);
		// Two materials that share the same values in columns 2 to 12 and differ only in code,
		// description, MRP and BDP.
		for (String lRow : new String[]{"RAU318,Rau 18 White,8999,7650", "HS18N5,HS 18 Black,12499,10620"}) {
			// Thirteen leading cells put each material's four values at columns 13 to 16.
			String[] lCells = ("-,-,Cycle,-,Hero,-,Sprint,-,26T,-,Single,-,White," + lRow).split(",");
			SheetRows.add(mServer, "YOUR_PRODUCT_SHEET_ID", "data", lCells);
		}
		mServer.addSheet("YOUR_ORDER_SHEET_ID", "data", "orderid", "uin", "name", "tl", "outletcode", "outletname", "date", "time",
				"segment", "brand", "product", "size", "speed", "colour", "materialcode", "materialcodedesp", "quantity", "mrp", "bdp", "modifiedtime");
		svOrdersDealers lScreen = SalesTab.dealer(R.id.btn_option_template_6, svStockMenu.class, R.id.btn_option_template_9, svOrdersDealers.class);
		// Waits until view 121 exists, so the screen's selectors are built before one is picked.
		SalesTab.waitFor(lScreen, 121);
		// Places one order per material: item i in selector 113, with quantity 2 and then 3 in box
		// 117.
		for (int i = 0; i < 2; i++) {
			SalesTab.pick(lScreen, 113, i);
			((EditText) lScreen.findViewById(117)).setText("" + (i + 2));
			lScreen.findViewById(R.id.btn_stock_update).performClick();
			// Each placement must report success before the next one is made.
			assertTrue(svSalesMenuJobsTest.waitForDialog().startsWith("Sale Placed ID = A3001"));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // taps within 4 s of the last are dropped
		}

		List<Map<String, String>> lRows = mServer.rows("YOUR_ORDER_SHEET_ID", "data");
		assertEquals(2, lRows.size());
		// Each row's MRP/BDP must match its own material code, so prices carried over from the
		// other material would fail.
		for (Map<String, String> lRow : lRows)
			assertEquals(lRow.get("materialcode"), lRow.get("materialcode").equals("RAU318") ? "8999/7650" : "12499/10620",
					lRow.get("mrp") + "/" + lRow.get("bdp"));
		// The two orders are for different materials, so changing the picked item took effect.
		assertFalse(lRows.get(0).get("materialcode").equals(lRows.get(1).get("materialcode")));
	}

	@Test
	public void capturedStockImeiIsStored() throws Exception {
		// The capture screen writes to this book; its rows are read back below from sheet "1"
		// rather than "data".
		mServer.addSheet("SPREADSHEET_ID", "data", "uin", "date", "time", "distributor", "microdistributor", "outlet",
				"remarks", "imei", "response", "accepted", "scanned", "modifiedtime");
		svCaptureStock lScreen = SalesTab.dealer(R.id.btn_option_template_6, svStockMenu.class, R.id.btn_option_template_11, svCaptureStock.class);
		((EditText) lScreen.findViewById(R.id.edit_mark_outlet)).setText("O1001");
		((EditText) lScreen.findViewById(R.id.txt_imei)).setText("356938035643809");
		// Sends the outlet and the 15-digit IMEI typed just above.
		lScreen.findViewById(R.id.btn_update).performClick();

		assertEquals("Added on server...", svSalesMenuJobsTest.waitForStatus(lScreen, "Added on server..."));
		// Rows are read from sheet "1" of the book.
		List<Map<String, String>> lRows = mServer.rows("SPREADSHEET_ID", "1");
		assertEquals(1, lRows.size());
		assertEquals("3001", lRows.get(0).get("uin"));
		assertEquals("O1001", lRows.get(0).get("outlet"));
		assertEquals("356938035643809", lRows.get(0).get("imei"));
		// A 15-digit IMEI is stored with accepted set to YES.
		assertEquals("YES", lRows.get(0).get("accepted"));
	}

	@Test
	public void stockImeiOfFourteenDigitsIsRefused() throws Exception {
		// Only the columns needed to detect a write are seeded.
		mServer.addSheet("SPREADSHEET_ID", "data", "uin", "outlet", "imei");
		svCaptureStock lScreen = SalesTab.dealer(R.id.btn_option_template_6, svStockMenu.class, R.id.btn_option_template_11, svCaptureStock.class);
		((EditText) lScreen.findViewById(R.id.edit_mark_outlet)).setText("O1001");
		((EditText) lScreen.findViewById(R.id.txt_imei)).setText("35693803564380");
		// Sends a 14-digit IMEI.
		lScreen.findViewById(R.id.btn_update).performClick();

		// Fourteen digits are refused with this status.
		assertEquals("IMEI should be 15 digits", svSalesMenuJobsTest.waitForStatus(lScreen, "IMEI should be 15 digits"));
		// The refusal leaves the sheet with no rows.
		assertEquals(0, mServer.rows("SPREADSHEET_ID", "1").size());
	}
}

/*
 * Runs the TT admin menu's screens under Robolectric against a local sheet server, with external
 * storage mounted and user 4001 logged in. One test chains customer creation, the records view
 * with its JavaScript bridge, and an entry whose photo comes from a faked camera result and an
 * upload screen. The other tests cover the products list and the dealer order screen: the GST
 * split, deleting and re-editing lines, and the total kept for the next step. Helpers idle the
 * main looper with 50 ms sleeps while waiting for a started activity, a WebView page or the order
 * status, each for about 20 s.
 */
package com.lordalix.hlife.ttsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.hr.HrFlow;
import com.lordalix.hlife.menus.svMainMenuAdminTT;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.svDealerOrders.svDealerVM;
import com.lordalix.hlife.template.svWebViewPage;
import com.lordalix.hlife.vm.SheetRows;
import com.lordalix.hlife.vm.VmJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** From the TT admin menu: an account entry with a photo (Insert), Products, and the dealer order. */
@RunWith(RobolectricTestRunner.class)
public class svTTJobsTest {
	/**
	 * Sheet server for the current test, started in setUp and stopped in tearDown.
	 */
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		// The camera step below builds its photo path on the external storage directory, so
		// storage must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mServer = StandIn.start();
		StandIn.login("4001", "tt@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Opens pScreen by pressing pButton on the TT admin home.
	 */
	static <T extends Activity> T fromTTMenu(int pButton, Class<T> pScreen) {
		return StandIn.openFrom(svMainMenuAdminTT.class, pButton, pScreen);
	}

	/** Idles the main looper until pScreen starts an activity (up to 20 s). */
	static Intent waitStarted(Activity pScreen) throws Exception {
		// 400 passes of 50 ms make the bound of about 20 s.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Peeks first so the intent is taken off the queue only once it exists; on timeout
			// null is returned.
			Intent lIntent = shadowOf(pScreen).peekNextStartedActivity();
			if (lIntent != null)
				return shadowOf(pScreen).getNextStartedActivity();
			Thread.sleep(50);
		}
		return null;
	}

	/** The page the screen's WebView was last given (base64 data), once it contains pText (up to 20 s). */
	static String waitPage(WebView pWeb, String pText) throws Exception {
		// Starts empty so the loop runs until a page containing pText is loaded; on timeout it
		// returns the last page seen, which may lack pText.
		String lPage = "";
		for (int i = 0; i < 400 && !lPage.contains(pText); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowWebView.LoadData lData = shadowOf(pWeb).getLastLoadData();
			if (lData != null)
				lPage = new String(Base64.decode(lData.data, Base64.DEFAULT), "UTF-8");
			Thread.sleep(50);
		}
		return lPage;
	}

	/** Create makes the customer and its ledger (a sheet of the sample workbook); View opens it; Insert adds to it. */
	@Test
	public void newCustomersLedgerOpensFromViewAndTakesAnEntryWithPhoto() throws Exception {
		// Customer sheet; the create screen writes one row here.
		mServer.addSheet("YOUR_CUSTOMERS_SHEET_ID", "data", "uin", "name", "balance", "mobile", "address", "city", "state",
				"type", "code", "date", "modifiedtime");
		// Accounts sheet; each new customer adds a row whose url holds its ledger key.
		mServer.addSheet("YOUR_ACCOUNTS_SHEET_ID", "data", "name", "url", "modifiedtime");
		svCreateNew lCreate = fromTTMenu(R.id.btn_option_template_1, svCreateNew.class);
		// Seven values for the boxes 102, 105 … 120, one every 3 ids: name, mobile, address, city,
		// state, type, code.
		String[] lValues = {"Kapoor Traders", "9800000011", "12 MG Road", "Pune", "Maharashtra", "Retail", "KT01"};
		for (int i = 0; i < lValues.length; i++)
			((EditText) lCreate.findViewById(102 + 3 * i)).setText(lValues[i]);
		// Lets looper time pass before the update tap, as with the insert step below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		lCreate.findViewById(R.id.btn_stock_update).performClick();
		// Waits on the prefix only; the full success text is then compared.
		assertEquals("Data Updated on server", VmJobsTest.waitStatus(lCreate, "Data Updated on", "Unable"));
		Map<String, String> lCustomer = mServer.rows("YOUR_CUSTOMERS_SHEET_ID", "data").get(0);
		assertEquals("4001", lCustomer.get("uin"));
		assertEquals("KT01", lCustomer.get("code"));
		// Ledger key that the later steps use to open and read the ledger.
		String lKey = mServer.rows("YOUR_ACCOUNTS_SHEET_ID", "data").get(0).get("url");

		svTTViewAllRecords lView = fromTTMenu(R.id.btn_option_template_2, svTTViewAllRecords.class);
		WebView lWeb = lView.findViewById(R.id.webViewData);
		// The new customer's name appears on the records page.
		assertTrue(waitPage(lWeb, "Kapoor Traders").contains("Kapoor Traders"));
		// The page's JavaScript bridge is registered under the name ok; calling performClick with
		// the key acts like tapping the customer.
		Object lJs = shadowOf(lWeb).getJavascriptInterface("ok");
		lJs.getClass().getMethod("performClick", String.class).invoke(lJs, lKey);
		Intent lLedger = shadowOf(lView).getNextStartedActivity();
		// The ledger screen is started with the key placed into the list-feed address of its first
		// sheet.
		assertEquals("https://spreadsheets.google.com/feeds/list/" + lKey + "/1/private/full", lLedger.getStringExtra("Book"));
		// Robolectric does not start activities from recorded intents, so the ledger screen is
		// built directly from the intent.
		Robolectric.buildActivity(svTTViewAllRecords.class, lLedger).setup();
		assertEquals("No Data Found.", com.lordalix.hlife.hr.HrFlow.waitDialog()); // its ledger is there, empty

		svInsertEntry lScreen = fromTTMenu(R.id.btn_option_template_3, svInsertEntry.class);
		VmJobsTest.waitStatus(lScreen, "Please enter details", "Unable");
		((Spinner) lScreen.findViewById(102)).setSelection(0);
		((EditText) lScreen.findViewById(111)).setText("F-17");
		((Spinner) lScreen.findViewById(114)).setSelection(0);
		((EditText) lScreen.findViewById(117)).setText("2500");
		((EditText) lScreen.findViewById(120)).setText("Invoice 88");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // taps within 4 s of the last are dropped
		// The entry fields set above are the spinners 102 and 114 (first item of each), folio 111,
		// amount 117 and remarks 120.
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		// no gallery image: the camera is asked for today's photo, which it leaves at <card>/hlife/yyyyMMdd.jpg
		Intent lCamera = waitStarted(lScreen);
		// With no gallery image chosen, the screen asks the camera for a photo.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, lCamera.getAction());
		// Writes the photo at the path the camera is expected to use, dated today as yyyyMMdd,
		// before the result is returned.
		File lPhoto = new File(Environment.getExternalStorageDirectory(), "hlife/"
				+ new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".jpg");
		// mkdirs creates the hlife folder, which does not yet exist on the card.
		lPhoto.getParentFile().mkdirs();
		try (FileOutputStream lOut = new FileOutputStream(lPhoto)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lOut);
		}
		// The result carries no data; the next screen gets the photo path from the extra checked
		// below.
		shadowOf(lScreen).receiveResult(lCamera, Activity.RESULT_OK, new Intent());
		Intent lNext = waitStarted(lScreen);
		// After the camera returns, the upload screen is started with the photo path.
		assertEquals(svTTCameraActivity.class.getName(), lNext.getComponent().getClassName());
		assertEquals(lPhoto.getPath(), lNext.getStringExtra("CameraPath"));

		// Built directly from the recorded intent, since Robolectric does not start it.
		svTTCameraActivity lUpload = Robolectric.buildActivity(svTTCameraActivity.class, lNext).setup().get();
		CheckBox lDone = lUpload.findViewById(R.id.chk_camera_attendance);
		// The checkbox becomes ticked once the upload and the entry are complete; it is polled for
		// up to about 20 s.
		for (int i = 0; i < 400 && !lDone.isChecked(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("entry not completed", lDone.isChecked());
		// The entry lands in Sheet1 of the ledger book named by the key.
		List<Map<String, String>> lRows = mServer.rows(lKey, "Sheet1");
		assertEquals(1, lRows.size());
		assertEquals("Goods Sent", lRows.get(0).get("Particulars"));
		assertEquals("F-17", lRows.get(0).get("Folio No"));
		assertEquals("Invoice 88", lRows.get(0).get("Remarks"));
		assertEquals("2500", lRows.get(0).get("Debit")); // the amount goes under the chosen type's column
		// Image 1 refers to the stored upload, whose bytes must not be empty.
		assertTrue(lRows.get(0).get("Image 1"), HrFlow.storedFile(lRows.get(0).get("Image 1")).length > 0);
	}

	@Test
	public void productsAreListed() throws Exception {
		// Two products; the page is awaited until the second one shows.
		mServer.addSheet("PRODUCTS_SHEET_ID_PLACEHOLDER", "data", "name", "code", "rp", "wp");
		SheetRows.add(mServer, "PRODUCTS_SHEET_ID_PLACEHOLDER", "data", "Split AC 1.5T", "HS18N5", "42000", "39500");
		SheetRows.add(mServer, "PRODUCTS_SHEET_ID_PLACEHOLDER", "data", "Window AC 1T", "HW12", "28000", "26000");
		svTTViewAllProducts lScreen = fromTTMenu(R.id.btn_option_template_5, svTTViewAllProducts.class);
		String lPage = waitPage(lScreen.findViewById(R.id.webViewData), "Window AC");
		assertTrue(lPage, lPage.contains("Split AC 1.5T") && lPage.contains("HS18N5") && lPage.contains("39500"));
	}

	@Test
	public void dealerOrderTotalsItsLinesWithGstAndNeedsAQuantity() throws Exception {
		mServer.addSheet("products", "data", "name", "hsn", "price", "category", "gst");
		// One product at 42000 with 18% GST.
		SheetRows.add(mServer, "products", "data", "Split AC", "8415", "42000", "AC", "18");
		svTTDealerOrder lScreen = fromTTMenu(R.id.btn_option_template_4, svTTDealerOrder.class);
		Spinner lProducts = lScreen.findViewById(R.id.spin_asset_assetname);
		// The spinner fills after the product sheet loads.
		for (int i = 0; i < 400 && lProducts.getCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Spinner items join name, price, HSN and GST with double dashes.
		assertEquals("Split AC--42000--8415--18", lProducts.getItemAtPosition(0));

		// Lets looper time pass before each add tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		lScreen.findViewById(R.id.btn_add_order).performClick();
		// Adding with an empty quantity is refused with this status.
		assertEquals("Please enter Quantity.", waitOrderStatus(lScreen, "Please enter"));

		((EditText) lScreen.findViewById(R.id.txteditmark_quantity)).setText("2");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		lScreen.findViewById(R.id.btn_add_order).performClick();
		// 2 x 42000 = 84000, SGST and CGST 9% each
		assertEquals("Total : 99120.0", waitOrderStatus(lScreen, "Total"));
		String lPage = waitPage(lScreen.findViewById(R.id.webViewDataOrder), "99120");
		// The page shows the line amount and one 9% tax share.
		assertTrue(lPage, lPage.contains("84000") && lPage.contains("7560.0"));
	}

	/** TT admin → Sales: a product taxed at 5% gets 2.5% SGST and 2.5% CGST. */
	@Test
	public void dealerOrderTaxesAnOddRateInFull() throws Exception {
		// 1000 x 1 at 5%: 25 SGST + 25 CGST gives 1050, so each half is 2.5% and not cut to a
		// whole percent.
		svTTDealerOrder lScreen = ordered("Air Cooler", "1000", "5", "1");
		assertEquals("Total : 1050.0", waitOrderStatus(lScreen, "Total"));
	}

	/** TT admin → Sales: tapping a line's HSN cell (the page calls the bridge on its own thread) asks, and OK deletes the line. */
	@Test
	public void dealerOrderDeletesALineTappedInThePage() throws Exception {
		svTTDealerOrder lScreen = ordered("Split AC", "42000", "18", "2");
		WebView lWeb = lScreen.findViewById(R.id.webViewDataOrder);
		waitPage(lWeb, "Split AC");
		// final so the lambda below can capture it.
		final Object lJs = shadowOf(lWeb).getJavascriptInterface("ok");
		// Calls the bridge off the main thread, as the page does; the argument joins line index,
		// action and HSN with ##.
		Thread lBridge = new Thread(() -> {
			try {
				lJs.getClass().getMethod("performClick", String.class).invoke(lJs, "0##Delete##8415");
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		lBridge.start();
		// join makes sure the call has returned before the looper is idled to run what it posted.
		lBridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog lAsk = ShadowAlertDialog.getLatestAlertDialog();
		// The bridge call has to raise a confirmation dialog before anything is removed.
		assertTrue("no delete question", lAsk != null && lAsk.isShowing());
		// OK confirms the delete.
		lAsk.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Removing the only line brings the total to 0.
		assertEquals("Total : 0.0", waitOrderStatus(lScreen, "Total : 0"));
		assertTrue(!waitPage(lWeb, "Total").contains("Split AC"));
	}

	/** TT admin → Sales: a line's quantity emptied in its edit box counts as none, and can be filled again. */
	@Test
	public void dealerOrderTakesAnEmptiedQuantity() throws Exception {
		svTTDealerOrder lScreen = ordered("Split AC", "42000", "18", "2");
		WebView lWeb = lScreen.findViewById(R.id.webViewDataOrder);
		waitPage(lWeb, "Split AC");
		Object lJs = shadowOf(lWeb).getJavascriptInterface("ok");
		lJs.getClass().getMethod("performClick", String.class).invoke(lJs, "0##Quantity##2");
		AlertDialog lBox = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(lBox).getView()).setText("");
		// Confirming an empty box counts as a quantity of none.
		lBox.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Total : 0.0", waitOrderStatus(lScreen, "Total : 0"));
		lJs.getClass().getMethod("performClick", String.class).invoke(lJs, "0##Quantity##"); // and it can be filled again
		lBox = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(lBox).getView()).setText("3");
		lBox.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// 3 x 42000 = 126000, plus 18% GST of 22680, gives 148680.
		assertEquals("Total : 148680.0", waitOrderStatus(lScreen, "Total : 1"));
	}

	/** TT admin → Sales: 2 x 42000 and 3 x 28000, then Next; the order total kept for the next step is price x quantity. */
	@Test
	@org.robolectric.annotation.Config(shadows = com.lordalix.hlife.visits.Ways.ShadowFusedLocationApi.class)
	public void dealerOrderKeepsPriceTimesQuantity() throws Exception {
		mServer.addSheet("products", "data", "name", "hsn", "price", "category", "gst");
		SheetRows.add(mServer, "products", "data", "Split AC", "8415", "42000", "AC", "18");
		SheetRows.add(mServer, "products", "data", "Window AC", "8415", "28000", "AC", "18");
		// Sets a fixed location through the shadow named in @Config, for the screen that Next
		// starts.
		com.lordalix.hlife.visits.Ways.fixAtPune();
		svTTDealerOrder lScreen = fromTTMenu(R.id.btn_option_template_4, svTTDealerOrder.class);
		Spinner lProducts = lScreen.findViewById(R.id.spin_asset_assetname);
		// Waits until both products are in the spinner.
		for (int i = 0; i < 400 && lProducts.getCount() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		for (int i = 0; i < 2; i++) {
			lProducts.setSelection(i);
			((EditText) lScreen.findViewById(R.id.txteditmark_quantity)).setText(i == 0 ? "2" : "3");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			lScreen.findViewById(R.id.btn_add_order).performClick();
			waitPage(lScreen.findViewById(R.id.webViewDataOrder), i == 0 ? "Split AC" : "Window AC");
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Next starts the following step once lines exist.
		lScreen.findViewById(R.id.btn_next_step).performClick();

		// Next opens the dealer screen.
		assertEquals(svDealerVM.class.getName(), waitStarted(lScreen).getComponent().getClassName());
		// The kept total is 2 x 42000 + 3 x 28000 = 168000, without GST.
		assertEquals("168000.0", com.lordalix.hlife.visits.Ways.prefs().getString("doordertotal", ""));
	}

	/** TT admin → Sales with one product on the sheet (HSN 8415): pQuantity of it is added to the order. */
	svTTDealerOrder ordered(String pName, String pPrice, String pGst, String pQuantity) throws Exception {
		// Seeds one product with HSN 8415, the code the delete test passes to the bridge.
		mServer.addSheet("products", "data", "name", "hsn", "price", "category", "gst");
		SheetRows.add(mServer, "products", "data", pName, "8415", pPrice, "AC", pGst);
		svTTDealerOrder lScreen = fromTTMenu(R.id.btn_option_template_4, svTTDealerOrder.class);
		Spinner lProducts = lScreen.findViewById(R.id.spin_asset_assetname);
		// Waits until the product has loaded into the spinner.
		for (int i = 0; i < 400 && lProducts.getCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		((EditText) lScreen.findViewById(R.id.txteditmark_quantity)).setText(pQuantity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		lScreen.findViewById(R.id.btn_add_order).performClick();
		// Returns right after the tap; callers wait for the status or page themselves.
		return lScreen;
	}

	/**
	 * Polls the status box until its text starts with pStart, for up to about 20 s; returns the
	 * last text read even if it never matched.
	 */
	static String waitOrderStatus(Activity pScreen, String pStart) throws Exception {
		String lText = "";
		for (int i = 0; i < 400 && !lText.startsWith(pStart); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			lText = ((EditText) pScreen.findViewById(R.id.txt_attendance_report_status)).getText().toString();
			Thread.sleep(50);
		}
		return lText;
	}
}

package com.lordalix.hlife.ttsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svMainMenuAdminTT;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.vm.SheetRows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Job 97: TT admin -> View lists the customer accounts (names; a tap opens the account's ledger). */
@RunWith(RobolectricTestRunner.class)
public class svTTViewAllRecordsTest {
	static final String ACCOUNTS = "YOUR_ACCOUNTS_SHEET_ID";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mServer.addSheet(ACCOUNTS, "data", "name", "url", "modifiedtime");
		SheetRows.add(mServer, ACCOUNTS, "data", "Kapoor Traders", "https://spreadsheets.google.com/feeds/list/kapoor_ledger/1/private/full", "0");
		SheetRows.add(mServer, ACCOUNTS, "data", "Mehta & Sons", "https://spreadsheets.google.com/feeds/list/mehta_ledger/1/private/full", "0");
		StandIn.login("4001", "tt@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void accountsAreListedByName() throws Exception {
		svMainMenuAdminTT lMenu = Robolectric.buildActivity(svMainMenuAdminTT.class).setup().get();
		lMenu.findViewById(R.id.btn_option_template_2).performClick();
		Intent lIntent = shadowOf(lMenu).getNextStartedActivity();
		assertEquals(svTTViewAllRecords.class.getName(), lIntent.getComponent().getClassName());
		svTTViewAllRecords lScreen = Robolectric.buildActivity(svTTViewAllRecords.class, lIntent).setup().get();

		WebView lWeb = (WebView) lScreen.findViewById(R.id.webViewData);
		String lPage = "";
		for (int i = 0; i < 400 && !lPage.contains("Kapoor"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowWebView.LoadData lData = shadowOf(lWeb).getLastLoadData();
			if (lData != null)
				lPage = new String(Base64.decode(lData.data, Base64.DEFAULT), "UTF-8");
			Thread.sleep(50);
		}
		assertTrue(lPage, lPage.contains("Kapoor Traders") && lPage.contains("Mehta &amp; Sons"));
		// a tap hands the account's ledger address (JavaScript-escaped) to the screen
		assertTrue(lPage, lPage.contains("kapoor\\u005fledger"));
	}
}

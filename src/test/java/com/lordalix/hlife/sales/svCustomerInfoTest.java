package com.lordalix.hlife.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.salesui.svCustomerInfo;
import com.lordalix.hlife.salesui.svOrders;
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

import java.time.Duration;
import java.util.Arrays;

/**
 * Job 39, second step: the customer screen that saluesui.svOrders opens (no extras) for users who
 * are not DSO/PHO. It checks the number against the stand-in's customer and walk-in sheets.
 */
@RunWith(RobolectricTestRunner.class)
public class svCustomerInfoTest {
	/** Walk-in sheet read by svCustomerInfo (its own placeholder key). */
	static final String WALKINS = "YOUR_SPREADSHEET_KEY";
	static final String MOBILE = "9812345670";
	SheetServer mServer;
	svCustomerInfo mScreen;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mServer.addSheet("hlife_customer_number", "data", "customernumber", "entries");
		mServer.addSheet(WALKINS, "data", "customernumber", "customername", "date");
		StandIn.login("1001", "asha@123");
		mScreen = Robolectric.buildActivity(svCustomerInfo.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	void fillAndPressNext() {
		((Spinner) mScreen.findViewById(101)).setSelection(1);
		((EditText) mScreen.findViewById(103)).setText(MOBILE);
		((EditText) mScreen.findViewById(105)).setText("Kiran Patil");
		((EditText) mScreen.findViewById(107)).setText("34");
		((EditText) mScreen.findViewById(113)).setText("12");
		mScreen.findViewById(R.id.btn_stock_update).performClick();
	}

	@Test
	public void customerWithTodaysWalkinGoesOnToTheOrderScreen() throws Exception {
		// ssalestype comes from the login row like every other login column; the seed row has none.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE)
				.edit().putString("ssalestype", "Hero").commit();
		new svGoogleTokenServer(mScreen, null).insertDataInServer(
				"https://spreadsheets.google.com/feeds/list/" + WALKINS + "/1/private/full", "",
				Arrays.asList("customernumber", "customername", "date"),
				Arrays.asList(MOBILE, "Kiran Patil", svUtilities.getCompleteDateHypeIndia()));
		fillAndPressNext();

		Intent lNext = null;
		for (int i = 0; i < 200 && lNext == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			lNext = shadowOf(mScreen).getNextStartedActivity();
			Thread.sleep(50);
		}
		assertNotNull(lNext);
		assertEquals(svOrders.class.getName(), lNext.getComponent().getClassName());
		assertEquals(MOBILE, RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE)
				.getString("scustomermoble", ""));
	}

	@Test
	public void customerWithoutWalkinIsSentBack() throws Exception {
		fillAndPressNext();
		assertEquals("Walkin Data not found for " + MOBILE + ".\nPlease enter Walk-In First", svSalesMenuJobsTest.waitForDialog());
	}

	@Test
	public void numberWithThreeEntriesIsRefused() throws Exception {
		new svGoogleTokenServer(mScreen, null).insertDataInServer(
				"https://spreadsheets.google.com/feeds/list/hlife_customer_number/1/private/full", "",
				Arrays.asList("customernumber", "entries"), Arrays.asList(MOBILE, "3"));
		fillAndPressNext();
		assertEquals("Already 3 entries for  " + MOBILE + ".\nCannot allow more entries with this number.", svSalesMenuJobsTest.waitForDialog());
	}

	@Test
	public void wrongMobileIsRefusedBeforeAnyLookup() throws Exception {
		((Spinner) mScreen.findViewById(101)).setSelection(1);
		((EditText) mScreen.findViewById(103)).setText("98123");
		mScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Mobile should be 10 digits", svSalesMenuJobsTest.waitForDialog());
	}
}

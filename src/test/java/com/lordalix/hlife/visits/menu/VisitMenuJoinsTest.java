package com.lordalix.hlife.visits.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The outlet, dealer-order, universe and PJP screens each open from their tile of the visit and outlet menus. */
@RunWith(RobolectricTestRunner.class)
public class VisitMenuJoinsTest {
	SheetServer mServer;

	@Before
	public void setUp() {
		mServer = StandIn.start();
		StandIn.login("1001", "asha@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	static Intent press(Activity pMenu, int pButton, String pScreen) {
		pMenu.findViewById(pButton).performClick();
		Intent lIntent = shadowOf(pMenu).getNextStartedActivity();
		assertEquals(pScreen, lIntent.getComponent().getClassName());
		return lIntent;
	}

	@Test
	public void visitMenuOpensTheOutletAndDealerOrderScreens() {
		svVisitMenu lMenu = Robolectric.buildActivity(svVisitMenu.class).setup().get();
		String h = "com.lordalix.hlife.";
		press(lMenu, R.id.btn_option_template_10, h + "outlets.svAddNewDealer");
		assertEquals("outletmaster", press(lMenu, R.id.btn_option_template_11, h + "outlets.svOutletList").getStringExtra("Book"));
		press(lMenu, R.id.btn_option_template_12, h + "outlets.svOpenSAP");
		press(lMenu, R.id.btn_option_template_13, h + "outlets.svTGInteract");
		press(lMenu, R.id.btn_option_template_14, h + "dealeruniverse.menu.svDealerUniverseMenu");
		assertEquals("Visit", press(lMenu, R.id.btn_option_template_15, h + "svDealerOrders.svMarkStoreDealerDropDown").getStringExtra("TargetView"));
		assertEquals("Stock", press(lMenu, R.id.btn_option_template_16, h + "svDealerOrders.svMarkStoreDealerDropDown").getStringExtra("TargetView"));
		assertEquals("Scheme", press(lMenu, R.id.btn_option_template_17, h + "svDealerOrders.svMarkStoreDealerDropDown").getStringExtra("TargetView"));
		press(lMenu, R.id.btn_option_template_18, h + "svDealerOrders.svStockEntry");
		press(lMenu, R.id.btn_option_template_19, h + "svDealerOrders.svDealerStoreTask");
		press(lMenu, R.id.btn_option_template_20, h + "svDealerOrders.svStoreTaskVM");
		press(lMenu, R.id.btn_option_template_21, h + "svDealerOrders.svDealerstock");
		press(lMenu, R.id.btn_option_template_22, h + "svDealerOrders.svDealerFixedStock");

		svOuletsMenu lOutlets = Robolectric.buildActivity(svOuletsMenu.class).setup().get();
		press(lOutlets, R.id.btn_option_template_12, h + "outlets.svPJPUpdate");
		press(lOutlets, R.id.btn_option_template_13, h + "outlets.svUploadPJPFile");
		press(lOutlets, R.id.btn_option_template_14, h + "pjp.svSelectDealer");
		press(lOutlets, R.id.btn_option_template_15, h + "hitachi.svChooseCity");
		press(lOutlets, R.id.btn_option_template_16, h + "hitachi.svChooseLocation");
		press(lOutlets, R.id.btn_option_template_17, h + "hitachi.svCreateNewDealer");
	}
}

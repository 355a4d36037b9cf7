package com.lordalix.hlife.visits.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.visits.Ways;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The outlet, dealer-order and PJP screens that no job test opens each open from their tile of the visit and outlet menus. */
@RunWith(RobolectricTestRunner.class)
public class VisitMenuJoinsTest {
	SheetServer mServer;

	@Before
	public void setUp() {
		mServer = StandIn.start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * getNextStartedActivity takes the intent off the shadow's queue, so each press checks only
	 * the screen its own click started.
	 */
	static Intent press(Activity pMenu, int pButton, String pScreen) {
		Ways.click(pMenu.findViewById(pButton));
		Intent lIntent = shadowOf(pMenu).getNextStartedActivity();
		assertEquals(pScreen, lIntent.getComponent().getClassName());
		return lIntent;
	}

	/** A TL's Analytics → Audit & VM → View, and the dealer's Visits tile. */
	@Test
	public void visitMenuOpensTheOutletAndDealerOrderScreens() {
		StandIn.login("2001", "meera@123");
		svVisitMenu lMenu = Ways.visitMenu();
		String h = "com.lordalix.hlife.";
		assertFalse("TG Interact (its save is the new-hire upload's) shown", lMenu.findViewById(R.id.btn_option_template_13).isShown());
		// Besides opening the screen, the Stock view is chosen through the TargetView extra.
		assertEquals("Stock", press(lMenu, R.id.btn_option_template_16, h + "svDealerOrders.svMarkStoreDealerDropDown").getStringExtra("TargetView"));
		press(lMenu, R.id.btn_option_template_22, h + "svDealerOrders.svDealerFixedStock");

		// The later login replaces the team lead, so the outlet menu opens under the dealer's
		// account.
		StandIn.login("3001", "dealer@123");
		svOuletsMenu lOutlets = Ways.outletsMenu();
		press(lOutlets, R.id.btn_option_template_12, h + "outlets.svPJPUpdate");
		press(lOutlets, R.id.btn_option_template_13, h + "outlets.svUploadPJPFile");
	}
}

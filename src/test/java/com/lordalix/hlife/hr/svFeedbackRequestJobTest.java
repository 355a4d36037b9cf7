/*
 * Signs in as dealer 3001 and sends feedback from the dealer main menu's fourth button. The
 * written row must pick up the dealer's outlet, an issue chosen by spinner, a Pending status and
 * an all-digit modified time. A picked photo must be stored as a file with real content.
 */
package com.lordalix.hlife.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svMainMenuDealer;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** A dealer sends feedback with a photo (dealer menu, Feedback). */
@RunWith(RobolectricTestRunner.class)
public class svFeedbackRequestJobTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mServer.addSheet("hlife_feedback_dealer", "data", "feedbackid", "uin", "tl", "outletcode", "outletname", "status", "date", "time",
				"issue", "remarks", "modifiedtime", "image");
		// Login runs after the sheet exists, so every test starts signed in as the dealer.
		HrFlow.login("3001", "dealer@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	svFeedbackRequest openFeedback() {
		// StandIn.home gives the dealer main menu; its fourth template button opens the feedback
		// screen.
		return HrFlow.open(StandIn.home(svMainMenuDealer.class), R.id.btn_option_template_4, svFeedbackRequest.class);
	}

	@Test
	public void feedbackIsStoredForMyOutlet() throws Exception {
		svFeedbackRequest lScreen = openFeedback();
		((Spinner) lScreen.findViewById(101)).setSelection(1);
		((EditText) lScreen.findViewById(103)).setText("Payment for November pending");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Feedback Added", HrFlow.waitDialog());
		List<Map<String, String>> lRows = mServer.rows("hlife_feedback_dealer", "data");
		assertEquals(1, lRows.size());
		assertEquals("3001", lRows.get(0).get("uin"));
		// The outlet code is never typed; the row gets O1001 while dealer 3001 is signed in.
		assertEquals("O1001", lRows.get(0).get("outletcode"));
		// Spinner position 1 gives the issue "Payment".
		assertEquals("Payment", lRows.get(0).get("issue"));
		assertEquals("Pending", lRows.get(0).get("status"));
		// modifiedtime must be made of digits only.
		assertTrue(lRows.get(0).get("modifiedtime"), lRows.get(0).get("modifiedtime").matches("\\d+"));
	}

	@Test
	public void feedbackPhotoIsStored() throws Exception {
		svFeedbackRequest lScreen = openFeedback();
		((EditText) lScreen.findViewById(103)).setText("Display stand broken");
		// The photo button is 105, and no spinner choice is made in this test.
		HrFlow.pickPhoto(lScreen, 105);
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Feedback Added", HrFlow.waitDialog());
		Map<String, String> lRow = mServer.rows("hlife_feedback_dealer", "data").get(0);
		// HrFlow.storedFile resolves the image column to bytes; more than 100 of them means
		// picture data was stored, not an empty file.
		assertTrue(lRow.toString(), HrFlow.storedFile(lRow.get("image")).length > 100);
	}
}

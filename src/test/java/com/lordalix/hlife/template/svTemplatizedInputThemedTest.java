/*
 * Checks that the inquiry form refuses a blank required field. fill types into the seven fields
 * with ids 101 to 113, in steps of 2, in the order they were added. The test leaves the second
 * field, the name, empty and submits. It expects a refusal naming that field and an unchanged
 * enquiry sheet.
 */
package com.lordalix.hlife.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.sales.svInquiry;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The Inquiry form (Sales tab, Sales, Enquiry), built row by row on svTemplatizedInputThemed:
 * ids 101, 103, ... are its fields in the order added.
 */
@RunWith(RobolectricTestRunner.class)
public class svTemplatizedInputThemedTest {
	SheetServer mServer;
	svInquiry mActivity;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		StandIn.login("1001", "asha@123");
		// StandIn.tab walks the Sales tab, the Sales section and then the Enquiry tile.
		mActivity = StandIn.tab(StandIn.home(svMainTabbedActivty.class), "Sales", "Sales", "Enquiry", svInquiry.class);
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Casts to EditText, so every id passed in must be a text field.
	 */
	void type(int pID, String pText) {
		((EditText) mActivity.findViewById(pID)).setText(pText);
	}

	void fill(String pName) {
		type(101, "05-Mar-2025");
		type(103, pName);
		type(105, "9812345670");
		type(107, "Cooler");
		type(109, "Pune");
		type(111, "Shree Traders");
		type(113, "Wants a demo");
	}

	String waitForDialog() throws Exception {
		return com.lordalix.hlife.visits.Ways.dialog();
	}

	@Test
	public void emptyRequiredFieldIsRefusedWithItsHint() throws Exception {
		// The row count is read before submitting because the sheet may already hold seeded rows,
		// and an equal count afterwards proves nothing was appended.
		int lBefore = mServer.rows("hlife_enquiry", "1").size();
		fill("");
		mActivity.findViewById(R.id.btn_stock_update).performClick();

		String lMessage = waitForDialog();
		assertNotNull(lMessage);
		// The refusal uses the field's hint, "Name", followed by "Cannot leave blank".
		assertEquals("Name Cannot leave blank", lMessage);
		assertEquals(lBefore, mServer.rows("hlife_enquiry", "1").size());
	}
}

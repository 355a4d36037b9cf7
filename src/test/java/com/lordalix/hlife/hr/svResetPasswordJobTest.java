/*
 * Has the TT admin reset a team member's password through the HR menu and checks the hlife_login
 * sheet afterwards. openForRavi opens the screen for a two-member team, waits for the employee
 * list and selects the entry starting with 1002. One test types a new password and expects only
 * 1002's row to change. The other submits without typing and expects a refusal with the row
 * unchanged. The static loginRow helper is also used by svUnlockAccountJobTest.
 */
package com.lordalix.hlife.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The TT admin resets the second member of its team of two's password (TT home, HR, Reset Password). */
@RunWith(RobolectricTestRunner.class)
public class svResetPasswordJobTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	svResetPassword openForRavi() throws Exception {
		// hr(mServer, "1001", "1002") sets up a team of two, so the employee list must hold
		// exactly two entries.
		svResetPassword lScreen = HrFlow.open(HrFlow.hr(mServer, "1001", "1002"), R.id.btn_option_template_4, svResetPassword.class);
		assertEquals("Select the employee.", HrFlow.waitStatus(lScreen, "Select the employee.", "Unable"));
		Spinner lList = (Spinner) lScreen.findViewById(R.id.spin_employeelist);
		assertEquals(2, lList.getCount());
		// Selects the entry whose text starts with 1002. The assertion that follows fails if no
		// entry matched.
		for (int i = 0; i < lList.getCount(); i++)
			if (lList.getItemAtPosition(i).toString().startsWith("1002"))
				lList.setSelection(i);
		assertTrue(lList.getSelectedItem().toString().startsWith("1002"));
		return lScreen;
	}

	/**
	 * Returns the first row of hlife_login's data tab whose code equals pCode, or null when none
	 * does.
	 */
	static Map<String, String> loginRow(SheetServer pServer, String pCode) throws Exception {
		for (Map<String, String> lRow : pServer.rows("hlife_login", "data"))
			if (pCode.equals(lRow.get("code")))
				return lRow;
		return null;
	}

	@Test
	public void newPasswordIsWrittenToTheLoginRow() throws Exception {
		svResetPassword lScreen = openForRavi();
		((EditText) lScreen.findViewById(102)).setText("monsoon26");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Password reset", HrFlow.waitStatus(lScreen, "Password reset", "Unable", "Error"));
		assertEquals("monsoon26", loginRow(mServer, "1002").get("password"));
		// Admin 4001's own row keeps its value, so the reset wrote only the selected member's row.
		assertEquals("tt@123", loginRow(mServer, "4001").get("password"));
	}

	@Test
	public void defaultPasswordIsRefused() throws Exception {
		svResetPassword lScreen = openForRavi();
		// View 102 is not typed in before submitting, and the screen must answer with the refusal
		// message.
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Choose Different password.test1234 Cannot be Password",
				HrFlow.waitStatus(lScreen, "Choose Different", "Password reset", "Unable", "Error"));
		// The refused submission leaves 1002's password at its seeded value.
		assertEquals("ravi@123", loginRow(mServer, "1002").get("password"));
	}
}

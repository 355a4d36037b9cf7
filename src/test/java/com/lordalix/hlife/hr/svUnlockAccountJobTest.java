/*
 * Has the TT admin unlock a team member's sales account through the HR menu, and checks both the
 * login sheet and the unlock log. setUp creates an empty log sheet and sets 1002's spalert to
 * SALESLOCK through svGoogleTokenServer, so there is a locked account to unlock. openForRavi opens
 * the unlock screen for a two-member team and selects 1002. The success test expects one log row
 * and spalert reset to Normal. The refusal test expects both to stay untouched.
 */
package com.lordalix.hlife.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The TT admin unlocks the second member of its team of two's sales account (TT home, HR, Unlock); the unlock is logged. */
@RunWith(RobolectricTestRunner.class)
public class svUnlockAccountJobTest {
	static final String LOG = "hlife_salesunlockingid";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// The log starts empty, so the one row asserted later must come from this unlock.
		mServer.addSheet(LOG, "data", "uin", "roid", "date", "time", "imei", "reason", "remarks", "modifiedtime");
		// Writes SALESLOCK into the spalert column of the login row filtered by code=1002, using
		// the login URL from svServerPaths.
		new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).updateDataOnServer(
				svServerPaths.getMobileLoginURLSPAlert(RuntimeEnvironment.getApplication()), "code=1002",
				Arrays.asList("spalert"), Arrays.asList("SALESLOCK"), new ArrayList<String>());
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	svUnlockAccount openForRavi() throws Exception {
		// hr(mServer, "1001", "1002") gives the admin's two-member team, and template button 9
		// opens the unlock screen.
		svUnlockAccount lScreen = HrFlow.open(HrFlow.hr(mServer, "1001", "1002"), R.id.btn_option_template_9, svUnlockAccount.class);
		assertEquals("Select the employee.", HrFlow.waitStatus(lScreen, "Select the employee.", "Unable"));
		Spinner lList = (Spinner) lScreen.findViewById(R.id.spin_employeelist);
		for (int i = 0; i < lList.getCount(); i++)
			if (lList.getItemAtPosition(i).toString().startsWith("1002"))
				lList.setSelection(i);
		return lScreen;
	}

	@Test
	public void memberIsUnlockedAndTheUnlockLogged() throws Exception {
		svUnlockAccount lScreen = openForRavi();
		((Spinner) lScreen.findViewById(102)).setSelection(2);
		((EditText) lScreen.findViewById(105)).setText("Market shut three days");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		List<Map<String, String>> lLog = null;
		// Up to 100 passes, each waiting for the "Data Updated.Logging" status and then reading
		// the log. The loop ends as soon as a row exists.
		for (int i = 0; i < 100 && (lLog == null || lLog.isEmpty()); i++) {
			HrFlow.waitStatus(lScreen, "Data Updated.Logging");
			lLog = mServer.rows(LOG, "data");
		}
		assertEquals(1, lLog.size());
		// The log records the admin 4001 who did the unlock, not the unlocked member.
		assertEquals("4001", lLog.get(0).get("uin"));
		// The test expects position 2 of spinner 102 to be logged as Market Closed.
		assertEquals("Market Closed", lLog.get(0).get("reason"));
		// Unlocking sets 1002's spalert from SALESLOCK to Normal.
		assertEquals("Normal", svResetPasswordJobTest.loginRow(mServer, "1002").get("spalert"));
	}

	@Test
	public void shortRemarksAreRefused() throws Exception {
		svUnlockAccount lScreen = openForRavi();
		// Neither the reason nor the remarks are set, so submitting must fail the remarks check.
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Enter Remarks.", HrFlow.waitStatus(lScreen, "Enter Remarks.", "Data Updated", "Unable", "Error"));
		// The refusal leaves the lock from setUp in place and writes nothing to the log.
		assertEquals("SALESLOCK", svResetPasswordJobTest.loginRow(mServer, "1002").get("spalert"));
		assertTrue(mServer.rows(LOG, "data").isEmpty());
	}
}

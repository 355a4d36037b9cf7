package com.lordalix.hlife.hr;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.utilities.svUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Job 92 (referral part): TT home, HR, Lead Generation, svAddReference. */
@RunWith(RobolectricTestRunner.class)
public class svAddReferenceJobTest {
	final String REFERENCES = "hr_reference_" + svUtilities.getYear();
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mServer.addSheet(REFERENCES, "data", "uin", "name", "mobile", "brand", "experience", "email", "salary", "date", "modifiedtime");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	svAddReference submit(String pName, String pMobile) throws Exception {
		svAddReference lScreen = HrFlow.open(HrFlow.hr(mServer), R.id.btn_option_template_11, svAddReference.class);
		((EditText) lScreen.findViewById(102)).setText(pName);
		((EditText) lScreen.findViewById(105)).setText(pMobile);
		((EditText) lScreen.findViewById(108)).setText("Voltas");
		((EditText) lScreen.findViewById(111)).setText("2");
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		return lScreen;
	}

	@Test
	public void referenceIsStoredOncePerMobile() throws Exception {
		svAddReference lScreen = submit("Kiran Patil", "9822012345");
		assertEquals("Data Updated on server", HrFlow.waitStatus(lScreen, "Data Updated on server", "Unable"));
		List<Map<String, String>> lRows = mServer.rows(REFERENCES, "data");
		assertEquals(1, lRows.size());
		assertEquals("4001", lRows.get(0).get("uin"));
		assertEquals("Kiran Patil", lRows.get(0).get("name"));
		assertEquals("Voltas", lRows.get(0).get("brand"));

		lScreen = submit("Kiran P", "9822012345");
		assertEquals("Unable to update", HrFlow.waitStatus(lScreen, "Data Updated on server", "Unable"));
		assertEquals(1, mServer.rows(REFERENCES, "data").size());
	}

	@Test
	public void shortMobileIsRefused() throws Exception {
		svAddReference lScreen = submit("Kiran Patil", "98220");
		assertEquals("Enter Mobile No.", HrFlow.waitStatus(lScreen, "Enter Mobile No.", "Data Updated", "Unable"));
		assertEquals(0, mServer.rows(REFERENCES, "data").size());
	}
}

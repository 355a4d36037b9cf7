package com.lordalix.hlife.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.salesui.svEnquiry;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Job 43, the lead form salesui.svEnquiry: no menu opens it (the Enquiry tiles open svInquiry), so it
 * is opened as they open svInquiry, without extras. It writes to the same book, hlife_enquiry.
 */
@RunWith(RobolectricTestRunner.class)
public class svEnquiryJobTest {
	SheetServer mServer;
	svEnquiry mScreen;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		StandIn.login("1001", "asha@123");
		mScreen = Robolectric.buildActivity(svEnquiry.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	void fill(String pMobile) {
		((EditText) mScreen.findViewById(101)).setText(pMobile);
		((EditText) mScreen.findViewById(103)).setText("Kiran Patil");
		((EditText) mScreen.findViewById(105)).setText("kiran.patil@mail.com");
		((EditText) mScreen.findViewById(107)).setText("34");
		((EditText) mScreen.findViewById(109)).setText("Teacher");
		((Spinner) mScreen.findViewById(111)).setSelection(1, false);
		((Spinner) mScreen.findViewById(113)).setSelection(1, false);
	}

	@Test
	public void leadIsStoredWithItsAnswers() throws Exception {
		fill("9812345670");
		mScreen.findViewById(R.id.btn_stock_update).performClick();

		String lMessage = svSalesMenuJobsTest.waitForDialog();
		assertTrue(lMessage, lMessage.startsWith("Enquiry Placed ID = A1001"));
		List<Map<String, String>> lRows = mServer.rows("hlife_enquiry", "1");
		assertEquals(1, lRows.size());
		Map<String, String> lRow = lRows.get(0);
		assertEquals("1001", lRow.get("uin"));
		assertEquals("O1001", lRow.get("outletcode"));
		assertEquals("9812345670", lRow.get("customernumber"));
		assertEquals("Kiran Patil", lRow.get("customername"));
		assertEquals("34", lRow.get("age"));
		assertEquals("No", lRow.get("ridetaken"));
		assertEquals("Warm", lRow.get("typeoflead"));
	}

	@Test
	public void mobileOfNineDigitsIsRefused() throws Exception {
		fill("981234567");
		mScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Lead Mobile should be 10 digits", svSalesMenuJobsTest.waitForDialog());
		assertEquals(0, mServer.rows("hlife_enquiry", "1").size());
	}
}

package com.lordalix.hlife.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.utils.svScriptManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class svScriptManagerTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void salarySlipOpensTheLinkTheCallbackReturns() throws Exception {
		// a user who has a salary slip in the script's documents
		Map<String, String> lDoc = null;
		for (Map<String, String> lRow : mServer.rows("hlife_scriptdocs", "1"))
			if (lRow.get("operation").equalsIgnoreCase("SALARYSLIP"))
				lDoc = lRow;
		assertNotNull("seed has no salary slip", lDoc);
		String lPassword = null;
		for (Map<String, String> lRow : mServer.rows("hlife_login", "1"))
			if (lRow.get("code").equals(lDoc.get("code")))
				lPassword = lRow.get("password");
		StandIn.login(lDoc.get("code"), lPassword);

		// the extras of Ex-employee menu -> Salary Slip
		Intent lIntent = new Intent(RuntimeEnvironment.getApplication(), svScriptManager.class);
		lIntent.putExtra("SheetName", "salary");
		lIntent.putExtra("Book", "");
		lIntent.putExtra("Sheet", "");
		lIntent.putExtra("Query", "");
		lIntent.putExtra("Columnvalues", "");
		lIntent.putExtra("Selector", "Month ");
		lIntent.putExtra("Operation", "SALARYSLIP");
		lIntent.putExtra("ShowButton", false);
		lIntent.putExtra("HideProfile", true);
		svScriptManager lActivity = Robolectric.buildActivity(svScriptManager.class, lIntent).setup().get();

		Intent lOpened = null;
		ShadowApplication lApp = shadowOf(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 200 && lOpened == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			lOpened = lApp.getNextStartedActivity();
			Thread.sleep(50);
		}
		assertNotNull("no document was opened: " + ((android.widget.TextView) lActivity.findViewById(R.id.txtMessageStatus)).getText(), lOpened);
		assertEquals(Intent.ACTION_VIEW, lOpened.getAction());
		assertEquals(lDoc.get("url"), lOpened.getData().toString());
	}

	@Test
	public void userWithoutTheDocumentIsTold() throws Exception {
		Map<String, String> lUser = null;
		for (Map<String, String> lRow : mServer.rows("hlife_login", "1")) {
			boolean lHasDoc = false;
			for (Map<String, String> lDoc : mServer.rows("hlife_scriptdocs", "1"))
				lHasDoc |= lDoc.get("code").equals(lRow.get("code"));
			if (!lHasDoc)
				lUser = lRow;
		}
		StandIn.login(lUser.get("code"), lUser.get("password"));
		Intent lIntent = new Intent(RuntimeEnvironment.getApplication(), svScriptManager.class);
		lIntent.putExtra("Operation", "APPOINTMENT");
		svScriptManager lActivity = Robolectric.buildActivity(svScriptManager.class, lIntent).setup().get();

		android.widget.TextView lStatus = (android.widget.TextView) lActivity.findViewById(R.id.txtMessageStatus);
		for (int i = 0; i < 200 && !lStatus.getText().toString().equals("Unable to download"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("Unable to download", lStatus.getText().toString());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}

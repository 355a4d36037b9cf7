package com.lordalix.hlife.template;

import static com.lordalix.hlife.StandIn.waitForPage;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class svReportComboTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		Map<String, String> lUser = mServer.rows("hlife_login", "1").get(0);
		StandIn.login(lUser.get("code"), lUser.get("password"));
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void stockMenuGetModelsShowsTheModelsSheet() throws Exception {
		// the extras that Stock menu -> Get Models gives it
		Intent lIntent = new Intent(RuntimeEnvironment.getApplication(), svReportCombo.class);
		lIntent.putExtra("Book", "stockmodels");
		lIntent.putExtra("Sheet", "models");
		lIntent.putExtra("CacheFile", "stockmodels.bin");
		lIntent.putExtra("Query", "");
		lIntent.putExtra("Fixed", true);
		lIntent.putExtra("Columnvalues", "Model");
		lIntent.putExtra("Selector", "");
		lIntent.putExtra("Title", "Stock Models");
		lIntent.putExtra("NoSelector", true);
		svReportCombo lActivity = Robolectric.buildActivity(svReportCombo.class, lIntent).setup().get();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		lActivity.findViewById(R.id.btn_stock_update).performClick();
		String lPage = waitForPage(lActivity);

		assertNotNull("no report page was shown", lPage);
		for (Map<String, String> lRow : mServer.rows("stockmodels", "models")) {
			String lModel = lRow.values().iterator().next();
			assertTrue(lModel + " missing from " + lPage, lPage.contains(android.text.TextUtils.htmlEncode(lModel)));
		}
	}
}

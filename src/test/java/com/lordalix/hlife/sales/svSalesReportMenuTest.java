/*
 * Checks that the Reports screen's Download writes a CSV holding only the logged-in user's sales
 * with a non-zero quantity. setUp registers a 41-column sheet on the SheetServer, writes three
 * rows through the app's svGoogleTokenServer and logs in as 1001. The test then taps Download,
 * pumps the main looper until an ACTION_VIEW intent appears, and reads the file its URI points to.
 */
package com.lordalix.hlife.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.sales.saluesui.svSalesReportMenu;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Sales tab -> Reports -> Download saves the user's own sale rows (R > 0) as a CSV. */
@RunWith(RobolectricTestRunner.class)
public class svSalesReportMenuTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// Columns A..AO by letter; D is the user code and R the quantity.
		List<String> lHeader = new ArrayList<String>();
		// Names run a..z and then aa..ao: i = 26 gives "aa" and i = 40 gives "ao", so the 41
		// columns reach AO.
		for (int i = 0; i < 41; i++)
			lHeader.add(i < 26 ? "" + (char) ('a' + i) : "a" + (char) ('a' + i - 26));
		mServer.addSheet("hlife_sales_data_view", "data", lHeader.toArray(new String[0]));
		svGoogleTokenServer lSheets = new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null);
		// This is the user's own sale with quantity 2, and the only row the CSV may contain; the
		// next two rows test the zero-quantity case and another user's sale.
		lSheets.insertDataInServer(svServerPaths.APP_SALES_DATA_VIEW, "", lHeader, row(lHeader, "1001", "2", "Split AC HS18N5"));
		lSheets.insertDataInServer(svServerPaths.APP_SALES_DATA_VIEW, "", lHeader, row(lHeader, "1001", "0", "Zero sale day"));
		lSheets.insertDataInServer(svServerPaths.APP_SALES_DATA_VIEW, "", lHeader, row(lHeader, "1002", "1", "Window AC W12"));
		StandIn.login("1001", "asha@123");
	}

	/**
	 * Each cell starts as its upper-cased column name. B (index 1) is then set to the model, D (3)
	 * to the user and R (17) to the quantity, so every other cell is non-empty.
	 */
	static List<String> row(List<String> pHeader, String pUin, String pQuantity, String pModel) {
		List<String> lRow = new ArrayList<String>();
		for (String lColumn : pHeader) lRow.add(lColumn.toUpperCase());
		lRow.set(1, pModel);
		lRow.set(3, pUin);
		lRow.set(17, pQuantity);
		return lRow;
	}

	@After
	public void tearDown() {
		// Each test starts its own server in setUp, so it is stopped here before the next one
		// starts.
		mServer.stop();
	}

	@Test
	public void downloadSavesOnlyOwnSales() throws Exception {
		svSalesReportMenu lScreen = SalesTab.open("View", "Reports", svSalesReportMenu.class);
		lScreen.findViewById(R.id.btn_option_template_1).performClick();

		Intent lView = null;
		// Tries up to 200 rounds of 50 ms, about 10 s in all. Idling runs the main-thread
		// callbacks, and the sleep gives the download time to finish off the main thread.
		for (int i = 0; i < 200 && lView == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			lView = shadowOf(lScreen).getNextStartedActivity();
			Thread.sleep(50);
		}
		assertNotNull(lView);
		assertEquals(Intent.ACTION_VIEW, lView.getAction());
		String lCsv = new String(Files.readAllBytes(new File(lView.getData().getPath()).toPath()), "UTF-8");
		// The model is expected wrapped in double quotes, so the CSV is checked with its field
		// quoting.
		assertTrue(lCsv, lCsv.contains("\"Split AC HS18N5\""));
		assertFalse(lCsv.contains("Zero sale day"));
		assertFalse(lCsv.contains("Window AC W12"));
	}
}

/*
 * Opens the Training catalogue from the Sales tab's Documents section and checks the page the
 * screen loads into its WebView from a two-row catalogue sheet. Both names must appear, and the
 * PDF entry's id must become a file viewer link. Robolectric records the last loadData call
 * instead of rendering it, so the test decodes that data from Base64.
 */
package com.lordalix.hlife.trainings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.vm.SheetRows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Sales tab -> Documents -> Training/Warranty/Incentive show a catalogue sheet (its address in pref CATALOGUEDATA). */
@RunWith(RobolectricTestRunner.class)
public class svCatalogueTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// Catalogue columns: name, image, a link holding only an id, and type, which sets how the
		// link is built ("PDF" or "Youtube").
		mServer.addSheet("hlife_training_data_catalogue", "data", "name", "image", "link", "type");
		SheetRows.add(mServer, "hlife_training_data_catalogue", "data", "Split AC guide", "na", "fileid42", "PDF");
		SheetRows.add(mServer, "hlife_training_data_catalogue", "data", "Inverter demo", "na", "vid7", "Youtube");
		StandIn.login("1001", "asha@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void trainingCatalogueListsItsDocuments() throws Exception {
		svCatalogue lScreen = StandIn.tab(StandIn.home(svMainTabbedActivty.class), "Sales", "Documents", "Training", svCatalogue.class);
		WebView lWeb = (WebView) lScreen.findViewById(R.id.webViewData);
		String lPage = null;
		// Polls up to 400 × 50 ms, about 20 s, idling the main looper each round until a loadData
		// call is recorded.
		for (int i = 0; i < 400 && lPage == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowWebView.LoadData lData = shadowOf(lWeb).getLastLoadData();
			if (lData != null)
				lPage = new String(Base64.decode(lData.data, Base64.DEFAULT), "UTF-8");
			Thread.sleep(50);
		}
		assertNotNull("no catalogue page", lPage);
		assertTrue(lPage, lPage.contains("Split AC guide") && lPage.contains("Inverter demo"));
		// For a PDF, the bare id fileid42 from the sheet must appear inside a full file viewer
		// address.
		assertTrue(lPage, lPage.contains("https://drive.google.com/file/d/fileid42/view?usp=sharing"));
	}
}

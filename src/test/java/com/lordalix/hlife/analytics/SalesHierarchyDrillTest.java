package com.lordalix.hlife.analytics;

import static com.lordalix.hlife.analytics.ReportsMenuJobsTest.tapRow;
import static com.lordalix.hlife.analytics.ReportsMenuJobsTest.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.sales.reports.svSalesReportHeirarchical;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The drill-down pattern of sales.reports (shown with svSalesReportHeirarchical): worksheet N of the book is level N,
 * rows with a total line, and a tap opens level N+1 filtered on the tapped row (RH -> BH -> MO -> UIN).
 */
@RunWith(RobolectricTestRunner.class)
public class SalesHierarchyDrillTest {
	static final String BOOK = "YOUR_SPREADSHEET_ID";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		StandIn.login("2001", "meera@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void regionsAreTotalledAndATapOpensTheirBranches() throws Exception {
		ReportRows.put(mServer, BOOK, 7, new String[]{"rh", "reportees", "tgtac", "mtdac", "tgtref", "mtdref", "mtdairp"},
				new String[]{"North", "3", "10", "4", "5", "2", "1"},
				new String[]{"South", "2", "8", "6", "4", "3", "2"});
		// level 7 as the level before it opens it (processClick's extras)
		Intent lIntent = new Intent(RuntimeEnvironment.getApplication(), svSalesReportHeirarchical.class)
				.putExtra("Book", BOOK).putExtra("Level", 7).putExtra("Query", "").putExtra("ShowButton", false)
				.putExtra("CustomLoader", true).putExtra("Columnvalues", "").putExtra("Selector", "")
				.putExtra("Fixed", true).putExtra("NoSelector", true).putExtra("Title", "Sales Summary");
		svSalesReportHeirarchical lScreen = Robolectric.buildActivity(svSalesReportHeirarchical.class, lIntent).setup().get();
		String lPage = waitForPage(lScreen);

		assertNotNull("no report page was shown", lPage);
		assertTrue(lPage, lPage.contains("North") && lPage.contains("South") && lPage.contains(">RH<"));
		assertTrue("totals missing", lPage.replaceAll("\\s", "").contains(">Total<") && lPage.contains(">18<") && lPage.contains(">10<"));

		tapRow(lScreen, "7"); // the second row starts at value 7
		Intent lNext = shadowOf(lScreen).getNextStartedActivity();
		assertEquals(8, lNext.getIntExtra("Level", 0));
		assertEquals("rh=\"South\"", lNext.getStringExtra("Query"));
	}
}

package com.lordalix.hlife.hr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.hr.hrms.svShuffling;
import com.lordalix.hlife.menus.svHiringMenu;
import com.lordalix.hlife.menus.svShufflingMenu;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Jobs 87 and 91, first step (TT home, HR, Hiring or Shuffling, Add): the dealer check of svCheckNewHiring opens hiring or hr.hrms.svShuffling. */
@RunWith(RobolectricTestRunner.class)
public class svCheckNewHiringJobTest {
	/** The dealer sheet svCheckNewHiring reads (its URL's key is a placeholder in the code); the code keeps a "0" ahead of the row it reads, so value 2 is the second column, the outlet name. */
	static final String DEALERS = "YOUR_SPREADSHEET_KEY";
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mServer.addSheet(DEALERS, "data", "outletcode", "outletname", "city");
		new svGoogleTokenServer(RuntimeEnvironment.getApplication(), null).addToServer(
				"https://spreadsheets.google.com/feeds/list/" + DEALERS + "/1/private/full", "",
				Arrays.asList("outletcode", "outletname", "city"), Arrays.asList("O1001", "Sharma Electronics", "Pune"));
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void knownDealerOpensTheHiringForm() throws Exception {
		svHiringMenu lMenu = HrFlow.open(HrFlow.hr(mServer), R.id.btn_option_template_3, svHiringMenu.class);
		svCheckNewHiring lScreen = HrFlow.open(lMenu, R.id.btn_option_template_1, svCheckNewHiring.class);
		((EditText) lScreen.findViewById(102)).setText("O1001");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		Intent lNext = null;
		for (int i = 0; i < 100 && lNext == null; i++) {
			HrFlow.waitStatus(lScreen, "never");
			lNext = shadowOf(lScreen).getNextStartedActivity();
		}
		assertEquals(svNewHiring.class.getName(), lNext.getComponent().getClassName());
		assertEquals("O1001", lNext.getStringExtra("outlet"));
		assertEquals("Sharma Electronics", lNext.getStringExtra("outletname"));
	}

	@Test
	public void knownDealerOpensShufflingFromTheShufflingMenu() throws Exception {
		svShufflingMenu lMenu = HrFlow.open(HrFlow.hr(mServer), R.id.btn_option_template_1, svShufflingMenu.class);
		svCheckNewHiring lScreen = HrFlow.open(lMenu, R.id.btn_option_template_1, svCheckNewHiring.class);
		((EditText) lScreen.findViewById(102)).setText("O1001");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		Intent lNext = null;
		for (int i = 0; i < 100 && lNext == null; i++) {
			HrFlow.waitStatus(lScreen, "never");
			lNext = shadowOf(lScreen).getNextStartedActivity();
		}
		assertEquals(svShuffling.class.getName(), lNext.getComponent().getClassName());
		assertEquals("O1001", lNext.getStringExtra("outlet"));
	}

	@Test
	public void unknownDealerIsRefused() throws Exception {
		svHiringMenu lMenu = HrFlow.open(HrFlow.hr(mServer), R.id.btn_option_template_3, svHiringMenu.class);
		svCheckNewHiring lScreen = HrFlow.open(lMenu, R.id.btn_option_template_1, svCheckNewHiring.class);
		((EditText) lScreen.findViewById(102)).setText("O9999");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Check Dealer Code.", HrFlow.waitDialog());
		assertEquals(null, shadowOf(lScreen).getNextStartedActivity());
	}
}

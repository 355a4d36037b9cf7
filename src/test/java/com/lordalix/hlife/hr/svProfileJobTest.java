/*
 * Covers two profile views: the EHMRS profile screen, which shows the logged-in user's data and
 * uploads a new picture, and the HR menu profile, which shows the employeedatabase row of whoever
 * is logged in. Every test gets a fresh mServer and a login as 1001. The second test signs in
 * again as 2001 through HrFlow.ehmrs. The loginRow helper lets the picture test poll the login
 * sheet until the upload has written its link.
 */
package com.lordalix.hlife.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.hr.hrms.svProfile;
import com.lordalix.hlife.hr.menu.svHRMenu;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.svActivity.svDataViewerProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** View my profile (EHMRS, VW Profile) and change its picture; HR menu → Profile shows my employeedatabase row. */
@RunWith(RobolectricTestRunner.class)
public class svProfileJobTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		HrFlow.login("1001", "asha@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Scans tab "1" of hlife_login for the row whose code is 1001 and returns it. Returns null
	 * when no row matches.
	 */
	Map<String, String> loginRow() throws Exception {
		for (Map<String, String> lRow : mServer.rows("hlife_login", "1"))
			if (lRow.get("code").equals("1001"))
				return lRow;
		return null;
	}

	@Test
	public void profileShowsMyLoginAndTakesANewPicture() throws Exception {
		svProfile lScreen = StandIn.tab(StandIn.home(com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty.class), "EHMRS", "View", "Profile", svProfile.class);
		ArrayList<View> lFields = new ArrayList<>();
		// findViewsWithText collects views whose text matches. The first match must be an
		// EditText, so the value appears in an input field and not only in a label.
		lScreen.getWindow().getDecorView().findViewsWithText(lFields, "Asha Rao", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(lFields.size() > 0 && lFields.get(0) instanceof EditText);
		// Cleared so the second lookup does not still see the first lookup's matches.
		lFields.clear();
		lScreen.getWindow().getDecorView().findViewsWithText(lFields, "Sharma Electronics", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(lFields.size() > 0 && lFields.get(0) instanceof EditText);

		// Reads the int view id stored in gImageView through reflection, and pickPhoto targets
		// that id.
		Field lImage = svProfile.class.getDeclaredField("gImageView");
		lImage.setAccessible(true);
		HrFlow.pickPhoto(lScreen, lImage.getInt(lScreen));
		// Advances the main looper three simulated seconds so the picked photo's posted work
		// finishes before saving.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		String lPic = "";
		// Polls the login row up to 200 times, 50 ms apart, until profilepic holds a link
		// containing "?id=". The loop stops on the first match.
		for (int i = 0; i < 200 && !lPic.contains("?id="); i++) {
			Thread.sleep(50);
			lPic = loginRow().get("profilepic");
		}
		assertTrue(lPic, lPic.contains("?id="));
	}

	@Test
	public void hrProfileShowsMyOwnEmployeeRow() throws Exception {
		// This sheet is created only in this test, with one row for 1001 and one for 2001.
		mServer.addSheet("employeedatabase", "data", "uin", "name", "designation", "mobile");
		com.lordalix.hlife.vm.SheetRows.add(mServer, "employeedatabase", "data", "1001", "Asha Rao", "ISA", "9800000001");
		com.lordalix.hlife.vm.SheetRows.add(mServer, "employeedatabase", "data", "2001", "Meera Shah", "TL", "9800000003");
		svDataViewerProfile lScreen = HrFlow.open(HrFlow.ehmrs("2001", "meera@123", "HR", "More", svHRMenu.class),
				R.id.btn_option_template_10, svDataViewerProfile.class);
		// The spinner is expected to preselect the logged-in code 2001.
		assertEquals("2001", ((Spinner) lScreen.findViewById(R.id.spin_colors)).getSelectedItem());
		String lPage = HrFlow.waitPage(lScreen, "Meera Shah");
		assertTrue(lPage, lPage.contains("Meera Shah") && lPage.contains("9800000003") && lPage.contains("Designation"));
		// The other employee's row must not be shown, so the screen lists only the logged-in
		// user's row.
		assertFalse(lPage, lPage.contains("Asha Rao"));
	}
}

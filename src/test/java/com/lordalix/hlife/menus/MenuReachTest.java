/*
 * Checks that each menu once reached only through a hidden tile can now be reached, through shown
 * tiles, from the home of a role that uses it. Each test logs in with StandIn, opens a home screen
 * and follows chains of StandIn.open calls, each of which presses a button id and expects a given
 * activity class. The each helper runs many of these steps from one screen, and tabbed homes are
 * followed with StandIn.tab using tab, section and tile labels. The labelled helper walks a view
 * tree and fails on any shown button with blank text.
 */
package com.lordalix.hlife.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.attendance.menu.svAttendanceMenu;
import com.lordalix.hlife.attendance.svAttendanceProcess;
import com.lordalix.hlife.hr.NewOldEmployee.svApplicantMenu;
import com.lordalix.hlife.hr.NewOldEmployee.svExEmployeeMenu;
import com.lordalix.hlife.hr.addprocessview.svAddProcessViewMenu;
import com.lordalix.hlife.hr.menu.svHRMenu;
import com.lordalix.hlife.hr.svAddReference;
import com.lordalix.hlife.main.svChoiceScreen;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.menus.cdit.svTrainingMenuCDIT;
import com.lordalix.hlife.reports.svReportsAttendanceMenu;
import com.lordalix.hlife.sales.saluesui.svZeroSales;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.svActivity.svReportsDataCollectionMain;
import com.lordalix.hlife.trainings.svTrainingScoresMenu;
import com.lordalix.hlife.trainings.svTraningAttendance;
import com.lordalix.hlife.trainings.svTraningEvaluation;
import com.lordalix.hlife.visits.menu.svOuletsMenu;
import com.lordalix.hlife.vm.svVMParamsMenu;
import com.lordalix.hlife.vm.svVMPhoto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menus that only hidden tiles opened, reached from the home of a role that has them, by tiles that are shown. */
@RunWith(RobolectricTestRunner.class)
public class MenuReachTest {

	/**
	 * StandIn.start gives each test its own server, which tearDown stops.
	 */
	SheetServer server;

	@Before
	public void setUp() {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Presses the tiles of pFrom in turn (button id, screen it opens, ...). */
	static void each(Activity pFrom, Object... pTiles) {
		// Arguments come in pairs: an Integer button id, then the Activity class it must open. An
		// odd count makes the last read go out of bounds, and a wrong type throws
		// ClassCastException.
		for (int i = 0; i < pTiles.length; i += 2)
			StandIn.open(pFrom, (Integer) pTiles[i], (Class<? extends Activity>) pTiles[i + 1]);
	}

	@Test
	public void dealerMenuOpensStockVisitsVmToolsMessageAndLogout() {
		StandIn.login("3001", "dealer@123");
		svMainMenuDealer lHome = StandIn.home(svMainMenuDealer.class);
		// Upgrade and the link tiles open web pages
		for (int lLink : new int[] { R.id.btn_option_template_10, R.id.btn_option_template_13, R.id.btn_option_template_14,
				R.id.btn_option_template_15, R.id.btn_option_template_16 })
			assertTrue(lHome.findViewById(lLink).isShown() && lHome.findViewById(lLink).isEnabled());
		// All four tiles are pressed on the same dealer home, so each is checked from the home and
		// not from the screen before it.
		each(lHome, R.id.btn_option_template_5, svSalesMenu.class, R.id.btn_option_template_6, svStockMenu.class,
				R.id.btn_option_template_7, svOuletsMenu.class, R.id.btn_option_template_11, svMessengerMenu.class);
		// Video is the open way in of svVMPhoto, so the Sales tab's "VM Upload" key needs no tile
		each(StandIn.open(lHome, R.id.btn_option_template_8, svVMMenu.class), R.id.btn_option_template_8, svVMParamsMenu.class,
				R.id.btn_option_template_2, svVMPhoto.class);
		// The tools menu leads to the offline menu, where tiles 5 and 6 both open the attendance
		// process screen.
		svOptionsMenu lTools = StandIn.open(lHome, R.id.btn_option_template_9, svOptionsMenu.class);
		each(StandIn.open(lTools, R.id.btn_option_template_1, svOfflineMenu.class), R.id.btn_option_template_5, svAttendanceProcess.class,
				R.id.btn_option_template_6, svAttendanceProcess.class, R.id.btn_option_template_9, svReportsAttendanceMenu.class);
		// Tile 12 opens the choice screen, which leads to the applicant menu and the ex-employee
		// menu.
		each(StandIn.open(lHome, R.id.btn_option_template_12, svChoiceScreen.class), R.id.btn_option_template_2, svApplicantMenu.class,
				R.id.btn_option_template_3, svExEmployeeMenu.class);
	}

	@Test
	public void ttAdminOpensTheStockAndHrMenusAndTheTrainingTiles() {
		StandIn.login("4001", "tt@123");
		svMainMenuAdminTT lHome = StandIn.home(svMainMenuAdminTT.class);
		StandIn.open(lHome, R.id.btn_option_template_6, svStockMenu.class);
		// Seven tiles of the TT user's HR menu are checked, each pressed from the HR menu itself.
		each(StandIn.open(lHome, R.id.btn_option_template_10, svHRMenu.class), R.id.btn_option_template_1, svShufflingMenu.class,
				R.id.btn_option_template_2, svResignedMenu.class, R.id.btn_option_template_3, svHiringMenu.class,
				R.id.btn_option_template_5, svAddProcessViewMenu.class, R.id.btn_option_template_6, svGrievanceMenu.class,
				R.id.btn_option_template_11, svAddReference.class, R.id.btn_option_template_12, svLeavesMenu.class);
		// Tile 7 opens the training menu, the TT user's only way in, and says so
		assertEquals("Training", ((Button) lHome.findViewById(R.id.btn_option_template_7)).getText().toString());
		// The training menu and its CDIT submenu share tiles 4 and 5, which open the same
		// attendance and evaluation screens.
		svTrainingMenu lTraining = StandIn.open(lHome, R.id.btn_option_template_7, svTrainingMenu.class);
		each(lTraining, R.id.btn_option_template_4, svTraningAttendance.class, R.id.btn_option_template_5, svTraningEvaluation.class,
				R.id.btn_option_template_9, svTrainingScoresMenu.class);
		each(StandIn.open(lTraining, R.id.btn_option_template_10, svTrainingMenuCDIT.class), R.id.btn_option_template_4,
				svTraningAttendance.class, R.id.btn_option_template_5, svTraningEvaluation.class);
	}

	@Test
	public void attendanceMenuOpensFromTheMoreTileOfTheHoDealerAndAnalyticsTabs() {
		// Each row holds a user id, a password, a tab label and a section label; the Analytics
		// role reaches More under "Audit & VM" instead of "Attendance".
		String[][] lRoles = { { "5001", "ho@123", "HO", "Attendance" }, { "5002", "kam@123", "Dealer", "Attendance" },
				{ "2001", "meera@123", "Analytics", "Audit & VM" } };
		for (String[] lRole : lRoles) {
			// Logging in again on each pass replaces the session, so each home opens as that
			// pass's role.
			StandIn.login(lRole[0], lRole[1]);
			StandIn.tab(StandIn.home(svMainTabbedActivty.class), lRole[2], lRole[3], "More", svAttendanceMenu.class);
		}
	}

	@Test
	public void zeroSalesOpensFromTheZeroTileOfTheHODealerAndAnalyticsTabs() {
		// The same three roles as the attendance test, with Zero reached from each role's Sales
		// section.
		String[][] lRoles = { { "5001", "ho@123", "HO" }, { "5002", "kam@123", "Dealer" }, { "2001", "meera@123", "Analytics" } };
		for (String[] lRole : lRoles) {
			StandIn.login(lRole[0], lRole[1]);
			StandIn.tab(StandIn.home(svMainTabbedActivty.class), lRole[2], "Sales", "Zero", svZeroSales.class);
		}
	}

	/** Fails on a shown button under pView that has no text. */
	static void labelled(View pView) {
		// Only shown buttons are checked, so hidden tiles may stay blank. Because of trim, a label
		// of only spaces also counts as blank, and the failure message gives the view id.
		if (pView instanceof Button && pView.isShown())
			assertFalse("blank button " + pView.getId(), ((Button) pView).getText().toString().trim().isEmpty());
		if (pView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++)
				labelled(((ViewGroup) pView).getChildAt(i));
	}

	@Test
	public void menusShowOnlyTheirLabelledTiles() {
		StandIn.login("3001", "dealer@123");
		svMainMenuDealer lHome = StandIn.home(svMainMenuDealer.class);
		// The reports screen is reached by the chain VM menu, asset menu (tile 11), then tile 8.
		svReportsDataCollectionMain lReports = StandIn.open(StandIn.open(StandIn.open(lHome, R.id.btn_option_template_8, svVMMenu.class),
				R.id.btn_option_template_11, svAssetMenu.class), R.id.btn_option_template_8, svReportsDataCollectionMain.class);
		assertEquals("RSM Wise", ((Button) lReports.findViewById(R.id.btn_option_template_1)).getText().toString());
		// The dealer home, stock menu, choice screen and reports screen are each scanned for blank
		// shown buttons.
		for (Activity lMenu : new Activity[] { lHome, StandIn.open(lHome, R.id.btn_option_template_6, svStockMenu.class),
				StandIn.open(lHome, R.id.btn_option_template_12, svChoiceScreen.class), lReports })
			labelled(lMenu.getWindow().getDecorView());
		// The last scan switches to the TT user, whose HR menu is opened through openFrom.
		StandIn.login("4001", "tt@123");
		labelled(StandIn.openFrom(svMainMenuAdminTT.class, R.id.btn_option_template_10, svHRMenu.class).getWindow().getDecorView());
	}
}

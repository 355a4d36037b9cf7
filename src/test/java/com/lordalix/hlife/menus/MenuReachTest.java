package com.lordalix.hlife.menus;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.attendance.menu.svAttendanceMenu;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menus that only hidden tiles opened, reached from the home of a role that has them, by tiles that are shown. */
@RunWith(RobolectricTestRunner.class)
public class MenuReachTest {

	SheetServer server;

	@Before
	public void setUp() {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void attendanceMenuOpensFromTheMoreTileOfTheAnalyticsTab() {
		StandIn.login("2001", "meera@123");
		StandIn.tab(StandIn.home(svMainTabbedActivty.class), "Analytics", "Audit & VM", "More", svAttendanceMenu.class);
	}
}

package com.lordalix.hlife.trainings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.menus.svTrainingMenu;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.vm.SheetRows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 94: Training menu -> Attendance fetches this month's evaluation rows of a training id. */
@RunWith(RobolectricTestRunner.class)
public class svTrainingJobsTest {
	SheetServer mServer;
	String mBook;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		mBook = "trainingevaluation_a" + svUtilities.getMonth() + "a_" + svUtilities.getYear();
		mServer.addSheet(mBook, "data", "trainingid", "name", "product", "date", "trainer", "status");
		SheetRows.add(mServer, mBook, "data", "7", "Asha Rao", "Split AC", "14-12-2026", "Tara", "Present");
		SheetRows.add(mServer, mBook, "data", "8", "Ravi Kumar", "Inverter", "14-12-2026", "Tara", "Absent");
		StandIn.login("4001", "tt@123");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void attendanceShowsTheTraineesOfATraining() throws Exception {
		svTrainingMenu lMenu = Robolectric.buildActivity(svTrainingMenu.class).setup().get();
		lMenu.findViewById(R.id.btn_option_template_4).performClick();
		Intent lIntent = shadowOf(lMenu).getNextStartedActivity();
		assertEquals(svTraningAttendance.class.getName(), lIntent.getComponent().getClassName());
		svTraningAttendance lScreen = Robolectric.buildActivity(svTraningAttendance.class, lIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		((EditText) lScreen.findViewById(R.id.txt_outlet_code)).setText("7");
		lScreen.findViewById(R.id.btn_getdata_update).performClick();
		for (int i = 0; i < 400 && lScreen.findViewById(105) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// a "Name / Status" heading row, then one row per trainee: name and product, and a Present/Absent/NA choice
		assertEquals("Asha Rao\nSplit AC", ((TextView) lScreen.findViewById(104)).getText().toString());
		Spinner lStatus = (Spinner) lScreen.findViewById(105);
		assertEquals(3, lStatus.getCount());
		assertEquals(null, lScreen.findViewById(107));
	}
}

package com.lordalix.hlife.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.finance.claims.svAddLocal;
import com.lordalix.hlife.hr.HrFlow;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Local claim (Finance, Claims, Local): the fare follows the mode of transport (8 a km two-wheeler, 12 four-wheeler). */
@RunWith(RobolectricTestRunner.class)
public class svAddLocalFareTest {
	SheetServer mServer;
	svAddLocal mScreen;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		HrFlow.login("1001", "asha@123");
		svClaimsMenu lMenu = Robolectric.buildActivity(svClaimsMenu.class).setup().get();
		mScreen = HrFlow.open(lMenu, R.id.btn_option_template_3, svAddLocal.class);
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	int row(String pField) throws Exception {
		Field lField = svAddLocal.class.getDeclaredField(pField);
		lField.setAccessible(true);
		return lField.getInt(mScreen);
	}

	String totalFor(int pMode, String pKm, String pFood) throws Exception {
		((Spinner) mScreen.findViewById(row("gTravelMode"))).setSelection(pMode);
		((EditText) mScreen.findViewById(row("gDistanceTravelled"))).setText(pKm);
		((EditText) mScreen.findViewById(row("gFoodClaim"))).setText(pFood);
		HrFlow.waitStatus(mScreen, "never-0");
		return ((EditText) mScreen.findViewById(row("gTotalClaim"))).getText().toString();
	}

	@Test
	public void fareIsComputedFromDistanceAndMode() throws Exception {
		assertEquals("350", totalFor(1, "25", "150"));
		assertEquals("450", totalFor(2, "25", "150"));
		assertFalse(mScreen.findViewById(row("gTotalFare")).isEnabled());
	}
}

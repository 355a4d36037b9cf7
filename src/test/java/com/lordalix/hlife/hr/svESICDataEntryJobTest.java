/*
 * Fills the ESIC family form on svESICDataEntry through numeric view ids and checks the single row
 * that is written to esicentrydata. For a birth date in the wrong format it checks instead that
 * the status shows the format rule and that nothing is written.
 */
package com.lordalix.hlife.hr;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.stubs.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** ESIC family details (TT home, HR, ESIC), stored as one row per employee. */
@RunWith(RobolectricTestRunner.class)
public class svESICDataEntryJobTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.start();
		// The assertions read these column names back; the children columns and three child
		// name/date pairs are present, though only the first child is filled.
		mServer.addSheet("esicentrydata", "data", "uin", "dob", "gender", "maritalstatus", "fathername", "fatherdob", "fatheralive",
				"mothername", "motherdob", "permaddress", "curaddress", "oldesic", "children", "child1name", "child1dob", "child2name",
				"child2dob", "child3name", "child3dob", "spouse", "spousedob", "entrydate", "modifiedtime");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Sets the text of the EditText with view id pId; on this form the typed fields step by three.
	 */
	static void type(svESICDataEntry pScreen, int pId, String pText) {
		((EditText) pScreen.findViewById(pId)).setText(pText);
	}

	@Test
	public void familyDetailsAreStored() throws Exception {
		svESICDataEntry lScreen = HrFlow.open(HrFlow.hr(mServer), R.id.btn_option_template_8, svESICDataEntry.class);
		// The first birth date uses the dd-MMM-yyyy form that the screen requires.
		type(lScreen, 102, "04-Jan-1992");
		((Spinner) lScreen.findViewById(105)).setSelection(1);
		((Spinner) lScreen.findViewById(108)).setSelection(1);
		type(lScreen, 111, "Mohan Rao");
		type(lScreen, 114, "10-Feb-1960");
		type(lScreen, 120, "Lata Rao");
		type(lScreen, 123, "12-Mar-1965");
		type(lScreen, 126, "12 MG Road, Pune 411001");
		type(lScreen, 129, "4 FC Road, Pune 411004");
		// "na" is typed for the old ESIC number.
		type(lScreen, 132, "na");
		((Spinner) lScreen.findViewById(135)).setSelection(1);
		// One child is typed; the child and spouse columns that are not filled come back as "na".
		type(lScreen, 138, "Riya Rao");
		type(lScreen, 141, "05-May-2020");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		assertEquals("Updated on server.", HrFlow.waitStatus(lScreen, "Updated on server.", "Unable"));
		List<Map<String, String>> lRows = mServer.rows("esicentrydata", "data");
		assertEquals(1, lRows.size());
		Map<String, String> lRow = lRows.get(0);
		assertEquals("4001", lRow.get("uin"));
		// Position 1 in spinners 105 and 108 gives "Female" and "Un-Married".
		assertEquals("Female", lRow.get("gender"));
		assertEquals("Un-Married", lRow.get("maritalstatus"));
		assertEquals("Riya Rao", lRow.get("child1name"));
		assertEquals("na", lRow.get("child2name"));
		assertEquals("na", lRow.get("spouse"));
	}

	@Test
	public void dateOfBirthMustBeDayMonthYear() throws Exception {
		svESICDataEntry lScreen = HrFlow.open(HrFlow.hr(mServer), R.id.btn_option_template_8, svESICDataEntry.class);
		// Slashes fail the dd-MMM-yyyy check on the first field, and the screen stops before any
		// write.
		type(lScreen, 102, "04/01/1992");
		lScreen.findViewById(R.id.btn_stock_update).performClick();

		// Listing "Updated" and "Unable" lets an unexpected write or failure end the wait, so the
		// equality check reports it.
		assertEquals("Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.", HrFlow.waitStatus(lScreen, "Format", "Updated", "Unable"));
		assertEquals(0, mServer.rows("esicentrydata", "data").size());
	}
}

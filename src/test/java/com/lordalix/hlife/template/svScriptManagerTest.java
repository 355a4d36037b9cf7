/*
 * Checks the HR document screen reached from the EHMRS tab. After login it gets the user's
 * document link through the callback script and starts a viewer with it, or writes a failure into
 * its status text. The opened helper pumps the main looper and reads started activities, so each
 * test sees what the screen launched. The cases cover a user with a salary slip, a password
 * containing & and #, and a user with no appointment letter.
 */
package com.lordalix.hlife.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.utils.svScriptManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/** An HR document from the EHMRS tab (Finance, Salary Slip; Download, Appointment) through the callback script. */
@RunWith(RobolectricTestRunner.class)
public class svScriptManagerTest {
	SheetServer mServer;

	@Before
	public void setUp() throws Exception {
		// A fresh server runs for each test, and the ampersand test adds its own login and
		// document rows to it.
		mServer = StandIn.start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Runs the main looper until the screen has started another activity, and returns its Intent (null after 10 s). */
	static Intent opened() throws Exception {
		Intent lOpened = null;
		// 200 rounds of 50 ms bound the wait to about 10 s. Idling before reading lets posted
		// callbacks start the viewer first.
		for (int i = 0; i < 200 && lOpened == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			lOpened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Thread.sleep(50);
		}
		return lOpened;
	}

	@Test
	public void salarySlipOpensTheLinkTheCallbackReturns() throws Exception {
		// 1001 has a salary slip in the script's documents
		StandIn.login("1001", "asha@123");
		// StandIn.tab walks the EHMRS tab, the Finance section, then the tile labelled with a line
		// break, as "Salary\nSlip".
		svScriptManager lScreen = StandIn.tab(StandIn.home(svMainTabbedActivty.class), "EHMRS", "Finance", "Salary\nSlip", svScriptManager.class);

		Intent lOpened = opened();
		// On failure the message includes the screen's status text, which tells why no document
		// opened.
		assertNotNull("no document was opened: " + ((TextView) lScreen.findViewById(R.id.txtMessageStatus)).getText(), lOpened);
		assertEquals(Intent.ACTION_VIEW, lOpened.getAction());
		// The viewer must get exactly the url stored for this user in sheet 1 of hlife_scriptdocs.
		assertEquals(mServer.rows("hlife_scriptdocs", "1").get(0).get("url"), lOpened.getData().toString());
	}

	@Test
	public void passwordWithAnAmpersandGetsTheDocument() throws Exception {
		// Copies the first data row of the seeded login sheet so the new user has every login
		// column. split with limit -1 keeps trailing empty cells, so the row stays as wide as the
		// header.
		List<String> lLines = Files.readAllLines(Paths.get("stubs/seed/hlife_login/1-data.tsv"));
		String[] lRow = lLines.get(1).split("\t", -1);
		// Cell 0 becomes the user code and cell 2 the password, which contains & and #. Both must
		// be encoded when sent in a URL query.
		lRow[0] = "1009";
		lRow[2] = "rao&co#9";
		svMobileServer.addToServer(null, "hlife_login", "data", "", Arrays.asList(lLines.get(0).split("\t", -1)), Arrays.asList(lRow));
		// Operation SALARYSLIP ties this document to code 1009, the same document the Finance,
		// Salary Slip tile asks for.
		svMobileServer.addToServer(null, "hlife_scriptdocs", "data", "", Arrays.asList("code", "operation", "letterid", "url"),
				Arrays.asList("1009", "SALARYSLIP", "", "https://drive.google.com/open?id=slip1009"));
		StandIn.login("1009", "rao&co#9");
		StandIn.tab(StandIn.home(svMainTabbedActivty.class), "EHMRS", "Finance", "Salary\nSlip", svScriptManager.class);

		Intent lOpened = opened();
		assertNotNull("no document was opened", lOpened);
		assertEquals("https://drive.google.com/open?id=slip1009", lOpened.getData().toString());
	}

	@Test
	public void userWithoutTheDocumentIsTold() throws Exception {
		StandIn.login("1002", "ravi@123");
		svScriptManager lScreen = StandIn.tab(StandIn.home(svMainTabbedActivty.class), "EHMRS", "Download", "Appointment", svScriptManager.class);

		TextView lStatus = lScreen.findViewById(R.id.txtMessageStatus);
		// Waits up to about 10 s for the status to read exactly "Unable to download".
		for (int i = 0; i < 200 && !lStatus.getText().toString().equals("Unable to download"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("Unable to download", lStatus.getText().toString());
		// No viewer was started for a user without the document.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}

package com.lordalix.hlife.svActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.menus.svMessengerMenu;
import com.lordalix.hlife.utilities.svFileSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 6: Messenger -> Logs shows the stored messages (one yyMMddHHmmss.html file each), with their time. */
@RunWith(RobolectricTestRunner.class)
public class svMessengerLogsTest {

	@Test
	public void logsShowStoredMessagesWithTheirTime() throws Exception {
		File lDir = svFileSystem.getMessagenDirectory();
		lDir.mkdirs();
		Files.write(new File(lDir, "261214103005.html").toPath(), "<p>Stock audit tomorrow</p>".getBytes(StandardCharsets.UTF_8));

		svMessengerMenu lMenu = Robolectric.buildActivity(svMessengerMenu.class).setup().get();
		lMenu.findViewById(R.id.btn_option_template_4).performClick();
		Intent lIntent = shadowOf(lMenu).getNextStartedActivity();
		assertEquals(svMessengerLogs.class.getName(), lIntent.getComponent().getClassName());
		svMessengerLogs lLogs = Robolectric.buildActivity(svMessengerLogs.class, lIntent).setup().get();

		WebView lWeb = (WebView) lLogs.findViewById(R.id.webViewData);
		String lPage = null;
		for (int i = 0; i < 200 && lPage == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowWebView.LoadData lData = shadowOf(lWeb).getLastLoadData();
			if (lData != null)
				lPage = new String(Base64.decode(lData.data, Base64.DEFAULT), "UTF-8");
			Thread.sleep(50);
		}
		assertNotNull(lPage);
		assertTrue(lPage, lPage.contains("14-12-2026  10:30:05<p>Stock audit tomorrow</p>"));
	}
}

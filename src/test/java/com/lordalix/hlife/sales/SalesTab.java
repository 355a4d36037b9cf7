package com.lordalix.hlife.sales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lordalix.hlife.main.tabbedmenu.fragments.svTabMainMenuSales;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/** Test support: presses a key of the home screen's Sales tab and opens the screen it starts. */
public class SalesTab {

	/** Runs the Sales tab's click handler for pKey (its grid buttons' keys) and returns the started intent. */
	public static Intent press(String pKey) throws Exception {
		Activity lHost = Robolectric.buildActivity(Activity.class).setup().get();
		svTabMainMenuSales lTab = new svTabMainMenuSales();
		Field lContext = svTabMainMenuSales.class.getDeclaredField("thisContext");
		lContext.setAccessible(true);
		lContext.set(lTab, lHost);
		Method lListener = svTabMainMenuSales.class.getDeclaredMethod("menuClickListerner", String.class);
		lListener.setAccessible(true);
		((View.OnClickListener) lListener.invoke(lTab, pKey)).onClick(null);
		return shadowOf(lHost).getNextStartedActivity();
	}

	/** Presses pKey, checks that it starts pScreen and opens it with the intent's extras. */
	public static <T extends Activity> T open(String pKey, Class<T> pScreen) throws Exception {
		Intent lIntent = press(pKey);
		assertEquals(pScreen.getName(), lIntent.getComponent().getClassName());
		T lScreen = Robolectric.buildActivity(pScreen, lIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return lScreen;
	}

	/** Presses image button pButton, picks "Choose from Gallery" and returns a small JPEG as the gallery's answer. */
	public static void pickPhoto(Activity pScreen, int pButton) throws Exception {
		((ImageButton) pScreen.findViewById(pButton)).performClick();
		AlertDialog lChooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(lChooser).clickOnItem(1);
		ShadowActivity.IntentForResult lAsked = shadowOf(pScreen).getNextStartedActivityForResult();
		File lFile = File.createTempFile("invoice", ".jpg");
		Bitmap lBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		lBitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream lOut = new FileOutputStream(lFile)) {
			lBitmap.compress(Bitmap.CompressFormat.JPEG, 90, lOut);
		}
		shadowOf(pScreen).receiveResult(lAsked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lFile)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Collects the views of type pType under pRoot (in layout order), leaving out the status line. */
	public static <T extends View> List<T> views(View pRoot, Class<T> pType, List<T> pFound) {
		if (pType.isInstance(pRoot) && pRoot.getId() != com.lordalix.hlife.R.id.txtMessageStatus)
			pFound.add(pType.cast(pRoot));
		if (pRoot instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) pRoot).getChildCount(); i++)
				views(((ViewGroup) pRoot).getChildAt(i), pType, pFound);
		return pFound;
	}
}

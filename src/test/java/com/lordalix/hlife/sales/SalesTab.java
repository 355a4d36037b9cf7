package com.lordalix.hlife.sales;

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
import android.widget.Spinner;

import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.menus.svMainMenuDealer;
import com.lordalix.hlife.stubs.SheetServer;
import com.lordalix.hlife.vm.SheetRows;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/** Test support: the Sales tab's tiles, the dealer menu's inner menus, and test-own users. */
public class SalesTab {

	/** Opens the tabbed home of the signed-in user and presses tile pLabel of section pHeader of its Sales tab. */
	public static <T extends Activity> T open(String pHeader, String pLabel, Class<T> pScreen) {
		return StandIn.tab(StandIn.home(svMainTabbedActivty.class), "Sales", pHeader, pLabel, pScreen);
	}

	/** Dealer home (signed in as a dealer) -> its tile pMenuTile (5 Sales, 6 Stock) -> tile pTile of that menu. */
	public static <T extends Activity> T dealer(int pMenuTile, Class<? extends Activity> pMenu, int pTile, Class<T> pScreen) {
		// openFrom starts at the dealer home. pMenuTile then opens pMenu, and pTile on it opens
		// pScreen.
		return StandIn.open(StandIn.openFrom(svMainMenuDealer.class, pMenuTile, pMenu), pTile, pScreen);
	}

	/** Adds a login row pCode copied from seed user pLike's, with column pColumn set to pValue, and logs in as it. */
	public static void login(SheetServer pServer, String pLike, String pCode, int pColumn, String pValue) throws Exception {
		// The seed login book is read from disk on every call. Each line is one tab-separated
		// login row.
		for (String lLine : Files.readAllLines(Paths.get("stubs/seed/hlife_login/1-data.tsv")))
			if (lLine.startsWith(pLike + "\t")) {
				// A limit of -1 keeps trailing empty fields. "a\tb\t\t" splits into 4 fields, not
				// 2, so a high pColumn still exists.
				String[] lRow = lLine.split("\t", -1);
				lRow[0] = pCode;
				lRow[pColumn] = pValue;
				SheetRows.add(pServer, "hlife_login", "data", lRow);
				// If no seed row starts with pLike, nothing is added and no login takes place.
				StandIn.login(pCode, lRow[2]);
			}
	}

	/** Picks item pItem of spinner pSpinner as a user does, and lets the screen answer. */
	public static void pick(Activity pScreen, int pSpinner, int pItem) {
		((Spinner) pScreen.findViewById(pSpinner)).setSelection(pItem);
		// Idling lets the spinner's selection callback run before the caller reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until pScreen has view pID (a form built after a load), for up to 10 s. */
	public static void waitFor(Activity pScreen, int pID) throws Exception {
		// 200 polls of 50 ms gives up to 10 s. No error is raised if the view never appears.
		for (int i = 0; i < 200 && pScreen.findViewById(pID) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// 3 s more of looper time lets work posted after the build finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** Presses image button pButton, picks "Choose from Gallery" and returns a small JPEG as the gallery's answer. */
	public static void pickPhoto(Activity pScreen, int pButton) throws Exception {
		((ImageButton) pScreen.findViewById(pButton)).performClick();
		AlertDialog lChooser = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the chooser is "Choose from Gallery".
		shadowOf(lChooser).clickOnItem(1);
		ShadowActivity.IntentForResult lAsked = shadowOf(pScreen).getNextStartedActivityForResult();
		// Drops the plain start record of the same gallery intent, so a later
		// getNextStartedActivity does not return it.
		shadowOf(pScreen).getNextStartedActivity();
		File lFile = File.createTempFile("invoice", ".jpg");
		Bitmap lBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// A solid 40×30 image, compressed at quality 90, gives a small JPEG that is not empty.
		lBitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream lOut = new FileOutputStream(lFile)) {
			lBitmap.compress(Bitmap.CompressFormat.JPEG, 90, lOut);
		}
		// The result goes to the same intent the screen asked with. The file's Uri is the picked
		// image.
		shadowOf(pScreen).receiveResult(lAsked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lFile)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Collects the views of type pType under pRoot (in layout order), leaving out the status line. */
	public static <T extends View> List<T> views(View pRoot, Class<T> pType, List<T> pFound) {
		// The status line is left out, so index 0 of a TextView list is a form field.
		if (pType.isInstance(pRoot) && pRoot.getId() != com.lordalix.hlife.R.id.txtMessageStatus)
			pFound.add(pType.cast(pRoot));
		if (pRoot instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) pRoot).getChildCount(); i++)
				views(((ViewGroup) pRoot).getChildAt(i), pType, pFound);
		// Returns pFound itself, so a new list can be passed and indexed in one expression.
		return pFound;
	}
}

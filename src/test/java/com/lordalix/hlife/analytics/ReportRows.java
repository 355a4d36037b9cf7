package com.lordalix.hlife.analytics;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.StandIn;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.menus.svReportsMenu;
import com.lordalix.hlife.stubs.SheetServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test support: report sheets on the stand-in, rows added through its list feed (as an insert). */
class ReportRows {

	/** The reports menu as the signed-in user opens it: home tabs -> Reports -> "More". */
	static svReportsMenu reportsMenu() {
		return StandIn.tab(StandIn.home(svMainTabbedActivty.class), "Reports", "Reports", "More", svReportsMenu.class);
	}

	/** Presses a screen's btn_stock_update ("Get Data", "Update") as a user does: it must be shown and enabled. */
	static void pressUpdate(Activity pScreen) {
		View lButton = pScreen.findViewById(R.id.btn_stock_update);
		assertTrue("the button is shown and enabled", lButton.isShown() && lButton.isEnabled());
		lButton.performClick();
	}

	/** Makes worksheets 1..pSheet of pBook (all with pHeader) and adds pRows to worksheet pSheet. */
	static void put(SheetServer pServer, String pBook, int pSheet, String[] pHeader, String[]... pRows) throws Exception {
		// Adds worksheets until index pSheet answers. Each new one is named level<n>, where n is
		// its position: pSheet 3 on an empty book makes level1 to level3.
		while (!hasSheet(pServer, pBook, pSheet))
			pServer.addSheet(pBook, "level" + nextPos(pServer, pBook), pHeader);
		for (String[] lRow : pRows) {
			// Each row is one Atom entry with a gsx:<column> element per header name. Values go in
			// as is, so they must hold no '<' or '&'. Each row needs at least pHeader.length
			// values.
			StringBuilder lEntry = new StringBuilder("<entry xmlns='http://www.w3.org/2005/Atom' xmlns:gsx='http://schemas.google.com/spreadsheets/2006/extended'>");
			for (int i = 0; i < pHeader.length; i++)
				lEntry.append("<gsx:").append(pHeader[i]).append('>').append(lRow[i]).append("</gsx:").append(pHeader[i]).append('>');
			lEntry.append("</entry>");
			HttpURLConnection lCon = (HttpURLConnection) new URL(pServer.baseUrl() + "/feeds/list/" + pBook + "/" + pSheet + "/private/full").openConnection();
			lCon.setRequestMethod("POST");
			lCon.setDoOutput(true);
			lCon.setRequestProperty("Content-Type", "application/atom+xml");
			try (OutputStream lOut = lCon.getOutputStream()) {
				lOut.write(lEntry.toString().getBytes(StandardCharsets.UTF_8));
			}
			// 201 Created is the only answer taken as a stored row.
			if (lCon.getResponseCode() != 201)
				throw new AssertionError("insert into " + pBook + "/" + pSheet + ": " + lCon.getResponseCode());
		}
	}

	static boolean hasSheet(SheetServer pServer, String pBook, int pSheet) throws Exception {
		HttpURLConnection lCon = (HttpURLConnection) new URL(pServer.baseUrl() + "/feeds/list/" + pBook + "/" + pSheet + "/private/full").openConnection();
		// Any code other than 200 means the worksheet is absent.
		return lCon.getResponseCode() == 200;
	}

	static int nextPos(SheetServer pServer, String pBook) throws Exception {
		// Worksheets are numbered from 1; this returns the first missing index.
		int n = 1;
		while (hasSheet(pServer, pBook, n)) n++;
		return n;
	}
}

/*
 * Robolectric tests for svUtils: number parsing that falls back to zero, flattening of gdata
 * ListFeed entries into headers and values or into maps, extraction of ids from feed and
 * docs/drive URLs, a cache file round trip, attendance codes and colours, and the Luhn check used
 * on IMEIs. The row helper builds ListEntry objects from tag/value pairs, so feeds can be made
 * without a server.
 */
package com.lordalix.hlife.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class svUtilsTest {

	/**
	 * Reads the arguments as alternating tag and value, so an odd count would read past the end of
	 * the array.
	 */
	static ListEntry row(String... pTagsAndValues) {
		ListEntry lEntry = new ListEntry();
		for (int i = 0; i < pTagsAndValues.length; i += 2)
			lEntry.getCustomElements().setValueLocal(pTagsAndValues[i], pTagsAndValues[i + 1]);
		return lEntry;
	}

	@Test
	public void toINTAndToDoubleFallBackToZero() {
		assertEquals(12, svUtils.toINT("12"));
		assertEquals(7, svUtils.toINT(" 7 "));
		// toINT trims spaces, drops the fraction ("3.9" gives 3) and keeps the sign. Empty,
		// non-numeric or null input gives 0.
		assertEquals(3, svUtils.toINT("3.9"));
		assertEquals(-4, svUtils.toINT("-4"));
		assertEquals(0, svUtils.toINT(""));
		assertEquals(0, svUtils.toINT("na"));
		assertEquals(0, svUtils.toINT(null));
		assertEquals(28.6139, svUtils.toDouble("28.6139"), 1e-9);
		assertEquals(0, svUtils.toDouble("error"), 0);
	}

	@Test
	public void listFeedKeepsColumnOrderAndEmptyCells() {
		ListFeed lFeed = new ListFeed();
		lFeed.getEntries().add(row("code", "101", "name", "Asha", "status", "", "rowno", "2"));
		lFeed.getEntries().add(row("code", "102", "name", "Ravi", "rowno", "3"));
		List<String> lHeaders = new ArrayList<String>();
		List<String> lValues = new ArrayList<String>();
		// Headers follow the first entry's tag order. Each entry then contributes one value per
		// header, with "" for a tag it lacks, which is why Ravi gets an empty status.
		svUtils.convertListFeed(lFeed, lHeaders, lValues);
		assertEquals(Arrays.asList("code", "name", "status", "rowno"), lHeaders);
		assertEquals(Arrays.asList("101", "Asha", "", "2", "102", "Ravi", "", "3"), lValues);

		// One map per entry, with missing cells as "" and the entry itself kept under "RawData".
		List<Map<String, Object>> lRows = svUtils.convertListFeedtoMap(lFeed);
		assertEquals(2, lRows.size());
		assertEquals("Ravi", lRows.get(1).get("name"));
		assertEquals("", lRows.get(1).get("status"));
		assertSame(lFeed.getEntries().get(0), lRows.get(0).get("RawData"));
		// An empty feed gives null rather than an empty list.
		assertNull(svUtils.convertListFeedtoMap(new ListFeed()));
	}

	@Test
	public void extractIDTakesTheKeyOutOfListFeedURLs() {
		// The id is the path segment after /feeds/list/.
		assertEquals("1q9z9eQKVhXa43iy9CtHtmvCCIjmMFDXof3XQZjmzMys",
				svUtils.extractID("https://spreadsheets.google.com/feeds/list/1q9z9eQKVhXa43iy9CtHtmvCCIjmMFDXof3XQZjmzMys/1/private/full", "1"));
		// The second argument does not have to match the worksheet number in the URL: "1" still
		// extracts the id from a ".../2/..." feed.
		assertEquals("YOUR_SPREADSHEET_ID",
				svUtils.extractID("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/2/private/full", "1"));
		// VMSTORELOCATIONSHEETURL carries the placeholder VMSTORELOCATION_SHEET_ID in the
		// list-feed id position, so swapping it in gives back the new id.
		assertEquals("GEOTAG_SPREADSHEET_ID", svUtils.extractID(svUtils.VMSTORELOCATIONSHEETURL.replace("VMSTORELOCATION_SHEET_ID", "GEOTAG_SPREADSHEET_ID"), "1"));
		// extractDocsID handles both the /d/<id>/ form and the ?id=<id> form.
		assertEquals("1AbC_d-9", svUtils.extractDocsID("https://docs.google.com/spreadsheets/d/1AbC_d-9/edit#gid=0"));
		assertEquals("1AbC_d-9", svUtils.extractDocsID("https://drive.google.com/open?id=1AbC_d-9"));
	}

	@Test
	public void cacheRoundTripGivesBackHeadersAndValues() {
		List<String> lHeaders = Arrays.asList("model", "price");
		List<String> lValues = Arrays.asList("A10", "9999", "B20", "");
		// Saving returns 1, and loading returns 1 and fills both lists with exactly what was
		// saved, including the empty price.
		assertEquals(1, svUtils.saveDataTocache(lHeaders, lValues, "testcache.bin"));
		List<String> lReadHeaders = new ArrayList<String>();
		List<String> lReadValues = new ArrayList<String>();
		assertEquals(1, svUtils.loadDataFromcache(lReadHeaders, lReadValues, "testcache.bin"));
		assertEquals(lHeaders, lReadHeaders);
		assertEquals(lValues, lReadValues);
		// a cache written today is also served by the server layer's freshness check
		assertEquals(lValues, svUtils.isStringUpdateneeded(null, "testcache.bin", false).mStringValues);

		assertTrue(svUtils.removeCacheFile("testcache.bin"));
		// After the file is removed, a load returns 0 and leaves the lists as they were, still
		// holding 2 headers, so callers cannot rely on a failed load to clear them.
		assertEquals(0, svUtils.loadDataFromcache(lReadHeaders, lReadValues, "testcache.bin"));
		assertEquals(2, lReadHeaders.size());
		// With no cache file, the freshness check gives null.
		assertNull(svUtils.isStringUpdateneeded(null, "testcache.bin", true));
	}

	@Test
	public void monthViewCodesAndColoursFollowTheLegend() {
		// column 21 holds the label that svAttendanceOptions sends; older rows hold the number
		assertEquals("P", svUtils.getAttendanceCodeString("Present"));
		// An older row that stores the number "10" maps to the same code "P" as the label
		// "Present".
		assertEquals("P", svUtils.getAttendanceCodeString("10"));
		assertEquals("CL", svUtils.getAttendanceCodeString("Casual Leave"));
		assertEquals("", svUtils.getAttendanceCodeString(""));
		assertEquals("#DCE775", svUtils.getBackgroundColorAttendance("P"));
		// An empty code still gets a background colour rather than none.
		assertEquals("#FFF3E0", svUtils.getBackgroundColorAttendance(""));
		assertEquals("Comp-Off", svUtils.getAttendanceString(21));
		// Only the trailing seconds are dropped: "09:30:15" becomes "09:30".
		assertEquals("09:30", svUtils.removeSeconds("09:30:15"));
	}

	@Test
	public void imeiLuhnCheck() {
		// The 15-digit number passes the Luhn check. Changing the last digit or putting a letter
		// in it makes the check fail.
		assertTrue(svUtils.LuhnCheck("490154203237518"));
		assertFalse(svUtils.LuhnCheck("490154203237519"));
		assertFalse(svUtils.LuhnCheck("49015420323751A"));
	}
}

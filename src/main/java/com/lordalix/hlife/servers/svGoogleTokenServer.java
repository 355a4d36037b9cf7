package com.lordalix.hlife.servers;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.google.gdata.client.GoogleService;
import com.google.gdata.client.docs.DocsService;
import com.google.gdata.client.spreadsheet.ListQuery;
import com.google.gdata.client.spreadsheet.SpreadsheetQuery;
import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.client.spreadsheet.WorksheetQuery;
import com.google.gdata.data.ExtensionProfile;
import com.google.gdata.data.docs.DocumentListEntry;
import com.google.gdata.data.media.MediaFileSource;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.google.gdata.data.spreadsheet.SpreadsheetFeed;
import com.google.gdata.data.spreadsheet.WorksheetFeed;
import com.lordalix.hlife.userdata.svMediaData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's client for its Google Sheets tables, named by list-feed URLs (svServerPaths), through
 * the gdata client (SpreadsheetService list and worksheet feeds, ListQuery sq) and, for the
 * "Select ... where ..." form (tq), the Visualization query endpoint. Uploads go to Google Docs.
 * Results: headers (lowercase column names) and values (every cell, row after row).
 * Codes: 1 done/rows, 2 no rows, 0 no connection or failure, 3 duplicate, 4 no row matched or
 * image too big, 5 photo upload failed. Progress goes to the Messenger (arg1 = 1, "message").
 * Writes are built as Atom entries, so "=Row()" reaches the sheet and becomes the row number.
 */
public class svGoogleTokenServer {

	/**
	 * Built on GOOGLE_HOST like every feed url; prepare() hooks the service to serverURL, so a
	 * "sheetserver" preference reroutes this search as well.
	 */
	static final String SPREADSHEETS = svServerPaths.GOOGLE_HOST + "/feeds/spreadsheets/private/full";
	static final String DOCS_UPLOAD = "https://docs.google.com/feeds/default/private/full";
	static final String DRIVE_OPEN = "https://drive.google.com/open?id=";

	Context gContext;
	Messenger gMessenger;
	String gLastError = "";
	String gTokenKey = "token";

	public svGoogleTokenServer(Context aContext, Messenger aMessenger) {
		gContext = aContext;
		gMessenger = aMessenger;
		// Records the application context for svServerPaths, because redirect() later calls
		// serverURL with no context and depends on the one stored here.
		svServerPaths.getSheetServer(aContext);
	}

	/** aLogin: used by the login, before the user has a token */
	public svGoogleTokenServer(Context aContext, Messenger aMessenger, boolean aLogin) {
		this(aContext, aMessenger);
		// A null key makes token() return "", so these requests carry no Authorization header.
		if (aLogin)
			gTokenKey = null;
	}

	/** The second (BB) account's token is used from now on. */
	public void setBBServer() {
		// Only the preference key changes; services already built keep the header they were given.
		gTokenKey = "bbtoken";
	}

	public String getLastError() {
		return gLastError;
	}

	// ---------------------------------------------------------------- plumbing

	static void sendMessage(Messenger aMessenger, String aText) {
		// A null Messenger drops progress text silently; results and codes are unaffected.
		if (aMessenger == null)
			return;
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("message", aText);
		msg.setData(b);
		// arg1 = 1 marks a progress message; the text is under "message".
		msg.arg1 = 1;
		try {
			aMessenger.send(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	String token() {
		// Empty in login mode or without a Context; a missing preference is also "".
		if (gTokenKey == null || gContext == null)
			return "";
		return gContext.getSharedPreferences(svServerPaths.PREFS, Context.MODE_PRIVATE).getString(gTokenKey, "");
	}

	void prepare(GoogleService aService) {
		// The redirect goes onto the request factory and the header onto the service; an empty
		// token adds no header at all.
		svServerPaths.redirect(aService);
		String t = token();
		if (t.length() > 0)
			aService.setHeader("Authorization", "Bearer " + t);
	}

	SpreadsheetService service() {
		SpreadsheetService s = new SpreadsheetService("ANDROIDSuperwell");
		s.setProtocolVersion(SpreadsheetService.Versions.V3);
		prepare(s);
		return s;
	}

	int fail(Exception e) {
		// getMessage() may be null, and String.valueOf turns that into "null". The 0 return lets
		// callers write "return fail(e)".
		gLastError = String.valueOf(e.getMessage());
		svUtilities.writetolog("Server: " + gLastError);
		sendMessage(gMessenger, "Unable to connect to server.");
		return 0;
	}

	/** the key of a list-feed url .../feeds/list/KEY/WS/private/full */
	static String keyOf(String aUrl) {
		return svUtils.extractID(aUrl, "");
	}

	/** the worksheet part (position) of a list-feed url */
	static String sheetOf(String aUrl) {
		// For ".../feeds/list/KEY/3/private/full" the rest is "KEY/3/private/full", giving "3";
		// with nothing after the key it is "1".
		String rest = aUrl.substring(aUrl.indexOf("/feeds/list/") + 12);
		String[] p = rest.split("/");
		return p.length > 1 ? p[1] : "1";
	}

	/** the list feed of a url, or of the worksheet titled aSheet in that url's spreadsheet; null when missing */
	URL listURL(SpreadsheetService aService, String aUrl, String aSheet) throws Exception {
		// No title means the url is used as it is, without a request.
		if (aSheet == null || aSheet.length() == 0)
			return new URL(aUrl);
		WorksheetQuery q = new WorksheetQuery(new URL(svServerPaths.GOOGLE_HOST + "/feeds/worksheets/" + keyOf(aUrl) + "/private/full"));
		q.setTitleQuery(aSheet);
		WorksheetFeed f = aService.query(q, WorksheetFeed.class);
		// When several worksheets match, the first entry of the feed is taken.
		return f.getEntries().isEmpty() ? null : f.getEntries().get(0).getListFeedUrl();
	}

	/** the key of the spreadsheet titled aBook; null when missing */
	String keyOfTitle(SpreadsheetService aService, String aBook) throws Exception {
		SpreadsheetQuery q = new SpreadsheetQuery(new URL(SPREADSHEETS));
		q.setTitleQuery(aBook);
		SpreadsheetFeed f = aService.query(q, SpreadsheetFeed.class);
		return f.getEntries().isEmpty() ? null : f.getEntries().get(0).getKey();
	}

	/** the list-feed url of (book title, sheet title); null when missing */
	String bookURL(SpreadsheetService aService, String aBook, String aSheet) throws Exception {
		String key = keyOfTitle(aService, aBook);
		if (key == null)
			return null;
		// Starts from worksheet 1 of that key, which is the answer when aSheet is empty.
		URL u = listURL(aService, svServerPaths.GOOGLE_HOST + "/feeds/list/" + key + "/1/private/full", aSheet);
		return u == null ? null : u.toString();
	}

	ListFeed rows(SpreadsheetService aService, URL aList, String aSq) throws Exception {
		ListQuery q = new ListQuery(aList);
		// A null or empty sq leaves the query unfiltered, so every row comes back.
		if (aSq != null && aSq.length() > 0)
			q.setSpreadsheetQuery(aSq);
		return aService.query(q, ListFeed.class);
	}

	/** column name as the list feed names it: lowercase, no spaces or dots */
	static String tag(String aName) {
		// Anything but a-z, 0-9 and '-' is dropped after lowercasing, and a leading digit gets
		// "_". For example "Emp Code." becomes "empcode" and "2nd Visit" becomes "_2ndvisit". A
		// name made only of other characters becomes "".
		String t = aName.toLowerCase().replaceAll("[^a-z0-9\\-]", "");
		return t.length() > 0 && Character.isDigit(t.charAt(0)) ? "_" + t : t;
	}

	static String esc(String s) {
		// Escapes for element text and single-quoted attributes; the edit link below is written
		// inside single quotes.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
	}

	/**
	 * A single profile is shared by all calls, created on the first entryOf under the class lock.
	 */
	static ExtensionProfile gProfile;

	/**
	 * A list entry holding aBase's cells overwritten by the fields; built from Atom text, so
	 * formulas such as =Row() are sent as they are (setValueLocal refuses them).
	 */
	static ListEntry entryOf(ListEntry aBase, List<String> aFields, List<String> aValues) throws Exception {
		// Insertion order is kept: aBase's columns come first, a field whose tag already exists
		// overwrites that cell in place, and new tags are appended.
		Map<String, String> cells = new LinkedHashMap<String, String>();
		if (aBase != null)
			for (String t : aBase.getCustomElements().getTags()) {
				String v = aBase.getCustomElements().getValue(t);
				cells.put(t, v == null ? "" : v);
			}
		// Fields and values are paired up to the shorter list; the surplus of the longer one is
		// ignored.
		for (int i = 0; i < aFields.size() && i < aValues.size(); i++) {
			// Null fields, and fields whose tag is "", are skipped and cannot clear a cell.
			if (aFields.get(i) == null || tag(aFields.get(i)).length() == 0)
				continue;
			// A null value is written as "", which empties the cell.
			cells.put(tag(aFields.get(i)), aValues.get(i) == null ? "" : aValues.get(i));
		}
		StringBuilder x = new StringBuilder("<entry xmlns='http://www.w3.org/2005/Atom' xmlns:gsx='http://schemas.google.com/spreadsheets/2006/extended'>");
		// Only an entry copied from one with an edit link keeps its id and link; every other entry
		// goes out as a new row.
		if (aBase != null && aBase.getEditLink() != null)
			x.append("<id>").append(esc(aBase.getId())).append("</id><link rel='edit' type='application/atom+xml' href='")
					.append(esc(aBase.getEditLink().getHref())).append("'/>");
		for (Map.Entry<String, String> c : cells.entrySet())
			x.append("<gsx:").append(c.getKey()).append('>').append(esc(c.getValue())).append("</gsx:").append(c.getKey()).append('>');
		x.append("</entry>");
		synchronized (svGoogleTokenServer.class) {
			if (gProfile == null) {
				gProfile = new ExtensionProfile();
				new ListEntry().declareExtensions(gProfile);
			}
		}
		ListEntry e = new ListEntry();
		e.parseAtom(gProfile, new StringReader(x.toString()));
		return e;
	}

	static int toLists(ListFeed aFeed, List<String> aHeaders, List<String> aValues) {
		if (aFeed == null || aFeed.getEntries().isEmpty())
			return 2;
		// Column names come from the first entry only; a later row missing one of them gets "".
		// Values are row-major: with 3 headers and 2 rows there are 6 values, and row r, column k
		// sits at r*3+k.
		List<String> tags = new ArrayList<String>(aFeed.getEntries().get(0).getCustomElements().getTags());
		aHeaders.addAll(tags);
		for (ListEntry e : aFeed.getEntries())
			for (String t : tags) {
				String v = e.getCustomElements().getValue(t);
				aValues.add(v == null ? "" : v);
			}
		return 1;
	}

	// ---------------------------------------------------------------- reads

	public int getDatafromServer(String aUrl, String aSq, List<String> aHeaders, List<String> aValues, String aCacheFile, boolean aForce) {
		boolean cache = aCacheFile != null && aCacheFile.length() > 0;
		// The cache is used only with a file name, without aForce, and when loading returns 1;
		// otherwise the server is asked.
		if (cache && !aForce && svUtils.loadDataFromcache(aHeaders, aValues, aCacheFile) == 1) {
			sendMessage(gMessenger, "Data Extracted ...");
			return 1;
		}
		sendMessage(gMessenger, "Connecting to Server...");
		try {
			SpreadsheetService s = service();
			ListFeed f = rows(s, new URL(aUrl), aSq);
			int ret = toLists(f, aHeaders, aValues);
			// Only a result with rows is cached, so "no rows" never overwrites an earlier cache.
			if (ret == 1 && cache)
				svUtils.saveDataTocache(aHeaders, aValues, aCacheFile);
			sendMessage(gMessenger, ret == 1 ? "Data Received" : "No Data Found.");
			return ret;
		} catch (Exception e) {
			return fail(e);
		}
	}

	/** By spreadsheet and worksheet title (aRow, aColumn: not read). */
	public int getDatafromServer(String aBook, String aSheet, String aSq, List<String> aHeaders, List<String> aValues, String aCacheFile, boolean aForce, int aRow, String aColumn) {
		try {
			String url = bookURL(service(), aBook, aSheet);
			if (url == null) {
				// Not found returns 0 with no log entry and no progress message, unlike fail().
				gLastError = "Not found: " + aBook + "/" + aSheet;
				return 0;
			}
			return getDatafromServer(url, aSq, aHeaders, aValues, aCacheFile, aForce);
		} catch (Exception e) {
			return fail(e);
		}
	}

	/** Runs a tq query on (key, worksheet title or position) and fills the lists. */
	int query(String aKey, String aSheetTitle, String aPosition, String aTq, List<String> aHeaders, List<String> aValues) {
		sendMessage(gMessenger, "Connecting to Server...");
		try {
			// A title wins. Otherwise a numeric position becomes gid = position - 1 (position "3"
			// gives gid=2), and any other position is sent as a sheet name.
			String sheet = aSheetTitle != null && aSheetTitle.length() > 0 ? "sheet=" + URLEncoder.encode(aSheetTitle, "UTF-8")
					: aPosition.matches("\\d+") ? "gid=" + (Integer.parseInt(aPosition) - 1) : "sheet=" + URLEncoder.encode(aPosition, "UTF-8");
			String url = "https://docs.google.com/spreadsheets/d/" + aKey + "/gviz/tq?tqx=out:csv&" + sheet + "&tq=" + URLEncoder.encode(aTq, "UTF-8");
			// This connection is not a gdata service, so redirect() does not apply and serverURL
			// is called here directly.
			HttpURLConnection c = (HttpURLConnection) new URL(svServerPaths.serverURL(gContext, url)).openConnection();
			String t = token();
			if (t.length() > 0)
				c.setRequestProperty("Authorization", "Bearer " + t);
			// A non-200 reply returns 0 without logging or messaging.
			if (c.getResponseCode() != 200) {
				gLastError = "Query failed: " + c.getResponseCode();
				return 0;
			}
			List<List<String>> rows = csv(read(c.getInputStream()));
			// Fewer than two lines means at most a header row, which counts as no rows (2).
			if (rows.size() < 2) {
				sendMessage(gMessenger, "No Data Found.");
				return 2;
			}
			for (String h : rows.get(0))
				aHeaders.add(tag(h));
			for (int r = 1; r < rows.size(); r++)
				for (int k = 0; k < aHeaders.size(); k++)
					aValues.add(k < rows.get(r).size() ? rows.get(r).get(k) : "");
			sendMessage(gMessenger, "Data Received");
			return 1;
		} catch (Exception e) {
			return fail(e);
		}
	}

	static String read(InputStream aIn) throws java.io.IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// Reads until end of stream; the whole reply is kept in memory and decoded as UTF-8.
		for (int n; (n = aIn.read(b)) > 0; )
			o.write(b, 0, n);
		aIn.close();
		return o.toString("UTF-8");
	}

	/**
	 * Quoted cells may hold commas and newlines, and "" inside quotes is one quote. For example,
	 * a,"b,""c""" gives the cells a and b,"c.
	 */
	static List<List<String>> csv(String aText) {
		List<List<String>> rows = new ArrayList<List<String>>();
		List<String> row = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < aText.length(); i++) {
			char c = aText.charAt(i);
			if (quoted) {
				if (c == '"' && i + 1 < aText.length() && aText.charAt(i + 1) == '"') {
					cell.append('"');
					i++;
				} else if (c == '"')
					quoted = false;
				else
					cell.append(c);
			} else if (c == '"')
				quoted = true;
			else if (c == ',') {
				row.add(cell.toString());
				cell.setLength(0);
			} else if (c == '\n') {
				row.add(cell.toString());
				cell.setLength(0);
				rows.add(row);
				row = new ArrayList<String>();
			} else if (c != '\r')
				cell.append(c);
		}
		// A last line without '\n' is still added, and text ending in '\n' adds no empty row.
		if (cell.length() > 0 || !row.isEmpty()) {
			row.add(cell.toString());
			rows.add(row);
		}
		return rows;
	}

	public int getDatafromServerQ(String aUrl, String aTq, List<String> aHeaders, List<String> aValues) {
		return getDatafromServerQ(aUrl, aTq, aHeaders, aValues, null);
	}

	/** A key=value query (the list feed's sq, as getRowData takes it) filters the list feed of the worksheet titled aSheet (with none, the url's own). */
	public int getDatafromServerQ(String aUrl, String aTq, List<String> aHeaders, List<String> aValues, String aSheet) {
		// Only text that begins with [a-z0-9]+ directly followed by '=' counts as an sq, as in
		// "empcode=123". Text such as "empcode = 123" or "Select A where B = 1" goes to the tq
		// endpoint instead.
		if (aTq.matches("[a-z0-9]+=.*"))
			try {
				URL list = listURL(service(), aUrl, aSheet);
				if (list == null) {
					gLastError = "No sheet " + aSheet;
					return 0;
				}
				// An empty cache name means no cache is read or written.
				return getDatafromServer(list.toString(), aTq, aHeaders, aValues, "", false);
			} catch (Exception e) {
				return fail(e);
			}
		// Without a title, the worksheet position is taken from the url itself.
		return query(keyOf(aUrl), aSheet, sheetOf(aUrl), aTq, aHeaders, aValues);
	}

	/** By spreadsheet title and worksheet title. */
	public int getDatafromServerQ(String aBook, String aSheet, String aTq, List<String> aHeaders, List<String> aValues) {
		try {
			String key = keyOfTitle(service(), aBook);
			if (key == null) {
				gLastError = "Not found: " + aBook;
				return 0;
			}
			// With an empty title, "1" selects the first worksheet.
			return query(key, aSheet, "1", aTq, aHeaders, aValues);
		} catch (Exception e) {
			return fail(e);
		}
	}

	public ListFeed getQueryData(String aUrl, String aTq) {
		return getQueryData(aUrl, aTq, false, null);
	}

	public ListFeed getQueryData(String aUrl, String aTq, boolean aFlag) {
		return getQueryData(aUrl, aTq, aFlag, null);
	}

	/** The tq result as a ListFeed built here; null on failure or when no row matches (aFlag: not read). */
	public ListFeed getQueryData(String aUrl, String aTq, boolean aFlag, String aSheet) {
		List<String> headers = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		if (getDatafromServerQ(aUrl, aTq, headers, values, aSheet) != 1)
			return null;
		try {
			ListFeed feed = new ListFeed();
			// Cuts values into rows of headers.size(); with 2 headers, [a,b,c,d] gives (a,b) and
			// (c,d). When 1 is returned after a tq, headers is never empty, so the step is at
			// least 1.
			for (int r = 0; r < values.size(); r += headers.size())
				feed.getEntries().add(entryOf(null, headers, values.subList(r, r + headers.size())));
			return feed;
		} catch (Exception e) {
			fail(e);
			return null;
		}
	}

	/** The rows matching sq; null when unreachable. */
	public ListFeed getRowData(String aUrl, String aSq) {
		try {
			return rows(service(), new URL(aUrl), aSq);
		} catch (Exception e) {
			fail(e);
			return null;
		}
	}

	// ---------------------------------------------------------------- writes

	/** Adds a row; a non-empty sq is a duplicate check first (3 when a row matches). */
	int insert(String aUrl, String aSheet, String aSq, List<String> aFields, List<String> aValues) {
		sendMessage(gMessenger, "Connecting to Server...");
		try {
			SpreadsheetService s = service();
			URL list = listURL(s, aUrl, aSheet);
			if (list == null) {
				gLastError = "No sheet " + aSheet;
				return 0;
			}
			// A matching row stops the insert with 3 before anything is written; the check and the
			// insert are separate requests.
			if (aSq != null && aSq.length() > 0 && !rows(s, list, aSq).getEntries().isEmpty()) {
				sendMessage(gMessenger, "Duplicate Entry");
				return 3;
			}
			sendMessage(gMessenger, "Adding Data To Server ..");
			s.insert(list, entryOf(null, aFields, aValues));
			sendMessage(gMessenger, "Data Updated.");
			return 1;
		} catch (Exception e) {
			return fail(e);
		}
	}

	public int insertDataInServer(String aUrl, String aSq, List<String> aFields, List<String> aValues) {
		return insert(aUrl, null, aSq, aFields, aValues);
	}

	public int insertDataInServer(String aUrl, String aSq, List<String> aFields, List<String> aValues, String aSheet) {
		return insert(aUrl, aSheet, aSq, aFields, aValues);
	}

	public int insertDataInServerV4(String aUrl, String aSq, List<String> aFields, List<String> aValues, String aSheet) {
		return insert(aUrl, aSheet, aSq, aFields, aValues);
	}

	public int addToServer(String aUrl, String aDuplicateSq, List<String> aFields, List<String> aValues) {
		return insert(aUrl, null, aDuplicateSq, aFields, aValues);
	}

	/** Updates every row matching sq; 4 when none does, or inserts then when aInsert. */
	int update(String aUrl, String aSheet, String aSq, List<String> aFields, List<String> aValues, boolean aInsert) {
		sendMessage(gMessenger, "Connecting to Server...");
		try {
			SpreadsheetService s = service();
			URL list = listURL(s, aUrl, aSheet);
			if (list == null) {
				gLastError = "No sheet " + aSheet;
				return 0;
			}
			// An empty or null sq matches every row, so every row of the sheet is rewritten.
			ListFeed f = rows(s, list, aSq);
			if (f.getEntries().isEmpty()) {
				if (!aInsert) {
					sendMessage(gMessenger, "No matching data found.");
					return 4;
				}
				// After this insert f is still empty, so the loop below does nothing and the
				// result is 1.
				s.insert(list, entryOf(null, aFields, aValues));
			}
			for (ListEntry e : f.getEntries())
				s.update(new URL(e.getEditLink().getHref()), entryOf(e, aFields, aValues));
			sendMessage(gMessenger, "Data Updated.");
			return 1;
		} catch (Exception e) {
			return fail(e);
		}
	}

	public int updateDataOnServer(String aUrl, String aSq, List<String> aFields, List<String> aValues, List<?> aExtra) {
		return update(aUrl, null, aSq, aFields, aValues, false);
	}

	public int updateInsertDataOnServer(String aUrl, String aSq, List<String> aFields, List<String> aValues, List<?> aExtra) {
		return update(aUrl, null, aSq, aFields, aValues, true);
	}

	public int updateDataOnServerv4(String aUrl, String aSq, List<String> aFields, List<String> aValues, List<?> aExtra, String aSheet) {
		return update(aUrl, aSheet, aSq, aFields, aValues, false);
	}

	/** Updates the row at 0-based sheet row aRow (the header is row 0, so rowno - 1); 4 when there is none. */
	public int updateDataOnServerv4(String aUrl, int aRow, List<String> aFields, List<String> aValues, List<?> aExtra, String aSheet) {
		sendMessage(gMessenger, "Connecting to Server...");
		try {
			SpreadsheetService s = service();
			URL list = listURL(s, aUrl, aSheet);
			if (list == null) {
				gLastError = "No sheet " + aSheet;
				return 0;
			}
			// The whole sheet is fetched to pick one row by position; aRow 1 is the first entry,
			// which is sheet row 2.
			ListFeed f = rows(s, list, "");
			if (aRow < 1 || aRow > f.getEntries().size()) {
				sendMessage(gMessenger, "No matching data found.");
				return 4;
			}
			ListEntry e = f.getEntries().get(aRow - 1);
			s.update(new URL(e.getEditLink().getHref()), entryOf(e, aFields, aValues));
			sendMessage(gMessenger, "Data Updated.");
			return 1;
		} catch (Exception e) {
			return fail(e);
		}
	}

	// ---------------------------------------------------------------- documents and photos

	DocumentListEntry upload(String aPath, String aName, String aMime, String aOptions) throws Exception {
		DocsService d = new DocsService("ANDROIDSuperwell");
		prepare(d);
		// aOptions is appended to the upload url as its query string.
		MediaFileSource m = new MediaFileSource(new File(aPath), aMime);
		m.setName(aName);
		return d.insert(new URL(DOCS_UPLOAD + aOptions), DocumentListEntry.class, m);
	}

	static String idOf(DocumentListEntry aEntry) {
		String r = aEntry.getResourceId();
		// A resource id "kind:ID" yields "ID"; an id without ':' is kept whole, since indexOf
		// gives -1 and the cut starts at 0.
		return r.substring(r.indexOf(':') + 1);
	}

	/** Uploads a file (aConvert: into a Google document); null on failure. mURL holds "?id=". */
	public svMediaData saveMediaOnServer(String aPath, String aOwner, String aName, String aMime, boolean aConvert) {
		sendMessage(gMessenger, "Uploading file...");
		try {
			// aOwner is not read; the file is named aName.
			DocumentListEntry e = upload(aPath, aName, aMime, "?convert=" + aConvert);
			svMediaData m = new svMediaData();
			m.mID = idOf(e);
			m.mURL = DRIVE_OPEN + m.mID;
			m.mThumbnail = "https://drive.google.com/thumbnail?authuser=0&sz=w128&id=" + m.mID;
			sendMessage(gMessenger, "File uploaded.");
			return m;
		} catch (Exception e) {
			fail(e);
			return null;
		}
	}

	/** Uploads a document; its link (converted: the new spreadsheet's key), or null on failure. */
	public String addDocumentOnServer(String aName, String aPath, String aMime, boolean aConvert, boolean aOcr) {
		try {
			String id = idOf(upload(aPath, aName, aMime, "?convert=" + aConvert + "&ocr=" + aOcr));
			// Converted uploads return the bare id, others an open link.
			return aConvert ? id : "https://docs.google.com/open?id=" + id;
		} catch (Exception e) {
			fail(e);
			return null;
		}
	}

	/** The text Google's OCR finds in a picture; "" when none. */
	public String readTextFromimage(String aPath) {
		try {
			String id = idOf(upload(aPath, new File(aPath).getName(), "image/jpeg", "?ocr=true"));
			String url = "https://docs.google.com/feeds/download/documents/Export?id=" + id + "&exportFormat=txt";
			HttpURLConnection c = (HttpURLConnection) new URL(svServerPaths.serverURL(gContext, url)).openConnection();
			// A non-200 reply returns "" without logging.
			if (c.getResponseCode() != 200)
				return "";
			return read(c.getInputStream());
		} catch (Exception e) {
			fail(e);
			return "";
		}
	}

	public int setPhotoOnServer(String aUrl, String aSq, List<String> aPhotoPaths, List<String> aPhotoColumns, int aMaxSize,
			String aName, List<String> aFields, List<String> aValues) {
		return setPhotoOnServer(aUrl, aSq, aPhotoPaths, aPhotoColumns, aMaxSize, aName, aFields, aValues, false);
	}

	/**
	 * Uploads each photo (scaled to aMaxSize px when > 0) and writes its link under its column
	 * with the fields: a new row (a non-empty sq is a duplicate check, 3) or, with aUpdate, the
	 * rows matching sq. 4 = image too big, 5 = upload failed.
	 */
	public int setPhotoOnServer(String aUrl, String aSq, List<String> aPhotoPaths, List<String> aPhotoColumns, int aMaxSize,
			String aName, List<String> aFields, List<String> aValues, boolean aUpdate) {
		try {
			// The duplicate check applies only to new rows; with aUpdate, sq selects the rows to
			// change.
			if (!aUpdate && aSq != null && aSq.length() > 0) {
				ListFeed f = rows(service(), new URL(aUrl), aSq);
				if (!f.getEntries().isEmpty()) {
					sendMessage(gMessenger, "Duplicate Entry");
					return 3;
				}
			}
		} catch (Exception e) {
			return fail(e);
		}
		// Works on copies so the caller's lists stay unchanged; photo columns are appended after
		// the fields.
		List<String> fields = new ArrayList<String>(aFields);
		List<String> values = new ArrayList<String>(aValues);
		for (int i = 0; i < aPhotoPaths.size(); i++) {
			// A 0 from decodeFileMAX ends the call with 4. Photos already uploaded stay uploaded,
			// and nothing is written to the sheet.
			if (aMaxSize > 0 && svUtilities.decodeFileMAX(aPhotoPaths.get(i), aMaxSize) == 0) {
				sendMessage(gMessenger, "Big Image.Change Camera resolution manually to less than 2MP");
				return 4;
			}
			// Files are named aName plus a 1-based index, such as "Shop1" and "Shop2".
			svMediaData m = saveMediaOnServer(aPhotoPaths.get(i), aName, aName + (i + 1), "image/jpeg", false);
			if (m == null) {
				sendMessage(gMessenger, "Unable to Add Photo..");
				return 5;
			}
			// aPhotoColumns needs at least as many items as aPhotoPaths; a shorter list throws
			// here, outside any catch.
			fields.add(aPhotoColumns.get(i));
			values.add(m.mURL);
		}
		if (aUpdate)
			return update(aUrl, null, aSq, fields, values, false);
		// The duplicate check already ran before the uploads, so it is not repeated.
		return insert(aUrl, null, "", fields, values);
	}
}

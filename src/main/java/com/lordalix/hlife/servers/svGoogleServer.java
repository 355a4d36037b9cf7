package com.lordalix.hlife.servers;

import android.os.Messenger;

import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.spreadsheet.CellFeed;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.google.gdata.data.spreadsheet.WorksheetFeed;
import com.google.gdata.client.spreadsheet.WorksheetQuery;

import java.net.URL;
import java.util.List;

/**
 * The sheets named by spreadsheet title and worksheet title ("outletmaster"/"data",
 * "setup"/"imei", ...), for svMobileServer's static helpers, which have no Context: the work is
 * done by an svGoogleTokenServer on the last known application context (svServerPaths).
 * mLastError holds the last call's result code.
 */
public class svGoogleServer {

	/**
	 * Created lazily. The method is synchronized so concurrent callers get the same instance.
	 */
	private static svGoogleServer mInstance;
	/**
	 * Shared by all callers, it holds the code of whichever call finished last.
	 */
	public static int mLastError = 0;

	public static synchronized svGoogleServer getInstance() {
		if (mInstance == null)
			mInstance = new svGoogleServer();
		return mInstance;
	}

	/**
	 * A new server is made for each call on svServerPaths.gContext, which must already be set.
	 */
	svGoogleTokenServer token(Messenger aHandler) {
		return new svGoogleTokenServer(svServerPaths.gContext, aHandler);
	}

	/** list-feed url of (book, sheet); null when either is missing */
	String url(svGoogleTokenServer aServer, String aBook, String aSheet) {
		try {
			// If the service or book lookup throws, fail records the error and callers record 0.
			return aServer.bookURL(aServer.service(), aBook, aSheet);
		} catch (Exception e) {
			aServer.fail(e);
			return null;
		}
	}

	/**
	 * Every public call passes its result through here, so mLastError matches the value returned.
	 */
	int done(int aResult) {
		mLastError = aResult;
		return aResult;
	}

	public SpreadsheetService getService(Messenger aHandler, String aAccount) {
		return token(aHandler).service();
	}

	/** aPath: not read */
	public int getDatafromServer(Messenger aHandler, String aBook, String aSheet, String aQuery, List<String> aHeaders, List<String> aValues,
			String aCacheFile, Boolean aForce, String aPath) {
		svGoogleTokenServer s = token(aHandler);
		String u = url(s, aBook, aSheet);
		if (u == null)
			return done(0);
		// A null aForce counts as false.
		return done(s.getDatafromServer(u, aQuery, aHeaders, aValues, aCacheFile, aForce != null && aForce));
	}

	public int insertDataInServer(Messenger aHandler, String aBook, String aSheet, String aQuery, List<String> aFields, List<String> aValues) {
		svGoogleTokenServer s = token(aHandler);
		String u = url(s, aBook, aSheet);
		if (u == null)
			return done(0);
		return done(s.insertDataInServer(u, aQuery, aFields, aValues));
	}

	/** aSequence, aColumn: not read */
	public int updateDataOnServer(Messenger aHandler, String aBook, String aSheet, String aQuery, List<String> aFields, List<String> aValues,
			List<String> aSequence, String aColumn) {
		svGoogleTokenServer s = token(aHandler);
		String u = url(s, aBook, aSheet);
		if (u == null)
			return done(0);
		return done(s.updateDataOnServer(u, aQuery, aFields, aValues, aSequence));
	}

	public int updateInsertDataOnServer(Messenger aHandler, String aBook, String aSheet, String aQuery, List<String> aFields, List<String> aValues,
			List<String> aSequence) {
		svGoogleTokenServer s = token(aHandler);
		String u = url(s, aBook, aSheet);
		if (u == null)
			return done(0);
		return done(s.updateInsertDataOnServer(u, aQuery, aFields, aValues, aSequence));
	}

	/** The rows matching sq; null when unreachable. aColumn: not read. */
	public ListFeed getListFeed(Messenger aHandler, String aBook, String aSheet, String aQuery, String aColumn) {
		svGoogleTokenServer s = token(aHandler);
		String u = url(s, aBook, aSheet);
		if (u == null) {
			done(0);
			return null;
		}
		ListFeed f = s.getRowData(u, aQuery);
		// 0 means unreachable, 2 means no rows, 1 means rows. The feed is returned even when it is
		// empty.
		done(f == null ? 0 : f.getEntries().isEmpty() ? 2 : 1);
		return f;
	}

	/** Every cell of the worksheet (the cell feed has no row query); null when unreachable. */
	public CellFeed getCellFeed(Messenger aHandler, String aBook, String aSheet, String aQuery) {
		svGoogleTokenServer s = token(aHandler);
		try {
			SpreadsheetService service = s.service();
			String key = s.keyOfTitle(service, aBook);
			// An unknown spreadsheet title gives 0 and null.
			if (key == null) {
				done(0);
				return null;
			}
			WorksheetQuery q = new WorksheetQuery(new URL(svServerPaths.GOOGLE_HOST + "/feeds/worksheets/" + key + "/private/full"));
			q.setTitleQuery(aSheet);
			WorksheetFeed w = service.query(q, WorksheetFeed.class);
			if (w.getEntries().isEmpty()) {
				done(0);
				return null;
			}
			// If several worksheets match the title, the first one is used.
			CellFeed f = service.getFeed(w.getEntries().get(0).getCellFeedUrl(), CellFeed.class);
			done(1);
			return f;
		} catch (Exception e) {
			// Records whatever code fail gives for the exception.
			done(s.fail(e));
			return null;
		}
	}
}

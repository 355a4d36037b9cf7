/*
 * Reads and writes spreadsheet rows through the GData spreadsheet client for an Android app: model
 * and data lists, IMEI changes, GPS and attendance logs, uploaded document paths and sales. Each
 * public operation logs in with login, finds a workbook by title with getWorkbook, then a
 * worksheet inside it with getWorkSheet, and then queries, inserts or updates list rows. Progress
 * text goes back to the caller's Messenger through sendMessage. The list readers keep a serialized
 * svListStrings copy in the application directory and try it before contacting the server.
 */
package com.lordalix.hlife.server;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.gdata.client.spreadsheet.ListQuery;
import com.google.gdata.client.spreadsheet.SpreadsheetQuery;
import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.client.spreadsheet.WorksheetQuery;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.google.gdata.data.spreadsheet.SpreadsheetEntry;
import com.google.gdata.data.spreadsheet.SpreadsheetFeed;
import com.google.gdata.data.spreadsheet.WorksheetEntry;
import com.google.gdata.data.spreadsheet.WorksheetFeed;
import com.google.gdata.util.ServiceException;
import com.lordalix.hlife.main.svApplcationData;
import com.lordalix.hlife.userdata.svAttendanceData;
import com.lordalix.hlife.userdata.svGPSMissedData;
import com.lordalix.hlife.userdata.svListStrings;
import com.lordalix.hlife.userdata.svMissedDataManager;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utilities.svUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * Operations return 1 on success, 0 when the login, a workbook or worksheet lookup, or a write
 * fails, and 2 when the server has no matching rows or refuses the request.
 */
public class svServer {

	/**
	 * Fills modellst with the "modelname" column of stockmodels/stockmodellist, trying the cached
	 * sysmodels.bin first. modellst is cleared only on a cache hit, so the server path appends to
	 * whatever the caller passed in.
	 */
	public static int getModelListForStock(Messenger messenger,
					List<String> modellst) {
		sendMessage(messenger, 1, "Extracting Data ...");
		// look in phone
		svListStrings strlst = svUtilities.isStringUpdateneeded(messenger,
						"sysmodels.bin", false);

		// A non-null result means the cached list is still usable, so it replaces modellst and no
		// network call is made.
		if (strlst != null) {
			modellst.clear();
			int count = strlst.mStringValues.size();
			for (int i = 0; i < count; i++)
				modellst.add(strlst.mStringValues.get(i));
			sendMessage(messenger, 1, "Data Extracted ...");
			return 1;
		}
		SpreadsheetService service = login(messenger);
		if (service == null)
			return 0;
		
		sendMessage(messenger, 1, "Entering Folder ...");
		SpreadsheetEntry entry = getWorkbook(service, "stockmodels");
		if (entry == null)
			return 0;
		sendMessage(messenger, 1, "Getting Stock Models...");
		WorksheetEntry worksheet = getWorkSheet(service, entry,
						"stockmodellist", "");
		if (worksheet == null)
			return 0;
		ListFeed listFeed = getRowData(service, worksheet, "");
		// A reachable sheet with no rows returns 2, so callers can tell an empty list from a
		// failed connection (0).
		if(listFeed  == null || listFeed.getEntries().size() < 1)
			return 2;
		int entryCount = listFeed.getEntries().size();
		svListStrings listStrings = new svListStrings();

		// Each row adds its model name both to the caller's list and to the copy that will be
		// cached.
		for (int count = 0; count < entryCount; count++) {
			ListEntry listEntry = listFeed.getEntries().get(count);
			String customElementValue = listEntry.getCustomElements().getValue(
							"modelname");
			listStrings.mStringValues.add(customElementValue);
			modellst.add(customElementValue);
		}
		// write to file
		listStrings.setDay(svUtilities.getDate());
		// The day, year and IMEI stamps are kept with the cached list, and isStringUpdateneeded
		// uses them later to decide whether the file is still current.
		listStrings.setYear(svUtilities.getYear());
		listStrings.setIMEI(svUtilities.mIMEI);
		File dir = svFileSystem.getApplicationDirectory();
		// modellst is already filled at this point, so a missing directory or a failed write still
		// returns 1 and only skips the cache.
		if (dir  == null)
			return 1;
		File string_file = new File(dir + "/" + "sysmodels.bin");
		try {
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
							new FileOutputStream(string_file));
			listStrings.writeObject(objectOutputStream);
			objectOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 1;
		} catch (IOException e) {
			e.printStackTrace();
			return 1;
		}

		sendMessage(messenger, 1, "Models extracted from server.Wait...");
		return 1;
	}

	/**
	 * Generic form of getModelListForStock: runs query on docName/sheetName and flattens every row
	 * into dataLst, adding column names to titles. A fileName of one character or less turns
	 * caching off in both directions. Neither dataLst nor titles is cleared on the server path.
	 */
	public static int getDatafromServer(Messenger messenger,
					List<String> dataLst, String docName,
					String sheetName, String query, String fileName,
					Boolean useLocalData, List<String> titles) {
		sendMessage(messenger, 1, "Extracting Data ...");
		// look in phone
		if (fileName.length() > 1) {
			// useLocalData is passed through to the cache check; getCacheListromServer sets it to
			// true for version.bin and to false for data files.
			svListStrings strlst = svUtilities.isStringUpdateneeded(messenger,
							fileName, useLocalData);

			if (strlst != null) {
				dataLst.clear();
				int count = strlst.mStringValues.size();
				for (int i = 0; i < count; i++)
					dataLst.add(strlst.mStringValues.get(i));
				sendMessage(messenger, 1, "Data Extracted ...");
				return 1;
			}
		}
		
		SpreadsheetService service = login(messenger);
		if (service == null)
			return 0;
		sendMessage(messenger, 1, "Entering Folder ...");
		SpreadsheetEntry entry = getWorkbook(service, docName);
		if (entry == null)
			return 0;
		sendMessage(messenger, 1, "Opening File...");
		WorksheetEntry worksheet = getWorkSheet(service, entry, sheetName, "");
		if (worksheet == null)
			return 0;
		// An empty query string is passed on as the structured query; the callers in this class
		// pass "" to read every row.
		ListFeed listFeed = getRowData(service, worksheet, query);
		if(listFeed  == null || listFeed.getEntries().size() < 1)
			return 2;
		int entryCount = listFeed.getEntries().size();

		svListStrings listStrings = new svListStrings();
		// The tag set comes from the first row and decides the column order for all rows.
		Set<String> ret_titles = null;
		for (int count = 0; count < entryCount; count++) {
			ListEntry listEntry = listFeed.getEntries().get(count);

			// the first row's column tags are used for every row
			if (count == 0) {
				ret_titles = listEntry.getCustomElements().getTags();
				for (String string : ret_titles) {
					titles.add(string);
				}
			}

			// populate data
			for (String string : ret_titles) {
				// Values are stored row-major with no separator. For example, 2 rows by 3 columns
				// give titles of size 3 and 6 values, where value k belongs to row k/3 and column
				// k%3.
				listStrings.mStringValues.add(listEntry.getCustomElements().getValue(string));
				dataLst.add(listEntry.getCustomElements().getValue(string));
			}
		}
		// The cache file is written only when caching is on, and the same stamps as in
		// getModelListForStock are recorded.
		if (fileName.length() > 1) {
			// write to file
			listStrings.setDay(svUtilities.getDate());
			listStrings.setYear(svUtilities.getYear());
			listStrings.setIMEI(svUtilities.mIMEI);
			File dir = svFileSystem.getApplicationDirectory();
			if (dir  == null)
				return 1;
			File string_file = new File(dir + "/" + fileName);
			try {
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(
								new FileOutputStream(string_file));
				listStrings.writeObject(objectOutputStream);
				objectOutputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return 1;
			} catch (IOException e) {
				e.printStackTrace();
				return 1;
			}
		}
		sendMessage(messenger, 1, "Data extracted from server...");
		return 1;
	}

	/**
	 * Escapes text for HTML display. A newline is written as the escaped text of a break tag, and
	 * every character from 160 upward becomes a decimal numeric reference.
	 */
	public static String stringToHTMLString(String string) {
		StringBuffer sb = new StringBuffer(string.length());
		// true if last char was blank
		boolean lastWasBlankChar = false;
		int len = string.length();
		char c;

		for (int i = 0; i < len; i++) {
			c = string.charAt(i);
			// Runs of blanks alternate between a plain space and &nbsp;. Two spaces become "
			// &nbsp;" and three become " &nbsp; ", so the browser can still break lines at the
			// plain spaces.
			if (c == ' ') {
				// blank gets extra work,
				// this solves the problem you get if you replace all
				// blanks with &nbsp;, if you do that you loss
				// word breaking
				if (lastWasBlankChar) {
					lastWasBlankChar = false;
					sb.append("&nbsp;");
				} else {
					lastWasBlankChar = true;
					sb.append(' ');
				}
			} else {
				lastWasBlankChar = false;
				// HTML Special Chars
				if (c == '"')
					sb.append("&quot;");
				else if (c == '&')
					sb.append("&amp;");
				else if (c == '<')
					sb.append("&lt;");
				else if (c == '>')
					sb.append("&gt;");
				else if (c == '\n')
					// Handle Newline
					sb.append("&lt;br/&gt;");
				else {
					// Masking with 0xffff gives the unsigned UTF-16 code unit, so the value runs
					// from 0 to 65535.
					int ci = 0xffff & c;
					// For example, 'é' (233) is written as "&#233;".
					if (ci < 160)
						// below 160, appended as is
						sb.append(c);
					else {
						// use a numeric character reference
						sb.append("&#");
						sb.append(new Integer(ci).toString());
						sb.append(';');
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Writes imei and imei1 into the setup/imei row whose code equals the number in input, but
	 * only when that row's sssid matches the caller's sssid.
	 */
	public static int addIMEI(Messenger messenger, String input, String imei, String imei1, int sssid) {

		try {
			int codeValue;
			try {
				// Leading and trailing blanks are trimmed. Non-numeric input such as "12a" returns
				// 2 before any network call is made.
				codeValue = Integer.parseInt(input.trim());
			} catch (NumberFormatException e) {
				return 2;
			}
			// The code is inserted into a structured query, so input " 42 " searches for code=42,
			// and only the first matching row is changed.
			ListFeed listFeed = getListFeedAll(messenger, "setup", "imei", "code=" + codeValue);
			if(listFeed  == null || listFeed.getEntries().size() < 1)
				return 2;
			ListEntry listEntry = listFeed.getEntries().get(0);
			Object customElementValue = listEntry.getCustomElements().getValue(
							"sssid");
			// A mismatch returns 2 with a message and leaves the row as it was.
			if(Integer.parseInt(customElementValue.toString()) != sssid)
			{
				sendMessage(messenger, 1, "Not Authorized to change IMEI...");
				return 2;
			}
			listEntry.getCustomElements().setValueLocal("imei", "" + imei);
			listEntry.getCustomElements().setValueLocal("imei1", "" + imei1);
			// setValueLocal only changes the local entry, and update() sends both IMEI columns to
			// the server together.
			listEntry.update();
		} catch (IOException e) {
			return 2;
		} catch (ServiceException e) {
			return 2;
		}
		
		sendMessage(messenger, 1, "IMEI Changed...");
		return 1;
	}

	/**
	 * Appends one row holding date, time and IMEI to setup/storelocation when store_location is
	 * true, otherwise to setup/exception. The coordinate columns are written as 0.
	 */
	public static int logException(Messenger messenger, boolean store_location) {
		SpreadsheetService service = login(messenger);
		if (service == null)
			return 0;

		sendMessage(messenger, 1, "Logging data into server...");
		WorksheetEntry worksheet = null;
		if (store_location)
			worksheet = getWorkSheet(messenger, service, "setup", "storelocation");
		else
			worksheet = getWorkSheet(messenger, service, "setup", "exception");
		if (worksheet == null)
			return 0;

		URL feedUrl = worksheet.getListFeedUrl();

		// The fetched feed is not read; it is used only as a reachability check before the insert.
		ListFeed listFeed = getListFeed(service, worksheet);
		if (listFeed == null)
			return 0;

		ListEntry listEntry;
		listEntry = new ListEntry();

		Calendar c = Calendar.getInstance();
		String timeInfo = c.get(Calendar.HOUR_OF_DAY) + ":"
						+ c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
		// The date column holds the date followed by "-" and the device name.
		listEntry.getCustomElements().setValueLocal("date",
						svUtilities.getDate() + "-" + svUtilities.getDeviceName());
		listEntry.getCustomElements().setValueLocal("time", timeInfo);
		listEntry.getCustomElements().setValueLocal("imei", svUtilities.mIMEI);
		listEntry.getCustomElements().setValueLocal("latitude", "" + 0);
		listEntry.getCustomElements().setValueLocal("longitude", "" + 0);
		listEntry.getCustomElements().setValueLocal("accuracy", "" + 0);

		ListEntry returnedEntry = null;
		try {
			// The row is appended at the end of the worksheet's list feed.
			returnedEntry = service.insert(feedUrl, listEntry);
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		} catch (ServiceException e) {
			e.printStackTrace();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		sendMessage(messenger, 1, "GPS Location Logged.");
		return 1;
	}

	/**
	 * Sends every queued GPS record to the user's sheet in the monthly GPS workbook. A record
	 * marked as a new location, or any record sent while the sheet is empty, is appended as a new
	 * row. Any other record overwrites date, time, rcount and accuracy in the last row, which
	 * keeps one row per place with a running count.
	 */
	public static int logGPSData(Messenger messenger,
					svMissedDataManager missedDataManager) {

		SpreadsheetService service = login(messenger);
		if (service == null)
			return 0;
		sendMessage(messenger, 1, "Logging GPS...");

		String month = svUtilities.getMonth();
		int year = svUtilities.getYear();

		int code = svApplcationData.getInstance().getUserData().getCode();

		// users are split into workbooks of 50 sheets each
		int set = (code / 50);
		// For example, code 123 gives set 2 and is 23, so the workbook is "gps_<month>_<year>_3_a"
		// and the sheet is "a23a". Codes 0 to 49 land in set 1.
		int is = (code - set * 50) ;
		set += 1;
		String workbook_name  = "gps_" + month + "_" + year +"_" + set + "_a";
		SpreadsheetEntry entry = getWorkbook(service, workbook_name);
		if(entry  == null)
			return 0;

		String sheet_name =  "a" + is + "a";		
		WorksheetEntry worksheet = getWorkSheet(service, entry, sheet_name, "");
		if (worksheet == null)
			return 0;

		URL feedUrl = worksheet.getListFeedUrl();

		// The count is read once before the loop, and each pass takes one record from the front of
		// the queue.
		int mcount = missedDataManager.getMissedGPSDataCount();

		for (int count = 0; count < mcount; count++) {
			
			// The feed is fetched again on every pass, so the last row seen includes any row
			// inserted on the pass before.
			ListFeed listFeed = getListFeed(service, worksheet);
			if (listFeed == null)
				return 0;

			ListEntry listEntry;

			svGPSMissedData mgpsinfo = missedDataManager
							.getFirstMissedGPSData();

			// The test for an empty sheet also keeps the else branch from reading index -1.
			if (mgpsinfo.isNewLocation() || listFeed.getEntries().size() < 1) {
				listEntry = new ListEntry();

				listEntry.getCustomElements().setValueLocal("date",
								svUtilities.getDate());
				listEntry.getCustomElements().setValueLocal("time",
								mgpsinfo.getGPSData().getTime());
				listEntry.getCustomElements().setValueLocal(
								"latitude",
								""
												+ mgpsinfo.getGPSData()
																.getLatitude());
				listEntry.getCustomElements().setValueLocal(
								"longitude",
								""
												+ mgpsinfo.getGPSData()
																.getLongitude());
				listEntry.getCustomElements().setValueLocal(
								"accuracy",
								""
												+ mgpsinfo.getGPSData()
																.getAccuracy());
				listEntry.getCustomElements().setValueLocal(
								"rcount",
								"" + mgpsinfo.getGPSData().getCount());

				ListEntry returnedEntry = null;
				try {
					returnedEntry = service.insert(feedUrl, listEntry);
				} catch (IOException e) {
					// On an I/O or service failure the record goes back to the front of the queue
					// and the method stops, so a later call starts with it again.
					missedDataManager.addMIssedGPSDataFront(mgpsinfo);
					e.printStackTrace();
					return 0;
				} catch (ServiceException e) {
					missedDataManager.addMIssedGPSDataFront(mgpsinfo);
					e.printStackTrace();
					return 0;
				} catch (Exception e) {
					e.printStackTrace();
					return 0;
				}
			} else {
				// Latitude and longitude are left as they are in the last row; only time, count
				// and accuracy change.
				int lentry_count = listFeed.getEntries().size();
				listEntry = listFeed.getEntries()
								.get(lentry_count - 1);

				listEntry.getCustomElements().setValueLocal("date",
								svUtilities.getDate());
				listEntry.getCustomElements().setValueLocal("time",
								mgpsinfo.getGPSData().getTime());
				listEntry.getCustomElements().setValueLocal(
								"rcount",
								"" + mgpsinfo.getGPSData().getCount());
				listEntry.getCustomElements().setValueLocal(
								"accuracy",
								"" + mgpsinfo.getGPSData().getAccuracy());

				try {
					listEntry.update();
				} catch (IOException e) {
					missedDataManager.addMIssedGPSDataFront(mgpsinfo);
					e.printStackTrace();
					return 0;
				} catch (ServiceException e) {
					missedDataManager.addMIssedGPSDataFront(mgpsinfo);
					e.printStackTrace();
					return 0;
				} catch (Exception e) {
					e.printStackTrace();
					return 0;
				}

			}
		}
		sendMessage(messenger, 1, "GPS Logged at " + svUtilities.getTime());
		return 1;
	}

	/**
	 * Merges today's hourly counters for the user into the attendance sheet and writes the gps
	 * flag. For each hour the larger of the server and local values wins in both directions.
	 */
	public static int logAttendance(Messenger messenger,
					svAttendanceData attData, boolean gps) {

		SpreadsheetService service = login(messenger);
		if (service == null)
			return 0;
		sendMessage(messenger, 1, "Connecting Attendance Server...");

		String workbookName = "";
		String worksheetName = "";

		int date = svUtilities.getDay();
		String month = svUtilities.getMonth();
		int year = svUtilities.getYear();

		workbookName = "instore_" + month + "_" + year + "_";
		// Days fall into five-day workbooks: 1 to 5 is "a", 6 to 10 is "b", and so on, with 26
		// onward in "f". Day 14 opens "instore_<month>_<year>_c", sheet "a14a".
		if (date < 6)
			workbookName += "a";
		else if (date < 11)
			workbookName += "b";
		else if (date < 16)
			workbookName += "c";
		else if (date < 21)
			workbookName += "d";
		else if (date < 26)
			workbookName += "e";
		else
			workbookName += "f";

		worksheetName = "a" + date + "a";
		WorksheetEntry worksheet = getWorkSheet(messenger, service,
						workbookName, worksheetName);
		if (worksheet == null)
			return 0;

		ListEntry listEntry;

		try {
			sendMessage(messenger, 1, "Registering Attendance...");
			// The user's row is found by code; when no row exists for the user the result is 2 and
			// nothing is written.
			ListFeed listFeed = getRowData(service, worksheet, "code="
							+ svApplcationData.getInstance().getUserData()
											.getCode());
			
			if(listFeed  == null || listFeed.getEntries().size() < 1)
				return 2;

			listEntry = listFeed.getEntries().get(0);

			// Covers hours 8 to 20 inclusive, columns p8..p20 and a8..a20. A cell that is empty or
			// not numeric makes parseInt throw, which ends in the generic catch and returns 0.
			for (int i = 8; i < 21; i++) {

				Object customElementValue = listEntry.getCustomElements()
								.getValue("p" + i);
				Object customElementValue2 = listEntry.getCustomElements()
								.getValue("a" + i);
				int x = Integer.parseInt(customElementValue.toString());
				int y = Integer.parseInt(customElementValue2.toString());
				int X = attData.getData(i, true);
				int Y = attData.getData(i, false);

				// For example, server p9=3 and local 5 makes the row take 5, while server 7 and
				// local 5 sets the local value to 7, so both sides end on the maximum.
				if (x < X)
					listEntry.getCustomElements().setValueLocal("p" + i,
									X + "");
				else
					attData.setValue(i, x, true);

				if (y < Y)
					listEntry.getCustomElements().setValueLocal("a" + i,
									Y + "");
				else
					attData.setValue(i, y, false);
			}

			if (gps)
				listEntry.getCustomElements()
								.setValueLocal("gps", "TRUE");
			else
				listEntry.getCustomElements()
								.setValueLocal("gps", "FALSE");

			// The merged row is saved with one update; local attData has already been raised even
			// if this call fails.
			listEntry.update();
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		} catch (ServiceException e) {
			e.printStackTrace();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		sendMessage(messenger, 1, "Attendance Registered..");
		return 1;
	}

	/**
	 * Builds a new V3 spreadsheet service for each call and lets svServerPaths.redirect adjust it
	 * before it is returned.
	 */
	public static SpreadsheetService login(Messenger messenger) {

		sendMessage(messenger, 1, "Connecting to Server...");
		SpreadsheetService service = new SpreadsheetService("ANDROIDSuperwell");
		service.setProtocolVersion(SpreadsheetService.Versions.V3);
		com.lordalix.hlife.servers.svServerPaths.redirect(service);
		return service;
	}

	/**
	 * Combines the two lookups with progress messages and returns null if either the workbook or
	 * the worksheet is not found.
	 */
	public static WorksheetEntry getWorkSheet(Messenger messenger,
					SpreadsheetService service, String workbook_name,
					String worksheet_name) {
		sendMessage(messenger, 1, "Entering Folder ...");
		SpreadsheetEntry entry = getWorkbook(service, workbook_name);
		if (entry == null)
			return null;
		sendMessage(messenger, 1, "Opening file ...");
		WorksheetEntry worksheet = getWorkSheet(service, entry,
						worksheet_name, "");
		if (worksheet == null)
			return null;
		return worksheet;

	}

	/**
	 * Queries the workbook's worksheet feed by title and returns the first match. It returns null
	 * when nothing matches or any step throws.
	 */
	public static WorksheetEntry getWorkSheet(SpreadsheetService service,
					SpreadsheetEntry entry, String worksheet_name,
					String orignal_content) {

		URI uri = null;
		URL worksheetFeedUrl = null;

		try {
			uri = new URI(entry.getWorksheetFeedUrl().toString());
			worksheetFeedUrl = uri.toURL();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		WorksheetQuery worksheetQuery = new WorksheetQuery(worksheetFeedUrl);

		// Only one entry is used, so if several worksheets match the title, the first one the
		// server returns is chosen.
		worksheetQuery.setTitleQuery(worksheet_name);
		WorksheetFeed worksheetFeed;
		try {
			worksheetFeed = service.query(worksheetQuery, WorksheetFeed.class);
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		} catch (ServiceException e1) {
			e1.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		if (worksheetFeed.getEntries().size() > 0)
			return worksheetFeed.getEntries().get(0);
		else
			return null;
	}

	/**
	 * Fetches every row of the worksheet's list feed. An I/O or service error leaves listFeed
	 * null, so any failure returns null.
	 */
	public static ListFeed getListFeed(SpreadsheetService service,
					WorksheetEntry worksheet) {
		URL feedUrl = worksheet.getListFeedUrl();

		ListFeed listFeed = null;

		try {

			listFeed = service.getFeed(feedUrl, ListFeed.class);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return listFeed;
	}

	/**
	 * Runs key as a structured list query, for example "code=42", and returns the matching rows,
	 * or null on any failure.
	 */
	public static ListFeed getRowData(SpreadsheetService service,
					WorksheetEntry worksheetEntry, String key) {
		URI uri = null;
		URL worksheetFeedUrl = null;

		try {
			uri = new URI(worksheetEntry.getListFeedUrl().toString());
			worksheetFeedUrl = uri.toURL();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		ListQuery lquery = new ListQuery(worksheetFeedUrl);
		// An empty key is what the readers here use when they want every row.
		lquery.setSpreadsheetQuery(key);

		try {
			return service.query(lquery, ListFeed.class);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	/**
	 * Chains the workbook lookup, worksheet lookup and row query on a service the caller has
	 * already logged in.
	 */
	public static ListFeed getRowsfromWorkbook(Messenger messenger,
					SpreadsheetService service, String workbook,
					String sheet, String key) {
		sendMessage(messenger, 1, "Entering Folder ...");
		SpreadsheetEntry entry = getWorkbook(service, workbook);
		if (entry == null)
			return null;
		sendMessage(messenger, 1, "Opening file ...");

		WorksheetEntry worksheetEntry = getWorkSheet(service, entry, sheet, "");
		if (worksheetEntry == null)
			return null;
		return getRowData(service, worksheetEntry, key);
	}

	/**
	 * Same chain as getRowsfromWorkbook, but it makes its own login.
	 */
	public static ListFeed getListFeedAll(Messenger messenger, 
			String workbook, String sheet, String key)
	{
		SpreadsheetService service = login(messenger);
		if (service == null)
			return null;

		sendMessage(messenger, 1, "Connecting Attendance Server...");

		sendMessage(messenger, 1, "Entering Folder ...");
		SpreadsheetEntry entry = getWorkbook(service, workbook);
		if (entry == null)
			return null;

		sendMessage(messenger, 1, "Opening file ...");

		WorksheetEntry worksheetEntry = getWorkSheet(service, entry, sheet, "");
		if (worksheetEntry == null)
			return null;
		return getRowData(service, worksheetEntry, key);
	}

	/**
	 * Loads a cached list, first checking a version number when index is not 0. Entry index of the
	 * flattened setup/version list is the current version, and the value stored in filename+"v" is
	 * the cached one.
	 */
	public static int getCacheListromServer(Messenger messenger,
					List<String> dataList, String workbook,
					String sheet, String filename, int index) {

		try {
			List<String> titles = new ArrayList<String>();

			// With index 0 no version check is made and the cache is used as long as
			// getDatafromServer accepts it.
			if (index != 0) {
				// check if is update is needed
				int version = svUtilities
								.readVersion(messenger, filename + "v");
				List<String> vList = new ArrayList<String>();
				titles.clear();
				// The version list itself is cached in version.bin with useLocalData set to true.
				int ret = getDatafromServer(messenger, vList, "setup",
								"version", "", "version.bin", true, titles);
				if (ret != 1) {
					sendMessage(messenger, 1, "Unable to get version info.");
					return 2;
				}
				// vList is flattened row-major, so index counts across all cells and not only
				// across rows.
				int new_version = Integer.parseInt(vList.get(index)
								.toString());
				// Removing the stale cache file makes the next getDatafromServer call fall through
				// to the server.
				if (new_version > version) {
					svUtilities.removeCacheFile(filename);
				}

				titles.clear();
				ret = getDatafromServer(messenger, dataList, workbook,
								sheet, "", filename, false,
								titles);

				if (ret != 1) {
					sendMessage(messenger, 1, "Unable to get data.");
					return 2;
				}

				// The new version is saved only after the data load succeeds, so a failed download
				// is tried again on the next call.
				if (new_version > version) {
					svUtilities.writeVersion(messenger, filename + "v",
									new_version);
				}
			} else {
				titles.clear();
				int ret = getDatafromServer(messenger, dataList, workbook,
								sheet, "", filename, false, titles);

				if (ret != 1) {
					sendMessage(messenger, 1, "Unable to get data.");
					return 2;
				}
			}

			return 1;
		} catch (Exception e) {
		}
		return 2;
	}

	/**
	 * Puts str in the Bundle under "message" with arg1 set to type; every call in this class uses
	 * type 1. Send failures are printed and never reach the caller.
	 */
	static void sendMessage(Messenger messenger, int type, String str) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("message", str);
		msg.setData(b);
		msg.arg1 = type;
		try {
			messenger.send(msg);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Searches the account's private spreadsheet feed by title, logging the key first, and returns
	 * the first match or null.
	 */
	public static SpreadsheetEntry getWorkbook(SpreadsheetService service,
					String key) {
		URL SPREADSHEET_FEED_URL = null;
		try {
			SPREADSHEET_FEED_URL = new URL(
							"https://spreadsheets.google.com/feeds/spreadsheets/private/full");
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return null;
		}

		svUtilities.writetolog("Getting "+key);
		SpreadsheetQuery spquery = new SpreadsheetQuery(SPREADSHEET_FEED_URL);
		SpreadsheetFeed sFeed = null;

		try {
			// The title query may return several spreadsheets, and only the first one is used.
			spquery.setTitleQuery(key);
			sFeed = service.query(spquery, SpreadsheetFeed.class);
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		} catch (ServiceException e1) {
			e1.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		if (sFeed.getEntries().size() > 0)
			return sFeed.getEntries().get(0);
		else
			return null;
	}

	/**
	 * Appends a row with the code, date, time and path to the fixed sheet a5a of
	 * asset_movement_documents.
	 */
	public static int saveDocumentServer(String path, String code,
					Messenger messenger) {
		SpreadsheetService service = login(messenger);
		if (service == null)
			return 0;
		sendMessage(messenger, 1, "Connecting Attendance Server...");

		WorksheetEntry worksheet = getWorkSheet(messenger, service,
						"asset_movement_documents", "a5a");
		if (worksheet == null)
			return 0;

		try {
			sendMessage(messenger, 1, "Registering Attendance...");
			// A null read returns 2 before anything is inserted; exceptions from this check are
			// ignored and the insert still runs.
			if (getRowData(service, worksheet, "") == null)
				return 2;
		} catch (Exception e) {
		}

		URL feedUrl = worksheet.getListFeedUrl();
		ListEntry listEntry = new ListEntry();
		listEntry.getCustomElements().setValueLocal("code", code);
		listEntry.getCustomElements().setValueLocal("date",
						svUtilities.getDate());
		listEntry.getCustomElements().setValueLocal("time",
						svUtilities.getTime());
		listEntry.getCustomElements().setValueLocal("uploadedusing", "mobile");
		listEntry.getCustomElements().setValueLocal("uploadedby", "me");
		listEntry.getCustomElements().setValueLocal("path", path);

		try {
			ListEntry returnedEntry = service.insert(feedUrl, listEntry);
			return 1;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		} catch (ServiceException e) {
			e.printStackTrace();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Appends one sales row with uin, sssid, sale time, IMEI and model to the sheet for today.
	 */
	public static int addToSales(Messenger messenger, int uin, int sssid,
					String imei, String model) {
		sendMessage(messenger, 1, "Connecting Sales Server...");
		SpreadsheetService service = login(messenger);
		if (service == null)
			return 0;

		int date = svUtilities.getDay();
		String workbookName = "sales_" + svUtilities.getMonth() + "_"
						+ svUtilities.getYear() + "_";
		// Days 1 to 10 use workbook "a", 11 to 20 use "b", and later days use "c"; day 15 opens
		// "sales_<month>_<year>_b", sheet "a15a".
		if (date <= 10)
			workbookName += "a";
		else if (date > 10 && date <= 20)
			workbookName += "b";
		else
			workbookName += "c";

		WorksheetEntry worksheet = getWorkSheet(messenger, service,
						workbookName, "a" + date + "a");
		if (worksheet == null) {
			sendMessage(messenger, 1, "Error connecting to server.");
			return 0;
		}

		try {
			sendMessage(messenger, 1, "Adding Sales...");
			// Serves as a reachability check; an answer of null reports an error and returns 2
			// before the insert.
			if (getRowData(service, worksheet, "") == null) {
				sendMessage(messenger, 1, "Error connecting to server.");
				return 2;
			}
		} catch (Exception e) {
		}

		URL feedUrl = worksheet.getListFeedUrl();
		ListEntry listEntry = new ListEntry();
		listEntry.getCustomElements().setValueLocal("uin", "" + uin);
		listEntry.getCustomElements().setValueLocal("sssid", "" + sssid);
		listEntry.getCustomElements().setValueLocal("timesold",
						svUtilities.getTime());
		listEntry.getCustomElements().setValueLocal("imei", "" + imei);
		listEntry.getCustomElements().setValueLocal("model", "" + model);

		try {
			ListEntry returnedEntry = service.insert(feedUrl, listEntry);
		} catch (IOException e) {
			sendMessage(messenger, 1, "Error connecting to server.");
			return 0;
		} catch (ServiceException e) {
			sendMessage(messenger, 1, "Error connecting to server.");
			return 0;
		} catch (Exception e) {
			sendMessage(messenger, 1, "Error connecting to server.");
			return 0;
		}
		sendMessage(messenger, 1, "Sale recorded in server.");
		return 1;
	}
}

package com.lordalix.hlife.utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Messenger;

import com.lordalix.hlife.userdata.svListStrings;
import com.lordalix.hlife.userdata.svVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates, times, device facts, cache files and notifications shared by every screen.
 *
 * Date and time forms as the sheets store them (writers and readers use the same member):
 * - getDate(), getCompleteDate(), getFormattedDate() and getFormattedDate(d,m,y): "ddMMyyyy"
 *   (e.g. "05032024"). They go unquoted into sq ("date=" + ...) and into file and pref names, so
 *   they hold digits only; storelocation rows are written with getDate() and read back with
 *   getCompleteDate() and getFormattedDate(d,m,y).
 * - getCompleteDateHypeIndia(), formatCompleteDateHypen(d,m,y) and getFormattedDateHypen():
 *   "dd-MM-yyyy"; the sale-date lists mix the first two. getCompleteDateHypen(): "yyyy-MM-dd".
 * - getFormattedDateDayFront(d,m,y): "dd/MM/yyyy".
 * - getCompleteDateTime(): "ddMMyyyyHHmmss" (used inside generated codes);
 *   getCompleteDateTimeString(): "dd/MM/yyyy HH:mm:ss".
 * - getFormattedTime(): "HH:mm:ss" (24 h; callers split it on ':'); getTime(): seconds since
 *   midnight as text (callers parse it and compare it with 43200 for noon).
 * - getMonth(): the month number as text ("3"), used as worksheet position and in book names;
 *   getMonthNo(): the same as an int; getDay()/getYear(): ints.
 */
public class svUtilities {

	/**
	 * Device id of this phone; set by svUtils.getIMEIofDevice and written into caches and rows.
	 */
	public static String mIMEI = "";

	/** Name of the log file in the application folder. */
	public static final String gLOGFILENAME = "hlife.log";

	static String format(String pPattern, Date pDate) {
		// A new formatter each call, because SimpleDateFormat is not thread-safe. Locale.US keeps
		// the digits ASCII.
		return new SimpleDateFormat(pPattern, Locale.US).format(pDate);
	}

	static Date dateOf(int pDay, int pMonth, int pYear) {
		Calendar lCal = Calendar.getInstance();
		// clear() zeroes the time fields, so the result is midnight with no leftover milliseconds.
		lCal.clear();
		// Calendar months run 0-11. The calendar is lenient, so dateOf(31, 2, 2024) gives 2 March
		// 2024.
		lCal.set(pYear, pMonth - 1, pDay);
		return lCal.getTime();
	}

	public static int getDay() { return Calendar.getInstance().get(Calendar.DAY_OF_MONTH); }

	public static String getMonth() { return "" + getMonthNo(); }

	/**
	 * Calendar.MONTH is 0-based; March gives 3.
	 */
	public static int getMonthNo() { return Calendar.getInstance().get(Calendar.MONTH) + 1; }

	public static int getYear() { return Calendar.getInstance().get(Calendar.YEAR); }

	public static int getHour24() { return Calendar.getInstance().get(Calendar.HOUR_OF_DAY); }

	/** Calendar's day of week: 1 = Sunday ... 7 = Saturday. */
	public static int getDayofWeek() { return Calendar.getInstance().get(Calendar.DAY_OF_WEEK); }

	public static int getWeekofMonth() { return Calendar.getInstance().get(Calendar.WEEK_OF_MONTH); }

	/** Days in the current month. */
	public static int getDaysInMonth() { return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH); }

	/** Days in month pMonth (1-12) of pYear; month 0 is December of the year before. */
	public static int getDaysInMonth(int pYear, int pMonth) {
		Calendar lCal = Calendar.getInstance();
		lCal.clear();
		// Month 0 becomes Calendar month -1, which the lenient calendar rolls back to December of
		// the year before. For example, (2024, 2) gives 29.
		lCal.set(pYear, pMonth - 1, 1);
		return lCal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public static String getDate() { return format("ddMMyyyy", new Date()); }

	public static String getCompleteDate() { return format("ddMMyyyy", new Date()); }

	public static String getFormattedDate() { return format("ddMMyyyy", new Date()); }

	public static String getFormattedDate(int pDay, int pMonth, int pYear) { return format("ddMMyyyy", dateOf(pDay, pMonth, pYear)); }

	public static String getFormattedDateDayFront(int pDay, int pMonth, int pYear) { return format("dd/MM/yyyy", dateOf(pDay, pMonth, pYear)); }

	public static String getFormattedDateHypen() { return format("dd-MM-yyyy", new Date()); }

	public static String getCompleteDateHypeIndia() { return format("dd-MM-yyyy", new Date()); }

	public static String formatCompleteDateHypen(int pDay, int pMonth, int pYear) { return format("dd-MM-yyyy", dateOf(pDay, pMonth, pYear)); }

	public static String getCompleteDateHypen() { return format("yyyy-MM-dd", new Date()); }

	public static String getCompleteDateTime() { return format("ddMMyyyyHHmmss", new Date()); }

	public static String getCompleteDateTimeString() { return format("dd/MM/yyyy HH:mm:ss", new Date()); }

	public static String getFormattedTime() { return format("HH:mm:ss", new Date()); }

	/** Seconds since midnight, as text. */
	public static String getTime() {
		Calendar lCal = Calendar.getInstance();
		// 13:05:09 gives 13*3600 + 5*60 + 9 = 47109.
		return "" + (lCal.get(Calendar.HOUR_OF_DAY) * 3600 + lCal.get(Calendar.MINUTE) * 60 + lCal.get(Calendar.SECOND));
	}

	/**
	 * "dd/MM/yyyy" from a getCompleteDateTime value ("ddMMyyyyHHmmss"); other text is returned as is.
	 */
	public static String getDateFromLongDate(String pLongDate) {
		// Null, short or non-digit input comes back unchanged. "05032024143000" gives
		// "05/03/2024".
		if (pLongDate == null || pLongDate.length() < 8 || !pLongDate.substring(0, 8).matches("\\d{8}")) return pLongDate;
		return pLongDate.substring(0, 2) + "/" + pLongDate.substring(2, 4) + "/" + pLongDate.substring(4, 8);
	}

	/** 3725 gives "01:02". */
	public static String ConvertSecondToHHMMString(int pSeconds) {
		// Seconds are dropped and hours are not capped: 90000 gives "25:00".
		return String.format(Locale.US, "%02d:%02d", pSeconds / 3600, (pSeconds % 3600) / 60);
	}

	/** "store name" gives "Store name". */
	public static String capitalize(String pText) {
		if (pText == null || pText.length() == 0) return pText;
		// Only the first character changes, so "sTORE" gives "STORE".
		return pText.substring(0, 1).toUpperCase(Locale.US) + pText.substring(1);
	}

	/**
	 * Cell colour of a month-view day, by the short code of svUtils.getAttendanceCodeString; the
	 * same colours as the legend of svMonthViewAttendance.
	 */
	public static String getBackgroundColorAttendance(String pCode) {
		if (pCode == null) pCode = "";
		// The match ignores case; null and unknown codes get the default colour.
		switch (pCode.toUpperCase(Locale.US)) {
			case "P": case "WFH": return "#DCE775";
			case "TM": case "TR": return "#D1C4E9";
			case "CL": case "PL": case "SL": case "CO": case "HD": return "#FFCDD2";
			case "H": return "#90CAF9";
			case "W": return "#FFD54F";
			case "MC": return "#FFB74D";
			case "A": return "#FF8A65";
			default: return "#FFF3E0";
		}
	}

	public static String getAndroidVersion() { return Build.VERSION.RELEASE; }

	public static String getDeviceName() { return Build.MANUFACTURER + " " + Build.MODEL; }

	/**
	 * Re-encodes the image at pPath in place, read with inSampleSize pScale, as JPEG. Returns the
	 * new file size, or 0 when the image cannot be decoded (too big or not an image).
	 */
	public static long decodeFile(String pPath, int pScale) {
		try {
			BitmapFactory.Options lOptions = new BitmapFactory.Options();
			lOptions.inSampleSize = pScale;
			// A failed decode returns null, and saveJPEG then returns 0 without touching the file.
			// The Throwable catch also covers OutOfMemoryError.
			return saveJPEG(BitmapFactory.decodeFile(pPath, lOptions), pPath);
		} catch (Throwable ex) {
			return 0;
		}
	}

	/**
	 * Like decodeFile, but scales so that the longer side is at most pMaxSize pixels.
	 */
	public static long decodeFileMAX(String pPath, int pMaxSize) {
		try {
			BitmapFactory.Options lOptions = new BitmapFactory.Options();
			lOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pPath, lOptions);
			int lLonger = Math.max(lOptions.outWidth, lOptions.outHeight);
			// Unreadable bounds are -1, so 0 is returned and the file is left as it was.
			if (lLonger <= 0) return 0;
			// This is a full-size decode; an OutOfMemoryError on a large image ends in the catch
			// and returns 0.
			Bitmap lBitmap = BitmapFactory.decodeFile(pPath);
			if (lBitmap != null && lLonger > pMaxSize) {
				// Multiplying before dividing keeps the ratio: 4000x3000 with pMaxSize 1600 gives
				// 1600x1200.
				lBitmap = Bitmap.createScaledBitmap(lBitmap, lBitmap.getWidth() * pMaxSize / lLonger,
						lBitmap.getHeight() * pMaxSize / lLonger, true);
			}
			return saveJPEG(lBitmap, pPath);
		} catch (Throwable ex) {
			return 0;
		}
	}

	static long saveJPEG(Bitmap pBitmap, String pPath) throws java.io.IOException {
		if (pBitmap == null) return 0;
		FileOutputStream lOut = new FileOutputStream(pPath);
		pBitmap.compress(Bitmap.CompressFormat.JPEG, 80, lOut);
		lOut.close();
		// The returned size is the length of the rewritten file.
		return new File(pPath).length();
	}

	/**
	 * Reads the svListStrings cache pFileName from the application folder. With pUseLocal it is
	 * returned whenever it can be read; otherwise only when it was written today. Null means the
	 * caller must fetch from the server.
	 */
	public static svListStrings isStringUpdateneeded(Messenger pMessenger, String pFileName, boolean pUseLocal) {
		try {
			File lFile = new File(svFileSystem.getApplicationDirectory(), pFileName);
			if (!lFile.isFile()) return null;
			ObjectInputStream lIn = new ObjectInputStream(new FileInputStream(lFile));
			svListStrings lList = new svListStrings().readObject(lIn);
			lIn.close();
			// With pUseLocal the file's age is not checked.
			if (pUseLocal) return lList;
			if (getDate().equals(lList.getDay()) && getYear() == lList.getYear()) return lList;
			return null;
		} catch (Exception ex) {
			return null;
		}
	}

	public static svListStrings isStringUpdateneeded(Messenger pMessenger, String pFileName, Boolean pUseLocal) {
		// A null Boolean counts as false.
		return isStringUpdateneeded(pMessenger, pFileName, pUseLocal != null && pUseLocal.booleanValue());
	}

	/** Version stored in pFileName, 0 when none is stored. */
	public static int readVersion(Messenger pMessenger, String pFileName) {
		try {
			ObjectInputStream lIn = new ObjectInputStream(new FileInputStream(new File(svFileSystem.getApplicationDirectory(), pFileName)));
			svVersion lVersion = new svVersion().readObject(lIn);
			lIn.close();
			return lVersion.getVersion();
		} catch (Exception ex) {
			return 0;
		}
	}

	/** Returns 1 when written, 0 otherwise. */
	public static int writeVersion(Messenger pMessenger, String pFileName, int pVersion) {
		try {
			svVersion lVersion = new svVersion();
			lVersion.setVersion(pVersion);
			ObjectOutputStream lOut = new ObjectOutputStream(new FileOutputStream(new File(svFileSystem.getApplicationDirectory(), pFileName)));
			lVersion.writeObject(lOut);
			lOut.close();
			return 1;
		} catch (Exception ex) {
			return 0;
		}
	}

	/** Deletes a cache file of the application folder; true if it existed. */
	public static boolean removeCacheFile(String pFileName) {
		File lFile = new File(svFileSystem.getApplicationDirectory(), pFileName);
		// Only regular files are deleted; a directory of that name gives false.
		return lFile.isFile() && lFile.delete();
	}

	/** Appends "date time text" as one line to the log file in the application folder. */
	public static void writetolog(String pText) {
		try {
			// Opened in append mode, so the log grows with every call.
			FileWriter lWriter = new FileWriter(new File(svFileSystem.getApplicationDirectory(), gLOGFILENAME), true);
			lWriter.write(getCompleteDateTimeString() + " " + pText + "\n");
			lWriter.close();
		} catch (Exception ex) {
		}
	}

	static final String gCHANNEL = "hlife_messages";

	/**
	 * Shows a message on the phone as a notification from pFrom (e.g. "Head office"); the
	 * notification id is the hash of the text, so the same message replaces itself.
	 */
	public static void sendSMS(Context pContext, String pFrom, String pText) {
		NotificationManager lManager = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (lManager == null) return;
		android.app.Notification.Builder lBuilder;
		// Notification channels are required from API 26; creating the same channel id again is
		// allowed.
		if (Build.VERSION.SDK_INT >= 26) {
			lManager.createNotificationChannel(new NotificationChannel(gCHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
			lBuilder = new android.app.Notification.Builder(pContext, gCHANNEL);
		} else {
			lBuilder = new android.app.Notification.Builder(pContext);
		}
		lBuilder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(pFrom)
				.setContentText(pText).setStyle(new android.app.Notification.BigTextStyle().bigText(pText)).setAutoCancel(true);
		// Concatenating with "" turns a null text into "null", so hashCode never throws. Different
		// texts with equal hashes replace each other.
		lManager.notify(("" + pText).hashCode(), lBuilder.build());
	}

	public static void removeNotification(Context pContext, int pId) {
		NotificationManager lManager = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// pId must be the hash that sendSMS used for the notification's text.
		if (lManager != null) lManager.cancel(pId);
	}
}

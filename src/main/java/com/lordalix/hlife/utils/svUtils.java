package com.lordalix.hlife.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.userdata.svListStrings;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utilities.svFileSystemNew;
import com.lordalix.hlife.utilities.svUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Screen-side helpers: parsing, field maps, dialogs, sheet feeds, caches and device checks.
 * The date and time members live in svUtilities, which this class extends.
 */
public class svUtils extends svUtilities {

	/** List feed of the VM store-location sheet (a placeholder key, like the other sheet URLs). */
	public static String VMSTORELOCATIONSHEETURL = "https://spreadsheets.google.com/feeds/list/VMSTORELOCATION_SHEET_ID/1/private/full";
	/** Spreadsheet key of the survey report; callers build the list-feed URL per level. */
	public static String SURVEYREPORTDHEETURL = "SURVEYREPORT_SHEET_ID";
	/** Spreadsheet key of the CDIT sales report; callers build the list-feed URL per level. */
	public static String SALESCDITREPORTDHEETURL = "SALESCDITREPORT_SHEET_ID";

	/**
	 * Same preference file as svSharedPref and svScriptManager, so all of them share the login
	 * values.
	 */
	static final String gPREFS = "com.lordalix.hlife.app";

	/** Whole number in pText (spaces trimmed, a decimal part dropped); 0 when it is not a number. */
	public static int toINT(String pText) {
		try {
			// "12.7" fails here and becomes 12 below (truncated toward zero), and "-3.9" gives -3.
			// Null also ends at 0. Numbers past the int range fail parseInt, and the cast then
			// clamps them to Integer.MAX_VALUE or MIN_VALUE.
			return Integer.parseInt(pText.trim());
		} catch (Exception ex) {
			try {
				return (int) Double.parseDouble(pText.trim());
			} catch (Exception ex2) {
				return 0;
			}
		}
	}

	/** Number in pText; 0 when it is not a number. */
	public static double toDouble(String pText) {
		try {
			// Null text gives 0 too.
			return Double.parseDouble(pText.trim());
		} catch (Exception ex) {
			return 0;
		}
	}

	/** Each pDelimiter-separated word starts upper-case; an empty delimiter means the first letter only. */
	public static String capitalize(String pText, String pDelimiter) {
		// Null text, or a null or empty delimiter, goes to the one-argument capitalize.
		if (pText == null || pDelimiter == null || pDelimiter.length() == 0) return capitalize(pText);
		// quote makes the delimiter literal, so "." is not a regex wildcard. Limit -1 keeps
		// trailing empty words so every delimiter is put back; "a--b-" with "-" gives "A--B-".
		String[] lWords = pText.split(java.util.regex.Pattern.quote(pDelimiter), -1);
		StringBuilder lResult = new StringBuilder();
		for (int i = 0; i < lWords.length; i++) lResult.append(i > 0 ? pDelimiter : "").append(capitalize(lWords[i]));
		return lResult.toString();
	}

	/** Luhn checksum of a digit string (IMEI); false for anything that is not all digits. */
	public static boolean LuhnCheck(String pNumber) {
		if (pNumber == null || !pNumber.matches("\\d+")) return false;
		int lSum = 0;
		// Counting from the right, every second digit is doubled. A doubled digit above 9 loses 9,
		// so 8 gives 16, which gives 7. For example, 79927398713 sums to 70 and passes.
		for (int i = pNumber.length() - 1, lPos = 0; i >= 0; i--, lPos++) {
			int lDigit = pNumber.charAt(i) - '0';
			if (lPos % 2 == 1) {
				lDigit *= 2;
				if (lDigit > 9) lDigit -= 9;
			}
			lSum += lDigit;
		}
		return lSum % 10 == 0;
	}

	/** Position of pName in pHeaders, -1 when absent. */
	public static int getHeaderIndex(String pName, List<String> pHeaders) {
		// Case-insensitive. With duplicate names the first one wins.
		for (int i = 0; i < pHeaders.size(); i++)
			if (pHeaders.get(i).compareToIgnoreCase(pName) == 0) return i;
		return -1;
	}

	/** View id mapped to field pName, -1 when absent. */
	public static int findMap(List<svActionBarMenuActivity.svFieldMapper> pMap, String pName) {
		// The first field with a matching name wins.
		for (svActionBarMenuActivity.svFieldMapper lField : pMap)
			if (lField.mFieldName.compareToIgnoreCase(pName) == 0) return lField.mId;
		return -1;
	}

	/** Field name mapped to view pId, "" when absent. */
	public static String findMap(List<svActionBarMenuActivity.svFieldMapper> pMap, int pId) {
		for (svActionBarMenuActivity.svFieldMapper lField : pMap)
			if (lField.mId == pId) return lField.mFieldName;
		return "";
	}

	/**
	 * Text of the field pName: the selected item of a spinner, the text of any text view, or the
	 * stored preference for an "Internal" field (which has no view). "" when not found.
	 */
	public static String findValueText(Activity pActivity, List<svActionBarMenuActivity.svFieldMapper> pMap, String pName) {
		for (svActionBarMenuActivity.svFieldMapper lField : pMap) {
			if (lField.mFieldName.compareToIgnoreCase(pName) != 0) continue;
			// "Internal" fields have no view. Their value is the preference stored under the field
			// name itself.
			if ("Internal".equalsIgnoreCase(lField.mFieldType))
				return pActivity.getSharedPreferences(gPREFS, Context.MODE_PRIVATE).getString(lField.mFieldName, "");
			View lView = pActivity.findViewById(lField.mId);
			if (lView instanceof Spinner)
				return ((Spinner) lView).getSelectedItem() == null ? "" : ((Spinner) lView).getSelectedItem().toString();
			if (lView instanceof TextView) return ((TextView) lView).getText().toString();
			// The first matching name decides, even when its view is missing or is neither a
			// spinner nor a text view.
			return "";
		}
		return "";
	}

	/** Today and the pCount-1 days before it, newest first, as "dd-MM-yyyy". */
	public static String[] getDatesArray(int pCount) {
		// A count of 0 gives an empty array. A negative count throws.
		String[] lDates = new String[pCount];
		Calendar lCal = Calendar.getInstance();
		for (int i = 0; i < pCount; i++) {
			lDates[i] = formatCompleteDateHypen(lCal.get(Calendar.DAY_OF_MONTH), lCal.get(Calendar.MONTH) + 1, lCal.get(Calendar.YEAR));
			// Calendar rolls back across month and year ends, so from 1 March the next entry is
			// the last day of February.
			lCal.add(Calendar.DAY_OF_MONTH, -1);
		}
		return lDates;
	}

	/** "09:30:15" gives "09:30"; text without seconds is returned unchanged. */
	public static String removeSeconds(String pTime) {
		if (pTime == null) return "";
		String[] lParts = pTime.split(":");
		// "09:30" and "" come back unchanged. With more than three parts, only the first two are
		// kept.
		return lParts.length >= 3 ? lParts[0] + ":" + lParts[1] : pTime;
	}

	/**
	 * Book-name prefix of the attendance marks for a day: the month is split into two books,
	 * days 1-15 and 16-31 (the caller appends month + "_" + year; the sheet is the day number).
	 */
	public static String getAttendanceBookName(int pDay) {
		// Day 15 gives "attendancea" and day 16 gives "attendanceb". Any day at or below 15,
		// including 0 or negative, falls in the first book.
		return pDay <= 15 ? "attendancea" : "attendanceb";
	}

	/** Same as getAttendanceBookName for the Mark Out books. */
	public static String getAttendanceOutBookName(int pDay) {
		return pDay <= 15 ? "attendanceouta" : "attendanceoutb";
	}

	/**
	 * Label of an attendance code (the codes the mark-attendance screens send) or of an approval
	 * status (15 approved, 20 rejected, 30 waiting); other values are shown as the number.
	 */
	public static String getAttendanceString(int pCode) {
		// Attendance and approval codes share one switch, so the caller decides which meaning
		// applies. An unknown value such as 99 gives "99".
		switch (pCode) {
			case 0: return "Not Marked";
			case 1: return "Holiday";
			case 2: return "Weekly Off";
			case 3: return "Half Day";
			case 4: return "Market Close";
			case 5: return "Casual Leave";
			case 10: return "Present";
			case 11: return "Present Without Photo";
			case 12: return "Team Meeting";
			case 13: return "Training";
			case 15: return "Approved";
			case 20: return "Rejected";
			case 21: return "Comp-Off";
			case 25: return "Work From Home";
			case 26: return "Sick with Covid";
			case 30: return "Pending";
			default: return "" + pCode;
		}
	}

	/**
	 * Short month-view code (the legend of svMonthViewAttendance) of an attendance label or code
	 * as stored in the sheet; "" for an empty cell (not marked).
	 */
	public static String getAttendanceCodeString(String pValue) {
		if (pValue == null || pValue.trim().length() == 0) return "";
		// Numeric text goes through getAttendanceString first, so "10" and "Present" both give
		// "P". "15" becomes "Approved", which has no short code and is returned as "Approved".
		String lLabel = pValue.trim().matches("-?\\d+") ? getAttendanceString(toINT(pValue)) : pValue.trim();
		// Locale.US keeps lower-casing independent of the device language, which matters for
		// letters like "I".
		switch (lLabel.toLowerCase(Locale.US)) {
			case "present": case "present without photo": return "P";
			case "holiday": return "H";
			case "weekly off": return "W";
			case "half day": return "HD";
			case "market close": return "MC";
			case "casual leave": return "CL";
			case "comp-off": return "CO";
			case "team meeting": return "TM";
			case "training": return "TR";
			case "work from home": return "WFH";
			case "sick with covid": return "SL";
			case "absent": return "A";
			case "not marked": return "NM";
			default: return lLabel;
		}
	}

	/** Table CSS used in the head of the WebView reports. */
	public static String getCSSForTable() {
		return "<style>table{border-collapse:collapse;width:100%;font-family:sans-serif;font-size:13px;}"
				+ "th,td{border:1px solid #B0BEC5;padding:4px;text-align:left;vertical-align:top;}"
				+ "th{background-color:#37474F;color:#FFFFFF;}tr:nth-child(even){background-color:#ECEFF1;}"
				+ "img{max-width:100%;}</style>";
	}

	/** Page style for the dialog tables (placed before getCSSForTable). */
	public static String getStyleForTable() {
		return "<style>body{margin:0;padding:2px;background-color:#FFFFFF;color:#263238;}a{color:#1565C0;}</style>";
	}

	/** Path of the picture file pName (".jpg") in the application folder. */
	public static String getFilePathAppended(String pName) {
		// ".jpg" is always appended, so pName must not carry an extension.
		return new File(svFileSystem.getApplicationDirectory(), pName + ".jpg").getAbsolutePath();
	}

	/** True when the button shows a picture other than its camera placeholder. */
	public static boolean isImageInButton(ImageButton pButton) {
		Drawable lDrawable = pButton.getDrawable();
		if (lDrawable == null) return false;
		// Resource drawables from one id share a constant state, so equal states mean the
		// placeholder is still shown. A missing constant state counts as a picture.
		Drawable lPlaceholder = pButton.getContext().getResources().getDrawable(R.drawable.camera, null);
		return lPlaceholder == null || lDrawable.getConstantState() == null
				|| !lDrawable.getConstantState().equals(lPlaceholder.getConstantState());
	}

	/** Writes pBitmap as JPEG to pPath; false on failure. */
	public static boolean storeImage(Bitmap pBitmap, String pPath) {
		try {
			FileOutputStream lOut = new FileOutputStream(pPath);
			pBitmap.compress(Bitmap.CompressFormat.JPEG, 90, lOut);
			lOut.close();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/** Writes pBitmap as JPEG to pPath; returns pPath, or null on failure. */
	public static String savebitmap(Bitmap pBitmap, String pPath) {
		// Null signals failure, and the path signals success, so the result can be used directly
		// as the stored path.
		return storeImage(pBitmap, pPath) ? pPath : null;
	}

	/** Downloads a picture; null on any failure. */
	public static Bitmap getBitmapFromURL(String pURL) {
		try {
			HttpURLConnection lConnection = (HttpURLConnection) new URL(pURL).openConnection();
			lConnection.setDoInput(true);
			lConnection.connect();
			InputStream lIn = lConnection.getInputStream();
			// decodeStream yields null for content that is not an image, so bad data also returns
			// null.
			Bitmap lBitmap = BitmapFactory.decodeStream(lIn);
			lIn.close();
			return lBitmap;
		} catch (Exception ex) {
			return null;
		}
	}

	/** Writes the last known position (prefs "latitude"/"longitude") into the picture's EXIF GPS tags. */
	public static void addLocationToImage(Context pContext, String pPath) {
		try {
			SharedPreferences lPrefs = pContext.getSharedPreferences(gPREFS, Context.MODE_PRIVATE);
			ExifInterface lExif = new ExifInterface(pPath);
			// Missing or unparsable positions become 0.0, which is written as 0°N 0°E.
			double lLatitude = toDouble(lPrefs.getString("latitude", "0.0"));
			double lLongitude = toDouble(lPrefs.getString("longitude", "0.0"));
			lExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toRational(lLatitude));
			// The sign goes into the reference tag. toRational only writes the magnitude.
			lExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lLatitude < 0 ? "S" : "N");
			lExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toRational(lLongitude));
			lExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lLongitude < 0 ? "W" : "E");
			lExif.setAttribute(ExifInterface.TAG_DATETIME, getCompleteDateTimeString());
			lExif.saveAttributes();
		} catch (Exception ex) {
			// Failures are logged and not thrown, so taking the picture never fails because of the
			// tags.
			writetolog("addLocationToImage " + ex.getMessage());
		}
	}

	/** 12.5 degrees as the EXIF "12/1,30/1,0/1000". */
	static String toRational(double pDegrees) {
		double lValue = Math.abs(pDegrees);
		// Worked example: 12.3456 gives 12 degrees; 0.3456 × 60 = 20.736 gives 20 minutes; 0.736 ×
		// 60 = 44.16 seconds is written as 44160/1000.
		int lDegrees = (int) lValue;
		int lMinutes = (int) ((lValue - lDegrees) * 60);
		int lSeconds = (int) Math.round(((lValue - lDegrees) * 60 - lMinutes) * 60000);
		return lDegrees + "/1," + lMinutes + "/1," + lSeconds + "/1000";
	}

	/** "date time,latitude,longitude" from the picture's EXIF tags; "" when it has none. */
	public static String getMetatag(String pPath) {
		try {
			ExifInterface lExif = new ExifInterface(pPath);
			float[] lLatLong = new float[2];
			String lDate = lExif.getAttribute(ExifInterface.TAG_DATETIME);
			// Latitude and longitude come out as signed decimal degrees. Without a date but with a
			// position, the result starts with ",".
			return (lDate == null ? "" : lDate) + (lExif.getLatLong(lLatLong) ? "," + lLatLong[0] + "," + lLatLong[1] : "");
		} catch (Exception ex) {
			return "";
		}
	}

	/** Current time in UTC, "yyyy-MM-dd HH:mm:ss". */
	public static String getUTCTime(Context pContext) {
		java.text.SimpleDateFormat lFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// Always UTC, whatever the device time zone.
		lFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		return lFormat.format(new java.util.Date());
	}

	/** Device id (ANDROID_ID, as IMEIs are not readable); also kept in svUtilities.mIMEI. */
	public static String getIMEIofDevice(Context pContext) {
		String lId = Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null id is stored as "", so mIMEI is never null after this call.
		mIMEI = lId == null ? "" : lId;
		return mIMEI;
	}

	/** Name of the first Google account on the phone, "na" when there is none. */
	public static String getAccNumber(Context pContext) {
		try {
			Account[] lAccounts = AccountManager.get(pContext).getAccountsByType("com.google");
			// Any failure, including a refused permission, also gives "na".
			return lAccounts.length > 0 ? lAccounts[0].name : "na";
		} catch (Exception ex) {
			return "na";
		}
	}

	/** True when mock locations are allowed in the developer settings. */
	public static boolean isMockSettingsON(Context pContext) {
		String lValue = Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
		// The setting holds "0" or "1". When it is absent it counts as off.
		return lValue != null && !lValue.equals("0");
	}

	/** True when another installed app asks for the mock-location permission. */
	public static boolean areThereMockPermissionApps(Context pContext) {
		PackageManager lManager = pContext.getPackageManager();
		// Every installed package is inspected. A package that cannot be read is skipped, and this
		// app itself is never counted.
		for (ApplicationInfo lApp : lManager.getInstalledApplications(PackageManager.GET_META_DATA)) {
			try {
				PackageInfo lInfo = lManager.getPackageInfo(lApp.packageName, PackageManager.GET_PERMISSIONS);
				if (lInfo.requestedPermissions == null || lApp.packageName.equals(pContext.getPackageName())) continue;
				for (String lPermission : lInfo.requestedPermissions)
					if (lPermission.equals("android.permission.ACCESS_MOCK_LOCATION")) return true;
			} catch (Exception ex) {
			}
		}
		return false;
	}

	/** True when the phone takes date and time from the network. */
	public static boolean isAutoDateTime(Context pContext) {
		// A missing setting counts as off.
		return Settings.Global.getInt(pContext.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
	}

	/** Stores one value in the app preferences. */
	public static void saveVariable(Context pContext, String pName, String pValue) {
		pContext.getSharedPreferences(gPREFS, Context.MODE_PRIVATE).edit().putString(pName, pValue).commit();
	}

	/** Clears the sale being entered (customer details, amount, invoice picture, OTP) once it is saved. */
	public static void clearAllData(Context pContext) {
		SharedPreferences lPrefs = pContext.getSharedPreferences(gPREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor lEditor = lPrefs.edit();
		for (String lKey : lPrefs.getAll().keySet())
			if (lKey.startsWith("scustomer")) lEditor.putString(lKey, "");
		for (String lKey : new String[]{"sincomegroup", "stypeoflead", "sridetaken", "vasales", "vnonherobrand", "amount", "invoiceimage", "custotp"})
			lEditor.putString(lKey, "");
		// One commit writes all the cleared keys together.
		lEditor.commit();
	}

	/** Ends the session: the stored login code is reset, so every menu asks for a new login. */
	public static void logoutFromSystem(Context pContext) {
		// "error" is the same value svSharedPref returns for a missing key, so a logged-out user
		// reads like one who never logged in.
		pContext.getSharedPreferences(gPREFS, Context.MODE_PRIVATE).edit().putString("code", "error").commit();
	}

	/** Shows pMessage and opens the login screen. */
	public static void loadLogin(Activity pActivity, String pMessage) {
		Toast.makeText(pActivity, pMessage, Toast.LENGTH_LONG).show();
		// Started by class name, so renaming the login activity breaks this only at run time.
		Intent lIntent = new Intent().setClassName(pActivity, "com.lordalix.hlife.main.svLoginScreen");
		// If the login screen is already in the task, the activities above it are closed.
		lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		pActivity.startActivity(lIntent);
	}

	/** A plain message with an OK button. */
	public static void dialogBoxNormal(Context pContext, String pMessage) {
		new AlertDialog.Builder(pContext).setMessage(pMessage).setPositiveButton("OK", null).show();
	}

	/**
	 * A message whose kind is pCode, as the callers use it:
	 * 1 - the user must log in again (invalid clock, missing values): OK logs out and opens login;
	 * 2 - information: OK closes the dialog;
	 * 3 - location settings must change (mock or accuracy): "Settings" opens the phone settings.
	 */
	public static void dialogBox(final Context pContext, String pMessage, int pCode) {
		AlertDialog.Builder lBuilder = new AlertDialog.Builder(pContext).setMessage(pMessage);
		if (pCode == 1) {
			// Not cancelable, so Back cannot dismiss the dialog without logging out.
			lBuilder.setTitle("Login Again").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					logoutFromSystem(pContext);
					// With a non-activity context the user is logged out, but no login screen
					// opens.
					if (pContext instanceof Activity) {
						loadLogin((Activity) pContext, "Login Again");
						((Activity) pContext).finish();
					}
				}
			});
		} else if (pCode == 3) {
			lBuilder.setTitle("Settings").setNegativeButton("OK", null).setPositiveButton("Settings", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					pContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
			});
		} else {
			lBuilder.setTitle("Message").setPositiveButton("OK", null);
		}
		lBuilder.show();
	}

	/**
	 * Makes pBox a picker for the report selector: "Date" opens a calendar and fills the date as
	 * the sheets store it (getFormattedDate), "Month" fills the month number; any other selector
	 * only becomes the hint.
	 */
	public static void setSlectorBox(final Context pContext, final EditText pBox, String pSelector) {
		if (pSelector == null) return;
		final String lSelector = pSelector.trim();
		pBox.setHint(lSelector);
		if (!lSelector.equalsIgnoreCase("Date") && !lSelector.equalsIgnoreCase("Month")) return;
		// Not focusable, so no keyboard opens and only the picker fills the box.
		pBox.setFocusable(false);
		pBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar lNow = Calendar.getInstance();
				new DatePickerDialog(pContext, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// The picker's month is 0-based, hence the +1. "Month" gives "1" to "12"
						// with no leading zero.
						pBox.setText(lSelector.equalsIgnoreCase("Date") ? getFormattedDate(day, month + 1, year) : "" + (month + 1));
					}
				}, lNow.get(Calendar.YEAR), lNow.get(Calendar.MONTH), lNow.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	/**
	 * Saves titles and the row-major values as pName.csv (quoted cells) and opens it in a viewer.
	 */
	public static File csvsaveopen(final Activity pActivity, String pName, List<String> pTitles, List<String> pValues) {
		StringBuilder lCSV = new StringBuilder();
		// At least one column, so the modulo below is never by zero. With no titles, every value
		// gets its own row.
		int lColumns = Math.max(1, pTitles.size());
		for (int i = 0; i < pTitles.size(); i++) lCSV.append(i > 0 ? "," : "").append(csvCell(pTitles.get(i)));
		// A new line starts every lColumns values. A short last row stays short.
		for (int i = 0; i < pValues.size(); i++) lCSV.append(i % lColumns == 0 ? "\n" : ",").append(csvCell(pValues.get(i)));
		lCSV.append("\n");
		final File lFile = svFileSystemNew.saveFile(pActivity, pName + ".csv", lCSV.toString());
		if (lFile == null) return null;
		// The file is written on the calling thread. Only the viewer launch moves to the UI
		// thread, so a worker thread may call this.
		pActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					Intent lIntent = new Intent(Intent.ACTION_VIEW);
					lIntent.setDataAndType(Uri.fromFile(lFile), "text/csv");
					pActivity.startActivity(lIntent);
				} catch (Exception ex) {
					Toast.makeText(pActivity, "Saved " + lFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
				}
			}
		});
		return lFile;
	}

	static String csvCell(String pValue) {
		// Inner quotes are doubled, so a"b becomes "a""b". Null becomes an empty quoted cell.
		return "\"" + (pValue == null ? "" : pValue.replace("\"", "\"\"")) + "\"";
	}

	// ---------------------------------------------------------------- sheet feeds

	/**
	 * Column names of a list feed in sheet order: the tags of the rows, in the order first seen.
	 */
	static List<String> feedColumns(ListFeed pFeed) {
		Set<String> lTags = new LinkedHashSet<String>();
		// First-seen order with repeats dropped. A column that appears only in later rows comes
		// after the columns of earlier rows.
		for (ListEntry lEntry : pFeed.getEntries()) lTags.addAll(lEntry.getCustomElements().getTags());
		return new ArrayList<String>(lTags);
	}

	/**
	 * Fills pHeaders with the column names and pValues with every cell, row after row (row r,
	 * column k at r*pHeaders.size()+k); empty cells are "".
	 */
	public static void convertListFeed(ListFeed pFeed, List<String> pHeaders, List<String> pValues) {
		List<String> lColumns = feedColumns(pFeed);
		// Both lists are appended to, not cleared.
		pHeaders.addAll(lColumns);
		for (ListEntry lEntry : pFeed.getEntries())
			for (String lColumn : lColumns) {
				String lValue = lEntry.getCustomElements().getValue(lColumn);
				pValues.add(lValue == null ? "" : lValue);
			}
	}

	/**
	 * One map per row (column name to cell text, "" for an empty cell), plus "RawData" holding
	 * the row's ListEntry itself. Null when the feed has no rows.
	 */
	public static List<Map<String, Object>> convertListFeedtoMap(ListFeed pFeed) {
		// Returns null rather than an empty list, so callers must check for it.
		if (pFeed == null || pFeed.getEntries().size() == 0) return null;
		List<String> lColumns = feedColumns(pFeed);
		List<Map<String, Object>> lRows = new ArrayList<Map<String, Object>>();
		for (ListEntry lEntry : pFeed.getEntries()) {
			Map<String, Object> lRow = new HashMap<String, Object>();
			for (String lColumn : lColumns) {
				String lValue = lEntry.getCustomElements().getValue(lColumn);
				lRow.put(lColumn, lValue == null ? "" : lValue);
			}
			// A column named "RawData" is overwritten by the entry.
			lRow.put("RawData", lEntry);
			lRows.add(lRow);
		}
		return lRows;
	}

	/**
	 * Spreadsheet key of a list-feed URL ".../feeds/list/KEY/pSheet/private/full"; for a URL
	 * of another sheet position the key is still the path part after "list/".
	 */
	public static String extractID(String pURL, String pSheet) {
		String lMarker = "/feeds/list/";
		int lStart = pURL.indexOf(lMarker);
		// Without the marker, the whole input comes back.
		if (lStart < 0) return pURL;
		lStart += lMarker.length();
		// ".../feeds/list/ABC/1/private/full" gives "ABC" for pSheet "1". For pSheet "2" the next
		// "/" is used, still giving "ABC". With no further "/", the rest of the string is the key.
		int lEnd = pURL.indexOf("/" + pSheet + "/private/full", lStart);
		if (lEnd < 0) lEnd = pURL.indexOf('/', lStart);
		return lEnd < 0 ? pURL.substring(lStart) : pURL.substring(lStart, lEnd);
	}

	/**
	 * Document key of a Google Docs/Drive link: ".../d/KEY/...", "?key=KEY" or "?id=KEY"; a bare
	 * key is returned as it is.
	 */
	public static String extractDocsID(String pLink) {
		// The first match in the link wins. Keys are limited to letters, digits, "_" and "-".
		java.util.regex.Matcher lMatcher = java.util.regex.Pattern.compile("/d/([A-Za-z0-9_-]+)|[?&#](?:key|id)=([A-Za-z0-9_-]+)").matcher(pLink);
		if (!lMatcher.find()) return pLink.trim();
		return lMatcher.group(1) != null ? lMatcher.group(1) : lMatcher.group(2);
	}

	// ---------------------------------------------------------------- data cache
	/*
	 * CACHE FILE FORMAT (shared with servers.svGoogleTokenServer.getDatafromServer, which writes
	 * it through saveDataTocache and reads it back through loadDataFromcache):
	 * the file pFileName in the application folder (svFileSystem.getApplicationDirectory()) holds
	 * one serialized userdata.svListStrings: mHeaderValues = the column names, mStringValues = all
	 * cells row-major, day/year = svUtilities.getDate()/getYear() of the write, IMEI = mIMEI.
	 * svUtilities.removeCacheFile(pFileName) deletes it.
	 */

	/** Writes headers and values as the cache pFileName (format above); 1 on success, 0 otherwise. */
	public static int saveDataTocache(List<String> pHeaders, List<String> pValues, String pFileName) {
		try {
			svListStrings lList = new svListStrings();
			lList.mHeaderValues.addAll(pHeaders);
			lList.mStringValues.addAll(pValues);
			lList.setDay(getDate());
			lList.setYear(getYear());
			lList.setIMEI(mIMEI);
			// Each write replaces the whole file.
			ObjectOutputStream lOut = new ObjectOutputStream(new FileOutputStream(new File(svFileSystem.getApplicationDirectory(), pFileName)));
			lList.writeObject(lOut);
			lOut.close();
			return 1;
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Adds the cached headers and values of pFileName (format above) to pHeaders and pValues;
	 * 1 when the cache was read, 0 when there is none (the lists are then unchanged).
	 */
	public static int loadDataFromcache(List<String> pHeaders, List<String> pValues, String pFileName) {
		try {
			File lFile = new File(svFileSystem.getApplicationDirectory(), pFileName);
			// With no cache file, the lists are left untouched and 0 is returned.
			if (!lFile.isFile()) return 0;
			ObjectInputStream lIn = new ObjectInputStream(new FileInputStream(lFile));
			svListStrings lList = new svListStrings().readObject(lIn);
			lIn.close();
			// The lists are only filled after a complete read, so a failed read leaves them
			// unchanged. The stored day, year and IMEI are not compared here.
			pHeaders.addAll(lList.mHeaderValues);
			pValues.addAll(lList.mStringValues);
			return 1;
		} catch (Exception ex) {
			return 0;
		}
	}
}

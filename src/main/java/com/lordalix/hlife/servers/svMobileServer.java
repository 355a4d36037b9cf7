/*
 * Static helpers that move an employee's login, attendance, photo, message and outlet records
 * between the Android app and Google spreadsheet feeds. Most methods read the signed-in user's
 * values from the shared preferences file com.lordalix.hlife.app, build two parallel lists of
 * column names and cell values, and pass them to svGoogleTokenServer or the svGoogleServer
 * singleton, whose integer result goes back to the caller. The two login methods fill those
 * preferences, and keys they write, such as code, sssid, type and the server flags, are read later
 * by the attendance, grievance, store and photo methods. Progress and failures reach the UI
 * through sendMessage, which posts text on a Messenger. Server writes generally return 1 for
 * success, while both login methods return 0 for success.
 */
package com.lordalix.hlife.servers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.spreadsheet.CellEntry;
import com.google.gdata.data.spreadsheet.CellFeed;
import com.google.gdata.data.spreadsheet.CustomElementCollection;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.google.gdata.util.ServiceException;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.userdata.svMediaData;
import com.lordalix.hlife.utilities.svGCMUtilities;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds no fields; each call builds its own svGoogleTokenServer or uses the svGoogleServer
 * singleton, so calls share state only through preferences.
 */
public class svMobileServer {


    /**
     * Package-private and empty; every method is static, so callers never need an instance.
     */
    svMobileServer() {
    }


    /**
     * Checks a login code and password against the parallel login sheet and, on a match, copies
     * the first matching row into preferences. Returns 0 on success and 1 on any failure, and each
     * failure appends Security Not Cleared to aMessage.
     */
    public static int checkLogin(Messenger mHandler, String aLoginCode, String aPassword, int mb, boolean aPasswordCache, Context aActivity, String aName, boolean aRemember, StringBuilder aMessage, String imeiCode) {

        // checking directly form server :
        SharedPreferences pref = aActivity.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // code is committed before any server call, so it still holds the typed code if no feed
        // comes back; once a feed arrives it is committed as error, and only the final commit of a
        // full success sets it back.
        editor.putString("code", aLoginCode);
        editor.commit();
        // A fresh editor takes all later writes; its first commit stores only code as error, and
        // the row values reach disk at the last commit.
        editor = pref.edit();
        String builder = svUtils.getIMEIofDevice(aActivity);

        svGoogleTokenServer myServer = new svGoogleTokenServer(aActivity, mHandler, true);


        if ((aLoginCode != null) && (aLoginCode.length() > 0)) {
            char code = aLoginCode.charAt(0);
            boolean isdigit = Character.isDigit(code);

        }

        String fcmKey = pref.getString("fcmkey", "");
        int mKey = svUtils.toINT(pref.getString("attupdate", "0"));
        int mKeysales = svUtils.toINT(pref.getString("salesupdate", "0"));

        // A null or empty code or password fails with 1 before any network call.
        if ((aLoginCode == null) || (aLoginCode.length() == 0)) {
            svUtilities.writetolog("Security Not Cleared");
            aMessage.append("Security Not Cleared");
            return 1;
        }
        if ((aPassword == null) || (aPassword.length() == 0)) {
            svUtilities.writetolog("Security Not Cleared");
            aMessage.append("Security Not Cleared");
            return 1;
        }

        // A value that holds both quote kinds cannot be quoted, so the login fails with 1 instead
        // of sending a broken query.
        String mCodeLiteral = toQueryLiteral(aLoginCode);
        String mPasswordLiteral = toQueryLiteral(aPassword);
        if ((mCodeLiteral == null) || (mPasswordLiteral == null)) {
            svUtilities.writetolog("Security Not Cleared");
            aMessage.append("Security Not Cleared");
            return 1;
        }

        // With code 1234 and password ab the query becomes Select * Where A=1234 AND C='ab', so
        // column A holds the code and column C the password.
        String mQuery = "Select * Where A=" + mCodeLiteral;

        mQuery = mQuery + " AND C=" + mPasswordLiteral;


        // The query runs on the tab named data at the URL from svServerPaths.getParallelLoginURL;
        // a null feed means no reply or an error.
        ListFeed myFeed = myServer.getQueryData(svServerPaths.getParallelLoginURL(aActivity), mQuery, true, "data");
        if (myFeed == null) {

            svUtilities.writetolog("Security Not Cleared");
            aMessage.append("Security Not Cleared");
            return 1;
        }
        // convertListFeedtoMap gives one map per row, keyed by column name; only the first row is
        // used below, so if several rows share the code and password the first one wins.
        List<Map<String, Object>> lists = svUtils.convertListFeedtoMap(myFeed);
        editor.putString("code", "error");
        editor.commit();
        if (lists == null) {
            svUtilities.writetolog("Security Not Cleared");
            aMessage.append("Security Not Cleared");
            return 1;
        }
        String mInternalType = "";

        Map<String, Object> myData = lists.get(0);

        // Every column except RawData is copied into preferences under its own column name as a
        // string, so the login sheet's headers become preference keys; a column named type, for
        // example, is read back under type by the attendance code.
        for (Map.Entry<String, Object> entry : myData.entrySet()) {
            String value;
            String key = entry.getKey();
            if (key.compareToIgnoreCase("RawData") == 0) {
                continue;
            }
            value = entry.getValue().toString();
            if (value == null) {
                value = "na";
            }
            editor.putString(key, value);
        }
        // type is stored a second time under internaltype.
        mInternalType = myData.get("type").toString();
        editor.putString("internaltype", mInternalType);
        // the menus read department with getInt
        editor.putInt("department", svUtils.toINT("" + myData.get("department")));
        // the spalert column is the server's command, as checkLoginL stores it
        editor.putString("command", myData.get("spalert") == null ? "Normal" : myData.get("spalert").toString());

        // sssid must parse as an integer; a missing or non-numeric value is stored as 0 instead of
        // failing the login.
        int sssid = 0;
        try {
            sssid = Integer.parseInt(myData.get("sssid").toString());
            editor.putInt("sssid", sssid);
        } catch (Exception ex) {
            editor.putInt("sssid", 0);
        }
        // The server column packs six comma-separated settings in a fixed order:
        // allowwithoutphoto, forcemobileinsales, srvversion kept as text, forcelocation,
        // forcefacedetection and markindisable. For example 0,1,1.0,1,0,0 turns on
        // forcemobileinsales and forcelocation only.
        try {
            if ((myData.get("server") == null)) {
                editor.putInt("allowwithoutphoto", 0);
                editor.putInt("forcemobileinsales", 1);
                editor.putString("srvversion", "1.0");
                editor.putInt("forcelocation", 0);
                editor.putInt("forcefacedetection", 0);
                editor.putInt("markindisable", 0);

            } else {
                String[] serverpara = myData.get("server").toString().split(",");

                int warndays = Integer.parseInt(serverpara[0]);
                editor.putInt("allowwithoutphoto", warndays);
                warndays = Integer.parseInt(serverpara[1]);
                editor.putInt("forcemobileinsales", warndays);
                editor.putString("srvversion", serverpara[2]);
                editor.putInt("forcelocation", Integer.parseInt(serverpara[3]));
                editor.putInt("forcefacedetection", Integer.parseInt(serverpara[4]));
                editor.putInt("markindisable", Integer.parseInt(serverpara[5]));
            }

        } catch (Exception ex) {
            // Fewer than six parts or a non-number anywhere lands here and rewrites all six keys
            // with the same defaults as a missing column, so values parsed before the bad part are
            // replaced too.
            editor.putInt("allowwithoutphoto", 0);
            editor.putInt("forcemobileinsales", 1);
            editor.putString("srvversion", "1.0");
            editor.putInt("forcelocation", 0);
            editor.putInt("forcefacedetection", 0);
            editor.putInt("markindisable", 0);
        }

        // Every successful login sets correcttime to true and resets lasttokenchecktime to 0.
        editor.putBoolean("correcttime", true);

        // Dividing by 1000 drops the milliseconds, so lastupdatelogin holds whole seconds since
        // the epoch.
        long timeInSecs = (new Date().getTime()) / 1000;

        editor.putString("lasttokenchecktime", "0");
        editor.putString("lastupdatelogin", "" + timeInSecs);
        // The code and password of this login are kept as lastcode and lastpassword, and code is
        // set back from error to the entered code.
        editor.putString("lastpassword", aPassword);
        editor.putString("lastcode", aLoginCode);
        editor.putString("code", aLoginCode);


        // This one commit writes every row value and setting gathered above; until it runs,
        // preferences hold code as error.
        editor.commit();

        return 0;
    }

    /**
     * Chooses how a value is written into the spreadsheet query: digits with an optional decimal
     * part stay bare, anything else goes in single quotes, or in double quotes if it already has a
     * single quote. For example 42 and 3.5 stay as they are, ab becomes 'ab', o'k becomes "o'k",
     * and a value with both quote kinds gives null. An empty string fails the number pattern and
     * becomes ''.
     */
    private static String toQueryLiteral(String aValue) {
        if (aValue.matches("\\d+(\\.\\d+)?")) {
            return aValue;
        }
        if (aValue.indexOf('\'') < 0) {
            return "'" + aValue + "'";
        }
        if (aValue.indexOf('"') < 0) {
            return "\"" + aValue + "\"";
        }
        return null;
    }

    /**
     * Stores one attendance cell per day of the current month under keys vattbothdata1,
     * vattbothdata2 and so on, which setAttendancebyUser later reads back as vattbothdata plus the
     * day. A null list or one with fewer than 10 entries leaves preferences unchanged.
     */
    private static void loadAttendeData(Context mContext, List<String> aMe) {
        SharedPreferences settings = mContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        if ((aMe == null) || (aMe.size() < 10)) {
            return;
        }
        // For a 30-day month indices 2 to 31 are read, so the list needs 32 entries; a shorter
        // list throws before the commit and none of the days are saved.
        int mDays = svUtilities.getDaysInMonth();
        // the value for each day is read two entries ahead of the day index
        for (int loop = 0; loop < mDays; loop++) {
            String temp1 = "vattbothdata" + (loop + 1);
            editor.putString(temp1, aMe.get(loop + 2));
        }
        editor.commit();
        return;
    }

    /**
     * Copies each sales value to vsalesdatat0, vsalesdatat1 and so on by list position. A null
     * list writes empty strings to vsalesdatat0 through vsalesdatat149 instead, while a non-null
     * list overwrites only as many keys as it has entries and leaves higher keys as they were.
     */
    private static void loadSalesData(Context aActivity, List<String> Salesdata) {


        SharedPreferences settings = aActivity.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (Salesdata != null) {
            for (int loop = 0; loop < Salesdata.size(); loop++) {
                String temp1 = "vsalesdatat" + (loop);
                editor.putString(temp1, Salesdata.get(loop));
            }
        } else {
            for (int loop = 0; loop < 150; loop++) {
                String temp1 = "vsalesdatat" + (loop);
                editor.putString(temp1, "");
            }
        }
        editor.commit();
    }


    public static String checkRegularize(Context mContext, String aUin, String aDate) {


        String mQuery = "Select * where A=" + aUin + " AND D=" + svUtilities.getDay() + " AND I='" + aDate + "'";
        List<String> mResult = new ArrayList<String>();
        List<String> mFields = new ArrayList<String>();
        // The sheet name joins the month number and year, so the fourth month gives
        // attendance_copyview_4_ followed by the year.
        String attsheet = "attendance_copyview_" + svUtilities.getMonthNo() + "_" + svUtilities.getYear();
        svGoogleTokenServer mServer = new svGoogleTokenServer(mContext, null);
        int mResultr = mServer.getDatafromServerQ(attsheet, "data", mQuery, mResult, mFields);
        if (mResultr == 1) {
            return "Already Marked " + mFields.get(7) + " at " + mFields.get(6);
        }

        return "";
    }


    /**
     * Runs mQuery on tab aSheetName of aSheetId and returns the fields of the result when the
     * server answers 1, or null otherwise; this overload of getDatafromServerQ takes the query as
     * its last argument.
     */
    public static List<String> checkExistingData(Context mContext,String aSheetId,String aSheetName,String mQuery) {


   List<String> mResult = new ArrayList<String>();
   List<String> mFields = new ArrayList<String>();
   int mMonth = svUtilities.getMonthNo();
   int mYear = svUtilities.getYear();
   svGoogleTokenServer mServer = new svGoogleTokenServer(mContext, null);

    int mResultr = mServer.getDatafromServerQ(aSheetId, aSheetName, mResult, mFields,mQuery);
    if (mResultr == 1) {
        return mFields;
    }

    return null;
}


    /**
     * Does the same check as checkRegularize, but skips rows whose S column is Rejected, so a
     * rejected mark does not block a new one. One of four copy URLs is picked at random, and then
     * the worksheet part of its path is switched.
     */
    public static String checkAttendance(Context mContext, String aUin, String aDate) {
        String mQuery = "Select * where A=" + aUin + " AND D=" + svUtilities.getDay() + " AND I='" + aDate + "' and S<>'Rejected'";
        List<String> mResult = new ArrayList<String>();
        List<String> mFields = new ArrayList<String>();
        int mMonth = svUtilities.getMonthNo();
        int mYear = svUtilities.getYear();
        String aaddress = "";

        Random rand = new Random();

        // nextInt(4) returns 0 to 3, so the default branch is never taken.
        int mindex = rand.nextInt(4);
        switch (mindex) {
            case 0:
                aaddress = svServerPaths.APP_ATTENDANCE_COPY_TODAY1_URL;
                break;
            case 1:
                aaddress = svServerPaths.APP_ATTENDANCE_COPY_TODAY2_URL;
                break;
            case 2:
                aaddress = svServerPaths.APP_ATTENDANCE_COPY_TODAY3_URL;
                break;
            case 3:
                aaddress = svServerPaths.APP_ATTENDANCE_COPY_TODAY4_URL;
                break;

            default:
                aaddress = svServerPaths.APP_ATTENDANCE_COPY_TODAY4_URL;
                break;


        }

        // 1/private/full becomes 2/private/full when aDate is MarkIn and 3/private/full for any
        // other value; a URL without that text is used unchanged.
        if (aDate.compareToIgnoreCase("MarkIn") == 0) {
            aaddress = aaddress.replace("1/private/full", "2/private/full");
        } else {

            aaddress = aaddress.replace("1/private/full", "3/private/full");
        }

        svGoogleTokenServer mServer = new svGoogleTokenServer(mContext, null);

        // On a match the message uses the same fields 7 and 6 as checkRegularize; any other
        // result, errors included, returns an empty string, the same answer as no mark found.
        int mResultr = mServer.getDatafromServerQ(aaddress, mQuery, mResult, mFields);
        if (mResultr == 1) {
            return "Already Marked " + mFields.get(7) + " at " + mFields.get(6);
        }

        return "";
    }

    /**
     * Appends one attendance row to tab data of the sheet at APP_ATTENDANCE_NEW_URL and returns
     * the insert result. Columns and values are built as two parallel lists, so each field add
     * must stay beside its value add; moving one without the other shifts every later value into
     * the wrong column. Location, address, pincode, funding and the c-prefixed meeting values come
     * from preferences, with fallbacks such as 0.0, NA and na.
     */
    public static int setFinalAttendance(String mImgLink, String mattenadnace, String aMessage, Context mContext, String aUin, String name, String aExtra, String apickUp, String aMarkedBy, String headers, String aMarkingFrom, String aMeterReading) {
        SharedPreferences settings = mContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        List<String> mFields = new ArrayList<String>();
        List<String> mData = new ArrayList<String>();
        String mLatitudex = settings.getString("latitude", "0.0");
        String mLongitudey = settings.getString("longitude", "0.0");
        String mAccuracy = settings.getString("accuracy", "0");

        mData.add(aUin);
        mFields.add("empid");
        mData.add(aMarkedBy);
        mFields.add("roid");

        mData.add(name);
        mFields.add("employeename");

        mData.add("" + svUtilities.getDay());
        mFields.add("day");
        mData.add("" + svUtilities.getMonthNo());
        mFields.add("month");
        mData.add("" + svUtilities.getYear());
        mFields.add("year");
        mData.add(svUtilities.getFormattedTime());
        mFields.add("time");
        mData.add(mattenadnace);
        mFields.add("attendancecode");
        mData.add("" + headers);
        mFields.add("type");
        mData.add("" + mImgLink);
        mFields.add("image");
        mData.add("" + aMessage);
        mFields.add("message");
        mData.add(settings.getString("completeaddress", "NA"));
        mFields.add("address");
        mData.add(settings.getString("pincode", "NA"));
        mFields.add("pincode");
        // location holds latitude, longitude and accuracy in one cell, for example 12.5,77.6,20.
        mData.add(mLatitudex + "," + mLongitudey + "," + mAccuracy);
        mFields.add("location");
        mData.add(settings.getString("funding", "na"));
        mFields.add("funding");
        mData.add(settings.getString("image", "na") );
        mFields.add("image");
        mData.add(settings.getString("elementpic", "na") );
        mFields.add("elementpic");
        mData.add(apickUp);
        mFields.add("placename");
        mData.add(aMeterReading);
        mFields.add("meterreading");

        // Status is Submitted when aMarkedBy and aUin differ, ignoring case, and Approved when
        // they match; the next branch fills rotime and romessage from the same test.
        if ((aMarkedBy.compareToIgnoreCase(aUin)) != 0) {
            mData.add("Submitted");
        } else {
            mData.add("Approved");
        }
        mFields.add("status");
        if ((aMarkedBy.compareToIgnoreCase(aUin)) == 0) {
            mData.add(svUtilities.getFormattedTime());
            mFields.add("rotime");
            mData.add("Marked by RO");
            mFields.add("romessage");

        } else {
            mData.add("0");
            mFields.add("rotime");
            mData.add("na");
            mFields.add("romessage");
        }
        mData.add(mattenadnace);
        mFields.add("attendancestring");
        mData.add("0");
        mFields.add("deleted");
        mData.add(aUin);
        mFields.add("empid");

        mData.add(settings.getString("employeeid", "0"));
        mFields.add("hoid");
        mData.add(aMarkingFrom);
        mFields.add("markingfrom");
        mData.add(settings.getString("cmobile", "0"));
        mFields.add("cmobile");
        mData.add(settings.getString("cname", "0"));
        mFields.add("cname");
        mData.add(settings.getString("carea", "0"));
        mFields.add("carea");
        mData.add(settings.getString("cmeetingpoint", "0"));
        mFields.add("cmeetingpoint");

        // =Row() is written as a formula, so the sheet itself computes the new row's number into
        // rowno.
        mData.add("=Row()");
        mFields.add("rowno");


        svGoogleTokenServer mServer = new svGoogleTokenServer(mContext, null);
        return mServer.insertDataInServer(svServerPaths.APP_ATTENDANCE_NEW_URL, "", mFields, mData, "data");
    }


    /**
     * Records a mark-in or mark-out for a day and returns the server result, where 1 means
     * success. When mm does not contain MAIN it writes time, status, store and location columns
     * into a day-sheet row; when it does, it rewrites the packed cell for today in the monthly
     * sheet and caches it. checkValue MarkOut selects mark-out and any other value mark-in, and
     * whether aMarkedBy equals headers decides between marking oneself and marking another member.
     */
    public static int setAttendancebyUser(Messenger mHandler, String mImgLink, int mattenadnace, String mIMEI, Context mContext, svGPSData myloc, String headers, String aMarkedBy, String checkValue, String mm) {

        int myDay = svUtilities.getDay();

        String myMonth = svUtilities.getMonth();
        SharedPreferences settings = mContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String name = "";
        String latitudex = "0.0";
        String longitudey = "0.0";
        String accuracy = "0";
        int isdemo = 0;
        String address = "NA";
        boolean editood = false;
        String outletName = null;
        String outletCode = null;
        String offlineString = "NA";
        String c = "";
        String offlineTime = "";
        String myPunchLocation = "";
        if (settings != null) {
            name = settings.getString("type", "error");
            isdemo = settings.getInt("isdemo", 0);
            latitudex = settings.getString("latitude", "0.0");
            longitudey = settings.getString("longitude", "0.0");
            accuracy = settings.getString("accuracy", "0");
            address = settings.getString("completeaddress", "NA");
            editood = settings.getBoolean("UseOffline", false);
            offlineString = settings.getString("OfflineData", "");
            outletName = settings.getString("outletname", "");
            outletCode = settings.getString("outletcode", "");


        }
        // With UseOffline set, OfflineData must have at least three parts split by ---; part 1 is
        // the punch location and part 2 the punch time, and they replace the live location and
        // current time below. For example x---12.9,77.5---09:15:00 gives location 12.9,77.5 and
        // time 09:15:00.
        if (editood) {
            String[] offlinePunch = offlineString.split("---");
            offlineTime = offlinePunch[2];
            myPunchLocation = offlinePunch[1];

        }
        sendMessage(mHandler, 1, "Marking Attendance in server ...");
        // An empty image link is sent as none so the imageurl cell is not left blank.
        if (mImgLink.length() == 0) {
            mImgLink = "none";
        }
        // isdemo is set to 1 by checkLoginL when this device's id matches a demo id, and then the
        // message column starts with Demo : instead of NoDemo :.
        if (isdemo == 1) {
            c = "Demo :" + mIMEI;
        } else {
            c = "NoDemo :" + mIMEI;
        }


        List<String> mFields = new ArrayList<String>();
        List<String> mData = new ArrayList<String>();
        List<String> mValues = new ArrayList<String>();
        mFields.add("imageurl" + "");
        mData.add(mImgLink);


        mFields.add("status" + "");
        mData.add(mattenadnace + "");

        String imei = svUtils.getIMEIofDevice(mContext);
        mFields.add("storename");
        // storename packs outlet code, device id and outlet name joined by ---, for example
        // 101---id---Main Store.
        mData.add(outletCode + "---" + imei + "---" + outletName);

        mFields.add("statussss" + "");

        // statussss is 30 when marking oneself, that is aMarkedBy equals headers ignoring case,
        // and 15 when marking another member.
        if (aMarkedBy.equalsIgnoreCase(headers)) {
            mData.add("30");
        } else {
            mData.add("15");
        }


        // In offline mode the stored punch time fills both time columns instead of the current
        // time.
        if (editood) {
            mFields.add("time" + "");
            mData.add(offlineTime);
            mFields.add("timesss" + "");
            mData.add(offlineTime);
        } else {
            mFields.add("time" + "");
            mData.add(svUtilities.getTime());
            mFields.add("timesss" + "");
            mData.add(svUtilities.getTime());
        }


        mFields.add("time" + "");

        mData.add(editood ? offlineTime : svUtilities.getTime());
        mFields.add("timesss" + "");
        mData.add(editood ? offlineTime : svUtilities.getTime());
        mFields.add("modifiedtime");
        mData.add("0");
        mFields.add("message" + "");
        mData.add(c);
        // Only self marking sends a location column; offline self marking sends the stored punch
        // location followed by Offline Marked instead of the live GPS fix and address.
        if (aMarkedBy.compareToIgnoreCase(headers) == 0) {
            // need for emploty marking
            String locations = latitudex + "," + longitudey + "," + accuracy + "," + address;
            mFields.add("location" + "");
            if (editood) {
                mData.add(myPunchLocation + "," + "Offline Marked");
            } else {
                mData.add(locations);
            }
        }

        // The column named by checkValue, such as MarkIn or MarkOut, receives the literal text
        // marktype.
        mFields.add(checkValue);
        mData.add("marktype");


        List<String> sequence = new ArrayList<String>();
        sequence.add("time");
        sequence.add("timesss");
        sequence.add("timeout");
        sequence.add("timesssout");
        sequence.add("location");
        sequence.add("locationout");
        sequence.add("storename");
        svGoogleTokenServer myServer = new svGoogleTokenServer(mContext, mHandler);

        // Mark-in uses sheetinurl and indexdayatt, mark-out uses sheetouturl and indexoutatt; the
        // stored index is 1-based, so 1 is subtracted, and indexdayatt 5 gives row 4.
        String mPath = settings.getString("sheetinurl", "");
        String mOut = settings.getString("indexdayatt", "-1");
        int approxRow = svUtils.toINT(mOut) - 1;
        if (checkValue.compareToIgnoreCase("MarkOut") == 0) {
            mPath = settings.getString("sheetouturl", "");
            mOut = settings.getString("indexoutatt", "-1");
            approxRow = svUtils.toINT(mOut) - 1;
        }
        // FROMMARKSINGLEDAY replaces that row with the one cached under AttendanceRow plus today's
        // complete date, or -1 if none was cached.
        if (mm.compareToIgnoreCase("FROMMARKSINGLEDAY") == 0) {
            approxRow = settings.getInt("AttendanceRow" + svUtilities.getCompleteDate(), -1);
        }
        if (!mm.contains("MAIN")) {
            // a member marked by his lead (Mark All, Mark Team) has his own day row, found by his code
            int res = (aMarkedBy.equalsIgnoreCase(headers) || mm.compareToIgnoreCase("FROMMARKSINGLEDAY") == 0)
                    ? myServer.updateDataOnServerv4(mPath, approxRow, mFields, mData, null, myDay + "")
                    : myServer.updateDataOnServerv4(mPath, "code=" + headers, mFields, mData, null, myDay + "");


            // Only a result other than 1 is reported to the UI; success posts nothing here, and
            // the result is returned as it came.
            if (res == 1) {

            } else {
                sendMessage(mHandler, 1, "Unable to set data");
            }
            return res;


        } else {
            // Mark Single builds the member's cell from the member's own day, not the lead's cache
            String mDayKey = mm.compareToIgnoreCase("FROMMARKSINGLMAIN") == 0 ? "MArkSingleDay" + svUtilities.getCompleteDate() : "vattbothdata" + myDay;
            // A missing key reads as error, and the method then returns 0 without any server call;
            // the comparison ignores case.
            String mm2 = settings.getString(mDayKey, "error");

            if (mm2.compareToIgnoreCase("Error") == 0) {
                return 0;
            }
            // -1 means nothing is stored for the day yet, so the cell starts from the default
            // 30,0:0:0,30,0:0:0,30,0:0:0.
            if (mm2.compareToIgnoreCase("-1") == 0) {
                String defaultAtt = "30,0:0:0,30,0:0:0,30,0:0:0";

                mm2 = defaultAtt;

            }
            // The cell must split into exactly six comma-separated parts: mark-in status and time
            // at 0 and 1, mark-out status and time at 2 and 3, then parts 4 and 5; any other count
            // returns 0.
            String[] mDataSplit = mm2.split(",");
            if (mDataSplit.length != 6) {
                return 0;
            }
            boolean ishavlf = false;
            // Mark-out writes parts 2 and 3, and when in and out status are both 10 part 4 becomes
            // 29. For example 10,09:00:00,30,0:0:0,30,0:0:0 marked out with status 10 becomes
            // 10,09:00:00,10,then the current time,29,0:0:0. Any other checkValue writes parts 0
            // and 1 instead.
            if (checkValue.compareToIgnoreCase("MarkOut") == 0) {
                mDataSplit[2] = "" + mattenadnace;
                mDataSplit[3] = svUtilities.getFormattedTime();
                if ((mDataSplit[0].compareToIgnoreCase("10")) == 0) {
                    if ((mDataSplit[2].compareToIgnoreCase("10")) == 0) {
                        ishavlf = true;
                    }
                }

            } else {
                mDataSplit[0] = "" + mattenadnace;
                mDataSplit[1] = svUtilities.getFormattedTime();


            }
            if (ishavlf) {
                mDataSplit[4] = "29";
            }


            mm2 = mDataSplit[0] + "," + mDataSplit[1] + "," + mDataSplit[2] + "," + mDataSplit[3] + "," + mDataSplit[4] + "," + mDataSplit[5];

            mData = new ArrayList<String>();
            mFields = new ArrayList<String>();
            String mBothSheet = settings.getString("attendanceboth", "0");
            // attendanceboth must contain 1/private/full, whose 1 is swapped for the value of
            // getMonth to reach that month's worksheet; the cell column is s plus the day, so day
            // 7 writes s7.
            mBothSheet = mBothSheet.replace("1/private/full", myMonth + "/private/full");
            mFields.add("s" + myDay);
            mData.add(mm2);
            SharedPreferences.Editor editor1 = settings.edit();
            // The main-sheet row is indexmainatt minus 1, or with FROMMARKSINGLMAIN the row cached
            // under AttendanceMain plus today's complete date.
            int toremove = (svUtils.toINT(settings.getString("indexmainatt", "-1"))) - 1;

            if (mm.compareToIgnoreCase("FROMMARKSINGLMAIN") == 0) {
                toremove = settings.getInt("AttendanceMain" + svUtilities.getCompleteDate(), -1);
            }

            int mList = myServer.updateDataOnServerv4(mBothSheet, toremove, mFields, mData, null, myMonth + "");

            // Only on success is the new cell saved back under the key it was read from, so the
            // day's next mark builds on it; on failure the cached cell keeps its old value.
            if (mList == 1) {
                editor1.putString(mDayKey, mm2);
                editor1.commit();
            } else {
                sendMessage(mHandler, 1, "Unable to set data");
            }
            return mList;
        }
    }


    /**
     * Passes every argument straight to the svGoogleServer singleton and returns its result
     * unchanged.
     */
    public static int getDatafromServer(Messenger aHandel, String aSheetID, String mSheet, String aQuery, List<String> aResults, List<String> aFields, String aColName, Boolean aSync, String aPath) {

        return (svGoogleServer.getInstance().getDatafromServer(aHandel, aSheetID, mSheet, aQuery, aResults, aFields, aColName, aSync, aPath));
    }

    /**
     * Puts message in the bundle under the key message and acode in arg1. A dead receiver raises
     * RemoteException and a null mHandler raises NullPointerException; both are caught and
     * printed, so a status message that cannot be delivered does not stop the calling operation.
     */
    static void sendMessage(Messenger mHandler, int acode, String message) {
        Message msg = new Message();
        Bundle bndl = new Bundle();
        bndl.putString("message", message);
        msg.setData(bndl);
        msg.arg1 = acode;
        try {
            mHandler.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts one row through svGoogleServer and turns its code into a status message: 3 gives
     * Duplicate Entry, 2 or 0 give Unable to Update, and any other value gives Data
     * Updated.Thanks. The code is returned unchanged, so callers still see 3 for a duplicate.
     */
    public static int addToServer(Messenger aHandel, String aSheetID, String mSheet, String aQuery, List<String> aFields, List<String> aResults) {
        int error = svGoogleServer.getInstance().insertDataInServer(aHandel, aSheetID, mSheet, aQuery, aFields, aResults);

        if (3 == error) {
            sendMessage(aHandel, 1, "Duplicate Entry");
        } else if (2 == error) {
            sendMessage(aHandel, 1, "Unable to Update");
        } else if (0 == error) {
            sendMessage(aHandel, 1, "Unable to Update");
        } else {
            sendMessage(aHandel, 1, "Data Updated.Thanks.");
        }

        return error;
    }

    /**
     * Finds the recipient's row in the GCM log sheet by uin and, when a key is present, sends
     * aMessage titled mTitle through svGCMUtilities. The return value is the lookup result, not
     * the send result, and any exception returns 0.
     */
    public static int saveNewMessage(Messenger aHandler, String aMessage, String aUin, String mTitle, Context mContext) {
        sendMessage(aHandler, 1, "Connecting to message server...");
        int error = 0;

        List<String> mLogData = new ArrayList<String>();
        List<String> mLogFields = new ArrayList<String>();
        try {
            svGoogleTokenServer myServer = new svGoogleTokenServer(mContext, aHandler);
            // The cache path is built per user and per day from the uin and today's year, month
            // and day, so uin 42 gives gshadata42d, then the date parts, then a.bin.
            String path = "gshadata" + aUin + "d" + svUtilities.getYear() + svUtilities.getMonth() + svUtilities.getDay() + "a.bin";
            error = myServer.getDatafromServer(svServerPaths.getGCMLOG(mContext), "uin=" + aUin, mLogData, mLogFields, path, false);
            // No matching row leaves the field list empty, so nothing is sent; field 1 of the row
            // is the stored key, and the text na means none is registered.
            if (mLogFields.size() == 0) {
                return error;
            }


            String fcmKey = mLogFields.get(1);
            if (fcmKey.compareToIgnoreCase("na") == 0) {
                return error;
            }


            svGCMUtilities.sendGCMMessage(fcmKey, aMessage, mTitle);

        } catch (Exception e) {


            return 0;
        }

        return error;


    }


    /**
     * Reads the user's message tab and handles the first message from any sender other than
     * SYSTEMCOMMAND. Messages are grouped 200 users per spreadsheet: code 450 gives sms_no 3,
     * spreadsheet sms_3_a and tab a50a, while code 200 gives sms_2_a and tab a0a. aCode must be an
     * integer, otherwise parseInt throws out of the method. Returns 2 for a missing or empty feed,
     * 1 after handling a message or when only system commands were found, and 0 on an error
     * reading or deleting a row.
     */
    public static int checkNewMessages(Messenger aHandler, Context aContext, String aCode) {
        int mTemp = Integer.parseInt(aCode);
        int sms_no = 1 + mTemp / 200;
        String sms_data_sheet = "sms_" + sms_no + "_a";
        String sheet = "a" + (mTemp - (sms_no - 1) * 200) + "a";
        ListFeed mSMS = svGoogleServer.getInstance().getListFeed(aHandler, sms_data_sheet, sheet, "", "");
        if (mSMS == null) {
            return 2;
        }
        if (mSMS.getEntries().size() < 1) {
            return 2;
        }
        for (int idx = 0; idx < mSMS.getEntries().size(); idx++) {

            ListEntry rMessage = mSMS.getEntries().get(idx);

            String msgtxt = "";
            String msgtitle = "";

            if (rMessage.getCustomElements().getValue("message") != null) {
                msgtxt = rMessage.getCustomElements().getValue("message").toString();


            }
            try {
                if (rMessage.getCustomElements().getValue("from") != null) {
                    msgtitle = rMessage.getCustomElements().getValue("from").toString();
                }

                {
                    // RESET stores code as error, deletes the command row and returns 1. DELETE
                    // followed by a name removes the cache file named by the second
                    // space-separated word, leaves the row in place and moves on to the next row.
                    if ("SYSTEMCOMMAND".equals(msgtitle)) {
                        if ("RESET".equals(msgtxt)) {
                            SharedPreferences settings = aContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("code", "error");
                            editor.commit();

                            rMessage.delete();
                            return 1;
                        }

                        if (msgtxt.startsWith("DELETE")) {
                            String[] mDet = msgtxt.split(" ");
                            svUtilities.removeCacheFile(mDet[1]);
                        }
                        continue;
                    } else {
                        // A normal message is shown through sendSMS with the sender in the title
                        // and then deleted from the sheet; only one is handled per call, and later
                        // rows wait for the next call.
                        svUtilities.sendSMS(aContext, "Messenger :" + msgtitle, msgtxt);
                        rMessage.delete();
                        return 1;
                    }
                }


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


        return 1;

    }


    /**
     * Writes aStatus into column s plus today's day of the attendance_main row whose code equals
     * aUin. Calendar months count from 0, so 1 is added to name the tab, and the fourth month
     * writes to tab 4.
     */
    public static int setMonthlyAttendace(Messenger aHandler, int aUin, int aStatus) {
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        String mSheet = (month + 1) + "";

        String mQuery = "code=" + aUin;
        List<String> mFields = new ArrayList<String>();
        List<String> mData = new ArrayList<String>();
        List<String> sequence = new ArrayList<String>();
        mFields.add("s" + day);
        mData.add(aStatus + "");
        int mList = svGoogleServer.getInstance().updateDataOnServer(aHandler, "attendance_main", mSheet, mQuery, mFields, mData, sequence, "");
        if (mList == 1) {
            sendMessage(aHandler, 1, "Data set successfully in server ...");
        } else {
            sendMessage(aHandler, 1, "Unable to set data");
        }
        return mList;

    }


    /**
     * Overwrites the given columns of one outlet's row in spreadsheet aBook, tab data, stamps uin
     * and entrytime, and checks the write by reading it back. Returns 1 when the read-back matches
     * every value, 2 when no feed comes back or an SSS user does not own the outlet, and 0 on an
     * exception or after three mismatched attempts.
     */
    public static int updateModelListForStock(Context aContext, Messenger aHandler, List<String> aFields, List<String> mData, String aOutletCode, String aBook) {

        try {
            SharedPreferences settings = aContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
            String type = null;
            String code = null;
            String name = null;
            if (settings != null) {
                type = settings.getString("type", "error");
                code = settings.getString("code", "error");
                name = settings.getString("name", "error");

            }

            // Outlet codes are quoted unless they start with a digit, so A12 becomes "A12" but 123
            // stays 123; an empty code makes charAt throw, and the catch below turns that into 0.
            String query = "outletcode=" + "\"" + aOutletCode + "\"";

            if (Character.isDigit(aOutletCode.charAt(0))) {
                query = "outletcode=" + aOutletCode;
            }


            ListFeed mFeed = svGoogleServer.getInstance().getListFeed(aHandler, aBook, "data", query, "");
            if (mFeed == null) {
                sendMessage(aHandler, 1, "Unable to connect.");
                return 2;
            }
            int entries = mFeed.getEntries().size();
            boolean uptodate = false;
            // Only the first matching row is changed; a feed with no rows throws here and the
            // method returns 0.
            ListEntry myEntry = mFeed.getEntries().get(0);
            String tl = myEntry.getCustomElements().getValue("TL".toLowerCase());
            // A user whose type is SSS may update only outlets whose TL column equals their own
            // name, compared ignoring case.
            if ((type.compareToIgnoreCase("SSS")) == 0) {
                if ((tl.compareToIgnoreCase(name)) != 0) {
                    sendMessage(aHandler, 1, "This outlet is not under you.");
                    return 2;
                }
            }
            CustomElementCollection labels = myEntry.getCustomElements();
            for (int jd = 0; jd < aFields.size(); jd++) {
                // Field names become list-feed column keys by lowercasing and dropping dots and
                // spaces, so Model No. becomes modelno; aFields and mData are paired by index.
                String Alabel = aFields.get(jd).toLowerCase().replace(".", "").replace(" ", "");
                labels.setValueLocal(Alabel, mData.get(jd));
            }
            labels.setValueLocal("uin", "" + code);
            int date = svUtilities.getDay();
            String month = svUtilities.getMonth();
            int year = svUtilities.getYear();

            // entrytime is the year followed by month and day, each padded to two digits, so month
            // 3 and day 7 add 0307 after the year.
            String yearmonth = "";
            if (Integer.parseInt(month) < 10) {
                yearmonth = yearmonth + year + "0" + month;
            } else {
                yearmonth = yearmonth + year + "" + month;
            }
            if (date < 10) {
                yearmonth = yearmonth + "0" + date;
            } else {
                yearmonth = yearmonth + "" + date;
            }
            labels.setValueLocal("entrytime", yearmonth);
            int mCount = 0;
            // update() sends the row and returns the stored copy, which is compared field by field
            // with mData, ignoring case. The first mismatch sends the row again and counts one
            // attempt; after three mismatches the loop ends and the method returns 0, and a null
            // field name is skipped in the check.
            while (uptodate == false && mCount < 3) {
                ListEntry rMessage = myEntry.update();
                boolean noChangeFound = true;

                for (int jd = 0; jd < aFields.size(); jd++) {
                    String Alabel = aFields.get(jd);
                    if (Alabel != null) {
                        Alabel = Alabel.toLowerCase().replace(".", "").replace(" ", "");
                        String s = rMessage.getCustomElements().getValue(Alabel);
                        if ((s.compareToIgnoreCase(mData.get(jd))) != 0) {
                            rMessage = myEntry.update();
                            noChangeFound = false;
                            mCount++;
                            break;
                        }


                    }
                }

                if (noChangeFound == true) {
                    return 1;
                }


            }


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

        return 0;
    }


    /**
     * Appends a grievance row for the logged-in code to spreadsheet grievance, in a tab named by
     * the current year, and returns addToServer's code. sss takes the stored sssid, or -1 when the
     * key is absent; status starts as localhr and the three action columns as none. The ten fields
     * and ten values are paired by position.
     */
    public static int saveNewGrievance(Context aContext, Messenger aHandler, String aGrievance, String aType) {

        SharedPreferences settings = aContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String aCode = null;
        int ssid = 0;
        if (settings != null) {
            aCode = settings.getString("code", "error");
            ssid = settings.getInt("sssid", -1);

        }


        String addedby = "" + ssid;
        String sheet_type = "" + svUtilities.getYear();
        List<String> mFields = new ArrayList<String>();
        List<String> mData = new ArrayList<String>();


        mFields.add("uin");
        mFields.add("sss");
        mFields.add("apm");
        mFields.add("type");

        mFields.add("message");
        mFields.add("date");
        mFields.add("status");
        mFields.add("actiontaken");
        mFields.add("hoaction");
        mFields.add("actionby");

        mData.add(aCode);
        mData.add(addedby);
        mData.add("na");
        mData.add(aType);
        mData.add(aGrievance);
        mData.add(svUtilities.getDate());
        mData.add("localhr");
        mData.add("none");
        mData.add("none");
        mData.add("none");


        return addToServer(aHandler, "grievance", sheet_type, "", mFields, mData);


    }


    /**
     * Records the user's GPS fix for an outlet in the storelocation sheet named by the current
     * month and year. Returns 4 when the stored code starts with error, as checkLogin and the
     * RESET command leave it; otherwise it returns addToServer's code, which reports 3 as
     * Duplicate Entry.
     */
    public static int saveStoreLocation(Context aContext, Messenger aHandler, svGPSData aGPSData, String aOutletCode, String aRemarks, String aGold, String aAddress) {

        SharedPreferences settings = aContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String uin = null;
        int sssid = 0;
        String name = null;
        if (settings != null) {
            uin = settings.getString("code", "error");
            sssid = settings.getInt("sssid", -1);
            name = settings.getString("name", "error");

        }
        if (uin.startsWith("error")) {
            return 4;
        }

        String sheet_type = "storelocation_" + svUtilities.getMonth() + "_" + svUtilities.getYear();

        List<String> mFields = new ArrayList<String>();
        List<String> mData = new ArrayList<String>();


        mFields.add("uin");
        mFields.add("date");
        mFields.add("time");
        mFields.add("outlet");
        mFields.add("location");
        mFields.add("ppc");
        mFields.add("gold");
        mFields.add("name");
        mFields.add("access");
        mFields.add("brand");
        mFields.add("remarks");
        mFields.add("address");
        mFields.add("modifiedtime");

        mData.add(uin);
        mData.add(svUtilities.getDate());
        mData.add(""+svUtilities.getTime());
        mData.add(aOutletCode);
        String locations = aGPSData.getLatitude() + "," + aGPSData.getLongitude() + "," + aGPSData.getAccuracy();
        mData.add(locations);
        // The ppc column holds the device id, then YES or NO for the mock location setting, then
        // the result of areThereMockPermissionApps, all joined by commas.
        String typelocation = svUtils.getIMEIofDevice(aContext);
        if(svUtils.isMockSettingsON(aContext)){
            typelocation = typelocation + ",YES";
        } else {
            typelocation = typelocation + ",NO";
        }
        typelocation = typelocation + "," + svUtils.areThereMockPermissionApps(aContext);
        mData.add(typelocation);
        mData.add(aGold);
        mData.add(name);
        mData.add("" + sssid);
        mData.add("na");
        mData.add(aRemarks);
        mData.add(aAddress);
        mData.add("0");


        // The duplicate query matches user, date and outlet; only the outlet code is quoted, so
        // uin and date go in bare.
        return addToServer(aHandler, sheet_type, "data", "uin=" + uin + " AND date=" + svUtilities.getDate() + " AND outlet=\"" + aOutletCode + "\"", mFields, mData);
    }

    public static void saveServerLog(Context mContext) {
    }


    /**
     * Stores the registration id mID in the GCM log sheet for the logged-in code, passing the
     * query uin=code to updateInsertDataOnServer. Returns 0 with no server call when code is
     * missing, error or 0, the server's ack otherwise, and -1 if anything throws. On ack 1 the id
     * is also cached under fcmkey plus code plus today's complete date, so one key is kept per
     * user per day.
     */
    public static int saveGCMRegistrationID(Context mContext, String mID) {
        try {
            SharedPreferences settings = mContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
            String code = settings.getString("code", "0");
            String sssid = "" + settings.getInt("sssid", 0);
            svGoogleTokenServer myServer = new svGoogleTokenServer(mContext,null);
            List<String> mUpdateFields = new ArrayList<String>();
            List<String> lFields = new ArrayList<String>();
            List<String> lData = new ArrayList<String>();
            lFields.add("uin");
            lData.add(code);
            if (code == null) {
                return 0;
            }
            if (code.compareToIgnoreCase("error") == 0) {
                return 0;
            }
            if (code.compareToIgnoreCase("0") == 0) {
                return 0;
            }
            int ack = 0;


            lFields.add("gcmid");
            lData.add(mID);
            // roid and ssid both take the stored sssid.
            lFields.add("roid");
            lData.add(sssid);

            lFields.add("ssid");
            lData.add(sssid);
            lFields.add("modifiedtime");
            lData.add("0");
            String mSheetAddress = svServerPaths.getGCMLOG(mContext);

            ack = myServer.updateInsertDataOnServer(mSheetAddress, "uin=" + code, lFields, lData, mUpdateFields);


            if (ack == 1) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("fcmkey" + code + svUtilities.getCompleteDate(), mID);
                editor.commit();


            }

            return ack;


        }
        catch (Exception e)

        {

            e.printStackTrace();
            return -1;

        }


    }

    /**
     * Reads the cell feed of the imei tab of spreadsheet setup with query code=4 and prints each
     * cell's id, title, input formula, numeric value and shown value to standard output. Returns 2
     * for a null feed and 1 otherwise; nothing is stored.
     */
    public static int getGCMID(Messenger mHandler) {


        CellFeed myFeed = svGoogleServer.getInstance().getCellFeed(mHandler, "setup", "imei", "code=4");
        if (myFeed == null) {
            return 2;
        }


        for (CellEntry entry : myFeed.getEntries()) {
            String id = entry.getId();
            // keep only the last path segment of the cell entry id
            int slashpos = id.lastIndexOf('/');
            id = id.substring(slashpos + 1);

            System.out.println(" -- Cell(" + id + "/" + entry.getTitle().getPlainText() + ")" +


                            " formula(" + entry.getCell().getInputValue() + ")" +
                            " numeric(" + entry.getCell().getNumericValue() + ")" +
                            " value(" + entry.getCell().getValue() + ")"
            );

        }


        return 1;

    }

    /**
     * Uploads a local photo and then indexes it with one row in aSheet. decodeFileMAX is called
     * with limit mSizex, and a zero length counts as too large and returns 3, as does a failed
     * upload. On success the row is inserted through the token server and that result is returned.
     */
    public static int setPhotoOnServer(Context mContext, String aSheet, String aSheet_Index, String aQuery, Messenger mHandler, String aPhotoType,
                                       String aPhotoName, String aUin, String aLocPath, String aRemarks, int mSizex) {
        SharedPreferences settings = mContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String mCode = null;
        if (settings != null) {
            mCode = settings.getString("code", "error");

        }

        int day = svUtilities.getDay();
        String month = svUtilities.getMonth();
        int year = svUtilities.getYear();
        // dateadded is the year, then month and day padded to two digits, so day 5 of month 11
        // adds 1105 after the year; getMonth is parsed as an integer, so it must be numeric.
        String date = "";
        date = date + year;
        if (Integer.parseInt(month) < 10) {
            date = date + "0" + month;

        } else {
            date = date + month;
        }
        if (day < 10) {
            date = date + "0" + day;
        } else {
            date = date + day;
        }


        sendMessage(mHandler, 1, "File Compressed.Processing...");


        long len = svUtilities.decodeFileMAX(aLocPath, mSizex);
        if (0 == len) {
            sendMessage(mHandler, 1, "Big Image.Change Camera resolution manually to less than 2MP");
            return 3;
        }

        svGoogleTokenServer myServer = new svGoogleTokenServer(mContext, mHandler);


        // The photo is stored under the user's code with aPhotoName and type image/jpeg, and the
        // returned mURL fills the url column.
        svMediaData myMediaO = myServer.saveMediaOnServer(aLocPath, mCode, aPhotoName, "image/jpeg", false);
        if (myMediaO == null) {
            sendMessage(mHandler, 1, "Unable to Add Photo..");
            return 3;
        }

        sendMessage(mHandler, 1, "Photo Added , Indexing Photo..");
        List<String> lFields = new ArrayList<String>();
        List<String> lData = new ArrayList<String>();
        lFields.add("uin");

        lFields.add("dateadded");

        lFields.add("remarks");
        lFields.add("type");
        lFields.add("url");

        lFields.add("addedby");
        lFields.add("approvedby");
        lFields.add("status");
        lFields.add("modifiedtime");


        lData.add(aUin);

        lData.add(date);

        lData.add(aRemarks);

        lData.add(aPhotoType);

        lData.add(myMediaO.mURL);

        lData.add(mCode);
        // approvedby receives the complete date-time followed by the code, status gets na and
        // modifiedtime 0.
        lData.add(svUtilities.getCompleteDateTime() + mCode);


        lData.add("na");
        lData.add("0");


        sendMessage(mHandler, 1, "Adding Data To Server ..");
        // The token server inserts with an empty query, and its code is returned directly, so this
        // method posts no message about the result of the insert itself.
        return myServer.insertDataInServer(aSheet, "", lFields, lData);
    }

    /**
     * Does the same upload and indexing as the overload above and differs only in where the row
     * goes. With aWhereMainData null the token server's addToServer inserts into aSheet; otherwise
     * the static addToServer treats aSheet as the spreadsheet and aWhereMainData as its tab, and
     * posts a status message for the result.
     */
    public static int setPhotoOnServer(Context mContext, String aSheet, String aWhereMainData, String aSheet_Index, String aQuery, Messenger mHandler, String aPhotoType,
                                       String aPhotoName, String aUin, String aLocPath, String aRemarks, int mSizex) {
        SharedPreferences settings = mContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String mCode = null;
        if (settings != null) {
            mCode = settings.getString("code", "error");

        }

        int day = svUtilities.getDay();
        String month = svUtilities.getMonth();
        int year = svUtilities.getYear();
        String date = "";
        date = date + year;
        if (Integer.parseInt(month) < 10) {
            date = date + "0" + month;

        } else {
            date = date + month;
        }
        if (day < 10) {
            date = date + "0" + day;
        } else {
            date = date + day;
        }


        sendMessage(mHandler, 1, "File Compressed.Processing...");


        long len = svUtilities.decodeFileMAX(aLocPath, mSizex);
        if (0 == len) {
            sendMessage(mHandler, 1, "Big Image.Change Camera resolution manually to less than 2MP");
            return 3;
        }

        svGoogleTokenServer myServer = new svGoogleTokenServer(mContext, mHandler);


        svMediaData myMediaO = myServer.saveMediaOnServer(aLocPath, mCode, aPhotoName, "image/jpeg", false);
        if (myMediaO == null) {
            sendMessage(mHandler, 1, "Unable to Add Photo..");
            return 3;
        }

        sendMessage(mHandler, 1, "Photo Added , Indexing Photo..");
        List<String> lFields = new ArrayList<String>();
        List<String> lData = new ArrayList<String>();
        lFields.add("uin");

        lFields.add("dateadded");

        lFields.add("remarks");
        lFields.add("type");
        lFields.add("url");

        lFields.add("addedby");
        lFields.add("approvedby");
        lFields.add("status");
        lFields.add("modifiedtime");


        lData.add(aUin);

        lData.add(date);

        lData.add(aRemarks);

        lData.add(aPhotoType);

        lData.add(myMediaO.mURL);

        lData.add(mCode);
        lData.add(svUtilities.getCompleteDateTime() + mCode);


        lData.add("na");
        lData.add("0");


        sendMessage(mHandler, 1, "Adding Data To Server ..");
        if (aWhereMainData == null) {
            return myServer.addToServer(aSheet, "", lFields, lData);
        } else {
            return addToServer(mHandler, aSheet, aWhereMainData, "", lFields, lData);
        }
    }

    /**
     * Uploads an outlet photo and adds a visual_mer_data row whose single link column is chosen by
     * id. The outlet code must be one character followed by an integer, such as X123, or the
     * method returns 2. id picks both the name tag and the column: 2 gsb, 3 sisleft, 4 sisright, 5
     * siscentre and 6 videolink, so id 3 with X123 uploads as sislX123sisl.
     */
    public static int setGSBOnServer(Context mContext, Messenger aHandler, String aOutletCode, String path, int id) {

        SharedPreferences settings = mContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String uin = null;
        if (settings != null) {
            uin = settings.getString("code", "error");

        }
        String gsb = "";
        int selectID = id;
        sendMessage(aHandler, 1, "Checking Duplicates..");
        try {
            Integer.parseInt(aOutletCode.substring(1));
        } catch (Exception efx) {
            sendMessage(aHandler, 1, "Check Outlet Code");
            return 2;
        }
        // A short path only posts a warning, and the upload is still attempted.
        if (path.length() < 2) {
            sendMessage(aHandler, 1, "Select file again...");

        }

        if (2 == selectID) {
            gsb = "gsb";
        } else if (3 == selectID) {
            gsb = "sisl";

        } else if (4 == selectID) {

            gsb = "sisr";
        } else if (5 == selectID) {
            gsb = "sisc";

        } else if (6 == selectID) {
            gsb = "gsbv";

        }


        String uploadname = gsb + aOutletCode + gsb;
        svUtils.getMetatag(path);
        sendMessage(aHandler, 1, "Adding Photo TO Server ..");
        svGoogleTokenServer mServerx = new svGoogleTokenServer(mContext, aHandler);
        svMediaData myMediaO = mServerx.saveMediaOnServer(path, uin, uploadname, "image/jpeg", false);
        if (myMediaO == null) {
            sendMessage(aHandler, 1, "Unable to Add Photo..");
            return 3;
        }


        List<String> lFields = new ArrayList<String>();
        List<String> lData = new ArrayList<String>();
        lFields.add("outletcode");
        lFields.add("TL".toLowerCase());
        lFields.add("gsb");
        lFields.add("sisleft");
        lFields.add("sisright");
        lFields.add("siscentre");
        lFields.add("videolink");
        lFields.add("remarks");
        lFields.add("updatedate");
        lFields.add("addedby");
        lFields.add("active");
        lFields.add("modifiedtime");


        lData.add(aOutletCode);

        lData.add("na");
        String pathNew1 = myMediaO.mURL;
        lData.add("na");
        lData.add("na");
        lData.add("na");
        lData.add("na");
        lData.add("na");
        lData.add("na");
        lData.add(svUtilities.getDate());
        lData.add(uin);
        lData.add("yes");
        lData.add("0");


        // id indexes lData directly, so id 4 puts the photo URL in the sisright column while the
        // other link columns keep na.
        lData.set(id, pathNew1);


        sendMessage(aHandler, 1, "Adding Data To Server ..");
        return addToServer(aHandler, "visual_mer_data", "data", "", lFields, lData);

    }

    /**
     * Updates an outlet's visual-merchandising values in spreadsheet vmparam plus the year, on tab
     * a plus the month plus a, so month 7 uses tab a7a. An outlet that already has a row is
     * updated directly; otherwise a placeholder row is inserted first and then updated, so columns
     * missing from aFields keep na. Returns 2 for a bad outlet code, a missing feed or a failed
     * insert, and the update result otherwise.
     */
    public static int saveVMParams(Context aContext, Messenger aHandler, String aOutletCode, List<String> aFields, List<String> mData) {
        int ack = 0;
        int date = svUtilities.getDay();
        String myMonth = svUtilities.getMonth();
        int year = svUtilities.getYear();

        try {
            Integer.parseInt(aOutletCode.substring(1));
        } catch (Exception efx) {
            sendMessage(aHandler, 1, "Check Outlet Code");
            return 2;
        }
        String qs = "outletcode=" + aOutletCode;


        ListFeed mFeed = svGoogleServer.getInstance().getListFeed(aHandler, "vmparam_" + year, "a" + myMonth + "a", qs, "");
        if (mFeed == null) {
            sendMessage(aHandler, 1, "Unable to connect.");
            return 2;
        }
        List<String> mUpdateFeilds = new ArrayList<String>();
        if (mFeed.getEntries().size() > 0) {
            ack = svGoogleServer.getInstance().updateDataOnServer(aHandler, "vmparam_" + year, "a" + myMonth + "a", qs, aFields, mData, mUpdateFeilds, "");
            return ack;
        }

        List<String> mFieldsNew = new ArrayList<String>();
        List<String> mDataNew = new ArrayList<String>();
        mFieldsNew.add("outletcode");
        mFieldsNew.add("dateadded");

        mFieldsNew.add("TL".toLowerCase());
        mFieldsNew.add("RSM".toLowerCase());
        mFieldsNew.add("manact");
        mFieldsNew.add("manper");
        mFieldsNew.add("manscore");
        mFieldsNew.add("demoact");
        mFieldsNew.add("demoout");
        mFieldsNew.add("demoper");
        mFieldsNew.add("demoscore");
        mFieldsNew.add("dummiesact");
        mFieldsNew.add("dummiesoutlet");
        mFieldsNew.add("dummiesper");
        mFieldsNew.add("dummiesscore");
        mFieldsNew.add("shelfact");
        mFieldsNew.add("shelfoutlet");
        mFieldsNew.add("shelfper");
        mFieldsNew.add("shelfscore");
        mFieldsNew.add("inshopact");
        mFieldsNew.add("inshopoutlet");
        mFieldsNew.add("inshopper");
        mFieldsNew.add("inshopscore");
        mFieldsNew.add("sisact");
        mFieldsNew.add("sisoutlet");
        mFieldsNew.add("sisper");
        mFieldsNew.add("sisscore");
        mFieldsNew.add("gsbact");
        mFieldsNew.add("gsboutlet");
        mFieldsNew.add("gsbposition");
        mFieldsNew.add("gsbscore");
        mFieldsNew.add("fixtureact");
        mFieldsNew.add("fixtureoutlet");
        mFieldsNew.add("fixtureper");
        mFieldsNew.add("fixturescore");
        mFieldsNew.add("finalscore");
        mDataNew.add(aOutletCode);
        mDataNew.add(svUtilities.getDate());
        // The placeholder has 36 columns; outletcode and dateadded are filled, so 34 na values are
        // added to keep both lists the same length, and a column added above is covered with no
        // other change.
        int loops = mFieldsNew.size() - 2;
        for (int jo = 0; jo < loops; jo++) {
            mDataNew.add("na");
        }


        // The insert posts its own status message through addToServer, and only a result of 1 goes
        // on to the update.
        int ackx = addToServer(aHandler, "vmparam_" + year, "a" + myMonth + "a", qs, mFieldsNew, mDataNew);

        if (ackx == 1) {
            ack = svGoogleServer.getInstance().updateDataOnServer(aHandler, "vmparam_" + year, "a" + myMonth + "a", qs, aFields, mData, mUpdateFeilds, "");
            return ack;

        } else {
            sendMessage(aHandler, 1, "Unable to connect.");
            return 2;
        }
    }


    /**
     * Sets latitude and longitude on the outletmaster row whose outletcode equals the quoted code
     * and returns the update result; the coordinates are sent in their default string form.
     */
    public static int tagOutlet(Context aContext, Messenger aHandler, svGPSData aGPS, String aOutletCode) {
        String qs = "outletcode=" + "\"" + aOutletCode + "\"";
        List<String> mFields = new ArrayList<String>();
        List<String> mData = new ArrayList<String>();
        List<String> mUpdateField = new ArrayList<String>();

        mFields.add("latitude");
        mFields.add("longitude");
        mData.add("" + aGPS.getLatitude());
        mData.add("" + aGPS.getLongitude());

        return svGoogleServer.getInstance().updateDataOnServer(null, "outletmaster", "data", qs, mFields, mData, mUpdateField, "");
    }


    /**
     * Adds one document row to tab data of spreadsheet aSheet and returns addToServer's code.
     * dateadded is day/month/year without zero padding, and fields and values are paired only by
     * position.
     */
    public static int setDocumentOnServer(Context mContext, Messenger mHandler, String aDocumentLink, int error, String adocumentType, String aRemarks, String aSheet, String aRemark) {
        int day = svUtilities.getDay();
        String month = svUtilities.getMonth();
        int year = svUtilities.getYear();
        SharedPreferences settings = mContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String mCode = null;
        if (settings != null) {
            mCode = settings.getString("code", "error");

        }

        sendMessage(mHandler, 1, "Setting Data in server ...");
        List<String> mFields = new ArrayList<String>();
        List<String> mData = new ArrayList<String>();
        mFields.add("uin");
        mFields.add("dateadded");
        mFields.add("remarks");
        mFields.add("type");
        mFields.add("url");
        mFields.add("addedby");
        mFields.add("approvedby");
        mFields.add("modifiedtime");


        mData.add(adocumentType);
        mData.add(day + "/" + month + "/" + year);
        mData.add(aRemarks);
        mData.add(error + "");
        mData.add(aDocumentLink);
        mData.add(mCode);
        mData.add("none");
        mData.add("0");

        sendMessage(mHandler, 1, "Adding Data To Server ..");
        return addToServer(mHandler, aSheet, "data", "", mFields, mData);
    }


    /**
     * Passes every argument to the svGoogleServer singleton and returns its result unchanged.
     */
    public static int updateDataOnServer(Messenger aHandel, String aSheetID, String mSheet, String aQuery, List<String> aFields, List<String> aResults, List<String> sequence, String aColName) {

        return (svGoogleServer.getInstance().updateDataOnServer(aHandel, aSheetID, mSheet, aQuery, aFields, aResults, sequence, aColName));
    }


    /**
     * Reads the static mLastError of svGoogleServer directly, without going through the singleton.
     */
    public static int getLasterror() {

        return svGoogleServer.mLastError;

    }


    /**
     * Passes every argument to the singleton's updateInsertDataOnServer and returns its result.
     */
    public static int updateInsertDataOnServer(Messenger aHandel, String aSheetID, String mSheet, String aQuery, List<String> aFields, List<String> aResults, List<String> sequence) {

        return svGoogleServer.getInstance().updateInsertDataOnServer(aHandel, aSheetID, mSheet, aQuery, aFields, aResults, sequence);
    }


    /**
     * Returns the singleton's spreadsheet service, with an empty string as its second argument.
     */
    public static SpreadsheetService getService(Messenger aHandel) {

        return svGoogleServer.getInstance().getService(aHandel, "");
    }


    /**
     * Logs in through svAppServer instead of a spreadsheet query: it sends one request carrying
     * the code, password and device details, then stores the returned values in preferences.
     * Returns 0 on success, 1 when executeQuery reports failure along with the server's last
     * message, 2 when it throws along with the exception text, and 3 when fewer than two data
     * items come back. Values that are absent get defaults such as na, Normal or 0.
     */
    public static int checkLoginL(Messenger mHandler, String aLoginCode, String aPassword, boolean aPasswordCache, Context aActivity, String aName, boolean aRemember, StringBuilder aMessage) {

        String builder = svUtils.getIMEIofDevice(aActivity);
        // checking directly form server :

        if (((aPasswordCache == false)) && (aPassword.length() > 0)) {
            char code = aPassword.charAt(0);
            boolean isdigit = Character.isDigit(code);

        }
        String devicedetails = svUtilities.getDeviceName() + " on " + svUtilities.getAndroidVersion() + "-" + builder;

        String mAcc = svUtils.getAccNumber(aActivity);


        String versionname = "na";
        try {
            versionname = aActivity.getPackageManager().getPackageInfo(aActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionname = "na";
        }

        // Extra details are joined with @@@ markers, each marker followed by its value; aName is
        // added as password only when it is longer than one character.
        String myPostdata = "@@@version@@@" + versionname;
        myPostdata = myPostdata + "@@@devicename@@@" + devicedetails;
        myPostdata = myPostdata + "@@@accname@@@" + mAcc;
        myPostdata = myPostdata + "@@@dateused@@@" + svUtilities.getCompleteDateTime();
        if(aName.length() > 1) {
            myPostdata = myPostdata + "@@@password@@@" + aName;
        }

        Map<String, String> myValues = new HashMap<String, String>();
        List<String> myFields = new ArrayList<String>();
        List<String> myData = new ArrayList<String>();
        svAppServer myAppServer = new svAppServer(aActivity);

        // The request names two blocks: LoginData keyed by the code wrapped in l and followed by
        // the password, and EmployeeData keyed by the code wrapped in e and followed by the
        // details above. For code 42 it starts getmanyc@@@LoginData@@@l42l@@@.
        String mParamaeters4 = "getmanyc@@@LoginData@@@l" + aLoginCode + "l@@@" + aPassword + "@@@";
        mParamaeters4 = mParamaeters4 + "EmployeeData@@@e" + aLoginCode + "e" + myPostdata;

        try {
            if (myAppServer.executeQuery(mHandler, mParamaeters4, myData, myFields, myValues)) {

            } else {
                aMessage.append(myAppServer.getLastMessage());
                return 1;


            }
        } catch (Exception e) {
            aMessage.append(e.getMessage());

            return 2;
        }
        if (myData.size() < 2) {
            aMessage.append("Incorrect Data Received From Server");
            return 3;
        }


        SharedPreferences settings = aActivity.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("name", myValues.get("name"));

        if (!myValues.containsKey("employeeid")) {
            editor.putString("employeeid", "na");
        } else {
            editor.putString("employeeid", myValues.get("employeeid"));

        }

        // sssid must be numeric, and a non-number is stored as 0.
        if (!myValues.containsKey("sssid")) {
            editor.putInt("sssid", 0);
        } else {
            try {
                editor.putInt("sssid", Integer.parseInt(myValues.get("sssid")));
            } catch (Exception ex) {
                editor.putInt("sssid", 0);

            }


        }

        if (!myValues.containsKey("roid")) {
            editor.putInt("roid", 0);
        } else {
            try {
                editor.putInt("roid", Integer.parseInt(myValues.get("sssid")));
            } catch (Exception ex) {
                editor.putInt("roid", 0);

            }


        }

        if (!myValues.containsKey("storecode")) {
            editor.putString("outletname", "na");
        } else {
            editor.putString("outletname", myValues.get("storecode"));

        }
        if (!myValues.containsKey("apm")) {
            editor.putString("apm", "na");
        } else {
            editor.putString("apm", myValues.get("apm"));

        }

        // type is written under both type and internaltype, as checkLogin does; when the reply has
        // no type, internaltype keeps whatever it held before.
        if (!myValues.containsKey("type")) {
            editor.putString("type", "na");
        } else {
            String mypath = myValues.get("type");
            editor.putString("internaltype", mypath);
            editor.putString("type", mypath);
        }

        if (!myValues.containsKey("spalert")) {
            editor.putString("command", "Normal");
        } else {
            String mypath = myValues.get("spalert");
            editor.putString("command", mypath);

        }

        if (!myValues.containsKey("superlock")) {
            editor.putString("superlock", "Normal");
        } else {
            String mypath = myValues.get("superlock");
            editor.putString("superlock", mypath);

        }

        if (!myValues.containsKey("funding")) {
            editor.putString("funding", "na");
        } else {
            String mypath = myValues.get("funding");
            editor.putString("funding", mypath);

        }


        if (!myValues.containsKey("srvversion")) {
            editor.putString("srvversion", "1.0");
        } else {
            String mypath = myValues.get("srvversion");
            editor.putString("srvversion", mypath);
        }

        if (!myValues.containsKey("outletcode")) {
            editor.putString("outletcode", "na");
        } else {
            String mypath = myValues.get("outletcode");
            editor.putString("outletcode", mypath);
        }
        String demo1Id = "na";
        if (!myValues.containsKey("demo1")) {
            editor.putString("demo1", "na");
        } else {
            demo1Id = myValues.get("demo1");
            editor.putString("demo1", demo1Id);
        }

        if (!myValues.containsKey("casualleaves")) {
            editor.putInt("leaves", 0);
        } else {
            try {
                editor.putInt("leaves", Integer.parseInt(myValues.get("casualleaves")));
            } catch (Exception ex) {
                editor.putInt("leaves", 0);

            }
        }


        if (!myValues.containsKey("compoff")) {
            editor.putInt("compoff", 0);
        } else {
            try {
                editor.putInt("compoff", Integer.parseInt(myValues.get("compoff")));
            } catch (Exception ex) {
                editor.putInt("compoff", 0);

            }
        }


        // Only the first two comma-separated parts of server are read here, each parsed on its
        // own, so a bad second part still keeps a valid first; when server is absent both flags
        // default to 0.
        if (!myValues.containsKey("server")) {
            editor.putInt("allowwithoutphoto", 0);
            editor.putInt("forcemobileinsales", 0);
        } else {
            try {
                int warndays = Integer.parseInt(myValues.get("server").split(",")[0]);
                editor.putInt("allowwithoutphoto", warndays);
            } catch (Exception ex) {
                editor.putInt("allowwithoutphoto", 0);

            }
            try {
                int warndays = Integer.parseInt(myValues.get("server").split(",")[1]);
                editor.putInt("forcemobileinsales", warndays);
            } catch (Exception ex) {
                editor.putInt("forcemobileinsales", 0);

            }


        }


        if (!myValues.containsKey("weekoff")) {
            editor.putString("weekoff", "na");
        } else {
            String mypath = myValues.get("weekoff");
            editor.putString("weekoff", mypath);
        }

        String demo2Id = "na";
        if (!myValues.containsKey("demo2")) {
            editor.putString("demo2", "na");
        } else {
            demo2Id = myValues.get("demo2");
            editor.putString("demo2", demo2Id);
        }


        if (!myValues.containsKey("mobile")) {
            editor.putString("mobile", "na");
        } else {
            String mypath = myValues.get("mobile");
            editor.putString("mobile", mypath);
        }


        String devdevid = myValues.get("devicename");
        int ff = devdevid.compareToIgnoreCase(devicedetails);
        String s = myValues.get("accname");
        int jj = s.compareToIgnoreCase(mAcc);
        // isdemo is 1 only when this device's id equals demo1 or demo2, ignoring case; a demo id
        // missing from the reply stays na for the comparison.
        if (!((builder.compareToIgnoreCase(demo1Id) == 0) || (builder.compareToIgnoreCase(demo2Id) == 0))) {

            editor.putInt("isdemo", 0);

        } else {
            Calendar now = Calendar.getInstance();
            String today = now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR);
            String mDate = myValues.get("dateused");
            jj = mDate.compareToIgnoreCase(today);
            editor.putInt("isdemo", 1);
        }
        String currentversion = myValues.get("version");
        ff = currentversion.compareToIgnoreCase("" + versionname);

        aPassword.compareTo(aName);

        // Login time, code and password are stored as in checkLogin, and this commit writes every
        // value gathered above at once.
        long timeInSecs = (new Date().getTime()) / 1000;
        editor.putString("lastupdatelogin", "" + timeInSecs);
        editor.putString("lastpassword", aPassword);
        editor.putString("lastcode", aLoginCode);
        editor.putString("code", aLoginCode);
        editor.commit();
        return 0;
    }
}

/*
 * Turns a user type string into a numeric hierarchy level, then, for that level, builds a filter
 * expression, a column title and the sheet level to show. getSalesHeirarchyQuery also reads the
 * signed-in type and code from the app's private preferences and lets them narrow levels 3 and 4.
 * Drill-down jumps from level 5 straight to 8 in both getSalesSheetLevel and
 * getSalesSheetNextLevel, so the two must be changed together.
 */
package com.lordalix.hlife.svHelpers;

import android.content.Context;
import android.content.SharedPreferences;

public class svDataHelperSalesMain {

    /**
     * Exact codes match ignoring case, but the last branch is a case-sensitive substring test, so
     * "XHPC1" gives 9 while "hpc" gives 0. Unmatched types give 0, and a null type throws
     * NullPointerException.
     */
    public static int getSalesHeirarchyLevel(String type) {
        int level = 0;

        if (type.compareToIgnoreCase("HO") == 0) {
            level = 1;
        } else if (type.compareToIgnoreCase("RH") == 0) {
            level = 2;
        } else if (type.compareToIgnoreCase("BH") == 0) {
            level = 3;
        } else if (type.compareToIgnoreCase("RRMO") == 0) {
            level = 4;
        } else if (type.compareToIgnoreCase("MO") == 0) {
            level = 5;
        } else if (type.compareToIgnoreCase("EXTRA") == 0) {
            level = 6;
        } else if (type.compareToIgnoreCase("Extra2") == 0) {
            level = 7;
        } else if ((type.contains("HPC")) || (type.contains("DSO")) || (type.contains("RSO")) || (type.contains("PHO"))) {
            level = 9;
        }


        return level;
    }

    /**
     * The query starts as uin=code, which levels 6, 8 and 9 and any unlisted level keep.
     */
    public static String getSalesHeirarchyQuery(int level, String code, String desig, Context context) {
        String query = "uin=" + code;

        SharedPreferences preferences = context.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        // Both keys fall back to "0" when absent, which matches none of the type checks below.
        String locType = preferences.getString("type", "0");
        String locCode = preferences.getString("code", "0");


        if (level == 1) {
            query = "ho=100";
        } else if (level == 2) {
            query = "rh=" + code;
            // A code of "100" widens the filter to the same one that level 1 uses.
            if (code.compareToIgnoreCase("100") == 0)
                query = "ho=100";
        } else if (level == 3) {
            query = "region=\"" + code + "\"";
            // The stored type overrides the region filter. For example, code "X" with stored type
            // BH and stored code 12 gives bh=12 instead of region="X".
            if (locType.compareToIgnoreCase("RH") == 0)
                query = "rh=" + locCode;

            if (locType.compareToIgnoreCase("BH") == 0)
                query = "bh=" + locCode;
        } else if (level == 4) {
            query = "branch=\"" + code + "\"";
            if (locType.compareToIgnoreCase("BH") == 0)
                query = "bh=" + locCode;

        } else if (level == 5) {
            query = "moname=\"" + code + "\"";
        } else if (level == 6) {
            query = "uin=" + code;
        } else if (level == 7) {
            query = "bh=\"" + code + "\"";
        } else if (level == 8) {
            query = "uin=" + code;
        } else if (level == 9) {
            query = "uin=" + code;
        }

        // Any non-empty designation is appended quoted, e.g. bh=12 and designation="MO". A null
        // desig throws here.
        if (desig.compareToIgnoreCase("") != 0) {
            query += " and designation=\"" + desig+"\"";
        }

        return query;
    }

    public static String getSalesTitle(int level) {
        String title = "";
        if (level == 1) {
            title = "HO";
        } else if (level == 2) {
            title = "Region";
        } else if (level == 3) {
            title = "Branch";
        } else if (level == 4) {
            title = "MO";
        } else if (level == 5) {
            title = "Name";
        } else if (level == 6) {
            title = "Name";
        } else if (level == 7) {
            title = "MO";
        } else if (level == 8) {
            title = "Name";
        } else if (level == 8) {
            title = "Name";
        }else if (level == 9) {
            title = "Name";
        }

        return title;
    }

    /**
     * Levels 1–4 step down by one, level 5 jumps to 8, levels 6–9 map to themselves, and any other
     * level gives 0.
     */
    public static int getSalesSheetLevel(int level) {
        int sheetLevel = 0;

        if (level == 1) {
            sheetLevel = 2;
        } else if (level == 2) {
            sheetLevel = 3;
        } else if (level == 3) {
            sheetLevel = 4;
        } else if (level == 4) {
            sheetLevel = 5;
        } else if (level == 5) {
            sheetLevel = 8;
        } else if (level == 6) {
            sheetLevel = 6;
        } else if (level == 7) {
            sheetLevel = 7;
        } else if (level == 8) {
            sheetLevel = 8;
        } else if (level == 9) {
            sheetLevel = 9;
        }

        return sheetLevel;
    }
    /**
     * Makes the same jump as getSalesSheetLevel for 5, which gives 8. Every other level, including
     * 0, just gets one added.
     */
    public static int getSalesSheetNextLevel(int level) {
        return level==5 ? 8 :level+1;
    }
}

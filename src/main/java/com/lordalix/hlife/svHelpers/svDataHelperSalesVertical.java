package com.lordalix.hlife.svHelpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Works like the main sales hierarchy helper. A user type becomes a level, the level plus a code
 * and an optional designation become a filter, and titles and sheet levels drive drill-down. It
 * reads the signed-in type and code from the app's private preferences to narrow levels 3 and 4.
 * The filter syntax differs from the main helper: stored codes are quoted, level 5 filters on mo,
 * and the designation is appended unquoted.
 */
public class svDataHelperSalesVertical {

    /**
     * Case-insensitive exact codes give levels 1–7, and the case-sensitive substring group gives
     * 9, so no type maps to 8. Unmatched types give 0.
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

    public static String getSalesHeirarchyQuery(int level, String code, String desig, Context context) {
        String query = "uin=" + code;

        // Missing "type" or "code" keys default to "0", so neither override below applies.
        SharedPreferences preferences = context.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String locType = preferences.getString("type", "0");
        String locCode = preferences.getString("code", "0");


        if (level == 1) {
            query = "ho=100";
        } else if (level == 2) {
            query = "rh=" + code;
            // A code of "100" switches the region filter to the level-1 filter ho=100.
            if (code.compareToIgnoreCase("100") == 0)
                query = "ho=100";
        } else if (level == 3) {
            query = "region=\"" + code + "\"";
            // With stored type RH and stored code 7, level 3 gives rh="7", and stored type BH
            // gives bh="7". Any other stored type keeps region="code".
            if (locType.compareToIgnoreCase("RH") == 0)
                query = "rh=\"" + locCode + "\"";

            if (locType.compareToIgnoreCase("BH") == 0)
                query = "bh=\"" + locCode + "\"";
        } else if (level == 4) {
            query = "branch=\"" + code + "\"";
            // A stored BH type is the one case that overrides the branch filter at level 4.
            if (locType.compareToIgnoreCase("BH") == 0)
                query = "bh=\"" + locCode + "\"";

        } else if (level == 5) {
            query = "mo=" + code;
        } else if (level == 6) {
            query = "uin=" + code;
        } else if (level == 7) {
            query = "bh=\"" + code + "\"";
        } else if (level == 8) {
            query = "uin=" + code;
        } else if (level == 9) {
            query = "uin=" + code;
        }

        // Null and empty designations are skipped. Otherwise the designation is appended as-is,
        // e.g. mo=5 AND designation=MO.
        if (desig != null && desig.compareToIgnoreCase("")!=0) {
            query += " AND designation=" + desig;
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
     * Level 5 maps to 8, skipping 6 and 7. The other levels match the main helper's table, and
     * unknown levels give 0.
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
     * Matches getSalesSheetLevel for 5, which gives 8; any other level gives level+1.
     */
    public static int getSalesSheetNextLevel(int level) {
        return level==5 ? 8 :level+1;
    }
}

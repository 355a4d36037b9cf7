package com.lordalix.hlife.svHelpers;

/**
 * Follows the same flow as the other sales helpers, but over a trade hierarchy. A type string
 * becomes a level, the level picks the filter key for the code, and a non-empty trade type adds a
 * second condition. Sheet levels here never skip, and getSalesSheetNextLevel simply adds one.
 */
public class svDataHelperSalesTrade {

    /**
     * Matching works as in the other helpers, except that the substring group maps to 8. Unmatched
     * types give 0.
     */
    public static int getSalesTradeLevel(String type) {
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
            level = 8;
        }


        return level;
    }


    /**
     * Levels 2–6 quote the code, 7 and 8 do not, and any other level keeps uin=code. For example,
     * level 3 with code "X" and type "Y" gives zone="X" and trade="Y". The type argument must not
     * be null.
     */
    public static String getSalesTradeQuery(int level, String code, String type) {
        String query = "uin=" + code;


        if (level == 1) {
            query = "ho=100";
        } else if (level == 2) {
            query = "trade=\"" + code + "\"";
        } else if (level == 3) {
            query = "zone=\"" + code + "\"";
        } else if (level == 4) {
            query = "branch=\"" + code + "\"";

        } else if (level == 5) {
            query = "city=\"" + code + "\"";
        } else if (level == 6) {
            query = "name=\"" + code + "\"";
        } else if (level == 7) {
            query = "bh=" + code;
        } else if (level == 8) {
            query = "mo=" + code;
        }

        if (type.compareToIgnoreCase("") != 0) {
            query += " and trade=\"" + type+"\"";
        }

        return query;
    }

    /**
     * Levels above 9 or below 1 yield an empty title.
     */
    public static String getSalesTitle(int level) {
        String title = "";
        if (level == 1) {
            title = "Trade";
        } else if (level == 2) {
            title = "Zone";
        } else if (level == 3) {
            title = "Branch";
        } else if (level == 4) {
            title = "City";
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
     * Levels 5 and 6 share sheet 6, and levels 8 and 9 share sheet 9, so for example 7 maps to 8.
     * Unknown levels give 0.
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
            sheetLevel = 6;
        } else if (level == 6) {
            sheetLevel = 6;
        } else if (level == 7) {
            sheetLevel = 8;
        } else if (level == 8) {
            sheetLevel = 9;
        } else if (level == 9) {
            sheetLevel = 9;
        }

        return sheetLevel;
    }
    /**
     * Unlike getSalesSheetLevel, no values are merged here: 5 gives 6 and 7 gives 8.
     */
    public static int getSalesSheetNextLevel(int level) {
        return ++level;
    }



}

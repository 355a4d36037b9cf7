package com.lordalix.hlife.svHelpers;

/**
 * Mirrors the trade helper, but the filters are keyed on type and region instead of trade and
 * zone. A user type becomes a level, the level chooses the field the code is matched against, and
 * a non-empty type argument adds a type condition. Titles, sheet levels and next-level stepping
 * follow the same tables as the trade helper.
 */
public class svDataHelperSalesType {

    /**
     * HPC, DSO, RSO or PHO anywhere in the string gives 8; this test is case-sensitive. Other
     * unmatched strings give 0.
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
     * Levels 6 and 7 both filter on name, level 8 uses an unquoted mo=code, and unknown levels
     * keep uin=code. For example, level 2 with code "A" and type "B" gives type="A" and type="B".
     */
    public static String getSalesTradeQuery(int level, String code, String type) {
        String query = "uin=" + code;
        if (level == 1) {
            query = "ho=100";
        } else if (level == 2) {
            query = "type=\"" + code+"\"";
        } else if (level == 3) {
            query = "region=\"" + code+"\"";
        } else if (level == 4) {
            query = "branch=\"" + code+"\"";
        } else if (level == 5) {
            query = "city=\"" + code+"\"";
        } else if (level == 6) {
            query = "name=\"" + code+"\"";
        } else if (level == 7) {
            query = "name=\"" + code+"\"";
        } else if (level == 8) {
            query = "mo=" + code;
        }

        // The extra condition is skipped for an empty string, and a null type throws
        // NullPointerException.
        if (type.compareToIgnoreCase("") != 0) {
            query += " and type=\"" + type+"\"";
        }

        return query;
    }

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
     * This is not a plain shift: 5 and 6 both give 6, 7 gives 8, and 8 and 9 both give 9. Anything
     * else gives 0.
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
     * Adds one with no merging, so the result can differ from getSalesSheetLevel; for example, 6
     * gives 7 here but 6 there.
     */
    public static int getSalesSheetNextLevel(int level) {
        return ++level;
    }



}

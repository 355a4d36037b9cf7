package com.lordalix.hlife.svHelpers;

/**
 * A zonal variant of the sales helpers. A user type becomes a level, and the level chooses the
 * field a code is matched on, a column title and a sheet level. It takes no designation or type
 * filter and reads no preferences, so getSalesQuery depends only on its two arguments.
 */
public class svDataHelperSalesZonal {

    /**
     * Unmatched types give 0, and the case-sensitive substring group gives 8.
     */
    public static int getSalesLevel(String type) {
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
     * Levels 2–6 quote the code and levels 7–8 do not. For example, level 4 with code "X" gives
     * city="X", while level 0 keeps uin=X.
     */
    public static String getSalesQuery(int level, String code) {
        String query = "uin=" + code;

        if (level == 1) {
            query = "ho=100";
        } else if (level == 2) {
            query = "region=\"" + code+"\"";
        } else if (level == 3) {
            query = "branch=\"" + code+"\"";
        } else if (level == 4) {
            query = "city=\"" + code+"\"";
        } else if (level == 5) {
            query = "name=\"" + code+"\"";
        } else if (level == 6) {
            query = "name=\"" + code+"\"";
        } else if (level == 7) {
            query = "bh=" + code;
        } else if (level == 8) {
            query = "mo=" + code;
        }

        return query;
    }

    /**
     * Titles run one step ahead of getSalesQuery. Level 1 is titled Region, which is the field
     * getSalesQuery filters on at level 2, and level 2 is titled Branch.
     */
    public static String getSalesTitle(int level) {
        String title = "";
        if (level == 1) {
            title = "Region";
        } else if (level == 2) {
            title = "Branch";
        } else if (level == 3) {
            title = "City";
        } else if (level == 4) {
            title = "Name";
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
        } else if (level == 9) {
            title = "Name";
        }

        return title;
    }

    /**
     * Levels 4, 5 and 6 all give sheet 5, 7 gives 8, and 8 and 9 both give 9. Other levels give 0.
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
            sheetLevel = 5;
        } else if (level == 6) {
            sheetLevel = 5;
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
     * This is a plain increment, so 5 gives 6 here even though getSalesSheetLevel maps 5 to 5.
     */
    public static int getSalesSheetNextLevel(int level) {
        return ++level;
    }



}

/*
 * Returns fixed cache key names for the zone, hierarchy and trade sales data, one literal per
 * method.
 */
package com.lordalix.hlife.svHelpers;

public class svCacheHelper {

    public static String getSalesZoneCache() {
        return "saledataallzone";
    }

    public static String getSalesHeirCache() {
        return "saledataallg";
    }

    public static String getSalesTradeCache() {
        return "saledataalltrade";
    }
}

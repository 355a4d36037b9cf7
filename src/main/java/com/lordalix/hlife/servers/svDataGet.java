package com.lordalix.hlife.servers;

import android.content.Context;
import android.os.Messenger;

import java.util.List;

/**
 * The employee list: the active employees under the logged-in user (column tlid), plus the rows
 * that the caller's OR-suffix adds (" or code=5", " OR outletcode=\"X\"").
 */
public class svDataGet {

	static final String EMPLOYEES = svServerPaths.FEED + "hlife_employees/1/private/full";

	public static int getActiveEmployees(Context aContext, Messenger aMessenger, List<String> aHeaders, List<String> aValues,
			String aCacheFile, String aExtraSq) {
		// Without a stored "code", the query uses "error".
		String code = aContext.getSharedPreferences(svServerPaths.PREFS, Context.MODE_PRIVATE).getString("code", "error");
		// aExtraSq is appended directly, so it must begin with its own space and operator. A null
		// aExtraSq adds nothing.
		String sq = "active=\"yes\" and tlid=" + code + (aExtraSq == null ? "" : aExtraSq);
		return new svGoogleTokenServer(aContext, aMessenger).getDatafromServer(EMPLOYEES, sq, aHeaders, aValues, aCacheFile, false);
	}
}

package com.lordalix.hlife.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app preferences ("com.lordalix.hlife.app"), where login keeps its values.
 */
public class svSharedPref {

	SharedPreferences mPreferences;

	public svSharedPref(Context pContext) {
		mPreferences = pContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
	}

	/** The user's role as login stored it ("type"); "error" when nobody is logged in. */
	public String getType() {
		return getValue("type");
	}

	/** The stored text of pKey; "error" when it is missing. */
	public String getValue(String pKey) {
		// Missing keys come back as "error" rather than null, so callers compare against that
		// text.
		return mPreferences.getString(pKey, "error");
	}

	public void update(String pKey, String pValue) {
		// commit writes to disk before returning.
		mPreferences.edit().putString(pKey, pValue).commit();
	}
}

/*
 * Holds one lazily created, process-wide instance whose only state is a single svUserData object.
 * getInstance is synchronized, so two first calls cannot create two instances.
 */
package com.lordalix.hlife.main;

import com.lordalix.hlife.userdata.svUserData;

/**
 * The one instance of the process-wide user data (code, name, position ...) that the server
 * classes read.
 */
public class svApplcationData {

	private static svApplcationData mInstance;

	private final svUserData mUserData = new svUserData();

	public static synchronized svApplcationData getInstance() {
		if (mInstance == null) mInstance = new svApplcationData();
		return mInstance;
	}

	public svUserData getUserData() {
		return mUserData;
	}
}

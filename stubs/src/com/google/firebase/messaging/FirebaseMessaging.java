package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging (push service), which needs Google's servers and a
 * google-services configuration that this build has not. getToken answers at once with a
 * registration token made on this device for the life of the process.
 */
public class FirebaseMessaging {

	private static final FirebaseMessaging sInstance = new FirebaseMessaging();
	private final String mToken = UUID.randomUUID().toString();

	public static FirebaseMessaging getInstance() {
		return sInstance;
	}

	public Task<String> getToken() {
		return Tasks.forResult(mToken);
	}
}

package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging (push service), which needs Google's servers and a
 * google-services configuration that this build has not. getToken answers at once with a
 * registration token made on this device for the life of the process; send delivers a message
 * addressed to that token back to this device, to the app's FirebaseMessagingService (the service
 * declared for com.google.firebase.MESSAGING_EVENT), and drops any other.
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

	public void send(RemoteMessage pMessage) {
		if (!mToken.equals(pMessage.getTo()))
			return;
		try {
			Context lApp = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			Intent lEvent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(lApp.getPackageName());
			for (ResolveInfo lInfo : lApp.getPackageManager().queryIntentServices(lEvent, 0)) {
				Service lService = (Service) Class.forName(lInfo.serviceInfo.name).getDeclaredConstructor().newInstance();
				Method lAttach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
				lAttach.setAccessible(true);
				lAttach.invoke(lService, lApp);
				((FirebaseMessagingService) lService).onMessageReceived(pMessage);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

/*
 * Registers the device for push messaging. It first checks that Play services are available. It
 * then fetches a Firebase messaging token on a background thread, stores it in private shared
 * preferences together with the app's version code, and hands it to
 * svMobileServer.saveGCMRegistrationID. getRegistrationId returns the stored token only if it was
 * saved under the current version code, so after an app update it returns an empty string. The
 * static regid is shared state: the worker thread sets it and then reads it when sending.
 * sendGCMMessage sends a message with a time-based id.
 */
package com.lordalix.hlife.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.lordalix.hlife.servers.svMobileServer;

/*Push Notification Class*/
public class svGCMUtilities {

    static GoogleCloudMessaging gcm;
    /**
     * Token from the latest successful background fetch; it is written and then read on that same
     * worker thread.
     */
    static String regid;
    static String SENDER_ID="YOUR_GCM_SENDER_ID";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Key for the token in the preferences file; it is paired with the version key so each stored
     * token is tied to the version code it was saved under.
     */
    public final static String PROPERTY_REG_ID = "gcmregistration_id";

    /*Check whether google play services is available or not*/
    public static boolean checkPlayServices(Context pContext, Activity pActivity) {

        try {

            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(pContext);
            // A resolvable error shows the platform dialog with request code 1, but the method
            // still returns false, so the caller must check again after the user acts.
            if (result != ConnectionResult.SUCCESS) {
                if (googleAPI.isUserResolvableError(result)) {
                    googleAPI.getErrorDialog(pActivity, result, 1).show();

                } else {
                    return false;
                }
                return false;
            } else {

                // If this lookup throws NameNotFoundException, control goes to the catch and the
                // method returns false.
                PackageInfo pInfo = pContext.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                int verCode = pInfo.versionCode;

                return true;
            }
        }
        catch(Exception pException){
            // Any failure is logged and falls through to the final false.
            Log.i("s", pException.getMessage());
        }

        return false;
    }

    /*Prepare the device for GCM*/
    public static void RegisterGCMService(Context pContext, Activity pActivity)
    {
        // The stored token is looked up, but a fresh token is fetched in the background on every
        // call that passes the check.
        if(checkPlayServices(pContext,pActivity)) {
            gcm = GoogleCloudMessaging.getInstance(pContext);
            getRegistrationId(pContext);
            // Returns at once; the token arrives later on another thread.
            registerInBackground(pContext,pActivity);
        }

    }

    /*get registration id stored on the device*/
    public static String getRegistrationId(Context pContext) {

        final SharedPreferences prefs = getGCMPreferences(pContext);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        // An empty string marks that no token was stored.
        if (registrationId.isEmpty()) {
            return "";
        }

        // The Integer.MIN_VALUE default means a token with no stored version never matches a real
        // version code; for example, a token saved under version 5 gives "" once the app is at
        // version 6.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(pContext);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    private static SharedPreferences getGCMPreferences(Context pContext)
    {
        return pContext.getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
    }

    public static int getAppVersion(Context pContext)
    {
        try
        {
            PackageInfo packageInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
            return packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Rethrown unchecked so callers need no handler; the app's own package name is not
            // expected to be missing.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private static void registerInBackground(final Context pContext, Activity pActivity) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Tasks.await blocks until the token task finishes, which is why this runs on
                    // a new thread; a failed task goes to the catch, so nothing is stored or sent.
                    regid = Tasks.await(FirebaseMessaging.getInstance().getToken());
                    // Storing before sending keeps the token saved locally even if the backend
                    // call throws.
                    storeRegistrationId(pContext, regid);
                    sendRegistrationIdToBackend(pContext);
                } catch (Exception pException) {
                    Log.i("s", "" + pException.getMessage());
                }
            }
        }).start();
    }

    private static void storeRegistrationId(Context pContext, String pRegistrationId)
    {
        final SharedPreferences prefs = getGCMPreferences(pContext);
        int appVersion = getAppVersion(pContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, pRegistrationId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, which is acceptable on this background thread.
        editor.commit();
    }

    private static void sendRegistrationIdToBackend( Context pContext)
    {
        svMobileServer.saveGCMRegistrationID(pContext, regid);
    }


    /** Pushes a message to the device whose registration token is pToken (svMessagingService receives it). */
    public static void sendGCMMessage(String pToken, String msg, String title)
    {
        // The id is "m" followed by the current milliseconds, so two sends within the same
        // millisecond share an id.
        FirebaseMessaging.getInstance().send(new RemoteMessage.Builder(pToken).setMessageId("m" + System.currentTimeMillis())
                .addData("message", msg).addData("title", title).build());
    }
}

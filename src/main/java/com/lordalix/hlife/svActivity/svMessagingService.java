package com.lordalix.hlife.svActivity;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lordalix.hlife.utilities.svFileSystem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The push service's receiving side: a pushed message is saved as yyMMddHHmmss.html in the message
 * folder (what Messenger's Logs lists) and shown in svSMSMessageActivity.
 */
public class svMessagingService extends FirebaseMessagingService {

    /**
     * Runs on a background thread of the messaging service.
     */
    @Override
    public void onMessageReceived(RemoteMessage pMessage) {
        // A data key that is absent turns into the text "null" here.
        String lMessage = "<p>" + pMessage.getData().get("title") + "</p><p>" + pMessage.getData().get("message") + "</p>";
        // Names go by the second, so two messages in the same second share one file name.
        svFileSystem.saveMessage(new SimpleDateFormat("yyMMddHHmmss", Locale.ROOT).format(new Date()) + ".html", lMessage);
        Intent lIntent = new Intent(this, svSMSMessageActivity.class);
        lIntent.putExtra("Message", lMessage);
        // Starting an activity from a service context needs a new task.
        lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(lIntent);
    }
}

/*
 * Handles Firebase Cloud Messaging for the app. The token is kept in one static field that
 * getToken, deleteToken and onNewToken all share. onNewToken also passes the token and the
 * application context to App. Each push becomes one notification on a single channel, and a tap on
 * it opens SplashActivity with the push data.
 */
package hk.edu.quaradex.vle.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.SplashActivity;
import hk.edu.quaradex.vle.common.App;

import org.json.JSONObject;

import java.util.Map;

/**
 * Receives the app's messaging token and its pushes. A push is shown as a notification whose tap
 * opens SplashActivity with the push data, as JSON text, in the "notify_data" extra.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    private static final String CHANNEL_ID = "vle_messages";

    /**
     * Static, so every caller in the process sees the last token from onNewToken or a finished
     * getToken request, and deleteToken clears it for all of them.
     */
    private static String token;

    /**
     * Returns the messaging token the app has been given, or null while it has none, and asks
     * Firebase for one.
     */
    public static String getToken() {
        // The listener runs after this method has returned. A token fetched here therefore shows
        // up only on a later call or through onNewToken.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                token = task.getResult();
            } else {
                Log.d(TAG, "getToken failed: " + task.getException());
            }
        });
        return token;
    }

    public static void deleteToken() {
        token = null;
        FirebaseMessaging.getInstance().deleteToken();
    }

    @Override
    public void onNewToken(String newToken) {
        Log.d(TAG, "onNewToken");
        token = newToken;
        App.getInstance().setContext(getApplicationContext());
        App.getInstance().setToken(newToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Log.d(TAG, "onMessageReceived: " + data);
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // The notification payload comes first. With no notification payload, the "title" and
        // "body" data keys are used, and either may be null.
        String title = notification != null ? notification.getTitle() : data.get("title");
        String body = notification != null ? notification.getBody() : data.get("body");

        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("notify_data", new JSONObject(data).toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The low 32 bits of the clock serve as both the request code and the notification id.
        // Pushes a millisecond apart therefore get separate PendingIntents and separate
        // notifications, and neither replaces the other.
        int id = (int) System.currentTimeMillis();
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists leaves the existing channel as it is, so this
        // can run for every push.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_HIGH));
        manager.notify(id, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.messages)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }
}

/*
 * Follows three paths: a Firebase data message becoming a notification, a tapped notification's
 * notify_data JSON routing to the screen its module names, and the app's token fallback.
 * openedByNotification reuses LaunchTest.launchFromSplash and then launches the dashboard, which
 * reads notify_data and starts the named screen. The token test shares state between App's
 * singleton and the service's static token, so its calls must run in the order written.
 */
package hk.edu.quaradex.vle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.messaging.MyFirebaseMessagingService;
import hk.edu.quaradex.vle.ui.ContactActivity;
import hk.edu.quaradex.vle.ui.DashboardActivity;
import hk.edu.quaradex.vle.ui.DiaryActivity;
import hk.edu.quaradex.vle.ui.MessageActivity;
import hk.edu.quaradex.vle.ui.MessageDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

public class PushTest extends AppTestCase {

    @Test
    public void aPushBecomesANotificationThatOpensTheAppWithItsData() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The data map carries the notification's title and body plus the routing fields module,
        // domain and messageid.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .setData(Map.of("title", "North School", "body", "Sports Day", "module", "message",
                        "domain", "north.school.example", "messageid", "501"))
                .build());

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Sports Day", shadowOf(posted.get(0)).getContentText().toString());
        // The tap goes to SplashActivity rather than the target screen, so the app starts through
        // its usual launch path with the data as a JSON string.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        JSONObject data = new JSONObject(tap.getStringExtra("notify_data"));
        assertEquals("message", data.getString("module"));
        assertEquals("501", data.getString("messageid"));
    }

    /**
     * The user must already be registered. Otherwise the splash route leads to RequestKeyActivity
     * instead of the dashboard.
     */
    private static Intent openedByNotification(String data, Class<?> screen) {
        LaunchTest.launchFromSplash(new Intent().putExtra("notify_data", data));
        launch(DashboardActivity.class, nextStarted(DashboardActivity.class));
        return nextStarted(screen);
    }

    @Test
    public void aTappedNotificationOpensTheScreenItNames() {
        registerAndOpenDashboard(EMAIL);
        Intent message = openedByNotification(
                "{\"module\":\"message\",\"domain\":\"north.school.example\",\"messageid\":\"502\"}", MessageActivity.class);
        assertEquals("502", message.getStringExtra("messageid"));
        // Launching the list with messageid set makes it open the detail for that id straight
        // away.
        launch(MessageActivity.class, message);
        assertEquals("502", nextStarted(MessageDetailActivity.class).getStringExtra("id"));

        openedByNotification("{\"module\":\"diary\",\"domain\":\"north.school.example\"}", DiaryActivity.class);
        Intent contacts = openedByNotification("{\"module\":\"contact\",\"domain\":\"south.school.example\"}", ContactActivity.class);
        assertEquals("https://south.school.example/", contacts.getStringExtra("apiurl"));
    }

    @Test
    public void theAppFallsBackToItsOwnTokenUntilFirebaseGivesOneAndAfterItIsDeleted() {
        App app = App.getInstance();
        app.setContext(RuntimeEnvironment.getApplication());
        // With no Firebase token yet, initToken makes one of its own: a fixed prefix followed by
        // 64 lowercase hex characters.
        app.initToken();
        assertTrue(app.getToken().matches("nonfirebasetokena_[0-9a-f]{64}"));

        // onNewToken stores the token both in App and in the service's static field, as the next
        // two checks show.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", app.getToken());
        assertEquals("fcm-token-1", MyFirebaseMessagingService.getToken());

        MyFirebaseMessagingService.deleteToken();
        assertNull(MyFirebaseMessagingService.getToken());
        // Once deleteToken clears the Firebase token, initToken falls back to a token of the app's
        // own again.
        app.initToken();
        assertTrue(app.getToken().startsWith("nonfirebasetokena_"));
    }
}

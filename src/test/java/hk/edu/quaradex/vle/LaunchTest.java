/*
 * Drives the app's start-up path under Robolectric. The splash screen starts MainActivity, which
 * may ask for the notification permission, and the screen it routes to depends on whether an email
 * is stored. launchFromSplash is reused by PushTest. It grants the permission only when
 * MainActivity actually asked for it, so it works whether or not a request is made.
 */
package hk.edu.quaradex.vle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import hk.edu.quaradex.vle.ui.DashboardActivity;
import hk.edu.quaradex.vle.ui.RequestKeyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class LaunchTest extends AppTestCase {

    /**
     * The launcher hands on to MainActivity, which asks for notifications on a first start and
     * routes once the user taps Allow.
     */
    static MainActivity launchFromSplash(Intent splashIntent) {
        launch(SplashActivity.class, splashIntent);
        MainActivity main = launch(MainActivity.class, nextStarted(MainActivity.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // getLastRequestedPermission is null when no request was made, so the grant step is
        // skipped and main is returned as launched.
        if (asked != null) {
            assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            // The result callback is invoked directly with a granted result, matching the grant
            // made just above, so MainActivity can carry on with its routing.
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        return main;
    }

    @Test
    public void freshInstallEndsOnRequestKeyAndARegisteredOneOnTheDashboard() {
        launchFromSplash(new Intent());
        RequestKeyActivity request = launch(RequestKeyActivity.class, nextStarted(RequestKeyActivity.class));
        assertTrue(texts(request.findViewById(android.R.id.content)).contains("Request Unlock Key"));

        // Storing key_email in the email preferences marks the install as registered, so the
        // second launch reaches DashboardActivity instead of RequestKeyActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("email", 0).edit().putString("key_email", EMAIL).commit();
        launchFromSplash(new Intent().putExtra("notify_data", "{}"));
        // The notify_data extra given to the splash screen reaches the dashboard's intent
        // unchanged.
        assertEquals("{}", nextStarted(DashboardActivity.class).getStringExtra("notify_data"));
    }
}

/*
 * Sends the user from the launch screen to the dashboard if a non-empty email is stored, or to
 * RequestKeyActivity if not. On Android 13 (API 33) and later it first asks for notification
 * permission when it has not been granted, and routes only after the user answers. The email is
 * read from private preferences into App during onCreate, so the permission callback can read it
 * from App after the dialog closes. A "notify_data" extra on the launching intent is passed on to
 * the dashboard, and an "EXIT" extra ends the process instead.
 */
package hk.edu.quaradex.vle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.common.Constants;
import hk.edu.quaradex.vle.ui.DashboardActivity;
import hk.edu.quaradex.vle.ui.RequestKeyActivity;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Registered in a field initializer so it exists before the activity starts, which the result
     * API requires. The callback routes the user whether or not permission was granted, so a
     * refusal only affects notifications.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                Log.d(TAG, "requestPermissionLauncher");
                if (isGranted) {
                    Log.d(TAG, "POST_NOTIFICATIONS granted");
                } else {
                    Log.d(TAG, "POST_NOTIFICATIONS not granted");
                }
                Intent startActivityIntent;
                String email = App.getInstance().getEmail();
                if (email!=null && !email.isEmpty()) {
                    startActivityIntent = new Intent(this, DashboardActivity.class);
                    // getIntent() is the intent that launched this activity, so data from a tapped
                    // notification reaches the dashboard.
                    String notifyData = getIntent().getStringExtra("notify_data");
                    Log.d(TAG, "notify_data:" + notifyData);
                    if (notifyData!=null) {
                        startActivityIntent.putExtra("notify_data", notifyData);
                    }
                } else {
                    startActivityIntent = new Intent(this, RequestKeyActivity.class);
                }
                // NEW_TASK with CLEAR_TASK empties the task, so this launcher screen is not left
                // behind the next screen and Back does not return to it.
                startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startActivityIntent);
            });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // An intent carrying EXIT=true finishes this activity and ends the process, so none of the
        // routing below runs.
        boolean isExit= getIntent().getBooleanExtra("EXIT",false);
        if(isExit){
            Log.d(TAG, "EXIT");
            finish();
            System.exit(0);
        }

        App.getInstance().setContext(this);
        // setup token
        String token = App.getInstance().getToken();
        Log.d(TAG, "Token:"+token);

        // The stored email is copied into App here because the permission callback reads it from
        // App rather than from preferences.
        SharedPreferences sp = getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
        App.getInstance().setEmail(sp.getString(Constants.KEY_NAME, null));
        String email = App.getInstance().getEmail();
        Log.d(TAG, "Email:"+email);

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // request and route at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.d(TAG, "Version >= 33 to check post notification");
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // You can use the API that requires the permission.
                Log.d(TAG, "Post notification granted");
                Intent startActivityIntent;
                if (email!=null && !email.isEmpty()) {
                    startActivityIntent = new Intent(this, DashboardActivity.class);
                    String notifyData = getIntent().getStringExtra("notify_data");
                    Log.d(TAG, "notify_data:" + notifyData);
                    if (notifyData!=null) {
                        startActivityIntent.putExtra("notify_data", notifyData);
                    }
                } else {
                    startActivityIntent = new Intent(this, RequestKeyActivity.class);
                }
                startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startActivityIntent);
            } else {
                Log.d(TAG, "Post notification not granted");
                Log.d(TAG, "Post notification requestPermissions");
                // Routing is left to the launcher callback, which runs after the user answers the
                // system dialog.
                requestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
            }
        } else {
            Intent startActivityIntent;
            if (email!=null && !email.isEmpty()) {
                startActivityIntent = new Intent(this, DashboardActivity.class);
                String notifyData = getIntent().getStringExtra("notify_data");
                Log.d(TAG, "notify_data:" + notifyData);
                if (notifyData!=null) {
                    startActivityIntent.putExtra("notify_data", notifyData);
                }
            } else {
                startActivityIntent = new Intent(this, RequestKeyActivity.class);
            }
            startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(startActivityIntent);
        }

    }
}

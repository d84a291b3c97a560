package hk.edu.quaradex.vle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomDatabase;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.db.AppRepository;
import hk.edu.quaradex.vle.messaging.MyFirebaseMessagingService;
import hk.edu.quaradex.vle.ui.DashboardActivity;
import hk.edu.quaradex.vle.ui.RequestKeyActivity;
import hk.edu.quaradex.vle.ui.UnlockKeyActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each test is a fresh install, on a tall phone so that lists show all their rows, talking to the stand-in servers of stubs/ (started by the build).
 * Helpers drive the app's own screens the way a user would and wait for the servers' answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public abstract class AppTestCase {
    protected static final String EMAIL = "parent@family.example";
    protected static final Path OUTBOX = Paths.get(System.getProperty("stubs.dir"), "outbox.txt");

    @Before
    public void freshInstall() throws Exception {
        // A new process: the app's singletons forget what an earlier test left in them.
        for (String name : new String[]{"context", "email", "emergencyJson", "token"}) {
            field(App.class, name).set(App.getInstance(), null);
        }
        Object repository = field(AppRepository.class, "instance").get(null);
        if (repository != null) {
            ExecutorService writer = (ExecutorService) field(AppRepository.class, "writer").get(repository);
            writer.shutdown();
            writer.awaitTermination(10, TimeUnit.SECONDS);
            ((RoomDatabase) field(AppRepository.class, "database").get(repository)).close();
        }
        field(AppRepository.class, "instance").set(null, null);
        field(MyFirebaseMessagingService.class, "token").set(null, null);
        // Robolectric starts no content provider of the manifest; a device starts this one first.
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "hk.edu.quaradex.vle.firebaseinitprovider");
        long until = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket s = new Socket("127.0.0.1", 443)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > until) throw e;
                Thread.sleep(100);
            }
        }
    }

    private static Field field(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Runs the main looper, where the servers' answers arrive, until the condition holds.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long until = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * The next activity the app starts, from whichever context.
     */
    protected static Intent nextStarted(Class<?> cls) {
        return nextStarted(cls.getSimpleName(), i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
    }

    protected static Intent nextStarted(String what, Predicate<Intent> wanted) {
        Intent[] started = new Intent[1];
        waitUntil("start of " + what, () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (wanted.test(i)) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /**
     * Lets an app on the phone handle such intents (a mail app, a dialer, a browser, ...).
     */
    protected static void handled(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "com.example.handler.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * The next activity the app started, or null when it started none.
     */
    protected static Intent nextStartedAny() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Runs a read of the local store off the main thread, as Room requires.
     */
    protected static <T> T onWorker(Callable<T> read) {
        try {
            return Executors.newSingleThreadExecutor().submit(read).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static String outbox() {
        try {
            return Files.exists(OUTBOX) ? new String(Files.readAllBytes(OUTBOX)) : "";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The key in the last unlock-key mail to the email.
     */
    protected static String unlockKeyFor(String email) {
        String key = null;
        for (String mail : outbox().split("\n----\n")) {
            Matcher m = Pattern.compile("unlock key is (\\d+)").matcher(mail);
            if (mail.contains("To: " + email + "\n") && m.find()) key = m.group(1);
        }
        return key;
    }

    protected static UnlockKeyActivity requestKey(String email) {
        RequestKeyActivity request = launch(RequestKeyActivity.class, new Intent());
        ((TextInputLayout) request.findViewById(R.id.tiEmail)).getEditText().setText(email);
        request.findViewById(R.id.btnRequestKey).performClick();
        return launch(UnlockKeyActivity.class, nextStarted(UnlockKeyActivity.class));
    }

    /**
     * Registers the email through the request and unlock screens, then opens the dashboard that
     * the unlock screen starts.
     */
    protected static DashboardActivity unlockAndStartDashboard(String email) {
        UnlockKeyActivity unlock = requestKey(email);
        ((EditText) unlock.findViewById(R.id.ptUnlockKey)).setText(unlockKeyFor(email));
        unlock.findViewById(R.id.btnUnlockKey).performClick();
        return launch(DashboardActivity.class, nextStarted(DashboardActivity.class));
    }

    /**
     * As unlockAndStartDashboard, then waits for the schools.
     */
    protected static DashboardActivity registerAndOpenDashboard(String email) {
        DashboardActivity dashboard = unlockAndStartDashboard(email);
        RecyclerView rvSchool = dashboard.findViewById(R.id.rvSchool);
        waitUntil("schools on the dashboard", () -> rvSchool.getAdapter().getItemCount() > 0
                && dashboard.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return dashboard;
    }

    /**
     * The first visible TextView below the view that shows the text, or null.
     */
    protected static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps the dashboard tile of that name in the n-th school (student tiles carry their name).
     */
    protected static void tapTile(DashboardActivity dashboard, int school, String name) {
        View row = ((RecyclerView) dashboard.findViewById(R.id.rvSchool)).getChildAt(school);
        TextView label = withText(row, name);
        View button = label.getId() == R.id.tvSchoolTileName
                ? ((View) label.getParent()).findViewById(R.id.btnSchoolTileIcon) : label;
        button.performClick();
    }

    /**
     * The texts of every visible TextView below the view, in layout order.
     */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextInputLayout) {
            TextInputLayout field = (TextInputLayout) view;
            out.add("[" + field.getHint() + ": " + field.getEditText().getText() + "]");
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}

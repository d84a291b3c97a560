package hk.edu.quaradex.vle;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: a phone's first start of the app against the stand-in servers. It
 * launches SplashActivity, taps Allow on the notification prompt and prints the screen it lands
 * on. Not part of the test suite (its name matches no test pattern).
 */
public class StartApp extends AppTestCase {
    @Test
    public void start() throws Exception {
        LaunchTest.launchFromSplash(new Intent());
        Intent landed = null;
        for (Intent next; (next = nextStartedAny()) != null; ) {
            if (next.getComponent() != null) landed = next;
        }
        Activity screen = Robolectric.buildActivity(
                Class.forName(landed.getComponent().getClassName()).asSubclass(Activity.class), landed).setup().get();
        System.out.println("\n=== " + screen.getClass().getSimpleName() + " ===");
        for (String text : texts(screen.findViewById(android.R.id.content))) System.out.println(text);
        System.out.println();
    }
}

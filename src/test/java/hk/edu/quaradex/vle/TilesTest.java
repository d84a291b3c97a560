/*
 * Robolectric tests that dashboard tiles start the right intents with the right extras. School
 * tiles, at index 0 for North and 1 for South, open the message, diary, contact and web screens
 * with a school model, an API URL or a sign-on page. The Facebook tile switches from the web page
 * to the app once the app is installed. Student tiles open the timetable, the teachers list,
 * sign-on pages, a mail draft and an external app, falling back to its store page when the app is
 * missing. Package manager state changes partway through a test, so the order of taps matters.
 */
package hk.edu.quaradex.vle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import hk.edu.quaradex.vle.model.SchoolModel;
import hk.edu.quaradex.vle.model.StudentModel;
import hk.edu.quaradex.vle.ui.ContactActivity;
import hk.edu.quaradex.vle.ui.DashboardActivity;
import hk.edu.quaradex.vle.ui.DiaryActivity;
import hk.edu.quaradex.vle.ui.MessageActivity;
import hk.edu.quaradex.vle.ui.TimetableActivity;
import hk.edu.quaradex.vle.ui.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class TilesTest extends AppTestCase {

    @Test
    public void schoolTilesOpenTheirScreensAndPages() {
        DashboardActivity dashboard = registerAndOpenDashboard(EMAIL);
        tapTile(dashboard, 0, "Messages");
        // The Messages tile passes the whole school model, and its name identifies the first
        // school.
        assertEquals("North School", ((SchoolModel) nextStarted(MessageActivity.class).getSerializableExtra("SchoolModel")).getSchool().getName());
        tapTile(dashboard, 0, "Diary");
        nextStarted(DiaryActivity.class);
        tapTile(dashboard, 1, "Contacts");
        // Index 1 is the second school, whose API URL is passed with a trailing slash.
        assertEquals("https://south.school.example/", nextStarted(ContactActivity.class).getStringExtra("apiurl"));
        tapTile(dashboard, 0, "News");
        WebActivity news = launch(WebActivity.class, nextStarted(WebActivity.class));
        // The news page is not loaded directly: the WebView loads a sign-on URL on the school's
        // host, with the page and its query string intact in the url parameter.
        Uri signOn = Uri.parse(shadowOf((WebView) news.findViewById(R.id.wvBrowser)).getLastLoadedUrl());
        assertEquals("north.school.example", signOn.getHost());
        assertEquals("https://north.school.example/news?term=1&page=2", signOn.getQueryParameter("url"));

        tapTile(dashboard, 0, "Facebook");
        // Without the Facebook app, the tile opens the page in the web screen.
        assertEquals("https://www.facebook.com/northschool", nextStarted(WebActivity.class).getStringExtra("url"));
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        pm.installPackage(facebook);
        handled(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/northschool")));
        tapTile(dashboard, 0, "Facebook");
        assertEquals("fb://page/northschool", nextStarted("the Facebook app", i -> i.getData() != null).getDataString());
    }

    @Test
    public void studentTilesOpenScreensPagesMailAndApps() {
        DashboardActivity dashboard = registerAndOpenDashboard(EMAIL);
        tapTile(dashboard, 0, "Timetable");
        // Student tiles carry the student model; 1201 is the first student's id.
        assertEquals(1201, ((StudentModel) nextStarted(TimetableActivity.class).getSerializableExtra("StudentModel")).getStudent().getId());
        tapTile(dashboard, 0, "Teachers");
        Intent teachers = nextStarted(ContactActivity.class);
        // The Teachers tile passes the student id as a string, together with the school's API URL.
        assertEquals("1201", teachers.getStringExtra("user"));
        assertEquals("https://north.school.example/", teachers.getStringExtra("apiurl"));

        tapTile(dashboard, 0, "Library");
        Intent library = nextStarted(WebActivity.class);
        assertEquals("https://north.school.example/library", library.getStringExtra("url"));
        assertEquals(1201, library.getIntExtra("id", 0));
        assertEquals("north.school.example", library.getStringExtra("ssodomain"));
        // Library is a sign-on page for a student: the url, id and sign-on domain are passed so
        // the web screen can build the link.
        assertTrue(library.getBooleanExtra("sso", false) && library.getBooleanExtra("ssostudent", false));

        tapTile(dashboard, 0, "Email Office");
        // Email Office fills the recipient, copy, subject and body from the tile.
        Intent mail = nextStarted("a mail draft", i -> Intent.ACTION_SENDTO.equals(i.getAction()));
        assertArrayEquals(new String[]{"office@north.school.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"head@north.school.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Dear office", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        tapTile(dashboard, 0, "Bus App");
        // The bus app is not installed, so the tile opens its store page by market URI.
        assertEquals("market://details?id=hk.example.busapp",
                nextStarted("the store page", i -> i.getData() != null).getDataString());
        // With no app store either, the tap does nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapTile(dashboard, 0, "Bus App");
        ComponentName busApp = new ComponentName("hk.example.busapp", "hk.example.busapp.Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registering a launcher activity for the package gives it a launch intent, so the next
        // tap starts the app itself by component.
        pm.addActivityIfNotPresent(busApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(busApp, launcher);
        tapTile(dashboard, 0, "Bus App");
        assertEquals(busApp, nextStarted("the bus app", i -> i.getComponent() != null).getComponent());
    }
}

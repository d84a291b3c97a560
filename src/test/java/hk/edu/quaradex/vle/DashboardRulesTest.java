/*
 * Checks how the dashboard reacts to what the test servers answer for particular emails: tile
 * badge counts, a required update, a forced logout, a renewal, and a refused renewal. Most tests
 * register through AppTestCase's helpers. Each test then polls the main looper for a dialog or a
 * view state, since the answers arrive asynchronously.
 */
package hk.edu.quaradex.vle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import hk.edu.quaradex.vle.common.Utils;
import hk.edu.quaradex.vle.ui.DashboardActivity;
import hk.edu.quaradex.vle.ui.RequestKeyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

public class DashboardRulesTest extends AppTestCase {

    /**
     * Matches on the latest dialog only, so an earlier dialog that showed the text does not count
     * once a newer one is up.
     */
    private static Dialog dialogSaying(String text) {
        waitUntil("a dialog saying " + text, () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Finds the tile label in the first school row, then goes two parents up to the tile that
     * holds the count badge.
     */
    private static String badge(DashboardActivity dashboard, String tile) {
        View name = withText(((RecyclerView) dashboard.findViewById(R.id.rvSchool)).getChildAt(0), tile);
        return ((android.widget.TextView) ((View) name.getParent().getParent()).findViewById(R.id.ctSchoolTileCount)).getText().toString();
    }

    @Test
    public void badgesComeFromTheTileCounts() {
        DashboardActivity dashboard = registerAndOpenDashboard(EMAIL);
        // Waits on the Messages badge, then reads the other badges at once.
        waitUntil("badges", () -> badge(dashboard, "Messages").equals("2"));
        assertEquals("1", badge(dashboard, "Diary"));
        assertEquals("0", badge(dashboard, "News"));
    }

    @Test
    public void aNewerRequiredBuildShowsTheUpdateDialog() {
        registerAndOpenDashboard("update@family.example");
        AlertDialog update = (AlertDialog) dialogSaying("Update Available");
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts an intent for the store package, and the dialog must still be
        // showing afterwards.
        assertEquals("com.android.vending", nextStarted("the store", i -> i.getPackage() != null).getPackage());
        assertTrue(update.isShowing());
    }

    @Test
    public void aProfileAskingForLogoutLogsTheDeviceOut() {
        unlockAndStartDashboard("logout@family.example");
        AlertDialog logout = (AlertDialog) dialogSaying("For the security reason, system requires user login again.");
        logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nextStarted(RequestKeyActivity.class);
        // The saved email is expected to be an empty string, not absent; a missing key would
        // return the default null and fail.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("email", 0).getString("key_email", null));
    }

    @Test
    public void aProfileAskingForRenewReactivatesAndReloads() {
        DashboardActivity dashboard = unlockAndStartDashboard("renew@family.example");
        AlertDialog renew = (AlertDialog) dialogSaying("Update school data");
        renew.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView schools = dashboard.findViewById(R.id.rvSchool);
        waitUntil("the renewed dashboard", () -> texts(schools).contains("Cara Lam")
                && dashboard.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        // Close was tapped, so the countdown does not renew a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, dashboard.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void aRenewalTheServerRefusesAsksToRegisterAgain() {
        // Renewal is called directly on a fresh screen with an empty list, and the server refuses
        // it.
        Utils.renewApp(launch(RequestKeyActivity.class, new Intent()), new ArrayList<>());
        dialogSaying("Please register again!");
    }
}

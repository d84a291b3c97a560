/*
 * Covers registration: requesting an unlock key by email, entering it, and reaching a dashboard
 * that lists both schools with their tiles and students. Server refusals arrive asynchronously and
 * are waited for, while the local email format check is asserted at once. The last test empties
 * the stored users and checks that opening the dashboard restores them.
 */
package hk.edu.quaradex.vle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.db.AppRepository;
import hk.edu.quaradex.vle.ui.DashboardActivity;
import hk.edu.quaradex.vle.ui.RequestKeyActivity;
import hk.edu.quaradex.vle.ui.UnlockKeyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class RegisterTest extends AppTestCase {

    @Test
    public void newUserUnlocksAndSeesBothSchoolsWithTilesAndStudents() {
        DashboardActivity dashboard = registerAndOpenDashboard(EMAIL);
        List<String> shown = texts(dashboard.findViewById(R.id.rvSchool));
        for (String text : new String[]{"North School", "Messages", "Diary", "Contacts", "News", "Amy Chan", "Ben Chan",
                "Timetable", "Teachers", "South School", "Chris Wong", "Portal"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // The registered email is kept under key_email in the email preferences, the same value
        // that decides the start route in LaunchTest.
        assertEquals(EMAIL, RuntimeEnvironment.getApplication().getSharedPreferences("email", 0).getString("key_email", null));
        // The emergency settings received at registration are kept in App as raw JSON.
        assertTrue(App.getInstance().getEmergencyJson().contains("\"scope\": \"all\""));
    }

    @Test
    public void wrongKeyShowsTheServersMessageAndClearsTheField() {
        UnlockKeyActivity unlock = requestKey(EMAIL);
        EditText key = unlock.findViewById(R.id.ptUnlockKey);
        // Picks a key that cannot be the real one: 000000, unless that is the real key, in which
        // case 111111.
        key.setText("000000".equals(unlockKeyFor(EMAIL)) ? "111111" : "000000");
        unlock.findViewById(R.id.btnUnlockKey).performClick();
        TextInputLayout field = unlock.findViewById(R.id.tiUnlockKey);
        waitUntil("the refusal", () -> field.getError() != null);
        assertEquals("Invalid unlock key.", field.getError().toString());
        assertEquals("", key.getText().toString());
    }

    @Test
    public void unregisteredEmailIsRefusedAndABadOneNeverSent() {
        RequestKeyActivity request = launch(RequestKeyActivity.class, new Intent());
        TextInputLayout field = request.findViewById(R.id.tiEmail);
        field.getEditText().setText("not-an-email");
        request.findViewById(R.id.btnRequestKey).performClick();
        // The format check is local, so the error is already set without any wait.
        assertEquals("Invalid email", field.getError().toString());

        field.getEditText().setText("Nobody@Nowhere.example");
        request.findViewById(R.id.btnRequestKey).performClick();
        // The wait ends only when the error differs from the local one, which happens after the
        // server answers. The address comes back lowercased.
        waitUntil("the refusal", () -> !"Invalid email".equals(String.valueOf(field.getError())));
        assertEquals("The email address nobody@nowhere.example is not registered.", field.getError().toString());
    }

    @Test
    public void dashboardWithAnEmptyUserTableRestoresItsUsers() throws Exception {
        registerAndOpenDashboard(EMAIL);
        AppRepository repository = AppRepository.getInstance(RuntimeEnvironment.getApplication());
        repository.reset();
        // reset's effect is not seen at once, so the user table is polled through onWorker.
        waitUntil("an empty user table", () -> onWorker(repository::getAllUsersNow).isEmpty());

        DashboardActivity dashboard = launch(DashboardActivity.class, new Intent());
        // With no stored users, the dashboard fetches them again, bringing the count back to
        // three.
        waitUntil("restored users", () -> onWorker(repository::getAllUsersNow).size() == 3);
        waitUntil("schools", () -> texts(dashboard.findViewById(R.id.rvSchool)).contains("South School"));
    }
}

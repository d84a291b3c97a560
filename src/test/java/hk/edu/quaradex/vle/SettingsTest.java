/*
 * Robolectric tests for the settings screen and the emergency notice screen opened from it.
 * openSettings registers an account, opens settings through the dashboard's config button, and
 * waits for the build row before returning. The tests change a student's notification level and
 * reload it, log out on this device or on all devices, and send emergency notices whose text is
 * checked in the outbox. Footer actions go through a confirmation dialog, which confirm accepts by
 * pressing its positive button.
 */
package hk.edu.quaradex.vle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.ui.ConfigActivity;
import hk.edu.quaradex.vle.ui.EmergencyActivity;
import hk.edu.quaradex.vle.ui.RequestKeyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SettingsTest extends AppTestCase {

    /**
     * Waits for the build row, which the expected list shows as the last row, so the whole list is
     * bound before the caller reads it.
     */
    static ConfigActivity openSettings(String email) {
        registerAndOpenDashboard(email).findViewById(R.id.btnConfig).performClick();
        ConfigActivity config = launch(ConfigActivity.class, nextStarted(ConfigActivity.class));
        RecyclerView rows = config.findViewById(R.id.rvSchool);
        waitUntil("the settings", () -> texts(rows).contains("Build:20230821"));
        return config;
    }

    @Test
    public void levelsShowPerSchoolAndAChangeReachesTheServer() {
        ConfigActivity config = openSettings(EMAIL);
        RecyclerView rows = config.findViewById(R.id.rvSchool);
        // Each school's rows run in order: its name, General Messages, then each student, and each
        // of these is followed by its level; the footer rows come after the last school.
        assertEquals(List.of("North School", "General Messages", "Immediate", "Amy Chan", "Immediate", "Ben Chan", "Immediate",
                "South School", "General Messages", "Immediate", "Chris Wong", "Immediate",
                "Logout", "Logout all devices", "FAQ", "Feedback", "Emergency", "Build:20230821"), texts(rows));

        // The click goes to the name's parent, the whole row, which opens a list dialog of levels;
        // the test expects item 1 to show as Daily.
        View amy = withText(rows, "Amy Chan");
        ((View) amy.getParent()).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil("the new level", () -> texts(rows).contains("Daily"));

        // Relaunching with the same intent rebuilds the screen from what was stored, so Daily must
        // come back for Amy Chan.
        ConfigActivity again = launch(ConfigActivity.class, config.getIntent());
        RecyclerView reloaded = again.findViewById(R.id.rvSchool);
        waitUntil("the stored level", () -> texts(reloaded).containsAll(List.of("Amy Chan", "Daily")));
    }

    /**
     * Clicks a footer row and then the positive button of the newest dialog; that dialog must be
     * an AlertDialog for the cast to succeed.
     */
    private static void confirm(View footerButton) {
        footerButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void logoutClearsTheDeviceAndOpensTheRequestScreen() {
        ConfigActivity config = openSettings(EMAIL);
        confirm(withText(config.findViewById(R.id.rvSchool), "Logout"));
        // Logout starts the request screen, clears the stored email and finishes the settings
        // screen.
        nextStarted(RequestKeyActivity.class);
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("email", 0).getString("key_email", null));
        assertTrue(config.isFinishing());
    }

    @Test
    public void logoutAllDevicesToo_andNoEmergencyButtonWithoutTheRight() {
        // This account lacks the emergency right, so settings shows no Emergency row; withText
        // returns null when no view matches.
        ConfigActivity config = openSettings("update@family.example");
        RecyclerView rows = config.findViewById(R.id.rvSchool);
        assertEquals(null, withText(rows, "Emergency"));
        // A notice from an account without the right is refused, and the screen says so.
        App.getInstance().setEmergencyJson("{\"send\": \"1\"}");
        launch(EmergencyActivity.class, new Intent()).findViewById(R.id.btnSend).performClick();
        waitUntil("the refusal", () -> "Not allowed to send emergency notices.".equals(ShadowToast.getTextOfLatestToast()));
        // Logging out of all devices also ends at the request screen with the email cleared.
        confirm(withText(rows, "Logout all devices"));
        nextStarted(RequestKeyActivity.class);
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("email", 0).getString("key_email", null));
    }

    @Test
    public void anEmergencyNoticeReachesTheServerWithTheChosenSchoolsYearsAndTemplate() {
        ConfigActivity config = openSettings(EMAIL);
        withText(config.findViewById(R.id.rvSchool), "Emergency").performClick();
        EmergencyActivity emergency = launch(EmergencyActivity.class, nextStarted(EmergencyActivity.class));
        View form = emergency.findViewById(android.R.id.content);
        // For this account, the urgent button shows and the include-students button does not.
        assertEquals(View.VISIBLE, emergency.findViewById(R.id.btnSendUrgent).getVisibility());
        assertEquals(View.GONE, emergency.findViewById(R.id.btnSendIncludeStudents).getVisibility());

        ((TextInputLayout) emergency.findViewById(R.id.tiSubject)).getEditText().setText("Typhoon");
        ((TextInputLayout) emergency.findViewById(R.id.tiMessage)).getEditText().setText("Schools are closed today.");
        // Clicking DC and RC picks those schools, unchecking Y8 leaves Y7 and Y9, and template 1
        // is Closure, as the outbox text below shows.
        withText(form, "DC").performClick();
        withText(form, "RC").performClick();
        ((CheckBox) withText(emergency.findViewById(R.id.llEmergencyYear), "Y8")).setChecked(false);
        ((Spinner) emergency.findViewById(R.id.spTemplate)).setSelection(1);
        emergency.findViewById(R.id.btnSend).performClick();

        // The Submitted toast marks the reply; the outbox must then hold the sender, the type, the
        // quoted school and year lists, the template, and the message after a blank line, and the
        // whole outbox is printed if the check fails.
        waitUntil("the server's answer", () -> "Submitted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(outbox(), outbox().contains("From: " + EMAIL + "\nType: send\nSchools: \"DC\",\"RC\"\nYears: \"Y7\",\"Y9\"\n"
                + "Template: Closure\n\nSchools are closed today."));

        // Details without years still give the templates and the buttons their flags allow.
        App.getInstance().setEmergencyJson("{\"templates\": \"Typhoon\", \"send\": \"1\"}");
        // Relaunching with the same intent picks up the details just set: templates present, send
        // allowed and no years.
        EmergencyActivity noYears = launch(EmergencyActivity.class, emergency.getIntent());
        assertEquals(View.VISIBLE, noYears.findViewById(R.id.spTemplate).getVisibility());
        assertEquals(View.VISIBLE, noYears.findViewById(R.id.btnSend).getVisibility());
        assertEquals(View.GONE, noYears.findViewById(R.id.llEmergencyYear).getVisibility());
        // Without a scope no school is named.
        int sent = outbox().length();
        noYears.findViewById(R.id.btnSend).performClick();
        waitUntil("the second notice", () -> outbox().length() > sent);
        // Both lists are empty, and the template is the only one in the details.
        assertTrue(outbox().substring(sent).contains("Type: send\nSchools: \nYears: \nTemplate: Typhoon\n"));
    }
}

/*
 * Runs a message form end to end: it opens the form, checks what it shows, triggers the validation
 * errors, picks a time and dates through the Material pickers, saves and submits. It then reopens
 * the message in another time zone to check that the answers and the picked days come back
 * unchanged, and finally points the school at a domain with no server to see the failure notice.
 * The test changes the default time zone, and restoreZone puts it back after each test.
 */
package hk.edu.quaradex.vle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputLayout;

import hk.edu.quaradex.vle.model.SchoolModel;
import hk.edu.quaradex.vle.ui.MessageActivity;
import hk.edu.quaradex.vle.ui.MessageDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class FormTest extends AppTestCase {
    /**
     * Captured when the test object is built, before the test changes it, so restoreZone can
     * restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * The n-th view with that id below the view, in layout order.
     */
    private static View nth(View view, int id, int n) {
        // n counts from 0; fewer than n + 1 matching views makes get throw
        // IndexOutOfBoundsException.
        List<View> found = new ArrayList<>();
        collectById(view, id, found);
        return found.get(n);
    }

    private static void collectById(View view, int id, List<View> found) {
        // Visits the parent before its children, depth first, so the order matches layout order.
        if (view.getId() == id) found.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectById(((android.view.ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * Taps the button and returns the picker that it shows.
     */
    private static DialogFragment picker(MessageDetailActivity detail, View button, String tag) {
        button.performClick();
        // Idling lets the fragment transaction finish, so the picker can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void confirm(DialogFragment picker, int okButton) {
        picker.getDialog().findViewById(okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String dialogText() {
        // Gives an empty string when there is no dialog or it has no message view, so waits can
        // poll before a dialog appears.
        TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void aFormValidatesSavesAndSubmitsWithTheServersDialog() throws Exception {
        // West of UTC first.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        MessageActivity messages = MessageTest.openMessages();
        MessageDetailActivity detail = MessageTest.openDetail(messages, "Camp consent form");
        View form = detail.findViewById(R.id.llMessageForm);
        List<String> shown = texts(form);
        for (String text : new String[]{"Ben Chan", "Camp consent", "Question 1", "Emergency phone", "Required",
                "Question 2", "Consent", "Question 3", "Breakfast", "Dinner", "Save", "Submit"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // A form not yet submitted shows Submit and no Edit.
        assertFalse(shown.contains("Edit"));
        assertEquals(View.GONE, detail.findViewById(R.id.btnFormAnswerDate).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnFormAnswerTime).getVisibility());

        TextInputLayout phone = detail.findViewById(R.id.tiFormAnswerText);
        EditText answer = detail.findViewById(R.id.etFormAnswerText);
        // The empty answer fails the required check first; "123" then fails the eight-digit rule.
        withText(form, "Submit").performClick();
        assertEquals("Input required", phone.getError().toString());
        answer.setText("123");
        withText(form, "Submit").performClick();
        assertEquals("Eight digits please", phone.getError().toString());

        // A time picked before any date goes with today, a date picked then keeps the time, and a
        // date alone is kept as well.
        long today = MaterialDatePicker.todayInUtcMilliseconds();
        // Days are formatted in UTC because the date picker's selection is a UTC midnight, the
        // same kind of value todayInUtcMilliseconds gives.
        SimpleDateFormat dayFormat = new SimpleDateFormat("d MMM yyyy");
        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Index 1 skips the first row's buttons; the time picker is found by the tag
        // "fragment_tag" and the date picker by "MATERIAL_DATE_PICKER".
        confirm(picker(detail, nth(form, R.id.btnFormAnswerTime, 1), "fragment_tag"),
                com.google.android.material.R.id.material_timepicker_ok_button);
        confirm(picker(detail, nth(form, R.id.btnFormAnswerDate, 1), "MATERIAL_DATE_PICKER"), com.google.android.material.R.id.confirm_button);
        confirm(picker(detail, nth(form, R.id.btnFormAnswerDate, 2), "MATERIAL_DATE_PICKER"), com.google.android.material.R.id.confirm_button);

        answer.setText("12345678");
        withText(form, "Save").performClick();
        // The saved dialog is matched by its start only, while the submitted one must match
        // exactly.
        waitUntil("the saved dialog", () -> dialogText().startsWith("The form has been saved."));
        withText(form, "Submit").performClick();
        waitUntil("the submitted dialog", () -> dialogText().equals("Thank you. The form has been submitted."));
        assertTrue(texts(form).contains("Edit"));
        assertFalse(texts(form).contains("Submit"));
        // After the submit the answers stay locked until Edit is tapped.
        assertFalse(answer.isEnabled());

        // Reopened east of UTC, each picked day is shown and preselected as that day.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Hong_Kong"));
        // Hong Kong is UTC+8 and New York UTC−5 or −4, so a day stored as a UTC midnight would
        // show one day off if it were read as local time.
        MessageDetailActivity again = MessageTest.openDetail(messages, "Camp consent form");
        View againForm = again.findViewById(R.id.llMessageForm);
        assertEquals("12345678", ((EditText) again.findViewById(R.id.etFormAnswerText)).getText().toString());
        // The first time button stays empty because no time was picked for it.
        assertEquals("", ((TextView) again.findViewById(R.id.btnFormAnswerTime)).getText().toString());
        assertEquals(dayFormat.format(today), text(nth(againForm, R.id.btnFormAnswerDate, 1)));
        assertFalse(text(nth(againForm, R.id.btnFormAnswerTime, 1)).isEmpty());
        assertEquals(dayFormat.format(today), text(nth(againForm, R.id.btnFormAnswerDate, 2)));
        assertTrue(texts(againForm).contains("Edit"));
        withText(againForm, "Edit").performClick();
        assertTrue(((EditText) again.findViewById(R.id.etFormAnswerText)).isEnabled());
        MaterialDatePicker<?> departure = (MaterialDatePicker<?>) picker(again, nth(againForm, R.id.btnFormAnswerDate, 1), "MATERIAL_DATE_PICKER");
        // The preselection must be exactly today's UTC midnight, not a local midnight some hours
        // away.
        assertEquals(today, departure.getSelection());
        departure.dismiss();

        // A save that cannot reach the school says so.
        Field school = MessageDetailActivity.class.getDeclaredField("schoolModel");
        // The field is private, so reflection changes the domain that the next save goes to; no
        // server answers for offline.school.example.
        school.setAccessible(true);
        ((SchoolModel) school.get(again)).getSchool().setLgdomain("offline.school.example");
        withText(againForm, "Save").performClick();
        // This failure is reported by a toast, not by a dialog.
        waitUntil("the failure notice", () -> "The form was not sent. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
    }
}

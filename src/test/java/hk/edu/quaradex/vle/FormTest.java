package hk.edu.quaradex.vle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import hk.edu.quaradex.vle.ui.MessageActivity;
import hk.edu.quaradex.vle.ui.MessageDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class FormTest extends AppTestCase {

    private static String dialogText() {
        return ShadowDialog.getLatestDialog() == null ? ""
                : ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aFormValidatesSavesAndSubmitsWithTheServersDialog() {
        MessageActivity messages = MessageTest.openMessages();
        MessageDetailActivity detail = MessageTest.openDetail(messages, "Camp consent form");
        View form = detail.findViewById(R.id.llMessageForm);
        List<String> shown = texts(form);
        for (String text : new String[]{"Ben Chan", "Camp consent", "Question 1", "Emergency phone", "Required",
                "Question 2", "Consent", "Question 3", "Breakfast", "Dinner", "Save", "Submit"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        assertFalse(shown.contains("Edit"));
        assertEquals(View.GONE, detail.findViewById(R.id.btnFormAnswerDate).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnFormAnswerTime).getVisibility());

        TextInputLayout phone = detail.findViewById(R.id.tiFormAnswerText);
        EditText answer = detail.findViewById(R.id.etFormAnswerText);
        withText(form, "Submit").performClick();
        assertEquals("Input required", phone.getError().toString());
        answer.setText("123");
        withText(form, "Submit").performClick();
        assertEquals("Eight digits please", phone.getError().toString());

        answer.setText("12345678");
        withText(form, "Save").performClick();
        waitUntil("the saved dialog", () -> dialogText().startsWith("The form has been saved."));
        withText(form, "Submit").performClick();
        waitUntil("the submitted dialog", () -> dialogText().equals("Thank you. The form has been submitted."));
        assertTrue(texts(form).contains("Edit"));
        assertFalse(texts(form).contains("Submit"));
        assertFalse(answer.isEnabled());

        MessageDetailActivity again = MessageTest.openDetail(messages, "Camp consent form");
        assertEquals("12345678", ((EditText) again.findViewById(R.id.etFormAnswerText)).getText().toString());
        assertEquals("", ((TextView) again.findViewById(R.id.btnFormAnswerTime)).getText().toString());
        assertTrue(texts(again.findViewById(R.id.llMessageForm)).contains("Edit"));
        withText(again.findViewById(R.id.llMessageForm), "Edit").performClick();
        assertTrue(((EditText) again.findViewById(R.id.etFormAnswerText)).isEnabled());
    }
}

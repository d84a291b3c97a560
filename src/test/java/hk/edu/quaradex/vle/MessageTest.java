/*
 * Exercises the message screens end to end. A registered user opens the North School list from the
 * dashboard, narrows it with tag chips, search and the unread filter, and opens a message's
 * detail. openMessages, subjects and openDetail are shared helpers. subjects reads only the rows
 * the RecyclerView has laid out as children, so it reflects what is on screen after a filter, not
 * a full list. Each step polls with waitUntil because the list and the server replies update
 * asynchronously.
 */
package hk.edu.quaradex.vle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

import hk.edu.quaradex.vle.common.Constants;
import hk.edu.quaradex.vle.ui.DashboardActivity;
import hk.edu.quaradex.vle.ui.MessageActivity;
import hk.edu.quaradex.vle.ui.MessageDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

public class MessageTest extends AppTestCase {

    /**
     * The North School messages list, opened from its dashboard tile.
     */
    static MessageActivity openMessages() {
        DashboardActivity dashboard = registerAndOpenDashboard(EMAIL);
        tapTile(dashboard, 0, "Messages");
        // The started intent is taken from the recorded starts and launched here, so the list
        // activity runs in the test.
        MessageActivity messages = launch(MessageActivity.class, nextStarted(MessageActivity.class));
        // Three rows means the server's reply has been bound. Returning earlier would let callers
        // read an empty list.
        waitUntil("messages", () -> subjects(messages).size() == 3);
        return messages;
    }

    static List<String> subjects(MessageActivity messages) {
        RecyclerView list = messages.findViewById(R.id.rvMessage);
        List<String> subjects = new java.util.ArrayList<>();
        // getChildCount counts only laid-out children, so rows out of view would be missed. The
        // tests expect every row here to be laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            subjects.add(((TextView) list.getChildAt(i).findViewById(R.id.tvMessageSubject)).getText().toString());
        }
        return subjects;
    }

    static MessageDetailActivity openDetail(MessageActivity messages, String subject) {
        RecyclerView list = messages.findViewById(R.id.rvMessage);
        // A tap counts once the last one on the row is older than the debounce interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.MIN_INTERVAL_MILLIS));
        // findContainingItemView climbs from the TextView holding the subject up to its row, so
        // the click lands on the row itself.
        list.findContainingItemView(withText(list, subject)).performClick();
        return launch(MessageDetailActivity.class, nextStarted(MessageDetailActivity.class));
    }

    @Test
    public void listShowsTheSchoolsMessagesAndNarrowsByTagAndSearch() {
        MessageActivity messages = openMessages();
        assertEquals(List.of("Sports Day", "Library books due", "Camp consent form"), subjects(messages));

        // Tapping the AC chip hides the message tagged AC, leaving two of the three.
        withText(messages.findViewById(R.id.cgTag), "AC").performClick();
        waitUntil("AC's message hidden", () -> subjects(messages).equals(List.of("Sports Day", "Camp consent form")));

        ((SearchView) messages.findViewById(R.id.svSearch)).setQuery("library", true);
        waitUntil("search results hidden by the tag", () -> subjects(messages).isEmpty());
        withText(messages.findViewById(R.id.cgTag), "AC").performClick();
        waitUntil("search results", () -> subjects(messages).equals(List.of("Library books due")));
    }

    @Test
    public void unreadFilterAndAllReadFollowTheServer() {
        MessageActivity messages = openMessages();
        // The unread button toggles: the first press shows the two unread messages. All read then
        // marks them read on the server, and a second press shows all three again.
        messages.findViewById(R.id.btnFilterUnread).performClick();
        waitUntil("unread messages", () -> subjects(messages).equals(List.of("Sports Day", "Camp consent form")));
        messages.findViewById(R.id.btnAllRead).performClick();
        waitUntil("no unread message", () -> subjects(messages).isEmpty());
        messages.findViewById(R.id.btnFilterUnread).performClick();
        waitUntil("every message", () -> subjects(messages).size() == 3);
    }

    @Test
    public void detailShowsTheMessageAndItsFlagReachesTheList() {
        MessageActivity messages = openMessages();
        MessageDetailActivity detail = openDetail(messages, "Sports Day");
        List<String> shown = texts(detail.findViewById(android.R.id.content));
        // The date is checked in the screen's display form, e.g. Dec 01, 14:30:00. Attachment
        // names are shown with their extension labels, PDF and PNG.
        for (String text : new String[]{"Sports Day", "Office", "Dec 01, 14:30:00", "sports-day-programme.pdf", "PDF", "map.png", "PNG", "Amy attends", "Flag"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }

        detail.findViewById(R.id.btnMessageFlagged).performClick();
        assertEquals("Flagged", ((TextView) detail.findViewById(R.id.btnMessageFlagged)).getText().toString());
        // The list screen is still alive underneath, so the flag must reach its row without
        // reopening it.
        waitUntil("the flag on the list", () -> withText(messages.findViewById(R.id.rvMessage), "Flagged") != null);

        ((CheckBox) detail.findViewById(R.id.cbActionNo)).performClick();
        detail.findViewById(R.id.btnMessageForward).performClick();
        waitUntil("the forward's answer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog answer = ShadowDialog.getLatestDialog();
        assertEquals("Sent", ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
        assertTrue(outbox().contains("To: " + EMAIL + "\nSubject: Fwd: Sports Day"));

        detail.onBackPressed();
        // The detail's result code and intent are handed to the list through its shadow, as when
        // returning from the detail screen.
        shadowOf(messages).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // The server kept the flag and the answer: a second look shows both.
        MessageDetailActivity again = launch(MessageDetailActivity.class, detail.getIntent());
        assertEquals("Flagged", ((TextView) again.findViewById(R.id.btnMessageFlagged)).getText().toString());
        assertFalse(((CheckBox) again.findViewById(R.id.cbActionYes)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cbActionNo)).isChecked());
        ((CheckBox) again.findViewById(R.id.cbActionYes)).performClick();
        // Each check relaunches the detail screen, so the wait passes only once the server has
        // stored the Yes answer.
        waitUntil("the new answer", () -> ((CheckBox) launch(MessageDetailActivity.class, detail.getIntent()).findViewById(R.id.cbActionYes)).isChecked());
    }

    @Test
    public void aDoubleTapOpensOneDetailScreen() {
        MessageActivity messages = openMessages();
        // Row 1 is Library books due, so its detail intent carries id 502.
        android.view.View row = ((RecyclerView) messages.findViewById(R.id.rvMessage)).getChildAt(1);
        row.performClick();
        // The second click comes within the debounce interval. Asserting that nothing else was
        // started shows it was ignored.
        row.performClick();
        Intent opened = nextStarted(MessageDetailActivity.class);
        assertEquals("502", opened.getStringExtra("id"));
        assertNull(nextStartedAny());
    }
}

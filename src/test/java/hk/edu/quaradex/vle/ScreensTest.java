/*
 * Robolectric tests for three screens opened from the dashboard's tiles: the diary, the timetable
 * and contacts. Each test registers the shared account, opens a screen through openFromTile on the
 * first school, and waits for its lists to fill before asserting on the texts they show. The diary
 * test then opens a single task and checks the calendar intent it builds. The timetable test
 * relaunches with the network off, with and without a stored list. The contacts test drives the
 * search box and the mail and dial choosers. Intents the screens start are read back in order with
 * nextStarted, so each tap is followed by the read that matches it.
 */
package hk.edu.quaradex.vle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hk.edu.quaradex.vle.model.DiaryTask;
import hk.edu.quaradex.vle.ui.ContactActivity;
import hk.edu.quaradex.vle.ui.DashboardActivity;
import hk.edu.quaradex.vle.ui.DiaryActivity;
import hk.edu.quaradex.vle.ui.DiaryTaskActivity;
import hk.edu.quaradex.vle.ui.TimetableActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScreensTest extends AppTestCase {

    /**
     * Taps the named tile of the school at index school, takes the intent the dashboard started
     * for the given screen class, and launches that screen with it, so the screen receives exactly
     * the extras the tile put on the intent.
     */
    private static <T extends android.app.Activity> T openFromTile(DashboardActivity dashboard, int school, String tile, Class<T> screen) {
        tapTile(dashboard, school, tile);
        return launch(screen, nextStarted(screen));
    }

    @Test
    public void diaryShowsDaysAndTasksNarrowsByTagAndOpensATask() {
        DiaryActivity diary = openFromTile(registerAndOpenDashboard(EMAIL), 0, "Diary", DiaryActivity.class);
        RecyclerView days = diary.findViewById(R.id.rvDiary);
        // Waits until tasks of both kinds, a timed one and an all-day one, appear in the day list;
        // the times and labels are checked only after that.
        waitUntil("diary tasks", () -> texts(days).containsAll(List.of("Maths homework", "School closed", "All Day", "Art project")));
        assertTrue(texts(days).containsAll(List.of("12:15", "12:45", "New", "Recent")));

        // Clicking the AC chip removes Maths homework from the list, while Spelling test stays in
        // the first day's list.
        withText(diary.findViewById(R.id.cgTag), "AC").performClick();
        waitUntil("AC's task hidden", () -> !texts(days).contains("Maths homework"));
        // getChildAt(0) is the first day row on screen, and its nested list holds that day's
        // tasks.
        RecyclerView todayTasks = days.getChildAt(0).findViewById(R.id.rvDiaryTask);
        // A task row's texts come in this order: start time, end time, title and tag.
        assertEquals(List.of("08:00", "08:30", "Spelling test", "General"),
                texts(todayTasks.findContainingItemView(withText(todayTasks, "Spelling test"))));
        // AC is clicked a second time to clear it before BC is chosen; after that, Maths homework
        // is back and Art project is gone.
        withText(diary.findViewById(R.id.cgTag), "AC").performClick();
        withText(diary.findViewById(R.id.cgTag), "BC").performClick();
        waitUntil("BC's task hidden", () -> !texts(days).contains("Art project") && texts(days).contains("Maths homework"));

        RecyclerView tasks = days.getChildAt(0).findViewById(R.id.rvDiaryTask);
        // The whole row, found from its title, is clicked to open the task screen.
        tasks.findContainingItemView(withText(tasks, "Maths homework")).performClick();
        DiaryTaskActivity task = launch(DiaryTaskActivity.class, nextStarted(DiaryTaskActivity.class));
        // Locale.UK keeps day and month names in English, so the expected strings stay the same
        // whatever the default locale is.
        SimpleDateFormat day = new SimpleDateFormat("EEEE, MMM dd yyyy", Locale.UK);
        String today = day.format(new Date());
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day ahead, because this task runs from today to
        // tomorrow.
        String tomorrow = day.format(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
        assertEquals(List.of("Maths homework", "From " + today + " to " + tomorrow, "from 12:15 to 12:45", "Add to Calendar"),
                texts(task.findViewById(android.R.id.content)));

        // The calendar edit intent is passed to handled() before the tap; nextStarted then picks
        // out the ACTION_EDIT intent that the button starts.
        handled(new Intent(Intent.ACTION_EDIT).setData(CalendarContract.Events.CONTENT_URI));
        task.findViewById(R.id.btnAddToCalendar).performClick();
        Intent event = nextStarted("the calendar", i -> Intent.ACTION_EDIT.equals(i.getAction()));
        assertEquals("Maths homework", event.getStringExtra(CalendarContract.Events.TITLE));
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // Begin hour 12 matches the task's 12:15 start.
        assertEquals(12, begin.get(Calendar.HOUR_OF_DAY));
        // The event runs from today 12:15 to tomorrow 12:45: (24 * 60 + 30) * 60 * 1000 =
        // 88,200,000 ms, which is one day and thirty minutes.
        assertEquals((24 * 60 + 30) * 60 * 1000, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin.getTimeInMillis());

        // A task whose date does not parse still opens, with nothing to add to the calendar.
        DiaryTask undated = (DiaryTask) task.getIntent().getSerializableExtra("task");
        undated.setDstarts("");
        // A bare Intent with only the task extra is enough to open the screen; the task is the one
        // read back from the earlier screen, so its other fields are unchanged.
        DiaryTaskActivity noDate = launch(DiaryTaskActivity.class, new Intent().putExtra("task", undated));
        assertEquals(View.GONE, noDate.findViewById(R.id.btnAddToCalendar).getVisibility());
    }

    @Test
    public void timetableNarrowsToTodayTomorrowOrAllAndKeepsTheLastListOffline() {
        DashboardActivity dashboard = registerAndOpenDashboard(EMAIL);
        TimetableActivity timetable = openFromTile(dashboard, 0, "Timetable", TimetableActivity.class);
        RecyclerView week = timetable.findViewById(R.id.rvTimetable);
        // The screen opens on today's lessons: Mathematics shows, and Science, tomorrow's lesson,
        // does not.
        waitUntil("today's lessons", () -> texts(week).contains("Mathematics"));
        assertEquals(Color.BLACK, ((TextView) timetable.findViewById(R.id.btnTimetableAll)).getCurrentTextColor());
        assertFalse(texts(week).contains("Science"));
        // Rows show the period label, teacher, room with an @ prefix and time range in these exact
        // forms.
        assertTrue(texts(week).containsAll(List.of("P1.", "Ms Lee", "@B12", "08:30-09:30", "2.", "English")));

        // Tomorrow swaps the list: Science appears and Mathematics goes.
        timetable.findViewById(R.id.btnTimetableTomorrow).performClick();
        waitUntil("tomorrow's lessons", () -> texts(week).contains("Science") && !texts(week).contains("Mathematics"));
        // All lists the whole week, so lessons from both days appear together, along with PE.
        timetable.findViewById(R.id.btnTimetableAll).performClick();
        waitUntil("the week", () -> texts(week).containsAll(List.of("Mathematics", "Science", "PE")));

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the device look offline; the relaunch with the same intent
        // must then show the lessons stored by the online load above.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TimetableActivity offline = launch(TimetableActivity.class, timetable.getIntent());
        RecyclerView cached = offline.findViewById(R.id.rvTimetable);
        waitUntil("the cached lessons", () -> texts(cached).contains("Mathematics"));

        // Offline with nothing cached, the screen opens with no lessons.
        RuntimeEnvironment.getApplication().getSharedPreferences("timetable", 0).edit().clear().commit();
        // The network is still off and the timetable preferences were just cleared, so the adapter
        // is set but has zero items.
        TimetableActivity nothingCached = launch(TimetableActivity.class, timetable.getIntent());
        assertEquals(0, ((RecyclerView) nothingCached.findViewById(R.id.rvTimetable)).getAdapter().getItemCount());
    }

    @Test
    public void contactsShowGroupsNarrowBySearchAndOpenMailOrDialer() {
        DashboardActivity dashboard = registerAndOpenDashboard(EMAIL);
        ContactActivity contacts = openFromTile(dashboard, 0, "Contacts", ContactActivity.class);
        RecyclerView groups = contacts.findViewById(R.id.rvContactGroup);
        // Before any search, both groups and their members are listed.
        waitUntil("contacts", () -> texts(groups).containsAll(List.of("Office", "School Office", "Nurse", "Teachers", "Ms Lee", "Mr Ho")));

        ((SearchView) contacts.findViewById(R.id.svSearch)).setQuery("HEALTH", false);
        // equals rather than containsAll: after the search, only the Office group, the Health
        // section and the nurse's name, mail address and phone remain.
        waitUntil("the search", () -> texts(groups).equals(List.of("Office", "Health", "Nurse", "nurse@north.school.example", "20001001")));

        // The mailto intent is passed to handled() before the tap; clicking the address starts a
        // chooser that wraps the mail intent, which is read back through EXTRA_INTENT.
        handled(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        withText(groups, "nurse@north.school.example").performClick();
        Intent mail = nextStarted("a mail chooser", i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        assertEquals("nurse@north.school.example", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Dialing works the same way: the chooser wraps a dial intent whose data is the tapped
        // number as a tel: URI.
        handled(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:20001001")));
        withText(groups, "20001001").performClick();
        Intent dial = nextStarted("a dialer chooser", i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        assertEquals("tel:20001001", ((Intent) dial.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // The Teachers tile of the same student opens the contacts screen again, limited to that
        // student's teachers: Ms Lee is listed and Mr Ho is not.
        ContactActivity teachers = openFromTile(dashboard, 0, "Teachers", ContactActivity.class);
        RecyclerView own = teachers.findViewById(R.id.rvContactGroup);
        waitUntil("Amy's teachers", () -> texts(own).contains("Teachers of Amy Chan"));
        assertTrue(texts(own).contains("Ms Lee"));
        assertFalse(texts(own).contains("Mr Ho"));
    }

}

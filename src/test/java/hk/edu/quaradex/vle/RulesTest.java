/*
 * Each test builds model or helper objects directly, often from JSON through the shared Gson, and
 * compares what they produce with fixed expected values. Adapter filters complete asynchronously,
 * so those checks poll with waitUntil. The valid helper builds a FormAnswer for one optional text
 * question, fills in its text field and returns what validate reports.
 */
package hk.edu.quaradex.vle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hk.edu.quaradex.vle.adapter.ContactGroupAdapter;
import hk.edu.quaradex.vle.adapter.DiaryAdapter;
import hk.edu.quaradex.vle.adapter.MessageAdapter;
import hk.edu.quaradex.vle.common.Utils;
import hk.edu.quaradex.vle.common.form.FormAnswer;
import hk.edu.quaradex.vle.model.ContactGroup;
import hk.edu.quaradex.vle.model.Diary;
import hk.edu.quaradex.vle.model.DiaryTask;
import hk.edu.quaradex.vle.model.Message;
import hk.edu.quaradex.vle.model.MessageFormQuestion;
import hk.edu.quaradex.vle.model.Student;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The app's own rules, checked without its screens: times, versions, tags, filters and form validation.
 */
public class RulesTest extends AppTestCase {
    private static final Gson GSON = new Gson();

    @Test
    public void diaryTimesAreFormatted() {
        DiaryTask task = new DiaryTask();
        // Four digits split into hours and minutes, 0930 to 09:30. Five digits keep the first two
        // and last two, 12345 to 12:45. 0 becomes 00:00, and three digits such as 930 are left as
        // they are.
        String[][] cases = {{"0930", "09:30"}, {"12345", "12:45"}, {"0", "00:00"}, {"930", "930"}};
        for (String[] c : cases) {
            task.setTstarts(c[0]);
            task.setTends(c[0]);
            assertEquals(c[1], task.getTstarts());
            assertEquals(c[1], task.getTends());
        }
    }

    @Test
    public void versionsAndBuildsCompareWithTheAppsOwn() {
        // checkAppVersion is true for each version below 2.1.40 tried here and false for 2.1.40
        // and above.
        assertTrue(Utils.checkAppVersion("2.1.39"));
        assertTrue(Utils.checkAppVersion("1.9.99"));
        assertTrue(Utils.checkAppVersion("2.0.50"));
        assertFalse(Utils.checkAppVersion("2.1.40"));
        assertFalse(Utils.checkAppVersion("2.2.0"));
        assertFalse(Utils.checkAppVersion("3.0.0"));
        // A null or empty build string passes the check.
        assertTrue(Utils.checkAppBuild(null));
        assertTrue(Utils.checkAppBuild(""));
        assertTrue(Utils.checkAppBuild("20230821"));
        assertFalse(Utils.checkAppBuild("20230822"));
    }

    @Test
    public void tagsNamesAndIcons() {
        Student student = GSON.fromJson("{\"firstname\":\"Amy\",\"initials\":\"AC\"}", Student.class);
        // Pairs of student id and expected outcome: only id 2988 gets the initials, the other ids
        // get the first name.
        int[][] ids = {{2988, 1}, {2989, 0}, {102998, 0}, {102999, 0}};
        for (int[] c : ids) {
            student.setId(c[0]);
            assertEquals(c[1] == 1 ? "AC" : "Amy", Utils.getTag(student));
        }
        // A 38-character name is returned whole. The longer name keeps its first 18 characters,
        // then an ellipsis, then its last 20 characters.
        String exact = "abcdefghijklmnopqrstuvwxyz-0123456.pdf";
        assertEquals(exact, Utils.shortFileName(exact));
        assertEquals("abcdefghijklmnopqr...hijklmnopqrst-yz.pdf", Utils.shortFileName("abcdefghijklmnopqrstuvwxyz-abcdefghijklmnopqrst-yz.pdf"));
        // Upper-case extensions such as DOCX and JPEG find their icons, while lower-case pdf falls
        // to the unknown icon.
        assertEquals(R.drawable.ext_doc, Utils.getFileIconResource("DOCX"));
        assertEquals(R.drawable.ext_jpg, Utils.getFileIconResource("JPEG"));
        assertEquals(R.drawable.ext_unknown, Utils.getFileIconResource("pdf"));
    }

    @Test
    public void tagFiltersKeepWholeTagMatchesAndSearchMatchesAnyField() {
        MessageAdapter messages = new MessageAdapter(RuntimeEnvironment.getApplication(), null);
        messages.setMessageList(GSON.fromJson("[{\"id\":\"1\",\"tagged\":\"General\"},{\"id\":\"2\",\"tagged\":\"AC\"},"
                + "{\"id\":\"3\",\"tagged\":\"BC,General\"},{\"id\":\"4\",\"tagged\":\"ACE\"}]", new TypeToken<List<Message>>() {}.getType()));
        // AC,BC keeps messages whose tag list holds AC or BC as a whole entry: ACE does not match
        // AC, and BC,General matches through BC.
        messages.getFilter().filter("AC,BC");
        waitUntil("the message filter", () -> messages.getItemCount() == 2);
        assertEquals("2", messages.getItem(0).getId());
        assertEquals("3", messages.getItem(1).getId());

        DiaryAdapter diary = new DiaryAdapter(RuntimeEnvironment.getApplication(), null);
        diary.setDiaryList(GSON.fromJson("[{\"date\":\"Mon\",\"task\":[{\"tagged\":\"AC\"},{\"tagged\":\"General\"}]},"
                + "{\"date\":\"Tue\",\"task\":[{\"tagged\":\"BC\"}]}]", new TypeToken<List<Diary>>() {}.getType()));
        // Only Mon has a General task, so one diary day remains.
        diary.getFilter().filter("General");
        waitUntil("the diary filter", () -> diary.getItemCount() == 1);

        ContactGroupAdapter contacts = new ContactGroupAdapter(RuntimeEnvironment.getApplication(), "https://north.school.example/");
        contacts.setContactGroupList(GSON.fromJson("[{\"heading\":\"Office\",\"contacts\":[{\"name\":\"Nurse\",\"label\":\"Health\"},"
                + "{\"name\":\"Clerk\",\"phone\":\"20001000\"}]},{\"heading\":\"Teachers\",\"contacts\":[{\"name\":\"Ms Lee\",\"email\":\"lee@x\"}]}]",
                new TypeToken<List<ContactGroup>>() {}.getType()));
        // Pairs of query and expected item count. The search ignores case, as LEE@ finds lee@x,
        // and reaches label, email and phone as well as names.
        String[][] searches = {{"health", "1"}, {"LEE@", "1"}, {"2000", "1"}, {"e", "2"}, {"zzz", "0"}};
        for (String[] c : searches) {
            contacts.getFilter().filter(c[0]);
            waitUntil("the contact search " + c[0], () -> contacts.getItemCount() == Integer.parseInt(c[1]));
        }
    }

    private static boolean valid(String validtype, String validop, String validarg, String answer) {
        // The question is optional, so only the validation rule set through the setters decides
        // the outcome.
        MessageFormQuestion question = GSON.fromJson("{\"qid\":\"1\",\"type\":\"text\",\"required\":\"0\"}", MessageFormQuestion.class);
        question.setValidtype(validtype);
        question.setValidop(validop);
        question.setValidarg(validarg);
        // The themed context lets the answer's view inflate with the app's style.
        FormAnswer formAnswer = new FormAnswer(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), question);
        ((EditText) formAnswer.getView().findViewById(R.id.etFormAnswerText)).setText(answer);
        return formAnswer.validate();
    }

    @Test
    public void formAnswersFollowTheirValidationRules() {
        // between takes two semicolon-separated bounds and includes them: 10 passes, while 10.5
        // fails.
        assertTrue(valid("number", "between", "1;10", "10"));
        assertFalse(valid("number", "between", "1;10", "10.5"));
        assertFalse(valid("number", "not_between", "1;10", "1"));
        assertTrue(valid("number", "greater_than", "5", "5.5"));
        // 3.0 fails whole_number even though it equals a whole value.
        assertFalse(valid("number", "whole_number", "", "3.0"));
        assertFalse(valid("number", "is_number", "", "three"));
        assertTrue(valid("length", "maximum_character_count", "3", "abc"));
        // An empty answer fails a maximum character count of 3 even on an optional question.
        assertFalse(valid("length", "maximum_character_count", "3", ""));
        assertFalse(valid("length", "minimum_character_count", "3", "ab"));
        assertTrue(valid("regex", "contains", ".", "a.b"));
        // matches needs the whole answer to match, so nine digits fail an eight-digit pattern.
        assertFalse(valid("regex", "matches", "[0-9]{8}", "123456789"));
        assertTrue(valid("regex", "doesnt_match", "[0-9]+", "12a"));
        // Checkbox answers are semicolon-separated choices, so a;b counts as two. An empty answer
        // passes select_exactly 1.
        assertTrue(valid("checkbox_validation", "select_at_least", "2", "a;b"));
        assertFalse(valid("checkbox_validation", "select_at_most", "1", "a;b"));
        assertTrue(valid("checkbox_validation", "select_exactly", "1", ""));
        // An answer with no rule set passes.
        assertTrue(valid("", "", "", ""));
    }
}

/*
 * Tests AppRepository's storage directly: users, students and schools are saved through the
 * repository and read back by wrapping its read calls in onWorker. load mirrors the dashboard's
 * save order and clears students first. schoolsOnceStored polls until the expected number of
 * students is visible, because saves do not show up at once. The repository instance comes from
 * getInstance, so the tests use the same store the app's screens reach.
 */
package hk.edu.quaradex.vle;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import hk.edu.quaradex.vle.db.AppRepository;
import hk.edu.quaradex.vle.model.SchoolModel;
import hk.edu.quaradex.vle.model.Student;
import hk.edu.quaradex.vle.model.StudentModel;
import hk.edu.quaradex.vle.model.UnlockedUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class RepositoryTest extends AppTestCase {
    private AppRepository repository;

    @Before
    public void openRepository() {
        repository = AppRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    private static UnlockedUser user(int id, int ord) {
        // Users are built from JSON with only id, domain and ord set.
        return new Gson().fromJson("{\"id\":" + id + ",\"domain\":\"north.school.example\",\"ord\":" + ord + "}", UnlockedUser.class);
    }

    /**
     * The profile holds the student's own two tiles and its school with the school's two tiles.
     * The first student tile sets browser to false and the second leaves it out.
     */
    private static Student profile(int id, String first) {
        return new Gson().fromJson("{\"id\":" + id + ",\"firstname\":\"" + first + "\",\"lastname\":\"Chan\",\"initials\":\"AC\","
                + "\"school\":{\"name\":\"North School\",\"lgdomain\":\"north.school.example\",\"tile\":["
                + "{\"name\":\"Messages\",\"url\":\"message\"},{\"name\":\"Diary\",\"url\":\"diary\"}]},"
                + "\"tile\":[{\"name\":\"Timetable\",\"url\":\"timetable\",\"browser\":false},{\"name\":\"Teachers\",\"url\":\"teachers\"}]}", Student.class);
    }

    /**
     * What DashboardActivity does for each profile it loads.
     */
    private void load(Student... students) {
        // Clearing students first makes a later load replace the stored set rather than add to it.
        repository.resetStudent();
        for (Student s : students) {
            repository.saveStudent(s);
            repository.saveSchool(s.getSchool());
        }
    }

    private List<SchoolModel> schoolsOnceStored(int students) {
        // Waits until the students summed over all schools reach the expected count, e.g. 2 after
        // loading Amy and Ben, before returning the schools.
        waitUntil(students + " students stored", () -> onWorker(repository::getAllSchools).stream()
                .mapToInt(s -> s.getStudentList().size()).sum() == students);
        return onWorker(repository::getAllSchools);
    }

    @Test
    public void usersComeBackOrderedByOrdThenId() {
        repository.saveUser(user(30, 2));
        repository.saveUser(user(20, 1));
        repository.saveUser(user(10, 2));
        // Saving user 20 a second time adds no row, so three remain. They come back ordered by
        // ord, then id: 20 (ord 1), then 10 and 30 (both ord 2).
        repository.saveUser(user(20, 1));
        waitUntil("three users", () -> onWorker(repository::getAllUsersNow).size() == 3);
        List<Integer> ids = new ArrayList<>();
        for (UnlockedUser u : onWorker(repository::getAllUsersNow)) ids.add(u.getId());
        assertEquals(List.of(20, 10, 30), ids);
    }

    @Test
    public void aStudentAndItsSchoolComeBackAsOneSchoolWithBothTileLists() {
        load(profile(1201, "Amy"));
        List<SchoolModel> schools = schoolsOnceStored(1);
        assertEquals(1, schools.size());
        SchoolModel north = schools.get(0);
        assertEquals("North School", north.getSchool().getName());
        assertEquals(List.of("Messages", "Diary"), north.getTileList().stream().map(t -> t.getName()).toList());
        StudentModel amy = north.getStudentList().get(0);
        assertEquals(1201, amy.getStudent().getId());
        assertEquals(List.of("Timetable", "Teachers"), amy.getTileList().stream().map(t -> t.getName()).toList());
        assertEquals(Boolean.FALSE, amy.getTileList().get(0).getBrowser());
        // browser keeps false apart from absent: the tile that left it out reads back null.
        assertEquals(null, amy.getTileList().get(1).getBrowser());
    }

    @Test
    public void aSecondLoadGivesNoDuplicatesAndNoStaleTiles() {
        load(profile(1201, "Amy"), profile(1202, "Ben"));
        schoolsOnceStored(2);
        // Reloading with Ben alone leaves one student, and neither the school's two tiles nor
        // Ben's two tiles are doubled.
        load(profile(1202, "Ben"));
        List<SchoolModel> schools = schoolsOnceStored(1);
        assertEquals(1, schools.size());
        assertEquals(2, schools.get(0).getTileList().size());
        StudentModel ben = schools.get(0).getStudentList().get(0);
        assertEquals("Ben", ben.getStudent().getFirstname());
        assertEquals(2, ben.getTileList().size());

        // insertOrReplaceStudents puts the new data in place of the stored student.
        onWorker(() -> {
            repository.studentDao.insertOrReplaceStudents(profile(1202, "Benjamin"));
            // The call yields nothing, so the lambda returns null to satisfy onWorker.
            return null;
        });
        assertEquals("Benjamin", onWorker(repository::getAllSchools).get(0).getStudentList().get(0).getStudent().getFirstname());
    }

    @Test
    public void resetEmptiesEverything() {
        repository.saveUser(user(20, 1));
        load(profile(1201, "Amy"));
        schoolsOnceStored(1);
        // reset clears users as well as students and schools.
        repository.reset();
        waitUntil("an empty store", () -> onWorker(repository::getAllSchools).isEmpty()
                && onWorker(repository::getAllUsersNow).isEmpty());
    }
}

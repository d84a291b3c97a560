package hk.edu.quaradex.vle.db;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import hk.edu.quaradex.vle.model.School;
import hk.edu.quaradex.vle.model.SchoolModel;
import hk.edu.quaradex.vle.model.SchoolTile;
import hk.edu.quaradex.vle.model.Student;
import hk.edu.quaradex.vle.model.Tile;
import hk.edu.quaradex.vle.model.UnlockedUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The local store that the screens use. Writes are called from the main thread, so they run in
 * order on one background executor; reads run at once on the caller's thread, which must not be
 * the main thread.
 */
public class AppRepository {
    private static AppRepository instance;

    private final AppDatabase database;
    private final UserDao userDao;
    public final StudentDao studentDao;
    private final SchoolDao schoolDao;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    private AppRepository(Context context) {
        database = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "vle.db").build();
        userDao = database.userDao();
        studentDao = database.studentDao();
        schoolDao = database.schoolDao();
    }

    public static synchronized AppRepository getInstance(Context context) {
        if (instance == null) {
            instance = new AppRepository(context);
        }
        return instance;
    }

    /**
     * Empties every table: users, students, schools and all tiles.
     */
    public void reset() {
        writer.execute(database::clearAllTables);
    }

    /**
     * Removes the students; their tiles go with them.
     */
    public void resetStudent() {
        writer.execute(studentDao::deleteAllStudent);
    }

    public void saveUser(UnlockedUser user) {
        writer.execute(() -> userDao.save(user));
    }

    /**
     * Stores the student and, when it was not stored yet, its tiles under its new studentid.
     */
    public void saveStudent(Student student) {
        writer.execute(() -> {
            long studentid = studentDao.save(student);
            if (studentid != -1 && student.getTile() != null) {
                for (Tile tile : student.getTile()) {
                    tile.setStudentId((int) studentid);
                }
                studentDao.save(student.getTile());
            }
        });
    }

    public void saveSchool(School school) {
        List<SchoolTile> tiles = school.getTile() != null ? school.getTile() : new ArrayList<>();
        writer.execute(() -> schoolDao.save(school, tiles));
    }

    public List<SchoolModel> getAllSchools() {
        return schoolDao.getAllSchool();
    }

    public LiveData<List<SchoolModel>> getAllSchoolsLive() {
        return schoolDao.loadSchools();
    }

    public List<UnlockedUser> getAllUsersNow() {
        return userDao.getAllUsersNow();
    }
}

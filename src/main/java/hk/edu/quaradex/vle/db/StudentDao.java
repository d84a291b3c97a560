/*
 * Declares the student and tile queries that AppRepository and the screens use.
 */
package hk.edu.quaradex.vle.db;

import androidx.lifecycle.LiveData;

import hk.edu.quaradex.vle.model.Student;
import hk.edu.quaradex.vle.model.StudentModel;
import hk.edu.quaradex.vle.model.Tile;

import java.util.List;

/**
 * Students and their tiles. save(Student) returns the new studentid, or -1 when the student was
 * already stored.
 */
public interface StudentDao {
    /**
     * AppRepository uses -1 as the signal to skip saving tiles, so an already stored student keeps
     * its old tiles.
     */
    long save(Student user);

    /**
     * Every tile must carry its studentId before this call, because tile.studentid is NOT NULL and
     * references student.
     */
    void save(List<Tile> tiles);

    void insert(Student student);

    void insertOrReplaceStudents(Student... student);

    void delete(Student student);

    void deleteStudents(Student student1, Student student2);

    /**
     * The tiles go with the students only through ON DELETE CASCADE, which works because foreign
     * keys are turned on at open.
     */
    void deleteAllStudent();

    LiveData<Student> load(final int id);

    LiveData<List<StudentModel>> loadStudentsFromSchool(final String lgdomain);

    List<StudentModel> loadStudentsFromSchoolNow(final String lgdomain);

    LiveData<List<Student>> getAllStudents();

    Student getStudent(final int id);

    LiveData<List<Tile>> loadTilesFromStudent(final String studentid);

    Student hasStudent(final int id);

    LiveData<Student> getStudentById(final int id);
}

/*
 * Groups a School with its tiles and students. setTileList also pushes the tiles into the School,
 * so setSchool must be called first. getStudentList sorts before returning, and getTags derives
 * tag strings from the students.
 */
package hk.edu.quaradex.vle.model;

import hk.edu.quaradex.vle.common.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SchoolModel implements Serializable {

    private static final String TAG = "SchoolModel";
    public School school;
    private List<SchoolTile> tileList;
    private List<StudentModel> studentList;

    public School getSchool() {
        return school;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public List<SchoolTile> getTileList() {
        return tileList;
    }

    public void setTileList(List<SchoolTile> tileList) {
        this.tileList = tileList;
        school.setTile(tileList);
    }

    public List<StudentModel> getStudentList() {
        // Sorts the stored list itself on each call by StudentModel's natural order, so callers
        // holding the list see it reordered.
        Collections.sort(studentList);
        return studentList;
    }

    public void setStudentList(List<StudentModel> studentList) {
        this.studentList = studentList;
    }

    /**
     * "General" always comes first, then each non-null Utils.getTag result in student order, with
     * duplicates kept.
     */
    public List<String> getTags() {
        List<String> tagList = new ArrayList<>();
        tagList.add("General");

        for(StudentModel s : studentList) {
            String tag = Utils.getTag(s.getStudent());
            if (tag != null)
                tagList.add(tag);
        }

        return tagList;
    }

}

/*
 * Pairs a student with its tile list, and orders models by ascending student id.
 */
package hk.edu.quaradex.vle.model;

import java.io.Serializable;
import java.util.List;

public class StudentModel implements Comparable<StudentModel>, Serializable {
    public Student student;
    private List<Tile> tileList;

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public List<Tile> getTileList() {
        return tileList;
    }

    public void setTileList(List<Tile> tileList) {
        // The same list is also handed to the student, so student must be set before this call or
        // it throws NullPointerException.
        this.tileList = tileList;
        student.setTile(tileList);
    }

    @Override
    public int compareTo(StudentModel o) {
        return this.student.getId() - o.student.getId();
    }
}

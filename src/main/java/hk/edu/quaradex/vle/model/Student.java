/*
 * Holds one user profile as read from JSON by Gson, plus the local row key that the database
 * assigns.
 */
package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A user's profile from get_user_profile: the person, the School it belongs to and its own tiles.
 * studentid is the local key of the student table. androidbuild, logout and renew are read by the
 * dashboard only and are not stored.
 */
public class Student implements Serializable {
    private int studentid;
    /**
     * The server's id. The student table is unique on (id, lgdomain), so the same id at two
     * schools gives two rows.
     */
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("firstname")
    private String firstname;
    @Expose
    @SerializedName("lastname")
    private String lastname;
    @Expose
    @SerializedName("initials")
    private String initials;
    /**
     * The student table has lgdomain, name, schoolurl and phone columns, so these school values
     * are stored in the student's own row.
     */
    @Expose
    @SerializedName("school")
    private School school;
    /**
     * Null when the reply has no "tile" key. saveStudent then stores the student without tiles.
     */
    @Expose
    @SerializedName("tile")
    private List<Tile> tile = null;
    @Expose
    @SerializedName("androidbuild")
    private String androidbuild;
    @Expose
    @SerializedName("logout")
    private String logout;
    @Expose
    @SerializedName("renew")
    private String renew;

    public int getStudentid() {
        return studentid;
    }

    public void setStudentid(int studentid) {
        this.studentid = studentid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public School getSchool() {
        return school;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public List<Tile> getTile() {
        return tile;
    }

    public void setTile(List<Tile> tile) {
        this.tile = tile;
    }

    public String getAndroidbuild() {
        return androidbuild;
    }

    public void setAndroidbuild(String androidbuild) {
        this.androidbuild = androidbuild;
    }

    public String getLogout() {
        return logout;
    }

    public void setLogout(String logout) {
        this.logout = logout;
    }

    public String getRenew() {
        return renew;
    }

    public void setRenew(String renew) {
        this.renew = renew;
    }
}

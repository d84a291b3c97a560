package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user that an unlock key opened: its id on the school server, the school's domain and its
 * place in the list. userid is the local key of the user table.
 */
public class UnlockedUser {
    private int userid;
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("domain")
    private String domain;
    @Expose
    @SerializedName("ord")
    private int ord;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getOrd() {
        return ord;
    }

    public void setOrd(int ord) {
        this.ord = ord;
    }

    /**
     * The school server's base URL, "https://<domain>/", as School.getUrl() gives it.
     */
    public String getUrl() {
        School school = new School();
        school.setLgdomain(domain);
        return school.getUrl();
    }
}

/*
 * Holds one tile of a student as read from JSON by Gson, plus the two keys it gets in the tile
 * table.
 */
package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One tile of a student. tileId and studentId are local keys of the tile table and never come from the server.
 */
public class Tile implements Serializable {
    /**
     * Matches the tile table's autoincrement id column.
     */
    private int tileId;
    /**
     * AppRepository.saveStudent sets this from the id returned by the student insert before saving
     * tiles. A value with no matching student row fails the foreign key, and a student row deleted
     * later takes this tile with it.
     */
    private int studentId;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("rgb")
    private String rgb;
    @Expose
    @SerializedName("url")
    private String url;
    /**
     * browser, sso, ssoasstudent and external are boxed, so a missing key gives null and is stored
     * as NULL. Unboxing that null into a boolean throws, so callers compare with Boolean.TRUE.
     */
    @Expose
    @SerializedName("browser")
    private Boolean browser;
    @Expose
    @SerializedName("sso")
    private Boolean sso;
    @Expose
    @SerializedName("ssoasstudent")
    private Boolean ssoasstudent;
    /**
     * The four email fields have columns in the tile table but none in the schooltile table.
     */
    @Expose
    @SerializedName("emailaddr")
    private String emailaddr;
    @Expose
    @SerializedName("ccemailaddr")
    private String ccemailaddr;
    @Expose
    @SerializedName("emailsubject")
    private String emailsubject;
    @Expose
    @SerializedName("emailmessage")
    private String emailmessage;
    @Expose
    @SerializedName("external")
    private Boolean external;

    public int getTileId() {
        return tileId;
    }

    public void setTileId(int tileId) {
        this.tileId = tileId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRgb() {
        return rgb;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getBrowser() {
        return browser;
    }

    public void setBrowser(Boolean browser) {
        this.browser = browser;
    }

    public Boolean getSso() {
        return sso;
    }

    public void setSso(Boolean sso) {
        this.sso = sso;
    }

    public Boolean getSsoasstudent() {
        return ssoasstudent;
    }

    public void setSsoasstudent(Boolean ssoasstudent) {
        this.ssoasstudent = ssoasstudent;
    }

    public String getEmailaddr() {
        return emailaddr;
    }

    public void setEmailaddr(String emailaddr) {
        this.emailaddr = emailaddr;
    }

    public String getCcemailaddr() {
        return ccemailaddr;
    }

    public void setCcemailaddr(String ccemailaddr) {
        this.ccemailaddr = ccemailaddr;
    }

    public String getEmailsubject() {
        return emailsubject;
    }

    public void setEmailsubject(String emailsubject) {
        this.emailsubject = emailsubject;
    }

    public String getEmailmessage() {
        return emailmessage;
    }

    public void setEmailmessage(String emailmessage) {
        this.emailmessage = emailmessage;
    }

    public Boolean getExternal() {
        return external;
    }

    public void setExternal(Boolean external) {
        this.external = external;
    }
}

/*
 * Holds a school as Gson maps it from JSON, plus a local schoolId that has no JSON annotations.
 * getTile stamps the school's lgdomain onto every tile before returning them, and getUrl builds an
 * https root URL from lgdomain.
 */
package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class School implements Serializable {
    private int schoolId;

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("lgdomain")
    private String lgdomain;
    @Expose
    @SerializedName("schoolurl")
    private String schoolurl;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("tile")
    private List<SchoolTile> tile = null;

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLgdomain() {
        return lgdomain;
    }

    public void setLgdomain(String lgdomain) {
        this.lgdomain = lgdomain;
    }

    public String getSchoolurl() {
        return schoolurl;
    }

    public void setSchoolurl(String schoolurl) {
        this.schoolurl = schoolurl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<SchoolTile> getTile() {
        // Copies lgdomain into each tile on every call, so tiles carry the current domain even if
        // setLgdomain ran after setTile; a null list is returned as null.
        if (tile!=null)
            for (SchoolTile t : tile)
                t.setLgdomain(lgdomain);
        return tile;
    }

    public void setTile(List<SchoolTile> tile) {
        this.tile = tile;
    }

    public String getUrl() {
        String result = "";

        try {
            // Uses scheme https, host lgdomain and path "/", giving the root address of that
            // domain; on MalformedURLException the trace is printed and "" is returned.
            URL url = new URL("https", lgdomain, "/");
            result = url.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return result;
    }
}

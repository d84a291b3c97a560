/*
 * Holds a school's notification settings as read from JSON by Gson, together with a name filled in
 * by the app.
 */
package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * A school's notification levels keyed by user id ("0" for general messages). schoolName is set locally.
 */
public class Config implements Serializable {
    private String schoolName;
    @Expose
    @SerializedName("notifylevels")
    private Map<String, String> notifylevels = null;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public Map<String, String> getNotifylevels() {
        return notifylevels;
    }

    public void setNotifylevels(Map<String, String> notifylevels) {
        this.notifylevels = notifylevels;
    }
}

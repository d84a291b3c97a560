/*
 * Holds one action of a message detail as read from JSON by Gson.
 */
package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A yes/no action of a message; value is "Y", "N" or empty.
 */
public class MessageDetailAction implements Serializable {
    @Expose
    @SerializedName("pid")
    private String pid;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Kept as a string rather than a boolean, so an empty value is a third state next to "Y" and
     * "N".
     */
    @Expose
    @SerializedName("value")
    private String value;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

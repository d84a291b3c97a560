/*
 * Holds one diary entry as Gson maps it from JSON keys of the same names, with every value kept as
 * a String. Only the time getters reshape data: getTstarts and getTends turn a compact time into
 * hh:mm text. The other getters return their stored values unchanged, so callers interpret flags
 * such as allday or new themselves.
 */
package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiaryTask implements Serializable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("subject")
    private String subject;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("tstarts")
    private String tstarts;
    @Expose
    @SerializedName("tends")
    private String tends;
    @Expose
    @SerializedName("allday")
    private String allday;
    @Expose
    @SerializedName("tagged")
    private String tagged;
    @Expose
    @SerializedName("new")
    private String _new;
    @Expose
    @SerializedName("recent")
    private String recent;
    @Expose
    @SerializedName("timing")
    private String timing;
    @Expose
    @SerializedName("dstarts")
    private String dstarts;
    @Expose
    @SerializedName("dends")
    private String dends;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * With four or more characters, returns the first two, a colon and the last two; for example
     * "0930" gives "09:30" and "1400" gives "14:00". Only those four characters are read, so in a
     * five-character value the middle character is dropped. "0" becomes "00:00", and any other
     * shorter value, such as "930", is returned unchanged.
     */
    public String getTstarts() {
        if (tstarts.length() >= 4) {
            return tstarts.substring(0, 2) + ":" + tstarts.substring(tstarts.length() - 2);
        } else if (tstarts.equals("0")) {
            return "00:00";
        } else
            return tstarts;
    }

    public void setTstarts(String tstarts) {
        this.tstarts = tstarts;
    }

    /**
     * Same formatting as getTstarts, applied to tends; for example "1715" gives "17:15" and "0"
     * gives "00:00".
     */
    public String getTends() {
        if (tends.length() >= 4) {
            return tends.substring(0, 2) + ":" + tends.substring(tends.length() - 2);
        } else if (tends.equals("0")) {
            return "00:00";
        } else
            return tends;
    }

    public void setTends(String tends) {
        this.tends = tends;
    }

    public String getAllday() {
        return allday;
    }

    public void setAllday(String allday) {
        this.allday = allday;
    }

    public String getTagged() {
        return tagged;
    }

    public void setTagged(String tagged) {
        this.tagged = tagged;
    }

    public String getNew() {
        return _new;
    }

    public void setNew(String _new) {
        this._new = _new;
    }

    public String getRecent() {
        return recent;
    }

    public void setRecent(String recent) {
        this.recent = recent;
    }

    public String getTiming() {
        return timing;
    }

    public void setTiming(String timing) {
        this.timing = timing;
    }

    public String getDstarts() {
        return dstarts;
    }

    public void setDstarts(String dstarts) {
        this.dstarts = dstarts;
    }

    public String getDends() {
        return dends;
    }

    public void setDends(String dends) {
        this.dends = dends;
    }
}

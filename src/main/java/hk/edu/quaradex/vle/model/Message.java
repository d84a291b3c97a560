/*
 * Carries one message-list entry as Gson maps it from JSON, storing every field as a String,
 * including flag-like ones such as flagged, new, recent and canswipeleft. Three public static
 * strings hold the filter keywords "unread", "read" and "flagged". The accessors only store and
 * return values and interpret none of them.
 */
package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message implements Serializable {
    /**
     * These are read through the class, for example Message.MESSAGE_FILTER_UNREAD gives "unread".
     * Because they are not final, an assignment anywhere changes them for every reader.
     */
    public static String MESSAGE_FILTER_UNREAD = "unread";
    public static String MESSAGE_FILTER_READ = "read";
    public static String MESSAGE_FILTER_FLAGGED = "flagged";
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
    @SerializedName("flagged")
    private String flagged;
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
    /**
     * Kept as the raw String from JSON; this class does not turn it into a boolean.
     */
    @Expose
    @SerializedName("canswipeleft")
    private String canswipeleft;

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

    public String getFlagged() {
        return flagged;
    }

    public void setFlagged(String flagged) {
        this.flagged = flagged;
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

    public String getCanswipeleft() {
        return canswipeleft;
    }

    public void setCanswipeleft(String canswipeleft) {
        this.canswipeleft = canswipeleft;
    }
}

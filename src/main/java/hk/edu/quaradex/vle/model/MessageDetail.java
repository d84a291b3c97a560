/*
 * Holds the full content of one message as Gson maps it from JSON: text, flag, sender email, sent
 * stamp, reply-to, attachments, actions and forms. Nested JSON becomes lists of
 * MessageDetailAttachment and MessageDetailAction, plus a map of MessageForm values keyed by
 * string. The accessors only store and return values and do no parsing of stamps or flags.
 */
package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MessageDetail implements Serializable {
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
    @SerializedName("email")
    private String email;
    /**
     * The JSON key is the plural "attachments" while the field and its accessors are singular; the
     * list stays null, not empty, when the key is absent.
     */
    @Expose
    @SerializedName("attachments")
    private List<MessageDetailAttachment> attachment = null;
    @Expose
    @SerializedName("action")
    private String action;
    /**
     * Null when the JSON has no "actionlist"; it sits alongside the single action string, and this
     * class does not relate the two.
     */
    @Expose
    @SerializedName("actionlist")
    private List<MessageDetailAction> actionlist = null;
    @Expose
    @SerializedName("sentstamp")
    private String sentstamp;
    @Expose
    @SerializedName("replyto")
    private String replyto;
    /**
     * Gson reads the JSON object under "form" into this map, one MessageForm per key; it stays
     * null when the key is absent.
     */
    @Expose
    @SerializedName("form")
    private Map<String, MessageForm> form = null;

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

    public String getReplyto() {
        return replyto;
    }

    public void setReplyto(String replyto) {
        this.replyto = replyto;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSentstamp() {
        return sentstamp;
    }

    public void setSentstamp(String sentstamp) {
        this.sentstamp = sentstamp;
    }

    public List<MessageDetailAttachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<MessageDetailAttachment> attachment) {
        this.attachment = attachment;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<MessageDetailAction> getActionlist() {
        return actionlist;
    }

    public void setActionlist(List<MessageDetailAction> actionlist) {
        this.actionlist = actionlist;
    }

    public Map<String, MessageForm> getForm() {
        return this.form;
    }

    public void setForm(Map<String, MessageForm> form) {
        this.form = form;
    }
}

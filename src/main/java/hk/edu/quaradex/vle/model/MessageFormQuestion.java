/*
 * Holds one form question as read from JSON by Gson. Every field is a String, so any meaning is
 * given by the code that reads it.
 */
package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One question of a message form. Options are ';'-separated and required is "1" when an answer is needed.
 */
public class MessageFormQuestion implements Serializable {
    @Expose
    @SerializedName("qid")
    private String qid;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("question")
    private String question;
    /**
     * A string flag: compare it with "1". A null value or any other value means no answer is
     * needed.
     */
    @Expose
    @SerializedName("required")
    private String required;
    /**
     * The options come as one string. "Red;Green;Blue" split on ';' gives three options, and null
     * means there are none to split.
     */
    @Expose
    @SerializedName("options")
    private String options;
    /**
     * Holds the question's value as a raw string, and the setter lets it be replaced.
     */
    @Expose
    @SerializedName("value")
    private String value;
    /**
     * validtype, validop, validarg and validerr arrive as plain strings and are not checked or
     * parsed in this class.
     */
    @Expose
    @SerializedName("validtype")
    private String validtype;
    @Expose
    @SerializedName("validop")
    private String validop;
    @Expose
    @SerializedName("validarg")
    private String validarg;
    @Expose
    @SerializedName("validerr")
    private String validerr;

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValidtype() {
        return validtype;
    }

    public void setValidtype(String validtype) {
        this.validtype = validtype;
    }

    public String getValidop() {
        return validop;
    }

    public void setValidop(String validop) {
        this.validop = validop;
    }

    public String getValidarg() {
        return validarg;
    }

    public void setValidarg(String validarg) {
        this.validarg = validarg;
    }

    public String getValiderr() {
        return validerr;
    }

    public void setValiderr(String validerr) {
        this.validerr = validerr;
    }
}

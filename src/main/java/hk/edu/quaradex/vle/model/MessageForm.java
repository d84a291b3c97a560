/*
 * Describes one form attached to a message, as Gson maps it from JSON: id, title, subtitle, submit
 * type and text, dialog, buttons, summary text and a question list. It appears as a value in
 * MessageDetail's form map and implements Serializable so it can travel with that object. Every
 * value except the question list is a String, and the accessors just store and return them.
 */
package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MessageForm implements Serializable {
    @Expose
    @SerializedName("fmid")
    private String fmid;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("subtitle")
    private String subtitle;
    @Expose
    @SerializedName("submittype")
    private String submittype;
    @Expose
    @SerializedName("submittext")
    private String submittext;
    @Expose
    @SerializedName("dialog")
    private String dialog;
    /**
     * buttons arrives as one String; this class does not split or parse it.
     */
    @Expose
    @SerializedName("buttons")
    private String buttons;
    @Expose
    @SerializedName("summarytext")
    private String summarytext;
    /**
     * The JSON key "qs" maps to questionList, with each item a MessageFormQuestion; the list stays
     * null, not empty, when the key is absent.
     */
    @Expose
    @SerializedName("qs")
    private List<MessageFormQuestion> questionList = null;

    public String getFmid() {
        return fmid;
    }

    public void setFmid(String fmid) {
        this.fmid = fmid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubmittype() {
        return submittype;
    }

    public void setSubmittype(String submittype) {
        this.submittype = submittype;
    }

    public String getSubmittext() {
        return submittext;
    }

    public void setSubmittext(String submittext) {
        this.submittext = submittext;
    }

    public String getDialog() {
        return dialog;
    }

    public void setDialog(String dialog) {
        this.dialog = dialog;
    }

    public String getButtons() {
        return buttons;
    }

    public void setButtons(String buttons) {
        this.buttons = buttons;
    }

    public String getSummarytext() {
        return summarytext;
    }

    public void setSummarytext(String summarytext) {
        this.summarytext = summarytext;
    }

    public List<MessageFormQuestion> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<MessageFormQuestion> questionList) {
        this.questionList = questionList;
    }
}

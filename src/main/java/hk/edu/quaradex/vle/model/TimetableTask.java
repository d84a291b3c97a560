/*
 * Holds one timetable entry as read from JSON by Gson, with each field under its @SerializedName
 * key.
 */
package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One lesson of a timetable day, every value kept as the string received.
 */
public class TimetableTask implements Serializable {
    /**
     * The JSON key is "classname" and the field is className.
     */
    @Expose
    @SerializedName("classname")
    private String className;
    @Expose
    @SerializedName("extra")
    private String extra;
    @Expose
    @SerializedName("room")
    private String room;
    /**
     * Kept as text, so sorting on it is lexical: "10" sorts before "2" unless it is parsed to a
     * number first.
     */
    @Expose
    @SerializedName("period")
    private String period;
    /**
     * Holds periodlabel as a separate string from period, so the two are read and set on their
     * own.
     */
    @Expose
    @SerializedName("periodlabel")
    private String periodlabel;
    @Expose
    @SerializedName("subjectname")
    private String subjectname;
    @Expose
    @SerializedName("teachername")
    private String teachername;
    /**
     * timing is one unparsed string. Any start or end time in it has to be parsed by the code that
     * reads it.
     */
    @Expose
    @SerializedName("timing")
    private String timing;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriodlabel() {
        return periodlabel;
    }

    public void setPeriodlabel(String periodlabel) {
        this.periodlabel = periodlabel;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public String getTiming() {
        return timing;
    }

    public void setTiming(String timing) {
        this.timing = timing;
    }
}

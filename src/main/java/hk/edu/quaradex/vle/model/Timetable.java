/*
 * Holds one timetable entry read from JSON by Gson: a date, the daytoday and daynext strings, and
 * a list of tasks, each behind a plain getter and setter.
 */
package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Timetable implements Serializable {

    @SerializedName("date") @Expose private String date;
    @SerializedName("daytoday") @Expose private String daytoday;
    @SerializedName("daynext") @Expose private String daynext;
    /**
     * Starts as null, so JSON with no "task" key makes getTask return null, not an empty list.
     */
    @SerializedName("task") @Expose private List<TimetableTask> task = null;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDaytoday() {
        return daytoday;
    }

    public void setDaytoday(String daytoday) {
        this.daytoday = daytoday;
    }

    public String getDaynext() {
        return daynext;
    }

    public void setDaynext(String daynext) {
        this.daynext = daynext;
    }

    public List<TimetableTask> getTask() {
        return task;
    }

    public void setTask(List<TimetableTask> task) {
        this.task = task;
    }

}

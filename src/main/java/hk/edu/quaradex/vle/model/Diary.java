/*
 * Holds one diary day as Gson maps it from JSON: a date string and the list of DiaryTask entries
 * for it. The task list stays null when the JSON omits "task".
 */
package hk.edu.quaradex.vle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Diary implements Serializable {
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("task")
    private List<DiaryTask> task = null;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<DiaryTask> getTask() {
        return task;
    }

    public void setTask(List<DiaryTask> task) {
        this.task = task;
    }
}

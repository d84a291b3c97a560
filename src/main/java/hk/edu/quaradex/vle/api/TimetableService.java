/*
 * Fetches lessons through one private static TimetableService: each call points the client at the
 * given domain, then sends get_lesson_list under module Timetable with the caller's data.
 */
package hk.edu.quaradex.vle.api;

import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.model.Timetable;

import retrofit2.Call;

public class TimetableService extends VleService<TimetableAPI> {
    private static final TimetableService service = new TimetableService();

    private TimetableService() {
        super("TimetableService", "Timetable", TimetableAPI.class);
    }


    public static Call<VleListResponse<Timetable>> getLessonList(String domain, JsonObject data) {
        return service.getApi(domain).getLessonList(service.createRequest("get_lesson_list", data));
    }
}

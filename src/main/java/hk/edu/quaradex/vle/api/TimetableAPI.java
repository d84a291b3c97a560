package hk.edu.quaradex.vle.api;

import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.model.Timetable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Posts a JSON request envelope to call.php and parses the reply as a list of Timetable.
 */
public interface TimetableAPI {
    @POST("local/mis/ws/call.php")
    Call<VleListResponse<Timetable>> getLessonList(@Body JsonObject data);
}

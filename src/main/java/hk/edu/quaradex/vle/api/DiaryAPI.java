/*
 * Retrofit call that fetches diary entries as a list, posting the whole request as a JSON body to
 * the shared call endpoint.
 */
package hk.edu.quaradex.vle.api;

import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.model.Diary;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DiaryAPI {
    @POST("local/mis/ws/call.php")
    Call<VleListResponse<Diary>> getMessageList(@Body JsonObject request);
}

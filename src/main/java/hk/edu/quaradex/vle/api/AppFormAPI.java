/*
 * Retrofit interface that posts an app form update to the shared call endpoint, with the whole
 * request in a JSON body.
 */
package hk.edu.quaradex.vle.api;

import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.model.MessageForm;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AppFormAPI {
    @POST("local/mis/ws/call.php")
    Call<VleResponse<Map<String, MessageForm>>> updateAppform(@Body JsonObject request);
}

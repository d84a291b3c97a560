/*
 * Retrofit call that posts a JSON request to the shared endpoint and reads tile counts back as a
 * string-to-string map.
 */
package hk.edu.quaradex.vle.api;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NotificationAPI {
    @POST("local/mis/ws/call.php")
    Call<VleResponse<Map<String, String>>> getTileCount(@Body JsonObject request);
}

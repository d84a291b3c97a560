/*
 * Retrofit calls that read settings as a list and write them; both post to the same path, so only
 * the JSON body tells them apart.
 */
package hk.edu.quaradex.vle.api;

import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.model.Config;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ConfigAPI {
    @POST("local/mis/ws/call.php")
    Call<VleListResponse<Config>> getConfig(@Body JsonObject request);

    @POST("local/mis/ws/call.php")
    Call<VleResponse<String>> setConfig(@Body JsonObject request);
}

/*
 * Static entry point for app form updates: one shared instance builds the "update_appform" request
 * from the caller's parameters. It returns an unexecuted Retrofit call taken from getApi with the
 * given token.
 */
package hk.edu.quaradex.vle.api;

import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.model.MessageForm;

import java.util.Map;

import retrofit2.Call;

public class AppFormService extends VleService<AppFormAPI> {
    private static final AppFormService service = new AppFormService();

    public AppFormService() {
        super("AppFormService", "AppForm", AppFormAPI.class);
    }

    public static Call<VleResponse<Map<String, MessageForm>>> updateAppform(String token, JsonObject params) {
        return service.getApi(token).updateAppform(service.createRequest("update_appform", params));
    }
}

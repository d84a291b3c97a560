/*
 * Wraps ConfigAPI in static methods backed by one private instance. Each call is paired with its
 * action name, "get_config" or "set_config", and with the caller's parameters. The token selects
 * the API object through getApi, and the caller runs the returned call.
 */
package hk.edu.quaradex.vle.api;

import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.model.Config;

import retrofit2.Call;

// Settings
public class ConfigService extends VleService<ConfigAPI> {
    private static final ConfigService service = new ConfigService();

    private ConfigService() {
        super("ConfigService", "Config", ConfigAPI.class);
    }

    public static Call<VleListResponse<Config>> getConfig(String token, JsonObject params) {
        return service.getApi(token).getConfig(service.createRequest("get_config", params));
    }

    public static Call<VleResponse<String>> setConfig(String token, JsonObject params) {
        return service.getApi(token).setConfig(service.createRequest("set_config", params));
    }
}

/*
 * Static dashboard operations over a single shared instance. Each method gets the API object for
 * the given token through getApi and builds the body with createRequest from an action name and
 * the caller's parameters. It then returns the resulting Retrofit call unexecuted. Each method has
 * its own action name, so a new operation needs both a new DashboardAPI method and a wrapper here.
 */
package hk.edu.quaradex.vle.api;

import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.model.Student;

import retrofit2.Call;

public class DashboardService extends VleService<DashboardAPI> {
    private static final DashboardService service = new DashboardService();

    public DashboardService() {
        super("DashboardService", "Dashboard", DashboardAPI.class);
    }

    public static Call<VleResponse<String>> activateAppToken(String token, JsonObject params) {
        return service.getApi(token).activateAppToken(service.createRequest("activate_app_token", params));
    }

    public static Call<VleResponse<String>> deactivateAppToken(String token, JsonObject params) {
        return service.getApi(token).deactivateAppToken(service.createRequest("deactivate_app_token", params));
    }

    public static Call<VleResponse<String>> deactivateAppEmail(String token, JsonObject params) {
        return service.getApi(token).deactivateAppEmail(service.createRequest("deactivate_app_email", params));
    }

    public static Call<VleResponse<Student>> getUserProfile(String token, JsonObject params) {
        return service.getApi(token).getUserProfile(service.createRequest("get_user_profile", params));
    }
}

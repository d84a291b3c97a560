/*
 * Exposes the tile-count request as a static call on one shared NotificationService, which wraps
 * the caller's data in a request named get_tile_count under module Notification.
 */
package hk.edu.quaradex.vle.api;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;

public class NotificationService extends VleService<NotificationAPI> {
    private static final NotificationService service = new NotificationService();

    public NotificationService() {
        super("NotificationService", "Notification", NotificationAPI.class);
    }

    public static Call<VleResponse<Map<String, String>>> getTileCount(String domain, JsonObject data) {
        return service.getApi(domain).getTileCount(service.createRequest("get_tile_count", data));
    }

}

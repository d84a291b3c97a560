/*
 * Static access to the diary list through one shared instance. It sends the action
 * "get_message_list" with the caller's parameters and token and returns the call unexecuted.
 */
package hk.edu.quaradex.vle.api;

import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.model.Diary;

import retrofit2.Call;

public class DiaryService extends VleService<DiaryAPI> {
    private static final DiaryService service = new DiaryService();

    public DiaryService() {
        super("DiaryService", "Diary", DiaryAPI.class);
    }

    public static Call<VleListResponse<Diary>> getMessageList(String token, JsonObject params) {
        return service.getApi(token).getMessageList(service.createRequest("get_message_list", params));
    }
}

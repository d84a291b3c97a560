/*
 * Static message operations over one shared instance. Each method gets the API for the caller's
 * token, wraps the parameters with createRequest under one action name, and returns the Retrofit
 * call for the caller to run. The interface method chosen fixes only the response type, so the two
 * search actions reuse the list and detail methods.
 */
package hk.edu.quaradex.vle.api;

import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.model.Message;
import hk.edu.quaradex.vle.model.MessageDetail;

import retrofit2.Call;

public class MessageService extends VleService<MessageAPI> {
    /**
     * The single instance that every static method below goes through.
     */
    private static final MessageService service = new MessageService();

    public MessageService() {
        super("MessageService", "Message", MessageAPI.class);
    }

    public static Call<VleListResponse<Message>> getMessageList(String token, JsonObject params) {
        return service.getApi(token).getMessageList(service.createRequest("get_message_list", params));
    }

    public static Call<VleResponse<MessageDetail>> getMessage(String token, JsonObject params) {
        return service.getApi(token).getMessage(service.createRequest("get_message", params));
    }

    public static Call<VleResponse<String>> setAction(String token, JsonObject params) {
        return service.getApi(token).setAction(service.createRequest("set_action", params));
    }

    public static Call<VleResponse<String>> setFlagged(String token, JsonObject params) {
        return service.getApi(token).setFlagged(service.createRequest("set_flagged", params));
    }

    public static Call<VleResponse<String>> setAllRead(String token, JsonObject params) {
        return service.getApi(token).setAllRead(service.createRequest("set_allread", params));
    }

    public static Call<VleResponse<String>> setUnread(String token, JsonObject params) {
        return service.getApi(token).setUnread(service.createRequest("set_unread", params));
    }

    public static Call<VleResponse<String>> setRead(String token, JsonObject params) {
        return service.getApi(token).setRead(service.createRequest("set_read", params));
    }

    public static Call<VleResponse<String>> forwardMessage(String token, JsonObject params) {
        // The action name here is sent as "forwardmessage", one word, unlike the underscored names
        // elsewhere in this class.
        return service.getApi(token).forwardMessage(service.createRequest("forwardmessage", params));
    }

    /**
     * Same interface method and response type as getMessageList; only the action
     * "get_message_list_search" differs, so search results parse as Message lists.
     */
    public static Call<VleListResponse<Message>> getMessageListSearch(String token, JsonObject params) {
        return service.getApi(token).getMessageList(service.createRequest("get_message_list_search", params));
    }

    /**
     * Reuses getMessage with the action "get_message_search", so search results parse into the
     * same MessageDetail type.
     */
    public static Call<VleResponse<MessageDetail>> getMessageSearch(String token, JsonObject params) {
        return service.getApi(token).getMessage(service.createRequest("get_message_search", params));
    }
}

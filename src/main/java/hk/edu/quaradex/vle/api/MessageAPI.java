/*
 * Retrofit calls for message lists, single message details and message state changes such as
 * flags, read and unread marks, and forwarding. Every method posts to the same path, so requests
 * differ only by their JSON body. MessageService also reuses the list and detail methods for
 * search actions under other action names.
 */
package hk.edu.quaradex.vle.api;

import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.model.Message;
import hk.edu.quaradex.vle.model.MessageDetail;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MessageAPI {
    @POST("local/mis/ws/call.php")
    Call<VleListResponse<Message>> getMessageList(@Body JsonObject request);

    @POST("local/mis/ws/call.php")
    Call<VleResponse<MessageDetail>> getMessage(@Body JsonObject request);

    @POST("local/mis/ws/call.php")
    Call<VleResponse<String>> setAction(@Body JsonObject request);

    @POST("local/mis/ws/call.php")
    Call<VleResponse<String>> setFlagged(@Body JsonObject request);

    @POST("local/mis/ws/call.php")
    Call<VleResponse<String>> setAllRead(@Body JsonObject request);

    @POST("local/mis/ws/call.php")
    Call<VleResponse<String>> setUnread(@Body JsonObject request);

    @POST("local/mis/ws/call.php")
    Call<VleResponse<String>> setRead(@Body JsonObject request);

    @POST("local/mis/ws/call.php")
    Call<VleResponse<String>> forwardMessage(@Body JsonObject request);
}

/*
 * Retrofit calls for contact groups and teacher groups; both post to the same path and return the
 * same list type, differing only in the JSON body.
 */
package hk.edu.quaradex.vle.api;

import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.model.ContactGroup;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ContactAPI {
    @POST("local/mis/ws/call.php")
    Call<VleListResponse<ContactGroup>> getContacts(@Body JsonObject request);

    @POST("local/mis/ws/call.php")
    Call<VleListResponse<ContactGroup>> getTeachers(@Body JsonObject request);
}

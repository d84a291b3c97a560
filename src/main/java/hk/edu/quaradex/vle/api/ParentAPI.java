/*
 * Retrofit interface whose one call form-posts email and token fields to register/email and parses
 * the reply as Output.
 */
package hk.edu.quaradex.vle.api;

import hk.edu.quaradex.vle.model.Output;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ParentAPI {
    @FormUrlEncoded
    @POST("register/email")
    Call<Output> getStudentById(
            @Field("email") String email,
            @Field("token") String token
    );
}

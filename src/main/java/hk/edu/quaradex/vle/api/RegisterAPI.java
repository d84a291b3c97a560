/*
 * Retrofit interface for the register endpoints; each call posts either a JSON body or form fields
 * and parses the reply as Output.
 */
package hk.edu.quaradex.vle.api;

import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.model.Output;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RegisterAPI {

    @POST("register/email")
    Call<Output> requestUnlockKey(
            @Body JsonObject jsonObject
    );

    /**
     * Form variant of the JSON call above: same path, but email and token go as URL-encoded
     * fields, so the two overloads differ only by argument types.
     */
    @FormUrlEncoded
    @POST("register/email")
    Call<Output> requestUnlockKey(
            @Field("email") String username,
            @Field("token") String token
    );

    @POST("register/unlockkey")
    Call<Output> unlockKey(
            @Body JsonObject jsonObject
    );

    @FormUrlEncoded
    @POST("register/unlockkey")
    Call<Output> unlockKey(
            @Field("unlockkey") String unlockKey,
            @Field("email") String username,
            @Field("token") String token
    );

    /**
     * Renew, restore and emergency take only a JSON body, whose keys are built by the caller.
     */
    @POST("register/renewuser")
    Call<Output> renewUser(
            @Body JsonObject jsonObject
    );

    @POST("register/restoreuser")
    Call<Output> restoreUser(
            @Body JsonObject jsonObject
    );

    @POST("register/emergency")
    Call<Output> emergency(
            @Body JsonObject jsonObject
    );
}

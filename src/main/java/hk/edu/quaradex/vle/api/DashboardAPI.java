/*
 * Retrofit calls to activate and deactivate app tokens, deactivate app email and fetch the user
 * profile. Every method posts a JSON body to the same path; the first three return a string result
 * and the last returns a Student.
 */
package hk.edu.quaradex.vle.api;

import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.model.Student;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DashboardAPI {
    @POST("local/mis/ws/call.php")
    Call<VleResponse<String>> activateAppToken(@Body JsonObject request);

    @POST("local/mis/ws/call.php")
    Call<VleResponse<String>> deactivateAppToken(@Body JsonObject request);

    @POST("local/mis/ws/call.php")
    Call<VleResponse<String>> deactivateAppEmail(@Body JsonObject request);

    @POST("local/mis/ws/call.php")
    Call<VleResponse<Student>> getUserProfile(@Body JsonObject request);
}

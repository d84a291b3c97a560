/*
 * Base for module services that share one call endpoint. getApi builds a Retrofit client for a
 * domain and reads the current token. createRequest wraps caller data in an envelope carrying that
 * token, the app version, the module and the function name. getApi must run before createRequest,
 * or the token is stale or null. Subclasses keep this order by calling getApi(domain) first,
 * because Java evaluates the receiver before the arguments.
 */
package hk.edu.quaradex.vle.api;

import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.common.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public abstract class VleService<T> {
    public String TAG;
    public String MODULEMANE;
    protected Retrofit retrofit;
    protected T api;
    protected Class<T> apiClass;
    protected String token;

    public VleService(String tag, String moduleName, Class<T> apiClass) {
        TAG = tag;
        MODULEMANE = moduleName;
        this.apiClass = apiClass;
    }

    public T getApi(String url) {
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(apiClass);
        token = App.getInstance().getToken();
        return api;
    }

    protected JsonObject createRequest(String name, JsonObject data) {
        JsonObject request = new JsonObject();
        request.addProperty("appversion", Constants.APP_VERSION);
        request.addProperty("appbuild", Constants.APP_BUILD_NUMBER + Constants.APP_BUILD_DEVICE);
        request.addProperty("token", token);
        request.addProperty("modulename", MODULEMANE);
        request.addProperty("functionname", name);
        request.add("functionparam", data);
        return request;
    }
}

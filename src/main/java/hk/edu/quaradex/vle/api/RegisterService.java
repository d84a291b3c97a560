/*
 * Sends unlock-key requests to the fixed app server through a Retrofit client held in static
 * fields, shared by every instance and by the static getApi. Constructing an instance always
 * rebuilds that client, while getApi builds it only if none exists yet. requestUnlockKey runs the
 * call on a background thread and stores the reply in the instance, where
 * getRequestUnlockKeyOutput can read it later.
 */
package hk.edu.quaradex.vle.api;

import android.util.Log;

import hk.edu.quaradex.vle.common.Constants;
import hk.edu.quaradex.vle.model.Output;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RegisterService {


    private static final String TAG = "RegisterService";
    private static final String ENDPOINT_URL = Constants.APP_SERVER_LINK;

    private static Retrofit retrofit;
    private static RegisterAPI api;

    /**
     * Null until the background call in requestUnlockKey gets a reply; each instance keeps its
     * own.
     */
    private Output requestUnlockKeyOutput;

    public RegisterService()
    {
        retrofit = new Retrofit.Builder()
                .baseUrl(ENDPOINT_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(RegisterAPI.class);
    }

    /**
     * Runs on a new thread because execute() blocks, and Android rejects network calls on the main
     * thread. The method returns at once; the reply is logged and kept for
     * getRequestUnlockKeyOutput.
     */
    public void requestUnlockKey(String email)
    {
        Log.d("RegisterService", "requestUnlockKey");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Form variant: the email is sent with an empty token.
                    Call<Output> call = api.requestUnlockKey(email, "");
                    Response<Output> response = call.execute();
                    Log.d("RegisterService", "requestUnlockKey response:" + response.toString());
                    Output output = response.body();
                    // Stored before the success check, so a failed reply can still be read through
                    // the getter.
                    setRequestUnlockKeyOutput(output);
                    if(output.getSuccess()){
                        Log.d("RegisterService", "Success:" + output.getMessage());

                    } else{
                        Log.d("RegisterService", "ERROR:" + output.getMessage());
                    }

                } catch (NullPointerException e) {
                    // A non-2xx reply has a null body, so output.getSuccess() throws and lands
                    // here; only this case prints the stack trace.
                    Log.e("RegisterService", e.toString());
                    e.printStackTrace();
                } catch (IOException e) {
                    // Network or stream failures from execute() land here.
                    Log.e("RegisterService", e.toString());
                } catch (Exception e){
                    Log.e("RegisterService", e.toString());
                }
            }
        });
        thread.start();
    }

    public Output getRequestUnlockKeyOutput() {
        return requestUnlockKeyOutput;
    }

    private void setRequestUnlockKeyOutput(Output requestUnlockKeyOutput) {
        this.requestUnlockKeyOutput = requestUnlockKeyOutput;
    }


    public static RegisterAPI getApi()
    {
        if(api == null){
            retrofit = new Retrofit.Builder()
                    .baseUrl(ENDPOINT_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            api = retrofit.create(RegisterAPI.class);
        }
        return api;
    }

}

/*
 * Process-wide holder for the user's email, emergency JSON and device token. Each is read lazily
 * from the app's SharedPreferences and then cached in a field. setContext must be called before
 * any getter finds its field null, since the lookup needs the context. getToken falls back to
 * initToken, which uses the Firebase token or a generated one and saves it.
 */
package hk.edu.quaradex.vle.common;

import android.content.Context;
import android.content.SharedPreferences;

import hk.edu.quaradex.vle.messaging.MyFirebaseMessagingService;

import java.util.UUID;

public class App {
    private static final App mInstance = new App();
    protected Context context;
    protected String email;
    protected String emergencyJson;
    protected String token;

    protected App() {
        context = null;
        email = null;
        emergencyJson = null;
        token = null;
    }

    public static App getInstance() {
        return mInstance;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Reads preferences only while the field is null; setEmail changes the cached value alone, not
     * what is stored.
     */
    public String getEmail() {
        if (email == null) {
            email = context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(Constants.KEY_NAME, null);
        }
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmergencyJson() {
        if (emergencyJson == null) {
            emergencyJson = context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(Constants.KEY_EMERGENCY_JSON, null);
        }
        return emergencyJson;
    }

    /**
     * The field is set first so readers see the new value at once; apply() writes to disk
     * asynchronously.
     */
    public void setEmergencyJson(String emergencyJson) {
        this.emergencyJson = emergencyJson;
        SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Constants.KEY_EMERGENCY_JSON, emergencyJson);
        editor.apply();
    }

    public String getToken() {
        if (token == null) {
            token = context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(Constants.KEY_TOKEN, null);
            // No token is stored yet, so initToken makes one and saves it, and later launches
            // reuse it.
            if (token == null) {
                initToken();
            }
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Constants.KEY_TOKEN, token);
        editor.apply();
    }

    public void initToken() {
        String token = MyFirebaseMessagingService.getToken();
        if (token == null || token.isEmpty() || token.length() == 0) {
            // A random UUID, hashed by Utils.sha and given a fixed prefix, replaces a missing or
            // empty Firebase token.
            String uniqueID = UUID.randomUUID().toString();
            token = "nonfirebasetokena_" + Utils.sha(uniqueID);
        }
        setToken(token);
    }
}

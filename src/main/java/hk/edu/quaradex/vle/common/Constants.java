/*
 * App-wide constants: version strings sent with each request, server base URLs, the
 * SharedPreferences file and key names, and fixed numeric settings.
 */
package hk.edu.quaradex.vle.common;

public class Constants {
    public final static String APP_VERSION = "2.1.39";
    public final static String APP_BUILD_NUMBER = "20230821";
    /**
     * VleService joins the build number and the device value as one string, so "20230821" + "2"
     * gives appbuild "202308212".
     */
    public final static String APP_BUILD_DEVICE = "2";
    public final static String APP_FEEDBACK_LINK = "https://docs.google.com/forms/d/e/FEEDBACK_FORM_ID/viewform?hl=en";
    public final static String APP_FAQ_LINK = "https://docs.google.com/document/d/FAQ_DOCUMENT_ID/edit?usp=sharing";

    /**
     * RegisterService uses this as its Retrofit base URL, and relative paths such as
     * register/email resolve after the trailing slash.
     */
    public final static String APP_SERVER_LINK = "https://apps.vle.example/";
    public final static String APP_SANDBOX_SERVER_LINK = "https://sandbox.vle.example/";

    /**
     * One preferences file, named "email", holds the email, the token and the emergency JSON under
     * the keys below.
     */
    public static final String SHARED_PREF_NAME = "email";
    public static final String KEY_NAME = "key_email";
    public static final String KEY_TOKEN = "key_token";
    public static final String KEY_EMERGENCY = "key_emergency";
    public static final String KEY_EMERGENCY_JSON = "key_emergency_json";

    public static final int REQUEST_MESSAGE_CODE = 1;
    public static final String[] EMERGENCY_LIST = {"alert.desk@campus.example", "contact.one@office.example", "contact.two@office.example", "contact.three@office.example"};

    public static final int GUEST_STAFF = 2989;
    public static final int GUEST_STUDENT = 102999;
    public static final long MIN_INTERVAL_MILLIS = 3000;
    public static final String SHARED_TIMETABLE = "timetable";

    /*Url path*/
    public static final String SSO_PATH = "/local/mis/app/redirect.php";
}

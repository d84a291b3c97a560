/*
 * Static helpers shared across the app: hashing, URL building and checks, version gates, layout
 * maths, file-name and icon lookups, and browser/Custom Tabs discovery. The account lifecycle runs
 * through the network helpers: logoutApp and renewApp first call serverDeactivateToken for every
 * student of every school. logoutApp then wipes local state with resetApp. renewApp instead starts
 * a worker thread that runs renewUser, which fetches the unlocked users, clears the repository and
 * re-activates each user on its school domain. Any failure in renewUser goes through
 * alertDataCorrupt, whose dialog ends in resetApp, so these paths share the AppRepository
 * singleton and the email and token held by App.
 */
package hk.edu.quaradex.vle.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.api.DashboardService;
import hk.edu.quaradex.vle.api.RegisterService;
import hk.edu.quaradex.vle.api.VleResponse;
import hk.edu.quaradex.vle.db.AppRepository;
import hk.edu.quaradex.vle.messaging.MyFirebaseMessagingService;
import hk.edu.quaradex.vle.model.Output;
import hk.edu.quaradex.vle.model.SchoolModel;
import hk.edu.quaradex.vle.model.Student;
import hk.edu.quaradex.vle.model.StudentModel;
import hk.edu.quaradex.vle.model.UnlockedUser;
import hk.edu.quaradex.vle.ui.RequestKeyActivity;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds only static members and no instance state; every method reads what it needs from its
 * arguments, App.getInstance() or Constants.
 */
public class Utils {
    public static final String APP_FACEBOOK = "com.facebook.katana";

    public static void makeToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Only checks that java.net.URL can parse the string. Any exception, including a null argument
     * or an unknown protocol, yields false.
     */
    public static boolean isValidURL(String urlStr) {
        try {
            new URL(urlStr);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the MD5 digest of the string's default-charset bytes as 32 lowercase hex characters,
     * or "" if the algorithm is unavailable.
     */
    public static String md5(String md5) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(md5.getBytes());
            byte[] array = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : array) {
                // Masking with 0xFF turns a signed byte into 0..255, so -16 becomes 240 and prints
                // as "f0" instead of a negative value.
                String hex = Integer.toHexString(b & 0xFF);
                // Pads single-digit values so each byte takes two characters: byte 10 gives "a",
                // which becomes "0a", keeping the output length fixed.
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same hex encoding as md5 but with SHA-256, so the result is 64 lowercase hex characters, or
     * "" if the algorithm is unavailable.
     */
    public static String sha(String sha) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
            md.update(sha.getBytes());
            byte[] array = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : array) {
                String hex = Integer.toHexString(b & 0xFF);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds a signed single-sign-on link for the given domain that forwards to url. A string that
     * is not a well-formed URL is returned unchanged, with no signing.
     */
    public static String getSSOUrl(String ssodomain, String url, String id, Boolean ssoasstudent) {
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            return url;
        }

        Date d = new Date();
        long t = d.getTime();
        // Date.getTime is in milliseconds, so the link's expiry is 300000 ms, five minutes, after
        // now.
        long endTime = t + 300000;

        // The three formatters use the device's default time zone, so endDate is the local
        // yyyyMMdd of the same instant used for the expiry.
        SimpleDateFormat df_year = new SimpleDateFormat("yyyy");
        SimpleDateFormat df_month = new SimpleDateFormat("MM");
        SimpleDateFormat df_date = new SimpleDateFormat("dd");
        String year = df_year.format(d);
        String month = df_month.format(d);
        String date = df_date.format(d);
        String endDate = year + month + date;
        String endPhase = "E5F";
        // The key hashes the fixed phase, the date, the user id and the expiry time together. The
        // server can then recompute it from the id and expire query values.
        String ekey = Utils.md5(endPhase + endDate + id + endTime);

        String domain = "https://" + ssodomain;
        String token = App.getInstance().getToken();
        // Only the target url is encoded with Uri.encode. The id and the App token are appended as
        // they are, so they must already be query-safe.
        String ssoUrl = domain + Constants.SSO_PATH + "?id=" + id + "&token=" + token + "&ekey=" + ekey + "&expire=" + endTime + "&url=" + Uri.encode(url);

        return ssoUrl;
    }

    /**
     * Chooses the student's display tag by id range against the guest thresholds in Constants. Ids
     * below GUEST_STAFF use initials; all higher ids use the first name.
     */
    public static String getTag(Student student) {
        String tag = null;
        if (student.getId() < Constants.GUEST_STAFF) {
            tag = student.getInitials();
        } else if (student.getId() < Constants.GUEST_STUDENT) {
            tag = student.getFirstname();
        } else {
            tag = student.getFirstname();
        }
        return tag;
    }

    /**
     * Relies on the active network: if there is none, getActiveNetworkInfo returns null, and the
     * method reports offline.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Converts the screen width to dp and divides it by the column width, rounding to the nearest
     * whole number. For example, 1080 px at density 3 is 360 dp; with 100 dp columns that is 3.6,
     * plus 0.5 gives 4.1, truncated to 4.
     */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        int noOfColumns = (int) (screenWidthDp / columnWidthDp + 0.5);
        return noOfColumns;
    }

    /**
     * True only for a non-null list with at least one element.
     */
    public static boolean valueExist(List item) {
        if ((item != null) && (item.size() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Clears the stored KEY_NAME, wipes the local repository and deletes the messaging token. It
     * then returns to RequestKeyActivity.
     */
    public static void resetApp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Constants.KEY_NAME, "");
        editor.apply();

        AppRepository repository = AppRepository.getInstance(context);
        repository.reset();
        MyFirebaseMessagingService.deleteToken();

        Intent intent = new Intent(context, RequestKeyActivity.class);
        // Only CLEAR_TOP is added here, unlike updateApp, which also sets NEW_TASK; callers in
        // this file pass the context also used to show dialogs.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Opens this app's store listing through the store app's package. NEW_TASK allows starting it
     * from a non-activity context.
     */
    public static void updateApp(Context context) {
        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Compares major, minor and patch in order and returns false as soon as the current version is
     * lower. Both strings need at least three dot-separated integer parts, or parsing and indexing
     * throw. Example: current 2.3.1 against required 2.4.0 has equal majors and minor 3 < 4, so
     * false. Current 3.0.0 against 2.9.9 matches no branch, so true.
     */
    public static boolean checkAppVersion(String requiredVersion) {
        String[] currentVer = Constants.APP_VERSION.split("\\.");
        String[] requiredVer = requiredVersion.split("\\.");

        if (Integer.parseInt(currentVer[0]) < Integer.parseInt(requiredVer[0])) {
            return false;
        } else if (Integer.parseInt(currentVer[0]) == Integer.parseInt(requiredVer[0]) && Integer.parseInt(currentVer[1]) < Integer.parseInt(requiredVer[1])) {
            return false;
        } else if (Integer.parseInt(currentVer[0]) == Integer.parseInt(requiredVer[0]) && Integer.parseInt(currentVer[1]) == Integer.parseInt(requiredVer[1]) && Integer.parseInt(currentVer[2]) < Integer.parseInt(requiredVer[2])) {
            return false;

        }
        return true;
    }

    /**
     * Treats a null or empty requirement as met. Otherwise both build numbers are parsed as
     * integers and compared, so a non-numeric value throws NumberFormatException.
     */
    public static boolean checkAppBuild(String requiredBuild) {
        if (requiredBuild == null || requiredBuild.equals("")) {
            return true;
        }
        String buildDate = Constants.APP_BUILD_NUMBER;
        return Integer.parseInt(buildDate) >= Integer.parseInt(requiredBuild);
    }

    /**
     * The deactivation requests are only enqueued, so the local reset runs straight away without
     * waiting for the server replies.
     */
    public static void logoutApp(Context context, List<SchoolModel> schoolModelList) {
        serverDeactivateToken(schoolModelList);
        Utils.resetApp(context);
    }

    /**
     * Deactivation is asynchronous. renewUser is started on a new thread and this method returns
     * without waiting for either.
     */
    public static void renewApp(Context context, List<SchoolModel> schoolModelList) {
        Log.d("DashboardActivity", "renewApp 01");
        serverDeactivateToken(schoolModelList);
        Log.d("DashboardActivity", "renewApp 02");

        // renewUser makes a blocking network call, so run it off the main thread
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Utils.renewUser(context);
            }
        });
        t.start();
        Log.d("DashboardActivity", "renewApp 03");

    }

    /**
     * Must run off the main thread because call.execute() blocks. A server response that is
     * missing or unsuccessful, and any I/O error, goes to alertDataCorrupt.
     */
    private static void renewUser(final Context context) {
        JsonObject request = new JsonObject();
        request.addProperty("email", App.getInstance().getEmail());
        request.addProperty("token", App.getInstance().getToken());

        Call<Output> call = RegisterService.getApi().renewUser(request);
        try {
            Log.d("DashboardActivity", "renewUser 01");
            Response<Output> response = call.execute();
            Output output = response.body();
            if (output != null) {
                if (output.getSuccess()) {
                    Log.d("DashboardActivity", "renewUser 02");
                    List<UnlockedUser> userList = output.getUnlockedUserList();
                    AppRepository repository = AppRepository.getInstance(context);
                    // The repository is cleared before re-activation. Afterwards it holds only the
                    // users whose activateAppToken call succeeds.
                    repository.reset();
                    for (UnlockedUser u : userList) {
                        try {
                            URL url = new URL("https", u.getDomain(), "/");
                            JsonObject requestData = new JsonObject();
                            requestData.addProperty("email", App.getInstance().getEmail());
                            requestData.addProperty("token", App.getInstance().getToken());
                            requestData.addProperty("moodleid", u.getId());
                            Log.d("DashboardActivity", "activateAppToken 01");
                            Call<VleResponse<String>> dashboardCall = DashboardService.activateAppToken(url.toString(), requestData);
                            // Requests are enqueued, so the loop does not wait for replies and
                            // users are saved in whatever order the responses arrive.
                            dashboardCall.enqueue(new Callback<VleResponse<String>>() {
                                @Override
                                public void onResponse(Call<VleResponse<String>> call, Response<VleResponse<String>> response) {
                                    Log.d("DashboardActivity", " activateAppToken 02");
                                    VleResponse<String> output = response.body();
                                    if (output != null) {
                                        if (output.getSuccess()) {
                                            // Save in database
                                            repository.saveUser(u);

                                        }
                                    } else {
                                        Utils.alertDataCorrupt(context);
                                    }
                                }

                                @Override
                                public void onFailure(Call<VleResponse<String>> call, Throwable throwable) {
                                    Utils.alertDataCorrupt(context);
                                }
                            });
                        } catch (MalformedURLException e) {
                            Utils.alertDataCorrupt(context);
                        }
                    }
                } else {
                    Utils.alertDataCorrupt(context);
                }
            } else {
                Utils.alertDataCorrupt(context);
            }
        } catch (IOException e) {
            Utils.alertDataCorrupt(context);
        }

    }

    /**
     * Shows a blocking dialog whose only button resets the app, sending the user back to
     * registration.
     */
    private static void alertDataCorrupt(Context context) {
        // renewUser runs on a worker thread, and a dialog can only be shown on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> alertDataCorrupt(context));
            return;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_MaterialComponents_Dialog_Alert)
                .setTitle("Data corrupted")
                .setMessage("Please register again!")
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Utils.resetApp(context);
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();

        // AlertDialog.getButton returns the button only once the dialog has been created. The
        // styling therefore comes after show().
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setAllCaps(false);
    }

    /**
     * Sends one deactivation request per student per school, to that school's URL, with the shared
     * email and token. The requests are enqueued and the method returns at once; the callbacks
     * change no state, so callers cannot learn the outcome.
     */
    public static void serverDeactivateToken(List<SchoolModel> schoolModelList) {
        String email = App.getInstance().getEmail();
        String token = App.getInstance().getToken();
        for (SchoolModel schoolModel : schoolModelList) {
            for (StudentModel studentModel : schoolModel.getStudentList()) {
                JsonObject requestData = new JsonObject();
                requestData.addProperty("email", email);
                requestData.addProperty("token", token);
                requestData.addProperty("moodleid", studentModel.getStudent().getId());
                Call<VleResponse<String>> call = DashboardService.deactivateAppToken(schoolModel.getSchool().getUrl(), requestData);
                call.enqueue(new Callback<VleResponse<String>>() {
                    @Override
                    public void onResponse(Call<VleResponse<String>> call, Response<VleResponse<String>> response) {
                        VleResponse<String> output = response.body();
                        if (output != null) {
                            if (output.getSuccess()) {
                                String data = output.getData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<VleResponse<String>> call, Throwable throwable) {
                    }
                });
            }
        }
    }

    public static String encodeUrl(String urlStr) {
        try {
            URL url = new URL(urlStr);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            return uri.toURL().toString();
        } catch (MalformedURLException | URISyntaxException e) {
            e.printStackTrace();
        }
        return urlStr;
    }

    /**
     * Returns whatever follows the last dot in the whole string, so "docs/report.pdf" gives "pdf".
     * A string with no dot comes back whole, and any query string stays attached to the result.
     */
    public static String getExtension(String url) {
        String[] filenameArray = url.split("\\.");
        String extension = filenameArray[filenameArray.length - 1];
        return extension;
    }

    /**
     * Case-insensitive substring test. A null source gives false, an empty keyword matches any
     * non-null source, and keyword must not be null.
     */
    public static boolean keywordContain(String source, String keyword) {
        if (source == null) {
            return false;
        } else if (source.toLowerCase().contains(keyword.toLowerCase())) {
            return true;
        }
        return false;
    }

    /**
     * Asks the package manager for the named package; NameNotFoundException means it is not
     * installed.
     */
    public static boolean isAppInstalled(Context context, String appName) {
        try {
            context.getPackageManager().getApplicationInfo(appName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getFacebookPageURL(Context context, String url) {
        Uri uri = Uri.parse(url);
        String id = uri.getPath().replaceAll("/", "");
        return "fb://page/" + id;
    }

    /**
     * Matching is case-sensitive on upper-case extensions, so callers must upper-case the value,
     * since "pdf" falls to ext_unknown. A null ext throws, because a switch on a String
     * dereferences it.
     */
    public static int getFileIconResource(String ext) {
        int res = 0;
        switch (ext) {
            case "AVI":
                res = R.drawable.ext_avi;
                break;
            case "CSV":
                res = R.drawable.ext_csv;
                break;
            case "DOC":
            case "DOCX":
                res = R.drawable.ext_doc;
                break;
            case "GIF":
                res = R.drawable.ext_gif;
                break;
            case "HTM":
            case "HTML":
                res = R.drawable.ext_htm;
                break;
            case "JPG":
            case "JPEG":
                res = R.drawable.ext_jpg;
                break;
            case "MOV":
                res = R.drawable.ext_mov;
                break;
            case "MP3":
                res = R.drawable.ext_mp3;
                break;
            case "MP4":
                res = R.drawable.ext_mp4;
                break;
            case "MPG":
                res = R.drawable.ext_mpg;
                break;
            case "PDF":
                res = R.drawable.ext_pdf;
                break;
            case "PNG":
                res = R.drawable.ext_png;
                break;
            case "PPT":
            case "PPTX":
                res = R.drawable.ext_ppt;
                break;
            case "RAR":
                res = R.drawable.ext_rar;
                break;
            case "SVG":
                res = R.drawable.ext_svg;
                break;
            case "TXT":
                res = R.drawable.ext_txt;
                break;
            case "XLS":
            case "XLSX":
                res = R.drawable.ext_xls;
                break;
            case "ZIP":
                res = R.drawable.ext_zip;
                break;
            default:
                res = R.drawable.ext_unknown;
                break;
        }
        return res;
    }

    /**
     * Names longer than 38 characters become the first 18 characters, "...", and the last 20, 41
     * characters in all. A 50-character name therefore loses its middle 12 characters. Names of 38
     * characters or fewer are returned as they are.
     */
    public static String shortFileName(String filename) {
        int tailLength = 20;
        int headLength = 38 - tailLength;
        return (filename.length() > 38 ? filename.substring(0, headLength) + "..." + filename.substring(filename.length() - tailLength, filename.length()) : filename);
    }

    /**
     * Finds the browsers that also offer the Custom Tabs service. The browser list comes from
     * probing with an empty http URI, which only generic web handlers resolve.
     */
    private static ArrayList<ResolveInfo> getCustomTabsPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        // Get default VIEW intent handler.
        Intent activityIntent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("http", "", null));

        // Get all apps that can handle VIEW intents.
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        ArrayList<ResolveInfo> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            // Check if this package also resolves the Custom Tabs service.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info);
            }
        }
        return packagesSupportingCustomTabs;
    }

    /**
     * Opens uri in a native app only if some app handles that specific URI and is not also a
     * generic browser. Browsers are removed by subtracting the packages that answer a bare http
     * intent. It returns false without launching when only browsers remain.
     */
    private static boolean launchNativeBeforeApi30(Context context, Uri uri) {
        PackageManager pm = context.getPackageManager();
        // Get default VIEW intent handler.
        Intent browserActivityIntent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("http", "", null));
        Set<String> genericResolvedList = extractPackageNames(pm.queryIntentActivities(browserActivityIntent, 0));

        // Get all apps that can handle VIEW intents with the given URI scheme.
        Intent specializedActivityIntent = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
        Set<String> resolvedSpecializedList =
                extractPackageNames(pm.queryIntentActivities(specializedActivityIntent, 0));
        resolvedSpecializedList.removeAll(genericResolvedList);

        if (resolvedSpecializedList.isEmpty()) return false;
        specializedActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(specializedActivityIntent);
        return true;
    }

    /**
     * Reduces resolve results to package names. The HashSet merges several activities from the
     * same package into one entry.
     */
    private static Set<String> extractPackageNames(List<ResolveInfo> resolveInfoList) {
        Set<String> hashSet = new HashSet<>();
        for (ResolveInfo info : resolveInfoList) {
            hashSet.add(info.activityInfo.packageName);
        }
        return hashSet;
    }

    /**
     * True when at least one installed browser supports Custom Tabs.
     */
    public static boolean supportCustomTab(Context context) {
        return getCustomTabsPackages(context).size() > 0;
    }

    /**
     * Exact, case-sensitive package-name match against the Custom Tabs-capable browsers.
     */
    public static boolean supportCustomTabPackage(Context context, String appname) {
        ArrayList<ResolveInfo> supportedCustomTabPackages = getCustomTabsPackages(context);
        for (ResolveInfo info : supportedCustomTabPackages) {
            if (info.activityInfo.packageName.equals(appname)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts dp to pixels, rounding half up: 16 dp at density 2.75 is 44.0, plus 0.5 gives 44.5,
     * truncated to 44.
     */
    public static int calcDP(Context context, int size) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (size * scale + 0.5f);
    }

    /**
     * Local date as eight digits, yyyyMMdd, in the default time zone.
     */
    public static String getCurrentDate() {
        Date d = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        return df.format(d);
    }

    /**
     * Same as getCurrentDate plus the 24-hour hour, giving ten digits.
     */
    public static String getCurrentDateHour() {
        Date d = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHH");
        return df.format(d);
    }

}

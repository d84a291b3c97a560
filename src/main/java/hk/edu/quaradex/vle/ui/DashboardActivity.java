/*
 * Shows the registered user's schools as a list and keeps each school's data and tile badges
 * current. On start it either loads at once or, on a background thread, checks the stored
 * accounts: with none it restores them from the registration service, and with a stale stamp it
 * reloads. loadDashboard fetches every account's profile on a worker thread, saves students and
 * schools to AppRepository, then reads the schools back and gives them to the adapter on the UI
 * thread, followed by badge counts and any pending notification. Profile flags can divert the load
 * into a forced logout or a renewal that re-activates each account and loads again. The fields
 * userlist, schoolModelList, dashboardState, logout, renew and index are shared between Retrofit
 * callbacks, executor threads and the UI thread.
 */
package hk.edu.quaradex.vle.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import hk.edu.quaradex.vle.MainActivity;
import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.adapter.SchoolAdapter;
import hk.edu.quaradex.vle.adapter.SchoolViewModel;
import hk.edu.quaradex.vle.api.DashboardService;
import hk.edu.quaradex.vle.api.NotificationService;
import hk.edu.quaradex.vle.api.RegisterService;
import hk.edu.quaradex.vle.api.VleResponse;
import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.common.Utils;
import hk.edu.quaradex.vle.db.AppRepository;
import hk.edu.quaradex.vle.model.Output;
import hk.edu.quaradex.vle.model.School;
import hk.edu.quaradex.vle.model.SchoolModel;
import hk.edu.quaradex.vle.model.SchoolTile;
import hk.edu.quaradex.vle.model.Student;
import hk.edu.quaradex.vle.model.StudentModel;
import hk.edu.quaradex.vle.model.Tile;
import hk.edu.quaradex.vle.model.UnlockedUser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardActivity extends AppCompatActivity {

    private static final String TAG = "DashboardActivity";
    /**
     * Bundle key for dashboardState, read in onCreate and onRestoreInstanceState and written in
     * onSaveInstanceState.
     */
    private static final String DASHBOARD_STATE = "DASHBOARD_STATE";
    /**
     * Bundle key for the serialized school list, so a recreated screen can show the last schools
     * before any reload.
     */
    private static final String SCHOOL_LIST = "SCHOOL_LIST";

    private RecyclerView rvSchool;
    private RecyclerView rvSchoolTile;
    private MaterialButton btnConfig;
    private RecyclerView.LayoutManager layoutManager;
    private ProgressBar progressBar;

    /**
     * Schools currently on screen. It is replaced on the UI thread after each load, sent as JSON
     * to ConfigActivity and saved in the Bundle.
     */
    private List<SchoolModel> schoolModelList;

    /**
     * Target size for the polling loop in loadDashboard. The loop stops early only when the
     * repository's school count equals this value.
     */
    private int noOfSchool = -1;

    private SchoolViewModel schoolViewModel;
    private SwipeRefreshLayout swDashboard;
    private SchoolAdapter adapter;
    /**
     * Stamp from Utils.getCurrentDateHour() taken after the last completed load, or empty when
     * there has been none. onCreate and onRestart compare it with the current stamp to choose
     * between a full reload and a badge refresh only.
     */
    private String dashboardState = "";
    /**
     * Accounts used by loadDashboard. It is null until first needed, and loadDashboard reads the
     * repository only while it is null. restoreUser and renewApp set it to the server's list
     * before reloading, so that list is used directly.
     */
    private List<UnlockedUser> userlist;
    /**
     * Set by refreshUserProfile on a worker thread when any profile answers "1", and cleared at
     * the start of each load. One flagged account is enough to divert the whole dashboard.
     */
    private boolean logout = false;
    private boolean renew = false;
    /**
     * Counts activateAppToken replies in renewApp and is reset to 0 before they are sent. With
     * three accounts, the third onResponse makes it 3 and starts loadDashboard. Only onResponse
     * increments it; a failure shows the corrupt-data dialog instead.
     */
    private int index = 0;
    /**
     * The data of a tapped notification, opened once the school list is loaded.
     */
    private String notifyData;

    /**
     * Builds the list and decides whether to load now. Any list restored from the Bundle is shown
     * at once, before fresh data arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new SchoolAdapter(this);

        if (savedInstanceState != null) {
            dashboardState = savedInstanceState.getString(DASHBOARD_STATE);
            // onSaveInstanceState always stores an ArrayList under this key, which makes the cast
            // hold.
            schoolModelList = (ArrayList<SchoolModel>) savedInstanceState.getSerializable(SCHOOL_LIST);
            adapter.setSchoolList(schoolModelList);
            Log.d(TAG, "load dashboardState :" + dashboardState);
        } else {
            schoolModelList = new ArrayList<SchoolModel>();
            Log.d(TAG, "new dashboardState :" + dashboardState);
        }

        setContentView(R.layout.activity_dashboard);

        // Passes the application context, not the activity, so the singleton holds nothing tied to
        // this screen's lifetime.
        App.getInstance().setContext(getApplicationContext());

        progressBar = findViewById(R.id.progressbar);
        btnConfig = findViewById(R.id.btnConfig);
        rvSchool = findViewById(R.id.rvSchool);
        rvSchool.setAdapter(adapter);
        rvSchool.setLayoutManager(new LinearLayoutManager(this));

        // A fresh launch flagged NEW, with no saved stamp, loads straight away. Any other start
        // first checks the stored accounts off the main thread.
        if (getIntent().getBooleanExtra("NEW", false) && dashboardState.equals("")) {
            Log.d(TAG, "New Dashboard");
            loadDashboard();
        } else {
            Log.d(TAG, "Start Dashboard");
            AppRepository repository = AppRepository.getInstance(getApplicationContext());
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                // This local list shadows the field, so the field stays null and loadDashboard
                // reads the repository again itself.
                List<UnlockedUser> userlist = repository.getAllUsersNow();
                Log.d(TAG, "User count:" + userlist.size());
                // With no stored accounts, they are restored from the server. With accounts
                // present and a stale stamp, the dashboard reloads. With a current stamp, the list
                // restored from the Bundle stays as it is.
                if (userlist.size() == 0) {
                    Log.d(TAG, "User record missing");
                    restoreUser();
                } else if (!dashboardState.equals(Utils.getCurrentDateHour())) {
                    loadDashboard();
                }
            });
            // The queued task still runs; the thread ends after it.
            executor.shutdown();
        }

        // onCreate runs on the UI thread, so the UI work that loadDashboard posts runs only after
        // this line, and it sees the value.
        notifyData = getIntent().getStringExtra("notify_data");

        btnConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "btnConfig onClick");

                // ConfigActivity gets the current schools as a JSON string in the
                // "schoolModelListJson" extra, not as Parcelable objects.
                Intent intent = new Intent(DashboardActivity.this, ConfigActivity.class);

                Gson gson = new Gson();
                String schoolModelListJson = gson.toJson(schoolModelList);
                intent.putExtra("schoolModelListJson", schoolModelListJson);
                startActivity(intent);
            }
        });

        schoolViewModel = ViewModelProviders.of(this).get(SchoolViewModel.class);

        swDashboard = findViewById(R.id.sw_dashboard);

        // The swipe spinner is stopped at once because loadDashboard shows its own progress bar
        // while it works.
        swDashboard.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDashboard();
                swDashboard.setRefreshing(false);
            }
        });
    }

    /**
     * Called from the worker thread in refreshUserProfile, once per profile reply, so the dialog
     * is posted to the UI thread. Each outdated reply can open its own dialog. The dialog cannot
     * be cancelled.
     */
    private void checkAppBuild(String requiredBuild) {
        Log.d(TAG, "Check app");
        if (!Utils.checkAppBuild(requiredBuild)) {
            Log.d(TAG, "App outdated:" + requiredBuild);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MaterialAlertDialogBuilder builder =
                            new MaterialAlertDialogBuilder(DashboardActivity.this,
                                    R.style.ThemeOverlay_MaterialComponents_Dialog_Alert)
                                    .setTitle("Update Available")
                                    .setMessage("Please update to the latest version.")
                                    .setCancelable(false)
                                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                        // Left empty on purpose: the real handler is set on the
                                        // button after show(), which keeps the dialog open when
                                        // Update is tapped.
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // getButton returns the button only after show(), so both calls follow it. A
                    // View listener set straight on the button skips AlertDialog's automatic
                    // dismiss, so the dialog stays up after Update is tapped.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.updateApp(DashboardActivity.this);
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs on the polling thread in loadDashboard, so the dialog is posted to the UI thread. Close
     * passes the repository's school list to Utils.logoutApp.
     */
    private void logoutUser(List<SchoolModel> schoolList) {

        Log.d(TAG, "Logout user");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MaterialAlertDialogBuilder builder =
                        new MaterialAlertDialogBuilder(DashboardActivity.this,
                                R.style.ThemeOverlay_MaterialComponents_Dialog_Alert)
                                .setMessage("For the security reason, system requires user login again.")
                                .setCancelable(false)
                                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        Utils.logoutApp(DashboardActivity.this, schoolList);
                                    }
                                });
                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            }
        });

    }

    /**
     * Shows a dialog that confirms itself after a countdown and then starts renewApp with the
     * schools read in loadDashboard. The call comes from a background thread, so the UI work is
     * posted.
     */
    private void renewUser(List<SchoolModel> schoolList) {

        Log.d(TAG, "Renew user");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MaterialAlertDialogBuilder builder =
                        new MaterialAlertDialogBuilder(DashboardActivity.this,
                                R.style.ThemeOverlay_MaterialComponents_Dialog_Alert)
                                .setMessage("Update school data")
                                .setCancelable(false)
                                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        Log.d(TAG, "renewUser progressBar VISIBLE");
                                        // The progress bar stays visible until renewApp's last
                                        // activation reply starts a reload, which then hides it.
                                        progressBar.setVisibility(View.VISIBLE);

                                        Log.d(TAG, "renewUser Utils.renewApp");

                                        renewApp(schoolList);
                                    }
                                });

                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);

                // Count down on the button, then close the dialog automatically
                CountDownTimer counter = new CountDownTimer(4000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Ticks under one second are skipped so the button never reads "0" before
                        // onFinish.
                        if (millisUntilFinished >= 1000) {
                            Log.d(TAG, "CountDownTimer onTick " + (millisUntilFinished / 1000));
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("" + millisUntilFinished / 1000);
                        }
                    }

                    @Override
                    public void onFinish() {
                        Log.d(TAG, "CountDownTimer onFinish ");
                        // Runs the same positive-button handler as a tap: it dismisses the dialog
                        // and calls renewApp.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).callOnClick();
                    }
                };
                counter.start();
                // Closing the dialog, by tap or by the countdown, stops the countdown.
                dialog.setOnDismissListener(d -> counter.cancel());
            }
        });

    }

    /**
     * First deactivates the tokens for the current schools, then asks the registration service for
     * the account list. On success it clears the repository and activates the app token at each
     * account's domain, saving only the accounts that succeed. The dashboard reloads once every
     * activation has answered. An empty list sends no activations, so no reload follows.
     */
    private void renewApp(List<SchoolModel> schoolList) {
        Utils.serverDeactivateToken(schoolList);
        JsonObject request = new JsonObject();
        request.addProperty("email", App.getInstance().getEmail());
        request.addProperty("token", App.getInstance().getToken());
        Call<Output> call = RegisterService.getApi().renewUser(request);

        Log.d(TAG, "renewUser 01");

        // Reset before any reply can arrive. Retrofit on Android delivers these callbacks on the
        // main thread, so only that thread touches the counter.
        index = 0;

        call.enqueue(new Callback<Output>() {
            @Override
            public void onResponse(Call<Output> call, Response<Output> response) {

                Output output = response.body();

                if (output != null) {
                    if (output.getSuccess()) {
                        Log.d(TAG, "renewUser 02");
                        userlist = output.getUnlockedUserList();
                        AppRepository repository = AppRepository.getInstance(DashboardActivity.this);

                        // Clears the stored data before the new accounts are saved, so accounts
                        // missing from the new list do not remain.
                        repository.reset();

                        for (UnlockedUser u : userlist) {
                            try {

                                // Builds the account's base address from the https scheme, the
                                // account's domain as host and the root path "/".
                                URL url = new URL("https", u.getDomain(), "/");
                                JsonObject requestData = new JsonObject();
                                requestData.addProperty("email", App.getInstance().getEmail());
                                requestData.addProperty("token", App.getInstance().getToken());
                                requestData.addProperty("moodleid", u.getId());

                                Log.d(TAG, "activateAppToken 01");

                                Call<VleResponse<String>> dashboardCall = DashboardService.activateAppToken(url.toString(), requestData);

                                dashboardCall.enqueue(new Callback<VleResponse<String>>() {

                                    @Override
                                    public void onResponse(Call<VleResponse<String>> call, Response<VleResponse<String>> response) {

                                        Log.d(TAG, " activateAppToken 02");

                                        VleResponse<String> output = response.body();

                                        if (output != null) {
                                            if (output.getSuccess()) {
                                                Log.d(TAG, "Success:" + output.getMessage());
                                                Log.d(TAG, "Save user:" + u.getId());
                                                // An account whose activation returns success=false
                                                // is not saved, but its reply still counts toward
                                                // index.
                                                repository.saveUser(u);
                                            }

                                        } else {
                                            alertDataCorrupt();
                                        }

                                        index++;

                                        // The reload uses the field userlist, which is now the
                                        // server's list and non-null, so the repository is not
                                        // re-read for accounts.
                                        if (index == userlist.size())
                                            loadDashboard();
                                    }

                                    @Override
                                    public void onFailure(Call<VleResponse<String>> call, Throwable throwable) {
                                        alertDataCorrupt();
                                    }
                                });
                            } catch (MalformedURLException e) {
                                alertDataCorrupt();
                            }

                        }

                    } else {
                        alertDataCorrupt();
                    }
                } else {
                    alertDataCorrupt();
                }
            }

            @Override
            public void onFailure(Call<Output> call, Throwable throwable) {
                alertDataCorrupt();
            }
        });

    }

    /**
     * Builds the dialog directly, so it must run on the UI thread; every caller is a Retrofit
     * callback, which is delivered there. Close calls Utils.resetApp.
     */
    private void alertDataCorrupt() {
        MaterialAlertDialogBuilder builder =
                new MaterialAlertDialogBuilder(DashboardActivity.this,
                        R.style.ThemeOverlay_MaterialComponents_Dialog_Alert)
                        .setTitle("Data corrupted")
                        .setMessage("Please register again!")
                        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();

                                Utils.resetApp(DashboardActivity.this);
                            }
                        });

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
    }

    /**
     * Called from the executor in onCreate when no accounts are stored. It asks the registration
     * service for the account list using the stored email and token. Success resets the
     * repository, saves each account and loads the dashboard. The other outcomes react
     * differently: success=false hides progress and shows a dialog, a null body resets the app at
     * once, and a network failure only hides progress and logs.
     */
    private void restoreUser() {

        Log.d(TAG, "Restore user");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "restoreUser progressBar VISIBLE");
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        String token = App.getInstance().getToken();

        Log.d(TAG, "Restore Email:" + App.getInstance().getEmail());
        // Only whether a token exists is logged, not its value.
        Log.d(TAG, "Restore Token present:" + (token != null));

        JsonObject request = new JsonObject();
        request.addProperty("email", App.getInstance().getEmail());
        request.addProperty("token", token);
        Call<Output> call = RegisterService.getApi().restoreUser(request);

        call.enqueue(new Callback<Output>() {
            @Override
            public void onResponse(Call<Output> call, Response<Output> response) {

                Output output = response.body();

                if (output != null) {
                    if (output.getSuccess()) {
                        Log.d(TAG, "Success:" + output.getMessage());
                        // Stored in the field so the loadDashboard below uses this list without
                        // reading the repository.
                        userlist = output.getUnlockedUserList();
                        AppRepository repository = AppRepository.getInstance(getApplicationContext());

                        repository.reset();

                        for (UnlockedUser u : userlist) {
                            Log.d(TAG, "Restore user start: " + u.getId());
                            repository.saveUser(u);
                            Log.d(TAG, "Restore user end: " + u.getId());
                        }

                        loadDashboard();

                    } else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "restoreUser progressBar GONE");
                                progressBar.setVisibility(View.GONE);
                            }
                        });

                        Log.d(TAG, "Fail:" + output.getMessage());
                            MaterialAlertDialogBuilder builder =
                                    new MaterialAlertDialogBuilder(DashboardActivity.this,
                                            R.style.ThemeOverlay_MaterialComponents_Dialog_Alert)
                                            .setTitle("Data corrupted")
                                            .setMessage("Please register again!")
                                            .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();

                                                    Utils.resetApp(DashboardActivity.this);
                                                }
                                            });

                            AlertDialog dialog = builder.create();
                            dialog.show();
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                    }
                } else {

                    // A null body comes, for example, from a non-2xx HTTP status, where Retrofit
                    // fills errorBody instead.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "restoreUser progressBar GONE");
                            progressBar.setVisibility(View.GONE);
                        }
                    });

                    Utils.resetApp(DashboardActivity.this);
                    Log.d(TAG, "restoreUser response:" + response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<Output> call, Throwable throwable) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "restoreUser onFailure progressBar GONE");
                        progressBar.setVisibility(View.GONE);
                    }
                });

                Log.d(TAG, "restore onFailure:" + throwable);
                throwable.printStackTrace();
            }
        });

    }

    /**
     * Sends one request per school with that school's student ids. The reply's data maps a tile
     * URL to badge text. For example, {"u1":"3"} sets badge "3" on the tile whose URL is "u1", and
     * tiles missing from the map keep their old badge. Each callback captures its own schoolModel,
     * so replies can arrive in any order.
     */
    private void updateTileCount() {

        App.getInstance().setContext(getApplicationContext());

        for (SchoolModel schoolModel : schoolModelList) {

            JsonArray jsonArray = new JsonArray();

            // Ids are sent as strings, giving a body such as {"user":["12","15"]}.
            for (StudentModel s : schoolModel.getStudentList()) {
                jsonArray.add(String.valueOf(s.getStudent().getId()));
            }

            JsonObject requestData = new JsonObject();
            requestData.add("user", jsonArray);

            Call<VleResponse<Map<String, String>>> call
                    = NotificationService.getTileCount(schoolModel.getSchool().getUrl(), requestData);

            call.enqueue(new Callback<VleResponse<Map<String, String>>>() {
                @Override
                public void onResponse(Call<VleResponse<Map<String, String>>> call, Response<VleResponse<Map<String, String>>> response) {

                    Log.d(TAG, schoolModel.getSchool().getName() + " getTileCount call onResponse");

                    VleResponse<Map<String, String>> output = response.body();

                    if (output != null) {
                        if (output.getSuccess()) {
                            if (output.getData() != null) {
                                for (SchoolTile tile : schoolModel.getTileList()) {
                                    if (output.getData().containsKey(tile.getUrl()))
                                        tile.setBadge(output.getData().get(tile.getUrl()));
                                }

                            }
                        } else {
                            Log.d(TAG, "ERROR:" + output.getMessage());
                        }
                    } else {
                        // A null body means a non-2xx reply, so Retrofit's errorBody is logged;
                        // the list is still given back to the adapter below.
                        Log.d(TAG, "call response:" + response.errorBody().toString());
                    }

                    // Badges are written in place on the shared SchoolTile objects, and the
                    // adapter is given the list again after each school's answer.
                    Log.d(TAG, "updateTileCount setSchoolList");
                    adapter.setSchoolList(schoolModelList);
                }

                @Override
                public void onFailure(Call<VleResponse<Map<String, String>>> call, Throwable throwable) {
                    Log.d(TAG, "call onFailure:" + throwable);
                    throwable.printStackTrace();
                }
            });
        }
    }

    /**
     * Parses the notification JSON into a map, finds the school whose lgdomain equals its
     * "domain", and opens the screen named by "module". If several schools match, the last one in
     * the list wins. A module other than message, diary or contact, or no matching school, opens
     * nothing.
     */
    private void notifyRedirect(String notifyData, List<SchoolModel> schoolList) {
        Log.d(TAG, "notify_data:" + notifyData);
        Map<String, String> notifyDataObj = new Gson().fromJson(notifyData, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        Log.d(TAG, "notify_data module:" + notifyDataObj.get("module"));

        SchoolModel schoolModel = null;
        for (SchoolModel s : schoolList) {
            if (s.getSchool().getLgdomain().equals(notifyDataObj.get("domain")))
                schoolModel = s;
        }

        if (schoolModel != null) {
            switch (notifyDataObj.get("module")) {
                case "message":
                    Intent intent = new Intent(DashboardActivity.this, MessageActivity.class);
                    // SchoolModel goes into the extra as Serializable, the same type that
                    // onSaveInstanceState stores in the Bundle.
                    intent.putExtra("SchoolModel", schoolModel);
                    intent.putExtra("messageid", notifyDataObj.get("messageid"));
                    startActivity(intent);
                    break;
                case "diary":
                    Intent diaryIntent = new Intent(DashboardActivity.this, DiaryActivity.class);
                    diaryIntent.putExtra("SchoolModel", schoolModel);
                    startActivity(diaryIntent);
                    break;
                case "contact":
                    Intent contactIntent = new Intent(DashboardActivity.this, ContactActivity.class);
                    // The contact screen gets only the school's API URL, not the whole model.
                    contactIntent.putExtra("apiurl", schoolModel.getSchool().getUrl());
                    startActivity(contactIntent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Observes the repository's live school list for as long as this activity is active. On each
     * change it builds a text dump of schools, school tiles, students and student tiles.
     */
    private void testDAO() {
        AppRepository repository = AppRepository.getInstance(getApplicationContext());
        LiveData<List<SchoolModel>> schoolList = repository.getAllSchoolsLive();
        schoolList.observe(this, list -> {
            String debug = "";
            debug += "\n\nSchool info\n";
            debug += "school count:" + list.size() + "\n";
            for (SchoolModel obj : list) {

                School school = obj.getSchool();

                debug += school.getLgdomain() + "::" + school.getName() + " \n";

                debug += "\nSchool Tile info\n";
                for (SchoolTile tile : obj.getTileList()) {
                    debug += tile.getName() + "\n";
                }

                debug += "\n\nStudent info\n";
                debug += "Student count:" + obj.getStudentList().size() + "\n";
                for (StudentModel model : obj.getStudentList()) {
                    Student student = model.getStudent();
                    debug += student.getId() + "::" + student.getFirstname() + " " + student.getLastname() + "\n";

                    debug += "\nStudent Tile info\n";
                    for (Tile tile : student.getTile()) {
                        debug += tile.getName() + "\n";
                    }
                }
            }
        });
    }

    /**
     * Clears the flags, shows progress with an empty list, and clears the stored students. A
     * worker then fetches every account's profile one after another. A second thread reads the
     * saved schools and either diverts to logout or renewal, or shows the list, stamps
     * dashboardState, refreshes badges and handles a pending notification.
     */
    private void loadDashboard() {

        Log.d(TAG, "loadDashboard");

        // Cleared before any profile is fetched, so a flag from an earlier load cannot divert this
        // one.
        logout = false;
        renew = false;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.setSchoolList(new ArrayList<>());
                    rvSchool.setAdapter(adapter);
                }
            }
        });

        AppRepository repository = AppRepository.getInstance(getApplicationContext());

        // Students are removed before the profiles below save them again, so students no longer
        // returned do not remain.
        repository.resetStudent();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {

            // Reads the repository only when no list has been set yet. After a restore or renewal,
            // the list from the server is used instead.
            if (userlist == null)
                userlist = repository.getAllUsersNow();

            Log.d(TAG, "User count:" + userlist.size());

            // Each call blocks on its network request, so all profiles and their saves are
            // attempted before the school read below starts.
            for (UnlockedUser u : userlist) {
                refreshUserProfile(u);
            }

            Thread thread = new Thread() {
                @Override
                public void run() {

                    List<SchoolModel> schoolList = repository.getAllSchools();

                    int index = 1;

                    // Poll the repository a few times until the saved schools show up
                    while (schoolList.size() != noOfSchool && index <= 3) {
                        Log.d(TAG, "before sleep " + index);
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "after sleep " + index);
                        schoolList = repository.getAllSchools();
                        index++;
                    }

                    // Logout is checked before renewal, so when both are set only the logout
                    // dialog appears. Either path returns before the list is shown or the stamp is
                    // updated, so the next onRestart loads again.
                    if (logout) {
                        logoutUser(schoolList);
                        return;
                    }

                    if (renew) {
                        renewUser(schoolList);
                        return;
                    }

                    // Copied into a variable that is never reassigned so the lambda can capture
                    // it, because schoolList changes inside the loop.
                    List<SchoolModel> finalSchoolList = schoolList;
                    runOnUiThread(() -> {

                        Log.d(TAG, "setSchoolList size " + finalSchoolList.size());

                        // The field is replaced here, on the UI thread, so the Config button and
                        // onSaveInstanceState see the new list.
                        schoolModelList = finalSchoolList;
                        adapter.setSchoolList(finalSchoolList);
                        rvSchool.setAdapter(adapter);
                        // Stamping marks this load as current, so an onRestart with the same stamp
                        // only refreshes badges.
                        dashboardState = Utils.getCurrentDateHour();
                        progressBar.setVisibility(View.GONE);
                        dashboardState = Utils.getCurrentDateHour();

                        Log.d(TAG, "refresh Executor School count:" + finalSchoolList.size());

                        Log.d(TAG, "runOnUiThread updateTileCount");

                        // Runs after schoolModelList is set, so badge requests go to the schools
                        // just loaded.
                        updateTileCount();

                        // A pending notification is handled once. Clearing the field and the
                        // intent extra keeps a later reload or onCreate from opening it again.
                        if (notifyData != null) {
                            notifyRedirect(notifyData, finalSchoolList);
                            notifyData = null;
                            getIntent().removeExtra("notify_data");
                        }
                    });
                }
            };
            thread.start();
        });
        // The queued load still runs; the thread ends after it.
        executor.shutdown();

    }

    /**
     * Runs on the executor thread and blocks on execute(). On success it tags the returned student
     * with the account's id, checks the required app build, sets the logout and renew flags when
     * their value is exactly "1", and saves the student and then its school. A failed reply or an
     * IOException is only logged, and that account adds nothing to the repository.
     */
    private void refreshUserProfile(UnlockedUser user) {

        Log.d(TAG, "refreshUserProfile: " + user.getId());

        AppRepository repository = AppRepository.getInstance(getApplicationContext());

        JsonObject requestData = new JsonObject();
        requestData.addProperty("user", user.getId());
        Call<VleResponse<Student>> dashboardCall = DashboardService.getUserProfile(user.getUrl(), requestData);

        Log.d(TAG, "refreshUserProfile execute: " + user.getId());

        try {
            Response<VleResponse<Student>> response = dashboardCall.execute();
            VleResponse<Student> output = response.body();
            if (output != null) {
                if (output.getSuccess()) {

                    // The saved student carries the id of the account this request was made for.
                    output.getData().setId(user.getId());

                    checkAppBuild(output.getData().getAndroidbuild());

                    Log.d(TAG, "refreshUserProfile logout: " + output.getData().getLogout());
                    if (output.getData().getLogout() != null && output.getData().getLogout().equals("1")) {
                        logout = true;
                    }

                    if (output.getData().getRenew() != null && output.getData().getRenew().equals("1")) {
                        renew = true;
                    }

                    Log.d(TAG, "refreshUserProfile renew: " + output.getData().getRenew());

                    Log.d(TAG, "refreshUserProfile saveStudent: " + output.getData().getId());
                    repository.saveStudent(output.getData());
                    repository.saveSchool(output.getData().getSchool());
                } else {
                    Log.d(TAG, "ERROR:" + output.getMessage());
                }
            } else {
                Log.d(TAG, "dashboardCall response:" + response.errorBody().toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before leaving. Yes starts MainActivity with CLEAR_TOP and the EXIT extra, clearing the
     * activities above it. No just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        new MaterialAlertDialogBuilder(this)
                .setTitle("Exit")
                .setMessage("Confirm to exit the app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(DashboardActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("EXIT", true);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * If the stamp still matches the current one, only the badges are refreshed. Otherwise, or if
     * the stamp is null, the whole dashboard reloads.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart");
        Log.d(TAG, "onRestart dashboardState :" + dashboardState);
        if (dashboardState != null && dashboardState.equals(Utils.getCurrentDateHour())) {
            Log.d(TAG, "onRestart updateTileCount");
            updateTileCount();
        } else {
            Log.d(TAG, "onRestart loadDashboard");
            loadDashboard();
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "before restore dashboardState :" + dashboardState);
        dashboardState = savedInstanceState.getString(DASHBOARD_STATE);
        Log.d(TAG, "after restore dashboardState :" + dashboardState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        Log.d(TAG, "save dashboardState :" + dashboardState);

        outState.putString(DASHBOARD_STATE, dashboardState);
        // The list is copied into an ArrayList because putSerializable needs a Serializable value,
        // and schoolModelList may hold whatever List type the repository returned.
        ArrayList<SchoolModel> arrayList = new ArrayList<>(schoolModelList);
        outState.putSerializable(SCHOOL_LIST, arrayList);
        super.onSaveInstanceState(outState);
    }
}

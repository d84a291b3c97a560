/*
 * Shows a settings screen with one row per school and fetches one notification config for each
 * school. onCreate decodes the school list from a JSON extra, binds it to the adapter, then calls
 * loadNotificationConfig, which pull-to-refresh also calls. Each call starts a fresh configList
 * round and fires one asynchronous request per school. The callbacks add to that round's list and
 * pass an ordered copy to the adapter once the counts match.
 */
package hk.edu.quaradex.vle.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.adapter.ConfigAdapter;
import hk.edu.quaradex.vle.api.ConfigService;
import hk.edu.quaradex.vle.api.VleListResponse;
import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.model.Config;
import hk.edu.quaradex.vle.model.SchoolModel;
import hk.edu.quaradex.vle.model.StudentModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigActivity extends AppCompatActivity {

    private static final String TAG = "ConfigActivity";

    private ProgressBar progressBar;
    private MaterialButton btnLogout;
    private MaterialButton btnLogoutAll;
    private MaterialButton btnFaq;
    private MaterialButton btnFeedback;
    private MaterialButton btnEmergency;
    private TextView tvBuildNumber;
    private SwipeRefreshLayout swConfig;

    private RecyclerView rvSchool;
    /**
     * Fixed in onCreate. Its size is the number of answers a round must collect before the adapter
     * is updated.
     */
    private ArrayList<SchoolModel> schoolModelList;
    private ConfigAdapter adapter;
    /**
     * Replaced at the start of each round, while callbacks keep their own reference to the list
     * that was current when they were sent.
     */
    private List<Config> configList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_config);
        App.getInstance().setContext(getApplicationContext());
        progressBar = findViewById(R.id.progressbar);
        btnLogout = findViewById(R.id.btnLogout);
        btnLogoutAll = findViewById(R.id.btnLogoutAll);
        btnFaq = findViewById(R.id.btnFaq);
        btnFeedback = findViewById(R.id.btnFeedback);
        btnEmergency = findViewById(R.id.btnEmergency);
        tvBuildNumber = findViewById(R.id.tvBuildNumber);
        tvBuildNumber.setText("Build:20230821");

        rvSchool = findViewById(R.id.rvSchool);
        // A missing extra, an empty string or the literal text "null" all give an empty list, so
        // the adapter never receives null.
        String listJson = getIntent().getStringExtra("schoolModelListJson");
        Log.d(TAG, "schoolModelListJson : " + listJson);
        if (listJson == null || listJson.isEmpty() || listJson.equals("null")) {
            schoolModelList = new ArrayList<>();
        } else {
            Gson gson = new Gson();
            schoolModelList = gson.fromJson(listJson, new TypeToken<List<SchoolModel>>(){}.getType());
        }

        adapter = new ConfigAdapter(this, schoolModelList);
        rvSchool.setAdapter(adapter);
        rvSchool.setLayoutManager(new LinearLayoutManager(this));

        swConfig = findViewById(R.id.swConfig);
        swConfig.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once, while the requests are still running. From
                // then on the progress bar is the only sign of loading.
                loadNotificationConfig();
                swConfig.setRefreshing(false);
            }
        });

        loadNotificationConfig();
    }

    private void loadNotificationConfig() {
        // With no schools nothing is sent and the progress bar stays hidden.
        if (schoolModelList.size() > 0) {
            progressBar.setVisibility(View.VISIBLE);
            configList = new ArrayList<>();
            for (SchoolModel model : schoolModelList) {
                loadSchoolConfig(model);
            }
        }
    }

    private void loadSchoolConfig(SchoolModel model) {
        JsonArray jsonArray = new JsonArray();
        // Ids go out as JSON strings, e.g. id 15 becomes "15", in one "user" array per school.
        for (StudentModel s : model.getStudentList()) {
            jsonArray.add(String.valueOf(s.getStudent().getId()));
        }
        JsonObject requestData = new JsonObject();
        requestData.add("user", jsonArray);
        // Answers go to the list of the round that asked, so a late answer from an earlier round
        // cannot fill a newer one.
        List<Config> round = configList;
        // Each school is queried at its own base URL, so schools on different servers answer
        // separately and in any order.
        Call<VleListResponse<Config>> call = ConfigService.getConfig(model.getSchool().getUrl(), requestData);
        call.enqueue(new Callback<VleListResponse<Config>>() {
            @Override
            public void onResponse(Call<VleListResponse<Config>> call, Response<VleListResponse<Config>> response) {
                VleListResponse<Config> output = response.body();
                // Only the first config in a successful answer is kept, and it is tagged with the
                // school's name so it can be matched back later.
                if (output != null && output.getSuccess() && !output.getData().isEmpty()) {
                    Config c = output.getData().get(0);
                    c.setSchoolName(model.getSchool().getName());
                    round.add(c);
                    // once every school has answered, list the configs in school order
                    if (round.size() == schoolModelList.size()) {
                        // The round's list fills in arrival order. Matching by school name
                        // rebuilds it in schoolModelList order. A school that gives no successful
                        // answer, or no config, adds nothing, so in that round the size never
                        // matches and the adapter is not updated.
                        List<Config> tempList = new ArrayList<>();
                        for (SchoolModel schoolModel : schoolModelList) {
                            for (Config config : round) {
                                if (schoolModel.getSchool().getName().equals(config.getSchoolName())) {
                                    tempList.add(config);
                                    break;
                                }
                            }
                        }
                        adapter.setConfigList(tempList);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<VleListResponse<Config>> call, Throwable throwable) {
                // A failure from any one school hides the bar, even while other schools' requests
                // are still pending.
                progressBar.setVisibility(View.GONE);
                Log.d(TAG, "call onFailure:" + throwable);
                throwable.printStackTrace();
            }
        });
    }
}

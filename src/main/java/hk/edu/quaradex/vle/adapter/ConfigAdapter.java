/*
 * Builds the settings list: one row per Config, showing the school name and a nested list of that
 * school's notification levels, then a final footer row. The footer has logout,
 * logout-all-devices, FAQ, feedback, an optional emergency button and the build number. Row i
 * pairs configList[i] with schoolModelList[i], so both lists must follow the same school order,
 * and the school list must be at least as long. Nothing is shown until setConfigList is called.
 * Both logout paths queue server deactivation calls, wipe local preferences and the messaging
 * token, then open RequestKeyActivity without waiting for the server to reply.
 */
package hk.edu.quaradex.vle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.api.DashboardService;
import hk.edu.quaradex.vle.api.VleResponse;
import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.common.Constants;
import hk.edu.quaradex.vle.messaging.MyFirebaseMessagingService;
import hk.edu.quaradex.vle.model.Config;
import hk.edu.quaradex.vle.model.SchoolModel;
import hk.edu.quaradex.vle.model.StudentModel;
import hk.edu.quaradex.vle.ui.ConfigActivity;
import hk.edu.quaradex.vle.ui.EmergencyActivity;
import hk.edu.quaradex.vle.ui.RequestKeyActivity;
import hk.edu.quaradex.vle.ui.WebActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigAdapter extends RecyclerView.Adapter<ConfigAdapter.ConfigViewHolder> {

    private static final int VIEW_TYPE_CELL = 1;
    private static final int VIEW_TYPE_FOOTER = 0;
    private static final String TAG = ConfigAdapter.class.getSimpleName();

    private Context context;
    private ArrayList<SchoolModel> schoolModelList;
    private List<Config> configList;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private ConfigUserAdapter configUserAdapter;

    /**
     * The context is expected to be an Activity, since the logout handlers cast it to Activity in
     * order to finish it.
     */
    public ConfigAdapter(ConfigActivity context, ArrayList<SchoolModel> schoolModelList) {
        this.context = context;
        this.schoolModelList = schoolModelList;
    }

    /**
     * The list must not be null because its size is logged. The full refresh rebuilds every row,
     * including the footer.
     */
    public void setConfigList(List<Config> configList) {
        Log.d(TAG, "setConfigList size : "+configList.size());
        this.configList = configList;
        notifyDataSetChanged();
    }

    @Override
    public ConfigViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View theView;
        // getItemViewType returns the position, so viewType here equals the row index. The footer
        // is the index equal to configList.size(). For example, with 2 configs, rows 0 and 1 are
        // schools and row 2 is the footer. Because every position is its own view type, a footer
        // holder is never reused for a school row.
        if (viewType == configList.size()) {
            theView = LayoutInflater.from(context).inflate(R.layout.config_bottom, parent, false);
            // The footer's listeners and the emergency button's visibility are set once, when the
            // view is created, not on each bind.
            buildBottomView(theView);
        } else {
            theView = LayoutInflater.from(context).inflate(R.layout.config_school, parent, false);
        }
        return new ConfigViewHolder(theView);
    }

    private void buildBottomView(View theView) {
        MaterialButton btnLogout = theView.findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "btnLogout onClick");
                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context);
                dialog.setTitle("Logout?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // serverDeactivateToken reads the email and token and builds every
                            // request body before it returns. That must happen before clearDevice
                            // wipes the stored data. The requests themselves finish later in the
                            // background.
                            serverDeactivateToken();
                            clearDevice();
                            Intent intent = new Intent(context, RequestKeyActivity.class);
                            context.startActivity(intent);
                            ((Activity)context).finish();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
            }
        });
        MaterialButton btnLogoutAll = theView.findViewById(R.id.btnLogoutAll);
        btnLogoutAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "btnLogoutAll onClick");
                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context);
                dialog.setTitle("Logout all devices?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Unlike single logout, this sends one email-based request per school
                            // and includes no token or student id.
                            serverDeactivateEmail();
                            clearDevice();
                            Intent intent = new Intent(context, RequestKeyActivity.class);
                            context.startActivity(intent);
                            ((Activity)context).finish();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
            }
        });
        MaterialButton btnFaq = theView.findViewById(R.id.btnFaq);
        btnFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "btnFaq onClick");
                Intent intent = new Intent(context, WebActivity.class);
                String url = "https://docs.google.com/document/d/FAQ_DOCUMENT_ID/edit?usp=sharing";
                intent.putExtra("url", url);
                // Both sso extras are passed as false for the FAQ page, as they are for the
                // feedback form below.
                intent.putExtra("sso", false);
                intent.putExtra("ssostudent", false);
                context.startActivity(intent);
            }
        });
        MaterialButton btnFeedback = theView.findViewById(R.id.btnFeedback);
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "btnFeedback onClick");
                Intent intent = new Intent(context, WebActivity.class);
                String url = "https://docs.google.com/forms/d/e/FEEDBACK_FORM_ID/viewform?hl=en";
                intent.putExtra("url", url);
                intent.putExtra("sso", false);
                intent.putExtra("ssostudent", false);
                context.startActivity(intent);
            }
        });
        // The emergency button appears only when App holds non-empty emergency JSON. It is checked
        // only when the footer view is built, so later changes show only after a rebuild.
        if (App.getInstance().getEmergencyJson()!=null && !App.getInstance().getEmergencyJson().isEmpty()) {
            MaterialButton btnEmergency = theView.findViewById(R.id.btnEmergency);
            btnEmergency.setVisibility(View.VISIBLE);
            btnEmergency.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "btnEmergency onClick");
                    Intent intent = new Intent(context, EmergencyActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        TextView tvBuildNumber = theView.findViewById(R.id.tvBuildNumber);
        tvBuildNumber.setText("Build:" + Constants.APP_BUILD_NUMBER);
    }

    @Override
    public void onBindViewHolder(ConfigViewHolder holder, int position) {
        // The footer row needs no binding because buildBottomView wired it when the view was
        // created.
        if (position == configList.size()) {
            // bottom buttons row
        } else {
            Config config = configList.get(position);
            holder.tvSchoolName.setText(config.getSchoolName());
            // A new nested adapter is made on every bind. The field keeps only the most recent
            // one.
            configUserAdapter = new ConfigUserAdapter(context, schoolModelList.get(position));
            configUserAdapter.setConfig(config);
            holder.rvUser.setAdapter(configUserAdapter);
            holder.rvUser.setRecycledViewPool(recycledViewPool);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is added for the footer. A null list gives zero rows, so the footer does
        // not show either.
        return ((configList != null) ? (configList.size() + 1) : 0); // last item is bottom button
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ConfigViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSchoolName;
        private RecyclerView rvUser;

        public ConfigViewHolder(View itemView) {
            super(itemView);
            tvSchoolName = itemView.findViewById(R.id.tvSchoolName);
            rvUser = itemView.findViewById(R.id.rvUser);
            // The footer layout has no rvUser, so this holder also serves the footer row without a
            // layout manager.
            if (rvUser != null) {
                rvUser.setLayoutManager(new LinearLayoutManager(context));
            }
        }
    }

    /**
     * clear() removes every key in the app's preferences file, including the email MainActivity
     * checks, so the next launch goes to RequestKeyActivity. apply() writes to disk in the
     * background.
     */
    private void clearDevice() {
        SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
        MyFirebaseMessagingService.deleteToken();
    }

    /**
     * Sends one request for each student at each school. For example, 2 schools with 3 and 1
     * students send 4 requests, each tagged with that student's moodleid.
     */
    private void serverDeactivateToken() {
        App.getInstance().setContext(context);
        String email = App.getInstance().getEmail();
        String token = App.getInstance().getToken();
        for (SchoolModel sm : schoolModelList) {
            for (StudentModel stmodel : sm.getStudentList()) {
                JsonObject requestData = new JsonObject();
                requestData.addProperty("email", email);
                requestData.addProperty("token", token);
                requestData.addProperty("moodleid", stmodel.getStudent().getId());

                Call<VleResponse<String>> call = DashboardService.deactivateAppToken(sm.getSchool().getUrl(), requestData);
                call.enqueue(new Callback<VleResponse<String>>() {
                    @Override
                    public void onResponse(Call<VleResponse<String>> call, Response<VleResponse<String>> response) {
                        VleResponse<String> output = response.body();
                        // Replies are only logged. A failed or unsuccessful request is neither
                        // retried nor reported to the user, and logout goes ahead regardless.
                        if (output!=null && output.getSuccess()) {
                            String result = output.getData();
                            Log.d(TAG, "deactivateAppToken : " + result);
                        }
                    }

                    @Override
                    public void onFailure(Call<VleResponse<String>> call, Throwable t) {
                        Log.d(TAG, "call onFailure:" + t);
                    }
                });
            }
        }
    }

    /**
     * Sends one request per school, with only the email and token.
     */
    private void serverDeactivateEmail() {
        String email = App.getInstance().getEmail();
        String token = App.getInstance().getToken();
        for (SchoolModel sm : schoolModelList) {
            JsonObject requestData = new JsonObject();
            requestData.addProperty("email", email);
            requestData.addProperty("token", token);

            Call<VleResponse<String>> call = DashboardService.deactivateAppEmail(sm.getSchool().getUrl(), requestData);
            call.enqueue(new Callback<VleResponse<String>>() {
                @Override
                public void onResponse(Call<VleResponse<String>> call, Response<VleResponse<String>> response) {
                    VleResponse<String> output = response.body();
                    if (output!=null && output.getSuccess()) {
                        String result = output.getData();
                        Log.d(TAG, "deactivateAppEmail : " + result);
                    }
                }

                @Override
                public void onFailure(Call<VleResponse<String>> call, Throwable t) {
                    Log.d(TAG, "call onFailure:" + t);
                }
            });
        }
    }
}

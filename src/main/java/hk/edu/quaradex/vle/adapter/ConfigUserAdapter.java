/*
 * Shows and edits the notification levels for one school. Each row is a key from the config's
 * notifylevels map, either a student id or "0" for general messages, paired with a level code: "0"
 * for None, "1" for Daily, "2" for Immediate. keyList and valueList are copied from the same map,
 * so matching indexes pair each key with its value, as long as the map's keySet and values iterate
 * in the same order. Tapping a row opens a single-choice dialog. The chosen level is stored
 * locally at once, posted to the school's server without waiting, and the list is redrawn.
 */
package hk.edu.quaradex.vle.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.api.ConfigService;
import hk.edu.quaradex.vle.api.VleResponse;
import hk.edu.quaradex.vle.model.Config;
import hk.edu.quaradex.vle.model.SchoolModel;
import hk.edu.quaradex.vle.model.StudentModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ConfigUserAdapter extends RecyclerView.Adapter<ConfigUserAdapter.ConfigUserViewHolder> {

    private static final String TAG = ConfigUserAdapter.class.getSimpleName();

    private Context context;
    private SchoolModel schoolModel;
    private Config config;
    private List<String> keyList;
    private List<String> valueList;

    public ConfigUserAdapter(Context context, SchoolModel schoolModel) {
        this.context = context;
        this.schoolModel = schoolModel;
    }

    /**
     * Requires a non-null config with a non-null notifylevels map. Until this is called, the list
     * has no rows.
     */
    public void setConfig(Config config) {
        this.config = config;
        keyList = new ArrayList<>(config.getNotifylevels().keySet());
        valueList = new ArrayList<>(config.getNotifylevels().values());
        notifyDataSetChanged();
    }

    @Override
    public ConfigUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View theView = LayoutInflater.from(context).inflate(R.layout.config_user, parent, false);
        return new ConfigUserViewHolder(theView);
    }

    @Override
    public void onBindViewHolder(ConfigUserViewHolder holder, int position) {
        // The label stays "General " if the key matches no student. The "0" check sits inside the
        // student loop, so a school with an empty student list shows "General " even for key "0".
        String text = "General ";
        for (StudentModel stmodel : schoolModel.getStudentList()) {
            if (keyList.get(position).equals(String.valueOf(stmodel.getStudent().getId()))) {
                text = stmodel.getStudent().getFirstname() + " " + stmodel.getStudent().getLastname();
            }
            else if (keyList.get(position).equals("0")) {
                text = "General Messages";
            }
        }
        holder.tvOptionName.setText(text);
        String value = valueList.get(position);
        int selected = 0;
        // The dialog lists Immediate, Daily, None in that order, so the index is the reverse of
        // the level code: "2" is index 0 and "0" is index 2. An unknown code is shown as it is,
        // with index 0 preselected.
        if (value.equals("0")) {
            value = "None";
            selected = 2;
        } else if (value.equals("1")) {
            value = "Daily";
            selected = 1;
        } else if (value.equals("2")) {
            value = "Immediate";
            selected = 0;
        }
        holder.tvOptionValue.setText(value);

        String[] array = new String[]{ "Immediate", "Daily", "None" };
        // Copied to effectively final locals so the anonymous click listener can capture them.
        String finalText = text;
        int finalSelected = selected;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setTitle(finalText)
                        .setSingleChoiceItems(array, finalSelected
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int idx) {
                                        // Turns the dialog index back into a level code. For
                                        // example, picking Daily (index 1) gives "1", and picking
                                        // None (index 2) gives "0".
                                        String retval = "0";
                                        if (idx == 2) {
                                            retval = "0";
                                        } else if (idx == 1) {
                                            retval = "1";
                                        } else if (idx == 0) {
                                            retval = "2";
                                        }
                                        // The local value changes before the server answers and is
                                        // not rolled back if the request fails. position is the
                                        // index captured at bind time.
                                        valueList.set(position, retval);

                                        // post new level
                                        updateServer(keyList.get(position), retval);

                                        // Redraws every row so the new level label appears.
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .show();
            }
        });
    }

    /**
     * userid is the row's map key, so "0" sets the general level. The server's answer is only
     * logged.
     */
    private void updateServer(String userid, String level) {
        JsonObject requestData = new JsonObject();
        requestData.addProperty("user", userid);
        requestData.addProperty("notification", level);

        Call<VleResponse<String>> call = ConfigService.setConfig(schoolModel.getSchool().getUrl(), requestData);
        call.enqueue(new Callback<VleResponse<String>>() {
            @Override
            public void onResponse(Call<VleResponse<String>> call, Response<VleResponse<String>> response) {
                VleResponse<String> output = response.body();
                if (output!=null && output.getSuccess()) {
                    String result = output.getData();
                    Log.d(TAG, "setConfig : " + output);
                }
            }

            @Override
            public void onFailure(Call<VleResponse<String>> call, Throwable t) {
                Log.d(TAG, "call onFailure:" + t);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero until setConfig has filled valueList.
        return(valueList!=null?valueList.size():0);
    }

    public class ConfigUserViewHolder extends RecyclerView.ViewHolder {
        private TextView tvOptionName;
        private TextView tvOptionValue;

        public ConfigUserViewHolder(View itemView) {
            super(itemView);

            tvOptionName = itemView.findViewById(R.id.tvOptionName);
            tvOptionValue = itemView.findViewById(R.id.tvOptionValue);
        }
    }
}

/*
 * Shows a school's diary messages together with a row of tag chips that filter them. onCreate
 * reads the SchoolModel extra, builds one checked chip per tag, and starts loading messages for
 * every student of the school. When the messages arrive, the adapter filters them by the joined
 * active tags. Each chip toggle then adds or removes its tag and filters again.
 */
package hk.edu.quaradex.vle.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.adapter.DiaryAdapter;
import hk.edu.quaradex.vle.api.DiaryService;
import hk.edu.quaradex.vle.api.VleListResponse;
import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.model.Diary;
import hk.edu.quaradex.vle.model.SchoolModel;
import hk.edu.quaradex.vle.model.StudentModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiaryActivity extends AppCompatActivity {

    private final static String TAG = DiaryActivity.class.getSimpleName();

    private ProgressBar pbDiary;
    private ChipGroup cgTag;
    private RecyclerView rvDiary;

    private DiaryAdapter diaryAdapter;
    private SchoolModel schoolModel;
    /**
     * Set in initChipGroup to the very list returned by getTags, so toggling chips edits the
     * model's own tag list.
     */
    private List<String> tagList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diary);
        App.getInstance().setContext(getApplicationContext());
        pbDiary = findViewById(R.id.pbDiary);
        cgTag = findViewById(R.id.cgTag);
        rvDiary = findViewById(R.id.rvDiary);

        // Expects the Intent to carry a serialized SchoolModel under this key. Later code calls it
        // without a null check.
        schoolModel = (SchoolModel) getIntent().getSerializableExtra("SchoolModel");

        diaryAdapter = new DiaryAdapter(this, schoolModel);
        rvDiary.setAdapter(diaryAdapter);
        rvDiary.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecor = new DividerItemDecoration(rvDiary.getContext(), DividerItemDecoration.VERTICAL);
        rvDiary.addItemDecoration(itemDecor);

        // Chips are built first, so tagList is already set when the load callback joins it.
        initChipGroup(cgTag, schoolModel.getTags());
        loadDiaryList();
    }

    private void loadDiaryList() {
        pbDiary.setVisibility(View.VISIBLE);
        JsonArray jsonArray = new JsonArray();
        for (StudentModel s : schoolModel.getStudentList()) {
            // Ids go out as JSON numbers here, e.g. 15, not as strings.
            jsonArray.add(s.getStudent().getId());
        }
        JsonObject requestData = new JsonObject();
        requestData.add("user", jsonArray);
        Call<VleListResponse<Diary>> call = DiaryService.getMessageList(schoolModel.getSchool().getUrl(), requestData);
        call.enqueue(new Callback<VleListResponse<Diary>>() {
            @Override
            public void onResponse(Call<VleListResponse<Diary>> call, Response<VleListResponse<Diary>> response) {
                Log.d(TAG, "call onResponse");
                VleListResponse<Diary> output = response.body();
                if (output != null) {
                    if (output.getSuccess()) {
                        diaryAdapter.setDiaryList(output.getData());
                        // Applies the active tags to the fresh list at once. For example, tags A
                        // and B become the filter text "A,B".
                        diaryAdapter.getFilter().filter(TextUtils.join(",", tagList));
                    } else {
                        Log.d(TAG, "ERROR:" + output.getMessage());
                    }
                } else {
                    // With no parsed body, Retrofit's errorBody holds the raw error response.
                    Log.d(TAG, "call response:" + response.errorBody().toString());
                }
                pbDiary.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<VleListResponse<Diary>> call, Throwable throwable) {
                pbDiary.setVisibility(View.GONE);
                Log.d(TAG, "call onFailure:" + throwable);
                throwable.printStackTrace();
            }
        });
    }

    private void initChipGroup(ChipGroup chipGroup, List<String> tags) {
        chipGroup.removeAllViews();
        tagList = tags;
        for (String text : tags) {
            Chip chip = new Chip(this);
            chip.setText(text);
            chip.setTag(text);
            // The value is in pixels, so chip width varies with screen density.
            chip.setMinWidth(300);
            chip.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            chip.setTextColor(getResources().getColorStateList(R.color.chip_text_color, getTheme()));
            chip.setChipBackgroundColorResource(R.color.chip_background_color);
            chip.setChipStrokeWidth(2);
            chip.setChipStrokeColor(getResources().getColorStateList(R.color.chip_text_color, getTheme()));
            chip.setCheckable(true);
            // Every chip starts checked, which matches tagList holding all tags. Checking before
            // the listener is attached keeps this first check from adding a tag twice.
            chip.setChecked(true);
            // checked chips make up the active tag filter
            chip.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    // A re-checked tag is appended at the end, so tag order in the filter text can
                    // change.
                    tagList.add(buttonView.getText().toString());
                } else {
                    tagList.remove(buttonView.getText().toString());
                }
                Log.i(TAG, "Active tags: " + TextUtils.join(",", tagList));
                diaryAdapter.getFilter().filter(TextUtils.join(",", tagList));
            });
            chipGroup.addView(chip);
        }
    }
}

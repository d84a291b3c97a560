/*
 * Shows a student's weekly timetable behind three filter buttons (today, tomorrow, all). Lessons
 * are fetched from the student's school server when the device is online, and otherwise, or when
 * the request fails, they come from a per-student SharedPreferences cache. The StudentModel from
 * the launching intent supplies the student id, the school URL and the cache key. Each successful
 * fetch is shown, filtered and then written over the cache. applyFilter steps from Today to
 * Tomorrow to All using the adapter's hasToday and hasNextday flags, while setFocus keeps a single
 * button highlighted by tracking it in btnSelected.
 */
package hk.edu.quaradex.vle.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.adapter.TimetableWeekAdapter;
import hk.edu.quaradex.vle.api.TimetableService;
import hk.edu.quaradex.vle.api.VleListResponse;
import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.common.Constants;
import hk.edu.quaradex.vle.common.Utils;
import hk.edu.quaradex.vle.model.StudentModel;
import hk.edu.quaradex.vle.model.Timetable;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimetableActivity extends AppCompatActivity {
	private static final String TAG = TimetableActivity.class.getSimpleName();

	private ProgressBar progressBar;
	private RecyclerView rvTimetable;
	private TimetableWeekAdapter timetableWeekAdapter;
	private StudentModel studentModel;
	private MaterialButton btnSelected;
	/**
	 * btn and btnId are parallel arrays: index 0 is today, 1 is tomorrow and 2 is all, and
	 * applyFilter and setFocus rely on these positions.
	 */
	private MaterialButton[] btn = new MaterialButton[3];
	private int[] btnId = new int[]{R.id.btnTimetableToday, R.id.btnTimetableTomorrow, R.id.btnTimetableAll};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timetable);

		App.getInstance().setContext(getApplicationContext());

		progressBar = findViewById(R.id.progressbar);
		rvTimetable = findViewById(R.id.rvTimetable);
		// The serializable extra must be present; its student and school are dereferenced when
		// loading and when building the cache key.
		studentModel = (StudentModel) getIntent().getSerializableExtra("StudentModel");

		for (int i = 0; i < btn.length; i++) {
			btn[i] = findViewById(btnId[i]);
			btn[i].setBackgroundColor(Color.WHITE);
			btn[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Today and Tomorrow go through applyFilter's fallback, while All, or any
					// other id, filters directly with no fallback.
					switch (v.getId()) {
						case R.id.btnTimetableToday:
							applyFilter("Today");
							break;
						case R.id.btnTimetableTomorrow:
							applyFilter("Tomorrow");
							break;
						case R.id.btnTimetableAll:
						default:
							timetableWeekAdapter.getFilter().filter("All");
							setFocus(btn[2]);
					}
				}
			});
		}
		// setFocus first resets btnSelected, so it must be non-null before the first call; seeding
		// it with btn[0] makes that first reset harmless.
		btnSelected = btn[0];
		setFocus(btnSelected);

		// Created after the listeners are set but before any click can be handled, because clicks
		// are only dispatched after onCreate returns.
		timetableWeekAdapter = new TimetableWeekAdapter(this, studentModel);
		rvTimetable.setAdapter(timetableWeekAdapter);
		rvTimetable.setLayoutManager(new LinearLayoutManager(this));

		loadTimetableList();
	}

	/**
	 * Resets the previous selection first, then highlights the new one; if both are the same
	 * button, the highlight applied second wins.
	 */
	private void setFocus(MaterialButton btnFocus) {
		btnSelected.setTextColor(Color.BLACK);
		btnSelected.setBackgroundColor(Color.WHITE);
		btnFocus.setTextColor(Color.WHITE);
		btnFocus.setBackgroundColor(Color.parseColor("#1148D2"));
		btnSelected = btnFocus;
	}

	/**
	 * Trace: with no lessons today but some tomorrow, "Today" recurses into "Tomorrow" and focuses
	 * btn[1]; with neither, it ends on "All" and btn[2]. Each load path sets the list before
	 * calling this, so the flags are read after the new data is in the adapter.
	 */
	private void applyFilter(String filter) {
		if (filter.equals("Today")) {
			if (timetableWeekAdapter.hasToday) {
				timetableWeekAdapter.getFilter().filter("Today");
				setFocus(btn[0]);
			} else {
				applyFilter("Tomorrow");
			}
		} else if ((filter.equals("Tomorrow")) && timetableWeekAdapter.hasNextday) {
			timetableWeekAdapter.getFilter().filter("Tomorrow");
			setFocus(btn[1]);
		} else {
			timetableWeekAdapter.getFilter().filter("All");
			setFocus(btn[2]);
		}
	}

	private void loadTimetableList() {
		progressBar.setVisibility(View.VISIBLE);

		// When offline no request is made; the cached list, or an empty one, is shown immediately.
		if (!Utils.isOnline(this)) {
			Log.d(TAG, "loadTimetableList offline");
			timetableWeekAdapter.setTimetableList(getLocalTimetable());
			applyFilter("Today");
			progressBar.setVisibility(View.GONE);
		} else {
			Log.d(TAG, "loadTimetableList online");
			// The request body is {"user": ["<id>"]}, with the student id sent as a string inside
			// an array.
			JsonArray list = new JsonArray();
			list.add(String.valueOf(studentModel.getStudent().getId()));
			JsonObject jsonObj = new JsonObject();
			jsonObj.add("user", list);
			Log.d(TAG, "call TimetableService getLessonList");
			// Each student's lessons come from that student's own school URL.
			Call<VleListResponse<Timetable>> call = TimetableService.getLessonList(studentModel.getStudent().getSchool().getUrl(), jsonObj);
			call.enqueue(new Callback<VleListResponse<Timetable>>() {

				@Override
				public void onResponse(Call<VleListResponse<Timetable>> call, Response<VleListResponse<Timetable>> response) {
					VleListResponse<Timetable> output = response.body();
					// A null body or an unsuccessful result leaves the adapter and the cache
					// untouched; only the progress bar is hidden.
					if (output != null && output.getSuccess()) {
						timetableWeekAdapter.setTimetableList(output.getData());
						applyFilter("Today");
						// The cache is overwritten only with data the server marked as successful.
						saveLocalTimetable(output.getData());
					}
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onFailure(Call<VleListResponse<Timetable>> call, Throwable t) {
					// On network failure the last cached list for this student is shown, filtered as
					// offline.
					timetableWeekAdapter.setTimetableList(getLocalTimetable());
					applyFilter("Today");
					progressBar.setVisibility(View.GONE);
					Log.d(TAG, "call onFailure:" + t);
				}
			});
		}

	}

	private void saveLocalTimetable(List<Timetable> lessonList) {
		SharedPreferences sp = getSharedPreferences(Constants.SHARED_TIMETABLE, MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		Gson gson = new Gson();
		String json = gson.toJson(lessonList);
		// The key is "<lgdomain>:<studentId>", so students of different schools with the same id
		// do not share an entry; getLocalTimetable must build the same key.
		String key = studentModel.getStudent().getSchool().getLgdomain() + ":" + studentModel.getStudent().getId();
		spEditor.putString(key, json);
		// apply() writes to disk asynchronously, so this does not block the main thread.
		spEditor.apply();
	}

	private List<Timetable> getLocalTimetable() {
		SharedPreferences sp = getSharedPreferences(Constants.SHARED_TIMETABLE, MODE_PRIVATE);
		Gson gson = new Gson();
		String key = studentModel.getStudent().getSchool().getLgdomain() + ":" + studentModel.getStudent().getId();
		// With nothing cached the adapter receives an empty list.
		String json = sp.getString(key, "[]");
		// A TypeToken keeps the List<Timetable> element type, which erasure would otherwise lose,
		// so Gson builds Timetable objects.
		Type type = new TypeToken<List<Timetable>>() {
		}.getType();
		// An empty cache of "[]" gives an empty list rather than null.
		return gson.fromJson(json, type);
	}

}

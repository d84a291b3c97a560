/*
 * Shows diary days, each with a date heading and a nested RecyclerView of its tasks filled by a
 * new DiaryTaskAdapter. The adapter keeps the full diaryList and the shown diaryFilterList.
 * setDiaryList sets both to the same list, and the filter rebuilds the shown one. Filtering keeps
 * a task when its comma-separated tags share at least one entry with the comma-separated
 * constraint. All nested task lists share one RecycledViewPool.
 */
package hk.edu.quaradex.vle.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.model.Diary;
import hk.edu.quaradex.vle.model.DiaryTask;
import hk.edu.quaradex.vle.model.SchoolModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DiaryAdapter extends RecyclerView.Adapter<DiaryAdapter.DiaryViewHolder> implements Filterable {
    /**
     * The full list of days and the source for each filtering pass.
     */
    private List<Diary> diaryList;
    /**
     * What binding and counting read. It is the same object as diaryList until a filter result is
     * published.
     */
    private List<Diary> diaryFilterList;
    private DiaryTaskAdapter diaryTaskAdapter;
    private Context context;
    private SchoolModel schoolModel;
    private RecyclerView.RecycledViewPool recycledViewPool;

    private static final String TAG = DiaryAdapter.class.getSimpleName();

    public DiaryAdapter(Context context, SchoolModel schoolModel){
        this.context = context;
        this.schoolModel = schoolModel;
        recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    public void setDiaryList(List<Diary> diaryList) {
        this.diaryList = diaryList;
        // Pointing both fields at one list means no filter is in effect and every day shows.
        this.diaryFilterList = diaryList;
        // diaryList must be non-null here, since its size is read for the log line.
        Log.d(TAG, "diaryList count:" + diaryList.size());
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter. performFiltering runs on a worker thread and
        // publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The result is built in a local list; the shown list changes only in
                // publishResults.
                List<Diary> filterList = new ArrayList<>();
                String tags = constraint.toString();
                // Split without trimming, so "maths, art" yields " art" with a leading space,
                // which only matches a tag written the same way. An empty constraint splits to
                // [""], which matches only tasks that have an empty tag entry, such as getTagged()
                // returning "".
                String[] tagsArr = tags.split(",");
                for(Diary d: diaryList){
                    List<DiaryTask> newDiaryTaskList = new ArrayList<>();
                    for(DiaryTask t: d.getTask()){
                        // getTagged() must be non-null for every task, or split throws.
                        String[] dtArr = t.getTagged().split(",");
                        // disjoint returns false when the two arrays share an exact,
                        // case-sensitive entry. For example, the constraint "maths,art" and a task
                        // tagged "art,music" share "art", so the task is kept.
                        if(!Collections.disjoint(Arrays.asList(tagsArr), Arrays.asList(dtArr))){
                            newDiaryTaskList.add(t);
                        }
                    }
                    // Days left with no matching task are omitted from the result.
                    if(newDiaryTaskList.size() >0){
                        // The new Diary carries only the date and the matching tasks, so the
                        // original day still holds every task for the next pass.
                        Diary newDiary = new Diary();
                        newDiary.setDate(d.getDate());
                        newDiary.setTask(newDiaryTaskList);
                        filterList.add(newDiary);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filterList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering always stores a List<Diary>. Every row
                // is then redrawn.
                diaryFilterList = (List<Diary>)results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public DiaryAdapter.DiaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View theView = LayoutInflater.from(context).inflate(R.layout.diary_list, parent, false);
        return new DiaryAdapter.DiaryViewHolder(theView);
    }

    @Override
    public void onBindViewHolder(DiaryAdapter.DiaryViewHolder holder, int position) {
        // position indexes the shown list, which may contain filtered copies rather than the
        // original days.
        Diary diary = diaryFilterList.get(position);
        holder.tvDiaryDate.setText(diary.getDate());

        // A fresh task adapter per bind keeps a recycled day row from showing another day's tasks.
        diaryTaskAdapter = new DiaryTaskAdapter(context);
        diaryTaskAdapter.setTaskList(diary.getTask());
        holder.rvDiaryTask.setAdapter(diaryTaskAdapter);
        // The shared pool lets task rows be reused across the nested lists of different days.
        holder.rvDiaryTask.setRecycledViewPool(recycledViewPool);

    }


    @Override
    public int getItemCount() {
        if (diaryFilterList != null)
            return diaryFilterList.size();
        return 0;
    }






    /**
     * Holds the date and the nested task list for one inflated day row.
     */
    public class DiaryViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDiaryDate;
        private RecyclerView rvDiaryTask;

        public DiaryViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDiaryDate = itemView.findViewById(R.id.tvDiaryDate);
            rvDiaryTask = itemView.findViewById(R.id.rvDiaryTask);

            // The layout manager and divider are set once per holder, so rebinding does not add
            // further dividers.
            rvDiaryTask.setLayoutManager(new LinearLayoutManager(context));
            DividerItemDecoration itemDecor = new DividerItemDecoration(rvDiaryTask.getContext(), DividerItemDecoration.VERTICAL);
            rvDiaryTask.addItemDecoration(itemDecor);

        }
    }
}

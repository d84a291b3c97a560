/*
 * Shows timetable days as cards, each holding a nested list of periods bound by a fresh
 * TimetablePeriodAdapter. Two lists are kept: the full week set by setTimetableList, and the
 * displayed list. The displayed list starts as the full week, and the filter can swap it for just
 * today or tomorrow. setTimetableList also records whether any day carries the today or next-day
 * flag, so callers can check hasToday and hasNextday before offering those filters. Every nested
 * period list takes its row views from one shared pool.
 */
package hk.edu.quaradex.vle.adapter;

import android.content.Context;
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
import hk.edu.quaradex.vle.model.StudentModel;
import hk.edu.quaradex.vle.model.Timetable;

import java.util.ArrayList;
import java.util.List;

public class TimetableWeekAdapter extends RecyclerView.Adapter<TimetableWeekAdapter.TimetableWeekViewHolder> implements Filterable {
    private static final String TAG = TimetableWeekAdapter.class.getSimpleName();
    private Context context;
    private StudentModel studentModel;
    private List<Timetable> timetableWeekList;
    /**
     * This is the list getItemCount and onBindViewHolder read. Only setTimetableList and
     * publishResults replace it.
     */
    private List<Timetable> timetableWeekFilterList;
    /**
     * setTimetableList sets these to true when any day's flag is "1"; nothing here sets them back
     * to false.
     */
    public boolean hasToday, hasNextday;
    private TimetablePeriodAdapter timetablePeriodAdapter;
    /**
     * Every nested period list shares this pool, so period rows that scroll off in one day can be
     * reused in another.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    public TimetableWeekAdapter(Context context, StudentModel studentModel){
        hasNextday = false;
        this.context = context;
        this.studentModel = studentModel;
        recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    public void setTimetableList(List<Timetable> timetableList){
        // Each day's flag strings must be non-null, because equals is called on them.
        for(Timetable t: timetableList){
            if(t.getDaytoday().equals("1")) hasToday = true;
            if(t.getDaynext().equals("1")) hasNextday = true;
        }
        this.timetableWeekList = timetableList;
        // Both fields point at the same list, so the unfiltered week shows until a filter runs.
        this.timetableWeekFilterList = timetableList;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // "Today" or "Tomorrow" keeps only the first flagged day, or nothing if none is
                // flagged. Any other constraint restores the full list. The constraint must not be
                // null. The result is built in a local list; the shown list changes only in
                // publishResults.
                List<Timetable> filterList = new ArrayList<Timetable>();
                if(constraint.toString().equals("Today")){
                    for(Timetable t: timetableWeekList){
                        if(t.getDaytoday().equals("1")){
                            filterList.add(t);
                            break;
                        }
                    }
                }else if(constraint.toString().equals("Tomorrow")){
                    for(Timetable t: timetableWeekList){
                        if(t.getDaynext().equals("1")){
                            filterList.add(t);
                            break;
                        }
                    }
                }else{
                    filterList = timetableWeekList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filterList;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls this on the main thread after filtering; the cast matches the list
                // type built in performFiltering.
                timetableWeekFilterList = (List<Timetable>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @NonNull
    @Override
    public TimetableWeekAdapter.TimetableWeekViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View theView = LayoutInflater.from(context).inflate(R.layout.timetable_week_list, parent, false);
        return new TimetableWeekViewHolder(theView);
    }

    @Override
    public void onBindViewHolder(@NonNull TimetableWeekAdapter.TimetableWeekViewHolder holder, int position) {

        Timetable timetable = timetableWeekFilterList.get(position);
        holder.tvHeading.setText(timetable.getDate());
        // Each bind creates a new period adapter, so each day's nested list shows only its own
        // tasks; the field keeps only the last one made.
        timetablePeriodAdapter = new TimetablePeriodAdapter(context);
        timetablePeriodAdapter.setTimetablePeriodList(timetable.getTask());
        holder.rvPeriod.setAdapter(timetablePeriodAdapter);
        holder.rvPeriod.setRecycledViewPool(recycledViewPool);
    }



    @Override
    public int getItemCount() {
        if(timetableWeekFilterList != null) return timetableWeekFilterList.size();
        return 0;
    }

    public class TimetableWeekViewHolder extends RecyclerView.ViewHolder {
        private TextView tvHeading;
        private RecyclerView rvPeriod;

        public TimetableWeekViewHolder(View itemView) {
            super(itemView);
            tvHeading = itemView.findViewById(R.id.tvHeading);
            rvPeriod = itemView.findViewById(R.id.rvPeriod);
            // The layout manager and divider are set once per holder here; adding the divider in
            // onBindViewHolder would stack another one on every rebind.
            rvPeriod.setLayoutManager(new LinearLayoutManager(context));

            DividerItemDecoration itemDecor = new DividerItemDecoration(rvPeriod.getContext(), DividerItemDecoration.VERTICAL);
            rvPeriod.addItemDecoration(itemDecor);
        }
    }

}

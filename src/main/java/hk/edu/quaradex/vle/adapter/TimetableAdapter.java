/*
 * Shows one row per timetable day: a date heading above a vertical stack of text lines, one per
 * task, built by hand on each bind rather than through a nested list. Callers pass the days to
 * setTimetableList, which replaces the data and redraws every row. Until that first call the
 * adapter reports no rows.
 */
package hk.edu.quaradex.vle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.model.StudentModel;
import hk.edu.quaradex.vle.model.Timetable;
import hk.edu.quaradex.vle.model.TimetableTask;

import java.util.List;

public class TimetableAdapter extends RecyclerView.Adapter<TimetableAdapter.TimetableViewHolder> implements Filterable {
    private static final String TAG = TimetableAdapter.class.getSimpleName();
    private Context context;
    private StudentModel studentModel;
    /**
     * Stays null until setTimetableList runs, and getItemCount counts that as empty.
     */
    private List<Timetable> timetableList;

    public TimetableAdapter(Context context, StudentModel studentModel){
        this.context = context;
        this.studentModel = studentModel;
    }

    public void setTimetableList(List<Timetable> timetableList){
        this.timetableList = timetableList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TimetableAdapter.TimetableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View theView = LayoutInflater.from(context).inflate(R.layout.timetable_list, parent, false);
        return new TimetableViewHolder(theView);
    }

    @Override
    public void onBindViewHolder(@NonNull TimetableAdapter.TimetableViewHolder holder, int position) {

        Timetable timetable = timetableList.get(position);
        holder.tvDate.setText(timetable.getDate());
        // Period numbers come from the task's position within the day, starting again at 1 for
        // each day, so the third task reads "Period 3 ...".
        int index = 1;
        // Holders are reused across days, so the old lines must be cleared first, or a day would
        // also show the previous day's periods.
        holder.llTask.removeAllViews();
        for(TimetableTask task: timetable.getTask()) {
            // The view is inflated with no parent, which drops the params from the XML, so the
            // next lines set wrap-content params by hand.
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.component_timetable_class_textview, null);
            tv.setText(
            "Period " + index++ + " " +
                    task.getClassName() + " " +
                    task.getExtra() + " " +
                    task.getRoom() + ""
            );
            tv.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.llTask.addView(tv);
            // The container is made visible only once a line is added; a day with no tasks keeps
            // whatever visibility the holder last had.
            holder.llTask.setVisibility(View.VISIBLE);
        }

    }



    @Override
    public int getItemCount() {
        if(timetableList != null) return timetableList.size();
        return 0;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class TimetableViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate;
        private LinearLayout llTask;

        public TimetableViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDate);
            llTask = itemView.findViewById(R.id.llTask);
        }
    }
}

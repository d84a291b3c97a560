/*
 * Binds one period of a day to a row showing its label, subject, teacher, room and time, and hides
 * optional parts rather than leaving them blank. TimetableWeekAdapter creates one of these for
 * each day and passes that day's task list through setTimetablePeriodList. Each optional view gets
 * both its text and its visibility on every bind, because a recycled row may still hold the
 * previous period's values.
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
import androidx.recyclerview.widget.RecyclerView;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.model.TimetableTask;

import java.util.List;

public class TimetablePeriodAdapter extends RecyclerView.Adapter<TimetablePeriodAdapter.TimetablePeriodViewHolder> implements Filterable {
    private static final String TAG = TimetablePeriodAdapter.class.getSimpleName();
    private Context context;
    /**
     * Stays null until the setter runs; getItemCount then reports zero.
     */
    private List<TimetableTask> timetablePeriodList;

    public TimetablePeriodAdapter(Context context){
        this.context = context;
    }

    public void setTimetablePeriodList(List<TimetableTask> timetablePeriodList){
        this.timetablePeriodList = timetablePeriodList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TimetablePeriodAdapter.TimetablePeriodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View theView = LayoutInflater.from(context).inflate(R.layout.timetable_period, parent, false);
        return new TimetablePeriodViewHolder(theView);
    }

    @Override
    public void onBindViewHolder(@NonNull TimetablePeriodAdapter.TimetablePeriodViewHolder holder, int position) {

        TimetableTask timetableTask = timetablePeriodList.get(position);
        // A non-empty period label wins, and otherwise the raw period is used. A non-empty result
        // gets a trailing dot, so the label "3" shows "3.". An empty label together with an empty
        // period leaves the text blank.
        String period = "";
        if(timetableTask.getPeriodlabel() != null && timetableTask.getPeriodlabel().length() > 0){
            period = timetableTask.getPeriodlabel();
        }else{
            period = timetableTask.getPeriod();
        }
        if(period.length() > 0) period += ".";
        holder.tvPeriod.setText(period);
        holder.tvSubject.setText(timetableTask.getSubjectname());

        // A missing or empty teacher name hides the view and clears its text, so a recycled row
        // shows no stale name.
        if(timetableTask.getTeachername() != null && timetableTask.getTeachername().length() > 0) {
            holder.tvTeacherName.setText(timetableTask.getTeachername());
            holder.tvTeacherName.setVisibility(View.VISIBLE);
        } else { holder.tvTeacherName.setText(""); holder.tvTeacherName.setVisibility(View.GONE); }

        // The room takes priority over the class name: room "B12" gives "@B12" whatever the class
        // name is. With no room, the class name is used as it stands.
        String classroom = "";
        if(classroom.length() < 2 && timetableTask.getClassName() != null && timetableTask.getClassName().length() > 0) classroom = timetableTask.getClassName();
        if(timetableTask.getRoom() != null && timetableTask.getRoom().length() > 0) classroom = "@" + timetableTask.getRoom();
        // The text shows only when it is longer than two characters, so a class name of "4A" or a
        // room giving "@5" is hidden.
        if(classroom.length() > 2){
            holder.tvClassRoom.setText(classroom);
            holder.tvClassRoom.setVisibility(View.VISIBLE);
        } else { holder.tvClassRoom.setText(""); holder.tvClassRoom.setVisibility(View.GONE); }

        String timing = timetableTask.getTiming();
        // Timing needs at least two characters to be shown; a null, empty or one-character value
        // hides the view.
        if(timing != null && timing.length() > 1) {
            holder.tvTiming.setText(timetableTask.getTiming());
            holder.tvTiming.setVisibility(View.VISIBLE);
        } else { holder.tvTiming.setText(""); holder.tvTiming.setVisibility(View.GONE); }
    }

    @Override
    public int getItemCount() {
        if(timetablePeriodList != null) return timetablePeriodList.size();
        return 0;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class TimetablePeriodViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPeriod;
        private TextView tvSubject;
        private TextView tvTeacherName;
        private TextView tvClassRoom;
        private TextView tvTiming;

        public TimetablePeriodViewHolder(View itemView) {
            super(itemView);
            tvPeriod = itemView.findViewById(R.id.tvPeriod);
            tvSubject = itemView.findViewById(R.id.tvSubject);
            tvTeacherName = itemView.findViewById(R.id.tvTeacherName);
            tvClassRoom = itemView.findViewById(R.id.tvClassRoom);
            tvTiming = itemView.findViewById(R.id.tvTiming);
        }
    }

}

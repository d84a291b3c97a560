/*
 * Shows diary tasks as rows with start and end times, subject, tags, an optional status badge and
 * timing text. A tap opens DiaryTaskActivity with the whole task as an intent extra. The list is
 * set through setTaskList, and a null list shows no rows.
 */
package hk.edu.quaradex.vle.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.model.DiaryTask;
import hk.edu.quaradex.vle.ui.DiaryTaskActivity;

import java.util.List;

public class DiaryTaskAdapter extends RecyclerView.Adapter<DiaryTaskAdapter.DiaryTaskViewHolder> {
    /**
     * Held by reference to the caller's list. It is null until setTaskList is called.
     */
    private List<DiaryTask> taskList;
    private Context context;

    private static final String TAG = DiaryTaskAdapter.class.getSimpleName();

    public DiaryTaskAdapter(Context context){
        this.context = context;
    }

    public void setTaskList(List<DiaryTask> task) {
        this.taskList = task;
        notifyDataSetChanged();
    }

    @Override
    public DiaryTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View theView = LayoutInflater.from(context).inflate(R.layout.diary_task_list, parent, false);
        return new DiaryTaskViewHolder(theView);
    }

    @Override
    public void onBindViewHolder(DiaryTaskViewHolder holder, final int position) {
        final DiaryTask task = taskList.get(position);

        // Both times start empty and each branch writes them, so a recycled row never keeps the
        // previous task's times.
        String tstart = "";
        String tend = "";
        // getAllday() and getTstarts() must be non-null, since equals is called on them. An
        // all-day task shows "All Day" and no end time. A start of "00:00" leaves both blank even
        // if an end is set. Otherwise, for example, "09:00" and "10:30" are shown as given.
        if(task.getAllday().equals("1")) {
            tstart = "All Day";
        }else if(task.getTstarts().equals("00:00")){
            // a start of 00:00 shows no times
        }else{
            Log.d(TAG, task.getSubject() + ": " + task.getTstarts() + " - " + task.getTends());
            tstart = task.getTstarts();
            tend = task.getTends();
        }

        holder.tvStartTime.setText(tstart);
        holder.tvEndTime.setText(tend);
        holder.tvSubject.setText(task.getSubject());
        holder.tvTag.setText(task.getTagged());
        // New and Recent share one button. When both are "1", "Recent" wins because it is set
        // last. A recycled row that is neither hides the button and clears the timing.
        holder.btnStatus.setVisibility(View.GONE);
        holder.tvTiming.setText("");
        // getNew() and getRecent() must be non-null, since equals is called on them.
        if(task.getNew().equals("1")) {
            holder.btnStatus.setText("New");
            holder.btnStatus.setVisibility(View.VISIBLE);
            holder.tvTiming.setText(task.getTiming());
        }

        if(task.getRecent().equals("1")) {
            holder.btnStatus.setText("Recent");
            holder.btnStatus.setVisibility(View.VISIBLE);
            holder.tvTiming.setText(task.getTiming());
        }

        // The listener is replaced on every bind so it captures this row's task rather than a
        // recycled row's.
        holder.itemView.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Log.d(TAG, "itemview click:" + task.getSubject());
                Intent intent = new Intent(context, DiaryTaskActivity.class);
                // This putExtra overload only accepts a Serializable or Parcelable value, so
                // DiaryTask must be one of these for the call to compile.
                intent.putExtra("task", task);
                context.startActivity(intent);
            }
        });


    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (taskList != null)
            return taskList.size();
        return 0;
    }



    /**
     * Looks up the six child views once per inflated row.
     */
    public class DiaryTaskViewHolder extends RecyclerView.ViewHolder {
        private TextView tvStartTime;
        private TextView tvEndTime;
        private TextView tvSubject;
        private TextView tvTag;
        private TextView tvTiming;
        private MaterialButton btnStatus;

        public DiaryTaskViewHolder(@NonNull View itemView) {
            super(itemView);

            tvStartTime = itemView.findViewById(R.id.tvStartTime);
            tvEndTime = itemView.findViewById(R.id.tvEndTime);
            tvSubject = itemView.findViewById(R.id.tvSubject);
            tvTag = itemView.findViewById(R.id.tvTag);
            tvTiming = itemView.findViewById(R.id.tvTiming);
            btnStatus = itemView.findViewById(R.id.btnStatus);

        }
    }
}

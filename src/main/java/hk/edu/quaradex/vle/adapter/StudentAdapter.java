/*
 * Lists the students of one school, each row showing a name above a grid of that student's tiles.
 * The caller supplies the list through setStudentList. Each bind creates a StudentTileAdapter for
 * that student and attaches it to the row's grid, and all rows share one view pool for tile views.
 */
package hk.edu.quaradex.vle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.common.Utils;
import hk.edu.quaradex.vle.model.Student;
import hk.edu.quaradex.vle.model.StudentModel;

import java.util.List;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.StudentViewHolder> {

    private Context context;
    private List<StudentModel> studentList;
    private StudentTileAdapter studentTileAdapter;
    private RecyclerView.RecycledViewPool recycledViewPool;

    public StudentAdapter(Context context) {
        this.context = context;
        recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    /**
     * Keeps the caller's list by reference. SchoolAdapter passes one already stripped of students
     * lacking a first or last name.
     */
    public void setStudentList(List<StudentModel> studentList) {
        this.studentList = studentList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StudentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View theView = LayoutInflater.from(context).inflate(R.layout.dashboard_student, parent, false);
        return new StudentViewHolder(theView);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentViewHolder holder, int position) {
        Student s = studentList.get(position).getStudent();
        // Joins the two name parts with a space; the SchoolAdapter filter keeps either part from
        // being null here.
        holder.tvStudentName.setText(s.getFirstname() + " " + s.getLastname());
        // A new tile adapter is made on each bind; the field only keeps the latest.
        studentTileAdapter = new StudentTileAdapter(context);
        studentTileAdapter.setStudentModel(studentList.get(position));
        holder.rvStudentTile.setAdapter(studentTileAdapter);
        // The shared pool lets tile views from one student row be reused in another.
        holder.rvStudentTile.setRecycledViewPool(recycledViewPool);
    }

    @Override
    public int getItemCount() {
        // Zero rows until setStudentList is called.
        if (studentList != null) {
            return studentList.size();
        } else return 0;
    }

    public class StudentViewHolder extends RecyclerView.ViewHolder {

        private TextView tvStudentName;
        private RecyclerView rvStudentTile;

        public StudentViewHolder(@NonNull View itemView) {
            super(itemView);
            tvStudentName = itemView.findViewById(R.id.tvStudentName);
            rvStudentTile = itemView.findViewById(R.id.rvStudentTile);
            // Computed once at holder creation with 220 as the argument, so recycled holders keep
            // this column count.
            int column = Utils.calculateNoOfColumns(context, 220);
            GridLayoutManager gridManager = new GridLayoutManager(context, column);
            rvStudentTile.setLayoutManager(gridManager);
        }
    }
}

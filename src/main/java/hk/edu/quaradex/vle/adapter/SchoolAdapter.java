/*
 * Drives the dashboard's outer list, with one row per school holding a grid of school tiles and a
 * vertical list of students. setSchoolList keeps only the schools whose tile list passes
 * Utils.valueExist. onBindViewHolder then builds a fresh SchoolTileAdapter and StudentAdapter for
 * each bound row. All rows' tile grids share one view pool and all rows' student lists share
 * another, so inner item views made for one school can be reused by another.
 */
package hk.edu.quaradex.vle.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.common.Utils;
import hk.edu.quaradex.vle.model.School;
import hk.edu.quaradex.vle.model.SchoolModel;
import hk.edu.quaradex.vle.model.StudentModel;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.SchoolViewHolder> {

    private static final String TAG = "SchoolAdapter";
    private Context context;
    private List<SchoolModel> schoolList;
    private SchoolTileAdapter schoolTileAdapter;
    private StudentAdapter studentAdapter;
    /**
     * Handed to every row's tile RecyclerView, so tile views scrolled away with one school can
     * serve the next school's grid; studentRecycledViewPool does the same for student rows.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    private RecyclerView.RecycledViewPool studentRecycledViewPool;

    public SchoolAdapter(Context context) {
        this.context = context;
        recycledViewPool = new RecyclerView.RecycledViewPool();
        studentRecycledViewPool = new RecyclerView.RecycledViewPool();
    }

    /**
     * Builds a new list instead of keeping the caller's, so later changes to the argument don't
     * reach the adapter. A school whose tiles fail valueExist gets no row at all. The argument
     * itself must be non-null, since it is iterated directly.
     */
    public void setSchoolList(List<SchoolModel> schoolList) {
        this.schoolList = new ArrayList<>();
        for (SchoolModel s : schoolList) {
            if (Utils.valueExist(s.getSchool().getTile()))
                this.schoolList.add(s);
        }
        // A full refresh is used because filtering can change both the size and the order of rows
        // relative to the previous list.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SchoolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View theView = LayoutInflater.from(context).inflate(R.layout.dashboard_school, parent, false);
        return new SchoolViewHolder(theView);
    }

    @Override
    public void onBindViewHolder(@NonNull SchoolViewHolder holder, int position) {
        School school = schoolList.get(position).getSchool();
        holder.tvSchoolName.setText(school.getName());
        // A new tile adapter is made on every bind and tied to this row's SchoolModel; the field
        // only ever holds the most recently bound one.
        schoolTileAdapter = new SchoolTileAdapter(context);
        schoolTileAdapter.setSchoolModel(schoolList.get(position));
        holder.rvSchoolTile.setAdapter(schoolTileAdapter);
        holder.rvSchoolTile.setRecycledViewPool(recycledViewPool);
        studentAdapter = new StudentAdapter(context);
        Log.d(TAG, school.getName() + " setStudentList in studentAdapter");
        // Drops students missing a first or last name, so StudentAdapter can join the two without
        // either being null. The same SchoolModel object was already given to the tile adapter
        // above, so writing the filtered list back also changes what that adapter later passes to
        // MessageActivity and DiaryActivity.
        List<StudentModel> newStudentList = new ArrayList<>();
        for (StudentModel s : schoolList.get(position).getStudentList()) {
            if (s.getStudent().getFirstname() != null && s.getStudent().getLastname() != null)
                newStudentList.add(s);
        }
        schoolList.get(position).setStudentList(newStudentList);
        studentAdapter.setStudentList(newStudentList);
        holder.rvUser.setAdapter(studentAdapter);
        holder.rvUser.setRecycledViewPool(studentRecycledViewPool);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setSchoolList has been called for the first time.
        if (schoolList != null) {
            return schoolList.size();
        } else return 0;
    }

    public class SchoolViewHolder extends RecyclerView.ViewHolder {

        private TextView tvSchoolName;
        private RecyclerView rvSchoolTile;
        private RecyclerView rvUser;

        public SchoolViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSchoolName = itemView.findViewById(R.id.tvSchoolName);
            rvSchoolTile = itemView.findViewById(R.id.rvSchoolTile);
            // The column count is computed once, when the holder is created, so a recycled holder
            // keeps that count through every later bind.
            int column = Utils.calculateNoOfColumns(context, 100);
            GridLayoutManager gridManager = new GridLayoutManager(context, column, LinearLayoutManager.VERTICAL, false);
            rvSchoolTile.setLayoutManager(gridManager);
            rvUser = itemView.findViewById(R.id.rvUser);
            // Student rows stack vertically inside the school row, while tiles above them use the
            // grid.
            rvUser.setLayoutManager(new LinearLayoutManager(context));
        }
    }

}

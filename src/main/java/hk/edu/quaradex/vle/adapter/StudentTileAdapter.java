package hk.edu.quaradex.vle.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.common.Utils;
import hk.edu.quaradex.vle.model.StudentModel;
import hk.edu.quaradex.vle.model.Tile;
import hk.edu.quaradex.vle.ui.ContactActivity;
import hk.edu.quaradex.vle.ui.TimetableActivity;
import hk.edu.quaradex.vle.ui.WebActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentTileAdapter extends RecyclerView.Adapter<StudentTileAdapter.StudentTileViewHolder> {

    private static final String TAG = "StudentTileAdapter";
    private Context context;
    private List<Tile> tileList;
    /**
     * Keyed by the tile's icon name; an unknown name makes get return null, which is then handed
     * to setIcon.
     */
    private Map<String, Drawable> iconMap;
    private StudentModel studentModel;

    public StudentTileAdapter(Context context) {
        this.context = context;
        initIcon();
    }

    /**
     * Runs from the constructor, so drawables load once per adapter, not per bind.
     */
    private void initIcon() {
        Resources res = context.getResources();
        iconMap = new HashMap<>();
        iconMap.put("LibraryIcon", ResourcesCompat.getDrawable(res, R.drawable.library, null));
        iconMap.put("ClockIcon", ResourcesCompat.getDrawable(res, R.drawable.clock, null));
        iconMap.put("ComputerIcon", ResourcesCompat.getDrawable(res, R.drawable.computer, null));
        iconMap.put("PhoneIcon", ResourcesCompat.getDrawable(res, R.drawable.phone, null));
        iconMap.put("DangerIcon", ResourcesCompat.getDrawable(res, R.drawable.danger, null));
        iconMap.put("BusIcon", ResourcesCompat.getDrawable(res, R.drawable.bus, null));
        iconMap.put("IsamsIcon", ResourcesCompat.getDrawable(res, R.drawable.isams, null));
    }

    /**
     * Tiles come straight from the model without copying, and the model must be non-null.
     */
    public void setStudentModel(StudentModel studentModel) {
        this.studentModel = studentModel;
        this.tileList = studentModel.getTileList();
        notifyDataSetChanged();
    }

    /**
     * Leaves studentModel untouched, yet every click path reads it, so setStudentModel must still
     * have been called.
     */
    public void setTileList(List<Tile> tileList) {
        this.tileList = tileList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StudentTileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View theView = LayoutInflater.from(context).inflate(R.layout.dashboard_student_tile, parent, false);
        return new StudentTileViewHolder(theView);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentTileViewHolder holder, int position) {
        final Tile tile = tileList.get(position);
        // INVISIBLE rather than GONE keeps the empty tile's cell, so the tiles after it stay in
        // their grid positions. getName must be non-null.
        if (tile.getName().isEmpty()) {
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            // recycled holders may have been hidden by an earlier empty tile
            holder.itemView.setVisibility(View.VISIBLE);
            holder.btnStudentTileIcon.setText(tile.getName());
            // The rgb value is expected as bare hex digits with no '#'; a malformed value makes
            // parseColor throw during bind.
            holder.btnStudentTileIcon.setBackgroundColor(Color.parseColor("#" + tile.getRgb()));
            holder.btnStudentTileIcon.setIcon(iconMap.get(tile.getIcon()));
            holder.btnStudentTileIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "btnStudentTileIcon onClick");
                    Log.d(TAG, "btnStudentTileIcon SSO domain:" + studentModel.getStudent().getSchool().getLgdomain());
                    // Both tests must pass: a valid URL on a tile with browser false goes on to
                    // the email, app and keyword branches.
                    if (tile.getBrowser() && Utils.isValidURL(tile.getUrl())) {
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("url", tile.getUrl());
                        // Unlike school tiles, this passes the student id, and takes the SSO
                        // domain from the student's school rather than from the tile.
                        intent.putExtra("id", studentModel.getStudent().getId());
                        intent.putExtra("sso", tile.getSso());
                        intent.putExtra("ssodomain", studentModel.getStudent().getSchool().getLgdomain());
                        intent.putExtra("ssostudent", tile.getSsoasstudent());
                        intent.putExtra("external", tile.getExternal());
                        context.startActivity(intent);
                    } else {
                        // A non-null email address makes this an email tile whatever its url
                        // holds.
                        if (tile.getEmailaddr() != null) {
                            String[] addresses = {tile.getEmailaddr()};
                            // The CC array always has one entry, even when the tile's CC value is
                            // null.
                            String[] ccAddresses = {tile.getCcemailaddr()};
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                            intent.putExtra(Intent.EXTRA_EMAIL, addresses);
                            intent.putExtra(Intent.EXTRA_CC, ccAddresses);
                            intent.putExtra(Intent.EXTRA_SUBJECT, tile.getEmailsubject());
                            // The message is HTML and is converted to styled text before being
                            // attached.
                            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(tile.getEmailmessage()));
                            // When an email app resolves, a chooser is shown. Otherwise the raw
                            // intent is still tried, and ActivityNotFoundException is caught so
                            // the tap only logs.
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(Intent.createChooser(intent, "Send mail..."));
                            } else try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Log.d(TAG, "There is no email client installed.");
                            }
                        } else {
                            String url = tile.getUrl();
                            if (url.startsWith("app://")) {
                                String packageName = url.replace("app://", "");
                                // A null result means no launchable activity exists for that
                                // package, so the user is sent to its store listing instead.
                                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                                if (launchIntent == null) {
                                    launchIntent = new Intent(Intent.ACTION_VIEW);
                                    launchIntent.setData(Uri.parse("market://details?id=" + packageName));
                                }
                                // NEW_TASK lets the launch proceed even when context is not an
                                // Activity. With no app store either, the tap is only logged, as
                                // on the email path.
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    context.startActivity(launchIntent);
                                } catch (ActivityNotFoundException e) {
                                    Log.d(TAG, "There is no app store installed.");
                                }
                            } else
                                switch (url) {
                                    case "timetable":
                                        Intent timetableIntent = new Intent(context, TimetableActivity.class);
                                        // The timetable screen receives the whole StudentModel.
                                        timetableIntent.putExtra("StudentModel", studentModel);
                                        context.startActivity(timetableIntent);
                                        break;
                                    case "teachers":
                                        Intent contactIntent = new Intent(context, ContactActivity.class);
                                        contactIntent.putExtra("apiurl", studentModel.getStudent().getSchool().getUrl());
                                        // The student id is sent as a String, alongside the
                                        // school's API URL.
                                        contactIntent.putExtra("user", String.valueOf(studentModel.getStudent().getId()));
                                        context.startActivity(contactIntent);
                                        break;
                                }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero tiles until a model or list is set.
        if (tileList != null) {
            return tileList.size();
        } else return 0;
    }

    public class StudentTileViewHolder extends RecyclerView.ViewHolder {

        private MaterialButton btnStudentTileIcon;

        public StudentTileViewHolder(@NonNull View itemView) {
            super(itemView);
            btnStudentTileIcon = itemView.findViewById(R.id.btnStudentTileIcon);
        }
    }
}

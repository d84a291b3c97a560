/*
 * Renders one school's tiles as buttons in a grid and turns a tap into navigation. setSchoolModel
 * must be called before binding: it stores the SchoolModel and takes the tile list from its
 * School, and the keyword click paths read that stored model. A tile whose url passes
 * Utils.isValidURL opens in the Facebook app when that applies and otherwise in WebActivity. Any
 * other url is treated as a keyword naming an in-app screen. Icons come from a fixed
 * name-to-drawable map loaded once per adapter.
 */
package hk.edu.quaradex.vle.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.common.Utils;
import hk.edu.quaradex.vle.model.SchoolModel;
import hk.edu.quaradex.vle.model.SchoolTile;
import hk.edu.quaradex.vle.ui.CircularTextView;
import hk.edu.quaradex.vle.ui.ContactActivity;
import hk.edu.quaradex.vle.ui.DiaryActivity;
import hk.edu.quaradex.vle.ui.MessageActivity;
import hk.edu.quaradex.vle.ui.WebActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolTileAdapter extends RecyclerView.Adapter<SchoolTileAdapter.SchoolTileViewHolder> {

    private static final String TAG = "SchoolTileAdapter";
    private Context context;
    private ViewGroup parentView;
    private List<SchoolTile> tileList;
    /**
     * Keyed by the icon name a tile carries. A name missing from the map makes get return null,
     * and that null is what setIcon receives.
     */
    private Map<String, Drawable> iconMap;
    private SchoolModel schoolModel;

    public SchoolTileAdapter(Context context) {
        this.context = context;
        initIcon();
    }

    /**
     * Runs from the constructor, so the drawables are resolved once per adapter rather than on
     * every bind.
     */
    private void initIcon() {
        Resources res = context.getResources();
        iconMap = new HashMap<>();
        iconMap.put("envelop", ResourcesCompat.getDrawable(res, R.drawable.messages, null));
        iconMap.put("book-solid", ResourcesCompat.getDrawable(res, R.drawable.diary, null));
        iconMap.put("NewsIcon", ResourcesCompat.getDrawable(res, R.drawable.news, null));
        iconMap.put("SchoolInfoIcon", ResourcesCompat.getDrawable(res, R.drawable.schoolinfo, null));
    }

    /**
     * The tile list is taken straight from the model's School rather than copied, so the model and
     * its School must be non-null.
     */
    public void setSchoolModel(SchoolModel schoolModel) {
        this.schoolModel = schoolModel;
        this.tileList = schoolModel.getSchool().getTile();
        notifyDataSetChanged();
    }

    /**
     * Replaces only the tiles and leaves schoolModel as it was, so the message, diary and contact
     * taps still depend on an earlier setSchoolModel call.
     */
    public void setTileList(List<SchoolTile> tileList) {
        this.tileList = tileList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SchoolTileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        parentView = parent;
        View theView = LayoutInflater.from(context).inflate(R.layout.dashboard_school_tile, parent, false);
        return new SchoolTileViewHolder(theView);
    }

    @Override
    public void onBindViewHolder(@NonNull SchoolTileViewHolder holder, int position) {
        final SchoolTile tile = tileList.get(position);
        holder.ctSchoolTileCount.setText(tile.getBadge());
        // Diary tiles get a blue badge and all others a red one. equals is called on getUrl, so
        // every tile needs a non-null url.
        if (tile.getUrl().equals("diary")) {
            holder.ctSchoolTileCount.setBadgeColor(Color.BLUE);
        } else {
            holder.ctSchoolTileCount.setBadgeColor(Color.RED);
        }
        holder.tvSchoolTileName.setText(tile.getName());
        // The rgb value is expected as bare hex digits, e.g. "FF8800" becomes "#FF8800". A value
        // parseColor cannot read throws IllegalArgumentException while binding.
        holder.btnSchoolTileIcon.setBackgroundColor(Color.parseColor("#" + tile.getRgb()));
        holder.btnSchoolTileIcon.setIcon(iconMap.get(tile.getIcon()));
        // The listener captures this position's tile as final. Rebinding a recycled holder
        // installs a new listener, so a tap always acts on the tile currently shown.
        holder.btnSchoolTileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "btnSchoolTileIcon onClick");
                String message = "";
                message += "Url:" + tile.getUrl() + "\n";
                message += "Browser:" + tile.getBrowser() + "\n";
                message += "SSO:" + tile.getSso() + "\n";
                message += "SSO Student:" + tile.getSsoasstudent() + "\n";
                // URL validity picks the branch: real web addresses go to a browser-style screen,
                // anything else is matched as a screen keyword below.
                if (Utils.isValidURL(tile.getUrl())) {
                    if (tile.getUrl().toLowerCase().contains("www.facebook.com") && Utils.isAppInstalled(context, Utils.APP_FACEBOOK)) {
                        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                        String facebookUrl = Utils.getFacebookPageURL(context, tile.getUrl());
                        facebookIntent.setData(Uri.parse(facebookUrl));
                        if (facebookIntent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(facebookIntent);
                            return;
                        }
                    }

                    // The SSO domain here comes from the tile's own lgdomain, whereas
                    // StudentTileAdapter takes it from the student's school.
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", tile.getUrl());
                    intent.putExtra("sso", tile.getSso());
                    intent.putExtra("ssodomain", tile.getLgdomain());
                    intent.putExtra("ssostudent", tile.getSsoasstudent());
                    intent.putExtra("external", tile.getExternal());
                    context.startActivity(intent);
                } else {
                    // An unrecognised keyword matches no case, so the tap does nothing.
                    switch (tile.getUrl()) {
                        case "message":
                            Intent messageIntent = new Intent(context, MessageActivity.class);
                            // The whole SchoolModel travels as an extra, including the student
                            // list SchoolAdapter filtered before binding.
                            messageIntent.putExtra("SchoolModel", schoolModel);
                            context.startActivity(messageIntent);
                            break;
                        case "diary":
                            Intent diaryIntent = new Intent(context, DiaryActivity.class);
                            diaryIntent.putExtra("SchoolModel", schoolModel);
                            context.startActivity(diaryIntent);
                            break;
                        case "contact":
                            Intent contactIntent = new Intent(context, ContactActivity.class);
                            // Contact receives only the school's API URL, with no user id, unlike
                            // the student "teachers" tile.
                            contactIntent.putExtra("apiurl", schoolModel.getSchool().getUrl());
                            context.startActivity(contactIntent);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero tiles until a model or list has been set.
        if (tileList != null) {
            return tileList.size();
        } else return 0;
    }

    public class SchoolTileViewHolder extends RecyclerView.ViewHolder {

        private MaterialButton btnSchoolTileIcon;
        private CircularTextView ctSchoolTileCount;
        private TextView tvSchoolTileIcon;
        private TextView tvSchoolTileName;

        public SchoolTileViewHolder(@NonNull View itemView) {
            super(itemView);
            btnSchoolTileIcon = itemView.findViewById(R.id.btnSchoolTileIcon);
            ctSchoolTileCount = itemView.findViewById(R.id.ctSchoolTileCount);
            tvSchoolTileIcon = itemView.findViewById(R.id.tvSchoolTileIcon);
            tvSchoolTileName = itemView.findViewById(R.id.tvSchoolTileName);
        }
    }
}

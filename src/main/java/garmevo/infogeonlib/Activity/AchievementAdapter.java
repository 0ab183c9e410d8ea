/*
 * Fills a RecyclerView with recent achievements, each row a certificate or a badge depending on
 * the bean's achievement type. onBindViewHolder loads the image with Glide, turns the created_on
 * seconds string into a date through getFormattedDate, and sets a click listener that opens a
 * certificate page or BadgeFullScreenActivity. The badge intent carries the extras
 * BadgeFullScreenActivity reads in onCreate, so key names on both sides must match.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.POJO.RecentAchievementBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AchievementAdapter extends RecyclerView.Adapter<AchievementAdapter.MyViewHolder> {

    /**
     * The constructor replaces this list with the caller's list and keeps a reference to it, so
     * changes to it show only after the caller notifies the adapter.
     */
    private List<RecentAchievementBean> achievementList = new ArrayList<>();
    Context context;

    public AchievementAdapter(List<RecentAchievementBean> achievementList,Context context) {
        this.achievementList = achievementList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.achievement_list,  null, false);
        return new AchievementAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final RecentAchievementBean bean = achievementList.get(position);
        // Rows whose type is neither "certificate" nor "badges" get no image, date or click
        // listener, and a null type throws here.
        if(bean.getAchievement_type().equals("certificate")){
            // Certificates show only the large image, so the badge image and its backing are
            // hidden.
            holder.badge_img.setVisibility(View.GONE);
            holder.badge_back.setVisibility(View.GONE);
            Glide.with(context).load(bean.getAchievement_image()).placeholder(R.drawable.channels_default_image).into(holder.achievement_img);
            // created_on holds Unix seconds as text, and multiplying by 1000 gives milliseconds,
            // so 1600000000 becomes 1600000000000. A non-numeric value makes parseLong throw
            // NumberFormatException.
            Long timestamp = Long.parseLong(bean.getCreated_on());
            holder.given_date.setText(getFormattedDate(timestamp*1000));
            holder.parent_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The certificate page opens only when the device is online, and the bean's
                    // mid is passed along; otherwise a toast asks for Wi-Fi or mobile data.
                    if(GarvezoUtil.isOnline(context)) {
                        Intent intent = new Intent(context, CertificateViewPageActivity.class);
                        intent.putExtra("mid", bean.getMid());
                        context.startActivity(intent);
                    }
                    else {
                        GarvezoUtil.showCustomToast(context, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                    }
                }
            });
        }
        else if(bean.getAchievement_type().equals("badges")){
            // Badges hide the large image and load into badge_img, while badge_back keeps its
            // layout visibility.
            holder.achievement_img.setVisibility(View.GONE);
            Glide.with(context).load(bean.getAchievement_image()).placeholder(R.drawable.channels_default_image).into(holder.badge_img);
            Long timestamp = Long.parseLong(bean.getCreated_on());
            holder.given_date.setText(getFormattedDate(timestamp*1000));
            holder.parent_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only "welcome" and "module" badges respond to a tap, and any other entity
                    // type does nothing.
                    if(bean.getBadge_entity_type().equals("welcome")){
                        Intent intent = new Intent(context, BadgeFullScreenActivity.class);
                        intent.putExtra("Badge_Title",bean.getBadge_title());
                        intent.putExtra("Badge_CreatedOn",bean.getCreated_on());
                        intent.putExtra("Badge_entityType",bean.getBadge_entity_type());
                        intent.putExtra("Badge_entityId",bean.getBadge_entity_id());
                        intent.putExtra("Badge_Image",bean.getAchievement_image());
                        context.startActivity(intent);
                    }
                    else if(bean.getBadge_entity_type().equals("module")){
                        Intent intent = new Intent(context, BadgeFullScreenActivity.class);
                        intent.putExtra("Badge_Title",bean.getBadge_title());
                        intent.putExtra("Badge_CreatedOn",bean.getCreated_on());
                        intent.putExtra("Badge_entityType",bean.getBadge_entity_type());
                        intent.putExtra("Badge_entityId",bean.getBadge_entity_id());
                        // Only module badges pass the entity name, which BadgeFullScreenActivity
                        // shows under the title; for welcome badges that screen hides the field.
                        intent.putExtra("Badge_entity_name",bean.getBadge_entity_name());
                        intent.putExtra("Badge_Image",bean.getAchievement_image());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return achievementList.size();
    }

    /**
     * Takes epoch milliseconds and formats them in the default locale and time zone as a two-digit
     * day, the full month name and a four-digit year.
     */
    public String getFormattedDate(long time) {
        SimpleDateFormat smt = new SimpleDateFormat("dd MMMM yyyy");
        java.util.Date fromat = new java.util.Date(time);
        return smt.format(fromat);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView achievement_img;
        ImageView badge_img;
        ImageView badge_back;
        CustomFontTextView given_date;
        LinearLayout parent_layout;

        public MyViewHolder(View view) {
            super(view);
            achievement_img = view.findViewById(R.id.achievement_img);
            badge_img = view.findViewById(R.id.badge_img);
            badge_back = view.findViewById(R.id.badge_back);
            given_date = view.findViewById(R.id.given_date);
            parent_layout = view.findViewById(R.id.parent_layout);

        }
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position, and a view hidden for one row type never reaches a row of the other type.
     * onCreateViewHolder ignores viewType.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }
}

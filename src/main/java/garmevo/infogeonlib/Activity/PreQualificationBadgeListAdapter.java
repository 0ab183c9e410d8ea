/*
 * Fills a RecyclerView with badge rows. Each row loads the badge image through Glide with a
 * circular crop, shows the badge's title, and draws badges whose completion flag isn't 1 in
 * grayscale. Tapping a row opens BadgeDetailsActivity with the badge's title and id and then
 * finishes the hosting screen, so the context given to the constructor must be an Activity.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.POJO.Badges;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class PreQualificationBadgeListAdapter extends RecyclerView.Adapter<PreQualificationBadgeListAdapter.MyViewHolder> {

    /**
     * Replaced by the constructor's list reference. Changes the caller makes to that list show up
     * here once the adapter is notified.
     */
    private List<Badges> preQualificationBadgesList = new ArrayList<>();
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView preQualification_badge_image;
        TextView preQualification_badge_title;
        LinearLayout parent_layout;

        public MyViewHolder(View view) {
            super(view);
            preQualification_badge_image = (ImageView) view.findViewById(R.id.preQualification_badge_image);
            preQualification_badge_title = (TextView) view.findViewById(R.id.preQualification_badge_title);
            parent_layout = (LinearLayout) view.findViewById(R.id.parent_layout);

        }
    }

    public PreQualificationBadgeListAdapter(List<Badges> preQualificationBadgesList, Context context) {
        this.preQualificationBadgesList = preQualificationBadgesList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pre_qualification_badges_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Badges preQualificationBadges = preQualificationBadgesList.get(position);

        ColorMatrix matrix = new ColorMatrix();
        // A saturation of 0 removes all colour from the image, leaving grayscale.
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        // Badges not yet completed are shown in grayscale
        if (preQualificationBadges.getBadge_completed() != 1) {
            Glide.with(context).load(preQualificationBadges.getBadge_img()).apply(RequestOptions.circleCropTransform()).into(holder.preQualification_badge_image);
            holder.preQualification_badge_image.setColorFilter(filter);
        } else {
            Glide.with(context).load(preQualificationBadges.getBadge_img()).apply(RequestOptions.circleCropTransform()).into(holder.preQualification_badge_image);
            // Rows are recycled, so the filter must be cleared here. A holder that last showed an
            // incomplete badge would otherwise stay gray.
            holder.preQualification_badge_image.setColorFilter(null);
        }
        holder.preQualification_badge_title.setText(preQualificationBadges.getBadge_title());

        // The listener captures the badge bound at this position. Rebinding the holder replaces it
        // with a listener for the current badge.
        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, BadgeDetailsActivity.class);
                intent.putExtra("title", preQualificationBadges.getBadge_title());
                intent.putExtra("badge_id", preQualificationBadges.getBmlid());


                // The cast that follows throws ClassCastException if the context isn't an
                // Activity, and by then the details screen has already been started.
                context.startActivity(intent);
                ((Activity)context).finish();

            }
        });

    }

    @Override
    public int getItemCount() {
        return preQualificationBadgesList.size();
    }
}

/*
 * Binds a list of Badges to cards showing each badge's image, title and point value. A badge whose
 * completed flag is not 1 is loaded circle-cropped and greyed by a zero-saturation colour filter,
 * and a completed badge loads with a cross-fade and full disk caching, with the filter cleared.
 * Tapping a card opens BadgeDetailsActivity with the badge's title and id, then finishes the
 * hosting activity.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class NextBadgesListAdapter extends RecyclerView.Adapter<NextBadgesListAdapter.MyViewHolder> {
    private List<Badges> nextBadgesList;
    Context context;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView next_badge_image;
        TextView next_badge_title, badge_get_point_text, badge_get_points;
        LinearLayout parent_layout;

        public MyViewHolder(View view) {
            super(view);
            next_badge_image = (ImageView) view.findViewById(R.id.next_badge_image);
            next_badge_title = (TextView) view.findViewById(R.id.next_badge_title);
            badge_get_point_text = (TextView) view.findViewById(R.id.badge_get_point_text);
            badge_get_points = (TextView) view.findViewById(R.id.badge_get_points);
            parent_layout = (LinearLayout) view.findViewById(R.id.parent_layout);

        }
    }


    public NextBadgesListAdapter(List<Badges> nextBadgesList, Context context) {
        this.nextBadgesList = new ArrayList<Badges>();
        // The field ends up holding the caller's own list, so getItemCount and binding reflect
        // that list's contents.
        this.nextBadgesList = nextBadgesList;
        this.context = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.next_badges_list, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Badges nextBadgesData = nextBadgesList.get(position);
        ColorMatrix matrix = new ColorMatrix();
        // Zero saturation turns the image greyscale once the filter is applied to the ImageView.
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        // Badges not yet completed are shown greyed out
        if (nextBadgesData.getBadge_completed()!= 1) {

            Glide.with(context)
                    .load(nextBadgesData.getBadge_img())
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.next_badge_image);

            holder.next_badge_image.setColorFilter(filter);
        }else {
            Glide.with(context).
                    load(nextBadgesData.getBadge_img())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.next_badge_image);
            // Clearing the filter is needed because a recycled holder may still carry the grey
            // filter from an incomplete badge.
            holder.next_badge_image.setColorFilter(null);

        }

        holder.next_badge_title.setText(nextBadgesData.getBadge_title());
        // Example: a based_on_point value of 500 shows as "500 Points".
        holder.badge_get_points.setText(nextBadgesData.getBased_on_point() + " Points");


        // A new listener is set on each bind, capturing this row's badge, so a recycled card opens
        // the badge it currently shows.
        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, BadgeDetailsActivity.class);
                intent.putExtra("title", nextBadgesData.getBadge_title());
                intent.putExtra("badge_id", nextBadgesData.getBmlid());
                // The context is cast to Activity to finish it after starting the details screen,
                // so this adapter must be given an Activity context.
                context.startActivity(intent);
                ((Activity)context).finish();

            }
        });


    }

    @Override
    public int getItemCount() {
        return nextBadgesList.size();
    }

}

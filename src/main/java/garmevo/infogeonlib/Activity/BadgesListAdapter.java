/*
 * Lists badges in a RecyclerView, each row with an image and a title, and tapping a row opens
 * BadgeDetailsActivity for that badge. Each bind reloads the image through Glide with a cross-fade
 * and full disk caching.
 */
package garmevo.infogeonlib.Activity;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.POJO.Badges;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

public class BadgesListAdapter extends RecyclerView.Adapter<BadgesListAdapter.MyViewHolder> {

    /**
     * The constructor replaces this with the caller's list and keeps a reference to it, and
     * getItemCount reads its size.
     */
    private List<Badges> badgesList = new ArrayList<>();
    Context context;

    public BadgesListAdapter(List<Badges> badgesList,Context context) {
        this.badgesList = badgesList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent gives the row its layout params, and passing false leaves
        // attaching the row to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.badges_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final Badges badges = badgesList.get(position);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result, so
        // scrolling back to a row reloads it from disk instead of the network.
        Glide.with(context).load(badges.getBadge_img()).transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.badge_image);
        // Clears any color filter left on a recycled image view, so every row draws its badge in
        // full colour.
        holder.badge_image.setColorFilter(null);
        holder.badge_title.setText(badges.getBadge_title());
        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BadgeDetailsActivity.class);
                intent.putExtra("title",badges.getBadge_title());
                // The detail screen receives the title as "title" and the getBmlid value as
                // "badge_id".
                intent.putExtra("badge_id",badges.getBmlid());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return badgesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView badge_image;
        TextView badge_title;
        LinearLayout parent_layout;

        public MyViewHolder(View view) {
            super(view);
            badge_image = view.findViewById(R.id.badge_image);
            badge_title = view.findViewById(R.id.badge_title);
            parent_layout = view.findViewById(R.id.parent_layout);
        }
    }
}

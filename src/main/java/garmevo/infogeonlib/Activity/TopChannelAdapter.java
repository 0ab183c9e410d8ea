/*
 * Binds a list of ContentListDataBean channels to grid tiles, each showing a channel icon and
 * name. onBindViewHolder loads the icon with Glide into the tile's ImageView and sets the name. It
 * also attaches a click listener that opens ChannelDetailsActivity with the channel's id, name and
 * description as extras. The adapter keeps the list it was given, and that list's size drives
 * getItemCount.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.POJO.ContentListDataBean;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

public class TopChannelAdapter extends RecyclerView.Adapter<TopChannelAdapter.MyViewHolder> {

    /**
     * The constructor replaces this default with the caller's list, so rows are read from that
     * list.
     */
    private List<ContentListDataBean> channelsList = new ArrayList<>();

    Context context;
    /**
     * Overwritten with the parent's measured size each time a holder is created. Binding does not
     * read them.
     */
    int width,height;

    public TopChannelAdapter(List<ContentListDataBean> channelsList, Context context) {
        this.channelsList = channelsList;
        this.context = context;
    }

    @Override
    public TopChannelAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The getMeasured values are 0 when the parent has not been measured yet, for example
        // before its first layout pass.
        height = parent.getMeasuredHeight();
        width = parent.getMeasuredWidth();
        // attachToRoot is false so the parent's layout params are applied while the RecyclerView
        // stays in charge of adding the view.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ch_grid_item, parent, false);

        return new TopChannelAdapter.MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView channelImg;
        TextView channel_name;
        LinearLayout parent_layout;


        public MyViewHolder(View view) {
            super(view);

            channelImg = (ImageView) view.findViewById(R.id.ch_imageView);
            channel_name = (TextView) view.findViewById(R.id.ch_textView);

            parent_layout = (LinearLayout) view.findViewById(R.id.parent_layout);

        }
    }

    @Override
    public void onBindViewHolder(TopChannelAdapter.MyViewHolder holder, int position) {
        // Final so the click listener can capture the bound item. Since a new listener is set on
        // every bind, a recycled holder opens the channel it currently shows.
        final ContentListDataBean channels = channelsList.get(position);


        System.out.println("thumbnail:"+channels.getCh_thumbnail());


        if (channels.getCh_icon_image()!=null && !channels.getCh_icon_image().equals("")) {
            // Glide shows channels_default_image until the icon arrives. DiskCacheStrategy.ALL
            // keeps both the fetched data and the decoded result on disk, so scrolling back reuses
            // them.
            Glide.with(context)
                    .load(channels.getCh_icon_image())
                    .placeholder(R.drawable.channels_default_image)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.channelImg);
        } else {
            Glide.with(context)
                    .load(channels.getCh_icon_image())
                    .placeholder(R.drawable.channels_default_image)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.channelImg);
        }


        // Set on every bind, because recycled holders still carry the previous channel's name.
        holder.channel_name.setText(channels.getChannel_name());

        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No new-task flag is added, so context is expected to be an Activity. The three
                // extras are read by key on the receiving side.
                Intent intent = new Intent(context, ChannelDetailsActivity.class);
                intent.putExtra("chid", channels.getChid());
                intent.putExtra("channel_name", channels.getChannel_name());
                intent.putExtra("channel_desc", channels.getChannel_desc());
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Count follows the stored list. Changes to it appear only once RecyclerView is told about
        // them.
        return channelsList.size();
    }
}

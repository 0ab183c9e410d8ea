/*
 * Shows a vertical RecyclerView of channels, with each row showing a channel image and name, and
 * opens ChannelDetailsActivity when a row is tapped. onCreate finds the views, sets the toolbar
 * title, and then attaches the layout manager and adapter. The inner adapter reads rows from
 * channelList. It receives that same list reference, so the activity's list and the adapter's rows
 * are one object. Each bind picks one of two image URLs from a flag on the bean and loads it with
 * Glide.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.POJO.ContentListDataBean;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

public class ChannelListNewActivity extends AppCompatActivity {

    /**
     * Backing data for the adapter. The adapter keeps this exact reference, so entries added here
     * appear only after the adapter is notified of the change.
     */
    private List<ContentListDataBean> channelList = new ArrayList<>();
    private ChannelListNewAdapter channelListNewAdapter;

    AppBarLayout appBar;
    RecyclerViewEmptySupport channels_list_new_view;
    CardView cardSearchTop;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_list_new);

        cardSearchTop = findViewById(R.id.account_top_view);
        channels_list_new_view = findViewById(R.id.accounts_list_view);
        toolbar = findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Channels");
        appBar = findViewById(R.id.appbar);

        // Vertical orientation, and false keeps the first item at the top instead of reversing the
        // order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        channels_list_new_view.setLayoutManager(layoutManager);

        // The activity itself is the context, so the row click handler can call startActivity
        // without a new-task flag.
        channelListNewAdapter = new ChannelListNewAdapter(channelList, ChannelListNewActivity.this);

        // Tells RecyclerView that changes to the adapter's contents never resize the list view
        // itself, which lets it skip a full relayout on item changes.
        channels_list_new_view.setHasFixedSize(true);
        channels_list_new_view.setItemAnimator(new DefaultItemAnimator());
        channels_list_new_view.setAdapter(channelListNewAdapter);

    }

    /**
     * A non-static inner class, so every adapter instance holds a reference to its enclosing
     * activity.
     */
    public class ChannelListNewAdapter extends RecyclerView.Adapter<ChannelListNewAdapter.MyViewHolder> {
        int height, width;
        private List<ContentListDataBean> channelsList = new ArrayList<>();
        Context context;


        public ChannelListNewAdapter(List<ContentListDataBean> channelsList, Context context) {
            this.height = 0;
            this.width = 0;
            this.channelsList = channelsList;
            this.context = context;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            this.height = parent.getMeasuredHeight();
            this.width = parent.getMeasuredWidth();
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.channel_list_single_layout, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Position indexes straight into the shared list, so the list must not shrink between
            // the change notice and this bind.
            ContentListDataBean channels = channelsList.get(position);

            System.out.println("thumbnail:" + channels.getCh_thumbnail());
            // A thumbnail flag of exactly "1" selects the icon image URL, and any other value
            // falls back to the channel image URL. While either one loads, the default channel
            // drawable is shown, and on success it cross-fades into the loaded image.
            if (channels.getCh_thumbnail().equals("1")) {
                Glide.with(this.context)
                        .load(channels.getCh_icon_image())
                        .placeholder(R.drawable.channels_default_image)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.channelImg);
            } else {
                Glide.with(this.context)
                        .load(channels.getChannel_image())
                        .placeholder(R.drawable.channels_default_image)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.channelImg);
            }

            holder.channel_name.setText(channels.getChannel_name());
            // A new listener is set on every bind, so a recycled holder always opens the channel
            // it currently shows rather than the one it was first created for.
            holder.parent_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ChannelDetailsActivity reads these three keys, so their names must match on
                    // both sides.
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
            return channelsList.size();
        }

        /**
         * Looks up the row's image, name and clickable container once per inflated view, so binds
         * do no findViewById work.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView channelImg;
            TextView channel_name;
            LinearLayout parent_layout;

            public MyViewHolder(View view) {
                super(view);

                channelImg = view.findViewById(R.id.ch_imageView);
                channel_name = view.findViewById(R.id.ch_textView);
                parent_layout = view.findViewById(R.id.parent_layout);
            }
        }
    }
}

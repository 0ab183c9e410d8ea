/*
 * Binds Channels items into rows that show an image, name, module count and a completion
 * percentage drawn as a partial bar. Each bind loads the image, sets the texts, and wires a tap to
 * open ChannelDetailsActivity. It then posts two runnables that run after the row is laid out. One
 * sets start and end margins by position. The other sizes the partial bar as a share of the full
 * bar's measured width, which is cached in adapter fields and shared by all rows.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.ImageDownload.ImageLoader;
import garmevo.infogeonlib.POJO.Channels;
import garmevo.infogeonlib.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelsAdapter extends RecyclerView.Adapter<ChannelsAdapter.MyViewHolder> {
    private List<Channels> channelsList = new ArrayList<>();
    Context context;
    /**
     * Measured size of the full progress bar. It is zero until the first posted measurement, then
     * reused for every later row.
     */
    int height = 0, width = 0;

    public ChannelsAdapter(List<Channels> channelsList, Context context) {
        this.channelsList = channelsList;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView channel_percent_view;
        ImageView channel_image;
        TextView channel_percent, channel_name, channel_modules;
        View channelFullView, channelPartialView;
        LinearLayout topLL, parentLL;


        public MyViewHolder(View view) {
            super(view);
            channel_image = view.findViewById(R.id.channelImg);
            channel_percent = view.findViewById(R.id.channel_percent);
            channel_name = view.findViewById(R.id.channel_name);
            channel_modules = view.findViewById(R.id.channel_modules);
            channelFullView = view.findViewById(R.id.channelFullView);
            channelPartialView = view.findViewById(R.id.channelPartialView);
            parentLL = view.findViewById(R.id.parentLL);
            topLL = view.findViewById(R.id.topLL);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.channels_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
        final Channels channel = channelsList.get(position);

        // A new loader is built on every bind, and it draws the channel image into the row's
        // ImageView.
        ImageLoader imageLoader = new ImageLoader(context, true);
        imageLoader.DisplayContentImage(channel.getChannel_image(), myViewHolder.channel_image, 200);

        // The percent string is shown as-is, for example "45" becomes "45% Done".
        myViewHolder.channel_percent.setText(channel.getChannel_percent() + "% Done");
        myViewHolder.channel_name.setText(channel.getChannel_name());
        myViewHolder.channel_modules.setText(channel.getChannel_modules() + " Modules");

        myViewHolder.topLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ChannelDetailsActivity.class);
                intent.putExtra("chid", channel.getChid());
                intent.putExtra("channel_name", channel.getChannel_name());
                intent.putExtra("channel_desc", channel.getCh_desc());
                context.startActivity(intent);


            }
        });

        // Posting defers this until the row has been attached and laid out. Layout params are
        // replaced every time, because recycled views would otherwise keep an edge margin from an
        // earlier position.
        myViewHolder.parentLL.post(new Runnable() {
            @Override
            public void run() {
                // Outer margins for the first and last items
                if(position != 0 && position != channelsList.size()-1) {
                    // Middle rows get plain params with no margins, which clears any margin left
                    // over from an earlier first or last item.
                    myViewHolder.parentLL.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    ));
                }
                if(position == channelsList.size()-1) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    // LayoutParams margins are in pixels, so this is 10 px, not 10 dp.
                    layoutParams.setMarginEnd(10);
                    myViewHolder.parentLL.setLayoutParams(layoutParams);
                }
                // With a single item, position 0 is also the last index, so this branch replaces
                // the end-margin params and only the start margin is kept.
                if(position == 0) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    layoutParams.setMarginStart(10);
                    myViewHolder.parentLL.setLayoutParams(layoutParams);
                }
            }
        });


        // Posting waits for layout, because channelFullView reports 0 before it has been measured.
        myViewHolder.channelPartialView.post(new Runnable() {
            @Override
            public void run() {
                //width of your layout is available now
                if(height == 0) {
                    width = myViewHolder.channelFullView.getMeasuredWidth();
                    height = myViewHolder.channelFullView.getMeasuredHeight();
                }

                // Multiplying before dividing keeps integer precision: a width of 400 at 45 gives
                // 400*45/100 = 180. Dividing first would give 45/100 = 0. A non-numeric percent
                // makes parseInt throw NumberFormatException.
                int widthPer = width * Integer.parseInt(channel.getChannel_percent())/100;

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        widthPer,
                        height
                );
                // Both the width and the height are set explicitly, so the partial bar always
                // matches the full bar's height.
                myViewHolder.channelPartialView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public int getItemCount() {
        return channelsList.size();
    }
}

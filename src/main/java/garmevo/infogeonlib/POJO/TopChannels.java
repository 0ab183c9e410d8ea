/*
 * Pairs an ImageView with a TextView so both views for one channel travel together. It holds the
 * view objects themselves, so changes made to the views returned by the getters show up in the
 * same widgets.
 */
package garmevo.infogeonlib.POJO;

import android.widget.ImageView;
import android.widget.TextView;

public class TopChannels {
    private ImageView channelImg;
    private TextView channel_name;

    public TopChannels(ImageView channelImg, TextView channel_name) {
        this.channelImg = channelImg;
        this.channel_name = channel_name;
    }

    public ImageView getChannelImg() {
        return channelImg;
    }

    public TextView getChannel_name() {
        return channel_name;
    }

    public void setChannelImg(ImageView channelImg) {
        this.channelImg = channelImg;
    }

    public void setChannel_name(TextView channel_name) {
        this.channel_name = channel_name;
    }
}

/*
 * Mutable holder for a channel's name, modules, percent, id, description, image and a percent view
 * value. Every field is a string except channel_percent_view, which is an int that starts at 0.
 */
package garmevo.infogeonlib.POJO;

public class Channels {

    private String channel_name;
    private String channel_modules;
    /**
     * The percent is held twice: channel_percent as a string and channel_percent_view as an int.
     * Neither setter updates the other, so callers must keep them in step.
     */
    private String channel_percent;
    /**
     * chid, ch_desc and channel_image are package-private, so classes in this package can use them
     * without the getters.
     */
    String chid;
    String ch_desc;
    String channel_image;

    public int getChannel_percent_view() {
        return channel_percent_view;
    }

    public void setChannel_percent_view(int channel_percent_view) {
        this.channel_percent_view = channel_percent_view;
    }

    int channel_percent_view;

    public String getChid() {
        return chid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public String getCh_desc() {
        return ch_desc;
    }

    public void setCh_desc(String ch_desc) {
        this.ch_desc = ch_desc;
    }

    public String getChannel_image() {
        return channel_image;
    }

    public void setChannel_image(String channel_image) {
        this.channel_image = channel_image;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_modules() {
        return channel_modules;
    }

    public void setChannel_modules(String channel_modules) {
        this.channel_modules = channel_modules;
    }

    public String getChannel_percent() {
        return channel_percent;
    }

    public void setChannel_percent(String channel_percent) {
        this.channel_percent = channel_percent;
    }


}

/*
 * Carries fourteen text fields for one channel entry, each written and read only through its own
 * setter and getter pair. No constructor sets values, so every field stays null until its setter
 * runs. Setters store whatever they receive, null included, with no checks or trimming. Nothing
 * ties one field to another, so callers keep related values consistent themselves.
 */
package garmevo.infogeonlib.POJO;

public class ContentListDataBean {
    private String ch_icon_image;
    private String ch_thumbnail;
    private String channel_desc;
    private String channel_image;
    /**
     * channel_manager and channel_managers are separate fields; setting one leaves the other
     * unchanged, so code reading either must know which one the source filled.
     */
    private String channel_manager;
    private String channel_managers;
    private String channel_name;
    private String channel_status;
    private String channel_tags;
    /**
     * The weight is kept as text, so sorting on it as a String puts "10" before "9"; numeric order
     * needs parsing first, and parsing fails on null or non-numeric values.
     */
    private String channel_weight;
    private String chid;
    private String created_by;
    /**
     * The date is stored unparsed, so its format is whatever the setter received.
     */
    private String created_date;
    private String pin_type;

    public String getCh_icon_image() {
        return ch_icon_image;
    }

    public String getCh_thumbnail() {
        return ch_thumbnail;
    }

    public String getChannel_desc() {
        return channel_desc;
    }

    public String getChannel_image() {
        return channel_image;
    }

    public String getChannel_manager() {
        return channel_manager;
    }

    public String getChannel_managers() {
        return channel_managers;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getChannel_status() {
        return channel_status;
    }

    public String getChannel_tags() {
        return channel_tags;
    }

    public String getChannel_weight() {
        return channel_weight;
    }

    public String getChid() {
        return chid;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getPin_type() {
        return pin_type;
    }

    public void setCh_icon_image(String ch_icon_image) {
        this.ch_icon_image = ch_icon_image;
    }

    public void setCh_thumbnail(String ch_thumbnail) {
        this.ch_thumbnail = ch_thumbnail;
    }

    public void setChannel_desc(String channel_desc) {
        this.channel_desc = channel_desc;
    }

    public void setChannel_image(String channel_image) {
        this.channel_image = channel_image;
    }

    public void setChannel_manager(String channel_manager) {
        this.channel_manager = channel_manager;
    }

    public void setChannel_managers(String channel_managers) {
        this.channel_managers = channel_managers;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setChannel_status(String channel_status) {
        this.channel_status = channel_status;
    }

    public void setChannel_tags(String channel_tags) {
        this.channel_tags = channel_tags;
    }

    public void setChannel_weight(String channel_weight) {
        this.channel_weight = channel_weight;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setPin_type(String pin_type) {
        // Stores the value as given; nothing here derives pin_type from any other field.
        this.pin_type = pin_type;
    }
}

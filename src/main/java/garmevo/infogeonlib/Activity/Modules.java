/*
 * Holds one module's data in mutable fields reached through getters and setters, with no
 * validation or defaults beyond Java's own: strings start null and the view percentage starts at
 * 0. ModulesAdapter reads each instance to fill one list row. When that row is tapped, it passes
 * the id, name, description and creation time on to the next screen.
 */
package garmevo.infogeonlib.Activity;

public class Modules {


    /**
     * Package-private, so code in this package can read or write it without the accessors;
     * ModulesAdapter sends it on as the "mid" extra.
     */
    String mid;
    private String module_name;
    private String module_image;
    /**
     * Must hold a whole number of Unix seconds as text, because ModulesAdapter passes it to
     * Long.parseLong; null or non-numeric text makes that call throw.
     */
    String mod_created_on;
    private String channel_name;
    String mod_desc;

    private String module_feedback;
    private String completed_date;
    private String percent_completed;
    /**
     * Kept as an int, unlike percent_completed, which is text; it stays 0 until
     * setModule_percent_view is called.
     */
    int module_percent_view;

    public String getChannel_name() {
        return channel_name;
    }

    public String getCompleted_date() {
        return completed_date;
    }

    public String getMid() {
        return mid;
    }

    public String getMod_created_on() {
        return mod_created_on;
    }

    public String getMod_desc() {
        return mod_desc;
    }

    public String getModule_feedback() {
        return module_feedback;
    }

    public String getModule_image() {
        return module_image;
    }

    public String getModule_name() {
        return module_name;
    }

    public int getModule_percent_view() {
        return module_percent_view;
    }

    public String getPercent_completed() {
        return percent_completed;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setCompleted_date(String completed_date) {
        this.completed_date = completed_date;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMod_created_on(String mod_created_on) {
        this.mod_created_on = mod_created_on;
    }

    public void setMod_desc(String mod_desc) {
        this.mod_desc = mod_desc;
    }

    public void setModule_feedback(String module_feedback) {
        this.module_feedback = module_feedback;
    }

    public void setModule_image(String module_image) {
        this.module_image = module_image;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public void setModule_percent_view(int module_percent_view) {
        this.module_percent_view = module_percent_view;
    }

    public void setPercent_completed(String percent_completed) {
        this.percent_completed = percent_completed;
    }
}

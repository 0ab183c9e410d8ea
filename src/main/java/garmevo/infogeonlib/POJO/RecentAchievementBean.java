/*
 * Mutable holder of nine String values with paired getters and setters and no checks. Badge fields
 * and module fields live side by side, and setting one group never clears the other, so an object
 * can carry values for both kinds at once.
 */
package garmevo.infogeonlib.POJO;

/**
 * An entry of the recent achievements list: a badge or a certificate.
 */
public class RecentAchievementBean {

    /**
     * achievement_type is only stored here; it does not control which other fields are filled or
     * read.
     */
    private String achievement_type;
    private String achievement_image;
    /**
     * mid and moduleName sit next to the badge fields, and nothing here requires them to be set
     * for a certificate entry.
     */
    private String mid;
    private String moduleName;
    private String badge_title;
    /**
     * The three badge entity fields are independent strings, and none of them is checked against
     * the others.
     */
    private String badge_entity_id;
    private String badge_entity_name;
    private String badge_entity_type;
    /**
     * The creation time is a String, so sorting by it works as expected only if every value has
     * the same fixed-width format.
     */
    private String created_on;

    public String getAchievement_type() {
        return achievement_type;
    }

    public void setAchievement_type(String achievement_type) {
        this.achievement_type = achievement_type;
    }

    public String getAchievement_image() {
        return achievement_image;
    }

    public void setAchievement_image(String achievement_image) {
        this.achievement_image = achievement_image;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getBadge_title() {
        return badge_title;
    }

    public void setBadge_title(String badge_title) {
        this.badge_title = badge_title;
    }

    public String getBadge_entity_id() {
        return badge_entity_id;
    }

    public void setBadge_entity_id(String badge_entity_id) {
        this.badge_entity_id = badge_entity_id;
    }

    public String getBadge_entity_name() {
        return badge_entity_name;
    }

    public void setBadge_entity_name(String badge_entity_name) {
        this.badge_entity_name = badge_entity_name;
    }

    public String getBadge_entity_type() {
        return badge_entity_type;
    }

    public void setBadge_entity_type(String badge_entity_type) {
        this.badge_entity_type = badge_entity_type;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }
}

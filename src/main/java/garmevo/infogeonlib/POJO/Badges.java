/*
 * Mutable holder for one badge record: identity, title, description, image, category, basis
 * fields, certificate data, dates and a completion value. Every field is public and also has a
 * getter and setter, so other code can read or write the fields directly. The accessors add no
 * checks. All fields are strings except badge_completed.
 */
package garmevo.infogeonlib.POJO;

public class Badges
{
    public String bmlid;
    public String pre_qualification_badges;
    public String status;

    public String getPre_qualification_badges() {
        return pre_qualification_badges;
    }

    public void setPre_qualification_badges(String pre_qualification_badges) {
        this.pre_qualification_badges = pre_qualification_badges;
    }

    public String getBmlid() {
        return bmlid;
    }

    public void setBmlid(String bmlid) {
        this.bmlid = bmlid;
    }

    public String getBased_on_theme() {
        return based_on_theme;
    }

    public void setBased_on_theme(String based_on_theme) {
        this.based_on_theme = based_on_theme;
    }

    /**
     * Field declarations are spread between accessor pairs, and their order has no effect on
     * behaviour.
     */
    public String based_on_theme;

    public String badge_category;
    public String based_on_point;
    /**
     * The only int field. It starts at 0 and cannot be null, so an unset record reports 0.
     */
    public int badge_completed;

    public String getCertificate_path() {
        return certificate_path;
    }

    public void setCertificate_path(String certificate_path) {
        this.certificate_path = certificate_path;
    }

    /**
     * certificate_path and certificate_id are independent strings, set separately.
     */
    public String certificate_path;

    public String getBadge_got_on() {
        return badge_got_on;
    }

    public void setBadge_got_on(String badge_got_on) {
        this.badge_got_on = badge_got_on;
    }

    /**
     * badge_got_on, created_on and valid_upto are raw strings. Nothing here parses or compares
     * them as dates.
     */
    public String badge_got_on;

    public String getBased_on_module() {
        return based_on_module;
    }

    public void setBased_on_module(String based_on_module) {
        this.based_on_module = based_on_module;
    }

    public String based_on_module;
    public String badge_title;
    public String description;
    public String badge_img;
    /**
     * badge_img and badge_img_fid are separate strings, so setting one does not change the other.
     */
    public String badge_img_fid;
    public String based_on_type;
    public String created_on;
    public String certificate_id;

    public String getBased_on_type() {
        return based_on_type;
    }

    public void setBased_on_type(String based_on_type) {
        this.based_on_type = based_on_type;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public String getCertificate_id() {
        return certificate_id;
    }

    public void setCertificate_id(String certificate_id) {
        this.certificate_id = certificate_id;
    }

    public String getValid_upto() {
        return valid_upto;
    }

    public void setValid_upto(String valid_upto) {
        this.valid_upto = valid_upto;
    }

    public String valid_upto;

    public String getBadge_category() {
        return badge_category;
    }

    public void setBadge_category(String badge_category) {
        this.badge_category = badge_category;
    }

    public int getBadge_completed() {
        return badge_completed;
    }

    public void setBadge_completed(int badge_completed) {
        this.badge_completed = badge_completed;
    }

    public String getBadge_img_fid() {
        return badge_img_fid;
    }

    public void setBadge_img_fid(String badge_img_fid) {
        this.badge_img_fid = badge_img_fid;
    }

    public String getBased_on_point() {
        return based_on_point;
    }

    public void setBased_on_point(String based_on_point) {
        this.based_on_point = based_on_point;
    }

    public String getBadge_title() {
        return badge_title;
    }

    public void setBadge_title(String badge_title) {
        this.badge_title = badge_title;
    }

    public String getBadge_img() {
        return badge_img;
    }

    public void setBadge_img(String badge_img) {
        this.badge_img = badge_img;
    }

    /**
     * A free-form string; no allowed values are checked.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

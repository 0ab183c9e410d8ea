/*
 * Holds one webinar's details as package-access fields with public getters and setters and no
 * logic between them. Only is_registered is an int; every other value, including counts and dates,
 * is text. Callers parse what they need and must allow for null on fields that were never set.
 */
package garmevo.infogeonlib.POJO;

/**
 * There is no equals or hashCode override, so two beans with the same webinar_id are distinct
 * objects in sets and maps.
 */
public class WebinarDataBean {

    /**
     * These fields have no access modifier, so classes in this package may assign them directly
     * and bypass the setters; both routes write the same field.
     */
    String call_details;
    String created_by;
    String created_on;
    /**
     * is_registered defaults to 0 when never set, and any int is accepted.
     */
    int is_registered;
    String meeting_desc;
    /**
     * The start, end and registration-close dates are kept apart from meeting_zone and reg_zone;
     * combining a date with its zone is left to callers.
     */
    String meeting_end_date;
    String meeting_presenters;
    String meeting_start_date;
    String meeting_title;
    String meeting_zone;
    /**
     * participants_count is a String, so summing or comparing counts needs Integer parsing and a
     * fallback for null or non-numeric text.
     */
    String participants_count;
    String reg_close_date;
    String reg_zone;
    String status;
    String updated_on;
    String webinar_id;
    String webinar_mid;
    String webinar_mod_image;
    String webinar_mod_name;

    public String getCall_details() {
        return call_details;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public int getIs_registered() {
        return is_registered;
    }

    public String getMeeting_desc() {
        return meeting_desc;
    }

    public String getMeeting_end_date() {
        return meeting_end_date;
    }

    public String getMeeting_presenters() {
        return meeting_presenters;
    }

    public String getMeeting_start_date() {
        return meeting_start_date;
    }

    public String getMeeting_title() {
        return meeting_title;
    }

    public String getMeeting_zone() {
        return meeting_zone;
    }

    public String getParticipants_count() {
        return participants_count;
    }

    public String getReg_close_date() {
        return reg_close_date;
    }

    public String getReg_zone() {
        return reg_zone;
    }

    /**
     * Returns the status text unchanged; no set of allowed values is enforced here.
     */
    public String getStatus() {
        return status;
    }

    public String getUpdated_on() {
        return updated_on;
    }

    public String getWebinar_id() {
        return webinar_id;
    }

    public String getWebinar_mid() {
        return webinar_mid;
    }

    public String getWebinar_mod_image() {
        return webinar_mod_image;
    }

    public String getWebinar_mod_name() {
        return webinar_mod_name;
    }

    public void setCall_details(String call_details) {
        this.call_details = call_details;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    /**
     * Stores the int as given; nothing restricts it to 0 or 1.
     */
    public void setIs_registered(int is_registered) {
        this.is_registered = is_registered;
    }

    public void setMeeting_desc(String meeting_desc) {
        this.meeting_desc = meeting_desc;
    }

    public void setMeeting_end_date(String meeting_end_date) {
        this.meeting_end_date = meeting_end_date;
    }

    public void setMeeting_presenters(String meeting_presenters) {
        this.meeting_presenters = meeting_presenters;
    }

    public void setMeeting_start_date(String meeting_start_date) {
        this.meeting_start_date = meeting_start_date;
    }

    public void setMeeting_title(String meeting_title) {
        this.meeting_title = meeting_title;
    }

    public void setMeeting_zone(String meeting_zone) {
        this.meeting_zone = meeting_zone;
    }

    public void setParticipants_count(String participants_count) {
        this.participants_count = participants_count;
    }

    public void setReg_close_date(String reg_close_date) {
        this.reg_close_date = reg_close_date;
    }

    public void setReg_zone(String reg_zone) {
        this.reg_zone = reg_zone;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdated_on(String updated_on) {
        this.updated_on = updated_on;
    }

    public void setWebinar_id(String webinar_id) {
        this.webinar_id = webinar_id;
    }

    public void setWebinar_mid(String webinar_mid) {
        this.webinar_mid = webinar_mid;
    }

    public void setWebinar_mod_image(String webinar_mod_image) {
        this.webinar_mod_image = webinar_mod_image;
    }

    /**
     * Setters keep the reference passed in, null included, with no trimming or checks.
     */
    public void setWebinar_mod_name(String webinar_mod_name) {
        this.webinar_mod_name = webinar_mod_name;
    }
}

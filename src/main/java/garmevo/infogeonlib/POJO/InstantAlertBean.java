/*
 * Mutable holder of twelve String values with paired getters and setters and no validation or
 * conversion. Even fields that act as flags or times are kept as text. None of them is derived
 * from another, and each reads null until set.
 */
package garmevo.infogeonlib.POJO;

/**
 * An instant alert the user is subscribed to.
 */
public class InstantAlertBean {

    /**
     * alertId and aid are two separate fields; nothing in this class links them or keeps them
     * equal.
     */
    private String alertId;
    private String aid;
    private String nid;
    /**
     * This token is held as opaque text and is neither checked nor generated here.
     */
    private String discussion_token;
    /**
     * This time is kept as a String, with no parsing or time-zone handling.
     */
    private String exception_time;
    private String status;
    private String title;
    /**
     * The three check fields are Strings, not booleans, so a caller must compare the text, and an
     * unset flag is null rather than false.
     */
    private String instant_alert_check;
    private String instant_exception_check;
    private String instant_summary_check;
    /**
     * Summary data is stored as one raw string and is not parsed or split by this class.
     */
    private String instant_summary_data;
    /**
     * This is a String like the check flags, and it is independent of status; setting one leaves
     * the other unchanged.
     */
    private String muteStatus;

    public String getAlertId() {
        return alertId;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getDiscussion_token() {
        return discussion_token;
    }

    public void setDiscussion_token(String discussion_token) {
        this.discussion_token = discussion_token;
    }

    public String getException_time() {
        return exception_time;
    }

    public void setException_time(String exception_time) {
        this.exception_time = exception_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInstant_alert_check() {
        return instant_alert_check;
    }

    public void setInstant_alert_check(String instant_alert_check) {
        this.instant_alert_check = instant_alert_check;
    }

    public String getInstant_exception_check() {
        return instant_exception_check;
    }

    public void setInstant_exception_check(String instant_exception_check) {
        this.instant_exception_check = instant_exception_check;
    }

    public String getInstant_summary_check() {
        return instant_summary_check;
    }

    public void setInstant_summary_check(String instant_summary_check) {
        this.instant_summary_check = instant_summary_check;
    }

    public String getInstant_summary_data() {
        return instant_summary_data;
    }

    public void setInstant_summary_data(String instant_summary_data) {
        this.instant_summary_data = instant_summary_data;
    }

    public String getMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(String muteStatus) {
        this.muteStatus = muteStatus;
    }
}

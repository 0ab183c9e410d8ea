/*
 * Holds one lead action as three int fields and five string fields, set and read through plain
 * accessors, with no constructor arguments or validation.
 */
package garmevo.infogeonlib.POJO;

public class LeadActionBean {

    /**
     * Unset int fields default to 0, so an id, status or type that was never set reads as 0 and
     * cannot be told apart from an explicit 0. The string fields read as null instead.
     */
    private int lead_action_id;
    private int lead_action_status;
    private String lead_action_created;
    /**
     * The creation time is plain text, stored exactly as passed to the setter without parsing.
     */
    private String lead_action_desc;
    private String lead_action_guid;
    private String lead_action_name;
    private int lead_action_type;
    /**
     * The value is kept as a String whatever it represents, so callers convert it themselves.
     */
    private String lead_action_value;

    public String getLead_action_created() {
        return lead_action_created;
    }

    public String getLead_action_desc() {
        return lead_action_desc;
    }

    public String getLead_action_guid() {
        return lead_action_guid;
    }

    public int getLead_action_id() {
        return lead_action_id;
    }

    public String getLead_action_name() {
        return lead_action_name;
    }

    public int getLead_action_status() {
        return lead_action_status;
    }

    public int getLead_action_type() {
        return lead_action_type;
    }

    public String getLead_action_value() {
        return lead_action_value;
    }

    public void setLead_action_created(String lead_action_created) {
        this.lead_action_created = lead_action_created;
    }

    public void setLead_action_desc(String lead_action_desc) {
        this.lead_action_desc = lead_action_desc;
    }

    public void setLead_action_guid(String lead_action_guid) {
        this.lead_action_guid = lead_action_guid;
    }

    public void setLead_action_id(int lead_action_id) {
        this.lead_action_id = lead_action_id;
    }

    public void setLead_action_name(String lead_action_name) {
        this.lead_action_name = lead_action_name;
    }

    public void setLead_action_status(int lead_action_status) {
        this.lead_action_status = lead_action_status;
    }

    public void setLead_action_type(int lead_action_type) {
        this.lead_action_type = lead_action_type;
    }

    public void setLead_action_value(String lead_action_value) {
        this.lead_action_value = lead_action_value;
    }
}

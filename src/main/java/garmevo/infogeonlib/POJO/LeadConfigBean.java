/*
 * Holds one lead configuration as five int fields, two timestamp strings, and a name and a
 * description. All of them are plain getter and setter pairs, with no checks.
 */
package garmevo.infogeonlib.POJO;

public class LeadConfigBean {

    /**
     * Unset int fields read as 0, so a bean whose lead_configid was never set looks like one with
     * id 0. The same holds for type, default type, status and weight.
     */
    private int lead_configid;
    private int lead_config_type;
    private int lead_default_type;
    private int lead_config_status;
    /**
     * The weight is an int, so ordering by it is numeric: 10 sorts after 9. Comparing the same
     * values as text would put "10" first.
     */
    private int lead_config_weight;

    /**
     * Created and updated times are separate unparsed strings. Setting one never changes the
     * other, so callers update lead_config_updated_on themselves when they change the bean.
     */
    private String lead_config_created_on;
    private String lead_config_updated_on;

    /**
     * Name and description are free text; no setter checks length or rejects null.
     */
    private String lead_config_desc;
    private String lead_config_name;

    public String getLead_config_created_on() {
        return lead_config_created_on;
    }

    public String getLead_config_desc() {
        return lead_config_desc;
    }

    public String getLead_config_name() {
        return lead_config_name;
    }

    public int getLead_config_status() {
        return lead_config_status;
    }

    public int getLead_config_type() {
        return lead_config_type;
    }

    public String getLead_config_updated_on() {
        return lead_config_updated_on;
    }

    public int getLead_config_weight() {
        return lead_config_weight;
    }

    public int getLead_configid() {
        return lead_configid;
    }

    public int getLead_default_type() {
        return lead_default_type;
    }

    public void setLead_config_created_on(String lead_config_created_on) {
        this.lead_config_created_on = lead_config_created_on;
    }

    public void setLead_config_desc(String lead_config_desc) {
        this.lead_config_desc = lead_config_desc;
    }

    public void setLead_config_name(String lead_config_name) {
        this.lead_config_name = lead_config_name;
    }

    public void setLead_config_status(int lead_config_status) {
        this.lead_config_status = lead_config_status;
    }

    public void setLead_config_type(int lead_config_type) {
        this.lead_config_type = lead_config_type;
    }

    public void setLead_config_updated_on(String lead_config_updated_on) {
        this.lead_config_updated_on = lead_config_updated_on;
    }

    public void setLead_config_weight(int lead_config_weight) {
        this.lead_config_weight = lead_config_weight;
    }

    public void setLead_configid(int lead_configid) {
        this.lead_configid = lead_configid;
    }

    public void setLead_default_type(int lead_default_type) {
        this.lead_default_type = lead_default_type;
    }
}

/*
 * Mutable holder for one profile field's definition and its value, with every value kept as a
 * string. The class does no parsing or checking.
 */
package garmevo.infogeonlib.POJO;

public class AccounProfileFieldBean {

    private String profile_field_id;
    private String profile_field_name;
    private String profile_field_option;
    private String profile_field_weight;
    private String profile_status;
    private String profile_value;
    private String profile_value_id;

    /**
     * Weight starts as "0", so getProfile_field_weight returns "0" rather than null until it is
     * set. Every other field starts null.
     */
    public AccounProfileFieldBean() {
        this.profile_field_weight = "0";
    }

    public String getProfile_field_id() {
        return profile_field_id;
    }

    public String getProfile_field_name() {
        return profile_field_name;
    }

    public String getProfile_field_option() {
        return profile_field_option;
    }

    public String getProfile_field_weight() {
        return profile_field_weight;
    }

    public String getProfile_status() {
        return profile_status;
    }

    public String getProfile_value() {
        return profile_value;
    }

    public String getProfile_value_id() {
        return profile_value_id;
    }

    public void setProfile_field_id(String profile_field_id) {
        this.profile_field_id = profile_field_id;
    }

    public void setProfile_field_name(String profile_field_name) {
        this.profile_field_name = profile_field_name;
    }

    public void setProfile_field_option(String profile_field_option) {
        this.profile_field_option = profile_field_option;
    }

    /**
     * Accepts any string, including null, and replaces the "0" default. No numeric check is made.
     */
    public void setProfile_field_weight(String profile_field_weight) {
        this.profile_field_weight = profile_field_weight;
    }

    public void setProfile_status(String profile_status) {
        this.profile_status = profile_status;
    }

    public void setProfile_value(String profile_value) {
        this.profile_value = profile_value;
    }

    public void setProfile_value_id(String profile_value_id) {
        this.profile_value_id = profile_value_id;
    }
}

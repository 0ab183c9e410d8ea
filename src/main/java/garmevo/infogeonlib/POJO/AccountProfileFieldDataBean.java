/*
 * Mutable holder that pairs an account with one profile field's stored value, all kept as strings.
 * There is no constructor logic, so every field is null until its setter runs. No setter validates
 * or converts its input.
 */
package garmevo.infogeonlib.POJO;

public class AccountProfileFieldDataBean {
    /**
     * All seven fields are private strings. Ids such as account_id and field_id are not parsed as
     * numbers here.
     */
    private String account_id;
    private String field_guid;
    private String field_id;
    private String field_status;
    private String field_value;
    private String field_value_id;
    private String primary_id;

    public String getAccount_id() {
        return account_id;
    }

    public String getField_guid() {
        return field_guid;
    }

    public String getField_id() {
        return field_id;
    }

    public String getField_status() {
        return field_status;
    }

    public String getField_value() {
        return field_value;
    }

    public String getField_value_id() {
        return field_value_id;
    }

    public String getPrimary_id() {
        return primary_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setField_guid(String field_guid) {
        this.field_guid = field_guid;
    }

    public void setField_id(String field_id) {
        this.field_id = field_id;
    }

    public void setField_status(String field_status) {
        this.field_status = field_status;
    }

    public void setField_value(String field_value) {
        this.field_value = field_value;
    }

    public void setField_value_id(String field_value_id) {
        this.field_value_id = field_value_id;
    }

    public void setPrimary_id(String primary_id) {
        this.primary_id = primary_id;
    }
}

/*
 * Holds one key and value pair tagged with nid and fieldId, stored exactly as given. nid is a
 * boxed Integer that stays null until set, whereas fieldId is an int that reads 0 when unset.
 */
package garmevo.infogeonlib.POJO;

/**
 * An option (key and value) of a form field.
 */
public class WebformKeyValueBean {

    private Integer nid;
    private int fieldId;
    private String key;
    private String value;

    public Integer getNid() {
        return nid;
    }

    public void setNid(Integer nid) {
        this.nid = nid;
    }

    public int getFieldId() {
        return fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
